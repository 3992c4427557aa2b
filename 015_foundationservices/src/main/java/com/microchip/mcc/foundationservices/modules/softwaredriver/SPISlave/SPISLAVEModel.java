/*
 * Data model for the SPI slave module: it holds an observable list of configurations and sends
 * requests to the SPI modules those configurations select. For each publisher it creates, on first
 * use, one enable subscriber on SPI/mode/config and one configuration subscriber on
 * SPI/configuration/config, then reuses them on later requests. removePublisher withdraws both
 * requests and forgets them before the base class removes the publisher. Each configuration's
 * function map gains its mode, the operation SLAVE and a configName derived from its name.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPISlave;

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

public class SPISLAVEModel extends AggregatorDataModel<SPISLAVEConfiguration> {

    @MCCTrackedProperty
    public ObservableList<SPISLAVEConfiguration> spiConfigurations = FXCollections.observableArrayList();

    private final Map<IPublisher, ConfigurableSubscriber<String>> subModuleEnableRequestMap = new HashMap<>();
    private final Map<IPublisher, ConfigurableMapSubscriber<String, String>> subModuleConfigurationRequestMap = new HashMap<>();

    public SPISLAVEModel(AggregatorController<SPISLAVEConfiguration> controller, String topicName) {
        super(controller, topicName);
        // Registers the tracked list as the configuration list the base class works on.
        setConfigurationList(spiConfigurations);
    }

    @Override
    public void requestValues(IPublisher pub, Map<String, Map<String, String>> value) {
        // The enable request asking the selected module for SPI Slave goes out first, then the
        // configuration maps. The outer map is copied, but the inner maps are shared.
        enableRequest(pub, "SPI Slave");
        configurationRequest(pub, new HashMap<>(value));
    }

    private void configurationRequest(IPublisher pub, Map<String, Map<String, String>> value) {
        if (!subModuleConfigurationRequestMap.containsKey(pub)) {
            subModuleConfigurationRequestMap.put(pub, new ConfigurableMapSubscriber<String, String>(controller, "SPI/configuration/config", String.class, String.class));
        }
        subModuleConfigurationRequestMap.get(pub).request(pub, value);
    }

    private void enableRequest(IPublisher pub, String value) {
        if (!subModuleEnableRequestMap.containsKey(pub)) {
            subModuleEnableRequestMap.put(pub, new ConfigurableSubscriber<String>(controller, "SPI/mode/config", String.class));
        }
        subModuleEnableRequestMap.get(pub).request(pub, value);
    }

    @Override
    public void removePublisher(IPublisher publisher) {
        // Requires that requestValues already ran for this publisher, since both maps are read
        // without a presence check.
        subModuleEnableRequestMap.get(publisher).removeRequest();
        subModuleEnableRequestMap.remove(publisher);
        subModuleConfigurationRequestMap.get(publisher).removeRequest();
        subModuleConfigurationRequestMap.remove(publisher);
        super.removePublisher(publisher);
    }

    @Override
    public void addfieldListeners(SPISLAVEConfiguration config) {
        // Mode edits are reported through the base class's field-change listener.
        config.modeProperty().addListener(new AggregatorDataModel.FieldChangeListener());
    }

    @Override
    public IAggregatorSubscriber getNewAggregatorSubscriber(AModuleController controller) {
        return new SPISLAVESubscriber((SPISLAVEController) controller);
    }

    @Override
    public Map<String, String> getFunctionsMap(SPISLAVEConfiguration config) {
        Map<String, String> map = super.getFunctionsMap(config);

        map.put("mode", config.getMode());
        map.put("operation", "SLAVE");
        // For example, a configuration named SLAVE gets configName SLAVE_CONFIG; this is the value
        // SPIGenerationModel reads back for driver functions.
        map.put("configName", config.getName() + "_CONFIG");
        return map;
    }

}
