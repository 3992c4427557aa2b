/*
 * Builds the code-generation model and the output file list for one comparator instance.
 * mProperties collects the device name at construction, anything passed to addItem, module names
 * from addMetaData, and entries from a properties resource. addModel copies all of it into the
 * model after the base class has filled it. getItems picks one of two template pairs depending on
 * whether the device's module description has a CRSEL setting.
 */
package com.microchip.mcc.mcu8.modules.cmp;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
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

public class CMPGenerator extends BaseGenerator{
	private final Map<String, Object> mProperties = new HashMap<String, Object>();
	
	public CMPGenerator()
	{
		DeviceDescription device = ServiceFactory.getProjectService()
				.getProject().getDevice().get();

		mProperties.put("selectedDevice", device.getName());

	}

	@Override
	public void setModule(IModule module) {
		super.setModule(module);
	}
	
	@Override
	protected void addModel(Map<String, Object> properties) {
		super.addModel(properties);
		// Copied after super.addModel, so any key also set by the base class is overwritten by the
		// value held here.
		properties.putAll(mProperties);
	}

	public void addItem ( String item, Object value )
	{
		mProperties.put(item, value);
	}
	
	public Collection<IGeneratable> getItems() {
		List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
		
		DeviceDescription device = ServiceFactory.getProjectService()
				.getProject().getDevice().get();
		
		// Relies on module having been set through setModule before this is called; the module's
		// name is used to look up its description on the current device.
		PeripheralModuleDescription cmpDescription = device.getModule(module.getName());
		
		if (cmpDescription.getSettingByAlias("CRSEL") != null) { // K20, K22, K50
			// Both branches produce the same file names, for example cmp1.c and cmp1.h for a
			// module named CMP1; only the template differs.
			listGeneratables.add(new BaseGenerator.BaseGenerationFile(this,"cmp_K20K22K50.c.ftl", "", module.getName().toLowerCase() + ".c"));
			listGeneratables.add(new BaseGenerator.BaseGenerationFile(this,"cmp_K20K22K50.h.ftl", "", module.getName().toLowerCase() + ".h"));
		} else {
			listGeneratables.add(new BaseGenerator.BaseGenerationFile(this,"cmp.c.ftl", "", module.getName().toLowerCase() + ".c"));
			listGeneratables.add(new BaseGenerator.BaseGenerationFile(this,"cmp.h.ftl", "", module.getName().toLowerCase() + ".h"));
		}
		
		return listGeneratables;
	}

	public void addMetaData() {
		mProperties.put("moduleNameUpperCase", module.getName().toUpperCase());
		mProperties.put("moduleNameLowerCase", module.getName().toLowerCase());
		// The property file is read after the two name entries are stored, so a property file key
		// with either name would replace the value computed here.
		setMetaDataFromPropertyFile();
	}
	
	private void setMetaDataFromPropertyFile() {
         Class cls = this.getClass();
         try (InputStream inputStream = cls.getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
            // If the resource is missing, nothing is added and no error is raised.
            if(inputStream!=null)
            {
            	Properties props = new Properties();
			    // load finishes before any entry is copied, so an IOException during load adds
			    // none of the file's entries; the exception is only printed.
			    props.load(inputStream);

			    for (Enumeration e = props.propertyNames(); e.hasMoreElements (); ) {
			        String key = (String) e.nextElement();
			        mProperties.put(key, props.getProperty(key));
			    }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
