/*
 * JavaFX viewer for a timeout driver module. createViewer loads the layout from an FXML file
 * beside this class, and bind then ties the controls to a TIMEOUTDRIVERController. The timer
 * choice goes through a selection box fed by the controller's timer subscriber. The description
 * label stays in two-way sync with the controller's use-case property, and combo value changes and
 * the use-case action are passed on to the controller.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.timeoutdriver;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;

public class TIMEOUTDRIVERViewer extends FoundationServicesBaseViewer implements Initializable {
    /**
     * Resolved against this class's package when the class loads; getResource gives null if the
     * file is not found there.
     */
    private final static URL fxmlResourceURL = TIMEOUTDRIVERViewer.class.getResource("TIMEOUTDRIVERViewer.fxml");

    @MCCCustomToken(value = "usecaseComboSettings")
    @FXML
    public ComboBox<String> usecaseComboSettings;

    @MCCCustomToken(value = "usecaseDescText")
    @FXML
    public Label usecaseDescText;

    @FXML
    public TitledPane examplePane;

    public static IModuleViewer createViewer(IModule context, ClassLoader mccClassLoader) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), mccClassLoader);
    }

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    }

    @Override
    public void bind(IModule module) {
        super.bind(module);

        // This cast and the ones below throw ClassCastException unless the bound controller is a
        // TIMEOUTDRIVERController.
        ModuleSubscriber moduleSubscriber = ((TIMEOUTDRIVERController) controller).getTimerModuleSubscriber();
        bindSelectionBox("Select Timer", moduleSubscriber);

        // The binding is bidirectional, so changes flow both ways between the label text and the
        // controller's use-case property.
        usecaseDescText.textProperty().bindBidirectional(((TIMEOUTDRIVERController) controller).getuseCaseProperty());

        // Fires on every value change, whether from the user or from code, and passes the new
        // value unchanged, including null when the value is cleared.
        usecaseComboSettings.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                ((TIMEOUTDRIVERController) controller).handle_usecaseChange(newValue);
            }
        });
    }

    /**
     * Handler for the FXML action; unlike the listener above, it passes no value to the
     * controller.
     */
    @FXML
    public void selectUseCase(ActionEvent actionEvent) {
        ((TIMEOUTDRIVERController) controller).handle_usecase();
    }
}
