/*
 * Gathers the string keys of the CRC and scanner module in four prefix groups: C_ for
 * configuration keys, R_ for register names, S_ for register settings and I_ for interrupt names.
 * The class is final and its constructor private, so it cannot be extended or instantiated from
 * outside, and only its constants are used. Configuration values are camel-case words, while
 * register, setting and interrupt values are upper case. Renaming a constant leaves its key text
 * unchanged, but editing a value changes the key itself.
 */
package com.microchip.mcc.mcu8.modules.crc32.constants;

public final class KeyConstants {

    // Configuration keys
    public static final String C_ENABLECRC = "enableCrc";
    public static final String C_USEPREDEFPOLYNOMIAL = "usePreDefPolynomial";
    public static final String C_PREDEFINEDPOLYNOMIALSELECTION = "preDefinedPolynomialSelection";
    public static final String C_POLYNOMIALWORDWIDTH = "polynomialWordWidth";
    /**
     * The _MIN and _MAX keys are the polynomialWordWidth key with those suffixes appended, and the
     * dataWordWidth keys below follow the same pattern.
     */
    public static final String C_POLYNOMIALWORDWIDTH_MIN = "polynomialWordWidth_MIN";
    public static final String C_POLYNOMIALWORDWIDTH_MAX = "polynomialWordWidth_MAX";
    public static final String C_POLYNOMIAL = "polynomial";
    public static final String C_SEED = "seed";
    public static final String C_SEEDMETHOD = "seedMethod";
    public static final String C_AUGMENTEDMETHOD = "augmentedMethod";
    public static final String C_SHIFTDIRECTION = "shiftDirection";
    public static final String C_DATAWORDWIDTH = "dataWordWidth";
    public static final String C_DATAWORDWIDTH_MIN = "dataWordWidth_MIN";
    public static final String C_DATAWORDWIDTH_MAX = "dataWordWidth_MAX";
    public static final String C_DATASEQUENCE = "dataSequence";
    public static final String C_ISREVERSECRCVALUE = "isReverseCrcValue";
    public static final String C_FINALXORVALUE = "finalXorValue";
    public static final String C_CALCULATEDRESULT = "calculatedResult";
    public static final String C_ENABLESCANNER = "enableScanner";
    public static final String C_SCANNERMEMORYREGION = "scannerMemoryRegion";
    public static final String C_SCANNERMEMORYMODE = "scannerMemoryMode";
    public static final String C_ENABLESCANNERTRIGGER = "enableScannerTrigger";
    /**
     * Unlike the other configuration values, this one starts with an upper-case S, so a
     * case-sensitive comparison with scannerTriggerInput does not match it.
     */
    public static final String C_SCANNERTRIGGERINPUT = "ScannerTriggerInput";
    public static final String C_ENABLECRCINTERRUPT = "enableCrcInterrupt";
    public static final String C_ENABLESCANNERINTERRUPT = "enableScannerInterrupt";
    public static final String C_ISVECTOREDINTERRUPT = "isVectoredInterrupt";
    public static final String C_ISHIGHPRIORITYCRC = "isHighPriorityCrc";
    public static final String C_ISHIGHPRIORITYSCANNER = "isHighPriorityScanner";

    // Registers
    public static final String R_CRCCON0 = "CRCCON0";
    public static final String R_CRCCON1 = "CRCCON1";
    public static final String R_CRCCON2 = "CRCCON2";
    /**
     * The data, XOR, shift and output registers each come as four names ending in L, H, U and T,
     * while the scan address registers further down come as three names ending in U, H and L.
     */
    public static final String R_CRCDATAL = "CRCDATAL";
    public static final String R_CRCDATAH = "CRCDATAH";
    public static final String R_CRCDATAU = "CRCDATAU";
    public static final String R_CRCDATAT = "CRCDATAT";
    public static final String R_CRCXORL = "CRCXORL";
    public static final String R_CRCXORH = "CRCXORH";
    public static final String R_CRCXORU = "CRCXORU";
    public static final String R_CRCXORT = "CRCXORT";
    public static final String R_CRCSHIFTL = "CRCSHIFTL";
    public static final String R_CRCSHIFTH = "CRCSHIFTH";
    public static final String R_CRCSHIFTU = "CRCSHIFTU";
    public static final String R_CRCSHIFTT = "CRCSHIFTT";
    public static final String R_CRCOUTL = "CRCOUTL";
    public static final String R_CRCOUTH = "CRCOUTH";
    public static final String R_CRCOUTU = "CRCOUTU";
    public static final String R_CRCOUTT = "CRCOUTT";
    public static final String R_SCANCON0 = "SCANCON0";
    public static final String R_SCANLADRU = "SCANLADRU";
    public static final String R_SCANLADRH = "SCANLADRH";
    public static final String R_SCANLADRL = "SCANLADRL";
    public static final String R_SCANHADRU = "SCANHADRU";
    public static final String R_SCANHADRH = "SCANHADRH";
    public static final String R_SCANHADRL = "SCANHADRL";
    public static final String R_SCANTRIG = "SCANTRIG";
    /**
     * The last two register names fall outside the CRC and SCAN prefixes shared by the rest of
     * this group.
     */
    public static final String R_PRLOCK = "PRLOCK";
    public static final String R_INTCON0 = "INTCON0";

