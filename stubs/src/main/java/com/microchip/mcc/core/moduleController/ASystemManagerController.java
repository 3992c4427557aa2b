// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.moduleController;

/** Base of the System Manager's controller (clock, configuration bits). */
public abstract class ASystemManagerController extends BasePeripheralController {
}
