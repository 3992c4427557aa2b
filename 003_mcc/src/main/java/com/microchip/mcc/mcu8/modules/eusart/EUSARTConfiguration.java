/*
 * Exposes four EUSART settings (baud rate, interrupt state, transmit enable and receive enable) as
 * configurable data topics. publishConfigurableTopics builds one publisher per setting, and each
 * publisher forwards an incoming setValue to an abstract hook that a subclass implements; it then
 * publishes all four. unPublishConfigurableTopics, refreshRequests, the getters and
 * getNotifications all act on those same four objects, so they must run only after
 * publishConfigurableTopics has assigned them. getNotifications turns each setting whose
 * configured flag is set into a used-by notification.
 */
package com.microchip.mcc.mcu8.modules.eusart;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationUsedBy;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

import java.util.ArrayList;
import java.util.List;

public abstract class EUSARTConfiguration {

    /**
     * Owner passed to every publisher and notification; fixed at construction.
     */
    private final IModuleController controller;
    /**
     * The four publisher fields stay null until publishConfigurableTopics runs, and every other
     * method dereferences them.
     */
    private ConfigurableDataPublisher<String> baudRateDataPublisher;
    private ConfigurableDataPublisher<String> interruptStateDataPublisher;

    private ConfigurableDataPublisher<String> transmitEnableDataPublisher;
    private ConfigurableDataPublisher<String> receiveEnableDataPublisher;

    public EUSARTConfiguration(IModuleController controller) {
        this.controller = controller;
    }

    public void publishConfigurableTopics() {

        // Each anonymous subclass routes setValue to the matching abstract hook, so the boolean
        // the subclass returns becomes the publisher's setValue result.
        baudRateDataPublisher = new ConfigurableDataPublisher<String>("Baudrate", controller, "EUSART/baudRate/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return setBaudRateValue(value);
            }
        };

        interruptStateDataPublisher = new ConfigurableDataPublisher<String>("Interrupt", controller, "EUSART/interruptState/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return setInterruptStateValue(value);
            }
        };

        transmitEnableDataPublisher = new ConfigurableDataPublisher<String>("Transmit Enable", controller, "EUSART/transmitEnable/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return setTransmitEnableValue(value);
            }
        };

        receiveEnableDataPublisher = new ConfigurableDataPublisher<String>("Receive Enable", controller, "EUSART/receiveEnable/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return setReceiveEnableValue(value);
            }
        };

        // All four are built before any is published, and unpublish and refresh repeat the same
        // fixed order.
        baudRateDataPublisher.publish();
        interruptStateDataPublisher.publish();
        transmitEnableDataPublisher.publish();
        receiveEnableDataPublisher.publish();
    }

    public void unPublishConfigurableTopics() {
        baudRateDataPublisher.unpublish();
        interruptStateDataPublisher.unpublish();
        transmitEnableDataPublisher.unpublish();
        receiveEnableDataPublisher.unpublish();
    }

    public void refreshRequests() {
        baudRateDataPublisher.refreshValidation();
        interruptStateDataPublisher.refreshValidation();
        transmitEnableDataPublisher.refreshValidation();
        receiveEnableDataPublisher.refreshValidation();
    }

    public ConfigurableDataPublisher<String> getBaudRateDataPublisher() {
        return baudRateDataPublisher;
    }

    public ConfigurableDataPublisher<String> getInterruptStateDataPublisher() {
        return interruptStateDataPublisher;
    }

    public ConfigurableDataPublisher<String> getTransmitEnableDataPublisher() {
        return transmitEnableDataPublisher;
    }

    public ConfigurableDataPublisher<String> getReceiveEnableDataPublisher() {
        return receiveEnableDataPublisher;
    }

    /**
     * Builds a fresh list on every call. It adds one NotificationUsedBy, carrying that publisher's
     * data message, for each setting whose isDataConfigured flag reads true, in the order baud
     * rate, interrupt, transmit, receive. With none configured the list is empty; with only
     * transmit configured it holds one element.
     */
    public List<ANotification> getNotifications() {
        List<ANotification> alertList = new ArrayList<>();

        if (getBaudRateDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller, getBaudRateDataPublisher().getDataMessage()));
        }

        if (getInterruptStateDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller, getInterruptStateDataPublisher().getDataMessage()));
        }

        if (getTransmitEnableDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller, getTransmitEnableDataPublisher().getDataMessage()));
        }

        if (getReceiveEnableDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller, getReceiveEnableDataPublisher().getDataMessage()));
        }

        return alertList;
    }

    /**
     * Subclass hooks called from the publishers' setValue. Each receives the requested value as a
     * String, and its boolean return is handed straight back to the caller.
     */
    public abstract boolean setBaudRateValue(String value);

    public abstract boolean setInterruptStateValue(String value);
    
    public abstract boolean setTransmitEnableValue(String value);
    
    public abstract boolean setReceiveEnableValue(String value);
}
