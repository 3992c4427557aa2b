/*
 * Hosts an HTML/JavaScript page inside a JavaFX WebView and keeps its controls in step with the
 * I2C settings held in the token store. initialiseView registers a bridge callback and renders the
 * page. When the page reports it is ready, a flag is set and populateInitialData calls every
 * on-change handler once to push the current values. After that, handlers tagged with
 * MCCOnChangeFunction send adapter-built JSON to the page, and edits made in the page come back
 * through onDataReceived and go to the store via the controller. Handlers depend on that order,
 * because the KeyHelper they read from is only created once the page is ready.
 */
package com.microchip.mcc.mcu8.modules.i2c.view;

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
import com.microchip.mcc.mcu8.modules.i2c.I2CController;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.web.WebView;

public final class I2CViewer extends BasePeripheralViewer  {

 	/**
 	 * Carries JSON messages to the page and receives its ready signal and edited values once it is
 	 * bound to the WebView's engine.
 	 */
 	private JavaJsBridge jjBridge = new JavaJsBridge();
 	
 	/**
 	 * Builds the JSON message for each control kind (combo, text, checkbox, range, visibility) and
 	 * parses the JSON strings the page sends back.
 	 */
 	private JavaJsDataAdapter jjAdapter = new JavaJsDataAdapter();
 	/**
 	 * Resolved relative to this class's package through getResource in initialiseView.
 	 */
 	private final String VIEW_URL = "jsview/view.html" ;
 	
 	/**
 	 * Stays null until populateInitialData runs; every handler that uses it is reached only after
 	 * uiReadyFordata is set.
 	 */
 	private KeyHelper kh; 
 	
 	/**
 	 * Stays false until the page fires onUIReady, so handlers triggered earlier send nothing and
 	 * never touch the still-null kh.
 	 */
 	private boolean uiReadyFordata = false;

    private static final URL FXML_URL = I2CViewer.class.getResource("I2CView.fxml");  

    /**
     * Use this factory to create the viewer
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // A fresh loader is built on each call, so each viewer gets its own FXML instance loaded
        // with the given class loader.
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }

	/**
	 * FXMLLoader calls this after injection; it does nothing, so the page setup is left to
	 * initialiseView.
	 */
	@FXML
    public void initialize() {
    }

    @FXML public WebView webview;
    
	/**
	 * The cast throws ClassCastException if the module's controller is not an I2CController.
	 */
	private I2CController controller() {
		return (I2CController) getModule().getController();
	}
    
	/**
	 * Binds a KeyHelper to the token manager and the module, then replays every handler so the
	 * freshly loaded page receives all current values.
	 */
	private void populateInitialData() {
        kh = new KeyHelper(getTokenManager());
		// If the module is neither of these types, no module is set on kh.
		if (getModule() instanceof APeripheralModule) {
			kh.setModule((APeripheralModule)getModule());
		}else if (getModule() instanceof ManagerModule) {
			kh.setModule((ManagerModule)getModule());
		}

		// The key arguments are not read by these handlers; each one reads its value through kh by
		// custom-key name.
		handleOnChangei2cMode(getTokenManager().getCustomKeyForName("i2cMode"));
		handleOnChangecomponentName(getTokenManager().getCustomKeyForName("componentName"));
		handleOnChangeisInterruptDriven(getTokenManager().getCustomKeyForName("isInterruptDriven"));
		handleOnChangeclockSourceSelection(getTokenManager().getCustomKeyForName("clockSourceSelection"));
		handleOnChangecalI2cClockFreq(getTokenManager().getCustomKeyForName("calI2cClockFreq"));
		handleOnChangei2cClockFreq(getTokenManager().getCustomKeyForName("i2cClockFreq"));
		handleOnChangei2cClockFreq_MIN(getTokenManager().getCustomKeyForName("i2cClockFreq_MIN"));
		handleOnChangei2cClockFreq_MAX(getTokenManager().getCustomKeyForName("i2cClockFreq_MAX")); 
		handleOnChangei2cSlaveAddr(getTokenManager().getCustomKeyForName("i2cSlaveAddr"));
		handleOnChangei2cMaskAddr(getTokenManager().getCustomKeyForName("i2cMaskAddr"));
		handleOnChangeenableI2c(getTokenManager().getCustomKeyForName("enableI2c"));
		handleOnChangeenableClockStretch(getTokenManager().getCustomKeyForName("enableClockStretch"));
		handleOnChangefastModeEnable(getTokenManager().getCustomKeyForName("fastModeEnable"));
		handleOnChangeenableGeneralCall(getTokenManager().getCustomKeyForName("enableGeneralCall"));
		handleOnChangei2cSlavePortConfig(getTokenManager().getCustomKeyForName("i2cSlavePortConfig"));
		handleOnChangeenableI2cInterrupt(getTokenManager().getCustomKeyForName("enableI2cInterrupt"));
		handleOnChangei2cSlavePortConfigFilter(getTokenManager().getCustomKeyForName("i2cSlavePortConfigFilter"));
		handleOnChangefoscClockValue(getTokenManager().getCustomKeyForName("foscClockValue"));
		handleOnChangehfintoscClockValue(getTokenManager().getCustomKeyForName("hfintoscClockValue"));
		handleOnChangeisVectoredInterrupt(getTokenManager().getCustomKeyForName("isVectoredInterrupt"));
		handleOnChangeisHighPriority(getTokenManager().getCustomKeyForName("isHighPriority"));
		handleOnChangei2cVersion(getTokenManager().getCustomKeyForName("i2cVersion"));
	}
	
