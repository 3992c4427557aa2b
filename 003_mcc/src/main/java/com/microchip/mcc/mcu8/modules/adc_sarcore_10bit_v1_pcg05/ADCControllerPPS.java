/*
 * Configures a dual-core 10-bit SAR ADC peripheral. It turns device settings into token keys,
 * registers pin mappers, keeps the paired common and per-core register settings in step, and
 * derives TAD, conversion time, sampling frequency and precharge and acquisition times from the
 * clock. It also turns the current settings into validation alerts and hands register and channel
 * data to ADCGenerator for code output. createCustomKeys must run first, because it fills the
 * service references, key fields, channel name map and pin mappers that every later step reads.
 * load and reload then register pin mappers, set the clock source, build the fixed-channel maps
 * and publish the custom pin names. After that, on-set handlers react to each changed token.
 */
package com.microchip.mcc.mcu8.modules.adc_sarcore_10bit_v1_pcg05;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.core.util.TimeSliceDisplay;
import com.microchip.mcc.core.util.TimeValidator;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.adc.ADCCustomPinNames;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Controller for two ADC cores, tagged ADC1 and ADC2, that share some common settings. As an
 * IClockTarget it receives clock values through clockSourceOnSetValue, and as an IPublisher it
 * answers the "custom pin names" topic.
 */
@MCCHelpMap(helpFilePath = "adc.hs", helpTopicMapId = "mcu8_adc_controls")
public class ADCControllerPPS extends DefaultModuleController implements IClockTarget, IPublisher {

	//Controller System Manager
	protected ASystemManagerController systemManager;
	/**
	 * Pin service looked up in createCustomKeys; addMappers registers mappers with it, and the
	 * channel name scan asks it for each pin's custom name key.
	 */
	protected IPinService pinManager;

	//Keys
	protected static final String MINIMUM_TAD = "minimumTad";
	/**
	 * Names of derived custom keys written by computeAll; MINIMUM_TAD is instead read by validate
	 * as a module description property.
	 */
	protected static final String TAD_VALUE = "tadValue";
	protected static final String SAMPLING_FREQUENCY = "samplingFrequency";
	protected static final String CONVERSION_TIME = "conversionTime";

	/**
	 * Custom keys that mirror the cores' enable bits through handle_ADC1_ON and handle_ADC2_ON;
	 * getGeneratableItems reads them and also uses them as setting aliases in getBitsName.
	 */
	protected static final String AD1ON = "AD1ON";
	protected static final String AD2ON = "AD2ON";
	/**
	 * Used as the pattern "AN" plus digits to pick analog channel options; options not containing
	 * "AN" are treated as fixed internal channels.
	 */
	private static final String ADC_PIN_NAME = "AN";
	/**
	 * Custom key holding "enabled" when either core's trigger selects ADTRIG; tiggerMapper watches
	 * it so the ADTRIG pin is claimed only then.
	 */
	protected static final String AUTO_CONVERTION_PIN_TRIGGER = "autoConvertionPinTrigger";
	/**
	 * TADs per 10-bit conversion, for example a 1 µs TAD gives an 11.5 µs conversion in
	 * computeConversionTime.
	 */
	private static final double DEFAULT_TADS_FOR_10_BIT_CONVERSION = 11.5;

	//channels
	protected static final String CHANNEL_TYPE_FIXED = "FIXED";
	/**
	 * Type tag stored in each ADCChannel; handle_fixed_channels builds channels only with the
	 * FIXED tag.
	 */
	protected static final String CHANNEL_TYPE_AN = "AN";

	//Maps
	protected LinkedHashMap<String, ADCChannel> adc1ChannelMap = new LinkedHashMap<String, ADCChannel>();
	protected LinkedHashMap<String, ADCChannel> adc2ChannelMap = new LinkedHashMap<String, ADCChannel>();
	/**
	 * Keys such as "ADC1_AN12" or "ADC2_<option>" mapped to the token key that holds that
	 * channel's custom name.
	 */
	protected HashMap<String, ITokenKey> customPinNameMap = new HashMap<String, ITokenKey>();
	/**
	 * Observers of each core are sent the whole channel map after handle_fixed_channels fills it.
	 */
	public final AdcChannelObservable controllerAdc1Observable = new AdcChannelObservable();
	public final AdcChannelObservable controllerAdc2Observable = new AdcChannelObservable();
	
	//Interrupts
	private static final String ADC1_INTERRUPT = "AD1I";
	/**
	 * Interrupt names used both for ISR function key defaults and for interrupt register lookups
	 * in getGeneratableItems.
	 */
	private static final String ADC2_INTERRUPT = "AD2I";

	protected static final String ALL_ADCS = "ALL";
	/**
	 * Prefixes for customPinNameMap keys and core tags passed to ADCChannel.
	 */
	protected static final String ADC1 = "ADC1";
	protected static final String ADC2 = "ADC2";


 /**
  * Trigger option name to the module that must be loaded to supply it; filled in createCustomKeys
  * and matched by substring in validate.
  */
 Map<String, String> optionModuleMap = new HashMap<String, String>();

	private KeyHelper keyHelper;

	/**
	 * One EnablePinMapper per ANx custom key; calculateDerivedValues also uses its key set to
	 * decide which changed keys it reacts to.
	 */
	protected Map<ITokenKey, IPinMapper> pinMappers = new HashMap<ITokenKey, IPinMapper>();

 /**
  * Name of the custom key holding the local clock frequency; both localClockSourceKey and
  * localClockFreqKey are created with this name.
  */
 protected static final String CLOCKFREQ = "localClockFreq"; 

	/**
	 * Registers a custom key, then its default and option list when given; a null default or null
	 * list skips that step, and the new key is returned.
	 */
	private ITokenKey createCustomKey(String keyName, List<String> options,
        String defaultValue) {
    
    ITokenKey key = tokenKeys.addCustomKey(keyName);
        
    if (defaultValue != null)
        tokenKeys.addCustomDefaultOptionKey(keyName, defaultValue);
    
    if (options != null) {
        for (String option : options) {
            tokenKeys.addCustomOptionKey(keyName, option);
        }
    }
    
    return key; 
}

