/*
 * Holds the HID Host settings as three custom token keys, checks the maximum HID count against 1
 * to 255, and produces the list of files to generate. createCustomKeys registers the keys in
 * tokenKeys, and the viewer binds its fields to two of them by key name. Before generation,
 * getGeneratableItems copies any value published on the HIDEnabled topic into the token store. It
 * then hands this controller to HIDHostGenerator, which reads hidEnabled to decide what to emit.
 * Validation runs through the private HIDHostValidator, which reads the same tokenStore.
 */
package com.microchip.mcc.modules.mcu16.hostclass.HIDHost;

import com.microchip.mcc.USBDEVICELite.USBDeviceClassController;
import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HIDHostController extends USBDeviceClassController implements ISubscriber {



    /**
     * Free-text key with default "1"; the validator accepts it only if it parses as a whole number
     * from 1 to 255 inclusive.
     */
    public static class MaxNumHID extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "MaxNumHID";
        public static final String DEFAULT ="1";
        public MaxNumHID() {
            super(KEY_NAME);
            setDefaultOption(DEFAULT);
        }
    }

    protected final BaseCustomKeyDefinition maxNumHID = new MaxNumHID();

    /**
     * Restricted to the options 8, 16 and 32, defaulting to 32.
     */
    public static class DataSize extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "DataSize";
        public static final String EIGHT = "8";
        public static final String SIXTEEN = "16";
        public static final String THIRTY_TWO = "32";
        public static final String DEFAULT = THIRTY_TWO;
        public DataSize() {
            super(KEY_NAME, new String[]{EIGHT, SIXTEEN, THIRTY_TWO});
            setDefaultOption(DEFAULT);
        }
    }

    protected final BaseCustomKeyDefinition dataSize = new DataSize();

    /**
     * Its only listed option is "disabled"; getGeneratableItems overwrites its stored value with
     * data published on the HIDEnabled topic.
     */
    public static class HIDEnabled extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "HIDEnabled";
        public static final String DEFAULT ="disabled";
        public HIDEnabled() {
            super(KEY_NAME, new String[]{DEFAULT});
            setDefaultOption(DEFAULT);
        }
    }


    protected final BaseCustomKeyDefinition hidEnabled = new HIDEnabled();

    /**
     * Built during field initialisation with this controller, and it reads the outer tokenStore
     * directly.
     */
    private final HIDHostValidator validator = new HIDHostValidator(this);
    private final ISubscriptionService subscription;

    public HIDHostController() {
        // The subscription service is taken from the project open at construction and kept for the
        // controller's lifetime.
        subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    }

    public void createCustomKeys() {
        createCustomKey(maxNumHID);
        createCustomKey(dataSize);
        createCustomKey(hidEnabled);
    }

    public void load() {
        super.load();
    }

    @Override
    public Map<String, String> getGenerationMap() {
        return new HashMap<>();
    }

    public Collection<IGeneratable> getGeneratableItems() {
        // Each publisher on the topic writes the key in turn, so with several publishers the last
        // one iterated wins; with none, the stored value is left unchanged.
        Collection<IPublisher> publishers = subscription.getPublishers("HIDEnabled");
        for(IPublisher publisher : publishers) {
            tokenStore.setValue(hidEnabled.getKey(), subscription.getData(publisher, "HIDEnabled", String.class));
        }
        // A fresh generator is made on each call, and its module is set before getItems so the
        // files belong to this module.
        HIDHostGenerator generator = new HIDHostGenerator(this);
        generator.setModule(getModule());
        return generator.getItems();
    }

    @Override
    protected void reloaded() {

    }

    /**
     * The changed keys in transaction are not consulted; every call re-checks the maximum HID
     * count from the store.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        return validator.validate();
    }

    public void publisherLoaded(IPublisher publisher, String topic) {

    }

    public void publisherUnloaded(IPublisher publisher, String topic) {

    }

    public void publisherReloaded(IPublisher publisher, String topic) {

    }

    @Override
    public void onPublished(IPublisher publisher, String topic, Object data) {

    }

    @Override
    public void publisherAdded(IPublisher publisher, String topic) {

    }

    @Override
    public void publisherRemoved(IPublisher publisher, String topic) {

    }

    public IModuleController getController() {
        return this;
    }

    /**
     * Builds the key into this controller's tokenKeys collection, which is how createCustomKeys
     * makes the three settings known to the store.
     */
    public CustomKey createCustomKey(BaseCustomKeyDefinition key) {
        return key.createKey(tokenKeys);
    }

    private class HIDHostValidator {
        IModuleController controller;
        public static final String MAX_NUM_HID = "number of HID Devices";

        /**
         * Both bounds are inclusive in validateLimit, so 1 and 255 pass while 0 and 256 fail.
         */
        public final BigInteger UINT8_MAXVALUE = new BigInteger("255");
        public final BigInteger NUM_HID_MIN = new BigInteger("1");

        private HIDHostValidator(IModuleController controller) {
            this.controller = controller;
        }

        /**
         * Main function for controller to call to validate user added values.
         * @return a list ANotification for all issues if any.
         */
        private List<ANotification> validate() {
            List<ANotification> alertList = new ArrayList();
            alertList.addAll(validateLimit(maxNumHID.getKey(), MAX_NUM_HID, NUM_HID_MIN, UINT8_MAXVALUE));
            return alertList;
        }

        /**
         * Validate user entered or value present in tokenStore when viewer is opened against a given range from
         * min to max and a proper error string for the same.
         */
        private List<ANotification> validateLimit(ITokenKey key, String optionName, BigInteger min, BigInteger max) {
            List<ANotification> alertList = new ArrayList();
            // A key with no stored value yields no alert at all.
            if(tokenStore.hasValue(key)) {
                String value = (String) tokenStore.getValue(key);
                BigInteger count;
                try {
                    // Text that is not a whole number, such as "abc" or "", throws here and leaves
                    // count null, which is reported as out of range.
                    count = new BigInteger(value);
                } catch (NumberFormatException e) {
                    count = null;
                }
                // For example, "0" gives the alert "0 is out of range. Valid range for number of
                // HID Devices : ( 1 - 255 )", and "300" fails the max check the same way.
                if(count == null || count.compareTo(max) > 0 ||
                    count.compareTo(min) < 0) {
                    alertList.add(new NotificationAlert(controller, outOfRangeAlert(value, optionName, min.toString(), max.toString())));
                }
            }
            return alertList;
        }

        /**
         * Creates out of range string for user input.
         */
        private String outOfRangeAlert(String value, String optionName, String min, String max) {
            return MessageFormat.format("{0} is out of range. Valid range for {1} : ( {2} - {3} )", value, optionName, min, max);
        }
    }
}
