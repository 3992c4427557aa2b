/*
 * Declares the TCP/IP Lite library module under the Libraries category, with its controller and
 * viewer classes. It also holds a map of submodules keyed by name, which TCPIPViewer looks up to
 * place protocol views.
 */
package com.microchip.mcc.modules.mcu8.TCPIPLibrary;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.module.IModule;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents the whole library, you only need an IModule and then
 * add your subModules
 */
@MCCIconPath(resourcePath = "tcpip.png")
public class TCPIPLibrary extends AModule { 

    /**
     * Starts empty, and getSubModules hands out this same map rather than a copy, so entries added
     * through it are what the viewer finds by protocol name.
     */
    private Map<String, IModule> submodules = new HashMap<>();

    public TCPIPLibrary() {
        this.group = "TCP/IP Lite";
        this.controllerClass =TCPIPController.class;
        this.viewerClass =TCPIPViewer.class;
    }
    
    @Override
    public String getDefaultCategory() {
        return "Libraries";
    }    

    @Override
    public Map<String, IModule> getSubModules() {
        return submodules;
    }    
    
    @Override
    public boolean supports(DeviceDescription device) {
        return true;
    }
    
    @Override
    public int getSupportLevel() {
        return 5;
    }    
}
