package com.microchip.mcc.modules.mcu8.lin.pubsubsupport;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.PropertyPublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * The LINPublisher class handles the publishing of data from the LIN module.
 */
public class LINPublisher extends BasePublisher
{

  /**
   * Provides the module name published by publishTopics.
   */
  private final BaseSoftwareController controller;

  public static final String LIN_MODULE_TOPIC     = "LIN/linModule";
  public static final String LIN_TIMER_TOPIC      = "LIN/linTimer";
  public static final String LIN_EUSART_TOPIC     = "LIN/linEusart";
  public static final String LIN_INTERFACE_TOPIC  = "LIN/linInterface";

  private final Map<String, String> functionMap = new HashMap<>();
  private final StringProperty linName = new SimpleStringProperty("");

  private PropertyPublisherData<String> linNamePublisher;
  private TokenValuePublisherData linTimerPublisher;
  private TokenValuePublisherData linEusartPublisher;

  /**
   * Constructor for the LINPublisher class.
   *
   * @param controller The software controller for the LIN module.
   */
  public LINPublisher(BaseSoftwareController controller)
  {
    super(controller);
    this.controller = controller;
    // This map is the data on the interface topic. getData returns the field itself, so later
    // entries are visible to readers.
    functionMap.put("linHandler", "LIN_handler");
  }

  /**
   * Publishes the LIN interface data.
   */
  public void publishInterface()
  {
    // Registers this publisher for the interface topic with the project's subscription service
    // before the data object is published.
    ServiceFactory.getProjectService().getProject().getSubscriptionService().publish(this, LIN_INTERFACE_TOPIC);

    publish(new ABasePublisherData<Map<String, String>>(LIN_INTERFACE_TOPIC)
    {
      @Override
      public Map<String, String> getData(String topic)
      {
        return functionMap;
      }
    });
  }

  /**
   * Publishes the topics for the LIN module.
   *
   * @param timerKeyName The key name for the timer.
   * @param eusartKeyName The key name for the EUSART.
   */
  public void publishTopics(String timerKeyName, String eusartKeyName)
  {

    CustomTokenManager tokenManager = controller.getTokenManager();

    linNamePublisher = new PropertyPublisherData<>(LIN_MODULE_TOPIC, linName);

    // Timer and EUSART token keys are looked up by the caller's key names in this controller's
    // token manager.
    linTimerPublisher = new TokenValuePublisherData(LIN_TIMER_TOPIC, tokenManager.getCustomKeyForName(timerKeyName));

    linEusartPublisher = new TokenValuePublisherData(LIN_EUSART_TOPIC, tokenManager.getCustomKeyForName(eusartKeyName));

    publish(linNamePublisher);
    publish(linTimerPublisher);
    publish(linEusartPublisher);

    // The name is set only after the property publisher is registered, so it arrives as a change
    // on a property already being published.
    linName.set(controller.moduleName);

  }

  /**
   * Unpublishes all the topics.
   *
   * @return true if all topics are unpublished successfully.
   */
  public boolean unPublishAll()
  {
    // Call only after publishTopics. Until then the three publisher fields are null.
    unpublish(linNamePublisher);
    unpublish(linTimerPublisher);
    unpublish(linEusartPublisher);
    // Always returns true. The unpublish results are not checked.
    return true;
  }

}
