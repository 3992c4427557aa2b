/*
 * Fills a Generator's model for DMA code generation from two helpers. updateData first has the
 * generator add its metadata. It then adds two values read through KeyHelper, rKey pairs for names
 * such as DMASELECT and DMACON0, sKey pairs that add a second label to those names, and five
 * interrupt entries for each of four interrupt sources. Every key and value comes from the
 * helpers; this class only fixes which names are asked for and in what order. It keeps no state
 * beyond the three collaborators given to the constructor.
 */
package com.microchip.mcc.mcu8.dmaManager.generate;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;

public class DataToTemplate {

    /**
     * Source of the componentName and dmaTable values, both read with cKeyValueFromTs.
     */
    private KeyHelper kh;
    /**
     * Supplies every other key name and value; each pair below passes the same arguments to its
     * name method and its data method.
     */
    private GenHelper gh;
    /**
     * Receives each pair through addItem, which stores it in one shared map where a later key of
     * the same name replaces an earlier one.
     */
    private Generator gen;

    /**
     * Stores the collaborators as given; updateData dereferences all three, so none may be null by
     * the time it runs.
     */
    public DataToTemplate(KeyHelper kh, GenHelper gh, Generator gen) {
        this.kh = kh;
        this.gh = gh;
        this.gen = gen;
    }