	/**
	 * Must run before load or reload, because addMappers, the compute methods and validate all
	 * read the services, the key fields and the maps set here.
	 */
	@Override
	public void createCustomKeys() {

		// The system manager and pin service are fetched once here and kept in fields for later
		// calls.
		systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject()
				.getSystemManagerController().get();
		pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
		keyHelper = new KeyHelper(getTokenManager());
		// The clock intermodule is created with this controller as its clock target and added to
		// the module's intermodule links.
		clockIntermodule = new ClockIntermodule(this);
		intermoduleComms.add(clockIntermodule);

		//Necessary to parse the pins and make the channel map
		createADCPinCustomNameKeys();
		createADCPinKeys();
		//Necessary to create generator
		tadValueKey = tokenKeys.addCustomKey(TAD_VALUE);
		samplingFrequencyKey = tokenKeys.addCustomKey(SAMPLING_FREQUENCY);
		conversionTimeKey = tokenKeys.addCustomKey(CONVERSION_TIME);
  localClockSourceKey = tokenKeys.addCustomKey(CLOCKFREQ);

		//Creating custom keys
		createCustomKey(AUTO_CONVERTION_PIN_TRIGGER, null, null);

		createCustomKey(AD1ON, Arrays.asList(new String[] { "disabled", "enabled" }),null);
		createCustomKey(AD2ON, Arrays.asList(new String[] { "disabled", "enabled" }),null);

		// Guard pin keys start "disabled"; addMappers wraps each in an EnablePinMapper so its pin
		// is claimed only when enabled.
		aD2GRDBKey = createCustomKey("AD2GRDB",
				Arrays.asList(new String[] { "disabled", "enabled" }),
				"disabled");

		aD2GRDAKey = createCustomKey("AD2GRDA",
				Arrays.asList(new String[] { "disabled", "enabled" }),
				"disabled");

		aD1GRDBKey = createCustomKey("AD1GRDB",
				Arrays.asList(new String[] { "disabled", "enabled" }),
				"disabled");

		aD1GRDAKey = createCustomKey("AD1GRDA",
				Arrays.asList(new String[] { "disabled", "enabled" }),
				"disabled");

		//Gather already existing keys
		pVrefKey = tokenKeys.getSettingKeyForAlias("ADCON1", "ADPREF");
		adc1AutoConvertionTriggerKey = tokenKeys.getSettingKeyForAlias("AD1CON2", "TRIGSEL1");
		adc2AutoConvertionTriggerKey = tokenKeys.getSettingKeyForAlias("AD2CON2", "TRIGSEL2");
		// The ISR function name default is set only when that interrupt's function key exists on
		// the device.
		if(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(ADC1_INTERRUPT))!=null){
		tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(ADC1_INTERRUPT), "1_ISR");
		}
		if(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(ADC2_INTERRUPT))!=null){
		tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(ADC2_INTERRUPT), "2_ISR");
		}



		// Overriding the module default setting
		ITokenKey ad1onKey = tokenKeys.getSettingKeyForAlias("AD1ON");
		// Both cores default to enabled; the override is skipped when the device has no such
		// alias.
		if (ad1onKey != null) {
			tokenKeys.overrideDefault(ad1onKey, "enabled");
		}
		ITokenKey ad2onKey = tokenKeys.getSettingKeyForAlias("AD2ON");
		if (ad2onKey != null) {
			tokenKeys.overrideDefault(ad2onKey, "enabled");
		}


			// acquisition and precharge
			ad1AquisitionValue = createCustomKey(AD1_AQUISITION_COUNT, null,"0");
			ad1AquisitionTime = createCustomKey(AD1_AQUISITION_TIME, null,"0");

			ad1PrechargeValue = createCustomKey(AD1_PRECHARGE_COUNT, null,"0");
			ad1PrechargeTime = createCustomKey(AD1_PRECHARGE_TIME, null,"0");
			
			ad2AquisitionValue = createCustomKey(AD2_AQUISITION_COUNT, null,"0");
			ad2AquisitionTime = createCustomKey(AD2_AQUISITION_TIME, null,"0");

			ad2PrechargeValue = createCustomKey(AD2_PRECHARGE_COUNT, null,"0");
			ad2PrechargeTime = createCustomKey(AD2_PRECHARGE_TIME, null,"0");	 

			// Created under the same CLOCKFREQ name as localClockSourceKey; the four time
			// computations read the clock through this field.
			localClockFreqKey = tokenKeys.addCustomKey(CLOCKFREQ);          
			// Counter starting at "0" that moduleLoaded and moduleUnloaded each raise by one.
			dependentModuleKey = tokenKeys.addCustomKey("dependentModuleKey","0");  

			// trigger option -> module providing it
			optionModuleMap.clear();
			optionModuleMap.put("C1OUT", "CMP1");
			optionModuleMap.put("C2OUT", "CMP2");
			optionModuleMap.put("CLC1", "CLC1");
			optionModuleMap.put("CLC2", "CLC2");
			optionModuleMap.put("CLC3", "CLC3");
			optionModuleMap.put("CLC4", "CLC4");
			optionModuleMap.put("Tmr1", "TMR1");
			optionModuleMap.put("Tmr2", "TMR2");
			optionModuleMap.put("Tmr3", "TMR3");
			optionModuleMap.put("Tmr4", "TMR4");
			optionModuleMap.put("Tmr5", "TMR5");
			optionModuleMap.put("Tmr6", "TMR6");    
			optionModuleMap.put("CCP1", "CCP1");    
			optionModuleMap.put("CCP2", "CCP2");
			optionModuleMap.put("CCP3", "CCP3");
			optionModuleMap.put("TMR0_overflow", "TMR0");
			optionModuleMap.put("TMR1_overflow", "TMR1");
			optionModuleMap.put("TMR2 match PR2", "TMR2");  
		}


		/**
		 * On any module unload, the counter string is parsed and raised by one, for example "3"
		 * becomes "4", so its stored value changes on every module load or unload; a non-numeric
		 * value makes parseLong throw.
		 */
		@Override
		protected void moduleUnloaded(IModuleController controller) {
			super.moduleUnloaded(controller);
			if(tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey)) {
			long l = Long.parseLong((String)tokenStore.getValue(dependentModuleKey));
			tokenStore.setValue(dependentModuleKey, Long.toString(l+1));
				}
		}

		@Override
		protected void moduleLoaded(IModuleController controller) {
			super.moduleLoaded(controller);
			if(tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey)) {
				long l = Long.parseLong((String)tokenStore.getValue(dependentModuleKey));
				tokenStore.setValue(dependentModuleKey, Long.toString(l+1));
					}

		}    

		/**
		 * Scans the loaded modules, skips those that are not peripheral modules, and compares
		 * names ignoring case, so "fvr" finds a module named "FVR".
		 */
		boolean isModuleLoaded(String moduleName) {    
				for (IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {        	
					if (usedModule instanceof PeripheralModule) {                        		
						String modName = ((PeripheralModule) usedModule).getModuleDescription().getName();                

						if (modName.equalsIgnoreCase(moduleName) ) {
							return true;                
						}
					}
				}
			return false;
		}





	/**
	 * Merges the CHS1 and CHS2 option lists and creates one custom key per distinct name matching
	 * "AN" plus digits, defaulting to "disabled", with an EnablePinMapper for it. For example, AN3
	 * present in both lists yields a single key. Both aliases must resolve, since getSetting is
	 * called without a null check.
	 */
	void createADCPinKeys()
	{			
		SettingKey settingKey = tokenKeys.getSettingKeyForAlias("CHS1");
		List<Option> options = new ArrayList<Option>(settingKey.getSetting().getOptions());

		settingKey = tokenKeys.getSettingKeyForAlias("CHS2");
		options.addAll(settingKey.getSetting().getOptions());
		
		List<String> optionNameList = new ArrayList<String>();
	
		for (Option option : options) {
			String optionName = option.getName();
			if (optionNameList.contains(optionName) || !optionName.matches(ADC_PIN_NAME + "\\d+")) {
				continue;
			}
			optionNameList.add(optionName);
			ITokenKey pinKey = tokenKeys.addCustomKey(optionName, "disabled");
			IPinMapper pinMapper = new EnablePinMapper(pinKey, optionName);
			pinMappers.put(pinKey, pinMapper);
		}

	}


	// Maps "ADCx_<channel>" to the key holding the channel's custom pin name
	void createADCPinCustomNameKeys()
	{
		//AD1CON0.CHS1
		SettingKey key = tokenKeys.getSettingKeyForAlias("AD1CON0", "CHS1");
		// Only when AD1CON0.CHS1 exists are the device pins scanned for ADC1 channel names.
		if (key != null) {
		DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService()
				.getProject().getDevice().get();
		// Each pin alias counts only when its module list holds this module's name; an "AN" plus
		// digits alias maps to that pin's custom name key in the pin manager, and a later pin with
		// the same alias replaces the entry.
		for (Pin pin : deviceDescription.getPins()) {
			//checking all the pins from a device
				for (PinAlias pinAlias : pin.getPinAlias()) {		
					String aliasName = pinAlias.getAlias();  //  e.g. AN12, Vref+
					for (String pinAliaModuleName : pinAlias.getModules()) {
						if (!moduleName.equals(pinAliaModuleName)) {
							continue;
						}
						if (aliasName.matches(ADC_PIN_NAME + "\\d+")) {       //  AN12
							customPinNameMap.put(ADC1 + "_" + aliasName, // e.g. ADC1_AN12
									pinManager.getPinManagerTokenManager().getCustomNameKey(pin.getName())); 
						}
					}
				}
			}
		// add to customPinNameMap, custom options
		for (String optionName : getTokenManager().getOptionDescriptions("AD1CON0", "CHS1").keySet()) {
		// Options without "AN" get their own custom name key. Options containing "vref+", in any
		// case, default to "channel_VREFH"; others default to "channel_" plus the option, for
		// example "FVR" gives key "ADC1_CUST_NAME_FVR" with default "channel_FVR".
		if (!optionName.contains(ADC_PIN_NAME)) { 
			if (optionName.toLowerCase().contains("vref+")) 
				customPinNameMap.put(ADC1 + "_" + optionName,
					tokenKeys.addCustomKey("ADC1_CUST_NAME_" + optionName, "channel_VREFH"));
			else
				customPinNameMap.put(ADC1 + "_" + optionName,
					tokenKeys.addCustomKey("ADC1_CUST_NAME_" + optionName, "channel_" + optionName));		
			}		
		}
    }

//AD2CON0.CHS2
		key = tokenKeys.getSettingKeyForAlias("AD2CON0", "CHS2");
		// Same scan for ADC2 on AD2CON0.CHS2, writing "ADC2_" entries.
		if (key != null) {
		DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService()
				.getProject().getDevice().get();
		for (Pin pin : deviceDescription.getPins()) {
			//checking all the pins from a device
				for (PinAlias pinAlias : pin.getPinAlias()) {		
					String aliasName = pinAlias.getAlias();  //  e.g. AN12, Vref+
					for (String pinAliaModuleName : pinAlias.getModules()) {
						if (!moduleName.equals(pinAliaModuleName)) {  
							continue;
						}
						// Unlike the ADC1 scan, an existing "ADC2_" entry for the alias is kept,
						// so the first matching pin wins.
						if (aliasName.matches(ADC_PIN_NAME + "\\d+") && !customPinNameMap.containsKey(ADC2 + "_" + aliasName)) {       //  AN12
							customPinNameMap.put(ADC2 + "_" + aliasName, // e.g. ADC2_AN12
									pinManager.getPinManagerTokenManager().getCustomNameKey(pin.getName())); 
						}
					}
				}
			}

		key.getSetting().getOptions();
		for (String optionName : getTokenManager().getOptionDescriptions("AD2CON0", "CHS2").keySet()) {
			// Fixed ADC2 options follow the same naming rule, again keeping any entry already
			// present.
			if (!optionName.contains(ADC_PIN_NAME) && !customPinNameMap.containsKey(ADC2 + "_" + optionName)) { 
				if (optionName.toLowerCase().contains("vref+")) 
					customPinNameMap.put(ADC2 + "_" + optionName,
						tokenKeys.addCustomKey("ADC2_CUST_NAME_" + optionName, "channel_VREFH"));
				else
					customPinNameMap.put(ADC2 + "_" + optionName,
						tokenKeys.addCustomKey("ADC2_CUST_NAME_" + optionName, "channel_" + optionName));		
				}		
			}			
		}
    }

	/**
	 * Recomputes both cores' precharge and acquisition times, then TAD and its derived values;
	 * only computeAll's result is returned.
	 */
	@MCCOnSetFunction(custom = CLOCKFREQ)
	public boolean handleLocalSystemClockOnSet(ITokenKey key) {
		//Compute precharge and acq time
		computeAD1Precharge();
		computeAD1Acq();
		computeAD2Precharge();
		computeAD2Acq();
		return computeAll();
	}

	/**
	 * Registers the ANx mappers, then the reference pins. VREF+ is claimed when ADPREF is
	 * "external", and VREF- only on devices that have ADCON1.ADNREF. ADTRIG is claimed when the
	 * trigger key is "enabled", followed by the four guard pins.
	 */
	private void addMappers() {
		addANxPinMapper();

		pinManager.addAnalogInputPinMapper(new posRefmapper("external"));
		if(tokenKeys.getSettingKeyForAlias("ADCON1","ADNREF") != null){
			pinManager.addAnalogInputPinMapper(new negRefmapper("external"));
		}
		pinManager.addDigitalInputPinMapper(new tiggerMapper("enabled"));
		pinManager.addDigitalInputPinMapper(new EnablePinMapper(aD2GRDBKey, "AD2GRDB"));
		pinManager.addDigitalInputPinMapper(new EnablePinMapper(aD2GRDAKey, "AD2GRDA"));
		pinManager.addDigitalInputPinMapper(new EnablePinMapper(aD1GRDBKey, "AD1GRDB"));
		pinManager.addDigitalInputPinMapper(new EnablePinMapper(aD1GRDAKey, "AD1GRDA"));
	}

	/**
	 * Mappers are added before super.load. Afterwards the clock source is set to IFOSC, the fixed
	 * channel maps are rebuilt and observers are notified, and the custom pin names are published.
	 */
	@Override
	protected void load() {
		addMappers();
		super.load();
		//Compute default TAD and TCONV values
		clockIntermodule.setClockSource("IFOSC");
		handle_fixed_channels();
		ServiceFactory.getProjectService().getProject().getSubscriptionService().publish(this, "custom pin names");
	}

	/**
	 * Pin mappers are registered before the superclass reload, as in load.
	 */
	@Override
	protected void reload() {
		addMappers();
		super.reload();
		//Compute default TAD and TCONV values
		clockIntermodule.setClockSource("IFOSC");
		handle_fixed_channels();
		ServiceFactory.getProjectService().getProject().getSubscriptionService().publish(this, "custom pin names");        
	}

	/**
	 * Both channel maps are emptied before the superclass unload; handle_fixed_channels refills
	 * them on the next load or reload.
	 */
	@Override
	protected void unload() {
		adc1ChannelMap.clear();     
		adc2ChannelMap.clear();      
		super.unload();
	}
	/**
	 * Reads ADCON1.ADCS. When it contains "fosc", ignoring case, the clock is the local clock
	 * divided by the number after "/", for example "FOSC/16" with 16000000 gives 1000000. FRC and
	 * other options return 0, and a value with no single "/" is not divided. Reading also resets
	 * the intermodule clock source to IFOSC.
	 */
	private double getSelectedClock() {
		double clock = 0;

		String clockOption = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCON1", "ADCS"));
		if (clockOption.toLowerCase().contains("fosc")) {
			clockIntermodule.setClockSource("IFOSC"); 

			clock = Double.parseDouble((String) tokenStore.getValue(localClockSourceKey));
			if (clockOption.contains("/")) {
				String split[] = clockOption.split("/");
				if (split.length == 2) {
					double divisor = Double.parseDouble(split[1]);

					clock /= divisor;
				}
			}
		}

		return clock;
	} 

	// TAD period from the selected conversion clock; 1 when no clock is known
	private double computeTad() {
		double systemClock = getSelectedClock();
		double tAd = 1;
		
		// With no clock the 1 stays, and computeSamplingFrequency treats exactly 1 as "no clock";
		// for example a 1 MHz clock gives 1e-6 s.
		if (systemClock > 0) 
			tAd = 1 / systemClock;
		return tAd;
	}

	/**
	 * For each CHS option without "AN", builds a FIXED channel whose register value comes from the
	 * option found by alias and whose name key comes from customPinNameMap. put replaces an entry
	 * of the same name, so a reload does not duplicate channels; observers get the full map after
	 * each core.
	 */
	public void handle_fixed_channels() {
		Option alias = null;
		ADCChannel c = null;
		SettingKey settingKey = tokenKeys.getSettingKeyForAlias("AD1CON0", "CHS1");
	
		for (String optionName : getTokenManager().getOptionDescriptions("AD1CON0", "CHS1").keySet())
		{   
			if (!optionName.contains(ADC_PIN_NAME)) {
				alias = settingKey.getSetting().getOptionByAlias(optionName);
				c = new ADCChannel("", optionName, alias.getValue(), customPinNameMap.get(ADC1 + "_" + optionName), "", CHANNEL_TYPE_FIXED, ADC1);
				adc1ChannelMap.put(optionName, c);
			}   
		}
		controllerAdc1Observable.notifyChange(adc1ChannelMap);
	

		settingKey = tokenKeys.getSettingKeyForAlias("AD2CON0", "CHS2");

		for (String optionName : getTokenManager().getOptionDescriptions("AD2CON0", "CHS2").keySet())
		{      
			if (!optionName.contains(ADC_PIN_NAME)) {
				alias = settingKey.getSetting().getOptionByAlias(optionName);
				c = new ADCChannel("", optionName, alias.getValue(), customPinNameMap.get(ADC2 + "_" + optionName), "", CHANNEL_TYPE_FIXED, ADC2);
				adc2ChannelMap.put(optionName, c);
			}   
		}
		controllerAdc2Observable.notifyChange(adc2ChannelMap);
	}	



	/**
	 * Both cores' TRIGSEL changes share handleTriggerSelect, because the pin trigger key depends
	 * on both values.
	 */
	@MCCOnSetFunction(registerAlias = "AAD1CON2", settingAlias = "TRIGSEL")
	public boolean handle_ADC1_TRIGSEL(ITokenKey key) {
		return handleTriggerSelect();
	}

	/**
	 * Sets the pin trigger key to "enabled" if either core's TRIGSEL contains "ADTRIG", ignoring
	 * case; for example ADC1 on ADTRIG with ADC2 on a timer still gives "enabled".
	 */
	private boolean handleTriggerSelect() {
		String value = (String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("AAD1CON2", "TRIGSEL"));
		String value2 = (String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("AAD2CON2", "TRIGSEL"));
		String custValue = "disabled";
		if (value.toUpperCase().contains("ADTRIG") || value2.toUpperCase().contains("ADTRIG")) {
			custValue = "enabled";
		} 
		return tokenStore.setValue(tokenKeys.getCustomKeyForName(AUTO_CONVERTION_PIN_TRIGGER), custValue);
	}

	@MCCOnSetFunction(registerAlias = "AAD2CON2", settingAlias = "TRIGSEL")
	public boolean handle_ADC2_TRIGSEL(ITokenKey key) {
		return handleTriggerSelect();
	}


	@MCCOnSetFunction(registerAlias = "ADCON1", settingAlias = "ADCS")
	public boolean handle_clock_source(ITokenKey key) {
		// Copies the clock choice to ADCOMCON.ADCS, with any FRC variant written as "FRC", then
		// recomputes the times as on a clock change.
		String value = (String)tokenStore.getValue(key);

		if (value.toLowerCase().contains("frc")) {
			value = "FRC";
		}
		tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ADCOMCON", "ADCS"), value);
		// The precharge and acquisition times are recomputed as on a clock change.
		return handleLocalSystemClockOnSet(key);
	}

	@MCCOnSetFunction(registerAlias = "AD1CON0", settingAlias = "AD1ON")
	public boolean handle_ADC1_ON(ITokenKey key) {
		// Copies the register enable value into the custom AD1ON key that getGeneratableItems
		// reads.
		return tokenStore.setValue(tokenKeys.getCustomKeyForName(AD1ON), tokenStore.getValue(key));
	}
	
	@MCCOnSetFunction(registerAlias = "AD2CON0", settingAlias = "AD2ON")
	public boolean handle_ADC2_ON(ITokenKey key) {
		return tokenStore.setValue(tokenKeys.getCustomKeyForName(AD2ON), tokenStore.getValue(key));
	}


	@MCCOnSetFunction(registerAlias = "ADCOMCON", settingAlias = "ADCS")
	public boolean handle_common_clock_source(ITokenKey key) {
		// Reverse of handle_clock_source: an FRC variant is written to ADCON1.ADCS as "Frc", and
		// no times are recomputed here.
		String value = (String)tokenStore.getValue(key);
		if (value.toLowerCase().contains("frc")) {
			value = "Frc";
		}
		return tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ADCON1", "ADCS"), value);
	}    

	@MCCOnSetFunction(registerAlias = "ADCON1", settingAlias = "ADFM")
	public boolean handle_ADFM(ITokenKey key) {
		// ADFM is copied unchanged between ADCON1 and ADCOMCON in both directions.
		return tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ADCOMCON", "ADFM"), tokenStore.getValue(key));
	}

	@MCCOnSetFunction(registerAlias = "ADCOMCON", settingAlias = "ADFM")
	public boolean handle_common_ADFM(ITokenKey key) {
		return tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ADCON1", "ADFM"), tokenStore.getValue(key));
	}

	@MCCOnSetFunction(registerAlias = "ADCON1", settingAlias = "ADPREF")
	public boolean handle_ADPREF(ITokenKey key) {
		// ADCON1 calls the external reference "external" while ADCOMCON calls it "VREF+"; after
		// mirroring, TAD values are recomputed.
		String value = (String)tokenStore.getValue(key);

		if (value.equalsIgnoreCase("external")) {
			value = "VREF+";
		}

		tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ADCOMCON", "ADPREF"), value);
		return computeAll();
	}

	@MCCOnSetFunction(registerAlias = "ADCOMCON", settingAlias = "ADPREF")

	public boolean handle_common_ADPREF(ITokenKey key) {
		// Maps "VREF+" back to "external"; other values pass through unchanged.
		String value = (String)tokenStore.getValue(key);

		if (value.equalsIgnoreCase("VREF+")) {
			value = "external";

		}

		return tokenStore.setValue(tokenKeys.getSettingKeyForAlias("ADCON1", "ADPREF"), value);
	}

	/**
	 * Each count handler recomputes only its own time, from the stored count and clock.
	 */
	@MCCOnSetFunction(custom = AD1_AQUISITION_COUNT)
	public void handleAD1Acq(ITokenKey key) {
		computeAD1Acq();
	}

	@MCCOnSetFunction(custom = AD1_PRECHARGE_COUNT)
	public void handleAD1Precharge(ITokenKey key) {
		computeAD1Precharge();
	}
	
	@MCCOnSetFunction(custom = AD2_AQUISITION_COUNT)
	public void handleAD2Acq(ITokenKey key) {
		computeAD2Acq();
	}

	@MCCOnSetFunction(custom = AD2_PRECHARGE_COUNT)
	public void handleAD2Precharge(ITokenKey key) {
		computeAD2Precharge();
	}


	/**
	 * Collects ADCGenerator items: initializer name, interrupt use flags and bit names, register
	 * and bit names in "REGbits.FIELD" form, result and timing register names, both channel lists,
	 * the watchdog flag and the list of registers to initialize.
	 */
	public Collection<IGeneratable> getGeneratableItems() {
		List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();

		Interrupt interrupt1 = keyHelper.getInterruptRegister(ADC1_INTERRUPT);
		Interrupt interrupt2 = keyHelper.getInterruptRegister(ADC2_INTERRUPT);
	
		ADCGenerator aDCGenerator = new ADCGenerator();
		aDCGenerator.setModule(getModule());
		aDCGenerator.addMetaData();
	
		//"Initialize" function names go here:
		aDCGenerator.addItem("initializers", new String[] {"ADC_Initialize"});
		
        String useIntr1 = keyHelper.getStringValueForKey("INTR", ADC1_INTERRUPT);
        // equalsIgnoreCase returns false for null, so a missing INTR value means the interrupt is
        // unused.
        aDCGenerator.addItem("usesInterruptAD1I", "enabled".equalsIgnoreCase(useIntr1)); 
		
        String useIntr2 = keyHelper.getStringValueForKey("INTR", ADC2_INTERRUPT);
        aDCGenerator.addItem("usesInterruptAD2I", "enabled".equalsIgnoreCase(useIntr2));
        aDCGenerator.addItem("interrupt1FunctionName", "1_ISR");
        aDCGenerator.addItem("interrupt2FunctionName", "2_ISR");

		if (interrupt1 != null) {
			aDCGenerator.addItem("interruptflagBitName", interrupt1.getFlag());
			aDCGenerator.addItem("interrupt1EnableBitName", interrupt1.getEnable());	
		}

		if (interrupt2 != null) {
			aDCGenerator.addItem("interruptflagBitName", interrupt2.getFlag());
			aDCGenerator.addItem("interrupt2EnableBitName", interrupt2.getEnable());	
		}		
	
		String adcEnable = keyHelper.getStringValueForKey("SET", AD1ON);

		aDCGenerator.addItem("isADC1enabled", "enabled".equalsIgnoreCase(adcEnable));
		adcEnable = keyHelper.getStringValueForKey("SET", AD2ON);

		aDCGenerator.addItem("isADC2enabled", "enabled".equalsIgnoreCase(adcEnable));

		ITokenKey iTokenKey = getTokenManager().getRegisterKeyForAlias("AD2CON0");
		// getBitsName yields for example "AD2CON0bits." plus the AD2ON setting's name.
		aDCGenerator.addItem("enableADC2", getBitsName(iTokenKey, AD2ON)); 

		iTokenKey = getTokenManager().getRegisterKeyForAlias("AD1CON0");
		aDCGenerator.addItem("enableADC1", getBitsName(iTokenKey, AD1ON)); 
		
		// Start bits are built by hand from the register's name, for example
		// "AD1CON0bits.GO_nDONE1".
		aDCGenerator.addItem("adc1startConversion", getTokenManager().getRegisterKeyForAlias("AD1CON0").getName().concat("bits.").concat("GO_nDONE1"));
		aDCGenerator.addItem("adc2startConversion", getTokenManager().getRegisterKeyForAlias("AD2CON0").getName().concat("bits.").concat("GO_nDONE2"));

		iTokenKey = getTokenManager().getRegisterKeyForAlias("ADCON1");         
		aDCGenerator.addItem("synchronizedConversion", getBitsName(iTokenKey, "GO_nDONE_ALL"));

		aDCGenerator.addItem("adc1result0High", getTokenManager().getRegisterKeyForAlias("AD1RES0H").getName());
		aDCGenerator.addItem("adc2result0High", getTokenManager().getRegisterKeyForAlias("AD2RES0H").getName());

		aDCGenerator.addItem("adc1result0Low", getTokenManager().getRegisterKeyForAlias("AD1RES0L").getName());
		aDCGenerator.addItem("adc2result0Low", getTokenManager().getRegisterKeyForAlias("AD2RES0L").getName());

		aDCGenerator.addItem("adc1result1High", getTokenManager().getRegisterKeyForAlias("AD1RES1H").getName());
		aDCGenerator.addItem("adc2result1High", getTokenManager().getRegisterKeyForAlias("AD2RES1H").getName());
		
		aDCGenerator.addItem("adc1result1Low", getTokenManager().getRegisterKeyForAlias("AD1RES1L").getName());
		aDCGenerator.addItem("adc2result1Low", getTokenManager().getRegisterKeyForAlias("AD2RES1L").getName());

		iTokenKey = getTokenManager().getRegisterKeyForAlias("AD1CON0");
		aDCGenerator.addItem("adc1ChannelSelect", getBitsName(iTokenKey, "CHS1")); 
				
		iTokenKey = getTokenManager().getRegisterKeyForAlias("AD2CON0");
		aDCGenerator.addItem("adc2ChannelSelect", getBitsName(iTokenKey, "CHS2")); 
		
		iTokenKey = getTokenManager().getRegisterKeyForAlias("AAD1CON3");
		aDCGenerator.addItem("adc1DoubleSamplingEnable", getBitsName(iTokenKey, "AD1DSEN")); 
		
		iTokenKey = getTokenManager().getRegisterKeyForAlias("AAD2CON3");
		aDCGenerator.addItem("adc2DoubleSamplingEnable", getBitsName(iTokenKey, "AD2DSEN")); 
		
		// Status bit names use the literal register name AADSTAT rather than a token lookup.
		aDCGenerator.addItem("adc1StageStatus", "AADSTAT".concat("bits.").concat("AD1STG"));
		aDCGenerator.addItem("adc2StageStatus", "AADSTAT".concat("bits.").concat("AD2STG"));

		aDCGenerator.addItem("adc1ConversionStatus", "AADSTAT".concat("bits.").concat("AD1CONV"));
		aDCGenerator.addItem("adc2ConversionStatus", "AADSTAT".concat("bits.").concat("AD2CONV"));

		aDCGenerator.addItem("adc1PrechargeTime", getTokenManager().getRegisterKeyForAlias("AAD1PRE").getName());
		aDCGenerator.addItem("adc2PrechargeTime", getTokenManager().getRegisterKeyForAlias("AAD2PRE").getName());

		aDCGenerator.addItem("adc1AcquisitionTime", getTokenManager().getRegisterKeyForAlias("AAD1ACQ").getName());
		aDCGenerator.addItem("adc2AcquisitionTime", getTokenManager().getRegisterKeyForAlias("AAD2ACQ").getName());

		if (interrupt1 != null) {
		aDCGenerator.addItem("adc1InterruptFlagName", interrupt1.getFlag());
		}
		if (interrupt2 != null) {
		aDCGenerator.addItem("adc2InterruptFlagName", interrupt2.getFlag());
		}
		
		//look for a wdt used declaration
		KeyHelper systemHelper = new KeyHelper(
				((ASystemManagerController) ServiceFactory.getProjectService().getProject()
						.getSystemManagerController().get()).getTokenManager());

		//look for watchdog used by the user
		String userWathcDog = null;
		// add further watchdog compatible registers
		List<String> userWatcherDogList = Arrays.asList("WDT", "WDTE", "WDTEN");
		// Takes the first of WDT, WDTE, WDTEN with a non-empty value in the system settings.
		for(String regName : userWatcherDogList) { 
			if (!"".equals(systemHelper.getStringValueForKey("SET", regName))) {
				userWathcDog = systemHelper.getStringValueForKey("SET", regName);
				break;
			}
		}		
		// Only exactly "OFF" turns the watchdog off; no match leaves null, which gives true.
		if ("OFF".equals(userWathcDog)) {
			aDCGenerator.addItem("useWatchdog", false);
		} else {
			aDCGenerator.addItem("useWatchdog", true);
		}

		// Only channels with a custom name key appear in these lists.
		aDCGenerator.addItem("channels1", getChannelList(adc1ChannelMap));
		aDCGenerator.addItem("channels2", getChannelList(adc2ChannelMap));

		// The register list is passed in the listed order.
		aDCGenerator.addItem("initRegisters", keyHelper.getKeyDataRegisterList(
                new String[] { "ADCON1", "AAD1CON2", "AAD2CON2", "AD1RES0L",     
                "AD1RES0H", "AD2RES0L", "AD2RES0H", 
                "AD1RES1L", "AD1RES1H" , "AD2RES1L", "AD2RES1H", 
                "AAD1CH", "AD1CH1", "AAD2CH", "AAD1CON3", "AAD2CON3", 
                "AD2CH1", "AAD1GRD", "AAD2GRD", "ADCTX", "AD1TX0", "AD1TX1", "AD2TX0", "AD2TX1", "AAD1CAP", "AAD2CAP",
				"AAD1PRE", "AAD1ACQ", "AAD2PRE", "AAD2ACQ",
				"AD1CON0",
				"AD2CON0"
                }));     
				listGeneratables.addAll(aDCGenerator.getItems());

		return listGeneratables;
	}

	/**
	 * Walks the map in insertion order and makes a KeyData from each channel's custom name key and
	 * register select value; a channel with no name key, for example a fixed option with no map
	 * entry, is left out.
	 */
	private List<IKeyData> getChannelList(LinkedHashMap<String, ADCChannel> channelMap) {

		List<IKeyData> regList = new LinkedList<IKeyData>();  

		Iterator<Map.Entry<String, ADCChannel>> iterator = channelMap.entrySet().iterator();
		while (iterator.hasNext()) { 
			Map.Entry<String, ADCChannel> pair = iterator.next();
			ADCChannel aDCChannel = pair.getValue();
			IKeyData keyData;

			if (aDCChannel.getCustomName() != null) {
				keyData = new KeyData(aDCChannel.getCustomName(), 
								aDCChannel.getRegisterSelectValue(), "");
				regList.add(keyData);
			}        
		}
		return regList;
	}


	/**
	 * Register name plus "bits." plus the name of the setting found by alias, for example
	 * "ADCON1bits." plus the GO_nDONE_ALL field name.
	 */
	private String getBitsName(ITokenKey iTokenKey, String settingKey) {
		PeripheralTokenManager tokenManager = getTokenManager();
		return iTokenKey.getName().concat("bits.".concat(tokenManager.getSettingKeyForAlias(settingKey).getName()));
	}



	@Override
	public Map<String, Integer> getIncludeFiles() {
		Map<String, Integer> includeFiles = new HashMap<String, Integer>();
		// For example a module named "ADC" gives "adc.h" with priority 200.
		includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
		return includeFiles;
	}

	@Override
	public Map<String, Integer> getInitializers() {
		Map<String, Integer> initializers = new HashMap<String, Integer>();
		// For example a module named "adc" gives "ADC_Initialize" with priority 200.
		initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
		return initializers;
	}

	/**
	 * Copies the incoming clock value into the key created under the CLOCKFREQ name, the name
	 * whose on-set handler recomputes the timing values.
	 */
	public boolean clockSourceOnSetValue(ClockIntermodule clockSource,  ITokenKey clockSourceKey) {
		String systemClockValue = (String) tokenStore.getValue(clockSourceKey);
		return tokenStore.setValue(localClockSourceKey, systemClockValue);
	}

	//TODO: implement Clock source Lost on Set
	public boolean clockSourceLost(ClockIntermodule clockSource) {        
		return true;
	}


	/**
	 * Without a stored clock value it returns true and changes nothing. Otherwise it computes TAD,
	 * writes sampling frequency and conversion time in one setValues call, and then writes TAD
	 * formatted to 4 digits. Any exception is logged and gives false.
	 */
	private boolean computeAll() { 
		if (!tokenStore.hasKey(localClockSourceKey)) {
			return true;
		}

		if (!tokenStore.hasValue(localClockSourceKey)) {
			return true;
		}
  
		if (tokenStore.getValue(localClockSourceKey) == null) {
			return true;
		}
  
			try {
			Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
			Double locTadValue = computeTad();  

					//Format TAD Values
					String returnValue = new DecimalFormat("#0.#########").format(new BigDecimal(String.format(Locale.ROOT, "%.9f",
							locTadValue))); 

					returnValue = returnValue.replaceAll("\\.0+$", ""); 

					// For example a TAD of 1e-6 gives 1.15e-5 s, shown as "0.0000115".
					String convertionTime = new DecimalFormat("#0.#########").format(
							new BigDecimal(String.format(Locale.ROOT, "%.9f", computeConversionTime(locTadValue))));

					// Removes a trailing run of zeros after the point, for example "2.0" becomes
					// "2".
					convertionTime = convertionTime.replaceAll("\\.0+$", "");  

					map.put(samplingFrequencyKey, computeSamplingFrequency(locTadValue));
					map.put(conversionTimeKey, convertionTime);  

					tokenStore.setValues(map);

					tokenStore.setValue(tadValueKey, TimeSliceDisplay.getDoubleToStringTime(locTadValue, 4));
		} catch (Exception ex) {
			BaseLoggingService.Log.Warning(this, "TAD computation failed: " + ex.getMessage());
			return false;
		}
		return true;
	}


	private double computeConversionTime(double tAd) {
		return DEFAULT_TADS_FOR_10_BIT_CONVERSION * tAd;
	}

	private String computeSamplingFrequency(double tAd) { 
		double samplingFrequency = 0;
		double tadConversion = DEFAULT_TADS_FOR_10_BIT_CONVERSION;
		String freqString = "-";

		// A TAD of exactly 1 means no clock and gives "-". Otherwise the result is 1 / (1000 ×
		// 11.5 × TAD) in kHz; for example a TAD of 1e-6 gives about 86.9565 kHz.
		if (tAd != 1) {
			samplingFrequency = 1 / (1000 * tadConversion * tAd);  

			freqString = Double.toString(TimeSliceDisplay.roundNDecimals(samplingFrequency, 4)) + " kHz";
		}
		return freqString;
	}   

	private void addAlert(List<ANotification> alertList, String type, String alertMsg) {
		ANotification alert = new NotificationAlert(this, alertMsg);
		// A null type leaves the alert's default type.
		if (type != null) {
			alert.propertyType().setValue(type);
		}

		alertList.add(alert);
	}  

	private void addWarningAlert(List<ANotification> alertList, String alertMsg) {
		addAlert(alertList, "WARNING", alertMsg);
	}


	/**
	 * Builds alerts from current values: TAD against the module's minimumTad and maximumTad
	 * properties, the FVR module when FVR is the positive reference, the module behind each core's
	 * trigger, and each count's 0 to 127 range. Each check is skipped when its key is absent or
	 * empty.
	 */
	protected List<ANotification> validate(Set<ITokenKey> transaction) {

		List<ANotification> alertList = new ArrayList<ANotification>();

		if (tadValueKey != null) {
			if (tokenStore.hasKey(tadValueKey) && tokenStore.hasValue(tadValueKey)) {
				String tadValue = (String) tokenStore.getValue(tadValueKey);

				PeripheralModule<?> panel = (PeripheralModule<?>) module;    

				double minTadValue = Double.parseDouble(panel.getModuleDescription().getPropertyByName(MINIMUM_TAD).getValue());

				// The stored TAD display string is parsed back to seconds for comparison.
				double tAd = TimeSliceDisplay.getStringToDoubleTimeSecs(tadValue, 10);

				// Below the minimum a WARNING alert is added; above the maximum the alert keeps
				// its default type.
				if (tAd < minTadValue) {

					addWarningAlert(alertList,
							"Selected Tad (" + tadValue + ") \u2264 " + MINIMUM_TAD + " ("
									+ (new TimeValidator().display(String.format(Locale.ROOT, "%.9f",minTadValue))) + "). Please lower the sampling frequency!");

				}  

				double urlDoubleMaxTad =
        Double.parseDouble(panel.getModuleDescription().getPropertyByName("maximumTad").getValue());

				if (tAd > urlDoubleMaxTad) {
					alertList.add(
							new NotificationAlert(this, "Selected Tad (" + tadValue + ") > " + "maximumTad"
									+ " (" + TimeSliceDisplay.getDoubleToStringTime(urlDoubleMaxTad, 4) + "). Please higher the sampling frequency!"));
				}
			} 
		}

		//FVR
		if (pVrefKey != null) {
			if (tokenStore.hasKey(pVrefKey) && tokenStore.hasValue(pVrefKey)) {
				String posref = (String) tokenStore.getValue(pVrefKey);               
				// Any ADPREF value containing "FVR", ignoring case, needs the FVR module: a
				// warning if it is not loaded, a "uses" notice if it is.
				if (posref.toUpperCase().contains("FVR") && !isModuleLoaded("FVR")) {  
					addWarningAlert(alertList, "Configure FVR module" );                    
				} else if (posref.toUpperCase().contains("FVR") && isModuleLoaded("FVR")) {
		            alertList.add(new NotificationUses(this, moduleName  + " uses FVR"));				}
			}
		}


		//populate error messages
		if (adc1AutoConvertionTriggerKey != null) {
			if (tokenStore.hasKey(adc1AutoConvertionTriggerKey) &&  tokenStore.hasValue(adc1AutoConvertionTriggerKey)) {
				String trigsel = (String) tokenStore.getValue(adc1AutoConvertionTriggerKey);
				// Values containing "no_auto_trigger", "off" or "disabled" need no module.
				// Otherwise every map option whose lowercase name contains the lowercase trigger
				// value is checked; for example "tmr2" matches both "Tmr2" and "TMR2 match PR2",
				// giving two notices for TMR2.
				if (!trigsel.contains("no_auto_trigger") && !trigsel.contains("off")&& !trigsel.contains("disabled")) {
					for (String optionName : optionModuleMap.keySet()) {
						if (optionName.toLowerCase().contains(trigsel.toLowerCase())) {
							// A loaded module whose name is the required name with "1" appended
							// also counts as present.
							if (!(isModuleLoaded(optionModuleMap.get(optionName)) || isModuleLoaded(optionModuleMap.get(optionName) + "1"))) {
								addWarningAlert(alertList, "Configure " + optionModuleMap.get(optionName) + " module"); 
							} else {
								alertList.add(new NotificationUses(this,
										moduleName + " uses " + optionModuleMap.get(optionName)));
							}
						}
					}
				}
			}
		}     
  
		//populate error messages
		if (adc2AutoConvertionTriggerKey != null) {
			if (tokenStore.hasKey(adc2AutoConvertionTriggerKey) &&  tokenStore.hasValue(adc2AutoConvertionTriggerKey)) {
				String trigsel = (String) tokenStore.getValue(adc2AutoConvertionTriggerKey);
				// Same trigger check for ADC2.
				if (!trigsel.contains("no_auto_trigger") && !trigsel.contains("off")&& !trigsel.contains("disabled")) {
					for (String optionName : optionModuleMap.keySet()) {
						if (optionName.toLowerCase().contains(trigsel.toLowerCase())) {
							if (!(isModuleLoaded(optionModuleMap.get(optionName)) || isModuleLoaded(optionModuleMap.get(optionName) + "1"))) {
								addWarningAlert(alertList, "Configure " + optionModuleMap.get(optionName) + " module"); 
							} else {
								alertList.add(new NotificationUses(this,
										moduleName + " uses " + optionModuleMap.get(optionName)));
							}
						}
					}
				}
			}
		}        

	     // Counts are parsed with Integer.parseInt, so a non-numeric stored count throws here; an
	     // out-of-range count adds a HINT alert.
	     if (tokenStore.hasKey(ad1AquisitionValue) && tokenStore.hasValue(ad1AquisitionValue)) {
	   	          String AcqCount = (String) tokenStore.getValue(ad1AquisitionValue);
	 		int AcqRangeCheck = Integer.parseInt(AcqCount); 
	 		if((AcqRangeCheck < 0) || (AcqRangeCheck > 127)) {
	 			ANotification alert = new NotificationAlert(this,  "ACQUISITION TIME is not in range" );
	     	      	         alert.propertyType().setValue("HINT");
	     	      	         alertList.add(alert);
	 		}
		 }
	   	      
		 if (tokenStore.hasKey(ad1PrechargeValue) && tokenStore.hasValue(ad1PrechargeValue)) {
	    	      	String PrechargeCount = (String) tokenStore.getValue(ad1PrechargeValue);
	 		int PrechargeRangeCheck = Integer.parseInt(PrechargeCount); 
	 		// ADC1 precharge counts outside 0..127 raise a HINT here.
	 		if((PrechargeRangeCheck < 0) || (PrechargeRangeCheck > 127)) {
	 			ANotification alert = new NotificationAlert(this,  "PRECHARGE TIME is not in range" );
	     	      	         alert.propertyType().setValue("HINT");
	     	      	         alertList.add(alert);
	 		}
		}
	        
	     // Same range checks for ADC2's acquisition and precharge counts.
	     if (tokenStore.hasKey(ad2AquisitionValue) && tokenStore.hasValue(ad2AquisitionValue)) {
	   	          String AcqCount = (String) tokenStore.getValue(ad2AquisitionValue);
	 		int AcqRangeCheck = Integer.parseInt(AcqCount); 
	 		if((AcqRangeCheck < 0) || (AcqRangeCheck > 127)) {
	 			ANotification alert = new NotificationAlert(this,  "ACQUISITION TIME is not in range" );
	     	      	         alert.propertyType().setValue("HINT");
	     	      	         alertList.add(alert);
	 		}
		 }
	   	      
		 if (tokenStore.hasKey(ad2PrechargeValue) && tokenStore.hasValue(ad2PrechargeValue)) {
	    	      	String PrechargeCount = (String) tokenStore.getValue(ad2PrechargeValue);
	 		int PrechargeRangeCheck = Integer.parseInt(PrechargeCount); 
	 		if((PrechargeRangeCheck < 0) || (PrechargeRangeCheck > 127)) {
	 			ANotification alert = new NotificationAlert(this,  "PRECHARGE TIME is not in range" );
	     	      	         alert.propertyType().setValue("HINT");
	     	      	         alertList.add(alert);
	 		}
		}
	   	      
		return alertList;
	}


	@Override
	public boolean calculateDerivedValues(ITokenKey key) {
		// Only ANx pin keys, those with a pin mapper, are handled; any other key returns true
		// untouched.
		if (!pinMappers.containsKey(key)) {
			return true;
		}

		String functionName = key.getName();
		// The name keys are mapped per ADC, e.g. "ADC1_AN12"; a channel of ADC2 alone has only its
		// "ADC2_" entry.
		ITokenKey custNameKey = customPinNameMap.get(ADC1 + "_" + functionName);
		if (custNameKey == null) {
			custNameKey = customPinNameMap.get(ADC2 + "_" + functionName);
		}
		// Enabling a channel resets its custom name to "channel_" plus the key name, for example
		// AN12 gives "channel_AN12". Disabling only logs, and the method returns true in every
		// case.
		switch ((String)tokenStore.getValue(key)) {
		case "enabled":
			BaseLoggingService.Log.Info(this, "Analogue key \"" + functionName + "\" is selected.");
			if (custNameKey != null) {
				tokenStore.setValue(custNameKey, "channel_" + functionName);
			}
			break;

		case "disabled":
			BaseLoggingService.Log.Info(this, "Analogue key \"" + functionName + "\" is deselected.");
			break;
		default:
			BaseLoggingService.Log.Warning(this, "Unexpected option \"" + functionName + "\", skipping.");
			break;
		}
		return true;
	}

	/**
	 * Set in createCustomKeys; load, reload and getSelectedClock set its clock source.
	 */
	ClockIntermodule clockIntermodule;
	/**
	 * Observable typed to a whole channel map, so observers receive all channels of a core at
	 * once.
	 */
	public class AdcChannelObservable extends Observable<LinkedHashMap<String, ADCChannel>> {
	}


	@Override
	public Object getPublishedData(String topic2) {
		// Only the "custom pin names" topic, published in load and reload, returns data, a new
		// ADCCustomPinNames each time; any other topic gives null.
		switch (topic2) {
		case "custom pin names":
			return new ADCCustomPinNames();
		}
		return null;
	}

	public void addANxPinMapper() {
		// Every ANx mapper is registered, then pin functions matching "AN.*" are grouped under
		// "ANx".
		for (IPinMapper pinMapper : pinMappers.values()) {
			pinManager.addAnalogInputPinMapper(pinMapper);
		}
		pinManager.collapseFunctions(this, "ANx", "AN.*");
	}

	protected class posRefmapper extends BasePinMapper {
		public posRefmapper(String outputName) {
			// Claims pins whose function matches the regex "VREF\+" when ADPREF equals the given
			// output name; the backslash makes the plus literal.
			key = tokenKeys.getSettingKeyForAlias("ADCON1", "ADPREF");  
			map.put(outputName, "VREF\\+");                   
		}
	}

	protected class negRefmapper extends BasePinMapper {
		public negRefmapper(String outputName) {
			// Same for the negative reference, using ADNREF and "VREF\-".
			key = tokenKeys.getSettingKeyForAlias("ADCON1", "ADNREF");
			map.put(outputName, "VREF\\-");
		}
	}

	protected class tiggerMapper extends BasePinMapper {
		public tiggerMapper(String outputName) {
			// Claims the ADTRIG pin function while the pin trigger key holds the given value,
			// which addMappers passes as "enabled".
			key = tokenKeys.getCustomKeyForName(AUTO_CONVERTION_PIN_TRIGGER);
			map.put(outputName, "ADTRIG");
		}
	}  	  

	// both Acquisition and Precharge
 
	private void computeAD1Acq() {
		// Counts outside 0 to 127 write nothing. With FRC the time is count × 1.7 µs; otherwise it
		// is count × 4 / clock, for example 10 at 16 MHz gives 2.5e-6 s. The count goes to AAD1ACQ
		// and the time to the custom time key.
		if (ad1AquisitionValue != null && tokenStore.hasKey(ad1AquisitionValue)
				&& tokenStore.hasValue(ad1AquisitionValue)) {
			double acqTime = 0.0;
           
			String AcqValue = (String) tokenStore.getValue(ad1AquisitionValue);
			int AcqValueRangeCheck = Integer.parseInt(AcqValue);
			if((AcqValueRangeCheck >= 0) && (AcqValueRangeCheck <= 127)) {                         
	     	       
			// Without a stored clock the method returns before writing anything.
			if (localClockFreqKey == null || !tokenStore.hasKey(localClockFreqKey)
		                || !tokenStore.hasValue(localClockFreqKey))
		           return;
		        String systemClock = (String) tokenStore.getValue(localClockFreqKey);
		        double symClk = Double.parseDouble(systemClock);
			// ADCS is looked up by setting alias alone, without a register alias.
			String clkSrc = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCS"));
			if(clkSrc.equalsIgnoreCase("FRC")) {
				acqTime = AcqValueRangeCheck*1.7e-06;     //1.7us           
			} else {
				double SystemTime = 1 / symClk;         
				acqTime = SystemTime * 4 * AcqValueRangeCheck;       
			}
			Map<ITokenKey, String> acqMap =
			    new HashMap<ITokenKey, String>();
			// Masking with 255 keeps the low byte; counts already limited to 0 to 127 pass
			// unchanged.
			acqMap.put(tokenKeys.getSettingKeyForAlias("AAD1ACQ"), Integer.toString(AcqValueRangeCheck & 255));
			acqMap.put(tokenKeys.getCustomKeyForName(AD1_AQUISITION_TIME), Double.toString(acqTime));
			tokenStore.setValues(acqMap);
			}
		}
	}


	/**
	 * Same formula for ADC1 precharge, for example a count of 5 with FRC gives 8.5e-6 s, written
	 * to AAD1PRE and the precharge time key.
	 */
	private void computeAD1Precharge() {
		if (ad1PrechargeValue != null && tokenStore.hasKey(ad1PrechargeValue)
				&& tokenStore.hasValue(ad1PrechargeValue)) {
		
			double prechrgTime = 0.0;
			String PrechargeTimeValue = (String) tokenStore.getValue(ad1PrechargeValue);
			int PrechargeTimeRangeCheck = Integer.parseInt(PrechargeTimeValue);
			if((PrechargeTimeRangeCheck >= 0) && (PrechargeTimeRangeCheck <= 127)) {
			if (localClockFreqKey == null || !tokenStore.hasKey(localClockFreqKey)
		                || !tokenStore.hasValue(localClockFreqKey))
		           return;
		        
		        String systemClock = (String) tokenStore.getValue(localClockFreqKey);
		        double symClk = Double.parseDouble(systemClock);
			String clkSrc = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCS"));
			if(clkSrc.equalsIgnoreCase("FRC")) {
		        	prechrgTime = PrechargeTimeRangeCheck * 1.7e-06;
		        } else {
		        	double SystemTime = 1 / symClk;       
		        	prechrgTime = SystemTime * 4 * PrechargeTimeRangeCheck;       
		        }
		        Map<ITokenKey, String> ad1PrechargeMap =
		             new HashMap<ITokenKey, String>();
		        ad1PrechargeMap.put(tokenKeys.getSettingKeyForAlias("AAD1PRE"),
		        		Integer.toString(PrechargeTimeRangeCheck & 255));
			    ad1PrechargeMap.put(tokenKeys.getCustomKeyForName(AD1_PRECHARGE_TIME),
			    		Double.toString(prechrgTime));
			    tokenStore.setValues(ad1PrechargeMap);
			}
		}
	}
	
	/**
	 * ADC2 copy of the acquisition computation, writing AAD2ACQ and AD2_AQUISITION_TIME.
	 */
	private void computeAD2Acq() {
		if (ad2AquisitionValue != null && tokenStore.hasKey(ad2AquisitionValue)
				&& tokenStore.hasValue(ad2AquisitionValue)) {
			double acqTime = 0.0;
           
			String AcqValue = (String) tokenStore.getValue(ad2AquisitionValue);
			int AcqValueRangeCheck = Integer.parseInt(AcqValue);
			if((AcqValueRangeCheck >= 0) && (AcqValueRangeCheck <= 127)) {                         
	     	       
			if (localClockFreqKey == null || !tokenStore.hasKey(localClockFreqKey)
		                || !tokenStore.hasValue(localClockFreqKey))
		           return;
		        String systemClock = (String) tokenStore.getValue(localClockFreqKey);
		        double symClk = Double.parseDouble(systemClock);
			String clkSrc = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCS"));
			if(clkSrc.equalsIgnoreCase("FRC")) {
				acqTime = AcqValueRangeCheck*1.7e-06;     //1.7us           
			} else {
				double SystemTime = 1 / symClk;         
				acqTime = SystemTime * 4 * AcqValueRangeCheck;       
			}
			Map<ITokenKey, String> acqMap =
			    new HashMap<ITokenKey, String>();
			acqMap.put(tokenKeys.getSettingKeyForAlias("AAD2ACQ"), Integer.toString(AcqValueRangeCheck & 255));
			acqMap.put(tokenKeys.getCustomKeyForName(AD2_AQUISITION_TIME), Double.toString(acqTime));
			tokenStore.setValues(acqMap);
			}
		}
	}
	
	/**
	 * ADC2 copy of the precharge computation, writing AAD2PRE and AD2_PRECHARGE_TIME.
	 */
	private void computeAD2Precharge() {
		if (ad2PrechargeValue != null && tokenStore.hasKey(ad2PrechargeValue)
				&& tokenStore.hasValue(ad2PrechargeValue)) {
		
			double prechrgTime = 0.0;
			String PrechargeTimeValue = (String) tokenStore.getValue(ad2PrechargeValue);
			int PrechargeTimeRangeCheck = Integer.parseInt(PrechargeTimeValue);
			if((PrechargeTimeRangeCheck >= 0) && (PrechargeTimeRangeCheck <= 127)) {
			if (localClockFreqKey == null || !tokenStore.hasKey(localClockFreqKey)
		                || !tokenStore.hasValue(localClockFreqKey))
		           return;
		        
		        String systemClock = (String) tokenStore.getValue(localClockFreqKey);
		        double symClk = Double.parseDouble(systemClock);
			String clkSrc = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADCS"));
			if(clkSrc.equalsIgnoreCase("FRC")) {
		        	prechrgTime = PrechargeTimeRangeCheck * 1.7e-06;
		        } else {
		        	double SystemTime = 1 / symClk;       
		        	prechrgTime = SystemTime * 4 * PrechargeTimeRangeCheck;       
		        }
		        Map<ITokenKey, String> prechargeMap =
		             new HashMap<ITokenKey, String>();
		        prechargeMap.put(tokenKeys.getSettingKeyForAlias("AAD2PRE"),
		        		Integer.toString(PrechargeTimeRangeCheck & 255));
			    prechargeMap.put(tokenKeys.getCustomKeyForName(AD2_PRECHARGE_TIME),
			    		Double.toString(prechrgTime));
			    tokenStore.setValues(prechargeMap);
			}
		}
	}



	@Override
	public IModuleController getController() {
		return this;
	}

	/**
	 * The COUNT and TIME constants name custom keys created in createCustomKeys and bound to
	 * on-set handlers; the REG constants hold the matching register aliases.
	 */
	public static final String AD1_AQUISITION_COUNT = "AD1AquisitionCount";
	public static final String AD1_AQUISITION_TIME = "AD1AquisitionTime";
	public static final String AD1_AQUISITION_REG = "AAD1ACQ";

	public static final String AD1_PRECHARGE_COUNT = "AD1PrechargeCount";
	public static final String AD1_PRECHARGE_TIME = "AD1PrechargeTime";
	public static final String AD1_PRECHARGE_REG = "AAD1PRE";

	public static final String AD2_AQUISITION_COUNT = "AD2AquisitionCount";
	public static final String AD2_AQUISITION_TIME = "AD2AquisitionTime";
	public static final String AD2_AQUISITION_REG = "AAD2ACQ";

	public static final String AD2_PRECHARGE_COUNT = "AD2PrechargeCount";
	public static final String AD2_PRECHARGE_TIME = "AD2PrechargeTime";
	public static final String AD2_PRECHARGE_REG = "AAD2PRE";
	/**
	 * Key fields filled in createCustomKeys; later methods use them as handles into tokenStore.
	 */
	ITokenKey tadValueKey;
	ITokenKey pVrefKey;
	ITokenKey samplingFrequencyKey;
	ITokenKey conversionTimeKey; 

	ITokenKey dependentModuleKey;

	ITokenKey aD2GRDBKey;
	ITokenKey aD2GRDAKey;
	ITokenKey aD1GRDBKey;
	ITokenKey aD1GRDAKey;

	ITokenKey adc1AutoConvertionTriggerKey;
	ITokenKey adc2AutoConvertionTriggerKey;

	/**
	 * Count keys hold the user's count as a string, and time keys hold the derived time in seconds
	 * as Double.toString output.
	 */
	ITokenKey ad1AquisitionValue;  
	ITokenKey ad1AquisitionTime;

	ITokenKey ad1PrechargeValue;
	ITokenKey ad1PrechargeTime;

	ITokenKey ad2AquisitionValue;  
	ITokenKey ad2AquisitionTime;

	ITokenKey ad2PrechargeValue;
	ITokenKey ad2PrechargeTime;

	/**
	 * localClockFreqKey feeds the precharge and acquisition computations, while
	 * localClockSourceKey feeds getSelectedClock and computeAll and is written by
	 * clockSourceOnSetValue.
	 */
	ITokenKey localClockFreqKey;
	private ITokenKey localClockSourceKey;
}
