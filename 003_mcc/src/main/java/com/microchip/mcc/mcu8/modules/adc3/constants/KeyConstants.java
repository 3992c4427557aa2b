/*
 * Holds nothing but string constants, sorted by prefix. C_ values are the keys of the module's
 * memory objects, R_ values are register names, S_ values are bit field names and I_ values are
 * interrupt names. The per-context C_, R_ and S_ sets are written out four times, for CTX1 to
 * CTX4, and each set lists the same names in the same order, so comparing blocks side by side
 * shows a gap in one context. There are no methods and no mutable state, so no call order matters;
 * other classes read the fields directly as KeyConstants.NAME.
 */
package com.microchip.mcc.mcu8.modules.adc3.constants;

/**
 * Being final with a private constructor, the class can be neither subclassed nor instantiated
 * from outside, so its fields are reached only statically. Every field is a static final String
 * set from a literal, which makes it a compile-time constant: the Java compiler copies the value
 * into each class that names it, so a changed value here reaches a caller only after that caller
 * is recompiled as well.
 */
public final class KeyConstants {
	/*
	 * Constants representing the different keys of memory objects used by this module.
	 * Search for the constant name to understand its usage.
	 */

	private KeyConstants() {
		// Prevent instansiation of class
	}

	/**
	 * Module-wide key with no context suffix. Callers should pass this constant rather than retype
	 * "enableAdc", so that every use of the key stays in step with the value held here.
	 */
	public static final String C_ENABLEADC                 = "enableAdc";

	/**
	 * Start of the clock and timing keys, which run down to conversionTime. This class only names
	 * these memory objects; it holds no rule that links one to another, such as a divider to a
	 * frequency, so any such relation has to be kept by the code that reads and writes them.
	 */
	public static final String C_CLOCKSOURCESELECTION   = "clockSourceSelection";
	public static final String C_CLOCKDIVIDER     = "clockDivider";
	public static final String C_ADCINPUTCLOCKFREQ    = "adcInputClockFreq";
	/**
	 * Every C_ constant name in this class is "C_" followed by its value in capitals with nothing
	 * removed or added. Here "oneTad" becomes C_ONETAD, and further down
	 * "cutOffFrequencyOfLpfCtx1" becomes C_CUTOFFFREQUENCYOFLPFCTX1. The rule also works in
	 * reverse: a C_ name gives the letters of the key but not their case, which can only be read
	 * from the value.
	 */
	public static final String C_ONETAD            = "oneTad";
	public static final String C_SAMPLINGFREQUENCY = "samplingFrequency";
	public static final String C_CONVERSIONTIME    = "conversionTime";
	
	/**
	 * Two module-wide selections with one key each and no per-context copy, unlike the
	 * Ctx-suffixed keys that follow.
	 */
	public static final String C_RESULTALIGNMENT        = "resultAlignment";
	public static final String C_AUTOCONVERSIONTRIGGER  = "autoConversionTrigger";

	/**
	 * Three module-wide enable keys. The interrupt key on the third line uses "Adc" in mixed case,
	 * while the other interrupt key near the end of the C_ section uses "ACT" in capitals; the
	 * all-capital constant names hide that difference, which is one more reason to use the
	 * constants rather than their text.
	 */
	public static final String C_ENABLECHARGEPUMP = "enableChargePump";
	public static final String C_ENABLEAUTOCHANNELSCANNING = "enableAutoChannelScanning";
	public static final String C_ENABLEADCINTERRUPT = "enableAdcInterrupt";
	
	/**
	 * Start of the context 1 key block, which runs to emptySpace3Ctx1. The context 2, 3 and 4
	 * blocks repeat the same base names in the same order with only the suffix changed, so the
	 * channel selection key for context 3, for example, is "channelSelectCtx3" in
	 * C_CHANNELSELECTCTX3. To keep that symmetry, a key added to one block gets a twin with the
	 * matching suffix in the other three.
	 */
	public static final String C_ENABLECTX1 = "enableCtx1";
	public static final String C_LABELCTX1 = "labelCtx1";
	public static final String C_OPERATINGMODECTX1 = "operatingModeCtx1";
	/**
	 * The positive and negative reference keys sit side by side in every context; in context 4
	 * they are "positiveReferenceCtx4" and "negativeReferenceCtx4".
	 */
	public static final String C_POSITIVEREFERENCECTX1 = "positiveReferenceCtx1";
	public static final String C_NEGATIVEREFERENCECTX1 = "negativeReferenceCtx1";
	public static final String C_CHANNELSELECTCTX1 = "channelSelectCtx1";
	/**
	 * Acquisition count and acquisition time are separate keys, each repeated per context.
	 */
	public static final String C_ACQUISITIONCOUNTCTX1 = "acquisitionCountCtx1";
	public static final String C_ACQUISITIONTIMECTX1 = "acquisitionTimeCtx1";
	public static final String C_PREVIOUSSAMPLEINPUTSELECTCTX1 = "previousSampleInputSelectCtx1";
	
	/**
	 * Second subgroup of context 1. It holds only enable keys and ends with emptySpace1Ctx1.
	 */
	public static final String C_ENABLEACCUMULATORCLEARCTX1 = "enableAccumulatorClearCtx1";
	public static final String C_ENABLECONTEXTSCANCTX1 = "enableContextScanCtx1";
	public static final String C_ENABLEDOUBLESAMPLECTX1 = "enableDoubleSampleCtx1";
	/**
	 * The letters SSI in this key also appear as the bit field value "SSI" of the ADCSELn
	 * registers further down; this class holds no link between the two.
	 */
	public static final String C_ENABLESTOPSCANONINTERRUPTSSICTX1 = "enableStopScanOnInterruptSSICtx1";
	public static final String C_ENABLECONTINUOUSOPERATIONCTX1 = "enableContinuousOperationCtx1";
	public static final String C_ENABLESTOPONINTERRUPTSOICTX1 = "enableStopOnInterruptSOICtx1";
	public static final String C_ENABLETHRESHOULDINTERRUPTCTX1 = "enableThreshouldInterruptCtx1";
	/**
	 * The emptySpace keys close each subgroup of a context block: emptySpace1 here, emptySpace2
	 * after the accumulator and filter keys, and emptySpace3 after the CVD keys. Their number
	 * counts subgroups and their suffix counts contexts, so "emptySpace2Ctx3" is the second one in
	 * context 3.
	 */
	public static final String C_EMPTYSPACE1CTX1 = "emptySpace1Ctx1";

	/**
	 * Computation subgroup of context 1: one use flag followed by three settings.
	 */
	public static final String C_USECOMPUTATIONFEATURECTX1 = "useComputationFeatureCtx1";
	public static final String C_ERRORCALCULATIONMODECTX1 = "errorCalculationModeCtx1";
	public static final String C_THRESHOLDSETPOINTCTX1 = "thresholdSetpointCtx1";
	public static final String C_THRESHOLDINTERRUPTMODECTX1 = "thresholdInterruptModeCtx1";

