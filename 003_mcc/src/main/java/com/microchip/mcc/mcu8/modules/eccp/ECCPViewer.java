/*
 * Drives the ECCP configuration screen. The FXML loader fills the public fields, and their
 * annotations tie each control to a register setting or a custom token, and most also to a help
 * topic. initialiseView attaches input validators. Each method marked with MCCOnChangeFunction
 * runs when the named token changes and reads the new value from the project token store. The mode
 * handler moves the capture, compare or Enhanced PWM grid into modeGrid and shows or hides the
 * interrupt checkbox; the other three handlers only switch controls between enabled and disabled.
 * All handlers work on the same loaded node tree, so every change is a removal or an addition on
 * live parent child lists.
 */
package com.microchip.mcc.mcu8.modules.eccp;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.FloatPercentageValidator;
import com.microchip.mcc.core.util.FrequencyValidator;
import com.microchip.mcc.core.util.HexValidator;
import com.microchip.mcc.core.util.TimeValidator;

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
 * Viewer class for ECCP
 */
public class ECCPViewer extends BasePeripheralViewer {

    /**
     * modeGrid is the container that holds at most one of captureGrid, compareGrid or
     * enhancedPWMGrid, always at column 0, row 0.
     */
    @FXML
    public GridPane modeGrid;
    @FXML
    public GridPane compareGrid;
    @FXML
    public GridPane captureGrid;
    @FXML
    public GridPane enhancedPWMGrid;
    @FXML
    public GridPane steeringGrid;
    @FXML
    public GridPane mainGp;
    @FXML
    public GridPane mainGrid;
    @FXML
    public TitledPane modeTp;
    @FXML
    public GridPane modePane;
    /**
     * label1 and label2 are enabled and disabled together with the steering controls, and label1
     * is also removed with them. label3 to label5 follow the auto-shutdown setting.
     */
    @FXML
    public Label label1;
    @FXML
    public Label label2;
    @FXML
    public Label label3;
    @FXML
    public Label label4;
    @FXML
    public Label label5;

    /**
     * Changes to the eccpMode custom token run handle_eccpModeView, which rebuilds the visible
     * mode section.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_mode")
    @MCCCustomToken("eccpMode")
    @FXML
    public ComboBox<String> combEccpMode;

    @MCCSettingToken(settingAlias = "PRSEN")
    @FXML
    public ComboBox<String> pwmRestart;

    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_autoshutdown")
    @MCCSettingToken(registerAlias = "CCPAS", settingAlias = "PSSBD")
    @FXML
    public ComboBox<String> pssbdState;

    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_autoshutdown")
    @MCCSettingToken(registerAlias = "CCPAS", settingAlias = "PSSAC")
    @FXML
    public ComboBox<String> pssacState;

    /**
     * Changes to this CCPAS setting run handle_autoShutdownMode, which enables or disables the two
     * shutdown-state combos and the restart combo.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_autoshutdown")
    @MCCSettingToken(registerAlias = "CCPAS", settingAlias = "CCPAS")
    @FXML
    public ComboBox<String> autoShutdown;

    /**
     * Changes to strEn run handle_steeringEn. The checkbox itself is usable only while the PM
     * setting reads "single".
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_epwmsteering")
    @MCCCustomToken("strEn")
    @FXML
    public CheckBox steeringEnable;

    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_epwmsteering")
    @MCCCustomToken("stra")
    @FXML
    public CheckBox chkAsteering;

    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_epwmsteering")
    @MCCCustomToken("strb")
    @FXML
    public CheckBox chkBsteering;

    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_epwmsteering")
    @MCCCustomToken("strc")
    @FXML
    public CheckBox chkCsteering;

    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_epwmsteering")
    @MCCCustomToken("strd")
    @FXML
    public CheckBox chkDsteering;

    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_epwmsteering")
    @MCCSettingToken(registerAlias = "PSTRCON", settingAlias = "STRSYNC")
    @FXML
    public ComboBox<String> pwmstrsync;

    /**
     * Changes to the PM setting run handle_pwmMode.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_epwmmode")
    @MCCSettingToken(registerAlias = "CCPCON", settingAlias = "PM")
    @FXML
    public ComboBox<String> epwmMode;

    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_dutycycle")
    @MCCSettingToken(settingAlias = "PDC")
    @FXML
    public TextField delayCount;

    /**
     * Shown in Capture and Compare modes and taken out of mainGp in all other modes.
     */
    @MCCSettingToken(registerAlias = "CCPI", settingAlias = "enable")
    @FXML
    public CheckBox ccpInterrupt;

    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_dutycycle")
    @MCCCustomToken(value = "ccpr")
    @FXML
    public Label periodValue;

    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_dutycycle")
    @MCCCustomToken(value = "dutyCycle")
    @FXML
    public TextField dutyCycle;

