/*
 * Collects named values for the interrupt manager templates and chooses which templates produce
 * interrupt_manager.c and interrupt_manager.h. Callers set flags with usesIPEN and usesMVECEN, add
 * values with addItem and addMetaData, then call getItems. When rendering, addModel merges the
 * collected map into the base model.
 */
package com.microchip.mcc.mcu8.interruptManager;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.service.ServiceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class InterruptGenerator extends BaseGenerator {
	/**
	 * Template values keyed by name; a later put with the same key replaces the earlier value.
	 */
	private final Map<String, Object> mProperties;

	private boolean usesIPEN = false;
	private boolean usesMVECEN = false;

	public InterruptGenerator() {
		mProperties = new HashMap<>();
	}

	public void usesIPEN(boolean value) {
		usesIPEN = value;
	}

	public void usesMVECEN(boolean value) {
		usesMVECEN = value;
	}

	public void addItem(String item, Object value) {

		DeviceDescription device = ((DeviceDescription)( ServiceFactory.getProjectService().getProject().getDevice().get()));

		mProperties.put(item, value);
		// The device name is stored again on every addItem call, so "selectedDevice" is present
		// after any item is added.
		mProperties.put("selectedDevice", device.getName());

	}

	public Collection<IGeneratable> getItems() {
		List<IGeneratable> listGeneratables = new ArrayList<>();
		String templateSourceForCFile = "interrupt_manager_PIC16.c.ftl";
		String templateSourceForHFile = "interrupt_manager_PIC16.h.ftl";

		// The default is the PIC16 pair. IPEN switches to the PIC18 pair, and MVECEN, checked
		// last, replaces the C template with the IVT one while keeping the PIC18 header.
		if (usesIPEN) {
			templateSourceForCFile = "interrupt_manager_PIC18.c.ftl";
			templateSourceForHFile = "interrupt_manager_PIC18.h.ftl";
		}

		if(usesMVECEN) {
			templateSourceForCFile = "interrupt_manager_PIC18_IVT.c.ftl";
			templateSourceForHFile = "interrupt_manager_PIC18.h.ftl";	
		}
		listGeneratables.add(new BaseGenerationFile(this, templateSourceForCFile,  "", "interrupt_manager.c"));
		listGeneratables.add(new BaseGenerationFile(this, templateSourceForHFile,  "", "interrupt_manager.h"));

		return listGeneratables;
	}

	public void addMetaData() {
		setMetaDataFromPropertyFile();
	}

	@Override
	protected void addModel(Map<String, Object> properties) {

		super.addModel(properties);
		// Added after the base model, so collected values replace base entries that have the same
		// key.
		properties.putAll(mProperties);

	}

	private void setMetaDataFromPropertyFile() {
		try (InputStream inputStream = getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
			// A missing properties resource adds nothing. A read error is printed, and any entries
			// already copied stay.
			if (inputStream != null) {
				Properties props = new Properties();
				props.load(inputStream);
				Enumeration<?> e = props.propertyNames();
				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();
					mProperties.put(key, props.getProperty(key));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
