/*
 * Configures a LoRaWAN software module: it creates the option keys for radio, region, class,
 * protocol timings and the timer and SPI peripherals, keeps per-region channel tables in a
 * LoRaModel, and registers radio pins with a LoRaWANPinMapper. preload creates the pin mapper.
 * load and reload add the DIO, NSS and NRESET pins once, and load and reloaded build the channel
 * tables and subscribe to the timer and SPI mode topics. validate checks the selected region's
 * table and the chosen timer and SPI modules through the publish/subscribe service, and switches
 * the DIO mapping when EXT_INT is loaded or unloaded. calculateDerivedValues adds or removes the
 * SW_POW pin when the region changes, and code generation goes to LORAWANGenerator plus fixed
 * initializer and include lists.
 */
package com.microchip.mcc.LoRaWAN;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.BasePinManagerController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pinManager.SelectionState;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PropertyTokenManager;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * As an ISubscriber it receives onPublished calls for the topics subscribed in load and reloaded.
 */
public class LORAWANController extends BaseSoftwareController implements ISubscriber {
	public static final String BASE_TIMER = "tmrCombo";
	public static final String RADIO_MODULE = "radioCombo";
	public static final String SPI_MODULE = "spiCombo";
	public static final String DEFAULT_CLASS = "classCombo";
	public static final String BTN_EUROPE = "btnEurope";
	public static final String BTN_NORTH_AMERICA = "btnNorthAmerica";
	public static final String REGION = "regionCombo";
	public static final String RECEIVE_DELAY_1 = "receive_delay_1";
	public static final String RECEIVE_DELAY_2 = "receive_delay_2";
	public static final String JOIN_ACCEPT_DELAY_1 = "join_accept_delay_1";
	public static final String JOIN_ACCEPT_DELAY_2 = "join_accept_delay_2";
	public static final String MAX_FRAME_CONTROL_GAP = "max_frame_control_gap";
	public static final String ADR_ACK_LIMIT = "adr_ack_limit";
	public static final String ADR_ACK_DELAY = "adr_ack_delay";
	public static final String ACK_TIMEOUT = "ack_timeout";
	/**
	 * Region option values. validate switches on these exact strings, and the SW_POW logic tests
	 * them for the substrings Europe and America, so renaming one changes which branch runs.
	 */
	public static final String FREQ_BAND_EUROPE_433 = "Europe 433";
	public static final String FREQ_BAND_EUROPE_868 = "Europe 868";
	public static final String FREQ_BAND_AMERICA_915 = "North America";
	/**
	 * Topic names published by timer and SPI modules. getStringTopicData and getObjectTopicData
	 * look them up, and onPublished switches on them.
	 */
	public static final String PERIOD_TOPIC = "GENERICTIMER/period";
	public static final String CALLBACK_RATE_TOPIC = "GENERICTIMER/callBackRate";
	public static final String INTERRUPT_STATE_TOPIC = "GENERICTIMER/interruptState";
	public static final String GENERIC_TIMER_INTERFACE_TOPIC = "GENERICTIMER/genericTMRInterfaceV1";
	public static final String SPI_MODE_TOPIC = "IMSSPMODE";
	/**
	 * Set once DIO0 to DIO5, NSS and NRESET have been added to the mapper, so load and reload
	 * together add them only once per controller.
	 */
	private boolean areDiosAdded = false;
	/**
	 * Tracks whether SW_POW is currently in the pin mapper; reloaded and calculateDerivedValues
	 * update it alongside each addPin or removePin of SW_POW.
	 */
	private boolean isRadioSwPow = false;
	
	// Pin mapper for the LoRaWAN pins
	private LoRaWANPinMapper lorawanPinMapper = null;
	
	//Keys
	protected ITokenKey radioKey;
	/**
	 * Handles returned by addCustomKey, used later to read values from tokenStore;
	 * calculateDerivedValues compares a changed key to regionKey by identity.
	 */
	protected ITokenKey easyRadio;
	protected ITokenKey timerKey;
	protected ITokenKey regionKey;	
	protected ITokenKey spiKey;
	protected ITokenKey classKey;
	/**
	 * Not created by this class: it is the key object the SPI module publishes on IMSSPMODE,
	 * fetched by validate and reloaded, and its value in tokenStore is the SPI mode text.
	 */
	protected CustomKey spiModeKey;
	
	/**
	 * Holds the three channel lists dataEU433, dataEU868 and dataNA915Up; it is final and handed
	 * out by getModel, so it is filled and cleared in place rather than replaced.
	 */
	private final LoRaModel model = new LoRaModel();
	/**
	 * Created in createModel and used by destroyModel, so destroyModel needs createModel to have
	 * run first.
	 */
	private PropertyTokenManager modelManager;
	/**
	 * Both are resolved from the current project when the controller is constructed, so a project
	 * with a device must exist by then.
	 */
	private final ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
	private final DeviceDescription dd = ServiceFactory.getProjectService().getProject().getDevice().get();
	
