package com.microchip.mcc.fatfs.modules.fatfs.key_data;

/** MC support trait defines and references
 *
 */
public final class FF_MAX_LFN
{
    public static final String KEY_NAME = "FF_MAX_LFN";
    /**
     * Both bounds also appear elsewhere: 12 is the MIN of FF_LFN_BUF and FF_SFN_BUF, and 255 is
     * FF_LFN_BUF.DEFAULT.
     */
    public static final int MIN = 12;
    public static final int MAX = 255;
}
