/*
 * Configures one 16-bit SPI peripheral instance: it creates the module's custom settings, resolves
 * its pin function names from the device's remap data, and feeds a code generator. A system-clock
 * subscription fills foscSpeed. Each clock change recomputes the achievable baud rate for the
 * default clock setting and for every configuration received through the configuration-request
 * publisher. load and reload first rerun the remap check, then hand off to the parent.
 * getGeneratableItems merges the stored configurations with a per-instance default entry and adds
 * register and bit names looked up from the module's token keys.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi_upb;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.foundationservices.modules.softwaredriver.SPIHelper.SPIConfigurationRequest;
import com.microchip.mcc.foundationservices.pubsubsupport.ConfigurableSettingsHandler;
import com.microchip.mcc.foundationservices.pubsubsupport.FoscSubscriber;
import com.microchip.mcc.foundationservices.resources.PinManagerObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.Observable;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class SPIController extends DefaultModuleController implements IPublisher {
	/**
	 * Supplies the function map passed to the generator, and is refreshed whenever the
	 * configuration baud rates are recomputed.
	 */
	private final SPIPublisher spiPublisher = new SPIPublisher(this);
	private final SPIConfigurationRequestPublisher spiConfigurationRequestPublisher = new SPIConfigurationRequestPublisher(this);
	/**
	 * Configurations keyed by name, each a map of settings such as mode, speed and actualSpeed;
	 * each configuration request replaces the whole set, and the generator reads it.
	 */
	private final Map<String, Map<String, String>> spiConfigurations = new HashMap<String, Map<String, String>>();

	public SPIController() {
		super();
	}

	public final static String modeSelectCustomKey = "spiModeSelect";
	public final static String SPI_DRIVER = "SPI Driver";

	public final static String SPI_SCK_PIN_DIRECTION = "SpiSckPinDirection";

	public final static String SpiClockFreqCustomKey = "SpiClockFrequency";
	public final static String CalcSpiClockFreqCustomKey = "CalcSpiClockFrequency";

	private ITokenKey sckBidirectionalKey;
	protected ITokenKey sckPinDirectionKey;
	protected ITokenKey modeKey;
	private ITokenKey spiClockFreqKey;
	private ITokenKey spiCalcClockFreqKey;

	protected String spiSCKOutPinName;
	protected String spiSCKInPinName;
	protected String spiSDIPinName;
	protected String spiSDOPinName;
	protected String spiSSOutPinName;
	protected String spiSSInPinName;
	HashMap<String, ITokenKey> pinMap = new HashMap<String, ITokenKey>();

	private final ConfigurableSettingsHandler spiSettingsHandler = new SpiConfigurableSettingsPublisher(this);

	protected final PinManagerObserver pinManagerObserver = new PinManagerObserver();

	/**
	 * create custom keys for module
	 **/
	@Override
	protected void createCustomKeys() {

		// Add the "Select" key
		modeKey = createCustomKey(modeSelectCustomKey, Arrays.asList(SPI_DRIVER), SPI_DRIVER);
		// Requested SPI clock in kbit/s, since getActualBaudRate multiplies it by 1000 to get Hz;
		// the default is 125 kbit/s.
		spiClockFreqKey = tokenKeys.addCustomKey(SpiClockFreqCustomKey, "125");
		// Holds the achievable rate derived from the requested one; only
		// calculateDefaultSpiBaudRate writes it.
		spiCalcClockFreqKey = tokenKeys.addCustomKey(CalcSpiClockFreqCustomKey);
		// getGeneratableItems fills this with the SCK direction bit name or a placeholder text.
		sckPinDirectionKey = tokenKeys.addCustomKey(SPI_SCK_PIN_DIRECTION, "");

		// Pin names are resolved here, before the function hider, validate and the subclasses use
		// them; without a matching remap alias each falls back to the base name plus the instance,
		// e.g. SCK1.
		spiSCKOutPinName = getPinName("SCK", FunctionDirection.OUTPUT);
		spiSCKInPinName = getPinName("SCK", FunctionDirection.INPUT);
		spiSDIPinName  = getPinName("SDI", FunctionDirection.INPUT);
		spiSDOPinName = getPinName("SDO", FunctionDirection.OUTPUT);
		spiSSOutPinName = getPinName("SS", FunctionDirection.OUTPUT);
		spiSSInPinName  = getPinName("SS", FunctionDirection.INPUT);
		
		// Registering the observer lets validate and the pin settings handler ask which pin holds
		// a given function.
		APinManagerController pinManagerController = ServiceFactory.getProjectService().getProject()
		.getPinManagerController().get();
	    pinManagerController.registerObserver(pinManagerObserver);
	

		publishTopics();
		// Each change of the subscribed system clock recomputes the default actual rate and the
		// actualSpeed of every stored configuration.
		foscSpeed.addListener( (Observable ov) -> {
			handleFoscUpdate();
		});
		spiPublisher.publishTopics();	
		spiConfigurationRequestPublisher.publishConfigurableTopics();

		spiSettingsHandler.publishConfigurablePins("SPI Peripheral", "SPI/pins/config", "");
	}


	/**
	 * creates custom key with option
	 **/
	private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {
		// A null default or a null option list is skipped, which leaves just the bare key.
		ITokenKey key = tokenKeys.addCustomKey(keyName);
		if(defaultValue != null) {
			tokenKeys.addCustomDefaultOptionKey(keyName, defaultValue);
		}
		if (options != null){
			for (String option : options) {
				tokenKeys.addCustomOptionKey(keyName, option);
			}
		}
		return key;
	}

	/**
	 * Returns the live map rather than a copy, so callers see the stored configurations and can
	 * change them.
	 */
	public Map<String, Map<String, String>> getSpiConfigurations() {
		return spiConfigurations;
	}

	/**
	 * System clock in Hz as text; it is "0" until the subscriber delivers a value, and with 0
	 * every computed rate comes out as 0.0.
	 */
	private final StringProperty foscSpeed = new SimpleStringProperty("0");
	private final FoscSubscriber foscSubscriber= new FoscSubscriber(this,foscSpeed);

	private void handleFoscUpdate() {
		calculateDefaultSpiBaudRate();
		refreshConfigurations();
	}


	/**
	 * Registers the SCK pin as bidirectional on dsPIC33 devices.
	 */

	protected void addPinFunctions() {
		String deviceName = ServiceFactory.getProjectService().getProject().getDeviceName();
		// The prefix check ignores case; on devices whose name does not start with DSPIC33,
		// sckBidirectionalKey is not assigned here.
		if(deviceName.toUpperCase().startsWith("DSPIC33")) {
			IPinService pinManager = ServiceFactory.getPinManagerService().get();
			sckBidirectionalKey = pinManager.addBidirectional(this,  spiSCKInPinName, spiSCKOutPinName,  spiSCKOutPinName);
		}
	}
	
