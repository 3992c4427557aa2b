/*
 * Gathers the I2C module's configuration into a Generator as template key/value pairs. The pairs
 * come in four blocks: instance settings looked up through KeyHelper by name, then register,
 * bit-field and interrupt descriptors built through GenHelper. updateData first calls
 * Generator.addMetaData, so the driver properties file entries and module-name keys enter the map
 * before anything else. Because addItem is a plain map put, any later entry with the same key
 * replaces them. The Generator holds these pairs until its addModel merges them into the
 * FreeMarker model, so updateData must run before templates are rendered.
 */
package com.microchip.mcc.mcu8.modules.i2c.generate;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;

public class DataToTemplate {

    /**
     * Supplies the instance settings; each lookup in updateData uses the same string as the
     * template key, so a template refers to a setting by exactly the name passed here.
     */
    private KeyHelper kh;
    /**
     * Builds both the key name and the data for registers, bit-fields and interrupts; each pair of
     * calls in updateData passes identical arguments to the name and data methods, so a key and
     * its value describe the same item.
     */
    private GenHelper gh;
    /**
     * Receives every pair; the pairs live only in this Generator's internal map, so this same
     * instance must later build the template model.
     */
    private Generator gen;

    /**
     * The three collaborators are stored without checks; a null one only shows up as a
     * NullPointerException when updateData first uses it.
     */
    public DataToTemplate(KeyHelper kh, GenHelper gh, Generator gen) {
        this.kh = kh;
        this.gh = gh;
        this.gen = gen;
    }

