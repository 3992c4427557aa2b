/*
 * Keeps a map from EEPROM operation names to function names. It is seeded at construction with
 * four CUSTOMEEPROM_ entries and later overlaid by maps published on the EEPROM/Functions topic.
 * subscribeTopics must run before getTopics, and before getFunctionMap once a publisher is set,
 * because both use the subscriber data it creates. Updates are accepted only from the publisher
 * chosen through setPublisher. getFunctionMap asks that publisher to refresh and then returns the
 * live map field itself.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.genericEEPROM;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class GENERICEEPROMSubscriber extends BaseSubscriber {

    private IPublisher publisher = null;

    private final Map<String, String> functionMap = new HashMap<>();

    public static final String EEPROM_FUNCTIONS_TOPIC = "EEPROM/Functions";

    private AMapSubscriberData<String, String> EepromFunctionSubscriber;

    public GENERICEEPROMSubscriber(IModuleController controller) {
        super(controller);
        initData();
    }

    /**
     * Example: the key WriteByte maps to CUSTOMEEPROM_WriteByte until a published map supplies
     * another value for that key.
     */
    private void initData() {
        String eepromType = "CUSTOMEEPROM";
        functionMap.put("WriteByte", eepromType + "_WriteByte");
        functionMap.put("ReadByte", eepromType + "_ReadByte");
        functionMap.put("WriteBlock", eepromType + "_WriteBlock");
        functionMap.put("ReadBlock", eepromType + "_ReadBlock");
    }

    public void subscribeTopics() {
        EepromFunctionSubscriber = new AMapSubscriberData<String, String>(EEPROM_FUNCTIONS_TOPIC, String.class, String.class) {
            public void onChanged(IPublisher publisher, String topic, Optional<Map<String, String>> oldValue, Optional<Map<String, String>> newValue) {
                // The identity check drops maps sent by any publisher other than the chosen one.
                // putAll merges, so keys missing from the new map keep their earlier values.
                if (newValue.isPresent() && getPublisher() == publisher) {
                    functionMap.putAll(newValue.get());
                }
            }

            private IPublisher getPublisher() {
                return GENERICEEPROMSubscriber.this.publisher;
            }
        };
        subscribe(EepromFunctionSubscriber);
    }

    public void setPublisher(IPublisher publisher) {
        this.publisher = publisher;
    }

    public Set<String> getTopics() {
        Set<String> topics = new HashSet<>();
        topics.addAll(EepromFunctionSubscriber.getTopics());
        return topics;
    }

    public boolean publisherLoaded() {
        // This is false when no publisher has been chosen, which avoids dereferencing null.
        return publisher != null && publisher.getController().isLoaded();
    }

    public Map<String, String> getFunctionMap() {
        // With no publisher set, the map is returned without a refresh, so it may still hold only
        // the seeded names.
        if (publisher != null) {
            EepromFunctionSubscriber.refresh(publisher);
        }
        return functionMap;
    }
}
