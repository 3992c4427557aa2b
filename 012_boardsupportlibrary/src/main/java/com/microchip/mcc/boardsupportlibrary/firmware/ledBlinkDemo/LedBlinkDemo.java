/*
 * Describes the LED blink example as a firmware module: it gives a fixed name, ties in the
 * controller and viewer classes, and files the module under Examples. The framework reads these
 * overrides, which here mark it as a visible prototype that is not an instance and cannot be
 * created dynamically.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.ledBlinkDemo;

import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;

@MCCIconPath(resourcePath = "example.png")
public class LedBlinkDemo extends FirmwareModule {

    @Override
    public String getModuleFixedName() {
        return "LED Blink Example";
    }

    @Override
    public Class<?> getControllerClass() {
        return LedBlinkDemoController.class;
    }

    @Override
    public Class<?> getViewerClass() {
        return LedBlinkDemoViewer.class;
    }
    
    @Override
    public String getGroup() {
       return "Examples";
    }

    @Override
    public boolean displaysAutoCreatedModule() {
        return false;
    }

    @Override
    public String getDefaultCategory() {
        return "Examples";
    }
    
     /**
      * Returns the default category, so both always yield "Examples".
      */
     @Override
    public String getCategory() {
        return getDefaultCategory();
    }

    @Override
    public boolean isPrototype() {
        return true;
    }

    @Override
    public boolean isInstance() {
        return false;
    }

    @Override
    public boolean allowsDynamicModuleCreation() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return true;
    }
}
