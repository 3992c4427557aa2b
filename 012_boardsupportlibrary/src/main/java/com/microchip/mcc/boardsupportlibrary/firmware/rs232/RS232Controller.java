/*
 * Ties this RS232 firmware module to one UART module found through the broadcast service. It
 * stores the chosen module name in the UartSelect custom key and loads UART1 by default when that
 * module is discovered. It reads the UART's pin states through an interface consumer and maps the
 * RX and TX entries onto this module's own RX and TX pin functions. It sends these to the pin
 * module as change-request data, together with PPS values looked up in the device description, and
 * sets the UART's "configuration" entry to unhide or hide the pin mapper around each exchange. It
 * also publishes the main-file initializer, include, loop and serial-module topics, and keeps the
 * PPS code data that the pin module publishes.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.rs232;

import com.microchip.mcc.boardsupportlibrary.common.BoardFirmwareController;
import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pinManager.SelectionState;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.protocolServices.base.data.moduledata.ModuleData;
import com.microchip.mcc.protocolServices.base.protocols.interfaceprotocol.InterfaceConsumer;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IInterfaceConsumer;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IModuleDataReader;
import com.microchip.mcc.protocolServices.utils.CastUtils;
import com.microchip.mcc.protocolServices.utils.IMapReader;
import com.microchip.mcc.protocolServices.utils.ModuleHelper;
import com.microchip.mcc.protocolServices.utils.PinDataUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * RS232Controller.java
 *
 * RS232 Controller class
 */
@MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "RS232_controls")
public class RS232Controller extends BoardFirmwareController implements IPublisher, ISubscriber {

    /**
     * String.matches tests the whole name, so "UART1" or "UART2" qualifies but "MYUART1" does not;
     * the pattern is used both when discovering beans and when deciding whether a previous
     * selection may be unloaded.
     */
    private static final String UART_NAME_REGEX = "UART\\w+";
    /**
     * Contains no metacharacters, so a bean's group must be exactly "UART" to be discovered.
     */
    private static final String UART_GROUP_REGEX = "UART";
    private static final String UART_DEFAULT_MODULE = "UART1";
    /**
     * Matched against whole UART function names, so a name such as "U1RX" pairs with the RS232 RX
     * function.
     */
    private static final String UART_RX_REGEX = "U\\w+RX";
    private static final String UART_TX_REGEX = "U\\w+TX";
    /**
     * A stored RX or TX value must match this pattern, for example "RC6", before
     * sendUartPinChangeRequest forwards it.
     */
    private static final String PIN_NAME_REGEX = "R\\w+";
    /**
     * The same key is used to read pin states out of the UART's data and to pack the states sent
     * to the pin module.
     */
    private static final String PIN_STATES_NAME = "pinstates";
    /**
     * Configuration key whose value is one of the two pin-mapper strings below, or an empty string
     * on unload.
     */
    private static final String CONFIGURARION_NAME = "configuration";

    /**
     * Matches runs of characters other than letters, digits and underscore; replacing them with
     * nothing leaves only identifier characters.
     */
    protected static final String NON_CUSTOM_IDENTIFIER = "[^_a-zA-Z0-9]*";
    /**
     * Runs of whitespace, forward slashes or backslashes each collapse to a single underscore when
     * the custom name is sanitized.
     */
    protected static final String BREAK_EXPRESSION = "\\s+|\\/+|\\\\+";
    private static final String SHORT_DISPLAY_NAME = "shortdisplayname";
    private static final String PROPERTIES_INFO = "properties";

    private final String UNHIDE_PIN_MAPPERS = "unhidepinmapper";
    private final String HIDE_PIN_MAPPERS = "hidepinmapper";
    /**
     * Captured in comboBoxUARTSelected before the key is overwritten, so loadUartModule can still
     * unload the module chosen before.
     */
    private String lastSelectedUART = null;
    /**
     * Its value is the module name of the selected UART, for example "UART1"; the key itself is
     * created in createCustomKeys.
     */
    private final BaseCustomKeyDefinition kUartSelect = new UartSelect();
    /**
     * UART function mapped to its PPS value; it is filled by both isPPS overloads, cleared
     * whenever the pin states are re-read, and sent under "pps" only when it is not empty.
     */
    private Map<Function, String> ppsData = new HashMap<>();
    private final RS232Validator validator = new RS232Validator(this);
    /**
     * Starts as an immutable empty map and is replaced only by setUARTPinStates.
     */
    private Map<Function, Map<Pin, SelectionState>> uartPinStates = Collections.emptyMap();
    /**
     * Created lazily by the getters below; each later call returns the same instance.
     */
    private Function fnUartRx;
    private Function fnUartTx;
    /**
     * Consumer bound to the selected UART's bean; getUartInterface rebinds it whenever the
     * selection changes.
     */
    private IInterfaceConsumer pRS232Consumer;
    /**
     * Filled on first use and not rebuilt afterwards, keyed by bean module name.
     */
    private Map<String, IProtocolBean> mapUartBeans;
    /**
     * Returned live by the consumer's getChangeRequestData, so it must be set before requestChange
     * is called.
     */
    private ModuleData rs232PinModuleChangeData;

