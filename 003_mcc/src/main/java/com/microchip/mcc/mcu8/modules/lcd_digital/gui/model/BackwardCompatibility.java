/*
 * Converts older LCD pixel tokens from the project configuration into colon-separated symbol
 * entries written through keyHelper. importBackwardTokens runs two passes in order. The first
 * gathers the common, segment and pixelID fields of each pixel index into pixelMap. The second
 * walks pixelMap, merging pixels whose names start with S into seven-segment symbols and turning
 * names starting with X into single pixels, placing each on a row layout before writing it.
 * pixelMap is shared state between the passes and is cleared at the start of the first.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.model;

import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.HashMap;
import java.util.Map;

public class BackwardCompatibility { 
    private final int SYMBOL_INDEX = 3;
    private final int DATA_INDEX = 4;
    private final int DEFAULT_PIXEL_WIDTH = 40;
    private final int DEFAULT_PIXEL_HEIGHT = 40;
    private final int DEFAULT_SS_WIDTH = 60;
    private final int DEFAULT_SS_HEIGHT = 100;
    
    /**
     * Number of layout steps per row; on every multiple of it the cursor moves down a row and back
     * to x 10.
     */
    private final int PIXEL_PER_ROW = 7;

    /**
     * Keyed by the two-digit pixel index, so that index's separate field tokens end up in one
     * PixelData.
     */
    private Map<String, PixelData> pixelMap = new HashMap<String, PixelData>();

    private final KeyHelper keyHelper;

    public BackwardCompatibility(KeyHelper keyHelper) {
        this.keyHelper = keyHelper;
    }

    /**
     * Read tokenstore to form Pixel Data
     */
    private void backPropKeysToPixelDataMap(){
        // Clearing first keeps entries from an earlier import out of this one.
        pixelMap.clear();
        Map<ITokenKey, String> config = ServiceFactory.getProjectService().getProject().getConfiguration().getTokenMap();
        ServiceFactory.getProjectService().getProject().getTokenStore();
        for (Map.Entry<ITokenKey, String> entry : config.entrySet()) {
            // A matching key such as LCD%p%data%5%segment splits on % into parts whose index 3 is
            // the pixel index 5 and index 4 is the field name; each matching key needs at least
            // five parts.
            if(entry.getKey().toString().contains("LCD%p%data%")){
                String[] splitArray = entry.getKey().toString().split("%");
                String key = splitArray[3];
                key = (key.length() == 1) ? "0"+ key : key; // 1 -> 01
                PixelData pixelData;
                // The fields of one index come as separate entries in any order, so an existing
                // PixelData is reused and filled in.
                if(pixelMap.containsKey(key)){
                    pixelData = pixelMap.get(key);
                }else {
                    pixelData = new PixelData();
                }
                // Prefixes are stripped from values, e.g. COM2 becomes 2 and SE14 becomes 14;
                // unknown field names set nothing, but the entry is still stored.
                switch (splitArray[4]){
                    case "common":
                        pixelData.setCom(entry.getValue().replace("COM",""));
                        break;
                    case "segment":
                        pixelData.setSeg(entry.getValue().replace("SE",""));
                        break;
                    case "pixelID":
                        pixelData.setPixelName(entry.getValue());
                        break; 
                }
                pixelMap.put(key, pixelData);
            }
        }
    }

    /**
     * Back-propagate from PixelDataMap to tokenstore
     * Data format
     * PIXELID_SYMxx:PIXELID:pixel:LOCx:LOCy:WIDTH:HEIGHT:SEGMENT_COMMON
     * MACRO_SYMxx:MACRO:seven_segment:LOCx:LOCy:WIDTH:HEIGHT:SEGMENT_COMMON (one per segment, 7 in total)
     */
    private void backPixelDataMapToTokenStore(){
        // Holds one entry per symbol key; a seven-segment symbol's entry is rebuilt each time
        // another of its pixels arrives.
        Map<String, String> importMap = new HashMap<>();
        int xDelta = 10;
        int yDelta = 10;
        int symbolCount = 0;
        // HashMap iteration order is unspecified, so where each symbol lands in the layout follows
        // that order, not the pixel index.
        for (Map.Entry<String, PixelData> eachEntry : pixelMap.entrySet()) {
            PixelData pxlData = eachEntry.getValue();
            String key = null;
            StringBuilder sb = new StringBuilder();
            String oldMacro = "", macro = "";

            int pixelIndex = 0;
            // One seg_com slot per segment A to G; unfilled slots stay empty.
            String[] segComArr = new String[]{"", "", "", "", "", "", ""};

            // For a name like S12C, pixelIndex is 'C' - 65 = 2, symbNo is 12, key is _SYM12,
            // oldMacro is S12 and macro is S12_SYM12. The name must be set, and its last letter
            // must be A to G to index the seven slots.
            if(pxlData.getPixelName().startsWith("S")){
                String pixelName = eachEntry.getValue().getPixelName();
                pixelIndex = pixelName.substring(pixelName.length() - 1).charAt(0) - 65;
                String symbNo = pixelName.substring(1, pixelName.length() - 1);
                symbNo = (symbNo.length() == 1) ? '0' + symbNo : symbNo;
                key = "_SYM"+symbNo;
                oldMacro = pixelName.substring(0, pixelName.length() - 1);
                macro = oldMacro + key;
                
                String posX = null, posY = null;
                // Only a symbol's first pixel moves the cursor, before it is used: at a row start
                // y grows by 42 and x resets to 10, otherwise x grows by 62. Later pixels reuse
                // the stored position and slots.
                if(!importMap.containsKey(key)){
                    if(symbolCount % PIXEL_PER_ROW == 0){
                        yDelta += DEFAULT_PIXEL_HEIGHT + 2; //single pixel width if seven segment
                        xDelta = 10;
                    }else{
                        xDelta += DEFAULT_SS_WIDTH + 2;// width of seven segment
                    }
                }else{
                    // Fields 0 and 1 are the macro names, 3 and 4 the position, and 7 onward the
                    // slots. split drops trailing empty strings, so the length check leaves
                    // missing final slots empty.
                    String[] strArray = importMap.get(key).split(":");
                    macro = strArray[0];
                    oldMacro = strArray[1];
                    posX = strArray[3];
                    posY = strArray[4];
                    int segComIndexInStr = 7; // start index of segment and common pair in import Format
                    for (int segComIndex = 0; segComIndex < 7; segComIndex++) {
                        if(segComIndexInStr < strArray.length)
                            segComArr[segComIndex] = strArray[segComIndexInStr];
                        segComIndexInStr++;
                    }
                }
                // A pixel with segment 14 and common 2 in segment C writes 14_2 into slot 2.
                segComArr[pixelIndex] = eachEntry.getValue().getSeg() + "_" + eachEntry.getValue().getCom();
                sb.append(macro);
                sb.append(":").append(oldMacro);
                sb.append(":").append("seven_segment");
                sb.append(":").append(posX != null ? posX : String.valueOf(xDelta));
                sb.append(":").append(posY != null ? posY : String.valueOf(yDelta));
                sb.append(":").append(String.valueOf(DEFAULT_SS_WIDTH));
                sb.append(":").append(String.valueOf(DEFAULT_SS_HEIGHT));
                for (int index = 0; index < 7; index++) {
                    sb.append(":").append(segComArr[index]);
                }
                importMap.put(key, sb.toString());
            }else if (pxlData.getPixelName().startsWith("X")){ // for individual pixel
                // For name X1 at index 05 this builds X1_SYM05:X1:pixel:x:y:40:40:seg_com, using
                // the cursor before it advances.
                key = "_SYM"+eachEntry.getKey();
                sb.append(pxlData.getPixelName()).append(key);
                sb.append(":").append(pxlData.getPixelName());
                sb.append(":").append("pixel");
                sb.append(":").append(String.valueOf(xDelta));
                sb.append(":").append(String.valueOf(yDelta));
                sb.append(":").append(String.valueOf(DEFAULT_PIXEL_WIDTH));
                sb.append(":").append(String.valueOf(DEFAULT_PIXEL_HEIGHT));
                sb.append(":").append(pxlData.getSeg() + "_" + pxlData.getCom());
                
                // After writing, a row start moves y down 42 and resets x to 10; otherwise x grows
                // by 42.
                if(symbolCount % PIXEL_PER_ROW == 0){
                    yDelta =  yDelta + DEFAULT_PIXEL_HEIGHT + 2; //single pixel width
                    xDelta = 10;
                }else{
                    xDelta = xDelta + DEFAULT_PIXEL_HEIGHT + 2;// single pixel width
                }
            }

            // Names starting with neither S nor X leave key null and are skipped. symbolCount
            // rises for every S or X pixel, including later pixels of an already placed symbol.
            if(key != null){
                importMap.put(key, sb.toString());
                symbolCount++;
            }
        }
        
        for (Map.Entry<String, String> eachEntry : importMap.entrySet()) {
            // Every collected entry is written once here, after all pixels are merged.
            keyHelper.setStringValueForKey("CUST", eachEntry.getKey(), eachEntry.getValue());
        }
    }

    public void importBackwardTokens(){
        // The second pass reads the pixelMap filled by the first, so this order is required.
        backPropKeysToPixelDataMap();
        backPixelDataMapToTokenStore();
    }
}
