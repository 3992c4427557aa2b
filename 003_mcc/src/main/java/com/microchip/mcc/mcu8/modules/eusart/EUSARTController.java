/*
 * Configures one EUSART instance. createCustomKeys builds its keys and publishes topics. load and
 * reload add pin functions, pick the clock source and subscribe to other instances' stdio topic,
 * and annotated on-set handlers react to token edits. Every baud input (requested rate, clock,
 * SYNC, BRGH, BRG16, SPBRGL/H) funnels into processBaudChange, which either derives the registers
 * from the rate or the rate from the registers and writes the results back in one guarded batch.
 * The SYNC value also drives the CK/DT bidirectional pins, DT PPS routing and the hidden pin
 * functions. getGeneratableItems collects template data, and validate flags baud errors above the
 * limit.
 */
package com.microchip.mcc.mcu8.modules.eusart;

import static com.microchip.mcc.core.service.BaseLoggingService.Log;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.BasePinManagerController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.PinData;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.GenericPublisher;
import com.microchip.mcc.mcu8.common.GenericSubscriber;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Implements IPublisher for the IEUSART topics and IClockTarget, so the clock intermodule calls
 * clockSourceOnSetValue. State lives in the inherited tokenStore and tokenKeys, and the key fields
 * below stay null until createCustomKeys runs.
 */
@MCCHelpMap(helpFilePath = "eusart.hs", helpTopicMapId = "mcu8_eusart_controls")
public class EUSARTController extends DefaultModuleController implements IPublisher, IClockTarget{

	/**
	 * Looked up from the service factory in createCustomKeys. pinManager must be set before
	 * addPinFunctions or getDefaultDtPinPPSKey run.
	 */
	protected ASystemManagerController systemManager;
	protected IPinService pinManager;
	
	private static final String TEMPLATE_NONINTERRUPT = "eusart_noninterrupt";
	private static final String TEMPLATE_INTERRUPT = "eusart_interrupt";
	private static final String TX_ISR_NAME = "TxDefaultInterruptHandler";
	private static final String RC_ISR_NAME = "RxDefaultInterruptHandler";
	private static final String REGISTER_MODE = "register";

	private static final String EASY_SETUP_MODE = "easysetup";
	/**
	 * Limit in percent. validate raises an alert when the absolute parsed error exceeds it, so 2.5
	 * or -2.1 alerts while 2.0 does not.
	 */
	private final Integer BAUD_ERROR_LIMIT = 2;
	private static final String DEFAULT_BAUDRATE = "9600";
	/**
	 * Written into the error label in register mode. validate compares against this exact text so
	 * that it skips parsing.
	 */
	private final String REGISTER_SET = "Register set";
	
	private ITokenKey moduleInterruptsKey;
	public ITokenKey txBufferSizeKey;
	public ITokenKey rxBufferSizeKey;

	public ITokenKey baudRateComboBoxKey;
	public ITokenKey baudRateErrorKey;

	/**
	 * Holds the clock key last passed in by this module's own clock source. It stays null until
	 * the first clock callback, so processBaudChange can only classify an input as a clock change
	 * after that.
	 */
	private ITokenKey localClockFreqKey;
	public ITokenKey systemClockValueKey;
	
	private ITokenKey templateNameKey;
	private ITokenKey txISRFunctionNameKey;
	private ITokenKey rcISRFunctionNameKey;

	public ITokenKey brg16Key;

	public ITokenKey brghKey;
	public ITokenKey spbrglKey;
	public ITokenKey spbrghKey;

	public ITokenKey syncKey;
	
	private boolean spbrglKeyIsSetting = true; // spbrglKey is a register key if no setting with alias 'SPBRGL' is present
	private boolean spbrghKeyIsSetting = true; // spbrghKey is a register key if no setting with alias 'SPBRGH' is present

	protected String txPinName; 
	protected String rxPinName; 
	protected String dtPinName; 
	protected String ckPinName; 
	
	private ITokenKey ckKey;
	private ITokenKey dtKey;

	protected	ITokenKey	enableTXKey;
	protected	ITokenKey	enableRXKey;
	
	/**
	 * PPS setting key of the pin that takes DT by default. It is found once by
	 * getDefaultDtPinPPSKey and stays null when nothing matches, in which case resetRxyPPS does
	 * nothing in synchronous mode.
	 */
	private ITokenKey defaultDtPinPPSKey;

	private ITokenKey baudProcessingModeKey;
	/**
	 * Re-entry guard. processBaudChange writes the BRG16, BRGH and SPBRG tokens, whose on-set
	 * handlers call it again; while this flag is true those nested calls return at once.
	 */
	private Boolean processBaudChangeRunning = false;
	
    private ITokenKey spenKey; //serial port enable, used to auto-enable the module

	private final ClockIntermodule clockSource = new ClockIntermodule(this);
	private final GenericPublisher genPublisher = new GenericPublisher(this);
	/**
	 * Reused property objects whose value is published. modeProperty carries the SYNC value on
	 * EUSART#/mode, and useStdioProperty carries the useStdio value on EUSART#/usestdio.
	 */
	private final StringProperty modeProperty = new SimpleStringProperty();
	private final StringProperty useStdioProperty = new SimpleStringProperty();
	private EUSARTCalculator eusartCalculator;
	private final EUSARTPublisher eusartPublisher = new EUSARTPublisher (this);
    private KeyHelper keyHelper;
	private final EUSARTConfigurationPublisher eusartConfigurationPublisher = new EUSARTConfigurationPublisher (this);
    private EUSARTDataHandlers dataHandlers;
    
	/**
	 * Reacts only to a usestdio topic from another instance. With instance 1 the own topic is
	 * EUSART1/usestdio, so an 'enabled' on EUSART2/usestdio sets this instance's useStdio to
	 * disabled.
	 */
	private final GenericSubscriber.ISubscriberCallback subscriberCallback =
			(IPublisher publisher, String topic, String value) -> {
				if (!topic.equalsIgnoreCase(genTopicForThisInst("EUSART#/usestdio"))
						&& topic.contains("usestdio") && "enabled".equalsIgnoreCase(value)) { 
					//if another EUSART instance uses stdio, disable ours to avoid generating duplicate MACROS
					keyHelper.setStringValueForKey("CUST","useStdio", "disabled");
				}
			};
	private final GenericSubscriber subscriber = new GenericSubscriber(this,subscriberCallback);

