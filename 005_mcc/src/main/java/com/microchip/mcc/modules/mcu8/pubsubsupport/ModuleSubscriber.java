/*
 * Tracks which modules publish one topic for the owning controller, keeps them in a sorted list
 * for selection, and stores the chosen one in the project token store. The constructor registers a
 * module observer and a project observer. Loading the owning module, or a device reload while it
 * is loaded, runs load, which attaches the selection listener, subscribes to the topic and
 * rebuilds the list; unloading reverses this. Changes to selectedTopicPublisher flow through
 * selectPublisher into the publisher field, the tooltip, registered observers and two token keys.
 * createCustomKeys must run before load, since the list code reads and writes those keys.
 */
package com.microchip.mcc.modules.mcu8.pubsubsupport;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.module.BaseModuleObserver;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.IModuleObserver;
import com.microchip.mcc.core.module.ModuleObservable;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.project.BaseProjectObserver;
import com.microchip.mcc.core.project.ProjectObservable;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.ABaseSubscriberData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.core.util.observer.IObserver;
import com.microchip.mcc.core.util.observer.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleSetProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.SetChangeListener;

public class ModuleSubscriber {

    private final IModuleController controller;
    private String moduleTopic = "";
    private final BaseSubscriber subscriber;
    /**
     * The publisher last accepted by selectPublisher. It is null until a selection is made, and
     * the getters that reach its controller or module require it to be set.
     */
    private IPublisher publisher = null;
    private final IModuleObserver moduleObserver = new ModuleObserver();
    private final ProjectObserver projectObserver = new ProjectObserver();
    private final Observable<IModule> publisherObservable = new Observable<IModule>();
    /**
     * Token key holding the chosen publisher as "module-libraryfile" text, or the no-publisher
     * message.
     */
    protected ITokenKey selectedPublisherKey;
    private ITokenKey pubSubKey;
    private ABaseSubscriberData<Object> moduleSubscriber;
    /**
     * Follows the subscriber data's publisher set while subscribed. Its listener forwards each
     * addition or removal to topicPublishers.
     */
    private final SetProperty<IPublisher> topicPublisherSet = new SimpleSetProperty<IPublisher>(
            FXCollections.observableSet(new HashSet<IPublisher>()));
    private final TopicSetListener topicSetListener = new TopicSetListener();
    private final SelectedTopicListener selectedTopicListener = new SelectedTopicListener();
    /**
     * Sorted, duplicate-free list of the current publishers. Index 0 is the default choice.
     */
    private final ListProperty<IPublisher> topicPublishers = new SimpleListProperty<IPublisher>(
            FXCollections.observableArrayList());
    private final ObjectProperty<IPublisher> selectedTopicPublisher = new SimpleObjectProperty<IPublisher>();
    private final StringProperty publisherTooltip = new SimpleStringProperty();
    /**
     * When false, changes to selectedTopicPublisher no longer update the publisher or the tokens.
     */
    private final BooleanProperty isSelectable = new SimpleBooleanProperty(true);
    private final BooleanProperty hasMultiPublishers = new SimpleBooleanProperty(false);

    public ModuleSubscriber(IModuleController controller, String topic) {
        this.moduleTopic = topic;
        this.controller = controller;
        subscriber = new BaseSubscriber(controller);
        ServiceFactory.getModuleService().registerObserver(moduleObserver);
        ServiceFactory.getProjectService().getProject().registerObserver(projectObserver);
    }

    public void createCustomKeys() {

        // For example, module "A" and topic "T/x" give the keys "A_T/x" and "pubSubA_T/x".
        final String key = this.controller.getModule().getName() + "_" + this.moduleTopic;
        createCustomKeys(key);
    }

    public void createCustomKeys(String keyName) {
        final CustomTokenManager tokenKeys = (CustomTokenManager) this.controller.getTokenManager();
        selectedPublisherKey = tokenKeys.addCustomKey(keyName);
        // The second key starts as an empty string and is rewritten on every accepted selection.
        pubSubKey = tokenKeys.addCustomKey("pubSub" + keyName, "");
    }

    public String getModuleTopic() {
        return this.moduleTopic;
    }

    public IModuleController getPublisherController() {
        // Throws a NullPointerException when no publisher is selected. isPublisherLoaded checks
        // for null before calling this.
        return this.publisher.getController();
    }

    public boolean isPublisherLoaded() {
        if (publisher == null) {
            return false;
        }
        return getPublisherController().isLoaded();
    }

