/*
 * Builds the template model for RTCC code generation and lists the C source and header files to
 * produce. Callers fill one shared map through addItem, addInitializers and addMetaData. addModel
 * then copies the whole map into the model the base generator has built. Both output file names
 * come from the module name in lower case.
 */
package com.microchip.mcc.mcu8.modules.rtcc_8bit;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class RTCCGenerator extends BaseGenerator {

	/**
	 * A later put under the same key replaces the earlier value, so the order of the add calls
	 * decides which value reaches the templates.
	 */
	private final Map<String, Object> mProperties = new HashMap<String, Object>();

	public void addItem(final String item, final Object value) {
		mProperties.put(item, value);
	}

	public Collection<IGeneratable> getItems() {
		List<IGeneratable> listGeneratables = new ArrayList<>();
		// A module named RTCC yields rtcc.c here and rtcc.h below.
		listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "rtcc.c.ftl", "",
				getModule().getName().toLowerCase() + ".c"));
		listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "rtcc.h.ftl", "",
				getModule().getName().toLowerCase() + ".h"));
		return listGeneratables;
	}

	private IModule getModule() {
		return super.module;
	}

	public void addInitializers(String[] initFunctions) {
		mProperties.put("initializers", initFunctions);
	}

	/**
	 * Adds the driver properties and the module and device names to the model
	 */
	public void addMetaData() {
		Properties prop = new Properties();
		InputStream inputStream;
		String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
		try {
			inputStream = getClass().getClassLoader().getResourceAsStream(propFile);
			if (inputStream != null) {
				prop.load(inputStream);
				inputStream.close();
			} else {
				BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
			}
		} catch (Exception ex) {
			BaseLoggingService.Log.Error(this, "unable to load prop file " + ex.getMessage());
		}
		// If the resource is missing or loading fails, the error is only logged. prop then stays
		// empty, no driver keys are added, and the names below are still stored.
		Enumeration<?> e = prop.propertyNames();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			mProperties.put(key, prop.getProperty(key));
		}
		DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
		// These three keys are put after the file's entries, so they replace any property of the
		// same name.
		mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
		mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
		mProperties.put("selectedDevice", device.getName());
		
	}

	@Override
	protected void addModel(Map<String, Object> properties) {
		super.addModel(properties);
		// putAll runs after the base model is built, so entries in mProperties override base
		// entries with the same key.
		properties.putAll(mProperties);
	}

}
