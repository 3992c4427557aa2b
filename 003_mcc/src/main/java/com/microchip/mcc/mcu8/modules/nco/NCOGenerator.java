/*
 * Gathers template values for generating an NCO driver. The constructor records the project's
 * device name. addItem and addMetaData add more entries, and addMetaData also merges the
 * DriverProperties resource. addModel copies everything into the model, and getItems lists a
 * source file and a header file named after the module.
 */
package com.microchip.mcc.mcu8.modules.nco;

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

public class NCOGenerator extends BaseGenerator {

    /**
     * Shared store that the constructor, addItem and addMetaData write and addModel reads. Entries
     * last for the generator's lifetime, and a repeated key overwrites the earlier value.
     */
    private final Map<String, Object> mProperties = new HashMap<>();

    public NCOGenerator() {
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService()
                .getProject().getDevice().get();
        mProperties.put("selectedDevice", device.getName());
    }

    @Override
    public void setModule(IModule module) {
        super.setModule(module);
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // Copied after the base model is built, so an entry here wins over a base entry with the
        // same key.
        properties.putAll(mProperties);
    }

    /**
     * Adds item to the properties to be used in generators.
     *
     * @param item The key name to use.
     * @param value The value for the property.
     */
    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        // A module named "NCO1" produces "nco1.c" and "nco1.h" from the two templates.
        listGeneratables.add(new BaseGenerationFile(this, "nco.c.ftl", "", module.getName().toLowerCase() + ".c"));        
        listGeneratables.add(new BaseGenerationFile(this, "nco.h.ftl", "", module.getName().toLowerCase() + ".h"));
        return listGeneratables;
    }

    /**
     * Adds some meta data such as the module name to be used in FreeMarker templates.
     */
    public void addMetaData() {
        // Needs the module to be set through setModule first, because its name is read here.
        mProperties.put("moduleName", module.getName());
        mProperties.put("moduleNameUpperCase", module.getName().toUpperCase());
        mProperties.put("moduleNameLowerCase", module.getName().toLowerCase());
        // The property file is merged last, so any of its keys that match the names above replace
        // them.
        setMetaDataFromPropertyFile();
    }

    private void setMetaDataFromPropertyFile() {
        try (InputStream inputStream = getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {

            // If the resource is absent, no properties are added and no error is raised.
            if (inputStream != null) {
                Properties props = new Properties();
                props.load(inputStream);

                Enumeration<?> e = props.propertyNames();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    // Every value is stored as a String, even one that looks numeric.
                    mProperties.put(key, props.getProperty(key));
                }
            }
        } catch (IOException e) {
            // Properties.load finishes before the copy loop starts, so a read failure adds none of
            // the file's entries.
            e.printStackTrace();
        }
    }
}
