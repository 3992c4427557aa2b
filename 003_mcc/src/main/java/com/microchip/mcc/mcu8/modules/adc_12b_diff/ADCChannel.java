package com.microchip.mcc.mcu8.modules.adc_12b_diff;

import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

/**
 * Contains information about each ADC channel
 *
 *
 */
public class ADCChannel {

    private final String pname;
    private final String fname;
    private final String pinNum;
    private final String registerSelectValue;
    private final String type;
    private final ITokenKey customNameKey;

    public ADCChannel(String pinname, String funname, String registerSelectValue, ITokenKey customNameKey, String pinNum, String type) {
        this.pname = pinname;
        this.fname = funname;
        this.pinNum = pinNum;
        this.registerSelectValue = registerSelectValue;
        this.customNameKey = customNameKey;
        this.type = type;
    }

    /**
     * return current Pin Name
     *
     * @return Pin Name
     */
    public String getPinName() {
        return pname;
    }

    /**
     * return Function Name
     *
     * @return Function Name
     */
    public String getFuncName() {
        return fname;
    }

    /**
     * return Pin Number
     *
     * @return Pin Number
     */
    public String getPinNum() {
        return pinNum;
    }

    /**
     * return Custom Name
     *
     * @return Custom Name
     */
    public String getCustomName() {
        if (getCustomNameKey() == null) {
            return "channel_" + fname;
        } else {
            return (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(getCustomNameKey());
        }
    }

    /**
     * return Register Value
     *
     * @return registerSelect Value
     */
    public String getRegisterSelectValue() {
        return registerSelectValue;
    }

    /**
     * return Custom Name Key, may be null
     *
     * @return Custom Name Key
     */
    public ITokenKey getCustomNameKey() {
        return customNameKey;
    }

    public String getType() {
        return type;
    }
}
