/*
 * Configures one UART peripheral instance: it defines its setting and custom keys, keeps paired
 * keys consistent through on-set handlers, and picks the template used for code generation. Key
 * changes arrive at the @MCCOnSetFunction handlers, which translate between user-facing keys
 * (parity, data bits, flow control, interrupts) and register settings (PDSEL, RTSMD, interrupt
 * enables) and write both sides in one setValues call. Baud values are recomputed by
 * processBaudChange when the baud rate, BRG, BRGH or the clock frequency changes. The frequency is
 * read from the INTERNAL OSCILLATOR module's clock topic chosen by CLKSEL and copied into the
 * local clock key. One boolean flag serves both as the load guard and as the reentry guard for
 * baud recalculation.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.uart_irda_upb;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.BaseSettingKeyDefinition;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.foundationservices.pubsubsupport.ConfigurableSettingsHandler;
import com.microchip.mcc.foundationservices.resources.PinManagerObserver;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Controller of the UART module.
 * <p>
 * All the updates to setting and custom keys values are done at one place in this class.
 * <p>
 * Respective template files and published topics are managed in this class.
 */
public class UARTController extends DefaultModuleController implements IPublisher, ISubscriber {

    /**
     * Each pin's regex is matched against whole pin alias names, so "TX\\d|U\\dTX" accepts aliases
     * such as "TX2" or "U1TX" but not "U1TXD". TX and RTS are output pins; RX and CTS are input
     * pins.
     */
    private final UARTModulePin txPin = new UARTOutputPin("UTX", "TX\\d|U\\dTX");
    private final UARTModulePin rxPin = new UARTInputPin("URX", "RX\\d|U\\dRX");
    private final UARTModulePin ctsPin = new UARTInputPin("UCTS", "CTS\\d|U\\dCTS");
    private final UARTModulePin rtsPin = new UARTOutputPin("URTS", "RTS\\d|U\\dRTS");

    /**
     * Setting keys bind to register fields of the device; custom keys below exist only in this
     * module and are created in createCustomKeys.
     */
    protected final BaseSettingKeyDefinition txInterrupt = new TxInterrupt();
    protected final BaseSettingKeyDefinition rxInterrupt = new RxInterrupt();
    protected final BaseSettingKeyDefinition errorInterrupt = new ErrorInterrupt();
    protected final BaseSettingKeyDefinition pdsel = new Pdsel();
    protected final BaseSettingKeyDefinition rtsmd = new Rtsmd();
    protected final BaseSettingKeyDefinition uen = new Uen();
    protected final BaseSettingKeyDefinition moduleEnable = new ModuleEnable();
    protected final BaseSettingKeyDefinition stsel = new Stsel();
    protected final BaseSettingKeyDefinition umode = new Umode();
    protected final BaseCustomKeyDefinition txBufferSize = new TxBufferSize();
    protected final BaseCustomKeyDefinition rxBufferSize = new RxBufferSize();
    protected final BaseCustomKeyDefinition parity = new Parity();
    protected final BaseCustomKeyDefinition dataBits = new DataBits();
    protected final BaseCustomKeyDefinition flowControl = new FlowControl();
    protected final BaseCustomKeyDefinition allInterrupts = new AllInterrupts();
    protected final BaseCustomKeyDefinition localClockSource = new LocalClockSource();
    protected final BaseCustomKeyDefinition inputMode = new InputMode();
    protected final BaseCustomKeyDefinition redirectPrintf = new RedirectPrintf();

    /**
     * Holds the clock selection, baud rate, BRG, BRGH and baud error keys, and performs the baud
     * arithmetic used by updateBaud.
     */
    protected final UARTBaud baud = new UARTBaud(this);

    private final UARTValidator validator = new UARTValidator(this);
    /**
     * The processing-flag methods and the loading-flag methods both toggle this same field. While
     * load runs, processBaudChange and setClockSource therefore both return early.
     */
    private boolean processBaudChangeRunning = false;

    /**
     * Names of the clock topics this controller subscribes to. setClockSource and setClockSubcribe
     * choose one of them from the CLKSEL value.
     */
    private static final String IPBCLK = "IPBCLK";
    private static final String ISYSCLK = "ISYSCLK";
    private static final String IFRC = "IFRC";
    private static final String IREFCLK = "IREFCLK";
    private final ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    /**
     * Module name of the only publisher whose clock key getPublisherClockKey will copy into the
     * local clock source.
     */
    private static final String INTERNAL_OSCILLATOR = "INTERNAL OSCILLATOR";
    /**
     * Each UART instance keeps its own value. It names the
     * clock topic last subscribed, so the next clock change or unload can unsubscribe it. It is
     * null until a supported clock source has been chosen.
     */
    private String prevClkSrc = null;

    /**
     * Publishes the module's API topics and is refreshed again whenever the interrupt mode
     * changes.
     */
    UARTPublisher uartPublisher = new UARTPublisher(this);

    /**
     * Also returned by getUartConfiguration. Its setters write live values or default overrides
     * depending on the module status.
     */
    private final UARTConfigurationPublisher uartConfigurationPublisher = new UARTConfigurationPublisher(this);

    private final ConfigurableSettingsHandler uartSettingsHandler = new UartConfigurableSettingsPublisher(this);

    /**
     * Registered with the pin manager in createCustomKeys. requestPinsAdded queries it for
     * available pins and PPS values.
     */
    private final PinManagerObserver pinManagerObserver = new PinManagerObserver();

