/*
 * Controls the FVR_V1 module across its lifecycle. createCustomKeys obtains the services, builds
 * the key helper, adds an intermodule status key and publishes three topics; it must run before
 * load, reload or getGeneratableItems, which use the fields it sets. load and reload register pin
 * mappers and mark the intermodule key enabled, and unload marks it disabled. validate checks
 * buffer output settings and whether a required DAC or OPA module is loaded. The generator and
 * include/initializer maps supply code-generation data.
 */
package com.microchip.mcc.mcu8.modules.fvr_v1;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.fvr.KeyConstants;
import com.microchip.mcc.mcu8.modules.fvr.StringConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@MCCHelpMap(helpFilePath = StringConstants.HELP_FILE_PATH, helpTopicMapId = StringConstants.HELP_TOPIC_MAPID)
public class FVR_V1Controller extends DefaultModuleController implements IPublisher {
	
	
	/**
	 * Assigned in createCustomKeys; pinManager is then used by load and reload to register pin
	 * mappers.
	 */
	protected ASystemManagerController systemManager;
	protected IPinService pinManager;
	   
    /**
     * These keys are re-read on every load and reload, so they reflect the current device's FVRCON
     * settings.
     */
    private SettingKey fvrBufferEnabledPinKey;
    private SettingKey fvrOutputEnabledPinKey;
    private SettingKey fvrEnabledSettingKey;
    private SettingKey fvrBufferSelectionKey;
    
