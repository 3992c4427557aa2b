/*
 * Drives code generation for one UART module. It gathers template properties in mProperties, which
 * addItem, addInitializers and addMetaData fill, and addModel copies them into the model after the
 * base generator has filled it. The items to generate are a source template and a header template,
 * with output names taken from the lowercased module name. addMetaData and getItems read the
 * module, and addMetaData also needs a project with a device.
 */
package com.microchip.mcc.mcu8.modules.uart;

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
 * UART code driver generator
 *
 */
public class UARTGenerator extends BaseGenerator
{
  private final Map<String, Object> mProperties;
  private String mTemplateVersion = "";

  public UARTGenerator()
  {
    mProperties = new HashMap<>();
  }

  public void addItem(String item, Object value)
  {
    mProperties.put(item, value);
  }

  public void setTemplateVersion(String templateVersion)
  {
    this.mTemplateVersion = templateVersion;
  }

  public Collection<IGeneratable> getItems()
  {
    List<IGeneratable> listGeneratables = new ArrayList<>();

    // add all the files that are to be generated here
    listGeneratables.add(new BaseGenerationFile(this, "uart.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
    // For a module named "UART1", the two outputs are "uart1.c" and "uart1.h".
    listGeneratables.add(new BaseGenerationFile(this, "uart.h.ftl", "", getModule().getName().toLowerCase() + ".h"));

    return listGeneratables;
  }

  private IModule getModule() {
    return this.module;
  }

  /**
   * The varargs array is stored as is under "initializers", and each call replaces the previous
   * array.
   */
  public void addInitializers(String... initFunctions) {
    mProperties.put("initializers", initFunctions);
  }

  public void addMetaData()
  {
    Properties prop = new Properties();
    String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";

    // A missing resource or a failing load is only logged. The Properties object then stays empty,
    // and the copy loop below adds nothing.
    try {
      InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);

      if (inputStream != null) {
        prop.load(inputStream);
        inputStream.close();
      } else {
        BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
      }
    } catch (Exception ex) {
      BaseLoggingService.Log.Error(this, "unable to load prop file " + ex.getMessage());
    }

    // Every key from the resource file is copied as a string. The three puts that follow overwrite
    // any file key that has the same name.
    Enumeration<?> e = prop.propertyNames();
    while (e.hasMoreElements()) {
      String key = (String) e.nextElement();
      mProperties.put(key, prop.getProperty(key));
    }

    // The device value is cast to DeviceDescription without a check, so a project that has no
    // device makes this fail.
    DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
    mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
    mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
    mProperties.put("selectedDevice", device.getName());
  }

  @Override
  protected void addModel(Map<String, Object> properties)
  {
    // The base model is filled first and putAll runs afterwards, so a key in mProperties replaces
    // a base value with the same name.
    super.addModel(properties);

    // Override the base generator implementation so that we can append our properties to the ftl processor
    properties.putAll(mProperties);
  }

}
