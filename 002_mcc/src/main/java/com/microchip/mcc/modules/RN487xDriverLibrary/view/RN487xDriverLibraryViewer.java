/*
 * Shows this module's settings in a JavaFX WebView that hosts an HTML/JS page, and keeps the page
 * and the module's token store in step through a JavaJsBridge. Data moves in both directions.
 * Token-store values go to the page as JSON through the onChange handlers. Key/value JSON sent
 * back from the page is handed to the controller's updateTokenStore. The uiReadyFordata flag and
 * the KeyHelper field are shared by all handlers. Nothing is sent until the page reports ready; at
 * that point updateUI builds the KeyHelper and replays every control's current value.
 */
package com.microchip.mcc.modules.RN487xDriverLibrary.view;

import com.microchip.mcc.common.helpers.KeyHelper;
import com.microchip.mcc.common.ui.jsbridge.JavaJsBridge;
import com.microchip.mcc.common.ui.jsbridge.JavaJsDataAdapter;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.modules.RN487xDriverLibrary.RN487xDriverLibraryController;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.web.WebView;

/**
 * Module viewer backed by a web view
 */
public final class RN487xDriverLibraryViewer extends BaseViewer  {

    /**
     * The bridge carries messages between Java and the page. The adapter builds and parses the
     * JSON strings those messages carry.
     */
    private JavaJsBridge jjBridge = new JavaJsBridge();
    private JavaJsDataAdapter jjAdapter = new JavaJsDataAdapter();
	/**
	 * Relative resource path, resolved against this class's package folder by getResource in
	 * initialiseView.
	 */
	private final String VIEW_URL = "jsview/view.html";
	/**
	 * Created anew on each updateUI call. Every handler reads token values through it, so it must
	 * exist before any handler gets past its uiReadyFordata guard.
	 */
	private KeyHelper kh;
    /**
     * Stays false until the page calls onUIReady. Until then every handler does nothing, so token
     * changes made earlier are dropped here and only reach the page through the full replay in
     * updateUI.
     */
    private boolean uiReadyFordata = false;

