/*
 * Keeps a timer peripheral's settings in the token store and the values derived from them in step
 * with each other. The prescaler, postscaler, clock source and reload value feed one period
 * formula, and a requested period can be turned back into a reload value. createCustomKeys must
 * run first: it registers the custom keys and fills the mode option lists that later handlers
 * index. load and reload then seed defaults, and the MCCOnSetFunction handlers recompute the
 * minimum, maximum and actual period and the callback rate before republishing parameters.
 * validate reports range and source-module problems, and getGeneratableItems collects template
 * data for code generation.
 */
package com.microchip.mcc.mcu8.modules.tmr2;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.APeripheralBackwardCompatibility;
import com.microchip.mcc.core.util.TimeValidator;
import com.microchip.mcc.mcu8.common.GenericPublisher;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Acts as an IClockTarget so the clock intermodule can push the system clock value into the
 * clockFreq key. Acts as an IPublisher so subscribers can fetch token keys by topic name through
 * getPublishedData.
 */
@MCCHelpMap(helpFilePath="tmr2.hs", helpTopicMapId="mcu8_tmr2_controls")
public class TMR2PPSController extends DefaultModuleController implements IClockTarget, IPublisher {
	
	/**
	 * Looked up from the project in createCustomKeys; it is null until that method runs.
	 */
	protected ASystemManagerController systemManager;
	/**
	 * Pin service used in load and reload to tie the PPS inputs T<instance>IN and T<instance>CKI
	 * to pinEnableKey.
	 */
	protected IPinService pinManager;
	private ITokenKey urlModuleHltModeKey, urlTMode, dependentModuleKey, dependentModuleLoadKey; 
	/**
	 * Upper bound of the 8-bit reload and PR value. It caps computed reload values and gives the
	 * longest period in setMinAndMaxTimerPeriod.
	 */
	public static final int MAX_RELOAD = 255;
	/**
	 * Lower bound of the reload value. A reload of 0 gives the shortest period, one timer count.
	 */
	public static final int MIN_RELOAD = 0;
	protected static final String CLOCKFREQ = "clockFreq";
	/**
	 * Cache of the last frequency computed by getClockFrequency. Some branches of that method
	 * leave it untouched, and then the previous value is returned.
	 */
	private Long clockFreqe = null;
	private ITokenKey reloadValKey, pinEnableKey, requestedPeriodKey;
	public ITokenKey timerstartKey, tickerFactorKey;
	private ITokenKey timerPeriodKey;
	private ITokenKey minPeriodKey, maxPeriodKey, actualPeriodKey, prKey, externalFreqKey;
	public ITokenKey inputModeKey;
	private ITokenKey clockFreqKey;
	protected KeyHelper keyHelper; 
	/**
	 * Clock intermodule link whose clock source name is set from the TCS option in reloaded and in
	 * getClockFrequency.
	 */
	private final ClockIntermodule clockSource = new ClockIntermodule(this);
	private final TMR2BackwardCompatibilty backwardCompatibilty = new TMR2BackwardCompatibilty();
	/**
	 * Maps a clock source or reset source option name to the module that must be loaded to drive
	 * it. validate uses it to raise either a warning or a uses notification.
	 */
	HashMap<String, String> optionsModuleMap = new HashMap<String, String>();
	TMR2Publisher timerPublisher = new TMR2Publisher(this);
	/**
	 * TMODE option names grouped by the mode label each option carries. createCustomKeys fills the
	 * three lists, and the mode handlers read element 0 as the default for each mode.
	 */
	private final ArrayList<String>rollOverPulseModeOptions = new ArrayList<String>();
	private final ArrayList<String>oneShotModeOptions = new ArrayList<String>();
	private final ArrayList<String>monostableModeOptions = new ArrayList<String>();
	private String setPeriodValue;
	private final GenericPublisher genPublisher = new GenericPublisher(this);
    /**
     * Holds the frequency string that computeTimerPeriod publishes on the
     * TIMER<instance>/TIMER_FEQ topic.
     */
    private final StringProperty freqProperty = new SimpleStringProperty();
    /**
     * Inner publisher that exposes request setters for this timer's keys and supplies extra
     * notifications to validate.
     */
    private final TIMERConfigurationPublisher timerConfigurationPublisher = new TIMERConfigurationPublisher(this);

    /**
     * Registers a custom key by name and returns it. A default is added only when defaultValue is
     * non-null, and each entry of options becomes one allowed option.
     */
    private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {
    	
    	intermoduleComms.add(clockSource);
    	ITokenKey key = tokenKeys.addCustomKey(keyName);
        if (defaultValue != null) {
            tokenKeys.addCustomDefaultOptionKey(keyName, defaultValue);
        }

        if (options != null) {
            for (String option : options) {
                tokenKeys.addCustomOptionKey(keyName, option);
            }
        }
        return key;
    }

