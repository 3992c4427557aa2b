package com.microchip.mcc.mcu8.modules.tmr0_v1;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.tokenManager.ITokenKey;

@MCCHelpMap(helpFilePath = "tmr0.hs", helpTopicMapId = "mcu8_tmr0_controls")
public class TMR0ControllerAPFCON extends com.microchip.mcc.mcu8.modules.tmr0_v1.TMR0PPSController {

  /**
   * Both controllers use the same "nonpps" key, always created with the value "enabled".
   */
  private final static String NON_PPS_PIN = "nonpps"; //custom key that corresponds to non PPS case

  @Override
  protected void createCustomKeys() {
    super.createCustomKeys();
    // non PPS pins custom keys
    tokenKeys.addCustomKey(NON_PPS_PIN, "enabled");
  }

  @Override
  protected void load() {
    // Mappers are registered before the base load or reload runs; each reload registers new mapper
    // instances.
    addMappers();
    super.load();
  }

  @Override
  protected void reload() {
    addMappers();
    super.reload();
  }

  @Override
  protected void unload() {
    super.unload();
  }

  //=======================================
  class TmrClockInputMapper extends BasePinMapper {

    public TmrClockInputMapper() {

      //get TMRCS key
      key = tokenKeys.getSettingKeyForAlias(KeyConstants.OPT_TMRCS);
      // When TMRCS holds "T0CKI", the T0CKI pin is used as a digital input.
      map.put("T0CKI", "T0CKI");
    }
  }

  class T0CKIInputMapper extends BasePinMapper {

    public T0CKIInputMapper() {

      key = t0ckiPinKey; //defined in PPS class
      map.put(BaseViewer.ENABLED, "T0CKI");
      // DISABLED maps to null, so no pin is claimed when the T0CKI setting is off.
      map.put(BaseViewer.DISABLED, null);
    }

  }

  //=======================================
  private void addMappers() {
    // only non pps pins shall be added
    // pps pins are added by the pps controller
    pinManager.addDigitalInputPinMapper(new TmrClockInputMapper());

    ITokenKey gateKey = tokenKeys.getSettingKeyForAlias("TMRGE");
    // The T0CKI mapper is added only on devices that define a TMRGE setting.
    if (gateKey != null) {
      pinManager.addDigitalInputPinMapper(new T0CKIInputMapper());
    }
  }

}
