/*
 * Exposes three configurable string values of a UART module (baud rate, interrupt state and printf
 * redirection) as configuration topics. Each value is backed by a ConfigurableDataPublisher whose
 * setValue is routed to an abstract setter that a subclass implements. publishConfigurableTopics
 * creates and publishes all three, so it has to run before unPublishConfigurableTopics,
 * refreshRequests, the getters or getNotifications, because the publisher fields stay null until
 * then. getNotifications turns each publisher that reports configured data into a usage
 * notification.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.uart_irda_upb;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationUsedBy;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.foundationservices.pubsubsupport.ConfigurableDataPublisher;

import java.util.ArrayList;
import java.util.List;

/**
 * UARTConfiguration is the topic description abstract class for all values that can be configured via the
 * configuration service. 
 */
public abstract class UARTConfiguration {

    private final IModuleController controller;
    /**
     * Each of these three fields is assigned only in publishConfigurableTopics and is null before
     * it runs.
     */
    private ConfigurableDataPublisher<String> baudRateDataPublisher;
    private ConfigurableDataPublisher<String> interruptStateDataPublisher;
    private ConfigurableDataPublisher<String> printfEnableDataPublisher;

    public UARTConfiguration(IModuleController controller) {
        this.controller = controller;
    }

    public void publishConfigurableTopics() {

        /**
         * Configurable data publisher for Baud rate.
         */
        baudRateDataPublisher = new ConfigurableDataPublisher<String>("Baudrate", controller, "EUSART/baudRate/config", String.class) {

            // The boolean returned by the subclass setter becomes the publisher's answer to the
            // incoming configuration request.
            @Override
            public boolean setValue(String value) {
                return setBaudRateValue(value);
            }

        };

        /**
         * Configurable data publisher for Interrupt 
         */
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
        // All three publishers are constructed before any is published on its topic.
        baudRateDataPublisher.publish();
        interruptStateDataPublisher.publish();
        printfEnableDataPublisher.publish();
    }

    public void unPublishConfigurableTopics() {
        baudRateDataPublisher.unpublish();
        interruptStateDataPublisher.unpublish();
        printfEnableDataPublisher.unpublish();
    }

    /**
     * Asks each publisher to re-run validation of its current request, in baud-rate, interrupt,
     * printf order.
     */
    public void refreshRequests() {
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
     * Builds a new list on each call, with one NotificationUsedBy per publisher whose configured
     * flag is true. If only the baud rate was configured, the list holds one entry carrying that
     * publisher's data message; if none was, it is empty.
     */
    public List<ANotification> getNotifications() {
        List<ANotification> alertList = new ArrayList<>();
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
     * Subclasses apply the incoming value here, and the returned boolean becomes the result of the
     * matching publisher's setValue.
     */
    public abstract boolean setBaudRateValue(String value);

    public abstract boolean setInterruptStateValue(String value);

    public abstract boolean setPrintfEnableValue(String value);
}
