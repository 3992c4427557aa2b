/*
 * Configures one UART peripheral instance: it declares register-backed and custom keys, and on-set
 * handlers keep paired keys consistent. The pairs are parity and data bits with PDSEL, flow
 * control with RTSMD, each interrupt enable with AllInterrupts, and UEN with the pin enables. When
 * the baud rate, BRG, BRGH or the clock source changes, the baud values are recomputed through the
 * UARTBaud helper, under a flag that stops nested recomputation. createCustomKeys creates and
 * binds the keys and publishes topics; load and reload add pin mappers before the superclass runs,
 * then subscribe to the IFOSC2 clock topic and the shared print-mode topic. validate gathers
 * notifications from several checks, and getGeneratableItems picks a code template from the
 * AllInterrupts value.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.uart;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.BaseSettingKeyDefinition;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.APeripheralBackwardCompatibility;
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
 * The controller is both a publisher of "IUARTPrintMode" and a subscriber to IFOSC2 and
 * "IUARTPrintMode", so it also hears print-mode publications from other UART instances.
 */
public class UARTController extends DefaultModuleController implements IPublisher, ISubscriber {

    /**
     * Ports keys from older saved configurations; reload() and reloaded() forward to it around the
     * superclass calls.
     */
    private final UARTBackwardCompatibility backwardCompatibility = new UARTBackwardCompatibility();

    /**
     * Each pin pairs a custom key name with a regex matched against device pin aliases; for
     * example "TX\\d|U\\dTX" matches "TX1" or "U1TX". Input and output pins differ only in which
     * pin manager mapper they register.
     */
    private final UARTModulePin txPin = new UARTOutputPin("UTX", "TX\\d|U\\dTX");
    private final UARTModulePin rxPin = new UARTInputPin("URX", "RX\\d|U\\dRX");
    private final UARTModulePin ctsPin = new UARTInputPin("UCTS", "CTS\\d|U\\dCTS");
    private final UARTModulePin rtsPin = new UARTOutputPin("URTS", "RTS\\d|U\\dRTS");

    /**
     * onInterrupts writes all three of these enables and AllInterrupts together, so changing one
     * changes the others.
     */
    protected final BaseSettingKeyDefinition txInterrupt = new TxInterrupt();
    protected final BaseSettingKeyDefinition rxInterrupt = new RxInterrupt();
    protected final BaseSettingKeyDefinition errorInterrupt = new ErrorInterrupt();

    /**
     * PDSEL holds the combined data bits and parity option; onParityDataBits and onPDSEL keep it
     * in step with the Parity and DataBits custom keys.
     */
    protected final BaseSettingKeyDefinition pdsel = new Pdsel();
    protected final BaseSettingKeyDefinition rtsmd =  new Rtsmd();
    protected final BaseSettingKeyDefinition uen = new Uen();

    protected final BaseSettingKeyDefinition moduleEnable = new ModuleEnable();
    protected final BaseSettingKeyDefinition stsel = new Stsel();
    protected final BaseSettingKeyDefinition umode = new Umode();

    /**
     * Both buffer sizes default to "8", and validateBufferSize checks them against the range 1 to
     * 255.
     */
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
     * Holds the baud rate, BRGH and baud rate error keys used below, and computes the values
     * written by processBaudChange.
     */
    protected final UARTBaud baud = new UARTBaud(this);

    private final UARTValidator validator = new UARTValidator(this);

    /**
     * Re-entry guard for processBaudChange. While it is true, any further call, such as one
     * reached from the BRG, BRGH or BaudRate handlers while the computed values are being written,
     * returns true without recomputing.
     */
    private boolean processBaudChangeRunning = false;

    private static final String IFOSC2 = "IFOSC2";
    private final ISubscriptionService subscription =
            ServiceFactory.getModuleService().getSubscriptionService();
    private static final String INTERNAL_OSCILLATOR = "INTERNAL OSCILLATOR";

    /**
     * Package-private. publishTopics is called from createCustomKeys, and refreshApi is called
     * after AllInterrupts changes.
     */
    UARTPublisher uartPublisher = new UARTPublisher(this);
    private final UARTConfigurationPublisher uartConfigurationPublisher = new UARTConfigurationPublisher(this);
    private final ConfigurableSettingsHandler uartSettingsHandler = new UartConfigurableSettingsPublisher(this);
    private final PinManagerObserver pinManagerObserver = new PinManagerObserver();

	/**
	 * Order matters here: the baud keys and custom keys are created and the setting keys bound
	 * before reInitializeDefaultValues, which reads their keys. The pin manager observer is
	 * registered last, once the pin topics have been published.
	 */
	public void createCustomKeys()
    {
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
        // Publishes the configurable pin topic under the "UART Peripheral" name; requestPinsAdded
        // in UartConfigurableSettingsPublisher handles the requests that arrive.
        uartSettingsHandler.publishConfigurablePins("UART Peripheral","UART/pins/config","");
        ((APinManagerController)ServiceFactory.getProjectService().getProject().getPinManagerController().get()).registerObserver(pinManagerObserver);
    }

    /**
     * Makes this instance a publisher of the print-mode topic; validatePrintf counts instances
     * through this same topic.
     */
    private void publishTopics()
    {
        subscription.publish(this, "IUARTPrintMode");
    }

    private void subscribeTopics()
    {
        subscription.subscribe(this, IFOSC2);
        subscription.subscribe(this, "IUARTPrintMode");
    }

