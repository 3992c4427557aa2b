/*
 * Keeps a JavaFX pane's children in step with a map of symbols: update first adds the node of any
 * symbol not yet shown, then removes every child that is not the node of some symbol in the map.
 * setRootPanel must be called before update, since every operation works on that pane.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.view;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols.ISymbol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.scene.Node;
import javafx.scene.layout.Pane;

/**
 * Class responsible for updating the LCD Panel with symbols.
 */
public class LCDPanelView {

    private Pane mRootPanel;

    public void setRootPanel(Pane pane){
        mRootPanel = pane;
    }

    public Pane getRootPanel(){
        return mRootPanel;
    }

    private void addSymbol(ISymbol symbol){
        mRootPanel.getChildren().add(symbol.getNode());
    }

    public void update(Map<String, ISymbol> symbolMap){
        // A null or empty map clears the pane entirely instead of comparing nodes.
        if(symbolMap == null || symbolMap.isEmpty()) {
            mRootPanel.getChildren().clear();
            return;
        }
        Set<String> keySet = symbolMap.keySet();
        for (String key: keySet){
            ISymbol eachSymbol = symbolMap.get(key);
            // Skipping nodes already present avoids adding the same node twice, which JavaFX
            // rejects with an exception.
            if(!mRootPanel.getChildren().contains(eachSymbol.getNode())){
                addSymbol(eachSymbol);
            }
        }
        removeDeletedNodes(symbolMap);
    }

    private void removeDeletedNodes(Map<String, ISymbol> symbolMap){
        // Nodes are collected first and removed afterwards, because removing from the children
        // list while iterating over it would fail.
        List<Node> deleteList = new ArrayList<>();
        for(Node eachNode : mRootPanel.getChildren()){
            Set<String> kSet = symbolMap.keySet();
            boolean ifExits = false;
            for(String key: kSet){
                ISymbol eachSymbol = symbolMap.get(key);
                if(eachNode.equals(eachSymbol.getNode())){
                    ifExits = true;
                    break;
                }
            }
            if(!ifExits){
                deleteList.add(eachNode);
            }
        }
        mRootPanel.getChildren().removeAll(deleteList);
    }
}
