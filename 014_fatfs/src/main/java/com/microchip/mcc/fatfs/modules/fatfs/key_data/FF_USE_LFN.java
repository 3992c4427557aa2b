/*
 * Names the setting key FF_USE_LFN: DISABLE is "0", and STATIC_BUFFER, STACK_BUFFER and
 * HEAP_BUFFER are "1" to "3". getOptions returns all four in ascending order as a new list. The
 * FatFs tests set "2" and expect that digit in ffconf.h.
 */
package com.microchip.mcc.fatfs.modules.fatfs.key_data;

import java.util.ArrayList;
import java.util.List;

/** MC support trait defines and references
 *
 */
public final class FF_USE_LFN
{
    public static final String KEY_NAME = "FF_USE_LFN";

    public static final String DISABLE = "0";
    public static final String STATIC_BUFFER = "1";
    public static final String STACK_BUFFER = "2";
    public static final String HEAP_BUFFER = "3";

    public static final List<String> getOptions()
    {
        List<String> returnList = new ArrayList<>();

        returnList.add(DISABLE);
        returnList.add(STATIC_BUFFER);
        returnList.add(STACK_BUFFER);
        returnList.add(HEAP_BUFFER);

        return (returnList);
    }
}
