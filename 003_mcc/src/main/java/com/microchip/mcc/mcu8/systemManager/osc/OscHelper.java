/*
 * Answers device-specific oscillator questions for a PeripheralTokenManager. It finds which
 * setting alias a device uses for FOSC, IRCF, the USB low-speed clock or the PLL bits, and reads
 * the PLL properties of the internal oscillator module. It also checks whether a pin alias exists
 * and converts clock strings such as "16 MHz" to hertz. Device data is read from the current
 * project on each call; the token manager passed in is the only stored state.
 */
package com.microchip.mcc.mcu8.systemManager.osc;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.device.Property;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;

import java.util.Locale;

/*
 * OSC specific Helper class
 */
public class OscHelper {

    private final PeripheralTokenManager tokenKeys;

    public OscHelper(final PeripheralTokenManager tokenKeys) {
        this.tokenKeys = tokenKeys;
    }

    public String getDeviceName() {
        final DeviceDescription devDesc = ServiceFactory.getProjectService().getProject().getDevice().get();
        return devDesc.getName();
    }

    /**
     * Checks the aliases in order and returns the first one the device defines, or null.
     */
    public String getUSBLSSettingName() {
        if (null != tokenKeys.getSettingKeyForAlias("LS48MHZ")) {
            return "LS48MHZ";
        }
        if (null != tokenKeys.getSettingKeyForAlias("USBLSCLK")) {
            return "USBLSCLK";
        }
        return null;
    }

    /**
     * Tried in the order FOSC, FOSC0, RSTOSC, OSC; returns an empty string, not null, when none
     * exists.
     */
    public String getFoscSettingName() {
        if (null != tokenKeys.getSettingKeyForAlias("FOSC")) {
            return "FOSC";
        }
        if (null != tokenKeys.getSettingKeyForAlias("FOSC0")) {
            return "FOSC0";
        }
        if (null != tokenKeys.getSettingKeyForAlias("RSTOSC")) {
            return "RSTOSC";
        }
        if (null != tokenKeys.getSettingKeyForAlias("OSC")) {
            return "OSC";
        }
        return "";
    }

    /**
     * PLLEN counts as the software PLL bit only when the internal oscillator module also lists a
     * PLLEN setting. getHardwarePllBitKey takes PLLEN only in the opposite case, so the two
     * methods never both return the PLLEN key.
     */
    public ITokenKey getSoftwarePllBitKey() {
        if (null != tokenKeys.getSettingKeyForAlias("SPLLEN")) {
            return tokenKeys.getSettingKeyForAlias("SPLLEN");
        }
        if (null != tokenKeys.getSettingKeyForAlias("PLLEN") && null != getINTOSCModule().getSettingByAlias("PLLEN")) {
            return tokenKeys.getSettingKeyForAlias("PLLEN");
        }
        return null;
    }

    /**
     * Order of lookup: PLLEN when it is not a module setting, then PLLCFG, then CFGPLLEN; null if
     * none exists.
     */
    public ITokenKey getHardwarePllBitKey() {
        if (null != tokenKeys.getSettingKeyForAlias("PLLEN") && getINTOSCModule().getSettingByAlias("PLLEN") == null) {
            return tokenKeys.getSettingKeyForAlias("PLLEN");
        }
        if (null != tokenKeys.getSettingKeyForAlias("PLLCFG")) {
            return tokenKeys.getSettingKeyForAlias("PLLCFG");
        }
        if (null != tokenKeys.getSettingKeyForAlias("CFGPLLEN")) {
            return tokenKeys.getSettingKeyForAlias("CFGPLLEN");
        }
        return null;
    }

