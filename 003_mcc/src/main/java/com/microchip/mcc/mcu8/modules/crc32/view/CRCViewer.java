/*
 * Connects the CRC32 peripheral's configuration tokens to an HTML/JavaScript page shown in a
 * JavaFX WebView. initialiseView attaches a JavaJsBridge to the WebView's engine and loads the
 * page. When the page reports it is ready, the uiReadyFordata flag is set and populateInitialData
 * runs every change handler once, pushing current values, option lists, ranges and enabled states
 * to the page. The MCCOnChangeFunction annotation ties each handler to a custom key name; each
 * handler reads values by name through the KeyHelper and sends JSON built by JavaJsDataAdapter.
 * Edits coming back from the page are split into key and value and written to the token store
 * through the controller.
 */
package com.microchip.mcc.mcu8.modules.crc32.view;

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
import com.microchip.mcc.mcu8.modules.crc32.CRCController;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.web.WebView;

/**
 * View class for CRC32 peripheral
 */
public final class CRCViewer extends BasePeripheralViewer
{
    /**
     * Single bridge shared by every handler; its web engine is set in initialiseView, and every
     * outgoing message goes through sendDataToJs.
     */
    private JavaJsBridge 		jjBridge    = new JavaJsBridge();
    /**
     * Builds the outgoing JSON messages (checkbox, combo, range, text, disable) and pulls the key
     * and value fields out of incoming ones.
     */
    private JavaJsDataAdapter 	jjAdapter 	= new JavaJsDataAdapter();

    /**
     * Resolved with getResource relative to this class's package in initialiseView.
     */
    private final String VIEW_URL = "jsview/view.html";

	/**
	 * Stays null until populateInitialData runs; handlers dereference it only inside their
	 * uiReadyFordata guard, which is first passed during that same call.
	 */
	private KeyHelper 			kh;
	/**
	 * Gate checked by every handler; false until the page's onUIReady callback fires, so changes
	 * arriving earlier send nothing.
	 */
	private boolean 			uiReadyFordata = false;

    /**
     * Resolved once when the class loads, relative to this class's package.
     */
    private static final URL FXML_URL = CRCViewer.class.getResource( "CRCView.fxml" );

    /**
     * Injected by the FXMLLoader from CRCView.fxml; initialiseView relies on it being non-null.
     */
    @FXML public WebView		webview;


    /**
     * The module argument is not used here; the viewer is built from a loader for CRCView.fxml and
     * the given class loader.
     */
    public static IModuleViewer createViewer(
            IModule module,
            ClassLoader cl) {
    	return BaseViewer.createViewer( new FXMLLoader( FXML_URL ), cl );
	}


	/**
	 * Called by FXMLLoader after field injection; left empty because the WebView setup happens in
	 * initialiseView.
	 */
	@FXML
	public void initialize()
	{
		
	}



	/**
	 * Casts without a check, so the module's controller must be a CRCController or a
	 * ClassCastException follows.
	 */
	private CRCController controller()
    {
        return (CRCController)getModule().getController();
    }



