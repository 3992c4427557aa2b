/*
 * Collects the fixed strings used by the LCD viewer and generators: pieces of register and key
 * names, and the names that identify each kind of panel symbol. Like KeyConstants, it cannot be
 * instantiated.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital;

/**
 * Lists the Strings used in the viewer.
 */
public final class StringConstants {

    private StringConstants() {
    }

    public static final String LCD_PANEL_TEXT_LCDEN = "";
    public static final String UNDERSCORE = "_";
    /**
     * LCDSE is the prefix shared by KeyConstants.REG_LCDSE0 to REG_LCDSE5, and SE is a shorter
     * form of it.
     */
    public static final String LCDSE = "LCDSE";
    public static final String SE = "SE";

    // LCD Panel Symbol Name 
    public static final String SEVEN_SEGMENT = "seven_segment";
    public static final String WHEEL = "wheel";
    public static final String PIXEL_MATRIX = "pixel_matrix";
    public static final String MCHP_LOGO = "mchp_logo";
    public static final String MCHP_LOGO2 = "mchp_logo2";
    public static final String ALARM = "alarm";
    public static final String BATTERY = "battery";
    public static final String COLON = "colon";
    public static final String DOT = "dot";
    public static final String PIXEL = "pixel";
    public static final String TEMP = "temp";
    public static final String TXT1 = "txt1";
    public static final String TXT2 = "txt2";

    public static final String WIFI = "wifi";
    public static final String WIFI2 = "wifi2";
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
     * PREFIX_KEY, COM and SEG are pieces for building keys and labels; PREFIX_KEY already carries
     * its leading underscore.
     */
    public static final String PREFIX_KEY = "_SYM";
    public static final String COM = "COM";
    public static final String SEG = "SEG";

}
