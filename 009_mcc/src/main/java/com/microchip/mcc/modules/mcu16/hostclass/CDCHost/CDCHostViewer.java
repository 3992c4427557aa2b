/*
 * Provides the JavaFX form for the CDC host settings, loaded from CDCHostView.fxml. Each annotated
 * field is tied by its MCCCustomToken name to the controller key of that name, so edits in the
 * form reach the tokenStore.
 */
package com.microchip.mcc.modules.mcu16.hostclass.CDCHost;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

public class CDCHostViewer extends BaseViewer {

    @MCCCustomToken("MaxNumCDC")
    @FXML
    public TextField maxCDCNum;

    @MCCCustomToken("BaudRate")
    @FXML
    public ComboBox<String> baudrate;

    @MCCCustomToken("StopBits")
    @FXML
    public ComboBox<String> stopbit;

    @MCCCustomToken("Parity")
    @FXML
    public ComboBox<String> parity;

    @MCCCustomToken("DataBits")
    @FXML
    public ComboBox<String> databit;

    /**
     * Resolved relative to this class's package when the class is loaded.
     */
    private static final URL fxmlResourceURL = CDCHostViewer.class.getResource("CDCHostView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    @Override
    public void bind(IModule module) {
        super.bind(module);
        // Keeps the module's controller as a CDCHostController before initialiseView runs; a
        // module whose controller has another type would throw ClassCastException here.
        controller = (CDCHostController) module.getController();
        initialiseView();
    }

    protected void initialiseView() {
    }

}
