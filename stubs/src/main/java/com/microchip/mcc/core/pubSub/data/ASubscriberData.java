// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub.data;

import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

/** Subscriber data that knows the subscriber it is subscribed by. */
public abstract class ASubscriberData<T> implements ISubscriberData<T> {

    private BaseSubscriber subscriber;

    /** Called by the subscriber that subscribes this data; null when it drops it. */
    public void attach(BaseSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    public void unsubscribe() {
        if (subscriber != null) {
            subscriber.unsubscribe(this);
        }
    }

    /** Reads again the data of every publisher of the topics. */
    public void refresh() {
        if (subscriber != null) {
            subscriber.refresh(this, null);
        }
    }

    /** Reads again the data of one publisher. */
    public void refresh(IPublisher publisher) {
        if (subscriber != null) {
            subscriber.refresh(this, publisher);
        }
    }

    /** Published data as the class: itself, a published key's value, or the text of a value. */
    protected static <V> V convert(Object data, Class<V> clazz) {
        if (data == null || clazz.isInstance(data)) {
            return clazz.cast(data);
        }
        if (clazz == String.class) {
            Object value = data instanceof ITokenKey
                    ? ServiceFactory.getProjectService().getProject().getTokenStore().getValue((ITokenKey) data) : data;
            return value == null ? null : clazz.cast(value.toString());
        }
        return null;
    }
}
