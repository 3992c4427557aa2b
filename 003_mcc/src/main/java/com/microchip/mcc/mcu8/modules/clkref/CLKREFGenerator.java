package com.microchip.mcc.mcu8.modules.clkref;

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

/**
 * Generator implementation for CLKREF module.
 */
public class CLKREFGenerator extends BaseGenerator {
   /**
    * Template values for this module. Later puts replace earlier ones with the same key.
    */
   private final Map<String, Object> mProperties = new HashMap<String, Object>();

  /**
   * Adds the given item ot the model so it can be accessed by the template.
   *
   * @param item The name of the property. It will be accessed using this name.
   * @param value The valueof the property.
   */
  public void addItem(String item, Object value) {
    mProperties.put(item, value);
  }

  public Collection<IGeneratable> getItems() {
    List<IGeneratable> listGeneratables = new ArrayList<>();
    // File names come from the lower-cased module name; a module named CLKREF yields clkref.c and
    // clkref.h.
    listGeneratables.add(new BaseGenerationFile(this, "clkref.c.ftl", "",
            getModule().getName().toLowerCase() + ".c"));
    listGeneratables.add(new BaseGenerationFile(this, "clkref.h.ftl", "",
            getModule().getName().toLowerCase() + ".h"));
    return listGeneratables;
  }

  /**
   * @return module associated with generation
   */
  private IModule getModule() {
    return module;
  }
    
  /**
   * Adds the given initialization function ot the model so it can be accessed by the template.
   *
   * @param initFunctions names of the initialization functions
   */
  public void addInitializers(final String[] initFunctions) {
    // Stored as an array under "initializers" for the template.
    mProperties.put("initializers", initFunctions);
  }

  /**
   * Adds the driver properties and the module and device meta data to the model.
   */
  public void addMetaData() {   
	  // A missing or unreadable properties file is only logged. Generation continues with whatever
	  // properties were loaded, possibly none.
	  Properties prop = new Properties();
	  String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
	  try {
		    InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);
		    if (inputStream != null) {
			      prop.load(inputStream);
			      inputStream.close();
		    }
			else{
			      BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);		
			}
	  } catch (Exception ex) {
		  BaseLoggingService.Log.Error(this, "unable to load prop file " + ex.getMessage());
	  }
	  // Every property is copied as a String. Properties are copied before the module entries
	  // below, so those module keys override any same-named property.
	  Enumeration<?> e = prop.propertyNames();
	  while(e.hasMoreElements()){
		  String key = (String) e.nextElement();
		  mProperties.put(key, prop.getProperty(key));
	  }
		
	  // Assumes the project has a device; get() is called without a check.
	  DeviceDescription device = (DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get();
      mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
      mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());      
      mProperties.put("selectedDevice", device.getName());
	    
  }


   @Override
   protected void addModel(Map<String, Object> properties) {
       super.addModel(properties);
       // Merged after the base model, so entries here replace base entries with the same key.
       properties.putAll(mProperties);
   }

}