	/**
	 * Refilled by validate while EXT_INT is loaded, with the pins of every function whose name
	 * starts with INT; it keeps its last contents when EXT_INT is unloaded.
	 */
	protected ArrayList<Pin> int_pins = new ArrayList<Pin>();
	/**
	 * Filled by createPinKeys with nine keys in the order DIO0 to DIO5, NSS, NRESET, SW_POW.
	 */
	protected ArrayList<ITokenKey> loraFunctionKeys = new ArrayList<ITokenKey>();
	/**
	 * Edge flags for EXT_INT: validate touches the pin mapper only when EXT_INT's loaded state
	 * differs from what these record, not on every validation.
	 */
	private boolean updatedMaps = false;
	private boolean extIntUnloaded = false;
	
	//Properties
	protected String tmrIrqPeriod = "";
	/**
	 * Cached from the timer and SPI topics by validate, reloaded and onPublished; validate
	 * compares tmrIrqPeriod with the text 2 and searches spiMode for SPI and Master.
	 */
	protected String tmrIrqState = "disabled";
	protected String spiMode = "";
	/**
	 * Creates and adds the initial set of custom keys for this module.
	 */
	protected void createCustomKeys() {
		//Pin Manager keys, mapped to loraFunctionKeys
		createPinKeys(); //Create pin keys
		
		// The radio, region, class and ACK timeout keys each get a default from addCustomKey and
		// further choices from addCustomOptionKey.
		createRadioKey(); //Create Radio key
		
		createRegionKey(); //Create a Region Key
		
		createClassKey(); //Create local Default Class key
		
		createISMProtocolPageKeys(); //Create Keys for ISM Protocol Parameters
		
		// Runs last and reads the device's module list, so the timer and SPI defaults depend on
		// the selected device.
		createSPIandTRMComboKeys(); //Create SPI & Timer combo keys
	}
	
	/*===== Create Pin Keys =====*/
	private void createPinKeys(){
		// Six DIO keys, DIO0 to DIO5, all starting as disabled; load and reload add pins with the
		// same names to the pin mapper.
		for (int index = 0; index < 6; index++) {
			loraFunctionKeys.add(tokenKeys.addCustomKey("DIO" + index, "disabled"));
		}
		loraFunctionKeys.add(tokenKeys.addCustomKey("NSS", "disabled"));
		loraFunctionKeys.add(tokenKeys.addCustomKey("NRESET", "disabled"));
		loraFunctionKeys.add(tokenKeys.addCustomKey("SW_POW", "disabled"));
	}
	
	/*===== Create Radio Key =====*/
	private void createRadioKey(){
		radioKey = tokenKeys.addCustomKey(RADIO_MODULE, "SX1276");
		tokenKeys.addCustomOptionKey(RADIO_MODULE, "SX1272");
	}
	
	/*===== Create Region Key =====*/
	private void createRegionKey(){
		regionKey = tokenKeys.addCustomKey(REGION, FREQ_BAND_EUROPE_433);
		tokenKeys.addCustomOptionKey(REGION, FREQ_BAND_EUROPE_868);
		tokenKeys.addCustomOptionKey(REGION, FREQ_BAND_AMERICA_915);
	}
	
	/*===== Create Class Key =====*/
	private void createClassKey(){
		classKey = tokenKeys.addCustomKey(DEFAULT_CLASS, "A");
		tokenKeys.addCustomOptionKey(DEFAULT_CLASS, "C");
	}
	
	/*===== Create ISM Parameter Keys =====*/
	private void createISMProtocolPageKeys(){
		// Defaults are stored as text, and validate does not range-check any of these protocol
		// values.
		tokenKeys.addCustomKey(RECEIVE_DELAY_1, "1000");
		tokenKeys.addCustomKey(RECEIVE_DELAY_2, "2000");
		tokenKeys.addCustomKey(JOIN_ACCEPT_DELAY_1, "5000");
		tokenKeys.addCustomKey(JOIN_ACCEPT_DELAY_2, "6000");
		tokenKeys.addCustomKey(MAX_FRAME_CONTROL_GAP, "16384");
		tokenKeys.addCustomKey(ADR_ACK_LIMIT, "64");
		tokenKeys.addCustomKey(ADR_ACK_DELAY, "32");
		tokenKeys.addCustomKey(ACK_TIMEOUT, "2");
		tokenKeys.addCustomOptionKey(ACK_TIMEOUT, "3");
		tokenKeys.addCustomOptionKey(ACK_TIMEOUT, "1");
	}
	
	/*===== Create TRM & SPI COMBO KEYS =====*/
	private void createSPIandTRMComboKeys(){
		
		ArrayList<String> timers = new ArrayList<String>();
		ArrayList<String> spis = new ArrayList<String>();
		
		for(PeripheralModuleDescription module: dd.getModuleDescriptions()){
			// TMR0 is left out of the timer choices, while every other module whose name starts
			// with TMR qualifies. Both MSSP and SPI modules are accepted as SPI peripherals.
			if((module.getName().startsWith("TMR")) && (!module.getName().contentEquals("TMR0"))){
				timers.add(module.getName());
			}
			if((module.getName().startsWith("MSSP")) || (module.getName().startsWith("SPI"))){
				spis.add(module.getName());
			}
		}
		
		// This is plain string order, so TMR1, TMR2 and TMR10 sort as TMR1, TMR10, TMR2, and the
		// default timer becomes TMR1.
		Collections.sort(timers); //Sort Array
		Collections.sort(spis); 
		
		//TMRS
		timerKey = tokenKeys.addCustomKey(BASE_TIMER, timers.get(0));
		// The default taken just before this loop from timers.get(0) needs at least one qualifying
		// timer; an empty list makes get(0) throw IndexOutOfBoundsException. The loop then offers
		// every timer as an option.
		for(String tmr: timers){
			tokenKeys.addCustomOptionKey(BASE_TIMER, tmr);
		}
		
		//SPI
		spiKey = tokenKeys.addCustomKey(SPI_MODULE, spis.get(0));
		// As with timers, the SPI default is the first sorted name and needs at least one MSSP or
		// SPI module on the device.
		for(String spi: spis){
			tokenKeys.addCustomOptionKey(SPI_MODULE, spi);
		}
	}
	
