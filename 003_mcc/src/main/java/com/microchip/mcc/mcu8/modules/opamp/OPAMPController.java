/*
 * Configures one op-amp peripheral for code generation by keeping a set of user-facing custom keys
 * in step with the OPACON0–OPACON3, OPAHWC and OPAORS register settings, in both directions. Each
 * custom-key on-set handler maps its value to a register option, and each register on-set handler
 * maps the option back. The shared currOperation string stops the echo that each such write could
 * otherwise start. Choosing a configuration writes a preset to both sides and then adds or removes
 * the positive and negative input pin mappers. Validation dispatches on the chosen configuration,
 * and generation hands token data plus pin-source lists to the templates.
 */
package com.microchip.mcc.mcu8.modules.opamp;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;
import com.microchip.mcc.mcu8.common.helpers.SubscribeHelper;
import com.microchip.mcc.mcu8.modules.opamp.generate.DataToTemplate;
import com.microchip.mcc.mcu8.modules.opamp.generate.Generator;
import com.microchip.mcc.mcu8.modules.opamp.helper.NegativePinSupport;
import com.microchip.mcc.mcu8.modules.opamp.helper.OPAMPCalculations;
import com.microchip.mcc.mcu8.modules.opamp.helper.OPAMPCustomPinNames;
import com.microchip.mcc.mcu8.modules.opamp.helper.PositivePinSupport;
import com.microchip.mcc.mcu8.modules.opamp.notifications.HandleCustomConfigNtf;
import com.microchip.mcc.mcu8.modules.opamp.notifications.HandleDirectConnNtf;
import com.microchip.mcc.mcu8.modules.opamp.notifications.HandleInvAmpNtf;
import com.microchip.mcc.mcu8.modules.opamp.notifications.HandleNonInvAmpNtf;
import com.microchip.mcc.mcu8.modules.opamp.notifications.HandleOverrideSrcNtf;
import com.microchip.mcc.mcu8.modules.opamp.notifications.HandleUnityGainNtf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as both the module controller and the publisher of the "custom pin names" topic.
 * createCustomKeys builds kh, calc, pinManager and outChannelKey, and load, the on-set handlers
 * and validate all dereference them, so createCustomKeys has to have run before any of those.
 */
public final class OPAMPController  extends DefaultModuleController implements IPublisher {
		
		/** reference to the system manager controller **/
		protected ASystemManagerController systemManager;
		
		/*Reference to the PinService*/
	    protected IPinService pinManager;
		
		/** helper class to deal with specified key information */
	    private KeyHelper kh;
		
		/** helper class to deal with generation of template */
	    private GenHelper gh;
	    
	    /** helper class to deal with processing of data to be sent to template */
	    private DataToTemplate dt;
	    
	    /** collects the items passed to the templates */
		private Generator gen;
		
		/** helper class to deal with calculations */
	    private OPAMPCalculations calc;

		//PinMappers
		private IPinMapper pss;	
		/**
		 * Holds the negative-input pin mapper. Like pss above it, it is assigned only in
		 * addPinMappers, so the add/remove helpers check both for null before passing them to the
		 * pin manager.
		 */
		private IPinMapper nss;
		
		/**
		 * Key named enableOutPin with default value enabled. It is created in createCustomKeys and
		 * handed to the EnablePinMapper that addPinMappers registers for OPA1OUT.
		 */
		private ITokenKey outChannelKey;
		
		 /** ISubscriberCallback interface receives the publisher's published subtopic when subscription have. */
		private final SubscribeHelper.ISubscriberCallback subscriberCallback = new SubscribeHelper.ISubscriberCallback() {
			// Values published on the subscribed oscillator topics arrive here, and this body
			// takes no action on them.
			@Override
			public void onPublish(IPublisher publisher, String topic, String value) {

			}
			};
		/** helper class to deal with subscription related work */
		private final SubscribeHelper subHelper = new SubscribeHelper(this, subscriberCallback);

		/** helper class to deal with publishing related work */
		private final PublishHelper pubHelper = new PublishHelper(this);

		/*To avoid recursive call in OnSet*/
		private String currOperation = "";
		
		/**
	     * invoked when the module has been loaded to MPLABX.
	     */
	    @Override
	    protected void load() {
	        super.load();
	        // The subscription helper keeps the topics it subscribed, which is why unload can
	        // release them with a call that takes no list.
	        subscribeTopics();//topic subscription
	        
	        /**
			 * Calls a function to load the pin mappers based on conditions.
			 */
	        loadPinFunctions(false);	
	        
	        //Set the default profile
	        setDefaultProfile();
	        
	        // Announces the "custom pin names" topic. The payload for that topic is produced by
	        // getPublishedData, which builds a new OPAMPCustomPinNames each time it is asked.
	        ServiceFactory.getProjectService().getProject().getSubscriptionService().publish(this,"custom pin names");
	    }

	    /**
	     * Sets the default profile.
	     */
	    private void setDefaultProfile() {
	    	// Writes go through kh into the token store. When the write fires
	    	// handleOnSetCustomISENABLEOPAMP, the value true is copied to OPACON0 EN as Enabled.
	    	kh.cKeyValueToTs("isEnableOpamp", "true");
	    	// Only the custom key is set here. The direct-connection register preset is written by
	    	// valuesBasedOnConfig when handleOnSetCustomOPAMPCONFIG runs, not by this method
	    	// itself.
	    	kh.cKeyValueToTs("opAmpConfig", "directConnToPins");
	    	// These gain strings are the display text for the default resistor pair.
	    	// handleOnSetCustomRESISTORSSELECTION replaces them with calc.calcGain output when the
	    	// resistor selection changes under the non-inverting or inverting configuration.
	    	kh.cKeyValueToTs("nonInvGainCalc", "1.07");
	    	kh.cKeyValueToTs("invGainCalc", "1.07(Vref/Vin) - 0.07");
		}

		/**
	     * invoked when the module has been reloaded from MPLABX.
	     */
	    @Override
	    protected void reloaded() {
	        super.reloaded();
	        subscribeTopics();
	        // Unlike load, this path does not apply setDefaultProfile, so the key values restored
	        // with the project stay as they were. The pin mapper objects are still built and
	        // registered again through loadPinFunctions.
	        loadPinFunctions(true);
	        
	        ServiceFactory.getProjectService().getProject().getSubscriptionService().publish(this,"custom pin names");
	    }

	    /**
	     * Subscribes to topics from other modules that this module needs to
	     * function properly.
	     */
	    private void subscribeTopics() {
	    	//Collect list of topics.
	    	List<String> topicSet = new ArrayList<String>();
	    	//subscribe for INTERNAL_OSC topic
	    	topicSet.add("INTERNAL_OSC/FOSC");	
	    	topicSet.add("INTERNAL_OSC/HFINTOSC");
	    	topicSet.add("INTERNAL_OSC/EXTERNAL_FREQUENCY");
	    	
	    	// All three oscillator topics are handed over in one call, and the helper tracks them
	    	// from then on.
	    	subHelper.subscribeForTopics(topicSet);
	    }
	    

