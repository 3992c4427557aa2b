/*
 * Drives a JavaFX form for configuring a DAC device and mirrors each edit into the token store,
 * under keys taken from the controller's token manager. The layout comes from an FXML resource,
 * and initialiseView then wires the handlers. Picking a device sets the resolution and channel
 * count, shows or hides the channel-1 pane, relabels the DAC fields, resets all four DAC values
 * and clears their errors. Keystrokes in the I2C address and DAC fields are checked as hex and
 * range-limited, and any error text is both shown and stored as a token. initialiseView must run
 * once the module has its controller, because every handler reads myController.
 */
package com.microchip.mcc.daclibrary.modules.mcp47feb_module;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenStore.TokenStore;

import java.math.BigInteger;
import java.net.URL;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;

public class MCP47FEB_MODULEViewer extends BaseViewer {
    /**
     * This default instance is replaced in initialiseView by the module's own controller, and
     * every handler reads keys through that replacement.
     */
    MCP47FEB_MODULEController myController = new MCP47FEB_MODULEController();
    private TokenStore store;

    /**
     * Bit width of each DAC value, which sets the upper bound (2^n - 1) in ValidateDacValue; until
     * a device is picked, 8 bits and one channel match the MCP47FEB01 case.
     */
    private Integer mDacResolution = 8;
    private Integer mNoOfChannels = 1;

	/**
	 * Several of these token names match names later passed to getCustomKeyForName, such as
	 * errI2cAddr and txtCh0VolatileDac, so those values are stored under the fields' tokens.
	 */
	@MCCCustomToken("cboDevice")
	@FXML
	public ComboBox<String> cboDevice;

	@MCCCustomToken("cboMssp")
	@FXML public ComboBox<String> cboMssp;

	@MCCCustomToken("txtI2cAddress")
	@FXML public TextField txtI2cAddress;

	@MCCCustomToken("errI2cAddr")
	@FXML public Label lblI2cAddress;

	// Resolution Indicator for CHANNEL 0
	public TitledPane titledPaneCh0;
	public Label lblVolatileDacCh0;
	@MCCCustomToken("lblVolatileDacCh0Err")
	@FXML public Label lblVolatileDacCh0Err;
	
	@MCCCustomToken("txtCh0VolatileDac")
	@FXML public TextField txtCh0VolatileDac;

	@MCCCustomToken("cboCh0VolatileGain")
	@FXML public ComboBox cboCh0VolatileGain;
	@MCCCustomToken("cboCh0VolatilePowerdown")
	@FXML public ComboBox cboCh0VolatilePowerdown;
	@MCCCustomToken("cboCh0VolatileVref")
	@FXML public ComboBox cboCh0VolatileVref;

	public Label lblNonvolatileDacCh0;
	@MCCCustomToken("lblNonvolatileDacCh0Err")
	@FXML public Label lblNonvolatileDacCh0Err;
	@MCCCustomToken("txtCh0NonvolatileDac")
	@FXML public TextField txtCh0NonvolatileDac;

	@MCCCustomToken("cboCh0NonvolatileGain")
	@FXML public ComboBox cboCh0NonvolatileGain;
	@MCCCustomToken("cboCh0NonvolatilePowerdown")
	@FXML public ComboBox cboCh0NonvolatilePowerdown;
	@MCCCustomToken("cboCh0NonvolatileVref")
	@FXML public ComboBox cboCh0NonvolatileVref;

	/**
	 * The token name here is the same one onCheckBoxAction writes "enabled" or "disabled" to.
	 */
	@MCCCustomToken("enableI2cAddrLock")
	public CheckBox ckI2cAddrLock;

	@MCCCustomToken("cboCh0Locks")
	@FXML public ComboBox cboCh0Locks;

