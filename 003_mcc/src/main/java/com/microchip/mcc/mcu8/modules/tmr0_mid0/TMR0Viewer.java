package com.microchip.mcc.mcu8.modules.tmr0_mid0;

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

/**
 * The class responsible for providing the user-interface for TMR0
 *
 */
public class TMR0Viewer extends BasePeripheralViewer {

  /**
   * user interface checkbox for the timer interrupt enable ("enable" setting of the TMRI register)
   **/
  @MCCSettingToken(registerAlias = "TMRI", settingAlias = "enable")
  @FXML
  public CheckBox cbEnableTimerInterrupt;

  /**
   * user interface combo box for the clock source
   **/
  @MCCSettingToken(registerAlias = "T0CON1", settingAlias = "T0CS")
  @FXML
  public ComboBox<String> cmbClockSource;
  /**
   * The value of this setting is tested for "16" in onTMRModeChanged to decide whether the
   * requested period stays editable.
   */
  @MCCSettingToken(registerAlias = "T0CON0", settingAlias = "T016BIT")
  @FXML
  public ComboBox<String> cmbTimerMode;
  @MCCSettingToken(registerAlias = "T0CON0", settingAlias = "T0EN")
  @FXML
  public CheckBox cbEnableTimer;

  /*Labels to display minimum period and maximum period*/
  @MCCCustomToken("minPeriod")
  @FXML
  public Label minPeriod;
  @MCCCustomToken("maxPeriod")
  @FXML
  public Label maxPeriod;  
 
  /**
   * user interface textbox for User requested timer period.
   */
  @MCCCustomToken("requestedPeriod")
  @FXML
  public TextField requestedPeriod;
  

  /**
   * user interface label for actual readback timer period. 
   */
  @MCCCustomToken("actualPeriod")
  @FXML
  public Label actualPeriod;

  /**
   * user interface textbox for the callback function rate (ticker factor).
   */
  @MCCCustomToken("tickerFactor")
  @FXML
  public TextField tfCallbackFuncRate;
  
  /**
   * This shows the callback rate and is enabled or disabled together with the timer interrupt
   * setting.
   */
  @MCCCustomToken("CallbackFuncRate")
  @FXML
  public Label lbCallbackFuncRateValue;
  
  /**
   * handleClockSource rewrites this label to say whether a CLC or an external frequency is
   * expected.
   */
  @FXML
  public Label lbExternalFreq;
  /**
   * user interface textbox for external frequency.
   */
  @MCCCustomToken("externalFrequency")
  @FXML
  public TextField txtExternalFrequency;
  
  @FXML
  public Label lbCallBackFunctionRate;
  
  @FXML
  public Label lbXTimePeriod;
  

  /**
   * user interface combo box for postscalar
   */
  @MCCSettingToken(registerAlias = "T0CON0", settingAlias = "T0OUTPS")
  @FXML
  public ComboBox<String> postscalar;
  /**
   * user interface combo box for prescalar
   */
  @MCCSettingToken(registerAlias = "T0CON1", settingAlias = "T0CKPS")
  @FXML
  public ComboBox<String> prescaler;
  /**
   * user interface checkbox for input synchronisation
   */
  @MCCSelected("synchronised")
  @MCCSettingToken(registerAlias = "T0CON1", settingAlias = "T0ASYNC")
  @FXML
  public CheckBox syncEnable;

  /**
   * Resolved once when the class loads; it is null if TMR0View.fxml is not next to this class.
   */
  private static final URL fxmlResourceURL = TMR0Viewer.class.getResource("TMR0View.fxml");

  /**
   * Creates the module viewer
   * 
   * @param module   the TMR0 module
   * @param cl       the class loader
   * @return the viewer 
   */
  public static IModuleViewer createViewer(IModule module, ClassLoader cl) {

    // A missing resource is only logged here; the loader below is still built with the null URL.
    if (fxmlResourceURL == null) {
      BaseLoggingService.Log.Error(TMR0Viewer.class, "Unable to locate FXML resource file for class " + TMR0Viewer.class.getName());
    }

    return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
  }

