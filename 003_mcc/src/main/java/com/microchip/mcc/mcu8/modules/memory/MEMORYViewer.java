/*
 * JavaFX viewer whose layout is loaded from MEMORYView.fxml, found next to this class. The single
 * checkbox is bound to the custom token "useDATAEE" and a help topic. When the view is
 * initialised, the checkbox is removed from the grid if the device's EEPROM_SIZE property is "0".
 */
package com.microchip.mcc.mcu8.modules.memory;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;

public class MEMORYViewer extends BasePeripheralViewer {

    @MCCHelpMap(helpTopicMapId = "mcu8_memory_controls_dataee")
    @MCCCustomToken("useDATAEE")
    @FXML
    public CheckBox chkEnableDataEERoutines;

    public GridPane gpAll;

    /**
     * Resolved relative to this class's package once, when the class loads; it is null if the file
     * is not there.
     */
    private final static URL fxmlResourceURL = MEMORYViewer.class.getResource("MEMORYView.fxml");

    public static IModuleViewer createViewer(IModule module,
            ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);

    }

    // Devices without data EEPROM don't offer the DATAEE routines
    @Override
    public void initialiseView() {
        // The size is compared as text, so only the exact string "0" hides the checkbox; a value
        // written as "00" or "0x0" would leave it shown.
        if(((PeripheralModule) module).getModuleDescription().getPropertyByName(KeyConstants.PROPERTY_EEPROM_SIZE).getValue().equals("0")) {
            gpAll.getChildren().remove(chkEnableDataEERoutines);
        }
    }
}
