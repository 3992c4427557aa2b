/*
 * Gathers the MSSP module's data into the Generator in one pass. updateData first calls
 * addMetaData, then adds one keyed item for each setting, register, register field and interrupt
 * property. Setting values come from kh.cKeyValueFromTs, and the setting key itself serves as the
 * item key. Register, field and interrupt items get both key and value from gh. Apart from the
 * three references set in the constructor the class keeps no state, so every call to updateData
 * makes the same sequence of addItem calls.
 */
package com.microchip.mcc.mcu8.modules.mssp.generate;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;
import com.microchip.mcc.mcu8.modules.mssp.constants.KeyConstants;

public class DataToTemplate {

    private KeyHelper kh;
    private GenHelper gh;
    private Generator gen;

    /**
     * Stores the three references without checking them. A null argument therefore surfaces only
     * as a NullPointerException when updateData first uses that reference.
     */
    public DataToTemplate(KeyHelper kh, GenHelper gh, Generator gen) {
        this.kh = kh;
        this.gh = gh;
        this.gen = gen;
    }

    /**
     * Adds items in a fixed order: metadata first, then 35 setting items, 7 register items, 33
     * field items and 10 interrupt items, 85 items in all. There is no branching, so no item is
     * skipped for any protocol, mode or version.
     */
    public void updateData() {

        // Metadata is added before any keyed item, so it always comes first in the Generator's
        // sequence of calls.
        gen.addMetaData();
        // Each setting uses one constant for both the item key and the lookup, so the item name
        // always equals the setting key, for example componentName is added under componentName.
        gen.addItem(KeyConstants.C_COMPONENTNAME, kh.cKeyValueFromTs(KeyConstants.C_COMPONENTNAME));
        gen.addItem(KeyConstants.C_ISINTERRUPTDRIVEN, kh.cKeyValueFromTs(KeyConstants.C_ISINTERRUPTDRIVEN));
        gen.addItem(KeyConstants.C_SERIALPROTOCOLTYPE, kh.cKeyValueFromTs(KeyConstants.C_SERIALPROTOCOLTYPE));
        gen.addItem(KeyConstants.C_I2CMODE, kh.cKeyValueFromTs(KeyConstants.C_I2CMODE));
        gen.addItem(KeyConstants.C_SPIMODE, kh.cKeyValueFromTs(KeyConstants.C_SPIMODE));

        gen.addItem(KeyConstants.C_MSSPMODE, kh.cKeyValueFromTs(KeyConstants.C_MSSPMODE));

        // The requested I2C clock frequency and ActI2cClkSpeed are added side by side. Nothing
        // here computes either one from the other or compares them.
        gen.addItem(KeyConstants.C_I2CCLOCKFREQ, kh.cKeyValueFromTs(KeyConstants.C_I2CCLOCKFREQ));
        gen.addItem(KeyConstants.C_ACTI2CCLKSPEED,kh.cKeyValueFromTs(KeyConstants.C_ACTI2CCLKSPEED));
        
        gen.addItem(KeyConstants.C_I2CSLAVEADDR, kh.cKeyValueFromTs(KeyConstants.C_I2CSLAVEADDR));
        gen.addItem(KeyConstants.C_I2CMASKADDR, kh.cKeyValueFromTs(KeyConstants.C_I2CMASKADDR));

        gen.addItem(KeyConstants.C_SPICOMMODE, kh.cKeyValueFromTs(KeyConstants.C_SPICOMMODE));
        gen.addItem(KeyConstants.C_INPUTDATASAMPLED, kh.cKeyValueFromTs(KeyConstants.C_INPUTDATASAMPLED));
        gen.addItem(KeyConstants.C_SMBUSINPUTENABLE, kh.cKeyValueFromTs(KeyConstants.C_SMBUSINPUTENABLE));
        gen.addItem(KeyConstants.C_CLOCKSTRETCHENABLE, kh.cKeyValueFromTs(KeyConstants.C_CLOCKSTRETCHENABLE));
        gen.addItem(KeyConstants.C_SDAHOLDTIME, kh.cKeyValueFromTs(KeyConstants.C_SDAHOLDTIME));       
        gen.addItem(KeyConstants.C_SLEWRATECONTROL, kh.cKeyValueFromTs(KeyConstants.C_SLEWRATECONTROL));

        gen.addItem(KeyConstants.C_SPIINPUTSAMPLEFILTER, kh.cKeyValueFromTs(KeyConstants.C_SPIINPUTSAMPLEFILTER));
        gen.addItem(KeyConstants.C_CLOCKSOURCESELECTION, kh.cKeyValueFromTs(KeyConstants.C_CLOCKSOURCESELECTION));
        gen.addItem(KeyConstants.C_ENABLESLAVESELECT, kh.cKeyValueFromTs(KeyConstants.C_ENABLESLAVESELECT));
        gen.addItem(KeyConstants.C_CLOCKSOURCESECTIONFILTER, kh.cKeyValueFromTs(KeyConstants.C_CLOCKSOURCESECTIONFILTER));
        gen.addItem(KeyConstants.C_ACTSPICLKSPEED, kh.cKeyValueFromTs(KeyConstants.C_ACTSPICLKSPEED));
        gen.addItem(KeyConstants.C_SPICLOCKFREQ, kh.cKeyValueFromTs(KeyConstants.C_SPICLOCKFREQ));
        gen.addItem(KeyConstants.C_FOSCCLOCKVALUE, kh.cKeyValueFromTs(KeyConstants.C_FOSCCLOCKVALUE));
        
        // Fosc and the Timer2 period are forwarded as they are. No SPI clock is derived from them
        // here.
        gen.addItem(KeyConstants.C_TMR2PERIODVALUE, kh.cKeyValueFromTs(KeyConstants.C_TMR2PERIODVALUE));
        
        gen.addItem(KeyConstants.C_ENABLEINTERRUPT, kh.cKeyValueFromTs(KeyConstants.C_ENABLEINTERRUPT));
        
        gen.addItem(KeyConstants.C_GENERALCALLENABLE, kh.cKeyValueFromTs(KeyConstants.C_GENERALCALLENABLE));
        
        gen.addItem(KeyConstants.C_ENABLEI2CINTERRUPT, kh.cKeyValueFromTs(KeyConstants.C_ENABLEI2CINTERRUPT));
        gen.addItem(KeyConstants.C_ENABLESPIINTERRUPT, kh.cKeyValueFromTs(KeyConstants.C_ENABLESPIINTERRUPT));
        gen.addItem(KeyConstants.C_SPISCKPINDIRECTION, kh.cKeyValueFromTs(KeyConstants.C_SPISCKPINDIRECTION));
        
        gen.addItem(KeyConstants.C_MSSPVERSION, kh.cKeyValueFromTs(KeyConstants.C_MSSPVERSION));
        
        // The range keys are forwarded as plain settings. No check of i2cClockFreq or spiClockFreq
        // against them happens here.
        gen.addItem(KeyConstants.C_I2CCLOCKFREQ_MIN, kh.cKeyValueFromTs(KeyConstants.C_I2CCLOCKFREQ_MIN));
        gen.addItem(KeyConstants.C_I2CCLOCKFREQ_MAX, kh.cKeyValueFromTs(KeyConstants.C_I2CCLOCKFREQ_MAX));
        gen.addItem(KeyConstants.C_SPICLOCKFREQ_MIN, kh.cKeyValueFromTs(KeyConstants.C_SPICLOCKFREQ_MIN));
        gen.addItem(KeyConstants.C_SPICLOCKFREQ_MAX, kh.cKeyValueFromTs(KeyConstants.C_SPICLOCKFREQ_MAX));
        
        gen.addItem(KeyConstants.C_ADVANCEDSETTINGS, kh.cKeyValueFromTs(KeyConstants.C_ADVANCEDSETTINGS));
     
      
        
        // Register items differ from settings. The item key comes from gh.rKeyName rather than the
        // raw register string, and the value comes from gh.rKeyData.
        gen.addItem(gh.rKeyName(KeyConstants.R_SSPSTAT), gh.rKeyData(KeyConstants.R_SSPSTAT));
        gen.addItem(gh.rKeyName(KeyConstants.R_SSPCON1), gh.rKeyData(KeyConstants.R_SSPCON1));
        gen.addItem(gh.rKeyName(KeyConstants.R_SSPCON2), gh.rKeyData(KeyConstants.R_SSPCON2));
        gen.addItem(gh.rKeyName(KeyConstants.R_SSPCON3), gh.rKeyData(KeyConstants.R_SSPCON3));
        gen.addItem(gh.rKeyName(KeyConstants.R_SSPMSK), gh.rKeyData(KeyConstants.R_SSPMSK));
        gen.addItem(gh.rKeyName(KeyConstants.R_SSPBUF), gh.rKeyData(KeyConstants.R_SSPBUF));
        gen.addItem(gh.rKeyName(KeyConstants.R_SSPADD), gh.rKeyData(KeyConstants.R_SSPADD));

        // Each field call passes the owning register and the field name to both sKeyName and
        // sKeyData, so the key and the value always refer to the same register and field pair.
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPSTAT, KeyConstants.S_SSPSTAT_BF), gh.sKeyData(KeyConstants.R_SSPSTAT, KeyConstants.S_SSPSTAT_BF));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPSTAT, KeyConstants.S_SSPSTAT_UA), gh.sKeyData(KeyConstants.R_SSPSTAT, KeyConstants.S_SSPSTAT_UA));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPSTAT, KeyConstants.S_SSPSTAT_R_NW), gh.sKeyData(KeyConstants.R_SSPSTAT, KeyConstants.S_SSPSTAT_R_NW));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPSTAT, KeyConstants.S_SSPSTAT_S), gh.sKeyData(KeyConstants.R_SSPSTAT, KeyConstants.S_SSPSTAT_S));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPSTAT, KeyConstants.S_SSPSTAT_P), gh.sKeyData(KeyConstants.R_SSPSTAT, KeyConstants.S_SSPSTAT_P));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPSTAT, KeyConstants.S_SSPSTAT_D_NA), gh.sKeyData(KeyConstants.R_SSPSTAT, KeyConstants.S_SSPSTAT_D_NA));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPSTAT, KeyConstants.S_SSPSTAT_CKE), gh.sKeyData(KeyConstants.R_SSPSTAT, KeyConstants.S_SSPSTAT_CKE));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPSTAT, KeyConstants.S_SSPSTAT_SMP), gh.sKeyData(KeyConstants.R_SSPSTAT, KeyConstants.S_SSPSTAT_SMP));

        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON1, KeyConstants.S_SSPCON1_SSPM), gh.sKeyData(KeyConstants.R_SSPCON1, KeyConstants.S_SSPCON1_SSPM));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON1, KeyConstants.S_SSPCON1_CKP), gh.sKeyData(KeyConstants.R_SSPCON1, KeyConstants.S_SSPCON1_CKP));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON1, KeyConstants.S_SSPCON1_SSPEN), gh.sKeyData(KeyConstants.R_SSPCON1, KeyConstants.S_SSPCON1_SSPEN));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON1, KeyConstants.S_SSPCON1_SSPOV), gh.sKeyData(KeyConstants.R_SSPCON1, KeyConstants.S_SSPCON1_SSPOV));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON1, KeyConstants.S_SSPCON1_WCOL), gh.sKeyData(KeyConstants.R_SSPCON1, KeyConstants.S_SSPCON1_WCOL));

        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON2, KeyConstants.S_SSPCON2_SEN), gh.sKeyData(KeyConstants.R_SSPCON2, KeyConstants.S_SSPCON2_SEN));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON2, KeyConstants.S_SSPCON2_RSEN), gh.sKeyData(KeyConstants.R_SSPCON2, KeyConstants.S_SSPCON2_RSEN));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON2, KeyConstants.S_SSPCON2_PEN), gh.sKeyData(KeyConstants.R_SSPCON2, KeyConstants.S_SSPCON2_PEN));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON2, KeyConstants.S_SSPCON2_RCEN), gh.sKeyData(KeyConstants.R_SSPCON2, KeyConstants.S_SSPCON2_RCEN));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON2, KeyConstants.S_SSPCON2_ACKEN), gh.sKeyData(KeyConstants.R_SSPCON2, KeyConstants.S_SSPCON2_ACKEN));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON2, KeyConstants.S_SSPCON2_ACKDT), gh.sKeyData(KeyConstants.R_SSPCON2, KeyConstants.S_SSPCON2_ACKDT));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON2, KeyConstants.S_SSPCON2_ACKSTAT), gh.sKeyData(KeyConstants.R_SSPCON2, KeyConstants.S_SSPCON2_ACKSTAT));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON2, KeyConstants.S_SSPCON2_GCEN), gh.sKeyData(KeyConstants.R_SSPCON2, KeyConstants.S_SSPCON2_GCEN));

        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON3, KeyConstants.S_SSPCON3_DHEN), gh.sKeyData(KeyConstants.R_SSPCON3, KeyConstants.S_SSPCON3_DHEN));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON3, KeyConstants.S_SSPCON3_AHEN), gh.sKeyData(KeyConstants.R_SSPCON3, KeyConstants.S_SSPCON3_AHEN));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON3, KeyConstants.S_SSPCON3_SBCDE), gh.sKeyData(KeyConstants.R_SSPCON3, KeyConstants.S_SSPCON3_SBCDE));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON3, KeyConstants.S_SSPCON3_SDAHT), gh.sKeyData(KeyConstants.R_SSPCON3, KeyConstants.S_SSPCON3_SDAHT));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON3, KeyConstants.S_SSPCON3_BOEN), gh.sKeyData(KeyConstants.R_SSPCON3, KeyConstants.S_SSPCON3_BOEN));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON3, KeyConstants.S_SSPCON3_SCIE), gh.sKeyData(KeyConstants.R_SSPCON3, KeyConstants.S_SSPCON3_SCIE));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON3, KeyConstants.S_SSPCON3_PCIE), gh.sKeyData(KeyConstants.R_SSPCON3, KeyConstants.S_SSPCON3_PCIE));
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON3, KeyConstants.S_SSPCON3_ACKTIM), gh.sKeyData(KeyConstants.R_SSPCON3, KeyConstants.S_SSPCON3_ACKTIM));

        // Here the field string equals its register string, so only the register argument and the
        // choice of field helpers set this item's inputs apart from the SSPMSK register item.
        // SSPBUF and SSPADD below follow the same pattern.
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPMSK, KeyConstants.S_SSPMSK_SSPMSK), gh.sKeyData(KeyConstants.R_SSPMSK, KeyConstants.S_SSPMSK_SSPMSK));

        gen.addItem(gh.sKeyName(KeyConstants.R_SSPBUF, KeyConstants.S_SSPBUF_SSPBUF), gh.sKeyData(KeyConstants.R_SSPBUF, KeyConstants.S_SSPBUF_SSPBUF));

        gen.addItem(gh.sKeyName(KeyConstants.R_SSPADD, KeyConstants.S_SSPADD_SSPADD), gh.sKeyData(KeyConstants.R_SSPADD, KeyConstants.S_SSPADD_SSPADD));
        
        // ADMSK is paired with SSPCON2 like the fields above it, but it is added last among the
        // field items, after SSPADD.
        gen.addItem(gh.sKeyName(KeyConstants.R_SSPCON2, KeyConstants.S_SSPCON2_ADMSK), gh.sKeyData(KeyConstants.R_SSPCON2, KeyConstants.S_SSPCON2_ADMSK));

        // Each interrupt adds five items, for enable, flag, priority, vector and handler. Each
        // item's key name and data come from the matching pair of gh calls.
        gen.addItem(gh.interruptEnableKeyName(KeyConstants.I_SSPI), gh.interruptEnableData(KeyConstants.I_SSPI));
        gen.addItem(gh.interruptFlagKeyName(KeyConstants.I_SSPI), gh.interruptFlagData(KeyConstants.I_SSPI));
        gen.addItem(gh.interruptPriorityKeyName(KeyConstants.I_SSPI), gh.interruptPriorityData(KeyConstants.I_SSPI));
        gen.addItem(gh.interruptVectorKeyName(KeyConstants.I_SSPI), gh.interruptVectorData(KeyConstants.I_SSPI));
        gen.addItem(gh.interruptHandlerKeyName(KeyConstants.I_SSPI), gh.interruptHandlerData(KeyConstants.I_SSPI));

        // The second interrupt key, BCLI, adds the same five items in the same order as SSPI.
        gen.addItem(gh.interruptEnableKeyName(KeyConstants.I_BCLI), gh.interruptEnableData(KeyConstants.I_BCLI));
        gen.addItem(gh.interruptFlagKeyName(KeyConstants.I_BCLI), gh.interruptFlagData(KeyConstants.I_BCLI));
        gen.addItem(gh.interruptPriorityKeyName(KeyConstants.I_BCLI), gh.interruptPriorityData(KeyConstants.I_BCLI));
        gen.addItem(gh.interruptVectorKeyName(KeyConstants.I_BCLI), gh.interruptVectorData(KeyConstants.I_BCLI));
        gen.addItem(gh.interruptHandlerKeyName(KeyConstants.I_BCLI), gh.interruptHandlerData(KeyConstants.I_BCLI));
    }
}