  /* (non-Javadoc)
   * @see com.microchip.mcc.core.moduleViewer.BaseViewer#initialiseView()
   */
  @Override
  protected void initialiseView() {
    //ONLINE TOOLTIP VALIDATORS
    setValidator(minPeriod, new TimeValidator());
    setValidator(maxPeriod, new TimeValidator());
    setValidator(requestedPeriod, new TimeValidator());
    setValidator(actualPeriod, new TimeValidator());
    setValidator(txtExternalFrequency, new FrequencyValidator());
    setValidator(lbCallbackFuncRateValue, new TimeValidator());
    setValidator(tfCallbackFuncRate, new HexValidator());
    
    //focus listener for requested period textbox to set the input mode.
    requestedPeriod.focusedProperty().addListener(new ChangeListener<Boolean>() {
      // Only gaining focus switches to period mode; losing focus leaves the input mode unchanged.
      @Override
      public void changed(ObservableValue<? extends Boolean> observable, Boolean oldFocus, Boolean isInFocus) {
        if (isInFocus) { //when textbox is focused.
          BaseLoggingService.Log.Info(this, "Input mode: period");
          // The cast requires the controller to be a TMR0PPSController, which the controllers in
          // this module extend.
          ServiceFactory.getProjectService().getProject().getTokenStore().setValue( ((TMR0PPSController) TMR0Viewer.this.controller).inputModeKey,
                  "periodMode");
        }
      }
    });
  }

  /**
   * when TMR mode is changed do this..
   *
   * @param key timer mode key
   */
  @MCCOnChangeFunction(settingAlias = "T016BIT")
  public void onTMRModeChanged(ITokenKey key) {

    // requested period is only editable unless 16 bit mode is used with a postscaler other than 1:1
    if (((String) this.tokenStore.getValue(key)).contains("16")
        && !((String) this.tokenStore.getValue( this.getTokenManager().getSettingKeyForAlias("T0OUTPS"))).
          equalsIgnoreCase("1:1")) {
      // Disabled only when the mode value contains "16" and the postscaler is anything but "1:1"
      // (case ignored); this runs on T016BIT changes.
      this.requestedPeriod.setDisable(true);
    }
    else {
      this.requestedPeriod.setDisable(false);
    }
  }

  /**
   * when TMR clock source is changed do this..
   *
   * @param key clockSourceKey from CCF
   */
  @MCCOnChangeFunction(registerAlias = "T0CON1", settingAlias = "T0CS")
  public void handleClockSource(ITokenKey key) {
    String s = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);

    // "OSC" is tested before "CLC", so a value containing both disables the frequency field.
    if (s.contains("OSC")) {
      txtExternalFrequency.setDisable(true); //disable the text field for clock frequency if clock source is an oscillator
    }
    else {
      if (s.contains("CLC")) {
        txtExternalFrequency.setDisable(false);
        lbExternalFreq.setText("CLC Frequency :");    // indicate that we are looking for clc freq input
      }
      else {
        txtExternalFrequency.setDisable(false);
        lbExternalFreq.setText("External Frequency :");    // indicate that we are looking for ext freq input
      }
    }
  }

  /**
   * when TMR interrupt enable checkbox is changed do this..
   *
   * @param key timer interrupt enable key
   */
  @MCCOnChangeFunction(registerAlias = "TMRI", settingAlias = "enable")
  public void handleEnableTimerISROnChange(ITokenKey key) {
    String settingValue = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
    // The same test drives all four controls: any value other than ENABLED, ignoring case,
    // disables them.
    lbCallBackFunctionRate.setDisable(!settingValue.equalsIgnoreCase(ENABLED));
    lbCallbackFuncRateValue.setDisable(!settingValue.equalsIgnoreCase(ENABLED));
    lbXTimePeriod.setDisable(!settingValue.equalsIgnoreCase(ENABLED));
    tfCallbackFuncRate.setDisable(!settingValue.equalsIgnoreCase(ENABLED));
  }

  /**
   * on switching input mode of the timer do this..
   *
   * @param key input mode key
   */
  @MCCOnChangeFunction(custom = "inputMode")
  public void handleModechange(ITokenKey key) {
    //if mode is changed, this method will be called.
    displayAlert();
  }

  /**
   * Changes the opacity of the requested period textbox depending on whether
   * the period is the independent input.
   */
  public void displayAlert() {
    // The input mode key comes from the controller; a missing value falls through to the dimmed
    // style.
    String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(((TMR0PPSController) this.controller).inputModeKey);

    // The constant goes first so a null mode is treated as not period mode rather than throwing.
    if ("periodMode".equals(value)) { //if requested period is independent value
      requestedPeriod.setStyle("-fx-opacity: 1.0"); //increase opacity of requested period text to indicate
    }
    else {
      // Any mode other than "periodMode" dims the field to half opacity.
      requestedPeriod.setStyle("-fx-opacity: 0.5");

    }

  }
}
