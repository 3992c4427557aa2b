package com.microchip.mcc.modules.mcu8.lin.pubsubsupport;

import com.microchip.mcc.core.alert.ANotification;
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

/**
 * A generic subscriber for module data.
 */
public class ModuleSubscriber
{
  private final IModuleController controller;
  private String moduleTopic = "";
  private final BaseSubscriber subscriber;
  private IPublisher publisher = null;
  private final IModuleObserver moduleObserver = new ModuleObserver();
  private final ProjectObserver projectObserver = new ProjectObserver();

  private final Observable<IModule> publisherObservable = new Observable<>();

  protected ITokenKey selectedPublisherKey;
  private ITokenKey pubSubKey;

  private ABaseSubscriberData<Object> moduleSubscriber;
  private final SetProperty<IPublisher> topicPublisherSet = new SimpleSetProperty<>(FXCollections.observableSet(new HashSet<>()));
  private final TopicSetListener topicSetListener = new TopicSetListener();
  private final SelectedTopicListener selectedTopicListener = new SelectedTopicListener();

  private final ListProperty<IPublisher> topicPublishers = new SimpleListProperty<>(FXCollections.observableArrayList());
  private final ObjectProperty<IPublisher> selectedTopicPublisher = new SimpleObjectProperty<>();
  private final StringProperty publisherTooltip = new SimpleStringProperty();

  private final BooleanProperty isSelectable = new SimpleBooleanProperty(true);
  private final BooleanProperty hasMultiPublishers = new SimpleBooleanProperty(false);

  /**
   * Constructor that takes a module controller and a module topic as parameters.
   *
   * @param controller the module controller.
   * @param topic the module topic.
   */
  public ModuleSubscriber(IModuleController controller, String topic)
  {
    // Both observers are registered at construction, so load and unload follow module and device
    // notifications without further calls.
    moduleTopic = topic;
    this.controller = controller;
    subscriber = new BaseSubscriber(controller);

    ServiceFactory.getModuleService().registerObserver(moduleObserver);
    ServiceFactory.getProjectService().getProject().registerObserver(projectObserver);
  }

  /**
   * Creates custom keys for the module.
   */
  public void createCustomKeys()
  {
    // For a module named "X" and topic "T", the key name is "X_T".
    String key = controller.getModule().getName() + "_" + moduleTopic;
    createCustomKeys(key);
  }

  /**
   * Creates custom keys for the module.
   *
   * @param keyName the name of the key.
   */
  public void createCustomKeys(String keyName)
  {
    CustomTokenManager tokenKeys = (CustomTokenManager) controller.getTokenManager();
    selectedPublisherKey = tokenKeys.addCustomKey(keyName);
    // This key receives a new value on every accepted selection, so its value changes even when
    // the same library is selected again.
    pubSubKey = tokenKeys.addCustomKey("pubSub" + keyName, "");
  }

  /**
   * Gets the module topic.
   *
   * @return the module topic.
   */
  public String getModuleTopic()
  {
    return moduleTopic;
  }

  /**
   * Gets the publisher controller.
   *
   * @return the publisher controller.
   */
  public IModuleController getPublisherController()
  {
    // Throws NullPointerException while no publisher is set. Check isPublisherLoaded first;
    // getSelectedPublisherModule has the same precondition.
    return publisher.getController();
  }

  /**
   * Checks if the publisher is loaded.
   *
   * @return true if the publisher is loaded, false otherwise.
   */
  public boolean isPublisherLoaded()
  {
    if (publisher == null)
    {
      return false;
    }
    return isLoaded(getPublisherController());
  }

  /**
   * Gets the selected publisher module.
   *
   * @return the selected publisher module.
   */
  public IModule getSelectedPublisherModule()
  {
    return getPublisherController().getModule();
  }

  /**
   * Gets the selected publisher.
   *
   * @return the selected publisher.
   */
  public IPublisher getSelectedPublisher()
  {
    return publisher;
  }

  /**
   * Gets the property for selectability.
   *
   * @return the property for selectability.
   */
  public BooleanProperty getIsSelectable()
  {
    return isSelectable;
  }

  /**
   * Gets the property for multi-publisher support.
   *
   * @return the property for multi-publisher support.
   */
  public BooleanProperty getHasMultiPublishers()
  {
    return hasMultiPublishers;
  }

  /**
   * Registers an observer for the publisher.
   *
   * @param observer the observer to register.
   */
  public void registerPublisherObserver(IObserver<IModule> observer)
  {
    publisherObservable.registerObserver(observer);
  }

  /**
   * Gets the publisher library.
   *
   * @return the publisher library.
   */
  public String getPublisherLibrary()
  {
    return getPublisherLibrary(publisher);
  }

