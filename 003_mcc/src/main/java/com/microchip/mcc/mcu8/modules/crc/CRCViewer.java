/*
 * Presents the CRC module's JavaFX panel loaded from CRCView.fxml. The annotated fields bind each
 * control either to a named custom token or to a register setting, and the MCCOnChangeFunction
 * methods react when those tokens change in tokenStore. initialize sets up the injected width
 * spinners and display fields; initialiseView then casts the controller, attaches hex validators
 * and removes scanner controls the device lacks. The calculate button hands the work to
 * CRCController, which depends on initialiseView having set crcController, while the token
 * handlers switch controls between enabled and editable states.
 */
package com.microchip.mcc.mcu8.modules.crc;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSelected;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.HexValidator;

import java.net.URL;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.util.converter.IntegerStringConverter;

public class CRCViewer extends BasePeripheralViewer {

  /**
   * Disabled while a pre-defined polynomial is in use.
   */
  @FXML
  @MCCCustomToken("PolynomialWordWidthUI")
  @MCCHelpMap(helpTopicMapId = "mcu8_crc_controls_polynomialwordwidth")
  public Spinner<Integer>  polyWordWidth;

  @FXML
  @MCCCustomToken("Pre-defined Polynomial")
  @MCCHelpMap(helpTopicMapId = "mcu8_crc_controls_predefinedpolynomial")
  public CheckBox                   chkUsePredefPoly;

  @FXML
  @MCCCustomToken("Pre-defined Polynomial Values")
  @MCCHelpMap(helpTopicMapId = "mcu8_crc_controls_predefinedpolynomial")
  public ComboBox<String>           cmbPredefPoly;

  @FXML
  @MCCCustomToken("Polynomial Value")
  @MCCHelpMap(helpTopicMapId = "mcu8_crc_controls_polynomial")
  public TextField                  polynomialValue;

  @FXML
  @MCCCustomToken("Seed Method")
  @MCCHelpMap(helpTopicMapId = "mcu8_crc_controls_seed")
  public ComboBox<String>           cmbSeedMethod;

  @FXML
  @MCCCustomToken("Initial Value")
  public TextField                  seedValue;

  @FXML
  @MCCCustomToken("Seed Shift Direction")
  public ComboBox<String>		cmbSeedShiftDir;

  @FXML
  @MCCHelpMap(helpTopicMapId = "mcu8_crc_controls_datasequence")
  public TextField                  dataSequence;

  @FXML
  @MCCCustomToken("Reverse CRC")
  public CheckBox                   chkReverseCRC;

  @FXML
  @MCCCustomToken("XOR Value")
  @MCCHelpMap(helpTopicMapId = "mcu8_crc_controls_finalxorvalue")
  public TextField                  xorValue;

  @FXML
  @MCCCustomToken("CRCResultValue")
  @MCCHelpMap(helpTopicMapId = "mcu8_crc_controls_result")
  public TextField                  result;
  
  @FXML
  @MCCHelpMap(helpTopicMapId = "mcu8_crc_controls_result")
  public Button                     btnCalculate;
  
  /**
   * Bound to the SCANEN setting of SCANCON0. Its change handler enables or disables the dependent
   * scanner controls.
   */
  @FXML
  @MCCSelected("enabled")
  @MCCSettingToken(registerAlias="SCANCON0", settingAlias="SCANEN")
  public CheckBox 					chkScannerEnable;
  
  @FXML
  @MCCSelected("overridden")
  @MCCSettingToken(registerAlias="SCANCON0", settingAlias="SCANINTM")
  public CheckBox 					chkIntManagementEnable;
  
  @FXML
  public Label 						lblMemoryAccessMode;
  
  @FXML
  @MCCSettingToken(registerAlias="SCANCON0", settingAlias="SCANMODE")
  public ComboBox<String> 			cmbMemoryAccessMode;
  
  @FXML
  public Label 						lblDataTriggerInput;
  
  @FXML
  @MCCSettingToken(registerAlias="SCANTRIG", settingAlias="SCANTSEL")
  public ComboBox<String> 			cmbDataTriggerInput;
  
  @FXML
  @MCCSettingToken(registerAlias="SCANCON0", settingAlias="MREG")
  public ComboBox<String> 			cmbMemoryRegionSelect;
  
  @FXML
  public Label 						lblMemoryRegionSelect;
  
  @FXML
  @MCCSettingToken(registerAlias="SCANCON0", settingAlias="BURSTMD")
  public ComboBox<String> 			cmbBurstMode;
  
  @FXML
  public Label							lblBurstMode;
  
