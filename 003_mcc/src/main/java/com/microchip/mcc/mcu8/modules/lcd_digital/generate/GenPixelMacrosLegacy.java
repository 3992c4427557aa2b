/*
 * Builds name/value entries that tie each pixel macro of the LCD symbols to the register bit that
 * drives it. A first pass reads the token manager's registers whose names contain LCDDATA and
 * records, for each of their setting aliases, the register holding it. A second pass walks every
 * pixel of every symbol in the model, turns its underscore-separated segment/common string into a
 * SEG<n>COM<m> alias, and emits an entry only when the first pass found that alias.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.generate;

import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.RegisterKey;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.IKeyDataGenerate;
import com.microchip.mcc.mcu8.common.KeyData;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.model.LCDModelData;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols.ISymbol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GenPixelMacrosLegacy implements IKeyDataGenerate {

    private final PeripheralTokenManager tokenManager;
    private final LCDModelData lCDModelData;

    public GenPixelMacrosLegacy(final PeripheralTokenManager tokenManager, final LCDModelData lCDModelData) {
        this.tokenManager = tokenManager;
        this.lCDModelData = lCDModelData;
    }

    private PeripheralTokenManager getTokenManager() {
        return this.tokenManager;
    }

    @Override
    public List<IKeyData> generate() {

        // Keyed by setting alias; if two LCDDATA registers carry the same alias, the later put
        // keeps the last register name seen.
        Map<String, String> dataRegBitMap = new LinkedHashMap<>();
        // map each LCDDATA bit alias to its register name
        Map<String, RegisterKey> registerMap = getTokenManager().getRegisterKeyMap();
        for (Map.Entry<String, RegisterKey> entry : registerMap.entrySet()) {
            String registerName = entry.getKey();
            // Substring match, so any register name containing LCDDATA anywhere is included.
            if (registerName.contains("LCDDATA")) {
                RegisterKey reg = registerMap.get(entry.getKey());
                List<Setting> setList = reg.getRegister().getSettings();
                final Iterator<Setting> settings = setList.iterator();
                while (settings.hasNext()) {
                    final Setting eachSetting = settings.next();
                    dataRegBitMap.put(eachSetting.getAlias(), registerName);
                }
            }
        }
        List<IKeyData> segRegisterList = new ArrayList<>();

        Map<String, ISymbol> symbolMap =  lCDModelData.getSymbolMap();

        for(Map.Entry<String, ISymbol> eachEntry : symbolMap.entrySet()) {
            ISymbol symbol = eachEntry.getValue();
            List<IPixel> pixelList = symbol.getPixelList();
            for(IPixel eachPixel:pixelList) {
                // Worked example: segCom "12_3" gives seg "12" and com1 "3", key "SEG12COM3", and
                // with register "LCDDATA5" the value "LCDDATA5bits.SEG12COM3".
                String seg = parseStrFromBundle(eachPixel.getSegCom(), 0);
                String com1 = parseStrFromBundle(eachPixel.getSegCom(), 1);
                // Empty strings from parseStrFromBundle fail the digits-only test, so pixels with
                // a null or malformed segCom are skipped.
                if(seg.matches("\\d+") && com1.matches("\\d+") && eachPixel.isValidSegCom()) {
                    StringBuilder sbKey = new StringBuilder();
                    sbKey.append("SEG").append(seg).append("COM").append(com1);
                    // Pixels whose alias is absent from the LCDDATA registers are dropped without
                    // notice.
                    if(dataRegBitMap.containsKey(sbKey.toString())) {
                        IKeyData keyData = new KeyData();
                        keyData.setName(eachPixel.getMacro());
                        StringBuilder sb = new StringBuilder();
                        sb.append(dataRegBitMap.get(sbKey.toString()));
                        sb.append("bits.");
                        sb.append(sbKey.toString());
                        keyData.setValue(sb.toString());
                        segRegisterList.add(keyData);
                    }
                }
            }
        }

        return segRegisterList;
    }

    /**
     * Returns part pos of the underscore split, or "" when str is null, has no underscore, or has
     * too few parts; split drops trailing empty parts, so "12_" yields "" for pos 1.
     */
    private String parseStrFromBundle(final String str, final int pos) {
        String returnStr = "";
        if(str != null && str.contains("_")) {
            String[] strArr = str.split("_");
            if(pos < strArr.length) {
                returnStr = strArr[pos];
            }
        } else {
            returnStr = "";
        }
        return returnStr;
    }

}
