/*
 * Declares the internal oscillator submodule: the constructor sets its display group, its viewer
 * and controller classes, and fills the inherited supportedMap with lists of version labels under
 * four keys.
 */
package com.microchip.mcc.mcu8.systemManager.osc;

import com.microchip.mcc.core.module.ManagerSubmodule;

import java.util.Arrays;

/*
 * Implement Internal Oscillator submodule
 *
 */
public class Osc extends ManagerSubmodule {
    public Osc() {
        group = "Internal Oscillator";
        viewerClass = OscViewer.class;
        // Each put replaces any list already stored under that key in the inherited map.
        supportedMap.put("osc",
                    Arrays.<String> asList(new String[] { "v1", "v0", "v2", "v4", "v5" }));
        supportedMap.put("osc_clk",
                    Arrays.<String> asList(new String[] { "v1", "v4", "v2", "v5", "v6" }));
        supportedMap.put("osc_int16m",
                    Arrays.<String> asList(new String[] { "v5"}));
        supportedMap.put("clk_sib_8bit",
                    Arrays.<String> asList(new String[] { "v10"}));        
        controllerClass = OscController.class;
    }
}
