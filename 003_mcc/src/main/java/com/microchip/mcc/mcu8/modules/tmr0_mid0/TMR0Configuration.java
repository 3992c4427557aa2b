/*
 * Exposes three editable timer settings to other modules on topics under TIMER/: period, interrupt
 * state and clock source. Each ConfigurableDataPublisher routes an incoming value to an abstract
 * setter that a subclass implements, and hands the setter's boolean result back. Call
 * publishConfigurableTopics before unPublishConfigurableTopics, refreshRequests, the getters or
 * getNotifications, because the publisher fields stay null until then. getNotifications turns each
 * publisher whose data is marked configured into a used-by notification tied to the controller.
 */
package com.microchip.mcc.mcu8.modules.tmr0_mid0;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationUsedBy;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

import java.util.ArrayList;
import java.util.List;

public abstract class TMR0Configuration {

     /**
      * Fixed at construction and passed to every publisher and notification this class creates.
      */
     private final IModuleController controller;
     
     /**
      * Null until publishConfigurableTopics runs; each call to it replaces all three fields with
      * new instances.
      */
     private ConfigurableDataPublisher<String> periodDataPublisher;
     private ConfigurableDataPublisher<String> interruptStateDataPublisher;
     private ConfigurableDataPublisher<String> clockSourceDataPublisher;

    public TMR0Configuration(IModuleController controller) {
         this.controller = controller;
     }

    public void publishConfigurableTopics() {

            // create publishers
            periodDataPublisher = new ConfigurableDataPublisher<String>("Period",controller,"TIMER/period/config",String.class) {
                // The anonymous subclass binds the publisher to the matching abstract setter, so a
                // request on TIMER/period/config reaches setPeriodValue.
                @Override
                public boolean setValue(String value) {
                    return setPeriodValue(value);
                }
            };

            interruptStateDataPublisher = new ConfigurableDataPublisher<String>("Interrupt",controller,"TIMER/interruptState/config", String.class) {
                @Override
                public boolean setValue(String value) {
                    return setInterruptStateValue(value);
                }
            };

            clockSourceDataPublisher = new ConfigurableDataPublisher<String>("Clock Source",controller,"TIMER/clockSource/config",String.class) {
                @Override
                public boolean setValue(String value) {
                    return setClockSourceValue(value);
                }
            };
            
            // publish topics
            periodDataPublisher.publish();
            interruptStateDataPublisher.publish();
            clockSourceDataPublisher.publish();
     }
    
    /**
     * The fields are dereferenced without null checks, so publishConfigurableTopics must have run
     * first.
     */
    public void unPublishConfigurableTopics() {
        periodDataPublisher.unpublish();
        interruptStateDataPublisher.unpublish();
        clockSourceDataPublisher.unpublish();
    }

     /**
      * Makes each of the three publishers re-run its validation; it has the same precondition as
      * unPublishConfigurableTopics.
      */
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

    public List<ANotification> getNotifications() {
        List<ANotification> alertList = new ArrayList<>();
        // A publisher adds a notification only when its isDataConfigured flag is true, so with
        // none configured the list is empty. Entries come in the order period, interrupt state,
        // clock source.
        if(getPeriodDataPublisher().getIsDataConfigured().get()){
            alertList.add(new NotificationUsedBy(controller, getPeriodDataPublisher().getDataMessage()));
        }
        if(getInterruptStateDataPublisher().getIsDataConfigured().get()){
            alertList.add(new NotificationUsedBy(controller, getInterruptStateDataPublisher().getDataMessage()));
        }
        if(getClockSourceDataPublisher().getIsDataConfigured().get()){
            alertList.add(new NotificationUsedBy(controller, getClockSourceDataPublisher().getDataMessage()));
        }
        return alertList;
    }

    /**
     * The publisher's setValue returns this result unchanged.
     */
    public abstract boolean setPeriodValue(String value);
    public abstract boolean setInterruptStateValue(String value);
    public abstract boolean setClockSourceValue(String value);

 }
