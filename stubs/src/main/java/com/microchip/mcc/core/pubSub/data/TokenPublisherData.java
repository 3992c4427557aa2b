// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub.data;

import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.BaseTokenObserver;
import com.microchip.mcc.core.tokenStore.ITokenObservable;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.Set;

/** Publishes data made from a key's value, again each time the value changes while published. */
public abstract class TokenPublisherData<T> extends ABasePublisherData<T> {

    private final ITokenKey key;
    private ITokenStore store;
    private final BaseTokenObserver<ITokenKey> observer = new BaseTokenObserver<ITokenKey>() {
        @Override
        public void onChanged(ITokenObservable<ITokenKey> object, Set<ITokenKey> transaction) {
            if (transaction.contains(key)) {
                notifyChanged();
            }
        }
    };

    public TokenPublisherData(String topic, ITokenKey key) {
        super(topic);
        this.key = key;
    }

    /** The data of the topic, given the key and its current value. */
    protected abstract T getData(String topic, ITokenKey key, String value);

    @Override
    public T getData(String topic) {
        ITokenStore tokens = ServiceFactory.getProjectService().getProject().getTokenStore();
        return getData(topic, key, key == null ? null : tokens.getValue(key));
    }

    @Override
    public void attach(BasePublisher publisher) {
        super.attach(publisher);
        if (store != null) {
            store.deregisterObserver(observer);
            store = null;
        }
        if (publisher != null) {
            store = ServiceFactory.getProjectService().getProject().getTokenStore();
            store.registerObserver(observer);
        }
    }
}
