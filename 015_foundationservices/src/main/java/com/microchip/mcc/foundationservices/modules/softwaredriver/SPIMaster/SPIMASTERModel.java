/*
 * Holds the SPI master configurations for the aggregator and turns each one into a string map for
 * generation. For each publisher that requests values, it keeps one subscriber for the mode topic
 * and one for the configuration topic. Both are created on the first request and reused
 * afterwards. removePublisher ends both requests and drops them before the base class removes the
 * publisher. Edits to speed, mode or data input sample on any configuration fire a field change
 * listener.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPIMaster;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurableSubscriber;
import com.microchip.mcc.foundationservices.aggregatorSupport.AggregatorController;
import com.microchip.mcc.foundationservices.aggregatorSupport.AggregatorDataModel;
import com.microchip.mcc.foundationservices.aggregatorSupport.IAggregatorSubscriber;
import com.microchip.mcc.foundationservices.pubsubsupport.ConfigurableMapSubscriber;

import java.util.HashMap;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class SPIMASTERModel extends  AggregatorDataModel<SPIConfiguration>
{
    /**
     * This tracked list is handed to the base class as its configuration list in the constructor.
     */
    @MCCTrackedProperty
    public ObservableList<SPIConfiguration> spiConfigurations = FXCollections.observableArrayList();

    /**
     * Keyed by publisher so that repeated requests from the same publisher reuse one subscriber
     * instead of creating another.
     */
    private final Map<IPublisher, ConfigurableSubscriber<String>> subModuleEnableRequestMap = new HashMap<IPublisher, ConfigurableSubscriber<String>>();
    private final Map<IPublisher, ConfigurableMapSubscriber<String,String>> subModuleConfigurationRequestMap = new HashMap<IPublisher, ConfigurableMapSubscriber<String,String>>();


    public SPIMASTERModel(AggregatorController<SPIConfiguration> controller, String topicName)
    {
        super(controller, topicName);
        setConfigurationList(spiConfigurations);
    }

    @Override
    public void requestValues(IPublisher pub, Map<String, Map<String, String>> value)
    {
        // Every request first asks the mode topic for "SPI Master" and then forwards the
        // configuration.
        enableRequest(pub, "SPI Master");
        // Only the outer map is copied; the inner maps are still shared with the caller.
        configurationRequest(pub, new HashMap<String, Map<String, String>>(value)); // pass a copy of the incoming map
    }

    private void configurationRequest(IPublisher pub, Map<String, Map<String, String>> value)
    {
        if (!subModuleConfigurationRequestMap.containsKey(pub))
        {
            ConfigurableMapSubscriber<String, String> request = new ConfigurableMapSubscriber<>(controller, "SPI/configuration/config", String.class, String.class);
            subModuleConfigurationRequestMap.put(pub, request);
        }
        subModuleConfigurationRequestMap.get(pub).request(pub, value);
    }

    private void enableRequest(IPublisher pub, String value)
    {
        if (!subModuleEnableRequestMap.containsKey(pub))
        {
            subModuleEnableRequestMap.put(pub, new ConfigurableSubscriber<String>(controller, "SPI/mode/config", String.class));
        }
        subModuleEnableRequestMap.get(pub).request(pub, value);
    }

    @Override
    public void removePublisher(IPublisher publisher)
    {
        // Reads both maps' entries for the publisher before removing them, so requestValues must
        // already have run for it.
        subModuleEnableRequestMap.get(publisher).removeRequest();
        subModuleEnableRequestMap.remove(publisher);
        subModuleConfigurationRequestMap.get(publisher).removeRequest();
        subModuleConfigurationRequestMap.remove(publisher);
        super.removePublisher(publisher);
    }

    @Override
    public void addfieldListeners(SPIConfiguration config)
    {
        // Each property gets its own listener instance, and the name property is not listened to.
        config.speedProperty().addListener(new FieldChangeListener());
        config.modeProperty().addListener(new FieldChangeListener());
        config.dataInputSampleProperty().addListener(new FieldChangeListener());
    }

    @Override
    public IAggregatorSubscriber getNewAggregatorSubscriber(AModuleController controller)
    {
        return new SPIMASTERSubscriber((SPIMASTERController)controller);
    }

    @Override
    public Map<String, String> getFunctionsMap(SPIConfiguration config)
    {
        // Keys set after the base map replace its values. For example, a configuration named
        // "SPI1" gets configName "SPI1_CONFIG", actualSpeed is always "0" and operation is always
        // "MASTER".
        Map<String, String> map = super.getFunctionsMap(config);
        map.put("mode", config.getMode());
        map.put("dataInputSample", config.getDataInputSample());
        map.put("speed", config.getSpeed());
        map.put("actualSpeed", "0");
        map.put("operation", "MASTER");
        map.put("configName", config.getName() + "_CONFIG");
        return map;
    }
}
