/*
 * Defines the 1x2 jumper module, giving its fixed name "Jumper1x2", its group key and
 * Jumper1x2Viewer as the class that renders it.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.jumpers.jumper1x2;

import com.microchip.mcc.boardsupportlibrary.firmware.jumpers.base.JumperBase;

public class Jumper1x2 extends JumperBase {

    public String getModuleFixedName() {
        return "Jumper1x2";
    }

    public Class<?> getViewerClass() {
        return Jumper1x2Viewer.class;
    }

    public String getGroup() {
        return "jumper1x2";
    }
}
