/*
 * Shows the MQTT module settings in an HTML page inside a JavaFX WebView and keeps the page and
 * the token store in step. initialiseView loads the page through JavaJsBridge, and once the page
 * reports ready, updateUI pushes every setting by calling each handleOnChange method. The
 * framework also calls those handlers when their custom token changes; each resends its control as
 * JSON, and some also show, hide or disable related controls. Edits made in the page come back as
 * key/value JSON and go to MQTTController.updateTokenStore. Every send waits for uiReadyFordata.
 */
package com.microchip.mcc.modules.mqtt.view;

import com.microchip.mcc.common.helpers.KeyHelper;
import com.microchip.mcc.common.ui.jsbridge.JavaJsBridge;
import com.microchip.mcc.common.ui.jsbridge.JavaJsDataAdapter;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.modules.mqtt.MQTTController;
import com.microchip.mcc.modules.mqtt.helper.DataAdapter;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.web.WebView;

public final class MQTTViewer extends BaseViewer {
	/**
	 * Carries JSON messages between Java and the page's JavaScript once it is bound to the WebView
	 * engine in initialiseView.
	 */
	private JavaJsBridge jjBridge = new JavaJsBridge();
	/**
	 * Builds the JSON messages for each control type and reads fields out of messages sent back by
	 * the page.
	 */
	private JavaJsDataAdapter jjAdapter = new JavaJsDataAdapter();
	private DataAdapter dataAdpObj;
	private final String VIEW_URL = "jsview/view.html";
	private KeyHelper kh;
	/**
	 * Stays false until the page calls onUIReady, so handlers fired earlier send nothing to a page
	 * that cannot receive yet.
	 */
	private boolean uiReadyFordata = false;

	/**
	 * Resolved relative to this class's package, so MQTTView.fxml must sit beside the class on the
	 * classpath.
	 */
	private static final URL FXML_URL = MQTTViewer.class.getResource("MQTTView.fxml");
	