    /**
     * Returns the RedirectPrintf key itself, not its value, so subscribers read the current value
     * from the token store. Any other topic yields null.
     */
    @Override
    public Object getPublishedData(String topic)
    {
        switch(topic)
        {
            case "IUARTPrintMode":
                return redirectPrintf.getKey();
            default:
                return null;
        }
    }

    /**
     * Overrides the defaults rather than the current values. The module enable defaults to
     * "enabled", the baud keys take the helper's defaults, the input mode defaults to easy setup
     * and printf redirection defaults to off.
     */
    private void reInitializeDefaultValues()
    {
        Map<ITokenKey, String> reInit = new HashMap<>();

        reInit.put(moduleEnable.getKey(), "enabled");

        reInit.putAll(baud.getDefaults());
        reInit.putAll(inputMode.getKeyValueMap(inputMode.getDefaultValue()));
        reInit.putAll(redirectPrintf.getKeyValueMap(redirectPrintf.getDefaultValue()));
        tokenKeys.overrideDefaults(reInit);
    }

    @Override
	public void load()
    {
        // Pin mappers are added before super.load() so the pin custom keys already exist when the
        // superclass loads.
        addPinMappers();

        super.load();

        subscribeTopics();
        publishTopics();
        // onPublished fires only on later publications, so the current clock source is pulled once
        // here at load.
        setPublisherSource(IFOSC2);

        uartConfigurationPublisher.refreshRequests();
        uartSettingsHandler.refreshPublishers();
    }

    /**
     * Removes the publication and both subscriptions made in load and reloaded.
     */
    @Override
	public void unload()
    {
        super.unload();

        subscription.unpublish(this, "IUARTPrintMode");
        subscription.unsubscribe(this, IFOSC2);
        subscription.unsubscribe(this, "IUARTPrintMode");
    }

    @Override
	public void reload()
    {
        // addPinMapper clears and recreates each pin key, so calling it again on reload does not
        // keep a key from the previous mapping.
        addPinMappers();
        super.reload();
        backwardCompatibility.reload();
    }

    @Override
    public void reloaded()
	{
        // The compatibility helper's reloaded step runs before the superclass's, and the topics
        // are registered again only afterwards.
        backwardCompatibility.reloaded();
        super.reloaded();

        subscribeTopics();
        publishTopics();

        uartConfigurationPublisher.refreshRequests();
        uartSettingsHandler.refreshPublishers();
	}

    @Override
	public UARTController getController()
	{
        return this;
	}

	/**
	 * Returns the configuration publisher through its UARTConfiguration type; validate also
	 * collects its notifications.
	 */
	public UARTConfiguration getUartConfiguration()
	{
		return uartConfigurationPublisher;
	}

    private class UARTBackwardCompatibility extends APeripheralBackwardCompatibility
    {
        public UARTBackwardCompatibility() {
            super(UARTController.this);
        }

        /**
         * Declares the legacy "Error" and "wrong baud" custom keys so their values can be ported.
         * It maps four old custom key names to their current keys and adds "TX_RX_RTS" as a legacy
         * UEN option.
         */
        public void addMissingKeys() {
            addMissingCustom("Error");
            addMissingCustom("wrong baud");

            addCustomRename((CustomKey)localClockSource.getKey(), "Internal Clock");
            addCustomRename((CustomKey)flowControl.getKey(), "Flowcontrol");
            addCustomRename((CustomKey)baud.baudRate.getKey(), "Baudrate");
            addCustomRename((CustomKey)dataBits.getKey(), "Databits");

            addMissingOption(UARTController.this.tokenKeys.getSettingKeyForAlias("UEN"), "TX_RX_RTS");
        }

        /**
         * Only the legacy "Error" key is ported: percent signs and spaces are removed before the
         * value is stored as the baud rate error, so "1.5 %" becomes "1.5". Other legacy custom
         * keys are ignored.
         */
        public void portCustom(CustomKey legacyKey, String value) {
            switch (legacyKey.getName()) {
                case "Error":
                    String format = value;
                    format = format.replace("%", "");
                    format = format.replace(" ", "");
                    UARTController.this.tokenStore.setValue(baud.baudRateError.getKey(), format);
                    break;

                default:
                    break;
            }
        }

        protected void portSetting(SettingKey legacyKey, String value) {
        }

        /**
         * The result depends only on the device and the current UEN value, not on the arguments.
         * On a PIC24EP or dsPIC33 device where any package name contains "44", an unset UEN, or a
         * UEN of "TX_RX_RTS", becomes "TX_RX_BCLK"; any other UEN value is kept.
         */
        protected void portOption(OptionKey legacyKey, String value) {
    		boolean portKey = false;
    		String deviceswith44Pins = "44";

    		DeviceDescription device = (DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get();
        
            if (device.isPIC24EP() || device.isDsPIC33()) {
	    		// The loop does not stop early; one matching package is enough to set the flag.
	    		for(String p : device.getPackages()) {
	    			if (p.contains(deviceswith44Pins)) {
	    				portKey = true;
	    			}
	    		}
	    	}
	    	
	    	if (portKey)
	    	{
	    		if(!UARTController.this.tokenStore.hasValue(UARTController.this.tokenKeys.getSettingKeyForAlias("UEN"))) {
	    			UARTController.this.tokenStore.setValue(UARTController.this.tokenKeys.getSettingKeyForAlias("UEN"), "TX_RX_BCLK");
	    		} else {	    		
	    			String uenValue = (String)UARTController.this.tokenStore.getValue(UARTController.this.tokenKeys.getSettingKeyForAlias("UEN"));
	    			if (uenValue.equals("TX_RX_RTS")) {
	    				UARTController.this.tokenStore.setValue(UARTController.this.tokenKeys.getSettingKeyForAlias("UEN"), "TX_RX_BCLK");
	    			}
	    		}
	    	}
        }

        protected void portAll(Set<ITokenKey> legacyKeys) {
        }

    }

