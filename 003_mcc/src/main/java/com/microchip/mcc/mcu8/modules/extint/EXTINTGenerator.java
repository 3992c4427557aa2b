/*
 * Builds the template model and output file list for generating an external-interrupt driver. A
 * private map collects the values: the selected device name at construction, module-name variants
 * and driver properties from addMetaData, and anything passed to addItem. addModel copies that map
 * into each template model. getItems pairs the C and header templates with file names derived from
 * the module name. addMetaData and getItems both read the module field, so setModule must run
 * before either.
 */
package com.microchip.mcc.mcu8.modules.extint;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.BaseLoggingService;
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

public class EXTINTGenerator extends BaseGenerator {

    private final Map<String, Object> mProperties = new HashMap<>();

    public EXTINTGenerator() {
        super();
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        // The device name is read once here, so a device change after construction is not
        // reflected in the model.
        mProperties.put("selectedDevice", device.getName());
    }

    /**
     * Set the module.
     *
     * @param module the module
     */
    @Override
    public void setModule(IModule module) {
        super.setModule(module);
    }

    /**
     * Add the model to the template.
     *
     * @param properties the properties
     */
    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // Merged after the base model, so any key also set by the base class is overwritten by the
        // value held here.
        properties.putAll(mProperties);
    }

    /**
     * Add a new item to the template model.
     *
     * @param item the id which can be found in the template
     * @param value the value
     */
    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    /**
     * return a list of generatable objects.
     *
     * @return list of generatable objects
     */
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
        // Output names are the lower-cased module name plus the extension, so a module named
        // "EXT_INT" yields ext_int.c and ext_int.h.
        listGeneratables.add(new BaseGenerationFile(this, "extint.c.ftl", "", module.getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile(this, "extint.h.ftl", "", module.getName().toLowerCase() + ".h"));
        return listGeneratables;
    }

    public void addMetaData() {
        mProperties.put("moduleNameUpperCase", module.getName().toUpperCase());
        mProperties.put("moduleNameLowerCase", module.getName().toLowerCase());
        setMetaDataFromPropertyFile();
    }

    private void setMetaDataFromPropertyFile() {
        try (InputStream inputStream = this.getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/" + "DriverProperties.properties")) {
            // A missing resource gives a null stream; generation continues without the driver
            // properties and nothing is logged.
            if (inputStream != null) {
                Properties props = new Properties();
                props.load(inputStream);
                Enumeration<?> e = props.propertyNames();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    // Entries are put after the module-name keys, so a property-file key with the
                    // same name replaces them.
                    mProperties.put(key, props.getProperty(key));
                }
            }
        } catch (IOException ex) {
            // The model keeps whatever entries were copied before the read failed.
            BaseLoggingService.Log.Error(this, "unable to load prop file " + ex.getMessage());
        }
    }

}
