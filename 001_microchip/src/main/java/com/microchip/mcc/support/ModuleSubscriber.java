package com.microchip.mcc.support;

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

/**
 * This class encapsulates the behavior required to subscribe to a set of
 * publisher's that publish on a particular topic. It will implement a basic
 * search pattern to identify a particular compatible publisher, with the
 * currently loaded libraries, or, a specific compatible publisher for this
 * target device.
 */
public class ModuleSubscriber
{

    private final IModuleController controller;
    private String moduleTopic = "";
    private final BaseSubscriber subscriber;
    private IPublisher publisher = null;
    private final IModuleObserver moduleObserver;
    private final ProjectObserver projectObserver;
    private final Observable<IModule> publisherObservable;
    protected ITokenKey selectedPublisherKey;
    private ITokenKey pubSubKey; // this key has a side effect of changing value whenever publisher changes: this
                                 // allows components to know when a registered publisher key has actually changed
                                 // even if it changes to the same publisher
    private ABaseSubscriberData<Object> moduleSubscriber;
    private final SetProperty<IPublisher> topicPublisherSet;
    private final TopicSetListener topicSetListener;
    private final SelectedTopicListener selectedTopicListener;
    private final ListProperty<IPublisher> topicPublishers;
    private final ObjectProperty<IPublisher> selectedTopicPublisher;
    private final StringProperty publisherTooltip;
    private final BooleanProperty isSelectable;
    private final BooleanProperty hasMultiPublishers;

    public ModuleSubscriber(IModuleController controller, String topic)
    {
        // Backed by a HashSet, so a publisher appears here at most once; its content is bound to
        // the subscription's publishers in subscribeTopic.
        topicPublisherSet = new SimpleSetProperty<>(FXCollections.observableSet(new HashSet<>()));
        topicSetListener = new TopicSetListener();
        selectedTopicListener = new SelectedTopicListener();
        topicPublishers = new SimpleListProperty<>(FXCollections.observableArrayList());
        selectedTopicPublisher = new SimpleObjectProperty<>();
        publisherTooltip = new SimpleStringProperty();
        isSelectable = new SimpleBooleanProperty(true);
        hasMultiPublishers = new SimpleBooleanProperty(false);
        moduleObserver = new ModuleObserver();
        projectObserver = new ProjectObserver();
        publisherObservable = new Observable<>();
        moduleTopic = topic;

        this.controller = controller;
        subscriber = new BaseSubscriber(controller);

        // Nothing is subscribed yet: load runs only when this controller's module reports loaded,
        // or when the device reloads while the controller is loaded.
        ServiceFactory.getModuleService().registerObserver(moduleObserver);
        ServiceFactory.getProjectService().getProject().registerObserver(projectObserver);
    }

    /**
     * Create a set of persistent strings, based on the controllers module name and topic, for
     * use by this subscriber. Consumers of this class can call this method, or, they can manually call 
     * the second form {@code createCustomKeys(String keyName)} to use their own string for naming the keys.
     * This method uses the information in the default format.
     * 
     * The selected publisher key holds the library of the publisher selected on the topic.
     */
    public void createCustomKeys()
    {
        // For a module named "EUSART1" and topic "uart", both keys are derived from
        // "EUSART1_uart".
        String key = controller.getModule().getName() + "_" + moduleTopic;

        createCustomKeys(key);
    }

    /** 
     * Add custom token run time and persistent keys to the {code CustomTokenManager} for the module
     * controller belonging to this class.
     * @param keyName       The key to use for the control keys.
     */
    public void createCustomKeys(String keyName)
    {
        var tokenKeys = (CustomTokenManager) this.controller.getTokenManager();

        // Keys must exist before load, because createPublisherList and selectPublisher read and
        // write selectedPublisherKey.
        selectedPublisherKey = tokenKeys.addCustomKey(keyName);
        // The "pubSub" prefix keeps this key distinct from the selection key that shares the same
        // name.
        pubSubKey = tokenKeys.addCustomKey("pubSub" + keyName, "");
    }

