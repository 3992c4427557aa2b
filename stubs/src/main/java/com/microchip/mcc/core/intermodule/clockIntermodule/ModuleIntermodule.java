// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.intermodule.clockIntermodule;

/** Follows a key that another module publishes about itself (its hardware, reference, frequency...). */
public class ModuleIntermodule extends ClockIntermodule {

    public ModuleIntermodule(IClockTarget target) {
        super(target);
    }

    /** Follows the topic as published by the named module; a null topic stops following. */
    public void setModuleSource(String topic, String moduleName) {
        setClockSource(topic, moduleName);
    }
}
