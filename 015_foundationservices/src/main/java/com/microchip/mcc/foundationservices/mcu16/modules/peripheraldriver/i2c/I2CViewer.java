/*
 * JavaFX view for the I2C module, loaded from I2CView.fxml, with its annotated controls bound to
 * setting and custom tokens. initialiseView passes each peripheral key set to one shared
 * I2CCommonNode, then attaches a frequency validator and 16-bit hex validators. When the
 * MasterMode token changes, only the master or the slave pane is kept in the outer grid, and the
 * common node moves into that pane. When the A10M address-mode setting changes, the limit labels
 * switch between the 10-bit and 7-bit maxima.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.i2c;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.util.FrequencyValidator;
import com.microchip.mcc.core.util.HexValidator;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class I2CViewer extends BasePeripheralViewer {

    @FXML
    public GridPane masterSlaveGrid;
    @FXML
    public GridPane slaveGridPane;
    @FXML
    public GridPane masterGridPane;

    
    @MCCSettingToken(registerAlias = "I2CCON", settingAlias = "A10M")
    @FXML
    public ComboBox<String> slaveAddress;
    
    @MCCSettingToken(registerAlias = "MICI", settingAlias = "enable")    
    @FXML
    public CheckBox enableMasterInterrupt;
    
    @MCCSettingToken(registerAlias = "I2CMSK", settingAlias = "AMSK")
    @FXML
    public TextField slaveMaskTextField;

    public Label maxBRG;
    
    @MCCSettingToken(registerAlias = "I2CADD", settingAlias = "I2CADD")
    @FXML
    public TextField slaveAddressTextField;
    public Label minBRG;
    
    @MCCSettingToken(registerAlias = "I2CCON", settingAlias = "STREN")    
    @FXML
    public CheckBox enableClockStretch;

    @MCCCustomToken("MasterMode")
    @FXML
    public ComboBox<String> masterSlaveSelect;
    
    @MCCCustomToken("BaudRate")
    @FXML
    public ComboBox<String> baudRate;
    
    
    public Label maxSlaveAddLimit;
    public Label maxSlaveAddMaskLimit;
    /**
     * Passed to HexValidator as the bit width for the slave address and mask fields.
     */
    private final String REGISTER_BIT_SIZE = "16";

    private static final URL fxmlResourceURL = I2CViewer.class.getResource("I2CView.fxml");

    /**
     * One node shared by both panes. A JavaFX node has a single parent, so adding it to one pane
     * takes it out of the other.
     */
    I2CCommonNode i2cCommonNode = new I2CCommonNode();
    
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // The loader is built from the class's FXML resource, and view creation is handed to
        // BaseViewer.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    protected void initialiseView() {
        PeripheralTokenManager tm = (PeripheralTokenManager) getModule().getController().getTokenManager();
        for (PeripheralTokenManager peripheralKeys : tm.getPeripheralKeySets()) {
            // Each peripheral key set is displayed into the same common node, so all of them
            // appear under whichever pane currently holds it.
            i2cCommonNode.displayTokens(this, peripheralKeys);
        }
        FrequencyValidator inputFreqValidator = new FrequencyValidator();
        inputFreqValidator.setUnits(FrequencyValidator.FreqUnits.Hz);
        // Baud rate input is validated as a frequency in Hz.
        setValidator(baudRate, inputFreqValidator);
        setValidator(slaveAddressTextField, new HexValidator(REGISTER_BIT_SIZE));
        setValidator(slaveMaskTextField, new HexValidator(REGISTER_BIT_SIZE));
    }
    
    /**
     * Adds the node only if the grid does not already hold it, because adding a duplicate child to
     * a JavaFX pane throws IllegalArgumentException.
     */
    private void addNodeSafe(GridPane grid, Node node, int colIndex, int rowIndex, int colSpan, int rowSpan) {
        if (!grid.getChildren().contains(node)) { 
                grid.add(node,colIndex,rowIndex, colSpan,rowSpan);
            }
    }
    
    private void addNodeSafe(GridPane grid, Node node, int colIndex, int rowIndex) {
        addNodeSafe(grid, node, colIndex, rowIndex, 1, 1);
    }
    
    @MCCOnChangeFunction(custom = "MasterMode")
    public void handle_masterenable_onchange(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        // Only the exact value "Master" selects the master pane. Any other value, including a
        // slave mode, shows the slave pane.
        if (value.equals("Master")) {
            // Both panes are removed first so that exactly one of them sits at cell 0,0, whatever
            // was shown before. Removing a child that is not present changes nothing.
            this.masterSlaveGrid.getChildren().remove(masterGridPane);
            this.masterSlaveGrid.getChildren().remove(slaveGridPane);
            this.masterSlaveGrid.add(masterGridPane, 0, 0);
            addNodeSafe(masterGridPane,i2cCommonNode, 0, 0);
           
        } else {
            this.masterSlaveGrid.getChildren().remove(masterGridPane);
            this.masterSlaveGrid.getChildren().remove(slaveGridPane);
            this.masterSlaveGrid.add(slaveGridPane, 0, 0);
            addNodeSafe(slaveGridPane,i2cCommonNode, 0, 0);
     
        }
    }

    @MCCOnChangeFunction(registerAlias = "I2CCON", settingAlias = "A10M")
    public boolean handle_addressmode(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);
        // Any value containing "10 Bit" sets both limits to 0x3FF, the 10-bit maximum. Every other
        // value sets both to 0x7F, the 7-bit maximum.
        if (value.contains("10 Bit")) {
            maxSlaveAddLimit.setText("0x3FF");
            maxSlaveAddMaskLimit.setText("0x3FF");
        } else {
            maxSlaveAddLimit.setText("0x7F");
            maxSlaveAddMaskLimit.setText("0x7F");
        }

        return true;
    }
}
