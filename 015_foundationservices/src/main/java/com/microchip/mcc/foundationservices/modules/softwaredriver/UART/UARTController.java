/*
 * Runs the UART aggregator module. It creates a UARTDataModel, publishes the driver's topics,
 * function map and pin settings, and offers a use-case choice that decides the generated files and
 * template flags. It also turns legacy configurations, which other modules publish as plain string
 * maps, into UARTConfiguration objects. These are kept per publisher in
 * uartPublisherConfigurationMap so that later selection changes can reach them. load and reloaded
 * subscribe to the topic and refresh the pin publishers, and unload undoes both.
 * getGeneratableItems feeds the current configurations and subscriber map into UARTGenerator.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.UART;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCSdlHelp;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.observer.IObserver;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.foundationservices.aggregatorSupport.AggregatorController;
import com.microchip.mcc.foundationservices.pubsubsupport.ConfigurableSettingsHandler;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleAggregatorSubscriber;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javafx.collections.MapChangeListener;

@MCCHelpMap(helpFilePath = "UART.hs", helpTopicMapId = "fs_UART_description")
@MCCSdlHelp(query = "v2/keyword-lookup?keyword=FOUNDATIONSERVICES.DOC_DRIVER_UART")
public class UARTController extends AggregatorController<UARTConfiguration> {

    /**
     * Created together with the controller, but its topics are published only later, in
     * createCustomKeys.
     */
    UARTPublisher uartPublisher = new UARTPublisher(this);
    protected ITokenKey usecaseComboSettings;
    private final ConfigurableSettingsHandler uartSettingsHandler
            = new UartConfigurableSettingsPublisher(this);
    private ModuleAggregatorSubscriber uartSubscribers;

    /**
     * uartSubscribers is created here, in the constructor, so it already exists when load,
     * reloaded and unload call it.
     */
    public UARTController() {
        setDataModel(new UARTDataModel(this, "EUSART/interfaceV2"), "GENERICEUSART/interface");

        // add support for Configuration subscription through the module selection
        // fields of legacy configurations
        setupLegacyConfigurationSubscriber();
    }

    @Override
    protected void createCustomKeys() {
        super.createCustomKeys();
        uartPublisher.publishTopics();
        // Runs after publishTopics. It attaches uartPublisher's function map as extra parameters
        // of the interface publisher.
        getInterfacePublisher().setAdditionalParameters(uartPublisher.getFunctionMap());
        uartSettingsHandler.publishConfigurablePins("UART Pins", "UART/pins/config", "UART/pins/config");

        // The default "None" and the four option strings must match, character for character, the
        // strings compared in getGeneratableItems and the "None" check in UARTGenerator. Otherwise
        // every generation flag ends up "false".
        usecaseComboSettings = tokenKeys.addCustomKey("usecaseComboSettings", "None");
        tokenKeys.addCustomOptionKey("usecaseComboSettings", "Basic Read/Write with Printf support");
        tokenKeys.addCustomOptionKey("usecaseComboSettings", "Basic UART Write/Transmit");
        tokenKeys.addCustomOptionKey("usecaseComboSettings", "Basic UART Read/Receive");
        tokenKeys.addCustomOptionKey("usecaseComboSettings", "UART Write with Printf support");
    }

    /**
     * Maps each legacy publisher to the configuration converted from it. Only
     * ConfigurationMapListener adds and removes entries. The selection observer only reads them.
     */
    private final Map<IPublisher, UARTConfiguration> uartPublisherConfigurationMap = new HashMap<>();

    private void setupLegacyConfigurationSubscriber() {
        // Subscribes under "uartConfiguration". The map listener converts entries as they come and
        // go. The observer passes later selection changes to configurations that were already
        // converted.
        uartSubscribers = new ModuleAggregatorSubscriber(this, "uartConfiguration");
        // Create map listener
        uartSubscribers.getPublisherMap().addListener( new ConfigurationMapListener() );
        // Create selection observer
        uartSubscribers.registerSelectionObserver( new IObserver<IPublisher>() {
            @Override
            public void onChanged(Observable<IPublisher> object, IPublisher data) {
                // A selection change for a publisher that has no converted configuration is
                // ignored.
                if(uartPublisherConfigurationMap.containsKey(data)){
                    uartPublisherConfigurationMap.get(data)
                            .setModuleSelection(uartSubscribers.getPublisherSelection(data));
                }
            }
        });
    }

    @Override
    protected void load() {
        super.load();
        // Subscribing again on reload, as reloaded does, sets up the topic subscription anew after
        // a project is reopened.
        uartSubscribers.subscribeTopic();
        uartSettingsHandler.refreshPublishers();
    }

    @Override
    protected void reloaded() {
        super.reloaded();
        uartSubscribers.subscribeTopic();
        uartSettingsHandler.refreshPublishers();
    }

    @Override
    protected void unload() {
        // The base class unloads first. Then the legacy subscription is dropped and pending pin
        // requests are withdrawn.
        super.unload();
        uartSubscribers.unsubscribeModule();
        uartSettingsHandler.removeRequests();
    }

    private class ConfigurationMapListener implements
            MapChangeListener<IPublisher, Map<String, String>> {
        @Override
        public void onChanged(MapChangeListener.Change<? extends IPublisher, ? extends Map<String, String>> change) {
            // Read from the map after the change. For a pure removal the key is gone and configMap
            // is null, but configMap is used only in the added branch. A replaced entry reports
            // both added and removed, so it goes through the added branch.
            Map<String, String> configMap = change.getMap().get(change.getKey());
            if( change.wasAdded() ){
                // convert from legacy configuration
                IPublisher publisherSelection = uartSubscribers.getPublisherSelection(change.getKey());
                // Converts the string map through getNewConfiguration, so unknown keys end up in
                // additionalSettings.
                UARTConfiguration config = getNewConfiguration(configMap);
                config.setModuleSelection(publisherSelection);
                uartPublisherConfigurationMap.put(change.getKey(), config);
                // Keyed by the publisher's controller. The removal branch withdraws it with the
                // same controller.
                addRequestedConfigurationValue(change.getKey().getController(), config);
            } else if ( change.wasRemoved() ) {
                removeRequestedConfigurationValue(change.getKey().getController());
                uartPublisherConfigurationMap.remove(change.getKey());
            }
        }
    }

    public void addCustomConfiguration() {
        // Uses the same defaults, "UART", "9600" and "enabled", that getNewConfiguration starts
        // from.
        super.addConfiguration(new UARTConfiguration("UART", "9600", "enabled"));
    }

    public Collection<IGeneratable> getGeneratableItems() {
        UARTGenerator generator = new UARTGenerator();
        generator.setModule(getModule());
        CustomTokenManager tokenManager = (CustomTokenManager) (module.getController().getTokenManager());
        // Reads the token created in createCustomKeys, which holds the use case currently chosen.
        String useCase = tokenManager.getValueForCustomKeyByName(
                "usecaseComboSettings");
        UARTGenerationModel generatorModel =
                new UARTGenerationModel(getDataModel().getConfigurationList(), getDataModel().getSubscriberMap());
        generator.addItem("configurationNames", generatorModel.getConfigurationNames());
        generator.addItem("configurationValues", generatorModel.getConfigurationValues());
        generator.addItem("uartHeaders", generatorModel.getHeaders());
        generator.addItem("uartFunctionNames", generatorModel.getFunctionNames());
        // At most one of the four flags becomes "true". For example, "Basic UART Read/Receive"
        // sets only genBasicRX, and "None" leaves all four "false".
        generator.addItem("genAll",
                useCase.equals("Basic Read/Write with Printf support") ? "true" : "false");
        generator.addItem("genBasicTX",
                useCase.equals("Basic UART Write/Transmit") ? "true" : "false");
        generator.addItem("genBasicRX",
                useCase.equals("Basic UART Read/Receive") ? "true" : "false");
        generator.addItem("genPrintf",
                useCase.equals("UART Write with Printf support") ? "true" : "false");
        return generator.getItems();
    }

    @Override
    public UARTConfiguration getNewConfiguration(Map<String, String> value) {
        // The copy lets the three known keys be removed without changing the caller's map.
        Map<String, String> newValue = new HashMap<>(value);
        UARTConfiguration newConfiguration = new UARTConfiguration("UART", "9600", "enabled");
        // Replaces the defaults with the map's values. A missing key passes null rather than
        // keeping the default. For example, a map with only baudRate passes a null name.
        newConfiguration.setConfiguration(
                value.get("name"),
                value.get("baudRate"),
                value.get("interruptState")
        );
        newValue.remove("name");
        newValue.remove("baudRate");
        newValue.remove("interruptState");

        // Example: {name=U1, baudRate=115200, interruptState=disabled, printfEnable=true} leaves
        // {printfEnable=true} as additional settings. A map with only the three known keys leaves
        // additionalSettings empty.
        if(!newValue.isEmpty()){
            newConfiguration.setAdditionalSettings(newValue);
        }

        return newConfiguration;
    }


    private class UartConfigurableSettingsPublisher extends ConfigurableSettingsHandler {
        public UartConfigurableSettingsPublisher(IModuleController controller) {
            super(controller);
        }

        @Override
        public void requestPinsAdded(IModuleController controller, Map<String, String> value) {
            // Copy value to an editable map
            Map<String, String> newValue = new HashMap<>(value);
            // Requests without configurationName are dropped. Names are matched without regard to
            // case, and every match gets a pin request, so "uart" and "UART" would both receive
            // it.
            if (value.containsKey("configurationName")) {
                for (UARTConfiguration config : getDataModel().getConfigurationList()) {
                    if (config.getName().equalsIgnoreCase(value.get("configurationName"))) {
                        // remove the original configuration control name STRING
                        newValue.remove("configurationName");
                        // use the configuration moduleSelection here to support the instance
                        uartSettingsHandler.requestPins(config.getModuleSelection(), newValue);
                    }
                }

            }
        }
    }

    /**
     * An unknown configuration name changes nothing and logs nothing.
     */
    public void setSpeed(String configName, String speed) {
        UARTConfiguration config = getConfigurationFromName(configName);
        if (config != null) {
            config.setSpeed(speed);
            BaseLoggingService.Log.Info(this, config.getName() + " Speed set to: " + config.getSpeed());
        }
    }

    /**
     * Same lookup as setSpeed. Only a configuration that is found is changed and logged.
     */
    public void setInterruptState(String configName, String interruptState) {
        UARTConfiguration config = getConfigurationFromName(configName);
        if (config != null) {
            config.setInterruptState(interruptState);
            BaseLoggingService.Log.Info(this, config.getName() + " Interrupt state set to: " + config.getInterruptState());
        }
    }
}