    /**
     * Runs from onUIReady after the flag is set: creates the KeyHelper, binds it to the module,
     * then replays each handler so the page starts from the current token values.
     */
    private void populateInitialData()
    {
    	kh = new KeyHelper( this.getTokenManager() );
    	
    	// A module that is neither an APeripheralModule nor a ManagerModule leaves the KeyHelper
    	// without a module.
    	if ( getModule() instanceof APeripheralModule )
		{
    		kh.setModule( (APeripheralModule) getModule() );
    		
		} else if ( getModule() instanceof ManagerModule ) 
		{
			kh.setModule( ( ManagerModule ) getModule() );
		}
    	 	
    	// The handlers ignore their key argument and read values by name through kh, so these
    	// lookups only satisfy the signature. Call order matters: the polynomialWordWidth and
    	// dataWordWidth handlers run after preDefinedPolynomialSelection, so the ranges they send
    	// from the _MIN/_MAX tokens replace the preset's range. enableScanner runs after
    	// dataWordWidth, so it decides that control's final enabled state.
    	handleOnChangeenableCrc( this.getTokenManager().getCustomKeyForName("enableCrc") );
    	handleOnChangeusePreDefPolynomial( this.getTokenManager().getCustomKeyForName("usePreDefPolynomial") );
    	handleOnChangepreDefinedPolynomialSelection( this.getTokenManager().getCustomKeyForName("preDefinedPolynomialSelection") );
    	handleOnChangepolynomialWordWidth( this.getTokenManager().getCustomKeyForName("polynomialWordWidth") );
    	handleOnChangepolynomialWordWidth_MIN( this.getTokenManager().getCustomKeyForName("polynomialWordWidth_MIN") );
    	handleOnChangepolynomialWordWidth_MAX( this.getTokenManager().getCustomKeyForName("polynomialWordWidth_MAX") );
    	handleOnChangepolynomial( this.getTokenManager().getCustomKeyForName("polynomial") );
    	handleOnChangeseed( this.getTokenManager().getCustomKeyForName("seed") );
    	handleOnChangeseedMethod( this.getTokenManager().getCustomKeyForName("seedMethod") );
    	handleOnChangeaugmentedMethod( this.getTokenManager().getCustomKeyForName("augmentedMethod") );
    	handleOnChangeshiftDirection( this.getTokenManager().getCustomKeyForName("shiftDirection") );
    	handleOnChangedataWordWidth( this.getTokenManager().getCustomKeyForName("dataWordWidth") );
    	handleOnChangedataWordWidth_MIN( this.getTokenManager().getCustomKeyForName("dataWordWidth_MIN") );
    	handleOnChangedataWordWidth_MAX( this.getTokenManager().getCustomKeyForName("dataWordWidth_MAX") );
    	handleOnChangedataSequence( this.getTokenManager().getCustomKeyForName("dataSequence") );
    	handleOnChangeisReverseCrcValue( this.getTokenManager().getCustomKeyForName("isReverseCrcValue") );
    	handleOnChangefinalXorValue( this.getTokenManager().getCustomKeyForName("finalXorValue") );
    	handleOnChangecalculatedResult( this.getTokenManager().getCustomKeyForName("calculatedResult") );
    	handleOnChangeenableScanner( this.getTokenManager().getCustomKeyForName("enableScanner") );
    	handleOnChangescannerMemoryRegion( this.getTokenManager().getCustomKeyForName("scannerMemoryRegion") );
    	handleOnChangescannerMemoryMode( this.getTokenManager().getCustomKeyForName("scannerMemoryMode") );
    	handleOnChangeenableScannerTrigger( this.getTokenManager().getCustomKeyForName("enableScannerTrigger") );
    	handleOnChangeScannerTriggerInput( this.getTokenManager().getCustomKeyForName("ScannerTriggerInput") );
    	handleOnChangeenableCrcInterrupt( this.getTokenManager().getCustomKeyForName("enableCrcInterrupt") );
    	handleOnChangeenableScannerInterrupt( this.getTokenManager().getCustomKeyForName("enableScannerInterrupt") );
    	handleOnChangeisVectoredInterrupt( this.getTokenManager().getCustomKeyForName("isVectoredInterrupt") );
    	handleOnChangeisHighPriorityCrc( this.getTokenManager().getCustomKeyForName("isHighPriorityCrc") );
    	handleOnChangeisHighPriorityScanner( this.getTokenManager().getCustomKeyForName("isHighPriorityScanner") );
    }



    /**
     * Sets up the WebView, registers the callback and then renders the page; uiReadyFordata stays
     * false until the page reports ready.
     */
    @Override
	protected void initialiseView()
	{
    	// Turns off the WebView's built-in right-click context menu.
    	webview.setContextMenuEnabled(false);
    	// The bridge needs the engine before renderUI can load the page into it.
    	jjBridge.setWebEngine(webview.getEngine());
    	URL viewURL = this.getClass().getResource(VIEW_URL);
    	// Registered before renderUI, so the page's ready and data messages already have a
    	// receiver when the page starts.
    	jjBridge.setDataRecvCallback(new JavaJsBridge.ICallback() {
			@Override
			public void onUIReady() {
				// Must be set before populateInitialData, otherwise every replayed handler would
				// fail its guard and send nothing.
				uiReadyFordata = true;
				populateInitialData();
			}

			@Override
			public void onDataReceived(Object data) {
				// Expects data to be a JSON string with "key" and "value" fields; any other object
				// type fails the String cast.
				String localKey = jjAdapter.extractDataFromJSON("key",(String)data);
				String localValue = jjAdapter.extractDataFromJSON("value",(String)data);
				// The page's key name is used directly as the token store key, so page control ids
				// must match the custom key names.
				controller().updateTokenStore(localKey, localValue);
			}
		});
    	jjBridge.renderUI(viewURL);

	}


