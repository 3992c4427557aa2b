/*
 * Publishes, under the topic plus "/expanded", a map from each configuration's name to the
 * function map of the subscriber paired with it. The map is rebuilt by getCollapsedFunctionMap
 * each time the publisher asks for data, so it reflects the subscribers' current maps and whatever
 * extra parameters and contract have been set by then. A non-empty contract narrows each function
 * map to the contract's keys, and the extra parameters are then merged into every entry.
 */
package com.microchip.mcc.foundationservices.aggregatorSupport;

import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AggregatorPublisher<T extends AggregatorConfiguration>
{
    private final BasePublisher publisher;
    private final String topic;
    private final List<T> configurationList;
    private final Map<T, IAggregatorSubscriber> subscriberMap;
    /**
     * Parameters and contract only accumulate: repeated calls merge, a later value replaces an
     * earlier one under the same key, and nothing clears them.
     */
    private final Map<String, String> additionalParametersMap = new HashMap<>();
    private final Map<String, String> contractMap = new HashMap<>();
    /**
     * Appended to the base topic, so a topic of "uart" is published as "uart/expanded".
     */
    public static final String EXPANDED_FUNCTIONS_TOPIC = "/expanded";

    public AggregatorPublisher(BaseSoftwareController controller, String topic, List<T> configurationList, Map<T, IAggregatorSubscriber> subscriberMap)
    {
        this.publisher = new BasePublisher(controller);
        this.topic = topic;
        this.configurationList = configurationList;
        this.subscriberMap = subscriberMap;
    }

    public void publishTopics()
    {
        publisher.publish(new ABasePublisherData<Map<String, Map<String, String>>>(topic + EXPANDED_FUNCTIONS_TOPIC)
        {
            @Override
            public Map<String, Map<String, String>> getData(String topic)
            {
                return getCollapsedFunctionMap();
            }
        });
    }

    public void setAdditionalParameters(Map<String, String> parameters)
    {
        additionalParametersMap.putAll(parameters);
    }

    public void setAdditionalParameters(Map<String, String> parameters, Map<String, String> contract)
    {
        additionalParametersMap.putAll(parameters);
        contractMap.putAll(contract);
    }

    /**
     * Example: contract {write}, subscriber map {write=a, read=b} and extra parameters {x=y} give
     * {name={write=a, x=y}}; with no contract the entry is {write=a, read=b, x=y}. Only the
     * contract's keys matter, never its values.
     */
    public Map<String, Map<String, String>> getCollapsedFunctionMap()
    {
        Map<String, Map<String, String>> driverMap = new HashMap<>();
        for (T config : configurationList)
        {
            if (!contractMap.isEmpty())
            {
                driverMap.put(config.getName(), new HashMap<>());
                for (String functionName : subscriberMap.get(config).getFunctionMap().keySet())
                {
                    if (contractMap.containsKey(functionName))
                    {
                        driverMap.get(config.getName()).put(functionName, subscriberMap.get(config).getFunctionMap().get(functionName));
                    }
                }
            }
            else
            {
                driverMap.put(config.getName(), subscriberMap.get(config).getFunctionMap());
            }
            driverMap.get(config.getName()).putAll(additionalParametersMap);
        }
        return driverMap;
    }
}