    /**
     * Runs top to bottom with no branching or filtering, so every key listed here is added
     * whatever the helpers return; a second call just overwrites the same keys with fresh values.
     */
    public void updateData() {
        // populate the properties for the generator
        gen.addMetaData();

        // common instance properties
        gen.addItem("i2cMode", kh.cKeyValueFromTs("i2cMode"));
        gen.addItem("componentName", kh.cKeyValueFromTs("componentName"));
        gen.addItem("isInterruptDriven", kh.cKeyValueFromTs("isInterruptDriven"));
        gen.addItem("clockSourceSelection", kh.cKeyValueFromTs("clockSourceSelection"));
        gen.addItem("calI2cClockFreq", kh.cKeyValueFromTs("calI2cClockFreq"));
        gen.addItem("i2cClockFreq", kh.cKeyValueFromTs("i2cClockFreq"));
        gen.addItem("i2cClockFreq_MIN", kh.cKeyValueFromTs("i2cClockFreq_MIN"));
        gen.addItem("i2cClockFreq_MAX", kh.cKeyValueFromTs("i2cClockFreq_MAX"));

        // Address, mask and feature-enable settings follow the same pattern: key name and lookup
        // name are identical, so renaming a setting means changing both this string and the
        // template that reads it.
        gen.addItem("i2cSlaveAddr", kh.cKeyValueFromTs("i2cSlaveAddr"));
        gen.addItem("i2cMaskAddr", kh.cKeyValueFromTs("i2cMaskAddr"));
        gen.addItem("enableI2c", kh.cKeyValueFromTs("enableI2c"));
        gen.addItem("enableClockStretch", kh.cKeyValueFromTs("enableClockStretch"));
        gen.addItem("fastModeEnable", kh.cKeyValueFromTs("fastModeEnable"));
        gen.addItem("enableGeneralCall", kh.cKeyValueFromTs("enableGeneralCall"));
        gen.addItem("i2cSlavePortConfig", kh.cKeyValueFromTs("i2cSlavePortConfig"));
        gen.addItem("enableI2cInterrupt", kh.cKeyValueFromTs("enableI2cInterrupt"));
        gen.addItem("i2cSlavePortConfigFilter", kh.cKeyValueFromTs("i2cSlavePortConfigFilter"));
        // Clock values are passed through as returned; no conversion or range check against the
        // i2cClockFreq_MIN and i2cClockFreq_MAX values above is done here.
        gen.addItem("foscClockValue", kh.cKeyValueFromTs("foscClockValue"));
        gen.addItem("hfintoscClockValue", kh.cKeyValueFromTs("hfintoscClockValue"));
        // The vectored-interrupt and priority settings reach templates as looked-up values,
        // separate from the interrupt descriptors added at the end of this method.
        gen.addItem("isVectoredInterrupt", kh.cKeyValueFromTs("isVectoredInterrupt"));
        gen.addItem("isHighPriority", kh.cKeyValueFromTs("isHighPriority"));
        gen.addItem("i2cVersion", kh.cKeyValueFromTs("i2cVersion"));
        // registers
        gen.addItem(gh.rKeyName("I2CRXB"), gh.rKeyData("I2CRXB"));
        // Each register name goes to GenHelper twice, once for the key and once for its data; a
        // register left out of this list gets no key, so a template referring to it finds nothing.
        gen.addItem(gh.rKeyName("I2CTXB"), gh.rKeyData("I2CTXB"));
        // I2CCNT, I2CCNTL and I2CCNTH are added as three separate entries, so a template can use
        // whichever of the names it needs.
        gen.addItem(gh.rKeyName("I2CCNT"), gh.rKeyData("I2CCNT"));
        gen.addItem(gh.rKeyName("I2CCNTL"), gh.rKeyData("I2CCNTL"));
        gen.addItem(gh.rKeyName("I2CCNTH"), gh.rKeyData("I2CCNTH"));
        gen.addItem(gh.rKeyName("I2CBAUD"), gh.rKeyData("I2CBAUD"));
        gen.addItem(gh.rKeyName("I2CADB0"), gh.rKeyData("I2CADB0"));
        gen.addItem(gh.rKeyName("I2CADB1"), gh.rKeyData("I2CADB1"));
        gen.addItem(gh.rKeyName("I2CADR0"), gh.rKeyData("I2CADR0"));
        gen.addItem(gh.rKeyName("I2CADR1"), gh.rKeyData("I2CADR1"));
        gen.addItem(gh.rKeyName("I2CADR2"), gh.rKeyData("I2CADR2"));
        gen.addItem(gh.rKeyName("I2CADR3"), gh.rKeyData("I2CADR3"));
        gen.addItem(gh.rKeyName("I2CCON0"), gh.rKeyData("I2CCON0"));
        gen.addItem(gh.rKeyName("I2CCON1"), gh.rKeyData("I2CCON1"));
        gen.addItem(gh.rKeyName("I2CCON2"), gh.rKeyData("I2CCON2"));
        gen.addItem(gh.rKeyName("I2CERR"), gh.rKeyData("I2CERR"));
        gen.addItem(gh.rKeyName("I2CSTAT0"), gh.rKeyData("I2CSTAT0"));
        gen.addItem(gh.rKeyName("I2CSTAT1"), gh.rKeyData("I2CSTAT1"));
        gen.addItem(gh.rKeyName("I2CPIR"), gh.rKeyData("I2CPIR"));
        gen.addItem(gh.rKeyName("I2CPIE"), gh.rKeyData("I2CPIE"));
        gen.addItem(gh.rKeyName("I2CCLK"), gh.rKeyData("I2CCLK"));
        gen.addItem(gh.rKeyName("I2CBTO"), gh.rKeyData("I2CBTO"));

        // bit-fields
        gen.addItem(gh.sKeyName("I2CRXB", "RXB"), gh.sKeyData("I2CRXB", "RXB"));
        // Bit-field keys are built from register and field name together; the same field name,
        // such as CNT in three registers or ADR in four, is passed with a different register in
        // each call.
        gen.addItem(gh.sKeyName("I2CTXB", "TXB"), gh.sKeyData("I2CTXB", "TXB"));
        gen.addItem(gh.sKeyName("I2CCNT", "CNT"), gh.sKeyData("I2CCNT", "CNT"));
        gen.addItem(gh.sKeyName("I2CCNTL", "CNT"), gh.sKeyData("I2CCNTL", "CNT"));
        gen.addItem(gh.sKeyName("I2CCNTH", "CNT"), gh.sKeyData("I2CCNTH", "CNT"));
        gen.addItem(gh.sKeyName("I2CBAUD", "BAUD"), gh.sKeyData("I2CBAUD", "BAUD"));
        gen.addItem(gh.sKeyName("I2CADB0", "ADB"), gh.sKeyData("I2CADB0", "ADB"));
        gen.addItem(gh.sKeyName("I2CADB1", "ADB"), gh.sKeyData("I2CADB1", "ADB"));
        gen.addItem(gh.sKeyName("I2CADR0", "ADR"), gh.sKeyData("I2CADR0", "ADR"));
        gen.addItem(gh.sKeyName("I2CADR1", "ADR"), gh.sKeyData("I2CADR1", "ADR"));
        gen.addItem(gh.sKeyName("I2CADR2", "ADR"), gh.sKeyData("I2CADR2", "ADR"));
        gen.addItem(gh.sKeyName("I2CADR3", "ADR"), gh.sKeyData("I2CADR3", "ADR"));
        // The field list for each control register is fixed here, so a field not listed in this
        // block never reaches the templates.
        gen.addItem(gh.sKeyName("I2CCON0", "MODE"), gh.sKeyData("I2CCON0", "MODE"));
        gen.addItem(gh.sKeyName("I2CCON0", "MDR"), gh.sKeyData("I2CCON0", "MDR"));
        gen.addItem(gh.sKeyName("I2CCON0", "CSTR"), gh.sKeyData("I2CCON0", "CSTR"));
        gen.addItem(gh.sKeyName("I2CCON0", "S"), gh.sKeyData("I2CCON0", "S"));
        gen.addItem(gh.sKeyName("I2CCON0", "RSEN"), gh.sKeyData("I2CCON0", "RSEN"));
        gen.addItem(gh.sKeyName("I2CCON0", "EN"), gh.sKeyData("I2CCON0", "EN"));
        gen.addItem(gh.sKeyName("I2CCON1", "CSD"), gh.sKeyData("I2CCON1", "CSD"));
        gen.addItem(gh.sKeyName("I2CCON1", "TXU"), gh.sKeyData("I2CCON1", "TXU"));
        gen.addItem(gh.sKeyName("I2CCON1", "RXO"), gh.sKeyData("I2CCON1", "RXO"));
        gen.addItem(gh.sKeyName("I2CCON1", "ACKT"), gh.sKeyData("I2CCON1", "ACKT"));
        gen.addItem(gh.sKeyName("I2CCON1", "ACKSTAT"), gh.sKeyData("I2CCON1", "ACKSTAT"));
        gen.addItem(gh.sKeyName("I2CCON1", "ACKDT"), gh.sKeyData("I2CCON1", "ACKDT"));
        gen.addItem(gh.sKeyName("I2CCON1", "ACKCNT"), gh.sKeyData("I2CCON1", "ACKCNT"));
        gen.addItem(gh.sKeyName("I2CCON2", "BFRET"), gh.sKeyData("I2CCON2", "BFRET"));
        gen.addItem(gh.sKeyName("I2CCON2", "SDAHT"), gh.sKeyData("I2CCON2", "SDAHT"));
        gen.addItem(gh.sKeyName("I2CCON2", "ABD"), gh.sKeyData("I2CCON2", "ABD"));
        gen.addItem(gh.sKeyName("I2CCON2", "FME"), gh.sKeyData("I2CCON2", "FME"));
        gen.addItem(gh.sKeyName("I2CCON2", "GCEN"), gh.sKeyData("I2CCON2", "GCEN"));
        gen.addItem(gh.sKeyName("I2CCON2", "ACNT"), gh.sKeyData("I2CCON2", "ACNT"));
        gen.addItem(gh.sKeyName("I2CERR", "NACKIE"), gh.sKeyData("I2CERR", "NACKIE"));
        gen.addItem(gh.sKeyName("I2CERR", "BCLIE"), gh.sKeyData("I2CERR", "BCLIE"));
        gen.addItem(gh.sKeyName("I2CERR", "BTOIE"), gh.sKeyData("I2CERR", "BTOIE"));
        gen.addItem(gh.sKeyName("I2CERR", "NACKIF"), gh.sKeyData("I2CERR", "NACKIF"));
        gen.addItem(gh.sKeyName("I2CERR", "BCLIF"), gh.sKeyData("I2CERR", "BCLIF"));
        gen.addItem(gh.sKeyName("I2CERR", "BTOIF"), gh.sKeyData("I2CERR", "BTOIF"));
        gen.addItem(gh.sKeyName("I2CSTAT0", "D"), gh.sKeyData("I2CSTAT0", "D"));
        gen.addItem(gh.sKeyName("I2CSTAT0", "R"), gh.sKeyData("I2CSTAT0", "R"));
        gen.addItem(gh.sKeyName("I2CSTAT0", "MMA"), gh.sKeyData("I2CSTAT0", "MMA"));
        gen.addItem(gh.sKeyName("I2CSTAT0", "SMA"), gh.sKeyData("I2CSTAT0", "SMA"));
        gen.addItem(gh.sKeyName("I2CSTAT0", "BFRE"), gh.sKeyData("I2CSTAT0", "BFRE"));
        gen.addItem(gh.sKeyName("I2CSTAT1", "RXBF"), gh.sKeyData("I2CSTAT1", "RXBF"));
        gen.addItem(gh.sKeyName("I2CSTAT1", "CLRBF"), gh.sKeyData("I2CSTAT1", "CLRBF"));
        gen.addItem(gh.sKeyName("I2CSTAT1", "RXRE"), gh.sKeyData("I2CSTAT1", "RXRE"));
        gen.addItem(gh.sKeyName("I2CSTAT1", "TXBE"), gh.sKeyData("I2CSTAT1", "TXBE"));
        gen.addItem(gh.sKeyName("I2CSTAT1", "TXWE"), gh.sKeyData("I2CSTAT1", "TXWE"));
        // I2CPIR and I2CPIE list matching fields in the same order, seven each (SCIF/SCIE through
        // CNTIF/CNTIE), so every flag key here has a matching enable key.
        gen.addItem(gh.sKeyName("I2CPIR", "SCIF"), gh.sKeyData("I2CPIR", "SCIF"));
        gen.addItem(gh.sKeyName("I2CPIR", "RSCIF"), gh.sKeyData("I2CPIR", "RSCIF"));
        gen.addItem(gh.sKeyName("I2CPIR", "PCIF"), gh.sKeyData("I2CPIR", "PCIF"));
        gen.addItem(gh.sKeyName("I2CPIR", "ADRIF"), gh.sKeyData("I2CPIR", "ADRIF"));
        gen.addItem(gh.sKeyName("I2CPIR", "WRIF"), gh.sKeyData("I2CPIR", "WRIF"));
        gen.addItem(gh.sKeyName("I2CPIR", "ACKTIF"), gh.sKeyData("I2CPIR", "ACKTIF"));
        gen.addItem(gh.sKeyName("I2CPIR", "CNTIF"), gh.sKeyData("I2CPIR", "CNTIF"));
        gen.addItem(gh.sKeyName("I2CPIE", "SCIE"), gh.sKeyData("I2CPIE", "SCIE"));
        gen.addItem(gh.sKeyName("I2CPIE", "RSCIE"), gh.sKeyData("I2CPIE", "RSCIE"));
        gen.addItem(gh.sKeyName("I2CPIE", "PCIE"), gh.sKeyData("I2CPIE", "PCIE"));
        gen.addItem(gh.sKeyName("I2CPIE", "ADRIE"), gh.sKeyData("I2CPIE", "ADRIE"));
        gen.addItem(gh.sKeyName("I2CPIE", "WRIE"), gh.sKeyData("I2CPIE", "WRIE"));
        gen.addItem(gh.sKeyName("I2CPIE", "ACKTIE"), gh.sKeyData("I2CPIE", "ACKTIE"));
        gen.addItem(gh.sKeyName("I2CPIE", "CNTIE"), gh.sKeyData("I2CPIE", "CNTIE"));
        gen.addItem(gh.sKeyName("I2CCLK", "CLK"), gh.sKeyData("I2CCLK", "CLK"));
        // Last bit-field; the interrupt block that follows uses different GenHelper methods, keyed
        // by interrupt source name rather than by register.
        gen.addItem(gh.sKeyName("I2CBTO", "BTO"), gh.sKeyData("I2CBTO", "BTO"));

        // interrupts
        gen.addItem(gh.interruptEnableKeyName("ICRXI"), gh.interruptEnableData("ICRXI"));
        gen.addItem(gh.interruptFlagKeyName("ICRXI"), gh.interruptFlagData("ICRXI"));
        gen.addItem(gh.interruptPriorityKeyName("ICRXI"), gh.interruptPriorityData("ICRXI"));
        gen.addItem(gh.interruptVectorKeyName("ICRXI"), gh.interruptVectorData("ICRXI"));
        gen.addItem(gh.interruptHandlerKeyName("ICRXI"), gh.interruptHandlerData("ICRXI"));
        gen.addItem(gh.interruptEnableKeyName("ICTXI"), gh.interruptEnableData("ICTXI"));
        gen.addItem(gh.interruptFlagKeyName("ICTXI"), gh.interruptFlagData("ICTXI"));
        gen.addItem(gh.interruptPriorityKeyName("ICTXI"), gh.interruptPriorityData("ICTXI"));
        gen.addItem(gh.interruptVectorKeyName("ICTXI"), gh.interruptVectorData("ICTXI"));
        gen.addItem(gh.interruptHandlerKeyName("ICTXI"), gh.interruptHandlerData("ICTXI"));
        // ICI and ICEI repeat the five-call pattern used for the receive and transmit sources;
        // adding a source means repeating all five calls so that templates find a complete set.
        gen.addItem(gh.interruptEnableKeyName("ICI"), gh.interruptEnableData("ICI"));
        gen.addItem(gh.interruptFlagKeyName("ICI"), gh.interruptFlagData("ICI"));
        gen.addItem(gh.interruptPriorityKeyName("ICI"), gh.interruptPriorityData("ICI"));
        gen.addItem(gh.interruptVectorKeyName("ICI"), gh.interruptVectorData("ICI"));
        gen.addItem(gh.interruptHandlerKeyName("ICI"), gh.interruptHandlerData("ICI"));
        gen.addItem(gh.interruptEnableKeyName("ICEI"), gh.interruptEnableData("ICEI"));
        gen.addItem(gh.interruptFlagKeyName("ICEI"), gh.interruptFlagData("ICEI"));
        gen.addItem(gh.interruptPriorityKeyName("ICEI"), gh.interruptPriorityData("ICEI"));
        gen.addItem(gh.interruptVectorKeyName("ICEI"), gh.interruptVectorData("ICEI"));
        gen.addItem(gh.interruptHandlerKeyName("ICEI"), gh.interruptHandlerData("ICEI"));
    }
}
