/*
 * Adds nothing to BaseSoftwareController; ModuleService uses it as its controller class.
 */
package com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleservice;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;

public class ModuleController extends BaseSoftwareController {

}
