/*
 * Holds the string names that the PWM generation code uses as template keys and as lookup
 * arguments. In DataToTemplate each C_ constant serves as both the template key and the argument
 * to kh.cKeyValueFromTs, so its string must match the name the templates read. R_ constants name
 * registers. Each S_ constant names a bit field and is passed together with its R_ register, and
 * I_ constants name the interrupt sources given to the gh.interrupt* methods.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.constants;

public final class KeyConstants {

    /**
     * Private so the class is never instantiated; it only carries constants.
     */
    private KeyConstants() { 
    }
    
    /**
     * Stored in the template model under this exact string, so changing the value renames the
     * variable the templates see.
     */
    public static final String C_ISPWMENABLED              = "isPWMEnabled";
    
    //Clock
    public static final String C_CLOCKSELECTION            = "clockSelection";
    /**
     * Clock keys cover three source frequencies, two scaler selections and CLK_PWM; keys are
     * matched exactly, so the upper-case CLK_PWM must not be written in camelCase like its
     * neighbours.
     */
    public static final String C_FOSCFREQ                  = "foscFreq";
    public static final String C_HFINTOSCFREQ              = "hfintoscFreq";
    public static final String C_EXTCLOCKFREQ              = "extClockFreq";
    public static final String C_PRESCALERSELECTION        = "prescalerSelection";
    public static final String C_POSTSCALERSELECTION       = "postscalerSelection";
    public static final String C_CLK_PWM                   = "CLK_PWM";

    //Simple Pwm 1 Configurator
    public static final String C_S1PWMMODE                 = "s1pwmMode";
    /**
     * A bounded setting uses three keys: the base string plus the same string with _MIN and _MAX
     * appended, e.g. s1pwmFreq_MIN, s1pwmFreq and s1pwmFreq_MAX.
     */
    public static final String C_S1PWMFREQ_MIN             = "s1pwmFreq_MIN";
    public static final String C_S1PWMFREQ                 = "s1pwmFreq";
    public static final String C_S1PWMFREQ_MAX             = "s1pwmFreq_MAX";
    /**
     * Actual keys are separate from the requested-value keys, and both are added to the model,
     * e.g. s1pwmFreq next to s1pwmActualFreq.
     */
    public static final String C_S1PWMACTUALFREQ           = "s1pwmActualFreq";
    public static final String C_S1OUT1DC                  = "s1out1dc";
    public static final String C_S1OUT1ACTUALDC            = "s1out1Actualdc";
    public static final String C_S1OUT1PULSESTART_MIN      = "s1out1PulseStart_MIN";
    public static final String C_S1OUT1PULSESTART          = "s1out1PulseStart";
    public static final String C_S1OUT1PULSESTART_MAX      = "s1out1PulseStart_MAX";
    public static final String C_S1OUT1ACTUALPULSESTART    = "s1out1ActualPulseStart";
    public static final String C_S1OUT2DC                  = "s1out2dc";
    public static final String C_S1OUT2ACTUALDC            = "s1out2Actualdc";
    public static final String C_PWMRESOLUTION             = "pwmResolution";
    public static final String C_S1OUT2PULSESTART_MIN      = "s1out2PulseStart_MIN";
    public static final String C_S1OUT2PULSESTART          = "s1out2PulseStart";
    public static final String C_S1OUT2PULSESTART_MAX      = "s1out2PulseStart_MAX";
    public static final String C_S1OUT2ACTUALPULSESTART    = "s1out2ActualPulseStart";
    
    /**
     * Polarity and interrupt-enable keys come as one pair for out1 and one for out2; the period
     * interrupt key carries no output number.
     */
    public static final String C_S1OUT1POLARITY            = "s1out1Polarity";
    public static final String C_S1OUT1INTERRUPTENABLE     = "s1out1InterruptEnable";
    public static final String C_S1OUT2POLARITY            = "s1out2Polarity";
    public static final String C_S1OUT2INTERRUPTENABLE     = "s1out2InterruptEnable";
    public static final String C_PERIODINTERRUPTENABLE     = "periodInterruptEnable";

    //Interrupt Configurator
    public static final String C_PWMINTERRUPTENABLE        = "pwmInterruptEnable";
    /**
     * The priority keys are split by interrupt source, with PWMI and PWMPI suffixes that line up
     * with I_PWMI and I_PWMPI below.
     */
    public static final String C_ISVECTOREDINTERRUPT       = "isVectoredInterrupt";
    public static final String C_ISHIGHPRIORITYPWMI        = "isHighPriorityPWMI";
    public static final String C_ISHIGHPRIORITYPWMPI       = "isHighPriorityPWMPI";
    public static final String C_IVTBASEADDRESS            = "IVTBaseAddress";
    /**
     * These strings differ from C_PWMINTERRUPTENABLE and C_PERIODINTERRUPTENABLE despite the
     * similar names, so each is its own model key.
     */
    public static final String C_ISPWMINTERRUPTENABLED          = "isPWMInterruptEnabled";
    public static final String C_ISPWMPERIODINTERRUPTENABLED     = "isPWMPeriodInterruptEnabled";
    
    // more data
    public static final String C_16BITS  = "16Bits";
    // external reset source pin enable/disable
    public static final String C_PWM1ERS_PIN_EN_DIS   = "PWM1ERS_PIN_EN_DIS";
    public static final String C_PWM2ERS_PIN_EN_DIS   = "PWM2ERS_PIN_EN_DIS";
    public static final String C_PWM3ERS_PIN_EN_DIS   = "PWM3ERS_PIN_EN_DIS";
    public static final String C_PWM4ERS_PIN_EN_DIS   = "PWM4ERS_PIN_EN_DIS";
    
    /****************************************************************
     *        register names
     ****************************************************************/
    public static final String R_PWMCON               = "PWMCON";
    /**
     * DataToTemplate passes each register name to both gh.rKeyName and gh.rKeyData, and pairs it
     * with the S_ field names below.
     */
    public static final String R_PWMS1CFG             = "PWMS1CFG";
    public static final String R_PWMPRL               = "PWMPRL";
    public static final String R_PWMPRH               = "PWMPRH";
    public static final String R_PWMS1P1H             = "PWMS1P1H";
    public static final String R_PWMS1P1L             = "PWMS1P1L";
    public static final String R_PWMS1P2H             = "PWMS1P2H";
    public static final String R_PWMS1P2L             = "PWMS1P2L";
    public static final String R_PWMCPRE              = "PWMCPRE";
    public static final String R_PWMPIPOS             = "PWMPIPOS";
    public static final String R_PWMGIR               = "PWMGIR";
    public static final String R_PWMGIE               = "PWMGIE";
    public static final String R_PWMCLK               = "PWMCLK";
    public static final String R_PWMERS               = "PWMERS";
    public static final String R_PWMLDS               = "PWMLDS";

    // bit names for simple pwm configuration
    public static final String S_PWMCON_PWMEN         = "PWMEN";
    /**
     * Field constants are named S_<register>_<field>, but the string holds only the field, e.g.
     * S_PWMCON_PWMEN is "PWMEN" and is passed alongside R_PWMCON.
     */
    public static final String S_PWMCON_PWMLD         = "PWMLD";
    public static final String S_PWMCON_PWMERSPOL     = "PWMERSPOL";
    public static final String S_PWMCON_PWMERSNOW     = "PWMERSNOW";
    
    public static final String S_PWMS1CFG_PWMPOL1     = "PWMPOL1";
    public static final String S_PWMS1CFG_PWMPOL2     = "PWMPOL2";
    public static final String S_PWMS1CFG_PWMPPEN     = "PWMPPEN";
    public static final String S_PWMS1CFG_PWMMODE     = "PWMMODE";
    
    /**
     * For these single-field registers the field string equals the register string, e.g. R_PWMPRL
     * and S_PWMPRL_PWMPRL are both "PWMPRL"; they are still passed in separate argument positions.
     */
    public static final String S_PWMPRL_PWMPRL        = "PWMPRL";
    public static final String S_PWMPRH_PWMPRH        = "PWMPRH";
    public static final String S_PWMS1P1H_PWMS1P1H    = "PWMS1P1H";
    public static final String S_PWMS1P1L_PWMS1P1L    = "PWMS1P1L";
    public static final String S_PWMS1P2H_PWMS1P2H    = "PWMS1P2H";
    public static final String S_PWMS1P2L_PWMS1P2L    = "PWMS1P2L";
        
    public static final String S_PWMCPRE_PWMCPRE      = "PWMCPRE";
    public static final String S_PWMPIPOS_PWMPIPOS    = "PWMPIPOS";    
    
    /**
     * The flag fields belong to PWMGIR and the matching enable fields to PWMGIE, one of each per
     * output.
     */
    public static final String S_PWMGIR_PWMS1P1IF     = "PWMS1P1IF";
    public static final String S_PWMGIR_PWMS1P2IF     = "PWMS1P2IF";
    
    public static final String S_PWMGIE_PWMS1P1IE     = "PWMS1P1IE";
    public static final String S_PWMGIE_PWMS1P2IE     = "PWMS1P2IE";  
    
    public static final String S_PWMCLK_PWMCLK        = "PWMCLK";
    public static final String S_PWMERS_PWMERS        = "PWMERS";   
    public static final String S_PWMLDS_PWMLDS        = "PWMLDS";    
    
    // interrupts
    public static final String I_PWMI                 = "PWMI";
    /**
     * DataToTemplate gives each interrupt source name to five key/value method pairs of gh.
     */
    public static final String I_PWMPI                = "PWMPI";
    
}
