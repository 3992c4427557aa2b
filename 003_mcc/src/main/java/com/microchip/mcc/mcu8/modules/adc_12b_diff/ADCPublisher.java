/*
 * Publishes the ADCSIMPLE interface topic and its extended topic as string maps describing the
 * generated ADC driver: header name, conversion function name, instance name, positive and
 * negative references, and resolution. publishTopics registers one data object for both topics
 * through the held publisher field. refreshPublisher rebuilds both maps from the module name, the
 * token store and the device description, then notifies subscribers. refreshPublisher depends on
 * publishTopics having run first, since that is where the data object is assigned.
 */
package com.microchip.mcc.mcu8.modules.adc_12b_diff;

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

public class ADCPublisher extends BasePublisher {

    private final BasePublisher publisher;
    private final DefaultModuleController controller;

    private ITokenStore tokenStore;
    private Map<String, String> simpleIntf = new HashMap<>();
    private Map<String, String> simpleIntfExt = new HashMap<>();
    private final ADCContract simpleContract = new ADCContract();
    /**
     * Separate contracts keep the two maps distinct, because each getPublishMap call clears and
     * refills the map its contract owns.
     */
    private final ADCContract simpleExtContract = new ADCContract();
    private ABasePublisherData<Map<String, String>> adcInterfacePublisher;

    public ADCPublisher(DefaultModuleController controller) {
        super(controller);
        publisher = new BasePublisher(controller);
        this.controller = controller;
    }

    public void publishTopics() {

        adcInterfacePublisher = new ADCPublisher.MapPublisherData(new HashSet<>(Arrays.asList(ADCContract.ADCSIMPLE_INTERFACE_TOPIC,
                ADCContract.ADC_INTERFACE_EXTENDED_TOPIC)));
        publisher.publish(adcInterfacePublisher);
    }

    public void unPublishAll() {
        publisher.unpublish();
    }

    /**
     * Both maps are replaced before notifyChanged, so subscribers reading either topic see the new
     * values.
     */
    public void refreshPublisher() {
        populateSimpleInterface();
        populateSimpleExtendedInterface();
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
            Map<String, String> map;
            // Only the extended topic gets the extended map; every other topic falls back to the
            // simple map.
            if (topic.equals(ADCContract.ADC_INTERFACE_EXTENDED_TOPIC)) {
                map = simpleIntfExt;
            } else {
                map = simpleIntf;
            }
            return map;
        }
    }

    private void populateSimpleInterface() {
        simpleIntf = simpleContract.getPublishMap(ADCContract.ADCSIMPLE_INTERFACE_TOPIC);
        String adcName = controller.getModule().getName();

        // Names keep the module name as it is, so a module named ADC1 yields adc1.h,
        // ADC1_GetConversion and an adcName of ADC1.
        simpleIntf.put("adcheader", controller.getModule().getName().toLowerCase()+".h");
        simpleIntf.put("getConversion", adcName + "_GetConversion");
        simpleIntf.put("adcName", adcName);
    }

    private void populateSimpleExtendedInterface() {
        simpleIntfExt = simpleExtContract.getPublishMap(ADCContract.ADC_INTERFACE_EXTENDED_TOPIC);
        String posRefValue = "";
        String negRefValue = "";

        // The token store is fetched again on each refresh rather than kept from construction.
        tokenStore = ServiceFactory.getTokenStoreService().getTokenStore();

        SettingKey posRefKey = controller.getTokenManager().getSettingKeyForAlias("ADPREF");
        if (posRefKey != null) {
            //check if token store has keys and values in it
            if (tokenStore.hasKey(posRefKey) && tokenStore.hasValue(posRefKey)) {
                posRefValue = (String) tokenStore.getValue(posRefKey);
            }
        }
        SettingKey negRefKey = controller.getTokenManager().getSettingKeyForAlias("ADNREF");
        if (negRefKey != null) {
            //check if token store has keys and values in it
            if (tokenStore.hasKey(negRefKey) && tokenStore.hasValue(negRefKey)) {
                negRefValue = (String) tokenStore.getValue(negRefKey);
            }
        }
        simpleIntfExt.put("positiveRef", posRefValue);
        simpleIntfExt.put("negativeRef", negRefValue);
        simpleIntfExt.put("adcResolution", getAdcResolution());
    }

    /**
     * Function to find the resolution of the ADC instance in the device
     *
     */
    private String getAdcResolution() {//NOSONAR
        String strAdc12BitType1 = "adc_12b_diff";
        String strAdc12BitType2 = "adc_sarcore_12bit_pdiff";
        String strType = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get())
                .getModule(controller.moduleName).getType();
        String strAdcResolution = "10";
        // Resolution is 12 only for the two 12-bit module types; any other type for this instance
        // in the device gets 10.
        if (strType.equals(strAdc12BitType1) || strType.equals(strAdc12BitType2)) {
            strAdcResolution = "12";
        }
        return strAdcResolution;
    }
}