    /**
     * The order matters: keys must exist and be bound before the topics that refer to them are
     * published. Defaults are overridden before configurable topics are published, so those topics
     * see the reinitialized values.
     */
    public void createCustomKeys() {
        baud.createCustomKeys();
        createCustomKey(parity);
        createCustomKey(dataBits);
        createCustomKey(flowControl);
        createCustomKey(allInterrupts);
        createCustomKey(txBufferSize);
        createCustomKey(rxBufferSize);
        createCustomKey(localClockSource);
        createCustomKey(inputMode);
        createCustomKey(redirectPrintf);
        bindKey(txInterrupt);
        bindKey(rxInterrupt);
        bindKey(pdsel);
        bindKey(rtsmd);
        bindKey(moduleEnable);
        bindKey(errorInterrupt);
        bindKey(uen);
        uartPublisher.publishTopics();
        reInitializeDefaultValues();
        uartConfigurationPublisher.publishConfigurableTopics();
        uartSettingsHandler.publishConfigurablePins("UART Peripheral", "UART/pins/config", "");

        // Register observer with PinManager
        ((APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get()).registerObserver(pinManagerObserver);
    }

    private void publishTopics() {
        // Other UART instances subscribe to this topic. validatePrintf reads it to detect printf
        // redirection in more than one instance.
        subscription.publish(this, "IUARTPrintMode");
    }

    @Override
    public UARTController getController() {
        return this;
    }

    /**
     * Returns the UART configuration published by this module.
     *
     * @return UARTConfiguration
     */
    public UARTConfiguration getUartConfiguration() {
        return uartConfigurationPublisher;
    }

    @Override
    public Object getPublishedData(String topic) {

        // The published data is the RedirectPrintf key itself, not its value. Readers look up the
        // current value in the token store.
        switch (topic) {
            case "IUARTPrintMode":
                return redirectPrintf.getKey();
            default:
                return null;
        }
    }

    /**
     * Overrides the defaults for module enable ("enabled"), every baud key, the input mode
     * (easysetup) and printf redirection (disabled). The overrides go through tokenKeys in one
     * call.
     */
    private void reInitializeDefaultValues() {
        HashMap<ITokenKey, String> reInit = new HashMap<>();
        reInit.put(moduleEnable.getKey(), "enabled");
        reInit.putAll(baud.getDefaults());
        reInit.putAll(inputMode.getKeyValueMap(inputMode.getDefaultValue()));
        reInit.putAll(redirectPrintf.getKeyValueMap(redirectPrintf.getDefaultValue()));
        tokenKeys.overrideDefaults(reInit);
    }

    @Override
    public void load() {
        // Add pin mapper before loading controller
        addPinMappers();
        // The loading flag makes processBaudChange and setClockSource return early while
        // super.load restores stored values. Without it, every restored baud key would trigger a
        // recalculation.
        setLoadingFlag();
        super.load();
        resetLoadingFlag();
        publishTopics();
        subscription.subscribe(this, "IUARTPrintMode");
        // Runs after the flag is reset, so it subscribes the clock topic chosen by the loaded
        // CLKSEL value and pulls the current clock value.
        setClockSource();
        uartConfigurationPublisher.refreshRequests();
        uartSettingsHandler.refreshPublishers();
    }

    @Override
    public void unload() {
        super.unload();
        subscription.unpublish(this, "IUARTPrintMode");
        subscription.unsubscribe(this, "IUARTPrintMode");
        // prevClkSrc names the clock topic subscribed last, so only that one is released.
        subscription.unsubscribe(this, prevClkSrc);
    }

    @Override
    public void reload() {
        // Pin mappers are re-added before super.reload, as in load.
        addPinMappers();
        super.reload();
    }

    @Override
    public void reloaded() {
        super.reloaded();
        publishTopics();
        subscription.subscribe(this, "IUARTPrintMode");
        // Only re-subscribes the clock topic. Unlike load, it does not read the clock key or
        // trigger a baud recalculation.
        setClockSubcribe();
        uartConfigurationPublisher.refreshRequests();
        uartSettingsHandler.refreshPublishers();
    }

    /**
     * A null clock selection subscribes nothing. An unknown selection only logs a warning and
     * leaves prevClkSrc unchanged.
     */
    private void setClockSubcribe() {
        if (baud.clksel.getValue() == null) {
            return;
        }
        // Unlike setClockSource, this neither unsubscribes a previous topic nor pulls the clock
        // value.
        switch (baud.clksel.getValue()) {
            case "PBCLK":
                subscription.subscribe(this, IPBCLK);
                prevClkSrc = IPBCLK;
                break;
            case "SYSCLK":
                subscription.subscribe(this, ISYSCLK);
                prevClkSrc = ISYSCLK;
                break;
            case "FRC":
                subscription.subscribe(this, IFRC);
                prevClkSrc = IFRC;
                break;
            case "REFCLKO":
                subscription.subscribe(this, IREFCLK);
                prevClkSrc = IREFCLK;
                break;
            default:
                BaseLoggingService.Log.Warning(this, "This clock source is not supported, support needs to be added in the system module");
                break;
        }
    }

    private void setClockSource() {
        // Skipped during load. load calls this again once the flag is cleared.
        if (isLoadingFlagSet()) {
            return;
        }
        if (baud.clksel.getValue() == null) {
            return;
        }
        // Each case swaps the clock subscription and then pulls the new clock value. For example,
        // switching CLKSEL from PBCLK to FRC unsubscribes IPBCLK, subscribes IFRC, records IFRC
        // and reads the FRC key from the oscillator module.
        switch (baud.clksel.getValue()) {
            case "PBCLK":
                if (prevClkSrc != null) {
                    subscription.unsubscribe(this, prevClkSrc);
                }
                subscription.subscribe(this, IPBCLK);
                prevClkSrc = IPBCLK;
                getPublisherClockKey(IPBCLK);
                break;
            case "SYSCLK":
                if (prevClkSrc != null) {
                    subscription.unsubscribe(this, prevClkSrc);
                }
                subscription.subscribe(this, ISYSCLK);
                prevClkSrc = ISYSCLK;
                getPublisherClockKey(ISYSCLK);
                break;
            case "FRC":
                if (prevClkSrc != null) {
                    subscription.unsubscribe(this, prevClkSrc);
                }
                subscription.subscribe(this, IFRC);
                prevClkSrc = IFRC;
                getPublisherClockKey(IFRC);
                break;
            case "REFCLKO":
                if (prevClkSrc != null) {
                    subscription.unsubscribe(this, prevClkSrc);
                }
                subscription.subscribe(this, IREFCLK);
                prevClkSrc = IREFCLK;
                getPublisherClockKey(IREFCLK);
                break;
            default:
                BaseLoggingService.Log.Warning(this, "This clock source is not supported, support needs to be added in the system module");
                break;
        }
    }

    /**
     * Also called from onPublished for every topic this controller receives, including
     * IUARTPrintMode. For a topic that matches no branch, it returns true and changes nothing.
     */
    private boolean getPublisherClockKey(String clockType) {
        Collection<IPublisher> publishers = subscription.getPublishers(clockType);
        // Nothing publishes this clock topic
        if (publishers.size() < 1) {
            return true;
        }
        boolean result = true;
        //If Clock Source is INTERNAL OSCILLATOR
        for (IPublisher publisher : publishers) {
            if (publisher instanceof IModuleController) {
                IModuleController controller = publisher.getController();
                String controllerName = controller.getModule().getName();
                // A publisher counts only if its module is INTERNAL OSCILLATOR and the topic
                // agrees with the current CLKSEL value. For example, topic IFRC while CLKSEL is
                // PBCLK matches no branch. The first matching publisher decides the result and
                // ends the loop.
                if (controllerName.equals(INTERNAL_OSCILLATOR) && clockType.equals(IPBCLK) && baud.clksel.getValue().contains("PBCLK")) {
                    result = setLocalClockSource(publisher, clockType);
                    return result;
                } else if (controllerName.equals(INTERNAL_OSCILLATOR) && clockType.equals(ISYSCLK) && baud.clksel.getValue().contains("SYSCLK")) {
                    result = setLocalClockSource(publisher, clockType);
                    return result;
                } else if (controllerName.equals(INTERNAL_OSCILLATOR) && clockType.equals(IFRC) && baud.clksel.getValue().contains("FRC")) {
                    result = setLocalClockSource(publisher, clockType);
                    return result;
                } else if (controllerName.equals(INTERNAL_OSCILLATOR) && clockType.equals(IREFCLK) && baud.clksel.getValue().contains("REFCLKO")) {
                    result = setLocalClockSource(publisher, clockType);
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Reads the token key the publisher exposes for the clock topic. If the store holds it, its
     * value is copied into the local clock source, and the baud values are then recalculated in
     * the current input mode. It returns false only when one of those writes fails.
     */
    public boolean setLocalClockSource(IPublisher publisher, String clockType) {
        ITokenKey clockSourceKey = subscription.getData(publisher, clockType, ITokenKey.class);
        if (clockSourceKey == null) {
            // The publisher provides no clock key
            return true;
        }
        // A key unknown to the token store is ignored and counts as success.
        if (tokenStore.hasKey(clockSourceKey)) {
            Boolean success = updateLocalClockSource(clockSourceKey);
            if (success == null) {
                return true;
            }
            if (!success) {
                return false;
            }

            return processBaudChange(localClockSource.getKey());
        }
        return true;
    }

    /**
     * Returns a three-way result: null when the clock key has no value yet, otherwise whether
     * writing it to the local clock source key succeeded.
     */
    private Boolean updateLocalClockSource(ITokenKey clockSource) {
        if (!tokenStore.hasValue(clockSource)) {
            return null;
        }
        String clock = (String) tokenStore.getValue(clockSource);
        return tokenStore.setValues(localClockSource.getKeyValueMap(clock));
    }

    /*
     * If input/output pin is not used for PPS then one pin mapper is added to Pin manager else not
     */
    private void addPinMappers() {
        // Each pin decides on its own, through isPinPPS, whether it gets a mapper.
        txPin.addPinMapper();
        rxPin.addPinMapper();
        ctsPin.addPinMapper();
        rtsPin.addPinMapper();
    }

    public void publisherLoaded(IPublisher p, String topic) {
        //not used
    }

    public void publisherUnloaded(IPublisher p, String topic) {
        //not used
    }

    public void publisherReloaded(IPublisher p, String topic) {
        //not used
    }

    @Override
    public void onPublished(IPublisher p, String topic, Object data) {
        // The return value is ignored, so a failed clock update raises nothing here.
        getPublisherClockKey(topic);
    }

    @Override
    public void publisherAdded(IPublisher p, String topic) {
        //not used
    }

    @Override
    public void publisherRemoved(IPublisher p, String topic) {
        //not used
    }

    public class UARTInputPin extends UARTModulePin {

        public UARTInputPin(String name, String regex) {
            super(name, regex);
        }

        @Override
        public void addPinMapper() {
            // Clearing the key first means a pin that turns out to be remappable keeps a null key.
            // Its setValue then contributes an empty map.
            key = null; // Start with no key
            if (!isPinPPS()) {
                key = ((CustomTokenManager) getTokenManager()).addCustomKey(name);
                ((APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get())
                        .addDigitalInputPinMapper(new EnablePinMapper(key, regex));
            }
        }
    }

    public class UARTOutputPin extends UARTModulePin {

        public UARTOutputPin(String name, String regex) {
            super(name, regex);
        }

        @Override
        public void addPinMapper() {
            // Same as the input pin, but the mapper is registered as an output mapper.
            key = null; // Start with no key
            if (!isPinPPS()) {
                key = ((CustomTokenManager) getTokenManager()).addCustomKey(name);
                ((APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get())
                        .addOutputPinMapper(new EnablePinMapper(key, regex));
            }
        }
    }

    public abstract class UARTModulePin {

        String name;
        String regex;
        /**
         * Null for remappable pins; set by addPinMapper for fixed pins.
         */
        ITokenKey key;

        public UARTModulePin(String name, String regex) {
            this.name = name;
            this.regex = regex;
        }

        protected void setKey(ITokenKey key) {
            this.key = key;
        }

        public abstract void addPinMapper();

        /**
         * Returns a one-entry map when the pin has a key and an empty map otherwise, so callers
         * can merge it into a larger setValues batch.
         */
        public Map<ITokenKey, String> setValue(String value) {
            Map<ITokenKey, String> map = new HashMap<>();
            if (key != null) {
                map.put(key, value);
            }
            return map;
        }

        /**
         * Scans the device's Pin Manager "remap" properties for a pin alias that lists this module
         * and fully matches the pin regex. Any such alias marks the pin as remappable.
         */
        public boolean isPinPPS() {
            DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();

            for (AdditionalProperties property : device.getManager("Pin Manager").getAdditionalProperties()) {
                if (property.getName().equals("remap")) {
                    for (PinAlias pinalias : property.getPinAlias()) {
                        for (String mod : pinalias.getModules()) {
                            if (mod.equals(getModule().getName()) && pinalias.getAlias().matches(regex)) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }

    }

    /**
     * The transaction set is not consulted; every check runs on each validation.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        return validator.validate();
    }

    private class UARTValidator {

        public static final String ALERT_ALLINTERRUPTS_CORRUPTED = "UART configuration corrupted.";
        public static final String ALERT_BAUDRATE_OUTOFRANGE = "Out of Range value for Baud rate";
        public static final String ALERT_TXPIN_HIGH = "Make sure to Enable 'Start High' checkbox for UTX Pin in Pin Module for correct Start bit condition";
        public static final String ALERT_REFCLKO = "Enable Reference Oscillator Output in System Module";
        public static final String TX_BUFFER_ALERT = "transmit buffer size";
        public static final String RX_BUFFER_ALERT = "recieve buffer size";

        /**
         * Inclusive bounds for both software buffer sizes.
         */
        public final BigInteger RXTX_MAXVALUE = new BigInteger("255");
        public final BigInteger RXTX_MINVALUE = new BigInteger("1");
        IModuleController controller;

        private UARTValidator(IModuleController controller) {
            this.controller = controller;
        }

        /**
         * Validates the given module to check for its state. This cumulates all the Validations
         * check done for this module.
         *
         * @return the result of the validation. If there is no notification returned then it
         *         means the validation passed successfully
         */
        private List<ANotification> validate() {
            // Notifications keep the order of these calls. Because validateUTXPinHigh always adds
            // an INFO notice, the list is never empty.
            List<ANotification> alertList = new ArrayList<>();
            alertList.addAll(uartSettingsHandler.getNotifications());
            alertList.addAll(validatePrintf());
            alertList.addAll(validateError());
            alertList.addAll(validateBufferSize(txBufferSize.getKey(), TX_BUFFER_ALERT));
            alertList.addAll(validateBufferSize(rxBufferSize.getKey(), RX_BUFFER_ALERT));
            alertList.addAll(validateAllInterrupts());
            alertList.addAll(validateUTXPinHigh());
            alertList.addAll(validateRefClk());
            alertList.addAll(getUartConfiguration().getNotifications());
            return alertList;
        }

        /**
         * Warns only when this instance redirects printf and at least two IUARTPrintMode
         * publishers, this one included, hold the redirect value. For example, with three UART
         * instances of which two redirect, the count reaches 2 and a single WARNING is added.
         */
        private List<ANotification> validatePrintf() {
            List<ANotification> alertList = new ArrayList<>();
            if (tokenStore.hasValue(redirectPrintf.getKey())) {
                String value = (String) tokenStore.getValue(redirectPrintf.getKey());
                if (value.equals(RedirectPrintf.REDIRECT)) {
                    Collection<IPublisher> publishers = subscription.getPublishers("IUARTPrintMode");
                    // With fewer than two publishers, no other instance can be redirecting.
                    if (publishers.size() < 2) {
                        return alertList;
                    }
                    int count = 0;
                    for (IPublisher pub : publishers) {
                        if (pub instanceof IModuleController) {
                            ITokenKey key = subscription.getData(pub, "IUARTPrintMode", ITokenKey.class);
                            if (key != null) {
                                if (((String) tokenStore.getValue(key)).equals(RedirectPrintf.REDIRECT)) {
                                    count++;
                                }
                            }
                        }
                        // The count is checked inside the loop, so the method returns at the
                        // second redirecting publisher and never adds more than one warning.
                        if (count >= 2) {
                            NotificationAlert notification = new NotificationAlert(controller, "Printf enabled in multiple instances");
                            notification.propertyType().set("WARNING");
                            alertList.add(notification);
                            return alertList;
                        }
                    }
                }
            }
            return alertList;
        }

        /**
         * The message reads, for example, "Baud Rate Error value 3.5 exceeds 2". The limit text is
         * BaudRateError.MAX_BAUD_ERROR, not read from baudRateError's value.
         */
        private List<ANotification> validateError() {
            List<ANotification> alertList = new ArrayList<>();
            if (!baud.baudRateError.hasValidValue()) {
                alertList.add(new NotificationAlert(controller, outOfRangeMaxAlert(baud.baudRateError.getValue(), "Baud Rate Error", UARTBaud.BaudRateError.MAX_BAUD_ERROR)));
            }
            return alertList;
        }

        /**
         * A stored value that is not decimal integer text raises the out-of-range alert. For an
         * entry of 0 the message reads "0 is out of range. Valid range for transmit buffer size :
         * ( 1 - 255 )". Nothing is checked when no value is stored.
         */
        private List<ANotification> validateBufferSize(ITokenKey key, String optionName) {
            List<ANotification> alertList = new ArrayList<>();
            if (tokenStore.hasValue(key)) {
                String value = (String) tokenStore.getValue(key);
                BigInteger count;
                try {
                    // Text such as "12a" fails to parse and becomes null, which raises the alert.
                    // "-5" parses, but falls below the minimum.
                    count = new BigInteger(value);
                } catch (NumberFormatException e) {
                    count = null;
                }
                if (count == null || count.compareTo(RXTX_MAXVALUE) > 0 || count.compareTo(RXTX_MINVALUE) < 0) {
                    alertList.add(new NotificationAlert(controller, outOfRangeAlert(value, optionName, RXTX_MINVALUE.toString(), RXTX_MAXVALUE.toString())));
                }
            }
            return alertList;
        }

        private List<ANotification> validateAllInterrupts() {
            List<ANotification> alertList = new ArrayList<>();
            // Delegates to the key definition's own value check. The alert text does not include
            // the stored value.
            if (!allInterrupts.hasValidValue()) {
                alertList.add(new NotificationAlert(controller, ALERT_ALLINTERRUPTS_CORRUPTED));
            }
            return alertList;
        }

        /**
         * Adds its INFO notice on every validation, whatever the pin settings are.
         */
        private List<ANotification> validateUTXPinHigh() {
            List<ANotification> alertList = new ArrayList<>();
            NotificationAlert notification = new NotificationAlert(controller, ALERT_TXPIN_HIGH);
            notification.propertyType().set("INFO");
            alertList.add(notification);
            return alertList;
        }

        private List<ANotification> validateRefClk() {
            List<ANotification> alertList = new ArrayList<>();
            // Alerts only when REFCLKO is the selected clock and the system module's REFOCON ROEN
            // setting holds "disabled". If ROEN has no value, nothing is reported.
            if (tokenStore.hasValue(baud.clksel.getKey())) {
                String value = (String) tokenStore.getValue(baud.clksel.getKey());
                if (value.equals("REFCLKO")) {
                    ASystemManagerController systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
                    if (tokenStore.hasValue(systemManager.getTokenManager().getSettingKeyForAlias("REFOCON", "ROEN"))) {
                        if (((String) tokenStore.getValue(systemManager.getTokenManager().getSettingKeyForAlias("REFOCON", "ROEN"))).equals("disabled")) {
                            NotificationAlert notification = new NotificationAlert(controller, ALERT_REFCLKO);
                            alertList.add(notification);

                        }
                    }
                }
            }

            return alertList;
        }

        private String outOfRangeAlert(String value, String optionName, String min, String max) {
            // MessageFormat inserts the arguments unchanged, so a non-numeric entry such as "abc"
            // appears as-is in the message.
            return MessageFormat.format("{0} is out of range. Valid range for {1} : ( {2} - {3} )", value, optionName, min, max);
        }

        private String outOfRangeMaxAlert(String value, String optionName, String max) {
            return MessageFormat.format("{1} value {0} exceeds {2}", value, optionName, max);
        }

    }

    public Collection<IGeneratable> getGeneratableItems() {
        // "enabled" selects the interrupt-driven "uart" template; "disabled" and any other value
        // select "uart_polling". An unexpected value is also logged.
        String value = allInterrupts.getValue();
        String template = null;
        switch (value) {
            case "enabled":
                template = "uart";
                break;
            case "disabled":
                template = "uart_polling";
                break;
            default:
                template = "uart_polling";
                BaseLoggingService.Log.Warning(this, "getGeneratableItems : Unknown value of " + allInterrupts.getKey().getName() + " . Choosing default template: " + template);
                break;
        }
        return new UARTGenerator(this, template).getItems();
    }

    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        // For a module named UART1 this yields "uart1.h" with priority 200.
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        // For a module named UART1 this yields the initializer "UART1_Initialize" with priority
        // 200.
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }

    @MCCOnSetFunction(registerAlias = Umode.KEY_NAME, settingAlias = Uen.KEY_NAME)
    public boolean onSetUEN(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);

        Map<ITokenKey, String> map = new HashMap<>();
        // TX and RX are enabled in every mode, and CTS/RTS follow the chosen mode. For example,
        // TX_RX_RTS enables RTS and disables CTS. An unknown mode changes only TX and RX. Pins
        // with a null key add nothing to the map.
        map.putAll(txPin.setValue("enabled"));
        map.putAll(rxPin.setValue("enabled"));
        switch (value) {
            case Uen.TX_RX:
                map.putAll(ctsPin.setValue("disabled"));
                map.putAll(rtsPin.setValue("disabled"));
                break;
            case Uen.TX_RX_RTS:
                map.putAll(rtsPin.setValue("enabled"));
                map.putAll(ctsPin.setValue("disabled"));
                break;
            case Uen.TX_RX_CTS_RTS:
                map.putAll(ctsPin.setValue("enabled"));
                map.putAll(rtsPin.setValue("enabled"));
                break;
            case Uen.TX_RX_BCLK:
                map.putAll(ctsPin.setValue("disabled"));
                map.putAll(rtsPin.setValue("disabled"));
                break;
            default:
                break;
        }
        return tokenStore.setValues(map);

    }

    @MCCOnSetFunction(registerAlias = Umode.KEY_NAME, settingAlias = "CLKSEL")
    public boolean handleClockSource(ITokenKey key) {
        // Whatever the new value, setClockSource re-subscribes the clock topic, which may in turn
        // recalculate the baud values. The handler itself always reports success.
        String value = (String) tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);
        setClockSource();
        return true;
    }

    @MCCOnSetFunction(custom = RedirectPrintf.KEY_NAME)
    public boolean onRedirectPrintf(ITokenKey key) {
        // Subscribers receive the key rather than the value, matching getPublishedData.
        if (subscription.isPublishing(this, "IUARTPrintMode")) {
            subscription.notifyPublished(this, "IUARTPrintMode", key);
        }
        return true;
    }

    @MCCOnSetFunction(custom = {Parity.KEY_NAME, DataBits.KEY_NAME})
    public boolean onParityDataBits(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);
        // Starts from the current parity and the default PDSEL, so an unknown data-bits value
        // writes the default PDSEL and leaves parity as it is.
        String parityValue = parity.getValue();
        String pdselValue = pdsel.getDefaultValue();
        switch (dataBits.getValue()) {
            // With 8 data bits, parity picks the PDSEL option; for example, Even gives 8E.
            case DataBits.EIGHT:
                switch (parity.getValue()) {
                    case Parity.ODD:
                        pdselValue = Pdsel.OPTION_8O;
                        break;
                    case Parity.EVEN:
                        pdselValue = Pdsel.OPTION_8E;
                        break;
                    case Parity.NONE:
                        pdselValue = Pdsel.OPTION_8N;
                        break;
                    default:
                        pdselValue = pdsel.getDefaultValue();
                        BaseLoggingService.Log.Warning(this, "onParityDataBits: Unknown parity value " + parity.getValue() + ", setting pdselValue to " + pdselValue + ".");
                        break;
                }
                break;
            case DataBits.NINE:
                // Nine data bits allow no parity, so parity is forced to None even if Odd or Even
                // was chosen.
                pdselValue = Pdsel.OPTION_9N;
                parityValue = Parity.NONE;
                break;
            default:
                BaseLoggingService.Log.Warning(this, "onParityDataBits: Unknown databits value " + dataBits.getValue() + ", ignoring the value.");
                break;
        }
        Map<ITokenKey, String> map = new HashMap<>();
        map.putAll(parity.getKeyValueMap(parityValue));
        map.putAll(pdsel.getKeyValueMap(pdselValue));
        // Parity and PDSEL are written together in one batch so both keys change together; onPDSEL
        // maps PDSEL back to the same pair.
        return tokenStore.setValues(map);
    }

    @MCCOnSetFunction(registerAlias = Umode.KEY_NAME, settingAlias = Pdsel.KEY_NAME)
    public boolean onPDSEL(ITokenKey key) {
        // Inverse of onParityDataBits: each PDSEL option sets both data bits and parity, for
        // example 8O gives DataBits 8 and Parity Odd. An unknown option rewrites the current
        // values.
        String value = (String) tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);
        String databitsValue = dataBits.getValue();
        String parityValue = parity.getValue();
        switch (value) {
            case Pdsel.OPTION_9N:
                databitsValue = DataBits.NINE;
                parityValue = Parity.NONE;
                break;
            case Pdsel.OPTION_8N:
                databitsValue = DataBits.EIGHT;
                parityValue = Parity.NONE;
                break;
            case Pdsel.OPTION_8E:
                databitsValue = DataBits.EIGHT;
                parityValue = Parity.EVEN;
                break;
            case Pdsel.OPTION_8O:
                databitsValue = DataBits.EIGHT;
                parityValue = Parity.ODD;
                break;
            default:
                BaseLoggingService.Log.Warning(this, "onPDSEL: Unknown setting value " + value + ", ignoring the value.");
                break;
        }
        Map<ITokenKey, String> map = new HashMap<>();
        map.putAll(parity.getKeyValueMap(parityValue));
        map.putAll(dataBits.getKeyValueMap(databitsValue));
        return tokenStore.setValues(map);
    }

    @MCCOnSetFunction(custom = FlowControl.KEY_NAME)
    public boolean onFlowControl(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);
        // Hardware flow control maps to RTSMD "enabled" and None to "disabled". An unknown value
        // rewrites RTSMD's current value.
        String rtsmdValue = rtsmd.getValue();
        switch (value) {
            case FlowControl.HARDWARE:
                rtsmdValue = "enabled";
                break;
            case FlowControl.NONE:
                rtsmdValue = "disabled";
                break;
            default:
                BaseLoggingService.Log.Warning(this, "onFlowcontrol: Unknown setting value " + value + ", ignoring the value.");
                break;
        }
        return tokenStore.setValues(rtsmd.getKeyValueMap(rtsmdValue));
    }

    @MCCOnSetFunction(registerAlias = Umode.KEY_NAME, settingAlias = Rtsmd.KEY_NAME)
    public boolean onRTSMD(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);
        // This local holds the FlowControl option derived from RTSMD; "enabled" becomes Hardware
        // and "disabled" becomes None.
        String rtsmdValue = rtsmd.getValue();
        switch (value) {
            case "enabled":
                rtsmdValue = FlowControl.HARDWARE;
                break;
            case "disabled":
                rtsmdValue = FlowControl.NONE;
                break;
            default:
                BaseLoggingService.Log.Warning(this, "onRTSMD: Unknown setting value " + value + ", ignoring the value.");
                break;
        }
        return tokenStore.setValues(flowControl.getKeyValueMap(rtsmdValue));
    }

    @MCCOnSetFunction(custom = AllInterrupts.KEY_NAME)
    public boolean onAllInterrupts(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);
        Map<ITokenKey, String> map = new HashMap<>();
        // Enabling interrupts always turns printf redirection off. Disabling them leaves
        // redirection as it is.
        if (value.equals("enabled")) {
            map.put(redirectPrintf.getKey(), "disabled");
        }
        map.putAll(txInterrupt.getKeyValueMap(value));
        map.putAll(rxInterrupt.getKeyValueMap(value));
        map.putAll(errorInterrupt.getKeyValueMap(value));
        boolean result = tokenStore.setValues(map);
        // Runs after the values are stored, so the published API reflects the new interrupt mode.
        uartPublisher.refreshApi();
        return result;
    }

    @MCCOnSetFunction(registerAlias = TxInterrupt.KEY_NAME, settingAlias = TxInterrupt.SETTING_NAME)
    public boolean onTXInterrupt(ITokenKey key) {
        return onInterrupts(key);
    }

    @MCCOnSetFunction(registerAlias = RxInterrupt.KEY_NAME, settingAlias = RxInterrupt.SETTING_NAME)
    public boolean onRXInterrupt(ITokenKey key) {
        return onInterrupts(key);
    }

    @MCCOnSetFunction(registerAlias = ErrorInterrupt.KEY_NAME, settingAlias = ErrorInterrupt.SETTING_NAME)
    public boolean onErrorInterrupt(ITokenKey key) {
        return onInterrupts(key);
    }

    /**
     * Shared by the three interrupt handlers. Changing any one interrupt sets all three and
     * AllInterrupts to the same value, so they only ever move together. Enabling also disables
     * printf redirection.
     */
    public boolean onInterrupts(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        Map<ITokenKey, String> map = new HashMap<>();
        if (value.equals("enabled")) {
            map.put(redirectPrintf.getKey(), "disabled");
        }
        map.putAll(txInterrupt.getKeyValueMap(value));
        map.putAll(rxInterrupt.getKeyValueMap(value));
        map.putAll(errorInterrupt.getKeyValueMap(value));
        map.putAll(allInterrupts.getKeyValueMap(value));
        return tokenStore.setValues(map);
    }

    @MCCOnSetFunction(custom = "BaudRate")
    public boolean onBaudRate(ITokenKey key) {
        // A baud rate change is handled in easy-setup mode (see getProcessingMode), which searches
        // for the register values with the lowest error.
        return processBaudChange(key);
    }

    /**
     * Handles calculation of baud register based on select mode, source and baud rate.
     *
     * @param inputSource the key whose change triggered the calculation
     * @return whether the resulting values were stored
     */
    private boolean processBaudChange(ITokenKey inputSource) {
        // Nothing is computed until a clock value has been copied in, an input mode is set and the
        // baud keys hold values; each such case reports success. A call that arrives while the
        // flag is set also returns at once. This stops the setValues below from recursing through
        // onBRG, onBRGH or onBaudRate.
        if (localClockSource.getValue() == null) {
            return true;
        }
        if (inputMode.getValue() == null) {
            return true;
        }
        if (!baud.hasValues()) {
            return true;
        }
        if (isProcessing()) {
            return true;
        }

        BaseLoggingService.Log.Fine(getClass(), "processBaudChange: Starting; inputSource=" + inputSource + " value=" + tokenStore.getValue(inputSource));
        BaseLoggingService.Log.Fine(getClass(), "processBaudChange: Running; ");
        setProcessingFlag();

        Map<ITokenKey, String> baudTokenMap = new HashMap<>();

        // The input mode and the computed baud values are stored in one batch.
        String processingMode = getProcessingMode(inputSource);
        baudTokenMap.putAll(inputMode.getKeyValueMap(processingMode));
        baudTokenMap.putAll(updateBaud(processingMode));
        boolean success = tokenStore.setValues(baudTokenMap);

        BaseLoggingService.Log.Fine(getClass(), "processBaudChange: Completed");
        resetProcessingFlag();
        return success;
    }

    private String getProcessingMode(ITokenKey inputSource) {
        String processingMode;
        // Keys are compared by identity, so the key instances must be the same ones the baud
        // helper hands out. Baud rate changes use easy-setup mode, clock changes keep the current
        // mode, and BRGH or any other key, such as BRG, use register mode.
        if (inputSource == baud.baudRate.getKey()) {
            processingMode = InputMode.EASY_SETUP_MODE;
            BaseLoggingService.Log.Fine(getClass(), "processBaudChange: Requested baud rate changed");
        } else if (inputSource == localClockSource.getKey()) {
            processingMode = inputMode.getValue();
            BaseLoggingService.Log.Fine(getClass(), "processBaudChange: Clock driven change");
        } else if (inputSource == baud.clksel.getKey()) {
            processingMode = inputMode.getValue();
            BaseLoggingService.Log.Fine(getClass(), "processBaudChange: Clock driven change");
        } else if (inputSource == baud.brgh.getKey()) {
            processingMode = InputMode.REGISTER_MODE;
            BaseLoggingService.Log.Fine(getClass(), "processBaudChange: Sync driven change");
        } else {
            processingMode = InputMode.REGISTER_MODE;
            BaseLoggingService.Log.Fine(getClass(), "processBaudChange: Baud register changed");
        }
        return processingMode;
    }

    private Map<ITokenKey, String> updateBaud(String processingMode) {
        Map<ITokenKey, String> valueMap = new HashMap<>();
        // Register mode derives the actual baud rate from the register values; easy-setup mode
        // picks register values for the requested rate. An unknown mode yields an empty map, so
        // only the input mode gets written.
        switch (processingMode) {
            case InputMode.REGISTER_MODE:
                valueMap.putAll(baud.calculateActualBaud());
                break;
            case InputMode.EASY_SETUP_MODE:
                valueMap.putAll(baud.findBaudWithLowestError());
                break;
            default:
                BaseLoggingService.Log.Warning(getClass(), "processBaudChange: Unknown mode=\"" + processingMode + "\"");
                break;
        }
        return valueMap;
    }

    private void resetProcessingFlag() {
        processBaudChangeRunning = false;
    }

    private void setProcessingFlag() {
        processBaudChangeRunning = true;
    }

    private boolean isProcessing() {
        return processBaudChangeRunning;
    }
    /**
     * The loading flag methods alias the processing flag methods; they read and write the same
     * field.
     */
    private void resetLoadingFlag() {
        processBaudChangeRunning = false;
    }

    private void setLoadingFlag() {
        processBaudChangeRunning = true;
    }

    private boolean isLoadingFlagSet() {
        return processBaudChangeRunning;
    }

    @MCCOnSetFunction(registerAlias = Umode.KEY_NAME, settingAlias = "BRGH")
    public boolean onBRGH(ITokenKey key) {
        // BRGH and BRG changes both fall through to register mode in getProcessingMode.
        return processBaudChange(key);
    }

    @MCCOnSetFunction(settingAlias = "BRG")
    public boolean onBRG(ITokenKey key) {
        return processBaudChange(key);
    }

    public static class Parity extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "Parity";
        public static final String NONE = "None";
        public static final String ODD = "Odd";
        public static final String EVEN = "Even";

        public Parity() {
            // The first option, None, is presumably the default, since no default is set here.
            super(KEY_NAME, new String[]{NONE, ODD, EVEN});
        }
    }

    public static class DataBits extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "DataBits";
        public static final String EIGHT = "8";
        public static final String NINE = "9";

        public DataBits() {
            // onParityDataBits relies on these two option strings in its switch.
            super(KEY_NAME, new String[]{EIGHT, NINE});
        }
    }

