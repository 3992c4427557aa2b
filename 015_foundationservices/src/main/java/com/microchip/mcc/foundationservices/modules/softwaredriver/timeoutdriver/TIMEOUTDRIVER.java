/*
 * Registers the timeout driver as a module in the Foundation Services group, naming
 * TIMEOUTDRIVERController and TIMEOUTDRIVERViewer as the classes to create for it. It reports a
 * fixed name, a library category and support level 10, and claims every device because supports
 * returns true unconditionally.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.timeoutdriver;

import com.microchip.mcc.core.annotation.MCCTooltip;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

/**
 * <p>
 * The implementation of IModule for TIMEOUTDRIVER
 * </p>
 */
@MCCIconPath(resourcePath = "timer.png")
@MCCTooltip(text = "Timeout Driver HAL, supports Function Scheduler and Stopwatch functionality. Click to open documentation.")
public class TIMEOUTDRIVER extends AModule {

    /**
     * Default constructor used to set key parameters of a new module.
     */
    public TIMEOUTDRIVER() {
        // These fields are inherited from AModule; the controller and viewer are given as classes,
        // not instances.
        this.group = "Foundation Services";
        this.controllerClass = TIMEOUTDRIVERController.class;
        this.viewerClass = TIMEOUTDRIVERViewer.class;
    }

    public String getDefaultCategory() {
        return "Libraries/Foundation Services";
    }

    @Override
    public String getName() {
        return "TIMEOUTDRIVER";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        return true;
    }

    public int getSupportLevel() {
        return 10;
    }

}
