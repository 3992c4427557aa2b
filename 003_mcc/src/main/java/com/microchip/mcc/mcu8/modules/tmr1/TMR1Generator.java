/*
 * Produces the driver source and header for a timer module. It picks the template pair from the
 * template version and feeds the templates a model of collected properties. Callers store values
 * through addItem, addInitializers and addMetaData. addModel then copies all of them into the
 * model that the base generator passes to the templates. Output file names come from the module
 * name in lower case.
 */
package com.microchip.mcc.mcu8.modules.tmr1;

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

public class TMR1Generator extends BaseGenerator {

    /**
     * Starts empty, which lands in the default branch and selects the v1 templates until
     * setTemplateVersion is called.
     */
    private String templateVersion = ""; 
    /**
     * Entries collected here are copied over the base model in addModel, so a key stored here
     * replaces a base entry with the same name.
     */
    private final Map<String, Object> mProperties = new HashMap<String, Object>();

    public void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }

    public void addItem(String item,Object value) {
        mProperties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();

        // "v4" selects the v4 templates. "v3" and "v5" fall through to the "v6" branch and use the
        // v3 templates. "v1", "v2" and any other version use the v1 templates. For example,
        // version "v5" on a module named "TMR3" yields "tmr3.c" and "tmr3.h" from the tmr1_v3
        // templates.
        switch (templateVersion) {
            case "v4":
                listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "tmr1_v4.c.ftl", "",
                        getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "tmr1_v4.h.ftl", "",
                        getModule().getName().toLowerCase() + ".h"));
                break;
            case "v3":
                ;
            case "v5":
                ;
            case "v6":
                listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "tmr1_v3.c.ftl", "",
                        getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "tmr1_v3.h.ftl", "",
                        getModule().getName().toLowerCase() + ".h"));
                break;
            case "v1":
                ;
            case "v2":
                listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "tmr1_v1.c.ftl", "",
                        getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "tmr1_v1.h.ftl", "",
                        getModule().getName().toLowerCase() + ".h"));
                break;
            default:
                listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "tmr1_v1.c.ftl", "",
                        getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "tmr1_v1.h.ftl", "",
                        getModule().getName().toLowerCase() + ".h"));
                break;
        }
        return listGeneratables;
    }

    private IModule getModule() {
        return module;
    }

    /**
     * @param module Selected module.
     */
    @Override
    public void setModule(IModule module) {
        super.setModule(module);
    }
    
    /**
     * Stored under the "initializers" key. A second call replaces the earlier array.
     */
    public void addInitializers(String[] initFunctions){
        mProperties.put("initializers", initFunctions);
    }

    /**
     * Copies every entry from the driver properties resource into the model, then adds the module
     * name in lower and upper case and the selected device name. A missing resource or a load
     * failure is only logged, so generation continues without those properties. Because the names
     * are put after the file's entries, a file key such as "moduleNameLowerCase" is overwritten.
     */
    public void addMetaData() {
        Properties prop = new Properties();
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
        try {
            ClassLoader loader = this.getClass().getClassLoader();
            InputStream inputStream = loader.getResourceAsStream(propFile);
            if (inputStream != null) {
                prop.load(inputStream);
                // The stream is closed only on the success path; if load throws, control goes to
                // the catch block without closing it.
                inputStream.close();
            } else {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        } catch (Exception ex) {
            BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
        }

        for (Enumeration<?> e = prop.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            mProperties.put(key, prop.getProperty(key));
        }
        DeviceDescription device = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get());
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        // super.addModel runs first, so the putAll that follows replaces any base entries with the
        // same keys.
        super.addModel(properties);
        properties.putAll(mProperties);
    }
}
