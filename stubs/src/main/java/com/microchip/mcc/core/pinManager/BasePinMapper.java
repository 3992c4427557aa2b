// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.LinkedHashMap;
import java.util.Map;

/** A mapper whose subclass sets its key, its value-to-pattern map and, if it likes, a collapsed name. */
public class BasePinMapper implements IPinMapper {

    protected ITokenKey key;
    protected final Map<String, String> map = new LinkedHashMap<>();
    protected String collapsedName;

    @Override
    public ITokenKey getModuleKey() {
        return key;
    }

    @Override
    public Map<String, String> getFunctionMap() {
        return map;
    }

    @Override
    public String getCollapsedName() {
        return collapsedName;
    }
}
