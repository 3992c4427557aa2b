/*
 * Describes the MCP9808 module to the framework: its group and category, the controller and viewer
 * classes set in the constructor, its display name, an icon resource and a support level. supports
 * accepts every device, so the library always offers this module.
 */
package com.microchip.mcc.tempSensorLibrary.modules.mcp9808_module;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;

@MCCIconPath(resourcePath="MCP9808_MODULE.png")
public class MCP9808_MODULE extends AModule {
    public MCP9808_MODULE() {
    	group = "Temperature Sensor";
        controllerClass = MCP9808_MODULEController.class;
        viewerClass = MCP9808_MODULEViewer.class;
    }
    
    public String getDefaultCategory() {
        return "Libraries/Temperature Sensor";

    }

    public String getName() {
        return "MCP9808";

    }

    public boolean supports(DeviceDescription device) {
        return true;
    }

    public int getSupportLevel() {
        return 10;
    }
}
