/*
 * Fills a Generator with every value the PWM templates read, in a single updateData call. It first
 * has the generator load its file and device metadata. It then adds key/value pairs in four
 * groups: configuration keys whose name doubles as the argument to kh, register entries from gh,
 * bit-field entries from gh keyed by register and field, and five entries for each of the two
 * interrupt sources. Every entry lands in the generator's map, which Generator.addModel later
 * merges into the template model, so updateData has to run before that model is built.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.generate;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;
import com.microchip.mcc.mcu8.modules.pwm_cmp.constants.KeyConstants;

/**
 * Keeps no state beyond its three collaborators, so calling updateData again simply rewrites the
 * same keys in the generator's map.
 */
public class DataToTemplate {

    private KeyHelper  kh;
    private GenHelper  gh;
    /**
     * Entries are written into this instance, so the caller must generate from the same Generator
     * it passes in.
     */
    private Generator  gen;

    /**
     * Stores the three references without checking them; a null argument only fails once
     * updateData dereferences it.
     */
    public DataToTemplate(KeyHelper kh, GenHelper gh, Generator gen) {
        this.kh = kh;
        this.gh = gh;
        this.gen = gen;
    }

    /**
     * The order matters in one respect. addMetaData runs first, so any key added below that also
     * appears in the properties resource or the module metadata replaces that entry, because
     * Generator keeps a HashMap and put overwrites.
     */
    public void updateData() {

        // put all data here
        gen.addMetaData();     
        
        // general key items
        gen.addItem(KeyConstants.C_ISPWMENABLED                  , kh.cKeyValueFromTs(KeyConstants.C_ISPWMENABLED));
        // Each configuration key uses one constant twice, e.g. the model key "clockSelection" is
        // filled from kh.cKeyValueFromTs("clockSelection").
        gen.addItem(KeyConstants.C_CLOCKSELECTION                , kh.cKeyValueFromTs(KeyConstants.C_CLOCKSELECTION));
        gen.addItem(KeyConstants.C_FOSCFREQ                      , kh.cKeyValueFromTs(KeyConstants.C_FOSCFREQ));
        gen.addItem(KeyConstants.C_HFINTOSCFREQ                  , kh.cKeyValueFromTs(KeyConstants.C_HFINTOSCFREQ));
        gen.addItem(KeyConstants.C_EXTCLOCKFREQ                  , kh.cKeyValueFromTs(KeyConstants.C_EXTCLOCKFREQ));
        gen.addItem(KeyConstants.C_PRESCALERSELECTION            , kh.cKeyValueFromTs(KeyConstants.C_PRESCALERSELECTION));
        gen.addItem(KeyConstants.C_POSTSCALERSELECTION           , kh.cKeyValueFromTs(KeyConstants.C_POSTSCALERSELECTION));
        gen.addItem(KeyConstants.C_CLK_PWM                       , kh.cKeyValueFromTs(KeyConstants.C_CLK_PWM));
        
        // Simple Pwm 1 Configurator
        gen.addItem(KeyConstants.C_S1PWMMODE                     , kh.cKeyValueFromTs(KeyConstants.C_S1PWMMODE));
        // The _MIN, base and _MAX keys of a setting are added side by side, followed by its Actual
        // key, giving a template all four values for the frequency.
        gen.addItem(KeyConstants.C_S1PWMFREQ_MIN                 , kh.cKeyValueFromTs(KeyConstants.C_S1PWMFREQ_MIN));
        gen.addItem(KeyConstants.C_S1PWMFREQ                     , kh.cKeyValueFromTs(KeyConstants.C_S1PWMFREQ));
        gen.addItem(KeyConstants.C_S1PWMFREQ_MAX                 , kh.cKeyValueFromTs(KeyConstants.C_S1PWMFREQ_MAX));
        gen.addItem(KeyConstants.C_S1PWMACTUALFREQ               , kh.cKeyValueFromTs(KeyConstants.C_S1PWMACTUALFREQ));
        gen.addItem(KeyConstants.C_S1OUT1DC                      , kh.cKeyValueFromTs(KeyConstants.C_S1OUT1DC));
        gen.addItem(KeyConstants.C_S1OUT1ACTUALDC                , kh.cKeyValueFromTs(KeyConstants.C_S1OUT1ACTUALDC));
        gen.addItem(KeyConstants.C_S1OUT1PULSESTART_MIN          , kh.cKeyValueFromTs(KeyConstants.C_S1OUT1PULSESTART_MIN));
        gen.addItem(KeyConstants.C_S1OUT1PULSESTART              , kh.cKeyValueFromTs(KeyConstants.C_S1OUT1PULSESTART));
        gen.addItem(KeyConstants.C_S1OUT1PULSESTART_MAX          , kh.cKeyValueFromTs(KeyConstants.C_S1OUT1PULSESTART_MAX));
        gen.addItem(KeyConstants.C_S1OUT1ACTUALPULSESTART        , kh.cKeyValueFromTs(KeyConstants.C_S1OUT1ACTUALPULSESTART));
        gen.addItem(KeyConstants.C_S1OUT2DC                      , kh.cKeyValueFromTs(KeyConstants.C_S1OUT2DC));
        gen.addItem(KeyConstants.C_S1OUT2ACTUALDC                , kh.cKeyValueFromTs(KeyConstants.C_S1OUT2ACTUALDC));
        gen.addItem(KeyConstants.C_PWMRESOLUTION                 , kh.cKeyValueFromTs(KeyConstants.C_PWMRESOLUTION));
        gen.addItem(KeyConstants.C_S1OUT2PULSESTART_MIN          , kh.cKeyValueFromTs(KeyConstants.C_S1OUT2PULSESTART_MIN));
        gen.addItem(KeyConstants.C_S1OUT2PULSESTART              , kh.cKeyValueFromTs(KeyConstants.C_S1OUT2PULSESTART));
        gen.addItem(KeyConstants.C_S1OUT2PULSESTART_MAX          , kh.cKeyValueFromTs(KeyConstants.C_S1OUT2PULSESTART_MAX));
        gen.addItem(KeyConstants.C_S1OUT2ACTUALPULSESTART        , kh.cKeyValueFromTs(KeyConstants.C_S1OUT2ACTUALPULSESTART));
        
        gen.addItem(KeyConstants.C_S1OUT1POLARITY                , kh.cKeyValueFromTs(KeyConstants.C_S1OUT1POLARITY));
        gen.addItem(KeyConstants.C_S1OUT1INTERRUPTENABLE         , kh.cKeyValueFromTs(KeyConstants.C_S1OUT1INTERRUPTENABLE));
        gen.addItem(KeyConstants.C_S1OUT2POLARITY                , kh.cKeyValueFromTs(KeyConstants.C_S1OUT2POLARITY));
        gen.addItem(KeyConstants.C_S1OUT2INTERRUPTENABLE         , kh.cKeyValueFromTs(KeyConstants.C_S1OUT2INTERRUPTENABLE));
        gen.addItem(KeyConstants.C_PERIODINTERRUPTENABLE         , kh.cKeyValueFromTs(KeyConstants.C_PERIODINTERRUPTENABLE));

        // interrupt configuration
        gen.addItem(KeyConstants.C_PWMINTERRUPTENABLE            , kh.cKeyValueFromTs(KeyConstants.C_PWMINTERRUPTENABLE));
        // Nothing here decides which of the vectored, priority and base-address keys apply; each
        // is added whatever its value.
        gen.addItem(KeyConstants.C_ISVECTOREDINTERRUPT           , kh.cKeyValueFromTs(KeyConstants.C_ISVECTOREDINTERRUPT));
        gen.addItem(KeyConstants.C_ISHIGHPRIORITYPWMI            , kh.cKeyValueFromTs(KeyConstants.C_ISHIGHPRIORITYPWMI));
        gen.addItem(KeyConstants.C_ISHIGHPRIORITYPWMPI           , kh.cKeyValueFromTs(KeyConstants.C_ISHIGHPRIORITYPWMPI));
        gen.addItem(KeyConstants.C_IVTBASEADDRESS                , kh.cKeyValueFromTs(KeyConstants.C_IVTBASEADDRESS));

        gen.addItem(KeyConstants.C_ISPWMINTERRUPTENABLED         , kh.cKeyValueFromTs(KeyConstants.C_ISPWMINTERRUPTENABLED));
        gen.addItem(KeyConstants.C_ISPWMPERIODINTERRUPTENABLED   , kh.cKeyValueFromTs(KeyConstants.C_ISPWMPERIODINTERRUPTENABLED));
        
        // more
        gen.addItem(KeyConstants.C_16BITS                        , kh.cKeyValueFromTs(KeyConstants.C_16BITS));
        gen.addItem(KeyConstants.C_PWM1ERS_PIN_EN_DIS            , kh.cKeyValueFromTs(KeyConstants.C_PWM1ERS_PIN_EN_DIS));
        
        // register configuration
        gen.addItem(gh.rKeyName(KeyConstants.R_PWMCON)           , gh.rKeyData(KeyConstants.R_PWMCON));
        // The key and the value both come from gh for the same register constant, so the model key
        // is whatever gh.rKeyName returns rather than the constant itself.
        gen.addItem(gh.rKeyName(KeyConstants.R_PWMS1CFG)         , gh.rKeyData(KeyConstants.R_PWMS1CFG));
        gen.addItem(gh.rKeyName(KeyConstants.R_PWMPRL)           , gh.rKeyData(KeyConstants.R_PWMPRL));
        gen.addItem(gh.rKeyName(KeyConstants.R_PWMPRH)           , gh.rKeyData(KeyConstants.R_PWMPRH));
        gen.addItem(gh.rKeyName(KeyConstants.R_PWMS1P1H)         , gh.rKeyData(KeyConstants.R_PWMS1P1H));
        gen.addItem(gh.rKeyName(KeyConstants.R_PWMS1P1L)         , gh.rKeyData(KeyConstants.R_PWMS1P1L));
        gen.addItem(gh.rKeyName(KeyConstants.R_PWMS1P2H)         , gh.rKeyData(KeyConstants.R_PWMS1P2H));
        gen.addItem(gh.rKeyName(KeyConstants.R_PWMS1P2L)         , gh.rKeyData(KeyConstants.R_PWMS1P2L));
        gen.addItem(gh.rKeyName(KeyConstants.R_PWMCPRE)          , gh.rKeyData(KeyConstants.R_PWMCPRE));
        gen.addItem(gh.rKeyName(KeyConstants.R_PWMPIPOS)         , gh.rKeyData(KeyConstants.R_PWMPIPOS));
        gen.addItem(gh.rKeyName(KeyConstants.R_PWMGIR)           , gh.rKeyData(KeyConstants.R_PWMGIR));
        gen.addItem(gh.rKeyName(KeyConstants.R_PWMGIE)           , gh.rKeyData(KeyConstants.R_PWMGIE));
        gen.addItem(gh.rKeyName(KeyConstants.R_PWMCLK)           , gh.rKeyData(KeyConstants.R_PWMCLK));
        gen.addItem(gh.rKeyName(KeyConstants.R_PWMERS)           , gh.rKeyData(KeyConstants.R_PWMERS));
        gen.addItem(gh.rKeyName(KeyConstants.R_PWMLDS)           , gh.rKeyData(KeyConstants.R_PWMLDS));
        
        // simple pwm configuration
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMCON, KeyConstants.S_PWMCON_PWMEN) ,             gh.sKeyData(KeyConstants.R_PWMCON, KeyConstants.S_PWMCON_PWMEN));
        // Each field is paired with its own register, e.g. ("PWMCON", "PWMEN"); because both
        // arguments are plain strings, a field passed with the wrong register would still compile.
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMCON, KeyConstants.S_PWMCON_PWMLD) ,             gh.sKeyData(KeyConstants.R_PWMCON, KeyConstants.S_PWMCON_PWMLD));
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMCON, KeyConstants.S_PWMCON_PWMERSPOL),          gh.sKeyData(KeyConstants.R_PWMCON, KeyConstants.S_PWMCON_PWMERSPOL));
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMCON, KeyConstants.S_PWMCON_PWMERSNOW),          gh.sKeyData(KeyConstants.R_PWMCON, KeyConstants.S_PWMCON_PWMERSNOW));

        gen.addItem(gh.sKeyName(KeyConstants.R_PWMS1CFG, KeyConstants.S_PWMS1CFG_PWMPOL1) ,       gh.sKeyData(KeyConstants.R_PWMS1CFG, KeyConstants.S_PWMS1CFG_PWMPOL1));
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMS1CFG, KeyConstants.S_PWMS1CFG_PWMPOL2) ,       gh.sKeyData(KeyConstants.R_PWMS1CFG, KeyConstants.S_PWMS1CFG_PWMPOL2));
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMS1CFG, KeyConstants.S_PWMS1CFG_PWMPPEN) ,       gh.sKeyData(KeyConstants.R_PWMS1CFG, KeyConstants.S_PWMS1CFG_PWMPPEN));
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMS1CFG, KeyConstants.S_PWMS1CFG_PWMMODE),         gh.sKeyData(KeyConstants.R_PWMS1CFG, KeyConstants.S_PWMS1CFG_PWMMODE));

        // Here the register and field strings are identical, so both calls receive ("PWMPRL",
        // "PWMPRL").
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMPRL, KeyConstants.S_PWMPRL_PWMPRL) ,            gh.sKeyData(KeyConstants.R_PWMPRL, KeyConstants.S_PWMPRL_PWMPRL));
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMPRH, KeyConstants.S_PWMPRH_PWMPRH),             gh.sKeyData(KeyConstants.R_PWMPRH, KeyConstants.S_PWMPRH_PWMPRH));
        // The high and low halves of the two parameter registers go in as four separate entries,
        // and nothing here combines them into one value.
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMS1P1H, KeyConstants.S_PWMS1P1H_PWMS1P1H),      gh.sKeyData(KeyConstants.R_PWMS1P1H, KeyConstants.S_PWMS1P1H_PWMS1P1H));
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMS1P1L, KeyConstants.S_PWMS1P1L_PWMS1P1L) ,      gh.sKeyData(KeyConstants.R_PWMS1P1L, KeyConstants.S_PWMS1P1L_PWMS1P1L));
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMS1P2H, KeyConstants.S_PWMS1P2H_PWMS1P2H ),      gh.sKeyData(KeyConstants.R_PWMS1P2H, KeyConstants.S_PWMS1P2H_PWMS1P2H));  
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMS1P2L, KeyConstants.S_PWMS1P2L_PWMS1P2L),       gh.sKeyData(KeyConstants.R_PWMS1P2L, KeyConstants.S_PWMS1P2L_PWMS1P2L));

        gen.addItem(gh.sKeyName(KeyConstants.R_PWMCPRE, KeyConstants.S_PWMCPRE_PWMCPRE),          gh.sKeyData(KeyConstants.R_PWMCPRE, KeyConstants.S_PWMCPRE_PWMCPRE));
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMPIPOS, KeyConstants.S_PWMPIPOS_PWMPIPOS),       gh.sKeyData(KeyConstants.R_PWMPIPOS, KeyConstants.S_PWMPIPOS_PWMPIPOS));

        // Flags come from PWMGIR and enables from PWMGIE, one per output, added in matching order.
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMGIR, KeyConstants.S_PWMGIR_PWMS1P1IF) ,         gh.sKeyData(KeyConstants.R_PWMGIR, KeyConstants.S_PWMGIR_PWMS1P1IF));
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMGIR, KeyConstants.S_PWMGIR_PWMS1P2IF),          gh.sKeyData(KeyConstants.R_PWMGIR, KeyConstants.S_PWMGIR_PWMS1P2IF ));
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMGIE, KeyConstants.S_PWMGIE_PWMS1P1IE) ,         gh.sKeyData(KeyConstants.R_PWMGIE, KeyConstants.S_PWMGIE_PWMS1P1IE));
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMGIE, KeyConstants.S_PWMGIE_PWMS1P2IE),          gh.sKeyData(KeyConstants.R_PWMGIE, KeyConstants.S_PWMGIE_PWMS1P2IE));
        
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMCLK, KeyConstants.S_PWMCLK_PWMCLK),             gh.sKeyData(KeyConstants.R_PWMCLK, KeyConstants.S_PWMCLK_PWMCLK));

        gen.addItem(gh.sKeyName(KeyConstants.R_PWMERS, KeyConstants.S_PWMERS_PWMERS) ,            gh.sKeyData(KeyConstants.R_PWMERS, KeyConstants.S_PWMERS_PWMERS));
        gen.addItem(gh.sKeyName(KeyConstants.R_PWMLDS, KeyConstants.S_PWMLDS_PWMLDS) ,            gh.sKeyData(KeyConstants.R_PWMLDS, KeyConstants.S_PWMLDS_PWMLDS));

        // interrupt configuration
        gen.addItem(gh.interruptEnableKeyName(KeyConstants.I_PWMI),         gh.interruptEnableData(KeyConstants.I_PWMI));
        // Each interrupt source gets five pairs (enable, flag, priority, vector and handler), with
        // the key and the value each requested with the same source name.
        gen.addItem(gh.interruptFlagKeyName(KeyConstants.I_PWMI),           gh.interruptFlagData(KeyConstants.I_PWMI));
        gen.addItem(gh.interruptPriorityKeyName(KeyConstants.I_PWMI),       gh.interruptPriorityData(KeyConstants.I_PWMI));
        gen.addItem(gh.interruptVectorKeyName(KeyConstants.I_PWMI),         gh.interruptVectorData(KeyConstants.I_PWMI));
        gen.addItem(gh.interruptHandlerKeyName(KeyConstants.I_PWMI),        gh.interruptHandlerData(KeyConstants.I_PWMI));

        // The same five pairs repeat for PWMPI, so adding a source means repeating the whole block
        // with its I_ constant.
        gen.addItem(gh.interruptEnableKeyName(KeyConstants.I_PWMPI),        gh.interruptEnableData(KeyConstants.I_PWMPI));
        gen.addItem(gh.interruptFlagKeyName(KeyConstants.I_PWMPI),          gh.interruptFlagData(KeyConstants.I_PWMPI));
        gen.addItem(gh.interruptPriorityKeyName(KeyConstants.I_PWMPI),      gh.interruptPriorityData(KeyConstants.I_PWMPI));
        gen.addItem(gh.interruptVectorKeyName(KeyConstants.I_PWMPI),        gh.interruptVectorData(KeyConstants.I_PWMPI));
        gen.addItem(gh.interruptHandlerKeyName(KeyConstants.I_PWMPI),       gh.interruptHandlerData(KeyConstants.I_PWMPI));
    }
}
