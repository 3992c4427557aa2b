/*
 * Creates the TFTP module's viewer from TFTPView.fxml. It binds that view's source-port text field
 * to the SourcePort custom token that TFTPController creates.
 */
package com.microchip.mcc.modules.mcu8.protocol.tftp;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.TextField;

public class TFTPViewer extends BaseViewer {

    /**
     * Resolved once, when the class loads, and shared by every viewer it creates.
     */
    private static final URL fxmlResourceURL = TFTPViewer.class.getResource("TFTPView.fxml");

    /**
     * The token name must match the key TFTPController adds. JavaFX injects the field only if its
     * name matches an fx:id in TFTPView.fxml.
     */
    @MCCCustomToken("SourcePort")
    @FXML
    public TextField idSourcePort;

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // Each call gets its own FXMLLoader, which loads with the supplied class loader.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }
}
