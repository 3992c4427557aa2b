package com.microchip.mcc.mcu8.systemManager.osc.validate;

import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;

import java.util.List;
import java.util.Map;

/**
 * Validation check producing notifications for a MCU8 device
 */
public interface IValidate {

    /**
     * Returns the notifications for the current settings; empty when nothing applies.
     */
    List<NotifObj> validate(Map<String, String> argumentsMap);

    /**
     * Must be called before validate.
     */
    void setTokenManager(PeripheralTokenManager tokenKeys);
}
