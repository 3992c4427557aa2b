// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub;

import com.microchip.mcc.core.module.BaseModuleObserver;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.ModuleObservable;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.project.IProject;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The project's subscription service. Publishing a topic tells its subscribers of the new
 * publisher, notifying hands them the data; the data itself is asked of the publisher
 * ({@link IPublisher#getPublishedData}). Subscribers hear of a publisher's module being loaded,
 * unloaded or reloaded.
 */
public class SubscriptionService implements ISubscriptionService {

    private final Map<String, Set<IPublisher>> publishers = new LinkedHashMap<>();
    private final Map<String, Set<ISubscriber>> subscribers = new LinkedHashMap<>();
    private boolean watchingModules;

    @Override
    public void publish(IPublisher publisher, String topic) {
        watchModules();
        if (publisher != null && topic != null && publishers.computeIfAbsent(topic, t -> new LinkedHashSet<>()).add(publisher)) {
            tell(topic, s -> s.publisherAdded(publisher, topic));
        }
    }

    @Override
    public void publish(IPublisher publisher, Collection<String> topics) {
        for (String topic : new ArrayList<>(topics)) {
            publish(publisher, topic);
        }
    }

    @Override
    public void unpublish(IPublisher publisher, String topic) {
        Set<IPublisher> set = publishers.get(topic);
        if (set != null && set.remove(publisher)) {
            tell(topic, s -> s.publisherRemoved(publisher, topic));
        }
    }

    @Override
    public void unpublish(IPublisher publisher) {
        for (String topic : new ArrayList<>(publishers.keySet())) {
            unpublish(publisher, topic);
        }
    }

    @Override
    public boolean isPublishing(IPublisher publisher, String topic) {
        Set<IPublisher> set = publishers.get(topic);
        return set != null && set.contains(publisher);
    }

    @Override
    public void notifyPublished(IPublisher publisher, String topic, Object data) {
        if (isPublishing(publisher, topic)) {
            tell(topic, s -> s.onPublished(publisher, topic, data));
        }
    }

    @Override
    public void subscribe(ISubscriber subscriber, String topic) {
        watchModules();
        if (subscriber != null && topic != null) {
            subscribers.computeIfAbsent(topic, t -> new LinkedHashSet<>()).add(subscriber);
        }
    }

    @Override
    public void subscribe(ISubscriber subscriber, Collection<String> topics) {
        for (String topic : new ArrayList<>(topics)) {
            subscribe(subscriber, topic);
        }
    }

    @Override
    public void unsubscribe(ISubscriber subscriber, String topic) {
        Set<ISubscriber> set = subscribers.get(topic);
        if (set != null) {
            set.remove(subscriber);
        }
    }

    @Override
    public void unsubscribe(ISubscriber subscriber) {
        for (Set<ISubscriber> set : subscribers.values()) {
            set.remove(subscriber);
        }
    }

    @Override
    public Set<IPublisher> getPublishers(String topic) {
        Set<IPublisher> set = publishers.get(topic);
        return set == null ? new LinkedHashSet<>() : new LinkedHashSet<>(set);
    }

    @Override
    public Object getData(IPublisher publisher, String topic) {
        return publisher == null ? null : publisher.getPublishedData(topic);
    }

    @Override
    public <T> T getData(IPublisher publisher, String topic, Class<T> clazz) {
        Object data = getData(publisher, topic);
        if (clazz.isInstance(data)) {
            return clazz.cast(data);
        }
        if (data instanceof ITokenKey && clazz == String.class) {
            return clazz.cast(ServiceFactory.getProjectService().getProject().getTokenStore().getValue((ITokenKey) data));
        }
        return null;
    }

    @Override
    public Map<IPublisher, Object> getData(String topic) {
        Map<IPublisher, Object> data = new LinkedHashMap<>();
        for (IPublisher publisher : getPublishers(topic)) {
            data.put(publisher, getData(publisher, topic));
        }
        return data;
    }

    @Override
    public <T> Map<IPublisher, T> getData(String topic, Class<T> clazz) {
        Map<IPublisher, T> data = new LinkedHashMap<>();
        for (IPublisher publisher : getPublishers(topic)) {
            T value = getData(publisher, topic, clazz);
            if (value != null) {
                data.put(publisher, value);
            }
        }
        return data;
    }

    /** Calls each subscriber of the topic; one that fails is logged and the others still hear. */
    private void tell(String topic, Consumer<ISubscriber> call) {
        Set<ISubscriber> set = subscribers.get(topic);
        if (set == null) {
            return;
        }
        for (ISubscriber subscriber : new ArrayList<>(set)) {
            try {
                call.accept(subscriber);
            } catch (RuntimeException e) {
                BaseLoggingService.Log.LogException(subscriber, "subscriber of " + topic + " failed", e);
            }
        }
    }

    /** Starts following the module service of the project this service belongs to. */
    private void watchModules() {
        if (watchingModules) {
            return;
        }
        IProject project = ServiceFactory.getProjectService().getProject();
        if (project != null && project.getSubscriptionService() == this) {
            project.getModuleService().registerObserver(new ModuleObserver());
            watchingModules = true;
        }
    }

    /** Tells subscribers of the topics of every publisher that belongs to the module's controller. */
    private void tellModule(IModule module, ModuleEvent event) {
        IModuleController controller = module.getController();
        for (Map.Entry<String, Set<IPublisher>> entry : new ArrayList<>(publishers.entrySet())) {
            String topic = entry.getKey();
            for (IPublisher publisher : new ArrayList<>(entry.getValue())) {
                if (controller != null && publisher.getController() == controller) {
                    tell(topic, s -> event.tell(s, publisher, topic));
                }
            }
        }
    }

    private interface ModuleEvent {
        void tell(ISubscriber subscriber, IPublisher publisher, String topic);
    }

    private class ModuleObserver extends BaseModuleObserver {

        @Override
        public void notifyModuleLoaded(ModuleObservable observable, IModule module) {
            tellModule(module, ISubscriber::publisherLoaded);
        }

        @Override
        public void notifyModuleUnloading(ModuleObservable observable, IModule module) {
            tellModule(module, ISubscriber::publisherUnloaded);
        }

        @Override
        public void notifyModuleReloaded(ModuleObservable observable, IModule module) {
            tellModule(module, ISubscriber::publisherReloaded);
        }
    }
}
