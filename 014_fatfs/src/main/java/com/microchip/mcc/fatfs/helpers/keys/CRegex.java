package com.microchip.mcc.fatfs.helpers.keys;

/**
 * Constants for regex expressions commonly used in C implementations.
 * 
 */
public final class CRegex
{
    /*
     * Matches any valid C-like symbol beginning with a letter.
     * 
     * Captures the symbol as group 1
     */
    public static final String SYMBOL = "([a-zA-Z][\\da-zA-Z_]*)";

    /*
     * Matches any valid C-like symbol beginning with a letter, bounded in double-quotes
     * 
     * Captures the symbol as group 1 (no quotes in group)
     */
    public static final String QUOTED_SYMBOL = "[\"]" + SYMBOL + "[\"]";

    /*
     * Matches a comma separated list of quoted symbols
     * 
     * Greedy capture of comma separated list
     */
    public static final String QUOTED_SYMBOL_LIST = QUOTED_SYMBOL + "([\\,]" + QUOTED_SYMBOL + ")*";       
    
}
