// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

/**
 * State of a function on one of its pins: AVAILABLE (it may go there), SELECTED (its key places it
 * there), LINKED (the device fixes it there), SELECTED_LOCKED_OUT (placed there beside a function
 * of another module).
 */
public enum SelectionState {
    AVAILABLE, SELECTED, LINKED, SELECTED_LOCKED_OUT
}
