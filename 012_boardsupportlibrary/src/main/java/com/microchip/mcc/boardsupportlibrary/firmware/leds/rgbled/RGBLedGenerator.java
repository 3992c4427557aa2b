/*
 * Produces the header and source for a combined RGB LED from the rgbled templates, naming both
 * after the controller's custom name in lower case; for example, MyRGB gives myrgb.h and myrgb.c.
 * A private property map, filled through addDevicePropertiesMetaData and addItem, is merged into
 * the template model by addModel.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.leds.rgbled;

import com.microchip.mcc.boardsupportlibrary.utils.DevicePropertiesMetadata.DevicePropertiesMetaData;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RGBLedGenerator extends BaseGenerator {

    private Map<String, Object> mproperties = new HashMap<>();

    RGBLedController controller;

    public RGBLedGenerator(RGBLedController controller) {
        this.controller = controller;
    }

    public RGBLedController getController() {
        return controller;
    }

    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        String customName = getController().getCustomNameText().toLowerCase();
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "rgbled.h.ftl", "", customName + ".h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "rgbled.c.ftl", "", customName + ".c"));
        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // Merged after the base entries, so a key set here wins over a base key of the same name.
        properties.putAll(mproperties);
    }

    public void addItem(String item, Object value) {
        mproperties.put(item, value);
    }

    public void addDevicePropertiesMetaData() {
        // Replaces the map instead of adding to it, so call it before any addItem.
        mproperties = DevicePropertiesMetaData.addMetaData();
    }
}
