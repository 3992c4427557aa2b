/*
 * Tracks which modules publish on one topic and lets the owning module pick one of them, keeping
 * the choice in the project token store. The constructor registers observers. When the owning
 * module loads, load subscribes to the topic, collects publishers into a sorted list and selects
 * one; unload reverses the subscription, and a device reload repeats unload and load. Changing
 * selectedTopicPublisher runs selectPublisher, which sets the publisher, notifies registered
 * observers and writes the token keys, so createCustomKeys must run before the module loads.
 */
package com.microchip.mcc.pac193xLibrary.modules.support;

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

	private IPublisher publisher = null;

	private final IModuleObserver moduleObserver = new ModuleObserver();

	private final ProjectObserver projectObserver = new ProjectObserver();

	private final Observable<IModule> publisherObservable = new Observable<>();

	/**
	 * Token key holding the selected publisher as "module-library" text, or the no-publisher
	 * message.
	 */
	protected ITokenKey selectedPublisherKey;

	/**
	 * Token key rewritten with a new random value on each selection; it starts as an empty string.
	 */
	private ITokenKey pubSubKey;

	private ABaseSubscriberData<Object> moduleSubscriber;

	/**
	 * Mirrors the publishers of moduleSubscriber while bound; its listener forwards additions and
	 * removals to topicPublishers.
	 */
	private final SetProperty<IPublisher> topicPublisherSet = new SimpleSetProperty<>(
			FXCollections.observableSet(new HashSet<IPublisher>()));

	private final TopicSetListener topicSetListener = new TopicSetListener();

	private final SelectedTopicListener selectedTopicListener = new SelectedTopicListener();

	private final ListProperty<IPublisher> topicPublishers = new SimpleListProperty<>(
			FXCollections.observableArrayList());

	private final ObjectProperty<IPublisher> selectedTopicPublisher = new SimpleObjectProperty<>();

	private final StringProperty publisherTooltip = new SimpleStringProperty();

	/**
	 * When false, selectPublisher ignores selection changes.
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
		// For example, module name "PAC193X" and topic "T" give the key "PAC193X_T" and the pubSub
		// key "pubSubPAC193X_T".
		String key = controller.getModule().getName() + "_" + this.moduleTopic;
		createCustomKeys(key);
	}

	public void createCustomKeys(String keyName) {
		CustomTokenManager tokenKeys = (CustomTokenManager) controller.getTokenManager();

		this.selectedPublisherKey = tokenKeys.addCustomKey(keyName);

		this.pubSubKey = tokenKeys.addCustomKey("pubSub" + keyName, "");
	}

	public String getModuleTopic() {
		return this.moduleTopic;
	}

	/**
	 * Requires a publisher to have been selected.
	 */
	public IModuleController getPublisherController() {
		return publisher.getController();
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
		return publisher;
	}

	public BooleanProperty getIsSelectable() {
		return isSelectable;
	}

	public BooleanProperty getHasMultiPublishers() {
		return hasMultiPublishers;
	}

	public void registerPublisherObserver(IObserver<IModule> observer) {
		this.publisherObservable.registerObserver(observer);
	}

	public String getPublisherLibrary() {
		return getPublisherLibrary(publisher);
	}

	/**
	 * Builds the text stored in the token store and shown as the tooltip: the module name and the
	 * library file name joined by a dash, e.g. "PAC193X-lib.jar"; a null publisher gives "".
	 */
	private String getPublisherLibrary(IPublisher pub) {
		if (pub == null) {
			return "";
		}

		return pub.getController().getModule().getName() + "-" + ServiceFactory.getLibraryService()
				.getLibraryFile(pub.getController().getModule()).getName();
	}

	private void subscribeTopic() {
		moduleSubscriber = new ABaseSubscriberData<Object>(this.moduleTopic, Object.class) {
			@Override
			public void onChanged(IPublisher publisher, String topic, Optional<Object> oldValue,
					Optional<Object> newValue) {
				// A publisher is added when its value first appears (absent to present) and
				// removed when its value becomes absent; changes while a value stays present leave
				// the list as it is.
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

		// From here until unsubscribe unbinds it, topicPublisherSet follows the subscriber's
		// publisher set; its listener then mirrors later changes into topicPublishers.
		topicPublisherSet.bindContent(moduleSubscriber.getPublishers());

		topicPublisherSet.addListener(topicSetListener);
	}

	private void unsubscribe() {
		// Unbinding comes before clearing so the cleared set is not refilled from the bound
		// content; clearing while the listener is still attached also removes each publisher from
		// topicPublishers.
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
				// moduleSubscriber is non-null once load has run, so unload runs only after a
				// load; unload does not reset it, so every later reload unloads first.
				if (moduleSubscriber != null) {
					unload();
				}
				load();
			}
		}
	}

	private class TopicSetListener implements SetChangeListener<IPublisher> {
		@Override
		public void onChanged(Change<? extends IPublisher> change) {
			if (change.wasAdded()) {
				addTopicPublisher(change.getElementAdded());
			} else if (change.wasRemoved()) {
				removeTopicPublisher(change.getElementRemoved());
			}
		}
	}

	private void load() {
		// The listener is attached before createPublisherList so that the selections it makes run
		// selectPublisher.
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
		// Clearing first makes any later setValue, even to the previous publisher, a change that
		// reaches selectPublisher; selectPublisher ignores the null change itself.
		getSelectedTopicPublisher().setValue(null);

		if (getTopicPublishers().size() > 0) {
			hasMultiPublishers.set(getTopicPublishers().size() > 1);
			
			// Example: a stored "pac193x-lib.jar" matches a publisher whose library text is
			// "PAC193X-lib.jar", since the comparison ignores case.
			if (tokenStore.hasValue(selectedPublisherKey)
					&& tokenStore.getValue(selectedPublisherKey) != null) {
				// if there is a stored publisher select it instead
				for (IPublisher pub : getTopicPublishers()) {
					if (getPublisherLibrary(pub)
							.equalsIgnoreCase((String) tokenStore.getValue(selectedPublisherKey))) {
						getSelectedTopicPublisher().setValue(pub);
						// The tooltip reads the publisher field, which the listener has just set
						// through selectPublisher when selection is allowed.
						getPublisherTooltip().set(getPublisherLibrary());
						break;
					}
				}

				if (getSelectedTopicPublisher().get() == null) {
					// if pub doesn't exist or was originally null, set to first on the list
					getSelectedTopicPublisher().setValue(getTopicPublishers().get(0));
					getPublisherTooltip().set(getPublisherLibrary());
				}
			} else {
				// set to first on the list
				getSelectedTopicPublisher().setValue(getTopicPublishers().get(0));
				getPublisherTooltip().set(getPublisherLibrary());
				tokenStore.setValue(selectedPublisherKey, getPublisherLibrary());
			}
		} else {
			// selectPublisher also refuses any publisher whose toString equals this message text.
			tokenStore.setValue(selectedPublisherKey, "No Compatible Publisher Available");
			getSelectedTopicPublisher().setValue(null);
			getPublisherTooltip().set("No Compatible Publisher Available");
		}
	}

	private void selectPublisher() {
		ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();

		// store the newly selected publisher and touch the pubSub key so dependants see a change
		if (isSelectable.get() && getSelectedTopicPublisher().get() != null && !getSelectedTopicPublisher()
				.get().toString().equalsIgnoreCase("No Compatible Publisher Available")) {
			// Runs only when selection is allowed, a publisher is chosen and its text is not the
			// no-publisher message; otherwise the publisher, tooltip and tokens keep their values.
			setPublisher(getSelectedTopicPublisher().get());
			getPublisherTooltip().set(getPublisherLibrary());

			// Observers registered through registerPublisherObserver hear of the new publisher's
			// module before the token store is updated.
			publisherObservable.notifyChange(getSelectedPublisherModule());
			
			tokenStore.setValue(selectedPublisherKey, getPublisherLibrary());

			// Math.random() * 10000 lies in [0, 10000) and is written as decimal text; e.g. 0.5
			// gives "5000.0".
			tokenStore.setValue(pubSubKey, Double.toString(Math.random() * 10000));
		}
	}

	private class SelectedTopicListener implements ChangeListener<IPublisher> {
		@Override
		public void changed(ObservableValue<? extends IPublisher> observable, IPublisher oldValue, IPublisher newValue) {
			selectPublisher();
		}
	}

	private void setPublisher(IPublisher topicPublisher) {
		this.publisher = topicPublisher;
	}

	private void addTopicPublisher(IPublisher publisher) {
		// Duplicates are skipped, and each call re-sorts the list by toString, so "A" sorts before
		// "B" whatever the order of arrival; hasMultiPublishers is true only with two or more
		// entries.
		if (!this.topicPublishers.contains(publisher)) {
			this.topicPublishers.add(publisher);
		}
		hasMultiPublishers.set(this.topicPublishers.size() > 1);
		Collections.sort(this.topicPublishers, (s1, s2) -> s1.toString().compareTo(s2.toString()));
	}

	private void removeTopicPublisher(IPublisher publisher) {
		this.topicPublishers.remove(publisher);
		hasMultiPublishers.set(this.topicPublishers.size() > 1);
		Collections.sort(this.topicPublishers, (s1, s2) -> s1.toString().compareTo(s2.toString()));
	}

	public ListProperty<IPublisher> getTopicPublishers() {
		return topicPublishers;
	}

	public ObjectProperty<IPublisher> getSelectedTopicPublisher() {
		return selectedTopicPublisher;
	}

	public StringProperty getPublisherTooltip() {
		return this.publisherTooltip;
	}
}
