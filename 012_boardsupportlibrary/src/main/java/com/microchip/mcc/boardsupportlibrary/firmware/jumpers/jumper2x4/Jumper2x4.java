/*
 * Defines the 2x4 jumper module, giving its fixed name "Jumper2x4", its group key and
 * Jumper2x4Viewer as the class that renders it.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.jumpers.jumper2x4;

import com.microchip.mcc.boardsupportlibrary.firmware.jumpers.base.JumperBase;

public class Jumper2x4 extends JumperBase {

    public String getModuleFixedName() {
        return "Jumper2x4";
    }

    public Class<?> getViewerClass() {
        return Jumper2x4Viewer.class;
    }

    public String getGroup() {
        return "jumper2x4";
    }

}
