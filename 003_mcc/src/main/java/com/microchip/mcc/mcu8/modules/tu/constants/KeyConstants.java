/*
 * Holds the string keys shared by the TU module. C_ names are configuration values, R_ names are
 * registers, S_ names are fields inside a register, and I_TUI is the interrupt.
 * DataToTemplate.updateData passes every one of them to its helpers. It pairs each S_ name with
 * the R_ register whose name forms the constant's middle part, so S_TU16CON0_CIE goes with
 * R_TU16CON0. Renaming a value here changes what is looked up and emitted there.
 */
package com.microchip.mcc.mcu8.modules.tu.constants;

public final class KeyConstants {

  // Input Data:
  public static final String C_ISENABLETIMER = "isEnableTimer";
  /**
   * The C_ values double as item names, because updateData adds each one under exactly this
   * string. For example, C_ISENABLETIMERCHAINING yields an item named isEnableTimerChaining.
   */
  public static final String C_ISENABLETIMERCHAINING = "isEnableTimerChaining";
  public static final String C_CHAININGPREFIX = "chainingPrefix";
  public static final String C_CLOCKSOURCESELECTION = "clockSourceSelection";
  public static final String C_EXTERNALCLOCKFREQ = "externalClockFreq";
  public static final String C_INPUTCLOCKFREQUENCY = "inputClockFrequency";
  public static final String C_PRESCALERVALUE = "prescalerValue";
  public static final String C_CLOCKPOLARITY = "clockPolarity";
  public static final String C_TIMERPERIOD = "timerPeriod";
  /**
   * The _MIN and _MAX keys are separate entries. updateData forwards them on their own, next to
   * timerPeriod, and does no range check of its own; periodCount and its bounds below are handled
   * the same way.
   */
  public static final String C_TIMERPERIOD_MIN = "timerPeriod_MIN";
  public static final String C_TIMERPERIOD_MAX = "timerPeriod_MAX";
  public static final String C_PERIODCOUNT = "periodCount";
  public static final String C_PERIODCOUNT_MIN = "periodCount_MIN";
  public static final String C_PERIODCOUNT_MAX = "periodCount_MAX";
  public static final String C_CALCLOCKPERIOD = "calClockPeriod";
  public static final String C_ISENABLESYNCHRONIZATION = "isEnableSynchronization";
  public static final String C_STARTCONDITION = "startCondition";
  public static final String C_STOPCONDITION = "stopCondition";
  public static final String C_RESETCONDITION = "resetCondition";
  public static final String C_EXTRESETSOURCESELECTOR = "extResetSourceSelector";
  public static final String C_ERSPOLARITY = "ersPolarity";
  public static final String C_ENABLEONESHOT = "enableOneShot";
  public static final String C_ENABLELIMITMODE = "enableLimitMode";
  public static final String C_OUTPUTMODE = "outputMode";
  public static final String C_OUTPUTPOLARITY = "outputPolarity";
  public static final String C_ENABLEUTMRINTERRUPT = "enableUTmrInterrupt";
  public static final String C_ENABLEPRMATCHINTERRUPT = "enablePrMatchInterrupt";
  public static final String C_ENABLEZEROINTERRUPT = "enableZeroInterrupt";
  public static final String C_ENABLECAPTUREINTERRUPT = "enableCaptureInterrupt";
  public static final String C_APIPREFIX = "apiPrefix";
  public static final String C_CURRENTUTIMER = "currentUTimer";
  /**
   * There is one key per clock source value, from FOSC through FEXTOSC. updateData forwards all
   * eight in this declaration order.
   */
  public static final String C_FOSCCLOCKVALUE = "foscClockValue";
  public static final String C_HFINTOSCCLOCKVALUE = "hfintoscClockValue";
  public static final String C_LFINTOSCCLOCKVALUE = "lfintoscClockValue";
  public static final String C_MFINTOSCCLOCKVALUE = "mfintoscClockValue";
  public static final String C_MFINT31OSCCLOCKVALUE = "mfint31oscClockValue";
  public static final String C_SOSCCLOCKVALUE = "soscClockValue";
  public static final String C_EXTOSCCLOCKVALUE = "extOscClockValue";
  public static final String C_FEXTOSCCLOCKVALUE = "fextOscClockValue";
  public static final String C_MASTERCHAININGSTATUS = "masterChainingStatus";
  public static final String C_ISVECTOREDINTERRUPT = "isVectoredInterrupt";
  public static final String C_ISHIGHPRIORITY = "isHighPriority";
  public static final String C_CLKSOURCEINPUTPIN = "clkSourceInputPin";

