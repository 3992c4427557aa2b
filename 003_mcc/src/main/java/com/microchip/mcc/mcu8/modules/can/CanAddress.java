/*
 * Holds the four CAN identifier register bytes SIDH, SIDL, EIDH and EIDL, built either directly or
 * from a hex string. A trailing x in the string marks an extended ID. Text that does not parse
 * falls back to an ID of 0.
 */
package com.microchip.mcc.mcu8.modules.can;

public class CanAddress {

	private final int i_eidh;
	private final int i_eidl;
	private final int i_sidh;
	private int i_sidl;

	public CanAddress(int w_eidh, int w_eidl, int w_sidh, int w_sidl) {

		i_eidh = w_eidh & 0xFF;
		i_eidl = w_eidl & 0xFF;
		i_sidh = w_sidh & 0xFF;
		i_sidl = w_sidl & 0xFF;
	}

	public CanAddress(String id) {

		int ID_Integer, tempID_Integer;

		String ID_String = id;
		ID_String = ID_String.replaceFirst("0x", "");

		if (ID_String.toLowerCase().endsWith("x")) {

			// Extended Identifier
			try {
				ID_Integer = Integer.parseInt(ID_String.toLowerCase().replaceFirst("x", ""), 16);
			} catch (NumberFormatException e) {
				ID_Integer = 0;
			}

			i_eidl = ID_Integer & 0xFF;
			tempID_Integer = ID_Integer >> 8;
			i_eidh = tempID_Integer & 0xFF;

			tempID_Integer = ID_Integer >> 16;
			i_sidl = tempID_Integer & 0x02;

			tempID_Integer = ID_Integer >> 13;
			tempID_Integer = tempID_Integer & 0xE0;
			i_sidl = tempID_Integer;

			// Example: 0x12345678x gives EIDL 0x78, EIDH 0x56 and SIDH 0x91. SIDL is 0xA0 | 0x00 |
			// 0x08 = 0xA8, where 0x08 is the extended-ID flag.
			i_sidl = i_sidl | ((ID_Integer >> 16) & 0x03);
			i_sidl = i_sidl | 0x08;

			tempID_Integer = ID_Integer >> 21;
			i_sidh = tempID_Integer & 0xFF;

		} else {

			// Standard Identifier
			try {
				ID_Integer = Integer.parseInt(ID_String, 16);
			} catch (NumberFormatException e) {
				ID_Integer = 0;
			}

			i_eidh = (0X00);
			i_eidl = (0X00);

			// Only the low 11 bits survive. For example, 0x123 gives SIDL 0x60 and SIDH 0x24.
			tempID_Integer = ID_Integer << 5;
			i_sidl = (0XE0 & tempID_Integer); 
			tempID_Integer = ID_Integer >> 3;
			i_sidh = (0XFF & tempID_Integer); 
		}
	}


	public int getEIDHigh() {
		return i_eidh;
	}

	public int getEIDLow() {
		return i_eidl;
	}

	public int getSIDHigh() {
		return i_sidh;
	}

	public int getSIDLow() {
		return i_sidl;
	}
}
