/*
 * Publishes one configurable value that other modules request, and records whether a request was
 * applied. Each request arrives through onRequest, which re-checks the whole request map.
 * Subclasses decide through setValue whether a requested value can be applied. isDataConfigured
 * and dataMessage carry the outcome for display.
 */
package com.microchip.mcc.pac193xLibrary.modules.support;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurablePublisher;
import com.microchip.mcc.core.service.ServiceFactory;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

abstract public class ConfigurableDataPublisher<Type> extends ConfigurablePublisher<Type> {

	private final BooleanProperty isDataConfigured = new SimpleBooleanProperty(false);
	private String dataMessage = null;

	private final String dataName;

	public ConfigurableDataPublisher(String dataName, IModuleController controller, String topic,
			Class<Type> clazz) {
		super(controller, topic, clazz);
		this.dataName = dataName;
	}

	public BooleanProperty getIsDataConfigured() {
		return isDataConfigured;
	}

	public String getDataMessage() {
		return dataMessage;
	}

	abstract public boolean setValue(Type selectedRequest);

	public void refreshValidation() {
		validateRequests(null, null, null);
	}

	/**
	 * The arguments are not read, which is why refreshValidation can pass nulls. Requests are
	 * tried in the map's key order, and the first one that setValue accepts sets the message, e.g.
	 * "Clock has been set by X (lib.jar)", and stops the loop. If all are rejected, the message
	 * names the last rejected value and isDataConfigured keeps its previous value.
	 */
	public void validateRequests(IModuleController requestedController, Type oldRequest, Type newRequest) {
		if (hasRequests()) {
			for (IModuleController selectedController : getRequests().keySet()) {
				if (setValue(getRequests().get(selectedController))) {
					dataMessage = dataName + " has been set by " + selectedController.getModule().getName() + " ("
							+ ServiceFactory.getLibraryService().getLibraryFile(selectedController.getModule())
									.getName()
							+ ")";

					isDataConfigured.set(true);
					return;
				} else {
					dataMessage = "Requested value of " + getRequests().get(selectedController).toString()
							+ " could not be set";
				}
			}
		} else {
			isDataConfigured.set(false);
			dataMessage = "No value is currently being requested";
		}
	}

	private boolean hasRequests() {
		return !this.getRequests().isEmpty();
	}

	@Override
	public void onRequest(IModuleController requestedController, Type oldRequest, Type newRequest) {
		validateRequests(requestedController, oldRequest, newRequest);
	}
}
