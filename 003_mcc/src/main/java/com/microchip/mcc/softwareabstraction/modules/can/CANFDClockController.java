/*
 * Manages the clock settings of a CAN FD controller through five custom token keys. createKeys
 * must run first, because updateKey writes only keys the controller's token store already holds.
 * The two topic handlers parse and validate incoming JSON, cache the values in fields and push
 * them into the keys. load and onReloaded seed the keys from the cached values.
 * getRequestedClkFreq and getClockHandlingSet build outgoing message maps, and validateCANFDClock
 * turns the cached clock notifications into alerts.
 */
package com.microchip.mcc.softwareabstraction.modules.can;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.AlertLevel;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonDataValidator;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

class CANFDClockController {

	private final BaseCustomKeyDefinition clockFreqKey = new ClockFreq();
	private final BaseCustomKeyDefinition requestedClockKey = new CanRequestedClock();
	private final BaseCustomKeyDefinition requestedClkAvailableKey = new RequestedClkAvailable();
	private final BaseCustomKeyDefinition clockSourceKey = new ClockSource();
	private final BaseCustomKeyDefinition clockSourceFreqKey = new ClockSourceFreq();
	private final JsonDataValidator jsonValidator = new JsonDataValidator();
	/**
	 * Stays "0" until a valid clock frequency message arrives, and isCANClockAvailable treats "0"
	 * as no clock.
	 */
	private String clkFreq = "0";
	/**
	 * Set to "enabled" by handleClockHandling once a valid message passes validation; nothing in
	 * this class sets it back.
	 */
	private String clockHandlingSw = "disabled";
	private List<String> clockSourceOptions = Collections.emptyList();
	private String clockSourceDefault = "";
	private String clockSourceFreqSwLayerHandling = "disabled";
	private String clockSourceFreqDefault = "0";
	/**
	 * Stays null until a valid clock handling message arrives, and while null validateCANFDClock
	 * emits one INFO alert instead of per-source alerts.
	 */
	private List<String> clockNotifications;
	private final CANFDController controller;


	CANFDClockController(CANFDController controller) {
		this.controller = controller;
	}

    private CANFDController getController() {
        return controller;
    }
    
    /* Creates required CAN FD customKeys
    */
    protected void createKeys() {
        // Each key must be registered here before load or a topic handler can write it.
        getController().createCustomKey(requestedClockKey);
        getController().createCustomKey(requestedClkAvailableKey);
        getController().createCustomKey(clockFreqKey);
        getController().createCustomKey(clockSourceFreqKey);
        getController().createCustomKey(clockSourceKey);
    }  
    
    
    /**
     * Initializes CAN FD keys
     */
    protected void load() {
    	// If no message has arrived yet, this writes clock frequency "0", an empty clock source
    	// and source frequency "0".
    	updateKey(clockFreqKey.getKey(), clkFreq);
    	updateKey(clockSourceKey.getKey(), clockSourceDefault);
    	updateKey(clockSourceFreqKey.getKey(), clockSourceFreqDefault);
    }
  
    /**
     * Invoked on module load/reload project.
     */
    protected void onReloaded() {
        // Only empty keys are filled, so values restored from a saved project are kept.
        if(clockSourceKey.getValue() == null) {
        	updateKey(clockSourceKey.getKey(), clockSourceDefault);
        }
        if(clockSourceFreqKey.getValue() == null) {
        	updateKey(clockSourceFreqKey.getKey(), clockSourceFreqDefault);
        }
    }
    
    protected List<String> getClockSourceOptions(){
    	return clockSourceOptions;
    }
    
    protected boolean isClockHandlingEnabled() {
    	return "enabled".equalsIgnoreCase(clockHandlingSw);
    }
    
    protected boolean isClockSourceFreqHandledBySwLayer() {
    	return "enabled".equalsIgnoreCase(clockSourceFreqSwLayerHandling);
    }
    
    
    private ITokenKey getClockAttainableKey() {
        return requestedClkAvailableKey.getKey();
    }
    
