/*
 * Routes a CAN FD feature request, given as a topic string and a version, to the matching feature
 * class and returns that feature's rule map. getInterface creates a new feature object for the
 * chosen topic and asks it for its rules under the same version. It copies those rules into a
 * fresh HashMap, which it returns to the caller. No state is kept between calls, so calls may come
 * in any order. Only version "v1" is served; any other version, or a topic that no case names,
 * yields an empty map.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface;

import com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features.CanfdClockFreqValue;
import com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features.CanfdClockFrequencySet;
import com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features.CanfdClockHandling;
import com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features.CanfdClockHandlingSet;
import com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features.CanfdCrcSet;
import com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features.CanfdDbrParamLimits;
import com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features.CanfdDbrParameterSet;
import com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features.CanfdFifoInit;
import com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features.CanfdFifoSet;
import com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features.CanfdFilterObjInit;
import com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features.CanfdFilterObjSet;
import com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features.CanfdInterruptSet;
import com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features.CanfdNbrParamLimits;
import com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features.CanfdNbrParameterSet;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IModuleInterface;

import java.util.HashMap;
import java.util.Map;

public class CANFDInterface implements IModuleInterface {

    /**
     * Returns a map from each rule key to a type tag such as "String" or "List", with the key
     * "version" mapped to "v1". For example, topic TOPIC_CANFD_CRC_SET with version "v1" gives
     * version, moduleName, moduleLibrary and ENABLE_CRC. Both arguments must be non-null, because
     * equals is called on version and a switch on a null String throws.
     */
    public Map<String,String> getInterface(String topic, String version)
    {
        // A new map is made on each call, so a caller may change the returned map without
        // affecting later calls.
        Map<String,String> ruleMap = new HashMap<String,String>();

        // Version gate: anything but exactly "v1" (case-sensitive) skips the switch and returns
        // the empty map, so from here feature classes are only ever asked for "v1".
        if (version.equals("v1"))
        {
            // Most case labels are the TOPIC_ constants of the feature classes, so a topic string
            // must equal a constant's value exactly. Only one case runs per call, so putAll never
            // merges keys from two features.
            switch (topic) {
                case CanfdNbrParamLimits.TOPIC_CANFD_NBR_PARAMETER_LIMITS:
                    // Each case builds a new feature object, asks it for rules under the same
                    // version and copies every entry into ruleMap.
                    CanfdNbrParamLimits tempFeatureCanfdNbrParam = new CanfdNbrParamLimits();
                    ruleMap.putAll(tempFeatureCanfdNbrParam.getFeatureRules(version));
                    break;
                case CanfdDbrParamLimits.TOPIC_CANFD_DBR_PARAMETER_LIMITS:
                    CanfdDbrParamLimits tempFeatureCanfdDbrParam = new CanfdDbrParamLimits();
                    ruleMap.putAll(tempFeatureCanfdDbrParam.getFeatureRules(version));
                    break;
                case CanfdClockFreqValue.TOPIC_CANFD_CLOCK_FREQUENCY_VALUE:
                    CanfdClockFreqValue tempFeatureCanfdClockFreq = new CanfdClockFreqValue();
                    ruleMap.putAll(tempFeatureCanfdClockFreq.getFeatureRules(version));
                    break;
                case CanfdFifoInit.TOPIC_CANFD_FIFO_INIT:
                    CanfdFifoInit tempFeatureCanfdFifoInit = new CanfdFifoInit();
                    ruleMap.putAll(tempFeatureCanfdFifoInit.getFeatureRules(version));
                    break;
                case CanfdFilterObjInit.TOPIC_CANFD_FILTER_OBJECT_INIT:
                    CanfdFilterObjInit tempFeatureCanfdFilterObjInit = new CanfdFilterObjInit();
                    ruleMap.putAll(tempFeatureCanfdFilterObjInit.getFeatureRules(version));
                    break;
                case CanfdInterruptSet.TOPIC_CANFD_INTERRUPT_SET:
                    CanfdInterruptSet tempFeatureCanfdInterruptSet = new CanfdInterruptSet();
                    ruleMap.putAll(tempFeatureCanfdInterruptSet.getFeatureRules(version));
                    break;
                case CanfdClockFrequencySet.TOPIC_CANFD_CLOCK_FREQUENCY_SET:
                    CanfdClockFrequencySet tempFeatureCanfdClockFrequencySet = new CanfdClockFrequencySet();
                    ruleMap.putAll(tempFeatureCanfdClockFrequencySet.getFeatureRules(version));
                    break;
                // This label is a literal string rather than a class constant, so it must be kept
                // equal to the topic value by hand.
                case "TOPIC_CANFD_NBR_PARAMETER_SET":
                    CanfdNbrParameterSet tempFeatureCanfdNbrParameterSet = new CanfdNbrParameterSet();
                    ruleMap.putAll(tempFeatureCanfdNbrParameterSet.getFeatureRules(version));
                    break;
                case CanfdDbrParameterSet.TOPIC_CANFD_DBR_PARAMETER_SET:
                    CanfdDbrParameterSet tempFeatureCanfdDbrParameterSet = new CanfdDbrParameterSet();
                    ruleMap.putAll(tempFeatureCanfdDbrParameterSet.getFeatureRules(version));
                    break;
                case CanfdFifoSet.TOPIC_CANFD_FIFO_SET:
                    CanfdFifoSet tempFeatureCanfdFifoSet = new CanfdFifoSet();
                    ruleMap.putAll(tempFeatureCanfdFifoSet.getFeatureRules(version));
                    break;
                case CanfdFilterObjSet.TOPIC_CANFD_FILTER_OBJECT_SET:
                    CanfdFilterObjSet tempFeatureCanfdFilterObjSet = new CanfdFilterObjSet();
                    ruleMap.putAll(tempFeatureCanfdFilterObjSet.getFeatureRules(version));
                    break;
                case CanfdCrcSet.TOPIC_CANFD_CRC_SET:
                    CanfdCrcSet tempFeatureCanfdCrcSet = new CanfdCrcSet();
                    ruleMap.putAll(tempFeatureCanfdCrcSet.getFeatureRules(version));
                    break;
                case CanfdClockHandling.TOPIC_CANFD_CLOCK_HANDLING:
                    CanfdClockHandling canfdClockHandlingFeatureInterface = new CanfdClockHandling();
                    ruleMap.putAll(canfdClockHandlingFeatureInterface.getFeatureRules(version));
                    break;
                case CanfdClockHandlingSet.TOPIC_CANFD_CLOCK_HANDLING_SET:
                    CanfdClockHandlingSet canfdClockHandlingSetFeatureInterface = new CanfdClockHandlingSet();
                    ruleMap.putAll(canfdClockHandlingSetFeatureInterface.getFeatureRules(version));
                    break;
                default:
                    // Unknown topics yield an empty rule map.
                    break;
            }
        }

        // The result is never null; it is empty for an unknown topic or for a version other than
        // "v1".
        return ruleMap;
    }

}
