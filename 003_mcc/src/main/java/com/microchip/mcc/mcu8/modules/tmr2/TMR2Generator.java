/*
 * Collects template properties for the TMR2 driver and names the C source and header files to
 * render. Callers set the version and module, add items and initializers, then call addMetaData to
 * pull driver properties from a classpath file plus module and device names. addModel finally
 * merges everything into the model the templates see.
 */
package com.microchip.mcc.mcu8.modules.tmr2;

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
    /**
     * Stays empty until set, which sends getItems to its default branch, and a null version would
     * make the switch throw NullPointerException.
     */
    private String templateVersion = "";
    /**
     * Later puts overwrite earlier ones, so call order decides which value wins for a shared key.
     */
    private final Map<String, Object> mProperties = new HashMap<>();

    public void setTemplateVersion(final String templateVersion) {
        this.templateVersion = templateVersion;
    }

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    /**
     * Every version, known or not, yields the same tmr2_v2 source and header pair, named from the
     * lowercased module name, so a module named TMR2 gives tmr2.c and tmr2.h.
     */
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        switch (this.templateVersion) {
        case "v2":
        case "v1":
            listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "tmr2_v2.c.ftl", "",
                                                                      getModule().getName().toLowerCase() + ".c"));
            listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "tmr2_v2.h.ftl", "",
                                                                      getModule().getName().toLowerCase() + ".h"));
            break;
        default:
            listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "tmr2_v2.c.ftl", "",
                                                                      getModule().getName().toLowerCase() + ".c"));
            listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "tmr2_v2.h.ftl", "",
                                                                      getModule().getName().toLowerCase() + ".h"));
            break;
        }
        return listGeneratables;
    }

    private IModule getModule() {
        return module;
    }

    @Override
    public void setModule(final IModule module) {
        super.setModule(module);
    }

    /**
     * Stores the array itself under initializers, replacing any earlier array.
     */
    public void addInitializers(String[] initFunctions) {
        mProperties.put("initializers", initFunctions);
    }

    /**
     * A missing or unreadable properties file is logged and skipped, leaving prop empty so only
     * the name and device entries below are added.
     */
    public void addMetaData() {
        Properties prop = new Properties();
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
        try {
            InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);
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
            String key = (String) e.nextElement();
            mProperties.put(key, prop.getProperty(key));
        }

        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        // These three keys are written after the file entries, so they override any same-named key
        // from the file.
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        // Runs after the base model is filled, so entries in mProperties replace base entries with
        // the same key.
        super.addModel(properties);
        properties.putAll(mProperties);
    }
}
