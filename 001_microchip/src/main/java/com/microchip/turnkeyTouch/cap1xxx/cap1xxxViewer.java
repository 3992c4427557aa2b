/*
 * Supplies the CAP1xxx configuration panel, whose two FXML controls bind to the deviceName and
 * I2CAddress custom tokens through MCCCustomToken. createViewer builds the shared touch host
 * viewer, loads this panel from cap1xxxViewer.fxml, embeds it in the shared viewer's configuration
 * pane and returns the shared viewer.
 */
package com.microchip.turnkeyTouch.cap1xxx;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.turnkeyTouch.touchHostDriverBase;
import com.microchip.turnkeyTouch.touchHostDriverBaseViewer;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;

public class cap1xxxViewer extends BaseViewer {

    @MCCCustomToken(value = "deviceName")
    @FXML
    public ComboBox<String> selectDevice;

    @MCCCustomToken(value = "I2CAddress")
    @FXML
    public TextField I2CAddress;

    private static final URL fxmlResourceURL = cap1xxxViewer.class.getResource("cap1xxxViewer.fxml");

    public cap1xxxViewer() {
        super();
    }

    public void initialiseView() {
    }

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // The cast requires the module to be a touchHostDriverBase.
        touchHostDriverBaseViewer baseViewer = (touchHostDriverBaseViewer) touchHostDriverBaseViewer.createViewer((touchHostDriverBase) module, cl);
        IModuleViewer mv = BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);

        // embed this viewer's content into the base viewer's configuration pane
        Node n = mv.getRootNode();
        baseViewer.configurationPane.getChildren().add(n);
        // bind connects the annotated fields to this module's tokens.
        mv.bind(module);

        // Zero anchors on all sides stretch the panel to the configuration pane's edges when that
        // pane lays out children by AnchorPane constraints.
        AnchorPane.setTopAnchor(n, 0.0);
        AnchorPane.setBottomAnchor(n, 0.0);
        AnchorPane.setRightAnchor(n, 0.0);
        AnchorPane.setLeftAnchor(n, 0.0);

        return baseViewer;
    }
}
