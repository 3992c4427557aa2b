package com.microchip.mcc.foundationservices.modules.softwaredriver.UART;

import com.microchip.mcc.foundationservices.aggregatorSupport.IAggregatorSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the template data; names, values and function declarations all follow the pruned function
 * map's key order.
 */
public class UARTGenerationModel {

    private final List<UARTConfiguration> uartConfigurationList;
    /**
     * Every configuration in the list must have an entry here; lookups below dereference it
     * without a check.
     */
    private final Map<UARTConfiguration, IAggregatorSubscriber> subscriberMap;

    public UARTGenerationModel(List<UARTConfiguration> uartConfigurationList, 
            Map<UARTConfiguration, IAggregatorSubscriber> subscriberMap) {
        this.uartConfigurationList = uartConfigurationList;
        this.subscriberMap = subscriberMap;
    }

    /**
     * Determines if this function is used by any of the configurations active
     * @param functionName function to consider
     * @return true if the function is used by any of the current configurations
     */
    private boolean functionIsUsed(String functionName) {
        // Example: if no subscriber's function map has "TransmitDone", that function is pruned
        // everywhere.
        return uartConfigurationList.stream().anyMatch((config)
                -> (subscriberMap.get(config).getFunctionMap().keySet().contains(functionName)));
    }
    
    /**
     * Prunes the complete function map of functions that no one uses
     * @return the function map holding only the functions used by a configuration
     */
    private LinkedHashMap<String, String> getPrunedFunctionMap() {
        // The LinkedHashMap keeps the HashMap's key order; each rebuild inserts the same keys in
        // the same order, so value rows and function names line up by index.
        LinkedHashMap<String, String> prunedMap = new LinkedHashMap<>(getFunctionMap());
        for(String functionName : getFunctionMap().keySet()) {
            if(!functionIsUsed(functionName))
                prunedMap.remove(functionName);
        }
        return prunedMap;
    }
    
    /**
     * This map defines the UART function names used to find the matching functions of the configurations.
     * The returned string is the function statement for that function type in C.
     * Known functions are predetermined and listed here.
     *
     * @return key value pair of function name / function statement associations
     */
    private static Map<String, String> getFunctionMap() {
        // Keys are looked up in each subscriber's function map; values are C function-pointer
        // member declarations.
        Map<String, String> functionMap = new HashMap<>();
        functionMap.put("Initialize", "void (*Initialize)(void)");
        functionMap.put("TransmitReady", "bool (*TransmitReady)(void)");
        functionMap.put("DataReady", "bool (*DataReady)(void)");
        functionMap.put("TransmitDone", "bool (*TransmitDone)(void)");
        functionMap.put("Read", "uint8_t (*Read)(void)");
        functionMap.put("Write", "void (*Write)(uint8_t txdata)");
        functionMap.put("SetTxISR", "void (*SetTxISR)(void (* interruptHandler)(void))");
        functionMap.put("SetRxISR", "void (*SetRxISR)(void (* interruptHandler)(void))");
        functionMap.put("TxDefaultISR", "void (*TxDefaultISR)(void)");
        functionMap.put("RxDefaultISR", "void (*RxDefaultISR)(void)");
        return functionMap;
    }

    /**
     * @return the list of configurations for these generation templates
     */
    public List<String> getConfigurationNames() {
        ArrayList<String> configList = new ArrayList<>();
        for (UARTConfiguration config : uartConfigurationList) {
            configList.add(config.getName());
        }
        return configList;
    }

    /**
     * Builds the configuration values
     *
     * @return a list of list of the configuration values for each uart
     * configuration.
     */
    public List<List<String>> getConfigurationValues() {
        List<List<String>> configurationValues = new ArrayList<>();
        for (UARTConfiguration config : uartConfigurationList) {
            List<String> configList = new ArrayList<>();
            // Each row has one entry per used function. A configuration lacking a function gets
            // "NULL" in that slot, so every row has the same length.
            for (String key : getPrunedFunctionMap().keySet()) {
                // If this config has this function, add the string
                if (subscriberMap.get(config).getFunctionMap().keySet().contains(key)) {
                    configList.add((subscriberMap.get(config).getFunctionMap().get(key)));
                } else { // otherwise set the function to *NULL* for this configuration index
                    configList.add("NULL");
                }
            }
            configurationValues.add(configList);
        }
        return configurationValues;
    }

    public Set<String> getHeaders() {
        Set<String> headerList = new HashSet<>();
        for (UARTConfiguration config : uartConfigurationList) {
            // Example: directory "drivers" and header "uart1.h" give "drivers/uart1.h"; a null or
            // empty directory gives just the header. The set drops duplicates and keeps no order.
            String headerDirectory = subscriberMap.get(config).getFunctionMap().get("headerDirectory");
            headerDirectory = (headerDirectory != null && !headerDirectory.isEmpty()) ? headerDirectory + "/" : "";
            headerList.add(headerDirectory + subscriberMap.get(config).getFunctionMap().get("uartheader"));
        }
        return headerList;
    }

   /**
     * Gets the list of functions filtered for this set of configurations
     * @return a list of fixed functions
     */
    public List<String> getFunctionNames() {
        LinkedHashSet<String> functionList = new LinkedHashSet<>();
        
        // With no configurations every function counts as unused, so the result would be empty
        // anyway; this returns early.
        if (uartConfigurationList.isEmpty()) {
            return new ArrayList<>(functionList);

        }

        for (Map.Entry<String, String> map : getPrunedFunctionMap().entrySet()) {
            // The LinkedHashSet drops duplicate declarations but keeps map order.
            functionList.add(map.getValue());
        }

        return new ArrayList<>(functionList);
    }


}
