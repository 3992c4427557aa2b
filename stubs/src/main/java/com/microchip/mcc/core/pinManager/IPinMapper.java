// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.Map;

/**
 * Ties a key of a module to its pin functions: while the key has one of the values of the map,
 * the module's functions whose names match that value's pattern are in use.
 */
public interface IPinMapper {

    ITokenKey getModuleKey();

    /** Key value to the pattern of the function names it puts in use. */
    Map<String, String> getFunctionMap();

    /** Name under which the Pin Manager shows these functions in one row, or null. */
    String getCollapsedName();
}