	/**
	 * The publisher lifecycle callbacks take no action; only onPublished reacts.
	 */
	public void publisherLoaded(IPublisher publisher, String topic)
	{
		//	no action
	}

	public void publisherUnloaded(IPublisher publisher, String topic)
	{
		//	no action
	}

	public void publisherReloaded(IPublisher publisher, String topic)
	{
		//	no action
	}

	/**
	 * Every publication on a subscribed topic lands here, including print-mode publications from
	 * other instances. Only an IFOSC2 publication from the internal oscillator module changes
	 * anything.
	 */
	@Override
	public void onPublished(IPublisher publisher, String topic, Object data)
	{
		setPublisherSource(topic);
	}

	@Override
	public void publisherAdded(IPublisher publisher, String topic)
	{

	}

	@Override
	public void publisherRemoved(IPublisher publisher, String topic)
	{

	}

	/**
	 * Returns true when the topic has no publishers, or when no publisher is a module controller
	 * named "INTERNAL OSCILLATOR" publishing IFOSC2. Publishers that are not module controllers
	 * are skipped. The first matching publisher decides the result, and the method returns at
	 * once.
	 */
	private boolean setPublisherSource(String topic)
    {
        Collection<IPublisher> publishers = subscription.getPublishers(topic);
        if(publishers.size() < 1)
        {
            return true;
        }

    	for(IPublisher publisher : publishers) {
	    	if ((publisher instanceof IModuleController) == false) {
	    		continue;
	    	}

	    	IModuleController controller = publisher.getController();

	        String controllerName = controller.getModule().getName();

	        if (controllerName.equals(INTERNAL_OSCILLATOR) && topic.equals(IFOSC2)) {
	        	return setLocalClockSource(publisher, topic);
	        }
    	}
    	
    	return true;
    }

    /**
     * The publisher supplies a token key, not a value. The key is used only if this controller's
     * token store knows it. Its value is then copied into the local clock source, and the baud is
     * recomputed with that key as the source, which keeps the current input mode. A missing key or
     * value returns true, and a failed copy returns false.
     */
    public boolean setLocalClockSource(IPublisher publisher, String clockType)
    {
        ITokenKey clockSourceKey = (ITokenKey)subscription.getData(publisher, clockType, ITokenKey.class);
        if (clockSourceKey == null)
        {
            return true;
        }

        if (tokenStore.hasKey(clockSourceKey) == true)
        {
            Boolean success = updateLocalClockSource(clockSourceKey);
            if (success == null) {
                return true;
            }
            if (success == false) {
                return false;
            }

            return processBaudChange(localClockSource.getKey());
        }
        return true;
    }

    /**
     * Tri-state result: null when the clock key has no value, otherwise the outcome of writing its
     * value into the local clock source.
     */
    private Boolean updateLocalClockSource(ITokenKey clockSource)
    {
        if (tokenStore.hasValue(clockSource) == false) {
            return null;
        }

        String clock = (String)tokenStore.getValue(clockSource);
        return tokenStore.setValues(localClockSource.getKeyValueMap(clock));
    }



    private void addPinMappers()
    {
        txPin.addPinMapper();
        rxPin.addPinMapper();
        ctsPin.addPinMapper();
        rtsPin.addPinMapper();

    }
    
    /**
     * The mapper and the custom key are created only when the pin is not remappable. On a
     * remappable device the key stays null, so onSetUEN writes nothing for that pin.
     */
    public class UARTInputPin extends UARTModulePin {
        public UARTInputPin(String name, String regex)
        {
            super(name, regex);
        }

        @Override
        public void addPinMapper()
        {
            key = null;
            if (this.isPinPPS()==false)
            {
                // The key is created as a custom key named after the pin, such as "URX", and the
                // digital input mapper enables that key for pins whose alias matches the regex.
                key = ((CustomTokenManager)UARTController.this.getTokenManager()).addCustomKey(name);
                ((APinManagerController)ServiceFactory.getProjectService().
                	getProject().getPinManagerController().get()).addDigitalInputPinMapper(new EnablePinMapper(key, regex));
            }
        }
    }

    /**
     * The output counterpart of UARTInputPin, registering an output pin mapper instead of a
     * digital input one.
     */
    public class UARTOutputPin extends UARTModulePin {

        public UARTOutputPin(String name, String regex)
        {
        	super(name, regex);
        }

        @Override
        public void addPinMapper()
        {
            key = null;
            if (this.isPinPPS()==false)
            {
                key = ((CustomTokenManager)UARTController.this.getTokenManager()).addCustomKey(name);
                ((APinManagerController)ServiceFactory.getProjectService().getProject().getPinManagerController().get()).addOutputPinMapper(new EnablePinMapper(key, regex));
            }
        }
    }

