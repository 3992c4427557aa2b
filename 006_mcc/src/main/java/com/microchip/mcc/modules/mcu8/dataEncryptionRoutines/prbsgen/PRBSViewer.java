/*
 * Builds the PRBS configuration view from PRBSModuleView.fxml. The resource is looked up beside
 * this class once, at class load. Each createViewer call makes a new FXMLLoader.
 */
package com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.prbsgen;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXMLLoader;

public class PRBSViewer extends BaseViewer {

    private final static URL fxmlResourceURL = PRBSViewer.class
            .getResource("PRBSModuleView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

}
