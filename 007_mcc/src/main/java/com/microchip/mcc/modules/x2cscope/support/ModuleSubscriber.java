/*
 * Tracks which modules publish a given topic and lets the owning module pick one of them, keeping
 * the choice in the project token store. While the owning module is loaded, a subscription on the
 * topic feeds a sorted publisher list, both directly and through a content-bound set.
 * createPublisherList then restores the stored choice or falls back to the first entry. A listener
 * on the selection property makes that entry the active publisher and notifies registered
 * observers. Loading and unloading follow the owning module's load events and device reloads.
 * createCustomKeys must run before the module loads, because the selection is stored under the
 * keys it creates.
 */
package com.microchip.mcc.modules.x2cscope.support;

import com.microchip.mcc.core.module.BaseModuleObserver;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.IModuleObserver;
import com.microchip.mcc.core.module.ModuleObservable;
import com.microchip.mcc.core.moduleController.AModuleController;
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
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.SetChangeListener;
import javafx.scene.control.Tooltip;

/**
 * A Helper tool to subscribe to module published topics.
 * <p>
 * The publishers of the topic given to the constructor are collected and one of them
 * can be selected.
 * </p>
 * 
 */
public class ModuleSubscriber {

    private final IModuleController controller;
    private String moduleTopic = "";
    private final BaseSubscriber subscriber;
    private IPublisher publisher = null;
    private final IModuleObserver moduleObserver = new ModuleObserver();
    private final ProjectObserver projectObserver = new ProjectObserver();
    private final Observable<IModule> publisherObservable = new Observable<>();
    
    /**
     * Holds the stored selection as the publisher's module name and library file name joined by a
     * dash. pubSubKey receives a fresh random value on each applied selection.
     */
    protected ITokenKey selectedPublisherKey;
    private ITokenKey pubSubKey;

    private ABaseSubscriberData<Object> moduleSubscriber;
    
    /**
     * Mirrors the subscriber's publisher set through content binding. TopicSetListener copies its
     * later changes into topicPublishers, the sorted list exposed to the view.
     */
    private final SetProperty<IPublisher> topicPublisherSet = new SimpleSetProperty<>(FXCollections.observableSet(new HashSet<>()));
    private final TopicSetListener topicSetListener = new TopicSetListener();
    private final SelectedTopicListener selectedTopicListener = new SelectedTopicListener();    
    private final ListProperty<IPublisher> topicPublishers = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ObjectProperty< IPublisher> selectedTopicPublisher = new SimpleObjectProperty<>();
    private final ObjectProperty<Tooltip> publisherTooltip = new SimpleObjectProperty<>();
    /**
     * When false, selectPublisher does nothing, so changes to the selection property leave the
     * active publisher and the stored keys unchanged.
     */
    private final BooleanProperty isSelectable = new SimpleBooleanProperty(true);
    
    /**
     * Constructor.
     */
    public ModuleSubscriber(IModuleController controller, String topic) {
        this.moduleTopic = topic;
        this.controller = controller;

        this.subscriber = new BaseSubscriber(controller);
        
        // Registration happens here, but subscribing waits until the owning module is reported
        // loaded, or until the device reloads while the module is loaded.
        ServiceFactory.getModuleService().registerObserver(moduleObserver);
        ServiceFactory.getProjectService().getProject().registerObserver(projectObserver);
    }
    
    public void createCustomKeys() {
        // For a module named M and topic T, the keys created are "M_T" and "pubSubM_T".
        String key = controller.getModule().getName() + "_" + moduleTopic;
        createCustomKeys(key);
    }
    
    /**
     * The controller's token manager must be a CustomTokenManager, because it is cast to one. The
     * second key gets an empty string as its initial value.
     */
    public void createCustomKeys(String keyName) {
        CustomTokenManager tokenKeys = (CustomTokenManager)controller.getTokenManager();  
        selectedPublisherKey = tokenKeys.addCustomKey(keyName);
        pubSubKey = tokenKeys.addCustomKey("pubSub" + keyName, "");
    }

