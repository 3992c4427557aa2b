/*
 * Collects UART details from whichever EUSART module publishes on the interfaceV2 topic, and also
 * tracks that module's baud rate and interrupt state as string properties. The aggregator base
 * handles the interface topic. This class adds the two property subscriptions, creates them in
 * subscribeTopics, and retargets them in setPublisher and refreshSubscription. initData fills the
 * function map with fixed names under the CUSTOMEUSART prefix.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.UART;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.PropertySubscriberData;
import com.microchip.mcc.foundationservices.aggregatorSupport.AggregatorSubscriber;

import java.util.Map;
import java.util.TreeMap;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class UARTSubscriber extends AggregatorSubscriber {
    
    private final StringProperty baudRateProperty = new SimpleStringProperty("");
    private final StringProperty interruptStateProperty = new SimpleStringProperty("");
    
    public static final String INTERRUPT_STATE_TOPIC = "EUSART/interruptState";
    public static final String EUSART_INTERFACE_TOPIC = "EUSART/interfaceV2";
    public static final String BAUDRATE_TOPIC = "EUSART/baudrate";
    private PropertySubscriberData<String> baudRateSubscriber;
    private PropertySubscriberData<String> interruptStateSubscriber;

    public UARTSubscriber( AModuleController controller ) {
        super(controller, EUSART_INTERFACE_TOPIC);
    }
    
    @Override
    public void initData( Map<String, String> functionMap ) {
        
        // Function entries put an underscore between prefix and name, so Initialize becomes
        // CUSTOMEUSART_Initialize. The entries from TRMT onward are joined directly, so TRMT
        // becomes CUSTOMEUSARTTRMT.
        String eusartName = "CUSTOMEUSART";
        functionMap.put("Initialize", eusartName + "_Initialize");
        functionMap.put("TransmitReady", eusartName + "_TransmitReady");
        functionMap.put("DataReady", eusartName + "_DataReady");
        functionMap.put("TransmitDone", eusartName + "_TransmitDone");
        functionMap.put("RxDefaultISR", eusartName + "_RxDefaultISR");
        functionMap.put("TxDefaultISR", eusartName + "_TxDefaultISR");
        functionMap.put("Read", eusartName +"_Read");
        functionMap.put("Write", eusartName +"_Write");
        functionMap.put("TRMT", eusartName + "TRMT");
        functionMap.put("CREN", eusartName + "CREN");
        functionMap.put("SENDB", eusartName + "SENDB");
        functionMap.put("FERR", eusartName + "FERR");
        functionMap.put("uartheader", eusartName + ".h");

    }
    
    @Override
    public void subscribeTopics() {
        super.subscribeTopics();
        baudRateSubscriber = new PropertySubscriberData<>( publisher, BAUDRATE_TOPIC, baudRateProperty, String.class);
        interruptStateSubscriber = new PropertySubscriberData<>( publisher, INTERRUPT_STATE_TOPIC, interruptStateProperty, String.class);
        subscribe( baudRateSubscriber );
        subscribe( interruptStateSubscriber );
    }
    
    @Override
    public void setPublisher( IPublisher publisher ) {
        super.setPublisher(publisher);
        baudRateSubscriber.setPublisher( publisher );
        interruptStateSubscriber.setPublisher( publisher );
        refreshSubscription();
    }
    
    public String getInterruptState() {
        // Falls back to disabled when the property holds null.
        if (interruptStateProperty.get() == null) return "disabled";
        return interruptStateProperty.get();
    }
    
    public String getBaudRate() {
        // Falls back to 0 when the property holds null, so callers never get null.
        if (baudRateProperty.get() == null ) return "0";
        return baudRateProperty.get();
    }  
    
    public StringProperty getBaudRateProperty() {
        return baudRateProperty;
    }
    
    public StringProperty getInterruptStateProperty() {
        return interruptStateProperty;
    }

    @Override
    public Map<String, String> getFunctionMap() {
        // Copies into a TreeMap so keys come back in natural string order, with upper-case keys
        // such as CREN ahead of lower-case uartheader. Edits to the returned copy do not reach the
        // aggregated map.
        TreeMap<String, String> sortedMap = new TreeMap<>();
        sortedMap.putAll( super.getFunctionMap() );
        return sortedMap;
    }

    @Override
    public void refreshSubscription() {
        super.refreshSubscription();
        // With no publisher yet, only the base refresh runs and the property subscribers are left
        // as they were.
        if ( publisher != null) {
            baudRateSubscriber.refresh( publisher );
            interruptStateSubscriber.refresh( publisher );
        }
    }
}
