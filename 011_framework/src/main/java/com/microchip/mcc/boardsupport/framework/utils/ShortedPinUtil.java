/*
 * String helpers for jumper states. They parse a comma list into a set of shorted pins, copy a
 * component's "states" entry into name order, join and split "state - description" labels, and
 * pass only recognised jumper values.
 */
package com.microchip.mcc.boardsupport.framework.utils;

import com.microchip.mcc.core.util.CastUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ShortedPinUtil {
	public static final String SHORTEDSTATUS_OPEN = "open";
	public static final String SHORTEDSTATUS_SHORT = "short";
	public static final String SHORTED_PIN_REGEX = "\\d+,\\d+";
	
	public static Set<Set<String>> getShortedPins(String state) {
		if (null == state || state.isEmpty())
			return Collections.emptySet();
		// Any state starting with "open" means no shorts.
		if (state.startsWith(SHORTEDSTATUS_OPEN))
			return Collections.emptySet();
		
		// All the numbers form one segment, e.g. "1,2,3" gives {{1,2,3}}.
		String[] nums = state.split(",");
		Set<String> segment = new HashSet<String>();
		for (String num:nums) {
			segment.add(num);
		}
		Set<Set<String>> allsegments = new HashSet<Set<String>>();
		allsegments.add(segment);
		return allsegments;
	}
	
	@SuppressWarnings("unchecked")
	public static Map<String,String> getStates(Map<Object,Object> componentinfo) {
		if (null == componentinfo)
			return Collections.emptyMap();
		Object ostates = componentinfo.get("states");
		if (null == ostates)
			return Collections.emptyMap();
		// A null result from the conversion gives an empty map.
		HashMap<String, String> states = CastUtils.convertMap(ostates, String.class, String.class);
		if (null == states)
			return Collections.emptyMap();
		// TreeMap sorts by state name, e.g. keys "on" and "off" come out as off, on.
		Map<String,String> options = new TreeMap<String,String>();
		for (Map.Entry<String,String> entry:states.entrySet()) {
			String sname = entry.getKey();
			String svalue = entry.getValue();
			options.put(sname, svalue);
		}
		return options;
	}
	
	public static String getStateAndDescription(String state, String description) {
		return String.format("%s - %s", state, description);
	}
	
	public static String getStateFromStateDescription(String stateDescription) {
		// Keeps the text before the first " - ", e.g. "short - Pins 1,2" gives "short"; text
		// without the separator comes back whole.
		String[] ar = stateDescription.split(" - ");
		return ar[0];
	}
	
	public static String  checkJumperValue(String status) {
		if (null == status)
			return null;
		
		if (SHORTEDSTATUS_OPEN.equals(status))
			return status;
		if (SHORTEDSTATUS_SHORT.equals(status))
			return status;
		// The whole string must be two digit runs joined by one comma: "1,2" passes, while "1,2,3"
		// or "1, 2" give null.
		if (status.matches(SHORTED_PIN_REGEX))
			return status;
		
		return null;
	}
}
