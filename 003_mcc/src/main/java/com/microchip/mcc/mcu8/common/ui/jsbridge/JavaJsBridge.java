/*
 * Lets Java code and a page shown in a JavaFX WebEngine call each other. renderUI loads the page
 * and puts the inner CallbackFromJS object on the page's window as javaCallback. When a load
 * succeeds with an ICallback set, the object is put there again, and onJSReady marks the page
 * ready and tells the ICallback. From then on sendDataToJs runs bridge.onReceive(...) in the page,
 * and calls the page makes on javaCallback reach the ICallback. setWebEngine must come before
 * renderUI, which does nothing without an engine or URL.
 */
package com.microchip.mcc.mcu8.common.ui.jsbridge;

import com.microchip.mcc.mcu8.common.helpers.DebugHelper;

import java.net.URL;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.event.EventHandler;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebEvent;

import netscape.javascript.JSObject;

public class JavaJsBridge {
	
	public interface ICallback {
		public void onDataReceived(Object data);
		public void onUIReady();
	}
    
    private ICallback callback = null;
    private WebEngine webEngine;
    /**
     * Gate for sendDataToJs: false from each renderUI until onJSReady runs with a callback set, so
     * nothing is pushed into a page that is still loading.
     */
    private Boolean jsReadyToAcceptData=false;
    private volatile CallbackFromJS callbackFromJS = new CallbackFromJS();
    private final DebugHelper debugHelper = new DebugHelper();
    private ChangeListener<Worker.State> loadStateListener = null;
    public  WebEngine getWebEngine() {
		return webEngine;
	}
	public void setWebEngine(WebEngine webEngine) {
		this.webEngine = webEngine;
	}

	/**
	 * The toString of data is pasted into the script as a JavaScript expression, so an adapter
	 * string such as {key : 'en', type : 'checkbox', value : 'true'} arrives as an object. Before
	 * the page is ready the data is only logged and then dropped, not queued. Null data skips
	 * logging and, once the page is ready, sends the literal null.
	 */
	public void sendDataToJs(Object data) {
    	if(null!=data) {
    		debugHelper.logJavaToJS(data.toString());
    	}    	
		if(true==jsReadyToAcceptData && webEngine != null){
			webEngine.executeScript("bridge.onReceive(" + data + ")");			
		};	
    }
    
    public void setDataRecvCallback(ICallback callback) {
    	this.callback = callback;
    } 
  
    private void showAlert(String data) {
    }
    public void renderUI(URL url) {
    	if (null != webEngine && null != url) {
    		jsReadyToAcceptData=false;
	    	webEngine.setJavaScriptEnabled(true);
	    	webEngine.load(url.toExternalForm());
   	    	JSObject jsobj = (JSObject) webEngine.executeScript("window");
	    	jsobj.setMember("javaCallback", callbackFromJS);
            
            // Drops the listener from an earlier renderUI so that each successful load fires
            // onJSReady once, not once per call.
            if (null != loadStateListener) {
                webEngine.getLoadWorker().stateProperty().removeListener(loadStateListener);
            }
            loadStateListener = new ChangeListener<Worker.State>() {

                @Override
                public void changed(ObservableValue<? extends Worker.State> ov, Worker.State oldState, Worker.State newState) {
                    if (newState == Worker.State.SUCCEEDED && null!=callback) {
                        // The loaded page has a new window: it gets the callback, and is then ready.
                        ((JSObject) webEngine.executeScript("window")).setMember("javaCallback", callbackFromJS);
                        callbackFromJS.onJSReady();
                    }
                    
                }
            };
            webEngine.getLoadWorker().stateProperty().addListener(loadStateListener);
            
             webEngine.setOnAlert(new EventHandler<WebEvent<String>>() {
    			@Override
    			public void handle(WebEvent<String> event) {
    				showAlert(event.getData());					
    				}});
		}
    }
    
    public class CallbackFromJS {
    	public void onKeyChange(String data) {
    		debugHelper.logJSToJava(data);			
			if (null != callback) {				
				callback.onDataReceived(data);
			}
    	}
    	public void onJSReady() {
    		if (null != callback) {
    			// Set before onUIReady so that the callback may already call sendDataToJs from
    			// inside it.
    			jsReadyToAcceptData=true;
				callback.onUIReady();
					
			}
    	}
    }
}