    @MCCCustomToken("pwmpinspolarity")
    @FXML
    public ComboBox<String> pwmPinsPolarity;

    @MCCCustomToken("captureSubmode")
    @FXML
    public ComboBox<String> captureSubmode;

    @MCCCustomToken("compareSubmode")
    @FXML
    public ComboBox<String> compareSubmode;

    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_timerselection")
    @MCCCustomToken(value = "pwmPeriod")
    @FXML
    public Label pwmPeriod;

    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_timerselection")
    @MCCCustomToken(value = "pwmResolution")
    @FXML
    public Label pwmResolution;

    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_timerselection")
    @MCCCustomToken(value = "pwmFreq")
    @FXML
    public Label pwmFrequency;

    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_pwmdelaycounts")
    @MCCCustomToken(value = "pwmDelay")
    @FXML
    public Label pwmDelay;

    /**
     * Disabled by the mode handler when ECCPPPSController offers exactly one capture timer,
     * because there is nothing to choose.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_timerselection")
    @MCCCustomToken(value = "capTmrSelect")
    @FXML
    public ComboBox<String> captureTmrSelect;

    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_timerselection")
    @MCCCustomToken(value = "cmpTmrSelect")
    @FXML
    public ComboBox<String> compareTmrSelect;

    @MCCHelpMap(helpTopicMapId = "mcu8_eccp_controls_timerselection")
    @MCCCustomToken(value = "epwmTmrSelect")
    @FXML
    public ComboBox<String> epwmTmrSelect;

    /**
     * pwmOptionsGp and pinSteeringGp are the parents from which the steering controls are removed
     * on devices that have no PSTRCON register.
     */
    @FXML
    public GridPane pwmOptionsGp;

    @FXML
    public GridPane pinSteeringGp;

    /**
     * Resolved relative to this class's package. Class.getResource gives null when the file is
     * absent.
     */
    private static final URL fxmlResourceURL = ECCPViewer.class.getResource("ECCPView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // Each call builds a new FXMLLoader, because a loader keeps the root and controller it has
        // loaded.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    protected void initialiseView() {
        
        // delayCount takes hex input, the delay and period labels take time values, the frequency
        // label takes a frequency, and dutyCycle takes a floating-point percentage.
        setValidator(delayCount, new HexValidator());
        setValidator(pwmDelay, new TimeValidator());
        setValidator(pwmPeriod, new TimeValidator());
        setValidator(pwmFrequency, new FrequencyValidator());
        setValidator(dutyCycle, new FloatPercentageValidator());
    }

    @MCCOnChangeFunction(custom = "eccpMode")
    public void handle_eccpModeView(ITokenKey key) {
        // The value is compared case-insensitively against the three mode names. Any other value
        // clears the mode section.
        String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);

