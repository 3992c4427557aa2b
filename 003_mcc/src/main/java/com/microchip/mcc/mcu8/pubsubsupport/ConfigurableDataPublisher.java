/*
 * Base for publishers that resolve module requests into one configured value and track whether
 * that value is set. Each request, or a manual refresh, walks the current requests and hands each
 * requested value to the subclass's setValue until one is accepted. The outcome is recorded in an
 * observable flag and a status message.
 */
package com.microchip.mcc.mcu8.pubsubsupport;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurablePublisher;
import com.microchip.mcc.core.service.ServiceFactory;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public abstract class ConfigurableDataPublisher<Type> extends ConfigurablePublisher<Type> {
    private final BooleanProperty isDataConfigured;
    private String dataMessage;    
    private final String dataName;

    public ConfigurableDataPublisher(String dataName, IModuleController controller, String topic, Class<Type> clazz) {
        super(controller, topic, clazz);
        this.isDataConfigured = new SimpleBooleanProperty(false);
        this.dataMessage = null; 
        this.dataName = dataName;
    }

    public BooleanProperty getIsDataConfigured() {
        return this.isDataConfigured;
    }
    
    public String getDataMessage(){
        return this.dataMessage;
    }

    public abstract boolean setValue(Type value);
    
    /**
     * This method can be called manually anytime a setting changes that may affect validation.
     */
    public void refreshValidation(){
        this.validateRequests(null, null, null);
    }
    
    /**
     * The arguments are never read; every call re-evaluates all current requests, which is why
     * refreshValidation can pass nulls.
     */
    public void validateRequests(IModuleController requestedController, Type oldRequest, Type newRequest) {
        if(hasRequests()){
            // The first controller whose value setValue accepts wins and ends the loop, with a
            // message naming its module and library file. If no value is accepted, the message
            // holds the last failed value and the flag keeps its previous state.
            for(IModuleController selectedController : getRequests().keySet() ){
                if(setValue(getRequests().get(selectedController))){
                    this.dataMessage = this.dataName + " has been set by " + selectedController.getModule().getName() 
                                 + " ("+ServiceFactory.getLibraryService().getLibraryFile(selectedController.getModule()).getName()+")"; 
                    isDataConfigured.set(true);
                    return;
                }else{
                    this.dataMessage = "Requested value of " + getRequests().get(selectedController).toString() + " could not be set";
                }
            }
        }else{
            isDataConfigured.set(false);
            this.dataMessage = "No value is currently being requested"; 
        }
    }

    private boolean hasRequests(){
        return !getRequests().isEmpty();
    }

    public void onRequest(IModuleController controller, Type oldRequest, Type newRequest) {
        validateRequests(controller, oldRequest, newRequest);
    }


}
