/*
 * Drives the I2C EEPROM library on both sides of the publish-subscribe link. It publishes the
 * EEPROM function names for other modules, and it lets the user pick an I2C master publisher whose
 * function map feeds generation. Selection changes reach PublisherObserver, which passes the
 * publisher to msspSubscriber and selects and configures the chosen module through
 * msspSubModuleHandler. Load and reload subscribe to the I2C functions topic, unload reverses
 * subscription and module selection, and validate reports whether a master is chosen and loaded.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.i2cEEPROM;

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
 * Controller that publishes the EEPROM functions and subscribes to an I2C master
 */

public class I2CEEPROMController extends BaseSoftwareController {

	protected ITokenKey I2CEEPROMCustomKey;

	private final I2CEEPROMPublisher i2cEEPROMPublisher = new I2CEEPROMPublisher(this);
	private final I2CEEPROMSubscriber msspSubscriber = new I2CEEPROMSubscriber(this);

	private final ModuleSubscriber msspModuleSubscriber = new ModuleSubscriber(this, I2CEEPROMSubscriber.I2C_FUNCTIONS_TOPIC);

	private final SubModuleHandler msspSubModuleHandler = new SubModuleHandler(this);

	@Override
	protected void createCustomKeys() {
		// Adds a custom token key with its initial value, then publishes the EEPROM functions so
		// other modules can subscribe to them.
		I2CEEPROMCustomKey = tokenKeys.addCustomKey("I2CEEPROM_CustomKeyName", "InitialValue");

		i2cEEPROMPublisher.publishTopics();
		// The selection keys are created before the observer that forwards selection changes is
		// registered.
		msspModuleSubscriber.createCustomKeys();
		msspModuleSubscriber.registerPublisherObserver(new PublisherObserver(msspModuleSubscriber));
	}

	public ModuleSubscriber getMsspModuleSubscriber() {
		return msspModuleSubscriber;
	}



	@Override
	protected void load() {
		super.load();
		
		// The subscription to the I2C master functions topic is redone on every load and reload,
		// each time with a new subscription object.
		msspSubscriber.subscribeTopics();

	}
	@Override
	protected void reload() {
		super.reload();
		
		msspSubscriber.subscribeTopics();
	}

	@Override
	protected void reloaded() {
	}

	@Override
	protected void unload() {
		super.unload();
		// Drops the subscription, then undoes configuration and selection of the chosen master
		// module.
		msspSubscriber.unsubscribe();

		msspSubModuleHandler.unConfigureSubModule();
		msspSubModuleHandler.deselectModule();
		
	}

	public Collection<IGeneratable> getGeneratableItems() {
		final I2CEEPROMGenerator generator = new I2CEEPROMGenerator();
		// Fetching the map refreshes it from the selected master first; a new generator is built
		// on each call.
		generator.addItems(msspSubscriber.getFunctionMap());
		generator.setModule(getModule());
		return generator.getItems();
	}


	public Map<String, Integer> getIncludeFiles() {
		Map<String, Integer> includeFiles = new HashMap<>();
		includeFiles.put("I2CEEPROMDrivers/I2CEEPROM_app.h", 500);
		return includeFiles;
	}

	public Map<String, Integer> getInitializers() {
		// Registers no initializer function for this module.
		return new HashMap<>();
	}

	protected List<ANotification> validate(Set<ITokenKey> transaction) {
		List<ANotification> statusList = new ArrayList<>();
		statusList.addAll(msspModuleSubscriber.getNotifications());

		String currentSelectedMSSP = null;
		// The toString() of the selected publisher is the name used in the alert texts.
		if (getMsspModuleSubscriber().getSelectedTopicPublisher().get() != null) {
			currentSelectedMSSP = ((IPublisher) getMsspModuleSubscriber().getSelectedTopicPublisher().get()).toString();
		}

		// Nothing selected, or the placeholder entry matched ignoring case, yields one warning,
		// "No Compatible MSSP Found".
		if (currentSelectedMSSP == null
				|| currentSelectedMSSP.equalsIgnoreCase("No Compatible MSSP Available")) {
			ANotification msspAlert = new NotificationAlert(this, "No Compatible MSSP Found");
			msspAlert.propertyType().setValue("WARNING");
			statusList.add(msspAlert);
		} else if (!msspSubscriber.publisherLoaded()) {
			ANotification msspAlert = new NotificationAlert(this, "Configure " + currentSelectedMSSP + " ("
					+ getMsspModuleSubscriber().getPublisherLibrary() + ")" + " for " + getModule().getName()
					+ ".");
			msspAlert.propertyType().setValue("WARNING");
			statusList.add(msspAlert);
		} else {
			statusList.add(new NotificationUses(this,getModule().getName() + " uses " + currentSelectedMSSP));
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
			// Acts only when msspSubscriber subscribes to this module subscriber's topic, which
			// needs subscribeTopics to have run.
			if (msspSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic())) {
				msspSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());

				msspSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
				// Beyond selecting the chosen module, passes it to the handler with "/selectI2c"
				// and "enabled".
				msspSubModuleHandler.configureSubModule(moduleSubscriber.getSelectedPublisherModule(),
						"/selectI2c", "enabled");
			}
		}
	}

}
