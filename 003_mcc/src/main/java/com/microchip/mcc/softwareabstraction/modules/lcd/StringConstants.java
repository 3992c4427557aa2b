/*
 * Shared string constants for the LCD module: plain tokens such as separators and prefixes,
 * lower-case symbol keywords, and regular-expression patterns for pin and symbol names. All fields
 * are public static final Strings, so callers read them directly without creating an instance.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd;

/**
 * Class contains String Constants which would be used in whole LCD source code.
 *
 */
public final class StringConstants {

    /**
     * LCDSegComSettings uses this as the starting value of its stored mapping JSON, and resets
     * that field to it after each publish.
     */
    public static final String EMPTY_STRING = "";
    public static final String OPTION_NONE = "None";
    public static final String LCD_PANEL_TEXT_LCDEN = "";
    
    public static final String UNDERSCORE = "_";
    public static final String LCDSE = "LCDSE";
    public static final String SE = "SE";
    public static final String SEVEN_SEGMENT = "seven_segment";
    public static final String SEVEN_SEGMENT_CHAR = "char";
    public static final String SEG_7 = "SEG7";
    public static final String SEG_16 = "SEG16";
    public static final String WHEEL = "wheel";
    public static final String MCHP_LOGO = "mchp";
    public static final String MCHP_LOGO2 = "microchip";
    public static final String ALARM = "alarm";
    public static final String BATTERY = "battery";
    public static final String COLON = "colon";
    public static final String DOT = "dot";
    public static final String PIXEL = "rectangle";
    public static final String TEMP = "temp";
    public static final String TXT1 = "text_on_white";
    public static final String TXT2 = "text_on_black";
    public static final String WIFI = "wifi_signal";
    public static final String WIFI2 = "wifi";
    public static final String DOLLAR = "dollar";
    public static final String PAN = "pan";
    public static final String STRIP = "strip";
    public static final String DROP = "drop";
    public static final String HEART = "heart";
    public static final String YEN = "yen";
    public static final String CENT = "cent";
    public static final String WEATHER = "weather";
    public static final String FAHRENHEIT = "fahrenheit";
    public static final String CELSIUS = "celsius";
    public static final String LIGHT = "light";
    public static final String ZIGBEE = "zigbee";
    public static final String ENABLE = "enable";

    /**
     * Literal text, not a pattern; compare SUFFIX_KEY, which adds a run of digits after the same
     * text.
     */
    public static final String PREFIX_KEY = "_SYM";
    public static final String COM = "COM";
    public static final String SEG = "SEG";
    /**
     * Used as a full-string match, "SEG12" fits while "SEG" or "SEG1A" does not; COM_REGEX works
     * the same way for COM names.
     */
    public static final String SEG_REGEX = "SEG\\d+";
    public static final String COM_REGEX = "COM\\d+";
    public static final String SUFFIX_KEY = "_SYM\\d+";
    /**
     * Needs at least one non-digit after the number: "_SYM3a" matches as a whole string, "_SYM3"
     * does not, whereas SUFFIX_KEY accepts "_SYM3".
     */
    public static final String SYM_SUFFIX = "_SYM\\d+\\D+";
    /**
     * Two digit runs joined by an underscore, such as "12_3".
     */
    public static final String SEG_COM_REGEX = "\\d+_\\d+";
    
    public static final String EXTERNAL_IMAGE = "ext_image;";
    public static final String EXT_IMAGE = "Ext_Image";
    
    public static final String CUSTOM_NAME = "custom_name";
    public static final String SYMBOL_NAME = "symbol_name";
    public static final String META_MULTIPLEX_MODE = "_meta_MultiPlexMode";
}
