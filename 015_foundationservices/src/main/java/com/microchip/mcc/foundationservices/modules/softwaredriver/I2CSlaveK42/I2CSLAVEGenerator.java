package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSlaveK42;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <b><code>I2CSLAVEGenerator</code></b>
 */
public class I2CSLAVEGenerator extends BaseGenerator {

    private final I2CSLAVEController controller;
    private final Map<String, Object> properties = new HashMap<>();

    /**
     * Constructs a new <code>I2CSLAVEGenerator</code>.
     *
     * @param controller corresponding controller object
     */
    public I2CSLAVEGenerator(I2CSLAVEController controller) {
        this.controller = controller;
    }

    /**
     * Entries with a key that already exists replace the earlier value.
     */
    public void addItems(Map<String, ?> properties) {
        this.properties.putAll(properties);
    }

    public void addItem(String item, Object value) {
        properties.put(item, value);
    }

    /**
     * Return items to generate.
     *
     * @return items to generate
     */
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();  //Define the list to be appended with code and header files
        // This is an exact, case-sensitive match. Any other value, including the default, selects
        // the generic app templates. Both branches write drivers/i2c_slave.h and
        // drivers/i2c_slave.c.
        if (controller.getTokenManager().getValueForCustomKeyByName("eepromMode").equals("I2C EEPROM")) {
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "I2CSLAVE_EEPROM.h.ftl", "/drivers", "i2c_slave.h"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "I2CSLAVE_EEPROM.c.ftl", "/drivers", "i2c_slave.c"));

        } else {
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "I2CSLAVE_app.h.ftl", "/drivers", "i2c_slave.h"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "I2CSLAVE_app.c.ftl", "/drivers", "i2c_slave.c"));
        }




        return listOfFilesToGenerate;
    }

    /**
     * Add model.
     *
     * @param properties template model to fill with the collected items
     */
    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // Collected items are put after the base model is added, so they override base entries
        // with the same name.
        properties.putAll(this.properties);
        properties.put("ExampleTokenName", "ExampleTokenValue");
    }
}
