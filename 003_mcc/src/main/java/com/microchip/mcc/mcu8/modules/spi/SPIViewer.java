package com.microchip.mcc.mcu8.modules.spi;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSelected;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.FrequencyValidator;
import com.microchip.mcc.core.util.HexValidator;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;

/**
 * Viewer for the SPI peripheral, loaded from SPIView.fxml.
 */
public class SPIViewer extends BasePeripheralViewer {

    /*Multi-Mode selection for SPI Master/Slave*/
    @MCCCustomToken(value = "spiModeSelect")
    @FXML
    public ComboBox<String> selectMasterSlave;

    /*SPI Enable*/
    @MCCSettingToken(registerAlias = "SPICON0", settingAlias = "EN")
    @FXML
    public CheckBox enableSPI;

    /* SPI Clock Source */
    @MCCSettingToken(registerAlias = "SPICLK", settingAlias = "CLKSEL")
    @FXML
    public ComboBox<String> spiClockSource;

    /* Input Data Sample */
    @MCCSettingToken(registerAlias = "SPICON1", settingAlias = "SMP")
    @FXML
    public ComboBox<String> inputDataSample;

    /*Slave Select Enable*/
    @MCCSelected(value = "disabled")
    @MCCSettingToken(registerAlias = "SPICON2", settingAlias = "SSET")
    @FXML
    public CheckBox enableSlaveSelect;

    /*Label for Master Operation Mode*/
    @MCCCustomToken(value = "masterOpMode")
    @FXML
    public Label spiOpModeMaster;

    /* SPI Master Clock Polarity */
    @MCCSettingToken(registerAlias = "SPICON1", settingAlias = "CKP")
    @FXML
    public ComboBox<String> spiMasterClockPolarity;

    /* SPI Master Clock Edge */
    @MCCSettingToken(registerAlias = "SPICON1", settingAlias = "CKE")
    @FXML
    public ComboBox<String> spiMasterClockEdge;

    /* SPI Baud Rate value */
    @MCCCustomToken(value = "spiBaudRate")
    @FXML
    public TextField clockDividerTextField;

    /*SPI Clock Frequency*/
    @MCCCustomToken(value = "clockFrequency")
    @FXML
    public Label spiClockFrequency;

    /*Label for Input Data Sample at*/
    @FXML
    public Label lbInputDataSampledat;

    /*Grid pane connected to SPI Master mode*/
    @FXML
    public GridPane spiMasterGrid;

    /*Grid pane connected to SPI Slave mode*/
    @FXML
    public GridPane spiSlaveGrid;

    /*Grid Pane for Selecting SPI Mode between Master or Slave*/
    @FXML
    public GridPane modeGrid;

    @FXML
    public GridPane spiClkSource;

    /* Title pane which holds SPI Master Clock Control parameters */
    @FXML
    public TitledPane tpSpiClk;

    @FXML
    public TitledPane tpSpiMode;

    /**
     * Resolved relative to this class's package, so SPIView.fxml must sit beside this class.
     */
    private static final URL fxmlResourceURL = SPIViewer.class.getResource("SPIView.fxml");

    /**
     * MCC main calls this function if available in the class, with the assumption that it is NOT @Override
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    @Override
    protected void initialiseView() {
        setValidator(clockDividerTextField, new HexValidator());
        // A FrequencyValidator is attached to a Label here, not to a text field.
        setValidator(spiClockFrequency, new FrequencyValidator());
    }

    /*****************************************************************************************************
     * Method to automatically enable/disable Input Data Sample, clear/add controls based on type of mode *
     *****************************************************************************************************/
    @MCCOnChangeFunction(custom = "spiModeSelect")
    public void handleModeOnChange(ITokenKey modeChange) {

        // The comparison ignores case. Any value other than "SPI Slave" is treated as master mode.
        String spiMode = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(modeChange);

        // Both branches remove the same four nodes before adding any. Repeated mode changes
        // therefore never add a node twice, which JavaFX would reject as a duplicate child. Slave
        // mode shows only slave select at column 0, row 2.
        if (spiMode.equalsIgnoreCase("SPI Slave")) {
            modeGrid.getChildren().remove(enableSlaveSelect);
            modeGrid.getChildren().remove(lbInputDataSampledat);
            modeGrid.getChildren().remove(inputDataSample);
            modeGrid.getChildren().remove(tpSpiClk);
            /*Step to add spi Slave specific items*/
            modeGrid.add(enableSlaveSelect, 0, 2);

        } else {
            modeGrid.getChildren().remove(enableSlaveSelect);
            modeGrid.getChildren().remove(lbInputDataSampledat);
            modeGrid.getChildren().remove(inputDataSample);
            modeGrid.getChildren().remove(tpSpiClk);

            /*Step to add spi Master specific items*/
            modeGrid.add(lbInputDataSampledat, 0, 1);
            // The combo box sits in column 1, beside its label in column 0 of row 1.
            modeGrid.add(inputDataSample, 1, 1);
            // The clock control pane is shown only in master mode, at row 4.
            modeGrid.add(tpSpiClk, 0, 4);

        }
    }

}
