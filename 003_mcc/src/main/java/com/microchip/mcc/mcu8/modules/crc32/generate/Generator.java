/*
 * Gathers the key and value pairs a module's templates need and lists two files to generate from
 * them, a .c and a .h named after the module in lower case. Callers fill a private map through
 * addItem, addInitializers and addMetaData. addMetaData also loads driver properties from a
 * classpath resource and records the module names and the selected device. addModel adds the map
 * after the base class's entries, so on a matching key this map's value wins.
 */
package com.microchip.mcc.mcu8.modules.crc32.generate;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.helpers.DebugHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class Generator extends BaseGenerator {

	@Override
	public Collection<IGeneratable> getItems() {
		List<IGeneratable> listGeneratables = new ArrayList<>();
		// With a module named CRC, the outputs are crc.c and crc.h.
		listGeneratables.add(new BaseGenerationFile(this, "templates/crc.c.ftl","", getModule().getName().toLowerCase()+".c"));
		listGeneratables.add(new BaseGenerationFile(this, "templates/crc.h.ftl","", getModule().getName().toLowerCase()+".h"));
		return listGeneratables;
	}
	
	private final DebugHelper 	debugHelper 	= new DebugHelper();
	/**
	 * Shared store for every key added here; since HashMap put replaces, a repeated key keeps only
	 * its latest value.
	 */
	private final Map<String, Object> 			mProperties;
	private String mTemplateVersion;


	/**
	 * Constructor method.
	 *
	 */
	public Generator() {
		mProperties = new HashMap<>();
		mTemplateVersion = "";
	}


	public void addItem(String item, Object value){
		mProperties.put(item, value);
		// The entry is stored before the logging check, so it is kept whether or not debug logging
		// is on.
		if( debugHelper.logJavaToFTL() ){
			StringBuilder msg = new StringBuilder();
			msg.append("Java->FTL Key: "+item);
			msg.append(" Data:"+value);
			debugHelper.logDebug(msg.toString());
		}
	}

	/**
	 * Set template version.
	 *
	 * @param templateVersion
	 *            to be set
	 */
	public void setTemplateVersion(String templateVersion) {
		mTemplateVersion = templateVersion;
	}

	/**
	 * Get project module.
	 *
	 * @return the module
	 */
	private IModule getModule() {
		return module;
	}

	/**
	 * Set list of all initializers.
	 *
	 * @param initFunctions
	 *            to be set
	 */
	public void addInitializers(String[] initFunctions) {
		mProperties.put("initializers", initFunctions);
	}

	/**
	 * Adds the driver properties, module names and selected device to the
	 * data used for generation of files.
	 */
	public	void addMetaData(){
		// read data from metadata file
		

		final Properties prop = new Properties();
		final String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";

		try {
			InputStream inputStream = getClass().getClassLoader().getResourceAsStream(propFile );

			// A missing resource or a failed load is only logged, and generation goes on without
			// driver properties.
			if (inputStream != null) {
				prop.load(inputStream);
				inputStream.close();
			} else {
				BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
			}
		} catch (Exception ex) {
			BaseLoggingService.Log.Error(this, "unable to load prop file " + ex.getMessage());
		}

		for (Enumeration<?> e = prop.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			mProperties.put(key, prop.getProperty(key));
		}

		DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
		// moduleInstance and moduleNameUpperCase get the same upper-case name, for example CRC for
		// a module named crc.
		mProperties.put("moduleInstance", getModule().getName().toUpperCase());
		mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
		mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
		mProperties.put("selectedDevice", device.getName());

	}

	
	/**
	 * Adds the collected keys and data to the template model.
	 *
	 * @param properties
	 *            the model to fill
	 */
	@Override
	protected void addModel(Map<String, Object> properties) {
		super.addModel(properties);
	
	// Runs after super.addModel, so a key in mProperties replaces one the base class put under the
	// same name.
	properties.putAll(mProperties);
	}

}