    protected String getRequestedClkAvailableValue() {
        return requestedClkAvailableKey.getValue();
    }
    
    protected boolean isCANClockAvailable() {
    	boolean requestedClkAvailable = false;
    	String clkAttainable = clockFreqKey.getValue();
    	// For example, null or "0" gives false and "20000000" gives true.
    	if(clkAttainable != null && !clkAttainable.equals("0")){
    		requestedClkAvailable = true;
    	}
    	return requestedClkAvailable;
    }
    
    protected String getCanClkFreqValue() {
    	return clockFreqKey.getValue();
    }
    
    protected Map<String, Object> getRequestedClkFreq(){
        Map<String, Object> map = new HashMap<>();
        // Request body with an empty requested frequency, tagged with interface version "v1".
        map.put("reqClockFrequency", "");
        map.put("version", "v1");
        return map;
    }
    
    protected Map<String, Object> getClockHandlingSet(){
        Map<String, Object> map = new HashMap<>();
        map.put("version", "v1");
        // Uses the current key value, or the default from the clock handling message when the key
        // has no value.
        map.put("clockSource", Optional.ofNullable(clockSourceKey.getValue()).orElse(clockSourceDefault));
        map.put("clockSourceFreqSw", Optional.ofNullable(clockSourceFreqKey.getValue()).orElse(clockSourceFreqDefault));
        return map;
    }

    protected void getClockFreqValue(String clkFreqJsonStr) {
    	 // Unparsable JSON yields an empty Optional, so the method then does nothing and logs
    	 // nothing.
    	 Optional<Map<String, Object>> jsonData = JsonParser.mapDataFromJson(clkFreqJsonStr);
         if(jsonData.isPresent()) {
             Map<String, Object> clockResponseMap = jsonData.get();
            //Validate the Clock Frequency Data Map
             String topicVersion = jsonValidator.getVersion(clockResponseMap, "version");
             Map<String, String> interfaceMap = getController().getCanfdInterface().
                     getInterface("TOPIC_CANFD_CLOCK_FREQUENCY_VALUE", topicVersion);
             if (jsonValidator.validateJsonInterfaceMap(clockResponseMap, interfaceMap)) {
            	// Cached so that a later load writes the same frequency again.
            	clkFreq = jsonValidator.getStringData(clockResponseMap, "setClockFrequency");
            	updateKey(clockFreqKey.getKey(), clkFreq);
             } else {
             	BaseLoggingService.Log.Warning(this, "For "+
             			"TOPIC_CANFD_CLOCK_FREQUENCY_VALUE " + jsonValidator.getValidatorErrorMessage());
             }
         }
    }
    
    protected void handleClockHandling(String clockHandlingJsonStr) {
    	Optional<Map<String, Object>> jsonData = JsonParser.mapDataFromJson(clockHandlingJsonStr);
        if(jsonData.isPresent()) {
            Map<String, Object> clockHandlingSettingsMap = jsonData.get();
            //Validate the Clock Handling Data Map
            String topicVersion = jsonValidator.getVersion(clockHandlingSettingsMap, "version");
            Map<String, String> interfaceMap = getController().getCanfdInterface().
                    getInterface("TOPIC_CANFD_CLOCK_HANDLING", topicVersion);
            // A message that parses but fails validation changes no setting and logs a warning.
            // JSON that does not parse is ignored without logging.
            if(jsonValidator.validateJsonInterfaceMap(clockHandlingSettingsMap, interfaceMap)) {
            	clockHandlingSw = "enabled";
            	// These defaults are only the fallback values; load and onReloaded copy them into
            	// the keys.
            	clockSourceOptions = jsonValidator.getListData(clockHandlingSettingsMap, "clockSourceOptions");
            	clockSourceDefault = jsonValidator.getStringData(clockHandlingSettingsMap, "clockSourceDefault");
            	clockSourceFreqDefault = jsonValidator.getStringData(clockHandlingSettingsMap, "clockSourceFreqDefault");
            	clockSourceFreqSwLayerHandling = jsonValidator.getStringData(clockHandlingSettingsMap, "clockSourceFreqHandlingSw");
            	clockNotifications = jsonValidator.getListData(clockHandlingSettingsMap, "clockNotifications");
            } else {
            	BaseLoggingService.Log.Warning(this, "For "+
            			"TOPIC_CANFD_CLOCK_HANDLING " + jsonValidator.getValidatorErrorMessage());
            }
        }
    }
    
