/*
 * Exposes four UART settings (baud rate, interrupt state, transmit enable, receive enable) as
 * configurable topics that other modules can set, and hands each incoming value to an abstract
 * setter that a subclass supplies. publishConfigurableTopics must run first because it creates the
 * four publishers. Before that, the getters return null, and unPublishConfigurableTopics,
 * refreshRequests and getNotifications throw a NullPointerException. getNotifications then
 * reports, as used-by notifications, every setting whose publisher says its data has been
 * configured.
 */
package com.microchip.mcc.mcu8.modules.uart;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationUsedBy;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

import java.util.ArrayList;
import java.util.List;

abstract public class UARTConfiguration
{
  /**
   * Fixed at construction. It is the owner passed to every publisher and to every notification
   * built here.
   */
  private final IModuleController controller;

  /**
   * These four stay null until publishConfigurableTopics runs, and each call to it replaces all
   * four with new instances.
   */
  private ConfigurableDataPublisher<String> baudRateDataPublisher;
  private ConfigurableDataPublisher<String> interruptStateDataPublisher;
  private ConfigurableDataPublisher<String> transmitEnableDataPublisher;
  private ConfigurableDataPublisher<String> receiveEnableDataPublisher;

  public UARTConfiguration(IModuleController aController)
  {
    controller = aController;
  }

  /*********************************************************
   * Publish/Subscribe
   *
   */
  public void publishConfigurableTopics()
  {
    // Each anonymous subclass sends setValue to the matching abstract method, so the subclass's
    // boolean result decides whether a value set through the topic is taken.
    baudRateDataPublisher = new ConfigurableDataPublisher<String>("Baudrate", controller, "EUSART/baudRate/config", String.class)
    {
      @Override
      public boolean setValue(String value)
      {
        return setBaudRateValue(value);
      }
    };
    interruptStateDataPublisher = new ConfigurableDataPublisher<String>("Interrupt", controller, "EUSART/interruptState/config", String.class)
    {
      @Override
      public boolean setValue(String value)
      {
        return setInterruptStateValue(value);
      }
    };
    transmitEnableDataPublisher = new ConfigurableDataPublisher<String>("Transmit Enable", controller, "EUSART/transmitEnable/config", String.class)
    {
      @Override
      public boolean setValue(String value)
      {
        return setTransmitEnableValue(value);
      }
    };
    receiveEnableDataPublisher = new ConfigurableDataPublisher<String>("Receive Enable", controller, "EUSART/receiveEnable/config", String.class)
    {
      @Override
      public boolean setValue(String value)
      {
        return setReceiveEnableValue(value);
      }
    };

    // All four publishers are built before any is published, so a failure while building one
    // leaves none of them published.
    baudRateDataPublisher.publish();
    interruptStateDataPublisher.publish();
    transmitEnableDataPublisher.publish();
    receiveEnableDataPublisher.publish();
  }

  /**
   * Works only on the instances from the latest publishConfigurableTopics call. Publishers
   * replaced by an earlier repeat call are not reached here.
   */
  public void unPublishConfigurableTopics()
  {
    baudRateDataPublisher.unpublish();
    interruptStateDataPublisher.unpublish();
    transmitEnableDataPublisher.unpublish();
    receiveEnableDataPublisher.unpublish();
  }

  /**
   * Asks each publisher to validate its current request again, in the same fixed order as
   * publishing.
   */
  public void refreshRequests()
  {
    baudRateDataPublisher.refreshValidation();
    interruptStateDataPublisher.refreshValidation();
    transmitEnableDataPublisher.refreshValidation();
    receiveEnableDataPublisher.refreshValidation();
  }

  public ConfigurableDataPublisher<String> getBaudRateDataPublisher()
  {
    return baudRateDataPublisher;
  }

  public ConfigurableDataPublisher<String> getInterruptStateDataPublisher()
  {
    return interruptStateDataPublisher;
  }

  public ConfigurableDataPublisher<String> getTransmitEnableDataPublisher()
  {
    return transmitEnableDataPublisher;
  }

  public ConfigurableDataPublisher<String> getReceiveEnableDataPublisher()
  {
    return receiveEnableDataPublisher;
  }


  /****************************************************
   * Notifications
   */
  public List<ANotification> getNotifications()
  {
    // Gives an empty list when no setting is configured. Otherwise the entries follow the order
    // baud rate, interrupt, transmit, receive.
    List<ANotification> alertList = new ArrayList<>();

    if(getBaudRateDataPublisher().getIsDataConfigured().get())
    {
      alertList.add(new NotificationUsedBy(controller, getBaudRateDataPublisher().getDataMessage()));
    }
    if(getInterruptStateDataPublisher().getIsDataConfigured().get())
    {
      alertList.add(new NotificationUsedBy(controller, getInterruptStateDataPublisher().getDataMessage()));
    }
    if(getTransmitEnableDataPublisher().getIsDataConfigured().get())
    {
      alertList.add(new NotificationUsedBy(controller, getTransmitEnableDataPublisher().getDataMessage()));
    }
    if(getReceiveEnableDataPublisher().getIsDataConfigured().get())
    {
      alertList.add(new NotificationUsedBy(controller, getReceiveEnableDataPublisher().getDataMessage()));
    }

    return alertList;
  }


  /**
   * Each boolean result becomes the return value of the matching publisher's setValue.
   */
  public abstract boolean setBaudRateValue(String value);
  
  public abstract boolean setInterruptStateValue(String value);

  public abstract boolean setTransmitEnableValue(String value);

  public abstract boolean setReceiveEnableValue(String value);
}
