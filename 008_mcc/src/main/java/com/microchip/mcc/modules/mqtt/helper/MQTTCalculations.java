/*
 * Holds a KeyHelper that is supplied after construction through setKeyHelper.
 */
package com.microchip.mcc.modules.mqtt.helper;

import com.microchip.mcc.common.helpers.KeyHelper;

public class MQTTCalculations {
    private KeyHelper kh;

    public MQTTCalculations() {
    }

    public void setKeyHelper(KeyHelper kh) {
        this.kh = kh;
    }
}
