/*
 * Collects the data that the RTCC templates are rendered with and names the files they produce.
 * Callers fill a shared map through addItem, addInitializers and addMetaData. addModel then copies
 * that map into the model built by the base class. getItems yields a C source and a header, both
 * named after the module, so a module named "RTCC1" gives "rtcc1.c" and "rtcc1.h".
 */
package com.microchip.mcc.mcu8.modules.rtcc;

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

public class RTCCGenerator extends BaseGenerator {

    /**
     * Shared by every add method and read only by addModel. A later put with the same key replaces
     * the earlier value.
     */
    private final Map<String, Object> mProperties = new HashMap<>();

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    
    public Collection<IGeneratable> getItems() {
        final List<IGeneratable> listGeneratables = new ArrayList<>();

        // The template names are fixed, while the output name follows the module; the empty third
        // argument is passed through as given.
        listGeneratables.add(new BaseGenerationFile(this, "rtcc.c.ftl", "", getModule().getName().toLowerCase() + ".c"));

        listGeneratables.add(new BaseGenerationFile(this, "rtcc.h.ftl", "", getModule().getName().toLowerCase() + ".h"));

        return listGeneratables;
    }

    private IModule getModule() {
        return module;
    }

    /**
     * The array is stored under the single key "initializers", so a second call replaces the first
     * array.
     */
    public void addInitializers(String[] initFunctions) {
        mProperties.put("initializers", initFunctions);
    }

    public void addMetaData() {
        final Properties prop = new Properties();
        final String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
        try {
            // The path is resolved by the class loader from the classpath root, so it has no
            // leading slash.
            InputStream inputStream = getClass().getClassLoader().getResourceAsStream(propFile);
            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            } else {
                // A missing resource is only logged, and the loop below then copies nothing from
                // it.
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }

        } catch (Exception ex) {
            // Load errors are logged rather than rethrown, so template data is still produced from
            // whatever was loaded.
            BaseLoggingService.Log.Error(this, "unable to load prop file " + ex.getMessage());
        }

        Enumeration<?> e = prop.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            // Every property arrives as a String, and the three puts below overwrite any file key
            // with the same name.
            mProperties.put(key, prop.getProperty(key));
        }

        // The cast assumes the project's device is a DeviceDescription.
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());

    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        
        // This runs after super, so these entries replace any same-named entries the base model
        // holds.
        properties.putAll(mProperties);
           
    }

    

}
