// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

/** Keeps functions off the pins while its module's mode does not use them. */
public interface IFunctionHider {

    boolean isHidden(Function function);

    /** The key whose value is the mode; its owner is the hider's module. */
    com.microchip.mcc.core.tokenManager.ITokenKey getModeKey();
}
