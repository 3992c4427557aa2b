// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.tokenManager.ITokenKey;

/** A mapper that puts the functions matching a pattern in use while its key is "enabled". */
public class EnablePinMapper extends BasePinMapper {

    public EnablePinMapper(ITokenKey key, String functionPattern) {
        this.key = key;
        map.put("enabled", functionPattern);
    }
}
