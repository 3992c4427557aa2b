/*
 * Builds the data for two generated source files from the templates adc.c.ftl and adc.h.ftl.
 * addItem, addInitializers and addMetaData fill a private map. addModel copies that map into the
 * framework's model after the base entries, so a key set here replaces a base entry of the same
 * name. Values added after addModel has run do not reach that model.
 */
package com.microchip.mcc.mcu8.modules.adc_sarcore_10bit_v1_pcg05;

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

public class ADCGenerator extends BaseGenerator {

    /**
     * Template values gathered before generation; a later put under the same key replaces the
     * earlier value.
     */
    private final Map<String, Object> mProperties;

    public ADCGenerator() {
        mProperties = new HashMap<>();
    }

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();

        // File names come from the lowercased module name, e.g. "ADC" yields "adc.c" and "adc.h".
        listGeneratables.add(new BaseGenerationFile(this, "adc.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile(this, "adc.h.ftl", "", getModule().getName().toLowerCase() + ".h"));

        return listGeneratables;
    }

    private IModule getModule() {
        return module;
    }

    @Override
    public void setModule(IModule module) {
        super.setModule(module);
    }

    public void addInitializers(String[] initFunctions) {
        // Stored under "initializers"; calling again replaces the previous array rather than
        // appending.
        mProperties.put("initializers", initFunctions);
    }

    public void addMetaData() {
        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());

        // Runs after the three entries above, so a property file key with the same name overwrites
        // them.
        ADCGenerator.this.setMetaDataFromPropertyFile();
    }

    private void setMetaDataFromPropertyFile() {
        String fileName = "/com/microchip/mcc/mcu8/resources/DriverProperties.properties";

        // try-with-resources closes the stream. A resource that cannot be found gives null, and
        // then nothing is added.
        try (InputStream inputStream = ADCGenerator.this.getClass().getResourceAsStream(fileName)) {

            if (inputStream != null) {
                Properties props = new Properties();

                props.load(inputStream);
                // Each property is copied as a String, replacing any map entry with the same key.
                // If load throws, no property has been copied yet.
                Enumeration<?> e = props.propertyNames();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    mProperties.put(key, props.getProperty(key));
                }
            }
            
        } catch (IOException ex) {
            // don't log error
        }
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // Added after the base model, so these entries win on key clashes.
        properties.putAll(mProperties);
    }
}