	/**
	 * Returns the generatable items of this module.
	 * 
	 * @return list of IGeneratable items
	 */
	public Collection<IGeneratable> getGeneratableItems() {
		// A new generator is built on each call and given this controller and the current module
		// before its items are collected.
		final LORAWANGenerator generator = new LORAWANGenerator(this);
		generator.setModule(getModule());
		return generator.getItems();
	}

	/**
	 * Builds up and returns the list of initialization calls
	 * 
	 * @return list of initialization strings with order attached
	 */
	public Map<String, Integer> getInitializers() {
		final Map<String, Integer> initializers = new HashMap<>();
		initializers.put("LORAWAN_PlatformInit", 500);
		return initializers;
	}
	
	/**
	 * Returns the include files of this module.
	 * 
	 * @return list of include files with order attached
	 */
	public Map<String, Integer> getIncludeFiles() {
		final Map<String, Integer> includeFiles = new HashMap<>();
		// Each header carries its own order value, from 500 for the pin manager add-ons up to 509
		// for the radio HAL header.
		includeFiles.put("LoRaWAN/pin_manager_lora_addons.h", 500);
		includeFiles.put("LoRaWAN/tmr_lora_addons.h", 502);
		includeFiles.put("LoRaWAN/lorawan_init.h", 503);
		includeFiles.put("LoRaWAN/lorawan.h", 504);
		includeFiles.put("LoRaWAN/lorawan_private.h", 505);
		includeFiles.put("LoRaWAN/interrupt_manager_lora_addons.h", 506);
		includeFiles.put("LoRaWAN/radio_interface.h", 508);
		includeFiles.put("LoRaWAN/radio_driver_hal.h", 509);
		
		return includeFiles;
	}
	
	/**
	 * Adds a hint status for the module
	 * @param msg  the message for the status.
	 * @param statusList the list of current statuses
	 */
	private void addHint(String msg, List<ANotification> statusList) {
		// INFO-typed alert. addWarning differs only in using the WARNING type, and addInfo adds a
		// NotificationUses entry with no type set.
		ANotification moduleAlert = new NotificationAlert(this, msg);
		moduleAlert.propertyType().setValue("INFO");
		statusList.add(moduleAlert);
	}
	
	/**
	 * Adds a warning status for the module
	 * @param msg  the message for the status.
	 * @param statusList the list of current statuses
	 */
	private void addWarning(String msg, List<ANotification> statusList) {
		ANotification moduleAlert = new NotificationAlert(this, msg);
		moduleAlert.propertyType().setValue("WARNING");
		statusList.add(moduleAlert);
	}
	
	/**
	 * Adds a generic status for the module
	 * @param msg  the message for the status.
	 * @param statusList the list of current statuses
	 */
	private void addInfo(String msg, List<ANotification> statusList) {
		statusList.add(new NotificationUses(this, msg));
	}
	
