/*
 * Turns named SPI configurations, each a map of string settings, into register value strings keyed
 * CON1, CON2, STAT and OPERATION. For each configuration, getConfigurationValues passes one int
 * through the sample, mode, operation and prescaler steps in that order, then formats it as four
 * hex digits.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPIConfigurationAdapter {

	public static List<String> getConfigurationNames(Map<String, Map<String, String>> configMap) {
		List<String> configurationNames = new ArrayList<String>();
		
		for(final String name : configMap.keySet()) configurationNames.add(configMap.get(name).get("configName"));
		
		return configurationNames;
	}

	public static Map<String, Map<String, String>> getConfigurationValues(
			Map<String, Map<String, String>> configMap, String foscSpeed) {
		
		Map<String, Map<String, String>> finalConfigMap = new HashMap<String, Map<String, String>>();
		
		for(Map.Entry<String, Map<String, String>> map : configMap.entrySet()) {
			Map<String, String> valuesMap = new HashMap<String, String>();
			// Calculate values for CON1
			int spiCon1 = 0x0000;
			spiCon1 = parseDataInputSample(spiCon1, map.getValue().get("dataInputSample"));
			spiCon1 = parseMode(spiCon1, map.getValue().get("mode"));
			spiCon1 = parseOperation(spiCon1, map.getValue().get("operation"));
			spiCon1 = calculatePrescalers(spiCon1, map.getValue().get("speed"), foscSpeed);
			valuesMap.put("CON1", String.format("0x%04X", spiCon1));
			
			// CON2 is left at 0
			valuesMap.put("CON2", "0x0000");
			
			valuesMap.put("STAT", "0x0000");
			
			// Only the exact value SLAVE yields "1". A missing operation entry has already thrown
			// in the parseOperation switch.
			valuesMap.put("OPERATION", map.getValue().get("operation").equals("SLAVE") ? "1" : "0");
			
			finalConfigMap.put(map.getKey(), valuesMap);
			
		}
		return finalConfigMap;
	}

	private static int parseDataInputSample(int con1, String inputSample) {
		switch(inputSample) {
			case "MIDDLE":
				con1 &= 0xFDFF;
				break;
			case "END":
				con1 |= 0x0200;
				break;
		}
		return con1;
		
	}

	private static int parseMode(int con1, String mode) {
		switch(mode){
			case "MODE0":
				con1 |= 0x100;
				con1 &= 0xFFBF;
				break;
			case "MODE1":
				con1 &= 0xFEFF;
				con1 &= 0xFFBF;
				break;
			case "MODE2":
				con1 |= 0x0100;
				con1 |= 0x40;
				break;
			case "MODE3":
				con1 &= 0xFEFF;
				con1 |= 0x40;
				break;
			}
		return con1;
		
	}
	private static int parseOperation(int con1, String operation) {
		switch(operation) {
			case "MASTER":
				con1 |= 0x20;
				break;
			case "SLAVE":
				con1 &= 0xFFDF;
				break;
			default:
				return 0;
		}
		return con1;
	}

	private static int calculatePrescalers(int con1, String requestedBaudRate,
			String foscSpeed) {
		
		double spiFrequency = Double.parseDouble(requestedBaudRate);
		double closestSpiFrequency = Double.MAX_VALUE;
		
		int PPRE = 0;
		int SPRE = 0;
		
		// Convert spiFrequency from kHz to Hz
		spiFrequency *= 1000;
		
		Double systemClock = Double.parseDouble(foscSpeed);
		
		final int MAX_PPRE = 64;
		final int MAX_SPRE = 8;
		
		// Adjustable prescalers in SPIxCONx/SSPxCONx register
		for(int i = 1; i <= MAX_PPRE; i *= 4) {
			for(int j = 1; j <= MAX_SPRE; j += 1) {
				
				// SPI clock = system clock / 2 / (primary * secondary prescaler)
				double calcSpiFrequency = systemClock / 2 / (i * j);
				
				double dif = Math.abs(spiFrequency - calcSpiFrequency);
				
				// The strict comparison keeps the earliest pair on ties, so 4 and 2, which also
				// give 1000000, do not replace 1 and 8.
				if(dif < Math.abs(closestSpiFrequency - spiFrequency)) {
					closestSpiFrequency = calcSpiFrequency;
					PPRE = i;
					SPRE = j;
				}
				
			}
		}
		
		con1 |= parsePrescalers(PPRE, SPRE);

		return con1;
	}

	private static int parsePrescalers(int P, int S) {
		int ppre;
		// ~S + 1 equals -S, so the mask stores (8 - S) mod 8: S = 1 gives 7 and S = 8 gives 0.
		// With primary 1 mapped to 3, the example yields 0x0003.
		int spre = ~S + 1 & 0x7;

		switch (P) {
		case 1:
			ppre = 3;
			break;
		case 4:
			ppre = 2;
			break;
		case 16:
			ppre = 1;
			break;
		case 64:
		default:
			ppre = 0;
			break;
		}
		
		// SPRE bits go to positions 4:2, PPRE bits to positions 1:0
		ppre = (spre << 2) | ppre;
		
		return ppre;
	}
}
