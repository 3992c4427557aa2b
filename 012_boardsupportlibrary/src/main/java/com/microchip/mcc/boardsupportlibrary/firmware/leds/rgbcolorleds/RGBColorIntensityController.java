package com.microchip.mcc.boardsupportlibrary.firmware.leds.rgbcolorleds;

import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurableSubscriber;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.utils.ModuleHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Sends PWM settings to the CCP module paired with this LED's colour, and loads or unloads that
 * module.
 */
public class RGBColorIntensityController {
	
	RGBColorLEDController rgbController;
	
	public RGBColorIntensityController(RGBColorLEDController controller) {
		this.rgbController = controller;
	}
	
	private Map<String, String> mccpToRGBMap = new HashMap<String, String>();

	
	/**
	 * MCCP MODULE RELATED METHODS
	 */
	
	ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
	
	private ConfigurableSubscriber<String> mccpModeConfigurableSubscriber = null;
	private ConfigurableSubscriber<String> mccpPWMModeConfigurableSubscriber = null;
	private ConfigurableSubscriber<String> mccpPrimaryRegConfigurableSubscriber = null;
	private ConfigurableSubscriber<String> mccpSeconndaryRegConfigurableSubscriber = null;
	private ConfigurableSubscriber<String> mccpTimerRegConfigurableSubscriber = null;
	
	private static final String MCCP_MODE = "Compare/PWM";
	private static final String MCCP_PWM_MODE = "Dual Edge Compare";
	private static final String MCCP_PRIMARY_CMP_REG_VALUE = "0000";
	private static final String MCCP_SECONDARY_CMP_REG_VALUE = "8191";
	private static final String MCCP_TMR_REG_VALUE = "16383";
	
	/**
	 * Filled on first call. Each value is a regex of one word character followed by the CCP name,
	 * matched against the whole name: "MCCP2" and "SCCP2" match, "MCCP21" does not.
	 */
	private Map<String, String> getMCCPModulesToRGBMap() {
		if(mccpToRGBMap.isEmpty()) {
			mccpToRGBMap.put("RED", "\\wCCP2");
			mccpToRGBMap.put("GREEN", "\\wCCP3");
			mccpToRGBMap.put("BLUE", "\\wCCP4");
		}
		return mccpToRGBMap;
	}
	
	/**
	 * Method to initialise config subscribers
	 */
	protected void initializeConfigSubscribers() {
		
		mccpModeConfigurableSubscriber = new ConfigurableSubscriber<String>(rgbController, "MCCP/mode/config", String.class);// Module config request for MCC Compare/PWM mode
		mccpPWMModeConfigurableSubscriber = new ConfigurableSubscriber<String>(rgbController, "MCCP/PWM/mode/config", String.class);// Module config request for MCC Dual Edge Compare PWM mode
		mccpPrimaryRegConfigurableSubscriber = new ConfigurableSubscriber<String>(rgbController, "MCCP/PWM/primaryCompare/config", String.class);// Module config request for MCC primary compare reg value
		mccpSeconndaryRegConfigurableSubscriber = new ConfigurableSubscriber<String>(rgbController, "MCCP/PWM/secondaryCompare/config", String.class);// Module config request for MCC secondary compare reg value
		mccpTimerRegConfigurableSubscriber = new ConfigurableSubscriber<String>(rgbController, "MCCP/PWM/timerPeriod/config", String.class);// Module config request for MCC timer reg value
	}
	
	
	/**
	 * Method to remove all the configuration subscriber requests
	 */
	protected void removeConfigurableSubscriberRequests(){
		mccpModeConfigurableSubscriber.removeRequest();// Request to MCC Compare/PWM mode
		mccpPWMModeConfigurableSubscriber.removeRequest();// Request to MCC Dual Edge Compare PWM mode
		mccpPrimaryRegConfigurableSubscriber.removeRequest();// Request to MCC primary compare reg value
		mccpSeconndaryRegConfigurableSubscriber.removeRequest();// Request to MCC secondary compare reg value
		mccpTimerRegConfigurableSubscriber.removeRequest();// Request to MCC timer reg value
	}
	
	/**
	 * Method to configure MCC to PWM mopde
	 */
	protected void configureMCCPPWM() {
		// Each topic must be the one its subscriber was created with in
		// initializeConfigSubscribers.
		setMCCPPWMConfigurtionParams("MCCP/mode/config", MCCP_MODE, mccpModeConfigurableSubscriber);
		setMCCPPWMConfigurtionParams("MCCP/PWM/mode/config", MCCP_PWM_MODE, mccpPWMModeConfigurableSubscriber);
		setMCCPPWMConfigurtionParams("MCCP/PWM/primaryCompare/config", MCCP_PRIMARY_CMP_REG_VALUE, mccpPrimaryRegConfigurableSubscriber);
		setMCCPPWMConfigurtionParams("MCCP/PWM/secondaryCompare/config", MCCP_SECONDARY_CMP_REG_VALUE, mccpSeconndaryRegConfigurableSubscriber);
		setMCCPPWMConfigurtionParams("MCCP/PWM/timerPeriod/config", MCCP_TMR_REG_VALUE, mccpTimerRegConfigurableSubscriber);
	}
	