    protected static final String RS232_MODULE = "Serial";
    public static final String TOPIC_MAIN_INITIALIZER = "MAIN_INITIALIZER";
    public static final String TOPIC_MAIN_INCLUDE = "MAIN_INCLUDE";
    public static final String TOPIC_MAIN_LOOP_METHOD = "MAIN_LOOP_METHOD";
    protected static final String CUSTOM_INIT = "Initialize";
    protected static final String MAIN_LOOP_TASKS = "Tasks();";
    public static final String TOPIC_FIRMWARE_MODULE_SERIAL = "firmware/SERIAL";

    /**
     * Module name mapped to its generated code lines; replaced as a whole on each publication of
     * the pin module topic.
     */
    private Map<String, HashMap<String, String>> ppsCodeData = new HashMap<>();

    private final ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();

    protected final RS232GeneratorModel generatorModel = new RS232GeneratorModel(this);

    /**
     * The RX function is a digital input owned by this module's name.
     */
    protected Function getPinFunctionRx() {
        if (fnUartRx == null) {
            fnUartRx = new Function(getModule().getName(), "RX", FunctionDirection.INPUT, FunctionType.DIGITAL);
        }
        return fnUartRx;
    }

    /**
     * The TX function is a digital output owned by this module's name.
     */
    protected Function getPinFunctionTx() {
        if (null == fnUartTx) {
            fnUartTx = new Function(getModule().getName(), "TX", FunctionDirection.OUTPUT, FunctionType.DIGITAL);
        }
        return fnUartTx;
    }

    @Override
    public void load() {
        super.load();

        ((RS232Viewer) getModule().getViewer()).comboBoxClear();
        // Topics are published before the default UART is loaded, so subscribers already know this
        // publisher when the pins change.
        publishTopics();
        loadDefaultUARTModule();
    }

    /**
     * getUartPinStates may bind or rebind the consumer to the selected bean; PPS values gathered
     * for an earlier UART are dropped so they cannot reach the pin module.
     */
    private void setUARTPinStates() {
        this.uartPinStates = getUartPinStates();

        ppsData.clear();
    }

    /**
     * Callers never receive null: a null or empty cache gives an immutable empty map, which must
     * not be modified.
     */
    private Map<Function, Map<Pin, SelectionState>> getUARTPinStates() {
        Map<Function, Map<Pin, SelectionState>> uartPinStates = Collections.emptyMap();

        if (this.uartPinStates != null && !this.uartPinStates.isEmpty()) {
            uartPinStates = this.uartPinStates;
        }

        return uartPinStates;
    }

    @Override
    protected void reloaded() {
        super.reloaded();

        // The order matters: the combo box is restored from the saved key, the mapper is unhidden,
        // and only then are the pin states re-read and the pins rebuilt from them.
        publishTopics();
        updateUARTComboBoxList();
        hideUnhideUartPinMapper(UNHIDE_PIN_MAPPERS);
        setUARTPinStates();

        populatePinsOnReload();
    }

    private void populatePinsOnReload() {

        // A module the user created registers pin options and resends its stored RX/TX choice; an
        // auto-created one pushes the UART-derived states instead.
        if (!getModule().isAutoCreated()) {
            addRS232Pins();
            sendPinHidingRequestOnReload();
        } else {
            setPins();
        }
    }

    private void sendPinHidingRequestOnReload() {
        ITokenKey rxFunctionKey = getTokenManager().getCustomKeyForName("RX");
        ITokenKey txFunctionKey = getTokenManager().getCustomKeyForName("TX");
        // A request is sent only when both the RX and TX custom keys exist.
        if (tokenStore.hasKey(txFunctionKey) && tokenStore.hasKey(rxFunctionKey)) {
            sendUartPinChangeRequest(rxFunctionKey, txFunctionKey);
        }
    }

    private void updateUARTComboBoxList() {
        // The viewer is touched only when the key exists and holds a value, so an empty selection
        // leaves the combo box as it is.
        if (tokenStore.hasKey(this.kUartSelect.getKey()) && tokenStore.hasValue(this.kUartSelect.getKey())) {
            final String value = (String) tokenStore.getValue(this.kUartSelect.getKey());
            ((RS232Viewer) getModule().getViewer()).updateComboValue(value);
        }
    }

    private void publishTopics() {
        // Four topics are published here, and the pin module's PPS code topic is subscribed to,
        // with its data arriving in onPublished.
        subscription.publish(this, TOPIC_MAIN_INITIALIZER);
        subscription.publish(this, TOPIC_MAIN_INCLUDE);
        subscription.publish(this, TOPIC_MAIN_LOOP_METHOD);
        subscription.publish(this, TOPIC_FIRMWARE_MODULE_SERIAL);
        subscription.subscribe(this, "Pin Module/PPS_PIN_CODE_DATA");
    }

