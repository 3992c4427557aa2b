/*
 * Exposes three configurable data topics, for baud rate, interrupt state and printf enable. Each
 * is backed by a ConfigurableDataPublisher whose setValue forwards to an abstract setter that
 * subclasses implement. publishConfigurableTopics must run first, because it creates the
 * publishers. Unpublishing, refreshing, the getters and getNotifications all dereference those
 * fields and throw NullPointerException if called earlier. getNotifications reports a used-by
 * alert for each topic whose data has been configured.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.uart;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationUsedBy;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.foundationservices.pubsubsupport.ConfigurableDataPublisher;

import java.util.ArrayList;
import java.util.List;

/**
 * UART Configuration service publications support
 *
 */
public abstract class UARTConfiguration {

    /**
     * These three stay null until publishConfigurableTopics assigns them.
     */
    private ConfigurableDataPublisher<String> baudRateDataPublisher;
    private ConfigurableDataPublisher<String> interruptStateDataPublisher;
    private ConfigurableDataPublisher<String> printfEnableDataPublisher;

    private final IModuleController controller;

    public UARTConfiguration(IModuleController controller) {
        this.controller = controller;
    }

    public void publishConfigurableTopics() {

        // Each publisher gets a display label, the owning controller, its config topic path and
        // the String value type.
        baudRateDataPublisher = new ConfigurableDataPublisher<String>("Baudrate", controller, "EUSART/baudRate/config", String.class) {

            @Override
            public boolean setValue(String value) {
                // The boolean from the subclass setter is returned to the publisher, which reports
                // whether the incoming value was accepted.
                return setBaudRateValue(value);
            }

        };

        interruptStateDataPublisher = new ConfigurableDataPublisher<String>("Interrupt", controller, "EUSART/interruptState/config", String.class) {

            @Override
            public boolean setValue(String value) {
                return setInterruptStateValue(value);
            }

        };

        printfEnableDataPublisher = new ConfigurableDataPublisher<String>("Printf Enable", controller, "EUSART/printfEnable/config", String.class) {

            @Override
            public boolean setValue(String value) {
               return setPrintfEnableValue(value);
            }

        };

        // All three are published only after every publisher exists, so a failure while building
        // one leaves none published.
        baudRateDataPublisher.publish();
        interruptStateDataPublisher.publish();
        printfEnableDataPublisher.publish();
    }

    /**
     * Calling this again creates nothing new, since the fields still reference the old publishers.
     */
    public void unPublishConfigurableTopics() {
        baudRateDataPublisher.unpublish();
        interruptStateDataPublisher.unpublish();
        printfEnableDataPublisher.unpublish();
    }

    public void refreshRequests() {

        // Asks each publisher to recheck its validation state, for example after the controller's
        // settings change.
        baudRateDataPublisher.refreshValidation();
        interruptStateDataPublisher.refreshValidation();
        printfEnableDataPublisher.refreshValidation();

    }

    public ConfigurableDataPublisher<String> getBaudRateDataPublisher() {
        return baudRateDataPublisher;
    }

    public ConfigurableDataPublisher<String> getInterruptStateDataPublisher() {
        return interruptStateDataPublisher;
    }

    public ConfigurableDataPublisher<String> getPrintfEnableDataPublisher() {
        return printfEnableDataPublisher;
    }

    /**
     * Create the alert list for the configured data publishers.
     */
    public List<ANotification> getNotifications(){
        // Built fresh on every call and empty when no topic has configured data.
        List<ANotification> alertList = new ArrayList<>();

        // If only the baud rate topic reports configured data, the list holds exactly one
        // NotificationUsedBy, carrying that publisher's data message.
        if (getBaudRateDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller, getBaudRateDataPublisher().getDataMessage()));
        }

        if (getInterruptStateDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller, getInterruptStateDataPublisher().getDataMessage()));
        }

        if (getPrintfEnableDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller, getPrintfEnableDataPublisher().getDataMessage()));
        }

        return alertList;
    }

    /**
     * Implementations apply the requested value to the module and return false to reject it.
     */
    public abstract boolean setBaudRateValue(String value);

    public abstract boolean setInterruptStateValue(String value);

    public abstract boolean setPrintfEnableValue(String value);

}
