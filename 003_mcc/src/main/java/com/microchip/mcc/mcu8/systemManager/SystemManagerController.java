/*
 * Configures the system module of an 8-bit device project and supplies the data for its code
 * generation. On load it subscribes to two publisher topics and builds GenerateData and a key
 * helper over the oscillator module's token manager. Reload rebuilds those two, and reloaded
 * subscribes again; both also forward to the backward-compatibility helper. createCustomKeys
 * creates kh, which the subscriber callbacks and the DMA priority lookup read, so kh stays null
 * until it runs. The DMA enable map filled by the map subscriber, the interrupt manager's keys and
 * GenerateData all feed the items that getGeneratableItems hands to SystemManagerGenerator.
 */
package com.microchip.mcc.mcu8.systemManager;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.APeripheralBackwardCompatibility;
import com.microchip.mcc.mcu8.common.GenericPublisher;
import com.microchip.mcc.mcu8.common.GenericSubscriber;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.AnalyticsHelper;
import com.microchip.mcc.mcu8.systemManager.code_generation.GenerateData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

@MCCHelpMap(helpFilePath = "system.hs", helpTopicMapId = "mcu8_system_controls")
public class SystemManagerController extends ASystemManagerController {
	
	/**
	 * Its reload and reloaded hooks are driven from this controller's reload and reloaded, after
	 * the superclass call in each.
	 */
	private final SystemBackwardCompatibility backwardCompatibility = new SystemBackwardCompatibility(); 
	
	public static final String CLOCK_FREQ = "CLOCK_FREQ";
	public static final String SYSTEM_GENERATE_MAIN = "System_Manager/ifGenerateMain";
	public static final String C_SYSTEM_GENERATEMAIN = "generateMain";
	public static final String DMA_CHANNEL_DMAMODULEINFO = "DMA_CHANNEL/DMAMODULEINFO";
	
	private GenerateData sysGenerateData;
	private KeyHelper oscKeyHelper;
	
	/**
	 * Holds the CLOCK_FREQ custom key that createCustomKeys creates with the default "31.0 KHz".
	 */
	protected ITokenKey clockFreq;
	
	private final GenericPublisher genPublisher = new GenericPublisher(this);
	private final GenericSubscriber subscriber = new GenericSubscriber(this);
	/**
	 * One property object, reused for every ADCSEL publish; only its value changes.
	 */
	private final StringProperty adcselOptionValue = new SimpleStringProperty();
	/**
	 * Maps each key of a published DMA info map to the last enable value stored for it; entries
	 * are only added or overwritten, never cleared, and reload does not reset it.
	 */
	private Map <String, String> dmaDataInfoMap = new HashMap<>();
    /**
     * Wraps this controller's own token keys; assigned in createCustomKeys, not in load.
     */
    private KeyHelper kh;
	
	@Override
	protected void load() {
		super.load();
		// Subscribing happens here and in reloaded but not in reload.
		subscribeTopics();
		// getOscTokenManager returns null when no module named Internal Oscillator is loaded, so
		// the helper can wrap null.
		oscKeyHelper = new KeyHelper(getOscTokenManager());
		sysGenerateData = new GenerateData(this);
	}
	
	@Override
	protected void reload()
	{
		super.reload();
        // Rebuilt on reload so both take the oscillator token manager and controller state found
        // at this point.
        oscKeyHelper = new KeyHelper(getOscTokenManager());
		sysGenerateData = new GenerateData(this);

		backwardCompatibility.reload();
	}
	
	@Override
	protected void reloaded()
	{
		super.reloaded();
		subscribeTopics();
        
		backwardCompatibility.reloaded();
	}

