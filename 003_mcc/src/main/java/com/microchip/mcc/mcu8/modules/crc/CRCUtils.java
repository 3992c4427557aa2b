/*
 * Parses decimal or 0x-prefixed hex text and checks whether a value fits a bit width by finding
 * its highest set bit.
 */
package com.microchip.mcc.mcu8.modules.crc;

public class CRCUtils {

	/**
	 * With a string width the value must fit in width-1 bits. Width "16" with 0x1021 (13 bits)
	 * passes, but width "8" with 0xD5 (8 bits) fails.
	 */
	public static boolean checkWidth(String width, String value) {
		int n = convertNumberString(value);
		int w = Integer.parseInt(width);
		return (w - 1) >= getNumberofBits(n);
	}

	public static boolean checkWidth(int width, String value) {
		int n = convertNumberString(value);
		return width >= getNumberofBits(n);
	}
	
	public static boolean checkWidth(int width, int value) {
		return width >= getNumberofBits(value);
	}

	public static boolean validNumberString(String value) {
		try {
			convertNumberString(value);
		} catch (NumberFormatException ex) {
			return false;
		}
		return true;
	}

	/**
	 * Text that is not a number, or a hex value above 0x7FFFFFFF, throws NumberFormatException.
	 */
	public static int convertNumberString(String value) {
		int radius = 10;

		value = value.toLowerCase();
		if (value.startsWith("0x")) {
			radius = 16;
			value = value.replaceFirst("0x", "");
		}
		return Integer.parseInt(value, radius);
	}

	/**
	 * Returns the position of the highest set bit plus one. Zero gives 1, and any negative value
	 * gives 32 because bit 31 is set.
	 */
	public static int getNumberofBits(int value) {
		int numofBits = 0;
		for (int i = 0; i < 32; i++) {
			if ((value & 1) == 1) {
				numofBits = i + 1;
			}
			value = value >> 1;
		}
		if (numofBits == 0) {
			numofBits = 1;
		}
		return numofBits;
	}

}
