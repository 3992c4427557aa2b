/*
 * A JavaFX viewer for a CCP peripheral, loaded from CCPView.fxml, whose controls are tied to
 * register settings or custom tokens through their annotations. When the view is first built,
 * initialiseView attaches input validators, picks the starting mode panel, locks any timer chooser
 * that offers a single choice, and hides the output-enable box on devices without that setting.
 * The capture, compare and PWM sub-grids are swapped in and out of gridMain by setModeView. That
 * swap runs again whenever the ccpMode custom token changes.
 */
package com.microchip.mcc.mcu8.modules.ccp;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSelected;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.FloatPercentageValidator;
import com.microchip.mcc.core.util.FrequencyValidator;
import com.microchip.mcc.core.util.TimeValidator;

import java.net.URL;
import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class CCPViewer extends BasePeripheralViewer {

    // ---------------------------------------------------------------------------------- Top level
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
    @MCCHelpMap(helpTopicMapId = "mcu8_ccp_controls_timerselection")
    @MCCCustomToken("pwmResolution")
    @FXML
    public Label pwmResolution;
    @MCCHelpMap(helpTopicMapId = "mcu8_ccp_controls_timerselection")
    @MCCCustomToken("pwmPeriod")
    @FXML
    public Label pwmPeriod;
    @MCCSettingToken(registerAlias = "CCPCAP", settingAlias = "CTS")
    @FXML
    public ComboBox<String> captureInputSignal;
    @MCCSelected("enabled")
    @MCCSettingToken(registerAlias = "CCPCON", settingAlias = "EN")
    @FXML
    public CheckBox enableCCP;
    @MCCSelected("enabled")
    @MCCSettingToken(registerAlias = "CCPCON", settingAlias = "OE")
    @FXML
    public CheckBox enableCCPOutput;
    @MCCSettingToken(registerAlias = "CCPCON", settingAlias = "FMT")
    @FXML
    public ComboBox<String> pwmDuCyAlign;
    @MCCCustomToken("captureMode")
    @FXML
    public ComboBox<String> captureMode;
    @MCCCustomToken("compareMode")
    @FXML
    public ComboBox<String> compareMode;

    @MCCHelpMap(helpTopicMapId = "mcu8_ccp_controls_mode")
    @MCCCustomToken("ccpMode")
    @FXML
    public ComboBox<String> ccpMode;
    @FXML
    public GridPane gridMain;
    /**
     * The capture, compare and PWM grids are not kept inside gridMain; setModeView places at most
     * one of them there at a time.
     */
    @FXML
    public GridPane gridCapture;
    @FXML
    public GridPane gridCompare;
    @FXML
    public GridPane gridPWM;
    @MCCSettingToken(registerAlias = "CCPI", settingAlias = "enable")
    @FXML
    public CheckBox enableInterrupt;

    /**
     * Resolved relative to this class's package, so CCPView.fxml must sit beside the class on the
     * classpath.
     */
    private static final URL fxmlResourceURL = CCPViewer.class.getResource("CCPView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // The viewer is built from CCPView.fxml alone, with the given class loader used for the
        // loading.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    protected void initialiseView() {
        setValidator(pwmDuCy, new FloatPercentageValidator());
        setValidator(pwmPeriod, new TimeValidator());
        setValidator(pwmFrequency, new FrequencyValidator());
        // Falls back to off/reset unless the device's CCPM setting lists a Capture option; the
        // option's own spelling is kept when one is found.
        String mode = "off/reset";
        List<Option> options = getTokenManager().getSettingKeyForAlias("CCPCON", "CCPM").getSetting().getOptions();
        for (Option option : options) {
            if (option.getMode().equalsIgnoreCase("Capture")) {
                mode = option.getMode();
                break;
            }
        }
        // Upper-cases the first letter only. For example, "off/reset" becomes "Off/reset", which
        // reaches the no-panel branch of setModeView, and "capture" becomes "Capture". The mode is
        // never empty here, so substring(0, 1) always has a character to take.
        setModeView(mode.substring(0, 1).toUpperCase() + mode.substring(1));
        // A timer chooser holding exactly one entry is disabled, since there is nothing to pick.
        if (captureAssignedTimerDisplay.getItems().size() == 1) {
            captureAssignedTimerDisplay.setDisable(true);
        }
        if (compareAssignedTimerDisplay.getItems().size() == 1) {
            compareAssignedTimerDisplay.setDisable(true);
        }
        if (pwmAssignedTimerDisplay.getItems().size() == 1) {
            pwmAssignedTimerDisplay.setDisable(true);
        }
        // Hides the output-enable box when the token manager has no setting key for the OE alias.
        if (getTokenManager().getSettingKeyForAlias("OE") == null) {
            enableCCPOutput.setVisible(false);
        }
    }

    // ---------------------------------------------------------------------- Handle changes to view
    public void setModeView(String customMode) {
        // Every child of gridMain is removed first, so the newly added panel never sits next to an
        // earlier one. Matching is case-insensitive. Capture and Compare show the interrupt box,
        // while PWM and any other value hide it.
        gridMain.getChildren().clear();
        if (customMode.equalsIgnoreCase("Capture")) {
            gridMain.add(gridCapture, 0, 2);
            enableInterrupt.setVisible(true);
        } else if (customMode.equalsIgnoreCase("Compare")) {
            gridMain.add(gridCompare, 0, 2);
            enableInterrupt.setVisible(true);
        } else if (customMode.equalsIgnoreCase("PWM")) {
            gridMain.add(gridPWM, 0, 2);
            enableInterrupt.setVisible(false);
        } else {
            gridMain.getChildren().clear();
            enableInterrupt.setVisible(false);
        }
    }

    @MCCOnChangeFunction(custom = "ccpMode")
    public void handle_mode_onchange(ITokenKey key) {
        String selectedOption;

        // With no stored ccpMode value, the view falls back to off/reset, which leaves gridMain
        // empty and the interrupt box hidden.
        if (tokenStore.hasValue(key)) {
            selectedOption = (String)tokenStore.getValue(key);
        } else {
            selectedOption = "off/reset";
        }

        setModeView(selectedOption);

    }
}
