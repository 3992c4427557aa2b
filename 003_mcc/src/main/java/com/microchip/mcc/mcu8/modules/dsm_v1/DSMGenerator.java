/*
 * Collects template data for the DSM driver and names the two files to generate. Callers put
 * values into mProperties through addItem, addInitializers and addMetaData. addModel later copies
 * that map into the model the base generator builds, and getItems names dsm.c.ftl and dsm.h.ftl as
 * the templates. Output file names and two metadata keys come from the module's name, so the
 * module must be set before getItems or addMetaData.
 */
package com.microchip.mcc.mcu8.modules.dsm_v1;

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

public class DSMGenerator extends BaseGenerator
{
    private String templateVersion = "";
    /**
     * Template values keyed by name; a later put for the same key replaces the earlier value.
     */
    private final Map<String, Object> mProperties = new HashMap<>();
	public void setTemplateVersion(String version)
    {
        templateVersion = version;
    }

	public void addItem(String item, Object value)
    {
        mProperties.put(item, value);
    }

	public Collection<IGeneratable> getItems()
    {
    	// Example: a module named "DSM" gives the outputs "dsm.c" and "dsm.h".
    	List<IGeneratable> listGeneratables = new ArrayList<>();
        
         //Add default source and header files
        listGeneratables.add(new BaseGenerationFile(this,"dsm.c.ftl", "", getModule().getName().toLowerCase()+".c"));
        listGeneratables.add(new BaseGenerationFile(this,"dsm.h.ftl", "", getModule().getName().toLowerCase()+".h"));
        return listGeneratables;
    }

    private IModule getModule()
    {
        return module;
    }

    @Override
    public void setModule(IModule module)
    {
        super.setModule(module);
    }

	/**
	 * Stores the array itself under "initializers"; a second call replaces the first array rather
	 * than merging with it.
	 */
	public void addInitializers(String[] initFunctions)
    {
        mProperties.put("initializers", initFunctions);
    }

    public void addMetaData()
    {
        Properties prop = new Properties();
        // Load the driver properties file
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
        try
        {
            // The class loader resolves the path from the classpath root, so it has no leading
            // slash. A missing resource gives null, which is logged, and loading continues with no
            // file properties.
            InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);
            if (inputStream != null)
            {
                prop.load(inputStream);
                inputStream.close();
            } 
            else 
            {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        } 
        catch (Exception ex)
        {
            BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
        }

        // Put all of the properties into the properties map.
        Enumeration<?> e = prop.propertyNames();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            mProperties.put(key, prop.getProperty(key));
        }
    	
    	//Get the DeviceDescription
        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        
        // These keys are written after the property file is copied, so they win over a file entry
        // of the same name.
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
    }

    @Override
    protected void addModel(Map<String, Object> properties)
    {
    	// mProperties is copied after the base model is filled, so its entries replace any base
    	// entry with the same key.
    	super.addModel(properties);
        properties.putAll(mProperties); 
    }
}
