// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.intermodule.clockIntermodule;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.BaseTokenObserver;
import com.microchip.mcc.core.tokenStore.ITokenObservable;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.Set;

/**
 * Lets a target follow a clock source: the key that a module (the System Manager's oscillator, a
 * timer...) publishes on a topic. The target hears {@link IClockTarget#clockSourceOnSetValue} when
 * it starts following the key and each time the key's value changes, and
 * {@link IClockTarget#clockSourceLost} when no module publishes the source.
 */
public class ClockIntermodule implements ISubscriber {

    private final IClockTarget target;
    private String topic;
    private String moduleName;
    private IPublisher source;
    private ITokenKey sourceKey;
    private ITokenStore store;
    private final BaseTokenObserver<ITokenKey> keyObserver = new BaseTokenObserver<ITokenKey>() {
        @Override
        public void onChanged(ITokenObservable<ITokenKey> object, Set<ITokenKey> transaction) {
            if (targetUnloaded()) {
                follow(null);
            } else if (sourceKey != null && transaction.contains(sourceKey)) {
                deliver();
            }
        }
    };

    public ClockIntermodule(IClockTarget target) {
        this.target = target;
    }

    /** Follows the topic, from its first publisher; returns whether a module publishes it. */
    public boolean setClockSource(String topic) {
        return setClockSource(topic, null);
    }

    /**
     * Follows the topic as published by the named module (any module when null); returns whether
     * that module publishes it. A null topic stops following.
     */
    public boolean setClockSource(String topic, String moduleName) {
        ISubscriptionService service = service();
        if (this.topic != null && !this.topic.equals(topic)) {
            service.unsubscribe(this, this.topic);
        }
        this.topic = topic;
        this.moduleName = moduleName;
        if (topic == null) {
            follow(null);
            return false;
        }
        service.subscribe(this, topic);
        follow(find(service.getPublishers(topic), null));
        if (source == null) {
            lost();
            return false;
        }
        deliver();
        return true;
    }

    @Override
    public IModuleController getController() {
        return target instanceof IModuleController ? (IModuleController) target : null;
    }

    @Override
    public void onPublished(IPublisher publisher, String topic, Object data) {
        if (publisher == source && topic.equals(this.topic)) {
            follow(publisher);
            deliver();
        }
    }

    @Override
    public void publisherAdded(IPublisher publisher, String topic) {
        publisherLoaded(publisher, topic);
    }

    @Override
    public void publisherRemoved(IPublisher publisher, String topic) {
        if (publisher == source && topic.equals(this.topic)) {
            follow(find(service().getPublishers(topic), publisher));
            if (source == null) {
                lost();
            } else {
                deliver();
            }
        }
    }

    @Override
    public void publisherLoaded(IPublisher publisher, String topic) {
        if (topic.equals(this.topic) && (publisher == source || (source == null && matches(publisher)))) {
            follow(publisher);
            deliver();
        }
    }

    @Override
    public void publisherUnloaded(IPublisher publisher, String topic) {
        publisherRemoved(publisher, topic);
    }

    @Override
    public void publisherReloaded(IPublisher publisher, String topic) {
        publisherLoaded(publisher, topic);
    }

    /** The current source if it still publishes, else the first publisher that matches, other than the one left out. */
    private IPublisher find(Set<IPublisher> publishers, IPublisher leftOut) {
        publishers.remove(leftOut);
        if (source != null && publishers.contains(source) && matches(source)) {
            return source;
        }
        for (IPublisher publisher : publishers) {
            if (matches(publisher)) {
                return publisher;
            }
        }
        return null;
    }

    private boolean matches(IPublisher publisher) {
        if (moduleName == null) {
            return true;
        }
        IModuleController controller = publisher.getController();
        return controller != null && controller.getModule() != null && moduleName.equals(controller.getModule().getName());
    }

    /** Takes the publisher as the source, with the key it publishes, and watches that key's value. */
    private void follow(IPublisher publisher) {
        source = publisher;
        Object data = publisher == null ? null : service().getData(publisher, topic);
        sourceKey = data instanceof ITokenKey ? (ITokenKey) data : null;
        ITokenStore now = sourceKey == null ? null : ServiceFactory.getProjectService().getProject().getTokenStore();
        if (store != now) {
            if (store != null) {
                store.deregisterObserver(keyObserver);
            }
            store = now;
            if (store != null) {
                store.registerObserver(keyObserver);
            }
        }
    }

    private void deliver() {
        if (sourceKey != null && store.hasValue(sourceKey) && !targetUnloaded()) {
            target.clockSourceOnSetValue(this, sourceKey);
        }
    }

    private void lost() {
        if (!targetUnloaded()) {
            target.clockSourceLost(this);
        }
    }

    private boolean targetUnloaded() {
        return target instanceof AModuleController
                && ((AModuleController) target).getStatus() == AModuleController.Status.UNLOADED;
    }

    private static ISubscriptionService service() {
        return ServiceFactory.getProjectService().getProject().getSubscriptionService();
    }
}