	protected void initialiseView() {
	  
		// Turns off the browser's right-click menu inside the embedded view.
		webview.setContextMenuEnabled(false);
		jjBridge.setWebEngine(webview.getEngine());
		 
		
		URL viewURL = this.getClass().getResource(VIEW_URL);
		
		// The callback is registered before renderUI so the page's ready signal cannot arrive with
		// no listener.
		jjBridge.setDataRecvCallback (new JavaJsBridge.ICallback() {
			@Override
			public void onUIReady() {
				// The flag must be set before populateInitialData, because every handler it calls
				// checks this flag first.
				uiReadyFordata = true;

				populateInitialData();
			}
			@Override
			public void onDataReceived(Object data) {
				//Extract cKey and cValue from the values received from JavaScript
				String key= jjAdapter.extractDataFromJSON("key",(String) data);
				String value= jjAdapter.extractDataFromJSON("value",(String) data);
				// This is the only path by which edits made in the page reach the token store.
				controller().updateTokenStore(key, value);
        	}
		});
		
		jjBridge.renderUI(viewURL); 		
		
	}
	
	/**
	 * The LinkedHashMap keeps options in insertion order, so the dropdown lists them in the order
	 * they were added. Any key without a case gets an empty map.
	 */
	private Map<String, String> getOptionValueMap(String cKey) {
    	Map <String, String> dataMap = new LinkedHashMap<>();
 
    	switch(cKey) {
			case "i2cMode":
				dataMap.put("Master", "Master");
				dataMap.put("Slave", "Slave");
				break;
			case "clockSourceSelection":
				dataMap.putAll(kh.getSettingOptionMap("I2CCLK", "CLK"));
				break;
			case "i2cSlavePortConfig":
				// The slave port options are filtered by the current i2cSlavePortConfigFilter
				// value, which is why the filter's handler rebuilds this dropdown.
				dataMap.putAll(kh.getSettingOptionMap("I2CCON0", "MODE", kh.cKeyValueFromTs("i2cSlavePortConfigFilter")));
				break;
			default:
                break;
			}

    	return dataMap;
	}
	