	@Override
	protected void createCustomKeys() {
		Map<ITokenKey, String> overridenValueMap;
		
		// Starts as "enabled"; the generator leaves out main.c only when this key reads exactly
		// "disabled".
		tokenKeys.addCustomKey("generateMain","enabled");
		clockFreq = tokenKeys.addCustomKey(CLOCK_FREQ, "31.0 KHz");
		
		//override default values of some configuration settings
		overridenValueMap = new HashMap<>();
		// Each override is added only when the device defines that alias, so overrideDefaults gets
		// only keys that exist for the selected device.
		if (tokenKeys.getSettingKeyForAlias("MVECEN") != null) {
			overridenValueMap.put(tokenKeys.getSettingKeyForAlias("MVECEN"), "OFF");
		}if (tokenKeys.getSettingKeyForAlias("SOSCSEL") != null) {
			overridenValueMap.put(tokenKeys.getSettingKeyForAlias("SOSCSEL"), "DIG");
		}if (tokenKeys.getSettingKeyForAlias("XINST") != null) {
			overridenValueMap.put(tokenKeys.getSettingKeyForAlias("XINST"), "OFF");
		}if (tokenKeys.getSettingKeyForAlias("FEXTOSC") != null) {
			overridenValueMap.put(tokenKeys.getSettingKeyForAlias("FEXTOSC"), "OFF");
		}if (tokenKeys.getSettingKeyForAlias("JTAGEN") != null) {
			overridenValueMap.put(tokenKeys.getSettingKeyForAlias("JTAGEN"), "OFF");
		}
		tokenKeys.overrideDefaults(overridenValueMap);
        kh = new KeyHelper(tokenKeys);

	}
	
	private void subscribeTopics() {
		List<String> topicSet;
		
		//GENERATION TOPICS
		topicSet = new ArrayList<>();
		topicSet.add(SYSTEM_GENERATE_MAIN);
		topicSet.add(DMA_CHANNEL_DMAMODULEINFO);
		
		// Only the generate-main topic is handled, matched ignoring case; its value is copied into
		// the generateMain custom key through kh.
		subscriber.setStringSubscriber((publisher, topic, value) -> {
            if (topic.equalsIgnoreCase(SYSTEM_GENERATE_MAIN)) {
                kh.cKeyValueToTs(C_SYSTEM_GENERATEMAIN,value);
            }
               
        });

		subscriber.setMapSubscriber(new GenericSubscriber.ISubscriberMapCallback() {
			@Override
			public void onPublish(IPublisher publisher, String topic, Map<String, String> dataMap) {
                // Matched with contains, so any topic embedding the DMA info path qualifies. Only
                // the enable column counts: a value "DMA_ENABLE#enabled" stores "enabled"; the
                // other columns ("Src Mode#incremented", ...) leave the entry as it was.
                if (topic.contains(DMA_CHANNEL_DMAMODULEINFO) && null != dataMap) {
                    for (String key : dataMap.keySet()) {
                        String dataValue = dataMap.get(key);
                        if (null != dataValue) {
                            if (dataValue.contains("#")) {
                                String[] splitValue = dataValue.split("#");
                                // "DMA_ENABLE#" splits to one element and has no '#' part to
                                // keep, so such values and those without '#' leave the entry as
                                // it was. Entries are never removed.
                                if (splitValue.length > 1 && "DMA_ENABLE".equals(splitValue[0])) {
                                    dmaDataInfoMap.put(key, splitValue[1]);
                                }
                            }
                        }
                    }
                }
			}
		});

		// Both callbacks are set before subscribing, so the first publish already finds its
		// handler.
		subscriber.subscribeForTopics(topicSet);
		
	}
	
	//Initializers declared with priorities
	@Override
	public Map<String, Integer> getInitializers() {
        // PMD_Initialize gets 0, the oscillator 20 and the watchdogs 30; both WDT_Initialize and
        // WWDT_Initialize appear when both conditions hold.
        Map<String, Integer> initializers = new HashMap<>();
		
		if (isPMDpresent()) {
			initializers.put("PMD_Initialize", 0);
		}
		
		//high priority peripherals
		initializers.put("OSCILLATOR_Initialize", 20);
		
		//normal priority peripherals
		if (sysGenerateData.generateWDTInitialiser()) {
			initializers.put("WDT_Initialize", 30);
		}
		if (sysGenerateData.isWWDTEnabled()) {
			initializers.put("WWDT_Initialize", 30);
		}
		
		return initializers;
	}
	
	
	public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
			
