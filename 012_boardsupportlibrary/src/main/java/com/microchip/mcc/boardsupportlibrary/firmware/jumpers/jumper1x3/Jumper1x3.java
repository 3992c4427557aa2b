/*
 * Defines the 1x3 jumper module, giving its fixed name "Jumper1x3", its group key and
 * Jumper1x3Viewer as the class that renders it.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.jumpers.jumper1x3;

import com.microchip.mcc.boardsupportlibrary.firmware.jumpers.base.JumperBase;

public class Jumper1x3 extends JumperBase {

    public String getModuleFixedName() {
        return "Jumper1x3";
    }

    public Class<?> getViewerClass() {
        return Jumper1x3Viewer.class;
    }

    public String getGroup() {
        return "jumper1x3";
    }
}