	/**
	 * Threshold, repeat, accumulator and filter keys of context 1, closed by emptySpace2Ctx1.
	 */
	public static final String C_LOWERTHRESHOLDCTX1 = "lowerThresholdCtx1";
	public static final String C_UPPERTHRESHOLDCTX1 = "upperThresholdCtx1";
	public static final String C_REPEATTHRESHOLDCTX1 = "repeatThresholdCtx1";
	public static final String C_ACCUMULATORCTX1 = "accumulatorCtx1";
	public static final String C_CUTOFFFREQUENCYOFLPFCTX1 = "cutOffFrequencyOfLpfCtx1";
	/**
	 * Second closing key of context 1; the same name with suffix Ctx2, Ctx3 or Ctx4 closes the
	 * same subgroup in the other blocks.
	 */
	public static final String C_EMPTYSPACE2CTX1 = "emptySpace2Ctx1";

	/**
	 * CVD subgroup of context 1. The capital letters CVD stay capitals inside the value
	 * "useCVDFeaturesCtx1", so the key must be written with that exact case.
	 */
	public static final String C_USECVDFEATURESCTX1 = "useCVDFeaturesCtx1";
	public static final String C_PRECHARGECOUNTCTX1 = "prechargeCountCtx1";
	public static final String C_PRECHARGETIMECTX1 = "prechargeTimeCtx1";
	public static final String C_PRECHARGEPOLARITYCTX1 = "prechargePolarityCtx1";
	public static final String C_ENABLEINVERTEDPRECHARGECTX1 = "enableInvertedPrechargeCtx1";
	public static final String C_ADDITIONALSAMPLECAPACITORCTX1 = "additionalSampleCapacitorCtx1";
	public static final String C_GUARDRINGPOLARITYSELECTIONCTX1 = "guardRingPolaritySelectionCtx1";
	/**
	 * Last key of the context 1 block; the matching last key of each later block is emptySpace3
	 * with that block's suffix.
	 */
	public static final String C_EMPTYSPACE3CTX1 = "emptySpace3Ctx1";
	
	
	/**
	 * Start of the context 2 block. It lists the same names in the same order as context 1, with
	 * Ctx2 in place of Ctx1.
	 */
	public static final String C_ENABLECTX2 = "enableCtx2";
	public static final String C_LABELCTX2 = "labelCtx2";
	public static final String C_OPERATINGMODECTX2 = "operatingModeCtx2";
	public static final String C_POSITIVEREFERENCECTX2 = "positiveReferenceCtx2";
	public static final String C_NEGATIVEREFERENCECTX2 = "negativeReferenceCtx2";
	public static final String C_CHANNELSELECTCTX2 = "channelSelectCtx2";
	public static final String C_ACQUISITIONCOUNTCTX2 = "acquisitionCountCtx2";
	public static final String C_ACQUISITIONTIMECTX2 = "acquisitionTimeCtx2";
	public static final String C_PREVIOUSSAMPLEINPUTSELECTCTX2 = "previousSampleInputSelectCtx2";
	
	public static final String C_ENABLEACCUMULATORCLEARCTX2 = "enableAccumulatorClearCtx2";
	public static final String C_ENABLECONTEXTSCANCTX2 = "enableContextScanCtx2";
	public static final String C_ENABLEDOUBLESAMPLECTX2 = "enableDoubleSampleCtx2";
	public static final String C_ENABLESTOPSCANONINTERRUPTSSICTX2 = "enableStopScanOnInterruptSSICtx2";
	public static final String C_ENABLECONTINUOUSOPERATIONCTX2 = "enableContinuousOperationCtx2";
	public static final String C_ENABLESTOPONINTERRUPTSOICTX2 = "enableStopOnInterruptSOICtx2";
	/**
	 * The value keeps the spelling "Threshould" in all four contexts; a lookup typed by hand as
	 * "enableThresholdInterruptCtx2" would name a different key, while the constant always holds
	 * the stored text.
	 */
	public static final String C_ENABLETHRESHOULDINTERRUPTCTX2 = "enableThreshouldInterruptCtx2";
	public static final String C_EMPTYSPACE1CTX2 = "emptySpace1Ctx2";

	public static final String C_USECOMPUTATIONFEATURECTX2 = "useComputationFeatureCtx2";
	public static final String C_ERRORCALCULATIONMODECTX2 = "errorCalculationModeCtx2";
	public static final String C_THRESHOLDSETPOINTCTX2 = "thresholdSetpointCtx2";
	public static final String C_THRESHOLDINTERRUPTMODECTX2 = "thresholdInterruptModeCtx2";
	
	public static final String C_LOWERTHRESHOLDCTX2 = "lowerThresholdCtx2";
	public static final String C_UPPERTHRESHOLDCTX2 = "upperThresholdCtx2";
	public static final String C_REPEATTHRESHOLDCTX2 = "repeatThresholdCtx2";
	public static final String C_ACCUMULATORCTX2 = "accumulatorCtx2";
	public static final String C_CUTOFFFREQUENCYOFLPFCTX2 = "cutOffFrequencyOfLpfCtx2";
	public static final String C_EMPTYSPACE2CTX2 = "emptySpace2Ctx2";

	public static final String C_USECVDFEATURESCTX2 = "useCVDFeaturesCtx2";
	public static final String C_PRECHARGECOUNTCTX2 = "prechargeCountCtx2";
	public static final String C_PRECHARGETIMECTX2 = "prechargeTimeCtx2";
	public static final String C_PRECHARGEPOLARITYCTX2 = "prechargePolarityCtx2";
	public static final String C_ENABLEINVERTEDPRECHARGECTX2 = "enableInvertedPrechargeCtx2";
	public static final String C_ADDITIONALSAMPLECAPACITORCTX2 = "additionalSampleCapacitorCtx2";
	public static final String C_GUARDRINGPOLARITYSELECTIONCTX2 = "guardRingPolaritySelectionCtx2";
	/**
	 * End of the context 2 block; context 3 follows with no blank line between them.
	 */
	public static final String C_EMPTYSPACE3CTX2 = "emptySpace3Ctx2";
	
	/**
	 * Start of the context 3 block, again the context 1 layout with the suffix Ctx3.
	 */
	public static final String C_ENABLECTX3 = "enableCtx3";
	public static final String C_LABELCTX3 = "labelCtx3";
	public static final String C_OPERATINGMODECTX3 = "operatingModeCtx3";
	public static final String C_POSITIVEREFERENCECTX3 = "positiveReferenceCtx3";
	public static final String C_NEGATIVEREFERENCECTX3 = "negativeReferenceCtx3";
	public static final String C_CHANNELSELECTCTX3 = "channelSelectCtx3";
	public static final String C_ACQUISITIONCOUNTCTX3 = "acquisitionCountCtx3";
	public static final String C_ACQUISITIONTIMECTX3 = "acquisitionTimeCtx3";
	public static final String C_PREVIOUSSAMPLEINPUTSELECTCTX3 = "previousSampleInputSelectCtx3";
	
