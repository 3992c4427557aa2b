/*
 * Holds the string aliases the DMA controller uses to look up tokens. Register aliases (REG_) are
 * read with key type "REG" and mostly turned into hex bytes; one setting alias covers the channel
 * select; interrupt aliases (INT_) drive interrupt register lookups and "INTR" enable values;
 * custom keys are read with type "CUST" from the interrupt manager's tokens. The private
 * constructor keeps the class from being instantiated.
 */
package com.microchip.mcc.mcu8.modules.dma;

/**
 * Key aliases used by the DMA module.
 */
public final class KeyConstants {
    //##############################################################################
    private KeyConstants() {
    }
    //##############################################################################

    //##############################################################################
    public static final String REG_DMASSAU = "DMASSAU";
    /**
     * The address and size registers are listed from most to least significant byte, the order
     * concatHexBytes needs to build a multi-byte number.
     */
    public static final String REG_DMASSAH = "DMASSAH";
    public static final String REG_DMASSAL = "DMASSAL";
    public static final String REG_DMACON0 = "DMACON0";
    public static final String REG_DMACON1 = "DMACON1";
    public static final String REG_DMADSAH = "DMADSAH";
    public static final String REG_DMADSAL = "DMADSAL";
    public static final String REG_DMASSZH = "DMASSZH";
    public static final String REG_DMASSZL = "DMASSZL";
    public static final String REG_DMADSZH = "DMADSZH";
    public static final String REG_DMADSZL = "DMADSZL";
    public static final String REG_DMASIRQ = "DMASIRQ";
    public static final String REG_DMAAIRQ = "DMAAIRQ";
    /**
     * The controller looks this one up in the pin manager's token manager, not this module's, and
     * passes its name rather than its value.
     */
    public static final String REG_PRLOCK = "PRLOCK";
    public static final String REG_INTCON0 = "INTCON0";
    /**
     * Read as a "REG" value and written out as one hex byte.
     */
    public static final String REG_DMASELECT = "DMASELECT";
    //##############################################################################

    //##############################################################################
    public static final String SET_DMASELECT   = "SLCT";
    //##############################################################################

    //##############################################################################
    public static final String INT_DMAAI      = "DMAAI";
    /**
     * Each interrupt alias serves both the priority/flag/enable lookup and the "INTR" enabled
     * check.
     */
    public static final String INT_DMAORI     = "DMAORI";
    public static final String INT_DMADCNTI   = "DMADCNTI";
    public static final String INT_DMASCNTI   = "DMASCNTI";
    //##############################################################################

    //##############################################################################
    public final static String MULTI_VECTOR_ENABLE = "MULTI_VECTOR_ENABLE";
    public final static String IVT_NAME = "IVT_NAME";
    /**
     * Read from the interrupt manager; an empty value means no IVT base address item is added.
     */
    public final static String BASE_ADDRESS = "BASE_ADDRESS";
    //##############################################################################
}
