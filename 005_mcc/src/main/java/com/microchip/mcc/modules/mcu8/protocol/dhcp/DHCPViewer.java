/*
 * Loads the DHCP form from DHCPView.fxml, which is looked up next to this class. Through the
 * annotation, its one text field is tied to the "DHCPName" custom token. That is the same token
 * the controller seeds with the device name plus " Ethernet".
 */
package com.microchip.mcc.modules.mcu8.protocol.dhcp;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.TextField;

public class DHCPViewer extends BaseViewer {
    //@preserve <generated>
    private static final URL fxmlResourceURL = DHCPViewer.class.getResource("DHCPView.fxml");
    
    @MCCCustomToken("DHCPName")
    @FXML
    public TextField idDHCPText;

  
    //@preserve </generated>
   
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL),cl);
    }
}