    public IModule getSelectedPublisherModule() {
        return getPublisherController().getModule();
    }

    public IPublisher getSelectedPublisher() {
        return this.publisher;
    }

    public BooleanProperty getIsSelectable() {
        return isSelectable;
    }

    public BooleanProperty getHasMultiPublishers() {
        return hasMultiPublishers;
    }

    public void registerPublisherObserver(IObserver<IModule> observer) {
        publisherObservable.registerObserver(observer);
    }

    public String getPublisherLibrary() {
        return getPublisherLibrary(this.publisher);
    }

    /**
     * Builds the text stored in selectedPublisherKey. For example, module "M" from library file
     * "lib.jar" gives "M-lib.jar", and null gives an empty string.
     */
    private String getPublisherLibrary(IPublisher pub) {
        if (pub == null) {
            return "";
        }
        return pub.getController().getModule().getName() + "-"
                + ServiceFactory.getLibraryService().getLibraryFile(pub.getController().getModule()).getName();
    }

    public List<ANotification> getNotifications() {
        // Returns a new empty list on each call.
        return new ArrayList<ANotification>();
    }

    private void subscribeTopic() {
        moduleSubscriber = new ABaseSubscriberData<Object>(moduleTopic, Object.class) {

            @Override
            public void onChanged(IPublisher publisher, String topic, Optional<Object> oldValue,
                    Optional<Object> newValue) {
                // A value appearing (absent before, present now) adds the publisher, and a value
                // becoming absent removes it. A change between two present values leaves the list
                // alone.
                if (newValue.isPresent()) {
                    if (!oldValue.isPresent()) {
                        addTopicPublisher(publisher);
                    }
                } else {
                    removeTopicPublisher(publisher);
                }
            }
        };

        subscriber.subscribe(moduleSubscriber);

        // Binding makes topicPublisherSet follow the subscriber data's publishers, and the
        // listener relays later changes. addTopicPublisher skips publishers already listed, so the
        // callback and the set listener together never add an entry twice.
        topicPublisherSet.bindContent(moduleSubscriber.getPublishers());
        topicPublisherSet.addListener(topicSetListener);
    }

    private void unsubscribe() {
        // Unbinding first stops the set from being refilled. Clearing while the listener is still
        // attached fires a removal for each element, which empties topicPublishers before the
        // listener is detached.
        topicPublisherSet.unbindContent(moduleSubscriber.getPublishers());
        topicPublisherSet.clear();
        topicPublisherSet.removeListener(topicSetListener);
        subscriber.unsubscribe(moduleSubscriber);
    }

    private class SelectedTopicListener implements ChangeListener<IPublisher> {

        @Override
        public void changed(ObservableValue<? extends IPublisher> observable, IPublisher oldValue,
                IPublisher newValue) {
            selectPublisher();
        }
    }

    private class TopicSetListener implements SetChangeListener<IPublisher> {

        @Override
        public void onChanged(SetChangeListener.Change<? extends IPublisher> change) {
            if (change.wasAdded()) {
                addTopicPublisher(change.getElementAdded());
            } else if (change.wasRemoved()) {
                removeTopicPublisher(change.getElementRemoved());

            }
        }
    }

    public class ModuleObserver extends BaseModuleObserver {

        private IModule getModule() {
            return controller.getModule();
        }

        @Override
        public void notifyModuleLoaded(ModuleObservable object, IModule module) {
            // Only events for this controller's own module matter, and the modules are compared by
            // identity.
            if (module == getModule()) {
                load();
            }
        }

        @Override
        public void notifyModuleUnloaded(ModuleObservable object, IModule module) {
            if (module == getModule()) {
                unload();
            }
        }
    }

    public class ProjectObserver extends BaseProjectObserver {

        private IModuleController getModuleController() {
            return controller;
        }

        @Override
        public void notifyDeviceReloaded(ProjectObservable object) {
            if (getModuleController().isLoaded()) {
                // moduleSubscriber is null only if load never ran, so unload is skipped in that
                // case. After a device reload, the subscription and list are always rebuilt.
                if (moduleSubscriber != null) {
                    unload();
                }
                load();
            }
        }
    }

    private void load() {
        // The listener is attached before the list is rebuilt, so the selection made by
        // createPublisherList passes through selectPublisher and reaches the token store.
        selectedTopicPublisher.addListener(selectedTopicListener);
        subscribeTopic();
        createPublisherList();
    }