	    /**
	     * invoked when the module has been unloaded from MPLABX.
	     */
	    @Override
	    protected void unload() {
	        // The base unload runs before the topic subscriptions are released.
	        super.unload();
	        //unsubscribe all topics
	        subHelper.unsubscribeForTopics();
	    }

	    /**
	     * Creates all data that needs to be passed to the ftl files during code generation.
	     * 
	     * @return  A collection of objects that needs to be processed during code generation.
	     */
	    @Override
	    public Collection<IGeneratable> getGeneratableItems() {

	    	/*Set generatable items for the register that belongs to this module*/
			gh = new GenHelper(getTokenManager(), getModule());
			
			// A new Generator and GenHelper are built on every call, so items from an earlier
			// generation run are not carried into this one.
			gen = new Generator();
			gen.setModule(this.getModule());
			
			// DataToTemplate reads token values through kh and fills gen by way of gh. updateData
			// runs first, and the two pin-source lists are appended to gen after it.
			dt = new DataToTemplate(kh, gh, gen);
			dt.updateData();
			
			// The first argument is a regular expression. For instance 1 it reads OPA1IN[0-3]\+
			// and matches pin aliases OPA1IN0+ through OPA1IN3+, which getValueFromOption pairs
			// with each option of OPACON3 PSS.
			gen.addItem("posSources", getValueFromOption("OPA"+instance+"IN[0-3]\\+","OPACON3","PSS"));
			// Same as above for the inverting side: OPA1IN0- through OPA1IN3- are matched against
			// the options of OPACON1 NSS.
			gen.addItem("negSources", getValueFromOption("OPA"+instance+"IN[0-3]\\-","OPACON1","NSS"));
			
			List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
			// The returned list is a copy of the generator's items taken at this point in the
			// method.
			listGeneratables.addAll(gen.getItems());
			gen.addItem("instance", instance);
			
			return listGeneratables;
	    }

	    /**
		 * Gets the display name of the pin whose alias matches the option alias.
		 *
		 * @param pinRegX  Pattern the pin alias has to match.
		 * @param optionAlias  Alias of the setting option.
		 * @return  The pin display name, or the option alias if no pin matches.
		 */
		private String getPinAlias(String pinRegX,String optionAlias) {

			// Scans every pin of the current device, then each alias of that pin, then each module
			// that alias belongs to. The method returns on the first hit.
			DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService().getProject()
					.getDevice().get();
			for (Pin pin : deviceDescription.getPins()) {
				for (PinAlias pinAlias : pin.getPinAlias()) {
					String aliasName=pinAlias.getAlias();
					for (String pinAliaModuleName : pinAlias.getModules()) 
					{
						// A hit needs four things: the alias belongs to this module, it matches
						// the pattern, it equals the option alias ignoring case, and the pattern
						// contains a backslash. The polarity extraction below depends on that
						// backslash.
						if (moduleName.equals(pinAliaModuleName) && aliasName.matches(pinRegX) 
								&& pinAlias.getAlias().equalsIgnoreCase(optionAlias) && pinRegX.contains("\\"))
						{
							// Stripping the fixed prefix leaves only the polarity character. With
							// instance 1, the pattern OPA1IN[0-3]\+ becomes +.
							String pinPolarity =pinRegX.replace("OPA"+instance+"IN[0-3]\\","");
							String pinDisplayName;
							if(pinPolarity.equals("+"))
							{
								pinDisplayName="_pos";
							}
							else
							{
								// Any polarity other than + is labelled _neg.
								pinDisplayName="_neg";
							}
							
							// Worked example: alias OPA1IN2+ becomes OPA1IN2_pos on this line,
							// then IN2_pos once the next line removes OPA1. A pin named P
							// therefore returns P_IN2_pos.
							String pinNumber=pinAlias.getAlias().replace(pinPolarity,pinDisplayName);
							pinNumber=pinNumber.replaceAll("OPA"+instance,"");
							// A custom name from the pin manager takes precedence and gets only
							// the polarity suffix. A pin renamed SENSE yields SENSE_pos, without
							// the input number.
							String pinCustomName = getPinCustomName(pin.getName());
							if(pinCustomName!=null)
							{
								return getPinCustomName(pin.getName()).concat(pinDisplayName);
							}
							return  pin.getName().concat("_").concat(pinNumber);
						}
						
					}
				}

			}

			// When no pin matches, the raw option alias is returned so the option still gets a
			// label.
			return optionAlias;
		}
	    /**
		 * Gets the pin names and values of the options of a setting.
		 *
		 * @param pinRegX  Pattern the pin alias has to match.
		 * @param regName  Name of the register.
		 * @param settingName  Name of the setting.
		 * @return  The list of pin names with their option values.
		 */
		private List<IKeyData> getValueFromOption(String pinRegX,String regName,String settingName) {
			
			List<IKeyData> pinList = new LinkedList<IKeyData>();
			
			// The setting is looked up in the inherited tokenKeys by register alias and setting
			// alias.
			Setting setting = tokenKeys.getSettingKeyForAlias(regName, settingName).getSetting();
			// A missing setting or option list yields an empty list, so the template receives no
			// entries rather than an error.
			if (setting != null && setting.getOptions() != null) {
				for (Option option : setting.getOptions()) {
					String pinAlias=getPinAlias(pinRegX,option.getAlias());
					// Each entry pairs the display label from getPinAlias with the option's
					// register value; the third field is left empty. The LinkedList keeps the
					// setting's option order.
					IKeyData keyData = new KeyData(pinAlias, option.getValue(), "");
					pinList.add(keyData);
				}

			}
			return pinList;
			
		}
		
		private String getPinCustomName(String pinName) {
			// Returns the custom name stored for the pin in the pin manager's token manager, or
			// null when that manager has no custom-name key for the pin.
			ITokenKey customNameKey = pinManager.getPinManagerTokenManager().getCustomNameKey(pinName);
			if (customNameKey != null) {
				return (String) tokenStore.getValue(customNameKey);
			}
			return null;
		}
	    /** This function loads the pin mappers based on designated conditions.*/
		private void loadPinFunctions(boolean isReloaded)
		{
			// Holding currOperation while the mappers are registered means any guarded on-set
			// handler fired meanwhile returns without acting.
			if(currOperation.isEmpty())
			{
				currOperation="loadPinFunctions";
				addPinMappers();
				currOperation="";
			}
		}
		
		/**
	     * This method updates the token store with the provided key/value string pair.
	     * 
	     * @param key is the name of the custom key
	     * @param value is the new value for the key. This should be a string.
	     */
	    public void updateTokenStore(String key, String value) {
	        // Delegates to kh.cKeyValueToTs, the same write path the handlers in this class use
	        // for custom keys.
	        kh.cKeyValueToTs(key, value);
	    }

