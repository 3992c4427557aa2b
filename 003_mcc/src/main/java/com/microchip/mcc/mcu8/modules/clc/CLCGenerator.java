/*
 * Builds the template model and the list of output files for one CLC module's driver generation.
 * The constructor seeds a shared property map with the project device name. addMetaData adds the
 * module name in upper and lower case plus every key from a bundled properties file, and addItem
 * lets callers add further entries. addModel copies that map into a model when the model is built,
 * so entries added later are absent from a model already built. getItems picks a C source and
 * header template pair from the module description's type and version, and picks none for an
 * unsupported pair.
 */
package com.microchip.mcc.mcu8.modules.clc;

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

public class CLCGenerator extends BaseGenerator {

    /**
     * Later puts with an existing key overwrite it, so a properties-file key or addItem can
     * replace the device or module-name entries.
     */
    private final Map<String, Object> mProperties = new HashMap<>();

    public CLCGenerator() {
        // The device is read once, when the generator is built, so the stored device name stays
        // the same for this generator's lifetime.
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        mProperties.put("selectedDevice", device.getName());
    }

    @Override
    public void setModule(IModule module) {
        super.setModule(module);
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // Applied after the base model, so these entries replace any base entries with the same
        // key.
        properties.putAll(mProperties);
    }

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables
                = new ArrayList<>();

        // The cast means getItems works only for modules that are PeripheralModule instances.
        PeripheralModuleDescription clcDescription = ((PeripheralModule) this.getModule()).getModuleDescription();
        String version = clcDescription.getVersion();
        String type = clcDescription.getType();

        // Type and version are compared ignoring case, so type cla_clc with version V3 selects
        // clc.c.ftl and clc.h.ftl, and an unmatched pair returns an empty list.
        if (type.equalsIgnoreCase("cla_clc_stacked")) {
            if (version.equalsIgnoreCase("v5")) {
                // supports version 5
                listGeneratables.add(new BaseGenerationFile(this, "cla_clc_stacked_v5.c.ftl", "", module.getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "cla_clc_stacked_v5.h.ftl", "", module.getName().toLowerCase() + ".h"));
            }
        } else if (type.equalsIgnoreCase("cla_clc")) {
            if (version.equalsIgnoreCase("v1") || version.equalsIgnoreCase("v3") || version.equalsIgnoreCase("v4") || version.equalsIgnoreCase("v5")) {
                // supports version 1, version 3, version 4 and version 5
                listGeneratables.add(new BaseGenerationFile(this, "clc.c.ftl", "", module.getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "clc.h.ftl", "", module.getName().toLowerCase() + ".h"));
            }
        }

        return listGeneratables;
    }

    private IModule getModule() {
        return module;
    }

    /**
     * Needs the module to be set first, because it reads module.getName(). Properties loaded
     * afterwards can overwrite these two name entries.
     */
    public void addMetaData() {
        mProperties.put("moduleNameUpperCase", module.getName().toUpperCase());
        mProperties.put("moduleNameLowerCase", module.getName().toLowerCase());
        setMetaDataFromPropertyFile();
    }

    private void setMetaDataFromPropertyFile() {
        try (InputStream inputStream = this.getClass()
                    .getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
            // A missing resource gives null, and then no file keys are added and nothing is
            // reported.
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
            // A read failure is printed and then ignored, and generation goes on without any keys
            // from the file.
            ex.printStackTrace();
        }
    }
}
