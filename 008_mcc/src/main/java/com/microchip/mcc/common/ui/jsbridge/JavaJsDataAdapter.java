package com.microchip.mcc.common.ui.jsbridge;

import com.microchip.mcc.core.service.BaseLoggingService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * <p>Helper class to convert existing key value or single value pairs into a known
 * JSON format that is supported by the bridge.</p> 
 *
 *
 */

public class JavaJsDataAdapter {
    public JavaJsDataAdapter() {}
    
    
    /**
     * Combobox entry from Java to Javascript.
     * @param keyName Id for the combobox
     * @param dataMap Mapping between combobox items and items data
     * @param value Current selected value
     * @return 
     */
    public String convCmbToJSON(String keyName, Map<String, String> dataMap, String value) {
        // The result is a JavaScript object literal with bare keys and single-quoted values, not
        // strict JSON. It is only usable through executeScript. Arguments go in unescaped, so they
        // must not contain single quotes or backslashes.
        StringBuilder sb = new StringBuilder();
        sb.append('{');
            // For keyName "osc", map {A=1} and value "A", this gives {key : 'osc', type :
            // 'combobox', dataMap : [{ text :'A',  value :'1'}], value : 'A'}.
            sb.append("key : ").append("'").append(keyName).append("'");
            sb.append(", type : 'combobox'");
            sb.append(", dataMap : [");
            // Entries follow the map's iteration order, so pass a LinkedHashMap to keep display
            // order. An empty map gives dataMap : [] and a null map throws NullPointerException.
            Set<String> keySet = dataMap.keySet();
            int ki = 0;
            for (String eachKey : keySet) {
                // A separator goes before every entry except the first, so there is no trailing
                // comma.
                if (ki != 0) {
                    sb.append(", ");
                }
                sb.append("{ text :'").append(eachKey).append("', ");
                sb.append(" value :'").append(dataMap.get(eachKey)).append("'}");
                ki++;
            }
            sb.append("]");
            // A null selection is sent as the text 'null'.
            sb.append(", value : ").append("'").append(value).append("'");
        sb.append('}');

        return sb.toString();
    }
    
    /**
     *  Checkbox entry from Java to Javascript
     * @param keyName
     * @param value Checkbox is checked or not
     * @return 
     */
    public String convChkToJSON(String keyName, boolean value) {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
            sb.append("key : ").append("'").append(keyName).append("'");
            sb.append(", type : 'checkbox'");
            // The boolean is sent as the quoted text 'true' or 'false', so the page must compare
            // strings.
            sb.append(", value : ").append("'").append(value).append("'");
        sb.append('}');

        return sb.toString();
    }
    
     /**
     *  Range entry from Java to Javascript
     * @param keyName
     * @param value Slider Current value
     * @param min Slider Min value
     * @param max Slider Max value
     * @return 
     */
    public String convRangeToJSON(String keyName, String value, String min, String max) {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
            sb.append("key : ").append("'").append(keyName).append("'");
            sb.append(", type : 'range'");
            sb.append(", value : ").append("'").append(value).append("'");
            sb.append(", min : ").append("'").append(min).append("'");
            sb.append(", max : ").append("'").append(max).append("'");
        sb.append('}');

        return sb.toString();
    }
    
    /**
     * Text box entry from Java to Javascript
     * @param keyName
     * @param value Text current value
     * @param validator Pattern for validating the text
     * @return 
     */
    public String convTextToJSON(String keyName, String value, String validator) {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
            sb.append("key : ").append("'").append(keyName).append("'");
            sb.append(", type : 'textbox'");
            sb.append(", value : ").append("'").append(value).append("'");
            sb.append(", validator : ").append("'").append(validator).append("'");
        sb.append('}');

        return sb.toString();
    }

    /**
     * Time Field entry from Java to Javascript
     * @param keyName
     * @param value Processed and final value with proper units
     * @return 
     */
        public String convTimeFieldToJSON(String keyName, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
            sb.append("key : ").append("'").append(keyName).append("'");
            sb.append(", type : 'timeField'");
            sb.append(", value : ").append("'").append(value).append("'");
        sb.append('}');

        return sb.toString();
    }
        
