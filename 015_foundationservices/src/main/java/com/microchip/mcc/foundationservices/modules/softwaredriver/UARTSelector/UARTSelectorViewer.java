/*
 * Shows a single selection box for choosing the UART module. bind runs the base binding, then
 * reads the ModuleSubscriber from UARTSelectorController and hands it to bindSelectionBox under
 * the label Select UART.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.UARTSelector;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.net.URL;

import javafx.fxml.FXMLLoader;

public class UARTSelectorViewer extends FoundationServicesBaseViewer {

    private static final URL fxmlResourceURL = UARTSelectorViewer.class.getResource("UARTSelectorViewer.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    public void initialiseView() {

    }

    @Override
    public void bind(IModule module) {
        // The base binding runs before the controller field is cast and used below.
        super.bind(module);
        ModuleSubscriber moduleSubscriber = ((UARTSelectorController) controller).getUartSubModuleSubscriber();

        bindSelectionBox("Select UART", moduleSubscriber);
    }
}