    /**
	 *  This method returns a Map<String, String> of the options
	 *  shown for the given custom key.
	 * 
	 * @param cKey
	 * @return Map<String, String>
	 */

	private Map<String, String> getOptionValueMap( String cKey )
	{
		// LinkedHashMap keeps insertion order, so options reach the page in the order they are put
		// here or returned by the KeyHelper.
		Map<String, String> dataMap = new LinkedHashMap<String, String>();

		// A String switch throws NullPointerException on a null key; any key without a case
		// returns an empty map.
		switch ( cKey )
		{
		
		// Fixed lists use the same text as key and displayed value.
		case "preDefinedPolynomialSelection":
			dataMap.put("CRC-8","CRC-8");
			dataMap.put("CRC-16","CRC-16");
			dataMap.put("CRC-16-CCITT","CRC-16-CCITT");
			dataMap.put("CRC-32","CRC-32");
			break;
			
		case "seedMethod":
			dataMap.put("direct","direct");
			dataMap.put("indirect","indirect");
			break;
			
			
		case "augmentedMethod":
			// Options for the register settings come from the device data through the KeyHelper,
			// by register and setting name.
			dataMap.putAll( this.kh.getSettingOptionMap("CRCCON0","CRCACCM") );
			break;
			
		case "shiftDirection":
			dataMap.putAll( this.kh.getSettingOptionMap("CRCCON0","CRCLENDIAN") );
			break;
			
		case "scannerMemoryRegion":
			dataMap.putAll( this.kh.getSettingOptionMap("SCANCON0","MREG")  );
			break;
			
		case "scannerMemoryMode":
			// Fixed list again; the memory mode is not read from a register setting here.
			dataMap.put("Burst mode", "Burst mode");
			dataMap.put("Concurrent mode", "Concurrent mode");
			break;
			
		case "ScannerTriggerInput":
			dataMap.putAll( this.kh.getSettingOptionMap("SCANTRIG", "SCANTSEL") );
			break;
		} //switch

		return dataMap;
	}
	
	
	
	//--------------------------MCC and JS callbacks------------------------------
	
	
	
	//Enable CRC
	@MCCOnChangeFunction(custom = "enableCrc")
	public void handleOnChangeenableCrc( ITokenKey key )
	{
		// Boolean.valueOf yields true only for the text "true", ignoring case; any other value,
		// including null, is sent as unchecked.
		if ( this.uiReadyFordata == true )
		{
			//send the current value to the UI.
			this.jjBridge.sendDataToJs( this.jjAdapter.convChkToJSON("enableCrc", Boolean.valueOf( kh.cKeyValueFromTs("enableCrc")) ) );
			
		}
	}

	@MCCOnChangeFunction(custom = "usePreDefPolynomial")
	public void handleOnChangeusePreDefPolynomial( ITokenKey key )
	{
		// Sends the checkbox state, then flips four controls together: the preset combo is enabled
		// only when the other three are disabled.
		if ( this.uiReadyFordata == true )
		{
			//set the status and enable/disable the control according to conditions below.
			this.jjBridge.sendDataToJs( this.jjAdapter.convChkToJSON("usePreDefPolynomial", Boolean.valueOf( kh.cKeyValueFromTs("usePreDefPolynomial")) ) );
			
			String value = kh.cKeyValueFromTs("usePreDefPolynomial");
			
			// equals is case-sensitive, unlike Boolean.valueOf above, so only the exact text
			// "true" takes this branch; every other value takes the else branch.
			if( value.equals("true") )
			{
				//Enable PreDefinedPolynomialSelection and Disable multiple controls
			    this.jjBridge.sendDataToJs( this.jjAdapter.disableControlToJSON("preDefinedPolynomialSelection", false ) );
			    // With a preset chosen, the word width, polynomial and seed method are not
			    // user-editable.
			    this.jjBridge.sendDataToJs( this.jjAdapter.disableControlToJSON("polynomialWordWidth", true ) );  
			    //Disable polynomial, seedMethod
			    this.jjBridge.sendDataToJs( this.jjAdapter.disableControlToJSON("polynomial", true ) ); 
			    this.jjBridge.sendDataToJs( this.jjAdapter.disableControlToJSON("seedMethod", true ) );  
				
			}else
			{
				//Disable PreDefinedPolynomialSelection and Enable multiple controls
				this.jjBridge.sendDataToJs( this.jjAdapter.disableControlToJSON("preDefinedPolynomialSelection", true ) );
			    // Without a preset, the preset combo is locked and the manual width, polynomial
			    // and seed method controls are opened.
			    this.jjBridge.sendDataToJs( this.jjAdapter.disableControlToJSON("polynomialWordWidth", false ) );  
			    //Enable polynomial, seedMethod
			    this.jjBridge.sendDataToJs( this.jjAdapter.disableControlToJSON("polynomial", false ) ); 
			    this.jjBridge.sendDataToJs( this.jjAdapter.disableControlToJSON("seedMethod", false ) ); 
			}
			
		}
	}

