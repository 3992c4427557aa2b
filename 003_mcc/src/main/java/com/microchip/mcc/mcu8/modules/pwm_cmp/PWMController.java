/*
 * Keeps user-facing settings and device register settings in agreement, in both directions, for a
 * pulse-width generator that has a 16-bit period register and two outputs, each with its own
 * 16-bit compare register pair. The settings cover clock source, prescaler, requested frequency,
 * duty cycle and pulse start. Custom-key handlers turn a user value into register settings, and
 * register handlers turn register settings back into custom keys. Both routes then rerun one
 * recalculation chain: clock, frequency range, period registers and resolution, start-time range,
 * actual frequency, and finally duty cycle or pulse start, chosen by mode. The currOperation
 * string is the shared guard: a handler runs only while it is empty and holds it until done, so
 * writes made inside one handler do not run another handler's logic. getGeneratableItems collects
 * values for code generation, including interrupt settings taken from the project's interrupt
 * manager.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.project.VersionConversionData;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;
import com.microchip.mcc.mcu8.common.helpers.SubscribeHelper;
import com.microchip.mcc.mcu8.modules.pwm_cmp.calculators.ActualDutyCycleCalculator;
import com.microchip.mcc.mcu8.modules.pwm_cmp.calculators.ActualFreqCalculator;
import com.microchip.mcc.mcu8.modules.pwm_cmp.calculators.ActualStartTimeCalculator;
import com.microchip.mcc.mcu8.modules.pwm_cmp.calculators.DutyCycleToRegCalculator;
import com.microchip.mcc.mcu8.modules.pwm_cmp.calculators.FreqRangeCalculator;
import com.microchip.mcc.mcu8.modules.pwm_cmp.calculators.FreqToRegCalculator;
import com.microchip.mcc.mcu8.modules.pwm_cmp.calculators.PWMClockCalculator;
import com.microchip.mcc.mcu8.modules.pwm_cmp.calculators.StartTimeRangeCalculator;
import com.microchip.mcc.mcu8.modules.pwm_cmp.calculators.StartTimeToRegCalculator;
import com.microchip.mcc.mcu8.modules.pwm_cmp.generate.DataToTemplate;
import com.microchip.mcc.mcu8.modules.pwm_cmp.generate.Generator;
import com.microchip.mcc.mcu8.modules.pwm_cmp.parameters.DutyCycleParameters;
import com.microchip.mcc.mcu8.modules.pwm_cmp.parameters.FreqRangeParameters;
import com.microchip.mcc.mcu8.modules.pwm_cmp.parameters.PWMClockParameters;
import com.microchip.mcc.mcu8.modules.pwm_cmp.parameters.PWMFreqParameters;
import com.microchip.mcc.mcu8.modules.pwm_cmp.parameters.RangeParameters;
import com.microchip.mcc.mcu8.modules.pwm_cmp.parameters.StartTimeParameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Module controller for one instance, whose number is in the inherited instance field. Derived
 * values move between custom keys and register settings only through the private update methods
 * near the end. Each of those methods reads the period registers itself, so they have to be called
 * after the period registers have been updated.
 */
public final class PWMController extends DefaultModuleController {
	private ASystemManagerController systemManager;
	private IPinService pinManager;
	private KeyHelper kh;
	private GenHelper gh;
	private DataToTemplate dt;
	private Generator gen;

	// calculators
	private final PWMClockCalculator pwmClkCalculator = new PWMClockCalculator();
	private final FreqRangeCalculator rangeCalculator = new FreqRangeCalculator();
	private final ActualFreqCalculator freqCalulator = new ActualFreqCalculator();
	private final FreqToRegCalculator periodRegValueCalculator = new FreqToRegCalculator();
	private final DutyCycleToRegCalculator dcToRegCalculator = new DutyCycleToRegCalculator();
	private final ActualDutyCycleCalculator regToDCCalculator = new ActualDutyCycleCalculator();
	private final StartTimeRangeCalculator timeRangeCalculator = new StartTimeRangeCalculator();
	private final ActualStartTimeCalculator actualTimeCalculator = new ActualStartTimeCalculator();
	private final StartTimeToRegCalculator timeToRegCalculator = new StartTimeToRegCalculator();

	/**
	 * Copies oscillator frequencies published by other modules into this module's foscFreq and
	 * hfintoscFreq custom keys. Their on-set handlers then recompute the clock chain.
	 */
	private final SubscribeHelper.ISubscriberCallback subscriberCallback = new SubscribeHelper.ISubscriberCallback() {

		@Override
		public void onPublish(IPublisher publisher, String topic, String value) {

			// Topics without a case, including INTERNAL_OSC/EXTERNAL_FREQUENCY, which
			// subscribeTopics also subscribes to, fall through to default and change nothing.
			switch (topic) {

			// Internal Clock

			case "INTERNAL_OSC/FOSC":
				kh.cKeyValueToTs("foscFreq", value);
				break;
			case "INTERNAL_OSC/HFINTOSC":
				kh.cKeyValueToTs("hfintoscFreq", value);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Initialised before the constructor body runs, so subscribeTopics can use it from load,
	 * updated and reloaded alike.
	 */
	private final SubscribeHelper subHelper = new SubscribeHelper(this, subscriberCallback);
	private final PublishHelper pubHelper = new PublishHelper(this);
	/**
	 * Re-entrancy guard shared by every on-set handler. An empty string means idle, and any other
	 * value names the operation in progress. It must be reset to "" on every path out of a
	 * handler; otherwise each later handler would silently do nothing.
	 */
	private String currOperation = "";

	@Override
	protected boolean update(VersionConversionData versionConversionData) {
		// A non-empty value here makes every handler skip while the base class converts the stored
		// project. updated() clears it afterwards.
		currOperation = "updating";
		return super.update(versionConversionData);
	}

	@Override
	protected boolean updated() {
		// Clears the guard first, because loadPinFunctions acts only when currOperation is empty.
		currOperation = "";
		loadPinFunctions(true);
		subscribeTopics();
		publishInterrupts();
		return super.updated();
	}

	@Override
	protected void load() {
		// Subscribes before writing the default profile, so published oscillator frequencies can
		// reach foscFreq and hfintoscFreq. The defaults are written after the pin setup.
		super.load();
		subscribeTopics();
		loadPinFunctions(false);
		setDefaultProfile();
	}

	/**
	 * Rewrites both output compare register pairs from the requested duty cycles and reads the
	 * resulting actual duty cycles back. This uses whatever values the period registers currently
	 * hold.
	 */
	private void updateRegisterValues() {
		updateS1PxRegistersForRequestedDC(kh.cKeyValueFromTs("s1out1dc"), "PWMS1P1H", "PWMS1P1H", "PWMS1P1L",
				"PWMS1P1L");
		updateSxActualDutyCycle("s1out1Actualdc", "PWMS1P1H", "PWMS1P1H", "PWMS1P1L", "PWMS1P1L");

		updateS1PxRegistersForRequestedDC(kh.cKeyValueFromTs("s1out2dc"), "PWMS1P2H", "PWMS1P2H", "PWMS1P2L",
				"PWMS1P2L");
		updateSxActualDutyCycle("s1out2Actualdc", "PWMS1P2H", "PWMS1P2H", "PWMS1P2L", "PWMS1P2L");
	}

	/**
	 * Writes the starting values for a fresh module, then derives the compare registers. Both
	 * pulse-start keys copy their _MIN keys, so those keys must already hold values when this
	 * runs.
	 */
	private void setDefaultProfile() {
		kh.cKeyValueToTs("isPWMEnabled", "true");
		kh.cKeyValueToTs("extClockFreq","32768 ");
		kh.cKeyValueToTs("clockSelection", "FOSC");
		kh.cKeyValueToTs("s1pwmFreq", "1 kHz");
		kh.cKeyValueToTs("s1out1dc", "50");
		kh.cKeyValueToTs("s1out2dc", "50");
		kh.cKeyValueToTs("prescalerSelection", "1");
		kh.cKeyValueToTs("postscalerSelection", "1");
		kh.cKeyValueToTs("16Bits", "16 Bit");
		kh.cKeyValueToTs("s1out1PulseStart", kh.cKeyValueFromTs("s1out1PulseStart_MIN"));
		kh.cKeyValueToTs("s1out2PulseStart", kh.cKeyValueFromTs("s1out2PulseStart_MIN"));
		kh.cKeyValueToTs("PWM1ERS_PIN_EN_DIS", "disabled");
		kh.cKeyValueToTs("PWM2ERS_PIN_EN_DIS", "disabled");
		kh.cKeyValueToTs("PWM3ERS_PIN_EN_DIS", "disabled");
		kh.cKeyValueToTs("PWM4ERS_PIN_EN_DIS", "disabled");
		// Runs last, so the duty-cycle registers are computed after the mode, clock and frequency
		// defaults above are in place.
		updateRegisterValues();
	}

	@Override
	protected void reloaded() {
		// Subscribes again after a reload. Pin functions are reloaded with the true flag, which
		// loadPinFunctions does not currently read.
		super.reloaded();
		subscribeTopics();
		loadPinFunctions(true);

	}

	/**
	 * Collects the topic names and hands them to the SubscribeHelper. The matching unsubscribe
	 * call is in unload.
	 */
	private void subscribeTopics() {
		List<String> topicSet = new ArrayList<>();
		// Internal Clock
		topicSet.add("INTERNAL_OSC/FOSC");
		topicSet.add("INTERNAL_OSC/HFINTOSC");
		topicSet.add("INTERNAL_OSC/EXTERNAL_FREQUENCY");
		subHelper.subscribeForTopics(topicSet);

	}

	@Override
	protected void unload() {
		super.unload();
		// Drops the subscriptions made in subscribeTopics, so published oscillator values no
		// longer reach this instance.
		subHelper.unsubscribeForTopics();
	}

	/**
	 * Builds a fresh Generator and DataToTemplate on every call, so template items never carry
	 * over from an earlier generation. Interrupt details are then added on top.
	 */
	public Collection<IGeneratable> getGeneratableItems() {
		gh = new GenHelper(getTokenManager(), getModule());
		gen = new Generator();
		gen.setModule(getModule());
		dt = new DataToTemplate(kh, gh, gen);
		dt.updateData();

		// Both the device and the interrupt manager controller are taken from the current project
		// through Optional-style get() calls. These throw if the project has no device or no
		// interrupt manager.
		DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice()
				.get();
		KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController) ServiceFactory
				.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager());

		// The vectored-interrupt flag is added only for device names containing one of these five
		// substrings. For any other device the template gets no isVectoredInterrupt item from this
		// method.
		if (device.getName().contains("Q43") || device.getName().contains("Q83") || device.getName().contains("Q84")
				|| device.getName().contains("Q40") || device.getName().contains("Q41")) {
			gen.addItem("isVectoredInterrupt",
					("enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST", "MULTI_VECTOR_ENABLE"))
							 ? true
									: false));
		}

