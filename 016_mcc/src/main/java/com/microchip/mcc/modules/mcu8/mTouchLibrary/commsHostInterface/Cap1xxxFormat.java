/*
 * Fixes the register layout of the CAP1xxx host interface as pairs of parameter names and 8-bit
 * addresses, and exposes them through static getters. PARAMETER_NAMES gives the ten names as one
 * public list whose strings match the private name constants. Each instance also has a row list
 * that init() returns as the same object on every call, and getMAX_ENTRIES reports the fixed limit
 * of ten. Nothing here changes after construction, so the addresses serve only as lookups for
 * other code.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.commsHostInterface;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/*******************************************************
 * Class for CAP1XXX Protocol Interface
 ******************************************************/

public class Cap1xxxFormat extends BaseFormat {

	/**
	 * Ten, the same as the number of names in PARAMETER_NAMES.
	 */
	private final Integer MAX_ENTRIES = 10;

	/**
	 * These strings match the private _NAME constants by value, so renaming one without the other
	 * leaves lookups by name out of step.
	 */
	public static final ObservableList<String> PARAMETER_NAMES =
		FXCollections.observableArrayList(
			"MODE_AND_INTERRUPT",
			"BUTTON_STATE",
			"BUTTON_THRESHOLD",
			"BUTTON_DEVIATION",
			"BUTTON_CALIBRATION",
			"APPLICATION_START",
			"APPLICATION_END",
			"PRODUCT_ID",
			"MANUFACTURER_ID",
			"REVISION");

	/**
	 * A per-instance list; init() hands out this same object, so every caller shares and can
	 * change it.
	 */
	ObservableList<HostInterfaceTableRow> retList = FXCollections.observableArrayList();
		
	private static final String MODEANDINTERRUPT_NAME = "MODE_AND_INTERRUPT";
	/**
	 * The addresses are boxed Integers. Values from 0x00 to 0x7F come from the Integer cache, but
	 * 0x80 and above (128, 0xFD, 0xFE, 0xFF) may be separate objects, so compare them with equals
	 * rather than ==.
	 */
	private static final Integer MODEANDINTERRUPT_ADDR = 0x00;
	private static final String BUTTON_STATE_NAME = "BUTTON_STATE";
	private static final Integer BUTTON_STATE_ADDR = 0x01;
	private static final String THRESHOLD_START_NAME = "BUTTON_THRESHOLD";
	private static final Integer THRESHOLD_START_ADDR = 0x40;
	private static final String DEVIATION_START_NAME = "BUTTON_DEVIATION";
	private static final Integer DEVIATION_START_ADDR = 0x10;
	private static final String CALIBRATION_START_NAME = "BUTTON_CALIBRATION";
	private static final Integer CALIBRATION_START_ADDR = 0x70;
	private static final String APPLICATION_START_NAME = "APPLICATION_START";
	private static final Integer APPLICATION_END_ADDR = 0x80;
	private static final String APPLICATION_END_NAME = "APPLICATION_END";
	private static final Integer APPLICATION_START_ADDR = 0x80;
	private static final String PRODUCT_ID_NAME = "PRODUCT_ID";
	/**
	 * Together with the manufacturer and revision addresses, this fills the top three addresses of
	 * the 8-bit range, 0xFD to 0xFF.
	 */
	private static final Integer PRODUCT_ID_ADDR = 0xFD;
	private static final String MANUFACTURER_ID_NAME = "MANUFACTURER_ID";
	private static final Integer MANUFACTURER_ID_ADDR = 0xFE;
	private static final String REVISION_NAME = "REVISION";
	private static final Integer REVISION_ADDR = 0xFF;

	/**
	 * @return the mODEANDINTERRUPT_NAME
	 */
	public static String getMODEANDINTERRUPT_NAME() {
		return MODEANDINTERRUPT_NAME;
	}

	/**
	 * @return the mODEANDINTERRUPT_ADDR
	 */
	public static Integer getMODEANDINTERRUPT_ADDR() {
		return MODEANDINTERRUPT_ADDR;
	}

	/**
	 * @return the bUTTON_STATE_NAME
	 */
	public static String getBUTTON_STATE_NAME() {
		return BUTTON_STATE_NAME;
	}

	/**
	 * @return the bUTTON_STATE_ADDR
	 */
	public static Integer getBUTTON_STATE_ADDR() {
		return BUTTON_STATE_ADDR;
	}

	/**
	 * @return the tHRESHOLD_START_NAME
	 */
	public static String getTHRESHOLD_START_NAME() {
		return THRESHOLD_START_NAME;
	}

	/**
	 * @return the tHRESHOLD_START_ADDR
	 */
	public static Integer getTHRESHOLD_START_ADDR() {
		return THRESHOLD_START_ADDR;
	}

	/**
	 * @return the dEVIATION_START_NAME
	 */
	public static String getDEVIATION_START_NAME() {
		return DEVIATION_START_NAME;
	}

	/**
	 * @return the dEVIATION_START_ADDR
	 */
	public static Integer getDEVIATION_START_ADDR() {
		return DEVIATION_START_ADDR;
	}

	/**
	 * @return the cALIBRATION_START_NAME
	 */
	public static String getCALIBRATION_START_NAME() {
		return CALIBRATION_START_NAME;
	}

	/**
	 * @return the cALIBRATION_START_ADDR
	 */
	public static Integer getCALIBRATION_START_ADDR() {
		return CALIBRATION_START_ADDR;
	}

	/**
	 * @return the aPPLICATION_START_NAME
	 */
	public static String getAPPLICATION_START_NAME() {
		return APPLICATION_START_NAME;
	}

	/**
	 * @return the aPPLICATION_START_ADDR
	 */
	public static Integer getAPPLICATION_START_ADDR() {
		return APPLICATION_START_ADDR;
	}

	/**
	 * @return the aPPLICATION_END_NAME
	 */
	public static String getAPPLICATION_END_NAME() {
		return APPLICATION_END_NAME;
	}
	
	/**
	 * @return the pRODUCT_ID_ADDR
	 */
	public static Integer getPRODUCT_ID_ADDR() {
		return PRODUCT_ID_ADDR;
	}

	/**
	 * @return the mANUFACTURER_ID_NAME
	 */
	public static String getMANUFACTURER_ID_NAME() {
		return MANUFACTURER_ID_NAME;
	}

	/**
	 * @return the mANUFACTURER_ID_ADDR
	 */
	public static Integer getMANUFACTURER_ID_ADDR() {
		return MANUFACTURER_ID_ADDR;
	}

	/**
	 * @return the rEVISION_NAME
	 */
	public static String getREVISION_NAME() {
		return REVISION_NAME;
	}

	/**
	 * @return the rEVISION_ADDR
	 */
	public static Integer getREVISION_ADDR() {
		return REVISION_ADDR;
	}

	/**
	 * @return the mAX_ENTRIES
	 */
	public Integer getMAX_ENTRIES() {
		// An instance getter, unlike the static getters for the name and address constants.
		return MAX_ENTRIES;
	}

	/**
	 * Returns retList as it stands, without adding rows, and the same list on each call.
	 */
	public ObservableList<HostInterfaceTableRow> init(){
		return retList;
	}
}
