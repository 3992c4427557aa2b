/*
 * Generator that produces one header file from the "onoffled.h.ftl" template, named after the
 * module's custom name in lower case, so "Red_LED_1" gives "red_led_1.h". Values collected through
 * addItem are merged into the template model after the base model, so they override base entries
 * that have the same key.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.leds.onoffled;

import com.microchip.mcc.boardsupportlibrary.utils.DevicePropertiesMetadata.DevicePropertiesMetaData;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnOffLedGenerator extends BaseGenerator {
    private Map<String, Object> mproperties = new HashMap<>();
    OnOffLedController controller;

    public OnOffLedGenerator(OnOffLedController controller) {
        this.controller = controller;
    }

    public OnOffLedController getController() {
        return this.controller;
    }

    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        String customName = getController().getCustomNameText().toLowerCase();
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "onoffled.h.ftl", "", customName + ".h"));
        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        properties.putAll(mproperties);

    }

    public void addItem(String item, Object value) {
        mproperties.put(item, value);
    }

    public void addDevicePropertiesMetaData() {
        // This replaces the whole map instead of adding to it, so items added before this call are
        // lost; the model's caller therefore adds metadata first.
        this.mproperties = DevicePropertiesMetaData.addMetaData();
    }
}
