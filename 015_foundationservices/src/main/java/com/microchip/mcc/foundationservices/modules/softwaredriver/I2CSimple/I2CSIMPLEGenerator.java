/*
 * Lists the files emitted for the I2C Simple driver and supplies the model for its templates. The
 * controller first sets the module and fills properties through addItems. getItems then copies the
 * doxygen resources and returns the driver header and source, the EEPROM example files when that
 * use case is chosen, and a .dox file. addModel puts the stored properties into the model. The
 * module must be set before getItems, which reads the token manager through the module's
 * controller.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSimple;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.foundationservices.resources.GenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class I2CSIMPLEGenerator extends BaseGenerator {

    private GenHelper genHelper = new GenHelper(this);

    private final String doxConfigSrc = "com/microchip/mcc/foundationservices/resources/doxygen";
    private final String doxConfigDest = "docs/doxygen_generator";

    /**
     * Key/value pairs for the templates; adding a key that already exists replaces its value.
     */
    private final Map<String, Object> properties = new HashMap<>();

    /**
     * Add a map of items for use in the generator.
     *
     * @param properties the items to add
     */
    public void addItems(final Map<String, ?> properties) {
        this.properties.putAll(properties);
    }

    /**
     * Add a single item for use in the generator.
     *
     * @param item the key item
     * @param value the value for the item
     */
    public void addItem(final String item, final String value) {
        properties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {
        // Copies every file matching ".*" from the doxygen resource folder to
        // docs/doxygen_generator, and does so on each call.
        genHelper.copyFiles(doxConfigSrc, doxConfigDest, ".*");
        final List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();

        listOfFilesToGenerate.add(new BaseGenerationFile(this, "I2CSIMPLE_app.h.ftl", "/drivers", "i2c_simple_master.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "I2CSIMPLE_app.c.ftl", "/drivers", "i2c_simple_master.c"));
        CustomTokenManager tokenManager = (CustomTokenManager) module.getController().getTokenManager();
        // Only the exact option text from the controller adds the examples, so this returns five
        // files instead of three.
        if (tokenManager.getValueForCustomKeyByName("useCaseComboBoxSettings").equals("Communication with EEPROM 24LC256")) {

            //create example files
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "I2CSIMPLE_example.h.ftl", "/examples", "i2c_simple_example.h"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "I2CSIMPLE_example.c.ftl", "/examples", "i2c_simple_example.c"));
        }

        //generate i2c_simple.dox file
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "i2c_simple.dox", "/docs", "i2c_simple.dox"));

        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);

        // Applied after the base model, so stored properties replace base entries that have the
        // same key.
        properties.putAll(this.properties);
        //Example token available to the templates
        properties.put("ExampleTokenName", "ExampleTokenValue");
    }
}