        if (value.equalsIgnoreCase("Capture")) {
            // All three sub-grids are removed before one is added, so switching modes any number
            // of times leaves a single grid. Removing a node that is not present has no effect.
            modeGrid.getChildren().remove(captureGrid);
            modeGrid.getChildren().remove(compareGrid);
            modeGrid.getChildren().remove(enhancedPWMGrid);
            modeGrid.add(captureGrid, 0, 0);
            // The contains check is needed because JavaFX throws IllegalArgumentException when the
            // same node is added twice to one parent.
            if (!mainGp.getChildren().contains(ccpInterrupt)) {
                mainGp.getChildren().add(ccpInterrupt);
            }
            // The combo is disabled here, but nothing in this class enables it again.
            if (ECCPPPSController.captureTimerOptions.size() == 1) {
                captureTmrSelect.setDisable(true);
            }
        } else if (value.equalsIgnoreCase("Compare")) {
            modeGrid.getChildren().remove(captureGrid);
            modeGrid.getChildren().remove(compareGrid);
            modeGrid.getChildren().remove(enhancedPWMGrid);
            modeGrid.add(compareGrid, 0, 0);
            if (!mainGp.getChildren().contains(ccpInterrupt)) {
                mainGp.getChildren().add(ccpInterrupt);
            }
            if (ECCPPPSController.compareTimerOptions.size() == 1) {
                compareTmrSelect.setDisable(true);
            }
        } else if (value.equalsIgnoreCase("Enhanced PWM")) {
            modeGrid.getChildren().remove(captureGrid);
            modeGrid.getChildren().remove(compareGrid);
            modeGrid.getChildren().remove(enhancedPWMGrid);
            modeGrid.add(enhancedPWMGrid, 0, 0);
            // Enhanced PWM has no interrupt checkbox.
            mainGp.getChildren().remove(ccpInterrupt);
            // With no PSTRCON register key, the whole steering UI is removed: the pin grid, the
            // enable checkbox, its label and the STRSYNC combo. No code here adds these controls
            // back.
            if (getTokenManager().getRegisterKeyForAlias("PSTRCON") == null) {
                enhancedPWMGrid.getChildren().remove(pinSteeringGp);
                pwmOptionsGp.getChildren().remove(steeringEnable);
                pwmOptionsGp.getChildren().remove(label1);
                pwmOptionsGp.getChildren().remove(pwmstrsync);
            } else {
                // The fbPresent key is checked before its value is read. When it exists and reads
                // "disabled", only the C and D steering checkboxes are removed, which leaves A and
                // B.
                if (tokenStore.hasKey(getTokenManager().getCustomKeyForName("fbPresent"))
                        && getTokenManager().getValueForCustomKeyByName("fbPresent").equalsIgnoreCase("disabled")) {
                    steeringGrid.getChildren().remove(chkCsteering);
                    steeringGrid.getChildren().remove(chkDsteering);
                }
            }

        } else {
            // An unknown mode value shows no mode grid and no interrupt checkbox.
            modeGrid.getChildren().remove(captureGrid);
            modeGrid.getChildren().remove(compareGrid);
            modeGrid.getChildren().remove(enhancedPWMGrid);
            mainGp.getChildren().remove(ccpInterrupt);
        }
    }

    @MCCOnChangeFunction(custom = "strEn")
    public void handle_steeringEn(ITokenKey key) {
        String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
        // Only the exact value "enabled", in any case, unlocks the sync combo, the four pin
        // checkboxes and labels 1 and 2. Every other value locks them.
        if (value.equalsIgnoreCase("enabled")) {
            pwmstrsync.setDisable(false);
            chkAsteering.setDisable(false);
            chkBsteering.setDisable(false);
            chkCsteering.setDisable(false);
            chkDsteering.setDisable(false);
            label1.setDisable(false);
            label2.setDisable(false);

        } else {
            pwmstrsync.setDisable(true);
            chkAsteering.setDisable(true);
            chkBsteering.setDisable(true);
            chkCsteering.setDisable(true);
            chkDsteering.setDisable(true);
            label1.setDisable(true);
            label2.setDisable(true);
        }
    }

    @MCCOnChangeFunction(settingAlias = "CCPAS")
    public void handle_autoShutdownMode(ITokenKey key) {
        String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
        // The value "disabled" locks the shutdown-state combos, the restart combo and labels 3 to
        // 5. Any other value unlocks them.
        if (value.equalsIgnoreCase("disabled")) {
            pssacState.setDisable(true);
            pssbdState.setDisable(true);
            pwmRestart.setDisable(true);
            label3.setDisable(true);
            label4.setDisable(true);
            label5.setDisable(true);
        } else {
            pssacState.setDisable(false);
            pssbdState.setDisable(false);
            pwmRestart.setDisable(false);
            label3.setDisable(false);
            label4.setDisable(false);
            label5.setDisable(false);
        }
    }

    @MCCOnChangeFunction(settingAlias = "PM")
    public void handle_pwmMode(ITokenKey key) {
        String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
        // Only "single" unlocks the steering checkbox. Locking it does not change the strEn token,
        // so the pin controls keep whatever enabled state handle_steeringEn last gave them.
        if (value.equalsIgnoreCase("single")) {
            steeringEnable.setDisable(false);
        } else {
            steeringEnable.setDisable(true);
        }

    }
}
