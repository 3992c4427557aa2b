package com.microchip.mcc.mcu8.systemManager.osc.validate;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Property;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The purpose of this notification is to enforce External clock frequency according to datasheet recommendation. The validation is based on FOSC and External clock
 * frequency.
 */
public class ValidateExtFreq extends AValidate {

    /**
     * This method returns name key for FOSC token
     */
    private String getFoscSettingName() {

        // The first alias present wins, in the order FOSC, FOSC0, RSTOSC, OSC. Returns "" when
        // none exist.
        if (null != this.getTokenManager().getSettingKeyForAlias("FOSC")) {
            return "FOSC";
        }
        if (null != this.getTokenManager().getSettingKeyForAlias("FOSC0")) {
            return "FOSC0";
        }
        if (null != this.getTokenManager().getSettingKeyForAlias("RSTOSC")) {
            return "RSTOSC";
        }
        if (null != this.getTokenManager().getSettingKeyForAlias("OSC")) {
            return "OSC";
        }
        return "";
    }

    /**
     * This method validates External Frequency vs FOSC values for devices with FOSC token
     */
    private List<NotifObj> validateExtFreqForDevicesWithFOSC() {
        List<NotifObj> notifList = new ArrayList<>();
        Double extFreqValue;
        //get FOSC value
        String foscValue = getValueForKey("SET", getFoscSettingName());

        // The 32 MHz limit is kept when the FOSC value matches none of EC, INT, HS, XT or LP.
        Double maxFoscValue = 32000000.0;
        // EC/INT is tested first, so a value that also contains HS, XT or LP uses the EC limit.
        if (foscValue.contains("EC") || foscValue.contains("INT")) {
            // get freqMaxEC property
            maxFoscValue = this.getFreqMaxECProperty();
        } else if (foscValue.contains("HS") || foscValue.contains("XT") || foscValue.contains("LP")) {
            // get freqMaxHS property
            maxFoscValue = this.getFreqMaxHSProperty();
        }
        //get External clock value 
        extFreqValue = Double.parseDouble(this.getExtFreqString());

        if (extFreqValue > maxFoscValue) {
            // The limit is in Hz and is divided by 1e6 for display, e.g. 20000000.0 prints as
            // 20.000000.
            notifList.add(new NotifObj("WARNING", String.format("External clock frequency is greater than recommended value(%f Mhz).", maxFoscValue / 1e6)));
        }
        return notifList;
    }

    /**
     * This method returns the property freqMaxEC value
     */
    private Double getFreqMaxECProperty() {
        // Limit in Hz when the device has no freqMaxEC property. The property value must parse as
        // a number, otherwise parseDouble throws.
        Double retValue = 32000000.0;

        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        Property freqMaxEC = device.getManager("System Module").getModule("INTERNAL OSCILLATOR").getPropertyByName("freqMaxEC");
        if (freqMaxEC != null) {
            retValue = Double.parseDouble(freqMaxEC.getValue());
        }

        return retValue;
    }

    /**
     * This method returns the property freqMaxHS value
     */
    private Double getFreqMaxHSProperty() {
        // Limit in Hz when the device has no freqMaxHS property.
        Double retValue = 20000000.0;

        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        Property freqMaxHS = device.getManager("System Module").getModule("INTERNAL OSCILLATOR").getPropertyByName("freqMaxHS");
        if (freqMaxHS != null) {
            retValue = Double.parseDouble(freqMaxHS.getValue());
        }
        return retValue;
    }

    /**
     * This method returns the external clock frequency
     */
    private String getExtFreqString() {
        String extString;
        String foscValue;
        extString = getValueForKey("CUST", "ExternalClock");
        // An unset ExternalClock counts as 1 MHz, which is below both built-in limits.
        foscValue = "1000000";
        if (!extString.isEmpty()) {
            // The stored string must parse as a double; a non-numeric value makes parseDouble
            // throw.
            foscValue = extString;
        }

        return foscValue;
    }

    /**
     * This method validates External Frequency vs FOSC values for devices without FOSC token (device with RSTOSC)
     */
    private List<NotifObj> validateExtFreqForDevicesWithRSTOSC() {
        List<NotifObj> notifList = new ArrayList<>();

        //get RSTOSC value   
        String rstoscValue = getValueForKey("SET", "RSTOSC");
        //get FEXTOSC value   
        String fextoscValue = getValueForKey("SET", "FEXTOSC");

        Double maxFoscValue = 32000000.0;
        // With EXT, FEXTOSC chooses the EC or HS limit. With INT, the EC limit applies. Any other
        // value keeps 32 MHz.
        if (rstoscValue.contains("EXT")) {
            if (fextoscValue.contains("EC")) {
                maxFoscValue = this.getFreqMaxECProperty();
            } else if (fextoscValue.contains("HS") || fextoscValue.contains("XT") || fextoscValue.contains("LP")) {
                maxFoscValue = this.getFreqMaxHSProperty();
            }
        } else if (rstoscValue.contains("INT")) {
            maxFoscValue = this.getFreqMaxECProperty();
        }

        Double extFreqValue;
        extFreqValue = Double.parseDouble(this.getExtFreqString());
        // The comparison is strict, so a frequency equal to the limit raises no warning.
        if (extFreqValue > maxFoscValue) {
            notifList.add(new NotifObj("WARNING", String.format("External clock frequency is greater than recommended value(%f Mhz).", maxFoscValue / 1e6)));
        }

        return notifList;
    }

    /**
     * This method calls validation respectively for devices with FOSC or RSTOSC
     */
    @Override
    public List<NotifObj> validate(Map<String, String> argumentsMap) {

        List<NotifObj> notifList;

        // "FOSC" and "FOSC0" take the FOSC path. "RSTOSC", "OSC" and "" take the RSTOSC path,
        // where a missing RSTOSC value leaves the 32 MHz limit.
        if (getFoscSettingName().contains("FOSC")) {
            //validate External Frequency vs freqMaxEC/freqMaxHS values - for devices with FOSC token
            notifList = validateExtFreqForDevicesWithFOSC();
        } else {
            //validate External Frequency vs freqMaxEC/freqMaxHS values - for devices with RSTOSC token
            notifList = validateExtFreqForDevicesWithRSTOSC();
        }

        return notifList;
    }

}
