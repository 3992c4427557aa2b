/*
 * Keeps the peripheral token manager given to its constructor, and offers a static lookup of the
 * DMA module names in the current project.
 */
package com.microchip.mcc.mcu8.dmaManager.helper;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DMADataModelInitializer {
	PeripheralTokenManager tokenManager = null;

	public DMADataModelInitializer(PeripheralTokenManager tokenManager) {
		this.tokenManager = tokenManager;
	}

	/**
	 * Returns the names of all DMA modules (Ex:DMA1/DMA2/DMA3) known to the
	 * current project.
	 * 
	 * @return sorted set of DMA module names
	 */
	public static Set<String> getDMAAllInstance() {
		// The module service groups modules by name, and every module in every group is checked.
		Map<String, Set<IModule>> allModule = ServiceFactory.getProjectService().getProject().getModuleService()
				.getModuleNameMap();
		// A TreeSet keeps the names sorted and drops duplicates.
		Set<String> dmaModuleList = new TreeSet<String>();

		for (String module : allModule.keySet()) {
			Set<IModule> iModules = allModule.get(module);
			for (IModule iModule : iModules) {
				// This is a case-sensitive substring match, so any module whose name contains
				// "DMA" anywhere is counted. Names are trimmed first, so "DMA1 " and "DMA1"
				// collapse into one entry.
				if (iModule.getName().contains("DMA")) {
					dmaModuleList.add(iModule.getName().trim());
				}

			}
		}
		return dmaModuleList;

	}

}
