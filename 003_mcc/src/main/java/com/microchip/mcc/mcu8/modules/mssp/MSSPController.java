/*
 * Configures one MSSP peripheral instance as an I2C or SPI master or slave. It keeps a set of
 * user-facing custom keys in the token store in step with the SSPCON1, SSPSTAT, SSPCON2, SSPCON3,
 * SSPADD and SSPMSK register settings and the SSPI/BCLI interrupt enables. Custom-key handlers
 * push values down into register settings, and register handlers pull them back up. The string
 * field currOperation is the re-entrancy guard that stops a write made inside one handler from
 * running the others. Clock speeds are computed by MSSPCalculations from the FOSC and TIMER2
 * values received over subscriptions, and every change is republished to the library publishers.
 * getGeneratableItems gathers the state into a Generator and picks one of eight template versions
 * by protocol, mode and interrupt use.
 */
package com.microchip.mcc.mcu8.modules.mssp;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.ManagerModuleDescription;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.pinManager.BasePinManagerTokenManager;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.RegisterKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.ConfigurableSubcriberHelper;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;
import com.microchip.mcc.mcu8.common.helpers.SubscribeHelper;
import com.microchip.mcc.mcu8.modules.mssp.generate.DataToTemplate;
import com.microchip.mcc.mcu8.modules.mssp.generate.Generator;
import com.microchip.mcc.mcu8.modules.mssp.helper.MSSPCalculations;
import com.microchip.mcc.mcu8.modules.mssp.helper.MSSPParams;
import com.microchip.mcc.mcu8.modules.mssp.helper.SPIConfigurationAdapter;
import com.microchip.mcc.mcu8.modules.mssp.pinManager.PinManagerObserver;
import com.microchip.mcc.mcu8.modules.mssp.publisher.I2CMasterPublisher;
import com.microchip.mcc.mcu8.modules.mssp.publisher.I2CModePublisher;
import com.microchip.mcc.mcu8.modules.mssp.publisher.I2CSlavePublisher;
import com.microchip.mcc.mcu8.modules.mssp.publisher.SPIModePublisher;
import com.microchip.mcc.mcu8.modules.mssp.publisher.SPIPublisher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Controller for a single MSSP instance. The inherited instance string is appended to the pin
 * function names (for example, instance "1" gives SCK1 and SDA1), to the default component name
 * and to the default SPI configuration key, so every generated name depends on it.
 */
@MCCHelpMap(helpFilePath = "mssp.hs", helpTopicMapId = "mcu8_mssp_controls")
public class MSSPController extends DefaultModuleController {

    protected ASystemManagerController systemManager;
    /**
     * Pin service looked up in createCustomKeys. addPinFunctions, handleBidirectionals and the PPS
     * helpers all call through it, so they rely on createCustomKeys having run first.
     */
    protected IPinService pinManager;
    /**
     * Token-store accessor created in createCustomKeys. Judging by the calls in this class, the
     * c-methods read or write a custom key by name, the s-methods read or write a setting by
     * register alias and setting alias, and rKeyValueFromTs reads a whole register as a decimal
     * string.
     */
    protected KeyHelper kh;
    /**
     * The generation helpers gh, dt and gen are rebuilt from scratch on every getGeneratableItems
     * call, so no items from an earlier generation carry over.
     */
    private GenHelper gh;
    private DataToTemplate dt;
    private Generator gen;
    /**
     * Clock calculator, which shares kh so it can read the same token store; createCustomKeys
     * creates it and wires it to kh.
     */
    private MSSPCalculations calc;
    /**
     * The pin function names are the protocol prefix plus the instance, set in createCustomKeys.
     * The pin-manager keys, the function hider and the PPS lookups all find functions by these
     * exact strings.
     */
    private String i2cSDAFunctionName;
    private String i2cSCLFunctionName;
    protected String spiSCKFunctionName;
    private String spiSDIFunctionName;
    private String spiSDOFunctionName;
    private String spiSSFunctionName;
    /**
     * Set by the MSSPModeFunctionHider constructor to the msspMode custom key, whose value chooses
     * which entry of the hider's map applies.
     */
    protected ITokenKey modeKey;
    /**
     * Custom key "spiSckPinDirection". getGeneratableItems writes into it the name of the TRIS bit
     * of the pin that carries SCK.
     */
    protected ITokenKey sckPinDirectionKey;
    /**
     * The bidirectional keys are created by addPinFunctions and switched on or off by
     * handleBidirectionals. They are null until loadPinFunctions has run.
     */
    private ITokenKey sclBidirectionalKey;
    private ITokenKey sdaBidirectionalKey;
    protected ITokenKey sckBidirectionalKey;
    /**
     * Raw text of this module's SDA output remap code, either hexadecimal with a "0x" prefix or
     * decimal. It is filled by populateSpiOutputPpsList and routed onto a pin by updateInOutPpsPin
     * in I2C mode.
     */
    private String sdaOutputPPSValue;
    /**
     * Default option of the PPS register that the SDA input remaps to. The value "0" makes
     * populateSpiOutputPpsList search pins by the SDA alias; any other value makes it search by
     * pin PPS value.
     */
    private String sdaInputPPSDefaultValue;
    /**
     * PPS setting key of the pin chosen for SDA. It stays null when no pin matches, and in that
     * case updateInOutPpsPin writes nothing for I2C.
     */
    private ITokenKey sdaRxxPPSTokenKey;
    /**
     * Decimal strings of every SDO output remap code for this module, for example "0x15" stored as
     * "21". updateInOutPpsPin compares pin PPS values against this list.
     */
    private List<String> spiOutputPpsXMLData;
    private final SubscribeHelper.ISubscriberCallback subscriberCallback = new SubscribeHelper.ISubscriberCallback() {
        @Override
        public void onPublish(IPublisher publisher, String topic, String value) {
        }
    };
    /**
     * Subscription helper for the external FOSC, TIMER2 period and SPI configuration topics;
     * subscribeTopics installs its callbacks.
     */
    private final SubscribeHelper subHelper = new SubscribeHelper(this, subscriberCallback);
    private final PublishHelper pubHelper = new PublishHelper(this);
    /**
     * Library publishers, each bound to this controller. publishToLibraries refreshes all five
     * from kh, and refreshConfigurations refreshes the SPI and mode publishers again after
     * recalculating speeds.
     */
    private final I2CMasterPublisher i2cFSMasterPublisher = new I2CMasterPublisher(this);
    private final I2CSlavePublisher i2cFSSlavePublisher = new I2CSlavePublisher(this);
    private final SPIPublisher spiPublisher = new SPIPublisher(this);
    private final SPIModePublisher sPIModePublisher = new SPIModePublisher(this);
    private final I2CModePublisher i2CModePublisher = new I2CModePublisher(this);
    /**
     * SPI configurations received from other modules, keyed by configuration name. Each inner map
     * carries at least "speed" and "operation", and refreshConfigurations rewrites its
     * "actualSpeed". The map subscriber replaces the whole field, so earlier references keep
     * pointing at the previous map.
     */
    private Map<String, Map<String, String>> spiConfigurations = new HashMap<>();
    /**
     * Created in createCustomKeys with String values. configurableSubcriber registers its topics
     * and callbacks, so it must exist before load runs that method.
     */
    private ConfigurableSubcriberHelper configurableSubscriber;
    /**
     * Registered with the project's pin manager controller. updatePpsPinSettings asks it which pin
     * currently holds a given function name.
     */
    protected final PinManagerObserver pinManagerObserver = new PinManagerObserver();
    /**
     * Re-entrancy guard shared by nearly every handler. A handler runs only while this is empty
     * and sets it for its duration, so any guarded handler reached from the writes it makes
     * returns at once. It must be reset to "" on every exit path, or all later handlers stay
     * blocked.
     */
    private String currOperation = "";

    /**
     * Loading order matters. Pin functions come first so the bidirectional keys exist. The
     * defaults follow, then msspMode is derived from them (SPI Master). Subscriptions and
     * publishing come last, so subscribers and libraries see the default values rather than empty
     * keys.
     */
    @Override
    protected void load() {
        super.load();
        loadPinFunctions(false);
        this.setDefaultProfile();
        this.updateMsspPinModeKeySettings();
        subscribeTopics();
        configurableSubcriber();
        publishToLibraries();
    }

    /**
     * Writes the SPI Master starting profile. FOSC, TIMER2 period and the actual speeds start at
     * "0" until the subscriptions deliver real values. msspVersion comes from the module
     * description and later decides the mask default (31 for "v2", otherwise 127) and the "v3" I2C
     * clock source choice.
     */
    protected void setDefaultProfile() {
        kh.cKeyValueToTs("componentName", "SPI" + this.instance);
        kh.cKeyValueToTs("isInterruptDriven", "false");
        kh.cKeyValueToTs("serialProtocolType", "SPI");
        kh.cKeyValueToTs("i2cMode", "Master");
        kh.cKeyValueToTs("spiMode", "Master");
        kh.cKeyValueToTs("msspMode", "SPI Master");
        kh.cKeyValueToTs("i2cClockFreq", "100000");
        kh.cKeyValueToTs("ActI2cClkSpeed", "0");
        kh.cKeyValueToTs("i2cSlaveAddr", "8");
        kh.cKeyValueToTs("i2cMaskAddr", "127");
        kh.cKeyValueToTs("spiComMode", "SPI Mode 0");
        kh.cKeyValueToTs("spiInputSampleFilter", "SPI");
        kh.cKeyValueToTs("enableSlaveSelect", "false");
        kh.cKeyValueToTs("clockSourceSectionFilter", "SPI Master");
        kh.cKeyValueToTs("ActSpiClkSpeed", "0");
        kh.cKeyValueToTs("spiClockFreq", "100000");
        kh.cKeyValueToTs("foscClockValue", "0");
        kh.cKeyValueToTs("tmr2PeriodValue", "0");
        kh.cKeyValueToTs("enableInterrupt", "false");
        kh.cKeyValueToTs("enableI2cInterrupt", "false");
        kh.cKeyValueToTs("enableSpiInterrupt", "false");
        kh.cKeyValueToTs("spiSckPinDirection", "0");
        kh.cKeyValueToTs("msspVersion", getModule().getModuleDescription().getVersion());
        // This CKE/CKP pair is the one handleOnSetCustomSPICOMMODE maps to "SPI Mode 0", which
        // keeps the register bits consistent with spiComMode set above.
        kh.sKeyValueToTs("SSPSTAT", "CKE", "Active to Idle");
        kh.sKeyValueToTs("SSPCON1", "CKP", "Idle:Low, Active:High");
    }

    /**
     * Recreates the bidirectional pin keys and adds a new function hider. Subscriptions and
     * publishing are left to reloaded.
     */
    @Override
    protected void reload() {
        super.reload();
        loadPinFunctions(true);
    }

    /**
     * After a reload the subscriptions and publishers are set up again. handleBidirectionals then
     * reapplies which of the freshly created SDA, SCL and SCK keys are active for the restored
     * protocol and mode.
     */
    @Override
    protected void reloaded() {
        super.reloaded();
        subscribeTopics();
        configurableSubcriber();
        publishToLibraries();
        handleBidirectionals();
    }

    /**
     * Subscribes to external clock and SPI topics. String values are acted on only for FOSC and
     * TIMER2 period. Map topics just trigger a recalculation of the SPI configurations, because
     * the configuration data itself is stored through the configurable subscriber.
     */
    private void subscribeTopics() {
        List<String> topicSet = new ArrayList();
        topicSet.add("INTERNAL_OSC/FOSC");
        topicSet.add("TIMER2/period");
        topicSet.add("SPI/configurations");
        topicSet.add("SPISLAVE/interface");

        subHelper.setStringSubscriber((publisher, topic, value) -> {
            // A value that arrives while another handler is running is dropped entirely: neither
            // the key update nor the refresh happens.
            if (currOperation.isEmpty()) {
                currOperation = "setStringSubscriber";
                switch (topic) {
                    case "INTERNAL_OSC/FOSC":
                        // The stored FOSC value feeds getInputClockSourceFrequency, so
                        // updateActualSpeed must run after this write to recompute SSPADD and the
                        // actual clock speeds.
                        kh.cKeyValueToTs("foscClockValue", value);
                        updateActualSpeed();
                        publishToLibraries();
                        break;
                    case "TIMER2/period":
                        // The TIMER2 period matters only when an SPI master is clocked from "TMR2"
                        // or "TMR2/2", but the speeds are recomputed either way.
                        kh.cKeyValueToTs("tmr2PeriodValue", value);
                        updateActualSpeed();
                        publishToLibraries();
                        break;
                    default:
                        break;
                }
                // The guard is cleared before the refresh on purpose. The refresh inside
                // publishToLibraries saw a non-empty guard and skipped its recalculation, so this
                // second call is the one that updates each configuration's actual speed.
                currOperation = "";
                refreshConfigurations();
            }
        });
        // Map data is not stored here. The configurable subscriber's map callback replaces
        // spiConfigurations, and this callback only triggers a recalculation.
        subHelper.setMapSubscriber((publisher, topic, dataMap) -> refreshConfigurations());
        subHelper.subscribeForTopics(topicSet);
    }

    /**
     * Removes the topic subscriptions made by subscribeTopics after the base class has unloaded.
     */
    @Override
    protected void unload() {
        super.unload();
        subHelper.unsubscribeForTopics();
    }

