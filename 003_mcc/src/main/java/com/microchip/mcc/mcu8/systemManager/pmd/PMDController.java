/*
 * Controller for the PMD submodule, which contributes nothing to code generation because its
 * generatable list is always empty.
 */
package com.microchip.mcc.mcu8.systemManager.pmd;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BasePeripheralController;

import java.util.Collection;
import java.util.Collections;

public class PMDController extends BasePeripheralController {

	@Override
	public Collection<IGeneratable> getGeneratableItems() {
		return Collections.emptyList();
	}
	
}
