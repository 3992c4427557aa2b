/*
 * Board controller for the Explorer16 module; it exposes no pin functions and instead announces
 * the board over the subscription service. On load and on reload it registers itself as publisher
 * of two topics and notifies both. On unload it withdraws all of its publications and
 * subscriptions before the base unload runs. Reading the board topic yields Boolean true; reading
 * any other topic yields false.
 */
package com.microchip.mcc.boardsupportlibrary.boards.explorer16;

import com.microchip.mcc.boardsupport.framework.base.board.BoardController;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.Collections;
import java.util.Set;

@MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "Explorer16_controls")
public class Explorer16Controller  extends BoardController implements IPublisher, ISubscriber {

    /**
     * Topic other modules can watch to learn the board is present; getPublishedData answers true
     * only for this exact string.
     */
    public static final String TOPIC_EXPLORER16_BOARD            = "board/Explorer16";
    /**
     * Topic notified with the value "enabled" whenever publishTopics runs.
     */
    public static final String TOPIC_BOARD_LOADED                = "TOPIC_BOARD_LOADED";

    /**
     * Fetched once when the controller is created and used by every publish, notify and unpublish
     * call below.
     */
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();

    /**
     * Empty set: this board offers no pin functions, and getPinFunctionOptions likewise returns no
     * options for any function.
     */
    public Set<Function> getPinFunctions() {
        return Collections.emptySet();
    }

    public Set<IConnectorBean> getPinFunctionOptions(Function function) {
        return Collections.emptySet();
    }

    @Override
    public void load() {
        // The base load runs first, so subscribers are notified only after that step has finished.
        super.load();
        this.publishTopics();
    }


    @Override
    public void unload() {
        // Topics are withdrawn before the base unload, the reverse of the order used in load.
        this.unPublishTopics();
        super.unload();
    }

    @Override
    public void reloaded() {
        super.reloaded();
        // A reload registers and notifies both topics again, so subscribers hear of the board once
        // more.
        this.publishTopics();
        return;
    }

    @Override
    public Explorer16Controller getController() {
        return this;
    }

    @Override
    public Object getPublishedData(String topic){
        boolean ret = false;
        if (topic.equals(TOPIC_EXPLORER16_BOARD)) {
            ret = true;
        }
        return ret; //only places a Boolean on the TOPIC
    }

    private void publishTopics() {
        // Each topic is registered with publish before notifyPublished sends on it; the loaded
        // topic carries "enabled", while the board topic is notified with null as its value.
        subscription.publish(this, TOPIC_EXPLORER16_BOARD);
        subscription.publish(this, TOPIC_BOARD_LOADED);
        subscription.notifyPublished(this, TOPIC_BOARD_LOADED, "enabled");
        subscription.notifyPublished(this, TOPIC_EXPLORER16_BOARD, null);
    }

    private void unPublishTopics(){
        // Removes this controller from every topic it published and from any subscriptions in one
        // step, without naming topics.
        subscription.unpublish(this);
        subscription.unsubscribe(this);
    }

    public void publisherLoaded(IPublisher publisher, String string) {

    }

    public void publisherUnloaded(IPublisher publisher, String string) {
      
    }

    public void publisherReloaded(IPublisher publisher, String string) {
 
    }

    @Override
    public void publisherAdded(IPublisher publisher, String string) {

    }

    @Override
    public void publisherRemoved(IPublisher publisher, String string) {

    }

    @Override
    public void onPublished(IPublisher publisher, String string, Object object) {

    }

}
