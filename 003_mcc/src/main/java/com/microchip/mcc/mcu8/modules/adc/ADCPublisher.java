/*
 * Publishes the ADC clock-source and result-alignment settings, plus the ADC interface maps, to
 * other modules. publishTopics() must run before refreshPublisher(), because it creates
 * adcInterfacePublisher, which the refresh notifies. Each refresh rebuilds the simple and extended
 * interface maps from the module name, token store and device module type, then calls
 * notifyChanged so subscribers read them again through MapPublisherData. Publishing goes through
 * the inner `publisher` field, and unPublishAll() removes what it published.
 */
package com.microchip.mcc.mcu8.modules.adc;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Publishes the ADC setting topics and the ADC interface maps.
 *
 */
public class ADCPublisher extends BasePublisher {

    /**
     * All topics are published through this separate BasePublisher instance, not through the
     * superclass that this class extends.
     */
    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    private ITokenStore tokenStore;
    /**
     * Both maps start empty, so subscribers that read before the first refresh get empty maps.
     * Once refreshed, these fields point at maps owned by the two ADCContract instances.
     */
    private Map<String, String> simpleIntf = new HashMap<>();
    private Map<String, String> simpleIntfExt = new HashMap<>();
    private final ADCContract simpleContract = new ADCContract();
    private final ADCContract simpleExtContract = new ADCContract();
    private static final String ADC_INTERFACE_TOPIC = "ADC/Interface";
    private static final String ADC_CLKSRC_TOPIC = "ADC/clockSource";
    private static final String ADC_RESALIGN_TOPIC = "ADC/resultAlign";
    private ABasePublisherData<Map<String, String>> adcInterfacePublisher;

    public ADCPublisher(DefaultModuleController controller) {
        super(controller);
        publisher = new BasePublisher(controller);
        this.controller = controller;
    }

    public void publishTopics() {

        // A setting topic is published only when the token manager knows the alias. A device
        // without "ADCS" or "ADFM" simply has no such topic.
        publishSettingKey(ADC_CLKSRC_TOPIC, "ADCS");
        publishSettingKey(ADC_RESALIGN_TOPIC, "ADFM");

        // One data object serves all three topics. getData picks the map by the topic requested.
        adcInterfacePublisher = new MapPublisherData(new HashSet<>(Arrays.asList(ADC_INTERFACE_TOPIC, ADCContract.ADCSIMPLE_INTERFACE_TOPIC, ADCContract.ADC_INTERFACE_EXTENDED_TOPIC)));
        publisher.publish(adcInterfacePublisher);

    }

    private void publishSettingKey(String topicName, String keyName) {
        // getSettingKeyForAlias is called twice: once to check the key exists and once to build
        // the publisher data.
        if (controller.getTokenManager().getSettingKeyForAlias(keyName) != null) {
            publisher.publish(new TokenValuePublisherData(
                    topicName,
                    controller.getTokenManager().getSettingKeyForAlias(keyName)));
        }
    }

    public void unPublishAll() {
        publisher.unpublish();
    }

    public void refreshPublisher() {
        // Both maps are rebuilt before notifyChanged, so subscribers reading after the
        // notification see the new values.
        populateSimpleInterface();
        populateSimpleExtendedInterface();
        publishSettingKey(ADC_CLKSRC_TOPIC, "ADCS");
        publishSettingKey(ADC_RESALIGN_TOPIC, "ADFM");
        adcInterfacePublisher.notifyChanged();
    }

    private class MapPublisherData extends ABasePublisherData<Map<String, String>> {

        public MapPublisherData(String topic) {
            super(topic);
        }

        public MapPublisherData(Set<String> topics) {
            super(topics);
        }

        @Override
        public Map<String, String> getData(String topic) {
            // Only the extended topic gets the extended map. "ADC/Interface" and
            // "ADCSIMPLE/interface" both get the simple map.
            if (topic.equals(ADCContract.ADC_INTERFACE_EXTENDED_TOPIC)) {
                return simpleIntfExt;
            }
            return simpleIntf;

        }
    }

    private void populateSimpleInterface() {
        // The contract returns its own reused map with placeholder values, and the next three puts
        // overwrite them. For example, module "ADC1" gives "adc1.h", "ADC1_GetConversion" and
        // "ADC1".
        simpleIntf = simpleContract.getPublishMap(ADCContract.ADCSIMPLE_INTERFACE_TOPIC);
        String adcName = controller.getModule().getName();
        simpleIntf.put("adcheader", controller.getModule().getName().toLowerCase() + ".h");
        simpleIntf.put("getConversion", adcName + "_GetConversion");
        simpleIntf.put("adcName", adcName);
    }

    private void populateSimpleExtendedInterface() {
        simpleIntfExt = simpleExtContract.getPublishMap(ADCContract.ADC_INTERFACE_EXTENDED_TOPIC);
        String posRefValue = "";
        String negRefValue = "";
        // The token store is looked up again on each refresh and not cached from construction.
        tokenStore = ServiceFactory.getTokenStoreService().getTokenStore();
        SettingKey posRefKey = controller.getTokenManager().getSettingKeyForAlias("VCFG0");
        // A reference value is used only when the alias exists and the store holds both the key
        // and a value. Otherwise the entry is published as an empty string.
        if ((posRefKey != null) && (tokenStore.hasKey(posRefKey))) {
            if (tokenStore.hasValue(posRefKey)) {
                // The stored value is cast to String, so this expects the token store to hold
                // these settings as strings.
                posRefValue = (String) tokenStore.getValue(posRefKey);
            }
        }
        SettingKey negRefKey = controller.getTokenManager().getSettingKeyForAlias("VCFG1");
        if ((negRefKey != null) && (tokenStore.hasKey(negRefKey))) {
            if (tokenStore.hasValue(negRefKey)) {
                negRefValue = (String) tokenStore.getValue(negRefKey);
            }
        }
        simpleIntfExt.put("positiveRef", posRefValue);
        simpleIntfExt.put("negativeRef", negRefValue);
        simpleIntfExt.put("adcResolution", getAdcResolution());
        
    }

    /**
     * Resolution comes only from the module type: the two differential 12-bit types give "12", and
     * every other type gives "10".
     */
    private String getAdcResolution() {
        String strAdc12BitType1 = "adc_12b_diff";
        String strAdc12BitType2 = "adc_sarcore_12bit_pdiff";
        // Looks up this controller's module by name on the project's selected device.
        String strType = ServiceFactory.getProjectService().getProject().getDevice().get().getModule(controller.moduleName).getType();
        if (strType.equals(strAdc12BitType1) || strType.equals(strAdc12BitType2)) {
            return "12";
        }
        return "10";
    }

}