    /**
     * Frequency Field entry from Java to Javascript
     * @param keyName
     * @param value Processed and final value with proper units
     * @return 
     */
    public String convFrequencyFieldToJSON(String keyName, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
            sb.append("key : ").append("'").append(keyName).append("'");
            sb.append(", type : 'freqField'");
            sb.append(", value : ").append("'").append(value).append("'");
        sb.append('}');

        return sb.toString();
    }
    
    /**
     * Percentage Field entry from Java to Javascript
     * @param keyName
     * @param value Processed and final value with proper units
     * @return 
     */
         public String convPercentageFieldToJSON(String keyName, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
            sb.append("key : ").append("'").append(keyName).append("'");
            sb.append(", type : 'percentField'");
            sb.append(", value : ").append("'").append(value).append("'");
        sb.append('}');

        return sb.toString();
    }
    
    
    /**
     * Show entry from Java to Javascript
     * @param keyName Key for hiding the Div Control
     * @param show Boolean flag for show or hide
     * @return 
     */
    public String displayControlsToJSON(String keyName, Boolean show) {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
            sb.append("key : ").append("'").append(keyName).append("'");
            // show is unboxed here, so a null Boolean throws NullPointerException. collapse and
            // disable behave the same way below.
            if(show) {
                sb.append(", type : 'showc'");
            } else {
                sb.append(", type : 'hidec'");
            }
        sb.append('}');

        return sb.toString();
    }

    /**
     * Collapse or expand entry from Java to Javascript
     * @param controlId Id for the Div Control
     * @param collapse Boolean flag for collapsing or Expanding the control
     * @return 
     */
    public String collapseExpandControl(String controlId, Boolean collapse) {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
            sb.append("key : ").append("'").append(controlId).append("'");
            if(collapse) {
                sb.append(", type : 'collapse'");
            } else {
                sb.append(", type : 'expand'");
            }
        sb.append('}');

        return sb.toString();
    }
    
    /**
     * Builds an entry whose type is 'disable' or 'enable' for the control keyName.
     */
    public String disableControlToJSON(String keyName, Boolean disable) {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
            sb.append("key : ").append("'").append(keyName).append("'");
            if (disable) {
                sb.append(", type : 'disable'");
            } else {
                sb.append(", type : 'enable'");
            }
        sb.append('}');
        return sb.toString();
    }
    /**
     *
     * @param matchKey
     * @param jsondata
     * @return
     */
    public String extractDataFromJSON(String matchKey, String jsondata) {
        // Returns "" when the text is not valid JSON, after logging a warning. A null jsondata
        // throws NullPointerException.
        String result = "";
        // Any payload containing "table" anywhere, even inside a key or value, takes the table
        // path.
        if (jsondata.contains("table")) {
            result = extractDataFromJSONForTableView(matchKey, jsondata);
        } else {
            try {
                JSONParser parser = new JSONParser();
                JSONObject json =
                    (JSONObject) parser.parse(jsondata);
                // A missing key yields the text "null", not a null reference.
                result = String.valueOf(json.get(matchKey));
            } catch (ParseException ex) {
                  BaseLoggingService.Log.Warning(this, ex.getMessage());
            }
        }
        return result;
    }
    
    /**
     * Example: {"key":"table1","value":"[1,2]"} gives key "table1" and value "[1,2]". Only "key"
     * and "value" can be looked up; any other matchKey returns null.
     */
    private String extractDataFromJSONForTableView(String matchKey, String tableData) {
            // A payload without "value": has no second part, and the next line throws
            // ArrayIndexOutOfBoundsException.
            String[] tableStr = tableData.split("\"value\":");
            Map<String, String> map = new HashMap<>();
            // Removes every backslash, so escaped quotes inside the value become plain quotes.
            String value = tableStr[1].replaceAll("\\\\", "");
            // Drops the opening quote, the closing quote and the object's closing brace.
            value = value.substring(1, value.length() -2);
            // Takes the text between the first and second colon. A key containing a colon is
            // therefore cut short.
            map.put("key", tableStr[0].split(":")[1].replaceAll("\"", "").replace(",", ""));
            map.put("value", value);
            return map.get(matchKey);
    }
    
}