     /**
      * Pin state shared by both pin kinds: name is the custom key name, regex selects matching pin
      * aliases, and key stays null until a mapper creates it.
      */
     public abstract class UARTModulePin {
        String name;
        String regex;
        ITokenKey key;

        public UARTModulePin(String name, String regex)
        {
            this.name = name;
            this.regex = regex;
        }

        protected void setKey(ITokenKey key)
        {
            this.key = key;
        }

        public abstract void addPinMapper();

        /**
         * Returns a one-entry map, or an empty one when the pin has no key, so callers can merge
         * the result without checking.
         */
        public Map<ITokenKey, String> setValue(String value)
        {
            Map<ITokenKey, String> map = new HashMap<>();
            if (key != null) {
                map.put(key, value);
            }
            return map;
        }

        /**
         * Looks through the "remap" additional properties of the device's Pin Manager. It returns
         * true when a pin alias lists this module's name and the whole alias matches the regex:
         * "U1TX" matches "TX\\d|U\\dTX", but "U1TXA" does not, because String.matches needs a full
         * match.
         */
        public boolean isPinPPS()
        {
            DeviceDescription d = (DeviceDescription) ServiceFactory.getProjectService().
            	getProject().getDevice().get();
            for (AdditionalProperties property : d.getManager("Pin Manager").getAdditionalProperties())
            {
                if (property.getName().equals("remap"))
                {
                    for (PinAlias pinalias : property.getPinAlias())
                    {
                        for (String mod : pinalias.getModules())
                        {
                            if (mod.equals(UARTController.this.getModule().getName()) && pinalias.getAlias().matches(regex))
                            {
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
     * The transaction is ignored; every call runs the full set of checks.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        return validator.validate();
    }

    private class UARTValidator
    {
        public static final String ALERT_ALLINTERRUPTS_CORRUPTED = "UART configuration corrupted.";
        public static final String ALERT_BAUDRATE_OUTOFRANGE = "Out of Range value for Baud rate";
		public static final String ALERT_TXPIN_HIGH = "Make sure to Enable 'Start High' checkbox for UTX Pin in Pin Module for correct Start bit condition";
        public static final String TX_BUFFER_ALERT = "transmit buffer size";
        public static final String RX_BUFFER_ALERT = "recieve buffer size";

        /**
         * Inclusive bounds for both software buffer sizes; BigInteger lets oversized input be
         * compared without overflow.
         */
        public final BigInteger RXTX_MAXVALUE = new BigInteger("255");
        public final BigInteger RXTX_MINVALUE = new BigInteger("1");

        IModuleController controller;

        private UARTValidator(IModuleController controller) {
            this.controller = controller;
        }

        /**
         * The notification order is fixed: settings handler, printf, baud error, TX buffer, RX
         * buffer, interrupts, TX pin hint, then the configuration publisher's notifications.
         */
        private List<ANotification> validate() {
            List<ANotification> alertList = new ArrayList<>();

            alertList.addAll(uartSettingsHandler.getNotifications());

            alertList.addAll(validatePrintf());
            alertList.addAll(validateError());
            alertList.addAll(validateBufferSize(txBufferSize.getKey(), TX_BUFFER_ALERT));
            alertList.addAll(validateBufferSize(rxBufferSize.getKey(), RX_BUFFER_ALERT));
            alertList.addAll(validateAllInterrupts());
            alertList.addAll(validateUTXPinHigh());
			alertList.addAll(getUartConfiguration().getNotifications());
            return alertList;
        }

        /**
         * Runs only when this instance redirects printf and the topic has at least two publishers.
         * It counts the module-controller publishers whose published key currently reads
         * "enabled", this instance included. For example, with three UARTs where two redirect, the
         * count reaches 2 and a single warning is added.
         */
        private List<ANotification> validatePrintf() {
            List<ANotification> alertList = new ArrayList<>();

            if (tokenStore.hasValue(redirectPrintf.getKey()) == false
                    || ((String)tokenStore.getValue(redirectPrintf.getKey())).equals(RedirectPrintf.REDIRECT) == false)
            {
                return alertList;
            }

            Collection<IPublisher> publishers = subscription.getPublishers("IUARTPrintMode");
            if (publishers.size() < 2) {
                return alertList;
            }

            int count = 0;
            for (IPublisher publisher: publishers) {
                if ((publisher instanceof IModuleController) == false) {
                    continue;
                }

                ITokenKey key = (ITokenKey)subscription.getData(publisher, "IUARTPrintMode", ITokenKey.class);

                if (key != null && ((String)tokenStore.getValue(key)).equals(RedirectPrintf.REDIRECT)) {
                    count++;
                }

                if (count >= 2)
                {
                    NotificationAlert notification = new NotificationAlert(controller, "Printf enabled in multiple instances");
					notification.propertyType().set("WARNING");
                    alertList.add(notification);
                    return alertList;
                }
            }

            return alertList;
        }

        /**
         * This produces messages like "Baud Rate Error value 3.5 exceeds 2". The limit text is
         * BaudRateError.MAX_BAUD_ERROR.
         */
        private List<ANotification> validateError()
        {
            List<ANotification> alertList = new ArrayList<>();
            // The range check is left to the baud rate error key itself; this method only builds
            // the alert text.
            if (baud.baudRateError.hasValidValue()==false)
            {
                alertList.add(new NotificationAlert(controller,
                        outOfRangeMaxAlert(baud.baudRateError.getValue(), "Baud Rate Error", UARTBaud.BaudRateError.MAX_BAUD_ERROR)));
            }
            return alertList;
        }

        /**
         * A missing value produces no alert. A stored value that is not a decimal integer raises
         * an out-of-range alert. The valid range is 1 to 255
         * inclusive, so 0 and 256 both raise an alert.
         */
        private List<ANotification> validateBufferSize(ITokenKey key, String optionName) {
            List<ANotification> alertList = new ArrayList<>();

            if (tokenStore.hasValue(key) == false) {
                return alertList;
            }

            String value = (String)tokenStore.getValue(key);
            BigInteger count;
            try {
                // Text such as "abc" or "8.0" fails to parse and becomes null, which raises the
                // alert. A huge number parses fine and is then rejected by the upper bound.
                count = new BigInteger(value);
            } catch (NumberFormatException e) {
                count = null;
            }

            if (count == null || (count.compareTo(RXTX_MAXVALUE) > 0) || (count.compareTo(RXTX_MINVALUE) < 0)) {
                alertList.add(new NotificationAlert(controller,
                        outOfRangeAlert(value, optionName, RXTX_MINVALUE.toString(), RXTX_MAXVALUE.toString())));
            }

            return alertList;
        }

        /**
         * AllInterrupts has no option list, so this relies on the key's own validity check.
         */
        private List<ANotification> validateAllInterrupts() {
            List<ANotification> alertList = new ArrayList<>();

            if (allInterrupts.hasValidValue() == false) {
                alertList.add(new NotificationAlert(controller, ALERT_ALLINTERRUPTS_CORRUPTED));
            }

            return alertList;
        }

        /**
         * Always adds an INFO notification, whatever the pin configuration, on every validation.
         */
        private List<ANotification> validateUTXPinHigh() {
			List<ANotification> alertList = new ArrayList<>();
			NotificationAlert notification = new NotificationAlert(controller, ALERT_TXPIN_HIGH);
            notification.propertyType().set("INFO");
            alertList.add(notification);			
			return alertList;
		}
        
        /**
         * For example, value "300" for "transmit buffer size" gives "300 is out of range. Valid
         * range for transmit buffer size : ( 1 - 255 )".
         */
        private String outOfRangeAlert(String value, String optionName, String min, String max) {
            return MessageFormat.format("{0} is out of range. Valid range for {1} : ( {2} - {3} )", value, optionName, min, max);
        }

        /**
         * Placeholders are out of argument order: the option name {1} comes first, then the value
         * {0}, then the limit {2}.
         */
        private String outOfRangeMaxAlert(String value, String optionName, String max) {
            return MessageFormat.format("{1} value {0} exceeds {2}", value, optionName, max);
        }
    }

    /**
     * With interrupts "enabled", a PIC24 device uses the "uart" template and a dsPIC33 uses
     * "dspicuart"; "disabled" selects "uart_polling" on any device.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        String value = allInterrupts.getValue();
        String template = null;
        DeviceDescription deviceDescription = (DeviceDescription)ServiceFactory.getProjectService().
        	getProject().getDevice().get();

        switch (value)
        {
            case "enabled":
            	if (deviceDescription.isPIC24()) {
                	template = "uart";
                } else if (deviceDescription.isDsPIC33()){
                	template = "dspicuart";
                }
                break;

            case "disabled":
                template = "uart_polling";
                break;

            default:
                BaseLoggingService.Log.Warning(this, "getGeneratableItems : Unknown value of " + allInterrupts.getKey().getName()
                        + " . Choosing default template: " + "uart_polling");
                break;
        }

        return new UARTGenerator(this, template).getItems();
    }

    /**
     * Priority 200 for a header named after the module in lowercase; a module named UART1 gives
     * "uart1.h".
     */
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<String, Integer>();
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    /**
     * The initializer name is the uppercased module name plus "_Initialize", for example
     * "UART1_Initialize", at priority 200.
     */
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<String, Integer>();
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }

    /**
     * TX and RX are always enabled; only CTS and RTS vary with the mode, and BCLK mode disables
     * both. An unrecognised UEN value leaves CTS and RTS untouched, and pins without a key drop
     * out of the map.
     */
    @MCCOnSetFunction(registerAlias = Umode.KEY_NAME, settingAlias = Uen.KEY_NAME)
    public boolean onSetUEN(ITokenKey key) {
        String value = (String)tokenStore.getValue(key);
        Map<ITokenKey,String> map = new HashMap<ITokenKey,String>();

        map.putAll(txPin.setValue("enabled"));
        map.putAll(rxPin.setValue("enabled"));

        switch(value)
        {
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
        }

        return tokenStore.setValues(map);
    }

    /**
     * Pushes the RedirectPrintf key to subscribers only while this instance is publishing the
     * topic, and always reports success.
     */
    @MCCOnSetFunction(custom = RedirectPrintf.KEY_NAME)
    public boolean onRedirectPrintf(ITokenKey key) {
        if (subscription.isPublishing(this, "IUARTPrintMode"))
        {
            subscription.notifyPublished(this, "IUARTPrintMode", key);
        }
        return true;
    }

    /**
     * Derives PDSEL from both keys and writes parity back too. Nine data bits force parity to
     * None: DataBits "9" with Parity "Even" yields PDSEL "9N" and rewrites Parity to "None". With
     * eight bits and an unknown parity, or with unknown data bits, PDSEL falls back to its
     * default.
     */
    @MCCOnSetFunction(custom = { Parity.KEY_NAME, DataBits.KEY_NAME })
    public boolean onParityDataBits(ITokenKey key) {
        String value = (String)tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);
        
        String pdselValue = pdsel.getDefaultValue();
        String parityValue = parity.getValue();

        switch (dataBits.getValue())
        {
            case DataBits.EIGHT:
                switch (parity.getValue())
                {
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
                        BaseLoggingService.Log.Warning(this, "onParityDataBits: Unknown parity value " + parity.getValue()
                                + ", setting pdselValue to " + pdselValue + ".");
                        break;
                }
                break;

            case DataBits.NINE:
                pdselValue = Pdsel.OPTION_9N;
                parityValue = Parity.NONE;
                break;

            default:
                BaseLoggingService.Log.Warning(this, "onParityDataBits: Unknown databits value " + dataBits.getValue()
                        + ", ignoring the value.");
                break;
        }

        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
        map.putAll(parity.getKeyValueMap(parityValue));
        map.putAll(pdsel.getKeyValueMap(pdselValue));
        return tokenStore.setValues(map);
    }

    /**
     * The reverse of onParityDataBits: "8E" becomes eight data bits with Even parity, and "9N"
     * becomes nine bits with no parity. An unknown PDSEL rewrites the current parity and data bits
     * unchanged.
     */
    @MCCOnSetFunction(registerAlias = Umode.KEY_NAME, settingAlias = Pdsel.KEY_NAME)
    public boolean onPDSEL(ITokenKey key) {
        String value = (String)tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);
        
        String databitsValue = dataBits.getValue(); 
        String parityValue = parity.getValue();

        switch (value)
        {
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

        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
        map.putAll(parity.getKeyValueMap(parityValue));
        map.putAll(dataBits.getKeyValueMap(databitsValue));
        return tokenStore.setValues(map);
    }

    /**
     * Hardware flow control sets RTSMD to "enabled" and None sets it to "disabled"; an unknown
     * value writes back the current RTSMD value.
     */
    @MCCOnSetFunction(custom = FlowControl.KEY_NAME)
    public boolean onFlowControl(ITokenKey key) {
        String value = (String)tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);
        
        String rtsmdValue = rtsmd.getValue();
        switch(value)
        {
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

	/**
	 * The reverse mapping: RTSMD "enabled" becomes FlowControl "Hardware" and "disabled" becomes
	 * "None". The local variable holds a flow control value despite its name.
	 */
	@MCCOnSetFunction(registerAlias = Umode.KEY_NAME, settingAlias = Rtsmd.KEY_NAME)
    public boolean onRTSMD(ITokenKey key) {
        String value = (String)tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);
        
        String rtsmdValue = rtsmd.getValue();
        switch(value)
        {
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

    /**
     * Copies the value into all three interrupt enables; enabling also turns printf redirection
     * off. The API is refreshed only after the write, so it reflects the new interrupt mode.
     */
    @MCCOnSetFunction(custom = { AllInterrupts.KEY_NAME })
    public boolean onAllInterrupts(ITokenKey key) {
        String value = (String)tokenStore.getValue(key);
        BaseLoggingService.Log.Fine(this, key + " = " + value);

        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();

        if (value.equals("enabled"))
        {
            map.put(redirectPrintf.getKey(), RedirectPrintf.DO_NOT_REDIRECT);
        }

        map.putAll(txInterrupt.getKeyValueMap(value));
        map.putAll(rxInterrupt.getKeyValueMap(value));
        map.putAll(errorInterrupt.getKeyValueMap(value));

        boolean result = tokenStore.setValues(map);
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
     * Shared by the three per-interrupt handlers. Setting any one enable applies its value to all
     * three and to AllInterrupts. For example, setting URXI to "enabled" also enables UTXI and
     * UERI, sets AllInterrupts to "enabled" and turns RedirectPrintf off.
     */
    public boolean onInterrupts(ITokenKey key) {
        String value = (String)tokenStore.getValue(key);

        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();

        if (value.equals("enabled"))
        {
            map.put(redirectPrintf.getKey(), RedirectPrintf.DO_NOT_REDIRECT);
        }
        map.putAll(txInterrupt.getKeyValueMap(value));
        map.putAll(rxInterrupt.getKeyValueMap(value));
        map.putAll(errorInterrupt.getKeyValueMap(value));
        map.putAll(allInterrupts.getKeyValueMap(value));
        return tokenStore.setValues(map);
    }

    @MCCOnSetFunction(custom = "BaudRate")
    public boolean onBaudRate(ITokenKey key) {
        return processBaudChange(key);
    }

    /**
     * Returns true without change until the clock source, the input mode and the baud values all
     * exist, or while another run is in progress. Otherwise the input mode and the computed baud
     * values are written in one setValues call while the guard flag is set.
     */
    private boolean processBaudChange(ITokenKey inputSource)
    {
        if (localClockSource.getValue() == null) {
            return true;
        }
        if (inputMode.getValue() == null) {
            return true;
        }
        if (baud.hasValues() == false) {
            return true;
        }

        if (isProcessing()) {
            return true;
        }

        BaseLoggingService.Log.Fine(this.getClass(), "processBaudChange: Starting; inputSource=" + inputSource + " value="
                + (String)tokenStore.getValue(inputSource));

        BaseLoggingService.Log.Fine(this.getClass(), "processBaudChange: Running; ");
        setProcessingFlag();

        Map<ITokenKey, String> baudTokenMap = new HashMap<ITokenKey, String>();
        String processingMode = getProcessingMode(inputSource);

        baudTokenMap.putAll(inputMode.getKeyValueMap(processingMode));
        baudTokenMap.putAll(updateBaud(processingMode));

        boolean success = tokenStore.setValues(baudTokenMap);

        BaseLoggingService.Log.Fine(this.getClass(), "processBaudChange: Completed");
        resetProcessingFlag();

        return success;
    }

    /**
     * The input source is compared by identity against the known key objects. A baud rate change
     * selects easy setup and a clock change keeps the current mode; BRGH and any other key, such
     * as BRG, select register mode.
     */
    private String getProcessingMode(ITokenKey inputSource)
    {
        String processingMode;
        if (inputSource == baud.baudRate.getKey())
        {
            processingMode = InputMode.EASY_SETUP_MODE;
            BaseLoggingService.Log.Fine(this.getClass(), "processBaudChange: Requested baud rate changed");
        }
		else if (inputSource == localClockSource.getKey())
		{
            processingMode = inputMode.getValue();
            BaseLoggingService.Log.Fine(this.getClass(), "processBaudChange: Clock driven change");
        }
		else if (inputSource == baud.brgh.getKey())
		{
            processingMode = InputMode.REGISTER_MODE;
            BaseLoggingService.Log.Fine(this.getClass(), "processBaudChange: Sync driven change");
        }
		else
		{
            processingMode = InputMode.REGISTER_MODE;
            BaseLoggingService.Log.Fine(this.getClass(), "processBaudChange: Baud register changed");
        }
        return processingMode;
    }

    /**
     * Register mode derives the actual baud from the current registers, and easy setup searches
     * for the register values with the lowest error. An unknown mode yields an empty map, so only
     * the input mode gets written.
     */
    private Map<ITokenKey,String> updateBaud(String processingMode)
    {
        Map<ITokenKey,String> valueMap = new HashMap<ITokenKey,String>();

        switch (processingMode)
        {
            case InputMode.REGISTER_MODE:
                valueMap.putAll(baud.calculateActualBaud());
                break;

            case InputMode.EASY_SETUP_MODE:
                valueMap.putAll(baud.findBaudWithLowestError());
                break;

            default:
                BaseLoggingService.Log.Warning(this.getClass(), "processBaudChange: Unknown mode=\"" + processingMode + "\"");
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
     * BRGH and BRG changes both go through processBaudChange, which treats them as register-mode
     * input.
     */
    @MCCOnSetFunction(registerAlias = Umode.KEY_NAME, settingAlias = "BRGH")
    public boolean onBRGH(ITokenKey key) {
        return processBaudChange(key);
    }

    @MCCOnSetFunction(settingAlias = "BRG")
    public boolean onBRG(ITokenKey key) {
        return processBaudChange(key);
    }

	/**
	 * Parity options are None, Odd and Even; onParityDataBits and onPDSEL compare against these
	 * constants.
	 */
	public static class Parity extends BaseCustomKeyDefinition {
		public static final String KEY_NAME = "Parity";
        public static final String NONE = "None";
        public static final String ODD = "Odd";
        public static final String EVEN = "Even";

		public Parity() {
			super(KEY_NAME, new String[] { NONE, ODD, EVEN });
		}
	}

	/**
	 * Only 8 and 9 data bits are offered; 9 bits allow no parity.
	 */
	public static class DataBits extends BaseCustomKeyDefinition {
		public static final String KEY_NAME = "DataBits";
		public static final String EIGHT = "8";
        public static final String NINE = "9";

		public DataBits() {
			super(KEY_NAME, new String[] { EIGHT, NINE});
		}
	}

	/**
	 * Defaults to None, which onFlowControl maps to RTSMD "disabled".
	 */
	public static class FlowControl extends BaseCustomKeyDefinition {
		public static final String KEY_NAME = "FlowControl";
		public static final String NONE = "None";
		public static final String HARDWARE = "Hardware";

		public FlowControl() {
			super(KEY_NAME, new String[] { NONE, HARDWARE});
			setDefaultOption(NONE);
		}
	}

	/**
	 * Declared without an option list; its value is also copied into the three interrupt enables.
	 */
	public static class AllInterrupts extends BaseCustomKeyDefinition {
		public static final String KEY_NAME = "AllInterrupts";

		public AllInterrupts() {
			super(KEY_NAME);
		}
	}

	/**
	 * The interrupt keys bind the "enable" setting of their UTXI, URXI or UERI register alias.
	 */
	public static class TxInterrupt extends BaseSettingKeyDefinition {
		public static final String KEY_NAME = "UTXI";
		public static final String SETTING_NAME = "enable";

		public TxInterrupt() {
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

    /**
     * The software TX buffer size is free text, defaulting to "8" and checked by
     * validateBufferSize.
     */
    public static class TxBufferSize extends BaseCustomKeyDefinition {
		public static final String KEY_NAME = "SWTXBufferSize";
        private static final String DEFAULT = "8";

		public TxBufferSize() {
			super(KEY_NAME);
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

	/**
	 * The four PDSEL options combine the data bit count with a parity letter: N for none, O for
	 * odd, E for even.
	 */
	public static class Pdsel extends BaseSettingKeyDefinition {
		public static final String KEY_NAME = "PDSEL";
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

	/**
	 * A non-static inner class, so getOptionKey can resolve a UEN option key through the enclosing
	 * controller's uen key aliases.
	 */
	public class Uen extends BaseSettingKeyDefinition {
		public static final String KEY_NAME = "UEN";
        public static final String TX_RX = "TX_RX";
		public static final String TX_RX_RTS = "TX_RX_RTS";
		public static final String TX_RX_CTS_RTS = "TX_RX_CTS_RTS";
		public static final String TX_RX_BCLK = "TX_RX_BCLK";

		public Uen() {
			super(KEY_NAME);
		}

		public ITokenKey getOptionKey(String option)
        {
			return UARTController.this.tokenKeys.getOptionKeyForAlias(UARTController.this.uen.getKey().getRegister().getAlias(),
            		UARTController.this.uen.getKey().getSetting().getAlias(), option);
		}
	}

	/**
	 * Its default option is null, and processBaudChange does nothing while this key's value is
	 * null.
	 */
	public static class LocalClockSource extends BaseCustomKeyDefinition {
		public static final String KEY_NAME = "InternalClock";

		public LocalClockSource() {
            super(KEY_NAME);
            setDefaultOption(null);
        }
	}

    /**
     * Register mode computes the baud from registers, and easy setup computes registers from a
     * requested baud.
     */
    public static class InputMode extends BaseCustomKeyDefinition {
		public static final String KEY_NAME = "inputmode";
		public static final String REGISTER_MODE = "register";
		public static final String EASY_SETUP_MODE = "easysetup";

		public InputMode() {
			super(KEY_NAME, new String[] { REGISTER_MODE, EASY_SETUP_MODE });
			setDefaultOption(EASY_SETUP_MODE);
		}
	}

	public static class ModuleEnable extends BaseSettingKeyDefinition {
		public static final String KEY_NAME = "UARTEN";

		public ModuleEnable() {
			super(KEY_NAME);
		}
	}

	/**
	 * REDIRECT is the string "enabled"; validatePrintf compares stored values against it.
	 */
	public static class RedirectPrintf extends BaseCustomKeyDefinition {
		public static final String KEY_NAME = "RedirectPrintf";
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
	
	/**
	 * Writes requested baud, interrupt and printf values to the token store while the controller
	 * is loading, loaded, reloading or reloaded. In any other status, a request overrides the
	 * key's default instead, so it still takes effect once the module loads.
	 */
	private class UARTConfigurationPublisher extends UARTConfiguration {
		public UARTConfigurationPublisher(UARTController controller)
		{
			super(controller);
		}

		public boolean canWriteToTokenStore() {
			AModuleController moduleController = UARTController.this.getController();
			return (moduleController.getStatus() == AModuleController.Status.LOADED) ||
					(moduleController.getStatus() == AModuleController.Status.RELOADED) ||
					(moduleController.getStatus() == AModuleController.Status.LOADING) ||
					(moduleController.getStatus() == AModuleController.Status.RELOADING);
		}

		@Override
		public boolean setBaudRateValue(String value)
		{
			return setKey(UARTController.this.baud.baudRate.getKey(), value);
		}

		@Override
		public boolean setInterruptStateValue(String value)
		{
			return setKey(UARTController.this.allInterrupts.getKey(), value);
		}

		@Override
		public boolean setPrintfEnableValue(String value)
		{
			return setKey(UARTController.this.redirectPrintf.getKey(), value);
		}

		private boolean setKey(ITokenKey key, String value)
		{
			if (canWriteToTokenStore() == true)
			{
				return UARTController.this.tokenStore.setValue(key, value);
			}

			return UARTController.this.tokenKeys.overrideDefault(key, value);
		}
	}
	
	/**
	 * Handles pin requests for TX and RX only, and only when the requested pin is among the pins
	 * available for that function. The TX function key receives the PPS output value for "U" plus
	 * the instance plus "TX", such as "U1TX", and the RX key receives the PPS input value for the
	 * requested pin.
	 */
	private class UartConfigurableSettingsPublisher extends ConfigurableSettingsHandler
	{	
		public UartConfigurableSettingsPublisher(IModuleController controller) {			
			super(controller);
		}

		@Override
		public void requestPinsAdded(IModuleController controller,Map<String, String> value)
		{
			if (value.containsKey("TX") && 
					pinManagerObserver.getAvailablePins(UARTController.this.moduleName,"TX").contains(value.get("TX"))) {
				ITokenKey  txKey = pinManagerObserver.getFunction(UARTController.this.moduleName,"TX", value.get("TX"));
				UARTController.this.tokenStore.setValue(txKey, pinManagerObserver.getPpsOutputValue("U"+UARTController.this.instance+"TX"));
				
			}
			if (value.containsKey("RX") && pinManagerObserver.getAvailablePins(UARTController.this.moduleName,"RX").contains(value.get("RX"))) {
				ITokenKey  rxKey = pinManagerObserver.getFunction(UARTController.this.moduleName,"RX", value.get("RX"));
				UARTController.this.tokenStore.setValue(rxKey, pinManagerObserver.getPpsInputValue(value.get("RX")));
				
			}
		}
		
	}

}
