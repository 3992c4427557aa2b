package com.microchip.mcc.mcu8.dmaManager.view;

import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.module.APeripheralModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.moduleViewer.BaseManagerViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.ui.jsbridge.JavaJsBridge;
import com.microchip.mcc.mcu8.common.ui.jsbridge.JavaJsDataAdapter;
import com.microchip.mcc.mcu8.dmaManager.DMAController;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.web.WebView;

/**
 * Viewer for the DMA manager. Renders an HTML view in a web view and
 * exchanges data with it through a JavaScript bridge.
 */
public final class DMAViewer extends BaseManagerViewer {

	private JavaJsBridge jjBridge = new JavaJsBridge();  // JS <-->JAVA bridge to share data b/w JS and Java
    private JavaJsDataAdapter jjAdapter = new JavaJsDataAdapter();// adapter holding to apis to handle JSON data form JS

    private final String VIEW_URL = "jsview/view.html";
    
    private KeyHelper kh;
    
    private boolean uiReadyFordata = false;

    private static final URL FXML_URL = DMAViewer.class.getResource("DMAView.fxml");


    public static IModuleViewer createViewer(IModule module, ClassLoader classLoader) {
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), classLoader);
    }

    @FXML
    public WebView webview;

    /**
     * JavaFX calls this method once the scene graph is ready.
     */
    @FXML
    public void initialize() {
        
    }

    /**
     * Assumes this module's controller is always a DMAController.
     */
    private DMAController controller() {
        return (DMAController) getModule().getController();
    }
     private void populateInitialData() {
    /**
     * The following shows how to access values from the controller token store
     * and sync the values with the local/UI token store
     */

    // Initialize key Helper
	 
    kh = new KeyHelper(getTokenManager());
    
    // Set the module on the key helper
    if(getModule() instanceof APeripheralModule){
        kh.setModule((APeripheralModule) getModule());
    }else if(getModule() instanceof ManagerModule){
        kh.setModule((ManagerModule) getModule());
    }
    
    // Do the initial population of data for local/UI token store from the controller source keys.
    // Use the appropriate change handler functions here as required.
    
    handleOnChangecomponentName(getTokenManager().getCustomKeyForName("componentName"));
    handleOnChangedmaTable(getTokenManager().getCustomKeyForName("dmaTable"));
}
    /**
     * Load view code
     */
    protected void initialiseView() {
 
        
        webview.setContextMenuEnabled(false); // Disable the Web View Context Menu
 
        jjBridge.setWebEngine(webview.getEngine()); //set the Web Engine to view and control
        
        URL viewURL = getClass().getResource(VIEW_URL); // Set locator corresponding to view
        
         // Set the call back when the view is ready for Data
        jjBridge.setDataRecvCallback(new JavaJsBridge.ICallback() {
            @Override
            public void onUIReady() {
                // Set before populateInitialData, because the change handlers it calls send
                // nothing while this flag is false.
                uiReadyFordata = true;
                populateInitialData();
            }

            @Override
            public void onDataReceived(Object data) {
                // Read the key data from JSON
                String key = jjAdapter.extractDataFromJSON("key", (String) data);
                String value = jjAdapter.extractDataFromJSON("value", (String) data);
                
                // Post the data to the controller
                controller().updateTokenStore(key, value);  
            }
        });

        // The callback is registered before rendering, so the page's ready notice has a handler
        // when it arrives.
        jjBridge.renderUI(viewURL); // Call for Rendering view
    }

    /**
     * Helper function to get option value map to populate the view
     */
    private Map<String, String> getOptionValueMap(String cKey) {

        Map<String, String> dataMap = new LinkedHashMap<>();

        switch(cKey) {
        }

        return dataMap;
    }

    /**
     * Function to populate initial values for the "componentName" config
     */
    @MCCOnChangeFunction(custom = "componentName")
    public void handleOnChangecomponentName(ITokenKey key) {

        // Set customData for the configuration 'componentName'
        if(uiReadyFordata) {
        }
    }

    /**
     * Function to populate initial values for the "dmaTable" config
     */
    @MCCOnChangeFunction(custom = "dmaTable")
    public void handleOnChangedmaTable(ITokenKey key) {

        // Set customData for the configuration 'dmaTable'
		if (uiReadyFordata) {
			// Besides skipping updates before the page is ready, this guard keeps kh from being
			// used before it exists: kh is only created in populateInitialData, which runs after
			// the flag is set.
			jjBridge.sendDataToJs(kh.cKeyValueFromTs("dmaTable"));
		}
    }
    
}
