/*
 * Collects the string keys the MSSP module works with, grouped by a one-letter prefix: C_ for
 * instance settings, R_ for registers, S_ for register fields and I_ for interrupts.
 * DataToTemplate.updateData passes each C_ key both as the lookup argument to kh.cKeyValueFromTs
 * and as the item key. R_ keys go to the register helpers, each S_ key goes to the field helpers
 * together with its register, and I_ keys go to the interrupt helpers. Every constant declared
 * here is referenced in updateData. Renaming a constant is harmless, but changing a value changes
 * the exact string handed to those helpers.
 */
package com.microchip.mcc.mcu8.modules.mssp.constants;

public final class KeyConstants {

    /**
     * Constructor.  Prevents instantiation.
     */
    private KeyConstants() {
    }

    /*
     C_ for Instance data item key constant.
     */
    public final static String C_COMPONENTNAME = "componentName";
    public final static String C_ISINTERRUPTDRIVEN = "isInterruptDriven";
    public final static String C_SERIALPROTOCOLTYPE = "serialProtocolType";

    public final static String C_I2CMODE = "i2cMode";
    public final static String C_SPIMODE = "spiMode";

    public final static String C_MSSPMODE = "msspMode";

    public final static String C_I2CCLOCKFREQ = "i2cClockFreq";
    /**
     * Unlike most setting keys, this value starts with a capital letter. updateData sends the
     * string unchanged as both lookup key and item key, so its case is part of the key.
     */
    public final static String C_ACTI2CCLKSPEED = "ActI2cClkSpeed";
    public final static String C_I2CSLAVEADDR = "i2cSlaveAddr";
    public final static String C_I2CMASKADDR = "i2cMaskAddr";
    public final static String C_SPICOMMODE = "spiComMode";  // master or slave
    public final static String C_INPUTDATASAMPLED = "inputDataSampled";
    public final static String C_SMBUSINPUTENABLE = "smBusInputEnable";
    public final static String C_CLOCKSTRETCHENABLE = "clockStretchEnable"; // do we enable clock stretching for SCL
    /**
     * The value is spelled sdaholdTime with a lowercase h, unlike the constant's name. The value,
     * not the name, is what updateData passes on.
     */
    public final static String C_SDAHOLDTIME = "sdaholdTime"; // hold time seleection
    
    public final static String C_SLEWRATECONTROL = "slewRateControl";

    // SPI options
    public final static String C_SPIINPUTSAMPLEFILTER = "spiInputSampleFilter";
    public final static String C_CLOCKSOURCESELECTION = "clockSourceSelection";
    public final static String C_ENABLESLAVESELECT = "enableSlaveSelect";
    public final static String C_CLOCKSOURCESECTIONFILTER = "clockSourceSectionFilter";

    public final static String C_ACTSPICLKSPEED = "ActSpiClkSpeed";

    // clock speed for SPI mode
    public final static String C_SPICLOCKFREQ = "spiClockFreq";

    public final static String C_FOSCCLOCKVALUE = "foscClockValue";  // Fosc selected for SPI
    public final static String C_TMR2PERIODVALUE = "tmr2PeriodValue";  // Timer2 period for SPI

    // Enable or not Interrupt for I2C
    public final static String C_ENABLEINTERRUPT = "enableInterrupt";
    
    // I2C slave
    public final static String C_GENERALCALLENABLE = "generalCallEnable";
    
    // Interrupt enable for I2C and SPI
    public final static String C_ENABLEI2CINTERRUPT = "enableI2cInterrupt";
    public final static String C_ENABLESPIINTERRUPT = "enableSpiInterrupt";
    
    // SPI
    public final static String C_SPISCKPINDIRECTION = "spiSckPinDirection";
    
    public final static String C_MSSPVERSION = "msspVersion";
    
    // i2c clock frequency range
    public final static String C_I2CCLOCKFREQ_MIN = "i2cClockFreq_MIN";
    /**
     * Range keys are the base key with _MIN or _MAX appended, for example i2cClockFreq becomes
     * i2cClockFreq_MIN. updateData forwards these four like any other setting.
     */
    public final static String C_I2CCLOCKFREQ_MAX = "i2cClockFreq_MAX";
    
