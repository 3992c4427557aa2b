package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CMaster;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;

public class I2CMASTERViewer extends FoundationServicesBaseViewer implements Initializable {

    /**
     * Resolved relative to this class's package when the class is loaded.
     */
    private final static URL fxmlResourceURL = I2CMASTERViewer.class.getResource("I2CMASTERViewer.fxml");

    /**
     * The module argument is not used; every viewer is built from the same FXML.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {  
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    public void initialize(URL location, ResourceBundle resources) {

    }
    
    /**
    *  viewer class method bind to view of the bounded module,
    *  used to populate the viewer user controls with data defined in module
    * @param module
    */
    @Override
    public void bind(IModule module) {
        super.bind(module);
        // The cast ties this viewer to I2CMASTERController.
        ModuleSubscriber moduleSubscriber = ((I2CMASTERController)controller).getI2cMasterModuleSubscriber();
        //Setup I2CMASTER Viewer
        viewerLoadable(true);
        
        // Uses the controller's own ModuleSubscriber, so the selection box and validate() read the
        // same selection.
        bindSelectionBox("i2cPane", "Select I2C", moduleSubscriber);
        
    }    
 
}