	public static final String C_ENABLEACCUMULATORCLEARCTX3 = "enableAccumulatorClearCtx3";
	public static final String C_ENABLECONTEXTSCANCTX3 = "enableContextScanCtx3";
	public static final String C_ENABLEDOUBLESAMPLECTX3 = "enableDoubleSampleCtx3";
	public static final String C_ENABLESTOPSCANONINTERRUPTSSICTX3 = "enableStopScanOnInterruptSSICtx3";
	public static final String C_ENABLECONTINUOUSOPERATIONCTX3 = "enableContinuousOperationCtx3";
	public static final String C_ENABLESTOPONINTERRUPTSOICTX3 = "enableStopOnInterruptSOICtx3";
	public static final String C_ENABLETHRESHOULDINTERRUPTCTX3 = "enableThreshouldInterruptCtx3";
	public static final String C_EMPTYSPACE1CTX3 = "emptySpace1Ctx3";

	public static final String C_USECOMPUTATIONFEATURECTX3 = "useComputationFeatureCtx3";
	public static final String C_ERRORCALCULATIONMODECTX3 = "errorCalculationModeCtx3";
	public static final String C_THRESHOLDSETPOINTCTX3 = "thresholdSetpointCtx3";
	public static final String C_THRESHOLDINTERRUPTMODECTX3 = "thresholdInterruptModeCtx3";
	
	public static final String C_LOWERTHRESHOLDCTX3 = "lowerThresholdCtx3";
	public static final String C_UPPERTHRESHOLDCTX3 = "upperThresholdCtx3";
	public static final String C_REPEATTHRESHOLDCTX3 = "repeatThresholdCtx3";
	public static final String C_ACCUMULATORCTX3 = "accumulatorCtx3";
	public static final String C_CUTOFFFREQUENCYOFLPFCTX3 = "cutOffFrequencyOfLpfCtx3";
	public static final String C_EMPTYSPACE2CTX3 = "emptySpace2Ctx3";

	public static final String C_USECVDFEATURESCTX3 = "useCVDFeaturesCtx3";
	public static final String C_PRECHARGECOUNTCTX3 = "prechargeCountCtx3";
	public static final String C_PRECHARGETIMECTX3 = "prechargeTimeCtx3";
	public static final String C_PRECHARGEPOLARITYCTX3 = "prechargePolarityCtx3";
	public static final String C_ENABLEINVERTEDPRECHARGECTX3 = "enableInvertedPrechargeCtx3";
	public static final String C_ADDITIONALSAMPLECAPACITORCTX3 = "additionalSampleCapacitorCtx3";
	public static final String C_GUARDRINGPOLARITYSELECTIONCTX3 = "guardRingPolaritySelectionCtx3";
	public static final String C_EMPTYSPACE3CTX3 = "emptySpace3Ctx3";
	
	
	/**
	 * Start of the context 4 block, the last of the four, with the suffix Ctx4.
	 */
	public static final String C_ENABLECTX4 = "enableCtx4";
	public static final String C_LABELCTX4 = "labelCtx4";
	public static final String C_OPERATINGMODECTX4 = "operatingModeCtx4";
	public static final String C_POSITIVEREFERENCECTX4 = "positiveReferenceCtx4";
	public static final String C_NEGATIVEREFERENCECTX4 = "negativeReferenceCtx4";
	public static final String C_CHANNELSELECTCTX4 = "channelSelectCtx4";
	public static final String C_ACQUISITIONCOUNTCTX4 = "acquisitionCountCtx4";
	public static final String C_ACQUISITIONTIMECTX4 = "acquisitionTimeCtx4";
	public static final String C_PREVIOUSSAMPLEINPUTSELECTCTX4 = "previousSampleInputSelectCtx4";
	
	public static final String C_ENABLEACCUMULATORCLEARCTX4 = "enableAccumulatorClearCtx4";
	public static final String C_ENABLECONTEXTSCANCTX4 = "enableContextScanCtx4";
	public static final String C_ENABLEDOUBLESAMPLECTX4 = "enableDoubleSampleCtx4";
	public static final String C_ENABLESTOPSCANONINTERRUPTSSICTX4 = "enableStopScanOnInterruptSSICtx4";
	public static final String C_ENABLECONTINUOUSOPERATIONCTX4 = "enableContinuousOperationCtx4";
	public static final String C_ENABLESTOPONINTERRUPTSOICTX4 = "enableStopOnInterruptSOICtx4";
	public static final String C_ENABLETHRESHOULDINTERRUPTCTX4 = "enableThreshouldInterruptCtx4";
	public static final String C_EMPTYSPACE1CTX4 = "emptySpace1Ctx4";

	public static final String C_USECOMPUTATIONFEATURECTX4 = "useComputationFeatureCtx4";
	public static final String C_ERRORCALCULATIONMODECTX4 = "errorCalculationModeCtx4";
	public static final String C_THRESHOLDSETPOINTCTX4 = "thresholdSetpointCtx4";
	public static final String C_THRESHOLDINTERRUPTMODECTX4 = "thresholdInterruptModeCtx4";
	
	public static final String C_LOWERTHRESHOLDCTX4 = "lowerThresholdCtx4";
	public static final String C_UPPERTHRESHOLDCTX4 = "upperThresholdCtx4";
	public static final String C_REPEATTHRESHOLDCTX4 = "repeatThresholdCtx4";
	public static final String C_ACCUMULATORCTX4 = "accumulatorCtx4";
	public static final String C_CUTOFFFREQUENCYOFLPFCTX4 = "cutOffFrequencyOfLpfCtx4";
	public static final String C_EMPTYSPACE2CTX4 = "emptySpace2Ctx4";

	public static final String C_USECVDFEATURESCTX4 = "useCVDFeaturesCtx4";
	public static final String C_PRECHARGECOUNTCTX4 = "prechargeCountCtx4";
	public static final String C_PRECHARGETIMECTX4 = "prechargeTimeCtx4";
	public static final String C_PRECHARGEPOLARITYCTX4 = "prechargePolarityCtx4";
	public static final String C_ENABLEINVERTEDPRECHARGECTX4 = "enableInvertedPrechargeCtx4";
	public static final String C_ADDITIONALSAMPLECAPACITORCTX4 = "additionalSampleCapacitorCtx4";
	public static final String C_GUARDRINGPOLARITYSELECTIONCTX4 = "guardRingPolaritySelectionCtx4";
	/**
	 * Final key of the context 4 block; the module-wide keys resume below.
	 */
	public static final String C_EMPTYSPACE3CTX4 = "emptySpace3Ctx4";
	
	/**
	 * Two module-wide clock value keys that stand apart from the clock group at the top of the
	 * class.
	 */
	public static final String C_FOSCCLOCKVALUE    = "foscClockValue";
	public static final String C_ADCOSCCLOCKVALUE  = "adcOscClockValue";
	/**
	 * Module-wide interrupt enable key. Its value uses "ACT" in capitals, while the interrupt
	 * enable key listed with the charge pump keys uses "Adc"; both follow the C_ naming rule, so
	 * only the values show the difference in case.
	 */
	public static final String C_ENABLEACTINTERRUPT  = "enableACTInterrupt";

