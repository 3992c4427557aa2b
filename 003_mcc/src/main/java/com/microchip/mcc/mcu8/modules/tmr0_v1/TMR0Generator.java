/*
 * Supplies the template data model and the output file list for TMR0 code generation. Callers fill
 * mProperties through addItem, addInitializers and addMetaData. addModel then copies every entry
 * into the model after the base class has added its own, so these values replace base entries that
 * have the same key. getItems returns the .c and .h templates named after the module in lower
 * case; a module named TMR0 yields tmr0.c and tmr0.h.
 */
package com.microchip.mcc.mcu8.modules.tmr0_v1;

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

public class TMR0Generator extends BaseGenerator {

  /**
   * Model entries collected before generation; a key that is put twice keeps the last value.
   */
  private final Map<String, Object> mProperties = new HashMap<String, Object>();

  public void addItem(String item, Object value) {
    mProperties.put(item, value);
  }

  @Override
  public Collection<IGeneratable> getItems() {

    List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();

    // add mandatory files
    listGeneratables.add(new BaseGenerationFile(this, "tmr0.c.ftl", "", this.getModule().getName().toLowerCase() + ".c"));
    listGeneratables.add(new BaseGenerationFile(this, "tmr0.h.ftl", "", this.getModule().getName().toLowerCase() + ".h"));

    return listGeneratables;
  }

  private IModule getModule() {
    return module;
  }

  @Override
  public void setModule(IModule module) {
    super.setModule(module);
  }

  /**
   * Stores the whole varargs array under "initializers", replacing the array from any earlier
   * call.
   */
  public void addInitializers(String... initFunctions) {
    mProperties.put("initializers", initFunctions);
  }

  public void addMetaData() {
    Properties prop = new Properties();
    String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
    // A missing resource or a failed load is only logged. prop then keeps whatever was read, and
    // it is empty when the file is missing; the module names and device name below are still
    // stored.
    try {
      InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);
      if (inputStream != null) {
        prop.load(inputStream);
        inputStream.close();
      }
      else {
        BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
      }
    }
    catch (Exception ex) {
      BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
    }

    for (Enumeration<?> e = prop.propertyNames(); e.hasMoreElements();) {
      String key = (String) e.nextElement();
      mProperties.put(key, prop.getProperty(key));
    }

    DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
    mProperties.put("moduleNameLowerCase", this.getModule().getName().toLowerCase());
    mProperties.put("moduleNameUpperCase", this.getModule().getName().toUpperCase());
    mProperties.put("selectedDevice", device.getName());
  }

  @Override
  protected void addModel(Map<String, Object> properties) {
    super.addModel(properties);
    properties.putAll(mProperties);
  }
}
