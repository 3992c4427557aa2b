/*
 * Builds the control descriptions sent to the page and reads the values the page sends back. Each
 * conv method writes a JavaScript object literal with unquoted names and single-quoted values, not
 * strict JSON, and writes every value as a string, so convChkToJSON("en", true) gives {key : 'en',
 * type : 'checkbox', value : 'true'}. The show/hide, collapse/expand and disable/enable methods
 * carry their choice in type alone. extractDataFromJSON goes the other way, parsing the page's
 * reply with json-simple or, for table replies, by splitting the text.
 */
package com.microchip.mcc.mcu8.common.ui.jsbridge;

import com.microchip.mcc.core.service.BaseLoggingService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Data Adapter class for generating JSON data structure
 */
public class JavaJsDataAdapter {
	
	/**
	 * Each map entry becomes one element, with the map key as text and the map value as value, in
	 * the map's iteration order. Example: keyName "k", map {"Low"="0"} and value "0" give {key :
	 * 'k', type : 'combobox', dataMap : [{ text :'Low',  value :'0'}], value : '0'}; an empty map
	 * gives dataMap : [].
	 */
	public  String convCmbToJSON(String keyName, Map<String, String> dataMap, String value){
		StringBuilder sb=new StringBuilder();
		sb.append('{');
		sb.append("key : ").append("'").append(keyName).append("'");
		sb.append(", type : 'combobox'");
		sb.append(", dataMap : [");	
			int ki=0;
			Set<String> keySet = dataMap.keySet();
			for (String eachKey : keySet) { 
				// ki counts the entries already written, so the separator goes before every entry
				// but the first.
				if(ki!=0) 
					sb.append(", ");
			    	sb.append("{ text :'").append(eachKey).append("', ");
					sb.append(" value :'").append(dataMap.get(eachKey)).append("'}");					
				ki++;
			}
		sb.append("]");
		sb.append(", value : ").append("'").append(value).append("'");
		sb.append('}');		
		return sb.toString();
	}
	public String convChkToJSON(String keyName, boolean value){
		StringBuilder sb=new StringBuilder();
		sb.append('{');
		sb.append("key : ").append("'").append(keyName).append("'");
		sb.append(", type : 'checkbox'");
		sb.append(", value : ").append("'").append(value).append("'");
		sb.append('}');
		return sb.toString();
	}
		
	public String convRangeToJSON(String keyName, String value, String min, String max){
		StringBuilder sb=new StringBuilder();
		sb.append('{');
		sb.append("key : ").append("'").append(keyName).append("'");
		sb.append(", type : 'range'");
		sb.append(", value : ").append("'").append(value).append("'");
		sb.append(", min : ").append("'").append(min).append("'");
		sb.append(", max : ").append("'").append(max).append("'");
		sb.append('}');
		return sb.toString();
	}	
	
	public String convTextToJSON(String keyName, String value, String validator){
		StringBuilder sb=new StringBuilder();
		sb.append('{');
		sb.append("key : ").append("'").append(keyName).append("'");
		sb.append(", type : 'textbox'");
		sb.append(", value : ").append("'").append(value).append("'");
		sb.append(", validator : ").append("'").append(validator).append("'");
		sb.append('}');
		return sb.toString();
	}	

	public String convTimeFieldToJSON(String keyName, String value){
		StringBuilder sb=new StringBuilder();
		sb.append('{');
		sb.append("key : ").append("'").append(keyName).append("'");
		sb.append(", type : 'timeField'");
		sb.append(", value : ").append("'").append(value).append("'");		
		sb.append('}');
		return sb.toString();
	}

	public String convFrequencyFieldToJSON(String keyName, String value){
		StringBuilder sb=new StringBuilder();
		sb.append('{');
		sb.append("key : ").append("'").append(keyName).append("'");
		sb.append(", type : 'freqField'");
		sb.append(", value : ").append("'").append(value).append("'");		
		sb.append('}');
		return sb.toString();
	}