	    /** Create all the custom keys required for the module */
	    @Override
	    public void createCustomKeys() {
	    	// Fetches the project's system manager and the pin manager service. pinManager is
	    	// needed later by addPinMappers, by the mapper helpers and by getPinCustomName.
	    	systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject()
					.getSystemManagerController().get();
	    	
	    	/*Link pin manager service*/
	        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
	    	
			// kh and calc are created here rather than in load, so setDefaultProfile and every
			// handler depend on this method having run first.
			kh = new KeyHelper(getTokenManager());
			kh.setModule(getModule());
			
			calc = new OPAMPCalculations();
			calc.setKeyHelper(kh);
			
			// Each name registered here is matched by exactly one @MCCOnSetFunction(custom = ...)
			// handler below.
			getTokenManager().addCustomKey("isEnableOpamp");
			getTokenManager().addCustomKey("isChargePump");
			getTokenManager().addCustomKey("opAmpConfig");
			getTokenManager().addCustomKey("posChannel");	
			getTokenManager().addCustomKey("posSrc");
			getTokenManager().addCustomKey("negChannel");
			getTokenManager().addCustomKey("resistorsSelection");
			getTokenManager().addCustomKey("feedbackMode");
			getTokenManager().addCustomKey("overrideMode");
			getTokenManager().addCustomKey("softwareOverrideMode");
			getTokenManager().addCustomKey("hardwareOverrideSource");
			getTokenManager().addCustomKey("isInvPolarity");
			getTokenManager().addCustomKey("hardwareOverrideControlHigh");
			getTokenManager().addCustomKey("hardwareOverrideControlLow");
			
			getTokenManager().addCustomKey("nonInvGainCalc");	
			getTokenManager().addCustomKey("invGainCalc");
			getTokenManager().addCustomKey("imageDisplayed");
			
			getTokenManager().addCustomKey("negSrc");
			
			getTokenManager().addCustomKey("mindiLink");
			
			
			// Goes through the local createCustomKey helper with no option list and a default of
			// enabled. The key is kept for the output pin mapper.
			outChannelKey = createCustomKey("enableOutPin", null, "enabled");
	    }

	    


		/**
	     * Validates the cross link between modules.
	     * 
	     * @param transaction valid issues detected in the module.
	     * 
	     * @return  A list of valid issues.
	     */
	    @Override
		protected List<ANotification> validate(Set<ITokenKey> transaction) {
	    	
	    	/*Create a list of alert notifications to store the issues.*/
	    	List<ANotification> alertList = new ArrayList<>();
	    	
    		/*Call the validate method for each configuration*/
    			
    		String config =kh.cKeyValueFromTs("opAmpConfig");
    		// All six validators are built on each call. Only the one matching opAmpConfig runs,
    		// and an unrecognised value runs none of the five configuration validators.
    		HandleDirectConnNtf handleDirectConNtf = new HandleDirectConnNtf(kh, this);
    		HandleUnityGainNtf handleUnityGainNtf = new HandleUnityGainNtf(kh, this);
    		HandleNonInvAmpNtf handleNonInvAmpNtf = new HandleNonInvAmpNtf(kh, this);
    		HandleInvAmpNtf handleInvAmpNtf = new HandleInvAmpNtf(kh, this);
    		HandleCustomConfigNtf handleCustomConfigNtf = new HandleCustomConfigNtf(kh, this);
    		
    		HandleOverrideSrcNtf handleOverrideSrcNtf = new HandleOverrideSrcNtf(kh, this);
    		
    		switch (config) {
			case "directConnToPins":
				alertList.addAll(handleDirectConNtf.validate());
				break;
				
			case "unityGain":
				alertList.addAll(handleUnityGainNtf.validate());
				break;
				
			case "nonInvAmp":
				alertList.addAll(handleNonInvAmpNtf.validate());
				break;
				
			case "invAmp":
				alertList.addAll(handleInvAmpNtf.validate());
				break;
				
			case "customConfig":
				alertList.addAll(handleCustomConfigNtf.validate());
				break;
				
			default:
				break;
			}
    		
    		// Override-source checks run whatever the configuration is, and their alerts follow
    		// the configuration alerts in the list.
    		alertList.addAll(handleOverrideSrcNtf.validate());
	    	
	    	/*Return the alerts*/
	    	return alertList;
	    }

	    @Override
	    protected boolean calculateDerivedValues(ITokenKey key) {
	        // Adds no derived values of its own; the result comes entirely from the base class.
	        return super.calculateDerivedValues(key);
	    }
	    
	    /** Builds the interrupt data contributed by this module. */
	    @SuppressWarnings("unused")
		private void publishInterrupts() {
			// Builds a map naming the module and marking DRIVER_ISR false. The map stays local to
			// this method.
			Map<String, String> interruptMap = new HashMap<String, String>();
			interruptMap.put("MODNAME", module.getName());
			interruptMap.put("DRIVER_ISR", "false");
		}
	    
