/*
 * Provides the JavaFX viewer for the 1x3 jumper, loaded from Jumper1x3View.fxml in this class's
 * package. The FXML loader fills the public @FXML fields by fx:id, including the three pin
 * rectangles and the pnlStates box.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.jumpers.jumper1x3;

import com.microchip.mcc.boardsupportlibrary.firmware.jumpers.base.JumperBaseViewer;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

public class Jumper1x3Viewer extends JumperBaseViewer {

    public static final URL FXML_URL = Jumper1x3Viewer.class.getResource("Jumper1x3View.fxml");

    @FXML
    public VBox pnlStates;
    @FXML
    public Rectangle rtPin1;
    @FXML
    public Rectangle rtPin2;
    @FXML
    public Rectangle rtPin3;

    /**
     * Each call builds a new FXMLLoader on the shared URL and lets BaseViewer finish construction
     * with the supplied class loader.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }

    @Override
    protected Pane getPaneForRadios() {
        // The base viewer receives the FXML-injected pnlStates box as the pane that holds its
        // radios.
        return this.pnlStates;
    }

}
