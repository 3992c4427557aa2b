/*
 * Holds the string keys that name the SPI code-generation data. Configuration keys are looked up
 * and emitted under their own value. Register and subfield keys are handed to a helper that
 * derives the template names and data. Each interrupt key yields several derived entries. Every
 * constant is a plain string, so changing a value changes the key that the generator and the
 * templates see.
 */
package com.microchip.mcc.mcu8.modules.spi.constants;

/*
 * KeyConstants class contains all the key constants and
 * register , subfiled and interrput constants of spi module
 * 
 * Naming Scheme:
 * filename = KeyConstants.java
 * static final SPI_regName = fixedValue
 * Key->Value pair:
 * key = static final X_componentName
 * value = fixedValue
 * where X = can be either C (Configuration key),
 * R (Regiser Name), S( Subfiled Name) or I ( Interrupt name)
 * componentName = spiTxb, spiMode, spii,  etc.
 * fixedValue = spiTxb,.spiMode,.spii, etc.
 * Note: In Key will not implement Template Methods.
 */
public final class KeyConstants {

    /**
     * The private constructor keeps this final holder from being instantiated; all of its members
     * are static.
     */
    private KeyConstants() {
    }
    
    //All Configuration Keys
    //Public Configuaration keys
    public static final String C_COMPONENTNAME= "componentName";
    /**
     * Each configuration key serves twice in DataToTemplate: as the name passed to the
     * configuration lookup and as the item name given to the generator, so a template refers to it
     * by this exact string.
     */
    public static final String C_ISINTERRUPTDRIVEN = "isInterruptDriven";
    public static final String C_SPIMODE = "spiMode";
    public static final String C_SPIMODEPINS = "spiModePins";
    public static final String C_SPICOMMODE = "spiComMode";
    public static final String C_INPUTDATASAMPLED = "inputDataSampled";
    public static final String C_CLOCKSOURCESELECTION = "clockSourceSelection";
    public static final String C_SPICLOCKDIVIDER = "spiClockDivider";
    /**
     * Unlike its neighbours this value starts with a capital letter; lookups and templates must
     * use "ActClkSpeed" exactly.
     */
    public static final String C_ACTCLKSPEED = "ActClkSpeed";
    public static final String C_ENABLESLAVESELECT = "enableSlaveSelect";
    public static final String C_ENABLESPIINTERRUPT = "enableSpiInterrupt";
    public static final String C_FOSCCLOCKVALUE = "foscClockValue";
    public static final String C_HFINTOSCCLOCKVALUE = "hfintoscClockValue";
    /**
     * The three timer keys share the TMRn_PostscaledValue pattern and differ only in the digit,
     * which matches the TIMER2, TIMER4 and TIMER6 period topics in TopicConstants.
     */
    public static final String C_TMR2_POSTSCALEDVALUE = "TMR2_PostscaledValue";
    public static final String C_TMR4_POSTSCALEDVALUE = "TMR4_PostscaledValue";
    public static final String C_TMR6_POSTSCALEDVALUE = "TMR6_PostscaledValue";
    

    //interrupt configuration keys
    public static final String C_ISVECTOREDINTERRUPT = "isVectoredInterrupt";
    /**
     * The interrupt configuration keys are read like the other configuration keys, not through the
     * interrupt helpers that the I_ keys go through.
     */
    public static final String C_ISHIGHPRIORITY = "isHighPriority";    
    
    //All Register Keys
    public static final String R_SPIRXB= "SPIRXB";
    /**
     * Register values are the bare register names; DataToTemplate never emits them as item names
     * but passes them to GenHelper to obtain the names and data.
     */
    public static final String R_SPITXB= "SPITXB";
    public static final String R_SPITCNTL= "SPITCNTL";
    public static final String R_SPITCNTH= "SPITCNTH";
    public static final String R_SPICON0= "SPICON0";
    public static final String R_SPICON1= "SPICON1";
    public static final String R_SPICON2= "SPICON2";
    public static final String R_SPISTATUS= "SPISTATUS";
    public static final String R_SPITWIDTH= "SPITWIDTH";
    public static final String R_SPIBAUD= "SPIBAUD";
    public static final String R_SPIINTF= "SPIINTF";
    public static final String R_SPIINTE= "SPIINTE";
    public static final String R_SPICLK= "SPICLK";
    
    //All Subfiled Keys
    public static final String S_SPIRXB_RXB= "RXB";
    /**
     * A subfield value holds only the field name, such as "TXB"; the owning register is supplied
     * separately, and each subfield is always used together with the R_ constant named inside its
     * own constant name.
     */
    public static final String S_SPITXB_TXB= "TXB";
    public static final String S_SPITCNTL_TCNTL= "TCNTL";
    public static final String S_SPITCNTH_TCNTH= "TCNTH";
    public static final String S_SPICON0_BMODE= "BMODE";
    public static final String S_SPICON0_MST= "MST";
    public static final String S_SPICON0_LSBF= "LSBF";
    public static final String S_SPICON0_EN= "EN";
    public static final String S_SPICON1_SDOP= "SDOP";
    public static final String S_SPICON1_SDIP= "SDIP";
    public static final String S_SPICON1_SSP= "SSP";
    public static final String S_SPICON1_FST= "FST";
    public static final String S_SPICON1_CKP= "CKP";
    public static final String S_SPICON1_CKE= "CKE";
    public static final String S_SPICON1_SMP= "SMP";
    public static final String S_SPICON2_RXR= "RXR";
    public static final String S_SPICON2_TXR= "TXR";
    public static final String S_SPICON2_SSET= "SSET";
    public static final String S_SPICON2_SSFLT= "SSFLT";
    public static final String S_SPICON2_BUSY= "BUSY";
    public static final String S_SPISTATUS_RXBF= "RXBF";
    public static final String S_SPISTATUS_CLRBF= "CLRBF";
    public static final String S_SPISTATUS_RXRE= "RXRE";
    public static final String S_SPISTATUS_TXBE ="TXBE";
    public static final String S_SPISTATUS_TXWE ="TXWE";
    public static final String S_SPITWIDTH_TWIDTH= "TWIDTH";
    public static final String S_SPIBAUD_BAUD= "BAUD";
    /**
     * The six flag fields here and the six enable fields under SPIINTE come in the same order and
     * differ only in the final F or E.
     */
    public static final String S_SPIINTF_TXUIF= "TXUIF";
    public static final String S_SPIINTF_RXOIF= "RXOIF";
    public static final String S_SPIINTF_EOSIF= "EOSIF";
    public static final String S_SPIINTF_SOSIF = "SOSIF";
    public static final String S_SPIINTF_TCZIF= "TCZIF";
    public static final String S_SPIINTF_SRMTIF= "SRMTIF";
    public static final String S_SPIINTE_TXUIE= "TXUIE";
    public static final String S_SPIINTE_RXOIE= "RXOIE";
    public static final String S_SPIINTE_EOSIE= "EOSIE";
    public static final String S_SPIINTE_SOSIE= "SOSIE";
    public static final String S_SPIINTE_TCZIE= "TCZIE";
    public static final String S_SPIINTE_SRMTIE= "SRMTIE";
    public static final String S_SPICLK_CLKSEL= "CLKSEL";

    //All Interrupt Keys
    public static final String I_SPII= "SPII";
    /**
     * Each interrupt key yields five generated entries: enable, flag, priority, vector and
     * handler.
     */
    public static final String I_SPIRXI= "SPIRXI";
    public static final String I_SPITXI= "SPITXI";
    
}