	// Interrupt control
	public static final String C_ISVECTOREDINTERRUPT  = "isVectoredInterrupt";
	/**
	 * Each priority key carries, between "is" and "HighPriority", the same text as one I_
	 * interrupt name at the end of the class: ADI, ADCH1 to ADCH4 and ACTI. So
	 * "isADCH2HighPriority" goes with I_ADCH2 = "ADCH2". The vectored-interrupt key just above has
	 * no I_ partner.
	 */
	public static final String C_ISADIHIGHPRIORITY  = "isADIHighPriority";
	public static final String C_ISADCH1HIGHPRIORITY  = "isADCH1HighPriority";
	public static final String C_ISADCH2HIGHPRIORITY  = "isADCH2HighPriority";
	public static final String C_ISADCH3HIGHPRIORITY  = "isADCH3HighPriority";
	public static final String C_ISADCH4HIGHPRIORITY  = "isADCH4HighPriority";
	/**
	 * Last priority key. Its interrupt text "ACTI" matches I_ACTI, which also holds "ACTI".
	 */
	public static final String C_ISACTIHIGHPRIORITY  = "isACTIHighPriority";
	

	// Register names
	public static final String R_ADCON0 = "ADCON0";
	/**
	 * The module-level registers come before the per-context ones. ADCSEL is numbered 1 to 4 like
	 * the contexts, and each ADCSELn has its own pair of field constants, SSI and CHEN, in the bit
	 * field section.
	 */
	public static final String R_ADCSEL1 = "ADCSEL1";
	public static final String R_ADCSEL2 = "ADCSEL2";
	public static final String R_ADCSEL3 = "ADCSEL3";
	public static final String R_ADCSEL4 = "ADCSEL4";
	/**
	 * This value "ADACT" is the same text as the field constant S_ADACT_ADACT. A string equal to
	 * "ADACT" can therefore name either the register or its field, and only the call that uses it
	 * tells which.
	 */
	public static final String R_ADACT = "ADACT";
	public static final String R_ADCLK = "ADCLK";
	/**
	 * Register whose field constants further down are CTX and CTXSW.
	 */
	public static final String R_ADCTX = "ADCTX";
	public static final String R_ADCP = "ADCP";

	/**
	 * Start of the context 1 register names. Each value is "CTX1_" followed by a base name, and
	 * the constant is "R_" plus that value, so R_CTX1_ADLTHL holds "CTX1_ADLTHL". Several base
	 * names appear twice, ending in L and H, and ADACC appears three times, with L, H and U. The
	 * same list, in the same order, repeats for CTX2, CTX3 and CTX4.
	 */
	public static final String R_CTX1_ADLTHL = "CTX1_ADLTHL";
	public static final String R_CTX1_ADLTHH = "CTX1_ADLTHH";
	public static final String R_CTX1_ADUTHL = "CTX1_ADUTHL";
	public static final String R_CTX1_ADUTHH = "CTX1_ADUTHH";
	public static final String R_CTX1_ADERRL = "CTX1_ADERRL";
	public static final String R_CTX1_ADERRH = "CTX1_ADERRH";
	public static final String R_CTX1_ADSTPTL = "CTX1_ADSTPTL";
	public static final String R_CTX1_ADSTPTH = "CTX1_ADSTPTH";
	public static final String R_CTX1_ADFLTRL = "CTX1_ADFLTRL";
	public static final String R_CTX1_ADFLTRH = "CTX1_ADFLTRH";
	public static final String R_CTX1_ADACCL = "CTX1_ADACCL";
	public static final String R_CTX1_ADACCH = "CTX1_ADACCH";
	public static final String R_CTX1_ADACCU = "CTX1_ADACCU";
	public static final String R_CTX1_ADCNT = "CTX1_ADCNT";
	public static final String R_CTX1_ADRPT = "CTX1_ADRPT";
	public static final String R_CTX1_ADPREVL = "CTX1_ADPREVL";
	public static final String R_CTX1_ADPREVH = "CTX1_ADPREVH";
	/**
	 * The ADRES pair follows the ADPREV pair in each context's list.
	 */
	public static final String R_CTX1_ADRESL = "CTX1_ADRESL";
	public static final String R_CTX1_ADRESH = "CTX1_ADRESH";
	public static final String R_CTX1_ADPCH = "CTX1_ADPCH";
	public static final String R_CTX1_ADACQL = "CTX1_ADACQL";
	public static final String R_CTX1_ADACQH = "CTX1_ADACQH";
	public static final String R_CTX1_ADCAP = "CTX1_ADCAP";
	public static final String R_CTX1_ADPREL = "CTX1_ADPREL";
	public static final String R_CTX1_ADPREH = "CTX1_ADPREH";
	/**
	 * A per-context ADCON0 exists next to the module-level R_ADCON0, so "ADCON0" and "CTX1_ADCON0"
	 * are different register names. The per-context copy has the same six field names as the
	 * module-level one.
	 */
	public static final String R_CTX1_ADCON0 = "CTX1_ADCON0";
	public static final String R_CTX1_ADCON1 = "CTX1_ADCON1";
	public static final String R_CTX1_ADCON2 = "CTX1_ADCON2";
	public static final String R_CTX1_ADCON3 = "CTX1_ADCON3";
	public static final String R_CTX1_ADSTAT = "CTX1_ADSTAT";
	/**
	 * Last register of context 1; every context list ends with ADSTAT and then ADREF.
	 */
	public static final String R_CTX1_ADREF = "CTX1_ADREF";
	
