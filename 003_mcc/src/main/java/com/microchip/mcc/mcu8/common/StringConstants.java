package com.microchip.mcc.mcu8.common;

/**
 * Class to hold the various string constants used across modules
 */
public class StringConstants {

    /**
     * The trailing space is part of the value, so appended text reads as a separate word.
     */
    public static final String LIBRARY_NAME = "PIC10 / PIC12 / PIC16 / PIC18 MCUs ";

}