  /**
   * Gets the library for a given publisher.
   *
   * @param pub the publisher.
   * @return the library name.
   */
  private String getPublisherLibrary(IPublisher pub)
  {
    if (pub == null)
    {
      return "";
    }
    // Format is "<module name>-<library file name>". This string is what gets stored under
    // selectedPublisherKey and matched on reload.
    return pub.getController().getModule().getName() + "-" + ServiceFactory.getLibraryService().getLibraryFile(pub.getController().getModule()).getName();

  }

  /**
   * Gets the list of notifications.
   *
   * @return the list of notifications.
   */
  public List<ANotification> getNotifications()
  {
    // Always returns an empty list.
    return new ArrayList<>();
  }

  /**
   * Subscribes to the module topic.
   */
  private void subscribeTopic()
  {
    moduleSubscriber = new ABaseSubscriberData<Object>(moduleTopic, Object.class)
    {
      @Override
      public void onChanged(IPublisher publisher, String topic, Optional<Object> oldValue, Optional<Object> newValue)
      {
        // A publisher is added only on the transition from absent to present. Later value updates
        // do not add it again, and an absent value removes it.
        if (newValue.isPresent())
        {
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
    // The listener is attached after binding, so entries copied in by bindContent are not reported
    // to it. Only later additions and removals are.
    topicPublisherSet.bindContent(moduleSubscriber.getPublishers());
    topicPublisherSet.addListener(topicSetListener);
  }

  /**
   * Unsubscribes from the module topic.
   */
  private void unsubscribe()
  {

    // Unbind first so clear does not touch the source set. Clear runs while the listener is still
    // attached, so each removal also drops the publisher from topicPublishers.
    topicPublisherSet.unbindContent(moduleSubscriber.getPublishers());
    topicPublisherSet.clear();
    topicPublisherSet.removeListener(topicSetListener);
    subscriber.unsubscribe(moduleSubscriber);

  }

  /**
   * Listener for the selected topic publisher.
   */
  private class SelectedTopicListener implements ChangeListener<IPublisher>
  {
    @Override
    public void changed(ObservableValue<? extends IPublisher> observable, IPublisher oldValue,
      IPublisher newValue)
    {
      // Fires on every selection change, including to null. selectPublisher ignores a null
      // selection.
      selectPublisher();
    }
  }

  /**
   * Listener for topic set changes.
   */
  private class TopicSetListener implements SetChangeListener<IPublisher>
  {
    @Override
    public void onChanged(javafx.collections.SetChangeListener.Change<? extends IPublisher> change)
    {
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
   * Loads the module subscriber.
   */
  private void load()
  {
    // The listener is attached before createPublisherList, so the selection made there runs
    // selectPublisher and sets the publisher.
    selectedTopicPublisher.addListener(selectedTopicListener);
    subscribeTopic();
    createPublisherList();
  }

  /**
   * Unloads the module subscriber.
   */
  private void unload()
  {
    selectedTopicPublisher.removeListener(selectedTopicListener);
    unsubscribe();
  }

  /**
   * Checks if the controller is loaded.
   *
   * @param controller the controller to check.
   * @return true if the controller is loaded, false otherwise.
   */
  private boolean isLoaded(IModuleController controller)
  {
    AModuleController aModController = (AModuleController) controller;
    return aModController.getStatus() == AModuleController.Status.LOADED || aModController.getStatus() == AModuleController.Status.RELOADED;
  }

  /**
   * Creates the publisher list.
   */
  private void createPublisherList()
  {
    ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
    // Resetting to null first means that setting the same publisher again still counts as a change
    // for the listener. The fallback check below also depends on this reset.
    getSelectedTopicPublisher().setValue(null);

    if (getTopicPublishers().size() > 0)
    {
      // Updated only when publishers exist. With none, the previous value is kept.
      hasMultiPublishers.set(getTopicPublishers().size() > 1);

      if (tokenStore.hasValue(selectedPublisherKey) && tokenStore.getValue(selectedPublisherKey) != null)
      {
        for (IPublisher pub : getTopicPublishers())
        {
          // The stored library string is matched ignoring case, and the first match in sorted
          // order wins.
          if (getPublisherLibrary(pub).equalsIgnoreCase((String) tokenStore.getValue(selectedPublisherKey)))
          {
            getSelectedTopicPublisher().setValue(pub);
            getPublisherTooltip().set(getPublisherLibrary());
            break;
          }
        }
        // Fall back to the first publisher when the stored one is no longer available
        if (getSelectedTopicPublisher().getValue() == null)
        {
          selectedTopicPublisher.setValue(getTopicPublishers().get(0));
          getPublisherTooltip().set(getPublisherLibrary());
        }
      }
      else
      {
        // With no stored selection, the first publisher in sorted order becomes the default and is
        // written back to the token store.
        selectedTopicPublisher.setValue(getTopicPublishers().get(0));
        getPublisherTooltip().set(getPublisherLibrary());
        tokenStore.setValue(selectedPublisherKey, getPublisherLibrary());
      }
    }
    else
    {
      // With no publishers, the stored value and tooltip both get placeholder text. The selection
      // stays null, so selectPublisher does nothing.
      tokenStore.setValue(selectedPublisherKey, "No Compatible Publisher Available");
      getSelectedTopicPublisher().setValue(null);
      getPublisherTooltip().set("No Compatible Publisher Available");
    }
  }

  /**
   * Selects the publisher.
   */
  private void selectPublisher()
  {

    ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
    // Skips when selection is disabled, nothing is selected, or the selection's text equals the
    // placeholder ignoring case.
    if (isSelectable.get() && getSelectedTopicPublisher().get() != null &&
            (!getSelectedTopicPublisher().get().toString().equalsIgnoreCase("No Compatible Publisher Available")))
    {
      setPublisher(getSelectedTopicPublisher().get());
      getPublisherTooltip().set(getPublisherLibrary());
      publisherObservable.notifyChange(getSelectedPublisherModule());
      tokenStore.setValue(selectedPublisherKey, getPublisherLibrary());
      // Math.random gives a value in [0, 1), so this writes a string between "0.0" and just under
      // "10000.0", normally different on each selection.
      tokenStore.setValue(pubSubKey, Double.toString(Math.random() * 10000));
    }
  }

  /**
   * Sets the publisher.
   *
   * @param topicPublisher the publisher to set.
   */
  private void setPublisher(IPublisher topicPublisher)
  {
    publisher = topicPublisher;
  }

  /**
   * Adds a publisher to the topic publishers list.
   *
   * @param publisher the publisher to add.
   */
  private void addTopicPublisher(IPublisher publisher)
  {
    if (!topicPublishers.contains(publisher))
    {
      topicPublishers.add(publisher);
    }
    hasMultiPublishers.set(topicPublishers.size() > 1);
    // The list is re-sorted by toString after every add or remove. Index 0, the default choice, is
    // therefore the alphabetically first publisher.
    Collections.sort(topicPublishers, (s1, s2) -> s1.toString().compareTo(s2.toString()));
  }

  /**
   * Removes a publisher from the topic publishers list.
   *
   * @param publisher the publisher to remove.
   */
  private void removeTopicPublisher(IPublisher publisher)
  {
    topicPublishers.remove(publisher);
    hasMultiPublishers.set(topicPublishers.size() > 1);
    // Removing a publisher leaves the remaining ones in order, but the list is sorted again to
    // keep the same rule as add.
    Collections.sort(topicPublishers, (s1, s2) -> s1.toString().compareTo(s2.toString()));
  }

  /**
   * Gets the list of topic publishers.
   *
   * @return the list of topic publishers.
   */
  public ListProperty<IPublisher> getTopicPublishers()
  {
    return topicPublishers;
  }

  /**
   * Gets the selected topic publisher.
   *
   * @return the selected topic publisher.
   */
  public ObjectProperty<IPublisher> getSelectedTopicPublisher()
  {
    return selectedTopicPublisher;
  }

  /**
   * Gets the publisher tooltip.
   *
   * @return the publisher tooltip.
   */
  public StringProperty getPublisherTooltip()
  {
    return publisherTooltip;
  }

  /**
   * Observer for module changes.
   */
  public class ModuleObserver extends BaseModuleObserver
  {
    /**
     * Gets the module.
     *
     * @return the module.
     */
    private IModule getModule()
    {
      return controller.getModule();
    }

    /**
     * Notifies when a module is loaded.
     *
     * @param object the module observable.
     * @param module the loaded module.
     */
    @Override
    public void notifyModuleLoaded(ModuleObservable object, IModule module)
    {
      // Identity comparison. Only this controller's own module triggers load.
      if (module == getModule())
      {
        load();
      }
    }

    /**
     * Notifies when a module is unloaded.
     *
     * @param object the module observable.
     * @param module the unloaded module.
     */
    @Override
    public void notifyModuleUnloaded(ModuleObservable object, IModule module)
    {
      // Identity comparison. Only this controller's own module triggers unload.
      if (module == getModule())
      {
        unload();
      }
    }
  }

  /**
   * Observer for project changes.
   */
  public class ProjectObserver extends BaseProjectObserver
  {
    /**
     * Gets the module controller.
     *
     * @return the module controller.
     */
    private IModuleController getModuleController()
    {
      return controller;
    }

    /**
     * Notifies when the device is reloaded.
     *
     * @param object the project observable.
     */
    @Override
    public void notifyDeviceReloaded(ProjectObservable object)
    {
      // On a device reload, the subscriber is loaded again only if this controller is LOADED or
      // RELOADED.
      if (isLoaded(getModuleController()))
      {
        if (moduleSubscriber != null)
        {
          unload();
        }
        load();
      }
    }
  }
}
