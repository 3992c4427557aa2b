package com.microchip.mcc.softwareabstraction.modules.lcd;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.LCDViewer;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.modulecontract.HwModuleJSONData;

import java.util.function.Supplier;

@MCCIconPath(resourcePath = "lcd.png")
public class LCD extends AModule implements Supplier<HwModuleJSONData> {

  private final HwModuleJSONData moduleMetaData;

  protected static final String GROUP_NAME = "LCD";

  /**
   * This is static but overwritten by every constructor call, so it holds the module name of the
   * most recently constructed LCD for all instances.
   */
  protected static String LCD_MOD_NAME = "";

 /**
   * Constructor for LCD initialize group, controllerClass, viewerClass and HwModuleJSONData
   *  
   * @param modInitParam
   */
  public LCD(HwModuleJSONData modInitParam) {
    super();
    group = GROUP_NAME;
    controllerClass = LCDController.class;
    viewerClass = LCDViewer.class;
    moduleMetaData = modInitParam;
    // modInitParam must not be null, or this call throws NullPointerException.
    LCD_MOD_NAME = moduleMetaData.getModuleName();
  }

  public int getSupportLevel() {
    return 10;
  }

  public boolean supports(DeviceDescription device) {
    // Every device is accepted, at a fixed support level of 10.
    return true;
  }

  /**
   * Returns the display category found json file
   *  
   * @return display category from json data   
   */
  public String getDefaultCategory() {
    return moduleMetaData.getModuleDisplayCategory();
  }
  
  /**
   * Returns the instance name of selected module 
   *  
   * @return group name and instance name of selected module  
   */
  public String getName() {
    // The instance is appended to GROUP_NAME, so an instance of 1 gives "LCD1".
    return GROUP_NAME + moduleMetaData.getInstance();
  }

  @Override
  public HwModuleJSONData get() {
    return this.moduleMetaData;
  }

}
