/*
 * Binds the MAC module's JavaFX form to its controller. The form has an Ethernet selection box, an
 * SPI pane and a MAC address field. bind links the "Select MSSP" box to the controller's SPI
 * master subscriber. It then sends each Ethernet choice to the controller and shows or hides the
 * SPI pane to match. displayValue hides and disables the MAC address field when the Ethernet token
 * is "ENCx24J600". The field only accepts six colon-separated hex bytes.
 */
package com.microchip.mcc.modules.mcu8.mac;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.AValidator;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.modules.mcu8.loadsupport.SubModuleBaseViewer;

import java.net.URL;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;

public class MACViewer extends SubModuleBaseViewer {
    //@preserve <generated>
    private static final URL fxmlResourceURL = MACViewer.class.getResource("MACModuleView.fxml");
    
	@MCCCustomToken("Ethernet")
    @FXML
    public ComboBox<String> idEthernet;

    @FXML
    public TitledPane SpiPane;

    @MCCCustomToken("MACaddress")
    @FXML
    public TextField txtMACAddress;
    //@preserve </generated>
    
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL),cl);
    }
    /**
     * The cast expects the bound controller to be a MACController.
     */
    protected MACController getController() { return (MACController)controller; }
    
    @Override
    public void bind(IModule module) {
    	super.bind(module);
        viewerLoadable(true);        
        bindSelectionBox("Select MSSP", getController().getSpiMasterModuleSubscriber());
        
    	idEthernet.valueProperty().addListener(new ChangeListener<String>() {
        	@Override
        	public void changed(ObservableValue<? extends String> observable, String oldValue,String newValue) {
        		// Returning on null keeps the equals checks below from running on a null value.
        		if ( newValue  == null ) return;   // Not ready  
        		getController().handleEthernetSelection(newValue);
        		// The controller always hears about the choice first. "ETHxxJ6x" and "Custom" hide
        		// the SPI pane, and any other value, such as "ENCx24J600", shows it.
        		if(newValue.equals("ETHxxJ6x") || newValue.equals("Custom")) SpiPane.setVisible(false);
        		else SpiPane.setVisible(true);
        	}           	
        });       
        initializeView();        
    }
    
    public void initializeView()
    {
    	// The validator is set up after the selection listener, as the last step of bind.
    	setValidator(txtMACAddress, new MACValidator());
    }
    @Override
    public void displayValue(ITokenKey key) {
        super.displayValue(key);
        // Only the Ethernet token changes the field. Any value other than "ENCx24J600" makes it
        // visible and enabled again.
        if (key.getName().equals("Ethernet")) {
        	if(getValue(key).equals("ENCx24J600")){
        		txtMACAddress.setVisible(false);
        		txtMACAddress.setDisable(true);        		
        	}else {
        		txtMACAddress.setVisible(true);
        		txtMACAddress.setDisable(false);
        	}
        	if (getValue(key).equals("ETHxxJ6x")) {
        	}
        }
    }

    /** Accepts six colon-separated hex bytes, e.g. 02:00:00:00:00:01 (the form MACGenerator converts). */
    private static class MACValidator extends AValidator {
        @Override
        public String validate(String input) {
            // The input is trimmed before matching. For example, " 02:00:00:00:00:01 " passes and
            // "02:00:00:00:00:01" is returned, while "02-00-00-00-00-01" or only five bytes gives
            // null.
            if (input == null || !input.trim().matches("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}")) return null;
            return input.trim();
        }
    }
}
