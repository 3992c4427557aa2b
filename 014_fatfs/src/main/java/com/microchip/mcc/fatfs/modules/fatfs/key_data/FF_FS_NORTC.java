/*
 * Names the FF_FS_NORTC option and its string values, 0 to use the RTC and 1 for a fixed date.
 */
package com.microchip.mcc.fatfs.modules.fatfs.key_data;

import java.util.ArrayList;
import java.util.List;

/** MC support trait defines and references
 *
 */
public final class FF_FS_NORTC
{
    public static final String KEY_NAME = "FF_FS_NORTC";

    public static final String USE_RTC = "0";
    public static final String FIXED_DATE = "1";

    /**
     * Builds a new list on each call, USE_RTC first.
     */
    public static final List<String> getOptions()
    {
        List<String> returnList = new ArrayList<>();

        returnList.add(USE_RTC);
        returnList.add(FIXED_DATE);

        return (returnList);
    }
}
