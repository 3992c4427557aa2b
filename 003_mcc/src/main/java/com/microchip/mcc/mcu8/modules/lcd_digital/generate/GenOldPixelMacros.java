/*
 * Produces key data mapping each pixel's old macro name to its current macro name, across the
 * pixels of every symbol in the model. No seg_com check is made, so a pixel is listed even when
 * its segment and common are unset.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.generate;

import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.IKeyDataGenerate;
import com.microchip.mcc.mcu8.common.KeyData;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.model.LCDModelData;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols.ISymbol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GenOldPixelMacros implements IKeyDataGenerate {

    private final LCDModelData lCDModelData;
    
    public GenOldPixelMacros(LCDModelData lCDModelData) {
        this.lCDModelData = lCDModelData;
    }
    
    @Override
    public List<IKeyData> generate() {
        List<IKeyData> segRegisterList = new ArrayList<>();
        Map<String, ISymbol> symbolMap = lCDModelData.getSymbolMap();
        for (Map.Entry<String, ISymbol> eachEntry : symbolMap.entrySet()) {
            ISymbol symbol = eachEntry.getValue();
            List<IPixel> pixelList = symbol.getPixelList();
            for (IPixel eachPixel : pixelList) {
                // Both names must be non-empty. A pixel without an old macro has nothing to map,
                // and one without a current macro would map to an empty value.
                if (!eachPixel.getOldMacro().isEmpty()) {
                    IKeyData keyData = new KeyData();
                    keyData.setName(eachPixel.getOldMacro());
                    keyData.setValue(eachPixel.getMacro());
                    
                    if (!eachPixel.getMacro().isEmpty()) {
                        segRegisterList.add(keyData);
                    }
                }
            }
        } 
        return segRegisterList;
    }

}
