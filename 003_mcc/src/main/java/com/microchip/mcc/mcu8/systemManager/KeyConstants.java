/*
 * Declares string constants that name configuration bits, registers, settings, options, URL_ keys
 * and custom keys, most of them grouped by prefix. The class has no methods and no instance state.
 * Every field is a public static final String initialized with a literal, so the Java compiler
 * copies each value into the code that references it, and a changed value reaches callers only
 * after they are recompiled. Comparisons against these strings have to match them character for
 * character, including case and spaces.
 */
package com.microchip.mcc.mcu8.systemManager;

/**
 * Holds only static constants but keeps Java's implicit public constructor, so it can still be
 * instantiated even though it has no instance members.
 */
public class KeyConstants {

    /**
     * Each CONFIG_BIT_ value is the bare bit name. Close spellings such as FOSC, FOSC0 and FOSC2,
     * or WDT, WDTE and WDTEN, are distinct strings and never equal one another.
     */
    public static final String CONFIG_BIT_FOSC = "FOSC";
    public static final String OPTION_SOSC = "SOSC";
    public static final String OPTION_TIMER1 = "Timer1";
    public static final String OPTION_INTOSC = "INTOSC";
    /**
     * The value is mixed case, "16_MHz", so an equals check against "16_MHZ" fails because
     * String.equals is case-sensitive.
     */
    public static final String OPTION_16_MHZ = "16_MHz";
    /**
     * The value is the digit text "1", not a number, so it has to be compared as a String.
     */
    public static final String OPTION_1 = "1";
    public static final String CONFIG_BIT_POSCMD = "POSCMD";
    public static final String CONFIG_BIT_OSC = "OSC";
    public static final String CONFIG_BIT_FOSC0 = "FOSC0";
    public static final String CONFIG_BIT_FOSC2 = "FOSC2";
    public static final String CONFIG_BIT_RSTOSC = "RSTOSC";
    public static final String CONFIG_BIT_FEXTOSC = "FEXTOSC";
    public static final String CONFIG_BIT_LS48MHZ = "LS48MHZ";
    public static final String CONFIG_BIT_USBLSCLK = "USBLSCLK";
    public static final String CONFIG_BIT_PLLEN = "PLLEN";
    public static final String CONFIG_BIT_PLLCFG = "PLLCFG";
    public static final String CONFIG_BIT_PLLMULT = "PLLMULT";
    public static final String CONFIG_BIT_CFGPLLEN = "CFGPLLEN";
    public static final String CONFIG_BIT_PLLSEL = "PLLSEL";
    public static final String CONFIG_BIT_PLLDIV = "PLLDIV";
    public static final String CONFIG_BIT_MCLRE = "MCLRE";
    public static final String CONFIG_BIT_XINST = "XINST";
    public static final String CONFIG_BIT_CLKOUTEN = "CLKOUTEN";
    public static final String CONFIG_BIT_CLKOEN = "CLKOEN";
    public static final String CONFIG_BIT_CLKOEC = "CLKOEC";
    public static final String CONFIG_BIT_LVP = "LVP";
    public static final String CONFIG_BIT_CPUDIV = "CPUDIV";
    public static final String CONFIG_BIT_MVECEN = "MVECEN";
    public static final String CONFIG_BIT_SOSCSEL = "SOSCSEL";
    public static final String CONFIG_BIT_RTCOSC = "RTCOSC";
    public static final String CONFIG_BIT_JTAGEN = "JTAGEN";
    public static final String CONFIG_BIT_WDTE = "WDTE";
    public static final String CONFIG_BIT_WDTEN = "WDTEN";
    public static final String CONFIG_BIT_WDT = "WDT";
    public static final String CONFIG_BIT_WDTCPS = "WDTCPS";
    public static final String CONFIG_BIT_WDTCCS = "WDTCCS";
    public static final String CONFIG_BIT_WDTCWS = "WDTCWS";
    
    public static final String CONFIG_REG_CONFIG1H = "CONFIG1H";
    
