package com.microchip.mcc.foundationservices.modules.softwaredriver.MCU16I2CMaster;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects model values for the templates and emits four driver files into "/drivers".
 */
public class MCU16I2CMASTERGenerator extends BaseGenerator {

    private final Map<String, Object> properties = new HashMap<>();

    /**
     * Add a group of items to be made available in the Freemarker model
     *
     * @param properties map of items
     */
    public void addItems(Map<String, ?> properties) {
        this.properties.putAll(properties);
    }

    /**
     * Add an item to be made available in the Freemarker model
     *
     * @param item item key
     * @param value item
     */
    public void addItem(String item, Object value) {
        // A later call with the same key replaces the earlier value.
        properties.put(item, value);
    }

    /**
     * @return A {@link Collection} of {@link BaseGenerationFile}
     */
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        // These output names match the "drivers/i2c_master.h" include and the header entries in
        // the publisher's function map.
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "I2CMASTER_app.h.ftl", "/drivers", "i2c_master.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "I2CMASTER_app.c.ftl", "/drivers", "i2c_master.c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "I2CTYPES_app.h.ftl", "/drivers", "i2c_types.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "I2CTYPES_app.c.ftl", "/drivers", "i2c_types.c"));
        
        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        // will add all properties to the Model so the values can be accessed within the ftl
        super.addModel(properties);
        // Values added through addItem are put after the base model, so they override base entries
        // with the same key. The example token is set after them and overrides them in turn.
        properties.putAll(this.properties);
        // these properties can be added individually
        properties.put("ExampleTokenName", "ExampleTokenValue");
    }

}