    public String getModuleTopic() {
        return moduleTopic;
    }

    public AModuleController getPublisherController() {
        // Requires a selected publisher; with none, dereferencing the null field throws, so check
        // isPublisherLoaded first where that can happen.
        return (AModuleController) publisher.getController();
    }

    public boolean isPublisherLoaded() {
        if(publisher == null){
            return false;
        }
        // Loaded means a publisher is active and its controller reports LOADED status.
        return getPublisherController().getStatus() == AModuleController.Status.LOADED;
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
        // For a publisher whose module is named UART1 and whose library file is named lib, this
        // returns "UART1-lib". createPublisherList matches stored selections against this text,
        // ignoring case.
        return pub.getController().getModule().getName()
                + "-" + ServiceFactory.getLibraryService().getLibraryFile(pub.getController().getModule()).getName();
    }

    private void subscribeTopic() {
        // Only presence changes matter here. A value appearing where none was adds the publisher,
        // and a value disappearing removes it. An update between two present values leaves the
        // list unchanged.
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
        // The listener is attached after bindContent, so publishers copied in by the initial
        // binding do not pass through TopicSetListener, while later additions and removals do. A
        // publisher reported by both paths is listed once, because addTopicPublisher checks for it
        // first.
        topicPublisherSet.bindContent(moduleSubscriber.getPublishers());
        topicPublisherSet.addListener(topicSetListener);
    }

    private void unsubscribe() {
        // The set is cleared while TopicSetListener is still attached, so each publisher removed
        // from the set is also removed from topicPublishers.
        topicPublisherSet.unbindContent(moduleSubscriber.getPublishers());
        topicPublisherSet.clear();
        topicPublisherSet.removeListener(topicSetListener);

        subscriber.unsubscribe(moduleSubscriber);
    }

    public class ModuleObserver extends BaseModuleObserver {

        private IModule getModule() {
            return controller.getModule();
        }

        @Override
        public void notifyModuleLoaded(ModuleObservable object, IModule module) {
            // Comparison is by identity, so only events for this subscriber's own module start or
            // stop the subscription.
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

        @Override
        public void notifyModuleReloaded(ModuleObservable object, IModule module) {
            if (module == getModule()) {
                AModuleController aCtrl = (AModuleController) getModule().getController();
                if(aCtrl.getStatus() == AModuleController.Status.LOADED)
                {
                    
                }
            }
        }
    }

    public class ProjectObserver extends BaseProjectObserver {

        private AModuleController getModuleController() {
            return (AModuleController) controller;
        }

        @Override
        public void notifyDeviceReloaded(ProjectObservable object) {
            // Acts only while the owning module is loaded. A non-null moduleSubscriber shows that
            // an earlier load subscribed, so that subscription and the selection listener are
            // removed first. Otherwise load would add new ones alongside the old.
            if (getModuleController().getStatus() == AModuleController.Status.LOADED) {
                if (moduleSubscriber != null) {
                    unload();
                }
                load();
            }
        }
    }
    
    private class TopicSetListener implements SetChangeListener<IPublisher>{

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
        // The selection listener is attached before createPublisherList sets the selection, so
        // restoring or defaulting a choice runs selectPublisher. That updates the active
        // publisher, the observers and the token store.
        selectedTopicPublisher.addListener(selectedTopicListener);        
        subscribeTopic();
        createPublisherList();        
    }

    private void unload() {
        selectedTopicPublisher.removeListener(selectedTopicListener);               
        unsubscribe();
    } 
    
    private class SelectedTopicListener implements ChangeListener<IPublisher>{

        @Override
        public void changed(ObservableValue<? extends IPublisher> observable, IPublisher oldValue, IPublisher newValue) {
            selectPublisher();
        }
    }
        