    // Register settings
    public static final String S_CRCCON0_CRCEN = "CRCEN";
    /**
     * Setting constants are named S_ plus the register and the setting, but the value holds only
     * the setting part, so S_CRCCON0_CRCGO is just CRCGO.
     */
    public static final String S_CRCCON0_CRCGO = "CRCGO";
    public static final String S_CRCCON0_CRCBUSY = "CRCBUSY";
    public static final String S_CRCCON0_CRCACCM = "CRCACCM";
    public static final String S_CRCCON0_CRCSETUP = "CRCSETUP";
    public static final String S_CRCCON0_CRCLENDIAN = "CRCLENDIAN";
    public static final String S_CRCCON0_CRCFULL = "CRCFULL";
    public static final String S_CRCCON1_CRCPLEN = "CRCPLEN";
    public static final String S_CRCCON2_CRCDLEN = "CRCDLEN";
    /**
     * For the data, XOR, shift and output registers, the setting value equals the register value:
     * S_CRCDATAL_CRCDATAL and R_CRCDATAL are both CRCDATAL, so comparing the strings cannot tell a
     * setting from its register.
     */
    public static final String S_CRCDATAL_CRCDATAL = "CRCDATAL";
    public static final String S_CRCDATAH_CRCDATAH = "CRCDATAH";
    public static final String S_CRCDATAU_CRCDATAU = "CRCDATAU";
    public static final String S_CRCDATAT_CRCDATAT = "CRCDATAT";
    public static final String S_CRCXORL_CRCXORL = "CRCXORL";
    public static final String S_CRCXORH_CRCXORH = "CRCXORH";
    public static final String S_CRCXORU_CRCXORU = "CRCXORU";
    public static final String S_CRCXORT_CRCXORT = "CRCXORT";
    public static final String S_CRCSHIFTL_CRCSHIFTL = "CRCSHIFTL";
    public static final String S_CRCSHIFTH_CRCSHIFTH = "CRCSHIFTH";
    public static final String S_CRCSHIFTU_CRCSHIFTU = "CRCSHIFTU";
    public static final String S_CRCSHIFTT_CRCSHIFTT = "CRCSHIFTT";
    public static final String S_CRCOUTL_CRCOUTL = "CRCOUTL";
    public static final String S_CRCOUTH_CRCOUTH = "CRCOUTH";
    public static final String S_CRCOUTU_CRCOUTU = "CRCOUTU";
    public static final String S_CRCOUTT_CRCOUTT = "CRCOUTT";
    public static final String S_SCANCON0_SCANEN = "SCANEN";
    public static final String S_SCANCON0_TRIGEN = "TRIGEN";
    public static final String S_SCANCON0_SCANGO = "SCANGO";
    public static final String S_SCANCON0_MREG = "MREG";
    public static final String S_SCANCON0_BURSTMD = "BURSTMD";
    public static final String S_SCANCON0_SCANBUSY = "SCANBUSY";
    /**
     * All three LADR constants share the value LADR, and the three HADR constants share HADR, so
     * the value alone does not say which register is meant and the register name has to travel
     * with it.
     */
    public static final String S_SCANLADRU_LADR = "LADR";
    public static final String S_SCANLADRH_LADR = "LADR";
    public static final String S_SCANLADRL_LADR = "LADR";
    public static final String S_SCANHADRU_HADR = "HADR";
    public static final String S_SCANHADRH_HADR = "HADR";
    public static final String S_SCANHADRL_HADR = "HADR";
    public static final String S_SCANTRIG_SCANTSEL = "SCANTSEL";

    // Interrupt names
    public static final String I_CRCI = "CRCI";
    /**
     * These two values match the INT_ constants of the crc package's KeyConstants, CRCI and SCANI.
     */
    public static final String I_SCANI = "SCANI";

    /**
     * Private constructor
     */
    private KeyConstants() {

    }

}
