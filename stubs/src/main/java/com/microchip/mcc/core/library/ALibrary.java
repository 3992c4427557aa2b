// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.library;

import java.util.ArrayList;
import java.util.Collection;

/** Base of a library that lists no devices of its own. */
public abstract class ALibrary implements ILibrary {

    @Override
    public Collection<String> getDevices() {
        return new ArrayList<>();
    }
}