	/**
	 * @param transaction - the token keys that were changed
	 * @return A list of user messages that are to be displayed in the module
	 * dialog for the specified module.
	 */
	protected List<ANotification> validate(Set<ITokenKey> transaction) {
		// A new list is built on each call, so the messages describe only the current token and
		// module state.
		List<ANotification> statusList = new ArrayList<>();
		
		// Both Europe tables are counted whichever Europe band is selected. With the three default
		// rows in each the total is 6, so adding one custom row to either table raises this hint.
		if(((String)tokenStore.getValue(regionKey)).contains("Europe") ){
			if((model.dataEU433.size()+model.dataEU868.size())>6){
				addHint("Europe Bands. Please make sure that the custom channels comply with the PHY regulations.", statusList);
			}
		}
		
		// Only the selected region's table is validated; a region string outside the three cases
		// validates no table.
		switch(((String)tokenStore.getValue(regionKey)) ){	
			case "North America":
				validateNA915(statusList);
				break;
			case "Europe 433":
				validateEU433(statusList);
				break;
			case "Europe 868":
				validateEU868(statusList);
				break;
		}
		// Check for Timer
		String moduleName = (String)tokenStore.getValue(timerKey);
		// The interrupt state is read first. A disabled interrupt clears tmrIrqPeriod, so the
		// period check below also warns. For example, a disabled state gives two warnings, while
		// an enabled timer publishing a callBackRate of 2 gives none.
		if(isModuleLoaded(moduleName)){
			addInfo("LoRaWAN uses "+moduleName, statusList);
			this.tmrIrqState = getStringTopicData(moduleName, INTERRUPT_STATE_TOPIC);
			if (this.tmrIrqState.equals("disabled")) {
				addWarning("Enable "+moduleName+" timeout interrupt", statusList);
				tmrIrqPeriod = "";
			} else {
				tmrIrqPeriod = getStringTopicData(moduleName, CALLBACK_RATE_TOPIC);
			}
			if(!tmrIrqPeriod.equals("2")){
				addWarning("Set "+moduleName+" to use a 2 second IRQ period.", statusList);
			}
		}else{
			addWarning("Please configure "+moduleName+" for LoRaWAN. Use a 2 second IRQ period.", statusList);
		}
		// Check for SPI
		moduleName = (String)tokenStore.getValue(spiKey);
		// The SPI module publishes its mode key on IMSSPMODE, and the mode text is read through
		// that key. It must contain both SPI and Master, so text containing SPI without Master
		// warns.
		if(isModuleLoaded(moduleName)){
			addInfo("LoRaWAN uses "+moduleName, statusList);
			this.spiModeKey =(CustomKey) getObjectTopicData(moduleName, SPI_MODE_TOPIC);
			this.spiMode = (String)tokenStore.getValue(this.spiModeKey);
			if(!spiMode.contains("SPI") || !spiMode.contains("Master")){
				addWarning("Set "+moduleName+" as SPI Master.", statusList);
			}
		}else{
			addWarning("Please configure "+moduleName+" for LoRaWAN, as SPI Master.", statusList);
		}
		//Check for EXT_INT
		if(!isModuleLoaded("EXT_INT")){
			addHint("Load EXT_INT module to use more pins with interrupt capability (DIO0 - DIO5)", statusList);
			if(extIntUnloaded == false){
				extIntUnloaded =true;
				if(updatedMaps == true){
					updatedMaps = false;
					lorawanPinMapper.clearExtIntPins();//remove EXT_INT pins available
					updatePinMapper();
				}
			}
		}else{
			addInfo("LoRaWAN uses EXT_INT", statusList);
			if(extIntUnloaded == true){
				extIntUnloaded = false;
			}
			// Rebuilt from scratch on each validation while EXT_INT is loaded. A pin listed under
			// several INT functions is added once per function.
			int_pins = new ArrayList<Pin>();
			final Map<Function, Map<Pin, SelectionState>> functionStates = getPinManager().getDeviceState().getFunctionStates();  //Recover all pins on device
			for (final Function f : functionStates.keySet()) {
				if(f.getName().startsWith("INT")){
					final Map<Pin, SelectionState> pins = functionStates.get(f);
					for (final Pin p : pins.keySet()) {  //For key in set of pins keys
						int_pins.add(p); //Add INT pins from list and connect them with DIOs
					}	
				}
			}
			// Only the first validation after EXT_INT appears rebuilds the DIO entries, after
			// int_pins has been refilled. It then sets updatedMaps so later validations skip the
			// rebuild.
			if(updatedMaps == false){
				updatedMaps = true;
				updatePinMapper();
			}
		}
		return statusList;
	}
	
	/**
	 * Updates DIO part in the pin mapper
	 */
	private void updatePinMapper(){
		// Clears the mapper's pins and re-adds DIO0 to DIO5 without a direction argument, whereas
		// load and reload also add NSS and NRESET with directions.
		lorawanPinMapper.removePins();
		lorawanPinMapper.addPin("DIO0");
		lorawanPinMapper.addPin("DIO1");
		lorawanPinMapper.addPin("DIO2");
		lorawanPinMapper.addPin("DIO3");
		lorawanPinMapper.addPin("DIO4");
		lorawanPinMapper.addPin("DIO5");
	}
	/**
	 * @return return tokenStore
	 */
	public ITokenStore getTokenStore() {

		return tokenStore;
	}
	
	/**
	 * Is specified module loaded
	 *
	 * @param moduleName name of module to find
	 * @return true if module is loaded otherwise false
	 */
	public boolean isModuleLoaded(final String moduleName) {
		// Names are compared ignoring case, and only PeripheralModule instances are considered;
		// the result is false when nothing matches, including when no modules are loaded.
		boolean found = false;
		ServiceFactory.getModuleService().getLoadedModules();
		for (final IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
			if (usedModule instanceof PeripheralModule) {
				final String modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
				if (modName.equalsIgnoreCase(moduleName)) {
					found = true;
					break;
				}
			}
		}
		return found;
	}
	
	/**
	 * Post-construction initializaiton of model and UI components.
	 */
	@Override
	protected void preload() {
		super.preload();
		// The pin mapper exists only after preload. load, reload, validate and
		// calculateDerivedValues all dereference it.
		lorawanPinMapper = new LoRaWANPinMapper(this, tokenKeys);
	}
	
