/*
 * Lets the user pick one EUSART-style module and republishes that pick. A ModuleSubscriber watches
 * the EUSART/interfaceV2 topic for candidate modules, and a UARTSelectorPublisher exposes the
 * chosen one. Validation reports the subscriber's notifications.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.UARTSelector;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UARTSelectorController extends BaseSoftwareController {
    private final ModuleSubscriber uartSubModuleSubscriber = new ModuleSubscriber(this, "EUSART/interfaceV2");
    /**
     * Field initializers run in declaration order, so the subscriber exists before it is handed to
     * the publisher.
     */
    private final UARTSelectorPublisher uartPublisher = new UARTSelectorPublisher(this, uartSubModuleSubscriber);

    @Override
    protected void createCustomKeys() {
        super.createCustomKeys();
        // Subscriber keys are created before publishTopics, because publishTopics reads the
        // subscriber's selected-publisher property.
        uartSubModuleSubscriber.createCustomKeys();
        uartPublisher.publishTopics();
    }

    public ModuleSubscriber getUartSubModuleSubscriber() {
        return uartSubModuleSubscriber;
    }

    @Override
    protected void load() {
        super.load();
    }

    @Override
    protected void reloaded() {
        super.reloaded();

    }

    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> statusList = new ArrayList<>();
        statusList.addAll(uartSubModuleSubscriber.getNotifications());
        return statusList;
    }
}
