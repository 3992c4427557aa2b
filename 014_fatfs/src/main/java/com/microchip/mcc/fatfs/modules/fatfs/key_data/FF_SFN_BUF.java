package com.microchip.mcc.fatfs.modules.fatfs.key_data;

/** MC support trait defines and references
 *
 */
public final class FF_SFN_BUF
{
    public static final String KEY_NAME = "FF_SFN_BUF";
    /**
     * MIN is the same 12 used by FF_MAX_LFN and FF_LFN_BUF.
     */
    public static final int MIN = 12;
    public static final int MAX = 34;
}
