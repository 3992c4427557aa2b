/*
 * Collects template properties from callers and merges them, plus one fixed example token, into
 * the generation model. getItems lists four templates to render into the /drivers folder: two for
 * the generic EEPROM driver and two for the 24lc256 files.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.genericEEPROM;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GENERICEEPROMGenerator extends BaseGenerator {

    /**
     * Accumulates across addItems and addItem calls; a later put with an existing key overwrites
     * the earlier value, and nothing here clears the map.
     */
    private final Map<String, Object> properties = new HashMap<>();

    public void addItems(Map<String, ?> properties) {
        this.properties.putAll(properties);
    }

    public void addItem(String item, String value) {
        properties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "GENERICEEPROM_app.h.ftl", "/drivers", "generic_eeprom.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "GENERICEEPROM_app.c.ftl", "/drivers", "generic_eeprom.c"));

        listOfFilesToGenerate.add(new BaseGenerationFile(this, "24lc256.c.ftl", "/drivers", "24lc256.c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "24lc256.h.ftl", "/drivers", "24lc256.h"));
        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        // The base model is filled first, so a locally collected property with the same key
        // replaces the base entry. The example token is written last and wins over both.
        super.addModel(properties);
        properties.putAll(this.properties);
        properties.put("ExampleTokenName", "ExampleTokenValue");
    }
}
