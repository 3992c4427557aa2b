/*
 * Builds the CWG driver source and header from FreeMarker templates. A property map is seeded with
 * the selected device name, grows through addItem and addMetaData, and is merged into the template
 * model in addModel. Output file names come from the lowercased module name. For example, module
 * "CWG1" yields cwg1.c and cwg1.h.
 */
package com.microchip.mcc.mcu8.modules.cwg;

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

public class CWGGenerator extends BaseGenerator {
	
	/**
	 * Shared across calls. A later put with an existing key replaces the earlier value.
	 */
	private final Map<String, Object> mProperties = new HashMap<String, Object>();

	public CWGGenerator() {
		DeviceDescription device = ServiceFactory.getProjectService()
				.getProject().getDevice().get();
		mProperties.put("selectedDevice", device.getName());
	}

	/**
	 * @see com.microchip.mcc.core.generation.BaseGenerator#setModule(com.microchip.mcc.core.module.IModule)
	 */
	@Override
	public void setModule(IModule module) {
		super.setModule(module);
	}

	/**
	 * @see com.microchip.mcc.core.generation.BaseGenerator#addModel(java.util.Map)
	 */
	@Override
	protected void addModel(Map<String, Object> properties) {
		super.addModel(properties);
		// Merged after the base model, so these entries replace any base entries with the same
		// key.
		properties.putAll(mProperties);
	}
		
	public void addItem(String item, Object value) {
		// The value is passed to the templates under this key at the next addModel.
		mProperties.put(item, value);
	}
	
	public Collection<IGeneratable> getItems() {
		List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
		listGeneratables.add(new BaseGenerationFile(this, "cwg.c.ftl", "", module.getName().toLowerCase()+ ".c"));
		listGeneratables.add(new BaseGenerationFile(this, "cwg.h.ftl", "", module.getName().toLowerCase()+ ".h"));
		return listGeneratables;
	}
	
	
	
	public void addMetaData() {		
		// Both cases are stored so templates can use either. For example, "CWG1" gives "CWG1" and
		// "cwg1".
		mProperties.put("moduleNameUpperCase",  module.getName().toUpperCase());
		mProperties.put("moduleNameLowerCase", module.getName().toLowerCase());
		
		// Read after the name entries, so a file key with the same name overwrites them.
		setMetaDataFromPropertyFile();
	}
	
	private void setMetaDataFromPropertyFile(){
		// When the resource is absent the stream is null and no file entries are added. The stream
		// is closed automatically either way.
		try (InputStream inputStream = getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
			
			if (inputStream != null) {
				Properties props = new Properties();
				props.load(inputStream);
				
				Enumeration<?> e = props.propertyNames();
			
				while(e.hasMoreElements()) {
					String key = (String) e.nextElement();
					// Each file key is copied as a string value into the shared map.
					mProperties.put(key, props.getProperty(key));
				}
			}
			
		} catch (IOException e) {
			// If load throws, the copy loop never runs, so no file entries are added and
			// generation continues.
			e.printStackTrace();
		}
	}	
	
}
