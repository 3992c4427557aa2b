/*
 * Builds the AES configuration view from AESModuleView.fxml. The resource is looked up beside this
 * class once, when the class loads. Each createViewer call makes a fresh FXMLLoader.
 */
package com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.aes;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXMLLoader;

public class AESViewer extends BaseViewer {

    private final static URL fxmlResourceURL = AESViewer.class
            .getResource("AESModuleView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

}
