/*
 * Answers requests for the rule map of a CAN FD feature topic. getInterface accepts only the
 * version "v1". It picks the one feature class whose TOPIC constant equals the topic string,
 * creates a new instance of it and copies that instance's getFeatureRules output into a new map,
 * which it returns. Keys in that map are parameter names. Values are the simple name of the
 * expected Java type, except "version", which holds "v1". No state is kept between calls, so calls
 * may come in any order.
 */
package com.microchip.mcc.softwareabstraction.modules.can.featureinterface;

import com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features.CanfdClockFreqValue;
import com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features.CanfdClockFrequencySet;
import com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features.CanfdClockHandling;
import com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features.CanfdClockHandlingSet;
import com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features.CanfdCrc;
import com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features.CanfdCrcSet;
import com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features.CanfdFifoInit;
import com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features.CanfdFifoSet;
import com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features.CanfdFilterObjInit;
import com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features.CanfdFilterObjSet;
import com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features.CanfdInterruptSet;
import com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features.CanfdNbrParamLimits;
import com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features.CanfdNbrParameterSet;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IModuleInterface;

import java.util.HashMap;
import java.util.Map;

public class CANFDInterface implements IModuleInterface{

    /**
     * Returns the IFeature map
     * @param topic Feature Topic as per IFeature files
     * @param version version of dependent module interface
     * @return IFeature map for the specific topic and version
     */
    @Override
    public Map<String, String> getInterface(String topic, String version) {
        // Each call gets its own map, so a caller may change the result without affecting later
        // calls. The map stays empty when nothing below matches.
        Map<String, String> ruleMap = new HashMap<>();
        // Any other version, including "", returns the empty map. A null version throws
        // NullPointerException because equals is called on it. The same "v1" is then handed to the
        // feature, whose v1 branch fills the rules.
        if (version.equals("v1")) {
            // A String switch compares with equals, so the topic must match a TOPIC constant
            // exactly, case included. A topic matching none of the thirteen cases leaves the map
            // empty, and a null topic throws NullPointerException.
            switch (topic) {
                // Case labels must be compile-time constants. That holds because each TOPIC field
                // is a static final String set from a literal. Two constants with the same text
                // would stop compilation as duplicate labels.
                case (CanfdNbrParamLimits.TOPIC_CANFD_NBR_PARAMETER_LIMITS):
                    CanfdNbrParamLimits canNbrParamLimit = new CanfdNbrParamLimits();
                    // putAll copies the feature's entries. For this topic the result is
                    // version=v1, moduleName=String, moduleLibrary=String, maxNominalBrpVal=String
                    // and six more limit keys, each mapped to String.
                    ruleMap.putAll(canNbrParamLimit.getFeatureRules(version));
                    // Without this break, control would fall into the next case and merge that
                    // feature's rules as well.
                    break;
                case (CanfdClockFreqValue.TOPIC_CANFD_CLOCK_FREQUENCY_VALUE):
                    CanfdClockFreqValue canfdClockFrequency = new CanfdClockFreqValue();
                    ruleMap.putAll(canfdClockFrequency.getFeatureRules(version));
                    break;
                case (CanfdFifoInit.TOPIC_CANFD_FIFO_INIT):
                    CanfdFifoInit canfdFifoInit = new CanfdFifoInit();
                    ruleMap.putAll(canfdFifoInit.getFeatureRules(version));
                    break;
                case (CanfdFilterObjInit.TOPIC_CANFD_FILTER_OBJECT_INIT):
                    CanfdFilterObjInit canfdFilterObjInit = new CanfdFilterObjInit();
                    ruleMap.putAll(canfdFilterObjInit.getFeatureRules(version));
                    break;
                case (CanfdInterruptSet.TOPIC_CANFD_INTERRUPT_SET):
                    CanfdInterruptSet canfdInterruptSet = new CanfdInterruptSet();
                    ruleMap.putAll(canfdInterruptSet.getFeatureRules(version));
                    break;
                case (CanfdClockFrequencySet.TOPIC_CANFD_CLOCK_FREQUENCY_SET):
                    CanfdClockFrequencySet canfdClockFrequencySet = new CanfdClockFrequencySet();
                    ruleMap.putAll(canfdClockFrequencySet.getFeatureRules(version));
                    break;
                case (CanfdNbrParameterSet.TOPIC_CANFD_NBR_PARAMETER_SET):
                    CanfdNbrParameterSet canfdNbrParameterSet = new CanfdNbrParameterSet();
                    ruleMap.putAll(canfdNbrParameterSet.getFeatureRules(version));
                    break;
                case (CanfdFifoSet.TOPIC_CANFD_FIFO_SET):
                    CanfdFifoSet canfdFifoSet = new CanfdFifoSet();
                    ruleMap.putAll(canfdFifoSet.getFeatureRules(version));
                    break;
                case (CanfdFilterObjSet.TOPIC_CANFD_FILTER_OBJECT_SET):
                    CanfdFilterObjSet canfdFilterObjSet = new CanfdFilterObjSet();
                    ruleMap.putAll(canfdFilterObjSet.getFeatureRules(version));
                    break;
                case (CanfdCrc.TOPIC_CANFD_CRC_SUPPORT):
                    CanfdCrc canfdCrc = new CanfdCrc();
                    ruleMap.putAll(canfdCrc.getFeatureRules(version));
                    break;
                case (CanfdCrcSet.TOPIC_CANFD_CRC_SET):
                    CanfdCrcSet canfdCrcSet = new CanfdCrcSet();
                    ruleMap.putAll(canfdCrcSet.getFeatureRules(version));
                    break;
                case (CanfdClockHandling.TOPIC_CANFD_CLOCK_HANDLING):
                    CanfdClockHandling canfdClockHandling = new CanfdClockHandling();
                    ruleMap.putAll(canfdClockHandling.getFeatureRules(version));
                    break;
                case (CanfdClockHandlingSet.TOPIC_CANFD_CLOCK_HANDLING_SET):
                    CanfdClockHandlingSet canfdClockHandlingSet = new CanfdClockHandlingSet();
                    ruleMap.putAll(canfdClockHandlingSet.getFeatureRules(version));
                    break;
            }
        }
        // The result is never null: it is empty for a version other than "v1" or for an unmatched
        // topic.
        return ruleMap;
    }
}
