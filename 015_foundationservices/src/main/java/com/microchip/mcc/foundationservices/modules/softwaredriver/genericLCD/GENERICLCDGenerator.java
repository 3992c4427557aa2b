/*
 * Lists the two driver sources to generate, generic_lcd.h and generic_lcd.c under /drivers, each
 * from its own .ftl template. Properties gathered through addItems or addItem are merged into the
 * model of each template.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.genericLCD;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GENERICLCDGenerator extends BaseGenerator {
  
  private final Map<String, Object> properties;
  
  public GENERICLCDGenerator() {
    properties = new HashMap<>();
  }
  
  public void addItems(Map<String, ?> properties) {
    this.properties.putAll(properties);
  }
  
  public void addItem(String item, String value) {
    properties.put(item, value);
  }

  public Collection<IGeneratable> getItems() {
    List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();

    //Generate generic_lcd.h
    listOfFilesToGenerate.add(new BaseGenerationFile(this, "GENERICLCD_app.h.ftl", "/drivers", "generic_lcd.h"));

    //Generate generic_lcd.c
    listOfFilesToGenerate.add(new BaseGenerationFile(this, "GENERICLCD_app.c.ftl", "/drivers", "generic_lcd.c"));

    return listOfFilesToGenerate;
  }

  @Override
  protected void addModel(Map<String, Object> properties) {
    super.addModel(properties);
    // These are added after the base model, so a collected property with a key the base already
    // has replaces that entry. The example token is put last and overrides both.
    properties.putAll(this.properties);
    properties.put("ExampleTokenName", "ExampleTokenValue");
  }
  
}
