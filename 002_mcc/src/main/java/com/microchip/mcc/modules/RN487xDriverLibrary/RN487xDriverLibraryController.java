/*
 * Keeps the driver's settings as custom keys and joins it to its UART and DELAY dependencies. load
 * runs in a fixed order: subscriptions, default key values, loading the two dependencies, then
 * publishing its own UART configuration. kh is only built in createCustomKeys, so that call must
 * come before load and before any handler runs. Interface maps delivered on subscription are
 * stored for generation and set status keys that validate reads. getGeneratableItems merges the
 * template data with those interfaces and the configuration name.
 */
package com.microchip.mcc.modules.RN487xDriverLibrary;

import com.microchip.mcc.common.helpers.DependencyHelper;
import com.microchip.mcc.common.helpers.KeyHelper;
import com.microchip.mcc.common.helpers.SubscribeHelper;
import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.modules.RN487xDriverLibrary.constants.KeyConstants;
import com.microchip.mcc.modules.RN487xDriverLibrary.constants.TopicConstants;
import com.microchip.mcc.modules.RN487xDriverLibrary.generate.DataToTemplate;
import com.microchip.mcc.modules.RN487xDriverLibrary.generate.Generator;
import com.microchip.mcc.modules.RN487xDriverLibrary.helper.RN487xDriverLibraryCalculations;
import com.microchip.mcc.modules.RN487xDriverLibrary.pubsub.PublishContracts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the RN487x driver settings as custom keys. The driver talks to the module through the
 * Foundation Services UART and waits with its DELAY driver: both are loaded with this module, the
 * UART gets this driver's configuration, and the interfaces they publish go to the templates.
 */
public final class RN487xDriverLibraryController extends BaseSoftwareController {
    private static final String FS_LIBRARY = "Foundation Services Library";
    private static final String LOADED = "loaded";
    /** The name of this driver's configuration: its entry of the Foundation Services uart[] table. */
    private static final String UART_CONFIGURATION = "RN487X_UART";
    /**
     * Publishes the UART configuration and is unpublished in unload.
     */
    private final BasePublisher uartConfigurationPublisher = new BasePublisher(this);
    /**
     * Filled in publishUartConfiguration. The publisher's getData returns this same map, not a
     * copy.
     */
    private final Map<String, String> uartConfiguration = new HashMap<>();
    private KeyHelper kh;
    private RN487xDriverLibraryCalculations calc;
    private final SubscribeHelper subHelper = new SubscribeHelper(this);
    private final PublishContracts publishContracts = new PublishContracts(this);
    /**
     * Reused across getProperties calls; only "instances" is written to it here.
     */
    private final Map<String, Object> properties = new HashMap<>();
    /**
     * This map and delayInterface start empty and are replaced, not merged, on each delivery.
     * Generating before any delivery therefore passes empty maps to the templates.
     */
    private Map<String, String> uartInterface = new HashMap<>();
    private Map<String, String> delayInterface = new HashMap<>();
    // Non-empty while an on-set handler runs, so nested key updates don't re-trigger handlers
    private String currOperation = "";

    @Override
    protected void load() {
        super.load();
        // Subscribing before configureDependentModules means the handler is already registered
        // when the dependencies are loaded.
        subscribeTopics();
        // Each load resets the example choice to none and every boolean feature to false.
        setDefaultProfile();
        configureDependentModules();
        publishUartConfiguration();
    }

    @Override
    protected void unload() {
        super.unload();
        // Stops interface deliveries; the stored maps and status keys keep their last values.
        this.subHelper.unsubscribeForTopics();
        this.uartConfigurationPublisher.unpublish();
    }

    /**
     * Registers the UART configuration the RN487x talks with (115200 baud, its default rate, read
     * by polling) with the Foundation Services UART, which then sets up a UART for it.
     */
    private void publishUartConfiguration() {
        // The same name is passed to the templates as uartConfiguration, which ties the generated
        // driver to this entry.
        uartConfiguration.put("name", UART_CONFIGURATION);
        uartConfiguration.put("baudRate", "115200");
        uartConfiguration.put("interruptState", "disabled");
        uartConfigurationPublisher.publish(new ABasePublisherData<Map<String, String>>(TopicConstants.UART_CONFIGURATION_TOPIC) {
            @Override
            public Map<String, String> getData(String topic) {
                return uartConfiguration;
            }
        });
    }

