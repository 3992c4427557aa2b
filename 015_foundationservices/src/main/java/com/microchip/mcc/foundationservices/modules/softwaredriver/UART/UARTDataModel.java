/*
 * Stores the UART configurations and forwards settings that publishers request onto EUSART
 * configuration topics. requestValues looks in each inner map for baudRate, interruptState and
 * printfEnable. Each value found goes out through a ConfigurableSubscriber kept per publisher and
 * per topic, which is created on first use. removePublisher withdraws those requests and forgets
 * the subscribers. The class also binds each configuration's calculated speed to its
 * UARTSubscriber's baud rate, listens to speed edits, and adds speed, interrupt state and extra
 * settings to a configuration's function map.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.UART;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurableSubscriber;
import com.microchip.mcc.foundationservices.aggregatorSupport.AggregatorController;
import com.microchip.mcc.foundationservices.aggregatorSupport.AggregatorDataModel;
import com.microchip.mcc.foundationservices.aggregatorSupport.IAggregatorSubscriber;

import java.util.HashMap;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class UARTDataModel extends AggregatorDataModel<UARTConfiguration> {
    
    /**
     * The constructor passes this same list to the base class, so the persisted list and the one
     * the base class works on are one object.
     */
    @MCCTrackedProperty // to persist
    public ObservableList<UARTConfiguration> uartConfigurationList = FXCollections.observableArrayList();

    /**
     * One subscriber per publisher for each setting. These three maps are filled only by the
     * request methods and emptied only by removePublisher.
     */
    private final Map<IPublisher, ConfigurableSubscriber<String>> baudRateRequestMap = new HashMap<>();
    private final Map<IPublisher, ConfigurableSubscriber<String>> interruptRequestMap = new HashMap<>();
    private final Map<IPublisher, ConfigurableSubscriber<String>> printfRequestMap = new HashMap<>();
    
    public static final String UART_BAUDRATE_CONFIGURATION = "EUSART/baudRate/config";
    public static final String UART_INTERRUPT_CONFIGURATION = "EUSART/interruptState/config";
    public static final String UART_PRINTF_CONFIGURATION = "EUSART/printfEnable/config";
        
    public UARTDataModel(AggregatorController<UARTConfiguration> controller, String topicName) {
        super(controller, topicName);
        setConfigurationList(uartConfigurationList);
    }

    @Override
    public void requestValues( IPublisher pub, Map<String, Map<String, String>> value ) {
        // The outer keys are ignored. If two inner maps both carry baudRate, both values go
        // through the same subscriber, in the outer map's iteration order.
        for ( Map<String, String> valueMap : value.values() ) {
            if ( valueMap.containsKey("baudRate") ) {
                baudRateRequest(pub, valueMap.get("baudRate"));
            }
            if ( valueMap.containsKey("interruptState") ) {
                interruptRequest(pub, valueMap.get("interruptState"));
            }
            if ( valueMap.containsKey("printfEnable") ) {
                printfRequest(pub, valueMap.get("printfEnable"));
            }
        }
    }

    private void baudRateRequest(IPublisher pub, String value) {
        // Reuses the publisher's existing subscriber, so repeated requests from one publisher
        // share a single subscription to the baud rate topic.
        if ( !baudRateRequestMap.containsKey(pub) ) {
            baudRateRequestMap.put(pub, new ConfigurableSubscriber(controller, 
                    UARTDataModel.UART_BAUDRATE_CONFIGURATION, String.class));
        }
        baudRateRequestMap.get(pub).request(pub, value);
    }

    private void interruptRequest(IPublisher pub, String value) {
        if ( !interruptRequestMap.containsKey(pub) ) {
            interruptRequestMap.put(pub, new ConfigurableSubscriber(controller, 
                    UARTDataModel.UART_INTERRUPT_CONFIGURATION, String.class));
        }
        interruptRequestMap.get(pub).request(pub, value);
    }

    private void printfRequest(IPublisher pub, String value) {
        if ( !printfRequestMap.containsKey(pub) ) {
            printfRequestMap.put(pub, new ConfigurableSubscriber(controller, 
                    UARTDataModel.UART_PRINTF_CONFIGURATION, String.class));
        }
        printfRequestMap.get(pub).request(pub, value);
    }

    @Override
    public void removePublisher( IPublisher publisher ) {
        // Each of the three settings is optional for a publisher; only those it requested are
        // released.
        if ( baudRateRequestMap.containsKey(publisher) ) {
            // The request is withdrawn before the entry is dropped, so a later request from this
            // publisher starts a new subscriber.
            baudRateRequestMap.get(publisher).removeRequest();
            baudRateRequestMap.remove(publisher);
        }
        if ( interruptRequestMap.containsKey(publisher) ) {
            interruptRequestMap.get(publisher).removeRequest();
            interruptRequestMap.remove(publisher);
        }
        if ( printfRequestMap.containsKey(publisher) ) {
            printfRequestMap.get(publisher).removeRequest();
            printfRequestMap.remove(publisher);
        }
        // The base class removes the publisher only after this class has released its own
        // requests.
        super.removePublisher(publisher);
    }
    
    @Override
    public void bindExternalValues(UARTConfiguration config, IAggregatorSubscriber subscriber) {
       // Other subscriber types leave calculatedSpeed unbound. Once bound, the value follows the
       // subscriber's baud rate.
       if ( subscriber instanceof  UARTSubscriber) {
           // bind the subscriber value to the local configuration value
           config.calculatedSpeedProperty().bind(((UARTSubscriber)subscriber).getBaudRateProperty());
       }
    }
    
    @Override
    public void addfieldListeners( UARTConfiguration config ) {        
       // Watches the speed wrapper property itself, so replacing the CustomString also fires the
       // listener.
       config.customSpeedProperty().addListener(new FieldChangeListener());
    }

    @Override
    public IAggregatorSubscriber getNewAggregatorSubscriber( AModuleController controller ) {
       return new UARTSubscriber(controller);
    }

    @Override
    public Map<String,String> getFunctionsMap(UARTConfiguration config) {
        Map<String, String> map = super.getFunctionsMap(config);
        // The additional settings are merged last, so an extra setting keyed baudRate or
        // interruptState replaces the value set here.
        map.put("baudRate", config.getSpeed());
        map.put("interruptState", config.getInterruptState());
        map.putAll(config.getAdditionalSettings());
        return map;
    }
}
