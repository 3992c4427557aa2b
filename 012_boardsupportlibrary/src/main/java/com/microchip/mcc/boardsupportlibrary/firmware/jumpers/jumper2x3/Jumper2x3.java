/*
 * Defines the 2x3 jumper module, giving its fixed name "Jumper2x3", its group key and
 * Jumper2x3Viewer as the class that renders it.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.jumpers.jumper2x3;

import com.microchip.mcc.boardsupportlibrary.firmware.jumpers.base.JumperBase;

public class Jumper2x3 extends JumperBase {

    public String getModuleFixedName() {
        return "Jumper2x3";
    }

    public Class<?> getViewerClass() {
        return Jumper2x3Viewer.class;
    }

    public String getGroup() {
        return "jumper2x3";
    }

}
