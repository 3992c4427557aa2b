package com.microchip.mcc.mcu8.modules.cwg_v2;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.APeripheralBackwardCompatibility;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The central controller for the CWG module.
 *
 */
@MCCHelpMap(helpFilePath = "cwg.hs", helpTopicMapId = "mcu8_cwg_controls")
public class CWGPPSController extends DefaultModuleController implements
        IClockTarget {

    /**
     *  Retrieves the system manager controller
     */
    protected ASystemManagerController systemManager;

    /**
     * reference to the pin manager service
     */
    protected IPinService pinManager;
    /**
     * CWG internal options constants
     */
    public static final String CWG_HFINTOSC = "HFINTOSC";
    public static final String CWG_FOSC = "FOSC";
    public static final String CWG_INTERRUPT_NAME = "CWGI";
    /**
     * Custom key names
     */
    public static final String ULR_RISING_MINIMUM_DB = "risingMinimumDB";
    public static final String URL_RISING_MAXIMUM_DB = "risingMaximumDB";
    public static final String URL_FALLING_MINIMUM_DB = "fallingMinimumDB";
    public static final String URL_FALLING_MAXIMUM_DB = "fallingMaximumDB";
    public static final String URL_DB_UNCERTAINTY = "uncertaintyDB";
    public static final String URL_BRIDGE_ENABLED = "bridgeEnabled";
    public static final String VALIDATE_SIGNAL = "validateSignal";
    protected static final String CLOCKFREQ = "clockFreq";
    public static final String CWG_SOURCE = "CWGSource";
    /**
     * Base keys
     */
    protected ITokenKey risingCountsMinimumKey;
    protected ITokenKey risingCountsMaximumKey;
    protected ITokenKey fallingCountsMinimumKey;
    protected ITokenKey fallingCountsMaximumKey;
    protected ITokenKey dbUncertaintyKey;
    protected ITokenKey moduleInterruptsKey;
    protected ITokenKey bridgeEnabledkey;
    private ITokenKey clockFreqKey;
    private ITokenKey validateKey;
    private ITokenKey localKey;

    private ITokenKey cwgPinKey;

    public static String CWGPIN_ENABLE = "cwgpinEnable";

    /**
     * allows easy access to the token keys
     */
    private KeyHelper cwgKeyHelper;

    private final CWGBackwardCompatibility backwardCompatibility = new CWGBackwardCompatibility();

    private ClockIntermodule clockSource;

    @Override
    protected void load() {
        // Binds the CWG1IN PPS input to cwgPinKey with the value "enabled". pinManager and
        // cwgPinKey are both set in createCustomKeys, so that must have run first.
        pinManager.setPpsInputEnabled(this, "CWG1IN", cwgPinKey, "enabled");
        super.load();
    }

    @Override
    protected void reload() {
    	   // The PPS binding is restored before backward-compatibility handling and the base
    	   // reload run.
    	   pinManager.setPpsInputEnabled(this, "CWG1IN", cwgPinKey, "enabled");
        backwardCompatibility.reload();
        super.reload();
    }

    @Override
    protected void reloaded()
    {
        // Backward-compatibility follow-up runs before the base class finishes its reload.
        backwardCompatibility.reloaded();
        super.reloaded();
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<String, Integer>();
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<String, Integer>();
        initializers.put(getModule().getName().toUpperCase() + "_Initialize",
                200);
        return initializers;
    }

    private ITokenKey createCustomKey(String keyName, List<String> options,
            String defaultValue) {
        ITokenKey key = tokenKeys.addCustomKey(keyName);
        // A null default adds no default option key.
        if (defaultValue != null) {
            tokenKeys.addCustomDefaultOptionKey(keyName, defaultValue);
        }
        // A null option list adds no option keys.
        if (options != null) {
            for (String option : options) {
                tokenKeys.addCustomOptionKey(keyName, option);
            }
        }

        return key;
    }

    @Override
    public void createCustomKeys() {

    	// systemManager and pinManager are fetched here, not in the constructor. load() and
    	// reload() depend on pinManager being set.
    	systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
    	pinManager  = (IPinService) ServiceFactory.getPinManagerService().get();
    	clockSource = new ClockIntermodule(this);
        // Registering the intermodule lets clock changes arrive through clockSourceOnSetValue.
        intermoduleComms.add(clockSource);

    	 //create custom base keys
        risingCountsMinimumKey = tokenKeys.addCustomKey(ULR_RISING_MINIMUM_DB);
        risingCountsMaximumKey = tokenKeys.addCustomKey(URL_RISING_MAXIMUM_DB);
        fallingCountsMinimumKey = tokenKeys.addCustomKey(URL_FALLING_MINIMUM_DB);
        fallingCountsMaximumKey = tokenKeys.addCustomKey(URL_FALLING_MAXIMUM_DB);
        dbUncertaintyKey = tokenKeys.addCustomKey(URL_DB_UNCERTAINTY);
        // CWG_SOURCE starts as "FALSE". moduleUnloaded is the only place shown that sets it to
        // "TRUE".
        localKey = tokenKeys.addCustomKey(CWG_SOURCE,"FALSE");
        // This key has no options and no default. It holds no value until the clock intermodule
        // writes one.
        clockFreqKey = createCustomKey(CLOCKFREQ, null, null);
        validateKey = tokenKeys.addCustomKey(VALIDATE_SIGNAL, null);
         

        // The two pin states are "disabled" and "enabled", with no default. Only the GIS and
        // GASDSPPS handlers change it.
        cwgPinKey = createCustomKey(CWGPIN_ENABLE, Arrays.asList("disabled","enabled"), null);
        cwgKeyHelper = new KeyHelper(tokenKeys);
        
        // The GEN setting defaults to "enabled" instead of the device default.
        tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("GEN"),"enabled");
        
    }

    /**
     * Determines which other modules are loaded to ensure
     * correct appearance for the UI.
     * @param moduleName Name of module (compared ignoring case)
     * @return true if loaded, false otherwise.
     */
    boolean isModuleLoaded(String moduleName) {
    	for(IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
            // Only PeripheralModule instances are checked, and names are compared ignoring case.
            if( usedModule instanceof PeripheralModule ){
				String modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
				if( modName.equalsIgnoreCase(moduleName) ) {
					return true;
				}
            }
    	}
    	return false;
    }

    @Override
    public void moduleUnloaded(IModuleController controller) {
    	super.moduleUnloaded(controller);
    	tokenStore.setValue(localKey, "TRUE");
    	
    }
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        //Overriding validate to support manual handling of transactions.
        final List<ANotification> alertList = new ArrayList<ANotification>();

        // check if C1 is being used
        final SettingKey autoShtDownC1Key = getTokenManager().getSettingKeyForAlias("GASDSC1");
        // Each auto-shutdown source follows the same rule: a value containing "enabled" adds an
        // alert if the needed module is not loaded and a "uses" notice if it is. Keys that are
        // missing or have no value add nothing.
        if( (autoShtDownC1Key != null) && tokenStore.hasKey(autoShtDownC1Key)){
        	if (tokenStore.hasValue(autoShtDownC1Key)) {
        		String autoShtDownC1 = (String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("GASDSC1"));
            	if (autoShtDownC1.contains("enabled")) {
                     if (!isModuleLoaded("CMP1") ) {
                       alertList.add(new NotificationAlert(this, "Please configure the CMP1 module."));
                	} else {
                		alertList.add(new NotificationUses(this, "The CWG module uses the CMP1 module."));
                	}
            	}
        	}
         }
        // check if C2 is being used
         final SettingKey autoShtDownC2Key = getTokenManager().getSettingKeyForAlias("GASDSC2");
         if((autoShtDownC2Key != null) && tokenStore.hasKey(autoShtDownC2Key)){
	         if (tokenStore.hasValue(autoShtDownC2Key)) {
	        	 String autoShtDownC2 = (String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("GASDSC2"));
	        	 if (autoShtDownC2.contains("enabled")) {
	                  if (!isModuleLoaded("CMP2") ) {
	                    alertList.add(new NotificationAlert(this, "Please configure the CMP2 module."));
	             	} else {
	             		alertList.add(new NotificationUses(this, "The CWG module uses the CMP2 module."));
	             	}
	        	}
	         }
         }

         // check if CLC2 is being used
         if ( tokenKeys.getSettingKeyForAlias("GASDSCLC2") != null){
        	 final SettingKey autoShtDownCLC2Key = getTokenManager().getSettingKeyForAlias("GASDSCLC2");
        	 if((autoShtDownCLC2Key != null) && tokenStore.hasKey(autoShtDownCLC2Key)){
		         if (tokenStore.hasValue(autoShtDownCLC2Key)) {
		        	 String autoShtDownCLC2 = (String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("GASDSCLC2"));
		        	 if (autoShtDownCLC2.contains("enabled")) {
		                  if (!isModuleLoaded("CLC2") ) {
		                    alertList.add(new NotificationAlert(this, "Please configure the CLC2 module."));
		             	} else {
		             		alertList.add(new NotificationUses(this, "The CWG module uses the CLC2 module."));
		             	}
		        	}
		         }
	         }
        }

        // check if CLC1 is being used
        if ( tokenKeys.getSettingKeyForAlias("GASDSCLC1") != null){
        	final SettingKey autoShtDownCLC1Key = getTokenManager().getSettingKeyForAlias("GASDSCLC1");
	        if((autoShtDownCLC1Key != null) && tokenStore.hasKey(autoShtDownCLC1Key)){
		        if (tokenStore.hasValue(autoShtDownCLC1Key)) {
		        	 String autoShtDownCLC1 = (String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("GASDSCLC1"));
		        	 if (autoShtDownCLC1.contains("enabled")) {
		                  if (!isModuleLoaded("CLC1") ) {
		                    alertList.add(new NotificationAlert(this, "Please configure the CLC1 module."));
		             	} else {
		             		alertList.add(new NotificationUses(this, "The CWG module uses the CLC1 module."));
		             	}
		        	}
		        }
	        }
        }

         final SettingKey trigSelKey = getTokenManager().getSettingKeyForAlias("GIS");
         if((trigSelKey != null) && tokenStore.hasKey(trigSelKey)){
        	 if (tokenStore.hasValue(trigSelKey)) {
        		 String trigsel = (String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("GIS"));
        		 // Only the first matching branch reports, so a selection is tied to a single
        		 // module. Branch order matters because the tests use contains().
        		 if (trigsel.contains("async_C1OUT")) {
            		 if (!isModuleLoaded("CMP1") ) {
            			 alertList.add(new NotificationAlert(this, "Please configure the CMP1 module."));
            		 } else {
            			 alertList.add(new NotificationUses(this, "The CWG module uses the CMP1 module."));
            		 }
        		 } else if (trigsel.contains("async_C2OUT")) {
        			 if (!isModuleLoaded("CMP2") ) {
        				 alertList.add(new NotificationAlert(this, "Please configure the CMP2 module."));
        			 } else {
            			 alertList.add(new NotificationUses(this, "The CWG module uses the CMP2 module."));
        			 }
        		} else if (trigsel.contains("PWM1OUT")) {
        			 if (!isModuleLoaded("PWM1") ) {
            			 alertList.add(new NotificationAlert(this, "Please configure the PWM1 module."));
        			 } else {
            			 alertList.add(new NotificationUses(this, "The CWG module uses the PWM1 module."));
        			 }
        		} else if (trigsel.contains("PWM2OUT")) {
        			 if (!isModuleLoaded("PWM2") ) {
            			 alertList.add(new NotificationAlert(this, "Please configure the PWM2 module."));
        			 } else {
            			 alertList.add(new NotificationUses(this, "The CWG module uses the PWM2 module."));
        			 }
        		} else if (trigsel.contains("PWM3OUT")) {
        			 if (!isModuleLoaded("PWM3") ) {
        				 alertList.add(new NotificationAlert(this, "Please configure the PWM3 module."));
        			 } else {
            			 alertList.add(new NotificationUses(this, "The CWG module uses the PWM3 module."));
        			 }
        		} else if (trigsel.contains("PWM4OUT")) {
        			 if (!isModuleLoaded("PWM4") ) {
        				 alertList.add(new NotificationAlert(this, "Please configure the PWM4 module."));
        			 } else {
            			 alertList.add(new NotificationUses(this, "The CWG module uses the PWM4 module."));
        			 }
        		} else if (trigsel.contains("LC1OUT")) {
        			 // This branch is reached by any value containing "LC1OUT", including one
        			 // containing "CLC1OUT", unless an earlier branch matched first.
        			 if (!isModuleLoaded("CLC1") ) {
        				 alertList.add(new NotificationAlert(this, "Please configure the CLC1 module."));
        			 } else {
            			 alertList.add(new NotificationUses(this, "The CWG module uses the CLC1 module."));
        			 }
        		} else if (trigsel.contains("NCO1OUT")) {
        			 if (!isModuleLoaded("NCO1") ) {
         				 alertList.add(new NotificationAlert(this, "Please configure the NCO module."));
         			 } else {
             			alertList.add(new NotificationUses(this, "The CWG module uses the NCO module."));
         			 }
         		}
        	 }
         }
        // The same module can be reported more than once, for example CMP1 through both GASDSC1
        // and a C1OUT trigger.
        return alertList;
    }

    /**
     * Handles all changes in rising dead band counts
     *
     * @param key
     */
    @MCCOnSetFunction(registerAlias = "CWGDBR", settingAlias = "CWGDBR")
    public void handleRisingDB(ITokenKey key) {
        handleCountsEvents(key, risingCountsMinimumKey, risingCountsMaximumKey);
    }

    /**
     * Handles all changes in falling dead band counts
     *
     * @param key
     */
    @MCCOnSetFunction(registerAlias = "CWGDBF", settingAlias = "CWGDBF")
    public void handleFallingDB(ITokenKey key) {
        handleCountsEvents(key, fallingCountsMinimumKey,
                fallingCountsMaximumKey);
    }

    /**
     * Recalculates the dead band values when the clock source selection changes
     *
     * @param key
     */
    @MCCOnSetFunction(registerAlias = "CWGCON0", settingAlias = "GCS0")
    public void handleDBuncertainty(ITokenKey key) {
        calcDBMinMaxUncertainty();
    }

    @MCCOnSetFunction(settingAlias = "GIS")
    public void handleCWGSignal(ITokenKey key){

    	final SettingKey ppsPinKey = getTokenManager().getSettingKeyForAlias("GASDSPPS");
        if((ppsPinKey != null) && tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("GASDSPPS"))){
        	String autoShutdown = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GASDSPPS"));
            if (tokenStore.hasValue(key)) {
            	String value = (String) tokenStore.getValue(key);
            	// The PPS pin is enabled whenever the input selection names CWGIN_PPS. It is
            	// disabled only when the auto-shutdown PPS source is also "disabled", so one user
            	// of the pin cannot release it while the other still needs it.
            	if(value.contains("CWGIN_PPS")){
                    tokenStore.setValue(cwgPinKey, "enabled");
                }else if((!value.contains("CWGIN_PPS")) && autoShutdown.equalsIgnoreCase("disabled")){
                     tokenStore.setValue(cwgPinKey, "disabled");
                }
            }

        }

    }


    @MCCOnSetFunction(settingAlias = "GASDSPPS")
    public void handleCWGASSignal(ITokenKey key){

        String inputKey = (String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GIS"));
        if(tokenStore.hasValue(key)){
        	String value = (String) tokenStore.getValue(key);
            // This mirrors handleCWGSignal. Enabling the auto-shutdown PPS source always enables
            // the pin, and disabling it releases the pin only if the input selection is not
            // CWGIN_PPS.
            if(value.contains("enabled")){
                tokenStore.setValue(cwgPinKey, "enabled");
            }else if(value.contains("disabled") && !inputKey.contains("CWGIN_PPS") ){
            	tokenStore.setValue(cwgPinKey, "disabled");
            }

        }
    }



    /**
     * Watch for any changes in the system clock set from the Intermodule
     *
     * @param key
     */
    @MCCOnSetFunction(custom = CLOCKFREQ)
    public void handleSystemClockChnage(ITokenKey key) {
        calcDBMinMaxUncertainty();
    }

    /**
     * Handles all rising and falling dead band change events
     *
     * @param key
     * @param minKey
     * @param maxKey
     */
    public void handleCountsEvents(ITokenKey key, ITokenKey minKey,
            ITokenKey maxKey) {
        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();

        // update min and max values
        double clockValue = getSelectedClock();
        String value = (String) tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);
        String minValue = calculateMinDB(value, clockValue);
        String maxValue = calculateMaxDB(value, clockValue);
        map.put(minKey, minValue);
        map.put(maxKey, maxValue);
        // Minimum and maximum are written in one call so that both change together.
        tokenStore.setValues(map);
    }

    /**
     * Gets the current selected clock set in the CWG GUI
     *
     * @return
     */
    private double getSelectedClock() {
        String clockOption = (String) tokenStore.getValue(tokenKeys
                .getSettingKeyForAlias("CWGCON0", "GCS0"));
        // This stays 0 when the selected option names neither HFINTOSC nor FOSC. In that case the
        // clock source is left as it was.
        double clock = 0;
        if (clockOption.toLowerCase().contains(
                CWGPPSController.CWG_HFINTOSC.toLowerCase())) {
            // Reading the clock also points the clock intermodule at the matching source. Callers
            // therefore change the clock source as a side effect.
            clockSource.setClockSource("IHFINTOSC");
            clock = Double.parseDouble((String) tokenStore
                    .getValue(clockFreqKey));
        } else if (clockOption.toLowerCase().contains(
                CWGPPSController.CWG_FOSC.toLowerCase())) {
            // A failure to read or parse the stored frequency is caught here and printed, and the
            // clock stays at 0.
            try {
            	clockSource.setClockSource("IFOSC");
                clock = Double.parseDouble((String) tokenStore
                        .getValue(clockFreqKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return clock;
    }

    /**
     * Converts a value as seconds into ns,us or ms
     *
     * @param time
     * @return
     */
    public  String getDoubleToStringTime(double time) {
        // get scaling factor
        String units;
        int counter;

        // get rounded value and units
        if (time > 0) {
            double time2 = time;
            counter = 0;
            // Counts how many times the value is multiplied by 10 before it reaches 1; this count
            // picks the unit. For example, 0.0005 s takes 4 steps (0.005, 0.05, 0.5, 5), so it is
            // shown in microseconds as "500.0 us".
            while (time2 < 1) {
                time2 *= 10;
                counter++;
            }
        } else {
            // Zero and negative times skip the loop and fall into the nanosecond branch, so 0
            // comes out as "0.0 ns".
            counter = 7;
        }
        // adjust unit based on count
        if (counter == 0) {
            // A count of 0 means the time is 1 s or more. Counts 1 to 3 give ms, 4 to 6 give us,
            // and 7 or more give ns. For example, 6.25e-8 s takes 8 steps and prints as "62.5 ns".
            time = roundThreeDecimals(time);
            units = " s";
        } else if (counter > 6) {
            time = roundThreeDecimals(time * 1000000000);
            units = " ns";
        } else if (counter > 3) {
            time = roundThreeDecimals(time * 1000000);
            units = " us";
        } else {
            time = roundThreeDecimals(time * 1000);
            units = " ms";
        }
        return time + units;
    }

    /**
     * Gets the dead band time period in seconds based on the clock frequency
     *
     * @param clock
     * @return
     */
    public double getDBPeriod(double clock) {
        // This is double division, so a clock of 0 gives Infinity, not an exception.
        // getSelectedClock returns 0 when no clock option matches.
        return 1 / clock;
    }

    /**
     * Calculates the dead band time in seconds based on clock frequency and
     * counts
     *
     * @param clock
     * @param counts
     * @return
     */
    public double getDBTime(double clock, double counts) {
        // get period
        double period = getDBPeriod(clock);
        // return dead band
        return (period * counts);
    }

    /**
     * Extracts the count from a dead band count option
     *
     * @param option
     * @return
     */
    public String getCounts(String option) {
        // remove everything after underscore
        option = option.substring(0, option.indexOf('_'));
        // remove text from string
        if (!(option.equals("0"))) {
            // The count is the text before the first '_', cut again before the first 't' unless
            // that text is exactly "0". For example, "12tcy_n" gives "12". A non-zero option must
            // contain both '_' and a 't' before it, or substring throws
            // StringIndexOutOfBoundsException.
            option = option.substring(0, option.indexOf('t'));
        }
        return option;
    }

    /**
     * Rounds doubles to 3 decimal places
     *
     * @param d
     * @return
     */
    public  double roundThreeDecimals(double d) {
        // The pattern "#.###" keeps at most three decimals, drops trailing zeros and uses no
        // grouping separator. DecimalFormat rounds HALF_EVEN by default.
        DecimalFormat df = new DecimalFormat("#.###");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // The decimal separator is forced to '.' so that Double.valueOf can parse the formatted
        // text under any default locale. A locale that uses ',' would otherwise produce text it
        // cannot read.
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        return Double.valueOf(df.format(d));
    }

    /**
     * Calculates the minimum dead band time associated with a given count
     *
     * @param countsValue
     * @param clockValue
     * @return
     */
    public String calculateMinDB(String countsValue,
            double clockValue) {
        // calculate min
        double counts = Double.parseDouble(getCounts(countsValue));
        // The minimum dead band is counts times one clock period, with no extra count.
        return getDoubleToStringTime(getDBTime(clockValue, counts));
    }

    /**
     * Calculates the maximum dead band time associated with a given count
     *
     * @param countsValue
     * @param clockValue
     * @return
     */
    public String calculateMaxDB(String countsValue,
            double clockValue) {
        // calculate max
        double counts = Double.parseDouble(getCounts(countsValue));
        // The maximum dead band is one clock count longer than the minimum. At 16 MHz with 4
        // counts, the minimum is 4/16e6 = "250.0 ns" and the maximum is 5/16e6 = "312.5 ns".
        return getDoubleToStringTime(getDBTime(clockValue, counts + 1));
    }

    /**
     * Calaculates the dead band minimum and maximum uncertainty based on changes
     * in clock frequency
     *
     */
    public void calcDBMinMaxUncertainty() {

        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
        String value;
        // The clock selection is read here only for logging. getSelectedClock reads it again for
        // the calculation.
        value = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GCS0"));
        BaseLoggingService.Log.Fine(this, "GCS0 = " + value);
        String fallingCountValue = (String) tokenStore.getValue(
                tokenKeys.getSettingKeyForAlias("CWGDBF", "CWGDBF"));
        BaseLoggingService.Log.Fine(this, tokenKeys.getSettingKeyForAlias("CWGDBF", "CWGDBF") + " = "
                + fallingCountValue);
        String risingCountValue = (String) tokenStore.getValue(tokenKeys
                .getSettingKeyForAlias("CWGDBR", "CWGDBR"));
        BaseLoggingService.Log.Fine(this, tokenKeys.getSettingKeyForAlias("CWGDBR", "CWGDBR") + "  =  "
                + risingCountValue);

        double clock = getSelectedClock();
        // The uncertainty shown is one clock period. At 16 MHz that is 1/16e6 s, shown as "62.5
        // ns".
        String clockValue = getDoubleToStringTime(getDBPeriod(clock));
        String minFallingValue = calculateMinDB(fallingCountValue, clock);
        String maxFallingValue = calculateMaxDB(fallingCountValue, clock);
        String minRisingValue = calculateMinDB(risingCountValue, clock);
        String maxRisingValue = calculateMaxDB(risingCountValue, clock);

        // add everything to the list
        map.put(dbUncertaintyKey, clockValue);
        map.put(fallingCountsMinimumKey, minFallingValue);
        map.put(fallingCountsMaximumKey, maxFallingValue);
        map.put(risingCountsMinimumKey, minRisingValue);
        map.put(risingCountsMaximumKey, maxRisingValue);
        // All five dead band values are written in one call after every value has been computed.
        tokenStore.setValues(map);
    }

    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();
        //Main generator
        CWGGenerator generator = new CWGGenerator();
        generator.setModule(module);
        generator.addMetaData();
        generator.addItem("instanceNumber", instance);
        generator.addItem("initializers", new String[] { getModule().getName().concat("_Initialize") });
        // Initialization strings load
        generator.addItem("initRegisters", getCWGRegisterList());

        generator.addItem("CWGDBRRegName", tokenKeys.getRegisterKeyForAlias("CWGDBR").getRegister().getName());
        generator.addItem("CWGDBFRegName", tokenKeys.getRegisterKeyForAlias("CWGDBF").getRegister().getName());
        // This builds "<register>bits.<setting>" from the GASE setting key for use by the
        // generator.
        StringBuilder gaseBitName = new StringBuilder();
        gaseBitName.append(tokenKeys.getSettingKeyForAlias("GASE").getRegister().getName());
        gaseBitName.append("bits.");
        gaseBitName.append(tokenKeys.getSettingKeyForAlias("GASE").getName());
        generator.addItem("GASESettingName", gaseBitName.toString());

        listOfFilesToGenerate.addAll(generator.getItems());
        return listOfFilesToGenerate;
    }

    /**
     * Returns a list of register Keys from the register definition file
     * @return
     */
    private List<IKeyData> getCWGRegisterList() {
        //Get the list of register in input sequence, with CWGCON0 last:
        final List<Register> registers = ((PeripheralModuleDescription)module.getModuleDescription()).getRegisters();
        List<String> regList = new ArrayList<String>();
        for(Register reg: registers) {
        	// The alias comparison ignores case, so CWGCON0 is never listed twice.
        	if(!reg.getAlias().equalsIgnoreCase("CWGCON0"))  {
        		regList.add(reg.getAlias());
        	}
        }
        // CWGCON0 is appended after all other registers, which keep their description order. A
        // register key for CWGCON0 must exist, or this throws.
        regList.add(tokenKeys.getRegisterKeyForAlias("CWGCON0").getRegister().getAlias());

        //Put the list in correct input format for registerList array
        final String regNameList[] = regList.toArray(new String[regList.size()]);
        //Build the final Keydata array list
        return cwgKeyHelper.getKeyDataRegisterList(regNameList);
    }

    /**
     * Clock Source Lost
     */
    public boolean clockSourceLost(ClockIntermodule clockSourceHandler) {
        //No code for handling this event for now.
        return true;
    }

    /**
     * When a Clock source is updated the Clock Source New Value is set to the Key   
     */
    public boolean  clockSourceOnSetValue(ClockIntermodule clockSourceHandler, ITokenKey clockKey) {
        final String systemClockValue = (String)tokenStore.getValue(clockKey);
      // Setting clockFreqKey fires handleSystemClockChnage, which is bound to CLOCKFREQ, so every
      // clock change recalculates all dead band values. The value is stored as text and parsed as
      // a double when read.
      return tokenStore.setValue(clockFreqKey, systemClockValue);      
    }
    /**
    *
    * This inner class is to manage backward compatibility issues that arise
    * when the project file is loaded.
    *
    * NOTE: It should only be changed when the project file has to maintain
    * backward compatibility.
    */
   private class CWGBackwardCompatibility extends APeripheralBackwardCompatibility {

       public CWGBackwardCompatibility() {
           super(CWGPPSController.this);
       }

       public void addMissingKeys() {
           //Add here the Key aliases that have been added in this version
           //and that are missing in the older project files.
       }

       protected void portSetting(SettingKey legacyKey, String value) {
           //Add here the Setting Key aliases that have changed from old format
           //to new format.
       }

       protected void portOption(OptionKey legacyKey, String value) {
           //Add here Option Key aliases that have changed from old format
           //to new format.
       }

       protected void portCustom(CustomKey legacyKey, String value) {
           //Add here Custom Key aliases that have changed from old format
           //to new format.
       }

       protected void portAll(Set<ITokenKey> legacyKeys) {
           //Add handling specific only to this new version:
           final Set<ITokenKey> uninitialisedItems = tokenStore.getUninitializedItems();

           //Force the Interrupt on by default if it wasn't found
           //when loading the project.
           if (uninitialisedItems.contains(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(CWG_INTERRUPT_NAME)))) {
               tokenStore.setValue(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(CWG_INTERRUPT_NAME)), "ISR");
           }
       }

   }

}