	/**
	 * Method to request PWM mode to MCC
	 * @param topic Topic to subscribe
	 * @param value Value to be requested
	 * @param mccpConfigSubscriber MCC subscriber
	 */
	protected void setMCCPPWMConfigurtionParams(String topic, String value, ConfigurableSubscriber<String> mccpConfigSubscriber) {
		
		Set<IPublisher> mccpPWMModePublishers = Collections.EMPTY_SET;
		String ledModuleName = null;
		IPublisher mccpPWMModePublisher = null;
		
		// Nothing is requested when any argument is null, when the LED name contains none of RED,
		// GREEN or BLUE, or when no publisher's module name fully matches the paired regex.
		if((topic != null) &&(value != null)&&(mccpConfigSubscriber != null)) {
			mccpPWMModePublishers = subscription.getPublishers(topic);
			ledModuleName = rgbController.getModule().getName();
			String mccpModuleRegex = null;
			
			for (Entry<String, String> entry : getMCCPModulesToRGBMap().entrySet()) {
				// The first key found in HashMap order wins if the name contains more than one
				// colour.
				if (ledModuleName.contains(entry.getKey())) {
					 mccpModuleRegex = entry.getValue();
					 break;	
				}
			}
			if (mccpModuleRegex != null) {
				if(!mccpPWMModePublishers.isEmpty()) {
					for(IPublisher  mccpPublisher : mccpPWMModePublishers) {
						if (mccpPublisher.getController().getModule().getName().matches(mccpModuleRegex)) {
							// Only the first matching publisher gets the request.
							mccpPWMModePublisher = mccpPublisher;
							break;
					    }
					}
				}
			}
		}
		
		// Request to be sent to Module Publisher for PWM mode
		if ((mccpConfigSubscriber != null) && (mccpPWMModePublisher != null)) {
			mccpConfigSubscriber.request(mccpPWMModePublisher, value);
		}
	}
	
	/**
	 * Method to load unload the PWM module based on Load/Unload
	 * @param type Loaded/Unloaded
	 */
	protected void loadUnloadRGBIntensityControlModule(String type) {
		
		IProtocolBean mBean = null;
		String moduleName = rgbController.getModule().getName();
		Map<String, String> mccpToRGBLedMap = getMCCPModulesToRGBMap();
		for (Entry<String, String> entry : mccpToRGBLedMap.entrySet()) {
			// Without a break here, the last matching colour in HashMap order decides the bean.
			if (moduleName.contains(entry.getKey())) {
				Map<String, IProtocolBean> interfacebeans = rgbController.getMCCPInterfaces();
				for(Entry<String, IProtocolBean> entry1 : interfacebeans.entrySet()) {
					if(entry1.getKey().matches(entry.getValue())) {
						mBean = entry1.getValue();
						break;
					}
				}
			}
		}
		if((mBean != null) && (type != null)) {
			// Any value other than "LOADED" unloads; a null type does nothing.
			if(type.equals("LOADED")) {
				ModuleHelper.loadModule(mBean.getModule());
			}
			else {
				ModuleHelper.unloadModule(mBean.getModule());
			}
		}
	}
	
	/**
	 * Returns "enabled" only when a paired interface bean exists and its module is loaded, else
	 * "disabled". moduleName must not be null.
	 */
	protected String isIntensityControlModuleLoaded(String moduleName) {
		IProtocolBean mBean = null;
		String isLoaded = "disabled";
		Map<String, String> mccpToRGBLedMap = getMCCPModulesToRGBMap();
		for (Entry<String, String> entry : mccpToRGBLedMap.entrySet()) {
			if (moduleName.contains(entry.getKey())) {
				Map<String, IProtocolBean> interfacebeans = rgbController.getMCCPInterfaces();
				for(Entry<String, IProtocolBean> entry1 : interfacebeans.entrySet()) {
					if(entry1.getKey().matches(entry.getValue())) {
						mBean = entry1.getValue();
						break;
					}
				}
			}
		}
		if((mBean != null) && ModuleHelper.isLoaded(mBean.getModule())) {
			isLoaded = "enabled";
		}
		return isLoaded;
	}
}
