/*
 * Shared string and numeric constants for the CAN FD module: event names, display units and
 * placeholders, map keys used by message ID validation, bit-width limits, and regular expressions
 * for matching key names and hex input.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

class CANFDStringConstants {
    protected final static String ON_KEY_SET = "ON_KEY_SET";
    protected final static String ON_RELOAD = "ON_RELOAD";
    protected final static String INVALID = "INVALID";
    protected final static String ZERO_PERCENT = "0%";
    protected final static String ZERO_TQ = "0 TQ";
    protected final static String DEFAULT_SAMPLE_PT = "80";
    protected final static String FIFO = "FIFO";
    protected final static String FILTER = "Filter";
    protected final static String TRANSMIT = "TX";
    protected final static String RECEIVE = "RX";
    protected final static String TXQ= "TXQ";
    protected final static String TRANSMIT_CUSTOMNAME = "_TX_";
    protected final static String CAN = "CAN";
    protected final static String NOT_APPLICABLE = "NA";
    protected final static String COLON = ":";
    /**
     * Used as the keys of the map returned by the message ID validator, separating accepted text
     * from rejected text.
     */
    protected final static String VALID_STRING = "Valid_String";
    protected final static String INVALID_STRING = "Invalid_String";
    protected final static String BYTES = " Bytes";
    protected final static String KB = " KB";
    protected final static String MB = " MB";
    /**
     * Matches one or two digits, so the FIFO patterns accept names such as "FIFO3 Depth" and
     * "FIFO12 Depth" but not "FIFO123 Depth".
     */
    protected final static String REGEX_NUMBER = "\\d\\d?";
    protected final static String REGEX_FIFO_PAYLOAD_KEY = FIFO+REGEX_NUMBER+" "+"Payload";
    protected final static String REGEX_FIFO_DEPTH_KEY = FIFO+REGEX_NUMBER+" "+"Depth";
    protected final static String REGEX_FIFO_OPERATION_KEY = FIFO+REGEX_NUMBER+" "+"Operation";
    protected final static String REGEX_FIFO_CUSTOMNAME_KEY = FIFO+REGEX_NUMBER+" "+"Custom Name";
    protected final static String REGEX_FIFO_TRPRIORITY_KEY = FIFO+REGEX_NUMBER+" "+"Transmit Priority";
    protected final static String REGEX_FIFO_INTERRUPT_KEY = FIFO+REGEX_NUMBER+" "+"Interrupt";
    protected final static String REGEX_FIFO_ENABLE_KEY = FIFO+REGEX_NUMBER+" "+"Enable";
    /**
     * Group 1 captures the hex digits and group 2 an optional trailing lowercase x; for "0x1A2x"
     * the groups are "1A2" and "x", the latter equal to EID_SUFFIX.
     */
    protected final static String HEX_REGEX = "0[xX]([\\da-fA-F]+)([x]?)";
    /**
     * Unlike REGEX_FILTER_MESSAGEID_KEY, these accept any number of filter digits and capture none
     * of them.
     */
    protected final static String VALID_MSG_ID_REGEX = FILTER+"\\d+"+" "+"Message ID";
    protected final static String INVALID_MSG_ID_REGEX = FILTER+"\\d+"+" "+"Invalid Message ID";
    /**
     * Each is the all-ones value for its bit width: 2047 for 11 bits, 262143 for 18, 65535 for 16
     * and 536870911 for 29.
     */
    protected final static Integer CAN_11BIT_VAL = (1 << 11) - 1;
    protected final static Integer CAN_18BIT_VAL = (1 << 18) - 1;
    protected final static Integer CAN_16BIT_VAL = (1 << 16) - 1;
    protected final static Integer CAN_29BIT_VAL = (1 << 29) - 1;
    protected final static Integer SID_MAX_BITSIZE = 11;
    protected final static Integer EID_MAX_BITSIZE = 29;
    protected final static String EID_SUFFIX = "x";
    protected final static String REGEX_FILTER_MESSAGEID_KEY = "Filter(\\d\\d?) Message ID";

}
