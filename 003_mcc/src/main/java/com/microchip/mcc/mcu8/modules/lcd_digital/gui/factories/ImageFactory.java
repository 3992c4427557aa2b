package com.microchip.mcc.mcu8.modules.lcd_digital.gui.factories;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.scene.image.Image;

/**
 *  Image Factory for managing image loading from base64 to JavaFX Image
 */
public class ImageFactory {

    /**
     * Keyed by the full base64 text and never cleared, so every distinct image stays in memory for
     * the life of the class.
     */
    private static final Map<String, Image> imageMap = new ConcurrentHashMap<>();

    /**
     * This method returns a JavaFX Image from a certain base64 image string
     * note: the image is loaded only ONCE and if the same base64 image will be requested
     *       the previously loaded image instance will be returned
     *
     * @param base64Img the base64 encoded image
     * @return the corresponding JavaFX Image object
     */
    public static Image getImageFromRes(final String base64Img) {
        final Image img;
        if (ImageFactory.imageMap.containsKey(base64Img)) {
            img = ImageFactory.imageMap.get(base64Img);
        } else {
            // Text that is not valid base64 throws IllegalArgumentException from the decoder, and
            // nothing is cached for it.
            byte[] img2bb = java.util.Base64.getDecoder().decode(base64Img);
            ByteArrayInputStream in = new ByteArrayInputStream(img2bb);
            img = new Image(in);
            ImageFactory.imageMap.put(base64Img, img);
        }
        return img;
    }
}