    /**
     * Builds the generation items fresh on each call. The steps are: device name, SPI
     * configuration names and register values, PPS register data, the SCK TRIS bit, data prepared
     * by DataToTemplate, the SCK direction value, and finally the template version chosen from
     * protocol, mode and isInterruptDriven.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        gh = new GenHelper(this.getTokenManager(), this.getModule());
        gen = new Generator();
        gen.setModule(this.getModule());
        dt = new DataToTemplate(this.kh, this.gh, this.gen);

        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        gen.addItem("selectedDevice", device.getName());
        // The copy keeps the synthetic default configuration out of the live spiConfigurations map
        // that other modules supply.
        Map<String, Map<String, String>> configMap = new HashMap<>(this.spiConfigurations);
        addDefaultSpiConfiguration(configMap);
        // An empty FOSC becomes "0", so the adapter below always receives a numeric clock string.
        String sysClock = getSystemClock();
        this.gen.addItem("spiConfgurationNames", configMap);
        // The adapter turns each configuration into register values for the given system clock.
        // The default entry's register values are then overwritten from the token store, so the
        // default always reflects the registers actually configured here.
        Map<String, Map<String, String>> configNameMap = SPIConfigurationAdapter.getConfigurationValues(configMap, sysClock);
        updateDefaultConfiguration(configNameMap);
        this.gen.addItem("spiConfgurationValues", configNameMap);
        // PPS items must be added before dt.updateData and before the template is chosen.
        updatePpsPinSettings();
        // For example, if the SCK pin's TRIS setting is TRISC3 in register TRISC,
        // spiSckPinDirection becomes "TRISCbits.TRISC3". The key is left unchanged if no TRIS key
        // exists for that pin.
        if (sckBidirectionalKey != null) {
            ITokenKey SckTrisKey = pinManager.getPinManagerTokenManager().getTrisKey(new Pin((String) tokenStore.getValue(sckBidirectionalKey)));
            if (SckTrisKey != null) {
                SettingKey sckSettingKey = pinManager.getPinManagerTokenManager().getSettingKeyForAlias(SckTrisKey.getName());
                tokenStore.setValue(sckPinDirectionKey, sckSettingKey.getRegister().getName() + "bits." + sckSettingKey.getName());
            }
        }

        this.dt.updateData();

        // A slave receives the clock, so SCK is an input (direction "1"); master and every other
        // mode value drive it (direction "0").
        if (this.kh.cKeyValueFromTs("spiMode").equals("Slave")) {
            gen.addItem("spiClkPinDirectionValue", "1");
        } else {
            gen.addItem("spiClkPinDirectionValue", "0");
        }

        String protocol = kh.cKeyValueFromTs("serialProtocolType");
        String isInterruptDriven = kh.cKeyValueFromTs("isInterruptDriven");
        // One of eight template versions is chosen from protocol, mode and isInterruptDriven. A
        // mode other than "Master" or "Slave", or a protocol other than "I2C" or "SPI", sets no
        // template version here.
        if (protocol.equals("I2C")) {
            String mode = this.kh.cKeyValueFromTs("i2cMode");
            if (mode.equals("Master")) {
                if (isInterruptDriven.equals("true")) {
                    this.gen.setTemplateVersion("i2cMasterInterrupt");
                } else {
                    this.gen.setTemplateVersion("i2cMasterPolled");
                }
            } else if (mode.equals("Slave")) {
                if (isInterruptDriven.equals("true")) {
                    this.gen.setTemplateVersion("i2cSlaveInterrupt");
                } else {
                    this.gen.setTemplateVersion("i2cSlavePolled");
                }
            }
        } else if (protocol.equals("SPI")) {
            String mode = this.kh.cKeyValueFromTs("spiMode");
            if (mode.equals("Master")) {
                if (isInterruptDriven.equals("true")) {
                    this.gen.setTemplateVersion("spiMasterInterrupt");
                } else {
                    this.gen.setTemplateVersion("spiMasterPolled");
                }
            } else if (mode.equals("Slave")) {
                if (isInterruptDriven.equals("true")) {
                    this.gen.setTemplateVersion("spiSlaveInterrupt");
                } else {
                    this.gen.setTemplateVersion("spiSlavePolled");
                }
            }
        }
        // The component name becomes the module name used in generated code, for example "SPI1" by
        // default or "I2C1" after switching protocol.
        this.gen.setmModuleName(getAPIPrefix());
        List<IGeneratable> listGeneratables = new ArrayList();
        listGeneratables.addAll(this.gen.getItems());

        return listGeneratables;

    }

    /**
     * Writes the current SSPCON1, SSPSTAT and SSPADD values as hex into the default configuration,
     * keyed "SPI" + instance + "_DEFAULT" (for instance "1", "SPI1_DEFAULT"). It does nothing when
     * the adapter output has no such entry or the entry is empty.
     */
    private void updateDefaultConfiguration(Map<String, Map<String, String>> configMap) {
        // Get the default configuration in configMap
        Map<String, String> defConfigMap = configMap.get("SPI".concat(instance).concat("_DEFAULT"));
        if (defConfigMap != null && !defConfigMap.isEmpty()) {
            // Read Register Value
            // Set Register Value to default Configuration
            String valueCon1 = kh.rKeyValueFromTs("SSPCON1");
            // Register values are read as decimal strings. For example, "40" becomes "0x28" and
            // "0" becomes "0x0", with no zero padding.
            int sspCon1 = Integer.parseInt(valueCon1);
            defConfigMap.put("CON1", "0x" + Integer.toHexString(sspCon1));

            String valueStat = kh.rKeyValueFromTs("SSPSTAT");
            int sspStat = Integer.parseInt(valueStat);
            defConfigMap.put("STAT", "0x" + Integer.toHexString(sspStat));

            String valueAdd = kh.rKeyValueFromTs("SSPADD");
            int sspAdd = Integer.parseInt(valueAdd);
            defConfigMap.put("ADD", "0x" + Integer.toHexString(sspAdd));

        }
    }

    /**
     * Header names derive from the lowercased component name, each with priority 10. For example,
     * I2C master "I2C1" gives "i2c1_master.h", an interrupt-driven I2C slave gives "i2c1_slave.h",
     * and SPI "SPI1" gives "spi1.h". A polled I2C slave gets no header.
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap();

        String protocolType = this.kh.cKeyValueFromTs("serialProtocolType");
        if (protocolType.equals("I2C")) {
            String i2cMode = this.kh.cKeyValueFromTs("i2cMode");
            String isInterruptDriven = kh.cKeyValueFromTs("isInterruptDriven");
            switch (i2cMode) {
                case "Master":
                    includeFiles.put(getAPIPrefix().toLowerCase().concat("_master.h"), 10);
                    break;
                case "Slave":
                    if (isInterruptDriven.equals("true")) {
                        includeFiles.put(getAPIPrefix().toLowerCase().concat("_slave.h"), 10);
                    }
                    break;
                default:
                    break;
            }
        } else if (protocolType.equals("SPI")) {
            includeFiles.put(getAPIPrefix().toLowerCase().concat(".h"), 10);
        }
        return includeFiles;
    }

    /**
     * Every configuration registers "<componentName>_Initialize" at priority 10, except a polled
     * I2C slave, which gets no initializer. Any protocol other than I2C falls into the SPI branch.
     */
    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap();

