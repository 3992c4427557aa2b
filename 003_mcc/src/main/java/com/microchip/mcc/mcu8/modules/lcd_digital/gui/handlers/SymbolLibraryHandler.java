/*
 * Opens a modal dialog with one thumbnail per library symbol and, on OK, adds each selected symbol
 * to the model's token store. setModel must have been called before showDialog, or confirming a
 * selection fails on the null model.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.handlers;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.factories.SymbolFactory;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.LibraryClickHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.IObservable;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.model.LCDModelData;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.library.ILibrary;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.library.LibraryThumb;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Pane;
import javafx.scene.layout.TilePane;

/**
 * Shows the symbol library; the symbols selected there are added to the LCD panel.
 */
public class SymbolLibraryHandler {

    private IObservable mObservable;
    private LCDModelData mLCDPanelData;

    public SymbolLibraryHandler() {
    }

    public void setModel(LCDModelData lCDPanelData) {
        mLCDPanelData = lCDPanelData;
    }

    public void setObservervable(IObservable observable) {
        mObservable = observable;
    }

    public void showDialog() {
        // The LinkedHashMap keeps library order, so selected symbols are added in the order the
        // library lists them.
        Map<ILibrary, String> thumbs = new LinkedHashMap<>();
        TilePane tiles = new TilePane(8, 8);
        tiles.setPrefColumns(7);
        // getIconImage throws for a library name without a PNG, so one missing picture stops the
        // dialog from opening.
        for (String symbolName : SymbolFactory.LIBRARY_SYMBOLS) {
            ILibrary thumb = new LibraryThumb(SymbolFactory.getIconImage(symbolName));
            Pane node = (Pane) thumb.getNode();
            node.setPrefSize(60, 60);
            // For example, pixel_matrix shows as "pixel matrix".
            Tooltip.install(node, new Tooltip(symbolName.replace("_", " ")));
            thumb.setMouseHandler(new LibraryClickHandler());
            tiles.getChildren().add(node);
            thumbs.put(thumb, symbolName);
        }

        Dialog<ButtonType> dialog = new Dialog<>();
        dialog.setTitle("Symbol Library");
        dialog.setHeaderText("Select the symbols to add to the LCD panel");
        dialog.getDialogPane().setContent(tiles);
        dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

        Optional<ButtonType> result = dialog.showAndWait();
        // Cancel or closing the window adds nothing. Selection is read only after OK.
        if (result.isPresent() && result.get() == ButtonType.OK) {
            thumbs.forEach((thumb, symbolName) -> {
                // Each selected thumb adds one symbol, so several picks add several symbols in one
                // pass.
                if (thumb.isSelected()) {
                    mLCDPanelData.addNewSymbolToTokenStore(symbolName);
                }
            });
        }
    }
}
