/*
 * Derives template inputs from the SPI slave configurations: their names, the set of header
 * include paths, and a driver function map for each configuration. The configuration list and the
 * map from each configuration to its aggregator subscriber are held as passed in. Every
 * configuration in the list must have an entry in the subscriber map, because each method looks it
 * up directly.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPISlave;

import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.foundationservices.aggregatorSupport.IAggregatorSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SPIGenerationModel {

    private final List<SPISLAVEConfiguration> spiConfigurationList;
    private final Map<SPISLAVEConfiguration, IAggregatorSubscriber> subscriberMap;

    public SPIGenerationModel(List<SPISLAVEConfiguration> configurationList, Map<SPISLAVEConfiguration, IAggregatorSubscriber> subscriberMap) {
        this.spiConfigurationList = configurationList;
        this.subscriberMap = subscriberMap;
    }

    public List<String> getConfigurationNames() {
        List<String> nameList = new ArrayList<>();
        // Names come out in the same order as the configuration list.
        for (SPISLAVEConfiguration config : spiConfigurationList) {
            nameList.add(config.getName());
        }
        return nameList;
    }

    public Set<String> getHeaders() {
        Set<String> headerSet = new HashSet<>();
        for (SPISLAVEConfiguration config : spiConfigurationList) {
            Map<String, String> functionMap = subscriberMap.get(config).getFunctionMap();
            String header = "";
            // A slash joins the directory and the file name only when the directory is non-empty.
            // For example, directory drivers and header spi.h give drivers/spi.h, while an empty
            // directory gives spi.h alone. Configurations that share a header collapse into one
            // set entry.
            if (!functionMap.get("spiHeaderDirectory").isEmpty()) {
                header = functionMap.get("spiHeaderDirectory") + "/";
            }
            header += functionMap.get("spiHeader");
            headerSet.add(header);
        }
        return headerSet;
    }

    public Map<String, Map<String, String>> getDriverFunctions(Map<IPublisher, Map<String, Map<String, String>>> publisherFunctionsMap) {
        Map<String, Map<String, String>> driverMap = new HashMap<>();
        for (SPISLAVEConfiguration config : spiConfigurationList) {
            driverMap.put(config.getName(), subscriberMap.get(config).getFunctionMap());
            // Adds configName to the map just stored, taken from the publisher function map by the
            // configuration's selected module and then by its name. Both levels must have an entry
            // for this lookup to succeed.
            driverMap.get(config.getName()).put("configName", publisherFunctionsMap.get(config.getModuleSelection()).get(config.getName()).get("configName"));
        }

        return driverMap;
    }
}