	//'cKey' is the "Custom Attribute" of the parameter that is set in the setting
	@MCCOnChangeFunction(custom = "i2cMode")
	public void handleOnChangei2cMode(ITokenKey key) {
		if (uiReadyFordata) {
			//Populate the dropdown and set selected item
			jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("i2cMode", getOptionValueMap("i2cMode"), kh.cKeyValueFromTs("i2cMode")));
			
 			// The mode is read again to pick visibility; a value other than Master or Slave sends
 			// no visibility messages apart from the componentName hide, and a null value makes the
 			// String switch throw NullPointerException.
 			String mode = kh.cKeyValueFromTs("i2cMode");
			switch (mode) {
				case "Master":
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cMode", true));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("clockSourceSelection", true));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("calI2cClockFreq", true));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cSlaveAddr", false));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cMaskAddr", false));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableI2c", false));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("fastModeEnable", true));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableClockStretch", false));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableGeneralCall", false));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cSlavePortConfig", false));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableI2cInterrupt", true));
					// In Master mode the clock-frequency control is shown only when the I2CBAUD
					// register value in the store is non-empty; an empty string hides it.
					if (kh.rKeyValueFromTs("I2CBAUD").isEmpty()) {
						jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cClockFreq", false));
					} else {
						jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cClockFreq", true));
					}
					break;
				case "Slave":
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cMode", true));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("clockSourceSelection", false));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("calI2cClockFreq", false));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cSlaveAddr", true));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cMaskAddr", true));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableI2c", false));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("fastModeEnable", false));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableClockStretch", true));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableGeneralCall", true));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cSlavePortConfig", true));
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableI2cInterrupt", true));
					// Slave mode always hides the clock-frequency control, whatever the I2CBAUD
					// register holds.
					jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cClockFreq", false));					
					break;
				default:
	                break;
			}
			//Hide 'componentName' control
			jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("componentName", false));
		}
	}

	@MCCOnChangeFunction(custom = "componentName")
	public void handleOnChangecomponentName(ITokenKey key) {
		if (uiReadyFordata) {
			//Populate the 'ComponentName' entrybox and set initial value
			jjBridge.sendDataToJs(jjAdapter.convTextToJSON("componentName", kh.cKeyValueFromTs("componentName"), ""));
			//Hide 'componentName' control
			jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("componentName", false));
		}
	}

	@MCCOnChangeFunction(custom = "isInterruptDriven")
	public void handleOnChangeisInterruptDriven(ITokenKey key) {
		if (uiReadyFordata) {
			//Populate the 'isInterruptDriven' checkbox and set initial value
			jjBridge.sendDataToJs(jjAdapter.convChkToJSON("isInterruptDriven", Boolean.valueOf(kh.cKeyValueFromTs("isInterruptDriven"))));
		}
	}

	@MCCOnChangeFunction(custom = "clockSourceSelection")
	public void handleOnChangeclockSourceSelection(ITokenKey key) {
		if (uiReadyFordata) {
			// The options come from the I2CCLK register's CLK setting through getOptionValueMap,
			// and the current store value marks the selected item.
			jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("clockSourceSelection", getOptionValueMap("clockSourceSelection"), kh.cKeyValueFromTs("clockSourceSelection")));
		}
	}

	@MCCOnChangeFunction(custom = "calI2cClockFreq")
	public void handleOnChangecalI2cClockFreq(ITokenKey key) {
		if (uiReadyFordata) {
			jjBridge.sendDataToJs(jjAdapter.convTextToJSON("calI2cClockFreq", kh.cKeyValueFromTs("calI2cClockFreq"), ""));
		}
	}

	@MCCOnChangeFunction(custom = "i2cClockFreq")
	public void handleOnChangei2cClockFreq(ITokenKey key) {
		if (uiReadyFordata) {
			// One range message carries the value and both bounds, e.g. value 100 with min 50 and
			// max 400 sets the slider and its limits together.
			jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("i2cClockFreq", kh.cKeyValueFromTs("i2cClockFreq"), kh.cKeyValueFromTs("i2cClockFreq_MIN"), kh.cKeyValueFromTs("i2cClockFreq_MAX")));
		}
	}

	@MCCOnChangeFunction(custom = "i2cClockFreq_MIN")
	public void handleOnChangei2cClockFreq_MIN(ITokenKey key) {
		if (uiReadyFordata) {
			// Sends the same full range message as the i2cClockFreq handler, so a changed lower
			// bound reaches the page along with the current value.
			jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("i2cClockFreq", kh.cKeyValueFromTs("i2cClockFreq"), kh.cKeyValueFromTs("i2cClockFreq_MIN"), kh.cKeyValueFromTs("i2cClockFreq_MAX")));
		}
	}

	@MCCOnChangeFunction(custom = "i2cClockFreq_MAX")
	public void handleOnChangei2cClockFreq_MAX(ITokenKey key) {
		if (uiReadyFordata) {
			// Likewise for the upper bound, so the page always receives the value and both limits
			// in one message.
			jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("i2cClockFreq", kh.cKeyValueFromTs("i2cClockFreq"), kh.cKeyValueFromTs("i2cClockFreq_MIN"), kh.cKeyValueFromTs("i2cClockFreq_MAX")));
		}
	}

	@MCCOnChangeFunction(custom = "i2cSlaveAddr")
	public void handleOnChangei2cSlaveAddr(ITokenKey key) {
		if (uiReadyFordata) {
			// Fixed bounds 0 to 127 cover the values of a 7-bit address.
			jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("i2cSlaveAddr", kh.cKeyValueFromTs("i2cSlaveAddr"), "0", "127"));
		}
	}

	@MCCOnChangeFunction(custom = "i2cMaskAddr")
	public void handleOnChangei2cMaskAddr(ITokenKey key) {
		if (uiReadyFordata) {
			// The mask uses the same fixed 0 to 127 range as the slave address.
			jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("i2cMaskAddr", kh.cKeyValueFromTs("i2cMaskAddr"), "0", "127"));
		}
	}

	@MCCOnChangeFunction(custom = "enableI2c")
	public void handleOnChangeenableI2c(ITokenKey key) {
		if (uiReadyFordata) {
			// Like the other checkboxes, the text is turned into a boolean with Boolean.valueOf,
			// so only "true" in any letter case checks it.
			jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableI2c", Boolean.valueOf(kh.cKeyValueFromTs("enableI2c"))));
		}
	}

	@MCCOnChangeFunction(custom = "enableClockStretch")
	public void handleOnChangeenableClockStretch(ITokenKey key) {
		if (uiReadyFordata) {
			jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableClockStretch", Boolean.valueOf(kh.cKeyValueFromTs("enableClockStretch"))));
		}
	}

	@MCCOnChangeFunction(custom = "fastModeEnable")
	public void handleOnChangefastModeEnable(ITokenKey key) {
		if (uiReadyFordata) {
			jjBridge.sendDataToJs(jjAdapter.convChkToJSON("fastModeEnable", Boolean.valueOf(kh.cKeyValueFromTs("fastModeEnable"))));
		}
	}

	@MCCOnChangeFunction(custom = "enableGeneralCall")
	public void handleOnChangeenableGeneralCall(ITokenKey key) {
		if (uiReadyFordata) {
			jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableGeneralCall", Boolean.valueOf(kh.cKeyValueFromTs("enableGeneralCall"))));
		}
	}

	@MCCOnChangeFunction(custom = "i2cSlavePortConfig")
	public void handleOnChangei2cSlavePortConfig(ITokenKey key) {
		if (uiReadyFordata) {
			// Rebuilds the whole dropdown so the option list matches the current filter value.
			jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("i2cSlavePortConfig", getOptionValueMap("i2cSlavePortConfig"), kh.cKeyValueFromTs("i2cSlavePortConfig")));
		}
	}

	@MCCOnChangeFunction(custom = "enableI2cInterrupt")
	public void handleOnChangeenableI2cInterrupt(ITokenKey key) {
		if (uiReadyFordata) {
			jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableI2cInterrupt", Boolean.valueOf(kh.cKeyValueFromTs("enableI2cInterrupt"))));
		}
	}

	@MCCOnChangeFunction(custom = "i2cSlavePortConfigFilter")
	public void handleOnChangei2cSlavePortConfigFilter(ITokenKey key) {
		// The filter has no control of its own; a change only refreshes the port-config dropdown,
		// whose own uiReadyFordata guard also covers this path.
		handleOnChangei2cSlavePortConfig(getTokenManager().getCustomKeyForName("i2cSlavePortConfig"));
	}

	@MCCOnChangeFunction(custom = "foscClockValue")
	public void handleOnChangefoscClockValue(ITokenKey key) {
		// No message is sent to the page when this key changes, ready or not.
		if (uiReadyFordata) {
		}
	}

	@MCCOnChangeFunction(custom = "hfintoscClockValue")
	public void handleOnChangehfintoscClockValue(ITokenKey key) {
		// Nothing is sent to the page for this key either.
		if (uiReadyFordata) {
		}
	}

	@MCCOnChangeFunction(custom = "isVectoredInterrupt")
	public void handleOnChangeisVectoredInterrupt(ITokenKey key) {
		// Nothing is sent to the page for this key either.
		if (uiReadyFordata) {
		}
	}

	@MCCOnChangeFunction(custom = "isHighPriority")
	public void handleOnChangeisHighPriority(ITokenKey key) {
		// Nothing is sent to the page for this key either.
		if (uiReadyFordata) {
		}
	}

	@MCCOnChangeFunction(custom = "i2cVersion")
	public void handleOnChangei2cVersion(ITokenKey key) {
		// Nothing is sent to the page for this key either.
		if (uiReadyFordata) {
		}
	}


}