		gen.addItem("isHighPriorityPWMI", kh.isInterruptHighPriority("PWMI"));
		gen.addItem("isHighPriorityPWMPI", kh.isInterruptHighPriority("PWMPI"));
		// A module name such as PWM1_16BIT becomes PWM1. A name without _16BIT is passed through
		// unchanged.
		gen.addItem("pwmUpperCase", getModule().getName().replace("_16BIT", ""));
		gen.addItem("isPWMInterruptEnabled", kh.isInterruptEnabled("PWMI"));
		gen.addItem("isPWMPeriodInterruptEnabled", kh.isInterruptEnabled("PWMPI"));

		ITokenKey ivtNameKey = ((AInterruptManagerController) ServiceFactory.getProjectService().getProject()
				.getInterruptManagerController().get()).getTokenManager().getCustomKeyForName("BASE_ADDRESS");
		// The IVT base address is added only when the interrupt manager defines that custom key
		// and this module's token store holds a value for it. Otherwise the template gets no
		// IVTBaseAddress item.
		if (ivtNameKey != null && tokenStore.hasValue(ivtNameKey)) {
			gen.addItem("IVTBaseAddress", tokenStore.getValue(ivtNameKey));
		}

		// Copies the items into a new list, so callers never hold the Generator's own collection.
		List<IGeneratable> listGeneratables = new ArrayList<>();
		listGeneratables.addAll(gen.getItems());
		return listGeneratables;
	}

	/**
	 * Turns on the PPS input for the external reset source of instances 1 through 4. Each instance
	 * is tied to its own PWMnERS_PIN_EN_DIS custom key, with "enabled" as the value that activates
	 * it. Other instance strings do nothing.
	 */
	private void loadPinFunctions(boolean isReloaded) {
		// Runs only while no other operation holds the guard. It then sets the guard so handlers
		// stay quiet during the pin calls.
		if (currOperation.isEmpty()) {
			currOperation = "loadPinFunctions";

			/* Fetch device name */
			String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get())
					.getName();
			if (instance.equals("1")) {
				pinManager.setPpsInputEnabled(this, "PWM1ERS",
						kh.getTokenManager().getCustomKeyForName("PWM1ERS_PIN_EN_DIS"), "enabled");
			} else if (instance.equals("2")) {
				pinManager.setPpsInputEnabled(this, "PWM2ERS",
						kh.getTokenManager().getCustomKeyForName("PWM2ERS_PIN_EN_DIS"), "enabled");
			} else if (instance.equals("3")) {
				pinManager.setPpsInputEnabled(this, "PWM3ERS",
						kh.getTokenManager().getCustomKeyForName("PWM3ERS_PIN_EN_DIS"), "enabled");
			} else if (instance.equals("4")) {
				pinManager.setPpsInputEnabled(this, "PWM4ERS",
						kh.getTokenManager().getCustomKeyForName("PWM4ERS_PIN_EN_DIS"), "enabled");
			}
		}
		// Resets the guard on both paths, including when the guard was already held by someone
		// else on entry.
		currOperation = "";
	}

	/**
	 * Public entry for writing any custom key from outside the class. The write goes through the
	 * same helper as the handlers' own writes.
	 */
	public void updateTokenStore(final String key, final String value) {
		kh.cKeyValueToTs(key, value);
	}

	@Override
	public void createCustomKeys() {
		// The system manager, the pin service and kh are first assigned here. Every method that
		// uses kh or pinManager depends on this having run before it.
		systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject()
				.getSystemManagerController().get();
		pinManager = (IPinService) ServiceFactory.getPinManagerService().get();

		kh = new KeyHelper(getTokenManager());
		kh.setModule(getModule());

		// Each custom key named in the on-set annotations below is declared here. A handler's
		// custom name must match one of these strings exactly.
		getTokenManager().addCustomKey("isPWMEnabled");
		getTokenManager().addCustomKey("clockSelection");
		getTokenManager().addCustomKey("foscFreq");
		getTokenManager().addCustomKey("hfintoscFreq");
		getTokenManager().addCustomKey("extClockFreq");
		getTokenManager().addCustomKey("prescalerSelection");
		getTokenManager().addCustomKey("postscalerSelection");
		getTokenManager().addCustomKey("CLK_PWM");

		// The s1 keys describe the single period shared by both outputs. Each output then has its
		// own duty cycle, pulse start, polarity and interrupt keys, with _MIN, _MAX and Actual
		// companions that the update methods fill in.
		getTokenManager().addCustomKey("s1pwmMode");
		getTokenManager().addCustomKey("s1pwmFreq_MIN");
		getTokenManager().addCustomKey("s1pwmFreq");
		getTokenManager().addCustomKey("s1pwmFreq_MAX");
		getTokenManager().addCustomKey("s1pwmActualFreq");

		getTokenManager().addCustomKey("s1out1dc");
		getTokenManager().addCustomKey("s1out1Actualdc");
		getTokenManager().addCustomKey("s1out1PulseStart_MIN");
		getTokenManager().addCustomKey("s1out1PulseStart");
		getTokenManager().addCustomKey("s1out1PulseStart_MAX");
		getTokenManager().addCustomKey("s1out1ActualPulseStart");

		getTokenManager().addCustomKey("s1out2dc");
		getTokenManager().addCustomKey("s1out2Actualdc");
		getTokenManager().addCustomKey("pwmResolution");

		getTokenManager().addCustomKey("s1out2PulseStart_MIN");
		getTokenManager().addCustomKey("s1out2PulseStart");
		getTokenManager().addCustomKey("s1out2PulseStart_MAX");
		getTokenManager().addCustomKey("s1out2ActualPulseStart");

		getTokenManager().addCustomKey("s1out1Polarity");
		getTokenManager().addCustomKey("s1out1InterruptEnable");

		getTokenManager().addCustomKey("s1out2Polarity");
		getTokenManager().addCustomKey("s1out2InterruptEnable");

		getTokenManager().addCustomKey("periodInterruptEnable");
		getTokenManager().addCustomKey("pwmInterruptEnable");
		getTokenManager().addCustomKey("isVectoredInterrupt");
		getTokenManager().addCustomKey("isHighPriorityPWMI");
		getTokenManager().addCustomKey("isHighPriorityPWMPI");
		getTokenManager().addCustomKey("IVTBaseAddress");

		getTokenManager().addCustomKey("isPWMInterruptEnabled");
		getTokenManager().addCustomKey("isPWMPeriodInterruptEnabled");
		getTokenManager().addCustomKey("16Bits");
		getTokenManager().addCustomKey("PWM1ERS_PIN_EN_DIS");
		getTokenManager().addCustomKey("PWM2ERS_PIN_EN_DIS");
		getTokenManager().addCustomKey("PWM3ERS_PIN_EN_DIS");
		getTokenManager().addCustomKey("PWM4ERS_PIN_EN_DIS");
		// Gives each of the two interrupt service functions a default name in its ISR function
		// key.
		getTokenManager().addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("PWMI"), "PWMI_ISR");
		getTokenManager().addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("PWMPI"), "PWMPI_ISR");

	}

	/**
	 * Returns notices only and never blocks a value. The messages flag settings that the
	 * calculators quietly replace, such as a fractional prescaler that updatePWMClock treats as 1.
	 */
	protected List<ANotification> validate(Set<ITokenKey> transaction) {
		List<ANotification> alertList = new ArrayList<>();
		// In both compare-match modes, the duty-cycle handlers and
		// updateS1DutyCycleParametersBasedOnMode leave the compare registers alone. This notice is
		// given only for the toggle mode.
		if (kh.cKeyValueFromTs("s1pwmMode").equalsIgnoreCase("Toggle PWMOUT1 and PWMOUT2 on compare match")) {
			ANotification signalAlert = new NotificationAlert(this,
					"Output waveforms' duty cycle remain 50 percent in the toggle on compare PWM mode.");
			signalAlert.propertyType().setValue("INFO");
			alertList.add(signalAlert);
		}
		// Checking for "." matches the fallback test in updatePWMClock. For example, "2.5" raises
		// this warning and the clock is computed with a prescaler of 1.
		if (kh.cKeyValueFromTs("prescalerSelection").contains(".")) {
			ANotification signalAlert = new NotificationAlert(this, "Clock Prescaler should be a whole number.");
			signalAlert.propertyType().setValue("WARNING");
			alertList.add(signalAlert);
		}
		if (kh.cKeyValueFromTs("postscalerSelection").contains(".")) {
			ANotification signalAlert = new NotificationAlert(this, "Period Interrupt Postscaler should be a whole number.");
			signalAlert.propertyType().setValue("WARNING");
			alertList.add(signalAlert);
		}

		// pwmResolution must hold an integer string at this point, as updatePWMResolution writes
		// it. A period register value of 15 gives round(log2(16)) = 4, which triggers this notice.
		if (Integer.parseInt(kh.cKeyValueFromTs("pwmResolution")) < 5) {
			ANotification signalAlert = new NotificationAlert(this, "PWM resolution is less than 5 bits.");
			signalAlert.propertyType().setValue("INFO");
			alertList.add(signalAlert);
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
		interruptMap.put("PWMI", kh.sKeyValueFromTs("PWMI", "enable"));
		interruptMap.put("PWMPI", kh.sKeyValueFromTs("PWMPI", "enable"));
	}

	@MCCOnSetFunction(custom = "isPWMEnabled")
	public void handleOnSetCustomISPWMENABLED(ITokenKey key) {
		// Turns the isPWMEnabled custom key into the PWMCON/PWMEN setting. Any value other than
		// "true", case-insensitive, disables it. handleOnSetPWMEN performs the reverse mapping.
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetISPWMENABLED";
			String value = kh.cKeyValueFromTs(key.getName());
			if (value.equalsIgnoreCase("true")) {
				kh.sKeyValueToTs("PWMCON", "PWMEN", "enabled");
			} else {
				kh.sKeyValueToTs("PWMCON", "PWMEN", "disabled");
			}
			currOperation = "";
		}
	}

	/**
	 * A new oscillator frequency changes the PWM clock, so the whole chain is rerun. The order
	 * matters, because each step reads keys or registers written by the step before it.
	 */
	@MCCOnSetFunction(custom = "foscFreq")
	public void handleOnSetCustomFOSCFREQ(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetFOSCFREQ";
			// CLK_PWM has to be refreshed first: the range, period, start-time and
			// actual-frequency calculations all read it.
			updatePWMClock();
			updateFreqRange();
			updatePERRegValues();
			updateStartTimeRange("s1out1PulseStart_MIN", "s1out1PulseStart_MAX");
			updateStartTimeRange("s1out2PulseStart_MIN", "s1out2PulseStart_MAX");
			updateActualFreq();
			// Passes the current mode text, so in the two compare-match modes only the start-time
			// registers are rewritten. In all other modes only the duty-cycle registers are
			// rewritten.
			updateS1DutyCycleParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			updateS1StartTimeParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "hfintoscFreq")
	public void handleOnSetCustomHFINTOSCFREQ(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetHFINTOSCFREQ";
			updatePWMClock();
			updateFreqRange();
			updatePERRegValues();
			updateStartTimeRange("s1out1PulseStart_MIN", "s1out1PulseStart_MAX");
			updateStartTimeRange("s1out2PulseStart_MIN", "s1out2PulseStart_MAX");
			updateActualFreq();
			updateS1DutyCycleParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			updateS1StartTimeParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			currOperation = "";
		}
	}

	/**
	 * Accepts the selection either as an option description or as an option name of the PWMCLK
	 * setting. The match is turned into that option's alias before it is written to the register.
	 */
	@MCCOnSetFunction(custom = "clockSelection")
	public void handleOnSetCustomCLOCKSELECTION(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCLOCKSELECTION";
			String value = kh.cKeyValueFromTs(key.getName());
			// Descriptions are tried before names. When neither matches, settingValue stays empty
			// and the register is left unchanged, but the clock chain below still runs with the
			// new clockSelection text.
			Setting setting = tokenKeys.getSettingKeyForAlias("PWMCLK", "PWMCLK").getSetting();
			String settingValue = "";
			if (setting != null) {
				if (setting.getOptionByDescription(value) != null) {
					settingValue = setting.getOptionByDescription(value).getAlias();
				} else if (setting.getOptionByName(value) != null) {
					settingValue = setting.getOptionByName(value).getAlias();
				}
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("PWMCLK", "PWMCLK", settingValue);
			}
			// When the register alias is SOSC, the external clock frequency is forced to 32.768
			// kHz. getSelectedClockFreq then picks it up through its default branch.
			if (settingValue.equalsIgnoreCase("SOSC")) {
				kh.cKeyValueToTs("extClockFreq", "32.768 kHz");
			}
			updatePWMClock();
			updateFreqRange();
			updatePERRegValues();
			updateStartTimeRange("s1out1PulseStart_MIN", "s1out1PulseStart_MAX");
			updateStartTimeRange("s1out2PulseStart_MIN", "s1out2PulseStart_MAX");
			updateActualFreq();
			updateS1DutyCycleParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			updateS1StartTimeParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			currOperation = "";
		}
	}

	/**
	 * The user enters the division ratio, while the register option holds the ratio minus one. For
	 * example, "4" selects option value 3, and "1" selects 0.
	 */
	@MCCOnSetFunction(custom = "prescalerSelection")
	public void handleOnSetCustomPRESCALERSELECTION(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPRESCALERSELECTION";
			String value = kh.cKeyValueFromTs(key.getName());
			// Text that is not an integer, such as "2.5" or "", leaves regValue at 0, which
			// selects option value 0. A typed "0" also stays 0 because of the test below.
			int regValue = 0;
			try {
				regValue = Integer.parseInt(value);
				if (regValue >= 1) {
					regValue--;
				}
			} catch (NumberFormatException e) {

			}
			// Updates the register first. The clock chain that follows reads prescalerSelection
			// itself, not the register.
			kh.selectOpnValForSettingBasedOnRefVal("PWMCPRE", "PWMCPRE", regValue);
			updatePWMClock();
			updateFreqRange();
			updatePERRegValues();
			updateStartTimeRange("s1out1PulseStart_MIN", "s1out1PulseStart_MAX");
			updateStartTimeRange("s1out2PulseStart_MIN", "s1out2PulseStart_MAX");
			updateActualFreq();
			updateS1DutyCycleParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			updateS1StartTimeParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			currOperation = "";
		}
	}

	/**
	 * Same recalculation chain as for an oscillator change. The external frequency matters only
	 * when clockSelection matches none of the named cases in getSelectedClockFreq.
	 */
	@MCCOnSetFunction(custom = "extClockFreq")
	public void handleOnSetCustomEXTCLOCKFREQ(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetEXTCLOCKFREQ";
			updatePWMClock();
			updateFreqRange();
			updatePERRegValues();
			updateStartTimeRange("s1out1PulseStart_MIN", "s1out1PulseStart_MAX");
			updateStartTimeRange("s1out2PulseStart_MIN", "s1out2PulseStart_MAX");
			updateActualFreq();
			updateS1DutyCycleParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			updateS1StartTimeParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			currOperation = "";
		}
	}

	/**
	 * Maps the postscaler ratio to the PWMPIPOS option as ratio minus one. The parsing rules are
	 * the same as for the prescaler, and no frequency values depend on it.
	 */
	@MCCOnSetFunction(custom = "postscalerSelection")
	public void handleOnSetCustomPOSTSCALERSELECTION(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPOSTSCALERSELECTION";
			String value = kh.cKeyValueFromTs(key.getName());
			int regValue = 0;
			try {
				regValue = Integer.parseInt(value);
				if (regValue >= 1) {
					regValue--;
				}
			} catch (NumberFormatException e) {

			}
			kh.selectOpnValForSettingBasedOnRefVal("PWMPIPOS", "PWMPIPOS", regValue);
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "CLK_PWM")
	public void handleOnSetCustomCLK_PWM(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCLK_PWM";
			currOperation = "";
		}
	}

	/**
	 * Accepts the mode as a description or a name, writes the matching alias to PWMS1CFG/PWMMODE,
	 * and reruns the chain without the clock step, because the mode does not change CLK_PWM.
	 */
	@MCCOnSetFunction(custom = "s1pwmMode")
	public void handleOnSetCustomS1PWMMODE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetS1PWMMODE";
			String value = kh.cKeyValueFromTs(key.getName());
			Setting setting = tokenKeys.getSettingKeyForAlias("PWMS1CFG", "PWMMODE").getSetting();
			String settingValue = "";
			if (setting != null) {
				if (setting.getOptionByDescription(value) != null) {
					settingValue = setting.getOptionByDescription(value).getAlias();
				} else if (setting.getOptionByName(value) != null) {
					settingValue = setting.getOptionByName(value).getAlias();
				}
			}
			if (!settingValue.isEmpty()) {
				kh.sKeyValueToTs("PWMS1CFG", "PWMMODE", settingValue);
			}
			// The mode is passed into the frequency-range, period and actual-frequency
			// calculators, so all three are recomputed for the new mode.
			updateFreqRange();
			updatePERRegValues();
			updateStartTimeRange("s1out1PulseStart_MIN", "s1out1PulseStart_MAX");
			updateStartTimeRange("s1out2PulseStart_MIN", "s1out2PulseStart_MAX");
			updateActualFreq();
			updateS1DutyCycleParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			updateS1StartTimeParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));

			// In the two compare-match modes, both requested pulse starts are reset to their newly
			// computed minimums after the register updates above.
			if ((value.equalsIgnoreCase("Set PWMOUT1 and PWMOUT2 high on compare match"))
					|| (value.equalsIgnoreCase("Toggle PWMOUT1 and PWMOUT2 on compare match"))) {
				kh.cKeyValueToTs("s1out1PulseStart", kh.cKeyValueFromTs("s1out1PulseStart_MIN"));
				kh.cKeyValueToTs("s1out2PulseStart", kh.cKeyValueFromTs("s1out2PulseStart_MIN"));
			}
			currOperation = "";
		}
	}

	/**
	 * A new requested frequency changes only the period registers and what depends on them. The
	 * clock and the frequency range stay as they are.
	 */
	@MCCOnSetFunction(custom = "s1pwmFreq")
	public void handleOnSetCustomS1PWMFREQ(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCustomS1PWMFREQ";
			// updatePERRegValues runs first, so updateActualFreq and the later steps read the new
			// period registers.
			updatePERRegValues();
			updateActualFreq();
			updateStartTimeRange("s1out1PulseStart_MIN", "s1out1PulseStart_MAX");
			updateStartTimeRange("s1out2PulseStart_MIN", "s1out2PulseStart_MAX");
			updateS1DutyCycleParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			updateS1StartTimeParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			currOperation = "";
		}
	}

	/**
	 * In the two compare-match modes, the output 1 compare registers hold a pulse start instead of
	 * a duty cycle, so a duty-cycle request is ignored there.
	 */
	@MCCOnSetFunction(custom = "s1out1dc")
	public void handleOnSetCustomS1OUT1DC(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetS1OUT1DC";

			if (!(kh.cKeyValueFromTs("s1pwmMode").equalsIgnoreCase("Set PWMOUT1 and PWMOUT2 high on compare match"))
					&& !(kh.cKeyValueFromTs("s1pwmMode").equalsIgnoreCase("Toggle PWMOUT1 and PWMOUT2 on compare match"))) {
				updateS1PxRegistersForRequestedDC(kh.cKeyValueFromTs("s1out1dc"), "PWMS1P1H", "PWMS1P1H", "PWMS1P1L",
						"PWMS1P1L");
				updateSxActualDutyCycle("s1out1Actualdc", "PWMS1P1H", "PWMS1P1H", "PWMS1P1L", "PWMS1P1L");
				// In Variable aligned mode, output 2's actual duty cycle is a copy of output 1's.
				// It is not computed from output 2's registers.
				if (kh.cKeyValueFromTs("s1pwmMode").equalsIgnoreCase("Variable aligned mode")) {
					kh.cKeyValueToTs("s1out2Actualdc", kh.cKeyValueFromTs("s1out1Actualdc"));
				}
			}
			currOperation = "";
		}
	}

	/**
	 * Converts the requested pulse start of output 1 into its compare register pair and reads back
	 * the start time those registers actually give.
	 */
	@MCCOnSetFunction(custom = "s1out1PulseStart")
	public void handleOnSetCustomS1OUT1PULSESTART(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetS1OUT1PULSESTART";
			// Shares the PWMS1P1H/PWMS1P1L pair with the duty-cycle path. In the compare-match
			// modes, this is the only path that writes the pair.
			updateS1PxRegistersForRequestedTime("s1out1PulseStart", "PWMS1P1H", "PWMS1P1H", "PWMS1P1L", "PWMS1P1L");
			updateSxActualTime("s1out1ActualPulseStart", "PWMS1P1H", "PWMS1P1H", "PWMS1P1L", "PWMS1P1L");
			currOperation = "";
		}
	}

	/**
	 * Same as for output 1, except that no copy is made for Variable aligned mode. Output 2's
	 * compare registers are still written from s1out2dc in that mode.
	 */
	@MCCOnSetFunction(custom = "s1out2dc")
	public void handleOnSetCustomS1OUT2DC(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetS1OUT2DC";

			if (!(kh.cKeyValueFromTs("s1pwmMode").equalsIgnoreCase("Set PWMOUT1 and PWMOUT2 high on compare match"))
					&& !(kh.cKeyValueFromTs("s1pwmMode").equalsIgnoreCase("Toggle PWMOUT1 and PWMOUT2 on compare match"))) {

				updateS1PxRegistersForRequestedDC(kh.cKeyValueFromTs("s1out2dc"), "PWMS1P2H", "PWMS1P2H", "PWMS1P2L",
						"PWMS1P2L");
				updateSxActualDutyCycle("s1out2Actualdc", "PWMS1P2H", "PWMS1P2H", "PWMS1P2L", "PWMS1P2L");
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "pwmResolution")
	public void handleOnSetCustomPWMRESOLUTION(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMRESOLUTION";
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "s1out2PulseStart")
	public void handleOnSetCustomS1OUT2PULSESTART(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetS1OUT2PULSESTART";
			updateS1PxRegistersForRequestedTime("s1out2PulseStart", "PWMS1P2H", "PWMS1P2H", "PWMS1P2L", "PWMS1P2L");
			updateSxActualTime("s1out2ActualPulseStart", "PWMS1P2H", "PWMS1P2H", "PWMS1P2L", "PWMS1P2L");
			currOperation = "";
		}
	}

	/**
	 * Mirrors the polarity checkbox into PWMS1CFG/PWMPOL1 as "enabled" or "disabled".
	 * handleOnSetPWMPOL1 performs the reverse mapping.
	 */
	@MCCOnSetFunction(custom = "s1out1Polarity")
	public void handleOnSetCustomS1OUT1POLARITY(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetS1OUT1POLARITY";
			String value = kh.cKeyValueFromTs(key.getName());
			if (value.equalsIgnoreCase("true")) {

				kh.sKeyValueToTs("PWMS1CFG", "PWMPOL1", "enabled");
			} else {
				kh.sKeyValueToTs("PWMS1CFG", "PWMPOL1", "disabled");
			}
			currOperation = "";
		}
	}

	/**
	 * Mirrors the checkbox into the output 1 interrupt enable bit of PWMGIE. handleOnSetPWMS1P1IE
	 * performs the reverse mapping.
	 */
	@MCCOnSetFunction(custom = "s1out1InterruptEnable")
	public void handleOnSetCustomS1OUT1INTERRUPTENABLE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetS1OUT1INTERRUPTENABLE";
			String value = kh.cKeyValueFromTs(key.getName());
			if (value.equalsIgnoreCase("true")) {
				kh.sKeyValueToTs("PWMGIE", "PWMS1P1IE", "enabled");
			} else {
				kh.sKeyValueToTs("PWMGIE", "PWMS1P1IE", "disabled");
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "s1out2Polarity")
	public void handleOnSetCustomS1OUT2POLARITY(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetS1OUT2POLARITY";
			String value = kh.cKeyValueFromTs(key.getName());
			if (value.equalsIgnoreCase("true")) {
				kh.sKeyValueToTs("PWMS1CFG", "PWMPOL2", "enabled");
			} else {
				kh.sKeyValueToTs("PWMS1CFG", "PWMPOL2", "disabled");
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "s1out2InterruptEnable")
	public void handleOnSetCustomS1OUT2INTERRUPTENABLE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetS1OUT2INTERRUPTENABLE";
			String value = kh.cKeyValueFromTs(key.getName());
			if (value.equalsIgnoreCase("true")) {
				kh.sKeyValueToTs("PWMGIE", "PWMS1P2IE", "enabled");
			} else {
				kh.sKeyValueToTs("PWMGIE", "PWMS1P2IE", "disabled");
			}
			currOperation = "";
		}
	}

	/**
	 * Writes the period interrupt's enable setting in the PWMPI interrupt entry. This is the entry
	 * that getGeneratableItems later reads with isInterruptEnabled("PWMPI").
	 */
	@MCCOnSetFunction(custom = "periodInterruptEnable")
	public void handleOnSetCustomPERIODINTERRUPTENABLE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPERIODINTERRUPTENABLE";
			String value = kh.cKeyValueFromTs(key.getName());
			if (value.equalsIgnoreCase("true")) {

				kh.sKeyValueToTs("PWMPI", "enable", "enabled");
			} else {
				kh.sKeyValueToTs("PWMPI", "enable", "disabled");
			}
			currOperation = "";
		}
	}

	/**
	 * Writes the enable setting of the PWMI interrupt entry. It is read back for code generation
	 * as isPWMInterruptEnabled.
	 */
	@MCCOnSetFunction(custom = "pwmInterruptEnable")
	public void handleOnSetCustomPWMINTERRUPTENABLE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMINTERRUPTENABLE";
			String value = kh.cKeyValueFromTs(key.getName());
			if (value.equalsIgnoreCase("true")) {
				kh.sKeyValueToTs("PWMI", "enable", "enabled");
			} else {
				kh.sKeyValueToTs("PWMI", "enable", "disabled");
			}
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

	@MCCOnSetFunction(custom = "isHighPriorityPWMI")
	public void handleOnSetCustomISHIGHPRIORITYPWMI(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetISHIGHPRIORITYPWMI";
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "isHighPriorityPWMPI")
	public void handleOnSetCustomISHIGHPRIORITYPWMPI(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetISHIGHPRIORITYPWMPI";
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "IVTBaseAddress")
	public void handleOnSetCustomIVTBASEADDRESS(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetIVTBASEADDRESS";
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "isPWMInterruptEnabled")
	public void handleOnSetCustomISPWMINTERRUPTENABLED(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetISPWMINTERRUPTENABLED";
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "isPWMPeriodInterruptEnabled")
	public void handleOnSetCustomISPWMPERIODINTERRUPTENABLED(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetISPWMPERIODINTERRUPTENABLED";
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "16Bits")
	public void handleOnSetCustom16BITS(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSet16BITS";
			currOperation = "";
		}
	}

	/**
	 * Register-side counterpart of handleOnSetCustomISPWMENABLED. Only "enabled", ignoring case,
	 * yields "true". Because of the guard, the custom-key handler does not run the mapping back
	 * again.
	 */
	@MCCOnSetFunction(registerAlias = "PWMCON", settingAlias = "PWMEN")
	public void handleOnSetPWMEN(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMEN";
			String setValue = kh.sKeyValueFromTs("PWMCON", "PWMEN");
			if (setValue.equalsIgnoreCase("enabled")) {

				kh.cKeyValueToTs("isPWMEnabled", "true");
			} else {
				kh.cKeyValueToTs("isPWMEnabled", "false");
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(registerAlias = "PWMS1CFG", settingAlias = "PWMPOL1")
	public void handleOnSetPWMPOL1(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMPOL1";
			String setValue = kh.sKeyValueFromTs("PWMS1CFG", "PWMPOL1");
			if (setValue.equalsIgnoreCase("enabled")) {
				kh.cKeyValueToTs("s1out1Polarity", "true");
			} else {
				kh.cKeyValueToTs("s1out1Polarity", "false");
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(registerAlias = "PWMS1CFG", settingAlias = "PWMPOL2")
	public void handleOnSetPWMPOL2(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMPOL2";
			String setValue = kh.sKeyValueFromTs("PWMS1CFG", "PWMPOL2");
			if (setValue.equalsIgnoreCase("enabled")) {
				kh.cKeyValueToTs("s1out2Polarity", "true");
			} else {
				kh.cKeyValueToTs("s1out2Polarity", "false");
			}
			currOperation = "";
		}
	}

	/**
	 * The push-pull setting is passed to the range, period, actual-frequency and duty-cycle
	 * calculators, so a change reruns everything except the clock step.
	 */
	@MCCOnSetFunction(registerAlias = "PWMS1CFG", settingAlias = "PWMPPEN")
	public void handleOnSetPWMPPEN(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMPPEN";
			kh.sKeyValueFromTs("PWMS1CFG", "PWMPPEN");
			updateFreqRange();
			updatePERRegValues();
			updateStartTimeRange("s1out1PulseStart_MIN", "s1out1PulseStart_MAX");
			updateStartTimeRange("s1out2PulseStart_MIN", "s1out2PulseStart_MAX");
			updateActualFreq();
			updateS1DutyCycleParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			updateS1StartTimeParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			currOperation = "";
		}
	}

	/**
	 * Finds the option for the register alias and stores its description in s1pwmMode. If no
	 * option or description exists, the raw alias is stored instead, and the mode comparisons
	 * elsewhere would then match only the default branch.
	 */
	@MCCOnSetFunction(registerAlias = "PWMS1CFG", settingAlias = "PWMMODE")
	public void handleOnSetPWMMODE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMMODE";
			String setValue = kh.sKeyValueFromTs("PWMS1CFG", "PWMMODE");
			// The cast assumes the key passed in for this register setting is a SettingKey. Any
			// other key type throws ClassCastException here.
			Setting setting = ((SettingKey) key).getSetting();
			if (setting != null) {
				Option option = setting.getOptionByAlias(setValue);
				if (option != null && option.getDescription() != null) {
					setValue = option.getDescription();
				}
			}

			kh.cKeyValueToTs("s1pwmMode", setValue);
			updateFreqRange();
			updatePERRegValues();
			updateStartTimeRange("s1out1PulseStart_MIN", "s1out1PulseStart_MAX");
			updateStartTimeRange("s1out2PulseStart_MIN", "s1out2PulseStart_MAX");
			updateActualFreq();
			// Passes the translated text directly, which is the same value just written to
			// s1pwmMode.
			updateS1DutyCycleParametersBasedOnMode(setValue);
			updateS1StartTimeParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			currOperation = "";
		}
	}

	/**
	 * A direct edit of the low period byte makes the registers the source of truth. The actual
	 * frequency is recomputed from them and copied into s1pwmFreq, and the period registers are
	 * not recomputed from the request.
	 */
	@MCCOnSetFunction(registerAlias = "PWMPRL", settingAlias = "PWMPRL")
	public void handleOnSetPWMPRL(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMPRL";
			updateActualFreq();
			// Copying the actual frequency into the request keeps a later updatePERRegValues from
			// undoing the user's register edit, assuming the period calculator maps that frequency
			// back to the same register value.
			kh.cKeyValueToTs("s1pwmFreq", kh.cKeyValueFromTs("s1pwmActualFreq"));
			updateStartTimeRange("s1out1PulseStart_MIN", "s1out1PulseStart_MAX");
			updateStartTimeRange("s1out2PulseStart_MIN", "s1out2PulseStart_MAX");
			updateS1DutyCycleParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			updateS1StartTimeParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			// Resolution is recomputed here directly, because this path skips updatePERRegValues,
			// which would otherwise do it.
			updatePWMResolution();
			currOperation = "";
		}
	}

	/**
	 * Same as the low-byte handler. The duty-cycle step runs before the start-time range here, and
	 * both read only the period registers and CLK_PWM.
	 */
	@MCCOnSetFunction(registerAlias = "PWMPRH", settingAlias = "PWMPRH")
	public void handleOnSetPWMPRH(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMPRH";
			updateActualFreq();
			kh.cKeyValueToTs("s1pwmFreq", kh.cKeyValueFromTs("s1pwmActualFreq"));
			updateS1DutyCycleParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			updateStartTimeRange("s1out1PulseStart_MIN", "s1out1PulseStart_MAX");
			updateStartTimeRange("s1out2PulseStart_MIN", "s1out2PulseStart_MAX");
			updateS1StartTimeParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			updatePWMResolution();
			currOperation = "";
		}
	}

	/**
	 * A direct edit of output 1's high compare byte is read both as a duty cycle and as a pulse
	 * start. Both actual values are then copied into their request keys, so the requests agree
	 * with the registers.
	 */
	@MCCOnSetFunction(registerAlias = "PWMS1P1H", settingAlias = "PWMS1P1H")
	public void handleOnSetPWMS1P1H(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMS1P1H";
			kh.sKeyValueFromTs("PWMS1P1H", "PWMS1P1H");
			updateSxActualDutyCycle("s1out1Actualdc", "PWMS1P1H", "PWMS1P1H", "PWMS1P1L", "PWMS1P1L");
			kh.cKeyValueToTs("s1out1dc", kh.cKeyValueFromTs("s1out1Actualdc"));
			// In Variable aligned mode, output 2's actual duty cycle follows output 1's, as in
			// handleOnSetCustomS1OUT1DC.
			if (kh.cKeyValueFromTs("s1pwmMode").equalsIgnoreCase("Variable aligned mode")) {
				kh.cKeyValueToTs("s1out2Actualdc", kh.cKeyValueFromTs("s1out1Actualdc"));
			}
			// The same register pair is also read as a start time, whatever the mode. That keeps
			// s1out1PulseStart consistent with the registers for when the mode later changes to a
			// compare-match mode.
			updateSxActualTime("s1out1ActualPulseStart", "PWMS1P1H", "PWMS1P1H", "PWMS1P1L", "PWMS1P1L");
			kh.cKeyValueToTs("s1out1PulseStart", kh.cKeyValueFromTs("s1out1ActualPulseStart"));
			currOperation = "";
		}
	}

	@MCCOnSetFunction(registerAlias = "PWMS1P1L", settingAlias = "PWMS1P1L")
	public void handleOnSetPWMS1P1L(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMS1P1L";
			kh.sKeyValueFromTs("PWMS1P1L", "PWMS1P1L");
			updateSxActualDutyCycle("s1out1Actualdc", "PWMS1P1H", "PWMS1P1H", "PWMS1P1L", "PWMS1P1L");
			kh.cKeyValueToTs("s1out1dc", kh.cKeyValueFromTs("s1out1Actualdc"));
			if (kh.cKeyValueFromTs("s1pwmMode").equalsIgnoreCase("Variable aligned mode")) {
				kh.cKeyValueToTs("s1out2Actualdc", kh.cKeyValueFromTs("s1out1Actualdc"));
			}
			updateSxActualTime("s1out1ActualPulseStart", "PWMS1P1H", "PWMS1P1H", "PWMS1P1L", "PWMS1P1L");
			kh.cKeyValueToTs("s1out1PulseStart", kh.cKeyValueFromTs("s1out1ActualPulseStart"));
			currOperation = "";
		}
	}

	/**
	 * Output 2's duty cycle is left alone in Variable aligned mode, where it is mirrored from
	 * output 1. Its pulse start is always refreshed from the register pair.
	 */
	@MCCOnSetFunction(registerAlias = "PWMS1P2H", settingAlias = "PWMS1P2H")
	public void handleOnSetPWMS1P2H(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMS1P2H";
			kh.sKeyValueFromTs("PWMS1P2H", "PWMS1P2H");
			if (!kh.cKeyValueFromTs("s1pwmMode").equalsIgnoreCase("Variable aligned mode")) {
				updateSxActualDutyCycle("s1out2Actualdc", "PWMS1P2H", "PWMS1P2H", "PWMS1P2L", "PWMS1P2L");
				kh.cKeyValueToTs("s1out2dc", kh.cKeyValueFromTs("s1out2Actualdc"));
			}
			updateSxActualTime("s1out2ActualPulseStart", "PWMS1P2H", "PWMS1P2H", "PWMS1P2L", "PWMS1P2L");
			kh.cKeyValueToTs("s1out2PulseStart", kh.cKeyValueFromTs("s1out2ActualPulseStart"));
			currOperation = "";
		}
	}

	@MCCOnSetFunction(registerAlias = "PWMS1P2L", settingAlias = "PWMS1P2L")
	public void handleOnSetPWMS1P2L(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMS1P2L";
			kh.sKeyValueFromTs("PWMS1P2L", "PWMS1P2L");
			if (!kh.cKeyValueFromTs("s1pwmMode").equalsIgnoreCase("Variable aligned mode")) {
				updateSxActualDutyCycle("s1out2Actualdc", "PWMS1P2H", "PWMS1P2H", "PWMS1P2L", "PWMS1P2L");
				kh.cKeyValueToTs("s1out2dc", kh.cKeyValueFromTs("s1out2Actualdc"));
			}
			updateSxActualTime("s1out2ActualPulseStart", "PWMS1P2H", "PWMS1P2H", "PWMS1P2L", "PWMS1P2L");
			kh.cKeyValueToTs("s1out2PulseStart", kh.cKeyValueFromTs("s1out2ActualPulseStart"));
			currOperation = "";
		}
	}

	/**
	 * Register-side inverse of handleOnSetCustomPRESCALERSELECTION. The option value plus one
	 * becomes the displayed ratio, so option value 7 shows "8". The clock chain is then rerun.
	 */
	@MCCOnSetFunction(registerAlias = "PWMCPRE", settingAlias = "PWMCPRE")
	public void handleOnSetPWMCPRE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMCPRE";
			int setValue = kh.getOptionValForSettingKey("PWMCPRE", "PWMCPRE");
			setValue++;
			kh.cKeyValueToTs("prescalerSelection", String.valueOf(setValue));
			updatePWMClock();
			updateFreqRange();
			updatePERRegValues();
			updateStartTimeRange("s1out1PulseStart_MIN", "s1out1PulseStart_MAX");
			updateStartTimeRange("s1out2PulseStart_MIN", "s1out2PulseStart_MAX");
			updateActualFreq();
			updateS1DutyCycleParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			updateS1StartTimeParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			currOperation = "";
		}
	}

	/**
	 * Option value plus one becomes the displayed postscaler ratio, so option 0 shows "1". No
	 * derived values depend on it.
	 */
	@MCCOnSetFunction(registerAlias = "PWMPIPOS", settingAlias = "PWMPIPOS")
	public void handleOnSetPWMPIPOS(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMPIPOS";
			int setValue = kh.getOptionValForSettingKey("PWMPIPOS", "PWMPIPOS");
			setValue++;
			kh.cKeyValueToTs("postscalerSelection", String.valueOf(setValue));
			currOperation = "";
		}
	}

	/**
	 * Register-side inverse of the output 1 interrupt checkbox. Only "enabled", ignoring case,
	 * maps to "true".
	 */
	@MCCOnSetFunction(registerAlias = "PWMGIE", settingAlias = "PWMS1P1IE")
	public void handleOnSetPWMS1P1IE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMS1P1IE";
			String setValue = kh.sKeyValueFromTs("PWMGIE", "PWMS1P1IE");
			if (setValue.equalsIgnoreCase("enabled")) {
				kh.cKeyValueToTs("s1out1InterruptEnable", "true");
			} else {
				kh.cKeyValueToTs("s1out1InterruptEnable", "false");
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(registerAlias = "PWMGIE", settingAlias = "PWMS1P2IE")
	public void handleOnSetPWMS1P2IE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMS1P2IE";
			String setValue = kh.sKeyValueFromTs("PWMGIE", "PWMS1P2IE");
			if (setValue.equalsIgnoreCase("enabled")) {

				kh.cKeyValueToTs("s1out2InterruptEnable", "true");
			} else {
				kh.cKeyValueToTs("s1out2InterruptEnable", "false");

			}
			currOperation = "";
		}
	}

	/**
	 * Translates the register alias back into its option description before storing it in
	 * clockSelection, then reruns the full chain from the clock step.
	 */
	@MCCOnSetFunction(registerAlias = "PWMCLK", settingAlias = "PWMCLK")
	public void handleOnSetPWMCLK(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMCLK";
			Setting setting = ((SettingKey) key).getSetting();
			String setValue = kh.sKeyValueFromTs("PWMCLK", "PWMCLK");
			if (setting != null) {
				Option option = setting.getOptionByAlias(setValue);
				if (option != null && option.getDescription() != null) {
					setValue = option.getDescription();
				}

			}
			// getSelectedClockFreq compares this text with fixed labels. Any stored text that
			// matches none of them makes the external clock frequency be used.
			kh.cKeyValueToTs("clockSelection", setValue);

			updatePWMClock();
			updateFreqRange();
			updatePERRegValues();
			updateStartTimeRange("s1out1PulseStart_MIN", "s1out1PulseStart_MAX");
			updateStartTimeRange("s1out2PulseStart_MIN", "s1out2PulseStart_MAX");
			updateActualFreq();
			updateS1DutyCycleParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			updateS1StartTimeParametersBasedOnMode(kh.cKeyValueFromTs("s1pwmMode"));
			currOperation = "";
		}
	}

	/**
	 * Any PWMERS value of the form PWMnERSPPS, for example PWM2ERSPPS, marks this instance's
	 * external reset pin key as enabled. Every other value marks it disabled. Instances outside 1
	 * through 4 change nothing.
	 */
	@MCCOnSetFunction(registerAlias = "PWMERS", settingAlias = "PWMERS")
	public void handleOnSetPWMERS(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMERS";
			String setValue = kh.sKeyValueFromTs("PWMERS", "PWMERS");
			if (setValue.matches("PWM[0-9]ERSPPS")) {
				if (instance.equals("1")) {
					kh.cKeyValueToTs("PWM1ERS_PIN_EN_DIS", "enabled");
				} else if (instance.equals("2")) {
					kh.cKeyValueToTs("PWM2ERS_PIN_EN_DIS", "enabled");
				} else if (instance.equals("3")) {
					kh.cKeyValueToTs("PWM3ERS_PIN_EN_DIS", "enabled");
				} else if (instance.equals("4")) {
					kh.cKeyValueToTs("PWM4ERS_PIN_EN_DIS", "enabled");
				}
			} else {
				if (instance.equals("1")) {
					kh.cKeyValueToTs("PWM1ERS_PIN_EN_DIS", "disabled");
				} else if (instance.equals("2")) {
					kh.cKeyValueToTs("PWM2ERS_PIN_EN_DIS", "disabled");
				} else if (instance.equals("3")) {
					kh.cKeyValueToTs("PWM3ERS_PIN_EN_DIS", "disabled");
				} else if (instance.equals("4")) {
					kh.cKeyValueToTs("PWM4ERS_PIN_EN_DIS", "disabled");
				}
			}
			currOperation = "";
		}
	}

	@MCCOnSetFunction(registerAlias = "PWMI", settingAlias = "enable")
	public void handleOnSetPWMI(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMI";
			kh.sKeyValueFromTs("PWMI", "enable");
			publishInterrupts();
			currOperation = "";
		}
	}

	@MCCOnSetFunction(registerAlias = "PWMPI", settingAlias = "enable")
	public void handleOnSetPWMPI(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetPWMPI";
			kh.sKeyValueFromTs("PWMPI", "enable");
			publishInterrupts();
			currOperation = "";
		}
	}


	/**
	 * Picks the input clock frequency as text for the clock calculator. FOSC and HFINTOSC use the
	 * frequencies published by the oscillator module, the three internal low or medium oscillators
	 * use fixed hertz values, and every other selection uses extClockFreq.
	 */
	private String getSelectedClockFreq() {
		String retValue;
		String clockSelValue = kh.cKeyValueFromTs("clockSelection");
		String foscFreqString = kh.cKeyValueFromTs("foscFreq");
		String hfintoscFreqString = kh.cKeyValueFromTs("hfintoscFreq");
		String extClockFreq = kh.cKeyValueFromTs("extClockFreq"); 

		switch (clockSelValue) {
		case "FOSC":
			retValue = foscFreqString;
			break;

		case "HFINTOSC":
			retValue = hfintoscFreqString;
			break;

		case "LFINTOSC":
			retValue = "31000";
			break;

		case "MFINTOSC_500kHz":
			retValue = "500000";
			break;

		case "MFINTOSC_32kHz":
			retValue = "32000";
			break;

		// The default branch covers any selection not listed above, including the SOSC case
		// handled in handleOnSetCustomCLOCKSELECTION and any raw alias left by handleOnSetPWMCLK.
		default:
			retValue = extClockFreq;
			break;
		}
		return retValue;

	}

	/**
	 * Computes CLK_PWM from the selected input frequency and the prescaler. The earlier value is
	 * kept when the calculator reports an error.
	 */
	private void updatePWMClock() {
		String clockFreq = getSelectedClockFreq();
		// Keeps only the digits of the prescaler text. If no digits remain, or the text holds a
		// decimal point, a prescaler of 1 is used.
		final String prescalerString = kh.cKeyValueFromTs("prescalerSelection").replaceAll("[^0-9]+", "");
		String prescalerValue = "1"; // default value
		// For example, "8" gives 8, "" gives 1, and "2.5" gives 1 even though its digits would
		// form 25.
		if (!prescalerString.isEmpty() && !kh.cKeyValueFromTs("prescalerSelection").contains(".")) {
			prescalerValue = prescalerString;
		}

		PWMClockParameters cp = PWMClockParameters.builder().
									withInputClockFreq(clockFreq).
									withPrescaler(prescalerValue).
									build();
		PWMClockParameters retCp = pwmClkCalculator.calculatePWMClock(cp);
		// On error CLK_PWM keeps its previous value, so the later steps of the chain still run,
		// using the old clock.
		if (!retCp.isIsError()) {
			kh.cKeyValueToTs("CLK_PWM", retCp.getPwmClockFreq() );
		} 
	}

	/**
	 * Fills s1pwmFreq_MIN and s1pwmFreq_MAX from CLK_PWM, the mode and the push-pull setting. Both
	 * stay unchanged if the calculator reports an error.
	 */
	private void updateFreqRange() {
		String pwmClock = kh.cKeyValueFromTs("CLK_PWM");
		FreqRangeParameters rangeParams = FreqRangeParameters.builder()
				.withPWMClock(pwmClock)
				.withMode(kh.cKeyValueFromTs("s1pwmMode"))
				.withPushPullEnable(kh.sKeyValueFromTs("PWMS1CFG", "PWMPPEN"))
				.build();
		rangeParams = rangeCalculator.calculateRange(rangeParams);
		if (!rangeParams.isError()) {
			kh.cKeyValueToTs("s1pwmFreq_MAX", rangeParams.getMaxValue());
			kh.cKeyValueToTs("s1pwmFreq_MIN", rangeParams.getMinValue());
		} 
	}
	
	/**
	 * Derives the resolution in bits from the 16-bit period value as round(log2(period + 1)). For
	 * example, PWMPRH 1 and PWMPRL 243 give period 499, and round(log2(500)) = round(8.97) = 9.
	 */
	private void updatePWMResolution() {
		String prlValue = kh.sKeyValueFromTs("PWMPRL", "PWMPRL"); // lower 8 bit
		String prhValue = kh.sKeyValueFromTs("PWMPRH", "PWMPRH"); // higher 8 bit
		Integer prhIntValue = Integer.parseInt(prhValue);
		Integer prlIntValue = Integer.parseInt(prlValue);
		// The high byte is shifted left by 8 and combined with the low byte. Both register
		// settings must hold decimal integer strings, or parseInt throws NumberFormatException.
		Integer periodRegValue = (prhIntValue << 8) | prlIntValue;
		// Periods 0, 1 and 2 are raised to 3, so the smallest reported resolution is log2(4) = 2
		// bits.
		if (periodRegValue  < 3) {
			periodRegValue = 3;
		} 
		Integer pwmResolution = (int) Math.round(Math.log(periodRegValue  + 1) / Math.log(2));
		kh.cKeyValueToTs("pwmResolution", pwmResolution.toString());
	}

	/**
	 * Computes the frequency that the current period registers actually produce for this clock,
	 * mode and push-pull setting. The result goes into s1pwmActualFreq and is left unchanged on
	 * error.
	 */
	private void updateActualFreq() {
		String prlValue = kh.sKeyValueFromTs("PWMPRL", "PWMPRL"); // lower 8 bit
		String prhValue = kh.sKeyValueFromTs("PWMPRH", "PWMPRH"); // higher 8 bit
		Integer prhIntValue = Integer.parseInt(prhValue);
		Integer prlIntValue = Integer.parseInt(prlValue);
		Integer periodRegValue = (prhIntValue << 8) | prlIntValue;
		PWMFreqParameters freqParams = PWMFreqParameters.builder()
				.withRegValue(periodRegValue.toString())
				.withPWMClock(kh.cKeyValueFromTs("CLK_PWM"))
				.withMode(kh.cKeyValueFromTs("s1pwmMode"))
				.withPushPullEnabled(kh.sKeyValueFromTs("PWMS1CFG", "PWMPPEN"))
				.build();
		// The same parameter type is used for both directions. This calculator reads the register
		// value, while updatePERRegValues sets the frequency and calls the other calculator.
		freqParams = freqCalulator.calculateFreqValue(freqParams);
		if (!freqParams.isError()) {
			kh.cKeyValueToTs("s1pwmActualFreq", freqParams.getFreq());
		} 

	}

	/**
	 * Turns the requested frequency into a 16-bit period value and splits it across PWMPRL and
	 * PWMPRH. The resolution is recomputed even when the calculator reports an error, so it always
	 * reflects the registers as they currently stand.
	 */
	private void updatePERRegValues() {
		String requestedFreq = kh.cKeyValueFromTs("s1pwmFreq");
		PWMFreqParameters freqParams = PWMFreqParameters.builder()
				.withFreq(requestedFreq)
				.withPWMClock(kh.cKeyValueFromTs("CLK_PWM"))
				.withMode(kh.cKeyValueFromTs("s1pwmMode"))
				.withPushPullEnabled(kh.sKeyValueFromTs("PWMS1CFG", "PWMPPEN"))
				.build();
		freqParams = periodRegValueCalculator.calculateRegValue(freqParams);
		if (!freqParams.isError()) {
			Integer regIntValue = Integer.parseInt(freqParams.getRegValue());
			// For example, a period of 999 splits into 999 >> 8 = 3 for PWMPRH and 999 & 0xff =
			// 231 for PWMPRL, and 3 * 256 + 231 = 999.
			Integer perhValue = regIntValue >> 8; // higher 8 bits i.e. PERxH
			Integer perlValue = regIntValue & 0xff; // lower 8 bits i.e. PERxL
			kh.sKeyValueToTs("PWMPRL", "PWMPRL", perlValue.toString());
			kh.sKeyValueToTs("PWMPRH", "PWMPRH", perhValue.toString());

		} 
		updatePWMResolution();

	}

	/**
	 * Turns a requested duty-cycle text into a 16-bit compare value for the given register pair,
	 * based on the current period. The register and setting names are parameters, so one method
	 * serves both outputs.
	 */
	private void updateS1PxRegistersForRequestedDC(String requestedDutyCycle, String hRegKeyName, String hSetKeyName,
			String lRegKeyName, String lSetKeyName) {
		String prlValue = kh.sKeyValueFromTs("PWMPRL", "PWMPRL"); // lower 8 bit
		String prhValue = kh.sKeyValueFromTs("PWMPRH", "PWMPRH"); // higher 8 bit
		Integer prhIntValue = Integer.parseInt(prhValue);
		Integer prlIntValue = Integer.parseInt(prlValue);
		Integer periodRegValue = (prhIntValue << 8) | prlIntValue;
		DutyCycleParameters dcParams = DutyCycleParameters.builder()
				.withDutyCycle(requestedDutyCycle)
				.withPeriodRegValue(periodRegValue.toString())
				.withMode(kh.cKeyValueFromTs("s1pwmMode"))
				.withPushPullEnable(kh.sKeyValueFromTs("PWMS1CFG", "PWMPPEN"))
				.build();
		// Mode and push-pull setting go into the calculator, so the same percentage can give
		// different register values in different modes.
		dcParams = dcToRegCalculator.calculatePxRegValue(dcParams);
		if (!dcParams.isError()) {
			Integer regIntValue = Integer.parseInt(dcParams.getDcRegValue());
			Integer phValue = regIntValue >> 8; // higher 8 bits i.e. PxH
			Integer plValue = regIntValue & 0xff; // lower 8 bits i.e. PxL

			// The low byte is written before the high byte. Both writes are skipped when the
			// calculator reports an error, so the pair never ends up half updated by this method.
			kh.sKeyValueToTs(lRegKeyName, lSetKeyName, plValue.toString());
			kh.sKeyValueToTs(hRegKeyName, hSetKeyName, phValue.toString());
		} 

	}


	/**
	 * Reads the compare register pair back as a duty cycle relative to the current period and
	 * stores the result in the given Actual key. The key is left unchanged on error.
	 */
	private void updateSxActualDutyCycle(String dcKeyName, String hRegKeyName, String hSetKeyName, String lRegKeyName,
			String lSetKeyName) {
		String prlValue = kh.sKeyValueFromTs("PWMPRL", "PWMPRL"); // lower 8 bit
		String prhValue = kh.sKeyValueFromTs("PWMPRH", "PWMPRH"); // higher 8 bit
		Integer prhIntValue = Integer.parseInt(prhValue);
		Integer prlIntValue = Integer.parseInt(prlValue);
		Integer periodRegValue = (prhIntValue << 8) | prlIntValue;
		String plValue = kh.sKeyValueFromTs(lRegKeyName, lSetKeyName);
		String phValue = kh.sKeyValueFromTs(hRegKeyName, hSetKeyName);
		Integer phIntValue = Integer.parseInt(phValue);
		Integer plIntValue = Integer.parseInt(plValue);
		// The high byte is shifted by 8 and combined with the low byte, the same way the period
		// value is built above. For example, 1 and 244 give 500.
		Integer dcRegValue = (phIntValue << 8) | plIntValue;
		DutyCycleParameters dcParams = DutyCycleParameters.builder()
				.withDcRegValue(dcRegValue.toString())
				.withPeriodRegValue(periodRegValue.toString())
				.withMode(kh.cKeyValueFromTs("s1pwmMode"))
				.withPushPullEnable(kh.sKeyValueFromTs("PWMS1CFG", "PWMPPEN"))
				.build();
		dcParams = regToDCCalculator.calculateDutyCycleValue(dcParams);
		if (!dcParams.isError()) {
			kh.cKeyValueToTs(dcKeyName, dcParams.getDutyCycle());
		} 

	}

	/**
	 * Applies only in the two compare-match modes, where the compare registers hold pulse starts.
	 * Both outputs are written before either is read back.
	 */
	private void updateS1StartTimeParametersBasedOnMode(String mode) {

		if ((mode.equalsIgnoreCase("Set PWMOUT1 and PWMOUT2 high on compare match"))
				|| (mode.equalsIgnoreCase("Toggle PWMOUT1 and PWMOUT2 on compare match"))) {
			updateS1PxRegistersForRequestedTime("s1out1PulseStart", "PWMS1P1H", "PWMS1P1H", "PWMS1P1L", "PWMS1P1L");
			updateS1PxRegistersForRequestedTime("s1out2PulseStart", "PWMS1P2H", "PWMS1P2H", "PWMS1P2L", "PWMS1P2L");
			updateSxActualTime("s1out1ActualPulseStart", "PWMS1P1H", "PWMS1P1H", "PWMS1P1L", "PWMS1P1L");
			updateSxActualTime("s1out2ActualPulseStart", "PWMS1P2H", "PWMS1P2H", "PWMS1P2L", "PWMS1P2L");
		}

	}
	
	/**
	 * Handles the duty-cycle side of the mode split. The compare-match modes are skipped, Variable
	 * aligned mode computes output 1 and copies its actual value to output 2, and every other mode
	 * computes both outputs independently.
	 */
	private void updateS1DutyCycleParametersBasedOnMode(String mode) {
		
		switch( mode) {
		
		case "Toggle PWMOUT1 and PWMOUT2 on compare match":
		case "Set PWMOUT1 and PWMOUT2 high on compare match":

			// Do nothing 
			break;
		// Only output 1's registers are written in this mode. Output 2's actual duty cycle is a
		// copy and is not derived from its own registers.
		case "Variable aligned mode" :
			updateS1PxRegistersForRequestedDC(kh.cKeyValueFromTs("s1out1dc"), "PWMS1P1H", "PWMS1P1H", "PWMS1P1L", "PWMS1P1L");
			updateSxActualDutyCycle("s1out1Actualdc", "PWMS1P1H", "PWMS1P1H", "PWMS1P1L", "PWMS1P1L");
			kh.cKeyValueToTs("s1out2Actualdc", kh.cKeyValueFromTs("s1out1Actualdc"));
			break;
			
		// Both outputs are written before either is read back. The calculators for one output do
		// not read the other output's registers.
		default: 
			updateS1PxRegistersForRequestedDC(kh.cKeyValueFromTs("s1out1dc"), "PWMS1P1H", "PWMS1P1H", "PWMS1P1L", "PWMS1P1L");
			updateS1PxRegistersForRequestedDC(kh.cKeyValueFromTs("s1out2dc"), "PWMS1P2H", "PWMS1P2H", "PWMS1P2L", "PWMS1P2L");
			updateSxActualDutyCycle("s1out1Actualdc", "PWMS1P1H", "PWMS1P1H", "PWMS1P1L", "PWMS1P1L");
			updateSxActualDutyCycle("s1out2Actualdc", "PWMS1P2H", "PWMS1P2H", "PWMS1P2L", "PWMS1P2L");
			
		}

	}

	/**
	 * Computes the allowed pulse-start range from the period value and CLK_PWM and writes it into
	 * the given min and max keys. Both keys stay unchanged if the calculator reports an error.
	 */
	private void updateStartTimeRange(String minTimeKeyName, String maxTimeKeyName) {
		String prlValue = kh.sKeyValueFromTs("PWMPRL", "PWMPRL"); // lower 8 bit
		String prhValue = kh.sKeyValueFromTs("PWMPRH", "PWMPRH"); // higher 8 bit
		Integer prhIntValue = Integer.parseInt(prhValue);
		Integer prlIntValue = Integer.parseInt(prlValue);
		Integer periodRegValue = (prhIntValue << 8) | prlIntValue;
		RangeParameters rangeParams = RangeParameters.builder()
				.withMaxRegValue(periodRegValue.toString())
				.withPWMClock(kh.cKeyValueFromTs("CLK_PWM"))
				.build();
		rangeParams = timeRangeCalculator.calculateRange(rangeParams);
		if (!rangeParams.isError()) {
			kh.cKeyValueToTs(minTimeKeyName, rangeParams.getMinValue());
			kh.cKeyValueToTs(maxTimeKeyName, rangeParams.getMaxValue());
		} 
	}


	/**
	 * Turns the requested start time stored under requestedTimeKeyName into a 16-bit compare value
	 * for the given register pair, using the period value and CLK_PWM.
	 */
	private void updateS1PxRegistersForRequestedTime(String requestedTimeKeyName, String hRegKeyName, String hSetKeyName,
			String lRegKeyName, String lSetKeyName) {
		String prlValue = kh.sKeyValueFromTs("PWMPRL", "PWMPRL"); // lower 8 bit
		String prhValue = kh.sKeyValueFromTs("PWMPRH", "PWMPRH"); // higher 8 bit
		Integer prhIntValue = Integer.parseInt(prhValue);
		Integer prlIntValue = Integer.parseInt(prlValue);
		Integer periodRegValue = (prhIntValue << 8) | prlIntValue;
		StartTimeParameters timeParams = StartTimeParameters.builder()
				.withPerRegValue(periodRegValue.toString())
				.withPWMClock(kh.cKeyValueFromTs("CLK_PWM"))
				.withTimeValue(kh.cKeyValueFromTs(requestedTimeKeyName))
				.build();
		timeParams = timeToRegCalculator.calculateRegisterValue(timeParams);
		if (!timeParams.isError()) {
			// The calculator returns the compare value through getDcRegValue, the same field name
			// used on the duty-cycle side. It is split into bytes exactly as the duty-cycle value
			// is.
			Integer regIntValue = Integer.parseInt(timeParams.getDcRegValue());
			Integer phValue = regIntValue >> 8;
			Integer plValue = regIntValue & 0xff; 
			kh.sKeyValueToTs(lRegKeyName, lSetKeyName, plValue.toString());
			kh.sKeyValueToTs(hRegKeyName, hSetKeyName, phValue.toString());
		}

	}

	/**
	 * Reads the compare register pair back as a start time for the current period and clock and
	 * stores it in the given Actual key. The key is left unchanged on error.
	 */
	private void updateSxActualTime(String timeKeyName, String hRegKeyName, String hSetKeyName, String lRegKeyName,
			String lSetKeyName) {
		String prlValue = kh.sKeyValueFromTs("PWMPRL", "PWMPRL"); // lower 8 bit
		String prhValue = kh.sKeyValueFromTs("PWMPRH", "PWMPRH"); // higher 8 bit
		Integer prhIntValue = Integer.parseInt(prhValue);
		Integer prlIntValue = Integer.parseInt(prlValue);
		Integer periodRegValue = (prhIntValue << 8) | prlIntValue;
		String plValue = kh.sKeyValueFromTs(lRegKeyName, lSetKeyName);
		String phValue = kh.sKeyValueFromTs(hRegKeyName, hSetKeyName);
		Integer phIntValue = Integer.parseInt(phValue);
		Integer plIntValue = Integer.parseInt(plValue);
		Integer dcRegValue = (phIntValue << 8) | plIntValue;
		StartTimeParameters timeParams = StartTimeParameters.builder()
				.withDcRegValue(dcRegValue.toString())
				.withPerRegValue(periodRegValue.toString())
				.withPWMClock(kh.cKeyValueFromTs("CLK_PWM"))
				.build();
		timeParams  = actualTimeCalculator.calculateActualTimeout(timeParams);
		if (!timeParams.isError()) {
			kh.cKeyValueToTs(timeKeyName, timeParams.getTimeValue());
		} 
	}

	/**
	 * Adds one header for generated code, named from the module name in lower case. For example,
	 * PWM1_16BIT gives pwm1_16bit.h, with an ordering value of 200.
	 */
	@Override
	public Map<String, Integer> getIncludeFiles() {
		Map<String, Integer> includeFiles = new HashMap<>();
		includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
		return includeFiles;
	}

	/**
	 * Adds the generated initializer call named from the module name in upper case. For example,
	 * PWM1_16BIT gives PWM1_16BIT_Initialize, with an ordering value of 200.
	 */
	@Override
	public Map<String, Integer> getInitializers() {
		Map<String, Integer> initializers = new HashMap<>();
		initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
		return initializers;
	}
}
