// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A hider whose subclass names its mode key and, for each value of that key, the functions
 * (hideFunctionsMap) or function names of any module (hideMap) that the mode hides.
 */
public abstract class AFunctionHider implements IFunctionHider {

    protected ITokenKey modeKey;
    protected final Map<String, Set<Function>> hideFunctionsMap = new HashMap<>();
    protected final Map<String, Set<String>> hideMap = new HashMap<>();

    @Override
    public boolean isHidden(Function function) {
        if (modeKey == null) {
            return false;
        }
        String mode = ServiceFactory.getProjectService().getProject().getTokenStore().getValue(modeKey);
        Set<Function> functions = hideFunctionsMap.get(mode);
        Set<String> names = hideMap.get(mode);
        return (functions != null && functions.contains(function)) || (names != null && names.contains(function.getName()));
    }

    @Override
    public ITokenKey getModeKey() {
        return modeKey;
    }
}
