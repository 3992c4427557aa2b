package com.microchip.mcc.protocolServices.utils;

import com.microchip.mcc.core.tokenManager.ITokenKey;

/**
 * Token event handler interface
 */
public interface ITokenEventHandler {
    /**
     * Handles the token event notification.
     * The notified token is passed as an argument
     * 
     * @param tokenKey
     * @return true if the notification is handled otherwise false
     */
    boolean handle(ITokenKey tokenKey);
}
