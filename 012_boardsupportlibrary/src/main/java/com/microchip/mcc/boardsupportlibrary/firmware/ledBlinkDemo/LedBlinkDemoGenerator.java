package com.microchip.mcc.boardsupportlibrary.firmware.ledBlinkDemo;

import com.microchip.mcc.boardsupportlibrary.utils.DevicePropertiesMetadata.DevicePropertiesMetaData;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generates the demo's source and header from ledBlinkDemo.c.ftl and ledBlinkDemo.h.ftl, named
 * after the lower-cased template name, the name its main include and task call use.
 */
public class LedBlinkDemoGenerator extends BaseGenerator {

    private Map<String, Object> mproperties = new HashMap<>();
    private final LedBlinkDemoController controller;

    public LedBlinkDemoGenerator(LedBlinkDemoController controller) {
        this.controller = controller;
    }

    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        String customName = controller.getTemplateName().toLowerCase();
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "ledBlinkDemo.c.ftl", "", customName + ".c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "ledBlinkDemo.h.ftl", "", customName + ".h"));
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
        // Replaces the whole map, so it is called before any addItem.
        mproperties = DevicePropertiesMetaData.addMetaData();
    }
}
