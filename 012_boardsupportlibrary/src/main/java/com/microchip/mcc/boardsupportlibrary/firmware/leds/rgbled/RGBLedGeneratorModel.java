/*
 * Collects the template values for an RGB LED module and returns the files its generator produces.
 * It reads the custom name from the controller, records whether each colour is loaded, and adds
 * each colour's display name as given and in lower case. getGeneratableItems builds a fresh
 * RGBLedGenerator on each call, so no values carry over between generations.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.leds.rgbled;

import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RGBLedGeneratorModel {

    protected static final String PIN_NAME_REGEX = "R\\w+";

    private final RGBLedController controller;

    public RGBLedGeneratorModel(RGBLedController controller) {
        this.controller = controller;
    }

    protected RGBLedController getController() {
        return controller;
    }

    /**
     * Collects the items to generate for the RGB LED.
     * @return collection of generatable items
     */
    protected Collection<IGeneratable> getGeneratableItems() {
        // The module is set and the device metadata added before any addItem call, so the colour
        // values are written on top of that metadata.
        List<IGeneratable> listOfItemsToGenerate = new ArrayList<>();
        RGBLedGenerator generator = new RGBLedGenerator(getController());
        // customName must be non-null here, since it is lower- and upper-cased below without a
        // check.
        String customName = getController().getCustomNameText();
        generator.setModule(controller.getModule());
        generator.addDevicePropertiesMetaData();
        String redLEDModulleName;
        String blueLEDModuleName;
        String greenLEDModuleName;
        redLEDModulleName = getRGBModuleDisplayNames("RED");
        blueLEDModuleName = getRGBModuleDisplayNames("BLUE");
        greenLEDModuleName = getRGBModuleDisplayNames("GREEN");
        generator.addItem("moduleNameLowerCase", customName.toLowerCase());
        generator.addItem("moduleNameUpperCase", customName.toUpperCase());
        generator.addItem("isRedLEDLoaded", getController().isRGBLEDsLoaded("RED"));
        generator.addItem("isBlueLEDLoaded", getController().isRGBLEDsLoaded("BLUE"));
        generator.addItem("isGreenLEDLoaded", getController().isRGBLEDsLoaded("GREEN"));
         // A colour whose display name is null gets no header or led entries at all. The template
         // therefore sees those keys missing rather than empty. For example, a red name "Red1"
         // gives redHeader "red1" and redLed "Red1".
         if (redLEDModulleName != null) {
            generator.addItem("redHeader", redLEDModulleName.toLowerCase());
            generator.addItem("redLed", redLEDModulleName);
        }
        if (blueLEDModuleName != null) {
            generator.addItem("blueHeader", blueLEDModuleName.toLowerCase());
            generator.addItem("blueLed", blueLEDModuleName);
        }
        if (greenLEDModuleName != null) {
            generator.addItem("greenHeader", greenLEDModuleName.toLowerCase());
            generator.addItem("greenLed", greenLEDModuleName);
        }
        listOfItemsToGenerate.addAll(generator.getItems());
        return listOfItemsToGenerate;
    }

    /**
     * Get the RGB module display name
     * @param rgbType - colour of the LED
     * @return name 
     */
    private String getRGBModuleDisplayNames(String rgbType) {
        // Passes the colour straight to the controller, which may return null for a colour with no
        // display name.
        String displayName = null;
        displayName = controller.getRGBLEDModuleDisplayNames(rgbType);
        return displayName;
    }
}
