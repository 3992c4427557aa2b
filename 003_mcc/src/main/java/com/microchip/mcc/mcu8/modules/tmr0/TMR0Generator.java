package com.microchip.mcc.mcu8.modules.tmr0;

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

/**
 * The TMR0Generator class is responsible for generating the files necessary for the TMR0 module.
 * It handles the addition of items, retrieval of module data, and provides a collection of generation constructs.
 */
public class TMR0Generator extends BaseGenerator {

    /**
     * Template model entries for the TMR0 files. addModel copies them in after the base entries,
     * so they win on a key clash.
     */
    private final Map<String, Object> mProperties = new HashMap<>();

    /**
     * Adds an item to be used by the template engine
     *
     * @param item  The item to be added
     * @param data  The data of the item
     */
    public void addItem(String item, Object data) {
        mProperties.put(item, data);
    }

    /**
     * Retrieves a collection of generation files
     *
     * @return The generation files as a collection of IGeneratable objects
     */
    public Collection<IGeneratable> getItems(){
        List<IGeneratable> listGeneratables = new ArrayList<>();
        listGeneratables.add(new BaseGenerationFile(this, "tmr0.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile(this, "tmr0.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
        return listGeneratables;
    }

    /**
     * Gets the module of this generator
     * @return the module
     */
    private IModule getModule() {
        return module;
    }

    /**
     * Sets the module of this generator
     */
    @Override
    public void setModule(IModule module) {
        super.setModule(module);
    }


    /**
     * Adds initializers to the model of this generator
     * @param initializers The initializers to be added
     */
    public void addInitializers(String[] initializers) {
        mProperties.put("initializers", initializers);
    }

    /**
     * This method loads the metadata from property file
     * and adds it to mProperties map. The purpose is
     * to pass all this information to the template engine.
     */
    public void addMetaData() {
        // Retrieve module data from property file
        Properties prop = new Properties();
        // Resolved through the class loader, so the path has no leading slash.
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
        try {

            InputStream inputStream = getClass().getClassLoader().getResourceAsStream(propFile);

            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            } else {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        } catch (Exception ex) {
            // Any failure is logged like a missing file. Entries that Properties.load parsed
            // before the failure stay in prop and are still copied below.
            BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
        }

        // Add properties to model
        for (Enumeration<?> e = prop.propertyNames(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            mProperties.put(key,prop.getProperty(key));
        }

		DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
		// Put after the file keys, so these three override file keys of the same name.
		mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
		mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
		mProperties.put("selectedDevice", device.getName());
    }


    /**
     * Adds the model of this generator
     *
     * @param properties    The properties to be added
     */
    @Override
    protected void addModel(Map<String,Object> properties){
        super.addModel(properties);
        // putAll runs after the base model is filled, so entries from mProperties take precedence.
        properties.putAll(mProperties);
    }
}
