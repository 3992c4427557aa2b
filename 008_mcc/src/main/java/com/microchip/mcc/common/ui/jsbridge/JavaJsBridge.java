package com.microchip.mcc.common.ui.jsbridge;

import com.microchip.mcc.common.helpers.DebugHelper;

import java.net.URL;

import javafx.beans.value.ChangeListener;
import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;

import netscape.javascript.JSObject;

/**
 * <p>The JavaJsBridge class is used for communication between JavaFx apps
 * and a JavaScript app running inside the WebView.</p> 
 *
 * <p>All the data exchanged between Java and JS should be in types that javascript
 * can understand like number, string, list etc. For more complex data structures
 * use JSON.</p>
 * 
 */

public class JavaJsBridge {

    private WebEngine        webEngine;



    /**
     * <p>Allows javascript code to invoke java methods</p>
     */
    public class CallbackFromJS {

        /**
         * Receives data sent from javascript and forwards it to the callback.
         * @param data
         */
        public void onKeyChange(String data) {
            // Every payload is logged, even when no callback is registered to receive it.
            debugHelper.logJSToJava(data);
            if (null != callback) {
                callback.onDataReceived(data);
            }
        }

        /**
         * Notify java when javascript is ready to accept data from Java,
         * before java sets any data inside a JS webview
         */
        public void onJSReady() {
            if (null != callback) {
                // The ready flag is set only when a callback exists. Register the callback before
                // the page calls onJSReady, or sendDataToJs stays blocked until the next load.
                jsReadyToAcceptData = true;
                callback.onUIReady();
             }
        }


    } // End of CallbackFromJS class

    /**
     * <p>Callback interface used to notify the application about the UI state and received data</p>
     */
    public interface ICallback {
        /**
         * Method called when WebView with the application is ready
         */
        public void onUIReady();
        /**
         * Method called when WebView sends key value pairs to Java
         * @param keyvalues Each key value is represented as a string in JSON format
         */
        public void onDataReceived(Object keyvalues);
    }

    private ICallback callback = null;

    // Used to determine if WebView UI is initialized and ready to accept data from Java
    private Boolean jsReadyToAcceptData   = false;
    /**
     * Kept in a field so the object handed to JavaScript stays strongly reachable for the life of
     * the bridge.
     */
    private volatile CallbackFromJS callbackFromJS = new CallbackFromJS();
    private final DebugHelper debugHelper = new DebugHelper();
    /**
     * Hands the callback again to each page that finishes loading. renderUI registers it once on
     * the engine.
     */
    private final ChangeListener<Worker.State> loadStateListener = (ov, oldState, newState) -> {
        if (newState == Worker.State.SUCCEEDED) {
            if (null != callback) {
                // The loaded page has a new window object: hand it the callback again.
                ((JSObject) webEngine.executeScript("window")).setMember("javaCallback", callbackFromJS);
            }
        }
    };

    /**
     * Handles alerts raised in the webview; currently ignored.
     * @param data data from the Webengine alert method is returned as a string in this field
     */
    private void showAlert(String data) {}

    /**
     *
     * @return the webEngine used by the software
     */
    public WebEngine getWebEngine() {
        return webEngine;
    }

    /**
     * Set the web engine instance used for communication between Java and JS
     */
    public void setWebEngine(WebEngine webEngine) {
        this.webEngine = webEngine;
    }

    /**
     * <p>Send JSON string from Java to Javascript using the WebEngine's executeScript method.</p>
     *
     * @param data String in JSON format
     */
    public void sendDataToJs(Object data) {
        if (null != data) {
            debugHelper.logJavaToJS(data.toString());
        }
        // Data sent before the page reports ready, or with no engine set, is logged but never
        // delivered.
        if (jsReadyToAcceptData && (webEngine != null)) {
            // Data is pasted into the script text as is, so it must already be a valid JavaScript
            // expression such as the object literals from JavaJsDataAdapter. A null argument
            // becomes bridge.onReceive(null).
            webEngine.executeScript("bridge.onReceive(" + data +")" );
        }
    }

    /**
     * Replaces any earlier callback. Passing null stops forwarding and keeps onJSReady from
     * marking the page ready.
     */
    public void setDataRecvCallback(ICallback callback) {
        this.callback = callback;
    }

    public void renderUI(URL url) {
        if (null != webEngine && null != url) {
            // Cleared before loading so nothing is sent to the new page until it calls onJSReady
            // again.
            jsReadyToAcceptData = false;// Reset the JS parsing and Processing status before the UI gets rendered

            webEngine.setJavaScriptEnabled(true);
            webEngine.load(url.toExternalForm());
            // Page scripts reach onKeyChange and onJSReady through window.javaCallback.
            JSObject jsobj = (JSObject) webEngine.executeScript("window");
            jsobj.setMember("javaCallback", callbackFromJS);
            webEngine.getLoadWorker().stateProperty().removeListener(loadStateListener);
            webEngine.getLoadWorker().stateProperty().addListener(loadStateListener);
            // setOnAlert replaces any previous handler, so repeated renderUI calls still leave a
            // single alert handler.
            webEngine.setOnAlert((event) -> {
                showAlert(event.getData());
            });
        }
    }




}