    /**
     * Return the string for the topic registered with this subscriber.
     * @return the string for the topic registered with this subscriber.
     */
    public String getModuleTopic()
    {
        return moduleTopic;
    }

    /**
     * Return a Module controller upon which the selected publisher resides. A publisher
     * must have been selected.
     *
     *  A note on loaded state. The isLoaded flag is used to determine whether the associated
     *  module controller had successfully been loaded and started. If not, it is unsafe to call
     *  any of its methods. Code will need to look at the IsLoaded flag.
     *
     * @return Returns a Module controller upon which the selected publisher resides.
     */
    public IModuleController getPublisherController()
    {
        // Dereferences publisher directly, so a publisher must already be selected;
        // isPublisherLoaded is the null-checked variant.
        return publisher.getController();
    }

    /**
     *	Return whether the Selected Publisher has reported to be loaded or not. A note
     * on loaded state. The isLoaded flag is used to determine whether the associated
     * module controller had successfully been loaded and started. If not, it is unsafe to call
     * any of its methods. Returns false when no publisher is selected.
     *
     * @return Return whether the Selected Publisher has reported loaded or not.
     */
    public boolean isPublisherLoaded()
    {
        if (publisher == null)
        {
            return false;
        }

        return getPublisherController().isLoaded();
    }

    /**
     * Return the module that is associated with the selected publisher, i.e.
     * getPublisherController().getModule().
     */
    public IModule getSelectedPublisherModule()
    {
        // Same precondition as getPublisherController: a publisher must be selected.
        return getPublisherController().getModule();
    }

    /**
     * Return a publisher that has been selected based on matching publisher Token, or the best
     * one available. If the token has meaning, then it will select the appropriate publisher, otherwise
     * it will return the 1'st one in the list, or null if no compatible publishers were found.
     * @return  a publisher that has been selected, or null if there are no publishers  
     */
    public IPublisher getSelectedPublisher()
    {
        return publisher;
    }

    public BooleanProperty getIsSelectable()
    {
        return isSelectable;
    }
    
    public BooleanProperty getHasMultiPublishers() {
        return hasMultiPublishers;
    }

    /**
     * Registers an observer that is notified whenever this subscriber changes the publisher.
     */
    public void registerPublisherObserver(IObserver<IModule> observer)
    {
        publisherObservable.registerObserver(observer);
    }

    public String getPublisherLibrary()
    {
        return getPublisherLibrary(publisher);
    }
    private String getPublisherLibrary(IPublisher pub)
    {
        if (pub == null)
        {
            return "";
        }

        // Format is "<module name>-<library file name>". This exact string is stored under
        // selectedPublisherKey and later matched case-insensitively in createPublisherList.
        return pub.getController().getModule().getName() + "-" + ServiceFactory.getLibraryService().getLibraryFile(pub.getController().getModule()).getName();
    }

    /**
     * Subscribes to the topic and tracks the publishers that register on it, or unregister from it.
     */
    private void subscribeTopic()
    {
        moduleSubscriber = new ABaseSubscriberData<>(moduleTopic, Object.class)
                {
                    @Override
                    public void onChanged(IPublisher publisher, String topic, Optional<Object> oldValue, Optional<Object> newValue)
                    {
                        // Present new value with absent old value means a publisher newly
                        // appeared; a changed value on a known publisher is ignored, and an absent
                        // new value means it left.
                        if (newValue.isPresent())
                        {
                            // only add publishers that newly appear, not ones whose value changed
                            if (!oldValue.isPresent())
                            {
                                addTopicPublisher(publisher);
                            }
                        }
                        else
                        {
                            removeTopicPublisher(publisher);

                        }

                    }
                };
        subscriber.subscribe(moduleSubscriber);
        // The content binding copies the current publishers at bind time, before the listener is
        // attached, so those initial entries do not pass through the listener.
        topicPublisherSet.bindContent(moduleSubscriber.getPublishers());
        topicPublisherSet.addListener(topicSetListener);
    }

