/*
 * Collects named values into a model map and picks the pair of templates, source and header, that
 * produce pin_manager.c and pin_manager.h. Callers add items and metadata; addModel later copies
 * the whole map over the base model, so these values win over base entries with the same key. The
 * template choice depends on the device name.
 */
package com.microchip.mcc.mcu8.pinManager;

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

public class PinManagerGenerator extends BaseGenerator {

    /**
     * A later put to the same key replaces the earlier one, whether it came from addItem,
     * addMetaData or the properties file.
     */
    private final Map<String, Object> mProperties = new HashMap<>();

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    @Override
    public Collection<IGeneratable> getItems() {
        return getItems((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get());
    }

    public Collection<IGeneratable> getItems(DeviceDescription deviceDescription) {
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
        // The J60 check runs first. Any other name containing J13 or J53 gets the IOC-handler
        // templates, and every remaining device gets the generic ones. The output file names are
        // the same in each branch.
        if (isJ60Device(deviceDescription)) {
            listGeneratables.add(new BaseGenerationFile(this, "pin_manager_j60_65.c.ftl", "", "pin_manager.c"));
            listGeneratables.add(new BaseGenerationFile(this, "pin_manager_j60_65.h.ftl", "", "pin_manager.h"));

        } else if (deviceDescription.getName().contains("J13") || deviceDescription.getName().contains("J53")) {
            listGeneratables.add(new BaseGenerationFile(this, "pin_manager_common_IOCHandler.c.ftl", "", "pin_manager.c"));
            listGeneratables.add(new BaseGenerationFile(this, "pin_manager_common_IOCHandler.h.ftl", "", "pin_manager.h"));
        } else {
            listGeneratables.add(new BaseGenerationFile(this, "pin_manager_mcu8.c.ftl", "", "pin_manager.c"));
            listGeneratables.add(new BaseGenerationFile(this, "pin_manager_mcu8.h.ftl", "", "pin_manager.h"));
        }
        return listGeneratables;
    }

    // PIC18F97J60 Family/PIC18F87J60 Family
    private boolean isJ60Device(DeviceDescription deviceDescription) {
        return deviceDescription.getName().matches("PIC18F(97|96|87|86|67|66)J6[05]");
    }

    private IModule getModule() {
        return (IModule) module;
    }

    @Override
    public void setModule(IModule module) {
        super.setModule(module);
    }

    public void addInitializers(String[] initFunctions) {
        mProperties.put("initializers", initFunctions);
    }

    /**
     * Needs setModule to have run, since the module name is read here. The properties file is read
     * last, so its keys override the three entries set just before it.
     */
    public void addMetaData() {
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());

        setMetaDataFromPropertyFile();

    }

    private void setMetaDataFromPropertyFile() {

        // A missing resource yields a null stream and adds nothing. An IOException from loading is
        // caught and ignored, so no file entries are added.
        try (InputStream inputStream = this.getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {

            if (inputStream != null) {
                Properties p = new Properties();
                //loading properties from properties file
                p.load(inputStream);

                // Add Properties values to the model properties
                Enumeration e = p.propertyNames();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    mProperties.put(key, p.getProperty(key));
                }

            }
        } catch (IOException e) {
        }
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        // The base model is built first and this map is copied after it, so on a shared key the
        // templates see this map's value.
        super.addModel(properties);

        properties.putAll(mProperties);
    }

}
