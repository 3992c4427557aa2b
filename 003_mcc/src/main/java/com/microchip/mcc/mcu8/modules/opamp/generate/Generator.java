/*
 * Collects the op-amp template data in a map and names the two files generated from it.
 * DataToTemplate fills the map through addItem and addMetaData. When the framework builds the
 * template model, addModel copies the whole map on top of the base model, and getItems pairs the C
 * and header templates with output names made from the module name.
 */
package com.microchip.mcc.mcu8.modules.opamp.generate;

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

public final class Generator
extends BaseGenerator {

 /**
  * Keys are template variable names; a later put with the same key replaces the earlier value.
  */
 private final Map<String, Object> mProperties;
 private String mTemplateVersion = "";
 private final DebugHelper debugHelper = new DebugHelper();

 public Generator() {
  mProperties = new HashMap<String, Object>();
 }

 public void addItem(final String item, final Object value) {
  mProperties.put(item, value);
  // An entry is logged only when the debug helper's Java-to-template logging is switched on.
  if (debugHelper.logJavaToFTL()) {
   StringBuilder sb = new StringBuilder();
   sb.append("Java->FTL Key: ").append(item);
   sb.append(" Data:").append(value);
   debugHelper.logDebug(sb.toString());
  }
 }

 public void setTemplateVersion(String templateVersion) {
  mTemplateVersion = templateVersion;
 }

 @Override
 public Collection<IGeneratable> getItems() {
  final List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
  // Output names follow the module name in lower case, so a module named OPA1 yields opa1.c and
  // opa1.h.
  listGeneratables.add(new BaseGenerationFile(this, "templates/opamp.c.ftl", "", getModule()
          .getName()
          .toLowerCase() + ".c"));
  listGeneratables.add(new BaseGenerationFile(this, "templates/opamp.h.ftl", "", getModule()
          .getName()
          .toLowerCase() + ".h"));
  return listGeneratables;
 }

 private IModule getModule() {
  return module;
 }

 public void addInitializers(String[] initFunctions) {
  mProperties.put("initializers", initFunctions);
 }

 public void addMetaData() {
  Properties prop = new Properties();
  String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";

  try {
   InputStream inputStream = getClass().getClassLoader().getResourceAsStream(propFile);
   // A missing resource or a read error is logged rather than thrown, so generation goes on with
   // whatever properties were loaded, possibly none.
   if (inputStream != null) {
    prop.load(inputStream);
    inputStream.close();
   } else {
    BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
   }
  } catch (Exception ex) {
   BaseLoggingService.Log.Error(this, "unable to load prop file " + ex.getMessage());
  }
  Enumeration<?> e = prop.propertyNames();
  while (e.hasMoreElements()) {
   String key = (String) e.nextElement();
   mProperties.put(key, prop.getProperty(key));
  }

  DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
  // The module name is stored three ways: for a module named opa1, moduleInstance and
  // moduleNameUpperCase are OPA1 and moduleNameLowerCase is opa1.
  mProperties.put("moduleInstance", getModule().getName().toUpperCase());
  mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
  mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
  mProperties.put("selectedDevice", device.getName());
 }

 @Override
 protected void addModel(Map<String, Object> properties) {
  // The base model goes in first, so on a shared key this generator's value wins.
  super.addModel(properties);
  properties.putAll(mProperties);
 }
}
