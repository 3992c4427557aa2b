// Stand-in for the 16-bit peripheral library's ADC driver (outside this project): written from the potentiometer's requests in this project.
package com.microchip.mcc.standin.peripherals;

import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.module.PeripheralModule;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

/**
 * The high-speed 12-bit ADC of the dual-core dsPIC33CH (a description of type adc_pc_ctrl_upb,
 * group "ADC"): the host offers it for such a description. Its driver (adc1.c, adc1.h) writes its
 * registers, powers its shared core, and converts a channel (its ANn functions of the device data)
 * on request: GetConversion, IsConversionComplete. The potentiometer asks it through
 * {@link AdcRequests}.
 */
public class AdcDriver extends PeripheralModule<Object> {

    public AdcDriver() {
        supportedMap.put("adc_pc_ctrl_upb", Arrays.asList("v1"));
        controllerClass = Controller.class;
    }

    /** Its keys are those of its description; "channels" are the numbers of its ANn functions. */
    public static class Controller extends DriverController {

        public Controller() {
            super("adc");
        }

        @Override
        protected void addModel(Map<String, Object> properties) {
            TreeSet<Integer> channels = new TreeSet<>();
            for (Pin pin : getModule().getDevice().getPins()) {
                for (PinAlias alias : pin.getPinAlias()) {
                    if (Arrays.asList(alias.getModules()).contains(getModule().getName()) && alias.getAlias().matches("AN\\d+")) {
                        channels.add(Integer.valueOf(alias.getAlias().substring(2)));
                    }
                }
            }
            properties.put("channels", channels);
        }
    }
}
