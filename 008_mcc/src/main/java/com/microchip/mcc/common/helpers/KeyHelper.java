package com.microchip.mcc.common.helpers;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.ITokenManager;
import com.microchip.mcc.core.tokenStore.ITokenStore;

//Methods for setting and getting custom key values in the project's token store
public class KeyHelper {
    
    //Token store of the current project
    private final ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
    /**
     * Stays null unless the given manager is a CustomTokenManager. The custom key methods then
     * throw NullPointerException.
     */
    private CustomTokenManager tokenManger;

    public KeyHelper(ITokenManager tokenManager) {
        if (tokenManager instanceof CustomTokenManager) {
            tokenManger = (CustomTokenManager) tokenManager;
        }
    }

    private CustomTokenManager getTokenManager() {
        return tokenManger;
    }

    //Value Getters using the token store
    //Get key value
    private String getKeyValueFromTs(ITokenKey key) {
        String retVal = "";
        try {
            // Returns "" when the key is null, unknown, without a value, or holding null. A
            // non-String value throws ClassCastException, which is logged, and "" is returned.
            if (key != null && tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
                retVal = (java.lang.String) tokenStore.getValue(key);
            }
            if (retVal == null) {
                retVal = "";
            }
        } catch (Exception ex) {
            BaseLoggingService.Log.Warning(getClass(), ex.getMessage());
        }
        return retVal;
    }

    //Value Setters using the token store
    //Set key value
    private void setKeyValueToTs(ITokenKey key, String val) {
        try {
            // Keys not already in the store are skipped without notice. This method never creates
            // a key.
            if (key != null && tokenStore.hasKey(key)) {
                tokenStore.setValue(key, val);
            }
        } catch (Exception ex) {
            BaseLoggingService.Log.Warning(getClass(), ex.getMessage());
        }

    }

    //Custom Key operations
    public String cKeyValueFromTs(String alias) {
        return this.getKeyValueFromTs(this.getTokenManager().getCustomKeyForName(alias));
    }
    public void cKeyValueToTs(String alias, String val) {
        this.setKeyValueToTs(this.getTokenManager().getCustomKeyForName(alias), val);
    }
}
