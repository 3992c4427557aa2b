/*
 * Wraps one image as a selectable pixel: the constructor loads the image from the given string
 * through ImageFactory and places it in an ImageView inside the Pane that APixel's selection,
 * opacity and mouse-handler methods act on.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels;

import com.microchip.mcc.mcu8.modules.lcd_digital.gui.factories.ImageFactory;

import javafx.scene.CacheHint;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

public final class Icon extends APixel {
    private final Image mImage;

    public Icon(String base64Img) {
        mImage = ImageFactory.getImageFromRes(base64Img);
        sNode = new Pane();

        ImageView imageView = new ImageView();
        // Binding the fit size to the pane stretches the image to whatever size the pane gets.
        imageView.fitWidthProperty().bind(sNode.widthProperty());
        imageView.fitHeightProperty().bind(sNode.heightProperty());
        imageView.setCache(true);
        imageView.setCacheHint(CacheHint.SCALE);
        // Lets clicks fall through to the pane, where setMouseHandler attaches the handlers.
        imageView.setMouseTransparent(true);
        // If the factory returns null, the view stays empty but is still added, so the pane still
        // exists.
        if (mImage != null) {
            imageView.setImage(mImage);
        }
        sNode.getChildren().add(imageView);
    }
}
