/*
 * Sets up the JavaFX form for the PWM module from PWMView.fxml. The FXML loader injects each
 * public @FXML control, and the MCC annotations tie each control either to a register setting (for
 * example PWMCON/PWMEN) or to a named custom token, plus a help topic. After loading,
 * initialiseView asks the device's token manager which features exist and removes the
 * output-enable checkbox or the additional-output pane when they are absent. It then attaches a
 * time, frequency or percentage validator to the matching control.
 */
package com.microchip.mcc.mcu8.modules.pwm;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.ViewerSource;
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
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;

/**
 * The FXML file named here is the same resource that fxmlResourceURL loads, so both must name one
 * file.
 */
@ViewerSource("PWMView.fxml")
public class PWMViewer extends BasePeripheralViewer {

    @FXML
    public GridPane gpEnable;
    @FXML
    public TitledPane tpAdditionalOutput;
    @FXML
    public GridPane mainGridPane;
    /**
     * Custom tokens such as this one bind a control to a token looked up by name rather than to a
     * register setting, and this group shares one help topic with the timer selection.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_pwm_controls_timerselection")
    @MCCCustomToken("pwmTmrSelect")
    @FXML
    public ComboBox<String> pwmTimerSel;
    /**
     * Bound to the PWMOE setting of PWMCON; initialiseView removes this checkbox when the device
     * has no setting with that alias.
     */
    @MCCSettingToken(registerAlias = "PWMCON", settingAlias = "PWMOE")
    @FXML
    public CheckBox enableOutput;
    @MCCSettingToken(registerAlias = "PWMCON", settingAlias = "PWMEN")
    @FXML
    public CheckBox enablePWM;
    @MCCHelpMap(helpTopicMapId = "mcu8_pwm_controls_timerselection")
    @MCCCustomToken("pwmPeriod")
    @FXML
    public Label pwmPeriod;
    @MCCHelpMap(helpTopicMapId = "mcu8_pwm_controls_timerselection")
    @MCCCustomToken("pwmResolution")
    @FXML
    public Label pwmResolution;
    @MCCHelpMap(helpTopicMapId = "mcu8_pwm_controls_timerselection")
    @MCCCustomToken("pwmFreq")
    @FXML
    public Label pwmFrequency;
    @MCCHelpMap(helpTopicMapId = "mcu8_pwm_controls_timerselection")
    @MCCCustomToken("pwmdc")
    @FXML
    public Label periodValue;
    @MCCHelpMap(helpTopicMapId = "mcu8_pwm_controls_dutycycle")
    @MCCCustomToken("dutyCycle")
    @FXML
    public TextField dutyCycle;
    @MCCSettingToken(registerAlias = "PWMCON", settingAlias = "PWMPOL")
    @FXML
    public ComboBox<String> pwmPolSelect;
    /**
     * The four PWMAOE checkboxes map to PWMOE0 through PWMOE3 in order, and initialiseView drops
     * tpAdditionalOutput when the PWMAOE register is absent.
     */
    @MCCSettingToken(registerAlias = "PWMAOE", settingAlias = "PWMOE0")
    @FXML
    public CheckBox enableAdditionalOutput1;
    @MCCSettingToken(registerAlias = "PWMAOE", settingAlias = "PWMOE1")
    @FXML
    public CheckBox enableAdditionalOutput2;
    @MCCSettingToken(registerAlias = "PWMAOE", settingAlias = "PWMOE2")
    @FXML
    public CheckBox enableAdditionalOutput3;
    @MCCSettingToken(registerAlias = "PWMAOE", settingAlias = "PWMOE3")
    @FXML
    public CheckBox enableAdditionalOutput4;
    /**
     * Resolved relative to this class's package once, at class load; Class.getResource gives null
     * when no such resource exists.
     */
    private static final URL fxmlResourceURL = PWMViewer.class.getResource("PWMView.fxml");

    /**
     * A new FXMLLoader is built on every call, so each viewer gets its own set of injected
     * controls.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl){
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    /**
     * Removing a node from its parent's children takes it out of the layout entirely, so the grid
     * leaves no empty gap where it was.
     */
    protected void initialiseView() {
        // hide the output enable control when the device has no PWMOE setting
        if (getTokenManager().getSettingKeyForAlias("PWMOE")==null) {
            gpEnable.getChildren().remove(enableOutput);
        }

        // modules without additional outputs should not present additional output controls
        if(getTokenManager().getRegisterKeyForAlias("PWMAOE")==null) {
            mainGridPane.getChildren().remove(tpAdditionalOutput);
        }

        // The validator follows the unit each control shows: seconds for the period, hertz for the
        // frequency and percent for the duty cycle.
        setValidator(pwmPeriod, new TimeValidator());
        setValidator(pwmFrequency, new FrequencyValidator());
        setValidator(dutyCycle, new FloatPercentageValidator());
    }

}
