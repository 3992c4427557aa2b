/*
 * Holds the key name and the allowed values for the FF_CODE_PAGE setting, and turns those values
 * into a list of choices. Every value is a decimal string rather than an int, so callers compare
 * and store it as text. getOptions builds a new ArrayList on each call, in a fixed order, so a
 * caller can change its copy without affecting later calls.
 */
package com.microchip.mcc.fatfs.modules.fatfs.key_data;

import java.util.ArrayList;
import java.util.List;

/** MC support trait defines and references
 *
 */
public final class FF_CODE_PAGE
{
    /**
     * The key that names the setting; the string constants below are the values it may take.
     */
    public static final String KEY_NAME = "FF_CODE_PAGE";

    public static final String US_437 = "437";
    public static final String ARABIC_720 = "720";
    public static final String GREEK_737 = "737";
    public static final String KBL_771 = "771";
    public static final String BALTIC_775 = "775";
    public static final String LATIN1_850 = "850";
    public static final String LATIN2_852 = "852";
    public static final String CRYILLIC_855 = "855";
    public static final String TURKISH_857 = "857";
    public static final String PORTUGUESE_860 = "860";
    public static final String ICELANDIC_861 = "861";
    public static final String HEBREW_862 = "862";
    public static final String CANADIAN_FRENCH_863 = "863";
    public static final String ARABIC_864 = "864";
    public static final String NORDIC_865 = "865";
    public static final String RUSSIAN_866 = "866";
    public static final String GREEK2_869 = "869";
    public static final String JAPANESE_DBCS_932 = "932";
    public static final String SIMPLIFIED_CHINESE_DBCS_936 = "936";
    public static final String KOREAN_DBCS_949 = "949";
    public static final String TRADITIONAL_CHINESE_DBCS_950 = "950";
    public static final String ENABLE_ALL = "0";

    /**
     * Adds the 21 code page constants, then ENABLE_ALL, which gives 22 entries in declaration
     * order; the order here is the order callers see.
     */
    public static final List<String> getOptions()
    {
        List<String> returnList = new ArrayList<>();

        returnList.add(US_437);
        returnList.add(ARABIC_720);
        returnList.add(GREEK_737);
        returnList.add(KBL_771);
        returnList.add(BALTIC_775);
        returnList.add(LATIN1_850);
        returnList.add(LATIN2_852);
        returnList.add(CRYILLIC_855);
        returnList.add(TURKISH_857);
        returnList.add(PORTUGUESE_860);
        returnList.add(ICELANDIC_861);
        returnList.add(HEBREW_862);
        returnList.add(CANADIAN_FRENCH_863);
        returnList.add(ARABIC_864);
        returnList.add(NORDIC_865);
        returnList.add(RUSSIAN_866);
        returnList.add(GREEK2_869);
        returnList.add(JAPANESE_DBCS_932);
        returnList.add(SIMPLIFIED_CHINESE_DBCS_936);
        returnList.add(KOREAN_DBCS_949);
        returnList.add(TRADITIONAL_CHINESE_DBCS_950);
        // "0" is added last even though it is numerically smallest, so the list is not in numeric
        // order.
        returnList.add(ENABLE_ALL);

        return (returnList);
    }
}