	//Predefined Polynomial
	@MCCOnChangeFunction(custom = "preDefinedPolynomialSelection")
	public void handleOnChangepreDefinedPolynomialSelection( ITokenKey key )
	{
		// Sends the combo, then caps both word-width sliders from the preset's name. Example:
		// "CRC-16-CCITT" gives a range of 1 to 16 for both widths, keeping their current values.
		if ( this.uiReadyFordata == true )
		{
			//set the status and enable/disable the control according to conditions below.
			this.jjBridge.sendDataToJs( this.jjAdapter.convCmbToJSON("preDefinedPolynomialSelection", this.getOptionValueMap("preDefinedPolynomialSelection"), kh.cKeyValueFromTs("preDefinedPolynomialSelection")));
			
			String value = kh.cKeyValueFromTs("preDefinedPolynomialSelection");
			
			if( value.equals("CRC-8") )
			{
				// The third and fourth arguments are the lower and upper bounds sent with the
				// current value.
				this.jjBridge.sendDataToJs( this.jjAdapter.convRangeToJSON("polynomialWordWidth",kh.cKeyValueFromTs("polynomialWordWidth"), "1", "8"));
				this.jjBridge.sendDataToJs( this.jjAdapter.convRangeToJSON("dataWordWidth",kh.cKeyValueFromTs("dataWordWidth"), "1", "8"));
				
			} else if ( value.equals("CRC-16")  )
			{
				this.jjBridge.sendDataToJs( this.jjAdapter.convRangeToJSON("polynomialWordWidth",kh.cKeyValueFromTs("polynomialWordWidth"), "1", "16"));
				this.jjBridge.sendDataToJs( this.jjAdapter.convRangeToJSON("dataWordWidth",kh.cKeyValueFromTs("dataWordWidth"), "1", "16"));
				
			} else if ( value.equals("CRC-16-CCITT")  )
			{
				this.jjBridge.sendDataToJs( this.jjAdapter.convRangeToJSON("polynomialWordWidth",kh.cKeyValueFromTs("polynomialWordWidth"), "1", "16"));
				this.jjBridge.sendDataToJs( this.jjAdapter.convRangeToJSON("dataWordWidth",kh.cKeyValueFromTs("dataWordWidth"), "1", "16"));
				
			} else if ( value.equals("CRC-32")  )
			{
				this.jjBridge.sendDataToJs( this.jjAdapter.convRangeToJSON("polynomialWordWidth",kh.cKeyValueFromTs("polynomialWordWidth"), "1", "32"));
				this.jjBridge.sendDataToJs( this.jjAdapter.convRangeToJSON("dataWordWidth",kh.cKeyValueFromTs("dataWordWidth"), "1", "32"));
					
			} else // Default
			{
				// Any value not listed above, including an empty one, falls back to the widest
				// range, 1 to 32.
				this.jjBridge.sendDataToJs( this.jjAdapter.convRangeToJSON("polynomialWordWidth",kh.cKeyValueFromTs("polynomialWordWidth"), "1", "32"));
				this.jjBridge.sendDataToJs( this.jjAdapter.convRangeToJSON("dataWordWidth",kh.cKeyValueFromTs("dataWordWidth"), "1", "32"));
			}
			
			
		}
	}

	//Polynomial Word Width
	@MCCOnChangeFunction(custom = "polynomialWordWidth")
	public void handleOnChangepolynomialWordWidth( ITokenKey key )
	{
		// Bounds here come from the _MIN and _MAX tokens rather than from the preset, so whichever
		// of the two handlers runs last sets the range the page shows.
		if ( this.uiReadyFordata == true )
		{
			//send the current value and range to the UI.
			this.jjBridge.sendDataToJs( this.jjAdapter.convRangeToJSON("polynomialWordWidth", kh.cKeyValueFromTs("polynomialWordWidth"), kh.cKeyValueFromTs("polynomialWordWidth_MIN"), kh.cKeyValueFromTs("polynomialWordWidth_MAX")));
			
		}
	}