    /**
     * Searches every alias of every pin, ignoring case, and returns on the first match.
     */
    public boolean isPinPresent(final String pinName) {
        final DeviceDescription desc = ServiceFactory.getProjectService().getProject().getDevice().get();
        for (final Pin pin : desc.getPins()) {
            for (final PinAlias pa : pin.getPinAlias()) {
                if (pa.getAlias().equalsIgnoreCase(pinName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public long clockStringToHz(String clock) {
        /*
         * If a clock is not defined, then return a value of zero.
         */
        if (clock != null && !clock.equals("")) {

            /*
             * Drop everything from the first underscore on, so that a clock
             * given as (setting)_(units) is reduced to its leading part and
             * only (number)(units) is parsed below.
             */
            clock = clock.replaceAll("_.*", "");

            // Example "31.25kHz": removing letters and whitespace leaves "31.25" here. Removing
            // digits, dots and whitespace leaves "kHz" below.
            final String number = clock.replaceAll("[aA-zZ]", "")
                        .replaceAll("\\s+", "");
            final String multiplierString = clock.replaceAll("[0-9]", "")
                        .replaceAll("\\.", "")
                        .replaceAll("\\s+", "");

            // A string with no digits leaves an empty number, which makes parseFloat throw
            // NumberFormatException.
            float freq = Float.parseFloat(number);

            /*
             * Any unit other than Hz or kHz is treated as MHz.
             */
            final int multiplier;
            if (multiplierString.toLowerCase(Locale.ENGLISH).contentEquals("hz")) {
                multiplier = 1;
            } else {
                if (multiplierString.toLowerCase(Locale.ENGLISH).contentEquals("khz")) {
                    multiplier = 1000;
                } else {
                    multiplier = 1000000;
                }
            }

            // Example: "31.25kHz" gives 31.25 × 1000 = 31250. "16 MHz" has the unit "mhz", which
            // falls to the default, giving 16 × 1000000 = 16000000.
            freq *= multiplier;

            return (long) freq;
        } else {
            return 0L;
        }
    }

    public String getPLLType() {
        String PLLType = "NONE";
        // Returns "NONE" when the internal oscillator module has no PLLType property.
        final Property pllType = getINTOSCModule().getPropertyByName("PLLType");
        if (pllType != null) {
            PLLType = pllType.getValue();
        }
        return PLLType;
    }

    public Double getPLLPropertyValue(final String propertyName) {
        final Property prop = getINTOSCModule().getPropertyByName(propertyName);
        // Falls back to 4000000.0 when the property is missing; a present but non-numeric value
        // makes parseDouble throw.
        Double retValue = 4000000.0;
        if (prop != null) {
            retValue = Double.parseDouble(prop.getValue());
        }
        return retValue;
    }

    public PeripheralModuleDescription getINTOSCModule() {
        final DeviceDescription devDesc = ServiceFactory.getProjectService().getProject().getDevice().get();
        return devDesc.getManager("System Module").getModule("INTERNAL OSCILLATOR");
    }

    public String getIrfcSettingName() {
        if (null != tokenKeys.getSettingKeyForAlias("IRCF")) {
            return "IRCF";
        }
        if (null != tokenKeys.getSettingKeyForAlias("HFFRQ")) {
            return "HFFRQ";
        }
        return null;
    }

    public boolean getPllBooleanValue(final String value) {
        // ON or enabled gives true, and OFF or disabled gives false, ignoring case. Any other
        // string logs an error and returns false. A null value throws.
        if (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("enabled")) {
            return true;
        }
        if (value.equalsIgnoreCase("OFF") || value.equalsIgnoreCase("disabled")) {
            return false;
        }
        BaseLoggingService.Log
                    .Error(BaseLoggingService.Log, "getPLLValue: unexpected enabled string value:" + value);
        return false;
    }

	/**
	 * Checks whether the device belongs to the PIC16[L]F145X family.
	 * @return boolean
	 */
	public boolean isDevice145x(){
		final String devName = getDeviceName();
    	// The pattern must match the whole name: PIC16F145 or PIC16LF145 followed by exactly one
    	// digit. For example, PIC16LF1459 matches and PIC16F1459A does not.
    	final boolean dev145x = devName.matches("PIC16L?F145\\d");
    	return dev145x;
	}
}
