/*
 * Publishes two ADC interface topics, a simple one and an extended one, whose data are string maps
 * naming the generated header, the conversion function and the reference settings. publishTopics
 * registers one data object for both topics; refreshPublisher then rebuilds both maps from the
 * module name and the KeyHelper values and notifies subscribers, and getData hands each topic the
 * map built last. refreshPublisher must only run after publishTopics, since the data object is
 * assigned there. Each map comes from its own ADC3Contract, so its keys start at the contract's
 * placeholders and are then overwritten.
 */
package com.microchip.mcc.mcu8.modules.adc3.publisher;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ADC3Publisher {

    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    private Map<String, String> simpleIntf = new HashMap<>();
    private Map<String, String> simpleIntfExt = new HashMap<>();
    /**
     * Two contract instances are kept because getPublishMap clears and reuses one map per
     * instance; fetching the extended map from the same contract would empty the simple map.
     */
    private final ADC3Contract simpleContract = new ADC3Contract();
    private final ADC3Contract simpleExtContract = new ADC3Contract();
    private ABasePublisherData<Map<String, String>> adcInterfacePublisher;

    public ADC3Publisher(DefaultModuleController controller) {
        publisher = new BasePublisher(controller);
        this.controller = controller;
    }

    public void publishTopics() {

        // A single data object serves both topics, so one notifyChanged call covers them.
        adcInterfacePublisher = new ADC3Publisher.MapPublisherData(new HashSet<>(Arrays.asList(ADC3Contract.ADC_SIMPLE_INTERFACE_TOPIC,
                ADC3Contract.ADC_INTERFACE_EXTENDED_TOPIC)));
        publisher.publish(adcInterfacePublisher);
    }

    public void unPublishAll() {
        publisher.unpublish();
    }

    /**
     * Order matters: both maps are rebuilt before notifyChanged, so subscribers read fresh data on
     * either topic.
     */
    public void refreshPublisher(KeyHelper kh) {
        populateSimpleInterface();
        populateSimpleExtendedInterface(kh);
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
            // Any topic other than the extended one, including the simple topic, gets the simple
            // map.
            if (topic.equals(ADC3Contract.ADC_INTERFACE_EXTENDED_TOPIC)) {
                map = simpleIntfExt;
            } else {
                map = simpleIntf;
            }
            return map;
        }
    }

    private void populateSimpleInterface() {
        simpleIntf = simpleContract.getPublishMap(ADC3Contract.ADC_SIMPLE_INTERFACE_TOPIC);
        String adcName = controller.getModule().getName();
        // All digits are stripped from the module name, so a module named ADC3 gives the prefix
        // ADC, the header adc.h and the function names ADC_GetConversionResult and
        // ADC_SelectContext, while adcName stays ADC3.
        String adcInterfacePrefix = controller.getModule().getName().replaceAll("[0-9]", "");

        simpleIntf.put("adcheader", adcInterfacePrefix.toLowerCase() + ".h");
        simpleIntf.put("getConversion", adcInterfacePrefix + "_GetConversionResult");
        simpleIntf.put("selectContext", adcInterfacePrefix + "_SelectContext");
        simpleIntf.put("adcName", adcName);
    }

    private void populateSimpleExtendedInterface(KeyHelper kh) {
        simpleIntfExt = simpleExtContract.getPublishMap(ADC3Contract.ADC_INTERFACE_EXTENDED_TOPIC);
        String posRefValueContext1 ="";
        String negRefValueContext1 ="";
        String posRefValueContext2 ="";
        String negRefValueContext2 ="";
        String posRefValueContext3 ="";
        String negRefValueContext3 ="";
        String posRefValueContext4 ="";
        String negRefValueContext4 ="";

        posRefValueContext1 = kh.cKeyValueFromTs("positiveReferenceCtx1");
        negRefValueContext1 = kh.cKeyValueFromTs("negativeReferenceCtx1");
        simpleIntfExt.put("positiveRefContext1", posRefValueContext1);
        simpleIntfExt.put("negativeRefContext1", negRefValueContext1);
        posRefValueContext2 = kh.cKeyValueFromTs("positiveReferenceCtx2");
        negRefValueContext2 = kh.cKeyValueFromTs("negativeReferenceCtx2");
        simpleIntfExt.put("positiveRefContext2", posRefValueContext2);
        simpleIntfExt.put("negativeRefContext2", negRefValueContext2);
        posRefValueContext3 = kh.cKeyValueFromTs("positiveReferenceCtx3");
        negRefValueContext3 = kh.cKeyValueFromTs("negativeReferenceCtx3");
        simpleIntfExt.put("positiveRefContext3", posRefValueContext3);
        simpleIntfExt.put("negativeRefContext3", negRefValueContext3);
        posRefValueContext4 = kh.cKeyValueFromTs("positiveReferenceCtx4");
        negRefValueContext4 = kh.cKeyValueFromTs("negativeReferenceCtx4");
        simpleIntfExt.put("positiveRefContext4", posRefValueContext4);
        simpleIntfExt.put("negativeRefContext4", negRefValueContext4);
        // The effective reference pair comes from the first enabled context, checked from 1 to 4
        // against the exact string "true"; with contexts 2 and 3 enabled, context 2 wins, and with
        // none enabled, context 1 is used.
        if (kh.cKeyValueFromTs("enableCtx1").equals("true")) {
            simpleIntfExt.put("positiveRef", posRefValueContext1);
            simpleIntfExt.put("negativeRef", negRefValueContext1);
        } else if (kh.cKeyValueFromTs("enableCtx2").equals("true")) {
            simpleIntfExt.put("positiveRef", posRefValueContext2);
            simpleIntfExt.put("negativeRef", negRefValueContext2);
        } else if (kh.cKeyValueFromTs("enableCtx3").equals("true")) {
            simpleIntfExt.put("positiveRef", posRefValueContext3);
            simpleIntfExt.put("negativeRef", negRefValueContext3);
        } else if (kh.cKeyValueFromTs("enableCtx4").equals("true")) {
            simpleIntfExt.put("positiveRef", posRefValueContext4);
            simpleIntfExt.put("negativeRef", negRefValueContext4);
        } else {
            simpleIntfExt.put("positiveRef", posRefValueContext1);
            simpleIntfExt.put("negativeRef", negRefValueContext1);

        }
        // The resolution is published as a fixed 12, whatever the KeyHelper values are.
        simpleIntfExt.put("adcResolution", "12");
    }
}