	//Polynomial Word Width MIN
	@MCCOnChangeFunction(custom = "polynomialWordWidth_MIN")
	public void handleOnChangepolynomialWordWidth_MIN( ITokenKey key )
	{
		// Sends nothing; a changed minimum reaches the page only when the polynomialWordWidth
		// handler next runs.
		if ( this.uiReadyFordata == true )
		{
			
		}
	}

	//Polynomial Word Width MAX
	@MCCOnChangeFunction(custom = "polynomialWordWidth_MAX")
	public void handleOnChangepolynomialWordWidth_MAX( ITokenKey key )
	{
		// Sends nothing; a changed maximum reaches the page only when the polynomialWordWidth
		// handler next runs.
		if ( this.uiReadyFordata == true )
		{
			
		}
	}

	//Polynomial
	@MCCOnChangeFunction(custom = "polynomial")
	public void handleOnChangepolynomial( ITokenKey key )
	{
		// The empty third argument is passed through for every text field in this class.
		if ( this.uiReadyFordata == true )
		{
			//send the current value to the UI.
			this.jjBridge.sendDataToJs( this.jjAdapter.convTextToJSON("polynomial", kh.cKeyValueFromTs("polynomial"), ""));
		}
	}

	//Seed
	@MCCOnChangeFunction(custom = "seed")
	public void handleOnChangeseed( ITokenKey key )
	{
		// Sends the seed text exactly as stored in the token store.
		if ( this.uiReadyFordata == true )
		{
			//send the current value to the UI.
			this.jjBridge.sendDataToJs( this.jjAdapter.convTextToJSON("seed", kh.cKeyValueFromTs("seed"), ""));
			
		}
	}

	//SeedMethod
	@MCCOnChangeFunction(custom = "seedMethod")
	public void handleOnChangeseedMethod( ITokenKey key )
	{
		// Options come from the fixed list, so the combo offers "direct" and "indirect".
		if ( this.uiReadyFordata == true )
		{
			//send the current value to the UI.
			this.jjBridge.sendDataToJs( this.jjAdapter.convCmbToJSON("seedMethod", this.getOptionValueMap("seedMethod"), kh.cKeyValueFromTs("seedMethod")));
			
		}
	}

	//AugmentedMethod
	@MCCOnChangeFunction(custom = "augmentedMethod")
	public void handleOnChangeaugmentedMethod( ITokenKey key )
	{	
		// The option map is rebuilt from the KeyHelper on every change rather than cached.
		if ( this.uiReadyFordata == true )
		{
			//send the current value to the UI.
			this.jjBridge.sendDataToJs( this.jjAdapter.convCmbToJSON("augmentedMethod", this.getOptionValueMap("augmentedMethod"), kh.cKeyValueFromTs("augmentedMethod")));
			
		}
	}

	//ShiftDirection
	@MCCOnChangeFunction(custom = "shiftDirection")
	public void handleOnChangeshiftDirection( ITokenKey key )
	{
		// The option map is rebuilt from the KeyHelper on every change rather than cached.
		if ( this.uiReadyFordata == true )
		{
			//send the current value to the UI.
			this.jjBridge.sendDataToJs( this.jjAdapter.convCmbToJSON("shiftDirection", this.getOptionValueMap("shiftDirection"), kh.cKeyValueFromTs("shiftDirection")));
			
		}
	}

	//DataWordWidth
	@MCCOnChangeFunction(custom = "dataWordWidth")
	public void handleOnChangedataWordWidth( ITokenKey key )
	{
		// Range bounds come from the dataWordWidth_MIN and dataWordWidth_MAX tokens.
		if ( this.uiReadyFordata == true )
		{
			//send the current value and range to the UI.
			this.jjBridge.sendDataToJs( this.jjAdapter.convRangeToJSON("dataWordWidth", kh.cKeyValueFromTs("dataWordWidth"), kh.cKeyValueFromTs("dataWordWidth_MIN"), kh.cKeyValueFromTs("dataWordWidth_MAX")));
			
		}
	}

