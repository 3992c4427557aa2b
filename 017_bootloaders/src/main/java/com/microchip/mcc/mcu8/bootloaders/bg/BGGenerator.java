/*
 * Produces the bootloader source files for the project's device and supplies them with the
 * collected settings. Callers store template values with addItem or addItems. addModel later
 * copies those values on top of the base model. getItems reads the device name each time it is
 * called and picks a template set from it: three files for PIC10/12/16, three for PIC18, two for
 * ATtiny/ATmega/AVR128, and none for any other device.
 */
package com.microchip.mcc.mcu8.bootloaders.bg;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BGGenerator extends BaseGenerator {


	/**
	 * Stores settings gathered before generation, keyed by template variable name. A later put
	 * with the same key replaces the earlier value.
	 */
	private final Map<String, Object> properties = new HashMap<>();
	
	public void addItems(Map<String, ?> properties) {
		this.properties.putAll(properties);
	}
	
	public void addItem(String item, String value) {
		properties.put(item, value);
	}
	
	@Override
	public Collection<IGeneratable> getItems() {
		final List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
		String device = ServiceFactory.getProjectService().getProject().getDeviceName();

		// The checks run in order and the first matching family wins. A device name that matches
		// no family leaves the list empty, so no files are generated.
		if (device.contains("PIC10") || 
				device.contains("PIC12") ||
				device.contains("PIC16")){
			//PIC16F1 specific code
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "resources/pic16f1_bootload_template.c.ftl","", "pic16f1_bootload.c"));
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "resources/pic16f1_bootload_template.h.ftl","", "bootload.h"));
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "resources/pic16f1_uart_template.c.ftl","", "pic16f1_uart.c"));
		} else if (device.contains("PIC18")){
			//PIC18 specific code
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "resources/pic18f_bootload_template.c.ftl","", "pic18f_bootload.c"));
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "resources/pic18f_bootload_template.h.ftl","", "bootload.h"));
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "resources/pic18f_uart_template.c.ftl","", "pic18f_uart.c"));
		} else if (device.contains("ATtiny") || 
			device.contains("ATmega") ||
			device.contains("AVR128")){
			//AVR specific code
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "resources/BL_AVR.c.ftl","", "BL_AVR.c"));
			// This header is the only file given the "/include/" argument; every other file passes
			// an empty string in that position.
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "resources/BL_AVR.h.ftl","/include/", "BL_AVR.h"));
		} 
		
		return listOfFilesToGenerate;
	}

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
		// Runs after the base model is filled, so a stored setting replaces any base entry with
		// the same key.
		properties.putAll(this.properties);
    }
	
}
