package com.microchip.mcc.modules.mcu16.MLAUSBHost;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.TokenKeyValuePublisher;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.BaseSettingKeyDefinition;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.EnablePinMapper;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MLAUSBHostController extends DefaultModuleController implements IPublisher, ISubscriber {

    /**
     * The subscription service is taken from the project open when this controller is built.
     */
    private final ISubscriptionService subscription
            = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    //The initialize function for the generated code
    private static final String USB_FW_INITIALIZE_FUNCTION = "USBInitialize";
    //the path to use in the include statement
    private static final String USB_FW_INCLUDE_HEADER = "usb/usb.h";
    //the hostname keyword
    public static final String HOSTNAME = "HostName";
    //this is the default option for the HostClass list
    public static final String HOSTCLASS_DEFAULT = "CDC";

    //Pins to manage
    private final USBRequiredPin pinVbus = new USBRequiredPin("VBUS");
    /**
     * The name is passed as a pin pattern, so the plus sign is escaped to match literally. The
     * hyphen in "D-" needs no escape.
     */
    private final USBRequiredPin pinDPlus = new USBRequiredPin("D\\+");
    private final USBRequiredPin pinDMinus = new USBRequiredPin("D-");

    //The settings for the module
    protected final BaseSettingKeyDefinition usbInterrupt = new USBInterrupt();
    //The custom Settings
    protected final BaseCustomKeyDefinition numControlNaks = new NumControlNaks();
    protected final BaseCustomKeyDefinition numBulkNaks = new NumBulkNaks();
    protected final BaseCustomKeyDefinition numInterruptNaks = new NumInterruptNaks();
    protected final BaseCustomKeyDefinition vbusCurrentInput = new VbusCurrentInput();
    protected final BaseCustomKeyDefinition vbusCurrentOutput = new VbusCurrentOutput();
    protected final BaseCustomKeyDefinition insertTime = new InsertTime();
    protected final BaseCustomKeyDefinition cdcDriver = new EnableCDC();
    protected final BaseCustomKeyDefinition hidKeyboard = new EnableHIDKeyboard();
    protected final BaseCustomKeyDefinition hidMouse = new EnableHIDMouse();
    protected final BaseCustomKeyDefinition hidVendor = new EnableHIDVendor();
    protected final BaseCustomKeyDefinition cdcEnabled = new CDCEnabled();
    protected final BaseCustomKeyDefinition hidEnabled = new HIDEnabled();
    protected final BaseCustomKeyDefinition hidTablePos = new HIDDrvTablePosition();
    protected final BaseCustomKeyDefinition numTPLEntries = new NumTPLEntries();
    protected final BaseCustomKeyDefinition interruptMode = new InterruptMode();

    //Define Constants
    public static final String UINT16_MAX = "65535";

    private final USBHostValidator validator = new USBHostValidator(this);
    private final USBHostPublisher publisher = new USBHostPublisher(this);
    private final USBLoadedPublisher loadedpublisher = new USBLoadedPublisher(this);

    @Override
    public MLAUSBHost getModule() {
        return (MLAUSBHost) module;
    }

    @Override
    protected void load() {
        // Pin mappers and submodules must be in place before super.load() loads the module.
        // Submodules are loaded only afterwards, once they are connected.
        addPinMappers(); //we must do this before loading
        connectSubmodules(); //we must do this before loading the submodules
        super.load(); //this will load the module
        loadAllSubmodules();
        subscribe();
        // The USB interrupt is forced to "enabled" on every load. The interrupt-mode warning can
        // therefore only appear after the user turns it off.
        tokenStore.setValue(usbInterrupt.getKey(), "enabled");
        // The loaded topic is published last, so listeners only hear of the module once
        // submodules, subscription and interrupt setting are in place.
        loadedpublisher.publish();
    }

    @Override
    protected void reload() {
        addPinMappers(); //we must do this before reload
        super.reload();
        subscribe();
    }

    @Override
    protected void reloaded() {
        // Submodules are connected only after reload, unlike load(), where this happens before
        // super.load().
        connectSubmodules();
        super.reloaded();
        loadedpublisher.publish();
    }

    @Override
    protected void unload() {
        // Submodules are unloaded before this module, the reverse of load().
        unloadAllSubmodules();
        super.unload();
        unsubscribe();
        loadedpublisher.unpublish();
        publisher.unpublish();
    }

    /**
     * This method will ensure that all submodules are connected to this module
     * controller
     */
    void connectSubmodules() {
        //get the collection of modules in the same library
        Collection<IModule> submodules = ServiceFactory.getModuleService().getModulesInSameLibraryAs(getModule());
        //iterate through them and only select the CDC and HID host modules
        for (IModule submodule : submodules) {
            String name = submodule.getName();
            // Only modules named exactly "CDC Host" or "HID Host" are attached, keyed by name.
            // Connecting again replaces an entry rather than adding a second.
            if (name.equals("CDC Host") || name.equals("HID Host")) {
                getModule().getSubModules().put(submodule.getName(), submodule);
            }
        }
        //create the panes in the viewer (this has to be done after connecting the submodules)
        ((MLAUSBHostViewer) getModule().getViewer()).createSubModulePanes();
    }

    /**
     * this method is called during the load() method and will load all of the
     * submodules to set them up correctly.
     */
    private void loadAllSubmodules() {
        for (IModule submodule : getModule().getSubModules().values()) {
            // Submodules that are already loaded are left as they are.
            if (!submodule.getController().isLoaded()) {
                ServiceFactory.getModuleService().loadModule(submodule);
            }
        }
    }

    /**
     * this method is called during the unload() method and will unload the
     * submodules
     */
    private void unloadAllSubmodules() {
        for (IModule submodule : getModule().getSubModules().values()) {
            // Only loaded submodules are unloaded, so unloading twice does nothing extra.
            if (submodule.getController().isLoaded()) {
                ServiceFactory.getModuleService().unloadModule(submodule);
            }
        }
    }

    /**
     * Creates the custom keys, binds the setting keys, creates the pin keys and
     * publishes the enable keys
     */
    public void createCustomKeys() {
        //create setting
         createCustomKey(numControlNaks);
         createCustomKey(numBulkNaks);
         createCustomKey(numInterruptNaks);
         createCustomKey(vbusCurrentInput);
         createCustomKey(vbusCurrentOutput);
         createCustomKey(insertTime);
         createCustomKey(cdcDriver);
         createCustomKey(hidKeyboard);
         createCustomKey(hidMouse);
         createCustomKey(hidVendor);
         createCustomKey(cdcEnabled);
         createCustomKey(hidEnabled);
         createCustomKey(hidTablePos);
         createCustomKey(numTPLEntries);
         createCustomKey(interruptMode);
         bindKey(usbInterrupt);
         pinVbus.createKey(getTokenManager());        
         pinDPlus.createKey(getTokenManager());        
         pinDMinus.createKey(getTokenManager());              
         // Publishing must come after the CDC and HID enabled keys are created, because it
         // publishes those keys.
         publisher.publish();
    }

    /**
     * this method runs the validation rules of the separate validator class
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        // The transaction is not used. Every call runs the full rule set.
        return validator.validate();
    }

    /**
     * This method returns the key published under the given topic, or null if
     * the topic is unknown
     */
    @Override
    public Object getPublishedData(String topic) {
        // These topics match the ones USBHostPublisher publishes and return the same keys.
        switch (topic) {
            case USBHostPublisher.TOPIC_CDC_CHECKBOX:
                return cdcEnabled.getKey();
            case USBHostPublisher.TOPIC_HID_CHECKBOX:
                return hidEnabled.getKey();
        }
        return null;
    }

    public void publisherLoaded(IPublisher publisher, String topic) {
    }

    public void publisherUnloaded(IPublisher publisher, String topic) {
    }

    public void publisherReloaded(IPublisher publisher, String topic) {
    }

    /**
     * This method will set the enabled/disabled values for the HID Host module
     * variables and store the number of TPL entries
     */
    private void setHIDEnabled(String tpl) {
        String enableSet;
        String keyboard = (String) tokenStore.getValue(hidKeyboard.getKey());
        String mouse = (String) tokenStore.getValue(hidMouse.getKey());
        String vendor = (String) tokenStore.getValue(hidVendor.getKey());
        // if any of the drivers are enabled then enable HID
        if (keyboard.equals("enabled") | mouse.equals("enabled") | vendor.equals("enabled")) {
            enableSet = "enabled";
        } else {
            enableSet = "disabled";
        }
        //store changes
        Map<ITokenKey, String> map = new HashMap<>();
        map.put(hidEnabled.getKey(), enableSet);
        map.put(numTPLEntries.getKey(), String.valueOf(tpl));
        // The HID enabled flag and the TPL count are stored together in one call.
        tokenStore.setValues(map);
    }

    /**
     * this method will return this as the controller
     */
    @Override
    public IModuleController getController() {
        return this;
    }
///////////////////////////////// Token Management

    @Override
    protected boolean calculateDerivedValues(ITokenKey key) {
        // Derived values only keep D+ and D- in step.
        return synchronizePins(key);
    }

    /**
     * The HID vendor driver counts 1 TPL entry. For example, 3 becomes 4 when enabled and 2 when
     * disabled, while a stored 0 stays 0.
     */
    private String updateTPLByOne(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        String numTPLStr = (String) tokenStore.getValue(numTPLEntries.getKey());
        Integer numTPL = Integer.decode(numTPLStr);
        if (value.equals("enabled")) {
            numTPL++;
        } else {
            if (0 != numTPL) {
                numTPL--;
            }
        }
        return Integer.toString(numTPL);
    }

    /**
     * Keyboard and mouse each count 2 TPL entries. For example, 2 becomes 4 when enabled and 4
     * becomes 2 when disabled, while a stored 0 stays 0. The value is read with Integer.decode, so
     * a non-numeric count throws NumberFormatException.
     */
    private String updateTPLByTwo(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        String numTPLStr = (String) tokenStore.getValue(numTPLEntries.getKey());
        Integer numTPL = Integer.decode(numTPLStr);
        if (value.equals("enabled")) {
            numTPL += 2;
        } else {
            if (0 != numTPL) {
                numTPL -= 2;
            }
        }
        return Integer.toString(numTPL);
    }

    private void reloadNumTPLEntries(ITokenKey key) {
        Map<ITokenKey, String> map = new HashMap<>();
        String numTPLStr = (String) tokenStore.getValue(numTPLEntries.getKey());
        Integer numTPL = Integer.decode(numTPLStr);
        if (tokenStore.hasValue(numTPLEntries.getKey())) {
            if (key.equals(cdcDriver.getKey()) || key.equals(hidKeyboard.getKey()) || key.equals(hidMouse.getKey())) {
                {
                    String value = (String) tokenStore.getValue(key);
                    if (value.equals("enabled")) {
                        numTPL += 2;
                    } else {
                        if (0 != numTPL) {
                            numTPL -= 2;
                        }
                    }
                }
            }
            if (key.equals(hidVendor.getKey())) {
                {
                    String value = (String) tokenStore.getValue(key);
                    if (value.equals("enabled")) {
                        numTPL++;
                    } else {
                        if (0 != numTPL) {
                            numTPL--;
                        }
                    }
                }
            }
        }
        map.put(numTPLEntries.getKey(), Integer.toString(numTPL));
    }

    /**
     * this class is a convenience class for managing publishers from this
     * controller
     */
    private class USBHostPublisher {

        /**
         * Keys are published under "CDCEnabled" and "HIDEnabled", the same names getPublishedData
         * answers.
         */
        private final TokenKeyValuePublisher publisher;
        public static final String TOPIC_CDC_CHECKBOX = "CDCEnabled";
        public static final String TOPIC_HID_CHECKBOX = "HIDEnabled";

        public USBHostPublisher(IModuleController moduleController) {
            publisher = new TokenKeyValuePublisher(moduleController);
        }

        public void publish() {
            publisher.publish(USBHostPublisher.TOPIC_CDC_CHECKBOX, cdcEnabled.getKey());
            publisher.publish(USBHostPublisher.TOPIC_HID_CHECKBOX, hidEnabled.getKey());
        }

        public void unpublish() {
            publisher.unpublish();
        }
    }

    /**
     * this class is a convenience class for managing publishers from this
     * controller for other modules to know when the USB HOST module is loaded
     */
    private class USBLoadedPublisher {

        private final TokenKeyValuePublisher publisher;
        public static final String TOPIC_USB_LOADED = "USB/Loaded";

        public USBLoadedPublisher(IModuleController moduleController) {
            publisher = new TokenKeyValuePublisher(moduleController);
        }

        public void publish() {
            // Other modules watch this topic to see that USB Host is loaded. The payload is the
            // literal "enabled".
            publisher.publish(USBLoadedPublisher.TOPIC_USB_LOADED, "enabled");
        }

        public void unpublish() {
            publisher.unpublish();
        }
    }
    
    //get the USB speed for the clock source status
    private final String TOPIC_SYSUSBSPEED = "SYSUSBSPEED";
    IPublisher devicePublisher;
    
    //method to subscribe to the topic
    private void subscribe() {
        // Subscribing happens on both load and reload, and unload removes it.
        subscription.subscribe(this, TOPIC_SYSUSBSPEED);
    }

    //method to unsubscribe to the topic
    private void unsubscribe() {
        subscription.unsubscribe(this, TOPIC_SYSUSBSPEED);
    }
    
    @Override
    public void onPublished(IPublisher iPublisher, String topic, Object data) {
    }
    
    @Override
    public void publisherAdded(IPublisher publisher, String topic) {
    }    

    @Override
    public void publisherRemoved(IPublisher publisher, String topic) {
    }    

    /**
     * The first publisher found is cached and never looked up again. When several exist, the one
     * used is whichever the set yields first. With none, an error is logged and null is returned.
     */
    private IPublisher getUSBSpeedPublisher()
    {
        if (devicePublisher == null)
        {
            Set<IPublisher> publishers = subscription.getPublishers(TOPIC_SYSUSBSPEED);
            if (publishers.isEmpty()) {
                BaseLoggingService.Log.Error(this, "Unable to find USB Speed publisher!");
                return null;
            }
            devicePublisher = publishers.iterator().next();
        }
        return devicePublisher;
    }

    private String getStringData(String topic) {
        return subscription.getData(getUSBSpeedPublisher(), topic, String.class);
    }    

    /**
     * this class manages the validation rules for this module
     */
    private class USBHostValidator {

        IModuleController controller;
        public static final String HEAP_SIZE_ALERT = "Heap size should be allocated in the project properties for USB Host";
        public static final String CLOCK_ACCURACY_ALERT = "For USB host applications a high-accuracy clock source (\u00b10.05%) is required.";
        public static final String USB_INTERRUPT_ALERT = "USB Host is only supported in Interrupt Mode";
        public static final String CONTROL_NAKS_ALERT = "number of controls NAKs";
        public static final String BULK_NAKS_ALERT = "number of bulk NAKs";
        public static final String INT_NAKS_ALERT = "number of interrupt NAKs";
        public static final String VBUS_CURRENT_ALERT = "VBUS current in mA";
        public static final String INSERT_TIME_ALERT = "insertion time in ms";
        public static final String VBUS_CURRENT_EVEN_ALERT = "VBUS current";        
        public static final String CLOCK_SOURCE_ALERT = "The USB clock source is not valid. Please configure the System Module clock settings to provide a USB clock source.";
        public static final String CLOCK_VALID_VALUE = "48000000";
        public static final String CLOCK_VALID_VALUE_ALERT = "The USB clock source must be 48 MHz for correct USB operation. Please modify your System Module 'USB Clock' settings.";
        /**
         * The same 0 to 65535 range bounds all three NAK counts.
         */
        public final BigInteger UINT16_MAXVALUE = new BigInteger(UINT16_MAX);
        public final BigInteger UINT16_MINVALUE = new BigInteger("0");
        public final BigInteger EVEN_NUMBER = new BigInteger("2");
        /**
         * VBUS current is limited to 0 through 500 mA.
         */
        public final BigInteger VBUS_CURRENT_MAXVALUE = new BigInteger("500");
        public final BigInteger VBUS_CURRENT_MINVALUE = new BigInteger("0");
        /**
         * Insertion time is limited to 100 through 65534 ms.
         */
        public final BigInteger INSERT_TIME_MAXVALUE = new BigInteger("65534");
        public final BigInteger INSERT_TIME_MINVALUE = new BigInteger("100");

        private USBHostValidator(IModuleController moduleController) {
            controller = moduleController;
        }

        /**
         * this method is used to call the full validation
         */
        private List<ANotification> validate() {
            List<ANotification> alertList = new ArrayList<>();
            // Both hints are added on every validation, whatever the settings.
            alertList.addAll(heapSizeWarning(HEAP_SIZE_ALERT));
            alertList.addAll(clockAccuracyWarning(CLOCK_ACCURACY_ALERT));
            alertList.addAll(usbInterruptWarning(USB_INTERRUPT_ALERT));
            alertList.addAll(validateLimit(numControlNaks.getKey(), CONTROL_NAKS_ALERT, UINT16_MINVALUE, UINT16_MAXVALUE));
            alertList.addAll(validateLimit(numBulkNaks.getKey(), BULK_NAKS_ALERT, UINT16_MINVALUE, UINT16_MAXVALUE));
            alertList.addAll(validateLimit(numInterruptNaks.getKey(), INT_NAKS_ALERT, UINT16_MINVALUE, UINT16_MAXVALUE));
            // The VBUS current input is checked twice, once for range and once for evenness, so an
            // out-of-range odd value raises two alerts.
            alertList.addAll(validateLimit(vbusCurrentInput.getKey(), VBUS_CURRENT_ALERT, VBUS_CURRENT_MINVALUE, VBUS_CURRENT_MAXVALUE));
            alertList.addAll(validateLimit(insertTime.getKey(), INSERT_TIME_ALERT, INSERT_TIME_MINVALUE, INSERT_TIME_MAXVALUE));
            alertList.addAll(validateEvenNumber(vbusCurrentInput.getKey(), VBUS_CURRENT_EVEN_ALERT));
            alertList.addAll(validateClockSource());                      
            return alertList;
        }

        /**
         * this method is for the heap size alert
         */
        private List<ANotification> heapSizeWarning(String HEAP_SIZE_ALERT) {
            List<ANotification> alerts = new ArrayList<>();
            ANotification alert = new NotificationAlert(controller, HEAP_SIZE_ALERT);
            alert.propertyType().setValue("HINT");
            alerts.add(alert);
            return alerts;
        }

        /**
         * this method is for the clock accuracy alert
         */
        private List<ANotification> clockAccuracyWarning(String CLOCK_ACCURACY_ALERT) {
            List<ANotification> alerts = new ArrayList<>();
            ANotification alert = new NotificationAlert(controller, CLOCK_ACCURACY_ALERT);
            alert.propertyType().setValue("HINT");
            alerts.add(alert);
            return alerts;
        }

        /**
         * this method is to validate the USBInterrupt since only interrupt
         * driven applications are supported
         */
        private List<ANotification> usbInterruptWarning(String USB_INTERRUPT_ALERT) {
            List<ANotification> alerts = new ArrayList<>();
            if (tokenStore.hasValue(usbInterrupt.getKey())) {
                // This warns only when the interrupt has a value and that value is "disabled".
                if (usbInterrupt.getValue().equals("disabled")) {
                    ANotification alert = new NotificationAlert(controller, USB_INTERRUPT_ALERT);
                    alert.propertyType().setValue("WARNING");
                    alerts.add(alert);
                }
            }
            return alerts;
        }

        /**
         * this method will validate the parameters set in the USB properties
         * plane
         */
        private List<ANotification> validateLimit(ITokenKey key, String optionName, BigInteger min, BigInteger max) {
            List<ANotification> alertList = new ArrayList<>();
            if (tokenStore.hasValue(key)) {
                String value = (String) tokenStore.getValue(key);
                BigInteger count;
                try {
                    count = new BigInteger(value);
                } catch (NumberFormatException e) {
                    count = null;
                }
                // Bounds are inclusive. For insertion time, 99 raises "99 is out of range. Valid
                // range for insertion time in ms : ( 100 - 65534 )", while 100 and 65534 pass.
                // BigInteger keeps very large entries from overflowing before the check.
                if (count == null || count.compareTo(max) > 0 || count.compareTo(min) < 0) {
                    alertList.add(new NotificationAlert(controller, outOfRangeAlert(value, optionName, min.toString(), max.toString())));
                }
            }
            return alertList;
        }

        /**
         * this method will handle the vbus_current even number alert generation
         */
        private List<ANotification> validateEvenNumber(ITokenKey key, String optionName) {
            List<ANotification> alertList = new ArrayList<>();
            if (tokenStore.hasValue(key)) {
                String value = (String) tokenStore.getValue(key);
                Boolean odd = false;
                BigInteger count;
                try {
                    count = new BigInteger(value);
                } catch (NumberFormatException e) {
                    return alertList;
                }
                // UINT16_MINVALUE serves as zero here. For example, 101 gives remainder 1 and the
                // alert names 100 as the generated value.
                BigInteger remainder = count.remainder(EVEN_NUMBER);
                String evenValue;
                if (!remainder.equals(UINT16_MINVALUE)) {
                    evenValue = count.subtract(BigInteger.ONE).toString();
                    odd = true;
                } else {
                    evenValue = count.toString();
                    odd = false;
                }
                if (odd) {
                    alertList.add(new NotificationAlert(controller, oddValueAlert(value, evenValue, optionName)));
                }
            }
            return alertList;
        }

        private List<ANotification> validateClockSource() {
            List<ANotification> alerts = new ArrayList<>();
            // Any speed text containing "Invalid" raises the clock-source warning.
            String USBSpeed = getStringData(TOPIC_SYSUSBSPEED);
            if (USBSpeed != null && USBSpeed.contains("Invalid")) {
                ANotification alert = new NotificationAlert(controller, CLOCK_SOURCE_ALERT);
                alert.propertyType().setValue("WARNING");
                alerts.add(alert);
            }
            return alerts;
        }
///////////////////////////////////////Utility Methods

        private String outOfRangeAlert(String value, String optionName, String min, String max) {
            // All arguments are strings, so MessageFormat inserts them unchanged, with no digit
            // grouping.
            return MessageFormat.format("{0} is out of range. Valid range for {1} : ( {2} - {3} )", value, optionName, min, max);
        }

        private String oddValueAlert(String value, String evenValue, String optionName) {
            // Argument {2} appears twice and {1} is the rounded value, for example "101mA is not
            // allowed for VBUS current. Generated value for VBUS current is 100mA".
            return MessageFormat.format("{0}mA is not allowed for {2}. Generated value for {2} is {1}mA", value, evenValue, optionName);
        }
    }

    /**
     * this method rounds the VBUS current input down to an even number
     */
    public String getRemainder(String value) {
        // This rounds an odd current down by one: 101 gives 100 and 0 gives 0. BigInteger's
        // remainder keeps the sign of the dividend, so -3 gives -4. A non-decimal string throws
        // NumberFormatException.
        BigInteger count = new BigInteger(value);
        BigInteger remainder = count.remainder(validator.EVEN_NUMBER);
        if (!remainder.equals(validator.UINT16_MINVALUE)) {
            return count.subtract(BigInteger.ONE).toString();
        } else {
            return count.toString();
        }
    }

    /* This method is called to update the interruptMode custom key when the 
        USBI Enable value changes */
    @MCCOnSetFunction(registerAlias = USBInterrupt.KEY_NAME, settingAlias = USBInterrupt.SETTING_NAME)
    public boolean onInterruptBitModeChange(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        boolean setValueResult = false;
        if (interruptMode.getKey() != null) {
            // The USBI enable value is mirrored into InterruptMode. The result is false, with
            // nothing stored, while that key has not been created.
            setValueResult = tokenStore.setValue(interruptMode.getKey(), value);
        }
        return setValueResult;
    }

    /* This method is called to update the vbusCurrentOutput when the 
        vbusCurrentInput value changes */
    @MCCOnSetFunction(custom = VbusCurrentInput.KEY_NAME)
    public void onVBusCurrent(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        // The output key follows the input rounded to even, matching the value named in the
        // odd-value alert.
        String evenValue = getRemainder(value);
        if (evenValue != "null") {
            tokenStore.setValue(vbusCurrentOutput.getKey(), evenValue);
        }
    }

    /* This method is called to update the NumTPLEntries custom key when the Enable
        CDC mode changes. If CDC is enabled, the HID host driver position is listed
        in the table starting at 1 */
    @MCCOnSetFunction(custom = EnableCDC.KEY_NAME)
    public void onEnableCDC(ITokenKey key) {
        Map<ITokenKey, String> map = new HashMap<>();
        String value = (String) tokenStore.getValue(key);
        String numTPLStr = (String) tokenStore.getValue(numTPLEntries.getKey());
        Integer numTPL = Integer.decode(numTPLStr);
        // CDC takes the first table slot, so the HID driver moves to position 1. CDC adds 2 TPL
        // entries: 0 becomes 2, and 4 becomes 2 when CDC is disabled. The count is never lowered
        // below a stored 0.
        if (value.equals("enabled")) {
            map.put(hidTablePos.getKey(), "1");
            map.put(cdcEnabled.getKey(), "enabled");
            numTPL += 2;
        } else {
            map.put(hidTablePos.getKey(), "0");
            map.put(cdcEnabled.getKey(), "disabled");
            if (0 != numTPL) {
                numTPL -= 2;
            }
        }
        map.put(numTPLEntries.getKey(), String.valueOf(numTPL));
        // Table position, CDC enabled flag and TPL count are written in one call.
        tokenStore.setValues(map);
    }

    /* This method is called to update the NumTPLEntries custom key when the Enable
        HID Keyboard mode changes.
     */
    @MCCOnSetFunction(custom = EnableHIDKeyboard.KEY_NAME)
    public void onEnableHIDKeyboard(ITokenKey key) {
        setHIDEnabled(updateTPLByTwo(key));
    }

    /* This method is called to update the NumTPLEntries custom key when the Enable
        HID Mouse mode changes.
     */
    @MCCOnSetFunction(custom = EnableHIDMouse.KEY_NAME)
    public void onEnableHIDMouse(ITokenKey key) {
        setHIDEnabled(updateTPLByTwo(key));
    }

    /* This method is called to update the NumTPLEntries custom key when the Enable
        HID Vendor mode changes.
     */
    @MCCOnSetFunction(custom = EnableHIDVendor.KEY_NAME)
    public void onEnableHIDVendor(ITokenKey key) {
        setHIDEnabled(updateTPLByOne(key));
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        MLAUSBHostGenerator generator = new MLAUSBHostGenerator(this);
        generator.setModule(getModule());
        return generator.getItems();
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        //there is only one initializer
        initializers.put(USB_FW_INITIALIZE_FUNCTION, 200);
        return initializers;
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        //there is only one include file
        includeFiles.put(USB_FW_INCLUDE_HEADER, 200);
        return includeFiles;
    }

    public String getPriority() {
        // The priority setting is read from the same USBI key as the interrupt enable.
        SettingKey prKey = tokenKeys.getSettingKeyForAlias("USBI", "priority");
        return (String) tokenStore.getValue(prKey);
    }

    /**
     * Numeric token keys and inner class definitions implement the defaults for
     * the integer token keys
     */
    public static class NumControlNaks extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "numControlNaks";
        private static final String DEFAULT = "20";

        public NumControlNaks() {
            super(KEY_NAME);
            setDefaultOption(DEFAULT);
        }
    }

    //this is the definition for the bulk NAK
    public static class NumBulkNaks extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "numBulkNaks";
        private static final String DEFAULT = "100";

        public NumBulkNaks() {
            super(KEY_NAME);
            setDefaultOption(DEFAULT);
        }
    }

    //this is the definition for the interrupt nak
    public static class NumInterruptNaks extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "numInterruptNaks";
        private static final String DEFAULT = "20";

        public NumInterruptNaks() {
            super(KEY_NAME);
            setDefaultOption(DEFAULT);
        }
    }

    //this is the definition for vbusCurrentInput
    public static class VbusCurrentInput extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "VbusCurrentInput";
        private static final String DEFAULT = "100";

        public VbusCurrentInput() {
            super(KEY_NAME);
            setDefaultOption(DEFAULT);
        }
    }

    //this is the definition for vbusCurrentOutput
    public static class VbusCurrentOutput extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "VbusCurrentOutput";
        private static final String DEFAULT = "100";

        public VbusCurrentOutput() {
            super(KEY_NAME);
            setDefaultOption(DEFAULT);
        }
    }

    //this is the definition for insertTime
    public static class InsertTime extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "insertTime";
        private static final String DEFAULT = "250";

        public InsertTime() {
            super(KEY_NAME);
            setDefaultOption(DEFAULT);
        }
    }

    /* Definitions with defaults for the drivers */
    public static class EnableCDC extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "EnableCDC";

        public EnableCDC() {
            super(KEY_NAME);
            setDefaultOption("disabled");
        }
    }

    public static class EnableHIDKeyboard extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "EnableHIDKeyboard";

        public EnableHIDKeyboard() {
            super(KEY_NAME);
            setDefaultOption("disabled");
        }
    }

    public static class EnableHIDMouse extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "EnableHIDMouse";

        public EnableHIDMouse() {
            super(KEY_NAME);
            setDefaultOption("disabled");
        }
    }

    public static class EnableHIDVendor extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "EnableHIDVendor";

        public EnableHIDVendor() {
            super(KEY_NAME);
            setDefaultOption("disabled");
        }
    }

    public static class CDCEnabled extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "CDCenabled";

        public CDCEnabled() {
            super(KEY_NAME);
            setDefaultOption("disabled");
        }
    }

    public static class HIDEnabled extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "HIDenabled";

        public HIDEnabled() {
            super(KEY_NAME);
            setDefaultOption("disabled");
        }
    }

    /* Definition of the HID Driver Table Entry Position. */
    public static class HIDDrvTablePosition extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "HIDDrvTablePosition";

        public HIDDrvTablePosition() {
            super(KEY_NAME);
            setDefaultOption("0");
        }
    }

    /* Definition of the Number of TPL Entries. */
    public static class NumTPLEntries extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "NumTPLEntries";

        public NumTPLEntries() {
            super(KEY_NAME);
            setDefaultOption("0");
        }
    }

    /* Definition of the interruptMode token key, which follows the USBI enable
        value. */
    public static class InterruptMode extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "InterruptMode";

        public InterruptMode() {
            super(KEY_NAME);
            setDefaultOption("disabled");
        }
    }

    /**
     * this class links the setting key that will enable or disable the
     * USB interrupt
     */
    public static class USBInterrupt extends BaseSettingKeyDefinition {

        public static final String KEY_NAME = "USBI";
        public static final String SETTING_NAME = "enable";

        public USBInterrupt() {
            super(KEY_NAME, SETTING_NAME);
        }
    }

    /**
     * This method is called if a D+/D- pin token key is set. It synchronizes
     * the two related pins so they have the same value.
     */
    private boolean synchronizePins(ITokenKey key) {
        // Only the D+ and D- keys are handled. Any other key, a missing key or a missing value
        // counts as success, so derived-value calculation never fails for them.
        if (!isPinKey(key)) {
            return true;
        }

        if (!pinKeysAreInTokenStore()) {
            return true;
        }

        if (!pinKeysHaveValues()) {
            return true;
        }

        String dPlusValue = (String) tokenStore.getValue(pinDPlus.getKey());
        String dMinusValue = (String) tokenStore.getValue(pinDMinus.getKey());

        if (dPlusValue.equals(dMinusValue)) {
            return true;
        }

        // The key that was just set wins: a new D+ value is copied onto D-, and a new D- value
        // onto D+. If setting the partner key comes back here, the equality check above ends the
        // round trip.
        if (key.equals(pinDPlus.getKey())) {
            return tokenStore.setValue(pinDMinus.getKey(), dPlusValue);
        } else if (key.equals(pinDMinus.getKey())) {
            return tokenStore.setValue(pinDPlus.getKey(), dMinusValue);
        }
        return true;
    }

    /**
     * This method determines if a key that was set on the token store is a
     * D+/D- pin type key.
     */
    private boolean isPinKey(ITokenKey key) {
        return key.equals(pinDPlus.getKey()) || key.equals(pinDMinus.getKey());
    }

    /**
     * Method to see if the plus and minus pin token is in token store
     */
    private boolean pinKeysAreInTokenStore() {
        return (tokenStore.hasKey(pinDPlus.getKey()) && tokenStore.hasKey(pinDMinus.getKey()));
    }

    /**
     * Method to see if the D+ and D- values are set.
     */
    private boolean pinKeysHaveValues() {
        return (tokenStore.hasValue(pinDPlus.getKey()) && tokenStore.hasValue(pinDMinus.getKey()));
    }

    /**
     * Add the PinMappers to the pinManager.
     */
    private void addPinMappers() {
        // Nothing is mapped when no pin manager service is present. VBUS maps as an analog input,
        // and D+ and D- as digital inputs.
        ServiceFactory.getPinManagerService().ifPresent((pinManager) -> {
            pinManager.addAnalogInputPinMapper(pinVbus.createPinMapper());
            pinManager.addDigitalInputPinMapper(pinDPlus.createPinMapper());
            pinManager.addDigitalInputPinMapper(pinDMinus.createPinMapper());
        });
    }

    private class USBRequiredPin {

        private final String pin;
        private ITokenKey key;

        public USBRequiredPin(String pinPattern) {
            this.pin = pinPattern;
        }

        public void createKey(CustomTokenManager manager) {
            // The key stays null until this runs. A mapper created earlier carries a null key.
            key = manager.addEnabledEnableKey(pin);
        }

        public EnablePinMapper createPinMapper() {
            return new EnablePinMapper(key, pin);
        }

        public ITokenKey getKey() {
            return key;
        }
    }
}