    @Override
    public String getCustomNameText() {

        String customName = getCustomName();

        // With no custom name, an auto-created module uses the "shortdisplayname" from its
        // component properties and any other module uses its module name; an auto-created module
        // without that property keeps null.
        if (customName == null) {
            if ((customName == null) && getModule().isAutoCreated()) {
                Object properties = this.getComponentInfo().get(PROPERTIES_INFO);
                if (properties != null) {
                    Map<Object, Object> componentInfo = CastUtils.castMap(properties, false);
                    if (componentInfo != null && componentInfo.containsKey(SHORT_DISPLAY_NAME)) {
                        customName = componentInfo.get(SHORT_DISPLAY_NAME).toString();
                    }
                }
            } else {
                customName = getModule().getName();
            }
        }

        if (customName != null) {
            // Example: "Serial 1/A" becomes "Serial_1_A", and any character other than a letter,
            // digit or underscore that is left is then removed.
            customName = customName.replaceAll(BREAK_EXPRESSION, "_");
            customName = customName.replaceAll(NON_CUSTOM_IDENTIFIER, "");
        }
        return customName;
    }

    private void unpublishTopics() {
        // Undoes the three main-file publications and the pin-module subscription set up in
        // publishTopics.
        subscription.unpublish(this, TOPIC_MAIN_INITIALIZER);
        subscription.unpublish(this, TOPIC_MAIN_INCLUDE);
        subscription.unpublish(this, TOPIC_MAIN_LOOP_METHOD);
        subscription.unsubscribe(this, "Pin Module/PPS_PIN_CODE_DATA");
    }

    @Override
    public void unload() {
        // The dependent UART is unloaded first, while the select key's value can still be read,
        // and before super.unload() runs.
        unloadDepenedentUARTModule();
        super.unload();
        ((RS232Viewer) getModule().getViewer()).comboBoxClear();

        // Sends an empty configuration value to the selected UART, then removes topics and
        // subscription.
        unhideUartPinMapper();
        unpublishTopics();
    }

    public Collection<IGeneratable> getGeneratableItems() {
        return this.generatorModel.getGeneratableItems();
    }

    protected boolean displayPins() {
        return true;
    }

    /**
     * The transaction set is not consulted; the result depends only on the current UART selection.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        return validator.validate();
    }

    protected Set<Function> getPinFunctions() {
        // A new set is built on each call around the cached TX and RX function instances.
        Set<Function> function = new HashSet<>();
        function.add(getPinFunctionTx());
        function.add(getPinFunctionRx());
        return function;
    }

    protected Set<Pin> getPinOptions(Function function) {
        Set<Pin> pinEnabled = Collections.emptySet();
        // getUartInterface may bind or unbind the consumer as a side effect; without a selected
        // UART no pin is offered.
        if (getUartInterface() != null) {
            pinEnabled = getRS232Pins(function);
        }
        return pinEnabled;
    }

    /**
     * For each cached UART function whose name contains the RS232 TX (or else RX) function's name,
     * it registers that RS232 function, records its PPS value, writes a pin into the function's
     * custom key and gives every offered pin the requested state; any other UART function maps to
     * an empty pin map.
     */
    protected Map<Function, Map<Pin, SelectionState>> getDesiredPinStates(SelectionState state) {
        final Map<Function, Map<Pin, SelectionState>> uartstates = getUARTPinStates();
        final Map<Function, Map<Pin, SelectionState>> rs232states = new HashMap<>();
        for (Map.Entry<Function, Map<Pin, SelectionState>> entry : uartstates.entrySet()) {
            Function ufun = entry.getKey();
            Set<Pin> pins;
            if (ufun.getName().contains(getPinFunctionTx().getName())) {
                pins = getFilteredPinOptions(getPinFunctionTx());
                addPinFunction(getPinFunctionTx());
                // Records the PPS value of the first offered pin found in the device description,
                // under the UART function, not the RS232 one.
                isPPS(pins, ufun);
                // Writes the pin name into the RS232 function's custom key, so the token store
                // matches the pin set being requested.
                setRS232Pin(pins, getPinFunctionTx());
                pinManager.refresh();
            } else if (ufun.getName().contains(getPinFunctionRx().getName())) {
                pins = getFilteredPinOptions(getPinFunctionRx());
                addPinFunction(getPinFunctionRx());
                isPPS(pins, ufun);
                setRS232Pin(pins, getPinFunctionRx());
                pinManager.refresh();
            } else {
                pins = Collections.emptySet();
            }
            final Map<Pin, SelectionState> statemap = new HashMap<>();
            for (final Pin pin : pins) {
                statemap.put(pin, state);
            }
            rs232states.put(ufun, statemap);
        }

        return rs232states;
    }

    /**
     * Unloads the currently selected UART module.
     */
    private void unloadDepenedentUARTModule() {

        // A null or empty selection unloads nothing.
        unloadUartModule(this.kUartSelect.getValue());

    }

    /**
     * A no-op for empty pins or a missing key; with several pins each write replaces the previous
     * one, so the key ends with the last pin in the set's iteration order.
     */
    private void setRS232Pin(Set<Pin> pins, Function function) {
        if ((pins != null) && !pins.isEmpty()) {
            ITokenKey rs232FunctionKey = getSelectedKeyPin(function.getName());
            if (rs232FunctionKey != null) {
                for (Pin pin : pins) {
                    tokenStore.setValue(rs232FunctionKey, pin.getName());
                }
            }
        }
    }

