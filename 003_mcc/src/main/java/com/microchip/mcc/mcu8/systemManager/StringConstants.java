/*
 * Declares public static final String constants: URL_ property names, default clock frequencies,
 * module and mode names, PLL labels and limit names, status words and topic names. Each one is a
 * compile-time constant, so its value is copied into referencing code and a change reaches callers
 * only after they are recompiled. Frequencies are decimal text in Hz and must be parsed before any
 * arithmetic.
 */
package com.microchip.mcc.mcu8.systemManager;

public class StringConstants {
    
    /**
     * URL_ values are plain key names. The MFINTOSC 31.25 kHz key contains a dot in the key text
     * itself.
     */
    public static final String URL_CURRENT_SYSTEM_CLOCK_IN_HZ = "CurrentSystemClockInHz";
    public static final String URL_FOSC_CLOCK_VALUE = "FOSCClockValue";
    public static final String URL_EXTERNAL_CLOCK = "ExternalClock";
    public static final String URL_LFINTOSC_CLOCK_IN_HZ = "LFIntOscClockInHz";
    public static final String URL_HFINTOSC_CLOCK_IN_HZ = "HFIntOscClockInHz";
    public static final String URL_MFINTOSC_CLOCK_IN_HZ = "MFIntOscClockInHz";
    public static final String URL_MFINTOSC_31_25KHz_CLOCK_IN_HZ = "MFIntOsc31.25KHzClockInHz";
    public static final String URL_USB_SPEED = "usb_speed";
    
    
    /**
     * Defaults are in Hz as decimal text: 31000 is 31 kHz, 16000000 is 16 MHz, 500000 is 500 kHz,
     * 31250 is 31.25 kHz and 32768 is 32.768 kHz.
     */
    public static final String DEFAULT_LFINTOSC_CLOCK_IN_HZ = "31000";
    public static final String DEFAULT_HFINTOSC_CLOCK_IN_HZ = "16000000";
    public static final String DEFAULT_MFINTOSC_CLOCK_IN_HZ = "500000";
    public static final String DEFAULT_MFINTOSC_31_25KHz_CLOCK_IN_HZ = "31250";
    public static final String DEFAULT_TIMER1_CLOCK_IN_HZ = "32768";
    
    /**
     * Same text as DEFAULT_LFINTOSC_CLOCK_IN_HZ, so the two are interchangeable in String
     * comparisons.
     */
    public static final String DEFAULT_INTERNAL_CLOCK = "31000";
    
    public static final String MODULE_TMR1 = "TMR1";
    public static final String MANAGER_SYSTEM_MODULE = "System Module";

    /**
     * Differs from INTERNAL_OSCILLATOR only by case, so equals treats the two as different while
     * equalsIgnoreCase treats them as equal.
     */
    public static final String MODULE_INTERNAL_OSCILLATOR = "Internal Oscillator";
    public static final String INTERNAL_OSCILLATOR = "INTERNAL OSCILLATOR";
    public static final String MODULE_WDT = "WDT";
    public static final String MODULE_WWDT = "WWDT";        
    public static final String MODULE_PMD = "PMD";
    
    public static final String INTERNAL_MODE = "internal";
    public static final String EXTERNAL_MODE = "external";
    public static final String OSC_MODE = "osc";
    public static final String SOSC_MODE = "sosc";
    
    /**
     * "4xPLL", with a lower-case x, differs from PLL_TYPE_4XPLL's "4XPLL" and from
     * PLL_MODE_PLL4X's "PLL4X", so these three strings never match each other.
     */
    public static final String PLL4X = "4xPLL";
    public static final String PLL3X = "3xPLL";
    public static final String PLL96 = "PLL96";
    public static final String NOPLL = "NOPLL";
    
    public static final String PLL_MODE_PLL4X = "PLL4X";
    public static final String PLL_MODE_PLL6X = "PLL6X";
    public static final String PLL_MODE_PLL8X = "PLL8X";
    
