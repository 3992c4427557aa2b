/*
 * Declares a hidden "System Arbiter" submodule whose settings are handled by SAController.
 */
package com.microchip.mcc.mcu8.systemManager.arbiter;

import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.ManagerSubmodule;

import java.util.Arrays;

@MCCIconPath(resourcePath = "dma.png")
public class SystemArbiter extends ManagerSubmodule {

    public SystemArbiter() {
        this.group = "System Arbiter";
        this.controllerClass = SAController.class;
        this.isVisible = false;
        // Adds one supported entry: key dma_8bit with the single version "v1".
        this.supportedMap.put("dma_8bit", Arrays.asList(new String[] {"v1"}));
    }

}
