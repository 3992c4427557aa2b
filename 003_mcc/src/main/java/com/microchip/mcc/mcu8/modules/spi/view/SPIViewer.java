/*
 * Drives an HTML/JavaScript view of the SPI settings, hosted in a JavaFX WebView. initialiseView
 * loads the page through a JavaJsBridge. When the page reports it is ready, the viewer sets
 * uiReadyFordata and runs each on-change handler once, which pushes the current token values to
 * the page. The handlers are tagged with MCCOnChangeFunction for their own token. Edits made in
 * the page come back as JSON key/value pairs and are written to the controller's token store.
 */
package com.microchip.mcc.mcu8.modules.spi.view;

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
import com.microchip.mcc.mcu8.modules.spi.SPIController;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.web.WebView;

public final class SPIViewer extends BasePeripheralViewer {

    private JavaJsBridge jjBridge = new JavaJsBridge();
    private JavaJsDataAdapter jjAdapter = new JavaJsDataAdapter();
    /**
     * Resolved by getClass().getResource relative to this class's package, so the page must sit in
     * a jsview folder beside the class.
     */
    private final String VIEW_URL = "jsview/view.html";
    // add additional private fields here
    private KeyHelper kh;
    /**
     * Guards every handler. Until the page calls onUIReady, nothing is sent to it and kh is still
     * null, so handlers may only use kh inside this check.
     */
    private boolean uiReadyFordata = false;
    // do not change this unless you rename the fxml file
    private static final URL FXML_URL = SPIViewer.class.getResource("SPIView.fxml");

    @FXML
    public WebView webview;

    /**
     * Builds the viewer through BaseViewer from the SPIView.fxml layout, loaded with the given
     * class loader.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }

    @FXML
    public void initialize() {
    }

    /**
     * Casts the module's controller, so this viewer needs an SPIController; any other controller
     * throws ClassCastException here.
     */
    private SPIController controller() {
        return (SPIController) this.getModule().getController();
    }

    /**
     * kh must be created and bound before the handlers run, because each handler reads token
     * values through it.
     */
    private void populateInitialData() {
        kh = new KeyHelper(getTokenManager());
        // Only peripheral or manager modules get bound to kh; any other module type leaves it
        // unbound.
        if (getModule() instanceof APeripheralModule) {
            kh.setModule(((APeripheralModule) getModule()));
        } else if (getModule() instanceof ManagerModule) {
            kh.setModule(((ManagerModule) getModule()));
        }
        //  Handlers for each config have to be added individually to trigger initial value
        handleOnChangecomponentName(getTokenManager().getCustomKeyForName("componentName"));
        handleOnChangeisInterruptDriven(getTokenManager().getCustomKeyForName("isInterruptDriven"));
        
        handleOnChangespiMode(getTokenManager().getCustomKeyForName("spiMode"));
        handleOnChangespiModePins(getTokenManager().getCustomKeyForName("spiModePins"));
        handleOnChangespiComMode(getTokenManager().getCustomKeyForName("spiComMode"));
        handleOnChangeinputDataSampled(getTokenManager().getCustomKeyForName("inputDataSampled"));
        handleOnChangeclockSourceSelection(getTokenManager().getCustomKeyForName("clockSourceSelection"));
        handleOnChangespiClockDivider(getTokenManager().getCustomKeyForName("spiClockDivider"));
        handleOnChangeActClkSpeed(getTokenManager().getCustomKeyForName("ActClkSpeed"));
        handleOnChangeenableSlaveSelect(getTokenManager().getCustomKeyForName("enableSlaveSelect"));
        handleOnChangeenableSpiInterrupt(getTokenManager().getCustomKeyForName("enableSpiInterrupt"));
        handleOnChangefoscClockValue(getTokenManager().getCustomKeyForName("foscClockValue"));
        handleOnChangehfintoscClockValue(getTokenManager().getCustomKeyForName("hfintoscClockValue"));
        handleOnChangeTMR2_PostscaledValue(getTokenManager().getCustomKeyForName("TMR2_PostscaledValue"));
        handleOnChangeTMR4_PostscaledValue(getTokenManager().getCustomKeyForName("TMR4_PostscaledValue"));
        handleOnChangeTMR6_PostscaledValue(getTokenManager().getCustomKeyForName("TMR6_PostscaledValue"));
        handleOnChangeisVectoredInterrupt(getTokenManager().getCustomKeyForName("isVectoredInterrupt"));
        handleOnChangeisHighPriority(getTokenManager().getCustomKeyForName("isHighPriority"));
        
        
    }

