/*
 * Controls the SPI master module: it keeps the list of SPIConfiguration objects, publishes the
 * driver interface, pin and settings topics, and listens for configuration requests from other
 * modules. A request map arriving on the configuration topic either reuses the configuration with
 * that name or creates one. It then ties that configuration's module selection to the virtual
 * adapter's selected peripheral in both directions. At generation time SPIGenerationModel reduces
 * the configurations and their subscribers to items for SPIMASTERGenerator. Topics are published
 * in createCustomKeys, subscriptions are opened in load and reload, and unload drops them again.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPIMaster;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCSdlHelp;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurableSubscriber;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.core.util.observer.Observer;
import com.microchip.mcc.foundationservices.aggregatorSupport.AggregatorController;
import com.microchip.mcc.foundationservices.modules.softwaredriver.SPIHelper.SpiInterfaceContract;
import com.microchip.mcc.foundationservices.pubsubsupport.ConfigurableSettingsHandler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

@MCCHelpMap(helpFilePath = "spim.hs", helpTopicMapId = "fs_SPIM_description")
@MCCSdlHelp(query = "v2/keyword-lookup?keyword=FOUNDATIONSERVICES.DOC_DRIVER_SPI")
public class SPIMASTERController extends AggregatorController<SPIConfiguration> {

    private final SPIMASTERPublisher spiPublisher = new SPIMASTERPublisher(this);
    protected ITokenKey usecaseComboSettings;

    private final ConfigurableSettingsHandler spiSettingsHandler = new SpiConfigurableSettingsPublisher(this);
    private final ConfigurableSubscriber spiModeRequest = new ConfigurableSubscriber(this, "SPI/mode/config", String.class);
    /**
     * Shared across all settings requests. Later requests overwrite earlier keys, and the merged
     * map is what gets forwarded.
     */
    private final Map<String, String> settingRequestMap = new HashMap<>();

    public SPIMASTERController() {
        // Runs after all field initializers, including those declared further down the class.
        setDataModel(new SPIMASTERModel(this, "SPI/Functions"), "SPIMASTER/interfaceV2");
    }

    @Override
    protected void createCustomKeys() {
        super.createCustomKeys();
        // publishTopics runs before the publisher's function map is handed to the interface
        // publisher, together with the contract's function map.
        spiPublisher.publishTopics();
        getInterfacePublisher().setAdditionalParameters(spiPublisher.getFunctionMap(), SpiInterfaceContract.getSpiContractFunctionMap());
        setupLegacyPublisher();
        spiSettingsHandler.publishConfigurablePins("SPI Pins", "SPIMASTER/pins/config", "SPI/pins/config");
        // Adds a token key that defaults to "None" and registers one further selectable option for
        // it.
        usecaseComboSettings = tokenKeys.addCustomKey("usecaseComboSettings", "None");
        tokenKeys.addCustomOptionKey("usecaseComboSettings", "Exchange block example in polling mode");
    }

    public void addCustomConfiguration() {
        // Added with the name MASTER and MIDDLE sampling, unlike the no-argument constructor,
        // which uses END.
        SPIConfiguration config = new SPIConfiguration("MASTER", "MODE0", "MIDDLE", "125");
        super.addConfiguration(config);
    }

    @Override
    public SPIConfiguration getNewConfiguration(Map<String, String> value) {
        SPIConfiguration newConfiguration = new SPIConfiguration("SAMPLE", "MODE0", "MIDDLE", "125");
        // All four keys must be present. A map missing any of them, for example one with only name
        // and mode, leaves every SAMPLE default in place.
        if (value.containsKey("name") && value.containsKey("mode")
                && value.containsKey("dataInputSample") && value.containsKey("speed")) {
            newConfiguration.setSPIConfiguration(value.get("name"), value.get("mode"), value.get("dataInputSample"), value.get("speed"));
        }
        return newConfiguration;
    }

    public void updateBaudRateValues(Map<String, Map<String, String>> data) {
        // Matching is case-insensitive, so the key "master" updates a configuration named
        // "MASTER", and every configuration that matches is updated. Entries without actualSpeed
        // are skipped. A value such as "125000" becomes 125000.0, while a non-numeric value makes
        // Double.parseDouble throw NumberFormatException.
        for (Map.Entry<String, Map<String, String>> dataMap : data.entrySet()) {
            for (SPIConfiguration config : getDataModel().getConfigurationList()) {
                if (dataMap.getKey().equalsIgnoreCase(config.getName())) {
                    if (dataMap.getValue().containsKey("actualSpeed")) {
                        config.setCalculatedSpeed(Double.parseDouble(dataMap.getValue().get("actualSpeed")));
                    }
                }
            }
        }

    }


    public Collection<IGeneratable> getGeneratableItems() {
        SPIMASTERGenerator generator = new SPIMASTERGenerator();
        // A fresh model and generator are built on every call from the current configurations and
        // subscribers.
        SPIGenerationModel generatorModel = new SPIGenerationModel(getDataModel().getConfigurationList(), getDataModel().getSubscriberMap());
        generator.addItem("spiConfigurationNames", generatorModel.getConfigurationNames());
        generator.addItem("spiConfgurationValues", generatorModel.getDriverFunctions());
        generator.addItem("spiHeaders", generatorModel.getHeaders());
        generator.addItem("spiMasterFunctionNames", generatorModel.getFunctionNames());
        generator.addItem("legacyFunctions", spiVirtualAdapter.getFunctionMap());
        generator.setModule(getModule());
        return generator.getItems();
    }

    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put("drivers/spi_master.h", 500);
        return includeFiles;
    }

    /**
     * Forwards settings requests as one merged map and routes pin requests to the peripheral
     * selected by a named configuration.
     */
    private class SpiConfigurableSettingsPublisher extends ConfigurableSettingsHandler {

        public SpiConfigurableSettingsPublisher(IModuleController controller) {
            super(controller);
        }

        @Override
        public void requestSettings(IPublisher publisher, Map<String, String> valueMap) {
            // Because the map is shared, a request for speed followed by one for mode forwards
            // both keys the second time.
            settingRequestMap.putAll(valueMap);
            super.requestSettings(publisher, settingRequestMap);
        }

        @Override
        public void requestPinsAdded(IModuleController controller, Map<String, String> value) {
            // Works on a copy so that removing configurationName leaves the caller's map
            // unchanged. Maps without that key are ignored.
            Map<String, String> newValue = new HashMap<>(value);
            if (value.containsKey("configurationName")) {
                for (SPIConfiguration config : getDataModel().getConfigurationList()) {
                    // Names match case-insensitively. Each matching configuration gets its own pin
                    // request, sent to its module selection.
                    if (config.getName().equalsIgnoreCase(value.get("configurationName"))) {
                        newValue.remove("configurationName");
                        spiSettingsHandler.requestPins(config.getModuleSelection(), newValue);
                    }
                }
            }

        }

    }

    public void setSpeed(String configName, String speed) {
        SPIConfiguration config = getConfigurationFromName(configName);
        // An unknown name leaves everything unchanged and logs nothing; the same holds for setMode
        // and setDataInputSample.
        if (config != null) {
            config.setSpeed(speed);
            BaseLoggingService.Log.Info(this, config.getName() + " Speed set to: " + config.getSpeed());
        }
    }

    public void setMode(String configName, String mode) {
        SPIConfiguration config = getConfigurationFromName(configName);
        if (config != null) {
            config.setMode(mode);
            BaseLoggingService.Log.Info(this, config.getName() + " Mode set to: " + config.getMode());
        }
    }

    public void setDataInputSample(String configName, String inputSample) {
        SPIConfiguration config = getConfigurationFromName(configName);
        if (config != null) {
            config.setDataInputSample(inputSample);
            BaseLoggingService.Log.Info(this, config.getName() + " Data Input Sample set to: " + config.getDataInputSample());
        }
    }

    /**
     * Receives configuration request maps. It is set up again each time load or reloadDataModel
     * calls setupConfiguration.
     */
    private final SpiConfigationPublisher spiConfigurationSubscriber = new SpiConfigationPublisher(this);

    /**
     * Supplies the legacy function map for generation and the module subscriber whose selected
     * publisher is linked to each configuration.
     */
    private final SPIMASTERVirtualAdapter spiVirtualAdapter = new SPIMASTERVirtualAdapter(this);

    private void setupLegacyPublisher() {
        spiVirtualAdapter.publishTopics();
    }

    @Override
    protected void load() {
        // The base load runs first. After it come the adapter subscription, the configuration
        // subscription and the settings publishers.
        super.load();
        spiVirtualAdapter.getMsspSubscriber().subscribeTopics();
        spiConfigurationSubscriber.setupConfiguration();
        spiSettingsHandler.refreshPublishers();
    }

    @Override
    protected void reload() {
        super.reload();
        // Unlike load, reload does not call setupConfiguration.
        spiVirtualAdapter.getMsspSubscriber().subscribeTopics();
        spiSettingsHandler.refreshPublishers();
    }

    @Override
    protected void unload() {
        super.unload();
        spiVirtualAdapter.getMsspSubscriber().unsubscribe();
        spiSettingsHandler.removeRequests();
    }


    @Override
    public void reloadDataModel() {
        spiConfigurationSubscriber.setupConfiguration();
    }

    /**
     * Turns incoming configuration maps into controller configurations. A publisher's first map
     * adopts or creates a configuration, later maps update its settings, and withdrawal removes
     * the configuration requested by that publisher's controller.
     */
    private class SpiConfigationPublisher extends SPIConfigurationSubscriber {


        public SpiConfigationPublisher(IModuleController controller) {
            super(controller);
        }

        @Override
        public void dataAdded(IPublisher publisher, Map<String, String> map) {
            SPIConfiguration config = null;
            for (SPIConfiguration con : getDataModel().getConfigurationList()) {
                // The requested name is compared exactly. Every matching configuration
                // gets its module selection aligned, and the last match is kept.
                if (con.getName().equals(map.get("name"))) {
                    config = con;
                    if (!config.getModuleSelection().equals(spiVirtualAdapter.getSpiModuleSubscriber().getSelectedPublisher())) {
                        config.setModuleSelection(spiVirtualAdapter.getSpiModuleSubscriber().getSelectedPublisher());
                    }
                }
            }
            // No configuration had the requested name. One is built from the map with
            // getNewConfiguration's defaults and registered as requested by the publishing
            // controller.
            if (config == null) {
                config = getNewConfiguration(map);
                config.setModuleSelection(spiVirtualAdapter.getSpiModuleSubscriber().getSelectedPublisher());
                addRequestedConfigurationValue(publisher.getController(), config);
            }
            // This listener pushes a configuration's new module selection to the adapter, and the
            // observer registered below pulls the adapter's selection back. The equals checks on
            // both sides keep an equal value from being set again and bouncing between them. A
            // null new selection is not pushed.
            config.moduleSelectionProperty().addListener(new ChangeListener<IPublisher>() {
                @Override
                public void changed(ObservableValue<? extends IPublisher> observable, IPublisher oldValue, IPublisher newValue) {
                    if (newValue != null && !newValue.equals(spiVirtualAdapter.getSpiModuleSubscriber().getSelectedPublisher())) {
                        spiVirtualAdapter.getSpiModuleSubscriber().getSelectedTopicPublisher().set(newValue);
                    }
                }
            });
            spiVirtualAdapter.getSpiModuleSubscriber().registerPublisherObserver(new PublisherSelectionObserver(config));
        }

        @Override
        public void dataPushed(IPublisher publisher, Map<String, String> map) {
            SPIConfiguration config = null;
            for (SPIConfiguration con : getDataModel().getConfigurationList()) {
                // Exact, case-sensitive match as in dataAdded. A map naming no known configuration
                // is ignored.
                if (con.getName().equals(map.get("name"))) {
                    config = con;
                }
            }
            if (config != null) {
                updateConfiguration(config, map);
            }
        }

        @Override
        public void dataRemoved(IPublisher publisher) {
            // Removal goes by the publisher's controller, not by configuration name.
            removeRequestedConfigurationValue(publisher.getController());
        }


        public void updateConfiguration(SPIConfiguration config, Map<String, String> value) {
            // Only keys present in the map are applied, and the name is never changed here. For
            // example, a map holding just speed changes the speed and leaves mode and sampling as
            // they were.
            if (value.containsKey("mode")) {
                config.setMode(value.get("mode"));
            }
            if (value.containsKey("dataInputSample")) {
                config.setDataInputSample(value.get("dataInputSample"));
            }
            if (value.containsKey("speed")) {
                config.setSpeed(value.get("speed"));
            }
        }


    }

    /**
     * Keeps one configuration's module selection equal to the adapter's selected publisher
     * whenever the adapter reports a change.
     */
    private class PublisherSelectionObserver extends Observer<IModule> {

        private final SPIConfiguration config;


        public PublisherSelectionObserver(SPIConfiguration config) {
            this.config = config;

        }

        @Override
        public void onChanged(Observable<IModule> object, IModule data) {
            super.onChanged(object, data);
            // A null selection is ignored, so clearing the adapter's selection never clears the
            // configuration's.
            if (spiVirtualAdapter.getSpiModuleSubscriber().getSelectedPublisher() != null
                    && !spiVirtualAdapter.getSpiModuleSubscriber().getSelectedPublisher().equals(config.getModuleSelection())) {
                config.setModuleSelection(spiVirtualAdapter.getSpiModuleSubscriber().getSelectedPublisher());
            }
        }


    }


}
