/*
 * Collects everything the SPI code templates need into a Generator. updateData first asks the
 * generator to add its metadata. It then adds each configuration key with its value read through
 * KeyHelper. Finally it asks GenHelper for a name and data for each register, each register
 * subfield and five facets of each interrupt, and hands every pair to the generator. The three
 * collaborators are fixed at construction and are the only state. Nothing is returned, so the
 * results exist only in the generator, and every constant in KeyConstants feeds at least one item
 * on each call.
 */
package com.microchip.mcc.mcu8.modules.spi.generate;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;
import com.microchip.mcc.mcu8.modules.spi.constants.KeyConstants;

/**
 * Each call to updateData adds every item again, so the effect of calling it twice depends on how
 * Generator treats repeated names.
 */
public class DataToTemplate {
    
    /**
     * Configuration source; only its cKeyValueFromTs lookup is used here.
     */
    private KeyHelper kh;
    /**
     * Naming and data helper for registers, subfields and interrupts; each use pairs a KeyName
     * call with the matching Data call on the same arguments.
     */
    private GenHelper gh;
    /**
     * Receiver of the metadata and of all 86 items added by updateData.
     */
    private Generator gen;
    
    /**
     * Stores the references as given, without checks; a null argument surfaces only as a
     * NullPointerException when updateData calls through it.
     */
    public DataToTemplate(KeyHelper kh, GenHelper gh, Generator gen) {
        this.kh = kh;
        this.gh = gh;
        this.gen = gen;
    }
    