	@Override
	public void createCustomKeys() {
		// Services and the key helper are fetched first because later steps here and the
		// pin-function setup use them. Adding clockSource to intermoduleComms lets the clock
		// intermodule reach clockSourceOnSetValue.
		systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
		pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
		keyHelper = new KeyHelper(getTokenManager());
		intermoduleComms.add(clockSource);

		systemClockValueKey = tokenKeys.addCustomKey("systemClockValue");
		moduleInterruptsKey = tokenKeys.addCustomKey("eusartInterrupts","disabled");
		tokenKeys.addCustomKey("useStdio","disabled");
		txBufferSizeKey = tokenKeys.addCustomKey("SWTXBufferSize");
		rxBufferSizeKey = tokenKeys.addCustomKey("SWRXBufferSize");

		baudRateComboBoxKey = tokenKeys.addCustomKey("baudRateComboBox",DEFAULT_BAUDRATE);
		baudRateErrorKey = tokenKeys.addCustomKey("baudRateErrorLabel");
		
		templateNameKey = tokenKeys.addCustomKey("templateNameValue");

		// Setting keys looked up by register and setting alias. processBaudChange needs all of
		// them, plus the SPBRG keys, to hold values before it does any work.
		brg16Key = tokenKeys.getSettingKeyForAlias("BAUDCON", "BRG16");
		
		brghKey = tokenKeys.getSettingKeyForAlias("TXSTA", "BRGH");
		
		// SPBRGL and SPBRGH can be modelled either as a setting or as a whole register. The flags
		// recorded here select which of the paired on-set handlers forwards to processBaudChange,
		// so each edit is processed once.
		spbrglKey = tokenKeys.getSettingKeyForAlias("SPBRGL","SPBRGL");
		if (spbrglKey ==null) {
			spbrglKey = tokenKeys.getRegisterKeyForAlias("SPBRGL"); // no SPBRGL setting, fall back to the register
			spbrglKeyIsSetting = false;
		}
		spbrghKey = tokenKeys.getSettingKeyForAlias("SPBRGH","SPBRGH");
		if (spbrghKey ==null) {
			spbrghKey = tokenKeys.getRegisterKeyForAlias("SPBRGH");// no SPBRGH setting, fall back to the register
			spbrghKeyIsSetting = false;
		}
		syncKey = tokenKeys.getSettingKeyForAlias("TXSTA", "SYNC");
		
        spenKey = tokenKeys.getSettingKeyForAlias("RCSTA", "SPEN");

		// Option lists for the buffer-size and baud combo boxes. Both buffers default to 8, and
		// the baud list reuses DEFAULT_BAUDRATE so it contains the key's initial value.
		tokenKeys.addCustomDefaultOptionKey("SWTXBufferSize", "8");
		tokenKeys.addCustomOptionKey("SWTXBufferSize", "16");
		tokenKeys.addCustomOptionKey("SWTXBufferSize", "32");
		tokenKeys.addCustomOptionKey("SWTXBufferSize", "64");

		tokenKeys.addCustomDefaultOptionKey("SWRXBufferSize", "8");
		tokenKeys.addCustomOptionKey("SWRXBufferSize", "16");
		tokenKeys.addCustomOptionKey("SWRXBufferSize", "32");
		tokenKeys.addCustomOptionKey("SWRXBufferSize", "64");
		
		tokenKeys.addCustomOptionKey("baudRateComboBox", "300");
		tokenKeys.addCustomOptionKey("baudRateComboBox", "1200");
		tokenKeys.addCustomOptionKey("baudRateComboBox", "2400");
		tokenKeys.addCustomOptionKey("baudRateComboBox", DEFAULT_BAUDRATE);
		tokenKeys.addCustomOptionKey("baudRateComboBox", "10417");
		tokenKeys.addCustomOptionKey("baudRateComboBox", "19200");
		tokenKeys.addCustomOptionKey("baudRateComboBox", "57600");
		tokenKeys.addCustomOptionKey("baudRateComboBox", "115200");
		
		//get ISR function keys
		txISRFunctionNameKey = tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("TXI"));
		rcISRFunctionNameKey = tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("RCI"));
		
		enableTXKey = tokenKeys.getSettingKeyForAlias("TXSTA", "TXEN");
		enableRXKey = tokenKeys.getSettingKeyForAlias("RCSTA", "CREN");

		// Starts in easy-setup mode, so a clock or SYNC change recalculates the registers from the
		// requested rate until a register edit switches the mode to register.
		baudProcessingModeKey = tokenKeys.addCustomKey("baudprocessmode",EASY_SETUP_MODE);
		
		// Pin function names carry the instance suffix; for example, instance 2 gives TX2, RX2,
		// DT2 and CK2. SyncModeFunctionHider and addPinFunctions use these same names.
		txPinName = "TX"+instance; 
		rxPinName = "RX"+instance; 
		dtPinName = "DT"+instance; 
		ckPinName = "CK"+instance; 

		//Default values that override default values set in XML file.
		Map<ITokenKey,String> reinit = new HashMap<>();
		reinit.put(spenKey,"enabled");
		reinit.put(enableTXKey,"enabled");
		reinit.put(enableRXKey,"enabled");
		reinit.put(txISRFunctionNameKey, TX_ISR_NAME);
		reinit.put(rcISRFunctionNameKey, RC_ISR_NAME);
		tokenKeys.overrideDefaults(reinit);

		// The calculator is built only after all baud keys exist. Topics are published before the
		// data handlers are created so subscribers receive the publish call.
		eusartCalculator = new EUSARTCalculator(this);
		eusartPublisher.publishTopics();
		// Publish this modules data before loading it so subsribers will get the publish call
		publishTopics();
		// create data handlers in core after tokens and pub/sub is created
		dataHandlers =  new EUSARTDataHandlers(this); 
		
		getDefaultDtPinPPSKey();
		eusartConfigurationPublisher.publishConfigurableTopics();
	}

	/**
	 * Finds the default DT input PPS value in two passes. The first pass looks at 'remap' aliases
	 * that are inputs of this module, have an alias containing DT and have an existing remapTo+PPS
	 * register, and takes the default option of that register's first setting. The second pass
	 * maps that value to a pin's PPS setting key.
	 */
	@SuppressWarnings("unchecked")
	private void getDefaultDtPinPPSKey(){
		String dtInputPPSDefaultValue = null;
		List<AdditionalProperties> propList = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("Pin Manager").getAdditionalProperties();
		for (AdditionalProperties adp : propList) {
			if ("remap".equals(adp.getName())) {				
				for (PinAlias pa : adp.getPinAlias()) { 
					// An alias without modules yields an empty name and never matches. The break
					// below leaves only this alias loop, so a later 'remap' entry can still
					// overwrite the found value.
					String modName = pa.getModules().length > 0 ? pa.getModules()[0] : ""; 
					if ("input".equals(pa.getDirection()) && moduleName.equals(modName) 
							&& pa.getAlias().contains("DT") && (pinManager.getPinManagerTokenManager().getRegisterKeyForAlias(pa.getRemapTo()+"PPS") != null)) {
						Setting DTSetting = (Setting)pinManager.getPinManagerTokenManager().getRegisterKeyForAlias(pa.getRemapTo()+"PPS").getRegister().getSettings().get(0);

						if (DTSetting != null) {
							dtInputPPSDefaultValue = DTSetting.getDefaultOption();
							break;
						}						
					}
				}
			}
		}
		if (dtInputPPSDefaultValue != null) {
			//get pin and pps key
			List<Pin> pins = (((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getPins());
			for (Pin pin : pins) {
				// A default of '0' is matched by the pin carrying the DT+instance alias; that
				// break ends only the alias loop, so a later pin with the same alias would replace
				// the key. Any other default is compared with each PPS-capable pin's PPS value,
				// and the search stops at the first match.
				if (dtInputPPSDefaultValue.equalsIgnoreCase("0")) {
					for (PinAlias pa : pin.getPinAlias()) {
						if (pa.getAlias().equalsIgnoreCase("DT"+instance)) {
							defaultDtPinPPSKey = pinManager.getPinManagerTokenManager().getSettingKeyForAlias(pin.getName()+"PPS");
							break;
						}
					}
				} else {
					if (pin.getPps() != null && pin.getPpsValue().equalsIgnoreCase(dtInputPPSDefaultValue)) {
						defaultDtPinPPSKey = pinManager.getPinManagerTokenManager().getSettingKeyForAlias(pin.getName()+"PPS");
						break;
					}
				}
			}
		}	
	}

	/*
	 * Registers the module's pin functions with the pin manager
	 */
	protected void addPinFunctions() {
		// RX's PPS input is given the receive-enable (CREN) key. CK and DT are added as
		// bidirectional functions whose returned keys handleBidirectionals later activates or
		// deactivates.
		pinManager.setPpsInputEnabled(this,rxPinName,enableRXKey);

		ckKey = pinManager.addBidirectional(this, ckPinName, ckPinName, ckPinName);
		dtKey = pinManager.addBidirectional(this, dtPinName, dtPinName, dtPinName);
		
	}

	/**
	 * Adds the pin functions together with the SYNC-based hider. Both load and reload call this
	 * before their super call.
	 */
	private void loadPinFunctions() {
		addPinFunctions();
		pinManager.addFunctionHider(new SyncModeFunctionHider());
	}
	
	@Override
	protected void load() {
		// Pin functions must exist before super.load runs. Afterwards the clock source is selected
		// by name, the stdio subscription starts and the configuration publisher refreshes its
		// requests.
		loadPinFunctions();
		super.load();
		clockSource.setClockSource("IFOSC");
		subscribeTopics();
		eusartConfigurationPublisher.refreshRequests();
	}

	@Override
	protected void reload() {
		loadPinFunctions();
		super.reload();
		clockSource.setClockSource("IFOSC");
	}

	@Override
	protected void reloaded() {
		// Runs after super.reloaded so handleBidirectionals and the API refresh read the SYNC and
		// interrupt values as the reload left them. The subscription is set up here as well as in
		// load, and unload removes it.
		super.reloaded();
		handleBidirectionals();
		clockSource.setClockSource("IFOSC");
		subscribeTopics();
		eusartPublisher.refreshApi();
	}

    private void subscribeTopics() {
		// Subscribes to the EUSART#/usestdio topic family so that subscriberCallback hears other
		// instances' stdio changes.
		subscriber.subscribeForTopicsId("EUSART#/usestdio",6);
	}

    @Override
    protected void unload() {
        super.unload();
        subscriber.unsubscribeForTopics();
    }
    
    /**
     * Writes the requested rate. The rate's on-set handler, handle_baudRateChange, then runs
     * processBaudChange in easy-setup mode.
     */
    public boolean setBaudRate(String value){
    	return tokenStore.setValue(baudRateComboBoxKey, value);
    }
    
    public EUSARTConfiguration getEusartConfiguration() {
		return eusartConfigurationPublisher;
	}    

	@MCCOnSetFunction(custom = "useStdio")
	public void handle_useStdioOnSet(ITokenKey key) {
		useStdioProperty.setValue(keyHelper.getStringValueForKey("CUST","useStdio"));
		genPublisher.publish(genTopicForThisInst("EUSART#/usestdio"), useStdioProperty);
	}

	/**
	 * Replaces each '#' with the instance; for example, EUSART#/mode becomes EUSART1/mode for
	 * instance 1.
	 */
	private String genTopicForThisInst(String topicStr){
		topicStr = topicStr.replaceAll("#", instance);
		return topicStr;
	}

	@MCCOnSetFunction(custom = "eusartInterrupts")
	public void handle_moduleInterrupts(ITokenKey key) {
		String value = (String) tokenStore.getValue(key);
		Log.Fine(this, key+" = "+value);

		SettingKey txiKey = tokenKeys.getSettingKeyForAlias("TXI", "enable");
		SettingKey rciKey = tokenKeys.getSettingKeyForAlias("RCI", "enable");
		Map<ITokenKey, String> map = new HashMap<>();

		if(value.equals("enabled"))
		{
			map.put(txiKey, "enabled");
			map.put(rciKey, "enabled");
			map.put(templateNameKey, TEMPLATE_INTERRUPT);
		}
		else
		{
			map.put(txiKey, "disabled");
			map.put(rciKey, "disabled");
			map.put(templateNameKey, TEMPLATE_NONINTERRUPT);
		}
		tokenStore.setValues(map);
		eusartPublisher.refreshApi();
	}
	
	/*
	 * Module interrupts are enabled when either the receive or the transmit interrupt is enabled.
	 */
	@MCCOnSetFunction(registerAlias="RCI", settingAlias="enable")
	public void handle_RCI_enable(ITokenKey key) {
		String value = (String)tokenStore.getValue(key);
		Log.Fine(this, key+" = "+value);
		SettingKey txiKey = tokenKeys.getSettingKeyForAlias("TXI", "enable");
		String interruptTxValue = (String) tokenStore.getValue(txiKey);
		
		// Logical OR of the two enables. For example, disabling RCI while TXI is enabled keeps
		// module interrupts enabled.
		boolean moduleInterruptsValue = value.equals("enabled") 
				|| interruptTxValue.equals("enabled");
			
		setModuleInterrupts(moduleInterruptsValue);	
	}
	
	/*
	 * Module interrupts are enabled when either the transmit or the receive interrupt is enabled.
	 */
	@MCCOnSetFunction(registerAlias="TXI", settingAlias="enable")
	public void handle_TXI_Enable(ITokenKey key) {
		String value = (String)tokenStore.getValue(key);
		Log.Fine(this, key+" = "+value);
		SettingKey rciKey = tokenKeys.getSettingKeyForAlias("RCI", "enable");
		String interruptRxValue = (String) tokenStore.getValue(rciKey);
		
		// Same OR rule as handle_RCI_enable, with the roles of TXI and RCI swapped.
		boolean moduleInterruptsValue = value.equals("enabled") 
				|| interruptRxValue.equals("enabled");
			
		setModuleInterrupts(moduleInterruptsValue);	
	}
	
	/**
	 * These helpers map true/false to 'enabled'/'disabled' and return tokenStore's result.
	 * EUSARTConfigurationPublisher calls them while the module is loaded.
	 */
	private boolean setModuleInterrupts(boolean value) {
		return tokenStore.setValue(moduleInterruptsKey, value ? "enabled" : "disabled");
	}
	
	private boolean setTransmitEnable(boolean value){
		return tokenStore.setValue(enableTXKey, value ? "enabled" : "disabled");
	}
	
	private boolean setReceiveEnable(boolean value){
		return tokenStore.setValue(enableRXKey, value ? "enabled" : "disabled");
	}

	/**
	 * Fills one EUSARTGenerator with template data and returns its items. The data covers the
	 * initializer name, stdio flag, synchronous template version, TX/RX interrupt flag and enable
	 * names, buffer sizes, data registers, RCSTA bit references, watchdog flag, handler and
	 * function maps, and the init register list.
	 */
	public Collection<IGeneratable> getGeneratableItems() {
		
		List <IGeneratable> listGeneratables = new ArrayList<>();

        KeyHelper systemHelper = new KeyHelper(((ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get()).getTokenManager());

		EUSARTGenerator generatable = new EUSARTGenerator();
		generatable.setModule(getModule());
		generatable.addMetaData();

		StringBuilder sbInit = new StringBuilder();
		// The initializer name is the upper-cased module name plus _Initialize; for example,
		// eusart1 gives EUSART1_Initialize, the same name getInitializers reports.
		sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");
		generatable.addInitializers(new String [] { sbInit.toString()});

		String useStdio = keyHelper.getStringValueForKey("CUST","useStdio");
		generatable.addItem("useStdio", "enabled".equalsIgnoreCase(useStdio));
		
		String sync = keyHelper.getStringValueForKey("SET","SYNC");
		// Only a case-insensitive 'synchronous' switches the template version. Any other SYNC
		// value keeps the default template.
		if ("synchronous".equalsIgnoreCase(sync)) {
			generatable.setTemplateVersion("SYNC");
		}
		//transmit
		Interrupt txInterrupt = keyHelper.getInterruptRegister("TXI");
		generatable.addItem("usesInterruptTXI", keyHelper.isInterruptEnabled("TXI"));
		generatable.addItem("interruptTransmitFlagName", txInterrupt.getFlag());
		generatable.addItem("transmitInterruptEnable", txInterrupt.getEnable());
		generatable.addItem("transmitBufferSize", tokenStore.getValue(txBufferSizeKey));
		
		// TXREG is looked up through the token manager and RCREG through the module description.
		// If either is missing, its item is simply left out.
		ITokenKey txreg =  getTokenManager().getRegisterKeyForAlias("TXREG");
        if(txreg != null){
			generatable.addItem("transmitDataRegister", txreg.getName());
		}
        generatable.addItem("transmitBufferSize", tokenStore.getValue(txBufferSizeKey));
        generatable.addItem("interruptTransmitFunctionName", "Transmit_ISR");
        generatable.addItem("defaultInterruptTransmitHandlerFunctionName", TX_ISR_NAME);
		
		//receive
		Interrupt rcInterrupt = keyHelper.getInterruptRegister("RCI");
		generatable.addItem("usesInterruptRCI", keyHelper.isInterruptEnabled("RCI"));
		generatable.addItem("interruptReceiveFlagName", rcInterrupt.getFlag());
		generatable.addItem("receiveInterruptEnable", rcInterrupt.getEnable());
		
		String  isContinuosRx = keyHelper.getStringValueForKey("SET","CREN");
		generatable.addItem("isContinuousReceiveEnabled", "enabled".equalsIgnoreCase(isContinuosRx));

		Register rcreg = ((PeripheralModuleDescription) module.getModuleDescription()).getRegisterByAlias("RCREG");
        if(rcreg != null){
			generatable.addItem("receiveDataRegister", rcreg.getName());
		}

        generatable.addItem("receiveBufferSize", tokenStore.getValue(rxBufferSizeKey));
        generatable.addItem("interruptReceiveFunctionName", "Receive_ISR");
        generatable.addItem("defaultInterruptReceiveHandlerFunctionName", RC_ISR_NAME);

        //other
        generatable.addItem("usesInterrupt", keyHelper.isInterruptEnabled("TXI") || keyHelper.isInterruptEnabled("RCI"));

        List<String> userWatcherDogList = Arrays.asList("WDT","WDTE","WDTEN"); //WDT,WDTE,WDTEN are the words having watcher dog functionality
        // The first of WDT, WDTE and WDTEN with a non-empty system setting decides. Only exactly
        // 'OFF' makes useWatchdog false, so a value such as 'ON', or all three being empty, gives
        // true.
        String userWathcDog= "";
        for (String regName : userWatcherDogList) {
        	if("".equals(systemHelper.getStringValueForKey("SET",regName)))
        		continue;
        	else {
        		userWathcDog = systemHelper.getStringValueForKey("SET",regName);
        		break;
        	}
        }
        if("OFF".equals(userWathcDog)) //"OFF" means watch dog is not enabled from the mcc gui, so USE_WDT is false
        	generatable.addItem("useWatchdog", false);
        else
        	generatable.addItem("useWatchdog", true);

		// Bit references are built as register name + 'bits.' + setting name; for example, RCSTA1
		// with OERR gives RCSTA1bits.OERR. Each is added only when its setting exists, and none
		// are added when RCSTA is missing.
		ITokenKey rcstaKey = getTokenManager().getRegisterKeyForAlias("RCSTA");
        if(rcstaKey != null){
        	ITokenKey  srenKey = getTokenManager().getSettingKeyForAlias("SREN");
        	if(srenKey != null){
        		generatable.addItem("singleReceiveEnable", rcstaKey.getName().concat("bits.").concat(srenKey.getName()));
        	}
        	ITokenKey oerrKey = getTokenManager().getSettingKeyForAlias("OERR");
        	if(oerrKey != null){
        		generatable.addItem("overrunError", rcstaKey.getName().concat("bits.").concat(oerrKey.getName()));
        	}
        	ITokenKey ferrKey = getTokenManager().getSettingKeyForAlias("FERR");
        	if(ferrKey != null){
        		generatable.addItem("framingError", rcstaKey.getName().concat("bits.").concat(ferrKey.getName()));
        	}
        	ITokenKey serialPortKey = getTokenManager().getSettingKeyForAlias("SPEN");
        	if(serialPortKey != null){
        		generatable.addItem("serialPortKey", rcstaKey.getName().concat("bits.").concat(serialPortKey.getName()));
        	}
        	ITokenKey continuosRecvKey = getTokenManager().getSettingKeyForAlias("CREN");
        	if(continuosRecvKey != null){
        		generatable.addItem("continousReceiveEnable", rcstaKey.getName().concat("bits.").concat(continuosRecvKey.getName()));
        	}
		}

        //for TRMT in TXSTA register
        generatable.addItem("transmitEnable", keyHelper.getRegisterSettingBitName("TXEN"));
        // getRegisterName returns an empty string when no TXSTA alias exists, which yields just
        // bits.TRMT.
        generatable.addItem("tsrStatusFlag", getRegisterName("TXSTA").concat("bits.TRMT"));
        generatable.addItem("dataHandlers", dataHandlers.getHandlerMap());
        generatable.addItem("functionAPI",eusartPublisher.getFunctionMap()); //add function API
        
		generatable.addItem("initRegisters", keyHelper.getKeyDataRegisterList(new String[]{"BAUDCON","RCSTA", "TXSTA", "SPBRGL", "SPBRGH"})); //Setting registers for generating Initializer function
		
		listGeneratables.addAll(generatable.getItems()); // Put the EUSARTGenerator data object into the list
		
		return listGeneratables;
	}
	
	/**
	 * Linear scan of the module's registers for a case-insensitive alias match. The first match
	 * wins, and an empty string is returned if there is none.
	 */
	private String  getRegisterName(String regAlias)
	{
		String regName = "";
		List<Register> registers = ((PeripheralModuleDescription) module.getModuleDescription()).getRegisters();
		for(Register reg : registers){
			if(reg.getAlias().equalsIgnoreCase(regAlias)){
				regName = reg.getName();
				break;
			}
		}
		return regName;
	}
	
	
	@Override
	public Map<String, Integer> getIncludeFiles(){

		Map<String, Integer> includeFiles = new HashMap<>();
		// The header name is the lower-cased module name plus .h, e.g. eusart1.h.
		includeFiles.put(module.getName().toLowerCase() + ".h", 420);
		return includeFiles;
	}

	@Override
	public Map<String, Integer> getInitializers(){

		Map<String, Integer> initializers = new HashMap<>();
		initializers.put(module.getName().toUpperCase()  + "_Initialize", 420);
	    return initializers;
	}

	/**
	 * Applies the SYNC value to the pins. Synchronous activates the CK and DT bidirectional
	 * functions and routes DT to its default PPS pin; asynchronous deactivates them and clears PPS
	 * routings still set to DT's value; any other value changes nothing. ckKey and dtKey come from
	 * addPinFunctions, so load or reload must have run first.
	 */
	protected void handleBidirectionals(){
		String syncMode = (String)tokenStore.getValue(syncKey);
		switch (syncMode) {
		case "synchronous":
			pinManager.activateBidirectional(ckKey);
			pinManager.activateBidirectional(dtKey);
			resetRxyPPS("synchronous");
			break;
		case "asynchronous":
			pinManager.deactivateBidirectional(ckKey);
			pinManager.deactivateBidirectional(dtKey);
			resetRxyPPS("asynchronous");
			break;
		}
	}
	
	/**
	 * Builds an alias-to-value map for all of this module's pin aliases with a non-blank value.
	 * Hex text is converted to decimal text; for example, '0x1A' becomes '26'.
	 */
	@SuppressWarnings("unchecked")
	private void resetRxyPPS(String mode) {
		Map<String, String> keyVal = new HashMap<>();
		String value = "";
		DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
		List<AdditionalProperties> apList = deviceDescription.getManager("Pin Manager").getAdditionalProperties();

		for (AdditionalProperties ap : apList) {
			List<PinAlias> paList = (ap.getPinAlias());
			for (PinAlias pinAlias : paList) {
				String modName = pinAlias.getModules().length > 0 ? pinAlias.getModules()[0] : ""; 
				if (modName.equals(getModule().getName()) && !pinAlias.getValue().trim().equals("")) {
					value = pinAlias.getValue();
					if (value.contains("0x")) {
						value= value.replace("0x", "");
						int intVal = Integer.parseInt(value,16);
						value = String.valueOf(intVal);
					}
					keyVal.put(pinAlias.getAlias(), value);
				}
			}
			
		}
		// DT's alias is the first key containing DT in HashMap iteration order, falling back to
		// 'DT'. With several DT aliases, which one is chosen is not fixed.
		String dtFunctionName="DT";
		for (String functionName : keyVal.keySet()) {
			if (functionName.contains("DT")) {
				dtFunctionName = functionName;
				break;
			}
		}
		PinData pinData = ((BasePinManagerController) pinManager).getPinData();
		Set<ITokenKey> keys = pinData.getKeys();
		KeyHelper pKeyHelper = new KeyHelper(((IPinService)ServiceFactory.getPinManagerService().get()).getPinManagerTokenManager());
		
		// In asynchronous mode, every pin-manager key whose whole name has the R??PPS form (e.g.
		// RC7PPS) and whose value equals DT's value is reset to '0'. In synchronous mode, the
		// default DT pin's PPS key, if one was found, is set to DT's value.
		if (mode.equalsIgnoreCase("asynchronous")) {
			for (ITokenKey eachKey : keys) {
				if (eachKey.getName().matches("R\\w\\wPPS")) { //Perform if key is of format RxyPPS
					String ppsValue = pKeyHelper.getStringValueForKey("SET",eachKey.getName());
					if (ppsValue.equals(keyVal.get(dtFunctionName))) {
						pKeyHelper.setStringValueForKey("SET",eachKey.getName(),"0");
					}
				}
			}
		} else {
			if (defaultDtPinPPSKey != null) {
				tokenStore.setValue(defaultDtPinPPSKey, keyVal.get(dtFunctionName));
			}
		}
	}

	/*
	 *  Updates the bidirectional pins for the new mode and recalculates the baud rate.
	 */
	@MCCOnSetFunction(registerAlias = "TXSTA", settingAlias = "SYNC")
	public void handle_SYNC_change(ITokenKey key) {
		handleBidirectionals();
		processBaudChange(key);
	}

	@MCCOnSetFunction(registerAlias = "TXSTA", settingAlias = "BRGH")
	public void handle_BRGH_change(ITokenKey key) {
		processBaudChange(key);
	}

	@MCCOnSetFunction(registerAlias = "BAUDCON", settingAlias = "BRG16")
	public void handle_BRG16_change(ITokenKey key) {
		processBaudChange(key);
	}

	/**
	 * SPBRGL and SPBRGH each have a register-level and a setting-level handler. The flags set in
	 * createCustomKeys let exactly one of each pair call processBaudChange, and either way such an
	 * edit puts processing into register mode.
	 */
	@MCCOnSetFunction(registerAlias = "SPBRGL")
	public void handle_SPBRGL_register_change(ITokenKey key) {
		if(!spbrglKeyIsSetting)
			processBaudChange(key);
	}

	@MCCOnSetFunction(registerAlias = "SPBRGH")
	public void handle_SPBRGH_register_change(ITokenKey key) {
		if(!spbrghKeyIsSetting)
			processBaudChange(key);
	}
	
	@MCCOnSetFunction(registerAlias = "SPBRGL", settingAlias = "SPBRGL")
	public void handle_SPBRGL_setting_change(ITokenKey key) {
		if(spbrglKeyIsSetting)
			processBaudChange(key);
	}

	@MCCOnSetFunction(registerAlias = "SPBRGH", settingAlias = "SPBRGH")
	public void handle_SPBRGH_setting_change(ITokenKey key) {
		if(spbrghKeyIsSetting)
			processBaudChange(key);
	}
	
    
	/**
	 * Edits to the requested rate are the only input that selects easy-setup mode directly.
	 */
	@MCCOnSetFunction(custom = "baudRateComboBox")
	public void handle_baudRateChange(ITokenKey key) {
		processBaudChange(key);
	}
	
	/**
	 * Ignores calls made before the clock key has a value and calls from other clock sources. For
	 * its own source it copies the frequency into systemClockValue and remembers the key, so
	 * processBaudChange treats the call as a clock change. It always returns true.
	 */
	public boolean clockSourceOnSetValue(ClockIntermodule clockSource, ITokenKey systemClockKey) {
		if (!tokenStore.hasValue(systemClockKey)) {
			return true;
		}

		if (clockSource.equals(this.clockSource)) {
			Log.Fine(this, "System Clock changed - now = "+(String) tokenStore.getValue(systemClockKey));
			localClockFreqKey = systemClockKey;
			tokenStore.setValue(systemClockValueKey, tokenStore.getValue(localClockFreqKey));
			processBaudChange(systemClockKey);
		}
		// no need to process for other sources
		return true;
	}
	
	/**
	 * Picks a processing mode from the input key: the requested rate gives easysetup, the clock or
	 * SYNC key keeps the stored mode, and anything else (BRGH, BRG16, SPBRG) gives register.
	 * Register mode shows the computed rate with three decimals, e.g. 9615.3846 becomes
	 * '9615.385', with the error label 'Register set'. Easy-setup mode merges the calculator's
	 * lowest-error token map. The mode and the results are written in one setValues batch.
	 */
	private void processBaudChange(ITokenKey inputSource) {
		String processingMode;

		Log.Fine(this.getClass(),"processBaudChange: Starting; inputSource="+inputSource);

		//required system clock speed key not loaded yet or recursive call
		if(!tokenStore.hasValue(systemClockValueKey)
				|| !tokenStore.hasValue(baudRateComboBoxKey)
				|| !tokenStore.hasValue(syncKey)
				|| !tokenStore.hasValue(brg16Key)
				|| !tokenStore.hasValue(brghKey)
				|| !tokenStore.hasValue(spbrglKey)
				|| !tokenStore.hasValue(spbrghKey)
				|| processBaudChangeRunning)
		{
			Log.Fine(this.getClass(),"processBaudChange:  Abort; "+!tokenStore.hasValue(systemClockValueKey)+", "+
					!tokenStore.hasValue(baudRateComboBoxKey)+", "+
					!tokenStore.hasValue(syncKey)+", "+
					!tokenStore.hasValue(brg16Key)+", "+
					!tokenStore.hasValue(brghKey)+", "+
					!tokenStore.hasValue(spbrglKey)+", "+
					!tokenStore.hasValue(spbrghKey)+", "+					
					processBaudChangeRunning);
			return;
		}
		Log.Fine(this.getClass(),"processBaudChange: Starting; inputSource="+inputSource+" value="+(String) tokenStore.getValue(inputSource));
		Log.Fine(this.getClass(),"processBaudChange: Running; ");
		// Set before publishing and writing tokens, because those writes trigger the baud handlers
		// again. It is cleared only after setValues returns.
		processBaudChangeRunning = true;

		// Each run publishes the current SYNC value on this instance's mode topic.
		modeProperty.setValue((String)tokenStore.getValue(syncKey));
		genPublisher.publish(genTopicForThisInst("EUSART#/mode"), modeProperty);
		
		// Identity comparison: only the exact key objects held in the fields count. Because SYNC
		// and clock changes reuse the stored mode, a configuration last edited by register keeps
		// its register values and recomputes the rate.
		if(inputSource == baudRateComboBoxKey){
			// baudRate changed by Easy Setup interface - calculate register values
			processingMode = EASY_SETUP_MODE;
			Log.Fine(this.getClass(),"processBaudChange: Requested baud rate changed");
		}
		else if (inputSource == localClockFreqKey){
			// Clock changed
			// Modify mode of processing based on baudProcessingModeKey
			processingMode = (String) tokenStore.getValue(baudProcessingModeKey);
			Log.Fine(this.getClass(),"processBaudChange: Clock driven change");
		}
		else if (inputSource == syncKey){
			// SYNC Change
			// Modify mode of processing based on baudProcessingModeKey
			processingMode = (String) tokenStore.getValue(baudProcessingModeKey);
			Log.Fine(this.getClass(),"processBaudChange: Sync driven change");
		}
		else{
			// Everything else: a baud register value changed
			// set mode to register
			processingMode = REGISTER_MODE;
			Log.Fine(this.getClass(),"processBaudChange: Baud register changed");
		}
		Map<ITokenKey, String> baudTokenMap = new HashMap<>();
		baudTokenMap.put(baudProcessingModeKey, processingMode);
		
		switch (processingMode){
		case REGISTER_MODE:
			Double newBaud = eusartCalculator.calculateActualBaud(); 
			baudTokenMap.put(baudRateComboBoxKey, String.format("%.3f", newBaud));
			baudTokenMap.put(baudRateErrorKey,REGISTER_SET);
			Log.Fine(this.getClass(),"processBaudChange: newBaud=\""+newBaud.toString()+"\"");
			break;
		case EASY_SETUP_MODE:
			Log.Fine(this.getClass(),"processBaudChange: "+processingMode+" - requested baud: "+(String) tokenStore.getValue(baudRateComboBoxKey));
			baudTokenMap.putAll(eusartCalculator.findLowestBaudError());
			Log.Finest(this.getClass(),"processBaudChange: baudTokenMap="+baudTokenMap.toString());
			break;
		// An unexpected stored mode only logs a warning. The batch then stores that mode and no
		// baud values.
		default:
			Log.Warning(this.getClass(),"processBaudChange: Unknown mode=\""+processingMode+"\"");
		}

		tokenStore.setValues(baudTokenMap);
		processBaudChangeRunning = false;
		Log.Fine(this.getClass(),"processBaudChange: Completed");
	}
	
	/**
	 * Returns an empty list until baudRateErrorKey has a value. Otherwise it adds the
	 * configuration's notifications and parses the error label: text like 'Error: -2.500 %' yields
	 * -2.500, whose magnitude above 2 raises an alert. Text without that form, such as 'Register
	 * set', is left unchanged by the regex and skipped by the equals check.
	 */
	protected List<ANotification> validate(Set<ITokenKey> transaction) {
		List<ANotification> alertList = new ArrayList<>();

		// dont do validation until we have loaded
		if (!tokenStore.hasValue(baudRateErrorKey)){
			return alertList;
		}

		alertList.addAll(getEusartConfiguration().getNotifications());
		
		String baudRateErrorString = (String) tokenStore.getValue(baudRateErrorKey);
		String error = baudRateErrorString.replaceFirst("Error:\\s(-?\\d+\\.\\d+).*","$1");
		Log.Finest(this.getClass(),"validate: baudRateError text= \""+error+"\"");

		Log.Finest(this.getClass(),"validate: transaction: "+transaction.toString());
		if (!error.equals(REGISTER_SET)){
			float baudRateError = Float.parseFloat(error);
			if (Math.abs((baudRateError)) > BAUD_ERROR_LIMIT) {
				alertList.add (new NotificationAlert(this, "Baud rate error exceeds " + BAUD_ERROR_LIMIT + "%"));
			}
		}

		return alertList;
	}
	
	/**
	 * Losing the clock source leaves all baud values untouched and always reports true.
	 */
	public boolean clockSourceLost(ClockIntermodule clockSource) {
		//nothing to do
		return true;
	}
	
	/**
	 * Publishes three topics whose data getPublishedData returns: the module-interrupt key, the
	 * SYNC setting key and the useStdio key. Unknown topics get null.
	 */
	private void publishTopics(){
		ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
		subscription.publish(this,"IEUSART");
		subscription.publish(this,"IEUSARTMode");
		subscription.publish(this,"IEUSARTStdio");
	}

	@Override
	public Object getPublishedData(String topic) {
		switch (topic) {
		case "IEUSART":
			return moduleInterruptsKey;
		case "IEUSARTMode":
			return tokenKeys.getSettingKeyForAlias("SYNC");
		case "IEUSARTStdio":
			return tokenKeys.getCustomKeyForName("useStdio");
		default:
			break;
		}
		return null;
	}

	/**
	 * Returns an empty string when the key is unknown or has no value. getValueLong goes through
	 * Double, so '9615.385' becomes 9615 by truncation.
	 */
	protected String getValue(ITokenKey key) {
		if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
			return (String) tokenStore.getValue(key);
		}
		return "";
	}

	protected Double getValueDouble(ITokenKey key) {
		return Double.valueOf(getValue(key));
	}

	protected Long getValueLong(ITokenKey key) {
		return Double.valueOf(getValue(key)).longValue();
	}
	
	/**
	 * Hides pin functions according to the SYNC value. Asynchronous hides every CK and DT
	 * direction. Synchronous hides TX output and bidirectional, RX input, and the one-way CK and
	 * DT directions, leaving only bidirectional CK and DT.
	 */
	class SyncModeFunctionHider extends AFunctionHider {

		protected SyncModeFunctionHider() {
			modeKey = EUSARTController.this.syncKey;
			Function txOutputFunction = new Function(EUSARTController.this.moduleName, txPinName, FunctionDirection.OUTPUT);
			Function txBidirectionalFunction = new Function(EUSARTController.this.moduleName, txPinName, FunctionDirection.BIDIRECTIONAL);
			Function rxInputFunction = new Function(EUSARTController.this.moduleName, rxPinName, FunctionDirection.INPUT);
			Function ckInputFunction = new Function(EUSARTController.this.moduleName, ckPinName, FunctionDirection.INPUT);
			Function ckOutputFunction = new Function(EUSARTController.this.moduleName, ckPinName, FunctionDirection.OUTPUT);
			Function ckBidirectionalFunction = new Function(EUSARTController.this.moduleName, ckPinName, FunctionDirection.BIDIRECTIONAL);
			Function dtInputFunction = new Function(EUSARTController.this.moduleName, dtPinName, FunctionDirection.INPUT);
			Function dtOutputFunction = new Function(EUSARTController.this.moduleName, dtPinName, FunctionDirection.OUTPUT);
			Function dtBidirectionalFunction = new Function(EUSARTController.this.moduleName, dtPinName, FunctionDirection.BIDIRECTIONAL);
			
			hideFunctionsMap.put("asynchronous", new HashSet<>(Arrays.asList(
					ckInputFunction, ckOutputFunction, ckBidirectionalFunction,
					dtInputFunction, dtOutputFunction, dtBidirectionalFunction
				)));
			
			hideFunctionsMap.put("synchronous", new HashSet<>(Arrays.asList(
					ckInputFunction, ckOutputFunction,
					dtInputFunction, dtOutputFunction,
					txOutputFunction, txBidirectionalFunction, rxInputFunction
				)));
		}
	}
	
	@Override
	public IModuleController getController() {
		return this;
	}

	/**
	 * Applies configuration requests. While the module is loading, loaded, reloading or reloaded,
	 * it writes through the token store so the on-set handlers run. Otherwise it overrides
	 * defaults so the values take effect on load.
	 */
	private class EUSARTConfigurationPublisher extends EUSARTConfiguration{

		public EUSARTConfigurationPublisher(IModuleController controller) {
			super(controller);
		}

		public boolean isModuleLoaded() {
			AModuleController moduleController = (AModuleController) EUSARTController.this.getController();
			return moduleController.getStatus() == AModuleController.Status.LOADED
					|| moduleController.getStatus() == AModuleController.Status.RELOADED
					|| moduleController.getStatus() == AModuleController.Status.LOADING
					|| moduleController.getStatus() == AModuleController.Status.RELOADING;
		}

		@Override
		public boolean setBaudRateValue(String value) {
			if(isModuleLoaded()) {
				return EUSARTController.this.setBaudRate(value);
			}else {
				return EUSARTController.this.tokenKeys.overrideDefault(EUSARTController.this.baudRateComboBoxKey,value);
			}
		}

		@Override
		public boolean setInterruptStateValue(String value) {
			if(isModuleLoaded()) {
				// The loaded path sets only the module key and lets handle_moduleInterrupts derive
				// TXI and RCI. The unloaded path overrides all three defaults together and returns
				// true only if overrideDefaults returns an empty map.
				return EUSARTController.this.setModuleInterrupts(value.equalsIgnoreCase("enabled")) ;
			}else {
				Map<ITokenKey,String> map = new HashMap<>();
				map.put(EUSARTController.this.moduleInterruptsKey,value);
				map.put(EUSARTController.this.tokenKeys.getSettingKeyForAlias("TXI","enable"),value);
				map.put(EUSARTController.this.tokenKeys.getSettingKeyForAlias("RCI","enable"),value);
				return EUSARTController.this.tokenKeys.overrideDefaults(map).isEmpty();
			}
		}

		@Override
		public boolean setTransmitEnableValue(String value) {
			if(isModuleLoaded()) {
				return EUSARTController.this.setTransmitEnable(value.equalsIgnoreCase("enabled"));
			}else {
				return EUSARTController.this.tokenKeys.overrideDefault(EUSARTController.this.enableTXKey,value);
			}
		}

		@Override
		public boolean setReceiveEnableValue(String value) {
			if(isModuleLoaded()) {
				return EUSARTController.this.setReceiveEnable(value.equalsIgnoreCase("enabled"));
			}else {
				return EUSARTController.this.tokenKeys.overrideDefault(EUSARTController.this.enableRXKey,value);
			}
		}
	}

}
