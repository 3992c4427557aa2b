/*
 * Collects a property map and renders it through the templates sim_control.c.ftl and
 * sim_control.h.ftl into a .c file and a .h file named after the module in lower case. The
 * constructor seeds the selected device name, callers then add entries through addItem and
 * addMetaData, and addModel merges everything into the base model when rendering.
 */
package com.microchip.mcc.mcu8.modules.sim_control;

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

public class SIM_CONTROLGenerator extends BaseGenerator {

    /**
     * Shared model entries. A later put replaces an earlier value with the same key.
     */
    private final Map<String, Object> mProperties = new HashMap<String, Object>();

    public SIM_CONTROLGenerator() {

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
        // Module entries go in after the base model, so they override any base keys with the same
        // name.
        properties.putAll(mProperties);
    }

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
        // The module must already be set, since both output file names are derived from its name.
        listGeneratables.add(new BaseGenerationFile(this, "sim_control.c.ftl", "", module.getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile(this, "sim_control.h.ftl", "", module.getName().toLowerCase() + ".h"));
        return listGeneratables;
    }

    public void addMetaData() {
        mProperties.put("moduleNameUpperCase", module.getName().toUpperCase());
        mProperties.put("moduleNameLowerCase", module.getName().toLowerCase());
        // File entries are loaded after the name entries, so a key in the file with the same name
        // replaces them.
        setMetaDataFromPropertyFile();
    }

    private void setMetaDataFromPropertyFile() {
        // A missing resource returns null and is silently skipped. A read failure prints its stack
        // trace, and no file entries are added.
        try (InputStream inputStream = getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
            if (inputStream != null) {
                Properties props = new Properties();
                props.load(inputStream);
                Enumeration<?> e = props.propertyNames();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    mProperties.put(key, props.getProperty(key));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