	/**
	 * Creates model component and the table.
	 */
	private void createModel() {
		// bind and loadTokens run before the emptiness checks, so default rows are added only when
		// a list is still empty after tokens are loaded.
		modelManager = new PropertyTokenManager(this, model);
		modelManager.bind();
		modelManager.loadTokens();
		
		/*=== Create Default Channel Map ===*/
		//EU433
		if(model.dataEU433.isEmpty()) {
			model.dataEU433.add(new LORAWANChannelRow("Channel 0", "433.175", true, "0", "5", "0.33"));
			model.dataEU433.add(new LORAWANChannelRow("Channel 1", "433.375", true, "0", "5", "0.33"));
			model.dataEU433.add(new LORAWANChannelRow("Channel 2", "433.575", true, "0", "5", "0.33"));
		}else{//Channel List is not empty, but does has channels
			for(LORAWANChannelRow ch : model.dataEU433){
				// Relabels each row from its list position, so rows labelled Channel 0, Channel 2
				// and Channel 3 become Channel 0, Channel 1 and Channel 2.
				ch.setChannel_no("Channel " + model.dataEU433.indexOf(ch));//Set Strings Accordingly to Indexes
			}
		}
		
		//EU868
		if(model.dataEU868.isEmpty()) {
			model.dataEU868.add(new LORAWANChannelRow("Channel 0", "868.1", true, "0", "5", "0.33"));
			model.dataEU868.add(new LORAWANChannelRow("Channel 1", "868.3", true, "0", "5", "0.33"));
			model.dataEU868.add(new LORAWANChannelRow("Channel 2", "868.5", true, "0", "5", "0.33"));
		}else{//Channel List is not empty, but does has channels
			for(LORAWANChannelRow ch : model.dataEU868){
				ch.setChannel_no("Channel " + model.dataEU868.indexOf(ch));//Set Strings Accordingly to Indexes
			}
		}
		
		//NA915
		if(model.dataNA915Up.isEmpty()) {
			// NA915 defaults are the 72 rows built by getAmerica915Channels.
			model.dataNA915Up.addAll(getAmerica915Channels());
		}else{
			for(LORAWANChannelRow ch : model.dataNA915Up){
				ch.setChannel_no("Channel " + model.dataNA915Up.indexOf(ch));//Set Strings Accordingly to Indexes
			}
		}
	}
	
	/**
	 * Cleans up the model and the table.
	 */
	private void destroyModel() {
		// The lists are cleared in place, then tokens are unloaded through the manager made in
		// createModel.
		model.dataEU433.clear();
		model.dataEU868.clear();
		model.dataNA915Up.clear();
		modelManager.unloadTokens();
	}
	
	public CustomTokenManager getTokenKeys() {
		return this.tokenKeys;
	}

	/**
	 * Returns the live model, not a copy, so changes made by callers affect the tables that
	 * validate checks.
	 */
	public LoRaModel getModel() {
		return this.model;
	}
	
	/**
	 * Invoked when the module is loaded
	 */
	@Override
	protected void load() {
		super.load();
		// Guarded by areDiosAdded, so pins already added by reload are not added again. NSS is
		// registered as output and NRESET as input, while SW_POW is left to the region logic.
		if(this.areDiosAdded == false){
			lorawanPinMapper.addPin("DIO0");
			lorawanPinMapper.addPin("DIO1");
			lorawanPinMapper.addPin("DIO2");
			lorawanPinMapper.addPin("DIO3");
			lorawanPinMapper.addPin("DIO4");
			lorawanPinMapper.addPin("DIO5");
			lorawanPinMapper.addPin("NSS", "output");
			lorawanPinMapper.addPin("NRESET", "input");
			this.areDiosAdded = true;
		}
		// createModel runs on every load, after which both timer topics and IMSSPMODE are
		// subscribed so onPublished receives later changes.
		createModel();
		//Subscribe to topics
		subscription.subscribe(this, "GENERICTIMER/interruptState");
		subscription.subscribe(this, "GENERICTIMER/callBackRate");
		subscription.subscribe(this, "IMSSPMODE");
	}
	
	/**
	 * Builds the default list of North America 915 channels.
	 */
	private ObservableList<LORAWANChannelRow>  getAmerica915Channels( ){
		ArrayList<LORAWANChannelRow> channels  = new ArrayList<LORAWANChannelRow>() ;
		// Rows 0 to 63 are up channels spaced 0.2 MHz from 902.3 MHz: i=0 gives 9023/10 = 902.3,
		// and i=63 gives (9023+126)/10 = 914.9. The sum is integer and the division by 10.0 gives
		// one decimal.
		for (int i=0; i<72; i++) {
			double freq;
			if ( i<=63 ){
				freq = (9023+i*2)/10.0; // Up channels
				
			}
			else {
				// For example, i=64 gives 903.0 and i=71 gives (9030+7*16)/10 = 914.2.
				freq = (9030+(i-64)*16)/10.0; //Down Channels
			}

			//create channel
			LORAWANChannelRow c = new LORAWANChannelRow("Channel " +  i, String.valueOf( freq) , true , i < 64 ? "0" : "4", i < 64 ? "3" :"4", "non_sense");
			// Up rows get data rates 0 to 3 and down rows a fixed 4 to 4, the same ranges
			// validateNA915 accepts for each group.
			channels.add(c);
		}
		return FXCollections.observableArrayList(channels);
	}
	
