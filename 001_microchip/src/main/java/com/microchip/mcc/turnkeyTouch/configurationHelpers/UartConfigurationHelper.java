/*
 * Extends the module configuration publisher for the "UART" type with topic name
 * "uartConfiguration". It adds a baud rate, an interrupt state and a republished UART selection.
 * setUartConfiguration fills a local map and copies it into the parent's map.
 * publishModuleConfiguration first subscribes to the selection topic of the click sub-module
 * publisher, then publishes the uartSelection property, and finally publishes the parent's
 * configuration map.
 */
package com.microchip.mcc.turnkeyTouch.configurationHelpers;

import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.PropertyPublisherData;
import com.microchip.mcc.core.pubSub.data.PropertySubscriberData;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.turnkeyTouch.pubsubsupport.SubModuleSubscriber;
import com.microchip.turnkeyTouch.touchHostDriverBaseController;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class UartConfigurationHelper extends ModuleConfigurationPublisher {

    private final BaseSubscriber subscriber;
    private final  touchHostDriverBaseController controller;
    private final String topicName;
    private final String moduleType;

    public static final String UART_SELECTION_TOPIC = "UARTSELECTOR/uartSelection";
    public static final String CLICK_SUBMODULE_TOPIC = "CLICKSUBMODULE/eusartSelector";
    private final ObjectProperty<IPublisher> uartSelection = new SimpleObjectProperty<>();
    /**
     * This is a staging map only: the parent copies its entries, so changing it directly reaches
     * no subscriber until setUartConfiguration runs again.
     */
    private final Map<String,String> uartConfigurationMap = new HashMap<>();

    private PropertySubscriberData<IPublisher> uartSelectionSubscriber;
    private PropertyPublisherData<IPublisher> moduleSelectionPublisher;



    public UartConfigurationHelper(touchHostDriverBaseController controller) {
        super(controller, "UART", "uartConfiguration" );
        this.controller = controller;
        this.topicName = "uartConfiguration";
        moduleType = "UART";

        this.subscriber = new BaseSubscriber(controller);
        // Runs after the parent constructor set "name" to "NEWMODULE", and replaces the parent map
        // with these three keys.
        setUartConfiguration("NEWMODULE", "9600", "disabled");
    }

    private void subToMe() {
        IPublisher uartSelectorPublisher = SubModuleSubscriber.getPublisher(CLICK_SUBMODULE_TOPIC);
        // The same uartSelection property is handed to this subscriber data and, at publish time,
        // to the selection publisher data, which is what ties the received selection to the
        // republished one.
        uartSelectionSubscriber = new PropertySubscriberData<>(uartSelectorPublisher, UART_SELECTION_TOPIC, uartSelection, IPublisher.class);
        subscriber.subscribe(uartSelectionSubscriber);
    }

    public final void setUartConfiguration(String name, String baudRate, String interruptState ) {
        uartConfigurationMap.put("name", name);
        uartConfigurationMap.put("baudRate", baudRate);
        uartConfigurationMap.put("interruptState", interruptState);
        super.setModuleConfiguration(uartConfigurationMap);
    }

    @Override
    public void publishModuleConfiguration() {
        // Runs before the module check, so the selection subscription is made even when no UART
        // module is found and nothing is published.
        subToMe();
        IModule module = SubModuleSubscriber.getModule(controller.SubModuleConfigurationTopics.get(moduleType));
        if (module == null) {
            return;
        }
        String moduleName = module.getName();
        // For a module named M this gives "M/uartConfiguration/selection", beside the parent's
        // "M/uartConfiguration".
        moduleSelectionPublisher = new PropertyPublisherData<>(moduleName + "/" + topicName + "/selection", uartSelection);
        publish(moduleSelectionPublisher);
        super.publishModuleConfiguration();
    }
}
