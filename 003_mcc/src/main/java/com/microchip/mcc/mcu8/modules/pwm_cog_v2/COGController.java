/*
 * Configures one complementary output generator peripheral and keeps its 6-bit register counts
 * (dead band, blanking and phase, 0..63) in step with matching time keys in seconds. Time handlers
 * turn seconds into counts using the selected clock. Count handlers turn counts back into seconds,
 * and setCount and setDeadBandCount stop the two from echoing each other. The clock arrives from
 * the clock intermodule through clockFreqKey, whose change reruns handleClockChange to refresh
 * every time and its bounds. validate reports out-of-range times and input sources whose modules
 * are not loaded, and COGConfigurationPublisher lets other modules set registers and output pins
 * before or after loading.
 */
package com.microchip.mcc.mcu8.modules.pwm_cog_v2;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.AlertLevel;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.BasePinManagerController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.ITokenManager;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.APeripheralBackwardCompatibility;
import com.microchip.mcc.core.util.NumberUtils;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shared state lives in tokenStore behind keys created in createCustomKeys, so that method has to
 * run before load, reload, code generation or any handler reads those keys by name.
 */
public class COGController extends DefaultModuleController implements IPublisher, IClockTarget {
    protected ASystemManagerController systemManager;
    /**
     * Both service handles are fetched in createCustomKeys and stay null until then; load and
     * reload use pinManager to register the input pin and the output function hider.
     */
    protected IPinService pinManager;
    

	/**
	 * The pin enable key holds enabled or disabled and gates the COG input pin; handleCogPin
	 * writes it from source 0 of the rising, falling and auto-shutdown settings.
	 */
	public static final String COG_PIN_ENABLE_KEY = "cogPinEnableKey";
	/**
	 * The hider key defaults to disabled; the value enabled makes COGPinFunctionHider hide the
	 * four output functions.
	 */
	public static final String COG_PIN_HIDER_KEY  = "cogPinHiderKey";

	/**
	 * Custom key holding the clock frequency as decimal text in Hz, written by
	 * clockSourceOnSetValue and read by getSelectedClock.
	 */
	protected static final String CLOCKFREQ ="clockFreq";
	
    // Make the system frequdency as a public static variable
    public static double system_clock = 4e6;
    
    /**
     * Name of the custom key that shows the length of one clock period as formatted text,
     * refreshed first in handleClockChange.
     */
    public static final String COG_UNCERTANITY = "CogUncertanity"; // The uncertainity
    // Public constants
    public static final String RISING_DEAD_BAND_SOURCE_DELAY ="Delay chain and COGxDBR";
    /**
     * Option texts of GRDBS and GFDBS that select the asynchronous delay chain; getCountDB and
     * getCountTimeDB compare with equals, so any other text, including one differing only in case,
     * uses the clock period instead.
     */
    public static final String FALLING_DEAD_BAND_SOURCE_DELAY="Delay chain and COGxDF";
    /**
     * Seconds per delay-chain step, 5 ns, so the full 63 steps give 3.15E-7 s.
     */
    public static final double ASYNC_DELAY_ELEMENT = 5e-9;
    
    /**
     * Bounds of a 6-bit count as text, the same 0..63 range that setCount and setDeadBandCount
     * clamp to and that handleClockChange uses for the min and max times.
     */
    public static final String MIN_VALUE = "0";
    public static final String MAX_VALUE = "63";

    /**
     * For each timing there is a current time, a time for count 0 and a time for count 63; all
     * three are rewritten together whenever the clock or the dead-band timing source changes.
     */
    public static final String RISE_PHASE_TIME = "risingPhaseTime";
    public static final String MIN_RISE_PHASE_TIME = "minRisingPhaseTime";
    public static final String MAX_RISE_PHASE_TIME = "maxRisingPhaseTime";
    public static final String FALL_PHASE_TIME = "fallingPhaseTime";
    public static final String MIN_FALL_PHASE_TIME = "minFallingPhaseTime";
    public static final String MAX_FALL_PHASE_TIME = "maxFallingPhaseTime";
    public static final String RISE_BLANKING_TIME = "risingBlankingTime";
    public static final String MIN_RISE_BLANKING_TIME = "minRisingBlankingTime";
    public static final String MAX_RISE_BLANKING_TIME = "maxRisingBlankingTime";
    public static final String FALL_BLANKING_TIME = "fallingBlankingTime";
    public static final String MIN_FALL_BLANKING_TIME = "minFallingBlankingTime";
    public static final String MAX_FALL_BLANKING_TIME = "maxFallingBlankingTime";
    public static final String RISING_DEAD_BAND_TIME = "risingDeadBandTime";
    public static final String MIN_RISING_DEAD_BAND_TIME = "minRisingDeadBandTime";
    public static final String MAX_RISING_DEAD_BAND_TIME = "maxRisingDeadBandTime";
    public static final String FALLING_DEAD_BAND_TIME = "fallingDeadBandTime";
    public static final String MIN_FALLING_DEAD_BAND_TIME = "minFallingDeadBandTime";
    public static final String MAX_FALLING_DEAD_BAND_TIME = "maxFallingDeadBandTime";

    public static final String DEPENDENT_MODULE = "dependentModule";

    /**
     * These keys remember which pin each output A to D is on, so clearPpsPin can release the
     * previous pin when another is chosen.
     */
    private static final String    CUSTOM_COGA_KEY         = "customCOGA";
    private static final String    CUSTOM_COGB_KEY         = "customCOGB";
    private static final String    CUSTOM_COGC_KEY         = "customCOGC";
    private static final String    CUSTOM_COGD_KEY         = "customCOGD";
    
    /**
     * Its portAll hook reruns handleClockChange, so projects opened from disk get times derived
     * from their stored counts.
     */
    private final COGBackwardCompatibility backwardCompatibility = new COGBackwardCompatibility();
    /**
     * publishTopics on this publisher runs from createCustomKeys and again on every load.
     */
    private final COGPublisher cogPublisher =  new COGPublisher(this);
    
    private final COGConfigurationPublisher cogConfiguration = new COGConfigurationPublisher(this);

    /**
     * Handle to the COG_UNCERTANITY key, kept so handleClockChange can write the formatted period
     * without a name lookup.
     */
    private ITokenKey Uncertainity; // The uncertainity, shown as one clock period
    
    // token
	public ITokenKey modeKey;
	public ITokenKey cogPinEnableKey;
	public ITokenKey cogPinHiderKey;
	/**
	 * Holds a decimal long as text, starting at "0".
	 */
	public ITokenKey dependentModuleKey; // Counter bumped whenever another module is loaded or unloaded
	
	private ITokenKey customCOGAKey;
	private ITokenKey customCOGBKey;
	private ITokenKey customCOGCKey;
	private ITokenKey customCOGDKey;
	
	/**
	 * Maps the description text of an input-source setting to the module name that validate passes
	 * to isModuleLoaded. It is static, so every instance shares one table; each createCustomKeys
	 * call puts the same pairs again, which only overwrites them.
	 */
	public static HashMap<String, String> DescriptionMap = new HashMap<String, String>();
	
	/**
	 * Custom key published under IHardware; it starts enabled, reload sets it to enabled and
	 * unload to disabled.
	 */
	private static final String COG_IM = "COG_Intermodule";	
	/**
	 * Interrupt alias whose enable and flag bit names are passed to code generation.
	 */
	protected static final String COG_INTERRUPT = "COGI";
	protected static final String COG_INTERRUPT_FUNCTION_NAME = "ISR";

	private ITokenKey clockFreqKey;
	
	//IM with Clock Module using inner class interface
	private final ClockIntermodule clockSource = new ClockIntermodule(this); 

	/**
	 * Built at the end of createCustomKeys and used by getCogRegisterList, so generation needs
	 * createCustomKeys to have run.
	 */
	private KeyHelper cogKeyHelper;
	
	/**
	 * Fills the generator with the initializer name, the ordered register list from
	 * getCogRegisterList and register and bit names resolved through token aliases.
	 * interruptEnabled is true when the COGI enable setting reads enabled in any letter case.
	 */
	@Override
	public Collection<IGeneratable> getGeneratableItems() {
		List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();

		COGGenerator generator =  new COGGenerator();
		generator.setModule( module );
		generator.addMetaData();
		generator.addItem("instanceNumber", instance);
		generator.addItem("initializers", new String[]{getModule().getName().concat("_Initialize")});
		generator.addItem("initRegisters", getCogRegisterList());
		generator.addItem("COGCON0regName",tokenKeys.getRegisterKeyForAlias("COGCON0").getRegister().getName());
		generator.addItem("interruptEnabled", ((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias(COG_INTERRUPT,"enable"))).equalsIgnoreCase("enabled"));
		generator.addItem("interruptEnableBit", ((PeripheralModuleDescription)module.getModuleDescription()).getInterrupt(COG_INTERRUPT).getEnable());
		generator.addItem("interruptFunctionName", COG_INTERRUPT_FUNCTION_NAME);
		generator.addItem("interruptflagBitName", ((PeripheralModuleDescription)module.getModuleDescription()).getInterrupt(COG_INTERRUPT).getFlag());
		generator.addItem("COGASDregName",tokenKeys.getRegisterKeyForAlias("COGASD0").getRegister().getName());
		generator.addItem("GASDESettingName",tokenKeys.getSettingKeyForAlias("GASE").getSetting().getName());
		listOfFilesToGenerate.addAll(generator.getItems());
			
		return listOfFilesToGenerate;
	}
	
    /**
     * Builds the register initialisation list in write order: every register alias except COGCON0
     * in description order, then COGCON0 last. COGKeyHelper then turns each alias into a name, a
     * hex value and a settings comment.
     */
    private List<IKeyData> getCogRegisterList() {
		//get list of registers
        List<Register> registers = ((PeripheralModuleDescription)module.getModuleDescription()).getRegisters();
        // Room for 30 aliases; slots after the last one written stay null.
        String[] list = new String[30]; //may require update in future depending on device
        int i = 0;
        for (Register reg : registers) {
            // The match is case-insensitive, so COGCON0 is left out here in any case spelling and
            // appended exactly once below.
            if (!reg.getAlias().equalsIgnoreCase("COGCON0")) {
                list[i] = reg.getAlias();
                i++;
            }
        }
        //the enable bit in COGCON0 must be set last so this is added at the end
        list[i] = tokenKeys.getRegisterKeyForAlias("COGCON0").getRegister().getAlias();
        return cogKeyHelper.getKeyDataRegisterList(list);
    }

