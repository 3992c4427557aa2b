/*
 * Configures a digital signal modulator peripheral by tying its three source settings to the
 * peripherals that can feed it. MDCH is the high carrier, MDCL the low carrier and MDMS the
 * modulation source. createCustomKeys runs first: it resolves the pin service, registers ten
 * ClockIntermodule channels and creates custom tokens that record whether each linked peripheral
 * is available and in what mode. load and reload then register pin mappers and subscribe to MSSP
 * and EUSART mode topics, and reloaded re-links channels from the stored settings. The on-set
 * handlers re-link channels when a setting changes. The clockSource callbacks write availability
 * and mode tokens, validate turns those tokens into alerts or usage notes, and getGeneratableItems
 * turns settings into code-generation items.
 */
package com.microchip.mcc.mcu8.modules.dsm_v1;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.mcu8.common.GenericSubscriber;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@MCCHelpMap(helpFilePath = "dsm.hs", helpTopicMapId = "mcu8_dsm_controls")
public class DSMController extends DefaultModuleController implements IClockTarget {
	/**
	 * Assigned only in createCustomKeys and never reset, so it is null in any code that runs
	 * before that method.
	 */
	protected ASystemManagerController systemManager;
	/**
	 * Assigned only in createCustomKeys, yet load and reload dereference it, so the key-creation
	 * phase must run before either of them.
	 */
	protected IPinService pinManager;
	/**
	 * Availability tokens for each linkable peripheral, holding "enabled" or "disabled"; they
	 * start as "disabled" and are flipped by clockSourceOnSetValue and clockSourceLost.
	 */
	private ITokenKey clkrefKey, cmp1Key, cmp2Key, ccp1Key, ccp2Key,ccp3Key,ccp4Key,eusartKey,mssp1Key,mssp2Key;
	/**
	 * Mode tokens with no default. The four CCP ones are filled from the linked channel's key
	 * value, and the MSSP and EUSART ones from published mode topics; validate reads them to check
	 * for PWM, SPI or asynchronous operation.
	 */
	private ITokenKey ccp1ModeKey, ccp2ModeKey,ccp3ModeKey,ccp4ModeKey,mssp1ModeKey,mssp2ModeKey,eusartModeKey;
	/**
	 * Replaced on every createCustomKey call, so the instance built by the last call is the one
	 * getGeneratableItems uses to read setting values.
	 */
	protected KeyHelper keyHelper;

