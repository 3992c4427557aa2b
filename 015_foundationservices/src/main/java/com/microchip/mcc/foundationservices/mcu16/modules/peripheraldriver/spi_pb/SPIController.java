/*
 * Drives an SPI peripheral module in the configurator. It creates the module's custom tokens and
 * resolves its SCK, SDI, SDO and SS pin names from the device's remap aliases. On remappable
 * devices it also gives the pin manager a bidirectional SCK and a function hider. Named SPI
 * configurations arrive through SPIConfigurationRequestPublisher into spiConfigurations, and each
 * one's actual speed is recomputed from the system clock in foscSpeed whenever the clock or the
 * configurations change. load and getGeneratableItems read the pin names and keys that
 * createCustomKeys sets, so it has to run first. getGeneratableItems turns tokens, configurations
 * plus a default one, and register aliases into code generation items.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi_pb;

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

public class SPIController extends DefaultModuleController implements IPublisher {

	/**
	 * Publishes the SPI function map; it is told to refresh each time configuration actual speeds
	 * are recomputed.
	 */
	private final SPIPublisher spiPublisher = new SPIPublisher(this);
	// This contains SPI configuration from blade. This will be used as SPI module
	// configurations.
	private final SPIConfigurationRequestPublisher spiConfigurationRequestPublisher = new SPIConfigurationRequestPublisher(this);
	/**
	 * Named configurations, keyed by configuration name, each a map of settings such as mode,
	 * speed and actualSpeed. updateConfigurationValue replaces the whole content, and
	 * getSpiConfigurations hands out this live map, not a copy.
	 */
	private final Map<String, Map<String, String>> spiConfigurations = new HashMap<>();
	// token keys which used in spi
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

	protected String spiSCKOutPinName;
	protected String spiSCKInPinName;
	protected String spiSDIPinName;
	protected String spiSDOPinName;

	protected String spiSSOutPinName;
	protected String spiSSInPinName;

	HashMap<String, ITokenKey> pinMap = new HashMap<>();

	private final ConfigurableSettingsHandler spiSettingsHandler = new SpiConfigurableSettingsPublisher(this);
	
	protected final PinManagerObserver pinManagerObserver = new PinManagerObserver();

	/**
	 * System clock as text, starting at "0" and handed to foscSpeed's subscriber. Any change runs
	 * handleFoscUpdate through the listener added in createCustomKeys. While it is "0", every
	 * actual speed works out to 0.0.
	 */
	private final StringProperty foscSpeed = new SimpleStringProperty("0");
	private final FoscSubscriber foscSubscriber = new FoscSubscriber(this, foscSpeed);
	/**
	 * This is where the custom keys will be created from the TokenKeys.
	 */
	protected void createCustomKeys() {
		// The mode key has one option, SPI_DRIVER, which is also its default; SPIModeFunctionHider
		// keys its hidden functions on that value. The requested clock defaults to 125, read as
		// kHz by getActualBaudRate.
		modeKey = createCustomKey(modeSelectCustomKey, Arrays.asList(SPI_DRIVER), SPI_DRIVER);
		spiClockFreqKey = tokenKeys.addCustomKey(SpiClockFreqCustomKey, "125");
		spiCalcClockFreqKey = tokenKeys.addCustomKey(CalcSpiClockFreqCustomKey);
		sckPinDirectionKey = tokenKeys.addCustomKey(SPI_SCK_PIN_DIRECTION, "");

		// Pin names are resolved here, before anything reads them: the function hider,
		// getGeneratableItems, validate and subclass key creation all use these fields.
		spiSCKOutPinName = getPinName("SCK", FunctionDirection.OUTPUT);
		spiSCKInPinName = getPinName("SCK", FunctionDirection.INPUT);
		spiSDIPinName = getPinName("SDI", FunctionDirection.INPUT);
		spiSDOPinName = getPinName("SDO", FunctionDirection.OUTPUT);

		spiSSOutPinName = getPinName("SS", FunctionDirection.OUTPUT);
		spiSSInPinName = getPinName("SS", FunctionDirection.INPUT);

		((APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get()).registerObserver(pinManagerObserver);
		// The fosc listener is attached before the configuration topics go out, so any later clock
		// change recomputes the speeds.
		publishTopics();
		foscSpeed.addListener((InvalidationListener) (observable) -> handleFoscUpdate());
		spiPublisher.publishTopics();
		spiConfigurationRequestPublisher.publishConfigurableTopics();
		spiSettingsHandler.publishConfigurablePins("SPI Peripheral", "SPI/pins/config", "");
	}

	/**
	 * Adds the key, then registers its default and each option; passing null for either skips that
	 * step.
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

	public Map<String, Map<String, String>> getSpiConfigurations() {
		return spiConfigurations;
	}

	/**
	 * Runs on every system clock change: recomputes the default configuration's actual speed, then
	 * each named configuration's, then notifies spiPublisher.
	 */
	private void handleFoscUpdate()
	{
		calculateDefaultSpiBaudRate();
		refreshConfigurations();
	}

	/**
	 * Registers the bidirectional SCK pin on dsPIC33 devices.
	 */
	protected void addPinFunctions() {
		String deviceName = ServiceFactory.getProjectService().getProject().getDeviceName();
		// Only device names starting with DSPIC33, in any case, get a bidirectional SCK; elsewhere
		// sckBidirectionalKey keeps its previous value, null if never set.
		if (deviceName.toUpperCase().startsWith("DSPIC33")) {
			IPinService pinManager = (IPinService)ServiceFactory.getPinManagerService().get();
			// Joins the SCK input and output function names into one bidirectional pin; mapReload
			// activates the returned key.
			sckBidirectionalKey = pinManager.addBidirectional(this, spiSCKInPinName, spiSCKOutPinName, spiSCKOutPinName);
		}
	}

	/**
	 * True only when the Pin Manager lists a remap alias for this module whose alias text contains
	 * SCK; remap aliases for other pins of the module do not count.
	 */
	boolean getRemapModule(DeviceDescription d, PeripheralModuleDescription m) {
		for(AdditionalProperties property : d.getManager("Pin Manager").getAdditionalProperties()) {
			if (property.getName().equals("remap")) {
				for (PinAlias pinalias : property.getPinAlias()) {
					for (String mod : pinalias.getModules()) {
						if (mod.equals(m.getName())) {
							String sckPin = pinalias.getAlias();
							if(sckPin.contains("SCK")){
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
	 * Only on remappable devices does this set up the bidirectional SCK, add the SPI mode function
	 * hider and activate the bidirectional pin; other devices get none of these.
	 */
	void mapReload() {

		DeviceDescription dev = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
		PeripheralModuleDescription moduleDescription = ((PeripheralModule) getController().getModule()).getModuleDescription();
		boolean remapModule = getRemapModule(dev, moduleDescription);
		if(remapModule){
			addPinFunctions();

			IPinService pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
			pinManager.addFunctionHider(new SPIModeFunctionHider());
			pinManager.activateBidirectional(sckBidirectionalKey);
		}
	}

	@Override
	protected void load() {
		// Pin setup runs before the base load. The controller then subscribes to the ISYSCLK clock
		// topic and refreshes configuration requests and pin publishers.
		mapReload();
		super.load();
		foscSubscriber.subscribeTopic("ISYSCLK");
        spiConfigurationRequestPublisher.refreshRequests();
		spiSettingsHandler.refreshPublishers();
	}

	@Override
	protected void reload() {
		// Repeats the pin setup but does not subscribe; reloaded does that after the base class
		// finishes.
		mapReload();
		super.reload();

	}

	@Override
	protected void reloaded() {
		super.reloaded();
		foscSubscriber.subscribeTopic("ISYSCLK");
		spiSettingsHandler.refreshPublishers();
	}

	@Override
	protected void unload() {
		super.unload();
		// The clock subscription is dropped after the base unload; load and reloaded subscribe
		// again.
		foscSubscriber.unsubscribe();
	}

	/**
	 * Gathers alerts from the configuration request and pin settings handlers, and adds a warning
	 * when no pin carries the SCK output function.
	 */
	protected List<ANotification> validate(Set<ITokenKey> transaction) {
		 List<ANotification> alertList = new ArrayList<>();
		 alertList.addAll(spiConfigurationRequestPublisher.getNotifications());
		 alertList.addAll(spiSettingsHandler.getNotifications());
		 if(pinManagerObserver.getPinFromFunction(spiSCKOutPinName) == null) {
			 ANotification moduleAlert = new NotificationAlert(this, "Please select a SPI Clock Pin");
			moduleAlert.propertyType().setValue("WARNING");
			alertList.add(moduleAlert);
		 }
 		 return alertList;
	 }

	 /**
	  * Get the correct pin name from the device description
	  * @param pinName pin name to look for
	  * @param functionDirection function direction to look for (IN or OUT)
	  * @return pin name
	  */
	 private String getPinName(String pinName, FunctionDirection functionDirection) {
		 // Takes the first Pin Manager remap alias listed for this module whose text contains
		 // pinName and whose direction equals the lower-cased direction text. Without a match, it
		 // falls back to pinName followed by the instance, e.g. SCK1 for instance 1.
		 DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
			for (AdditionalProperties property : device.getManager("Pin Manager").getAdditionalProperties()) {
				if (property.getName().equals("remap")) {
					for (PinAlias pinalias : property.getPinAlias()) {
						for (String mod : pinalias.getModules()) {
							if (mod.equals(getModule().getName())
									&& pinalias.getAlias().contains(pinName)
									&& pinalias.getDirection().equals(functionDirection.toString().toLowerCase())) {
								return pinalias.getAlias();
							}

						}
					}
				}
			}
			return (pinName + instance);
	 }

	/**
	 * Builds a fresh generator on each call. As a side effect it writes the SCK direction token,
	 * so that token reflects the pin chosen at generation time.
	 */
	public Collection<IGeneratable> getGeneratableItems() {
		SPIGenerator generator = new SPIGenerator(this);

		generator.setModule(getModule());
		generator.addItems(spiPublisher.getFunctionMap());

		// Add SPI configurations
		Map<String, Map<String, String>> configMap = new HashMap<>(spiConfigurations);
		// The default configuration goes into a copy, so spiConfigurations itself never gains the
		// SPI<instance>_DEFAULT entry.
		addDefaultSpiConfiguration(configMap);
		generator.addItem("spiConfgurationNames", configMap);
		// Actual values are derived from the copy and the current system clock text.
		generator.addItem("spiConfgurationValues", SPIConfigurationAdapter.getConfigurationValues(configMap, foscSpeed.get()));

		// Set the SCK direction based on selected pin
		IPinService pinManager = (IPinService)ServiceFactory.getPinManagerService().get();
		// Looks up the TRIS key of the pin holding the SCK output function. When it is null, no
		// pin is mapped, and the token gets a C comment instead of a register bit reference.
		ITokenKey SckTrisKey = pinManager.getPinManagerTokenManager().getTrisKey(new Pin(pinManagerObserver.getPinFromFunction(spiSCKOutPinName)));
		if (SckTrisKey == null) {
			tokenStore.setValue(sckPinDirectionKey, "//No SCK Pin Selected");
		} else {
			SettingKey sckSettingKey = pinManager.getPinManagerTokenManager().getSettingKeyForAlias(SckTrisKey.getName());
			// Produces a reference of the form <register>bits.<setting>, the same shape used for
			// spiEnable and the receive buffer full flag.
			tokenStore.setValue(sckPinDirectionKey, sckSettingKey.getRegister().getName() + "bits." + sckSettingKey.getName());
		}

		generator.addItem("moduleNameLowerCase", module.getName().toLowerCase());
		generator.addItem("moduleNameUpperCase", module.getName().toUpperCase());

		generator.addItem("spiEnable", tokenKeys.getRegisterKeyForAlias("SPICON").getName() + "bits." + tokenKeys.getSettingKeyForAlias("ON").getName());

		generator.addItem("spiControlRegister", tokenKeys.getRegisterKeyForAlias("SPICON").getName());
		generator.addItem("spiControlRegister2", tokenKeys.getRegisterKeyForAlias("SPICON2").getName());
		generator.addItem("spiStatusRegister", tokenKeys.getRegisterKeyForAlias("SPISTAT").getName());
		generator.addItem("spiBrgRegister", tokenKeys.getRegisterKeyForAlias("SPIBRG").getName());
		generator.addItem("spiTransmitReg", tokenKeys.getRegisterKeyForAlias("SPIBUF").getName());
		// Transmit and receive both name the SPIBUF register.
		generator.addItem("spiReceiveReg", tokenKeys.getRegisterKeyForAlias("SPIBUF").getName());

		generator.addItem("spiReceiveBufferFullFlag", tokenKeys.getSettingKeyForAlias("SPIRBF").getRegister().getName()
																									+ "bits." + tokenKeys.getSettingKeyForAlias("SPIRBF").getName());

		// The receive interrupt flag comes from the register of the SPII interrupt's enable
		// setting, cast to Interrupt.
		generator.addItem("spiReceiveInterruptFlag", ((Interrupt) ((SettingKey) tokenKeys.getInterruptKeyForAlias("SPII").get("enable"))
																									.getRegister()).getFlag());

		return generator.getItems();
	}

	/**
	 * Mirrors getDefaultConfigValues, except that both names carry the instance and that speed and
	 * actualSpeed come from the module's clock tokens rather than fixed text.
	 */
	private void addDefaultSpiConfiguration(Map<String, Map<String, String>> spiConfigMap) {

		Map<String, String> configMap = new HashMap<>();

		configMap.put("name", "SPI" + instance + "_DEFAULT");
		configMap.put("mode", "MODE0");
		configMap.put("dataInputSample", "MIDDLE");
		configMap.put("speed", (String)tokenStore.getValue(spiClockFreqKey));
		configMap.put("actualSpeed", (String)tokenStore.getValue(spiCalcClockFreqKey));
		configMap.put("operation", "MASTER");
		configMap.put("configName", "SPI" + instance + "_DEFAULT");

		spiConfigMap.put(configMap.get("name"), configMap);
	}

	private void publishTopics() {
		ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
		subscription.publish(this, "custom pin names");
	}

	@Override
	public Object getPublishedData(String topic) {
		// Only the custom pin names topic has data; any other topic yields null.
		switch(topic) {
			case "custom pin names":
				return new SPICustomPinNames();
		}
		return null;
	}

	/**
	 * Get the include file names and sort order required
	 * @return include name with sort order
	 */
	public Map<String, Integer> getIncludeFiles() {
		Map<String, Integer> includeFiles = new HashMap<>();
		// A single header, spi<instance>_driver.h, at sort order 100.
		includeFiles.put("spi" + instance + "_driver.h", 100);
		return includeFiles;
	}

	/**
	 * Add any initializers required by the module
	 * @return a map of values in form <initializer, sort order>
	 */
	 public Map<String, Integer> getInitializers() {
		 return new HashMap<>();
	 }

	/**
	 * To handle when spi clock frequency field value changes
	 * @param key spi clock frequency
	 * @return true if the calculated clock frequency was updated
	 */
	@MCCOnSetFunction(custom=SpiClockFreqCustomKey)
	public boolean handle_spiClockFrequency(ITokenKey key) {
		// Fires when the requested clock token changes; it returns false without recalculating
		// unless both clock tokens are present.
		return calculateDefaultSpiBaudRate();
	}

	/**
	 * The requested rate is kHz text. The loop tries every system clock divisor 2, 4, ... 16384
	 * and keeps the output closest to the request, the first one on a tie. Example: a clock of
	 * 8000000 and a request of 125 give 125000 Hz at divisor 64, returned as "125.0". A clock of 0
	 * gives "0.0". Non-numeric text throws NumberFormatException.
	 */
	public String getActualBaudRate(String requestedBaudRate) {

		double spiFrequency = Double.parseDouble(requestedBaudRate);
		double closestSpiFrequency = Double.MAX_VALUE;
		double spiFreq = 0.0;

		//convert spi frequency from Khz to hz
		spiFrequency = spiFrequency * 1000;
		Double systemClock = Double.parseDouble(foscSpeed.get());
		for (int i = 0; i < 8192; i++) {
			double calcSpiFrequency = (systemClock / (2 * (i + 1)));
			double dif = Math.abs(spiFrequency - calcSpiFrequency);
			if (dif < Math.abs(closestSpiFrequency - spiFrequency)) {
				closestSpiFrequency = calcSpiFrequency;
			}
		}
		// Math.round returns a long, so dividing by 1000 is integer division and only whole hertz
		// remain, e.g. 1234.5678 Hz becomes 1234.
		spiFreq = Math.round((closestSpiFrequency) * 1000) / 1000;
		//convert frequency value from hz to kHz
		return (Double.toString(spiFreq/1000));

	}

	/**
	 * Writes the actual rate only when the calculated key exists and the requested key has a
	 * value, returning setValue's result; otherwise it returns false.
	 */
	private boolean calculateDefaultSpiBaudRate() {
		if (tokenStore.hasKey(spiCalcClockFreqKey) && tokenStore.hasValue(spiClockFreqKey)) {
			return tokenStore.setValue(spiCalcClockFreqKey, getActualBaudRate((String) tokenStore.getValue(spiClockFreqKey)));
		}
		return false;
	}

	@Override
	public IModuleController getController() {
		return this;
	}

	class SPIModeFunctionHider extends AFunctionHider {

		protected SPIModeFunctionHider() {
			// Points the hider at the controller's mode key. Under SPI_DRIVER mode, the SS input,
			// SS output and SCK input functions are hidden, while SCK output stays shown.
			modeKey = SPIController.this.modeKey;
			Function ssInFunction = new Function(SPIController.this.moduleName, spiSSInPinName, FunctionDirection.INPUT);
			Function ssOutFunction = new Function(SPIController.this.moduleName, spiSSOutPinName, FunctionDirection.OUTPUT);
			Function sckOutFunction = new Function(SPIController.this.moduleName, spiSCKOutPinName, FunctionDirection.OUTPUT);
			Function sckInFunction = new Function(SPIController.this.moduleName, spiSCKInPinName, FunctionDirection.INPUT);
			hideFunctionsMap.put(SPI_DRIVER, new HashSet<>(Arrays.asList(ssInFunction, ssOutFunction, sckInFunction)));
		}
	}
	/**
	 * Overwrites actualSpeed in each named configuration from its own speed, then notifies
	 * spiPublisher. A null or non-numeric speed throws from Double.parseDouble.
	 */
	private void refreshConfigurations() {
		for(String config : spiConfigurations.keySet()) {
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
			// The incoming map replaces every existing configuration. Each one starts from fresh
			// defaults and the sent keys overwrite them, so omitted settings keep values such as
			// speed 125. Actual speeds are then recomputed, and the result is always true.
			spiConfigurations.clear();
			for (String valueKey : value.keySet()) {
				spiConfigurations.put(valueKey, getDefaultConfigValues());
				for (Map.Entry<String, String> valueMap : value.get(valueKey).entrySet()) {
					spiConfigurations.get(valueKey).put(valueMap.getKey(), valueMap.getValue());
				}
			}
			refreshConfigurations();
			return true;
		}
		@Override
		public boolean setEnableValue(String value) {
			// Enable requests are accepted and ignored.
			return true;
		}
	}

	/**
	 * Builds a new map on each call, so no two configurations share a settings map.
	 */
	private static Map<String, String> getDefaultConfigValues() {
		Map<String, String>  map = new HashMap<>();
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
			// SCK, SDI and SDO are each applied only when sent and listed among that function's
			// available pins. Any other value and any other key, such as SS, is ignored.
			if (value.containsKey("SCK") && pinManagerObserver.getAvailablePins(moduleName, "SCK").contains(value.get("SCK"))) {
				ITokenKey pinKey = pinManagerObserver.getFunction(moduleName, "SCK");
				tokenStore.setValue(pinKey, value.get("SCK"));
			}
			if (value.containsKey("SDI") && pinManagerObserver.getAvailablePins(moduleName, "SDI").contains(value.get("SDI"))) {
				ITokenKey pinKey = pinManagerObserver.getFunction(moduleName, "SDI");
				tokenStore.setValue(pinKey, value.get("SDI"));
			}
			if (value.containsKey("SDO") && pinManagerObserver.getAvailablePins(moduleName, "SDO").contains(value.get("SDO"))) {
				ITokenKey pinKey = pinManagerObserver.getFunction(moduleName, "SDO");
				tokenStore.setValue(pinKey, value.get("SDO"));
			}
		}
	}
}