    private void unload() {
        selectedTopicPublisher.removeListener(selectedTopicListener);
        unsubscribe();
    }

    private void createPublisherList() {
        ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        // Clearing the selection first ensures that setting a publisher below fires a change, even
        // when the same publisher was selected before.
        getSelectedTopicPublisher().setValue(null);
        if (getTopicPublishers().size() > 0) {
            hasMultiPublishers.set(getTopicPublishers().size() > 1);
            // A stored choice is matched case-insensitively against each publisher's
            // module-library text. For example, stored "m-lib.jar" matches a publisher giving
            // "M-lib.jar".
            if (tokenStore.hasValue(selectedPublisherKey) && (tokenStore.getValue(selectedPublisherKey) != null)) {
                for (final IPublisher pub : getTopicPublishers()) {
                    if (getPublisherLibrary(pub)
                            .equalsIgnoreCase((String) tokenStore.getValue(selectedPublisherKey))) {
                        getSelectedTopicPublisher().setValue(pub);
                        getPublisherTooltip().set(getPublisherLibrary());
                        break;
                    }
                }
                // Fall back to the first publisher when the stored one is no longer available
                if (getSelectedTopicPublisher().get() == null) {
                    // While isSelectable is true, the listener passes this choice to
                    // selectPublisher, which replaces the stale stored text with the new
                    // publisher's text.
                    getSelectedTopicPublisher().setValue(getTopicPublishers().get(0));
                    getPublisherTooltip().set(getPublisherLibrary());
                }
            } else {
                // With nothing stored, the alphabetically first publisher is chosen and its text
                // is written immediately.
                getSelectedTopicPublisher().setValue(getTopicPublishers().get(0));
                getPublisherTooltip().set(getPublisherLibrary());
                tokenStore.setValue(selectedPublisherKey, getPublisherLibrary());
            }
        } else {
            // With no publishers, the token records the message text and the selection stays null,
            // so selectPublisher does nothing.
            tokenStore.setValue(selectedPublisherKey, "No Compatible Publisher Available");
            getSelectedTopicPublisher().setValue(null);
            getPublisherTooltip().set("No Compatible Publisher Available");
        }
    }

    private void selectPublisher() {
        ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        // Skips null selections, entries whose text equals the no-publisher message, and all
        // changes while isSelectable is false.
        if (isSelectable.get() && (getSelectedTopicPublisher().get() != null)
                && !getSelectedTopicPublisher().get().toString()
                        .equalsIgnoreCase("No Compatible Publisher Available")) {
            setPublisher(getSelectedTopicPublisher().get());
            getPublisherTooltip().set(getPublisherLibrary());
            // Observers receive the newly selected publisher's module. setPublisher must run
            // first, because the getters read this.publisher.
            publisherObservable.notifyChange(getSelectedPublisherModule());
            tokenStore.setValue(selectedPublisherKey, getPublisherLibrary());
            // A new random number between 0 and 10000 is written each time, so pubSubKey's value
            // changes on every accepted selection, even when the same publisher is chosen again.
            tokenStore.setValue(pubSubKey, Double.toString(Math.random() * 10000.0));
        }
    }

    private void setPublisher(IPublisher topicPublisher) {
        this.publisher = topicPublisher;
    }

    private void addTopicPublisher(IPublisher publisher) {
        if (!topicPublishers.contains(publisher)) {
            topicPublishers.add(publisher);
        }
        hasMultiPublishers.set(topicPublishers.size() > 1);
        // Sorting by toString makes the order independent of arrival order, so index 0 names the
        // same publisher whatever order the subscriptions arrived in.
        Collections.sort(topicPublishers, (s1, s2) -> s1.toString().compareTo(s2.toString()));
    }

    private void removeTopicPublisher(IPublisher publisher) {
        // Removing a publisher that is not listed leaves the list unchanged, and the
        // multi-publisher flag is recomputed either way.
        topicPublishers.remove(publisher);
        hasMultiPublishers.set(topicPublishers.size() > 1);
        Collections.sort(topicPublishers, (s1, s2) -> s1.toString().compareTo(s2.toString()));
    }

    public ListProperty<IPublisher> getTopicPublishers() {
        return topicPublishers;
    }

    public ObjectProperty<IPublisher> getSelectedTopicPublisher() {
        return selectedTopicPublisher;
    }

    public StringProperty getPublisherTooltip() {
        return publisherTooltip;
    }
}
