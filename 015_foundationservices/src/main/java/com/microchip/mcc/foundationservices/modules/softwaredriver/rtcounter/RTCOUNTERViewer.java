package com.microchip.mcc.foundationservices.modules.softwaredriver.rtcounter;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.pubSub.IPublisher;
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

/**
 * The javaFx viewer class for the rtc module.
 */
public class RTCOUNTERViewer extends FoundationServicesBaseViewer implements Initializable {

    @FXML
    public ComboBox<IPublisher> timerSelection;

    @FXML
    @MCCCustomToken("usecaseComboSettings")
    public ComboBox<String> usecaseComboSettings;

    /**
     * The custom token name given here is the one the framework matches against this label.
     */
    @FXML
    @MCCCustomToken("usecaseDescText")
    public Label usecaseDescText;

    @FXML
    public TitledPane examplePane;

    /**
     * Resolved relative to this class's package, so RTCOUNTERViewer.fxml must sit beside this
     * class.
     */
    private static final URL fxmlResourceURL = RTCOUNTERViewer.class.getResource("RTCOUNTERViewer.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    /**
     * Called to initialize a controller after its root element has been
     * completely processed.
     *
     * @param location The location used to resolve relative paths for the root
     * object, or <tt>null</tt> if the location is not known.
     * @param resources The resources used to localize the root object, or
     * <tt>null</tt> if the root object was not localized.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    @Override
    public void bind(IModule module) {
        super.bind(module);
        // The casts assume this viewer's controller is an RTCOUNTERController.
        ModuleSubscriber moduleSubscriber = ((RTCOUNTERController) controller).getTimerModuleSubscriber();
        // Bound both ways: choosing a timer here updates the subscriber's selected publisher, and
        // changes in the subscriber update the shown list and choice.
        timerSelection.itemsProperty().bindBidirectional(moduleSubscriber.getTopicPublishers());
        timerSelection.valueProperty().bindBidirectional(moduleSubscriber.getSelectedTopicPublisher());
        usecaseDescText.textProperty().bindBidirectional(((RTCOUNTERController) controller).getuseCaseProperty());
        // Every value change rebuilds the description at once from the new value; the controller
        // ignores a null value.
        usecaseComboSettings.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String oldVal, String newVal) {
                ((RTCOUNTERController) controller).handle_usecaseChange(newVal);
            }
        });
    }

    /**
     * Rebuilds the description from the stored token rather than from the combo box value.
     */
    @FXML
    public void selectUseCase(ActionEvent event) {
        ((RTCOUNTERController) controller).handle_usecase();
    }
}
