/*
 * Holds string keys as public static final constants for the CRC and scanner module, grouped by
 * prefix: SET_ for setting names, REG_ for register names and INT_ for interrupt names. Each value
 * repeats the constant name after its prefix, so code can refer to a name without repeating the
 * literal.
 */
package com.microchip.mcc.mcu8.modules.crc;

public class KeyConstants
{
	public static final String SET_CRCSHIFTM = "CRCSHIFTM";
	public static final String SET_CRCGO = "CRCGO";
	public static final String SET_CRCDLEN = "CRCDLEN";
	public static final String SET_CRCPLEN = "CRCPLEN";
	public static final String SET_CRCACCM = "CRCACCM";
	
	public static final String SET_SCANINVALID = "SCANINVALID";
	public static final String SET_SCANGO = "SCANGO";
	
	public static final String REG_CRCXORL = "CRCXORL";
	public static final String REG_CRCCON0 = "CRCCON0";
	public static final String REG_CRCCON1 = "CRCCON1";
	
	public static final String REG_CRCXORH = "CRCXORH";
	public static final String REG_CRCDATL = "CRCDATL";
	public static final String REG_CRCDATH = "CRCDATH";
	public static final String REG_CRCACCL = "CRCACCL";
	public static final String REG_CRCACCH = "CRCACCH";
	
	/**
	 * Six scan address keys follow, as two groups of three with U, H and L endings, while the CRC
	 * pairs around them use only L and H.
	 */
	public static final String REG_SCANLADRU = "SCANLADRU";
	public static final String REG_SCANLADRH = "SCANLADRH";
	public static final String REG_SCANLADRL = "SCANLADRL";
	public static final String REG_SCANHADRU = "SCANHADRU";
	public static final String REG_SCANHADRH = "SCANHADRH";
	public static final String REG_SCANHADRL = "SCANHADRL";
	
	public static final String REG_CRCSHIFTL = "CRCSHIFTL";
	public static final String REG_CRCSHIFTH = "CRCSHIFTH";
		
	public static final String REG_SCANCON0 = "SCANCON0";
	public static final String REG_SCANTRIG = "SCANTRIG";
	
	public static final String INT_CRCI_NAME = "CRCI";
	public static final String INT_SCANI_NAME = "SCANI";
	
	// Base address
	public static final String BASE_ADDRESS = "BASE_ADDRESS";
	
}
