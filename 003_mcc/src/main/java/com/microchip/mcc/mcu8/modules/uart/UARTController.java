/*
 * Configures a UART peripheral module: it creates token keys for the UCON and baud-generator
 * registers and for custom UI fields, keeps related keys in step through @MCCOnSetFunction
 * handlers, and turns the final settings into template data for code generation. The baud rate is
 * kept consistent in both directions: choosing a rate on the combobox asks UARTCalculator for the
 * register values with the lowest error, while a change to BRGS or the baud registers recomputes
 * the actual rate from the registers, and a clock change reuses whichever of those two modes was
 * last in effect. Instances share a stdio flag over publish/subscribe, so enabling it on one
 * instance makes every other instance switch its own flag off. createCustomKeys builds the keys,
 * helpers and calculator that every handler and getGeneratableItems use, so it has to run before
 * them.
 */
package com.microchip.mcc.mcu8.modules.uart;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.GenericPublisher;
import com.microchip.mcc.mcu8.common.GenericSubscriber;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Java-side implementation based on load and token actions
 */
@MCCHelpMap(helpFilePath = "uart.hs", helpTopicMapId = "mcu8_uart_controls")
public class UARTController extends DefaultModuleController implements IPublisher, IClockTarget {

    /**
     * Looked up from the project services in createCustomKeys; pinManager is then used by load and
     * reload to tie the CTS peripheral input to ctsPinKey.
     */
    protected ASystemManagerController systemManager;
    protected IPinService pinManager;


    /*  URLs for the HTML page components   */
    protected static final String URL_MODULE_INTERRUPTS = "eusartInterrupts";
    /**
     * Each URL_ constant is the name of a custom token key bound to a UI component; the same
     * string is used when reading or writing that key through keyHelper with the "CUST" group.
     */
    protected static final String URL_EUSART_USESTDIO = "useStdio";
    protected static final String URL_SWTXBUFFERSIZE = "SWTXBufferSize";
    protected static final String URL_SWRXBUFFERSIZE = "SWRXBufferSize";
    protected static final String URL_BAUDRATE = "baudRateComboBox";
    protected static final String URL_BAUDRATE_ERROR = "baudRateErrorLabel";
    protected static final String URL_TEMPLATEBASENAME = "templateNameValue";
    protected static final String URL_SYSTEM_CLOCK_VALUE = "systemClockValue";
    /**
     * Custom key holding the receiver address, kept in step with the P2L register setting in both
     * directions.
     */
    protected static final String RECEIVER_ADDRESS = "receiverAddress";

    /*  URLs for the UCON registers and fields  */
    protected static final String REG_UCON0 = "UCON0";
    protected static final String REG_UCON1 = "UCON1";
    protected static final String REG_UCON2 = "UCON2";
    protected static final String UCON0_MODE = "MODE";
    protected static final String UCON0_RXEN = "RXEN";
    protected static final String UCON0_TXEN = "TXEN";
    protected static final String UCON0_ABDEN = "ABDEN";
    protected static final String UCON0_BRGS = "BRGS";
    protected static final String UCON1_ON = "ON";
    protected static final String UCON2_TXPOL = "TXPOL";
    protected static final String UCON2_RXPOL = "RXPOL";
    /**
     * Flow-control field of UCON2; its value together with the UCON0 MODE decides whether the CTS
     * pin is enabled.
     */
    private static final String UCON2_FLO = "FLO";
    /**
     * Wake-up enable field of UCON1, mirrored both ways with the enable of the UI interrupt.
     */
    protected static final String UCON1_WUE = "WUE";

    /**
     * Default of the baud combobox; it is also one of the listed options.
     */
    public static final String DEFAULT_BAUDRATE = "9600";

    /**
     * Largest baud error, in percent, that validate accepts before it raises an alert.
     */
    private final Integer BAUD_ERROR_LIMIT = 2;

    /**
     * Written into the baud error key in register mode; validate compares against it to skip
     * parsing a number.
     */
    private final String REGISTER_SET = "Register set";


    /*  URLs for the SPBRG registers and fields  */
    protected static final String SPBRGL_SPBRGL = "BRGL";
    protected static final String SPBRGH_SPBRGH = "BRGH";
    protected static final String REG_SPBRGL = "UBRGL";
    protected static final String REG_SPBRGH = "UBRGH";

    protected static final String BRG16_16_BIT = "16bit_generator";
    protected static final String BRG16_8_BIT = "8bit_generator";
    protected static final String BRGH_LOW_SPEED = "normal speed";
    protected static final String BRGH_HIGH_SPEED = "high speed";

    /*  Templates for generation    */
    protected static final String TEMPLATE_NONINTERRUPT = "uart_noninterrupt";
    protected static final String TEMPLATE_INTERRUPT = "uart_interrupt";

    /* ISR names */
    private static final String TX_INTERRUPT = "UTXI";
    private static final String RC_INTERRUPT = "URXI";

    /**
     * Default ISR function names, written over the framework defaults in createCustomKeys.
     */
    private static final String TX_ISR_NAME = "TxInterruptHandler";
    private static final String RC_ISR_NAME = "RxInterruptHandler";

    /**
     * Aliases of the framing-error interrupt and the general UART interrupt, handled the same way
     * as the transmit and receive ones.
     */
    private static final String UEI_INTERRUPT = "UEI";
    private static final String UI_INTERRUPT = "UI";

    private static final String UEI_ISR_NAME = "FramingErrorInterruptHandler";
    private static final String UI_ISR_NAME = "UARTInterruptHandler";

    /** For use as property for tracking baudProcessingModeKey */
    public static final String REGISTER_MODE = "register";
    /** For use as property for tracking baudProcessingModeKey */
    public static final String EASY_SETUP_MODE = "easysetup";

    public static final String EXISTING_MODE = "existingmode";

    /**
     * Names of the custom keys that record how the baud rate was last worked out, each starting as
     * EASY_SETUP_MODE.
     */
    public static final String BAUD_INPUT_MODE = "inputmode";
    public static final String BAUD_PROCESS_MODE = "baudprocessmode";

    /* config key containers */
    protected ITokenKey uartEnKey;
    protected ITokenKey uartTxEnKey;
    protected ITokenKey uartRxEnKey;
    protected ITokenKey uartAbdEnKey;
    /**
     * Resolved by the alias "P2L" alone; written by updatePeriodRegisterValues and read by
     * setPeriodValueFromRegisters.
     */
    ITokenKey uartp2lKey;
    protected ITokenKey moduleInterruptsKey;
    protected ITokenKey txBufferSizeKey;
    protected ITokenKey rxBufferSizeKey;
    protected ITokenKey baudRateComboBoxKey;
    protected ITokenKey baudRateErrorKey;
    protected ITokenKey stdioEusart1Key;
    protected ITokenKey stdioEusart2Key;
    private ITokenKey txISRFunctionNameKey;
    private ITokenKey rcISRFunctionNameKey;
    private ITokenKey ueiISRFunctionNameKey;
    private ITokenKey uiISRFunctionNameKey;
    /**
     * Set on the first clock update to the clock key it carried; processBaudChange compares its
     * input against this reference to recognise a clock-driven change.
     */
    protected ITokenKey localClockFreqKey;
    protected ITokenKey systemClockValueKey;
    protected ITokenKey receiverAddressKey;

    protected ITokenKey brghKey;
    protected ITokenKey spbrglKey;
    protected ITokenKey spbrghKey;

    /**
     * Custom "ctsPin" key passed to the pin manager; its value follows the MODE and FLO settings
     * and is guarded by handleModeChange.
     */
    protected ITokenKey ctsPinKey;

