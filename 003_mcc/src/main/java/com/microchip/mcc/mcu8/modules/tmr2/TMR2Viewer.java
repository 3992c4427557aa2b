/*
 * Displays the timer configuration screen loaded from TMR2View.fxml, with each annotated control
 * bound to a setting token or a custom token. createViewer builds the view through BaseViewer, and
 * initialiseView then attaches input validators and a focus listener to the period field. The
 * handlers marked with MCCOnChangeFunction run when their token changes and enable, disable or
 * swap controls. An input-mode token owned by TMR2PPSController decides whether the period comes
 * from the typed time or from the PR register value, and displayAlert shows which one applies.
 */
package com.microchip.mcc.mcu8.modules.tmr2;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSelected;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.FrequencyValidator;
import com.microchip.mcc.core.util.HexValidator;
import com.microchip.mcc.core.util.TimeValidator;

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

public class TMR2Viewer extends BasePeripheralViewer
{
    @MCCSettingToken(registerAlias = "TCON", settingAlias = "TMRON")
    @MCCSelected("on")
    @FXML
    public CheckBox chkEnableTMR2;

    @MCCSettingToken(registerAlias = "TCLKCON", settingAlias = "TCS")
    @FXML
    public ComboBox<String> cmbClockSource;

    @MCCSettingToken(registerAlias = "TCON", settingAlias = "TOUTPS")
    @FXML
    public ComboBox<String> cmbPostscaler;

    @MCCSettingToken(registerAlias = "TCON", settingAlias = "TCKPS")
    @FXML
    public ComboBox<String> cmbPrescaler;

    @MCCSettingToken(registerAlias = "THLT", settingAlias = "TCKPOL")
    @FXML
    public ComboBox<String> cmbPolarity;

    @MCCSettingToken(registerAlias = "TRST", settingAlias = "TRSEL")
    @FXML
    public ComboBox<String> cmbExtResetSource;

    /**
     * These three combo boxes share grid cell (1, 3) in gpHLTMode; handleHLTModeChnage places the
     * one that matches the selected mode.
     */
    @MCCCustomToken("custMonostable")
    @FXML
    public ComboBox<String> cmbStartResetOptionMono;

    @MCCCustomToken("custOneshot")
    @FXML
    public ComboBox<String> cmbStartResetOptionOneShot;

    @MCCCustomToken("custRollOver")
    @FXML
    public ComboBox<String> cmbStartResetOptionRollOver;


    @MCCSelected("Synchronized")
    @MCCSettingToken(registerAlias = "THLT", settingAlias = "TPSYNC")
    @FXML
    public CheckBox chkEnablePrescalerOpSync;

    @MCCSelected("Synchronized")
    @MCCSettingToken(registerAlias = "THLT", settingAlias = "TCKSYNC")
    @FXML
    public CheckBox chkEnableClockSync;

    @MCCSettingToken(registerAlias = "TMRI", settingAlias = "enable")
    @FXML
    public CheckBox chkEnableTimerInterrupt;

    @MCCCustomToken("externalFrequency")
    @FXML
    public TextField extClockFreq;

    public Label lbCallBackFunctionRate;
    @MCCCustomToken("CallbackFuncRate")
    @FXML
    public Label lbCallbackFuncRateValue;

    public Label lbXTimePeriod;

    @MCCCustomToken("tickerFactor")
    @FXML
    public TextField tfCallbackFuncRate;

    @MCCCustomToken("timerPeriod")
    @FXML
    public TextField tfTimerPeriodValue;


    @FXML
    public GridPane gpHLTMode;
    @FXML
    @MCCCustomToken("hltMode")
    public ComboBox<String> cmbHltMode;

    @MCCCustomToken("timerPeriodMin")
    @FXML
    public Label lbTimerPeriodMin;

    @MCCCustomToken("timerPeriodMax")
    @FXML
    public Label lbTimerPeriodMax;

    @MCCCustomToken("timerPeriodActual")
    @FXML
    public Label lbActualTimerPeriod;


    @FXML
    public Label lbActualPeriodCaliculationAlert;

    @FXML
	public Label lblExternClkFreq;
    
    @FXML
    public Label lblExternalResetSource;

	/**
	 * Resolved relative to this class's package, so the FXML file must sit beside the class in the
	 * same resource path.
	 */
	private static final URL fxmlResourceURL = TMR2Viewer.class.getResource("TMR2View.fxml");

    @FXML
    public Label lbPostscaler;

