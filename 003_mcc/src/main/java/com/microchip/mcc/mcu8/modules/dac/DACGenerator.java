/*
 * Collects template data for DAC code generation and names the C source and header that the
 * templates produce. Callers fill a shared property map through addItem, addInitializers and
 * addMetaData, and addModel copies that map into the model the base generator renders. setModule
 * must run before getItems or addMetaData, because both read the module name.
 */
package com.microchip.mcc.mcu8.modules.dac;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class DACGenerator extends BaseGenerator {

    private String templateVersion = "";
    /**
     * Model entries by key; a repeated key replaces the earlier value.
     */
    private final Map<String, Object> mProperties;

    public DACGenerator() {
        mProperties = new HashMap<>();
    }

    public void setTemplateVersion(String TVersion) {
        templateVersion = TVersion;
    }

    public void addItem(final String item, final Object value) {
        mProperties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {

        List<IGeneratable> listGeneratables = new ArrayList<>();

        // An unset version stays empty and falls to default. Every case yields the same pair, so
        // module DAC1 renders dac.c.ftl into dac1.c and dac.h.ftl into dac1.h.
        switch (templateVersion) {
            case "v1":
            case "v2":
            case "v4":
                listGeneratables.add(new BaseGenerationFile(this, "dac.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "dac.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
                break;
            default:
                listGeneratables.add(new BaseGenerationFile(this, "dac.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "dac.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
                break;
        }
        return listGeneratables;
    }

    private IModule getModule() {
        return this.module;
    }

    @Override
    public void setModule(IModule module) {
        super.setModule(module);
    }

    public void addInitializers(String... initFunctions) {
        // The varargs array is stored as one entry, so a second call replaces the first list
        // rather than extending it.
        this.mProperties.put("initializers", initFunctions);
    }

    public void addMetaData() {
        Properties prop = new Properties();
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";

        try {//load a properties file from class path
            InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);
            // A missing resource or a failed load is only logged. The method goes on with an empty
            // Properties and still adds the module and device entries.
            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            } else {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        } catch (Exception ex) {
            BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
        }

        Enumeration<?> e = prop.propertyNames();

        while (e.hasMoreElements()) {
            // Property files hold string keys, so the cast holds; each entry may overwrite a key
            // set earlier through addItem.
            String key = (String) e.nextElement();
            mProperties.put(key, prop.getProperty(key));
        }

        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();

        // A module named DaC1 gives moduleNameLowerCase dac1 and moduleNameUpperCase DAC1.
        mProperties.put("moduleNameLowerCase", this.getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", this.getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());

    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // putAll runs after the base model is filled, so entries here replace any base entry with
        // the same key.
        properties.putAll(mProperties);
    }
}
