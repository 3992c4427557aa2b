/*
 * Publishes UART data for other modules. The baud-rate and interrupt-state tokens go out as token
 * values, and one map of driver function names and register-bit expressions is shared under three
 * interface topics. The map is filled by populateFunctions, either on the first getData when it is
 * empty or on each refreshApi call, which then notifies subscribers. publishTopics must run before
 * refreshApi, because it creates eusartInterfacePublisher.
 */
package com.microchip.mcc.mcu8.modules.uart;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 *
 * this class will handle publications
 */

public class UARTPublisher
{
  private final BasePublisher publisher;
  private final DefaultModuleController controller;
  ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
  /**
   * There is one live map. populateFunctions clears and refills it, and getFunctionMap and getData
   * hand out this same instance.
   */
  private final Map<String, String> functionMap = new HashMap<>();
  public static final String BAUDRATE_TOPIC = "EUSART/baudrate";
  public static final String INTERRUPT_STATE_TOPIC = "EUSART/interruptState";
  public static final String EUSART_INTERFACE_TOPIC = "EUSART/interface";
  public static final String EUSART_INTERFACE_V2_TOPIC = "EUSART/interfaceV2";
  public static final String EUSART_LIN_INTERFACE_TOPIC = "EUSART/LIN/interface";
  private String uartName;
  private ABasePublisherData<Map<String, String>> eusartInterfacePublisher;

  public UARTPublisher(DefaultModuleController controller)
  {
    publisher = new BasePublisher(controller);
    this.controller = controller;
  }

  public void publishTopics()
  {
    // findKey gives null when no token has that name, and the null is passed on to the publisher
    // data unchanged.
    publisher.publish(new TokenValuePublisherData(BAUDRATE_TOPIC, findKey("baudRateComboBox")));
    publisher.publish(new TokenValuePublisherData(INTERRUPT_STATE_TOPIC, findKey("eusartInterrupts")));
    // One data object serves all three interface topics, so every one of them returns the same
    // function map.
    eusartInterfacePublisher = new MapPublisherData(new HashSet<>(Arrays.asList(EUSART_INTERFACE_TOPIC, EUSART_INTERFACE_V2_TOPIC, EUSART_LIN_INTERFACE_TOPIC)));
    publisher.publish(eusartInterfacePublisher);
  }

  public void unPublishAll()
  {
    publisher.unpublish();
  }

  public Map<String, String> getFunctionMap()
  {
    return functionMap;
  }

  /**
   * The map is rebuilt before subscribers are notified, so they read the new names. Calling this
   * before publishTopics throws a NullPointerException.
   */
  public void refreshApi()
  {
    populateFunctions();
    eusartInterfacePublisher.notifyChanged();
  }

  private void populateFunctions()
  {
    uartName = controller.getModule().getName();
    // Each register is looked up by alias. A register named R with a setting named F yields the
    // expression "Rbits.F" in the entries below.
    Register UERRIR = controller.getTokenManager().getRegisterKeyForAlias("UERRIR").getRegister();
    Register UCON0 = controller.getTokenManager().getRegisterKeyForAlias("UCON0").getRegister();
    Register UCON1 = controller.getTokenManager().getRegisterKeyForAlias("UCON1").getRegister();


    // The map is cleared before it is refilled, so the four interrupt-handler entries from an
    // earlier enabled state disappear once interrupts are no longer enabled.
    functionMap.clear();
    functionMap.put("Initialize", uartName + "_Initialize");
    functionMap.put("TransmitReady", uartName + "_is_tx_ready");
    functionMap.put("DataReady", uartName + "_is_rx_ready");
    functionMap.put("TransmitDone", uartName + "_is_tx_done");
    functionMap.put("Read", uartName + "_Read");
    functionMap.put("Write", uartName + "_Write");
    // TXIE and RCIE take the enable name of the interrupt behind the "enable" setting of the UTXI
    // and URXI interrupt keys.
    functionMap.put("TXIE",((Interrupt)((SettingKey)controller.getTokenManager().getInterruptKeyForAlias("UTXI").get("enable")).getRegister()).getEnable());
    functionMap.put("RCIE",((Interrupt)((SettingKey)controller.getTokenManager().getInterruptKeyForAlias("URXI").get("enable")).getRegister()).getEnable());
    functionMap.put("uartheader", controller.getModule().getName().toLowerCase() + ".h");
    functionMap.put("TRMT", UERRIR.getName() + "bits." + UERRIR.getSettingByAlias("TXMTIF").getName());
    functionMap.put("CREN", UCON0.getName() + "bits." + UCON0.getSettingByAlias("RXEN").getName());
    functionMap.put("SENDB", UCON1.getName() + "bits." + UCON1.getSettingByAlias("SENDB").getName());
    functionMap.put("FERR", UERRIR.getName() + "bits." + UERRIR.getSettingByAlias("FERIF").getName());

    // The ISR entries are added only when the "eusartInterrupts" token exists, holds a value, and
    // that value equals "enabled" with case ignored.
    ITokenKey interruptKey = findKey("eusartInterrupts");

    if (interruptKey != null)
    {
      if (controller.tokenStore.hasKey(interruptKey))
      {
        if (controller.tokenStore.hasValue(interruptKey))
        {
          if (((String) controller.tokenStore.getValue(interruptKey)).equalsIgnoreCase("enabled"))
          {
            functionMap.put("SetTxISR", uartName + "_SetTxInterruptHandler");
            functionMap.put("SetRxISR", uartName + "_SetRxInterruptHandler");
            functionMap.put("TxDefaultISR", uartName + "_Transmit_ISR");
            functionMap.put("RxDefaultISR", uartName + "_Receive_ISR");


          }
        }
      }
    }


    // - LIN Related
    functionMap.put("setFramingErrorHandler", uartName + "_SetFramingErrorHandler");
    // These LIN entries are added in every state, whatever the interrupt setting.
    functionMap.put("setOverrunErrorHandler", uartName + "_SetOverrunErrorHandler");
    functionMap.put("setErrorHandler", uartName + "_SetErrorHandler");
    functionMap.put("rxDataHandler", uartName + "_RxDataHandler");
    functionMap.put("getLastStatus", uartName + "_get_last_status");
    // These values are C expressions that read a field of the struct returned by the last-status
    // call, not bare function names.
    functionMap.put("getFramingError", uartName + "_get_last_status().ferr");
    functionMap.put("getOverrunError", uartName + "_get_last_status().oerr");


  }

  /**
   * Does a linear scan and returns the first key whose name matches exactly, or null if none does.
   * If names repeat, the set's iteration order decides which key is returned.
   */
  private ITokenKey findKey(String keyName)
  {
    Set<ITokenKey> keySet = controller.getTokenManager().getKeySet();

    for (ITokenKey key : keySet)
    {
      if (key.getName().equals(keyName))
      {
        return key;
      }
    }
    return null;
  }


  /****************
   * Inner Class
   ****************/

  private class MapPublisherData extends ABasePublisherData<Map<String, String>>
  {
    public MapPublisherData(String topic)
    {
      super(topic);
    }

    public MapPublisherData(Set<String> topics)
    {
      super(topics);
    }

    @Override
    public Map<String, String> getData(String topic)
    {
      // The map is filled lazily, only when it is empty. populateFunctions always adds entries, so
      // after the first call only refreshApi brings new values.
      if (getFunctionMap().isEmpty()) {
        populateFunctions();
      }
      return getFunctionMap();
    }
  }
}
