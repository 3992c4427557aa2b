/*
 * Gathers the string keys the I2C module uses, in four groups told apart by prefix: C_ for
 * configuration setting names, R_ for register names, S_ for register field names, and I_ for
 * interrupt names. Each S_ constant name carries its register and then its field. The class only
 * holds constants; being final with a private constructor, it can be neither created nor extended.
 */
package com.microchip.mcc.mcu8.modules.i2c.constants;

public final class KeyConstants {

    /**
     * Setting keys are camel-case, while the register and field names below are upper-case, so no
     * setting key shares a value with a register or field name.
     */
    public static final String C_I2CMODE = "i2cMode";
    public static final String C_COMPONENTNAME = "componentName";
    public static final String C_ISINTERRUPTDRIVEN = "isInterruptDriven";
    public static final String C_CLOCKSOURCESELECTION = "clockSourceSelection";
    public static final String C_CALI2CCLOCKFREQ = "calI2cClockFreq";
    public static final String C_I2CCLOCKFREQ = "i2cClockFreq";
    /**
     * Each bound key is C_I2CCLOCKFREQ's value followed by a suffix, so "i2cClockFreq" gives
     * "i2cClockFreq_MIN" and "i2cClockFreq_MAX". Renaming the base key does not change these
     * literals.
     */
    public static final String C_I2CCLOCKFREQ_MIN = "i2cClockFreq_MIN";
    public static final String C_I2CCLOCKFREQ_MAX = "i2cClockFreq_MAX";
    public static final String C_I2CSLAVEADDR = "i2cSlaveAddr";
    public static final String C_I2CMASKADDR = "i2cMaskAddr";
    public static final String C_ENABLEI2C = "enableI2c";
    public static final String C_ENABLECLOCKSTRETCH = "enableClockStretch";
    public static final String C_FASTMODEENABLE = "fastModeEnable";
    public static final String C_ENABLEGENERALCALL = "enableGeneralCall";
    public static final String C_I2CSLAVEPORTCONFIG = "i2cSlavePortConfig";
    public static final String C_ENABLEI2CINTERRUPT = "enableI2cInterrupt";
    public static final String C_I2CSLAVEPORTCONFIGFILTER = "i2cSlavePortConfigFilter";
    public static final String C_FOSCCLOCKVALUE = "foscClockValue";
    public static final String C_HFINTOSCCLOCKVALUE = "hfintoscClockValue";
    public static final String C_ISVECTOREDINTERRUPT = "isVectoredInterrupt";
    public static final String C_ISHIGHPRIORITY = "isHighPriority";

    public static final String C_I2CVERSION = "i2cVersion";

    //I2C Register Constants
    public static final String R_I2CRXB = "I2CRXB";
    public static final String R_I2CTXB = "I2CTXB";
    /**
     * The count register is listed both whole and as its L and H parts, so code can name CNT as
     * one register or by its two halves.
     */
    public static final String R_I2CCNT = "I2CCNT";
    public static final String R_I2CCNTL = "I2CCNTL";
    public static final String R_I2CCNTH = "I2CCNTH";
    public static final String R_I2CBAUD = "I2CBAUD";
    /**
     * Two ADB and four ADR address register names are listed, numbered from 0.
     */
    public static final String R_I2CADB0 = "I2CADB0";
    public static final String R_I2CADB1 = "I2CADB1";
    public static final String R_I2CADR0 = "I2CADR0";
    public static final String R_I2CADR1 = "I2CADR1";
    public static final String R_I2CADR2 = "I2CADR2";
    public static final String R_I2CADR3 = "I2CADR3";
    public static final String R_I2CCON0 = "I2CCON0";
    public static final String R_I2CCON1 = "I2CCON1";
    public static final String R_I2CCON2 = "I2CCON2";
    public static final String R_I2CERR = "I2CERR";
    public static final String R_I2CSTAT0 = "I2CSTAT0";
    public static final String R_I2CSTAT1 = "I2CSTAT1";
    public static final String R_I2CPIR = "I2CPIR";
    public static final String R_I2CPIE = "I2CPIE";
    public static final String R_I2CCLK = "I2CCLK";
    public static final String R_I2CBTO = "I2CBTO";

