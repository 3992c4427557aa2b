/*
 * Declares the field rules for the TOPIC_CANFD_NBR_PARAMETER_SET message: getFeatureRules maps
 * each expected field name to its expected type, and the constants supply those field names.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.features;

import com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface.IFeature;

import java.util.HashMap;
import java.util.Map;

public class CanfdNbrParameterSet implements IFeature {

	public static final String TOPIC_CANFD_NBR_PARAMETER_SET = "TOPIC_CANFD_NBR_PARAMETER_SET"; // JSON Topic
  public static final String BRP = "BRP";
  public static final String SJW = "SJW";
  public static final String TSEG1 = "TSEG1";
  public static final String TSEG2 = "TSEG2";
  public static final String OPERATION_MODE = "OPERATION_MODE";
  public static final String CAN_CLASSIC_MODE = "CAN_CLASSIC_MODE";
  public static final String CAN_FD_MODE = "CAN_FD_MODE";

  @Override
  public Map<String, String> getFeatureRules(String version) {
    // A new map is built on each call, so callers can change it without affecting later calls.
    Map<String, String> ruleMap = new HashMap<>();
    // A null or empty version, or any version other than v1, skips this block and returns the map
    // empty rather than failing.
    if(null != version && !version.isEmpty()){
      if (version.equals("v1"))
      {
        // The version entry holds its literal value; every other entry holds the type name String.
        ruleMap.put("version", "v1");
        ruleMap.put("moduleName", "String");
        ruleMap.put("moduleLibrary", "String");
        ruleMap.put(BRP, "String");
        ruleMap.put(SJW, "String");
        ruleMap.put(TSEG1, "String");
        ruleMap.put(TSEG2, "String");
        ruleMap.put(OPERATION_MODE, "String");
      }
    }
    return ruleMap;
  }
}
