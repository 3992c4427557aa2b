/*
 * Defines the JavaFX view for the software UART, loaded from SWUARTViewer.fxml, with controls tied
 * to custom tokens by their MCCCustomToken names. bind connects the view to its controller, which
 * must be a SWUARTController: it adds a timer selection box fed by the controller's timer module
 * subscriber, mirrors the calculated baud rate label from a controller property, and forwards
 * every baud-rate selection change to the controller. The calculatePeriod action triggers the
 * controller's recalculation without passing a value.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.swUART;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.net.URL;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;

public class SWUARTViewer extends FoundationServicesBaseViewer {

    @MCCCustomToken("redirectStdio")
    @FXML
    public CheckBox redirectStdio;

    @MCCCustomToken("enableAutobaud")
    @FXML
    public CheckBox enableAutobaud;

    @MCCCustomToken("baudRate")
    @FXML
    public ComboBox<String> baudRate;

    @MCCCustomToken("txBufferSize")
    @FXML
    public ComboBox<String> txBufferSize;

    @MCCCustomToken("rxBufferSize")
    @FXML
    public ComboBox<String> rxBufferSize;

    @MCCCustomToken("requiredPeriod")
    @FXML
    public Label requiredPeriod;

    /**
     * Has no custom token, so it only displays the value bound from the controller.
     */
    @FXML
    public Label calculatedBaudRate;

    /**
     * Resolved relative to this class's package, so the FXML must sit beside it; createViewer
     * ignores its module argument and builds every viewer from this one file.
     */
    private static final URL fxmlResourceURL = SWUARTViewer.class.getResource("SWUARTViewer.fxml");

    public SWUARTViewer() {
        super();
    }

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    /**
     * nothing to initialize
     */
    public void initialiseView() {
    }

    @Override
    public void bind(IModule module) {
        super.bind(module);
        ModuleSubscriber moduleSubscriber = ((SWUARTController) controller).getTimerModuleSubscriber();
        bindSelectionBox("Select Timer", moduleSubscriber);
        // The label follows the controller property and cannot be set directly while bound.
        calculatedBaudRate.textProperty().bind(((SWUARTController) controller).getCalculatedBaudRateProperty());
        baudRate.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                ((SWUARTController) SWUARTViewer.this.controller).handle_baudRateChange(newValue);
            }

        });

    }

    @FXML
    public void calculatePeriod(ActionEvent event) {
        ((SWUARTController) controller).handle_baudRateChange();
    }
}
