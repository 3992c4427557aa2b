/*
 * Provides the JavaFX viewer for the 2x3 jumper, loaded from Jumper2x3View.fxml in this class's
 * package, where the loader injects the pnlStates box by fx:id.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.jumpers.jumper2x3;

import com.microchip.mcc.boardsupportlibrary.firmware.jumpers.base.JumperBaseViewer;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class Jumper2x3Viewer extends JumperBaseViewer {

    public static final URL FXML_URL = Jumper2x3Viewer.class.getResource("Jumper2x3View.fxml");
    @FXML
    public VBox pnlStates;

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // Each call builds a new FXMLLoader on the shared URL and lets BaseViewer finish
        // construction with the supplied class loader.
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }

    @Override
    protected Pane getPaneForRadios() {
        // The base viewer receives pnlStates as the pane for its radios.
        return this.pnlStates;
    }

}
