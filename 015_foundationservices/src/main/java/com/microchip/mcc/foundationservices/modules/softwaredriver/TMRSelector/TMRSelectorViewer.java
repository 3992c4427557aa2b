/*
 * Shows the timer selector page as one selection box labelled "Select TMR", bound to the
 * controller's timer module subscriber.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.TMRSelector;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.net.URL;

import javafx.fxml.FXMLLoader;

public class TMRSelectorViewer extends FoundationServicesBaseViewer {

    private static final URL fxmlResourceURL
            = TMRSelectorViewer.class.getResource("TMRSelectorViewer.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    public void initialiseView() {

        // The cast requires a TMRSelectorController. The subscriber it returns is the one whose
        // selected publisher the controller publishes.
        ModuleSubscriber tmrModuleSubscriber = ((TMRSelectorController) controller).getTmrModuleSubscriber();
        super.bindSelectionBox("Select TMR", tmrModuleSubscriber);
    }

}
