// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.project;

import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.LinkedHashMap;
import java.util.Map;

/** The values a project was saved with; a new project of the stand-in has none. */
public class ProjectConfiguration {

    private final Map<ITokenKey, String> tokenMap = new LinkedHashMap<>();

    public Map<ITokenKey, String> getTokenMap() {
        return tokenMap;
    }
}
