/*
 * Converts an untyped object into a map of maps. Each outer key, inner key and inner value goes
 * through the core CastUtils.convertObject with the given classes, and null or non-Map input gives
 * null.
 */
package com.microchip.mcc.mcu8.common.interLibrary;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class CastUtils {
	public static <A, B, C> Map<A, Map<B, C>> castToMapOfMap(Object object, Class<? extends A> clazzA,
			Class<? extends B> clazzB, Class<? extends C> clazzC) {

        if (object == null) {
            return null;
        }

        if (!(object instanceof Map)) {
            return null;
        }

        Map<?, ?> castMap = (Map<?, ?>) object;

        Map<A, Map<B, C>> finalMap = new HashMap<>();

        // An entry whose converted key is null is dropped, and a null outer value is kept as a
        // null inner map.
        for (Entry<?, ?> entry : castMap.entrySet()) {

            //Convert key
            A keyA = (A) com.microchip.mcc.core.util.CastUtils.convertObject(entry.getKey(), clazzA);
            if (keyA == null) {
                continue;
            }
            if (entry.getValue() == null) {
                finalMap.put(keyA, null);
            } else {
            	// A single non-null outer value that is not a Map makes the whole result null, not
            	// just that entry.
            	if (!(entry.getValue() instanceof Map)){
            		return null;
            	}
	            Map<?, ?> castMapMap = (Map<?, ?>) entry.getValue();
	            Map<B, C> finalSubMap = new HashMap<>();
	            for ( Entry<?, ?> subEntry : castMapMap.entrySet()) {

		            //convert key
		            B keyB = (B) com.microchip.mcc.core.util.CastUtils.convertObject(subEntry.getKey(), clazzB);
		            if (keyB== null) {
		                continue;
		            }

		            if (subEntry.getValue() == null) {
		            	finalSubMap.put(keyB, null);
		            } else {
		                //convert value
		                C valueC = (C) com.microchip.mcc.core.util.CastUtils.convertObject(subEntry.getValue(), clazzC);
		                if (valueC == null) {
		                    continue;
		                }
		                finalSubMap.put(keyB, valueC);
			           	// The outer key is stored only once some inner value converts to non-null,
			           	// so an inner map whose values are all null or dropped leaves the outer
			           	// key out.
			           	finalMap.put(keyA, finalSubMap);
		            }
	            }
            }
        }

        return finalMap;
	}

}
