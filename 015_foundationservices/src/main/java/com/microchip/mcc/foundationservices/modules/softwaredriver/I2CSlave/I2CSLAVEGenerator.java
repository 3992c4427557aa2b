/*
 * Merges properties handed in by the controller into the template model and chooses one of two
 * template pairs from the eepromMode token. Both pairs write i2c_slave.h and i2c_slave.c under
 * /drivers, so only the template content differs between modes.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSlave;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * the Generator class for the <code>I2CSLAVE</code>
 */
public class I2CSLAVEGenerator extends BaseGenerator {

    private final I2CSLAVEController controller;
    /**
     * Keys added later through addItem or addItems overwrite earlier entries with the same name.
     */
    private final Map<String, Object> properties = new HashMap<>();

    public I2CSLAVEGenerator(I2CSLAVEController controller) {
        this.controller = controller;
    }

    public void addItems(Map<String, ?> properties) {
        this.properties.putAll(properties);
    }

    public void addItem(String item, Object value) {
        properties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();

        // The comparison is exact and case-sensitive, so any other value, including the default
        // "Generic I2C Slave", selects the app templates.
        if (controller.getTokenManager().getValueForCustomKeyByName("eepromMode").equals("I2C EEPROM"))
        {
            listOfFilesToGenerate.add(new BaseGenerationFile(this,
                    "I2CSLAVE_EEPROM.h.ftl", "/drivers",
                    "i2c_slave.h"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this,
                    "I2CSLAVE_EEPROM.c.ftl", "/drivers",
                    "i2c_slave.c"));
        }
        else
        {
            listOfFilesToGenerate.add(new BaseGenerationFile(this,
                    "I2CSLAVE_app.h.ftl", "/drivers",
                    "i2c_slave.h"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this,
                    "I2CSLAVE_app.c.ftl", "/drivers",
                    "i2c_slave.c"));
        }

        return listOfFilesToGenerate;
    }

    /**
     * Add additional properties to the model.
     *
     * @param properties to add additional properties
     */
    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);

        // copy the properties added to the generator as items into the model
        properties.putAll(this.properties);
        properties.put("ExampleTokenName", "ExampleTokenValue");
    }
}
