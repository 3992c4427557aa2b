// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.project;

import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.LinkedHashMap;
import java.util.Map;

/** Saved values of an older version that a controller converts on update. */
public class VersionConversionData {

    private final Map<ITokenKey, String> configKeyValueMap = new LinkedHashMap<>();

    public Map<ITokenKey, String> getConfigKeyValueMap() {
        return configKeyValueMap;
    }
}