	/**
	 * Context 2 register names, made by the same rule with "CTX2_" as the prefix.
	 */
	public static final String R_CTX2_ADLTHL = "CTX2_ADLTHL";
	public static final String R_CTX2_ADLTHH = "CTX2_ADLTHH";
	public static final String R_CTX2_ADUTHL = "CTX2_ADUTHL";
	public static final String R_CTX2_ADUTHH = "CTX2_ADUTHH";
	public static final String R_CTX2_ADERRL = "CTX2_ADERRL";
	public static final String R_CTX2_ADERRH = "CTX2_ADERRH";
	public static final String R_CTX2_ADSTPTL = "CTX2_ADSTPTL";
	public static final String R_CTX2_ADSTPTH = "CTX2_ADSTPTH";
	public static final String R_CTX2_ADFLTRL = "CTX2_ADFLTRL";
	public static final String R_CTX2_ADFLTRH = "CTX2_ADFLTRH";
	public static final String R_CTX2_ADACCL = "CTX2_ADACCL";
	public static final String R_CTX2_ADACCH = "CTX2_ADACCH";
	public static final String R_CTX2_ADACCU = "CTX2_ADACCU";
	public static final String R_CTX2_ADCNT = "CTX2_ADCNT";
	public static final String R_CTX2_ADRPT = "CTX2_ADRPT";
	public static final String R_CTX2_ADPREVL = "CTX2_ADPREVL";
	public static final String R_CTX2_ADPREVH = "CTX2_ADPREVH";
	public static final String R_CTX2_ADRESL = "CTX2_ADRESL";
	public static final String R_CTX2_ADRESH = "CTX2_ADRESH";
	public static final String R_CTX2_ADPCH = "CTX2_ADPCH";
	public static final String R_CTX2_ADACQL = "CTX2_ADACQL";
	public static final String R_CTX2_ADACQH = "CTX2_ADACQH";
	public static final String R_CTX2_ADCAP = "CTX2_ADCAP";
	public static final String R_CTX2_ADPREL = "CTX2_ADPREL";
	public static final String R_CTX2_ADPREH = "CTX2_ADPREH";
	public static final String R_CTX2_ADCON0 = "CTX2_ADCON0";
	public static final String R_CTX2_ADCON1 = "CTX2_ADCON1";
	public static final String R_CTX2_ADCON2 = "CTX2_ADCON2";
	public static final String R_CTX2_ADCON3 = "CTX2_ADCON3";
	public static final String R_CTX2_ADSTAT = "CTX2_ADSTAT";
	public static final String R_CTX2_ADREF  = "CTX2_ADREF";
	
	/**
	 * Context 3 register names with the prefix "CTX3_".
	 */
	public static final String R_CTX3_ADLTHL = "CTX3_ADLTHL";
	public static final String R_CTX3_ADLTHH = "CTX3_ADLTHH";
	public static final String R_CTX3_ADUTHL = "CTX3_ADUTHL";
	public static final String R_CTX3_ADUTHH = "CTX3_ADUTHH";
	public static final String R_CTX3_ADERRL = "CTX3_ADERRL";
	public static final String R_CTX3_ADERRH = "CTX3_ADERRH";
	public static final String R_CTX3_ADSTPTL = "CTX3_ADSTPTL";
	public static final String R_CTX3_ADSTPTH = "CTX3_ADSTPTH";
	public static final String R_CTX3_ADFLTRL = "CTX3_ADFLTRL";
	public static final String R_CTX3_ADFLTRH = "CTX3_ADFLTRH";
	public static final String R_CTX3_ADACCL = "CTX3_ADACCL";
	public static final String R_CTX3_ADACCH = "CTX3_ADACCH";
	public static final String R_CTX3_ADACCU = "CTX3_ADACCU";
	public static final String R_CTX3_ADCNT = "CTX3_ADCNT";
	public static final String R_CTX3_ADRPT = "CTX3_ADRPT";
	public static final String R_CTX3_ADPREVL = "CTX3_ADPREVL";
	public static final String R_CTX3_ADPREVH = "CTX3_ADPREVH";
	public static final String R_CTX3_ADRESL = "CTX3_ADRESL";
	public static final String R_CTX3_ADRESH = "CTX3_ADRESH";
	public static final String R_CTX3_ADPCH = "CTX3_ADPCH";
	public static final String R_CTX3_ADACQL = "CTX3_ADACQL";
	public static final String R_CTX3_ADACQH = "CTX3_ADACQH";
	public static final String R_CTX3_ADCAP = "CTX3_ADCAP";
	public static final String R_CTX3_ADPREL = "CTX3_ADPREL";
	public static final String R_CTX3_ADPREH = "CTX3_ADPREH";
	public static final String R_CTX3_ADCON0 = "CTX3_ADCON0";
	public static final String R_CTX3_ADCON1 = "CTX3_ADCON1";
	public static final String R_CTX3_ADCON2 = "CTX3_ADCON2";
	public static final String R_CTX3_ADCON3 = "CTX3_ADCON3";
	public static final String R_CTX3_ADSTAT = "CTX3_ADSTAT";
	public static final String R_CTX3_ADREF = "CTX3_ADREF";
	
	/**
	 * Context 4 register names with the prefix "CTX4_".
	 */
	public static final String R_CTX4_ADLTHL = "CTX4_ADLTHL";
	public static final String R_CTX4_ADLTHH = "CTX4_ADLTHH";
	public static final String R_CTX4_ADUTHL = "CTX4_ADUTHL";
	public static final String R_CTX4_ADUTHH = "CTX4_ADUTHH";
	public static final String R_CTX4_ADERRL = "CTX4_ADERRL";
	public static final String R_CTX4_ADERRH = "CTX4_ADERRH";
	public static final String R_CTX4_ADSTPTL = "CTX4_ADSTPTL";
	public static final String R_CTX4_ADSTPTH = "CTX4_ADSTPTH";
	public static final String R_CTX4_ADFLTRL = "CTX4_ADFLTRL";
	public static final String R_CTX4_ADFLTRH = "CTX4_ADFLTRH";
	public static final String R_CTX4_ADACCL = "CTX4_ADACCL";
	public static final String R_CTX4_ADACCH = "CTX4_ADACCH";
	public static final String R_CTX4_ADACCU = "CTX4_ADACCU";
	public static final String R_CTX4_ADCNT = "CTX4_ADCNT";
	public static final String R_CTX4_ADRPT = "CTX4_ADRPT";
	public static final String R_CTX4_ADPREVL = "CTX4_ADPREVL";
	public static final String R_CTX4_ADPREVH = "CTX4_ADPREVH";
	public static final String R_CTX4_ADRESL = "CTX4_ADRESL";
	public static final String R_CTX4_ADRESH = "CTX4_ADRESH";
	public static final String R_CTX4_ADPCH = "CTX4_ADPCH";
	public static final String R_CTX4_ADACQL = "CTX4_ADACQL";
	public static final String R_CTX4_ADACQH = "CTX4_ADACQH";
	public static final String R_CTX4_ADCAP = "CTX4_ADCAP";
	public static final String R_CTX4_ADPREL = "CTX4_ADPREL";
	public static final String R_CTX4_ADPREH = "CTX4_ADPREH";
	public static final String R_CTX4_ADCON0 = "CTX4_ADCON0";
	public static final String R_CTX4_ADCON1 = "CTX4_ADCON1";
	public static final String R_CTX4_ADCON2 = "CTX4_ADCON2";
	public static final String R_CTX4_ADCON3 = "CTX4_ADCON3";
	public static final String R_CTX4_ADSTAT = "CTX4_ADSTAT";
	/**
	 * Last register name of the class; the bit field names follow.
	 */
	public static final String R_CTX4_ADREF = "CTX4_ADREF";
		