		SystemManagerGenerator generator = new SystemManagerGenerator();
		
		
		// Reads the interrupt manager's token keys, used below for the MULTI_VECTOR_ENABLE value.
		KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController)ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager());
		
		generator.setModule(module);
		/*Use the WWDT templates when the device has a WWDT module*/
		if(sysGenerateData.getSystemSubModule("WWDT") != null)
		{
			generator.setWdtOrwwdtPresence("WWDT");
		}
		// Properties-file entries go in first, so any addItem below with the same name replaces
		// them.
		generator.addMetaData();//add driver metadata from the properties file
		generator.addItem("PMDavailable", isPMDpresent());
		generator.addItem("DMAavailable", isDMApresent());
		generator.addItem("DMAPRreg", getDMAPRRegList());
		generator.addItem("arbiterPriorities", kh.getKeyDataRegisterList("ISRPR", "MAINPR", "SCANPR"));
		PeripheralModuleDescription cpuModule = (PeripheralModuleDescription) ((DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("System Module").getModule("CPU");
		if (null != cpuModule) {
			List<Register> registers = cpuModule.getRegisters();
			//priorityLockRegister : PRLOCK, priorityLockedBit : PRLOCKED
            for (Register register : registers) {
                if (null != register) {
                    if (register.getAlias().contains("PRLOCK")) {
                        generator.addItem("PriorityLockRegister", register.getAlias());
                        generator.addItem("PriorityLockedBit", register.getSettingByAlias("PRLOCKED").getName());
                    }
                }
            }
		}
		
		generator.addItem("ifPIC18", ((DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get()).getName().contains("PIC18"));
		generator.addItem("includeModules", sysGenerateData.getIncludeFileList());
		// Compared ignoring case, unlike isPriorityEnabled, which needs "enabled" exactly.
		boolean isVectoredInterrupt = "enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST", "MULTI_VECTOR_ENABLE"));
		// The interrupt manager code is used when GenerateData reports interrupts enabled or multi
		// vector is on.
		generator.addItem("useInterruptManager", sysGenerateData.isInterruptEnabled() || isVectoredInterrupt );
		generator.addItem("isWWDTEnabled", sysGenerateData.isWWDTEnabled());
		/*the template key deviceFrequency carries the oscillator's CurrentSystemClockInHz*/
		generator.addItem("deviceFrequency", oscKeyHelper.getStringValueForKey("CUST","CurrentSystemClockInHz"));
		generator.addItem("WWDTmacros", sysGenerateData.getwwdtMacroDefinitions());
		generator.addItem("moduleInitializers",sysGenerateData.getInitialisersList());
		generator.addItem("WDTregisters", sysGenerateData.getWdtRegisterList());
		generator.addItem("PMDregisters", sysGenerateData.getPMDRegisterList());
		generator.addItem("isPLLEnabled", sysGenerateData.includeCodeForPLLR());
		generator.addItem("includeWDTInitialiser", sysGenerateData.generateWDTInitialiser());
		generator.addItem("pllrBitName", sysGenerateData.getPLLRbitName());
		generator.addItem("PCONRegister", sysGenerateData.getPCONregisterName());
		generator.addItem("initRegisters", sysGenerateData.getOscRegisterList());
		generator.addItem("configurationRegisters", sysGenerateData.getConfigData());
		generator.addItem("priorityEnabled", isPriorityEnabled());
		
		listOfFilesToGenerate.addAll(generator.getItems());
        // Analytics are reported each time the generation items are collected.
        logAnalytics();
        
		return listOfFilesToGenerate;
		
	}

	private boolean isPMDpresent() {
		// PMD counts as present when the device description's System Module manager has a PMD
		// module, whether or not the PMD module is loaded.
		return ((DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("System Module").getModule("PMD") != null;
		
	}
	
	private boolean isDMApresent() {
		boolean isDMApresent = false;
		// True as soon as one stored value equals "enabled" ignoring case; an empty map gives
		// false.
		for (String enable: dmaDataInfoMap.keySet()) {
			if (null != dmaDataInfoMap.get(enable)) {
				if (dmaDataInfoMap.get(enable).equalsIgnoreCase("enabled")) {
					isDMApresent = true;
					break;
				}
			}
		}
		return isDMApresent;
	}
	
	private List<IKeyData> getDMAPRRegList() {
		
		List<IKeyData> iKeyDatas = new ArrayList<>();
		// Each enabled channel adds the register data its key helper finds under the derived name.
		for (String key : dmaDataInfoMap.keySet()) {
			if (null != dmaDataInfoMap.get(key)) {
				if (dmaDataInfoMap.get(key).equalsIgnoreCase("enabled")) {
					// For example "DMA1 CHANNEL" becomes "DMA1PR", with its value. Order follows
					// HashMap iteration, so it is not fixed.
					iKeyDatas.addAll(kh.getKeyDataRegisterList(key.replaceAll(" CHANNEL", "").concat("PR")));
				}
			}
		}
		return iKeyDatas;
	}

	private boolean isPriorityEnabled() {
		ITokenKey priorityKey = ((AInterruptManagerController)ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager().getCustomKeyForName("UseHighLowPriority");
		// generation happens either when priority is enabled or multi vector is enabled
		ITokenKey vectorEnabledKey = ((AInterruptManagerController)ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager().getCustomKeyForName("MULTI_VECTOR_ENABLE");
		
		// Both keys must exist and hold values; then either one being "enabled" is enough. For
		// example, priority "disabled" with multi vector "enabled" gives true, and a missing value
		// on either key gives false.
		if (priorityKey != null && vectorEnabledKey != null ) {
			if (tokenStore.hasValue(priorityKey) && tokenStore.hasValue(vectorEnabledKey) ) {
				return ("enabled".equals(tokenStore.getValue(priorityKey))
						|| "enabled".equals(tokenStore.getValue(vectorEnabledKey)));
			}
		}
		return false;
	}

	public KeyHelper getOscKeyHelper()
	{
		return oscKeyHelper;
	}
	
	public PeripheralTokenManager getOscTokenManager() {
        // Returns the first loaded module named "Internal Oscillator" ignoring case, or null when
        // none is loaded.
        for (IModule loadedModule : ServiceFactory.getModuleService().getLoadedModules()) {
            if (loadedModule.getName().equalsIgnoreCase("Internal Oscillator")) {
            	return (PeripheralTokenManager) loadedModule.getController().getTokenManager();
            }
        }
        
    	return null;
    }
	
	/**
	 * Only portAll does work; the per-key port hooks and addMissingKeys are empty.
	 */
	private class SystemBackwardCompatibility extends APeripheralBackwardCompatibility
	{
		public SystemBackwardCompatibility()
		{
			super(SystemManagerController.this);
		}
		
		public void addMissingKeys() {
			
		}
		
		protected void portSetting(SettingKey key, String value) {
			
		}
		
		protected void portOption(OptionKey key, String value) {
			
		}
		
		protected void portCustom(CustomKey key, String value) {
			
		}

		protected void portAll(Set<ITokenKey> keys)
		{
			// When the device has a PMD module but the project has not loaded it, PMD is added as
			// a dependent module through oscKeyHelper.
			PeripheralModuleDescription pmdModule = (PeripheralModuleDescription) ((DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("System Module").getModule("PMD");
			if(null != pmdModule)
			{
				if(!ServiceFactory.getProjectService().getProject().getModuleService().isModuleLoaded("PMD"))
				{
					oscKeyHelper.addDependentModule("PMD");
				}
			}
		}
	}
	
	private void logAnalytics() {
        AnalyticsHelper reportInstance = AnalyticsHelper.getInstance();
		// All three values come from the oscillator's custom keys, so oscKeyHelper must wrap a
		// token manager here.
		reportInstance.collectData("Current_system_clock",
				oscKeyHelper.getStringValueForKey("CUST", "CurrentSystemClockInHz"));
		reportInstance.collectData("Selected_oscillator", oscKeyHelper.getStringValueForKey("CUST", "CustomFOSC"));
		reportInstance.collectData("Internal_clock_frequency", oscKeyHelper.getStringValueForKey("CUST", "CustomIRFC"));
        reportInstance.report();
    }
	
    /**
     * Publishes the ADCSEL value whenever the setting changes
     */
	@MCCOnSetFunction(settingAlias="ADCSEL")
	public void handleSystemClockChnage(ITokenKey key) {
		// Publishes only when the key has a stored value; a null key or an unset value publishes
		// nothing.
		if (key != null)
		{	if(tokenStore.hasValue(key))
			{
		    adcselOptionValue.setValue((String) tokenStore.getValue(key));
		    // Subscribers of SYSTEM_ADCSEL get the shared property object, whose value the next
		    // change overwrites.
		    genPublisher.publish(TopicConstants.SYSTEM_ADCSEL, (Property) adcselOptionValue);
			}
		}
	}
	  
}
