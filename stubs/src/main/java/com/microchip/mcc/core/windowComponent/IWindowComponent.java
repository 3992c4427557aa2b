// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.windowComponent;

/** A window of the host that shows a scene. */
public interface IWindowComponent {

    enum WindowLocation {
        MODULE_VIEW, EDITOR, OUTPUT
    }

    void open();

    void activate();

    void close();
}
