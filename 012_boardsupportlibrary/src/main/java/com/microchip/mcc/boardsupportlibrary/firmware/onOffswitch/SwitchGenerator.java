/*
 * Produces one C header per switch from the button.h.ftl template. The template model combines the
 * base generator's properties with the values collected through addItem.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.onOffswitch;

import com.microchip.mcc.boardsupportlibrary.utils.DevicePropertiesMetadata.DevicePropertiesMetaData;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchGenerator extends BaseGenerator {

    /**
     * addDevicePropertiesMetaData replaces this map entirely, so items added before it are lost.
     * Call it first.
     */
    private Map<String, Object> mProperties = new HashMap<>();
    SwitchController controller;

    public SwitchGenerator(SwitchController controller) {
        this.controller = controller;
    }

    public SwitchController getController() {
        return controller;
    }

  

    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        String customName = getController().getCustomNameText().toLowerCase();
        // The file is named after the lower-cased custom name, so "SW0" gives "sw0.h".
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "button.h.ftl", "", customName + ".h"));
        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // Collected values are merged in last, so they override base properties that share the
        // same key.
        properties.putAll(mProperties);
    }
    
    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }
    
    public void addDevicePropertiesMetaData() {
        mProperties = DevicePropertiesMetaData.addMetaData();
    }
}