	/**
	 * Delegates to BaseViewer with a loader for the FXML and the given class loader.
	 */
	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
	}
	
	@FXML
	public WebView webview;
	
	
	@FXML
	public void initialize( ) {
	}
	

    /**
     * Any token change triggers a full refresh, whichever key changed.
     */
    @Override
    public void changeDisplay(ITokenKey key) {
    	updateUI();
    }
    
    /**
     * The cast assumes this module's controller is an MQTTController.
     */
    private MQTTController controller(){
        return (MQTTController) getModule().getController();
    }
    
    /**
     * Rebuilds kh and dataAdpObj against the current token manager first, because every handler
     * reads through them, then replays each handler with its key looked up by name. The token
     * manager is cast to CustomTokenManager, so a manager of another type would throw
     * ClassCastException here.
     */
    private void updateUI() {
    	kh = new KeyHelper(getTokenManager());
    	dataAdpObj = new DataAdapter(kh);

		handleOnChangeMQTTHOSTURL(((CustomTokenManager) getTokenManager()).getCustomKeyForName("mqttHostURL"));

		handleOnChangeMQTTHOSTIP(((CustomTokenManager) getTokenManager()).getCustomKeyForName("mqttHostIP"));

		handleOnChangeBROKERIPADDRESS(((CustomTokenManager) getTokenManager()).getCustomKeyForName("BrokerIpAddress"));

		handleOnChangeMQTTBROKERPROVIDER(((CustomTokenManager) getTokenManager()).getCustomKeyForName("mqttBrokerProvider"));

		handleOnChangeBROKERREGION(((CustomTokenManager) getTokenManager()).getCustomKeyForName("BrokerRegion"));

		handleOnChangeUNIQUEPREFIX(((CustomTokenManager) getTokenManager()).getCustomKeyForName("uniquePrefix"));

		// mqttPortType runs before mqttPort, so the port field's enabled state is sent before its
		// value.
		handleOnChangeMQTTPORTTYPE(((CustomTokenManager) getTokenManager()).getCustomKeyForName("mqttPortType"));

		handleOnChangeMQTTPORT(((CustomTokenManager) getTokenManager()).getCustomKeyForName("mqttPort"));

		handleOnChangeUSERNAME(((CustomTokenManager) getTokenManager()).getCustomKeyForName("username"));

		handleOnChangePASSWORD(((CustomTokenManager) getTokenManager()).getCustomKeyForName("password"));

		handleOnChangeMQTTTXBUFFER(((CustomTokenManager) getTokenManager()).getCustomKeyForName("mqttTxBuffer"));

		handleOnChangeMQTTRXBUFFER(((CustomTokenManager) getTokenManager()).getCustomKeyForName("mqttRxBuffer"));

		handleOnChangeCONNTIMEOUT(((CustomTokenManager) getTokenManager()).getCustomKeyForName("connTimeout"));

		handleOnChangeQOS(((CustomTokenManager) getTokenManager()).getCustomKeyForName("qos"));

		handleOnChangePUBTOPIC(((CustomTokenManager) getTokenManager()).getCustomKeyForName("pubTopic"));

		handleOnChangeSUBTOPIC(((CustomTokenManager) getTokenManager()).getCustomKeyForName("subTopic"));

		handleOnChangeMQTTSCHSERVICES(((CustomTokenManager) getTokenManager()).getCustomKeyForName("mqttSchServices"));

		// Runs after the host URL and IP values are sent, so its show/hide choice applies to
		// fields that already hold data.
		handleOnChangeMQTTTRANSPORTSERVICES(((CustomTokenManager) getTokenManager()).getCustomKeyForName("mqttTransportServices"));

		handleOnChangeMQTTSOCKETADAPTER(((CustomTokenManager) getTokenManager()).getCustomKeyForName("mqttSocketAdapter"));

		handleOnChangeISEXAMPLEENABLE(((CustomTokenManager) getTokenManager()).getCustomKeyForName("isExampleEnable"));

		handleOnChangeCLOUDSERVICE(((CustomTokenManager) getTokenManager()).getCustomKeyForName("cloudService"));

    }

	protected void initialiseView() {
		// Turns off the WebView's default right-click menu.
		webview.setContextMenuEnabled(false);
		jjBridge.setWebEngine(webview.getEngine());
		URL viewURL = getClass().getResource("jsview/view.html");
		// The callback is registered before renderUI loads the page, so the ready signal and any
		// data the page sends already have a listener.
		jjBridge.setDataRecvCallback(new JavaJsBridge.ICallback() {

			@Override
			public void onUIReady() {
				// The flag is set before updateUI so that the handlers' checks pass on this first
				// full push.
				uiReadyFordata = true;
				updateUI();
			}

			@Override
			public void onDataReceived(Object data) {
				// The page sends each edit as a JSON string with "key" and "value" fields; the
				// cast requires the data to be a String.
				String key = jjAdapter.extractDataFromJSON("key", (String) data);
				String value = jjAdapter.extractDataFromJSON("value", (String) data);
				// Let the controller change the token value
				controller().updateTokenStore(key, value);
			}
		});
		jjBridge.renderUI(viewURL);
	}

	@MCCOnChangeFunction(custom = "mqttHostURL")
    public void handleOnChangeMQTTHOSTURL(ITokenKey key){
		if (uiReadyFordata) {
			// convTextToJSON takes the control name, its current value and a pattern the page
			// checks input against; ".*" accepts any text.
			jjBridge.sendDataToJs(jjAdapter.convTextToJSON("mqttHostURL",
					kh.cKeyValueFromTs("mqttHostURL"),
					".*"));
		}

    }

	@MCCOnChangeFunction(custom = "mqttHostIP")
    public void handleOnChangeMQTTHOSTIP(ITokenKey key){
		if (uiReadyFordata) {
			jjBridge.sendDataToJs(jjAdapter.convTextToJSON("mqttHostIP",
					kh.cKeyValueFromTs("mqttHostIP"),
					"^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$"));
		}

    }

	@MCCOnChangeFunction(custom = "BrokerIpAddress")
    public void handleOnChangeBROKERIPADDRESS(ITokenKey key){
		if (uiReadyFordata) {
		}

    }

	@MCCOnChangeFunction(custom = "mqttBrokerProvider")
    public void handleOnChangeMQTTBROKERPROVIDER(ITokenKey key){
		if (uiReadyFordata) {
		}
    }

	@MCCOnChangeFunction(custom = "BrokerRegion")
    public void handleOnChangeBROKERREGION(ITokenKey key){
		if (uiReadyFordata) {
		}
    }

	@MCCOnChangeFunction(custom = "uniquePrefix")
    public void handleOnChangeUNIQUEPREFIX(ITokenKey key){
		if (uiReadyFordata) {
		}
    }

	@MCCOnChangeFunction(custom = "mqttPortType")
    public void handleOnChangeMQTTPORTTYPE(ITokenKey key){
		if (uiReadyFordata){
			// Sends the TLS/Non-TLS/Custom options with the current choice selected.
			jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("mqttPortType",
					dataAdpObj.getCAdapterData("mqttPortType"),
					kh.cKeyValueFromTs("mqttPortType")));

			// Only "Custom", in any letter case, leaves mqttPort editable (disable false); "TLS"
			// or "Non-TLS" sends disable true.
			if(kh.cKeyValueFromTs(key.getName()).equalsIgnoreCase("Custom")) {
				jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("mqttPort", false));
			} else
			{
				jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("mqttPort", true));
			}

		}
    }

	@MCCOnChangeFunction(custom = "mqttPort")
    public void handleOnChangeMQTTPORT(ITokenKey key){
		if (uiReadyFordata) {
			// Sends the port as a range control bounded 1 to 65535, the TCP port range, with the
			// bounds given as strings.
			jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("mqttPort",
					kh.cKeyValueFromTs("mqttPort"),
					"1",
					"65535"));
		}
    }

	@MCCOnChangeFunction(custom = "username")
    public void handleOnChangeUSERNAME(ITokenKey key){
		if (uiReadyFordata) {
			jjBridge.sendDataToJs(jjAdapter.convTextToJSON("username",
					kh.cKeyValueFromTs("username"),
					".*"));
		}
    }

	@MCCOnChangeFunction(custom = "password")
    public void handleOnChangePASSWORD(ITokenKey key){
		if (uiReadyFordata) {
			jjBridge.sendDataToJs(jjAdapter.convTextToJSON("password",
					kh.cKeyValueFromTs("password"),
					".*"));
		}
    }

	@MCCOnChangeFunction(custom = "mqttTxBuffer")
    public void handleOnChangeMQTTTXBUFFER(ITokenKey key){
		if (uiReadyFordata) {
			// The transmit buffer is limited to 100–800 in the page, and the receive buffer below
			// uses the same bounds.
			jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("mqttTxBuffer",
					kh.cKeyValueFromTs("mqttTxBuffer"),
					"100",
					"800"));
		}

    }

	@MCCOnChangeFunction(custom = "mqttRxBuffer")
    public void handleOnChangeMQTTRXBUFFER(ITokenKey key){
		if (uiReadyFordata) {
			jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("mqttRxBuffer",
					kh.cKeyValueFromTs("mqttRxBuffer"),
					"100",
					"800"));
		}
    }

	@MCCOnChangeFunction(custom = "connTimeout")
    public void handleOnChangeCONNTIMEOUT(ITokenKey key){
		if (uiReadyFordata) {
			jjBridge.sendDataToJs(jjAdapter.convTextToJSON("connTimeout",
					kh.cKeyValueFromTs("connTimeout"),
					"^[0-9]{1,10}$"));
		}
    }

	@MCCOnChangeFunction(custom = "qos")
    public void handleOnChangeQOS(ITokenKey key){
		if (uiReadyFordata) {
			// The options are QoS levels 0, 1 and 2 from DataAdapter, with each label equal to its
			// stored value.
			jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("qos",
					dataAdpObj.getCAdapterData("qos"),
					kh.cKeyValueFromTs("qos")));
		}
    }

	@MCCOnChangeFunction(custom = "pubTopic")
    public void handleOnChangePUBTOPIC(ITokenKey key){
		if (uiReadyFordata) {
			jjBridge.sendDataToJs(jjAdapter.convTextToJSON("pubTopic",
					kh.cKeyValueFromTs("pubTopic"),
					".*"));
		}
    }

	@MCCOnChangeFunction(custom = "subTopic")
    public void handleOnChangeSUBTOPIC(ITokenKey key){
		if (uiReadyFordata) {
			jjBridge.sendDataToJs(jjAdapter.convTextToJSON("subTopic",
					kh.cKeyValueFromTs("subTopic"),
					".*"));
		}
    }

	@MCCOnChangeFunction(custom = "mqttSchServices")
    public void handleOnChangeMQTTSCHSERVICES(ITokenKey key){
			if (uiReadyFordata) {
			jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("mqttSchServices",
					dataAdpObj.getCAdapterData("mqttSchServices"),
					kh.cKeyValueFromTs("mqttSchServices")));
		}
    }

	@MCCOnChangeFunction(custom = "mqttTransportServices")
    public void handleOnChangeMQTTTRANSPORTSERVICES(ITokenKey key){
		if (uiReadyFordata) {
			jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("mqttTransportServices",
					dataAdpObj.getCAdapterData("mqttTransportServices"),
					kh.cKeyValueFromTs("mqttTransportServices")));
			// TCPIP_LITE, the wired choice, shows the IP address field and hides the URL field.
			// Any other value, such as TCPIP_BSD or "Custom Service", shows the URL field and
			// hides the IP field.
			if(kh.cKeyValueFromTs(key.getName()).equalsIgnoreCase("TCPIP_LITE")) {
				jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("mqttHostIP", true));
				jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("mqttHostURL", false));
			}else
			{
				jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("mqttHostIP", false));
				jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("mqttHostURL", true));
			}

		}
    }

	@MCCOnChangeFunction(custom = "mqttSocketAdapter")
    public void handleOnChangeMQTTSOCKETADAPTER(ITokenKey key){
		if (uiReadyFordata) {

		}
    }

	@MCCOnChangeFunction(custom = "isExampleEnable")
    public void handleOnChangeISEXAMPLEENABLE(ITokenKey key){
		if (uiReadyFordata) {
			jjBridge.sendDataToJs(jjAdapter.convChkToJSON("isExampleEnable",
					Boolean.valueOf(kh.cKeyValueFromTs("isExampleEnable"))));
		}
    }

	@MCCOnChangeFunction(custom = "cloudService")
    public void handleOnChangeCLOUDSERVICE(ITokenKey key){
		if (uiReadyFordata) {

		}
    }
	
	
}
