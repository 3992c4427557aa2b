/*
 * Pixel drawn as an image: the constructor turns the given string into an image through
 * ImageFactory and shows it in a view that fills its pane.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.factories.ImageFactory;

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
        // The fit sizes track the pane, so the image stretches with it; a null image leaves the
        // pane empty.
        imageView.fitWidthProperty().bind(sNode.widthProperty());
        imageView.fitHeightProperty().bind(sNode.heightProperty());

        imageView.setCache(true);
        imageView.setCacheHint(CacheHint.SCALE);
        // Mouse-transparent so that clicks land on the pane, which is where setMouseHandler
        // attaches the handlers.
        imageView.setMouseTransparent(true);

        if (mImage != null) {
            imageView.setImage(mImage);
        }

        sNode.getChildren().add(imageView);
    }
}
