/*
 * Lets other modules configure this timer's period and interrupt state through two configurable
 * topics, and hands each requested value to an abstract setter that a subclass supplies.
 * publishConfigurableTopics must run first because it creates both publishers;
 * unPublishConfigurableTopics, refreshRequests, the getters and getNotifications all read the
 * fields it fills and hit null before it runs. getNotifications reports which of the two topics
 * another module currently configures.
 */
package com.microchip.mcc.mcu8.modules.tmr2_v3;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationUsedBy;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

import java.util.ArrayList;
import java.util.List;

public abstract class TMR2Configuration {
   
    private final IModuleController controller;
    private ConfigurableDataPublisher<String> periodDataPublisher;
    private ConfigurableDataPublisher<String> interruptStateDataPublisher;

    public TMR2Configuration(IModuleController controller) {
        this.controller = controller;
    }

    public void publishConfigurableTopics() {
        this.periodDataPublisher = new ConfigurableDataPublisher<String>("Period", controller, "TIMER/period/config", String.class) {

            @Override
            public boolean setValue(String value) {
                // The subclass result goes back to the publisher unchanged.
                return setPeriodValue(value);
            }

        };

        this.interruptStateDataPublisher = new ConfigurableDataPublisher<String>("Interrupt", controller, "TIMER/interruptState/config", String.class) {

            @Override
            public boolean setValue(String value) {
                return setInterruptStateValue(value);
            }
        };

        this.periodDataPublisher.publish();
        this.interruptStateDataPublisher.publish();
    }

    public void unPublishConfigurableTopics() {
        this.periodDataPublisher.unpublish();
        this.interruptStateDataPublisher.unpublish();
        
    }

    public void refreshRequests() {
        this.periodDataPublisher.refreshValidation();
        this.interruptStateDataPublisher.refreshValidation();
        
    }

    public ConfigurableDataPublisher<String> getPeriodDataPublisher() {
        return periodDataPublisher;
    }
    
    public ConfigurableDataPublisher<String> getInterruptStateDataPublisher() {
        return interruptStateDataPublisher;
    }
    
    public List<ANotification> getNotifications() {
        List<ANotification> alertList = new ArrayList<>();

        // Each configured topic adds one used-by notification, so the list holds zero, one or two
        // entries.
        if (this.getPeriodDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller, this.getPeriodDataPublisher().getDataMessage()));
        }
        
        if (this.getInterruptStateDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller, this.getInterruptStateDataPublisher().getDataMessage()));
        }
        
        return alertList;
    }

    /**
     * Called for each value written to the period config topic; its result is returned to the
     * publisher.
     */
    abstract public boolean setPeriodValue(String value);
    
    abstract public boolean setInterruptStateValue(String value);

}
