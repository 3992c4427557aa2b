/*
 * Configures an RTCC peripheral by keeping token-store keys for the calendar time, alarm time,
 * clock frequency, clock-select mirror and divider error, and turning them into code-generation
 * items and validation alerts. Clock changes arrive through handleClockSource (the RTCLK setting),
 * the ClockIntermodule callbacks and the PS handler, and each path ends in computeDivFactor, which
 * writes DIV/FDIV or an error flag. load registers pin mappers, forces the enable bits and
 * subscribes to the system's "RTCOSC" topic, so rtccClockSelKey tracks that setting. Every other
 * method relies on fields set in createCustomKeys (kh, systemManager, pinManager and the custom
 * keys).
 */
package com.microchip.mcc.mcu8.modules.rtcc;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSubGeneric.ISubscriberGeneric;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.CastUtils;
import com.microchip.mcc.core.util.DateTimeConverter;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This type facilitates the behaviors of the RTCC This type Interfaces with ISubscriber  Interface to 
 * knows the events From the other components. This type overrides validate() to to define the rules
 * for validating UI and other components
 * 
 */
@MCCHelpMap(helpFilePath = "rtcc.hs", helpTopicMapId = "mcu8_rtcc_controls")
public class RTCCController extends DefaultModuleController implements ISubscriber,ISubscriberGeneric<String, Object, IPublisher>,IClockTarget {

	/**
	 * System manager controller, fetched in createCustomKeys; validate reads RTCOSC, SOSCEN,
	 * SOSCSRC, SOSCSEL and TMPRPIN through its token manager.
	 */
	protected ASystemManagerController systemManager;
	/**
	 * Pin service that addPinMappers registers enable-driven pin mappers with.
	 */
	protected IPinService pinManager;

	public static final String RTCC_INTERRUPT_NAME      = "RTCCI";
	public static final String URL_MODULE_INTERRUPT     = "enableInterrupt"; 
	public static final String RTCCTimeCustomKey        = "RTCCTime";
	public static final String AlarmTimeCustomKey       = "AlarmTime";
	public static final String RTCCOutputCustomKey      = "RTCCOutput";
	public static final String URL_RTCC_CLOCK           = "rtccClock";

	/**
	 * Custom keys created in createCustomKeys; the time and alarm keys hold strings that
	 * getGeneratableItems parses with RTCCCalculator.
	 */
	public ITokenKey  RTCCTimeTokenKey;
	public ITokenKey  AlarmTimeTokenKey;
	public ITokenKey  RTCCOutputTokenKey;
	/**
	 * localClockFreqKey holds a decimal frequency string that computeDivFactor parses, and becomes
	 * null when the clock source is lost; clockDivErrorKey holds "0x00", "TRUE" or "LOW".
	 */
	public ITokenKey  localClockFreqKey;
	public ITokenKey  clockDivErrorKey;
	/**
	 * rtccClockPinKey is set to "enabled" only for the 50/60 Hz line-clock sources and drives the
	 * PWRLCLK input mapper; rtccClockSelKey mirrors the system's RTCOSC value.
	 */
	public ITokenKey  rtccClockPinKey;
	public ITokenKey  rtccClockSelKey;
	private static final String RTCC_PIN_NAME = "RTCC";

	/**
	 * Clock link bound to this controller; the clock callbacks compare their source argument
	 * against this instance by identity and ignore any other source.
	 */
	private final ClockIntermodule clockSource = new ClockIntermodule(this);
	/**
	 * Resolved in the constructor, so it is available before load subscribes through it.
	 */
	private final ISubscriptionService subscription;
	
	private CustomKey rtccPinKey;
	private KeyHelper kh;

	public RTCCController() {
		super();
		subscription =ServiceFactory.getModuleService().getSubscriptionService();	
	}

