/*
 * Subscribes to SPI function and configuration topics for the controller. The base class handles
 * the functions topic. subscribeTopics adds a configuration subscriber that accepts changes only
 * from the currently set publisher. It converts each accepted value to a map of maps, replaces
 * configMap with it and passes it to the controller's baud rate update. getConfigMap refreshes
 * both subscriptions before returning, and getFunctionMap returns a sorted copy.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPIMaster;

import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.ABaseSubscriberData;
import com.microchip.mcc.core.pubSub.data.ASubscriberData;
import com.microchip.mcc.foundationservices.aggregatorSupport.AggregatorSubscriber;
import com.microchip.mcc.foundationservices.modules.softwaredriver.SPIHelper.SpiInterfaceContract;
import com.microchip.mcc.mcu8.common.interLibrary.CastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

public class SPIMASTERSubscriber extends AggregatorSubscriber
{
    private final Map<String, Map<String, String>> configMap = new HashMap<String,Map<String, String>>();
    private final SPIMASTERController controller;
    public static final String SPI_FUNCTIONS_TOPIC = "SPI/Functions";
    public static final String SPI_CONFIG_TOPIC = "SPI/configurations";
    private ASubscriberData<Object> spiConfigurationSubscriber;

    public SPIMASTERSubscriber(SPIMASTERController controller)
    {
        super(controller, SPI_FUNCTIONS_TOPIC);
        this.controller = controller;
    }

    @Override
    public void initData(Map<String, String> functionMap)
    {
        // Each key of the SPI contract gets a default name with this prefix. For example, a key
        // "open" maps to "CUSTOMSPI_open".
        String spiName = "CUSTOMSPI";
        for (String functionName : SpiInterfaceContract.getSpiContractFunctionMap().keySet())
        {
            functionMap.put(functionName, spiName + "_" + functionName);
        }
    }

    @Override
    public void subscribeTopics()
    {
        super.subscribeTopics();
        // refreshSubscription uses this field whenever a publisher is set, so subscribeTopics has
        // to run before any refresh.
        spiConfigurationSubscriber = new ABaseSubscriberData<Object>(SPI_CONFIG_TOPIC, Object.class)
        {
            private IPublisher getPublisher()
            {
                return SPIMASTERSubscriber.this.publisher;
            }

            public void onChanged(IPublisher publisher, String topic, Optional<Object> oldValue, Optional<Object> newValue)
            {
                // This is an identity comparison: changes from any other publisher, and changes
                // without a value, are ignored.
                if (newValue.isPresent() && getPublisher() == publisher)
                {
                    Map<String, Map<String, String>> map = CastUtils.castToMapOfMap(newValue.get(), String.class, String.class, String.class);
                    // If the value cannot be cast to a map of maps, the previous configMap and
                    // baud rates stay as they were.
                    if (map != null)
                    {
                        // Clearing before putAll drops keys that are missing from the new value.
                        configMap.clear();
                        configMap.putAll(map);
                        controller.updateBaudRateValues(map);
                    }
                }
            }
        };
        subscribe(spiConfigurationSubscriber);
    }

    public Map<String, Map<String, String>> getConfigMap()
    {
        refreshSubscription();
        return configMap;
    }

    @Override
    public Map<String, String> getFunctionMap()
    {
        // A TreeMap copy gives key order, so callers see the same sequence every time and cannot
        // change the base map.
        TreeMap<String, String> sortedMap = new TreeMap<String, String>();
        sortedMap.putAll(super.getFunctionMap());
        return sortedMap;
    }

    @Override
    public void refreshSubscription()
    {
        super.refreshSubscription();
        // Without a selected publisher, only the base subscription is refreshed.
        if (publisher != null)
        {
            spiConfigurationSubscriber.refresh(publisher);
        }
    }
}