    // Method to create the viewer and launch the FXML
	
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // The module argument is not used. FXML_URL is static, so it is already set when this
        // method runs, even though it is declared at the end of the class.
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }

    /**
     * Left empty; the web view is set up in initialiseView instead.
     */
    @FXML
    public void initialize() {

    }

    /**
     * Ignores which key changed and pushes every control again. One token change can affect other
     * controls, such as the read-message disable state.
     */
    @Override
    public void changeDisplay(ITokenKey key) {

        // Call update to update the view in response to model change
        updateUI();
    }

    /**
     * Private method to return the controller
     *
     * @return the module's controller
     */
    
    private RN487xDriverLibraryController controller() {
        // Assumes the module's controller is an RN487xDriverLibraryController; any other type
        // would throw ClassCastException here.
        return (RN487xDriverLibraryController) getModule().getController();
    }
    
    /**
     * Refreshes the KeyHelper from the current token manager, then calls each handler with the
     * custom key looked up by name. Every handler ignores its key argument and reads the value by
     * name, so only the call matters. If this runs before the page is ready, only the KeyHelper is
     * rebuilt.
     */
    private void updateUI() {

        // Update the UI to match the Core
    	kh	= new KeyHelper(getTokenManager());
    	
        // The cast requires the token manager to be a CustomTokenManager.
        handleOnChangeSELECTEXAMPLE(((CustomTokenManager)getTokenManager()).getCustomKeyForName("comboSelectExample"));
        handleOnChangeBOOLSUPPORTDISCONNECT(((CustomTokenManager)getTokenManager()).getCustomKeyForName("boolSupportDisconnect"));
        handleOnChangeBOOLSUPPORTRESET(((CustomTokenManager)getTokenManager()).getCustomKeyForName("boolSupportReset"));
        handleOnChangeBOOLSUPPORTREBOOT(((CustomTokenManager)getTokenManager()).getCustomKeyForName("boolSupportReboot"));
        handleOnChangeBOOLSUPPORTFACTORYRESET(((CustomTokenManager)getTokenManager()).getCustomKeyForName("boolSupportFactoryReset"));
        handleOnChangeBOOLREADMESSAGE(((CustomTokenManager)getTokenManager()).getCustomKeyForName("boolSupportReadMessage"));
        handleOnChangeBOOLWAITMESSAGE(((CustomTokenManager)getTokenManager()).getCustomKeyForName("boolSupportWaitForMessage"));
        handleOnChangeBOOLMODECONTROL(((CustomTokenManager)getTokenManager()).getCustomKeyForName("boolSupportModeControlApis"));
        handleOnChangeBOOLSUPPORTSETNAME(((CustomTokenManager)getTokenManager()).getCustomKeyForName("boolSupportSetName"));
        handleOnChangeBOOLSETBAUDRATE(((CustomTokenManager)getTokenManager()).getCustomKeyForName("boolSupportSetBaudRate"));
        handleOnChangeBOOLSUPPORTSETSERVICEBITMAP(((CustomTokenManager)getTokenManager()).getCustomKeyForName("boolSupportSetServiceBitmap"));
        handleOnChangeBOOLSUPPORTSETFEATUREBITMAP(((CustomTokenManager)getTokenManager()).getCustomKeyForName("boolSupportSetFeatureBitmap"));
        handleOnChangeBOOLSUPPORTSETIOCAPABILITY(((CustomTokenManager)getTokenManager()).getCustomKeyForName("boolSupportSetIOCapability"));
        handleOnChangeBOOLSUPPORTSETPINCODE(((CustomTokenManager)getTokenManager()).getCustomKeyForName("boolSupportSetPinCode"));
        handleOnChangeBOOLSUPPORTSETSTATUSMSGDELIMITER(((CustomTokenManager)getTokenManager()).getCustomKeyForName("boolSupportSetStatusMsgDelimiter"));
        handleOnChangeBOOLSUPPORTSETOUTPUT(((CustomTokenManager)getTokenManager()).getCustomKeyForName("boolSupportSetOutputs"));
        handleOnChangeBOOLSUPPORTGETINPUT(((CustomTokenManager)getTokenManager()).getCustomKeyForName("boolSupportGetInputsValues"));
        handleOnChangeBOOLSUPPORTGETRSSI(((CustomTokenManager)getTokenManager()).getCustomKeyForName("boolSupportGetRSSI"));
   }

    /**
     * Order matters: the bridge gets the web engine and the callbacks are registered before
     * renderUI loads the page.
     */
    @Override
    protected void initialiseView() {
        
        /*
         *	Disable context menu
         */
    	webview.setContextMenuEnabled( false );
    	
    	// Later sendDataToJs calls go through this engine, so it is set before the page is
    	// rendered.
    	jjBridge.setWebEngine( webview.getEngine() );
    	
    	URL viewURL = this.getClass().getResource(VIEW_URL);

        // Both callbacks are registered before renderUI is called.
        jjBridge.setDataRecvCallback(new JavaJsBridge.ICallback() {
			@Override
			public void onUIReady() {
				// Set before updateUI so the handlers it calls pass their guard and the newly
				// loaded page receives every current value.
				uiReadyFordata = true;
				updateUI();
			}

			@Override
			public void onDataReceived(Object data) {
				// The page's message is cast to String, and its "key" and "value" fields are
				// pulled out of that JSON.
				String key = jjAdapter.extractDataFromJSON("key", (String)data);
				String value = jjAdapter.extractDataFromJSON("value", (String)data);
                // Writes the page's edit into the token store by name, which makes it the new
                // model value.
                controller().updateTokenStore(key, value); 
			}
		});
        jjBridge.renderUI(viewURL);
    }
    
    /**
     * Injected by the FXML loader before initialiseView uses it.
     */
    @FXML
    public WebView webview;
    
	/**
	 * Maps each display label to the value stored in the token store, for use by combo boxes. A
	 * LinkedHashMap keeps insertion order, so the page lists the entries in the order they are put
	 * here. Any key other than "comboSelectExample" yields an empty map.
	 */
	private Map<String, String> getOptionValueMap(String cKey) {
		Map<String, String> dataMap = new LinkedHashMap<String, String>();
		switch(cKey){
			case "comboSelectExample":				
				dataMap.put("None", "exampleNone");
				// The "instances" property must be a String. For example, "1" gives None and Basic
				// Data Exchange. Any other value, such as "2", gives None, Transparent USART and
				// Basic Data Exchange, in that order.
				if(((String)controller().getProperties().get("instances")).equalsIgnoreCase("1")){
					dataMap.put("Basic Data Exchange example", "exampleBasicDataExchange");
				}else{
					dataMap.put("Transparent USART example", "exampleTransparentSerial");
					dataMap.put("Basic Data Exchange example", "exampleBasicDataExchange");
				}
				break;					
			default:
				
		}
		return dataMap;
	}
	
    @MCCOnChangeFunction(custom="comboSelectExample")
    public void handleOnChangeSELECTEXAMPLE(ITokenKey key){

    	if(uiReadyFordata){    		
    	    kh.cKeyValueFromTs("comboSelectExample");
	    	// Sends the option list together with the stored selection so the page can show the
	    	// current choice.
	    	jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("comboSelectExample", getOptionValueMap("comboSelectExample"), kh.cKeyValueFromTs("comboSelectExample")));	    	    	
    	}
    }

    @MCCOnChangeFunction(custom="boolSupportDisconnect")
    public void handleOnChangeBOOLSUPPORTDISCONNECT(ITokenKey key){
    	if(uiReadyFordata){
	    	// Boolean.valueOf returns true only for "true" in any letter case; a missing value or
	    	// any other text gives an unchecked box.
	    	jjBridge.sendDataToJs(jjAdapter.convChkToJSON("boolSupportDisconnect", Boolean.valueOf(kh.cKeyValueFromTs("boolSupportDisconnect"))));
	    	
    	}
    }

    @MCCOnChangeFunction(custom="boolSupportReset")
    public void handleOnChangeBOOLSUPPORTRESET(ITokenKey key){
    	if(uiReadyFordata){
	    	jjBridge.sendDataToJs(jjAdapter.convChkToJSON("boolSupportReset", Boolean.valueOf(kh.cKeyValueFromTs("boolSupportReset"))));
	    	
    	}
    }

    @MCCOnChangeFunction(custom="boolSupportReboot")
    public void handleOnChangeBOOLSUPPORTREBOOT(ITokenKey key){
    	if(uiReadyFordata){
    		// Reads all three values, not only reboot, because the read-message rule depends on
    		// all of them.
    		String modeControl = kh.cKeyValueFromTs("boolSupportModeControlApis");
    		String factoryReset = kh.cKeyValueFromTs("boolSupportFactoryReset");
    		String reboot = kh.cKeyValueFromTs("boolSupportReboot");
    		
    		// Passes false only when none of mode control, factory reset or reboot is "true". For
    		// example, reboot "true" with the other two "false" passes true.
    		if(!"true".equalsIgnoreCase(modeControl) && !"true".equalsIgnoreCase(factoryReset) && !"true".equalsIgnoreCase(reboot)){
        		jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("boolSupportReadMessage", false));
        	}else{
        		jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("boolSupportReadMessage", true));
        	}
    		
	    	// Sent after the read-message disable state, so both updates reach the page on each
	    	// change.
	    	jjBridge.sendDataToJs(jjAdapter.convChkToJSON("boolSupportReboot", Boolean.valueOf(kh.cKeyValueFromTs("boolSupportReboot"))));	    	
    	}
    }

    @MCCOnChangeFunction(custom="boolSupportFactoryReset")
    public void handleOnChangeBOOLSUPPORTFACTORYRESET(ITokenKey key){
    	if(uiReadyFordata){
    		// Same three-way rule as the reboot handler, so any of the three changing recomputes
    		// the same read-message state.
    		String modeControl = kh.cKeyValueFromTs("boolSupportModeControlApis");
    		String factoryReset = kh.cKeyValueFromTs("boolSupportFactoryReset");
    		String reboot = kh.cKeyValueFromTs("boolSupportReboot");
    		
    		if(!"true".equalsIgnoreCase(modeControl) && !"true".equalsIgnoreCase(factoryReset) && !"true".equalsIgnoreCase(reboot)){
        		jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("boolSupportReadMessage", false));
        	}else{
        		jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("boolSupportReadMessage", true));
        	}
    		
	    	jjBridge.sendDataToJs(jjAdapter.convChkToJSON("boolSupportFactoryReset", Boolean.valueOf(kh.cKeyValueFromTs("boolSupportFactoryReset"))));    		
	    	
    	}
    }

    @MCCOnChangeFunction(custom="boolSupportReadMessage")
    public void handleOnChangeBOOLREADMESSAGE(ITokenKey key){
    	if(uiReadyFordata){
	    	// Only sends the checkbox state; its disabled state comes from the reboot,
	    	// factory-reset and mode-control handlers.
	    	jjBridge.sendDataToJs(jjAdapter.convChkToJSON("boolSupportReadMessage", Boolean.valueOf(kh.cKeyValueFromTs("boolSupportReadMessage"))));

    	}
    }

    @MCCOnChangeFunction(custom="boolSupportWaitForMessage")
    public void handleOnChangeBOOLWAITMESSAGE(ITokenKey key){
    	if(uiReadyFordata){
	    	jjBridge.sendDataToJs(jjAdapter.convChkToJSON("boolSupportWaitForMessage", Boolean.valueOf(kh.cKeyValueFromTs("boolSupportWaitForMessage"))));
    	}
    }

    @MCCOnChangeFunction(custom="boolSupportModeControlApis")
    public void handleOnChangeBOOLMODECONTROL(ITokenKey key){
    	if(uiReadyFordata){
    		// Same rule again, so the read-message state matches whichever of the three toggled
    		// last.
    		String modeControl = kh.cKeyValueFromTs("boolSupportModeControlApis");
    		String factoryReset = kh.cKeyValueFromTs("boolSupportFactoryReset");
    		String reboot = kh.cKeyValueFromTs("boolSupportReboot");
    		
    		if(!"true".equalsIgnoreCase(modeControl) && !"true".equalsIgnoreCase(factoryReset) && !"true".equalsIgnoreCase(reboot)){
        		jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("boolSupportReadMessage", false));
        	}else{
        		jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("boolSupportReadMessage", true));
        	}
	    	jjBridge.sendDataToJs(jjAdapter.convChkToJSON("boolSupportModeControlApis", Boolean.valueOf(kh.cKeyValueFromTs("boolSupportModeControlApis"))));	    	
    	}
    }

    @MCCOnChangeFunction(custom="boolSupportSetName")
    public void handleOnChangeBOOLSUPPORTSETNAME(ITokenKey key){
    	if(uiReadyFordata){
	    	jjBridge.sendDataToJs(jjAdapter.convChkToJSON("boolSupportSetName", Boolean.valueOf(kh.cKeyValueFromTs("boolSupportSetName"))));
    	}
    }

    @MCCOnChangeFunction(custom="boolSupportSetBaudRate")
    public void handleOnChangeBOOLSETBAUDRATE(ITokenKey key){
    	if(uiReadyFordata){
	    	jjBridge.sendDataToJs(jjAdapter.convChkToJSON("boolSupportSetBaudRate", Boolean.valueOf(kh.cKeyValueFromTs("boolSupportSetBaudRate"))));	    	
    	}
    }

    @MCCOnChangeFunction(custom="boolSupportSetServiceBitmap")
    public void handleOnChangeBOOLSUPPORTSETSERVICEBITMAP(ITokenKey key){
    	if(uiReadyFordata){
	    	jjBridge.sendDataToJs(jjAdapter.convChkToJSON("boolSupportSetServiceBitmap", Boolean.valueOf(kh.cKeyValueFromTs("boolSupportSetServiceBitmap"))));
    	}
    }

    @MCCOnChangeFunction(custom="boolSupportSetFeatureBitmap")
    public void handleOnChangeBOOLSUPPORTSETFEATUREBITMAP(ITokenKey key){
    	if(uiReadyFordata){
	    	jjBridge.sendDataToJs(jjAdapter.convChkToJSON("boolSupportSetFeatureBitmap", Boolean.valueOf(kh.cKeyValueFromTs("boolSupportSetFeatureBitmap"))));
    	}
    }

    @MCCOnChangeFunction(custom="boolSupportSetIOCapability")
    public void handleOnChangeBOOLSUPPORTSETIOCAPABILITY(ITokenKey key){
    	if(uiReadyFordata){
	    	jjBridge.sendDataToJs(jjAdapter.convChkToJSON("boolSupportSetIOCapability", Boolean.valueOf(kh.cKeyValueFromTs("boolSupportSetIOCapability"))));
    	}
    }

    @MCCOnChangeFunction(custom="boolSupportSetPinCode")
    public void handleOnChangeBOOLSUPPORTSETPINCODE(ITokenKey key){
    	if(uiReadyFordata){
	    	jjBridge.sendDataToJs(jjAdapter.convChkToJSON("boolSupportSetPinCode", Boolean.valueOf(kh.cKeyValueFromTs("boolSupportSetPinCode"))));
    	}
    }

    @MCCOnChangeFunction(custom="boolSupportSetStatusMsgDelimiter")
    public void handleOnChangeBOOLSUPPORTSETSTATUSMSGDELIMITER(ITokenKey key){
    	if(uiReadyFordata){
	    	jjBridge.sendDataToJs(jjAdapter.convChkToJSON("boolSupportSetStatusMsgDelimiter", Boolean.valueOf(kh.cKeyValueFromTs("boolSupportSetStatusMsgDelimiter"))));
    	}
    }

    @MCCOnChangeFunction(custom="boolSupportSetOutputs")
    public void handleOnChangeBOOLSUPPORTSETOUTPUT(ITokenKey key){
    	if(uiReadyFordata){
	    	jjBridge.sendDataToJs(jjAdapter.convChkToJSON("boolSupportSetOutputs", Boolean.valueOf(kh.cKeyValueFromTs("boolSupportSetOutputs"))));    			    	
    	}
    }

    @MCCOnChangeFunction(custom="boolSupportGetInputsValues")
    public void handleOnChangeBOOLSUPPORTGETINPUT(ITokenKey key){
    	if(uiReadyFordata){
	    	jjBridge.sendDataToJs(jjAdapter.convChkToJSON("boolSupportGetInputsValues", Boolean.valueOf(kh.cKeyValueFromTs("boolSupportGetInputsValues"))));    			    			    
    	}
    }

    @MCCOnChangeFunction(custom="boolSupportGetRSSI")
    public void handleOnChangeBOOLSUPPORTGETRSSI(ITokenKey key){
    	if(uiReadyFordata){
	    	jjBridge.sendDataToJs(jjAdapter.convChkToJSON("boolSupportGetRSSI", Boolean.valueOf(kh.cKeyValueFromTs("boolSupportGetRSSI"))));    			    			    			    
    	}
    }

    /**
     * Resolved relative to this class's package when the class loads, before createViewer can use
     * it.
     */
    private static final URL FXML_URL = RN487xDriverLibraryViewer.class.getResource("RN487xDriverLibraryView.fxml");
}
