package com.microchip.mcc.mcu8.common.helpers;

/**
 * API's that need to application specific can be added here.
 */
public class CommonAPIs {

	/**
	 * The method will return the hex value if the argument is decimal else will
	 * return the same value if it is a hex value, otherwise an empty string
	 * 
	 * @param value
	 *            : The passed value need to be converted to hex
	 * @return hex value(string)
	 */
	public static String getHexValue(String value) {

		StringBuilder sb = new StringBuilder();
		String valStr = "";
		// Any value starting with lowercase "0x" is returned as it is, without checking the digits
		// after it. Anything that is neither this nor plain digits gives "".
		if (value != null && value.matches("^0x.*")) {
			valStr = value;
		} else if (value != null && value.matches("^[0-9]+$")) {
			// Decimal "10" gives "0x0A" and "255" gives "0xFF". Digit strings larger than
			// Integer.MAX_VALUE throw NumberFormatException.
			valStr = java.lang.Integer.toHexString(java.lang.Integer.parseInt(value));
			sb.append("0x");
			if (valStr.length() < 2) {
				sb.append('0');
			}
			sb.append(valStr.toUpperCase());
			valStr = sb.toString();
		}
		return valStr;
	}

}