  @FXML
  @MCCSelected("enabled")
  @MCCSettingToken(registerAlias="CRCCON0", settingAlias="CRCEN")
  public CheckBox 					chkCrcEnable;
  
  @FXML
  @MCCSettingToken(registerAlias="CRCCON0", settingAlias="CRCACCM")
  public ComboBox<String> 			cmbAugModeSelect;
    
  @FXML
  @MCCSettingToken(registerAlias="CRCCON0", settingAlias="CRCSHIFTM")
  public ComboBox<String> 			cmbDataShiftDir;
  
  /**
   * Its change handler shows the CRCDataSequence pair for the chosen width in dataSequence.
   */
  @FXML
  @MCCCustomToken("DataWordWidthUI")
  @MCCHelpMap(helpTopicMapId = "mcu8_crc_controls_datawordwidth")
  public Spinner<Integer>           dataWordWidth;
  
  @FXML
  @MCCSettingToken(registerAlias="CRCI", settingAlias="enable")
  public CheckBox 					chkCrcInterruptEnable;
  
  @FXML
  @MCCSettingToken(registerAlias="SCANI", settingAlias="enable")
  public CheckBox 					chkScannerInterruptEnable;

  /**
   * The name is resolved relative to this class's package, so CRCView.fxml must sit beside
   * CRCViewer on the classpath.
   */
  private static final URL          fxmlResourceURL = CRCViewer.class.getResource("CRCView.fxml");
  /**
   * Set in initialiseView by casting the inherited controller field.
   */
  CRCController                     crcController;

  @FXML
  public Label						lblWordWidth;
  
  @FXML
  public GridPane					scanGp;
  
  
  /**
   * The module argument is not used; the viewer comes from loading the FXML with the given class
   * loader.
   */
  public static IModuleViewer createViewer(IModule module, final ClassLoader cl) {
    return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
  }

  /**
   * Limits both width spinners to 1 to 16 and lets the user type into them. It also makes the data
   * sequence and result fields display-only.
   */
  public void initialize() {
    final SpinnerValueFactory<Integer> polySvf = new SpinnerValueFactory.IntegerSpinnerValueFactory(1, 16);
    polySvf.setConverter(new IntegerStringConverter() {
      @Override
      public Integer fromString(String value) {
        // A null or blank value converts to null
        if (value == null) {
          return null;
        }

        value = value.trim();

        if (value.length() < 1) {
          return null;
        }

        // Fall back to the current value on invalid input
        Integer returnVal;
        // Integer.valueOf accepts only decimal text, so input like "0x10" lands in the catch and
        // keeps the current value.
        try {
          returnVal = Integer.valueOf(value);
        } catch (Exception ex) {
          returnVal = polySvf.getValue();
        }
        return returnVal;
      }
    });

    // Same converter as above, but it falls back to the data width spinner's own current value.
    final SpinnerValueFactory<Integer> dataSvf = new SpinnerValueFactory.IntegerSpinnerValueFactory(1, 16);
    dataSvf.setConverter(new IntegerStringConverter() {
      @Override
      public Integer fromString(String value) {
        // A null or blank value converts to null
        if (value == null) {
          return null;
        }

        value = value.trim();

        if (value.length() < 1) {
          return null;
        }

        // Fall back to the current value on invalid input
        Integer returnVal;
        try {
          returnVal = Integer.valueOf(value);
        } catch (Exception ex) {
          returnVal = dataSvf.getValue();
        }
        return returnVal;
      }
    });

    // Initialize Controls
    polyWordWidth.setValueFactory(polySvf);
    polyWordWidth.setEditable(true);
    dataWordWidth.setValueFactory(dataSvf);
    dataWordWidth.setEditable(true);

    // dataSequence is filled by handleDataWordWidthOnChange and result through its CRCResultValue
    // token, so neither field takes typing.
    dataSequence.setEditable(false);
    result.setEditable(false);
    btnCalculate.setDisable(false);
  }

  /**
   * The cast needs the controller to be a CRCController; the CRC module registers CRCController as
   * its controller class.
   */
  protected void initialiseView() {
    crcController = (CRCController) controller;
    setValidator(polynomialValue, new HexValidator());
    setValidator(seedValue, new HexValidator());
    setValidator(xorValue, new HexValidator());
    setValidator(polyWordWidth, new HexValidator());
    setValidator(dataWordWidth, new HexValidator());
    
    // Each scanner control whose setting alias the device does not define is removed from scanGp,
    // together with its label where it has one. This way the grid shows only settings that exist
    // on the device.
    if ((getTokenManager().getSettingKeyForAlias("SCANINTM") == null)) {
		scanGp.getChildren().remove(chkIntManagementEnable);
	}
    if ((getTokenManager().getSettingKeyForAlias("SCANMODE") == null)) {
  		scanGp.getChildren().remove(cmbMemoryAccessMode);
  		scanGp.getChildren().remove(lblMemoryAccessMode);
  	}
    
    if ((getTokenManager().getSettingKeyForAlias("BURSTMD") == null)) {
  		scanGp.getChildren().remove(cmbBurstMode);
  		scanGp.getChildren().remove(lblBurstMode);
  	}
    
    if ((getTokenManager().getSettingKeyForAlias("MREG") == null)) {
  		scanGp.getChildren().remove(cmbMemoryRegionSelect);
  		scanGp.getChildren().remove(lblMemoryRegionSelect);
  	}
  }

