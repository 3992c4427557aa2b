package com.microchip.mcc.mcu8.modules.tmr0_v1;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.tokenManager.ITokenKey;

@MCCHelpMap(helpFilePath = "tmr0.hs", helpTopicMapId = "mcu8_tmr0_controls")
public class TMR0NonPPSController extends com.microchip.mcc.mcu8.modules.tmr0_v1.TMR0PPSController {

  /**
   * Custom key for the non-PPS case, created with the value "enabled".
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
    // Mappers are added before the base load and reload, and again on every reload.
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

  class TmrClockInputMapper extends BasePinMapper {

    public TmrClockInputMapper() {

      //get TMRCS key
      key = tokenKeys.getSettingKeyForAlias(KeyConstants.OPT_TMRCS);
      // Selecting "T0CKI" for TMRCS maps the T0CKI pin as a digital input.
      map.put("T0CKI", "T0CKI");
    }
  }

  class T0CKIInputMapper extends BasePinMapper {

    public T0CKIInputMapper() {

      key = t0ckiPinKey; //defined in PPS class
      map.put(BaseViewer.ENABLED, "T0CKI");
      // A DISABLED value maps to no pin, so nothing is claimed.
      map.put(BaseViewer.DISABLED, null);
    }

  }

  //=======================================
  private void addMappers() {
    // only non pps pins shall be added
    // pps pins are added by the pps controller
    pinManager.addDigitalInputPinMapper(new TmrClockInputMapper());

    ITokenKey gateKey = tokenKeys.getSettingKeyForAlias("TMRGE");
    // The T0CKI mapper is registered only when the device has a TMRGE setting.
    if (gateKey != null) {
      pinManager.addDigitalInputPinMapper(new T0CKIInputMapper());
    }

  }

}
