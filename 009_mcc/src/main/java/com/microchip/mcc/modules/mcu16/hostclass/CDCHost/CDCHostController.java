/*
 * Holds the settings of a USB CDC host library and turns them into generated files and validation
 * alerts. createCustomKeys registers the key definitions into the inherited tokenKeys, and the
 * tokenStore then holds their values, which the viewer edits and this controller reads. When
 * Parity changes, calculateDerivedValues writes a numeric code into ParityOutput, and validate
 * checks MaxNumCDC against 1 to 255. At generation time getGeneratableItems copies any published
 * CDCEnabled value into the store, then asks CDCHostGenerator for the file list, which stays empty
 * unless that value is "enabled".
 */
package com.microchip.mcc.modules.mcu16.hostclass.CDCHost;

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

public class CDCHostController extends USBDeviceClassController implements ISubscriber {

    /**
     * These definitions are shared with CDCHostGenerator, which reads cdcEnabled directly; each
     * becomes a token key only once createCustomKeys registers it.
     */
    protected final BaseCustomKeyDefinition maxNumCDC = new MaxNumCDC();
    protected final BaseCustomKeyDefinition baudRate = new BaudRate();
    protected final BaseCustomKeyDefinition stopBits = new StopBits();
    protected final BaseCustomKeyDefinition parity = new Parity();
    protected final BaseCustomKeyDefinition parityOutput = new ParityOutput();
    protected final BaseCustomKeyDefinition dataBits = new DataBits();
    protected final BaseCustomKeyDefinition cdcEnabled = new CDCEnabled();

    /**
     * Built during field initialisation with this controller, which its alerts name as their
     * source; it reads the same tokenStore as the controller.
     */
    private final CDCHostValidator validator = new CDCHostValidator(this);
    /**
     * Looked up once when the controller is constructed, so every later publisher query goes to
     * the subscription service of the project current at that moment.
     */
    private final ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();

    /**
     * The CustomKey each call returns is not kept; later code reaches each key through its
     * definition field instead.
     */
    public void createCustomKeys() {
        createCustomKey(this.maxNumCDC);
        createCustomKey(this.baudRate);
        createCustomKey(this.stopBits);
        createCustomKey(this.parity);
        createCustomKey(this.parityOutput);
        createCustomKey(this.dataBits);
        createCustomKey(this.cdcEnabled);
    }

    @Override
    public void load() {
        super.load();

    }

    /**
     * Returns a fresh empty map on each call, so this controller adds no generation entries by
     * this route; its output comes from getGeneratableItems.
     */
    @Override
    public Map<String, String> getGenerationMap() {
        return new HashMap<>();
    }

    public Collection<IGeneratable> getGeneratableItems() {
        // The CDCEnabled topic is pulled here from its publishers rather than taken in
        // onPublished, so the value is read at the moment generation runs.
        final Collection<IPublisher> publishers = subscription.getPublishers(CDCEnabled.KEY_NAME);
        // Each publisher overwrites the same key, so with several publishers the last one iterated
        // wins; with none, the stored value, by default "disabled", is left as it is.
        for (IPublisher publisher : publishers) {
            tokenStore.setValue(cdcEnabled.getKey(), subscription.getData(publisher, CDCEnabled.KEY_NAME, String.class));
        }
        final CDCHostGenerator generator = new CDCHostGenerator(this);
        generator.setModule(this.getModule());
        return generator.getItems();
    }

    @Override
    protected void reloaded() {
    }

    /**
     * Keeps ParityOutput in step with Parity by mapping the chosen name to a code, for example
     * "Even" to "2" and "Space" to "4"; any other string falls back to "0", the same as "None".
     * Changes to other keys derive nothing, and true is returned in both cases.
     */
    @SuppressWarnings("UnnecessaryReturnStatement")
    protected boolean calculateDerivedValues(ITokenKey key) {
        if (key.equals(this.parity.getKey())) {
            String value = (String) tokenStore.getValue(key);
            String valueSet;
            switch (value) {
                case "None":
                    valueSet = "0";
                    break;
                case "Odd":
                    valueSet = "1";
                    break;
                case "Even":
                    valueSet = "2";
                    break;
                case "Mark":
                    valueSet = "3";
                    break;
                case "Space":
                    valueSet = "4";
                    break;
                default:
                    valueSet = "0";
                    break;
            }
            tokenStore.setValue(parityOutput.getKey(), valueSet);
            return true;
        }
        return true;
    }

    /**
     * The set of changed keys is not consulted; every call rechecks MaxNumCDC in full and returns
     * a new list, which is empty when the value is in range.
     */
    protected List<ANotification> validate(Set< ITokenKey> transaction
    ) {
        return validator.validate();
    }

    /**
     * These publisher lifecycle callbacks do nothing, and neither does onPublished; the CDCEnabled
     * topic is read only when getGeneratableItems runs.
     */
    public void publisherLoaded(IPublisher publisher, String topic
    ) {
        ;
    }

    public void publisherUnloaded(IPublisher publisher, String topic
    ) {
        ;
    }

    public void publisherReloaded(IPublisher publisher, String topic
    ) {
        ;
    }

    @Override
    public void onPublished(IPublisher publisher, String topic, Object data
    ) {
    }

    @Override
    public void publisherAdded(IPublisher publisher, String topic
    ) {
        ;
    }

