/*
 * Configures an 8-bit CAN peripheral: it registers custom token keys, works out bit timing
 * (prescaler, time quanta, segments, sample point) from the CAN clock and the chosen baud rate,
 * and turns a message acceptance table of IDs into filter, mask and buffer register values. It
 * then hands all of this to a code generator as template items. createCustomKeys runs first and
 * obtains the services and keyHelper, then load (new project) or reload and reloaded (saved
 * project) set up the clock, the mode interrupt object and the model binding. After that,
 * MCCOnSetFunction handlers react to token changes and drive calcBRPTQ, setBRPTQ,
 * calculateSegments, updateValidSamplePointList and the table path addRow/removeRow →
 * updateFilterMaskIDsMap. Shared state is the token store, the rows in model.data, and the maps
 * filterMask, filterBuffer and filterIDs, which must stay consistent with those rows. The inner
 * CANValidator reads the same state to produce notifications.
 */
package com.microchip.mcc.mcu8.modules.can;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.popUp.IPopUpService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.PropertyTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.core.util.HexString;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.SubscribeHelper;
import com.microchip.mcc.mcu8.modules.can.diversities.clock.ClockFactory;
import com.microchip.mcc.mcu8.modules.can.diversities.clock.ICANClock;
import com.microchip.mcc.mcu8.modules.can.diversities.interrupt.ICANInterrupt;
import com.microchip.mcc.mcu8.modules.can.diversities.interrupt.InterruptFactory;
import com.microchip.mcc.mcu8.modules.can.helpers.CANCalculations;
import com.microchip.mcc.mcu8.modules.can.helpers.InterruptComponent;
import com.microchip.mcc.mcu8.modules.can.helpers.InterruptKeyData;
import com.microchip.mcc.mcu8.modules.can.helpers.SystemKeys;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

@MCCHelpMap(helpFilePath = "can.hs", helpTopicMapId = "mcu8_can_bus_settings")
public class CANController extends DefaultModuleController {

	/**
	 * Set in createCustomKeys from the project; nothing else in this class reads it.
	 */
	protected ASystemManagerController systemManager;
	/**
	 * Pin service obtained in createCustomKeys; addMappers needs it, so createCustomKeys must have
	 * run before load or reload register the CANTX/CANRX mappers.
	 */
	protected IPinService pinManager;
	private final CANModel model = new CANModel();
	/**
	 * Binds the acceptance-table model to tokens; created and bound in load and reloaded, and
	 * unloadTokens is called on it in unload.
	 */
	PropertyTokenManager modelManager;
	/**
	 * Device-specific clock source picked by ClockFactory from the device name; setCanClock reads
	 * FCAN from it and reloaded uses its base frequency as a fallback.
	 */
	ICANClock clock;
	/**
	 * Interrupt set for the current MDSEL mode; recreated in load, reloaded and handleOnSetMDSEL
	 * so interrupt checks always follow the selected mode.
	 */
	ICANInterrupt modeInterrupt;

	/**
	 * Parallel lists filled by populateValidTQs: entry i of listWithAllValidTq pairs with entry i
	 * of listWithAllValidBRPs, and strValidTqs holds the same TQ values as text for the UI.
	 */
	protected List<Integer> listWithAllValidTq = new LinkedList<>();
	protected List<String> strValidTqs = new ArrayList<>();
	protected List<Integer> listWithAllValidBRPs = new LinkedList<>();
	/**
	 * False while load or reload runs and true afterwards; calcBRPTQ only picks a replacement TQ,
	 * and handleOnSetMDSEL only wipes the table, once this is true.
	 */
	private boolean loadStage = false;
	/**
	 * The constant 100 used to convert between a fraction and a percentage in the sample-point
	 * code.
	 */
	BigDecimal smpHundred = BigDecimal.valueOf(100.0);
	/**
	 * Result of getMaximumSamplePoint for the current TQ, refreshed by populateSamplePointList.
	 */
	List<Integer> maxPointsList = new LinkedList<>();
	/**
	 * Set while calculateSegments writes PRSEG/SEG1PH/SEG2PH, whose handlers call
	 * updateValidSamplePointList; the flag makes that method return at once so the sample point
	 * the user just typed is not overwritten.
	 */
	private boolean canSamplePtCalcInProgress = false;
	/**
	 * Distinct sample-point percentages such as "87.500%" for the current TQ, rebuilt by
	 * populateSamplePointList.
	 */
	protected List<String> strSamplePtList = new ArrayList<>();

	/**
	 * Positions in a timing list ordered sync, propagation, phase 1, phase 2, the same order
	 * updateValidSamplePointList uses when it builds one.
	 */
	private static final int PROPSEG_INDEX = 1;
	private static final int PHASESEG1_INDEX = 2;
	private static final int PHASESEG2_INDEX = 3;

	protected final BaudRate canBaudRate = new BaudRate();
	protected final CANTQs canTQs = new CANTQs();
	protected final BaseCustomKeyDefinition msgIDKey = new MessageID();
	protected final BaseCustomKeyDefinition idTypeKey = new IdType();
	protected final BaseCustomKeyDefinition filterValKey = new FilterVal();
	protected final BaseCustomKeyDefinition maskValKey = new MaskVal();
	protected final BaseCustomKeyDefinition receiveBufferKey = new ReceiveBuffer();
	protected final BaseCustomKeyDefinition txBufSelectKey = new TxBufSelect();
	/**
	 * filterMask maps a filter name ("Filter 3") to the mask it uses; filterBuffer maps a filter
	 * to its receive buffer and gets no entries for FIFO rows; filterIDs maps a filter to the set
	 * of IDs on it, with extended IDs stored with a trailing "x". A filter is "in use" exactly
	 * when it is a key of filterMask.
	 */
	protected final Map<String, String> filterMask = new HashMap<>();
	protected final Map<String, String> filterBuffer = new HashMap<>();
	protected final Map<String, Set<String>> filterIDs = new HashMap<>();

	/**
	 * Bit-width masks: 8 bits for one register byte, 11 bits for a standard ID, 18 bits for the
	 * low extended part, 29 bits for a full extended ID.
	 */
	private static final Integer CAN_8BIT_VAL = 0x000000FF;
	private static final Integer CAN_11BIT_VAL = 0x000007FF;
	private static final Integer CAN_18BIT_VAL = 0x0003FFFF;
	private static final Integer CAN_29BIT_VAL = 0x1FFFFFFF;

	/**
	 * FIFO length bounds in mode 2; the FIFO size minus MIN_FIFO_SIZE gives the index of the first
	 * programmable buffer B0..B5 that is in transmit mode.
	 */
	private static final Integer MAX_FIFO_SIZE = 8;
	private static final Integer MIN_FIFO_SIZE = 2;
	/**
	 * Names of buffers currently shown as transmit buffers; updateSelectedTxBuf joins it for
	 * display and refills it with TXB0..TXB2 when it is empty.
	 */
	List<String> selectedTxbuf = new ArrayList<>();

	private final CANCalculations calc = new CANCalculations();
	private final CANValidator validator = new CANValidator(this);

	protected ITokenKey baudRateComboBoxKey;
	protected ITokenKey canFifoComboBoxKey;
	protected ITokenKey canTqComboBoxKey;
	protected ITokenKey canDeviceNameKey;
	protected ITokenKey dummyCanTxMapperKey;
	protected ITokenKey dummyCanRxMapperKey;

	private KeyHelper keyHelper;

	public final CANPublisher canPublisher = new CANPublisher(this);
	private String currOperation = "";
	/**
	 * Resolved when the controller is constructed; the Optional is unwrapped with get(), so
	 * construction fails if the project has no device.
	 */
	DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();

	/**
	 * Copies oscillator settings published by the system module into this module's custom keys;
	 * NOSC is lowercased before storing, and topics with no case, such as the clock divider, are
	 * ignored.
	 */
	private final SubscribeHelper subscriber = new SubscribeHelper(this, (publisher, topic, value) -> {
		switch (topic) {
		case "INTERNAL_OSC/FOSC":
			keyHelper.cKeyValueToTs("clockFreqKey", value);
			break;
		case "INTERNAL_OSC/EXTERNAL_FREQUENCY":
			keyHelper.cKeyValueToTs("extOscFreqKey", value);
			break;
		case "INTERNAL_OSC/FEXTOSC":
			keyHelper.cKeyValueToTs("extOscKey", value);
			break;
		case "INTERNAL_OSC/NOSC":
			keyHelper.cKeyValueToTs("canNoscKey", value.toLowerCase());
			break;
		default:
			break;
		}
	});

	/**
	 * Writes the CAN clock only when the clock object can compute one, so an empty result leaves
	 * the previous canClockFreqKey value in place.
	 */
	private void setCanClock() {
		final String clockFreq = clock.getFCAN();
		if (!clockFreq.isEmpty()) {
			keyHelper.cKeyValueToTs("canClockFreqKey", clockFreq);
		}
	}