	// Resolution Indicator for CHANNEL 1 
	public TitledPane titledPaneCh1;
	public Label lblVolatileDacCh1;
	@MCCCustomToken("lblVolatileDacCh1Err")
	@FXML public Label lblVolatileDacCh1Err;
	@MCCCustomToken("txtCh1VolatileDac")
	@FXML public TextField txtCh1VolatileDac;
	@MCCCustomToken("cboCh1VolatileGain")
	@FXML public ComboBox cboCh1VolatileGain;
	@MCCCustomToken("cboCh1VolatilePowerdown")
	@FXML public ComboBox cboCh1VolatilePowerdown;
	@MCCCustomToken("cboCh1VolatileVref")
	@FXML public ComboBox cboCh1VolatileVref;

	public Label lblNonvolatileDacCh1;
	@MCCCustomToken("lblNonvolatileDacCh1Err")
	@FXML public Label lblNonvolatileDacCh1Err;
	@MCCCustomToken("txtCh1NonvolatileDac")
	@FXML public TextField txtCh1NonvolatileDac;
	@MCCCustomToken("cboCh1NonvolatileGain")
	@FXML public ComboBox cboCh1NonvolatileGain;
	@MCCCustomToken("cboCh1NonvolatilePowerdown")
	@FXML public ComboBox cboCh1NonvolatilePowerdown;
	@MCCCustomToken("cboCh1NonvolatileVref")
	@FXML public ComboBox cboCh1NonvolatileVref;

	@MCCCustomToken("cboCh1Locks")
	@FXML public ComboBox cboCh1Locks;

	private static final URL fxmlResourceURL = MCP47FEB_MODULEViewer.class.getResource("MCP47FEB_MODULEViewer.fxml");

	@FXML
	public AnchorPane rootNode;
	