	/**
	 * Returns, as text, the first non-empty data from a publisher whose module name exactly
	 * matches moduleName. It returns an empty string, logging an error, when the topic has no
	 * publishers, and also returns an empty string when no publisher matches.
	 */
	private String getStringTopicData(String moduleName, String topic){
		Set<IPublisher> publishers = subscription.getPublishers(topic);
		String data = "";
		if (publishers.size() < 1) {
			BaseLoggingService.Log.Error(this, "No sources found for interface \"" + topic + "\"");
			return data;
		}
		Iterator<IPublisher> it = publishers.iterator();
		while (it.hasNext()){
			IPublisher publisher = it.next();
			String pubName = publisher.getController().getModule().getName();
			// contentEquals is case-sensitive, unlike the equalsIgnoreCase match in
			// isModuleLoaded.
			if(pubName.contentEquals(moduleName)){
				data = subscription.getData(publisher, topic).toString();
				if(!data.isEmpty()){
					break;
				}		
			}	 
		}
		return data;
	}
	/**
	 * Same search as getStringTopicData, but it returns the raw object, stops at the first
	 * non-null one, and returns null when nothing matches or the topic has no publishers.
	 */
	private Object getObjectTopicData(String moduleName, String topic){
		Set<IPublisher> publishers = subscription.getPublishers(topic);
		Object data = null;
		if (publishers.size() < 1) {
			BaseLoggingService.Log.Error(this, "No sources found for interface \"" + topic + "\"");
			return data;		}
		Iterator<IPublisher> it = publishers.iterator();
		while (it.hasNext()){
			IPublisher publisher = it.next();
			String pubName = publisher.getController().getModule().getName();
			if(pubName.contentEquals(moduleName)){
				data = subscription.getData(publisher, topic);	
				if (data != null){
					break;
				}
			}	 
		}
		return data;
	}
	
	 /**
	 * Adds the LoRa pins to the pin mapper if they are not there yet
	 */
	@Override
	protected void reload() {
		super.reload();
		// Same one-time registration as load, sharing areDiosAdded, so whichever of load or reload
		// runs first adds the pins.
		if(this.areDiosAdded == false){
			lorawanPinMapper.addPin("DIO0");
			lorawanPinMapper.addPin("DIO1");
			lorawanPinMapper.addPin("DIO2");
			lorawanPinMapper.addPin("DIO3");
			lorawanPinMapper.addPin("DIO4");
			lorawanPinMapper.addPin("DIO5");
			lorawanPinMapper.addPin("NSS", "output");
			lorawanPinMapper.addPin("NRESET", "input");
			this.areDiosAdded = true;
		}
	}
	
	 /**
	 * Invoked when the module is reloaded from a project
	 */
	protected void reloaded() {
		// Rebuilds the model and, unlike load, subscribes to the timer topics only when the
		// selected timer module is loaded.
		createModel();
		//Subscribe to topics
		subscription.subscribe(this, "IMSSPMODE");
		// SW_POW follows the restored region: it is present for North America and removed for
		// either Europe band, the same rule calculateDerivedValues applies.
		this.isRadioSwPow = ((String)tokenStore.getValue(regionKey)).contains("America");
		if(this.isRadioSwPow){
			lorawanPinMapper.addPin("SW_POW", "output");
		}else{
			lorawanPinMapper.removePin(tokenKeys.getCustomKeyForName("SW_POW"));
		}
		// When the timer key or its value is absent, the timer refresh is skipped and the cached
		// state keeps its field values.
		if((tokenStore.hasKey(timerKey)) && (tokenStore.hasValue(timerKey) == true)){
			String tmrName = (String)tokenStore.getValue(timerKey);
			if(isModuleLoaded(tmrName)){
			//Subscribe to topics
			subscription.subscribe(this, "GENERICTIMER/interruptState");
			subscription.subscribe(this, "GENERICTIMER/callBackRate");
			this.tmrIrqState = getStringTopicData(tmrName, INTERRUPT_STATE_TOPIC);
				if (this.tmrIrqState.equals("disabled")) {
					tmrIrqPeriod = "";
				} else {
					tmrIrqPeriod = getStringTopicData(tmrName, CALLBACK_RATE_TOPIC);
				}
			}
		}
		if((tokenStore.hasKey(spiKey)) && (tokenStore.hasValue(spiKey) == true)){
			String spiName = (String)tokenStore.getValue(spiKey);
			if(isModuleLoaded(spiName)){
				// Refreshes spiModeKey and spiMode the same way validate does; if the SPI module
				// is not loaded, both keep their earlier values.
				this.spiModeKey =(CustomKey) getObjectTopicData(spiName, SPI_MODE_TOPIC);
				this.spiMode = (String)tokenStore.getValue(this.spiModeKey);
			}
		}
	}
	
	/**
	 * Invoked when the module is to be unloaded from a project
	 */
	@Override
	protected void unload(){
		super.unload();
		// The channel lists are emptied only after super.unload has run.
		destroyModel();
	}

	public void publisherLoaded(IPublisher publisher, String topic) {
	}
	
	public void publisherUnloaded(IPublisher publisher, String topic) {
	}
	
	public void publisherReloaded(IPublisher publisher, String topic) {
	}
	
