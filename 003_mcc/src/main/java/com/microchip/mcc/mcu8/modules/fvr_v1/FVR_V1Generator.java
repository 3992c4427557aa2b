/*
 * Builds the model for the FVR C source and header templates. Callers fill a private map through
 * addItem, addInitializers and addMetaData, and addModel later copies that map over the base
 * generator's entries, so a key set here replaces a base key of the same name. getItems and
 * addMetaData both read the module name, so the module must be set before either is called.
 * addMetaData reads the driver property file last, so a file key named moduleNameLowerCase,
 * moduleNameUpperCase or selectedDevice overwrites the value set just before it.
 */
package com.microchip.mcc.mcu8.modules.fvr_v1;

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

public class FVR_V1Generator extends BaseGenerator {

	/**
	 * Keys are unique, so a repeated addItem with the same key keeps only the last value.
	 */
	private final Map<String, Object> mProperties = new HashMap<String, Object>();

	public void addItem(String item, Object value) {
		this.mProperties.put(item, value);
	}

	public Collection<IGeneratable> getItems() {
		List<IGeneratable> listGenerable = new ArrayList<IGeneratable>();

		// With a module named FVR this yields fvr.c here and fvr.h on the next line.
		listGenerable.add(new BaseGenerationFile(this, "fvr.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
		listGenerable.add(new BaseGenerationFile(this, "fvr.h.ftl", "", getModule().getName().toLowerCase() + ".h"));

		return listGenerable;
	}

	private IModule getModule() {
		return module;
	}

	@Override
	public void setModule(IModule module) {
		super.setModule(module);
	}

	public void addInitializers(String[] initFunctions) {
		mProperties.put("initializers", initFunctions);
	}

	public void addMetaData() {
		DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
		mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
		mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
		mProperties.put("selectedDevice", device.getName());
		setMetaDataFromPropertyFile();
	}

	private void setMetaDataFromPropertyFile() {
		// The leading slash makes the path absolute on the classpath, and try-with-resources
		// closes the stream. A missing resource (null) adds nothing and logs nothing.
		try (InputStream inputStream = getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
			if (inputStream != null) {
				Properties props = new Properties();
				props.load(inputStream);
				Enumeration<?> e = props.propertyNames();
				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();
					this.mProperties.put(key, props.getProperty(key));
				}
			}
		} catch (IOException e) {
			BaseLoggingService.Log.Error(getClass(), e.getMessage());
		}
	}

	@Override
	protected void addModel(Map<String, Object> properties) {
		// The base entries go in first, so the putAll below overrides any of them that share a
		// key.
		super.addModel(properties);
		properties.putAll(mProperties);
	}
}
