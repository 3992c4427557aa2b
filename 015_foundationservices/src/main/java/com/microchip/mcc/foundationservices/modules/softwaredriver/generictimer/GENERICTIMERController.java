/*
 * Drives the generic timer library: it lets the user pick a timer publisher, tracks that choice,
 * and turns the function map the chosen timer publishes into generated driver files. The module
 * subscriber offers the choices and notifies PublisherObserver, which hands the chosen publisher
 * to timerSubscriber and selects its module through timerSubModuleHandler. Load and reload
 * subscribe to the interface topic, and unload drops that subscription and undoes the sub-module
 * configuration and selection. Validate reports whether a timer is chosen and loaded.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.generictimer;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.core.util.observer.Observer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;
import com.microchip.mcc.modules.mcu8.loadsupport.SubModuleHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Controller that subscribes to a timer publisher and generates the generic timer driver
 */

public class GENERICTIMERController extends BaseSoftwareController {

	/**
	 * Holds the chosen publisher and the function map merged from it; both validation and
	 * generation read it.
	 */
	private final GENERICTIMERSubscriber timerSubscriber = new GENERICTIMERSubscriber(this);
	/**
	 * Offers the selectable publishers of the generic timer interface topic and reports the user's
	 * choice.
	 */
	private final ModuleSubscriber timerModuleSubscriber = new ModuleSubscriber(this, GENERICTIMERSubscriber.GENERIC_TIMER_INTERFACE_TOPIC);
	private final SubModuleHandler timerSubModuleHandler = new SubModuleHandler(this);

	protected ITokenKey GENERICTIMERCustomKey;
	protected ITokenKey enableModule;

	@Override
	protected void createCustomKeys() {
		// Creates the selection keys first, then registers the observer that forwards each
		// selection change to timerSubscriber.
		timerModuleSubscriber.createCustomKeys();
		timerModuleSubscriber.registerPublisherObserver(new PublisherObserver(timerModuleSubscriber));
	}

	public GENERICTIMERController() {
	}

	public ModuleSubscriber getTimerModuleSubscriber() {
		return timerModuleSubscriber;
	}
	
	@Override
	protected void load() {
		super.load();
		// Subscribes after the base load so the interface topic is watched while the module is
		// active; reload repeats this, each time with a new subscription object.
		timerSubscriber.subscribeTopics();
	}

	@Override
	protected void reload() {
		super.reload();
		timerSubscriber.subscribeTopics();
	}

	@Override
	protected void reloaded() {
	}

	@Override
	protected void unload() {
		super.unload();
		// Drops the subscription, then undoes configuration and selection of the chosen timer
		// module.
		timerSubscriber.unsubscribe();
		timerSubModuleHandler.unConfigureSubModule();
		timerSubModuleHandler.deselectModule();
	}

	@SuppressWarnings("unused")
	public Collection<IGeneratable> getGeneratableItems() {
		// A new generator is built per call; fetching the function map refreshes it from the
		// selected publisher before it is added.
		final GENERICTIMERGenerator generator = new GENERICTIMERGenerator();
		generator.setModule(getModule());
		generator.addItems(timerSubscriber.getFunctionMap());
		return generator.getItems();
	}


	public Map<String, Integer> getIncludeFiles() {
		Map<String, Integer> includeFiles = new HashMap<>();
		includeFiles.put("drivers/generic_tmr.h", 500);
		return includeFiles;
	}

	public Map<String, Integer> getInitializers() {
		Map<String, Integer> initializers = new HashMap<>();
		initializers.put("TMR_Initialize", 500);
		return initializers;
	}

	protected List<ANotification> validate(Set<ITokenKey> transaction) {
		List<ANotification> statusList = new ArrayList<>();
		statusList.addAll(timerModuleSubscriber.getNotifications());

		String currentSelectedTimer = null;
		// The selected publisher's toString() is the name shown in the alerts below.
		if (getTimerModuleSubscriber().getSelectedTopicPublisher().get() != null) {
			currentSelectedTimer = ((IPublisher) getTimerModuleSubscriber().getSelectedTopicPublisher().get()).toString();
		}

		// Example: with nothing selected, or with the placeholder entry whose text matches
		// ignoring case, a single warning "No Compatible Timer Found" is added.
		if (currentSelectedTimer == null
				|| currentSelectedTimer.equalsIgnoreCase("No Compatible Timer Available")) {
			ANotification timerAlert = new NotificationAlert(this, "No Compatible Timer Found");
			timerAlert.propertyType().setValue("WARNING");
			statusList.add(timerAlert);
		} else if (!timerSubscriber.publisherLoaded()) {
			ANotification timerAlert = new NotificationAlert(this, "Configure " + currentSelectedTimer + " ("
					+ getTimerModuleSubscriber().getPublisherLibrary() + ")" + " for " + getModule().getName()
					+ ".");
			timerAlert.propertyType().setValue("WARNING");
			statusList.add(timerAlert);
		} else {
			statusList.add(new NotificationUses(this, getModule().getName() + " uses " + currentSelectedTimer));
		}

		return statusList;
	}

	private class PublisherObserver extends Observer<IModule> {
		ModuleSubscriber moduleSubscriber;

		public PublisherObserver(ModuleSubscriber moduleSubscriber) {
			this.moduleSubscriber = moduleSubscriber;
		}

		@Override
		public void onChanged(Observable<IModule> object, IModule data) {
			super.onChanged(object, data);
			// Reacts only when timerSubscriber's topics include this subscriber's topic. That
			// check reads the subscription created in subscribeTopics, so load or reload must have
			// run first.
			if (timerSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic())) {
				timerSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());

				timerSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
			}
		}
	}
}