    /**
     * True when the baud low byte exists as a setting field; false when createCustomKeys fell back
     * to the whole register key. The flag picks which of the two on-set handlers for that register
     * reacts, so one change is processed once.
     */
    private boolean spbrglKeyIsSetting = true;
    private boolean spbrghKeyIsSetting = true;


    protected ITokenKey baudInputModeKey;
    protected ITokenKey baudProcessingModeKey;
    /**
     * Re-entrance guard for processBaudChange: its own setValues call fires the on-set handlers of
     * the keys it writes, and those would otherwise call back into it.
     */
    private Boolean processBaudChangeRunning = false;

    /**
     * Registered with intermoduleComms in createCustomKeys and set to "IFOSC" on load, reload and
     * reloaded; clock updates for it reach clockSourceOnSetValue.
     */
    private final ClockIntermodule clockSource = new ClockIntermodule(this);
    private final GenericPublisher genPublisher = new GenericPublisher(this);
    /**
     * Reused holder for the value published on this instance's usestdio topic.
     */
    private final StringProperty useStdioProperty = new SimpleStringProperty();
    private UARTCalculator uartCalculator;
    private UARTPublisher uartPublisher = new UARTPublisher(this);
    private KeyHelper keyHelper;
    /**
     * Inner subclass that routes configuration requests either to live token values or to
     * overridden defaults, depending on the module status.
     */
    private final UARTConfigurationPublisher uartConfigurationPublisher = new UARTConfigurationPublisher(this);
    private UARTDataHandlers dataHandlers;

    /**
     * Notified when another module publishes a useStdio change.
     */
    private final GenericSubscriber.ISubscriberCallback subscriberCallback = new GenericSubscriber.ISubscriberCallback() {

        /**
         * Ensures that only a single useStdio value is enabled: when another
         * instance enables useStdio, this instance disables its own.
         * 
         * @param publisher
         * @param topic
         * @param value 
         */
        @Override
        public void onPublish(IPublisher publisher, String topic, String value) {
                // ignore the topic published by this module instance
                if (!topic.equalsIgnoreCase(genTopicForThisInst("UART#/usestdio"))) {
                    // another instance enabled stdio
                    if (topic.contains("usestdio") && "enabled".equalsIgnoreCase(value)) {
                         // Switching this instance off fires handle_useStdioOnSet, which publishes
                         // "disabled"; other instances ignore that because only "enabled" makes
                         // them act, so the exchange stops after one round.
                         keyHelper.setStringValueForKey("CUST", UARTController.URL_EUSART_USESTDIO, "disabled");
                    }
                }
        }
    };

    /**
     * Built when the object is created, subscribed in load and reloaded, and unsubscribed in
     * unload.
     */
    private final GenericSubscriber subscriber = new GenericSubscriber(this, subscriberCallback);

    
    /**
     * Registers a custom key by name with an optional default and an optional list of options; a
     * null default or null list skips that step. It also rebuilds keyHelper on the current token
     * manager.
     */
    private ITokenKey  createCustomKey(String keyName, List<String> options, String defaultValue) {
        keyHelper = new KeyHelper(getTokenManager());
        ITokenKey key = tokenKeys.addCustomKey(keyName);
        if (defaultValue != null) {
        tokenKeys.addCustomDefaultOptionKey(keyName, defaultValue);
        }
        if (options != null) {
            for (String option : options) {
                tokenKeys.addCustomOptionKey(keyName, option);
            }
        }

        return key;      
    }
    
    
 
