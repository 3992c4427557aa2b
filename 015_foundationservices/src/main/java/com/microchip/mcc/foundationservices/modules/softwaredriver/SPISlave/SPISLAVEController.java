/*
 * Controls the SPI slave module: it keeps the list of slave configurations, ties each one to a
 * slave-select pin, validates pin choices and feeds the code generator. createCustomKeys builds
 * five slave-select token keys, all starting as disabled, puts them in a pool, publishes the
 * function topics and attaches a listener to the configuration list. When a configuration is
 * added, the listener takes the first pooled key and registers a pin named after that
 * configuration. When a configuration is removed, its key goes back to the pool. Choosing a pin
 * for one of these keys sets that pin's IOC interrupt key to enabled and its IOC key to any.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPISlave;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.foundationservices.aggregatorSupport.AggregatorController;
import com.microchip.mcc.foundationservices.modules.softwaredriver.SPIHelper.SpiInterfaceContract;
import com.microchip.mcc.foundationservices.pubsubsupport.ConfigurableSettingsHandler;
import com.microchip.mcc.foundationservices.resources.CustomPinMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.collections.ListChangeListener;

@MCCHelpMap(helpFilePath = "spis.hs", helpTopicMapId = "fs_SPIS_description")
public class SPISLAVEController extends AggregatorController<SPISLAVEConfiguration> {

    private final SPISLAVEPublisher spiSlavePublisher = new SPISLAVEPublisher(this);
    private final ConfigurableSettingsHandler spiSettingsHandler = new SpiConfigurableSettingsPublisher(this);
    private final CustomPinMapper pinMapper = new CustomPinMapper(this);
    /**
     * Maps a configuration name to the slave-select key it holds. addSSPin fills it and
     * removeSSPin empties it; validate and getPinSettings read it.
     */
    private final Map<String, ITokenKey> functionPinKeyMap = new HashMap();

    /**
     * With five slave-select keys, at most five configurations hold a slave-select pin at once.
     * These fields stay null until createCustomKeys runs.
     */
    protected ITokenKey ssPinKey1;
    protected ITokenKey ssPinKey2;
    protected ITokenKey ssPinKey3;
    protected ITokenKey ssPinKey4;
    protected ITokenKey ssPinKey5;

    /**
     * Pool of slave-select keys not yet given to a configuration. Keys are taken from the front
     * and returned to the back.
     */
    private final List<ITokenKey> availableSSKeys = new ArrayList<>();

    public SPISLAVEController() {
        // The model is built on the SPI/Functions topic and registered under SPISLAVE/interface.
        setDataModel(new SPISLAVEModel(this, "SPI/Functions"), "SPISLAVE/interface");
    }

    @Override
    protected void createCustomKeys() {
        super.createCustomKeys();

        ssPinKey1 = tokenKeys.addCustomKey("ssPinKey1", "disabled");
        ssPinKey2 = tokenKeys.addCustomKey("ssPinKey2", "disabled");
        ssPinKey3 = tokenKeys.addCustomKey("ssPinKey3", "disabled");
        ssPinKey4 = tokenKeys.addCustomKey("ssPinKey4", "disabled");
        ssPinKey5 = tokenKeys.addCustomKey("ssPinKey5", "disabled");

        availableSSKeys.add(ssPinKey1);
        availableSSKeys.add(ssPinKey2);
        availableSSKeys.add(ssPinKey3);
        availableSSKeys.add(ssPinKey4);
        availableSSKeys.add(ssPinKey5);

        spiSlavePublisher.publishTopics();
        // The interface publisher receives this module's function map together with the SPI
        // contract function map.
        getInterfacePublisher().setAdditionalParameters(spiSlavePublisher.getFunctionMap(), SpiInterfaceContract.getSpiContractFunctionMap());

        // The listener is attached only after the keys and the pool exist, because adding a
        // configuration draws a key from the pool.
        getDataModel().getConfigurationList().addListener(new SlaveSelectPinListener());
        // Publishes pin configuration under SPISLAVE/pins/config, paired with the SPI/pins/config
        // topic.
        spiSettingsHandler.publishConfigurablePins("SPI Pins", "SPISLAVE/pins/config", "SPI/pins/config");
    }

    public void addCustomConfiguration() {
        SPISLAVEConfiguration config = new SPISLAVEConfiguration("SLAVE", "MODE0");
        super.addConfiguration(config);
    }

    @Override
    public SPISLAVEConfiguration getNewConfiguration(Map<String, String> value) {
        // Falls back to a configuration named SAMPLE in MODE0 unless the request carries both name
        // and mode. For example, a request with only a name still yields SAMPLE in MODE0.
        SPISLAVEConfiguration newConfiguration = new SPISLAVEConfiguration("SAMPLE", "MODE0");

        if (value.containsKey("name") && value.containsKey("mode")) {
            newConfiguration.setSPIConfiguration(value.get("name"), value.get("mode"));
        }

        return newConfiguration;
    }

    public Collection<IGeneratable> getGeneratableItems() {
        SPISLAVEGenerator generator = new SPISLAVEGenerator(this);
        generator.setModule(getModule());

        // Built fresh on every call from the data model's configuration list and subscriber map.
        SPIGenerationModel generatorModel = new SPIGenerationModel(getDataModel().getConfigurationList(), getDataModel().getSubscriberMap());
        generator.addItem("SPISlaveFunctions", spiSlavePublisher.getFunctionMap());
        generator.addItem("spiConfigurationNames", generatorModel.getConfigurationNames());

        generator.addItem("headers", generatorModel.getHeaders());
        generator.addItem("moduleName", "spi_slave");
        generator.addItem("spiPins", getPinSettings());
        generator.addItem("spiPinHeader", pinMapper.getPinHeader());
        // Each configuration needs a subscriber and an entry in the publisher function map, or the
        // driver-function lookup fails.
        generator.addItem("SPIDriverFunctions", generatorModel.getDriverFunctions(getDataModel().getPublisherFunctionMap()));

        return generator.getItems();
    }

    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        // Keyed by the spiHeader entry of the published function map, with the value 500. If that
        // entry is absent, the key is null.
        includeFiles.put(spiSlavePublisher.getFunctionMap().get("spiHeader"), 500);
        return includeFiles;
    }

    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        // Same pattern as the include files, using the init entry of the function map.
        initializers.put(spiSlavePublisher.getFunctionMap().get("init"), 500);
        return initializers;
    }

    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> statusList = super.validate(transaction);

        // Adds one warning for each configuration whose slave-select key exists and has a value
        // but has no pin selected in the pin mapper. Configurations that never received a key are
        // not checked.
        for (Map.Entry<String, ITokenKey> pinMap : functionPinKeyMap.entrySet()) {
            if ((pinMap.getValue() != null) && tokenStore.hasKey(pinMap.getValue())
                    && tokenStore.hasValue(pinMap.getValue()) && !pinMapper.isPinSelected(pinMap.getValue())) {
                ANotification alert = new NotificationAlert(this, "Please select a Slave Select pin for " + pinMap.getKey());
                alert.propertyType().setValue("WARNING");
                statusList.add(alert);
            }
        }

        return statusList;
    }

    @Override
    protected boolean calculateDerivedValues(ITokenKey key) {
        // Any key whose name contains ssPinKey, such as the five slave-select keys, triggers pin
        // setup before the base derivation runs.
        if (key.getName().contains("ssPinKey")) {
            setupSSPins(key);
        }
        return super.calculateDerivedValues(key);
    }

    private void setupSSPins(ITokenKey key) {
        // The key's value is used as the pin name. If that pin has IOC settings, its IOC interrupt
        // key is set to enabled and its IOC key to any; otherwise nothing changes.
        IPinService pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        HashMap<String, SettingKey> iocMap = pinManager.getPinManagerTokenManager()
                .getIocSettingKeysForPin((String) tokenStore.getValue(key));

        if (!iocMap.isEmpty()) {
            tokenStore.setValue(pinManager.getPinManagerTokenManager().getIocInterruptKeyForPin((String) tokenStore.getValue(key)), "enabled");
            ITokenKey IOCValueKey = pinManager.getPinManagerTokenManager().getIocKey(new Pin((String) tokenStore.getValue(key)));
            tokenStore.setValue(IOCValueKey, "any");
        }
    }

    private void addSSPin(String pinName) {
        // Takes the first free key, but only if the token store holds it with a value. Otherwise
        // the configuration gets no slave-select pin and the key stays in the pool. Once all five
        // keys are in use, a sixth configuration is skipped.
        if (!availableSSKeys.isEmpty()) {
            ITokenKey key = availableSSKeys.get(0);
            if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
                // The custom pin is a digital input named after the configuration plus _SS; for
                // example, SLAVE becomes SLAVE_SS.
                pinMapper.addPin(pinName + "_SS", key, FunctionDirection.INPUT, FunctionType.DIGITAL);
                availableSSKeys.remove(key);
                functionPinKeyMap.put(pinName, key);
            }
        }
    }

    private void removeSSPin(String pinName) {
        // Finds the key through the same _SS name used when adding. If no pin has that name,
        // nothing is returned to the pool.
        ITokenKey key = pinMapper.getPinByCustomName(pinName + "_SS");
        if (key != null) {
            pinMapper.removePin(key);
            availableSSKeys.add(key);
            functionPinKeyMap.remove(pinName);
        }
    }

    private Map<String, Map<String, String>> getPinSettings() {
        Map<String, Map<String, String>> pinMap = new HashMap<>();
        for (SPISLAVEConfiguration config : getDataModel().getConfigurationList()) {
            // A configuration without a slave-select key looks up null here and passes null to the
            // pin mapper.
            pinMap.put(config.getName(), pinMapper.getPinSettings(functionPinKeyMap.get(config.getName())));
        }
        return pinMap;
    }

    /**
     * Keeps slave-select pins in step with additions to and removals from the configuration list.
     */
    private class SlaveSelectPinListener implements ListChangeListener<SPISLAVEConfiguration> {

        @Override
        public void onChanged(ListChangeListener.Change<? extends SPISLAVEConfiguration> c) {
            // Every change in the batch is handled, for each removed and then each added element.
            while (c.next()) {
                // Removals are handled before additions. A replaced configuration therefore frees
                // its key before the new one draws from the pool.
                if (c.wasRemoved()) {
                    for (SPISLAVEConfiguration config : c.getRemoved()) {
                        removeSSPin(config.getName());
                    }
                }
                if (c.wasAdded()) {
                    for (SPISLAVEConfiguration config : c.getAddedSubList()) {
                        addSSPin(config.getName());
                    }
                }
            }
        }
    }

    /**
     * Handles pin requests from other modules by routing them to the SPI module selected by the
     * named configuration.
     */
    private class SpiConfigurableSettingsPublisher extends ConfigurableSettingsHandler {

        public SpiConfigurableSettingsPublisher(IModuleController controller) {
            super(controller);
        }

        @Override
        public void requestPinsAdded(IModuleController controller, Map<String, String> value) {
            // Works on a copy, so configurationName can be stripped before forwarding without
            // changing the caller's map. The name match ignores case, so spi1 matches SPI1. Every
            // matching configuration forwards the request, and a request with no match or no name
            // is dropped.
            Map<String, String> newValue = new HashMap<>(value);
            if (value.containsKey("configurationName")) {
                for (SPISLAVEConfiguration config : getDataModel().getConfigurationList()) {
                    if (config.getName().equalsIgnoreCase(value.get("configurationName"))) {
                        newValue.remove("configurationName");
                        spiSettingsHandler.requestPins(config.getModuleSelection(), newValue);
                    }
                }
            }

        }

    }

    public void setMode(String configName, String mode) {
        // Does nothing for an unknown name; otherwise it sets the mode and logs the result.
        SPISLAVEConfiguration config = getConfigurationFromName(configName);

        if (config != null) {
            config.setMode(mode);
            BaseLoggingService.Log.Info(this, config.getName() + " Mode set to: " + config.getMode());
        }
    }

}