    /**
     * Fills the model in a fixed order: metadata, the two cKey values, rKey pairs, sKey pairs,
     * then interrupt entries. It only adds items and never clears the map, so a repeat call
     * overwrites same-named keys and leaves the rest.
     */
    public void updateData() {

        // Runs first so that helper values added below replace any properties-file or module-name
        // entry that shares a key, because addItem overwrites.
        gen.addMetaData();

        gen.addItem("componentName", kh.cKeyValueFromTs("componentName"));
        // Stored as the raw string; Generator.getItems separately parses a dmaTable value as JSON
        // whose dataArray holds channel rows.
        gen.addItem("dmaTable", kh.cKeyValueFromTs("dmaTable"));
        // One rKey pair per name from DMASELECT to DMASIRQ; a new name must be added to both calls
        // with the identical string, or the key and value stop describing the same thing.
        gen.addItem(gh.rKeyName("DMASELECT"), gh.rKeyData("DMASELECT"));
        gen.addItem(gh.rKeyName("DMABUF"), gh.rKeyData("DMABUF"));
        gen.addItem(gh.rKeyName("DMADCNTL"), gh.rKeyData("DMADCNTL"));
        gen.addItem(gh.rKeyName("DMADCNTH"), gh.rKeyData("DMADCNTH"));
        gen.addItem(gh.rKeyName("DMADPTRL"), gh.rKeyData("DMADPTRL"));
        gen.addItem(gh.rKeyName("DMADPTRH"), gh.rKeyData("DMADPTRH"));
        gen.addItem(gh.rKeyName("DMADSZL"), gh.rKeyData("DMADSZL"));
        gen.addItem(gh.rKeyName("DMADSZH"), gh.rKeyData("DMADSZH"));
        gen.addItem(gh.rKeyName("DMADSAL"), gh.rKeyData("DMADSAL"));
        gen.addItem(gh.rKeyName("DMADSAH"), gh.rKeyData("DMADSAH"));
        gen.addItem(gh.rKeyName("DMASCNTL"), gh.rKeyData("DMASCNTL"));
        gen.addItem(gh.rKeyName("DMASCNTH"), gh.rKeyData("DMASCNTH"));
        gen.addItem(gh.rKeyName("DMASPTRL"), gh.rKeyData("DMASPTRL"));
        gen.addItem(gh.rKeyName("DMASPTRH"), gh.rKeyData("DMASPTRH"));
        gen.addItem(gh.rKeyName("DMASPTRU"), gh.rKeyData("DMASPTRU"));
        gen.addItem(gh.rKeyName("DMASSZL"), gh.rKeyData("DMASSZL"));
        gen.addItem(gh.rKeyName("DMASSZH"), gh.rKeyData("DMASSZH"));
        gen.addItem(gh.rKeyName("DMASSAL"), gh.rKeyData("DMASSAL"));
        gen.addItem(gh.rKeyName("DMASSAH"), gh.rKeyData("DMASSAH"));
        gen.addItem(gh.rKeyName("DMASSAU"), gh.rKeyData("DMASSAU"));
        gen.addItem(gh.rKeyName("DMACON0"), gh.rKeyData("DMACON0"));
        gen.addItem(gh.rKeyName("DMACON1"), gh.rKeyData("DMACON1"));
        gen.addItem(gh.rKeyName("DMAAIRQ"), gh.rKeyData("DMAAIRQ"));
        gen.addItem(gh.rKeyName("DMASIRQ"), gh.rKeyData("DMASIRQ"));
       
        // sKey pairs take a name and a second label; several names share one label, as DMADCNTL
        // and DMADCNTH both use DCNT, so distinct keys depend on sKeyName also using the first
        // argument, otherwise the later put replaces the earlier.
        gen.addItem(gh.sKeyName("DMASELECT", "SLCT"), gh.sKeyData("DMASELECT", "SLCT"));
        gen.addItem(gh.sKeyName("DMABUF", "BUF"), gh.sKeyData("DMABUF", "BUF"));
        gen.addItem(gh.sKeyName("DMADCNTL", "DCNT"), gh.sKeyData("DMADCNTL", "DCNT"));
        gen.addItem(gh.sKeyName("DMADCNTH", "DCNT"), gh.sKeyData("DMADCNTH", "DCNT"));
        gen.addItem(gh.sKeyName("DMADPTRL", "DPTR"), gh.sKeyData("DMADPTRL", "DPTR"));
        gen.addItem(gh.sKeyName("DMADPTRH", "DPTR"), gh.sKeyData("DMADPTRH", "DPTR"));
        gen.addItem(gh.sKeyName("DMADSZL", "DSZ"), gh.sKeyData("DMADSZL", "DSZ"));
        gen.addItem(gh.sKeyName("DMADSZH", "DSZ"), gh.sKeyData("DMADSZH", "DSZ"));
        gen.addItem(gh.sKeyName("DMADSAL", "DSA"), gh.sKeyData("DMADSAL", "DSA"));
        gen.addItem(gh.sKeyName("DMADSAH", "DSA"), gh.sKeyData("DMADSAH", "DSA"));
        gen.addItem(gh.sKeyName("DMASCNTL", "SCNT"), gh.sKeyData("DMASCNTL", "SCNT"));
        gen.addItem(gh.sKeyName("DMASCNTH", "SCNT"), gh.sKeyData("DMASCNTH", "SCNT"));
        gen.addItem(gh.sKeyName("DMASPTRL", "SPTR"), gh.sKeyData("DMASPTRL", "SPTR"));
        gen.addItem(gh.sKeyName("DMASPTRH", "SPTR"), gh.sKeyData("DMASPTRH", "SPTR"));
        gen.addItem(gh.sKeyName("DMASPTRU", "SPTR"), gh.sKeyData("DMASPTRU", "SPTR"));
        gen.addItem(gh.sKeyName("DMASSZL", "SSZ"), gh.sKeyData("DMASSZL", "SSZ"));
        gen.addItem(gh.sKeyName("DMASSZH", "SSZ"), gh.sKeyData("DMASSZH", "SSZ"));
        gen.addItem(gh.sKeyName("DMASSAL", "SSA"), gh.sKeyData("DMASSAL", "SSA"));
        gen.addItem(gh.sKeyName("DMASSAH", "SSA"), gh.sKeyData("DMASSAH", "SSA"));
        gen.addItem(gh.sKeyName("DMASSAU", "SSA"), gh.sKeyData("DMASSAU", "SSA"));
        // Unlike the rows above, DMACON0 and DMACON1 each contribute five labels rather than one.
        gen.addItem(gh.sKeyName("DMACON0", "XIP"), gh.sKeyData("DMACON0", "XIP"));
        gen.addItem(gh.sKeyName("DMACON0", "AIRQEN"), gh.sKeyData("DMACON0", "AIRQEN"));
        gen.addItem(gh.sKeyName("DMACON0", "DGO"), gh.sKeyData("DMACON0", "DGO"));
        gen.addItem(gh.sKeyName("DMACON0", "SIRQEN"), gh.sKeyData("DMACON0", "SIRQEN"));
        gen.addItem(gh.sKeyName("DMACON0", "EN"), gh.sKeyData("DMACON0", "EN"));
        gen.addItem(gh.sKeyName("DMACON1", "SSTP"), gh.sKeyData("DMACON1", "SSTP"));
        gen.addItem(gh.sKeyName("DMACON1", "SMODE"), gh.sKeyData("DMACON1", "SMODE"));
        gen.addItem(gh.sKeyName("DMACON1", "SMR"), gh.sKeyData("DMACON1", "SMR"));
        gen.addItem(gh.sKeyName("DMACON1", "DSTP"), gh.sKeyData("DMACON1", "DSTP"));
        gen.addItem(gh.sKeyName("DMACON1", "DMODE"), gh.sKeyData("DMACON1", "DMODE"));
        gen.addItem(gh.sKeyName("DMAAIRQ", "AIRQ"), gh.sKeyData("DMAAIRQ", "AIRQ"));
        gen.addItem(gh.sKeyName("DMASIRQ", "SIRQ"), gh.sKeyData("DMASIRQ", "SIRQ"));

        // Each interrupt source gets the same five entries (enable, flag, priority, vector and
        // handler), with the source name passed unchanged to both the key and the data method.
        gen.addItem(gh.interruptEnableKeyName("DMASCNTI"), gh.interruptEnableData("DMASCNTI"));
        gen.addItem(gh.interruptFlagKeyName("DMASCNTI"), gh.interruptFlagData("DMASCNTI"));
        gen.addItem(gh.interruptPriorityKeyName("DMASCNTI"), gh.interruptPriorityData("DMASCNTI"));
        gen.addItem(gh.interruptVectorKeyName("DMASCNTI"), gh.interruptVectorData("DMASCNTI"));
        gen.addItem(gh.interruptHandlerKeyName("DMASCNTI"), gh.interruptHandlerData("DMASCNTI"));

        gen.addItem(gh.interruptEnableKeyName("DMADCNTI"), gh.interruptEnableData("DMADCNTI"));
        gen.addItem(gh.interruptFlagKeyName("DMADCNTI"), gh.interruptFlagData("DMADCNTI"));
        gen.addItem(gh.interruptPriorityKeyName("DMADCNTI"), gh.interruptPriorityData("DMADCNTI"));
        gen.addItem(gh.interruptVectorKeyName("DMADCNTI"), gh.interruptVectorData("DMADCNTI"));
        gen.addItem(gh.interruptHandlerKeyName("DMADCNTI"), gh.interruptHandlerData("DMADCNTI"));

        // Four sources are covered in all: DMASCNTI, DMADCNTI, DMAORI and DMAAI; a new source
        // needs all five lines.
        gen.addItem(gh.interruptEnableKeyName("DMAORI"), gh.interruptEnableData("DMAORI"));
        gen.addItem(gh.interruptFlagKeyName("DMAORI"), gh.interruptFlagData("DMAORI"));
        gen.addItem(gh.interruptPriorityKeyName("DMAORI"), gh.interruptPriorityData("DMAORI"));
        gen.addItem(gh.interruptVectorKeyName("DMAORI"), gh.interruptVectorData("DMAORI"));
        gen.addItem(gh.interruptHandlerKeyName("DMAORI"), gh.interruptHandlerData("DMAORI"));

        gen.addItem(gh.interruptEnableKeyName("DMAAI"), gh.interruptEnableData("DMAAI"));
        gen.addItem(gh.interruptFlagKeyName("DMAAI"), gh.interruptFlagData("DMAAI"));
        gen.addItem(gh.interruptPriorityKeyName("DMAAI"), gh.interruptPriorityData("DMAAI"));
        gen.addItem(gh.interruptVectorKeyName("DMAAI"), gh.interruptVectorData("DMAAI"));
        gen.addItem(gh.interruptHandlerKeyName("DMAAI"), gh.interruptHandlerData("DMAAI"));
    }
}
