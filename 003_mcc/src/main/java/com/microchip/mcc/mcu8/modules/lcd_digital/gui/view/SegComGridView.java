/*
 * Builds a clickable SEG-by-COM table in a GridPane and keeps a map from each cell key to its
 * label so cells can later be found by segment and common numbers. setupGrid fills the table: the
 * top row holds COM headers, the left column holds SEG headers, and every other cell starts with
 * its own key. Clicking a label with text reports that text through the observable. setFocussed,
 * unHighlightAll and updateText look up cells with keys built the same way as setupGrid builds
 * them. setRootPanel must run before setupGrid, and setObservervable must run before any click.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.view;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.IObservable;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.Subjects;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

public class SegComGridView {

    private GridPane mRootPanel;
    private IObservable mObservable;
    /**
     * Keys are the zero-padded segment number, an underscore, then the common number (for example
     * "05_3"). Only body cells are stored here, never headers.
     */
    private Map<String, Label> mSegComMap = new HashMap<String, Label>();

    public void setObservervable(IObservable observable) {
        mObservable = observable;
    }

    public void setRootPanel(GridPane pane) {
        this.mRootPanel = pane;
    }

    /**
     * Both loops include their upper bound, so the grid has ROW_COUNT+1 rows and COL_COUNT+1
     * columns, with row 0 and column 0 used for headers. For example, setupGrid(2, 1) gives an
     * empty corner, COM0 at column 1, SEG0 and SEG1 at rows 1 and 2, and cells "00_0" and "01_0".
     * Clearing the children and the map first lets this be called again with new counts.
     */
    public void setupGrid(int ROW_COUNT, int COL_COUNT) {

        mRootPanel.getChildren().clear();
        mSegComMap.clear();
        mRootPanel.setHgap(1);
        Font font = new Font(10);

        // interchanged col and row for SEg as row and COM as col

        for (int colIndex = 0; colIndex <= COL_COUNT; colIndex++) {
            for (int rowIndex = 0; rowIndex <= ROW_COUNT; rowIndex++) {

                Label label = new Label("");
                label.setPrefWidth(-1);
                label.setPadding(new Insets(0, 5, 0, 5));
                label.setCursor(Cursor.HAND);
                label.setOnMouseClicked(new EventHandler<MouseEvent>() {
                    public void handle(MouseEvent event) {
                        // The click sends whatever the label shows at that moment: a header name,
                        // the initial key, or text later set by updateText. Empty labels, such as
                        // the corner, send nothing.
                        String macroValue = label.getText();
                        if (!macroValue.isEmpty()) {
                            mObservable.notifyUpdate(
                                    Subjects.SUBJECTS.GRID_CLICK.name(),
                                    macroValue);
                        }
                    }
                });
                if (colIndex > 0 && rowIndex == 0) {
                    label.setText("COM" + (colIndex - 1));

                } else if (colIndex == 0 && rowIndex > 0) {
                    label.setText("SEG" + (rowIndex - 1));
                } else {
                    // This branch also catches body cells, so only the corner and body cells get
                    // the 10-point font; headers keep the default font.
                    label.setFont(font);
                }

                if (colIndex > 0 && rowIndex > 0) {
                    int segVal = rowIndex - 1;
                    int comVal = colIndex - 1;
                    StringBuilder sb = new StringBuilder();
                    // Segments below 10 get a leading zero so keys sort and match constructKey,
                    // e.g. segment 7 with common 2 gives "07_2". Common numbers are never padded.
                    if (segVal < 10) {
                        sb.append("0");
                    }
                    sb.append(segVal);
                    sb.append("_").append(comVal);
                    String key = sb.toString();
                    label.setText(key);
                    mSegComMap.put(key, label);
                }
                mRootPanel.add(label, colIndex, rowIndex);
            }
        }
    }

    /**
     * Pads only a one-character segment, so ("5", "3") gives "05_3" and ("12", "0") gives "12_0".
     * Callers must pass plain decimal numbers for the result to match a key from setupGrid.
     */
    private String constructKey(String seg, String com) {
        StringBuilder sb = new StringBuilder();
        if (seg.length() == 1) {
            sb.append("0");
        }
        sb.append(seg);
        sb.append("_").append(com);
        return sb.toString();
    }

    /**
     * Removes the background and effect from every body cell, so a setFocussed call afterwards
     * leaves only that cell marked.
     */
    public void unHighlightAll() {
        Set<String> keySet = mSegComMap.keySet();
        for (String key : keySet) {
            Label label = mSegComMap.get(key);
            if (!"".equals(label)) {
                label.setEffect(null);
                label.setBackground(null);
            }
        }
    }

    /**
     * Marks the cell with a yellow background and a drop shadow offset one pixel right and down.
     * Keys not in the map, for example from outside the grid's range, are ignored.
     */
    public void setFocussed(String seg, String com) {
        String key = constructKey(seg, com);
        if (mSegComMap.containsKey(key)) {
            DropShadow shadow = new DropShadow();
            shadow.setOffsetX(1);
            shadow.setOffsetY(1);
            Label label = mSegComMap.get(key);
            label.setBackground(new Background(new BackgroundFill(Color.YELLOW,
                    CornerRadii.EMPTY, Insets.EMPTY)));
            label.setEffect(shadow);
        }
    }

    /**
     * Clearing the inline style first drops any style set elsewhere. Empty text also removes the
     * tooltip and makes the cell ignore clicks, because the click handler skips empty labels.
     */
    public void updateText(String seg, String com, String text) {
        String key = constructKey(seg, com);
        if (mSegComMap.containsKey(key)) {
            Label label = mSegComMap.get(key);
            label.setStyle(null);
            label.setText(text);
            if ("".equals(text)) {
                label.setTooltip(null);
            } else {
                label.setTooltip(new Tooltip(text));
            }

        }
    }
}