    /**
     * Stops at the first offered pin whose device pin has a non-null PPS value; a matching device
     * pin with null PPS still writes null into ppsData, and the search goes on with the next
     * offered pin.
     */
    private void isPPS(Set<Pin> pins, Function function) {
        // Reads the pin list from the current project's device.
        List<com.microchip.mcc.core.device.Pin> devicePins = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getPins();
        String ppsValue = null;

        for (Pin pin : pins) {
            for (com.microchip.mcc.core.device.Pin devicePin : devicePins) {
                if (devicePin.getName().equals(pin.getName())) {
                    ppsValue = devicePin.getPps();
                    ppsData.put(function, ppsValue);
                    break;
                }
            }

            if (ppsValue != null) {
                break;
            }

        }
    }

    /**
     * Returns null for a null or empty function name rather than asking the token manager.
     */
    private ITokenKey getSelectedKeyPin(String functionName) {
        ITokenKey key = null;
        if ((functionName != null) && (!functionName.isEmpty())) {
            key = getTokenManager().getCustomKeyForName(functionName);
        }
        return key;
    }

    @Override
    protected void createCustomKeys() {
        super.createCustomKeys();
        // The UartSelect key is created after the base keys, so later code can read and write the
        // selection.
        kUartSelect.createKey(getTokenManager());
        subscription.publish(this, TOPIC_FIRMWARE_MODULE_SERIAL);
    }

    @Override
    protected void bind() {
        super.bind();
        // Subscribers of the serial topic are notified after binding, with no data attached.
        subscription.notifyPublished(this, TOPIC_FIRMWARE_MODULE_SERIAL, null);
    }

    /**
     * Clears the pin mapper configuration sent to the selected UART module.
     */
    private void unhideUartPinMapper() {
        // An empty configuration value is sent, unlike the two pin-mapper strings used elsewhere.
        ModuleData mdata = new ModuleData();
        mdata.getConfigurationData().put(CONFIGURARION_NAME, "");
        setRS232PinModuleChangeData(mdata);
        IInterfaceConsumer uartInterface = getUartInterface();
        if (uartInterface != null) {
            uartInterface.requestChange();
        }
    }

    private void hideUnhideUartPinMapper(String type) {
        ModuleData data = new ModuleData();
        data.getConfigurationData().put(CONFIGURARION_NAME, type);
        // The data must be stored first because the consumer reads the field only when
        // requestChange runs.
        setRS232PinModuleChangeData(data);
        IInterfaceConsumer uartInterface = getUartInterface();
        if (uartInterface != null) {
            uartInterface.requestChange();
        }
    }

    /**
     * Example: with a consumer bound to UART1's bean and the key now holding "UART2", the old
     * consumer is unbound and a new one is bound; with no selection any consumer is unbound and
     * null is returned; the same bean keeps the current consumer.
     */
    private IInterfaceConsumer getUartInterface() {

        boolean bLoad;
        boolean bUnload;

        IProtocolBean sbean = getSelectedUartBean();

        if (null == sbean) {
            BaseLoggingService.Log.Info(this, "UART module not selected");
            bLoad = false;
            bUnload = (pRS232Consumer != null);
        } else {
            bLoad = (null == pRS232Consumer || !pRS232Consumer.getBean().equals(sbean));
            bUnload = (null != pRS232Consumer) && !pRS232Consumer.getBean().equals(sbean);
        }

        if (bUnload) {
            pRS232Consumer.unbind();
            pRS232Consumer = null;
        }
        if (bLoad) {
            pRS232Consumer = new InterfaceConsumer(sbean) {
                // Returns the field rather than a copy taken at bind time, so later calls to
                // setRS232PinModuleChangeData change what is sent without rebinding.
                public IModuleDataReader getChangeRequestData() {
                    return rs232PinModuleChangeData;
                }
            };
            pRS232Consumer.bind(this);
        }

        return pRS232Consumer;
    }

    private Map<String, IProtocolBean> getUartInterfaces() {
        // An empty map is cached too when nothing is found, so discovery runs only once.
        if (null == mapUartBeans) {
            mapUartBeans = new HashMap<>();
            Set<IProtocolBean> discovered = discoverUartInterfaces();
            for (IProtocolBean bean : discovered) {
                mapUartBeans.put(bean.getModuleName(), bean);
            }
        }
        return mapUartBeans;
    }

    private Set<IProtocolBean> discoverUartInterfaces() {

        //discover any UART module
        Set<IProtocolBean> discovered = getBroadcastService().discoverWithCriteria((bean) -> {
            // Rejects any bean whose group is not exactly "UART" before checking its module name.
            String group = bean.getGroup();
            if (!group.matches(UART_GROUP_REGEX)) {
                return false;
            }
            String name = bean.getModuleName();
            return name.matches(UART_NAME_REGEX);
        });

        /* Log an error if there are no UART interfaces */
        if (null == discovered || discovered.isEmpty()) {
            BaseLoggingService.Log.Error(getClass(), "UART module(s) not found");
            return Collections.emptySet();
        }
        return discovered;

    }

