/*
 * Builds the JavaFX view of an EUSART peripheral from EUSARTView.fxml. Each control carries an
 * annotation naming either a register and setting alias or a custom token name from KeyConstants.
 * initialiseView passes every peripheral key set of the module's token manager to one shared
 * EUSARTModeNode, then sets a FloatValidator on the baud-rate box. Two change handlers then react
 * to token values: the interrupt token locks or unlocks both software buffer-size boxes, and the
 * SYNC setting swaps the mode node's sync or async sub-grid into masterGridPane and relabels the
 * polarity label and the receive checkbox.
 */
package com.microchip.mcc.mcu8.modules.eusart;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.util.FloatValidator;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class EUSARTViewer extends BasePeripheralViewer {
	@FXML
	public GridPane masterGridPane;

	@MCCSettingToken(registerAlias = KeyConstants.REG_TXSTA, settingAlias = KeyConstants.SET_TXSTA_SYNC)
	@FXML
	public ComboBox<String> selectAsyncSync;

	@MCCSettingToken(registerAlias = KeyConstants.REG_RCSTA, settingAlias = KeyConstants.SET_RCSTA_SPEN)
	@FXML
	public CheckBox enableEUSART;

	@MCCSettingToken(registerAlias = KeyConstants.REG_TXSTA, settingAlias = KeyConstants.SET_TXSTA_TXEN)
	@FXML
	public CheckBox enableTransmit;

	@MCCSettingToken(registerAlias = KeyConstants.REG_RCSTA, settingAlias = KeyConstants.SET_RCSTA_CREN)
	@FXML
	public CheckBox enableContinousReceive;

	@MCCSettingToken(registerAlias = KeyConstants.REG_TXSTA, settingAlias = KeyConstants.SET_TXSTA_TX9)
	@FXML
	public ComboBox<String> transmitBits;

	@MCCSettingToken(registerAlias = KeyConstants.REG_RCSTA, settingAlias = KeyConstants.SET_RCSTA_RX9)
	@FXML
	public ComboBox<String> receiveBits;

	@MCCSettingToken(registerAlias = KeyConstants.REG_BAUDCON, settingAlias = KeyConstants.SET_BAUDCON_SCKP)
	@FXML
	public ComboBox<String> clockPolarity;

	@MCCCustomToken(KeyConstants.CUST_EUSARTINTERRUPTS)
	@FXML
	public CheckBox enableInterrupts;

	@MCCCustomToken(KeyConstants.CUST_EUSART_USESTDIO)
	@FXML
	public CheckBox useStdio;

	@MCCHelpMap(helpTopicMapId = "mcu8_eusart_controls_txrxbuffer")
	@MCCCustomToken(KeyConstants.CUST_SWTXBUFFERSIZE)
	@FXML
	public ComboBox<String> txBufferComboBox;

	@MCCHelpMap(helpTopicMapId = "mcu8_eusart_controls_txrxbuffer")
	@MCCCustomToken(KeyConstants.CUST_SWRXBUFFERSIZE)
	@FXML
	public ComboBox<String> rxBufferComboBox;
	
	@MCCHelpMap(helpTopicMapId = "mcu8_eusart_baudrate")
	@MCCCustomToken(KeyConstants.CUST_BAUDRATE)
	@FXML
	public ComboBox<String> baudRateComboBox;

	@MCCCustomToken(KeyConstants.CUST_BAUDRATE_ERROR)
	@FXML
	public Label baudErrorLabel;

	@FXML
	public Label polarityLblId;

	/**
	 * Resolved against this class's package when the class loads; getResource gives null if the
	 * FXML file is not there.
	 */
	private static final URL fxmlResourceURL = EUSARTViewer.class.getResource("EUSARTView.fxml");

	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}

	/**
	 * There is one mode node per viewer, so the SYNC handler removes and re-adds the very same
	 * syncGrid and asyncGrid instances each time.
	 */
	EUSARTModeNode eusartModeNode = new EUSARTModeNode();

	protected void initialiseView() {
		// The cast assumes the module's controller returns a PeripheralTokenManager; any other
		// token manager type throws ClassCastException here, before anything is displayed.
		PeripheralTokenManager tm = (PeripheralTokenManager) this.getModule().getController().getTokenManager();

		for (PeripheralTokenManager peripheralKeys : tm.getPeripheralKeySets()) {
			eusartModeNode.displayTokens(this, peripheralKeys);
		}

		setValidator(baudRateComboBox, new FloatValidator());
	}

	/**
	 * Only the exact, case-sensitive value "enabled" unlocks the TX and RX buffer-size boxes, and
	 * every other value locks both, so the two boxes always share one disabled state.
	 */
	@MCCOnChangeFunction(custom = KeyConstants.CUST_EUSARTINTERRUPTS)
	public void handle_enableInterrupts(ITokenKey k) {
		String value = (String) tokenStore.getValue(k);

		if (value.equals("enabled")) {
			txBufferComboBox.disableProperty().set(false);
			rxBufferComboBox.disableProperty().set(false);

		} else {
			txBufferComboBox.disableProperty().set(true);
			rxBufferComboBox.disableProperty().set(true);

		}

	}
	/**
	 * Adds the node only when it is not already a child, because a JavaFX children list rejects a
	 * duplicate child with an IllegalArgumentException.
	 */
	private void addNodeSafe(GridPane grid, Node node, int colIndex, int rowIndex, int colSpan, int rowSpan) {
	    if (!grid.getChildren().contains(node)) {
	        grid.add(node, colIndex, rowIndex, colSpan, rowSpan);
	    }
	}


	/**
	 * A null value leaves the layout as it is. "asynchronous" shows asyncGrid with the
	 * data-polarity and plain-receive labels; any other value, including "synchronous", shows
	 * syncGrid with the clock-polarity and continuous-receive labels.
	 */
	@MCCOnChangeFunction(registerAlias = KeyConstants.REG_TXSTA, settingAlias = KeyConstants.SET_TXSTA_SYNC)
	public void handle_asyncSyncOnChange(ITokenKey k) {
		String value = (String) tokenStore.getValue(k);
		if (value == null) {
			return;
		}

		if (value.equals(KeyConstants.OPT_SYNC_ASYNCHRONOUS)) {
			// Both grids are removed first so at most one of them is ever a child; the chosen one
			// goes to column 0, row 2, spanning one column and three rows.
			masterGridPane.getChildren().remove(eusartModeNode.syncGrid);
			masterGridPane.getChildren().remove(eusartModeNode.asyncGrid);
			addNodeSafe(masterGridPane, eusartModeNode.asyncGrid, 0, 2, 1, 3);
			polarityLblId.setText(StringConstants.DATA_POLARITY);
			enableContinousReceive.setText(StringConstants.ENABLE_RECEIVE);
		} else {
			masterGridPane.getChildren().remove(eusartModeNode.syncGrid);
			masterGridPane.getChildren().remove(eusartModeNode.asyncGrid);
			addNodeSafe(masterGridPane, eusartModeNode.syncGrid, 0, 2, 1, 3);
			polarityLblId.setText(StringConstants.CLOCK_POLARITY);
			enableContinousReceive.setText(StringConstants.CONTINUOUS_RECEIVE);
		}
	}

}
