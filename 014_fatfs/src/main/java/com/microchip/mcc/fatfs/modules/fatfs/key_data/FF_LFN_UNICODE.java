/*
 * Names the FF_LFN_UNICODE option and its four string values: 0 for ANSI/OEM, 1 for UTF-16, 2 for
 * UTF-8 and 3 for UTF-32.
 */
package com.microchip.mcc.fatfs.modules.fatfs.key_data;

import java.util.ArrayList;
import java.util.List;

/** MC support trait defines and references
 *
 */
public final class FF_LFN_UNICODE
{
    public static final String KEY_NAME = "FF_LFN_UNICODE";

    public static final String ANSI_OEM = "0";
    public static final String UTF16 = "1";
    public static final String UTF8 = "2";
    public static final String UTF32 = "3";

    /**
     * Returns the values in ascending order, from 0 to 3, in a new mutable list on each call.
     */
    public static final List<String> getOptions()
    {
        List<String> returnList = new ArrayList<>();

        returnList.add(ANSI_OEM);
        returnList.add(UTF16);
        returnList.add(UTF8);
        returnList.add(UTF32);

        return (returnList);
    }
}