    public static class FlowControl extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "FlowControl";
        public static final String NONE = "None";
        public static final String HARDWARE = "Hardware";

        public FlowControl() {
            super(KEY_NAME, new String[]{NONE, HARDWARE});
            // Defaulting to None keeps RTSMD disabled until hardware flow control is chosen.
            setDefaultOption(NONE);
        }
    }
    
    public static class AllInterrupts extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "AllInterrupts";

        public AllInterrupts() {
            // No option list is given. The handlers and the template choice expect "enabled" or
            // "disabled".
            super(KEY_NAME);
        }
    }

    public static class TxInterrupt extends BaseSettingKeyDefinition {

        public static final String KEY_NAME = "UTXI";
        public static final String SETTING_NAME = "enable";

        public TxInterrupt() {
            // The register alias UTXI and the setting name "enable" identify this key in
            // onTXInterrupt's annotation.
            super(KEY_NAME, SETTING_NAME);
        }

    }

    public static class RxInterrupt extends BaseSettingKeyDefinition {

        public static final String KEY_NAME = "URXI";
        public static final String SETTING_NAME = "enable";

        public RxInterrupt() {
            super(KEY_NAME, SETTING_NAME);
        }

    }

    public static class TxBufferSize extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "SWTXBufferSize";
        private static final String DEFAULT = "8";

        public TxBufferSize() {
            super(KEY_NAME);
            // The default of 8 lies inside the 1 to 255 range checked by validateBufferSize.
            setDefaultOption(DEFAULT);
        }
    }

    public static class RxBufferSize extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "SWRXBufferSize";
        private static final String DEFAULT = "8";

        public RxBufferSize() {
            super(KEY_NAME);
            setDefaultOption(DEFAULT);
        }
    }

    public static class Pdsel extends BaseSettingKeyDefinition {

        public static final String KEY_NAME = "PDSEL";
        /**
         * Each option pairs a data-bit count with a parity letter; onPDSEL maps 8N, 8E and 8O to 8
         * data bits with None, Even and Odd, and 9N to 9 data bits with None.
         */
        public static final String OPTION_8N = "8N";
        public static final String OPTION_8O = "8O";
        public static final String OPTION_8E = "8E";
        public static final String OPTION_9N = "9N";

        public Pdsel() {
            super(KEY_NAME);

        }
    }

    public static class Rtsmd extends BaseSettingKeyDefinition {

        public static final String KEY_NAME = "RTSMD";

        public Rtsmd() {
            super(KEY_NAME);

        }
    }

    public class Uen extends BaseSettingKeyDefinition {

        public static final String KEY_NAME = "UEN";
        /**
         * onSetUEN enables TX and RX for all four values, plus RTS for TX_RX_RTS and both CTS and
         * RTS for TX_RX_CTS_RTS.
         */
        public static final String TX_RX = "TX_RX";
        public static final String TX_RX_RTS = "TX_RX_RTS";
        public static final String TX_RX_CTS_RTS = "TX_RX_CTS_RTS";
        public static final String TX_RX_BCLK = "TX_RX_BCLK";

        public Uen() {
            super(KEY_NAME);
        }
    }

    public static class LocalClockSource extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "InternalClock";

        public LocalClockSource() {
            super(KEY_NAME);
            // A null default keeps processBaudChange inactive until setLocalClockSource copies a
            // clock value in.
            setDefaultOption(null);
        }
    }

    public static class InputMode extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "inputmode";
        public static final String REGISTER_MODE = "register";
        public static final String EASY_SETUP_MODE = "easysetup";

        public InputMode() {
            super(KEY_NAME, new String[]{REGISTER_MODE, EASY_SETUP_MODE});
            // Easy-setup is the default mode, and reInitializeDefaultValues overrides it with the
            // same value.
            setDefaultOption(EASY_SETUP_MODE);
        }
    }

    public static class ModuleEnable extends BaseSettingKeyDefinition {

        public static final String KEY_NAME = "UARTEN";

        public ModuleEnable() {
            super(KEY_NAME);
        }

    }

    public static class RedirectPrintf extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "RedirectPrintf";
        /**
         * validatePrintf compares stored values against REDIRECT, so this string must stay equal
         * to the value written by onAllInterrupts and onInterrupts.
         */
        public static final String REDIRECT = "enabled";
        public static final String DO_NOT_REDIRECT = "disabled";

        public RedirectPrintf() {
            super(KEY_NAME, new String[]{REDIRECT, DO_NOT_REDIRECT});
            setDefaultOption(DO_NOT_REDIRECT);
        }
    }

    public static class Stsel extends BaseSettingKeyDefinition {

        public static final String KEY_NAME = "STSEL";

        public Stsel() {
            super(KEY_NAME);
        }
    }

    public static class Umode extends BaseSettingKeyDefinition {

        /**
         * Several handlers use this register alias with their setting alias to select PDSEL,
         * RTSMD, UEN, BRGH and CLKSEL changes.
         */
        public static final String KEY_NAME = "UMODE";

        public Umode() {
            super(KEY_NAME);
        }
    }

    public static class Ubrg extends BaseSettingKeyDefinition {

        public static final String KEY_NAME = "UBRG";

        public Ubrg() {
            super(KEY_NAME);
        }

    }

    public static class ErrorInterrupt extends BaseSettingKeyDefinition {

        public static final String KEY_NAME = "UERI";
        public static final String SETTING_NAME = "enable";

        public ErrorInterrupt() {
            super(KEY_NAME, SETTING_NAME);
        }

    }

    private class UARTConfigurationPublisher extends UARTConfiguration {

        public UARTConfigurationPublisher(UARTController controller) {
            super(controller);
        }

        /**
         * Writing live values is allowed while the module is loading, loaded, reloading or
         * reloaded. In any other status, the value goes into the defaults instead.
         */
        public boolean canWriteToTokenStore() {
            AModuleController moduleController = UARTController.this.getController();
            return (moduleController.getStatus() == AModuleController.Status.LOADED
                    || moduleController.getStatus() == AModuleController.Status.RELOADED
                    || moduleController.getStatus() == AModuleController.Status.LOADING
                    || moduleController.getStatus() == AModuleController.Status.RELOADING);
        }

        @Override
        public boolean setBaudRateValue(String value) {
            return setKey(baud.baudRate.getKey(), value);
        }

        @Override
        public boolean setInterruptStateValue(String value) {
            return setKey(allInterrupts.getKey(), value);
        }

        @Override
        public boolean setPrintfEnableValue(String value) {
            return setKey(redirectPrintf.getKey(), value);
        }

        /**
         * In any other status, a configuration request is stored as a default override, so it
         * takes effect when the module loads.
         */
        private boolean setKey(ITokenKey key, String value) {
            if (canWriteToTokenStore()) {
                return UARTController.this.tokenStore.setValue(key, value);
            }
            return UARTController.this.tokenKeys.overrideDefault(key, value);
        }
    }

    private class UartConfigurableSettingsPublisher extends ConfigurableSettingsHandler {

        public UartConfigurableSettingsPublisher(IModuleController controller) {
            super(controller);
        }

        @Override
        public void requestPinsAdded(IModuleController controller, Map<String, String> value) {
            // Only TX and RX requests are handled, and only when the requested pin is among the
            // observer's available pins; other entries are ignored. TX uses the PPS output value
            // named after this instance, for example "U2TX" for instance 2. RX uses the PPS input
            // value of the requested pin.
            if (value.containsKey("TX")) {
                if (pinManagerObserver.getAvailablePins(UARTController.this.moduleName, "TX").contains(value.get("TX"))) {
                    ITokenKey txKey = pinManagerObserver.getFunction(UARTController.this.moduleName, "TX", value.get("TX"));
                    UARTController.this.tokenStore.setValue(txKey, pinManagerObserver.getPpsOutputValue("U" + UARTController.this.instance + "TX"));
                }

            }
            if (value.containsKey("RX")) {
                if (pinManagerObserver.getAvailablePins(UARTController.this.moduleName, "RX").contains(value.get("RX"))) {
                    ITokenKey rxKey = pinManagerObserver.getFunction(UARTController.this.moduleName, "RX", value.get("RX"));
                    UARTController.this.tokenStore.setValue(rxKey, pinManagerObserver.getPpsInputValue(value.get("RX")));
                }

            }
        }
    }

}