	//DataWordWidth MIN
	@MCCOnChangeFunction(custom = "dataWordWidth_MIN")
	public void handleOnChangedataWordWidth_MIN( ITokenKey key )
	{
		// Sends nothing; the new minimum reaches the page only when the dataWordWidth handler next
		// runs.
		if ( this.uiReadyFordata == true )
		{
			
		}
	}

	//DataWordWidth MAX
	@MCCOnChangeFunction(custom = "dataWordWidth_MAX")
	public void handleOnChangedataWordWidth_MAX( ITokenKey key )
	{
		// Sends nothing; the new maximum reaches the page only when the dataWordWidth handler next
		// runs.
		if ( this.uiReadyFordata == true )
		{
			
		}
	}

	//Data Sequence
	@MCCOnChangeFunction(custom = "dataSequence")
	public void handleOnChangedataSequence( ITokenKey key )
	{
		// Sends the data sequence text exactly as stored in the token store.
		if ( this.uiReadyFordata == true )
		{
			//send the current value to the UI.
			this.jjBridge.sendDataToJs( this.jjAdapter.convTextToJSON("dataSequence", kh.cKeyValueFromTs("dataSequence"), ""));
			
		}
	}

	//Is Reverse Crc Value
	@MCCOnChangeFunction(custom = "isReverseCrcValue")
	public void handleOnChangeisReverseCrcValue( ITokenKey key )
	{
		// Same checkbox conversion as enableCrc: only a case-insensitive "true" shows as checked.
		if ( this.uiReadyFordata == true )
		{
			//send the current value to the UI.
			this.jjBridge.sendDataToJs( this.jjAdapter.convChkToJSON("isReverseCrcValue", Boolean.valueOf( kh.cKeyValueFromTs("isReverseCrcValue") )));
		}
	}

	//Final Xor Value
	@MCCOnChangeFunction(custom = "finalXorValue")
	public void handleOnChangefinalXorValue( ITokenKey key )
	{
		// Sends the final XOR value text exactly as stored in the token store.
		if ( this.uiReadyFordata == true )
		{
			
			//send the current value to the UI.
			this.jjBridge.sendDataToJs( this.jjAdapter.convTextToJSON("finalXorValue", kh.cKeyValueFromTs("finalXorValue"), ""));
			
		}
	}

	//Calculated Result Value
	@MCCOnChangeFunction(custom = "calculatedResult")
	public void handleOnChangecalculatedResult( ITokenKey key )
	{
		// Sends the stored result text; this class does no CRC arithmetic itself.
		if ( this.uiReadyFordata == true )
		{
			
			//send the current value to the UI.
			this.jjBridge.sendDataToJs( this.jjAdapter.convTextToJSON("calculatedResult", kh.cKeyValueFromTs("calculatedResult"), ""));
			
		}
	}

	//Enable Scanner
	@MCCOnChangeFunction(custom = "enableScanner")
	public void handleOnChangeenableScanner( ITokenKey key )
	{
		// Sends the checkbox state, then sets whether the data word width control is editable.
		if ( this.uiReadyFordata == true )
		{
			//set the status and enable/disable the control according to conditions below.
			this.jjBridge.sendDataToJs( this.jjAdapter.convChkToJSON("enableScanner", Boolean.valueOf( kh.cKeyValueFromTs("enableScanner") )));
			
            // An enabled scanner locks the data word width; any other value unlocks it. The test
            // is case-sensitive, unlike the checkbox conversion above.
            if ( kh.cKeyValueFromTs("enableScanner").equals("true") )
            {
                this.jjBridge.sendDataToJs( this.jjAdapter.disableControlToJSON("dataWordWidth", true ) );
            }
            else
            {
                this.jjBridge.sendDataToJs( this.jjAdapter.disableControlToJSON("dataWordWidth", false ) );
            }
		}
	}


	//Memory Region Value
	@MCCOnChangeFunction(custom = "scannerMemoryRegion")
	public void handleOnChangescannerMemoryRegion( ITokenKey key )
	{
		// Options come from the KeyHelper's setting list for the scanner memory region.
		if ( this.uiReadyFordata == true )
		{
			//send the current value to the UI.
			this.jjBridge.sendDataToJs( this.jjAdapter.convCmbToJSON("scannerMemoryRegion", this.getOptionValueMap("scannerMemoryRegion"), kh.cKeyValueFromTs("scannerMemoryRegion")));
			
		}
	}