	public String convPercentageFieldToJSON(String keyName, String value){
		StringBuilder sb=new StringBuilder();
		sb.append('{');
		sb.append("key : ").append("'").append(keyName).append("'");
		sb.append(", type : 'percentField'");
		sb.append(", value : ").append("'").append(value).append("'");		
		sb.append('}');
		return sb.toString();
	}
	
	/**
	 * show is unboxed, so a null Boolean throws NullPointerException; the same holds for collapse
	 * and disable below.
	 */
	public String displayControlsToJSON(String keyName,Boolean show){
		StringBuilder sb=new StringBuilder();
		sb.append('{');
		sb.append("key : ").append("'").append(keyName).append("'");
		if(show){
			sb.append(", type : 'showc'");
		}else{
			sb.append(", type : 'hidec'");
		}
		sb.append('}');
		return sb.toString();
	}

	public String collapseExpandControl(String controlId,Boolean collapse){
		StringBuilder sb=new StringBuilder();
		sb.append('{');
		sb.append("key : ").append("'").append(controlId).append("'");
		if(collapse){
			sb.append(", type : 'collapse'");
		}else{
			sb.append(", type : 'expand'");
		}
		sb.append('}');
		return sb.toString();
	}
	
	
	public String disableControlToJSON(String keyName, Boolean disable) {
		StringBuilder sb=new StringBuilder();
		sb.append('{');
		sb.append("key : ").append("'").append(keyName).append("'");
		if(disable){
			sb.append(", type : 'disable'");
		}else{
			sb.append(", type : 'enable'");
		}
		sb.append('}');
		return sb.toString();
	}
	
	
	
	/**
	 * Any reply containing the text table anywhere, even inside a value, takes the split path.
	 * Otherwise the reply must parse as a JSON object. The value under matchKey goes through
	 * String.valueOf, so a missing key yields the string "null". A parse error is logged as a
	 * warning and yields an empty string.
	 */
	public  String extractDataFromJSON(String matchKey, String jsondata){
		String result="";
		if(jsondata.contains("table")){
			result=extractDataFromJSONForTableView(matchKey,jsondata);
		}else{			
			JSONParser parser=new JSONParser();
			JSONObject json;
			try {
				json = (JSONObject) parser.parse(jsondata);
				String value =String.valueOf(json.get(matchKey));
				result=value;				
			} catch (ParseException ex) {
				BaseLoggingService.Log.Warning(this, ex.getMessage());
			}
		}
		return result;
	}
	/**
	 * Takes the key from after the first colon of the text before "value": and the value from the
	 * text after it, without parsing. Example: {"key":"dmaTable","value":"[1,2]"} splits into
	 * {"key":"dmaTable", and "[1,2]"}. Removing quotes and commas from "dmaTable", gives dmaTable,
	 * and dropping the first character and last two of "[1,2]"} gives [1,2]. Backslashes are
	 * removed first, so escaped quotes inside the value become plain quotes. Only a matchKey of
	 * key or value returns non-null, and a reply without "value": throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String extractDataFromJSONForTableView(String matchKey, String tableData) {
		String[] tableStr = tableData.split("\"value\":");
		Map<String, String> map = new HashMap<>();
		String value = tableStr[1].replaceAll("\\\\", "");
		value = value.substring(1, value.length()-2);
		map.put("key", tableStr[0].split(":")[1].replaceAll("\"", "").replace(",", ""));
		map.put("value", value);
		return map.get(matchKey);
	}
	
	public String convImagePathToJSON(String keyName, String value) {
		StringBuilder sb=new StringBuilder();
		sb.append('{');
		sb.append("key : ").append("'").append(keyName).append("'");
		sb.append(", type : 'image'");
		sb.append(", value : ").append("'").append(value).append("'");		
		sb.append('}');
		return sb.toString();
	}
}
