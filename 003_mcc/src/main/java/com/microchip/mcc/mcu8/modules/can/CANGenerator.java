/*
 * Collects values in a private map and, once a template version from 0 to 2 is set, lists a C
 * source and a header built from the matching template, merged into the generation model through
 * addModel. addMetaData loads the driver properties first and then writes the module and device
 * keys, so those computed keys take precedence, the reverse of the angular timer generator.
 * Without setTemplateVersion the version stays -1 and getItems returns nothing.
 */
package com.microchip.mcc.mcu8.modules.can;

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

public class CANGenerator extends BaseGenerator {
	private final Map<String, Object> mProperties;
	/**
	 * -1 selects no template; only 0, 1 and 2 have cases in getItems.
	 */
	private int mTemplateVersion = -1;
	
	public CANGenerator() {
		mProperties = new HashMap<>();
	}

	public void addItem(String item, Object value)
	{
		mProperties.put(item, value);
	}

    /**
     * Copies every entry of the given map, replacing keys already present.
     */
    public void addMap(Map<String, Object> argMap)
    {
        mProperties.putAll(argMap);
    }
    
    public void setTemplateVersion(int templateVersion) {
    	mTemplateVersion = templateVersion;
    }
    
	public Collection<IGeneratable> getItems()
	{
		List<IGeneratable> listGeneratables = new ArrayList<>();
		
		switch (mTemplateVersion) {
			case 0:
				// All three versions write to the same names, ecan.c and ecan.h; only the template
				// differs.
				listGeneratables.add(new BaseGenerationFile(this, "can_mode0.c.ftl", "", "ecan.c"));
				listGeneratables.add(new BaseGenerationFile(this, "can_mode0.h.ftl", "", "ecan.h"));
				break;
			case 1:
				listGeneratables.add(new BaseGenerationFile(this, "can_mode1.c.ftl", "", "ecan.c"));
				listGeneratables.add(new BaseGenerationFile(this, "can_mode1.h.ftl", "", "ecan.h"));
				break;
			case 2:
				listGeneratables.add(new BaseGenerationFile(this, "can_mode2.c.ftl", "", "ecan.c"));
				listGeneratables.add(new BaseGenerationFile(this, "can_mode2.h.ftl", "", "ecan.h"));
				break;
			// Any other value, including the initial -1, leaves the list empty.
			default:
				break;
		}
		
		return listGeneratables;
	}
	
	/**
	 * Returns the inherited module field; addMetaData dereferences it, so it must be set first.
	 */
	private IModule getModule()
		{
			return module;
		}

	public void addInitializers(String[] initFunctions) {
		mProperties.put("initializers", initFunctions);
	}

	public void addMetaData() {
		Properties prop = new Properties();
		// No leading slash, because ClassLoader resource names are already taken from the
		// classpath root.
		String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
		try {
			InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);
			if (inputStream != null) {
				prop.load(inputStream);
				inputStream.close();
			}
			else {
				// A missing file is only logged, and prop stays empty, so the loop below adds
				// nothing.
				BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
			}
		}
		catch (Exception ex) {
			// Any failure while reading is logged and the method goes on; entries parsed before
			// the failure may already be in prop and are still copied below.
			BaseLoggingService.Log.Error(this,"unable to load prop file " + ex.getMessage());
		}
		
		Enumeration<?> e = prop.propertyNames();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			mProperties.put(key, prop.getProperty(key));
		}
		
		// Written after the file keys, so these three override any property with the same name.
		DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
		mProperties.put("moduleNameLowerCase",getModule().getName().toLowerCase());
		mProperties.put("moduleNameUpperCase",getModule().getName().toUpperCase());
		mProperties.put("selectedDevice",device.getName());
	}
	
	@Override
    protected void addModel(Map<String, Object> properties)
    {
        // The base model is filled first, and this generator's entries then replace any colliding
        // keys.
        super.addModel(properties);
        //provide a deep copy if modifications to map are needed
        properties.putAll(mProperties);
    }
}
