/*
 * Describes a CAN FD module built from the hardware JSON metadata passed to the constructor, with
 * its controller and viewer classes fixed there. Display name and name both join the "CAN FD" text
 * to the metadata instance. The metadata category string is split on "::": the first part becomes
 * the default category and the second becomes the group. The same metadata object is handed back
 * through get().
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.modulecontract.HwModuleJSONData;

import java.util.function.Supplier;

@MCCIconPath(resourcePath = "can.png")
public class CANFD extends AModule implements Supplier<HwModuleJSONData> {

  private final HwModuleJSONData moduleMetaData;
  protected final static String CANFD = "CAN FD";

  public CANFD(HwModuleJSONData modInitParam) {
    super();
    this.group = CANFD;
    this.controllerClass = CANFDController.class;
    this.viewerClass = CANFDViewer.class;
    this.moduleMetaData = modInitParam;
  }

  public int getSupportLevel() {
    return 10;
  }

  public String getDisplayName() {
    // The instance is appended with no separator, so instance "1" gives "CAN FD1".
    return CANFD + this.moduleMetaData.getInstance();
  }
  

  public String getName() {
    return CANFD + this.moduleMetaData.getInstance();
  }

  public String getDefaultCategory() {
    // For "A::B::C" the default category is "A" and any parts after the second are ignored; with
    // no "::" the whole category string is returned.
    String[] display = this.moduleMetaData.getModuleDisplayCategory().split("::");
    if (display.length > 1) {
        return display[0]; 
    } else {
        return this.moduleMetaData.getModuleDisplayCategory();
    }
  }

  @Override
  public String getGroup() {
    // For "A::B" the group is "B"; with no "::" the superclass group is used instead.
    String[] display = this.moduleMetaData.getModuleDisplayCategory().split("::");
    if (display.length > 1) {
        return display[1];
    } else {
        return super.getGroup();
    }
  }

  public boolean supports(DeviceDescription device) {
    return true;
  }

  @Override
  public HwModuleJSONData get() {
    return moduleMetaData;
  }
}
