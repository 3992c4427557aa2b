/*
 * Builds the DAC configuration panel from DACView.fxml and fits it to the selected device by
 * removing controls for settings the device lacks. Annotated fields tie each control to a DACCON0
 * setting alias or a custom reference token. initialiseView sets float validators on the four
 * voltage fields before it prunes the layout. Change handlers for the reference selectors enable
 * or disable the matching voltage entry fields based on the selected option's text.
 */
package com.microchip.mcc.mcu8.modules.dac;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.FloatValidator;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class DACViewer extends BasePeripheralViewer {

    @MCCSettingToken(registerAlias = "DACCON0", settingAlias = "DACEN")
    @FXML
    public CheckBox chkEnableDAC;

    @MCCSettingToken(registerAlias = "DACCON0", settingAlias = "DACPSS")
    @FXML
    public ComboBox<String> cmbPositiveRef;

    @MCCSettingToken(registerAlias = "DACCON0", settingAlias = "DACNSS")
    @FXML
    public ComboBox<String> cmbNegativeRef;

    @MCCHelpMap(helpTopicMapId = "mcu8_dac_controls_outputval")
    @MCCSettingToken(registerAlias = "DACCON0", settingAlias = "DACOE")
    @FXML
    public CheckBox chkEnableDACOutput;

    @MCCSettingToken(registerAlias = "DACCON0", settingAlias = "DACOE1")
    @FXML
    public CheckBox chkEnableDACOutput1;

    @MCCSettingToken(registerAlias = "DACCON0", settingAlias = "DACOE2")
    @FXML
    public CheckBox chkEnableDACOutput2;

    @MCCSettingToken(registerAlias = "DACCON0", settingAlias = "DACLPS")
    @FXML
    public ComboBox<String> lowPwrState;

    @MCCSettingToken(registerAlias = "DACCON0", settingAlias = "DACRNG")
    @FXML
    public ComboBox<String> dacRange;

    /**
     * Shares the DACOE alias with chkEnableDACOutput; addDacOutputEnableControlType leaves at most
     * one of the two in the grid.
     */
    @MCCSettingToken(registerAlias = "DACCON0", settingAlias = "DACOE")
    @FXML
    public ComboBox<String> dacOutputEnableCmb;
    @FXML
    public Label lbNegRef;
    @FXML
    public Label labelLowPwr;
    @FXML
    public Label lblDacRange;
    @FXML
    public GridPane maingridpane;

    @MCCHelpMap(helpTopicMapId = "mcu8_dac_controls_reqref")
    @MCCCustomToken("refRequiredRef")
    @FXML
    public TextField requiredRefField;

    @MCCCustomToken("refActualRef")
    @FXML
    public Label actualRefLabel;

    @MCCCustomToken("refVdd")
    @FXML
    public TextField vddField;

    @MCCCustomToken("refPosRef")
    @FXML
    public TextField refPlusField;

    @MCCCustomToken("refNegRef")
    @FXML
    public TextField refMinusField;

    @FXML
    public GridPane softwareGrid;
    @FXML
    public Label refMinusLB;

    @FXML
    public Label outputEnableLbl;

    /**
     * Resolved once, relative to this class's package, when the class loads.
     */
    private static final URL fxmlResourceURL = DACViewer.class.getResource("DACView.fxml");

    /**
     * Builds the view through BaseViewer, using a loader on the shared FXML resource and the given
     * class loader.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    public void initialiseView() {
        super.setValidator(vddField, new FloatValidator());
        super.setValidator(refPlusField, new FloatValidator());
        super.setValidator(refMinusField, new FloatValidator());
        super.setValidator(requiredRefField, new FloatValidator());
        // A setting key comes back null when the device has no such setting, and each null below
        // removes the matching label and control.
        final SettingKey negref = super.getTokenManager().getSettingKeyForAlias(KeyConstants.SET_DACNSS);
        final SettingKey range = super.getTokenManager().getSettingKeyForAlias(KeyConstants.SET_DACRNG);

        addDacOutputEnableControlType();

        // Without DACNSS, the negative reference selector with its label is dropped from the main
        // grid, and the VREF- entry field with its label from the software grid.
        if (negref == null) {
            maingridpane.getChildren().remove(this.cmbNegativeRef);
            maingridpane.getChildren().remove(this.lbNegRef);
            softwareGrid.getChildren().remove(this.refMinusField);
            softwareGrid.getChildren().remove(this.refMinusLB);
        }

        if (range == null) {
            maingridpane.getChildren().remove(this.lblDacRange);
            maingridpane.getChildren().remove(this.dacRange);
        }

        if (super.getTokenManager().getSettingKeyForAlias(KeyConstants.SET_DACLPS) == null) {
            maingridpane.getChildren().remove(this.lowPwrState);
            maingridpane.getChildren().remove(this.labelLowPwr);
        }

    }

    private void addDacOutputEnableControlType() {
        // The module description comes from the project's current device, looked up by this
        // module's name.
        final DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        final String moduleName = getModule().getName();
        PeripheralModuleDescription pmd = deviceDescription.getModule(moduleName);
        String type = pmd.getType();
        // These calls test whether the fixed strings end with the device's type and version, so
        // type dac_nbit_ctrl with version v6 takes this branch.
        if ("dac_nbit_ctrl".endsWith(type) && "v6".endsWith(pmd.getVersion())) {
            // All output-enable controls leave the grid. Only a module whose name contains DAC1
            // gets the label and combo box back, in columns 0 and 1 of row 3, so other modules
            // show no output enable.
            maingridpane.getChildren().remove(this.outputEnableLbl);
            maingridpane.getChildren().remove(this.dacOutputEnableCmb);
            maingridpane.getChildren().remove(this.chkEnableDACOutput1);
            maingridpane.getChildren().remove(this.chkEnableDACOutput2);
            maingridpane.getChildren().remove(this.chkEnableDACOutput);
            if (moduleName.contains("DAC1")) {
                maingridpane.add(this.outputEnableLbl, 0, 3);
                maingridpane.add(this.dacOutputEnableCmb, 1, 3);
            }
        } else {
            // Other devices use check boxes only, each kept only when its DACOE, DACOE1 or DACOE2
            // setting exists.
            maingridpane.getChildren().remove(this.dacOutputEnableCmb);

            final SettingKey output1 = super.getTokenManager().getSettingKeyForAlias(KeyConstants.SET_DACOE1);
            final SettingKey output2 = super.getTokenManager().getSettingKeyForAlias(KeyConstants.SET_DACOE2);

            if (output1 == null) {
                maingridpane.getChildren().remove(this.chkEnableDACOutput1);
            }
            if (output2 == null) {
                maingridpane.getChildren().remove(this.chkEnableDACOutput2);
            }

            if (super.getTokenManager().getSettingKeyForAlias(KeyConstants.SET_DACOE) == null) {
                maingridpane.getChildren().remove(this.chkEnableDACOutput);
            }
        }
    }

    @MCCOnChangeFunction(registerAlias = KeyConstants.REG_DACCON0, settingAlias = KeyConstants.SET_DACPSS)
    public void positiveReferenceOnChange(ITokenKey key) {
        if (key == null) {
            return;
        }
        // Nothing changes until the token store holds a value for the key, so the field keeps its
        // earlier state.
        if (tokenStore.hasValue(key)) {
            final String keyValue = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
            // Only VREF+ enables the positive reference field; Vdd, compared without case, and
            // every other option disable it.
            if (keyValue.equalsIgnoreCase("Vdd")) {
                refPlusField.setDisable(true);
            } else if (keyValue.equalsIgnoreCase(StringConstants.DAC_POS_VREF)) {
                refPlusField.setDisable(false);
            } else {
                refPlusField.setDisable(true);
            }
        }
    }

    public void negativeReferenceOnChange(ITokenKey key) {
        if (key == null) {
            return;
        }
        if (tokenStore.hasValue(key)) {
            final String keyValue = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
            // VSS disables the negative reference field, and VREF- or any name ending in REF0- or
            // REF1- enables it. Any other value leaves the field as it was.
            if (keyValue.equalsIgnoreCase(StringConstants.DAC_VSS)) {
                refMinusField.setDisable(true);
            } else if (keyValue.equalsIgnoreCase(StringConstants.DAC_NEG_VREF) || keyValue.endsWith(StringConstants.DAC_NEG_REF0) || keyValue.endsWith(StringConstants.DAC_NEG_REF1)) {
                refMinusField.setDisable(false);
            }
        }
    }

    public void changeDisplay(ITokenKey key) {

        // Forwards only changes of the DACNSS key; without that key, or for any other key, nothing
        // happens.
        if (super.getTokenManager().getSettingKeyForAlias(KeyConstants.SET_DACNSS) != null && key.equals(super.getTokenManager().getSettingKeyForAlias(KeyConstants.SET_DACNSS))) {
            negativeReferenceOnChange(key);
        }
    }
}
