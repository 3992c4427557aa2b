/*
 * Registers the ADC peripheral module: its group, the supported peripheral names with their
 * versions, and the controller and viewer classes built for it. supports() additionally rejects
 * devices by name.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.adc;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;

import java.util.Arrays;

@MCCIconPath(resourcePath="adc.png")
public class ADC extends PeripheralModule {

    public ADC() {
        this.group = "ADC";
        // Keys are peripheral names and values the version strings accepted for each, e.g.
        // adc_1012 in v2, v3 or v4.
        supportedMap.put("adc_sib_upb", Arrays.asList("v1"));
        supportedMap.put("adc_1012", Arrays.asList("v2", "v3", "v4"));
        this.controllerClass = ADCController.class;
        this.viewerClass = ADCViewer.class;               
    }
    
     /**
      * Does not call the base check or read supportedMap. Any name without "EP" or "EV" is
      * accepted. The non-short-circuit | evaluates both contains calls but gives the same result
      * as ||.
      */
     @Override 
    public boolean supports(DeviceDescription d) {
        // Devices whose name contains "EP" or "EV" are not supported
        if (d.getName().contains("EP") | d.getName().contains("EV"))
            return false;
        return true;
    }
}
