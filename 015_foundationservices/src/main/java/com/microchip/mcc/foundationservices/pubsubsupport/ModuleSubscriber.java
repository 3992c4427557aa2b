/*
 * Tracks which publishers offer a topic, lets one of them be selected, and remembers that choice
 * in the project token store as text made of the module name and the library file name. The
 * constructor registers module and project observers. When the owning module loads, or the device
 * reloads while the module is loaded, load() subscribes to the topic, mirrors the publisher set
 * into a sorted list, and picks a publisher from the stored text or from the first list entry.
 * Each change of selectedTopicPublisher drives selectPublisher(), which updates the current
 * publisher, the tooltip, the stored keys and observers. createCustomKeys must run before loading.
 */
package com.microchip.mcc.foundationservices.pubsubsupport;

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
     * The current selection. It stays null until selectPublisher accepts a publisher, and every
     * getter that goes through getPublisherController dereferences it.
     */
    private IPublisher publisher = null;
    private final IModuleObserver moduleObserver = new ModuleObserver();
    private final ProjectObserver projectObserver = new ProjectObserver();
    private final Observable<IModule> publisherObservable = new Observable<>();
    /**
     * Key for the stored library text of the chosen publisher. It is null until createCustomKeys
     * runs.
     */
    protected ITokenKey selectedPublisherKey;
    /**
     * Receives a new random number on each accepted selection, so its stored value changes even
     * when the same publisher is chosen again.
     */
    private ITokenKey pubSubKey;
    private ABaseSubscriberData<Object> moduleSubscriber;

    /**
     * Content-bound to the subscription's publisher set while the subscriber is loaded, and its
     * listener feeds topicPublishers.
     */
    private final SetProperty<IPublisher> topicPublisherSet = new SimpleSetProperty<>(FXCollections.observableSet(new HashSet<>()));
    private final TopicSetListener topicSetListener = new TopicSetListener();
    private final SelectedTopicListener selectedTopicListener = new SelectedTopicListener();
    /**
     * A sorted list of publishers that offer the topic, with no duplicates. createPublisherList
     * chooses from this list.
     */
    private final ListProperty<IPublisher> topicPublishers =  new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ObjectProperty<IPublisher> selectedTopicPublisher = new SimpleObjectProperty<>();
    private final StringProperty publisherTooltip = new SimpleStringProperty();
    /**
     * When false, selectPublisher ignores changes of selectedTopicPublisher.
     */
    private final BooleanProperty isSelectable = new SimpleBooleanProperty(true);
    private final BooleanProperty hasMultiPublishers = new SimpleBooleanProperty(false);

    public ModuleSubscriber(IModuleController controller, String topic) {
        this.moduleTopic = topic;
        this.controller = controller;
        this.subscriber = new BaseSubscriber(controller);
        // These observers alone drive load and unload: the module observer reacts when the owning
        // module loads or unloads, and the project observer reacts on device reload.
        ServiceFactory.getModuleService().registerObserver(moduleObserver);
        ServiceFactory.getProjectService().getProject().registerObserver(projectObserver);

    }

    public void createCustomKeys() {

        // For a module named ADC and a topic named FOSC, the keys are named ADC_FOSC and
        // pubSubADC_FOSC.
        createCustomKeys(controller.getModule().getName() + "_" + moduleTopic);
    }

    public void createCustomKeys(String keyName) {
        CustomTokenManager tokenKeys = (CustomTokenManager) controller.getTokenManager();
        selectedPublisherKey = tokenKeys.addCustomKey(keyName);
        pubSubKey = tokenKeys.addCustomKey("pubSub" + keyName, "");
    }

    public String getModuleTopic() {
        return moduleTopic;
    }

    public IModuleController getPublisherController() {
        return publisher.getController();
    }

    /**
     * The null check is needed because getPublisherController dereferences publisher.
     */
    public boolean isPublisherLoaded() {
        if (publisher == null) {
            return false;
        }else {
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
        return this.isSelectable;
    }

    public BooleanProperty getHasMultiPublishers() {
        return this.hasMultiPublishers;
    }

    public void registerPublisherObserver(IObserver<IModule> observer) {
        publisherObservable.registerObserver(observer);
    }

    public String getPublisherLibrary() {
        return getPublisherLibrary(publisher);
    }

    private String getPublisherLibrary(IPublisher pub) {
        if (pub == null) {
            return "";
        }
        // For a publisher whose module is TMR0 and whose library file is lib.jar, this yields
        // TMR0-lib.jar.
        return pub.getController().getModule().getName() + "-" + ServiceFactory.getLibraryService().getLibraryFile(pub.getController().getModule()).getName();
    }

    public List<ANotification> getNotifications() {
        // Returns a new, empty list on each call.
        return new ArrayList<>();
    }

    private void subscribeTopic() {
        moduleSubscriber = new ABaseSubscriberData<Object>(moduleTopic, Object.class) {
            @Override
            public void onChanged(IPublisher publisher, String topic, Optional<Object> oldValue, Optional<Object> newValue) {
                if (newValue.isPresent()) {
                    // Only a publisher's first value counts as an addition. Later value updates
                    // from a publisher already present change nothing.
                    if (!oldValue.isPresent()) {
                        addTopicPublisher(publisher);
                                           }
                } else {
                   removeTopicPublisher(publisher);
                }
                
            }
        };

        subscriber.subscribe(moduleSubscriber);
        // Binding copies the subscription's current publisher set. The listener is attached
        // afterwards, so it reacts only to later changes, and the contains check in
        // addTopicPublisher stops a publisher reported by both the callback and the listener from
        // being listed twice.
        topicPublisherSet.bindContent(moduleSubscriber.getPublishers());
        topicPublisherSet.addListener(topicSetListener);
    }

    private void unsubscribe() {
        // Unbinding first means clear() empties only this copy. The listener is still attached
        // during clear(), so each removal also takes the publisher out of topicPublishers.
        topicPublisherSet.unbindContent(moduleSubscriber.getPublishers());
        topicPublisherSet.clear();
        topicPublisherSet.removeListener(topicSetListener);
        subscriber.unsubscribe(moduleSubscriber);
    }

    private class SelectedTopicListener implements ChangeListener<IPublisher> {

        @Override
        public void changed(ObservableValue<? extends IPublisher> observable, IPublisher oldValue, IPublisher newValue) {
            // The old and new values are ignored. selectPublisher reads the current value itself
            // and does nothing when it is null.
            selectPublisher();
           
        }
    }
    
     private class TopicSetListener implements SetChangeListener<IPublisher> {

        @Override
        public void onChanged(javafx.collections.SetChangeListener.Change<? extends IPublisher> change) {
             if (change.wasAdded()) {
                 addTopicPublisher(change.getElementAdded());
            } else if (change.wasRemoved()) {
                removeTopicPublisher(change.getElementRemoved());

            }
        }
    }

       
    private void load() {
        // The listener is attached before createPublisherList runs. As long as isSelectable is
        // true, the selection that method sets therefore runs selectPublisher at once, and
        // publisher is already updated when the tooltip is read right after.
        selectedTopicPublisher.addListener(selectedTopicListener);
        subscribeTopic();
        createPublisherList();
    }
    
    private void unload() {
        selectedTopicPublisher.removeListener(selectedTopicListener);
        unsubscribe();   
        
    }

    private void createPublisherList() {
        final ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        // Clearing first turns the later setValue into a real change even when the same publisher
        // is chosen again, so the listener fires.
        getSelectedTopicPublisher().setValue(null);
        if (getTopicPublishers().size() > 0) {
            hasMultiPublishers.set(getTopicPublishers().size() > 1);
            // No stored text, or a stored null, means there was no earlier choice, so the first
            // sorted publisher is chosen and its text is stored.
            if (!tokenStore.hasValue(selectedPublisherKey) || tokenStore.getValue(selectedPublisherKey) == null) {
                getSelectedTopicPublisher().setValue(getTopicPublishers().get(0));
                getPublisherTooltip().set(getPublisherLibrary());
                tokenStore.setValue(selectedPublisherKey, getPublisherLibrary());
            } else {
                // restore the stored selection, falling back to the first publisher
                for (IPublisher pub : getTopicPublishers()) {
                    // Stored text is compared ignoring case, so TMR0-lib.jar matches tmr0-lib.jar,
                    // and the first match ends the search.
                    if (getPublisherLibrary(pub).equalsIgnoreCase(tokenStore.getValue(selectedPublisherKey))) {
                        getSelectedTopicPublisher().setValue(pub);
                        getPublisherTooltip().set(getPublisherLibrary());
                        break;
                    }
                }
                // If nothing matched, the selection is still null and the first publisher is used.
                // Its text is stored by selectPublisher rather than here.
                if (getSelectedTopicPublisher().get() == null) {
                    getSelectedTopicPublisher().setValue(getTopicPublishers().get(0));
                    getPublisherTooltip().set(getPublisherLibrary());

                }
            }

        } else {
            // With no publishers, the stored key and the tooltip both hold the fixed no-publisher
            // text.
            tokenStore.setValue(selectedPublisherKey, "No Compatible Publisher Available");
            getSelectedTopicPublisher().setValue(null);
            getPublisherTooltip().set("No Compatible Publisher Available");

        }

    }

    private void selectPublisher() {
        final ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        
        // Three conditions must all hold: selection is enabled, a publisher is selected, and that
        // publisher's text is not the no-publisher message, compared ignoring case.
        if (isSelectable.get() && getSelectedTopicPublisher().get() != null && !getSelectedTopicPublisher().get().toString().equalsIgnoreCase("No Compatible Publisher Available")) {
            setPublisher(getSelectedTopicPublisher().get());
            getPublisherTooltip().set(getPublisherLibrary());
            // setPublisher must run before this line, because getSelectedPublisherModule reads
            // publisher.
            publisherObservable.notifyChange(getSelectedPublisherModule());
            // The random value stored next lies between 0 and just under 10000, converted to text.
            tokenStore.setValue(selectedPublisherKey, getPublisherLibrary());
            // store a fresh value in the pub-sub key on every selection
            tokenStore.setValue(pubSubKey, Double.toString(Math.random() * 10000));
            
        }

    }

    private void setPublisher(IPublisher topicPublisher) {
        publisher = topicPublisher;
        
        
            
    }
    
    private void addTopicPublisher(IPublisher publisher) {
        if (!topicPublishers.contains(publisher)) {
            topicPublishers.add(publisher);
        }
        hasMultiPublishers.set(topicPublishers.size() > 1);
        // Sorting by toString is lexicographic, so TMR10 comes before TMR2. The list is re-sorted
        // on every add, even when the publisher was already present.
        Collections.sort(topicPublishers, (s1, s2) -> s1.toString().compareTo(s2.toString()));
        
    }
    
    private void removeTopicPublisher(IPublisher publisher) {
        topicPublishers.remove(publisher);
        // The flag and the order are recomputed even when the publisher was not in the list.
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

            // The identity check means only events for this controller's own module instance load
            // or unload this subscriber.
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
        public void notifyDeviceReloaded(ProjectObservable  object) {
           
            if(getModuleController() .isLoaded()) {
                // A non-null moduleSubscriber shows an earlier load. That load is undone first so
                // the topic is not subscribed twice and the listeners are not attached twice.
                if (moduleSubscriber != null) {
                    unload();
                }
                load();
            }
        } 
    }
    
}
