/*
 * Publishes this module's interface contract. refreshPublisher takes the freshly cleared shared
 * map from Contracts, adds the single entry initialize → nop, and has PublishHelper publish it on
 * the MQTT implements topic.
 */
package com.microchip.mcc.modules.mqtt.pubsub;

import com.microchip.mcc.common.helpers.KeyHelper;
import com.microchip.mcc.common.helpers.PublishHelper;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.modules.mqtt.constants.TopicConstants;

import java.util.Map;

public class PublishContracts {

    private final Contracts contract = new Contracts();
    private final PublishHelper pubHelper;

    public PublishContracts(IModuleController controller) {
        this.pubHelper = new PublishHelper(controller);
    }

    public void refreshPublisher(KeyHelper kh) {
        // The map comes back cleared, so entries from an earlier refresh never carry over.
        Map<String,String> map = contract.getPublishMap(TopicConstants.MQTT_IMPLEMENTS_TOPIC_V1);
        map.put(Contracts.INITIALIZE, Contracts.NOP);
        pubHelper.publishMap(TopicConstants.MQTT_IMPLEMENTS_TOPIC_V1, map);
    }
}
