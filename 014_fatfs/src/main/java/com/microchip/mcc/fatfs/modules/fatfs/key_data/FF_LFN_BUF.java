package com.microchip.mcc.fatfs.modules.fatfs.key_data;

/** MC support trait defines and references
 *
 */
public class FF_LFN_BUF {

    public static final String KEY_NAME = "FF_LFN_BUF";
    /**
     * MIN equals FF_MAX_LFN.MIN and DEFAULT equals FF_MAX_LFN.MAX. MAX is three times that
     * default: 3 × 255 = 765.
     */
    public static final int MIN = 12;
    public static final int DEFAULT = 255;
    public static final int MAX = 765;
}