    protected List<ANotification> validateCANFDClock(){
    	List<ANotification> alertList = new ArrayList<>();
    	// A null list and an empty list differ: null gives the generic INFO alert, while an empty
    	// list gives no alerts.
    	if(clockNotifications == null) {
    		NotificationAlert notification = new NotificationAlert(controller, 
    				"Clock Frequency (FCAN) can be changed in System Module(CAN FD Clock Generator Block). ");
	        notification.setAlertLevel(AlertLevel.INFO);
	        alertList.add(notification);	
    	}else {
    		//Display Alert for each Clock Source Notifications.
    		String separator = ":";
    		int type = 0;
    		int msg = 1; 
    		int limit = 2;
    		String[] notif;
    		for(String clockNotification : clockNotifications) {
    			// The limit of 2 splits only at the first colon, so "warning:Clock low: check"
    			// gives type "warning" and message "Clock low: check". Entries without a colon are
    			// skipped.
    			notif = clockNotification.split(separator, limit);
    			if(notif.length == limit) {
    				NotificationAlert notification = new NotificationAlert(controller, 
    						notif[msg]);
    				// The text before the colon becomes the alert's property type.
    				notification.propertyType().setValue(notif[type]);
	    			alertList.add(notification);
    			}
    		}
    	}
    	return alertList;
    }
    
    private void updateKey(ITokenKey key, String value) {
    	// A null key or one not in the store is skipped without error, so writes made before
    	// createKeys are lost.
    	if(key != null && getController().getTokenStore().hasKey(key)){
    		getController().getTokenStore().setValue(key, value);
    	}
    }
    
	/**
	 * CanRequestedClock which indicates requested frequency value of CAN clock
	 */
	public static class CanRequestedClock extends BaseCustomKeyDefinition {
		public static final String KEY_NAME = "Can Requested Clock";
	    private static final String DEFAULT="20000000";
	    /**
	     * The default raw frequency string is listed first among the options, followed by three
	     * labelled frequencies.
	     */
	    private static final String[] OPTION={DEFAULT,"20 MHz","40 MHz","80 MHz"};

		public CanRequestedClock() {
			super(KEY_NAME, OPTION);
			setDefaultOption(DEFAULT);
		}
	}
	
	/**
	 * ClockFreq value which indicate value of Can clock frequency
	 *
	 */
	public static class ClockFreq extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Can Clock frequency";

        public ClockFreq() {
            super(KEY_NAME);
        }
    }
	
	/**
	 * requestedClkAvailable indicates requested Clock is available
	 *
	 */
	public static class RequestedClkAvailable extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Requested Clock Available";

        public RequestedClkAvailable() {
            super(KEY_NAME);
            // getRequestedClkAvailableValue reads this key, so it reports "enabled" unless the
            // value is changed elsewhere.
            setDefaultOption("enabled");
        }
    }

	/**
	 * ClockSource indicates source of Clock which is provided 
	 * by Clock Handling Layer
	 *
	 */
	public static class ClockSource extends BaseCustomKeyDefinition {
	    public static final String KEY_NAME = "Can Clock source";

	    public ClockSource() {
	        super(KEY_NAME);
	    }
	 }
	
	/**
	 * Clock Source frequency value
	 *
	 */
	public static class ClockSourceFreq extends BaseCustomKeyDefinition {
	        public static final String KEY_NAME = "Can Clock source frequency";

	        public ClockSourceFreq() {
	            super(KEY_NAME);
	        }
	 }
}
