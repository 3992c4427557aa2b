/*
 * Exposes five timer settings (period, interrupt state, clock source, external reset source and
 * start/reset option) as configurable data topics that other modules can set. Each publisher
 * forwards incoming values to an abstract setter that a subclass implements for a concrete
 * controller. Callers run publishConfigurableTopics first, since the publisher fields stay null
 * until then and the unpublish, refresh, getter and notification methods all dereference them.
 */
package com.microchip.mcc.mcu8.modules.tmr2;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationUsedBy;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

import java.util.ArrayList;
import java.util.List;

public abstract class TMR2Configuration {
    /**
     * Owner passed to every publisher and named as the source in each usage notification.
     */
    private final IModuleController controller;

    // Timer Period configuration
    private ConfigurableDataPublisher<String> periodDataPublisher;
    // Interrupt configuration
    private ConfigurableDataPublisher<String> interruptStateDataPublisher;
    // Clock configuration
    private ConfigurableDataPublisher<String> clockSourceDataPublisher;
    /**
     * These last two publishers are created and published like the others but never reach
     * getNotifications.
     */
    private ConfigurableDataPublisher<String> extResetDataPublisher;
    private ConfigurableDataPublisher<String> hltRollOvrDataPublisher;

    public TMR2Configuration(IModuleController controller) {
        this.controller = controller;
    }

    /**
     * Creates new publishers on every call, replacing the fields, and publishes all five only
     * after every one exists.
     */
    public void publishConfigurableTopics() {
        // Initialize TimerPeriod config publisher
        this.periodDataPublisher = new ConfigurableDataPublisher<String>
        ("Period", controller, "TIMER/period/config", String.class) {
            // Returns whatever the subclass setter reports, so the accept-or-reject decision for a
            // topic value lives in the subclass.
            @Override
            public boolean setValue(String config) {
                return TMR2Configuration.this.setPeriodValue(config);
            }
        };
        // Initialize Interrupt config publisher
        this.interruptStateDataPublisher = new ConfigurableDataPublisher<String>
        ("Interrupt", controller, "TIMER/interruptState/config", String.class) {
            @Override
            public boolean setValue(String config) {
                return TMR2Configuration.this.setInterruptStateValue(config);
            }
        };
        // Initialize Clock Source config publisher
        this.clockSourceDataPublisher = new ConfigurableDataPublisher<String>
        ("Clock Source", controller, "TIMER/clockSource/config", String.class) {
            @Override
            public boolean setValue(String config) {
                return TMR2Configuration.this.setClockSourceValue(config);
            }
        };
        //Initialize External Reset Source configurable data publisher
        extResetDataPublisher = new ConfigurableDataPublisher<String>
        ("External Reset Source", controller, "TIMER/extResetSrc/config", String.class) {
            @Override
            public boolean setValue(String config) {
                return TMR2Configuration.this.setExtResetValue(config);
            }
        };
        //Initialize Hardware Limit Timer Roll Over configurable data Publisher
        hltRollOvrDataPublisher = new ConfigurableDataPublisher<String>
        ("Start/Reset Option", controller, "TIMER/hltRollOvr/config", String.class) {
            @Override
            public boolean setValue(String config) {
                return TMR2Configuration.this.setHltRollOvrValue(config);
            }
        };
        //Publish the topics
        periodDataPublisher.publish();
        interruptStateDataPublisher.publish();
        clockSourceDataPublisher.publish();
        extResetDataPublisher.publish();
        hltRollOvrDataPublisher.publish();
    }

    /**
     * Withdraws the same five topics, and calling this before publishConfigurableTopics throws
     * NullPointerException on the first null field.
     */
    public void unPublishConfigurableTopics() {
        periodDataPublisher.unpublish();
        interruptStateDataPublisher.unpublish();
        clockSourceDataPublisher.unpublish();
        extResetDataPublisher.unpublish();
        hltRollOvrDataPublisher.unpublish();
    }

    /**
     * Re-runs validation on all five publishers in the order they were published.
     */
    public void refreshRequests() {
        periodDataPublisher.refreshValidation();
        interruptStateDataPublisher.refreshValidation();
        clockSourceDataPublisher.refreshValidation();
        extResetDataPublisher.refreshValidation();
        hltRollOvrDataPublisher.refreshValidation();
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

    public ConfigurableDataPublisher<String> getExtResetDataPublisher() {
        return extResetDataPublisher;
    }

    public ConfigurableDataPublisher<String> getHltRollOvrDataPublisher() {
        return hltRollOvrDataPublisher;
    }

    /**
     * Builds one usage notification per configured topic, checking only period, interrupt state
     * and clock source. If only period and clock source are configured, the list holds two
     * notifications in that order, and it is empty when none are.
     */
    public List<ANotification> getNotifications() {
        List<ANotification> alertList = new ArrayList<ANotification>();
        if (getPeriodDataPublisher().getIsDataConfigured().get()) {
            NotificationUsedBy alert = new NotificationUsedBy(controller, getPeriodDataPublisher().getDataMessage());
            alertList.add(alert);
        }

        if (getInterruptStateDataPublisher().getIsDataConfigured().get()) {
            NotificationUsedBy alert = new NotificationUsedBy(controller, getInterruptStateDataPublisher().getDataMessage());
            alertList.add(alert);
        }

        if (getClockSourceDataPublisher().getIsDataConfigured().get()) {
            NotificationUsedBy alert = new NotificationUsedBy(controller, getClockSourceDataPublisher().getDataMessage());
            alertList.add(alert);
        }

        return alertList;
    }

    /**
     * Each setter receives the raw string from a configuring module, and its boolean becomes the
     * publisher's setValue result.
     */
    public abstract boolean setPeriodValue(String config);

    public abstract boolean setInterruptStateValue(String config);

    public abstract boolean setClockSourceValue(String config);

    public abstract boolean setExtResetValue(String config);

    public abstract boolean setHltRollOvrValue(String config);
}
