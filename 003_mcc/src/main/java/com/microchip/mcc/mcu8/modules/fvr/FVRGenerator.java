/*
 * Collects template properties for the FVR code templates in one map. Callers add items,
 * addMetaData adds the module name in both cases, the device name and every entry of a bundled
 * properties file, and addModel merges them all into the base generator's model. getItems produces
 * a .c and a .h file from the fvr templates, named after the lower-cased module name. setModule
 * must be called before addMetaData or getItems, because both read the module name.
 */
package com.microchip.mcc.mcu8.modules.fvr;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.BaseLoggingService;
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

public class FVRGenerator extends BaseGenerator {
	/**
	 * Keys are unique, so a later addItem with the same key replaces the earlier value.
	 */
	private final Map<String, Object> mProperties = new HashMap<String, Object>();

	public void addItem(String item, Object value) {
		mProperties.put(item, value);
	}

	public Collection<IGeneratable> getItems() {

		List<IGeneratable> listGenerateables = new ArrayList<IGeneratable>();
		listGenerateables.add(new BaseGenerationFile(this, "fvr.c.ftl", "",getModule().getName().toLowerCase() + ".c"));
		listGenerateables.add(new BaseGenerationFile(this, "fvr.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
		return listGenerateables;
	}

	private IModule getModule() {
		return this.module;
	}

	@Override
	public void setModule(IModule module) {
		super.setModule(module);
	}

	public void addInitializers(String[] initFunctions) {
		mProperties.put("initializers", initFunctions);
	}
	
	public void addMetaData() {
		DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().
				getDevice().get();
		mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
		mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
		mProperties.put("selectedDevice", device.getName());

		// Runs last, so a key in the properties file replaces a same-named entry set above.
		setMetaDataFromPropertyFile();
	}
	
	private void setMetaDataFromPropertyFile() {
		try (InputStream inputStream = this.getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
			// A missing resource adds nothing. An IOException is logged and leaves whatever
			// entries were already copied.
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
			BaseLoggingService.Log.Error(this.getClass(), e.getMessage());
		}

	}

	@Override
	protected void addModel(Map<String, Object> properties) {
		super.addModel(properties);
		// Runs after the base model is built, so these entries replace any base entries with the
		// same key.
		properties.putAll(mProperties);
	}
}
