package com.microchip.mcc.mcu8.modules.tmr0_v1;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationUsedBy;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * to be used in controller.
 *
 */
public abstract class TMR0Configuration {

  /**
   * hold the reference for controller to publish the data.
   */
  private final IModuleController controller;
  /*   data publisher for tmr period */
  private ConfigurableDataPublisher<String> periodDataPublisher;
  /*   data publisher for Interrupt */
  private ConfigurableDataPublisher<String> interruptStateDataPublisher;

  /**
   *
   * @param moduleController the controller publishing the data
   */
  public TMR0Configuration(IModuleController moduleController) {
    // This controller owns every publisher and notification that this class creates.
    this.controller = moduleController;
  }
  /*   data publisher for clock source */
  private ConfigurableDataPublisher<String> clockSourceDataPublisher;

  /**
   * This method publishes all the topics used to configure the module
   */
  public void publishConfigurableTopics() {
    
    /* create a instance of data publisher for period*/ 
   periodDataPublisher = new ConfigurableDataPublisher<String>("Period", controller, "TIMER/period/config", String.class) {

      // Each publisher passes incoming values to the subclass setter, and the setter's boolean
      // reports whether the configuration succeeded.
      @Override
      public boolean setValue(String value) {
        return setPeriodValue(value);
      }
    };
    /* create a instance of data publisher for Interrupt enable or disable */
    interruptStateDataPublisher = new ConfigurableDataPublisher<String>("Interrupt", controller, "TIMER/interruptState/config", String.class) {

      @Override
      public boolean setValue(String value) {
        return setInterruptStateValue(value);
      }
    };
    /*create a instance of data publisher for clock source */
    clockSourceDataPublisher = new ConfigurableDataPublisher<String>("Clock Source", controller, "TIMER/clockSource/config", String.class) {

      @Override
      public boolean setValue(String value) {
        return setClockSourceValue(value);
      }
    };
    // All three publishers are created before any is published; the topics are published in the
    // order period, interrupt, clock source.
    periodDataPublisher.publish();
    interruptStateDataPublisher.publish();
    clockSourceDataPublisher.publish();
  }

  /**
   * This unpublish all the topics published to configure the module
   */
  public void unPublishConfigurableTopics() {
    // This must follow publishConfigurableTopics, because before that the publisher fields are
    // null.
    periodDataPublisher.unpublish();
    interruptStateDataPublisher.unpublish();
    clockSourceDataPublisher.unpublish();
  }

  /**
   *  This will trigger a refresh on all the topics published to configure
   *  the module
   */
  public void refreshRequests() {
    // This also needs the publishers created by publishConfigurableTopics.
    periodDataPublisher.refreshValidation();
    interruptStateDataPublisher.refreshValidation();
    clockSourceDataPublisher.refreshValidation();
  }

  /**
   *
   * @return data publisher for the period
   */
  public ConfigurableDataPublisher<String> getPeriodDataPublisher() {
    return periodDataPublisher;
  }

  /**
   *
   * @return data publisher for the interrupt state
   */
  public ConfigurableDataPublisher<String> getInterruptStateDataPublisher() {
    return interruptStateDataPublisher;
  }

  /**
   * @return data publisher for the clock source
   */
  public ConfigurableDataPublisher<String> getClockSourceDataPublisher() {
    return clockSourceDataPublisher;
  }

  /**
   * This returns the Notifications if there are any messages on topics
   * published from the module.
   *
   * @return list of notifications
   */
  public List<ANotification> getNotifications() {
    // The list is empty when no topic has been configured; otherwise it holds at most one
    // notification per topic, in publish order.
    List<ANotification> alertList = new ArrayList<ANotification>();

    if (getPeriodDataPublisher().getIsDataConfigured().get()) {
      alertList.add(new NotificationUsedBy(controller, getPeriodDataPublisher().getDataMessage()));
    }
    if (getInterruptStateDataPublisher().getIsDataConfigured().get()) {
      alertList.add(new NotificationUsedBy(controller, getInterruptStateDataPublisher().getDataMessage()));
    }
    if (getClockSourceDataPublisher().getIsDataConfigured().get()) {
      alertList.add(new NotificationUsedBy(controller, getClockSourceDataPublisher().getDataMessage()));
    }
    return alertList;
  }

  /**
   * Set the settings required for timer to achieve the period value.
   *
   * @param periodValue
   * @return Period Configuration successful
   */
  public abstract boolean setPeriodValue(String periodValue);

  /**
   * Set the settings required for timer to achieve the interrupt
   * State(Enable/ Disable).
   *
   * @param interruptState
   * @return Interrupt Configuration Successful
   */
  public abstract boolean setInterruptStateValue(String interruptState);

  /**
   * Specify the expected Clock source for the timer.
   *
   * @param clockSource
   * @return Expected Clock Source Successful
   */
  public abstract boolean setClockSourceValue(String clockSource);
}