    /**
     * Runs before load: resolves services, creates and looks up every key the handlers use, sets
     * the option lists and default overrides, then builds the calculator and publishes topics. The
     * handlers rely on the fields set here.
     */
    @Override
    public void createCustomKeys() {
        
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();

        // keyHelper must exist before any handler runs, because the stdio, interrupt and wake-up
        // handlers read and write through it.
        keyHelper = new KeyHelper(getTokenManager());

            /*  CLOCK Clock Source Setup    */
        intermoduleComms.add(clockSource);
        systemClockValueKey = tokenKeys.addCustomKey(URL_SYSTEM_CLOCK_VALUE);
        receiverAddressKey = tokenKeys.addCustomKey(RECEIVER_ADDRESS);
        uartp2lKey = tokenKeys.getSettingKeyForAlias("P2L");
        uartEnKey = tokenKeys.getSettingKeyForAlias(REG_UCON1, UCON1_ON);
        uartTxEnKey = tokenKeys.getSettingKeyForAlias(REG_UCON0, UCON0_TXEN);
        uartRxEnKey = tokenKeys.getSettingKeyForAlias(REG_UCON0, UCON0_RXEN);
        uartAbdEnKey = tokenKeys.getSettingKeyForAlias(REG_UCON0, UCON0_ABDEN);
        moduleInterruptsKey = tokenKeys.addCustomKey(URL_MODULE_INTERRUPTS, "disabled");
        // The stdio key is not kept in a field; getStdioKey, getPublishedData and the stdio
        // handlers reach it by its name.
        tokenKeys.addCustomKey(URL_EUSART_USESTDIO, "disabled");
        txBufferSizeKey = tokenKeys.addCustomKey(URL_SWTXBUFFERSIZE);
        rxBufferSizeKey = tokenKeys.addCustomKey(URL_SWRXBUFFERSIZE);
        baudRateComboBoxKey = tokenKeys.addCustomKey(URL_BAUDRATE, DEFAULT_BAUDRATE);
        baudRateErrorKey = tokenKeys.addCustomKey(URL_BAUDRATE_ERROR);

        // The ISR function-name keys are found by the key name the framework derives from each
        // interrupt alias; these four keys are then given new defaults below.
        txISRFunctionNameKey = tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(TX_INTERRUPT));
        rcISRFunctionNameKey = tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(RC_INTERRUPT));

        ueiISRFunctionNameKey = tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(UEI_INTERRUPT));
        uiISRFunctionNameKey = tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(UI_INTERRUPT));

        baudInputModeKey = tokenKeys.addCustomKey(BAUD_INPUT_MODE, EASY_SETUP_MODE);
        baudProcessingModeKey = tokenKeys.addCustomKey(BAUD_PROCESS_MODE, EASY_SETUP_MODE);

        stdioEusart1Key = tokenKeys.addCustomKey("stdioEusart1Key");
        stdioEusart2Key = tokenKeys.addCustomKey("stdioEusart2Key");

        // BRGS in UCON0 is treated as the baud speed selection; any change to it goes through
        // handle_BRGH_change into register mode.
        brghKey = tokenKeys.getSettingKeyForAlias(REG_UCON0, UCON0_BRGS);
        // When the device has no BRGL field, the whole UBRGL register key is used instead, and the
        // flag routes its changes to the register handler.
        spbrglKey = tokenKeys.getSettingKeyForAlias(REG_SPBRGL, SPBRGL_SPBRGL);
        if (spbrglKey == null) {
            spbrglKey = tokenKeys.getRegisterKeyForAlias(REG_SPBRGL);
            spbrglKeyIsSetting = false;
        }
        spbrghKey = tokenKeys.getSettingKeyForAlias(REG_SPBRGH, SPBRGH_SPBRGH);
        if (spbrghKey == null) {
            spbrghKey = tokenKeys.getRegisterKeyForAlias(REG_SPBRGH);
            spbrghKeyIsSetting = false;
        }
        // Software transmit buffer sizes: 8 is the default and 16, 32 and 64 are the other
        // options; the receive buffer below uses the same set.
        tokenKeys.addCustomDefaultOptionKey(URL_SWTXBUFFERSIZE, "8");
        tokenKeys.addCustomOptionKey(URL_SWTXBUFFERSIZE, "16");
        tokenKeys.addCustomOptionKey(URL_SWTXBUFFERSIZE, "32");
        tokenKeys.addCustomOptionKey(URL_SWTXBUFFERSIZE, "64");

        tokenKeys.addCustomDefaultOptionKey(URL_SWRXBUFFERSIZE, "8");
        tokenKeys.addCustomOptionKey(URL_SWRXBUFFERSIZE, "16");
        tokenKeys.addCustomOptionKey(URL_SWRXBUFFERSIZE, "32");
        tokenKeys.addCustomOptionKey(URL_SWRXBUFFERSIZE, "64");

        // Baud combobox choices. In register mode the combobox can also hold a computed value
        // outside this list, such as a rate formatted to three decimals.
        tokenKeys.addCustomOptionKey(URL_BAUDRATE, "300");
        tokenKeys.addCustomOptionKey(URL_BAUDRATE, "1200");
        tokenKeys.addCustomOptionKey(URL_BAUDRATE, "2400");
        tokenKeys.addCustomOptionKey(URL_BAUDRATE, "9600");
        tokenKeys.addCustomOptionKey(URL_BAUDRATE, "10417");
        tokenKeys.addCustomOptionKey(URL_BAUDRATE, "19200");
        tokenKeys.addCustomOptionKey(URL_BAUDRATE, "57600");
        tokenKeys.addCustomOptionKey(URL_BAUDRATE, "115200");

        ctsPinKey = tokenKeys.addCustomKey("ctsPin", "disabled");

        // CTS starts as "disabled", with "enabled" and "disabled" as its only options.
        tokenKeys.addCustomOptionKey("ctsPin",new String[] {"enabled", "disabled"});

        //OVERRIDE DEFAULTS
        Map<ITokenKey, String> reinit = new HashMap();
        reinit.put(uartEnKey, "enabled");
        reinit.put(uartTxEnKey, "enabled");
        reinit.put(uartRxEnKey, "enabled");

        reinit.put(txISRFunctionNameKey, TX_ISR_NAME);
        reinit.put(rcISRFunctionNameKey, RC_ISR_NAME);
        reinit.put(ueiISRFunctionNameKey, UEI_ISR_NAME);
        reinit.put(uiISRFunctionNameKey, UI_ISR_NAME);

        tokenKeys.overrideDefaults(reinit);

        // The calculator is built only after the clock, combobox and baud register keys above
        // exist, since processBaudChange uses it together with those keys.
        uartCalculator = new UARTCalculator(this);


        // Publishing happens after every key is in place, because getPublishedData hands out
        // moduleInterruptsKey and the stdio key.
        uartPublisher.publishTopics();
        publishTopics();
        // The data handlers are created after uartPublisher has published its topics.
        dataHandlers = new UARTDataHandlers(this);
        uartConfigurationPublisher.publishConfigurableTopics();

    }

  

    /**
     * Enables the CTS peripheral input under ctsPinKey before the base load, then selects the
     * clock source, subscribes to the stdio topics and refreshes pending configuration requests.
     */
    @Override
    protected void load() {

        pinManager.setPpsInputEnabled(this, "CTS" + instance, ctsPinKey);
        super.load();
        clockSource.setClockSource("IFOSC");
        subscribeTopics();
        uartConfigurationPublisher.refreshRequests();


    }

    @Override
    protected void reload() {
        // Reload repeats the CTS and clock setup but does not subscribe; reloaded does that
        // afterwards.
        pinManager.setPpsInputEnabled(this, "CTS" + instance, ctsPinKey);
        super.reload();
        clockSource.setClockSource("IFOSC");
    }

    @Override
    protected void reloaded() {
        // After a reload finishes the clock source is set again, the stdio subscription is renewed
        // and both publishers refresh, so other modules see the restored state.
        super.reloaded();
        clockSource.setClockSource("IFOSC");

        subscribeTopics();
        uartConfigurationPublisher.refreshRequests();
        uartPublisher.refreshApi();
    }

    /**
     * Subscribes to the usestdio topic of every instance, this one included, which is why
     * subscriberCallback filters out this instance's own topic.
     */
    private void subscribeTopics() {
        subscriber.subscribeForTopicsId("UART#/usestdio", 4);
    }

    /**
     * Module unload commands
     */
    @Override
    protected void unload() {
        // Drops the stdio subscription after the base unload, so a removed instance no longer
        // disables its own flag when others enable theirs.
        super.unload();
        subscriber.unsubscribeForTopics();
    }

    /**
     * Publishes the useStdio value of this module instance so that other
     * instances can disable their own.
     *
     * @param key the token key
     */
    @MCCOnSetFunction(custom = URL_EUSART_USESTDIO)
    public void handle_useStdioOnSet(ITokenKey key) {

        // The key value is copied into the shared property and published on this instance's topic,
        // for example "UART1/usestdio" when instance is "1".
        useStdioProperty.setValue(keyHelper.getStringValueForKey("CUST", URL_EUSART_USESTDIO));

        genPublisher.publish(genTopicForThisInst("UART#/usestdio"), useStdioProperty);
    }

    /**
     * Replaces every "#" with the instance text, so "UART#/usestdio" with instance "2" becomes
     * "UART2/usestdio".
     */
    private String genTopicForThisInst(String topicStr) {
        topicStr = topicStr.replaceAll("#", instance);
        return topicStr;
    }
 

    /**
     * The boolean result of updatePeriodRegisterValues, false for an address outside 0 to 255, is
     * returned to the on-set framework.
     */
    @MCCOnSetFunction(custom = RECEIVER_ADDRESS)
    public boolean handleUartReceiverAddressValueOnSet(ITokenKey key) {
        return updatePeriodRegisterValues((String) tokenStore.getValue(key));
    }

    /**
     * Copies P2L into the receiver address as decimal text. The P2L value is parsed as a decimal
     * BigInteger, so text that is not decimal makes it throw NumberFormatException; a value above
     * 255 returns false and leaves the address unchanged. For example "18" sets the receiver
     * address to "18".
     */
    boolean setPeriodValueFromRegisters() {

        String uartp2lValue = (String) tokenStore.getValue(uartp2lKey);

        BigInteger uartp2lInt = new BigInteger(uartp2lValue);

        if (uartp2lInt.compareTo(new BigInteger("255")) > 0) {
            return false;
        }

        BigInteger reloadValue = uartp2lInt;


        Map<ITokenKey, String> map = new HashMap();
        map.put(receiverAddressKey, reloadValue.toString());

        return tokenStore.setValues(map);
    }

    /**
     * Copies the P2L register value into the receiver address.
     *
     * @param key Token key this function is mapped to
     * @return false if the register value exceeds 0xFF
     */
    @MCCOnSetFunction(settingAlias = "P2L")
    public boolean handleUp2lOnSet(ITokenKey key) {

        // Returns the result of copying P2L into the receiver address, so a P2L value above 255
        // yields false.
        return setPeriodValueFromRegisters();

    }

    /**
     * Writes the receiver address (decimal or 0x-prefixed hex) into the P2L register.
     *
     * @param setPeriodValue
     * @return
     */
    private boolean updatePeriodRegisterValues(String setPeriodValue) {

        // Checks the address stored under receiverAddressKey before P2L is touched; any value
        // below 0 or above 255 returns false and nothing is written.
        String rxaddressValue = (String) tokenStore.getValue(receiverAddressKey);

        if (rxaddressValue != null) {
            // "0x1F" in any letter case is trimmed, stripped of its prefix and read as hex, 31;
            // text without the prefix, such as "200", is parsed as decimal without trimming.
            BigInteger rxAddressInt = rxaddressValue.toLowerCase().trim().startsWith("0x")
                    ? new BigInteger(rxaddressValue.toLowerCase().trim().substring(2), 16)
                    : new BigInteger(rxaddressValue);

            // The register value needs to be between 0 and 0xFF
            if (rxAddressInt.compareTo(new BigInteger("0")) < 0) {
                return false;
            }

            if (rxAddressInt.compareTo(new BigInteger("255")) > 0) {
                return false;
            }

        }

        Map<ITokenKey, String> inputMap = new HashMap<>();

        Long pValue;
        // The value given to the method is parsed again as a long, with "0x" removed for hex
        // input, so "0x1f" becomes 31 and "31" stays 31.
        if (setPeriodValue.toLowerCase().trim().startsWith("0x")) {
            pValue = Long.parseLong(setPeriodValue.toLowerCase().replace("0x", ""), 16);
        } else {
            pValue = Long.parseLong(setPeriodValue, 10);

        }

        // Only the low byte is kept; 300 would become 44, because 300 - 256 = 44.
        String maskedValue = Long.toString(pValue & 0xFF);

        inputMap.put(uartp2lKey, maskedValue);

        return tokenStore.setValues(inputMap);
    }

    /**
     * Writing the combobox fires handle_baudRateChange, so this setter always leads to an
     * easy-setup recalculation when the baud keys have values.
     */
    public boolean setBaudRate(String value) {

        return tokenStore.setValue(baudRateComboBoxKey, value);
    }

    /**
     * Exposes the inner publisher through its UARTConfiguration type, so callers reach only its
     * setter methods.
     */
    public UARTConfiguration getUartConfiguration() {
        return uartConfigurationPublisher;
    }

    
    public ITokenKey getStdioKey() {
        return tokenKeys.getCustomKeyForName(URL_EUSART_USESTDIO);
    }

    /**
     * BaudRate combobox change handling
     *
     * @param key
     */
    @MCCOnSetFunction(custom = URL_BAUDRATE)
    public void handle_baudRateChange(ITokenKey key) {
        // Passing the combobox key itself makes processBaudChange choose EASY_SETUP_MODE.
        processBaudChange(key);
    }

    /**
     * On change action for ModuleInterrupts UI component
     *
     * @param key
     */
    @MCCOnSetFunction(custom = URL_MODULE_INTERRUPTS)
    public void handle_moduleInterrupts(ITokenKey key) {

        // Mirrors the single module-interrupt switch onto both the UTXI and URXI enables:
        // "enabled" turns both on and any other value turns both off. Those writes fire
        // handle_TXI_Enable and handle_RCI_enable, which compute the same module value back.
        String value = (String) tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);

        SettingKey txiKey = tokenKeys.getSettingKeyForAlias(TX_INTERRUPT, "enable");
        SettingKey rciKey = tokenKeys.getSettingKeyForAlias(RC_INTERRUPT, "enable");
        
        Map<ITokenKey, String> map = new HashMap();
        if (value.equals("enabled")) {
            map.put(txiKey, "enabled");
            map.put(rciKey, "enabled");
        } else {
            map.put(txiKey, "disabled");
            map.put(rciKey, "disabled");
        }
        // set both interrupt values
        tokenStore.setValues(map);
        
        // The API is refreshed only after both enables are written, so it reflects the new
        // interrupt state.
        uartPublisher.refreshApi();
    }

    /**
     * On change listener for Interrupt Enable UI component
     *
     * @param key
     */
    @MCCOnSetFunction(registerAlias = RC_INTERRUPT, settingAlias = "enable")
    public void handle_RCI_enable(ITokenKey key) {

        // The module-interrupt switch becomes "enabled" when either the receive or the transmit
        // interrupt is on; for example RX "disabled" with TX "enabled" yields "enabled".
        String value = (String) tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);

        SettingKey txiKey = tokenKeys.getSettingKeyForAlias(TX_INTERRUPT, "enable");
        String interruptTxValue = (String) tokenStore.getValue(txiKey);

        boolean moduleInterruptsValue = value.equals("enabled") || interruptTxValue.equals("enabled");
        setModuleInterrupts(moduleInterruptsValue);
    }

    /**
     * Each of these three setters maps true to "enabled" and false to "disabled" and returns the
     * token store's result.
     */
    private boolean setModuleInterrupts(boolean value) {
        return tokenStore.setValue(moduleInterruptsKey, value ? "enabled" : "disabled");
    }

    private boolean setTransmitEnable(boolean value) {
        return tokenStore.setValue(uartTxEnKey, value ? "enabled" : "disabled");
    }

    private boolean setReceiveEnable(boolean value) {
        return tokenStore.setValue(uartRxEnKey, value ? "enabled" : "disabled");
    }

    /**
     * Returns true only when the setting key exists, has a value and that value equals "enabled"
     * ignoring case; a missing key or value gives false.
     */
    private boolean isIntEnabled(String alias, String attrib) {
        boolean returnStatus = false;

        SettingKey intKey = tokenKeys.getSettingKeyForAlias(alias, attrib);
        if (intKey != null) {
            String value = (String) tokenStore.getValue(intKey);
            if (value != null) {
                if (value.equalsIgnoreCase("enabled")) {
                    returnStatus = true;
                }
            }
        }
        return returnStatus;
    }

    /**
     * This is used to generate template data
     *
     * @return the list of data for Freemarker building the code
     */
    public Collection<IGeneratable> getGeneratableItems() {
        // Builds one UARTGenerator loaded with the flags, register names, handler names and buffer
        // sizes the templates use, then returns its items.
        List<IGeneratable> listGeneratables = new ArrayList<>();

        // These helpers read the token stores of the system manager, for the watchdog settings,
        // and of the interrupt manager, for multi-vector and base-address settings.
        KeyHelper systemHelper = new KeyHelper(((ASystemManagerController) ServiceFactory
                .getProjectService().getProject().getSystemManagerController().get()).getTokenManager());
        KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController) ServiceFactory
                .getProjectService().getProject().getInterruptManagerController().get()).getTokenManager());
        DeviceDescription device = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get());

        UARTGenerator generatable = new UARTGenerator();

        generatable.setModule(getModule());
        generatable.addMetaData();

        StringBuilder sbInit = new StringBuilder();
        // The initializer name is the upper-cased module name plus "_Initialize", for example
        // "UART1_Initialize" for module "UART1".
        sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");
        generatable.addInitializers(sbInit.toString());

        String useStdio = keyHelper.getStringValueForKey("CUST", URL_EUSART_USESTDIO);
        generatable.addItem("useStdio", "enabled".equalsIgnoreCase(useStdio));

        ITokenKey modeKey = getTokenManager().getSettingKeyForAlias(UCON0_MODE);
        // True when the UCON0 MODE text contains "Asynchronous 9-bit mode".
        generatable.addItem("asynchronous9bit",
                ((String) tokenStore.getValue(modeKey)).contains("Asynchronous 9-bit mode"));

        // Set the template version to "INTERRUPT"
        if (keyHelper.isInterruptEnabled(TX_INTERRUPT) || keyHelper.isInterruptEnabled(RC_INTERRUPT)
                || keyHelper.isInterruptEnabled(UEI_INTERRUPT) || keyHelper.isInterruptEnabled(UI_INTERRUPT)) {
            generatable.setTemplateVersion("INTERRUPT");
        }
        generatable.addItem("usesInterruptUTXI", keyHelper.isInterruptEnabled(TX_INTERRUPT));
        generatable.addItem("usesInterruptURXI", keyHelper.isInterruptEnabled(RC_INTERRUPT));
        generatable.addItem("usesInterruptUEI", keyHelper.isInterruptEnabled(UEI_INTERRUPT));
        generatable.addItem("usesInterruptUI", keyHelper.isInterruptEnabled(UI_INTERRUPT));

        generatable.addItem("transmitInterruptPriorityHigh", keyHelper.isInterruptHighPriority(TX_INTERRUPT));
        generatable.addItem("receiveInterruptPriorityHigh", keyHelper.isInterruptHighPriority(RC_INTERRUPT));
        generatable.addItem("framingErrorInterruptPriorityHigh", keyHelper.isInterruptHighPriority(UEI_INTERRUPT));
        generatable.addItem("uartInterruptPriorityHigh", keyHelper.isInterruptHighPriority(UI_INTERRUPT));

        // Vectored interrupts are considered only for device names containing one of the listed
        // family strings; for those, all four flags take the interrupt manager's
        // MULTI_VECTOR_ENABLE value, and for all others they stay false.
        boolean isVectoredInterrupt = false;
        if (device.getName().contains("K42")
                || device.getName().contains("K83")
                || device.getName().contains("Q43")
                || device.getName().contains("Q83")
                || device.getName().contains("Q84")
                || device.getName().contains("Q40")
                || device.getName().contains("Q41")) {
            isVectoredInterrupt = "enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST",
                    "MULTI_VECTOR_ENABLE"));
        }
        generatable.addItem("isTransmitVectoredInterruptEnabled", isVectoredInterrupt);
        generatable.addItem("isReceiveVectoredInterruptEnabled", isVectoredInterrupt);
        generatable.addItem("isframingErrorVectoredInterruptEnabled", isVectoredInterrupt);
        generatable.addItem("isUartVectoredInterruptEnabled", isVectoredInterrupt);

        //get HandlerNames and other items from the interrupt feature
        Interrupt urxi = keyHelper.getInterruptRegister(RC_INTERRUPT);
        if (urxi != null) {
            generatable.addItem("receiveInterruptEnable", urxi.getEnable());
            generatable.addItem("interruptReceiveFlagName", urxi.getFlag());
            if (urxi.getHandler_name() != null) {
                generatable.addItem("receiveIRQname", urxi.getHandler_name().replaceAll("_", ""));
            }
        }
        Interrupt utxi = keyHelper.getInterruptRegister(TX_INTERRUPT);
        if (utxi != null) {
            generatable.addItem("transmitInterruptEnable", utxi.getEnable());
            generatable.addItem("interruptTransmitFlagName", utxi.getFlag());
            if (utxi.getHandler_name() != null) {
                generatable.addItem("transmitIRQname", utxi.getHandler_name().replaceAll("_", ""));
            }
        }
        Interrupt uei = keyHelper.getInterruptRegister(UEI_INTERRUPT);
        if (uei != null) {
            generatable.addItem("errorInterruptEnable", uei.getEnable());
            generatable.addItem("framingErrorInterruptFlagName", uei.getFlag());
            if (uei.getHandler_name() != null) {
                generatable.addItem("framingErrorIRQname", uei.getHandler_name().replaceAll("_", ""));
            }
        }
        Interrupt ui = keyHelper.getInterruptRegister(UI_INTERRUPT);
        if (ui != null) {
            generatable.addItem("uartInterruptEnable", ui.getEnable());
            generatable.addItem("uartInterruptFlagName", ui.getFlag());
            if (ui.getHandler_name() != null) {
                generatable.addItem("uartIRQname", ui.getHandler_name().replaceAll("_", ""));
            }
        }

        //add items into the file
        StringBuffer sb = new StringBuffer();

        // Each block builds "REGISTERbits.FIELD" from the device names of a register and a field.
        // If a lookup returns null, the NullPointerException from getName is caught: the text
        // stays empty when the register is missing, or ends in "bits." when only the field is
        // missing.
        try {
            sb.append(getTokenManager().getRegisterKeyForAlias("UCON0").getName());
            sb.append("bits.");
            sb.append(getTokenManager().getSettingKeyForAlias("RXEN").getName());
        } catch (Exception e) {
        }
        generatable.addItem("receiveEnable", sb.toString());

        sb = new StringBuffer();
        try {
            sb.append(getTokenManager().getRegisterKeyForAlias("UCON0").getName());
            sb.append("bits.");
            sb.append(getTokenManager().getSettingKeyForAlias("TXEN").getName());
        } catch (Exception e) {
        }
        generatable.addItem("transmitEnable", sb.toString());

        sb = new StringBuffer();
        try {
            sb.append(getTokenManager().getRegisterKeyForAlias("UERRIR").getName());
            sb.append("bits.");
            sb.append(getTokenManager().getSettingKeyForAlias("FERIF").getName());
        } catch (Exception e) {
        }
        generatable.addItem("framingErrorInterruptFlag", sb.toString());

        sb = new StringBuffer();
        try {
            sb.append(getTokenManager().getRegisterKeyForAlias("UERRIR").getName());
            sb.append("bits.");
            sb.append(getTokenManager().getSettingKeyForAlias("RXFOIF").getName());
        } catch (Exception e) {
        }
        generatable.addItem("overflowErrorInterruptFlag", sb.toString());

        sb = new StringBuffer();
        try {
            sb.append(getTokenManager().getRegisterKeyForAlias("UERRIR").getName());
            sb.append("bits.");
            sb.append(getTokenManager().getSettingKeyForAlias("TXMTIF").getName());
        } catch (Exception e) {
        }
        generatable.addItem("tsrStatusFlag", sb.toString());

        sb = new StringBuffer();
        try {
            sb.append(getTokenManager().getRegisterKeyForAlias("UUIR").getName());
            sb.append("bits.");
            sb.append(getTokenManager().getSettingKeyForAlias("WUIF").getName());
        } catch (Exception e) {
        }
        generatable.addItem("uartWakeupInterruptFlagName", sb.toString());

        sb = new StringBuffer();
        try {
            sb.append(getTokenManager().getRegisterKeyForAlias("UCON1").getName());
            sb.append("bits.");
            sb.append(getTokenManager().getSettingKeyForAlias("ON").getName());
        } catch (Exception e) {
        }
        generatable.addItem("serialPortEnable", sb.toString());

        // The IVT base address from the interrupt manager is added only when it is not an empty
        // string.
        String baseAddress = interruptKeyHelper.getStringValueForKey("CUST",
                "BASE_ADDRESS");
        if (!baseAddress.isEmpty()) {
            generatable.addItem("IVTBaseAddress", baseAddress);
        }
        generatable.addItem("transmitInterruptPriorityHigh", keyHelper.isInterruptHighPriority(TX_INTERRUPT));
        generatable.addItem("receiveInterruptPriorityHigh", keyHelper.isInterruptHighPriority(RC_INTERRUPT));
        generatable.addItem("framingErrorInterruptPriorityHigh", keyHelper.isInterruptHighPriority(UEI_INTERRUPT));
        generatable.addItem("uartInterruptPriorityHigh", keyHelper.isInterruptHighPriority(UI_INTERRUPT));
        // The four interrupt function names are fixed text, not taken from the ISR function-name
        // keys.
        generatable.addItem("interruptTransmitFunctionName", "Transmit_ISR");
        generatable.addItem("interruptReceiveFunctionName", "Receive_ISR");
        generatable.addItem("interruptFramingErrorFunctionName", "FramingError_ISR");
        generatable.addItem("interruptUartFunctionName", "UartInterrupt_ISR");
        // Handler and API maps come from dataHandlers and uartPublisher, both created in
        // createCustomKeys.
        generatable.addItem("dataHandlers", dataHandlers.getHandlerMap());
        generatable.addItem("functionAPI", uartPublisher.getFunctionMap());
        generatable.addItem("transmitBufferSize", tokenStore.getValue(txBufferSizeKey));

        // The transmit and receive data register names are added only when the device has UTXB or
        // URXB.
        ITokenKey tokenKey = getTokenManager().getRegisterKeyForAlias("UTXB");
        if (tokenKey != null) {
            generatable.addItem("transmitDataRegister", tokenKey.getName());
        }
        generatable.addItem("receiveBufferSize", tokenStore.getValue(rxBufferSizeKey));
        tokenKey = getTokenManager().getRegisterKeyForAlias("URXB");
        if (tokenKey != null) {
            generatable.addItem("receiveDataRegister", tokenKey.getName());
        }

        // the first watchdog setting that has a value decides
        List<String> userWatcherDogList = Arrays.asList("WDT", "WDTE", "WDTEN");
        // The first of WDT, WDTE and WDTEN with a non-empty value wins. Only the value "OFF" gives
        // useWatchdog false; if none of the three has a value, the text stays empty and
        // useWatchdog is true.
        String userWathcDog = "";
        for (String regName : userWatcherDogList) {
            if (!"".equals(systemHelper.getStringValueForKey("SET", regName))) {
                userWathcDog = systemHelper.getStringValueForKey("SET", regName);
                break;
            }
        }

        if ("OFF".equals(userWathcDog)) {
            generatable.addItem("useWatchdog", false);
        } else {
            generatable.addItem("useWatchdog", true);
        }

        tokenKey = getTokenManager().getRegisterKeyForAlias("UP1L");
        if (tokenKey != null) {
            generatable.addItem("uartParameter1LowRegister", tokenKey.getName());
        }

        tokenKey = getTokenManager().getRegisterKeyForAlias("UERRIR");
        if (tokenKey != null) {
            generatable.addItem("uartErrorInterruptFlagRegister", tokenKey.getName());
        }

        // The register values to initialise, taken by alias in this order from the parameter,
        // control, baud, FIFO and error registers.
        generatable.addItem("initRegisters", keyHelper
                .getKeyDataRegisterList("UP1L", "UP1H", "UP2L", "UP2H", "UP3L", "UP3H", REG_UCON0, REG_UCON1, REG_UCON2,
                REG_SPBRGL, REG_SPBRGH, "UFIFO", "UUIR", "UERRIR", "UERRIE"));

        listGeneratables.addAll(generatable.getItems());

        return listGeneratables;
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        // The header name is the lower-cased module name plus ".h", for example "uart1.h", paired
        // with the same value 420 that getInitializers uses.
        includeFiles.put(this.module.getName().toLowerCase() + ".h", 420);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        initializers.put(this.module.getName().toUpperCase() + "_Initialize", 420);
        return initializers;
    }

    /**
     * On change listener for Interrupt Enable UI component for transmit
     *
     * @param key
     */
    @MCCOnSetFunction(registerAlias = TX_INTERRUPT, settingAlias = "enable")
    public void handle_TXI_Enable(ITokenKey key) {

        // Same rule as handle_RCI_enable seen from the transmit side: the module switch is
        // "enabled" when TX or RX is enabled.
        String value = (String) tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);

        SettingKey rciKey = tokenKeys.getSettingKeyForAlias(RC_INTERRUPT, "enable");
        String interruptRxValue = (String) tokenStore.getValue(rciKey);

        boolean moduleInterruptsValue = value.equals("enabled") || interruptRxValue.equals("enabled");
        setModuleInterrupts(moduleInterruptsValue);
    }

    @MCCOnSetFunction(registerAlias = REG_UCON0, settingAlias = UCON0_BRGS)
    public void handle_BRGH_change(ITokenKey key) {
        // BRGS is neither the combobox nor the clock key, so processBaudChange treats the change
        // as REGISTER_MODE and recomputes the actual baud.
        processBaudChange(key);
    }

    @MCCOnSetFunction(registerAlias = REG_SPBRGL)
    public void handle_SPBRGL_register_change(ITokenKey key) {
        // Of the two handlers for each baud register, only one does anything: the register handler
        // runs when the key fell back to the whole register, and the setting handler runs when the
        // field exists.
        if (!spbrglKeyIsSetting) {
            processBaudChange(key);
        }
    }

    @MCCOnSetFunction(registerAlias = REG_SPBRGH)
    public void handle_SPBRGH_register_change(ITokenKey key) {
        if (!spbrghKeyIsSetting) {
            processBaudChange(key);
        }
    }

    @MCCOnSetFunction(registerAlias = REG_SPBRGL, settingAlias = SPBRGL_SPBRGL)
    public void handle_SPBRGL_setting_change(ITokenKey key) {
        if (spbrglKeyIsSetting) {
            processBaudChange(key);
        }
    }

    @MCCOnSetFunction(registerAlias = REG_SPBRGH, settingAlias = SPBRGH_SPBRGH)
    public void handle_SPBRGH_setting_change(ITokenKey key) {
        if (spbrghKeyIsSetting) {
            processBaudChange(key);
        }
    }

    @MCCOnSetFunction(registerAlias = UI_INTERRUPT, settingAlias = "enable")
    public void handle_UI_setting_change(ITokenKey key) {
        // The wake-up enable follows the UI interrupt enable; writing WUE fires
        // handle_WUE_setting_change, which writes the same value back and so changes nothing more.
        if (keyHelper.isInterruptEnabled(UI_INTERRUPT)) {
            keyHelper.setStringValueForKey("SET", UCON1_WUE, "enabled");
        } else {
            keyHelper.setStringValueForKey("SET", UCON1_WUE, "disabled");
        }
    }

    @MCCOnSetFunction(settingAlias = UCON1_WUE)
    public void handle_WUE_setting_change(ITokenKey key) {
        // Looks up the "enable" key of the UI interrupt and sets it to "enabled" exactly when WUE
        // is "enabled", otherwise to "disabled".
        ITokenKey uiTokey = (ITokenKey) getTokenManager().getInterruptKeyForAlias(UI_INTERRUPT).get("enable");
        if ("enabled".equals(keyHelper.getStringValueForKey("SET", UCON1_WUE))) {
            tokenStore.setValue(uiTokey, "enabled");
        } else {
            tokenStore.setValue(uiTokey, "disabled");
        }
    }

    @MCCOnSetFunction(registerAlias = REG_UCON2, settingAlias = UCON2_FLO)
    public void handle_FLO_setting_change(ITokenKey key) {
        // CTS is enabled only when FLO is exactly "Hardware flow control" and MODE contains
        // "Asynchronous"; every other combination disables it, and a FLO key without a value
        // leaves CTS alone.
        if (tokenStore.hasValue(key)) {
            if(((String) tokenStore.getValue(key)).equals("Hardware flow control")){
                if(((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias(UCON0_MODE))).contains("Asynchronous")){
                    tokenStore.setValue(ctsPinKey, "enabled");
                }
                else{
                    tokenStore.setValue(ctsPinKey, "disabled");
                }  
            }
            else {
                tokenStore.setValue(ctsPinKey, "disabled");
            }
        }
    }
    
    @MCCOnSetFunction(registerAlias = REG_UCON0, settingAlias = UCON0_MODE)
    public void handle_CTS_setting_change_on_selectedmode(ITokenKey key) {
        // The mirror of the FLO handler, triggered by a MODE change: an asynchronous mode together
        // with hardware flow control enables CTS, and anything else disables it.
        if (tokenStore.hasValue(key)) {
            if(((String) tokenStore.getValue(key)).contains("Asynchronous")){
                if(((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias(UCON2_FLO))).contains("Hardware flow control")){
                    tokenStore.setValue(ctsPinKey, "enabled");
                }
                else{
                    tokenStore.setValue(ctsPinKey, "disabled");
                }   
            }
            else {
                tokenStore.setValue(ctsPinKey, "disabled");
            }
        }
    }
    
    @MCCOnSetFunction(custom = "ctsPin")
    public void handleModeChange(ITokenKey key){
        // While the mode is asynchronous with hardware flow control, an attempt to set ctsPin to
        // "disabled" is rejected, since the CTS input is needed in that setup; in any other case
        // the change stands.
        if(((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias(UCON0_MODE))).contains("Asynchronous")){
            if((((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias(UCON2_FLO))).contains("Hardware flow control")) && (((String) tokenStore.getValue(key)).equals("disabled"))){
                tokenStore.rejectValue();
            }    
        }         
    }

    /**
     * Clock callback that always returns true. A clock key with no value is ignored; updates from
     * other clock sources are ignored as well.
     */
    public boolean clockSourceOnSetValue(ClockIntermodule clockSource, ITokenKey systemClockKey) {

        if (!tokenStore.hasValue(systemClockKey)) {
            return true;
        }

        if (clockSource.equals(this.clockSource)) {
            BaseLoggingService.Log.Fine(this, "System Clock changed - now = " + (String) tokenStore
                    .getValue(systemClockKey));
            // The key is remembered before processBaudChange runs, so its identity check
            // recognises this as a clock-driven change and keeps the current processing mode.
            localClockFreqKey = systemClockKey;
            // The frequency is copied into systemClockValueKey, which processBaudChange requires
            // to have a value before it does anything.
            tokenStore.setValue(systemClockValueKey, tokenStore.getValue(localClockFreqKey));
            processBaudChange(systemClockKey);

        }

        return true;
    }

    /**
     * Recalculates the baud settings. A change of the baud rate combobox
     * selects the easy setup mode, a clock change keeps the current processing
     * mode and any other source (the baud registers) selects the register mode.
     *
     * @param inputSource the key whose change triggered the recalculation
     */
    private void processBaudChange(ITokenKey inputSource) {
        // The guard below returns early, with a log of which condition failed, unless the clock,
        // combobox, BRGS and both baud keys all have values and no run is already in progress.
        BaseLoggingService.Log.Fine(getClass(), "processBaudChange: Starting; inputSource=" + inputSource);
        
        // If we do not have the tokens needed or we are already running then bail..
        if (!(tokenStore.hasValue(systemClockValueKey)
                && tokenStore.hasValue(baudRateComboBoxKey)
                && (tokenStore.hasValue(brghKey)
                && tokenStore.hasValue(spbrglKey)
                && tokenStore.hasValue(spbrghKey)))
                || processBaudChangeRunning) {
            BaseLoggingService.Log.Fine(getClass(), "processBaudChange:  Abort; "
                    + !tokenStore.hasValue(systemClockValueKey) + ", "
                    + !tokenStore.hasValue(baudRateComboBoxKey) + ", "
                    + !tokenStore.hasValue(brghKey) + ", "
                    + !tokenStore.hasValue(spbrglKey) + ", "
                    + !tokenStore.hasValue(spbrghKey) + ", "
                    + processBaudChangeRunning);
            return;
        }
        BaseLoggingService.Log.Fine(getClass(), "processBaudChange: Starting; inputSource=" + inputSource
                + " value=" + (String) tokenStore.getValue(inputSource));
        
        BaseLoggingService.Log.Fine(getClass(), "processBaudChange: Running; ");

        // Set before the token writes at the end, so handlers fired by those writes, including
        // handle_baudRateChange for the combobox written in register mode, return at the guard
        // instead of switching the mode.
        processBaudChangeRunning = true;
        String processingMode;
        // The mode is chosen by key identity: the combobox key gives easy setup, the remembered
        // clock key keeps the stored mode, and any other key gives register mode.
        if (inputSource == baudRateComboBoxKey) {
            processingMode = EASY_SETUP_MODE;

            BaseLoggingService.Log.Fine(getClass(), "processBaudChange: Requested baud rate changed");
        } else if (inputSource == localClockFreqKey) {
            processingMode = (String) tokenStore.getValue(baudProcessingModeKey);

            BaseLoggingService.Log.Fine(getClass(), "processBaudChange: Clock driven change");

        } else {
            processingMode = REGISTER_MODE;

            BaseLoggingService.Log.Fine(getClass(), "processBaudChange: Baud register changed");

        }

        Map<ITokenKey, String> baudTokenMap = new HashMap<>();
        // The chosen mode is stored with the results, so a later clock change repeats the same
        // kind of calculation.
        baudTokenMap.put(baudProcessingModeKey, processingMode);

        switch (processingMode) {

            case REGISTER_MODE:
                Double newBaud = uartCalculator.calculateActualBaud();
                // Register mode shows the actual rate from the registers with three decimals, for
                // example 9615.3846 becomes "9615.385", and puts "Register set" in the error field
                // instead of a percentage.
                baudTokenMap.put(baudRateComboBoxKey, String.format("%.3f", newBaud));
                
                baudTokenMap.put(baudRateErrorKey, REGISTER_SET);

                BaseLoggingService.Log.Fine(getClass(), "processBaudChange: newBaud=\"" + newBaud.toString() + "\"");

                break;
            case EASY_SETUP_MODE:

                BaseLoggingService.Log.Fine(getClass(),
                        "processBaudChange: " + processingMode + " - requested baud: " + (String) tokenStore
                        .getValue(baudRateComboBoxKey));
                // Easy setup merges whatever key values the calculator returns for the requested
                // rate into the map written below.
                baudTokenMap.putAll(uartCalculator.findLowestBaudError());
                BaseLoggingService.Log.Finest(getClass(),
                        "processBaudChange: baudTokenMap="+ baudTokenMap.toString());
                break;
            default:

                // With an unknown mode only the processing-mode key itself is written.
                BaseLoggingService.Log
                        .Warning(getClass(), "processBaudChange: Unknown mode=\"" + processingMode + "\"");

                break;
        }

        // All results are written in one call, and the guard is released only afterwards.
        tokenStore.setValues(baudTokenMap);

        processBaudChangeRunning = false;

        BaseLoggingService.Log.Fine(getClass(), "processBaudChange: Completed");
    }

    /**
     * Add an alert to the module validation. The alert is associated
     * with the module and carries the specified alert message.
     *
     * @param alertList the alert list where the alert should be added.
     * @param type the alert severity, or null to keep the default
     * @param alertMsg the actual failure message
     */
    private void addAlert(List<ANotification> alertList, String type, String alertMsg) {
        // Builds a NotificationAlert for this module and sets its type only when one is given;
        // otherwise the alert keeps its default type.
        ANotification alert = new NotificationAlert(this, alertMsg);
        if (type != null) {
            alert.propertyType().setValue(type);
        }
        alertList.add(alert);
    }

    /**
     * Add a warning alert to the module validation.
     *
     * @param alertList the alert list where the alert should be added.
     * @param alertMsg the actual failure message
     */
    private void addWarningAlert(List<ANotification> alertList, String alertMsg) {
        addAlert(alertList, "WARNING", alertMsg);
    }

    /**
     * Checks the baud rate error, the receiver address and the selected mode.
     *
     * @param transaction the keys of the current transaction
     * @return list of notifications
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        // Returns an empty list, without even the configuration notifications, until the baud
        // error key has a value.
        List<ANotification> alertList = new ArrayList<>();

        if (!tokenStore.hasValue(baudRateErrorKey)) {
            return alertList;
        }

        alertList.addAll(uartConfigurationPublisher.getNotifications());

        String baudRateErrorString = (String) tokenStore.getValue(baudRateErrorKey);

        // Keeps only the signed decimal after "Error: ", so "Error: -0.160 %" becomes "-0.160";
        // text that does not match, such as "Register set", is returned unchanged.
        String error = baudRateErrorString.replaceFirst("Error:\\s(-?\\d+\\.\\d+).*", "$1");

        BaseLoggingService.Log
                .Finest(getClass(), "validate: baudRateError text= \"" + error + "\"");
        BaseLoggingService.Log
                .Finest(getClass(), "validate: transaction: " + transaction.toString());

        if (!error.equals(REGISTER_SET)) {

            float baudRateError = Float.parseFloat(error);

            // The limit is compared against the absolute value, so both -2.5 and 2.5 raise the
            // alert, while 2.0 does not.
            if (Math.abs(baudRateError) > BAUD_ERROR_LIMIT) {
                alertList.add(new NotificationAlert(this, "Baud rate error exceeds " + BAUD_ERROR_LIMIT + "%"));
            }
        }

        if (tokenStore.hasKey(receiverAddressKey)) {

            if (tokenStore.hasValue(receiverAddressKey)) {

                String tmrValue = (String) tokenStore.getValue(receiverAddressKey);
                if (tmrValue != null) {
                    // The receiver address is read as decimal here; a value below 0 or above 255
                    // gives a warning showing the value in hex, for example 300 as "0x12c".
                    BigInteger tmrInt = new BigInteger(tmrValue);
                    if (tmrInt.compareTo(new BigInteger("0")) < 0) {
                        addWarningAlert(alertList, "Value of Receiver Address must be positive: " + tmrInt.toString(16));
                    }
                    if (tmrInt.compareTo(new BigInteger("255")) > 0) {
                        addWarningAlert(alertList, "Value of Receiver Address must be Less than 0xFF: 0x" + tmrInt.toString(16));
                    }
                }

            }
        }

        ITokenKey modeKey = tokenKeys.getSettingKeyForAlias(UCON0_MODE);
        if ((modeKey != null) && tokenStore.hasValue(modeKey)) {
            String modeSrc = (String) tokenStore.getValue(modeKey);
            // matches requires the whole mode text to equal these literal names; each listed mode
            // adds an alert stating it is not supported.
            if (modeSrc.matches("DALI Control Device mode")) {
                alertList.add(new NotificationAlert(this, "DALI Control Device mode is not supported in MCC"));
            }
            if (modeSrc.matches("DALI Control Gear mode")) {
                alertList.add(new NotificationAlert(this, "DALI Control Gear mode is not supported in MCC"));
            }
            if (modeSrc.matches("DMX mode")) {
                alertList.add(new NotificationAlert(this, "DMX mode is not supported in MCC"));
            }
            if (modeSrc.matches("LIN Slave-Only mode")) {
                alertList.add(new NotificationAlert(this, "LIN Slave-Only mode is not supported in MCC"));
            }
            if (modeSrc.matches("LIN Master/Slave mode")) {
                alertList.add(new NotificationAlert(this, "LIN Master/Slave mode is not supported in MCC"));
            }
        }

        return alertList;
    }

    /**
     * Always returns true and does nothing else, whichever clock source is lost.
     */
    public boolean clockSourceLost(ClockIntermodule clockSource) {

        if (clockSource == this.clockSource) {
        }

        return true;
    }

    /**
     * Returns the module-interrupt switch key, the same key published on the "IEUSART" topic.
     */
    public ITokenKey getEUSARTKey() {
        return moduleInterruptsKey;
    }

    /**
     * Three topics are announced, but getPublishedData answers only "IEUSART" and "IEUSARTStdio";
     * "IEUSARTMode" falls to the default branch and yields null.
     */
    private void publishTopics() {
        ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
        subscription.publish(this, "IEUSART");
        subscription.publish(this, "IEUSARTMode");
        subscription.publish(this, "IEUSARTStdio");
    }

    @Override
    public Object getPublishedData(String topic) {
        switch (topic) {
            case "IEUSART":
                    return moduleInterruptsKey;
            case "IEUSARTStdio":
                return tokenKeys.getCustomKeyForName(URL_EUSART_USESTDIO);
            default:
                return null;
        }
    }

    /**
     * Returns the stored text, or "" when the key is absent or has no value.
     */
    protected String getValue(ITokenKey key) {
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            return (String) tokenStore.getValue(key);
        }
        return "";
    }

    /**
     * Callers need a numeric stored value: an empty result from getValue makes Double.valueOf
     * throw NumberFormatException.
     */
    protected Double getValueDouble(ITokenKey key) {
        return Double.valueOf(getValue(key));
    }

    /**
     * Parsing through Double accepts decimal text and truncates it, so "9600.7" gives 9600.
     */
    protected Long getValueLong(ITokenKey key) {
        return Double.valueOf(getValue(key)).longValue();
    }

    @Override
    public IModuleController getController() {
        return this;
    }

    /**
     * Each setter writes the live token value while the module is loaded, loading, reloaded or
     * reloading; in any other state it overrides the default, so the value takes effect when the
     * module loads.
     */
    private class UARTConfigurationPublisher extends UARTConfiguration {

        public UARTConfigurationPublisher(UARTController controller) {
            super(controller);
        }

        public boolean isModuleLoaded() {
            AModuleController moduleController = (AModuleController) UARTController.this.getController();
            // Counts the module as loaded in any of the four loaded or loading statuses; any other
            // status makes the setters override defaults instead.
            return (moduleController.getStatus() == AModuleController.Status.LOADED
                    || moduleController.getStatus() == AModuleController.Status.RELOADED
                    || moduleController.getStatus() == AModuleController.Status.LOADING
                    || moduleController.getStatus() == AModuleController.Status.RELOADING);
        }

        @Override
        public boolean setBaudRateValue(String value) {
            if (isModuleLoaded()) {
                return UARTController.this.setBaudRate(value);
            } else {
                return UARTController.this.tokenKeys.overrideDefault(UARTController.this.baudRateComboBoxKey, value);
            }
        }

        @Override
        public boolean setInterruptStateValue(String value) {
            if (isModuleLoaded()) {
                // When loaded, "enabled" in any letter case turns module interrupts on, and any
                // other value turns them off.
                return UARTController.this.setModuleInterrupts(value.equalsIgnoreCase("enabled"));
            } else {
                // When not loaded, the module key and both interrupt enables get the same default
                // together, the way handle_moduleInterrupts keeps them in step once loaded;
                // success means overrideDefaults returned an empty collection.
                Map<ITokenKey, String> map = new HashMap<>();
                map.put(UARTController.this.moduleInterruptsKey, value);
                map.put(UARTController.this.tokenKeys.getSettingKeyForAlias(TX_INTERRUPT, "enable"), value);
                map.put(UARTController.this.tokenKeys.getSettingKeyForAlias(RC_INTERRUPT, "enable"), value);
                return UARTController.this.tokenKeys.overrideDefaults(map).isEmpty();
            }
        }

        @Override
        public boolean setTransmitEnableValue(String value) {
            if (isModuleLoaded()) {
                return UARTController.this.setTransmitEnable(value.equalsIgnoreCase("enabled"));
            } else {
                // When not loaded, the raw value becomes the default of the transmit enable; the
                // receive setter below does the same for the receive enable.
                return UARTController.this.tokenKeys.overrideDefault(UARTController.this.uartTxEnKey, value);
            }
        }

        @Override
        public boolean setReceiveEnableValue(String value) {
            if (isModuleLoaded()) {
                return UARTController.this.setReceiveEnable(value.equalsIgnoreCase("enabled"));
            } else {
                return UARTController.this.tokenKeys.overrideDefault(UARTController.this.uartRxEnKey, value);
            }
        }

    }
}
