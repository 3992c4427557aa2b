/*
 * Controller for the PIC24FJ256GA7 Curiosity board; it exposes no pin functions and announces the
 * board on a publish/subscribe topic. load() runs the base loading and then registers
 * "board/CuriosityGA7" and notifies subscribers. unload() runs the base unloading and then
 * withdraws the topic. Both steps go through the subscription service that is fetched when the
 * controller is constructed.
 */
package com.microchip.mcc.boardsupportlibrary.boards.curiosityPIC24FJ256GA7;

import com.microchip.mcc.boardsupport.framework.base.board.BoardController;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.Collections;
import java.util.Set;

@MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "Explorer16_controls")

public class CuriosityPIC24FJ256GA7Controller extends BoardController implements IPublisher {

    /**
     * Fetched once per instance at construction and reused by both publish and unpublish, so both
     * act on the same service.
     */
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    /**
     * Public so that subscribers can refer to the same topic string.
     */
    public static final String TOPIC_CURIOSITYGA7_BOARD = "board/CuriosityGA7";

    /**
     * No pin functions or options are offered; both lookups return empty sets, never null.
     */
    @Override
    public Set<Function> getPinFunctions() {

        return Collections.emptySet();
    }

    @Override
    public Set<IConnectorBean> getPinFunctionOptions(Function fun) {
        return Collections.emptySet();
    }

    @Override
    public void load() {
        super.load();
        publishTopics();

    }

    @Override
    public void unload() {

        super.unload(); 
        unPublishTopics();
    }

    @Override
    public CuriosityPIC24FJ256GA7Controller getController() {
        return this;
    }

    /**
     * Returns null for every topic, the same null that is sent as data when the topic is
     * announced.
     */
    @Override
    public Object getPublishedData(String topic) {
        return null;

    }

    private void publishTopics() {
        // Registers the topic first and then notifies subscribers, with null as the published
        // data.
        subscription.publish(this, TOPIC_CURIOSITYGA7_BOARD);
        subscription.notifyPublished(this, TOPIC_CURIOSITYGA7_BOARD, null);


    }

    private void unPublishTopics() {
        subscription.unpublish(this, TOPIC_CURIOSITYGA7_BOARD);

    }

}
