/*
 * Drives the vendor-class USB configuration. It keeps a VendorClass custom token for code
 * generation and reads device class, VID and PID from the publisher of the USB/DeviceClass topic.
 * It raises a hint when a Vendor device uses IDs other than the pair the generator treats as
 * signed. The host calls load or reloaded to subscribe to five USB topics and unload to drop them.
 * Published updates arrive but are not acted on, so values are pulled fresh during validation and
 * generation, which is handed to a new VendorDeviceGenerator on each call.
 */
package com.microchip.mcc.modules.mcu16.deviceclass.VendorDevice;

import com.microchip.mcc.USBDEVICELite.USBDeviceClassController;
import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VendorDeviceController extends USBDeviceClassController implements ISubscriber {

    /**
     * Resolved once when the controller is constructed, so a project must already be open at that
     * point; the generator looks up the same service separately.
     */
    private final ISubscriptionService subscription = ServiceFactory.getProjectService().
            getProject().getSubscriptionService();
    public static final String VENDOR = "VendorClass";
    public static final String VENDOR_DEFAULT = "Generic";
    private static final String DRIVER_ALERT = "Using Microchips combination of VID 0x04D8 PID 0x0053 "
            + "will provide a signed driver package for firmware development. Changing VID or PID will result in "
            + "an unsigned driver template package. For more information about drivers see documentation in the utilities folder post generation.";
    /**
     * Cached by getDevicePublisher after the first successful lookup and stays null while no
     * publisher exists.
     */
    IPublisher devicePublisher;

    @Override
    public Map<String, String> getGenerationMap() {
        Map<String, String> generationMap = new HashMap<>();
        // Templates read the vendor name under the key generic; it holds Generic unless the
        // VendorClass token was changed.
        generationMap.put("generic", getTokenManager().getValueForCustomKeyByName(VENDOR));
        return generationMap;
    }

    @Override
    protected void createCustomKeys() {
        // Adds the token only when absent, so a value restored from a saved project is not reset
        // to the default.
        if (getTokenManager().getCustomKeyForName(VENDOR) == null) {
            getTokenManager().addCustomKey(VENDOR, VENDOR_DEFAULT);
        }
    }

    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        // The transaction is not consulted, so the VID/PID check runs on every validation.
        List<ANotification> alertList = new ArrayList<>();
        alertList.addAll(validateDriverVIDPID());
        return alertList;
    }

    private IPublisher getDevicePublisher() {
        if (devicePublisher == null) {
            // If several publishers exist, the one the set's iterator yields first is kept for the
            // controller's lifetime.
            Set<IPublisher> publishers = subscription.getPublishers("USB/DeviceClass");
            if (publishers.isEmpty()) {
                BaseLoggingService.Log.Error(this, "Unable to find USB Device publisher!");
                return null;
            }
            devicePublisher = publishers.iterator().next();
        }
        return devicePublisher;
    }

    private String getStringData(String topic) {
        return (String) subscription.getData(getDevicePublisher(), topic, String.class);
    }

    private ArrayList<ANotification> validateDriverVIDPID() {
        ArrayList<ANotification> alerts = new ArrayList<>();
        String DeviceClass = "default";
        String DeviceVID = "default";
        String DevicePID = "default";

        // Returns no alerts until the USB publisher has data for the device class, so a project
        // without USB device settings raises nothing here.
        Object data = subscription.getData(getDevicePublisher(), "USB/DeviceClass");

        if (data == null) {
            return alerts;
        }

        DeviceClass = getStringData("USB/DeviceClass");
        DeviceVID = getStringData("USB/VID");
        DevicePID = getStringData("USB/PID");

        if (DeviceClass.equals("Vendor")) {
            // matches requires the whole string to fit, ignoring case, so 0x4d8 passes while
            // 0x4D80 fails, and the alert is raised when either ID differs.
            if (!DeviceVID.matches("(?i)0x4D8") || !DevicePID.matches("(?i)0x53")) {
                ANotification alert = new NotificationAlert(this,
                        DRIVER_ALERT);
                alert.propertyType().setValue("HINT");
                alerts.add(alert);
            }
        }
        return alerts;
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        VendorDeviceGenerator generator = new VendorDeviceGenerator(this);
        generator.setModule(getModule());
        return generator.getItems();
    }

    @Override
    public void load() {
        super.load();
        // Both load and reloaded subscribe to the same five topics, and unload removes them after
        // the base unload.
        subscribe();
    }
    @Override
    protected void reloaded() {
        super.reloaded();
        subscribe();
    }
    @Override
    public void unload(){
        super.unload();
        unsubscribe();
    }

    private final String TOPIC_DEVICECLASS = "USB/DeviceClass";
    private final String TOPIC_VID = "USB/VID";
    private final String TOPIC_PID = "USB/PID";
    private final String TOPIC_MANUFACTURER = "USB/ManufacturerString";
    private final String TOPIC_PRODUCT = "USB/ProductString";

    private void subscribe(){
        subscription.subscribe(this,TOPIC_DEVICECLASS);
        subscription.subscribe(this,TOPIC_VID);
        subscription.subscribe(this,TOPIC_PID);
        subscription.subscribe(this,TOPIC_MANUFACTURER);
        subscription.subscribe(this,TOPIC_PRODUCT);
    }
    
    private void unsubscribe(){
        subscription.unsubscribe(this,TOPIC_DEVICECLASS);
        subscription.unsubscribe(this,TOPIC_VID);
        subscription.unsubscribe(this,TOPIC_PID);
        subscription.unsubscribe(this,TOPIC_MANUFACTURER);
        subscription.unsubscribe(this,TOPIC_PRODUCT);
    }
    public void publisherLoaded(IPublisher publisher, String topic){}
    public void publisherUnloaded(IPublisher publisher, String topic){}
    public void publisherReloaded(IPublisher publisher, String topic){}
    
    @Override
    public void onPublished(IPublisher publisher, String topic, Object data){
    }
    
    @Override
    public void publisherAdded(IPublisher publisher, String topic){}
    @Override
    public void publisherRemoved(IPublisher publisher, String topic){}

    public IModuleController getController() {
        return this;
    }
}
