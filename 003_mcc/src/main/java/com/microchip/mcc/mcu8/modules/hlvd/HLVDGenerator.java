/*
 * Holds named template values and turns them into a source and a header file for the HLVD module.
 * Callers set the module, call addMetaData, add items, then call getItems. When the base generator
 * builds its model, addModel copies every stored value in after the base entries, so these values
 * win on shared keys.
 */
package com.microchip.mcc.mcu8.modules.hlvd;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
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

public class HLVDGenerator extends BaseGenerator {

    /**
     * Template data keyed by name; a second put with the same key replaces the first.
     */
    private final Map<String, Object> mProperties = new HashMap<>();

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {
        PeripheralModuleDescription hlvdDescription = ((PeripheralModule) getModule()).getModuleDescription();

        final List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
        String version = hlvdDescription.getVersion();
        // A description version of "v6" in any case picks the v6 templates and every other version
        // uses the common ones; outputs are named after the lower-cased module name with .c and
        // .h.
        if (version.equalsIgnoreCase("v6")) {
            listGeneratables.add(new BaseGenerationFile(this, "hlvd_v6.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
            listGeneratables.add(new BaseGenerationFile(this, "hlvd_v6.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
        } else {
            listGeneratables.add(new BaseGenerationFile(this, "hlvd.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
            listGeneratables.add(new BaseGenerationFile(this, "hlvd.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
        }

        return listGeneratables;
    }

    private IModule getModule() {
        return module;
    }

    @Override
    public void setModule(IModule module) {
        super.setModule(module);
    }

    public void addInitializers(String[] initFunctions) {
        mProperties.put("initializers", initFunctions);
    }

    public void addMetaData() {
        final DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();

        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());

        // Properties are read after the three names above, so a property key with the same name
        // replaces them.
        setMetaDataFromPropertyFile();
    }

    private void setMetaDataFromPropertyFile() {
        try (InputStream inputStream = this.getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
            // A missing resource leaves only the device and module names, and on IOException
            // nothing from the file is added.
            if (inputStream != null) {
                Properties props = new Properties();
                props.load(inputStream);
                Enumeration<?> e = props.propertyNames();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    mProperties.put(key, props.getProperty(key));
                }
            }
        } catch (IOException ex) {
        }
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        properties.putAll(mProperties);
    }
}
