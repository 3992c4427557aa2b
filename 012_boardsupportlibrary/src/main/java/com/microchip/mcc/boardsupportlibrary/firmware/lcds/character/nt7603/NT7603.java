/*
 * Describes the character LCD firmware module and links it to NT7603Controller for logic and
 * NT7603Viewer for display, with the icon character_lcd.png. Its group is "Character LCD", and its
 * fixed name "CharLCD" is the name the controller compares against to detect a renamed instance.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.lcds.character.nt7603;

import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;

@MCCIconPath(resourcePath = "character_lcd.png")
public class NT7603 extends FirmwareModule {

    public NT7603() {

    }

    public Class<?> getControllerClass() {
        return NT7603Controller.class;
    }

    public Class<?> getViewerClass() {
        return NT7603Viewer.class;
    }

    public String getGroup() {
        return "Character LCD";
    }

    public String getModuleFixedName() {
        return "CharLCD";
    }

    public boolean displaysUserCreatedModule() {
        return true;
    }
    
    public boolean supports(IProtocolBean bean) {

        // A protocol bean is accepted when its group is "Character LCD" or "LCD", so beans in
        // either group can be served by this module.
        return bean.getGroup().equals(getGroup()) || bean.getGroup().equals("LCD") || bean.getGroup().equals("Character LCD");
    }
}
