/*
 * Hosts an HTML/JS page in a JavaFX WebView and keeps it in step with the module's token store for
 * a timer peripheral. createViewer loads the FXML, and initialiseView wires a JavaJsBridge to the
 * WebView and renders the page. When the page reports ready, uiReadyFordata is set and
 * populateInitialData builds the KeyHelper, then calls each on-change handler once to push every
 * current value to the page as JSON. Edits made in the page return as JSON carrying "key" and
 * "value" and go to the controller's updateTokenStore. Every handler does nothing until the ready
 * flag is set, and each one reads values through kh, which exists only once populateInitialData
 * has run.
 */
package com.microchip.mcc.mcu8.modules.tu.view;

import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.module.APeripheralModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.ui.jsbridge.JavaJsBridge;
import com.microchip.mcc.mcu8.common.ui.jsbridge.JavaJsDataAdapter;
import com.microchip.mcc.mcu8.modules.tu.TUController;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.web.WebView;

public final class TUViewer extends BasePeripheralViewer {

    /**
     * Carries JSON strings both ways between this viewer and the page loaded in the WebView; it is
     * bound to the WebView's engine in initialiseView.
     */
    private JavaJsBridge jjBridge    = new JavaJsBridge();
    /**
     * Builds the JSON messages for the page (checkbox, combo, range, time, text and show/hide
     * messages) and pulls fields out of the JSON the page sends back.
     */
    private JavaJsDataAdapter jjAdapter = new JavaJsDataAdapter();
    /**
     * Resolved with getResource relative to this class, so the page must sit under a jsview folder
     * inside this class's package.
     */
    private final String VIEW_URL = "jsview/view.html";
    /**
     * Null until populateInitialData runs, so every handler that uses it relies on being reached
     * only after the page is ready.
     */
    private KeyHelper kh;
    /**
     * Gates every handler; it stays false until the page calls onUIReady, so token changes before
     * then send nothing to a page that cannot receive them yet.
     */
    private boolean uiReadyFordata = false;
    
     // The load() method of FXMLLoader requires a java.net.URL object.
    // NOTE: The FXML file must be in the same Java package as this class.
    private static final URL FXML_URL = TUViewer.class.getResource( "TUView.fxml" );

    
    /**
     * Injected by the FXMLLoader from the FXML file, and used only once initialiseView runs.
     */
    @FXML
    public WebView webview;

    /**
     * This static method loads the FXML resource and returns the IModuleViewer.
     */
    public static IModuleViewer createViewer( IModule module, ClassLoader cl )
    {
        // A new FXMLLoader is built on each call, so every viewer gets its own loader over the
        // same FXML resource, loaded through the given class loader.
        return BaseViewer.createViewer( new FXMLLoader( FXML_URL ), cl );
    }

    // Use @FXML to initialize custom UI controls and/or controls configured in the FXML file.
    @FXML public void initialize() {}
    

