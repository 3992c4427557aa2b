/*
 * Collects named values for the I2C master templates and lists the four driver files rendered from
 * them. Values given through addItem or addItems become part of the template model when addModel
 * runs.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CMasterK42;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base Generation Pattern
 */
public class I2CMASTERGenerator extends BaseGenerator {

    private final Map<String, Object> properties = new HashMap<String, Object>();

    public void addItems(Map<String, ?> properties) {
        this.properties.putAll(properties);
    }

    public void addItem(String item, Object value) {
        properties.put(item, value);
    }

    /**
     * Populates the list of files to be generated.
     *
     */
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        // Each entry maps a template to an output file under /drivers: a header and a source file
        // for the master driver, and the same pair for the shared types.
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "I2CMASTER_app.h.ftl", "/drivers", "i2c_master.h"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "I2CMASTER_app.c.ftl", "/drivers", "i2c_master.c"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "I2CTYPES_app.h.ftl", "/drivers", "i2c_types.h"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "I2CTYPES_app.c.ftl", "/drivers", "i2c_types.c"));
        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> model) {
        super.addModel(model);
        // Because properties are merged after super.addModel, a caller-supplied key overrides a
        // base-model key of the same name.
        model.putAll(properties);
        model.put("ExampleTokenName", "ExampleTokenValue");
    }
}