    private void unsubscribe()
    {
        topicPublisherSet.unbindContent(moduleSubscriber.getPublishers());
        // Order matters: clearing while the listener is still attached reports each element as
        // removed, which also empties topicPublishers. Unbinding first stops the source from
        // refilling the set.
        topicPublisherSet.clear();
        topicPublisherSet.removeListener(topicSetListener);
        subscriber.unsubscribe(moduleSubscriber);
    }

    private class SelectedTopicListener implements ChangeListener<IPublisher>
    {

        @Override
        public void changed(ObservableValue<? extends IPublisher> observable, IPublisher oldValue, IPublisher newValue)
        {
            // Fires on every change of selection, including to null; selectPublisher ignores null.
            selectPublisher();
        }
    }

    private class TopicSetListener implements SetChangeListener<IPublisher>
    {

        @Override
        public void onChanged(Change<? extends IPublisher> change)
        {
            // A set change carries a single element, either added or removed.
            if (change.wasAdded())
            {
                addTopicPublisher(change.getElementAdded());
            }
            else if (change.wasRemoved())
            {
                removeTopicPublisher(change.getElementRemoved());

            }
        }
    }

    /**
     * This method is responsible for connecting listeners.
     */
    private void load()
    {
        // Attached before createPublisherList, so the selection made there goes through
        // selectPublisher, which sets publisher, persists the key and notifies observers.
        selectedTopicPublisher.addListener(selectedTopicListener);
        subscribeTopic();
        createPublisherList();
    }

    /**
     * This method removes listeners and the topic subscription.
     */
    private void unload()
    {
        selectedTopicPublisher.removeListener(selectedTopicListener);
        unsubscribe();
    }

    /**
     * Select a publisher from the topic publishers. The publisher matching the library stored under the
     * selection key is preferred, otherwise the first one in the list is selected.
     */
    private void createPublisherList()
    {
        ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        // Resetting to null first makes the following setValue a real change, so the listener
        // fires even when the same publisher as before is picked.
        getSelectedTopicPublisher().setValue(null);

        if (getTopicPublishers().size() > 0)
        {
            // True only with two or more publishers; also kept current as publishers are added or
            // removed.
            hasMultiPublishers.set(getTopicPublishers().size() > 1);
            if (tokenStore.hasValue(selectedPublisherKey) && tokenStore.getValue(selectedPublisherKey) != null)
            {
                // if we already have a selection, then make it priority
                for (IPublisher pub : getTopicPublishers())
                {
                    // The stored value uses the getPublisherLibrary format, for example
                    // "EUSART1-lib.jar", compared ignoring case.
                    if (getPublisherLibrary(pub).equalsIgnoreCase((String) tokenStore.getValue(selectedPublisherKey)))
                    {
                        getSelectedTopicPublisher().setValue(pub);
                        getPublisherTooltip().set(getPublisherLibrary());
                        break;
                    }
                }

                // if for some reason the value was malformed in the tokenstore, or, we don't have a valid selection, make 1st in list
                // priority
                if (getSelectedTopicPublisher().get() == null)
                {
                    // Falls back to index 0, which is the first publisher in toString order
                    // because the list is kept sorted.
                    selectedTopicPublisher.setValue(getTopicPublishers().get(0));
                    getPublisherTooltip().set(getPublisherLibrary());
                }
            }
            else
            {
                selectedTopicPublisher.setValue(getTopicPublishers().get(0));
                getPublisherTooltip().set(getPublisherLibrary());
                // This is the only branch that writes a first-time default selection to the token
                // store here.
                tokenStore.setValue(selectedPublisherKey, getPublisherLibrary());
            }

        }
        else
        {
            // selectPublisher compares the selection's toString against this same text, so the two
            // strings must stay identical.
            tokenStore.setValue(selectedPublisherKey, "No Compatible Publisher Available");
            getSelectedTopicPublisher().setValue(null);
            getPublisherTooltip().set("No Compatible Publisher Available");

        }
    }

