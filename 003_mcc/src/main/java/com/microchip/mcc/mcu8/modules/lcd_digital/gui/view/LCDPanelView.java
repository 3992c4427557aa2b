/*
 * Keeps a JavaFX pane's children in step with a map of symbols: update adds each symbol's node not
 * yet shown, then removes any child that no map entry supplies, and a null or empty map clears the
 * pane. setRootPanel has to be called before update, since both steps work on that pane.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.view;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols.ISymbol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.scene.Node;
import javafx.scene.layout.Pane;

public class LCDPanelView {
    private Pane mRootPanel;

    public void setRootPanel(Pane pane) {
        mRootPanel = pane;
    }

    public Pane getRootPanel() {
        return mRootPanel;
    }

    private void addSymbol(ISymbol symbol) {
        mRootPanel.getChildren().add(symbol.getNode());
    }

    public void update(Map<String, ISymbol> symbolMap) {
        if (!(symbolMap == null || symbolMap.isEmpty())) {
            Set<String> keySet = symbolMap.keySet();
            for (String key : keySet) {
                ISymbol eachSymbol = symbolMap.get(key);

                // A node can be the child of only one parent position, and JavaFX rejects adding
                // the same node twice, so nodes already shown are skipped.
                if (mRootPanel.getChildren().contains(eachSymbol.getNode()))
                    continue;    // avoids re-addition

                addSymbol(eachSymbol);
            }
            // Runs after the additions, so newly added nodes are checked too and kept because they
            // come from the map.
            removeDeletedNodes(symbolMap);
        } else {
            mRootPanel.getChildren().clear();
        }
    }

    private void removeDeletedNodes(Map<String, ISymbol> symbolMap) {
        // Nodes to drop are gathered first, because removing them from the children list while
        // looping over it would disturb the iteration.
        List<Node> deleteList = new ArrayList<>();
        for (Node eachNode : mRootPanel.getChildren()) {
            Set<String> kSet = symbolMap.keySet();
            boolean ifExits = false;
            for (String key : kSet) {
                ISymbol eachSymbol = symbolMap.get(key);
                if (eachNode.equals(eachSymbol.getNode())) {
                    ifExits = true;
                    break;
                }
            }
            // For example, with children A, B and C and a map supplying only A and C, B finds no
            // match and is removed.
            if (ifExits == false) {
                deleteList.add(eachNode);
            }
        }
        mRootPanel.getChildren().removeAll(deleteList);
    }
}