	/**
	 * A new FXMLLoader is created for each call, so every viewer gets its own controls.
	 */
	public static IModuleViewer createViewer(IModule module, ClassLoader cl)
	{	    		
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}

    /**
     * Left empty; control setup happens in initialiseView instead.
     */
    @Override
    public void initialize()
    {
    }

    @Override
    public void initialiseView()
    {
        // Hex input is used for the callback factor, time formats for the period fields and
        // labels, and frequency format for the external clock.
        setValidator(tfCallbackFuncRate, new HexValidator());
        setValidator(tfTimerPeriodValue, new TimeValidator());
        setValidator(lbActualTimerPeriod, new TimeValidator());
        setValidator(lbTimerPeriodMax, new TimeValidator());
        setValidator(lbTimerPeriodMin, new TimeValidator());
        setValidator(lbCallbackFuncRateValue, new TimeValidator());
        setValidator(extClockFreq, new FrequencyValidator());

        // Only gaining focus changes the mode; losing focus leaves it unchanged.
        tfTimerPeriodValue.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldFocus, Boolean isInFocus)
            {
                if (isInFocus) 
                {
                    BaseLoggingService.Log.Info(this, "Input mode: period");
                    // The cast requires the controller behind this view to be a TMR2PPSController.
                    tokenStore.setValue(((TMR2PPSController)controller).inputModeKey, "periodMode");
                }
            }
        });
    }

    @MCCOnChangeFunction(custom="inputMode")
    public void onInputModeChanged(ITokenKey key)
    {
        displayAlert();
    }

    public void displayAlert()
    {	
        // Any mode other than "periodMode", including a missing value, takes the else branch and
        // dims the period field to half opacity.
        String mode = (String) tokenStore.getValue(((TMR2PPSController)controller).inputModeKey);

        if ("periodMode".equals(mode)) 
        {
            tfTimerPeriodValue.setStyle("-fx-opacity: 1.0");
            lbActualPeriodCaliculationAlert.setText("(Period calculated via Timer Period)");
        }
        else
        {
            tfTimerPeriodValue.setStyle("-fx-opacity: 0.5");
            lbActualPeriodCaliculationAlert.setText("(Period calculated via PR Register value)");
        }
    }


    @SuppressWarnings("unused")
    @MCCOnChangeFunction(registerAlias = "TMRI", settingAlias = "enable")
    public void handleEnableTimerISROnChange(ITokenKey key)
    {
        // Reads from the project token store rather than the viewer's tokenStore; the comparison
        // against ENABLED ignores case.
        String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);

        // When the interrupt is disabled, all four callback-rate controls are greyed out together.
        lbCallBackFunctionRate.setDisable(!value.equalsIgnoreCase(ENABLED));
        lbCallbackFuncRateValue.setDisable(!value.equalsIgnoreCase(ENABLED));
        lbXTimePeriod.setDisable(!value.equalsIgnoreCase(ENABLED));
        tfCallbackFuncRate.setDisable(!value.equalsIgnoreCase(ENABLED));
    }

    @MCCOnChangeFunction(custom = "hltMode")
    public void handleHLTModeChnage(ITokenKey key)
    {
        String customMode = getValue(key);
        // Every branch first removes all three combo boxes so that the same node is never added to
        // the grid twice, which GridPane would reject. An unrecognised mode leaves the layout as
        // it is.
        switch (customMode)
        {
            case "Roll over pulse":
                gpHLTMode.getChildren().remove(cmbStartResetOptionMono);
                gpHLTMode.getChildren().remove(cmbStartResetOptionOneShot);
                gpHLTMode.getChildren().remove(cmbStartResetOptionRollOver);
                gpHLTMode.add(cmbStartResetOptionRollOver, 1, 3);
                break;
            case "One shot":
                gpHLTMode.getChildren().remove(cmbStartResetOptionMono);
                gpHLTMode.getChildren().remove(cmbStartResetOptionOneShot);
                gpHLTMode.getChildren().remove(cmbStartResetOptionRollOver);
                gpHLTMode.add(cmbStartResetOptionOneShot, 1, 3);
                break;
            case "Monostable":
                gpHLTMode.getChildren().remove(cmbStartResetOptionMono);
                gpHLTMode.getChildren().remove(cmbStartResetOptionOneShot);
                gpHLTMode.getChildren().remove(cmbStartResetOptionRollOver);
                gpHLTMode.add(cmbStartResetOptionMono, 1, 3);
                break;
            default:
                break;
        }
    }
 
    @SuppressWarnings("unused")
    @MCCOnChangeFunction(registerAlias = "TCLKCON", settingAlias = "TCS")
    public void handleClockSourceOnChange(ITokenKey clockSourceKey)
    {
        // Matching ignores case; for example, "T4CKIPPS pin" is on the list, so the frequency
        // field is enabled.
        String clockSourceValue = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(clockSourceKey);
        // Only external clock sources enable the external frequency input
        if ( !clockSourceValue.equalsIgnoreCase("ZCD output")
                && !clockSourceValue.equalsIgnoreCase("T2")
                && !clockSourceValue.equalsIgnoreCase("T2IN")
				&& !clockSourceValue.equalsIgnoreCase("CLC1DATA")
				&& !clockSourceValue.equalsIgnoreCase("CLC2DATA")
				&& !clockSourceValue.equalsIgnoreCase("CLC3DATA")
				&& !clockSourceValue.equalsIgnoreCase("CLC4DATA")
				&& !clockSourceValue.equalsIgnoreCase("CLC1_OUT")
				&& !clockSourceValue.equalsIgnoreCase("CLC2_OUT")
				&& !clockSourceValue.equalsIgnoreCase("CLC3_OUT")
				&& !clockSourceValue.equalsIgnoreCase("CLC4_OUT")
				&& !clockSourceValue.equalsIgnoreCase("AT")
                && !clockSourceValue.equalsIgnoreCase("T2CKIPPS")
                && !clockSourceValue.equalsIgnoreCase("T4CKIPPS")
                && !clockSourceValue.equalsIgnoreCase("T6CKIPPS")
                && !clockSourceValue.equalsIgnoreCase("T8CKIPPS")
                && !clockSourceValue.equalsIgnoreCase("SOSC")
                && !clockSourceValue.equalsIgnoreCase("CLKR")
                && !clockSourceValue.equalsIgnoreCase("NCO_out")
                && !clockSourceValue.equalsIgnoreCase("NCO1OUT")
                && !clockSourceValue.equalsIgnoreCase("ZCD_out")
                && !clockSourceValue.equalsIgnoreCase("LC1_out")
                && !clockSourceValue.equalsIgnoreCase("LC2_out")
                && !clockSourceValue.equalsIgnoreCase("LC3_out")
                && !clockSourceValue.equalsIgnoreCase("LC4_out")
                && !clockSourceValue.equalsIgnoreCase("T2CKIPPS pin")
                && !clockSourceValue.equalsIgnoreCase("T4CKIPPS pin")
                && !clockSourceValue.equalsIgnoreCase("T6CKIPPS pin")
                && !clockSourceValue.equalsIgnoreCase("T8CKIPPS pin")
                && !clockSourceValue.equalsIgnoreCase("T2INPPS")
                && !clockSourceValue.equalsIgnoreCase("T4INPPS")
                && !clockSourceValue.equalsIgnoreCase("T6INPPS")
                && !clockSourceValue.equalsIgnoreCase("T8INPPS"))
        {
            extClockFreq.setDisable(true);
			lblExternClkFreq.setDisable(true);
        }
        else
        {
			lblExternClkFreq.setDisable(false);
            extClockFreq.setDisable(false);
        }


        // This check is case-sensitive and matches any value containing "CKIPPS", so both
        // "T2CKIPPS" and "T2CKIPPS pin" enable prescaler output sync.
        if(clockSourceValue.contains("CKIPPS"))
        {
            chkEnablePrescalerOpSync.setDisable(false);
        }
        else
        {
            chkEnablePrescalerOpSync.setDisable(true);
        }
          // The period alert is refreshed after each clock source change.
          displayAlert();	
    }
    

  /**
   * Bound only by the TMODE setting alias; "Software control", in any case, disables the external
   * reset source controls, and every other mode enables them.
   */
  @SuppressWarnings("unused")
  @MCCOnChangeFunction(settingAlias = "TMODE")
  public void handleExtResetSrcOnChange(ITokenKey modeSrcKey)
  {
	  String modeSrcValue = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(modeSrcKey);
	  if(modeSrcValue.equalsIgnoreCase("Software control"))
	  {
		  lblExternalResetSource.setDisable(true);
		  cmbExtResetSource.setDisable(true);
	  }
	  else
	  {
		  lblExternalResetSource.setDisable(false);
		  cmbExtResetSource.setDisable(false);
	  }
   }
}