	//Memory Mode
	@MCCOnChangeFunction(custom = "scannerMemoryMode")
	public void handleOnChangescannerMemoryMode( ITokenKey key )
	{
		// Uses the fixed two-entry list of memory modes.
		if ( this.uiReadyFordata == true )
		{
			
			//send the current value to the UI.
			this.jjBridge.sendDataToJs( this.jjAdapter.convCmbToJSON("scannerMemoryMode", this.getOptionValueMap("scannerMemoryMode"), kh.cKeyValueFromTs("scannerMemoryMode")));
			
		}
	}


	//Enable Scanner Trigger
	@MCCOnChangeFunction(custom = "enableScannerTrigger")
	public void handleOnChangeenableScannerTrigger( ITokenKey key )
	{
		// Sends the checkbox state, then enables the trigger input combo only when the trigger is
		// enabled.
		if ( this.uiReadyFordata == true )
		{
			//set the status and enable/disable the control according to conditions below.
			this.jjBridge.sendDataToJs( this.jjAdapter.convChkToJSON("enableScannerTrigger", Boolean.valueOf( kh.cKeyValueFromTs("enableScannerTrigger") )));
			
			String value = kh.cKeyValueFromTs("enableScannerTrigger");
			
			// Only the exact text "true" enables the trigger input; every other value disables it.
			if( value.equals("true") )
			{
				//Enable Scanner Trigger Input
			    this.jjBridge.sendDataToJs( this.jjAdapter.disableControlToJSON("ScannerTriggerInput", false ) );
				
			}else
			{
				//Disable Scanner Trigger Input
				this.jjBridge.sendDataToJs( this.jjAdapter.disableControlToJSON("ScannerTriggerInput", true ) );
			}
			
		}
	}


	//Scanner Trigger Input
	@MCCOnChangeFunction(custom = "ScannerTriggerInput")
	public void handleOnChangeScannerTriggerInput( ITokenKey key )
	{
		// Options come from the KeyHelper's setting list for the trigger source.
		if ( this.uiReadyFordata == true )
		{
			//send the current value to the UI.
			this.jjBridge.sendDataToJs( this.jjAdapter.convCmbToJSON("ScannerTriggerInput", this.getOptionValueMap("ScannerTriggerInput"), kh.cKeyValueFromTs("ScannerTriggerInput")));
			
		}
	}


	//Enable Crc Interrupt
	@MCCOnChangeFunction(custom = "enableCrcInterrupt")
	public void handleOnChangeenableCrcInterrupt( ITokenKey key )
	{
		// Checkbox conversion as for the other enable flags.
		if ( this.uiReadyFordata == true )
		{
			//send the current value to the UI.
			this.jjBridge.sendDataToJs( this.jjAdapter.convChkToJSON("enableCrcInterrupt", Boolean.valueOf( kh.cKeyValueFromTs("enableCrcInterrupt") )));
			
		}
	}


	//Enable Scanner Interrupt
	@MCCOnChangeFunction(custom = "enableScannerInterrupt")
	public void handleOnChangeenableScannerInterrupt( ITokenKey key )
	{
		// Checkbox conversion as for the other enable flags.
		if ( this.uiReadyFordata == true )
		{
			//send the current value to the UI.
			this.jjBridge.sendDataToJs( this.jjAdapter.convChkToJSON("enableScannerInterrupt", Boolean.valueOf( kh.cKeyValueFromTs("enableScannerInterrupt") )));
			
		}
	}


	//Is Vectored Interrupt
	@MCCOnChangeFunction(custom = "isVectoredInterrupt")
	public void handleOnChangeisVectoredInterrupt( ITokenKey key )
	{
		// Sends nothing, so the page is not updated from this key.
		if ( this.uiReadyFordata == true )
		{
			
		}
	}


	//Is Crc Interrupt High Priority
	@MCCOnChangeFunction(custom = "isHighPriorityCrc")
	public void handleOnChangeisHighPriorityCrc( ITokenKey key )
	{
		// Sends nothing, so the page is not updated from this key.
		if ( this.uiReadyFordata == true )
		{
			
		}
	}


	//Is Scanner Interrupt High Priority
	@MCCOnChangeFunction(custom = "isHighPriorityScanner")
	public void handleOnChangeisHighPriorityScanner( ITokenKey key )
	{
		// Sends nothing, so the page is not updated from this key.
		if ( this.uiReadyFordata == true )
		{
			
		}
	}


} // End class :CRCViewer
