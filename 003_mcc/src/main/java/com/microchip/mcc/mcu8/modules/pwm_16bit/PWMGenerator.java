/*
 * Produces the C driver source and header for a 16-bit PWM instance from FreeMarker templates. The
 * constructor records the selected device name in mProperties; addItem and addMetaData add further
 * entries, and addModel merges everything into the template model. getItems lists the two output
 * files, named after the module.
 */
package com.microchip.mcc.mcu8.modules.pwm_16bit;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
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

public class PWMGenerator extends BaseGenerator {

    private final Map<String, Object> mProperties = new HashMap<>();

    public PWMGenerator() {

        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        mProperties.put("selectedDevice", device.getName());
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // The merge runs after the base model is built, so any key in mProperties replaces the
        // base entry with the same name.
        properties.putAll(mProperties);
    }

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();

        // Output names are the lowercased module name, so a module named PWM1 yields pwm1.c and
        // pwm1.h.
        listGeneratables.add(new BaseGenerationFile(this, "pwm.c.ftl", "",
                                                    module.getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile(this, "pwm.h.ftl", "",
                                                    module.getName().toLowerCase() + ".h"));

        return listGeneratables;
    }

    public void addMetaData() {
        mProperties.put("moduleNameUpperCase", module.getName().toUpperCase());
        mProperties.put("moduleNameLowerCase", module.getName().toLowerCase());

        // Entries from the properties file are added after the module-name keys, so a property
        // with the same key overwrites them.
        setMetaDataFromPropertyFile();
    }

    private void setMetaDataFromPropertyFile() {
        try (InputStream inputStream =
                    getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
            // A missing resource gives a null stream and is skipped silently; entries are copied
            // only after load succeeds, so a failed load adds none.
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
