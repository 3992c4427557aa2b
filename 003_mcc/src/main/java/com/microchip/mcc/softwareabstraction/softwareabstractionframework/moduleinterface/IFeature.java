/*
 * Returns an implementation's rule map for one interface version.
 */
package com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface;

import java.util.Map;

public interface IFeature {
   public Map<String, String> getFeatureRules(String version);
}
