package com.microchip.mcc.mcu8.modules.tmr0;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationUsedBy;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration interface for TMR0 timer requests.
 * Publishes configurable period, interrupt state and clock source topics and
 * delegates incoming values to the abstract setters.
 * 
 * @see KeyConstants
 * @see ConfigurableDataPublisher
 * @see TMR0NonPPSController
 * @see TMR0PPSController
 */
public abstract class TMR0Configuration {

    //////////////////////////
    // Data members
    //////////////////////////
    
    /**
     * Reference to the module controller for topic publishing.
     */
    private final IModuleController controller;
    
    /**
     * Configurable publisher for timer period to be set.
     */
    private ConfigurableDataPublisher<String> periodDataPublisher;
    
    /**
     * Configurable publisher for timer interrupts.
     */
    private ConfigurableDataPublisher<String> interruptStateDataPublisher;
    
    /**
     * Configurable publisher for timer clock source configuration.
     */
    private ConfigurableDataPublisher<String> clockSourceDataPublisher;
    
    //////////////////////////
    // Properties
    //////////////////////////
        
    /**
     * @return The configurable publisher object for the period topic
     */
    public ConfigurableDataPublisher<String> getPeriodDataPublisher() {
        // Null until publishConfigurableTopics has run. The same holds for the other two getters.
        return periodDataPublisher;
    }

    /**
     * @return The configurable publisher object for the interrupt state topic
     */
    public ConfigurableDataPublisher<String> getInterruptStateDataPublisher() {
        return interruptStateDataPublisher;
    }
    
    /**
     * @return The configurable publisher object for the clock source topic
     */
    public ConfigurableDataPublisher<String> getClockSourceDataPublisher() {
        return clockSourceDataPublisher;
    }

    /**
     * Get the notification list for TMR0.
     * 
     * @return Collection of framework notifications (empty if none)
     */
    public List<ANotification> getNotifications() {
        // A new list on every call. It is empty when none of the three topics is configured.
        List<ANotification> alertList = new ArrayList<>();
        
		// Each configured topic adds one used-by notification. Before publishConfigurableTopics
		// runs, the publishers are null and this throws NullPointerException.
		if ( getPeriodDataPublisher().getIsDataConfigured().get() ) {
            alertList.add(new NotificationUsedBy(controller, 
            		getPeriodDataPublisher().getDataMessage()));
		}
		if ( getInterruptStateDataPublisher().getIsDataConfigured().get() ) {
            alertList.add(new NotificationUsedBy(controller, 
            		getInterruptStateDataPublisher().getDataMessage()));
		}
		if ( getClockSourceDataPublisher().getIsDataConfigured().get() ) {
            alertList.add(new NotificationUsedBy(controller, 
            		getClockSourceDataPublisher().getDataMessage()));
		}
        
        return alertList;
    }
	
	//////////////////////////
    // Methods
    //////////////////////////
	
	/**
     * Creates a TMR0Configuration instance.
     * 
     * @param controller parent controller
     */
	public TMR0Configuration(IModuleController controller) {
        // One controller is shared by all three publishers and by the notifications they raise.
        this.controller = controller;
    }
	
    /**
     * Publishes configurable topics for the TMR0 module.
     */
    public void publishConfigurableTopics() {
        // Period topic for setting/getting timer period
        periodDataPublisher = new ConfigurableDataPublisher<String>("Period", controller, "TIMER/period/config", String.class) {
            // Each publisher forwards its payload to an abstract setter, so subclasses do all the
            // validation. The setter's boolean is returned as the accept or reject result.
            @Override
            public boolean setValue(String payload) {
                return setPeriodValue(payload);
            }
        };
        
        // Interrupt state topic for enabling/disabling timer interrupts
        interruptStateDataPublisher = new ConfigurableDataPublisher<String>("Interrupt", controller, "TIMER/interruptState/config", String.class) {
            @Override
            public boolean setValue(String payload) {
                return setInterruptStateValue(payload);
            }
        };
        
        // Clock source topic for what input drives the timer
        clockSourceDataPublisher = new ConfigurableDataPublisher<String>("Clock Source", controller, "TIMER/clockSource/config", String.class) {
            @Override
            public boolean setValue(String payload) {
                return setClockSourceValue(payload);
            }
        };
 
        // Publish the topics to make them configurable
        periodDataPublisher.publish();
        // All three publishers are built before any of them is published.
        interruptStateDataPublisher.publish();
        clockSourceDataPublisher.publish();
    }
    
    /**
     * Unpublishes configurable topics for the TMR0 module.
     */
    public void unPublishConfigurableTopics() {
        // Needs a prior publishConfigurableTopics, or the fields are null and this throws. A
        // second publish replaces the fields, leaving the earlier publishers out of reach here.
        periodDataPublisher.unpublish();
        interruptStateDataPublisher.unpublish();		
        clockSourceDataPublisher.unpublish();
    }
    
  	/**
  	 * Refreshes the validation of all configurable publishers.
  	 */
    public void refreshRequests() {
    	// Same null precondition as unPublishConfigurableTopics.
    	periodDataPublisher.refreshValidation();
  		interruptStateDataPublisher.refreshValidation();
  		clockSourceDataPublisher.refreshValidation();
    }
    
    //////////////////////////
    // Abstract Methods
    //////////////////////////

    /**
     * Sets the timer period value.
     * 
     * @param payload The new timer period as a string
     * 
     * @return true if the value is valid and was set
     */
    public abstract boolean setPeriodValue(String payload);

    /**
     * Sets the timer interrupt state value.
     * 
     * @param payload The new interrupt state
     * 
     * @return true if the value is valid and was set
     */
    public abstract boolean setInterruptStateValue(String payload);

    /**
     * Sets the timer clock source value.
     * 
     * @param payload The new clock source
     * 
     * @return true if the value is valid and was set
     */
    public abstract boolean setClockSourceValue(String payload);

}