    @Override
    public void publisherRemoved(IPublisher publisher, String topic
    ) {
        ;
    }

    public IModuleController getController() {
        return this;
    }

    //Validation class for CDC initializations
    private class CDCHostValidator {

        IModuleController controller;

        public static final String MAX_NUM_CDC = "number of CDC Devices";

        /**
         * These are the bounds for MaxNumCDC, inclusive at both ends: 1 to 255.
         */
        public final BigInteger UINT8_MAXVALUE = new BigInteger("255");
        public final BigInteger NUM_CDC_MIN = new BigInteger("1");

        private CDCHostValidator(IModuleController controller) {
            this.controller = controller;
        }

        private List<ANotification> validate() {
            List<ANotification> alertList = new ArrayList<>();
            alertList.addAll(validateLimit(maxNumCDC.getKey(), MAX_NUM_CDC, NUM_CDC_MIN, UINT8_MAXVALUE));
            return alertList;
        }

        private List<ANotification> validateLimit(final ITokenKey key, final String optionName, final BigInteger min, final BigInteger max) {
            List<ANotification> alertList = new ArrayList<>();
            // A key with no value gives no alert. A stored value is parsed as a whole number of
            // any size, so the comparison cannot overflow.
            if (tokenStore.hasValue(key)) {
                String value = (String) tokenStore.getValue(key);
                // Text that is not a whole number, such as "2.5" or "", adds the same alert as an
                // out-of-range number.
                BigInteger count;
                try {
                    count = new BigInteger(value);
                } catch (NumberFormatException e) {
                    count = null;
                }
                // For example, "0" is below min, "255" passes, and "300" reports "300 is out of
                // range. Valid range for number of CDC Devices : ( 1 - 255 )".
                if (count == null || count.compareTo(max) > 0 || count.compareTo(min) < 0) {
                    alertList.add(new NotificationAlert(controller, outOfRangeAlert(value, optionName, min.toString(), max.toString())));
                }
            }
            return alertList;
        }

        private String outOfRangeAlert(final String value, final String optionName, final String min, final String max) {
            return MessageFormat.format("{0} is out of range. Valid range for {1} : ( {2} - {3} )", value, optionName, min, max);
        }
    }

    /**
     * This is a free-entry count with no option list, edited through a text field; it starts at
     * "1" and is bounded only by the validator.
     */
    public static class MaxNumCDC extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "MaxNumCDC";

        public static final String DEFAULT = "1";

        public MaxNumCDC() {
            super(KEY_NAME);
            setDefaultOption(DEFAULT);
        }
    }

    public static class BaudRate extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "BaudRate";

        static final String[] OPTIONS = {"110", "300", "600", "1200", "2400", "4800", "9600", "14400", "19200", "38400", "57600", "115200", "230400", "460800", "921600"};
        public static final String DEFAULT = "19200";

        public BaudRate() {
            super(KEY_NAME, OPTIONS);
            setDefaultOption(DEFAULT);
        }
    }

    public static class StopBits extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "StopBits";

        public static final String ONE = "1";
        public static final String ONE_AND_HALF = "1.5";
        public static final String TWO = "2";

        public static final String DEFAULT = ONE;

        public StopBits() {
            super(KEY_NAME, new String[]{ONE, ONE_AND_HALF, TWO});
            setDefaultOption(DEFAULT);
        }
    }

    /**
     * calculateDerivedValues relies on these exact spellings when it chooses the ParityOutput
     * code.
     */
    public static class Parity extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "Parity";

        public static final String NONE = "None";
        public static final String ODD = "Odd";
        public static final String EVEN = "Even";
        public static final String MARK = "Mark";
        public static final String SPACE = "Space";

        public static final String DEFAULT = NONE;

        public Parity() {
            super(KEY_NAME, new String[]{NONE, ODD, EVEN, MARK, SPACE});
            setDefaultOption(DEFAULT);
        }
    }

    /**
     * Declares only "0" as an option. Its value is written by calculateDerivedValues, and the
     * viewer binds no control to it.
     */
    public static class ParityOutput extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "ParityOutput";

        public static final String DEFAULT = "0";

        public ParityOutput() {
            super(KEY_NAME, new String[]{DEFAULT});
            setDefaultOption(DEFAULT);
        }
    }

    public static class DataBits extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "DataBits";

        public static final String FIVE = "5";
        public static final String SIX = "6";
        public static final String SEVEN = "7";
        public static final String EIGHT = "8";
        public static final String SIXTEEN = "16";

        public static final String DEFAULT = EIGHT;

        public DataBits() {
            super(KEY_NAME, new String[]{FIVE, SIX, SEVEN, EIGHT, SIXTEEN});
            setDefaultOption(DEFAULT);
        }
    }

    /**
     * Defaults to "disabled"; getGeneratableItems copies the published value in, and the generator
     * produces files only for "enabled".
     */
    public static class CDCEnabled extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "CDCEnabled";

        public static final String DEFAULT = "disabled";

        public CDCEnabled() {
            super(KEY_NAME, new String[]{DEFAULT});
            setDefaultOption(DEFAULT);
        }
    }

    public CustomKey createCustomKey(final BaseCustomKeyDefinition key) {
        return key.createKey(tokenKeys);
    }

}
