/*
 * Drives the FVR module. createCustomKeys fetches the system and pin managers, adds a hardware key
 * and two voltage display keys, sets FVREN's default to "enabled", and publishes the IFVRADC and
 * IFVRCDA topics together with the FVR publisher and the configurable Buffer2 topic. Setting ADFVR
 * or CDAFVR stores a voltage string in the matching display key and pushes both buffer settings
 * through the generic publisher; load and reload push them again. getGeneratableItems fills an
 * FVRGenerator with template data, and validate warns about 4x gain on LF devices.
 * createCustomKeys must run before the other methods because keyHelper is assigned only there.
 */
package com.microchip.mcc.mcu8.modules.fvr;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.ABackwardCompatibility;
import com.microchip.mcc.mcu8.common.GenericPublisher;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.SimpleStringProperty;

@MCCHelpMap(helpFilePath = "fvr.hs", helpTopicMapId = "mcu8_fvr_controls")
public class FVRController extends DefaultModuleController implements IPublisher {
	protected ASystemManagerController systemManager;
	protected IPinService pinManager;

	/**
	 * Used when older projects are ported; fills the two voltage display keys when both are
	 * uninitialized.
	 */
	private ABackwardCompatibility backwardCompatibility = new FvrBackwardCompatibilty();
	private final GenericPublisher genPublisher = new GenericPublisher(this);

	protected ITokenKey hardwareKey;
	private KeyHelper keyHelper;

	/**
	 * Both helpers are bound to this controller at construction, but their topics are published
	 * only from createCustomKeys.
	 */
	private final FVRPublisher fvrPublisher = new FVRPublisher(this);
	private final FVRConfigurationPublisher fvrConfiguration = new FVRConfigurationPublisher(this);



	@Override
	public void createCustomKeys() {

		this.systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject()
				.getSystemManagerController().get();
		this.pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
		keyHelper = new KeyHelper(getTokenManager());
		// Only the hardware key is kept in a field; the voltage keys are later looked up by name.
		this.hardwareKey = tokenKeys.addCustomKey("hardwareKey");

		tokenKeys.addCustomKey("adfvrVoltage");
		tokenKeys.addCustomKey("cdafvrVoltage");

		// Changes only the default value, so a value already stored for FVREN is kept.
		tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("FVREN"), "enabled");

		publishTopics();