    private void selectPublisher()
    {
        ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        // When isSelectable is false, a selection change leaves publisher, tooltip and stored keys
        // untouched.
        if (isSelectable.get() && (this.getSelectedTopicPublisher().get() != null) && 
                (! this.getSelectedTopicPublisher().get().toString().equalsIgnoreCase("No Compatible Publisher Available") ) )
        {
            // publisher is set before notifying, so observers that call getSelectedPublisher see
            // the new one.
            this.setPublisher(getSelectedTopicPublisher().get());
            getPublisherTooltip().set(getPublisherLibrary());
            publisherObservable.notifyChange(getSelectedPublisherModule());
            tokenStore.setValue(selectedPublisherKey, getPublisherLibrary());
            // The value always changes on each selection, even if the same publisher is
            // re-selected. Math.random() is in [0,1), so for example 0.25 gives "2500.0", within
            // [0, 10000).
            tokenStore.setValue(pubSubKey, Double.toString(Math.random() * 10000));
            
        }

    }

    private void setPublisher(IPublisher topicPublisher)
    {
        this.publisher = topicPublisher;
    }

    private void addTopicPublisher(IPublisher publisher)
    {
        if (!topicPublishers.contains(publisher))
        {
            topicPublishers.add(publisher);
        }
        hasMultiPublishers.set(topicPublishers.size() > 1);
        // Ascending toString order, case-sensitive: "SPI2" sorts before "spi1" because uppercase
        // letters come first.
        Collections.sort(topicPublishers, (s1, s2) -> s1.toString().compareTo(s2.toString()));
    }

    private void removeTopicPublisher(IPublisher publisher)
    {
        topicPublishers.remove(publisher);
        hasMultiPublishers.set(topicPublishers.size() > 1);
        Collections.sort(topicPublishers, (s1, s2) -> s1.toString().compareTo(s2.toString()));
    }

    public ListProperty<IPublisher> getTopicPublishers()
    {
        return topicPublishers;
    }

    public ObjectProperty<IPublisher> getSelectedTopicPublisher()
    {
        return selectedTopicPublisher;
    }

    public StringProperty getPublisherTooltip()
    {
        return publisherTooltip;
    }

    /**
     * This Class implements an Observer to the ModuleModel.
     */
    public class ModuleObserver extends BaseModuleObserver
    {

        /**
         * Return the module of the controller associated with this {ModuleSubscriber}
         *
         * @return Returns the module of the controller associated with this {ModuleSubscriber}
         */
        private IModule getModule()
        {
            return ((ModuleSubscriber.this).controller.getModule());
        }

        /**
         * When the module associated with this {ModuleSubscriber} is loaded, set listeners, subscription
         * and the publisher selection.
         */
        @Override
        public void notifyModuleLoaded(ModuleObservable object, IModule module)
        {
            // Identity comparison: only the exact module instance of this controller triggers
            // load.
            if (module == getModule())
            {
                ModuleSubscriber.this.load();
            }
        }

        @Override
        public void notifyModuleUnloaded(ModuleObservable object, IModule module)
        {
            if (module == getModule())
            {
                ModuleSubscriber.this.unload();

            }
        }

    }

    /**
     * This class observes the project and reloads the subscription when the device is reloaded.
     */
    public class ProjectObserver extends BaseProjectObserver
    {

        /**
         * Return the module controller associated with this ProjectObserver.
         *
         * @return Returns the module controller associated with this ProjectObserver.
         */
        private IModuleController getModuleController()
        {
            return (ModuleSubscriber.this).controller;
        }

        /**
         * When the content of the Device object has been reloaded, load the subscription again
         */
        @Override
        public void notifyDeviceReloaded(ProjectObservable object)
        {
            // Unloads any previous load, then re-runs the whole load, including listener
            // registration and subscription, but only while the controller is loaded.
            if (getModuleController().isLoaded())
            {
                if (ModuleSubscriber.this.moduleSubscriber != null)
                {
                    ModuleSubscriber.this.unload();
                }
                ModuleSubscriber.this.load();
            }
        }

    }
}
