/*
 * Tracks which publishers offer a given topic for one module controller, keeps one of them
 * selected and stores that choice in the project token store. The constructor registers observers.
 * Loading the controller's module then runs load, which listens for selection changes, subscribes
 * to the topic and builds the publisher list; unloading reverses it, and a device reload rebuilds
 * everything for a loaded controller. Publishers arrive through the topic subscription and the
 * bound publisher set and are merged into a sorted list. A change of the selected entry flows
 * through selectPublisher into the stored key, the tooltip and registered publisher observers.
 * Custom keys must be created before load, because list building and selection read
 * selectedPublisherKey.
 */
package com.microchip.mcc.tempSensorLibrary.modules.support;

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

import java.util.Collections;
import java.util.HashSet;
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
     * Publisher actually in use. It stays null until selectPublisher accepts a selection, and it
     * does not follow selectedTopicPublisher while isSelectable is false.
     */
    private IPublisher publisher = null;
    //Observers
    private final IModuleObserver moduleObserver = new ModuleObserver();
    private final ProjectObserver projectObserver = new ProjectObserver();
    /**
     * Notified with the selected publisher's module each time selectPublisher accepts a selection.
     */
    private final Observable<IModule> publisherObservable = new Observable<>();
    //TokenStore Keys
    protected ITokenKey selectedPublisherKey;
    /**
     * Its stored value means nothing by itself; only the fact that it changes on each accepted
     * selection matters.
     */
    private ITokenKey pubSubKey;
    //TopicListener
    private ABaseSubscriberData<Object> moduleSubscriber;
    /**
     * Mirrors the subscription's publisher set through content binding, and its listener feeds
     * additions and removals into topicPublishers.
     */
    private final SetProperty<IPublisher> topicPublisherSet = new SimpleSetProperty<>(FXCollections.observableSet(new HashSet<>()));
    private final TopicSetListener topicSetListener = new TopicSetListener();
    private final SelectedTopicListener selectedTopicListener = new SelectedTopicListener();
    /**
     * Sorted list of publishers offered for selection, without duplicates; index 0 is the default
     * pick.
     */
    private final ListProperty<IPublisher> topicPublishers = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ObjectProperty<IPublisher> selectedTopicPublisher = new SimpleObjectProperty<>();
    private final StringProperty publisherTooltip = new SimpleStringProperty();
    /**
     * When false, changes to selectedTopicPublisher are not applied to publisher or to the token
     * store.
     */
    private final BooleanProperty isSelectable = new SimpleBooleanProperty(true);
    private final BooleanProperty hasMultiPublishers = new SimpleBooleanProperty(false);

    /**
     * Observers are registered here, but nothing is subscribed until the module-loaded
     * notification calls load.
     */
    public ModuleSubscriber(IModuleController controller, String topic) {
        this.moduleTopic = topic;
        this.controller = controller;
        subscriber = new BaseSubscriber(controller);
        ServiceFactory.getModuleService().registerObserver(moduleObserver);
        ServiceFactory.getProjectService().getProject().registerObserver(projectObserver);
    }

    public void createCustomKeys() {
        // Example: module name Sensor and topic Bus give the key Sensor_Bus and the change key
        // pubSubSensor_Bus.
        String key = controller.getModule().getName() + "_" + moduleTopic;
        createCustomKeys(key);
    }

    public void createCustomKeys(String keyName) {
        CustomTokenManager tokenKeys = (CustomTokenManager) controller.getTokenManager();
        selectedPublisherKey = tokenKeys.addCustomKey(keyName);
        pubSubKey = tokenKeys.addCustomKey("pubSub" + keyName, "");
    }

    public String getModuleTopic() {
        return moduleTopic;
    }

    /**
     * Requires a selected publisher, because publisher is null before the first accepted
     * selection; isPublisherLoaded is the variant that handles that case.
     */
    public IModuleController getPublisherController() {
        return publisher.getController();
    }

    public boolean isPublisherLoaded() {
        if (publisher == null) {
            return false;
        } else {
            return getPublisherController().isLoaded();
        }
    }

    public IModule getSelectedPublisherModule() {
        return getPublisherController().getModule();
    }

    public IPublisher getSelectedPublisher() {
        return publisher;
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
        return getPublisherLibrary(publisher);
    }

    /**
     * Builds the module name, a dash and the library file name, e.g. module Foo from foo.jar gives
     * Foo-foo.jar. This string is what gets stored as the selection, and a null publisher gives an
     * empty string.
     */
    private String getPublisherLibrary(IPublisher pub) {
        if (pub == null) {
            return "";
        } else {
            return pub.getController().getModule().getName() + "-"
                    + ServiceFactory.getLibraryService().getLibraryFile(pub.getController().getModule()).getName();
        }
    }

    private void subscribeTopic() {
        moduleSubscriber = new ABaseSubscriberData<Object>(moduleTopic, Object.class) {
            @Override
            public void onChanged(IPublisher publisher, String topic, Optional<Object> oldValue, Optional<Object> newValue) {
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
        // The listener is attached after binding, so publishers that bindContent copies in at once
        // do not reach it; only later changes to the subscriber's set do.
        topicPublisherSet.bindContent(moduleSubscriber.getPublishers());
        topicPublisherSet.addListener(topicSetListener);
    }

    private void unsubscribe() {
        // Unbinding first stops the source from refilling this set. The clear then runs while the
        // listener is still attached, so each publisher is also removed from topicPublishers.
        topicPublisherSet.unbindContent(moduleSubscriber.getPublishers());
        topicPublisherSet.clear();
        topicPublisherSet.removeListener(topicSetListener);
        subscriber.unsubscribe(moduleSubscriber);
    }

    private class SelectedTopicListener implements ChangeListener<IPublisher> {

        public SelectedTopicListener() {
        }

        @Override
        public void changed(ObservableValue<? extends IPublisher> observable, IPublisher oldValue, IPublisher newValue) {
            // Fires on every change, including the null set at the start of createPublisherList,
            // which selectPublisher ignores.
            selectPublisher();
        }
    }

    private class TopicSetListener implements SetChangeListener<IPublisher> {

        public TopicSetListener() {
        }

        @Override
        public void onChanged(SetChangeListener.Change<? extends IPublisher> change) {
            if (change.wasAdded()) {
                addTopicPublisher(change.getElementAdded());
            } else if (change.wasRemoved()) {
                removeTopicPublisher(change.getElementRemoved());
            }
        }
    }

    private void load() {
        // The selection listener is added before the list is built, so the default or restored
        // selection made in createPublisherList goes through selectPublisher and gets stored.
        selectedTopicPublisher.addListener(selectedTopicListener);
        subscribeTopic();
        createPublisherList();
    }

    private void unload() {
        // Leaves publisher, selectedTopicPublisher and the stored key as they are until the next
        // load.
        selectedTopicPublisher.removeListener(selectedTopicListener);
        unsubscribe();
    }

    private void createPublisherList() {
        ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        //clear values
        getSelectedTopicPublisher().setValue(null);
        if (getTopicPublishers().size() > 0) {
            hasMultiPublishers.set(getTopicPublishers().size() > 1);
            //if there is a value stored 
            //and if there is a value that is not null 
            if (tokenStore.hasValue(selectedPublisherKey)
                    && (tokenStore.getValue(selectedPublisherKey)) != null) {
                // select the matching publisher or the first one available(not null)
                for (IPublisher pub : getTopicPublishers()) {
                    if (getPublisherLibrary(pub).equalsIgnoreCase(
                            (String) tokenStore.getValue(selectedPublisherKey))) {
                        getSelectedTopicPublisher().setValue(pub);
                        // getPublisherLibrary reads the publisher field, which the selection
                        // listener has just updated through selectPublisher when isSelectable is
                        // true.
                        getPublisherTooltip().set(getPublisherLibrary());
                        break;
                    }
                }
                if (getSelectedTopicPublisher().get() == null) {
                    selectedTopicPublisher.setValue(getTopicPublishers().get(0));
                    getPublisherTooltip().set(getPublisherLibrary());
                }
            } else {
                // With no stored choice, the first publisher is taken and its library string is
                // recorded as the stored selection.
                selectedTopicPublisher.setValue(getTopicPublishers().get(0));
                getPublisherTooltip().set(getPublisherLibrary());
                tokenStore.setValue(selectedPublisherKey, getPublisherLibrary());
            }
        } else {
            //missing publishers.
            tokenStore.setValue(selectedPublisherKey, "No Compatible Publisher Available");
            getSelectedTopicPublisher().setValue(null);
            getPublisherTooltip().set("No Compatible Publisher Available");
        }
    }

    private void selectPublisher() {
        ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        // Accepts only a non-null selection whose toString is not the placeholder text (ignoring
        // case), and only while isSelectable is true.
        if (isSelectable.get() && getSelectedTopicPublisher().get() != null
                && !getSelectedTopicPublisher().get().toString().equalsIgnoreCase("No Compatible Publisher Available")) {
            // Set first, because the tooltip, the observer notification and the stored value below
            // all read publisher.
            setPublisher(getSelectedTopicPublisher().get());
            //set the tooltip for the selected publisher
            getPublisherTooltip().set(getPublisherLibrary());
            //notify observers of the newly selected publisher module
            publisherObservable.notifyChange(getSelectedPublisherModule());
            //store the selected publisher
            tokenStore.setValue(selectedPublisherKey, getPublisherLibrary());
            //change the tokenstore value to trip notifications
            tokenStore.setValue(pubSubKey, Double.toString(Math.random() * 10000));
        }
    }

    private void setPublisher(IPublisher topicPublisher) {
        this.publisher = topicPublisher;
    }

    private void addTopicPublisher(IPublisher publisher) {
        // The contains check keeps the list free of duplicates, since the same publisher can
        // arrive from both onChanged and the set listener.
        if (!topicPublishers.contains(publisher)) {
            topicPublishers.add(publisher);
        }
        hasMultiPublishers.set(topicPublishers.size() > 1);
        // Sorting by toString after every change makes the order independent of arrival order: b
        // then a gives [a, b], and hasMultiPublishers becomes true once there are two entries.
        Collections.sort(topicPublishers, (s1, s2) -> s1.toString().compareTo(s2.toString()));
    }

    private void removeTopicPublisher(IPublisher publisher) {
        // Removing a publisher that is not in the list leaves it unchanged; the flag and the sort
        // are applied again anyway.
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

    public class ModuleObserver extends BaseModuleObserver {

        private IModule getModule() {
            return controller.getModule();
        }

        @Override
        public void notifyModuleLoaded(ModuleObservable object, IModule module) {
            // Compares by identity, so only this controller's own module triggers load and
            // notifications for other modules are ignored.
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
            // Only a loaded controller is rebuilt. moduleSubscriber is null before the first load,
            // and in that case the unload step, which uses it, is skipped.
            if (getModuleController().isLoaded()) {
                if (moduleSubscriber != null) {
                    unload();
                }
                load();
            }
        }
    }
}
