/*
 * Fills a Generator with the TU module's settings in one fixed pass. updateData first adds
 * metadata. It then adds one item per C_ key, with the value taken from KeyHelper. After that come
 * the register, register-field and interrupt items, whose names and values both come from
 * GenHelper. The three collaborators are handed to the constructor and held for the object's life,
 * and updateData is the only method that uses them. The sequence has no branches, so each call
 * adds the same 92 items in the same order, whatever the values are.
 */
package com.microchip.mcc.mcu8.modules.tu.generate;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;
import com.microchip.mcc.mcu8.modules.tu.constants.KeyConstants;

/**
 * Adding a setting takes two edits: declare its key in KeyConstants, and add a matching addItem
 * call to updateData, because nothing here walks the constants automatically. Within each group,
 * items follow the declaration order in KeyConstants: 43 custom keys, 13 registers, 31 register
 * fields and 5 interrupt entries. An exception thrown by any helper call ends updateData at that
 * point. gen is then left holding the metadata and whatever items were already added.
 */
public class DataToTemplate {

  /**
   * Supplies the custom key values through cKeyValueFromTs and nothing else. updateData calls it
   * once per C_ key and uses that same key string, unchanged, as the item name. So for
   * C_PRESCALERVALUE the item is named prescalerValue and holds whatever cKeyValueFromTs returns
   * for that key.
   */
  private KeyHelper kh;
  /**
   * Builds both the name and the data for every item that is not a custom key. Registers go
   * through rKeyName and rKeyData with one register name. Fields go through sKeyName and sKeyData
   * with a register and a field name, such as TU16HLT and CSYNC. The TUI interrupt goes through
   * five name and data pairs: enable, flag, priority, vector and handler. Unlike the custom keys,
   * these item names are whatever the helper returns, not the constant itself.
   */
  private GenHelper gh;
  /**
   * Receives everything updateData produces. addMetaData is called before any addItem, and each
   * addItem gets a name and a value in the group order described for the class. Calling updateData
   * again repeats the full sequence on the same generator; how repeated names are treated depends
   * on Generator.addItem.
   */
  private Generator gen;

  /**
   * Only stores the three references; it neither calls nor checks them. A null argument therefore
   * surfaces later as a NullPointerException inside updateData, at the first call that uses it.
   * With gen null, that is addMetaData. With kh null, it is the first cKeyValueFromTs, which runs
   * before its addItem. With gh null, it is the first register item, after all custom items are
   * already added.
   */
  public DataToTemplate(KeyHelper kh, GenHelper gh, Generator gen) {

    // kh is read only by the C_ section of updateData. That section runs right after the metadata
    // and before any register item.
    this.kh = kh;
    // gh is used from the first register item through the last interrupt item. Java evaluates
    // arguments left to right, so for each entry the name helper, such as
    // interruptFlagKeyName("TUI"), runs before its data helper for the same constant.
    this.gh = gh;
    // The caller keeps the same Generator reference, so the metadata and items added by updateData
    // land in the instance that the caller already holds.
    this.gen = gen;
  }

