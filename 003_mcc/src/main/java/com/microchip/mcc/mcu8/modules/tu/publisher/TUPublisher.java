/*
 * Publishes the TU module's timer timeout interface. refreshPublisher takes the default map from
 * the contract and fills in the header file name, the maximum count, the interrupt state and the
 * API function names built from the apiPrefix setting. It publishes the map under
 * TIMER/genericTimeoutInterfaceV2, then publishes the chaining setting separately, but only for
 * the TU16A timer.
 */
package com.microchip.mcc.mcu8.modules.tu.publisher;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;

import java.util.Map;

/**
 *
 * This class does the necessary publishing for TU module
 */
public class TUPublisher {

  /* Get the contract for para names and String names */
  private final FSTimeOutContractV2 contract = new FSTimeOutContractV2();

  private final PublishHelper pubHelper;
  private final DefaultModuleController controller;

  public TUPublisher(DefaultModuleController controller) {
    pubHelper = new PublishHelper(controller);
    this.controller = controller;
  }

  /**
   * the publish method to be called at runtime
   *
   * @param kh
   */
  public void refreshPublisher(KeyHelper kh) {
    // Defaults are restored on each refresh, so keys not set below, such as the timerPeriod
    // entries, are published as "0".
    Map<String, String> map = contract.getPublishMap();
    String componentName = kh.cKeyValueFromTs("apiPrefix");
    map.put("_Initialize", kh.cKeyValueFromTs("apiPrefix").concat("_Initialize"));
    map.put("timerHeader", controller.getModule().getName().toLowerCase().concat(".h"));
    // With chaining the counter is 32 bits wide, so its largest value is 4294967295 (2^32 - 1);
    // otherwise it is 16 bits, giving 65535.
    if (kh.cKeyValueFromTs("isEnableTimerChaining").equalsIgnoreCase("true")) {
      map.put("TimerMaxCount", "4294967295");
    } else {
      map.put("TimerMaxCount", "65535");
    }
    String isInterruptEnabled;
    // Comparing from the literal means a null setting counts as disabled instead of throwing.
    if ("true".equalsIgnoreCase(kh.cKeyValueFromTs("enableUTmrInterrupt"))) {
      isInterruptEnabled = "enabled";
    } else {
      isInterruptEnabled = "disabled";
    }
    map.put(FSTimeOutContractV2.TIMER_INTERRUPT_STATE, isInterruptEnabled);
    // Names ending in "()" are published as complete calls and the others as bare function names,
    // e.g. prefix "X" gives "X_ReadTimer" but "X_EnableInterrupt()".
    map.put(FSTimeOutContractV2.WRITE_TIMER, componentName.concat("_SetPeriodValue"));
    map.put(FSTimeOutContractV2.CLEAR_INT_FLAG, componentName.concat("_ClearInterruptFlags()"));
    map.put(FSTimeOutContractV2.READ_TIMER, componentName.concat("_ReadTimer"));
    map.put(FSTimeOutContractV2.START_IRQ, componentName.concat("_EnableInterrupt()"));
    map.put(FSTimeOutContractV2.ISENABLE_IRQ, componentName.concat("_IsInterruptEnabled()"));
    map.put(FSTimeOutContractV2.SET_INTERRUPT_HANDLER_NAME, componentName.concat("_SetInterruptHandler"));
    map.put(FSTimeOutContractV2.STOP_IRQ, componentName.concat("_DisableInterrupt()"));
    /*
     Publish
     */
    pubHelper.publishMap("TIMER/genericTimeoutInterfaceV2", map);
    publishChainingStatus(kh);
  }

  private void publishChainingStatus(KeyHelper kh) {
    // The match is case-sensitive, so every other timer publishes no chaining status.
    if (kh.cKeyValueFromTs("currentUTimer").equals("TU16A")) {
      String value = kh.cKeyValueFromTs("isEnableTimerChaining");
      pubHelper.publishDataString("PIC8/TU_MASTER/CHAINING", value);
    }
  }
}
