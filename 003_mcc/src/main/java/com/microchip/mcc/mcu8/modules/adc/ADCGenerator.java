/*
 * Chooses the FreeMarker template pairs for the ADC driver and collects the values those templates
 * read. addItem(), addInitializers() and addMetaData() fill the shared map mProperties. addModel()
 * then merges that map over the base model, so entries in mProperties win when key names collide.
 * Template choice depends on the module type and device name in getItems(deviceType, device). The
 * no-argument getItems() always returns one fixed template pair.
 */
package com.microchip.mcc.mcu8.modules.adc;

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
 * class for ADC Generation
 *
 */
public class ADCGenerator extends BaseGenerator {

    /**
     * Lives as long as the generator and is never cleared. Values from earlier calls stay and are
     * overwritten only when the same key is set again.
     */
    private final Map<String, Object> mProperties = new HashMap<>();

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    @Override
    public Collection<IGeneratable> getItems(String deviceType, String device) {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        // Types are compared ignoring case. A type not listed here gives an empty list, so no
        // files are generated.
        if ("adc_sarcore".equalsIgnoreCase(deviceType)) {
            // Output names come from the module name in lowercase. For example, module "ADC1"
            // produces "adc1.c" and "adc1.h".
            listGeneratables.add(new BaseGenerationFile(this, "adc_sarcore.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
            listGeneratables.add(new BaseGenerationFile(this, "adc_sarcore.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
        } else if ("adc_10b30k".equalsIgnoreCase(deviceType)) {
            listGeneratables.add(new BaseGenerationFile(this, "adc_sarcore_10b30k.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
            listGeneratables.add(new BaseGenerationFile(this, "adc_sarcore_10b30k.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
        } else if ("adc_sarcore_10bit".equalsIgnoreCase(deviceType) && !device.contains("PIC18")) {
            listGeneratables.add(new BaseGenerationFile(this, "adc_sarcore_10bit.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
            listGeneratables.add(new BaseGenerationFile(this, "adc_sarcore_10bit.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
        } else if ("adc_sarcore_10bit".equalsIgnoreCase(deviceType) && device.contains("PIC18")) {
            listGeneratables.add(new BaseGenerationFile(this, "adc_sarcore_10bit_PIC18.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
            listGeneratables.add(new BaseGenerationFile(this, "adc_sarcore_10bit_PIC18.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
        }

        return listGeneratables;
    }

    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        // This overload ignores the device and type and always uses the v4_PCG10 templates.
        listGeneratables.add(new BaseGenerationFile(this, "adc_sarcore_10bit_v4_PCG10.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile(this, "adc_sarcore_10bit_v4_PCG10.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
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
        // Stores the array itself under "initializers", replacing any earlier array.
        mProperties.put("initializers", initFunctions);
    }

    public void addMetaData() {
        // Reads the project's selected device, so a device must be selected before this is called.
        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
        // Runs last, so keys in the properties file override the three entries set above if the
        // names match.
        setMetaDataFromPropertyFile();
    }

    private void setMetaDataFromPropertyFile() {
        try (InputStream inputStream = this.getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
            // If the resource is missing, nothing is added and the method returns without error.
            if (inputStream != null) {
                Properties props = new Properties();
                props.load(inputStream);
                Enumeration<?> e = props.propertyNames();
                while (e.hasMoreElements()) {
                    // Keys and values are copied one by one as strings. If an IOException occurs,
                    // it is ignored, and keys already copied stay in the map.
                    String key = (String) e.nextElement();
                    mProperties.put(key, props.getProperty(key));
                }
            }
        } catch (IOException e) {;
        }
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // putAll runs after the base model is built, so these entries replace any base entries
        // with the same keys.
        properties.putAll(mProperties);
    }

}
