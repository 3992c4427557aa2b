/*
 * Backs the configuration of one SPI peripheral instance. It keeps a set of user-facing custom
 * values such as spiMode, spiComMode, clockSourceSelection and spiClockDivider in step with the
 * register settings in SPICON1, SPICON2, SPIBAUD, SPICLK and the three interrupt enables, syncing
 * in both directions through the @MCCOnSetFunction handlers. Subscriptions to oscillator, timer
 * and configuration topics feed clock values in, which recompute ActClkSpeed and republish the
 * per-configuration actual speeds. At generation time it assembles template items, including a
 * default configuration built from the current registers, and picks one of four template versions.
 * createCustomKeys must run before load, because load and every handler depend on the helpers, pin
 * service and function names it creates, and the currOperation field guards the handlers against
 * re-entering one another.
 */
package com.microchip.mcc.mcu8.modules.spi;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.ConfigurableSubcriberHelper;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;
import com.microchip.mcc.mcu8.common.helpers.SubscribeHelper;
import com.microchip.mcc.mcu8.modules.spi.publish.SPIModePublisher;
import com.microchip.mcc.mcu8.modules.spi.generate.DataToTemplate;
import com.microchip.mcc.mcu8.modules.spi.generate.Generator;
import com.microchip.mcc.mcu8.modules.spi.helper.SPICalculations;
import com.microchip.mcc.mcu8.modules.spi.helper.SPIConfigurationAdapter;
import com.microchip.mcc.mcu8.modules.spi.helper.SPIParams;
import com.microchip.mcc.mcu8.modules.spi.publish.SPIPublisher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SPIController extends DefaultModuleController {

	private ASystemManagerController systemManager;
	private IPinService pinManager;
	private KeyHelper kh;
	private GenHelper gh;
	private DataToTemplate dt;
	private Generator gen;
	private SPICalculations calc;

	protected ITokenKey modeKey;
	/**
	 * These four names are built in createCustomKeys by appending the instance string to a prefix,
	 * so instance "1" gives "SCK1", "SDI1", "SDO1" and "SS1". The hider and addPinFunctions use
	 * them as pin function names.
	 */
	private String spiSCKFunctionName;
	private String spiSDIFunctionName;
	private String spiSDOFunctionName;
	private String spiSSFunctionName;
	/**
	 * Set by addPinFunctions when the SCK pin is registered as bidirectional. getGeneratableItems
	 * later reads this key's value as a pin name to find that pin's direction setting, so
	 * addPinFunctions must have run before generation.
	 */
	private ITokenKey sckBidirectionalKey;

	private final SubscribeHelper.ISubscriberCallback subscriberCallback = new SubscribeHelper.ISubscriberCallback() {

		@Override
		public void onPublish(IPublisher publisher, String topic, String value) {

		}
	};

	private final SubscribeHelper subHelper = new SubscribeHelper(this, subscriberCallback);

	private final PublishHelper pubHelper = new PublishHelper(this);

	private SPIPublisher publisher = new SPIPublisher(this);

	private final SPIModePublisher spiModePublisher = new SPIModePublisher(this);
	/**
	 * Replaced wholesale by the configurable map subscriber. refreshConfigurations writes
	 * actualSpeed into the inner maps in place, and getGeneratableItems copies only the outer map
	 * before adding the default entry, so the inner maps stay shared with that copy.
	 */
	private Map<String, Map<String, String>> spiConfigurations = new HashMap<>();
	private ConfigurableSubcriberHelper configurableSubscriber;

	/* semaphore */
	private String currOperation = "";

	@Override
	public void load() {
		// The order matters: pin functions and the hider come first, then defaults are written.
		// updateSpiPinModeKeySettings derives spiModePins from the spiMode just defaulted to
		// Master, and publishing happens only after subscriptions are in place.
		super.load();
		loadPinFunctions(false);
		setDefaultProfile();
		updateSpiPinModeKeySettings();
		subscribeTopics();
		configurableSubcriber();
		refreshPublisher();
	}

	/**
	 * Seeds the defaults: Master, SPI Mode 0, sampling in the middle, FOSC as clock source,
	 * divider 0 and every clock and timer input 0. It also disables all three interrupt enables,
	 * so a fresh module starts polled and in step with isInterruptDriven "false".
	 */
	private void setDefaultProfile() {
		kh.cKeyValueToTs("componentName", "SPI".concat(instance));
		kh.cKeyValueToTs("isInterruptDriven", "false");
		kh.cKeyValueToTs("spiMode", "Master");
		kh.cKeyValueToTs("spiModePins", "SPI Master");
		kh.cKeyValueToTs("spiComMode", "SPI Mode 0");
		kh.cKeyValueToTs("inputDataSampled", "Middle");
		kh.cKeyValueToTs("clockSourceSelection", "FOSC");
		kh.cKeyValueToTs("spiClockDivider", "0");
		kh.cKeyValueToTs("ActClkSpeed", "0");
		kh.cKeyValueToTs("enableSlaveSelect", "false");
		kh.cKeyValueToTs("enableSpiInterrupt", "false");
		kh.cKeyValueToTs("foscClockValue", "0");
		kh.cKeyValueToTs("hfintoscClockValue", "0");

		kh.cKeyValueToTs("TMR2_PostscaledValue", "0");
		kh.cKeyValueToTs("TMR4_PostscaledValue", "0");
		kh.cKeyValueToTs("TMR6_PostscaledValue", "0");

		// Another way to change setting
		kh.sKeyValueToTs("SPII", "enable", "disabled");
		kh.sKeyValueToTs("SPIRXI", "enable", "disabled");
		kh.sKeyValueToTs("SPITXI", "enable", "disabled");
	}

	@Override
	protected void reloaded() {
		// On reload, setDefaultProfile is not rerun, so stored values survive. Only subscriptions,
		// publishing and pin functions are set up again.
		super.reloaded();
		subscribeTopics();
		configurableSubcriber();
		refreshPublisher();
		loadPinFunctions(true);
	}

	private void subscribeTopics() {

		List<String> topicSet = new ArrayList<>();
		topicSet.add("INTERNAL_OSC/FOSC");
		topicSet.add("INTERNAL_OSC/HFINTOSC");
		topicSet.add("TIMER2/period");
		topicSet.add("TIMER4/period");
		topicSet.add("TIMER6/period");
		topicSet.add("SPI/configurations");
		topicSet.add("SPISLAVE/interface");

		// Each clock or timer topic stores the published value, then recomputes ActClkSpeed from
		// it and republishes. For example, a FOSC value of "16000000" lands in foscClockValue, and
		// updateSelectedClockSourceFrequency runs before refreshPublisher so the published speed
		// already reflects it. Topics without a case, such as the configuration topics, are
		// ignored here.
		subHelper.setStringSubscriber((iPublisher, topic, value) -> {
			switch (topic) {
			case "INTERNAL_OSC/FOSC":
				kh.cKeyValueToTs("foscClockValue", value);
				updateSelectedClockSourceFrequency();
				refreshPublisher();
				break;

			case "INTERNAL_OSC/HFINTOSC":
				kh.cKeyValueToTs("hfintoscClockValue", value);
				updateSelectedClockSourceFrequency();
				refreshPublisher();
				break;

			case "TIMER2/period":
				kh.cKeyValueToTs("TMR2_PostscaledValue", value);
				updateSelectedClockSourceFrequency();
				refreshPublisher();
				break;

			case "TIMER4/period":
				kh.cKeyValueToTs("TMR4_PostscaledValue", value);
				updateSelectedClockSourceFrequency();
				refreshPublisher();
				break;

			case "TIMER6/period":
				kh.cKeyValueToTs("TMR6_PostscaledValue", value);
				updateSelectedClockSourceFrequency();
				refreshPublisher();
				break;

			default:
				break;
			}
		});

		// Map-valued topics do not store the incoming map here. They only trigger
		// refreshConfigurations, which recomputes actual speeds on whatever spiConfigurations
		// currently holds.
		subHelper.setMapSubscriber((publisher, topic, dataMap) -> {
			refreshConfigurations();
		});

		subHelper.subscribeForTopics(topicSet);

	}

	@Override
	protected void unload() {
		super.unload();
		// Drops the topic subscriptions made through subHelper. The configurable subscriber's
		// topics are not unsubscribed in this method.
		subHelper.unsubscribeForTopics();
	}

	public Collection<IGeneratable> getGeneratableItems() {
		/* setup generator */
		gh = new GenHelper(getTokenManager(), getModule());
		// A new Generator is created on every generation call. updateIntVecTableStatus and
		// updateInterruptFlagValue add items to it, so they must run after this line and not
		// before.
		gen = new Generator();
		gen.setModule(getModule());
		dt = new DataToTemplate(kh, gh, gen);
		dt.updateData();

		updateIntVecTableStatus();

		// The outer map is copied so that adding the default entry below does not put it into
		// spiConfigurations itself. The inner maps are not copied.
		Map<String, Map<String, String>> configMap = new HashMap<>(spiConfigurations);

		// Adds the default entry keyed "SPI" + instance + "_DEFAULT", which
		// updateDefaultConfiguration later looks up in the adapter's result.
		addDefaultSpiConfiguration(configMap);

		/*get the system clock value*/
		String sysClock = getSystemClock();

		gen.addItem("spiConfgurationNames", configMap);

		// Configuration values are derived against the clock that getSystemClock picks for the
		// selected source. Sources other than FOSC, HFINTOSC and MFINTOSC yield "0" here.
		Map<String, Map<String, String>> configNameMap = SPIConfigurationAdapter.getConfigurationValues(configMap,
				sysClock);

		// Overwrites the default entry's register fields with the current register values in hex.
		// This must come after the adapter call, because it edits the adapter's output map and not
		// configMap.
		updateDefaultConfiguration(configNameMap);
		gen.addItem("instanceNumber", instance);
		gen.addItem("spiConfgurationValues", configNameMap);

		// Finds the TRIS key of the pin assigned to the bidirectional SCK function, then the
		// register and setting behind it. The item becomes text of the form
		// "<register>bits.<setting>" for the template to assign a direction to.
		ITokenKey SckTrisKey = pinManager.getPinManagerTokenManager()
				.getTrisKey(new Pin((String) tokenStore.getValue(sckBidirectionalKey)));
		SettingKey sckSettingKey = pinManager.getPinManagerTokenManager().getSettingKeyForAlias(SckTrisKey.getName());
		gen.addItem("spiClkPinDirection", sckSettingKey.getRegister().getName() + "bits." + sckSettingKey.getName());

		// Slave mode emits direction value "1" and every other mode emits "0", so SCK is driven
		// only by a master.
		if (kh.cKeyValueFromTs("spiMode").equals("Slave")) {
			gen.addItem("spiClkPinDirectionValue", "1");
		} else {
			gen.addItem("spiClkPinDirectionValue", "0");
		}

		updateInterruptFlagValue();

		// The four template versions come from two flags. isInterruptDriven "true" with Master
		// selects MasterInterrupt, with any other mode SlaveInterrupt; otherwise MasterPolled or
		// SlavePolled.
		if ("true".equals(kh.cKeyValueFromTs("isInterruptDriven"))) {
			if ("Master".equals(kh.cKeyValueFromTs("spiMode"))) {
				gen.setTemplateVersion("MasterInterrupt");
			} else {
				gen.setTemplateVersion("SlaveInterrupt");
			}
		} else {
			if ("Master".equals(kh.cKeyValueFromTs("spiMode"))) {
				gen.setTemplateVersion("MasterPolled");
			} else {
				gen.setTemplateVersion("SlavePolled");
			}
		}

		List<IGeneratable> listGeneratables = new ArrayList<>();
		listGeneratables.addAll(gen.getItems());
		return listGeneratables;
	}

	private void updateDefaultConfiguration(Map<String, Map<String, String>> configMap) {
		// Entries are matched by the exact key "SPI" + instance + "_DEFAULT". If the adapter
		// produced no such entry, or an empty one, the register fields are left untouched.
		Map<String, String> defConfigMap = configMap.get("SPI".concat(instance).concat("_DEFAULT"));
		if (defConfigMap != null && !defConfigMap.isEmpty()) {
			/* update spicon0 register value */
			String valueCon0 = kh.rKeyValueFromTs("SPICON0");
			// Register values are stored as decimal strings and emitted as hex. For example, the
			// Master preset "64" for SPICON1 becomes "0x40", and "2" for SPICON0 becomes "0x2". A
			// non-numeric value makes Integer.parseInt throw NumberFormatException.
			int spiCon0 = Integer.parseInt(valueCon0);
			defConfigMap.put("CON0", "0x" + Integer.toHexString(spiCon0));

			/* update spicon1 register value */
			String valueCon1 = kh.rKeyValueFromTs("SPICON1");
			int spiCon1 = Integer.parseInt(valueCon1);
			defConfigMap.put("CON1", "0x" + Integer.toHexString(spiCon1));

			/* update spicon2 register value */
			String valueCon2 = kh.rKeyValueFromTs("SPICON2");
			int spiCon2 = Integer.parseInt(valueCon2);
			defConfigMap.put("CON2", "0x" + Integer.toHexString(spiCon2));

			/* update spibaud register value */
			String valueBaud = kh.rKeyValueFromTs("SPIBAUD");
			int spiBaud = Integer.parseInt(valueBaud);
			defConfigMap.put("BAUD", "0x" + Integer.toHexString(spiBaud));
		}
	}

	private void loadPinFunctions(boolean isReloaded) {
		// currOperation acts as a simple semaphore. Each guarded method sets it to its own name,
		// does its work and clears it, and any guarded method entered while it is non-empty does
		// nothing. This stops writes made inside one handler from running the handler of the value
		// just written. The isReloaded flag is not read here.
		if (currOperation.isEmpty()) {
			currOperation = "loadPinFunctions";
			addPinFunctions();
			pinManager.addFunctionHider(new SPIController.SPIModeFunctionHider());
			currOperation = "";
		}
	}

	public void updateTokenStore(String key, String value) {
		kh.cKeyValueToTs(key, value);
	}

	@Override
	public void createCustomKeys() {
		/* add interface getters */
		systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject()
				.getSystemManagerController().get();
		// The pin service is fetched here and used by addPinFunctions and getGeneratableItems, so
		// those need createCustomKeys to have run first.
		pinManager = (IPinService) ServiceFactory.getPinManagerService().get();

		/* instantiate helpers */
		kh = new KeyHelper(getTokenManager());
		// SPICalculations receives the same KeyHelper, so its calculations work on the same keys
		// this controller writes.
		kh.setModule(getModule());
		calc = new SPICalculations();
		calc.setKeyHelper(kh);

		/* add custom keys */
		getTokenManager().addCustomKey("componentName");
		getTokenManager().addCustomKey("isInterruptDriven");
		getTokenManager().addCustomKey("spiMode");
		getTokenManager().addCustomKey("spiModePins");
		getTokenManager().addCustomKey("spiComMode");
		/* clock polarity and data sample in respect to edge */
		getTokenManager().addCustomKey("inputDataSampled");
		/* clock source selection */
		getTokenManager().addCustomKey("clockSourceSelection");
		/* spibaud register value */
		getTokenManager().addCustomKey("spiClockDivider");
		/* actual speed received from calculation */
		getTokenManager().addCustomKey("ActClkSpeed");
		getTokenManager().addCustomKey("enableSlaveSelect");
		getTokenManager().addCustomKey("enableSpiInterrupt");
		/* add timer alias from external modules/plugins */
		getTokenManager().addCustomKey("foscClockValue");
		getTokenManager().addCustomKey("hfintoscClockValue");
		getTokenManager().addCustomKey("TMR2_PostscaledValue");
		getTokenManager().addCustomKey("TMR4_PostscaledValue");
		getTokenManager().addCustomKey("TMR6_PostscaledValue");

		getTokenManager().addCustomKey("isVectoredInterrupt");
		getTokenManager().addCustomKey("isHighPriority");

		// The function names depend on instance, so they are set before any pin function is
		// registered or any hider is built.
		spiSCKFunctionName = "SCK".concat(instance);
		spiSDIFunctionName = "SDI".concat(instance);
		spiSDOFunctionName = "SDO".concat(instance);
		spiSSFunctionName = "SS".concat(instance);

		// Gives each of the three interrupt handler function keys a default option value:
		// InterruptHandler, RxInterruptHandler and TxInterruptHandler.
		getTokenManager().addCustomDefaultOptionKey(
				getTokenManager().getISRFunctionKeyName("SPII"),
				"InterruptHandler");
		getTokenManager().addCustomDefaultOptionKey(
				getTokenManager().getISRFunctionKeyName("SPIRXI"),
				"RxInterruptHandler");
		getTokenManager().addCustomDefaultOptionKey(
				getTokenManager().getISRFunctionKeyName("SPITXI"),
				"TxInterruptHandler");

		// Created before configurableSubcriber is called just below, because that method registers
		// topics on this object straight away.
		configurableSubscriber = new ConfigurableSubcriberHelper<>(this, String.class);

		// Subscriptions and publishing happen here as well as in load and reloaded, so the
		// publishers see values as soon as the keys exist.
		subscribeTopics();
		configurableSubcriber();
		refreshPublisher();
	}

	private void configurableSubcriber() {
		configurableSubscriber.registerCustomTopic("SPI/enable/config");
		configurableSubscriber.registerCustomTopic("SPI/configuration/config");
		configurableSubscriber.registerCustomTopic("SPI/configurations");
		configurableSubscriber.registerCustomTopic("SPI/mode/config");

		configurableSubscriber.setStringSubscriber(new ConfigurableSubcriberHelper.ISubscriberCallback() {
			@Override
			public void onSubscribedDataRecieve(String topic, String newValue) {
				// The topic is mapped back to its registered custom key. When the mapping yields a
				// non-empty name, the new value is stored under that key as-is.
				String customKey = configurableSubscriber.getCustomKeyByTopics(topic);

				if (!"".equals(customKey)) { // for reference
					kh.cKeyValueToTs(customKey, newValue);
				}

				// the mode is taken from the second word of the published value
				if (topic.equalsIgnoreCase(configurableSubscriber.getTopicByCustomKeyName("SPI/mode/config"))) {
					if (newValue != null) {
						// The published mode text is split on spaces and the second word is used.
						// For example, "SPI Slave" gives "Slave" and "SPI Master" gives "Master",
						// while a one-word value or null leaves spiMode unchanged.
						String[] value = newValue.split(" ");
						if (value.length > 1) {
							kh.cKeyValueToTs("spiMode", value[1]);
						}
					}
				}
			}
		});

		configurableSubscriber.setMapSubscriber(new ConfigurableSubcriberHelper.IMapSubcriberCallback() {
			@Override
			public void onSubscribedMapDataRecieve(String topic, Map<String, Map<String, String>> mapdata) {
				// The received map replaces spiConfigurations as it is; it is not copied.
				// refreshPublisher then recomputes the actual speeds on it and republishes.
				spiConfigurations = mapdata;
				refreshPublisher();
			}
		});

		configurableSubscriber.subscribeForTopics();
	}

	protected List<ANotification> validate(Set<ITokenKey> transaction) {
		List<ANotification> alertList = new ArrayList<>();
		// Checks apply only in Master mode, so a slave configuration always returns an empty list.
		if (kh.cKeyValueFromTs("spiMode").equals("Master")) {
			kh.cKeyValueFromTs("ActClkSpeed");

			String spiFreqDivisor = kh.cKeyValueFromTs("spiClockDivider");
			// An empty divider and a divider outside 0 to 255 produce the same out-of-range
			// warning. For example, "300" warns and "255" does not. A non-numeric value makes
			// Double.parseDouble throw NumberFormatException.
			if (!spiFreqDivisor.isEmpty()) {
				if (Double.parseDouble(spiFreqDivisor) < 0 || Double.parseDouble(spiFreqDivisor) > 255) {

					/* show notification to user for incorrect baud frequency */
					NotificationAlert alertDivisor = new NotificationAlert(module.getController(), "");
					alertDivisor.setPropertyDescription("Baudrate is Out Of Range, Select Proper Inputs");
					alertDivisor.propertyType().setValue("WARNING");
					alertList.add(alertDivisor);
				}
			} else {
				NotificationAlert alertDivisor = new NotificationAlert(module.getController(), "");
				alertDivisor.setPropertyDescription("Baudrate is Out Of Range, Select Proper Inputs");
				alertDivisor.propertyType().setValue("WARNING");
				alertList.add(alertDivisor);
			}

			// not supported clock sources
			String clkSource = kh.cKeyValueFromTs("clockSourceSelection");
			// CLKREF, TMR0_overflow and any source starting with SMT, CLC or TU are flagged as
			// unsupported. Other sources pass, except that timer postscaled sources also need
			// their timer module loaded.
			if (!clkSource.equals("CLKREF") && !clkSource.equals("TMR0_overflow") && !clkSource.matches("^SMT.*$")
					&& !clkSource.matches("^CLC.*$") && !clkSource.matches("^TU.*$")) {

				if (clkSource.matches("^TMR.*Postscaled$")) {
					// The timer module name is taken from the source name, so "TMR4_Postscaled"
					// checks whether a module named "TMR4" is loaded, compared case-insensitively
					// by isModuleLoaded.
					String sourceModule = clkSource.replace("_Postscaled", "");
					if (!isModuleLoaded(sourceModule)) {
						// configure the timer module
						NotificationAlert alertClockSource = new NotificationAlert(module.getController(), "");
						alertClockSource.setPropertyDescription("Select and Configure the " + sourceModule);
						alertClockSource.propertyType().setValue("WARNING");
						alertList.add(alertClockSource);
					}
				}

			} else {
				NotificationAlert alertClockSource = new NotificationAlert(module.getController(), "");
				alertClockSource.setPropertyDescription(clkSource + " clock source is not supported");
				alertClockSource.propertyType().setValue("WARNING");
				alertList.add(alertClockSource);
			}

			// A master configured as interrupt-driven still produces a warning even though the
			// template version logic would select MasterInterrupt.
			if (kh.cKeyValueFromTs("isInterruptDriven").equals("true")) {
				NotificationAlert slavePolledAlert = new NotificationAlert(module.getController(), "");
				slavePolledAlert.setPropertyDescription("SPI Master interrupt drivers are not supported");
				slavePolledAlert.propertyType().setValue("WARNING");
				alertList.add(slavePolledAlert);
			}

		}

		return alertList;
	}

	@Override
	protected boolean calculateDerivedValues(ITokenKey key) {

		return super.calculateDerivedValues(key);
	}

	private void publishInterrupts() {
		Map<String, String> interruptMap = new HashMap<>();
		interruptMap.put("MODNAME", module.getName());
		interruptMap.put("DRIVER_ISR", "false");
		interruptMap.put("SPII", kh.sKeyValueFromTs("SPII", "enable"));
		interruptMap.put("SPIRXI", kh.sKeyValueFromTs("SPIRXI", "enable"));
		interruptMap.put("SPITXI", kh.sKeyValueFromTs("SPITXI", "enable"));
	}

	@MCCOnSetFunction(custom = "componentName")
	public void handleOnSetCustomCOMPONENTNAME(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCOMPONENTNAME";

			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "isInterruptDriven")
	public void handleOnSetCustomISINTERRUPTDRIVEN(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetISINTERRUPTDRIVEN";
			String isInterruptDriven = kh.cKeyValueFromTs("isInterruptDriven");

			// The flag is mirrored into enableSpiInterrupt and all three interrupt enables, so the
			// two custom values and the three settings agree. refreshPublisher runs while
			// currOperation is still set, so its refreshConfigurations step is skipped.
			if ("true".equalsIgnoreCase(isInterruptDriven)) {
				kh.cKeyValueToTs("enableSpiInterrupt", "true");
				kh.sKeyValueToTs("SPII", "enable", "enabled");
				kh.sKeyValueToTs("SPIRXI", "enable", "enabled");
				kh.sKeyValueToTs("SPITXI", "enable", "enabled");
			} else {
				kh.cKeyValueToTs("enableSpiInterrupt", "false");
				kh.sKeyValueToTs("SPII", "enable", "disabled");
				kh.sKeyValueToTs("SPIRXI", "enable", "disabled");
				kh.sKeyValueToTs("SPITXI", "enable", "disabled");
			}

			refreshPublisher();

			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "spiMode")
	public void handleOnSetCustomSPIMODE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetSPIMODE";

			String mode = kh.cKeyValueFromTs("spiMode");

			// Both modes reset the registers to fixed presets and force polled operation with all
			// interrupts off. Slave also clears enableSlaveSelect. A mode other than Master or
			// Slave leaves the registers as they are but still recomputes the pin mode.
			if (mode.equals("Master")) {

				kh.rKeyValueToTs("SPICON0", "2");
				kh.rKeyValueToTs("SPICON1", "64");
				kh.rKeyValueToTs("SPICON2", "0");
				kh.rKeyValueToTs("SPICLK", "0");
				kh.rKeyValueToTs("SPIBAUD", "0");

				kh.cKeyValueToTs("isInterruptDriven", "false");
				kh.cKeyValueToTs("enableSpiInterrupt", "false");
				kh.sKeyValueToTs("SPII", "enable", "disabled");
				kh.sKeyValueToTs("SPIRXI", "enable", "disabled");
				kh.sKeyValueToTs("SPITXI", "enable", "disabled");
			} else if (mode.equals("Slave")) {

				// Slave presets differ from Master only in SPICON0 "0" instead of "2" and SPICON2
				// "4" instead of "0". SPICON1, SPICLK and SPIBAUD use the same values in both
				// modes.
				kh.rKeyValueToTs("SPICON0", "0");
				kh.rKeyValueToTs("SPICON1", "64");
				kh.rKeyValueToTs("SPICON2", "4");
				kh.rKeyValueToTs("SPICLK", "0");
				kh.rKeyValueToTs("SPIBAUD", "0");

				kh.cKeyValueToTs("enableSlaveSelect", "false");
				kh.cKeyValueToTs("isInterruptDriven", "false");
				kh.cKeyValueToTs("enableSpiInterrupt", "false");
				kh.sKeyValueToTs("SPII", "enable", "disabled");
				kh.sKeyValueToTs("SPIRXI", "enable", "disabled");
				kh.sKeyValueToTs("SPITXI", "enable", "disabled");
			}
			// spiModePins is derived from the new mode, and from enableSlaveSelect for slaves.
			// This must come after the writes above, so a slave ends up as "SPI Slave without SS".
			updateSpiPinModeKeySettings();


			refreshPublisher();
			currOperation = "";
		}
	}
	@MCCOnSetFunction(custom = "spiModePins")
	public void handleOnSetCustomSPIMODEPINS(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetSPIMODEPINS";

			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "spiComMode")
	public void handleOnSetCustomSPICOMMODE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetSPICOMMODE";

			String value = kh.cKeyValueFromTs(key.getName());

			String ckeValue = "";
			String ckpValue = "";
			String settingValue = "";

			// Each standard SPI mode is split into a CKE and a CKP setting. For example, SPI Mode
			// 3 gives CKE "Idle to active" and CKP "Idle:High, Active:Low". An unrecognised mode
			// leaves both texts empty.
			Setting ckeSetting = tokenKeys.getSettingKeyForAlias("SPICON1", "CKE").getSetting();
			Setting ckpSetting = tokenKeys.getSettingKeyForAlias("SPICON1", "CKP").getSetting();

			if (value.equals("SPI Mode 0")) {
				ckeValue = "Active to idle";
				ckpValue = "Idle:Low, Active:High";
			} else if (value.equals("SPI Mode 1")) {
				ckeValue = "Idle to active";
				ckpValue = "Idle:Low, Active:High";
			} else if (value.equals("SPI Mode 2")) {
				ckeValue = "Active to idle";
				ckpValue = "Idle:High, Active:Low";
			} else if (value.equals("SPI Mode 3")) {
				ckeValue = "Idle to active";
				ckpValue = "Idle:High, Active:Low";
			}

			// The text is looked up first as an option description, then as an option name, and
			// the option's alias is what gets written. A setting is written only when one of these
			// lookups gives a non-empty alias.
			if (ckeSetting != null) {
				if (ckeSetting.getOptionByDescription(ckeValue) != null) {
					settingValue = ckeSetting.getOptionByDescription(ckeValue).getAlias();
				} else if (ckeSetting.getOptionByName(ckeValue) != null) {
					settingValue = ckeSetting.getOptionByName(ckeValue).getAlias();
				}
			}

			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("SPICON1", "CKE", settingValue);
			}

			// Reset so that the CKE alias cannot be written into CKP when CKP's lookups find
			// nothing.
			settingValue = "";
			if (ckpSetting != null) {
				if (ckpSetting.getOptionByDescription(ckpValue) != null) {
					settingValue = ckpSetting.getOptionByDescription(ckpValue).getAlias();
				} else if (ckpSetting.getOptionByName(ckpValue) != null) {
					settingValue = ckpSetting.getOptionByName(ckpValue).getAlias();
				}
			}

			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("SPICON1", "CKP", settingValue);
			}

			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "inputDataSampled")
	public void handleOnSetCustomINPUTDATASAMPLED(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetINPUTDATASAMPLED";

			String value = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("SPICON1", "SMP").getSetting();
			String settingValue = "";

			if (setting != null) {
				// The sampling text, such as "Middle", is resolved to an SMP option alias in the
				// same order as above: description first, then name. Nothing is written if neither
				// lookup yields an alias.
				if (setting.getOptionByDescription(value) != null) {
					settingValue = setting.getOptionByDescription(value).getAlias();
				} else if (setting.getOptionByName(value) != null) {
					settingValue = setting.getOptionByName(value).getAlias();
				}
			}

			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("SPICON1", "SMP", settingValue);
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "clockSourceSelection")
	public void handleOnSetCustomCLOCKSOURCESELECTION(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCLOCKSOURCESELECTION";

			String value = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("SPICLK", "CLKSEL").getSetting();
			String settingValue = "";

			if (setting != null) {
				if (setting.getOptionByDescription(value) != null) {
					settingValue = setting.getOptionByDescription(value).getAlias();
				} else if (setting.getOptionByName(value) != null) {
					settingValue = setting.getOptionByName(value).getAlias();
				}
			}

			// currOperation is cleared before refreshConfigurations, because that method is
			// guarded too and would otherwise skip its work. Clearing it first lets the
			// configurations' actual speeds be recomputed for the new source.
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("SPICLK", "CLKSEL", settingValue);
			}
			updateSelectedClockSourceFrequency();
			currOperation = "";
			refreshConfigurations();
		}
	}

	@MCCOnSetFunction(custom = "spiClockDivider")
	public void handleOnSetCustomSPICLOCKDIVIDER(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetSPICLOCKDIVIDER";

			String value = kh.cKeyValueFromTs(key.getName());

			// An empty divider is not written to BAUD, but the clock speed is still recomputed
			// from it.
			if (!value.isEmpty()) {
				kh.sKeyValueToTs("SPIBAUD", "BAUD", value);
			}

			updateSelectedClockSourceFrequency();
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "ActClkSpeed")
	public void handleOnSetCustomACTCLKSPEED(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetACTCLKSPEED";

			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "enableSlaveSelect")
	public void handleOnSetCustomENABLESLAVESELECT(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetENABLESLAVESELECT";
			String value = kh.cKeyValueFromTs(key.getName());
			// Only the exact text "true" becomes "enabled". Anything else becomes "disabled".
			value = convertTrueFalseToEnableDisable(value);
			kh.sKeyValueToTs("SPICON2", "SSET", value);
			updateSpiPinModeKeySettings();
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "enableSpiInterrupt")
	public void handleOnSetCustomENABLESPIINTERRUPT(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetENABLESPIINTERRUPT";

			String isEnableInterrupt = kh.cKeyValueFromTs("enableSpiInterrupt");
			// Turning interrupts on also marks the module interrupt-driven. Turning them off
			// disables all three enables but leaves isInterruptDriven as it is. A value that is
			// neither "true" nor "false", ignoring case, changes nothing.
			if ("true".equalsIgnoreCase(isEnableInterrupt)) {
				kh.cKeyValueToTs("isInterruptDriven", "true");
				kh.sKeyValueToTs("SPII", "enable", "enabled");
				kh.sKeyValueToTs("SPIRXI", "enable", "enabled");
				kh.sKeyValueToTs("SPITXI", "enable", "enabled");

			} else if ("false".equalsIgnoreCase(isEnableInterrupt)) {
				kh.sKeyValueToTs("SPII", "enable", "disabled");
				kh.sKeyValueToTs("SPIRXI", "enable", "disabled");
				kh.sKeyValueToTs("SPITXI", "enable", "disabled");

			}

			currOperation = "";
		}

	}

	@MCCOnSetFunction(custom = "foscClockValue")
	public void handleOnSetCustomFOSCCLOCKVALUE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetFOSCCLOCKVALUE";

			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "hfintoscClockValue")
	public void handleOnSetCustomHFINTOSCCLOCKVALUE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetHFINTOSCCLOCKVALUE";

			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "TMR2_PostscaledValue")
	public void handleOnSetCustomTMR2_POSTSCALEDVALUE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetTMR2_POSTSCALEDVALUE";

			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "TMR4_PostscaledValue")
	public void handleOnSetCustomTMR4_POSTSCALEDVALUE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetTMR4_POSTSCALEDVALUE";

			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "TMR6_PostscaledValue")
	public void handleOnSetCustomTMR6_POSTSCALEDVALUE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetTMR6_POSTSCALEDVALUE";

			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "isVectoredInterrupt")
	public void handleOnSetCustomISVECTOREDINTERRUPT(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetISVECTOREDINTERRUPT";

			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "isHighPriority")
	public void handleOnSetCustomISHIGHPRIORITY(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetISHIGHPRIORITY";

			currOperation = "";
		}
	}

	@MCCOnSetFunction(registerAlias = "SPICON1", settingAlias = "CKP")
	public void handleOnSetCKP(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCKP";

			String setCkpValue = kh.sKeyValueFromTs("SPICON1", "CKP");
			String setCkeValue = kh.sKeyValueFromTs("SPICON1", "CKE");

			// Reverses the spiComMode mapping from the current CKP and CKE texts. For example, CKP
			// "Idle:High, Active:Low" with CKE "Active to idle" gives "SPI Mode 2". Any other
			// combination leaves spiComMode unchanged.
			if (setCkpValue.equals("Idle:Low, Active:High")) {
				if (setCkeValue.equals("Active to idle")) {
					kh.cKeyValueToTs("spiComMode", "SPI Mode 0");
				} else if (setCkeValue.equals("Idle to active")) {
					kh.cKeyValueToTs("spiComMode", "SPI Mode 1");
				}
			} else if (setCkpValue.equals("Idle:High, Active:Low")) {
				if (setCkeValue.equals("Active to idle")) {
					kh.cKeyValueToTs("spiComMode", "SPI Mode 2");
				} else if (setCkeValue.equals("Idle to active")) {
					kh.cKeyValueToTs("spiComMode", "SPI Mode 3");
				}
			}

			currOperation = "";
		}
	}

	@MCCOnSetFunction(registerAlias = "SPICON1", settingAlias = "CKE")
	public void handleOnSetCKE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCKE";

			kh.sKeyValueFromTs("SPICON1", "CKE");

			String setCkpValue = kh.sKeyValueFromTs("SPICON1", "CKP");
			String setCkeValue = kh.sKeyValueFromTs("SPICON1", "CKE");

			if (setCkpValue.equals("Idle:Low, Active:High")) {
				if (setCkeValue.equals("Active to idle")) {
					kh.cKeyValueToTs("spiComMode", "SPI Mode 0");
				} else if (setCkeValue.equals("Idle to active")) {
					kh.cKeyValueToTs("spiComMode", "SPI Mode 1");
				}
			} else if (setCkpValue.equals("Idle:High, Active:Low")) {
				if (setCkeValue.equals("Active to idle")) {
					kh.cKeyValueToTs("spiComMode", "SPI Mode 2");
				} else if (setCkeValue.equals("Idle to active")) {
					kh.cKeyValueToTs("spiComMode", "SPI Mode 3");
				}
			}

			currOperation = "";
		}
	}

	@MCCOnSetFunction(registerAlias = "SPICON1", settingAlias = "SMP")
	public void handleOnSetSMP(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetSMP";

			String setValue = kh.sKeyValueFromTs("SPICON1", "SMP");
			String value = kh.cKeyValueFromTs("spiMode");
			if (setValue != null) {
				// The SMP text is copied back to inputDataSampled only in Master mode. In Slave
				// mode the custom value is left as it was.
				if (value.equals("Master")) {
					kh.cKeyValueToTs("inputDataSampled", setValue);
				}
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(registerAlias = "SPICON2", settingAlias = "SSET")
	public void handleOnSetSSET(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetSSET";

			String setValue = kh.sKeyValueFromTs("SPICON2", "SSET");

			// Only the exact text "enabled" becomes "true". The pin mode is then recomputed,
			// because slave pin sets depend on slave select.
			setValue = convertEnableDisableToTrueFalse(setValue);

			kh.cKeyValueToTs("enableSlaveSelect", setValue);

			updateSpiPinModeKeySettings();
			currOperation = "";
		}
	}

	@MCCOnSetFunction(registerAlias = "SPIBAUD", settingAlias = "BAUD")
	public void handleOnSetBAUD(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetBAUD";

			String setValue = kh.sKeyValueFromTs("SPIBAUD", "BAUD");
			String value = kh.cKeyValueFromTs("spiMode");
			// BAUD is copied back into spiClockDivider only in Master mode. This handler does not
			// recompute ActClkSpeed.
			if (value.equals("Master")) {
				kh.cKeyValueToTs("spiClockDivider", setValue);
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(registerAlias = "SPICLK", settingAlias = "CLKSEL")
	public void handleOnSetCLKSEL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCLKSEL";

			String setValue = kh.sKeyValueFromTs("SPICLK", "CLKSEL");

			// The key is cast to SettingKey, so this handler expects to be called with the CLKSEL
			// setting key.
			Setting setting = ((SettingKey) key).getSetting();

			if (setting != null) {
				// The stored alias is turned back into the option's description, the form that the
				// forward handler resolves first. If no option or description is found, the raw
				// alias is stored instead.
				Option option = setting.getOptionByAlias(setValue);
				if (option != null) {
					if (option.getDescription() != null) {
						setValue = option.getDescription();
					}
				}
			}

			kh.cKeyValueToTs("clockSourceSelection", setValue);

			currOperation = "";
		}
	}

	@MCCOnSetFunction(registerAlias = "SPII", settingAlias = "enable")
	public void handleOnSetSPII(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetSPII";

			// Interrupts
			String keyVal = kh.sKeyValueFromTs("SPII", "enable");
			// Enabling any of the three interrupts marks the module interrupt-driven. Disabling
			// one does not clear isInterruptDriven, and updateInterruptEnable clears
			// enableSpiInterrupt only once all three are disabled.
			if (keyVal.equals("enabled")) {
				kh.cKeyValueToTs("enableSpiInterrupt", "true");
				kh.cKeyValueToTs("isInterruptDriven", "true");
			}

			updateInterruptEnable();
			publishInterrupts();

			currOperation = "";
		}
	}

	@MCCOnSetFunction(registerAlias = "SPIRXI", settingAlias = "enable")
	public void handleOnSetSPIRXI(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetSPIRXI";

			// Interrupts
			String keyVal = kh.sKeyValueFromTs("SPIRXI", "enable");
			if (keyVal.equals("enabled")) {
				kh.cKeyValueToTs("enableSpiInterrupt", "true");
				kh.cKeyValueToTs("isInterruptDriven", "true");

			}

			updateInterruptEnable();
			publishInterrupts();

			currOperation = "";
		}
	}

	@MCCOnSetFunction(registerAlias = "SPITXI", settingAlias = "enable")
	public void handleOnSetSPITXI(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetSPITXI";

			// Interrupts
			String keyVal = kh.sKeyValueFromTs("SPITXI", "enable");
			if (keyVal.equals("enabled")) {
				kh.cKeyValueToTs("enableSpiInterrupt", "true");
				kh.cKeyValueToTs("isInterruptDriven", "true");
			}

			updateInterruptEnable();
			publishInterrupts();

			currOperation = "";
		}
	}

	protected void addPinFunctions() {
		// Only SCK is registered here, as a bidirectional function, and the returned key is kept
		// for generation.
		sckBidirectionalKey = pinManager.addBidirectional(this, spiSCKFunctionName, spiSCKFunctionName,
				spiSCKFunctionName);
	}

	/**
	 * Decide which pin functions should be hidden based on the selected SPI pin
	 * mode.
	 */
	protected class SPIModeFunctionHider extends AFunctionHider {
		/**
		 * Builds a table from each spiModePins value to the pin functions to hide. The three keys
		 * match the values that updateSpiPinModeKeySettings writes. Master hides SCK input and
		 * output and SS input and output, which leaves the bidirectional SCK function visible.
		 */
		protected SPIModeFunctionHider() {
			super();
			modeKey = tokenKeys.getCustomKeyForName("spiModePins");

			Function sckInputFunction = new Function(moduleName, spiSCKFunctionName, FunctionDirection.INPUT);
			Function sckOutputFunction = new Function(moduleName, spiSCKFunctionName, FunctionDirection.OUTPUT);
			Function sckBidirectionalFunction = new Function(moduleName, spiSCKFunctionName, FunctionDirection.BIDIRECTIONAL);
			Function ssInputFunction = new Function(moduleName, spiSSFunctionName, FunctionDirection.INPUT);
			Function ssOutputFunction = new Function(moduleName, spiSSFunctionName, FunctionDirection.OUTPUT);

			// Set functions to hide from database with key from functionSelector
			hideFunctionsMap.put("SPI Master",
					new HashSet<>(Arrays.asList(ssInputFunction, ssOutputFunction, sckInputFunction, sckOutputFunction)));
			// With SS, SCK input and SS input stay visible. Without SS, SS input is hidden too, so
			// SCK input is the only one of these five functions left.
			hideFunctionsMap.put("SPI Slave with SS", new HashSet<>(
					Arrays.asList(sckOutputFunction, ssOutputFunction, sckBidirectionalFunction)));
			hideFunctionsMap.put("SPI Slave without SS", new HashSet<>(
					Arrays.asList(sckOutputFunction, ssInputFunction, ssOutputFunction, sckBidirectionalFunction)));
		}
	}

	private void updateSelectedClockSourceFrequency() {
		// Collects the selected source, divider and oscillator values for SPICalculations. The
		// timer value is added only for the one timer that matches the source.
		SPIParams spiParams = new SPIParams();
		spiParams.setClkSource(kh.cKeyValueFromTs("clockSourceSelection"));
		spiParams.setClkDivisor(kh.cKeyValueFromTs("spiClockDivider"));
		spiParams.setFoscClock(kh.cKeyValueFromTs("foscClockValue"));
		spiParams.setHfintoscClock(kh.cKeyValueFromTs("hfintoscClockValue"));

		String clockSource = kh.cKeyValueFromTs("clockSourceSelection");
		// If the matching timer module is not loaded, its postscaled value is reset to "0" before
		// it is read. This keeps a stale period from an unloaded timer out of the speed
		// calculation.
		if (clockSource.matches("^TMR2.*Postscaled$")) {
			String sourceModule = clockSource.replace("_Postscaled", "");
			if (!isModuleLoaded(sourceModule)) {
				kh.cKeyValueToTs("TMR2_PostscaledValue", "0");
			}
			spiParams.setTmr2PostScale(kh.cKeyValueFromTs("TMR2_PostscaledValue"));
		} else if (clockSource.matches("^TMR4.*Postscaled$")) {
			String sourceModule = clockSource.replace("_Postscaled", "");
			if (!isModuleLoaded(sourceModule)) {
				kh.cKeyValueToTs("TMR4_PostscaledValue", "0");
			}
			spiParams.setTmr4PostScale(kh.cKeyValueFromTs("TMR4_PostscaledValue"));
		} else if (clockSource.matches("^TMR6.*Postscaled$")) {
			String sourceModule = clockSource.replace("_Postscaled", "");
			if (!isModuleLoaded(sourceModule)) {
				kh.cKeyValueToTs("TMR6_PostscaledValue", "0");
			}
			spiParams.setTmr6PostScale(kh.cKeyValueFromTs("TMR6_PostscaledValue"));
		}

		// On an error reported through spiParams, ActClkSpeed is set to "0" rather than to the
		// returned text.
		String spiSpeed = calc.calculateSpiClockSpeed(spiParams);
		if (spiParams.isError()) {
			kh.cKeyValueToTs("ActClkSpeed", "0");
		} else {
			kh.cKeyValueToTs("ActClkSpeed", spiSpeed);
		}
	}

	public Map<String, Map<String, String>> getSpiConfigurations() {
		return spiConfigurations;
	}

	public void refreshConfigurations() {
		if (currOperation.isEmpty()) {
			currOperation = "refreshConfigurations";
			// Does nothing while the map is null or empty, so the publishers are not refreshed
			// from here until a configuration map has arrived.
			if (spiConfigurations != null && !spiConfigurations.isEmpty()) {
				// update the actual baudrate of each non-slave spi configuration
				for (String config : spiConfigurations.keySet()) {
					// Expects every entry to carry an operation value. Entries marked SLAVE keep
					// their actualSpeed, and all others have it recomputed from their own speed
					// and the current system clock.
					if (!(spiConfigurations.get(config).get("operation")).equals("SLAVE")) {
						spiConfigurations.get(config).put("actualSpeed",
								calc.getActualBaudRate(spiConfigurations.get(config).get("speed"), getSystemClock()));
					}
				}

				publisher.refreshConfigurations();
				spiModePublisher.refreshPublisher(kh);
			}
			currOperation = "";
		}
	}

	/*
	 * returns the system clock based on the currently selected clock source
	 */
	private String getSystemClock() {

		String clockSource = kh.cKeyValueFromTs("clockSourceSelection");
		String systemClock = "0";

		// Only FOSC and HFINTOSC read a subscribed value, and MFINTOSC uses the fixed 500000.
		// Every other source, listed or not, yields "0".
		switch (clockSource) {
		case "FOSC":
			systemClock = kh.cKeyValueFromTs("foscClockValue");
			break;

		case "HFINTOSC":
			systemClock = kh.cKeyValueFromTs("hfintoscClockValue");
			break;

		case "MFINTOSC":
			systemClock = "500000";
			break;

		case "CLKREF":
		case "TMR0_overflow":
		case "TMR2_Postscaled":
		case "TMR4_Postscaled":
		case "TMR6_Postscaled":
		case "SMT_match":
			systemClock = "0";
			break;

		default:
			systemClock = "0";
		}
		return systemClock;
	}

	private static Map<String, String> getDefaultConfigValues() {
		Map<String, String> map = new HashMap<>();

		map.put("name", "DEFAULT");
		map.put("mode", "SPI Mode 0");
		map.put("dataInputSample", "Middle");
		map.put("speed", "125");
		map.put("actualSpeed", "0");
		map.put("operation", "MASTER");
		map.put("configName", "DEFAULT_CONFIG");
		return map;
	}

	private void addDefaultSpiConfiguration(Map<String, Map<String, String>> spiConfigMap) {
		// Describes the module's own settings as one configuration in the same field layout as
		// subscribed entries. The mode, sampling and operation values are converted to upper-case
		// forms such as MODE0, MIDDLE and MASTER.
		Map<String, String> configMap = new HashMap<>();

		configMap.put("name", "SPI" + instance + "_DEFAULT");
		configMap.put("mode", getSpiComModeForFs());
		configMap.put("dataInputSample", getSpiInputDataSampledForFs());
		// Both speed fields carry the computed ActClkSpeed, so the default entry's requested and
		// actual speeds are the same.
		configMap.put("speed", kh.cKeyValueFromTs("ActClkSpeed")); // gives the actual speed
		configMap.put("actualSpeed", kh.cKeyValueFromTs("ActClkSpeed"));
		configMap.put("operation", getSpiModeForFs());
		configMap.put("configName", "SPI" + instance + "_DEFAULT");

		// Keyed by its own name. For instance "1" that is "SPI1_DEFAULT", which replaces any
		// subscribed entry of the same name in the copy.
		spiConfigMap.put(configMap.get("name"), configMap);

	}

	private String getSpiComModeForFs() {
		String comMode = kh.cKeyValueFromTs("spiComMode");
		String returnComMode = "MODE0";
		// Maps "SPI Mode 0" to "SPI Mode 3" onto MODE0 to MODE3. Any other text falls back to
		// MODE0.
		switch (comMode) {
		case "SPI Mode 0":
			returnComMode = "MODE0";
			break;

		case "SPI Mode 1":
			returnComMode = "MODE1";
			break;

		case "SPI Mode 2":
			returnComMode = "MODE2";
			break;

		case "SPI Mode 3":
			returnComMode = "MODE3";
			break;
		default:
			returnComMode = "MODE0";
			break;
		}
		return returnComMode;
	}

	private String getSpiInputDataSampledForFs() {
		String inputDataSample = kh.cKeyValueFromTs("inputDataSampled");
		String returninputDataSample = "MIDDLE";

		switch (inputDataSample) {
		case "Middle":
			returninputDataSample = "MIDDLE";
			break;

		case "End":
			returninputDataSample = "END";
			break;
		default:
			returninputDataSample = "MIDDLE";
			break;
		}

		return returninputDataSample;
	}

	private String getSpiModeForFs() {
		String spiMode = kh.cKeyValueFromTs("spiMode");
		String returnMode = "MASTER";

		switch (spiMode) {
		case "Master":
			returnMode = "MASTER";
			break;

		case "Slave":
			returnMode = "SLAVE";
			break;

		default:
			break;
		}

		return returnMode;
	}

	private void refreshPublisher() {
		// refreshConfigurations runs last and is guarded. When refreshPublisher is called from
		// inside a guarded handler, only the two publisher refreshes take effect.
		publisher.refreshPublisher(kh);
		spiModePublisher.refreshPublisher(kh);
		refreshConfigurations();
	}

	private void updateIntVecTableStatus() {
		KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController) ServiceFactory.getProjectService()
				.getProject().getInterruptManagerController().get()).getTokenManager());

		// The vectored flag comes from the interrupt manager's own token manager and is true when
		// MULTI_VECTOR_ENABLE is "enabled", ignoring case. High priority is judged from SPIRXI
		// alone.
		gen.addItem("isVectoredInterrupt",
				"enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST", "MULTI_VECTOR_ENABLE")));
		gen.addItem("isHighPriority", kh.isInterruptHighPriority("SPIRXI"));

		Interrupt txi = kh.getInterruptRegister("SPITXI");
		// Handler names are emitted with every underscore removed, so a name "a_b_c" becomes
		// "abc". An interrupt with no register adds no item.
		if (txi != null)
			gen.addItem("txIrqName", txi.getHandler_name().replaceAll("_", ""));
		Interrupt rxi = kh.getInterruptRegister("SPIRXI");
		if (rxi != null)
			gen.addItem("rxIrqName", rxi.getHandler_name().replaceAll("_", ""));
		Interrupt ci = kh.getInterruptRegister("SPII");
		if (ci != null)
			gen.addItem("spiIrqName", ci.getHandler_name().replaceAll("_", ""));

		ITokenKey ivtNameKey = ((AInterruptManagerController) ServiceFactory.getProjectService().getProject()
				.getInterruptManagerController().get()).getTokenManager().getCustomKeyForName("BASE_ADDRESS");
		// IVTBaseAddress is added only when the interrupt manager defines BASE_ADDRESS and this
		// module's token store holds a value for that key.
		if (ivtNameKey != null && tokenStore.hasValue(ivtNameKey)) {
			gen.addItem("IVTBaseAddress", tokenStore.getValue(ivtNameKey));
		}
	}

	private void updateInterruptEnable() {
		String keyValSPII = kh.sKeyValueFromTs("SPII", "enable");
		String keyValSPIRXI = kh.sKeyValueFromTs("SPIRXI", "enable");
		String keyValSPITXI = kh.sKeyValueFromTs("SPITXI", "enable");

		// enableSpiInterrupt is cleared only when all three enables read exactly "disabled". It is
		// never set here, because the SPII, SPIRXI and SPITXI handlers set it themselves.
		if ( keyValSPII.equals("disabled") && keyValSPIRXI.equals("disabled")
				&& keyValSPITXI.equals("disabled")) {
			kh.cKeyValueToTs("enableSpiInterrupt", "false");
		}
	}

	private String convertTrueFalseToEnableDisable(String trueOrFalse) {
		// Only the exact text "true" maps to "enabled". Every other value maps to "disabled".
		if (trueOrFalse.equals("true")) {
			return "enabled";
		} else
			return "disabled";
	}

	private String convertEnableDisableToTrueFalse(String EnabledOrDisabled) {
		// Only the exact text "enabled" maps to "true". Every other value maps to "false".
		if (EnabledOrDisabled.equals("enabled")) {
			return "true";
		} else
			return "false";
	}

	private void updateSpiPinModeKeySettings() {
		String spiMode = kh.cKeyValueFromTs("spiMode");

		// Master always gives "SPI Master". Slave gives "SPI Slave without SS" only when
		// enableSlaveSelect is exactly "false", and "SPI Slave with SS" otherwise. Any other mode
		// leaves spiModePins unchanged.
		if (spiMode.equals("Master")) {
			kh.cKeyValueToTs("spiModePins", "SPI Master");
		} else if (spiMode.equals("Slave")) {
			String slaveSelect = kh.cKeyValueFromTs("enableSlaveSelect");
			if (slaveSelect.equals("false")) {
				kh.cKeyValueToTs("spiModePins", "SPI Slave without SS");
			} else {
				kh.cKeyValueToTs("spiModePins", "SPI Slave with SS");
			}

		}
	}

	void updateInterruptFlagValue() {
		String keyValSPII = kh.sKeyValueFromTs("SPII", "enable");
		String keyValSPIRXI = kh.sKeyValueFromTs("SPIRXI", "enable");
		String keyValSPITXI = kh.sKeyValueFromTs("SPITXI", "enable");

		// Each enable produces a pair of items: a "1" or "0" text and a matching boolean. For
		// example, SPIRXI "enabled" gives spiRxInterruptValue "1" and useRxInterrupt true.
		if (keyValSPII.equals("enabled")) {
			gen.addItem("spiInterruptValue", "1");
			gen.addItem("useInterrupt", true);
		} else {
			gen.addItem("spiInterruptValue", "0");
			gen.addItem("useInterrupt", false);
		}

		if (keyValSPIRXI.equals("enabled")) {
			gen.addItem("spiRxInterruptValue", "1");
			gen.addItem("useRxInterrupt", true);
		} else {
			gen.addItem("spiRxInterruptValue", "0");
			gen.addItem("useRxInterrupt", false);
		}

		if (keyValSPITXI.equals("enabled")) {
			gen.addItem("spiTxInterruptValue", "1");
			gen.addItem("useTxInterrupt", true);
		} else {
			gen.addItem("spiTxInterruptValue", "0");
			gen.addItem("useTxInterrupt", false);
		}

	}

	boolean isModuleLoaded(String moduleName) {

		/*check the if selectd clocksource is used by the modules*/
		for (IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
			// Only peripheral modules are compared, by their description name and ignoring case.
			// The first match returns true, and no match or no loaded modules returns false.
			if (usedModule instanceof PeripheralModule) {
				String modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
				if (modName.equalsIgnoreCase(moduleName)) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public Map<String, Integer> getIncludeFiles() {
		Map<String, Integer> includeFiles = new HashMap<>();
		// The header name is the module name in lower case. For example, module "SPI1" gives
		// "spi1.h", with the value 10.
		includeFiles.put(getModule().getName().toLowerCase() + ".h", 10);
		return includeFiles;
	}

	@Override
	public Map<String, Integer> getInitializers() {
		Map<String, Integer> initializers = new HashMap<>();
		// The initializer name is the upper-case module name followed by "_Initialize". For
		// example, "spi1" gives "SPI1_Initialize", with the value 10.
		initializers.put(getModule().getName().toUpperCase() + "_Initialize", 10);
		return initializers;
	}
}