    /**
     * The cast requires the module's controller to be a TUController; any other type throws
     * ClassCastException when a value comes back from the page.
     */
    private TUController controller() {
       return ( TUController )getModule().getController();
    }
    /**
     * Runs once the page is ready, sets up kh, then pushes the current state of each key in one
     * pass.
     */
    private void populateInitialData()
    {
        
        // Built here rather than at construction so that the token manager is read only after the
        // viewer has been attached to its module.
        kh             = new KeyHelper(getTokenManager());
        
        // KeyHelper is bound to the module by its concrete type; for a module that is neither of
        // these two kinds no module is set, and the option lookups depend on that binding.
        if (getModule() instanceof APeripheralModule) {
            kh.setModule((APeripheralModule) getModule());
        } else if (getModule() instanceof ManagerModule) {
            kh.setModule((ManagerModule) getModule());
        }
        // Each handler is given the key resolved by name, but reads the live value through kh, so
        // the same handlers serve both this first fill and later changes.
        handleOnChangeisEnableTimer(getTokenManager().getCustomKeyForName("isEnableTimer"));
        // The chaining checkbox's value is sent here, and its visibility is decided later by the
        // currentUTimer handler further down this list.
        handleOnChangeisEnableTimerChaining(getTokenManager().getCustomKeyForName("isEnableTimerChaining"));
        handleOnChangechainingPrefix(getTokenManager().getCustomKeyForName("chainingPrefix"));
        // The clock source is handled before the two frequency fields, so their show or hide
        // messages reach the page before their values do.
        handleOnChangeclockSourceSelection(getTokenManager().getCustomKeyForName("clockSourceSelection"));
        handleOnChangeexternalClockFreq(getTokenManager().getCustomKeyForName("externalClockFreq"));
        handleOnChangeinputClockFrequency(getTokenManager().getCustomKeyForName("inputClockFrequency"));
        handleOnChangeprescalerValue(getTokenManager().getCustomKeyForName("prescalerValue"));
        handleOnChangeclockPolarity(getTokenManager().getCustomKeyForName("clockPolarity"));
        handleOnChangetimerPeriod(getTokenManager().getCustomKeyForName("timerPeriod"));
        handleOnChangetimerPeriod_MIN(getTokenManager().getCustomKeyForName("timerPeriod_MIN"));
        handleOnChangetimerPeriod_MAX(getTokenManager().getCustomKeyForName("timerPeriod_MAX"));
        handleOnChangeperiodCount(getTokenManager().getCustomKeyForName("periodCount"));
        handleOnChangeperiodCount_MIN(getTokenManager().getCustomKeyForName("periodCount_MIN"));
        handleOnChangeperiodCount_MAX(getTokenManager().getCustomKeyForName("periodCount_MAX"));
        handleOnChangecalClockPeriod(getTokenManager().getCustomKeyForName("calClockPeriod"));
        handleOnChangeisEnableSynchronization(getTokenManager().getCustomKeyForName("isEnableSynchronization"));
        handleOnChangestartCondition(getTokenManager().getCustomKeyForName("startCondition"));
        handleOnChangestopCondition(getTokenManager().getCustomKeyForName("stopCondition"));
        handleOnChangeresetCondition(getTokenManager().getCustomKeyForName("resetCondition"));
        handleOnChangeextResetSourceSelector(getTokenManager().getCustomKeyForName("extResetSourceSelector"));
        handleOnChangeersPolarity(getTokenManager().getCustomKeyForName("ersPolarity"));
        handleOnChangeenableOneShot(getTokenManager().getCustomKeyForName("enableOneShot"));
        handleOnChangeenableLimitMode(getTokenManager().getCustomKeyForName("enableLimitMode"));
        handleOnChangeoutputMode(getTokenManager().getCustomKeyForName("outputMode"));
        handleOnChangeoutputPolarity(getTokenManager().getCustomKeyForName("outputPolarity"));
        handleOnChangeenableUTmrInterrupt(getTokenManager().getCustomKeyForName("enableUTmrInterrupt"));
        handleOnChangeenablePrMatchInterrupt(getTokenManager().getCustomKeyForName("enablePrMatchInterrupt"));
        handleOnChangeenableZeroInterrupt(getTokenManager().getCustomKeyForName("enableZeroInterrupt"));
        handleOnChangeenableCaptureInterrupt(getTokenManager().getCustomKeyForName("enableCaptureInterrupt"));
        handleOnChangeapiPrefix(getTokenManager().getCustomKeyForName("apiPrefix"));
        handleOnChangecurrentUTimer(getTokenManager().getCustomKeyForName("currentUTimer"));
        handleOnChangefoscClockValue(getTokenManager().getCustomKeyForName("foscClockValue"));
        handleOnChangehfintoscClockValue(getTokenManager().getCustomKeyForName("hfintoscClockValue"));
        handleOnChangelfintoscClockValue(getTokenManager().getCustomKeyForName("lfintoscClockValue"));
        handleOnChangemfintoscClockValue(getTokenManager().getCustomKeyForName("mfintoscClockValue"));
        handleOnChangemfint31oscClockValue(getTokenManager().getCustomKeyForName("mfint31oscClockValue"));
        handleOnChangesoscClockValue(getTokenManager().getCustomKeyForName("soscClockValue"));
        handleOnChangeextOscClockValue(getTokenManager().getCustomKeyForName("extOscClockValue"));
        handleOnChangefextOscClockValue(getTokenManager().getCustomKeyForName("fextOscClockValue"));
        handleOnChangemasterChainingStatus(getTokenManager().getCustomKeyForName("masterChainingStatus"));
        handleOnChangeisVectoredInterrupt(getTokenManager().getCustomKeyForName("isVectoredInterrupt"));
        handleOnChangeisHighPriority(getTokenManager().getCustomKeyForName("isHighPriority"));
        handleOnChangeclkSourceInputPin(getTokenManager().getCustomKeyForName("clkSourceInputPin"));
          
    }
    
