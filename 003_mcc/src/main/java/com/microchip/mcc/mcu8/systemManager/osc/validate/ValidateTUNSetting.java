/*
 * Warns when the TUN setting's value lies outside the range 0 to the value of its mask. A
 * non-empty TUN value implies the setting key was found, so tunKey is not null where it is used.
 */
package com.microchip.mcc.mcu8.systemManager.osc.validate;

import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ValidateTUNSetting extends AValidate {

    @Override
    public List<NotifObj> validate(Map<String, String> argumentsMap) {
        List<NotifObj> notifList = new ArrayList<>();

        SettingKey tunKey = this.getTokenManager().getSettingKeyForAlias("TUN");
        String tunKeyValue = getValueForKey("SET", "TUN");

        if (!tunKeyValue.isEmpty()) {

            Setting tunSetting = tunKey.getSetting();
            // code to compute the maximum value from mask of TUN setting
            String mask = tunSetting.getMask();
            // With no mask no check is made. The mask is parsed as hex when it starts with "0x"
            // after trimming and lowering, else as decimal; a parse failure keeps 0xff. Example:
            // mask "0x3F" gives 63, so TUN "70" warns with "(0x3f)".
            if (mask != null) {
                int maskValue = 0xff;
                try {
                    if (mask.toLowerCase().trim().startsWith("0x")) {
                        maskValue = Integer.parseInt(mask.toLowerCase().trim().replace("0x", ""), 16);
                    } else {
                        maskValue = Integer.parseInt(mask.toLowerCase().trim());
                    }
                } catch (Exception e) {
                    // keep the default mask value
                }

                double value = Double.parseDouble(tunKeyValue);
                if (value > maskValue) {
                    notifList.add(new NotifObj("WARNING",
                            String.format("TUN value is greater than possible value(0x%x).", maskValue)));
                }
                // The two checks are separate; a negative value triggers only this one.
                if (value < 0) {
                    notifList.add(new NotifObj("WARNING",
                            "-ve values are not possible for TUN value."));
                }
            }
        }
        return notifList;
    }
}
