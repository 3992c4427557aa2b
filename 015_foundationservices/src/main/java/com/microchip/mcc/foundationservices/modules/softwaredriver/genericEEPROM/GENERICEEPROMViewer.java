/*
 * Loads the EEPROM module's view from an FXML file next to this class. When bound to a module, it
 * adds a selection box labelled "Select EEPROM Module", driven by the controller's module
 * subscriber.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.genericEEPROM;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;

public class GENERICEEPROMViewer extends FoundationServicesBaseViewer implements Initializable {

    /**
     * The resource is resolved relative to this class's package; getResource yields null if the
     * file is absent.
     */
    private static final URL fxmlResourceURL = GENERICEEPROMViewer.class.getResource("GENERICEEPROMViewer.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    public void initialize(URL location, ResourceBundle resources) {
    }

    @Override
    public void bind(IModule module) {
        super.bind(module);
        // This runs after super.bind. The cast throws ClassCastException if the controller is not
        // a GENERICEEPROMController.
        ModuleSubscriber moduleSubscriber = ((GENERICEEPROMController) controller).getEepromModuleSubscriber();
        bindSelectionBox("Select EEPROM Module", moduleSubscriber);
    }
}
