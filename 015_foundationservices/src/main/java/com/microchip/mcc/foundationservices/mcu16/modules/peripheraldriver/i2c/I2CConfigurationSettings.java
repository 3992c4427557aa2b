/*
 * Publishes I2C configuration data as a string map and keeps the publisher's configured flag in
 * step with what it receives. addConfig raises the flag when the map names an SCL or SDA pin, and
 * removeConfig lowers it.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.i2c;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.foundationservices.pubsubsupport.ConfigurableMapDataPublisher;

import java.util.Map;

/**
 * I2C configuration specific data publisher. Marks the data as configured
 * when an SCL or SDA pin is supplied.
 *
 */
public class I2CConfigurationSettings extends ConfigurableMapDataPublisher<String, String> {

    public I2CConfigurationSettings(String dataName, IModuleController controller, String topic,
            @SuppressWarnings("rawtypes")
            Class<String> keyClazz, @SuppressWarnings("rawtypes") Class<String> valueClazz) {
        super(dataName, controller, topic, keyClazz, valueClazz);
    }

    @Override
    public boolean addConfig(IModuleController controller, Map<String, String> value) {
        // Either key alone sets the flag; a map with neither key leaves the flag as it was, yet
        // the call still returns true.
        if (value.containsKey("sclPin")) {
            setSclPin(value.get("sclPin"));
            getIsDataConfigured().set(true);
        }
        if (value.containsKey("sdaPin")) {
            setSdaPin(value.get("sdaPin"));
            getIsDataConfigured().set(true);
        }
        return true;
    }

    @Override
    public boolean removeConfig(IModuleController controller) {
        getIsDataConfigured().set(false);
        return true;
    }

    public void setSclPin(String value) {
    }

    public void setSdaPin(String value) {
    }
}
