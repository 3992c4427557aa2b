/*
 * Configures one CCP peripheral instance whose pins are routed through peripheral pin select. It
 * keeps a user-facing mode (Capture, Compare, PWM or off/reset) in step with the CCPM register
 * setting and turns the final choice into code-generation data. createCustomKeys builds the custom
 * keys, timer option lists and input-signal map, then publishes topics; load and reloaded
 * subscribe to timer parameter topics and point the capture/compare timer links at the selected
 * timer. Timer period, prescaler and clock source arrive by subscription into tmr2TopicsMap and
 * are copied into keys, from which computeValues derives PWM frequency, period, resolution and
 * duty cycle. Mode and register handlers trigger each other through the token store, so the
 * from*ModeSet and inputKey* flags stop a write made by one handler from being applied again by
 * the handler it triggers.
 */
package com.microchip.mcc.mcu8.modules.ccp;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.intermodule.clockIntermodule.ModuleIntermodule;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.GenericSubscriber;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Implements IPublisher so other modules can read the mode key and the hardware key through
 * getPublishedData. Implements IClockTarget so the intermodule links report their data keys back
 * through clockSourceOnSetValue and clockSourceLost.
 */
@MCCHelpMap(helpFilePath = "ccp.hs", helpTopicMapId = "mcu8_ccp_controls") public class CCPControllerPPS
      extends DefaultModuleController implements IPublisher, IClockTarget {

   protected ASystemManagerController systemManager;
   /**
    * Set in createCustomKeys. load and reload use it to register the PPS input and both pin
    * function hiders, so it must be assigned before either runs.
    */
   protected IPinService              pinManager;

   public static final String         URL_PWM_CCPR_DISPLAY_VALUE         = "pwmCCPRDisplayValue";
   public static final String         URL_PWM_CCPR_DISPLAY_VALUE_DEFAULT = "0";
   public static final String         URL_PWM_FREQUENCY_DISPLAY          = "pwmFrequencyDisplay";
   public static final String         URL_PWM_FREQUENCY_DISPLAY_DEFAULT  = "0";
   public static final String         URL_PWM_FREQUENCY_NUMERIC          = "pwmFrequencyNumeric";
   public static final String         URL_PWM_DUTY_CYCLE_DISPLAY         = "pwmDuCyDisplayValue";
   public static final String         URL_PWM_DUTY_CYCLE_DISPLAY_DEFAULT = "0";
   public static final String         URL_PWM_ASSIGNED_TIMER_DISPLAY     = "pwmAssignedTimerDisplay";
   public static final String         URL_PWM_ASSIGNED_TIMER             = "pwmAssignedTimer";
   public static final String         URL_PWM_RESOLUTION                 = "pwmResolution";
   public static final String         URL_PWM_RESOLUTION_DEFAULT         = "10 bits";
   public static final String         URL_PWM_PERIOD                     = "pwmPeriod";
   public static final String         URL_PWM_PERIOD_DEFAULT             = "0";

   public static final String         URL_CAPTURE_ASSIGNED_TIMER_DISPLAY = "captureAssignedTimerDisplay";
   public static final String         URL_CAPTURE_ASSIGNED_TIMER         = "captureAssignedTimer";
   public static final String         URL_CAPTURE_MODE                   = "captureMode";

   public static final String         URL_COMPARE_ASSIGNED_TIMER_DISPLAY = "compareAssignedTimerDisplay";
   public static final String         URL_COMPARE_ASSIGNED_TIMER         = "compareAssignedTimer";
   public static final String         URL_COMPARE_ENABLE_PIN_OUTPUT      = "compareEnablePinOuput";
   public static final String         URL_COMPARE_MODE                   = "compareMode";
   public static final String         URL_CCP_MODE                       = "ccpMode";
   public static final String         URL_CCP_MODE_CAPTURE               = "Capture";
   public static final String         URL_CCP_MODE_COMPARE               = "Compare";
   public static final String         URL_CCP_MODE_PWM                   = "PWM";
   public static final String         URL_CCP_MODE_OFF                   = "off/reset";
   protected static final String      TMR1_CLKSOURCE                     = "tmr1ClockSource";
   protected static final String      TMR1_SYNC                          = "tmr1SyncMode";
   public static final String         URL_CCP_INTERRUPT                  = "CCPI";
   public static final String         URL_MODULE_INTERRUPT               = "enableInterrupt";
   /**
    * Custom key telling the generator whether this instance has a selectable timer. It holds the
    * present value when more than one timer option exists for the chosen mode, and the not-present
    * value otherwise.
    */
   public static final String         URL_CCP_TMRSEL_PRESENCE            = "timerselpresence";
   public static final String         URL_CCP_TMRSEL_PRESENCE_PRESENT    = "timerselpresent";
   public static final String         URL_CCP_TMRSEL_PRESENCE_NOT_PRESENT= "timerselnotpresent";

   public static final String         URL_CCP_TMRSEL                     = "CTSEL";
   public static final String         URL_CCP_TMRSEL_VALUE               = "CTSELvalue";
   public static final String         TMR2_MODE                          = "tmr2Mode";
   public static final String         LOCAL_TMR2_MODE                    = "localtmr2Mode";
   public static final String         URL_CCP_PIN                        = "ccpPin";
   /**
    * Collects every topic/value pair received on the timer parameter subscription. putAll adds or
    * overwrites entries and nothing removes them, so calculatePWMParamsBasedOnTMRParams picks out
    * only the entries for the currently assigned timer.
    */
   private final HashMap<String, String> tmr2TopicsMap = new HashMap<>();

   protected static final String CCPTMRS = "CCPTMRS";
   private ITokenKey             urlModulePwmCcpr;
   private ITokenKey             urlModulePwmFrequency;
   private ITokenKey             urlModulePwmDuCy;
   private ITokenKey             urlModulePwmTimer;
   private ITokenKey             urlModulePwmResolution;
   private ITokenKey             urlModulePwmPeriod;
   private ITokenKey             urlModulePwmMode;
   private ITokenKey             urlModuleCaptureTimer;
   private ITokenKey             urlModuleCaptureMode;
   private ITokenKey             urlModuleCompareTimer;
   private ITokenKey             urlModuleCompareMode;
   protected ITokenKey           urlModuleCcpMode;
   private ITokenKey             urlModuleTmrSel;
   private ITokenKey             urlModuleTmrSelPresence;
   private ITokenKey             urlModuleTmrSelValue;
   private ITokenKey             urlModuleCCPPin;
   private ITokenKey             tmr1CsKey;
   private ITokenKey             tmr1SyncKey;

   /**
    * Filled in createCustomKeys from the CCPM options whose mode attribute is Capture or Compare.
    * The first entry of each list becomes the default sub-mode, so the CCPM setting must offer at
    * least one option of each kind.
    */
   private ArrayList<String>     captureModeOptions = new ArrayList<>();
   private ArrayList<String>     compareModeOptions = new ArrayList<>();
   /**
    * Display strings such as Timer 3. A list size above one marks the timer selection as present,
    * and index 0 is the timer applied when handle_ccpmode switches to that mode.
    */
   private ArrayList<String>     captureTimerOptions = new ArrayList<>();
   private ArrayList<String>     compareTimerOptions = new ArrayList<>();
   private ArrayList<String>     pwmTimerOptions = new ArrayList<>();

   public static final String     CCP_PIN_NAME = "CCPPinName";
   public static final String     CCP_INTERMODULE       = "ccpIntermodule";
   public ITokenKey ccpIntermodule;

   /**
    * Copy of the assigned timer's period register value, written from tmr2TopicsMap and parsed as
    * a decimal integer by the PR getters.
    */
   ITokenKey valuePR2fromTMR2;
   /**
    * Copy of the assigned timer's prescaler as ratio text such as 1:8; the prescale getters strip
    * the 1: prefix before parsing.
    */
   ITokenKey valuePrescalerfromTMR2;


   private KeyHelper          keyHelper;
   private ITokenKey          sysClockFreqKey;
   protected static final String    CLOCKFREQ = "clockFreq";

   private static final String VALIDATE_SIGNAL = "validateSignal";
   private static final String VALIDATE_TMR1 = "validateTMR1";
   private static final String VALIDATE_TMR2 = "validateTMR2";
   /**
    * Mirrors the value of the key reported through tmr1ModuleIntermodule and is set to null when
    * that link is lost.
    */
   private ITokenKey validateTMR1Key;
   /**
    * Receives the value of the assigned timer's generic ITMR2 topic, the same value that is also
    * written into tmr2FrequencyKey.
    */
   private ITokenKey validateTMR2Key;
   private ITokenKey validateSignalKey;
   private ITokenKey inputSignalClockSourceKey;
   /**
    * Key last reported by the timer module link. validateTmrForCaptureAndCompare treats null as
    * the timer not being configured.
    */
   private ITokenKey tmr1ModuleIntermoduleKey;
   private ITokenKey tmr2ModuleIntermoduleKey;
   /**
    * These four links are added to intermoduleComms in createCustomKeys. The three tmr1 links are
    * pointed at the chosen capture or compare timer, and clockSourceOnSetValue tells them apart by
    * identity.
    */
   private final ModuleIntermodule inputSignalIntermodule = new ModuleIntermodule(this);
   private final ModuleIntermodule tmr1ModuleIntermodule = new ModuleIntermodule(this);
   private final ClockIntermodule tmr1ClockSource = new ClockIntermodule(this);
   private final ClockIntermodule tmr1SyncSource = new ClockIntermodule(this);
   private ITokenKey tmr2modeKey;
   private ITokenKey localtmrModeKey;

   /**
    * Maps a CTS input-signal option name to the module that must be loaded for that signal. NA
    * marks signals, such as the instance's own pin or IOC, that need no other module. validate
    * reads this map only in capture mode.
    */
   private HashMap<String,String> signalToModuleMap = new HashMap<String,String>();

   /**
    * Clock link set to IFOSC on load and on reload. The value of its reported key is copied into
    * sysClockFreqKey, which getClockFreq reads for all of the PWM arithmetic.
    */
   private ClockIntermodule sysClockSource;

   //TMR2 Frequency
   protected static final String TMR2FREQ = "tmr2freq";
   private ModuleIntermodule tmr2Frequency;
   private ITokenKey tmr2FrequencyKey;

   protected static final String     TMR2_CLKSOURCE = "tmr2clkSource";
   private ITokenKey tmr2clockSourceKey;

   /**
    * Guard flags for the CCPRH and CCPRL handlers. While a flag is false, the handler that runs
    * sets it back to true and returns without recomputing. computeDutyCycle writes the register
    * pair only when both flags are false, and every caller that clears them restores both to true
    * afterwards.
    */
   private boolean inputKeyHigh = true;
   private boolean inputKeyLow = true;
   public static final String DC_HIGH_KEY = "dcHighKey";
   public static final String DC_LOW_KEY = "dcLowKey";
   public static final String CCPR = "ccpr";
   // hider for ccpout pin
   protected ITokenKey ccpOutputPinEnable;
   /**
    * Hider mode keys that hold enabled or disabled. configureCCPPinHiders sets them for each mode,
    * and the function hiders hide the matching pin function while the value is disabled.
    */
   protected ITokenKey ccpInputPinEnable;
   protected String ccpPinName;

   /**
    * handle_ccpmode sets the flag for the new mode just before it writes CCPM. handle_mode_onset
    * and the sub-mode handlers then know the register change came from the custom mode and do not
    * apply the mode a second time. Each flag is cleared once it has been consumed.
    */
   boolean fromCaptureModeSet = false;
   boolean fromCompareModeSet = false;
   boolean fromPWMModeSet = false;
   boolean fromOffModeSet = false;

   /**
    * Helpers constructed with this controller. publisher publishes in createCustomKeys. The
    * configuration publisher publishes configurable topics, refreshes its requests on load and
    * reloaded, and its notifications open the list built by validate.
    */
   private final CCPPublisher            publisher     = new CCPPublisher(this);
   private final CCPConfigurationPublisher ccpConfigurationPublisher = new CCPConfigurationPublisher(this);

   /**
    * Collects the generator input for the current mode. Register lists for all four modes are
    * always added. Timer-select data is added only when a timer selection is present and the mode
    * is not off/reset.
    */
   @Override public Collection<IGeneratable> getGeneratableItems() {

      List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
      CCPGenerator generator = new CCPGenerator();
      generator.setInstanceNumber(instance);
      generator.setModule(module);
      // The mode value is used below without a null check (concat, equalsIgnoreCase), so the
      // custom mode key must hold a value by generation time.
      String mode = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_CCP_MODE));
      generator.setMode(mode);
      generator.addMetaData();
      generator.addItem("instanceNumber", instance);
      generator.addItem("initializers", new String[] {getModule().getName().concat("_Initialize")});
      generator.addItem("initRegisters_Capture", getCCPRegisters(URL_CCP_MODE_CAPTURE));
      generator.addItem("initRegisters_Compare", getCCPRegisters(URL_CCP_MODE_COMPARE));
      generator.addItem("initRegisters_Pwm", getCCPRegisters(URL_CCP_MODE_PWM));
      generator.addItem("initRegisters_Default", getCCPRegisters(URL_CCP_MODE_OFF));
      generator.addItem("timerselpresence", ((String)tokenStore.getValue(urlModuleTmrSelPresence)).equalsIgnoreCase(URL_CCP_TMRSEL_PRESENCE_PRESENT));
      if(((String)tokenStore.getValue(urlModuleTmrSelPresence)).equalsIgnoreCase(URL_CCP_TMRSEL_PRESENCE_PRESENT)
    		  && !mode.equalsIgnoreCase(URL_CCP_MODE_OFF)) {
    	  generator.addItem("timerSelectValue", tokenStore.getValue(urlModuleTmrSelValue));
    	  generator.addItem("timerSelectStringName", tokenStore.getValue(urlModuleTmrSel));
    	  generator.addItem("timerSelect", keyHelper.getRegisterSettingBitName(URL_CCP_TMRSEL));
      }
      generator.addItem("pulseWidthAlignment", keyHelper.getRegisterSettingBitName("FMT"));
      String ccpInterruptName = URL_CCP_INTERRUPT ;
      // The ISR name follows the mode: Capture gives CaptureISR and PWM gives PWMISR.
      generator.addItem("interruptFunctionName", mode.concat("ISR"));
      ITokenKey interruptEnable = tokenKeys.getSettingKeyForAlias(ccpInterruptName, "enable");
      ITokenKey interruptPriority = tokenKeys.getSettingKeyForAlias(ccpInterruptName, "priority");
      // usesInterrupt is true only when the enable value is the text enabled, compared without
      // regard to case.
      generator.addItem("usesInterrupt", ((String)tokenStore.getValue(interruptEnable)).equalsIgnoreCase("enabled"));
      // Priority data is optional. isHighPriority is added only when the device has a priority
      // setting, and it is true when that setting's value is enabled or 1.
      if (interruptPriority != null) { 
    	  	 generator.addItem("isHighPriority", ((String)tokenStore.getValue(interruptPriority)).equalsIgnoreCase("enabled") || ((String)tokenStore.getValue(interruptPriority)).equalsIgnoreCase("1") );
      }
      Interrupt ccpInterrupt = ((PeripheralModuleDescription) module.getModuleDescription()).getInterrupt(ccpInterruptName);
      generator.addItem("interruptEnableBitName", ccpInterrupt.getEnable());
      generator.addItem("interruptFlagName", ccpInterrupt.getFlag());
      // Underscores are stripped from the handler name, so A_B becomes AB. No IRQname item is
      // added when the handler name is null.
      if(ccpInterrupt.getHandler_name() != null) {
         generator.addItem("IRQname", ccpInterrupt.getHandler_name().replaceAll("_", ""));
      }
      generator.addItem("isVectoredInterruptEnabled", isVectoredInterruptEnabled());
      generator.addItem("IVTBaseAddress", getIVTBaseAddress());
      // Prefers the REGbits.SET text from getOutBitName. It falls back to the interrupt flag name
      // when no register has a CCPOUT setting.
      if(getOutBitName().isEmpty()) {
    	  generator.addItem("outputStatus", ccpInterrupt.getFlag());
      } else {
    	  generator.addItem("outputStatus", getOutBitName());
      }
      // The result register names come from the register keys with the aliases CCPRH and CCPRL, so
      // both aliases must exist on the device.
      generator.addItem("resultHigh", tokenKeys.getRegisterKeyForAlias("CCPRH").getRegister().getName());
      generator.addItem("resultLow", tokenKeys.getRegisterKeyForAlias("CCPRL").getRegister().getName());
      generator.addItem("pwmCCPRDisplayValue", tokenStore.getValue(tokenKeys.getCustomKeyForName("pwmCCPRDisplayValue")));

      listOfFilesToGenerate.addAll(generator.getItems());
      return listOfFilesToGenerate;
   }

   /**
    * Get list of registers used in the CCP module.
    *
    * @param mode String
    * @return List<IKeyData>
    */
   private List<IKeyData> getCCPRegisters(String mode) {
      // Starts from every register alias of the module except CCPTMRS.
      List<Register> myList = ((PeripheralModuleDescription) module.getModuleDescription()).getRegisters();
      List<String> regList = new ArrayList<>();
      for (Register reg : myList) {
         if(!reg.getAlias().equalsIgnoreCase(CCPTMRS))
            regList.add(reg.getAlias());
      }
      // Compare and PWM drop the CCPCAP alias; the comparison ignores case, so Pwm also matches
      // PWM. Capture and off/reset keep every alias except CCPTMRS.
      if (mode.equalsIgnoreCase(URL_CCP_MODE_COMPARE) || mode.equalsIgnoreCase("Pwm"))
         regList.remove("CCPCAP");
      String[] regNameList = regList.toArray(new String[regList.size()]);

      return keyHelper.getKeyDataRegisterList(regNameList);
   }

   // Get the  Outbit register name associated with the CCP Module for with the setting with alias (CCPOUT)
   private String getOutBitName(){
       // Returns the first register that has a CCPOUT setting, formatted as the register name
       // followed by bits. and the setting name (REGbits.SET). Returns an empty string when no
       // register has that setting.
       String settingAlias = "CCPOUT";
       boolean outExists = false;
       List<Register> myList = ((PeripheralModuleDescription) module.getModuleDescription()).getRegisters();
       String regName="";
       String settingName="";
       for (Register reg : myList) {
          if (reg.hasSettingAlias(settingAlias)){
              regName=reg.getName();
              settingName=reg.getSettingByAlias(settingAlias).getName();
              outExists= true;
              break;
          }
       }

       if(outExists){
           StringBuilder coutBitString = new StringBuilder();
           coutBitString.append(regName);
   		   coutBitString.append("bits.");
   		   coutBitString.append(settingName);
           return coutBitString.toString();
       }
       return  "";
   }

   /**
    * In PWM mode, instance 1 gives pwm1.h. Any other mode gives the lower-cased module name plus
    * .h, for example ccp1.h for a module named CCP1. Both cases use the same 200 value.
    */
   @Override public Map<String, Integer> getIncludeFiles() {
      Map<String, Integer> includeFiles = new HashMap<>();
      if (((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_CCP_MODE))).equalsIgnoreCase(URL_CCP_MODE_PWM))
         includeFiles.put("pwm"+instance+".h", 200);
      else
    	  includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
      return includeFiles;
   }

   /**
    * Mirrors getIncludeFiles. PWM mode for instance 1 gives PWM1_Initialize; any other mode gives
    * the upper-cased module name plus _Initialize.
    */
   @Override public Map<String, Integer> getInitializers() {
      Map<String, Integer> initializers = new HashMap<>();
      if (((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_CCP_MODE))).equalsIgnoreCase(URL_CCP_MODE_PWM))
    	  initializers.put("PWM" + instance + "_Initialize", 200);
      else
    	  initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
      return initializers;
   }

   // Interrupt vector table base address from the interrupt manager, or an empty string if not set.
   private String getIVTBaseAddress(){
   	String ivtNameKey = "BASE_ADDRESS";
   	String baseAddressValue = "";
	ITokenKey baseAddressKey = ((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController()
		.get()).getTokenManager().getCustomKeyForName(ivtNameKey);
	// Returns an empty string when the interrupt manager has no BASE_ADDRESS key or that key holds
	// no value.
	if (baseAddressKey != null && tokenStore.hasValue(baseAddressKey)) {
	   baseAddressValue = (String) tokenStore.getValue(baseAddressKey);
	}
   	return baseAddressValue;
   }

   // Checks whether Multi-Vector is selected in the Interrupt Manager on devices that support it.
   private boolean isVectoredInterruptEnabled(){
		String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
		boolean status = false;
		// Only device names that contain one of the listed family substrings are checked. Every
		// other device reports false without reading the interrupt manager.
		if(deviceName.contains("K42") || deviceName.contains("K83") || deviceName.contains("Q43") || deviceName.contains("Q83") ||
				deviceName.contains("Q84")  || deviceName.contains("Q40") || deviceName.contains("Q41") ){
			String multiVectorEnable = "MULTI_VECTOR_ENABLE";
			  // True only when the interrupt manager's MULTI_VECTOR_ENABLE value equals enabled,
			  // ignoring case.
			  status = ((String) tokenStore.getValue(((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController()
			            .get()).getTokenManager().getCustomKeyForName(multiVectorEnable))).equalsIgnoreCase("enabled");
			}
      return status;
   }

   /**
    * Builds every custom key and option list first and publishes last, once all keys exist.
    * keyHelper is created near the end of this method, so code that runs before that point must
    * not use it.
    */
   @Override protected void createCustomKeys() {

      systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
      pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
      sysClockSource = new ClockIntermodule(this);

      tmr2Frequency = new ModuleIntermodule(this);
      intermoduleComms.add(sysClockSource);
      intermoduleComms.add(inputSignalIntermodule);
      intermoduleComms.add(tmr1ModuleIntermodule);
      intermoduleComms.add(tmr1ClockSource);
      intermoduleComms.add(tmr1SyncSource);
      // Adds the ISR-function default option only when the framework has already created that key.
      if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(URL_CCP_INTERRUPT)) != null)
         tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(URL_CCP_INTERRUPT), "ISR");
      ccpIntermodule = tokenKeys.addCustomKey(CCP_INTERMODULE);
      tokenKeys.addCustomKey(CCPTMRS);
      urlModuleCaptureTimer = tokenKeys.addCustomKey(URL_CAPTURE_ASSIGNED_TIMER_DISPLAY);
      urlModuleCompareTimer = tokenKeys.addCustomKey(URL_COMPARE_ASSIGNED_TIMER_DISPLAY);
      urlModulePwmTimer = tokenKeys.addCustomKey(URL_PWM_ASSIGNED_TIMER_DISPLAY);
      urlModulePwmCcpr = tokenKeys.addCustomKey(URL_PWM_CCPR_DISPLAY_VALUE, URL_PWM_CCPR_DISPLAY_VALUE_DEFAULT);
      urlModulePwmDuCy = tokenKeys.addCustomKey(URL_PWM_DUTY_CYCLE_DISPLAY, URL_PWM_DUTY_CYCLE_DISPLAY_DEFAULT);
      urlModulePwmFrequency = tokenKeys.addCustomKey(URL_PWM_FREQUENCY_DISPLAY, URL_PWM_FREQUENCY_DISPLAY_DEFAULT);
      urlModulePwmPeriod = tokenKeys.addCustomKey(URL_PWM_PERIOD, URL_PWM_PERIOD_DEFAULT);
      urlModulePwmResolution = tokenKeys.addCustomKey(URL_PWM_RESOLUTION, URL_PWM_RESOLUTION_DEFAULT);
      urlModuleCcpMode = tokenKeys.addCustomKey(URL_CCP_MODE);
      tokenKeys.addCustomOptionKey(URL_CCP_MODE, URL_CCP_MODE_CAPTURE);
      tokenKeys.addCustomOptionKey(URL_CCP_MODE, URL_CCP_MODE_COMPARE);
      tokenKeys.addCustomOptionKey(URL_CCP_MODE, URL_CCP_MODE_PWM);
      tokenKeys.addCustomOptionKey(URL_CCP_MODE, URL_CCP_MODE_OFF);
      tmr1CsKey = createCustomKey(TMR1_CLKSOURCE,null,null);
      tmr1SyncKey = createCustomKey(TMR1_SYNC, null,null);
      urlModuleCCPPin = tokenKeys.addCustomKey(URL_CCP_PIN, "enabled");
      valuePR2fromTMR2 = tokenKeys.addCustomKey("PR2value");
      valuePrescalerfromTMR2 = tokenKeys.addCustomKey("PrescalerValue");
      tmr2modeKey = tokenKeys.addCustomKey(TMR2_MODE);
      localtmrModeKey = createCustomKey(LOCAL_TMR2_MODE,null,null);
      urlModuleTmrSel = tokenKeys.addCustomKey(URL_CCP_TMRSEL);
      urlModuleTmrSelValue = tokenKeys.addCustomKey(URL_CCP_TMRSEL_VALUE);
      urlModuleTmrSelPresence = tokenKeys.addCustomKey(URL_CCP_TMRSEL_PRESENCE);

      if (getTokenManager().getSettingKeyForAlias(CCPTMRS, URL_CCP_TMRSEL) != null) {
         List<Option> options = getTokenManager().getSettingKeyForAlias(CCPTMRS, URL_CCP_TMRSEL).getSetting().getOptions();
         // For a module named CCP1, timerString is 1timer. An option named CCP1timer3 therefore
         // becomes Timer 3 for capture and compare, and PWM1timer2 becomes Timer 2 for PWM.
         String timerString = getModule().getName().replaceAll("CCP","")+"timer";
         for (Option option : options) {
            if (option.getName().contains("CCP")) {
               captureTimerOptions.add("Timer " + option.getName().replaceAll("CCP"+timerString,""));
               compareTimerOptions.add("Timer " + option.getName().replaceAll("CCP"+timerString,""));
            }else if (option.getName().contains("PWM")) {
            	pwmTimerOptions.add("Timer " + option.getName().replaceAll("PWM"+timerString,""));
            }
         }
      }
      // fall back to a single default timer when CCPTMRS offers no selection
      if (captureTimerOptions.isEmpty()) {
    	  captureTimerOptions.add("Timer 1");
      }
      if (compareTimerOptions.isEmpty()) {
    	  compareTimerOptions.add("Timer 1");
      }
      if (pwmTimerOptions.isEmpty()) {
    	  pwmTimerOptions.add("Timer 2");
      }
      // The first option of each list is its default. Each list is non-empty here because of the
      // fallbacks just above.
      tokenKeys.addCustomDefaultOptionKey(URL_CAPTURE_ASSIGNED_TIMER_DISPLAY,captureTimerOptions.get(0));
      tokenKeys.addCustomDefaultOptionKey(URL_COMPARE_ASSIGNED_TIMER_DISPLAY,compareTimerOptions.get(0));
      tokenKeys.addCustomDefaultOptionKey(URL_PWM_ASSIGNED_TIMER_DISPLAY,pwmTimerOptions.get(0));
      for (String option : captureTimerOptions) {
             tokenKeys.addCustomOptionKey(URL_CAPTURE_ASSIGNED_TIMER_DISPLAY, option);
      }
      for (String option : compareTimerOptions) {
          tokenKeys.addCustomOptionKey(URL_COMPARE_ASSIGNED_TIMER_DISPLAY, option);
      }
      for (String option : pwmTimerOptions) {
          tokenKeys.addCustomOptionKey(URL_PWM_ASSIGNED_TIMER_DISPLAY, option);
      }
      // Splits the CCPM options by their mode attribute. Options with any other mode, such as PWM
      // or off, go into neither list.
      List<Option> options = getTokenManager().getSettingKeyForAlias("CCPCON", "CCPM").getSetting().getOptions();
      for (Option option : options) {
         if (option.getMode().equalsIgnoreCase(URL_CCP_MODE_CAPTURE)) {
            captureModeOptions.add(option.getName());
         } else if (option.getMode().equalsIgnoreCase(URL_CCP_MODE_COMPARE)) {
            compareModeOptions.add(option.getName());
         }
      }
      urlModuleCaptureMode = tokenKeys.addCustomKey(URL_CAPTURE_MODE);
      urlModuleCompareMode = tokenKeys.addCustomKey(URL_COMPARE_MODE);
      for (String option : captureModeOptions) {
         tokenKeys.addCustomOptionKey(URL_CAPTURE_MODE, option);
      }
      for (String option : compareModeOptions) {
         tokenKeys.addCustomOptionKey(URL_COMPARE_MODE, option);
      }

      // get(0) needs at least one capture and one compare CCPM option.
      tokenKeys.addCustomDefaultOptionKey(URL_CAPTURE_MODE, captureModeOptions.get(0));
      tokenKeys.addCustomDefaultOptionKey(URL_COMPARE_MODE, compareModeOptions.get(0));
      // The CTSEL custom key defaults to the first capture timer. At creation time, whether a
      // timer selection is present is judged by the capture list alone.
      tokenKeys.addCustomDefaultOptionKey(URL_CCP_TMRSEL, captureTimerOptions.get(0));
      if(captureTimerOptions.size()>1){
         tokenKeys.addCustomDefaultOptionKey(URL_CCP_TMRSEL_PRESENCE, URL_CCP_TMRSEL_PRESENCE_PRESENT);
      }else{
          tokenKeys.addCustomDefaultOptionKey(URL_CCP_TMRSEL_PRESENCE, URL_CCP_TMRSEL_PRESENCE_NOT_PRESENT);
      }
      sysClockFreqKey = createCustomKey(CLOCKFREQ, null,null);

      // Comparator, logic-cell and NCO signal names map to the module that produces them; some
      // modules are listed under two spellings of the signal name.
      signalToModuleMap.put("C1_OUT_SYNC","CMP1");
      signalToModuleMap.put("C2_OUT_SYNC","CMP2");
      signalToModuleMap.put("C3_OUT_SYNC","CMP3");
      signalToModuleMap.put("C4_OUT_SYNC","CMP4");
      signalToModuleMap.put("C5_OUT_SYNC","CMP5");
      signalToModuleMap.put("C6_OUT_SYNC","CMP6");
      signalToModuleMap.put("C7_OUT_SYNC","CMP7");
      signalToModuleMap.put("CMP1_OUT", "CMP1");
      signalToModuleMap.put("CMP2_OUT", "CMP2");
      signalToModuleMap.put("CLC1_OUT","CLC1");
      signalToModuleMap.put("CLC2_OUT","CLC2");
      signalToModuleMap.put("CLC3_OUT","CLC3");
      signalToModuleMap.put("CLC4_OUT","CLC4");
      signalToModuleMap.put("LC1_OUT","CLC1");
      signalToModuleMap.put("LC2_OUT","CLC2");
      signalToModuleMap.put("LC3_OUT","CLC3");
      signalToModuleMap.put("LC4_OUT","CLC4");
      signalToModuleMap.put("LC5_OUT","CLC5");
      signalToModuleMap.put("LC6_OUT","CLC6");
      signalToModuleMap.put("LC7_OUT","CLC7");
      signalToModuleMap.put("LC8_OUT","CLC8");
      signalToModuleMap.put("DDS_OUT","NCO1");
      signalToModuleMap.put("NCO1_OUT","NCO1");
      signalToModuleMap.put("RTCC_Seconds","RTCC");
      // The instance's own pin is keyed as CCP plus the instance number, for example CCP1 pin, and
      // needs no other module.
      signalToModuleMap.put("CCP"+instance+" pin", "NA");
      signalToModuleMap.put("IOC_event","NA");
      signalToModuleMap.put("IOC_Interrupt", "NA");
      tokenKeys.addCustomKey(CCPR);
      validateTMR1Key = tokenKeys.addCustomKey(VALIDATE_TMR1, null);
      validateTMR2Key = tokenKeys.addCustomKey(VALIDATE_TMR2, null);

      //get TMR2 Frequency
      tmr2clockSourceKey = createCustomKey(TMR2_CLKSOURCE, null,null);
      tmr2FrequencyKey = createCustomKey(TMR2FREQ, null, null);
      ccpOutputPinEnable = tokenKeys.addCustomKey("ccpOutputPin");
      ccpInputPinEnable = tokenKeys.addCustomKey("ccpInputPin");
      ccpPinName = "CCP" + instance;

      // The EN setting of CCPCON defaults to enabled for new instances.
      tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("CCPCON", "EN"), "enabled");
      // keyHelper wraps tokenKeys. Generation and the PWM gating checks in computeValues and the
      // duty-cycle handlers use it.
      keyHelper = new KeyHelper(tokenKeys);
      publisher.publish();
      publishTopics();
      ccpConfigurationPublisher.publishConfigurableTopics();
   }

   @Override protected void load() {

      // Registers the PPS input and both pin function hiders before the base load, then writes the
      // duty-cycle display back to 0.
      addPPSInputEnable();
      pinManager.addFunctionHider(new CCPOutputFunctionHider());
      pinManager.addFunctionHider(new CCPInputFunctionHider());
      super.load();
      tokenStore.setValue(urlModulePwmDuCy, "0");
      // Marks the hardware key enabled for other modules; unload writes disabled as its
      // counterpart.
      if (tokenStore.hasKey(ccpIntermodule)) {
         tokenStore.setValue(ccpIntermodule, "enabled");
      }

      // The system clock link targets IFOSC. The frequency arrives later through
      // clockSourceOnSetValue, and getClockFreq returns its fallback until then.
      sysClockSource.setClockSource("IFOSC");
      subscribeTopics();
      ccpConfigurationPublisher.refreshRequests();
   }

   @Override protected void reload() {
      // Repeats the pin registrations of load but, unlike load, leaves stored values untouched.
      // Subscriptions and clock routing are redone in reloaded.
      addPPSInputEnable();
      pinManager.addFunctionHider(new CCPOutputFunctionHider());
      pinManager.addFunctionHider(new CCPInputFunctionHider());
      super.reload();
   }

   @Override protected void reloaded() {
      super.reloaded();
      subscribeTopics();
      sysClockSource.setClockSource("IFOSC");
      if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_CCP_MODE))) {
         String value = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_CCP_MODE));
         // Rebuilds the timer links from the saved timer selection. Timer 3 gives TMR3, taken from
         // the last character of the display text. TMR0 gets no links because it is checked by
         // module presence instead.
         if (value.equals(URL_CCP_MODE_CAPTURE)) {
            String optionValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_CAPTURE_ASSIGNED_TIMER_DISPLAY));
            String tmrInstance = "TMR" + optionValue.substring(optionValue.length() - 1);
            if (!"TMR0".equals(tmrInstance)) {
               tmr1ModuleIntermodule.setClockSource("ITMR1", tmrInstance);
               tmr1ClockSource.setClockSource("ITMR1CS", tmrInstance);
               tmr1SyncSource.setClockSource("ITMR1Sync", tmrInstance);
            }
         }
         if (value.equals(URL_CCP_MODE_COMPARE)) {
            String optionValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_COMPARE_ASSIGNED_TIMER_DISPLAY));
            String tmrInstance = "TMR" + optionValue.substring(optionValue.length() - 1);
            if (!"TMR0".equals(tmrInstance)) {
               tmr1ModuleIntermodule.setClockSource("ITMR1", tmrInstance);
               tmr1ClockSource.setClockSource("ITMR1CS", tmrInstance);
               tmr1SyncSource.setClockSource("ITMR1Sync", tmrInstance);
            }
         }

      }
      ccpConfigurationPublisher.refreshRequests();
   }

   public ITokenKey getccpModeKey() {
      return urlModuleCcpMode;
   }

   private final GenericSubscriber.ISubscriberMapCallback subscriberMapCallBack = new GenericSubscriber.ISubscriberMapCallback() {

      // Any topic containing ITMR2_PARAMETERS is merged into tmr2TopicsMap and the PWM values are
      // then recomputed. Other topics are ignored.
      @Override public void onPublish(IPublisher publisher, String topic, Map<String, String> dataMap) {
         if (topic.contains("ITMR2_PARAMETERS")) {
        	 CCPControllerPPS.this.tmr2TopicsMap.putAll(dataMap);
        	 calculatePWMParamsBasedOnTMRParams();
         }

      }
   };

   private final GenericSubscriber subscriber = new GenericSubscriber(this);
   private void subscribeTopics() {
		subscriber.setMapSubscriber(subscriberMapCallBack);
		// The pattern keeps # in place of the timer number. calculatePWMParamsBasedOnTMRParams
		// later fills the same placeholder with the assigned timer's digits.
		subscriber.subscribeForTopicsId("PIC8/TMR#/ITMR2_PARAMETERS", 10);
	}

   // Called for publishing the Published topics of this Module
   private void publishTopics() {
      ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
      // Both topic names must match the cases handled in getPublishedData.
      subscription.publish(this, "ICCPMODE");
      subscription.publish(this, "IHardware");
   }

   //Called by the publisher when topics are subscribed
   @Override public Object getPublishedData(String topic) {
      // Returns the mode key for ICCPMODE and the ccpIntermodule key for IHardware; any other
      // topic gets null.
      switch (topic) {
         case "ICCPMODE":
            return urlModuleCcpMode;
         case "IHardware":
            return getHardwareKey();
      }
      return null;
   }

   @Override protected void unload() {
      super.unload();
      // Writes disabled only if the hardware key was ever given a value.
      if (tokenStore.hasKey(ccpIntermodule) && tokenStore.hasValue(ccpIntermodule)) {
         tokenStore.setValue(ccpIntermodule, "disabled");
      }

   }

   //Called by implementing class when 'hardware' is needed for estimation calculation
   public ITokenKey getHardwareKey() {
      return tokenKeys.getCustomKeyForName(CCP_INTERMODULE);
   }

   //common function to compute the values of the PWM mode parameters
   private boolean computeValues() {
	  // Returns true without changing anything when checkKeys finds the period or prescaler copies
	  // missing. Otherwise it returns the result of writing frequency, period and resolution in
	  // one batch.
	  Map<ITokenKey, String> inputMap = new HashMap<>();
	  if(!checkKeys()) {
		  return true;
	  }
	  getDefaultPWMTimer();
      int prRegister ;
      int prescale;
	  String tmr2ClkSource = getTmr2clkSource();
	  // Values are derived only when the assigned timer module is loaded and its clock source is
	  // unknown or FOSC/4. Any other case writes zeros; the formulas below divide the clock by 4.
	  if((isModuleLoaded(getTimeModule(keyHelper.getStringValueForKey("CUST", URL_CCP_TMRSEL))) ||
			  isModuleLoaded(getDefaultPWMTimer())) && (tmr2ClkSource.isEmpty() || tmr2ClkSource.equalsIgnoreCase("FOSC/4"))) {
	      // Example: PR 249, prescale 4 and a 16 MHz clock give 16000000/(4*4*250) = 4000 Hz. That
	      // yields a period of 0.00025 s, a period value of 249 and a resolution of 9 bits.
	      prRegister = getTmrPRRegister();
	      prescale = getTmrPrescale();
          Double Frequency = computePwmFrequency(prRegister, prescale);
          Double Period = 1/Frequency;
          int pwmPeriodValue = computePWMPeriodValue(prescale, Frequency);
          int resolution = computeResolution(pwmPeriodValue);
          // Both guards are cleared so that computeDutyCycle rewrites CCPRH and CCPRL, keeping the
          // set percentage under the new period. The register handlers skip their own
          // recalculation while the guards are cleared.
          inputKeyHigh = false;
          inputKeyLow = false;
          if((isModuleLoaded(getTimeModule(keyHelper.getStringValueForKey("CUST", URL_CCP_TMRSEL))) ||
    			  isModuleLoaded(getDefaultPWMTimer())) && (tmr2ClkSource.isEmpty() || tmr2ClkSource.equalsIgnoreCase("FOSC/4"))) {
    		  computeDutyCycle(tokenKeys.getCustomKeyForName(URL_PWM_DUTY_CYCLE_DISPLAY));
    	  }
          inputKeyHigh = true;
          inputKeyLow = true;
          // Locale.ROOT keeps a dot as the decimal separator so BigDecimal can parse the text;
          // 4000 Hz is stored as 4000.000.
          BigDecimal pwmfreq = new BigDecimal(String.format(Locale.ROOT, "%.3f", Frequency));
          inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_FREQUENCY_DISPLAY), pwmfreq + "");
          inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_PERIOD), Period + "");
          inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_RESOLUTION), resolution+" bits");
	  } else {
		  // Zeros mark the PWM values as unknown when the timer is not loaded or is not clocked
		  // from FOSC/4.
		  inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_FREQUENCY_DISPLAY), "0");
		  inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_PERIOD), "0");
		  inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_RESOLUTION), "0");
	  }

   return tokenStore.setValues(inputMap);

   }

   /**
    * Returns TMR2 only when the PWM timer display is Timer 2, ignoring case. Any other choice, or
    * no value at all, gives an empty string.
    */
   private String getDefaultPWMTimer() {
	   	   String tmrValue = "";
	       if (tokenStore.hasValue(urlModulePwmTimer)) {
	      	 String pwmTmr = (String) tokenStore.getValue(urlModulePwmTimer);
	      	 if(pwmTmr.equalsIgnoreCase("Timer 2")) {
	      		 tmrValue = "TMR2";
	      	 }
	      }
	      return tmrValue;
   }

   /**
    * Type of the device's TMR2 module. A tmr_mid2 timer must also have a clock source copy before
    * PWM values are computed (see checkKeys).
    */
   private String getTmr2Type() {
	   return ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getModule("TMR2").getType();
   }


   /**
    * Returns an empty string unless a PWM timer is chosen and the timer clock source has arrived
    * from the subscription. Callers treat the empty string the same as FOSC/4.
    */
   public String getTmr2clkSource() {
	   String clockSource = "";
	   if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY)) && tmr2clockSourceKey != null
               && tokenStore.hasKey(tmr2clockSourceKey) && tokenStore.hasValue(tmr2clockSourceKey)) {
           clockSource = (String) tokenStore.getValue(tmr2clockSourceKey);
       }
	   return clockSource;
   }

   @MCCOnSetFunction(settingAlias = "CCPRH")
   public boolean handle_regPwmdch(ITokenKey key) {
	  Map<ITokenKey, String> inputMap = new HashMap<>();
      Integer ccprValue = 0;
      // A cleared guard means computeDutyCycle wrote this register. The flag is consumed and no
      // recalculation happens.
      if(!inputKeyHigh) {
    	  inputKeyHigh = true;
    	  return true;
      }
      Integer dchvalue = Integer.parseInt((String) tokenStore.getValue(key));
      Integer dclvalue =  Integer.parseInt((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CCPRL")));
      int prRegister;
      int prescale;

      String alignment = "right";
      if( tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("FMT"))) {
    	  alignment = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("FMT"));
      }

      int dcValue = 0;
      // Right alignment: CCPRH 1 and CCPRL 243 give 1<<8|243 = 499. Any FMT text without right
      // counts as left alignment: CCPRH 124 and CCPRL 192 give 31936>>6 = 499.
      if(alignment.contains("right")) {
    	  dcValue = (dchvalue <<8 |dclvalue);
      } else {
    	  dcValue = ((dchvalue << 8 | dclvalue) >> 6); // in order to consider only 10bit value
      }

      if(tokenStore.hasValue(tokenKeys.getCustomKeyForName(CCPR))) {
    	  ccprValue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(CCPR)));
      }
      if(!checkKeys()) {
    	  return true;
      }

      // Comparing with the stored CCPR value keeps a write that only repeats it from reformatting
      // the displays. Example: value 499 with PR 249 shows 499*100/1000 = 49.9 percent.
      if(ccprValue != dcValue) {
    	  prRegister = getTmr2perRegister();
    	  prescale = getTmr2prescale();
          Double Frequency = computePwmFrequency(prRegister, prescale);
          // Round trip: PR 249 gives 4000 Hz at 16 MHz with prescale 4, and computePWMPeriodValue
          // turns that back into 249.
          int prValue = computePWMPeriodValue(prescale, Frequency);
	      float dutyCycle = computeDutycyclePercent(prValue, dcValue);
	      inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_DUTY_CYCLE_DISPLAY),( dutyCycle + ""));
	      inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_CCPR_DISPLAY_VALUE),( dcValue + ""));
	      inputMap.put(tokenKeys.getCustomKeyForName(CCPR), ( dcValue + ""));
	      tokenStore.setValues(inputMap);
      }
      return true;
   }

   @MCCOnSetFunction(settingAlias = "CCPRL")
   public boolean handle_regPwmdcl(ITokenKey key) {
	  Map<ITokenKey, String> inputMap = new HashMap<>();
      Integer ccprValue = 0;
      if(!inputKeyLow) {
    	  inputKeyLow = true;
    	  return true;
      }
      Integer dclvalue = Integer.parseInt((String) tokenStore.getValue(key));
      Integer dchvalue = Integer.parseInt((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CCPRH")));
      int dcValue = 0;
      int prRegister;
      int prescale;
      String alignment = "right";
       if( tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("FMT"))) {
    	   alignment = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("FMT"));
       }
       if(alignment.contains("right")) {
     	  dcValue = (dchvalue <<8 |dclvalue);
       } else {
     	  dcValue = ((dchvalue << 8 | dclvalue) >> 6); // in order to consider only 10bit value
       }

      if(tokenStore.hasValue(tokenKeys.getCustomKeyForName(CCPR))) {
    	  ccprValue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(CCPR)));
      }

      // The comparison needs timer data. Without it the change is accepted and no display is
      // updated.
      if(!checkKeys()) {
    	  return true;
      }

      if(ccprValue !=dcValue ) {
    	  prRegister = getTmr2perRegister();
    	  prescale = getTmr2prescale();
          Double Frequency = computePwmFrequency(prRegister, prescale);
          int prValue = computePWMPeriodValue(prescale, Frequency);
	      float dutyCycle = computeDutycyclePercent(prValue, dcValue);
	      inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_DUTY_CYCLE_DISPLAY),( dutyCycle + ""));
	      inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_CCPR_DISPLAY_VALUE),( dcValue + ""));
	      inputMap.put(tokenKeys.getCustomKeyForName(CCPR), ( dcValue + ""));
	      tokenStore.setValues(inputMap);
      }
      return true;
   }

   //PWM resolution in bits: log2(4*(PR+1))
   private int computeResolution(int prvalue) {
	// Example: PR 249 gives log2(1000) ≈ 9.97, which the int cast truncates to 9 bits; PR 255
	// gives exactly 10.
	return (int)(Math.log(4*(prvalue+1))/Math.log(2));
   }

   //Period register value from PWM frequency: PR = Clock/(4*Prescaler*Fpwm) - 1
   int computePWMPeriodValue( int prescaler, double freq) {
      double clock = getClockFreq();
	  // The int cast truncates. Example: 16 MHz, prescale 4 and 4000 Hz give 16000000/64000 - 1 =
	  // 249.
	  return (int) (clock/(4 * prescaler * freq) - 1);
   }

   //PWM Frequency computation Fpwm = Clock/(4*Prescaler*(PR+1))
   private double computePwmFrequency(int prvalue, int prescaler) {
	   // A zero product, for example prescale 0 before timer data arrives, yields 0 Hz instead of
	   // a division by zero.
	   double frequency = 4* prescaler * (prvalue + 1);
       double clock = getClockFreq();
	   if (frequency > 0) {
		   frequency = clock / frequency;
	   }else {
		 frequency = 0.0;
	   }
	return frequency;
   }

   //Ccpr register computation which can be computed as CCPR = (tmr2period+1)*4*dutycycle%/100-1
   private int computeCCPRValue(int prvalue, float duty) {
	   int ccpr = 0;
	   if(duty > 0) {
		   // A duty of zero or below gives 0. Example: PR 249 at 50 percent gives
		   // round(1000*50/100 - 1) = 499.
		   ccpr = Math.round((4*(prvalue+1))*duty/100 - 1);
	   }
	   return ccpr;
   }

   //Delay time calculation
   double computeDelayTime(int counts) {
	   // Returns counts divided by the clock frequency; for example, 16000 counts at 16 MHz give
	   // 0.001 s.
	   double clock = getClockFreq();
	   double time =  (counts / clock);

	   int counter;

	   if (time > 0) {
		   double period2 = time;
		   counter = 0;
		   while (period2 < 1) {
			   period2 *= 10;
			   counter++;
		   }
	   } else {
		   counter = 7;
	   }
	   return time;
   }

   //common function to calculate dutycycle

