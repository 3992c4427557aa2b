// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.moduleViewer;

/** A validator that can also order two values it accepts. */
public interface IValidatorComparator extends IValidator {
}
