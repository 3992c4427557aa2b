/*
 * Controller for the MCLV2 board; it offers no pin functions and only announces the board on one
 * topic through the subscription service. Loading runs the base load and then registers and
 * notifies the topic. Unloading runs the base unload and then unpublishes that one topic. No data
 * is attached to the topic.
 */
package com.microchip.mcc.boardsupportlibrary.boards.mclv2;

import com.microchip.mcc.boardsupport.framework.base.board.BoardController;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.util.Collections;
import java.util.Set;

@MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "Explorer16_controls")
public class Mclv2Controller  extends BoardController implements IPublisher {

    public static final String TOPIC_BOARD_MCLV2            = "board/MCLV2";
    /**
     * Looked up once per controller instance and shared by the publish and unpublish helpers.
     */
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();

    public Set<Function> getPinFunctions() {
        return Collections.emptySet();
    }

    @Override
    public void load() {
        // The base load finishes before the topic is announced.
        super.load();
        this.publishTopics();
    }


    @Override
    public void unload() {
        // The base unload runs before the topic is withdrawn.
        super.unload();
        this.unPublishTopics();
    }

    public Set<IConnectorBean> getPinFunctionOptions(Function function) {
        return Collections.emptySet();
    }

    @Override
    public IModuleController getController() {
        return this;
    }

    @Override
    public Object getPublishedData(String topic){
        // Null for every topic, matching the null value sent by notifyPublished.
        return null;
    }

    private void publishTopics() {
        // Registers the topic, then notifies subscribers with a null value.
        subscription.publish(this, TOPIC_BOARD_MCLV2);
        subscription.notifyPublished(this, TOPIC_BOARD_MCLV2, null);
    }

    private void unPublishTopics(){
        // Withdraws only TOPIC_BOARD_MCLV2 and leaves any subscriptions in place.
        subscription.unpublish(this, TOPIC_BOARD_MCLV2);
    }
}