    /**
     * "instances" is the number of UARTs of the device: the transparent example needs a second
     * one.
     */
    public Map<String, Object> getProperties() {
        int uarts = 0;
        for (PeripheralModuleDescription module : ServiceFactory.getProjectService().getProject().getDevice().get().getModuleDescriptions()) {
            // The whole name must match. For example, EUSART1, USART and UART2 each count once, so
            // a device with UART1 and UART2 gives "2".
            if (module.getName().matches("E?USART\\d*|UART\\d*")) {
                uarts++;
            }
        }
        // Stored as a string, which validate compares with "1".
        properties.put("instances", String.valueOf(uarts));
        return properties;
    }

    private void subscribeTopics() {
        // Topics are compared ignoring case; maps on any other topic are ignored.
        this.subHelper.setMapSubscriber((publisher, topic, dataMap) -> {
            if (TopicConstants.UART_TOPIC.equalsIgnoreCase(topic)) {
                this.uartInterface = dataMap;
                // The UART status key becomes "loaded" only when an interface arrives, which
                // clears the UART warning in validate.
                this.kh.cKeyValueToTs(KeyConstants.C_UARTFSSTATUS, LOADED);
            } else if (TopicConstants.DELAY_TOPIC.equalsIgnoreCase(topic)) {
                this.delayInterface = dataMap;
                this.kh.cKeyValueToTs(KeyConstants.C_DELAYFSSTATUS, LOADED);
            }
        });
        this.subHelper.subscribeForTopics(Arrays.asList(TopicConstants.UART_TOPIC, TopicConstants.DELAY_TOPIC));
    }

    private void setDefaultProfile() {
        this.kh.cKeyValueToTs(KeyConstants.C_SELECTEXAMPLE, "exampleNone");
        for (String key : booleanKeys()) {
            this.kh.cKeyValueToTs(key, "false");
        }
    }

    private void configureDependentModules() {
        DependencyHelper dh = new DependencyHelper();
        // Both dependencies come from the Foundation Services library; the last argument picks the
        // UART or DELAY part.
        dh.loadDependentModule(new DependencyHelper.DependencyMetadata(FS_LIBRARY, "0", "0", "UART"));
        dh.loadDependentModule(new DependencyHelper.DependencyMetadata(FS_LIBRARY, "0", "0", "DELAY"));
    }

    /**
     * One list serves both registration and the default reset, so a key added here is registered
     * and defaulted to false.
     */
    private static List<String> booleanKeys() {
        return Arrays.asList(KeyConstants.C_BOOLCOMMANDCONTROL, KeyConstants.C_BOOLSUPPORTDISCONNECT,
                KeyConstants.C_BOOLSUPPORTRESET, KeyConstants.C_BOOLSUPPORTREBOOT, KeyConstants.C_BOOLSUPPORTFACTORYRESET,
                KeyConstants.C_BOOLREADMESSAGE, KeyConstants.C_BOOLWAITMESSAGE, KeyConstants.C_BOOLMODECONTROL,
                KeyConstants.C_BOOLSUPPORTSETNAME, KeyConstants.C_BOOLSETBAUDRATE, KeyConstants.C_BOOLSUPPORTSETSERVICEBITMAP,
                KeyConstants.C_BOOLSUPPORTSETFEATUREBITMAP, KeyConstants.C_BOOLSUPPORTSETIOCAPABILITY,
                KeyConstants.C_BOOLSUPPORTSETPINCODE, KeyConstants.C_BOOLSUPPORTSETSTATUSMSGDELIMITER,
                KeyConstants.C_BOOLSUPPORTSETOUTPUT, KeyConstants.C_BOOLSUPPORTGETINPUT, KeyConstants.C_BOOLSUPPORTGETRSSI);
    }

