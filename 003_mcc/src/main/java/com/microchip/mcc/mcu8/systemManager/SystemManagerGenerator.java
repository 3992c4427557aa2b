/*
 * Builds the data model and picks the template files for the system module's generated sources.
 * The controller calls setModule, optionally setWdtOrwwdtPresence, then addMetaData and many
 * addItem calls before getItems, so all items are in mProperties before any file is built.
 * addModel merges these items into each model, and the generateMain custom key read through kh
 * decides whether main.c is produced.
 */
package com.microchip.mcc.mcu8.systemManager;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SystemManagerGenerator extends BaseGenerator {

	private final Map<String, Object> mProperties;
	/**
	 * Defaults to "WDT"; only "WWDT", ignoring case, switches mcc.c and mcc.h to the WWDT
	 * templates.
	 */
	private String wdtOrwwdtPresence = "WDT";
 	private KeyHelper kh;

	public void setWdtOrwwdtPresence(String wdtOrwwdtPresence) {
		this.wdtOrwwdtPresence = wdtOrwwdtPresence;
	}

	public SystemManagerGenerator() {
		mProperties = new HashMap<String, Object>();
		// Reads the token keys of the project's system manager controller, where the generateMain
		// custom key lives.
		kh = new KeyHelper(((ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get()).getTokenManager());
	}

	public void addItem(String item, Object value) {
		DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
		mProperties.put(item, value);
		// Each call also stores the device name, so selectedDevice is set once any item has been
		// added.
		mProperties.put("selectedDevice", device.getName());
	}

	public Collection<IGeneratable> getItems() {
		List<IGeneratable> listGeneratables = new ArrayList<>();
		String templateSourceForCFile = "mcc_template_MCU8.c.ftl" ;
		String templateSourceForHFile = "mcc_template_MCU8.h.ftl";

		if(wdtOrwwdtPresence.equalsIgnoreCase("WWDT"))
		{
			templateSourceForCFile = "mcc_template_MCU8_WWDT.c.ftl" ;
			templateSourceForHFile = "mcc_template_MCU8_WWDT.h.ftl";
		}

		listGeneratables.add(
				new BaseGenerationFile(this, templateSourceForCFile, "", "mcc.c"));
		listGeneratables.add(
				new BaseGenerationFile(this, templateSourceForHFile, "", "mcc.h"));
		listGeneratables.add(
				new BaseGenerationFile(this, "mcc_device_config.c.ftl", "", "device_config.c"));
		listGeneratables.add(
				new BaseGenerationFile(this, "mcc_device_config.h.ftl", "", "device_config.h"));
		// main.c is generated unless the value is exactly "disabled", and its path is "/../" where
		// the other four files use an empty one.
		if (!kh.cKeyValueFromTs("generateMain").equals("disabled")) {
		listGeneratables.add(
				new BaseGenerationFile(this, "mcc_main.c.ftl", "/../", "main.c"));
		}
		return listGeneratables;
	}

	public void addMetaData() {
		setMetaDataFromPropertyFile();
	}

	@Override
	protected void addModel(Map<String, Object> properties) {
		super.addModel(properties);
		// Collected items go in after the base model, so they replace base entries with the same
		// name.
		properties.putAll(mProperties);
	}

	private void setMetaDataFromPropertyFile() {
		try (InputStream inputStream = this.getClass()
					.getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
			// A missing resource adds nothing; a read error is printed and generation carries on
			// with whatever properties were already stored.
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
