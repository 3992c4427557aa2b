package com.microchip.mcc.modules.mcu8.lin.pubsubsupport;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;
import com.microchip.mcc.core.pubSub.data.PropertySubscriberData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javafx.beans.property.MapProperty;
import javafx.beans.property.SimpleMapProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;

/**
 * LINTimerSubscriber is a subscriber for generic timer events.
 */
public class LINTimerSubscriber extends BaseSubscriber
{
  /**
   * Stays null until setPublisher. While it is null, timerLoaded returns false.
   */
  private IPublisher publisher = null;
  public static final String PERIOD_TOPIC = "GENERICTIMER/period";
  public static final String INTERRUPT_STATE_TOPIC = "GENERICTIMER/interruptState";
  public static final String GENERIC_TIMER_INTERFACE_TOPIC = "GENERICTIMER/genericTMRInterfaceV1";

  private final MapProperty<String, String> periodMapProperty = new SimpleMapProperty<>(FXCollections.observableHashMap());
  private final StringProperty interruptStateProperty = new SimpleStringProperty("");
  private final MapProperty<String, String> functionMapProperty = new SimpleMapProperty<>(FXCollections.observableHashMap());

  private AMapPropertySubscriberData<String, String> periodSubscriber;
  private PropertySubscriberData<String> interruptStateSubscriber;
  private AMapPropertySubscriberData<String, String> functionSubscriber;

  public LINTimerSubscriber(IModuleController controller)
  {
    super(controller);
    initData();
  }

  private void initData()
  {
    Map<String, String> map = new HashMap<>();

    // Default function names use the placeholder prefix as given, for example
    // "CUSTOMNAME_StartTimer". They are overwritten key by key when the interface topic delivers a
    // map.
    String customName = "CUSTOMNAME";
    map.put("WriteTimer", customName + "_WriteTimer");
    map.put("StartTimer", customName + "_StartTimer");
    map.put("StopTimer", customName + "_StopTimer");
    map.put("SetInterruptHandler", customName + "_SetInterruptHandler");

    functionMapProperty.putAll(map);
    // putAll has already copied the entries, so the map can be cleared and reused for the period
    // defaults without mixing the two sets.
    map.clear();

    // All four period units start as the string "0".
    map.put("timerPeriodSeconds", "0");
    map.put("timerPeriodMilliSeconds", "0");
    map.put("timerPeriodMicroSeconds", "0");
    map.put("timerPeriodNanoSeconds", "0");

    periodMapProperty.putAll(map);
  }

  /**
   * Subscribe to the relevant topics.
   */
  public void subscribeTopics()
  {
    // Subscribers take the current publisher, which may still be null. This method must run before
    // setPublisher or getTopics, because both dereference these fields.
    periodSubscriber = new AMapPropertySubscriberData<>(publisher, PERIOD_TOPIC, periodMapProperty, String.class, String.class);
    interruptStateSubscriber = new PropertySubscriberData<>(publisher, INTERRUPT_STATE_TOPIC, interruptStateProperty, String.class);
    functionSubscriber = new AMapPropertySubscriberData<>(publisher, GENERIC_TIMER_INTERFACE_TOPIC, functionMapProperty, String.class, String.class);

    subscribe(periodSubscriber);
    subscribe(interruptStateSubscriber);
    subscribe(functionSubscriber);
  }

  /**
   * Set the publisher.
   *
   * @param publisher the publisher to set.
   */
  public void setPublisher(IPublisher publisher)
  {
    this.publisher = publisher;

    // The publisher is stored in each subscriber before refresh. Anything delivered during refresh
    // then passes the identity check in onChanged instead of being dropped.
    periodSubscriber.setPublisher(publisher);
    interruptStateSubscriber.setPublisher(publisher);
    functionSubscriber.setPublisher(publisher);

    periodSubscriber.refresh(publisher);
    interruptStateSubscriber.refresh(publisher);
    functionSubscriber.refresh(publisher);
  }

  /**
   * Get the set of topics.
   *
   * @return the set of topics.
   */
  public Set<String> getTopics()
  {
    // A set is used, so a topic shared by two subscribers appears once.
    Set<String> topics = new HashSet<>();
    topics.addAll(periodSubscriber.getTopics());
    topics.addAll(interruptStateSubscriber.getTopics());
    topics.addAll(functionSubscriber.getTopics());
    return topics;
  }

