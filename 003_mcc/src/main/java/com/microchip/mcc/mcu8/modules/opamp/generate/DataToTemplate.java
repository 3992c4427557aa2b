/*
 * Copies the op-amp module's current settings into the code generator's data model. updateData
 * first has the generator load its metadata, then adds each configuration setting under its own
 * key name, then each register and each register field, using the key names and data that the
 * generation helper builds. Every entry ends up in the generator's property map, which the
 * templates later receive as their model.
 */
package com.microchip.mcc.mcu8.modules.opamp.generate;

import static com.microchip.mcc.mcu8.modules.opamp.constants.KeyConstants.*;

import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;

public class DataToTemplate {

 private KeyHelper kh;
 private GenHelper gh;
 private Generator gen;

 /**
  * The generator passed here is the only place updateData writes to, so it must be the same
  * instance that later produces the files.
  */
 public DataToTemplate(final KeyHelper kh, final GenHelper gh, final Generator gen) {
  this.kh = kh;
  this.gh = gh;
  this.gen = gen;
 }

 /**
  * Can be run more than once: entries are stored by key in a map, so a rerun refreshes the values
  * instead of adding duplicates.
  */
 public void updateData() {
  // Metadata goes in first, so if a setting or register key ever shares a name with a metadata
  // property, the value added later in this method replaces it. This call also reads the
  // generator's module name, so the module must already be set.
  gen.addMetaData();
  //C-Keys
  gen.addItem(C_ISENABLEOPAMP, kh.cKeyValueFromTs(C_ISENABLEOPAMP));
  gen.addItem(C_ISCHARGEPUMP, kh.cKeyValueFromTs(C_ISCHARGEPUMP));
  gen.addItem(C_OPAMPCONFIG, kh.cKeyValueFromTs(C_OPAMPCONFIG));
  gen.addItem(C_POSCHANNEL, kh.cKeyValueFromTs(C_POSCHANNEL));
  gen.addItem(C_POSSRC, kh.cKeyValueFromTs(C_POSSRC));
  gen.addItem(C_NEGCHANNEL, kh.cKeyValueFromTs(C_NEGCHANNEL));
  gen.addItem(C_NEGSRC, kh.cKeyValueFromTs(C_NEGSRC));
  gen.addItem(C_RESISTORSSELECTION, kh.cKeyValueFromTs(C_RESISTORSSELECTION));
  gen.addItem(C_FEEDBACKMODE, kh.cKeyValueFromTs(C_FEEDBACKMODE));
  gen.addItem(C_OVERRIDEMODE, kh.cKeyValueFromTs(C_OVERRIDEMODE));
  gen.addItem(C_SOFTWAREOVERRIDEMODE, kh.cKeyValueFromTs(C_SOFTWAREOVERRIDEMODE));
  gen.addItem(C_HARDWAREOVERRIDESOURCE, kh.cKeyValueFromTs(C_HARDWAREOVERRIDESOURCE));
  gen.addItem(C_ISINVPOLARITY, kh.cKeyValueFromTs(C_ISINVPOLARITY));
  gen.addItem(C_HARDWAREOVERRIDECONTROLHIGH, kh.cKeyValueFromTs(C_HARDWAREOVERRIDECONTROLHIGH));
  gen.addItem(C_HARDWAREOVERRIDECONTROLLOW, kh.cKeyValueFromTs(C_HARDWAREOVERRIDECONTROLLOW));
  gen.addItem(C_NONINVGAINCALC, kh.cKeyValueFromTs(C_NONINVGAINCALC));
  gen.addItem(C_INVGAINCALC, kh.cKeyValueFromTs(C_INVGAINCALC));

  //R-Keys
  //registers
  gen.addItem(gh.rKeyName(R_OPACON0), gh.rKeyData(R_OPACON0));
  gen.addItem(gh.rKeyName(R_OPACON1), gh.rKeyData(R_OPACON1));
  gen.addItem(gh.rKeyName(R_OPACON2), gh.rKeyData(R_OPACON2));
  gen.addItem(gh.rKeyName(R_OPACON3), gh.rKeyData(R_OPACON3));
  gen.addItem(gh.rKeyName(R_OPAHWC), gh.rKeyData(R_OPAHWC));
  gen.addItem(gh.rKeyName(R_OPAOFFSET), gh.rKeyData(R_OPAOFFSET));
  gen.addItem(gh.rKeyName(R_OPAORS), gh.rKeyData(R_OPAORS));

  //field
  //opacon0
  gen.addItem(gh.sKeyName(R_OPACON0, S_OPACON0_EN), gh.sKeyData(R_OPACON0, S_OPACON0_EN));
  gen.addItem(gh.sKeyName(R_OPACON0, S_OPACON0_CPON), gh.sKeyData(R_OPACON0, S_OPACON0_CPON));
  gen.addItem(gh.sKeyName(R_OPACON0, S_OPACON0_UG), gh.sKeyData(R_OPACON0, S_OPACON0_UG));
  gen.addItem(gh.sKeyName(R_OPACON0, S_OPACON0_SOC), gh.sKeyData(R_OPACON0, S_OPACON0_SOC));

  //opacon1
  gen.addItem(gh.sKeyName(R_OPACON1, S_OPACON1_GSEL), gh.sKeyData(R_OPACON1, S_OPACON1_GSEL));
  gen.addItem(gh.sKeyName(R_OPACON1, S_OPACON1_RESON), gh.sKeyData(R_OPACON1, S_OPACON1_RESON));
  gen.addItem(gh.sKeyName(R_OPACON1, S_OPACON1_NSS), gh.sKeyData(R_OPACON1, S_OPACON1_NSS));

  //opacon2
  gen.addItem(gh.sKeyName(R_OPACON2, S_OPACON2_NCH), gh.sKeyData(R_OPACON2, S_OPACON2_NCH));
  gen.addItem(gh.sKeyName(R_OPACON2, S_OPACON2_PCH), gh.sKeyData(R_OPACON2, S_OPACON2_PCH));

  //opacon3
  gen.addItem(gh.sKeyName(R_OPACON3, S_OPACON3_FMS), gh.sKeyData(R_OPACON3, S_OPACON3_FMS));
  gen.addItem(gh.sKeyName(R_OPACON3, S_OPACON3_PSS), gh.sKeyData(R_OPACON3, S_OPACON3_PSS));

  //opahwc
  gen.addItem(gh.sKeyName(R_OPAHWC, S_OPAHWC_OREN), gh.sKeyData(R_OPAHWC, S_OPAHWC_OREN));
  gen.addItem(gh.sKeyName(R_OPAHWC, S_OPAHWC_HWCH), gh.sKeyData(R_OPAHWC, S_OPAHWC_HWCH));
  gen.addItem(gh.sKeyName(R_OPAHWC, S_OPAHWC_ORPOL), gh.sKeyData(R_OPAHWC, S_OPAHWC_ORPOL));
  gen.addItem(gh.sKeyName(R_OPAHWC, S_OPAHWC_HWCL), gh.sKeyData(R_OPAHWC, S_OPAHWC_HWCL));

  //opaoffset
  gen.addItem(gh.sKeyName(R_OPAOFFSET, S_OPAOFFSET_OFFSET), gh.sKeyData(R_OPAOFFSET, S_OPAOFFSET_OFFSET));

  //opaors
  gen.addItem(gh.sKeyName(R_OPAORS, S_OPAORS_ORS), gh.sKeyData(R_OPAORS, S_OPAORS_ORS));
 }
}
