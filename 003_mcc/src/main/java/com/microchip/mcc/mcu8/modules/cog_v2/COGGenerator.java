/*
 * Builds the template model for the COG driver and lists the two templates that render into a C
 * source and header. The constructor seeds the device name. addMetaData adds the module name in
 * upper and lower case and then every key from a bundled properties file. addItem adds caller
 * entries, and addModel merges all of them over the base model at generation time. setModule has
 * to be called before addMetaData or getItems, since both dereference module.
 */
package com.microchip.mcc.mcu8.modules.cog_v2;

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

public class COGGenerator extends BaseGenerator {
	
    /**
     * Persists across calls; duplicate keys keep only the last value put.
     */
    private final Map<String, Object> mProperties = new HashMap<>();


    public COGGenerator() {
        super();
        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice()
                .get();
        mProperties.put("selectedDevice", device.getName());
    }
    
    @Override
    public void setModule(final IModule module) {
        super.setModule(module);
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // putAll runs after the base model is built, so entries here override any base value with
        // the same key.
        properties.putAll(mProperties);
    }
    /**
     * add items
     * @param item
     * @param value
     */
    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    /**
     * get all the file resources for this module
     */
    @Override
    public Collection<IGeneratable> getItems() {
        final List<IGeneratable> listGeneratables = new ArrayList<>();
        // A module named COG produces cog.c and cog.h from these templates.
        listGeneratables.add(new BaseGenerationFile(this, "cog.c.ftl", "", module.getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile(this, "cog.h.ftl", "", module.getName().toLowerCase() + ".h"));
        return listGeneratables;
    }

    /**
     * set metadata for generation
     */
    public void addMetaData() {
        mProperties.put("moduleNameUpperCase", module.getName().toUpperCase());
        mProperties.put("moduleNameLowerCase", module.getName().toLowerCase());
        
        // Called after the name entries, so a same-named key in the properties file replaces them.
        setMetaDataFromPropertyFile();
    }

    /**
     * load metadata from the driver properties file
     */
    private void setMetaDataFromPropertyFile() {
        try (InputStream inputStream = getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
            // No resource means no file keys and no error. An IOException is printed, and the
            // entries added so far stay in place.
            if (inputStream != null) {
                final Properties props = new Properties();
                props.load(inputStream);
                final Enumeration<?> e = props.propertyNames();
                while(e.hasMoreElements()) {
                    String key = (String)e.nextElement();
                    mProperties.put(key, props.getProperty(key));
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
