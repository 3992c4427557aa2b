/*
 * Publishes what other modules need from this PWM instance. publishTopics sends a map of C
 * function names under both interface topics, plus live token values for period time, duty-cycle
 * percent and bit resolution. The function map is filled lazily by MapPublisherData the first time
 * a subscriber reads it, from the module name at that moment. unPublishAll withdraws through the
 * same BasePublisher that publishTopics used, so both must run on one instance.
 */
package com.microchip.mcc.mcu8.modules.pwm_16bit;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PWMPublisher {

    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    private final Map<String, String> functionMap = new HashMap<>();
    private ABasePublisherData<Map<String, String>> pwmInterfacePublisher;
    public static final String PWM_INTERFACE_TOPIC = "PWM/interface";
    public static final String PWM_BITRES_TOPIC = "PWM/bitResolution";
    public static final String PWM_ENABLE_TOPIC = "PWM/enable";
    public static final String PWM_PRTIME_TOPIC = "PWM/Period (s)";
    public static final String PWM_DCPERC_TOPIC = "PWM/Duty Cycle (%)";
    public static final String PWM16BIT_INTERFACE_TOPIC = "PWM/pwm16Bit";

    public PWMPublisher(DefaultModuleController controller) {
        publisher = new BasePublisher(controller);
        this.controller = controller;
    }

    public void publishTopics() {
        // A single data object serves both topics, so subscribers to either topic read the same
        // map.
        pwmInterfacePublisher = new MapPublisherData(new HashSet<>(Arrays.asList(PWM_INTERFACE_TOPIC, PWM16BIT_INTERFACE_TOPIC)));
        publisher.publish(pwmInterfacePublisher);
        // The custom-key names match KeyConstants.CUSTOM_PERIOD_IN_TIME, CUSTOM_DUTYCYCLE_IN_PER
        // and CUSTOM_BIT_RESOLUTION, so renaming one requires renaming the other.
        publisher.publish(
                new TokenValuePublisherData(PWM_PRTIME_TOPIC,
                                            controller.getTokenManager().getCustomKeyForName("periodInTime")));
        publisher.publish(
                new TokenValuePublisherData(PWM_DCPERC_TOPIC,
                                            controller.getTokenManager().getCustomKeyForName("dutyCycleInPer")));
        publisher.publish(
                new TokenValuePublisherData(PWM_BITRES_TOPIC,
                                            controller.getTokenManager().getCustomKeyForName("bitResolution")));
    }

    public void unPublishAll() {
        publisher.unpublish();
    }

    /**
     * Returns the live map, not a copy, so callers see and can alter the published contents.
     */
    public Map<String, String> getFunctionMap() {
        return functionMap;
    }

    /**
     * Every API name is the module name plus a fixed suffix, so module PWM1 gives PWM1_Initialize
     * and PWM1_PeriodSet, and a header name of pwm1.h.
     */
    private void populateFunctions() {
        String moduleName = controller.getModule().getName();
        functionMap.put("initialize", moduleName + "_Initialize");
        functionMap.put("start", moduleName + "_Start");
        functionMap.put("stop", moduleName + "_Stop");
        functionMap.put("checkOutputStatus", moduleName + "_CheckOutputStatus");
        functionMap.put("loadBufferSet", moduleName + "_LoadBufferSet");
        functionMap.put("phaseSet", moduleName + "_PhaseSet");
        functionMap.put("dutyCycleSet", moduleName + "_DutyCycleSet");
        functionMap.put("periodSet", moduleName + "_PeriodSet");
        functionMap.put("offsetSet", moduleName + "_OffsetSet");
        functionMap.put("timerCountGet", moduleName + "_TimerCountGet");
        functionMap.put("isOffsetMatchOccured", moduleName + "_IsOffsetMatchOccured");
        functionMap.put("isPhaseMatchOccured", moduleName + "_IsPhaseMatchOccured");
        functionMap.put("isDutyCycleMatchOccured", moduleName + "_IsDutyCycleMatchOccured");
        functionMap.put("isPeriodMatchOccured", moduleName + "_IsPeriodMatchOccured");
        functionMap.put("pwmName", moduleName);
        functionMap.put("pwmHeader", controller.getModule().getName().toLowerCase() + ".h");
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
            // Once filled the map is never empty, so it is built only on the first read; a module
            // renamed after that keeps its old names.
            if (getFunctionMap().isEmpty()) {
                populateFunctions();
            }
            return getFunctionMap();
        }
    }


}
