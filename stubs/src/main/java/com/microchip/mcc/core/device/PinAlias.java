// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.device;

import java.util.ArrayList;
import java.util.List;

/** A function of a pin (or of a remap list): its name, the modules it belongs to and its direction. */
public class PinAlias {

    private final String alias;
    private final String[] modules;
    private final String direction;
    private final String value;
    private final String remapTo;
    private final List<PinPpsSupport> ppsSupport = new ArrayList<>();

    public PinAlias(String alias, String[] modules, String direction, String value, String remapTo) {
        this.alias = alias;
        this.modules = modules;
        this.direction = direction == null ? "" : direction;
        this.value = value == null ? "" : value;
        this.remapTo = remapTo;
    }

    public String getAlias() {
        return alias;
    }

    public String[] getModules() {
        return modules;
    }

    public String getDirection() {
        return direction;
    }

    public String getValue() {
        return value;
    }

    public String getRemapTo() {
        return remapTo;
    }

    public List<PinPpsSupport> getPpsSupport() {
        return ppsSupport;
    }
}
