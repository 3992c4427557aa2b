/*
 * Turns base64-encoded image data into JavaFX Image objects and memoises them in a shared
 * concurrent map keyed by the full encoded string, so repeated requests for identical data return
 * the same Image instance.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.factories;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.scene.image.Image;

/**
 * Helper Class for Image related operations.
 */
public class ImageFactory {

    private static final Map<String, Image> imageMap = new ConcurrentHashMap<>();

    /**
     * Returns image equivalent for the base64 string passed.
     */
    public static Image getImageFromRes(String base64Img) {

        Image img;
        if (imageMap.containsKey(base64Img)) {
            img = imageMap.get(base64Img);
        } else {
            // Decoding happens only on a cache miss, and an entry is never evicted afterwards.
            byte[] imageBytes = Base64.getDecoder().decode(base64Img);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(imageBytes);
            img = new Image(inputStream);
            imageMap.put(base64Img, img);
        }

        return img;
    }

}
