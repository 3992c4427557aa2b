/*
 * Lists the USB host stack files to generate into /usb and extends the template model with the
 * device name and the controller's priority. getItems reads the current project's device to choose
 * one hardware header, so a project with a device must be open when it runs.
 */
package com.microchip.mcc.modules.mcu16.MLAUSBHost;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The host stack files; the model adds the device and the host's interrupt priority to the keys.
 */
public class MLAUSBHostGenerator extends BaseGenerator {

	private final MLAUSBHostController controller;

	public MLAUSBHostGenerator(MLAUSBHostController controller) {
		this.controller = controller;
	}

	@Override
	public Collection<IGeneratable> getItems() {
		// Read on each call, so the file list follows the device chosen at that time.
		DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
		List<IGeneratable> files = new ArrayList<>();
		files.add(new BaseGenerationFile(this, "usb.h.ftl", "/usb", "usb.h"));
		files.add(new BaseGenerationFile(this, "usb_ch9.h.ftl", "/usb", "usb_ch9.h"));
		files.add(new BaseGenerationFile(this, "usb_common.h.ftl", "/usb", "usb_common.h"));
		files.add(new BaseGenerationFile(this, "usb_host.h.ftl", "/usb", "usb_host.h"));
		files.add(new BaseGenerationFile(this, "usb_host_config.h.ftl", "/usb", "usb_host_config.h"));
		files.add(new BaseGenerationFile(this, "usb_host.c.ftl", "/usb", "usb_host.c"));
		files.add(new BaseGenerationFile(this, "usb_host_events.c.ftl", "/usb", "usb_host_events.c"));
		// A dsPIC33 device gets the dspic33e header and every other device the pic24f one, so
		// eight files are listed either way.
		if (device.isDsPIC33()) {
			files.add(new BaseGenerationFile(this, "usb_hal_dspic33e.h.ftl", "/usb", "usb_hal_dspic33e.h"));
		} else {
			files.add(new BaseGenerationFile(this, "usb_hal_pic24f.h.ftl", "/usb", "usb_hal_pic24f.h"));
		}
		return files;
	}

	@Override
	protected void addModel(Map<String, Object> properties) {
		// The base model goes in first, so the two keys put below replace any value it stored
		// under the same names.
		super.addModel(properties);
		properties.put("selectedDevice", ServiceFactory.getProjectService().getProject().getDeviceName());
		properties.put("priority", controller.getPriority());
	}
}
