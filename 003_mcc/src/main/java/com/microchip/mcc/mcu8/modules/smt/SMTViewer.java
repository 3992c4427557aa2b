/*
 * Binds the SMT configuration controls to setting and custom tokens through annotations, then
 * adjusts which controls are usable. When the view initialises, it reads the module's interrupt
 * list from the project device and keeps either the SMT or the SMU set of interrupt checkboxes in
 * the grid, removing the other set. Each time the mode setting changes, the on-change handler
 * first disables the acquisition checkboxes. It then re-enables the ones the new mode uses and
 * sets the clock, signal and window panes. Both steps judge SMT or SMU from the first interrupt
 * name, so the device must list at least one interrupt for the module.
 */
package com.microchip.mcc.mcu8.modules.smt;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.ViewerSource;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.HexValidator;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;

/* Viewer class for the SMT peripheral
 *
 * Binds the JavaFX controls to the SMT tokens and enables them by mode.
 */
@ViewerSource(value = "SMTView.fxml")
public class SMTViewer extends BasePeripheralViewer
{
    /* Tokens Keys */
    @MCCSettingToken(registerAlias = KeyConstants.REG_SMTCON0, settingAlias = "SMTEN")
    @FXML public CheckBox enableSMT;
    /**
     * Bound to custom tokens named in KeyConstants rather than to a register setting.
     */
    @MCCCustomToken(KeyConstants.CUST_SMT_GO)
    @FXML public CheckBox enableAquiAfterInit;
    /**
     * initialiseView attaches a HexValidator to this field.
     */
    @MCCCustomToken(KeyConstants.CUST_SMT_PERIOD_VALUE)
    @FXML public TextField smtPeriod;
    @MCCSettingToken(registerAlias = KeyConstants.REG_SMTCON1, settingAlias = KeyConstants.SET_SMTREPEAT)
    @FXML public ComboBox<String> cmbAcquisition;
    @MCCSettingToken(registerAlias = KeyConstants.REG_SMTCON1, settingAlias = KeyConstants.SET_SMTMODE)
    @FXML public ComboBox<String> cmbMode;
    /**
     * These three use the interrupt names SMTPRAI, SMTPWAI and SMTI directly as register aliases
     * with the setting enable; the same strings are held in the KeyConstants INT_*_INTERRUPT
     * fields.
     */
    @MCCSettingToken(registerAlias = "SMTPRAI", settingAlias = "enable")
    @FXML public CheckBox enablePerAq;
    @MCCSettingToken(registerAlias = "SMTPWAI", settingAlias = "enable")
    @FXML public CheckBox enablePulseWidtAq;
    @MCCSettingToken(registerAlias = "SMTI", settingAlias = "enable")
    @FXML public CheckBox enableMatch;
    /**
     * SMU counterparts of the three checkboxes above; initialiseView keeps only one of the two
     * sets in gpAll.
     */
    @MCCSettingToken(registerAlias = "SMUPRAI", settingAlias = "enable")
    @FXML public CheckBox enableSmuPerAq;
    @MCCSettingToken(registerAlias = "SMUPWAI", settingAlias = "enable")
    @FXML public CheckBox enableSmuPulseWidtAq;
    @MCCSettingToken(registerAlias = "SMUI", settingAlias = "enable")
    @FXML public CheckBox enableSmuMatch;
    @MCCSettingToken(registerAlias = KeyConstants.REG_SMTSIG, settingAlias = "SMTSSEL")
    @FXML public ComboBox<String> cmbSignal;
    @MCCSettingToken(registerAlias = KeyConstants.REG_SMTCON0, settingAlias = "SMTSPOL")
    @FXML public ComboBox<String> cmbPolarity;
    @MCCSettingToken(registerAlias = KeyConstants.REG_SMTWIN, settingAlias = "SMTWSEL")
    @FXML public ComboBox<String> cmbWindowSelect;
    @MCCSettingToken(registerAlias = KeyConstants.REG_SMTCON0, settingAlias = "SMTWPOL")
    @FXML public ComboBox<String> cmbWindowPolarity;
    /**
     * All three clock controls open the same help topic.
     */
    @MCCSettingToken(registerAlias = KeyConstants.REG_SMTCLK, settingAlias = "SMTCSEL")
    @MCCHelpMap(helpTopicMapId = "mcu8_smt_clock")
    @FXML public ComboBox<String> cmbClockSel;
    @MCCSettingToken(registerAlias = KeyConstants.REG_SMTCON0, settingAlias = "SMTPS")
    @MCCHelpMap(helpTopicMapId = "mcu8_smt_clock")
    @FXML public ComboBox<String> cmbPrescaler;
    @MCCSettingToken(registerAlias = KeyConstants.REG_SMTCON0, settingAlias = "SMTCPOL")
    @MCCHelpMap(helpTopicMapId = "mcu8_smt_clock")
    @FXML public ComboBox<String> cmbClockPol;
    /**
     * Injected from the FXML without any token; the mode handler enables or disables the panes,
     * and initialiseView removes checkboxes from gpAll.
     */
    @FXML public TitledPane paneClock;
    @FXML public TitledPane paneSignal;
    @FXML public TitledPane paneWindow;
    @FXML public GridPane gpAll;
    