    @Override
    protected void initialiseView() {
        // disable the web view's context menu
        webview.setContextMenuEnabled(false);
        // The engine is attached first so that renderUI has a page engine to load into.
        jjBridge.setWebEngine(webview.getEngine());
        URL viewURL = getClass().getResource(VIEW_URL);

        jjBridge.setDataRecvCallback(new JavaJsBridge.ICallback() {
            @Override
            public void onUIReady() {
                // Set before populateInitialData so the handlers it calls pass their
                // uiReadyFordata check.
                uiReadyFordata = true;
                populateInitialData();
            }

            @Override
            public void onDataReceived(Object data) {
                // The page sends a JSON string with "key" and "value" fields, and they go to the
                // token store as given. A payload that is not a String fails the cast.
                String key = jjAdapter.extractDataFromJSON("key", (String) data);
                String value = jjAdapter.extractDataFromJSON("value", (String) data);
                controller().updateTokenStore(key, value);
            }
        });
        jjBridge.renderUI(viewURL);
    }

    /**
     * Combo box choices in insertion order, which LinkedHashMap keeps. spiMode and spiComMode use
     * fixed lists with equal keys and values. inputDataSampled and clockSourceSelection take the
     * device's options for SMP in SPICON1 and CLKSEL in SPICLK. Any other key returns an empty
     * map.
     */
    private Map<String, String> getOptionValueMap(String cKey) {
        Map<String, String> dataMap = new LinkedHashMap<>();
        switch(cKey){
            case "spiMode":
                dataMap.put("Master","Master");
                dataMap.put("Slave","Slave");
                break;
            case "spiComMode":
                dataMap.put("SPI Mode 0", "SPI Mode 0");
                dataMap.put("SPI Mode 1", "SPI Mode 1");
                dataMap.put("SPI Mode 2", "SPI Mode 2");
                dataMap.put("SPI Mode 3", "SPI Mode 3");
                break;
            case "inputDataSampled": 
                dataMap.putAll(kh.getSettingOptionMap("SPICON1", "SMP"));
                break;
            case "clockSourceSelection":
                dataMap.putAll(kh.getSettingOptionMap("SPICLK", "CLKSEL"));
                break;
        }
        return dataMap;
    }

    // WARNING : This must match the custom token key
    @MCCOnChangeFunction(custom = "componentName")
    public void handleOnChangecomponentName(ITokenKey key) {
        if(uiReadyFordata){
            // Sends the name text, then sends false as the display flag for the componentName
            // control.
            jjBridge.sendDataToJs(this.jjAdapter.convTextToJSON("componentName", this.kh.cKeyValueFromTs("componentName"), ""));
            // update visibility of components
            jjBridge.sendDataToJs(this.jjAdapter.displayControlsToJSON("componentName", false));
        }
    }
    
    // WARNING : This must match the custom token key
    @MCCOnChangeFunction(custom = "isInterruptDriven")
    public void handleOnChangeisInterruptDriven(ITokenKey key) {
        if(uiReadyFordata){
            // Boolean.valueOf treats only "true", in any letter case, as checked; null or any
            // other text shows unchecked.
            jjBridge.sendDataToJs(this.jjAdapter.convChkToJSON("isInterruptDriven", Boolean.valueOf(this.kh.cKeyValueFromTs("isInterruptDriven"))));
        } 
    }

    @MCCOnChangeFunction(custom = "spiMode")
    public void handleOnChangespiMode(ITokenKey key) {
        if(uiReadyFordata){
            jjBridge.sendDataToJs(this.jjAdapter.convCmbToJSON("spiMode", this.getOptionValueMap("spiMode"), this.kh.cKeyValueFromTs("spiMode")));
            // A switch on a null String throws NullPointerException. A value other than Master or
            // Slave matches no case and sends no visibility updates.
            String mode = this.kh.cKeyValueFromTs("spiMode");  
            switch (mode) {
                // Master shows the sampling, clock source, divider and clock speed controls and
                // hides slave select; Slave reverses each flag.
                case "Master" :
                    jjBridge.sendDataToJs(this.jjAdapter.displayControlsToJSON("inputDataSampled", true));
                    jjBridge.sendDataToJs(this.jjAdapter.displayControlsToJSON("clockSourceSelection", true));
                    jjBridge.sendDataToJs(this.jjAdapter.displayControlsToJSON("spiClockDivider", true));
                    jjBridge.sendDataToJs(this.jjAdapter.displayControlsToJSON("ActClkSpeed", true));
                    jjBridge.sendDataToJs(this.jjAdapter.displayControlsToJSON("enableSlaveSelect", false));
                    break;
                case "Slave":
                    jjBridge.sendDataToJs(this.jjAdapter.displayControlsToJSON("inputDataSampled", false));
                    jjBridge.sendDataToJs(this.jjAdapter.displayControlsToJSON("clockSourceSelection", false));
                    jjBridge.sendDataToJs(this.jjAdapter.displayControlsToJSON("spiClockDivider", false));
                    jjBridge.sendDataToJs(this.jjAdapter.displayControlsToJSON("ActClkSpeed", false));
                    jjBridge.sendDataToJs(this.jjAdapter.displayControlsToJSON("enableSlaveSelect", true));
                    break;
            }
            // Sent after either branch, so each mode refresh sends false again as the display flag
            // for componentName.
            jjBridge.sendDataToJs(this.jjAdapter.displayControlsToJSON("componentName", false));
        }
    }

