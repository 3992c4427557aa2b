/*
 * Produces the LCD driver source files from the templates lcd.h.ftl and lcd.c.ftl, each named
 * after the controller's lowercased custom name. Extra template properties are collected in
 * mproperties and merged into the model.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.lcds.character.nt7603;

import com.microchip.mcc.boardsupportlibrary.utils.DevicePropertiesMetadata.DevicePropertiesMetaData;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NT7603Generator extends BaseGenerator {

    private Map<String, Object> mproperties = new HashMap<>();
    NT7603Controller controller;

    public NT7603Generator(NT7603Controller controller) {
        this.controller = controller;
    }

    public NT7603Controller getController() {
        return controller;
    }

    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        // Custom name "LCD1" yields "lcd1.h" and "lcd1.c", matching the include path the
        // controller publishes.
        String customName = getController().getCustomNameText().toLowerCase();
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "lcd.h.ftl", "", customName + ".h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "lcd.c.ftl", "", customName + ".c"));

        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // The extra properties are merged after the base entries, so a key set here overrides a
        // base key with the same name.
        properties.putAll(mproperties);
    }

    public void addItem(String item, Object value) {
        mproperties.put(item, value);
    }

    public void addDevicePropertiesMetaData() {
        // This replaces the whole property map, dropping earlier addItem entries, so it has to be
        // called before any addItem.
        mproperties = DevicePropertiesMetaData.addMetaData();
    }
}
