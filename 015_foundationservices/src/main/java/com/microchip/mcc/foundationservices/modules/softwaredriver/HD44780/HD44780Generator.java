package com.microchip.mcc.foundationservices.modules.softwaredriver.HD44780;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generate HD44780 control code using FreeMarker generator.
 */
public class HD44780Generator extends BaseGenerator {

    private final Map<String, Object> properties = new HashMap<>();

    /**
     * Copies entries in; a later call overwrites earlier values with the same key.
     */
    public void addItems(Map<String, ?> properties) {
        this.properties.putAll(properties);
    }

    public void addItem(String item, String value) {
        properties.put(item, value);
    }

    /**
     * Return the list of files to generate for the HD44780 module.
     *
     * @return IGeneratable list of files to generate
     */
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        // Both files come from FreeMarker templates and land in the same output folder; the
        // controller's include path points at the header.
        listOfFilesToGenerate.add(new BaseGenerationFile(this,
                "lcdm_hd44780.h.ftl",
                "/drivers/LCD Drivers",
                "lcdm_hd44780.h"
        ));
        listOfFilesToGenerate.add(new BaseGenerationFile(this,
                "lcdm_hd44780.c.ftl",
                "/drivers/LCD Drivers",
                "lcdm_hd44780.c"
        ));

        return listOfFilesToGenerate;
    }

    /**
     * Add items to the FreeMarker model.
     *
     * @param properties properties map object passed in from the application
     */
    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);

        // Added after the base model, so these entries replace any base entries with the same key.
        properties.putAll(this.properties);

        // Example token name
        properties.put("ExampleTokenName", "ExampleTokenValue");
    }
}
