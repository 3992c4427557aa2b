/*
 * Shows the module's settings page in a WebView. initialiseView links a JavaJsBridge to the web
 * engine, registers a callback and then loads the HTML page. When the page reports it is ready,
 * the callback sets uiReadyFordata and fills in the initial data. Each message the page sends is
 * split into a key and a value and written to the controller's token store. The uiReadyFordata
 * flag guards the fcan change handler, so its body runs only after the page has said it can take
 * data.
 */
package com.microchip.mcc.mcu8.modules.canfd.view;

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
import com.microchip.mcc.mcu8.modules.canfd.CANFDController;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.web.WebView;

public final class CANFDViewer extends BasePeripheralViewer {
    private JavaJsBridge jjBridge = new JavaJsBridge();
    private JavaJsDataAdapter jjAdapter = new JavaJsDataAdapter();
    
    /**
     * Resolved with getResource against this class's package, so the page must sit in a jsview
     * folder beside the class.
     */
    private final String VIEW_URL = "jsview/view.html";
    
    private KeyHelper kh;
    /**
     * Stays false until the page calls onUIReady. It is set before populateInitialData so that the
     * fcan handler called from there passes its guard.
     */
    private boolean uiReadyFordata = false;
    
    /**
     * Resolved once, when the class loads, against the class's own package; it is null if the FXML
     * resource is not found.
     */
    private static final URL FXML_URL = CANFDViewer.class.getResource("CANFDView.fxml");
    // Holds fxml id of webview
    @FXML 
    public WebView webview;

    /**
     * The module argument is not used here. The viewer is built from the FXML through BaseViewer
     * with the given class loader.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL),cl);

        
        }
    
    @FXML 
    public void initialize() {
        

        
    }

    /**
     * The cast throws ClassCastException if the module's controller is not a CANFDController.
     */
    private CANFDController controller() {
        return (CANFDController)getModule().getController();
    }
    
    private void populateInitialData(){
        
       
        // A new KeyHelper is made each time the page reports ready. Its module is chosen by
        // runtime type, and APeripheralModule is checked first; if the module is of neither type,
        // no module is set.
        this.kh = new KeyHelper(getTokenManager());
        
        if (getModule() instanceof APeripheralModule) {
            this.kh.setModule((APeripheralModule)getModule());
        } else if (getModule() instanceof ManagerModule) {
            this.kh.setModule((ManagerModule)getModule());
        }
        

      // Calls the change handler directly with the fcan custom key, so the page receives the
      // current value at start-up without waiting for a change.
      handleOnChangefcan(getTokenManager ().getCustomKeyForName("fcan")); 


    }

    protected void initialiseView() {
        
        
        webview.setContextMenuEnabled(false);
        jjBridge.setWebEngine(webview.getEngine());
        URL viewURL = this.getClass().getResource(VIEW_URL);

        // The callback must be registered before renderUI, or the page's ready signal could come
        // in with no listener attached.
        jjBridge.setDataRecvCallback(new JavaJsBridge.ICallback() {
            @Override public void onUIReady() {
                //Update the UI fields with initial data.
                uiReadyFordata = true;
                populateInitialData();
            }
            @Override public void onDataReceived(Object data) {
                //Extract the JSON message data
                String key = jjAdapter.extractDataFromJSON("key",(String) data);
                String value = jjAdapter.extractDataFromJSON("value",(String)data);
                //Update Data in Token Store
                controller().updateTokenStore(key,value);
            }
        });
        jjBridge.renderUI(viewURL);

    }
    
    
    
    private Map<String,String> getOptionValueMap(String cKey) {
        Map<String,String> dataMap = new LinkedHashMap<>();
        String text = cKey;
        int index = -1;
        
        switch(text) {
            }
        
        return dataMap;
    }
    
    
    
    
   /**
    * Called by the framework whenever the fcan custom token changes, and once from
    * populateInitialData.
    */
   @MCCOnChangeFunction(custom = "fcan")
    public void handleOnChangefcan(ITokenKey key) {
      if(uiReadyFordata){
         
    
        }
    }
    
    
    
    
    }
