package com.microchip.mcc.softwareabstraction.modules.can.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

/**
 * Rules for the topic that sets the nominal bit-rate parameters and the controller operation mode.
 */
public class CanfdNbrParameterSet implements IFeature {
    public static final String TOPIC_CANFD_NBR_PARAMETER_SET = "TOPIC_CANFD_NBR_PARAMETER_SET";

    /* Parameter denoting the Baudrate Prescaler value */
    public static final String BRP = "BRP";

    /* Parameter denoting the Synchronization jump width */
    public static final String SJW = "SJW";

    /* Parameter denoting the Propagation segment and phase buffer segment 1 */
    public static final String TSEG1 = "TSEG1";

    /* Parameter denoting the Phase buffer segment 2 */
    public static final String TSEG2 = "TSEG2";

    /* Parameter denoting the Operation Mode of the CAN FD Controller */
    public static final String OPERATION_MODE = "OPERATION_MODE";

     /* Parameter denoting the value for CAN Classic Mode*/
    public static final String CAN_CLASSIC_MODE = "CAN_CLASSIC_MODE";

     /* Parameter denoting the value for CAN FD Mode*/
    public static final String CAN_FD_MODE = "CAN_FD_MODE";

    @Override
    public  Map<String, String> getFeatureRules(String version){
        Map<String, String> ruleMap = new HashMap<>();
        // A null, empty or non-"v1" version returns an empty map.
        if (null != version && !version.isEmpty()) {
            switch (version) {
                case "v1":
                    ruleMap.put("version", "v1");
                    ruleMap.put("moduleName", String.class.getSimpleName());
                    ruleMap.put("moduleLibrary", String.class.getSimpleName());
                    // BRP, SJW, TSEG1 and TSEG2 are all declared as "String", so the timing values
                    // arrive as text.
                    ruleMap.put(BRP, String.class.getSimpleName());
                    ruleMap.put(SJW, String.class.getSimpleName());
                    ruleMap.put(TSEG1, String.class.getSimpleName());
                    ruleMap.put(TSEG2, String.class.getSimpleName());
                    // OPERATION_MODE is the only mode entry in the map.
                    ruleMap.put(OPERATION_MODE, String.class.getSimpleName());
                    break;
                default:
                    break;
            }
        }
        return ruleMap;
    }
}
