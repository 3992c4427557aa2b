/*
 * Extends the core legacy adaptor so the generation model carries this library's compiler, device
 * family, tool and product version. After the base class builds the model, addModel rewrites
 * entries of its "pcgConfiguration" map according to the project device.
 */
package com.microchip.mcc.foundationservices.mcu16.generation;

import com.microchip.mcc.core.generation.LegacyPeripheralAdaptor;
import com.microchip.mcc.core.moduleController.BasePeripheralController;

import java.util.Map;

public class Mcu16LegacyPeripheralAdaptor extends LegacyPeripheralAdaptor {

    public Mcu16LegacyPeripheralAdaptor(BasePeripheralController controller) {
        super(controller);    
    }
    
    @Override
    public void addModel(Map<String,Object> properties) {
        // Runs first so the replacements below act on the map the base has filled; Map.replace
        // changes only keys that are already present and adds none.
        super.addModel(properties);
        // adjust the compiler version
        Map<String,Object> pcgconfiguration = (Map<String, Object>) properties.get("pcgConfiguration");
        
       // PIC24 and dsPIC devices get the same XC16 and "mcu16" values. A device matching none of
       // the three branches keeps whatever compiler and family the base set.
       if (device.get().isPIC24()) {
            pcgconfiguration.replace("compiler",LibraryVersions.XC16_VERSION);
            pcgconfiguration.replace("deviceFamily","mcu16");
        } else if (device.get().isDsPIC30() || device.get().isDsPIC33()) {
            pcgconfiguration.replace("compiler",LibraryVersions.XC16_VERSION);
            pcgconfiguration.replace("deviceFamily","mcu16");
        } else if (device.get().isPIC32MM() || device.get().isPIC32MX() || device.get().isPIC32MZ()) {
            // The three PIC32 families share XC32 and "mcu32".
            pcgconfiguration.replace("compiler", LibraryVersions.XC32_VERSION);
            pcgconfiguration.replace("deviceFamily","mcu32");
        }
        
        // replace MCC's version with library version for the component
        pcgconfiguration.replace("tool",LibraryVersions.MPLABX_VERSION);
        // Unlike the branches above, this and the tool label apply to every device.
        pcgconfiguration.replace("productVersion", LibraryVersions.LIBRARY_NAME+" : " + LibraryVersions.LIBRARY_VERSION);
    }
}
