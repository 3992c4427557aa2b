/*
 * Names the setting key FF_STRF_ENCODE and its four option values, the digit strings "0" to "3".
 * getOptions builds a fresh list of them in ascending order on each call, so a caller may change
 * it.
 */
package com.microchip.mcc.fatfs.modules.fatfs.key_data;

import java.util.ArrayList;
import java.util.List;

/** MC support trait defines and references
 *
 */
public final class FF_STRF_ENCODE
{
    public static final String KEY_NAME = "FF_STRF_ENCODE";

    public static final String ANSI_OEM = "0";
    public static final String UTF16LE = "1";
    public static final String UTF16BE = "2";
    public static final String UTF8 = "3";

    public static final List<String> getOptions()
    {
        List<String> returnList = new ArrayList<>();

        returnList.add(ANSI_OEM);
        returnList.add(UTF16LE);
        returnList.add(UTF16BE);
        returnList.add(UTF8);

        return (returnList);
    }
}