    /**
     * Created in createCustomKeys. getGeneratableItems dereferences it, so generation needs
     * createCustomKeys to have run first.
     */
    private KeyHelper keyHelper;
    
    
    /**
     * Collects three kinds of generator data: the initializer name, an optional FVRRDY polling
     * expression, and the FVRCON register list.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        //  creates new instance of list of IGeneratable types
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
        //  object of Generator class
        FVR_V1Generator fVR_V1Generator =  new FVR_V1Generator();
        // set the module by using getModule()
        fVR_V1Generator.setModule(getModule());
        // add metadata to the Generator class using the method addMetadata()
        fVR_V1Generator.addMetaData();
        // passes the module name and it is added to initializers section
		fVR_V1Generator.addItem("initializers", new String[] {getModule().getName().concat(StringConstants.INITIALIZE)});
		
		// The expression is added only when both keys exist with non-empty names. For example,
		// register FVRCON with setting FVRRDY gives "FVRCONbits.FVRRDY".
		ITokenKey regTokenKey = getTokenManager().getRegisterKeyForAlias(KeyConstants.REG_FVRCON);
		ITokenKey setTokenKey = getTokenManager().getSettingKeyForAlias("FVRRDY");
		// Add the expression to be used in the while loop.
		if (regTokenKey != null && setTokenKey != null
				&& !regTokenKey.getName().isEmpty() && !setTokenKey.getName().isEmpty()) {
			fVR_V1Generator.addItem("FVRCONbits_FVRRDY",
					regTokenKey.getName().concat("bits.").concat(setTokenKey.getName()));
		}
		
        // Register data for FVRCON, passed to the generator as initRegisters.
        List<IKeyData> fvrRegisters = keyHelper.getKeyDataRegisterList(KeyConstants.REG_FVRCON);
        // Add list of registers.
        fVR_V1Generator.addItem("initRegisters", fvrRegisters);
        listGeneratables.addAll(fVR_V1Generator.getItems());
        //return instances of IGeneratable types
        return listGeneratables;
    }
    
    
	@Override
	public void createCustomKeys() {
		systemManager =((ASystemManagerController)ServiceFactory.getProjectService().getProject().getSystemManagerController().get());
		pinManager =((IPinService)ServiceFactory.getPinManagerService().get());
		
		keyHelper = new KeyHelper(getTokenManager());
		
		// Starts as "disabled" and is switched by load, reload and unload. Other modules read it
		// through the IHardware topic.
		tokenKeys.addCustomKey("FVR_Intermodule", "disabled");
		
		fvrEnabledSettingKey = getTokenManager().getSettingKeyForAlias(KeyConstants.REG_FVRCON, KeyConstants.SET_FVREN);
        // Only when FVREN exists is its default overridden, so a newly added module starts with
        // the FVR enabled.
        if(fvrEnabledSettingKey != null) {
        	tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias(KeyConstants.SET_FVREN), "enabled");        
        }
		
        // Published after the custom key exists, so the IHardware lookup in getPublishedData can
        // resolve it.
        publishTopics();
	}
	
	@Override
	protected void load() {
		
		fvrBufferEnabledPinKey = tokenKeys.getSettingKeyForAlias(KeyConstants.REG_FVRCON, "FVRBUFEN");
		fvrOutputEnabledPinKey = tokenKeys.getSettingKeyForAlias(KeyConstants.REG_FVRCON, "FVROE");
        fvrBufferSelectionKey = tokenKeys.getSettingKeyForAlias(KeyConstants.REG_FVRCON, "FVRBUFSS");

        // REFOUT is mapped to FVRBUFEN only when FVRBUFEN exists and FVROE does not; every other
        // combination maps FVROUT to the FVROE key.
        if(fvrBufferEnabledPinKey != null && fvrOutputEnabledPinKey == null) {
            pinManager.addOutputPinMapper(new EnablePinMapper(fvrBufferEnabledPinKey, "REFOUT"));
        } else {
            pinManager.addOutputPinMapper(new EnablePinMapper(fvrOutputEnabledPinKey, "FVROUT"));
        }

        if(fvrBufferSelectionKey != null) {
            // Looks up the same FVRBUFSS key again and maps the FVRIN alias as an analog input.
            pinManager.addAnalogInputPinMapper(new InputMapper(tokenKeys.getSettingKeyForAlias(KeyConstants.REG_FVRCON, "FVRBUFSS"), "FVRIN"));
        }
        
        // The intermodule flag is set only after the base load completes.
        super.load();
        
        tokenStore.setValue(tokenKeys.getCustomKeyForName("FVR_Intermodule"), "enabled");
	}
	
	@Override
	protected void reload() {
        // Repeats load's key lookups and pin mapping so that a reload rebuilds the same mappers.
        fvrBufferEnabledPinKey = tokenKeys.getSettingKeyForAlias(KeyConstants.REG_FVRCON, "FVRBUFEN");
        fvrOutputEnabledPinKey = tokenKeys.getSettingKeyForAlias(KeyConstants.REG_FVRCON, "FVROE");
        fvrBufferSelectionKey = tokenKeys.getSettingKeyForAlias(KeyConstants.REG_FVRCON, "FVRBUFSS");

        if(fvrBufferEnabledPinKey != null && fvrOutputEnabledPinKey == null) {
            pinManager.addOutputPinMapper(new EnablePinMapper(fvrBufferEnabledPinKey, "REFOUT"));
        } else {
            pinManager.addOutputPinMapper(new EnablePinMapper(fvrOutputEnabledPinKey, "FVROUT"));
        }

        if(fvrBufferSelectionKey != null) {
            pinManager.addAnalogInputPinMapper(new InputMapper(fvrBufferSelectionKey, "FVRIN"));
        }
		
		super.reload();
		
		tokenStore.setValue(tokenKeys.getCustomKeyForName("FVR_Intermodule"), "enabled");
	}
	
	@Override
	protected void unload() {
		// The intermodule flag is cleared before the base unload runs.
		tokenStore.setValue(tokenKeys.getCustomKeyForName("FVR_Intermodule"), "disabled");

		super.unload();
	}
	
    /**
     * A pin mapper that binds the FVRIN alias to the given pattern for one setting key.
     */
    class InputMapper extends BasePinMapper {
        public InputMapper(ITokenKey moduleKey, String pinAliasPattern) {
            key = moduleKey;
            map.put("FVRIN", pinAliasPattern);
        }
    }
    