private boolean computeDutyCycle(ITokenKey key) {
	// Turns the percentage in key into a CCPR value. When it differs from what the registers
	// encode, it stores the percentage and CCPR displays, and also the split register pair if both
	// guards are cleared. Returns true without action when checkKeys fails, and values outside 0
	// to 100 change nothing.
	Map<ITokenKey, String> inputMap = new HashMap<>();
	if(!checkKeys()) {
		return true;
	}
	if(tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
		Integer dchvalue = Integer.parseInt((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CCPRH")));
	    Integer dclvalue =  Integer.parseInt((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CCPRL")));
	    String alignment = "right";
	    if( tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("FMT"))) {
	    	   alignment = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("FMT"));
	    }
	    int dcRegValue = 0;
      if(alignment.contains("right")) {
	  	  dcRegValue = (dchvalue <<8 |dclvalue);
	    } else {
	  	  dcRegValue = ((dchvalue << 8 | dclvalue) >> 6);
	    }
		float currentDutycycle = Float.parseFloat((String)tokenStore.getValue(key));
	    if(currentDutycycle>= 0F && currentDutycycle <= 100F) {
	    	int prRegister = getTmr2perRegister();
	    	int prescale = getTmr2prescale();
            Double Frequency = computePwmFrequency(prRegister, prescale);
            int prValue = computePWMPeriodValue(prescale, Frequency);
            int ccprVal = computeCCPRValue(prValue,currentDutycycle);
            // Float comparison: a setting of 50 against the registers' 49.9 counts as a change, so
            // the pair is rewritten to the 499 derived from 50.
            if(currentDutycycle != computeDutycyclePercent(prValue, dcRegValue)) {
            	if(!inputKeyHigh && !inputKeyLow) {
			      if(alignment.contains("right")) {
			      		// Right alignment splits 499 (0x1F3) into CCPRH (0x1F3 & 0x300)>>8 = 1 and
			      		// CCPRL 0xF3 = 243. Left alignment gives CCPRH 499>>2 = 124 and CCPRL (499
			      		// & 3)<<6 = 192. Both decode back to 499.
			      		inputMap.put(tokenKeys.getSettingKeyForAlias("CCPRH"), ("" + ((ccprVal & 0x300) >> 8)));
			      		inputMap.put(tokenKeys.getSettingKeyForAlias("CCPRL"), ("" + (ccprVal & 0xFF)));
			      } else {
			    	  inputMap.put(tokenKeys.getSettingKeyForAlias("CCPRH"), ("" + (ccprVal >> 2)));
			    	  inputMap.put(tokenKeys.getSettingKeyForAlias("CCPRL"), ("" + ((ccprVal & 0x03) << 6)));
			      }
		      }
		      inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_DUTY_CYCLE_DISPLAY), ( currentDutycycle  + ""));
		      inputMap.put(tokenKeys.getCustomKeyForName(URL_PWM_CCPR_DISPLAY_VALUE), ( ccprVal + ""));
		      inputMap.put(tokenKeys.getCustomKeyForName(CCPR), ( ccprVal + ""));
            }
	    }
	}
    return tokenStore.setValues(inputMap);
}


   /**
    * Returns 0 until a PWM timer is chosen and its period value has been copied from the
    * subscription.
    */
   public int getTmr2perRegister() {
	   int pr2Register = 0;
	   if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY)) && valuePR2fromTMR2 != null &&
             tokenStore.hasKey(valuePR2fromTMR2) && tokenStore.hasValue(valuePR2fromTMR2)) {
		   pr2Register = Integer.parseInt((String)tokenStore.getValue(valuePR2fromTMR2));
	   }
	   return pr2Register;
   }

   /**
    * The prescale arrives as a ratio such as 1:8 and is stripped to 8. Zero means it is not known
    * yet, and computePwmFrequency maps that to 0 Hz.
    */
   public int getTmr2prescale() {
	   int prescale = 0;
	   if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY)) && valuePrescalerfromTMR2 != null &&
             tokenStore.hasKey(valuePrescalerfromTMR2) && tokenStore.hasValue(valuePrescalerfromTMR2)) {
		   prescale = Integer.parseInt(((String)tokenStore.getValue(valuePrescalerfromTMR2)).replace("1:", ""));
	   }
	   return prescale;
   }
   /**
    * Compute dutycycle by the specified pr register value and ccpr register value
    * @param prValue period register value
    * @param dcValue duty cycle register value
    * @return duty cycle in percent
    */
   private float computeDutycyclePercent(int prValue, int dcValue) {
	   // Example: PR 249 and value 499 give 49900/1000 = 49.9; the returned value keeps its
	   // fraction.
	   float ducy = dcValue * 100.0F / (4 * (prValue + 1));
       Math.round(ducy);
	   return ducy;
   }

   /**
    * Create customKey and set Default value
    * @param keyName Key name
    * @param options Set options
    * @param defaultValue Default value of the Key
    * @return
    */
   private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {
	   // Refreshes tokenStore from the project before adding the key. The default and options are
	   // added only when non-null, and every call in this class passes null for both.
	   tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
	   ITokenKey key =  tokenKeys.addCustomKey(keyName);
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
    * Returns the value stored in tmr2FrequencyKey, parsed as a double. Returns 0 when no PWM timer
    * is chosen or no value has arrived.
    */
   public double getTmr2period() {
	   Double clock = 0d;
	   String value = "";
	   if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY))) {
           value = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY));
           String tmrInstance = "TMR" + value.substring(value.length() - 1);
           if (tokenStore.hasValue(tmr2FrequencyKey)) {
               clock = Double.parseDouble((String) tokenStore.getValue(tmr2FrequencyKey));
           } else {
           	clock= 0d;
           }
       }
	   return clock;
   }

   /**
    * check whether the required keys are not null and have values
    *
    * @return
    */
   private boolean checkKeys() {
	   // True only when the period and prescaler copies exist and hold values; for a tmr_mid2
	   // timer the clock source copy must as well. Every PWM computation stops early when this is
	   // false.
	   boolean flag = false;
	   if(getTmr2Type().equalsIgnoreCase("tmr_mid2")) {
		   if( valuePR2fromTMR2 != null && valuePrescalerfromTMR2 != null && tmr2clockSourceKey != null &&
		               tokenStore.hasKey(valuePR2fromTMR2) && tokenStore.hasKey(valuePrescalerfromTMR2)
		               && tokenStore.hasKey(tmr2clockSourceKey) && tokenStore.hasValue(valuePR2fromTMR2)
		               && tokenStore.hasValue(valuePrescalerfromTMR2) && tokenStore.hasValue(tmr2clockSourceKey)) {
		       flag = true;
		   }
	   } else {
		   if( valuePR2fromTMR2 != null && valuePrescalerfromTMR2 != null &&
	               tokenStore.hasKey(valuePR2fromTMR2) && tokenStore.hasKey(valuePrescalerfromTMR2)
	                && tokenStore.hasValue(valuePR2fromTMR2) && tokenStore.hasValue(valuePrescalerfromTMR2)) {
	        flag = true;
		   }
	   }
       return flag;
   }

   /**
    * Same lookup as getTmr2perRegister. computeValues uses this pair of getters, while the
    * register and duty-cycle handlers use the other pair.
    */
   public int getTmrPRRegister() {
	   int prRegister = 0;
	   if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY)) && valuePR2fromTMR2 != null &&
             tokenStore.hasKey(valuePR2fromTMR2) && tokenStore.hasValue(valuePR2fromTMR2)) {
		   prRegister = Integer.parseInt((String)tokenStore.getValue(valuePR2fromTMR2));
	   }
	   return prRegister;
   }

   public int getTmrPrescale() {
	   int prescale = 0;
	   if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY)) && valuePrescalerfromTMR2 != null &&
             tokenStore.hasKey(valuePrescalerfromTMR2) && tokenStore.hasValue(valuePrescalerfromTMR2)) {
		   prescale = Integer.parseInt(((String)tokenStore.getValue(valuePrescalerfromTMR2)).replace("1:", ""));
	   }
	   return prescale;
   }
   /**
    * Called by the IClock topics with data by other modules
    *
    * @param clockSource the source of the data
    * @param clockSourceKey a token key that holds the actual data
    * @return
    */

   public boolean clockSourceOnSetValue(ClockIntermodule clockSource, ITokenKey clockSourceKey) {
      // Called by the intermodule links with the key that holds their data; identity decides which
      // link reported. The tmr1 links replace the keys read by validation, and the system clock
      // link's value becomes the frequency read by getClockFreq. Always returns true.
      if (null != clockSource && clockSource.equals(tmr1ModuleIntermodule)) {
         tmr1ModuleIntermoduleKey = clockSourceKey;
         tokenStore.setValue(validateTMR1Key, tokenStore.getValue(clockSourceKey));
      }else if (null != clockSource && clockSource.equals(tmr1ClockSource)) {
         tmr1CsKey = clockSourceKey;
      }else if (null != clockSource && clockSource.equals(tmr1SyncSource)) {
         tmr1SyncKey = clockSourceKey;
      }
      if (null != clockSource && clockSource.equals(sysClockSource)) {
         tokenStore.setValue(sysClockFreqKey, tokenStore.getValue(clockSourceKey));
      }
      return true;
   }

   /**
    * Based on the TMR parameters , calculate PWM paramters .
    */
   public void calculatePWMParamsBasedOnTMRParams() {
	   if (tokenStore.hasKey(getTokenManager().getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY)) &&
	             tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY))) {
           String optionValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY));
           // Timer 2 becomes 2 once letters and whitespace are removed, so # in the topic patterns
           // is replaced by 2.
           String tmrInstance = optionValue.replaceAll("[A-Za-z]+", "").replaceAll("\\s", "");
           for (String tmrTopic : tmr2TopicsMap.keySet()) {
              // Order matters: the bare ITMR2 pattern is a prefix of the PRx, PSx and CSx topics.
              // It is therefore tested last and only catches topics that none of the specific
              // patterns matched.
              if (tmrTopic.contains("PIC8/TMR#/ITMR2PRx".replaceAll("#", tmrInstance))) {
                 tokenStore.setValue(valuePR2fromTMR2, tmr2TopicsMap.get("PIC8/TMR#/ITMR2PRx".replaceAll("#", tmrInstance)));
              } else if (tmrTopic.contains("PIC8/TMR#/ITMR2PSx".replaceAll("#", tmrInstance))) {
                 if(valuePrescalerfromTMR2 != null) {
                    tokenStore.setValue(valuePrescalerfromTMR2, tmr2TopicsMap.get("PIC8/TMR#/ITMR2PSx".replaceAll("#", tmrInstance)));
                 }
              } else if (tmrTopic.contains("PIC8/TMR#/ITMR2CSx".replaceAll("#", tmrInstance))) {
            	  tokenStore.setValue(tmr2clockSourceKey, tmr2TopicsMap.get("PIC8/TMR#/ITMR2CSx".replaceAll("#", tmrInstance)));
              } else if (tmrTopic.contains("PIC8/TMR#/ITMR2".replaceAll("#", tmrInstance))) {
            	  // The generic topic value feeds both the TMR2 validation key and the frequency
            	  // key.
            	  tokenStore.setValue(validateTMR2Key, tmr2TopicsMap.get("PIC8/TMR#/ITMR2".replaceAll("#", tmrInstance)));
            	  tokenStore.setValue(tmr2FrequencyKey, tmr2TopicsMap.get("PIC8/TMR#/ITMR2".replaceAll("#", tmrInstance)));
              }
           }
           // Recomputes after every pass, even when no topic for the assigned timer was found.
           computeValues();
	   }
   }

   public boolean clockSourceLost(ClockIntermodule clockSource) {
      // Only the tmr1 module link is handled. Its key is forgotten so that validation warns the
      // timer is not configured, and its mirrored value is cleared.
      if(tmr1ModuleIntermodule.equals(clockSource)) {
         tmr1ModuleIntermoduleKey = null;
         tokenStore.setValue(validateTMR1Key, null);
      }
      return true;
   }

   /**
    * Called by Mcc core upon unloading of another module
    *
    * @param controller
    */
   @Override protected void moduleUnloaded(IModuleController controller) {
      super.moduleUnloaded(controller);
		if (tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_CCP_MODE))) {
         String mode = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_CCP_MODE));
         if (mode.equals(URL_CCP_MODE_PWM)) {
			String optionValue = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY));
            // Resets PWM values only in PWM mode and only when the unloaded module is the assigned
            // timer, for example Timer 2 against TMR2, ignoring case.
            String tmrInstance = "TMR" + optionValue.substring(optionValue.length() - 1);
            if(tmrInstance.equalsIgnoreCase(controller.getModule().getName())) {
               resetPWMParameters();
            }
         }
      }
   }

   /**
    * Reset PWM parameters
    */
	private void resetPWMParameters() {
		// Zeros the derived displays and both CCPR registers in one batch; the duty-cycle
		// percentage key keeps its value.
		Map<ITokenKey, String> setValuesMap = new HashMap<>();
		setValuesMap.put(
				tokenKeys.getCustomKeyForName(URL_PWM_FREQUENCY_DISPLAY), "0");
		setValuesMap.put(
				tokenKeys.getCustomKeyForName(URL_PWM_PERIOD), "0");
		setValuesMap.put(
				tokenKeys.getCustomKeyForName(URL_PWM_RESOLUTION), "0");
		setValuesMap.put(
				tokenKeys.getSettingKeyForAlias("CCPRH"), "0");
		setValuesMap.put(
				tokenKeys.getSettingKeyForAlias("CCPRL"), "0");

		setValuesMap.put(tokenKeys.getCustomKeyForName(URL_PWM_CCPR_DISPLAY_VALUE), "0");
		setValuesMap.put(tokenKeys.getCustomKeyForName(CCPR), "0");
		tokenStore.setValues(setValuesMap);
	}


   // checks if a module is loaded in a project
   boolean isModuleLoaded(String moduleName) {
      // Case-insensitive match against the description names of loaded peripheral modules; other
      // kinds of module are skipped.
      return ServiceFactory.getModuleService().getLoadedModules()
              .stream()
              .filter(usedModule -> usedModule instanceof PeripheralModule)
              .map(usedModule -> ((PeripheralModule) usedModule).getModuleDescription().getName())
              .anyMatch(modName -> modName.equalsIgnoreCase(moduleName));
   }



   @Override protected List<ANotification> validate(Set<ITokenKey> transaction) {
      // Starts from the configuration publisher's notifications, then checks only the timer or
      // signal module the current mode depends on. A missing mode is treated as off/reset, which
      // adds nothing.
      List<ANotification> statusList = new ArrayList<>();
      statusList.addAll(ccpConfigurationPublisher.getNotifications());
      String mode = URL_CCP_MODE_OFF;
      if (tokenStore.hasKey(urlModuleCcpMode) && tokenStore.hasValue(urlModuleCcpMode)) {
         mode = (String) tokenStore.getValue(urlModuleCcpMode);
      }
      if (mode.equalsIgnoreCase(URL_CCP_MODE_PWM)) {
         if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY)) && tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY))) {
            String tmrVal = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_PWM_ASSIGNED_TIMER_DISPLAY));
            // Builds the module name from TMR plus the last character of the display, so Timer 2
            // gives TMR2.
            if(!isModuleLoaded("TMR" + tmrVal.substring(tmrVal.length() - 1))){
               ANotification signalAlert = new NotificationAlert(this, "Please configure the " + tmrVal + " for PWM mode.");
               signalAlert.propertyType().setValue("WARNING");
               statusList.add(signalAlert);
            }else{
               statusList.add(new NotificationUses(this, "The " + moduleName + " module uses " + tmrVal));
               // Recomputes the PWM values during validation so they follow the timer's latest
               // published parameters.
               calculatePWMParamsBasedOnTMRParams();
               // For a tmr_mid2 timer, adds a warning when the clock source text does not contain
               // FOSC/4.
               if(getTmr2Type().equals("tmr_mid2") ){
            	   String tmr2ClkSrc = (String) tokenStore.getValue(tmr2clockSourceKey);
            	   if(!tmr2ClkSrc.contains("FOSC/4")) {
            		   ANotification tmr2ClkSrcAlert = new NotificationAlert(this, "In order to use the PWM mode, please configure "+tmrVal +" to use Fosc/4 as clock source.");
                       tmr2ClkSrcAlert.propertyType().setValue("WARNING");
                       statusList.add(tmr2ClkSrcAlert);
            	   }
               }
            }
         }
      }else if(mode.equals(URL_CCP_MODE_CAPTURE)) {
         // validate the assigned timer
         if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(URL_CAPTURE_ASSIGNED_TIMER_DISPLAY)) && tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_CAPTURE_ASSIGNED_TIMER_DISPLAY))) {
           String tmrVal = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_CAPTURE_ASSIGNED_TIMER_DISPLAY));
           validateTmrForCaptureAndCompare(mode,tmrVal,statusList);
         }
         // internal input signal
         SettingKey ctsKey = tokenKeys.getSettingKeyForAlias("CTS");
         String ctsValue = (String) tokenStore.getValue(ctsKey);
         // Only the first map key equal to the CTS value, ignoring case, is checked, and NA
         // entries produce no notice.
         for(String optionName : signalToModuleMap.keySet()) {
            if(optionName.equalsIgnoreCase(ctsValue) && !signalToModuleMap.get(ctsValue).equalsIgnoreCase("NA")) {
               if(!isModuleLoaded(signalToModuleMap.get(optionName))){
                   ANotification signalAlert = new NotificationAlert(this,"Configure " + signalToModuleMap.get(ctsValue) + " for Capture Input Source");
                   signalAlert.propertyType().setValue("WARNING");
                   statusList.add(signalAlert);
               }else{
                   statusList.add(new NotificationUses(this, moduleName + " uses " + signalToModuleMap.get(ctsValue) + " as Capture Input Source"));
               }
               break;
            }
         }
      }else if(mode.equals(URL_CCP_MODE_COMPARE)){
         if (tokenStore.hasKey(tokenKeys.getCustomKeyForName(URL_COMPARE_ASSIGNED_TIMER_DISPLAY)) && tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_COMPARE_ASSIGNED_TIMER_DISPLAY))) {
            String tmrVal = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_COMPARE_ASSIGNED_TIMER_DISPLAY));
            validateTmrForCaptureAndCompare(mode,tmrVal,statusList);
         }
      }
      return statusList;
   }

   private void validateTmrForCaptureAndCompare(String mode, String tmr, List<ANotification> alertList){
       // Timers with 0 in their name are checked by module presence; all others depend on the key
       // reported through tmr1ModuleIntermodule. When that key is present, an External clock
       // source must be synchronized and any other source must be FOSC/4, or a warning is added.
       if(tmr.contains("0")){
           if(!isModuleLoaded("TMR0")) {
               ANotification signalAlert = new NotificationAlert(this,"Please configure the " + tmr + " for " + mode + " mode.");
               signalAlert.propertyType().setValue("WARNING");
               alertList.add(signalAlert);
           }else{
               alertList.add(new NotificationUses(this, "The " + moduleName + " module uses " + tmr));
           }
       }else{
           // Null means no timer link has reported yet, or clockSourceLost has cleared it.
           if (tmr1ModuleIntermoduleKey == null) {
           	   ANotification signalAlert = new NotificationAlert(this,"Please configure the " + tmr + " for " + mode + " mode.");
               signalAlert.propertyType().setValue("WARNING");
               alertList.add(signalAlert);
           } else if (tokenStore.hasKey(tmr1ModuleIntermoduleKey) && tokenStore.hasValue(tmr1ModuleIntermoduleKey)) {
               alertList.add(new NotificationUses(this, "The " + moduleName + " module uses " + tmr));

               if (tokenStore.hasKey(tmr1CsKey) && tokenStore.hasKey(tmr1SyncKey) && tokenStore.hasValue(tmr1CsKey) && tokenStore.hasValue(tmr1SyncKey)) {
                   if (((String) tokenStore.getValue(tmr1CsKey)).equalsIgnoreCase("External")) {
                       if (!((String) tokenStore.getValue(tmr1SyncKey)).equalsIgnoreCase("synchronize")) {
                           addWarningAlert(alertList, "Configure " + tmr +  " to operate as a " + "synchronous counter to use it as " + mode+ " source.");
                       }
                   } else {
                       if (!((String) tokenStore.getValue(tmr1CsKey)).equalsIgnoreCase("FOSC/4")) {
                           addWarningAlert(alertList, "Configure " + tmr +  " to operate on frequency equal to or lesser than FOSC/4 to use it as " +mode + " source.");
                       }
                   }
               }
           }
       }
   }


   //Utility method to add alerts

   private void addWarningAlert(List<ANotification> alertList, String alertMsg){
      addAlert(alertList, "WARNING", alertMsg);
   }

   private void addAlert(List<ANotification> alertList, String type, String alertMsg){
      ANotification alert;
      alert = new NotificationAlert(this, alertMsg);
      // A null type leaves the alert with its default type.
      if(type != null)
         alert.propertyType().setValue(type);
      alertList.add(alert);
   }

   /**
    * Called by the Mcc core when the CCPM setting of CCPCON is set. Keeps the custom CCP mode
    * and the capture/compare sub-mode keys in sync with the register option.
    *
    */
   @MCCOnSetFunction(registerAlias = "CCPCON", settingAlias = "CCPM")
   public void handle_mode_onset(ITokenKey key) {
      // Looks up the CCPM option named by the new value and maps that option's mode attribute onto
      // the custom mode.
      String subMode = (String) tokenStore.getValue(key);
	  if (tokenStore.hasValue(urlModuleCcpMode)) {
         List<Option> options = tokenKeys.getSettingKeyForAlias("CCPM").getSetting().getOptions();
         for(Option option : options){
            if(subMode.equalsIgnoreCase(option.getName())){
               String newMode = option.getMode();
               String oldMode = (String) tokenStore.getValue(urlModuleCcpMode);
               if (newMode.equalsIgnoreCase("default") || newMode.equalsIgnoreCase(URL_CCP_MODE_OFF)) {
                  // A set flag means handle_ccpmode caused this change, so the flag is consumed
                  // instead of setting the mode again. Otherwise the custom mode follows the
                  // register only when the two differ.
                  if(fromOffModeSet){ //skip register updation if the request comes from tokenStore.setValue(urlModuleCcpMode, newMode);
                     fromOffModeSet = false;
                  }else if(!oldMode.equals(newMode)){
                     setMode(URL_CCP_MODE_OFF);
                   }
               }else if (newMode.equalsIgnoreCase("pwm")) {
                  if(fromPWMModeSet){
                     fromPWMModeSet = false;
                  }else if(!oldMode.equals(newMode)){
                     setMode(URL_CCP_MODE_PWM);
                  }
               }else if(newMode.equalsIgnoreCase(URL_CCP_MODE_CAPTURE)) {
                  if(!fromCaptureModeSet && !oldMode.equals(newMode)){
                     setMode(URL_CCP_MODE_CAPTURE);
                  }
                  // The sub-mode key always mirrors the register, so picking a capture option here
                  // also selects it in the capture sub-mode list.
                  tokenStore.setValue(urlModuleCaptureMode,subMode);
               }else if(newMode.equalsIgnoreCase(URL_CCP_MODE_COMPARE)) {
                  if (!fromCompareModeSet && !oldMode.equals(newMode)) {
                     setMode(URL_CCP_MODE_COMPARE);
                  }
                  tokenStore.setValue(urlModuleCompareMode,subMode);
               }
               // All four flags are cleared once a matching option has been handled, whichever
               // branch ran.
               fromCaptureModeSet = false;
               fromCompareModeSet = false;
               fromPWMModeSet = false;
               fromOffModeSet = false;
               break;
            }
         }
		} else {
         // Without a stored mode, only an off/reset or default register value sets the custom
         // mode, and that is compared by option name.
         if(subMode.equalsIgnoreCase("default") || subMode.equalsIgnoreCase(URL_CCP_MODE_OFF)){
            setMode(URL_CCP_MODE_OFF);
         }
      }
   }

	@MCCOnSetFunction(registerAlias = "CCPCAP", settingAlias = "CTS")
	public void handleInputSignal(ITokenKey key) {
		// Any CTS option containing CCP enables the pin key that addPPSInputEnable ties to the PPS
		// input; every other signal disables it.
		String inputSig = (String) tokenStore.getValue(key);
		String pinStatus = "disabled";
		if (inputSig.contains("CCP")) {
			pinStatus = "enabled";
		}
		tokenStore.setValue(urlModuleCCPPin, pinStatus);

	}

   private double getClockFreq() {
	   // Parses the frequency copied from the system clock link. Until one arrives it returns 100,
	   // which keeps the PWM formulas finite.
	   if(sysClockFreqKey != null && tokenStore.hasKey(sysClockFreqKey)  && tokenStore.hasValue(sysClockFreqKey)) {
		   return Double.parseDouble((String)tokenStore.getValue(sysClockFreqKey));
	   }
	   return 100f;
   }

   @MCCOnSetFunction(custom = URL_CCP_MODE)
   public boolean handle_ccpmode(ITokenKey key) {
      String customMode = (String) tokenStore.getValue(key);
      String storeValue = "";
      String timerModuleName="";
      configureCCPPinHiders(customMode);
      Map<ITokenKey, String> setKeysMap = new HashMap<>();
      switch (customMode) {
         case URL_CCP_MODE_CAPTURE:
            fromCaptureModeSet = true;
            fromCompareModeSet = false;
            fromPWMModeSet = false;
            fromOffModeSet = false;
            if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("CCPCON", "CCPM"))) {
               String registerOption = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CCPCON", "CCPM"));
               // CCPM is rewritten only when its current option belongs to another mode, which
               // restores the last capture sub-mode. A capture option that is already selected is
               // kept.
               if (!customMode.equalsIgnoreCase(getMode(registerOption))) {
                  setKeysMap.put(tokenKeys.getSettingKeyForAlias("CCPM"), (String) tokenStore.getValue(urlModuleCaptureMode));
               }
            }
            if(captureTimerOptions.size()>1){
               setKeysMap.put(urlModuleTmrSelPresence, URL_CCP_TMRSEL_PRESENCE_PRESENT);
               // With several timers the first one is selected; for example, Timer 3 passes 3.
               // setAssignedTimer writes directly, outside the batch below.
               setAssignedTimer(captureTimerOptions.get(0).replaceAll("[^\\d]", ""), "CCP");
            }else{
               setKeysMap.put(urlModuleTmrSelPresence, URL_CCP_TMRSEL_PRESENCE_NOT_PRESENT);
            }
            // TMR0 gets no intermodule links. Any other timer, for example TMR1, gets the module,
            // clock source and sync links pointed at it.
            timerModuleName = "TMR" + (((String) tokenStore.getValue(urlModuleCaptureTimer)).replaceAll("[^\\d]", ""));
            if(!"TMR0".equals(timerModuleName)){
               tmr1ModuleIntermodule.setModuleSource("ITMR1", timerModuleName);
               if (tmr1ClockSource.setClockSource("ITMR1CS", timerModuleName)) {
               }
               if (tmr1SyncSource.setClockSource("ITMR1Sync", timerModuleName)) {
               }
            }
            //setting the capture value to zero on mode change
            setKeysMap.put(tokenKeys.getSettingKeyForAlias("CCPRH"), "0");
            setKeysMap.put(tokenKeys.getSettingKeyForAlias("CCPRL"), "0");
            // The ISR function name becomes CaptureISR.
            setKeysMap.put(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(URL_CCP_INTERRUPT)), URL_CCP_MODE_CAPTURE + "ISR");
            break;
         case URL_CCP_MODE_COMPARE:
            fromCaptureModeSet = false;
            fromCompareModeSet = true;
            fromPWMModeSet = false;
            fromOffModeSet = false;
            if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("CCPCON", "CCPM"))) {
               String registerOption = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CCPCON", "CCPM"));
               if (!customMode.equalsIgnoreCase(getMode(registerOption))) {
                  setKeysMap.put(tokenKeys.getSettingKeyForAlias("CCPM"), (String) tokenStore.getValue(urlModuleCompareMode));
               }
            }
            if(compareTimerOptions.size()>1){
               setKeysMap.put(urlModuleTmrSelPresence, URL_CCP_TMRSEL_PRESENCE_PRESENT);
               setAssignedTimer(compareTimerOptions.get(0).replaceAll("[^\\d]", ""), "CCP");
            }else{
               setKeysMap.put(urlModuleTmrSelPresence, URL_CCP_TMRSEL_PRESENCE_NOT_PRESENT);
            }
            // Same routing as the capture branch, using the compare timer display; the ISR name
            // becomes CompareISR.
            timerModuleName ="TMR" + (((String) tokenStore.getValue(urlModuleCompareTimer)).replaceAll("[^\\d]", ""));
            if(!"TMR0".equals(timerModuleName)){
               tmr1ModuleIntermodule.setModuleSource("ITMR1", timerModuleName);
               if (tmr1ClockSource.setClockSource("ITMR1CS", timerModuleName)) {
               }
               if (tmr1SyncSource.setClockSource("ITMR1Sync", timerModuleName)) {
               }
            }
            //setting the compare value to zero on mode change
            setKeysMap.put(tokenKeys.getSettingKeyForAlias("CCPRH"), "0");
            setKeysMap.put(tokenKeys.getSettingKeyForAlias("CCPRL"), "0");
            setKeysMap.put(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(URL_CCP_INTERRUPT)), URL_CCP_MODE_COMPARE + "ISR");
            break;
         case URL_CCP_MODE_PWM:
            fromCaptureModeSet = false;
            fromCompareModeSet = false;
            fromPWMModeSet = true;
            fromOffModeSet = false;
            List<Option> options = tokenKeys.getSettingKeyForAlias("CCPM").getSetting().getOptions();
            // There is no break, so if several CCPM options carry the PWM mode, the last one is
            // used.
            for(Option option : options){
               if (URL_CCP_MODE_PWM.equalsIgnoreCase(option.getMode())){
                  storeValue = option.getName();
               }
        	}
            setKeysMap.put(tokenKeys.getSettingKeyForAlias("CCPM"), storeValue);
            if(pwmTimerOptions.size()>1){
                setKeysMap.put(urlModuleTmrSelPresence, URL_CCP_TMRSEL_PRESENCE_PRESENT);
                setAssignedTimer(pwmTimerOptions.get(0).replaceAll("[^\\d]", ""), "PWM");
             }else{
                 setKeysMap.put(urlModuleTmrSelPresence, URL_CCP_TMRSEL_PRESENCE_NOT_PRESENT);
             }
            timerModuleName ="TMR" + ((String) tokenStore.getValue(urlModulePwmTimer)).replaceAll("[^\\d]", "");
            if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("CCPI", "enable"))) {
                // PWM and off/reset disable the CCP interrupt; handle_interrupt also rejects
                // enabling it outside capture and compare.
                setKeysMap.put(tokenKeys.getSettingKeyForAlias("CCPI", "enable"), "disabled");
            }
            break;
         case URL_CCP_MODE_OFF:
            fromCaptureModeSet = false;
            fromCompareModeSet =false;
            fromPWMModeSet = false;
            fromOffModeSet = true;
            // Off/reset restores the CCPM setting's default option.
            storeValue = tokenKeys.getSettingKeyForAlias("CCPM").getSetting().getDefaultOption();
            setKeysMap.put(tokenKeys.getSettingKeyForAlias("CCPM"), storeValue);
            if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("CCPI", "enable"))) {
                setKeysMap.put(tokenKeys.getSettingKeyForAlias("CCPI", "enable"), "disabled");
            }
            break;
         default:
            break;
      }
      return tokenStore.setValues(setKeysMap);
	}

   @MCCOnSetFunction(custom = URL_CAPTURE_MODE)
	public void handle_ccpmode_capture(ITokenKey key) {
	   if(tokenStore.hasValue(urlModuleCcpMode)){
		   // Forwards a user change of the capture sub-mode into CCPM. When the change came from
		   // the mode handlers (flag set), the flag is consumed instead.
		   if (((String) tokenStore.getValue(urlModuleCcpMode)).equals(URL_CCP_MODE_CAPTURE) && !fromCaptureModeSet){
		      setSubMode((String) tokenStore.getValue(key));
		   }else{
		      fromCaptureModeSet = false;
		   }
		}
	}

    @MCCOnSetFunction(custom = URL_COMPARE_MODE)
    public void handle_ccpmode_compare(ITokenKey key) {
        if(tokenStore.hasValue(urlModuleCcpMode)){
            // Compare counterpart of the capture sub-mode handler, using the compare flag.
            if (((String) tokenStore.getValue(urlModuleCcpMode)).equals(URL_CCP_MODE_COMPARE) && !fromCompareModeSet ){
                setSubMode((String) tokenStore.getValue(key));
            }else{
                fromCompareModeSet = false;
            }
		}
	}

	/**
	 * Returns the mode attribute of the CCPM option with that name, ignoring case, or null when no
	 * option matches.
	 */
	private String getMode(String selectedOption) {
		List<Option> options = tokenKeys.getSettingKeyForAlias("CCPM").getSetting().getOptions();
		for (Option option : options) {
			if (option.getName().equalsIgnoreCase(selectedOption)) {
				return option.getMode();
			}
		}
		return null;
	}

	/**
	 * Upper-cases only the first letter, so capture becomes Capture and PWM stays PWM; off/reset
	 * stays lowercase. Writes nothing when the mode key is absent.
	 */
	private void setMode(String newMode) {
        if (tokenStore.hasKey(urlModuleCcpMode)){
            if(!newMode.equalsIgnoreCase(URL_CCP_MODE_OFF)){
                newMode = newMode.substring(0, 1).toUpperCase() + newMode.substring(1);
            }
            tokenStore.setValue(urlModuleCcpMode, newMode);
        }
    }

   /**
    * Writes CCPM only when the option actually differs, so an unchanged value triggers no further
    * handlers.
    */
   private void setSubMode(String subMode) {
        String oldOption = (String) tokenStore.getValue(getTokenManager().getSettingKeyForAlias("CCPCON", "CCPM"));
		if(!oldOption.equals(subMode)){
           tokenStore.setValue(getTokenManager().getSettingKeyForAlias("CCPCON", "CCPM"), subMode);
        }
	}

   @MCCOnSetFunction(custom = URL_CAPTURE_ASSIGNED_TIMER_DISPLAY)
	public void handle_capture_timer_onset(ITokenKey key) {
       if (!tokenStore.hasValue(urlModuleCcpMode)) {
           return;
       }
       String selectedMode = (String) tokenStore.getValue(urlModuleCcpMode);
       if (selectedMode.equals(URL_CCP_MODE_CAPTURE)) {
           String timer = ((String) tokenStore.getValue(key)).replaceAll("[^\\d]", "");
           setAssignedTimer(timer, "CCP");
           if(!"0".equals(timer)){
               tmr1ModuleIntermodule.setModuleSource("ITMR1", "TMR"+timer);
               if(tmr1ClockSource.setClockSource("ITMR1CS", "TMR"+timer)){}
               if(tmr1SyncSource.setClockSource("ITMR1Sync", "TMR"+timer)){}
           }
       }
   }

   @MCCOnSetFunction(custom = URL_COMPARE_ASSIGNED_TIMER_DISPLAY)
	public void handle_compare_timer_onset(ITokenKey key) {
      if (!tokenStore.hasValue(urlModuleCcpMode)) {
            return;
      }
      String selectedMode = (String) tokenStore.getValue(urlModuleCcpMode);
      if (selectedMode.equals(URL_CCP_MODE_COMPARE)) {
         String timer = ((String) tokenStore.getValue(key)).replaceAll("[^\\d]", "");
         setAssignedTimer(timer, "CCP");
         setAssignedTimer(timer, "CCP");
         if(!"0".equals(timer)){
            tmr1ModuleIntermodule.setModuleSource("ITMR1", "TMR"+timer);
            if(tmr1ClockSource.setClockSource("ITMR1CS", "TMR"+timer)){}
            if(tmr1SyncSource.setClockSource("ITMR1Sync", "TMR"+timer)){}
         }
      }
   }

   @MCCOnSetFunction(custom = URL_PWM_ASSIGNED_TIMER_DISPLAY)
   public void handle_pwm_timer_onset(ITokenKey key) {
       String timer = "";
       String timerModuleName="";
       //PWM CCP CCP-able TMR timer is selected
       if (tokenStore.hasValue(urlModuleCcpMode)) {
           String selectedMode = (String) tokenStore.getValue(urlModuleCcpMode);
           if (selectedMode.equals(URL_CCP_MODE_PWM)) {
               timer = ((String) tokenStore.getValue(key)).replaceAll("[^\\d]","");
               timerModuleName = setAssignedTimer(timer, "PWM");

               if(isModuleLoaded(timerModuleName)){
            	   calculatePWMParamsBasedOnTMRParams();
               }else{
                   resetPWMParameters();
               }
           }
       }
   }



   @MCCOnSetFunction(settingAlias = "CTSEL")
	public void handle_timer_onset(ITokenKey key) {
		   if (tokenStore.hasValue(getTokenManager().getSettingKeyForAlias("CCPM"))) {
	         String selectedTimer = (String) tokenStore.getValue(key);
	         if(tokenStore.hasValue(urlModuleCcpMode)){
	            String mode = (String) tokenStore.getValue(urlModuleCcpMode);
	            boolean noSelectedTimerForSelectedMode = true;
	            if((selectedTimer.startsWith("CCP")&&(mode.equalsIgnoreCase(URL_CCP_MODE_CAPTURE) || mode.equalsIgnoreCase(URL_CCP_MODE_COMPARE)))
	            || (selectedTimer.startsWith("PWM")&&mode.equalsIgnoreCase(URL_CCP_MODE_PWM))){
	               noSelectedTimerForSelectedMode = false;
	            }
	            if(!noSelectedTimerForSelectedMode) {
	               if(mode.equals(URL_CCP_MODE_CAPTURE)){
         				tokenStore.setValue(urlModuleCaptureTimer, "Timer " + selectedTimer.replaceAll(getModule().getName()+"timer", ""));
	               }else if(mode.equals(URL_CCP_MODE_COMPARE)){
	                  tokenStore.setValue(urlModuleCompareTimer, "Timer " + selectedTimer.replaceAll(getModule().getName()+"timer", ""));
	               }else if(mode.equals(URL_CCP_MODE_PWM)){
	            	  tokenStore.setValue(urlModulePwmTimer, "Timer " + selectedTimer.replaceAll("PWM"+getModule().getName().replaceAll("CCP","")+"timer", ""));
	               }
	            }
	         }
	      }
	}

	@MCCOnSetFunction(registerAlias = URL_CCP_INTERRUPT, settingAlias = "enable")
	public boolean handle_interrupt(ITokenKey key) {
		if (!getStatus().equals(AModuleController.Status.LOADED)) {
		    return true;
		}
		String mode = (String) tokenStore.getValue(urlModuleCcpMode);

		String newInterruptState = (String) tokenStore.getValue(key);

        if (newInterruptState.equalsIgnoreCase("enabled") && !mode.equalsIgnoreCase(URL_CCP_MODE_CAPTURE) && !mode.equalsIgnoreCase(URL_CCP_MODE_COMPARE))
            tokenStore.rejectValue();
		return true;
	}

	/**
	 * Keeps only the digits, so Timer 2 gives TMR2 and a value without digits gives TMR.
	 */
	private String getTimeModule(String optValue) {
   	 return "TMR".concat(optValue.replaceAll("[^0-9]", ""));
    }

	@MCCOnSetFunction(custom = URL_PWM_DUTY_CYCLE_DISPLAY)
	public void handle_ducy_onset(ITokenKey key) {
	   inputKeyHigh = false;
	   inputKeyLow = false;
	   String tmr2ClkSource = getTmr2clkSource();
		   if((isModuleLoaded(getTimeModule(keyHelper.getStringValueForKey("CUST", URL_CCP_TMRSEL))) ||
	    			  isModuleLoaded(getDefaultPWMTimer())) && (tmr2ClkSource.isEmpty() || tmr2ClkSource.equalsIgnoreCase("FOSC/4"))) {
	    		  computeDutyCycle(key);
		  }
	   	inputKeyHigh = true;
	   	inputKeyLow = true;
	}

	@MCCOnSetFunction(settingAlias = "FMT")
	public void handle_align_onset(ITokenKey key) {
		inputKeyHigh = false;
		   inputKeyLow = false;
		   String tmr2ClkSource = getTmr2clkSource();
		   if((isModuleLoaded(getTimeModule(keyHelper.getStringValueForKey("CUST", URL_CCP_TMRSEL))) ||
	    			  isModuleLoaded(getDefaultPWMTimer())) && (tmr2ClkSource.isEmpty() || tmr2ClkSource.equalsIgnoreCase("FOSC/4"))) {
	    		  computeDutyCycle(this.urlModulePwmDuCy);
	    	  }
	   inputKeyHigh = true;
	   inputKeyLow = true;
	}

	/**
	 * For module CCP1, timer 3 and mode CCP, the CTSEL option is CCP1timer3. The display key gets
	 * Timer 3 and the value key gets that option's value from CCPTMRS, so the option must exist
	 * there. Returns TMR3.
	 */
	public String setAssignedTimer(String timer, String mode) {
	    SettingKey key = tokenKeys.getSettingKeyForAlias(URL_CCP_TMRSEL);
        String timerOption = mode+getModule().getName().replaceAll("[^\\d]","")+"timer"+timer;
		tokenStore.setValue(key, timerOption);
		tokenStore.setValue(urlModuleTmrSel, "Timer "+timer);
		String selectedTimerValue = getTokenManager().getOptionKeyForAlias("CCPTMRS",URL_CCP_TMRSEL, timerOption).getOption().getValue();
        tokenStore.setValue(urlModuleTmrSelValue, selectedTimerValue);
        return "TMR"+timer;
	}

	//show or hide the CCP input/output pin functions for the selected mode
	private void configureCCPPinHiders(String ccpMode) {
       Map<ITokenKey, String> tm = new HashMap<>();
       // Off hides both pin functions, PWM and Compare expose only the output, and any other mode,
       // such as Capture, exposes only the input.
       if (ccpMode.equals(URL_CCP_MODE_OFF)) {
           tm.put(ccpInputPinEnable, "disabled");
           tm.put(ccpOutputPinEnable, "disabled");
       } else if (ccpMode.equals(URL_CCP_MODE_PWM) || ccpMode.equals(URL_CCP_MODE_COMPARE)) {
           tm.put(ccpOutputPinEnable, "enabled");
           tm.put(ccpInputPinEnable, "disabled");
           BaseLoggingService.Log.Fine(this, this.getClass().getSimpleName() + ": " + ccpPinName + " pin input  DISABLED");
           BaseLoggingService.Log.Fine(this, this.getClass().getSimpleName() + ": " + ccpPinName + " pin output ENABLED");
       } else {
           tm.put(ccpInputPinEnable, "enabled");
           tm.put(ccpOutputPinEnable, "disabled");
           BaseLoggingService.Log.Fine(this, this.getClass().getSimpleName() + ": " + ccpPinName + " pin input  ENABLED");
           BaseLoggingService.Log.Fine(this, this.getClass().getSimpleName() + ": " + ccpPinName + " pin output DISABLED");
		}
		tokenStore.setValues(tm);
	}

    /**
     * Enable PPS register for CCP pin
     */
    private void addPPSInputEnable() {
        // Ties the PPS input named CCP plus the instance, for example CCP1, to urlModuleCCPPin,
        // active while that key holds enabled.
        pinManager.setPpsInputEnabled(this, "CCP"+instance, urlModuleCCPPin, "enabled");
	}


	/**
	 * Hides this module's CCP output function while ccpOutputPinEnable holds disabled.
	 */
	class CCPOutputFunctionHider extends AFunctionHider {
		CCPOutputFunctionHider() {
			Function outFunction = new Function(module.getName(), ccpPinName, FunctionDirection.OUTPUT);
			modeKey = ccpOutputPinEnable;
			hideFunctionsMap.put("disabled", new HashSet<>(Arrays.asList(outFunction)));
		}
	}

	/**
	 * Hides this module's CCP input function while ccpInputPinEnable holds disabled.
	 */
	class CCPInputFunctionHider extends AFunctionHider {
		CCPInputFunctionHider() {
			Function outFunction = new Function(module.getName(), ccpPinName, FunctionDirection.INPUT);
			modeKey = ccpInputPinEnable;
			hideFunctionsMap.put("disabled", new HashSet<>(Arrays.asList(outFunction)));
		}
	}

   @Override public IModuleController getController() {
      return this;
   }

   /**
    * Lets the configuration logic set the custom mode, the interrupt enable and the capture timer
    * display through this controller's token store. Each setter returns the store's result.
    */
   private class CCPConfigurationPublisher extends CCPConfiguration{
      public CCPConfigurationPublisher(IModuleController controller) {
         super(controller);
      }

      @Override public boolean setModeValue(String value) {
         return tokenStore.setValue(tokenKeys.getCustomKeyForName(URL_CCP_MODE), value);
      }

      @Override public boolean setInterruptStateValue(String value){
         return tokenStore.setValue(tokenKeys.getSettingKeyForAlias(URL_CCP_INTERRUPT, "enable"), value);
      }

      @Override public boolean setCaptureAssignedTimer(String value){
         return tokenStore.setValue(urlModuleCaptureTimer, value);
      }
   }
}