    private void createPublisherList() {
        ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        // Resetting to null first makes the later setValue a real change even when the same
        // publisher is chosen again, so the listener fires. selectPublisher ignores the
        // intermediate null.
        getSelectedTopicPublisher().setValue(null);
        if (getTopicPublishers().size() > 0) {
            // There are three cases. With a stored value, the publisher whose library text matches
            // it, ignoring case, is chosen; if none matches, the first in sorted order is chosen.
            // With no stored value, the first publisher is chosen and its text is stored. With no
            // publishers, placeholder text is stored and the selection stays null.
            if (tokenStore.hasValue(selectedPublisherKey) && tokenStore.getValue(selectedPublisherKey) != null) {
                for (IPublisher pub : getTopicPublishers()) {
                    if (getPublisherLibrary(pub).equalsIgnoreCase((String)tokenStore.getValue(selectedPublisherKey))) {
                        getSelectedTopicPublisher().setValue(pub);
                        // getPublisherLibrary reads the active publisher, which the selection
                        // listener has just set when isSelectable is true.
                        getPublisherTooltip().set(new Tooltip(getPublisherLibrary()));
                        break;
                    }
                }
                if (getSelectedTopicPublisher().get() == null) {
                    getSelectedTopicPublisher().setValue(getTopicPublishers().get(0));
                    getPublisherTooltip().set(new Tooltip(getPublisherLibrary()));
                }
            } else {
                getSelectedTopicPublisher().setValue(getTopicPublishers().get(0));
                getPublisherTooltip().set(new Tooltip(getPublisherLibrary()));
                tokenStore.setValue(selectedPublisherKey, getPublisherLibrary());
            }
        } else {
            // The placeholder text is stored as if it were a selection. selectPublisher skips any
            // selected value whose toString equals it, ignoring case.
            tokenStore.setValue(selectedPublisherKey, "No Compatible Publisher Available");
            getSelectedTopicPublisher().setValue(null);
            getPublisherTooltip().set(new Tooltip("No Compatible Publisher Available"));
        }
    }

    private void selectPublisher() {
        ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        if (isSelectable.get()) {

            // needed to ignore dummy being used
            if (getSelectedTopicPublisher().get() != null && !getSelectedTopicPublisher().get().toString().equalsIgnoreCase("No Compatible Publisher Available")) {
                setPublisher(getSelectedTopicPublisher().get());
                getPublisherTooltip().set(new Tooltip(getPublisherLibrary()));
                // Observers receive the new publisher's module, which is available only because
                // setPublisher ran just before.
                publisherObservable.notifyChange(getSelectedPublisherModule());
                tokenStore.setValue(selectedPublisherKey, getPublisherLibrary());
                // Stores a new random number as text under pubSubKey, so that token's value
                // changes with each applied selection, even when the same library is chosen again.
                tokenStore.setValue(pubSubKey,Double.toString(Math.random()*10000));
            }
        }
    }

    private void setPublisher(IPublisher topicPublisher) {
        this.publisher = topicPublisher;
    }

    private void addTopicPublisher(IPublisher publisher) {
        if (!this.topicPublishers.contains(publisher)) {
            this.topicPublishers.add(publisher);
        }
        // The list is re-sorted by toString on every call, even when nothing was added. For
        // example, adding "UART2" and then "UART1" leaves the order UART1, UART2.
        Collections.sort(this.topicPublishers, (s1, s2) -> s1.toString().compareTo(s2.toString()));

    }

    private void removeTopicPublisher(IPublisher publisher) {
        // Removing a publisher that is not listed leaves the list unchanged before the re-sort.
        this.topicPublishers.remove(publisher);
        Collections.sort(this.topicPublishers, (s1, s2) -> s1.toString().compareTo(s2.toString()));
    }

    public ListProperty<IPublisher> getTopicPublishers() {
        return topicPublishers;
    }

    public ObjectProperty< IPublisher> getSelectedTopicPublisher() {
        return selectedTopicPublisher;
    }
    
    public ObjectProperty<Tooltip> getPublisherTooltip() {
        return publisherTooltip;
    }       
   
}