  @FXML
  public void onCalculateAction(ActionEvent event) {
    // Hands the whole calculation to the controller, so crcController must already have been set
    // by initialiseView.
    crcController.handleCalculateOnAction();
  }

  /**
   * The button is disabled exactly when the Calculate CRC token holds the text invalid; any other
   * value enables it.
   */
  @MCCOnChangeFunction(custom = "Calculate CRC")
  public void handleCalculateCrcOnChange(ITokenKey key) {
    String calValue = (String) tokenStore.getValue(key);
    btnCalculate.setDisable(calValue.equals("invalid"));
  }

  /**
   * Using a pre-defined polynomial disables the width spinner and manual polynomial entry and
   * enables the predefined combo. Clearing the checkbox reverses all three.
   */
  @MCCOnChangeFunction(custom = "Pre-defined Polynomial")
  public void handleUsePredefinedPolynomialOnChange(ITokenKey key) {
    boolean use = ((String) tokenStore.getValue(key)).contains("enabled");
    boolean isDefaultOpt = false;
    
    polyWordWidth.setDisable(use);
    cmbPredefPoly.setDisable(!use);
    polynomialValue.setEditable(!use);
    
    // The seed method combo is locked while the selected predefined value contains the
    // controller's CRC-8 constant, and unlocked in every other case.
    if (use) {
      CustomKey preDefPolyKey = (CustomKey) getTokenManager().getCustomKeyForName("Pre-defined Polynomial Values");
      String preDefPolyValue = (String) tokenStore.getValue(preDefPolyKey);
      isDefaultOpt = preDefPolyValue.contains(CRCController.PRE_DEFINED_POLYNOMIAL_VALUE_CRC_8);

      cmbSeedMethod.setDisable(isDefaultOpt);
    } else {
      cmbSeedMethod.setDisable(false);
    }
  }
  
  /**
   * Acts only while the predefined checkbox is selected; otherwise cmbSeedMethod keeps the state
   * set by the checkbox handler.
   */
  @MCCOnChangeFunction(custom = "Pre-defined Polynomial Values")
  public void handlePredefinedPolynomialValueOnChange(ITokenKey key) {
    boolean isDefaultOpt = false;
    
    if (chkUsePredefPoly.isSelected()) {
      isDefaultOpt = ((String)tokenStore.getValue(key)).contains(CRCController.PRE_DEFINED_POLYNOMIAL_VALUE_CRC_8);
      
      cmbSeedMethod.setDisable(isDefaultOpt);
    }
  }

  @MCCOnChangeFunction(custom = "DataWordWidthUI")
  public void handleDataWordWidthOnChange(ITokenKey widthKey) {
    try {
      String dataWidthValue = (String) tokenStore.getValue(widthKey);
      // The width text may be decimal or 0x hex and indexes CRCDataSequence directly, so spinner
      // widths 1 to 16 map to rows 1 to 16.
      int[] data = CRCDataSequence.get(CRCUtils.convertNumberString(dataWidthValue));
      dataSequence.setText(String.format("0x%X, 0x%X", data[0], data[1]));
    } catch (ArrayIndexOutOfBoundsException ex) {
      BaseLoggingService.Log.Error(this, ex.toString());
    }
  }
  
  @MCCOnChangeFunction(registerAlias="SCANCON0", settingAlias="SCANEN")
  public void handleChkScanEnableOnChange(ITokenKey key) {
    // Scanner controls are disabled when the SCANEN value text contains "disabled", and enabled
    // for any other value.
    boolean use = ((String) tokenStore.getValue(key)).contains("disabled");
    
    chkIntManagementEnable.setDisable(use);
    lblMemoryAccessMode.setDisable(use);
    cmbMemoryAccessMode.setDisable(use);
    lblDataTriggerInput.setDisable(use);
    cmbDataTriggerInput.setDisable(use);
    chkScannerInterruptEnable.setDisable(use);
  }

}