    public void createCustomKeys() {
        // The key helper is built here and nowhere else; calc and publishContracts get it before
        // any key work.
        this.kh = new KeyHelper(getTokenManager());
        this.calc = new RN487xDriverLibraryCalculations();
        this.calc.setKeyHelper(this.kh);
        getTokenManager().addCustomKey(KeyConstants.C_SELECTEXAMPLE);
        for (String key : booleanKeys()) {
            getTokenManager().addCustomKey(key);
        }
        // The two status keys are registered so the subscription handler can write them and
        // validate can read them.
        getTokenManager().addCustomKey(KeyConstants.C_UARTFSSTATUS);
        getTokenManager().addCustomKey(KeyConstants.C_DELAYFSSTATUS);
        // Refreshed last, after every custom key exists.
        this.publishContracts.refreshPublisher(this.kh);
    }

    public void updateTokenStore(String key, String value) {
        this.kh.cKeyValueToTs(key, value);
    }

    public Collection<IGeneratable> getGeneratableItems() {
        // A new Generator is made on each call, so no items carry over between generations.
        Generator gen = new Generator();
        gen.setModule(getModule());
        new DataToTemplate(this.kh, gen).updateData();
        // Five of the boolean features are also passed under their own template names, read from
        // the token store at generation time.
        gen.addItem("boolSupportReboot", this.kh.cKeyValueFromTs(KeyConstants.C_BOOLSUPPORTREBOOT));
        gen.addItem("boolSupportFactoryReset", this.kh.cKeyValueFromTs(KeyConstants.C_BOOLSUPPORTFACTORYRESET));
        gen.addItem("boolSupportModeControlApis", this.kh.cKeyValueFromTs(KeyConstants.C_BOOLMODECONTROL));
        gen.addItem("boolSupportSetOutputs", this.kh.cKeyValueFromTs(KeyConstants.C_BOOLSUPPORTSETOUTPUT));
        gen.addItem("boolSupportGetInputsValues", this.kh.cKeyValueFromTs(KeyConstants.C_BOOLSUPPORTGETINPUT));
        // These are the maps last delivered on the UART and DELAY topics.
        gen.addItem("uart", this.uartInterface);
        gen.addItem("uartConfiguration", UART_CONFIGURATION);
        gen.addItem("delay", this.delayInterface);
        return new ArrayList<>(gen.getItems());
    }

    /**
     * The driver cannot work without the UART and DELAY Foundation Services.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> alertList = new ArrayList<>();
        // The status stays unset until a UART interface is delivered, so the warning shows as long
        // as none has arrived.
        if (!LOADED.equals(this.kh.cKeyValueFromTs(KeyConstants.C_UARTFSSTATUS))) {
            ANotification alert = new NotificationAlert(this, "Load the Foundation Services UART for the RN487x module.");
            alert.propertyType().setValue("WARNING");
            alertList.add(alert);
        }
        if (!LOADED.equals(this.kh.cKeyValueFromTs(KeyConstants.C_DELAYFSSTATUS))) {
            ANotification alert = new NotificationAlert(this, "Load the Foundation Services DELAY for the RN487x module.");
            alert.propertyType().setValue("WARNING");
            alertList.add(alert);
        }
        // Warns only when the transparent serial example is chosen and exactly one UART is
        // counted.
        if ("exampleTransparentSerial".equals(this.kh.cKeyValueFromTs(KeyConstants.C_SELECTEXAMPLE))
                && "1".equals(getProperties().get("instances"))) {
            ANotification alert = new NotificationAlert(this, "The Transparent USART example needs a second UART.");
            alert.propertyType().setValue("WARNING");
            alertList.add(alert);
        }
        return alertList;
    }

    /**
     * Reboot, factory reset and mode control read the module's replies, so they need the read
     * message API: the screen then shows it ticked and disabled.
     */
    @MCCOnSetFunction(custom = {KeyConstants.C_BOOLSUPPORTREBOOT, KeyConstants.C_BOOLSUPPORTFACTORYRESET, KeyConstants.C_BOOLMODECONTROL})
    public void handleOnSetReadMessageUsers(ITokenKey key) {
        // Acts only outside another handler and only when the key was set true. Turning the
        // feature off leaves read message on.
        if (this.currOperation.isEmpty() && "true".equalsIgnoreCase(this.kh.cKeyValueFromTs(key.getName()))) {
            // The guard is set around the nested write, so a handler that write triggers sees it
            // and does nothing.
            this.currOperation = "handleOnSetReadMessageUsers";
            this.kh.cKeyValueToTs(KeyConstants.C_BOOLREADMESSAGE, "true");
            this.currOperation = "";
        }
    }
}