//Checks whether the device data has a remappable SCK pin for the module
boolean getRemapModule(DeviceDescription device, PeripheralModuleDescription moduleDescription) {
	   // Walks every remap property of the pin manager and returns true at the first alias that
	   // belongs to this module and contains SCK; otherwise it returns false.
	   List<AdditionalProperties> addprop = device.getManager("Pin Manager").getAdditionalProperties();
	      for (AdditionalProperties property : addprop) {	    	  
	      	if(property.getName().equals("remap")) {
	      		for(PinAlias pinalias : property.getPinAlias()) {
	      			for( String mod : pinalias.getModules() ){
	      				if(mod.equals( moduleDescription.getName() )) {
	      					String sckPin = pinalias.getAlias();
	      					if(sckPin.contains("SCK")) {
	      						return true;
	      					}
	      				}
	      			}
	      		}		
	      	}
	       }  
		return false;
}

void mapReload() {
 DeviceDescription dev = ServiceFactory.getProjectService().getProject().getDevice().get();
 PeripheralModuleDescription moduleDescription = (PeripheralModuleDescription) ((PeripheralModule) getController().getModule()).getModuleDescription();
 // mapReload runs ahead of the parent's load and reload, so the bidirectional SCK and the function
 // hider are added before the parent's steps.
 boolean remapModule = getRemapModule(dev, moduleDescription);
   if (remapModule){
	addPinFunctions();
	IPinService pinManager = ServiceFactory.getPinManagerService().get();
	pinManager.addFunctionHider(new SPIModeFunctionHider());	           
	// Activates the key stored by addPinFunctions, so addPinFunctions must run first.
	pinManager.activateBidirectional(sckBidirectionalKey);
      }
}


	@Override
	protected void load() {
	    mapReload();
		super.load();
		// The clock topic is subscribed after the parent load; reloaded subscribes again and
		// unload drops the subscription.
		foscSubscriber.subscribeTopic("IFOSC2");
		spiConfigurationRequestPublisher.refreshRequests();
		spiSettingsHandler.refreshPublishers();
	}

	@Override
	protected void reload() {
	    mapReload();
		super.reload();
	}

	@Override
	protected void reloaded() {
		// called after the load or reload and update
		super.reloaded();
		foscSubscriber.subscribeTopic("IFOSC2");
		spiSettingsHandler.refreshPublishers();
	}

	@Override
	protected void unload() {
		super.unload();
		foscSubscriber.unsubscribe();
	}

	protected List<ANotification> validate(Set<ITokenKey> transaction) {
		// Collects the notifications from both publishers and adds a warning when no pin carries
		// the SCK output function; an empty list means no alerts.
		List<ANotification> alertList = new ArrayList<ANotification>();
		alertList.addAll(spiConfigurationRequestPublisher.getNotifications());
		alertList.addAll(spiSettingsHandler.getNotifications());
		if (pinManagerObserver.getPinFromFunction(spiSCKOutPinName) == null) {
			ANotification moduleAlert = new NotificationAlert(this, "Please select a SPI Clock Pin");
			moduleAlert.propertyType().setValue("WARNING");
			alertList.add(moduleAlert);
		}


		return alertList;
	}


	private String getPinName(String pinName, FunctionDirection functionDirection) {
		DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
		     	    	  
		   List<AdditionalProperties> addprop = device.getManager("Pin Manager").getAdditionalProperties();
		      for (AdditionalProperties property : addprop) {	    	  
		      	if(property.getName().equals("remap")) {
		      		for(PinAlias pinalias : property.getPinAlias()) {
		      			for( String mod : pinalias.getModules() ){
		      				if(mod.equals( getModule().getName() )) {
		      				   // A match needs the alias to contain the base name and its
		      				   // direction to equal the lowercase direction name; the first match
		      				   // in device order wins.
		      				   if( (pinalias.getAlias().contains(pinName) ) && pinalias.getDirection().equals(functionDirection.toString().toLowerCase()) ) {
		      					   return (pinalias.getAlias());
		      				    }
		      				}
		      			}
		      		}		
		      	}
		       }  
		     // Fallback when no alias matches, e.g. SDO with instance 2 gives SDO2.
		     return pinName + instance;
			
	}


	@Override
	public Collection<IGeneratable> getGeneratableItems() {
		SPIGenerator generator = new SPIGenerator(this);
		generator.setModule(getModule());
		generator.addItems(spiPublisher.getFunctionMap());

		// The copy keeps the per-instance default entry out of the stored configurations; the
		// inner maps are still shared.
		Map<String,Map<String,String>> configMap = new HashMap<String, Map<String,String>>(spiConfigurations);
		addDefaultSpiConfiguration(configMap);
		generator.addItem("spiConfgurationNames", configMap);
		// Actual values are derived from the merged map and the current system clock.
		generator.addItem("spiConfgurationValues", SPIConfigurationAdapter.getConfigurationValues(configMap, foscSpeed.get()));

		IPinService pinManager = ServiceFactory.getPinManagerService().get();
				
		// Looks up the TRIS key of the pin that currently holds the SCK output function.
		ITokenKey SckTrisKey = pinManager.getPinManagerTokenManager().getTrisKey(new Pin(pinManagerObserver.getPinFromFunction(spiSCKOutPinName)));
		if(SckTrisKey == null) {
			// Without a TRIS key, the direction token gets a placeholder text starting with //
			// instead of a register bit.
			this.tokenStore.setValue(sckPinDirectionKey, "//No SCK Pin Selected"); 
		} else {
			SettingKey SCKSettingKey = pinManager.getPinManagerTokenManager().getSettingKeyForAlias(SckTrisKey.getName());
			// Otherwise the token holds the register name, "bits.", and the setting name, the same
			// form used for the other bit references below.
			this.tokenStore.setValue(sckPinDirectionKey, SCKSettingKey.getRegister().getName() + "bits." + SCKSettingKey.getName() );
		}

		generator.addItem("moduleNameLowerCase", module.getName().toLowerCase());
		generator.addItem("moduleNameUpperCase", module.getName().toUpperCase());
		generator.addItem("spiEnable", tokenKeys.getRegisterKeyForAlias("SPICON1L").getName() + "bits." + tokenKeys.getSettingKeyForAlias("SPIEN").getName());
		generator.addItem("spiControlRegister1", tokenKeys.getRegisterKeyForAlias("SPICON1L").getName());
		generator.addItem("spiStatusRegister", tokenKeys.getRegisterKeyForAlias("SPISTATL").getName());
		generator.addItem("spiBrgRegister", tokenKeys.getRegisterKeyForAlias("SPIBRGL").getName());
		generator.addItem("spiTransmitReg", tokenKeys.getRegisterKeyForAlias("SPIBUFL").getName());
		// Transmit and receive both name the same buffer register, SPIBUFL.
		generator.addItem("spiReceiveReg", tokenKeys.getRegisterKeyForAlias("SPIBUFL").getName());
		generator.addItem("spiReceiveBufferFullFlag",tokenKeys.getSettingKeyForAlias("SPIRBF").getRegister().getName() + "bits." + tokenKeys.getSettingKeyForAlias("SPIRBF").getName());
		// The receive interrupt flag comes from the register of the SPIRXI interrupt's enable
		// setting, cast to Interrupt.
		generator.addItem("spiReceiveInterruptFlag",((Interrupt)((SettingKey) tokenKeys.getInterruptKeyForAlias("SPIRXI").get("enable")).getRegister()).getFlag());

		return generator.getItems();

	}

	
	
	
	/**
	 * Adds a master MODE0 entry named SPI<instance>_DEFAULT, e.g. SPI1_DEFAULT, built from the
	 * clock keys' current values; a stored configuration with that same name would be replaced in
	 * the copy.
	 */
	private void addDefaultSpiConfiguration(Map<String, Map<String, String>> spiConfigMap) {
		HashMap<String,String> configMap = new HashMap<String,String> ();
		configMap.put("name", "SPI"+instance+"_DEFAULT");
		configMap.put("mode","MODE0");
		configMap.put("dataInputSample","MIDDLE");
		configMap.put("speed",tokenStore.getValue(spiClockFreqKey));
		configMap.put("actualSpeed", tokenStore.getValue(spiCalcClockFreqKey));
		configMap.put("operation","MASTER");
		configMap.put("configName", "SPI"+instance+"_DEFAULT");
		spiConfigMap.put(configMap.get("name"),configMap);
	}

	private void publishTopics() {
		ISubscriptionService subscription=ServiceFactory.getProjectService().getProject().getSubscriptionService();
		// Announces the custom pin names topic, which getPublishedData answers.
		subscription.publish(this,"custom pin names");
	}

	@Override
	public Object getPublishedData(String topic) {
		// Any topic other than custom pin names yields null.
		switch (topic) {
		case "custom pin names":
			return new SPICustomPinNames();
		default:
			return null;
		}
	}

	public Map<String, Integer> getIncludeFiles()
	{
		Map<String, Integer> includeFiles = new HashMap<String, Integer>();
		// The header is named per instance, e.g. spi1_driver.h, and is paired with the value 100.
		includeFiles.put("spi"+ instance +"_driver.h", 100);

		return includeFiles;
	}
	
	public Map<String, Integer> getInitializers()
	{
		return new HashMap<String, Integer>();
	}

	
	@MCCOnSetFunction(custom = SpiClockFreqCustomKey)
	public boolean handle_spiClockFrequency(ITokenKey key) {
		return calculateDefaultSpiBaudRate();
	}

	public String getActualBaudRate(String requestedBaudRate) {
		// Converts the requested kbit/s to Hz, tries each divisor from 2 to 16384 in steps of 2
		// against the system clock, and keeps the closest rate; the strict comparison keeps the
		// smaller divisor on ties. Example: with an 8 MHz clock and 300 kbit/s requested, divisor
		// 26 gives 307692.3 Hz and divisor 28 gives 285714.3 Hz, so 26 wins and "307.692" is
		// returned. Non-numeric text makes parseDouble throw NumberFormatException.
		double spiFrequency = Double.parseDouble(requestedBaudRate);
		double closestSpiFrequency = Double.MAX_VALUE;

		//Convert from Kbits/second to Hz
		spiFrequency *= 1000;

		Double  systemClock = Double.parseDouble(foscSpeed.get());

		//Brute force it, try every possible avilable baud divider.
		// 13bits/2   SPIxBRG available space being divided by 2
		for (int i=0; i<8192; i++) {
			double calcSpiFrequency = systemClock/(2*(i+1));
			double dif=Math.abs(spiFrequency - calcSpiFrequency);
			//dif = 0 means perfect, and so on
			if(dif<Math.abs(closestSpiFrequency-spiFrequency)) {
				closestSpiFrequency=calcSpiFrequency;
			}
		}

		//Reconvert from Hz to KBits/second
		double spiFreq = Math.round(closestSpiFrequency*1000)/1000;
		return Double.toString(spiFreq/1000);
	}

	private boolean calculateDefaultSpiBaudRate() {
		// Computes only when the result key exists and a requested rate is set; otherwise it
		// returns false and changes nothing.
		if(tokenStore.hasKey(spiCalcClockFreqKey) && tokenStore.hasValue(spiClockFreqKey)) {
			return tokenStore.setValue(spiCalcClockFreqKey, getActualBaudRate((String)tokenStore.getValue(spiClockFreqKey)));
		}
		return false;
	}

	@Override
	public IModuleController getController() {
		return this;
	}

	/** Hide unwanted pins from the PinManager. */
	class SPIModeFunctionHider extends AFunctionHider {
		protected SPIModeFunctionHider() {
			super();
			// The hider receives the controller's mode key; its map is keyed by the value
			// SPI_DRIVER, the only option created for that key.
			modeKey = SPIController.this.modeKey;

			// Mode="SPI Driver"
			Function ssInFunction = new Function(moduleName, spiSSInPinName, FunctionDirection.INPUT);
			Function ssOutFunction = new Function(moduleName, spiSSOutPinName, FunctionDirection.OUTPUT);
			Function sckOutFunction = new Function(moduleName, spiSCKOutPinName, FunctionDirection.OUTPUT);
			Function sckInFunction = new Function(moduleName, spiSCKInPinName, FunctionDirection.INPUT);
			// In SPI Driver mode, both slave-select functions and the SCK input are hidden, while
			// this hider leaves the SCK output and the data pins untouched.
			hideFunctionsMap.put(SPI_DRIVER, new HashSet<Function>(
					Arrays.asList(ssInFunction, ssOutFunction, sckInFunction)));

		}
	}

	private void refreshConfigurations() {
		// Update the actual baud rate, since the frequency changed
		for(String config : spiConfigurations.keySet()) {
			// Each configuration is recomputed from its own speed against the current clock, and
			// then the publisher is told.
			spiConfigurations.get(config).put("actualSpeed", getActualBaudRate(spiConfigurations.get(config).get("speed")));
		}
		spiPublisher.refreshConfigurations();
	}

	private class SPIConfigurationRequestPublisher extends SPIConfigurationRequest {
		public SPIConfigurationRequestPublisher(IModuleController controller) {
			super(controller);
		}

		@Override
		public boolean updateConfigurationValue(Map<String, Map<String, String>> value) {
			// Existing configurations are dropped first, so a request replaces the whole set; each
			// entry starts from the defaults with the request's values laid over them, e.g. a
			// request giving only mode MODE3 keeps speed 125.
			spiConfigurations.clear();
			for (String valueKey: value.keySet()) {
				spiConfigurations.put(valueKey, getDefaultConfigValues());
				for(Map.Entry<String, String> valueMap : value.get(valueKey).entrySet()) {
					spiConfigurations.get(valueKey).put(valueMap.getKey(), valueMap.getValue());
				}
			}

			// actualSpeed is recomputed afterwards, overwriting any value the request supplied.
			refreshConfigurations();
			return true;
		}

		@Override
		public boolean setEnableValue(String value) {
			// Accepts any value and changes nothing.
			return true;
		}

	}
	
	private static Map<String, String> getDefaultConfigValues() {
		// Builds a fresh map on each call, so configurations never share one; the actualSpeed of 0
		// is replaced by refreshConfigurations.
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "DEFAULT");
		map.put("mode", "MODE0");
		map.put("dataInputSample", "MIDDLE");
		map.put("speed", "125");
		map.put("actualSpeed", "0");
		map.put("operation", "MASTER");
		map.put("configName", "DEFAULT_CONFIG");
		return map;
	}

	private class SpiConfigurableSettingsPublisher extends ConfigurableSettingsHandler {

		public SpiConfigurableSettingsPublisher(IModuleController controller) {
			super(controller);
		}

		@Override
		public void requestPinsAdded(IModuleController moduleController, Map<String, String> pinAliases) {
			// Each pin is applied only when it is requested and listed as available for that
			// function; SCK and SDO take the PPS output value of their function name, while SDI
			// takes the PPS input value of the requested pin.
			if(pinAliases.containsKey("SCK") && pinManagerObserver.getAvailablePins(moduleName, "SCK").contains(pinAliases.get("SCK"))) {
				ITokenKey pinKey = pinManagerObserver.getFunction(moduleName, "SCK", pinAliases.get("SCK"));
				tokenStore.setValue(pinKey, pinManagerObserver.getPpsOutputValue(spiSCKOutPinName));
			}
			if(pinAliases.containsKey("SDI") && pinManagerObserver.getAvailablePins(moduleName, "SDI").contains(pinAliases.get("SDI"))) {
				ITokenKey pinKey = pinManagerObserver.getFunction(moduleName, "SDI", pinAliases.get("SDI"));
				tokenStore.setValue(pinKey, pinManagerObserver.getPpsInputValue(pinAliases.get("SDI")));
			}
			if(pinAliases.containsKey("SDO") && pinManagerObserver.getAvailablePins(moduleName, "SDO").contains(pinAliases.get("SDO"))) {
				ITokenKey pinKey = pinManagerObserver.getFunction(moduleName, "SDO", pinAliases.get("SDO"));
				tokenStore.setValue(pinKey, pinManagerObserver.getPpsOutputValue(spiSDOPinName));
			}
		}
	}
}
