/*
 * Checks the IRCF frequency selection against the INTSRC and MFIOSEL settings. It returns at most
 * one warning, since the checks form a single else-if chain tested in order. Missing settings read
 * as "", which matches none of the suffixes, so a device without IRCF gets an empty list.
 */
package com.microchip.mcc.mcu8.systemManager.osc.validate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The purpose of this notification is to enforce MFIOSEL setting according to INTOSC frequency
 */
public class ValidateMFIOSELSetting extends AValidate {

    @Override
    public List<NotifObj> validate(Map<String, String> argumentsMap) {
        List<NotifObj> notifList = new ArrayList<>();

        String intsrcValue = getValueForKey("SET", "INTSRC");
        String mfioselValue = getValueForKey("SET", "MFIOSEL");
        String ircfValue = getValueForKey("SET", "IRCF");

        if ((ircfValue.endsWith("HFINTOSC/32") || ircfValue.endsWith("HFINTOSC/64"))
                && mfioselValue.equals("enabled")) {
            notifList.add(new NotifObj("WARNING",
                    "The MFIOSEL setting needs to be DISABLED for the selected INTOSC frequency."));
        } else if (ircfValue.endsWith("HFINTOSC/512")
                && (intsrcValue.endsWith("disabled") || mfioselValue.equals("enabled"))) {
            // This case fires if INTSRC ends with "disabled" or MFIOSEL is "enabled". Its message
            // names both settings whichever one triggered it.
            notifList.add(new NotifObj("WARNING",
                    "The INTSRC setting needs to be ENABLED for the selected INTOSC frequency."
                    + " The MFIOSEL setting needs to be DISABLED for the selected INTOSC frequency."));
        } else if ((ircfValue.endsWith("MFINTOSC") || ircfValue.endsWith("MFINTOSC/2"))
                && mfioselValue.equals("disabled")) {
            notifList.add(new NotifObj("WARNING",
                    "The MFIOSEL setting needs to be ENABLED for the selected INTOSC frequency."));
        } else if (ircfValue.endsWith("MFINTOSC/16")
                && (intsrcValue.equals("disabled") || mfioselValue.equals("disabled"))) {
            // MFINTOSC/16 needs both INTSRC and MFIOSEL enabled. Either being exactly "disabled"
            // triggers the combined message, while other values such as "" do not.
            notifList.add(new NotifObj("WARNING",
                    "The INTSRC setting needs to be ENABLED for the selected INTOSC frequency."
                    + " The MFIOSEL setting needs to be ENABLED for the selected INTOSC frequency."));
        } else if (ircfValue.endsWith("LFINTOSC") && intsrcValue.equals("enabled")) {
            notifList.add(new NotifObj("WARNING",
                    "The INTSRC setting needs to be DISABLED for the selected INTOSC frequency."));
        }

        return notifList;
    }

}
