// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.device;

/** A pin that a remappable function can be placed on. */
public class PinPpsSupport {

    private final String pps;

    public PinPpsSupport(String pps) {
        this.pps = pps;
    }

    public String getPps() {
        return pps;
    }
}