    @Override
    protected void initialiseView() 
    {
        // Turns off the WebView's default right-click menu so the embedded page shows only its own
        // controls.
        webview.setContextMenuEnabled(false);
        // The engine must be bound before the callback and renderUI below, so that the bridge can
        // reach the page and hear back from it.
        jjBridge.setWebEngine(webview.getEngine());
        URL viewURL = this.getClass().getResource(VIEW_URL);
        // The two callbacks are the only way data leaves the page: one signals readiness, the
        // other carries a user edit.
        jjBridge.setDataRecvCallback(new JavaJsBridge.ICallback(){ 
            @Override
                public void onUIReady() {
                     //After the UI is ready, populate data
                     uiReadyFordata = true;
                     // The flag is set first because each handler that populateInitialData calls
                     // checks it; setting it afterwards would make the initial fill send nothing.
                     populateInitialData();
                }
                @Override
                public void onDataReceived(Object data) {
                        //Handling data sent from JS side
                        String key = jjAdapter.extractDataFromJSON("key", (String)data);
                        // The incoming object is cast to String and parsed for the "key" and
                        // "value" fields that the page puts into each edit message.
                        String value = jjAdapter.extractDataFromJSON("value", (String)data);
                        // The edit goes to the token store through the controller, not straight to
                        // the page; the page gets refreshed only by a handler.
                        controller().updateTokenStore(key, value);
                }
            });
        // Starts loading the page; loading completes later, and onUIReady is what triggers the
        // data push, not this call.
        jjBridge.renderUI(viewURL);  
                
    }

    /**
     * Maps a combo box key to the register and field whose setting options fill its dropdown; for
     * example "clockPolarity" reads the options of field CPOL in register TU16CON0. LinkedHashMap
     * keeps the options in the order KeyHelper returns them, which is the order the page lists
     * them.
     */
    private Map<String,String> getOptionValueMap(String cKey)
    {
        Map<String,String> dataMap = new LinkedHashMap<>();
        switch (cKey)
         {
             case "clockSourceSelection":
                
                dataMap.putAll(kh.getSettingOptionMap("TU16CLK", "CLK"));
		break;
             case "clockPolarity":

                dataMap.putAll(kh.getSettingOptionMap("TU16CON0", "CPOL"));
		break;
             case "startCondition":

                // Start, stop, reset and ERS polarity all take their options from fields of the
                // same TU16HLT register.
                dataMap.putAll(kh.getSettingOptionMap("TU16HLT", "START"));
		break;
             case "stopCondition":

                dataMap.putAll(kh.getSettingOptionMap("TU16HLT", "STOP"));
		break;
             case "resetCondition":

                dataMap.putAll(kh.getSettingOptionMap("TU16HLT", "RESET"));
		break;
             case "extResetSourceSelector":

                dataMap.putAll(kh.getSettingOptionMap("TU16ERS", "ERS"));
		break;
             case "ersPolarity":

                dataMap.putAll(kh.getSettingOptionMap("TU16HLT", "EPOL"));
		break;
             case "outputMode":

                dataMap.putAll(kh.getSettingOptionMap("TU16CON0", "OM"));
		break;
             case "outputPolarity":

                dataMap.putAll(kh.getSettingOptionMap("TU16CON0", "OPOL"));
		break;
            // Any key without a case here gives an empty map, so its combo box would reach the
            // page with no options.
            default:
                break;
        }
        return dataMap;
    }
  
