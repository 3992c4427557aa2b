package com.microchip.mcc.foundationservices.modules.softwaredriver.delay;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;

public class DELAYViewer
extends BaseViewer
{
    private static final URL fxmlResourceURL = DELAYViewer.class.getResource("DELAYViewer.fxml");
    
    @MCCCustomToken(value = "usecaseComboSettings")
    @FXML
    public ComboBox usecaseComboSettings;
    
    /**
     * Create the main viewer
     * 
     * @param module module to create the view of is passed in
     * @param classLoader module class loader
     * 
     * @return the view
     */
    public static IModuleViewer createViewer(IModule module,
                                             ClassLoader classLoader)
    {
        return createViewer(new FXMLLoader(fxmlResourceURL), 
                            classLoader);
    }

    public void initialiseView()
    {
    }
}
