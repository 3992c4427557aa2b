// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub;

import com.microchip.mcc.core.moduleController.IModuleController;

/** Told by the subscription service of the publishers and data of the topics it subscribed to. */
public interface ISubscriber {

    IModuleController getController();

    /** A publisher announced new data on the topic (null data: ask the publisher for it). */
    void onPublished(IPublisher publisher, String topic, Object data);

    void publisherAdded(IPublisher publisher, String topic);

    void publisherRemoved(IPublisher publisher, String topic);

    /** The publisher's module finished loading. */
    void publisherLoaded(IPublisher publisher, String topic);

    /** The publisher's module is being unloaded. */
    void publisherUnloaded(IPublisher publisher, String topic);

    /** The publisher's module was reloaded. */
    void publisherReloaded(IPublisher publisher, String topic);
}