    //I2C Fields Constants
    public static final String S_I2CRXB_RXB = "RXB";
    /**
     * Field groups follow the register order above, with at least one field for each of the 22
     * registers.
     */
    public static final String S_I2CTXB_TXB = "TXB";
    /**
     * Field names repeat across registers: the three count registers all use "CNT", the two ADB
     * registers use "ADB", and the four ADR registers use "ADR". A field value alone is therefore
     * ambiguous and only identifies a field when paired with its R_ register name.
     */
    public static final String S_I2CCNT_CNT = "CNT";
    public static final String S_I2CCNTL_CNT = "CNT";
    public static final String S_I2CCNTH_CNT = "CNT";
    public static final String S_I2CBAUD_BAUD = "BAUD";
    public static final String S_I2CADB0_ADB = "ADB";
    public static final String S_I2CADB1_ADB = "ADB";
    public static final String S_I2CADR0_ADR = "ADR";
    public static final String S_I2CADR1_ADR = "ADR";
    public static final String S_I2CADR2_ADR = "ADR";
    public static final String S_I2CADR3_ADR = "ADR";
    public static final String S_I2CCON0_MODE = "MODE";
    public static final String S_I2CCON0_MDR = "MDR";
    public static final String S_I2CCON0_CSTR = "CSTR";
    public static final String S_I2CCON0_S = "S";
    public static final String S_I2CCON0_RSEN = "RSEN";
    public static final String S_I2CCON0_EN = "EN";
    public static final String S_I2CCON1_CSD = "CSD";
    public static final String S_I2CCON1_TXU = "TXU";
    public static final String S_I2CCON1_RXO = "RXO";
    public static final String S_I2CCON1_ACKT = "ACKT";
    public static final String S_I2CCON1_ACKSTAT = "ACKSTAT";
    public static final String S_I2CCON1_ACKDT = "ACKDT";
    public static final String S_I2CCON1_ACKCNT = "ACKCNT";
    public static final String S_I2CCON2_BFRET = "BFRET";
    public static final String S_I2CCON2_SDAHT = "SDAHT";
    public static final String S_I2CCON2_ABD = "ABD";
    public static final String S_I2CCON2_FME = "FME";
    public static final String S_I2CCON2_GCEN = "GCEN";
    public static final String S_I2CCON2_ACNT = "ACNT";
    /**
     * The error register mixes enable names ending in IE with flag names ending in IF, covering
     * the same three conditions: NACK, BCL and BTO.
     */
    public static final String S_I2CERR_NACKIE = "NACKIE";
    public static final String S_I2CERR_BCLIE = "BCLIE";
    public static final String S_I2CERR_BTOIE = "BTOIE";
    public static final String S_I2CERR_NACKIF = "NACKIF";
    public static final String S_I2CERR_BCLIF = "BCLIF";
    public static final String S_I2CERR_BTOIF = "BTOIF";
    public static final String S_I2CSTAT0_D = "D";
    public static final String S_I2CSTAT0_R = "R";
    public static final String S_I2CSTAT0_MMA = "MMA";
    public static final String S_I2CSTAT0_SMA = "SMA";
    public static final String S_I2CSTAT0_BFRE = "BFRE";
    public static final String S_I2CSTAT1_RXBF = "RXBF";
    public static final String S_I2CSTAT1_CLRBF = "CLRBF";
    public static final String S_I2CSTAT1_RXRE = "RXRE";
    public static final String S_I2CSTAT1_TXBE = "TXBE";
    public static final String S_I2CSTAT1_TXWE = "TXWE";
    /**
     * The seven PIR flag names and the seven PIE enable names pair one to one, with the IF suffix
     * swapped for IE, from SCIF and SCIE through CNTIF and CNTIE.
     */
    public static final String S_I2CPIR_SCIF = "SCIF";
    public static final String S_I2CPIR_RSCIF = "RSCIF";
    public static final String S_I2CPIR_PCIF = "PCIF";
    public static final String S_I2CPIR_ADRIF = "ADRIF";
    public static final String S_I2CPIR_WRIF = "WRIF";
    public static final String S_I2CPIR_ACKTIF = "ACKTIF";
    public static final String S_I2CPIR_CNTIF = "CNTIF";
    public static final String S_I2CPIE_SCIE = "SCIE";
    public static final String S_I2CPIE_RSCIE = "RSCIE";
    public static final String S_I2CPIE_PCIE = "PCIE";
    public static final String S_I2CPIE_ADRIE = "ADRIE";
    public static final String S_I2CPIE_WRIE = "WRIE";
    public static final String S_I2CPIE_ACKTIE = "ACKTIE";
    public static final String S_I2CPIE_CNTIE = "CNTIE";
    public static final String S_I2CCLK_CLK = "CLK";
    public static final String S_I2CBTO_BTO = "BTO";

    /**
     * Interrupt names are kept in their own I_ group, apart from the register field names above.
     */
    public static final String I_ICRXI = "ICRXI";
    public static final String I_ICTXI = "ICTXI";
    public static final String I_ICI = "ICI";
    public static final String I_ICEI = "ICEI";

    private KeyConstants() {
    }
}