	@MCCOnChangeFunction(custom = "isEnableTimer")
	public void handleOnChangeisEnableTimer(ITokenKey key) {

	  // Boolean.valueOf gives true only for the text "true" in any letter case; any other stored
	  // value, null included, shows the checkbox unchecked.
	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("isEnableTimer",Boolean.valueOf(kh.cKeyValueFromTs("isEnableTimer"))));
          }
	}
	@MCCOnChangeFunction(custom = "isEnableTimerChaining")
	public void handleOnChangeisEnableTimerChaining(ITokenKey key) {

	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("isEnableTimerChaining",Boolean.valueOf(kh.cKeyValueFromTs("isEnableTimerChaining"))));
          }
	}
	@MCCOnChangeFunction(custom = "chainingPrefix")
	public void handleOnChangechainingPrefix(ITokenKey key) {

	  if (uiReadyFordata) { 
           
          }
	}
	@MCCOnChangeFunction(custom = "clockSourceSelection")
	public void handleOnChangeclockSourceSelection(ITokenKey key) {

	  if (uiReadyFordata) { 
            // Sends the combo box with its full option list and the selected value, then decides
            // which of the two frequency fields the page should show.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("clockSourceSelection",getOptionValueMap("clockSourceSelection"),kh.cKeyValueFromTs("clockSourceSelection")));
              String setValue = kh.cKeyValueFromTs("clockSourceSelection");
              // A value such as "TUIN0PPS", starting with TUIN and ending with PPS, shows
              // externalClockFreq and hides inputClockFrequency.
              if(setValue.matches("^TUIN.*PPS$")) {
                  jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("externalClockFreq",true));
                  jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("inputClockFrequency",false));
              }
              else {
                  jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("externalClockFreq",false));
                  // For other sources, inputClockFrequency appears only for the exact names EXTOSC
                  // or CLKR_OUT, or for values starting with CCP, PWM, NCO or CLC; for example
                  // "PWM1" shows it, and any value matching none of these hides both frequency
                  // fields.
                  if( setValue.equals("EXTOSC") || setValue.equals("CLKR_OUT") || setValue.matches("^CCP.*$") || setValue.matches("^PWM.*$") || setValue.matches("^NCO.*$") || setValue.matches("^CLC.*$") ) {
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("inputClockFrequency",true));
                  }
                  else {
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("inputClockFrequency",false));
                  }
              }
          }
	}
	@MCCOnChangeFunction(custom = "externalClockFreq")
	public void handleOnChangeexternalClockFreq(ITokenKey key) {

	  if (uiReadyFordata) { 
            // The range limits are fixed text, 0 to 64000000, and are passed as strings exactly as
            // convRangeToJSON takes them.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("externalClockFreq",kh.cKeyValueFromTs("externalClockFreq"),"0","64000000"));
          }
	}
	@MCCOnChangeFunction(custom = "inputClockFrequency")
	public void handleOnChangeinputClockFrequency(ITokenKey key) {

	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("inputClockFrequency",kh.cKeyValueFromTs("inputClockFrequency"),"0","64000000"));
          }
	}
	@MCCOnChangeFunction(custom = "prescalerValue")
	public void handleOnChangeprescalerValue(ITokenKey key) {

	  if (uiReadyFordata) { 
            // The prescaler is limited to 0 to 255 here, regardless of any token value.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("prescalerValue",kh.cKeyValueFromTs("prescalerValue"),"0","255"));
          }
	}
	@MCCOnChangeFunction(custom = "clockPolarity")
	public void handleOnChangeclockPolarity(ITokenKey key) {

	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("clockPolarity",getOptionValueMap("clockPolarity"),kh.cKeyValueFromTs("clockPolarity")));
          }
	}
	@MCCOnChangeFunction(custom = "timerPeriod")
	public void handleOnChangetimerPeriod(ITokenKey key) {

	  if (uiReadyFordata) { 
            // The period and its two bounds are each sent as a separate time field under their own
            // key.
            jjBridge.sendDataToJs(jjAdapter.convTimeFieldToJSON("timerPeriod",kh.cKeyValueFromTs("timerPeriod")));
          }
	}
	@MCCOnChangeFunction(custom = "timerPeriod_MIN")
	public void handleOnChangetimerPeriod_MIN(ITokenKey key) {

	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convTimeFieldToJSON("timerPeriod_MIN",kh.cKeyValueFromTs("timerPeriod_MIN")));
          }
	}
	@MCCOnChangeFunction(custom = "timerPeriod_MAX")
	public void handleOnChangetimerPeriod_MAX(ITokenKey key) {

	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convTimeFieldToJSON("timerPeriod_MAX",kh.cKeyValueFromTs("timerPeriod_MAX")));
          }
	}
	@MCCOnChangeFunction(custom = "periodCount")
	public void handleOnChangeperiodCount(ITokenKey key) {

	  if (uiReadyFordata) { 
            // Unlike the fixed ranges above, the bounds come from the periodCount_MIN and
            // periodCount_MAX tokens at the moment of sending; for example MIN "1" and MAX "65535"
            // give the range 1 to 65535.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("periodCount",kh.cKeyValueFromTs("periodCount"),kh.cKeyValueFromTs("periodCount_MIN"),kh.cKeyValueFromTs("periodCount_MAX")));
          }
	}
	@MCCOnChangeFunction(custom = "periodCount_MIN")
	public void handleOnChangeperiodCount_MIN(ITokenKey key) {

	  if (uiReadyFordata) { 
            // A change to the lower bound resends the periodCount control itself, with all three
            // values read again, so the field the user edits picks up the new limit.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("periodCount",kh.cKeyValueFromTs("periodCount"),kh.cKeyValueFromTs("periodCount_MIN"),kh.cKeyValueFromTs("periodCount_MAX")));
          }
	}
	@MCCOnChangeFunction(custom = "periodCount_MAX")
	public void handleOnChangeperiodCount_MAX(ITokenKey key) {

	  if (uiReadyFordata) { 
            // This mirrors the lower-bound handler, so a change to either bound re-renders the
            // same periodCount control.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("periodCount",kh.cKeyValueFromTs("periodCount"),kh.cKeyValueFromTs("periodCount_MIN"),kh.cKeyValueFromTs("periodCount_MAX")));
          }
	}
	@MCCOnChangeFunction(custom = "calClockPeriod")
	public void handleOnChangecalClockPeriod(ITokenKey key) {

	  if (uiReadyFordata) { 
            // Sent as a text field whose third argument is an empty string.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("calClockPeriod", kh.cKeyValueFromTs("calClockPeriod"), ""));
          }
	}
	@MCCOnChangeFunction(custom = "isEnableSynchronization")
	public void handleOnChangeisEnableSynchronization(ITokenKey key) {

	  if (uiReadyFordata) { 
            // The synchronization, one-shot, limit-mode and interrupt checkboxes below follow the
            // same rule: only a stored "true", in any letter case, checks the box.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("isEnableSynchronization",Boolean.valueOf(kh.cKeyValueFromTs("isEnableSynchronization"))));
          }
	}
	@MCCOnChangeFunction(custom = "startCondition")
	public void handleOnChangestartCondition(ITokenKey key) {

	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("startCondition",getOptionValueMap("startCondition"),kh.cKeyValueFromTs("startCondition")));
          }
	}
	@MCCOnChangeFunction(custom = "stopCondition")
	public void handleOnChangestopCondition(ITokenKey key) {

	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("stopCondition",getOptionValueMap("stopCondition"),kh.cKeyValueFromTs("stopCondition")));
          }
	}
	@MCCOnChangeFunction(custom = "resetCondition")
	public void handleOnChangeresetCondition(ITokenKey key) {

	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("resetCondition",getOptionValueMap("resetCondition"),kh.cKeyValueFromTs("resetCondition")));
          }
	}
	@MCCOnChangeFunction(custom = "extResetSourceSelector")
	public void handleOnChangeextResetSourceSelector(ITokenKey key) {

	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("extResetSourceSelector",getOptionValueMap("extResetSourceSelector"),kh.cKeyValueFromTs("extResetSourceSelector")));
          }
	}
	@MCCOnChangeFunction(custom = "ersPolarity")
	public void handleOnChangeersPolarity(ITokenKey key) {

	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("ersPolarity",getOptionValueMap("ersPolarity"),kh.cKeyValueFromTs("ersPolarity")));
          }
	}
	@MCCOnChangeFunction(custom = "enableOneShot")
	public void handleOnChangeenableOneShot(ITokenKey key) {

	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableOneShot",Boolean.valueOf(kh.cKeyValueFromTs("enableOneShot"))));
          }
	}
	@MCCOnChangeFunction(custom = "enableLimitMode")
	public void handleOnChangeenableLimitMode(ITokenKey key) {

	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableLimitMode",Boolean.valueOf(kh.cKeyValueFromTs("enableLimitMode"))));
          }
	}
	@MCCOnChangeFunction(custom = "outputMode")
	public void handleOnChangeoutputMode(ITokenKey key) {

	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("outputMode",getOptionValueMap("outputMode"),kh.cKeyValueFromTs("outputMode")));
          }
	}
	@MCCOnChangeFunction(custom = "outputPolarity")
	public void handleOnChangeoutputPolarity(ITokenKey key) {

	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("outputPolarity",getOptionValueMap("outputPolarity"),kh.cKeyValueFromTs("outputPolarity")));
          }
	}
	@MCCOnChangeFunction(custom = "enableUTmrInterrupt")
	public void handleOnChangeenableUTmrInterrupt(ITokenKey key) {

	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableUTmrInterrupt",Boolean.valueOf(kh.cKeyValueFromTs("enableUTmrInterrupt"))));
          }
	}
	@MCCOnChangeFunction(custom = "enablePrMatchInterrupt")
	public void handleOnChangeenablePrMatchInterrupt(ITokenKey key) {

	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enablePrMatchInterrupt",Boolean.valueOf(kh.cKeyValueFromTs("enablePrMatchInterrupt"))));
          }
	}
	@MCCOnChangeFunction(custom = "enableZeroInterrupt")
	public void handleOnChangeenableZeroInterrupt(ITokenKey key) {

	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableZeroInterrupt",Boolean.valueOf(kh.cKeyValueFromTs("enableZeroInterrupt"))));
          }
	}
	@MCCOnChangeFunction(custom = "enableCaptureInterrupt")
	public void handleOnChangeenableCaptureInterrupt(ITokenKey key) {

	  if (uiReadyFordata) { 
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableCaptureInterrupt",Boolean.valueOf(kh.cKeyValueFromTs("enableCaptureInterrupt"))));
          }
	}
	@MCCOnChangeFunction(custom = "apiPrefix")
	public void handleOnChangeapiPrefix(ITokenKey key) {

	  if (uiReadyFordata) { 
          }
	}
	@MCCOnChangeFunction(custom = "currentUTimer")
	public void handleOnChangecurrentUTimer(ITokenKey key) {

	  if (uiReadyFordata) { 
            // The timer choice does not send a value of its own; it only shows or hides the
            // chaining checkbox.
            handleChainingGuiOption();
          }
	}
	@MCCOnChangeFunction(custom = "foscClockValue")
	public void handleOnChangefoscClockValue(ITokenKey key) {

	  if (uiReadyFordata) { 
          }
	}
	@MCCOnChangeFunction(custom = "hfintoscClockValue")
	public void handleOnChangehfintoscClockValue(ITokenKey key) {

	  if (uiReadyFordata) { 
          }
	}
	@MCCOnChangeFunction(custom = "lfintoscClockValue")
	public void handleOnChangelfintoscClockValue(ITokenKey key) {

	  if (uiReadyFordata) { 
          }
	}
	@MCCOnChangeFunction(custom = "mfintoscClockValue")
	public void handleOnChangemfintoscClockValue(ITokenKey key) {

	  if (uiReadyFordata) { 
          }
	}
	@MCCOnChangeFunction(custom = "mfint31oscClockValue")
	public void handleOnChangemfint31oscClockValue(ITokenKey key) {

	  if (uiReadyFordata) { 
          }
	}
	@MCCOnChangeFunction(custom = "soscClockValue")
	public void handleOnChangesoscClockValue(ITokenKey key) {

	  if (uiReadyFordata) { 
          }
	}
	@MCCOnChangeFunction(custom = "extOscClockValue")
	public void handleOnChangeextOscClockValue(ITokenKey key) {

	  if (uiReadyFordata) { 
          }
	}
	@MCCOnChangeFunction(custom = "fextOscClockValue")
	public void handleOnChangefextOscClockValue(ITokenKey key) {

	  if (uiReadyFordata) { 
          }
	}
	@MCCOnChangeFunction(custom = "masterChainingStatus")
	public void handleOnChangemasterChainingStatus(ITokenKey key) {

	  if (uiReadyFordata) { 
          }
	}
	@MCCOnChangeFunction(custom = "isVectoredInterrupt")
	public void handleOnChangeisVectoredInterrupt(ITokenKey key) {

	  if (uiReadyFordata) { 
          }
	}
	@MCCOnChangeFunction(custom = "isHighPriority")
	public void handleOnChangeisHighPriority(ITokenKey key) {

	  if (uiReadyFordata) { 
          }
	}
	@MCCOnChangeFunction(custom = "clkSourceInputPin")
	public void handleOnChangeclkSourceInputPin(ITokenKey key) {

	  if (uiReadyFordata) { 
          }
	}

        /**
         * Shows the chaining checkbox only when the current timer is exactly "TU16A"; the
         * comparison is case sensitive, so "tu16a" or "TU16B" hides it. It runs both during the
         * initial fill and when the currentUTimer handler fires.
         */
        private void handleChainingGuiOption() {
            if(kh.cKeyValueFromTs("currentUTimer").equals("TU16A"))
            {
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("isEnableTimerChaining",true));
            }
            else {
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("isEnableTimerChaining",false));
            }
       }
}
