/*
 * Builds the model for the HLT C source and header templates. addItem, addInitializers and
 * addMetaData fill a private map, which addModel copies over the base generator's entries. Unlike
 * the FVR generator, addMetaData loads the driver property file first and adds the module names
 * and device name after it, so those three keys win over file keys of the same name. getItems and
 * addMetaData both read the module's name, so the module must be set before either is called.
 */
package com.microchip.mcc.mcu8.modules.hlt;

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

//HLT generator class
public class HLTGenerator extends BaseGenerator {

	/**
	 * Starts empty and changes only through setTemplateVersion; getItems reads it.
	 */
	private String templateVersion = "";
	private final Map<String, Object> mProperties = new HashMap<String, Object>();

	public void setTemplateVersion(String templateVersion) {
		this.templateVersion = templateVersion;
	}

	public void addItem(String item, Object value) {
		this.mProperties.put(item, value);
	}

	// generateble list of model element
	public Collection<IGeneratable> getItems() {
		List<IGeneratable> listGenerable = new ArrayList<IGeneratable>();
		// Version v2 and any other value, including a version never set, yield the same two files,
		// named from the lower-cased module name.
		switch(templateVersion) {
			case "v2":
				listGenerable.add(new BaseGenerationFile(this, "hlt.c.ftl", "", this.getModule().getName().toLowerCase() + ".c"));
				listGenerable.add(new BaseGenerationFile(this, "hlt.h.ftl", "", this.getModule().getName().toLowerCase() + ".h"));				
				break;
			default:
				listGenerable.add(new BaseGenerationFile(this, "hlt.c.ftl", "", this.getModule().getName().toLowerCase() + ".c"));
				listGenerable.add(new BaseGenerationFile(this, "hlt.h.ftl", "", this.getModule().getName().toLowerCase() + ".h"));
				break;
		}
		return listGenerable;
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
		Properties prop = new Properties();
		final String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
		
		try {
			// Loaded through the class loader, so the path has no leading slash and is resolved
			// from the classpath root. It names the same file the FVR generator reads.
			InputStream inputStream = getClass().getClassLoader().getResourceAsStream(propFile);
			if (inputStream != null) {
				prop.load(inputStream);
				inputStream.close();
			} else {
				BaseLoggingService.Log.Error(this, "unable to load prop file "+propFile);
			}
		} catch (Exception ex) {
			BaseLoggingService.Log.Error(this, "unable to load prop file "+propFile);
		}

		Enumeration<?> e = prop.propertyNames();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			mProperties.put(key, prop.getProperty(key));
		}

		DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
		mProperties.put("moduleNameLowerCase", this.getModule().getName().toLowerCase());
		mProperties.put("moduleNameUpperCase", this.getModule().getName().toUpperCase());
		mProperties.put("selectedDevice", device.getName());
        
	}

	@Override
	protected void addModel(Map<String, Object> properties) {
		// The base entries go in first, so the putAll below overrides any of them that share a
		// key.
		super.addModel(properties);
		properties.putAll(mProperties);
	}

}
