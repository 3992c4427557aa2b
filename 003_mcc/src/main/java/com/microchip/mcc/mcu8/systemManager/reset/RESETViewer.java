/*
 * Supplies the reset submodule's viewer, built from RESETView.fxml beside this class.
 * initialiseView is empty, so the view gets no setup beyond what the FXML and base viewer provide.
 */
package com.microchip.mcc.mcu8.systemManager.reset;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXMLLoader;

public class RESETViewer extends BasePeripheralViewer
 {


    public RESETViewer() {
    }
    
    private final static URL fxmlResourceURL=RESETViewer.class.getResource("RESETView.fxml");
    
    public static IModuleViewer createViewer(IModule module,ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }
 
    @Override
    protected void initialiseView() {

    }

}
