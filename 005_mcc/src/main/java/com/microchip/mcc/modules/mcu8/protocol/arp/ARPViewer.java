/*
 * Loads the ARP form from ARPView.fxml, which is looked up next to this class. Through the
 * annotation, its one text field is tied to the "TableSize" custom token. That is the same token
 * the controller seeds with "8" when it is missing.
 */
package com.microchip.mcc.modules.mcu8.protocol.arp;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.TextField;

public class ARPViewer extends BaseViewer {
    //@preserve <generated>
    private static final URL fxmlResourceURL = ARPViewer.class.getResource("ARPView.fxml");
    
    @MCCCustomToken("TableSize")
    @FXML
    public TextField idARPTableSize;

   
    //@preserve </generated>
    
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL),cl);
    }
}