        String protocolType = this.kh.cKeyValueFromTs("serialProtocolType");
        if (protocolType.equals("I2C")) {
            String i2cMode = kh.cKeyValueFromTs("i2cMode");
            String isInterruptDriven = kh.cKeyValueFromTs("isInterruptDriven");
            if (i2cMode.equals("Slave")) {
                if (isInterruptDriven.equals("true")) {
                    initializers.put(getAPIPrefix().concat("_Initialize"), 10);
                }
            } else {
                initializers.put(getAPIPrefix().concat("_Initialize"), 10);
            }
        } else {
            initializers.put(getAPIPrefix().concat("_Initialize"), 10);
        }
        return initializers;
    }

    /**
     * Registers the bidirectional pin keys and adds a new function hider. If another guarded
     * operation is in progress the whole call is skipped, which would leave the bidirectional keys
     * unset.
     */
    private void loadPinFunctions(boolean isReloaded) {
        // Called on load and again on reload
        if (currOperation.isEmpty()) {
            currOperation = "loadPinFunctions";
            addPinFunctions();
            pinManager.addFunctionHider(new MSSPModeFunctionHider());
            currOperation = "";
        }
    }

    /**
     * Public way for collaborators to write any custom key. It goes through kh, so the matching
     * on-set handler may run if the guard is empty.
     */
    public void updateTokenStore(String key, String value) {
        kh.cKeyValueToTs(key, value);
    }

    /**
     * Sets up collaborators and registers all custom keys. Every other method reads through kh and
     * calc, and load needs configurableSubscriber and the pin function names, so the code needs
     * this to run before load.
     */
    @Override
    public void createCustomKeys() {

        this.systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        this.pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        kh = new KeyHelper(this.getTokenManager());
        kh.setModule(this.getModule());
        calc = new MSSPCalculations();
        calc.setKeyHelper(kh);
        // Initialize user global data.
        this.getTokenManager().addCustomKey("componentName");
        this.getTokenManager().addCustomKey("isInterruptDriven");
        this.getTokenManager().addCustomKey("serialProtocolType");
        this.getTokenManager().addCustomKey("i2cMode");
        this.getTokenManager().addCustomKey("spiMode");
        this.getTokenManager().addCustomKey("msspMode");
        this.getTokenManager().addCustomKey("i2cClockFreq");
        this.getTokenManager().addCustomKey("ActI2cClkSpeed");
        this.getTokenManager().addCustomKey("i2cSlaveAddr");
        this.getTokenManager().addCustomKey("i2cMaskAddr");
        this.getTokenManager().addCustomKey("spiComMode");
        this.getTokenManager().addCustomKey("inputDataSampled");
        this.getTokenManager().addCustomKey("smBusInputEnable");
        this.getTokenManager().addCustomKey("clockStretchEnable");
        this.getTokenManager().addCustomKey("sdaholdTime");
        this.getTokenManager().addCustomKey("slewRateControl");
        this.getTokenManager().addCustomKey("spiInputSampleFilter");
        this.getTokenManager().addCustomKey("clockSourceSelection");
        this.getTokenManager().addCustomKey("enableSlaveSelect");
        this.getTokenManager().addCustomKey("clockSourceSectionFilter");
        this.getTokenManager().addCustomKey("ActSpiClkSpeed");
        this.getTokenManager().addCustomKey("spiClockFreq");
        this.getTokenManager().addCustomKey("foscClockValue");
        this.getTokenManager().addCustomKey("tmr2PeriodValue");
        this.getTokenManager().addCustomKey("enableInterrupt");
        this.getTokenManager().addCustomKey("generalCallEnable");
        this.getTokenManager().addCustomKey("enableI2cInterrupt");
        this.getTokenManager().addCustomKey("enableSpiInterrupt");
        this.getTokenManager().addCustomKey("msspVersion");
        this.getTokenManager().addCustomKey("i2cClockFreq_MIN");
        this.getTokenManager().addCustomKey("i2cClockFreq_MAX");
        this.getTokenManager().addCustomKey("spiClockFreq_MIN");
        this.getTokenManager().addCustomKey("spiClockFreq_MAX");
        this.getTokenManager().addCustomKey("advancedSettings");

        // The SSP and bus-collision interrupts share one default handler name, the uppercased
        // module name plus "_InterruptHandler" (for example "MSSP1_InterruptHandler").
        this.getTokenManager().addCustomDefaultOptionKey(this.getTokenManager().getISRFunctionKeyName("BCLI"), this.module.getName().toUpperCase() + "_InterruptHandler");
        this.getTokenManager().addCustomDefaultOptionKey(this.getTokenManager().getISRFunctionKeyName("SSPI"), this.module.getName().toUpperCase() + "_InterruptHandler");

        // Function names are built here because addPinFunctions, the function hider and the PPS
        // helpers look functions up by exactly these strings.
        i2cSDAFunctionName = "SDA".concat(instance);
        i2cSCLFunctionName = "SCL".concat(instance);
        spiSCKFunctionName = "SCK".concat(instance);
        spiSDIFunctionName = "SDI".concat(instance);
        spiSDOFunctionName = "SDO".concat(instance);
        spiSSFunctionName = "SS".concat(instance);
        // Unlike the keys above, this one is kept in a field so getGeneratableItems can write the
        // SCK TRIS bit name into it.
        this.sckPinDirectionKey = this.getTokenManager().addCustomKey("spiSckPinDirection", "");

        configurableSubscriber = new ConfigurableSubcriberHelper(this, String.class);
        ((APinManagerController) ServiceFactory.getProjectService()
                .getProject().getPinManagerController().get()).registerObserver(pinManagerObserver);
        // The SDO and SDA remap data must be collected before any protocol change calls
        // updateInOutPpsPin.
        this.populateSpiOutputPpsList();
        this.subscribeTopics();
        this.publishToLibraries();
    }

    /**
     * Binds custom topics to custom keys and installs the callbacks. Incoming strings are written
     * straight to the bound key. The "SPI/mode/config" and "I2C/mode/config" values are also split
     * into protocol and mode.
     */
    private void configurableSubcriber() {

        configurableSubscriber.registerCustomTopic("SPI/enable/config");
        configurableSubscriber.registerCustomTopic("SPI/configuration/config");
        configurableSubscriber.registerCustomTopic("SPI/configurations");
        configurableSubscriber.registerCustomTopic("SPI/mode/config");
        configurableSubscriber.registerCustomTopic("I2C/mode/config");

        configurableSubscriber.setStringSubscriber(new ConfigurableSubcriberHelper.ISubscriberCallback() {
            @Override
            public void onSubscribedDataRecieve(String topic, String newValue) {
                // An empty custom key means the topic has no bound key, so only the mode parsing
                // below applies to it.
                String customKey = configurableSubscriber.getCustomKeyByTopics(topic);

                if (!"".equals(customKey)) {
                    kh.cKeyValueToTs(customKey, newValue);
                }

                if (topic.equalsIgnoreCase(configurableSubscriber.getTopicByCustomKeyName("SPI/mode/config")) && newValue != null) {
                    // A value such as "SPI Slave" sets serialProtocolType "SPI" and spiMode
                    // "Slave". A single word, for example "SPI", has fewer than two parts and is
                    // ignored.
                    String[] value = newValue.split(" ");
                    if (value.length > 1) {
                        kh.cKeyValueToTs("serialProtocolType", value[0]);
                        kh.cKeyValueToTs("spiMode", value[1]);
                    }
                }
                if (topic.equalsIgnoreCase(configurableSubscriber.getTopicByCustomKeyName("I2C/mode/config")) && newValue != null) {
                    String[] value = newValue.split(" ");
                    if (value.length > 1) {
                        kh.cKeyValueToTs("serialProtocolType", value[0]);
                        kh.cKeyValueToTs("i2cMode", value[1]);
                    }
                }

            }
        });

        configurableSubscriber.setMapSubscriber(new ConfigurableSubcriberHelper.IMapSubcriberCallback() {
            @Override
            public void onSubscribedMapDataRecieve(String topic, Map<String, Map<String, String>> mapdata) {
                // The received map replaces the field rather than being merged, so configurations
                // missing from the new map are dropped before speeds are recalculated.
                spiConfigurations = mapdata;
                refreshConfigurations();
            }
        });

        configurableSubscriber.subscribeForTopics();
    }

    /**
     * Collects warnings and one info note for the current configuration without changing any keys.
     * For each check, a register setting is valid only if its value is an option of that setting
     * tagged with the matching mode (see getSettingOptionMap). Checks are independent, so several
     * warnings can be returned at once.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {

        List<ANotification> alertList = new ArrayList();
        if (kh.cKeyValueFromTs("serialProtocolType").equals("I2C")) {
            if (kh.cKeyValueFromTs("i2cMode").equals("Slave")) {
                if (kh.cKeyValueFromTs("isInterruptDriven").equals("false")) {
                    NotificationAlert slavePolledAlert = new NotificationAlert(this.module.getController(), "");
                    slavePolledAlert.setPropertyDescription("I2C slave polled drivers are not supported");
                    slavePolledAlert.propertyType().setValue("WARNING");
                    alertList.add(slavePolledAlert);
                }
                // Only plain decimal digits are accepted. "8" passes, while "0x08", "-1" and ""
                // each raise the warning.
                if (!kh.cKeyValueFromTs("i2cSlaveAddr").matches("^[0-9]+$")) {
                    NotificationAlert slaveAddrAlert = new NotificationAlert(this.module.getController(), "");
                    slaveAddrAlert.setPropertyDescription("Invalid Slave Address");
                    slaveAddrAlert.propertyType().setValue("WARNING");
                    alertList.add(slaveAddrAlert);
                }
                if (!kh.cKeyValueFromTs("i2cMaskAddr").matches("^[0-9]+$")) {
                    NotificationAlert maskAddrAlert = new NotificationAlert(this.module.getController(), "");
                    maskAddrAlert.setPropertyDescription("Invalid Slave Mask Address");
                    maskAddrAlert.propertyType().setValue("WARNING");
                    alertList.add(maskAddrAlert);
                }

                String clockStretchEnable = kh.sKeyValueFromTs("SSPCON1", "CKP");
                if (!isValidI2cClockStretchEnable(clockStretchEnable)) {
                    NotificationAlert clockStretchEnableAlert = new NotificationAlert(this.module.getController(), "");
                    clockStretchEnableAlert.setPropertyDescription(clockStretchEnable + "  is invalid clock stretch enable");
                    clockStretchEnableAlert.propertyType().setValue("WARNING");
                    alertList.add(clockStretchEnableAlert);
                }

                String slaveConfig = kh.sKeyValueFromTs("SSPCON1", "SSPM");
                if (!isValidI2cSlaveConfig(slaveConfig)) {
                    NotificationAlert slaveConfigAlert = new NotificationAlert(this.module.getController(), "");
                    slaveConfigAlert.setPropertyDescription(slaveConfig + "  is invalid slave configuration or not supported");
                    slaveConfigAlert.propertyType().setValue("WARNING");
                    alertList.add(slaveConfigAlert);
                } else if (slaveConfig.toLowerCase().contains("10 bit")) {
                    NotificationAlert slaveConfigAlert = new NotificationAlert(this.module.getController(), "");
                    slaveConfigAlert.setPropertyDescription(slaveConfig + "  is configuration not supported");
                    slaveConfigAlert.propertyType().setValue("WARNING");
                    alertList.add(slaveConfigAlert);
                }

            } else if (kh.cKeyValueFromTs("i2cMode").equals("Master")) {
                String masterConfig = kh.sKeyValueFromTs("SSPCON1", "SSPM");
                if (!isValidI2cMasterConfig(masterConfig)) {
                    NotificationAlert slaveConfigAlert = new NotificationAlert(this.module.getController(), "");
                    slaveConfigAlert.setPropertyDescription(masterConfig + "  is invalid master configuration");
                    slaveConfigAlert.propertyType().setValue("WARNING");
                    alertList.add(slaveConfigAlert);
                }
            }

            // The CKE and SMP checks apply to both I2C master and slave, because these bits serve
            // as SMBus input enable and slew rate control in I2C.
            String smBusInputEnable = kh.sKeyValueFromTs("SSPSTAT", "CKE");
            if (!isValidI2cSmBusInputEnable(smBusInputEnable)) {
                NotificationAlert smBusInputEnableAlert = new NotificationAlert(this.module.getController(), "");
                smBusInputEnableAlert.setPropertyDescription(smBusInputEnable + "  is invalid input for SM Bus Input Enable");
                smBusInputEnableAlert.propertyType().setValue("WARNING");
                alertList.add(smBusInputEnableAlert);
            }

            String slewRateContrl = kh.sKeyValueFromTs("SSPSTAT", "SMP");
            if (!isValidI2cSlewRateContrl(slewRateContrl)) {
                NotificationAlert slewRateContrlAlert = new NotificationAlert(this.module.getController(), "");
                slewRateContrlAlert.setPropertyDescription(slewRateContrl + "  is invalid input for Slew Rate Control");
                slewRateContrlAlert.propertyType().setValue("WARNING");
                alertList.add(slewRateContrlAlert);
            }

        }

        if (kh.cKeyValueFromTs("serialProtocolType").equals("SPI")) {
            // Code to display reminder to configure SPI Pins in Pin Module
            NotificationAlert spiPinAlert = new NotificationAlert(this.module.getController(), "");
            // This info note is added on every validation while SPI is selected, naming the
            // instance's SCK, SDI and SDO functions.
            spiPinAlert.setPropertyDescription("Configure " + spiSCKFunctionName + "," + spiSDIFunctionName + " and " + spiSDOFunctionName + " as digital in Pin Module");
            spiPinAlert.propertyType().setValue("INFO");
            alertList.add(spiPinAlert);

            String spiInputDataSampled = kh.sKeyValueFromTs("SSPSTAT", "SMP");
            if (!isValidSpiInputDataSampled(spiInputDataSampled)) {
                NotificationAlert inputDataSampled = new NotificationAlert(this.module.getController(), "");
                inputDataSampled.setPropertyDescription(spiInputDataSampled + "  is invalid input data sampled option");
                inputDataSampled.propertyType().setValue("WARNING");
                alertList.add(inputDataSampled);
            }

            String spiModeCkeOption = kh.sKeyValueFromTs("SSPSTAT", "CKE");
            if (!isValidSpiModeCkeOption(spiModeCkeOption)) {
                NotificationAlert spiModeOption = new NotificationAlert(this.module.getController(), "");
                spiModeOption.setPropertyDescription(spiModeCkeOption + "  is invalid CKE option for spi mode settings");
                spiModeOption.propertyType().setValue("WARNING");
                alertList.add(spiModeOption);
            }

            String spiModeCkpOption = kh.sKeyValueFromTs("SSPCON1", "CKP");
            if (!isValidSpiModeCkpOption(spiModeCkpOption)) {
                NotificationAlert spiModeOption = new NotificationAlert(this.module.getController(), "");
                spiModeOption.setPropertyDescription(spiModeCkpOption + "  is invalid CKP option for spi mode settings");
                spiModeOption.propertyType().setValue("WARNING");
                alertList.add(spiModeOption);
            }

            if (kh.cKeyValueFromTs("spiMode").equals("Master")) {
                if (kh.cKeyValueFromTs("isInterruptDriven").equals("true")) {
                    NotificationAlert slavePolledAlert = new NotificationAlert(this.module.getController(), "");
                    slavePolledAlert.setPropertyDescription("SPI Master interrupt drivers are not supported");
                    slavePolledAlert.propertyType().setValue("WARNING");
                    alertList.add(slavePolledAlert);
                }
                String spiClockSource = kh.cKeyValueFromTs("clockSourceSelection");
                // For a valid SPI master source: one containing "TMR2" (such as "TMR2/2") needs
                // the TMR2 module loaded. One containing "FOSC" but not "I2C" (such as "FOSC/4")
                // passes. Anything else, for example "FOSC/4_SSPxADD_I2C", is reported as
                // unsupported.
                if (isValidSpiClockSource(spiClockSource)) {
                    String tmrModule = "TMR2";
                    if (spiClockSource.contains(tmrModule)) {
                        if (!this.isModuleLoaded(tmrModule)) {
                            ANotification signalAlert = new NotificationAlert(this, "Please configure the " + tmrModule + " module.");
                            signalAlert.propertyType().setValue("WARNING");
                            alertList.add(signalAlert);
                        }
                    } else if (spiClockSource.contains("FOSC") && !spiClockSource.contains("I2C")) {
                        //valid
                    } else {
                        NotificationAlert clockSource = new NotificationAlert(this.module.getController(), "");
                        clockSource.setPropertyDescription(spiClockSource + " clock source is not supported");
                        clockSource.propertyType().setValue("WARNING");
                        alertList.add(clockSource);
                    }
                } else {
                    NotificationAlert clockSource = new NotificationAlert(this.module.getController(), "");
                    clockSource.setPropertyDescription(spiClockSource + " is invalid clock source");
                    clockSource.propertyType().setValue("WARNING");
                    alertList.add(clockSource);
                }
            } else if (kh.cKeyValueFromTs("spiMode").equals("Slave")) {

                // In slave mode SSPM holds the slave-select choice, so it is checked against the
                // "SPI Slave" options instead of the clock sources.
                String spiSlaveSelect = kh.sKeyValueFromTs("SSPCON1", "SSPM");

                if (!isValidSpiSlaveSelect(spiSlaveSelect)) {
                    NotificationAlert clockSource = new NotificationAlert(this.module.getController(), "");
                    clockSource.setPropertyDescription(spiSlaveSelect + " is invalid slave select option");
                    clockSource.propertyType().setValue("WARNING");
                    alertList.add(clockSource);
                }
            }
        }
        return alertList;
    }

    @Override
    protected boolean calculateDerivedValues(ITokenKey key) {
        return super.calculateDerivedValues(key);
    }

    private void publishInterrupts() {

        Map<String, String> interruptMap = new HashMap<>();
        interruptMap.put("MODNAME", this.module.getName());
        interruptMap.put("DRIVER_ISR", "false");
        interruptMap.put("SSPI", kh.sKeyValueFromTs("SSPI", "enable"));
        interruptMap.put("BCLI", kh.sKeyValueFromTs("BCLI", "enable"));
    }

    /*************************** Set methods for custom keys **************************************/
    @MCCOnSetFunction(custom = "componentName")
    public void handleOnSetCustomCOMPONENTNAME(ITokenKey key) {
        // Republishes so that libraries pick up the new component name, which is also the prefix
        // of generated headers and initializers.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCOMPONENTNAME";
            this.publishToLibraries();
            currOperation = "";
        }

    }

    @MCCOnSetFunction(custom = "isInterruptDriven")
    public void handleOnSetCustomISINTERRUPTDRIVEN(ITokenKey key) {
        // Mirrors the single flag onto both protocol flags and onto both SSPI and BCLI, so that
        // interrupt use is all on or all off.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetISINTERRUPTDRIVEN";
            String isInterruptDriven = kh.cKeyValueFromTs("isInterruptDriven");
            if ("true".equalsIgnoreCase(isInterruptDriven)) {
                kh.cKeyValueToTs("enableI2cInterrupt", "true");
                kh.cKeyValueToTs("enableSpiInterrupt", "true");
                kh.sKeyValueToTs("SSPI", "enable", "enabled");
                kh.sKeyValueToTs("BCLI", "enable", "enabled");
            } else {
                kh.cKeyValueToTs("enableI2cInterrupt", "false");
                kh.cKeyValueToTs("enableSpiInterrupt", "false");
                kh.sKeyValueToTs("SSPI", "enable", "disabled");
                kh.sKeyValueToTs("BCLI", "enable", "disabled");
            }
            this.publishToLibraries();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "serialProtocolType")
    public void handleOnSetCustomSERIALPROTOCOLTYPE(ITokenKey key) {
        // Switching protocol resets every protocol-specific key to that protocol's defaults, then
        // recomputes speed, PPS routing, pin directions and msspMode before publishing. A value
        // other than "I2C" or "SPI" only clears the interrupt settings before those same follow-up
        // steps.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetSERIALPROTOCOLTYPE";

            // Interrupts are cleared first, so a protocol switch always starts polled, whatever
            // the previous protocol used.
            kh.cKeyValueToTs("isInterruptDriven", "false");
            kh.cKeyValueToTs("enableI2cInterrupt", "false");
            kh.cKeyValueToTs("enableSpiInterrupt", "false");
            kh.sKeyValueToTs("SSPI", "enable", "disabled");
            kh.sKeyValueToTs("BCLI", "enable", "disabled");

            String protocolType = kh.cKeyValueFromTs("serialProtocolType");
            switch (protocolType) {
                case "I2C":
                    kh.cKeyValueToTs("componentName", "I2C" + this.instance);
                    kh.cKeyValueToTs("i2cMode", "Master");
                    kh.cKeyValueToTs("i2cClockFreq", "100000");
                    kh.cKeyValueToTs("i2cSlaveAddr", "8");
                    // The mask default depends on the peripheral version: 31 for "v2" and 127
                    // otherwise. The mask handler stores each doubled in SSPMSK (62 or 254).
                    if (kh.cKeyValueFromTs("msspVersion").equals("v2")) {
                        kh.cKeyValueToTs("i2cMaskAddr", "31");
                    } else {
                        kh.cKeyValueToTs("i2cMaskAddr", "127");
                    }
                    kh.cKeyValueToTs("spiInputSampleFilter", "I2C");
                    kh.cKeyValueToTs("clockSourceSectionFilter", "I2C Master");
                    kh.cKeyValueToTs("smBusInputEnable", "false");
                    kh.cKeyValueToTs("slewRateControl", "High Speed");
                    kh.cKeyValueToTs("sdaholdTime", "100ns");
                    kh.cKeyValueToTs("clockStretchEnable", "false");
                    kh.cKeyValueToTs("generalCallEnable", "false");
                    kh.cKeyValueToTs("spiMode", "Master");
                    kh.cKeyValueToTs("spiComMode", "SPI Mode 0");
                    // I2C has no SPI clock, so the SPI frequency is zeroed rather than left at the
                    // SPI default.
                    kh.cKeyValueToTs("spiClockFreq", "0");
                    kh.cKeyValueToTs("enableSlaveSelect", "false");
                    // On "v3" the "FOSC/(4*(SSPxADD + 1))" source is used only if the device lists
                    // it as an I2C Master option of SSPM. Otherwise "FOSC/4_SSPxADD_I2C" is used,
                    // which is also the choice for every other version.
                    if (kh.cKeyValueFromTs("msspVersion").equals("v3")) {
                        if (isValidI2cMasterClockSource("FOSC/(4*(SSPxADD + 1))")) {
                            kh.cKeyValueToTs("clockSourceSelection", "FOSC/(4*(SSPxADD + 1))");
                            kh.sKeyValueToTs("SSPCON1", "SSPM", "FOSC/(4*(SSPxADD + 1))");
                        } else {
                            kh.cKeyValueToTs("clockSourceSelection", "FOSC/4_SSPxADD_I2C");
                            kh.sKeyValueToTs("SSPCON1", "SSPM", "FOSC/4_SSPxADD_I2C");
                        }

                    } else {
                        kh.cKeyValueToTs("clockSourceSelection", "FOSC/4_SSPxADD_I2C");
                        kh.sKeyValueToTs("SSPCON1", "SSPM", "FOSC/4_SSPxADD_I2C");
                    }
                    // In I2C the CKE and SMP bits mean SMBus input enable and slew rate, so they
                    // are set to I2C option values, not the SPI clock phase and sample point.
                    kh.sKeyValueToTs("SSPSTAT", "CKE", "disabled");
                    kh.sKeyValueToTs("SSPCON1", "CKP", "disabled");
                    kh.sKeyValueToTs("SSPSTAT", "SMP", "High Speed");
                    kh.sKeyValueToTs("SSPCON1", "SSPEN", "disabled");
                    kh.sKeyValueToTs("SSPCON2", "SEN", "disabled");
                    break;
                case "SPI":
                    kh.cKeyValueToTs("componentName", "SPI" + this.instance);
                    kh.cKeyValueToTs("i2cMode", "Master");
                    kh.cKeyValueToTs("i2cClockFreq", "100000");
                    kh.cKeyValueToTs("i2cSlaveAddr", "8");
                    if (kh.cKeyValueFromTs("msspVersion").equals("v2")) {
                        kh.cKeyValueToTs("i2cMaskAddr", "31");
                    } else {
                        kh.cKeyValueToTs("i2cMaskAddr", "127");
                    }
                    kh.cKeyValueToTs("spiInputSampleFilter", "SPI");
                    kh.cKeyValueToTs("clockSourceSectionFilter", "SPI Master");
                    kh.cKeyValueToTs("smBusInputEnable", "false");
                    kh.cKeyValueToTs("slewRateControl", "Middle");
                    kh.cKeyValueToTs("sdaholdTime", "100ns");
                    kh.cKeyValueToTs("clockStretchEnable", "false");
                    kh.cKeyValueToTs("generalCallEnable", "false");
                    kh.cKeyValueToTs("spiMode", "Master");
                    kh.cKeyValueToTs("spiComMode", "SPI Mode 0");
                    kh.cKeyValueToTs("inputDataSampled", "Middle");
                    kh.cKeyValueToTs("clockSourceSelection", "FOSC/4");
                    kh.cKeyValueToTs("spiClockFreq", "1000000");
                    kh.cKeyValueToTs("enableSlaveSelect", "false");
                    kh.sKeyValueToTs("SSPCON1", "SSPM", "FOSC/4");
                    kh.sKeyValueToTs("SSPSTAT", "CKE", "Active to Idle");
                    kh.sKeyValueToTs("SSPCON1", "CKP", "Idle:Low, Active:High");
                    kh.sKeyValueToTs("SSPSTAT", "SMP", "Middle");
                    kh.sKeyValueToTs("SSPCON1", "SSPEN", "disabled");
                    kh.sKeyValueToTs("SSPCON2", "SEN", "disabled");
                    break;
                default:
                    break;
            }
            // Speed must be recomputed after the clock source is set, because SSPADD is derived
            // from it. msspMode is updated last, just before publishing, so the function hider and
            // libraries see the final mode.
            this.updateActualSpeed();
            updateInOutPpsPin();
            handleBidirectionals();
            updateMsspPinModeKeySettings();
            this.publishToLibraries();
            currOperation = "";
        }
    }

    /**
     * Handles the I2C mode change
     *
     * @param key The ITokenKey that holds the I2C mode
     */
    @MCCOnSetFunction(custom = "i2cMode")
    public void handleOnSetCustomI2CMODE(ITokenKey key) {
        // Master resets clock, address and register values to polled defaults and recomputes
        // speed. Slave makes the driver interrupt-driven, because validate warns that polled I2C
        // slave drivers are unsupported, and selects "7 Bit Polling" for SSPM. Any other value
        // changes nothing before msspMode is updated and the change is published.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetI2CMODE";
            String i2cMode = kh.cKeyValueFromTs("i2cMode");
            switch (i2cMode) {
                case "Master":

                    kh.cKeyValueToTs("i2cClockFreq", "100000");
                    kh.cKeyValueToTs("i2cSlaveAddr", "8");
                    if (kh.cKeyValueFromTs("msspVersion").equals("v2")) {
                        kh.cKeyValueToTs("i2cMaskAddr", "31");
                    } else {
                        kh.cKeyValueToTs("i2cMaskAddr", "127");
                    }
                    kh.cKeyValueToTs("spiInputSampleFilter", "I2C");
                    kh.cKeyValueToTs("clockSourceSectionFilter", "I2C Master");
                    kh.cKeyValueToTs("smBusInputEnable", "false");
                    kh.cKeyValueToTs("slewRateControl", "High Speed");
                    kh.cKeyValueToTs("sdaholdTime", "100ns");

                    // A master starts polled, so the SSP and bus-collision interrupts are also
                    // disabled below.
                    kh.cKeyValueToTs("isInterruptDriven", "false");
                    kh.cKeyValueToTs("enableI2cInterrupt", "false");
                    if (kh.cKeyValueFromTs("msspVersion").equals("v3")) {
                        if (isValidI2cMasterClockSource("FOSC/(4*(SSPxADD + 1))")) {
                            kh.cKeyValueToTs("clockSourceSelection", "FOSC/(4*(SSPxADD + 1))");
                            kh.sKeyValueToTs("SSPCON1", "SSPM", "FOSC/(4*(SSPxADD + 1))");
                        } else {
                            kh.cKeyValueToTs("clockSourceSelection", "FOSC/4_SSPxADD_I2C");
                            kh.sKeyValueToTs("SSPCON1", "SSPM", "FOSC/4_SSPxADD_I2C");
                        }

                    } else {
                        kh.cKeyValueToTs("clockSourceSelection", "FOSC/4_SSPxADD_I2C");
                        kh.sKeyValueToTs("SSPCON1", "SSPM", "FOSC/4_SSPxADD_I2C");
                    }

                    kh.sKeyValueToTs("SSPSTAT", "CKE", "disabled");
                    kh.sKeyValueToTs("SSPCON1", "CKP", "disabled");
                    kh.sKeyValueToTs("SSPSTAT", "SMP", "High Speed");
                    kh.sKeyValueToTs("SSPCON1", "SSPEN", "disabled");
                    kh.sKeyValueToTs("SSPCON2", "SEN", "disabled");

                    kh.sKeyValueToTs("SSPI", "enable", "disabled");
                    kh.sKeyValueToTs("BCLI", "enable", "disabled");

                    this.updateActualSpeed();
                    break;

                case "Slave":

                    kh.cKeyValueToTs("i2cSlaveAddr", "8");
                    if (kh.cKeyValueFromTs("msspVersion").equals("v2")) {
                        kh.cKeyValueToTs("i2cMaskAddr", "31");
                    } else {
                        kh.cKeyValueToTs("i2cMaskAddr", "127");
                    }
                    kh.cKeyValueToTs("spiInputSampleFilter", "I2C");
                    kh.cKeyValueToTs("clockSourceSectionFilter", "I2C Slave Polling");
                    kh.sKeyValueToTs("SSPCON1", "SSPEN", "disabled");

                    kh.cKeyValueToTs("smBusInputEnable", "false");
                    kh.cKeyValueToTs("slewRateControl", "High Speed");
                    kh.cKeyValueToTs("sdaholdTime", "100ns");

                    kh.cKeyValueToTs("clockStretchEnable", "false");
                    kh.cKeyValueToTs("generalCallEnable", "false");

                    // Slaves start interrupt-driven, with both SSPI and BCLI enabled below to
                    // match.
                    kh.cKeyValueToTs("isInterruptDriven", "true");
                    kh.cKeyValueToTs("enableI2cInterrupt", "true");

                    kh.sKeyValueToTs("SSPCON1", "SSPM", "7 Bit Polling");
                    kh.sKeyValueToTs("SSPSTAT", "CKE", "disabled");
                    kh.sKeyValueToTs("SSPCON1", "CKP", "disabled");
                    kh.sKeyValueToTs("SSPSTAT", "SMP", "High Speed");
                    kh.sKeyValueToTs("SSPCON2", "SEN", "disabled");

                    kh.sKeyValueToTs("SSPI", "enable", "enabled");
                    kh.sKeyValueToTs("BCLI", "enable", "enabled");
                    break;
                default:
                    break;
            }
            this.updateMsspPinModeKeySettings();
            this.publishToLibraries();
            currOperation = "";
        }

    }

    @MCCOnSetFunction(custom = "spiMode")
    public void handleOnSetCustomSPIMODE(ITokenKey key) {
        // Master restores the "FOSC/4" clock at 1 MHz and recomputes speed. Slave selects SSPM
        // "SCKx_nSSxdisabled" and zeroes SSPADD, since the clock comes from outside. Either way
        // SCK's bidirectional key and msspMode are refreshed, because they depend on the SPI mode.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetSPIMODE";
            String spiMode = kh.cKeyValueFromTs("spiMode");
            switch (spiMode) {
                case "Master":
                    kh.cKeyValueToTs("spiInputSampleFilter", "SPI");
                    kh.cKeyValueToTs("clockSourceSectionFilter", "SPI Master");
                    kh.cKeyValueToTs("spiComMode", "SPI Mode 0");
                    kh.cKeyValueToTs("inputDataSampled", "Middle");
                    kh.cKeyValueToTs("clockSourceSelection", "FOSC/4");
                    kh.cKeyValueToTs("spiClockFreq", "1000000");
                    kh.cKeyValueToTs("enableSlaveSelect", "false");
                    kh.cKeyValueToTs("isInterruptDriven", "false");
                    kh.cKeyValueToTs("enableSpiInterrupt", "false");
                    kh.sKeyValueToTs("SSPCON1", "SSPM", "FOSC/4");
                    kh.sKeyValueToTs("SSPSTAT", "CKE", "Active to Idle");
                    kh.sKeyValueToTs("SSPCON1", "CKP", "Idle:Low, Active:High");
                    kh.sKeyValueToTs("SSPSTAT", "SMP", "Middle");
                    kh.sKeyValueToTs("SSPCON1", "SSPEN", "disabled");
                    kh.sKeyValueToTs("SSPCON2", "SEN", "disabled");

                    kh.sKeyValueToTs("SSPI", "enable", "disabled");
                    kh.sKeyValueToTs("BCLI", "enable", "disabled");
                    this.updateActualSpeed();
                    break;
                case "Slave":
                    kh.cKeyValueToTs("spiInputSampleFilter", "SPI");
                    kh.cKeyValueToTs("clockSourceSectionFilter", "SPI Slave");
                    kh.cKeyValueToTs("spiComMode", "SPI Mode 0");
                    kh.cKeyValueToTs("inputDataSampled", "Middle");
                    kh.cKeyValueToTs("enableSlaveSelect", "false");
                    kh.cKeyValueToTs("isInterruptDriven", "false");
                    kh.cKeyValueToTs("enableSpiInterrupt", "false");
                    // The slave starts without a slave-select pin, which matches enableSlaveSelect
                    // "false" above and yields msspMode "SPI Slave without SS" on remappable-SCK
                    // devices.
                    kh.sKeyValueToTs("SSPCON1", "SSPM", "SCKx_nSSxdisabled");
                    kh.sKeyValueToTs("SSPSTAT", "CKE", "Active to Idle");
                    kh.sKeyValueToTs("SSPCON1", "CKP", "Idle:Low, Active:High");
                    kh.sKeyValueToTs("SSPCON1", "SSPEN", "disabled");
                    kh.sKeyValueToTs("SSPCON2", "SEN", "disabled");
                    kh.sKeyValueToTs("SSPADD", "SSPADD", "0");
                    kh.sKeyValueToTs("SSPI", "enable", "disabled");
                    kh.sKeyValueToTs("BCLI", "enable", "disabled");
                    break;
                default:
                    break;
            }
            this.handleBidirectionals();
            this.updateMsspPinModeKeySettings();
            this.publishToLibraries();
            currOperation = "";
        }

    }

    @MCCOnSetFunction(custom = "msspMode")
    public void handleOnSetCustomMSSPMODE(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetMSSPMODE";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "i2cClockFreq")
    public void handleOnSetCustomI2CCLOCKFREQ(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetI2CCLOCKFREQ";
            updateActualSpeed();
            this.publishToLibraries();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "ActI2cClkSpeed")
    public void handleOnSetCustomACTI2CCLKSPEED(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetACTI2CCLKSPEED";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "i2cSlaveAddr")
    public void handleOnSetCustomI2CSLAVEADDR(ITokenKey key) {
        // Converts the 7-bit address to the SSPADD form by shifting left and keeping the low byte.
        // For example, 8 becomes 16. 200 becomes 400 & 0xFF = 144, so only addresses 0 to 127
        // survive the round trip through handleOnSetSSPADD. Non-digit input leaves SSPADD
        // unchanged.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetI2CSLAVEADDR";
            String setValue = kh.cKeyValueFromTs("i2cSlaveAddr");
            if (setValue.matches("^[0-9]+$")) {
                int decValue = Integer.parseInt(setValue);
                decValue = decValue << 1;
                decValue = decValue & 0xFF;
                setValue = Integer.toString(decValue);
                kh.sKeyValueToTs("SSPADD", "SSPADD", setValue);
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "i2cMaskAddr")
    public void handleOnSetCustomI2CMASKADDR(ITokenKey key) {
        // Shifts the mask left one bit and keeps the low byte, as for the slave address. For
        // example, 127 gives 254 and 31 gives 62. handleOnSetSSPMSK shifts it back. Non-digit
        // input leaves SSPMSK unchanged.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetI2CMASKADDR";
            String setValue = kh.cKeyValueFromTs("i2cMaskAddr");
            if (setValue.matches("^[0-9]+$")) {
                if (kh.cKeyValueFromTs("msspVersion").equals("v2")) {
                    int decValue = Integer.parseInt(setValue);
                    decValue = decValue << 1;
                    decValue = decValue & 0xFF;
                    setValue = Integer.toString(decValue);
                    kh.sKeyValueToTs("SSPMSK", "SSPMSK", setValue);
                } else {
                    int decValue = Integer.parseInt(setValue);
                    decValue = decValue << 1;
                    decValue = decValue & 0xFF;
                    setValue = Integer.toString(decValue);
                    kh.sKeyValueToTs("SSPMSK", "SSPMSK", setValue);
                }
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "spiComMode")
    public void handleOnSetCustomSPICOMMODE(ITokenKey key) {
        // Translates an SPI mode into CKE and CKP option values. Mode 0 gives "Active to Idle"
        // with "Idle:Low, Active:High", mode 1 "Idle to Active" with idle low, mode 2 "Active to
        // Idle" with idle high, and mode 3 "Idle to Active" with idle high. This table must stay
        // the exact inverse of the ones in handleOnSetCKE and handleOnSetCKP.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetSPICOMMODE";
            String value = kh.cKeyValueFromTs(key.getName());
            String ckeValue = "";
            String ckpValue = "";
            String settingValue = "";
            Setting ckeSetting = tokenKeys.getSettingKeyForAlias("SSPSTAT", "CKE").getSetting();
            Setting ckpSetting = tokenKeys.getSettingKeyForAlias("SSPCON1", "CKP").getSetting();

            if (value.equals("SPI Mode 0")) {
                ckeValue = "Active to Idle";
                ckpValue = "Idle:Low, Active:High";
            } else if (value.equals("SPI Mode 1")) {
                ckeValue = "Idle to Active";
                ckpValue = "Idle:Low, Active:High";
            } else if (value.equals("SPI Mode 2")) {
                ckeValue = "Active to Idle";
                ckpValue = "Idle:High, Active:Low";
            } else if (value.equals("SPI Mode 3")) {
                ckeValue = "Idle to Active";
                ckpValue = "Idle:High, Active:Low";
            }

            // Options are matched by description first, then by name, and the option's alias is
            // what gets stored. If neither match succeeds the register setting is left as it was,
            // which is also what happens for an unrecognised mode string.
            if (ckeSetting != null) {
                if (ckeSetting.getOptionByDescription(ckeValue) != null) {
                    settingValue = ckeSetting.getOptionByDescription(ckeValue).getAlias();
                } else if (ckeSetting.getOptionByName(ckeValue) != null) {
                    settingValue = ckeSetting.getOptionByName(ckeValue).getAlias();
                }
            }
            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("SSPSTAT", "CKE", settingValue);
            }

            // settingValue is reset so that a CKE alias found above cannot be written into CKP.
            settingValue = "";
            if (ckpSetting != null) {
                if (ckpSetting.getOptionByDescription(ckpValue) != null) {
                    settingValue = ckpSetting.getOptionByDescription(ckpValue).getAlias();
                } else if (ckpSetting.getOptionByName(ckpValue) != null) {
                    settingValue = ckpSetting.getOptionByName(ckpValue).getAlias();
                }
            }
            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("SSPCON1", "CKP", settingValue);
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "inputDataSampled")
    public void handleOnSetCustomINPUTDATASAMPLED(ITokenKey key) {
        // SMP doubles as the SPI sample point and the I2C slew rate, so this handler and
        // handleOnSetCustomSLEWRATECONTROL write the same bit. handleOnSetSMP routes the value
        // back to one key or the other depending on the protocol.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetINPUTDATASAMPLED";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("SSPSTAT", "SMP").getSetting();
            String settingValue = "";

            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("SSPSTAT", "SMP", settingValue);
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "smBusInputEnable")
    public void handleOnSetCustomSMBUSINPUTENABLE(ITokenKey key) {
        // Maps "true" to the "enabled" option of CKE, which in I2C serves as SMBus input enable.
        // Any other value, including "TRUE", maps to "disabled".
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetSMBUSINPUTENABLE";
            String value = kh.cKeyValueFromTs(key.getName());
            value = convertTrueFalseToEnableDisable(value);
            Setting setting = tokenKeys.getSettingKeyForAlias("SSPSTAT", "CKE").getSetting();
            String settingValue = "";

            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("SSPSTAT", "CKE", settingValue);
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "clockStretchEnable")
    public void handleOnSetCustomCLOCKSTRETCHENABLE(ITokenKey key) {
        // The clock stretch flag is stored in the SEN setting of SSPCON2. The reverse mapping in
        // handleOnSetSEN applies only in I2C slave mode.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCLOCKSTRETCHENABLE";
            String value = kh.cKeyValueFromTs(key.getName());
            value = convertTrueFalseToEnableDisable(value);
            Setting setting = tokenKeys.getSettingKeyForAlias("SSPCON2", "SEN").getSetting();
            String settingValue = "";

            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("SSPCON2", "SEN", settingValue);
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "sdaholdTime")
    public void handleOnSetCustomSDAHOLDTIME(ITokenKey key) {
        // The hold time text, for example "100ns", is matched against the SDAHT options by
        // description or name, and the setting is left unchanged when nothing matches.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetSDAHOLDTIME";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("SSPCON3", "SDAHT").getSetting();
            String settingValue = "";

            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("SSPCON3", "SDAHT", settingValue);
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "slewRateControl")
    public void handleOnSetCustomSLEWRATECONTROL(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetSLEWRATECONTROL";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("SSPSTAT", "SMP").getSetting();
            String settingValue = "";

            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("SSPSTAT", "SMP", settingValue);
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "spiInputSampleFilter")
    public void handleOnSetCustomSPIINPUTSAMPLEFILTER(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetSPIINPUTSAMPLEFILTER";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "clockSourceSelection")
    public void handleOnSetCustomCLOCKSOURCESELECTION(ITokenKey key) {
        // The chosen clock source becomes the SSPM option, and speeds are then recomputed because
        // the divider and the input clock (FOSC or TIMER2) may both change.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCLOCKSOURCESELECTION";
            String value = kh.cKeyValueFromTs(key.getName());
            Setting setting = tokenKeys.getSettingKeyForAlias("SSPCON1", "SSPM").getSetting();
            String settingValue = "";

            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("SSPCON1", "SSPM", settingValue);
            }
            updateActualSpeed();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "enableSlaveSelect")
    public void handleOnSetCustomENABLESLAVESELECT(ITokenKey key) {
        // Slave select shares SSPM with the clock source: "true" selects "SCKx_nSSxenabled" and
        // anything else "SCKx_nSSxdisabled". msspMode is refreshed so the function hider shows or
        // hides the SS input on remappable-SCK devices.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetENABLESLAVESELECT";
            String value = kh.cKeyValueFromTs(key.getName());
            if ("true".equals(value)) {
                value = "SCKx_nSSxenabled";
            } else {
                value = "SCKx_nSSxdisabled";
            }
            Setting setting = tokenKeys.getSettingKeyForAlias("SSPCON1", "SSPM").getSetting();
            String settingValue = "";

            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("SSPCON1", "SSPM", settingValue);
            }
            this.handleBidirectionals();
            this.updateMsspPinModeKeySettings();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "clockSourceSectionFilter")
    public void handleOnSetCustomCLOCKSOURCESECTIONFILTER(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCLOCKSOURCESECTIONFILTER";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "ActSpiClkSpeed")
    public void handleOnSetCustomACTSPICLKSPEED(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetACTSPICLKSPEED";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "spiClockFreq")
    public void handleOnSetCustomSPICLOCKFREQ(ITokenKey key) {
        // Recomputes SSPADD and the actual SPI speed from the new target frequency. Unlike the I2C
        // frequency handler, it does not republish.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetSPICLOCKFREQ";
            updateActualSpeed();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "foscClockValue")
    public void handleOnSetCustomFOSCCLOCKVALUE(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetFOSCCLOCKVALUE";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "tmr2PeriodValue")
    public void handleOnSetCustomTMR2PERIODVALUE(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetTMR2PERIODVALUE";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "enableInterrupt")
    public void handleOnSetCustomENABLEINTERRUPT(ITokenKey key
    ) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetENABLEINTERRUPT";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "generalCallEnable")
    public void handleOnSetCustomGENERALCALLENABLE(ITokenKey key) {
        // Maps "true" to the "enabled" GCEN option and anything else to "disabled".
        // handleOnSetGCEN performs the reverse.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetGENERALCALLENABLE";
            String value = kh.cKeyValueFromTs(key.getName());
            value = convertTrueFalseToEnableDisable(value);
            Setting setting = tokenKeys.getSettingKeyForAlias("SSPCON2", "GCEN").getSetting();
            String settingValue = "";

            if (setting != null) {
                if (setting.getOptionByDescription(value) != null) {
                    settingValue = setting.getOptionByDescription(value).getAlias();
                } else if (setting.getOptionByName(value) != null) {
                    settingValue = setting.getOptionByName(value).getAlias();
                }
            }

            if (!settingValue.isEmpty()) {
                kh.sKeyValueToTs("SSPCON2", "GCEN", settingValue);
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "enableI2cInterrupt")
    public void handleOnSetCustomENABLEI2CINTERRUPT(ITokenKey key) {
        // Turning this on also makes the driver interrupt-driven and enables both interrupts.
        // Turning it off disables both interrupts but leaves isInterruptDriven as it was.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetENABLEI2CINTERRUPT";
            String enableI2cInterrupt = kh.cKeyValueFromTs("enableI2cInterrupt");
            if ("true".equalsIgnoreCase(enableI2cInterrupt)) {
                kh.cKeyValueToTs("isInterruptDriven", "true");
                kh.sKeyValueToTs("SSPI", "enable", "enabled");
                kh.sKeyValueToTs("BCLI", "enable", "enabled");
            } else {
                kh.sKeyValueToTs("SSPI", "enable", "disabled");
                kh.sKeyValueToTs("BCLI", "enable", "disabled");
            }
            currOperation = "";
        }

    }

    @MCCOnSetFunction(custom = "enableSpiInterrupt")
    public void handleOnSetCustomENABLESPIINTERRUPT(ITokenKey key) {
        // Same as the I2C flag handler: on sets isInterruptDriven and both interrupts, off only
        // disables the interrupts.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetENABLESPIINTERRUPT";
            String enableSpiInterrupt = kh.cKeyValueFromTs("enableSpiInterrupt");
            if ("true".equalsIgnoreCase(enableSpiInterrupt)) {
                kh.cKeyValueToTs("isInterruptDriven", "true");
                kh.sKeyValueToTs("SSPI", "enable", "enabled");
                kh.sKeyValueToTs("BCLI", "enable", "enabled");
            } else {
                kh.sKeyValueToTs("SSPI", "enable", "disabled");
                kh.sKeyValueToTs("BCLI", "enable", "disabled");
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "spiSckPinDirection")
    public void handleOnSetCustomSPISCKPINDIRECTION(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetSPISCKPINDIRECTION";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "msspVersion")
    public void handleOnSetCustomMSSPVERSION(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetMSSPVERSION";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "i2cClockFreq_MIN")
    public void handleOnSetCustomI2CCLOCKFREQ_MIN(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetI2CCLOCKFREQ_MIN";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "i2cClockFreq_MAX")
    public void handleOnSetCustomI2CCLOCKFREQ_MAX(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetI2CCLOCKFREQ_MAX";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "spiClockFreq_MIN")
    public void handleOnSetCustomSPICLOCKFREQ_MIN(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetSPICLOCKFREQ_MIN";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "spiClockFreq_MAX")
    public void handleOnSetCustomSPICLOCKFREQ_MAX(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetSPICLOCKFREQ_MAX";
            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "advancedSettings")
    public void handleOnSetCustomADVANCEDSETTINGS(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetADVANCEDSETTINGS";
            currOperation = "";
        }
    }

    /*************************** Set methods for Register Alias ***********************************/
    @MCCOnSetFunction(registerAlias = "SSPSTAT", settingAlias = "CKE")
    public void handleOnSetCKE(ITokenKey key) {
        // CKE means different things per protocol. In I2C its option alias is resolved to a
        // description and stored as "true" or "false" in smBusInputEnable. In SPI it is combined
        // with CKP to recover spiComMode; a pair outside the four known combinations leaves
        // spiComMode unchanged.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCKE";
            String protocolType = kh.cKeyValueFromTs("serialProtocolType");
            switch (protocolType) {
                case "I2C":
                    // The user has changed the I2C SMBus input enable
                    String setValue = kh.sKeyValueFromTs("SSPSTAT", "CKE");

                    Setting CKESetting = ((SettingKey) key).getSetting();
                    if (CKESetting != null) {
                        Option tmpOption = CKESetting.getOptionByAlias(setValue);
                        if (tmpOption != null && tmpOption.getDescription() != null) {
                            setValue = tmpOption.getDescription();
                        }
                    }
                    // Only an option described exactly as "enabled" yields "true". Any other
                    // description, or a raw alias with no option, yields "false".
                    setValue = convertEnableDisableToTrueFalse(setValue);
                    kh.cKeyValueToTs("smBusInputEnable", setValue);
                    break;
                case "SPI":
                    // The user has changed the SPI clock edge; derive the SPI mode

                    String setCkpValue = kh.sKeyValueFromTs("SSPCON1", "CKP");
                    String setCkeValue = kh.sKeyValueFromTs("SSPSTAT", "CKE");

                    if (setCkpValue.equals("Idle:Low, Active:High")) {
                        if (setCkeValue.equals("Active to Idle")) {
                            kh.cKeyValueToTs("spiComMode", "SPI Mode 0");
                        } else if (setCkeValue.equals("Idle to Active")) {
                            kh.cKeyValueToTs("spiComMode", "SPI Mode 1");
                        }
                    } else if (setCkpValue.equals("Idle:High, Active:Low")) {
                        if (setCkeValue.equals("Active to Idle")) {
                            kh.cKeyValueToTs("spiComMode", "SPI Mode 2");
                        } else if (setCkeValue.equals("Idle to Active")) {
                            kh.cKeyValueToTs("spiComMode", "SPI Mode 3");
                        }
                    }
                    break;
                default:
                    break;
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "SSPSTAT", settingAlias = "SMP")
    public void handleOnSetSMP(ITokenKey key) {
        // The current SMP option's description is copied to slewRateControl in I2C or to
        // inputDataSampled in SPI. Because the guard is set, those keys' own handlers do not write
        // SMP back.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetSMP";
            String setValue = kh.sKeyValueFromTs("SSPSTAT", "SMP");
            Setting SMPSetting = ((SettingKey) key).getSetting();
            if (SMPSetting != null) {
                Option tmpOption = SMPSetting.getOptionByAlias(setValue);
                if (tmpOption != null && tmpOption.getDescription() != null) {
                    setValue = tmpOption.getDescription();
                }
            }
            String protocolType = kh.cKeyValueFromTs("serialProtocolType");
            switch (protocolType) {
                case "I2C":
                    kh.cKeyValueToTs("slewRateControl", setValue);
                    break;
                case "SPI":
                    kh.cKeyValueToTs("inputDataSampled", setValue);
                    break;
                default:
                    break;
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "SSPCON1", settingAlias = "SSPM")
    public void handleOnSetSSPM(ITokenKey key) {
        // The current SSPM option is mirrored into clockSourceSelection. The two slave-select
        // options additionally set enableSlaveSelect, and speed, pin directions and msspMode are
        // refreshed, because SSPM decides all three.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetSSPM";
            String setValue = kh.sKeyValueFromTs("SSPCON1", "SSPM");
            Setting SSPMSetting = ((SettingKey) key).getSetting();
            if (SSPMSetting != null) {
                Option tmpOption = SSPMSetting.getOptionByAlias(setValue);
                if (tmpOption != null && tmpOption.getDescription() != null) {
                    setValue = tmpOption.getDescription();
                }
            }
            if ("SCKx_nSSxenabled".equals(setValue)) {
                kh.cKeyValueToTs("enableSlaveSelect", "true");
            } else if ("SCKx_nSSxdisabled".equals(setValue)) {
                kh.cKeyValueToTs("enableSlaveSelect", "false");
            }
            kh.cKeyValueToTs("clockSourceSelection", setValue);
            updateActualSpeed();
            this.handleBidirectionals();
            this.updateMsspPinModeKeySettings();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "SSPCON1", settingAlias = "CKP")
    public void handleOnSetCKP(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCKP";
            String protocolType = kh.cKeyValueFromTs("serialProtocolType");
            // Only SPI derives a mode here; in I2C the CKP bit is left without a custom-key
            // mirror.
            if (protocolType.equals("SPI")) {
                String setCkpValue = kh.sKeyValueFromTs("SSPCON1", "CKP");
                String setCkeValue = kh.sKeyValueFromTs("SSPSTAT", "CKE");

                if (setCkpValue.equals("Idle:Low, Active:High")) {
                    if (setCkeValue.equals("Active to Idle")) {
                        kh.cKeyValueToTs("spiComMode", "SPI Mode 0");
                    } else if (setCkeValue.equals("Idle to Active")) {
                        kh.cKeyValueToTs("spiComMode", "SPI Mode 1");
                    }
                } else if (setCkpValue.equals("Idle:High, Active:Low")) {
                    if (setCkeValue.equals("Active to Idle")) {
                        kh.cKeyValueToTs("spiComMode", "SPI Mode 2");
                    } else if (setCkeValue.equals("Idle to Active")) {
                        kh.cKeyValueToTs("spiComMode", "SPI Mode 3");
                    }
                }
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "SSPCON2", settingAlias = "SEN")
    public void handleOnSetSEN(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetSEN";
            //I2C Clock stretch is enabled/disabled in slave mode only
            String setValue = kh.sKeyValueFromTs("SSPCON2", "SEN");
            String protocolType = kh.cKeyValueFromTs("serialProtocolType");
            String i2cMode = kh.cKeyValueFromTs("i2cMode");
            // Outside I2C slave mode the SEN value is not mirrored, and clockStretchEnable keeps
            // its previous value.
            if (protocolType.equals("I2C") && i2cMode.equals("Slave")) {
                Setting SENSetting = ((SettingKey) key).getSetting();
                if (SENSetting != null) {
                    Option tmpOption = SENSetting.getOptionByAlias(setValue);
                    if (tmpOption != null && tmpOption.getDescription() != null) {
                        setValue = tmpOption.getDescription();
                    }
                }

                setValue = convertEnableDisableToTrueFalse(setValue);
                // The user has changed the i2c clock stretch enable
                kh.cKeyValueToTs("clockStretchEnable", setValue);
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "SSPCON2", settingAlias = "GCEN")
    public void handleOnSetGCEN(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetGCEN";
            //The user has changed is i2c general call enable
            String setValue = kh.sKeyValueFromTs("SSPCON2", "GCEN");
            // The GCEN option's description is turned into "true" or "false" for generalCallEnable
            // in every protocol and mode.
            Setting GCENSetting = ((SettingKey) key).getSetting();
            if (GCENSetting != null) {
                Option tmpOption = GCENSetting.getOptionByAlias(setValue);
                if (tmpOption != null && tmpOption.getDescription() != null) {
                    setValue = tmpOption.getDescription();
                }
            }
            setValue = convertEnableDisableToTrueFalse(setValue);
            kh.cKeyValueToTs("generalCallEnable", setValue);
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "SSPCON3", settingAlias = "SDAHT")
    public void handleOnSetSDAHT(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetSDAHT";
            //The user has changed is I2C SDA hold time
            String setValue = kh.sKeyValueFromTs("SSPCON3", "SDAHT");
            // The SDAHT option's description, not its alias, is stored, so sdaholdTime holds the
            // same text that handleOnSetCustomSDAHOLDTIME looks up.
            Setting SDAHTSetting = ((SettingKey) key).getSetting();
            if (SDAHTSetting != null) {
                Option tmpOption = SDAHTSetting.getOptionByAlias(setValue);
                if (tmpOption != null && tmpOption.getDescription() != null) {
                    setValue = tmpOption.getDescription();
                }
            }
            kh.cKeyValueToTs("sdaholdTime", setValue);
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "SSPMSK", settingAlias = "SSPMSK")
    public void handleOnSetSSPMSK(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetSSPMSK";
            //The user has changed is I2C Mask address
            String setValue = kh.sKeyValueFromTs("SSPMSK", "SSPMSK");
            // The mask is shifted back right only in I2C slave mode. For example, 254 gives 127. A
            // non-digit value leaves i2cMaskAddr untouched.
            if (kh.cKeyValueFromTs("serialProtocolType").equals("I2C") && kh.cKeyValueFromTs("i2cMode").equals("Slave")) {
                if (setValue.matches("^[0-9]+$")) {
                    int decValue = Integer.parseInt(setValue);
                    decValue = decValue >> 1;
                    decValue = decValue & 0xFF;
                    setValue = Integer.toString(decValue);
                    kh.cKeyValueToTs("i2cMaskAddr", setValue);
                }
            }
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "SSPADD", settingAlias = "SSPADD")
    public void handleOnSetSSPADD(ITokenKey key) {
        //The user has changed I2C Context I2C Slave Address
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetSSPADD";
            // SSPADD holds the slave address in I2C slave mode, where 16 shifted right gives
            // address 8. In I2C or SPI master mode it is the baud divider, and changing it
            // recomputes the actual speed, but only when the clock source name contains "SSPxADD".
            String setValue = kh.sKeyValueFromTs("SSPADD", "SSPADD");
            if (kh.cKeyValueFromTs("serialProtocolType").equals("I2C") && kh.cKeyValueFromTs("i2cMode").equals("Slave")) {
                if (setValue.matches("^[0-9]+$")) {
                    int decValue = Integer.parseInt(setValue);
                    decValue = decValue >> 1;
                    setValue = Integer.toString(decValue);
                    kh.cKeyValueToTs("i2cSlaveAddr", setValue);
                }
            } else if ((kh.cKeyValueFromTs("serialProtocolType").equals("I2C") && kh.cKeyValueFromTs("i2cMode").equals("Master"))
                    || (kh.cKeyValueFromTs("serialProtocolType").equals("SPI") && kh.cKeyValueFromTs("spiMode").equals("Master"))) {
                String clockSourceSlection = kh.cKeyValueFromTs("clockSourceSelection");
                if (clockSourceSlection.contains("SSPxADD")) {
                    updateClockSpeedByBaudRateValueChange();
                }

            }
            currOperation = "";
        }

    }

    @MCCOnSetFunction(registerAlias = "SSPI", settingAlias = "enable")
    public void handleOnSetSSPI(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetSSPI";
            // Enabling SSPI makes the driver interrupt-driven and sets the flag for the current
            // protocol. Any protocol other than "SPI" is treated as I2C. Disabling it changes
            // nothing here, and updateInterruptEnable then clears the protocol flag if BCLI is off
            // too.
            String keyVal = kh.sKeyValueFromTs("SSPI", "enable");
            if (keyVal.equals("enabled")) {
                kh.cKeyValueToTs("isInterruptDriven", "true");
                String serialProtocol = kh.cKeyValueFromTs("serialProtocolType");
                if ("SPI".equals(serialProtocol)) {
                    kh.cKeyValueToTs("enableSpiInterrupt", "true");
                } else {
                    kh.cKeyValueToTs("enableI2cInterrupt", "true");
                }
            }
            this.updateInterruptEnable();
            publishInterrupts();
            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "BCLI", settingAlias = "enable")
    public void handleOnSetBCLI(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetBCLI";
            // Same rules as handleOnSetSSPI for the bus-collision interrupt, because the two
            // interrupts share the protocol flags.
            String keyVal = kh.sKeyValueFromTs("BCLI", "enable");
            if (keyVal.equals("enabled")) {
                kh.cKeyValueToTs("isInterruptDriven", "true");
                String serialProtocol = kh.cKeyValueFromTs("serialProtocolType");
                if ("SPI".equals(serialProtocol)) {
                    kh.cKeyValueToTs("enableSpiInterrupt", "true");
                } else {
                    kh.cKeyValueToTs("enableI2cInterrupt", "true");
                }
            }
            this.updateInterruptEnable();
            publishInterrupts();
            currOperation = "";
        }
    }

    /*********************************Helper methods**************************************************/
    private String getAPIPrefix() {
        // The component name doubles as the API prefix, for example "SPI1" by default or "I2C1"
        // after switching to I2C.
        return kh.cKeyValueFromTs("componentName");
    }

    private String convertTrueFalseToEnableDisable(String trueOrFalse) {
        // The comparison is case-sensitive: only "true" gives "enabled", and "True" or "" give
        // "disabled".
        if (trueOrFalse.equals("true")) {
            return "enabled";
        } else {
            return "disabled";
        }
    }

    private String convertEnableDisableToTrueFalse(String EnabledOrDisabled) {
        // Only an exact "enabled" gives "true"; every other string, including "Enabled", gives
        // "false".
        if (EnabledOrDisabled.equals("enabled")) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * Sets the clock source speed values
     *
     */
    private void updateActualSpeed() {

        // Gathers protocol, clock source, input clock, SSPADD and both target speeds into
        // MSSPParams, which calc updates in place. On error both actual speeds become "0". The
        // computed SSPADD is written back whether or not an error occurred.
        MSSPParams msspParams = new MSSPParams();
        msspParams.setSerialProtocol(kh.cKeyValueFromTs("serialProtocolType"));
        msspParams.setSpiClockSource(kh.cKeyValueFromTs("clockSourceSelection"));
        msspParams.setInputClock(getInputClockSourceFrequency());
        msspParams.setBaudRateValue(kh.sKeyValueFromTs("SSPADD", "SSPADD"));
        msspParams.setInputI2cClockSpeed(kh.cKeyValueFromTs("i2cClockFreq"));
        msspParams.setInputSpiClockSpeed(kh.cKeyValueFromTs("spiClockFreq"));
        calc.updateActualSpeed(msspParams);

        if (msspParams.isIsError()) {
            kh.cKeyValueToTs("ActI2cClkSpeed", "0");
            kh.cKeyValueToTs("ActSpiClkSpeed", "0");

        } else {
            kh.cKeyValueToTs("ActI2cClkSpeed", msspParams.getActI2cClockSpeed());
            kh.cKeyValueToTs("ActSpiClkSpeed", msspParams.getActSpiClockSpeed());
        }
        kh.sKeyValueToTs("SSPADD", "SSPADD", msspParams.getBaudRateValue());
        // The same params object is reused for both ranges, so the I2C minimum and maximum must be
        // read out before the SPI calculation overwrites them.
        calc.updateI2cMinAndMaxFreqRange(msspParams);
        kh.cKeyValueToTs("i2cClockFreq_MIN", msspParams.getMinFrequency());
        kh.cKeyValueToTs("i2cClockFreq_MAX", msspParams.getMaxFrequency());

        calc.updateSpiMinAndMaxFreqRange(msspParams);
        kh.cKeyValueToTs("spiClockFreq_MIN", msspParams.getMinFrequency());
        kh.cKeyValueToTs("spiClockFreq_MAX", msspParams.getMaxFrequency());
    }

    private void updateClockSpeedByBaudRateValueChange() {
        // Works in the opposite direction to updateActualSpeed: the SSPADD value is taken as given
        // and the actual speeds are derived from it. The frequency ranges are not recomputed.
        MSSPParams msspParams = new MSSPParams();
        msspParams.setSerialProtocol(kh.cKeyValueFromTs("serialProtocolType"));
        msspParams.setSpiClockSource(kh.cKeyValueFromTs("clockSourceSelection"));
        msspParams.setInputClock(getInputClockSourceFrequency());
        msspParams.setBaudRateValue(kh.sKeyValueFromTs("SSPADD", "SSPADD"));
        msspParams.setInputI2cClockSpeed(kh.cKeyValueFromTs("i2cClockFreq"));
        msspParams.setInputSpiClockSpeed(kh.cKeyValueFromTs("spiClockFreq"));

        calc.updateClockSpeedByBaudRateValueChange(msspParams);

        if (msspParams.isIsError()) {
            kh.cKeyValueToTs("ActI2cClkSpeed", "0");
            kh.cKeyValueToTs("ActSpiClkSpeed", "0");

        } else {
            kh.cKeyValueToTs("ActI2cClkSpeed", msspParams.getActI2cClockSpeed());
            kh.cKeyValueToTs("ActSpiClkSpeed", msspParams.getActSpiClockSpeed());
        }
        kh.sKeyValueToTs("SSPADD", "SSPADD", msspParams.getBaudRateValue());

    }

    protected void handleBidirectionals() {
        // I2C activates SDA and SCL and deactivates SCK. An SPI master activates SCK, and an SPI
        // slave deactivates it, along with SDA and SCL in both SPI cases. A protocol or SPI mode
        // outside these values leaves the keys as they were.
        String serialProtocol = kh.cKeyValueFromTs("serialProtocolType");
        if ("I2C".equals(serialProtocol)) {
            pinManager.activateBidirectional(sdaBidirectionalKey);
            pinManager.activateBidirectional(sclBidirectionalKey);
            pinManager.deactivateBidirectional(sckBidirectionalKey);
        } else if ("SPI".equals(serialProtocol)) {
            String spiMode = kh.cKeyValueFromTs("spiMode");
            pinManager.deactivateBidirectional(sdaBidirectionalKey);
            pinManager.deactivateBidirectional(sclBidirectionalKey);
            if ("Master".equals(spiMode)) {
                pinManager.activateBidirectional(sckBidirectionalKey);
            } else if ("Slave".equals(spiMode)) {
                pinManager.deactivateBidirectional(sckBidirectionalKey);
            }
        }
    }

    /**
     * Add pin functions for I2C and SPI to the pin manager
     */
    protected void addPinFunctions() {
        // Each key uses the function name for all three name arguments. The returned keys are what
        // handleBidirectionals later activates or deactivates.
        sclBidirectionalKey = pinManager.addBidirectional(this, i2cSCLFunctionName, i2cSCLFunctionName, i2cSCLFunctionName);
        sdaBidirectionalKey = pinManager.addBidirectional(this, i2cSDAFunctionName, i2cSDAFunctionName, i2cSDAFunctionName);
        sckBidirectionalKey = pinManager.addBidirectional(this, spiSCKFunctionName, spiSCKFunctionName, spiSCKFunctionName);
    }

    /**
     * Initialize I2C and SPI pin functions in the pin manager
     */
    protected void initializeBidirectionalFunctions() {
        // Activates all three bidirectional keys at once, regardless of protocol.
        pinManager.activateBidirectional(sckBidirectionalKey);
        pinManager.activateBidirectional(sclBidirectionalKey);
        pinManager.activateBidirectional(sdaBidirectionalKey);
    }

    /**
     * An inner class used by MSSP to hide pin functions based upon the
     * selected mode
     */
    protected class MSSPModeFunctionHider extends AFunctionHider {

        /**
         * Constructor for the class
         */
        protected MSSPModeFunctionHider() {
            // Fills hideFunctionsMap with the functions to hide for each msspMode value, and the
            // keys must match the strings written by updateMsspPinModeKeySettings. I2C modes hide
            // every SPI function and the one-direction SCL and SDA, leaving only their
            // bidirectional forms. SPI modes hide the I2C functions.
            modeKey = tokenKeys.getCustomKeyForName("msspMode");
            //I2C functions
            Function sclInputFunction = new Function(moduleName, i2cSCLFunctionName, FunctionDirection.INPUT);
            Function sclOutputFunction = new Function(moduleName, i2cSCLFunctionName, FunctionDirection.OUTPUT);
            Function sclBidirectionalFunction = new Function(moduleName, i2cSCLFunctionName, FunctionDirection.BIDIRECTIONAL);

            Function sdaInputFunction = new Function(moduleName, i2cSDAFunctionName, FunctionDirection.INPUT);
            Function sdaOutputFunction = new Function(moduleName, i2cSDAFunctionName, FunctionDirection.OUTPUT);
            Function sdaBidirectionalFunction = new Function(moduleName, i2cSDAFunctionName, FunctionDirection.BIDIRECTIONAL);
            //SPI functions
            Function sckInputFunction = new Function(moduleName, spiSCKFunctionName, FunctionDirection.INPUT);
            Function sckOutputFunction = new Function(moduleName, spiSCKFunctionName, FunctionDirection.OUTPUT);
            Function sckBidirectionalFunction = new Function(moduleName, spiSCKFunctionName, FunctionDirection.BIDIRECTIONAL);
            Function sdiInputFunction = new Function(moduleName, spiSDIFunctionName, FunctionDirection.INPUT);
            Function sdoOutputFunction = new Function(moduleName, spiSDOFunctionName, FunctionDirection.OUTPUT);
            Function ssInputFunction = new Function(moduleName, spiSSFunctionName, FunctionDirection.INPUT);
            hideFunctionsMap.put("I2C Master", new HashSet<Function>(Arrays.asList(sclInputFunction, sclOutputFunction, sdaInputFunction, sdaOutputFunction,
                    sckInputFunction, sckOutputFunction, sckBidirectionalFunction, sdiInputFunction, sdoOutputFunction, ssInputFunction)));
            hideFunctionsMap.put("I2C Slave", new HashSet<Function>(Arrays.asList(sclInputFunction, sclOutputFunction, sdaInputFunction, sdaOutputFunction,
                    sckInputFunction, sckOutputFunction, sckBidirectionalFunction, sdiInputFunction, sdoOutputFunction, ssInputFunction)));
            //With a remappable SCK pin the slave mode is split into with and without SS
            if (isSckPinPps()) {
                // With remappable SCK, the master keeps only the bidirectional SCK. The slave with
                // SS keeps SCK input, SS, SDI and SDO, and the slave without SS also hides SS.
                hideFunctionsMap.put("SPI Master", new HashSet<Function>(Arrays.asList(ssInputFunction, sckInputFunction, sckOutputFunction, sclInputFunction, sclOutputFunction, sdaInputFunction, sdaOutputFunction, sclBidirectionalFunction, sdaBidirectionalFunction)));
                hideFunctionsMap.put("SPI Slave with SS", new HashSet<Function>(Arrays.asList(sckOutputFunction, sckBidirectionalFunction, sclInputFunction, sclOutputFunction, sclBidirectionalFunction, sdaInputFunction, sdaOutputFunction, sdaBidirectionalFunction)));
                hideFunctionsMap.put("SPI Slave without SS", new HashSet<Function>(Arrays.asList(ssInputFunction, sckOutputFunction, sckBidirectionalFunction, sclInputFunction, sclOutputFunction, sclBidirectionalFunction, sdaInputFunction, sdaOutputFunction, sdaBidirectionalFunction)));
            } else {
                // Without remapping, the master keeps only SCK output. There is a single slave
                // mode that leaves SS visible, matching the plain "SPI Slave" value of msspMode.
                hideFunctionsMap.put("SPI Master", new HashSet<Function>(Arrays.asList(ssInputFunction, sckInputFunction, sckBidirectionalFunction, sclInputFunction, sclOutputFunction, sdaInputFunction, sdaOutputFunction, sclBidirectionalFunction, sdaBidirectionalFunction)));
                hideFunctionsMap.put("SPI Slave", new HashSet<Function>(Arrays.asList(sckOutputFunction, sckBidirectionalFunction, sclInputFunction, sclOutputFunction, sclBidirectionalFunction, sdaInputFunction, sdaOutputFunction, sdaBidirectionalFunction)));
            }

        }
    }

    /**
     * Builds the default configuration entry named "SPI" + instance + "_DEFAULT" from the current
     * keys. The actual speed is computed from the target frequency in thousands: for example,
     * spiClockFreq "1000000" becomes 1000.0, passed as "1000.0" together with the system clock.
     */
    private void addDefaultSpiConfiguration(Map<String, Map<String, String>> spiConfigMap) {
        Map<String, String> configMap = new HashMap<>();
        configMap.put("name", "SPI" + instance + "_DEFAULT");
        configMap.put("mode", getSpiComModeForFs());
        configMap.put("dataInputSample", getSpiInputDataSampledForFs());
        configMap.put("speed", kh.cKeyValueFromTs("spiClockFreq"));
        Double spiClockSpeed = Double.parseDouble(kh.cKeyValueFromTs("spiClockFreq"))/1000.0;
        configMap.put("actualSpeed", calc.getActualBaudRate(Double.toString(spiClockSpeed), getSystemClock()));
        configMap.put("operation",this.getSpiModeForFs());
        configMap.put("configName","SPI" + instance + "_DEFAULT");
        spiConfigMap.put(configMap.get("name"), configMap);
    }

    private String getSpiComModeForFs() {
        // Turns "SPI Mode 0" to "SPI Mode 3" into "MODE0" to "MODE3", and any other text into
        // "MODE0".
        String comMode = this.kh.cKeyValueFromTs("spiComMode");
        String returnComMode = "MODE0";
        switch (comMode) {
            case "SPI Mode 0":
                returnComMode = "MODE0";
                break;
            case "SPI Mode 1":
                returnComMode = "MODE1";
                break;
            case "SPI Mode 2":
                returnComMode = "MODE2";
                break;
            case "SPI Mode 3":
                returnComMode = "MODE3";
                break;
            default:
                returnComMode = "MODE0";
                break;
        }
        return returnComMode;
    }

    private String getSpiInputDataSampledForFs() {
        // "End" maps to "END"; everything else, including an empty value, maps to "MIDDLE".
        String inputDataSample = this.kh.cKeyValueFromTs("inputDataSampled");
        String returninputDataSample = "MIDDLE";
        switch (inputDataSample) {
            case "Middle":
                returninputDataSample = "MIDDLE";
                break;
            case "End":
                returninputDataSample = "END";
                break;
            default:
                returninputDataSample = "MIDDLE";
                break;
        }
        return returninputDataSample;
    }

    private String getSpiModeForFs() {
        // Only "Slave" yields "SLAVE"; any other value, including an empty one, falls back to
        // "MASTER".
        String spiMode = this.kh.cKeyValueFromTs("spiMode");
        String returnMode = "MASTER";
        switch (spiMode) {
            case "Master":
                returnMode = "MASTER";
                break;
            case "Slave":
                returnMode = "SLAVE";
                break;
            default:

                break;

        }
        return returnMode;
    }

    private String getSystemClock() {
        // An empty FOSC value, for example before the oscillator has published, is reported as "0"
        // so that callers always get a numeric string.
        String systemClock = "0";
        systemClock = kh.cKeyValueFromTs("foscClockValue");
        if (systemClock.isEmpty()) {
            return "0";
        }
        return systemClock;
    }

    public void refreshConfigurations() {
        // Recomputes "actualSpeed" for every non-slave configuration and refreshes the SPI and
        // mode publishers. Then, once the guard has been cleared, it switches this module to SPI
        // slave if any configuration has "operation" "SLAVE", or to SPI master if there are only
        // others. No configurations means no mode change.
        boolean setSpiProtocolMode = false;
        boolean setSpiSlaveMode = false;
        if (currOperation.isEmpty()) {

            currOperation = "refreshConfigurations";

            if (spiConfigurations != null && !spiConfigurations.isEmpty()) {
                for (String config : spiConfigurations.keySet()) {
                    // Each configuration map must contain "operation". A slave entry gets no
                    // speed, because its clock comes from outside.
                    if (!spiConfigurations.get(config).get("operation").equals("SLAVE")) {
                        spiConfigurations.get(config).put("actualSpeed", calc.getActualBaudRate(spiConfigurations.get(config).get("speed"), getSystemClock()));
                        setSpiProtocolMode = true;
                    } else {
                        setSpiProtocolMode = true;
                        setSpiSlaveMode = true;
                    }
                }
                spiPublisher.refreshConfigurations();
                sPIModePublisher.refreshPublisher(kh);
                i2CModePublisher.refreshPublisher(kh);
            }
            currOperation = "";
        }

        // This runs outside the guarded block so the mode switch can take the guard itself. For
        // example, one "MASTER" entry plus one "SLAVE" entry selects setModeToSpiSlave, which
        // returns at once if the module is already an SPI slave.
        if (setSpiProtocolMode) {
            if (setSpiSlaveMode) {
                setModeToSpiSlave();
            } else {
                setModeToSpiMaster();
            }
        }

    }

    /**
     * Returns the field itself rather than a copy, so callers see later in-place speed updates but
     * not a map that replaces it.
     */
    public Map<String, Map<String, String>> getSpiConfigurations() {
        return spiConfigurations;
    }

    /**
     * Used for sending data to Foundation services
     */
    private void publishToLibraries() {
        // All five publishers are refreshed from kh first. refreshConfigurations then recalculates
        // configurations only if no guarded operation is in progress; inside a handler it skips
        // that part.
        i2cFSMasterPublisher.refreshPublisher(kh);
        i2cFSSlavePublisher.refreshPublisher(kh);
        spiPublisher.refreshPublisher(kh);
        sPIModePublisher.refreshPublisher(kh);
        i2CModePublisher.refreshPublisher(kh);
        refreshConfigurations();
    }

    /**
     * Applies the full I2C master profile unless the module is already an I2C master. Interrupts
     * are cleared first, then protocol, clock, address and register defaults are set, followed by
     * speed, pin directions, msspMode and publishing.
     */
    private void setModeToI2cMaster() {
        // Check if already in I2C Master mode
        if (kh.cKeyValueFromTs("serialProtocolType").equals("I2C") && kh.cKeyValueFromTs("i2cMode").equals("Master")) {
            return;
        }
        if (currOperation.isEmpty()) {
            currOperation = "setModeToI2cMaster";

            // Important: Reset protocol values before loading new protocol
            kh.cKeyValueToTs("isInterruptDriven", "false");
            kh.cKeyValueToTs("enableI2cInterrupt", "false");
            kh.cKeyValueToTs("enableSpiInterrupt", "false");
            kh.sKeyValueToTs("SSPI", "enable", "disabled");
            kh.sKeyValueToTs("BCLI", "enable", "disabled");

            kh.cKeyValueToTs("serialProtocolType", "I2C");
            kh.cKeyValueToTs("componentName", "I2C" + this.instance);
            kh.cKeyValueToTs("i2cMode", "Master");
            kh.cKeyValueToTs("i2cClockFreq", "100000");
            kh.cKeyValueToTs("i2cSlaveAddr", "8");
            if (kh.cKeyValueFromTs("msspVersion").equals("v2")) {
                kh.cKeyValueToTs("i2cMaskAddr", "31");
            } else {
                kh.cKeyValueToTs("i2cMaskAddr", "127");
            }
            kh.cKeyValueToTs("spiInputSampleFilter", "I2C");
            kh.cKeyValueToTs("clockSourceSectionFilter", "I2C Master");
            kh.cKeyValueToTs("smBusInputEnable", "false");
            kh.cKeyValueToTs("slewRateControl", "High Speed");
            kh.cKeyValueToTs("sdaholdTime", "100ns");
            kh.cKeyValueToTs("clockStretchEnable", "false");
            kh.cKeyValueToTs("generalCallEnable", "false");

            kh.cKeyValueToTs("spiMode", "Master");
            kh.cKeyValueToTs("spiComMode", "SPI Mode 0");
            kh.cKeyValueToTs("spiClockFreq", "0");
            kh.cKeyValueToTs("enableSlaveSelect", "false");
            // The same version-dependent clock source choice as in the protocol and I2C mode
            // handlers: on "v3" the "FOSC/(4*(SSPxADD + 1))" option is used if the device offers
            // it.
            if (kh.cKeyValueFromTs("msspVersion").equals("v3")) {
                if (isValidI2cMasterClockSource("FOSC/(4*(SSPxADD + 1))")) {
                    kh.cKeyValueToTs("clockSourceSelection", "FOSC/(4*(SSPxADD + 1))");
                    kh.sKeyValueToTs("SSPCON1", "SSPM", "FOSC/(4*(SSPxADD + 1))");
                } else {
                    kh.cKeyValueToTs("clockSourceSelection", "FOSC/4_SSPxADD_I2C");
                    kh.sKeyValueToTs("SSPCON1", "SSPM", "FOSC/4_SSPxADD_I2C");
                }

            } else {
                kh.cKeyValueToTs("clockSourceSelection", "FOSC/4_SSPxADD_I2C");
                kh.sKeyValueToTs("SSPCON1", "SSPM", "FOSC/4_SSPxADD_I2C");
            }

            kh.sKeyValueToTs("SSPSTAT", "CKE", "disabled");
            kh.sKeyValueToTs("SSPCON1", "CKP", "disabled");
            kh.sKeyValueToTs("SSPSTAT", "SMP", "High Speed");
            kh.sKeyValueToTs("SSPCON1", "SSPEN", "disabled");
            kh.sKeyValueToTs("SSPCON2", "SEN", "disabled");

            this.updateActualSpeed();
            this.handleBidirectionals();
            this.updateMsspPinModeKeySettings();
            this.publishToLibraries();
            currOperation = "";
        }
    }

    /**
     * Sets the I2C slave defaults unless the module is already an I2C slave, including an
     * interrupt-driven setup with SSPI and BCLI enabled and SSPM "7 Bit Polling".
     */
    private void setModeToI2cSlave() {
        // Check if already in I2C Slave mode
        if (kh.cKeyValueFromTs("serialProtocolType").equals("I2C") && kh.cKeyValueFromTs("i2cMode").equals("Slave")) {
            return;
        }
        if (currOperation.isEmpty()) {
            currOperation = "setModeToI2cSlave";

            kh.cKeyValueToTs("i2cSlaveAddr", "8");
            if (kh.cKeyValueFromTs("msspVersion").equals("v2")) {
                kh.cKeyValueToTs("i2cMaskAddr", "31");
            } else {
                kh.cKeyValueToTs("i2cMaskAddr", "127");
            }
            kh.cKeyValueToTs("spiInputSampleFilter", "I2C");
            kh.cKeyValueToTs("clockSourceSectionFilter", "I2C Slave Polling");
            kh.sKeyValueToTs("SSPCON1", "SSPEN", "disabled");

            kh.cKeyValueToTs("smBusInputEnable", "false");
            kh.cKeyValueToTs("slewRateControl", "High Speed");
            kh.cKeyValueToTs("sdaholdTime", "100ns");

            kh.cKeyValueToTs("clockStretchEnable", "false");
            kh.cKeyValueToTs("generalCallEnable", "false");

            kh.cKeyValueToTs("isInterruptDriven", "true");
            kh.cKeyValueToTs("enableI2cInterrupt", "true");

            kh.sKeyValueToTs("SSPCON1", "SSPM", "7 Bit Polling");
            kh.sKeyValueToTs("SSPSTAT", "CKE", "disabled");
            kh.sKeyValueToTs("SSPCON1", "CKP", "disabled");
            kh.sKeyValueToTs("SSPSTAT", "SMP", "High Speed");
            kh.sKeyValueToTs("SSPCON1", "SSPEN", "disabled");
            kh.sKeyValueToTs("SSPCON2", "SEN", "disabled");

            kh.sKeyValueToTs("SSPI", "enable", "enabled");
            kh.sKeyValueToTs("BCLI", "enable", "enabled");

            this.handleBidirectionals();
            this.updateMsspPinModeKeySettings();
            this.publishToLibraries();
            currOperation = "";
        }
    }

    /**
     * Applies the full SPI master profile unless the module is already an SPI master. The nested
     * publishToLibraries call runs under this method's guard, so its refreshConfigurations cannot
     * trigger another mode switch.
     */
    private void setModeToSpiMaster() {
        // Check if already in SPI Master mode
        if (kh.cKeyValueFromTs("serialProtocolType").equals("SPI") && kh.cKeyValueFromTs("spiMode").equals("Master")) {
            return;
        }
        if (currOperation.isEmpty()) {
            currOperation = "setModeToSpiMaster";
            kh.cKeyValueToTs("serialProtocolType", "SPI");
            kh.cKeyValueToTs("componentName", "SPI" + this.instance);
            kh.cKeyValueToTs("i2cMode", "Master");
            kh.cKeyValueToTs("i2cClockFreq", "100000");
            kh.cKeyValueToTs("i2cSlaveAddr", "8");
            if (kh.cKeyValueFromTs("msspVersion").equals("v2")) {
                kh.cKeyValueToTs("i2cMaskAddr", "31");
            } else {
                kh.cKeyValueToTs("i2cMaskAddr", "127");
            }
            kh.cKeyValueToTs("spiInputSampleFilter", "SPI");
            kh.cKeyValueToTs("clockSourceSectionFilter", "SPI Master");
            kh.cKeyValueToTs("smBusInputEnable", "false");
            kh.cKeyValueToTs("slewRateControl", "Middle");
            kh.cKeyValueToTs("sdaholdTime", "100ns");
            kh.cKeyValueToTs("clockStretchEnable", "false");
            kh.cKeyValueToTs("generalCallEnable", "false");

            kh.cKeyValueToTs("spiMode", "Master");
            kh.cKeyValueToTs("spiComMode", "SPI Mode 0");
            kh.cKeyValueToTs("inputDataSampled", "Middle");
            kh.cKeyValueToTs("clockSourceSelection", "FOSC/4");
            kh.cKeyValueToTs("spiClockFreq", "1000000");
            kh.cKeyValueToTs("enableSlaveSelect", "false");
            kh.cKeyValueToTs("isInterruptDriven", "false");
            kh.cKeyValueToTs("enableSpiInterrupt", "false");

            kh.sKeyValueToTs("SSPCON1", "SSPM", "FOSC/4");
            kh.sKeyValueToTs("SSPSTAT", "CKE", "Active to Idle");
            kh.sKeyValueToTs("SSPCON1", "CKP", "Idle:Low, Active:High");
            kh.sKeyValueToTs("SSPSTAT", "SMP", "Middle");
            kh.sKeyValueToTs("SSPCON1", "SSPEN", "disabled");
            kh.sKeyValueToTs("SSPCON2", "SEN", "disabled");
            // SSPADD is seeded with "1", and updateActualSpeed below then replaces it with the
            // value computed for the 1 MHz target.
            kh.sKeyValueToTs("SSPADD", "SSPADD", "1");
            kh.sKeyValueToTs("SSPI", "enable", "disabled");
            kh.sKeyValueToTs("BCLI", "enable", "disabled");

            this.updateActualSpeed();
            this.handleBidirectionals();
            this.updateMsspPinModeKeySettings();

            this.publishToLibraries();
            currOperation = "";
        }
    }

    /**
     * Applies the SPI slave profile unless the module is already an SPI slave. It sets a
     * slave-select-disabled SSPM, zero SSPADD and polled operation, then refreshes pin directions,
     * msspMode and the publishers.
     */
    private void setModeToSpiSlave() {
        // Check if already in SPI Slave mode
        if (kh.cKeyValueFromTs("serialProtocolType").equals("SPI") && kh.cKeyValueFromTs("spiMode").equals("Slave")) {
            return;
        }
        if (currOperation.isEmpty()) {
            currOperation = "setModeToSpiSlave";
            kh.cKeyValueToTs("serialProtocolType", "SPI");
            kh.cKeyValueToTs("componentName", "SPI" + this.instance);
            kh.cKeyValueToTs("spiMode", "Slave");
            kh.cKeyValueToTs("spiComMode", "SPI Mode 0");
            kh.cKeyValueToTs("spiInputSampleFilter", "SPI");
            kh.cKeyValueToTs("clockSourceSectionFilter", "SPI Slave");
            kh.cKeyValueToTs("inputDataSampled", "Middle");
            kh.cKeyValueToTs("enableSlaveSelect", "false");
            kh.cKeyValueToTs("isInterruptDriven", "false");
            kh.cKeyValueToTs("enableSpiInterrupt", "false");
            kh.sKeyValueToTs("SSPCON1", "SSPM", "SCKx_nSSxdisabled");
            kh.sKeyValueToTs("SSPSTAT", "CKE", "Active to Idle");
            kh.sKeyValueToTs("SSPCON1", "CKP", "Idle:Low, Active:High");
            kh.sKeyValueToTs("SSPSTAT", "SMP", "Middle");
            kh.sKeyValueToTs("SSPCON1", "SSPEN", "disabled");
            kh.sKeyValueToTs("SSPCON2", "SEN", "disabled");
            kh.sKeyValueToTs("SSPADD", "SSPADD", "0");
            kh.sKeyValueToTs("SSPI", "enable", "disabled");
            kh.sKeyValueToTs("BCLI", "enable", "disabled");

            this.handleBidirectionals();
            this.updateMsspPinModeKeySettings();
            this.publishToLibraries();
            currOperation = "";
        }
    }

    private void updatePpsPinSettings() {
        ((APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get()).registerObserver(pinManagerObserver);
        // The SCK and SDO output PPS registers are found by the name of the pin holding each
        // function plus "PPS", for example a pin named RC3 gives "RC3PPS". The SSP clock and data
        // input registers are found by the instance, for example "SSP1CLKPPS".
        BasePinManagerTokenManager pinManagerTokenManager = ((IPinService) ServiceFactory.getPinManagerService().get()).getPinManagerTokenManager();
        RegisterKey spiSckPPSKey = pinManagerTokenManager.getRegisterKeyForAlias(pinManagerObserver.getPinFromFunction(spiSCKFunctionName) + "PPS");
        RegisterKey spiSdoPPSKey = pinManagerTokenManager.getRegisterKeyForAlias(pinManagerObserver.getPinFromFunction(spiSDOFunctionName) + "PPS");
        RegisterKey spiClkPPSKey = pinManagerTokenManager.getRegisterKeyForAlias("SSP" + this.instance + "CLKPPS");
        RegisterKey spiDatPPSKey = pinManagerTokenManager.getRegisterKeyForAlias("SSP" + this.instance + "DATPPS");

        // isPPS is "true" only when both the clock and data input PPS registers exist. Without
        // them no other PPS item is added.
        gen.addItem("isPPS", (spiClkPPSKey != null && spiDatPPSKey != null) ? "true" : "false");
        if ((spiClkPPSKey != null) && (spiDatPPSKey != null)) {
            gen.addItem("spiClkPPSRegister", spiClkPPSKey.getName());
            gen.addItem("spiClkPPSValue", tokenStore.getValue(spiClkPPSKey));
            gen.addItem("spiDatPPSRegister", spiDatPPSKey.getName());
            gen.addItem("spiDatPPSValue", tokenStore.getValue(spiDatPPSKey));
            // The output pin registers are added only for SPI. A missing register gives empty
            // strings, so the template always finds both SCK and SDO items.
            if (kh.cKeyValueFromTs("serialProtocolType").equals("SPI")) {
                if (spiSckPPSKey != null) {
                    gen.addItem("spiSckPPSRegister", spiSckPPSKey.getName());
                    gen.addItem("spiSckPPSValue", tokenStore.getValue(spiSckPPSKey));
                } else {
                    gen.addItem("spiSckPPSRegister", "");
                    gen.addItem("spiSckPPSValue", "");
                }

                if (spiSdoPPSKey != null) {
                    gen.addItem("spiSdoPPSRegister", spiSdoPPSKey.getName());
                    gen.addItem("spiSdoPPSValue", tokenStore.getValue(spiSdoPPSKey));
                } else {
                    gen.addItem("spiSdoPPSRegister", "");
                    gen.addItem("spiSdoPPSValue", "");
                }

            }
        }
    }

    protected boolean isSckPinPps() {
        // True when the Pin Manager's "remap" property lists an alias equal, ignoring case, to
        // "SCK" + instance. That decides whether SPI slave mode is split into "with SS" and
        // "without SS".
        ManagerModuleDescription pinManagerDescription = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("Pin Manager");
        for (AdditionalProperties property : pinManagerDescription.getAdditionalProperties()) {
            if (property.getName().equals("remap")) {
                for (PinAlias pinalias : property.getPinAlias()) {
                    if (pinalias.getAlias().equalsIgnoreCase("SCK" + this.instance)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void updateInterruptEnable() {
        // Clears the current protocol's interrupt flag only when both SSPI and BCLI are disabled.
        // Any protocol other than "SPI" clears the I2C flag. isInterruptDriven is not touched.
        String keyValSSPI = kh.sKeyValueFromTs("SSPI", "enable");
        String keyValBCLI = kh.sKeyValueFromTs("BCLI", "enable");
        if (keyValSSPI.equals("disabled") && keyValBCLI.equals("disabled")) {
            String serialProtocol = kh.cKeyValueFromTs("serialProtocolType");
            if ("SPI".equals(serialProtocol)) {
                kh.cKeyValueToTs("enableSpiInterrupt", "false");
            } else {
                kh.cKeyValueToTs("enableI2cInterrupt", "false");
            }
        }
    }

    private boolean isValidI2cSmBusInputEnable(String smBusInputEnable) {
        // Each validator gathers the options of one setting that are tagged with a given mode and
        // checks whether the value equals one of their descriptions or names. An empty option set
        // makes every value invalid.
        Map<String, String> spiModeCkeOptionMap = new HashMap<>();
        spiModeCkeOptionMap = getSettingOptionMap("SSPSTAT", "CKE", "I2C");
        return spiModeCkeOptionMap.containsValue(smBusInputEnable);

    }

    private boolean isValidI2cSlewRateContrl(String slewRateContrl) {
        Map<String, String> inputDataSampledOptions = new HashMap<>();
        inputDataSampledOptions = getSettingOptionMap("SSPSTAT", "SMP", "I2C");
        return inputDataSampledOptions.containsValue(slewRateContrl);
    }

    private boolean isValidI2cClockStretchEnable(String clockStretchEnable) {
        Map<String, String> inputDataSampledOptions = new HashMap<>();
        inputDataSampledOptions = getSettingOptionMap("SSPCON1", "CKP", "I2C");
        return inputDataSampledOptions.containsValue(clockStretchEnable);
    }

    private boolean isValidI2cMasterConfig(String masterConfig) {
        Map<String, String> clockSourceOptions = new HashMap<>();
        clockSourceOptions = getSettingOptionMap("SSPCON1", "SSPM", "I2C Master");
        return clockSourceOptions.containsValue(masterConfig);
    }

    private boolean isValidI2cSlaveConfig(String slaveConfig) {
        Map<String, String> clockSourceOptions = new HashMap<>();
        clockSourceOptions = getSettingOptionMap("SSPCON1", "SSPM", "I2C Slave Polling");
        return clockSourceOptions.containsValue(slaveConfig);
    }

    private boolean isValidSpiModeCkeOption(String spiModeCkeOption) {
        Map<String, String> spiModeCkeOptionMap = new HashMap<>();
        spiModeCkeOptionMap = getSettingOptionMap("SSPSTAT", "CKE", "SPI");
        return spiModeCkeOptionMap.containsValue(spiModeCkeOption);

    }

    private boolean isValidSpiModeCkpOption(String spiModeCkpOption) {
        Map<String, String> spiModeCkpOptionMap = new HashMap<>();
        spiModeCkpOptionMap = getSettingOptionMap("SSPCON1", "CKP", "SPI");
        return spiModeCkpOptionMap.containsValue(spiModeCkpOption);
    }

    private boolean isValidSpiInputDataSampled(String spiInputDataSampled) {
        Map<String, String> inputDataSampledOptions = new HashMap<>();
        inputDataSampledOptions = getSettingOptionMap("SSPSTAT", "SMP", "SPI");
        return inputDataSampledOptions.containsValue(spiInputDataSampled);

    }

    private boolean isValidSpiClockSource(String spiClockSource) {
        Map<String, String> clockSourceOptions = new HashMap<>();
        clockSourceOptions = getSettingOptionMap("SSPCON1", "SSPM", "SPI Master");
        return clockSourceOptions.containsValue(spiClockSource);

    }

    private boolean isValidSpiSlaveSelect(String spiSlaveSelect) {
        Map<String, String> clockSourceOptions = new HashMap<>();
        clockSourceOptions = getSettingOptionMap("SSPCON1", "SSPM", "SPI Slave");
        return clockSourceOptions.containsValue(spiSlaveSelect);

    }

    private boolean isValidI2cMasterClockSource(String clockSource) {
        Map<String, String> clockSourceOptions = new HashMap<>();
        clockSourceOptions = getSettingOptionMap("SSPCON1", "SSPM", "I2C Master");
        return clockSourceOptions.containsValue(clockSource);

    }

    /**
     * Collects options of the named setting in the named register whose mode equals the given
     * mode, ignoring case. Options without a mode are skipped, and so is everything when mode is
     * null or empty. Each option's description, or its name if it has none, is both key and value,
     * so containsValue behaves like containsKey.
     */
    private Map<String, String> getSettingOptionMap(String regAlias, String setAlias, String mode) {
        Map<String, String> optionMap = new HashMap<>();
        List<Register> registerList = getRegisterList();
        List<Option> optionList = new ArrayList<>();
        for (Register eachRegister : registerList) {
            if (eachRegister.getAlias().equals(regAlias)) {
                for (Setting eachSetting : eachRegister.getSettings()) {
                    if (eachSetting.getAlias().equals(setAlias)) {
                        for (Option eachOption : eachSetting.getOptions()) {
                            if (eachOption.getMode() != null && !eachOption.getMode().isEmpty() && mode != null && !mode.isEmpty() && eachOption.getMode().equalsIgnoreCase(mode)) {
                                optionList.add(eachOption);
                            }
                        }
                    }
                }
            }
        }
        for (Option eachOption : optionList) {
            if (eachOption.getDescription() != null) {
                optionMap.put(eachOption.getDescription(), eachOption.getDescription());
            } else {
                optionMap.put(eachOption.getName(), eachOption.getName());
            }
        }
        return optionMap;
    }

    /**
     * A peripheral module contributes its own register list. A manager module contributes its own
     * registers plus those of every peripheral it manages. Any other module kind yields an empty
     * list, so option lookups find nothing.
     */
    private List<Register> getRegisterList() {
        List<Register> registerList = new ArrayList<>();
        if (this.module instanceof PeripheralModule) {
            registerList = ((PeripheralModuleDescription) this.module.getModuleDescription()).getRegisters();
        } else if (this.module instanceof ManagerModule) {
            ManagerModuleDescription manager = (ManagerModuleDescription) this.module.getModuleDescription();
            registerList.addAll(manager.getRegisters());
            List<PeripheralModuleDescription> peripheralModules = manager.getModules();
            for (PeripheralModuleDescription pm : peripheralModules) {
                registerList.addAll(pm.getRegisters());
            }
        }
        return registerList;
    }

    private void updateMsspPinModeKeySettings() {
        // Derives the msspMode value that selects the function hider's map entry, for example I2C
        // with "Slave" gives "I2C Slave". SPI slaves are split by slave select only on devices
        // whose SCK pin can be remapped; otherwise they get the single value "SPI Slave".
        String protocolType = kh.cKeyValueFromTs("serialProtocolType");
        if (protocolType.equals("I2C")) {
            String i2cMode = kh.cKeyValueFromTs("i2cMode");
            if (i2cMode.equals("Master")) {
                kh.cKeyValueToTs("msspMode", "I2C Master");
            } else if (i2cMode.equals("Slave")) {
                kh.cKeyValueToTs("msspMode", "I2C Slave");
            }
        } else if (protocolType.equals("SPI")) {
            String spiMode = kh.cKeyValueFromTs("spiMode");
            if (spiMode.equals("Master")) {
                kh.cKeyValueToTs("msspMode", "SPI Master");
            } else if (spiMode.equals("Slave")) {
                if (isSckPinPps()) {
                    String slaveSelect = kh.cKeyValueFromTs("enableSlaveSelect");
                    if (slaveSelect.equals("true")) {
                        kh.cKeyValueToTs("msspMode", "SPI Slave with SS");
                    } else {
                        kh.cKeyValueToTs("msspMode", "SPI Slave without SS");
                    }
                } else {
                    kh.cKeyValueToTs("msspMode", "SPI Slave");
                }
            }
        }
    }

    private String getInputClockSourceFrequency() {
        // Only an SPI master clocked from "TMR2" or "TMR2/2" uses the TIMER2 period as its input
        // clock. Every other source, protocol or mode uses FOSC.
        if (kh.cKeyValueFromTs("serialProtocolType").equals("SPI")
                && kh.cKeyValueFromTs("spiMode").equals("Master")) {
            String clockSource = kh.cKeyValueFromTs("clockSourceSelection");
            if (clockSource.equals("TMR2")) {
                return kh.cKeyValueFromTs("tmr2PeriodValue");
            } else if (clockSource.equals("TMR2/2")) {
                return kh.cKeyValueFromTs("tmr2PeriodValue");
            } else {
                return kh.cKeyValueFromTs("foscClockValue");
            }
        } else {
            return kh.cKeyValueFromTs("foscClockValue");
        }
    }

    boolean isModuleLoaded(String moduleName) {
        // Matches loaded peripheral modules by description name, ignoring case, so "tmr2" would
        // also match "TMR2". Manager modules are not considered.
        for (IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
            if (usedModule instanceof PeripheralModule) {
                String modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
                if (modName.equalsIgnoreCase(moduleName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void populateSpiOutputPpsList() {
        // Scans the Pin Manager "remap" aliases that belong to this module, judged by the first
        // listed module. It collects SDO output codes as decimal strings, the SDA output code as
        // raw text, and the default option of the register the SDA input remaps to. That default
        // then selects the pin whose PPS setting becomes sdaRxxPPSTokenKey.
        sdaOutputPPSValue = "";
        sdaInputPPSDefaultValue = "";
        sdaRxxPPSTokenKey = null;
        spiOutputPpsXMLData = new ArrayList<>();
        List<AdditionalProperties> propList = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("Pin Manager").getAdditionalProperties();
        for (AdditionalProperties adp : propList) {
            if ("remap".equals(adp.getName())) {
                for (PinAlias pa : adp.getPinAlias()) {
                    String modName = (pa.getModules().length > 0) ? pa.getModules()[0] : "";
                    if (("output".equals(pa.getDirection())) && (moduleName.equals(modName) && pa.getAlias().contains("SDO"))) {

                        // The value is normalised to decimal so that it compares equal to the
                        // values read from pin PPS registers. For example, "0x15" is stored as
                        // "21" and "21" stays "21".
                        if (pa.getValue().contains("0x")) {
                            //hexadecimal
                            spiOutputPpsXMLData.add(Integer.parseInt(pa.getValue().replace("0x", ""), 16) + "");
                        } else {
                            spiOutputPpsXMLData.add(Integer.parseInt(pa.getValue(), 10) + "");
                        }
                    }

                    if (("input".equals(pa.getDirection())) && (moduleName.equals(modName) && pa.getAlias().contains("SDA"))
                            && pinManager.getPinManagerTokenManager().getRegisterKeyForAlias(pa.getRemapTo() + "PPS") != null) {
                        // Only the first setting of the PPS register is used, and its default
                        // option becomes the value the pin search below is based on.
                        Setting SSP1DATSetting = (Setting) pinManager.getPinManagerTokenManager().getRegisterKeyForAlias(pa.getRemapTo() + "PPS").getRegister().getSettings().get(0);
                        if (SSP1DATSetting != null) {
                            sdaInputPPSDefaultValue = SSP1DATSetting.getDefaultOption();
                        }
                    }
                    if (("output".equals(pa.getDirection())) && (moduleName.equals(modName) && pa.getAlias().contains("SDA"))) {
                        sdaOutputPPSValue = pa.getValue();
                    }
                }
            }
        }

        if ((sdaInputPPSDefaultValue != null) && !(sdaInputPPSDefaultValue.isEmpty())) {
            List<com.microchip.mcc.core.device.Pin> pins = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getPins();
            for (com.microchip.mcc.core.device.Pin pin : pins) {
                // With a default of "0", the pin is found by its "SDA" + instance alias; the break
                // only ends the search within that pin's aliases. With any other default, the
                // first pin whose PPS value matches is taken.
                if (sdaInputPPSDefaultValue.equalsIgnoreCase("0")) {
                    for (PinAlias pa : pin.getPinAlias()) {
                        if (pa.getAlias().equalsIgnoreCase("SDA" + this.instance)) {
                            sdaRxxPPSTokenKey = pinManager.getPinManagerTokenManager().getSettingKeyForAlias(pin.getName() + "PPS");
                            break;
                        }
                    }
                } else if (pin.getPps() != null) {
                    if (pin.getPpsValue().equalsIgnoreCase(sdaInputPPSDefaultValue)) {
                        this.sdaRxxPPSTokenKey = pinManager.getPinManagerTokenManager().getSettingKeyForAlias(pin.getName() + "PPS");
                        break;
                    }
                }

            }
        }
    }

    void updateInOutPpsPin() {
        // On a switch to SPI, every single-letter-port, single-digit-pin PPS register (for example
        // "RC3PPS", but not "RA10PPS") that currently holds one of this module's SDO codes is
        // reset to "0". On a switch to I2C, the SDA output code is written to the chosen SDA pin.
        Map<ITokenKey, String> outputMap = new HashMap<ITokenKey, String>();
        Map<ITokenKey, String> inputMap = new HashMap<ITokenKey, String>();
        PeripheralTokenManager pinManagerTokenManager = ((IPinService) ServiceFactory.getPinManagerService().get()).getPinManagerTokenManager();
            if (kh.cKeyValueFromTs("serialProtocolType").equals("SPI")) {
                // Initialize default Output to "0" for any registered Ports
                Map<String, RegisterKey> regKeyMap = pinManagerTokenManager.getRegisterKeyMap();
                for (String regName : regKeyMap.keySet()) {

                    if (regName.matches("R[A-H][0-9]PPS")) {
                        if (pinManagerTokenManager.getSettingKeyForAlias(regName) != null) {
                            // The comparison is against decimal strings, so a register value
                            // stored in another form would not match and would be left as it is.
                            if (spiOutputPpsXMLData.contains(tokenStore.getValue(pinManagerTokenManager.getSettingKeyForAlias(regName)))) {
                                outputMap.put(pinManagerTokenManager.getSettingKeyForAlias(regName), "0");
                            }
                        }
                    }
                }

                // All matching registers are written in one batch. Nothing is written when no pin
                // was routed to SDO.
                if (outputMap.size() > 0) {
                    tokenStore.setValues(outputMap);
                }
            } else {
                if (kh.cKeyValueFromTs("serialProtocolType").equals("I2C")) {
                    if (this.sdaRxxPPSTokenKey != null) {
                        // Nothing is written when no SDA pin was found or the module has no SDA
                        // output code. A hex code such as "0x15" is written as "21".
                        if (!sdaOutputPPSValue.isEmpty()) {
                            if (sdaOutputPPSValue.contains("0x")) {
                                //hexadecimal
                                inputMap.put(this.sdaRxxPPSTokenKey, Integer.parseInt(sdaOutputPPSValue.replace("0x", ""), 16) + "");
                            } else {
                                inputMap.put(this.sdaRxxPPSTokenKey, sdaOutputPPSValue);
                            }
                        }
                    }
                    if (inputMap.size() > 0) {
                        tokenStore.setValues(inputMap);
                    }

                }
            }

    }
}