    /**
     * Passes the UART module to be used in the design
     *
     * @param value the name of the selected UART module
     */
    protected void comboBoxUARTSelected(String value) {

        // Remembers the previous choice before it is overwritten; loadUartModule needs it to
        // unload that module.
        if (tokenStore.hasKey(this.kUartSelect.getKey()) && tokenStore.hasValue(this.kUartSelect.getKey())) {
            lastSelectedUART = (String) tokenStore.getValue(this.kUartSelect.getKey());
        }

        // Without the key nothing is stored or loaded; the value is read back and loads only when
        // not null.
        if (tokenStore.hasKey(this.kUartSelect.getKey())) {
            tokenStore.setValue(this.kUartSelect.getKey(), value);

            String selectedUart = (String) tokenStore.getValue(this.kUartSelect.getKey());
            if (selectedUart != null) {
                loadUartModule(selectedUart);
            }
        }
    }

    private void loadDefaultUARTModule() {
        //use the default UART module if it is available
        Map<String, IProtocolBean> uartInterfaces = getUartInterfaces();
        if (uartInterfaces != null) {
            // Loads UART1 only when it was discovered; otherwise no UART is loaded until the user
            // picks one.
            for (Map.Entry<String, IProtocolBean> entry : uartInterfaces.entrySet()) {
                if (entry.getKey().equals(UART_DEFAULT_MODULE)) {
                    loadUartModule(entry.getKey());
                    updateUARTComboBoxList();
                    break;
                }
            }
        } else {
            BaseLoggingService.Log.Info(this, "Multiple UART modules are found, user can load UART of his choice");
        }
    }

    protected void loadUartModule(String mName) {
        // don't bother to load a UART module if none selected, rather log a useful error message
        if (mName != null) {
            IProtocolBean mBean = getUartInterfaces().get(mName);
            if (mBean != null) {
                // The mapper is unhidden while the module is switched and hidden again at the end
                // of this branch.
                hideUnhideUartPinMapper(UNHIDE_PIN_MAPPERS);
                String oldModule = null;
                if (lastSelectedUART != null) {
                    oldModule = lastSelectedUART;
                }
                getTokenStore().setValue(this.kUartSelect.getKey(), mName);
                // Loads the module only when it is not already loaded, so reselecting the same
                // UART does not load it twice.
                if (!ModuleHelper.isLoaded(mBean.getModule())) {
                    ModuleHelper.loadModule(mBean.getModule());
                }
                // Rebinds the consumer to the new bean and re-reads its pin states, clearing PPS
                // data from the old UART.
                setUARTPinStates();
                // unload the previous uart module
                if (oldModule != null && !oldModule.equals(mName) && oldModule.matches(UART_NAME_REGEX)) {
                    unloadUartModule(oldModule);
                }
                // Makes this RS232 module the current module again after another module was
                // loaded.
                ServiceFactory.getModuleService().setCurrentModule(getModule());

                // Auto-created modules push pins only when the UART module is actually loaded.
                if (!getModule().isAutoCreated()) {
                    addRS232Pins();
                } else if (ModuleHelper.isLoaded(mBean.getModule())) {
                    setPins();
                }
                hideUnhideUartPinMapper(HIDE_PIN_MAPPERS);
            } else {
                BaseLoggingService.Log.Error(this, "UART module '" + mName + "' not found");
            }
        } else {
            BaseLoggingService.Log.Error(this, "UART not selected");
        }
    }

    /**
     * Maps "RX" and "TX" to the UART function-name patterns; any other name, or null, gives null.
     */
    private String getUartPeripheralFunctionName(String rs232FunctionName) {

        if (rs232FunctionName == null) {
            return null;
        }
        String uartFunctionName = null;
        switch (rs232FunctionName) {
            case "RX":
                uartFunctionName = UART_RX_REGEX;
                break;
            case "TX":
                uartFunctionName = UART_TX_REGEX;
                break;
            default:
                uartFunctionName = null;
        }
        return uartFunctionName;
    }

    private void setRS232PinModuleChangeData(ModuleData data) {
        this.rs232PinModuleChangeData = data;
    }

    /**
     * Sets the pins of the appropriate UART with valid values.
     */
    protected void setPins() {

        // Only an auto-created module forwards the UART pin states to the pin manager here.
        if (getModule().isAutoCreated()) {
            sendUartandPinManagerChangeRequestData();
        }

    }

    private void sendUartandPinManagerChangeRequestData() {
        // Each UART function whose name matches the pattern for an RS232 function, for example
        // "U1TX" for TX, passes its pin map under that RS232 function.
        Map<Function, Map<Pin, SelectionState>> uartDesiredPins = getDesiredPinStates(SelectionState.SELECTED);
        Map<Function, Map<Pin, SelectionState>> pinManagerChangeRequestStates = new HashMap<>();
        Set<Function> rs232function = getPinFunctions();
        for (Function function : rs232function) {
            for (Map.Entry<Function, Map<Pin, SelectionState>> entry : uartDesiredPins.entrySet()) {
                if (entry.getKey().getName().matches(getUartPeripheralFunctionName(function.getName()))) {
                    pinManagerChangeRequestStates.put(function, entry.getValue());
                }
            }
        }
        // Nothing is sent to the pin module when no UART function matched.
        if (!pinManagerChangeRequestStates.isEmpty()) {
        pinManagerChangeRequestData(pinManagerChangeRequestStates);
        }
    }

