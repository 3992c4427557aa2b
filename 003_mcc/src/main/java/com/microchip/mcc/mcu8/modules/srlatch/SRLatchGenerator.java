/*
 * Gathers the template model for SR latch code generation and names its two outputs, a .c and a .h
 * file from the srlatch templates, both called after the lower-cased module name. Callers put
 * entries in through addItem and addInitializers, then call addMetaData, which adds the module
 * name in both cases, the selected device name and every key from a bundled properties file.
 * addModel later lays all these entries over the base model, so each key here wins over a base
 * entry of the same name.
 */
package com.microchip.mcc.mcu8.modules.srlatch;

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

public class SRLatchGenerator extends BaseGenerator {
	
    /**
     * Keyed by template variable name; a later put with the same key replaces the earlier value.
     */
    private final Map<String, Object> mProperties = new HashMap<>();
	
	public SRLatchGenerator() {
	}
	
	public void addItem(String item, Object value){
		mProperties.put(item, value);
	}
	
    public Collection<IGeneratable> getItems() {
		List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
		// A module named "SRLATCH" yields "srlatch.c" here and "srlatch.h" below.
		listGeneratables.add(new BaseGenerationFile(this, "srlatch.c.ftl", "", getModule().getName().toLowerCase()+".c"));
		listGeneratables.add(new BaseGenerationFile(this, "srlatch.h.ftl", "", getModule().getName().toLowerCase()+".h"));
		return listGeneratables;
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
		// The module must already be set, since getName() is called on it.
		mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
		mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
		mProperties.put("selectedDevice", device.getName());    
		// Runs last, so a key in the properties file that matches one of the three above replaces
		// it.
		setMetaDataFromPropertyFile();
    }
    
	private void setMetaDataFromPropertyFile() {
    	try (InputStream inputStream = getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
    		// A missing resource leaves the model as it was. An IOException during load skips the
    		// copy loop, so no file keys are added.
    		if ( inputStream != null ) {
    	    	Properties props = new Properties();
    	    	props.load(inputStream);
    	    	for ( Enumeration<?> e = props.propertyNames() ; e.hasMoreElements() ; ) {
    	    		String key = (String) e.nextElement();
    	    		mProperties.put(key,props.getProperty(key));
    	    	}
    		}
    	} catch ( IOException ignored ) {}
    }

    @Override
    protected void addModel(Map<String, Object> properties){
		super.addModel(properties);
		// putAll runs after the base model is built, so these entries override base entries with
		// the same key.
		properties.putAll(mProperties);
    }
}
