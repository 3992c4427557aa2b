/*
 * Publishes three configurable string topics for a CCP instance: mode, interrupt state and capture
 * timer. Each incoming value is handed to an abstract setter that a subclass implements.
 * publishConfigurableTopics creates the publishers, so it must run before
 * unPublishConfigurableTopics, refreshRequests or getNotifications. Until then the publisher
 * fields are null, and calling those methods throws NullPointerException. getNotifications turns
 * each configured topic into a used-by notice naming the owning controller.
 */
package com.microchip.mcc.mcu8.modules.ccp_v3;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationUsedBy;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

import java.util.ArrayList;
import java.util.List;

public abstract class CCPConfiguration {

    private final IModuleController controller;
    private ConfigurableDataPublisher<String> modeDataPublisher;
    private ConfigurableDataPublisher<String> interruptStateDataPublisher;
    private ConfigurableDataPublisher<String> captureAssignedTimerDataPublisher;

    public CCPConfiguration(IModuleController controller) {
        this.controller = controller;
    }

    public void publishConfigurableTopics() {
        // Each anonymous publisher sends setValue to the matching abstract method, and that
        // method's boolean becomes the publisher's result.
        modeDataPublisher = new ConfigurableDataPublisher<String>(
                "CCP Mode",
                controller,
                "CCP/mode/config",
                String.class
        ) {
            @Override
            public boolean setValue(String value) {
                return setModeValue(value);
            }
        };

        interruptStateDataPublisher = new ConfigurableDataPublisher<String>(
                "CCP Interrupt",
                controller,
                "CCP/interruptState/config",
                String.class
        ) {
            @Override
            public boolean setValue(String value) {
                return setInterruptStateValue(value);
            }
        };

        captureAssignedTimerDataPublisher = new ConfigurableDataPublisher<String>(
                "CCP Timer",
                controller,
                "CCP/captureAssignedTimer/config",
                String.class
        ) {
            @Override
            public boolean setValue(String value) {
                return setCaptureAssignedTimer(value);
            }
        };

        // Publishing happens only after all three publishers exist.
        modeDataPublisher.publish();
        interruptStateDataPublisher.publish();
        captureAssignedTimerDataPublisher.publish();
    }

    public void unPublishConfigurableTopics() {
        modeDataPublisher.unpublish();
        interruptStateDataPublisher.unpublish();
        captureAssignedTimerDataPublisher.unpublish();
    }

    public void refreshRequests() {
        modeDataPublisher.refreshValidation();
        interruptStateDataPublisher.refreshValidation();
        captureAssignedTimerDataPublisher.refreshValidation();
    }

    public ConfigurableDataPublisher<String> getModeDataPublisher() {
        return modeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getInterruptStateDataPublisher() {
        return interruptStateDataPublisher;
    }

    public ConfigurableDataPublisher<String> getCaptureAssignedTimerDataPublisher() {
        return captureAssignedTimerDataPublisher;
    }

    /**
     * The result is in fixed order (mode, interrupt, timer) and holds only topics whose data is
     * configured. It is an empty list when none are.
     */
    public List<ANotification> getNotifications() {
        List<ANotification> alertList = new ArrayList<>();
        if (getModeDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(this.controller, getModeDataPublisher().getDataMessage()));
        }

        if (getInterruptStateDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(this.controller, getInterruptStateDataPublisher().getDataMessage()));
        }

        if (getCaptureAssignedTimerDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(this.controller, getCaptureAssignedTimerDataPublisher().getDataMessage()));
        }

        return alertList;
    }

    /**
     * Subclasses apply a requested mode; the returned boolean is passed back as the publisher's
     * setValue result.
     */
    public abstract boolean setModeValue(String value);

    public abstract boolean setInterruptStateValue(String value);

    public abstract boolean setCaptureAssignedTimer(String value);
}