	// Bit field names
	public static final String S_ADCON0_GO_NDONE = "GO_nDONE";
	/**
	 * Field constants are named S_ followed by the register and the field, but each value is only
	 * the field part, so S_ADCON0_ADFM and S_CTX1_ADCON0_ADFM both hold "ADFM". A field value
	 * therefore names a field only together with the register it is used with. The GO_nDONE value
	 * just above keeps a lowercase n, although its constant name is all capitals.
	 */
	public static final String S_ADCON0_ADFM = "ADFM";
	public static final String S_ADCON0_ADCS = "ADCS";
	public static final String S_ADCON0_CSEN = "CSEN";
	public static final String S_ADCON0_ADCONT = "ADCONT";
	/**
	 * Last field of the module-level ADCON0. The value "ADCS" here and the value "ADCCS" of
	 * S_ADCLK_ADCCS below are different strings, though they look alike.
	 */
	public static final String S_ADCON0_ADON = "ADON";
	
	/**
	 * All four ADCSEL registers use the same two field values, "SSI" and "CHEN". Java gives string
	 * literals with equal content one shared interned String, so these eight constants hold just
	 * two distinct objects, and only the R_ADCSELn register name tells their uses apart.
	 */
	public static final String S_ADCSEL1_SSI = "SSI";
	public static final String S_ADCSEL1_CHEN = "CHEN";
	public static final String S_ADCSEL2_SSI = "SSI";
	public static final String S_ADCSEL2_CHEN = "CHEN";
	public static final String S_ADCSEL3_SSI = "SSI";
	public static final String S_ADCSEL3_CHEN = "CHEN";
	public static final String S_ADCSEL4_SSI = "SSI";
	public static final String S_ADCSEL4_CHEN = "CHEN";
	
	/**
	 * The single fields of the remaining module-level registers. ADCTX and ADCP each have two
	 * fields listed here; ADACT and ADCLK have one each.
	 */
	public static final String S_ADACT_ADACT = "ADACT";
	/**
	 * Holds "ADCCS", which is not the same text as the ADCON0 field value "ADCS".
	 */
	public static final String S_ADCLK_ADCCS = "ADCCS";
	public static final String S_ADCTX_CTX = "CTX";
	public static final String S_ADCTX_CTXSW = "CTXSW";
	public static final String S_ADCP_ADCPRDY = "ADCPRDY";
	public static final String S_ADCP_CPON = "CPON";

	/**
	 * Start of the context 1 fields. For a register with one listed field, the field value is the
	 * register's base name without the context prefix: register R_CTX1_ADLTHL is "CTX1_ADLTHL",
	 * while its field S_CTX1_ADLTHL_ADLTHL is "ADLTHL".
	 */
	public static final String S_CTX1_ADLTHL_ADLTHL = "ADLTHL";
	public static final String S_CTX1_ADLTHH_ADLTHH = "ADLTHH";
	public static final String S_CTX1_ADUTHL_ADUTHL = "ADUTHL";
	public static final String S_CTX1_ADUTHH_ADUTHH = "ADUTHH";
	public static final String S_CTX1_ADERRL_ADERRL = "ADERRL";
	public static final String S_CTX1_ADERRH_ADERRH = "ADERRH";
	public static final String S_CTX1_ADSTPTL_ADSTPTL = "ADSTPTL";
	public static final String S_CTX1_ADSTPTH_ADSTPTH = "ADSTPTH";
	public static final String S_CTX1_ADFLTRL_ADFLTRL = "ADFLTRL";
	public static final String S_CTX1_ADFLTRH_ADFLTRH = "ADFLTRH";
	public static final String S_CTX1_ADACCL_ADACCL = "ADACCL";
	public static final String S_CTX1_ADACCH_ADACCH = "ADACCH";
	public static final String S_CTX1_ADACCU_ADACCU = "ADACCU";
	public static final String S_CTX1_ADCNT_ADCNT = "ADCNT";
	public static final String S_CTX1_ADRPT_ADRPT = "ADRPT";
	public static final String S_CTX1_ADPREVL_ADPREVL = "ADPREVL";
	public static final String S_CTX1_ADPREVH_ADPREVH = "ADPREVH";
	public static final String S_CTX1_ADRESL_ADRESL = "ADRESL";
	public static final String S_CTX1_ADRESH_ADRESH = "ADRESH";
	/**
	 * This is the one exception to the rule above: the ADPCH register's field is "ADCHS", not
	 * "ADPCH". Removing the "CTXn_" prefix from the register name would give the wrong field name
	 * here, so the constant has to be used.
	 */
	public static final String S_CTX1_ADPCH_ADCHS = "ADCHS";
	public static final String S_CTX1_ADACQL_ADACQL = "ADACQL";
	public static final String S_CTX1_ADACQH_ADACQH = "ADACQH";
	public static final String S_CTX1_ADCAP_ADCAP = "ADCAP";
	public static final String S_CTX1_ADPREL_ADPREL = "ADPREL";
	public static final String S_CTX1_ADPREH_ADPREH = "ADPREH";
	
	/**
	 * The per-context ADCON0 fields hold the same six values as the module-level ADCON0 fields,
	 * GO_nDONE included.
	 */
	public static final String S_CTX1_ADCON0_GO_NDONE = "GO_nDONE";
	public static final String S_CTX1_ADCON0_ADFM = "ADFM";
	public static final String S_CTX1_ADCON0_ADCS = "ADCS";
	public static final String S_CTX1_ADCON0_CSEN = "CSEN";
	public static final String S_CTX1_ADCON0_ADCONT = "ADCONT";
	public static final String S_CTX1_ADCON0_ADON = "ADON";
	
	/**
	 * The ADCON1 through ADREF groups list the fields for which each context has named constants.
	 * ADCON1 has four of them.
	 */
	public static final String S_CTX1_ADCON1_ADDSEN = "ADDSEN";
	public static final String S_CTX1_ADCON1_ADGPOL = "ADGPOL";
	public static final String S_CTX1_ADCON1_ADIPEN = "ADIPEN";
	public static final String S_CTX1_ADCON1_ADPPOL = "ADPPOL";
	
	public static final String S_CTX1_ADCON2_ADMD = "ADMD";
	public static final String S_CTX1_ADCON2_ADACLR = "ADACLR";
	public static final String S_CTX1_ADCON2_ADCRS = "ADCRS";
	public static final String S_CTX1_ADCON2_ADPSIS = "ADPSIS";
	
	public static final String S_CTX1_ADCON3_ADTMD = "ADTMD";
	public static final String S_CTX1_ADCON3_ADSOI = "ADSOI";
	public static final String S_CTX1_ADCON3_ADCALC = "ADCALC";
	
	/**
	 * Here the field value "ADSTAT" is the same as the ADSTAT register's base name, alongside four
	 * other fields of that register.
	 */
	public static final String S_CTX1_ADSTAT_ADSTAT = "ADSTAT";
	public static final String S_CTX1_ADSTAT_ADMATH = "ADMATH";
	public static final String S_CTX1_ADSTAT_ADLTHR = "ADLTHR";
	public static final String S_CTX1_ADSTAT_ADUTHR = "ADUTHR";
	public static final String S_CTX1_ADSTAT_ADAOV = "ADAOV";
	
	/**
	 * Last fields of context 1: the two ADREF fields, "ADNREF" and "ADPREF".
	 */
	public static final String S_CTX1_ADREF_ADNREF = "ADNREF";
	public static final String S_CTX1_ADREF_ADPREF = "ADPREF";
	
