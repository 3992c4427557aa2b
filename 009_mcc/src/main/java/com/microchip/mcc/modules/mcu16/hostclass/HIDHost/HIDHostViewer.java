/*
 * Shows the HID Host configuration form defined in HIDHostView.fxml. Fields marked with
 * MCCCustomToken are tied by key name to the controller's MaxNumHID and DataSize keys. bind
 * attaches the viewer to the module's controller, then calls initialiseView.
 */
package com.microchip.mcc.modules.mcu16.hostclass.HIDHost;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

public class HIDHostViewer extends BaseViewer {

    @MCCCustomToken(HIDHostController.MaxNumHID.KEY_NAME)
    @FXML public TextField maxHIDNum;
    @MCCCustomToken(HIDHostController.DataSize.KEY_NAME)
    @FXML public ComboBox<String> datasize;

    /**
     * Resolved relative to this class's package when the class loads; getResource returns null if
     * the file is absent.
     */
    private static final URL fxmlResourceURL = HIDHostViewer.class.getResource("HIDHostView.fxml");


    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }
    public void bind(IModule module) {
        super.bind(module);
        // The cast requires the module's controller to be a HIDHostController.
        this.controller = (HIDHostController)module.getController();
        initialiseView();
    }

    protected void initialiseView() {
    }

}
