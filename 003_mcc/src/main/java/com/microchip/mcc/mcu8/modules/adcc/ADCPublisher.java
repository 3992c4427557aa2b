/*
 * Builds two string maps that describe the module's ADC interface: the header, conversion function
 * and module names, and the reference settings and resolution. One publisher data object serves
 * both maps on two topics. publishTopics must run before refreshPublisher, which fills the maps
 * and then calls notifyChanged on that object. Each contract clears and returns the same map on
 * every call, so the maps held here are the contracts' own maps, rebuilt in place on each refresh.
 */
package com.microchip.mcc.mcu8.modules.adcc;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Publishes the simple and extended ADC interface data of this module.
 */
public class ADCPublisher extends BasePublisher {

    /**
     * A separate BasePublisher built for the same controller; publishing and unpublishing go
     * through it rather than through this instance.
     */
    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    private ITokenStore tokenStore;
    private Map<String, String> simpleIntf = new HashMap<>();
    private Map<String, String> simpleIntfExt = new HashMap<>();
    private final ADCContract simpleContract = new ADCContract();
    /**
     * Two contract instances keep the simple and extended maps as distinct objects; with one
     * shared instance, filling one map would clear the other.
     */
    private final ADCContract simpleExtContract = new ADCContract();    
    private ABasePublisherData<Map<String, String>> adcInterfacePublisher;
    
    /**
     * @param controller the module controller of this publisher
     */
    public ADCPublisher(DefaultModuleController controller) {
        super(controller);
        this.publisher = new BasePublisher(controller);
        this.controller = controller;
    }
    
    @Override
    public void publishTopics() {
        adcInterfacePublisher = new MapPublisherData(new HashSet<>(Arrays.asList(new String[]{ADCContract.ADCSIMPLE_INTERFACE_TOPIC, ADCContract.ADC_INTERFACE_EXTENDED_TOPIC})));
        publisher.publish(adcInterfacePublisher);
    }    

    public void unPublishAll() {
        publisher.unpublish();
    }
    
    /**
     * Rebuilds the interface data and notifies the subscribers.
     */
    public void refreshPublisher() {
        populateSimpleInterface();
        populateSimpleExtendedInterface();
        // The maps are filled first so that the data is current when subscribers are notified.
        adcInterfacePublisher.notifyChanged();
    }
    
    /**
     * Publisher data returning the extended interface map for the extended
     * topic and the simple interface map otherwise.
     */
    private class MapPublisherData extends ABasePublisherData<Map<String, String>> {

        public MapPublisherData(String topic) {
            super(topic);
        }

        public MapPublisherData(Set<String> topics) {
            super(topics);
        }

        @Override
        public Map<String, String> getData(String topic) {
            // Any topic other than the extended one, including the simple topic, gets the simple
            // map.
            if (topic.equals(ADCContract.ADC_INTERFACE_EXTENDED_TOPIC)) {
                return simpleIntfExt;
            } else {
                return simpleIntf;
            }
        }
        
    }
    
    private void populateSimpleInterface() {
        simpleIntf = simpleContract.getPublishMap(ADCContract.ADCSIMPLE_INTERFACE_TOPIC);
        String adcName = controller.getModule().getName();
        // For a module named ADCC1 this gives adcheader adcc1.h, getConversion ADCC1_GetConversion
        // and adcName ADCC1.
        simpleIntf.put("adcheader", controller.getModule().getName().toLowerCase() + ".h");
        simpleIntf.put("getConversion",adcName + "_GetConversion");
        simpleIntf.put("adcName",adcName);        
    }
    
    private void populateSimpleExtendedInterface() {
        simpleIntfExt = simpleExtContract.getPublishMap(ADCContract.ADC_INTERFACE_EXTENDED_TOPIC);
        // Empty strings are published when a reference setting has no key, no stored key or no
        // stored value.
        String posRefValue = "";
        String negRefValue = "";
        
        tokenStore = ServiceFactory.getTokenStoreService().getTokenStore();
        SettingKey posRefKey = controller.getTokenManager().getSettingKeyForAlias("ADPREF");
        if (posRefKey != null && tokenStore.hasKey(posRefKey) && tokenStore.hasValue(posRefKey)) {
            posRefValue = (String) tokenStore.getValue(posRefKey);
        }
        SettingKey negRefKey = controller.getTokenManager().getSettingKeyForAlias("ADNREF");
        if (negRefKey != null && tokenStore.hasKey(negRefKey) && tokenStore.hasValue(negRefKey)) {
            negRefValue = (String) tokenStore.getValue(negRefKey);
        }
        
        simpleIntfExt.put("positiveRef", posRefValue);
        simpleIntfExt.put("negativeRef", negRefValue);
        simpleIntfExt.put("adcResolution", getAdcResolution());
        
    }

    private String getAdcResolution() {
        String strAdc12BitType1 = "adc_12b_diff";
        String strAdc12BitType2 = "adc_sarcore_12bit_pdiff";
        // Looks up this module's type on the current project device, so a device must be set.
        String strType = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getModule(controller.moduleName).getType();
        // Only the two listed 12-bit types give 12; any other type, for example adc_sarcore_10bit,
        // gives 10.
        if (strType.equals(strAdc12BitType1) || strType.equals(strAdc12BitType2)) {
            return "12";
        }
        return "10"; 
    }      
}
