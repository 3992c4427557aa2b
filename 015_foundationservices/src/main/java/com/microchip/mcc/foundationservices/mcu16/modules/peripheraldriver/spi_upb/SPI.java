/*
 * Peripheral module for SPI that declares support for spi_i2s_upb version v1 under the SPI group.
 * On init, it picks its controller class according to whether the device's Pin Manager lists this
 * module as remappable. If it is listed, the PPS controller is used; otherwise the non-PPS
 * controller is used. The viewer is always SPIViewer, and the register view is reported as not
 * shown.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi_upb;

import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;

import java.util.Arrays;
import java.util.List;

@MCCIconPath(resourcePath="spi.png")
public class SPI extends PeripheralModule {

    public SPI() {
        group = "SPI";
        supportedMap.put("spi_i2s_upb",Arrays.asList("v1"));
    }

    @Override
    public void init(DeviceDescription d, PeripheralModuleDescription m) {
        super.init(d,m);
        viewerClass = SPIViewer.class;
        // The lookup runs after super.init so the base module is set up first. A null result means
        // this module has no remappable pins on the device.
        if (getRemapModule(d,m) == null) {
            controllerClass = SPIControllerNonPPS.class;
        }else {
            controllerClass = SPIControllerPPS.class;
        }
    }

    public boolean showRegisterView() {
        return false;
    }
    /**
     * Returns the Pin Manager remap module name matching this module, or null if none
     * @return String
     */
    private String getRemapModule(DeviceDescription d, PeripheralModuleDescription m) {
        // Searches only additional properties named exactly "remap". It returns on the first pin
        // alias whose module list contains this module's name, compared exactly and
        // case-sensitively.
        List<AdditionalProperties> additionalProperties = d.getManager("Pin Manager").getAdditionalProperties();
        for (AdditionalProperties property : additionalProperties) {
            if (property.getName().equals("remap")) {
                List<PinAlias> pinalias = property.getPinAlias();
                for (PinAlias pinalia : pinalias) {
                    String[] mods = pinalia.getModules();
                    for (String mod : mods) {
                        if (mod.equals(m.getName())) {
                            return mod;
                        }

                    }
                }
            }
        }
        return null;
    }
}
