/*
 * Configures one SPI peripheral on 16-bit devices: it creates the clock-frequency and mode
 * settings, maps the SCK, SDI, SDO and SS pin functions from the device's remap data, and keeps a
 * set of named SPI configurations that other modules request. The configurations, the requested
 * pins and the oscillator speed arrive through the publisher and subscriber helpers. Each change
 * to the oscillator speed recomputes the achievable clock for every configuration. At generation
 * time, the configurations, a default configuration and register names are passed to SPIGenerator
 * for the driver templates. createCustomKeys must run first, because the pin names and keys it
 * sets are used by every later step.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi;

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

import javafx.beans.InvalidationListener;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class SPIControllerPPS extends DefaultModuleController implements IPublisher {

	/**
	 * Publishes the current configurations to its own subscribers; refreshConfigurations notifies
	 * it after each recalculation of actualSpeed.
	 */
	private final SPIPublisher spiPublisher = new SPIPublisher(this);
	/**
	 * Receives configuration requests from other modules and rebuilds spiConfigurations from them.
	 */
	private final SPIConfigurationRequestPublisher spiConfigurationRequestPublisher = new SPIConfigurationRequestPublisher(this);
	/**
	 * Maps each configuration name to its setting map (mode, speed, actualSpeed and so on). The
	 * request publisher writes it, the oscillator update rewrites actualSpeed, and
	 * getGeneratableItems reads a copy.
	 */
	private final Map<String, Map<String,String>> spiConfigurations = new HashMap<String, Map<String,String>>();
	
	public static final String modeSelectCustomKey = "spiModeSelect";
	public static final String SPI_DRIVER = "SPI Driver";
	public static final String SPI_SCK_PIN_DIRECTION = "SpiSckPinDirection";
	public static final String SpiClockFreqCustomKey = "SpiClockFrequency";
	public static final String CalcSpiClockFreqCustomKey = "CalcSpiClockFrequency";
		
	private ITokenKey sckBidirectionalKey; 
	protected ITokenKey sckPinDirectionKey;
	protected ITokenKey modeKey;
	private ITokenKey spiClockFreqKey;
	private ITokenKey spiCalcClockFreqKey;

    public String spiSCKOutPinName;
    public String spiSCKInPinName;
    public String spiSDIPinName;
    public String spiSDOPinName;
    public String spiSSOutPinName;
    public String spiSSInPinName;
	
	HashMap<String, ITokenKey> pinMap = new HashMap<String, ITokenKey>();
	private final ConfigurableSettingsHandler spiSettingsHandler = new SpiConfigurableSettingsPublisher(this);
	
	protected final PinManagerObserver pinManagerObserver = new PinManagerObserver();
	/**
	 * Oscillator speed as a numeric string, starting at "0" until FoscSubscriber writes a value;
	 * getActualBaudRate parses it as the system clock.
	 */
	private final StringProperty foscSpeed = new SimpleStringProperty("0");
	private final FoscSubscriber foscSubscriber = new FoscSubscriber(this, foscSpeed);

	@Override
	protected void createCustomKeys() {
		// The mode setting offers the single option "SPI Driver", which is also its default;
		// SPIModeFunctionHider keys its hidden functions on this value.
		modeKey       = createCustomKey(modeSelectCustomKey, Arrays.asList(new String[] {"SPI Driver"}), "SPI Driver"); 
		spiClockFreqKey  = tokenKeys.addCustomKey(SpiClockFreqCustomKey, "125");
		spiCalcClockFreqKey = tokenKeys.addCustomKey(CalcSpiClockFreqCustomKey);
		sckPinDirectionKey = tokenKeys.addCustomKey(SPI_SCK_PIN_DIRECTION,"");
		// The pin-function names are resolved once, here, from the device's remap aliases; the
		// hider, validate and getGeneratableItems all look up pins by these names.
		spiSCKOutPinName = getPinName("SCK", FunctionDirection.OUTPUT);
		spiSCKInPinName = getPinName("SCK", FunctionDirection.INPUT);
		spiSDIPinName = getPinName("SDI", FunctionDirection.INPUT);
		spiSDOPinName = getPinName("SDO", FunctionDirection.OUTPUT);
		spiSSOutPinName = getPinName("SS", FunctionDirection.OUTPUT);
		spiSSInPinName = getPinName("SS", FunctionDirection.INPUT);
		
		((APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get()).registerObserver(pinManagerObserver);
        // Publishers
		publishTopics();
		// Any change to foscSpeed recomputes the default configuration's actual clock and the
		// actualSpeed of every requested configuration.
		foscSpeed.addListener((InvalidationListener) (observable -> handleFoscUpdate()));
    	spiPublisher.publishTopics();
        spiConfigurationRequestPublisher.publishConfigurableTopics();
		spiSettingsHandler.publishConfigurablePins("SPI Peripheral","SPI/pins/config","");
	}
	
	/**
	 * Registers a custom token key, then its default value and its selectable options; a null
	 * default or a null options list skips that part.
	 */
	private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {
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
	
	public Map<String, Map<String,String>> getSpiConfigurations() {
		return spiConfigurations;
	}
	
	/**
	 * Recalculates the default setting first, then every stored configuration, so both follow the
	 * same oscillator value.
	 */
	private void handleFoscUpdate() {
		calculateDefaultSpiBaudRate();
		refreshConfigurations();
	}
    
    /**
     * The bidirectional SCK pair (input and output names) is only registered for devices whose
     * name starts with DSPIC33, ignoring case; otherwise sckBidirectionalKey keeps its previous
     * value.
     */
    protected void addPinFunctions() {
    	IPinService pinManager = ServiceFactory.getPinManagerService().get();
    	String deviceName = ServiceFactory.getProjectService().getProject().getDeviceName();
    	if(deviceName.toUpperCase().startsWith("DSPIC33")) {
    		sckBidirectionalKey = pinManager.addBidirectional(this,spiSCKInPinName, spiSCKOutPinName, spiSCKOutPinName);
    	}    		
    }
    
    /**
     * Returns true when the Pin Manager's "remap" property has an alias containing "SCK" listed
     * for this module's name, meaning the SCK pin is remappable; false if no such alias exists.
     */
    boolean getRemapModule(DeviceDescription device, PeripheralModuleDescription moduleDescription) {
    	for(AdditionalProperties property:device.getManager("Pin Manager").getAdditionalProperties())
    	{
    		if(property.getName().equals("remap")) {
    			for(PinAlias pinalias : property.getPinAlias()) {
    				for(String mod: pinalias.getModules()) {
    					if(mod.equals(moduleDescription.getName())) {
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
    
    /**
     * For remappable modules only, adds the bidirectional SCK functions, the mode-based function
     * hider, and activates the SCK pair. Non-remappable modules are left unchanged.
     */
    void mapReload() {
		IPinService pinManager = ServiceFactory.getPinManagerService().get();
		DeviceDescription dev = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
		
		PeripheralModuleDescription moduleDescription = ((PeripheralModule) getController().getModule()).getModuleDescription();
		boolean remapModule = getRemapModule(dev, moduleDescription);
		if(remapModule) {
			addPinFunctions();
    		pinManager.addFunctionHider(new SPIModeFunctionHider());    		
    		pinManager.activateBidirectional(sckBidirectionalKey);
		}
    }
	
	@Override
	protected void load() {
		// Runs before super.load so the base load sees the remapped SCK functions and the hider
		// already registered; the oscillator subscription and the request and pin publishers are
		// refreshed after it.
		mapReload();
		super.load();
        foscSubscriber.subscribeTopic("IFOSC");
		spiConfigurationRequestPublisher.refreshRequests();
		spiSettingsHandler.refreshPublishers();
    }
	
	@Override
	protected void reload(){
		mapReload();
		super.reload();
	}
	
	@Override
	protected void reloaded() {
		super.reloaded();
		foscSubscriber.subscribeTopic("IFOSC");
		spiSettingsHandler.refreshPublishers();
	}

	@Override
	protected void unload() {
		super.unload();
		foscSubscriber.unsubscribe();
	}

    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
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
    
	/**
	 * Returns the first remap alias for this module that contains pinName and whose direction
	 * equals the enum name in lower case ("input" or "output"). If none matches, it falls back to
	 * pinName plus the instance, e.g. "SCK" with instance "1" gives "SCK1".
	 */
	private String getPinName(String pinName, FunctionDirection functionDirection) {
		DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
		for(AdditionalProperties property:device.getManager("Pin Manager").getAdditionalProperties())
    	{
    		if(property.getName().equals("remap")) {
    			for(PinAlias pinalias : property.getPinAlias()) {
    				for(String mod: pinalias.getModules()) {
    					if(mod.equals(getModule().getName())) {
    						if((pinalias.getAlias().contains(pinName))&&(pinalias.getDirection().equals(functionDirection.toString().toLowerCase())))
    			    			{
    			    			return pinalias.getAlias();
    			    			}
    					}
    				}
    			}
    		}
    	}
		return pinName + instance;
	}
    
    @Override    
	public Collection<IGeneratable> getGeneratableItems() {
    	SPIGenerator generator = new SPIGenerator(this);	
    	generator.setModule(getModule());
    	
    	generator.addItems(spiPublisher.getFunctionMap());
    	
    	// Copies the map so the default configuration goes only into the generated data and never
    	// into spiConfigurations.
    	Map<String, Map<String,String>> configMap = new HashMap<String, Map<String,String>>(spiConfigurations);
    	addDefaultSpiConfiguration(configMap);  
    	
    	generator.addItem("spiConfgurationNames", configMap);
    	generator.addItem("spiConfgurationValues", SPIConfigurationAdapter.getConfigurationValues(configMap, foscSpeed.get()));
    	
		IPinService pinManager = ServiceFactory.getPinManagerService().get();
    	// Looks up the TRIS key for the pin currently holding the SCK output function. With no pin
    	// assigned, the token gets a C comment instead of a register bit, so the template emits a
    	// harmless line.
    	ITokenKey SckTrisKey = pinManager.getPinManagerTokenManager().getTrisKey(new Pin(pinManagerObserver.getPinFromFunction(spiSCKOutPinName)));
    	if(SckTrisKey == null )
    	{
    		tokenStore.setValue(sckPinDirectionKey, "//No SCK Pin Selected");
		}
    	else
    	{
    		SettingKey sckSettingKey = pinManager.getPinManagerTokenManager().getSettingKeyForAlias(SckTrisKey.getName());
        	// Forms the C bit-field reference "<register>bits.<setting>"; the same pattern is used
        	// for spiEnable and spiReceiveBufferFullFlag below.
        	tokenStore.setValue(sckPinDirectionKey, sckSettingKey.getRegister().getName()+"bits."+sckSettingKey.getName());
    	}
    	generator.addItem("moduleNameLowerCase", module.getName().toLowerCase());
    	generator.addItem("moduleNameUpperCase", module.getName().toUpperCase());
    	generator.addItem("spiEnable", tokenKeys.getSettingKeyForAlias("SPIEN").getRegister().getName()+"bits."+tokenKeys.getSettingKeyForAlias("SPIEN").getName());
    	generator.addItem("spiControlRegister1", tokenKeys.getRegisterKeyForAlias("SPICON1").getName());
    	generator.addItem("spiControlRegister2", tokenKeys.getRegisterKeyForAlias("SPICON2").getName());
    	generator.addItem("spiStatusRegister", tokenKeys.getRegisterKeyForAlias("SPISTAT").getName());
    	generator.addItem("spiTransmitReg", tokenKeys.getRegisterKeyForAlias("SPIBUF").getName());
    	// Transmit and receive both resolve to the SPIBUF register alias, because one buffer
    	// register serves both directions.
    	generator.addItem("spiReceiveReg", tokenKeys.getRegisterKeyForAlias("SPIBUF").getName());
    	generator.addItem("spiReceiveBufferFullFlag", tokenKeys.getSettingKeyForAlias("SPIRBF").getRegister().getName()+"bits."+tokenKeys.getSettingKeyForAlias("SPIRBF").getName());
    	// The receive interrupt flag is read from the register of the SPII interrupt's "enable"
    	// setting, cast to Interrupt.
    	generator.addItem("spiReceiveInterruptFlag",((Interrupt) ((SettingKey) tokenKeys.getInterruptKeyForAlias("SPII").get("enable")).getRegister()).getFlag());
    	return generator.getItems();
	}
	    	
	/**
	 * Builds the default configuration, named "SPI<instance>_DEFAULT", from the token store's
	 * requested and calculated clock values rather than from getDefaultConfigValues. An existing
	 * entry with the same name is replaced.
	 */
	private void addDefaultSpiConfiguration(Map<String, Map<String, String>> spiConfigMap) {
		Map<String, String> configMap = new HashMap<String,String>();
        configMap.put("name", "SPI"+instance+"_DEFAULT");
        configMap.put("mode", "MODE0");
        configMap.put("dataInputSample", "MIDDLE");      
        configMap.put("speed", tokenStore.getValue(spiClockFreqKey));
        configMap.put("actualSpeed", tokenStore.getValue(spiCalcClockFreqKey));
        configMap.put("operation", "MASTER");
        configMap.put("configName", "SPI"+instance+"_DEFAULT");
        
        spiConfigMap.put(configMap.get("name"), configMap);
		
	}

    private void publishTopics() {
    	ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    	subscription.publish(this, "custom pin names");
    }
    
    
    @Override
    public Object getPublishedData(String topic) {
    	
        // Only "custom pin names" has data, a new SPICustomPinNames each time; any other topic
        // yields null.
        switch(topic) {
            case "custom pin names":
                return new SPICustomPinNames();
            
            default:
                return null;
        }
    }

    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<String, Integer>();
        // Only the driver header for this instance is listed, e.g. "spi1_driver.h" for instance
        // "1".
        includeFiles.put("spi" + instance + "_driver.h", 100);
        return includeFiles;
    }

    public Map<String, Integer> getInitializers() {
        return new HashMap<String, Integer>();
    }

    /**
     * Called when the SpiClockFrequency setting changes; it returns whether the
     * calculated-frequency token was updated.
     */
    @MCCOnSetFunction(custom = "SpiClockFrequency")
    public boolean handle_spiClockFrequency(ITokenKey key) {
        return calculateDefaultSpiBaudRate();
    }

    // Picks the reachable clock (Fosc/2 over prescaler pairs) closest to the requested kHz value
	public String getActualBaudRate(String requestedBaudRate)
    {
        // The request is in kHz; the search is done in Hz, so it is multiplied by 1000 below.
        double spiFrequency = Double.parseDouble(requestedBaudRate);
        double closestSpiFrequency = Double.MAX_VALUE;
        spiFrequency = spiFrequency * 1000;
        Double systemClock = Double.parseDouble(foscSpeed.get());
        // The outer divisor i takes 1, 4, 16 and 64 and the inner j takes 1 to 8, giving 32
        // candidate clocks of (Fosc/2)/(i*j). The first candidate always wins the comparison
        // against Double.MAX_VALUE, and ties keep the earlier candidate because the test is
        // strict. Example: with Fosc 8000000 and request "125", 4000000/(4*8) = 125000 matches
        // exactly and "125.0" is returned.
        for (int i = 1; i <= 64; i = i * 4)
        {
            for (int j = 1; j <= 8; j++)
            {
                double calcSpiFrequency = ((systemClock / 2) / (i * j));

                double dif = Math.abs(spiFrequency - calcSpiFrequency);
                if (dif < Math.abs(closestSpiFrequency - spiFrequency))
                {
                    closestSpiFrequency = calcSpiFrequency;
                }
            }
        }
        // Math.round yields a long, so dividing by 1000 is integer division and truncates to whole
        // Hz. Example: 4000000/3 = 1333333.33 becomes 1333333 Hz, and the method returns
        // "1333.333" kHz. With foscSpeed "0", every candidate is 0 and "0.0" is returned.
        double spiFreq = Math.round(closestSpiFrequency*1000)/1000 ;
        return Double.toString(spiFreq/ 1000);
    }

    private boolean calculateDefaultSpiBaudRate(){
    	// The calculation is skipped, returning false, when the calculated key is absent or the
    	// requested frequency has no value.
    	if((tokenStore.hasKey(spiCalcClockFreqKey))&&(tokenStore.hasValue(spiClockFreqKey))){
    		return tokenStore.setValue(spiCalcClockFreqKey, getActualBaudRate((String) tokenStore.getValue(spiClockFreqKey)));
    	}
    	return false;
    }

    @Override
    public IModuleController getController() {
    	return this;
    }

    /**
     * Under the mode value "SPI Driver", the hide set holds the SS input, SS output and SCK input
     * functions. SCK output and the data pins are left out, so they stay assignable.
     */
    class SPIModeFunctionHider extends AFunctionHider{
    	protected SPIModeFunctionHider() {   	
    		modeKey = SPIControllerPPS.this.modeKey;
    		

    		Function ssInFunction  = new Function(moduleName, spiSSInPinName, FunctionDirection.INPUT);
    		Function ssOutFunction  = new Function(moduleName, spiSSOutPinName, FunctionDirection.OUTPUT);
    		Function sckOutFunction  = new Function(moduleName, spiSCKOutPinName, FunctionDirection.OUTPUT);
    		Function sckInFunction  = new Function(moduleName, spiSCKInPinName, FunctionDirection.INPUT);

    		hideFunctionsMap.put(SPIControllerPPS.SPI_DRIVER, new HashSet<Function>(Arrays.asList( new Function[]{ssInFunction,ssOutFunction,sckInFunction})));

    	}
	}
    
    /**
     * Overwrites actualSpeed in every stored configuration from its own "speed" entry, then tells
     * spiPublisher to republish. A non-numeric speed makes parseDouble throw.
     */
    private void refreshConfigurations() {
        for(String config : spiConfigurations.keySet()) {
        	spiConfigurations.get(config).put("actualSpeed", getActualBaudRate(spiConfigurations.get(config).get("speed")));
        }
        spiPublisher.refreshConfigurations();
    }

	private class SPIConfigurationRequestPublisher extends  SPIConfigurationRequest {

		public SPIConfigurationRequestPublisher(IModuleController controller) {
			super(controller);
		}

		/**
		 * Replaces every stored configuration. Each one starts from a fresh default map overlaid
		 * with the requested entries, so omitted keys keep their defaults (e.g. a request holding
		 * only speed "500" still gets MODE0 and MASTER). Any requested actualSpeed is then
		 * recomputed by refreshConfigurations. The method always returns true.
		 */
		@Override
		public boolean updateConfigurationValue(Map<String, Map<String, String>> value) {
			spiConfigurations.clear();
			
			for(String valueKey : value.keySet()) {
				spiConfigurations.put(valueKey, getDefaultConfigValues());
				for(Map.Entry<String, String> valueMap : value.get(valueKey).entrySet()) {
					spiConfigurations.get(valueKey).put(valueMap.getKey(), valueMap.getValue());
				}
			}		
			refreshConfigurations();
			
			return true;
		}

		@Override
		public boolean setEnableValue(String value) {			
			return true;
		}
	}
	
	/**
	 * Returns a new map on each call, so configurations never share one map.
	 */
	private static Map<String, String> getDefaultConfigValues() {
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
		public void requestPinsAdded(IModuleController controller, Map<String, String> value) {
			ITokenKey pinKey;
			if (value.containsKey("SCK") && pinManagerObserver.getAvailablePins(moduleName, "SCK").contains(value.get("SCK")) ) {
				pinKey = pinManagerObserver.getFunction(moduleName, "SCK");
				tokenStore.setValue(pinKey, value.get("SCK"));
			}
			if (value.containsKey("SDI") && pinManagerObserver.getAvailablePins(moduleName, "SDI").contains(value.get("SDI")) ) {
				pinKey = pinManagerObserver.getFunction(moduleName, "SDI");
				tokenStore.setValue(pinKey, value.get("SDI"));
			}
			if (value.containsKey("SDO") && pinManagerObserver.getAvailablePins(moduleName, "SDO").contains(value.get("SDO")) ) {
				pinKey = pinManagerObserver.getFunction(moduleName, "SDO");
				tokenStore.setValue(pinKey, value.get("SDO"));
			}
		}
	}
}
