/*
 * Feeds the code-generation templates for this timer. Callers fill a private property map through
 * addItem, addInitializers and addMetaData, and addModel copies that map into the template model.
 * getItems names two outputs, a .c and a .h file, both named after the module in lower case, so
 * module TMR2 gives tmr2.c and tmr2.h. addMetaData reads the module and the project device, so
 * both must be set before it is called.
 */
package com.microchip.mcc.mcu8.modules.tmr2_v3;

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

public class TMR2Generator extends BaseGenerator {

    private String templateVersion = "";
    private final Map<String, Object> mProperties = new HashMap<>();

    public void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }


    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
        listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "tmr2_v3.c.ftl", "", this.getModule().getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "tmr2_v3.h.ftl", "", this.getModule().getName().toLowerCase() + ".h"));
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
        mProperties.put("initializers", initFunctions);
    }

    public void addMetaData() {

        Properties prop = new Properties();
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";

        try {
            InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);

            // A missing resource only logs an error; generation goes on without the driver
            // properties.
            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            } else {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        } catch (Exception ex) {
            BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
        }

        // Each property from the file becomes a template value under its own key, replacing any
        // earlier entry with that key.
        Enumeration<?> e = prop.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();

            mProperties.put(key, prop.getProperty(key));
        }

        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        // Module name Tmr2 gives tmr2 and TMR2 here.
        mProperties.put("moduleNameLowerCase", this.getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", this.getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
    }

    @Override
    protected void addModel(Map<String, Object> properties) {

        super.addModel(properties);
        // putAll runs after the base model is built, so entries here override base keys with the
        // same name.
        properties.putAll(mProperties);

    }

}
