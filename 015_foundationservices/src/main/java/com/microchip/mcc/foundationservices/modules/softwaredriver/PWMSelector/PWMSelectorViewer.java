/*
 * Loads the JavaFX view from PWMSelectorViewer.fxml next to this class. initialiseView binds the
 * combo box, through the base viewer, to the controller's PWM subscriber under the label "Select
 * PWM".
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.PWMSelector;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;

public class PWMSelectorViewer extends FoundationServicesBaseViewer {

    @FXML
    public ComboBox<IPublisher> selectorComboBox;

    /**
     * Resolved once when the class loads; Class.getResource returns null if the file is not found
     * beside the class.
     */
    private static final URL fxmlResourceURL = PWMSelectorViewer.class.getResource("PWMSelectorViewer.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    public void initialiseView() {
        // The cast relies on the controller being the PWMSelectorController that PWMSelector
        // registers; any other controller type throws ClassCastException here.
        ModuleSubscriber pwmModuleSubscriber=((PWMSelectorController)controller).getPwmModuleSubscriber();
        super.bindSelectionBox("Select PWM", pwmModuleSubscriber);
    }
}