		fvrPublisher.publishTopics();
		// Creates the Buffer2 publisher that load later refreshes through refreshRequests.
		fvrConfiguration.publishConfigurableTopics();
	}

	/**
	 * Sets the module and metadata, lists "<Name>_Initialize" as the initializer, adds the
	 * ready-bit expression and the FVRCON register data, then returns the generator's .c and .h
	 * files.
	 */
	public Collection<IGeneratable> getGeneratableItems() {

		List<IGeneratable> listGeneratables = new ArrayList<>();

		FVRGenerator fVRGenerator = new FVRGenerator();
		fVRGenerator.setModule(getModule());
		fVRGenerator.addMetaData();
		fVRGenerator.addItem("initializers", new String[] { getModule().getName().concat("_Initialize") });

		ITokenKey regTokenKey = getTokenManager().getRegisterKeyForAlias("FVRCON");
		ITokenKey setTokenKey = getTokenManager().getSettingKeyForAlias("FVRRDY");

		// The ready-bit item is added only when both keys exist with non-empty names; for example
		// FVRCON and FVRRDY give "FVRCONbits.FVRRDY".
		if (regTokenKey != null && setTokenKey != null && !regTokenKey.getName().isEmpty() && !setTokenKey.getName().isEmpty())
			fVRGenerator.addItem("FVRCONbits_FVRRDY",regTokenKey.getName().concat("bits.").concat(setTokenKey.getName()));

		fVRGenerator.addItem("initRegisters", keyHelper.getKeyDataRegisterList(new String[] { "FVRCON" }));
		
		listGeneratables.addAll(fVRGenerator.getItems());

		return listGeneratables;
	}

	private void publishTopics() {

		ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();

		// publish the topic IFVRADC
		subscription.publish(this, "IFVRADC");

		// publish the topic IFVRCDA
		subscription.publish(this, "IFVRCDA");

	}

	@Override
	protected void load() {
		super.load();
		// populate the publish
		publishFVRSettings();
		// Publishing again on load brings the FVR publisher's topics in line with the loaded
		// settings; the Buffer2 requests are then revalidated.
		fvrPublisher.publishTopics();
		fvrConfiguration.refreshRequests();
	}

	@Override
	protected void reloaded() {
		// A reload pushes the settings again but does not republish topics or revalidate requests.
		super.reloaded();
		// re publish populated values in case of the module reloaded
		publishFVRSettings();
	}

	/**
	 * Returns the setting key published for the given topic.
	 */
	@Override
	public Object getPublishedData(String topic) {

		// Any topic other than the two listed returns null.
		ITokenKey tokenKey = null;

		// for IFVRADC the key is ADFVR, falling back to CDAFVR when ADFVR is absent
		if ("IFVRADC".equals(topic)) {

			if (tokenKeys.getSettingKeyForAlias("ADFVR") == null) {
				tokenKey = tokenKeys.getSettingKeyForAlias("CDAFVR");
			} else {
				tokenKey = tokenKeys.getSettingKeyForAlias("ADFVR");
			}

		} else if ("IFVRCDA".equals(topic)) {
			// for IFVRCDA the key is CDAFVR
			tokenKey = tokenKeys.getSettingKeyForAlias("CDAFVR");
		}

		return tokenKey;


	}

	@Override
	public Map<String, Integer> getIncludeFiles() {
		Map<String, Integer> includeFiles = new HashMap<>();
		// The module name "FVR" gives "fvr.h", mapped to 200.
		includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
		return includeFiles;
	}

	@Override
	public Map<String, Integer> getInitializers() {
		Map<String, Integer> initializers = new HashMap<>();
		// The module name "FVR" gives "FVR_Initialize", mapped to 200.
		initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
		return initializers;
	}

	@MCCOnSetFunction(settingAlias = "ADFVR")
    public boolean handleADFVROnSet(ITokenKey key) {
		// Reads the current ADFVR option name, stores its voltage text, and then republishes both
		// buffers; the handler always reports success.
		String value = keyHelper.getStringValueForKey("SET", "ADFVR");
		tokenStore.setValue(tokenKeys.getCustomKeyForName("adfvrVoltage"), getVoltageDisplayString(value));
        publishFVRSettings();
        return true;
	}

	private void publishFVRSettings(){
		// Each call wraps the current option names in new property objects and publishes them to
		// the ADC and DAC buffer topics.
		genPublisher.publish(TopicConstants.FVR_BUFFER_TO_ADC, new SimpleStringProperty(keyHelper.getStringValueForKey("SET", "ADFVR")));
        genPublisher.publish(TopicConstants.FVR_BUFFER_TO_DAC, new SimpleStringProperty(keyHelper.getStringValueForKey("SET", "CDAFVR")));
	}
	
	@MCCOnSetFunction(settingAlias = "CDAFVR")
    public boolean handleCDAFVROnSet(ITokenKey key) {
		String value = keyHelper.getStringValueForKey("SET", "CDAFVR");
		tokenStore.setValue(tokenKeys.getCustomKeyForName("cdafvrVoltage"), getVoltageDisplayString(value));
        publishFVRSettings();
        return true;
	}

	/**
	 * Maps "1x" to "1.024 V", "2x" to "2.048 V" and "4x" to "4.096 V". "off" in any case, and any
	 * other value, gives an empty string. The value must not be null, since equalsIgnoreCase is
	 * called on it.
	 */
	private String getVoltageDisplayString(String value) {
		String outputValue="";
		if (!value.equalsIgnoreCase("off")){
			switch(value) {
			case "1x":
				outputValue="1.024 V";
				break;
			case "2x":
				outputValue="2.048 V";
				break;
			case "4x":
				outputValue="4.096 V";
				break;
			}
		}

		return outputValue;
	}

	/**
	 * The transaction is not inspected. A warning is raised only when both ADFVR and CDAFVR keys
	 * exist, the device name contains "LF", and either key holds "4x"; otherwise the list is
	 * empty.
	 */
	protected List<ANotification> validate(Set<ITokenKey> transaction) {

		List<ANotification> alertList = new ArrayList<>();
		ITokenKey tokenKey = tokenKeys.getSettingKeyForAlias("ADFVR");
		if (tokenKey != null) {
			String fvrBufferGain1 = (String) tokenStore.getValue(tokenKey);
			ITokenKey iTokenKey = tokenKeys.getSettingKeyForAlias("CDAFVR");
			if (iTokenKey != null) {
				String fvrBufferGain2 = (String) tokenStore.getValue(iTokenKey);
				DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
				if (device != null && device.getName().contains("LF")){
					if("4x".equals(fvrBufferGain1) || "4x".equals(fvrBufferGain2)){
						ANotification signalAlert = new NotificationAlert(this, "Voltage-reference shouldn’t be higher than VDD.");
						// The property type set here makes the alert a warning.
						signalAlert.propertyType().setValue("WARNING");
						alertList.add(signalAlert);
					}
				}
			}
		}

		return alertList;

	}

	private class FvrBackwardCompatibilty extends ABackwardCompatibility {

		public FvrBackwardCompatibilty() {
			super(FVRController.this);
		}

		public void addMissingKeys() {

		}

		protected void portCustom(CustomKey legacyKey, String value) {

		}

		protected void portAll(Set<ITokenKey> legacyKeys) {

			Set<ITokenKey> uninitialisedItems = tokenStore.getUninitializedItems();
			HashMap<ITokenKey, String> missingValuesMap = new HashMap<ITokenKey, String>();
			// Both display keys are filled only when both are uninitialized; otherwise an empty
			// map is passed to setValues.
			if (uninitialisedItems.contains(tokenKeys.getCustomKeyForName("adfvrVoltage")) && uninitialisedItems.contains(tokenKeys.getCustomKeyForName("cdafvrVoltage"))) {
				missingValuesMap.put(tokenKeys.getCustomKeyForName("adfvrVoltage"), getVoltageDisplayString(keyHelper.getStringValueForKey("SET", "ADFVR")));
				missingValuesMap.put(tokenKeys.getCustomKeyForName("cdafvrVoltage"), getVoltageDisplayString(keyHelper
						.getStringValueForKey("SET", "CDAFVR")));
			}
			tokenStore.setValues(missingValuesMap);
		}
	}

	private class FVRConfigurationPublisher extends FVRConfiguration{

		public FVRConfigurationPublisher(IModuleController controller) {
			super(controller);
		}

		/**
		 * LOADING and RELOADING count as loaded, so requests made during loading go through the
		 * option match instead of the default override.
		 */
		private boolean isModuleLoaded() {

			AModuleController moduleController = ((AModuleController) getController());

			return (moduleController.getStatus() == AModuleController.Status.LOADED
					|| moduleController.getStatus() == AModuleController.Status.RELOADED
					|| moduleController.getStatus() == AModuleController.Status.LOADING
					|| moduleController.getStatus() == AModuleController.Status.RELOADING);
		}
		
		@Override
		public boolean setBuffer2Value(String configValue) {
			
			return requestSettingOptionKey("FVRCON", "CDAFVR", configValue);
		}
		
		/**
		 * When the module counts as loaded, the value is matched against the option names ignoring
		 * case, and the option's exact name is stored, so "2X" stores "2x". When it does not, the
		 * raw value becomes the key's default without any option check. A missing key or an
		 * unmatched value returns false.
		 */
		private boolean requestSettingOptionKey(String regName, String keyName, String value) {
			if (isModuleLoaded()) {
				if(tokenKeys.getSettingKeyForAlias(regName, keyName) != null) {
					for (ITokenKey key : tokenKeys.getOptions(tokenKeys.getSettingKeyForAlias(regName, keyName))) {
						if (key.getName().equalsIgnoreCase(value)) {
							return tokenStore.setValue(tokenKeys.getSettingKeyForAlias(regName, keyName), key.getName());
						}
					}
				}
			} else {
				if(tokenKeys.getSettingKeyForAlias(regName, keyName) != null) {
					return tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias(regName, keyName), value);
				}
			}
			
			return false;
		}
	}

    /**
     * isModuleLoaded relies on this to cast the controller to AModuleController.
     */
    @Override
    public IModuleController getController() {
        return this;
    }
}
