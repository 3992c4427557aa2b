/*
 * Base for publishing three configurable data topics (period, interrupt state, clock source) on
 * behalf of a module controller. Each publisher forwards incoming values to an abstract setter
 * that a subclass implements. publishConfigurableTopics must run first, because the publisher
 * fields stay null until then; after that, unpublishing, refreshing validation and building
 * notifications all work on the same three publishers.
 */
package com.microchip.mcc.mcu8.modules.tmr1;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationUsedBy;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

import java.util.ArrayList;
import java.util.List;

public abstract class TMR1Configuration {

    /**
     * Owner passed to every publisher and every notification; it is fixed for the object's
     * lifetime.
     */
    private final IModuleController controller;
    
    private ConfigurableDataPublisher<String> periodDataPublisher;
    private ConfigurableDataPublisher<String> interruptStateDataPublisher;
    private ConfigurableDataPublisher<String> clockSourceDataPublisher;

    public TMR1Configuration(IModuleController controller) {
       this.controller = controller;
    }
    
    /**
     * Creates all three publishers as anonymous subclasses whose setValue returns the subclass
     * setter's result. Each publisher is fully built before any of them is published.
     */
    public void publishConfigurableTopics() {
        periodDataPublisher = new ConfigurableDataPublisher<String>("Period",
                controller, "TIMER/period/config", String.class) {

            @Override
            public boolean setValue(String value) {
                return TMR1Configuration.this.setPeriodValue(value);
            }
        };

        interruptStateDataPublisher = new ConfigurableDataPublisher<String>("Interrupt",
                controller, "TIMER/interruptState/config", String.class) {

            @Override
            public boolean setValue(String value) {
                return TMR1Configuration.this.setInterruptStateValue(value);
            }
        };
        
        clockSourceDataPublisher = new ConfigurableDataPublisher<String>("Clock Source",
                controller, "TIMER/clockSource/config", String.class) {

            @Override
            public boolean setValue(String value) {
                return TMR1Configuration.this.setClockSourceValue(value);
            }
        };
        
        periodDataPublisher.publish();
        interruptStateDataPublisher.publish();
        clockSourceDataPublisher.publish();
    }
    
    /**
     * Calling this before publishConfigurableTopics throws a NullPointerException, because the
     * fields are still null.
     */
    public void unPublishConfigurableTopics() {
        periodDataPublisher.unpublish();
        interruptStateDataPublisher.unpublish();
        clockSourceDataPublisher.unpublish();
    }
    
    public void refreshRequests() {
        periodDataPublisher.refreshValidation();
        interruptStateDataPublisher.refreshValidation();
        clockSourceDataPublisher.refreshValidation();
    }
    
    public ConfigurableDataPublisher<String> getPeriodDataPublisher() {
        return periodDataPublisher;
    }
    
    public ConfigurableDataPublisher<String> getInterruptStateDataPublisher() {
        return interruptStateDataPublisher;
    }
    
    public ConfigurableDataPublisher<String> getClockSourceDataPublisher() {
        return clockSourceDataPublisher;
    }
    
    /**
     * Returns whether the value was accepted; the publisher hands this result back to whoever set
     * the value.
     */
    public abstract boolean setPeriodValue(String value);
    
    public abstract boolean setInterruptStateValue(String value);
    
    public abstract boolean setClockSourceValue(String value);
    
    /**
     * Adds one "used by" notification per publisher whose data is marked configured, in the order
     * period, interrupt, clock source. The list has zero to three entries and is empty when
     * nothing is configured.
     */
    public List<ANotification> getNotifications() {
        List<ANotification> alertList = new ArrayList<ANotification>();
        if (getPeriodDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller,
                    getPeriodDataPublisher().getDataMessage()));
        }
        if (getInterruptStateDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller,
                    getInterruptStateDataPublisher().getDataMessage())); 
        }
        if (getClockSourceDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller,
                    getClockSourceDataPublisher().getDataMessage())); 
        }
        return alertList;
    }
}