	@Override
	protected void createCustomKeys() {
		// Both services are taken from their optional wrappers with get(), so a missing project
		// system manager or pin manager throws here.
		systemManager = ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
		pinManager = ServiceFactory.getPinManagerService().get();
		kh = new KeyHelper(getTokenManager());		
		// Adds the RTCC clock link to the module's intermodule communications so clock-source
		// changes can reach clockSourceOnSetValue and clockSourceLost.
		intermoduleComms.add(clockSource);
		// Time and alarm start out as the current time at key creation and are later read back as
		// strings.
		RTCCTimeTokenKey  = tokenKeys.addCustomKey(RTCCTimeCustomKey,DateTimeConverter.getCurrentTime());
		AlarmTimeTokenKey = tokenKeys.addCustomKey(AlarmTimeCustomKey,DateTimeConverter.getCurrentTime());

		rtccPinKey = tokenKeys.addCustomKey(RTCC_PIN_NAME, "disabled");
		// No seed value is given here; computeDivFactor does nothing until a frequency has been
		// stored in this key.
		localClockFreqKey = tokenKeys.addCustomKey("CLOCK FREQ");
		clockDivErrorKey=tokenKeys.addCustomKey("CLOCK Error");
		rtccClockPinKey = tokenKeys.addCustomKey("disabled");
		// Add an ISR select option if this is available
		if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(RTCC_INTERRUPT_NAME)) != null) {
			tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(RTCC_INTERRUPT_NAME), "ISR");
		}
		// Receives the system's RTCOSC value in load and onPublished.
		rtccClockSelKey=tokenKeys.addCustomKey(URL_RTCC_CLOCK);

	}


	/**
	 * Builds one RTCCGenerator, fills it with register names, bit names, enable flags and
	 * time/alarm field values, and returns only the generator's items.
	 */
	public Collection<IGeneratable> getGeneratableItems() {
		List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();

		RTCCGenerator generatable = new RTCCGenerator();
		generatable.setModule(getModule());
		generatable.addMetaData();	
		StringBuilder sbInit = new StringBuilder();		
		// Initializer name is the upper-cased module name plus "_Initialize"; for a module named
		// "rtcc" that gives "RTCC_Initialize", matching getInitializers.
		sbInit.append(getModule().getName().toUpperCase());
		sbInit.append("_Initialize");
		generatable.addInitializers(new String[] {sbInit.toString()});	

		//Add Template data
		generatable.addItem("instanceNumber", getInstance());	
		// getEnable and getFlag are called without a null check, so the device must resolve the
		// RTCCI interrupt register.
		Interrupt rtcci = kh.getInterruptRegister(RTCC_INTERRUPT_NAME);
		generatable.addItem("useRtccInterrupt", kh.isInterruptEnabled(RTCC_INTERRUPT_NAME));
		generatable.addItem("rtccInterruptEnableBit", rtcci.getEnable());
		generatable.addItem("rtccInterruptOverFlowBit", rtcci.getFlag());

		// equalsIgnoreCase returns false for null, so a missing or unset bit yields false rather
		// than an exception.
		generatable.addItem("isRtccWriteEnabled",("enabled".equalsIgnoreCase(kh.getStringValueForKey("SET","RTCWREN"))));
		generatable.addItem("isRtccAlarmEnabled",("enabled".equalsIgnoreCase(kh.getStringValueForKey("SET","ALRMEN"))));
		generatable.addItem("isRtccEnabled",("enabled".equalsIgnoreCase(kh.getStringValueForKey("SET","RTCEN"))));		
		generatable.addItem("rtccValueRegistersWriteEnablebit", kh.getRegisterSettingBitName("RTCWREN"));
		generatable.addItem("rtccModuleEnableBit", kh.getRegisterSettingBitName("RTCEN")); 
		generatable.addItem("rtccConfigurationRegister", getTokenManager().getRegisterKeyForAlias("RTCCFG").getName());
		generatable.addItem("rtccClockOutputEnableBit", kh.getRegisterSettingBitName("RTCOE"));
		generatable.addItem("rtccPowerControlRegister", getTokenManager().getRegisterKeyForAlias("RTCPWC").getName());

		generatable.addItem("rtccValueWindowLowRegister", getTokenManager().getRegisterKeyForAlias("RTCVALL").getName());
		generatable.addItem("rtccValueWindowHighRegister",getTokenManager().getRegisterKeyForAlias("RTCVALH").getName());
		// EECON2 is given by a literal name rather than resolved through an alias.
		generatable.addItem("dataEepromMemory2Register","EECON2"); 

		generatable.addItem("rtccValueRegistersReadSynBit", kh.getRegisterSettingBitName("RTCSYNC")); 
		generatable.addItem("rtccAlarmEnableBit", kh.getRegisterSettingBitName("ALRMEN"));
		generatable.addItem("rtccAlarmValueWindowPointerbits", kh.getRegisterSettingBitName("ALRMPTR"));
		generatable.addItem("rtccAlarmValueWindowLowRegister", getTokenManager().getRegisterKeyForAlias("ALRMVALL").getName());
		generatable.addItem("rtccAlarmValueWindowHighRegister", getTokenManager().getRegisterKeyForAlias("ALRMVALH").getName());
		generatable.addItem("rtccAlarmConfigRegister", getTokenManager().getRegisterKeyForAlias("ALRMCFG").getName());
		// Separate calculators parse the stored time and alarm strings so their field getters
		// don't interfere with each other.
		RTCCCalculator rtccCalc = new RTCCCalculator();		
		rtccCalc.calculate((String)tokenStore.getValue(RTCCTimeTokenKey));
		RTCCCalculator alarmCalc = new RTCCCalculator();
		alarmCalc.calculate((String)tokenStore.getValue(AlarmTimeTokenKey));

		generatable.addItem("rtccDateAndTime",rtccCalc.getTime());
		generatable.addItem("rtccAlarmDateAndTime",alarmCalc.getTime());
		// Register lists the templates use to initialise alarm, clock-output, calibration and
		// alarm-repeat registers.
		generatable.addItem("initAlarmRegisters",kh.getKeyDataRegisterList("ALRMCFG"));
		generatable.addItem("initClockOutputRegisters",kh.getKeyDataRegisterList("RTCPWC", "RTCDIVH", "RTCDIVL"));
		generatable.addItem("initCalibOutputRegisters",kh.getKeyDataRegisterList("RTCCAL"));
		generatable.addItem("initRptAlarmRegisters",kh.getKeyDataRegisterList("ALRMRPT"));
		
		// Each field is the calculator's string with a "0x" prefix, so a day string "15" becomes
		// "0x15".
		generatable.addItem("timeDayValue",("0x".concat(rtccCalc.getTimeDay())));
		generatable.addItem("timeMonthValue",("0x".concat(rtccCalc.getTimeMonth())));
		generatable.addItem("timeYearValueLow",("0x".concat(rtccCalc.getTimeYear())));
		// The high year byte is always emitted as 0x00.
		generatable.addItem("timeYearValueHigh",("0x00"));
		generatable.addItem("timeWeekdaysValue",("0x".concat(rtccCalc.getTimeWDay())));
		generatable.addItem("timeSecondsValue",("0x".concat(rtccCalc.getTimeSec())));
		generatable.addItem("timeMinutesValue",("0x".concat(rtccCalc.getTimeMin())));
		generatable.addItem("timeHoursValue",("0x".concat(rtccCalc.getTimeHour())));
		
		generatable.addItem("alarmDayValue",("0x".concat(alarmCalc.getTimeDay())));
		generatable.addItem("alarmMonthValue",("0x".concat(alarmCalc.getTimeMonth())));	
		generatable.addItem("alarmWeekdaysValue",("0x".concat(alarmCalc.getTimeWDay())));
		generatable.addItem("alarmSecondsValue",("0x".concat(alarmCalc.getTimeSec())));
		generatable.addItem("alarmMinutesValue",("0x".concat(alarmCalc.getTimeMin())));
		generatable.addItem("alarmHoursValue",("0x".concat(alarmCalc.getTimeHour())));
		
		listGeneratables.addAll(generatable.getItems());		
		return listGeneratables;		
	} 

	@Override
	public Map<String, Integer> getIncludeFiles() {
		Map<String, Integer> includeFiles = new HashMap<>();
		// Header name is the lower-cased module name plus ".h", registered with priority 200.
		includeFiles.put(getModule().getName().toLowerCase() + ".h",
				Integer.valueOf(200));
		return includeFiles;
	}

	@Override
	public Map<String, Integer> getInitializers() {
		Map<String,Integer> initializers = new HashMap<String,Integer>();
		initializers.put(getModule().getName().toUpperCase() + "_Initialize",
				Integer.valueOf(200));
		return initializers;
	}

	/**
	 * The RTCOE output mapper is always added; the tamper (TSAEN/TMPRN) and line-clock (PWRLCLK)
	 * input mappers are added only when the device defines TSAEN or RTCLK.
	 */
	private void addPinMappers(){
		pinManager.addOutputPinMapper(new EnablePinMapper(tokenKeys.getSettingKeyForAlias("RTCOE"), RTCC_PIN_NAME));	
		if(tokenKeys.getSettingKeyForAlias("TSAEN") != null){
			pinManager.addDigitalInputPinMapper(new EnablePinMapper(tokenKeys.getSettingKeyForAlias("TSAEN"),"TMPRN"));
			// Registers the system's TMPRPIN setting as an input-pin constraint for this
			// controller.
			pinManager.addInputPinConstraint(this, systemManager.getTokenManager().getSettingKeyForAlias("TMPRPIN"));
		}
		if(tokenKeys.getSettingKeyForAlias("RTCLK") != null){
			SettingKey rtccLK=tokenKeys.getSettingKeyForAlias("RTCLK");
			// The PWRLCLK input follows rtccClockPinKey, which handleClockSource enables only for
			// the 50_HZ and 60_HZ sources.
			pinManager.addDigitalInputPinMapper(new EnablePinMapper(rtccClockPinKey,"PWRLCLK"));
		
		}

	}

	@Override
	protected void load() {
		// Pin mappers are registered before super.load, the same order reload uses.
		addPinMappers();
		super.load();
		// After super.load, RTCEN and RTCWREN are forced on and the divider error is reset to
		// "0x00" in one batch; this seed also gives clockDivErrorKey a value, which
		// computeDivFactor needs before it will compute.
		Map<ITokenKey,String> reInit =  new HashMap<ITokenKey, String> ();
		SettingKey rtccEnable = getTokenManager().getSettingKeyForAlias("RTCEN");
		SettingKey rtccWriteEnable = getTokenManager().getSettingKeyForAlias("RTCWREN");
		reInit.put(rtccEnable, "enabled");	
		reInit.put(rtccWriteEnable,"enabled");	
		reInit.put(clockDivErrorKey,"0x00");
		tokenStore.setValues(reInit);
		// Subscribing covers later changes; getData then pulls values already published. Each
		// publisher's key value is copied in turn, so with several publishers the last one wins,
		// and with none rtccClockSelKey stays unchanged.
		subscription.subscribe(this, "RTCOSC");	
		Map<IPublisher,ITokenKey> keys = subscription.getData("RTCOSC",ITokenKey.class);
		Iterator<Map.Entry<IPublisher, ITokenKey>> it = keys.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<IPublisher, ITokenKey> pair = it.next();
			tokenStore.setValue(rtccClockSelKey,tokenStore.getValue(pair.getValue()));
		}


	}

	@Override
	protected void unload() {
		super.unload();
	}

	@Override
	protected void reload() {
		addPinMappers();
		super.reload();
	}

	/**
	 * Validates the token store values of this module.
	 *
	 * @param keys
	 *            A Set of ITokenKeys which need be validated
	 * @return List<ANotification> Return a list of notifications representing
	 *         errors to be displayed to the user
	 */
	protected List<ANotification> validate(Set<ITokenKey> keys) {
		// The clock-source HINT is always the first alert, so the list is never empty.
		List<ANotification> alertList = new ArrayList<ANotification>();
		ANotification hintAlert=new NotificationAlert(this,
				"You can change the RTCC clock source from System Module -> Register View, if available");
		hintAlert.propertyType().setValue("HINT");
		
		alertList.add(hintAlert);
		// The RTCWREN value is cast and compared directly, so it must be present; any value other
		// than "enabled" adds the warning.
		if (!(((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("RTCWREN"))).equalsIgnoreCase("enabled"))){
			ANotification signalAlert=new NotificationAlert(this,
			"The write enable bit (RTCWREN) should always be checked(enabled) before writing any RTCC register!");
			signalAlert.propertyType().setValue("Warning");
			alertList.add(signalAlert);
		}

		// The secondary oscillator must be enabled when it drives the RTCC
		if((tokenKeys.getSettingKeyForAlias("RTCLK") == null)  ? (systemManager.getTokenManager().getSettingKeyForAlias("RTCOSC") == null )
				? true : 
					(tokenStore.hasValue(systemManager.getTokenManager().getSettingKeyForAlias("RTCOSC")) && ((String) tokenStore.getValue(systemManager.getTokenManager().getSettingKeyForAlias("RTCOSC")))
							.equals("SOSC"))
							 : false){
						// Reached only on devices without RTCLK, when the system either has no
						// RTCOSC setting or has RTCOSC valued "SOSC"; it warns if SOSCEN exists,
						// is valued and reads "disabled".
						if((systemManager.getTokenManager().getSettingKeyForAlias("SOSCEN") != null) && (tokenStore.hasValue(systemManager.getTokenManager().getSettingKeyForAlias("SOSCEN"))) && 
							 ((String) tokenStore.getValue(systemManager.getTokenManager().getSettingKeyForAlias("SOSCEN"))).equals("disabled"))
			alertList.add(new NotificationAlert(this, "Enable Secondary Oscillator"));
	
						
					}
		
			// A valued-but-null local frequency means clockSourceLost cleared it; if RTCLK then
			// names an SOSC source, the oscillator is reported as not enabled.
			if(tokenKeys.getSettingKeyForAlias("RTCLK") != null){
				if(tokenStore.hasValue(localClockFreqKey)){
					SettingKey  clockKey=tokenKeys.getSettingKeyForAlias("RTCLK");
					if(tokenStore.getValue(localClockFreqKey)==null&& ((String)tokenStore.getValue(clockKey)).contains("SOSC")){
						alertList.add(new NotificationAlert(this, "Enable Secondary Oscillator"));	
					}
				}
			}
			if(tokenKeys.getSettingKeyForAlias("RTCLK") != null){
			if(tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("RTCLK"))){
				SettingKey  clockKey=tokenKeys.getSettingKeyForAlias("RTCLK");
				// A 50/60 Hz line clock needs SOSC in digital mode: SOSCSRC "ANA" warns, and
				// otherwise, including when SOSCSRC is absent, SOSCSEL "ON" gives the same
				// warning.
				if(((String)tokenStore.getValue(clockKey)).contains("50_HZ") || ((String)tokenStore.getValue(clockKey)).contains("60_HZ")){
					if(systemManager.getTokenManager().getSettingKeyForAlias("SOSCSRC") != null
							&& tokenStore.hasValue(systemManager.getTokenManager().getSettingKeyForAlias("SOSCSRC")) &&
							((String) tokenStore.getValue(systemManager.getTokenManager().getSettingKeyForAlias("SOSCSRC"))).equals("ANA")){
						alertList.add(new NotificationAlert(this, "SOSC needs to be configured in Digital mode"));

					 }else{
							if(systemManager.getTokenManager().getSettingKeyForAlias("SOSCSEL") != null){
								if(tokenStore.hasValue(systemManager.getTokenManager().getSettingKeyForAlias("SOSCSEL")) &&
										((String) tokenStore.getValue(systemManager.getTokenManager().getSettingKeyForAlias("SOSCSEL"))).equals("ON")){
									alertList.add(new NotificationAlert(this, "SOSC needs to be configured in Digital mode"));

								}
							}
					}
				}			
			}
		
			}
			// Reports the flags computeDivFactor stores: "TRUE" when DIV exceeds 0xFFFF, "LOW"
			// when it is negative.
			if(tokenStore.hasValue(clockDivErrorKey)) {
				String clkdivvalue=(String) tokenStore.getValue(clockDivErrorKey);
				if("TRUE".equals(clkdivvalue))
					alertList.add(new NotificationAlert(this, "Clock divider block: calculated DIV > 0xFFFF, Adjust Clock frequency or Prescalar to get 1/2 second clock for RTCC Timer"));
				if ("LOW".equals(clkdivvalue))
					alertList.add(new NotificationAlert(this, "Clock divider block: calculated DIV < 0x0, Adjust Prescalar to get 1/2 second clock for RTCC Timer"));
			}					
			// Tamper check: TSAEN is read through the RCFGCAL register alias, and an enabled
			// tamper input with the FDEVOPT1 TMPRPIN bit "OFF" adds an alert.
			if(systemManager.getTokenManager().getSettingKeyForAlias("FDEVOPT1", "TMPRPIN")!=null){
				if(tokenStore.hasValue(systemManager.getTokenManager().getSettingKeyForAlias("FDEVOPT1", "TMPRPIN"))
						&& tokenKeys.getSettingKeyForAlias("TSAEN")!=null){
					String  value= (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("RCFGCAL", "TSAEN"));
					if (value.contains("enabled")&& ((String)tokenStore.getValue(systemManager.getTokenManager().getSettingKeyForAlias("FDEVOPT1", "TMPRPIN"))).equals("OFF") )
						alertList.add(new NotificationAlert(this, "Enable TMPRPIN bit in Configuration bits "));

				}

			}
			
			ITokenKey alrmPtKey = tokenKeys.getSettingKeyForAlias("ALRMRPT");
			if(alrmPtKey != null && tokenStore.hasKey(alrmPtKey) && tokenStore.hasValue(alrmPtKey)){
				// Integer.parseInt throws NumberFormatException for a non-decimal value, so
				// ALRMRPT must hold a decimal string; -1 or 256 would add the range alert.
				int alrmPtValue = Integer.parseInt((String)tokenStore.getValue(alrmPtKey));
				if(!(alrmPtValue >= 0 && alrmPtValue <= 255 ))
					alertList.add(new NotificationAlert(this, "Alarm Count is out of range. It should be between 0 to 255"));
			}
			

			return alertList;
	}

	/**
	 * Nulling the frequency makes computeDivFactor skip its calculation and lets validate's SOSC
	 * check fire; any other source is ignored, and the method returns true either way.
	 */
	public boolean clockSourceLost(ClockIntermodule source) {
		if (clockSource == source) {
			tokenStore.setValue(localClockFreqKey, null);
		}
		return true;
	}
	/**
	 * Copies the new frequency string from the clock source's key, then recomputes the dividers
	 * from it.
	 */
	public boolean clockSourceOnSetValue(ClockIntermodule source,ITokenKey clockSourceKey) {
		if(source == clockSource){
			String clockSourceVal = (String)tokenStore.getValue(clockSourceKey);
			tokenStore.setValue(localClockFreqKey, clockSourceVal);
			//update Div/FDiv
			computeDivFactor();
		}
		return true;
	}

	@MCCOnSetFunction(settingAlias = "RTCLK")
	public boolean handleClockSource(ITokenKey key) {
		String clockSourceName = (String)tokenStore.getValue(key);

		boolean clockSourceExists = false;
		Map<ITokenKey,String> clksetting = new HashMap<ITokenKey,String>();
		switch (clockSourceName) {
		case "FCY" :
			clockSourceExists = clockSource.setClockSource("IFOSC");
			clksetting.put(rtccClockPinKey, "disabled");
			break;
		case "SOSC" :
			clockSourceExists = clockSource.setClockSource("ISOSC");
			clksetting.put(rtccClockPinKey, "disabled");
			break;
		case "LPRC" :
			clksetting.put(localClockFreqKey, "31000");
			clksetting.put(rtccClockPinKey, "disabled");
			break;
		case "60_HZ" :
			clksetting.put(localClockFreqKey, "60");
			clksetting.put(rtccClockPinKey, "enabled");
			break;
		case "50_HZ" :
			clksetting.put(localClockFreqKey, "50");
			clksetting.put(rtccClockPinKey, "enabled");
			break;
		default :
			clksetting.put(rtccClockPinKey, "disabled");
		}
		// Frequency and pin key are written in one batch before the dividers are recomputed.
		tokenStore.setValues(clksetting);
		computeDivFactor();
		return true;
	}
	@MCCOnSetFunction(settingAlias = "PS")
	public boolean handleClockPresacalar(ITokenKey key){
		computeDivFactor();
		return true;
	}
	/**
	 * Example: LPRC at 31000 Hz with PS "1:1" gives 31000/2 - 1 = 15499, so DIV "15499" and FDIV
	 * "0"; 32769 Hz gives 16383.5, so DIV "16383" and FDIV "16". Nothing happens without a
	 * non-null frequency, a valued error key or a PS setting.
	 */
	private void computeDivFactor(){
		if(tokenStore.hasValue(localClockFreqKey) && tokenStore.getValue(localClockFreqKey)!=null) {
			double prescalar;
			//calculate divisors and update them
			//DIV = (CLOCK / (2 * PRESCALAR)) - 1.
			//FDIV = 32 * fractional part of the above.
			if(!tokenStore.hasValue(clockDivErrorKey))
				return;
			if(tokenKeys.getSettingKeyForAlias("PS") != null){

				if(tokenStore.hasValue(localClockFreqKey)){
					SettingKey  prescalarkey=tokenKeys.getSettingKeyForAlias("PS");
					// The "1:" ratio prefix is stripped before parsing, so "1:256" becomes 256.
					prescalar=Long.parseLong(((String)tokenStore.getValue(prescalarkey)).replace("1:", ""));
					double clock= Double.parseDouble((String)tokenStore.getValue(localClockFreqKey));
					double divfactor= ((clock/(2*prescalar)) - 1);

					// intValue truncates toward zero, so a divfactor of -0.9 gives coarse 0; the
					// divfactor < 0 test below still catches it.
					int coarsefreqfactor= (Double.valueOf(divfactor)).intValue();
					float finefreqfactor= (float) (divfactor - coarsefreqfactor);

					// Check the divider range.
					if ((coarsefreqfactor > (65535)) || (divfactor < 0)) {
						if(coarsefreqfactor > (65535)) {
							tokenStore.setValue(clockDivErrorKey, "TRUE");
						}

						if(divfactor < 0) {
							tokenStore.setValue(clockDivErrorKey, "LOW");
						}

					}else{
						String div=Integer.toString(coarsefreqfactor);
						// The fractional part is scaled by 32 and truncated, so FDIV stays in
						// 0..31.
						String fdiv=Integer.toString((int)(finefreqfactor * 32));
						Map<ITokenKey, String> divsetting = new HashMap<ITokenKey, String>();
						SettingKey fdivkey=getTokenManager().getSettingKeyForAlias("FDIV");
						SettingKey divkey=getTokenManager().getSettingKeyForAlias("DIV");
						divsetting.put(fdivkey, fdiv);
						divsetting.put(divkey, div);
						// Setting the error key back to its seed clears the "TRUE"/"LOW" flag checked
						// in validate() and keeps it valued for the next computation. It is written
						// in the same batch as DIV and FDIV.
						divsetting.put(clockDivErrorKey, "0x00");
						tokenStore.setValues(divsetting);
					}



				}
			}

		}
	}

	@Override
	public void publisherAdded(IPublisher publishedID, String topic) {
	}

	@Override
	public void publisherRemoved(IPublisher publishedID, String topic) {
	}

	@Override
	public void onPublished(IPublisher publisherID, String topic, Object data) {
		// Data that cannot be converted to a token key is ignored; only the "RTCOSC" topic copies
		// that key's current value into rtccClockSelKey.
		ITokenKey key = (ITokenKey) CastUtils.convertObject(data, ITokenKey.class);
		if(key == null)
			return;
		switch(topic) {
		case "RTCOSC" :
				tokenStore.setValue(rtccClockSelKey, tokenStore.getValue(key));
			break;
		default:
			break;
		}

	}


	public void publisherLoaded(IPublisher publishedID, String topic) {
	}

	public void publisherUnloaded(IPublisher publishedID, String topic) {
	}

	public void publisherReloaded(IPublisher publishedID, String topic) {
	}
	/**
	 * The controller itself is the module controller for subscriber callbacks.
	 */
	public IModuleController getController() {
		return this;
	}

}
