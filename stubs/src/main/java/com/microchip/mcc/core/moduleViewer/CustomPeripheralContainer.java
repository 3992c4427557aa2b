// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.moduleViewer;

/** Frame of a module's screen; its resources (help and web icons under /resources) are the host's. */
public final class CustomPeripheralContainer {

    private CustomPeripheralContainer() {
    }
}
