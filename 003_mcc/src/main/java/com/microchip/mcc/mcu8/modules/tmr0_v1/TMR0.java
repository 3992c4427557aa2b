/*
 * Registers the TMR0 peripheral module. The constructor puts it in the Timer group and declares
 * support for version v1 of tmr_timer0. init selects the viewer class and then one of three
 * controller classes according to ppsType. The support level comes from DeviceSupport, using the
 * current project's device name and this module's name.
 */
package com.microchip.mcc.mcu8.modules.tmr0_v1;

import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.IModuleDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.DeviceSupport;

import java.util.Arrays;
import java.util.List;

@MCCIconPath(resourcePath = "timer.png")
public class TMR0 extends PeripheralModule {

  public TMR0() {
    this.group = "Timer";
    this.supportedMap.put("tmr_timer0", Arrays.asList(new String[]{"v1"}));
  }

  @Override
  public void init(DeviceDescription deviceDesc, PeripheralModuleDescription moduleDescription) {
    // Runs before the controller choice below, which reads ppsType.
    super.init(deviceDesc, moduleDescription);

    this.viewerClass = TMR0Viewer.class;

    // PPS devices get TMR0PPSController. APFCON devices get its APFCON subclass, and every other
    // type falls back to the non-PPS subclass; both subclasses add T0CKI pin mappers on load and
    // reload.
    if (this.ppsType == com.microchip.mcc.core.module.PeripheralModule.PpsType.PPS) {
      this.controllerClass = TMR0PPSController.class;
    }
    else if (this.ppsType == com.microchip.mcc.core.module.PeripheralModule.PpsType.APFCON) {
      this.controllerClass = TMR0ControllerAPFCON.class;
    }
    else /*non PPS*/ {
      this.controllerClass = TMR0NonPPSController.class;
    }
  }

  /**
   * Get the remap module that uses the same signals as the module given as parameter
   * @param projprops  the device description
   * @param module the module to be checked
   * @return  the remap module at start up
   */
  private String getRemapModule(DeviceDescription projprops, IModuleDescription module) {
    String mappedModule = null;
    List<AdditionalProperties> allAdditionalProp = projprops.getManager("Pin Manager").getAdditionalProperties();
    // Checks only the Pin Manager properties named "remap". The labeled break stops all three
    // loops at the first pin alias that lists this module's name, so the result is that name, or
    // null when nothing matches.
    loop:
    for (AdditionalProperties ap : allAdditionalProp) {
      if (ap.getName().equals("remap")) {
        List<PinAlias> pinAlias = ap.getPinAlias();
        for (PinAlias alias : pinAlias) {
          List<String> modules = Arrays.asList(alias.getModules());
          for (String modulestring : modules) {
            if (modulestring.equals(module.getName())) {
              mappedModule = modulestring;
              break loop;
            }
          }
        }
      }
    }
    return mappedModule;
  }

  /** {@inheritDoc} */
  @SuppressWarnings("restriction")
  @Override
  public int getSupportLevel() {
    String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();
    return DeviceSupport.getSupportLevel(deviceName, this.getName());
  }

}
