/*
 * Base for publishers whose value is set by requests from other module controllers. Every request,
 * and any refreshValidation call, runs validateRequests, which offers each requested value to the
 * subclass's setValue until one is accepted. The result is kept as an isDataConfigured flag and a
 * readable message saying who set the value or why setting it failed.
 */
package com.microchip.mcc.modules.mcu8.pubsubsupport;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurablePublisher;
import com.microchip.mcc.core.service.ServiceFactory;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public abstract class ConfigurableDataPublisher<Type> extends ConfigurablePublisher<Type> {

    /**
     * Starts false. It becomes true once some request is accepted and false when no requests
     * remain.
     */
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
     * Subclasses apply the value and return false to refuse it, which makes validateRequests try
     * the next request.
     */
    public abstract boolean setValue(Type value);

    public void refreshValidation() {
        // Revalidates the current requests without a triggering request. validateRequests does not
        // read its arguments, so the nulls have no effect.
        validateRequests(null, null, null);
    }

    public void validateRequests(IModuleController requestedController, Type oldRequest, Type newRequest) {
        if (hasRequests()) {
            // Requests are tried in the map's key order and the first accepted one wins. If all
            // are refused, the message names the last refused value and isDataConfigured keeps its
            // previous state.
            for (IModuleController selectedController : getRequests().keySet()) {
                if (setValue(getRequests().get(selectedController))) {
                    // The message gives dataName, the requesting module's name, and that module's
                    // library file name in parentheses.
                    dataMessage = this.dataName + " has been set by " + selectedController.getModule().getName() + " (" + ServiceFactory.getLibraryService().getLibraryFile(selectedController.getModule()).getName() + ")";
                    isDataConfigured.set(true);
                    return;
                } else {
                    dataMessage = "Requested value of " + getRequests().get(selectedController).toString() + " could not be set";
                }
            }
        } else {
            // With an empty request map, the flag and message are reset.
            isDataConfigured.set(false);
            dataMessage = "No value is currently being requested";
        }
    }

    private boolean hasRequests() {
        return !getRequests().isEmpty();
    }

    @Override
    public void onRequest(IModuleController requestedController, Type oldRequest, Type newRequest) {
        validateRequests(requestedController, oldRequest, newRequest);
    }
}