	    /**
	     * Writes a fixed preset for a configuration, first to the custom keys and then to the
	     * matching register settings. Its caller holds currOperation, so guarded handlers reached
	     * by these writes return at once. That is why both sides are written explicitly here
	     * instead of being copied across by the handlers.
	     */
	    private void valuesBasedOnConfig(String opAmpConfigValue) {
	    	
			// An unrecognised configuration leaves every key and setting unchanged.
			switch (opAmpConfigValue){
			case "directConnToPins":
					kh.cKeyValueToTs("posChannel", "OPA1IN+");	
					kh.cKeyValueToTs("posSrc", "OPA1IN0+");	
					kh.cKeyValueToTs("negChannel", "OPA1IN-");	
					kh.cKeyValueToTs("negSrc", "OPA1IN0-");
					// Every preset uses the same resistor pair. RESON is Enabled only in the
					// non-inverting and inverting presets and Disabled in the other three.
					kh.cKeyValueToTs("resistorsSelection", "R1 = 15R and R2 = 1R, R2/R1 = 0.07");
					kh.cKeyValueToTs("feedbackMode", "No Connection");
					kh.sKeyValueToTs("OPACON2", "PCH", "OPA1IN+");	
					kh.sKeyValueToTs("OPACON3", "PSS","OPA1IN0+");
					kh.sKeyValueToTs("OPACON2", "NCH", "OPA1IN-");
					kh.sKeyValueToTs("OPACON1", "NSS", "OPA1IN0-");
					kh.sKeyValueToTs("OPACON1", "RESON", "Disabled");
					kh.sKeyValueToTs("OPACON1", "GSEL", "R1 = 15R and R2 = 1R, R2/R1 = 0.07");
					kh.sKeyValueToTs("OPACON3", "FMS", "No Connection");
					// UG is OPA Output only in the unity-gain preset below. Every other preset
					// sets it to OPAIN- pin.
					kh.sKeyValueToTs("OPACON0", "UG", "OPAIN- pin");
				break;
			case "unityGain":
					kh.cKeyValueToTs("posChannel", "OPA1IN+");
					kh.cKeyValueToTs("posSrc", "OPA1IN0+");	
					// negChannel No Connection makes addRemoveNegativeInputPinMapper drop nss once
					// the caller reaches it.
					kh.cKeyValueToTs("negChannel", "No Connection");
					kh.cKeyValueToTs("negSrc", "OPA1IN0-");	
					kh.cKeyValueToTs("resistorsSelection", "R1 = 15R and R2 = 1R, R2/R1 = 0.07");
					kh.cKeyValueToTs("feedbackMode", "No Connection");
					kh.sKeyValueToTs("OPACON2", "PCH", "OPA1IN+");	
					kh.sKeyValueToTs("OPACON3", "PSS","OPA1IN0+");
					kh.sKeyValueToTs("OPACON2", "NCH", "No Connection");
					kh.sKeyValueToTs("OPACON1", "NSS", "OPA1IN0-");
					kh.sKeyValueToTs("OPACON1", "RESON", "Disabled");
					kh.sKeyValueToTs("OPACON1", "GSEL", "R1 = 15R and R2 = 1R, R2/R1 = 0.07");
					kh.sKeyValueToTs("OPACON3", "FMS", "No Connection");
					kh.sKeyValueToTs("OPACON0", "UG", "OPA Output");
				break;
			case "nonInvAmp":
					kh.cKeyValueToTs("posChannel", "OPA1IN+");
					kh.cKeyValueToTs("posSrc", "OPA1IN0+");
					// The non-inverting preset uses GSEL as negative channel, Vss as negative
					// source and OPA1OUT as feedback. Outside invAmp, GSEL does not keep the
					// negative pin mapper.
					kh.cKeyValueToTs("negChannel", "GSEL");	
					kh.cKeyValueToTs("negSrc", "Vss");
					kh.cKeyValueToTs("resistorsSelection", "R1 = 15R and R2 = 1R, R2/R1 = 0.07");
					kh.cKeyValueToTs("feedbackMode", "OPA1OUT");
					
					kh.sKeyValueToTs("OPACON2", "PCH", "OPA1IN+");	
					kh.sKeyValueToTs("OPACON3", "PSS","OPA1IN0+");
					kh.sKeyValueToTs("OPACON2", "NCH", "GSEL");
					kh.sKeyValueToTs("OPACON1", "NSS","Vss"); 
					kh.sKeyValueToTs("OPACON1", "RESON", "Enabled");
					kh.sKeyValueToTs("OPACON1", "GSEL", "R1 = 15R and R2 = 1R, R2/R1 = 0.07");
					kh.sKeyValueToTs("OPACON3", "FMS", "OPA1OUT");
					kh.sKeyValueToTs("OPACON0", "UG", "OPAIN- pin");
				break;
			case "invAmp":
					// Positive channel Vdd/2 makes addRemovePositiveInputPinMapper remove pss
					// afterwards, while negChannel GSEL keeps nss in this configuration.
					kh.cKeyValueToTs("posChannel", "Vdd/2");
					kh.cKeyValueToTs("posSrc", "OPA1IN0+");
					kh.cKeyValueToTs("negChannel", "GSEL");
					kh.cKeyValueToTs("negSrc", "OPA1IN0-");
					kh.cKeyValueToTs("resistorsSelection", "R1 = 15R and R2 = 1R, R2/R1 = 0.07");
					kh.cKeyValueToTs("feedbackMode", "OPA1OUT");
					
					kh.sKeyValueToTs("OPACON2", "PCH", "Vdd/2");	
					kh.sKeyValueToTs("OPACON3", "PSS","OPA1IN0+");
					kh.sKeyValueToTs("OPACON2", "NCH", "GSEL");
					kh.sKeyValueToTs("OPACON1", "NSS", "OPA1IN0-");
					kh.sKeyValueToTs("OPACON1", "RESON", "Enabled");
					kh.sKeyValueToTs("OPACON1", "GSEL", "R1 = 15R and R2 = 1R, R2/R1 = 0.07");
					kh.sKeyValueToTs("OPACON3", "FMS", "OPA1OUT");
					kh.sKeyValueToTs("OPACON0", "UG", "OPAIN- pin");
				break;
			case "customConfig":
					// Vss on the positive channel and No Connection on the negative channel mean
					// both input pin mappers end up removed for the custom preset.
					kh.cKeyValueToTs("posChannel", "Vss");
					kh.cKeyValueToTs("posSrc", "OPA1IN0+");
					kh.cKeyValueToTs("negChannel", "No Connection");
					kh.cKeyValueToTs("negSrc", "OPA1IN0-");					
					kh.cKeyValueToTs("resistorsSelection", "R1 = 15R and R2 = 1R, R2/R1 = 0.07");
					kh.cKeyValueToTs("feedbackMode", "No Connection");
					
					kh.sKeyValueToTs("OPACON2", "PCH", "Vss");	
					kh.sKeyValueToTs("OPACON3", "PSS","OPA1IN0+");
					kh.sKeyValueToTs("OPACON2", "NCH", "No Connection");
					kh.sKeyValueToTs("OPACON1", "NSS", "OPA1IN0-");
					kh.sKeyValueToTs("OPACON1", "RESON", "Disabled");
					kh.sKeyValueToTs("OPACON1", "GSEL", "R1 = 15R and R2 = 1R, R2/R1 = 0.07");
					kh.sKeyValueToTs("OPACON3", "FMS", "No Connection");
					kh.sKeyValueToTs("OPACON0", "UG", "OPAIN- pin");
				break;
			default:
				break;
			}
		
	    }
/*OnSet Functions:(1) OPAMP General tab in the project graph (2) OPACON Registers of OPA1*/
		@MCCOnSetFunction(custom = "isEnableOpamp")
		public void handleOnSetCustomISENABLEOPAMP(ITokenKey key) {

				
				// currOperation is the shared re-entrancy guard. A handler acts only when no other
				// operation is running, names itself while it works and clears the name at the
				// end. As a result, the register write below cannot bounce back through
				// handleOnSetEN into this key.
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetISENABLEOPAMP";
					String value = kh.cKeyValueFromTs("isEnableOpamp");
					
					// Only true, ignoring case, enables; any other value, empty included, writes
					// Disabled.
					if (value.equalsIgnoreCase("true"))
						kh.sKeyValueToTs("OPACON0", "EN", "Enabled");	
					else 
						kh.sKeyValueToTs("OPACON0", "EN", "Disabled");	
					
					currOperation="";
				}
			}
		
		@MCCOnSetFunction(custom = "isChargePump")
		public void handleOnSetCustomISCHARGEPUMP(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetISCHARGEPUMP";
					// Reads the value by the triggering key's name, which is isChargePump, and
					// maps true to CPON Enabled and anything else to Disabled.
					String value = kh.cKeyValueFromTs(key.getName());
					
					if (value.equalsIgnoreCase("true"))
						kh.sKeyValueToTs("OPACON0", "CPON", "Enabled");	
					else 
						kh.sKeyValueToTs("OPACON0", "CPON", "Disabled");
					
					currOperation="";
				}
			}
		
		@MCCOnSetFunction(custom = "opAmpConfig")
		public void handleOnSetCustomOPAMPCONFIG(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetOPAMPCONFIG";
					// Order matters: the preset is written first so the three mapper helpers read
					// the new values. nss is decided twice, and the later helper wins. Example for
					// nonInvAmp: the unity-gain step adds nss, then negChannel GSEL outside invAmp
					// removes it.
					valuesBasedOnConfig(kh.cKeyValueFromTs("opAmpConfig"));
					addRemoveNegativeInputPinMapperForUG();
					addRemovePositiveInputPinMapper();
		    	    addRemoveNegativeInputPinMapper();
					currOperation="";
				}
			}
		
		@MCCOnSetFunction(custom = "posChannel")
		public void handleOnSetCustomPOSCHANNEL(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetPOSCHANNEL";
					// The custom value is matched to an OPACON2 PCH option by description first
					// and by name second. The option alias is what gets written to the register.
					String value = kh.cKeyValueFromTs(key.getName());
					
					/*METHOD IN WHICH WE ARE MERGING CUSTOM KEY AND THE SETTING*/
					
					Setting setting = tokenKeys.getSettingKeyForAlias("OPACON2", "PCH").getSetting();
					String settingValue="";
					if(setting != null) {
						if(setting.getOptionByDescription(value) != null)
							settingValue = setting.getOptionByDescription(value).getAlias();
						else if(setting.getOptionByName(value) != null)
							settingValue = setting.getOptionByName(value).getAlias();
					}
					// An empty result means no option matched, so the register keeps its previous
					// value.
					if(!settingValue.isEmpty()) {
						kh.sKeyValueToTs("OPACON2", "PCH", settingValue);
					}
					
					// The positive mapper is updated inside the guard, after the register write,
					// so it sees the new posChannel.
					addRemovePositiveInputPinMapper();
		    	    
					currOperation="";
					
				}
				
			}
		
		@MCCOnSetFunction(custom = "posSrc")
		public void handleOnSetCustomPOSSRC(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetPOSSRC";
					// A source change only updates OPACON3 PSS; no pin mapper is added or removed
					// here.
					String value = kh.cKeyValueFromTs(key.getName());
					

					/*METHOD IN WHICH WE ARE MERGING CUSTOM KEY AND THE SETTING*/
					
					Setting setting = tokenKeys.getSettingKeyForAlias("OPACON3", "PSS").getSetting();
					String settingValue="";
					if(setting != null) {
						if(setting.getOptionByDescription(value) != null)
						{
							settingValue = setting.getOptionByDescription(value).getAlias();
						}
						else if(setting.getOptionByName(value) != null)
						{
							settingValue = setting.getOptionByName(value).getAlias();
						}
					}
					if(!settingValue.isEmpty()) {
						kh.sKeyValueToTs("OPACON3", "PSS", settingValue);
					}
					currOperation="";
				}
			}
		
		@MCCOnSetFunction(custom = "negChannel")
		public void handleOnSetCustomNEGCHANNEL(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetNEGCHANNEL";
					// Description-then-name lookup against OPACON2 NCH, as for the positive
					// channel. The negative mapper is then re-evaluated from opAmpConfig and the
					// new negChannel.
					String value = kh.cKeyValueFromTs(key.getName());
					
					Setting setting = tokenKeys.getSettingKeyForAlias("OPACON2", "NCH").getSetting();
					String settingValue="";
					if(setting != null) {
						if(setting.getOptionByDescription(value) != null)
							settingValue = setting.getOptionByDescription(value).getAlias();
						else if(setting.getOptionByName(value) != null)
							settingValue = setting.getOptionByName(value).getAlias();
					}
					if(!settingValue.isEmpty()) {
						kh.sKeyValueToTs("OPACON2", "NCH", settingValue);
					}
					
					addRemoveNegativeInputPinMapper();
					currOperation="";
				}
			}
		@MCCOnSetFunction(custom = "negSrc")
		public void handleOnSetCustomNEGSRC(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetNEGSRC";
					// Maps the negative source onto an OPACON1 NSS option alias. Like posSrc, it
					// leaves the pin mappers alone.
					String value = kh.cKeyValueFromTs(key.getName());
					/*METHOD IN WHICH WE ARE MERGING CUSTOM KEY AND THE SETTING*/
					
					Setting setting = tokenKeys.getSettingKeyForAlias("OPACON1", "NSS").getSetting();
					String settingValue="";
					if(setting != null) {
						if(setting.getOptionByDescription(value) != null)
						{
							settingValue = setting.getOptionByDescription(value).getAlias();
						}
						else if(setting.getOptionByName(value) != null)
						{
							settingValue = setting.getOptionByName(value).getAlias();
						}
					}
					if(!settingValue.isEmpty()) {
						kh.sKeyValueToTs("OPACON1", "NSS", settingValue);						
					}
					currOperation="";
				}
				
			}
		@MCCOnSetFunction(custom = "resistorsSelection")
		public void handleOnSetCustomRESISTORSSELECTION(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetRESISTORSSELECTION";
					// Maps the resistor text onto an OPACON1 GSEL option by description or name
					// before the gain is recomputed.
					String value = kh.cKeyValueFromTs(key.getName());
					Setting setting = tokenKeys.getSettingKeyForAlias("OPACON1", "GSEL").getSetting();
					String settingValue="";
					if(setting != null) {
						if(setting.getOptionByDescription(value) != null)
							settingValue = setting.getOptionByDescription(value).getAlias();
						else if(setting.getOptionByName(value) != null)
							settingValue = setting.getOptionByName(value).getAlias();
					}
					if(!settingValue.isEmpty()) {
						kh.sKeyValueToTs("OPACON1", "GSEL", settingValue);
					}
					
					
					
					currOperation="";
				}
				
				// The gain recalculation sits outside the guard. It therefore also runs when this
				// handler fires during another operation, for example when handleOnSetGSEL copies
				// a register change into resistorsSelection.
				String resSelect =kh.cKeyValueFromTs("resistorsSelection");
				String config =kh.cKeyValueFromTs("opAmpConfig");
				String gain = calc.calcGain(resSelect,config);
				// Only the gain text of the active configuration is updated. In other
				// configurations the computed gain is discarded.
				if(config.equalsIgnoreCase("nonInvAmp")) 
				{
					kh.cKeyValueToTs("nonInvGainCalc",gain);	
				}
				else if(config.equalsIgnoreCase("invAmp")) 
				{
					kh.cKeyValueToTs("invGainCalc",gain );
				}
				
			}
		
		@MCCOnSetFunction(custom = "feedbackMode")
		public void handleOnSetCustomFEEDBACKMODE(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetFEEDBACKMODE";
					// Maps the feedback mode onto an OPACON3 FMS option alias; no match leaves FMS
					// unchanged.
					String value = kh.cKeyValueFromTs(key.getName());
					
					Setting setting = tokenKeys.getSettingKeyForAlias("OPACON3", "FMS").getSetting();
					String settingValue="";
					if(setting != null) {
						if(setting.getOptionByDescription(value) != null)
							settingValue = setting.getOptionByDescription(value).getAlias();
						else if(setting.getOptionByName(value) != null)
							settingValue = setting.getOptionByName(value).getAlias();
					}
					if(!settingValue.isEmpty()) {
						kh.sKeyValueToTs("OPACON3", "FMS", settingValue);
					}
					
					currOperation="";
				}
				
				
				
			}
		@MCCOnSetFunction(custom = "overrideMode")
		public void handleOnSetCustomOVERRIDEMODE(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetOVERRIDEMODE";
					// Override mode is carried to the OPAHWC OREN setting with the same
					// description-then-name lookup.
					String value = kh.cKeyValueFromTs(key.getName());
					
					Setting setting = tokenKeys.getSettingKeyForAlias("OPAHWC", "OREN").getSetting();
					String settingValue="";
					if(setting != null) {
						if(setting.getOptionByDescription(value) != null)
							settingValue = setting.getOptionByDescription(value).getAlias();
						else if(setting.getOptionByName(value) != null)
							settingValue = setting.getOptionByName(value).getAlias();
					}
					if(!settingValue.isEmpty()) {
						kh.sKeyValueToTs("OPAHWC", "OREN", settingValue);
					}
					
					currOperation="";
				}
				
			}
		@MCCOnSetFunction(custom = "softwareOverrideMode")
		public void handleOnSetCustomSOFTWAREOVERRIDEMODE(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetSOFTWAREOVERRIDEMODE";
					// Software override mode is carried to OPACON0 SOC; handleOnSetSOC performs
					// the reverse mapping.
					String value = kh.cKeyValueFromTs(key.getName());
					
					Setting setting = tokenKeys.getSettingKeyForAlias("OPACON0", "SOC").getSetting();
					String settingValue="";
					if(setting != null) {
						if(setting.getOptionByDescription(value) != null)
							settingValue = setting.getOptionByDescription(value).getAlias();
						else if(setting.getOptionByName(value) != null)
							settingValue = setting.getOptionByName(value).getAlias();
					}
					if(!settingValue.isEmpty()) {
						kh.sKeyValueToTs("OPACON0", "SOC", settingValue);
					}
					
					currOperation="";
				}
			}
		@MCCOnSetFunction(custom = "hardwareOverrideSource")
		public void handleOnSetCustomHARDWAREOVERRIDESOURCE(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetHARDWAREOVERRIDESOURCE";
					// Hardware override source goes to OPAORS ORS; a value naming no option leaves
					// ORS as it was.
					String value = kh.cKeyValueFromTs(key.getName());
					
					Setting setting = tokenKeys.getSettingKeyForAlias("OPAORS", "ORS").getSetting();
					String settingValue="";
					if(setting != null) {
						if(setting.getOptionByDescription(value) != null)
							settingValue = setting.getOptionByDescription(value).getAlias();
						else if(setting.getOptionByName(value) != null)
							settingValue = setting.getOptionByName(value).getAlias();
					}
					if(!settingValue.isEmpty()) {
						kh.sKeyValueToTs("OPAORS", "ORS", settingValue);
					}
					
					currOperation="";
				}
			}
		@MCCOnSetFunction(custom = "isInvPolarity")
		public void handleOnSetCustomISINVPOLARITY(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetISINVPOLARITY";
					// Only true, ignoring case, gives Inverted; every other value gives Non
					// Inverted.
					String value = kh.cKeyValueFromTs("isInvPolarity");
					
					if (value.equalsIgnoreCase("true"))
						kh.sKeyValueToTs("OPAHWC", "ORPOL", "Inverted");	
					else 
						kh.sKeyValueToTs("OPAHWC", "ORPOL", "Non Inverted");	
					
					currOperation="";
				}
			}
		@MCCOnSetFunction(custom = "hardwareOverrideControlHigh")
		public void handleOnSetCustomHARDWAREOVERRIDECONTROLHIGH(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetHARDWAREOVERRIDECONTROLHIGH";
					// High-side hardware control maps onto OPAHWC HWCH by description, then by
					// name.
					String value = kh.cKeyValueFromTs(key.getName());
					
					Setting setting = tokenKeys.getSettingKeyForAlias("OPAHWC", "HWCH").getSetting();
					String settingValue="";
					if(setting != null) {
						if(setting.getOptionByDescription(value) != null)
							settingValue = setting.getOptionByDescription(value).getAlias();
						else if(setting.getOptionByName(value) != null)
							settingValue = setting.getOptionByName(value).getAlias();
					}
					if(!settingValue.isEmpty()) {
						kh.sKeyValueToTs("OPAHWC", "HWCH", settingValue);
					}
					
					currOperation="";
				}
			}
		@MCCOnSetFunction(custom = "hardwareOverrideControlLow")
		public void handleOnSetCustomHARDWAREOVERRIDECONTROLLOW(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetHARDWAREOVERRIDECONTROLLOW";
					// Low-side hardware control maps onto OPAHWC HWCL by the same lookup.
					String value = kh.cKeyValueFromTs(key.getName());
					
					Setting setting = tokenKeys.getSettingKeyForAlias("OPAHWC", "HWCL").getSetting();
					String settingValue="";
					if(setting != null) {
						if(setting.getOptionByDescription(value) != null)
							settingValue = setting.getOptionByDescription(value).getAlias();
						else if(setting.getOptionByName(value) != null)
							settingValue = setting.getOptionByName(value).getAlias();
					}
					if(!settingValue.isEmpty()) {
						kh.sKeyValueToTs("OPAHWC", "HWCL", settingValue);
					}
					
					currOperation="";
				}
			}
		
		
		@MCCOnSetFunction(custom = "nonInvGainCalc")
		public void handleOnSetCustomNONINVGAINCALC(ITokenKey key) {

				
				// The gain text, image and link keys have no register counterpart, so their
				// handlers only take and release the guard.
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetNONINVGAINCALC";
					currOperation="";
				}
			}
		@MCCOnSetFunction(custom = "invGainCalc")
		public void handleOnSetCustomINVGAINCALC(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetINVGAINCALC";
					currOperation="";
				}
		}
		@MCCOnSetFunction(custom = "imageDisplayed")
		public void handleOnSetCustomIMAGEDISPLAYED(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetIMAGEDISPLAYED";
					currOperation="";
				}
			}
		
		@MCCOnSetFunction(custom = "mindiLink")
		public void handleOnSetCustomMINDILINK(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetMINDILINK";
					currOperation="";
				}
			}
		/*Methods called on change of the Settings of the register*/
		
		@MCCOnSetFunction(registerAlias = "OPACON0", settingAlias = "EN")
		public void handleOnSetEN(ITokenKey key) {

				
				// Register-to-key direction: the EN value is compared with Enabled, ignoring case,
				// and any other value sets isEnableOpamp to false.
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetEN";
					String setValue = kh.sKeyValueFromTs("OPACON0", "EN");
					
					if (setValue.equalsIgnoreCase("Enabled"))
						kh.cKeyValueToTs("isEnableOpamp", "true");	
					else 
						kh.cKeyValueToTs("isEnableOpamp", "false");	
					
					currOperation="";
				}
			}
		
		@MCCOnSetFunction(registerAlias = "OPACON0", settingAlias = "CPON")
		public void handleOnSetCPON(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetCPON";
					// Mirrors CPON into isChargePump as true only for Enabled.
					String setValue = kh.sKeyValueFromTs("OPACON0", "CPON");
					
					if (setValue.equalsIgnoreCase("Enabled"))
						kh.cKeyValueToTs("isChargePump", "true");	
					else 
						kh.cKeyValueToTs("isChargePump", "false");	
					
					currOperation="";
				}
			}
		
		@MCCOnSetFunction(registerAlias = "OPACON0", settingAlias = "SOC")
		public void handleOnSetSOC(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetSOC";
					String setValue = kh.sKeyValueFromTs("OPACON0", "SOC");
					
					// The triggering key is cast to SettingKey. The stored option alias is
					// replaced by that option's description when one exists; otherwise the alias
					// itself is copied. This inverts the description-or-name lookup of the
					// matching custom handler.
					Setting setting = ((SettingKey) key).getSetting();
					if(setting != null) {
						Option option = setting.getOptionByAlias(setValue);
						if (option != null) {
							if(option.getDescription() != null) {
								setValue = option.getDescription();
							}
						}
					}
					
					kh.cKeyValueToTs("softwareOverrideMode", setValue);
					
					currOperation="";
				}
			}
		
		@MCCOnSetFunction(registerAlias = "OPACON1", settingAlias = "GSEL")
		public void handleOnSetGSEL(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetGSEL";
					// The description lands in resistorsSelection. If that write fires its
					// handler, the gain text is still recomputed, because that step ignores the
					// guard.
					String setValue = kh.sKeyValueFromTs("OPACON1", "GSEL");
					
					Setting setting = ((SettingKey) key).getSetting();
					if(setting != null) {
						Option option = setting.getOptionByAlias(setValue);
						if (option != null) {
							if(option.getDescription() != null) {
								setValue = option.getDescription();
							}
						}
					}
					
					kh.cKeyValueToTs("resistorsSelection", setValue);
					
					currOperation="";
				}
			}
		
		@MCCOnSetFunction(registerAlias = "OPACON1", settingAlias = "NSS")
		public void handleOnSetNSS(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetNSS";
					// Copies the negative source back to negSrc. Pin mappers are not touched on
					// this path.
					String setValue = kh.sKeyValueFromTs("OPACON1", "NSS");
					
					Setting setting = ((SettingKey) key).getSetting();
					if(setting != null) {
						Option option = setting.getOptionByAlias(setValue);
						if (option != null) {
							if(option.getDescription() != null) {
								setValue = option.getDescription();
							}
						}
					}
					
					kh.cKeyValueToTs("negSrc", setValue);
					
					currOperation="";
				}
			}
		
		@MCCOnSetFunction(registerAlias = "OPACON2", settingAlias = "NCH")
		public void handleOnSetNCH(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetNCH";
					// Only the custom key is updated. Unlike handleOnSetCustomNEGCHANNEL, this
					// path does not add or remove the negative pin mapper.
					String setValue = kh.sKeyValueFromTs("OPACON2", "NCH");
					
					Setting setting = ((SettingKey) key).getSetting();
					if(setting != null) {
						Option option = setting.getOptionByAlias(setValue);
						if (option != null) {
							if(option.getDescription() != null) {
								setValue = option.getDescription();
							}
						}
					}
					
					kh.cKeyValueToTs("negChannel", setValue);
					
					currOperation="";
				}
			}
		
		@MCCOnSetFunction(registerAlias = "OPACON2", settingAlias = "PCH")
		public void handleOnSetPCH(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetPCH";
					// Only posChannel is updated. Unlike the custom-key handler, this path does
					// not re-evaluate the positive pin mapper.
					String setValue = kh.sKeyValueFromTs("OPACON2", "PCH");
					
					Setting setting = ((SettingKey) key).getSetting();
					if(setting != null) {
						Option option = setting.getOptionByAlias(setValue);
						if (option != null) {
							if(option.getDescription() != null) {
								setValue = option.getDescription();
							}
						}
					}
					
					kh.cKeyValueToTs("posChannel", setValue);
					
					currOperation="";
				}
			}
		
		@MCCOnSetFunction(registerAlias = "OPACON3", settingAlias = "FMS")
		public void handleOnSetFMS(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetFMS";
					// Copies the FMS option description into feedbackMode, falling back to the raw
					// alias.
					String setValue = kh.sKeyValueFromTs("OPACON3", "FMS");
					
					Setting setting = ((SettingKey) key).getSetting();
					if(setting != null) {
						Option option = setting.getOptionByAlias(setValue);
						if (option != null) {
							if(option.getDescription() != null) {
								setValue = option.getDescription();
							}
						}
					}
					
					kh.cKeyValueToTs("feedbackMode", setValue);
					
					currOperation="";
				}
			}
		
		@MCCOnSetFunction(registerAlias = "OPACON3", settingAlias = "PSS")
		public void handleOnSetPSS(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetPSS";
					// Copies the PSS option description into posSrc, falling back to the raw
					// alias.
					String setValue = kh.sKeyValueFromTs("OPACON3", "PSS");
					
					Setting setting = ((SettingKey) key).getSetting();
					if(setting != null) {
						Option option = setting.getOptionByAlias(setValue);
						if (option != null) {
							if(option.getDescription() != null) {
								setValue = option.getDescription();
							}
						}
					}
					
					kh.cKeyValueToTs("posSrc", setValue);
					
					currOperation="";
				}
			}
		
		@MCCOnSetFunction(registerAlias = "OPAHWC", settingAlias = "OREN")
		public void handleOnSetOREN(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetOREN";
					// Copies the OREN option description into overrideMode.
					String setValue = kh.sKeyValueFromTs("OPAHWC", "OREN");
					
					Setting setting = ((SettingKey) key).getSetting();
					if(setting != null) {
						Option option = setting.getOptionByAlias(setValue);
						if (option != null) {
							if(option.getDescription() != null) {
								setValue = option.getDescription();
							}
						}
					}
					
					kh.cKeyValueToTs("overrideMode", setValue);
					
					currOperation="";
				}
			}
		
		@MCCOnSetFunction(registerAlias = "OPAHWC", settingAlias = "HWCH")
		public void handleOnSetHWCH(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetHWCH";
					// Copies the HWCH option description into hardwareOverrideControlHigh.
					String setValue = kh.sKeyValueFromTs("OPAHWC", "HWCH");
					
					Setting setting = ((SettingKey) key).getSetting();
					if(setting != null) {
						Option option = setting.getOptionByAlias(setValue);
						if (option != null) {
							if(option.getDescription() != null) {
								setValue = option.getDescription();
							}
						}
					}
					
					kh.cKeyValueToTs("hardwareOverrideControlHigh", setValue);
					
					currOperation="";
				}
			}
		
		@MCCOnSetFunction(registerAlias = "OPAHWC", settingAlias = "ORPOL")
		public void handleOnSetORPOL(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetORPOL";
					// Only Inverted, ignoring case, sets isInvPolarity to true.
					String setValue = kh.sKeyValueFromTs("OPAHWC", "ORPOL");
					
					if (setValue.equalsIgnoreCase("Inverted"))
						kh.cKeyValueToTs("isInvPolarity", "true");	
					else 
						kh.cKeyValueToTs("isInvPolarity", "false");	
					
					currOperation="";
				}
			}
		
		@MCCOnSetFunction(registerAlias = "OPAHWC", settingAlias = "HWCL")
		public void handleOnSetHWCL(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetHWCL";
					// Copies the HWCL option description into hardwareOverrideControlLow.
					String setValue = kh.sKeyValueFromTs("OPAHWC", "HWCL");
					
					Setting setting = ((SettingKey) key).getSetting();
					if(setting != null) {
						Option option = setting.getOptionByAlias(setValue);
						if (option != null) {
							if(option.getDescription() != null) {
								setValue = option.getDescription();
							}
						}
					}
					
					kh.cKeyValueToTs("hardwareOverrideControlLow", setValue);
					
					currOperation="";
				}
			}
		
		@MCCOnSetFunction(registerAlias = "OPAORS", settingAlias = "ORS")
		public void handleOnSetORS(ITokenKey key) {

				
				if (currOperation.isEmpty()) {
					currOperation="handleOnSetORS";
					// Copies the ORS option description into hardwareOverrideSource.
					String setValue = kh.sKeyValueFromTs("OPAORS", "ORS");
					
					Setting setting = ((SettingKey) key).getSetting();
					if(setting != null) {
						Option option = setting.getOptionByAlias(setValue);
						if (option != null) {
							if(option.getDescription() != null) {
								setValue = option.getDescription();
							}
						}
					}
					
					kh.cKeyValueToTs("hardwareOverrideSource", setValue);
					
					currOperation="";
				}
			}
		
		/*helpFunction to create, add, setValue, and remove pin mappers*/
		
		private void addPinMappers()
		{
			// Creates fresh positive and negative mappers each time and registers them together
			// with an EnablePinMapper that ties OPA1OUT to outChannelKey. pss and nss are kept so
			// the helpers below can remove these same objects later.
			pss = new PositivePinSupport(this);
			nss = new NegativePinSupport(this);
			pinManager.addAnalogInputPinMapper(pss);
			pinManager.addAnalogInputPinMapper(nss);
			pinManager.addAnalogInputPinMapper(new EnablePinMapper(outChannelKey, "OPA1OUT"));
		}
		
		private void addRemoveNegativeInputPinMapperForUG()
		{
			String config =kh.cKeyValueFromTs("opAmpConfig");
			// Unity gain drops the negative mapper; every other configuration adds it back.
			if(config.equalsIgnoreCase("unityGain")) 
			{
				if(nss != null) {
					pinManager.removeInputPinMapper(nss);
				}
			}
			else
			{
				if(nss != null) {
					pinManager.addAnalogInputPinMapper(nss);
				}
			}
			// refresh runs after each add or remove so the pin manager reflects the current mapper
			// set.
			pinManager.refresh();
		}
	
		private void addRemovePositiveInputPinMapper()
		{
			String pch =kh.cKeyValueFromTs("posChannel");
			// Worked example: after the invAmp preset, posChannel is Vdd/2, so pss is removed;
			// after nonInvAmp it is OPA1IN+, so pss is added back. The comparison ignores case.
			if(pch.equalsIgnoreCase("OPA1IN+")) 
			{
				if(pss != null) {
					pinManager.addAnalogInputPinMapper(pss);					
				}
			}
			else
			{
				if(pss != null) {
					pinManager.removeInputPinMapper(pss);
				}
			}
			
			pinManager.refresh();
		}
		
		private void addRemoveNegativeInputPinMapper()
		{
					String config =kh.cKeyValueFromTs("opAmpConfig");
					String nch =kh.cKeyValueFromTs("negChannel");
					// In the inverting configuration, GSEL also keeps the negative pin mapper, so
					// OPA1IN- or GSEL retains nss. In every other configuration only OPA1IN- does.
					if(config.equalsIgnoreCase("invAmp")) 
					{
						if(nch.equalsIgnoreCase("OPA1IN-") || nch.equalsIgnoreCase("GSEL"))
						{
							

							if(nss != null) {
								pinManager.addAnalogInputPinMapper(nss);
							}
						}
						else
						{
							
							if(nss != null) {
								pinManager.removeInputPinMapper(nss);
							}
						}
					}
					else
					{
						if(nch.equalsIgnoreCase("OPA1IN-"))
						{
							
							if(nss != null) {
								pinManager.addAnalogInputPinMapper(nss);
							}
						}
						else
						{
						
							if(nss != null) {
								pinManager.removeInputPinMapper(nss);
							}
						}
					}
					pinManager.refresh();
		}
			
		/**
	     * Creates a custom key with the associated data passed as arguments. 
	     * 
	     * @param keyName Name of the key created
	     * @param options All the possible values of the list
	     * @param defaultValue Default value of the custom key
	     * 
	     * @return  The key message with path, description and the values of the custom key.
	     */
		private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {
			// Registers the key, then its default option when one is given, then each listed
			// option; a null option list adds none.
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
	     * Publishes data to the topic "custom pin names".
	     * 
	     * @param topic  Name of the topic.
	     * @return  The published data or null.
	     */
		@Override
		public Object getPublishedData(String topic) 
		{
			// Use switch case to serve more pub topics
			switch (topic) 
			{
			
			case "custom pin names":
				// Returns a new OPAMPCustomPinNames on every request for this topic.
				return new OPAMPCustomPinNames();

			default:
				// Any other topic yields null.
				return null;
			}
		}

		/**
		 * Gets the controller for this module.
		 *
		 * @return The current OPAMP ModuleController object.
		 */
		@Override
		public IModuleController getController() 
		{
			return this;
		}

	@Override
	public Map<String, Integer> getIncludeFiles() {
		Map<String, Integer> includeFiles = new HashMap<>();
		// For a module named OPA1 the entry is opa1.h, with the number 200 attached.
		includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
		return includeFiles;
	}

	@Override
	public Map<String, Integer> getInitializers() {
		Map<String, Integer> initializers = new HashMap<>();
		// For a module named OPA1 the entry is OPA1_Initialize, with the number 200 attached.
		initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
		return initializers;
	}
		
		
		
}
