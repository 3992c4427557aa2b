/*
 * Builds a pixel whose pane holds an editable text field that starts with the text TXT, has a
 * transparent background and bold 18-point text, and sits inside a padding of 10 on every side.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels;

import javafx.geometry.Insets;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

public final class TextPixel extends APixel {

    public TextPixel() {
        sNode = new Pane();
        int padding = 10;
        sNode.setPadding(new Insets(padding, padding, padding, padding));

        TextField textField = new TextField();
        textField.setText("TXT");
        textField.setEditable(true);
        // The field is placed by hand at the padding offset, so it sits inside the same 10-unit
        // inset set on the pane.
        textField.setLayoutX(padding);
        textField.setLayoutY(padding);
        textField.setPrefWidth(100);
        textField.setPrefHeight(50);
        textField.setStyle("-fx-background-color:transparent;-fx-font-weight: bold;-fx-font-size:18;-fx-text-alignment:center");
        sNode.getChildren().add(textField);

    }
}
