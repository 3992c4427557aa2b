/*
 * Generates the C source and header for an op-amp module from two templates and supplies the
 * template model. Callers put values into one shared map through addItem, addInitializers and
 * addMetaData, and addModel later copies that map into the model the base generator passes to the
 * templates. Because it is a single map, a later put for a key replaces an earlier one. So values
 * must be added before addModel runs, or the templates will not see them.
 */
package com.microchip.mcc.mcu8.modules.opa;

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

public class OPAGenerator extends BaseGenerator {
	
	/**
	 * Values collected for the template model. addModel copies them, so keys here are the names
	 * the templates can use.
	 */
	private final Map<String, Object> mProperties = new HashMap<String, Object>();
	
	public void addItem(String item, Object value) {
		mProperties.put(item, value);
	}
	
	public Collection<IGeneratable> getItems() {
		List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
		// Output file names come from the module's lowercased name, so a module named "OPA1"
		// yields "opa1.c" and "opa1.h".
		listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "opa_v2.c.ftl", "", getModule().getName().toLowerCase()+".c"));
		listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "opa_v2.h.ftl", "", getModule().getName().toLowerCase()+".h"));
		return listGeneratables;
	}

	private IModule getModule(){
		return this.module;
	}

	public void addInitializers(String[] initFunctions) {
		mProperties.put("initializers",  initFunctions);
	}

	/**
	 * The device is read through an Optional get, so a project with no device selected throws
	 * here. The property file is loaded last, so any key it shares with the three entries above
	 * overwrites them.
	 */
	public void addMetaData() {
		DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
		mProperties.put("moduleNameLowerCase", this.getModule().getName().toLowerCase());
		mProperties.put("moduleNameUpperCase", this.getModule().getName().toUpperCase());
		mProperties.put("selectedDevice", device.getName());
		setMetaDataFromPropertyFile();
	}
	
	
	private void setMetaDataFromPropertyFile() {
		// A missing resource gives a null stream and is skipped, and a read failure is swallowed.
		// In either case the model keeps only the entries already added.
		try (InputStream inputStream = this.getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
			if (inputStream != null) {
			Properties props = new Properties();
			props.load(inputStream);
			Enumeration<?> e = props.propertyNames();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				// Every property is stored as a String, whatever it looks like in the file.
				mProperties.put(key, props.getProperty(key));
			}
			}
		} catch (IOException e) {}
	}
	
	@Override
	protected void addModel(Map<String, Object> properties) {
		super.addModel(properties);
		
		// Copied after the base model is built, so any same-named key from the base class is
		// replaced by this generator's value.
		properties.putAll(mProperties);
	}
}
