/*
 * Keeps the CAN FD module's configuration in step with the system clock settings and with a
 * software layer that sends JSON set messages. A subscriber callback sends each incoming topic to
 * a handler, chosen from one map for oscillator topics and one for software-layer topics. Each set
 * message is checked against a versioned interface, then written into register settings, custom
 * keys and in-memory FIFO and filter lists, and clock and interrupt data are published back.
 * getGeneratableItems later hands those lists and derived values to the template generator.
 * createCustomKeys builds the helpers and the publisher that load, reload and every handler rely
 * on, so it must run first.
 */
package com.microchip.mcc.mcu8.modules.canfd;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Property;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;
import com.microchip.mcc.mcu8.common.helpers.SubscribeHelper;
import com.microchip.mcc.mcu8.modules.canfd.generate.DataToTemplate;
import com.microchip.mcc.mcu8.modules.canfd.generate.Generator;
import com.microchip.mcc.mcu8.modules.canfd.helper.CANFDCalculations;
import com.microchip.mcc.mcu8.modules.canfd.helper.CANFDClock;
import com.microchip.mcc.mcu8.modules.canfd.helper.CANFDFifo;
import com.microchip.mcc.mcu8.modules.canfd.helper.CANFDFilter;
import com.microchip.mcc.mcu8.modules.canfd.helper.SystemKeys;
import com.microchip.mcc.mcu8.modules.canfd.publish.CANFDPublisher;
import com.microchip.mcc.softwareabstraction.modules.canfd.featureinterface.CANFDInterface;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonDataValidator;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Field initializers run in the order they are declared here, and several of them depend on ones
 * declared earlier.
 */
public final class CANFDController extends DefaultModuleController {

    // <editor-fold defaultstate="collapsed" desc="//////////// Variables ////////////">
    private ASystemManagerController systemManager;
    private IPinService pinManager;
    private KeyHelper kh;
    /**
     * Built in createCustomKeys and given the same key helper. The clock object and the FIFO,
     * filter and bit-timing conversions all use it.
     */
    private CANFDCalculations calc;

    /**
     * Both callback maps are unmodifiable, and their key sets are the exact topic lists passed to
     * subscribeForTopics in load and reload.
     */
    private final Map<String, Consumer<String>> systemCallbacks = createSystemCallbacks();
    private final Map<String, BiConsumer<String, String>> swLayerCallbacks = createSwLayerCallbacks();
    /**
     * Each map is checked on its own, so a topic present in both would run both handlers.
     * Software-layer handlers also receive the topic, because getConfigMap uses it to look up the
     * JSON interface.
     */
    private final SubscribeHelper.ISubscriberCallback subscriberCallback
            = (IPublisher publisher, String topic, String value) -> {
                if (systemCallbacks.containsKey(topic)) {
                    systemCallbacks.get(topic).accept(value);
                }
                if (swLayerCallbacks.containsKey(topic)) {
                    swLayerCallbacks.get(topic).accept(topic, value);
                }
            };
    /**
     * Must stay below subscriberCallback: field initializers run top to bottom, so if it moved
     * above, the helper would be built with a null callback.
     */
    private final SubscribeHelper subHelper = new SubscribeHelper(this, subscriberCallback);
    private CANFDPublisher pubHelper;

    /**
     * Re-entry guard for the onSet handlers. An empty string means idle. A handler runs its body
     * only when the guard is empty and clears it at the end, so an onSet fired by its own writes
     * does nothing.
     */
    private String currOperation = "";

    private CANFDClock clock;

    /**
     * Both sizes stay "0" until a FIFO set message replaces them with the raw strings from
     * TOTAL_RAM_SPACE and MAX_RX_PAYLOAD.
     */
    private String totalRamSpace = "0";
    private String maxRxPayloadSize = "0";
    /**
     * Only read at generation time: "CAN_FD_MODE" (any case) becomes CAN_NORMAL_FD_MODE, and any
     * other value becomes CAN_NORMAL_2_0_MODE.
     */
    private String operatingMode = "CAN_FD_MODE";

    private final CANFDInterface canfdInterface = new CANFDInterface();
    private final JsonDataValidator jsonValidator = new JsonDataValidator();

    /**
     * onPublishFifoSet and onPublishFilterSet clear and rebuild these lists. The interrupt handler
     * walks whatever FIFO lists the last FIFO message left.
     */
    private final List<CANFDFifo> txFifoList = new ArrayList<>();
    private final List<CANFDFifo> rxFifoList = new ArrayList<>();
    private final List<CANFDFilter> filterList = new ArrayList<>();

    /**
     * Maps a FIFO name such as "TXQ" to its selected interrupt option string. It is only merged
     * into with putAll, so selections from earlier messages stay until the same FIFO name is
     * overwritten. updateFifoReg reads it when it builds each FIFO object.
     */
    private final Map<String, String> fifoInterruptMap = new HashMap<>();

    /**
     * isUsingCANRXI and isUsingCANTXI compare against these exact "Disable ..." strings, so
     * renaming an option here also changes which selections count as enabled.
     */
    private final List<String> txqInterruptOptions = new ArrayList<>(Arrays.asList("Disable TXQ Interrupt", "TXQ Empty", "TXQ Not Full"));
    private final List<String> txFifoInterruptOptions = new ArrayList<>(Arrays.asList("Disable TX FIFO Interrupt", "TX FIFO Empty", "TX FIFO Half Empty", "TX FIFO Not Full"));
    private final List<String> rxFifoInterruptOptions = new ArrayList<>(Arrays.asList("Disable RX FIFO Interrupt", "RX FIFO Full", "RX FIFO Half Full", "RX FIFO Not Empty"));
    // </editor-fold>

    @Override
    protected void load() {
        // Runs in this order: default profile, then subscriptions, then the first publish.
        // Oscillator values that arrive after subscribing therefore overwrite the 1000000
        // placeholders.
        super.load();

        loadPinFunctions(false);

        setDefaultProfile();

        subHelper.subscribeForTopics(new ArrayList<>(systemCallbacks.keySet()));
        subHelper.subscribeForTopics(new ArrayList<>(swLayerCallbacks.keySet()));

        pubHelper.publish();
    }