    /**
     * Resolved once, relative to this class's package, when the class is loaded.
     */
    private static final URL fxmlResourceURL=SMTViewer.class.getResource("SMTView.fxml");
    
    //-----------------------------------------------------------------
	
    public static IModuleViewer createViewer(IModule module, ClassLoader cl)
    {
        // The module argument is not used; the viewer is built from the FXML at fxmlResourceURL
        // with the given class loader.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    //-----------------------------------------------------------------
	
    @Override
    public void initialiseView()
    {
        List<String> interruptNames = new ArrayList<>();
        String moduleName = getModule().getName();
        // The interrupt list comes from the project's current device, looked up by this module's
        // name; only the first name is tested below, so get(0) needs at least one entry.
        List<Interrupt> interrupts = ServiceFactory.getProjectService().getProject().getDevice().get().getModule(moduleName).getInterrupts();
        for (Interrupt interrupt : interrupts)
        {
            interruptNames.add(interrupt.getName());
        }
        if(interruptNames.get(0).contains("SMU")) // if the first interrupt name contains "SMU", the module is an SMU
        {
            // Removing the nodes from gpAll takes them out of the layout; for example, when the
            // first interrupt name contains SMU, only enableSmuPerAq, enableSmuPulseWidtAq and
            // enableSmuMatch remain in the grid.
            gpAll.getChildren().remove(enablePerAq);
            gpAll.getChildren().remove(enablePulseWidtAq);
            gpAll.getChildren().remove(enableMatch);
        }
        else
        {
            gpAll.getChildren().remove(enableSmuPerAq);
            gpAll.getChildren().remove(enableSmuPulseWidtAq);
            gpAll.getChildren().remove(enableSmuMatch);
        }
        setValidator(smtPeriod, new HexValidator());
    }

    //-----------------------------------------------------------------
	
    @MCCOnChangeFunction(registerAlias = KeyConstants.REG_SMTCON1, settingAlias = KeyConstants.SET_SMTMODE)
    public void handleSmtModeOnChange(ITokenKey modeKey)
    {
        // value is the selected mode's display text; the case labels below must equal it exactly,
        // and any other text falls to the default case.
        final String value = getValue(modeKey);    
        List<String> interruptNames = new ArrayList<>();
        String moduleName = getModule().getName();
        // The interrupt list is fetched again on every mode change, the same way initialiseView
        // does it, and again only its first name is tested.
        List<Interrupt> interrupts = ServiceFactory.getProjectService().getProject().getDevice().get().getModule(moduleName).getInterrupts();
        for (Interrupt interrupt : interrupts)
        {
            interruptNames.add(interrupt.getName());
        }
		
        // Each case sets all three panes. The acquisition interrupt checkboxes are disabled first,
        // then each case enables the ones its mode uses.
        enablePerAq.setDisable(true);
        enablePulseWidtAq.setDisable(true);
        enableSmuPerAq.setDisable(true);
        enableSmuPulseWidtAq.setDisable(true);
        // enableMatch and enableSmuMatch are not touched here, so their enabled state does not
        // depend on the mode.
        switch(value) // enable the panes and interrupts used by the selected mode
        {
            // In Timer mode only the clock pane is usable, and all four acquisition checkboxes
            // stay disabled because this case enables none of them.
            case("Timer"): 
                paneClock.setDisable(false);
                paneSignal.setDisable(true);
                paneWindow.setDisable(true);
            break;
            
            // Gated Timer enables only the pulse-width checkbox of the kept set, such as
            // enablePulseWidtAq on an SMT, while the period checkbox stays disabled.
            case("Gated Timer"):
                paneClock.setDisable(false);
                paneSignal.setDisable(false);
                paneWindow.setDisable(true);
                if(interruptNames.get(0).contains("SMU")) // if the first interrupt name contains "SMU", the module is an SMU
                {
                    enableSmuPulseWidtAq.setDisable(false);
                }
                else
                {
                    enablePulseWidtAq.setDisable(false);
                }
            break;
            
            // Both labels share one case: clock and signal panes on, window pane off, and both
            // acquisition checkboxes of the kept set enabled.
            case("Period and Duty-Cycle Acquisition"): 
            case("High and low time"): 
                paneClock.setDisable(false);
                paneSignal.setDisable(false);
                paneWindow.setDisable(true);
                if(interruptNames.get(0).contains("SMU")) // if the first interrupt name contains "SMU", the module is an SMU
                {
                    enableSmuPerAq.setDisable(false);
                    enableSmuPulseWidtAq.setDisable(false);
                }
                else
                {
                    enablePerAq.setDisable(false);
                    enablePulseWidtAq.setDisable(false);
                }
            break;
            
            // Capture turns the signal pane off and the window pane on, the reverse of the
            // previous case, and enables both acquisition checkboxes.
            case("Capture"): 
                paneClock.setDisable(false);
                paneSignal.setDisable(true);
                paneWindow.setDisable(false);
                if(interruptNames.get(0).contains("SMU")) // if the first interrupt name contains "SMU", the module is an SMU
                {
                    enableSmuPerAq.setDisable(false);
                    enableSmuPulseWidtAq.setDisable(false);
                }
                else
                {
                    enablePerAq.setDisable(false);
                    enablePulseWidtAq.setDisable(false);
                }
            break;
            
            // Time of flight enables all three panes and both acquisition checkboxes, the same
            // outcome as the default case.
            case("Time of flight"):
                paneClock.setDisable(false);
                paneSignal.setDisable(false);
                paneWindow.setDisable(false);
                if(interruptNames.get(0).contains("SMU")) // if the first interrupt name contains "SMU", the module is an SMU
                {
                    enableSmuPerAq.setDisable(false);
                    enableSmuPulseWidtAq.setDisable(false);
                }
                else
                {
                    enablePerAq.setDisable(false);
                    enablePulseWidtAq.setDisable(false);
                }
            break;
            
            // This case, Windowed measure and Counter enable only the period checkbox; the
            // pulse-width checkbox stays disabled from the reset above.
            case("Gated windowed measure"):
                paneClock.setDisable(false);
                paneSignal.setDisable(false);
                paneWindow.setDisable(false);
                if(interruptNames.get(0).contains("SMU")) // if the first interrupt name contains "SMU", the module is an SMU
                {
                    enableSmuPerAq.setDisable(false);
                }
                else
                {
                    enablePerAq.setDisable(false);
                }
            break;
            
            case("Windowed measure"): 
                paneClock.setDisable(false);
                paneSignal.setDisable(true);
                paneWindow.setDisable(false);
                if(interruptNames.get(0).contains("SMU")) // if the first interrupt name contains "SMU", the module is an SMU
                {
                    enableSmuPerAq.setDisable(false);
                }
                else
                {
                    enablePerAq.setDisable(false);
                }
            break;
            
            // The three counter modes disable the clock pane and enable the signal and window
            // panes.
            case("Counter"): 
                paneClock.setDisable(true);
                paneSignal.setDisable(false);
                paneWindow.setDisable(false);
                if(interruptNames.get(0).contains("SMU")) // if the first interrupt name contains "SMU", the module is an SMU
                {
                    enableSmuPerAq.setDisable(false);
                }
                else
                {
                    enablePerAq.setDisable(false);
                }
            break;
            
            // Gated counter differs from Counter only in enabling the pulse-width checkbox instead
            // of the period one.
            case("Gated counter"): 
                paneClock.setDisable(true);
                paneSignal.setDisable(false);
                paneWindow.setDisable(false);
                if(interruptNames.get(0).contains("SMU")) // if the first interrupt name contains "SMU", the module is an SMU
                {
                    enableSmuPulseWidtAq.setDisable(false);
                }
                else
                {
                    enablePulseWidtAq.setDisable(false);
                }
            break;
            
            // Windowed counter enables both acquisition checkboxes, unlike the other two counter
            // modes.
            case("Windowed counter"): 
                paneClock.setDisable(true);
                paneSignal.setDisable(false);
                paneWindow.setDisable(false);
                if(interruptNames.get(0).contains("SMU")) // if the first interrupt name contains "SMU", the module is an SMU
                {
                    enableSmuPerAq.setDisable(false);
                    enableSmuPulseWidtAq.setDisable(false);
                }
                else
                {
                    enablePerAq.setDisable(false);
                    enablePulseWidtAq.setDisable(false);
                }
            break;
            
            // Any mode text not listed above enables all three panes and both acquisition
            // checkboxes of the kept set.
            default:
                paneClock.setDisable(false);
                paneSignal.setDisable(false);
                paneWindow.setDisable(false);
                if(interruptNames.get(0).contains("SMU")) // if the first interrupt name contains "SMU", the module is an SMU
                {
                    enableSmuPerAq.setDisable(false);
                    enableSmuPulseWidtAq.setDisable(false);
                }
                else
                {
                    enablePerAq.setDisable(false);
                    enablePulseWidtAq.setDisable(false);
                }
            break;
        }
    }
}
