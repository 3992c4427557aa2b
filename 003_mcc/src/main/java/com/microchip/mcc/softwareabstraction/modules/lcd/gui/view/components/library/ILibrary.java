/*
 * Contract for a selectable library thumbnail that holds an image string, exposes a JavaFX node
 * and accepts a mouse handler.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.library;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.mouse.IMouseHandler;

import javafx.scene.Node;

public interface ILibrary {

    void setImage(String base64Img);

    String getImage();

    void setSelected(boolean isSelected);

    boolean isSelected();

    Node getNode();

    void setMouseHandler(IMouseHandler mouseHandler);
}
