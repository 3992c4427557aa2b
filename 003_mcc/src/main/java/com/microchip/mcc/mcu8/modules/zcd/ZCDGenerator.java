package com.microchip.mcc.mcu8.modules.zcd;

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

/**
 * Generator for the ZCD module
 *
 * To add source code of the module's name.c.ftl
 */
public class ZCDGenerator extends BaseGenerator {

    /**
     * Template values keyed by name. A later put with the same key replaces the earlier value.
     */
    private final Map<String, Object> mProperties = new HashMap<>();

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    /**
     *
     * @return The list of GenerationFileTemplate
     */
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        // File names come from the lowercased module name. A module named ZCD1 yields zcd1.c and
        // zcd1.h.
        listGeneratables.add(new BaseGenerationFile(this, "zcd.c.ftl", "",
                getModule().getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile(this, "zcd.h.ftl", "",
                getModule().getName().toLowerCase() + ".h"));
        return listGeneratables;
    }
  
    /** 
     * Get the module this generator belongs to
     * @return module
     */
    private IModule getModule() {
        return module;
    }

    /**
     * To set the ZCD module
     *
     * @param module
     */
    @Override
    public void setModule(IModule module) {
        super.setModule(module);
    }

    /**
     * To set the initializers
     *
     * @param initFunctions
     */
    public void addInitializers(String[] initFunctions) {
        // Uses the same key as addItem("initializers"), so whichever call runs last wins.
        mProperties.put("initializers", initFunctions);
    }

    /**
     * To set the metadata
     */
    public void addMetaData() {
        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
        // Runs after the three puts above, so a property file key with the same name replaces
        // them. Later addItem calls replace file values in turn.
        setMetaDataFromPropertyFile();
    }

    /**
     * To Set all the meta data properties from property file
     */
    @SuppressWarnings("unchecked")
    private void setMetaDataFromPropertyFile() {
        try (InputStream inputStream = this.getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
            // When the resource is absent, no file properties are added.
            if (inputStream != null) {
                Properties props = new Properties();
                props.load(inputStream);
                Enumeration e = props.propertyNames();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    mProperties.put(key, props.getProperty(key));
                }
            }
        } catch (IOException ex) {
            
        }

    }

    /**
     * Add the collected properties to the template model
     *
     * @param properties
     */
    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // Added after the base model, so these values replace base entries with the same key.
        properties.putAll(mProperties);
    }
}
