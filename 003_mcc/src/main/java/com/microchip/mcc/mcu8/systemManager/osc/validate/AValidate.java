/*
 * Base for the oscillator validators. setTokenManager must be called first, because it stores both
 * the token manager and the token store that getValueForKey reads; until then both fields are
 * null.
 */
package com.microchip.mcc.mcu8.systemManager.osc.validate;

import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenStore.ITokenStore;

public abstract class AValidate implements IValidate {

    private PeripheralTokenManager tokenKeys;

    public ITokenStore tokenStore;

    @Override
    public final void setTokenManager(PeripheralTokenManager tokenKeys) {
        this.tokenStore = ServiceFactory.getTokenStoreService().getTokenStore();
        this.tokenKeys = tokenKeys;
    }

    public final PeripheralTokenManager getTokenManager() {
        return tokenKeys;
    }

    /**
     * keyType selects the lookup, case-insensitively: "REG" for a register alias, "SET" for a
     * setting alias, "CUST" for a custom name. An unknown type, a missing key or a key without
     * value yields "", never null, so callers can compare or test isEmpty directly.
     */
    public String getValueForKey(String keyType, String KeyAlias) {
        ITokenKey key = null;
        String retVal = null;

        if (keyType.equalsIgnoreCase("REG")) {
            key = tokenKeys.getRegisterKeyForAlias(KeyAlias);
        } else if (keyType.equalsIgnoreCase("SET")) {
            key = tokenKeys.getSettingKeyForAlias(KeyAlias);
        } else if (keyType.equalsIgnoreCase("CUST")) {
            key = tokenKeys.getCustomKeyForName(KeyAlias);
        }

        if (key != null && tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            retVal = (String) tokenStore.getValue(key);
        }

        if (retVal == null) {
            retVal = "";
        }

        return retVal;
    }
}
