/*
 * Drives a toolbar for editing the macro name and SEG/COM assignment of the selected display item.
 * setRootPanel finds the controls by id and attaches listeners that check typed macro text and
 * report edits and combo changes to the observable. The selection methods then fill the controls
 * for a symbol, a pixel or no selection. A macro is split at its last underscore: the editable
 * prefix goes in the text field and the fixed suffix goes in the label beside it. Any older macro
 * is shown read-only when present.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.view;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.IObservable;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.Subjects;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols.ISymbol;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;

public class SegComPanelView {

    private TextField userMacro;
    private Label postMacro;
    private ComboBox<String> segL;
    private ComboBox<String> comL;

    private Label oldMacroLbl;
    private TextField oldMacro;

    private ToolBar mRootPanel;
    private IObservable mObservable;

    public void setObservervable(IObservable observable) {
        mObservable = observable;
    }

    /**
     * Ids are matched without regard to case. The toolbar must hold nodes with the ids userMacro,
     * segL, comL, oldMacro and oldMacroLbl, because the wiring below uses them right away;
     * postMacro is used later by the selection methods.
     */
    public void setRootPanel(ToolBar toolbar) {
        mRootPanel = toolbar;
        for (Node eachNode : toolbar.getItems()) {
            if (eachNode.getId() != null
                    && eachNode.getId().equalsIgnoreCase("userMacro")) {
                userMacro = (TextField) eachNode;
            } else if (eachNode.getId() != null
                    && eachNode.getId().equalsIgnoreCase("postMacro")) {
                postMacro = (Label) eachNode;
            } else if (eachNode.getId() != null
                    && eachNode.getId().equalsIgnoreCase("segL")) {
                if (eachNode instanceof ComboBox<?>) {
                    segL = (ComboBox<String>) eachNode;
                }
            } else if (eachNode.getId() != null
                    && eachNode.getId().equalsIgnoreCase("comL")) {
                if (eachNode instanceof ComboBox<?>) {
                    comL = (ComboBox<String>) eachNode;
                }
            } else if (eachNode.getId() != null
                    && eachNode.getId().equalsIgnoreCase("oldMacroLbl")) {
                if (eachNode instanceof Label) {
                    oldMacroLbl = (Label) eachNode;
                }
            } else if (eachNode.getId() != null
                    && eachNode.getId().equalsIgnoreCase("oldMacro")) {
                if (eachNode instanceof TextField) {
                    oldMacro = (TextField) eachNode;
                }

            }
        }

        // Uppercases the text, cuts it to 10 characters, and accepts it only if it is empty or a
        // C-style identifier. Otherwise it puts back the previous text, so typing "ab-" leaves
        // "AB" and "9X" is rejected because it starts with a digit. The setText call fires this
        // listener again with the cleaned value, which passes unchanged, so the loop ends there.
        userMacro.textProperty().addListener(
                (observable, oldValue, newValue) -> {
                    String displaytext = newValue;
                    displaytext = displaytext.toUpperCase();
                    if (displaytext.length() > 10) {
                        // not more than 10 chars
                        displaytext = displaytext.substring(0, 10);
                    }
                    if (displaytext.matches("^$|[A-Za-z_][A-Za-z0-9_]*")) {
                        userMacro.setText(displaytext);

                    } else {
                        userMacro.setText(oldValue);
                    }
                    userMacro.end();
                });
        // Reports the macro on each key release, after the text listener above has cleaned it.
        userMacro.setOnKeyReleased((event) -> {
            mObservable.notifyUpdate(Subjects.SUBJECTS.MACRO_UPDATED.name(),
                    userMacro.getText());
        });

        // Fires for any change to the value, including setValue calls from the selection methods
        // below, so selecting an item can also send SEG_UPDATED and COM_UPDATED.
        segL.valueProperty().addListener((observable, oldValue, newValue) -> {
            mObservable.notifyUpdate(Subjects.SUBJECTS.SEG_UPDATED.name(),
                    segL.getValue());;
        });

        comL.valueProperty().addListener((observable, oldValue, newValue) -> {
            mObservable.notifyUpdate(Subjects.SUBJECTS.COM_UPDATED.name(),
                    comL.getValue());
        });
        // The old-macro pair stays hidden until a selected item has an old macro.
        oldMacro.setVisible(false);
        oldMacroLbl.setVisible(false);
    }

    /**
     * Replaces all choices and keeps the box non-editable, so a value can only come from the list
     * or from setValue.
     */
    public void setSegList(List<String> segList) {
        segL.setDisable(false);
        segL.getItems().clear();
        segL.getItems().addAll(segList);
        segL.setEditable(false);
    }

    public void setComList(List<String> comList) {
        comL.setDisable(false);
        comL.getItems().clear();
        comL.getItems().addAll(comList);
        comL.setEditable(false);
    }

    /**
     * For a macro such as "LCD_SYM", the prefix becomes "LCD" and the suffix becomes "_SYM". With
     * no underscore, both are empty. Symbols have no SEG/COM, so both boxes are cleared and
     * disabled.
     */
    public void onSymbolSelected(ISymbol symbol) {
        mRootPanel.setDisable(false);
        int pos = symbol.getMacro().lastIndexOf("_");
        String preMacro = "";
        String constMacro = "";
        if (pos != -1) {
            preMacro = symbol.getMacro().substring(0, pos);
            constMacro = symbol.getMacro().substring(pos);
        }
        userMacro.setText(preMacro);
        userMacro.end();

        postMacro.setText(constMacro);
        segL.setValue("");
        segL.setDisable(true);
        comL.setValue("");
        comL.setDisable(true);
        if ("".equals(symbol.getOldMacro())) {
            oldMacro.setVisible(false);
            oldMacroLbl.setVisible(false);
        } else {
            oldMacro.setVisible(true);
            oldMacroLbl.setVisible(true);
            oldMacro.setText(symbol.getOldMacro());
        }
    }

    /**
     * Returns the part at index pos of an underscore-separated value: "12_3" gives "12" for 0 and
     * "3" for 1. A null value, a value without an underscore, or an index past the parts gives "".
     * Because split drops trailing empty parts, "12_" gives "" for 1.
     */
    private String parseStrFromBundle(String value, int pos) {
        String returnStr = "";
        if (value != null && value.contains("_")) {
            String[] strArr = value.split("_");
            if (pos < strArr.length) {
                returnStr = strArr[pos];
            }
        } else {
            returnStr = "";
        }
        return returnStr;
    }

    /**
     * Uses the same macro split as onSymbolSelected, but enables both boxes and fills them from
     * the pixel's SEG_COM pair.
     */
    public void onPixelSelected(IPixel pixel) {
        mRootPanel.setDisable(false);
        int pos = pixel.getMacro().lastIndexOf("_");
        String preMacro = "";
        String constMacro = "";
        if (pos != -1) {
            preMacro = pixel.getMacro().substring(0, pos);
            constMacro = pixel.getMacro().substring(pos);
        }
        userMacro.setText(preMacro);
        userMacro.end();
        postMacro.setText(constMacro);
        segL.setDisable(false);
        segL.setValue(parseStrFromBundle(pixel.getSegCom(), 0));
        comL.setDisable(false);
        comL.setValue(parseStrFromBundle(pixel.getSegCom(), 1));
        if ("".equals(pixel.getOldMacro())) {
            oldMacro.setVisible(false);
            oldMacroLbl.setVisible(false);
        } else {
            oldMacro.setVisible(true);
            oldMacroLbl.setVisible(true);
            oldMacro.setText(pixel.getOldMacro());
        }
    }

    /**
     * Resets the fields to an empty macro with the "_SYM" suffix, then disables the whole toolbar
     * until a symbol or pixel is selected again.
     */
    public void onEmptyPanelSelected() {
        userMacro.setText("");
        postMacro.setText("_SYM");
        segL.setValue("");
        comL.setValue("");
        mRootPanel.setDisable(true);
        oldMacro.setVisible(false);
        oldMacroLbl.setVisible(false);
    }
}