    @Override
    protected void reload() {
        // Unlike load, this does not rewrite the default profile, so the stored configuration
        // survives. It only renews the subscriptions and the publication.
        super.reload();

        subHelper.subscribeForTopics(new ArrayList<>(systemCallbacks.keySet()));
        subHelper.subscribeForTopics(new ArrayList<>(swLayerCallbacks.keySet()));

        pubHelper.publish();
    }

    private void setDefaultProfile() {

        // fcan, fosc and extClkFreq start at 1000000, and fextosc and nosc start empty.
        // getClockNotifications returns no messages while fosc or fcan is empty or "0".
        kh.cKeyValueToTs("fcan", "1000000");
        kh.cKeyValueToTs("fosc", "1000000");
        kh.cKeyValueToTs("extClkFreq", "1000000");
        kh.cKeyValueToTs("fextosc", "");
        kh.cKeyValueToTs("nosc", "");

        // BRSDIS starts enabled. getGeneratableItems reports bitRateSwitch as "enabled" only when
        // BRSDIS reads "disabled", so the default generates with bit rate switching off.
        kh.sKeyValueToTs("CCONH", "BRSDIS", "enabled");

        // Set ON to enable CANFD Module
        kh.sKeyValueToTs("CCONH", "ON", "enabled");

        // Same default ISR names as createCustomKeys registers. getGeneratableItems also
        // hard-codes ISR, RXI_ISR and TXI_ISR, so these must stay in step.
        getTokenManager().addCustomDefaultOptionKey(getTokenManager().getISRFunctionKeyName("CANI"), "ISR");
        getTokenManager().addCustomDefaultOptionKey(getTokenManager().getISRFunctionKeyName("CANRXI"), "RXI_ISR");
        getTokenManager().addCustomDefaultOptionKey(getTokenManager().getISRFunctionKeyName("CANTXI"), "TXI_ISR");
    }

    @Override
    protected void reloaded() {
        super.reloaded();

        // After a reload, the current fcan value and the clock handling data are republished for
        // the software layer.
        loadPinFunctions(true);

        pubHelper.notifyPublished("TOPIC_CANFD_CLOCK_FREQUENCY_VALUE", getClockValue());
        pubHelper.notifyPublished("TOPIC_CANFD_CLOCK_HANDLING", getClockHandling(clock));
    }

    // <editor-fold defaultstate="collapsed" desc="//////////// callbacks ////////////">
    private Map<String, Consumer<String>> createSystemCallbacks() {
        Map<String, Consumer<String>> res = new HashMap<>();
        // Oscillator topics from the system side. Each handler stores the raw value under the
        // matching custom key before it republishes clock data.
        res.put("INTERNAL_OSC/FOSC", this::onPublishFosc);
        res.put("INTERNAL_OSC/EXTERNAL_FREQUENCY", this::onPublishExtClkFreq);
        res.put("INTERNAL_OSC/FEXTOSC", this::onPublishFextosc);
        res.put("INTERNAL_OSC/NOSC", this::onPublishNosc);

        return Collections.unmodifiableMap(res);
    }

    private Map<String, BiConsumer<String, String>> createSwLayerCallbacks() {
        Map<String, BiConsumer<String, String>> res = new HashMap<>();
        // One handler per software-layer set topic. Each one checks the JSON through getConfigMap
        // and does nothing when the check fails.
        res.put("TOPIC_CANFD_CLOCK_HANDLING_SET", this::onPublishClockHandlingSet);
        res.put("TOPIC_CANFD_NBR_PARAMETER_SET", this::onPublishNbrParameterSet);
        res.put("TOPIC_CANFD_DBR_PARAMETER_SET", this::onPublishDbrParameterSet);
        res.put("TOPIC_CANFD_FIFO_SET", this::onPublishFifoSet);
        res.put("TOPIC_CANFD_FILTER_OBJECT_SET", this::onPublishFilterSet);
        res.put("TOPIC_CANFD_INTERRUPT_SET", this::onPublishInterruptSet);
        res.put("TOPIC_CANFD_CRC_SET", this::onPublishCrcSet);

        return Collections.unmodifiableMap(res);
    }

    @Override
    protected void unload() {
        super.unload();

        // Undoes what load and reload set up: topic subscriptions and the publisher's topics.
        subHelper.unsubscribeForTopics();
        pubHelper.unpublishTopics();
    }

