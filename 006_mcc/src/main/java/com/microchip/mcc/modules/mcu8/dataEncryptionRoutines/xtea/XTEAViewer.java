/*
 * Builds the XTEA configuration view by handing BaseViewer an FXMLLoader for XTEAModuleView.fxml.
 */
package com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.xtea;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXMLLoader;

/**
 * XTEA configuration view.
 *
 */
public class XTEAViewer extends BaseViewer {

    /**
     * Resolved once when the class loads, relative to this class's package; getResource gives null
     * if the file is absent there.
     */
    private static final URL fxmlResourceURL = XTEAViewer.class.getResource("XTEAModuleView.fxml");

    /**
     * Creation method for the view visual aspect.
     */
    public static IModuleViewer createViewer(IModule module,ClassLoader cl) {

        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL),cl );
    }


}