  /**
   * Check if the timer is loaded.
   *
   * @return true if the timer is loaded.
   */
  public boolean timerLoaded()
  {
    return (publisher != null && isLoaded(publisher.getController()));
  }

  /**
   * Get the period map.
   *
   * @return the period map.
   */
  public Map<String, String> getPeriodMap()
  {
    // Returns the live property, not a copy. Later subscription updates show through it.
    return periodMapProperty;
  }

  /**
   * Get the period in seconds.
   *
   * @return the period in seconds.
   */
  public String getPeriodSeconds()
  {
    String period = periodMapProperty.get().get("timerPeriodSeconds");
    // A missing key gives an empty string rather than null.
    if(period == null)
    {
      period = "";
    }
    return period;
  }

  /**
   * Get the interrupt state.
   *
   * @return the interrupt state.
   */
  public String getInterruptState()
  {
    // Only null maps to "disabled". The initial value is "", so an empty string is returned until
    // a state is received.
    if (interruptStateProperty.get() == null)
    {
      return "disabled";
    }
    else
    {
      return interruptStateProperty.get();
    }
  }

  /**
   * Get the function map.
   *
   * @return the function map.
   */
  public Map<String, String> getFunctionMap()
  {
    return functionMapProperty.getValue();
  }

  /**
   * Get the data.
   *
   * @return the data.
   */
  public Map<String, String> getData()
  {
    // Period entries go in first, so a key present in both maps would take the function map's
    // value. The default keys do not overlap.
    Map<String, String> data = new HashMap<>();
    data.putAll(periodMapProperty);
    data.putAll(functionMapProperty);
    return data;
  }

  /**
   * Check if the controller is loaded.
   *
   * @param controller the controller to check.
   * @return true if the controller is loaded.
   */
  private boolean isLoaded(IModuleController controller)
  {
    // Throws ClassCastException if the controller is not an AModuleController. Only LOADED and
    // RELOADED count as loaded.
    AModuleController aModController = (AModuleController) controller;
    return aModController.getStatus() == AModuleController.Status.LOADED || aModController.getStatus() == AModuleController.Status.RELOADED;
  }

  /**
   * Custom class to handle map property subscriptions.
   *
   * @param <K> the type of the keys in the map.
   * @param <V> the type of the values in the map.
   */
  private class AMapPropertySubscriberData<K, V> extends AMapSubscriberData<K, V>
  {
    private IPublisher publisher;
    private final MapProperty<K, V> property;

    /**
     * Constructor to initialize the publisher, topic, property, and classes.
     *
     * @param publisher the publisher.
     * @param topic the topic.
     * @param property the property.
     * @param keyClazz the class of the keys.
     * @param valueClazz the class of the values.
     */
    public AMapPropertySubscriberData(IPublisher publisher, String topic, MapProperty<K, V> property, Class<K> keyClazz, Class<V> valueClazz)
    {
      super(topic, keyClazz, valueClazz);
      this.property = property;
      this.publisher = publisher;
    }

    /**
     * Set the publisher.
     *
     * @param publisher the publisher to set.
     */
    public void setPublisher(IPublisher publisher)
    {
      this.publisher = publisher;
    }

    /**
     * Callback for property changes.
     *
     * @param publisher the publisher.
     * @param topic the topic.
     * @param oldValue the old value.
     * @param newValue the new value.
     */
    @Override
    public void onChanged(IPublisher publisher, String topic, Optional<Map<K, V>> oldValue, Optional<Map<K, V>> newValue)
    {
      // Identity check. Changes from any other publisher are ignored, and so is everything while
      // the stored publisher is null.
      if (publisher != this.publisher)
      {
        return;
      }

      if (newValue.isPresent())
      {
        // Merges rather than replaces: keys absent from the new map keep their previous values,
        // defaults included.
        property.putAll(newValue.get());
      }
      else
      {
        // An absent value empties the map completely, including the defaults set in initData.
        property.clear();
      }
    }
  }
}
