/*
 * Registers a character LCD part with a fixed name, a group label, an icon resource and the
 * controller class that supplies its seven pins.
 */
package com.microchip.mcc.boardsupportlibrary.parts.lcds.character.nt7603;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;
import com.microchip.mcc.core.library.MCCIconPath;

@MCCIconPath(resourcePath = "character_lcd.png")
public class NT7603Part extends ComponentModule {

    @Override
    public Class<?> getControllerClass() {
        return NT7603PartController.class;
    }

    @Override
    public String getModuleFixedName() {
        return "NT7603Part";
    }

    @Override
    public String getGroup() {
        return "Character LCD";
    }
}