	/**
	 * Runs before the module loads. It fetches the system manager and pin service, registers the
	 * clock intermodule, fills DescriptionMap and creates every custom key with its default. It
	 * then publishes topics and builds cogKeyHelper once the keys exist.
	 */
	@Override
	protected void createCustomKeys() {
		//System Manager Controller
		systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();	
		pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
		
		// Registers the clock link built on this controller; its callbacks are
		// clockSourceOnSetValue and clockSourceLost below.
		intermoduleComms.add(clockSource);
		
        // Build the table 
        DescriptionMap.put("C1OUT","CMP1");
        // The left side is a setting description as seen on input-source settings and the right
        // side is the module name compared in isModuleLoaded. 22 of the 34 entries map to
        // themselves, while comparator outputs map to CMPn and TimerN maps to TMRN.
        DescriptionMap.put("C2OUT","CMP2");
        DescriptionMap.put("C3OUT","CMP3");
        DescriptionMap.put("C4OUT","CMP4");
        DescriptionMap.put("C5OUT","CMP5");
        DescriptionMap.put("C6OUT","CMP6");
        DescriptionMap.put("C7OUT","CMP7");
        DescriptionMap.put("C8OUT","CMP8");
    	
		DescriptionMap.put("CCP1","CCP1");
	    DescriptionMap.put("CCP2","CCP2");
	    DescriptionMap.put("CCP4","CCP4");
	    DescriptionMap.put("CCP7","CCP7");
	    DescriptionMap.put("CCP8","CCP8");
    	
		DescriptionMap.put("PWM3","PWM3");
	    DescriptionMap.put("PWM4","PWM4");
	    DescriptionMap.put("PWM5","PWM5");
	    DescriptionMap.put("PWM6","PWM6");
	    DescriptionMap.put("PWM9","PWM9");
	    DescriptionMap.put("PWM10","PWM10");
	    DescriptionMap.put("PWM11","PWM11");
	    DescriptionMap.put("PWM12","PWM12");
    	
	    DescriptionMap.put("CLC1","CLC1");
	    DescriptionMap.put("CLC2","CLC2");
	    DescriptionMap.put("CLC3","CLC3");
	    DescriptionMap.put("CLC4","CLC4");
	    
	    DescriptionMap.put("Timer2","TMR2");
	    DescriptionMap.put("Timer4","TMR4");
	    DescriptionMap.put("Timer6","TMR6");
	    DescriptionMap.put("Timer8","TMR8");
        
	    DescriptionMap.put("NCO1","NCO1");
    	
	    DescriptionMap.put("DSM1","DSM1");
	    DescriptionMap.put("DSM2","DSM2");
	    DescriptionMap.put("DSM3","DSM3");
        DescriptionMap.put("DSM4","DSM4");
    	
    	
        // The uncertainty and clock keys start without a value; handleClockChange and
        // clockSourceOnSetValue fill them.
        Uncertainity    =	tokenKeys.addCustomKey(COG_UNCERTANITY);

        clockFreqKey    = 	tokenKeys.addCustomKey(CLOCKFREQ);
        
        // COG_IM starts enabled and is the value published under IHardware.
        tokenKeys.addCustomKey( COG_IM, "enabled");
        // Each time key starts at "0.0" seconds so it parses before handleClockChange first runs.
        // The min and max keys start empty, and the time handlers do nothing until their max has a
        // value.
        tokenKeys.addCustomKey( RISING_DEAD_BAND_TIME,"0.0"); // This is the time
		tokenKeys.addCustomKey( MIN_RISING_DEAD_BAND_TIME); // This is the time
		tokenKeys.addCustomKey( MAX_RISING_DEAD_BAND_TIME); // This is the time
		
		tokenKeys.addCustomKey( RISE_BLANKING_TIME,"0.0"); 
		tokenKeys.addCustomKey( MIN_RISE_BLANKING_TIME); 
		tokenKeys.addCustomKey( MAX_RISE_BLANKING_TIME); 
		
        tokenKeys.addCustomKey( RISE_PHASE_TIME,"0.0"); 
		tokenKeys.addCustomKey( MIN_RISE_PHASE_TIME); 
		tokenKeys.addCustomKey( MAX_RISE_PHASE_TIME); 
		
		//*****************************************************************************************************
        tokenKeys.addCustomKey( FALLING_DEAD_BAND_TIME,"0.0"); // This is the time
		tokenKeys.addCustomKey( MIN_FALLING_DEAD_BAND_TIME); // This is the time
		tokenKeys.addCustomKey( MAX_FALLING_DEAD_BAND_TIME); // This is the time
		
		tokenKeys.addCustomKey( FALL_BLANKING_TIME,"0.0"); 
		tokenKeys.addCustomKey( MIN_FALL_BLANKING_TIME); 
		tokenKeys.addCustomKey( MAX_FALL_BLANKING_TIME); 
		
        tokenKeys.addCustomKey( FALL_PHASE_TIME,"0.0"); 
		tokenKeys.addCustomKey( MIN_FALL_PHASE_TIME); 
		tokenKeys.addCustomKey( MAX_FALL_PHASE_TIME); 
	
        // The pin enable key allows enabled or disabled and has no default.
        cogPinEnableKey =	createCustomKey(COG_PIN_ENABLE_KEY, 
        		  Arrays.asList(new String[] { "enabled", "disabled" }),null);    

        // dependentModuleKey starts at "0" and is incremented as a decimal long by moduleLoaded
        // and moduleUnloaded.
        dependentModuleKey =     tokenKeys.addCustomKey("dependentModuleKey","0");
        // The hider key defaults to disabled, so the outputs stay visible until something sets it
        // to enabled.
        cogPinHiderKey = createCustomKey(COG_PIN_HIDER_KEY,
        		  Arrays.asList(new String[] { "enabled", "disabled" }),"disabled");
        customCOGAKey = tokenKeys.addCustomKey(CUSTOM_COGA_KEY);
        customCOGBKey = tokenKeys.addCustomKey(CUSTOM_COGB_KEY);
        customCOGCKey = tokenKeys.addCustomKey(CUSTOM_COGC_KEY);
        customCOGDKey = tokenKeys.addCustomKey(CUSTOM_COGD_KEY);
	
        // The default ISR name is set only when an ISR-name key for COGI already exists; load
        // writes the same name again.
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(COG_INTERRUPT)) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(COG_INTERRUPT), COG_INTERRUPT_FUNCTION_NAME);
        }
        publishTopics();
        
        // The helper reads register keys through tokenKeys, so it is created after all keys have
        // been added.
        cogKeyHelper = new COGKeyHelper(tokenKeys);
       
        //Publish/Configuration
        cogPublisher.publishTopics();
        // The configuration publisher announces its topics last, once every key its setters
        // resolve is in place.
        cogConfiguration.publishConfigurableTopics();

	
	}
	
	/**
	 * Adds a custom key, then records the default and each allowed option; a null default or a
	 * null option list skips that step, as for cogPinEnableKey, which has no default.
	 */
	private ITokenKey createCustomKey(String keyName,
			List<String> options, String defaultValue) {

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
	
	/**
	 * Returns the same COG_IM key that getPublishedData hands out for IHardware.
	 */
	public ITokenKey getHardwareKey() {
		return tokenKeys.getCustomKeyForName(COG_IM);
	}

	/**
	 * Announces the IHardware topic; subscribers then fetch its data through getPublishedData.
	 */
	private void publishTopics() {
		ISubscriptionService subscription = ServiceFactory
				.getModuleService().getSubscriptionService();
		String topic = "IHardware" ; 
		subscription.publish(this, topic);
	}
	
	@Override
	public Object getPublishedData(String topic) {
		// Any topic other than IHardware yields null.
		switch(topic){
		case "IHardware": 
			return tokenKeys.getCustomKeyForName(COG_IM);
		default:
			return null;
		}
	}
	
	/**
	 * Matches moduleName, ignoring case, against the description name of each loaded peripheral
	 * module and skips modules of other kinds. A null name never matches, because
	 * equalsIgnoreCase(null) returns false.
	 */
	boolean isModuleLoaded( String moduleName ) 
	{
		for ( IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) 
		{
			if ( usedModule instanceof PeripheralModule )
			{
				String modName = ((PeripheralModule)usedModule).getModuleDescription().getName();
				if ( modName.equalsIgnoreCase(moduleName) )
				{
					return true;
				}
			}
		}
		return false ;
	}

	/**
	 * Adds one to dependentModuleKey whenever another module is unloaded, so its value differs
	 * after each change, for example "3" becomes "4". moduleLoaded below does the same on load.
	 */
	@Override
	protected void moduleUnloaded( IModuleController controller ) {
		super.moduleUnloaded( controller );
		if ( tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey)  ){
    		// The stored text has to be a decimal integer, or Long.parseLong throws.
    		long l = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
    		tokenStore.setValue(dependentModuleKey, Long.toString(l + 1));    				
		}    	
	}
    
	@Override
    protected void moduleLoaded( IModuleController controller ) {
    	super.moduleLoaded( controller );
    	
    	if ( tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey)  ){
    		long l = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
    		tokenStore.setValue(dependentModuleKey, Long.toString(l + 1));    				
    	}
    }

	/**
	 * Registers the COG input pin with pin selection, gated by cogPinEnableKey, and adds the
	 * output hider before the base load. Afterwards it forces the ISR name, sets GEN in COGCON0
	 * and republishes topics and configuration requests.
	 */
	@Override
	public void load() {
		
		// Devices whose name contains 170 or 171 use a single input function named COGIN; every
		// other device uses COG plus the instance number plus IN, for example COG1IN for instance
		// 1.
		if(!((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName().contains("170") &&
		!((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName().contains("171"))
			{
				pinManager.setPpsInputEnabled(this,"COG" + instance + "IN", cogPinEnableKey );
			}
		else
			{
				pinManager.setPpsInputEnabled(this,"COGIN", cogPinEnableKey );
			}
		pinManager.addFunctionHider(new COGPinFunctionHider(cogPinHiderKey));
		super.load();
		if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(COG_INTERRUPT)) != null) {
			tokenStore.setValue(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(COG_INTERRUPT)),
				COG_INTERRUPT_FUNCTION_NAME);
		}
		// GEN is written as enabled on every load, replacing any earlier value.
		tokenStore.setValue(tokenKeys.getSettingKeyForAlias("COGCON0", "GEN"),  "enabled" );
		cogPublisher.publishTopics();
		// Configuration requests are refreshed after the GEN write, so they act on the values just
		// stored.
		cogConfiguration.refreshRequests();
	}
	
	/**
	 * Repeats load's pin and hider registration, runs the base reload and then the compatibility
	 * reload. COG_IM is set back to enabled because unload leaves it disabled.
	 */
	@Override
	protected void reload() {
		if(!((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName().contains("170") &&
		!((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName().contains("171"))
		{
			pinManager.setPpsInputEnabled(this,"COG" + instance + "IN", cogPinEnableKey );
		}
		else
		{
			pinManager.setPpsInputEnabled(this,"COGIN", cogPinEnableKey );
		}
		pinManager.addFunctionHider(new COGPinFunctionHider(cogPinHiderKey));
		super.reload();
		backwardCompatibility.reload();
		tokenStore.setValue( tokenKeys.getCustomKeyForName(COG_IM), "enabled");
	}
	
	@Override
	protected void reloaded() {
		super.reloaded();
		// The compatibility helper finishes after the base reloaded step; its portAll hook,
		// defined below, reruns handleClockChange.
		backwardCompatibility.reloaded();
	}
	
	@Override
	protected void unload() {
		// COG_IM turns disabled before the base unload runs, so the key published under IHardware
		// reads disabled.
		tokenStore.setValue(tokenKeys.getCustomKeyForName(COG_IM),"disabled");		
		super.unload();
	}

	/**
	 * The header name is the module name in lower case with priority 200; getInitializers uses the
	 * upper-case name plus _Initialize with the same priority.
	 */
	@Override
	public Map<String, Integer> getIncludeFiles() {
		Map<String, Integer> includeFiles = new HashMap<String,Integer>();
		includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
		return includeFiles;
	}

	@Override
	public Map<String, Integer> getInitializers() {
		Map<String, Integer> initializers = new HashMap<String,Integer>();
		initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
		return initializers;
	}
	
	/**
	 * A new clock frequency and a new COG clock source (GCS, below) both rerun handleClockChange,
	 * because every derived time depends on the clock.
	 */
	@MCCOnSetFunction(custom = CLOCKFREQ)
	public void handleSystemClockChnage(ITokenKey key) {
			handleClockChange();
	}
	
	@MCCOnSetFunction(registerAlias = "COGCON0", settingAlias = "GCS")
	public void handleCOGClockSrc(ITokenKey key) {
			handleClockChange();
	}
	
	/**
	 * Changes to GRIS0, GFIS0 or GAS0E rerun handleCogPin to decide whether the input pin is
	 * needed.
	 */
	@MCCOnSetFunction(settingAlias = "GRIS0")
	public void handleCOGpin_RisingEnable(ITokenKey key) {
			handleCogPin();
	}

	@MCCOnSetFunction(settingAlias = "GFIS0")
	public void handleCOGpin_FallingEnable(ITokenKey key) {
			handleCogPin();
	}

	@MCCOnSetFunction(settingAlias = "GAS0E")
	public void handleCOGpin_AutoshutdownEnable(ITokenKey key) {
			handleCogPin();
	}

	/**
	 * Sets the pin enable key to enabled when any of rising, falling or auto-shutdown source 0
	 * reads enabled in any letter case, and to disabled otherwise.
	 */
	private void handleCogPin() {
		
		String risingValue;
		String fallingValue;
		String asValue;
		
		// While any of the three settings has no value the pin enable key is left unchanged.
		if (   tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("GRIS0"))
			&& tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("GFIS0"))
			&& tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("GAS0E"))) {
			
			risingValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GRIS0"));
			fallingValue= (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GFIS0"));
			asValue     = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GAS0E"));
			if (risingValue.equalsIgnoreCase("enabled") ||
				fallingValue.equalsIgnoreCase("enabled") ||
				asValue.equalsIgnoreCase("enabled")) {
				tokenStore.setValue(cogPinEnableKey, "enabled");
			} else {
				tokenStore.setValue(cogPinEnableKey, "disabled");
			}
		}
	}
	
	/**
	 * Recomputes every derived value from the current clock and the stored counts: first the
	 * formatted period, then, for each of six timings, the current time and the times for counts 0
	 * and 63.
	 */
	private void handleClockChange() {
	
		// Any exception, such as an unparsable count or clock, is printed and stops the remaining
		// updates; keys already written keep their new values.
		try {
		
			 // For example, a 4 MHz clock gives a period of 2.5E-7 s, stored as "250.0 ns".
			 double clock = getSelectedClock();
			// set the uncertainty
			tokenStore.setValue(Uncertainity, getDoubleToStringTime(getPeriod(clock)));;

			String risingSync;
			String fallingSync;
			int counts ;
			
     		// The Rising Dead Band	
			risingSync = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("COGCON1", "GRDBS"));
			// Both dead-band sources are read up front because the dead-band times depend on them
			// as well as on the clock.
			fallingSync= (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("COGCON1", "GFDBS"));
			counts =  getDecimalCounts((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("COGDBR", "GDBR")));
			// With GDBR at "0x0A" (10) and a clock source at 4 MHz, the rising dead band becomes
			// 2.5E-6 s, its minimum 0 and its maximum 63 × 2.5E-7 = 1.575E-5 s. Converting 2.5E-6
			// back gives 10 again, so the count is unchanged.
			tokenStore.setValue(tokenKeys.getCustomKeyForName(RISING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(counts, risingSync)).toString());
			tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_RISING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(0, risingSync)).toString());
			tokenStore.setValue(tokenKeys.getCustomKeyForName(MAX_RISING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(63, risingSync)).toString());
	
			// the falling DB
			counts  =  getDecimalCounts((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("COGDBF", "GDBF")));
			// The falling dead band uses the same GFDBS source that was read above.
			tokenStore.setValue(tokenKeys.getCustomKeyForName(FALLING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(counts, fallingSync)).toString());
			tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_FALLING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(0, fallingSync)).toString());
			tokenStore.setValue(tokenKeys.getCustomKeyForName(MAX_FALLING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(63, fallingSync)).toString());
			
			//*******************************************************************************************************************************
			// The Rising Blanking time
			counts = getDecimalCounts((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("COGBLKR", "GBLKR")));
			// Blanking times always count clock periods, never delay-chain steps; the phase times
			// below do the same.
			tokenStore.setValue(tokenKeys.getCustomKeyForName(RISE_BLANKING_TIME), BigDecimal.valueOf(getCountTime(counts)).toString());
			tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_RISE_BLANKING_TIME), BigDecimal.valueOf(getCountTime(0)).toString());
			tokenStore.setValue(tokenKeys.getCustomKeyForName(MAX_RISE_BLANKING_TIME), BigDecimal.valueOf(getCountTime(63)).toString());
			
			// The falling Blanking Time
			counts = getDecimalCounts((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("COGBLKF", "GBLKF")));
			tokenStore.setValue(tokenKeys.getCustomKeyForName(FALL_BLANKING_TIME), BigDecimal.valueOf(getCountTime(counts)).toString());
			tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_FALL_BLANKING_TIME), BigDecimal.valueOf(getCountTime(0)).toString());
			tokenStore.setValue(tokenKeys.getCustomKeyForName(MAX_FALL_BLANKING_TIME), BigDecimal.valueOf(getCountTime(63)).toString());
			
			//******************************************************************************************************************************
			//The rising phase delay
			counts = getDecimalCounts((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("COGPHR", "GPHR")));
			tokenStore.setValue(tokenKeys.getCustomKeyForName(RISE_PHASE_TIME), BigDecimal.valueOf(getCountTime(counts)).toString());
			tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_RISE_PHASE_TIME), BigDecimal.valueOf(getCountTime(0)).toString());
			tokenStore.setValue(tokenKeys.getCustomKeyForName(MAX_RISE_PHASE_TIME), BigDecimal.valueOf(getCountTime(63)).toString());
			
			// the falling delay
			counts=getDecimalCounts((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("COGPHF", "GPHF")));
			tokenStore.setValue(tokenKeys.getCustomKeyForName(FALL_PHASE_TIME), BigDecimal.valueOf(getCountTime(counts)).toString());
			tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_FALL_PHASE_TIME), BigDecimal.valueOf(getCountTime(0)).toString());
			tokenStore.setValue(tokenKeys.getCustomKeyForName(MAX_FALL_PHASE_TIME), BigDecimal.valueOf(getCountTime(63)).toString());
	
		} catch (Exception e) {
			// Only the trace is printed; nothing is thrown on to the caller.
			e.printStackTrace();
		}
		
	}
	
    //**************************************************************************************************************						
   
	@MCCOnSetFunction(custom = RISE_BLANKING_TIME)
	public void handleRisingBlakingTime(ITokenKey key) {	
		String value;
		String count;
		// Nothing happens until handleClockChange has stored a maximum.
		if ( !tokenStore.hasValue(key) || !tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_RISE_BLANKING_TIME)) )
		{
			return;
		}
		 Double maxValue = Double.parseDouble((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_RISE_BLANKING_TIME)));
		 value = (String)tokenStore.getValue(key);
		 // A value above the maximum is ignored and the count keeps its old value; validate then
		 // warns about it.
		 if(Double.parseDouble(value) > maxValue) {
			 return;
		 }
		 count = getCount(value)+"";
		 tokenStore.setValue(tokenKeys.getSettingKeyForAlias("GBLKR"), count);
		 
	}

	/**
	 * Same conversion as the rising case, writing GBLKF and capped by MAX_FALL_BLANKING_TIME.
	 */
	@MCCOnSetFunction(custom = FALL_BLANKING_TIME)
	public void handleFallingBlakingTime(ITokenKey key) {	
		String value;
		String count;
		if ( !tokenStore.hasValue(key) || !tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_FALL_BLANKING_TIME)) )
		{
			return;
		}
	
		value = (String)tokenStore.getValue(key);
		 
		Double maxValue = Double.parseDouble((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_FALL_BLANKING_TIME)));
		if(Double.parseDouble(value) > maxValue) {
			 return;
		 }
		 count = getCount(value)+"";
		 tokenStore.setValue(tokenKeys.getSettingKeyForAlias("GBLKF"), count);	 
	}
	
	/**
	 * Converts a rising phase time into a GPHR count in clock periods, ignoring values above
	 * MAX_RISE_PHASE_TIME.
	 */
	@MCCOnSetFunction(custom = RISE_PHASE_TIME)
	public void handleRisingPhaseTime(ITokenKey key) {	
		String value;
		String count;
		if ( !tokenStore.hasValue(key) || !tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_RISE_PHASE_TIME)) )
		{
			return;
		}
        
		value = (String)tokenStore.getValue(key);
		 
		Double maxValue = Double.parseDouble((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_RISE_PHASE_TIME)));
		if(Double.parseDouble(value) > maxValue) {
			 return;
		}
		count = getCount(value)+"";
		 tokenStore.setValue(tokenKeys.getSettingKeyForAlias("GPHR"), count);
	}
	
	/**
	 * Converts a falling phase time into a GPHF count in clock periods, ignoring values above
	 * MAX_FALL_PHASE_TIME.
	 */
	@MCCOnSetFunction(custom = FALL_PHASE_TIME)
	public void handleFallingPhaseTime(ITokenKey key) {	
		String value;
		String count;
		if ( !tokenStore.hasValue(key) || !tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_FALL_PHASE_TIME)))
		{
			return;
		}
	
		value = (String)tokenStore.getValue(key);
		 
		Double maxValue = Double.parseDouble((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_FALL_PHASE_TIME)));
		if(Double.parseDouble(value) > maxValue) {
			 return;
		 }
		count = getCount(value)+"";
		 tokenStore.setValue(tokenKeys.getSettingKeyForAlias("GPHF"), count);
	}
	
	//**************************************************************************************************************
	@MCCOnSetFunction(custom = RISING_DEAD_BAND_TIME)
	public void handleRisingDeadBandTime(ITokenKey key) {	
		String value;
		String count;
		// Converts a rising dead-band time into a GDBR count. The rising timing source sets the
		// step: 5 ns for the delay chain, for example "1.0E-7" gives 20, or one clock period
		// otherwise. The time, the source and the maximum all need values, and a time above the
		// maximum is ignored.
		if ( !tokenStore.hasValue(key) || !tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("COGCON1", "GRDBS")) || !tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_RISING_DEAD_BAND_TIME)))
		{
			return;
		}
	
		value = (String)tokenStore.getValue(key);
		 
		Double maxValue = Double.parseDouble((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_RISING_DEAD_BAND_TIME)));
		
		String risingSync = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("COGCON1", "GRDBS"));

		if(Double.parseDouble(value) > maxValue) {
			 return;
		}
	    count = getCountDB(value, risingSync)+"";
		tokenStore.setValue(tokenKeys.getSettingKeyForAlias("GDBR"), count);
	}
	
	/**
	 * Falling counterpart of the method above, using GFDBS for the step and writing GDBF.
	 */
	@MCCOnSetFunction(custom = FALLING_DEAD_BAND_TIME)
	public void handleFallingDeadBandTime(ITokenKey key) {	
		String value;
		String count;
		
		if ( !tokenStore.hasValue(key) || !tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("COGCON1", "GFDBS")) || !tokenStore.hasValue(tokenKeys.getCustomKeyForName(MAX_FALLING_DEAD_BAND_TIME)))
		{
			return;
		}
		 
		value = (String)tokenStore.getValue(key);
		 
		Double maxValue = Double.parseDouble((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(MAX_FALLING_DEAD_BAND_TIME)));
		String fallingSync = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("COGCON1", "GFDBS"));
		if(Double.parseDouble(value) > maxValue) {
			 return;
		}
		count=getCountDB(value, fallingSync)+"";
		tokenStore.setValue(tokenKeys.getSettingKeyForAlias("GDBF"), count);
	}

	
	/**
	 * When the GDBF count changes, rewrites the falling dead-band time through setDeadBandCount,
	 * using the GFDBS source. It returns early until the count, the time key and GFDBS all have
	 * values.
	 */
	@MCCOnSetFunction(registerAlias = "COGDBF", settingAlias = "GDBF")
	public void handleFallingDeadBandCount(ITokenKey key) {	
		
		if(!tokenStore.hasValue(key) || (!tokenStore.hasValue(tokenKeys.getCustomKeyForName(FALLING_DEAD_BAND_TIME)))|| (!tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("GFDBS"))))
		{
			return;
		}
		 
		String risingSync = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GFDBS"));
		setDeadBandCount(key, tokenKeys.getCustomKeyForName(FALLING_DEAD_BAND_TIME), risingSync);
	}
	

	/**
	 * Rising counterpart of the method above: the GDBR count, the rising dead-band time and the
	 * GRDBS source.
	 */
	@MCCOnSetFunction(registerAlias = "COGDBR", settingAlias = "GDBR")
	public void handleRisingDeadBandCount(ITokenKey key) {	
		
		if(!tokenStore.hasValue(key) || (!tokenStore.hasValue(tokenKeys.getCustomKeyForName(RISING_DEAD_BAND_TIME)))|| (!tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("COGCON1", "GRDBS"))))
		{
			return;
		}
		 
		String risingSync = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("COGCON1", "GRDBS"));
		setDeadBandCount(key, tokenKeys.getCustomKeyForName(RISING_DEAD_BAND_TIME), risingSync);
	}


	/**
	 * Turns a time string in seconds into whole clock periods: time × clock rounded to the nearest
	 * integer, with halves rounded up. For example, "2.6E-6" at 4 MHz is 10.4, which gives 10.
	 */
	private int getCount(String freq) {

		Double timeValue = Double.parseDouble(freq);
		return (int) Math.round((timeValue*getSelectedClock()));
	  }
	
	/**
	 * Same as getCount, except that with either delay-chain option text it divides by 5 ns; for
	 * example 1.0E-7 s gives 20.
	 */
	private int getCountDB(String time, String sync) {

		Double timeValue = Double.parseDouble(time);
		if(sync.equals(RISING_DEAD_BAND_SOURCE_DELAY) || sync.equals (FALLING_DEAD_BAND_SOURCE_DELAY)) {
			return (int) Math.round((timeValue/ASYNC_DELAY_ELEMENT));
		} else {
			return (int) Math.round((timeValue*getSelectedClock()));
		}
	  }
	
	/**
	 * This handler and the three after it refresh the matching time key through setCount, using
	 * the clock period only; unlike the dead-band handlers they need only the count to have a
	 * value.
	 */
	@MCCOnSetFunction(registerAlias = "COGBLKF", settingAlias = "GBLKF")
	public void handleFallingBlankingCount(ITokenKey key) {	
		
		if(!tokenStore.hasValue(key))
		{
			return;
		}
		setCount(key, tokenKeys.getCustomKeyForName(FALL_BLANKING_TIME));

	}
	
	/**
	 * Rising blanking count GBLKR feeds the rising blanking time.
	 */
	@MCCOnSetFunction(registerAlias = "COGBLKR", settingAlias = "GBLKR")
	public void handleRisingBlankingCount(ITokenKey key) {	
		
		if(!tokenStore.hasValue(key))
		{
			return;
		}
		
		setCount(key, tokenKeys.getCustomKeyForName(RISE_BLANKING_TIME));
		  
	}
	
	/**
	 * Rising phase count GPHR feeds the rising phase time.
	 */
	@MCCOnSetFunction(registerAlias = "COGPHR", settingAlias = "GPHR")
	public void handleRisingPhaseDelayCount(ITokenKey key) {	
		
		if(!tokenStore.hasValue(key))
		{
			return;
		}
		
		setCount(key, tokenKeys.getCustomKeyForName(RISE_PHASE_TIME));
	}
	
	/**
	 * Bound by setting alias alone, without a register alias; the falling phase count feeds the
	 * falling phase time.
	 */
	@MCCOnSetFunction(settingAlias = "GPHF")
	public void handleFallingPhaseDelayCount(ITokenKey key) {	
		
		if(!tokenStore.hasValue(key))
		{
			return;
		}
		
		setCount(key, tokenKeys.getCustomKeyForName(FALL_PHASE_TIME));
	}
	 
	//*************************************************************************************************************
	private void setCount(ITokenKey settingKey, ITokenKey customKey) {	
		// Clamps the count to 0..63 and rewrites the time key only when the current time would not
		// convert to that count. This ends the round trip between time and count handlers and
		// keeps a typed time that rounds to the same count. For example, "2.6E-6" at 4 MHz stores
		// count 10, and since getCount("2.6E-6") is also 10, the text stays instead of becoming
		// 2.5E-6.
		int counts = 0;
		
		// get the counts
		counts = getDecimalCounts((String) tokenStore.getValue(settingKey));
		
		// Clamping only affects the computed time; the setting itself keeps its stored value.
		if(counts < 0) {
			counts = 0;
		}
		if(counts > 63) {
			counts = 63;
		}
		// update the time
		if(counts != getCount((String)tokenStore.getValue(customKey))) {
			tokenStore.setValue(customKey, BigDecimal.valueOf(getCountTime(counts)).toString());
		}
	}
	
	/**
	 * Same as setCount, but with the source-aware conversions, so a count of 20 under the delay
	 * chain becomes 1.0E-7 s.
	 */
	private void setDeadBandCount(ITokenKey settingKey, ITokenKey customKey, String sync) {
		int counts ;
		// get the counts
		counts = getDecimalCounts((String) tokenStore.getValue(settingKey));
		
		if(counts < 0) {
			counts = 0;
		}
		if(counts > 63) {
			counts = 63;
		}
		// update dead band time
		if(counts != getCountDB((String)tokenStore.getValue(customKey), sync)) {
			// update it
			tokenStore.setValue(customKey, BigDecimal.valueOf(getCountTimeDB(counts, sync)).toString());
		}
	}
	//**************************************************************************************************************					
	
	@MCCOnSetFunction(registerAlias = "COGCON1", settingAlias = "GRDBS")
	public void handleRisingDeadBandTimingSrc(ITokenKey key) {	
		// Switching between the delay chain and the clock changes the length of one step, so the
		// rising time and both bounds are recomputed from the unchanged GDBR count. For example,
		// 20 counts are 1.0E-7 s on the delay chain or 5.0E-6 s at 4 MHz.
		String risingSync;
		int counts ;
		if ( !tokenStore.hasValue(key) || !tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("GDBR")))
		{
			return;
		}
		
		// The Rising Dead Band	
		risingSync = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("COGCON1", "GRDBS"));
		counts =  getDecimalCounts((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("COGDBR", "GDBR")));
		tokenStore.setValue(tokenKeys.getCustomKeyForName(RISING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(counts, risingSync)).toString());
		tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_RISING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(0, risingSync)).toString());
		tokenStore.setValue(tokenKeys.getCustomKeyForName(MAX_RISING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(63, risingSync)).toString());	
		
	}
	
	/**
	 * Falling counterpart of the method above: it recomputes the falling time and its bounds from
	 * GDBF whenever GFDBS changes.
	 */
	@MCCOnSetFunction(settingAlias = "GFDBS")
	public void handleFallingDeadBandTimingSrc(ITokenKey key) {	
		String fallingSync;
		int counts ;
		
		if ( !tokenStore.hasValue(key) || !tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("GDBF")))
		{
			return;
		}
		
		fallingSync= (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GFDBS"));
		counts =  getDecimalCounts((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GDBF")));
		tokenStore.setValue(tokenKeys.getCustomKeyForName(FALLING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(counts, fallingSync)).toString());
		tokenStore.setValue(tokenKeys.getCustomKeyForName(MIN_FALLING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(0, fallingSync)).toString());
		tokenStore.setValue(tokenKeys.getCustomKeyForName(MAX_FALLING_DEAD_BAND_TIME), BigDecimal.valueOf(getCountTimeDB(63, fallingSync)).toString());
	}
			
	/**
	 * Plain holder that pairs a token key with its text value, a numeric value and a description,
	 * all filled in by the constructor.
	 */
	public class KeyValueNumPair {
		public ITokenKey key;
		public String keyValue;
		public BigDecimal keyNum;
		public String keyDiscription;
		
		public KeyValueNumPair(ITokenKey key, String keyValue, BigDecimal keyNum, String keyDiscription){
			this.key = key;
			this.keyNum = keyNum;
			this.keyValue = keyValue;
			this.keyDiscription = keyDiscription;
		}
	}
	
	/**
	 * Returns warnings and usage notes without writing to the store. It first compares each of the
	 * six times with its maximum, then, for each input index, picks an enabled source and reports
	 * whether the module behind it is loaded.
	 */
	@Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
		String dependentModule = "" ;
		ITokenKey inputsrckey ;
		
		List<ANotification> alertList;
		alertList = new ArrayList<ANotification>();
		
		// We will not check values, if the module is not loaded
		if ( !getStatus( ).equals( Status.LOADED  ) )
		{
			// Before the status reaches LOADED the list comes back empty, so no checks run during
			// loading or reloading.
			return alertList;
		}
		
		// Get rising dead band
		String riseDeadBand   =  (String) tokenStore.getValue( tokenKeys.getCustomKeyForName(RISING_DEAD_BAND_TIME));
		// A time above its maximum can remain stored because the time handlers ignore such values
		// rather than convert them. One warning covers both the rising and the falling side. Every
		// time and maximum key has to hold numeric text here.
		String maxRiseDeadBand=  (String) tokenStore.getValue( tokenKeys.getCustomKeyForName(MAX_RISING_DEAD_BAND_TIME));
		String fallDeadBand   =  (String) tokenStore.getValue( tokenKeys.getCustomKeyForName(FALLING_DEAD_BAND_TIME));
		String maxFallDeadBand=  (String) tokenStore.getValue( tokenKeys.getCustomKeyForName(MAX_FALLING_DEAD_BAND_TIME));
		if(		(Double.parseDouble(riseDeadBand) > Double.parseDouble(maxRiseDeadBand)) ||
			(Double.parseDouble(fallDeadBand) > Double.parseDouble(maxFallDeadBand))) {
			// Raise the alert
			ANotification notif = new NotificationAlert(this, "Requested dead band delay is exceeding the maximum value");
			notif.setAlertLevel(AlertLevel.WARNING);
			alertList.add(notif);
		}
		
		// Get rising blank delay
		String riseBlanking	  =  (String) tokenStore.getValue( tokenKeys.getCustomKeyForName(RISE_BLANKING_TIME));
		String maxRiseBlanking=  (String) tokenStore.getValue( tokenKeys.getCustomKeyForName(MAX_RISE_BLANKING_TIME));
		String fallBlanking   =  (String) tokenStore.getValue( tokenKeys.getCustomKeyForName(FALL_BLANKING_TIME));
		String maxFallBlanking=  (String) tokenStore.getValue( tokenKeys.getCustomKeyForName(MAX_FALL_BLANKING_TIME));
		if(		(Double.parseDouble(riseBlanking) > Double.parseDouble(maxRiseBlanking)) ||
			(Double.parseDouble(fallBlanking) > Double.parseDouble(maxFallBlanking))) {
			// Raise the alert
			ANotification notif = new NotificationAlert(this, "Requested blanking delay is exceeding the maximum value");
			notif.setAlertLevel(AlertLevel.WARNING);
			alertList.add(notif);
		}
		
		// Get Phase
		String risePhase	  =  (String) tokenStore.getValue( tokenKeys.getCustomKeyForName(RISE_PHASE_TIME));
		String maxRisePhase   =  (String) tokenStore.getValue( tokenKeys.getCustomKeyForName(MAX_RISE_PHASE_TIME));
		String fallPhase      =  (String) tokenStore.getValue( tokenKeys.getCustomKeyForName(FALL_PHASE_TIME));
		String maxFallPhase   =  (String) tokenStore.getValue( tokenKeys.getCustomKeyForName(MAX_FALL_PHASE_TIME));
		if(		(Double.parseDouble(risePhase ) > Double.parseDouble(maxRisePhase )) ||
				(Double.parseDouble(fallPhase ) > Double.parseDouble(maxFallPhase ))) {
			// Raise the alert
			ANotification notif = new NotificationAlert(this, "Requested phase delay is exceeding the maximum value");
			notif.setAlertLevel(AlertLevel.WARNING);
			alertList.add(notif);
		}
		
		// Scan the input sources one by one to report unloaded or used dependent modules
		inputsrckey = tokenKeys.getSettingKeyForAlias("GRIS1");
		// For index 1, GRIS1 is tested unless it reads disabled, then GFIS1, then GAS1E if that
		// also reads disabled; index 2 follows the same path. If the GRIS1 key is absent, no
		// fallback happens.
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			if (inputsrc.equals("disabled")) {
				inputsrckey = tokenKeys.getSettingKeyForAlias("GFIS1");
				inputsrc = (String)tokenStore.getValue( inputsrckey );
				if(inputsrc.equals("disabled")){
					inputsrckey = tokenKeys.getSettingKeyForAlias("GAS1E");
				}
			}		
		}
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			// The module name always comes from GRIS1's description through DescriptionMap,
			// whichever of the three keys was chosen. An enabled source gives "Configure X module"
			// when X is not loaded and "<module> uses X" when it is.
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GRIS1").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) 
			{
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));			
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)) {
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}  
		}
		
		inputsrckey = tokenKeys.getSettingKeyForAlias("GRIS2");
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			if (inputsrc.equals("disabled")) {
				inputsrckey = tokenKeys.getSettingKeyForAlias("GFIS2");
				inputsrc = (String)tokenStore.getValue( inputsrckey );
				if(inputsrc.equals("disabled")){
					inputsrckey = tokenKeys.getSettingKeyForAlias("GAS2E");
				}
			}		
		}
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GRIS2").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) 
			{
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)) {
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}  
		}
		
		// From index 3 to 15 the fallback stops at the falling source; there is no auto-shutdown
		// step.
		inputsrckey = tokenKeys.getSettingKeyForAlias("GRIS3");
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			if (inputsrc.equals("disabled")) {
				inputsrckey = tokenKeys.getSettingKeyForAlias("GFIS3");
			}		
		}
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GRIS3").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) 
			{
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)) {
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}  
		}
		
		inputsrckey = tokenKeys.getSettingKeyForAlias("GRIS4");
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			if (inputsrc.equals("disabled")) {
				inputsrckey = tokenKeys.getSettingKeyForAlias("GFIS4");
			}		
		}
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GRIS4").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) 
			{
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)) {
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}  
		}
		
		inputsrckey = tokenKeys.getSettingKeyForAlias("GRIS5");
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			if (inputsrc.equals("disabled")) {
				inputsrckey = tokenKeys.getSettingKeyForAlias("GFIS5");
			}	
		}
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GRIS5").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) 
			{
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)) {
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}  
		}
		
		inputsrckey = tokenKeys.getSettingKeyForAlias("GRIS6");
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			if (inputsrc.equals("disabled")) {
				inputsrckey = tokenKeys.getSettingKeyForAlias("GFIS6");
			}		
		}
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GRIS6").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) 
			{
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)) {
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}  
		}
		
		inputsrckey = tokenKeys.getSettingKeyForAlias("GRIS7");
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			if (inputsrc.equals("disabled")) {
				inputsrckey = tokenKeys.getSettingKeyForAlias("GFIS7");
			}		
		}
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GRIS7").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) 
			{
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)) {
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}  
		}
		
		inputsrckey = tokenKeys.getSettingKeyForAlias("GRIS8");
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			if (inputsrc.equals("disabled")) {
				inputsrckey = tokenKeys.getSettingKeyForAlias("GFIS8");
			}		
		}
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GRIS8").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) 
			{
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)) {
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}  
		}
		
		inputsrckey = tokenKeys.getSettingKeyForAlias("GRIS9");
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			if (inputsrc.equals("disabled")) {
				inputsrckey = tokenKeys.getSettingKeyForAlias("GFIS9");
			}		
		}
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GRIS9").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) 
			{
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)) {
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}  
		}
		
		inputsrckey = tokenKeys.getSettingKeyForAlias("GRIS10");
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			if (inputsrc.equals("disabled")) {
				inputsrckey = tokenKeys.getSettingKeyForAlias("GFIS10");
			}		
		}
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GRIS10").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) 
			{
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)) {
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}  
		}
		
		inputsrckey = tokenKeys.getSettingKeyForAlias("GRIS11");
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			if (inputsrc.equals("disabled")) {
				inputsrckey = tokenKeys.getSettingKeyForAlias("GFIS11");
			}		
		}
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GRIS11").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) 
			{
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)) {
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}  
		}
		
		inputsrckey = tokenKeys.getSettingKeyForAlias("GRIS12");
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			if (inputsrc.equals("disabled")) {
				inputsrckey = tokenKeys.getSettingKeyForAlias("GFIS12");
			}		
		}
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GRIS12").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) 
			{
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)) {
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}  
		}
		
		inputsrckey = tokenKeys.getSettingKeyForAlias("GRIS13");
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			if (inputsrc.equals("disabled")) {
				inputsrckey = tokenKeys.getSettingKeyForAlias("GFIS13");
			}		
		}
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GRIS13").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) 
			{
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)) {
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}  
		}
		
		inputsrckey = tokenKeys.getSettingKeyForAlias("GRIS14");
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			if (inputsrc.equals("disabled")) {
				inputsrckey = tokenKeys.getSettingKeyForAlias("GFIS14");
			}		
		}
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GRIS14").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) 
			{
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)) {
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}  
		}
		
		inputsrckey = tokenKeys.getSettingKeyForAlias("GRIS15");
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			if (inputsrc.equals("disabled")) {
				inputsrckey = tokenKeys.getSettingKeyForAlias("GFIS15");
			}		
		}
		if(inputsrckey != null && tokenStore.hasKey(inputsrckey) && tokenStore.hasValue(inputsrckey)){
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GRIS15").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) 
			{
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)) {
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}  
		}
		
		//AS pin
		inputsrckey = tokenKeys.getSettingKeyForAlias("GAS3E");	
		// Auto-shutdown sources 3 to 7 are each checked on their own, and the module name comes
		// from that setting's own description.
		if ( inputsrckey != null && tokenStore.hasValue(inputsrckey))		
		{
			String inputsrc = (String)tokenStore.getValue( inputsrckey);
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GAS3E").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) {
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)){
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}
		
		}
		
		inputsrckey = tokenKeys.getSettingKeyForAlias("GAS4E");	
		if ( inputsrckey != null && tokenStore.hasValue(inputsrckey))		
		{
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GAS4E").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) {
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)){
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}
		}
		
		inputsrckey = tokenKeys.getSettingKeyForAlias("GAS5E");	
		if ( inputsrckey != null && tokenStore.hasValue(inputsrckey))		
		{
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GAS5E").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) {
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)){
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}
		}
		
		inputsrckey = tokenKeys.getSettingKeyForAlias("GAS6E");	
		if ( inputsrckey != null && tokenStore.hasValue(inputsrckey))		
		{
			String inputsrc = (String)tokenStore.getValue( inputsrckey);
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GAS6E").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) {
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)){
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}
		} 
		
		inputsrckey = tokenKeys.getSettingKeyForAlias("GAS7E");	
		if ( inputsrckey != null && tokenStore.hasValue(inputsrckey))		
		{
			String inputsrc = (String)tokenStore.getValue( inputsrckey );
			dependentModule = DescriptionMap.get(tokenKeys.getSettingKeyForAlias("GAS7E").getSetting().getDescription()) ;
			if (inputsrc.equals("enabled") && !isModuleLoaded(dependentModule) ) {
				alertList.add(new NotificationAlert(this, "Configure " + dependentModule + " module"));
			} else if (inputsrc.equals("enabled") && isModuleLoaded(dependentModule)){
				alertList.add(new NotificationUses(this, moduleName + " uses " + dependentModule));
			}
		} 
		
		return alertList;
	}
	
   //*************************************************************************************************************
	//Supporting function
	//---------------------------------------------
	public String getDoubleToStringTime(double time) {
		
		// Picks the unit by how many times the value must be multiplied by 10 to reach at least 1:
		// none gives s, 1 to 3 give ms, 4 to 6 give us, and more give ns. The scaled value is
		// rounded to three decimals. For example, 2.5E-7 takes 7 steps and gives "250.0 ns", 0.5
		// gives "500.0 ms" and 1.5 gives "1.5 s".
		String units ;
		String returnValue; 
		int counter;
		
		if(time > 0) {
			double time2 = time;
			counter = 0;
			while ((time2)<1) {
				time2*=10;
				counter=counter+1;
			}
		} else {
			// Zero and negative inputs take the ns branch, so 0 gives "0.0 ns".
			counter=7;
		}

		if(counter == 0) {//1 sec //3 decimal places
			time=roundThreeDecimals(time);
			units=" s";
		}else if(counter>6) {//nano sec
			time=roundThreeDecimals(time*1000000000);
			units=" ns";
		}else if(counter>3) {//micro sec
			time=roundThreeDecimals(time*1000000);
			units=" us";
		}else{//mili sec
			time=roundThreeDecimals(time*1000);
			units=" ms";
		}
		returnValue = time+units ;	
		return returnValue;
	}
	
	//**********************************************************************************************************
    private double getPeriod(double clock) {
	    // A clock of 0, which getSelectedClock returns when GCS names neither oscillator, gives
	    // infinity under double arithmetic.
	    return 1/clock;
    }
    //**********************************************************************************************************
    
    public double roundThreeDecimals(double d) {
    	// The pattern keeps at most three decimals and drops trailing zeros, with DecimalFormat's
    	// default half-even rounding. Setting the separator to '.' lets Double.valueOf parse the
    	// text under any default locale, so 250.00000000000003 becomes "250" and then 250.0.
    	DecimalFormat df = new DecimalFormat("#.###");
    	DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    	dfs.setDecimalSeparator('.');
    	df.setDecimalFormatSymbols(dfs);
    	return Double.valueOf(df.format(d));
    }
 //*************************************************************************************************************		
	private int getDecimalCounts(String stringCounts) {
		int intConvrsion;
		// Counts may be decimal text or text with a lowercase 0x prefix, so "0x3F" gives 63 and
		// "12" gives 12. Any other text throws NumberFormatException, which handleClockChange
		// catches but the handlers do not.
		if(stringCounts.contains("0x")) {
			intConvrsion = Integer.parseInt(stringCounts.replaceAll("0x", ""),16);	
		} else {
			intConvrsion = Integer.parseInt(stringCounts);
		}
		return intConvrsion;
	}
	//*****************************************************************************************************
	private double getCountTimeDB(int counts, String sync ) {
		double clock;
	
		// With the delay chain the time is counts × 5 ns, so 63 gives 3.15E-7 s; otherwise it is
		// counts × one clock period.
		if(sync.equals(RISING_DEAD_BAND_SOURCE_DELAY) || sync.equals(FALLING_DEAD_BAND_SOURCE_DELAY)) {
			return counts*ASYNC_DELAY_ELEMENT;
		} else {
			clock = getSelectedClock();
	        return counts*(getPeriod(clock));
		}
	}
	//*****************************************************************************************************
	private double getCountTime(int counts) {
		double clock;
		// For example, 63 counts at 4 MHz give 1.575E-5 s.
		clock = getSelectedClock();
		return counts*(getPeriod(clock));
	}
		
	//******************************************************************************************************	
    private double getSelectedClock() {
		
        String clockOption;
        double clock = 0;
        double divisor;

		// Each call also tells the clock intermodule which source is in use. Text containing
		// hfintosc in any case uses clockFreq unchanged. Text containing fosc uses clockFreq, or 1
		// MHz when it does not parse, divided by the number after the slash, so FOSC/4 with
		// 16000000 gives 4 MHz. Any other text leaves the clock at 0.
		clockOption = (String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("GCS"));
		
        // Set the Clock
        if (clockOption.toLowerCase().contains("hfintosc")) {
            clockSource.setClockSource( "IHFINTOSC" );
			clock = Double.parseDouble((String)tokenStore.getValue(clockFreqKey)); ;
        } else if (clockOption.toLowerCase().contains("fosc") ){
            clockSource.setClockSource( "IFOSC" );
			try {
				clock =Double.parseDouble((String)tokenStore.getValue(clockFreqKey));;
			} catch (Exception e) {
				// 1M
	        	clock = 1e6;
			}

            // The divisor applies only when splitting on the slash gives exactly two parts.
            if (clockOption.contains("/")) {
            	String[] split = clockOption.split("/");
            	if (split.length == 2) {
            		divisor = Double.parseDouble(split[1]);
            		clock /= divisor;
            	}
            }
        }
        return clock;
	}
    //*******************************************************************************************************
    // Added for clock source intermodule
	@Override
	public boolean clockSourceOnSetValue(ClockIntermodule clockSource,
			ITokenKey clockSourceKey) {

		// Copies the clock module's frequency text into clockFreqKey and returns whether the store
		// accepted it. The CLOCKFREQ handler then reruns handleClockChange, which ties the clock
		// module to every derived time.
		String systemClockValue = (String) tokenStore.getValue(clockSourceKey);
		return tokenStore.setValue(clockFreqKey, systemClockValue);

	}
    
	@Override
	public boolean clockSourceLost(ClockIntermodule clockSource) {
		// When the clock source is lost, clockFreqKey keeps its last value and true is returned.
		return true;
	}

	@Override
	public IModuleController getController() {
		return this;
	}

	/**
	 * Turns register aliases into initialiser entries holding the register name, the value as 0x
	 * plus at least two upper-case hex digits, and a comment that lists each writable setting as
	 * "name value; ". Entries keep the input order.
	 */
	public class COGKeyHelper extends KeyHelper {

    public COGKeyHelper(ITokenManager tokenManager) {
        super(tokenManager);
    }

    @Override
    public List<IKeyData> getKeyDataRegisterList(String[] regAliasArray) {
        List<IKeyData> regList = new LinkedList<IKeyData>();
        for (String regAlias : regAliasArray) {
            ITokenKey key = getTokenManager().getRegisterKeyForAlias(regAlias);
            // Aliases with no register key, or whose key is not in the store, produce no entry.
            if (key != null && tokenStore.hasKey(key)) {
                IKeyData kd = new KeyData();
                kd.setName(key.getName());
                StringBuilder sb = new StringBuilder();
                sb.append("0x");
                // The stored register value is decimal text, so "10" becomes "0x0A" and "255"
                // becomes "0xFF".
                String valStr = Integer.toHexString(Integer.parseInt((String) tokenStore.getValue(key)));
                if (valStr.length() < 2) {
                    sb.append('0');
                }
                sb.append(valStr.toUpperCase());
                kd.setValue(sb.toString());
                StringBuilder comment = new StringBuilder();
                List<Setting> settingList = getTokenManager().getRegisterKeyForAlias(regAlias).getRegister().getSettings();
                for (Setting setting : settingList) {
                    SettingKey settingKey = tokenKeys.getSettingKeyForAlias(setting.getAlias());
                    // Read-only settings are left out of the comment.
                    if (!settingKey.isWritable()) {
                        continue;
                    }
                    String settingName = settingKey.getSetting().getName();
                    comment.append(settingName).append(" ");
                    String settingValue = (String) tokenStore.getValue(settingKey);
                    comment.append(settingValue).append("; ");
                }
                kd.setComment(comment.toString());
                regList.add(kd);
            }
        }
        return regList;
    }
}
	
	/**
	 * Migration hooks for saved projects. Individual legacy keys are not carried over; portAll
	 * recomputes all derived times through handleClockChange, so the times match the stored counts
	 * and the current clock.
	 */
	private class COGBackwardCompatibility extends APeripheralBackwardCompatibility {

		public COGBackwardCompatibility() {
			super( COGController.this );
		}

		@Override
		public void addMissingKeys() {
		}

		@Override
		protected void portSetting(SettingKey legacyKey, String value) {
		}

		@Override
		protected void portOption(OptionKey legacyKey, String value) {
		// Nothing to do here

		}

		@Override
		protected void portCustom( CustomKey legacyKey, String value ) {
			
		}
		
		@Override
		protected void portAll(Set< ITokenKey > legacyKeys) {
			 handleClockChange();
		}
	}

	/**
	 * Setters that other modules use to configure this COG. Each one writes the live store when
	 * the module counts as loaded and otherwise overrides the key's default, so the value takes
	 * effect when loading. Each returns whether the write succeeded, or false when the setting
	 * does not exist on the device.
	 */
	private class COGConfigurationPublisher extends COGConfiguration {
		
		public COGConfigurationPublisher(IModuleController controller) {
			super(controller);
		}

		/**
		 * This check counts LOADED, RELOADED, LOADING and RELOADING as loaded, which is wider than
		 * the LOADED-only check in validate, so writes made during load or reload go straight to
		 * the store.
		 */
		final public boolean isModuleLoaded() {
			AModuleController moduleController = (AModuleController) COGController.this.getController();
			return moduleController.getStatus() == Status.LOADED || 
				   moduleController.getStatus() == Status.RELOADED ||
				   moduleController.getStatus() == Status.LOADING ||
				   moduleController.getStatus() == Status.RELOADING;
		}
		

		@Override
		public boolean setEnableValue(String value) {
			return requestSettingOptionKey("COGCON0", "GEN",  value);
		}
		
		@Override
		public boolean setClkSrcValue (String value) {
			return requestSettingOptionKey("COGCON0", "GCS",  value);
		}
		
		@Override
		public boolean setModeValue (String value) {
			return requestSettingOptionKey("COGCON0", "GMD",  value);
		}
		
		@Override
		public boolean setPolASteeringValue(String value) {
			return requestSettingOptionKey("COGSTR", "GSTRA",  value);
		}
		
		@Override
		public boolean setPolBSteeringValue(String value) {
			return requestSettingOptionKey("COGSTR", "GSTRB",  value);
		}
		
		@Override
		public boolean setPolCSteeringValue(String value) {
			return requestSettingOptionKey("COGSTR", "GSTRC",  value);
		}
		
		@Override
		public boolean setPolDSteeringValue(String value) {
			return requestSettingOptionKey("COGSTR", "GSTRD",  value);
		}		
		
		@Override
		public boolean setRiseDeadBandValue(String value) {
			return requestSettingKey("COGDBR", "GDBR",  value);
		}	
		
		@Override
		public boolean setFallDeadBandValue(String value) {
			return requestSettingKey("COGDBF", "GDBF",  value);
		}	
		
		@Override
		public boolean setRiseBlankingValue(String value) {
			return requestSettingKey("COGBLKR", "GBLKR",  value);
		}	
		
		@Override
		public boolean setFallBlankingValue(String value) {
			return requestSettingKey("COGBLKF", "GBLKF",  value);
		}	
		
		
		/**
		 * Rising inputs 5 to 7 and falling inputs 1 to 7 live in COGRIS and COGFIS, and indices 8
		 * to 11, 14 and 15 in COGRIS1 and COGFIS1; each mode bit is in the matching SIM register.
		 */
		@Override
		public boolean setRS5InputValue(String value) {
			return requestSettingOptionKey("COGRIS", "GRIS5",  value);
		}
		
		@Override
		public boolean setRS5ModeValue(String value) {
			return requestSettingOptionKey("COGRSIM", "GRSIM5", value);
		}
		
		@Override
		public boolean setRS6InputValue(String value) {
			return requestSettingOptionKey("COGRIS", "GRIS6",  value);
		}
		
		@Override
		public boolean setRS6ModeValue(String value) {
			return requestSettingOptionKey("COGRSIM", "GRSIM6", value);
		}
		
		@Override
		public boolean setRS7InputValue(String value) {
			return requestSettingOptionKey("COGRIS", "GRIS7",  value);
		}
		
		@Override
		public boolean setRS7ModeValue(String value) {
			return requestSettingOptionKey("COGRSIM", "GRSIM7", value);
		}
		
		@Override
		public boolean setRS8InputValue(String value) {
			return requestSettingOptionKey("COGRIS1", "GRIS8",  value);
		}
		
		@Override
		public boolean setRS8ModeValue(String value) {
			return requestSettingOptionKey("COGRSIM1", "GRSIM8", value);
		}
		
		@Override
		public boolean setRS9InputValue(String value) {
			return requestSettingOptionKey("COGRIS1", "GRIS9",  value);
		}
		
		@Override
		public boolean setRS9ModeValue(String value) {
			return requestSettingOptionKey("COGRSIM1", "GRSIM9", value);
		}
		
		@Override
		public boolean setRS10InputValue(String value) {
			return requestSettingOptionKey("COGRIS1", "GRIS10",  value);
		}
		
		@Override
		public boolean setRS10ModeValue(String value) {
			return requestSettingOptionKey("COGRSIM1", "GRSIM10", value);
		}
		
		@Override
		public boolean setRS11InputValue(String value) {
			return requestSettingOptionKey("COGRIS1", "GRIS11",  value);
		}
		
		@Override
		public boolean setRS11ModeValue(String value) {
			return requestSettingOptionKey("COGRSIM1", "GRSIM11", value);
		}
		
		@Override
		public boolean setRS14InputValue(String value) {
			return requestSettingOptionKey("COGRIS1", "GRIS14",  value);
		}
		
		@Override
		public boolean setRS14ModeValue(String value) {
			return requestSettingOptionKey("COGRSIM1", "GRSIM14", value);
		}
		
		@Override
		public boolean setRS15InputValue(String value) {
			return requestSettingOptionKey("COGRIS1", "GRIS15",  value);
		}
		
		@Override
		public boolean setRS15ModeValue(String value) {
			return requestSettingOptionKey("COGRSIM1", "GRSIM15", value);
		}
		
		@Override
		public boolean setFS1InputValue(String value) {
			return requestSettingOptionKey("COGFIS", "GFIS1",  value);
		}
		
		@Override
		public boolean setFS1ModeValue(String value) {
			return requestSettingOptionKey("COGFSIM", "GFSIM1", value);
		}
		
		@Override
		public boolean setFS2InputValue(String value) {
			return requestSettingOptionKey("COGFIS", "GFIS2",  value);
		}
		
		@Override
		public boolean setFS2ModeValue(String value) {
			return requestSettingOptionKey("COGFSIM", "GFSIM2", value);
		}
		
		@Override
		public boolean setFS3InputValue(String value) {
			return requestSettingOptionKey("COGFIS", "GFIS3",  value);
		}
		
		@Override
		public boolean setFS3ModeValue(String value) {
			return requestSettingOptionKey("COGFSIM", "GFSIM3", value);
		}
		
		@Override
		public boolean setFS4InputValue(String value) {
			return requestSettingOptionKey("COGFIS", "GFIS4",  value);
		}
		
		@Override
		public boolean setFS4ModeValue(String value) {
			return requestSettingOptionKey("COGFSIM", "GFSIM4", value);
		}
		
		@Override
		public boolean setFS5InputValue(String value) {
			return requestSettingOptionKey("COGFIS", "GFIS5",  value);
		}
		
		@Override
		public boolean setFS5ModeValue(String value) {
			return requestSettingOptionKey("COGFSIM", "GFSIM5", value);
		}
		
		@Override
		public boolean setFS6InputValue(String value) {
			return requestSettingOptionKey("COGFIS", "GFIS6",  value);
		}
		
		@Override
		public boolean setFS6ModeValue(String value) {
			return requestSettingOptionKey("COGFSIM", "GFSIM6", value);
		}
		
		@Override
		public boolean setFS7InputValue(String value) {
			return requestSettingOptionKey("COGFIS", "GFIS7",  value);
		}
		
		@Override
		public boolean setFS7ModeValue(String value) {
			return requestSettingOptionKey("COGFSIM", "GFSIM7", value);
		}
		
		@Override
		public boolean setFS8InputValue(String value) {
			return requestSettingOptionKey("COGFIS1", "GFIS8",  value);
		}
		
		@Override
		public boolean setFS8ModeValue(String value) {
			return requestSettingOptionKey("COGFSIM1", "GFSIM8", value);
		}
		
		@Override
		public boolean setFS9InputValue(String value) {
			return requestSettingOptionKey("COGFIS1", "GFIS9",  value);
		}
		
		@Override
		public boolean setFS9ModeValue(String value) {
			return requestSettingOptionKey("COGFSIM1", "GFSIM9", value);
		}
		
		@Override
		public boolean setFS10InputValue(String value) {
			return requestSettingOptionKey("COGFIS1", "GFIS10",  value);
		}
		
		@Override
		public boolean setFS10ModeValue(String value) {
			return requestSettingOptionKey("COGFSIM1", "GFSIM10", value);
		}
		
		@Override
		public boolean setFS11InputValue(String value) {
			return requestSettingOptionKey("COGFIS1", "GFIS11",  value);
		}
		
		@Override
		public boolean setFS11ModeValue(String value) {
			return requestSettingOptionKey("COGFSIM1", "GFSIM11", value);
		}
		
		@Override
		public boolean setFS14InputValue(String value) {
			return requestSettingOptionKey("COGFIS1", "GFIS14",  value);
		}
		
		@Override
		public boolean setFS14ModeValue(String value) {
			return requestSettingOptionKey("COGFSIM1", "GFSIM14", value);
		}
		
		@Override
		public boolean setFS15InputValue(String value) {
			return requestSettingOptionKey("COGFIS1", "GFIS15",  value);
		}
		
		@Override
		public boolean setFS15ModeValue(String value) {
			return requestSettingOptionKey("COGFSIM1", "GFSIM15", value);
		}
		
		/**
		 * Comparator shutdown sources 1 to 4 are bits of COGASD1 and, like the input setters, are
		 * checked against the setting's options.
		 */
		@Override
		public boolean setAsdSrcCmp1Value(String value) {
			return requestSettingOptionKey("COGASD1", "GAS1E", value);
		}
		
		@Override
		public boolean setAsdSrcCmp2Value(String value) {
			return requestSettingOptionKey("COGASD1", "GAS2E", value);
		}
		
		@Override
		public boolean setAsdSrcCmp3Value(String value) {
			return requestSettingOptionKey("COGASD1", "GAS3E", value);
		}
		
		@Override
		public boolean setAsdSrcCmp4Value(String value) {
			return requestSettingOptionKey("COGASD1", "GAS4E", value);
		}
		
		/**
		 * Releases the pin stored in key when it differs from the new one by writing "0" to that
		 * pin's pin-selection output key, then records the new pin. Both writes go to the store
		 * when loaded and to defaults otherwise. An empty, missing or identical old value needs no
		 * release.
		 */
		private void clearPpsPin(ITokenKey key, String pinFunction, String value) {
			
			BasePinManagerController basePinManager =(BasePinManagerController) 
	            ServiceFactory.getProjectService().getProject().getPinManagerController().get();

			// clear the old port if needed
	        if ( tokenStore.hasKey( key ) && tokenStore.hasValue( key ) 
	             && tokenStore.getValue( key ) != null	
	             && !((String)tokenStore.getValue( key )).isEmpty()
	             && !((String)tokenStore.getValue( key )).equals( value )) {
	        		// The old pin's key is found from the same function name and the pin name held
	        		// in key.
	        		ITokenKey oldPinKey
	        			= basePinManager.getPpsPins().getOutputKey(
	        		           new Function( moduleName, pinFunction, FunctionDirection.OUTPUT ),
	        		           new Pin( (String) tokenStore.getValue( key ) ) );
	        		if ( isModuleLoaded() )
	        		{
	        			tokenStore.setValue( oldPinKey, "0" );
	        		}
		            else
		            {
		                tokenKeys.overrideDefault(oldPinKey, "0");
		            } 
	        }
	        
	        
			if ( isModuleLoaded() )
			{
				tokenStore.setValue( key , value);
			}
			else
			{
				tokenKeys.overrideDefault(key, value);
			}		
		}
		
		/**
		 * Searches the device's Pin Manager "remap" entries for an output alias equal, ignoring
		 * case, to pinAlias and returns its value as decimal text. It returns "0" when nothing
		 * matches, and a later match replaces an earlier one.
		 */
		private String getPpsPinValue( String pinAlias ) {
			
			String ppsValue = "0";
			
			List< AdditionalProperties > apList = ((DeviceDescription) ServiceFactory
					.getProjectService().getProject().getDevice().get())
					.getManager("Pin Manager").getAdditionalProperties();
			if (apList != null) {
				for (AdditionalProperties ap : apList) {
					if (ap.getName().equalsIgnoreCase("remap")) {
						for (PinAlias pa : ap.getPinAlias()) {
							if (pa.getAlias()
									.equalsIgnoreCase(pinAlias)) {
								if (pa.getDirection().equalsIgnoreCase("output"))
								{
									ppsValue = NumberUtils.convertToDecimal(pa.getValue());
								}
							}
						}
					}
				}
			}
			return ppsValue;
		}
		
		/**
		 * Routes output A, whose function name is moduleName plus A, to the named pin by writing
		 * the remap value to that pin's pin-selection output key, then releases the previous pin.
		 * An empty value assigns nothing and returns false, but still releases the old pin and
		 * stores the empty text.
		 */
		@Override
		public boolean setCogAOutPinValue(String value) {
			
			boolean  returnValue = false;
			BasePinManagerController basePinManager =(BasePinManagerController) 
		            ServiceFactory.getProjectService().getProject().getPinManagerController().get();

			ITokenKey pinKey;
			String pinFunction = moduleName + "A";
			String ppsValue = getPpsPinValue( pinFunction );		
			
			// With an empty value, no pin key can be built, so only the release step below runs.
			if ( !value.isEmpty() )
			{
				pinKey	= basePinManager.getPpsPins().getOutputKey(
						      new Function( moduleName, pinFunction, FunctionDirection.OUTPUT ),
				              new Pin( value ) );
				if ( isModuleLoaded( ) )
				{		
					returnValue = tokenStore.setValue( pinKey, ppsValue );
				}
			    else
			    {
			    	returnValue = tokenKeys.overrideDefault(pinKey, ppsValue);
			    }
			}
				
			// Runs after the new assignment, and when the old and new pins are the same it
			// releases nothing, so the new routing stays in place.
			clearPpsPin( customCOGAKey, pinFunction, value );
			
			return returnValue;
		}

		/**
		 * Same steps as output A for output B, remembered in customCOGBKey.
		 */
		@Override
		public boolean setCogBOutPinValue(String value) {
			
			boolean  returnValue = false;
			BasePinManagerController basePinManager =(BasePinManagerController) 
		            ServiceFactory.getProjectService().getProject().getPinManagerController().get();

			ITokenKey pinKey;
			String pinFunction = moduleName + "B";
			String ppsValue = getPpsPinValue( pinFunction );		
			
			if ( !value.isEmpty() )
			{
				pinKey	= basePinManager.getPpsPins().getOutputKey(
						      new Function( moduleName, pinFunction, FunctionDirection.OUTPUT ),
				              new Pin( value ) );
				if ( isModuleLoaded( ) )
				{		
					returnValue = tokenStore.setValue( pinKey, ppsValue );
				}
			    else
			    {
			    	returnValue = tokenKeys.overrideDefault(pinKey, ppsValue);
			    }
			}
				
			clearPpsPin( customCOGBKey, pinFunction, value );
			
			return returnValue;
		}

		/**
		 * Same steps as output A for output C, remembered in customCOGCKey.
		 */
		@Override
		public boolean setCogCOutPinValue(String value) {
			
			boolean  returnValue = false;
			BasePinManagerController basePinManager =(BasePinManagerController) 
		            ServiceFactory.getProjectService().getProject().getPinManagerController().get();

			ITokenKey pinKey;
			String pinFunction = moduleName + "C";
			String ppsValue = getPpsPinValue( pinFunction );		
			
			if ( !value.isEmpty() )
			{
				pinKey	= basePinManager.getPpsPins().getOutputKey(
						      new Function( moduleName, pinFunction, FunctionDirection.OUTPUT ),
				              new Pin( value ) );
				if ( isModuleLoaded( ) )
				{		
					returnValue = tokenStore.setValue( pinKey, ppsValue );
				}
			    else
			    {
			    	returnValue = tokenKeys.overrideDefault(pinKey, ppsValue);
			    }
			}
				
			clearPpsPin( customCOGCKey, pinFunction, value );
			
			return returnValue;
		}

		/**
		 * Same steps as output A for output D, remembered in customCOGDKey.
		 */
		@Override
		public boolean setCogDOutPinValue(String value) {
			
			boolean  returnValue = false;
			BasePinManagerController basePinManager =(BasePinManagerController) 
		            ServiceFactory.getProjectService().getProject().getPinManagerController().get();

			ITokenKey pinKey;
			String pinFunction = moduleName + "D";
			String ppsValue = getPpsPinValue( pinFunction );		
			
			if ( !value.isEmpty() )
			{
				pinKey	= basePinManager.getPpsPins().getOutputKey(
						      new Function( moduleName, pinFunction, FunctionDirection.OUTPUT ),
				              new Pin( value ) );
				if ( isModuleLoaded( ) )
				{		
					returnValue = tokenStore.setValue( pinKey, ppsValue );
				}
			    else
			    {
			    	returnValue = tokenKeys.overrideDefault(pinKey, ppsValue);
			    }
			}
				
			clearPpsPin( customCOGDKey, pinFunction, value );
			
			return returnValue;
		}

		@Override
		public boolean setRiseTimeSrcValue(String value) {
			return requestSettingKey("COGCON1", "GRDBS",  value);
		}
		
		@Override
		public boolean setFallTimeSrcValue(String value) {
			return requestSettingKey("COGCON1", "GFDBS",  value);
		}
		
		/**
		 * Writes to the hider key directly, without the loaded check; enabled makes
		 * COGPinFunctionHider hide the four outputs.
		 */
		@Override
		public boolean setPinFunctionHider(String value) {
	        return tokenStore.setValue(tokenKeys.getCustomKeyForName(COG_PIN_HIDER_KEY), value);
		}	
		
		/**
		 * When loaded, only a value equal, ignoring case, to one of the setting's option names is
		 * accepted, and it is stored as given; anything else returns false. Before loading, the
		 * value becomes the default without the option check.
		 */
		private boolean requestSettingOptionKey(String regName, String keyName, String value) {
			if ( isModuleLoaded( ))
            { 
				if (tokenKeys.getSettingKeyForAlias(regName, keyName) != null) {
					for (ITokenKey key:tokenKeys.getOptions(tokenKeys.getSettingKeyForAlias(regName, keyName))){
						if(key.getName().equalsIgnoreCase(value)){
		                			return tokenStore.setValue( tokenKeys.getSettingKeyForAlias(regName, keyName), value);
									}
		                }
				}
				return false;
            }
            else
            {
				if (tokenKeys.getSettingKeyForAlias(regName, keyName) != null) {
		                return tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias(regName, keyName), value);
				}
				return false;
            }
		}
		
		/**
		 * Same as requestSettingOptionKey but without any option check, used for numeric counts
		 * and the dead-band source texts.
		 */
		private boolean requestSettingKey(String regName, String keyName, String value) {
			if ( isModuleLoaded( ))
            { 
				if (tokenKeys.getSettingKeyForAlias(regName, keyName) != null) {
                   return tokenStore.setValue(tokenKeys.getSettingKeyForAlias(regName, keyName), value);
				}
				return false;
            }
            else
            {
				if (tokenKeys.getSettingKeyForAlias(regName, keyName) != null) {
		            return tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias(regName, keyName), value);
				}
                return false;
            }
		}
	};
	
    /**
     * Binds the hider to the given key and hides the four output functions while that key reads
     * enabled. These names are built from "COG" plus the instance number, while the output pin
     * setters build theirs from moduleName.
     */
    protected class COGPinFunctionHider extends AFunctionHider {

        protected COGPinFunctionHider(ITokenKey mode) {
            modeKey = mode;
            String cogA =  "COG" + instance + "A";
            String cogB =  "COG" + instance + "B";
            String cogC =  "COG" + instance + "C";
            String cogD =  "COG" + instance + "D";
            Function cogAOutputFunction = new Function(moduleName, cogA, FunctionDirection.OUTPUT);
            Function cogBOutputFunction = new Function(moduleName, cogB, FunctionDirection.OUTPUT);
            Function cogCOutputFunction = new Function(moduleName, cogC, FunctionDirection.OUTPUT);
            Function cogDOutputFunction = new Function(moduleName, cogD, FunctionDirection.OUTPUT);
            // Only the value enabled has an entry, so any other value of the hider key hides
            // nothing.
            hideFunctionsMap.put("enabled", new HashSet<Function>(Arrays.asList(cogAOutputFunction,
            																	cogBOutputFunction,
            																	cogCOutputFunction,
            																	cogDOutputFunction)));
        }

    }
    
}
