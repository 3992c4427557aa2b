package com.microchip.mcc.mcu8.modules.pwm_cmp.view;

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
import com.microchip.mcc.mcu8.modules.pwm_cmp.PWMController;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.web.WebView;

/**
 * PWM View Class:
 * This class acts as the bridge between the JS based UI and the controller.
 * It forwards the data received from the UI to the controller class (PWMController)
 * and sends the token values to the UI.
 */

public final class PWMViewer extends BasePeripheralViewer{
    private JavaJsBridge jjBridge = new JavaJsBridge();
    private JavaJsDataAdapter jjAdapter = new JavaJsDataAdapter();
    private final String VIEW_URL = "jsview/view.html";

    private KeyHelper kh;

    /**
     * Every handler checks this flag and sends nothing while it is false, so token changes before
     * the page reports ready are dropped; populateInitialData then sends every value at once.
     */
    private boolean uiReadyFordata = false;

    /**
     * getResource resolves the name relative to this class's package and returns null if the file
     * is not found there.
     */
    private static final URL FXML_URL = PWMViewer.class.getResource("PWMView.fxml");

    @FXML
    public WebView webview;

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // The viewer is built by loading PWMView.fxml; the FXML loader injects the web view field
        // and then calls initialize.
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }

    /**
     * Initialize is the first method which gets called while loading the view.
     */
    @FXML
    public void initialize() {
    }

    /**
     * This api is used to return the controller instance associated with this view.
     * @return the controller of the module
     */
    private PWMController controller() {
        // The cast fails with a ClassCastException if the module's controller is not a
        // PWMController.
        return (PWMController) getModule().getController();
    } 
   
    /**
     * After completing the initialization of the UI, this callback api will be
     * called to send the data to the UI.
     */
    private void populateInitialData() {
        // The KeyHelper is built here rather than at construction, so kh is null until the page is
        // ready; getOptionValueMap and the handlers are reached only behind the ready flag. A new
        // helper replaces the old one each time the page reports ready.
        kh = new KeyHelper(getTokenManager());
        // A module of any other type leaves the helper without a module set.
        if (getModule() instanceof APeripheralModule) {
            kh.setModule((APeripheralModule) getModule());
        }
        else if (getModule() instanceof ManagerModule) {
            kh.setModule(((ManagerModule) getModule()));
        } 
       
        // The order matters in places: clockSelection is sent before extClockFreq, so the external
        // frequency field is disabled or enabled before its value arrives. s1pwmMode comes before
        // the pulse start fields, and in the toggle and set modes those fields are sent twice,
        // which only resends the same values.
        handleOnChangeisPWMEnabled(getTokenManager().getCustomKeyForName("isPWMEnabled"));  // Populate data into isPWMEnabled  
        handleOnChangeclockSelection(getTokenManager().getCustomKeyForName("clockSelection"));  // Populate data into clockSelection  
        handleOnChangefoscFreq(getTokenManager().getCustomKeyForName("foscFreq"));  // Populate data into foscFreq  
        handleOnChangehfintoscFreq(getTokenManager().getCustomKeyForName("hfintoscFreq"));  // Populate data into hfintoscFreq  
        handleOnChangeextClockFreq(getTokenManager().getCustomKeyForName("extClockFreq"));  // Populate data into extClockFreq  
        handleOnChangeprescalerSelection(getTokenManager().getCustomKeyForName("prescalerSelection"));  // Populate data into prescalerSelection  
        handleOnChangepostscalerSelection(getTokenManager().getCustomKeyForName("postscalerSelection"));  // Populate data into postscalerSelection  
        handleOnChangeCLK_PWM(getTokenManager().getCustomKeyForName("CLK_PWM"));  // Populate data into CLK_PWM  
        handleOnChanges1pwmMode(getTokenManager().getCustomKeyForName("s1pwmMode"));  // Populate data into s1pwmMode  
        handleOnChanges1pwmFreq_MIN(getTokenManager().getCustomKeyForName("s1pwmFreq_MIN"));  // Populate data into s1pwmFreq_MIN  
        handleOnChanges1pwmFreq(getTokenManager().getCustomKeyForName("s1pwmFreq"));  // Populate data into s1pwmFreq  
        handleOnChanges1pwmFreq_MAX(getTokenManager().getCustomKeyForName("s1pwmFreq_MAX"));  // Populate data into s1pwmFreq_MAX  
        handleOnChanges1pwmActualFreq(getTokenManager().getCustomKeyForName("s1pwmActualFreq"));  // Populate data into s1pwmActualFreq  
        handleOnChanges1out1dc(getTokenManager().getCustomKeyForName("s1out1dc"));  // Populate data into s1out1dc  
        handleOnChanges1out1Actualdc(getTokenManager().getCustomKeyForName("s1out1Actualdc"));  // Populate data into s1out1Actualdc  
        handleOnChanges1out1PulseStart_MIN(getTokenManager().getCustomKeyForName("s1out1PulseStart_MIN"));  // Populate data into s1out1PulseStart_MIN  
        handleOnChanges1out1PulseStart(getTokenManager().getCustomKeyForName("s1out1PulseStart"));  // Populate data into s1out1PulseStart  
        handleOnChanges1out1PulseStart_MAX(getTokenManager().getCustomKeyForName("s1out1PulseStart_MAX"));  // Populate data into s1out1PulseStart_MAX  
        handleOnChanges1out1ActualPulseStart(getTokenManager().getCustomKeyForName("s1out1ActualPulseStart"));  // Populate data into s1out1ActualPulseStart  
        handleOnChanges1out2dc(getTokenManager().getCustomKeyForName("s1out2dc"));  // Populate data into s1out2dc  
        handleOnChanges1out2Actualdc(getTokenManager().getCustomKeyForName("s1out2Actualdc"));  // Populate data into s1out2Actualdc  
        handleOnChangepwmResolution(getTokenManager().getCustomKeyForName("pwmResolution"));  // Populate data into pwmResolution  
        handleOnChanges1out2PulseStart_MIN(getTokenManager().getCustomKeyForName("s1out2PulseStart_MIN"));  // Populate data into s1out2PulseStart_MIN  
        handleOnChanges1out2PulseStart(getTokenManager().getCustomKeyForName("s1out2PulseStart"));  // Populate data into s1out2PulseStart  
        handleOnChanges1out2PulseStart_MAX(getTokenManager().getCustomKeyForName("s1out2PulseStart_MAX"));  // Populate data into s1out2PulseStart_MAX  
        handleOnChanges1out2ActualPulseStart(getTokenManager().getCustomKeyForName("s1out2ActualPulseStart"));  // Populate data into s1out2ActualPulseStart  
        handleOnChanges1out1Polarity(getTokenManager().getCustomKeyForName("s1out1Polarity"));  // Populate data into s1out1Polarity  
        handleOnChanges1out1InterruptEnable(getTokenManager().getCustomKeyForName("s1out1InterruptEnable"));  // Populate data into s1out1InterruptEnable  
        handleOnChanges1out2Polarity(getTokenManager().getCustomKeyForName("s1out2Polarity"));  // Populate data into s1out2Polarity  
        handleOnChanges1out2InterruptEnable(getTokenManager().getCustomKeyForName("s1out2InterruptEnable"));  // Populate data into s1out2InterruptEnable  
        handleOnChangeperiodInterruptEnable(getTokenManager().getCustomKeyForName("periodInterruptEnable"));  // Populate data into periodInterruptEnable  
        handleOnChangepwmInterruptEnable(getTokenManager().getCustomKeyForName("pwmInterruptEnable"));  // Populate data into pwmInterruptEnable  
        handleOnChangeisVectoredInterrupt(getTokenManager().getCustomKeyForName("isVectoredInterrupt"));  // Populate data into isVectoredInterrupt  
        handleOnChangeisHighPriorityPWMI(getTokenManager().getCustomKeyForName("isHighPriorityPWMI"));  // Populate data into isHighPriorityPWMI  
        handleOnChangeisHighPriorityPWMPI(getTokenManager().getCustomKeyForName("isHighPriorityPWMPI"));  // Populate data into isHighPriorityPWMPI  
        handleOnChangeIVTBaseAddress(getTokenManager().getCustomKeyForName("IVTBaseAddress"));  // Populate data into IVTBaseAddress  
        handleOnChangeisPWMInterruptEnabled(getTokenManager().getCustomKeyForName("isPWMInterruptEnabled"));  // Populate data into isPWMInterruptEnabled  
        handleOnChangeisPWMPeriodInterruptEnabled(getTokenManager().getCustomKeyForName("isPWMPeriodInterruptEnabled"));  // Populate data into isPWMPeriodInterruptEnabled  
        handleOnChange16Bits(getTokenManager().getCustomKeyForName("16Bits"));  // Populate data into 16Bits  
    }

    /**
     * To initialize the UI view.
     */
    @Override
    protected void initialiseView() {
        // The default web view context menu is turned off for the embedded page.
        webview.setContextMenuEnabled(false);
        jjBridge.setWebEngine(webview.getEngine());
        // The page path is resolved relative to this class's package, like the FXML file.
        URL viewURL = this.getClass().getResource(VIEW_URL);
        jjBridge.setDataRecvCallback(new JavaJsBridge.ICallback() {
            @Override
            public void onUIReady() {
                //This callback function will be received when the view is loaded in the UI
                uiReadyFordata = true;
                // The flag is set on the line above first because every handler this calls returns
                // early while it is false, so the initial values would never reach the page.
                populateInitialData();                
            }

            @Override
            public void onDataReceived(Object data) {
                //This callback function will be received when data is received from the UI.
                String key = jjAdapter.extractDataFromJSON("key", (String) data);
                String value = jjAdapter.extractDataFromJSON("value", (String) data);
                controller().updateTokenStore(key, value);
            }
        });
        // Rendering starts only after the engine and callback are set, so the ready notification
        // from the page cannot arrive before there is a listener for it.
        jjBridge.renderUI(viewURL);
    }

    /**
     * Private method to return the map which is sent to UI through Json.
     * The map data can be retrieved from the associated setting of that token
     * @param cKey the custom key whose options are requested
     * @return the option map, empty for keys without options
     */
    private Map<String, String> getOptionValueMap(String cKey) {
        // LinkedHashMap keeps the options in the order the helper returns them, so the combo box
        // lists them in that order. A key without a case below gets an empty map.
        Map<String, String> dataMap = new LinkedHashMap<>();
        switch (cKey) {
            case "clockSelection" : {
                dataMap.putAll(kh.getSettingOptionMap("PWMCLK", "PWMCLK"));
                break;
            }
            case "prescalerSelection" : {
                dataMap.putAll(kh.getSettingOptionMap("PWMCPRE", "PWMCPRE"));
                break;
            }
            case "s1pwmMode" : {
                // The mode options are read from the PWMS1CFG setting under PWMMODE, not under a
                // name matching the key.
                dataMap.putAll(kh.getSettingOptionMap("PWMS1CFG", "PWMMODE"));
                break;
            }
        }
        return dataMap;
    }

    @MCCOnChangeFunction(custom = "isPWMEnabled")
    /*
    * To update the status of the check box corresponding to isPWMEnabled key
    */     
    public void handleOnChangeisPWMEnabled(ITokenKey key) {
        if (uiReadyFordata) {
            // Boolean.valueOf yields true only for "true" in any letter case; null or any other
            // text shows the box as unchecked.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("isPWMEnabled", Boolean.valueOf(kh.cKeyValueFromTs("isPWMEnabled"))));
        }
    }

    @MCCOnChangeFunction(custom = "clockSelection")
    /*
    * To update the value of the combo box corresponding to clockSelection key
    */     
    public void handleOnChangeclockSelection(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("clockSelection", getOptionValueMap("clockSelection"), kh.cKeyValueFromTs("clockSelection")));
            // A switch on a String throws NullPointerException if the token store returns null for
            // clockSelection.
            String clockSelValue = kh.cKeyValueFromTs("clockSelection");
            // Only the listed clock sources disable the external clock frequency field; every
            // other value, including sources not listed here, enables it.
            switch(clockSelValue){
                case "FOSC":
                case "HFINTOSC":
                case "LFINTOSC":
                case "MFINTOSC_500kHz":
                case "MFINTOSC_32kHz": {
                    jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("extClockFreq", true));
                    break;
                }
                default: 
                    jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("extClockFreq", false));
            }
            
        }
    }

    @MCCOnChangeFunction(custom = "foscFreq")
    public void handleOnChangefoscFreq(ITokenKey key) {
        if (uiReadyFordata) {
        }
    }

    @MCCOnChangeFunction(custom = "hfintoscFreq")
    public void handleOnChangehfintoscFreq(ITokenKey key) {
        if (uiReadyFordata) {
        }
    }

    @MCCOnChangeFunction(custom = "extClockFreq")
    /*
    * To update the value field and its corresponding range controls of the field corresponding to extClockFreq key
    */     
    public void handleOnChangeextClockFreq(ITokenKey key) {
        if (uiReadyFordata) {
            // The range limits are fixed here and not read from the token store, so changing the
            // allowed external frequency means editing these strings.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("extClockFreq", kh.cKeyValueFromTs("extClockFreq"), "0", "64000000"));
        }
    }

    @MCCOnChangeFunction(custom = "prescalerSelection")
    /*
    * To update the value field and its corresponding range controls of the field corresponding to prescalerSelection key
    */     
    public void handleOnChangeprescalerSelection(ITokenKey key) {
        if (uiReadyFordata) {
            // The limits of 1 to 255 are fixed here and not read from the token store.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("prescalerSelection", kh.cKeyValueFromTs("prescalerSelection"), "1", "255"));
        }
    }

    @MCCOnChangeFunction(custom = "postscalerSelection")
    /*
    * To update the value field and its corresponding range controls of the field corresponding to postscalerSelection key
    */     
    public void handleOnChangepostscalerSelection(ITokenKey key) {
        if (uiReadyFordata) {
            // The same fixed 1 to 255 limits as the prescaler.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("postscalerSelection", kh.cKeyValueFromTs("postscalerSelection"), "1", "255"));
        }
    }

    @MCCOnChangeFunction(custom = "CLK_PWM")
    /*
    * To update the text field corresponding to CLK_PWM key
    */     
    public void handleOnChangeCLK_PWM(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("CLK_PWM", kh.cKeyValueFromTs("CLK_PWM"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "s1pwmMode")
    /*
    * To update the value of the combo box corresponding to s1pwmMode key
    * and show the duty cycle or pulse start controls that fit the selected mode
    */     
    public void handleOnChanges1pwmMode(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("s1pwmMode", getOptionValueMap("s1pwmMode"), kh.cKeyValueFromTs("s1pwmMode")));
            // The mode is matched against the literal option text, so these strings must stay
            // identical to what the PWMS1CFG/PWMMODE option map yields. Any text that does not
            // match falls to the default branch.
            switch (kh.cKeyValueFromTs("s1pwmMode")){
                // In the toggle and set modes the duty cycle fields are hidden and the pulse start
                // fields with their MIN, MAX and actual values are shown.
                case "Toggle PWMOUT1 and PWMOUT2 on compare match":
                case "Set PWMOUT1 and PWMOUT2 high on compare match": {
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out1dc", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out2dc", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out1Actualdc", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out2Actualdc", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out1PulseStart", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out1PulseStart_MIN", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out1PulseStart_MAX", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out1ActualPulseStart", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out2PulseStart", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out2PulseStart_MIN", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out2PulseStart_MAX", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out2ActualPulseStart", true));
                    // The pulse start values are resent after the fields are shown, so the page
                    // displays current values. The MIN and MAX fields are shown but not resent
                    // here.
                    handleOnChanges1out1PulseStart(getTokenManager().getCustomKeyForName("s1out1PulseStart"));
                    handleOnChanges1out2PulseStart(getTokenManager().getCustomKeyForName("s1out2PulseStart"));
                    handleOnChanges1out1ActualPulseStart(getTokenManager().getCustomKeyForName("s1out1ActualPulseStart"));
                    handleOnChanges1out2ActualPulseStart(getTokenManager().getCustomKeyForName("s1out2ActualPulseStart"));
                    break;
                }   
                // In variable aligned mode only the PWMOUT1 duty cycle input is shown, both actual
                // duty cycle fields stay visible, and all pulse start fields are hidden.
                case "Variable aligned mode": {
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out1dc", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out2dc", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out1Actualdc", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out2Actualdc", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out1PulseStart", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out1PulseStart_MIN", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out1PulseStart_MAX", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out1ActualPulseStart", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out2PulseStart", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out2PulseStart_MIN", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out2PulseStart_MAX", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out2ActualPulseStart", false));
                    break;
                }
                default : {
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out1dc", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out2dc", true));
                    // Only this branch clears the disabled state of the duty cycle inputs; the
                    // other branches change visibility only.
                    jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("s1out1dc", false));
                    jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("s1out2dc", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out1Actualdc", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out2Actualdc", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out1PulseStart", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out1PulseStart_MIN", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out1PulseStart_MAX", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out1ActualPulseStart", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out2PulseStart", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out2PulseStart_MIN", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out2PulseStart_MAX", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("s1out2ActualPulseStart", false));
                    break;
                }
            }
        }
    }

    @MCCOnChangeFunction(custom = "s1pwmFreq_MIN")
    /*
    * To update the text field corresponding to s1pwmFreq_MIN key
    */     
    public void handleOnChanges1pwmFreq_MIN(ITokenKey key) {
        if (uiReadyFordata) {
            // The MIN and MAX bounds are sent as text fields for display next to the editable
            // frequency.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("s1pwmFreq_MIN", kh.cKeyValueFromTs("s1pwmFreq_MIN"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "s1pwmFreq")
    /*
    * To update the frequency field corresponding to s1pwmFreq key
    */     
    public void handleOnChanges1pwmFreq(ITokenKey key) {
        if (uiReadyFordata) {
            // This key goes through the frequency field converter, unlike the plain text fields
            // around it, so the page receives it as an editable frequency.
            jjBridge.sendDataToJs(jjAdapter.convFrequencyFieldToJSON("s1pwmFreq", kh.cKeyValueFromTs("s1pwmFreq")));
        }
    }

    @MCCOnChangeFunction(custom = "s1pwmFreq_MAX")
    /*
    * To update the text field corresponding to s1pwmFreq_MAX key
    */     
    public void handleOnChanges1pwmFreq_MAX(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("s1pwmFreq_MAX", kh.cKeyValueFromTs("s1pwmFreq_MAX"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "s1pwmActualFreq")
    /*
    * To update the text field corresponding to s1pwmActualFreq key
    */     
    public void handleOnChanges1pwmActualFreq(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("s1pwmActualFreq", kh.cKeyValueFromTs("s1pwmActualFreq"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "s1out1dc")
    /*
    * To update the percentage field corresponding to s1out1dc key
    */     
    public void handleOnChanges1out1dc(ITokenKey key) {
        if (uiReadyFordata) {
            // Duty cycles go through the percentage converter, while their actual values are sent
            // as plain text.
            jjBridge.sendDataToJs(jjAdapter.convPercentageFieldToJSON("s1out1dc", kh.cKeyValueFromTs("s1out1dc")));
        }
    }

    @MCCOnChangeFunction(custom = "s1out1Actualdc")
    /*
    * To update the text field corresponding to s1out1Actualdc key
    */     
    public void handleOnChanges1out1Actualdc(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("s1out1Actualdc", kh.cKeyValueFromTs("s1out1Actualdc"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "s1out1PulseStart_MIN")
    /*
    * To update the text field corresponding to s1out1PulseStart_MIN key
    */     
    public void handleOnChanges1out1PulseStart_MIN(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("s1out1PulseStart_MIN", kh.cKeyValueFromTs("s1out1PulseStart_MIN"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "s1out1PulseStart")
    /*
    * To update the time field corresponding to s1out1PulseStart key
    */     
    public void handleOnChanges1out1PulseStart(ITokenKey key) {
        if (uiReadyFordata) {
            // Pulse starts go through the time field converter, while their MIN, MAX and actual
            // values are sent as plain text.
            jjBridge.sendDataToJs(jjAdapter.convTimeFieldToJSON("s1out1PulseStart", kh.cKeyValueFromTs("s1out1PulseStart")));
        }
    }

    @MCCOnChangeFunction(custom = "s1out1PulseStart_MAX")
    /*
    * To update the text field corresponding to s1out1PulseStart_MAX key
    */     
    public void handleOnChanges1out1PulseStart_MAX(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("s1out1PulseStart_MAX", kh.cKeyValueFromTs("s1out1PulseStart_MAX"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "s1out1ActualPulseStart")
    /*
    * To update the text field corresponding to s1out1ActualPulseStart key
    */     
    public void handleOnChanges1out1ActualPulseStart(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("s1out1ActualPulseStart", kh.cKeyValueFromTs("s1out1ActualPulseStart"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "s1out2dc")
    /*
    * To update the percentage field corresponding to s1out2dc key
    */     
    public void handleOnChanges1out2dc(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convPercentageFieldToJSON("s1out2dc", kh.cKeyValueFromTs("s1out2dc")));
        }
    }

    @MCCOnChangeFunction(custom = "s1out2Actualdc")
    /*
    * To update the text field corresponding to s1out2Actualdc key
    */     
    public void handleOnChanges1out2Actualdc(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("s1out2Actualdc", kh.cKeyValueFromTs("s1out2Actualdc"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "pwmResolution")
    /*
    * To update the text field corresponding to pwmResolution key
    */     
    public void handleOnChangepwmResolution(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("pwmResolution", kh.cKeyValueFromTs("pwmResolution"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "s1out2PulseStart_MIN")
    /*
    * To update the text field corresponding to s1out2PulseStart_MIN key
    */     
    public void handleOnChanges1out2PulseStart_MIN(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("s1out2PulseStart_MIN", kh.cKeyValueFromTs("s1out2PulseStart_MIN"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "s1out2PulseStart")
    /*
    * To update the time field corresponding to s1out2PulseStart key
    */     
    public void handleOnChanges1out2PulseStart(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTimeFieldToJSON("s1out2PulseStart", kh.cKeyValueFromTs("s1out2PulseStart")));
        }
    }

    @MCCOnChangeFunction(custom = "s1out2PulseStart_MAX")
    /*
    * To update the text field corresponding to s1out2PulseStart_MAX key
    */     
    public void handleOnChanges1out2PulseStart_MAX(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("s1out2PulseStart_MAX", kh.cKeyValueFromTs("s1out2PulseStart_MAX"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "s1out2ActualPulseStart")
    /*
    * To update the text field corresponding to s1out2ActualPulseStart key
    */     
    public void handleOnChanges1out2ActualPulseStart(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("s1out2ActualPulseStart", kh.cKeyValueFromTs("s1out2ActualPulseStart"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "s1out1Polarity")
    /*
    * To update the status of the check box corresponding to s1out1Polarity key
    */     
    public void handleOnChanges1out1Polarity(ITokenKey key) {
        if (uiReadyFordata) {
            // The same parsing as the other check boxes: only "true" in any letter case is
            // checked.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("s1out1Polarity", Boolean.valueOf(kh.cKeyValueFromTs("s1out1Polarity"))));
        }
    }

    @MCCOnChangeFunction(custom = "s1out1InterruptEnable")
    /*
    * To update the status of the check box corresponding to s1out1InterruptEnable key
    */     
    public void handleOnChanges1out1InterruptEnable(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("s1out1InterruptEnable", Boolean.valueOf(kh.cKeyValueFromTs("s1out1InterruptEnable"))));
        }
    }
    
    @MCCOnChangeFunction(custom = "s1out2Polarity")
    /*
    * To update the status of the check box corresponding to s1out2Polarity key
    */     
    public void handleOnChanges1out2Polarity(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("s1out2Polarity", Boolean.valueOf(kh.cKeyValueFromTs("s1out2Polarity"))));
        }
    }

    @MCCOnChangeFunction(custom = "s1out2InterruptEnable")
    /*
    * To update the status of the check box corresponding to s1out2InterruptEnable key
    */     
    public void handleOnChanges1out2InterruptEnable(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("s1out2InterruptEnable", Boolean.valueOf(kh.cKeyValueFromTs("s1out2InterruptEnable"))));
        }
    }

    @MCCOnChangeFunction(custom = "periodInterruptEnable")
    /*
    * To update the status of the check box corresponding to periodInterruptEnable key
    */     
    public void handleOnChangeperiodInterruptEnable(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("periodInterruptEnable", Boolean.valueOf(kh.cKeyValueFromTs("periodInterruptEnable"))));
        }
    }

    @MCCOnChangeFunction(custom = "pwmInterruptEnable")
    /*
    * To update the status of the check box corresponding to pwmInterruptEnable key
    */     
    public void handleOnChangepwmInterruptEnable(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("pwmInterruptEnable", Boolean.valueOf(kh.cKeyValueFromTs("pwmInterruptEnable"))));
        }
    }

    @MCCOnChangeFunction(custom = "isVectoredInterrupt")
    public void handleOnChangeisVectoredInterrupt(ITokenKey key) {
        if (uiReadyFordata) {
        }
    }

    @MCCOnChangeFunction(custom = "isHighPriorityPWMI")
    public void handleOnChangeisHighPriorityPWMI(ITokenKey key) {
        if (uiReadyFordata) {
        }
    }

    @MCCOnChangeFunction(custom = "isHighPriorityPWMPI")
    public void handleOnChangeisHighPriorityPWMPI(ITokenKey key) {
        if (uiReadyFordata) {
        }
    }

    @MCCOnChangeFunction(custom = "IVTBaseAddress")
    public void handleOnChangeIVTBaseAddress(ITokenKey key) {
        if (uiReadyFordata) {
        }
    }

    @MCCOnChangeFunction(custom = "isPWMInterruptEnabled")
    public void handleOnChangeisPWMInterruptEnabled(ITokenKey key) {
        if (uiReadyFordata) {
        }
    }

    @MCCOnChangeFunction(custom = "isPWMPeriodInterruptEnabled")
    public void handleOnChangeisPWMPeriodInterruptEnabled(ITokenKey key) {
        if (uiReadyFordata) {
        }
    }

    @MCCOnChangeFunction(custom = "16Bits")
    public void handleOnChange16Bits(ITokenKey key) {
        if (uiReadyFordata) {
        }
    }
}
