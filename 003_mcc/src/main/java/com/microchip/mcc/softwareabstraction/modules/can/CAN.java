/*
 * Represents one CAN FD hardware instance as a module built from its JSON metadata. The
 * constructor fixes the group, controller and viewer classes. The instance and display-category
 * fields of the metadata produce the module's names, category and group. As a Supplier it hands
 * back that same metadata object.
 */
package com.microchip.mcc.softwareabstraction.modules.can;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.modulecontract.HwModuleJSONData;

import java.util.function.Supplier;

@MCCIconPath(resourcePath = "can.png")
public class CAN extends AModule implements Supplier<HwModuleJSONData>{

    private final HwModuleJSONData moduleMetaData;
    protected static final String CANFD = "CAN FD";

    public CAN(HwModuleJSONData modInitParam) {
        this.group = CANFD;
        this.controllerClass = CANFDController.class;
        this.viewerClass = CANFDViewer.class;
        this.moduleMetaData = modInitParam;
    }

    public int getSupportLevel() {
        return 10;
    }

    public String getDisplayName() {
        // With instance "1" this gives "CAN1", while getName gives "CAN FD1".
        return "CAN" + moduleMetaData.getInstance();
    }

    public String getName() {
        return CANFD + moduleMetaData.getInstance();
    }
  
    /*This returns default category of CAN instance from its topics metadata*/
    public String getDefaultCategory() {
        // A category "A::B" yields default category "A" and group "B"; with no "::" the whole
        // string is the category and getGroup falls back to the superclass group.
        String[] display = moduleMetaData.getModuleDisplayCategory().split("::");
        if(display.length>1) {
            return display[0];
        }
        return moduleMetaData.getModuleDisplayCategory();
    }
    
    /*This returns group of particular instance of CAN from its topics metadata */
    @Override
    public String getGroup() {
        String[] display = moduleMetaData.getModuleDisplayCategory().split("::");
        if(display.length>1) {
            return display[1];
        }
        return super.getGroup();
    }
    
    public boolean supports(DeviceDescription device) {
        // Every device description is accepted.
        return true;
    }

   @Override
    public HwModuleJSONData get() {
        return moduleMetaData;
    }

}