    /**
     * Builds every custom key, reads TMODE's options into the per-mode lists and creates one
     * selector key for each non-empty mode. It then fills optionsModuleMap and publishes topics.
     * Handlers such as handle_hltmode and handle_default_modes read these lists, so this method
     * must run before they do.
     */
    @Override
    protected void createCustomKeys() {
    	
    	 // These lookups cast the results of Optional-style get calls, so the project must already
    	 // provide a system manager, a pin service and a device.
    	 systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
    	 pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
    	 DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
         keyHelper = new KeyHelper(getTokenManager());
         clockFreqKey = createCustomKey(CLOCKFREQ, null,null);
         pinEnableKey = createCustomKey("pinEnable", Arrays.asList(BaseViewer.DISABLED,BaseViewer.ENABLED), null);
         timerstartKey = createCustomKey("timerstart", Arrays.asList(BaseViewer.DISABLED,BaseViewer.ENABLED), BaseViewer.ENABLED);
         // When the device name contains either substring, hltMode gets only two choices:
         // Monostable is left out.
         if(device.getName().contains("1612")||device.getName().contains("1613")) {
            urlModuleHltModeKey = createCustomKey("hltMode", Arrays.asList("Roll over pulse","One shot"), "Roll over pulse");
     	}
     	else {
     		urlModuleHltModeKey = createCustomKey("hltMode", Arrays.asList("Roll over pulse","One shot","Monostable"), "Roll over pulse");
     	}
         // The ticker factor defaults to 0, which makes setCallBackRate compute a callback period
         // of 0 until the user sets a factor.
         tickerFactorKey = createCustomKey("tickerFactor", null, "0");
         requestedPeriodKey = createCustomKey("timerPeriod", null, null);
         maxPeriodKey = createCustomKey("timerPeriodMax", null, null);
         minPeriodKey = createCustomKey("timerPeriodMin", null, null);
         // The reload value defaults to "255", so a fresh module starts at the longest period its
         // prescaler and postscaler allow.
         reloadValKey = createCustomKey("periodValue", null, "255");
         // This external frequency is used by getClockFrequency for any clock option it does not
         // recognise. handleClockSourceOnSet also forces it back to 32768 when SOSC is selected.
         externalFreqKey = createCustomKey("externalFrequency", null, "32768");
         timerPeriodKey = createCustomKey("TimerPeriodkey", null, null);
         actualPeriodKey = createCustomKey("timerPeriodActual", null, null);
         inputModeKey = createCustomKey("inputMode", Arrays.asList("tmrMode","periodMode"), "tmrMode");
         // These keys go straight through tokenKeys, not through createCustomKey.
         dependentModuleKey = tokenKeys.addCustomKey("TCLKSRC",null);
         dependentModuleLoadKey = tokenKeys.addCustomKey("moduleLoaded","0");
         urlTMode = tokenKeys.addCustomKey("TMODE");
         // prKey is the PR setting. setActualPeriodUsingReloadValue writes the reload value into
         // it, and handleTmrOnSet copies it back into the reload value.
         prKey = tokenKeys.getSettingKeyForAlias("PR");
         createCustomKey("CallbackFuncRate", null, null);
         // The ISR name default "ISR" is set only when the token manager already has the custom
         // key for the TMRI interrupt function.
         if(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("TMRI")) != null )
         	tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("TMRI"), "ISR");
         // Each TMODE option carries a mode label. The option's name goes into the list for its
         // label, compared without regard to case, and options with any other label are ignored.
         List<Option> options = (this.getTokenManager().getSettingKeyForAlias("THLT", "TMODE")).getSetting().getOptions();
         for (Option option : options){
          	 if (option.getMode().equalsIgnoreCase("Roll over pulse")){
          		rollOverPulseModeOptions.add(option.getName());
          		continue;
          	}
          	 else if (option.getMode().equalsIgnoreCase("One shot")){
          		oneShotModeOptions.add(option.getName());
          		continue;
          	}
          	else if (option.getMode().equalsIgnoreCase("Monostable")) {
          		monostableModeOptions.add(option.getName());
          	}
         }
         // Each per-mode selector key offers only its own mode's option names and defaults to the
         // first one, for example custOneshot to oneShotModeOptions.get(0).
         if (!monostableModeOptions.isEmpty())
         	createCustomKey("custMonostable", monostableModeOptions, monostableModeOptions.get(0));
         if (!oneShotModeOptions.isEmpty())
         	createCustomKey("custOneshot", oneShotModeOptions, oneShotModeOptions.get(0));
         if (!rollOverPulseModeOptions.isEmpty())
         	createCustomKey("custRollOver", rollOverPulseModeOptions, rollOverPulseModeOptions.get(0));
         // The controller's own topics are published before the option map and the publishers are
         // set up. This lets subscribers find the ITMR2 keys from the start.
         publishTopics();
         // Keys are raw option names as shown in TCS or TRSEL. Several spellings map to the same
         // module, for example CLC1DATA, CLC1OUT, CLC1_OUT, CLC1_out and LC1_out all map to CLC1.
         optionsModuleMap.put("AT","AT");
         optionsModuleMap.put("CLC1DATA", "CLC1");
         optionsModuleMap.put("CLC2DATA", "CLC2");
         optionsModuleMap.put("CLC3DATA", "CLC3");
         optionsModuleMap.put("CLC4DATA", "CLC4");
         optionsModuleMap.put("CLC1OUT", "CLC1");
         optionsModuleMap.put("CLC2OUT", "CLC2");
         optionsModuleMap.put("CLC3OUT", "CLC3");
         optionsModuleMap.put("CLC4OUT", "CLC4");
         optionsModuleMap.put("CLC1_OUT", "CLC1");
         optionsModuleMap.put("CLC2_OUT", "CLC2");
         optionsModuleMap.put("CLC3_OUT", "CLC3");
         optionsModuleMap.put("CLC4_OUT", "CLC4");
         optionsModuleMap.put("CLC5_OUT", "CLC5");
         optionsModuleMap.put("CLC6_OUT", "CLC6");
         optionsModuleMap.put("CLC7_OUT", "CLC7");
         optionsModuleMap.put("CLC8_OUT", "CLC8");
         optionsModuleMap.put("CLC1_out", "CLC1");
         optionsModuleMap.put("CLC2_out", "CLC2");
         optionsModuleMap.put("CLC3_out", "CLC3");
         optionsModuleMap.put("CLC4_out", "CLC4");
         optionsModuleMap.put("CLC5_out", "CLC5");
         optionsModuleMap.put("CLC6_out", "CLC6");
         optionsModuleMap.put("CLC7_out", "CLC7");
         optionsModuleMap.put("CLC8_out", "CLC8");
         optionsModuleMap.put("CLC1", "CLC1");
         optionsModuleMap.put("CLC2", "CLC2");
         optionsModuleMap.put("CLC3", "CLC3");
         optionsModuleMap.put("CLC4", "CLC4");
         optionsModuleMap.put("LC1_out", "CLC1");
         optionsModuleMap.put("LC2_out", "CLC2");
         optionsModuleMap.put("LC3_out", "CLC3");
         optionsModuleMap.put("LC4_out", "CLC4");
         optionsModuleMap.put("NCO_out", "NCO");
         optionsModuleMap.put("NCO1OUT", "NCO1");
         optionsModuleMap.put("NCO1", "NCO1");
         optionsModuleMap.put("NCO2", "NCO2");
         optionsModuleMap.put("NCO3", "NCO3");
         optionsModuleMap.put("CLKR", "CLKREF");
         optionsModuleMap.put("ZCD output", "ZCD");
         optionsModuleMap.put("ZCD_out", "ZCD");
         optionsModuleMap.put("ZCD_OUT", "ZCD");
         optionsModuleMap.put("ZCD1_Output", "ZCD");
         optionsModuleMap.put("ZCDOUT", "ZCD");
         optionsModuleMap.put("ZCD", "ZCD"); 
         // Both the lower-case and the capitalised "postscaled" spellings are listed, because
         // HashMap lookups in validate are case-sensitive.
         optionsModuleMap.put("TMR2_postscaled", "TMR2");
         optionsModuleMap.put("TMR4_postscaled", "TMR4");
         optionsModuleMap.put("TMR6_postscaled", "TMR6");
         optionsModuleMap.put("TMR8_postscaled", "TMR8");
         optionsModuleMap.put("C1OUT", "CMP1");
         optionsModuleMap.put("C2OUT", "CMP2");
         optionsModuleMap.put("C1_OUT_SYNC", "CMP1");
         optionsModuleMap.put("C2_OUT_SYNC", "CMP2");
         optionsModuleMap.put("C3_OUT_SYNC", "CMP3");
         optionsModuleMap.put("C4_OUT_SYNC", "CMP4");
         optionsModuleMap.put("sync_C1OUT", "CMP1");
         optionsModuleMap.put("sync_C2OUT", "CMP2");
         optionsModuleMap.put("sync_C3OUT", "CMP3");
         optionsModuleMap.put("sync_C4OUT", "CMP4");
         optionsModuleMap.put("CMP1OUT", "CMP1");
         optionsModuleMap.put("CMP2OUT", "CMP2");
         optionsModuleMap.put("CMP3OUT", "CMP3");
         optionsModuleMap.put("CMP4OUT", "CMP4");
         optionsModuleMap.put("CMP5OUT", "CMP5");
         optionsModuleMap.put("CCP1_OUT", "CCP1");
         optionsModuleMap.put("CCP2_OUT", "CCP2");
         optionsModuleMap.put("CCP3_OUT", "CCP3");
         optionsModuleMap.put("CCP4_OUT", "CCP4");
         optionsModuleMap.put("CCP5_OUT", "CCP5");
         optionsModuleMap.put("CCP1OUT", "CCP1");
         optionsModuleMap.put("CCP2OUT", "CCP2");
         optionsModuleMap.put("CCP3OUT", "CCP3");
         optionsModuleMap.put("CCP4OUT", "CCP4");
         optionsModuleMap.put("CCP5OUT", "CCP5");
         optionsModuleMap.put("TMR2_Postscaled", "TMR2"); 
         optionsModuleMap.put("TMR4_Postscaled", "TMR4");
         optionsModuleMap.put("TMR6_Postscaled", "TMR6");        
         optionsModuleMap.put("PWM3OUT", "PWM3");
         optionsModuleMap.put("PWM4OUT", "PWM4");
         optionsModuleMap.put("PWM5OUT", "PWM5");
         optionsModuleMap.put("PWM6OUT", "PWM6");
         optionsModuleMap.put("PWM7OUT", "PWM7");
         optionsModuleMap.put("PWM8OUT", "PWM8");
         optionsModuleMap.put("PWM3_out", "PWM3");
         optionsModuleMap.put("PWM4_out", "PWM4");
         optionsModuleMap.put("PWM5_out", "PWM5");
         optionsModuleMap.put("PWM6_out", "PWM6");
         optionsModuleMap.put("PWM7_out", "PWM7");
         optionsModuleMap.put("PWM8_out", "PWM8");
         optionsModuleMap.put("PWM1_OUT1", "PWM1");
         optionsModuleMap.put("PWM1_OUT2", "PWM1");
         optionsModuleMap.put("PWM2_OUT1", "PWM2");
         optionsModuleMap.put("PWM2_OUT2", "PWM2");
         optionsModuleMap.put("PWM3_OUT1", "PWM3");
         optionsModuleMap.put("PWM3_OUT2", "PWM3");
         optionsModuleMap.put("PWM4_OUT1", "PWM4");
         optionsModuleMap.put("PWM4_OUT2", "PWM4");
         optionsModuleMap.put("UART1_rx_edge", "UART1");
         optionsModuleMap.put("UART1_tx_edge", "UART1");
         optionsModuleMap.put("UART2_rx_edge", "UART2");
         optionsModuleMap.put("UART2_tx_edge", "UART2");
         optionsModuleMap.put("UART3_rx_edge", "UART3");
         optionsModuleMap.put("UART3_tx_edge", "UART3");
         optionsModuleMap.put("UART4_rx_edge", "UART4");
         optionsModuleMap.put("UART4_tx_edge", "UART4");
         optionsModuleMap.put("UART5_rx_edge", "UART5");
         optionsModuleMap.put("UART5_tx_edge", "UART5");
         optionsModuleMap.put("RTCC_seconds","RTCC");
         // Finishing steps: the timer publisher's topics, the TCS default and the configuration
         // publisher's topics.
         timerPublisher.publishTopics();
         setTimerClockDefaultValue();
         timerConfigurationPublisher.publishConfigurableTopics();
     }
     
    /**
     * Set default value of Timer to -> TCS - HFINTOSC
     */
    private void setTimerClockDefaultValue() {
        // The setting is looked up twice under the same alias, once to read options and once to
        // override the default. Nothing changes if TCS is missing or has no option containing
        // HFINTOSC.
        SettingKey tcsKey = tokenKeys.getSettingKeyForAlias("TCLKCON","TCS");
        if(tcsKey != null) {
        	Setting setting = tcsKey.getSetting();
        	if(setting != null) {
                // The loop stops at the first option whose name contains HFINTOSC, so if several
                // match, the earliest one in option order becomes the default.
                Iterator<Option> oiter = setting.getOptions().iterator();
                while(oiter.hasNext()) {
                    Option option = oiter.next();
                    if(option != null && option.getName().contains("HFINTOSC")) {
                        ITokenKey iTokenKey = tokenKeys.getSettingKeyForAlias("TCLKCON", "TCS");
                        if(iTokenKey != null) {
                            tokenKeys.overrideDefault(iTokenKey, option.getName());
                            break;
                        }
                    }
                }
        	}
        }
    }
     
    /**
     * Gives other code the request interface for setting period, interrupt, clock source, reset
     * source and roll-over mode without touching the token store directly.
     */
    public TMR2Configuration getTimerConfiguration() {
        return timerConfigurationPublisher;
    }
    
    /**
     * The header name comes from the module name: a module named TMR2 yields "tmr2.h" with
     * priority 200.
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<String, Integer>();
        includeFiles.put(getModule().getName().toLowerCase() +".h", 200);
        
        return includeFiles;
    }

    /**
     * The initializer name is the upper-cased module name plus "_Initialize", for example
     * "TMR2_Initialize" at priority 200.
     */
    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<String, Integer>();
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        
        return initializers;
    }
	
	/**
	 * Builds a custom key whose options are the mode labels of a setting's options, defaulting to
	 * "Roll over pulse". It returns null when the alias is not found. A label shared by several
	 * options is added once per option.
	 */
	ITokenKey createCustomKeyFromSetting( String  keyName  , String  settingAlliasName) {
		
		SettingKey settingKey = tokenKeys.getSettingKeyForAlias(settingAlliasName);
		ITokenKey newKey = null;
		if(settingKey != null) {
			List<String> options = new ArrayList<String>();
			Setting setting = settingKey.getSetting();
			for(Option op:setting.getOptions()) {
				options.add(op.getMode());
			}
			newKey = createCustomKey(keyName, options ,"Roll over pulse");
		}
		return newKey;		
	}
	

	/**
	 * Runs when the clock intermodule writes a new system frequency into clockFreq. Every derived
	 * period is recomputed and the parameter map is republished.
	 */
	@MCCOnSetFunction(custom = CLOCKFREQ)
    public void handleSystemClockChange(ITokenKey key) {
        setAllTimePeriodValues();
        publishTMR2Params();
    }	

	/**
	 * After a project reload, the saved TCS choice selects the intermodule clock source. FOSC and
	 * FOSC/4 both map to IFOSC, and both HFINTOSC spellings map to IHFINTOSC. Any other option
	 * leaves the clock source as it was.
	 */
	@Override
	protected void reloaded() {
		super.reloaded();
		backwardCompatibilty.reloaded();
		
		if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("TCS"))) {
			String clockOption = (String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCS"));
			if (clockOption.equals("FOSC")) {
				clockSource.setClockSource("IFOSC");
			} else if (clockOption.equals("FOSC/4")) {
				clockSource.setClockSource("IFOSC");
			} else if (clockOption.equals("HFINTOSC 16Mhz")) {
				clockSource.setClockSource("IHFINTOSC");
			} else if (clockOption.equals("HFINTOSC")) {
				clockSource.setClockSource("IHFINTOSC");
			} else if (clockOption.equals("LFINTOSC")) {
				clockSource.setClockSource("ILFINTOSC");
			}
		}
		 publishTMR2Params();
	}
	
	/**
	 * Returns the timer input frequency in Hz for the current TCS option. For example, FOSC/4 with
	 * clockFreq "32000000" gives 8000000. The MFINTOSC variants use fixed values, and any unlisted
	 * option reads externalFrequency. If clockFreqKey is null, the cached clockFreqe is returned
	 * unchanged.
	 */
	private Long getClockFrequency() {
		String clockOption = (String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCS"));
        if (clockFreqKey != null) {
            if (clockOption.equals("FOSC")) {
            	clockSource.setClockSource("IFOSC");
            	clockFreqe = Long.parseLong((String) tokenStore.getValue(clockFreqKey));
			} else if (clockOption.equals("FOSC/4")) {
				clockSource.setClockSource("IFOSC");
				clockFreqe = Long.parseLong((String) tokenStore.getValue(clockFreqKey)) / 4;
			} else if (clockOption.equals("HFINTOSC 16Mhz")) {
				clockSource.setClockSource("IHFINTOSC");
				clockFreqe = Long.parseLong((String) tokenStore.getValue(clockFreqKey));
			} else if (clockOption.equals("HFINTOSC")) {
				clockSource.setClockSource("IHFINTOSC");
				if (tokenStore.hasKey(clockFreqKey))
					clockFreqe = Long.parseLong((String) tokenStore.getValue(clockFreqKey));
			} else if (clockOption.equals("LFINTOSC")) {
				clockSource.setClockSource("ILFINTOSC");
				clockFreqe = Long.parseLong((String) tokenStore.getValue(clockFreqKey));
			} else if (clockOption.equals("MFINTOSC 31.25khz") || clockOption.equals("MFINTOSC_31.25KHz")) {
				clockFreqe = 31250L;
			} else if (clockOption.equals("MFINTOSC") || clockOption.equals("MFINTOSC 500khz")
					|| clockOption.equals("MFINTOSC_500KHz")) {
				clockFreqe = 500000L;
			} else
				clockFreqe = Long.parseLong((String) tokenStore.getValue(externalFreqKey));
        }
		return clockFreqe;
	}
	
    /**
     * Ties both PPS inputs to pinEnableKey and runs the base load. It then applies default modes
     * and forces TMRON to "on", then restores the saved period before recomputing and publishing.
     * The PPS registration comes first, so the pin service knows the inputs before the base load
     * runs.
     */
    @Override protected void load() {   
    	pinManager.setPpsInputEnabled(this, "T" + instance + "IN", pinEnableKey);
    	pinManager.setPpsInputEnabled(this, "T" + instance + "CKI", pinEnableKey);
		super.load();
		publishTopics();
        handle_default_modes();
        if(tokenKeys.getSettingKeyForAlias("TMRON") != null)
			tokenStore.setValue(tokenKeys.getSettingKeyForAlias("TMRON"),"on");
        // When a previous actual period is stored, it becomes the requested period and inputMode
        // switches to periodMode. The saved period, not the default reload value, then drives the
        // reload computation.
        if(actualPeriodKey != null && tokenStore.hasKey(actualPeriodKey)&& tokenStore.hasValue(actualPeriodKey)) {
            Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
            map.put(requestedPeriodKey,
                    (String) tokenStore.getValue(actualPeriodKey));
            map.put(inputModeKey,
                    "periodMode");
            tokenStore.setValues(map);	
        }
        // The actual period is always recomputed from the reload value here, so timerPeriodActual
        // and PR match periodValue after loading.
        setActualPeriodUsingReloadValue();
        publishTMR2Params();
        timerConfigurationPublisher.refreshRequests();
    }
    
    /**
     * Registers the PPS inputs again like load, runs the base reload and the
     * backward-compatibility step, and gives externalFrequency its 32768 default if it has no
     * stored value.
     */
    @Override protected void reload() {
    	pinManager.setPpsInputEnabled(this, "T" + instance + "IN", pinEnableKey);
    	pinManager.setPpsInputEnabled(this, "T" + instance + "CKI", pinEnableKey);
    	super.reload();
    	backwardCompatibilty.reload();
    	 
    	if (tokenKeys.getCustomKeyForName("externalFrequency") != null) {
        	if (!tokenStore.hasValue(tokenKeys.getCustomKeyForName("externalFrequency")))
        		tokenStore.setValue(tokenKeys.getCustomKeyForName("externalFrequency"), "32768");
        }
        publishTopics();
	}
    
    @Override protected void unload() {
		super.unload();
    }
    
    /**
     * Each time another module is unloaded, the numeric string in moduleLoaded is incremented, for
     * example "0" becomes "1". This changes that key's value on every unload event.
     */
    @Override
	protected void moduleUnloaded(IModuleController controller) {
    	super.moduleUnloaded(controller);
		if(tokenStore.hasKey(dependentModuleLoadKey)&&tokenStore.hasValue(dependentModuleLoadKey)) {
			long l = Long.parseLong((String)tokenStore.getValue(dependentModuleLoadKey));
			tokenStore.setValue(dependentModuleLoadKey,Long.toString(l+1));
		}
	}
    
    @Override
  	protected void moduleLoaded(IModuleController controller) {
    	super.moduleLoaded(controller);
  	}
    
     /**
      * Scans loaded peripheral modules for a description name equal to moduleName, ignoring case.
      * A null name never matches, because equalsIgnoreCase(null) is false, so the result is false.
      */
     boolean isModuleLoaded(String moduleName)
  	{
  		Iterator<IModule> loadedModules = ServiceFactory.getModuleService().getLoadedModules().iterator();	
  		while (loadedModules.hasNext()) {
  			IModule usedModule = loadedModules.next();
  			if (usedModule instanceof PeripheralModule)
  			{
  				String modName = ((PeripheralModule)usedModule).getModuleDescription().getName();
  				if (modName.equalsIgnoreCase(moduleName))
  				{
  					return true;
  				}
  			}
  			
  		}
  		return false;
  	}
    
    /**
     * For each mode label that TMODE offers, the matching per-mode selector is reset to the first
     * option of that mode. Labels are matched with contains here, while createCustomKeys used
     * equalsIgnoreCase.
     */
    public void handle_default_modes(){
    	
    	SettingKey settingKey = tokenKeys.getSettingKeyForAlias("TMODE");
        List<Option> options = settingKey.getSetting().getOptions();
    	for(Option option: options ){
    		String optionName = option.getMode();
    		if(optionName.contains("Roll over pulse"))
    			tokenStore.setValue(tokenKeys.getCustomKeyForName("custRollOver"), rollOverPulseModeOptions.get(0));
    		
    		if(optionName.contains("One shot"))
    			tokenStore.setValue(tokenKeys.getCustomKeyForName("custOneshot"), oneShotModeOptions.get(0));
    		
    		if(optionName.contains("Monostable"))
    			tokenStore.setValue(tokenKeys.getCustomKeyForName("custMonostable"), monostableModeOptions.get(0));  		
    	}
    }

    /**
     * These getters return the same keys that getPublishedData hands to subscribers for the
     * ITMR2PRx, ITMR2PSx, ITMR2mode, ITMR2CSx and ITMRI topics.
     */
    public ITokenKey getTMR2PRxKey() {
          return getTokenManager().getSettingKeyForAlias("PR");
    }
    
    public ITokenKey getTMR2PSxKey(){
        return getTokenManager().getSettingKeyForAlias("TCKPS");
    }
    
    public ITokenKey getTMR2modeKey(){
         return getTokenManager().getCustomKeyForName("inputMode");
    }
    
    public ITokenKey getTMR2CSxKey(){
         return getTokenManager().getSettingKeyForAlias("TCS");
    }
    
    public ITokenKey getTMRInterruptKey() {
        return getTokenManager().getSettingKeyForAlias("TMRI", "enable");
    }
  
    /**
     * Period in seconds for a reload value: prescaler times postscaler divided by clock, times
     * (reload + 1). For example, 1:4, 1:1 and 8000000 Hz give 5e-7 s per count: reload 255 gives
     * "0.000128" and reload 0 gives "0.0000005". The result is "0" when there is no clock.
     */
    private String computeTimerPeriodLimits(int reloadValue) {
    	String returnValue = "0";    	
		int reloadValueToUse = reloadValue;
		// Ratio strings such as "1:16" lose their "1:" prefix and parse to 16. A value in another
		// form would throw NumberFormatException.
		double prescaler = Integer.parseInt(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCKPS"))).replace("1:", ""));
		double postscaler = Integer.parseInt(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TOUTPS"))).replace("1:", ""));
		Long clock =    this.getClockFrequency();
		if(clock!=null) {
			double timerPeriod = (prescaler * postscaler) / clock;
			double period = timerPeriod * ( reloadValueToUse + 1);
			// Rounded to nine decimals with Locale.ROOT so the dot separator always parses in
			// BigDecimal. Periods under half a nanosecond therefore come out as "0".
			BigDecimal periodNum = new BigDecimal(String.format(Locale.ROOT, "%.9f", period));
			returnValue = periodNum.stripTrailingZeros().toPlainString();
    	}
		return returnValue;
    }
    
    /**
     * Same formula as computeTimerPeriodLimits, with a side effect: the frequency 1/period is
     * published on TIMER<instance>/TIMER_FEQ and stored in timerPeriodKey. For example, a period
     * of 0.000128 s stores "7812.5". Without a clock, "0" is returned and nothing is published or
     * stored.
     */
    private String computeTimerPeriod(int reloadValue) {
    	String returnValue = "0";
    	String returnValueinHz = "-";
    	double timerPeriod;
    	double period;
    	HashMap <String, Double> timPeriodMap = new HashMap <String, Double>();
		int reloadValueToUse = reloadValue;
		double prescaler = Integer.parseInt(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCKPS"))).replace("1:", ""));
		double postscaler = Integer.parseInt(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TOUTPS"))).replace("1:", ""));

		Long clock = this.getClockFrequency();
		if(clock!=null) {
			timerPeriod = (prescaler * postscaler) / clock;
			period = timerPeriod * ( reloadValueToUse + 1);
			returnValueinHz = Double.toString(1/period);
			freqProperty.setValue(returnValueinHz);
	    	genPublisher.publish("TIMER" + instance + "/TIMER_FEQ", freqProperty);
	    	tokenStore.setValue(timerPeriodKey, returnValueinHz);
			BigDecimal periodNum = new BigDecimal(String.format(Locale.ROOT, "%.9f", period));
			returnValue = periodNum.stripTrailingZeros().toPlainString();
			// Removes a trailing run of zeros after the dot if any is left, so a whole number of
			// seconds reads without decimals.
			returnValue = returnValue.replaceAll("\\.0+$", "");
    	}
		return returnValue;
    }

    /**
     * Callback period: the timer period for the reload value multiplied by the ticker factor. For
     * example, 0.0001 s per overflow with factor 100 gives "0.01".
     */
    private String computeTickerPeriod(long reloadValue , long tickerValue) {
    	String returnValue = "0";
		long reloadValueToUse = reloadValue;
		double prescaler = Integer.parseInt(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCKPS"))).replace("1:", ""));
		double postscaler = Integer.parseInt(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TOUTPS"))).replace("1:", ""));
		Long clock = this.getClockFrequency();
		if(clock!=null) {
			double timerPeriod = (prescaler * postscaler) / clock;
			double period = timerPeriod * ( reloadValueToUse + 1) * tickerValue;
			BigDecimal periodNum = new BigDecimal(String.format(Locale.ROOT, "%.9f", period));
			returnValue = periodNum.stripTrailingZeros().toPlainString();
    	}
		return returnValue;
    }
    
    
    /**
     * When custMonostable changes and hltMode is "Monostable", the chosen option is copied into
     * TMODE. For any other hltMode the choice is only remembered. The method returns true in every
     * case, including when either key has no value.
     */
    @MCCOnSetFunction(custom = "custMonostable")
    public boolean handle_hltMonomode(ITokenKey key) {
         if (!tokenStore.hasValue(tokenKeys.getCustomKeyForName("hltMode"))){
         	return true;
         }
         if(!tokenStore.hasValue(tokenKeys.getCustomKeyForName("custMonostable"))){
         	return true;
         }
         String mode = (String)tokenStore.getValue(key);
         String customMode =  (String)tokenStore.getValue(tokenKeys.getCustomKeyForName("hltMode"));
       	 if(customMode.equals("Monostable")){
       		tokenStore.setValue(tokenKeys.getSettingKeyForAlias("TMODE"), mode);
       	 }
         return true;
    }
    
    /**
     * Same pattern as handle_hltMonomode for "One shot": custOneshot is pushed into TMODE only
     * while hltMode is "One shot".
     */
    @MCCOnSetFunction(custom = "custOneshot")
    public boolean handle_hltOneShotmode(ITokenKey key) {
         if (!tokenStore.hasValue(tokenKeys.getCustomKeyForName("hltMode"))){
         	return true;
         }
         if(!tokenStore.hasValue(tokenKeys.getCustomKeyForName("custOneshot"))){
         	return true;
         }
         String mode = (String)tokenStore.getValue(key);
         String customMode =  (String)tokenStore.getValue(tokenKeys.getCustomKeyForName("hltMode"));
       	 if(customMode.equals("One shot")){
       		tokenStore.setValue(tokenKeys.getSettingKeyForAlias("TMODE"), mode);
       	 }
         return true;
    }
    
    /**
     * Same pattern for "Roll over pulse": custRollOver is pushed into TMODE only while hltMode is
     * "Roll over pulse".
     */
    @MCCOnSetFunction(custom = "custRollOver")
    public boolean handle_hltRollOvermode(ITokenKey key) {
         if (!tokenStore.hasValue(tokenKeys.getCustomKeyForName("hltMode"))){
         	return true;
         }
         if(!tokenStore.hasValue(tokenKeys.getCustomKeyForName("custRollOver"))){
         	return true;
         }
         String mode = (String)tokenStore.getValue(key);
         String customMode =  (String)tokenStore.getValue(tokenKeys.getCustomKeyForName("hltMode"));
       	 if(customMode.equals("Roll over pulse")){
       		tokenStore.setValue(tokenKeys.getSettingKeyForAlias("TMODE"), mode);
       	 }
         return true;
    }
    
    /**
     * Keeps hltMode and the per-mode selectors in step when TMODE is set directly. If the new
     * option's mode label differs from hltMode, hltMode is changed and handle_hltmode takes over.
     * Otherwise the option is recorded in that mode's selector key. Pin enabling is re-evaluated
     * first, because txinPinControl reads TMODE.
     */
    @MCCOnSetFunction(settingAlias = "TMODE")
    public boolean handle_hltregmode(ITokenKey key) {
         if (!tokenStore.hasValue(key)){
         	return true;
         }
         if(!tokenStore.hasValue(tokenKeys.getCustomKeyForName("hltMode"))){
         	return true;
         }
         
         String mode = (String)tokenStore.getValue(key);
         // This assumes the stored TMODE value names an existing option, because getMode is called
         // on the lookup result.
         String optionMode = (tokenKeys.getSettingKeyForAlias("TMODE").getSetting().getOptionByName(mode)).getMode();
         String customMode =  (String)tokenStore.getValue(tokenKeys.getCustomKeyForName("hltMode"));
         txinPinControl();
         if(!optionMode.equalsIgnoreCase(customMode)){
        	tokenStore.setValue(tokenKeys.getCustomKeyForName("hltMode"), optionMode); 
         }
         else {
        	 
        	 switch (customMode) {
        	 case ("Roll over pulse"): 
        		 tokenStore.setValue(tokenKeys.getCustomKeyForName("custRollOver"), mode);
        		 break;
        	 case ("One shot"):
        		tokenStore.setValue(tokenKeys.getCustomKeyForName("custOneshot"), mode);
        		break;
        	 case ("Monostable"):
        		tokenStore.setValue(tokenKeys.getCustomKeyForName("custMonostable"), mode);
        		break;
         }
         }
         return true;
    }
    
    /**
     * Runs when the user picks a mode. If TMODE already holds an option of that mode, the option
     * is recorded in the mode's selector. Otherwise both the selector and TMODE are reset to the
     * mode's first option. For example, switching from a roll-over option to "One shot" sets TMODE
     * to oneShotModeOptions.get(0).
     */
    @MCCOnSetFunction(custom = "hltMode")
    public boolean handle_hltmode(ITokenKey key) {
    	
         if (!tokenStore.hasValue(key)){
         	return true;
         }
         if(!tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("TMODE"))){
         	return true;
         }
         
         String customMode =  (String)tokenStore.getValue(key);
         String storeValue = (String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMODE"));
         String optionMode = (tokenKeys.getSettingKeyForAlias("TMODE").getSetting().getOptionByName(storeValue)).getMode();
         
         switch (customMode) {
          case ("Roll over pulse"): 
        	  if(optionMode.equalsIgnoreCase(customMode)) {
        		  tokenStore.setValue(tokenKeys.getCustomKeyForName("custRollOver"), storeValue);
        	  }
        	  else {
        		  // The selector is written before TMODE, so when TMODE's handler checks labels
        		  // the roll-over selector already holds the new default.
        		  tokenStore.setValue(tokenKeys.getCustomKeyForName("custRollOver"), rollOverPulseModeOptions.get(0));
        		  tokenStore.setValue(tokenKeys.getSettingKeyForAlias("TMODE"), rollOverPulseModeOptions.get(0));
        	  }
        	  break;
         case ("One shot"):
        	 if(optionMode.equalsIgnoreCase(customMode)){
        		 tokenStore.setValue(tokenKeys.getCustomKeyForName("custOneshot"), storeValue);
        	 }
        	 else {
        		 tokenStore.setValue(tokenKeys.getCustomKeyForName("custOneshot"), oneShotModeOptions.get(0));
        		 tokenStore.setValue(tokenKeys.getSettingKeyForAlias("TMODE"), oneShotModeOptions.get(0));
        	 }
       		break;
         case ("Monostable"):
        	if(optionMode.equalsIgnoreCase(customMode)){
        		tokenStore.setValue(tokenKeys.getCustomKeyForName("custMonostable"),storeValue );
        	}
        	else {
        		// This branch writes TMODE first and then the selector. Both end up holding
        		// monostableModeOptions.get(0).
        		tokenStore.setValue(tokenKeys.getSettingKeyForAlias("TMODE"), monostableModeOptions.get(0));
        		tokenStore.setValue(tokenKeys.getCustomKeyForName("custMonostable"), monostableModeOptions.get(0));
        	}
       		break;
        }
    	
         return true;
    }

    /**
     * Writes both period limits in one setValues call, from reload 0 and reload 255. With 1:4, 1:1
     * and 8 MHz that gives "0.0000005" and "0.000128". The result is whatever setValues returns.
     */
    boolean setMinAndMaxTimerPeriod() {
        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
        map.put(tokenKeys.getCustomKeyForName("timerPeriodMin"), computeTimerPeriodLimits(MIN_RELOAD));
        map.put(tokenKeys.getCustomKeyForName("timerPeriodMax"), computeTimerPeriodLimits(MAX_RELOAD));
        return tokenStore.setValues(map);
    }

    /**
     * Only acts once the module status is LOADED. TMRON "on", in any case, sets timerstart to
     * "enabled", and any other value sets it to "disabled".
     */
    @MCCOnSetFunction(settingAlias = "TMRON")
    public boolean handleTimerEnableOnSet(ITokenKey key) {
    	if (!getStatus().equals(AModuleController.Status.LOADED)) {
			return true;
    	}
    	if(((String) tokenStore.getValue(key)).equalsIgnoreCase("on")) {
    		return tokenStore.setValue(timerstartKey, "enabled");
    	}
    	return tokenStore.setValue(timerstartKey, "disabled");
    } 
    
    /**
     * A prescaler change changes every period, so all derived values are recomputed and then
     * republished.
     */
    @MCCOnSetFunction(registerAlias = "TCON", settingAlias = "TCKPS")
    public boolean handleClockPreScaleOnSet(ITokenKey clockSourceKey) {
    	boolean retValue = setAllTimePeriodValues();
    	publishTMR2Params();
        return retValue;
    } 
    
    /**
     * A postscaler change recomputes the derived values but, unlike the prescaler handler, does
     * not republish the parameter map.
     */
    @MCCOnSetFunction(registerAlias = "TCON", settingAlias = "TOUTPS")
    public boolean handleClockPostScaleOnSet(ITokenKey clockSourceKey) {
        return setAllTimePeriodValues();
    } 
    
    
    /**
     * Selecting SOSC resets externalFrequency to 32768 before the periods are recomputed, so
     * getClockFrequency's fallback branch reads that value. Pin enabling is re-evaluated because
     * it depends on TCS.
     */
    @MCCOnSetFunction(registerAlias = "TCLKCON", settingAlias = "TCS")
    public boolean handleClockSourceOnSet(ITokenKey clockSourceKey) {
    	if(((String) tokenStore.getValue(clockSourceKey)).equalsIgnoreCase("SOSC"))
    	  tokenStore.setValue(externalFreqKey,"32768");
    	
    	txinPinControl();
        boolean retValue = setAllTimePeriodValues();
        publishTMR2Params();
        return retValue;
    } 
    
    @MCCOnSetFunction(custom = "externalFrequency")
    public boolean handleExternalFreqOnSet(ITokenKey clockSourceKey) {
        return setAllTimePeriodValues();
    }
    
    /**
     * The callback rate is recomputed only if the actual period and PR were updated from the new
     * reload value. A rejected reload makes the handler return false.
     */
    @MCCOnSetFunction(custom = "periodValue")
    public boolean handleReloadValueOnSet(ITokenKey reloadValueKey) {
		return setActualPeriodUsingReloadValue() ? setCallBackRate(): false;
    }
    
    /**
     * A reset source change can switch the T<instance>IN or CKIPPS pin on or off, so only pin
     * enabling is re-evaluated here.
     */
    @MCCOnSetFunction(settingAlias = "TRSEL")
    public boolean handleResetSourceOnSet(ITokenKey key) {    
    	txinPinControl();
    	return false;
    } 
    
    /**
     * Turns pinEnableKey on or off. It is disabled when TCS names neither CKIPPS nor T<instance>IN
     * and TMODE is exactly "Software control", or when neither TCS nor TRSEL names either pin;
     * otherwise it is enabled. For example, with instance 2 and TCS "T2CKIPPS" the pin is enabled.
     * Nothing happens unless both TRSEL and TCS have values.
     */
    private void txinPinControl() 
    {
         if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("TRSEL")) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("TCS"))) {
    		if(!((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCS"))).contains("CKIPPS") && !((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCS"))).contains("T" + instance + "IN") && ((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMODE"))).contentEquals("Software control"))
    			tokenStore.setValue(pinEnableKey, "disabled");
    		else if(!((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCS"))).contains("CKIPPS") && !((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TRSEL"))).contains("T" + instance + "IN")&& !((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCS"))).contains("CKIPPS") && !((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TRSEL"))).contains("T" + instance + "IN") && !((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCS"))).contains("T" + instance + "IN") && !((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TRSEL"))).contains("CKIPPS")) 
    				tokenStore.setValue(pinEnableKey, "disabled");
    		else
    			 tokenStore.setValue(pinEnableKey, "enabled");
    	}
    }
    
    /**
     * Inverse of the period formula: round(period * clock / (prescaler * postscaler)) - 1, capped
     * at 255. With 1:4, 1:1 and 8 MHz, 0.0001 s gives 200 - 1 = 199, and 0.001 s gives 1999,
     * capped to 255. Very short periods can give -1, which the caller raises to 0.
     */
    private int computeTimerReloadValueFromPeriod(double desiredPeriod) 
    {
		double prescaler = Integer.parseInt(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCKPS"))).replace("1:", ""));
		double postscaler = Integer.parseInt(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TOUTPS"))).replace("1:", ""));

                double timerClock = getClockFrequency();
		timerClock =  timerClock / (prescaler * postscaler);
		int reloadValue = (int) Math.round(desiredPeriod * timerClock);
		--reloadValue;
		if (reloadValue >= MAX_RELOAD)
		{
			reloadValue = MAX_RELOAD;
		}
		return reloadValue;
	}

    /**
     * A newly requested period is turned into a reload value and an actual period, then the
     * parameters are republished.
     */
    @MCCOnSetFunction(custom = "timerPeriod")
    public boolean handleTimerPeriodOnSet(ITokenKey Key) {
    	boolean retValue = setActualPeriodUsingRequestedPeriod();
    	publishTMR2Params();
    	return retValue;
    }
    
    /**
     * Converts the requested period into a reload value clamped to 0..255 and recomputes the
     * period that value really gives. Both are stored in one setValues call. For example, 0.0001 s
     * gives reload 199 and actual "0.0001". The method returns true without change when no request
     * is stored.
     */
    private boolean setActualPeriodUsingRequestedPeriod() {
    	if(tokenStore.hasKey(requestedPeriodKey)&&tokenStore.hasValue(requestedPeriodKey)) {
			String requestedPeriod = (String)tokenStore.getValue(requestedPeriodKey);
			// A stored null also counts as no request and is not treated as a failure.
			if (requestedPeriod == null) {
				return true;
			}		
	        double desiredPeriod = Double.parseDouble(requestedPeriod);
		    int reloadValue = computeTimerReloadValueFromPeriod(desiredPeriod);
		    if (reloadValue < MIN_RELOAD) {
		    	reloadValue = MIN_RELOAD;
		    }
		    if (reloadValue > MAX_RELOAD) {
		    	  reloadValue = MAX_RELOAD;
		    }
		    String ActualValue = computeTimerPeriod(reloadValue);
		    Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
		    map.put(reloadValKey, Integer.toString(reloadValue));
		    map.put(tokenKeys.getCustomKeyForName("timerPeriodActual"), ActualValue);
	        return tokenStore.setValues(map);
    	}
    	return true;
    }
    
    /**
     * Changing the ticker factor only changes the callback period, not the timer period itself.
     */
    @MCCOnSetFunction(custom = "tickerFactor")
    public boolean handleCallBackRateOnSet(ITokenKey reloadValueKey) {
        return setCallBackRate(); 
    }
    
    /**
     * Turning the interrupt on makes setCallBackRate compute a callback period. With the interrupt
     * off it does nothing and returns true.
     */
    @MCCOnSetFunction(registerAlias = "TMRI", settingAlias = "enable")
    public boolean handleEnableTimerISROnSet(ITokenKey key) {
        return setCallBackRate();
    }
    
    /**
     * A direct PR edit is copied into the reload value, then the parameters are republished.
     */
    @MCCOnSetFunction(settingAlias = "PR")
    public boolean handleTmrOnSet(ITokenKey key) {
    	boolean retValue = setReloadValueFromRegisters();
    	publishTMR2Params();
        return retValue;
    }

    /**
     * Recomputes the limits, then the actual period from either the reload value (tmrMode) or the
     * requested period (periodMode), then the callback rate. It returns false if any step fails,
     * if inputMode is null or unknown, or if an exception is thrown, for example on a non-numeric
     * stored string.
     */
    boolean setAllTimePeriodValues() { 	
    	
    	try {
    	    if (!setMinAndMaxTimerPeriod()) {
    	    	return false;
    	    }

    	    String inputMode = (String)tokenStore.getValue(inputModeKey);
    	    boolean retValue1 = false, retValue2 = false;
    	    if (inputMode == null) {
				BaseLoggingService.Log.Info(this, "Input mode is unknow");
    	    	return false;
    	    }
    	    if (inputMode.equalsIgnoreCase("tmrMode")) {
    			retValue1 = setActualPeriodUsingReloadValue();
    	    } else if (inputMode.equalsIgnoreCase("periodMode")) {
    			retValue2 = setActualPeriodUsingRequestedPeriod();
    	    }
    	    // only one of the two modes is evaluated, so fail only when neither succeeded
    	    if (retValue1 == false && retValue2 == false) {
				BaseLoggingService.Log.Info(this, "Invalid Input mode");
    	    	return false;	
    	    }    	    
    	    if(!setCallBackRate()) {
    	    	return false;
    	    }
        } catch (Exception e) {
        	return false;
        }
          return true;
    }
    
    
    /**
     * Copies PR into the reload value, rejecting values above 255. inputMode becomes tmrMode only
     * when PR differs from the stored reload value, or when there is none. PR writes that simply
     * echo the current reload value therefore keep periodMode, while a real edit makes the reload
     * value govern.
     */
    private boolean setReloadValueFromRegisters() {
    	String tmrValue = (String) tokenStore.getValue(prKey);
    	BigInteger tmrInt = new BigInteger(tmrValue);
    	if(tmrInt.compareTo(new BigInteger("255")) > 0) {
        	return false;
    	}
    	BigInteger reloadValue = new BigInteger((String) tokenStore.getValue(prKey));
        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
    	map.put(reloadValKey, reloadValue.toString());
    	
    	if(tokenStore.hasKey(reloadValKey) && tokenStore.hasValue(reloadValKey)) {
    		BigInteger reloadValInteger = new BigInteger((String) tokenStore.getValue(reloadValKey));
    		if(reloadValInteger.compareTo(reloadValue) != 0)
    			map.put(inputModeKey, "tmrMode");
    	}
    	else 
    		map.put(inputModeKey, "tmrMode");  		
    	return tokenStore.setValues(map);
    }
    
    boolean setActualPeriodUsingReloadValue() {
    	
    	if(tokenStore.hasKey(reloadValKey) && tokenStore.hasValue(reloadValKey)) {
    	  int reloadValue = Integer.parseInt((String) tokenStore.getValue(reloadValKey));

    	  if(reloadValue < 0 || reloadValue > MAX_RELOAD) {
    		return false;
    	  }
    	  String periodValue = computeTimerPeriod(reloadValue);
          Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
          // Masking with 0xFF changes nothing here, because the value was already checked to be
          // within 0..255.
          map.put(prKey, Integer.toString(reloadValue & 0xFF));
          map.put(tokenKeys.getCustomKeyForName("timerPeriodActual"), periodValue);  
    	  return tokenStore.setValues(map);
    	}
    	// Having no reload value is not an error, so the caller goes on to the callback rate.
    	return true;
    }

    /**
     * Syncs PR, timerPeriod and timerPeriodActual to the period computed from the reload value.
     * All three are written when either stored period is missing or both differ from it. Only PR
     * is written when just the requested one differs. Nothing is written when the requested period
     * already matches.
     */
    boolean setReloadValue() {
    int reloadValue = Integer.parseInt((String) tokenStore.getValue(reloadValKey));

    if (reloadValue < 0 || reloadValue > MAX_RELOAD) {
        return false;
    }

    String currentPeriodValue = null;
    String currentActualPeriodValue = null;
	String periodValue = computeTimerPeriod(reloadValue);    
    if(tokenStore.hasValue(tokenKeys.getCustomKeyForName("timerPeriod"))) {
        currentPeriodValue = (String)tokenStore.getValue(tokenKeys.getCustomKeyForName("timerPeriod")) ;
    }
		
    if(tokenStore.hasValue(tokenKeys.getCustomKeyForName("timerPeriodActual"))) {
	    currentActualPeriodValue = (String)tokenStore.getValue(tokenKeys.getCustomKeyForName("timerPeriodActual")) ;
    }

    Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();

    // By Java precedence this reads: either value null, or (requested differs and actual differs).
    if (currentPeriodValue == null || currentActualPeriodValue == null ||
            (!currentPeriodValue.equals(periodValue)) &&
        (!currentActualPeriodValue.equals(periodValue))) {           
        map.put(prKey, Integer.toString(reloadValue & 0xFF));
        map.put(tokenKeys.getCustomKeyForName("timerPeriod"), periodValue);
        map.put(tokenKeys.getCustomKeyForName("timerPeriodActual"), periodValue);
    } else if (!currentPeriodValue.equals(periodValue) && currentActualPeriodValue.equals(periodValue)) {    	
        map.put(prKey, Integer.toString(reloadValue & 0xFF));
    }

    return tokenStore.setValues(map);
    }

    /**
     * Only with the TMRI interrupt enabled, CallbackFuncRate is set to the timer period times the
     * ticker factor. A factor outside 0..65535 leaves the rate untouched and still returns true;
     * validate reports that case separately.
     */
    boolean setCallBackRate() {
    	if(((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRI","enable"))).equalsIgnoreCase(BaseViewer.ENABLED)) {
			long reloadValue = Long.parseLong((String) tokenStore.getValue(reloadValKey));
			BigDecimal tickerFactorNum = new BigDecimal((String) tokenStore.getValue(tickerFactorKey));
			if(tickerFactorNum.compareTo(new BigDecimal(0xFFFF))>0 || tickerFactorNum.compareTo(new BigDecimal(0))<0 ) {
				return true;
							
			}
			long tickerFactor = tickerFactorNum.longValue();
			return tokenStore.setValue(tokenKeys.getCustomKeyForName("CallbackFuncRate"),computeTickerPeriod(reloadValue, tickerFactor));
			
    	}
    	
    	return true;
    }
    
    /**
     * Builds one TMR2Generator with the module, template version, initializer name and template
     * items: ticker, start flag, interrupt names and register lists. Device names containing the
     * listed substrings also get vectored-interrupt, priority, IRQ-name and IVT base-address
     * items, read from the interrupt manager.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();

        TMR2Generator generatable = new TMR2Generator();
        KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager());
        
        generatable.setModule(this.getModule());
        generatable.addMetaData();

        PeripheralModuleDescription tmrDescription = (PeripheralModuleDescription) ((PeripheralModule) this.getModule()).getModuleDescription();
        String version = tmrDescription.getVersion();
        generatable.setTemplateVersion(version);
        
        StringBuilder sbInit = new StringBuilder();
        sbInit.append(this.getModule().getName().toUpperCase()).append("_Initialize");
        generatable.addInitializers(new String[] {sbInit.toString()});
        
        generatable.addItem("instanceNumber", instance);
        String tickerFact = keyHelper.getStringValueForKey("CUST", "tickerFactor");
        generatable.addItem("tickerFactor", tickerFact);
        String tmronVal = keyHelper.getStringValueForKey("SET", "TMRON");
        // The template gets a boolean rather than the raw text: true only when TMRON reads "on",
        // ignoring case.
        generatable.addItem("timerstart", "on".equalsIgnoreCase(tmronVal));
        String useIntr = keyHelper.getStringValueForKey("INTR", "TMRI");
        generatable.addItem("useInterrupt", "enabled".equalsIgnoreCase(useIntr));
        generatable.addItem("usesInterruptTMRI", "enabled".equalsIgnoreCase(useIntr));
        generatable.addItem("interruptFunctionName", "ISR");
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        boolean isVectoredInterrupt = false;
        if(device.getName().contains("K42") || device.getName().contains("K83") || device.getName().contains("Q43") || device.getName().contains("Q83") || device.getName().contains("Q84") || device.getName().contains("Q40") || device.getName().contains("Q41")) {
        	isVectoredInterrupt = "enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST", "MULTI_VECTOR_ENABLE"));
        	generatable.addItem("isVectoredInterruptEnabled", isVectoredInterrupt);
        	Interrupt interrupt = keyHelper.getInterruptRegister("TMRI");
            SettingKey settingKeyForAlias = this.getTokenManager().getSettingKeyForAlias(interrupt.getAlias(), "priority");
            String value = (String) tokenStore.getValue(settingKeyForAlias);
            // The priority counts as high when the stored value is "enabled" or "1".
            generatable.addItem("highPriorityInterrupt","enabled".equalsIgnoreCase(value) || "1".equals(value));
            if (interrupt.getHandler_name() != null)
            generatable.addItem("interruptIRQName",interrupt.getHandler_name().replaceAll("_", ""));
            String baseAddress = interruptKeyHelper.getStringValueForKey("CUST", "BASE_ADDRESS");
            if(!baseAddress.isEmpty())
            	generatable.addItem("IVTBaseAddress", baseAddress);
        }

        // Outside the listed device families this item keeps its initial value false.
        generatable.addItem("isVectoredInterruptEnabled", isVectoredInterrupt);
        Interrupt reg = keyHelper.getInterruptRegister("TMRI");
        generatable.addItem("interruptFlagName",reg.getFlag());
        generatable.addItem("interruptEnableBitName",reg.getEnable());
        StringBuilder sb = new StringBuilder();
        
        ITokenKey key = this.getTokenManager().getSettingKeyForAlias("TMRON");

        if (key != null) {
        // The start statement is built from the instance and the TMRON key's name: instance 2 with
        // a key named X gives "T2CONbits.X". It is added only when TMRON exists.
        sb.append("T").append(instance).append("CONbits.").append(key.getName());

        generatable.addItem("startTimer",sb.toString());
        }
        
        // Initial register contents are grouped into the TCLKCON, THLT, TRST, TPR and TTMR
        // registers, with TCON emitted separately as tmrConReg.
        generatable.addItem("initRegisters",keyHelper.getKeyDataRegisterList(new String[]{"TCLKCON", "THLT", "TRST", "TPR", "TTMR"}));
        generatable.addItem("tmrConReg",keyHelper.getKeyDataRegisterList(new String[]{"TCON"}));

        listGeneratables.addAll(generatable.getItems());

        return listGeneratables;
    }
    
    /**
     * Announces six topics on the subscription service. getPublishedData serves each one by
     * returning the matching key.
     */
    private void publishTopics() {      
    	ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
        subscription.publish(this, "ITMR2");
        subscription.publish(this, "ITMR2PRx");
        subscription.publish(this,"ITMR2PSx");
        subscription.publish(this, "ITMR2CSx");
        subscription.publish(this, "ITMR2mode");
        subscription.publish(this, "ITMRI");
    }
    
    /**
     * Maps a topic name to the token key subscribers should watch. ITMR2 gives timerPeriodKey,
     * which holds the frequency string written by computeTimerPeriod. Unknown topics give null.
     */
    @Override
    public Object getPublishedData(String topic) {
   	switch(topic)
			{
		case "ITMR2":
			return timerPeriodKey;
		case "ITMR2PRx":
            return getTokenManager().getSettingKeyForAlias("PR");
		case "ITMR2PSx":
	        return getTokenManager().getSettingKeyForAlias("TCKPS");
		case "ITMR2mode":
	         return getTokenManager().getCustomKeyForName("inputMode");
		case "ITMR2CSx":
	        return getTokenManager().getSettingKeyForAlias("TCS");
		case "ITMRI":
	        return getTokenManager().getSettingKeyForAlias("TMRI", "enable");
		default:
			return null;
			}
    }

	/**
	 * The clock intermodule calls this with its source key. That key's value is copied into
	 * clockFreq, which triggers handleSystemClockChange. It returns false while clockFreqKey is
	 * still null, that is, before createCustomKeys.
	 */
	public boolean clockSourceOnSetValue(ClockIntermodule clockSource,
			ITokenKey clockSourceKey) {
		String systemClockValue = (String) tokenStore
                .getValue(clockSourceKey);
		if (clockFreqKey != null) {
			return tokenStore
					.setValue(clockFreqKey, systemClockValue);
		}
		return false;
	}

	/**
	 * Losing the clock source changes nothing here, and true is reported.
	 */
	public boolean clockSourceLost(ClockIntermodule clockSource) {
		return true;
	}
	
	public ITokenKey getTMR2Key() {
		return timerPeriodKey;
	}
	
	/**
	 * Wraps a message in a NotificationAlert and tags it with the given type when one is supplied.
	 */
	private void addAlert(List<ANotification> alertList, String type, String alertMsg) {

        ANotification alert = new NotificationAlert(this, alertMsg);
        if (type != null) {
            alert.propertyType().setValue(type);
        }
        alertList.add(alert);
    }
	private void addWarningAlert(List<ANotification> alertList, String alertMsg) {
		addAlert(alertList, "WARNING", alertMsg);
	}

	/**
	 * Collects the configuration publisher's notifications, then range checks on PR, the reload
	 * value and the ticker factor. It adds postscaler advice for one-shot and monostable modes and
	 * checks the requested period against its limits. Finally it adds dependency notices for the
	 * clock and reset source modules.
	 */
	@Override
	protected List<ANotification> validate(Set<ITokenKey> transaction) {
		List<ANotification> statusList = new ArrayList<ANotification>();
        statusList.addAll(timerConfigurationPublisher.getNotifications());
    	if(tokenStore.hasKey(prKey) && tokenStore.hasValue(prKey)){
    		String tmrValue = (String)tokenStore.getValue(prKey);
    		if (tmrValue != null) {
    			BigInteger tmrInt = new BigInteger(tmrValue);
    			
    			if (tmrInt.compareTo(new BigInteger("0")) < 0) {                
						// The offending value is printed in hexadecimal, for example 256 is shown
						// as "100".
						statusList.add(new NotificationAlert(this, "Value of TMR must be positive: " + tmrInt.toString(16)));
    			}
    			if (tmrInt.compareTo(new BigInteger("255")) > 0) {
    					statusList.add(new NotificationAlert(this, "Value of TMR must be Less than 256: " + tmrInt.toString(16)));
    			}
    		}
    	}
    	
    	if(tokenStore.hasKey(reloadValKey) && tokenStore.hasValue(reloadValKey)) {
    		String reloadValue = (String)tokenStore.getValue(reloadValKey);
    			if (reloadValue != null) {
    			BigInteger reloadValueInt = new BigInteger(reloadValue);
                if (reloadValueInt.compareTo(new BigInteger(Long.toString(MIN_RELOAD))) < 0) {
                    statusList.add(new NotificationAlert(this,
                            "PR Register value " + reloadValueInt.toString()
                            + " is less than minimum possible: " + Long.toString(MIN_RELOAD)));
                }
                if (reloadValueInt.compareTo(new BigInteger(Long.toString(MAX_RELOAD))) > 0) {
					statusList.add(new NotificationAlert(this, "PR Register value must be Less than 256: " + reloadValueInt.toString()));
                }
    		}
    	}
    	
    	if(tokenStore.hasKey(tickerFactorKey) && tokenStore.hasValue(tickerFactorKey)) {
    		String tickerFactor = (String)tokenStore.getValue(tickerFactorKey);
    			// The ticker factor is only checked while the TMRI interrupt is enabled, matching
    			// setCallBackRate, which ignores it otherwise.
    			if (tickerFactor != null && ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TMRI","enable"))).equalsIgnoreCase(BaseViewer.ENABLED)) {
    			BigDecimal tickerFactorNum = new BigDecimal(tickerFactor);
                if (tickerFactorNum.compareTo(new BigDecimal(0xFFFF)) > 0) {
                    statusList.add(new NotificationAlert(this,
                            "CallBack function rate  " + tickerFactorNum.toPlainString() + " exceeds maximum possible: " + 0xFFFF));
                }
                if (tickerFactorNum.compareTo(new BigDecimal("0")) < 0) {
                    statusList.add(new NotificationAlert(this,
                            "Current CallBack function rate (" + tickerFactorNum.toPlainString() + ") must be equal to or bigger than: 0."));
                }
    		}
    	}
    		// One-shot and monostable modes always add the postscaler notice. A second notice is
    		// added when TOUTPS is anything other than "1:1".
    		if(tokenStore.hasKey(urlModuleHltModeKey) &&  tokenStore.hasValue(urlModuleHltModeKey)){
            	String hltModeKey = (String)tokenStore.getValue(urlModuleHltModeKey);
            	if(hltModeKey.contains("One shot") || hltModeKey.contains("Monostable")){
            		statusList.add( new NotificationAlert(this , "Configuring Postscaler is not useful while using an HLT timer in Monostable or One-Shot mode"));
            		ITokenKey tOutPSKey = tokenKeys.getSettingKeyForAlias("TOUTPS");
                	if(tOutPSKey != null && tokenStore.hasValue(tOutPSKey)) {
                		String tOutPSValue = (String)tokenStore.getValue(tOutPSKey);
                    	if(!tOutPSValue.matches("1:1")) {
                    		statusList.add( new NotificationAlert(this , "Set Postscaler as 1:1 for actual Time Period"));
                    	}
                	}
            	}
            }
    		
    		// The period range check is skipped for the listed module-output clock sources.
    		// Elsewhere it runs only in periodMode with a requested, actual and input mode all
    		// stored.
    		ITokenKey clkSrcKey = tokenKeys.getSettingKeyForAlias("TCS");
            if(clkSrcKey != null && tokenStore.hasValue(clkSrcKey)) {
            	String clkSrc = (String)tokenStore.getValue(clkSrcKey);
            	if(!clkSrc.matches("ZCD output")&& !clkSrc.matches("AT")&& !clkSrc.matches("CLC1DATA")&& !clkSrc.matches("CLC2DATA")
            			&& !clkSrc.matches("CLC3DATA")&& !clkSrc.matches("CLC4DATA")&& !clkSrc.matches("LC1_out")
            			&& !clkSrc.matches("LC2_out")&& !clkSrc.matches("LC3_out")&& !clkSrc.matches("LC4_out")
            			&& !clkSrc.matches("ZCD_out")&& !clkSrc.matches("NCO_out")) {
            		if(tokenStore.hasKey(actualPeriodKey) && tokenStore.hasValue(actualPeriodKey) && tokenStore.hasKey(inputModeKey) && tokenStore.hasValue(inputModeKey) && tokenStore.hasKey(requestedPeriodKey) && tokenStore.hasValue(requestedPeriodKey) ) {
            			if(((String) tokenStore.getValue(inputModeKey)).equals("periodMode")) {
            				String requestedPeriod = (String)tokenStore.getValue(requestedPeriodKey);
            				if (requestedPeriod != null) {
                    			String minPeriod = (String)tokenStore.getValue(minPeriodKey);
                    			String maxPeriod = (String)tokenStore.getValue(maxPeriodKey);
                        		BigDecimal requestedNum = new BigDecimal(requestedPeriod);
                        		// Limits of "0" mean no clock frequency was available to
                        		// computeTimerPeriodLimits, so no range comparison is made.
                        		if(!minPeriod.equals("0") && !maxPeriod.equals("0")) {
                        			BigDecimal minPeriodNum = new BigDecimal(minPeriod);
                        			BigDecimal maxPeriodNum = new BigDecimal(maxPeriod);
                        			TimeValidator timeValidator = new TimeValidator();
                        			if (requestedNum.compareTo(minPeriodNum) < 0) {
                                		statusList.add(new NotificationAlert(this, "Timer period of "
                                	            + timeValidator.display(requestedPeriod)
                                	            + " is less than minimum possible: "
                                	            + timeValidator.display(minPeriod)));
                        			} else if (requestedNum.compareTo(maxPeriodNum) > 0) {
                                		statusList.add((new NotificationAlert(this, "Timer period of "
                                	            + timeValidator.display(requestedPeriod)
                                	            + " exceeds maximum possible: "
                                	            + timeValidator.display(maxPeriod))));
                        			}
                        		}
                        	} else {
                        		// A requested period key whose value is null in periodMode gets
                        		// its own alert instead of a range check.
                        		statusList.add((new NotificationAlert(this, "No value entered for requested timer period, cannot compute actual period.")));        		
                        	}
                    	}
            		}
            	}
            }
            
            // A clock source counts as module-driven when its name contains none of the
            // internal-oscillator or pin substrings, or when it contains CLC1 to CLC4. The driving
            // module comes from optionsModuleMap. If that module is not loaded, a warning is
            // raised; otherwise a uses notice is added. An option missing from the map yields
            // null, which isModuleLoaded reports as not loaded.
            ITokenKey clkSourceKey = tokenKeys.getSettingKeyForAlias("TCS");
            if(clkSourceKey != null && tokenStore.hasValue(clkSourceKey)) {
            	String clkSource  = (String)tokenStore.getValue(clkSourceKey);
            	if((!clkSource.contains("FOSC") && !clkSource.contains("INTOSC") && !clkSource.contains("T2CKIPPS")&& !clkSource.contains("T4CKIPPS")&& !clkSource.contains("T6CKIPPS")&& !clkSource.contains("T8CKIPPS") && !clkSource.contains("FOSC/4") && !clkSource.contains("HFINTOSC 16Mhz") && !clkSource.contains("LFINTOSC")
            		&& !clkSource.contains("MFINTOSC 31.25khz") && !clkSource.contains("T2IN") && !clkSource.contains("T2IN")  && !clkSource.contains("SOSC") && !clkSource.contains("T4IN") 
            		&& !clkSource.contains("T6IN") && !clkSource.contains("T8IN")) || clkSource.contains("CLC1") || clkSource.contains("CLC2") || clkSource.contains("CLC3") || clkSource.contains("CLC4")) {
            		
            		if(!isModuleLoaded(optionsModuleMap.get(clkSource))) {
            			addWarningAlert(statusList, "Configure "+optionsModuleMap.get(clkSource) +" module as Clock source");
            		}
            		else
            			statusList.add(new NotificationUses(this, moduleName+" uses "+optionsModuleMap.get(clkSource) +" for Clock source"));		
            	}		
            }
            // Same dependency check for the external reset source: names containing T2IN to T8IN
            // or the T2 to T8 CKIPPS pins are treated as pin sources and skipped.
            ITokenKey extRstKey = tokenKeys.getSettingKeyForAlias("TRSEL");
            if(extRstKey != null && tokenStore.hasValue(extRstKey)) {
            	String extRst  = (String)tokenStore.getValue(extRstKey);
            	if(!extRst.contains("T2IN") && !extRst.contains("T4IN")  && !extRst.contains("T6IN")  && !extRst.contains("T8IN") 
            			&& !extRst.contains("T2CKIPPS pin")  && !extRst.contains("T4CKIPPS pin")  && !extRst.contains("T6CKIPPS pin") 
            			&& !extRst.contains("T8CKIPPS pin")  && !extRst.contains("T2CKIPPS") 
            			&&  !extRst.contains("T4CKIPPS") &&  !extRst.contains("T6CKIPPS") &&  !extRst.contains("T8CKIPPS")) {
            		
            		if(!isModuleLoaded(optionsModuleMap.get(extRst))) {
            			addWarningAlert(statusList, "Configure "+optionsModuleMap.get(extRst) +" module as External reset source");
            		}
            		else 
            			statusList.add(new NotificationUses(this, moduleName+" uses "+optionsModuleMap.get(extRst) +" for External reset source"));              
            	}
        	}       
		return statusList;
	}
	
	/**
	 * Legacy-project porting hook. Only portAll does anything: if pinEnableKey was left
	 * uninitialised after porting, it is derived again from TCS, TRSEL and TMODE through
	 * txinPinControl.
	 */
	private class TMR2BackwardCompatibilty extends APeripheralBackwardCompatibility {
		
		public TMR2BackwardCompatibilty() {
			super(TMR2PPSController.this);
		}
		
		@Override
		public void addMissingKeys() {
			
		}

		@Override
		protected void portSetting(SettingKey legacyKey, String value) {

		}

		@Override
		protected void portOption(OptionKey legacyKey, String value) {

		}

		@Override
		protected void portCustom(CustomKey legacyKey, String value) {
			
		}

		@Override
		protected void portAll(Set<ITokenKey> legacyKeys) {
			Set<ITokenKey> uninitialisedItems = tokenStore.getUninitializedItems();
			if(uninitialisedItems.contains(pinEnableKey)) {
				txinPinControl();
			}
		}
	}

	/**
	 * The controller acts as its own IPublisher controller, and the inner configuration publisher
	 * reads its status through this.
	 */
	@Override
	public IModuleController getController() {
		return this;
	}

	/**
	 * Publishes the period frequency, prescaler, clock source and PR value as one map under a
	 * topic with the instance number in place of "#". For example, instance 2 gives
	 * "PIC8/TMR2/ITMR2_PARAMETERS" and per-entry keys such as "PIC8/TMR2/ITMR2PSx".
	 */
	public void publishTMR2Params() {
		Map<String, String> tmr2TopicsMap = new HashMap<String, String>();
		tmr2TopicsMap.put( "PIC8/TMR#/ITMR2".replace("#", instance), (String)tokenStore.getValue(timerPeriodKey));
		tmr2TopicsMap.put( "PIC8/TMR#/ITMR2PSx".replace("#", instance), (String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCKPS")));
		tmr2TopicsMap.put( "PIC8/TMR#/ITMR2CSx".replace("#", instance), (String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("TCS")));
		tmr2TopicsMap.put( "PIC8/TMR#/ITMR2PRx".replace("#", instance), (String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PR")));
		genPublisher.publishMap( "PIC8/TMR#/ITMR2_PARAMETERS".replace("#", instance), tmr2TopicsMap);
	}

    /**
     * Request interface backed by this controller. While the module is loading, loaded or
     * reloading, requests write the token store. Otherwise they override the key's default, so the
     * value applies when the module is later loaded.
     */
    private class TIMERConfigurationPublisher extends TMR2Configuration {
    	
        public TIMERConfigurationPublisher(IModuleController controller) {
            super(controller);
        }
        
        /**
         * Counts LOADING and RELOADING as loaded, so requests made during those phases write
         * values directly rather than defaults.
         */
        private boolean isModuleLoaded() {
            AModuleController moduleController = ((AModuleController)TMR2PPSController.this.getController());
            return moduleController.getStatus() == AModuleController.Status.LOADED ||
                    moduleController.getStatus() == AModuleController.Status.RELOADED ||
                    moduleController.getStatus() == AModuleController.Status.LOADING ||
                    moduleController.getStatus() == AModuleController.Status.RELOADING;         
        }

		@Override
		public boolean setPeriodValue(String value) {
			// The requested period and the interrupt key go through the ITokenKey overload, which
			// writes the value without checking it against an option list.
			return requestCustomKey(TMR2PPSController.this.requestedPeriodKey, value);
		}

		@Override
		public boolean setInterruptStateValue(String value) {
			return requestCustomKey(TMR2PPSController.this.getTMRInterruptKey(), value);
		}

		@Override
		public boolean setClockSourceValue(String value) {
			return requestSettingOptionKey("TCS", value);
		}

		@Override
		public boolean setExtResetValue(String value) {
			return requestSettingOptionKey("TRSEL", value);
		}

		@Override
		public boolean setHltRollOvrValue(String value) {
			return requestCustomKey("custRollOver", value);
		}
		
		/**
		 * With the module loaded, the value is written only if it equals one of the setting's
		 * option key names, ignoring case; otherwise false is returned. Before loading, it just
		 * replaces the setting's default.
		 */
		private boolean requestSettingOptionKey(String keyName, String value) {
			if (isModuleLoaded()) {
				if (tokenKeys.getSettingKeyForAlias(keyName) != null) {
					for (ITokenKey key : tokenKeys.getOptions(tokenKeys.getSettingKeyForAlias(keyName))) {
						 if (key.getName().equalsIgnoreCase(value)) {
		                    return tokenStore.setValue(tokenKeys.getSettingKeyForAlias(keyName), value);
						 }
					}
				}
				return false;
            } else {
                if (tokenKeys.getSettingKeyForAlias(keyName) != null) {
                    return tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias(keyName), value);
                }
                return false;
            }
		}
		
        /**
         * Same pattern as requestSettingOptionKey but for a custom key looked up by name, for
         * example custRollOver. An unknown name returns false either way.
         */
        private boolean requestCustomKey(String keyName, String value) {
            if (isModuleLoaded()) {
                if (tokenKeys.getCustomKeyForName(keyName) != null) {
                    for (ITokenKey key : tokenKeys.getOptions(tokenKeys.getCustomKeyForName(keyName))) {
                        if (key.getName().equalsIgnoreCase(value)) {
                            return tokenStore.setValue(tokenKeys.getCustomKeyForName(keyName), value);
                        }
                    }
                }
                return false;
            } else {
                if (tokenKeys.getCustomKeyForName(keyName) != null) {
                    return tokenKeys.overrideDefault(tokenKeys.getCustomKeyForName(keyName), value);
                }
                return false;
            }
        }
        
        /**
         * Writes or overrides the given key directly. A null key returns false in both the loaded
         * and not-loaded cases.
         */
        private boolean requestCustomKey(ITokenKey key, String value) {
            if (isModuleLoaded()) {
                if (key != null) {
                    return tokenStore.setValue(key, value);
                }
                return false;
            } else {
                if (key != null) {
                    return (tokenKeys).overrideDefault(key, value);
                }
                return false;
            }
        }
    }
}