	/**
	 * Start of the context 2 fields. Every value matches the value of its context 1 twin, since
	 * field values carry no context; only the CTX2 register name they go with differs.
	 */
	public static final String S_CTX2_ADLTHL_ADLTHL = "ADLTHL";
	public static final String S_CTX2_ADLTHH_ADLTHH = "ADLTHH";
	public static final String S_CTX2_ADUTHL_ADUTHL = "ADUTHL";
	public static final String S_CTX2_ADUTHH_ADUTHH = "ADUTHH";
	public static final String S_CTX2_ADERRL_ADERRL = "ADERRL";
	public static final String S_CTX2_ADERRH_ADERRH = "ADERRH";
	public static final String S_CTX2_ADSTPTL_ADSTPTL = "ADSTPTL";
	public static final String S_CTX2_ADSTPTH_ADSTPTH = "ADSTPTH";
	public static final String S_CTX2_ADFLTRL_ADFLTRL = "ADFLTRL";
	public static final String S_CTX2_ADFLTRH_ADFLTRH = "ADFLTRH";
	public static final String S_CTX2_ADACCL_ADACCL = "ADACCL";
	public static final String S_CTX2_ADACCH_ADACCH = "ADACCH";
	public static final String S_CTX2_ADACCU_ADACCU = "ADACCU";
	public static final String S_CTX2_ADCNT_ADCNT = "ADCNT";
	public static final String S_CTX2_ADRPT_ADRPT = "ADRPT";
	public static final String S_CTX2_ADPREVL_ADPREVL = "ADPREVL";
	public static final String S_CTX2_ADPREVH_ADPREVH = "ADPREVH";
	public static final String S_CTX2_ADRESL_ADRESL = "ADRESL";
	public static final String S_CTX2_ADRESH_ADRESH = "ADRESH";
	/**
	 * Context 2 copy of the ADCHS exception: field "ADCHS" on register "CTX2_ADPCH".
	 */
	public static final String S_CTX2_ADPCH_ADCHS = "ADCHS";
	public static final String S_CTX2_ADACQL_ADACQL = "ADACQL";
	public static final String S_CTX2_ADACQH_ADACQH = "ADACQH";
	public static final String S_CTX2_ADCAP_ADCAP = "ADCAP";
	public static final String S_CTX2_ADPREL_ADPREL = "ADPREL";
	public static final String S_CTX2_ADPREH_ADPREH = "ADPREH";
	
	public static final String S_CTX2_ADCON0_GO_NDONE = "GO_nDONE";
	public static final String S_CTX2_ADCON0_ADFM = "ADFM";
	public static final String S_CTX2_ADCON0_ADCS = "ADCS";
	public static final String S_CTX2_ADCON0_CSEN = "CSEN";
	public static final String S_CTX2_ADCON0_ADCONT = "ADCONT";
	public static final String S_CTX2_ADCON0_ADON = "ADON";
	
	public static final String S_CTX2_ADCON1_ADDSEN = "ADDSEN";
	public static final String S_CTX2_ADCON1_ADGPOL = "ADGPOL";
	public static final String S_CTX2_ADCON1_ADIPEN = "ADIPEN";
	public static final String S_CTX2_ADCON1_ADPPOL = "ADPPOL";
	
	public static final String S_CTX2_ADCON2_ADMD = "ADMD";
	public static final String S_CTX2_ADCON2_ADACLR = "ADACLR";
	public static final String S_CTX2_ADCON2_ADCRS = "ADCRS";
	public static final String S_CTX2_ADCON2_ADPSIS = "ADPSIS";
	
	public static final String S_CTX2_ADCON3_ADTMD = "ADTMD";
	public static final String S_CTX2_ADCON3_ADSOI = "ADSOI";
	public static final String S_CTX2_ADCON3_ADCALC = "ADCALC";
	
	public static final String S_CTX2_ADSTAT_ADSTAT = "ADSTAT";
	public static final String S_CTX2_ADSTAT_ADMATH = "ADMATH";
	public static final String S_CTX2_ADSTAT_ADLTHR = "ADLTHR";
	public static final String S_CTX2_ADSTAT_ADUTHR = "ADUTHR";
	public static final String S_CTX2_ADSTAT_ADAOV = "ADAOV";
	
	public static final String S_CTX2_ADREF_ADNREF = "ADNREF";
	public static final String S_CTX2_ADREF_ADPREF = "ADPREF";
	
	/**
	 * Start of the context 3 fields, the same values again to go with the "CTX3_" registers.
	 */
	public static final String S_CTX3_ADLTHL_ADLTHL = "ADLTHL";
	public static final String S_CTX3_ADLTHH_ADLTHH = "ADLTHH";
	public static final String S_CTX3_ADUTHL_ADUTHL = "ADUTHL";
	public static final String S_CTX3_ADUTHH_ADUTHH = "ADUTHH";
	public static final String S_CTX3_ADERRL_ADERRL = "ADERRL";
	public static final String S_CTX3_ADERRH_ADERRH = "ADERRH";
	public static final String S_CTX3_ADSTPTL_ADSTPTL = "ADSTPTL";
	public static final String S_CTX3_ADSTPTH_ADSTPTH = "ADSTPTH";
	public static final String S_CTX3_ADFLTRL_ADFLTRL = "ADFLTRL";
	public static final String S_CTX3_ADFLTRH_ADFLTRH = "ADFLTRH";
	public static final String S_CTX3_ADACCL_ADACCL = "ADACCL";
	public static final String S_CTX3_ADACCH_ADACCH = "ADACCH";
	public static final String S_CTX3_ADACCU_ADACCU = "ADACCU";
	public static final String S_CTX3_ADCNT_ADCNT = "ADCNT";
	public static final String S_CTX3_ADRPT_ADRPT = "ADRPT";
	public static final String S_CTX3_ADPREVL_ADPREVL = "ADPREVL";
	public static final String S_CTX3_ADPREVH_ADPREVH = "ADPREVH";
	public static final String S_CTX3_ADRESL_ADRESL = "ADRESL";
	public static final String S_CTX3_ADRESH_ADRESH = "ADRESH";
	/**
	 * Context 3 copy of the ADCHS exception on register "CTX3_ADPCH".
	 */
	public static final String S_CTX3_ADPCH_ADCHS = "ADCHS";
	public static final String S_CTX3_ADACQL_ADACQL = "ADACQL";
	public static final String S_CTX3_ADACQH_ADACQH = "ADACQH";
	public static final String S_CTX3_ADCAP_ADCAP = "ADCAP";
	public static final String S_CTX3_ADPREL_ADPREL = "ADPREL";
	public static final String S_CTX3_ADPREH_ADPREH = "ADPREH";
	