	/**
	 * One channel per linkable peripheral, each built with this controller as its IClockTarget.
	 * The callbacks identify which peripheral changed by comparing the channel they receive
	 * against these fields with equals.
	 */
	private final ClockIntermodule clkRefSource = new ClockIntermodule(this);
	private final ClockIntermodule cmp1Source = new ClockIntermodule(this);
	private final ClockIntermodule cmp2Source = new ClockIntermodule(this);
	private final ClockIntermodule ccp1Source = new ClockIntermodule(this);
	private final ClockIntermodule ccp2Source = new ClockIntermodule(this);
	private final ClockIntermodule ccp3Source = new ClockIntermodule(this);
	private final ClockIntermodule ccp4Source = new ClockIntermodule(this);
	private final ClockIntermodule eusartSource = new ClockIntermodule(this);
	private final ClockIntermodule mssp1Source = new ClockIntermodule(this);
	private final ClockIntermodule mssp2Source = new ClockIntermodule(this);
	/**
	 * Registers one custom token named keyName, adds the default option when defaultValue is
	 * non-null and adds each listed option. Each call also refreshes keyHelper and tokenStore from
	 * the current token manager and project, so both are ready once the first key exists.
	 */
	private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {
		keyHelper = new KeyHelper(getTokenManager());
		tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();

		ITokenKey key = tokenKeys.addCustomKey(keyName);
		// Passing null leaves the key without a default option, which is how the mode tokens are
		// created.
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
	 * Resolves the system manager and pin service, registers all ten channels in the inherited
	 * intermoduleComms collection, and then creates every token the rest of the class reads.
	 */
	@Override
	protected void createCustomKeys() {
		systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject()
				.getSystemManagerController().get();
		pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
		intermoduleComms.add(clkRefSource);
		intermoduleComms.add(cmp1Source);
		intermoduleComms.add(cmp2Source);
		intermoduleComms.add(ccp1Source);
		intermoduleComms.add(ccp2Source);
		intermoduleComms.add(ccp3Source);
		intermoduleComms.add(ccp4Source);
		intermoduleComms.add(eusartSource);
		intermoduleComms.add(mssp1Source);
		intermoduleComms.add(mssp2Source);

		// These ten tokens start as "disabled", so validate reports a peripheral as missing until
		// a channel callback marks it "enabled".
		clkrefKey = createCustomKey(KeyConstants.CLK_REF, null, "disabled");
		cmp1Key = createCustomKey(KeyConstants.CMP1_INTERMODULE, null, "disabled");
		cmp2Key = createCustomKey(KeyConstants.CMP2_INTERMODULE, null, "disabled");
		ccp1Key = createCustomKey(KeyConstants.CCP1_INTERMODULE, null, "disabled");
		ccp2Key = createCustomKey(KeyConstants.CCP2_INTERMODULE, null, "disabled");
		ccp3Key = createCustomKey(KeyConstants.CCP3_INTERMODULE, null, "disabled");
		ccp4Key = createCustomKey(KeyConstants.CCP4_INTERMODULE, null, "disabled");
		eusartKey = createCustomKey(KeyConstants.EUSART_INTERMODULE, null, "disabled");
		mssp1Key = createCustomKey(KeyConstants.MSSP1_INTERMODULE, null, "disabled");
		mssp2Key = createCustomKey(KeyConstants.MSSP2_INTERMODULE, null, "disabled");
		
		// Mode tokens get neither options nor a default. They stay empty until a CCP channel or a
		// published topic writes them.
		ccp1ModeKey = createCustomKey(KeyConstants.CCP1_MODE, null, null);
		ccp2ModeKey = createCustomKey(KeyConstants.CCP2_MODE, null, null);
		ccp3ModeKey = createCustomKey(KeyConstants.CCP3_MODE, null, null);
		ccp4ModeKey = createCustomKey(KeyConstants.CCP4_MODE, null, null);
		mssp1ModeKey = createCustomKey(KeyConstants.MSSP1_MODE, null, null);
		mssp2ModeKey = createCustomKey(KeyConstants.MSSP2_MODE, null, null);
		eusartModeKey = createCustomKey(KeyConstants.EUSART_MODE, null, null);


		// The MDCIN pin tokens are not kept in fields; later code looks them up by name. They
		// start "disabled", so cin1PinMapper and cin2PinMapper claim no pin until a carrier
		// handler sets them to "enabled".
		tokenKeys.addCustomKey(KeyConstants.MDCIN1_PIN);
		tokenKeys.addCustomDefaultOptionKey(KeyConstants.MDCIN1_PIN, "disabled");
		tokenKeys.addCustomKey(KeyConstants.MDCIN2_PIN);
		tokenKeys.addCustomDefaultOptionKey(KeyConstants.MDCIN2_PIN, "disabled");
	}
	
	/**
	 * Copies a published mode value into the matching mode token, so validate can check MSSP and
	 * EUSART configuration without reading those modules directly.
	 */
	private GenericSubscriber.ISubscriberCallback subscriberCallback =
	        new GenericSubscriber.ISubscriberCallback() {
	            @Override
	            public void onPublish(IPublisher publisher,String topic,String value) {
	            	switch(topic){
	            	                         
	                // A single-instance MSSP and MSSP1 both report through mssp1ModeKey, which
	                // validate reads for the "MSSP", "MSSP_SDO" and "MSSP1" modulation sources.
	                case "MSSP/mode":
	                case "MSSP1/mode":
	                	// The callback exists from construction, but the keys are assigned only in
	                	// createCustomKeys, so a publish that arrives earlier is dropped rather
	                	// than written to a null key.
	                	if(mssp1ModeKey != null) {
	                		tokenStore.setValue(mssp1ModeKey,value);
	                	}
	                break;
	                
	                case "MSSP2/mode":
	                	if(mssp2ModeKey != null) {
	                		tokenStore.setValue(mssp2ModeKey,value);
	                	}
	                break;
	                
	                // All three EUSART topics share one token, so the most recent publication
	                // wins. validate compares that same token for EUSART, EUSART1 and EUSART2.
	                case "EUSART/mode":
	                case "EUSART1/mode":
	                case "EUSART2/mode":
	                	if(eusartModeKey != null) {
	                		tokenStore.setValue(eusartModeKey,value);
	                	}
	                break;
	                
	                // Any other topic is ignored, because only the six topics in subscribeTopics
	                // are expected.
	                default:
	                break;
	            }
	          }
	        };

		/**
		 * Java initializes fields in source order, so subscriberCallback is already set when it is
		 * passed here; moving this field above the callback would hand the subscriber a null
		 * callback.
		 */
		private final GenericSubscriber subscriber = new GenericSubscriber(this, subscriberCallback);
		
		/**
		 * Subscribes to the same six topics the callback's switch handles. It is called at the end
		 * of both load and reload so the mode tokens follow the MSSP and EUSART modules in either
		 * case.
		 */
		private void subscribeTopics(){
	    	
	    	 List<String> topicSet = new ArrayList<String>();
		
	    	 topicSet.add("MSSP/mode");
	    	 topicSet.add("MSSP1/mode");
	         topicSet.add("MSSP2/mode");
	    	 topicSet.add("EUSART/mode");
	    	 topicSet.add("EUSART1/mode");
	         topicSet.add("EUSART2/mode");
	         subscriber.subscribeForTopics(topicSet);
	    }

	/**
	 * Registers pin mappers before super.load so they are in place while settings are applied,
	 * then forces MDEN on and subscribes to mode topics.
	 */
	@Override
	protected void load() {

		// Routes the MDOUT pin only while the MDOE setting enables it.
		pinManager.addOutputPinMapper(new EnablePinMapper(tokenKeys.getSettingKeyForAlias("MDOE"), "MDOUT"));

		// On a fresh load, MDMIN is claimed when MDMS equals "external" (see mdsrcPinMapper).
		pinManager.addDigitalInputPinMapper(new mdsrcPinMapper());

		pinManager.addDigitalInputPinMapper(new cin1PinMapper());
		pinManager.addDigitalInputPinMapper(new cin2PinMapper());
		super.load();

		// Only a fresh load forces MDEN to "enabled"; reload does not touch it, so a saved value
		// survives. The hasKey check keeps devices without an MDEN setting from getting a stray
		// value.
		if (tokenStore.hasKey(tokenKeys.getSettingKeyForAlias("MDEN"))) {
			tokenStore.setValue(getTokenManager().getSettingKeyForAlias("MDEN"), "enabled");
		}
		subscribeTopics();
	}

	/**
	 * Repeats the load-time pin mapper setup for a restored project. Here the MDMIN pin follows
	 * the MDMSODIS setting through an EnablePinMapper, and MDEN is left as saved.
	 */
	@Override
	protected void reload() {
		pinManager.addOutputPinMapper(new EnablePinMapper(tokenKeys.getSettingKeyForAlias("MDOE"), "MDOUT"));

		pinManager.addDigitalInputPinMapper(
				new EnablePinMapper(tokenKeys.getSettingKeyForAlias("MDMSODIS"), "MDMIN"));

		pinManager.addDigitalInputPinMapper(new cin1PinMapper());
		pinManager.addDigitalInputPinMapper(new cin2PinMapper());

		super.reload();
		
		subscribeTopics();


	}

	@Override
	protected void reloaded() {
		// The base reload runs first so the stored MDCH, MDCL and MDMS values are available. The
		// on-set handlers are not relied on here, and handleModulationSource returns early outside
		// the LOADED state.
		super.reloaded();

		// Re-link the clock sources chosen for the carriers and the modulation source
		if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("MDCH"))) {
			// Mapping used by every carrier branch: "ref clock" goes to clkRefSource, while "CCP"
			// and "CCP1" both go to ccp1Source (with "ECCP" and "ECCP1" respectively). "CCP2" uses
			// "ECCP2", and "CCP3" and "CCP4" use their plain names. Matching ignores case.
			if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCH"))).equalsIgnoreCase("ref clock")) {
				if (clkRefSource.setClockSource("ICLKR", "CLKREF")) {
				}
			}
			else if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCH"))).equalsIgnoreCase("CCP")) {
				if (ccp1Source.setClockSource("ICCPMODE", "ECCP")) {
				}
			}
			else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCH"))).equalsIgnoreCase("CCP1"))
			  {
			    		 if(ccp1Source.setClockSource("ICCPMODE", "ECCP1")){ 
			    		 }
			}
			else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCH"))).equalsIgnoreCase("CCP2"))
			  {
				 if(ccp2Source.setClockSource("ICCPMODE", "ECCP2")){ 
		         }
			  }
			 else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCH"))).equalsIgnoreCase("CCP3"))
			  {
			    		 if(ccp3Source.setClockSource("ICCPMODE", "CCP3")){ 
			    		 }
			}
			else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCH"))).equalsIgnoreCase("CCP4"))
			  {
			    		 if(ccp4Source.setClockSource("ICCPMODE", "CCP4")){ 
			    	  }
			  }   
		
		}
		
		// Same mapping for the low carrier. If both carriers pick the same peripheral, the same
		// channel is simply set twice.
		if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("MDCL"))) {
			if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCL"))).equalsIgnoreCase("ref clock")) {
				if (clkRefSource.setClockSource("ICLKR", "CLKREF")) {
				}
			}
			else if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCL"))).equalsIgnoreCase("CCP")) {
				if (ccp1Source.setClockSource("ICCPMODE", "ECCP")) {
				}
			}
			else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCL"))).equalsIgnoreCase("CCP1"))
			  {
			    		 if(ccp1Source.setClockSource("ICCPMODE", "ECCP1")){ 
			    		 }
			}
			else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCL"))).equalsIgnoreCase("CCP2"))
			  {
			    		 if(ccp2Source.setClockSource("ICCPMODE", "ECCP2")){ 
			    	  }
			  }
			 else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCL"))).equalsIgnoreCase("CCP3"))
			  {
			    		 if(ccp3Source.setClockSource("ICCPMODE", "CCP3")){ 
			    		 }
			}
			else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCL"))).equalsIgnoreCase("CCP4"))
			  {
			    		 if(ccp4Source.setClockSource("ICCPMODE", "CCP4")){ 
			    	  }
			  }
		}
		// The modulation source adds comparators, MSSP variants and EUSART on top of the CCP
		// choices. Values such as "external" or "MSSP_SDO" match no branch and link no channel.
		if(tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("MDMS"))) {
			if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("COUT1")) {
		  		if(cmp1Source.setClockSource("ICMP", "CMP1")){ 
		        }
			}else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("COUT2"))
			 {
				 if(cmp2Source.setClockSource("ICMP", "CMP2")){ 
		         }
			 }	 
			 else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("MSSP"))
			 {
				 // "MSSP" and "MSSP1" share mssp1Source, differing only in the module name passed.
				 if(mssp1Source.setClockSource("IMSSPMODE","MSSP")){ 
				 }
			 } 
			 else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("MSSP1"))
			 {
				 if(mssp1Source.setClockSource("IMSSPMODE","MSSP1")){ 
		         }
			 }
			 else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("MSSP2"))
			 {
				 if(mssp2Source.setClockSource("IMSSPMODE","MSSP2")){ 
		         }
			 }
			 else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).contains("EUSART"))
			 {
				 if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).contains("EUSART1"))
				 {
					 eusartSource.setClockSource("IEUSARTMode","EUSART1");
				 }
				 else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).contains("EUSART2"))
				 {
					 eusartSource.setClockSource("IEUSARTMode","EUSART2");
				 }
				 else
				 {
					 eusartSource.setClockSource("IEUSARTMode","EUSART");
				 }
			}
			else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("CCP"))
			  {
			    		 if(ccp1Source.setClockSource("ICCPMODE", "ECCP")){ 
			    		 }
			}
			else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("CCP1"))
			  {
			    		 if(ccp1Source.setClockSource("ICCPMODE", "ECCP1")){ 
			    		 }
			}
			else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("CCP2"))
			  {
			    		 if(ccp2Source.setClockSource("ICCPMODE", "ECCP2")){ 
			    	  }
			  }
			 else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("CCP3"))
			  {
			    		 if(ccp3Source.setClockSource("ICCPMODE", "CCP3")){ 
			    		 }
			}
			else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("CCP4"))
			  {
			    		 if(ccp4Source.setClockSource("ICCPMODE", "CCP4")){ 
			    	  }
			 }   
		}
		
	}

	@Override
	protected void unload() {
		// Adds nothing to the inherited unload.
		super.unload();
	}

	/**
	 * Fills one DSMGenerator with metadata, the template version, the initializer name, the
	 * instance number, register bit names, bit values, comment words and the carrier and source
	 * register list, then returns its items.
	 */
	public Collection<IGeneratable> getGeneratableItems() {
		List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();

		DSMGenerator generatable = new DSMGenerator();
		new KeyHelper(((AInterruptManagerController) ServiceFactory.getProjectService().getProject()
				.getInterruptManagerController().get()).getTokenManager());

		generatable.setModule(getModule());

		generatable.addMetaData();

		PeripheralModuleDescription dsmDescription = ((PeripheralModule) getModule()).getModuleDescription();
		String version = dsmDescription.getVersion();
		// The template version comes from the peripheral's module description, so templates are
		// picked per device description.
		generatable.setTemplateVersion(version);

		StringBuilder sbInit = new StringBuilder();
		// For example, a module named "dsm1" yields "DSM1_Initialize", the same name
		// getInitializers reports.
		sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");
		generatable.addInitializers(new String[] { sbInit.toString() });

		generatable.addItem("instanceNumber", instance);

		StringBuilder sb = new StringBuilder();

		// Each bit item has the form MD<instance>CONbits.<key name>; with instance 1 and a key
		// named "MDBIT" it becomes "MD1CONbits.MDBIT". When the alias is absent on a device, the
		// item is not added.
		ITokenKey mdKey = getTokenManager().getSettingKeyForAlias("MDBIT");
		if (mdKey != null) {
			sb.append("MD").append(instance).append("CONbits.").append(mdKey.getName());
			generatable.addItem("MDBIT_Bit", sb.toString());
		}
		// A fresh builder per bit keeps one bit's text from being appended to the next.
		sb = new StringBuilder();

		ITokenKey mdOEKey = getTokenManager().getSettingKeyForAlias("MDOE");
		if (mdOEKey != null) {
			sb.append("MD").append(instance).append("CONbits.").append(mdOEKey.getName());
			generatable.addItem("MDOE_Bit", sb.toString());
		}
		sb = new StringBuilder();

		ITokenKey mdSlrKey = getTokenManager().getSettingKeyForAlias("MDSLR");
		if (mdSlrKey != null) {
			sb.append("MD").append(instance).append("CONbits.").append(mdSlrKey.getName());
			generatable.addItem("MDSLR_Bit", sb.toString());
		}
		sb = new StringBuilder();

		ITokenKey mdOPolKey = getTokenManager().getSettingKeyForAlias("MDOPOL");
		if (mdOPolKey != null) {
			sb.append("MD").append(instance).append("CONbits.").append(mdOPolKey.getName());
			generatable.addItem("MDOPOL_Bit", sb.toString());
		}
		sb = new StringBuilder();

		ITokenKey mdEnKey = getTokenManager().getSettingKeyForAlias("MDEN");
		if (mdEnKey != null) {
			sb.append("MD").append(instance).append("CONbits.").append(mdEnKey.getName());
			generatable.addItem("MDEN_Bit", sb.toString());
		}

		// Values are read through keyHelper under the "SET" group. String.equalsIgnoreCase returns
		// false for null, so a missing value gives "0" rather than an exception.
		String mdOEVal = keyHelper.getStringValueForKey("SET", "MDOE");
		generatable.addItem("MDOE_Val", "enabled".equalsIgnoreCase(mdOEVal) ? "1" : "0");

		String mdSlrVal = keyHelper.getStringValueForKey("SET", "MDSLR");
		generatable.addItem("MDSLR_Val", "enabled".equalsIgnoreCase(mdSlrVal) ? "1" : "0");

		String mdOPolVal = keyHelper.getStringValueForKey("SET", "MDOPOL");
		// Polarity tests for "inverted" rather than "enabled", so, for example, "not inverted"
		// gives "0".
		generatable.addItem("MDOPOL_Val", "inverted".equalsIgnoreCase(mdOPolVal) ? "1" : "0");

		String mdEnVal = keyHelper.getStringValueForKey("SET", "MDEN");
		generatable.addItem("MDEN_Val", "enabled".equalsIgnoreCase(mdEnVal) ? "1" : "0");

		// The *_Com items carry readable words for generated comments instead of bit values.
		String mdOeCom = keyHelper.getStringValueForKey("SET", "MDOE");
		generatable.addItem("MDOE_Com", "enabled".equalsIgnoreCase(mdOeCom) ? "enabled" : "disabled");

		String mdSlrCom = keyHelper.getStringValueForKey("SET", "MDSLR");
		generatable.addItem("MDSLR_Com", "enabled".equalsIgnoreCase(mdSlrCom) ? "enabled" : "disabled");

		String mdOPolCom = keyHelper.getStringValueForKey("SET", "MDOPOL");
		// The item name here is "MDPOL_Com", while the matching value item is "MDOPOL_Val".
		generatable.addItem("MDPOL_Com", "inverted".equalsIgnoreCase(mdOPolCom) ? "inverted" : "not inverted");

		String mdEnCom = keyHelper.getStringValueForKey("SET", "MDEN");
		// MDEN maps to the capitalized words "Enable" and "Disable", unlike the other comment
		// items.
		generatable.addItem("MDEN_Com", "enabled".equalsIgnoreCase(mdEnCom) ? "Enable" : "Disable");

		// Adds the register list for the source, high-carrier and low-carrier registers.
		generatable.addItem("initRegisters", keyHelper
				.getKeyDataRegisterList(new String[] { "MDSRC", "MDCARH", "MDCARL"}));

		listGeneratables.addAll(generatable.getItems());
		return listGeneratables;
	}

	@Override
	public Map<String, Integer> getIncludeFiles() {
		// The header name is the lower-cased module name, for example "DSM1" gives "dsm1.h",
		// registered with priority 200.
		Map<String, Integer> includeFiles = new HashMap<String, Integer>();
		includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
		return includeFiles;
	}

	@Override
	public Map<String, Integer> getInitializers() {
		// Reports the same "<NAME>_Initialize" call as the generator, at priority 200.
		Map<String, Integer> initializers = new HashMap<String, Integer>();
		initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
		return initializers;
	}

	/**
	 * An inner class so it can read the controller's tokenKeys. It claims the MDMIN pin while the
	 * MDMS setting equals "external".
	 */
	class mdsrcPinMapper extends BasePinMapper {

		public mdsrcPinMapper() {
			key = tokenKeys.getSettingKeyForAlias("MDMS");
			map.put("external", "MDMIN");
		}
	}

	/**
	 * Claims the MDCIN1 pin while the custom MDCIN1_PIN token is "enabled"; the two carrier
	 * handlers keep that token in step with MDCH and MDCL.
	 */
	class cin1PinMapper extends BasePinMapper {

		public cin1PinMapper() {
			key = tokenKeys.getCustomKeyForName(KeyConstants.MDCIN1_PIN);
			map.put("enabled", "MDCIN1");
		}
	}

	/**
	 * Claims the MDCIN2 pin while the custom MDCIN2_PIN token is "enabled"; the carrier handlers
	 * maintain it.
	 */
	class cin2PinMapper extends BasePinMapper {

		public cin2PinMapper() {
			key = tokenKeys.getCustomKeyForName(KeyConstants.MDCIN2_PIN);
			map.put("enabled", "MDCIN2");
		}
	}

	/**
	 * Runs when MDMS is set and re-links the chosen comparator or CCP channel. MSSP and EUSART
	 * values link nothing here. Returning true in every case means the change is never refused.
	 */
	@MCCOnSetFunction(settingAlias = "MDMS")
	public boolean handleModulationSource(ITokenKey key) {
		if (!getStatus().equals(AModuleController.Status.LOADED)) {
			// we are in load or reload phase, ...ignore the change
			return true;
		}
		// An unset MDMS links nothing.
		if(tokenStore.hasValue(key)) {
			String value = (String) tokenStore.getValue(key);
			if(value.equalsIgnoreCase("COUT1")) {
				if(cmp1Source.setClockSource("ICMP", "CMP1")){ 
				}
			}
			else if(value.equalsIgnoreCase("COUT2")) 
			{
				if(cmp2Source.setClockSource("ICMP", "CMP2")){ 
				}
			}
			 else if(value.equalsIgnoreCase("CCP"))
			  {
			    		 if(ccp1Source.setClockSource("ICCPMODE", "ECCP")){ 
			    		 }
			}
			else if(value.equalsIgnoreCase("CCP1"))
			  {
			    		 if(ccp1Source.setClockSource("ICCPMODE", "ECCP1")){ 
			    		 }
			}
			else if(value.equalsIgnoreCase("CCP2"))
			  {
			    		 if(ccp2Source.setClockSource("ICCPMODE", "ECCP2")){ 
			    	  }
			  }
			 else if(value.equalsIgnoreCase("CCP3"))
			  {
			    		 if(ccp3Source.setClockSource("ICCPMODE", "CCP3")){ 
			    		 }
			}
			else if(value.equalsIgnoreCase("CCP4"))
			  {
			    		 if(ccp4Source.setClockSource("ICCPMODE", "CCP4")){ 
			    	  }
			 } 
		}
		
        return true;
	}
	/**
	 * Runs when MDCH is set. It links the chosen channel, then updates the MDCIN pin tokens. A pin
	 * token is enabled when this carrier selects that pin, and disabled only when neither carrier
	 * selects it. Unlike the MDMS handler, it does not check the load status.
	 */
	@MCCOnSetFunction(settingAlias = "MDCH")
	public boolean handleHighCarrierSource(ITokenKey key) {
		String value = (String) tokenStore.getValue(key);
		// The low carrier's value is read so a pin still used by MDCL is not released.
		String lowCarrierVal = (String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCL"));

		if (value.equalsIgnoreCase("ref clock")) {
			if(clkRefSource.setClockSource("ICLKR", "CLKREF")){ 
			}
		}
		else if(value.equalsIgnoreCase("CCP"))
		  {
		    		 if(ccp1Source.setClockSource("ICCPMODE", "ECCP")){ 
		    		 }   
		}
		else if(value.equalsIgnoreCase("CCP1"))
		  {
		    		 if(ccp1Source.setClockSource("ICCPMODE", "ECCP1")){ 
		    		 }
		}
		else if(value.equalsIgnoreCase("CCP2"))
		  {
			 if(ccp2Source.setClockSource("ICCPMODE", "ECCP2")){
			 }
		  }
		 else if(value.equalsIgnoreCase("CCP3"))
		  {
		    		 if(ccp3Source.setClockSource("ICCPMODE", "CCP3")){ 
		    		 }
		}
		else if(value.equalsIgnoreCase("CCP4"))
		  {
		    		 if(ccp4Source.setClockSource("ICCPMODE", "CCP4")){ 
		    		 }
	        }   
		// Enabling the pin token lets cin1PinMapper or cin2PinMapper claim the pin.
		if(value.equalsIgnoreCase("MDCIN1")) {
		tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.MDCIN1_PIN),"enabled");
	    }
		if(value.equalsIgnoreCase("MDCIN2")) {
		tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.MDCIN2_PIN),"enabled");
		}
		// Example: MDCH moves from "MDCIN1" to "ref clock" while MDCL is "MDCIN2". MDCIN1 is
		// disabled here because MDCL does not use it, and the next test leaves MDCIN2 enabled
		// because MDCL still selects it.
		if(!(value.equalsIgnoreCase("MDCIN1")) && !(lowCarrierVal.equalsIgnoreCase("MDCIN1"))) {
	    	tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.MDCIN1_PIN),"disabled"); 
	     }
		if(!(value.equalsIgnoreCase("MDCIN2")) && !(lowCarrierVal.equalsIgnoreCase("MDCIN2"))) {
		    tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.MDCIN2_PIN),"disabled"); 
		}
        return true;
	}

	/**
	 * Mirror of handleHighCarrierSource for MDCL. It reads MDCH so a pin still used by the high
	 * carrier is not released.
	 */
	@MCCOnSetFunction(settingAlias = "MDCL")
	public boolean handleLowCarrierSource(ITokenKey key) {
		String value = (String) tokenStore.getValue(key);
		String highCarrierVal = (String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCH"));

		if (value.equalsIgnoreCase("ref clock")) {
			if(clkRefSource.setClockSource("ICLKR", "CLKREF")){
			}
		}
		else if(value.equalsIgnoreCase("CCP"))
		  {
		    		 if(ccp1Source.setClockSource("ICCPMODE", "ECCP")){ 
		    		 }
		}
		else if(value.equalsIgnoreCase("CCP1"))
		  {
		    		 if(ccp1Source.setClockSource("ICCPMODE", "ECCP1")){ 
		    		 }
		}
		else if(value.equalsIgnoreCase("CCP2"))
		  {
		    		 if(ccp2Source.setClockSource("ICCPMODE", "ECCP2")){
		    	  }
		  }
		 else if(value.equalsIgnoreCase("CCP3"))
		  {
		    		 if(ccp3Source.setClockSource("ICCPMODE", "CCP3")){
		    		 }
		}
		else if(value.equalsIgnoreCase("CCP4"))
		  {
		    		 if(ccp4Source.setClockSource("ICCPMODE", "CCP4")){
		    	  }
		 }   
		// Enables the pin token matching the low carrier's choice, so cin1PinMapper or
		// cin2PinMapper claims the pin.
		if(value.equalsIgnoreCase("MDCIN1")) {
			tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.MDCIN1_PIN),"enabled");
		}
		if(value.equalsIgnoreCase("MDCIN2")) {
			tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.MDCIN2_PIN),"enabled");
	     }
		// A pin token is cleared only when neither carrier names that pin.
		if(!(value.equalsIgnoreCase("MDCIN1")) && !(highCarrierVal.equalsIgnoreCase("MDCIN1"))) {
	    	tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.MDCIN1_PIN),"disabled"); 
	     }
		if(!(value.equalsIgnoreCase("MDCIN2")) && !(highCarrierVal.equalsIgnoreCase("MDCIN2"))) {
		    tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.MDCIN2_PIN),"disabled"); 
		}
        return true;
	}
	/**
	 * Called through a linked channel when its peripheral's key is set; it marks that peripheral
	 * "enabled". For the CCP channels it also copies the channel key's value into the mode token
	 * that validate checks for "PWM". The EUSART and MSSP channels match no branch, so their mode
	 * tokens come only from the subscriber.
	 */
	@Override
	public boolean clockSourceOnSetValue(ClockIntermodule clockSource, ITokenKey clockSourceKey) {
		if (clockSource.equals(clkRefSource)) {
			tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.CLK_REF), "enabled");
		 }else if (clockSource.equals(cmp1Source)) {
		     tokenStore.setValue(cmp1Key, "enabled");
		 }
		 else if (clockSource.equals(cmp2Source)) {
		     tokenStore.setValue(cmp2Key, "enabled");
		 }else if (clockSource.equals(ccp1Source)) {
			tokenStore.setValue(ccp1Key, "enabled");
			tokenStore.setValue(ccp1ModeKey,tokenStore.getValue(clockSourceKey)) ;			
		 }	
	     else if (clockSource.equals(ccp2Source)) {
		     tokenStore.setValue(ccp2Key, "enabled");
		     tokenStore.setValue(ccp2ModeKey,tokenStore.getValue(clockSourceKey)); 
		 }
		 else if (clockSource.equals(ccp3Source)) {
			 tokenStore.setValue(ccp3Key, "enabled");
			 tokenStore.setValue(ccp3ModeKey,tokenStore.getValue(clockSourceKey)); 
		 }
		 else if (clockSource.equals(ccp4Source)) {
		     tokenStore.setValue(ccp4Key, "enabled");
		     tokenStore.setValue(ccp4ModeKey,tokenStore.getValue(clockSourceKey)); 
		 }
		 return true;
	}

	/**
	 * Reverts the availability token to "disabled" when a channel loses its peripheral. The mode
	 * tokens keep their last copied value.
	 */
	@Override
	public boolean clockSourceLost(ClockIntermodule clockSource) {
		if (clockSource.equals(clkRefSource)) {
			tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.CLK_REF), "disabled");
		} else if (clockSource.equals(ccp1Source)) {
			tokenStore.setValue(ccp1Key, "disabled");
		} else if (clockSource.equals(ccp2Source)) {
			tokenStore.setValue(ccp2Key, "disabled");
		} else if (clockSource.equals(ccp3Source)) {
			tokenStore.setValue(ccp3Key, "disabled");
		} else if (clockSource.equals(ccp4Source)) {
			tokenStore.setValue(ccp4Key, "disabled");
		} else if (clockSource.equals(cmp1Source)) {
			tokenStore.setValue(cmp1Key, "disabled");
		} else if (clockSource.equals(cmp2Source)) {
			tokenStore.setValue(cmp2Key, "disabled");
		}
		 
		return true;
	}

	@Override
	protected List<ANotification> validate(Set<ITokenKey> transaction) {
		// Each notification is a NotificationAlert when a linked peripheral is absent or
		// misconfigured, and a NotificationUses when it is ready.
		List<ANotification> statusList = new ArrayList<ANotification>();

     // Nothing is checked unless MDCH, MDCL and MDMS all have values; otherwise the list returns
     // empty.
     if(tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("MDCH")) && 
				tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("MDCL")) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("MDMS"))) {
						
						// The reference clock is reported only when its availability token has a
						// value: "disabled" raises an alert, and any other value is reported as
						// used.
						if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCH"))).equalsIgnoreCase("ref clock") || ((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCL"))).equalsIgnoreCase("ref clock")) {
						  if(tokenStore.hasValue(tokenKeys.getCustomKeyForName(KeyConstants.CLK_REF))){
						   if(((String)tokenStore.getValue(tokenKeys.getCustomKeyForName(KeyConstants.CLK_REF))).equalsIgnoreCase("disabled")) {
							statusList.add(new NotificationAlert(this, "Enable CLKREF module"));
						    }		
						   else{
						   statusList.add(new NotificationUses(this, "DSM uses CLKR"));
						   }
						 }
					   }
						// Each peripheral is tested once against all settings joined with OR, so,
						// for example, MDCH and MDMS both set to "CCP2" produce a single ECCP2
						// note. "CCP" and "CCP1" both read the CCP1 availability and mode tokens.
						if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCH"))).equalsIgnoreCase("CCP") || ((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCL"))).equalsIgnoreCase("CCP") || ((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("CCP")) {
							if(tokenStore.hasValue(tokenKeys.getCustomKeyForName(KeyConstants.CCP1_INTERMODULE))){
						   if(((String)tokenStore.getValue(tokenKeys.getCustomKeyForName(KeyConstants.CCP1_INTERMODULE))).equalsIgnoreCase("disabled")) {
							statusList.add(new NotificationAlert(this, "Enable ECCP module and configure it in PWM mode"));
						   }
						   else if(!(((String)tokenStore.getValue(ccp1ModeKey)).contains("PWM"))){
							   statusList.add(new NotificationAlert(this, "Configure ECCP in PWM mode"));
						   }
						   else{
						    statusList.add(new NotificationUses(this,"DSM uses ECCP"));
						   }
						 }
						}
						if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCH"))).equalsIgnoreCase("CCP1") || ((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCL"))).equalsIgnoreCase("CCP1") || ((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("CCP1")) {
							if(tokenStore.hasValue(tokenKeys.getCustomKeyForName(KeyConstants.CCP1_INTERMODULE))){
						   if(((String)tokenStore.getValue(tokenKeys.getCustomKeyForName(KeyConstants.CCP1_INTERMODULE))).equalsIgnoreCase("disabled")) {
							statusList.add(new NotificationAlert(this, "Enable ECCP1 module and configure it in PWM mode"));
							}
						else if(!(((String)tokenStore.getValue(ccp1ModeKey)).contains("PWM"))){
								   statusList.add(new NotificationAlert(this, "Configure ECCP1 in PWM mode"));
                             }
						else{
						    statusList.add(new NotificationUses(this,"DSM uses ECCP1"));
					      }
						}
						}
						if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCH"))).equalsIgnoreCase("CCP2") || ((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCL"))).equalsIgnoreCase("CCP2") || ((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("CCP2")) {
							if(tokenStore.hasValue(tokenKeys.getCustomKeyForName(KeyConstants.CCP2_INTERMODULE))){
						   if(((String)tokenStore.getValue(tokenKeys.getCustomKeyForName(KeyConstants.CCP2_INTERMODULE))).equalsIgnoreCase("disabled")) {
							statusList.add(new NotificationAlert(this, "Enable ECCP2 module and configure it in PWM mode"));	
						    }
						else if(!(((String)tokenStore.getValue(ccp2ModeKey)).contains("PWM"))){
								   statusList.add(new NotificationAlert(this, "Configure ECCP2 in PWM mode"));
                        }
						else{
						    statusList.add(new NotificationUses(this,"DSM uses ECCP2"));
					    }
						}
						}
                        if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCH"))).equalsIgnoreCase("CCP3") || ((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCL"))).equalsIgnoreCase("CCP3") || ((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("CCP3")) {
							if(tokenStore.hasValue(tokenKeys.getCustomKeyForName(KeyConstants.CCP3_INTERMODULE))){
						   if(((String)tokenStore.getValue(tokenKeys.getCustomKeyForName(KeyConstants.CCP3_INTERMODULE))).equalsIgnoreCase("disabled")) {
							 statusList.add(new NotificationAlert(this, "Enable CCP3 module and configure it in PWM mode"));	
                            }
						else if(!(((String)tokenStore.getValue(ccp3ModeKey)).contains("PWM"))){
								   statusList.add(new NotificationAlert(this, "Configure CCP3 in PWM mode"));
                        }
						else{
						    statusList.add(new NotificationUses(this,"DSM uses CCP3"));
						}
						}
						}
						if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCH"))).equalsIgnoreCase("CCP4") || ((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCL"))).equalsIgnoreCase("CCP4") || ((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("CCP4")) {
							if(tokenStore.hasValue(tokenKeys.getCustomKeyForName(KeyConstants.CCP4_INTERMODULE))){
						   if(((String)tokenStore.getValue(tokenKeys.getCustomKeyForName(KeyConstants.CCP4_INTERMODULE))).equalsIgnoreCase("disabled")) {
							statusList.add(new NotificationAlert(this, "Enable CCP4 module and configure it in PWM mode"));
						     }
						else if(!(((String)tokenStore.getValue(ccp4ModeKey)).contains("PWM"))){
								   statusList.add(new NotificationAlert(this, "Configure CCP4 in PWM mode"));
                            }
                        else{
                                statusList.add(new NotificationUses(this,"DSM uses CCP4"));
						 }
						}
						}
					
						// Comparators can only be the modulation source, so only MDMS is tested,
						// and only availability is checked.
						if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("COUT1")) {
							if(tokenStore.hasValue(tokenKeys.getCustomKeyForName(KeyConstants.CMP1_INTERMODULE))){
						   if(((String)tokenStore.getValue(tokenKeys.getCustomKeyForName(KeyConstants.CMP1_INTERMODULE))).equalsIgnoreCase("disabled")) {
							statusList.add(new NotificationAlert(this, "Enable CMP1 module"));
						    }
							else{
								statusList.add(new NotificationUses(this, "DSM uses CMP1"));
							}
						}
						}
						if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("COUT2")) {
							if(tokenStore.hasValue(tokenKeys.getCustomKeyForName(KeyConstants.CMP2_INTERMODULE))){
						   if(((String)tokenStore.getValue(tokenKeys.getCustomKeyForName(KeyConstants.CMP2_INTERMODULE))).equalsIgnoreCase("disabled")) {
							statusList.add(new NotificationAlert(this, "Enable CMP2 module"));
						   }
							else{
								statusList.add(new NotificationUses(this, "DSM uses CMP2"));
							}
						}
						}
						
						// EUSART availability comes from isModuleLoaded rather than a token. The
						// shared EUSART mode token must equal "asynchronous", ignoring case.
						if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).contains("EUSART")) {
						 
						// "EUSART1" is tested before "EUSART2", and a value naming neither falls
						// through to the unnumbered module.
						if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).contains("EUSART1"))
						 {
							if(!isModuleLoaded("EUSART1")){
							statusList.add(new NotificationAlert(this, "Enable EUSART1 module and configure it in asynchronous mode"));	
						    }
						    else if(!((String)tokenStore.getValue(tokenKeys.getCustomKeyForName(KeyConstants.EUSART_MODE))).equalsIgnoreCase("asynchronous")){
						    	 statusList.add(new NotificationAlert(this, "configure EUSART1 in asynchronous mode"));	 
						    }
							else{
								statusList.add(new NotificationUses(this, "DSM uses EUSART1"));
							}
						 }
						else if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).contains("EUSART2")){
							if(!isModuleLoaded("EUSART2")){
							statusList.add(new NotificationAlert(this, "Enable EUSART2 module and configure it in asynchronous mode"));	 
						    }
						    else if(!((String)tokenStore.getValue(tokenKeys.getCustomKeyForName(KeyConstants.EUSART_MODE))).equalsIgnoreCase("asynchronous")){
						    	 statusList.add(new NotificationAlert(this, "configure EUSART2 in asynchronous mode"));	 
						    }
							else{
								statusList.add(new NotificationUses(this,"DSM uses EUSART2"));
							}
		        }
		      	else{
						if(!isModuleLoaded("EUSART")){
						statusList.add(new NotificationAlert(this, "Enable EUSART module and configure it in asynchronous mode"));
					    }
					    else if(!((String)tokenStore.getValue(tokenKeys.getCustomKeyForName(KeyConstants.EUSART_MODE))).equalsIgnoreCase("asynchronous")){
					    	statusList.add(new NotificationAlert(this, "configure EUSART in asynchronous mode"));	  
					    }
						else{
							statusList.add(new NotificationUses(this,"DSM uses EUSART"));
						}	
					   }		    
		           }	
				
						// "MSSP" and "MSSP_SDO" share one check. Its mode is read from the MSSP1
						// mode token, which the subscriber fills from both "MSSP/mode" and
						// "MSSP1/mode".
						if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("MSSP") || ((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("MSSP_SDO")) {
							if(!isModuleLoaded("MSSP")){
						   statusList.add(new NotificationAlert(this, "Enable MSSP module and configure it in SPI mode"));	 
						     }
						   else if(!((String)tokenStore.getValue(tokenKeys.getCustomKeyForName(KeyConstants.MSSP1_MODE))).contains("SPI")){
							   statusList.add(new NotificationAlert(this, "configure MSSP in SPI mode"));	   
							}
						   else{
							   statusList.add(new NotificationUses(this,"DSM uses MSSP"));
						   }
						}
				   
						if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("MSSP1")) {
							if(!isModuleLoaded("MSSP1")){
							statusList.add(new NotificationAlert(this, "Enable MSSP1 module and configure it in SPI mode"));	 
							}
							else if(!((String)tokenStore.getValue(tokenKeys.getCustomKeyForName(KeyConstants.MSSP1_MODE))).contains("SPI")){
								statusList.add(new NotificationAlert(this, "configure MSSP1 in SPI mode"));
							}
							else{
								statusList.add(new NotificationUses(this, "DSM uses MSSP1"));
							}
						}
						
						// MSSP2 has its own mode token, fed only by the "MSSP2/mode" topic.
						if(((String)tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"))).equalsIgnoreCase("MSSP2")) {
							if(!isModuleLoaded("MSSP2")){
							statusList.add(new NotificationAlert(this, "Enable MSSP2 module and configure it in SPI mode"));	 
							}
							else if(!((String)tokenStore.getValue(tokenKeys.getCustomKeyForName(KeyConstants.MSSP2_MODE))).contains("SPI")){
								statusList.add(new NotificationAlert(this, "configure MSSP2 in SPI mode"));
							}
							else{
								statusList.add(new NotificationUses(this, "DSM uses MSSP2"));
							}
						}
			        }
			     
		
		return statusList;
		}
	
	/**
	 * Scans the loaded modules, considers only peripheral modules and compares their description
	 * names ignoring case, so "EUSART1" matches "eusart1". Returns false when nothing matches.
	 */
	private boolean isModuleLoaded(String moduleName) {

		for (IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
			if (usedModule instanceof PeripheralModule) {
				String modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
				if (modName.equalsIgnoreCase(moduleName)) {
					return true;
				}
			}
		}
		return false;
	}
}