	/**
	 * Builds every template item for code generation from the token store, the acceptance table
	 * and the interrupt configuration, then returns the generator's items as one list.
	 */
	public Collection<IGeneratable> getGeneratableItems() {

		List<IGeneratable> listGeneratables = new ArrayList<>();

		CANGenerator generatable = new CANGenerator();
		generatable.setModule(getModule());
		generatable.addMetaData();

		generatable.addItem("moduleNameUpperCase", "CAN");
		generatable.addItem("moduleNameLowerCase", "can");
		generatable.addItem("moduleNameUpperCaseNew", "ECAN");
		generatable.addItem("moduleNameLowerCaseNew", "ecan");

		// The initializer name is the uppercase module name plus "_Initialize"; getInitializers
		// uses the same name.
		StringBuilder sbInit = new StringBuilder();
		sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");
		generatable.addInitializers(new String[] { sbInit.toString() });

		generatable.addItem("instanceNumber", getInstance());
		generatable.addItem("baudRate",
				keyHelper.getStringValueForKey("CUST", "canBaudComboBox"));
		generatable.addItem("systemFrequrncy", "TODO");
		generatable.addItem("canBuffer", "B0");
		generatable.addItem("timeQuanta",
				keyHelper.getStringValueForKey("CUST", "canTqComboBox"));
		generatable.addItem("systemFrequrncy", getSystemClockFreq());
		generatable.addItem("canClockFrequency", getCanClockFreq());
		generatable.addItem("samplePoints", getSamplePoints());
		generatable.addItem("samplePointsPercentage",
				keyHelper.getStringValueForKey("CUST", "canSamplePoint"));
		generatable.addItem("canAddressTable", getCanAddressTable());

		// TODO : masks etc are grouped as 'registers' - maybe they shouldn't be
		generatable
				.addItem("initReceiveMasksRegisters",
						keyHelper.getKeyDataRegisterList(
								new String[] { "RXM0EIDH", "RXM0EIDL", "RXM0SIDH", "RXM0SIDL","RXM1EIDH", "RXM1EIDL", "RXM1SIDH", "RXM1SIDL" }));

		// TODO: ordering trough alphabetic is not good, we may have to change this and
		// make Model ordered.
		generatable.addItem("initReceiveFiltersMode0Registers",
				keyHelper.getKeyDataRegisterList(new String[] { "RXF0EIDH", "RXF0EIDL", "RXF0SIDH", "RXF0SIDL",
						"RXF1EIDH", "RXF1EIDL", "RXF1SIDH", "RXF1SIDL", "RXF2EIDH", "RXF2EIDL", "RXF2SIDH",
						"RXF2SIDL", "RXF3EIDH", "RXF3EIDL", "RXF3SIDH", "RXF3SIDL", "RXF4EIDH", "RXF4EIDL",
						"RXF4SIDH", "RXF4SIDL", "RXF5EIDH", "RXF5EIDL", "RXF5SIDH", "RXF5SIDL" }));
		
		generatable.addItem("initReceiveFiltersMode1Registers",
				keyHelper.getKeyDataRegisterList(new String[] { "RXF6EIDH", "RXF6EIDL", "RXF6SIDH", "RXF6SIDL",
						"RXF7EIDH", "RXF7EIDL", "RXF7SIDH", "RXF7SIDL", "RXF8EIDH", "RXF8EIDL", "RXF8SIDH",
						"RXF8SIDL", "RXF9EIDH", "RXF9EIDL", "RXF9SIDH", "RXF9SIDL", "RXF10EIDH", "RXF10EIDL",
						"RXF10SIDH", "RXF10SIDL", "RXF11EIDH", "RXF11EIDL", "RXF11SIDH", "RXF11SIDL", "RXF12EIDH",
						"RXF12EIDL", "RXF12SIDH", "RXF12SIDL", "RXF13EIDH", "RXF13EIDL", "RXF13SIDH", "RXF13SIDL",
						"RXF14EIDH", "RXF14EIDL", "RXF14SIDH", "RXF14SIDL", "RXF15EIDH", "RXF15EIDL", "RXF15SIDH",
						"RXF15SIDL" }));


		generatable
				.addItem("initCanTimingsRegisters",
						keyHelper.getKeyDataRegisterList(new String[] { "BRGCON1", "BRGCON2", "BRGCON3" }));

		generatable.addItem("initRxFilterCtlRegister",
				keyHelper.getKeyDataRegisterList(new String[] { "RXFCON0", "RXFCON1" }));

		generatable.addItem("initMaskSlectRegister",
				keyHelper.getKeyDataRegisterList(new String[] { "MSEL0", "MSEL1", "MSEL2", "MSEL3" }));

		generatable.addItem("initRxFilterBuffCtlRegister",
				keyHelper.getKeyDataRegisterList(
						new String[] { "RXFBCON0", "RXFBCON1", "RXFBCON2", "RXFBCON3", "RXFBCON4", "RXFBCON5",
								"RXFBCON6", "RXFBCON7" }));

		generatable.addItem("initBnBufRegister", keyHelper.getKeyDataRegisterList(new String[] { "BSEL0" }));

		generatable.addItem("initCioconRegister", keyHelper.getKeyDataRegisterList(new String[] { "CIOCON" }));

		// ECANCON is stored as a decimal string; for example "144" gives ecanRegVal "0x90",
		// modeSelVal (144 >> 6) & 3 = 2 → "0x02", and fifoWmVal (144 >> 5) & 1 = 0.
		ITokenKey ecanconRegKey = tokenKeys.getRegisterKeyForAlias("ECANCON");

		Integer ecanconKey = Integer.parseInt((String) tokenStore.getValue(ecanconRegKey));
		String ecanRegVal = "0x".concat(Integer.toHexString(ecanconKey).toUpperCase());
		generatable.addItem("ecanconRegVal", ecanRegVal);

		Integer mdSel = (ecanconKey >> 6) & 0x00000003;
		String mdSelVal = "0x0".concat(Integer.toHexString(mdSel).toUpperCase());
		generatable.addItem("modeSelVal", mdSelVal);

		Integer fifoWm = (ecanconKey >> 5) & 0x00000001;
		String fifoWmVal = Integer.toHexString(fifoWm).toUpperCase();
		generatable.addItem("fifoWmVal", fifoWmVal);
		generatable.addItem("fifoWmSel",
				tokenKeys.getValueForCustomKeyByName("canFifoWmComboBox"));
		generatable.addItem("hasEndrhi", tokenKeys.getSettingKeyForAlias("ENDRHI"));

		// getRegisterMap(key name pattern, keyIndFrom, regName pattern, regIndFrom, number of
		// keys)
		generatable.addMap(getRegisterMap("transmit#RequestStatusbit", 0, "TXB#CONbits.TXREQ", 0, 3));
		// getRegisterMap expands "#" with counters, so this maps B0RequestStatusbit to
		// B0CONbits.TXREQ through B5RequestStatusbit to B5CONbits.TXREQ.
		generatable.addMap(getRegisterMap("B#RequestStatusbit", 0, "B#CONbits.TXREQ", 0, 6));

		// pass in version of the module
		String modeSel = keyHelper.getStringValueForKey("SET", "MDSEL");
		// Picks the template version from the mode option's text; text naming none of the three
		// modes leaves the template version unchanged.
		modeSel = modeSel.toLowerCase();
		if (modeSel.contains("mode 0")) {
			generatable.setTemplateVersion(0);
		} else if (modeSel.contains("mode 1")) {
			generatable.setTemplateVersion(1);
		} else if (modeSel.contains("mode 2")) {
			generatable.setTemplateVersion(2);
		}

		// On vectored devices the interrupt manager's IVT base address goes to the templates with
		// the vectored flag.
		boolean isVectoredInterrupt = isVectoredInterrupt();
		generatable.addItem("isVectoredInterruptEnabled", isVectoredInterrupt);
		KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController) ServiceFactory.getProjectService()
				.getProject().getInterruptManagerController().get()).getTokenManager());
		String baseAddress = interruptKeyHelper.getStringValueForKey("CUST", "BASE_ADDRESS");
		generatable.addItem("IVTBaseAddress", baseAddress);

		// Mode-specific interrupts come first; the error, wake-up and message-error entries are
		// appended below only when their interrupt is enabled on this device.
		List<InterruptComponent> newInterruptKeyList = modeInterrupt.getInterrupts();

		// Error interrupt
		getInterruptKeyData("ERRI", "ERRI_ISR", "Module error", "ModuleError")
				.ifPresent(errorInterruptData -> {
					// The module error interrupt is one component that also carries the mode's
					// error interrupts and five status flags; those flags come from
					// createErrorInterruptData and have no ISR of their own.
					InterruptComponent errorInterrupt = new InterruptComponent(errorInterruptData);
					errorInterrupt.addAll(modeInterrupt.getErrorInterrupts());
					errorInterrupt.add(new InterruptComponent(createErrorInterruptData(
							keyHelper.getRegisterSettingBitName("TXBO"),
							"Bus off", "BusOff")));
					errorInterrupt.add(new InterruptComponent(createErrorInterruptData(
							keyHelper.getRegisterSettingBitName("TXBP"),
							"TX passive", "TXPassive")));
					errorInterrupt.add(new InterruptComponent(createErrorInterruptData(
							keyHelper.getRegisterSettingBitName("RXBP"),
							"RX passive", "RXPassive")));
					errorInterrupt.add(new InterruptComponent(createErrorInterruptData(
							keyHelper.getRegisterSettingBitName("TXWARN"),
							"TX warning", "TXWarning")));
					errorInterrupt.add(new InterruptComponent(createErrorInterruptData(
							keyHelper.getRegisterSettingBitName("RXWARN"),
							"RX warning", "RXWarning")));

					newInterruptKeyList.add(errorInterrupt);
				});

		// Wake Up interrupt
		getInterruptKeyData("WAKI", "WAKI_ISR", "Wake up", "WakeUp")
				.ifPresent(wakeUpInterrupt -> newInterruptKeyList.add(new InterruptComponent(wakeUpInterrupt)));

		// Message error interrupt
		getInterruptKeyData("IRXI", "IRXI_ISR", "Message error", "MessageError")
				.ifPresent(
						messageErrorInterrupt -> newInterruptKeyList.add(new InterruptComponent(messageErrorInterrupt)));

		generatable.addItem("newInterruptArray", newInterruptKeyList);
		// Maps old "ECAN_ISR_ECAN_<name>" handler names to the new ISR names for interrupts
		// present in both lists, so older application code can still be mapped.
		generatable.addItem("oldApiMap", createLegacyApiMapping("ECAN_", newInterruptKeyList));
		// Used in ISR for checking FIFO watermark interrupt
		Optional<InterruptKeyData> wmi = getFifoWatermarkInterrupt();
		generatable.addItem("isFifoWatermarkInterruptUsed", wmi.isPresent());
		wmi.ifPresent(i -> generatable.addItem("fifoWatermarkInterruptFlagBit", i.getFlagName()));
		// Registers
		generatable.addItem("canConfigurationRegister", getRegNameIfAvail("CANCON"));
		generatable.addItem("canStatusRegister", getRegNameIfAvail("CANSTAT"));
		generatable.addItem("eCanControlRegister", getRegNameIfAvail("ECANCON"));
		generatable.addItem("modeSelBits", keyHelper.getRegisterSettingBitName("MDSEL"));
		generatable.addItem("fifoWmBit", keyHelper.getRegisterSettingBitName("FIFOWM"));
		generatable.addItem("txBuff0ExtdIdRegisterHigh", getRegNameIfAvail("TXB0EIDH"));
		generatable.addItem("txBuff0ExtdIdRegisterLow", getRegNameIfAvail("TXB0EIDL"));
		generatable.addItem("txBuff0StdIdRegisterHigh", getRegNameIfAvail("TXB0SIDH"));
		generatable.addItem("txBuff0StdIdRegisterLow", getRegNameIfAvail("TXB0SIDL"));
		generatable.addItem("txBuff0DataLengthRegister", getRegNameIfAvail("TXB0DLC"));
		generatable.addMap(getRegisterMap("txBuff0DataField#Register", 0, "TXB0D#", 0, 8));
		generatable.addItem("txBuff1ExtdIdRegisterHigh", getRegNameIfAvail("TXB1EIDH"));
		generatable.addItem("txBuff1ExtdIdRegisterLow", getRegNameIfAvail("TXB1EIDL"));
		generatable.addItem("txBuff1StdIdRegisterHigh", getRegNameIfAvail("TXB1SIDH"));
		generatable.addItem("txBuff1StdIdRegisterLow", getRegNameIfAvail("TXB1SIDL"));
		generatable.addItem("txBuff1DataLengthRegister", getRegNameIfAvail("TXB1DLC"));
		generatable.addMap(getRegisterMap("txBuff1DataField#Register", 0, "TXB1D#", 0, 8));
		generatable.addItem("txBuff2ExtdIdRegisterHigh", getRegNameIfAvail("TXB2EIDH"));
		generatable.addItem("txBuff2ExtdIdRegisterLow", getRegNameIfAvail("TXB2EIDL"));
		generatable.addItem("txBuff2StdIdRegisterHigh", getRegNameIfAvail("TXB2SIDH"));
		generatable.addItem("txBuff2StdIdRegisterLow", getRegNameIfAvail("TXB2SIDL"));
		generatable.addItem("txBuff2DataLengthRegister", getRegNameIfAvail("TXB2DLC"));
		generatable.addMap(getRegisterMap("txBuff2DataField#Register", 0, "TXB2D#", 0, 8));
		generatable.addItem("txBusOffbit", keyHelper.getRegisterSettingBitName("TXBO"));
		generatable.addItem("txBusErrorPassiveBit", keyHelper.getRegisterSettingBitName("TXBP"));
		generatable.addItem("rxBusErrorPassiveBit", keyHelper.getRegisterSettingBitName("RXBP"));
		generatable.addMap(getRegisterMap("rxBuff#RxBuffFullStatusBit", 0, "RXB#CONbits.RXFUL", 0, 2));
		generatable.addItem("rxBuff0ExtdIdRegisterHigh", getRegNameIfAvail("RXB0EIDH"));
		generatable.addItem("rxBuff0ExtdIdRegisterLow", getRegNameIfAvail("RXB0EIDL"));
		generatable.addItem("rxBuff0StdIdRegisterHigh", getRegNameIfAvail("RXB0SIDH"));
		generatable.addItem("rxBuff0StdIdRegisterLow", getRegNameIfAvail("RXB0SIDL"));
		generatable.addItem("rxBuff0DataLengthRegister", getRegNameIfAvail("RXB0DLC"));
		generatable.addMap(getRegisterMap("rxBuff0DataField#Register", 0, "RXB0D#", 0, 8));
		generatable.addItem("rxBuff1ExtdIdRegisterHigh", getRegNameIfAvail("RXB1EIDH"));
		generatable.addItem("rxBuff1ExtdIdRegisterLow", getRegNameIfAvail("RXB1EIDL"));
		generatable.addItem("rxBuff1StdIdRegisterHigh", getRegNameIfAvail("RXB1SIDH"));
		generatable.addItem("rxBuff1StdIdRegisterLow", getRegNameIfAvail("RXB1SIDL"));
		generatable.addItem("rxBuff1DataLengthRegister", getRegNameIfAvail("RXB1DLC"));
		generatable.addMap(getRegisterMap("rxBuff1DataField#Register", 0, "RXB1D#", 0, 8));
		generatable.addItem("rxBuff2ExtdIdRegisterHigh", getRegNameIfAvail("RXB2EIDH"));
		generatable.addItem("rxBuff2ExtdIdRegisterLow", getRegNameIfAvail("RXB2EIDL"));
		generatable.addItem("rxBuff2StdIdRegisterHigh", getRegNameIfAvail("RXB2SIDH"));
		generatable.addItem("rxBuff2StdIdRegisterLow", getRegNameIfAvail("RXB2SIDL"));
		generatable.addItem("rxBuff2DataLengthRegister", getRegNameIfAvail("RXB2DLC"));
		generatable.addMap(getRegisterMap("rxBuff2DataField#Register", 0, "RXB2D#", 0, 8));
		// TODO: tidy this up for connex/mode2.. this is what classic does
		generatable.addItem("rxBuff0CtlRxFullInterruptBit", "B0CONbits.RXFUL");
		generatable.addItem("txRxBuff0CtlRxFullTxBuffInterruptBit", "B0CONbits.RXFUL_TXBIF");
		generatable.addItem("txRxBuff0ExtdIdRegisterHigh", getRegNameIfAvail("B0EIDH"));
		generatable.addItem("txRxBuff0ExtdIdRegisterLow", getRegNameIfAvail("B0EIDL"));
		generatable.addItem("txRxBuff0StdIdRegisterHigh", getRegNameIfAvail("B0SIDH"));
		generatable.addItem("txRxBuff0StdIdRegisterLow", getRegNameIfAvail("B0SIDL"));
		generatable.addItem("txRxBuff0DataLengthCode", getRegNameIfAvail("B0DLC"));
		generatable.addMap(getRegisterMap("txRxBuff0DataField#Register", 0, "B0D#", 0, 8));
		generatable.addItem("rxBuff1CtlRxFullInterruptBit", "B1CONbits.RXFUL");
		generatable.addItem("txRxBuff1CtlRxFullTxBuffInterruptBit", "B1CONbits.RXFUL_TXBIF");
		generatable.addItem("txRxBuff1ExtdIdRegisterHigh", getRegNameIfAvail("B1EIDH"));
		generatable.addItem("txRxBuff1ExtdIdRegisterLow", getRegNameIfAvail("B1EIDL"));
		generatable.addItem("txRxBuff1StdIdRegisterHigh", getRegNameIfAvail("B1SIDH"));
		generatable.addItem("txRxBuff1StdIdRegisterLow", getRegNameIfAvail("B1SIDL"));
		generatable.addItem("txRxBuff1DataLengthCode", getRegNameIfAvail("B1DLC"));
		generatable.addMap(getRegisterMap("txRxBuff1DataField#Register", 0, "B1D#", 0, 8));
		generatable.addItem("rxBuff2CtlRxFullInterruptBit", "B2CONbits.RXFUL");
		generatable.addItem("txRxBuff2CtlRxFullTxBuffInterruptBit", "B2CONbits.RXFUL_TXBIF");
		generatable.addItem("txRxBuff2ExtdIdRegisterHigh", "B2EIDH");
		generatable.addItem("txRxBuff2ExtdIdRegisterLow", "B2EIDL");
		generatable.addItem("txRxBuff2StdIdRegisterHigh", "B2SIDH");
		generatable.addItem("txRxBuff2StdIdRegisterLow", "B2SIDL");
		generatable.addItem("txRxBuff2DataLengthCode", "B2DLC");
		generatable.addMap(getRegisterMap("txRxBuff2DataField#Register", 0, "B2D#", 0, 8));
		generatable.addItem("rxBuff3CtlRxFullInterruptBit", "B3CONbits.RXFUL");
		generatable.addItem("txRxBuff3CtlRxFullTxBuffInterruptBit", "B3CONbits.RXFUL_TXBIF");
		generatable.addItem("txRxBuff3ExtdIdRegisterHigh", "B3EIDH");
		generatable.addItem("txRxBuff3ExtdIdRegisterLow", "B3EIDL");
		generatable.addItem("txRxBuff3StdIdRegisterHigh", "B3SIDH");
		generatable.addItem("txRxBuff3StdIdRegisterLow", "B3SIDL");
		generatable.addItem("txRxBuff3DataLengthCode", "B3DLC");
		generatable.addMap(getRegisterMap("txRxBuff3DataField#Register", 0, "B3D#", 0, 8));
		generatable.addItem("rxBuff4CtlRxFullInterruptBit", "B4CONbits.RXFUL");
		generatable.addItem("txRxBuff4CtlRxFullTxBuffInterruptBit", "B4CONbits.RXFUL_TXBIF");
		generatable.addItem("txRxBuff4ExtdIdRegisterHigh", "B4EIDH");
		generatable.addItem("txRxBuff4ExtdIdRegisterLow", "B4EIDL");
		generatable.addItem("txRxBuff4StdIdRegisterHigh", "B4SIDH");
		generatable.addItem("txRxBuff4StdIdRegisterLow", "B4SIDL");
		generatable.addItem("txRxBuff4DataLengthCode", "B4DLC");
		generatable.addMap(getRegisterMap("txRxBuff4DataField#Register", 0, "B4D#", 0, 8));
		generatable.addItem("rxBuff5CtlRxFullInterruptBit", "B5CONbits.RXFUL");
		generatable.addItem("txRxBuff5CtlRxFullTxBuffInterruptBit", "B5CONbits.RXFUL_TXBIF");
		generatable.addItem("txRxBuff5ExtdIdRegisterHigh", "B5EIDH");
		generatable.addItem("txRxBuff5ExtdIdRegisterLow", "B5EIDL");
		generatable.addItem("txRxBuff5StdIdRegisterHigh", "B5SIDH");
		generatable.addItem("txRxBuff5StdIdRegisterLow", "B5SIDL");
		generatable.addItem("txRxBuff5DataLengthCode", "B5DLC");
		generatable.addMap(getRegisterMap("txRxBuff5DataField#Register", 0, "B5D#", 0, 8));
		// A buffer counts as transmit when its BnTXEN option value is 1, and as receive by the
		// mode-dependent rules in getRxBufferUsage.
		generatable.addItem("isTxBuff0InUse", getTxBufferUsage("B0"));
		generatable.addItem("isTxBuff1InUse", getTxBufferUsage("B1"));
		generatable.addItem("isTxBuff2InUse", getTxBufferUsage("B2"));
		generatable.addItem("isTxBuff3InUse", getTxBufferUsage("B3"));
		generatable.addItem("isTxBuff4InUse", getTxBufferUsage("B4"));
		generatable.addItem("isTxBuff5InUse", getTxBufferUsage("B5"));
		generatable.addItem("isRxBuff0InUse", getRxBufferUsage("B0"));
		generatable.addItem("isRxBuff1InUse", getRxBufferUsage("B1"));
		generatable.addItem("isRxBuff2InUse", getRxBufferUsage("B2"));
		generatable.addItem("isRxBuff3InUse", getRxBufferUsage("B3"));
		generatable.addItem("isRxBuff4InUse", getRxBufferUsage("B4"));
		generatable.addItem("isRxBuff5InUse", getRxBufferUsage("B5"));
		listGeneratables.addAll(generatable.getItems());
		return listGeneratables;
	}

	/**
	 * Only device names containing K42 or K83 consult the interrupt manager; for them the result
	 * is true when MULTI_VECTOR_ENABLE reads "enabled" in any letter case, and for every other
	 * device it is false.
	 */
	private boolean isVectoredInterrupt() {
		boolean result = false;
		if (device.getName().contains("K42") || device.getName().contains("K83")) {
			KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController) ServiceFactory
					.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager());

			result = "enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST", "MULTI_VECTOR_ENABLE"));
		}
		return result;
	}

	/**
	 * Searches every InterruptKeyData inside the mode's components and returns any FIFO watermark
	 * or FIFO full interrupt, or empty when neither is present.
	 */
	private Optional<InterruptKeyData> getFifoWatermarkInterrupt() {
		return modeInterrupt.getInterrupts().stream().map(InterruptComponent::getInterrupts).flatMap(Collection::stream)
				.filter(this::isFifoWatermarkInterrupt).findAny();
	}

	private boolean isFifoWatermarkInterrupt(InterruptKeyData data) {
		return "FIFOFI".equalsIgnoreCase(data.getIntName())
				|| "FIFOWMI".equalsIgnoreCase(data.getIntName());
	}

	private String getRegNameIfAvail(String regAlias) {
		Register reg = ((PeripheralModuleDescription) getModule().getModuleDescription()).getRegisterByAlias(regAlias);
		if (reg != null) {
			return reg.getName();
		}
		return "";
	}

	/**
	 * Mode 0, or an unset mode, offers 6 acceptance filters; any other mode offers 16, which is
	 * why Filter 15 can serve as a mask only outside mode 0.
	 */
	private int getMaxFilters() {
		String mode = keyHelper.sKeyValueFromTs("ECANCON", "MDSEL").toLowerCase();
		return (!mode.isEmpty() && !mode.contains("mode 0")) ? 16 : 6;
	}

	/**
	 * Builds a "sync-prop-phase1-phase2" string from the first character of each segment option
	 * name; for example "2 x TQ", "1 x TQ" and "4 x TQ" give "1-2-1-4", and if any option is empty
	 * the result is "".
	 */
	private String getSamplePoints() {
		StringBuilder sb = new StringBuilder();
		String prsegStr = keyHelper.getStringValueForKey("SET", "PRSEG");
		String seg1Str = keyHelper.getStringValueForKey("SET", "SEG1PH");
		String seg2Str = keyHelper.getStringValueForKey("SET", "SEG2PH");
		if (!"".equals(prsegStr) && (!"".equals(seg1Str)) && (!"".equals(seg2Str))) {
			sb.append("1-").append(prsegStr.charAt(0)).append("-").append(seg1Str.charAt(0)).append("-")
					.append(seg2Str.charAt(0));
		}
		return sb.toString();
	}

	/**
	 * Returns "" when the key was never created, otherwise the stored system clock text;
	 * getCanClockFreq below does the same for the CAN clock.
	 */
	private String getSystemClockFreq() {
		String retStr = "";
		ITokenKey clockKey = getTokenManager().getCustomKeyForName("clockFreqKey");
		if (clockKey != null) {
			retStr = (String) tokenStore.getValue(clockKey);
		}
		return retStr;
	}

	private String getCanClockFreq() {
		String retStr = "";
		ITokenKey canClockKey = getTokenManager().getCustomKeyForName("canClockFreqKey");
		if (canClockKey != null) {
			retStr = (String) tokenStore.getValue(canClockKey);
		}
		return retStr;
	}

	/**
	 * Produces a C block comment that lists every table row (ID, type, mask, filter, buffer)
	 * separated by tabs, using the platform line separator, for insertion into generated source.
	 */
	private String getCanAddressTable() {
		StringBuilder sb = new StringBuilder();
		sb.append("/**").append(System.getProperty("line.separator"));
		sb.append("    ").append("Mask and Filter definitions").append(System.getProperty("line.separator"));
		sb.append("    ").append("........................................................");
		sb.append("    ").append(System.getProperty("line.separator"));
		sb.append("    ").append("CAN ID").append("\t\t").append("ID Type")
		.append("\t\t").append("Mask").append("\t\t\t\t")
		.append("Filter").append("\t\t").append("Buffer");
		sb.append("    ").append(System.getProperty("line.separator"));
		sb.append("    ").append("........................................................");
		sb.append("    ").append(System.getProperty("line.separator"));
		int modelRows = model.data.size();

		for (int i = 0; i < modelRows; i++) {
			sb.append("    ");
			sb.append(model.data.get(i).getCanID());
			sb.append("\t\t").append(model.data.get(i).getCanIdType());
			sb.append("\t\t").append(model.data.get(i).getCanMask());
			sb.append("\t\t").append(model.data.get(i).getCanFilter());
			sb.append("\t").append(model.data.get(i).getCanReceiveBuffer());
			sb.append(System.getProperty("line.separator"));
		}
		sb.append("    ").append("........................................................");
		sb.append(System.getProperty("line.separator"));
		sb.append("    ").append("*/");

		return sb.toString();
	}

	/**
	 * True only when the BnTXEN setting for the given buffer (e.g. "B3" → B3TXEN) has option value
	 * 1.
	 */
	public boolean getTxBufferUsage(String buffer) {
		return keyHelper.getOptionValForSettingKey("BSEL0", buffer + "TXEN") == 1;
	}

	/**
	 * In mode 1 a buffer is a receive buffer when any table row names it; the row's buffer text is
	 * used as a regular expression in matches, which plain names like "B2" satisfy literally. In
	 * mode 2, buffer Bn is receive when the FIFO size exceeds n + 2, so FIFO 4 makes B0 and B1
	 * receive and B2..B5 not. A missing FIFO key counts as receive, and other modes, a missing
	 * MDSEL key or an unset MDSEL count as not receive.
	 */
	public boolean getRxBufferUsage(String buffer) {
		ITokenKey modeSelKey = getTokenManager().getSettingKeyForAlias("MDSEL");
		if (modeSelKey == null) {
			return false;
		}
		if (!tokenStore.hasValue(modeSelKey)) {
			return false;
		}
		String modeSelString = (String) tokenStore.getValue(modeSelKey);
		if (modeSelString.toLowerCase().contains("mode 1")) {
			boolean isUsedAsRx = false;
			int dataRows = model.data.size();
			for (int i = 0; i < dataRows; i++) {
				if (buffer.matches(model.data.get(i).getCanReceiveBuffer())) {
					isUsedAsRx = true;
				}
			}
			return isUsedAsRx;
		} else if (modeSelString.toLowerCase().contains("mode 2")) {
			ITokenKey fifoSizeKey = getTokenManager().getCustomKeyForName("canFifoComboBox");
			if (fifoSizeKey == null) {
				return true;
			}
			String fifoSizeStr = (String) tokenStore.getValue(fifoSizeKey);
			Integer fifoNr = Integer.parseInt(fifoSizeStr);
			switch (buffer) {
			case "B0":
				if (fifoNr > 2) {
					return true;
				}
				break;
			case "B1":
				if (fifoNr > 3) {
					return true;
				}
				break;
			case "B2":
				if (fifoNr > 4) {
					return true;
				}
				break;
			case "B3":
				if (fifoNr > 5) {
					return true;
				}
				break;
			case "B4":
				if (fifoNr > 6) {
					return true;
				}
				break;
			case "B5":
				if (fifoNr > 7) {
					return true;
				}
				break;
			default:
				return false;
			}

		}
		return false;
	}

	/**
	 * Expands "#" in both patterns with two counters that advance together; for example
	 * ("rxBuff#RxBuffFullStatusBit", 0, "RXB#CONbits.RXFUL", 0, 2) yields
	 * rxBuff0…→RXB0CONbits.RXFUL and rxBuff1…→RXB1CONbits.RXFUL.
	 */
	private Map<String, Object> getRegisterMap(String keyPattern, int keyStartIndex, String regPattern, int regStartIndex,
			int counter) {
		Map<String, Object> regMap = new HashMap<>();
		for (int index = 0; index < counter; index++) {
			regMap.put(keyPattern.replace("#", String.valueOf(keyStartIndex)),
					regPattern.replace("#", String.valueOf(regStartIndex)));
			++keyStartIndex;
			++regStartIndex;
		}
		return regMap;
	}

	public CANModel getModel() {
		return model;
	}

	/**
	 * Set-up for a fresh module: the clock and mode interrupt objects must exist before defaults
	 * and wake-up handling use them. The loading flag is set to true only after that, so MDSEL
	 * changes made during set-up do not wipe the table.
	 */
	@Override
	protected void load() {
		setLoadingFlag();
		super.load();

		clock = createClock();
		modeInterrupt = createModeInterrupt();
		setDefaultProfile();
		initializeWakeUp();
		subscribeTopics();

		resetLoadingFlag();
		modelManager = new PropertyTokenManager(this, model);
		modelManager.bind();

		// K80 devices get ENDRHI preset to driving VDD, which is the only value validateEndrhi
		// accepts without a SEVERE alert.
		if (device.getName().contains("K80")) {
			ITokenKey endrhiKey = tokenKeys.getSettingKeyForAlias("ENDRHI");
			tokenStore.setValue(endrhiKey, "CANTX pin will drive VDD when recessive");
		}

		// Resets the baud rate to 20kbps and records the device name in one batch of token writes.
		Map<ITokenKey, String> reinit = new HashMap<>();
        reinit.put(baudRateComboBoxKey, "20kbps");
        reinit.put(canDeviceNameKey,device.getName());
		tokenStore.setValues(reinit);
		addMappers();
		// calcBRPTQ fills the valid TQ/BRP lists that setBRPTQ relies on, so it must run first;
		// setBRPTQ then aligns BRP with the current TQ and updateValidSamplePointList shows the
		// resulting sample point.
		calcBRPTQ();
		setBRPTQ(canTqComboBoxKey, 0);
		updateValidSamplePointList();
		// canIDIndex holds the number of table rows as text.
		Integer integ = model.data.size();
		String str = Integer.toString(integ);
		keyHelper.cKeyValueToTs("canIDIndex",str);
	

	}
	/**
	 * Reloading only resubscribes topics and re-adds pin mappers; the heavier rebuild of derived
	 * state happens in reloaded.
	 */
	@Override
	protected void reload() {
		setLoadingFlag();
		super.reload();
		subscribeTopics();
		resetLoadingFlag();
		addMappers();
	}

	/**
	 * Seeds both clock keys with 1000000 until oscillator topics deliver real values.
	 */
	private void setDefaultProfile() {
		keyHelper.cKeyValueToTs("clockFreqKey", "1000000");
		keyHelper.cKeyValueToTs("canExternalClockFreq", "1000000");
	}

	private void addMappers() {
		pinManager.addDigitalOutputPinMapper(new EnablePinMapper(dummyCanTxMapperKey, "CANTX"));
		pinManager.addDigitalInputPinMapper(new EnablePinMapper(dummyCanRxMapperKey, "CANRX"));
	}

	/**
	 * Restores a saved project: the clock and interrupt objects are recreated before
	 * super.reloaded, then the model tokens are loaded so updatePostReloadFilterMaskBufferIDsMap
	 * can rebuild the three filter maps from the restored rows. setCanClock runs before the TQ and
	 * BRP lists are recomputed because both depend on the CAN clock.
	 */
	@Override
	protected void reloaded() {
		clock = createClock();
		modeInterrupt = createModeInterrupt();
		super.reloaded();
		setDefaultProfileForBackwardsCompatibility();

		modelManager = new PropertyTokenManager(this, model);
		modelManager.bind();
		modelManager.loadTokens();
		updatePostReloadFilterMaskBufferIDsMap();
		initializeWakeUp();
		setCanClock();
		populateSamplePointList(new CANBaudRate());
		calcBRPTQ();
		setISRFunctionNames();
		modeInterrupt.onReloaded();
		refresh();

	}

	/**
	 * Fills keys that a saved project may lack, each only when empty, so values saved with the
	 * project are kept; canExternalClockFreq falls back to extOscFreqKey, which is filled just
	 * before.
	 */
	private void setDefaultProfileForBackwardsCompatibility() {
		if (keyHelper.cKeyValueFromTs("canNoscKey").isEmpty()) {
			keyHelper.cKeyValueToTs("canNoscKey", SystemKeys.getNOSC());
		}
		if (keyHelper.cKeyValueFromTs("extOscFreqKey").isEmpty()) {
			keyHelper.cKeyValueToTs("extOscFreqKey", clock.getBaseClockFrequency());
		}
		if (keyHelper.cKeyValueFromTs("canExternalClockFreq").isEmpty()) {
			keyHelper.cKeyValueToTs("canExternalClockFreq", keyHelper.cKeyValueFromTs("extOscFreqKey"));
		}
	}

	/**
	 * Keeps the WAKDIS bit and the WAKI interrupt in step; WAKDIS option value 0 is treated as
	 * bus-activity wake-up on. When the two disagree, whichever side is on wins, so both end up
	 * on.
	 */
	private void initializeWakeUp() {
		boolean isBusActivityWakeupEnabled = (keyHelper.getOptionValForSettingKey("BRGCON3", "WAKDIS") == 0);
		boolean isWakeupInterruptEnabled = keyHelper.sKeyValueFromTs("WAKI", "enable").equalsIgnoreCase("enabled");
		if (isBusActivityWakeupEnabled && !isWakeupInterruptEnabled) {
			keyHelper.sKeyValueToTs("WAKI", "enable", "enabled");
		} else if (!isBusActivityWakeupEnabled && isWakeupInterruptEnabled) {
			keyHelper.selectOpnValForSettingBasedOnRefVal("BRGCON3", "WAKDIS", 0);
		}
	}

	/**
	 * Writes each interrupt type's ISR names into their ISR function keys, refreshing the names on
	 * reload.
	 */
	private void setISRFunctionNames() {
		for (ICANInterrupt interrupt : new InterruptFactory().getAllInterrupts(this, keyHelper)) {
			for (Map.Entry<String, String> isr : interrupt.getISRNames().entrySet()) {
				keyHelper.cKeyValueToTs(getTokenManager().getISRFunctionKeyName(isr.getKey()), isr.getValue());
			}
		}
	}

	/**
	 * CLK_DIVIDER is subscribed with the rest but falls to the default case in the subscriber
	 * callback.
	 */
	private void subscribeTopics() {
		List<String> topicSet = new ArrayList<>();

		topicSet.add("INTERNAL_OSC/FOSC");
		topicSet.add("INTERNAL_OSC/CLK_DIVIDER");
		topicSet.add("INTERNAL_OSC/EXTERNAL_FREQUENCY");
		topicSet.add("INTERNAL_OSC/FEXTOSC");
		topicSet.add("INTERNAL_OSC/NOSC");
		subscriber.subscribeForTopics(topicSet);
	}

	/**
	 * Clears the table, the filter maps and the TQ/BRP lists after unsubscribing, so a later load
	 * starts from an empty state.
	 */
	@Override
	protected void unload() {
		super.unload();
		subscriber.unsubscribeForTopics();
		modelManager.unloadTokens();
		clearModelMaps();
		clearValidTqBrpList();
	}

	/**
	 * Despite the names, setLoadingFlag marks loading in progress by setting loadStage false, and
	 * resetLoadingFlag marks it finished by setting it true.
	 */
	private void setLoadingFlag() {
		loadStage = false;
	}

	private void resetLoadingFlag() {
		loadStage = true;
	}

	/**
	 * Must run before load, because it obtains the pin and system services and creates keyHelper,
	 * which nearly every other method uses. The timing defaults and publishTopics at the end are
	 * skipped if any of the SEG1PH, SEG2PH or PRSEG settings is missing on the device.
	 */
	@Override
	public void createCustomKeys() {
		systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject()
				.getSystemManagerController().get();
		pinManager = (IPinService) ServiceFactory.getPinManagerService().get();

		PeripheralTokenManager tm = getTokenManager();
		keyHelper = new KeyHelper(tm);
		// Key addition with default values when required
		getTokenManager().addCustomKey("oscFreqKey");
		getTokenManager().addCustomKey("clockDivKey");
		getTokenManager().addCustomKey("--");
		canDeviceNameKey = tokenKeys.addCustomKey("canDeviceName");
		getTokenManager().addCustomKey("canNoscKey");
		getTokenManager().addCustomKey("clockFreqKey");
		getTokenManager().addCustomKey("extOscFreqKey");
		getTokenManager().addCustomKey("canExternalClockFreq");
		getTokenManager().addCustomKey("extOscKey");
		getTokenManager().addCustomKey("canClockFreqKey");
		getTokenManager().addCustomKey("canIDIndex", "0");
		
		getTokenManager().addCustomKey("canSelTxBufLabel");
		// Registers one ISR function key per ISR name of every interrupt type, with that name as
		// its default option.
		for (ICANInterrupt interrupt : new InterruptFactory().getAllInterrupts(this, keyHelper)) {
			for (Map.Entry<String, String> isr : interrupt.getISRNames().entrySet()) {
				tm.addCustomDefaultOptionKey(tm.getISRFunctionKeyName(isr.getKey()), isr.getValue());
			}
		}

		getTokenManager().addCustomKey("canSamplePoint");

		// Add a mapper for the CAN pins
		dummyCanTxMapperKey = tokenKeys.addCustomKey("txPinMapper", "enabled");
		dummyCanRxMapperKey = tokenKeys.addCustomKey("rxPinMapper", "enabled");

		getTokenManager().addCustomKey("canSJWComboBox");
		String[] sjwCustomOptions = { "1 x TQ", "2 x TQ", "3 x TQ", "4 x TQ" };
		tokenKeys.addCustomOptionKey("canSJWComboBox", sjwCustomOptions);
		tokenKeys.addCustomDefaultOptionKey("canSJWComboBox", "1 x TQ");

		getTokenManager().addCustomKey("canEndrhiComboBox", "CANTX pin will drive VDD when recessive");
		tokenKeys.addCustomOptionKey("canEndrhiComboBox", "CANTX pin will be tri-state when recessive");

		canTqComboBoxKey = createCustomKey(canTQs);
		baudRateComboBoxKey = createCustomKey(canBaudRate);
		canFifoComboBoxKey = tokenKeys.addCustomKey("canFifoComboBox");
		String[] fifoCustomOptions = { "2", "3", "4", "5", "6", "7", "8" };
		tokenKeys.addCustomOptionKey("canFifoComboBox", fifoCustomOptions);
		tokenKeys.addCustomDefaultOptionKey("canFifoComboBox", "8");

		getTokenManager().addCustomKey("canFifoWmComboBox", "FIFO Watermark interrupt is disabled");
		tokenKeys.addCustomOptionKey("canFifoWmComboBox", "Generate interrupt when one receive buffer remains");
		tokenKeys.addCustomOptionKey("canFifoWmComboBox", "Generate interrupt when four receive buffer remains");

		createCustomKey(msgIDKey);
		createCustomKey(filterValKey);
		createCustomKey(maskValKey);
		createCustomKey(receiveBufferKey);
		createCustomKey(idTypeKey);
		createCustomKey(txBufSelectKey);

		Map<ITokenKey, String> timingKeys = new HashMap<>();
		ITokenKey seg1Key = tokenKeys.getSettingKeyForAlias("SEG1PH");
		if (seg1Key == null) {
			return;
		}
		ITokenKey seg2Key = tokenKeys.getSettingKeyForAlias("SEG2PH");
		if (seg2Key == null) {
			return;
		}
		ITokenKey propKey = tokenKeys.getSettingKeyForAlias("PRSEG");
		if (propKey == null) {
			return;
		}
		
		// Default segments of 1 + 2 + 1 + 4 quanta add up to the default TQ of 8, so
		// validateSegments starts without a warning.
		timingKeys.put(seg1Key, "1 x TQ");
		timingKeys.put(seg2Key, "4 x TQ");
		timingKeys.put(propKey, "2 x TQ");
		tokenKeys.overrideDefaults(timingKeys);

		canPublisher.publishTopics();
	}

	/**
	 * Finds the option whose value, read as hex with an optional "0x", equals the given number;
	 * for example value 3 matches "0x03". Returns "" when no option matches or the setting is
	 * missing.
	 */
	private String getKeyOptionForValue(String alias, Integer value) {
		SettingKey brpSetKey = tokenKeys.getSettingKeyForAlias(alias);
		if (brpSetKey != null) {
			List<Option> options;
			options = brpSetKey.getSetting().getOptions();
			for (Option option : options) {
					Integer parseTQ = Integer.parseInt(option.getValue().replaceFirst("0x", ""), 16);
					if (parseTQ.equals(value)) {
						return option.getName();
					}
			}
		}
		return "";
	}

	/**
	 * Reverse lookup of getKeyOptionForValue; a missing setting or option returns 0, the same as
	 * an option whose value is 0.
	 */
	private Integer getValueFromOptionKey(String alias, String optionName) {
		SettingKey setKey = tokenKeys.getSettingKeyForAlias(alias);
		if (setKey != null) {
			List<Option> options;
			options = setKey.getSetting().getOptions();

			for (Option option : options) {
				if (option.getName().equals(optionName)) {
					return Integer.parseInt(option.getValue().replaceFirst("0x", ""), 16);
				}
			}
		}
		return 0;
	}

	/**
	 * A message ID ending in "x" denotes an extended ID; getTrimmedValue drops every "x", so
	 * "291x" becomes "291".
	 */
	public static class MessageID extends BaseCustomKeyDefinition {
		public static final String KEY_NAME = "message ID";
		public static final String Default = "291";

		public MessageID() {
			super(KEY_NAME);
			setDefaultOption(Default);
		}

		public String getTrimmedValue() {
			return getValue().replace("x", "");
		}

		public boolean isExtendedString() {
			return getValue().endsWith("x");
		}
	}

	public static class IdType extends BaseCustomKeyDefinition {
		public static final String KEY_NAME = "Id type";
		public static final String SID = "SID";
		public static final String EID = "EID";

		public IdType() {
			super(KEY_NAME, new String[] { SID, EID });
			setDefaultOption(SID);
		}
	}

	/**
	 * Collects notifications for the current configuration; reads the controller's fields
	 * directly, and each check returns its own list, which validate concatenates.
	 */
	private class CANValidator {
		IModuleController controller;

		private CANValidator(IModuleController parentCtrler) {
			this.controller = parentCtrler;
		}

		/**
		 * Filter-enable checks run only outside mode 0, ENDRHI only on K80 devices and the
		 * external oscillator check only on K83 devices.
		 */
		private List<ANotification> validate() {
			List<ANotification> alertList = new ArrayList<>();
			alertList.addAll(validateTQs());
			alertList.addAll(validateSegments());
			alertList.addAll(validateSJW());
			alertList.addAll(validateBRP());
			alertList.addAll(validateFilterMaskCombination());
			if (!keyHelper.sKeyValueFromTs("ECANCON", "MDSEL").toLowerCase().contains("mode 0")) {
				alertList.addAll(validateFilterEnable());
			}
			if (device.getName().contains("K80")) {
				alertList.addAll(validateEndrhi());
			} else if (device.getName().contains("K83")) {

				alertList.addAll(validateExtOsc());
			}

			return alertList;
		}

		private List<ANotification> validateMsgIdtype() {
			List<ANotification> validMsgID = new ArrayList<>();
			String strID = ((MessageID) msgIDKey).getTrimmedValue();

			Integer strIdVal = Integer.parseUnsignedInt(strID);
			if (strIdVal > CAN_29BIT_VAL || strIdVal < 0) {
				NotificationAlert na1 = new NotificationAlert(controller,
						"The configured Message ID is greater than largest valid Message ID : 0x1FFFFFFF.");
				validMsgID.add(na1);
			}

			if ((strIdVal > CAN_11BIT_VAL || strIdVal < 0)
					&& ((String) tokenStore.getValue(idTypeKey.getKey())).equals(IdType.SID)) {

				NotificationAlert na1 = new NotificationAlert(controller,
						"The selected Message ID cannot be configured as a SID. Message ID should not be greater than 0x7ff to be configured as a SID.");
				validMsgID.add(na1);

			}

			return validMsgID;
		}

		/**
		 * Warns when the selected TQ is not among the TQs that populateValidTQs found for the
		 * current clock and baud rate.
		 */
		private List<ANotification> validateTQs() {
			List<ANotification> tqAlerts = new ArrayList<>();
			boolean showTQAlert = true;
			ITokenKey tqKey = tokenKeys.getCustomKeyForName("canTqComboBox");
			if (tqKey != null && tokenStore.hasValue(tqKey)) {
				Integer selectedTqValue = Integer.parseInt((String) tokenStore.getValue(tqKey));
				for (Integer TQs : listWithAllValidTq) {
					if (TQs.equals(selectedTqValue)) {
						showTQAlert = false;
					}
				}
				if (showTQAlert) {
					NotificationAlert na2 = new NotificationAlert(controller,
							"The CAN module cannot calculate a valid baud rate for the current selected Quanta time and CAN bus speed.");
					na2.propertyType().setValue("WARNING");
					tqAlerts.add(na2);
				}
			}

			return tqAlerts;
		}

		/**
		 * Option value v of each segment counts as v + 1 quanta, and the sync segment adds 1; for
		 * example PRSEG 1, SEG1PH 0 and SEG2PH 3 give 1 + 2 + 1 + 4 = 8, which passes only when TQ
		 * is 8.
		 */
		private List<ANotification> validateSegments() {
			List<ANotification> segAlerts = new ArrayList<>();
			ITokenKey seg1Key = tokenKeys.getSettingKeyForAlias("SEG1PH");
			ITokenKey seg2Key = tokenKeys.getSettingKeyForAlias("SEG2PH");
			ITokenKey propKey = tokenKeys.getSettingKeyForAlias("PRSEG");
			if (seg1Key == null || seg2Key == null || propKey == null) {
				return segAlerts;
			}
			if (canTqComboBoxKey == null || !tokenStore.hasValue(canTqComboBoxKey)) {
				return segAlerts;
			}
			String TqStr = (String) tokenStore.getValue(canTqComboBoxKey);
			String prsegStr = (String) tokenStore.getValue(propKey);
			String seg1Str = (String) tokenStore.getValue(seg1Key);
			String seg2Str = (String) tokenStore.getValue(seg2Key);
			Integer tqValue = Integer.parseInt(TqStr);
			Integer propTime = getValueFromOptionKey("PRSEG", prsegStr) + 1;
			Integer phase1Time = getValueFromOptionKey("SEG1PH", seg1Str) + 1;
			Integer phase2Time = getValueFromOptionKey("SEG2PH", seg2Str) + 1;
			if ((1 + propTime + phase1Time + phase2Time) != tqValue) {
				NotificationAlert na3 = new NotificationAlert(controller,
						"The sum of Sync, Propagation time, Phase1 time, and Phase2 time must be equal to the selected Tq value.");
				na3.propertyType().setValue("WARNING");
				segAlerts.add(na3);
			}

			return segAlerts;
		}

		/**
		 * Emits the current SJW option text as an INFO notification whenever SJW has a value, so
		 * it is always shown rather than flagged.
		 */
		private List<ANotification> validateSJW() {
			List<ANotification> sjwAlerts = new ArrayList<>();
			ITokenKey sjwKey = tokenKeys.getSettingKeyForAlias("SJW");
			if (sjwKey != null && tokenStore.hasValue(sjwKey)) {
				String sjwVal = (String) tokenStore.getValue(sjwKey);
				NotificationAlert na4 = new NotificationAlert(controller, sjwVal);
				na4.propertyType().setValue("INFO");
				sjwAlerts.add(na4);
			}

			return sjwAlerts;

		}

		/**
		 * Checks only apply when CLKSEL selects the FEXTOSC oscillator: FEXTOSC off is SEVERE, and
		 * an FCAN above the system clock is a warning. Unparsable clock texts skip the comparison.
		 */
		private List<ANotification> validateExtOsc() {
			List<ANotification> extOscAlerts = new ArrayList<>();
			if (keyHelper.sKeyValueFromTs("CIOCON", "CLKSEL")
					.equals("Use oscillator selected in FEXTOSC as CAN system clock")) {
				if (keyHelper.cKeyValueFromTs("extOscKey").equalsIgnoreCase("OFF")) {
					NotificationAlert na = new NotificationAlert(controller,
							"Configure FEXTOSC setting of CONFIG1L register in the System Module.");
					na.propertyType().setValue("SEVERE");
					extOscAlerts.add(na);
				} else {
					try {
						double canClock = Double.parseDouble(keyHelper.cKeyValueFromTs("canClockFreqKey"));
						double systemClock = Double.parseDouble(keyHelper.cKeyValueFromTs("clockFreqKey"));
						if (canClock > systemClock) {
							NotificationAlert na = new NotificationAlert(controller,
									"FCAN should be less than or equal to the system clock.");

							na.propertyType().setValue("WARNING");
							extOscAlerts.add(na);
						}
					} catch (NumberFormatException e) {
					}
				}
			}
			return extOscAlerts;
		}

		private List<ANotification> validateEndrhi() {
			List<ANotification> endrhiAlerts = new ArrayList<>();
			ITokenKey endrhiKey = tokenKeys.getSettingKeyForAlias("ENDRHI");
			if (endrhiKey != null && tokenStore.hasValue(endrhiKey)
					&& !((String) tokenStore.getValue(endrhiKey)).equals("CANTX pin will drive VDD when recessive")) {
				NotificationAlert na = new NotificationAlert(controller,
						"Set ENDRHI bit of CIOCON register such that CANTX pin will drive VDD when recessive.");
				na.propertyType().setValue("SEVERE");

				endrhiAlerts.add(na);
			}

			return endrhiAlerts;
		}

		/**
		 * Warns when the BRP option's value is not one of the BRPs computed for the valid TQs.
		 */
		private List<ANotification> validateBRP() {
			List<ANotification> brpAlerts = new ArrayList<>();
			ITokenKey brpKey = tokenKeys.getSettingKeyForAlias("BRP");
			if (brpKey != null && tokenStore.hasValue(brpKey)) {
				String strBRP = (String) tokenStore.getValue(brpKey);
				Integer intBRP = getValueFromOptionKey("BRP", strBRP);
				if (!listWithAllValidBRPs.contains(intBRP)) {
					NotificationAlert na5 = new NotificationAlert(controller, "Invalid BRP value selected");
					na5.propertyType().setValue("WARNING");
					brpAlerts.add(na5);
				}

			}

			return brpAlerts;
		}

		private List<ANotification> validateNoMask() {
			List<ANotification> noMaskAlert = new ArrayList<>();
			int nRows = model.data.size();
			boolean noMaskPresent = false;
			for (int i = 0; i < nRows; i++) {

				if (model.data.get(i).getCanMask().equals(MaskVal.NO_MASK)) {
					noMaskPresent = true;
				}
			}
			if (noMaskPresent) {
				NotificationAlert na6 = new NotificationAlert(controller,
						"Setting the mask to No mask will result in disabling the respective filter");

				na6.propertyType().setValue("WARNING");
				noMaskAlert.add(na6);
			}
			return noMaskAlert;
		}

		/**
		 * Converts each filter's mask name to the FIL option number it should have ("Acceptance
		 * Mask n" → n, "Filter 15" → 2, "No mask" → 3) and compares it with the parsed value of
		 * that filter's FIL setting. For example a filter on Acceptance Mask 1 whose FIL option
		 * value is "0x2" yields a warning.
		 */
		private List<ANotification> validateFilterMaskCombination() {
			List<ANotification> validFilterMaskCombination = new ArrayList<>();
			int filterNo;
			int	maskNo;
			Set<String> Filters = filterMask.keySet();
			for (String filter : Filters) {
				if (filterMask.get(filter).startsWith("Acceptance")) {
					maskNo = Integer.parseInt(filterMask.get(filter).replace("Acceptance Mask ", ""));
				} else if (filterMask.get(filter).startsWith("Filter")) {
					maskNo = Integer.parseInt(filterMask.get(filter).replace("Filter 15", "2"));
				} else {
					maskNo = Integer.parseInt(filterMask.get(filter).replace(MaskVal.NO_MASK, "3"));
				}
				filterNo = Integer.parseInt(filter.replace("Filter ", ""));
				String maskSelected = (String) tokenStore
						.getValue(tokenKeys.getSettingKeyForAlias("FIL" + filterNo));
				int maskValue = Integer
						.parseInt(tokenKeys.getSettingKeyForAlias("FIL" + filterNo).getSetting()
								.getOptionByName(maskSelected).getValue().replace("0x", ""));
				if (maskNo != maskValue) {
					NotificationAlert na7 = new NotificationAlert(controller, "Acceptance " + filter
							+ " should be configured to use " + filterMask.get(filter) + " as per Message Acceptance Filter and Buffer table.");
					na7.propertyType().setValue("WARNING");
					validFilterMaskCombination.add(na7);
				}
			}

			return validFilterMaskCombination;
		}

		/**
		 * Warns for each filter named in the table whose RXFnEN setting is not "enabled",
		 * including filters set to "No mask", which addNewFilterEntry disables.
		 */
		private List<ANotification> validateFilterEnable() {
			List<ANotification> validFilterEnable = new ArrayList<>();
			Set<String> filterSet = filterMask.keySet();
			for (String filter : filterSet) {
				String filterNo = filter.replace("Filter ", "");
				String filterVal = (String) tokenStore
						.getValue(tokenKeys.getSettingKeyForAlias("RXF" + filterNo + "EN"));
				if (!filterVal.equals("enabled")) {
					NotificationAlert na8 = new NotificationAlert(controller, "Acceptance " + filter + " is disabled.");
					na8.propertyType().setValue("WARNING");
					validFilterEnable.add(na8);
				}
			}

			return validFilterEnable;
		}

	}

	/**
	 * The transaction argument is ignored; every validation pass checks the whole configuration.
	 */
	protected List<ANotification> validate(Set<ITokenKey> transaction) {
		return validator.validate();
	}

	/**
	 * Fixed list of bus speeds for the baud rate combo; the text is turned into Hz by findBaudRate
	 * when BRP is computed.
	 */
	public static class BaudRate extends BaseCustomKeyDefinition {
		public static final String KEY_NAME = "canBaudComboBox";
		private static final String[] OPTIONS = { "20kbps", "33.3kbps", "50kbps", "80kbps", "83.3kbps",
				"100kbps", "125kbps", "150kbps", "175kbps", "200kbps", "225kbps", "250kbps", "275kbps",
				"300kbps", "500kbps", "625kbps", "800kbps", "1Mbps" };
		public static final String DEFAULT = "20kbps";

		public BaudRate() {
			super(KEY_NAME, OPTIONS);
			setDefaultOption(DEFAULT);
		}

		// Converts an option such as "33.3kbps" or "1Mbps" to a frequency in Hz
		public BigDecimal findBaudRate(String strBaudRate) {
			if (strBaudRate.endsWith("Mbps")) {
				return new BigDecimal(strBaudRate.replace("Mbps", "")).movePointRight(6);
			}
			return new BigDecimal(strBaudRate.replace("kbps", "")).movePointRight(3);
		}
	}

	/**
	 * Total time quanta per bit offered in the TQ combo, 2 to 8, defaulting to 8.
	 */
	public static class CANTQs extends BaseCustomKeyDefinition {
		public static final String KEY_NAME = "canTqComboBox";
		private static final String[] OPTIONS = { "2", "3", "4", "5", "6", "7", "8" };
		private static final String DEFAULT = "8";

		public CANTQs() {
			super(KEY_NAME, OPTIONS);
			setDefaultOption(DEFAULT);
		}
	}

	/**
	 * This function will automatically calculate and set the BRP if canTqComboBox
	 * is changed and will calculate and set canTqComboBox if BRP is changed with
	 * baud setting remaining constant
	 *
	 * @param key            the key which tells which item has changed
	 * @param whatHasChanged 0 means canTqComboBox has changed and 1 means BRP has
	 *                       changed
	 * @return always true
	 */
	protected boolean setBRPTQ(ITokenKey key, int whatHasChanged) {
		ITokenKey tqResKey = tokenKeys.getCustomKeyForName("canTqComboBox");
		ITokenKey brpResKey = tokenKeys.getSettingKeyForAlias("BRP");

		// Nothing happens until both the TQ and BRP keys hold values; the lists used below must
		// already have been filled by calcBRPTQ.
		if (tokenStore.hasValue(tqResKey) && tokenStore.hasValue(brpResKey)) {

			String modeSelString = (String) tokenStore.getValue(tqResKey);
			Integer tqRes = Integer.parseInt(modeSelString);
			String brpStringVal = (String) tokenStore.getValue(brpResKey);
			Integer chosenBRP = getValueFromOptionKey("BRP", brpStringVal);
			// Refreshes the sample-point list for the current TQ and keeps br so its
			// selectedSamplePoint can be fed to calculateSegments afterwards.
			CANBaudRate br = new CANBaudRate();
			populateSamplePointList(br);
			// TQ changed: look up the BRP at the same list index and write its option; BRP
			// changed: look up the TQ at the BRP's index. The first index wins when several TQs
			// share a BRP.
			if (whatHasChanged == 0) {
				if (!listWithAllValidTq.isEmpty()) {
					if (listWithAllValidTq.contains(tqRes)) {
						int match = listWithAllValidTq.indexOf(tqRes);
						Integer brpInt = listWithAllValidBRPs.get(match);
						String brpStr = getKeyOptionForValue(("BRP"), brpInt);
						if (!brpStr.isEmpty()) {
							tokenStore.setValue(brpResKey, brpStr);
						}
					}
				}
			} else if (whatHasChanged == 1) {
				if (listWithAllValidBRPs.size() > 0) {
					if (listWithAllValidBRPs.contains(chosenBRP)) {
						int match = listWithAllValidBRPs.indexOf(chosenBRP);
						Integer tqInt = listWithAllValidTq.get(match);
						tokenStore.setValue(tqResKey, tqInt.toString());
					}
				}
			}
			// Segments are recomputed after either change, because a new TQ changes how the bit
			// can be split.
			calculateSegments(br.selectedSamplePoint);
		}
		return true;
	}

	/**
	 * Accepts sample points from 1 to 100 percent, converts them to a fraction with five decimals
	 * (87.5 → 0.87500) and, when CANBaudRate recognises that point, writes the matching segment
	 * options with option value n − 1 for n quanta and makes SEG2PH freely programmable. An
	 * unrecognised point instead recomputes canSamplePoint from the current segments. Returns
	 * false only when the value is out of range or no TQ is set.
	 */
	private boolean calculateSegments(BigDecimal smp) {
		List<List<Integer>> timePts;
		List<Integer> matchedSegments;
		CANBaudRate cbr = new CANBaudRate();
		if(smp.compareTo(BigDecimal.ONE) > -1 && smp.compareTo(smpHundred) < 1)
		{
			if(tokenStore.hasValue(canTqComboBoxKey)){
				BigDecimal dSamplePoint = smp;
				dSamplePoint = dSamplePoint.divide(smpHundred, 5, 6);

				String totalTQs = (String) tokenStore.getValue(canTqComboBoxKey);
				timePts = cbr.getSamplePoints(Integer.parseInt(totalTQs));
				if(cbr.isValidSamplePoint(dSamplePoint))
				{

					canSamplePtCalcInProgress = true;
					// The index returned by indexOfSamplePoint selects the segment list from
					// getSamplePoints for the current TQ.
					int matchedId = cbr.indexOfSamplePoint(dSamplePoint);

					SettingKey propSetKey = tokenKeys.getSettingKeyForAlias("PRSEG");
					SettingKey ph1SetKey = tokenKeys.getSettingKeyForAlias("SEG1PH");
					SettingKey ph2SetKey = tokenKeys.getSettingKeyForAlias("SEG2PH");
					SettingKey phtsKey = tokenKeys.getSettingKeyForAlias("SEG2PHTS");

					if (propSetKey != null && ph1SetKey != null && ph2SetKey != null && phtsKey != null) {
						Map<ITokenKey, String> timingKeys = new HashMap<>();
						matchedSegments = timePts.get(matchedId);
						String propStr = getKeyOptionForValue("PRSEG", matchedSegments.get(PROPSEG_INDEX) - 1);
						timingKeys.put(propSetKey, propStr);
						String ph1Str = getKeyOptionForValue("SEG1PH", matchedSegments.get(PHASESEG1_INDEX) - 1);
						timingKeys.put(ph1SetKey, ph1Str);
						String ph2Str = getKeyOptionForValue("SEG2PH", matchedSegments.get(PHASESEG2_INDEX) - 1);
						timingKeys.put(ph2SetKey, ph2Str);
						timingKeys.put(phtsKey, "Freely programmable");
						tokenStore.setValues(timingKeys);
					}
				}else{
					updateValidSamplePointList();
				}
				canSamplePtCalcInProgress=false;
				return true;
			}
		}
		return false;
	}

	/**
	 * BRP = FCAN / TQ / (2 × baud) − 1, kept only when it is a whole number; for example 16000000
	 * / 8 / 40000 − 1 = 49 at 20kbps, while TQ 7 gives 56.14… and so returns 0. An empty CAN clock
	 * also returns 0.
	 */
	private Integer calculateBRP(Integer chosenTQ) {
		BigDecimal clockFreqNum;
		String clockValue = keyHelper.cKeyValueFromTs("canClockFreqKey");
		if (clockValue.isEmpty()) {
			return 0;
		}
		clockFreqNum = new BigDecimal(clockValue);

		String baudStr = (String) tokenStore.getValue(baudRateComboBoxKey);
		BigDecimal baudFreq = canBaudRate.findBaudRate(baudStr);

		Integer tqValue = chosenTQ;

		BigDecimal lowFactor = new BigDecimal("2");
		lowFactor = lowFactor.multiply(baudFreq);
		BigDecimal topFactor = clockFreqNum;

		topFactor = topFactor.divide(new BigDecimal(tqValue.toString()), 9, RoundingMode.FLOOR);
		BigDecimal brpDecimal = topFactor.divide(lowFactor, 9, RoundingMode.FLOOR);
		brpDecimal = brpDecimal.subtract(new BigDecimal("1"));
		BigDecimal intTest = brpDecimal.divide(new BigDecimal("1"), 0, RoundingMode.FLOOR);
		if ((intTest.compareTo(brpDecimal)) == 0) {
			return (Integer.parseInt(intTest.toString()));
		} else {
			return 0;
		}
	}

	/**
	 * Returns true without doing anything until the CAN clock, baud rate and TQ all have values,
	 * and returns false when no TQ divides evenly. A valid TQ writes its BRP option; an invalid
	 * one, after loading, is replaced by the first valid TQ, and that write triggers onSetTQ in
	 * turn.
	 */
	private boolean calcBRPTQ() {

		if (keyHelper.cKeyValueFromTs("canClockFreqKey").isEmpty()) {
			return true;
		}
		if (this.baudRateComboBoxKey == null) {
			return true;
		}
		if (!tokenStore.hasValue(this.baudRateComboBoxKey)) {
			return true;
		}
		if (!tokenStore.hasValue(this.canTqComboBoxKey)) {
			return true;
		}
		boolean success = populateValidTQs();

		if (!success) {
			return false;
		}
		String TqStr = (String) tokenStore.getValue(this.canTqComboBoxKey);
		Integer tqVal = Integer.parseInt(TqStr);
		Integer brpInt = new Integer(0);
		if (listWithAllValidTq.contains(tqVal)) {
			int match = listWithAllValidTq.indexOf(tqVal);
			brpInt = listWithAllValidBRPs.get(match);
			String brpStr = getKeyOptionForValue(("BRP"), brpInt);
			SettingKey brpSetKey = tokenKeys.getSettingKeyForAlias("BRP");
			return tokenStore.setValue(brpSetKey, brpStr);
		} else if ((this.loadStage == true) && (!listWithAllValidTq.isEmpty())) {
			int newTq = listWithAllValidTq.get(0);
			return tokenStore.setValue(this.canTqComboBoxKey, Integer.toString(newTq));
		}

		return true;
	}

	/**
	 * Rebuilds filterMask, filterIDs and filterBuffer from the restored rows. Rows saved without a
	 * type get EID if their ID ends in "x" (the "x" is then stripped from the stored ID) and SID
	 * otherwise. Only the first row seen for a filter decides its mask and buffer, and FIFO rows
	 * record no buffer.
	 */
	protected void updatePostReloadFilterMaskBufferIDsMap() {

		int size = model.data.size();
		for (int i = 0; i < size; i++) {
			CANIDRow canRow = model.data.get(i);
			String canIDStr = canRow.getCanID();
			if (canRow.getCanIdType() == null) {
				if (canIDStr.toLowerCase().endsWith("x")) {
					canRow.setCanIdType(IdType.EID);
					canIDStr = canIDStr.substring(0, canIDStr.length() - 1);
					canRow.setCanID(canIDStr);
				} else {
					canRow.setCanIdType(IdType.SID);
				}

			}
			if (canRow.getCanIdType().equals(IdType.EID)) {
				canIDStr = canIDStr.concat("x");
			}
			if (filterMask.containsKey(canRow.getCanFilter())) {
				filterIDs.get(canRow.getCanFilter()).add(canIDStr);

			} else {
				Set<String> setString = new HashSet<>(Arrays.asList(canIDStr));
				filterIDs.put(canRow.getCanFilter(), setString);
				filterMask.put(canRow.getCanFilter(), canRow.getCanMask());

				if (!canRow.getCanReceiveBuffer().equals(ReceiveBuffer.FIFO_MODE_OPTION)) {
					filterBuffer.put(canRow.getCanFilter(), canRow.getCanReceiveBuffer());
				}

			}

		}

	}

	/**
	 * Clears and refills the three parallel TQ/BRP lists from the TQs CANBaudRate accepts for this
	 * clock and baud rate, computing each TQ's BRP with calculateBRP. Returns false when none are
	 * valid; a non-numeric clock text makes new BigDecimal throw.
	 */
	private boolean populateValidTQs() {

		String baudStr = (String) tokenStore.getValue(this.baudRateComboBoxKey);
		BigDecimal baudFreq = canBaudRate.findBaudRate(baudStr);

		String clockValue = keyHelper.cKeyValueFromTs("canClockFreqKey");

		// convert clockFreq String to BigDecimal
		BigDecimal clockFreqNum = new BigDecimal(clockValue);

		CANBaudRate cbr = new CANBaudRate();

		List<Integer> validTqs = cbr.getAllTQs(clockFreqNum, baudFreq);

		listWithAllValidTq.clear();
		strValidTqs.clear();
		listWithAllValidBRPs.clear();
		if (!validTqs.isEmpty()) {
			Map<Integer, List<List<Integer>>> allBaudOptions = new HashMap<>();
			StringBuilder strB = new StringBuilder();

			if (listWithAllValidTq.size() > 0) {
				listWithAllValidTq.clear();
				strValidTqs.clear();
				listWithAllValidBRPs.clear();
			}
			for (Integer TQs : validTqs) {

				List<List<Integer>> allSample = cbr.getSamplePoints(TQs);
				allBaudOptions.put(TQs, allSample);
				listWithAllValidTq.add(TQs);
				strValidTqs.add(TQs.toString());
				strB.append(TQs.toString());
				strB.append(", ");
				Integer brpVal = calculateBRP(TQs);
				listWithAllValidBRPs.add(brpVal);

			}

		} else {
			return false;
		}

		return true;
	}

	/**
	 * Converts each sample point of the current TQ to a percentage with three decimals, rounding
	 * half down (0.875 → "87.500%"), and skips duplicates so the combo lists each value once.
	 */
	private void populateSamplePointList(CANBaudRate br) {

		ITokenKey tqResKey = tokenKeys.getCustomKeyForName("canTqComboBox");
		String modeSelString = (String) tokenStore.getValue(tqResKey);
		Integer tqRes = Integer.parseInt(modeSelString);

		maxPointsList = br.getMaximumSamplePoint(tqRes);
		strSamplePtList.clear();
		for(int i = 0; i < br.getSamplePointListSize(); i++)
		{
			BigDecimal decSp = br.retrieveSamplePoint(i);
			decSp = decSp.multiply(smpHundred);
			decSp = decSp.setScale(3, 5);
			String sp = decSp.toString() + "%";
			if( !strSamplePtList.contains(sp))
			{
				strSamplePtList.add(sp);
			}
		}
	}

	/**
	 * Recomputes the shown sample point from the current segment options using the same n = value
	 * + 1 rule as validateSegments. The Locale.ROOT format keeps a "." decimal point and at most
	 * two decimals, so 62.5 is stored as "62.5%".
	 */
	private void updateValidSamplePointList(){
		if(canSamplePtCalcInProgress) return;
		ITokenKey seg1Key = tokenKeys.getSettingKeyForAlias("SEG1PH");
		ITokenKey seg2Key = tokenKeys.getSettingKeyForAlias("SEG2PH");
		ITokenKey propKey = tokenKeys.getSettingKeyForAlias("PRSEG");

		if (seg1Key != null && seg2Key != null && propKey != null) {
			String prsegStr = (String) tokenStore.getValue(propKey);
			String seg1Str = (String) tokenStore.getValue(seg1Key);
			String seg2Str = (String) tokenStore.getValue(seg2Key);
			Integer propTime = getValueFromOptionKey("PRSEG", prsegStr) + 1;
			Integer phase1Time = getValueFromOptionKey("SEG1PH", seg1Str) + 1;
			Integer phase2Time = getValueFromOptionKey("SEG2PH", seg2Str) + 1;

			List<Integer> timings = new LinkedList<>();
			timings.add(1);
			timings.add(propTime);
			timings.add(phase1Time);
			timings.add(phase2Time);
			CANBaudRate br = new CANBaudRate();

			BigDecimal point = br.samplePoint(timings);
			keyHelper.cKeyValueToTs("canSamplePoint",
					new DecimalFormat("#0.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(point) + "%");
		}
	}

	List<String> getSamplePtList() {
		return strSamplePtList;
	}

	List<String> getValidTqs() {
		return strValidTqs;
	}

	private void clearValidTqBrpList() {
		listWithAllValidTq.clear();
		strValidTqs.clear();
		listWithAllValidBRPs.clear();
	}

	/**
	 * Collects the interrupts that any interrupt type supports, removes those the current mode
	 * supports, and disables the rest in one batch so that interrupts from a previous mode do not
	 * stay enabled.
	 */
	private void uncheckAllNonModeInterrupt() {
		Set<String> allIntrSet = new HashSet<>();
		for (ICANInterrupt interrupt : new InterruptFactory().getAllInterrupts(this, keyHelper)) {
			allIntrSet.addAll(interrupt.getSupportedInterrupts());
		}
		allIntrSet.removeAll(modeInterrupt.getSupportedInterrupts());

		Map<ITokenKey, String> interruptMap = new HashMap<>();
		for (String eachIntr : allIntrSet) {
			Map<String, SettingKey> eachIntrMap = getTokenManager().getInterruptKeyForAlias(eachIntr);
			if (eachIntrMap != null) {
				interruptMap.put(eachIntrMap.get("enable"), "disabled");
			}
		}
		tokenStore.setValues(interruptMap);
	}

	/**
	 * Only acts while the module is loaded: turning an interrupt off is always accepted, while
	 * turning on one the current mode does not support is rejected through rejectValue. Returns
	 * false when not loaded or when the name is null.
	 */
	private boolean handleInterruptEnable(String intrName) {

		if (getStatus().equals(AModuleController.Status.LOADED) && intrName != null) {
			if (false == keyHelper.isInterruptEnabled(intrName)) {
				return true;
			}
			boolean changeAllowed = modeInterrupt.getSupportedInterrupts().contains(intrName);
			if (!changeAllowed) {
				tokenStore.rejectValue();
			}
			return changeAllowed;
		}
		return false;

	}

	/**
	 * Returns empty when the interrupt is disabled or the device has no such interrupt. The IRQ
	 * name, with underscores removed, is set only for vectored interrupts, and the handler names
	 * derive from varName, e.g. "WakeUp" → "SetWakeUpInterruptHandler".
	 */
	public Optional<InterruptKeyData> getInterruptKeyData(String intName, String isrName, String description,
			String varName) {
		InterruptKeyData result = null;
		Interrupt canInt = keyHelper.getInterruptRegister(intName);

		if (keyHelper.isInterruptEnabled(intName) && canInt != null) {
			result = new InterruptKeyData();
			if (isVectoredInterrupt()) {
				result.setIRQname(canInt.getHandler_name().replaceAll("_", ""));
			}
			result.setHighPriority(keyHelper.isInterruptHighPriority(intName));
			result.setIntName(canInt.getName());
			result.setEnableName(canInt.getEnable());
			result.setFlagName(canInt.getFlag());
			result.setDescription(description);
			result.setISRName(isrName);
			result.setVarName(varName);
			result.setIntHandlerName("Set" + varName + "InterruptHandler");
			result.setIntDefHandlerName(varName + "DefaultInterruptHandler");
			result.setHandler(varName + "InterruptHandler");
			result.setHasISR(true);
		}

		return Optional.ofNullable(result);
	}

	/**
	 * Describes a status flag that is handled inside the error ISR: it has no ISR, is not
	 * initialized, and its flag is not cleared manually.
	 */
	public InterruptKeyData createErrorInterruptData(String flagName, String description, String varName) {
		InterruptKeyData data = new InterruptKeyData();
		data.setFlagName(flagName);
		data.setDescription(description);
		data.setVarName(varName);
		data.setIntHandlerName("Set" + varName + "Handler");
		data.setIntDefHandlerName(varName + "DefaultHandler");
		data.setHandler(varName + "Handler");
		data.setHasISR(false);
		data.setShouldInitialize(false);
		data.setShouldManuallyClearFlag(false);
		return data;
	}

	/**
	 * Old names are "ISR_ECAN_" plus the interrupt name; each old name with a same-named (ignoring
	 * case) interrupt in the new list maps, with the prefix added on both sides, to that
	 * interrupt's ISR name.
	 */
	private Map<String, String> createLegacyApiMapping(String prefix, List<InterruptComponent> newList) {
		List<InterruptKeyData> oldList = new ArrayList<>();
		for (String eachIntName : modeInterrupt.getSupportedInterrupts()) {
			Interrupt canInt = keyHelper.getInterruptRegister(eachIntName);
			if (keyHelper.isInterruptEnabled(eachIntName) && canInt != null) {
				InterruptKeyData intKeyData = new InterruptKeyData();
				intKeyData.setIntName(eachIntName);
				intKeyData.setISRName("ISR_ECAN_" + eachIntName);
				oldList.add(intKeyData);
			}
		}
		Map<String, String> oldApiMap = new HashMap<>();
		for (InterruptKeyData oldIntData : oldList) {
			for (InterruptComponent component : newList) {
				for (InterruptKeyData newIntData : component.getInterrupts()) {
					if (oldIntData.getIntName().equalsIgnoreCase(newIntData.getIntName())) {
						oldApiMap.put(prefix + oldIntData.getISRName(), prefix + newIntData.getISRName());
					}
				}
			}
		}
		return oldApiMap;
	}

	private ICANClock createClock() {
		return new ClockFactory().getClock(this.device.getName(), keyHelper);
	}

	private ICANInterrupt createModeInterrupt() {
		String modeSel = keyHelper.getStringValueForKey("SET", "MDSEL");
		return new InterruptFactory().getInterrupt(this, keyHelper, modeSel);
	}

	/**
	 * IDs rejected by HexString.isHexString are read as decimal and rewritten as uppercase hex, so
	 * decimal 291 becomes "0x123". A row that fails validation is not added, yet the method still
	 * returns true.
	 */
	protected boolean addRow() {

		String strID = ((MessageID) msgIDKey).getTrimmedValue();
		if (!HexString.isHexString(strID)) {
			Long strIDVal = Long.parseLong(strID);
			strID = "0x".concat(Long.toHexString(strIDVal).toUpperCase());
		}
		String strMask = maskValKey.getValue();
		String strFilter = filterValKey.getValue();
		String strBuffer = receiveBufferKey.getValue();
		String strIdType = idTypeKey.getValue();

		boolean validationAddRow = validateAddRow(strID, strIdType, strMask, strFilter, strBuffer);
		if (validationAddRow) {

			return updateFilterMaskIDsMap(strID, strMask, strFilter, strBuffer, strIdType, true);
		}
		return true;

	}

	/**
	 * The row is removed from the model before the register maps are updated, so the
	 * recalculations in updateFilterMaskIDsMap no longer see it.
	 */
	protected boolean removeRow(CANIDRow canRow) {
		if (canRow == null) {
			return true;
		}
		String strID = canRow.getCanID();
		String strMask = canRow.getCanMask();
		String strFilter = canRow.getCanFilter();
		String strBuffer = canRow.getCanReceiveBuffer();
		String strIdType = canRow.getCanIdType();
		model.remove(canRow);

		return updateFilterMaskIDsMap(strID, strMask, strFilter, strBuffer, strIdType, false);
	}

	// Removes an ID from its filter and returns the register values to update
	protected Map<ITokenKey, String> updateFilterMaskRemoveID(String canIDStr, String canMaskStr, String canFilterStr,
			Integer canID, String canIdType) {
		Map<ITokenKey, String> map = new HashMap<>();

		// IDs are stored in filterIDs with the "x" suffix for extended types, so the suffix must
		// be added before removal. When the filter becomes empty its registers are reset, and the
		// mask is reset only if no other filter still uses it. Otherwise the filter registers are
		// reprogrammed only when they held the removed ID.
		if (canIdType.equals(IdType.EID)) {
			canIDStr = canIDStr.concat("x");
		}
		filterIDs.get(canFilterStr).remove(canIDStr);

		if (filterIDs.get(canFilterStr).isEmpty()) {
			map = removeFilterEntryFromMap(canIDStr, canMaskStr, canFilterStr, canID); // removing the acceptance
																						// register entries
			if (!filterMask.containsValue(canMaskStr)) {
				Map<ITokenKey, String> maskMap = setDefaultValMaskReg(canMaskStr);
				map.putAll(maskMap);
			}

		} else {
			boolean isFilterEntryRemove = checkFilterEntryRemoved(canFilterStr, canIDStr, canID, canIdType);
			if (isFilterEntryRemove) {
				Map<ITokenKey, String> filterMap = updateFilterMaskRemoveID(canFilterStr, canID, canIdType);
				map.putAll(filterMap);
			}
		}
		return map;

	}

	/**
	 * Reports whether the filter registers currently hold this ID. An extended ID must match all
	 * four SID/EID bytes. A standard ID only matches when the extended bits are zero and (SIDH <<
	 * 3) | ((SIDL >> 5) & 7) equals it; for example SIDH 36 and SIDL 96 give 288 | 3 = 291 =
	 * 0x123.
	 */
	protected boolean checkFilterEntryRemoved(String canFilterStr, String canIDStr, Integer canID, String canIdType) {

		String filterNo = canFilterStr.replace("Filter ", "");

		if (canIdType.equals(IdType.EID)) {
			CanAddress id = new CanAddress(canIDStr);

			int idValSIDL = id.getSIDLow();
			int idValSIDH = id.getSIDHigh();
			int idValEIDL = id.getEIDLow();
			int idValEIDH = id.getEIDHigh();

			int filterSIDHVal = Integer.parseInt((String) tokenStore
					.getValue(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "SIDH")));
			int filterSIDLVal = Integer.parseInt((String) tokenStore
					.getValue(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "SIDL")));
			int filterEIDHVal = Integer.parseInt((String) tokenStore
					.getValue(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "EIDH")));
			int filterEIDLVal = Integer.parseInt((String) tokenStore
					.getValue(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "EIDL")));

			if (idValSIDL == filterSIDLVal && idValSIDH == filterSIDHVal && idValEIDL == filterEIDLVal
					&& idValEIDH == filterEIDHVal) {
				return true;
			}

		} else {

			int filterMSBBitEIDVal = Integer.parseInt(
					(String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias(("RXF" + filterNo + "SIDL"), "EID")));
			int filterEIDHVal = Integer
					.parseInt((String) tokenStore.getValue(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "EIDH")));
			int filterEIDLVal = Integer
					.parseInt((String) tokenStore.getValue(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "EIDL")));

			if (filterMSBBitEIDVal == 0 && filterEIDHVal == 0 && filterEIDLVal == 0) {
				String filterSIDHVal = (String) tokenStore
						.getValue(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "SIDH"));
				String filterSIDLVal = (String) tokenStore
						.getValue(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "SIDL"));
				int filterSIDVal = (Integer.parseInt(filterSIDHVal) << 3)
						| ((Integer.parseInt(filterSIDLVal) >> 5) & 0x7);
				if (canID == filterSIDVal) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Picks a replacement value for the filter registers: the first extended-ID row still on this
	 * filter, or otherwise any remaining ID from filterIDs, whose HashSet order is unspecified,
	 * written as a standard ID with the extended parts zeroed.
	 */
	protected Map<ITokenKey, String> updateFilterMaskRemoveID(String canFilterStr, Integer canID, String canIdType) {
		Map<ITokenKey, String> map = new HashMap<>();
		String filterNo = canFilterStr.replace("Filter ", "");

		if (canIdType.equals(IdType.EID)) {
			int size = model.data.size();
			for (int i = 0; i < size; i++) {
				CANIDRow canRow = model.data.get(i);
				String filterID = canRow.getCanID().concat("x");
				if (canRow.getCanFilter().equals(canFilterStr) && canRow.getCanIdType().equals(IdType.EID)) {
					CanAddress filId = new CanAddress(filterID);

					map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "SIDH"),
							Integer.toString(filId.getSIDHigh()));
					map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "SIDL"),
							Integer.toString(filId.getSIDLow()));
					map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "EIDH"),
							Integer.toString(filId.getEIDHigh()));
					map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "EIDL"),
							Integer.toString(filId.getEIDLow()));
					break;
				}
			}
		}
		if (map.isEmpty()) {
			String newFilterSID = filterIDs.get(canFilterStr).iterator().next();
			CanAddress filId = new CanAddress(newFilterSID);

			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "SIDH"), Integer.toString(filId.getSIDHigh()));
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "SIDL"), Integer.toString(filId.getSIDLow()));
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + filterNo + "SIDL"), "EID"), "0");
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "EIDH"), "0");
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "EIDL"), "0");
		}
		return map;
	}

	/**
	 * Drops the filter from both maps and zeroes its registers; outside mode 2 it also forgets the
	 * filter's buffer and resets its FnBP pointer to the default option.
	 */
	protected Map<ITokenKey, String> removeFilterEntryFromMap(String canIDStr, String canMaskStr, String canFilterStr, Integer canID) {
		filterMask.remove(canFilterStr);
		filterIDs.remove(canFilterStr);
		String filterNo = canFilterStr.replace("Filter ", "");

		Map<ITokenKey, String> map = setDefaultValFilterReg(filterNo);
		if (!((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDSEL"))).toLowerCase()
				.contains("mode 2")) {
			filterBuffer.remove(canFilterStr);
			map.put(tokenKeys.getSettingKeyForAlias("F" + filterNo + "BP"), tokenKeys
					.getSettingKeyForAlias("F" + filterNo + "BP").getSetting().getDefaultOption().replace("0x", ""));
		}
		return map;
	}

	/**
	 * Resets one filter's ID registers to 0 and its FIL and enable settings to their device
	 * defaults, with any "0x" removed from the default text.
	 */
	protected Map<ITokenKey, String> setDefaultValFilterReg(String filterNo) {
		Map<ITokenKey, String> map = new HashMap<>();
		map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "SIDH"), "0");
		map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "SIDL"), "0");
		map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "EIDH"), "0");
		map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "EIDL"), "0");
		map.put(tokenKeys.getSettingKeyForAlias("FIL" + filterNo),
				tokenKeys.getSettingKeyForAlias("FIL" + filterNo).getSetting().getDefaultOption().replace("0x", ""));
		map.put(tokenKeys.getSettingKeyForAlias("RXF" + filterNo + "EN"), tokenKeys
				.getSettingKeyForAlias("RXF" + filterNo + "EN").getSetting().getDefaultOption().replace("0x", ""));
		return map;
	}

	/**
	 * Applies one table add or remove to the registers. The ID is parsed from hex, and on an add
	 * the row joins the model first because the mask calculations read the model. The buffer
	 * pointer is set only the first time a filter is used and never in mode 2. The mask is
	 * recomputed unless the filter step already wrote the mask's SID registers. All changes are
	 * applied in a single setValues and the undo history is then cleared.
	 */
	protected boolean updateFilterMaskIDsMap(String canIDStr, String canMaskStr, String canFilterStr, String canBufferStr,
			String canIdType, Boolean tableAdd) {
		// register map involved in message acceptance table (all filters, and masks)
		// masks updated based on entried in tables
		Map<ITokenKey, String> map = new HashMap<>();
		int canID = Integer.parseUnsignedInt(canIDStr.replace("0x", ""), 16);
		if (tableAdd) {
			CANIDRow canRow = new CANIDRow(canIDStr, canIdType, canFilterStr, canMaskStr, canBufferStr);
			model.add(canRow);
			map = updateFilterMaskAddID(canIDStr, canMaskStr, canFilterStr, canBufferStr, canID, canIdType);

			if (!filterBuffer.containsKey(canFilterStr) && !((String) tokenStore
					.getValue(tokenKeys.getSettingKeyForAlias("MDSEL"))).toLowerCase().contains("mode 2")) {
				filterBuffer.put(canFilterStr, canBufferStr);
				String filterNo = canFilterStr.replace("Filter ", "");
				String bufferNo = canBufferStr;
				map.put(tokenKeys.getSettingKeyForAlias("F" + filterNo + "BP"), bufferNo);
			}
		} else {
			map = updateFilterMaskRemoveID(canIDStr, canMaskStr, canFilterStr, canID, canIdType);
		}
		String maskNo = canMaskStr.replace("Acceptance Mask ", "");
		boolean updateEID = false;

		if (canIdType.equals(IdType.EID)) {
			updateEID = true;
		}

		if (canMaskStr.contains("Acceptance Mask")) {

			if (!map.containsKey(tokenKeys.getRegisterKeyForAlias("RXM" + maskNo + "SIDH"))
					&& !map.containsKey(tokenKeys.getRegisterKeyForAlias("RXM" + maskNo + "SIDL"))) {
				Map<ITokenKey, String> maskMap = updateFilterMaskVal(canMaskStr, canFilterStr, updateEID);
				map.putAll(maskMap);
			}
		} 
		else if (canMaskStr.contains("Filter 15")) {
			if (!map.containsKey(tokenKeys.getRegisterKeyForAlias("RXF" + "15" + "SIDH"))
					&& !map.containsKey(tokenKeys.getRegisterKeyForAlias("RXF" + "15" + "SIDL"))) {
				Map<ITokenKey, String> maskMap = updateFilterMaskVal(canMaskStr, canFilterStr, updateEID);
				map.putAll(maskMap);
			}
		} else if (canMaskStr.contains(MaskVal.NO_MASK)) {
			Map<ITokenKey, String> maskMap = updateFilterMaskVal(canMaskStr, canFilterStr, updateEID);
			map.putAll(maskMap);
		}

		// After a removal with an extended ID, the mask's extended bits are set to all ones when
		// no extended row remains on that mask.
		if (!tableAdd) {
			if (updateEID) {
				Map<ITokenKey, String> maskEIDMap = updateEIDMaskVal(canMaskStr, maskNo);
				if(!maskEIDMap.isEmpty()){
					map.putAll(maskEIDMap);
				}

			}

		}

		// Masks and Filter 15 that no row uses anymore are reset on every add and remove, so they
		// do not keep stale values.
		Map<ITokenKey, String> unusedMaskMap = updateUnusedMaskVal();
		map.putAll(unusedMaskMap);

		boolean setValues = tokenStore.setValues(map);
		tokenStore.clearUndo();
		return setValues;
	}

	/**
	 * Reuses the filter when it is already in filterMask; otherwise it creates the filter entry
	 * and programs it from this ID.
	 */
	protected Map<ITokenKey, String> updateFilterMaskAddID(String canIDStr, String canMaskStr, String canFilterStr, String canBufferStr, Integer canID, String canIdType) {
		Map<ITokenKey, String> map = new HashMap<>();
		if (filterMask.containsKey(canFilterStr)) {
			map = updateExistingFilter(canIDStr, canMaskStr, canFilterStr, canID, canIdType);
		} else {
			map = addNewFilterEntry(canIDStr, canMaskStr, canFilterStr, canID, canIdType);
		}
		return map;
	}

	/**
	 * Adding a standard ID to an existing filter leaves the filter registers unchanged, because
	 * the mask is recomputed to cover the differing bits; an extended ID overwrites the filter
	 * registers with the new ID.
	 */
	protected Map<ITokenKey, String> updateExistingFilter(String canIDStr, String canMaskStr, String canFilterStr, Integer canID, String canIdType) {

		if (canIdType.equals(IdType.EID)) {
			canIDStr = canIDStr.concat("x");
		}
		filterIDs.get(canFilterStr).add(canIDStr);

		Map<ITokenKey, String> map = new HashMap<>();
		String filterNo = canFilterStr.replace("Filter ", "");

		if (canIdType.equals(IdType.EID)) {
			map = calcAcceptanceFilEIDSIDVal(canIDStr, filterNo);
		}
		return map;
	}

	/**
	 * A new filter is enabled and linked to its mask through FIL; choosing "No mask" stores that
	 * FIL option but disables the filter instead.
	 */
	protected Map<ITokenKey, String> addNewFilterEntry(String canIDStr, String canMaskStr, String canFilterStr, Integer canID, String canIdType) {

		if (canIdType.equals(IdType.EID)) {
			canIDStr = canIDStr.concat("x");
		}
		Set<String> setIds = new HashSet<>(Arrays.asList(canIDStr));
		filterIDs.put(canFilterStr, setIds);
		filterMask.put(canFilterStr, canMaskStr);
		String filterNo = canFilterStr.replace("Filter ", "");
		String maskNo = canMaskStr.replace("Acceptance Mask ", "");
		Map<ITokenKey, String> map = new HashMap<>();
		if (canIdType.equals(IdType.EID)) {
			map = calcAcceptanceFilEIDSIDVal(canIDStr, filterNo);
		} else {
			CanAddress canIdAddr = new CanAddress(canIDStr);

			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "SIDH"),
					Integer.toString(canIdAddr.getSIDHigh()));
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "SIDL"),
					Integer.toString(canIdAddr.getSIDLow()));
		}
		map.put(tokenKeys.getSettingKeyForAlias("RXF" + filterNo + "EN"), "enabled");

		if (canMaskStr.contains("Acceptance Mask")) {
			map.put(tokenKeys.getSettingKeyForAlias("FIL" + filterNo), "Acceptance Mask " + maskNo);
		} else if (canMaskStr.contains("Filter")) {
			map.put(tokenKeys.getSettingKeyForAlias("FIL" + filterNo), MaskVal.FILTER_15);
		} else if (canMaskStr.contains(MaskVal.NO_MASK)) {
			map.put(tokenKeys.getSettingKeyForAlias("FIL" + filterNo), MaskVal.NO_MASK);
			map.put(tokenKeys.getSettingKeyForAlias("RXF" + filterNo + "EN"), "disabled");

		}
		return map;
	}

	// Filter register values (SID and EID parts) for an extended ID
	protected Map<ITokenKey, String> calcAcceptanceFilEIDSIDVal(String idValStr, String filterNo) {
		Map<ITokenKey, String> map = new HashMap<>();
		CanAddress canID = new CanAddress(idValStr);

		map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "EIDH"), Integer.toString(canID.getEIDHigh()));
		map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "EIDL"), Integer.toString(canID.getEIDLow()));
		map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "SIDH"), Integer.toString(canID.getSIDHigh()));
		map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "SIDL"), Integer.toString(canID.getSIDLow()));
		return map;
	}

	/**
	 * Combines the SID masks of every filter sharing this mask by bitwise AND, so a bit stays set
	 * only where all of them agree. For example per-filter masks 0x7FF and 0x7FC give 0x7FC. The
	 * extended mask is written last, so for extended IDs it overrides the all-ones extended
	 * defaults written for standard rows.
	 */
	protected Map<ITokenKey, String> updateFilterMaskVal(String canMaskStr, String canFilterStr, Boolean updateEID) {

		Set<String> setFilterKeys = filterMask.keySet();
		Set<Integer> intermediateSIDMaskValues = new HashSet<>();
		Set<Integer> intermediateEIDMaskValues = new HashSet<>();

		for (String filter : setFilterKeys) {
			if (filterMask.get(filter).equals(canMaskStr)) {
				intermediateSIDMaskValues.add(calcSIDMaskVal(filter));
				if (updateEID) {
					intermediateEIDMaskValues.add(calcEIDMaskVal(filter));
				}

			}
		}

		Map<ITokenKey, String> map = new HashMap<>();
		String maskNo = canMaskStr.replace("Acceptance Mask ", "");

		Integer finalSIDMaskVal = CAN_11BIT_VAL;
		for (Integer maskVal : intermediateSIDMaskValues) {
			finalSIDMaskVal = finalSIDMaskVal & maskVal;
		}

		// The combined mask goes through CanAddress as hex text; bits 7, 6 and 5 of its SID low
		// byte become SID2, SID1 and SID0, so 0xE0 sets all three to 1.
		String sidMaskVal = Integer.toHexString(finalSIDMaskVal);
		CanAddress hexFinalSIDMaskVal = new CanAddress(sidMaskVal);
		if (canMaskStr.contains("Acceptance Mask")) {
			map.put(tokenKeys.getRegisterKeyForAlias("RXM" + maskNo + "SIDH"),
					Integer.toString(hexFinalSIDMaskVal.getSIDHigh()));
			map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNo + "SIDL"), "SID2"),
					Integer.toString((hexFinalSIDMaskVal.getSIDLow() & 0x80) >> 7));
			map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNo + "SIDL"), "SID1"),
					Integer.toString((hexFinalSIDMaskVal.getSIDLow() & 0x40) >> 6));
			map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNo + "SIDL"), "SID0"),
					Integer.toString((hexFinalSIDMaskVal.getSIDLow() & 0x20) >> 5));
			// Any standard-ID row anywhere in the table sets this mask's extended bytes to 255 and
			// its EID field to 3.
			int size = model.data.size();
			for (int i = 0; i < size; i++) {
				CANIDRow canRow = model.data.get(i);
				if (!canRow.getCanIdType().contains(IdType.EID)) {
					map.put(tokenKeys.getRegisterKeyForAlias("RXM" + maskNo + "EIDH"), "255");
					map.put(tokenKeys.getRegisterKeyForAlias("RXM" + maskNo + "EIDL"), "255");
					map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNo + "SIDL"), "EID"), "3");
				}
			}
		}
		else if (canMaskStr.contains("Filter 15")) {
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + "15" + "SIDH"),
					Integer.toString(hexFinalSIDMaskVal.getSIDHigh()));
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + "15" + "SIDL"), "SID2"),
					Integer.toString((hexFinalSIDMaskVal.getSIDLow() & 0x80) >> 7));
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + "15" + "SIDL"), "SID1"),
					Integer.toString((hexFinalSIDMaskVal.getSIDLow() & 0x40) >> 6));
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + "15" + "SIDL"), "SID0"),
					Integer.toString((hexFinalSIDMaskVal.getSIDLow() & 0x20) >> 5));

			int size = model.data.size();
			for (int i = 0; i < size; i++) {
				CANIDRow canRow = model.data.get(i);
				if (!canRow.getCanIdType().contains(IdType.EID)) {
					map.put(tokenKeys.getRegisterKeyForAlias("RXF" + "15" + "EIDH"), "255");
					map.put(tokenKeys.getRegisterKeyForAlias("RXF" + "15" + "EIDL"), "255");
					map.put(tokenKeys.getSettingKeyForAlias(("RXF" + "15" + "SIDL"), "EID"), "3");
				}
			}
		} else if (canMaskStr.contains(MaskVal.NO_MASK)) {

		}

		if (updateEID) {
			Map<ITokenKey, String> eidMap = updateEIDMaskVal(intermediateEIDMaskValues, canMaskStr);
			map.putAll(eidMap);
		}
		return map;
	}

	/**
	 * Finds the masks no row uses and sets them to all ones. An empty table resets every mask to
	 * zero instead. Filter 15 is reset as a mask only outside mode 0 and only when no row uses it
	 * as a filter. Each row counts toward the first matching mask case, and also toward Filter 15
	 * as a filter.
	 */
	protected Map<ITokenKey, String> updateUnusedMaskVal() {
		Map<ITokenKey, String> map = new HashMap<>();
		int size = model.data.size();
		boolean maskOneIsUsed = false;
		boolean maskZeroIsUsed = false;
		boolean filterFifteenIsUsedAsMask = false;
		boolean filterFifteenIsUsedAsFilter = false;

		if (size != 0) {
			for (int i = 0; i < size; i++) {
				CANIDRow canRow = model.data.get(i);
				if (canRow.getCanMask().contains("Acceptance Mask 0")) {
					maskZeroIsUsed = true;
				} else if (canRow.getCanMask().contains("Acceptance Mask 1")) {
					maskOneIsUsed = true;
				} else if (canRow.getCanMask().contains("Filter 15")) {
					filterFifteenIsUsedAsMask = true;
				}
				if (canRow.getCanFilter().contains("Filter 15")) {
					filterFifteenIsUsedAsFilter=true;
				}
			}

			// Without Filter 15 as a mask, each unused Acceptance Mask is set to all ones, and
			// outside mode 0 Filter 15 is too unless a row uses it as a filter.
			if (!filterFifteenIsUsedAsMask) {
				int noOfUnusedMask = 0;
				String unusedMaskStr = "";
				if ((maskZeroIsUsed == false) && (maskOneIsUsed == true)) {
					unusedMaskStr = "Acceptance Mask 0";
					noOfUnusedMask = 1;
				} else if ((maskOneIsUsed == false) && (maskZeroIsUsed == true)) {
					unusedMaskStr = "Acceptance Mask 1";
					noOfUnusedMask = 1;
				} else if ((maskOneIsUsed == false) && (maskZeroIsUsed == false)) {
					noOfUnusedMask = 2;
				}

				if (noOfUnusedMask == 1) {
					map.putAll(setUnusedMaskReg(unusedMaskStr));
				} else if (noOfUnusedMask == 2) {
					Integer unusedMask = 0;
					while (unusedMask < 2) {
						Integer unusedmaskNo = unusedMask;
						unusedMaskStr = "Acceptance Mask " + unusedmaskNo.toString();
						map.putAll(setUnusedMaskReg(unusedMaskStr));
						unusedMask++;
					}
				}

				if ((!((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDSEL"))).toLowerCase()
						.contains("mode 0")) && !filterFifteenIsUsedAsFilter) {
					map.putAll(setUnusedMaskReg("Filter 15"));
				}
			} else if (filterFifteenIsUsedAsMask) {
				if (maskZeroIsUsed && maskOneIsUsed) {
					// both masks are in use, nothing to reset
				} else if (maskZeroIsUsed || maskOneIsUsed) {
					String unusedMaskStr = "";
					if (!maskZeroIsUsed) {
						unusedMaskStr = "Acceptance Mask 0";
					} else if (!maskOneIsUsed) {
						unusedMaskStr = "Acceptance Mask 1";
					}
					map.putAll(setUnusedMaskReg(unusedMaskStr));
				} else { // no masks are used
					for (int maskNo = 0; maskNo < 2; maskNo++) {
						Integer unusedmaskNoInt = maskNo;
						String unusedmaskNoStr = "Acceptance Mask " + unusedmaskNoInt.toString();
						map.putAll(setUnusedMaskReg(unusedmaskNoStr));
					}
				}
			}
		} else {
			map.putAll(setDefaultValMaskReg());
		}

		return map;
	}

	/**
	 * Sets every SID and EID bit of the named mask, or of Filter 15, to one: 255 for the byte
	 * registers, 1 for each SID bit and 3 for the 2-bit EID field. Filter 15 is also limited to
	 * standard IDs through EXIDEN.
	 */
	protected Map<ITokenKey, String> setUnusedMaskReg(String unusedMaskStr) {
		String maskNoStr;
		Map<ITokenKey, String> map = new HashMap<>();
		if (unusedMaskStr.contains("Acceptance Mask")) {
			maskNoStr = unusedMaskStr.replace("Acceptance Mask ", "");
			map.put(tokenKeys.getRegisterKeyForAlias("RXM" + maskNoStr + "SIDH"), "255");
			map.put(tokenKeys.getRegisterKeyForAlias("RXM" + maskNoStr + "SIDH"), "255");
			map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNoStr + "SIDL"), "SID2"), "1");
			map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNoStr + "SIDL"), "SID1"), "1");
			map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNoStr + "SIDL"), "SID0"), "1");
			map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNoStr + "SIDL"), "EID"), "3");
			map.put(tokenKeys.getRegisterKeyForAlias("RXM" + maskNoStr + "EIDH"), "255");
			map.put(tokenKeys.getRegisterKeyForAlias("RXM" + maskNoStr + "EIDL"), "255");
		}
		else if(unusedMaskStr.contains("Filter 15")){
			maskNoStr = "15";
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + maskNoStr + "SIDH"), "255");
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + maskNoStr + "SIDL"), "SID2"), "1");
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + maskNoStr + "SIDL"), "SID1"), "1");
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + maskNoStr + "SIDL"), "SID0"), "1");
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + maskNoStr + "SIDL"), "EID"), "3");
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + maskNoStr + "SIDL"), "EXIDEN"),"Filter will only accept standard ID messages");
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + "15" + "EIDH"), "255");
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + "15" + "EIDL"), "255");
		}
		
		return map;
	}

	/**
	 * ANDs the 18-bit extended masks, starting from all ones, then splits the result into bits
	 * 17–16 for the EID field, bits 15–8 for EIDH and bits 7–0 for EIDL; for example 0x3FFF0 gives
	 * 3, 255 and 240. "No mask" writes nothing.
	 */
	protected Map<ITokenKey, String> updateEIDMaskVal(Set<Integer> intermediateEIDMaskValues, String maskStr)
	{
		Map<ITokenKey, String> map = new HashMap<>();
		String maskNo = maskStr.replace("Acceptance Mask ", "");
		Integer finalEIDMaskVal = CAN_18BIT_VAL;

		for (Integer maskVal : intermediateEIDMaskValues) {
			finalEIDMaskVal = finalEIDMaskVal & maskVal;
		}

		Integer finalEIdMsbMaskBits = finalEIDMaskVal >> 16;
		Integer finalEIDHMaskVal = ((finalEIDMaskVal >> 8) & CAN_8BIT_VAL);
		Integer finalEIDLMaskVal = finalEIDMaskVal & CAN_8BIT_VAL;

		if(maskStr.contains("Acceptance Mask")){
			map.put(tokenKeys.getRegisterKeyForAlias("RXM" + maskNo + "EIDH"), Integer.toString(finalEIDHMaskVal));
			map.put(tokenKeys.getRegisterKeyForAlias("RXM" + maskNo + "EIDL"), Integer.toString(finalEIDLMaskVal));
			map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNo + "SIDL"), "EID"), Integer.toString(finalEIdMsbMaskBits));
		}
		else if(maskStr.contains("Filter 15")){
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + "15" + "EIDH"), Integer.toString(finalEIDHMaskVal));
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + "15" + "EIDL"), Integer.toString(finalEIDLMaskVal));
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + "15" + "SIDL"), "EID"), Integer.toString(finalEIdMsbMaskBits));
		}
		else if(maskStr.contains(MaskVal.NO_MASK))
		{

		}
		return map;
	}

	/**
	 * After an extended ID is removed, sets the mask's extended bits to all ones when no extended
	 * row remains on that mask, so only the SID bits still take part in matching.
	 */
	protected Map<ITokenKey, String> updateEIDMaskVal(String canMaskStr, String maskNo) {

		Map<ITokenKey, String> map = new HashMap<>();
		boolean isEIDPresent = false;
		int size = model.data.size();
		for (int i = 0; i < size; i++) {
			CANIDRow canRow = model.data.get(i);
			if (canRow.getCanMask().equals(canMaskStr)) {
				if (canRow.getCanIdType().equals(IdType.EID)) {
					isEIDPresent = true;
					break;
				}
			}
		}
		if (!isEIDPresent) {
			if (canMaskStr.contains("Acceptance Mask")) {
				map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNo + "SIDL"), "EID"), "3");
				map.put(tokenKeys.getRegisterKeyForAlias("RXM" + maskNo + "EIDH"), "255");
				map.put(tokenKeys.getRegisterKeyForAlias("RXM" + maskNo + "EIDL"), "255");
			} else if(canMaskStr.contains("Filter 15")) {
				map.put(tokenKeys.getSettingKeyForAlias(("RXF" + "15" + "SIDL"), "EID"), "3");
				map.put(tokenKeys.getRegisterKeyForAlias("RXF" + "15" + "EIDH"), "255");
				map.put(tokenKeys.getRegisterKeyForAlias("RXF" + "15" + "EIDL"), "255");
			}
		}

		return map;

	}

	/**
	 * Clears each bit in which the IDs on the filter differ: for example 0x120 and 0x123 give AND
	 * 0x120 and OR 0x123, which differ by 0x003, so the mask is 0x7FF ^ 0x003 = 0x7FC. Extended
	 * IDs contribute their top 11 bits (id >> 18). A filter with one ID or no rows yields 0x7FF.
	 */
	protected Integer calcSIDMaskVal(String canFilterStr) {
		boolean setFirstSidId = false;

		Integer tempAnd = CAN_11BIT_VAL;
		Integer tempOr = 0;
		Integer tempFinal = 0;

		int size = model.data.size();
		for (int i = 0; i < size; i++) {
			CANIDRow canRow = model.data.get(i);
			if (canRow.getCanFilter().equals(canFilterStr)) {
				String strCanID = canRow.getCanID();
				int id = Integer.parseUnsignedInt(strCanID.replace("0x", ""), 16);
				if (canRow.getCanIdType().equals(IdType.EID)) {
					id = id >> 18;

				}
				if (!setFirstSidId) {
					tempOr = id;
					setFirstSidId = true;
				}
				tempAnd = tempAnd & id;
				tempOr = tempOr | id;
				tempFinal = tempAnd ^ tempOr;
			}
		}

		tempFinal = CAN_11BIT_VAL ^ tempFinal;
		return tempFinal;
	}

	/**
	 * Same bit-difference rule over the low 18 bits of the extended rows only; standard rows are
	 * ignored, so a filter without extended rows yields 0x3FFFF.
	 */
	protected Integer calcEIDMaskVal(String canFilterStr) {
		boolean setFirstEidId = false;
		Integer tempAnd = CAN_18BIT_VAL;
		Integer tempOr = 0;
		Integer tempFinal = 0;
		int size = model.data.size();
		for (int i = 0; i < size; i++) {
			CANIDRow canRow = model.data.get(i);
			String strCanID = canRow.getCanID();
			if (canRow.getCanFilter().equals(canFilterStr)) {
				if (canRow.getCanIdType().equals(IdType.EID)) {
					int id = Integer.parseUnsignedInt(strCanID.replace("0x", ""), 16);
					id = id & CAN_18BIT_VAL;
					if (!setFirstEidId) {
						tempOr = id;
						setFirstEidId = true;
					}
					tempAnd = tempAnd & id;
					tempOr = tempOr | id;
					tempFinal = tempAnd ^ tempOr;
				}
			}
		}
		tempFinal = CAN_18BIT_VAL ^ tempFinal;
		return tempFinal;
	}

	/**
	 * Runs the checks in order and stops at the first failure, showing a popup except for a
	 * malformed ID or one out of range. parseUnsignedInt turns values above 0x7FFFFFFF negative,
	 * so the < 0 test also catches them, e.g. "0xFFFFFFFF" → −1. IDs above 0x7FF need the trailing
	 * "x", and an ID that already exists with the same type is refused.
	 */
	protected boolean validateAddRow(String strID, String strIdType, String strMask, String strFilter, String strBuffer) {
		if (strID.equals("") || strID.equals("0x") || !strID.startsWith("0x")) {
			return false;
		}
		Integer strIdVal = Integer.parseUnsignedInt(strID.replace("0x", ""), 16);
		if (strIdVal > CAN_29BIT_VAL || strIdVal < 0) {
			return false;
		} else if (strIdVal > CAN_11BIT_VAL && !((MessageID) msgIDKey).isExtendedString()) {
			IPopUpService warningPopUp = ServiceFactory.getPopUpService();
			String message = "Missing trailing x for the Extended ID\nStandard ID Range: 0x0 to 0x7FF\nExtended ID Range: 0x0x to 0x1FFFFFFFx";
			warningPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message,
					new IPopUpService.buttonType[] { IPopUpService.buttonType.OK });
			warningPopUp.setTitle("Extended ID for the Message");
			warningPopUp.showAndWait();
			return false;
		}
		int dataRows = model.data.size();
		for (int i = 0; i < dataRows; i++) {
			if (strID.matches(model.data.get(i).getCanID()) && strIdType.matches(model.data.get(i).getCanIdType())) {
				IPopUpService warningPopUp = ServiceFactory.getPopUpService();
				String message = "The entered Message " + strIdType + ": " + strID
						+ " is not unique. There is already an entry in Message Acceptance Filter and Buffer table for Message "
						+ strIdType + ": " + strID + ".";
				warningPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message,
						new IPopUpService.buttonType[] { IPopUpService.buttonType.OK });
				warningPopUp.setTitle("Message Acceptance Filter and Buffer table");
				warningPopUp.showAndWait();
				return false;
			}
		}
		if (filterValKey.getValue().equals(maskValKey.getValue())) {
			IPopUpService warningPopUp = ServiceFactory.getPopUpService();
			String message = filterValKey.getValue()
					+ " cannot be used as filter and mask at the same time. Select different filter or mask for this ID.";
			warningPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message,
					new IPopUpService.buttonType[] { IPopUpService.buttonType.OK });
			warningPopUp.setTitle("Message Acceptance Filter and Buffer table");
			warningPopUp.showAndWait();
			return false;
		}
		// Mode 0 wiring: Filters 0 and 1 must use Acceptance Mask 0 with RXB0, and every other
		// filter Acceptance Mask 1 with RXB1.
		if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDSEL"))).toLowerCase()
				.contains("mode 0")) {
			Boolean wrongAssignment = false;
			String message = "";
			IPopUpService warningPopUp = ServiceFactory.getPopUpService();
			if (strFilter.equals("Filter 0")) {
				if (strMask.equals("Acceptance Mask 0") && strBuffer.equals("RXB0")) {
					wrongAssignment = false;
				} else {
					message = "In MODE 0, Accceptance Filter 0 can only be associated with Acceptance Mask 0 and Receive Buffer RXB0.";
					wrongAssignment = true;
				}
			} else if (strFilter.equals("Filter 1")) {
				if (strMask.equals("Acceptance Mask 0") && strBuffer.equals("RXB0")) {
					wrongAssignment = false;
				} else {
					message = "In MODE 0, Accceptance Filter 1 can only be associated with Acceptance Mask 0 and Receive Buffer RXB0.";
					wrongAssignment = true;
				}
			} else if (!(strFilter.equals("Filter 0") || strFilter.equals("Filter 1"))) {
				if (strMask.equals("Acceptance Mask 1") && strBuffer.equals("RXB1")) {
					wrongAssignment = false;
				} else {
					message = "In MODE 0, " + strFilter + " can only be associated with Acceptance Mask 1 and Receive Buffer RXB1.";
					wrongAssignment = true;
				}
			}

			if (wrongAssignment) {
				warningPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message,
						new IPopUpService.buttonType[] { IPopUpService.buttonType.OK });
				warningPopUp.setTitle("Message Acceptance Filter and Buffer table");
				warningPopUp.showAndWait();
				return false;
			}
		}
		// In mode 0 a filter that already holds IDs of one type cannot take IDs of the other type.
		if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDSEL"))).toLowerCase()
				.contains("mode 0")) {
			int canRows = model.data.size();
			for (int i = 0; i < canRows; i++) {
				if (strFilter.matches(model.data.get(i).getCanFilter()) && !strIdType.matches(model.data.get(i).getCanIdType())) {
					IPopUpService warningPopUp = ServiceFactory.getPopUpService();
					String message = strFilter + " is already configured to receive " + model.data.get(i).getCanIdType() + "'s only. To associate " + strFilter + " to " + strIdType + "'s, remove all ID's previously associated to " + strFilter + ".";
					warningPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message,
							new IPopUpService.buttonType[] { IPopUpService.buttonType.OK });
					warningPopUp.setTitle("Message Acceptance Filter and Buffer table");
					warningPopUp.showAndWait();
					return false;
				}
			}
		}
		// A filter stays bound to the first mask it was given until all of its rows are removed.
		Iterator<CANIDRow> iterator = model.getData().listIterator();
		while (iterator.hasNext()) {
			CANIDRow row = iterator.next();
			if (row.getCanFilter().equals(strFilter)) {
				if (!row.getCanMask().equals(strMask)) {
					IPopUpService warningPopUp = ServiceFactory.getPopUpService();
					String message = "Acceptance " + strFilter + " is already mapped to " + row.getCanMask() + " . "
							+ "Please remove all message ID's linked to " + strFilter + " from "
							+ "Message Acceptance Filter and Buffer table to remap Acceptance " + strFilter + " to "
							+ strMask + ".";
					warningPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message,
							new IPopUpService.buttonType[] { IPopUpService.buttonType.OK });
					warningPopUp.setTitle("Message Acceptance Filter and Buffer table");
					warningPopUp.showAndWait();
					return false;
				}
			}
		}

		// A name already used as a filter cannot be chosen as a mask, and the reverse; in practice
		// this concerns Filter 15.
		Iterator<CANIDRow> fil15Iterator = model.getData().listIterator();
		while (fil15Iterator.hasNext()) {
			CANIDRow row = fil15Iterator.next();
			if (row.getCanFilter().equals(strMask)) {
				IPopUpService warningPopUp = ServiceFactory.getPopUpService();
				String message = "Acceptance " + strMask + " is already used as Acceptance Filter. "
						+ "Select other mask from the options.";
				warningPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message,
						new IPopUpService.buttonType[] { IPopUpService.buttonType.OK });
				warningPopUp.setTitle("Message Acceptance Filter and Buffer table");
				warningPopUp.showAndWait();
				return false;
			} else if (row.getCanMask().equals(strFilter)) {
				IPopUpService warningPopUp = ServiceFactory.getPopUpService();
				String message = "Acceptance " + strFilter + " is already used as Acceptance Mask. "
						+ "Select other filter from the options.";
				warningPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message,
						new IPopUpService.buttonType[] { IPopUpService.buttonType.OK });
				warningPopUp.setTitle("Message Acceptance Filter and Buffer table");
				warningPopUp.showAndWait();
				return false;
			}
		}
		// A buffer currently listed as a transmit buffer cannot be used as this row's receive
		// buffer.
		if (selectedTxbuf.contains(receiveBufferKey.getValue())) {
			String txBufNo = txBufSelectKey.getValue().replaceFirst("B","");
			tokenStore.setValue(tokenKeys.getSettingKeyForAlias("B" + txBufNo + "TXEN"),"Buffer " + txBufNo + " is configured in Transmit mode");
			String message = receiveBufferKey.getValue() + " is currently configured as transmit buffer. " 
							 + "Reselect B" + txBufNo + " as receive buffer to remove it from the transmit buffers list.";
			IPopUpService warningPopUp = ServiceFactory.getPopUpService();
			warningPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message,
					new IPopUpService.buttonType[] { IPopUpService.buttonType.OK });
			warningPopUp.setTitle("Message Acceptance Filter and Buffer table");
			warningPopUp.showAndWait();
			return false;
		}
		// In mode 1, moving a filter to a different buffer asks for confirmation. Yes rewrites
		// every row of that filter to the new buffer and drops its filterBuffer entry, so
		// updateFilterMaskIDsMap then records the new buffer and FnBP.
		if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDSEL"))).toLowerCase().contains("mode 1")) {
			if (filterBuffer.containsKey(strFilter) && !filterBuffer.get(strFilter).equals(strBuffer)) {
				IPopUpService warningPopUp = ServiceFactory.getPopUpService();
				String message = "Are you sure you want to remap all entries for Acceptance " + strFilter + " to " + strBuffer + "?";
				warningPopUp.createAlert(IPopUpService.AlertType.CONFIRMATION, message,
						new IPopUpService.buttonType[] { IPopUpService.buttonType.YES, IPopUpService.buttonType.NO });
				warningPopUp.setTitle("Message Acceptance Filter and Buffer table");
				warningPopUp.showAndWait();
				if (warningPopUp.getResult() == IPopUpService.buttonType.YES) {
					filterBuffer.remove(strFilter);
					for (int i = 0; i < model.data.size(); i++) {
						if (model.data.get(i).getCanFilter().equals(strFilter)) {
							model.data.get(i).setCanReceiveBuffer(strBuffer);
						}
					}
				} else {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Key for the filter chosen for a new row; it starts with only Filter 0, and
	 * getAvailableFilters supplies the full list for the mode.
	 */
	public static class FilterVal extends BaseCustomKeyDefinition {
		public static final String KEY_NAME = "Filter Value";
		public static final String FILTER0 = "Filter 0";

		public FilterVal() {
			super(KEY_NAME, new String[]{FILTER0});
			setDefaultOption(FILTER0);
		}
	}

	/**
	 * Mask choices; Filter 15 and No mask exist only outside mode 0, as getAvailableMasks shows.
	 */
	public static class MaskVal extends BaseCustomKeyDefinition {
		public static final String KEY_NAME = "Mask Value";
		public static final String NO_MASK = "No mask";
		public static final String MASK_0 = "Acceptance Mask 0";
		public static final String MASK_1 = "Acceptance Mask 1";
		public static final String FILTER_15 = "Filter 15";

		public MaskVal() {
			super(KEY_NAME);
			setDefaultOption(MASK_0);
		}
	}

	/**
	 * Receive buffer choices; FIFO is the only option in mode 2 and records no filter buffer
	 * pointer.
	 */
	public static class ReceiveBuffer extends BaseCustomKeyDefinition {
		public static final String KEY_NAME = "Receive Buffer";
		public static final String DEFAULT = "RXB0";
		public static final String FIFO_MODE_OPTION = "FIFO";

		public ReceiveBuffer() {
			super(KEY_NAME);
			setDefaultOption(DEFAULT);
		}
	}

	/**
	 * Produces "Filter 0" to "Filter 5" in mode 0 and "Filter 0" to "Filter 15" otherwise.
	 */
	public List<String> getAvailableFilters() {
		List<String> result = new ArrayList<>();

		int maxFilters = getMaxFilters();

		for (int i = 0; i < maxFilters; i++) {
			result.add("Filter " + Integer.toString(i));
		}
		return result;
	}

	protected List<String> getAvailableMasks() {
		List<String> maskOptions = new ArrayList<>();
		String mode = keyHelper.sKeyValueFromTs("ECANCON", "MDSEL").toLowerCase();

		if (mode.contains("mode 0")) {
			maskOptions.clear();
			maskOptions.add(MaskVal.MASK_0);
			maskOptions.add(MaskVal.MASK_1);
		} else {
			maskOptions.add(MaskVal.MASK_0);
			maskOptions.add(MaskVal.MASK_1);
			maskOptions.add(MaskVal.FILTER_15);
			maskOptions.add(MaskVal.NO_MASK);
		}

		return maskOptions;
	}

	/**
	 * Mode 0 offers RXB0 and RXB1, mode 1 adds the programmable buffers B0 to B5, and any other
	 * mode text offers only FIFO.
	 */
	protected List<String> getAvailableRxBuffers() {
		List<String> bufferOptions = new ArrayList<>();
		String mode = keyHelper.sKeyValueFromTs("ECANCON", "MDSEL").toLowerCase();
		if (mode.contains("mode 0")) {
			bufferOptions.clear();
			bufferOptions.add(ReceiveBuffer.DEFAULT);
			bufferOptions.add("RXB1");
		} else if (mode.contains("mode 1")) {
			bufferOptions.add(ReceiveBuffer.DEFAULT);
			bufferOptions.add("RXB1");
			bufferOptions.addAll(getProgrammableBuffers());
		} else // NA in MODE 2
		{
			bufferOptions.clear();
			bufferOptions.add(ReceiveBuffer.FIFO_MODE_OPTION);
		}

		return bufferOptions;

	}

	/**
	 * Outside mode 0, refuses a filter that a row already uses as its mask or that equals the mask
	 * currently selected.
	 */
	protected boolean onFilterChange() {
		String modeSelString = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDSEL"));
		if (!modeSelString.toLowerCase().contains("mode 0")) {
			String strFilter = filterValKey.getValue();
			Boolean filterFound = false;
			Iterator<CANIDRow> iterator = model.getData().listIterator();
			while (iterator.hasNext()) {
				CANIDRow row = iterator.next();
				if (row.getCanMask().equals(strFilter)) {
					filterFound = true;
					break;
				}
			}
			if (filterFound || maskValKey.getValue().equals(strFilter)) {
				IPopUpService warningPopUp = ServiceFactory.getPopUpService();
				String message = strFilter + " is already used as Acceptance Mask. "
						+ "Select other filter from the options.";
				warningPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message,
						new IPopUpService.buttonType[] { IPopUpService.buttonType.OK });
				warningPopUp.setTitle("Filter 15 Already Used");
				warningPopUp.showAndWait();
				return false;
			}
		}
		return true;
	}

	/**
	 * Refuses a mask equal to the selected filter, and returns false for "No mask" after warning
	 * that it disables the filter.
	 */
	protected boolean onMaskChange() {
		String strMask = maskValKey.getValue();
		if (filterValKey.getValue().equals(strMask)) {
			IPopUpService warningPopUp = ServiceFactory.getPopUpService();
			String message = strMask + " is already used as Acceptance Filter. " + "Select other mask from the options.";
			warningPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message,
					new IPopUpService.buttonType[] { IPopUpService.buttonType.OK });
			warningPopUp.setTitle("Filter 15 Already Used");
			warningPopUp.showAndWait();
			return false;
		}
		if (strMask.equals(MaskVal.NO_MASK)) {
			IPopUpService warningPopUp = ServiceFactory.getPopUpService();
			String message = "Setting Acceptance Mask to " + strMask + " will disable " + filterValKey.getValue() + ".";
			warningPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message,
					new IPopUpService.buttonType[] { IPopUpService.buttonType.OK });
			warningPopUp.setTitle("No mask");
			warningPopUp.showAndWait();
			return false;
		}
		return true;
	}

	/**
	 * Empties the table rows and all three filter maps together so they stay consistent.
	 */
	private void clearModelMaps() {
		model.data.clear();
		filterBuffer.clear();
		filterMask.clear();
		filterIDs.clear();
	}

	/**
	 * Resets every filter's registers, then both masks and, outside mode 0, Filter 15.
	 */
	protected Map<ITokenKey, String> setDefaultValFilterMaskReg() {
		Map<ITokenKey, String> filterMaskMap;
		filterMaskMap = setDefaultValFilterReg();
		Map<ITokenKey, String> maskMap = setDefaultValMaskReg();
		filterMaskMap.putAll(maskMap);
		return filterMaskMap;
	}

	protected Map<ITokenKey, String> setDefaultValFilterReg() {
		Map<ITokenKey, String> map = new HashMap<>();
		int maxFilters = getMaxFilters();
		for (int filterNo = 0; filterNo < maxFilters; filterNo++) {
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "SIDH"), "0");
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "SIDL"), "0");
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "EIDH"), "0");
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + filterNo + "EIDL"), "0");
			map.put(tokenKeys.getSettingKeyForAlias("FIL" + filterNo),
					tokenKeys.getSettingKeyForAlias("FIL" + filterNo).getSetting().getDefaultOption().replace("0x", ""));
			map.put(tokenKeys.getSettingKeyForAlias("RXF" + filterNo + "EN"), tokenKeys
					.getSettingKeyForAlias("RXF" + filterNo + "EN").getSetting().getDefaultOption().replace("0x", ""));
		}
		return map;
	}

	/**
	 * Zeroes both Acceptance Masks and lets them accept standard and extended IDs; outside mode 0
	 * Filter 15 is also zeroed and limited to standard IDs.
	 */
	protected Map<ITokenKey, String> setDefaultValMaskReg() {
		Map<ITokenKey, String> map = new HashMap<>();
		for (int maskNo = 0; maskNo < 2; maskNo++) {
			map.put(tokenKeys.getRegisterKeyForAlias("RXM" + maskNo + "SIDH"), "0");
			map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNo + "SIDL"), "SID2"), "0");
			map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNo + "SIDL"), "SID1"), "0");
			map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNo + "SIDL"), "SID0"), "0");
			map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNo + "SIDL"), "EID"), "0");
			map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNo + "SIDL"), "EXIDEN"), "Both standard and extended identifier messages will be accepted");
			map.put(tokenKeys.getRegisterKeyForAlias("RXM" + maskNo + "EIDH"), "0");
			map.put(tokenKeys.getRegisterKeyForAlias("RXM" + maskNo + "EIDL"), "0");
		}
		if (!((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDSEL"))).toLowerCase()
				.contains("mode 0")) {
			String maskNo = "15";
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + maskNo + "SIDH"), "0");
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + maskNo + "SIDL"), "SID2"), "0");
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + maskNo + "SIDL"), "SID1"), "0");
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + maskNo + "SIDL"), "SID0"), "0");
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + maskNo + "SIDL"), "EID"), "0");
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + maskNo + "SIDL"), "EXIDEN"), "Filter will only accept standard ID messages");
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + maskNo + "EIDH"), "0");
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + maskNo + "EIDL"), "0");
		}
		return map;
	}

	/**
	 * Acts only when the table is empty, and then sets the named mask, or Filter 15, to all ones;
	 * otherwise returns an empty map.
	 */
	protected Map<ITokenKey, String> setDefaultValMaskReg(String canMaskStr) {

		Map<ITokenKey, String> map = new HashMap<>();
		// register corresponding to the mask id are set to default if there are no
		// entries in the table
		int size = model.data.size();
		if (size == 0) {
			String maskNo = canMaskStr.replace("Acceptance Mask ", "");
			if (canMaskStr.contains("Acceptance Mask")) {
			map.put(tokenKeys.getRegisterKeyForAlias("RXM" + maskNo + "EIDH"), "255");
			map.put(tokenKeys.getRegisterKeyForAlias("RXM" + maskNo + "EIDL"), "255");
			map.put(tokenKeys.getRegisterKeyForAlias("RXM" + maskNo + "SIDH"), "255");
			map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNo + "SIDL"), "SID2"), "1");
			map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNo + "SIDL"), "SID1"), "1");
			map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNo + "SIDL"), "SID0"), "1");
			map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNo + "SIDL"), "EID"), "3");
			map.put(tokenKeys.getSettingKeyForAlias(("RXM" + maskNo + "SIDL"), "EXIDEN"), "Both standard and extended identifier messages will be accepted");
			} else if (canMaskStr.contains("Filter 15")) {
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + "15" + "EIDH"), "255");
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + "15" + "EIDL"), "255");
			map.put(tokenKeys.getRegisterKeyForAlias("RXF" + "15" + "SIDH"), "255");
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + "15" + "SIDL"), "SID2"), "1");
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + "15" + "SIDL"), "SID1"), "1");
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + "15" + "SIDL"), "SID0"), "1");
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + "15" + "SIDL"), "EID"), "3");
			map.put(tokenKeys.getSettingKeyForAlias(("RXF" + "15" + "SIDL"), "EXIDEN"), "Filter will only accept standard ID messages");
			}
		}

		return map;
	}

	/**
	 * Returns all six programmable buffers to receive mode.
	 */
	protected Map<ITokenKey, String> setDefaultBufReg() {
		Map<ITokenKey, String> map = new HashMap<>();
		int numberOfSelectBuf = 6;
		for (int i = 0; i < numberOfSelectBuf; i++) {
			map.put(tokenKeys.getSettingKeyForAlias("B" + i + "TXEN"),"Buffer " + i + " is configured in Receive mode");
		}
		return map;
	}

	/**
	 * Key naming the programmable buffer (B0..B5) the user wants as a transmit buffer.
	 */
	public static class TxBufSelect extends BaseCustomKeyDefinition {
		public static final String KEY_NAME = "available tx buf";
		public static final String B0 = "B0";

		public TxBufSelect() {
			super(KEY_NAME);
		}
	}

	/**
	 * Refuses a transmit buffer that any row uses as its receive buffer; the row's buffer text is
	 * used as a regular expression, which plain names satisfy literally.
	 */
	protected boolean onTxBufSelect() {
		if (txBufSelectKey.hasValidValue()) {
			int dataRows = model.data.size();
			Boolean bufferUsedAsRx = false;
			for (int i = 0; i < dataRows; i++) {
				if (txBufSelectKey.getValue().matches(model.data.get(i).getCanReceiveBuffer())) {
					bufferUsedAsRx = true;
					break;
				} else
					bufferUsedAsRx = false;
			}
			if (bufferUsedAsRx) {
				IPopUpService warningPopUp = ServiceFactory.getPopUpService();
				String message = txBufSelectKey.getValue() + " is already used as a receive buffer. "
						+ "Select another transmit buffer or remap the IDs already associated to this buffer to another receive buffer.";
				warningPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message,
						new IPopUpService.buttonType[] { IPopUpService.buttonType.OK });
				warningPopUp.setTitle("Buffer Configuration");
				warningPopUp.showAndWait();
				return false;
			} else {
				return true;
			}
		}
		return true;
	}

	protected String setBuftoRx() {
		if (selectedTxbuf.contains(receiveBufferKey.getValue())) {
			selectedTxbuf.remove(receiveBufferKey.getValue());
		}
		return updateSelectedTxBuf();
	}

	protected String setBuftoTx() {
		if (!selectedTxbuf.contains(txBufSelectKey.getValue())) {
			selectedTxbuf.add(txBufSelectKey.getValue());
		}

		return updateSelectedTxBuf();
	}

	protected boolean resetSelectedTxBuf() {
		selectedTxbuf.clear();
		return true;
	}

	/**
	 * Refills an empty list with TXB0..TXB2, then joins the names with ", ", e.g. "TXB0, TXB1,
	 * TXB2, B3".
	 */
	protected String updateSelectedTxBuf() {
		StringBuilder strB = new StringBuilder();
		if (selectedTxbuf.isEmpty()) {
			selectedTxbuf.add("TXB0");
			selectedTxbuf.add("TXB1");
			selectedTxbuf.add("TXB2");
		}
		for (int i = 0; i < selectedTxbuf.size(); i++) {
			strB.append(selectedTxbuf.get(i));
			if (i < (selectedTxbuf.size() - 1)) {
				strB.append(", ");
			}
		}
		return strB.toString();
	}

	/**
	 * Only mode 1 exposes B0..B5 as receive buffers for rows; other modes return an empty list.
	 */
	List<String> getProgrammableBuffers() {
		String mode = keyHelper.sKeyValueFromTs("ECANCON", "MDSEL").toLowerCase();
		if (mode.contains("mode 1")) {
			return Arrays.asList("B0", "B1", "B2", "B3", "B4", "B5");
		}
		return new ArrayList<String>();
	}

	/**
	 * In mode 2, derives the FIFO size from the first programmable buffer in transmit mode: if B2
	 * is the first, the size is 2 + 2 = 4, and if none is, the size is 8. Other modes return true
	 * without writing.
	 */
	public boolean updateBufSelect() {
		int maxTxBufStartNo = MAX_FIFO_SIZE - MIN_FIFO_SIZE;
		int txBufStart = 0;
		if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDSEL"))).toLowerCase().contains("mode 2")) {
			for (int i = 0; i < maxTxBufStartNo; i++) {
				if (i < 6) {
					// to get no. of B0..B5 buffer set in TX mode
					if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("B" + i + "TXEN"))).equals("Buffer " + i + " is configured in Transmit mode")) {
						txBufStart = i + MIN_FIFO_SIZE;
						break; // start getting the value from the bit where it is 1
					} else if (maxTxBufStartNo == 6) {
						txBufStart = MAX_FIFO_SIZE;
					}
				}
			}
			return tokenStore.setValue(canFifoComboBoxKey,Integer.toString(txBufStart));
		}
		else{
			return true;
		}
	}
	/**
	 * Rebuilds the transmit list from the BnTXEN settings: TXB0..TXB2 always, plus each Bn
	 * currently in transmit mode.
	 */
	protected String updateTxRxBufs() {
		int	maxTxBufStartNo = MAX_FIFO_SIZE - MIN_FIFO_SIZE;
		selectedTxbuf.clear();
		selectedTxbuf.add("TXB0");
		selectedTxbuf.add("TXB1");
		selectedTxbuf.add("TXB2");
		
		for (int i = 0; i < maxTxBufStartNo; i++) {
			if (i < 6) {
				// If selected buffer is in TX mode
				if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("B" + i + "TXEN"))).equals("Buffer " + i + " is configured in Transmit mode")) {
					if (!selectedTxbuf.contains("B" + i)) {
						selectedTxbuf.add("B" + i);
					} 
				} // if selected buffer is in RX mode and it exists in selected tx buff list
					else if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("B" + i + "TXEN")))
										.equals("Buffer " + i + " is configured in Receive mode") && selectedTxbuf.contains("B" + i)) {
					selectedTxbuf.remove("B" + i);
				}
			}
		}
		return updateSelectedTxBuf();
	}

	/**
	 * In mode 2 every Bn from FIFO size − 2 upward is transmit, so FIFO 5 yields "TXB0, TXB1,
	 * TXB2, B3, B4, B5"; other modes only refresh the text.
	 */
	protected String updateTxBufinFifo() {
		if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDSEL")))
				.toLowerCase().contains("mode 2")) {
			selectedTxbuf.clear();
			int fifoSize = Integer.parseInt(tokenKeys.getValueForCustomKeyByName("canFifoComboBox"));
			int txBufStart = (fifoSize - MIN_FIFO_SIZE); // no. of Tx buffers
			int maxTxBufStart = MAX_FIFO_SIZE - MIN_FIFO_SIZE;
			selectedTxbuf.add("TXB0");
			selectedTxbuf.add("TXB1");
			selectedTxbuf.add("TXB2");
			for (int i = 0; i < maxTxBufStart; i++) {
				if (i >= txBufStart) {
					if (!(selectedTxbuf.contains("B" + i))) {
						selectedTxbuf.add("B" + i);
					}
				}
			}
		}
		return updateSelectedTxBuf();
	}

	/**
	 * The numeric check accepts decimal digits only; the ID type key then follows the trailing
	 * "x", becoming EID with the suffix and SID without it.
	 */
	@MCCOnSetFunction(custom = MessageID.KEY_NAME)
	public boolean onMessageID(ITokenKey key) {
		String strID = ((MessageID) msgIDKey).getTrimmedValue();
		Integer.parseUnsignedInt(strID); // throws on a non-numeric ID

		if (((MessageID) msgIDKey).isExtendedString()) {
			BaseLoggingService.Log.Fine(this, "EID " + strID);
			tokenStore.setValue(idTypeKey.getKey(), IdType.EID);
		}
		if (!((MessageID) msgIDKey).isExtendedString()) {
			BaseLoggingService.Log.Fine(this, "SID " + strID);
			tokenStore.setValue(idTypeKey.getKey(), IdType.SID);
		}
		return true;
	}

	

	/**
	 * currOperation is empty only when no guarded handler is running; setting it blocks re-entry
	 * while the writes below trigger further handlers, and it is cleared afterwards.
	 */
	@MCCOnSetFunction(custom = "clockFreqKey")
	public void onSysClockChange(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "onSysClockChange";
			setCanClock();
			calcBRPTQ();
			updateValidSamplePointList();
			currOperation = "";
		} 
	}

	@MCCOnSetFunction(custom = "canExternalClockFreq")
	public void handleOnSetCanExtClockFreq(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCanExtClockFreq";
			setCanClock();
			calcBRPTQ();
			updateValidSamplePointList();
			currOperation = "";
		}
	}

	@MCCOnSetFunction(custom = "canClockFreqKey")
	public void handleOnSetCanClockFreq(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCanClockFreq";
			currOperation = "";
		} 		
	}

	/**
	 * A baud rate change only recomputes the valid TQ/BRP lists and the BRP for the current TQ.
	 */
	@MCCOnSetFunction(custom = "canBaudComboBox")
	public boolean onCanBaudRate(ITokenKey key) {
		calcBRPTQ();
		return true;
	}

	/**
	 * Mirrors the combo into the SJW register setting by adding the "Synchronization jump width
	 * time = " prefix; onChangeSJW strips it again for the reverse direction.
	 */
	@MCCOnSetFunction(custom = "canSJWComboBox")
	public boolean onSetSJW(ITokenKey key) {
		ITokenKey sjwKey = tokenKeys.getCustomKeyForName("canSJWComboBox");
		String sjwSelectString = (String)tokenStore.getValue(sjwKey);
		ITokenKey sjwRegKey = tokenKeys.getSettingKeyForAlias("SJW");
		tokenStore.setValue(sjwRegKey, "Synchronization jump width time = " + sjwSelectString);
		return true;
	}

	/**
	 * A TQ change updates BRP and the segments through setBRPTQ, then refreshes the shown sample
	 * point.
	 */
	@MCCOnSetFunction(custom = "canTqComboBox")
	public boolean onSetTQ(ITokenKey key) { 
		setBRPTQ(key, 0);
		updateValidSamplePointList();
		return true;
	}
	
	/**
	 * Strips "%" from the text, so "87.5%" becomes 87.5; non-numeric text makes new BigDecimal
	 * throw.
	 */
	@MCCOnSetFunction(custom = "canSamplePoint")
	public boolean onSamplePointChange(ITokenKey key)
	{
		String samplePt = (String)tokenStore.getValue(key);
		samplePt = samplePt.replaceAll("%","");
		BigDecimal decSamplePt = new BigDecimal(samplePt);

		calculateSegments(decSamplePt);
		return true;
	}

	@MCCOnSetFunction(custom = "canFifoWmComboBox")
	public void handleOnSetCustomFIFOWM(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetCustomFIFOWM";
			modeInterrupt.handleOnSet(currOperation);
			currOperation = "";
		}
	}

	/**
	 * In mode 1, a buffer already used by a row is refused. Otherwise its BnTXEN is set to
	 * transmit, which triggers the matching onBnSelect handler.
	 */
	@MCCOnSetFunction(custom = TxBufSelect.KEY_NAME)
	public boolean addTxBuf(ITokenKey key) {
		if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDSEL"))).toLowerCase().contains("mode 1")) {
			int dataRows = model.data.size();
			for (int i = 0; i < dataRows; i++) {
				if (txBufSelectKey.getValue().matches(model.data.get(i).getCanReceiveBuffer())) {
					return false;
				}
			}
			String txBufNo = txBufSelectKey.getValue().replaceFirst("B","");
			if (!selectedTxbuf.contains(txBufSelectKey.getValue()))
			{
				tokenStore.setValue(tokenKeys.getSettingKeyForAlias("B" + txBufNo + "TXEN"),"Buffer " + txBufNo + " is configured in Transmit mode");
			}
		}
		return true;
	}

	/**
	 * For FIFO size f, buffers below f − 2 are set to receive and the rest to transmit; for
	 * example f = 5 gives B0..B2 receive and B3..B5 transmit.
	 */
	@MCCOnSetFunction(custom = "canFifoComboBox")
	public boolean onFifoSize(ITokenKey key) {
		int fifoSize = Integer.parseInt((String) tokenStore.getValue(key));
		int txBufStart = (fifoSize - MIN_FIFO_SIZE); // no. of Tx buffers
		int maxTxBufStart = (MAX_FIFO_SIZE - MIN_FIFO_SIZE); // no. of Tx buffers
		Map<ITokenKey, String> map = new HashMap<>();
		for (int i = 0; i < maxTxBufStart; i++) {

			if (i < (txBufStart)) {
				// to disable all TXB
				map.put(tokenKeys.getSettingKeyForAlias("B" + i + "TXEN"),"Buffer " + i + " is configured in Receive mode");
			} else {
				// to reenable all TXB
				map.put(tokenKeys.getSettingKeyForAlias("B" + i + "TXEN"),"Buffer " + i + " is configured in Transmit mode");
			}
		}
		return tokenStore.setValues(map);
	}

	/**
	 * In mode 1, choosing a receive buffer that is listed as transmit switches its BnTXEN back to
	 * receive.
	 */
	@MCCOnSetFunction(custom = ReceiveBuffer.KEY_NAME)
	public boolean removeTxBuf(ITokenKey key) {
		if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDSEL"))).toLowerCase().contains("mode 1")) {
			if (selectedTxbuf.contains(receiveBufferKey.getValue())) {
				String rxBufNo = receiveBufferKey.getValue().replaceFirst("B","");
				tokenStore.setValue(tokenKeys.getSettingKeyForAlias("B" + rxBufNo + "TXEN"),"Buffer " + rxBufNo + " is configured in Receive mode");
			}
		}
		return true;
	}
	
	/**
	 * A new CAN clock source changes FCAN, so the valid TQ/BRP lists and the sample point are
	 * recomputed.
	 */
	@MCCOnSetFunction(registerAlias = "CIOCON", settingAlias = "CLKSEL")
	public boolean onClkSelect(ITokenKey key) {
			setCanClock();
			calcBRPTQ();
			updateValidSamplePointList();
		return true;
	}

	@MCCOnSetFunction(registerAlias = "ECANCON", settingAlias = "FIFOWM")
	public void handleOnSetFIFOWM(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetFIFOWM";
			modeInterrupt.handleOnSet(currOperation);
			currOperation = "";
		}
	}

	/**
	 * WAKDIS option value 0 enables the WAKI interrupt and any other value disables it;
	 * handleOnSetWAKI maps back the other way.
	 */
	@MCCOnSetFunction(registerAlias = "BRGCON3", settingAlias = "WAKDIS")
	public void handleOnSetWAKDIS(ITokenKey key) {
		int wakdisVal = keyHelper.getOptionValForSettingKey("BRGCON3", "WAKDIS");
		keyHelper.sKeyValueToTs("WAKI", "enable", wakdisVal==0? "enabled":"disabled");
	}

	/**
	 * Switching mode recreates the interrupt set and disables interrupts the new mode lacks. After
	 * loading it also clears the table and resets all filter, mask and buffer registers. In every
	 * case the buffer pointers and the filter, mask and buffer choices return to their defaults
	 * for the new mode.
	 */
	@MCCOnSetFunction(registerAlias = "ECANCON", settingAlias = "MDSEL")
	public boolean handleOnSetMDSEL(ITokenKey key) {
		String mode = keyHelper.sKeyValueFromTs("ECANCON", "MDSEL").toLowerCase();
		modeInterrupt = createModeInterrupt();
		uncheckAllNonModeInterrupt();
		Map<ITokenKey, String> map = new HashMap<>();

		if (loadStage) {
			Map<ITokenKey, String> filterMaskMap = setDefaultValFilterMaskReg();
			Map<ITokenKey, String> bufRegMap = setDefaultBufReg();
			map.putAll(filterMaskMap);
			map.putAll(bufRegMap);
			clearModelMaps();
		}
		int maxFilters = getMaxFilters();
		for (int i = 0; i < maxFilters; i++) {
			map.put(tokenKeys.getSettingKeyForAlias("F" + Integer.toString(i) + "BP"), tokenKeys.getSettingKeyForAlias("F" + Integer.toString(i) + "BP").getSetting().getDefaultOption().replace("0x", "0"));
		}
		if (mode.contains("mode 2")) {
			map.put(receiveBufferKey.getKey(), ReceiveBuffer.FIFO_MODE_OPTION);
		} else {
			map.put(receiveBufferKey.getKey(), ReceiveBuffer.DEFAULT);
		}
		map.put(filterValKey.getKey(), FilterVal.FILTER0);
		map.put(maskValKey.getKey(), MaskVal.MASK_0);
		return tokenStore.setValues(map);
	}

	@MCCOnSetFunction(registerAlias = "BRGCON1", settingAlias = "SJW")
	public boolean onChangeSJW(ITokenKey key) {
		ITokenKey sjwKey = tokenKeys.getSettingKeyForAlias("SJW");
		String sjwSelectString = (String)tokenStore.getValue(sjwKey);
		ITokenKey sjwRegKey = tokenKeys.getCustomKeyForName("canSJWComboBox");
		tokenStore.setValue(sjwRegKey, sjwSelectString.replace("Synchronization jump width time = ", ""));
		return true;
	}

	@MCCOnSetFunction(registerAlias = "CIOCON", settingAlias = "ENDRHI")
	public boolean onChangeEndrhi(ITokenKey key) {
		ITokenKey endrhiKey = tokenKeys.getSettingKeyForAlias("ENDRHI");
		String endrhiSelectString = (String)tokenStore.getValue(endrhiKey);
		ITokenKey endrhiBitKey = tokenKeys.getCustomKeyForName("canEndrhiComboBox");
		tokenStore.setValue(endrhiBitKey, endrhiSelectString);
		return true;

	}
	/**
	 * A BRP change picks the TQ that goes with that BRP and recomputes the segments.
	 */
	@MCCOnSetFunction(registerAlias = "BRGCON1", settingAlias = "BRP")
	public boolean onChangeBRP(ITokenKey key) {
		setBRPTQ(key, 1);
		return true;
	}

	/**
	 * Each segment change recomputes the shown sample point; the three handlers do the same thing.
	 */
	@MCCOnSetFunction(registerAlias = "BRGCON2", settingAlias = "PRSEG")
	public boolean onPRSEG(ITokenKey key) {
		updateValidSamplePointList();
		return true;
	}


	@MCCOnSetFunction(registerAlias = "BRGCON2", settingAlias = "SEG1PH")
	public boolean onSeg1(ITokenKey key) {
		updateValidSamplePointList();
		return true;
	}


	@MCCOnSetFunction(settingAlias = "SEG2PH")
	public boolean onSeg2(ITokenKey key) {
		updateValidSamplePointList();
		return true;
	}

	/**
	 * Each BnTXEN change rebuilds the transmit list and then, in mode 2, the FIFO size; the six
	 * handlers do the same thing.
	 */
	@MCCOnSetFunction(registerAlias = "BSEL0", settingAlias = "B0TXEN")
	public boolean onB0Select(ITokenKey key) {
		updateTxRxBufs();
		updateBufSelect();
		return true;
	}

	@MCCOnSetFunction(registerAlias = "BSEL0", settingAlias = "B1TXEN")
	public boolean onB1Select(ITokenKey key) {
		updateTxRxBufs();
		updateBufSelect();
		return true;
	}

	@MCCOnSetFunction(registerAlias = "BSEL0", settingAlias = "B2TXEN")
	public boolean onB2Select(ITokenKey key) {
		updateTxRxBufs();
		updateBufSelect();
		return true;
	}

	@MCCOnSetFunction(registerAlias = "BSEL0", settingAlias = "B3TXEN")
	public boolean onB3Select(ITokenKey key) {
		updateTxRxBufs();
		updateBufSelect();
		return true;
	}

	@MCCOnSetFunction(registerAlias = "BSEL0", settingAlias = "B4TXEN")
	public boolean onB4Select(ITokenKey key) {
		updateTxRxBufs();
		updateBufSelect();
		return true;
	}

	@MCCOnSetFunction(registerAlias = "BSEL0", settingAlias = "B5TXEN")
	public boolean onB5Select(ITokenKey key) {
		updateTxRxBufs();
		updateBufSelect();
		return true;
	}

	/**
	 * Each enable change is checked against the interrupts the current mode supports.
	 */
	@MCCOnSetFunction(registerAlias = "RXB0I", settingAlias = "enable")
	public boolean handleRXB0IChange(ITokenKey key) {
		return handleInterruptEnable("RXB0I");
	}

	@MCCOnSetFunction(registerAlias = "RXB1I", settingAlias = "enable")
	public boolean handleRXB1IChange(ITokenKey key) {
		return handleInterruptEnable("RXB1I");
	}

	@MCCOnSetFunction(registerAlias = "RXBnI", settingAlias = "enable")
	public boolean handleRXBNIChange(ITokenKey key) {
		return handleInterruptEnable("RXBnI");
	}

	@MCCOnSetFunction(registerAlias = "TXB0I", settingAlias = "enable")
	public boolean handleTXB0IChange(ITokenKey key) {
		return handleInterruptEnable("TXB0I");
	}

	@MCCOnSetFunction(registerAlias = "TXB1I", settingAlias = "enable")
	public boolean handleTXB1IChange(ITokenKey key) {
		return handleInterruptEnable("TXB1I");
	}

	@MCCOnSetFunction(registerAlias = "TXB2I", settingAlias = "enable")
	public boolean handleTXB2IChange(ITokenKey key) {
		return handleInterruptEnable("TXB2I");
	}

	@MCCOnSetFunction(registerAlias = "TXBnI", settingAlias = "enable")
	public boolean handleTXBNIChange(ITokenKey key) {
		return handleInterruptEnable("TXBnI");
	}

	@MCCOnSetFunction(registerAlias = "IRXI", settingAlias = "enable")
	public boolean handleIRXIChange(ITokenKey key) {
		return handleInterruptEnable("IRXI");
	}

	@MCCOnSetFunction(registerAlias = "ERRI", settingAlias = "enable")
	public boolean handleERRIChange(ITokenKey key) {
		return handleInterruptEnable("ERRI");
	}

	/**
	 * The mode's interrupt object reacts first, then the enable is checked against the mode.
	 */
	@MCCOnSetFunction(registerAlias = "FIFOWMI", settingAlias = "enable")
	public void handleOnSetFIFOWMI(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleFIFOWMIChange";
			modeInterrupt.handleOnSet(currOperation);
			handleInterruptEnable("FIFOWMI");
			currOperation = "";
		}
	}

	@MCCOnSetFunction(registerAlias = "FIFOFI", settingAlias = "enable")
	public void handleOnSetFIFOFI(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleFIFOFIChange";
			modeInterrupt.handleOnSet(currOperation);
			handleInterruptEnable("FIFOFI");
			currOperation = "";
		}
	}

	@MCCOnSetFunction(registerAlias = "WAKI", settingAlias = "enable")
	public void handleOnSetWAKI(ITokenKey key){
		String wakiVal = keyHelper.sKeyValueFromTs("WAKI", "enable");
		keyHelper.selectOpnValForSettingBasedOnRefVal("BRGCON3", "WAKDIS", wakiVal.equalsIgnoreCase("enabled") ? 0 : 1);
	}

	/**
	 * The include file name is the module name in lowercase plus ".h".
	 */
	@Override
	public Map<String, Integer> getIncludeFiles() {
		Map<String, Integer> includeFiles = new HashMap<>();
		includeFiles.put(getModule().getName().toLowerCase() + ".h", 420);
		return includeFiles;
	}

	@Override
	public Map<String, Integer> getInitializers() {
		Map<String, Integer> initializers = new HashMap<>();
		initializers.put(getModule().getName().toUpperCase() + "_Initialize", 420);
		return initializers;
	}
}
