/*
 * Publishes the PWM module's calculated values and driver function names as topics for other
 * modules. publish registers one token-value topic for each custom key that exists, then a single
 * map publisher shared by the interface and pwm10Bit topics. The function map is filled lazily
 * from the module name the first time either map topic is read.
 */
package com.microchip.mcc.mcu8.modules.pwm;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PWMPublisher extends BasePublisher {

    /**
     * Kept as a DefaultModuleController so that populateFunctions can read the module name.
     */
    private final DefaultModuleController controller;


    public static final String TOPIC_DUTY_CYCLE = "PWM/Duty Cycle (%)";
    public static final String TOPIC_FREQUENCY = "PWM/Frequency (Hz)";
    public static final String TOPIC_PERIOD = "PWM/Period (s)";
    public static final String TOPIC_RESOLUTION = "PWM/Resolution";

    public static final String TOPIC_INTERFACE = "PWM/interface";
    public static final String TOPIC_ENABLE = "PWM/enable";
    public static final String TOPIC_BIT_RESOLUTION = "PWM/bitResolution";
    public static final String TOPIC_PWM10BIT_INTERFACE = "PWM/pwm10Bit";


    /**
     * Lazily filled by MapPublisherData.getData; getFunctionMap returns it empty until then.
     */
    private final Map<String, String> functionMap = new HashMap<>();

    private ABasePublisherData<Map<String, String>> pwmInterfacePublisher;

    public PWMPublisher(DefaultModuleController controller) {
        super(controller);
        this.controller = controller;
    }

    public void publish()
    {
        // publishKey skips a topic when the controller has no key with that name, so a device
        // without, say, bitResolution publishes the other four values.
        publishKey(TOPIC_DUTY_CYCLE, "dutyCycle");
        publishKey(TOPIC_FREQUENCY, "pwmFreq");
        publishKey(TOPIC_PERIOD, "pwmPeriod");
        publishKey(TOPIC_RESOLUTION, "pwmResolution");
        publishKey(TOPIC_BIT_RESOLUTION, "bitResolution");
        // One publisher data object serves both map topics, so both return the same map.
        pwmInterfacePublisher = new MapPublisherData(new HashSet<>(Arrays.asList(TOPIC_INTERFACE, TOPIC_PWM10BIT_INTERFACE)));
        publish(pwmInterfacePublisher);

    }

    private void publishKey(String topic, String name)
    {
        ITokenKey key = findKey(name);
        if (key != null)
            publish(new TokenValuePublisherData(topic, key));
    }

    /**
     * Scans every key and returns the first whose name matches exactly. If no key matches, it
     * returns null.
     */
    private ITokenKey findKey(String keyName) {
        Set<ITokenKey> keySet = getController().getTokenManager().getKeySet();
        for (ITokenKey key : keySet) {
            if (key.getName().equals(keyName)) {
                return key;
            }
        }
        return null;
    }


    public Map<String, String> getFunctionMap() {
        return functionMap;
    }


    /**
     * Both constructors are available, but publish uses the set form.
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
            // The map is filled once; later calls return the same map without rebuilding it.
            if(functionMap.isEmpty()) {
                populateFunctions();
            }
            return functionMap;
        }
    }

    private void populateFunctions()
    {
        // For a module named PWM3, the map holds PWM3_Initialize, PWM3_LoadDutyValue, pwm3.h and
        // PWM3.
        String moduleName = controller.getModule().getName();
        functionMap.put("Initialize", moduleName+"_Initialize");
        functionMap.put("LoadDutyValue", moduleName+"_LoadDutyValue");
        functionMap.put("pwmHeader", moduleName.toLowerCase()+".h");
        functionMap.put("pwmName", moduleName);
    }


}
