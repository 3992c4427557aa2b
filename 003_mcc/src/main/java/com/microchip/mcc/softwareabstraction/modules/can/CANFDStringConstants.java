package com.microchip.mcc.softwareabstraction.modules.can;

/**
 * Class containing the string constants used by the module.
 */
class CANFDStringConstants {

    protected static final String ON_KEY_SET = "ON_KEY_SET";
    protected static final String ON_RELOAD = "ON_RELOAD";
    protected static final String INVALID = "INVALID";
    protected static final String ZERO_PERCENT = "0%";
    /**
     * Uses the same "<number> TQ" form as time quanta tokens such as "80 TQ".
     */
    protected static final String ZERO_TQ = "0 TQ";
    /**
     * A bare number with no "%" sign, unlike ZERO_PERCENT.
     */
    protected static final String DEFAULT_SAMPLE_PT = "80";
    protected static final String FIFO = "FIFO";
    protected static final String FILTER = "Filter";
    // FIFO operation Strings
    protected static final String TRANSMIT = "TX";
    protected static final String RECEIVE = "RX";
    protected static final String TXQ = "TXQ";
    protected static final String TRANSMIT_CUSTOMNAME = "_TX_";
    protected static final String CAN = "CAN";
    protected static final String NOT_APPLICABLE = "NA";
    // special characters 
    protected static final String COLON = ":";
    // Validation of message id string constants
    protected static final String VALID_STRING = "Valid_String";
    protected static final String INVALID_STRING = "Invalid_String";
    protected static final String BYTES = " Bytes";
    protected static final String KB = " KB";
    protected static final String MB = " MB";
    // Regex to match numbers between 0 and 99
    protected static final String REGEX_NUMBER = "\\d\\d?";
    // Regex for FIFO payload key FIFO<Number> Payload, where Number is between 0-99
    protected static final String REGEX_FIFO_PAYLOAD_KEY = FIFO + REGEX_NUMBER + " Payload";
    // Regex for FIFO depth key FIFO<Number> Depth, where Number is between 0-99
    protected static final String REGEX_FIFO_DEPTH_KEY = FIFO + REGEX_NUMBER + " Depth";
    // Regex for FIFO operation key FIFO<Number> Operation, where Number is between 0-99    
    protected static final String REGEX_FIFO_OPERATION_KEY = FIFO + REGEX_NUMBER + " Operation";
    // Regex for FIFO Custom Name key FIFO<Number> Custom Name, where Number is between 0-99  
    protected static final String REGEX_FIFO_CUSTOMNAME_KEY = FIFO + REGEX_NUMBER + " Custom Name";
    // Regex for FIFO Transmit priority key FIFO<Number> Transmit Priority, where Number is between 0-99 
    protected static final String REGEX_FIFO_TRPRIORITY_KEY = FIFO + REGEX_NUMBER + " Transmit Priority";
    // Regex for FIFO Interrupt key    
    protected static final String REGEX_FIFO_INTERRUPT_KEY = FIFO + REGEX_NUMBER + " Interrupt";
    // Regex for FIFO Enable/Disable key
    protected static final String REGEX_FIFO_ENABLE_KEY = FIFO + REGEX_NUMBER + " Enable";
    //Hex Regex
    protected static final String HEX_REGEX = "0[xX]([\\da-fA-F]+)([x]?)";
    /**
     * Matches keys such as "Filter12 Message ID". Unlike REGEX_FILTER_MESSAGEID_KEY, any digit
     * count is accepted and there is no capture group.
     */
    protected static final String VALID_MSG_ID_REGEX = FILTER + "\\d+ Message ID";
    /**
     * The word "Invalid" before "Message ID" keeps these keys from matching VALID_MSG_ID_REGEX.
     */
    protected static final String INVALID_MSG_ID_REGEX = FILTER + "\\d+ Invalid Message ID";
    // Various maximum integer values that can occur
    protected static final Integer CAN_11BIT_VAL = 0x07FF;
    /**
     * Each value is all ones for its width, 2^n - 1: 0x7FF = 2047, 0x3FFFF = 262143, 0xFFFF =
     * 65535, 0x1FFFFFFF = 536870911. 11 + 18 = 29, the standard identifier bits plus the extended
     * bits.
     */
    protected static final Integer CAN_18BIT_VAL = 0x3FFFF;
    protected static final Integer CAN_16BIT_VAL = 0xFFFF;
    protected static final Integer CAN_29BIT_VAL = 0x1FFFFFFF;
    protected static final Integer SID_MAX_BITSIZE = 11;
    protected static final Integer EID_MAX_BITSIZE = 29;
    /**
     * HEX_REGEX allows one trailing lower-case "x", as in "0x1ABx"; an upper-case "X" suffix is
     * not matched.
     */
    protected static final String EID_SUFFIX = "x";
    // Regex for Message ID key
    protected static final String REGEX_FILTER_MESSAGEID_KEY = "Filter(\\d\\d?) Message ID";

}
