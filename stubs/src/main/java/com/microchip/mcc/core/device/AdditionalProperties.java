// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.device;

import java.util.ArrayList;
import java.util.List;

/** A named list of pin functions that a manager carries, such as the "remap" list of the Pin Manager. */
public class AdditionalProperties {

    private final String name;
    private final List<PinAlias> pinAlias = new ArrayList<>();

    public AdditionalProperties(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<PinAlias> getPinAlias() {
        return pinAlias;
    }
}
