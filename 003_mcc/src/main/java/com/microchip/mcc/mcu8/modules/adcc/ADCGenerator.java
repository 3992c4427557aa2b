/*
 * Collects values for code generation and produces a C source and a header for the module from two
 * templates. Callers fill one shared property map through addItem, addInitializers and
 * addMetaData. When the base generator builds the template model, addModel copies that map after
 * the base entries, so a key set here replaces a base entry with the same name.
 */
package com.microchip.mcc.mcu8.modules.adcc;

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

    private final Map<String, Object> mProperties = new HashMap<>();

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        // Output names come from the lower-cased module name: ADCC1 gives adcc1.c and adcc1.h.
        listGeneratables.add(new BaseGenerationFile(this, "adcc.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile(this, "adcc.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
        return listGeneratables;
    }

    private IModule getModule() {
        return module;
    }

    public void addInitializers(String[] initFunctions) {
        // The whole array is stored under one key; a second call replaces the first array rather
        // than adding to it.
        this.mProperties.put("initializers", initFunctions);
    }

    public void addMetaData() {
        DeviceDescription device = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get());
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
        // Runs after the module and device entries, so a property file key with the same name
        // replaces them.
        setMetaDataFromPropertyFile();
    }

    private void setMetaDataFromPropertyFile() {
        try (InputStream inputStream = this.getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
            // A missing resource adds nothing, and an IOException during load also adds nothing,
            // because the copy loop runs only after load has finished.
            if(inputStream != null) {
                Properties props = new Properties();
                props.load(inputStream);
                Enumeration<?> e = props.propertyNames();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    mProperties.put(key, props.getProperty(key));
                }
            }
        } catch (IOException e) {
            // nothing is read if error occurs
        }
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        properties.putAll(mProperties);
    }
}
