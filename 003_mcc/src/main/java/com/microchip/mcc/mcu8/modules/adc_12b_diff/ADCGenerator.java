/*
 * Collects template properties for the adc_12b_diff module and generates a C source file and a
 * header from two templates. Callers add values through addItem, addInitializers and addMetaData.
 * addModel then copies them into the model after the base generator's entries, so a key present in
 * both takes the value collected here.
 */
package com.microchip.mcc.mcu8.modules.adc_12b_diff;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * ADC module generator
 *
 */
public class ADCGenerator extends BaseGenerator {

    private final Map<String, Object> mProperties = new HashMap<>();

    public ADCGenerator() {
        // empty, uses super class implementation
    }

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();

        // Output files are named after the module in lower case, so a module named ADC1 produces
        // adc1.c and adc1.h.
        listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "adc_12b_diff.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "adc_12b_diff.h.ftl", "", getModule().getName().toLowerCase() + ".h"));

        return listGeneratables;

    }

    private IModule getModule() {
        return module;
    }

    @Override
    public void setModule(IModule module) {
        super.setModule(module);
    }

    public void addInitializers(String[] init) {
        mProperties.put("initializers", init);
    }

    public void addMetaData() {

        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();

        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());

        // The file is loaded after the names and the device are set, so a property file key
        // matching one of them overrides it.
        setMetaDataFromPropertyFile();

    }

    private void setMetaDataFromPropertyFile() {
        try (InputStream inputStream = this.getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {

            // If the resource is not found, no keys are added and the earlier metadata stays.
            if (inputStream != null) {

                Properties props = new Properties();
                props.load(inputStream);
                Enumeration<?> e = props.propertyNames();
                String key;

                // Each key in the file is copied with its string value.
                while (e.hasMoreElements()) {
                    key = (String) e.nextElement();

                    mProperties.put(key, props.getProperty(key));
                }

            }
		} catch (IOException e) {
			// empty catch, nothing to do
		}
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // Because putAll runs after super.addModel, the collected values replace base entries that
        // have the same key.
        properties.putAll(mProperties);
    }
}
