/*
 * Publishes one configurable value of type Type and lets a subclass decide whether a requested
 * value can be applied. On each request change, or on refreshValidation, validateRequests offers
 * the requests to setValue one at a time. It stops at the first one accepted, names that request's
 * module and library file in dataMessage, and sets isDataConfigured.
 */
package com.microchip.mcc.foundationservices.pubsubsupport;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurablePublisher;
import com.microchip.mcc.core.service.ServiceFactory;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public abstract class ConfigurableDataPublisher<Type> extends
        ConfigurablePublisher<Type> {

    private final BooleanProperty isDataConfigured = new SimpleBooleanProperty(
            false);
    private String dataMessage = null;
    private final String dataName;

    public ConfigurableDataPublisher(String dataName,
            IModuleController controller, String topic, Class<Type> clazz) {
        super(controller, topic, clazz);
        this.dataName = dataName;
    }

    public BooleanProperty getIsDataConfigured() {
        return isDataConfigured;
    }

    public String getDataMessage() {
        return dataMessage;
    }

    /**
     * Returns true if the value was applied; a false return moves on to the next request.
     */
    public abstract boolean setValue(Type value);

    @Override
    public void refreshValidation() {
        validateRequests(null, null, null);
    }

    @Override
    public void validateRequests(IModuleController requestedController,
            Type oldRequest, Type newRequest) {

        // If every request is refused, dataMessage names the last refused value and
        // isDataConfigured keeps the value it had before.
        if (hasRequests()) {
            for (IModuleController selectedController : getRequests().keySet()) {
                if (setValue(getRequests().get(selectedController))) {
                    dataMessage = dataName + " has been set by "
                            + selectedController.getModule().getName() + " ("
                            + ServiceFactory.getLibraryService()
                                    .getLibraryFile(
                                            selectedController.getModule())
                                    .getName() + ")";
                    isDataConfigured.set(true);
                    return;
                } else {
                    dataMessage =  "Requested value of " + getRequests().get(selectedController).toString() + " could not be set";
                }
            }
        } else {
            isDataConfigured.set(false);
            dataMessage = "No value is currently being requested";

        }
    }

    private boolean hasRequests() {
        return !getRequests().isEmpty();
    }

    @Override
    public void onRequest(IModuleController requestedController,
            Type oldRequest, Type newRequest) {
        // The old and new values are passed along, but validateRequests works only from the
        // current requests.
        validateRequests(requestedController, oldRequest, newRequest);
    }

}
