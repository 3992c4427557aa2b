/*
 * Builds the template model and chooses which C templates to render for one math accelerator
 * instance. Callers fill mProperties through addItem, addInitializers and addMetaData. addModel
 * later copies these entries into the model the base generator hands to the templates. setModule
 * must run before addMetaData, since that method reads the module name. setTemplateVersion must
 * run before getItems, or no files are produced.
 */
package com.microchip.mcc.mcu8.modules.mathacc;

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

public class MATHACCGenerator extends BaseGenerator {

    private String templateVersion = "";
    private String mTemplateVersion = "";
    private String instance = "";

    /**
     * This map holds every value handed to the templates; a later put with the same key overwrites
     * the earlier one.
     */
    private final Map<String, Object> mProperties = new HashMap<>();
    
    public MATHACCGenerator(){
        
    }
    
    public void setTemplateVersion(String templateVersion) {
		// Stores into mTemplateVersion, the field that getItems switches on.
		this.mTemplateVersion = templateVersion;
	}
    
	public void addItem(String item, Object value) {
		mProperties.put(item, value);
	}
	
	public void setInstance(String instance) {
		this.instance = instance;
	}
	
	@Override
	public Collection<IGeneratable> getItems() {
		List<IGeneratable> listGeneratables = new ArrayList<>();
		// A template version that matches neither constant yields an empty list, and a null
		// version throws NullPointerException. Example: with mode MATHACC_ADDMULTI and instance
		// "1", the output is mathacc_addmulti.c.ftl rendered to mathacc1.c plus the matching
		// header mathacc1.h.
		switch (mTemplateVersion) {
			case KeyConstants.MATHACC_ADDMULTI:
				listGeneratables.add( new BaseGenerationFile(this,KeyConstants.MATHACC_ADDMULTI +".c.ftl", "", "mathacc" +instance+".c"));

				listGeneratables.add( new BaseGenerationFile(this,KeyConstants.MATHACC_ADDMULTI +".h.ftl","", "mathacc" +instance+".h"));
				break;
			case KeyConstants.MATHACC_PIDCTL:
				listGeneratables.add( new BaseGenerationFile(this,KeyConstants.MATHACC_PIDCTL +".c.ftl", "", "mathacc" +instance+".c"));

				listGeneratables.add( new BaseGenerationFile(this,KeyConstants.MATHACC_PIDCTL +".h.ftl","", "mathacc" +instance+".h"));
				break;
		}
		return listGeneratables;
	}	
	
	/**
	 * returns the module this generator will generate files for.
	 * 
	 * @return module
	 */
	private IModule getModule() {
		return module;
	}

	@Override
	public void setModule(IModule module) {
		super.setModule(module);
	}
	
	public void addInitializers( String[] initFunctions) {
		// The whole array is stored under the key "initializers", replacing any earlier array.
		mProperties.put("initializers", initFunctions);
	}
	
	public void addMetaData() {
		// properties for the templates are filled from a property file
		Properties prop = new Properties();
		String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";

		try {
			InputStream inputStream = getClass().getClassLoader().getResourceAsStream(propFile);

			if (inputStream != null) {
				// When loading fails, prop stays empty and the logged error does not stop the
				// device and module entries below from being added.
				prop.load(inputStream);
				inputStream.close();
			} else
				BaseLoggingService.Log.Error(this,
						"unable to load prop file " + propFile);
		} catch (Exception ex) {
			BaseLoggingService.Log.Error(this,
					"unable to load prop file " + propFile);
		}
		
		Enumeration<?> e = prop.propertyNames();		
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			// File entries go in under their own keys, so they overwrite any values added earlier
			// with addItem under the same name.
			mProperties.put(key, prop.getProperty(key));
		}
		
		 // add Device
		final DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
		// getModule returns the module set by setModule; calling this method before setModule
		// throws NullPointerException here.
		mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase()); 
		mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase()); 
		mProperties.put("selectedDevice", device.getName());
	}
	
    @Override
    protected void addModel(Map<String, Object> properties) {
            super.addModel(properties);
            // putAll runs after super.addModel, so this generator's entries win over base-model
            // entries that share a key.
            properties.putAll(mProperties);			
    }
}
