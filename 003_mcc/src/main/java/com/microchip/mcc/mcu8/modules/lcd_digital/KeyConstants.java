/*
 * Holds the shared constants of the LCD module: register and field names used as keys, fixed
 * indices into a symbol's field array, limits on segment and common lines, customizable-setting
 * keys and the labels shown in the viewer. The private constructor prevents instances, so every
 * member is read statically.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital;

/**
 * Lists the possible values to drive the LCD Module
 */
public final class KeyConstants {

    private KeyConstants() {
    }
    // Register prefix
    public static final String CUST = "CUST";
    /**
     * The constant names below follow these prefixes: REG_ for register names, SET_ for the fields
     * listed under each register, and CUST_ for customizable settings.
     */
    public static final String SET = "SET";
    public static final String REG = "REG";
    
    /**
     * The limits are 48 segments and 8 commons, so 48 × 8 gives 384 possible segment/common pairs.
     */
    public static final int SEG_MAX = 48;
    public static final int COM_MAX = 8;
    
    // Symbols position value in array
    public static final int MACROPOS = 0; 
    /**
     * Each index names one fixed slot in a per-symbol array. The values 0 to 6 are distinct, so no
     * two fields share a slot.
     */
    public static final int OLDMACROPOS = 1;
    public static final int SYMPOS = 2;
    public static final int XPOS = 3;
    public static final int YPOS = 4;
    public static final int XWIDTH = 5;
    public static final int YWIDTH = 6;
    /**
     * Segment/common entries begin at 7, right after the seven fixed slots 0 to 6. Adding a fixed
     * slot means moving this value.
     */
    public static final int SEGCOM_START = 7;

    /**
     * The seg_com strings that the generators parse, such as 12_3, are split on an underscore, not
     * on this colon.
     */
    public static final String SEPARATOR = ":";


    // LCD Register Definitions
    public static final String REG_LCDCON         = "LCDCON";
    public static final String SET_LCDEN          = "LCDEN";
    public static final String SET_CS             = "CS";
    public static final String SET_SLPEN          = "SLPEN";
    public static final String SET_LMUX           = "LMUX";

    public static final String REG_LCDPS          = "LCDPS";
    public static final String SET_WFT            = "WFT";
    public static final String SET_LP             = "LP";
    public static final String SET_BIASMD         = "BIASMD";

    public static final String REG_LCDRL          = "LCDRL";
    public static final String SET_LCDIRI         = "LCDIRI";
    public static final String SET_LCDIRS         = "LCDIRS";
    public static final String SET_LRLAP          = "LRLAP";
    public static final String SET_LRLBP          = "LRLBP";
    public static final String SET_LRLAT          = "LRLAT";

    public static final String REG_LCDREF         = "LCDREF";
    public static final String SET_LCDCST         = "LCDCST";
    public static final String SET_VLCD1PE        = "VLCD1PE";
    public static final String SET_VLCD2PE        = "VLCD2PE";
    public static final String SET_VLCD3PE        = "VLCD3PE";
    public static final String SET_LCDIRE         = "LCDIRE";

    public static final String REG_LCDCST         = "LCDCST";

    public static final String REG_LCDVCON1       = "LCDVCON1";
    public static final String SET_BIAS           = "BIAS";
    public static final String SET_LPEN           = "LPEN";
    public static final String SET_EN5V           = "EN5V";

    public static final String REG_LCDVCON2       = "LCDVCON2";
    public static final String SET_LCDVSRC        = "LCDVSRC";
    public static final String SET_LCWDIS         = "LCWDIS";

    /**
     * Six segment-enable register names, numbered 0 to 5; StringConstants.LCDSE holds their shared
     * prefix.
     */
    public static final String REG_LCDSE0         = "LCDSE0";
    public static final String REG_LCDSE1         = "LCDSE1";
    public static final String REG_LCDSE2         = "LCDSE2";
    public static final String REG_LCDSE3         = "LCDSE3";
    public static final String REG_LCDSE4         = "LCDSE4";
    public static final String REG_LCDSE5         = "LCDSE5";

    // LCD IFS
    public static final String INT_LCDI           = "LCDI";

    public static final String DEFAULT = "default";
    /**
     * The pin name has the same text as the VLCD label constant below.
     */
    public static final String PIN_LCD_PIN_BIAS = "VLCD";
    
    // LABELS
    public static final String WAVEFORM_TYPE_A = "Type-A waveform";
    public static final String WAVEFORM_TYPE_B = "Type-B waveform";

    public static final String EN5V_DISABLED = "EN5V-disabled";
    public static final String EN5V_ENABLED = "EN5V-enabled";

    /**
     * Clock source labels fall into two sets, the five here and the three below. The frequencies
     * written inside a label are part of its text.
     */
    public static final String CLOCK_LFINTOSC = "LFINTOSC";
    public static final String CLOCK_SOSC = "SOSC";
    public static final String CLOCK_LFINTOSC_31 = "LFINTOSC (31 kHz)";
    public static final String CLOCK_FOSC_256 = "FOSC/256";
    public static final String CLOCK_FOSC_8192 = "(FOSC/4)/8192";

    public static final String CLOCK_SOSC_32 = "SOSC/32";
    public static final String CLOCK_INTRC = "INTRC (31.25 kHz/32)";
    public static final String CLOCK_T1OSC = "Timer1 (T1OSC)";

    /**
     * Labels for the four LMUX choices, from a single COM0 line up to COM(3:0).
     */
    public static final String LMUX_STATIC = "Static COM0";
    public static final String LMUX_HALF = "1/2 COM(1:0)";
    public static final String LMUX_THIRD = "1/3 COM(2:0)";
    public static final String LMUX_QUARTER = "1/4 COM(3:0)";

    public static final String VLCD = "VLCD";
    public static final String LCDBIAS = "LCDBIAS";
    
    // Customizable Settings Key
    public static final String CUST_FRAME_FREQ = "CUSTOM_FRAME_FREQ";
    public static final String CUST_PANEL_LOCK = "PANEL_LOCK";
    public static final String CUST_SYSTEM_CLOCK_FREQ = "CUST_SYSTEM_CLOCK_FREQ";
    public static final String CUST_AVAIL_PIXELS = "CUST_AVAIL_PIXELS";
    public static final String CUST_BACK_COLOR = "CUST_BACK_COLOR";
    public static final String CUST_TMR1_ENABLED = "tmr1EnableKey";
    public static final String CUST_FVR_ENABLED = "fvrEnableKey";
    
    
}