    @MCCOnChangeFunction(custom = "spiModePins")
    public void handleOnChangespiModePins(ITokenKey key) {
        if(uiReadyFordata) {
        // modify GUI here
        }
    }

    @MCCOnChangeFunction(custom = "spiComMode")
    public void handleOnChangespiComMode(ITokenKey key) {
        if(uiReadyFordata){
            // The selected value comes from the token store; for example, "SPI Mode 2" marks that
            // entry among the four fixed choices.
            jjBridge.sendDataToJs(this.jjAdapter.convCmbToJSON("spiComMode", this.getOptionValueMap("spiComMode"), this.kh.cKeyValueFromTs("spiComMode")));
        }
    }

    @MCCOnChangeFunction(custom = "inputDataSampled")
    public void handleOnChangeinputDataSampled(ITokenKey key) {
        if(uiReadyFordata){
            // Options come from the device setting map, so they depend on the module bound to kh
            // in populateInitialData.
            jjBridge.sendDataToJs(this.jjAdapter.convCmbToJSON("inputDataSampled", this.getOptionValueMap("inputDataSampled") , this.kh.cKeyValueFromTs("inputDataSampled")));
        }
    }

    @MCCOnChangeFunction(custom = "clockSourceSelection")
    public void handleOnChangeclockSourceSelection(ITokenKey key) {
        if(uiReadyFordata){
            jjBridge.sendDataToJs(this.jjAdapter.convCmbToJSON("clockSourceSelection", this.getOptionValueMap("clockSourceSelection") , this.kh.cKeyValueFromTs("clockSourceSelection")));
        }
    }

    @MCCOnChangeFunction(custom = "spiClockDivider")
    public void handleOnChangespiClockDivider(ITokenKey key) {
        if(uiReadyFordata){
            // The divider is shown as a range control bounded 0 to 255, with the bounds passed as
            // strings.
            jjBridge.sendDataToJs(this.jjAdapter.convRangeToJSON("spiClockDivider", this.kh.cKeyValueFromTs("spiClockDivider"),"0","255"));
        }
    }

    @MCCOnChangeFunction(custom = "ActClkSpeed")
    public void handleOnChangeActClkSpeed(ITokenKey key) {
        if(uiReadyFordata){
            // The clock speed is shown as text taken from the token store as it stands.
            jjBridge.sendDataToJs(this.jjAdapter.convTextToJSON("ActClkSpeed", this.kh.cKeyValueFromTs("ActClkSpeed"),""));
        }
    }
    
    @MCCOnChangeFunction(custom = "enableSlaveSelect")
    public void handleOnChangeenableSlaveSelect(ITokenKey key) {
        if(uiReadyFordata){
            // Same checkbox rule as isInterruptDriven: only "true", in any letter case, shows
            // checked.
            jjBridge.sendDataToJs(this.jjAdapter.convChkToJSON("enableSlaveSelect", Boolean.valueOf(this.kh.cKeyValueFromTs("enableSlaveSelect"))));
        }
    }
    
    @MCCOnChangeFunction(custom = "enableSpiInterrupt")
    public void handleOnChangeenableSpiInterrupt(ITokenKey key) {
        if(uiReadyFordata){
            // The checkbox state follows the enableSpiInterrupt token and is sent each time that
            // token changes.
            jjBridge.sendDataToJs(this.jjAdapter.convChkToJSON("enableSpiInterrupt", Boolean.valueOf(this.kh.cKeyValueFromTs("enableSpiInterrupt"))));
        }
    }

    @MCCOnChangeFunction(custom = "foscClockValue")
    public void handleOnChangefoscClockValue(ITokenKey key) {
        if(uiReadyFordata) {
        // modify GUI here
        }
    }

    @MCCOnChangeFunction(custom = "hfintoscClockValue")
    public void handleOnChangehfintoscClockValue(ITokenKey key) {
        if(uiReadyFordata) {
        // modify GUI here
        }
    }

    @MCCOnChangeFunction(custom = "TMR2_PostscaledValue")
    public void handleOnChangeTMR2_PostscaledValue(ITokenKey key) {
        if(uiReadyFordata) {
        // modify GUI here
        }
    }

    @MCCOnChangeFunction(custom = "TMR4_PostscaledValue")
    public void handleOnChangeTMR4_PostscaledValue(ITokenKey key) {
        if(uiReadyFordata) {
        // modify GUI here
        }
    }

    @MCCOnChangeFunction(custom = "TMR6_PostscaledValue")
    public void handleOnChangeTMR6_PostscaledValue(ITokenKey key) {
        if(uiReadyFordata) {
        // modify GUI here
        }
    }

    @MCCOnChangeFunction(custom = "isVectoredInterrupt")
    public void handleOnChangeisVectoredInterrupt(ITokenKey key) {
        if(uiReadyFordata) {
        // modify GUI here
        }
    }

    @MCCOnChangeFunction(custom = "isHighPriority")
    public void handleOnChangeisHighPriority(ITokenKey key) {
        if(uiReadyFordata) {
        // modify GUI here
        }
    }

    
}
