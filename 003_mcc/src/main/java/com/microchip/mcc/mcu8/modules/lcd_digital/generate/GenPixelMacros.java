/*
 * Generates one key data entry per assigned pixel: the name is the pixel's macro, and the value is
 * the LCDDATA register bit that drives it, such as LCDDATA1bits.S05C2. It first maps every setting
 * alias of the LCDDATA registers to its register name. It then checks each pixel's seg_com string
 * and looks up the matching S..C.. alias; a pixel that fails the checks or has no matching alias
 * produces no entry.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GenPixelMacros implements IKeyDataGenerate {

    private final PeripheralTokenManager tokenManager;
    private final LCDModelData lCDModelData;

    
    public GenPixelMacros(PeripheralTokenManager tokenManager, LCDModelData lCDModelData) {
        this.tokenManager = tokenManager;
        this.lCDModelData = lCDModelData;
    }

    private PeripheralTokenManager getTokenManager() {
        return tokenManager;
    }
    
    @Override
    public List<IKeyData> generate() {
        // Maps each bit alias to the register that holds it. If two LCDDATA registers share an
        // alias, the one visited later overwrites the first.
        Map<String, String> dataRegBitMap = new LinkedHashMap<>(); 
        Map<String, RegisterKey> registerMap = getTokenManager().getRegisterKeyMap();
        for (Map.Entry<String, RegisterKey> entry : registerMap.entrySet()) {
            String registerName = entry.getKey();
            // This is a substring test, not the full-match pattern of GenLCDDataRegisters, so any
            // register whose name contains LCDDATA is indexed.
            if (registerName.contains("LCDDATA")) {
                RegisterKey reg = registerMap.get(entry.getKey());
                List<Setting> setList = reg.getRegister().getSettings();
                for(Setting eachSetting : setList) {
                	dataRegBitMap.put(eachSetting.getAlias(), registerName);
                } 
            }
        } 
            
        List<IKeyData> segRegisterList = new ArrayList<>();
        Map<String, ISymbol> symbolMap = lCDModelData.getSymbolMap();
        for (Map.Entry<String, ISymbol> eachEntry : symbolMap.entrySet()) {
            ISymbol symbol = eachEntry.getValue();
          
            List<IPixel> pixelList = symbol.getPixelList(); 
            for (IPixel eachPixel : pixelList) {
                // Only a non-empty seg_com of the form digits_digits that the pixel reports as
                // valid is used. Other pixels are skipped without affecting the rest.
                if (!eachPixel.getSegCom().isEmpty() && eachPixel.getSegCom().matches("\\d+_\\d+") && eachPixel.isValidSegCom()) {
                    String seg = parseStrFromBundle(eachPixel.getSegCom(), 0); 
                    String com1 = parseStrFromBundle(eachPixel.getSegCom(), 1);
                    
                    int segVal = Integer.parseInt(seg);
                    int comVal = Integer.parseInt(com1);
                    // Both numbers must be below the model's SEG and COM counts, which act as
                    // exclusive bounds.
                    if(segVal < lCDModelData.getSEGCount() && comVal < lCDModelData.getCOMCount()){
                         // A one-digit segment is padded to two digits so the key matches
                         // two-digit aliases: 5_2 becomes S05C2. The common part is not padded,
                         // and 12_3 gives S12C3.
                         if(seg.length() == 1) {
                             seg = '0' + seg;
                        }
                         StringBuilder sbKey = new StringBuilder();
                         sbKey.append("S").append(seg).append("C").append(com1);
                        // A pixel whose key has no alias on this device is silently left out.
                        if (dataRegBitMap.containsKey(sbKey.toString())) {
                             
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
        }
        return segRegisterList;
    }

    /**
     * Returns the underscore-separated part at pos. It returns an empty string when the input is
     * null, has no underscore, or pos is past the end.
     */
    private String parseStrFromBundle(String str, int pos) {
        String returnStr = "";
        if (str != null && str.contains("_")) {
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
