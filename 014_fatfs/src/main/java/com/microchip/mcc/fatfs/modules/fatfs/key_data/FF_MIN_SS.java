/*
 * Holds the key name and the four allowed sector sizes for FF_MIN_SS, stored as decimal strings.
 * getOptions returns them from smallest to largest, and these are the same four values that
 * FF_MAX_SS offers.
 */
package com.microchip.mcc.fatfs.modules.fatfs.key_data;

import java.util.ArrayList;
import java.util.List;

/** MC support trait defines and references
 *
 */
public final class FF_MIN_SS
{
    public static final String KEY_NAME = "FF_MIN_SS";

    public static final String MIN_SECTOR_512_BYTES = "512";
    public static final String MIN_SECTOR_1024_BYTES = "1024";
    public static final String MIN_SECTOR_2048_BYTES = "2048";
    public static final String MIN_SECTOR_4096_BYTES = "4096";

    /**
     * Builds a new list on every call, so changes a caller makes never reach later callers.
     */
    public static final List<String> getOptions()
    {
        List<String> returnList = new ArrayList<>();

        returnList.add(MIN_SECTOR_512_BYTES);
        returnList.add(MIN_SECTOR_1024_BYTES);
        returnList.add(MIN_SECTOR_2048_BYTES);
        returnList.add(MIN_SECTOR_4096_BYTES);

        return (returnList);
    }
}
