/*
 * Collects the string names the 16-bit PWM code uses to reach registers, settings, options and
 * custom tokens, plus a few numeric limits and format strings. Constants are grouped as a
 * REGISTER_ alias followed by the SETTING_ and OPTION_ aliases that belong to it, then CUSTOM_
 * names for computed tokens. Each string must equal the stored name exactly, because lookups
 * compare text.
 */
package com.microchip.mcc.mcu8.modules.pwm_16bit;

public class KeyConstants {
    /**
     * The private constructor stops instantiation, so the class serves only as a holder of
     * constants.
     */
    private KeyConstants(){}
    public static final String SYSTEM_CLOCK_FREQ = "clockFreq";
    public static final String SYSTEM_CLOCK_FOSC = "clockFosc";
    public static final String SYSTEM_CLOCK_HFINTOSC = "clockHfintosc";
    public static final String SYSTEM_CLOCK_LFINTOSC = "clockLfintosc";
    public static final String PWM_INTERRUPT = "PWMI";
    public static final String REGISTER_PWMCON = "PWMCON";
    public static final String SETTING_PWMMODE = "PWMMODE";
    public static final String OPTION_CENTER_ALIGNED = "center_aligned";
    public static final String SETTING_PWMPOL = "PWMPOL";
    public static final String SETTING_PWMOE = "PWMOE";
    public static final String SETTING_PWMOUT = "PWMOUT";
    public static final String SETTING_PWMEN = "PWMEN";
    /**
     * Interrupt enable settings in PWMINTE pair by prefix with flag settings in PWMINTF, for
     * example PRIE with PRIF and OFIE with OFIF.
     */
    public static final String REGISTER_PWMINTE = "PWMINTE";
    public static final String SETTING_PRIE = "PRIE";
    public static final String SETTING_DCIE = "DCIE";
    public static final String SETTING_PHIE = "PHIE";
    public static final String SETTING_OFIE = "OFIE";
    public static final String REGISTER_PWMINTF = "PWMINTF";
    public static final String SETTING_PRIF = "PRIF";
    public static final String SETTING_DCIF = "DCIF";
    public static final String SETTING_PHIF = "PHIF";
    public static final String SETTING_OFIF = "OFIF";
    /**
     * The CLKSEL choices are the CLOCK_SOURCE_ strings, and PRESC includes the OPTION_NO_PRESCALAR
     * choice, spelled exactly as written.
     */
    public static final String REGISTER_PWMCLKCON = "PWMCLKCON";
    public static final String SETTING_CLKSEL = "CLKSEL";
    public static final String SETTING_PRESC = "PRESC";
    public static final String OPTION_NO_PRESCALAR = "No_Prescalar";
    public static final String CLOCK_SOURCE_FOSC = "FOSC";
    public static final String CLOCK_SOURCE_HFINTOSC = "HFINTOSC";
    public static final String CLOCK_SOURCE_LFINTOSC = "LFINTOSC";
    public static final String REGISTER_PWMLDCON = "PWMLDCON";
    public static final String SETTING_LDSRC = "LDSRC";
    public static final String SETTING_LDMOD = "LDMOD";
    public static final String SETTING_LD = "LD";
    public static final String REGISTER_PWMOFTCON = "PWMOFTCON";
    public static final String SETTING_OFTSEL = "OFTSEL";
    public static final String SETTING_OFTOUTMC = "OFTOUTMC";
    public static final String SETTING_OFTMOD = "OFTMOD";
    /**
     * Register aliases come in L and H pairs for each quantity, so a value needs both halves of
     * its pair.
     */
    public static final String REGISTER_PWMPRL = "PWMPRL";
    public static final String REGISTER_PWMPRH = "PWMPRH";
    public static final String REGISTER_PWMDCH = "PWMDCH";
    public static final String REGISTER_PWMDCL = "PWMDCL";
    public static final String REGISTER_PWMOFL = "PWMOFL";
    public static final String REGISTER_PWMOFH = "PWMOFH";
    public static final String REGISTER_PWMPHH = "PWMPHH";
    public static final String REGISTER_PWMPHL = "PWMPHL";
    public static final String REGISTER_PWMTMRL = "PWMTMRL";
    public static final String REGISTER_PWMTMRH = "PWMTMRH";
    /**
     * Casing differs between names, such as PhaseCount versus phaseInDeg, so copy them exactly.
     * periodInTime, dutyCycleInPer and bitResolution are the same literals PWMPublisher looks up.
     */
    public static final String CUSTOM_PHASE_COUNT = "PhaseCount";
    public static final String CUSTOM_PHASE_IN_DEG = "phaseInDeg";
    public static final String CUSTOM_MIN_PERIOD = "minPeriod";
    public static final String CUSTOM_MAX_PERIOD = "maxPeriod";
    public static final String CUSTOM_PERIOD_IN_TIME = "periodInTime";
    public static final String CUSTOM_PERIOD_COUNT = "PeriodCount";
    public static final String CUSTOM_MAX_OFFSET = "maxOffset";
    public static final String CUSTOM_MIN_OFFSET = "minOffset";
    public static final String CUSTOM_OFFSET_IN_TIME = "OffsetInTime";
    public static final String CUSTOM_OFFSET_COUNT = "OffsetCount";
    public static final String CUSTOM_DUTYCYCLE_COUNT = "dutyCycleCount";
    public static final String CUSTOM_DUTYCYCLE_IN_PER = "dutyCycleInPer";
    public static final String CUSTOM_BIT_RESOLUTION = "bitResolution";
    /**
     * The allowed period count runs from 1 up to 0xFFFF (65535), the full unsigned 16-bit range
     * except zero.
     */
    public static final int MIN_PWM_PERIOD_VALUE_16B = 1;
    public static final int MAX_PWM_PERIOD_VALUE_16B = 0xFFFF;
    public static final String PWM_16BIT_INTERMODULE_ENABLE = "intermoduleEnable";
    public static final String ENABLE = "enable";
    /**
     * Boolean values are kept as the strings "true" and "false", so they are compared as text, not
     * as Java booleans.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    /**
     * In java.text.DecimalFormat syntax this pattern always prints at least one integer digit and
     * at most four fraction digits, so 1.234567 becomes 1.2346 and 2.0 becomes 2.
     */
    public static final String FOUR_POINT_DECIMAL = "#0.####";
    public static final String DIVIDE_CLOCK_SOURCE_BY = "Divide_clock_src_by_";
}
