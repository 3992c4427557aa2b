/*
 * Collects the LCD function map published on the LCD/Functions topic, keeping only updates from
 * the one publisher chosen through setPublisher. subscribeTopics must run before getTopics or
 * getFunctionMap, since both use the subscriber data it creates.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.genericLCD;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class GENERICLCDSubscriber extends BaseSubscriber {
  
  private IPublisher publisher = null;
  private final Map<String, String> functionMap;
  
  public GENERICLCDSubscriber(IModuleController controller) {
    super(controller);
    functionMap = new HashMap<>();
  }
  
  public static final String HD44780_FUNCTIONS_TOPIC = "LCD/Functions";
  private AMapSubscriberData<String, String> lcdFunctionSubscriber;

  public void subscribeTopics() {
    lcdFunctionSubscriber = new AMapSubscriberData<String, String>(HD44780_FUNCTIONS_TOPIC, String.class, String.class) {

      private IPublisher getPublisher() {
        return GENERICLCDSubscriber.this.publisher;
      }
      
      @Override
      public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {
        // Empty values are ignored, and so is any publisher other than the chosen one, by
        // reference. Entries are merged with putAll, so keys from an earlier publisher stay after
        // the publisher changes.
        if (newValue.isPresent() && getPublisher() == publisher) {
          functionMap.putAll(newValue.get());
        }
      }
    };
    subscribe(lcdFunctionSubscriber);
  }
  
  public void setPublisher(IPublisher publisher) {
    this.publisher = publisher;
  }
  
  public Set<String> getTopics() {
    Set<String> topics = new HashSet<>();
    topics.addAll(lcdFunctionSubscriber.getTopics());
    return topics;
  }
  
  public boolean publisherLoaded() {
    return publisher != null && publisher.getController().isLoaded();
  }
  
  public Map<String, String> getFunctionMap() {
    if (publisher != null) {
      // With a publisher chosen, its data is refreshed before the map is returned; with none, the
      // map is returned as it stands.
      lcdFunctionSubscriber.refresh(publisher);
    }
    return functionMap;
  }
  
}