    /**
     * Checks whether a peripheral module with the given name is loaded.
     * @param moduleName name of the module, compared ignoring case
     * @return true if such a module is loaded
     */
    private boolean isModuleLoaded(String moduleName) {
    	// Only PeripheralModule instances are considered, and their description names are compared
    	// with moduleName ignoring case.
    	for (IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
        	if (usedModule instanceof PeripheralModule) {
        		String modName = ((PeripheralModule)usedModule).getModuleDescription().getName();
        		modName = modName.toLowerCase(Locale.ENGLISH);
        		if (modName.equalsIgnoreCase(moduleName)) {
        			return true;
        		}
            }
        }	
    	return false;
    }

	 
	/**
	 * Returns null when FVRBUFSS is not in the token store. Otherwise it returns a list, which may
	 * be empty.
	 */
	protected List<ANotification> validate(Set<ITokenKey> transaction)
	{
    	List<ANotification> statusList = null;
    	String bufferOutputSrc = null;
    	
		if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("FVRBUFSS")))
			{		
			
			// The buffer output counts as enabled only when FVRBUFEN exists and holds "enabled"; a
			// missing key or missing value counts as disabled.
			boolean isBufferOutputEnable = false;

			ITokenKey bufferOutputEnableKey = getTokenManager().getSettingKeyForAlias(KeyConstants.REG_FVRCON, "FVRBUFEN");
			if(bufferOutputEnableKey != null && tokenStore.hasValue(bufferOutputEnableKey)) {
				isBufferOutputEnable = "enabled".equals(tokenStore.getValue(bufferOutputEnableKey));
			}
			
			statusList = new ArrayList<>();	

			SettingKey oeKey = tokenKeys.getSettingKeyForAlias("FVROE");
			if(oeKey != null && tokenStore.hasKey(oeKey) && tokenStore.hasValue(oeKey)) {
				// Raises an alert when pin output (FVROE) is enabled but the buffer output is not.
				if(((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias(KeyConstants.REG_FVRCON, "FVROE"))).equals("enabled") &&
						!isBufferOutputEnable) {
					
					statusList.add(new NotificationAlert(this,
							"Enable both Buffer Output and Pin Output to have the pin output enabled!"));
									
				}
			}

			
			// With the buffer enabled, a DACOUT source needs the DAC module and OPA1OUT needs the
			// OPA module. Each case yields a WARNING if the module is absent and an INFO if it is
			// loaded.
			if (isBufferOutputEnable) { // Only if the output buffer is enabled.
				ITokenKey inputSourceKey = getTokenManager().getSettingKeyForAlias(KeyConstants.REG_FVRCON, "FVRBUFSS");
				if(inputSourceKey != null && tokenStore.hasKey(inputSourceKey) && tokenStore.hasValue(inputSourceKey)) {
					bufferOutputSrc = (String)tokenStore.getValue(inputSourceKey);
					if ("DACOUT".equals(bufferOutputSrc)) {
						if (!isModuleLoaded("DAC")) {				
						    ANotification signalAlert = new NotificationAlert(this,
						                    "The DAC module needs to be loaded for DACOUT input to FVR!");	
						    signalAlert.propertyType().setValue("WARNING");
						    statusList.add(signalAlert);							
						}
						else {
						    ANotification signalAlert = new NotificationAlert(this,
						                    "FVR uses the DAC module.");	
						    signalAlert.propertyType().setValue("INFO");
						    statusList.add(signalAlert);	
						}
					}
					if ("OPA1OUT".equals(bufferOutputSrc)) {
						if (!isModuleLoaded("OPA")) {				
							 ANotification signalAlert = new NotificationAlert(this,
						                    "The OPA module needs to be loaded for OPA1OUT input to FVR!");	
							 signalAlert.propertyType().setValue("WARNING");
							    statusList.add(signalAlert);
						}
						else {
						    ANotification signalAlert = new NotificationAlert(this,
						                    "FVR uses the OPA module.");	
						    signalAlert.propertyType().setValue("INFO");
						    statusList.add(signalAlert);	
						}
					}
				}
			}
		}
		return statusList;
	}
	 
    // publication interface
    private void publishTopics() {
        // Topic names must match the cases handled in getPublishedData.
        ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
        subscription.publish(this, "IFVRADC");
        subscription.publish(this, "IFVRCDA");
        subscription.publish(this, "IHardware");
    }

    @Override
    public Object getPublishedData(String topic) {
           // IFVRADC and IFVRCDA both return the FVRBUFEN key, so subscribers to either topic read
           // the same setting. Unknown topics return null.
           switch (topic) {
                  case "IFVRADC":
                    return tokenKeys.getSettingKeyForAlias("FVRBUFEN");
                  case "IFVRCDA":
                    return tokenKeys.getSettingKeyForAlias("FVRBUFEN");
                  case "IHardware":
                        return tokenKeys.getCustomKeyForName("FVR_Intermodule");
                  default:
                        return null;
           }
    }
    

    @Override
    public IModuleController getController() {
    	return this;
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        // For example, module name "FVR" gives the include file "fvr.h" with value 200.
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        // The initializer name is upper-cased, so module name "fvr" still yields "FVR_Initialize",
        // with value 200.
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }
}
