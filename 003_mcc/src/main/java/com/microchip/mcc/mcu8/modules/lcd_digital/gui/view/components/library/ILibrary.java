/*
 * Defines a selectable library item that holds an image string, gives a display node, and accepts
 * a mouse handler.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.library;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.mouse.IMouseHandler;

import javafx.scene.Node;

public interface ILibrary {
    public void setImage(String base64Img);
    public String getImage();
    public void setSelected(boolean selected);
    public boolean isSelected();
    public Node getNode();
    public void setMouseHandler(IMouseHandler mouseHandler);
}