	@Override
	public void onPublished(IPublisher publisher, String topic, Object data) {
		// Null data is ignored, so a cached value is never overwritten with null.
		if (data == null){
			 return;
		} 
		String publisherName = publisher.getController().getModule().getName();
		switch (topic) {
			// The publisher is matched by a substring test of its module name against the selected
			// timer, not the exact match used by getStringTopicData.
			case CALLBACK_RATE_TOPIC:
				if ((tokenStore.hasKey(timerKey)) && (tokenStore.hasValue(timerKey)) 
						&& (publisherName.contains((CharSequence)tokenStore.getValue(timerKey)))) {
					this.tmrIrqPeriod = data.toString();
				}
				break;
			case INTERRUPT_STATE_TOPIC:
				if ((tokenStore.hasKey(timerKey)) && (tokenStore.hasValue(timerKey))
						&& (publisherName.contains((CharSequence)tokenStore.getValue(timerKey)))) {
				}
				break;
			// For SPI mode the published data is itself a key, and the new mode text is read from
			// tokenStore through it. spiModeKey must already be set and have a value, as validate
			// or reloaded leave it.
			case SPI_MODE_TOPIC:
				if ((tokenStore.hasKey(spiKey)) && (tokenStore.hasValue(spiKey))
						&& (publisherName.contains((CharSequence)tokenStore.getValue(spiKey)))) {
					if ((tokenStore.hasKey(this.spiModeKey)) && (tokenStore.hasValue(this.spiModeKey))){
						this.spiMode = (String)tokenStore.getValue((CustomKey)data);
					}
				}
				break;
				
			default:
				break;
			
		}
	}
	
	@Override
	public void publisherAdded(IPublisher publisher, String topic) {
	}
	
	@Override
	public void publisherRemoved(IPublisher publisher, String topic) {
	}
	
	@Override
	protected boolean calculateDerivedValues(ITokenKey key) {

		// If the key that changed was the region key
		if (key == regionKey){
			//Determine if SW_POW pin should be available
			if(((String)tokenStore.getValue(regionKey)).contains("Europe")){
				// Europe bands remove SW_POW only if isRadioSwPow shows it was added; any other
				// region adds it and sets the flag.
				if(this.isRadioSwPow){
					lorawanPinMapper.removePin(tokenKeys.getCustomKeyForName("SW_POW"));
					this.isRadioSwPow = false;
				}
			}else{
				lorawanPinMapper.addPin("SW_POW", "output");
				this.isRadioSwPow = true;
			}
		}

		// The base class result is returned unchanged after the pin update.
		return super.calculateDerivedValues(key);
	}
	
	/*
	 * Validates the North America 915 channels
	 */
	private void validateNA915(List<ANotification> statusList) {
		// i is the row's position, so rows 0 to 63 are checked as up channels and rows from 64 on
		// as down channels, matching the layout getAmerica915Channels builds.
		int i = 0;
		for(LORAWANChannelRow c : model.dataNA915Up){
			boolean dr_min_ok = false;
			boolean dr_max_ok = false;
			// The starting values 7 and 0 only hold until parsing; the order check below runs only
			// when both values parsed and fell within range.
			int dr_max = 7;
			int dr_min = 0;
			String dr_min_string = c.getData_rate_min();
			try{
				dr_min = Integer.parseInt(dr_min_string);
				if(i < 64){ //Up Channels
					if(!((dr_min > 3) || (dr_min < 0))){ //Valid range 0-3
						dr_min_ok = true;
					}else {
						addWarning("America 915 Band, Channel "+i+" minimum data rate must be in range 0 - 3.", statusList);
					}
				}else{// Down Channels
					if(dr_min != 4){ //Only 4 is valid
					addWarning("America 915 Band, Channel "+i+" minimum data rate must be fixed to 4.", statusList);
					}else{
						dr_min_ok = true;
					}
				}
			} catch (NumberFormatException e){ //Handle Error
				addWarning("America 915 Band, Channel "+i+" minimum data rate must be an integer number"+" in range " + "0 - 3.", statusList);
			}
			String dr_max_string = c.getData_rate_max();
			try{
				dr_max = Integer.parseInt(dr_max_string);
				if(i < 64){ //Up Channels
					if(!((dr_max > 3)||(dr_max < 0))){ //Valid range 0-3
						dr_max_ok = true;
					}else {
						addWarning("America 915 Band, Channel "+i+" maximum data rate must be in range 0 - 3.", statusList);
					}
				}else{ //Down Channels
					if(dr_max != 4){
					addWarning("America 915 Band, Channel "+i+" maximum data rate must be fixed to 4.", statusList);
					}else{
						dr_max_ok = true;
					}
				}
			} catch (NumberFormatException e){ //Handle Error
				addWarning("America 915 Band, Channel "+i+" maximum data rate must be an integer number"+" in range " + "0 - 3.", statusList);
			}
			if((dr_max_ok) && (dr_min_ok)){
				// For example, an up row with minimum 3 and maximum 1 passes both range checks,
				// and then 1 < 3 adds this warning.
				if(dr_max < dr_min){
					addWarning("America 915 Band, Channel "+i+" minimum data rate cannot be greater than maximum data rate.", statusList);
				}
			}
			i++;
		}
	}
	
