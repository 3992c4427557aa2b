/*
 * Generates the PWM driver's .c and .h files from FreeMarker templates. A map of extra model
 * properties is built up from the device name (set in the constructor), the module name (set in
 * addMetaData), any addItem calls and the keys of DriverProperties.properties. addModel merges
 * that map into the template model.
 */
package com.microchip.mcc.mcu8.modules.pwm;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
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

public class PWMGenerator extends BaseGenerator {
	/**
	 * Extra template values; they are merged after the base model, so they override keys of the
	 * same name.
	 */
	private final Map<String, Object> mProperties = new HashMap<String, Object>();

	/**
	 * The device name is captured once, when the generator is constructed, from the current
	 * project.
	 */
	public PWMGenerator() {
		DeviceDescription  device = ServiceFactory.getProjectService().getProject().getDevice().get();
		mProperties.put("selectedDevice", device.getName());

	}

	@Override
	public void setModule(IModule module) {
		super.setModule(module);
	}

	@Override
	protected void addModel(Map<String, Object> properties) {
		super.addModel(properties);
		// putAll runs after super.addModel, so an entry such as selectedDevice replaces any value
		// the base put under that key.
		properties.putAll(mProperties);
	}

	public void addItem(String item, Object value)
	{
		this.mProperties.put(item, value);
	}
	
	//this method returns Generational objects corresponding to the
	//header and source files associated with the PWM module to generate
	public Collection<IGeneratable> getItems() {
		final List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();

		listGeneratables
				.add(new BaseGenerationFile(this, "pwm.c.ftl", "", 
						module.getName().toLowerCase() + ".c"));
		listGeneratables
				.add(new BaseGenerationFile(this, "pwm.h.ftl", "", 
						module.getName().toLowerCase() + ".h"));

		return listGeneratables;
	}

	/**
	 * The module names are put before the property file is read, so a file key named
	 * moduleNameUpperCase or moduleNameLowerCase would overwrite them.
	 */
	public void addMetaData() {
		mProperties.put("moduleNameUpperCase", module.getName().toUpperCase());
		mProperties.put("moduleNameLowerCase", module.getName().toLowerCase());

		this.setMetaDataFromPropertyFile();

	}

	private void setMetaDataFromPropertyFile() {
		try (final InputStream inputStream = getClass().getResourceAsStream(
					"/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
			// If the resource is missing, the step is skipped without an error.
			if (inputStream != null) {
				final Properties props = new Properties();
				props.load(inputStream);
				final Enumeration<?> e = props.propertyNames();
				while (e.hasMoreElements()) {
					final String key = (String) e.nextElement();
					mProperties.put(key, props.getProperty(key));
				}
			}
		} catch (final IOException e) {
			// The IOException is printed and not rethrown, so addMetaData still returns normally.
			e.printStackTrace();
		}
	}
}