    private void pinManagerChangeRequestData(Map<Function, Map<Pin, SelectionState>> pinData) {
        // Packs the states under "pinstates" and adds the gathered PPS values only when there are
        // any.
        IMapReader rs232data = PinDataUtils.packPinStates(pinData);
        ModuleData mrs232data = new ModuleData();
        mrs232data.getPinData().put(PIN_STATES_NAME, rs232data);
        if (!ppsData.isEmpty()) {
            mrs232data.getConfigurationData().put("pps", ppsData);
        }
        setPinModuleChangeData(mrs232data);
        // The UART gets the hide request before the pin module is asked to apply the new pins.
        hideUnhideUartPinMapper(HIDE_PIN_MAPPERS);

        Optional<IInterfaceConsumer> pinModuleInterface = getPinModuleInterface();
        if (pinModuleInterface.isPresent()) {
            pinModuleInterface.get().requestChange();
        }
    }
    
    protected boolean calculateDerivedValues(ITokenKey key) {
        // Only keys owned by this module, and only for a module the user created, push the RX/TX
        // selection to the pin module.
        if (key.isOwnedBy(this)) {
            if (!getModule().isAutoCreated()) {
                ITokenKey rxFunctionKey = getTokenManager().getCustomKeyForName("RX");
                ITokenKey txFunctionKey = getTokenManager().getCustomKeyForName("TX");
                if (key.equals(rxFunctionKey) || key.equals(txFunctionKey)) {
                    sendUartPinChangeRequest(rxFunctionKey, txFunctionKey);
                }
            }
        }
        // The key is validated after any change, but the notifications are not used here; the
        // method always returns true.
        final Set<ITokenKey> keys = new HashSet<>();
        keys.add(key);
        validate(keys);
        return true;
    }

    /**
     * Produces at most one warning, for either a missing selection or a selected UART that is not
     * loaded.
     */
    protected class RS232Validator {

        private static final String ALERT_NO_UARTMODULE = "No UART module is selected. Select an UART module from the menu";
        IModuleController controller;

        public RS232Validator(IModuleController controller) {
            this.controller = controller;
        }

        private List<ANotification> validate() {
            List<ANotification> alertList = new ArrayList<>();
            alertList.addAll(validateUARTSelection());
            return alertList;
        }

        private List<ANotification> validateUARTSelection() {
            List<ANotification> alertList = new ArrayList<>();
            String selectedUART = kUartSelect.getValue();

            // Null and empty selections are treated alike; otherwise the module service is asked
            // whether the named module is loaded.
            if (null == selectedUART || selectedUART.isEmpty()) {
                NotificationAlert notification = new NotificationAlert(controller, "No UART module is selected. Select an UART module from the menu");
                notification.propertyType().set("WARNING");
                alertList.add(notification);
            } else if (!ServiceFactory.getModuleService().isModuleLoaded(selectedUART)) {
                NotificationAlert notification = new NotificationAlert(controller, "Dependent UART module is unloaded, Please load the dependent UART module.");
                notification.propertyType().set("WARNING");
                alertList.add(notification);
            }
            return alertList;
        }
    }

    /**
     * Example: a TX key holding "RC6" and a cached UART function "U1TX" whose name contains the TX
     * key's name give the TX function mapped to {RC6: SELECTED}, with the PPS value of RC6
     * recorded under U1TX.
     */
    private void sendUartPinChangeRequest(ITokenKey rxFunctionKey, ITokenKey txFunctionKey) {
        Map<Function, Map<Pin, SelectionState>> pinManagerRequestStates = new HashMap<>();
        String rxPinValue = null;
        String txPinValue = null;
        Map<Function, Map<Pin, SelectionState>> uartPinState = getUARTPinStates();
        if (tokenStore.hasKey(txFunctionKey) && tokenStore.hasKey(rxFunctionKey)) {
            rxPinValue = (String) tokenStore.getValue(rxFunctionKey);
            txPinValue = (String) tokenStore.getValue(txFunctionKey);
            // Values that are empty or do not look like a pin name are not forwarded.
            if (txPinValue != null && !txPinValue.isEmpty() && ((String) tokenStore.getValue(txFunctionKey)).matches(PIN_NAME_REGEX)) {
                for (Map.Entry<Function, Map<Pin, SelectionState>> entry : uartPinState.entrySet()) {
                    if (entry.getKey().getName().contains(txFunctionKey.getName())) {
                        Map<Pin, SelectionState> selectedPins = new HashMap<>();
                        selectedPins.put(new Pin(txPinValue), SelectionState.SELECTED);
                        isPPS(txFunctionKey, entry.getKey());
                        pinManagerRequestStates.put(getPinFunctionTx(), selectedPins);
                    }
                }

            }
            if (rxPinValue != null && !rxPinValue.isEmpty() && ((String) tokenStore.getValue(rxFunctionKey)).matches(PIN_NAME_REGEX)) {
                for (Map.Entry<Function, Map<Pin, SelectionState>> entry : uartPinState.entrySet()) {
                    if (entry.getKey().getName().contains(rxFunctionKey.getName())) {
                        Map<Pin, SelectionState> selectedPins = new HashMap<>();
                        selectedPins.put(new Pin(rxPinValue), SelectionState.SELECTED);
                        isPPS(rxFunctionKey, entry.getKey());
                        pinManagerRequestStates.put(getPinFunctionRx(), selectedPins);
                    }
                }
            }
            // Sent whenever both keys exist, even when neither pin qualified, so the pin module
            // may receive an empty state map.
            pinManagerChangeRequestData(pinManagerRequestStates);
        }

    }

