/*
 * Collects template model entries for PRG code generation and names two outputs: a .c file and a
 * .h file rendered from prg.c.ftl and prg.h.ftl, each named after the module in lower case.
 * Entries come from addItem, addInitializers and addMetaData; addMetaData loads a driver
 * properties resource and adds the module and device names. addModel then merges all the entries
 * into the model. Every entry goes into one map, so a later put with the same key overwrites an
 * earlier one.
 */
package com.microchip.mcc.mcu8.modules.prg;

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

public class PRGGenerator extends BaseGenerator {

    private String templateVersion = "";
    /**
     * Model entries are kept across calls and copied into every model that addModel is given.
     */
    private final Map<String, Object> mProperties = new HashMap<String, Object>();
 
    public PRGGenerator() {
    }
    
    public void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }
    
    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
        // For a module named PRG1 the two outputs are prg1.c and prg1.h.
        listGeneratables.add(new BaseGenerationFile(this, "prg.c.ftl", "",
                getModule().getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile(this, "prg.h.ftl", "",
                getModule().getName().toLowerCase() + ".h"));
        
        return listGeneratables;
    }     
    
    private IModule getModule() {
        return this.module;
    }
    
    @Override
    public void setModule(IModule module) {
        super.setModule(module);
    }

    public void addInitializers(String[] initFunctions) {
        // Stored under the initializers key; a second call replaces the first array.
        mProperties.put("initializers", initFunctions);
    }

    public void addMetaData() {

        Properties prop = new Properties();
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";

        try {
                InputStream inputStream = getClass().getClassLoader().getResourceAsStream(propFile);

                // When the resource is missing, the error is logged and the loop below finds no
                // property names, so only the module and device entries are added.
                if (inputStream != null) 
                {
                        prop.load(inputStream);
                        inputStream.close();
                } 
                else
                {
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
        
        // These three entries are put after the properties file has been read, so they replace any
        // property that has the same key.
        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
    }
    
    @Override
    protected void addModel(Map<String, Object> properties)
    {
        // putAll runs after the base call, so a key in mProperties replaces any entry with the
        // same key already in properties.
        super.addModel(properties);
        properties.putAll(mProperties);
    }
}