  /**
   * Update data
   */
  public void updateData() {

    // Add metadata.
    gen.addMetaData();

    // Get custom key data.

    // ---------------------------------

    gen.addItem(KeyConstants.C_ISENABLETIMER, kh.cKeyValueFromTs(KeyConstants.C_ISENABLETIMER));

    // ---------------------------------

    gen.addItem(KeyConstants.C_ISENABLETIMERCHAINING, kh.cKeyValueFromTs(KeyConstants.C_ISENABLETIMERCHAINING));

    // ---------------------------------

    gen.addItem(KeyConstants.C_CHAININGPREFIX, kh.cKeyValueFromTs(KeyConstants.C_CHAININGPREFIX));

    // ---------------------------------

    gen.addItem(KeyConstants.C_CLOCKSOURCESELECTION, kh.cKeyValueFromTs(KeyConstants.C_CLOCKSOURCESELECTION));

    // ---------------------------------

    gen.addItem(KeyConstants.C_EXTERNALCLOCKFREQ, kh.cKeyValueFromTs(KeyConstants.C_EXTERNALCLOCKFREQ));

    // ---------------------------------

    gen.addItem(KeyConstants.C_INPUTCLOCKFREQUENCY, kh.cKeyValueFromTs(KeyConstants.C_INPUTCLOCKFREQUENCY));

    // ---------------------------------

    gen.addItem(KeyConstants.C_PRESCALERVALUE, kh.cKeyValueFromTs(KeyConstants.C_PRESCALERVALUE));

    // ---------------------------------

    gen.addItem(KeyConstants.C_CLOCKPOLARITY, kh.cKeyValueFromTs(KeyConstants.C_CLOCKPOLARITY));

    // ---------------------------------

    gen.addItem(KeyConstants.C_TIMERPERIOD, kh.cKeyValueFromTs(KeyConstants.C_TIMERPERIOD));

    // ---------------------------------

    gen.addItem(KeyConstants.C_TIMERPERIOD_MIN, kh.cKeyValueFromTs(KeyConstants.C_TIMERPERIOD_MIN));

    // ---------------------------------

    gen.addItem(KeyConstants.C_TIMERPERIOD_MAX, kh.cKeyValueFromTs(KeyConstants.C_TIMERPERIOD_MAX));

    // ---------------------------------

    gen.addItem(KeyConstants.C_PERIODCOUNT, kh.cKeyValueFromTs(KeyConstants.C_PERIODCOUNT));

    // ---------------------------------

    gen.addItem(KeyConstants.C_PERIODCOUNT_MIN, kh.cKeyValueFromTs(KeyConstants.C_PERIODCOUNT_MIN));

    // ---------------------------------

    gen.addItem(KeyConstants.C_PERIODCOUNT_MAX, kh.cKeyValueFromTs(KeyConstants.C_PERIODCOUNT_MAX));

    // ---------------------------------

    gen.addItem(KeyConstants.C_CALCLOCKPERIOD, kh.cKeyValueFromTs(KeyConstants.C_CALCLOCKPERIOD));

    // ---------------------------------

    gen.addItem(KeyConstants.C_ISENABLESYNCHRONIZATION, kh.cKeyValueFromTs(KeyConstants.C_ISENABLESYNCHRONIZATION));

    // ---------------------------------

    gen.addItem(KeyConstants.C_STARTCONDITION, kh.cKeyValueFromTs(KeyConstants.C_STARTCONDITION));

    // ---------------------------------

    gen.addItem(KeyConstants.C_STOPCONDITION, kh.cKeyValueFromTs(KeyConstants.C_STOPCONDITION));

    // ---------------------------------

    gen.addItem(KeyConstants.C_RESETCONDITION, kh.cKeyValueFromTs(KeyConstants.C_RESETCONDITION));

    // ---------------------------------

    gen.addItem(KeyConstants.C_EXTRESETSOURCESELECTOR, kh.cKeyValueFromTs(KeyConstants.C_EXTRESETSOURCESELECTOR));

    // ---------------------------------

    gen.addItem(KeyConstants.C_ERSPOLARITY, kh.cKeyValueFromTs(KeyConstants.C_ERSPOLARITY));

    // ---------------------------------

    gen.addItem(KeyConstants.C_ENABLEONESHOT, kh.cKeyValueFromTs(KeyConstants.C_ENABLEONESHOT));

    // ---------------------------------

    gen.addItem(KeyConstants.C_ENABLELIMITMODE, kh.cKeyValueFromTs(KeyConstants.C_ENABLELIMITMODE));

    // ---------------------------------

    gen.addItem(KeyConstants.C_OUTPUTMODE, kh.cKeyValueFromTs(KeyConstants.C_OUTPUTMODE));

    // ---------------------------------

    gen.addItem(KeyConstants.C_OUTPUTPOLARITY, kh.cKeyValueFromTs(KeyConstants.C_OUTPUTPOLARITY));

    // ---------------------------------

    gen.addItem(KeyConstants.C_ENABLEUTMRINTERRUPT, kh.cKeyValueFromTs(KeyConstants.C_ENABLEUTMRINTERRUPT));

    // ---------------------------------

    gen.addItem(KeyConstants.C_ENABLEPRMATCHINTERRUPT, kh.cKeyValueFromTs(KeyConstants.C_ENABLEPRMATCHINTERRUPT));

    // ---------------------------------

    gen.addItem(KeyConstants.C_ENABLEZEROINTERRUPT, kh.cKeyValueFromTs(KeyConstants.C_ENABLEZEROINTERRUPT));

    // ---------------------------------

    gen.addItem(KeyConstants.C_ENABLECAPTUREINTERRUPT, kh.cKeyValueFromTs(KeyConstants.C_ENABLECAPTUREINTERRUPT));

    // ---------------------------------

    gen.addItem(KeyConstants.C_APIPREFIX, kh.cKeyValueFromTs(KeyConstants.C_APIPREFIX));

    // ---------------------------------

    gen.addItem(KeyConstants.C_CURRENTUTIMER, kh.cKeyValueFromTs(KeyConstants.C_CURRENTUTIMER));

    // ---------------------------------

    gen.addItem(KeyConstants.C_FOSCCLOCKVALUE, kh.cKeyValueFromTs(KeyConstants.C_FOSCCLOCKVALUE));

    // ---------------------------------

    gen.addItem(KeyConstants.C_HFINTOSCCLOCKVALUE, kh.cKeyValueFromTs(KeyConstants.C_HFINTOSCCLOCKVALUE));

    // ---------------------------------

    gen.addItem(KeyConstants.C_LFINTOSCCLOCKVALUE, kh.cKeyValueFromTs(KeyConstants.C_LFINTOSCCLOCKVALUE));

    // ---------------------------------

    gen.addItem(KeyConstants.C_MFINTOSCCLOCKVALUE, kh.cKeyValueFromTs(KeyConstants.C_MFINTOSCCLOCKVALUE));

    // ---------------------------------

    gen.addItem(KeyConstants.C_MFINT31OSCCLOCKVALUE, kh.cKeyValueFromTs(KeyConstants.C_MFINT31OSCCLOCKVALUE));

    // ---------------------------------

    gen.addItem(KeyConstants.C_SOSCCLOCKVALUE, kh.cKeyValueFromTs(KeyConstants.C_SOSCCLOCKVALUE));

    // ---------------------------------

    gen.addItem(KeyConstants.C_EXTOSCCLOCKVALUE, kh.cKeyValueFromTs(KeyConstants.C_EXTOSCCLOCKVALUE));

    // ---------------------------------

    gen.addItem(KeyConstants.C_FEXTOSCCLOCKVALUE, kh.cKeyValueFromTs(KeyConstants.C_FEXTOSCCLOCKVALUE));

    // ---------------------------------

    gen.addItem(KeyConstants.C_MASTERCHAININGSTATUS, kh.cKeyValueFromTs(KeyConstants.C_MASTERCHAININGSTATUS));

    // ---------------------------------

    gen.addItem(KeyConstants.C_ISVECTOREDINTERRUPT, kh.cKeyValueFromTs(KeyConstants.C_ISVECTOREDINTERRUPT));

    // ---------------------------------

    gen.addItem(KeyConstants.C_ISHIGHPRIORITY, kh.cKeyValueFromTs(KeyConstants.C_ISHIGHPRIORITY));

    // ---------------------------------

    gen.addItem(KeyConstants.C_CLKSOURCEINPUTPIN, kh.cKeyValueFromTs(KeyConstants.C_CLKSOURCEINPUTPIN));

    // Get register and sub key data.

    // ---------------------------------

    gen.addItem(gh.rKeyName(KeyConstants.R_TU16CON0), gh.rKeyData(KeyConstants.R_TU16CON0));

    // ---------------------------------

    gen.addItem(gh.rKeyName(KeyConstants.R_TU16CON1), gh.rKeyData(KeyConstants.R_TU16CON1));

    // ---------------------------------

    gen.addItem(gh.rKeyName(KeyConstants.R_TU16CLK), gh.rKeyData(KeyConstants.R_TU16CLK));

    // ---------------------------------

    gen.addItem(gh.rKeyName(KeyConstants.R_TU16HLT), gh.rKeyData(KeyConstants.R_TU16HLT));

    // ---------------------------------

    gen.addItem(gh.rKeyName(KeyConstants.R_TU16ERS), gh.rKeyData(KeyConstants.R_TU16ERS));

    // ---------------------------------

    gen.addItem(gh.rKeyName(KeyConstants.R_TU16PS), gh.rKeyData(KeyConstants.R_TU16PS));

    // ---------------------------------

    gen.addItem(gh.rKeyName(KeyConstants.R_TU16PRL), gh.rKeyData(KeyConstants.R_TU16PRL));

    // ---------------------------------

    gen.addItem(gh.rKeyName(KeyConstants.R_TU16PRH), gh.rKeyData(KeyConstants.R_TU16PRH));

    // ---------------------------------

    gen.addItem(gh.rKeyName(KeyConstants.R_TU16TMRL), gh.rKeyData(KeyConstants.R_TU16TMRL));

    // ---------------------------------

    gen.addItem(gh.rKeyName(KeyConstants.R_TU16TMRH), gh.rKeyData(KeyConstants.R_TU16TMRH));

    // ---------------------------------

    gen.addItem(gh.rKeyName(KeyConstants.R_TU16CRL), gh.rKeyData(KeyConstants.R_TU16CRL));

    // ---------------------------------

    gen.addItem(gh.rKeyName(KeyConstants.R_TU16CRH), gh.rKeyData(KeyConstants.R_TU16CRH));

    // ---------------------------------

    gen.addItem(gh.rKeyName(KeyConstants.R_TUCHAIN), gh.rKeyData(KeyConstants.R_TUCHAIN));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CON0, KeyConstants.S_TU16CON0_CIE),
                gh.sKeyData(KeyConstants.R_TU16CON0, KeyConstants.S_TU16CON0_CIE));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CON0, KeyConstants.S_TU16CON0_ZIE),
                gh.sKeyData(KeyConstants.R_TU16CON0, KeyConstants.S_TU16CON0_ZIE));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CON0, KeyConstants.S_TU16CON0_PRIE),
                gh.sKeyData(KeyConstants.R_TU16CON0, KeyConstants.S_TU16CON0_PRIE));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CON0, KeyConstants.S_TU16CON0_RDSEL),
                gh.sKeyData(KeyConstants.R_TU16CON0, KeyConstants.S_TU16CON0_RDSEL));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CON0, KeyConstants.S_TU16CON0_OPOL),
                gh.sKeyData(KeyConstants.R_TU16CON0, KeyConstants.S_TU16CON0_OPOL));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CON0, KeyConstants.S_TU16CON0_OM),
                gh.sKeyData(KeyConstants.R_TU16CON0, KeyConstants.S_TU16CON0_OM));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CON0, KeyConstants.S_TU16CON0_CPOL),
                gh.sKeyData(KeyConstants.R_TU16CON0, KeyConstants.S_TU16CON0_CPOL));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CON0, KeyConstants.S_TU16CON0_ON),
                gh.sKeyData(KeyConstants.R_TU16CON0, KeyConstants.S_TU16CON0_ON));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CON1, KeyConstants.S_TU16CON1_CIF),
                gh.sKeyData(KeyConstants.R_TU16CON1, KeyConstants.S_TU16CON1_CIF));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CON1, KeyConstants.S_TU16CON1_ZIF),
                gh.sKeyData(KeyConstants.R_TU16CON1, KeyConstants.S_TU16CON1_ZIF));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CON1, KeyConstants.S_TU16CON1_PRIF),
                gh.sKeyData(KeyConstants.R_TU16CON1, KeyConstants.S_TU16CON1_PRIF));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CON1, KeyConstants.S_TU16CON1_CAPT),
                gh.sKeyData(KeyConstants.R_TU16CON1, KeyConstants.S_TU16CON1_CAPT));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CON1, KeyConstants.S_TU16CON1_LIMIT),
                gh.sKeyData(KeyConstants.R_TU16CON1, KeyConstants.S_TU16CON1_LIMIT));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CON1, KeyConstants.S_TU16CON1_CLR),
                gh.sKeyData(KeyConstants.R_TU16CON1, KeyConstants.S_TU16CON1_CLR));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CON1, KeyConstants.S_TU16CON1_OSEN),
                gh.sKeyData(KeyConstants.R_TU16CON1, KeyConstants.S_TU16CON1_OSEN));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CON1, KeyConstants.S_TU16CON1_RUN),
                gh.sKeyData(KeyConstants.R_TU16CON1, KeyConstants.S_TU16CON1_RUN));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CLK, KeyConstants.S_TU16CLK_CLK),
                gh.sKeyData(KeyConstants.R_TU16CLK, KeyConstants.S_TU16CLK_CLK));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16HLT, KeyConstants.S_TU16HLT_STOP),
                gh.sKeyData(KeyConstants.R_TU16HLT, KeyConstants.S_TU16HLT_STOP));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16HLT, KeyConstants.S_TU16HLT_RESET),
                gh.sKeyData(KeyConstants.R_TU16HLT, KeyConstants.S_TU16HLT_RESET));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16HLT, KeyConstants.S_TU16HLT_START),
                gh.sKeyData(KeyConstants.R_TU16HLT, KeyConstants.S_TU16HLT_START));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16HLT, KeyConstants.S_TU16HLT_CSYNC),
                gh.sKeyData(KeyConstants.R_TU16HLT, KeyConstants.S_TU16HLT_CSYNC));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16HLT, KeyConstants.S_TU16HLT_EPOL),
                gh.sKeyData(KeyConstants.R_TU16HLT, KeyConstants.S_TU16HLT_EPOL));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16ERS, KeyConstants.S_TU16ERS_ERS),
                gh.sKeyData(KeyConstants.R_TU16ERS, KeyConstants.S_TU16ERS_ERS));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16PS, KeyConstants.S_TU16PS_PS),
                gh.sKeyData(KeyConstants.R_TU16PS, KeyConstants.S_TU16PS_PS));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16PRL, KeyConstants.S_TU16PRL_PRL),
                gh.sKeyData(KeyConstants.R_TU16PRL, KeyConstants.S_TU16PRL_PRL));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16PRH, KeyConstants.S_TU16PRH_PRH),
                gh.sKeyData(KeyConstants.R_TU16PRH, KeyConstants.S_TU16PRH_PRH));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16TMRL, KeyConstants.S_TU16TMRL_TMRL),
                gh.sKeyData(KeyConstants.R_TU16TMRL, KeyConstants.S_TU16TMRL_TMRL));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16TMRH, KeyConstants.S_TU16TMRH_TMRH),
                gh.sKeyData(KeyConstants.R_TU16TMRH, KeyConstants.S_TU16TMRH_TMRH));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CRL, KeyConstants.S_TU16CRL_CRL),
                gh.sKeyData(KeyConstants.R_TU16CRL, KeyConstants.S_TU16CRL_CRL));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TU16CRH, KeyConstants.S_TU16CRH_CRH),
                gh.sKeyData(KeyConstants.R_TU16CRH, KeyConstants.S_TU16CRH_CRH));

    // ---------------------------------

    gen.addItem(gh.sKeyName(KeyConstants.R_TUCHAIN, KeyConstants.S_TUCHAIN_CH16AB),
                gh.sKeyData(KeyConstants.R_TUCHAIN, KeyConstants.S_TUCHAIN_CH16AB));

    // ---------------------------------

    // Interrupt key name and value

    // ---------------------------------

    gen.addItem(gh.interruptEnableKeyName(KeyConstants.I_TUI), gh.interruptEnableData(KeyConstants.I_TUI));

    // ---------------------------------

    gen.addItem(gh.interruptFlagKeyName(KeyConstants.I_TUI), gh.interruptFlagData(KeyConstants.I_TUI));

    // ---------------------------------

    gen.addItem(gh.interruptPriorityKeyName(KeyConstants.I_TUI), gh.interruptPriorityData(KeyConstants.I_TUI));

    // ---------------------------------

    gen.addItem(gh.interruptVectorKeyName(KeyConstants.I_TUI), gh.interruptVectorData(KeyConstants.I_TUI));

    // ---------------------------------

    gen.addItem(gh.interruptHandlerKeyName(KeyConstants.I_TUI), gh.interruptHandlerData(KeyConstants.I_TUI));

    // ---------------------------------

  }
}
