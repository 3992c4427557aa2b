/*
 * Produces one name/value entry per segment-enable bit found in the token manager's registers.
 * Each register whose name contains LCDSE is scanned for settings whose alias is SE followed only
 * by digits, and every match becomes a SEG<nn> name whose value is that register's bits field for
 * the alias.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.generate;

import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.RegisterKey;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.IKeyDataGenerate;
import com.microchip.mcc.mcu8.common.KeyData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GenSegRegisters implements IKeyDataGenerate {

    private final PeripheralTokenManager tokenManager;

    public GenSegRegisters(final PeripheralTokenManager tokenManager) {
        this.tokenManager = tokenManager;
    }

    private PeripheralTokenManager getTokenManager() {
        return this.tokenManager;
    }

    @Override
    public List<IKeyData> generate() {

        List<IKeyData> segRegisterList = new ArrayList<>();

        // matches() below must consume the whole alias, so "SE7" qualifies while "SE7A" does not.
        String segRegExStr = "SE(\\d+)";
        Pattern segRegEx = Pattern.compile(segRegExStr);

        Map<String, RegisterKey> segRegistersMap = getTokenManager().getRegisterKeyMap();
        for (Map.Entry<String, RegisterKey> entry : segRegistersMap.entrySet()) {
            String registerName = entry.getKey();
            // Substring match, so any register name containing LCDSE is scanned.
            if (registerName.contains("LCDSE")) {
                RegisterKey reg = segRegistersMap.get(entry.getKey());
                List<Setting> setList = reg.getRegister().getSettings();
                final Iterator<Setting> settings = setList.iterator();
                while (settings.hasNext()) {
                    final Setting eachSetting = settings.next();
                    final Matcher matcher = segRegEx.matcher(eachSetting.getAlias());
                    if(matcher.matches()) {
                        String segIndex = matcher.group(1);
                        // Single digits get a leading zero, "7" becoming "07"; longer indexes such
                        // as "12" or "123" stay unchanged.
                        if(segIndex.length() == 1) {
                            segIndex = '0' + segIndex; // pad to two digits
                        }
                        IKeyData keyData = new KeyData();
                        StringBuilder sb = new StringBuilder();
                        sb.append("SEG").append(segIndex);
                        keyData.setName(sb.toString());
                        sb = new StringBuilder();
                        // Worked example: alias "SE7" in register "LCDSE0" gives name "SEG07" and
                        // value "LCDSE0bits.SE7".
                        sb.append(registerName).append("bits").append(".").append(eachSetting.getAlias());
                        keyData.setValue(sb.toString());
                        segRegisterList.add(keyData);
                    }
                }
            }
        }
        // Order follows the register map's iteration; the list is empty when no LCDSE register has
        // a matching alias.
        return segRegisterList;
    }

}