	public static final String S_CTX3_ADCON0_GO_NDONE = "GO_nDONE";
	public static final String S_CTX3_ADCON0_ADFM = "ADFM";
	public static final String S_CTX3_ADCON0_ADCS = "ADCS";
	public static final String S_CTX3_ADCON0_CSEN = "CSEN";
	public static final String S_CTX3_ADCON0_ADCONT = "ADCONT";
	public static final String S_CTX3_ADCON0_ADON = "ADON";
	
	public static final String S_CTX3_ADCON1_ADDSEN = "ADDSEN";
	public static final String S_CTX3_ADCON1_ADGPOL = "ADGPOL";
	public static final String S_CTX3_ADCON1_ADIPEN = "ADIPEN";
	public static final String S_CTX3_ADCON1_ADPPOL = "ADPPOL";
	
	public static final String S_CTX3_ADCON2_ADMD = "ADMD";
	public static final String S_CTX3_ADCON2_ADACLR = "ADACLR";
	public static final String S_CTX3_ADCON2_ADCRS = "ADCRS";
	public static final String S_CTX3_ADCON2_ADPSIS = "ADPSIS";
	
	public static final String S_CTX3_ADCON3_ADTMD = "ADTMD";
	public static final String S_CTX3_ADCON3_ADSOI = "ADSOI";
	public static final String S_CTX3_ADCON3_ADCALC = "ADCALC";
	
	public static final String S_CTX3_ADSTAT_ADSTAT = "ADSTAT";
	public static final String S_CTX3_ADSTAT_ADMATH = "ADMATH";
	public static final String S_CTX3_ADSTAT_ADLTHR = "ADLTHR";
	public static final String S_CTX3_ADSTAT_ADUTHR = "ADUTHR";
	public static final String S_CTX3_ADSTAT_ADAOV = "ADAOV";
	
	public static final String S_CTX3_ADREF_ADNREF = "ADNREF";
	public static final String S_CTX3_ADREF_ADPREF = "ADPREF";
	
	/**
	 * Start of the context 4 fields, to go with the "CTX4_" registers.
	 */
	public static final String S_CTX4_ADLTHL_ADLTHL = "ADLTHL";
	public static final String S_CTX4_ADLTHH_ADLTHH = "ADLTHH";
	public static final String S_CTX4_ADUTHL_ADUTHL = "ADUTHL";
	public static final String S_CTX4_ADUTHH_ADUTHH = "ADUTHH";
	public static final String S_CTX4_ADERRL_ADERRL = "ADERRL";
	public static final String S_CTX4_ADERRH_ADERRH = "ADERRH";
	public static final String S_CTX4_ADSTPTL_ADSTPTL = "ADSTPTL";
	public static final String S_CTX4_ADSTPTH_ADSTPTH = "ADSTPTH";
	public static final String S_CTX4_ADFLTRL_ADFLTRL = "ADFLTRL";
	public static final String S_CTX4_ADFLTRH_ADFLTRH = "ADFLTRH";
	public static final String S_CTX4_ADACCL_ADACCL = "ADACCL";
	public static final String S_CTX4_ADACCH_ADACCH = "ADACCH";
	public static final String S_CTX4_ADACCU_ADACCU = "ADACCU";
	public static final String S_CTX4_ADCNT_ADCNT = "ADCNT";
	public static final String S_CTX4_ADRPT_ADRPT = "ADRPT";
	public static final String S_CTX4_ADPREVL_ADPREVL = "ADPREVL";
	public static final String S_CTX4_ADPREVH_ADPREVH = "ADPREVH";
	public static final String S_CTX4_ADRESL_ADRESL = "ADRESL";
	public static final String S_CTX4_ADRESH_ADRESH = "ADRESH";
	/**
	 * Context 4 copy of the ADCHS exception on register "CTX4_ADPCH".
	 */
	public static final String S_CTX4_ADPCH_ADCHS = "ADCHS";
	public static final String S_CTX4_ADACQL_ADACQL = "ADACQL";
	public static final String S_CTX4_ADACQH_ADACQH = "ADACQH";
	public static final String S_CTX4_ADCAP_ADCAP = "ADCAP";
	public static final String S_CTX4_ADPREL_ADPREL = "ADPREL";
	public static final String S_CTX4_ADPREH_ADPREH = "ADPREH";
	
	public static final String S_CTX4_ADCON0_GO_NDONE = "GO_nDONE";
	public static final String S_CTX4_ADCON0_ADFM = "ADFM";
	public static final String S_CTX4_ADCON0_ADCS = "ADCS";
	public static final String S_CTX4_ADCON0_CSEN = "CSEN";
	public static final String S_CTX4_ADCON0_ADCONT = "ADCONT";
	public static final String S_CTX4_ADCON0_ADON = "ADON";
	
	public static final String S_CTX4_ADCON1_ADDSEN = "ADDSEN";
	public static final String S_CTX4_ADCON1_ADGPOL = "ADGPOL";
	public static final String S_CTX4_ADCON1_ADIPEN = "ADIPEN";
	public static final String S_CTX4_ADCON1_ADPPOL = "ADPPOL";
	
	public static final String S_CTX4_ADCON2_ADMD = "ADMD";
	public static final String S_CTX4_ADCON2_ADACLR = "ADACLR";
	public static final String S_CTX4_ADCON2_ADCRS = "ADCRS";
	public static final String S_CTX4_ADCON2_ADPSIS = "ADPSIS";
	
	public static final String S_CTX4_ADCON3_ADTMD = "ADTMD";
	public static final String S_CTX4_ADCON3_ADSOI = "ADSOI";
	public static final String S_CTX4_ADCON3_ADCALC = "ADCALC";
	
	public static final String S_CTX4_ADSTAT_ADSTAT = "ADSTAT";
	public static final String S_CTX4_ADSTAT_ADMATH = "ADMATH";
	public static final String S_CTX4_ADSTAT_ADLTHR = "ADLTHR";
	public static final String S_CTX4_ADSTAT_ADUTHR = "ADUTHR";
	public static final String S_CTX4_ADSTAT_ADAOV = "ADAOV";
	
	public static final String S_CTX4_ADREF_ADNREF = "ADNREF";
	/**
	 * Last bit field constant; the interrupt names come next.
	 */
	public static final String S_CTX4_ADREF_ADPREF = "ADPREF";
	

	// Interrupt names
	public static final String I_ADI        = "ADI";  
	/**
	 * Interrupt names follow, beginning with "ADI" just above. Each of these values is also the
	 * middle text of one C_IS...HIGHPRIORITY key, so the interrupt name and its priority key can
	 * be paired by text. The value "ACTI" here matches "isACTIHighPriority".
	 */
	public static final String I_ACTI       = "ACTI";
	public static final String I_ADCH1      = "ADCH1";
	public static final String I_ADCH2      = "ADCH2";
	public static final String I_ADCH3      = "ADCH3";
	/**
	 * Last interrupt name. ADCH1 to ADCH4 are numbered 1 to 4, like the contexts and the ADCSEL
	 * registers, and each has its own priority key in the C_ section.
	 */
	public static final String I_ADCH4      = "ADCH4";
	
	
	
}
