package com.microchip.mcc.foundationservices.modules.softwaredriver.spiEEPROM;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generates SPIEEPROM_app.h and SPIEEPROM_app.c from templates, using the collected properties as
 * the template model.
 */
public class SPIEEPROMGenerator extends BaseGenerator {

    private final Map<String, Object> properties = new HashMap<>();

    //Add items to a map that will be passed to the plugined ftl files when generating code
    public void addItems(Map<String, ?> properties) {
        // A key that is already present is overwritten by the later call.
        this.properties.putAll(properties);
    }

    //Add one item (key) item (value) to the map that will be passed to the plugined ftl files when generating code
    public void addItem(String item, String value) {
        properties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {

        //Create the list of files to output for a module and add them
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        // This output path and name must match the header listed in the controller's
        // getIncludeFiles.
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "SPIEEPROM_app.h.ftl", "/SPIEEPROMDrivers", "SPIEEPROM_app.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "SPIEEPROM_app.c.ftl", "/SPIEEPROMDrivers", "SPIEEPROM_app.c"));

        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        // The base model is filled first, so entries from this.properties replace base keys that
        // have the same name.
        super.addModel(properties);

        //Place the list of items to be passed to ftl into the parameter map
        properties.putAll(this.properties);

        //put this AFTER the putAll(this.properties) for overwriting
        properties.put("ExampleTokenName", "ExampleTokenValue");
    }
}
