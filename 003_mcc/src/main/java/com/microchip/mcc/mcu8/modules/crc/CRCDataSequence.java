/*
 * Holds a fixed table of value pairs, one row for each index from 0 to 32. get returns the row for
 * a data width, and CRCViewer shows that pair in hex whenever the data word width changes.
 */
package com.microchip.mcc.mcu8.modules.crc;

/**
 * This Class will help to get CRC-Data Sequence values based on the Data Width
 * provided
 *
 */
public class CRCDataSequence {
	private static final int sequence[][] = { { 0x00000000, 0x00000000 }, { 0x00000000, 0x00000001 },
			{ 0x00000001, 0x00000003 }, { 0x00000002, 0x00000005 }, { 0x00000006, 0x00000009 },
			{ 0x00000013, 0x0000000C }, { 0x00000017, 0x00000028 }, { 0x00000056, 0x00000029 },
			{ 0x0000006C, 0x00000093 }, { 0x00000093, 0x0000016C }, { 0x00000129, 0x00000356 },
			{ 0x00000228, 0x00000517 }, { 0x0000060C, 0x00000913 }, { 0x00001309, 0x00000C06 },
			{ 0x00001705, 0x00002802 }, { 0x00005603, 0x00002901 }, { 0x00006C01, 0x00009300 },
			{ 0x00009300, 0x00015603 }, { 0x00012901, 0x00031309 }, { 0x00022802, 0x00050056 },
			{ 0x00060C06, 0x00090013 }, { 0x00130913, 0x000C0002 }, { 0x00170517, 0x00280001 },
			{ 0x00560356, 0x00290000 }, { 0x006C016C, 0x00930006 }, { 0x00930093, 0x016C0017 },
			{ 0x01290029, 0x0356006C }, { 0x02280028, 0x05170093 }, { 0x060C000C, 0x09130129 },
			{ 0x13090009, 0x0C060228 }, { 0x17050005, 0x2802060C }, { 0x56030003, 0x29011705 },
			{ 0x6C010001, 0x93006C01 } };

	/**
	 * Returns the stored row array itself. A width outside 0 to 32 throws
	 * ArrayIndexOutOfBoundsException, which the viewer catches and logs.
	 */
	public static int[] get(int dataBits) {
		return sequence[dataBits];
	}

}
