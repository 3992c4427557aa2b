/*
 * Collects template properties from the controller and lists the four FreeMarker templates that
 * are rendered into the drivers folder. addModel merges the collected properties into the template
 * model after the base model.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CMaster;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class I2CMASTERGenerator extends BaseGenerator {

    private final Map<String, Object> properties = new HashMap<>();

    public I2CMASTERGenerator() {
        super();
    }

    /**
     * Both putAll and put overwrite an existing key, so the last value added wins.
     */
    public void addItems(Map<String, ? extends Object> properties) {
        this.properties.putAll(properties);
    }

    public void addItem(String item, Object value) {
        properties.put(item, value);
    }

    /*
        List files added here will be generated every time.
    */
    public Collection<IGeneratable> getItems() {

        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        // Each entry pairs a template with an output folder and file name; for example,
        // I2CMASTER_app.c.ftl renders to /drivers/i2c_master.c.
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "I2CMASTER_app.h.ftl", "/drivers", "i2c_master.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "I2CMASTER_app.c.ftl", "/drivers", "i2c_master.c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "I2CTYPES_app.h.ftl", "/drivers", "i2c_types.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "I2CTYPES_app.c.ftl", "/drivers", "i2c_types.c"));
        return listOfFilesToGenerate;
    }

    /*
     * This adds freemarker properties to the context hashmap. They can be used in
     * the freemarker files. They are referenced with ${example1} or ${example2[3]} 
     */
    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // Added after the base model, so a collected property that shares a key with a base entry
        // replaces it.
        properties.putAll(this.properties);
        properties.put("ExampleTokenName", "ExampleTokenValue");
    }
}
