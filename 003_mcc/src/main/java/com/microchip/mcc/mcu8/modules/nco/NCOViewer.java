/*
 * JavaFX view of the NCO settings, built from NCOView.fxml. Annotated fields tie controls to
 * setting or custom tokens. MCCOnChangeFunction methods respond to token changes: they enable the
 * pulse-width clock controls in PFM mode, enable the external-clock frequency controls when the
 * clock source names a peripheral output, and show computed frequencies rounded to whole hertz.
 * Focusing the output-frequency field sets the controller's input-mode token to "freqMode", and
 * displayAlert reads that token back to explain which value drives the calculation.
 */
package com.microchip.mcc.mcu8.modules.nco;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.FrequencyValidator;
import com.microchip.mcc.core.util.TimeValidator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class NCOViewer extends BasePeripheralViewer
{

    public GridPane gp;
    @FXML
    public Label CalculationAlert;
    @MCCSettingToken(settingAlias = "NEN")
    @FXML
    public CheckBox enableNCO;
    @MCCSettingToken(settingAlias = "NOE")
    @FXML
    public CheckBox pinOutput;
    @MCCHelpMap(helpTopicMapId = "mcu8_nco_controls_clocksource")
    @MCCSettingToken(registerAlias = "NCOCLK", settingAlias = "NCKS")
    @FXML
    public ComboBox<String> ClkSource;
    @MCCHelpMap(helpTopicMapId = "mcu8_nco_controls_pulsewidthselect")
    @MCCSettingToken(registerAlias = "NCOCLK", settingAlias = "NPWS")
    @FXML
    public ComboBox<String> PwmClkSource;
    @MCCSettingToken(registerAlias = "NCOI", settingAlias = "enable")
    @FXML
    public CheckBox ncoInterrupt;
    @FXML
    public Label pwmclk;
    @MCCHelpMap(helpTopicMapId = "mcu8_nco_controls_outputpolarity")
    @MCCSettingToken(registerAlias = "NCOCON", settingAlias = "NPOL")
    @FXML
    public ComboBox<String> outPol;    
    @FXML
    public Label incValDisplay;
    @MCCHelpMap(helpTopicMapId = "mcu8_nco_controls_clcclock")
    @MCCCustomToken("ClcClkFreq")
    @FXML
    public TextField clcFreq;
    @MCCHelpMap(helpTopicMapId = "mcu8_nco_controls_outputfrequency")
    @FXML
    public Label actualOutFreq;
    @FXML
    public Label clcclk;
    @FXML
    public Label initclc;
    @FXML
    public Label clcend;    
    @FXML
    public Label lessThan;
    @MCCHelpMap(helpTopicMapId = "mcu8_nco_controls_outputfrequency")
    @MCCCustomToken("OutputFreq")
    @FXML
    public TextField outFreq;
    @MCCHelpMap(helpTopicMapId = "mcu8_nco_controls_outputfrequency")
    @FXML
    public Label ncoOutRange;
    @MCCHelpMap(helpTopicMapId = "mcu8_nco_controls_accfreq")
    @FXML
    public Label oflowFreq;
    @MCCHelpMap(helpTopicMapId = "mcu8_nco_controls_tontoff")
    @MCCCustomToken("Ton")
    @FXML
    public Label TonLabel;
    @MCCHelpMap(helpTopicMapId = "mcu8_nco_controls_tontoff")
    @MCCCustomToken("Toff")
    @FXML
    public Label ToffLabel;        
    @MCCHelpMap(helpTopicMapId = "mcu8_nco_controls_mode")
    @MCCSettingToken(registerAlias = "NCOCON", settingAlias = "NPFM")
    @FXML
    public ComboBox<String> NcoMode;
    @FXML
    public TextField incField;    
    /**
     * Resolved relative to this class's package, and loaded once for all viewers.
     */
    private final static URL fxmlResourceURL = NCOViewer.class.getResource("NCOView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl)
    {
        // Each call makes a fresh FXMLLoader over the same resource with the given class loader.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }
    
    protected void initialiseView()
    {
        // Frequency validators go on the two editable frequency fields, and time validators on the
        // Ton and Toff labels.
        setValidator(this.outFreq, new FrequencyValidator());
        setValidator(this.clcFreq, new FrequencyValidator());
        setValidator(this.TonLabel, new TimeValidator());
        setValidator(this.ToffLabel, new TimeValidator());  
        // When the device has no NOE setting, the checkbox is taken out of the grid so no
        // output-enable control appears.
        if(getTokenManager().getSettingKeyForAlias("NOE") == null)
            this.gp.getChildren().remove(this.pinOutput);
        // The pulse-width clock and external-clock controls start disabled. setPwmClock and
        // setCLCClock enable them once the matching setting calls for it.
        this.pwmclk.setDisable(true);
        this.PwmClkSource.setDisable(true);
        this.clcclk.setDisable(true);
        this.initclc.setDisable(true);
        this.clcend.setDisable(true);
        this.clcFreq.setDisable(true);
        this.lessThan.setDisable(true);
        // The listener fires when focus is gained and when it is lost, but only gaining focus
        // changes the token.
        this.outFreq.focusedProperty().addListener(new ChangeListener<Boolean>()
        {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldFocus, Boolean isInFocus)
            {
                // when Output Frequency Selected
                if (isInFocus)
                {
                    BaseLoggingService.Log.Info(this, "Input mode: Output Frequency");
                    // The cast works for all three controllers in this package, because the APFCON
                    // and non-PPS controllers extend NCOPPSController.
                    tokenStore.setValue(
                        ((NCOPPSController) NCOViewer.this.controller).inputModeKey,
                        "freqMode");
                    
                }
            }

        });
    }
    
    @MCCOnChangeFunction(custom = "inputMode")
    public void onInputModeChanged(ITokenKey key)
    {
        displayAlert();
    }
    
    public void displayAlert()
    {
        // Any value other than exactly "incMode", null included, takes the frequency-mode branch.
        String mode = (String) this.tokenStore.getValue(((NCOPPSController) NCOViewer.this.controller).inputModeKey);
        if("incMode".equals(mode))
        {
            // Dims the output-frequency field to show that the increment value drives the result
            // in this mode.
            this.outFreq.setStyle("-fx-opacity: 0.5");
            this.CalculationAlert.setText("(Increment value is used to calculate output frequency)");   
        }
        else
        {
            this.outFreq.setStyle("-fx-opacity: 1.0");
            this.CalculationAlert.setText("(Requested output frequency is used to calculate Increment Value)");             
        }
    }
    
    @MCCOnChangeFunction(registerAlias = "NCOCON", settingAlias = "NPFM")  
    public void setPwmClock(ITokenKey key)
    {
        // If the setting has no stored value, both controls keep their current enabled state.
        if (ServiceFactory.getProjectService().getProject().getTokenStore().hasValue(key))
        {
            String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
            // The match ignores case. A null or any other mode disables the pulse-width clock
            // label and selector.
            if (value !=null && (value.equalsIgnoreCase("PFM_mode")))
            {
                this.pwmclk.setDisable(false);
                this.PwmClkSource.setDisable(false);
            } else
            {
                this.pwmclk.setDisable(true);
                this.PwmClkSource.setDisable(true);
            }
        }
    }
    
    @MCCOnChangeFunction(registerAlias = "NCOCLK", settingAlias = "NCKS") 
    public void setCLCClock(ITokenKey key)
    {
        if (ServiceFactory.getProjectService().getProject().getTokenStore().hasValue(key))
        {
                String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
            // Matching is by case-sensitive substring in this order, so a value containing both
            // "LC" and "TMR" is labelled CLC Output.
            if(value.contains("LC"))
            {   
                    this.clcclk.setText("CLC Output");
                    this.clcclk.setDisable(false);
                    this.initclc.setDisable(false);
                    this.clcend.setDisable(false);
                    this.clcFreq.setDisable(false);
                    this.lessThan.setDisable(false);
                }
                else if(value.contains("NCO"))
                {   
                    // Each matching branch sets only the label text, then enables the same five
                    // controls.
                    this.clcclk.setText("NCO Output");
                    this.clcclk.setDisable(false);
                    this.initclc.setDisable(false);
                    this.clcend.setDisable(false);
                    this.clcFreq.setDisable(false);
                    this.lessThan.setDisable(false);
                }
                else if(value.contains("CLKR"))
                {   
                    this.clcclk.setText("Clockref Output");
                    this.clcclk.setDisable(false);
                    this.initclc.setDisable(false);
                    this.clcend.setDisable(false);
                    this.clcFreq.setDisable(false);
                    this.lessThan.setDisable(false);
                }
                else if(value.contains("TMR"))
                {   
                    this.clcclk.setText("TMR Output");
                    this.clcclk.setDisable(false);
                    this.initclc.setDisable(false);
                    this.clcend.setDisable(false);
                    this.clcFreq.setDisable(false);
                    this.lessThan.setDisable(false);
                }
                else
                {
                    // An unmatched source disables the controls but leaves the label with its last
                    // text.
                    this.clcclk.setDisable(true);
                    this.initclc.setDisable(true);
                    this.clcend.setDisable(true);
                    this.clcFreq.setDisable(true);
                    this.lessThan.setDisable(true);
                }
        }
    }
    
    @MCCOnChangeFunction(custom = "AccOutFreq")
    public void displayActualFreq(ITokenKey key) 
    {
        // With no stored value, the label keeps whatever it showed before.
        if (!tokenStore.hasValue(key))
        {
            return;
        }
        else
        {
            String actFreq = (String) this.tokenStore.getValue(key);
            try {
                // A null or non-numeric string throws here. The exception is caught below, so the
                // label keeps its old text.
                BigDecimal bd = new BigDecimal(actFreq);
                // HALF_EVEN rounds ties to the even neighbour: "31250.5" becomes 31250 and
                // "31251.5" becomes 31252.
                bd=bd.setScale(0, RoundingMode.HALF_EVEN);
                actualOutFreq.setText(bd.toString() + " Hz");
            } catch (Exception e) {}
        }
    }
    
    @MCCOnChangeFunction(custom = "MaxFreq")
    public void displayMaxOutFreq(ITokenKey key) 
    {
        if (!tokenStore.hasValue(key))
        {
            return;
        }
        else
        {
            String maxOutFreq = (String) this.tokenStore.getValue(key);
            try {
                BigDecimal bd = new BigDecimal(maxOutFreq);
                bd=bd.setScale(0, RoundingMode.HALF_EVEN);
                // Shows the maximum output frequency, parsed and rounded the same way as the
                // actual frequency.
                ncoOutRange.setText(bd.toString() + " Hz");
                } catch (Exception e) {}
        }
    }
    
    @MCCOnChangeFunction(custom = "AccFreq")
    public void displayAccOverflowFreq(ITokenKey key) 
    {
        if (!tokenStore.hasValue(key))
        {
            return;
        }
        else
        {
            String overflowFreq = (String) this.tokenStore.getValue(key);
            try {
                BigDecimal bd = new BigDecimal(overflowFreq);
                bd=bd.setScale(0, RoundingMode.HALF_EVEN);
                // Shows the accumulator overflow frequency. Bad input is handled as above and
                // leaves the previous text.
                oflowFreq.setText(bd.toString() + " Hz");
                } catch (Exception e) {}
        }
    }
}
