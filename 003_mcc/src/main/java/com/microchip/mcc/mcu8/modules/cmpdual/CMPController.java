/*
 * Configures a two-comparator peripheral for the code generator. createCustomKeys runs first: it
 * caches the pin service, adds custom keys that record which comparator pins are enabled and where
 * each negative input sits, and publishes the module's intermodule key. load and reload then
 * register pin mappers and function hiders that read those keys, so the pin manager offers or
 * hides each comparator function. Changes to the CM setting rewrite every pin key through
 * handlerCmpMode, and changes to CIS move the negative inputs between port pins.
 * getGeneratableItems feeds register, initializer and interrupt data to a CMPGenerator, and
 * validate adds a CVREF notice in four-input mode.
 */
package com.microchip.mcc.mcu8.modules.cmpdual;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.APeripheralBackwardCompatibility;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * As an IPublisher the controller hands the CMP_INTERMODULE custom key to subscribers of the
 * "ICMP" and "IHardware" topics.
 */
@MCCHelpMap(helpFilePath = "cmp.hs",
            helpTopicMapId = "mcu8_cmp_controls")
public class CMPController extends DefaultModuleController implements IPublisher {

    private ASystemManagerController systemManager;
    /**
     * Set in createCustomKeys and null before it, so load, reload and addC1INandC2IN all depend on
     * that call having run.
     */
    private IPinService pinManager;
    /**
     * Built with the outer controller; reload and reloaded forward to it after the base class has
     * done its own step.
     */
    private final CMPBackwardCompatibility backwardCompatibility = new CMPBackwardCompatibility();

    /**
     * Intermodule key name, created with the value "enabled"; getPublishedData returns this key
     * for both published topics.
     */
    protected static final String CMP_INTERMODULE = "cmpIntermodule";
    /**
     * Each pin-enable key holds "enabled" or "disabled"; a mapper offers the matching function on
     * "enabled" and a hider removes it on "disabled". These keys get no default value when
     * created.
     */
    private static final String C1IN1_PIN_ENABLE = "Cin1pinEnable";
    private static final String C1IN2_PIN_ENABLE = "Cin2pinEnable";
    private static final String C2IN1_PIN_ENABLE = "C2in1pinEnable";
    private static final String C2IN2_PIN_ENABLE = "C2in2pinEnable";
    private static final String C1OUT_PIN_ENABLE = "C1OutputEnable";
    private static final String C2OUT_PIN_ENABLE = "C2OutputEnable";
    /**
     * Location keys hold the port pin name of each negative input; the defaults RF6 and RF4 are
     * the same pair handlerCmpMode binds when CIS is not CIS_ENABLED.
     */
    private static final String C1IN1_PIN_LOCATION = "Cin1pinLocation";
    private static final String C2IN1_PIN_LOCATION = "C2in1pinLocation";
    /**
     * Function names used by the mappers and hiders; the two positive-input names carry a
     * backslash before the plus sign, while the positive-input hiders spell "C1IN+" and "C2IN+"
     * directly.
     */
    private static final String C1IN1 = "C1IN-";
    private static final String C1IN2 = "C1IN\\+";
    private static final String C2IN1 = "C2IN-";
    private static final String C2IN2 = "C2IN\\+";
    private static final String C1OUT = "C1OUT";
    private static final String C2OUT = "C2OUT";
    /**
     * CIS setting value that moves the negative inputs from RF6/RF4 to RF5/RF3.
     */
    private static final String CIS_ENABLED = "C1_connects_RF5_C2_connects_RF3";
    /**
     * CM setting value, compared ignoring case, that enables CIS handling in highCarrierSource and
     * the CVREF notice in validate.
     */
    public static final String CMP_MODE_FOUR_INPUTS = "Four_inputs_multiplexed";
    /**
     * Created at the end of createCustomKeys; getGeneratableItems uses it to collect the CMCON
     * register data.
     */
    private KeyHelper keyHelper;
    ITokenKey dependentModuleKey;

