/*
 * Names the setting key FF_STR_VOLUME_ID and its three option values: NUMBERS_ONLY "0",
 * STRINGS_DOS_STYLE "1" and STRINGS_UNIX_STYLE "2". getOptions returns them in that order as a new
 * list each time.
 */
package com.microchip.mcc.fatfs.modules.fatfs.key_data;

import java.util.ArrayList;
import java.util.List;

/** MC support trait defines and references
 *
 */
public final class FF_STR_VOLUME_ID
{
    public static final String KEY_NAME = "FF_STR_VOLUME_ID";

    public static final String NUMBERS_ONLY = "0";
    public static final String STRINGS_DOS_STYLE = "1";
    public static final String STRINGS_UNIX_STYLE = "2";

    public static final List<String> getOptions()
    {
        List<String> returnList = new ArrayList<>();

        returnList.add(NUMBERS_ONLY);
        returnList.add(STRINGS_DOS_STYLE);
        returnList.add(STRINGS_UNIX_STYLE);

        return (returnList);
    }
}
