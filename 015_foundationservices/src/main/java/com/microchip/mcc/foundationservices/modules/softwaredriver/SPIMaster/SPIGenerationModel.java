/*
 * Reduces the controller's configuration list and its per-configuration subscribers to the plain
 * names, maps and sets that code generation consumes. Each method walks the configurations in list
 * order. The methods that need function data read it from the subscriber mapped to that
 * configuration, so every configuration in the list needs an entry in subscriberMap.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPIMaster;

import com.microchip.mcc.foundationservices.aggregatorSupport.IAggregatorSubscriber;
import com.microchip.mcc.foundationservices.modules.softwaredriver.SPIHelper.SpiInterfaceContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SPIGenerationModel {

    private final List<SPIConfiguration> spiConfigurationList;
    private final Map<SPIConfiguration, IAggregatorSubscriber> subscriberMap;

    public SPIGenerationModel(List<SPIConfiguration> configurationList, Map<SPIConfiguration, IAggregatorSubscriber> subscriberMap) {
        spiConfigurationList = configurationList;
        this.subscriberMap = subscriberMap;
    }

    public List<String> getConfigurationNames() {
        List<String> nameList = new ArrayList<>();
        for (SPIConfiguration config : spiConfigurationList) {
            nameList.add(config.getName());
        }
        return nameList;
    }

    public Map<String, Map<String, String>> getDriverFunctions() {
        Map<String, Map<String, String>> driverMap = new HashMap<>();
        for (SPIConfiguration config : spiConfigurationList) {
            // The result is keyed by configuration name, so two configurations with the same name
            // leave only the last one's map. Each map gains a masterOpen entry of name plus
            // "_open" (for example "MASTER" gives "MASTER_open"). It also gains the configName
            // stored under this name in the subscriber's config map, which requires the subscriber
            // to be an SPIMASTERSubscriber.
            driverMap.put(config.getName(), subscriberMap.get(config).getFunctionMap());
            driverMap.get(config.getName()).put("masterOpen", config.getName() + "_open");
            SPIMASTERSubscriber subscriber = (SPIMASTERSubscriber) subscriberMap.get(config);
            ((Map) driverMap.get(config.getName())).put("configName", ((Map) subscriber.getConfigMap().get(config.getName())).get("configName"));
        }
        return driverMap;
    }

    public Map<String, String> getFunctionNames() {
        Map<String, String> nameMap = new HashMap<>();
        // Starts from a copy of the contract's function map and drops its three header keys,
        // leaving only the function name entries.
        nameMap.putAll(SpiInterfaceContract.getSpiContractFunctionMap());
        //removing header values from function map
        nameMap.remove("spiTypesHeader");
        nameMap.remove("spiHeader");
        nameMap.remove("spiHeaderDirectory");

        return nameMap;
    }

    public Set<String> getHeaders() {
        Set<String> headerSet = new HashSet<>();
        for (SPIConfiguration config : spiConfigurationList) {
            Map<String, String> functionMap = subscriberMap.get(config).getFunctionMap();
            String header = "";
            // For example, directory "drivers" and header "spi.h" give "drivers/spi.h", while an
            // empty directory gives just "spi.h". The set keeps one copy when several
            // configurations share a header.
            if (!functionMap.get("spiHeaderDirectory").isEmpty()) {
                header = functionMap.get("spiHeaderDirectory") + "/";
            }
            header += functionMap.get("spiHeader");
            headerSet.add(header);
        }
        return headerSet;
    }
}