    /**
     * Paired spellings OSCTUNE/OSCTUN, WDTCON0/WDTCON and PCON/PCON0 are separate constants with
     * separate values, so a check against one never matches the other.
     */
    public static final String REGISTER_OSCTUNE = "OSCTUNE";
    public static final String REGISTER_OSCTUN = "OSCTUN";
    public static final String REGISTER_WDTCON0 = "WDTCON0";
    public static final String REGISTER_WDTCON = "WDTCON";
    public static final String REGISTER_PCON = "PCON";
    public static final String REGISTER_PCON0 = "PCON0";
    public static final String REGISTER_ISRPR = "ISRPR";
    public static final String REGISTER_MAINPR = "MAINPR";
    public static final String REGISTER_DMA1PR = "DMA1PR";
    public static final String REGISTER_DMA2PR = "DMA2PR";
    public static final String REGISTER_SCANPR = "SCANPR";
    
    /**
     * The value "SPLLMULT" carries an extra leading S, so it never equals CONFIG_BIT_PLLMULT's
     * "PLLMULT".
     */
    public static final String SETTING_PLLMULT = "SPLLMULT";
    public static final String SETTING_SCS = "SCS";
    public static final String SETTING_NDIV = "NDIV";
    public static final String SETTING_CPDIV = "CPDIV";
    public static final String SETTING_IRCF = "IRCF";
    public static final String SETTING_SPLLEN = "SPLLEN";
    /**
     * Same text "PLLEN" as CONFIG_BIT_PLLEN. The two compare equal as strings, so a String
     * comparison alone cannot tell which of the two was meant.
     */
    public static final String SETTING_PLLEN = "PLLEN";
    public static final String SETTING_PLLR = "PLLR";
    public static final String SETTING_PLLRDY = "PLLRDY";
    public static final String SETTING_LOCK = "LOCK";
    public static final String SETTING_NOSC = "NOSC";
    public static final String SETTING_HFFRQ = "HFFRQ";
    public static final String SETTING_OSCFRQ = "OSCFRQ";
    public static final String SETTING_SOSCGO = "SOSCGO";
    public static final String SETTING_SOSCEN = "SOSCEN";
    public static final String SETTING_WDTPS = "WDTPS";
    public static final String SETTING_WDTSEN = "WDTSEN";
    public static final String SETTING_SWDTEN = "SWDTEN";
    public static final String SETTING_TUN = "TUN";
    public static final String SETTING_PPST0 = "PPST0";
    public static final String SETTING_PPST1 = "PPST1";
    public static final String SETTING_PPRE = "PPRE";
    
    public static final String OPTION_TMR1_OSC = "Timer1_OSC";
    public static final String OPTION_DEFAULT_OSC = "Default_OSC";
    public static final String OPTION_PRIMARY_OSC = "Primary_OSC";
    public static final String OPTION_PRIMARY_OSC_INTOSC = "Primary_or_INTOSC";
    public static final String OPTION_HSPLL = "HSPLL";
    public static final String OPTION_ECPLL = "ECPLL";
    public static final String OPTION_EC = "EC";
    public static final String OPTION_HS = "HS";
    public static final String OPTION_INT = "INT";
    public static final String OPTION_INTSRC = "INTSRC";
    public static final String OPTION_IRC = "IRC";
    public static final String OPTION_INTOSCIO = "INTOSCIO";
    /**
     * The value is "INTIO7" and the IO6 in the constant name appears nowhere in it, so matches go
     * by "INTIO7".
     */
    public static final String OPTION_OSC_IO6 = "INTIO7";
    public static final String OPTION_IO67 = "INTIO67";
    public static final String OPTION_INTIO2 = "INTIO2";
    public static final String OPTION_INTIO1 = "INTIO1";
    public static final String OPTION_INTOSCO = "INTOSCO";
    public static final String OPTION_INTOSCCLKO = "INTOSCCLKO";
    public static final String OPTION_IRCCLKOUT = "IRCCLKOUT";
    public static final String OPTION_INTOSCPLL = "INTOSCPLL";
    public static final String OPTION_INTOSCPLLO = "INTOSCPLLO";
    public static final String OPTION_FRC = "FRC";
    public static final String OPTION_FRC500KHZ = "FRC500KHZ";
    public static final String OPTION_FRCDIV = "FRCDIV";
    public static final String OPTION_FRCPLL = "FRCPLL";
    public static final String OPTION_PRI = "PRI";
    public static final String OPTION_PRIPLL = "PRIPLL";
    /**
     * Both reserved options are plain text, and the second one adds spaces and parentheses. An
     * equals check against OPTION_RESERVED does not match the second one, while
     * startsWith("Reserved") matches both.
     */
    public static final String OPTION_RESERVED = "Reserved";
    public static final String OPTION_RESERVED_DONOTUSE = "Reserved (DO NOT USE)";    
    public static final String OPTION_LFINTOSC = "LFINTOSC";
    public static final String OPTION_LPRC = "LPRC";
    public static final String OPTION_LFINT = "LFINT";
    public static final String OPTION_HFINT1 = "HFINT1";
    public static final String OPTION_HFINTOSC_2PLL = "HFINTOSC_2PLL";
    public static final String OPTION_HFINTOSC_16MHZ = "HFINTOSC_16MHZ";
    public static final String OPTION_HFINT32 = "HFINT32";
    public static final String OPTION_HFINTOSC_1MHZ = "HFINTOSC_1MHZ";
    public static final String OPTION_HFINTOSC_32MHZ = "HFINTOSC_32MHZ";
    public static final String OPTION_HFINTOSC = "HFINTOSC";
    public static final String OPTION_HFINTPLL = "HFINTPLL";
    public static final String OPTION_HFINTOSC_64MHZ = "HFINTOSC_64MHZ";
    public static final String OPTION_HFINTOSC_64MHZ_4PLL = "HFINTOSC_64MHZ_4PLL";
    public static final String OPTION_EXTOSC = "EXTOSC";
    public static final String OPTION_EXT1X = "EXT1X";
    public static final String OPTION_EXT4X = "EXT4X";
    public static final String OPTION_EXTOSC_4PLL = "EXTOSC_4PLL";
    public static final String OPTION_EXTOSC_2PLL = "EXTOSC_2PLL";
    /**
     * The value has three spaces between "EXTOSC" and "with", unlike the single spaces in the two
     * HFINTOSC entries below, so an exact comparison needs the same spacing.
     */
    public static final String OPTION_EXT_4XPLL = "EXTOSC   with 4x PLL";
    public static final String OPTION_HFINTOSC_2XPLL = "HFINTOSC with 2x PLL";
    public static final String OPTION_HFINTOSC_4XPLL = "HFINTOSC with 4x PLL";
    public static final String OPTION_EXTMCLR = "EXTMCLR";
    public static final String SETTING_MFIOSEL = "MFIOSEL";    
        
