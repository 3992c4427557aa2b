/*
 * Creates the NTP module's viewer from NTPView.fxml, which sits beside this class on the
 * classpath.
 */
package com.microchip.mcc.modules.mcu8.protocol.ntp;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXMLLoader;

public class NTPViewer extends BaseViewer {
    /**
     * Resolved once, when the class loads, and shared by every viewer it creates.
     */
    private static final URL fxmlResourceURL = NTPViewer.class.getResource("NTPView.fxml");
    
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // Each call gets its own FXMLLoader, which loads with the supplied class loader.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }
}
