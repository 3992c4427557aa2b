/*
 * Holds one analog channel's fixed details: pin name, function name, pin number, register select
 * value, type and owning ADC name. It can also carry a token key whose stored value gives the
 * channel's user-chosen name.
 */
package com.microchip.mcc.mcu8.modules.adc_sarcore_10bit_v1_pcg05;

import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

public class ADCChannel {
    private final String pname;
    private final String fname;
    private final String pinNum;
    private final String registerSelectValue;
    private final String type;
    private final String adc;
    private final ITokenKey customNameKey;

    /**
     * Parameter order is not field order: customNameKey sits before pinNum, type and adc, so
     * callers must pass arguments in this order.
     */
    public ADCChannel(String pinname, String funname, String registerSelectValue, ITokenKey customNameKey, String pinNum, String type, String adc) {

        pname = pinname;
        fname = funname;
        this.pinNum = pinNum;
        this.registerSelectValue = registerSelectValue;
        this.customNameKey = customNameKey;
        this.type = type;
        this.adc = adc;
    }

    public String getAdc() {
        return adc;
    }

    public String getPinName() {
        return pname;
    }

    public String getFuncName() {
        return fname;
    }

    public String getPinNum() {
        return pinNum;
    }

    public String getCustomName() {
        // With no key a default is built, e.g. adc "ADC" and fname "AN2" give "ADC_CHANNEL_AN2".
        // With a key the token store's current value is cast to String, so that key must hold a
        // String or nothing.
        if (this.getCustomNameKey() == null) {
            return adc + "_CHANNEL_" + fname;
        }
        return (String) ServiceFactory.getProjectService().getProject()
                .getTokenStore().getValue(this.getCustomNameKey());
    }

    public String getRegisterSelectValue() {
        return registerSelectValue;
    }

    public ITokenKey getCustomNameKey() {
        return customNameKey;
    }

    public String getType() {
        return type;
    }

}
