/*
 * Gathers the template model for the comparator driver and names the two templates that render
 * into a C source and header. The constructor stores the project's device name. addMetaData adds
 * the module name in both cases plus every key from a bundled properties file, and addItem lets
 * callers add further entries. addModel then lays all of these over the base model. setModule must
 * come before addMetaData or getItems, because both read module.
 */
package com.microchip.mcc.mcu8.modules.cmpdual;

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

public class CMPGenerator extends BaseGenerator {
    /**
     * Model entries kept for the generator's lifetime; a later put under an existing key replaces
     * the earlier value.
     */
    private final Map<String, Object> mProperties = new HashMap<>();

    public CMPGenerator() {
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
        // Copied after the base model, so these entries win on any key the two share.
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
     * Get all the file resources for this module
     */
    @Override
    public Collection<IGeneratable> getItems() {
        final List<IGeneratable> listGeneratables = new ArrayList<>();
        // Output names come from the module name: a module named CMP yields cmp.c and cmp.h.
        listGeneratables.add(new BaseGenerationFile(this, "cmp.c.ftl","",module.getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile(this, "cmp.h.ftl","",module.getName().toLowerCase() + ".h"));
        return listGeneratables;
    }
    /**
     * set metadata for generation
     */
    public void addMetaData() {
        mProperties.put("moduleNameUpperCase", module.getName().toUpperCase());
        mProperties.put("moduleNameLowerCase", module.getName().toLowerCase());
        
        // Runs last, so a file key such as moduleNameUpperCase would overwrite the value set just
        // above.
        setMetaDataFromPropertyFile();
    }
    
    /**
     * load metadata from the driver properties file
     */
    private void setMetaDataFromPropertyFile() {
        try (InputStream inputStream = getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
            // A missing resource is skipped silently, leaving only the entries already present; if
            // load fails, no file keys are added because copying starts only after it returns.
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