    public static final String USB_LOADED = "USB_LOADED";
     
    public static final String WARNING = "WARNING";
    public static final String INFO = "INFO"; 
    public static final String HINT = "HINT";
    
    public static final String SETTING = "SET";
    public static final String REGISTER = "REG";
    public static final String CUSTOM = "CUST";
    public static final String ON = "ON";
    public static final String OFF = "OFF";    
    public static final String PRESENT = "PRESENT";
    public static final String ABSENT = "ABSENT";
    public static final String ENABLED = "ENABLED";
    public static final String DISABLED = "DISABLED";
    
    
    public static final String PLLR_PRESENCE = "pllr";    
    public static final String PLL_TYPE = "PLLType";
    public static final String PLL_TYPE_NONE = "NONE";
    public static final String PLL_TYPE_4XPLL = "4XPLL";    
    public static final String PLL5X = "5xPLL";
    public static final String PLL_TYPE_2X_4XPLL = "2X_4XPLL";
    public static final String PLL_TYPE_3X_4XPLL = "3X_4XPLL";
    public static final String PLL_TYPE_96MHZ_PLL = "96MHZ_PLL";
    
    /**
     * Min and max name pairs cover the EC, HS, INTOSC, 3X and 4X limits; the 6X and 8X entries
     * below have only a max.
     */
    public static final String PLL_PROP_MIN_EC = "freqMinPLLEC";
    public static final String PLL_PROP_MAX_EC = "freqMaxPLLEC";
    public static final String PLL_PROP_MIN_HS = "freqMinPLLHS";
    public static final String PLL_PROP_MAX_HS = "freqMaxPLLHS";
    public static final String PLL_PROP_MIN_INTOSC = "freqMinPLLINTOSC";
    public static final String PLL_PROP_MAX_INTOSC = "freqMaxPLLINTOSC";
    public static final String PLL_PROP_MIN_3XPLL = "freqMin3XPLL";
    public static final String PLL_PROP_MAX_3XPLL = "freqMax3XPLL";
    public static final String PLL_PROP_MIN_4XPLL = "freqMin4XPLL";
    public static final String PLL_PROP_MAX_4XPLL = "freqMax4XPLL";
 
    public static final String PLL_PROP_MAX_6XPLL = "freqMax6XPLL";
    public static final String PLL_PROP_MAX_8XPLL = "freqMax8XPLL";    
    
    public static final String USB_PROP_CLOCK_USB_FS = "CLOCK_USB_FS";
    public static final String USB_PROP_CLOCK_USB_LS = "CLOCK_USB_LS";

    /**
     * A character class that matches any single character other than a digit or a dot. For
     * example, "31.25KHz".replaceAll(REGEX_NUMERICAL_MATCHER, "") gives "31.25", but "1.2.3V"
     * gives "1.2.3", which still fails Double.parseDouble.
     */
    public static final String REGEX_NUMERICAL_MATCHER = "[^\\d.]";
    
    /**
     * Each topic name is the letter "I" followed by an upper-case name.
     */
    public static final String TOPIC_FOSC = "IFOSC";
    public static final String TOPIC_LFINTOSC = "ILFINTOSC";
    public static final String TOPIC_HFINTOSC = "IHFINTOSC";
    public static final String TOPIC_TOSCEN = "ITOSCEN";
    public static final String TOPIC_MFINTOSC = "IMFINTOSC";
    
    /**
     * Same "32768" text as DEFAULT_TIMER1_CLOCK_IN_HZ.
     */
    public static final String DEFAULT_SOSC_CLOCK = "32768";
    public static final String DEFAULT_EXTERNAL_CLOCK = "1000000";
    
    /**
     * Same "NONE" text as PLL_TYPE_NONE.
     */
    public static final String NONE = "NONE";
    public static final String CHANGED = "changed";

}