    // spi clock frequency range
    public final static String C_SPICLOCKFREQ_MIN = "spiClockFreq_MIN";
    public final static String C_SPICLOCKFREQ_MAX = "spiClockFreq_MAX";
    
    // advanced settings
    public final static String C_ADVANCEDSETTINGS = "advancedSettings";

    /*
     R_ for Register key constant.
     S_ for Bitfield key coonstant.
     */
    public final static String R_SSPSTAT = "SSPSTAT";
    /**
     * Register values are bare register names. updateData turns each into an item key through
     * gh.rKeyName rather than using the string directly.
     */
    public final static String R_SSPCON1 = "SSPCON1";
    public final static String R_SSPCON2 = "SSPCON2";
    public final static String R_SSPCON3 = "SSPCON3";
    public final static String R_SSPMSK = "SSPMSK";
    public final static String R_SSPBUF = "SSPBUF";
    public final static String R_SSPADD = "SSPADD";

   /**
    * Field values hold only the field name, and the owning register shows only in the constant's
    * prefix. A field string need not be unique on its own, for example S_SSPMSK_SSPMSK equals
    * R_SSPMSK, so updateData always passes the register alongside.
    */
   public final static String S_SSPSTAT_BF = "BF";
   public final static String S_SSPSTAT_UA = "UA";
   public final static String S_SSPSTAT_R_NW = "R_nW";
   public final static String S_SSPSTAT_S = "S";
   public final static String S_SSPSTAT_P = "P";
   public final static String S_SSPSTAT_D_NA = "D_nA";
   public final static String S_SSPSTAT_CKE = "CKE";
   public final static String S_SSPSTAT_SMP = "SMP";

   public final static String S_SSPCON1_SSPM = "SSPM";
   public final static String S_SSPCON1_CKP = "CKP";
   public final static String S_SSPCON1_SSPEN = "SSPEN";
   public final static String S_SSPCON1_SSPOV = "SSPOV";
   public final static String S_SSPCON1_WCOL = "WCOL";

   public final static String S_SSPCON2_SEN = "SEN";
   public final static String S_SSPCON2_RSEN = "RSEN";
   public final static String S_SSPCON2_PEN = "PEN";
   public final static String S_SSPCON2_RCEN = "RCEN";
   public final static String S_SSPCON2_ACKEN = "ACKEN";
   public final static String S_SSPCON2_ACKDT = "ACKDT";
   public final static String S_SSPCON2_ACKSTAT = "ACKSTAT";
   public final static String S_SSPCON2_GCEN = "GCEN";

   public final static String S_SSPCON3_DHEN = "DHEN";
   public final static String S_SSPCON3_AHEN = "AHEN";
   public final static String S_SSPCON3_SBCDE = "SBCDE";
   public final static String S_SSPCON3_SDAHT = "SDAHT";
   public final static String S_SSPCON3_BOEN = "BOEN";
   public final static String S_SSPCON3_SCIE = "SCIE";
   public final static String S_SSPCON3_PCIE = "PCIE";
   public final static String S_SSPCON3_ACKTIM = "ACKTIM";

   public final static String S_SSPMSK_SSPMSK = "SSPMSK";

   public final static String S_SSPBUF_SSPBUF = "SSPBUF";

   public final static String S_SSPADD_SSPADD = "SSPADD";
   
   /**
    * Belongs to SSPCON2 by its prefix although it is declared after the other registers' fields.
    * updateData pairs it with R_SSPCON2 as the last field item.
    */
   public final static String S_SSPCON2_ADMSK = "ADMSK";

    /*
     I_ for Interrupt Vector key vonstant
     */
    public final static String I_SSPI = "SSPI";
    /**
     * updateData passes each interrupt key to five pairs of helper calls: enable, flag, priority,
     * vector and handler.
     */
    public final static String I_BCLI = "BCLI";

}
