/*
 * Shared string keys for the op-amp module, in three groups: C_ names for configuration settings,
 * R_ names for registers and S_ names for register fields. The generation code reads settings and
 * register data by these keys and hands them to the templates, so changing a value here changes a
 * key the templates see.
 */
package com.microchip.mcc.mcu8.modules.opamp.constants;

public final class KeyConstants {

 // Topic Constants
 public static final String C_ISENABLEOPAMP = "isEnableOpamp";
 public static final String C_ISCHARGEPUMP = "isChargePump";
 public static final String C_OPAMPCONFIG = "opAmpConfig";
 public static final String C_POSCHANNEL = "posChannel";
 public static final String C_POSSRC = "posSrc";
 public static final String C_NEGCHANNEL = "negChannel";
 public static final String C_NEGSRC = "negSrc";
 public static final String C_RESISTORSSELECTION = "resistorsSelection";
 public static final String C_FEEDBACKMODE = "feedbackMode";
 public static final String C_OVERRIDEMODE = "overrideMode";
 public static final String C_SOFTWAREOVERRIDEMODE = "softwareOverrideMode";
 public static final String C_HARDWAREOVERRIDESOURCE = "hardwareOverrideSource";
 public static final String C_ISINVPOLARITY = "isInvPolarity";
 public static final String C_HARDWAREOVERRIDECONTROLHIGH = "hardwareOverrideControlHigh";
 public static final String C_HARDWAREOVERRIDECONTROLLOW = "hardwareOverrideControlLow";
 public static final String C_NONINVGAINCALC = "nonInvGainCalc";
 public static final String C_INVGAINCALC = "invGainCalc";
 public static final String C_IMAGEDISPLAYED = "imageDisplayed";
 public static final String C_OPAOUT = "OPA1OUT";
 public static final String C_OPAOUT_ENABLE = "enableOutPin";

 public static final String C_MINDILINK = "mindiLink";
 // Register Constants
 public static final String R_OPACON0 = "OPACON0";
 /**
  * Register names are passed as they are to the generation helper, which builds the register key
  * names and data from them.
  */
 public static final String R_OPACON1 = "OPACON1";
 public static final String R_OPACON2 = "OPACON2";
 public static final String R_OPACON3 = "OPACON3";
 public static final String R_OPAHWC = "OPAHWC";
 public static final String R_OPAOFFSET = "OPAOFFSET";
 public static final String R_OPAORS = "OPAORS";

 // Field Constants
 public static final String S_OPACON0_EN = "EN";
 /**
  * Field names are always passed together with their register name, as EN with OPACON0, so the
  * register part of each constant's name records which register it must be paired with.
  */
 public static final String S_OPACON0_CPON = "CPON";
 public static final String S_OPACON0_UG = "UG";
 public static final String S_OPACON0_SOC = "SOC";
 public static final String S_OPACON1_GSEL = "GSEL";
 public static final String S_OPACON1_RESON = "RESON";
 public static final String S_OPACON1_NSS = "NSS";
 public static final String S_OPACON2_NCH = "NCH";
 public static final String S_OPACON2_PCH = "PCH";
 public static final String S_OPACON3_FMS = "FMS";
 public static final String S_OPACON3_PSS = "PSS";
 public static final String S_OPAHWC_OREN = "OREN";
 public static final String S_OPAHWC_HWCH = "HWCH";
 public static final String S_OPAHWC_ORPOL = "ORPOL";
 public static final String S_OPAHWC_HWCL = "HWCL";
 public static final String S_OPAOFFSET_OFFSET = "OFFSET";
 public static final String S_OPAORS_ORS = "ORS";

 /**
  * The private constructor keeps this holder of constants from being instantiated.
  */
 private KeyConstants() {
 }

}
