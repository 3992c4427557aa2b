// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

/**
 * What a module publishes under the topic "custom pin names": the name a pin takes when one of
 * the module's functions is placed on it (null for none).
 */
public interface ICustomPinNames {

    String getCustomName(Function function, Pin pin);
}
