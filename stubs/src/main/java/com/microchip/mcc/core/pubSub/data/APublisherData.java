// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub.data;

import com.microchip.mcc.core.pubSub.BasePublisher;

/** Publisher data that knows the publisher it is published by. */
public abstract class APublisherData<T> implements IPublisherData<T> {

    private BasePublisher publisher;

    /** Called by the publisher that publishes this data; null when it withdraws it. */
    public void attach(BasePublisher publisher) {
        this.publisher = publisher;
    }

    /** Withdraws this data from its publisher. */
    public void unpublish() {
        if (publisher != null) {
            publisher.unpublish(this);
        }
    }

    /** Hands the current data to the subscribers of its topics. */
    public void notifyChanged() {
        if (publisher != null) {
            publisher.notifyChanged(this);
        }
    }
}
