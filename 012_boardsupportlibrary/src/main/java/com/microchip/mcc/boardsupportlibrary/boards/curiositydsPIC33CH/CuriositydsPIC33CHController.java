/*
 * Controller for the dsPIC33CH Curiosity board; it offers no pin functions and signals its
 * presence on the "board/CuriosityCH" topic. load() runs the base loading and then registers the
 * topic and notifies subscribers. unload() runs the base unloading and then unregisters the topic.
 * Subscribers that ask for data get a Boolean that is true only for that topic.
 */
package com.microchip.mcc.boardsupportlibrary.boards.curiositydsPIC33CH;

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
public class CuriositydsPIC33CHController extends BoardController implements IPublisher {

    /**
     * Obtained at construction and shared by the publish and unpublish helpers.
     */
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    public static final String TOPIC_CURIOSITYCH_BOARD = "board/CuriosityCH";

    /**
     * Typed empty sets: the board offers no pin functions and no options for any function.
     */
    @Override
    public Set<Function> getPinFunctions() {
        return Collections.<Function>emptySet();
    }

    @Override
    public Set<IConnectorBean> getPinFunctionOptions(Function function) {
        return Collections.<IConnectorBean>emptySet();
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
    public CuriositydsPIC33CHController getController() {
        return this;
    }

    /**
     * Returns Boolean true when asked about "board/CuriosityCH" and false for any other topic; for
     * example, "board/CuriosityGA7" gives false. The notification sent at load carries null, not
     * this value.
     */
    @Override
    public Object getPublishedData(String topic) {
        boolean isLoaded = false;

        if(topic.equals(TOPIC_CURIOSITYCH_BOARD)){
            isLoaded = true;                  
        }
        return isLoaded;
    }

    private void publishTopics() {
        subscription.publish(this, TOPIC_CURIOSITYCH_BOARD);
        // Subscribers are notified right after registration with a null payload, so a subscriber
        // that wants the loaded flag reads it through getPublishedData.
        subscription.notifyPublished(this, TOPIC_CURIOSITYCH_BOARD, null);
        }

    private void unPublishTopics() {
        subscription.unpublish(this, TOPIC_CURIOSITYCH_BOARD);
        }
    
}
