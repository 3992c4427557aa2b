/*
 * Builds one SevenSegmentData record for each seven-segment symbol in the model and fills its A to
 * G pixel macros from the symbol's pixel list, in order. A symbol is returned only if every one of
 * its pixels has a well-formed seg_com string that the pixel reports as valid. Its segment and
 * common numbers must also lie below the model's SEG and COM counts; otherwise the whole symbol is
 * dropped.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.generate;

import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.mcu8.modules.lcd_digital.StringConstants;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.model.LCDModelData;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols.ISymbol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GenNumSymbolMacros {

    private final PeripheralTokenManager tokenManager;
    private final LCDModelData lCDModelData;

    
    public GenNumSymbolMacros(PeripheralTokenManager tokenManager, LCDModelData lCDModelData) {
        this.tokenManager = tokenManager;
        this.lCDModelData = lCDModelData;
    }

    private PeripheralTokenManager getTokenManager() {
        return tokenManager;
    }
    
   
    public List<SevenSegmentData> generate() {
        
        List<SevenSegmentData> returnList = new ArrayList<>();
        
        Map<String, ISymbol> symbolMap = lCDModelData.getSymbolMap();
        for (Map.Entry<String, ISymbol> eachEntry : symbolMap.entrySet()) {
            ISymbol symbol = eachEntry.getValue();
            // Names are matched ignoring case, so Seven_Segment also counts.
            if(!StringConstants.SEVEN_SEGMENT.equalsIgnoreCase(symbol.getSymbolName())) {
            	continue;
            }
        	SevenSegmentData ssdata = new SevenSegmentData();
        	ssdata.setName(symbol.getMacro());
        	
        	boolean isAllPixelConfigured = true;
        	// A pixel's position in the list decides its slot: index 0 fills A and index 6 fills
        	// G. Any pixel past the seventh is checked but not stored.
        	int arrIndex = 0;  
        	
        	List<IPixel> pixelList = symbol.getPixelList(); 
            for (IPixel eachPixel : pixelList) {
            	boolean isValidSegCom = false;
            	// A blank or malformed string ends the scan at once. The string 12_3 passes the
            	// pattern, while 12-3 and _3 do not.
            	if (eachPixel.getSegCom().isEmpty() || !eachPixel.getSegCom().matches("\\d+_\\d+") || !eachPixel.isValidSegCom()) {
                    isAllPixelConfigured = false;
                    break;
                }
            	String seg = parseStrFromBundle(eachPixel.getSegCom(), 0);  
                String com1 = parseStrFromBundle(eachPixel.getSegCom(), 1);
                int segVal = Integer.parseInt(seg);
                int comVal = Integer.parseInt(com1);
            
                // The counts are exclusive bounds: with 24 segments, segment 24 is out of range.
                // The symbol is then marked incomplete, but the loop goes on, so later pixels are
                // still parsed.
                if(segVal < lCDModelData.getSEGCount() && comVal < lCDModelData.getCOMCount()){
                	isValidSegCom = true;
                }else {
                	isAllPixelConfigured = false;                             
                }
                
                if(isValidSegCom) {
                  switch (arrIndex)
                  {
                      case 0:
                	    ssdata.setPixelsA(eachPixel.getMacro()); 
                		break;
                      case 1:
                    	ssdata.setPixelsB(eachPixel.getMacro());  
                    	break;
                      case 2:
                    	ssdata.setPixelsC(eachPixel.getMacro()); 
                    	break;
                      case 3:
                    	ssdata.setPixelsD(eachPixel.getMacro()); 
                    	break;
                      case 4:
                    	ssdata.setPixelsE(eachPixel.getMacro()); 
                    	break;
                      case 5:
                    	ssdata.setPixelsF(eachPixel.getMacro()); 
                    	break;
                      case 6:
                    	ssdata.setPixelsG(eachPixel.getMacro());
                    	break;
                      default:
                     	break;
                  } 
                }
                // The index advances even for an out-of-range pixel, so later pixels keep their
                // letter positions.
                arrIndex++;
            }
            if(isAllPixelConfigured) {
            	returnList.add(ssdata);
            }
        } 
        
        return returnList;
    }

    /**
     * Splits on underscores and returns the part at pos: 12_3 gives 12 at 0 and 3 at 1. Null, a
     * string without an underscore, or a pos past the end gives an empty string.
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
