/*
 * Describes the SPI peripheral for devices whose spi_pb module is version v2 and chooses its
 * controller when init runs. init first runs the base setup, then sets SPIViewer as the viewer. It
 * picks SPIControllerPPS when the device's Pin Manager lists this module under a remap property,
 * and SPIControllerNonPPS otherwise. The register view is hidden.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi_pb;

import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;

import java.util.Arrays;

@MCCIconPath(resourcePath = "spi.png")
public class SPI extends PeripheralModule {

    public SPI() {
        this.group = "SPI";
        // Only one supported version, v2, is listed for the spi_pb module type.
        this.supportedMap.put("spi_pb", Arrays.asList("v2"));
    }

    @Override
    public void init(DeviceDescription device, PeripheralModuleDescription moduleDescription) {
        super.init(device, moduleDescription);
        this.viewerClass = SPIViewer.class;
  
        // A null result means no remap pin alias names this module, so the non-PPS controller is
        // chosen.
        if(getRemapModule(device, moduleDescription) == null)
            this.controllerClass = SPIControllerNonPPS.class;
        else
            this.controllerClass = SPIControllerPPS.class;
    }

    @Override
    public boolean showRegisterView() {
        return false;
    }
    
    /**
     * This method returns the SPI module name if the Pin Manager lists it
     * as remappable, otherwise null.
     * @param d PIC device description.
     * @param m SPI module description.
     * @return String module SPI module.
     */
    private String getRemapModule(DeviceDescription d, PeripheralModuleDescription m) {

        // Only properties named remap are checked, and the first pin alias listing a module equal
        // to this module's name ends the search.
        for (AdditionalProperties property : d.getManager("Pin Manager").getAdditionalProperties()) {

            if (property.getName().equals("remap")) {

                for (PinAlias pinalias : property.getPinAlias()) {
                    for (String mod : pinalias.getModules()) {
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
