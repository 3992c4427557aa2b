/*
 * Applies a single typed value requested by other module controllers through the abstract
 * setValue, and records in isDataConfigured and dataMessage whether any request took effect.
 * onRequest and refreshValidation both rerun the same validation over all current requests.
 */
package com.microchip.mcc.mcu8.common.interLibrary;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurablePublisher;
import com.microchip.mcc.core.service.ServiceFactory;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public abstract class ConfigurableDataPublisher<Type> extends ConfigurablePublisher<Type> {

    private final BooleanProperty isDataConfigured = new SimpleBooleanProperty(false);
    private String dataMessage = null;
    private final String dataName;

    public ConfigurableDataPublisher(String dataName, IModuleController controller, String topic, Class<Type> clazz) {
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
     * Returns whether the requested value was accepted; a true result stops validateRequests from
     * trying further requests.
     */
    public abstract boolean setValue(Type pin);

    public void refreshValidation() {
        validateRequests(null, null, null);
    }

    /**
     * The arguments are unused. Requests are tried one controller at a time, and the first one
     * that setValue accepts ends the loop, with the message naming that controller's module and
     * its library file.
     */
    public void validateRequests(IModuleController requestedController, Type oldRequest, Type newRequest) {

        if (hasRequests()) {
            //validates all requests
            for (IModuleController selectedController : getRequests().keySet()) {
                if (setValue(getRequests().get(selectedController))) {
                    dataMessage = dataName + " has been set by " + selectedController.getModule().getName()
                            + " (" + ServiceFactory.getLibraryService().getLibraryFile(selectedController.getModule()).getName() + ")";
                    isDataConfigured.set(true);
                    return;
                }
                // Overwritten after each failed request, so when none succeeds the message names
                // the last value tried.
                dataMessage = "Requested value of " + getRequests().get(selectedController).toString() + " could not be set";
            }

        } else {
            isDataConfigured.set(false);
            dataMessage = "No value is currently being requested";
        }
    }

    private boolean hasRequests() {
        return !getRequests().isEmpty();
    }

    public void onRequest(IModuleController requestedController, Type oldRequest, Type newRequest) {
        validateRequests(requestedController, oldRequest, newRequest);
    }

}
