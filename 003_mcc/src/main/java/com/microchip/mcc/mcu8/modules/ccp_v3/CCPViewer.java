/*
 * JavaFX view for the CCP module, built from CCPView.fxml. Its annotated fields bind controls to
 * custom tokens or to register settings. initialiseView attaches validators and disables any timer
 * selector that has only one entry. When the ccpMode token changes, handleCCPMode shows or hides
 * the interrupt checkbox and then calls setModeView. setModeView puts the Capture, Compare or PWM
 * sub-grid into gridMain, or leaves gridMain empty for any other mode.
 */
package com.microchip.mcc.mcu8.modules.ccp_v3;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.FloatPercentageValidator;
import com.microchip.mcc.core.util.FrequencyValidator;
import com.microchip.mcc.core.util.TimeValidator;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class CCPViewer extends BasePeripheralViewer {
    @MCCCustomToken("pwmCCPRDisplayValue")
    @FXML
    public Label pwmCCPR;

    @MCCCustomToken("pwmFrequencyDisplay")
    @FXML
    public Label pwmFrequency;

    @MCCHelpMap(helpTopicMapId = "mcu8_ccp_controls_timerselection")
    @MCCCustomToken("pwmAssignedTimerDisplay")
    @FXML
    public ComboBox<String> pwmAssignedTimerDisplay;

    @MCCHelpMap(helpTopicMapId = "mcu8_ccp_controls_dutycycle")
    @MCCCustomToken("pwmDuCyDisplayValue")
    @FXML
    public TextField pwmDuCy;

    @MCCHelpMap(helpTopicMapId = "mcu8_ccp_controls_timerselection")
    @MCCCustomToken("captureAssignedTimerDisplay")
    @FXML
    public ComboBox<String> captureAssignedTimerDisplay;

    @MCCHelpMap(helpTopicMapId = "mcu8_ccp_controls_timerselection")
    @MCCCustomToken("compareAssignedTimerDisplay")
    @FXML
    public ComboBox<String> compareAssignedTimerDisplay;

    @MCCCustomToken("pwmResolution")
    @FXML
    public Label pwmResolution;

    @MCCCustomToken("pwmPeriod")
    @FXML
    public Label pwmPeriod;

    @MCCCustomToken("Capture Display")
    @FXML
    public ComboBox<String> captureMode;

    @MCCCustomToken("Compare Display")
    @FXML
    public ComboBox<String> compareMode;

    @MCCHelpMap(helpTopicMapId = "mcu8_ccp_controls_mode")
    @MCCCustomToken("ccpMode")
    @FXML
    public ComboBox<String> ccpMode;

    @FXML
    public GridPane gridMain;

    @FXML
    //This is all components under mode dropdown (right wide pane)
    public GridPane gridMaster;

    @FXML
    //sub grids
    public GridPane gridCapture, gridCompare, gridPWM;

    @MCCSettingToken(registerAlias = "CCPI", settingAlias = "enable")
    @FXML
    public CheckBox enableInterrupt;

    /**
     * Resolved relative to this class's package when the class is loaded, and shared by every
     * viewer created.
     */
    private static final URL fxmlResourceURL = CCPViewer.class.getResource("CCPView.fxml");

    /**
     * The moduleController argument is not used; the viewer comes only from the FXML file and the
     * given class loader.
     */
    public static IModuleViewer createViewer(IModule moduleController, ClassLoader loader) {
        FXMLLoader builder = new FXMLLoader(fxmlResourceURL);
        return BaseViewer.createViewer(builder, loader);
    }

    protected void initialiseView() {
        setValidator(pwmDuCy, new FloatPercentageValidator());
        setValidator(pwmPeriod, new TimeValidator());
        setValidator(pwmFrequency, new FrequencyValidator());

        // A selector with exactly one item is disabled because there is nothing to pick. With zero
        // or several items it stays enabled.
        if (captureAssignedTimerDisplay.getItems().size() == 1) {
            captureAssignedTimerDisplay.setDisable(true);
        }
        if(compareAssignedTimerDisplay.getItems().size() ==1)
        {
            compareAssignedTimerDisplay.setDisable(true);
        }
        if(pwmAssignedTimerDisplay.getItems().size() ==1)
        {
            pwmAssignedTimerDisplay.setDisable(true);
        }
    }

    @MCCOnChangeFunction(custom = "ccpMode")
    public boolean handleCCPMode(ITokenKey key) {
        // The cast requires the ccpMode token to hold a String.
        String modeVal = (String) tokenStore.getValue(key);

        // The case-insensitive match hides the interrupt checkbox for "PWM" and "off/reset". Any
        // other mode adds it back, and the contains check stops the same node being added twice,
        // which JavaFX rejects with IllegalArgumentException.
        if (modeVal.equalsIgnoreCase("PWM") || (modeVal.equalsIgnoreCase("off/reset"))) {
            gridMaster.getChildren().remove(enableInterrupt);
        } else {
            if (!gridMaster.getChildren().contains(enableInterrupt)) {
                gridMaster.getChildren().add(enableInterrupt);
            }
        }

        // With no stored value this falls back to "off/reset", which makes setModeView leave
        // gridMain empty.
        String selectedOption = tokenStore.hasValue(key) ? (String) tokenStore.getValue(key) : "off/reset";
        setModeView(selectedOption);
        return true;
    }

    /**
     * Clears gridMain first so that at most one sub-grid shows, and places the chosen one at
     * column 0, row 2. Mode names match case-insensitively, and an unrecognised name leaves the
     * grid empty.
     */
    public void setModeView(String customMode) {
        gridMain.getChildren().clear();
        if (customMode.equalsIgnoreCase("Capture")) {
            gridMain.add(gridCapture, 0, 2);
        } else if (customMode.equalsIgnoreCase("Compare")) {
            gridMain.add(gridCompare, 0, 2);
        } else if (customMode.equalsIgnoreCase("PWM")) {
            gridMain.add(gridPWM, 0, 2);
        } else {
            gridMain.getChildren().clear();
        }
    }
}
