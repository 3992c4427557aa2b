/*
 * Builds the data model and file list used to generate this module's driver source and header.
 * Values gathered through addItem, addInitializers and addMetaData are held in one map, and
 * addModel merges that map into the generation model. Entries added after addModel has run do not
 * reach that model. Keys collide by plain map replacement, so a later put overwrites an earlier
 * one.
 */
package com.microchip.mcc.mcu8.modules.dac10bit;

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

public class DAC10BITGenerator extends BaseGenerator {
    private String templateVersion = "";
    private final Map<String,Object> mProperties = new HashMap<>();
    
    public void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }
    
    /**
     * Adds an item to the internal DAC10BIT properties map
     * @param item the name of the token 
     * @param value the value for the token
     */
    public void addItem(String item, Object value) {
        // Replaces any existing value under the same key.
        mProperties.put(item, value);
    }
    
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        
        // Output names come from the module name in lower case; for example, module "DAC1" yields
        // "dac1.c" from the "dac10bit.c.ftl" template and "dac1.h" from the header template.
        listGeneratables.add(new BaseGenerationFile(this, "dac10bit.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile(this, "dac10bit.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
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
        // Stores the varargs array itself under "initializers", so a second call replaces the
        // first list.
        mProperties.put("initializers", initFunctions);
    }

    public void addMetaData() {
        Properties prop = new Properties();
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";

        try {
            InputStream inputStream = getClass().getClassLoader().getResourceAsStream(propFile);
            // getResourceAsStream returns null when the resource is not on the classpath; the
            // error is logged and no file entries are added.
            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            }
            else {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        } catch (Exception ex) {
            BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
        }
        
        // Copies every loaded property into the model as a string; after a failed load, the loop
        // adds nothing.
        Enumeration<?> e = prop.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            mProperties.put(key, prop.getProperty(key));
        }

        // Requires a device to be selected in the current project.
        DeviceDescription device = (DeviceDescription)(ServiceFactory.getProjectService().getProject().getDevice().get());
        // Added after the properties file is read, so these keys override any same-named keys from
        // the file.
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
    }
    
    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);

        // The merge runs after the base model is filled, so this module's entries win on any key
        // clash.
        properties.putAll(mProperties);
    }
}