    /**
     * After the metadata, issues 18 configuration items, 13 register items, 40 subfield items and
     * 15 interrupt items, in that order. For each item the name is computed before its value, and
     * both are evaluated before addItem runs.
     */
    public void updateData() {
        
        gen.addMetaData();
        
        //Configuration Keys
        gen.addItem(KeyConstants.C_COMPONENTNAME , kh.cKeyValueFromTs(KeyConstants.C_COMPONENTNAME));
        // Configuration items use the key constant itself as the item name, so the value stored
        // under "spiMode", for example, is emitted under "spiMode"; GenHelper plays no part in
        // this group.
        gen.addItem(KeyConstants.C_ISINTERRUPTDRIVEN , kh.cKeyValueFromTs(KeyConstants.C_ISINTERRUPTDRIVEN));
        gen.addItem(KeyConstants.C_SPIMODE , kh.cKeyValueFromTs(KeyConstants.C_SPIMODE));
        gen.addItem(KeyConstants.C_SPIMODEPINS , kh.cKeyValueFromTs(KeyConstants.C_SPIMODEPINS));
        gen.addItem(KeyConstants.C_SPICOMMODE , kh.cKeyValueFromTs(KeyConstants.C_SPICOMMODE));
        gen.addItem(KeyConstants.C_INPUTDATASAMPLED , kh.cKeyValueFromTs(KeyConstants.C_INPUTDATASAMPLED));
        gen.addItem(KeyConstants.C_CLOCKSOURCESELECTION , kh.cKeyValueFromTs(KeyConstants.C_CLOCKSOURCESELECTION));
        gen.addItem(KeyConstants.C_SPICLOCKDIVIDER , kh.cKeyValueFromTs(KeyConstants.C_SPICLOCKDIVIDER));
        gen.addItem(KeyConstants.C_ACTCLKSPEED , kh.cKeyValueFromTs(KeyConstants.C_ACTCLKSPEED));
        gen.addItem(KeyConstants.C_ENABLESLAVESELECT , kh.cKeyValueFromTs(KeyConstants.C_ENABLESLAVESELECT));
        gen.addItem(KeyConstants.C_ENABLESPIINTERRUPT , kh.cKeyValueFromTs(KeyConstants.C_ENABLESPIINTERRUPT));
        // The two oscillator values and the three timer postscaled values below are passed through
        // unchanged, like every other configuration item; no arithmetic on them happens here.
        gen.addItem(KeyConstants.C_FOSCCLOCKVALUE , kh.cKeyValueFromTs(KeyConstants.C_FOSCCLOCKVALUE));
        gen.addItem(KeyConstants.C_HFINTOSCCLOCKVALUE , kh.cKeyValueFromTs(KeyConstants.C_HFINTOSCCLOCKVALUE));
        gen.addItem(KeyConstants.C_TMR2_POSTSCALEDVALUE , kh.cKeyValueFromTs(KeyConstants.C_TMR2_POSTSCALEDVALUE));
        gen.addItem(KeyConstants.C_TMR4_POSTSCALEDVALUE , kh.cKeyValueFromTs(KeyConstants.C_TMR4_POSTSCALEDVALUE));
        gen.addItem(KeyConstants.C_TMR6_POSTSCALEDVALUE , kh.cKeyValueFromTs(KeyConstants.C_TMR6_POSTSCALEDVALUE));
        
        //interrupt configuration keys
        gen.addItem(KeyConstants.C_ISVECTOREDINTERRUPT , kh.cKeyValueFromTs(KeyConstants.C_ISVECTOREDINTERRUPT));
        // Vectored and priority settings are plain configuration values; the per-interrupt
        // priority and vector entries further down come from GenHelper instead.
        gen.addItem(KeyConstants.C_ISHIGHPRIORITY , kh.cKeyValueFromTs(KeyConstants.C_ISHIGHPRIORITY));
        
        // Register Keys
        gen.addItem(gh.rKeyName(KeyConstants.R_SPIRXB), gh.rKeyData(KeyConstants.R_SPIRXB));
        // Register items take both their name and their data from GenHelper, so unlike the
        // configuration group, the raw register string, such as "SPITXB", is an input to the
        // helper rather than the item name itself.
        gen.addItem(gh.rKeyName(KeyConstants.R_SPITXB), gh.rKeyData(KeyConstants.R_SPITXB));
        gen.addItem(gh.rKeyName(KeyConstants.R_SPITCNTL), gh.rKeyData(KeyConstants.R_SPITCNTL));
        gen.addItem(gh.rKeyName(KeyConstants.R_SPITCNTH), gh.rKeyData(KeyConstants.R_SPITCNTH));
        gen.addItem(gh.rKeyName(KeyConstants.R_SPICON0), gh.rKeyData(KeyConstants.R_SPICON0));
        gen.addItem(gh.rKeyName(KeyConstants.R_SPICON1), gh.rKeyData(KeyConstants.R_SPICON1));
        gen.addItem(gh.rKeyName(KeyConstants.R_SPICON2), gh.rKeyData(KeyConstants.R_SPICON2));
        gen.addItem(gh.rKeyName(KeyConstants.R_SPISTATUS), gh.rKeyData(KeyConstants.R_SPISTATUS));
        gen.addItem(gh.rKeyName(KeyConstants.R_SPITWIDTH), gh.rKeyData(KeyConstants.R_SPITWIDTH));
        gen.addItem(gh.rKeyName(KeyConstants.R_SPIBAUD), gh.rKeyData(KeyConstants.R_SPIBAUD));
        gen.addItem(gh.rKeyName(KeyConstants.R_SPIINTF), gh.rKeyData(KeyConstants.R_SPIINTF));
        gen.addItem(gh.rKeyName(KeyConstants.R_SPIINTE), gh.rKeyData(KeyConstants.R_SPIINTE));
        // SPICLK closes the register group, which has thirteen registers in all, one for each R_
        // constant.
        gen.addItem(gh.rKeyName(KeyConstants.R_SPICLK), gh.rKeyData(KeyConstants.R_SPICLK));
        
        
        // Subfield Keys
        gen.addItem(gh.sKeyName(KeyConstants.R_SPIRXB, KeyConstants.S_SPIRXB_RXB), gh.sKeyData(KeyConstants.R_SPIRXB, KeyConstants.S_SPIRXB_RXB));
        // Each subfield call passes its register and field constants to both helpers, since a
        // field value like "TXB" carries no register; the MST item, for example, uses "SPICON0"
        // with "MST".
        gen.addItem(gh.sKeyName(KeyConstants.R_SPITXB, KeyConstants.S_SPITXB_TXB), gh.sKeyData(KeyConstants.R_SPITXB, KeyConstants.S_SPITXB_TXB));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPITCNTL, KeyConstants.S_SPITCNTL_TCNTL), gh.sKeyData(KeyConstants.R_SPITCNTL, KeyConstants.S_SPITCNTL_TCNTL));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPITCNTH, KeyConstants.S_SPITCNTH_TCNTH), gh.sKeyData(KeyConstants.R_SPITCNTH, KeyConstants.S_SPITCNTH_TCNTH));
        // Registers with several fields, such as SPICON0 with four and SPICON1 with seven, repeat
        // the same register constant on every call for that register.
        gen.addItem(gh.sKeyName(KeyConstants.R_SPICON0,KeyConstants.S_SPICON0_BMODE), gh.sKeyData(KeyConstants.R_SPICON0, KeyConstants.S_SPICON0_BMODE));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPICON0, KeyConstants.S_SPICON0_MST), gh.sKeyData(KeyConstants.R_SPICON0, KeyConstants.S_SPICON0_MST));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPICON0, KeyConstants.S_SPICON0_LSBF), gh.sKeyData(KeyConstants.R_SPICON0, KeyConstants.S_SPICON0_LSBF));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPICON0, KeyConstants.S_SPICON0_EN), gh.sKeyData(KeyConstants.R_SPICON0, KeyConstants.S_SPICON0_EN));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPICON1, KeyConstants.S_SPICON1_SDOP), gh.sKeyData(KeyConstants.R_SPICON1, KeyConstants.S_SPICON1_SDOP));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPICON1, KeyConstants.S_SPICON1_SDIP), gh.sKeyData(KeyConstants.R_SPICON1, KeyConstants.S_SPICON1_SDIP));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPICON1, KeyConstants.S_SPICON1_SSP), gh.sKeyData(KeyConstants.R_SPICON1, KeyConstants.S_SPICON1_SSP));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPICON1, KeyConstants.S_SPICON1_FST),gh.sKeyData(KeyConstants.R_SPICON1, KeyConstants.S_SPICON1_FST));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPICON1, KeyConstants.S_SPICON1_CKP),gh.sKeyData(KeyConstants.R_SPICON1, KeyConstants.S_SPICON1_CKP)); 
        gen.addItem(gh.sKeyName(KeyConstants.R_SPICON1, KeyConstants.S_SPICON1_CKE), gh.sKeyData(KeyConstants.R_SPICON1, KeyConstants.S_SPICON1_CKE));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPICON1, KeyConstants.S_SPICON1_SMP), gh.sKeyData(KeyConstants.R_SPICON1, KeyConstants.S_SPICON1_SMP));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPICON2, KeyConstants.S_SPICON2_RXR), gh.sKeyData(KeyConstants.R_SPICON2, KeyConstants.S_SPICON2_RXR));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPICON2, KeyConstants.S_SPICON2_TXR), gh.sKeyData(KeyConstants.R_SPICON2, KeyConstants.S_SPICON2_TXR));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPICON2, KeyConstants.S_SPICON2_SSET), gh.sKeyData(KeyConstants.R_SPICON2, KeyConstants.S_SPICON2_SSET));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPICON2, KeyConstants.S_SPICON2_SSFLT), gh.sKeyData(KeyConstants.R_SPICON2, KeyConstants.S_SPICON2_SSFLT));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPICON2, KeyConstants.S_SPICON2_BUSY), gh.sKeyData(KeyConstants.R_SPICON2, KeyConstants.S_SPICON2_BUSY));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPISTATUS, KeyConstants.S_SPISTATUS_RXBF), gh.sKeyData(KeyConstants.R_SPISTATUS, KeyConstants.S_SPISTATUS_RXBF));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPISTATUS, KeyConstants.S_SPISTATUS_CLRBF), gh.sKeyData(KeyConstants.R_SPISTATUS, KeyConstants.S_SPISTATUS_CLRBF));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPISTATUS, KeyConstants.S_SPISTATUS_RXRE), gh.sKeyData(KeyConstants.R_SPISTATUS, KeyConstants.S_SPISTATUS_RXRE));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPISTATUS, KeyConstants.S_SPISTATUS_TXBE), gh.sKeyData(KeyConstants.R_SPISTATUS, KeyConstants.S_SPISTATUS_TXBE));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPISTATUS, KeyConstants.S_SPISTATUS_TXWE), gh.sKeyData(KeyConstants.R_SPISTATUS, KeyConstants.S_SPISTATUS_TXWE));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPITWIDTH, KeyConstants.S_SPITWIDTH_TWIDTH), gh.sKeyData(KeyConstants.R_SPITWIDTH, KeyConstants.S_SPITWIDTH_TWIDTH));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPIBAUD, KeyConstants.S_SPIBAUD_BAUD), gh.sKeyData(KeyConstants.R_SPIBAUD, KeyConstants.S_SPIBAUD_BAUD));
        // The six SPIINTF flag items here and the six SPIINTE enable items below run in matching
        // order, from TXUI to SRMTI.
        gen.addItem(gh.sKeyName(KeyConstants.R_SPIINTF, KeyConstants.S_SPIINTF_TXUIF), gh.sKeyData(KeyConstants.R_SPIINTF, KeyConstants.S_SPIINTF_TXUIF));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPIINTF, KeyConstants.S_SPIINTF_RXOIF), gh.sKeyData(KeyConstants.R_SPIINTF, KeyConstants.S_SPIINTF_RXOIF));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPIINTF, KeyConstants.S_SPIINTF_EOSIF), gh.sKeyData(KeyConstants.R_SPIINTF, KeyConstants.S_SPIINTF_EOSIF));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPIINTF, KeyConstants.S_SPIINTF_SOSIF), gh.sKeyData(KeyConstants.R_SPIINTF, KeyConstants.S_SPIINTF_SOSIF));     
        gen.addItem(gh.sKeyName(KeyConstants.R_SPIINTF, KeyConstants.S_SPIINTF_TCZIF), gh.sKeyData(KeyConstants.R_SPIINTF, KeyConstants.S_SPIINTF_TCZIF));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPIINTF, KeyConstants.S_SPIINTF_SRMTIF), gh.sKeyData(KeyConstants.R_SPIINTF, KeyConstants.S_SPIINTF_SRMTIF));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPIINTE, KeyConstants.S_SPIINTE_TXUIE), gh.sKeyData(KeyConstants.R_SPIINTE, KeyConstants.S_SPIINTE_TXUIE));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPIINTE, KeyConstants.S_SPIINTE_RXOIE), gh.sKeyData(KeyConstants.R_SPIINTE, KeyConstants.S_SPIINTE_RXOIE));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPIINTE, KeyConstants.S_SPIINTE_EOSIE), gh.sKeyData(KeyConstants.R_SPIINTE, KeyConstants.S_SPIINTE_EOSIE));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPIINTE, KeyConstants.S_SPIINTE_SOSIE), gh.sKeyData(KeyConstants.R_SPIINTE, KeyConstants.S_SPIINTE_SOSIE));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPIINTE, KeyConstants.S_SPIINTE_TCZIE), gh.sKeyData(KeyConstants.R_SPIINTE, KeyConstants.S_SPIINTE_TCZIE));
        gen.addItem(gh.sKeyName(KeyConstants.R_SPIINTE, KeyConstants.S_SPIINTE_SRMTIE), gh.sKeyData(KeyConstants.R_SPIINTE, KeyConstants.S_SPIINTE_SRMTIE));
        // CLKSEL is the only SPICLK field and the fortieth subfield item.
        gen.addItem(gh.sKeyName(KeyConstants.R_SPICLK, KeyConstants.S_SPICLK_CLKSEL), gh.sKeyData(KeyConstants.R_SPICLK, KeyConstants.S_SPICLK_CLKSEL));
        
        //Interrupt Keys
        gen.addItem(gh.interruptEnableKeyName(KeyConstants.I_SPII), gh.interruptEnableData(KeyConstants.I_SPII));
        // Each interrupt key gets five items in a fixed order (enable, flag, priority, vector and
        // handler), each built from a matched name and data method on GenHelper.
        gen.addItem(gh.interruptFlagKeyName(KeyConstants.I_SPII), gh.interruptFlagData(KeyConstants.I_SPII));
        gen.addItem(gh.interruptPriorityKeyName(KeyConstants.I_SPII), gh.interruptPriorityData(KeyConstants.I_SPII));
        gen.addItem(gh.interruptVectorKeyName(KeyConstants.I_SPII), gh.interruptVectorData(KeyConstants.I_SPII));
        gen.addItem(gh.interruptHandlerKeyName(KeyConstants.I_SPII), gh.interruptHandlerData(KeyConstants.I_SPII));
        
        // The receive interrupt repeats the same five calls; adding another interrupt key needs
        // all five pairs to keep its set of entries complete.
        gen.addItem(gh.interruptEnableKeyName(KeyConstants.I_SPIRXI), gh.interruptEnableData(KeyConstants.I_SPIRXI));
        gen.addItem(gh.interruptFlagKeyName(KeyConstants.I_SPIRXI), gh.interruptFlagData(KeyConstants.I_SPIRXI));
        gen.addItem(gh.interruptPriorityKeyName(KeyConstants.I_SPIRXI), gh.interruptPriorityData(KeyConstants.I_SPIRXI));
        gen.addItem(gh.interruptVectorKeyName(KeyConstants.I_SPIRXI), gh.interruptVectorData(KeyConstants.I_SPIRXI));
        gen.addItem(gh.interruptHandlerKeyName(KeyConstants.I_SPIRXI), gh.interruptHandlerData(KeyConstants.I_SPIRXI));
        
        // The transmit interrupt block ends the sequence; after it the generator has received 86
        // items besides the metadata.
        gen.addItem(gh.interruptEnableKeyName(KeyConstants.I_SPITXI), gh.interruptEnableData(KeyConstants.I_SPITXI));
        gen.addItem(gh.interruptFlagKeyName(KeyConstants.I_SPITXI), gh.interruptFlagData(KeyConstants.I_SPITXI));
        gen.addItem(gh.interruptPriorityKeyName(KeyConstants.I_SPITXI), gh.interruptPriorityData(KeyConstants.I_SPITXI));
        gen.addItem(gh.interruptVectorKeyName(KeyConstants.I_SPITXI), gh.interruptVectorData(KeyConstants.I_SPITXI));
        gen.addItem(gh.interruptHandlerKeyName(KeyConstants.I_SPITXI), gh.interruptHandlerData(KeyConstants.I_SPITXI));
        
    }
}