    /**
     * Returns true whenever the stored pin name is found among the device pins, even if that pin's
     * PPS value is null.
     */
    private boolean isPPS(ITokenKey outputFunctionKey, Function function) {

        boolean isPPSPin = false;
        if (tokenStore.hasKey(outputFunctionKey) && tokenStore.hasValue(outputFunctionKey)) {
            Pin pin = new Pin((String) tokenStore.getValue(outputFunctionKey));
            if (function != null) {
                List<com.microchip.mcc.core.device.Pin> devicePins = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getPins();
                String ppsValue = null;

                for (com.microchip.mcc.core.device.Pin devicePin : devicePins) {
                    if (devicePin.getName().equals(pin.getName())) {
                        ppsValue = devicePin.getPps();
                        ppsData.put(function, ppsValue);
                        isPPSPin = true;
                        break;
                    }
                }
            }
        }
        return isPPSPin;
    }

    private Map<Function, Map<Pin, SelectionState>> getUartPinStates() {
        Map<Function, Map<Pin, SelectionState>> mapUartPinStates = new HashMap<>();
        IInterfaceConsumer uartInterface = getUartInterface();

        if (uartInterface != null) {

            // The mapper is unhidden while the UART data is read and hidden again right after,
            // before the result is checked.
            hideUnhideUartPinMapper(UNHIDE_PIN_MAPPERS);
            IModuleDataReader uartdata = uartInterface.getModuleData();
            Optional<IMapReader> opt = uartdata.getPinData().getAsMapData(PIN_STATES_NAME);
            hideUnhideUartPinMapper(HIDE_PIN_MAPPERS);
            if (!opt.isPresent()) {
                // A UART without a "pinstates" entry gives an empty map; without a consumer an
                // empty mutable map is returned.
                return Collections.emptyMap();
            }
            mapUartPinStates = PinDataUtils.unpackPinStates(opt.get());
        }
        return mapUartPinStates;
    }

    /**
     * Add RS232 function data to the Pins library.
     */
    private void addRS232Pins() {
        // Refreshes the pin manager once after both functions have been registered.
        Set<Function> function = getPinFunctions();
        for (Function func : function) {
            addRS232PinFunctions(func);
        }
        pinManager.refresh();
    }

    private void addRS232PinFunctions(Function function) {

        // Functions without a pin key or without UART pin options are not registered.
        ITokenKey key = getMapPinKeys().get(function);
        if (key != null) {
            Set<Pin> pins = getPinOptions(function);
            if ((pins != null) && !pins.isEmpty()) {
                final Map<String, Pin> pinMap = new HashMap<>();
                // The empty-name entry mapped to null gives a "no pin" choice alongside the real
                // pins.
                pinMap.put("", null);
                for (final Pin pin : pins) {
                    final String picpinname = pin.getName();
                    assert null != picpinname;
                    pinMap.put(picpinname, pin);
                }
                final Map<Function, Map<String, Pin>> fpd = new HashMap<>();
                fpd.put(function, pinMap);
                pinManager.addPinData(key, fpd);
            }
        }
    }

    /**
     * Collects fresh Pin copies, by name, of every pin with a non-null state in each UART function
     * whose name contains the given function's name; null gives an empty set.
     */
    private Set<Pin> getRS232Pins(Function function) {
        Set<Pin> uartPins = new HashSet<>();
        if (function != null) {
            Map<Function, Map<Pin, SelectionState>> uartPinStates = getUARTPinStates();
            if (!uartPinStates.isEmpty()) {
                for (Map.Entry<Function, Map<Pin, SelectionState>> entry : uartPinStates.entrySet()) {
                    if (entry.getKey().getName().contains(function.getName())) {
                        for (Map.Entry<Pin, SelectionState> pins : entry.getValue().entrySet()) {
                            if (pins.getValue() != null) {
                                uartPins.add(new Pin(pins.getKey().getName()));
                            }
                        }
                    }
                }
            }
        }
        return uartPins;
    }

    /**
     * Null when nothing is selected or the selected name is not among the discovered modules.
     */
    private IProtocolBean getSelectedUartBean() {
        IProtocolBean uartBean = null;
        String value = kUartSelect.getValue();
        if (null != value) {
            uartBean = getUartInterfaces().get(value);
        }
        return uartBean;
    }