  // Register constants:
  public static final String R_TU16CON0 = "TU16CON0";
  /**
   * R_ names, in this block and in the PRL to TUCHAIN block below, are the single argument given
   * to GenHelper.rKeyName and rKeyData, which build both the item name and its data.
   */
  public static final String R_TU16CON1 = "TU16CON1";
  public static final String R_TU16CLK = "TU16CLK";
  public static final String R_TU16HLT = "TU16HLT";
  public static final String R_TU16ERS = "TU16ERS";
  public static final String R_TU16PS = "TU16PS";

  // Bits constants
  public static final String S_TU16CON0_CIE = "CIE";
  /**
   * S_ field names are never used alone. updateData always passes them together with their
   * register, as in sKeyName("TU16CON0", "CIE"), so a field name only has meaning with its
   * register.
   */
  public static final String S_TU16CON0_ZIE = "ZIE";
  public static final String S_TU16CON0_PRIE = "PRIE";
  public static final String S_TU16CON0_RDSEL = "RDSEL";
  public static final String S_TU16CON0_OPOL = "OPOL";
  public static final String S_TU16CON0_OM = "OM";
  public static final String S_TU16CON0_CPOL = "CPOL";
  public static final String S_TU16CON0_ON = "ON";

  public static final String S_TU16CON1_CIF = "CIF";
  public static final String S_TU16CON1_ZIF = "ZIF";
  public static final String S_TU16CON1_PRIF = "PRIF";
  public static final String S_TU16CON1_CAPT = "CAPT";
  public static final String S_TU16CON1_LIMIT = "LIMIT";
  public static final String S_TU16CON1_CLR = "CLR";
  public static final String S_TU16CON1_OSEN = "OSEN";
  public static final String S_TU16CON1_RUN = "RUN";

  public static final String S_TU16CLK_CLK = "CLK";

  /**
   * These five TU16HLT fields are forwarded in the order STOP, RESET, START, CSYNC, EPOL.
   */
  public static final String S_TU16HLT_STOP = "STOP";
  public static final String S_TU16HLT_RESET = "RESET";
  public static final String S_TU16HLT_START = "START";
  public static final String S_TU16HLT_CSYNC = "CSYNC";
  public static final String S_TU16HLT_EPOL = "EPOL";

  public static final String S_TU16ERS_ERS = "ERS";

  public static final String S_TU16PS_PS = "PS";

  // Register constants:
  public static final String R_TU16PRL = "TU16PRL";
  /**
   * Together with the TMR and CR pairs below, each of these registers has one field whose name
   * drops the TU16 prefix; for example, TU16PRL holds PRL.
   */
  public static final String R_TU16PRH = "TU16PRH";

  public static final String R_TU16TMRL = "TU16TMRL";
  public static final String R_TU16TMRH = "TU16TMRH";

  public static final String R_TU16CRL = "TU16CRL";
  public static final String R_TU16CRH = "TU16CRH";

  /**
   * TUCHAIN lacks the TU16 prefix, and its only field is CH16AB rather than a copy of its suffix.
   */
  public static final String R_TUCHAIN = "TUCHAIN";

  // Bits constants
  public static final String S_TU16PRL_PRL = "PRL";
  public static final String S_TU16PRH_PRH = "PRH";

  public static final String S_TU16TMRL_TMRL = "TMRL";
  public static final String S_TU16TMRH_TMRH = "TMRH";

  public static final String S_TU16CRL_CRL = "CRL";
  public static final String S_TU16CRH_CRH = "CRH";

  public static final String S_TUCHAIN_CH16AB = "CH16AB";

  // Interrupt constants
  public static final String I_TUI = "TUI";

  /**
   * The class only holds constants and is never instantiated.
   */
  private KeyConstants() {}
}
