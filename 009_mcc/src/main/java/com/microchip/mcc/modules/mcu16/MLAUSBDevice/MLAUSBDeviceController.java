/*
 * Configures a USB device module: it creates the USB settings as custom token keys with defaults,
 * turns their current values into hint and warning notifications, supplies the init calls and
 * header for generated code, and keeps linked settings in step. On load it adds pin mappers,
 * gathers sibling device submodules, lets the base class create keys, loads those submodules,
 * subscribes to the SYSUSBSPEED topic, seeds the interrupt settings and announces itself on
 * USB/Loaded; unload undoes these steps in reverse. The tokenStore is the shared state for all of
 * it. The isProcessing flag couples the two interrupt handlers so each can update the other
 * without looping. Device class, VID, PID and the two strings are published to other modules as
 * token keys.
 */
package com.microchip.mcc.modules.mcu16.MLAUSBDevice;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.TokenKeyValuePublisher;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.EnablePinMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class MLAUSBDeviceController extends BasePeripheralController implements IPublisher, ISubscriber {

    /**
     * Taken from the current project when the controller is constructed, so a controller stays
     * tied to the project that existed at that moment; subscribe, unsubscribe and the speed
     * lookups all go through it.
     */
    private final ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
   
    /**
     * Initializer function names that getInitializers places in the generated startup sequence;
     * the attach call is only added when auto attach is enabled.
     */
    private static final String USB_FW_INITIALIZE_FUNCTION = "USBDeviceInit";
    private static final String USB_FW_ATTACH_FUNCTION = "USBDeviceAttach";
    private static final String USB_FW_INCLUDE_HEADER = "usb/usb.h";
    private static final String LOCAL_CLOCK_SOURCE = "USB Clock";

    /**
     * Assigned in createCustomKeys from the "USB Clock" name; it holds the key handle returned by
     * the token manager.
     */
    protected ITokenKey localClockSource;

    // Alerts
    private static final String CLOCK_SOURCE_ALERT = "The USB clock source is not valid. Please configure the System Module clock settings to provide a USB clock source.";
    /**
     * Shown as a HINT by validateTasksCall whenever the interrupt mode is left at Polling.
     */
    private static final String TASKS_CALL_ALERT = "USB_POLLING has been selected, the USB stack main task handler (ex: USBDeviceTasks()) must be called periodically by the application firmware at a minimum rate as described in the inline code comments in usb_device.c.";
    /**
     * The remaining texts are alert messages. Each is emitted as a HINT by its validator when the
     * matching custom key is anything other than its expected value.
     */
    private static final String AUTO_ATTACH_ALERT = "USB Automatic Attach feature has been disabled. Call USBDeviceAttach() after calling MCC SYSTEM_Initialize() and doing any other application specific initialization to attach the device to the bus.";
    private static final String PULL_UP_ALERT = "Internal Pull-Up resistor has been disabled.  Application must implement a pull up resistor to attach to the host.";
    private static final String TRANSCEIVER_ALERT = "Internal USB Transceiver has been disabled. Application must use external transceiver interface. Refer to device datasheet for pin information.";
    private static final String SUSPEND_ALERT = "Disabling the suspend handler is not recommended.  Proper suspend handling is required to create a compliant USB device.";
    private static final String WAKE_FROM_SUSPEND_ALERT = "Disabling the wake from suspend handler is not recommended.  Proper suspend handling is required to create a compliant USB device.";
    private static final String START_OF_FRAME_ALERT = "Start of frame events are disabled.";
    private static final String TRANSFER_TERMINATED_ALERT = "Transfer Terminated events are disabled.";
    private static final String ERROR_ALERT = "Error events are disabled.";
    private static final String NONSTANDARD_REQ_ALERT = "Nonstandard End Point 0 Request events are disabled. Disabling this feature may cause some drivers not to work.";
    private static final String SET_DESCRIPTOR_ALERT = "Set Descriptor events are disabled.";
    private static final String SET_CONFIGURATION_ALERT = "Set Configuration events are disabled.";
    private static final String TRANSFER_COMPLETE_ALERT = "Transfer Complete events are disabled. Disabling this feature may cause some drivers not to work.";
    
        
    // Published data
    private final USBPublisher publisher = new USBPublisher(this);

   //Loaded publisher - I am alive topic
    private final USBLoadedPublisher loadedpublisher = new USBLoadedPublisher(this);
    
    // Keys
    public static final String DEVICENAME = "DeviceName";
    public static final String DEVICECLASS = "DeviceClass";
    public static final String DEVICECLASS_DEFAULT = "CDC";
    public static final String EP0SIZE = "Ep0Size";
    public static final String EP0SIZE_DEFAULT = "8";
    /**
     * Options for the end point size combo box
     */
    public static final ObservableList<String> EP0SIZE_OPTIONS
            = FXCollections.observableArrayList(Arrays.asList(new String[]{
                "8", "16", "32", "64"}));
    /**
     * Selected from PPBMODE_OPTIONS; the default must be one of those two strings to show as a
     * valid combo choice.
     */
    public static final String PPBMODE = "PPBMode";
    public static final String PPBMODE_DEFAULT = "Full Ping Pong";
    /**
     * Options for the ping pong buffer mode combo box
     */
    public static final ObservableList<String> PPBMODE_OPTIONS
            = FXCollections.observableArrayList(Arrays.asList(new String[]{
                "Full Ping Pong", "EP0 Out Only"}));
    /**
     * On/off keys in this class use the literal strings "enabled" and "disabled"; the validators
     * compare against "enabled" exactly, so any other spelling counts as disabled.
     */
    public static final String AUTOATTACH = "AutoAttach";
    public static final String AUTOATTACH_DEFAULT = "enabled";
    /**
     * Re-entrancy flag shared by onInterruptModeChange and onInterruptBitModeChange. While one of
     * them is writing the other key, the second handler sees true and returns early instead of
     * writing back.
     */
    public boolean isProcessing = false;

    /**
     * Values handled by the interrupt handlers are "Interrupt" and "Polling"; anything else is
     * logged as an error and treated as Polling.
     */
    public static final String INTERRUPTMODE = "InterruptMode";
    public static final String INTERRUPT_DEFAULT = "Polling";

    public static final String PULLUP = "PullUp";
    public static final String PULLUP_DEFAULT = "enabled";

    public static final String TRANSCEIVER = "Transceiver";
    public static final String TRANSCEIVER_DEFAULT = "Internal";

    /**
     * onSpeedChange and validateClockSource only test this value with contains("Low") or
     * contains("Full").
     */
    public static final String SPEED = "Speed";
    public static final String SPEED_DEFAULT = "Full";

    public static final String ENABLESTATUSTO = "EnableStatusTO";
    public static final String ENABLESTATUSTO_DEFAULT = "enabled";

    public static final String STATUSTO = "StatusTO";
    public static final String STATUSTO_DEFAULT ="45";

    public static final String SUSPENDHANDLER = "SuspendHandler";
    public static final String SUSPENDHANDLER_DEFAULT = "enabled";

    public static final String WAKEUPHANDLER = "WakeupHandler";
    public static final String WAKEUPHANDLER_DEFAULT = "enabled";
    
    public static final String SOFHANDLER = "SOFHandler";
    public static final String SOFHANDLER_DEFAULT = "enabled";

    public static final String TRANSFERTERMINATIONHANDLER = "TransferTerminatedHandler";
    public static final String TRANSFERTERMINATIONHANDLER_DEFAULT = "enabled";

    public static final String ERRORHANDLER = "ErrorHandler";
    public static final String ERRORHANDLER_DEFAULT = "enabled";

    public static final String NONSTANDARDEP0REQHANDLER = "NonstandardEP0ReqHandler";
    public static final String NONSTANDARDEP0REQHANDLER_DEFAULT = "enabled";

    public static final String SETDESCRIPTORHANDLER = "SetDescriptorHandler";
    public static final String SETDESCRIPTORHANDLER_DEFAULT = "enabled";

    public static final String SETCONFIGURATIONHANDLER = "SetConfigurationHandler";
    public static final String SETCONFIGURATIONHANDLER_DEFAULT = "enabled";

    public static final String TRANSFERCOMPLETEHANDLER = "TransferCompleteHandler";
    public static final String TRANSFERCOMPLETEHANDLER_DEFAULT = "enabled";

    public static final String BCDUSB = "BCDUSB";
    public static final String BCDUSB_DEFAULT = "0x200";
    
    public static final String DEVICEVID = "DeviceVID";
    public static final String DEVICEVID_DEFAULT = "0x4D8";

    public static final String DEVICEPID = "DevicePID";
    public static final String DEVICEPID_DEFAULT = "0xA";

    public static final String BCDDEVICE = "BCDDevice";
    public static final String BCDDEVICE_DEFAULT = "0x100";

    public static final String MANUFACTURERSTR = "ManufacturerString";
    public static final String MANUFACTURERSTR_DEFAULT = "Microchip Technology Inc.";
    
    public static final String PRODUCTSTR = "ProductString";
    public static final String PRODUCTSTR_DEFAULT = "Product Name";
    
    public static final String SERIALNUMBERSTR = "SerialNumberString";
    /**
     * The empty default means no serial number text is supplied unless the user enters one.
     */
    public static final String SERIALNUMBERSTR_DEFAULT = "";

    // Interrupt
    private static final String USB_INTERRUPT = "USBI";
    /**
     * Written into the ISR function name key during load, so the interrupt handler generated for
     * USBI is named after the USB stack task routine.
     */
    private static final String USB_ISR_NAME = "USBDeviceTasks";

    /**
     * Resolved in createCustomKeys through tokenKeys from the ISR key name for USBI. It stays null
     * until then, so load may only write to it after key creation.
     */
    private ITokenKey USBISRFunctionNameKey;

    // Pin keys
    private final USBRequiredPin pinVbus = new USBRequiredPin("VBUS");

    /**
     * The doubled backslash leaves D\+ in the string, which is the form a regular expression needs
     * to match a literal plus sign.
     */
    private final USBRequiredPin pinDPlus = new USBRequiredPin("D\\+");

    private final USBRequiredPin pinDMinus = new USBRequiredPin("D-");

    @Override
    public MLAUSBDevice getModule() {
        // Casts the base module field; the rest of the class relies on it being an MLAUSBDevice
        // that has a submodule map and viewer.
        return (MLAUSBDevice) module;
    }

    /**
     * Order matters here. Submodules must be in the map before loadAllSubmodules walks it, and
     * keys must exist before the interrupt enable and ISR name values are written. The USB/Loaded
     * announcement comes last, so listeners only hear it once the setup is complete.
     */
    @Override
    protected void load() {
        // Add pin mappers
        addPinMappers();
        // Find all USB submodules in the same library
        connectSubmodules();
        // Create keys
        super.load();
        // Load all the submodules
        loadAllSubmodules();
        // Subscribe to data
        subscribe();
        // Setting key for interrupt enable bit
        SettingKey interruptEnableKey = getTokenManager().getSettingKeyForAlias(USB_INTERRUPT, "enable");
        // set default value for interrupt enable bit
        tokenStore.setValue(interruptEnableKey, "enabled");
        // set default value for ISR function name
        tokenStore.setValue(USBISRFunctionNameKey, USB_ISR_NAME);
        // publish the loaded
        loadedpublisher.publish();
    }

    /**
     * Unlike load, this does not reconnect submodules or announce USB/Loaded; reloaded does both
     * once the base class has restored the saved state.
     */
    @Override
    protected void reload() {
        // Add pin mappers
        addPinMappers();
        // load keys
        super.reload();
        // Subscribe to data
        subscribe();
    }

    /**
     * Submodules are gathered again before super.reloaded so the map is filled before the base
     * class finishes. The loaded topic is republished afterwards for listeners.
     */
    @Override
    protected void reloaded() {
        // Find all USB submodules in the same library
        connectSubmodules();
        //Now complete reload and get initial set of stuff.
        super.reloaded();
        // publish the loaded
        loadedpublisher.publish();
    }

    /**
     * Submodules are unloaded before the base removes this module's keys. Subscriptions and both
     * publishers are then dropped so no listener keeps a topic from the removed module.
     */
    @Override
    protected void unload() {
        // Unload all the connected submodules
        unloadAllSubmodules();
        // remove keys and data
        super.unload();
        // Unsubscribe
        unsubscribe();
        // unpublish the data
        publisher.unpublish();
        // unpublish the loaded
        loadedpublisher.unpublish();
    }

    /**
     * Pin mapping only happens when the optional pin manager service is present; otherwise nothing
     * is registered. VBUS is mapped as an analog input, while D+ and D- are mapped as digital
     * inputs.
     */
    private void addPinMappers() {
        ServiceFactory.getPinManagerService().ifPresent(service -> {
            // Add pin mappers
            service.addAnalogInputPinMapper(pinVbus.createPinMapper());
            // Each mapper is built from whatever key the pin holds right now; createKey in
            // createCustomKeys is the only place that sets it.
            service.addDigitalInputPinMapper(pinDPlus.createPinMapper());
            service.addDigitalInputPinMapper(pinDMinus.createPinMapper());
        });

    }

   
    /**
     * Scans the modules in this module's library and registers matching ones as submodules under
     * their own names. Registering a name twice replaces the earlier entry, and the viewer then
     * rebuilds one pane per registered submodule.
     */
    void connectSubmodules() {
        //Obtain the submodules of external USB API stack
        //Code below only looks for the modules whose name matches device in the same library
        Collection<IModule> submodules = ServiceFactory.getModuleService().getModulesInSameLibraryAs(getModule());
        for (IModule submodule : submodules) {
            //We want only "DEVICE" or vendor modules
            String name = submodule.getName();
            // Any name containing "Device" already passes, so the two equals tests never admit an
            // extra module; for example "CDCDevice" matches on the first test.
            if (name.contains("Device") || name.equals("CDCDevice") || name.equals("VendorDevice")) {
                getModule().getSubModules().put(submodule.getName(), submodule);
            }
            
        }
        ((MLAUSBDeviceViewer)getModule().getViewer()).createSubModulePanes();
    }

    /**
     * Only modules that are not yet loaded are handed to the module service, so calling this again
     * does not load any module twice.
     */
    private void loadAllSubmodules() {
        for (IModule submodule : getModule().getSubModules().values()) {
            if (!submodule.getController().isLoaded()) {
                ServiceFactory.getModuleService().loadModule(submodule);
            }
        }
    }

    /**
     * Mirror of loadAllSubmodules: only loaded submodules are unloaded.
     */
    private void unloadAllSubmodules() {
        for (IModule submodule : getModule().getSubModules().values()) {
            if (submodule.getController().isLoaded()) {
                ServiceFactory.getModuleService().unloadModule(submodule);
            }
        }
    }
    
    /**
     * Adds the custom keys to the TokenManager
     */
    protected void createCustomKeys() {
        //Local clock keys
        localClockSource = getTokenManager().addCustomKey(LOCAL_CLOCK_SOURCE);

        USBISRFunctionNameKey = tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(USB_INTERRUPT));

        // A project restored with DeviceClass present skips all these defaults, so a new key added
        // inside this block would not be created for such projects.
        if (getTokenManager().getCustomKeyForName(DEVICECLASS) == null) {
            getTokenManager().addCustomKey(EP0SIZE, EP0SIZE_DEFAULT);
            getTokenManager().addCustomKey(PPBMODE, PPBMODE_DEFAULT);
            getTokenManager().addCustomKey(AUTOATTACH, AUTOATTACH_DEFAULT);
            getTokenManager().addCustomKey(INTERRUPTMODE, INTERRUPT_DEFAULT);
            getTokenManager().addCustomKey(PULLUP, PULLUP_DEFAULT);
            getTokenManager().addCustomKey(TRANSCEIVER, TRANSCEIVER_DEFAULT);
            getTokenManager().addCustomKey(SPEED, SPEED_DEFAULT);
            getTokenManager().addCustomKey(ENABLESTATUSTO, ENABLESTATUSTO_DEFAULT);
            getTokenManager().addCustomKey(STATUSTO, STATUSTO_DEFAULT);
            //Event Call backs
            getTokenManager().addCustomKey(SUSPENDHANDLER, SUSPENDHANDLER_DEFAULT);
            getTokenManager().addCustomKey(WAKEUPHANDLER, WAKEUPHANDLER_DEFAULT);
            getTokenManager().addCustomKey(SOFHANDLER, SOFHANDLER_DEFAULT);
            getTokenManager().addCustomKey(TRANSFERTERMINATIONHANDLER, TRANSFERTERMINATIONHANDLER_DEFAULT);
            getTokenManager().addCustomKey(ERRORHANDLER, ERRORHANDLER_DEFAULT);
            getTokenManager().addCustomKey(NONSTANDARDEP0REQHANDLER, NONSTANDARDEP0REQHANDLER_DEFAULT);
            getTokenManager().addCustomKey(SETDESCRIPTORHANDLER, SETDESCRIPTORHANDLER_DEFAULT);
            getTokenManager().addCustomKey(SETCONFIGURATIONHANDLER, SETCONFIGURATIONHANDLER_DEFAULT);
            getTokenManager().addCustomKey(TRANSFERCOMPLETEHANDLER, TRANSFERCOMPLETEHANDLER_DEFAULT);
            //Device descriptor
            getTokenManager().addCustomKey(BCDUSB, BCDUSB_DEFAULT);
            getTokenManager().addCustomKey(DEVICEVID, DEVICEVID_DEFAULT);
            getTokenManager().addCustomKey(DEVICEPID, DEVICEPID_DEFAULT);
            getTokenManager().addCustomKey(BCDDEVICE, BCDDEVICE_DEFAULT);
            getTokenManager().addCustomKey(DEVICECLASS, DEVICECLASS_DEFAULT);
            getTokenManager().addCustomKey(MANUFACTURERSTR, MANUFACTURERSTR_DEFAULT);
            getTokenManager().addCustomKey(PRODUCTSTR, PRODUCTSTR_DEFAULT);
            getTokenManager().addCustomKey(SERIALNUMBERSTR, SERIALNUMBERSTR_DEFAULT);           
                        
        }
        
        // Create pin keys
        pinVbus.createKey(getTokenManager());
        pinDPlus.createKey(getTokenManager());
        pinDMinus.createKey(getTokenManager());
        // publish data
        publisher.publish();
    }

    /**
     * Builds a fresh list on each call from nine of the validators; the transaction argument is
     * not consulted. For example, Polling mode with auto attach off gives at least two HINTs.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> alertList = new ArrayList<>();
        
        alertList.addAll(validateTasksCall());
        alertList.addAll(validateClockSource());
        alertList.addAll(validateAutoAttach());
        alertList.addAll(validatePullUp());
        alertList.addAll(validateTransceiver());
        alertList.addAll(validateSuspendEvent());
        alertList.addAll(validateWakeFromSuspendEvent());
        alertList.addAll(validateNonstandardReqEvent());
        alertList.addAll(validateTransferCompleteEvent());

        return alertList;
    }
    
    /**
     * Adds one HINT when interrupt mode equals "Polling", because the application must then call
     * the task handler itself.
     */
    private ArrayList<ANotification> validateTasksCall() {
        
        ArrayList<ANotification> alerts = new ArrayList<>();

        CustomKey interruptModeKey = (CustomKey) getTokenManager().getCustomKeyForName(INTERRUPTMODE);
        if (((String)tokenStore.getValue(interruptModeKey)).equals(INTERRUPT_DEFAULT))
        {
            ANotification alert = new NotificationAlert(this, TASKS_CALL_ALERT);
            alert.propertyType().setValue("HINT");
            alerts.add(alert);
        }
        
        return alerts;
    }
    /**
     * Compares the system clock's reported USB speed with this module's speed option and returns
     * at most one WARNING. When the speed text is null, no alert is produced.
     */
    private ArrayList<ANotification> validateClockSource (){
        
        ArrayList<ANotification> alerts = new ArrayList<>();
        
        String USBSpeed = getStringData("SYSUSBSPEED");
        String SpeedOption = getTokenManager().getValueForCustomKeyByName(SPEED);
        
        // The inner test is false only when the text contains both "Full" and "Low"; in that case
        // no alert is raised at all.
        if (USBSpeed != null && (!USBSpeed.contains("Full")||!USBSpeed.contains("Low"))) {
            
            // Example: system reports "Full Speed" while the option is "Low" gives the Full-speed
            // mismatch warning; "Low Speed" against "Full" gives the second warning instead.
            if (USBSpeed.contains("Full")&&!SpeedOption.contains("Full")){
            
            ANotification alert = new NotificationAlert(this, "System clock is set for Full Speed, but the Speed Option selection in the USB Device module is set to Low Speed.");
            alert.propertyType().setValue("WARNING");
            alerts.add(alert);
            }
            
            else if (USBSpeed.contains("Low")&&!SpeedOption.contains("Low")){
            
            ANotification alert = new NotificationAlert(this, "System clock is set for Low Speed, but does not match Speed Option selection in the USB Device module Full Speed.");
            alert.propertyType().setValue("WARNING");
            alerts.add(alert);
            }
            
            //an invalid USB speed means the clock source is not configured properly
            else if (USBSpeed.contains("Invalid")){
            
            ANotification alert = new NotificationAlert(this, CLOCK_SOURCE_ALERT);
            alert.propertyType().setValue("WARNING");
            alerts.add(alert);
            
            }
            
        } 
        return alerts;
    }
    
    /**
     * Adds a HINT when auto attach is off, telling the user to call the attach routine manually
     * after system initialization.
     */
    private ArrayList<ANotification> validateAutoAttach (){
        
        ArrayList<ANotification> alerts = new ArrayList<>();
        
        CustomKey AutoAttachKey = (CustomKey) getTokenManager().getCustomKeyForName(AUTOATTACH);
        if (!((String)tokenStore.getValue(AutoAttachKey)).equals("enabled")) {
            
            ANotification alert = new NotificationAlert(this, AUTO_ATTACH_ALERT);
            alert.propertyType().setValue("HINT");
            alerts.add(alert);
        }
       

        return alerts;
    }
    
    private ArrayList<ANotification> validatePullUp (){
        
        ArrayList<ANotification> alerts = new ArrayList<>();
        
        CustomKey PullUpKey = (CustomKey) getTokenManager().getCustomKeyForName(PULLUP);
        if (!((String)tokenStore.getValue(PullUpKey)).equals("enabled")) {
            
            ANotification alert = new NotificationAlert(this, PULL_UP_ALERT);
            alert.propertyType().setValue("HINT");
            alerts.add(alert);
        }
           
        return alerts;
    }
    
    /**
     * Only the exact value "Internal" counts as the built-in transceiver; any other value raises
     * the external transceiver HINT.
     */
    private ArrayList<ANotification> validateTransceiver (){
        
        ArrayList<ANotification> alerts = new ArrayList<>();
        
        CustomKey TransceiverKey = (CustomKey) getTokenManager().getCustomKeyForName(TRANSCEIVER);
        if(!((String)tokenStore.getValue(TransceiverKey)).equals("Internal")) {
            
            ANotification alert = new NotificationAlert(this, TRANSCEIVER_ALERT);
            alert.propertyType().setValue("HINT");
            alerts.add(alert);
        }
         
        return alerts;
    }
    
    private ArrayList<ANotification> validateSuspendEvent (){
        
        ArrayList<ANotification> alerts = new ArrayList<>();
        
        CustomKey SuspendKey = (CustomKey) getTokenManager().getCustomKeyForName(SUSPENDHANDLER);
        if (!((String)tokenStore.getValue(SuspendKey)).equals("enabled")) {
            
            ANotification alert = new NotificationAlert(this, SUSPEND_ALERT);
            alert.propertyType().setValue("HINT");
            alerts.add(alert);
        }
        
        return alerts;
    }
    
    private ArrayList<ANotification> validateWakeFromSuspendEvent (){
        
        ArrayList<ANotification> alerts = new ArrayList<>();
        
        CustomKey WakeKey = (CustomKey) getTokenManager().getCustomKeyForName(WAKEUPHANDLER);
        if (!((String)tokenStore.getValue(WakeKey)).equals("enabled")) {
            
            ANotification alert = new NotificationAlert(this, WAKE_FROM_SUSPEND_ALERT);
            alert.propertyType().setValue("HINT");
            alerts.add(alert);
        } 
        return alerts;
    }
    
    /**
     * Emits the start-of-frame HINT when its handler is not "enabled"; validate does not call it,
     * so this alert does not appear in the list.
     */
    private ArrayList<ANotification> validateStartOfFrameEvent (){
        
        ArrayList<ANotification> alerts = new ArrayList<>();
        
        CustomKey SofKey = (CustomKey) getTokenManager().getCustomKeyForName(SOFHANDLER);
        if (!((String)tokenStore.getValue(SofKey)).equals("enabled")) {
            
            ANotification alert = new NotificationAlert(this, START_OF_FRAME_ALERT);
            alert.propertyType().setValue("HINT");
            alerts.add(alert);
        }
 
        return alerts;
    }
    
    /**
     * Same pattern as the other event validators for the transfer-terminated handler; validate
     * does not call it.
     */
    private ArrayList<ANotification> validateTransferTerminatedEvent (){
        
        ArrayList<ANotification> alerts = new ArrayList<>();
        
        CustomKey TransTermKey = (CustomKey) getTokenManager().getCustomKeyForName(TRANSFERTERMINATIONHANDLER);
        if (!((String)tokenStore.getValue(TransTermKey)).equals("enabled")) {
            
            ANotification alert = new NotificationAlert(this, TRANSFER_TERMINATED_ALERT);
            alert.propertyType().setValue("HINT");
            alerts.add(alert);
        }
     
        return alerts;
    }
    
    /**
     * Same pattern for the error handler; validate does not call it.
     */
    private ArrayList<ANotification> validateErrorEvent (){
        
        ArrayList<ANotification> alerts = new ArrayList<>();
        
        CustomKey ErrorKey = (CustomKey) getTokenManager().getCustomKeyForName(ERRORHANDLER);
        if (!((String)tokenStore.getValue(ErrorKey)).equals("enabled")) {
            
            ANotification alert = new NotificationAlert(this, ERROR_ALERT);
            alert.propertyType().setValue("HINT");
            alerts.add(alert);
        }
           
        return alerts;
    }
    
    private ArrayList<ANotification> validateNonstandardReqEvent (){
        
        ArrayList<ANotification> alerts = new ArrayList<>();
        
        CustomKey NonStandardKey = (CustomKey) getTokenManager().getCustomKeyForName(NONSTANDARDEP0REQHANDLER);
        if (!((String)tokenStore.getValue(NonStandardKey)).equals("enabled")) {
            
            ANotification alert = new NotificationAlert(this, NONSTANDARD_REQ_ALERT);
            alert.propertyType().setValue("HINT");
            alerts.add(alert);
        }
           
        return alerts;
    }
    
    /**
     * Same pattern for the set-descriptor handler; validate does not call it.
     */
    private ArrayList<ANotification> validateSetDescriptorEvent (){
        
        ArrayList<ANotification> alerts = new ArrayList<>();
        
        CustomKey SetDescriptorKey = (CustomKey)getTokenManager().getCustomKeyForName(SETDESCRIPTORHANDLER);
        if (!((String)tokenStore.getValue(SetDescriptorKey)).equals("enabled")) {
            
            ANotification alert = new NotificationAlert(this, SET_DESCRIPTOR_ALERT);
            alert.propertyType().setValue("HINT");
            alerts.add(alert);
        }
          
        return alerts;
    }
    
    /**
     * Same pattern for the set-configuration handler; validate does not call it.
     */
    private ArrayList<ANotification> validateSetConfigurationEvent (){
        
        ArrayList<ANotification> alerts = new ArrayList<>();
        
        CustomKey SetConfigurationKey = (CustomKey) getTokenManager().getCustomKeyForName(SETCONFIGURATIONHANDLER);
        if (!((String)tokenStore.getValue(SetConfigurationKey)).equals("enabled")) {
            
            ANotification alert = new NotificationAlert(this, SET_CONFIGURATION_ALERT);
            alert.propertyType().setValue("HINT");
            alerts.add(alert);
        }
         
        return alerts;
    }
    
    private ArrayList<ANotification> validateTransferCompleteEvent (){
        
        ArrayList<ANotification> alerts = new ArrayList<>();
        
        CustomKey TransCompKey = (CustomKey) getTokenManager().getCustomKeyForName(TRANSFERCOMPLETEHANDLER);
        if (!((String)tokenStore.getValue(TransCompKey)).equals("enabled")) {
            
            ANotification alert = new NotificationAlert(this, TRANSFER_COMPLETE_ALERT);
            alert.propertyType().setValue("HINT");
            alerts.add(alert);
        }
         
        return alerts;
    }
    
    /**
     * Creates a new generator on each call and gives it this controller and its module before
     * collecting the items.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        MLAUSBDeviceGenerator generator = new MLAUSBDeviceGenerator(this);
        generator.setModule(getModule());
        return generator.getItems();
    }

     /**
     * Returns a Map of API files & priorities that require initialization and
     * their associated priorities.
     * <p>
     *
     * @return Map of initialization functions & priorities in the format of
     * <functionName, priority>
     */
    
    public Map<String, Integer> getInitializers() {

        // Read through tokenKeys, so the auto attach key has to exist already; it is created in
        // createCustomKeys.
        CustomKey AutoAttach = (CustomKey) tokenKeys.getCustomKeyForName(AUTOATTACH);
        String AutoAttachvalue = (String) tokenKeys.getValueForCustomKeyByKey(AutoAttach);
        /*
         * Here we create the initializers map. The key is the name of the
         * C function that this module provides as an initializer. The value
         * is a Priority.
         */
        Map<String, Integer> initializers = new HashMap<>();
        // USBDeviceInit is always listed at priority 200. USBDeviceAttach follows at 201 only when
        // auto attach is "enabled", so with it disabled the map holds a single entry.
        initializers.put(USB_FW_INITIALIZE_FUNCTION, 200);
        
        if (AutoAttachvalue.equals("enabled")){
        initializers.put(USB_FW_ATTACH_FUNCTION, 201);
        }
         return initializers;
    }

    /**
     * Returns a Map of API files & priorities that require including and their
     * associated priorities.
     * <p>
     *
     * @return Map of files & priorities in the format of <fileName, priority>
     */
    public Map<String, Integer> getIncludeFiles() {
        /*
         * Here we create the includeFiles map. The key is the name of the
         * header file to include. The value is a Priority.
         *
         */
        Map<String, Integer> includeFiles = new HashMap<>();
        // One header, usb/usb.h, at priority 200.
        includeFiles.put(USB_FW_INCLUDE_HEADER, 200);
        return includeFiles;
    }

    /**
     * Keeps the D+ and D- pin selections in sync.
     * <p>
     * @param key The key that has changed and is flagged for recalculation
     * @return Was the calculation successful.
     */
    protected boolean calculateDerivedValues(ITokenKey key) {
        // Pin sync is the only derived calculation here; every other key falls through
        // synchronizePins and returns true.
        return synchronizePins(key);
    }

    /**
     * Bound to the Speed key. A value containing "Low" forces EP0 size to "8", the only control
     * endpoint size the USB standard allows for low-speed devices; for Full speed, EP0 size is
     * left unchanged.
     */
    @MCCOnSetFunction(custom = SPEED)
    public boolean onSpeedChange(ITokenKey key) {

        String value = (String) tokenStore.getValue(key);

        if (value.contains("Low")) {
            tokenStore.setValue(getTokenManager().getCustomKeyForName(EP0SIZE),"8");
        } 

        return true;
    }

    /**
     * Any device class change resets the speed to "Full", whatever the new class is.
     */
    @MCCOnSetFunction(custom = DEVICECLASS)
    public boolean onDeviceClassChange(ITokenKey key) {
        tokenStore.setValue(getTokenManager().getCustomKeyForName(SPEED), "Full");
        return true;
    }

    /**
     * Maps the user-facing mode onto the USBI enable bit: "Interrupt" gives enabled, "Polling"
     * gives disabled. Its twin onInterruptBitModeChange maps the other way, and the isProcessing
     * flag stops each write from bouncing back.
     */
    @MCCOnSetFunction(custom = INTERRUPTMODE)
    public boolean onInterruptModeChange(ITokenKey key) {

        // Returning true here reports success without writing, which ends the ping-pong started by
        // the other handler.
        if (isProcessing) {
            return true;
        }

        isProcessing = true;

        String value = (String) tokenStore.getValue(key);
        String interruptValue;
        SettingKey interruptEnableKey;
        boolean setValueResult = false;

        switch (value) {
            case "Interrupt":
                interruptValue = "enabled";
                break;
            case "Polling":
                interruptValue = "disabled";
                break;
            // An unexpected mode is logged and treated as Polling, so the bit is cleared instead
            // of left stale.
            default:
                BaseLoggingService.Log.Error(this, "Incorrect value for interrupt mode.");
                interruptValue = "disabled";
                break;
        }

        // Setting key for interrupt enable bit
        interruptEnableKey = getTokenManager().getSettingKeyForAlias(USB_INTERRUPT, "enable");

        // When the setting alias is absent the method returns false; isProcessing is still cleared
        // below.
        if (interruptEnableKey != null) {
            setValueResult = tokenStore.setValue(interruptEnableKey, interruptValue);
        }

        isProcessing = false;

        return setValueResult;

    }

    /**
     * Bound to the USBI enable setting; it is the reverse of onInterruptModeChange and writes
     * "Interrupt" or "Polling" back to the InterruptMode key.
     */
    @MCCOnSetFunction(registerAlias = USB_INTERRUPT, settingAlias = "enable")
    public boolean onInterruptBitModeChange(ITokenKey key) {

        if (isProcessing) {
            return true;
        }

        isProcessing = true;

        String value = (String) tokenStore.getValue(key);
        String interruptValue;
        CustomKey interruptModeKey;
        boolean setValueResult = false;

        switch (value) {
            case "enabled":
                interruptValue = "Interrupt";
                break;
            case "disabled":
                interruptValue = "Polling";
                break;
            // Unknown bit values fall back to Polling, matching the default of the forward
            // mapping.
            default:
                BaseLoggingService.Log.Error(this, "Incorrect value for interrupt mode.");
                interruptValue = "Polling";
                break;
        }

        interruptModeKey = (CustomKey) getTokenManager().getCustomKeyForName(INTERRUPTMODE);

        if (interruptModeKey != null) {
            setValueResult = tokenStore.setValue(interruptModeKey, interruptValue);
        }

        isProcessing = false;

        return setValueResult;

    }

    /**
     * Update one of the "don't care" Pins to match the pin selected by the user
     *
     * @param key
     */
    private boolean synchronizePins(ITokenKey key) {
        //See if the changed key /is/ a pin key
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

        // Returning here when the pins already match also stops the second write, made below, from
        // triggering a further write.
        if (dPlusValue.equals(dMinusValue)) {
            return true;
        }

        /* At this point we have to change one value to match the other */
        if (key.equals(pinDPlus.getKey())) {
            return tokenStore.setValue(pinDMinus.getKey(), dPlusValue);
        } else if (key.equals(pinDMinus.getKey())) {
            return tokenStore.setValue(pinDPlus.getKey(), dMinusValue);
        }

        // Unreachable in practice, because isPinKey has already confirmed the key is D+ or D-.
        return true;
    }

    private boolean isPinKey(ITokenKey key) {
        return key.equals(pinDPlus.getKey()) || key.equals(pinDMinus.getKey());
    }

    private boolean pinKeysAreInTokenStore() {
        //make sure TokenStore has everyone
        return tokenStore.hasKey(pinDPlus.getKey())
                && tokenStore.hasKey(pinDMinus.getKey());
    }

    private boolean pinKeysHaveValues() {
        //make sure everyone has values
        return tokenStore.hasValue(pinDPlus.getKey())
                && tokenStore.hasValue(pinDMinus.getKey());
    }

    /**
     * Subscription topic carrying the system clock's USB speed; getStringData reads the same topic
     * string.
     */
    private final String TOPIC_SYSUSBSPEED = "SYSUSBSPEED";
    /**
     * Caches the first SYSUSBSPEED publisher found; none of the subscriber callbacks in this class
     * reset it.
     */
    IPublisher devicePublisher;

    private void subscribe() {
        subscription.subscribe(this, TOPIC_SYSUSBSPEED);
    }

    private void unsubscribe() {
        subscription.unsubscribe(this, TOPIC_SYSUSBSPEED);
    }

    /**
     * The subscriber callbacks are empty; the speed is pulled on demand through getStringData, not
     * pushed.
     */
    public void publisherLoaded(IPublisher sourcePublisher, String topic) {
    }

    @Override
    public void onPublished(IPublisher sourcePublisher, String topic, Object data) {
    }

    @Override
    public void publisherAdded(IPublisher sourcePublisher, String topic) {
    }

    @Override
    public void publisherRemoved(IPublisher sourcePublisher, String topic) {
    }

    public void publisherUnloaded(IPublisher sourcePublisher, String topic) {
    }

    public void publisherReloaded(IPublisher sourcePublisher, String topic) {
    }

    /**
     * Looks up the publisher lazily and reuses it on later calls. When no publisher is registered
     * it logs an error and returns null, and the next call tries again because the cache is still
     * null.
     */
    private IPublisher getUSBSpeedPublisher() {
        if (devicePublisher == null) {
            Set<IPublisher> publishers = subscription.getPublishers(TOPIC_SYSUSBSPEED);
            if (publishers.isEmpty()) {
                BaseLoggingService.Log.Error(this, "Unable to find USB Speed publisher!");
                return null;
            }
            //Get the first publisher
            devicePublisher = publishers.iterator().next();
        }

        return devicePublisher;
    }
    
    /**
     * Pulls the current value for the topic from the cached SYSUSBSPEED publisher;
     * validateClockSource passes "SYSUSBSPEED".
     */
    private String getStringData(String topic) {
        return (String) subscription.getData(getUSBSpeedPublisher(), topic, String.class);
    }

     /**
      * Returns the token key object, not its value, for each of the five USB topics. Every other
      * topic, including USB/Loaded, gives null.
      */
     @Override
    public Object getPublishedData(String topic) {
        switch (topic) {
            case USBPublisher.TOPIC_DEVICE_CLASS:
                return  tokenKeys.getCustomKeyForName(DEVICECLASS);
            case USBPublisher.TOPIC_VID:
                return tokenKeys.getCustomKeyForName(DEVICEVID);
            case USBPublisher.TOPIC_PID:
                return tokenKeys.getCustomKeyForName(DEVICEPID);
            case USBPublisher.TOPIC_MANUFACTURERSTR:
                 return tokenKeys.getCustomKeyForName(MANUFACTURERSTR);
            case USBPublisher.TOPIC_PRODUCTSTR:
                 return tokenKeys.getCustomKeyForName(PRODUCTSTR);
        }
        return null;
     }
     
    
   
    public IModuleController getController() {
        return this;
    }
    
   

    
    /**
     * Wraps a TokenKeyValuePublisher so the five device descriptor topics are published and
     * withdrawn together.
     */
    private class USBPublisher {

        private final TokenKeyValuePublisher publisher;

        public static final String TOPIC_DEVICE_CLASS = "USB/DeviceClass";
        //VID key
        public static final String TOPIC_VID = "USB/VID";
        //PID key
        public static final String TOPIC_PID = "USB/PID";
        //MANUFACTURER KEY
        public static final String TOPIC_MANUFACTURERSTR = "USB/ManufacturerString";
        //PRODUCT STRING KEY
        public static final String TOPIC_PRODUCTSTR = "USB/ProductString";
        

        public USBPublisher(IModuleController controller) {
            publisher = new TokenKeyValuePublisher(controller);
        }

        /**
         * Each topic is paired with a custom key name; publish is called from createCustomKeys
         * after those keys have been added.
         */
        public void publish() {
            publisher.publish(TOPIC_DEVICE_CLASS, DEVICECLASS);
            publisher.publish(TOPIC_VID, DEVICEVID);
            publisher.publish(TOPIC_PID, DEVICEPID);
            publisher.publish(TOPIC_MANUFACTURERSTR, MANUFACTURERSTR);
            publisher.publish(TOPIC_PRODUCTSTR, PRODUCTSTR);    
        }

        public void unpublish() {
            publisher.unpublish();
        }
    }

   /**
    * Separate publisher whose only topic, USB/Loaded, carries the constant "enabled" as a signal
    * that the module is present. It is announced at the end of load and reloaded and withdrawn on
    * unload.
    */
   private class USBLoadedPublisher {
        private final TokenKeyValuePublisher publisher;
        
        public static final String TOPIC_USB_LOADED = "USB/Loaded";
       
        public USBLoadedPublisher(IModuleController controller) {
            publisher = new TokenKeyValuePublisher(controller);
        }

        public void publish() {
            publisher.publish(TOPIC_USB_LOADED, "enabled");
        }

        public void unpublish() {
            publisher.unpublish();
        }

   
    }
    
    /**
     * Pairs a pin name pattern with its enable key. createKey must run before getKey returns a
     * non-null key, and a mapper created earlier holds whatever key was set at that time.
     */
    private class USBRequiredPin {

        private final String pin;
        private ITokenKey key;

        public USBRequiredPin(String pinPattern) {
            pin = pinPattern;
        }

        public void createKey(CustomTokenManager manager) {
            // Each call replaces the stored key with a new one from addEnabledEnableKey.
            key = manager.addEnabledEnableKey(pin);
        }

        public EnablePinMapper createPinMapper() {
            return new EnablePinMapper(key, pin);
        }

        public ITokenKey getKey() {
            return key;
        }
    }     
   
    /**
     * Reads the USBI priority setting from the token store as a string; the cast to SettingKey
     * assumes the alias lookup finds that setting.
     */
    String getPriority() {
        SettingKey prKey = (SettingKey) tokenKeys.getSettingKeyForAlias(USB_INTERRUPT, "priority");
        return (String) tokenStore.getValue(prKey);
    }   
}