    protected ITokenStore getTokenStore() {
        return tokenStore;
    }

    /**
     * A name that is not among the discovered UART modules unloads nothing.
     */
    private void unloadUartModule(String mName) {
        if ((mName != null) && (!mName.isEmpty())) {
            IProtocolBean loadedBean = getUartInterfaces().get(mName);
            // Unloads only a module that is currently loaded, so repeated calls do nothing.
            if (loadedBean != null && ServiceFactory.getModuleService().isModuleLoaded(loadedBean.getModuleName())) {
                ModuleHelper.unloadModule(loadedBean.getModule());
            }
        }
    }

    /**
     * Names follow the map's iteration order, which is not sorted.
     */
    protected List<String> getUartInstances() {
        List<String> instances = new ArrayList<>();
        for (Map.Entry<String, IProtocolBean> entry : this.getUartInterfaces().entrySet()) {
            instances.add(entry.getKey());
        }
        return instances;
    }

    /**
     * Custom key definition for the selected UART module name.
     */
    public static class UartSelect extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "UartSelect";

        public UartSelect() {
            super(KEY_NAME);
        }
    }

    /**
     * Returns an empty string, not null, when the key is missing or has no value.
     */
    protected String getLoadedUARTInstance() {
        String uartInstance = "";

        if (this.kUartSelect.getKey() != null && tokenStore.hasValue(this.kUartSelect.getKey())) {
            uartInstance = (String) tokenStore.getValue(this.kUartSelect.getKey());
        }

        return uartInstance;
    }

    /*
     * --------------------------------------------------------------------------
     *  Methods for the IPublisher interface
     * --------------------------------------------------------------------------
     */
    @Override
    public RS232Controller getController() {
        return this;
    }

    @Override
    public Object getPublishedData(String topic) {
        Object data = null;
        switch (topic) {
            case TOPIC_MAIN_INITIALIZER:
                HashMap<String, Integer> init = new HashMap<>();
                String initName = getCustomNameText();
                if (initName != null) {
                    init.put(initName.toUpperCase() + "_" + CUSTOM_INIT + "();", Integer.parseInt("500"));
                }
                data = init;
                break;
            case TOPIC_MAIN_INCLUDE:
                HashMap<String, Integer> include = new HashMap<>();
                String includeName = getCustomNameText();
                if (includeName != null) {
                    include.put("mcc_generated_files/" + includeName.toLowerCase() + ".h", Integer.parseInt("500"));
                }
                data = include;
                break;
            case TOPIC_MAIN_LOOP_METHOD:
                HashMap<String, Integer> mainLoopMethod = new HashMap<>();
                // The loop-method map holds a single empty-string entry.
                mainLoopMethod.put("", Integer.parseInt("500"));
                data = mainLoopMethod;
                break;
            case TOPIC_FIRMWARE_MODULE_SERIAL:
                HashMap<String, IModule> modData = new HashMap<>();
                // Keyed by the short module name, the part after the last backslash.
                modData.put(getShortModuleName(getModule().getName()), getModule());
                data = modData;
                break;
        }
        return data;
    }

    /**
     * lastIndexOf gives -1 when there is no backslash, so the whole name is returned; "a\b" gives
     * "b".
     */
    protected String getShortModuleName(String fullName) {
        int index = fullName.lastIndexOf('\\');
        return fullName.substring(index + 1, fullName.length());
    }

    /**
     * These publisher callbacks deliberately do nothing.
     */
    public void publisherLoaded(IPublisher publisher, String topic) {
    }

    public void publisherUnloaded(IPublisher publisher, String topic) {
    }

    public void publisherReloaded(IPublisher publisher, String topic) {
    }

    /*
     * --------------------------------------------------------------------------
     *  Methods for the ISubscriber interface
     * --------------------------------------------------------------------------
     */
    @Override
    public void onPublished(IPublisher publisher, String topic, Object data) {
        // Only the pin module's PPS code topic is handled, compared ignoring case; its map
        // replaces the stored data.
        if (topic.equalsIgnoreCase("Pin Module/PPS_PIN_CODE_DATA")) {
            assert (data instanceof HashMap<?, ?>);
            this.ppsCodeData = (HashMap) data;
        }

    }

    @Override
    public void publisherAdded(IPublisher publisher, String topic) {
    }

    @Override
    public void publisherRemoved(IPublisher publisher, String topic) {
    }

    /**
     * Example: for this module's name mapped to {a: "X=1;", b: "Y=2;"} the result is "X=1;\n
     * Y=2;" in map order, since trim removes only the leading newline and indent; with no entry it
     * is empty.
     */
    protected String getPPSCodeData() {

        String codeData = "";

        if (!ppsCodeData.isEmpty()) {
            for (Map.Entry<String, HashMap<String, String>> entry : ppsCodeData.entrySet()) {
                if (entry.getKey().equals(getModule().getName())) {
                    for (Map.Entry<String, String> entry1 : entry.getValue().entrySet()) {
                        codeData += "\n    " + entry1.getValue();
                    }
                }
            }
        }
        return codeData.trim();
    }
}
