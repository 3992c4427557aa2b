/*
 * Gives up to two USB clock hints. They are produced only when the device has a low-speed USB
 * setting holding a value and the custom USB_LOADED value is "enabled".
 */
package com.microchip.mcc.mcu8.systemManager.osc.validate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * The purpose of this notification is to give hint notifications according to clock settings and USB speed
 *
 */
public class ValidateUSBSetting extends AValidate {

    @Override
    public List<NotifObj> validate(Map<String, String> argumentsMap) {
        List<NotifObj> notifList = new ArrayList<>();

        if (!getValueForKey("SET", getUSBLSSettingName()).isEmpty()) {
            if (getValueForKey("CUST", "USB_LOADED").equalsIgnoreCase("enabled")) {
                String speed = getValueForKey("CUST", "usb_speed");
                // A speed string lacking "Full" yields the full-speed hint, and one lacking "Low"
                // yields the low-speed hint, so an empty speed gives both.
                if (!speed.contains("Full")) {
                    notifList.add(new NotifObj("HINT", "The current selected USB clock is not valid for full speed USB applications. System clock frequency of 48MHz is required."));
                }
                if (!speed.contains("Low")) {
                    notifList.add(new NotifObj("HINT", "The current selected USB clock is not valid for low speed USB applications. System clock frequency of 48MHz with USB clock divider set to 8, or 24MHz with USB clock divider set to 4 is required."));
                }
            }
        }
        return notifList;
    }

    /**
     * This method returns name key for USB low speed token
     */
    protected String getUSBLSSettingName() {

        // LS48MHZ is preferred over USBLSCLK; null is returned when the device has neither.
        if (null != this.getTokenManager().getSettingKeyForAlias("LS48MHZ")) {
            return "LS48MHZ";
        }
        if (null != this.getTokenManager().getSettingKeyForAlias("USBLSCLK")) {
            return "USBLSCLK";
        }
        return null;
    }
}
