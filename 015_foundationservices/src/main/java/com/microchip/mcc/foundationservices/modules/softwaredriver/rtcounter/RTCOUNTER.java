package com.microchip.mcc.foundationservices.modules.softwaredriver.rtcounter;

import com.microchip.mcc.core.annotation.MCCTooltip;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath(resourcePath = "timer.png")
@MCCTooltip(text = "Real Time Counter, supports Function Scheduler functionality. Click to open documentation.")
public class RTCOUNTER extends AModule {

    /**
     * Default constructor, sets the group, controller class and viewer class of the module.
     */
    public RTCOUNTER() {
        this.group = "Foundation Services";

        // The viewer casts its controller to RTCOUNTERController, so these two classes must change
        // together.
        controllerClass = RTCOUNTERController.class;
        viewerClass = RTCOUNTERViewer.class;
    }

    /**
     * Gets the default category string to use for the category if none is given.
     *
     * @return the name of the default category to use.
     */
    public String getDefaultCategory() {
        return "Libraries/Foundation Services";
    }

    /**
     * Returns the name of the module. (String)
     *
     * @return the name.
     */
    @Override
    public String getName() {
        return "RTCOUNTER";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        // Offered on every device; no property of the device is checked.
        return true;
    }

    /**
     * Returns the module's support level
     *
     * @return the support level
     */
    public int getSupportLevel() {
        return 10;
    }
}
