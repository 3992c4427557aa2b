/*
 * Pixel rendered as an editable, transparent, bold text field preset to "TXT" inside a padded
 * pane.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels;

import javafx.geometry.Insets;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

public final class TextPixel extends APixel {

    public TextPixel() {

        sNode = new Pane();
        final int padding = 10;
        sNode.setPadding(new Insets(padding, padding, padding, padding));

        TextField textField = new TextField();
        textField.setText("TXT");
        textField.setEditable(true);
        // A plain Pane does not place children by its padding, so the field is moved to the
        // padding offset by hand: 10 pixels in from the top and the left.
        textField.setLayoutX(padding);
        textField.setLayoutY(padding);
        textField.setPrefWidth(100);
        textField.setPrefHeight(50);
        textField.setStyle("-fx-background-color:transparent;"
                + "-fx-font-weight: bold;"
                + "-fx-font-size:18;"
                + "-fx-text-alignment:center");

        sNode.getChildren().add(textField);
    }
}
