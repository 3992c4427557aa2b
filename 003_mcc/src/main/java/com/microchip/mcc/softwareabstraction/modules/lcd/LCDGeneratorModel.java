/*
 * Builds the LCD configuration JSON from token-store values and the controller's symbols,
 * validates it against the v1 TOPIC_LCD_CONFIGURATION interface, caches it and publishes it. Token
 * values are read through keyHelper, so setCustomTokenManager has to run before any build. Each
 * publish rebuilds basic settings, bias control settings and the per-symbol pixel-to-seg/com
 * mapping, then adds the module metadata. A map that fails validation is cleared and published
 * empty.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.IPixel;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols.ISymbol;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.CustomKeyHelper;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonDataValidator;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class LCDGeneratorModel {

    private final JsonDataValidator jsonValidator = new JsonDataValidator();
    private final LCDController lcdController;
    /**
     * Null until setCustomTokenManager runs.
     */
    private CustomKeyHelper keyHelper;

    /**
     * These maps are reused and refilled on every build; clearMapsOnUnload empties them.
     */
    private final Map<String, String> basicConfigSettings = new HashMap<>();
    private final Map<String, String> biasControlSettings = new HashMap<>();
    private final Map<String, String> charSegmentMap = new HashMap<>();
    private final Map<String, Map<String, String>> symPixelMap = new HashMap<>();
    
    private String lcdConfigJson = "";

    public LCDGeneratorModel(LCDController controller) {
        lcdController = controller;
    }

    protected void setCustomTokenManager() {
        keyHelper = new CustomKeyHelper(lcdController.getTokenManager());
    }

    private LCDController getController() {
        return lcdController;
    }

    /**
     * Publishes a freshly built configuration from getLCDConfigJson on each call unless the
     * controller is still loading.
     */
    protected void publishLCDConfigSettings(String jsonString) {
        if (!getController().getStatus().equals(AModuleController.Status.LOADING)) {
            getController().getSubscritptionService().notifyPublished(
                    lcdController,
                    "TOPIC_LCD_CONFIGURATION",
                    getLCDConfigJson()
            );
        }
    }

    private String getCustomKeyValue(String keyAlias) {
        return keyHelper.getKeyValueFromTs(keyAlias);
    }

    protected void clearMapsOnUnload() {
        basicConfigSettings.clear();
        biasControlSettings.clear();
        charSegmentMap.clear();
        symPixelMap.clear();
    }

    private Map<String, String> getBasicConfigSettings() {
        basicConfigSettings.put("MULTIPLEX_MODE", getCustomKeyValue("MULTIPLEX_MODE"));
        basicConfigSettings.put("CLOCK_SOURCE", getCustomKeyValue("CLOCK_SOURCE"));
        basicConfigSettings.put("FRAME_FREQUENCY", getCustomKeyValue("FRAME_FREQUENCY"));
        basicConfigSettings.put("BIAS_MODE", getCustomKeyValue("BIAS_MODE"));
        return basicConfigSettings;
    }

    private Map<String, String> getBiasControlSettings() {
        biasControlSettings.put("BIAS_CONTROL",getCustomKeyValue("BIAS_CONTROL"));
        biasControlSettings.put("CONTRAST_LEVEL",getCustomKeyValue("CONTRAST_LEVEL"));
        return biasControlSettings;
    }

    private Map<String, Map<String, String>> getSegComPixelMap() {
        updateSymbolPixelMap();
        return symPixelMap;
    }

    private Map<String, String> getCharSegmentMap() {
        return charSegmentMap;
    }

    /**
     * Pixels whose seg/com text is not digits_digits are left out. A symbol is dropped only when
     * it has unmapped pixels and no mapped ones, so a symbol with no pixels is kept with an empty
     * map. Seven-segment symbols with mapped pixels get a "_SEG7" suffix and set
     * SEVEN_SEGMENT_CONFIGURED; SIXTEEN_SEGMENT_CONFIGURED stays false here.
     */
    private void updateSymbolPixelMap() {
        Map<String, ISymbol> symbolMap = getController().getSymboleMap();
        charSegmentMap.clear();
        symPixelMap.clear();

        charSegmentMap.put("SEVEN_SEGMENT_CONFIGURED", Boolean.FALSE.toString());
        charSegmentMap.put("SIXTEEN_SEGMENT_CONFIGURED", Boolean.FALSE.toString());
   
        for (Map.Entry<String, ISymbol> entry : symbolMap.entrySet()) {
            boolean hasSegComMapping = true; // symbols without any seg/com mapped pixel are skipped
            ISymbol symbol = entry.getValue();
            String symbolName = getCustName(symbol.getMacro());
            Map<String, String> pixelMap = new HashMap<>();
            for (IPixel eachPixel : symbol.getPixelList()) {
                String pixelName = getCustName(eachPixel.getMacro());
                String segCom = eachPixel.getSegCom();
                if(!segCom.matches("\\d+_\\d+")) {
                    hasSegComMapping = false;
                    continue;
                }
                String segComName = getSegCom(segCom);
                pixelMap.put(pixelName, segComName);
            }
            if((symbol.getSymbolName().equalsIgnoreCase("seven_segment")) && (!pixelMap.isEmpty())) {
                symbolName = symbolName + "_SEG7";
                charSegmentMap.put("SEVEN_SEGMENT_CONFIGURED", Boolean.TRUE.toString());
            }
            
            if(!hasSegComMapping && pixelMap.isEmpty()) {
                continue;
            }
            symPixelMap.put(symbolName, pixelMap);
        }
    }

    /**
     * Drops the text from the last underscore, e.g. "DIGIT1_A" gives "DIGIT1"; a name without an
     * underscore gives "".
     */
    private String getCustName(String macroName) {
        String custName = "";
        if (!macroName.isEmpty()) {
            int pos = macroName.lastIndexOf("_");
            if (pos != -1) {
                custName = macroName.substring(0, pos);
            }
        }
        return custName;
    }

    /**
     * Pads the segment to two digits but not the COM, e.g. parts "5" and "2" from getPixelSegCom
     * give "S05C2".
     */
    private String getSegCom(String segCom) {
        String segComName = "";
        if(!segCom.isEmpty()) {
            String seg = getController().getPixelSegCom(segCom,0);
            int segVal = Integer.parseInt(seg);
            if(segVal < 10 ) {
                seg = "0" + seg;
            }
            String com = getController().getPixelSegCom(segCom,1);
            segComName = "S" + seg + "C" + com;
        }
        return segComName;
    }

    /**
     * Metadata is added before validation; on failure the whole map is cleared and an empty map is
     * serialized and cached.
     */
    private String getLCDConfigJson() {
        
        Map<String,Object> configMap = new HashMap<>();
        configMap.put("version", "v1");
        configMap.put("BASIC_CONFIG_SETTINGS", getBasicConfigSettings());
        configMap.put("BIAS_CONTROL_SETTINGS", getBiasControlSettings());
        configMap.put("SEG_COM_PIXEL_MAPPING", getSegComPixelMap());
        configMap.put("CHAR_SEGMENT_CONFIGURED", getCharSegmentMap());
        configMap.putAll(getController().getModuleMetaDataMap());
        Map<String, String> interfaceMap = getController().getLCDInterface()
                .getInterface("TOPIC_LCD_CONFIGURATION", "v1");

        if(!jsonValidator.validateJsonInterfaceMap(configMap,interfaceMap)) {
            BaseLoggingService.Log.Warning(this, "LCD Config Map error! " + jsonValidator.getValidatorErrorMessage());
            configMap.clear();
        }
        lcdConfigJson = JsonParser.toJson(configMap);
        return lcdConfigJson;
    }
    
    /**
     * Returns the last built string without rebuilding; it is "" before the first build.
     */
    protected String getLCDConfigInJson() {
        return lcdConfigJson;
    }
}
