package com.microchip.mcc.fatfs.modules.fatfs.key_data;

/**
 * MC support trait defines and references
 *
 */
public class FF_FS_LOCK {

    public static final String KEY_NAME = "FF_FS_LOCK";

    /**
     * DISABLE is below MIN, so the accepted values are 0 plus the range MIN to MAX.
     */
    public static final int DISABLE = 0; // disable file lock
    public static final int MIN = 1;     // min number of files that can be open at the same time
    public static final int MAX = 65536; // max number of files that can be open at the same time
}
