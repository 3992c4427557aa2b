/*
 * Base class for publishers that take configuration requests from other modules and try to apply
 * them. Every request event re-runs validateRequests over the whole request map, each requested
 * value goes through the subclass's setValue, and the result is kept in isDataConfigured and a
 * readable status message.
 */
package com.microchip.mcc.modules.mcu8.lin.pubsubsupport;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurablePublisher;
import com.microchip.mcc.core.service.ServiceFactory;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public abstract class ConfigurableDataPublisher<Type> extends ConfigurablePublisher<Type> {

    /**
     * Starts false. It is set true when a request is applied, and false only when no requests
     * remain.
     */
    private final BooleanProperty isDataConfigured = new SimpleBooleanProperty(false);
    /**
     * Stays null until the first validation runs.
     */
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
     * Method that sets the data received from another module.
     *
     * @param value Data to set
     * @return If the data was set successfully
     */
    public abstract boolean setValue(Type value);

    /**
     * Re-runs the validation of the currently pending requests.
     */
    public void refreshValidation() {
        //Just passing in null values to run the same code but striping out any irrelevant data
        validateRequests(null, null, null);
    }

    @Override
    public void validateRequests(IModuleController requestedController, Type oldRequest, Type newRequest) {
        if (this.hasRequests()) {
            // Requests are tried in the request map's key order. The first value that setValue
            // accepts wins and ends the loop, so later requests are never tried. If every request
            // is rejected, the message describes the last one and isDataConfigured keeps its
            // earlier value.
            for (IModuleController selectedController : this.getRequests().keySet()) {
                if (setValue(this.getRequests().get(selectedController))) {
                    // With a dataName of "Clock", the message reads "Clock has been set by <module
                    // name> (<library file name>)".
                    dataMessage = dataName + " has been set by " + selectedController.getModule().getName() + " (" + ServiceFactory.getLibraryService().getLibraryFile(selectedController.getModule()).getName() + ")";
                    isDataConfigured.set(true);
                    return;
                } else {
                    dataMessage = "Requested value of " + this.getRequests().get(selectedController).toString() + " could not be set";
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
        this.validateRequests(requestedController, oldRequest, newRequest);
    }

}