	/*
	 * Validates Europe 433 MHz
	 */
	private void validateEU433(List<ANotification> statusList) {
		// Each row can give up to five warnings: one each for frequency, duty cycle, minimum and
		// maximum, plus the order check.
		int i = 0;
		for(LORAWANChannelRow c : model.dataEU433){
			String freq_string = c.getFrequency();
			try{
				float freq = Float.parseFloat(freq_string);
				// Both bounds are inclusive: the default 433.175 sits on the lower bound and
				// passes, while 434.7 warns.
				if((freq > 434.665f)||(freq < 433.175f)){ //Invalid freq, add warning
					addWarning("Europe 433 Band, Channel "+i+" frequency must be in range " +"433.175 - 434.665 MHz", statusList);
				}
			} catch (NumberFormatException e){ //Handle Error
				addWarning("Europe 433 Band, Channel "+i+" frequency must be a number"+" in range " +"433.175 - 434.665 MHz", statusList);
			}
			String duty_string = c.getDuty_cycle();
			try{
				float duty = Float.parseFloat(duty_string);
				// Duty cycle is checked only against 0 to 100, which the default 0.33 passes.
				if((duty > 100.0f)||(duty < 0.0f)){
					addWarning("Europe 433 Band, Channel "+i+" duty cycle must be in range 0 - 100 %.", statusList);
				}
			} catch (NumberFormatException e){ //Handle Error
				addWarning("Europe 433 Band, Channel "+i+" duty cycle must be a number in range 0 - 100 %.", statusList);
			}
			boolean dr_min_ok = false;
			boolean dr_max_ok = false;
			int dr_max = 7;
			int dr_min = 0;
			String dr_min_string = c.getData_rate_min();
			try{
				dr_min = Integer.parseInt(dr_min_string);
				// Europe data rates accept 0 to 7 for both fields, wider than the 0 to 3 allowed
				// on NA915 up channels.
				if((dr_min > 7)||(dr_min < 0)){
					addWarning("Europe 433 Band, Channel "+i+" minimum data rate must be in range 0 - 7.", statusList);
				}else {
					dr_min_ok = true;
				}
			} catch (NumberFormatException e){ //Handle Error
				addWarning("Europe 433 Band, Channel "+i+" minimum data rate must be an integer number"+" in range " + "0 - 7.", statusList);
			}
			String dr_max_string = c.getData_rate_max();
			try{
				dr_max = Integer.parseInt(dr_max_string);
				if((dr_max > 7)||(dr_max < 0)){
					addWarning("Europe 433 Band, Channel "+i+" maximum data rate must be in range 0 - 7.", statusList);
				}else {
					dr_max_ok = true;
				}
			} catch (NumberFormatException e){ //Handle Error
				addWarning("Europe 433 Band, Channel "+i+" maximum data rate must be an integer number"+" in range " + "0 - 7.", statusList);
			}
			if((dr_max_ok) && (dr_min_ok)){
				if(dr_max < dr_min){
					addWarning("Europe 433 Band, Channel "+i+" minimum data rate cannot be greater than maximum data rate.", statusList);
				}
			}
			i++;
		}
	}
	
	/*
	 * Validates Europe 868 MHz
	 */
	private void validateEU868(List<ANotification> statusList) {
		// Follows validateEU433 with an 863 to 870 MHz window, which the defaults 868.1, 868.3 and
		// 868.5 fall inside.
		int i = 0;
		for(LORAWANChannelRow c : model.dataEU868){
			String freq_string = c.getFrequency();
			try{
				float freq = Float.parseFloat(freq_string);
				if((freq > 870.0f)||(freq < 863.0f)){ //Invalid freq, add warning
					addWarning("Europe 868 Band, Channel "+i+" frequency must be in range "+"863 - 870 MHz", statusList);
				}
			} catch (NumberFormatException e){ //Handle Error
				addWarning("Europe 868 Band, Channel "+i+" frequency must be a number"+" in range " +"863 - 870 MHz", statusList);
			}
			String duty_string = c.getDuty_cycle();
			try{
				float duty = Float.parseFloat(duty_string);
				if((duty > 100.0f)||(duty < 0.0f)){
					addWarning("Europe 868 Band, Channel "+i+" duty cycle must be in range 0 - 100 %.", statusList);
				}
			} catch (NumberFormatException e){ //Handle Error
				addWarning("Europe 868 Band, Channel "+i+" duty cycle must be a number in range 0 - 100 %.", statusList);
			}
			boolean dr_min_ok = false;
			boolean dr_max_ok = false;
			int dr_max = 7;
			int dr_min = 0;
			String dr_min_string = c.getData_rate_min();
			try{
				dr_min = Integer.parseInt(dr_min_string);
				if((dr_min > 7)||(dr_min < 0)){
					addWarning("Europe 868 Band, Channel "+i+" minimum data rate must be in range 0 - 7.", statusList);
				}else {
					dr_min_ok = true;
				}
			} catch (NumberFormatException e){ //Handle Error
				addWarning("Europe 868 Band, Channel "+i+" minimum data rate must be an integer number"+" in range " + "0 - 7.", statusList);
			}
			String dr_max_string = c.getData_rate_max();
			try{
				dr_max = Integer.parseInt(dr_max_string);
				if((dr_max > 7)||(dr_max < 0)){
					addWarning("Europe 868 Band, Channel "+i+" maximum data rate must be in range 0 - 7.", statusList);
				}else {
					dr_max_ok = true;
				}
			} catch (NumberFormatException e){ //Handle Error
				addWarning("Europe 868 Band, Channel "+i+" maximum data rate must be an integer number"+" in range " + "0 - 7.", statusList);
			}
			if((dr_max_ok) && (dr_min_ok)){
				if(dr_max < dr_min){
					addWarning("Europe 868 Band, Channel "+i+" minimum data rate cannot be greater than maximum data rate.", statusList);
				}
			}
			i++;
		}
	}

	public IModuleController getController() {
		return this;
	}
	
	public BasePinManagerController getPinManager() {
		// Fetched from the project on every call rather than cached; validate reads the device's
		// function states through it.
		return (BasePinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
	}
}
