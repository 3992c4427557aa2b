/*
 * Registers the DMA manager module. The constructor fills the inherited group, controller and
 * viewer class fields. getSupportLevel reads the name of the current project's device and asks
 * DeviceSupport for the support level of this module, looked up by the module's own name.
 */
package com.microchip.mcc.mcu8.dmaManager;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;
import com.microchip.mcc.mcu8.dmaManager.view.DMAViewer;

/**
 * The Class DMA.
 */
@MCCIconPath(resourcePath = "assets/dma.png")
public class DMA extends ManagerModule
{

	/**
	 * Instantiates a new DMA.
	 */
	public DMA() {
		this.group = "DMA Manager";
		this.controllerClass = DMAController.class;
		this.viewerClass = DMAViewer.class;
	}

	@Override
	public int getSupportLevel()
	{
		String deviceName= ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
		return DeviceSupport.getSupportLevel(deviceName,getName());
	}
}
