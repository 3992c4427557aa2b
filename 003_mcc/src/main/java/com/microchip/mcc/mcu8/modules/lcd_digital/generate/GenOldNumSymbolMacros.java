/*
 * Produces key data mapping each seven-segment symbol's old macro name to its current macro name.
 * Only symbols that have an old macro and whose pixels are all configured are included. Unlike
 * GenNumSymbolMacros, the name match here is case-sensitive, and segment and common numbers are
 * not checked against the model's counts.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.generate;

import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.IKeyDataGenerate;
import com.microchip.mcc.mcu8.common.KeyData;
import com.microchip.mcc.mcu8.modules.lcd_digital.StringConstants;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.model.LCDModelData;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols.ISymbol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GenOldNumSymbolMacros implements IKeyDataGenerate {

    private final LCDModelData lCDModelData;
    
    public GenOldNumSymbolMacros(LCDModelData lCDModelData) {
        this.lCDModelData = lCDModelData;
    }
    
    @Override
    public List<IKeyData> generate() {
        List<IKeyData> segRegisterList = new ArrayList<>();
        Map<String, ISymbol> symbolMap = lCDModelData.getSymbolMap();
        for (Map.Entry<String, ISymbol> eachEntry : symbolMap.entrySet()) {
            ISymbol symbol = eachEntry.getValue();
            // A symbol without an old macro has nothing to map, so it is skipped before any pixel
            // is examined.
            if (symbol.getOldMacro().isEmpty() || !StringConstants.SEVEN_SEGMENT.equals(symbol.getSymbolName())) {
                continue;
            }
            IKeyData keyData = new KeyData();
            keyData.setName(symbol.getOldMacro());
            keyData.setValue(symbol.getMacro());

            // Check if all pixel is set with value
            boolean isAllPixelConfigured = true;
            List<IPixel> pixelList = symbol.getPixelList();
            for (IPixel eachPixel : pixelList) {
                // The first pixel with a blank, malformed or invalid seg_com string drops the
                // whole symbol. A symbol with no pixels passes, because the loop never clears the
                // flag.
                if (eachPixel.getSegCom().isEmpty() || !eachPixel.getSegCom().matches("\\d+_\\d+") || !eachPixel.isValidSegCom()) {
                    isAllPixelConfigured = false;
                    break;
                }
            }
            if (isAllPixelConfigured) {
                segRegisterList.add(keyData);
            }
        } 
        return segRegisterList;
    }

}