    /**
     * URL_ values here are short key names, not addresses. The two multiplier keys differ only in
     * the "iplier" ending.
     */
    public static final String URL_CURRENT_CPU_DIV_STRING = "CurrentCpuDivString";
    public static final String URL_CURRENT_PLL_STRING = "CurrentPllString";
    public static final String URL_CURRENT_PLL_MULTIPLIER = "pllMultiplier";
    public static final String URL_CURRENT_PLL_MULTI = "pllMulti";
    
    /**
     * CUSTOM_ values are mostly camelCase and often differ from their constant names; for example,
     * CUSTOM_SOFTWARE_PLLEN is "CustomSoftwarePll". Search by value, not by name, when tracing
     * where a key is read.
     */
    public static final String CUSTOM_LS48 = "ls48Mhz";
    public static final String CUSTOM_SOFTWARE_PLLEN = "CustomSoftwarePll";
    public static final String CUSTOM_SCS = "CustomSCS";    
    public static final String CUSTOM_FOSC = "CustomFOSC";    
    public static final String CUSTOM_PIN_HIDER_KEY = "pinHiderKey";
    public static final String CUSTOM_FEXTOSC = "CustomFEXTOSC";
    public static final String CUSTOM_IRFC = "CustomIRFC";
    public static final String CUSTOM_CONFIG_BIT_PLL = "CustomHardwarePll";
    public static final String CUSTOM_T1OSCEN_ENABLE = "T1oscen";
    public static final String CUSTOM_SOSCI_PIN_ENABLE = "SOSCI";
    public static final String CUSTOM_SOSCO_PIN_ENABLE = "SOSCO";
    public static final String CUSTOM_SOSC_PIN_HIDER_KEY = "soscPinHiderKey";
    public static final String CUSTOM_SCS_TIMER1 = "scsTimer1";
    public static final String CUSTOM_WDT_PERIOD = "wdtPeriod";
    public static final String CUSTOM_WWDT_PERIOD = "wwdtPeriod";
    public static final String CUSTOM_PLL_PRESCALER = "pllPrescaler";
    public static final String CUSTOM_PLL_BLOCK_SELECT = "pllBlockSelect";
   
    /**
     * Its value repeats the constant name in full, unlike the CUSTOM_ keys above.
     */
    public static final String MULTI_VECTOR_ENABLE = "MULTI_VECTOR_ENABLE";
}