	/**
	 * The module argument is not used; the viewer is built from a loader for the FXML resource
	 * found next to this class.
	 */
	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		return createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}	
		
	public void initialiseView()
	{
		myController = (MCP47FEB_MODULEController) this.getModule().getController();
				
		// When the controller reports a reload, the error labels and channel-1 visibility are left
		// as they are; otherwise they start blank and hidden.
		if(!myController.reloadFlag) {
			// Clear all distracting Error Labels
			lblI2cAddress.setText("");
			lblVolatileDacCh0Err.setText("");
			lblNonvolatileDacCh0Err.setText("");
			
			lblVolatileDacCh1Err.setText("");
			lblNonvolatileDacCh1Err.setText("");
			
			// Make channel 1 invisible by default
			titledPaneCh1.setVisible(false);
		}
	    
		cboDevice.setOnAction((event) -> {
			String selectedDevice = cboDevice.getSelectionModel().getSelectedItem();
			
			switch ((selectedDevice)) {
			case "MCP47FEB01": {// 1 Channel of 8bit DACs
				mDacResolution = 8;
				mNoOfChannels = 1;
				titledPaneCh1.setVisible(false);
			}
			break;
			case "MCP47FEB11": {// 1 Channel of 10bit DACs
				mDacResolution = 10;
				mNoOfChannels = 1;
				titledPaneCh1.setVisible(false);
			}
			break;
			case "MCP47FEB21": {// 1 Channel of 12bit DACs
				mDacResolution = 12;
				mNoOfChannels = 1;
				titledPaneCh1.setVisible(false);
			}
			break;
			case "MCP47FEB02": {
				mDacResolution = 8;
				mNoOfChannels = 2;
				titledPaneCh1.setVisible(true);
			}
			break; // 2 Channel of 8bit DACs
			case "MCP47FEB12": {
				mDacResolution = 10;
				mNoOfChannels = 2;
				titledPaneCh1.setVisible(true);
				}
			break; // 2 Channel of 10bit DACs
			case "MCP47FEB22": {
				mDacResolution = 12;
				mNoOfChannels = 2;
				titledPaneCh1.setVisible(true);
				}
			break; // 2 Channel of 12bit DACs
			// An unlisted device keeps the previous resolution and channel count, but the labels
			// are still rewritten and the values still reset.
			default:
				break;
			}
			// Update the DAC value indicator labels if the device resolution is changed
			lblVolatileDacCh0.setText("DAC Value (" + mDacResolution.toString() + "bit-HEX) ");
			lblVolatileDacCh1.setText("DAC Value (" + mDacResolution.toString() + "bit-HEX) ");
			lblNonvolatileDacCh0.setText("DAC Value (" + mDacResolution.toString() + "bit-HEX) ");
			lblNonvolatileDacCh1.setText("DAC Value (" + mDacResolution.toString() + "bit-HEX) ");

			// 0x7F is 127, which is within the smallest range (8 bits, max 0xFF), so the reset
			// value passes validation at every resolution.
			SetAllDacValues("0x7F");
			ClearAllDacErrors();
			// Device, resolution and channel count are all stored as strings, e.g. "MCP47FEB12",
			// "10", "2".
			tokenStore.setValue(myController.getMCP47FEB_cboDeviceKey(), selectedDevice);
			tokenStore.setValue(myController.getTokenManager().getCustomKeyForName("dacResolution"), mDacResolution.toString());
			tokenStore.setValue(myController.getTokenManager().getCustomKeyForName("noOfChannels"), mNoOfChannels.toString());
			
		});

		txtI2cAddress.setOnKeyReleased(event -> {
			lblI2cAddress.setText("");
			String addrString = txtI2cAddress.getText();
			if (addrString.length() > 0) {
				// Accepts either a single leading 0 followed by x and zero or more hex digits, or
				// bare hex digits; "0x" alone also matches, and "00x" does not.
				if(!addrString.matches("0[xX]{1}[0-9a-fA-F]*|[0-9a-fA-F]*")) {
					lblI2cAddress.setText("Only HEX values allowed");
					tokenStore.setValue(myController.getTokenManager().getCustomKeyForName("errI2cAddr"), lblI2cAddress.getText());
					return; // Don't proceed further if only contains non HEX symbols
				}
				// Because of the regex above, the only x that can be present follows a leading 0,
				// so this strips just that prefix, e.g. "0x3F" becomes "3F".
				addrString = addrString.replaceFirst("0+[xX]", ""); // removal of '0x' prefix if present
				if (addrString.length() == 0)
					return; // Don't proceed further if only contains 0x
				// 0x7F (127) is the largest 7-bit value; "80" parses to 128 and is rejected.
				// BigInteger keeps very long input from overflowing.
				if(new BigInteger(addrString, 16).compareTo(BigInteger.valueOf(0x7F)) > 0) {
					lblI2cAddress.setText("Invalid I2C address");
					tokenStore.setValue(myController.getTokenManager().getCustomKeyForName("errI2cAddr"), lblI2cAddress.getText());

				}
			}
			// Stores the label as it now stands, so a valid address writes an empty string and
			// replaces any earlier error.
			tokenStore.setValue(myController.getTokenManager().getCustomKeyForName("errI2cAddr"), lblI2cAddress.getText());
		});

		// All four DAC fields share one validator; each passes its own error label, whose FXML id
		// is also used as its token name.
		txtCh0VolatileDac.setOnKeyReleased(event -> {
			ValidateDacValue(txtCh0VolatileDac, lblVolatileDacCh0Err);
		});
		

		txtCh0NonvolatileDac.setOnKeyReleased(event -> {
			ValidateDacValue(txtCh0NonvolatileDac, lblNonvolatileDacCh0Err);
		});
		

		txtCh1VolatileDac.setOnKeyReleased(event -> {
			ValidateDacValue(txtCh1VolatileDac, lblVolatileDacCh1Err);
		});
		

		txtCh1NonvolatileDac.setOnKeyReleased(event -> {
			ValidateDacValue(txtCh1NonvolatileDac, lblNonvolatileDacCh1Err);
		});
	}

	
    /**
     * Only the I2C-lock box is handled; a checkbox with any other id writes nothing.
     */
    @FXML
    public void onCheckBoxAction(ActionEvent event) {
    	CheckBox source = (CheckBox) event.getSource();

    	String value = "disabled";
    	if (source.isSelected())
    		value = "enabled";
    	
    	switch (source.getId()) {
		case "ckI2cAddrLock":
			tokenStore.setValue(myController.getTokenManager().getCustomKeyForName("enableI2cAddrLock"), value);
	    	return;
		}
    }
    
	private void ClearAllDacErrors() {
		// Clear distracting DAC Errors
		lblNonvolatileDacCh0Err.setText("");
		// The key comes from the label's id, so these labels' FXML ids must equal the token names
		// used for them.
		tokenStore.setValue(myController.getTokenManager().getCustomKeyForName(lblNonvolatileDacCh0Err.getId()), lblNonvolatileDacCh0Err.getText());

		lblVolatileDacCh0Err.setText("");
		tokenStore.setValue(myController.getTokenManager().getCustomKeyForName(lblVolatileDacCh0Err.getId()), lblVolatileDacCh0Err.getText());

		lblNonvolatileDacCh1Err.setText("");
		tokenStore.setValue(myController.getTokenManager().getCustomKeyForName(lblNonvolatileDacCh1Err.getId()), lblNonvolatileDacCh1Err.getText());

		lblVolatileDacCh1Err.setText("");
		tokenStore.setValue(myController.getTokenManager().getCustomKeyForName(lblVolatileDacCh1Err.getId()), lblVolatileDacCh1Err.getText());
	}

	/**
	   Set the value of all DAC in the GUI
	 */

	private void SetAllDacValues(String value)
	{
		// All four fields and tokens are written, including channel 1 even while its pane is
		// hidden.
		txtCh0NonvolatileDac.setText(value);
		tokenStore.setValue(myController.getTokenManager().getCustomKeyForName("txtCh0NonvolatileDac"), value);

		txtCh0VolatileDac.setText(value);
		tokenStore.setValue(myController.getTokenManager().getCustomKeyForName("txtCh0VolatileDac"), value);

		txtCh1VolatileDac.setText(value);
		tokenStore.setValue(myController.getTokenManager().getCustomKeyForName("txtCh1VolatileDac"), value);

		txtCh1NonvolatileDac.setText(value);
		tokenStore.setValue(myController.getTokenManager().getCustomKeyForName("txtCh1NonvolatileDac"), value);
	}

	/**
	   Validate the input DAC value entered in hex.
	   
	 */

	private void ValidateDacValue(TextField dacValue, Label errLabel)
	{
		errLabel.setText("");
		String dacVal = dacValue.getText();
		if (dacVal.length() > 0) {
			if(!dacVal.matches("0[xX]{1}[0-9a-fA-F]*|[0-9a-fA-F]*")) {
				errLabel.setText("Only HEX values allowed");
				tokenStore.setValue(myController.getTokenManager().getCustomKeyForName(errLabel.getId()), errLabel.getText());
				return; // Don't proceed further if only contains non HEX symbols
			}

			// Same prefix rule as the address check: "0x3FF" becomes "3FF".
			dacVal = dacVal.replaceFirst("0+[xX]", ""); // removal of '0x' prefix if present
			if (dacVal.length() == 0)
				return; // Don't proceed further if only contains 0x
			// The limit (1<<n)-1 is 255 (0xFF) for 8 bits, 1023 (0x3FF) for 10 and 4095 (0xFFF)
			// for 12; with 10 bits, "0x400" is 1024 and is rejected.
			if(new BigInteger(dacVal, 16).compareTo(BigInteger.valueOf((1<<mDacResolution)-1)) > 0) {
				errLabel.setText("Invalid DAC value");
				tokenStore.setValue(myController.getTokenManager().getCustomKeyForName(errLabel.getId()), errLabel.getText());
			}
		}
		// Writes the current label text, which is empty when the value is in range, so a fixed
		// entry clears its stored error.
		tokenStore.setValue(myController.getTokenManager().getCustomKeyForName(errLabel.getId()), errLabel.getText());
		
	}
	


}