    @Override
    protected void createCustomKeys() {
        // Both services are fetched once and kept; every later pin registration and pin-data
        // change goes through pinManager.
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = ((IPinService) ServiceFactory.getPinManagerService().get());

        // Only the intermodule key and the two location keys receive an initial value; the six
        // enable keys start without one.
        tokenKeys.addCustomKey(CMP_INTERMODULE, "enabled");
        tokenKeys.addCustomKey(C1IN1_PIN_ENABLE);
        tokenKeys.addCustomKey(C1IN2_PIN_ENABLE);
        tokenKeys.addCustomKey(C2IN1_PIN_ENABLE);
        tokenKeys.addCustomKey(C2IN2_PIN_ENABLE);
        tokenKeys.addCustomKey(C1OUT_PIN_ENABLE);
        tokenKeys.addCustomKey(C2OUT_PIN_ENABLE);
        tokenKeys.addCustomKey(C1IN1_PIN_LOCATION, "RF6");
        tokenKeys.addCustomKey(C2IN1_PIN_LOCATION, "RF4");

        // The "ISR" default option is added only when a custom key with the CMI interrupt's
        // ISR-function name already exists; otherwise that key is left alone.
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName("CMI")) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("CMI"), "ISR");
        }

        // Publishing registers this controller with the subscription service, after which
        // subscribers can reach getPublishedData.
        publishTopics();
        keyHelper = new KeyHelper(tokenKeys);
    }

    @Override
    public Object getPublishedData(String topic) {
        // Both topics return the same intermodule key; any other topic yields null.
        switch (topic) {
            case "ICMP":
                return tokenKeys.getCustomKeyForName(CMP_INTERMODULE);
            case "IHardware":
                return tokenKeys.getCustomKeyForName(CMP_INTERMODULE);  // same key, different interface
            default:
                return null;
        }
    }

    @Override
    protected void load() {
        // Only the positive inputs get analog mappers and the outputs digital mappers; the
        // negative inputs are bound to pins by addC1INandC2IN instead. The six hiders cover all
        // four inputs and both outputs, and super.load runs after they are in place.
        pinManager.addAnalogInputPinMapper(new Cin2PinMapper());
        pinManager.addAnalogInputPinMapper(new C2in2PinMapper());
        pinManager.addDigitalOutputPinMapper(new C1OutputMapper());
        pinManager.addDigitalOutputPinMapper(new C2OutputMapper());
        pinManager.addFunctionHider(new C1OutputFunctionHider());
        pinManager.addFunctionHider(new C2OutputFunctionHider());
        pinManager.addFunctionHider(new C1IN1FunctionHider());
        pinManager.addFunctionHider(new C1IN2FunctionHider());
        pinManager.addFunctionHider(new C2IN1FunctionHider());
        pinManager.addFunctionHider(new C2IN2FunctionHider());
        super.load();

    }

    @Override
    protected void reload() {
        // Repeats the registrations made in load, so the two lists must change together; base
        // reload runs before the backward-compatibility reload.
        pinManager.addAnalogInputPinMapper(new Cin2PinMapper());
        pinManager.addAnalogInputPinMapper(new C2in2PinMapper());
        pinManager.addDigitalOutputPinMapper(new C1OutputMapper());
        pinManager.addDigitalOutputPinMapper(new C2OutputMapper());
        pinManager.addFunctionHider(new C1OutputFunctionHider());
        pinManager.addFunctionHider(new C2OutputFunctionHider());
        pinManager.addFunctionHider(new C1IN1FunctionHider());
        pinManager.addFunctionHider(new C1IN2FunctionHider());
        pinManager.addFunctionHider(new C2IN1FunctionHider());
        pinManager.addFunctionHider(new C2IN2FunctionHider());

        super.reload();
        backwardCompatibility.reload();
    }

    @Override
    protected void reloaded() {
        // Base class first, then the backward-compatibility hook, the same order used in reload.
        super.reloaded();
        backwardCompatibility.reloaded();
    }

    @Override
    public Map<java.lang.String, Integer> getIncludeFiles() {
        // Header name is the module name in lower case, e.g. module "CMP" gives "cmp.h", with
        // priority 200.
        Map<java.lang.String, Integer> includeFiles = new HashMap<>();
        includeFiles.put(this.getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    @Override
    public Map<java.lang.String, Integer> getInitializers() {
        // Initializer is the upper-cased module name plus "_Initialize", e.g. "CMP_Initialize",
        // with priority 200.
        Map<java.lang.String, Integer> initializers = new HashMap<>();
        initializers.put(this.getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }

    /**
     * Builds one CMPGenerator and returns its items. Unlike getInitializers, the initializer name
     * here keeps the module name's case, so a module named "cmp" gives "cmp_Initialize".
     */
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        CMPGenerator generator = new CMPGenerator();

        generator.setModule(module);
        generator.addMetaData();
        generator.addItem("initializers", new String[]{this.getModule().getName().concat("_Initialize")});

        // Register data for CMCON is taken from the token store through keyHelper.
        generator.addItem("initRegisters", keyHelper.getKeyDataRegisterList(new String[]{"CMCON"}));

        // Interrupt enable bit and flag names come from the device's "CMI" interrupt description.
        PeripheralModuleDescription moduleDesc = (PeripheralModuleDescription) this.module.getModuleDescription();
        Interrupt cmpInterrupt = moduleDesc.getInterrupt("CMI");
        // True only when the CMI enable setting holds "enabled", compared ignoring case; any other
        // value generates the interrupt as disabled.
        generator.addItem("interruptEnabled", ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CMI", "enable"))).equalsIgnoreCase("enabled"));
        generator.addItem("interruptEnableBitName", cmpInterrupt.getEnable());
        generator.addItem("interruptFlagName", cmpInterrupt.getFlag());
        generator.addItem("isrName", moduleName + "_ISR");

        // Uses the device's actual register name behind the CMCON alias rather than the alias
        // itself.
        generator.addItem("cmconRegName", tokenKeys.getRegisterKeyForAlias("CMCON").getRegister().getName());

        listOfFilesToGenerate.addAll(generator.getItems());
        return listOfFilesToGenerate;
    }

    @Override
    public IModuleController getController() {
        return this;
    }

    /**
     * Registers this controller under both topics that getPublishedData answers.
     */
    private void publishTopics() {
        ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
        subscription.publish(this, "ICMP");
        subscription.publish(this, "IHardware");
    }

    /**
     * Runs when the CM setting is set. It resolves the chosen option's raw value such as "0x1",
     * rebinds the negative inputs right away through addC1INandC2IN, and then writes all enable
     * and location keys in one setValues call, whose result it returns. An unrecognised value
     * leaves the map empty.
     */
    @MCCOnSetFunction(settingAlias = "CM")
    public boolean handlerCmpMode(ITokenKey key) {
        String keyValue = (String) tokenStore.getValue(key);
        OptionKey option = tokenKeys.getOptionKeyForAlias("CMCON", "CM", keyValue);
        String optionValue = option.getOption().getValue();
        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();

        // Per value: 0x0 and 0x7 disable all six pins; 0x1 enables both C1 inputs and C1OUT; 0x2
        // all four inputs, no outputs; 0x3 everything; 0x4 both C1 inputs plus C2IN-; 0x5 the same
        // plus both outputs; 0x6 only the two negative inputs.
        switch (optionValue) {
            // No rebinding here and the location keys are not touched; the hiders hide every
            // function because all enable keys become "disabled".
            case "0x0":
                map.put(tokenKeys.getCustomKeyForName(C1IN1_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C1IN2_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C2IN1_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C2IN2_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C1OUT_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C2OUT_PIN_ENABLE), "disabled");
                break;
            case "0x1":
                // Pin data is rebound before the location keys are written, and both use the same
                // RF6/RF4 pair so the keys match the bound pins.
                addC1INandC2IN("RF6", "RF4");
                map.put(tokenKeys.getCustomKeyForName(C1IN1_PIN_LOCATION), "RF6");
                map.put(tokenKeys.getCustomKeyForName(C2IN1_PIN_LOCATION), "RF4");
                map.put(tokenKeys.getCustomKeyForName(C1IN1_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C1IN2_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C2IN1_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C2IN2_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C1OUT_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C2OUT_PIN_ENABLE), "disabled");
                break;
            case "0x2":
                addC1INandC2IN("RF6", "RF4");
                map.put(tokenKeys.getCustomKeyForName(C1IN1_PIN_LOCATION), "RF6");
                map.put(tokenKeys.getCustomKeyForName(C2IN1_PIN_LOCATION), "RF4");
                map.put(tokenKeys.getCustomKeyForName(C1IN1_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C1IN2_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C2IN1_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C2IN2_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C1OUT_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C2OUT_PIN_ENABLE), "disabled");
                break;

            case "0x3":
                addC1INandC2IN("RF6", "RF4");
                map.put(tokenKeys.getCustomKeyForName(C1IN1_PIN_LOCATION), "RF6");
                map.put(tokenKeys.getCustomKeyForName(C2IN1_PIN_LOCATION), "RF4");
                map.put(tokenKeys.getCustomKeyForName(C1IN1_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C1IN2_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C2IN1_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C2IN2_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C1OUT_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C2OUT_PIN_ENABLE), "enabled");
                break;

            case "0x4":
                addC1INandC2IN("RF6", "RF4");
                map.put(tokenKeys.getCustomKeyForName(C1IN1_PIN_LOCATION), "RF6");
                map.put(tokenKeys.getCustomKeyForName(C2IN1_PIN_LOCATION), "RF4");
                map.put(tokenKeys.getCustomKeyForName(C1IN1_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C1IN2_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C2IN1_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C2IN2_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C1OUT_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C2OUT_PIN_ENABLE), "disabled");
                break;

            case "0x5":
                addC1INandC2IN("RF6", "RF4");
                map.put(tokenKeys.getCustomKeyForName(C1IN1_PIN_LOCATION), "RF6");
                map.put(tokenKeys.getCustomKeyForName(C2IN1_PIN_LOCATION), "RF4");
                map.put(tokenKeys.getCustomKeyForName(C1IN1_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C1IN2_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C2IN1_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C2IN2_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C1OUT_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C2OUT_PIN_ENABLE), "enabled");
                break;

            case "0x6":
                // In this mode CIS decides the pins: CIS_ENABLED binds RF5/RF3, any other value
                // binds RF6/RF4.
                if (CIS_ENABLED.equals(tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CIS")))) {
                    addC1INandC2IN("RF5", "RF3");
                    map.put(tokenKeys.getCustomKeyForName(C1IN1_PIN_LOCATION), "RF5");
                    map.put(tokenKeys.getCustomKeyForName(C2IN1_PIN_LOCATION), "RF3");
                } else {
                    addC1INandC2IN("RF6", "RF4");
                    map.put(tokenKeys.getCustomKeyForName(C1IN1_PIN_LOCATION), "RF6");
                    map.put(tokenKeys.getCustomKeyForName(C2IN1_PIN_LOCATION), "RF4");
                }
                map.put(tokenKeys.getCustomKeyForName(C1IN1_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C1IN2_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C2IN1_PIN_ENABLE), "enabled");
                map.put(tokenKeys.getCustomKeyForName(C2IN2_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C1OUT_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C2OUT_PIN_ENABLE), "disabled");
                break;

            case "0x7":
                map.put(tokenKeys.getCustomKeyForName(C1IN1_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C1IN2_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C2IN1_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C2IN2_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C1OUT_PIN_ENABLE), "disabled");
                map.put(tokenKeys.getCustomKeyForName(C2OUT_PIN_ENABLE), "disabled");
                break;

            default:
                break;
        }
        // Applies all collected values together; with the default case the map is empty.
        return tokenStore.setValues(map);
    }

    /**
     * Runs when CIS is set. It returns true with no change unless CM holds CMP_MODE_FOUR_INPUTS;
     * otherwise it rebinds the negative inputs and stores matching location keys, the same choice
     * handlerCmpMode makes for 0x6.
     */
    @MCCOnSetFunction(settingAlias = "CIS")
    public boolean highCarrierSource(ITokenKey key) {
        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();

        if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CM"))).equalsIgnoreCase(CMP_MODE_FOUR_INPUTS) != true) {
            return true;
        }
        // The key argument is not read; the CIS value is fetched again by alias from the store.
        if (CIS_ENABLED.equals(tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CIS")))) {
            addC1INandC2IN("RF5", "RF3");
            map.put(tokenKeys.getCustomKeyForName(C1IN1_PIN_LOCATION), "RF5");
            map.put(tokenKeys.getCustomKeyForName(C2IN1_PIN_LOCATION), "RF3");
        } else {
            addC1INandC2IN("RF6", "RF4");
            map.put(tokenKeys.getCustomKeyForName(C1IN1_PIN_LOCATION), "RF6");
            map.put(tokenKeys.getCustomKeyForName(C2IN1_PIN_LOCATION), "RF4");
        }
        return tokenStore.setValues(map);
    }

    // Re-binds the C1IN- and C2IN- functions to the given port pins
    private void addC1INandC2IN(String c1inPortPin, String c2inPortPin) {

        // Existing pin data under both location keys is removed first, so the earlier binding,
        // e.g. RF6, is dropped before RF5 is added under the same key.
        pinManager.removePinData(tokenKeys.getCustomKeyForName(C1IN1_PIN_LOCATION));
        pinManager.removePinData(tokenKeys.getCustomKeyForName(C2IN1_PIN_LOCATION));

        // Both negative inputs are created as analog input functions, matching the functions the
        // C1IN1 and C2IN1 hiders hide.
        Function c1in = new Function(module.getName(), C1IN1, FunctionDirection.INPUT, FunctionType.ANALOG);
        Function c2in = new Function(module.getName(), C2IN1, FunctionDirection.INPUT, FunctionType.ANALOG);

        // Each function gets a one-entry map from pin name to Pin, e.g. "RF5" to a Pin named
        // "RF5".
        Map<String, Pin> comparator1NegInputPinMap = new HashMap<String, Pin>();
        Map<String, Pin> comparator2NegInputPinMap = new HashMap<String, Pin>();
        comparator1NegInputPinMap.put(c1inPortPin, new Pin(c1inPortPin));
        comparator2NegInputPinMap.put(c2inPortPin, new Pin(c2inPortPin));

        Map<Function, Map<String, Pin>> C1IN_RF5_map = new HashMap<Function, Map<String, Pin>>();
        C1IN_RF5_map.put(c1in, comparator1NegInputPinMap);

        Map<Function, Map<String, Pin>> C2IN_RF3_map = new HashMap<Function, Map<String, Pin>>();
        C2IN_RF3_map.put(c2in, comparator2NegInputPinMap);

        // Registered under the location keys, the same keys cleared at the start, so the next call
        // replaces these entries.
        pinManager.addPinData(tokenKeys.getCustomKeyForName(C1IN1_PIN_LOCATION), C1IN_RF5_map);
        pinManager.addPinData(tokenKeys.getCustomKeyForName(C2IN1_PIN_LOCATION), C2IN_RF3_map);
    }

    /**
     * Offers C1OUT as a digital output when C1OUT_PIN_ENABLE holds "enabled".
     */
    class C1OutputMapper extends BasePinMapper {

        public C1OutputMapper() {
            key = tokenKeys.getCustomKeyForName(C1OUT_PIN_ENABLE);
            map.put("enabled", C1OUT);
        }
    }

    /**
     * Hides C1OUT when C1OUT_PIN_ENABLE holds "disabled"; paired with C1OutputMapper on the same
     * key.
     */
    class C1OutputFunctionHider extends AFunctionHider {

        public C1OutputFunctionHider() {
            Function outFunction = new Function(module.getName(), C1OUT, FunctionDirection.OUTPUT);
            modeKey = tokenKeys.getCustomKeyForName(C1OUT_PIN_ENABLE);
            hideFunctionsMap.put("disabled", new HashSet<Function>(Arrays.asList(new Function[]{outFunction})));
        }
    }

    /**
     * Offers C2OUT when C2OUT_PIN_ENABLE holds "enabled".
     */
    class C2OutputMapper extends BasePinMapper {

        public C2OutputMapper() {
            key = tokenKeys.getCustomKeyForName(C2OUT_PIN_ENABLE);
            map.put("enabled", C2OUT);
        }
    }

    /**
     * Hides C2OUT when C2OUT_PIN_ENABLE holds "disabled".
     */
    class C2OutputFunctionHider extends AFunctionHider {

        public C2OutputFunctionHider() {
            Function outFunction = new Function(module.getName(), C2OUT, FunctionDirection.OUTPUT);
            modeKey = tokenKeys.getCustomKeyForName(C2OUT_PIN_ENABLE);
            hideFunctionsMap.put("disabled", new HashSet<Function>(Arrays.asList(new Function[]{outFunction})));
        }
    }

    /**
     * Maps C1IN- when C1IN1_PIN_ENABLE holds "enabled".
     */
    class Cin1PinMapper extends BasePinMapper {

        public Cin1PinMapper() {
            key = tokenKeys.getCustomKeyForName(C1IN1_PIN_ENABLE);
            map.put("enabled", C1IN1);
        }
    }

    /**
     * Hides the analog C1IN- input when C1IN1_PIN_ENABLE holds "disabled".
     */
    class C1IN1FunctionHider extends AFunctionHider {

        public C1IN1FunctionHider() {
            Function outFunction = new Function(module.getName(), C1IN1, FunctionDirection.INPUT, FunctionType.ANALOG);
            modeKey = tokenKeys.getCustomKeyForName(C1IN1_PIN_ENABLE);
            hideFunctionsMap.put("disabled", new HashSet<Function>(Arrays.asList(new Function[]{outFunction})));
        }
    }

    /**
     * Offers C1IN+ as an analog input, using the backslash-escaped name, when C1IN2_PIN_ENABLE
     * holds "enabled".
     */
    class Cin2PinMapper extends BasePinMapper {

        public Cin2PinMapper() {
            key = tokenKeys.getCustomKeyForName(C1IN2_PIN_ENABLE);
            map.put("enabled", C1IN2);
        }
    }

    /**
     * Hides C1IN+ when C1IN2_PIN_ENABLE holds "disabled"; this function is created without a
     * FunctionType.
     */
    class C1IN2FunctionHider extends AFunctionHider {

        public C1IN2FunctionHider() {
            Function outFunction = new Function(module.getName(), "C1IN+", FunctionDirection.INPUT);
            modeKey = tokenKeys.getCustomKeyForName(C1IN2_PIN_ENABLE);
            hideFunctionsMap.put("disabled", new HashSet<Function>(Arrays.asList(new Function[]{outFunction})));
        }
    }

    /**
     * Maps C2IN- when C2IN1_PIN_ENABLE holds "enabled".
     */
    class C2in1PinMapper extends BasePinMapper {

        public C2in1PinMapper() {
            key = tokenKeys.getCustomKeyForName(C2IN1_PIN_ENABLE);
            map.put("enabled", C2IN1);
        }
    }

    /**
     * Hides the analog C2IN- input when C2IN1_PIN_ENABLE holds "disabled".
     */
    class C2IN1FunctionHider extends AFunctionHider {

        public C2IN1FunctionHider() {
            Function outFunction = new Function(module.getName(), C2IN1, FunctionDirection.INPUT, FunctionType.ANALOG);
            modeKey = tokenKeys.getCustomKeyForName(C2IN1_PIN_ENABLE);
            hideFunctionsMap.put("disabled", new HashSet<Function>(Arrays.asList(new Function[]{outFunction})));
        }
    }

    /**
     * Offers C2IN+ as an analog input when C2IN2_PIN_ENABLE holds "enabled".
     */
    class C2in2PinMapper extends BasePinMapper {

        public C2in2PinMapper() {
            key = tokenKeys.getCustomKeyForName(C2IN2_PIN_ENABLE);
            map.put("enabled", C2IN2);
        }
    }

    /**
     * Hides C2IN+ when C2IN2_PIN_ENABLE holds "disabled"; like C1IN+, it is created without a
     * FunctionType.
     */
    class C2IN2FunctionHider extends AFunctionHider {

        public C2IN2FunctionHider() {
            Function outFunction = new Function(module.getName(), "C2IN+", FunctionDirection.INPUT);
            modeKey = tokenKeys.getCustomKeyForName(C2IN2_PIN_ENABLE);
            hideFunctionsMap.put("disabled", new HashSet<Function>(Arrays.asList(new Function[]{outFunction})));
        }
    }

    /**
     * keyType "REG" or "SET" (any case) selects a register or setting key by alias; any other
     * type, a missing key or a key without a stored value gives null. For example, ("SET", "CM")
     * returns the current CM setting text.
     */
    private String getValueForKey(String keyType, String KeyAlias) {
        ITokenKey key = null;
        String retVal = null;
        if (keyType.equalsIgnoreCase("REG")) {
            key = tokenKeys.getRegisterKeyForAlias(KeyAlias);
        } else if (keyType.equalsIgnoreCase("SET")) {
            key = tokenKeys.getSettingKeyForAlias(KeyAlias);
        }
        if (key != null && tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            retVal = (String) tokenStore.getValue(key);
        }
        return retVal;
    }

    /**
     * Adds a notification only when the device description has a module named modName. It returns
     * false on every path, so callers read only the list it appends to.
     */
    private boolean updateNotifIfModuleExists(List<ANotification> alertList, String modName) {
        if (((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getModule(modName) != null) {
            ANotification notif = getNotificationForPeripheral(modName);
            if (notif != null) {
                alertList.add(notif);
            }
        }
        return false;
    }

    //Checks if a dependent Module is an Active Module in the current project
    boolean isModuleLoaded(String moduleName) {
        // Only PeripheralModule instances count, and names match ignoring case, so "cvref" finds a
        // loaded "CVREF".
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

    /**
     * A missing module yields a WARNING alert "Enable <name>"; a loaded one yields a notice "<this
     * module> uses <name>".
     */
    private ANotification getNotificationForPeripheral(String modName) {
        ANotification ntf;
        if (isModuleLoaded(modName) == false) {
            ntf = new NotificationAlert(this, "Enable " + modName);
            ntf.propertyType().setValue("WARNING");
        } else {
            ntf = new NotificationUses(this, moduleName + " uses " + modName);
        }
        return ntf;
    }

    /**
     * The transaction is not inspected; the result depends only on the current CM value, and the
     * null test keeps an unset CM from reaching equalsIgnoreCase.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> alertList = new ArrayList<ANotification>();
        //notify about CVREF when "Four_inputs_multiplexed" is selected

        if (((getValueForKey("SET", "CM") != null)
                && getValueForKey("SET", "CM").equalsIgnoreCase(CMP_MODE_FOUR_INPUTS)) == true) {
            // The notice is added only if the device has a CVREF module; it is a warning when
            // CVREF is not loaded and an informational "uses" notice when it is.
            updateNotifIfModuleExists(alertList, "CVREF");
        }

        return alertList;
    }

    /**
     * Ignores individual legacy settings, options and custom keys; portAll instead replays
     * handlerCmpMode once, so every pin-enable key, location key and negative-input binding is
     * rebuilt from the current CM setting.
     */
    private class CMPBackwardCompatibility extends APeripheralBackwardCompatibility {

        public CMPBackwardCompatibility() {
            super(CMPController.this);
        }

        public void addMissingKeys() {
        }

        protected void portSetting(SettingKey legacyKey, String value) {
        }

        protected void portOption(OptionKey legacyKey, String value) {
        }

        protected void portCustom(CustomKey legacyKey, String value) {

        }

        protected void portAll(Set<ITokenKey> legacyKeys) {
            // handlerCmpMode reads the stored CM value through this key, so it must already hold
            // the ported mode.
            handlerCmpMode(tokenKeys.getSettingKeyForAlias("CM"));
        }
    }
}
