/*
 * Maps a device name to accumulator right-shift limits and a value by substring matching. The name
 * groups are tested in a fixed order: K40, K42, F191 or F184 first, then Q40, Q41 or Q43, then
 * Q10.
 */
package com.microchip.mcc.mcu8.modules.adcc;

public class DeviceDiversity {

	/**
	 * A name that matches no group returns 0. For example, a name containing "Q41" returns 1. A
	 * null name throws from contains.
	 */
	public static int adccAccRangeMin(String deviceName) {
		int accMinValue = 0;

		if (deviceName.contains("K40") || deviceName.contains("K42") || deviceName.contains("F191")
				|| deviceName.contains("F184")) {
			accMinValue = 0;
		} else if (deviceName.contains("Q40") || deviceName.contains("Q41") || deviceName.contains("Q43")) {
			accMinValue = 1;
		} else if (deviceName.contains("Q10")) {
			accMinValue = 1;
		}

		return accMinValue;
	}

	/**
	 * Unlike the other two methods, a name that matches no group returns 5 here. Because the first
	 * matching group wins, a name containing both "K40" and "Q43" returns 6.
	 */
	public static int adccAccRangeMax(String deviceName) {
		int accMaxValue = 0;
		if (deviceName.contains("K40") || deviceName.contains("K42") || deviceName.contains("F191")
				|| deviceName.contains("F184")) {
			accMaxValue = 6;
		} else if (deviceName.contains("Q40") || deviceName.contains("Q41") || deviceName.contains("Q43")) {
			accMaxValue = 7;
		} else if (deviceName.contains("Q10")) {
			accMaxValue = 6;
		} else {
			accMaxValue = 5;

		}
		return accMaxValue;
	}

	/**
	 * Returns the same result as adccAccRangeMin for every name: 0 for the first group, 1 for the
	 * Q groups, and 0 when nothing matches.
	 */
	public static int adccAccvalue(String deviceName) {
		int accValue = 0;
		if (deviceName.contains("K40") || deviceName.contains("K42") || deviceName.contains("F191")
				|| deviceName.contains("F184")) {
			accValue = 0;
		} else if (deviceName.contains("Q40") || deviceName.contains("Q41") || deviceName.contains("Q43")) {
			accValue = 1;
		} else if (deviceName.contains("Q10")) {
			accValue = 1;
		}
		return accValue;
	}
}