    public Collection<IGeneratable> getGeneratableItems() {

        // A module config update is requested first, then the template data is refreshed before
        // the items are added.
        pubHelper.requestUpdateModuleConfig();

        GenHelper gh = new GenHelper(getTokenManager(), getModule());

        final Generator gen = new Generator();
        gen.setModule(getModule());
        final DataToTemplate dt = new DataToTemplate(kh, gh, gen);
        dt.updateData();

        // sorted() uses the natural ordering of CANFDFifo and CANFDFilter. This fixes the output
        // order even though the lists fill in map key order.
        gen.addItem("txFifoList", txFifoList.stream().sorted().collect(Collectors.toList()));
        // The interrupt lists contain only FIFOs whose isInterruptEnabled returns true. The full
        // lists above still include every FIFO.
        gen.addItem("txFifoIntList", txFifoList.stream().filter(CANFDFifo::isInterruptEnabled).sorted().collect(Collectors.toList()));
        gen.addItem("rxFifoList", rxFifoList.stream().sorted().collect(Collectors.toList()));
        gen.addItem("rxFifoIntList", rxFifoList.stream().filter(CANFDFifo::isInterruptEnabled).sorted().collect(Collectors.toList()));
        gen.addItem("filterList", filterList.stream().sorted().collect(Collectors.toList()));
        gen.addItem("totalRamSpace", totalRamSpace);
        gen.addItem("maxRxPayloadSize", maxRxPayloadSize);
        // Inverted on purpose: the stored setting is a disable bit. For example, BRSDIS "disabled"
        // produces "enabled".
        gen.addItem("bitRateSwitch", kh.sKeyValueFromTs("CCONH", "BRSDIS").equalsIgnoreCase("disabled") ? "enabled" : "disabled");
        gen.addItem("operatingMode", operatingMode.equalsIgnoreCase("CAN_FD_MODE") ? "CAN_NORMAL_FD_MODE" : "CAN_NORMAL_2_0_MODE");
        // Falls back to 0x3800 when the module description has no fifoBaseAddress property, or
        // when that property's value is null.
        gen.addItem("fifoBaseAddress", getProperty("fifoBaseAddress").orElse("0x3800"));
        gen.addItem("CANI_ISR", "ISR");
        gen.addItem("CANTXI_ISR", "TXI_ISR");
        gen.addItem("CANRXI_ISR", "RXI_ISR");
        gen.addItem("isHighPriority", kh.isInterruptHighPriority("CANI"));
        gen.addItem("canIrqName", getIrqName("CANI", "CAN"));
        gen.addItem("isHighPriorityCANRXI", kh.isInterruptHighPriority("CANRXI"));
        gen.addItem("canrxIrqName", getIrqName("CANRXI", "CANRX"));
        gen.addItem("isHighPriorityCANTXI", kh.isInterruptHighPriority("CANTXI"));
        gen.addItem("cantxIrqName", getIrqName("CANTXI", "CANTX"));

        // Reads the vector settings from the interrupt manager module's own token manager rather
        // than from this module's tokens.
        KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager());
        // Holds a boolean, not a string. It is true only when MULTI_VECTOR_ENABLE equals
        // "enabled", ignoring case.
        gen.addItem("isVectoredInterrupt", "enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST", "MULTI_VECTOR_ENABLE")));
        gen.addItem("ivtBaseAddress", interruptKeyHelper.getStringValueForKey("CUST", "BASE_ADDRESS"));

        List<IGeneratable> listGeneratables = new ArrayList<>();
        listGeneratables.addAll(gen.getItems());

        return listGeneratables;
    }

    /**
     * Returns the handler name of the named interrupt with every underscore removed (for example,
     * "A_B" becomes "AB"). Returns the given default name when no interrupt register is found.
     */
    private String getIrqName(String intKeyName, String defaultIrqName) {
        Interrupt cani = kh.getInterruptRegister(intKeyName);
        return cani != null ? cani.getHandler_name().replaceAll("_", "") : defaultIrqName;
    }

    private void loadPinFunctions(boolean isReloaded) {
        if (currOperation.isEmpty()) {
            currOperation = "loadPinFunctions";

            currOperation = "";
        }
    }
    // </editor-fold>

    public void updateTokenStore(String key, String value) {
        // Public entry for writing one custom key, such as fcan, with the given raw string.
        kh.cKeyValueToTs(key, value);
    }

    @Override
    public void createCustomKeys() {
        // Everything built here is needed by the rest of the class. kh is created before calc, and
        // calc before clock, because each later object is given the earlier ones.
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager =  ServiceFactory.getPinManagerService().get();
        kh = new KeyHelper(getTokenManager());
        kh.setModule(getModule());
        calc = new CANFDCalculations();
        calc.setKeyHelper(kh);

        clock = new CANFDClock(calc, kh); // should only be used after kh is set

        // Registers the five custom keys that setDefaultProfile and the oscillator handlers later
        // write.
        getTokenManager().addCustomKey("fcan");
        getTokenManager().addCustomKey("fosc");
        getTokenManager().addCustomKey("extClkFreq");
        getTokenManager().addCustomKey("fextosc");
        getTokenManager().addCustomKey("nosc");

        getTokenManager().addCustomDefaultOptionKey(getTokenManager().getISRFunctionKeyName("CANI"), "ISR");
        getTokenManager().addCustomDefaultOptionKey(getTokenManager().getISRFunctionKeyName("CANRXI"), "RXI_ISR");
        getTokenManager().addCustomDefaultOptionKey(getTokenManager().getISRFunctionKeyName("CANTXI"), "TXI_ISR");

        // The publisher is an anonymous subclass, so its contract data can call this controller's
        // private builders and see the current clock.
        pubHelper = new CANFDPublisher(this) {

            // Serves as a cache across calls: entries for static topics are built once and reused.
            private final Map<String, Map<String, Object>> contractData = new HashMap<>();

            @Override
            public Map<String, Map<String, Object>> getContractData() {
                // Limits, FIFO and filter init data, CRC support and module config are filled only
                // the first time. Later changes to those properties or setting options do not show
                // until the publisher is recreated.
                String topic = "TOPIC_CANFD_NBR_PARAMETER_LIMITS";
                if (!contractData.containsKey(topic)) {
                    contractData.put(topic, getNbrParamLimits());
                }

                topic = "TOPIC_CANFD_DBR_PARAMETER_LIMITS";
                if (!contractData.containsKey(topic)) {
                    contractData.put(topic, getDbrParamLimits());
                }

                topic = "TOPIC_CANFD_FIFO_INIT";
                if (!contractData.containsKey(topic)) {
                    contractData.put(topic, getFIFOInit());
                }

                topic = "TOPIC_CANFD_FILTER_OBJECT_INIT";
                if (!contractData.containsKey(topic)) {
                    contractData.put(topic, getFilterInit());
                }

                topic = "TOPIC_CANFD_CRC_SUPPORT";
                if (!contractData.containsKey(topic)) {
                    contractData.put(topic, getCrcSupport());
                }

                topic = "TOPIC_GET_MODULE_CONFIG";
                if (!contractData.containsKey(topic)) {
                    contractData.put(topic, Collections.emptyMap());
                }

                // Clock handling, clock frequency and interrupt set are rebuilt on every call,
                // because handlers change them at runtime.
                contractData.put("TOPIC_CANFD_CLOCK_HANDLING", getClockHandling(clock));

                contractData.put("TOPIC_CANFD_CLOCK_FREQUENCY_VALUE", getClockValue());
                contractData.put("TOPIC_CANFD_INTERRUPT_SET", getIntSet());

                return contractData;
            }
        };
    }

    // <editor-fold defaultstate="collapsed" desc="//////////////// publish data ///////////////////////">
    private Map<String, Object> getNbrParamLimits() {
        // Properties that are missing, or that have a null value, are left out of the map, not
        // sent as empty strings. Only "version" is always present.
        Set<String> nominalBitRateParamList = new HashSet<>(Arrays.asList(
                "maxNominalBrpVal", "minNominalTimeSegment1",
                "minNominalTimeSegment2", "maxNominalTimeSegment1",
                "maxNominalTimeSegment2", "minNominalTimeQuanta",
                "maxNominalTimeQuanta"
        ));

        Map<String, Object> result = new HashMap<>(getProperties(nominalBitRateParamList));
        result.put("version", "v1");

        return result;
    }

    private Map<String, Object> getDbrParamLimits() {
        // Mirrors getNbrParamLimits, but reads the data-phase property names.
        Set<String> dataBitRateParamList = new HashSet<>(Arrays.asList(
                "maxDataBrpVal", "minDataTimeSegment1",
                "minDataTimeSegment2", "maxDataTimeSegment1",
                "maxDataTimeSegment2", "minDataTimeQuanta",
                "maxDataTimeQuanta"
        ));

        Map<String, Object> result = new HashMap<>(getProperties(dataBitRateParamList));
        result.put("version", "v1");

        return result;
    }

    /**
     * Takes the clock as a parameter. Callers always pass the field, which is null until
     * createCustomKeys has run.
     */
    private Map<String, Object> getClockHandling(CANFDClock clock) {
        Map<String, Object> result = new HashMap<>();

        result.put("version", "v1");
        result.put("clockSourceOptions", clock.getClockSources());
        result.put("clockSourceDefault", clock.getName());
        result.put("clockSourceFreqDefault", clock.getDefaultSourceFreq());
        // Converts the clock's boolean into the "enabled"/"disabled" string form used across these
        // topic payloads.
        result.put("clockSourceFreqHandlingSw", clock.isFreqHandledBySw() ? "enabled" : "disabled");

        result.put("clockNotifications", getClockNotifications(clock));

        return result;
    }

    private List<String> getClockNotifications(CANFDClock clock) {
        // fosc comes from the token store, while fcan comes from the clock object, so the two can
        // come from different moments.
        String fosc = kh.cKeyValueFromTs("fosc");
        String fcan = clock.getFcan();
        // Returning early when either value is empty or "0" also keeps the parseInt comparison at
        // the end from receiving an empty string.
        if (fcan.isEmpty() || fcan.equals("0") || fosc.isEmpty() || fosc.equals("0")) {
            return Collections.emptyList();
        }

        List<String> result = new ArrayList<>();

        List<String> recommendedFrequencies = new ArrayList<>();
        recommendedFrequencies.add("10000000");
        recommendedFrequencies.add("20000000");
        recommendedFrequencies.add("40000000");
        // The check is exact string matching. For example, fcan "8000000" gets the hint, but
        // "20000000" does not.
        if (!recommendedFrequencies.contains(clock.getFcan())) {
            result.add("HINT:Recommended FCAN frequencies are 10 MHz, 20 MHz, and 40 MHz.");
        }

        // This warning depends on PLLEN in the system module. That is why validate republishes
        // clock handling whenever a transaction touches the PLLEN key.
        if (clock.usesPLL()
                && "disabled".equalsIgnoreCase(SystemKeys.getPLLEN())) {
            result.add("WARNING:Enable PLLEN bit of OSCEN register in the System Module.");
        }

        if (clock.shouldConfigureFextosc()) {
            result.add("WARNING:Configure FEXTOSC setting of CONFIG1 register in the System Module.");
        }

        if (clock.isExternalClockFrequencyMismatched()) {
            result.add("WARNING:External clock frequency mismatch between CANFD Module and System Module.");
        }

        // Compared as ints. For example, fcan 80000000 with fosc 64000000 adds the warning, but
        // 40000000 with 64000000 does not.
        if (Integer.parseInt(fcan) > Integer.parseInt(fosc)) {
            result.add("WARNING:FCAN should be less than or equal to the system clock.");
        }

        return result;
    }

    private Map<String, Object> getClockValue() {
        Map<String, Object> result = new HashMap<>();

        result.put("version", "v1");
        // Reads fcan from the token store. Handlers that change fcan must store it before they
        // publish this.
        result.put("setClockFrequency", kh.cKeyValueFromTs("fcan"));

        return result;
    }

    private Map<String, Object> getFIFOInit() {
        Map<String, Object> result = new HashMap<>();
        
        result.put("version", "v1");

        // fifoCount is sent only when the FIFOCount property exists. Its value is the property
        // text followed by "::2048".
        getProperty("FIFOCount").ifPresent((fifoCount) ->{
            result.put("fifoCount", fifoCount+"::"+"2048");
        });
        
        result.put("defaultMsgDepth", "6");
        Map<String, String> fsizeOptionMap = kh.getSettingOptionMap("CTXQCONT", "FSIZE");
        // FSIZE option names are parsed as integers, kept only when 26 or less, and sorted
        // numerically. For example, {"32","6","1"} becomes ["1","6"]. An option name that is not
        // numeric would throw NumberFormatException.
        result.put("msgDepthOption", fsizeOptionMap.keySet().stream()
                .filter(s -> Integer.parseInt(s) <= Integer.parseInt("26"))
                .sorted(Comparator.comparing(Integer::parseInt))
                .collect(Collectors.toList()));

        result.put("defaultPayload", "8");
        Map<String, String> plsizeOptionMap = kh.getSettingOptionMap("CTXQCONT", "PLSIZE");
        result.put("payloadOptions", calc.sortInt(new ArrayList<>(plsizeOptionMap.keySet())));

        result.put("defaultTrPriority", "0");
        // TXPRI option names are filtered through calc.isAllowedPriority and mapped to priority
        // values before the numeric sort.
        List<String> txPriOptions = kh.getSettingOptionMap("CTXQCONU", "TXPRI").keySet().stream()
                .filter(calc::isAllowedPriority)
                .map(calc::regOptionNameToTxPriority)
                .collect(Collectors.toList());
        result.put("trPriorityOptions", calc.sortInt(txPriOptions));

        result.put("txqInterruptOptions", txqInterruptOptions);
        result.put("txFifoInterruptOptions", txFifoInterruptOptions);
        result.put("rxFifoInterruptOptions", rxFifoInterruptOptions);

        return result;
    }

    private Map<String, Object> getFilterInit() {
        Map<String, Object> result = new HashMap<>();

        result.put("version", "v1");
        
        getProperty("FilterCount").ifPresent((filterCount) ->{
            result.put("filterCount", filterCount);
        });
        
        result.put("defaultFifoPtr", "None");
        // The fifo pointer options for every filter are taken from filter 0's F0BP setting.
        Map<String, String> bpMap = kh.getSettingOptionMap("CFLTCON0L", "F0BP");
        result.put("fifoOptions", bpMap.keySet());

        return result;
    }

    private Map<String, Object> getIntSet() {
        Map<String, Object> result = new HashMap<>();

        result.put("version", "v1");
        // ERROR_INT simply mirrors the CANI enable setting. handleOnSetCANI republishes it
        // whenever that setting changes.
        result.put("ERROR_INT", kh.sKeyValueFromTs("CANI", "enable"));

        return result;
    }

    private Map<String, Object> getCrcSupport() {
        Map<String, Object> result = new HashMap<>();

        result.put("version", "v1");
        // Support is judged by whether the ISOCRCEN setting value is empty. Any non-empty value,
        // even "disabled", reports support as enabled.
        if (kh.sKeyValueFromTs("CCONL", "ISOCRCEN").isEmpty()) {
            result.put("ISO_CRC_SUPPORT", "disabled");
        } else {
            result.put("ISO_CRC_SUPPORT", "enabled");
        }

        return result;
    }

    private Map<String, String> getProperties(Set<String> propertyNames) {
        Map<String, String> result = new HashMap<>();
        for (String name : propertyNames) {
            getProperty(name).ifPresent((value) -> {
                result.put(name, value);
            });
        }
        return result;
    }

    private Optional<String> getProperty(String propertyName) {
        // The cast assumes this controller's module is a PeripheralModule. A null property and a
        // null value both produce an empty Optional.
        Property property = ((PeripheralModule)getModule()).getModuleDescription().getPropertyByName(propertyName);
        if (property != null) {
            String value = property.getValue();
            if (value != null) {
                return Optional.of(value);
            }
        }
        return Optional.empty();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="//////////////// validate ///////////////////////">
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        // Clock handling is republished only when the transaction touches the PLLEN key, since
        // only the PLLEN notification depends on it. clock is null until createCustomKeys has run.
        SystemKeys.getPLLENKey().ifPresent((pllenKey) -> {
            if (clock != null && transaction.contains(pllenKey)) {
                pubHelper.notifyPublished("TOPIC_CANFD_CLOCK_HANDLING", getClockHandling(clock));
            }
        });

        // Always returns no notifications. This override exists only for the republish side effect
        // above.
        return Collections.emptyList();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="//////////////// publishers ///////////////////////">
    private void onPublishFosc(String newFosc) {
        // The new fosc is stored first, so getClockNotifications reads it when clock handling is
        // republished below.
        kh.cKeyValueToTs("fosc", newFosc);

        // fcan follows fosc only while the clock source is "System clock" (any case) and the
        // frequency is not set by software. Otherwise the stored fcan is left unchanged.
        if ("System clock".equalsIgnoreCase(clock.getSource()) && !clock.isFreqHandledBySw()) {
            kh.cKeyValueToTs("fcan", clock.getFcan());
        }

        pubHelper.notifyPublished("TOPIC_CANFD_CLOCK_HANDLING", getClockHandling(clock));
    }

    private void onPublishExtClkFreq(String newExtClkFreq) {
        kh.cKeyValueToTs("extClkFreq", newExtClkFreq);

        // Same rule as onPublishFosc, but fcan follows the external clock only when the source is
        // EXTCLK.
        if ("EXTCLK".equalsIgnoreCase(clock.getSource()) && !clock.isFreqHandledBySw()) {
            kh.cKeyValueToTs("fcan", clock.getFcan());
        }

        pubHelper.notifyPublished("TOPIC_CANFD_CLOCK_HANDLING", getClockHandling(clock));
    }

    private void onPublishFextosc(String newFextosc) {
        // fextosc and nosc are only stored and then followed by a republish, so clock
        // notifications reflect them without changing fcan.
        kh.cKeyValueToTs("fextosc", newFextosc);

        pubHelper.notifyPublished("TOPIC_CANFD_CLOCK_HANDLING", getClockHandling(clock));
    }

    private void onPublishNosc(String newNosc) {
        kh.cKeyValueToTs("nosc", newNosc);

        pubHelper.notifyPublished("TOPIC_CANFD_CLOCK_HANDLING", getClockHandling(clock));
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="//////////////// onSet SoftwareLayer ///////////////////////">
    private Optional<Map<String, Object>> getConfigMap(String jsonStr, String topic) {
        // Parses the JSON, reads its "version" field, looks up the interface for this topic and
        // version, and returns the map only if it passes that interface. A parse or check failure
        // returns empty, so the calling handler changes nothing.
        Optional<Map<String, Object>> parsed = JsonParser.mapDataFromJson(jsonStr);
        if (parsed.isPresent()) {
            Map<String, Object> configMap = parsed.get();

            String topicVersion = jsonValidator.getVersion(configMap, "version");
            Map<String, String> interfaceMap = canfdInterface.getInterface(topic, topicVersion);
            if (jsonValidator.validateJsonInterfaceMap(configMap, interfaceMap)) {
                return Optional.of(configMap);
            }
        }
        return Optional.empty();
    }

    private void onPublishClockHandlingSet(String topic, String value) {
        getConfigMap(value, topic).ifPresent((Map<String, Object> configMap) -> {
            String clockSourceName = jsonValidator.getStringData(configMap, "clockSource");
            String freqSw = jsonValidator.getStringData(configMap, "clockSourceFreqSw");
            // Source and software frequency are applied to the clock before the "0" check. An
            // unknown frequency therefore still changes the clock object but leaves fcan, the
            // publications and CLKSEL0 as they were.
            clock.setClockSource(clockSourceName);
            clock.setClockSourceFreqSw(freqSw);

            if (clock.getFcan().equalsIgnoreCase("0")) {
                return; // unknown frequency
            }

            // fcan is stored before the frequency value is published, because getClockValue reads
            // fcan from the token store.
            kh.cKeyValueToTs("fcan", clock.getFcan());
            pubHelper.notifyPublished("TOPIC_CANFD_CLOCK_HANDLING", getClockHandling(clock));
            pubHelper.notifyPublished("TOPIC_CANFD_CLOCK_FREQUENCY_VALUE", getClockValue());

            kh.sKeyValueToTs("CCONL", "CLKSEL0", clock.getClkSelReg());
        });
    }

    private void onPublishNbrParameterSet(String topic, String value) {
        getConfigMap(value, topic).ifPresent((Map<String, Object> configMap) -> {
            String BRP = jsonValidator.getStringData(configMap, "BRP");
            String TSEG1 = jsonValidator.getStringData(configMap, "TSEG1");
            String TSEG2 = jsonValidator.getStringData(configMap, "TSEG2");
            String SJW = jsonValidator.getStringData(configMap, "SJW");

            // Each timing value is converted by calc.getSettingBitVal before it is written, so the
            // JSON carries the value in the software layer's form, not the register's.
            kh.sKeyValueToTs("CNBTCFGT", "BRP", calc.getSettingBitVal(BRP));
            kh.sKeyValueToTs("CNBTCFGU", "TSEG1", calc.getSettingBitVal(TSEG1));
            kh.sKeyValueToTs("CNBTCFGH", "TSEG2", calc.getSettingBitVal(TSEG2));
            kh.sKeyValueToTs("CNBTCFGL", "SJW", calc.getSettingBitVal(SJW));

            // Only stored here. It takes effect in getGeneratableItems.
            operatingMode = jsonValidator.getStringData(configMap, "OPERATION_MODE");
        });
    }

    private void onPublishDbrParameterSet(String topic, String value) {
        getConfigMap(value, topic).ifPresent((Map<String, Object> configMap) -> {
            String BRP = jsonValidator.getStringData(configMap, "BRP");
            String TSEG1 = jsonValidator.getStringData(configMap, "TSEG1");
            String TSEG2 = jsonValidator.getStringData(configMap, "TSEG2");
            String SJW = jsonValidator.getStringData(configMap, "SJW");
            String TDCMOD = jsonValidator.getStringData(configMap, "TDCMODE");
            String TDCO = jsonValidator.getStringData(configMap, "TDCO");
            String BRSDIS = jsonValidator.getStringData(configMap, "BRSDIS");

            // Same conversion as the nominal handler, but it writes the data-phase registers.
            // TDCMOD and BRSDIS are written exactly as received, without conversion.
            kh.sKeyValueToTs("CDBTCFGT", "BRP", calc.getSettingBitVal(BRP));
            kh.sKeyValueToTs("CDBTCFGU", "TSEG1", calc.getSettingBitVal(TSEG1));
            kh.sKeyValueToTs("CDBTCFGH", "TSEG2", calc.getSettingBitVal(TSEG2));
            kh.sKeyValueToTs("CDBTCFGL", "SJW", calc.getSettingBitVal(SJW));
            kh.sKeyValueToTs("CTDCU", "TDCMOD", TDCMOD);
            kh.sKeyValueToTs("CTDCH", "TDCO", calc.getSettingBitVal(TDCO));
            kh.sKeyValueToTs("CCONH", "BRSDIS", BRSDIS);
        });
    }

    private void onPublishFifoSet(String topic, String value) {
        getConfigMap(value, topic).ifPresent((Map<String, Object> configMap) -> {
            // Both lists are rebuilt from scratch, so a FIFO left out of the message drops out of
            // generation. Its register settings stay untouched.
            txFifoList.clear();
            rxFifoList.clear();

            this.totalRamSpace = jsonValidator.getStringData(configMap, "TOTAL_RAM_SPACE");
            this.maxRxPayloadSize = jsonValidator.getStringData(configMap, "MAX_RX_PAYLOAD");

            for (String key : configMap.keySet()) {
                // Matches names such as "FIFO1", "FIFO_1" and "TXQ". Other keys, such as
                // TOTAL_RAM_SPACE, are skipped.
                if (key.matches("(FIFO_?\\d+)|(TXQ)")) {
                    List<String> fifoDataList = jsonValidator.getListData(configMap, key);
                    updateFifoReg(key, calc.listToMap(fifoDataList, ":"));
                }
            }

            // TXQEN is enabled only if some transmit entry is named exactly "TXQ". STEF is always
            // written as disabled.
            boolean usesTXQ = txFifoList.stream().anyMatch((f) -> (f.getName().equals("TXQ")));
            kh.sKeyValueToTs("CCONU", "TXQEN", usesTXQ ? "enabled" : "disabled");
            kh.sKeyValueToTs("CCONU", "STEF", "disabled");
        });
    }

    private void updateFifoReg(String fifo, Map<String, String> data) {
        // A new FIFO object is built with the interrupt selection already stored for this name.
        // FIFO objects created by this method never pick up selections from later interrupt
        // messages.
        CANFDFifo rFIFO = new CANFDFifo(fifo, fifoInterruptMap.get(fifo));

        if (data.containsKey("CUSTOM_NAME")) {
            String value = data.get("CUSTOM_NAME");
            // A FIFO enters the TX list only through a CUSTOM_NAME starting with "TX:", with that
            // prefix removed (for example, "TX:Motor" becomes "Motor"). TXATIE copies the current
            // CANI enable value.
            if (value.startsWith("TX:")) {
                kh.sKeyValueToTs(rFIFO.getCONL(), "TXATIE", kh.sKeyValueFromTs("CANI", "enable")); // Only enabled if CANI is "enabled"

                String customName = value.replaceFirst("TX:", "");
                txFifoList.add(new CANFDFifo(fifo, customName, fifoInterruptMap.get(fifo)));
            }
        }
        if (data.containsKey("DEPTH")) {
            String value = data.get("DEPTH");
            kh.sKeyValueToTs(rFIFO.getCONT(), "FSIZE", value);
        }
        if (data.containsKey("PAYLOAD")) {
            String value = data.get("PAYLOAD");
            kh.sKeyValueToTs(rFIFO.getCONT(), "PLSIZE", value);
        }
        if (data.containsKey("OPERATION")) {
            String value = data.get("OPERATION");
            // Any OPERATION other than exactly "TX" disables TXEN and puts the FIFO in the RX
            // list. Without an OPERATION entry, it lands in neither list through this branch.
            if (value.equals("TX")) {
                kh.sKeyValueToTs(rFIFO.getCONL(), "TXEN", "enabled");
            } else {
                kh.sKeyValueToTs(rFIFO.getCONL(), "TXEN", "disabled");
                rxFifoList.add(rFIFO);
            }
        }
        if (data.containsKey("TXPRIORITY")) {
            String value = data.get("TXPRIORITY");
            // The priority is converted to a TXPRI option name by calc, the reverse of the mapping
            // used to build trPriorityOptions.
            kh.sKeyValueToTs(rFIFO.getCONU(), "TXPRI", calc.txPriorityToRegOptionName(value));
        }
    }

    private void onPublishFilterSet(String topic, String value) {
        getConfigMap(value, topic).ifPresent((Map<String, Object> configMap) -> {
            filterList.clear();

            for (String filterEntry : configMap.keySet()) {
                // Accepts "Filter0" and "Filter_0" style keys. Every matching key is added to
                // filterList, and then its fields are written.
                if (filterEntry.matches("Filter_?\\d+")) {
                    filterList.add(new CANFDFilter(filterEntry));
                    List<String> filterDataList = jsonValidator.getListData(configMap, filterEntry);
                    updateFilterReg(filterEntry, calc.listToMap(filterDataList, ":"));
                }
            }
        });
    }

    private void updateFilterReg(String filter, Map<String, String> data) {
        CANFDFilter rFILTER = new CANFDFilter(filter);

        // Every filter named in the message gets its FLTEN<n> bit enabled, even when none of its
        // fields are present. For filter 2, for example, that means FLTEN2 and F2BP.
        kh.sKeyValueToTs(rFILTER.getFLTCON(), "FLTEN" + rFILTER.getNum(), "enabled");
        if (data.containsKey("EXIDE")) {
            String exide = data.get("EXIDE");
            kh.sKeyValueToTs(rFILTER.getFLTOBJT(), "EXIDE", exide);
        }
        if (data.containsKey("MIDE")) {
            String mide = data.get("MIDE");
            kh.sKeyValueToTs(rFILTER.getMASKT(), "MIDE", mide);
        }
        if (data.containsKey("FIFOPTR")) {
            String fifoPtr = data.get("FIFOPTR");
            kh.sKeyValueToTs(rFILTER.getFLTCON(), "F" + rFILTER.getNum() + "BP", calc.fifoPointerToReg(fifoPtr));
        }
        if (data.containsKey("MASKSID")) {
            String sid = data.get("MASKSID");
            // Register values are read, then merged, then written back, so the ID bits land inside
            // the current register value. MASKH holds both SID and EID bits, and the SID block
            // runs first so that the EID merge reads the updated MASKH.
            kh.rKeyValueToTs(rFILTER.getMASKL(), calc.sidToRegLow(kh.rKeyValueFromTs(rFILTER.getMASKL()), sid));
            kh.rKeyValueToTs(rFILTER.getMASKH(), calc.sidToRegHigh(kh.rKeyValueFromTs(rFILTER.getMASKH()), sid));
        }
        if (data.containsKey("MASKEID")) {
            String eid = data.get("MASKEID");
            kh.rKeyValueToTs(rFILTER.getMASKH(), calc.eidToRegHigh(kh.rKeyValueFromTs(rFILTER.getMASKH()), eid));
            kh.rKeyValueToTs(rFILTER.getMASKU(), calc.eidToRegUpper(kh.rKeyValueFromTs(rFILTER.getMASKU()), eid));
            kh.rKeyValueToTs(rFILTER.getMASKT(), calc.eidToRegTop(kh.rKeyValueFromTs(rFILTER.getMASKT()), eid));
        }
        if (data.containsKey("FILTERSID")) {
            String sid = data.get("FILTERSID");
            // Same read, merge and write order as for the mask, applied to the filter object
            // registers. FLTOBJH is shared the same way.
            kh.rKeyValueToTs(rFILTER.getFLTOBJL(), calc.sidToRegLow(kh.rKeyValueFromTs(rFILTER.getFLTOBJL()), sid));
            kh.rKeyValueToTs(rFILTER.getFLTOBJH(), calc.sidToRegHigh(kh.rKeyValueFromTs(rFILTER.getFLTOBJH()), sid));
        }
        if (data.containsKey("FILTEREID")) {
            String eid = data.get("FILTEREID");
            kh.rKeyValueToTs(rFILTER.getFLTOBJH(), calc.eidToRegHigh(kh.rKeyValueFromTs(rFILTER.getFLTOBJH()), eid));
            kh.rKeyValueToTs(rFILTER.getFLTOBJU(), calc.eidToRegUpper(kh.rKeyValueFromTs(rFILTER.getFLTOBJU()), eid));
            kh.rKeyValueToTs(rFILTER.getFLTOBJT(), calc.eidToRegTop(kh.rKeyValueFromTs(rFILTER.getFLTOBJT()), eid));
        }
    }

    private void onPublishInterruptSet(String topic, String value) {
        getConfigMap(value, topic).ifPresent((Map<String, Object> configMap) -> {
            // The single ERROR_INT value is fanned out to the CANI enable, MODIE, six CINTT
            // enables and each listed FIFO's RXOVIE or TXATIE.
            String errorIntVal = jsonValidator.getStringData(configMap, "ERROR_INT");

            //Common Interrupts
            kh.sKeyValueToTs("CANI", "enable", errorIntVal);

            //Use for Module interrupt
            kh.sKeyValueToTs("CINTU", "MODIE", errorIntVal);

            kh.sKeyValueToTs("CINTT", "TXATIE", errorIntVal);
            kh.sKeyValueToTs("CINTT", "RXOVIE", errorIntVal);
            kh.sKeyValueToTs("CINTT", "SERRIE", errorIntVal);
            kh.sKeyValueToTs("CINTT", "CERRIE", errorIntVal);
            kh.sKeyValueToTs("CINTT", "WAKIE", errorIntVal);
            kh.sKeyValueToTs("CINTT", "IVMIE", errorIntVal);

            // Fifo Interrupts
            rxFifoList.forEach((fifo) -> {
                kh.sKeyValueToTs(fifo.getCONL(), "RXOVIE", errorIntVal);
            });
            txFifoList.forEach((fifo) -> {
                kh.sKeyValueToTs(fifo.getCONL(), "TXATIE", errorIntVal);
            });
            // Selections are merged before the CANRXI and CANTXI checks. So if these writes fire
            // handleOnSetCANRXI or handleOnSetCANTXI, their consistency check sees the same
            // selections.
            fifoInterruptMap.putAll(jsonValidator.getMapStringData(configMap, "FIFO_INT"));

            //CANRXI or CANTXI
                if (this.isUsingCANRXI(fifoInterruptMap)) {
                    kh.sKeyValueToTs("CANRXI", "enable", "enabled");
                    kh.sKeyValueToTs("CINTU", "RXIE", "enabled");
                } else {
                    kh.sKeyValueToTs("CANRXI", "enable", "disabled");
                    kh.sKeyValueToTs("CINTU", "RXIE", "disabled");
                }

                if (this.isUsingCANTXI(fifoInterruptMap)) {
                    kh.sKeyValueToTs("CANTXI", "enable", "enabled");
                    kh.sKeyValueToTs("CINTU", "TXIE", "enabled");
                } else {
                    kh.sKeyValueToTs("CANTXI", "enable", "disabled");
                    kh.sKeyValueToTs("CINTU", "TXIE", "disabled");
                }

                // TXQ uses the TXQ option mapping, and other TX FIFOs use the TX FIFO mapping,
                // matching the separate option lists published in getFIFOInit.
                txFifoList.forEach((f) -> {
                    updateFifoInterrupt(f, f.getName().equals("TXQ") ? CANFDFifo.txqIntToImpl() : CANFDFifo.txFifoIntToImpl());
                });
                rxFifoList.forEach((f) -> {
                    updateFifoInterrupt(f, CANFDFifo.rxFifoIntToImpl());
                });
            }
        );
    }

    private void updateFifoInterrupt(CANFDFifo fifo, Map<String, String> toImpl) {
        //clears settings regarding interrupt
        Map<String, String> khMap = new HashMap<>();
        // Starts with every interrupt setting this mapping knows about set to disabled, then
        // enables the one setting that matches the FIFO's selection.
        toImpl.forEach((k, setAlias) -> khMap.put(setAlias, "disabled"));

        String fifoInterruptSelection = fifoInterruptMap.get(fifo.getName());
        // If the selection is missing, or has no setting in toImpl, replace finds no key and
        // changes nothing, so every interrupt setting for this FIFO stays disabled.
        khMap.replace(toImpl.get(fifoInterruptSelection), "enabled");
        khMap.forEach((setAlias, val) -> {
            kh.sKeyValueToTs(fifo.getCONL(), setAlias, val);
        });
    }

    private boolean isUsingCANRXI(Map<String, String> fifoInterruptMap) {
        // Works by substring: "RX FIFO Half Full" counts as in use, but "Disable RX FIFO
        // Interrupt" does not. Any value containing "RX" other than that exact string counts.
        return fifoInterruptMap.values().stream().anyMatch((s) -> (s.contains("RX")
                && !s.equals("Disable RX FIFO Interrupt")));
    }

    private boolean isUsingCANTXI(Map<String, String> fifoInterruptMap) {
        // "TXQ Empty" and "TX FIFO Not Full" both count, so TXQ selections also enable CANTXI.
        // Only the two exact "Disable" strings are left out.
        return fifoInterruptMap.values().stream().anyMatch((s) -> (s.contains("TX")
                && !s.equals("Disable TX FIFO Interrupt") && !s.equals("Disable TXQ Interrupt")));
    }

    private void onPublishCrcSet(String topic, String value) {
        getConfigMap(value, topic).ifPresent((Map<String, Object> configMap) -> {
            String crcVal = jsonValidator.getStringData(configMap, "ENABLE_CRC");
            // The value is written as received, and getCrcSupport still tests only whether the
            // setting is empty.
            kh.sKeyValueToTs("CCONL", "ISOCRCEN", crcVal);
        });
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="////////////// handleOnSet Custom ///////////////////">
    @MCCOnSetFunction(custom = "fcan")
    public void handleOnSetCustomFCAN(ITokenKey key) {
        // Republishes fcan and clock handling whenever the fcan key changes outside another
        // guarded handler.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetFCAN";

            pubHelper.notifyPublished("TOPIC_CANFD_CLOCK_FREQUENCY_VALUE", getClockValue());
            pubHelper.notifyPublished("TOPIC_CANFD_CLOCK_HANDLING", getClockHandling(clock));

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "fosc")
    public void handleOnSetCustomFOSC(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetFOSC";

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "extClkFreq")
    public void handleOnSetCustomEXTCLKFREQ(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetEXTCLKFREQ";

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "fextosc")
    public void handleOnSetCustomFEXTOSC(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetFEXTOSC";

            currOperation = "";
        }
    }

    @MCCOnSetFunction(custom = "nosc")
    public void handleOnSetCustomNOSC(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetNOSC";

            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "CANRXI", settingAlias = "enable")
    public void handleOnSetCANRXI(ITokenKey key) {
        // Rejects a change to CANRXI enable that disagrees with the FIFO selections. For example,
        // disabling CANRXI while any FIFO has "RX FIFO Full" selected is rejected.
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCANRXI";

            String value = kh.sKeyValueFromTs("CANRXI", "enable");

            // The comparison is between booleans: it is true when in-use and enabled differ, in
            // either direction.
            if (this.isUsingCANRXI(fifoInterruptMap)
                    != "enabled".equalsIgnoreCase(value)) {
                tokenStore.rejectValue();
            }

            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "CANTXI", settingAlias = "enable")
    public void handleOnSetCANTXI(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCANTXI";

            String value = kh.sKeyValueFromTs("CANTXI", "enable");

            // Same consistency rule as for CANRXI, using the TX and TXQ selections.
            if (this.isUsingCANTXI(fifoInterruptMap)
                    != "enabled".equalsIgnoreCase(value)) {
                tokenStore.rejectValue();
            }

            currOperation = "";
        }
    }

    @MCCOnSetFunction(registerAlias = "CANI", settingAlias = "enable")
    public void handleOnSetCANI(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCANI";

            // Keeps the software layer's ERROR_INT value equal to the CANI enable after any change
            // to it.
            pubHelper.notifyPublished("TOPIC_CANFD_INTERRUPT_SET", getIntSet());

            currOperation = "";
        }
    }
    // </editor-fold>

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        // The header name is the module name in lower case. For a module named "CAN1", for
        // example, it is "can1.h".
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 420);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        // The initializer name is the module name in upper case followed by _Initialize. For a
        // module named "can1", for example, it is "CAN1_Initialize".
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 420);
        return initializers;
    }
}
