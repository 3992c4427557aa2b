/*
 * Builds the UDP module's viewer from the UDPView.fxml resource next to this class. It hands an
 * FXMLLoader for that resource and the given class loader to BaseViewer.
 */
package com.microchip.mcc.modules.mcu8.protocol.udp;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXMLLoader;

public class UDPViewer extends BaseViewer {
    /**
     * Resolved relative to this class's package when the class is loaded.
     */
    private static final URL fxmlResourceURL = UDPViewer.class.getResource("UDPView" + ".fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {

        return createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }
}
