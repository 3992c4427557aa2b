/*
 * Shared strings for the DMA manager. The Src and Dst constants hold spaced labels such as Src
 * Region. DATA_ARRAY through IS_DISABLE hold camel-case or lower-case keys such as dataArray and
 * options. The last three constants hold values equal to their own names.
 */
package com.microchip.mcc.mcu8.dmaManager.constants;

public class StringConstant {

	/**
	 * MODULE holds Src Module while its Dst partner is DST_MODULE, so the two sides are not named
	 * alike.
	 */
	public static final String MODULE= "Src Module";
	public static final String DMA_CHANNELS = "DMA Channels";
	public  static final String SRC_REGION     = "Src Region";
	public  static final String SRC_SFR        = "Src SFR";
	public  static final String SRC_VARNAME    = "Src VarName";
	public  static final String SRC_VARSIZE    = "Src VarSize";	
	public  static final String SRC_ADDRESS    = "Src Address";
	public  static final String SRC_MODE      = "Src Mode";
	public static final String  SRC_MESSAGE_SIZE= "Src Message Size";
		
	public  static final String DST_MODULE     = "Dst Module";	
	public  static final String DST_REGION     = "Dst Region";
	public  static final String DST_SFR        = "Dst SFR";
	public  static final String DST_VARNAME    = "Dst VarName";
	public  static final String DST_VARSIZE    = "Dst VarSize";
	public  static final String DST_MODE      = "Dst Mode";
	public static final String  DST_MESSAGE_SIZE= "Dst Message Size";
	public static final String  TRIGGER= "Trigger";
	public static final String  START_TRIGGER= "Start Trigger";
	public static final String  ABORT_TRIGGER= "Abort Trigger";
	public static final String DATA_ARRAY = "dataArray";
	public static final String DATA_OPTIONS = "options";
	public static final String DATA = "data";
	/**
	 * VALUE and TEXT equal the names each dataMap element carries in the output of
	 * JavaJsDataAdapter.convCmbToJSON.
	 */
	public static final String VALUE = "value";
	public static final String TEXT = "text";
	public static final String IS_DISABLE = "isDisable";
	public static final String NONE_DMA_SLELECT_OPTIONS = "--NONE--";
	public static final String ENABLED = "enabled";
	public static final String DISABLED = "disabled";
	
	public static final String MULTI_VECTOR_ENABLE="MULTI_VECTOR_ENABLE";
	public static final String BASE_ADDRESS="BASE_ADDRESS";
	public static final String DMA_ENABLE="DMA_ENABLE";
}
