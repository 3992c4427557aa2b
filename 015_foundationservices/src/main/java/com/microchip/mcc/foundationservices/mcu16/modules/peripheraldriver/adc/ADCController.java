/*
 * Configures an ADC peripheral: it creates token keys for the conversion clock, the reference
 * voltage, scan selection and one key per analog channel, keeps them consistent through on-set
 * handlers, validates them, and publishes channel data to other modules. createCustomKeys must run
 * before load or reload, because it sets deviceDescription and fills channelKeyMap from the device
 * pins and the CH0SA options, and both of those are read when pin mappers are added. A clock
 * frequency received from the oscillator publisher is copied into a local key and drives the TAD
 * computation. Pin-selection changes arriving through the channel subscriber switch channel keys
 * on and off. calculateDerivedValues keeps Scan_Count, CSCNA and SMPI in line with the enabled CSS
 * bits.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.adc;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.APeripheralBackwardCompatibility;
import com.microchip.mcc.core.util.EnablePinMapper;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javafx.collections.MapChangeListener;
import javafx.util.Pair;

/**
 * This class represents the behavior and/or features (controller) of the
 * ADC module
 */
@MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "mcu16_adc_controls")
public class ADCController extends DefaultModuleController
    implements IPublisher, ISubscriber {
    /**
     * Name of the custom key that holds the computed conversion time, written as a number followed
     * by "s", for example "5.0E-7s".
     */
    public static final String TAD_VALUE = "tad";
    public static final String CONVERSION_CLOCK_SOURCE = "ADRC";
    public static final String CLOCK_SOURCE = "ADCS";
    public static final String MODE12 = "MODE12";
    /**
     * Not read by any of the methods shown.
     */
    public static String TAD_DEFAULT_VALUE = "";
    public static final String ADCS_VALUE_MIN = "0";
    /**
     * Overwritten from the module description property "ADCS_max" in addAllPinMappers. Because it
     * is static, every controller instance shares the last value read. validate accepts ADCS
     * register values from ADCS_VALUE_MIN up to this value minus one.
     */
    public static String ADCS_VALUE_MAX = "256";
    /**
     * The custom key with this name holds the clock divider, which is one more than the raw ADCS
     * register value.
     */
    public static final String ADCS_CUSTOM_KEY = "adcsCustomKey";
    /**
     * Name of the custom key that stores how many CSS scan bits are enabled.
     * calculateDerivedValues keeps it up to date.
     */
    public static String SCAN_COUNT = "Scan_Count";

    /**
     * Minimum conversion time in seconds, as a plain number string. addAllPinMappers reads it from
     * the module property "minimumTad". validate and the RC branch of handle_tad_value both depend
     * on it having been set.
     */
    public String MINIMUM_TAD;
    protected static final String INTERNAL_CHANNEL = "Internal Channel";
    private static final String CHANNEL_PREFIX = "CHANNEL_";
    private static final String VREF_PLUS = "VREF+";
    private static final String VREF_MINUS = "VREF-";
    private static final String PUBLISHTOPIC_ANALOGCHANNELS = "ADC Analog Key and Pin Data";
    private static final String PUBLISHTOPIC_KEY_PIN_MAP =  "ADC/Key-Pin Map";
    private static final String PUBLISHTOPIC_KEY_AN_MAP = "ADC/Key-AN Map";


    /**
     * Supplies the reloaded() hook. Of its porting methods, only portAll does any work.
     */
    private final ADCBackwardCompatibility backwardCompatibility = new ADCBackwardCompatibility();

    public int scanCount = 0;
    public int fixedChannels;
    /**
     * Token key for the TAD custom value. handle_tad_value writes it, and validate checks it
     * against MINIMUM_TAD.
     */
    public ITokenKey urlModuleTadValue;
    /**
     * The ADCS register setting. Its value is always the divider held in adcsCustomKey minus one.
     */
    protected ITokenKey adcsKey;

    /**
     * Custom key holding the clock frequency copied from the oscillator publisher. It starts at
     * "0" until updateLocalClock writes a value.
     */
    private ITokenKey localClockSourceKey;
    protected SettingKey ch0saKey;
    protected CustomKey scanCountKey;

    protected ITokenKey vrefKey;
    protected CustomKey vrefPlus;
    protected CustomKey vrefMinus;
    /**
     * Custom key holding the conversion clock divider entered by the user. The on-set handlers
     * keep it equal to the ADCS register plus one.
     */
    protected ITokenKey adcsCustomKey;
    protected SettingKey mode12Key;

    /**
     * Neither filled nor read by the methods shown. Channel bookkeeping is kept in channelKeyMap
     * instead.
     */
    protected HashMap<String, ADCChannel> channelMap = new HashMap<String, ADCChannel>();
    /**
     * Maps each CH0SA option number to the CSS setting key of the same number. The value is null
     * when the device has no CSS setting for that number.
     */
    public HashMap<Integer, SettingKey> cssKeyMap = new HashMap<Integer, SettingKey>();

    private final Map<String, String> selectValueMap = new HashMap<String, String>();
    /**
     * Single registry of all channel keys, internal and external. Validation, publishing, pin
     * mapping and getChannels all read from it.
     */
    private final ChannelKeyMap channelKeyMap = new ChannelKeyMap();

    DeviceDescription deviceDescription;

    private static final String IFOSC2          = "IFOSC2";
    private static final String IPBCLK          = "IPBCLK";

    /**
     * Subscription service from the module service. It is used for the clock topics IFOSC2 and
     * IPBCLK, while publishTopics uses the project's subscription service.
     */
    private final ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    private final ADCPublisher adcPublisher = new ADCPublisher(this);
    private final ADCChannelSubscriber adcChannelSubscriber = new ADCChannelSubscriber(this);
    /**
     * Added to the channel subscriber's function map on load and reload, and removed on unload.
     */
    private final ADCChannelSelectionListener adcChannelSelectionListener = new ADCChannelSelectionListener();

    /**
     * Static, so it is shared by every controller instance. It remembers which pin each
     * function-map entry was last assigned to, so the previous channel can be disabled when that
     * entry moves to another pin.
     */
    private static final Map<String, String> modulePinMap = new HashMap<String, String>();

    @Override
    public ADCController getController() {
        return this;
    }

    /**
     * Creates every key the controller needs and then publishes its topics. The order matters:
     * deviceDescription is set first because createADCPinKeys walks its pins, and ch0saKey is
     * looked up before createCSSKeyMap and createADCPinCustomNameKeys read its options.
     */
    public void createCustomKeys() {

        deviceDescription = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();



        // TAD has no default value. It gets one once handle_tad_value runs.
        urlModuleTadValue = tokenKeys.addCustomKey(TAD_VALUE);

        adcsKey = tokenKeys.getSettingKeyForAlias(CLOCK_SOURCE);

        ch0saKey = tokenKeys.getSettingKeyForAlias("ADCHS", "CH0SA");

        scanCountKey = tokenKeys.addCustomKey(SCAN_COUNT, "0");
        vrefKey = tokenKeys.getSettingKeyForAlias("VCFG");
        // The divider starts at "1", which corresponds to an ADCS register value of 0.
        adcsCustomKey = tokenKeys.addCustomKey(ADCS_CUSTOM_KEY, "1");
        // The local clock starts at "0" until an oscillator publisher supplies a frequency.
        localClockSourceKey = tokenKeys.addCustomKey("localClockKey", "0");

        // The third argument asks for the MODE12 setting, which not every ADCON1 has. mode12Key is
        // not read again in this class.
        mode12Key = tokenKeys.getSettingKeyForAlias("ADCON1", MODE12, false);

        // Internal channels are registered first, then the AN pin channels. After that
        // createCSSKeyMap maps the CH0SA option numbers to their CSS scan settings.
        createADCPinCustomNameKeys();
        createADCPinKeys();
        createCSSKeyMap();

        vrefPlus = tokenKeys.addCustomKey(VREF_PLUS);
        vrefMinus = tokenKeys.addCustomKey(VREF_MINUS);

        // Replaces the default values of these settings, so a new configuration starts with the
        // ADC on, the RC clock selected, auto-sampling enabled with SAMC at 31, an
        // internal-counter trigger, and no scanned channels.
        Map<ITokenKey, String> reInit = new HashMap<ITokenKey, String>();
        reInit.put(scanCountKey, "0");
        reInit.put(tokenKeys.getSettingKeyForAlias("ADON"), "enabled");
        reInit.put(tokenKeys.getSettingKeyForAlias("ADRC"), "RC clock");
        reInit.put(tokenKeys.getSettingKeyForAlias("SAMC"), "31");
        reInit.put(tokenKeys.getSettingKeyForAlias("ASAM"), "enabled");
        reInit.put(tokenKeys.getSettingKeyForAlias("SSRC"), "Internal counter ends sampling and starts conversion");
        tokenKeys.overrideDefaults(reInit);

        // adcPublisher publishes its own topics here. The channel topics published by this class
        // itself go out later, from load or reload.
        adcPublisher.publishTopics();

    }

    /**
     * Builds the notification list for the current token values. It checks, in order: that a
     * differential negative input naming an AN channel is enabled in the pin manager; that CSCNA
     * is not disabled while channels are being scanned; which module the conversion trigger comes
     * from; that the ADCS register is within range; and that the computed TAD is not below
     * MINIMUM_TAD.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> statusList = new ArrayList<ANotification>();
        List<compareMinMax> rangeChecks = new ArrayList<compareMinMax>();
        List<compareMin> minimumChecks = new ArrayList<compareMin>();

        // The upper bound is one less than ADCS_max. With the default "256" the accepted ADCS
        // range is 0 to 255.
        rangeChecks.add(new compareMinMax(adcsKey, ADCS_VALUE_MIN,Integer.toString(Integer.parseInt(ADCS_VALUE_MAX) -1)));

        ITokenKey tadKey = tokenKeys.getCustomKeyForName(TAD_VALUE);
        // The stored minimum is not used by the check itself: the comparison below reads
        // MINIMUM_TAD directly.
        minimumChecks.add(new compareMin(tadKey, MINIMUM_TAD));

        SettingKey diffKey = tokenKeys.getSettingKeyForAlias("CH0NA");
        Boolean diffChMissing = true;

        SettingKey chselKey = tokenKeys.getSettingKeyForAlias("CH0SA");

        // Only a CH0NA value containing "AN" is checked. Each channel whose stored name equals
        // that value sets the flag: to false if the channel is an enabled external channel, to
        // true otherwise. The last match in hash order decides. If no channel matches, the flag
        // stays true and an alert tells the user to add that channel.
        if(tokenStore.hasValue(diffKey)){
            String value = (String)tokenStore.getValue(diffKey);
            if(value.contains("AN")){
                for (ITokenKey chDiffKey : channelKeyMap.channelNameMap.keySet()) {
                    if (channelKeyMap.isExternalChannelEnabled(chDiffKey)) {
                        String chName = channelKeyMap.channelNameMap.get(chDiffKey);
                        if (chName.equals(value)) {
                            diffChMissing =false;
                        }
                    }else{
                        String chName = channelKeyMap.channelNameMap.get(chDiffKey);
                        if (chName.equals(value)) {
                            diffChMissing =true;
                        }
                    }
                }

                if(diffChMissing) {
                    statusList.add(new NotificationAlert(this, "Add " + value + " channel from the Pin Manager "));
                }
            }
        }

        SettingKey cscnaKey = tokenKeys.getSettingKeyForAlias("CSCNA");
        if(tokenStore.hasValue(cscnaKey)){
            String cscna = (String)tokenStore.getValue(cscnaKey);
            if(cscna.contains("disabled")){
                // Integer.decode also accepts a hexadecimal "0x" prefix in the scan count. A count
                // above zero means CSS bits are set, which needs CSCNA enabled.
                if(Integer.decode((String)tokenStore.getValue(scanCountKey)) > 0) {
                    statusList.add(new NotificationAlert(this,"CSCNA cannot be disabled from Register view"));
                }
            }
        }

        SettingKey ssrcKey = tokenKeys.getSettingKeyForAlias("SSRC");
        if(tokenStore.hasValue(ssrcKey)){
            String convTrig = (String)tokenStore.getValue(ssrcKey);
            ServiceFactory.getProjectService().getProject();
            // A non-null result is treated as a module name. The alert asks the user to configure
            // that module when it is not loaded; otherwise a notification records that this module
            // uses it.
            String sourceModule = sourceIsModule(convTrig);
            if (sourceModule != null) {
                String display = sourceModule;
                if (sourceModule.equals("EXT_INT")) {
                    display = "External Interrupt";
                }
                if (!ServiceFactory.getModuleService().isModuleLoaded(sourceModule))
                    statusList.add(new NotificationAlert(this, "Configure " + display + " module"));
                else
                    statusList.add(new NotificationUses(this, moduleName+ " uses " + display));
            }
        }



        // An empty value, or the bare "0x", is checked as 1. Any other value is parsed as a
        // decimal long and compared with BigInteger against both bounds, so "300" with the default
        // maximum of 255 raises the out-of-range alert.
        for (compareMinMax itr : rangeChecks) {
            long checkedValue = 1;
            if (itr.valueKey != null) {
                if (tokenStore.hasValue(itr.valueKey)) {
                    if (!((String)tokenStore.getValue(itr.valueKey)).equalsIgnoreCase("0x") &&
                            !((String)tokenStore.getValue(itr.valueKey)).isEmpty())
                        checkedValue = Long.parseLong((String)tokenStore.getValue(itr.valueKey));
                    String checkedValueString = String.format("%d", checkedValue);
                    BigInteger count = new BigInteger(checkedValueString);
                    BigInteger maxValue = new BigInteger(itr.maxValue);
                    BigInteger minValue = new BigInteger(itr.minValue);
                    if (count.compareTo(maxValue) > 0 || count.compareTo(minValue) < 0) {
                        statusList.add(new NotificationAlert(this, "Out of Range value for Conversion Clock field"));
                    }
                }
            }
        }


        // The TAD string has every "s" removed before parsing, so "5.0E-7s" becomes 5.0E-7. That
        // value is compared with MINIMUM_TAD parsed as a float. An empty TAD is checked as 1.
        for (compareMin itr : minimumChecks) {
            float checkedValue = 1;
            if (itr.valueKey != null) {
                if (tokenStore.hasValue(itr.valueKey)) {
                        if(!((String)tokenStore.getValue(itr.valueKey)).isEmpty())
                            checkedValue = Float.parseFloat(((String)tokenStore.getValue(itr.valueKey)).replace("s", ""));
                    float mintad = Float.parseFloat(MINIMUM_TAD);
                    if (checkedValue < mintad) {
                        statusList.add(new NotificationAlert(this, "TAD < minimum TAD of " + MINIMUM_TAD +"s"));
                    }
                }
            }
        }
        return statusList;
    }

    /**
     * Turns an SSRC trigger text into the name of the module that produces the trigger. It returns
     * null for a null value and for the two triggers with no source module. A text of exactly
     * "INT" plus one digit, such as "INT1", maps to "EXT_INT". A text containing "Sleep" yields
     * its first four characters. Any other text is returned unchanged as the module name.
     */
    private String sourceIsModule(String source) {
        if (source == null)
            return null;
        if (source.equals("Clearing sample bit ends sampling and starts conversion"))
            return null;
        else if (source.equals("Internal counter ends sampling and starts conversion"))
            return null;
        else if (source.matches("INT\\d"))
            return "EXT_INT";
        else if (source.contains("Sleep"))
            return source.substring(0, 4);
        else
            return source;
    }

    /**
     * Registers one external channel for every pin alias that belongs to this module and matches
     * "AN" plus digits.
     */
    private void createADCPinKeys() {
        for (Pin pin : deviceDescription.getPins()) {
            for (PinAlias pinAlias : pin.getPinAlias()) {
                String aliasName = pinAlias.getAlias();
                for (String pinAliaModuleName : pinAlias.getModules()) {
                    if (moduleName.equals(pinAliaModuleName) && aliasName.matches("AN\\d+")) {

                            // The channel key is named after the alias and starts "disabled". Its
                            // EnablePinMapper ties the pin manager's selection of that AN function
                            // to the key.
                            ITokenKey pinKey = tokenKeys.addCustomKey(aliasName, "disabled");
                            IPinMapper pinMapper = new EnablePinMapper(pinKey, aliasName);
                            // The four-argument put derives the CSS number from the alias, so AN12
                            // is stored with number 12.
                            this.channelKeyMap.put(pinKey, aliasName, pin.getName(), pinMapper);


                    }
                }
            }
        }
    }
    /**
     * Relies on ch0saKey having been found in createCustomKeys. Each CH0SA option value n is
     * paired with the setting aliased "CSS"+n, so option 5 maps to CSS5.
     */
    private void createCSSKeyMap() {
        List<Option> options = ch0saKey.getSetting().getOptions();
        for (Option option : options) {
            Integer num = option.getIntValue();
            SettingKey cssValueKey = null;

            // The lookup can return null when the device has no CSS setting for this number. The
            // null is stored anyway, and getScanCount skips it.
            cssValueKey = tokenKeys.getSettingKeyForAlias("CSS"+num);
            cssKeyMap.put(num,cssValueKey);
        }
    }

    /**
     * Derives the VCFG option from the enabled or disabled state of the VREF+ and VREF- custom
     * keys. handle_vcfg performs the opposite mapping, so the two stay consistent whichever side
     * the user changes.
     */
    private void handleVrefPins() {

        String vrefp = (String) tokenStore.getValue(vrefPlus);
        String vrefm = (String)  tokenStore.getValue(vrefMinus);

        String value = null;

        // Both keys enabled selects the external reference pair. When one key is disabled, AVSS or
        // AVDD takes the place of that reference.
        if(vrefp.equals("enabled") &&
            vrefm.equals("enabled")){
            value = "VREF+/VREF-";
        }else if(vrefp.equals("enabled") &&
            vrefm.equals("disabled")){
            value = "VREF+/AVSS";
        }else if(vrefp.equals("disabled") &&
            vrefm.equals("enabled")){
            value = "AVDD/VREF-";
        }else if(vrefp.equals("disabled") &&
            vrefm.equals("disabled")){
            value = "AVDD/AVSS";
        }

        tokenStore.setValue(vrefKey, value);
    }

    /**
     * The publisher callbacks that do work here all refresh the local clock from the publisher's
     * data. Unload and remove callbacks do nothing.
     */
    public void publisherLoaded(IPublisher publisher, String topic) {
        updateLocalClock(publisher, topic);
    }

    public void publisherUnloaded(IPublisher publisher, String topic) {}

    public void publisherReloaded(IPublisher publisher, String topic) {
        updateLocalClock(publisher, topic);
    }

    @Override
    public void onPublished(IPublisher publisher, String topic, Object data) {
        updateLocalClock(publisher, topic);
    }

    @Override
    public void publisherAdded(IPublisher publisher, String topic) {
        updateLocalClock(publisher, topic);
    }

    @Override
    public void publisherRemoved(IPublisher publisher, String topic) {}

    /**
     * Runs when an older project is reloaded. Settings, options and custom keys are carried over
     * without change; only portAll rewrites a value.
     */
    private class ADCBackwardCompatibility extends APeripheralBackwardCompatibility {
        public ADCBackwardCompatibility() {
            super(ADCController.this);
        }

        protected void portSetting(SettingKey settingKey, String value) {

        }

        protected void portOption(OptionKey optionKey, String value) {

        }

        protected void addMissingKeys() {

        }

        protected void portCustom(CustomKey customKey, String value) {

        }

        /**
         * Applies only to devices whose name contains "GPL". A stored SSRC trigger of SCCP3, CLC1
         * or CLC2 is replaced with the clear-sample-bit trigger.
         */
        protected void portAll(Set<ITokenKey> oldSets) {
            deviceDescription = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
            if(deviceDescription.getName().contains("GPL")) {
                SettingKey ssrcKey = tokenKeys.getSettingKeyForAlias("SSRC");
                String value = (String) tokenStore.getValue(ssrcKey);
                // The non-short-circuit "|" evaluates all three comparisons. The result is the
                // same as with "||".
                if (value.equals("SCCP3") | value.equals("CLC1") | value.equals("CLC2")) {
                    tokenStore.setValue(ssrcKey, "Clearing sample bit ends sampling and starts conversion");
                }
            }
        }
    }

    /**
     * Holds a key together with inclusive bounds, both kept as decimal strings so validate can
     * compare them with BigInteger.
     */
    private class compareMinMax {
        ITokenKey valueKey;
        String minValue;
        String maxValue;

        public compareMinMax(ITokenKey valueKey,String minValue,String maxValue) {
            this.valueKey = valueKey;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }
    }

    /**
     * Holds a key and its lower bound for the float comparison in validate.
     */
    private class compareMin {
        ITokenKey valueKey;
        String minValue;

        public compareMin(ITokenKey valueKey, String minValue) {
            this.valueKey = valueKey;
            this.minValue = minValue;
        }
    }

    /**
     * Shared first step of load and reload. It reads the ADCS_max and minimumTad module
     * properties, then registers the AN channel mappers and any VREF mappers this device supports.
     */
    private void addAllPinMappers() {
        IPinService pinManager = (IPinService) ServiceFactory.getPinManagerService().get();

        // The properties are read before any pin mapper is added. validate and handle_tad_value
        // need both values.
        ADCS_VALUE_MAX = ((PeripheralModule) module).getModuleDescription()
                    .getPropertyByName("ADCS_max").getValue();

        MINIMUM_TAD = ((PeripheralModule) module).getModuleDescription()
            .getPropertyByName("minimumTad").getValue();

        addANxPinMapper();

        // Devices with separate PVCFG and NVCFG0 settings get one mapper for each reference pin,
        // with AVDD or AVSS offered as the alternative.
        SettingKey pvrefKey = tokenKeys.getSettingKeyForAlias("PVCFG");
        if(pvrefKey != null) {
            pinManager.addAnalogInputPinMapper(new enableVREFpPinMapper(pvrefKey, "VREF\\+"));
        }
        SettingKey nvrefKey = tokenKeys.getSettingKeyForAlias("NVCFG0");
        if(nvrefKey != null) {
            pinManager.addAnalogInputPinMapper(new enableVREFnPinMapper(nvrefKey, "VREF-"));
        }

        // Devices with a single VCFG setting drive the VREF pins through the VREF+ and VREF-
        // custom keys. handle_vcfg and handleVrefPins then translate between those keys and VCFG.
        if(vrefKey != null) {
            pinManager.addAnalogInputPinMapper(new EnablePinMapper(vrefPlus, "VREF\\+"));
            pinManager.addAnalogInputPinMapper(new EnablePinMapper(vrefMinus, "VREF-"));
        }
    }

    /**
     * Runs when the module is first loaded. Pin mappers must be registered before super.load.
     * Afterwards the controller subscribes to its clock topic and pulls the current clock value
     * from the internal oscillator.
     */
    @Override
    protected void load(){
        addAllPinMappers();
        super.load();
        setPublisherSource();
        // PIC32MM devices take their clock from the IPBCLK topic; all other devices take it from
        // IFOSC2.
        if(deviceDescription.isPIC32MM()) {
            setLocalClock(IPBCLK, IPBCLK);
        }
        else {
            setLocalClock(IFOSC2, IFOSC2);
        }
        ServiceFactory.getModuleService().getSubscriptionService().publish(this, "custom pin names");
        publishTopics();
        // Subscribes to the channel topics and attaches the selection listener. unload detaches
        // both again.
        adcChannelSubscriber.subscribeTopics();
        adcChannelSubscriber.getFunctionMap().addListener(adcChannelSelectionListener);
    }

    /**
     * Counts the CSS settings whose value is "enabled". Null entries and settings without a value
     * are skipped, so three enabled bits give 3.
     */
    private int getScanCount(){
        int newScanCount = 0;
        for (ITokenKey cssValueKey : cssKeyMap.values()) {
            if(cssValueKey == null){
                continue;
            }
            if(!tokenStore.hasValue(cssValueKey)){
                continue;
            }
            if(((String)tokenStore.getValue(cssValueKey)).equals("enabled")){
                newScanCount++;
            }
        }
        return newScanCount;
    }

    /**
     * Recalculates the scan count on every change. Only when it differs from the stored Scan_Count
     * does it write Scan_Count, CSCNA and SMPI together in one setValues call. For example, three
     * enabled CSS bits store "3", set CSCNA to enabled and SMPI to "3". No enabled bits store "0",
     * set CSCNA to disabled and SMPI to "1".
     */
    protected boolean calculateDerivedValues(ITokenKey key) {
        SettingKey cscna = tokenKeys.getSettingKeyForAlias("CSCNA");
        SettingKey smpi = tokenKeys.getSettingKeyForAlias("SMPI");

        int sc = getScanCount();
        if(tokenStore.hasValue(scanCountKey)) {
            Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
            if(!((String)tokenStore.getValue(scanCountKey)).equals(Integer.toString(sc))) {
                map.put(scanCountKey, Integer.toString(sc));
                if (sc > 0) {
                    map.put(cscna, "enabled");
                    map.put(smpi, Integer.toString(sc));
                } else {
                    map.put(cscna, "disabled");
                    map.put(smpi, "1");
                }
                tokenStore.setValues(map);
            }
        }

        // Runs for every key, whether or not the scan count changed. Always returns true.
        updateCssKeyValue(key);
        return true;
    }

    // When an external channel is disabled, its scan select (CSSx) setting is disabled too.
    private void updateCssKeyValue(ITokenKey key) {
        // Only external channel keys pass this check. The CSS number comes from the key name, so
        // disabling AN5 turns off CSS5. A missing CSS setting is ignored.
        if (isExternalChannelKey(key)) {
            if(!tokenStore.hasValue(key)){
                return;
            }
            String value = (String) this.tokenStore.getValue(key);
            if (value.equals("disabled")) {
                String num = key.getName().replace("AN", "");
                SettingKey cssKey = tokenKeys.getSettingKeyForAlias("CSS"+num);
                if(cssKey != null){
                    tokenStore.setValue(cssKey, "disabled");
                }
            }
        }
    }

    /**
     * Runs after a saved configuration is reopened. Old values are ported before super.reloaded so
     * that the base class sees the rewritten trigger. The clock source subscription and the local
     * clock are then restored as in load.
     */
    @Override
    protected void reloaded() {
        backwardCompatibility.reloaded();
        super.reloaded();
        // Fills the divider custom key when the saved project has no value for it.
        setMissingValues();
        setPublisherSource();
        if(deviceDescription.isPIC32MM()) {
            setLocalClock(IPBCLK, IPBCLK);
        }
        else {
            setLocalClock(IFOSC2, IFOSC2);
        }
    }

    /**
     * Undoes the subscriptions and the listener added by load or reload.
     */
    @Override
    protected void unload() {
        super.unload();
        adcChannelSubscriber.unsubscribe();
        adcChannelSubscriber.getFunctionMap().removeListener(adcChannelSelectionListener);
    }

    /**
     * Same sequence as load, with the AN functions collapsed into "ANx" again after super.reload.
     */
    @Override
    protected void reload() {
        addAllPinMappers();

        super.reload();

        IPinService pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        pinManager.collapseFunctions(this, "ANx", "AN.*");
        ServiceFactory.getModuleService().getSubscriptionService().publish(this, "custom pin names");
        publishTopics();
        adcChannelSubscriber.subscribeTopics();
        adcChannelSubscriber.getFunctionMap().addListener(adcChannelSelectionListener);
    }

    /**
     * When adcsCustomKey has no saved value, it is filled with the ADCS register value copied as
     * is. Keys that already have a value are left unchanged.
     */
    private void setMissingValues() {
        Set<ITokenKey> uninitializedItems = tokenStore.getUninitializedItems();
        HashMap<ITokenKey, String> missingValues = new HashMap<ITokenKey, String>();

        if (uninitializedItems.contains(adcsCustomKey)
            && tokenStore.hasValue(adcsKey)) {
            missingValues.put(adcsCustomKey, (String)tokenStore.getValue(adcsKey));
        }
        tokenStore.setValues(missingValues);
    }

    /**
     * Registers an internal channel for every CH0SA option whose name does not contain "AN".
     * Options containing "AN" are pin channels, which createADCPinKeys handles.
     */
    void createADCPinCustomNameKeys() {
        SettingKey key = tokenKeys.getSettingKeyForAlias("ADCHS","CH0SA");
        if (key !=null) {
            List<Option> options = key.getSetting().getOptions();
                for (Option option : options) {
                    String optionName = option.getName();
                    if(!optionName.contains("AN")) {
                        Integer num = option.getIntValue();
                        // The key is named after the option, and its default value is the option
                        // name with the CHANNEL_ prefix.
                        ITokenKey channelKey = tokenKeys.addCustomKey(optionName, CHANNEL_PREFIX + optionName);
                        // The three-argument put stores the pin name INTERNAL_CHANNEL, the
                        // option's numeric value as the CSS number, and no pin mapper.
                        this.channelKeyMap.put(channelKey, optionName, num);
                    }
                }
        }
    }

    /**
     * Registers the pin mapper of every external channel. Internal channels have null mappers and
     * are left out by getMappers. All functions matching "AN.*" are then grouped under "ANx" in
     * the pin manager.
     */
    public void addANxPinMapper() {
        IPinService pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
            for (IPinMapper pinMapper : channelKeyMap.getMappers()) {
                pinManager.addAnalogInputPinMapper(pinMapper);
            }
                pinManager.collapseFunctions(this, "ANx", "AN.*");
    }

    /**
     * Pin mapper for the VREF+ pin of the key given. The name is used as the pin function, while
     * the label shown to the user has backslashes removed, so "VREF\+" appears as "VREF+". "AVDD"
     * maps to no pin.
     */
    public class enableVREFpPinMapper extends BasePinMapper {
        public enableVREFpPinMapper(ITokenKey moduleKey, String name) {
            this.key = moduleKey;
            String nameUi = name;
            if(name.contains("\\")){
                nameUi = name.replace("\\","");
            }
            this.map.put(nameUi, name);
            this.map.put("AVDD", null);
        }
    }

    /**
     * Pin mapper for the VREF- pin of the key given. The name is used unchanged, and "AVSS" maps
     * to no pin.
     */
    public class enableVREFnPinMapper extends BasePinMapper {
        public enableVREFnPinMapper(ITokenKey moduleKey, String name) {
            this.key = moduleKey;
            this.map.put(name, name);
            this.map.put("AVSS", null);
        }
    }

    /**
     * A change to the divider custom key recomputes TAD and the ADCS register.
     */
    @MCCOnSetFunction(custom=ADCS_CUSTOM_KEY)
    public void handle_conv_clock(ITokenKey key) {
        handle_tad_value(key);
    }

    /**
     * A change of conversion clock source also recomputes TAD. handle_tad_value receives this key,
     * which its RC branch needs.
     */
    @MCCOnSetFunction (registerAlias="ADCON3", settingAlias="ADRC")
    public void handle_clock_source(ITokenKey key) {
        handle_tad_value(key);
    }

    /**
     * Mirrors a direct register edit into the divider key as register plus one, so an ADCS of "3"
     * sets the divider to "4". The value must be a decimal string.
     */
    @MCCOnSetFunction (registerAlias="ADCON3", settingAlias="ADCS")
    public void handle_register_change_adcs(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        tokenStore.setValue(adcsCustomKey, Integer.toString(Integer.parseInt(value) + 1));
    }

    /**
     * Splits the VCFG option into the two custom pin keys. An option outside the four listed cases
     * leaves the map empty, so no key changes.
     */
    @MCCOnSetFunction (settingAlias = "VCFG")
    public void handle_vcfg (ITokenKey key) {

        String value = (String) tokenStore.getValue(key);

        Map<ITokenKey, String> map = new HashMap<>();
        switch(value) {

            case "VREF+/VREF-":
                map.put(vrefPlus, "enabled");
                map.put(vrefMinus, "enabled");
                break;
            case "VREF+/AVSS":
                map.put(vrefPlus, "enabled");
                map.put(vrefMinus, "disabled");
                break;
            case "AVDD/VREF-":
                map.put(vrefPlus, "disabled");
                map.put(vrefMinus, "enabled");
                break;
            case "AVDD/AVSS":
                map.put(vrefPlus, "disabled");
                map.put(vrefMinus, "disabled");
                break;
            default:
        }

        tokenStore.setValues(map);
    }

    @MCCOnSetFunction(custom=VREF_PLUS)
    public void onVrefpPin(ITokenKey key) {
        handleVrefPins();
    }

    @MCCOnSetFunction(custom=VREF_MINUS)
    public void onVrefmPin(ITokenKey key) {
        handleVrefPins();
    }

    /**
     * Generated code items come from an ADCGenerator built for this controller.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        return (new ADCGenerator(this, "ADC")).getItems();
    }

    /**
     * The header name is the lower-cased module name, so a module named ADC1 includes "adc1.h"
     * with weight 200.
     */
    public Map<String, Integer> getIncludeFiles() {
        Map includeFiles = new HashMap();
        includeFiles.put(this.getModule().getName().toLowerCase()+".h", 200);
        return includeFiles;
    }



    /**
     * The initializer name is the upper-cased module name plus "_Initialize", with weight 200.
     */
    public Map<String, Integer> getInitializers() {
        Map initializers = new HashMap();
        initializers.put(this.getModule().getName().toUpperCase()+"_Initialize", 200);
        return initializers;
    }

    /**
     * Recomputes TAD from the selected conversion clock source. With a system clock source, TAD is
     * the divider divided by the local clock frequency. With an RC source, TAD is set to the
     * minimum.
     */
    private void handle_tad_value(ITokenKey key) {


        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();

        if (localClockSourceKey != null) {

            String ccsString = "";
            String csString = "";

            // ADRC holds the conversion clock source. When the setting is missing, the source
            // stays empty and neither branch below runs.
            SettingKey ccs = tokenKeys.getSettingKeyForAlias(CONVERSION_CLOCK_SOURCE);
            if(ccs != null){
                ccsString = (String) tokenStore.getValue(ccs);
            }
            if (adcsKey!=null) {
                csString = (String) tokenStore.getValue(adcsCustomKey);
            }

            // The local clock value is parsed as a float, so it must be a numeric string. Its
            // default is "0".
            Float clockValue =
                    Float.parseFloat((String) tokenStore.getValue(localClockSourceKey));
            BaseLoggingService.Log.Fine(localClockSourceKey, "clockValue");

            // For FOSC/2 or PBCLK: with a divider of "4" and a clock of "8000000", TAD = 4 /
            // 8000000 = 5.0E-7, stored as "5.0E-7s", and ADCS is written as "3".
            if (ccsString.contentEquals("FOSC/2") || ccsString.contentEquals("PBCLK")) {
                long convClk = Long.parseLong(csString);
                float tAd = (float)convClk / clockValue;
                map.put(urlModuleTadValue, String.valueOf(tAd) + "s");
                map.put(adcsKey, Integer.toString(Integer.parseInt(csString) - 1));
                tokenStore.setValues(map);
            } else if (ccsString.contains("RC") && key.equals(ccs)) {
                // Reached only when the ADRC key itself triggered the call with an RC source. TAD
                // becomes MINIMUM_TAD plus "s" and ADCS is reset to 0, while the divider key keeps
                // its value.
                map.put(urlModuleTadValue, MINIMUM_TAD + "s");
                map.put(adcsKey, "0");
                tokenStore.setValues(map);
            }
        }
    }


    /**
     * Returns the token keys of the AN pin channels only. Internal channels are left out.
     */
    public Set<ITokenKey> getAnalogPinKeys() {
        Set<ITokenKey> analogKeys = new HashSet<ITokenKey>();
        for (ITokenKey key : channelKeyMap.getKeys()) {
            if (channelKeyMap.isExternalChannelKey(key)) {
                analogKeys.add(key);
            }
        }
        return analogKeys;
    }


    /**
     * Finds the device pin and alias recorded for a channel key by matching names. It returns null
     * when nothing matches, which is always the case for internal channels, whose pin name is
     * INTERNAL_CHANNEL.
     */
    public Pair<Pin, PinAlias> getPin(ITokenKey key) {
        DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        String pinName = this.channelKeyMap.getPinName(key);
        String aliasName = this.channelKeyMap.getChannelName(key);
        for (Pin pin : deviceDescription.getPins()) {
            if (pin.getName().equals(pinName)) {
                for (PinAlias pinAlias : pin.getPinAlias()) {
                    if (pinAlias.getAlias().equals(aliasName)) {
                        return new Pair(pin, pinAlias);
                    }
                }
            }
        }
        return null;
    }
        /**
         * Internal channels always count as used. External channels count only when their key is
         * "enabled".
         */
        private boolean channelUsed(ITokenKey key) {

        if (isInternalChannelKey(key)) {
            return true;
        }
        if (externalChannelUsed(key)) {
            return true;
        }
        return false;
    }

    /**
     * A key that is not an external channel is treated as unused. A value other than enabled or
     * disabled is logged as a warning and treated as unused.
     */
    private boolean externalChannelUsed(ITokenKey key){

        if (!isExternalChannelKey(key)) {
            return false;
        }
        String value = (String) this.tokenStore.getValue(key);
        switch (value) {
            case "enabled":
                return true;
            case "disabled":
                return false;
            default:
                BaseLoggingService.Log.Warning(this, "Unexpected value for analoge key " + key.toString() + ": \"" + value + "\".");
                return false;
        }
    }

    /**
     * Builds a list of the used channels, each with its custom name, its CSS number and the module
     * name.
     */
    protected Set<ADCChannelData> getChannels() {
        Comparator<ADCChannelData> comparator = new Comparator<ADCChannelData>() {
            @Override
            public int compare(ADCChannelData o1, ADCChannelData o2) {
                return o1.getCSSNumber().compareTo(o2.getCSSNumber());
            }
        };
        // The TreeSet orders channels by CSS number. Two channels with the same number compare as
        // equal, so only the first one added is kept.
        Set<ADCChannelData> adcChannels = new TreeSet(comparator);
        for (ITokenKey key : this.channelKeyMap.getKeys()) {
            if (!channelUsed(key)) {
                continue;
            }

            String channelName = getChannelName(key);
            Integer selectValue = getCSSNumberInteger(key);
            // The pin manager's custom name for the pin is used when it exists; otherwise the name
            // is "CHANNEL_" plus the channel name.
            String customName = getCustomName(getPinName(key), channelName);
            ADCChannelData adcChannel = new ADCChannelData(customName, selectValue, this.getModule().getName());
            adcChannels.add(adcChannel);
        }
        return adcChannels;
    }

    protected String getCustomName(String pinName, String channelName) {
        IPinService pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        ITokenKey customNameKey = pinManager.getPinManagerTokenManager().getCustomNameKey(pinName);
        if(customNameKey == null){
            return CHANNEL_PREFIX + channelName;
        }
        else {
            return (String) tokenStore.getValue(customNameKey);
        }
    }

    protected String getChannelName(ITokenKey key) {
        return this.channelKeyMap.getChannelName(key);
    }

    protected String getPinName(ITokenKey key) {
        return this.channelKeyMap.getPinName(key);
    }

    protected String getCSSNumber(ITokenKey key) {
        return Integer.toString(getCSSNumberInteger(key));
    }
    protected Integer getCSSNumberInteger(ITokenKey key){

        return this.channelKeyMap.getCSSNumber(key);
    }
    protected boolean isInternalChannelKey(ITokenKey key) {
        return this.channelKeyMap.isInternalChannelKey(key);
    }

    protected boolean isExternalChannelKey(ITokenKey key) {
        return this.channelKeyMap.isExternalChannelKey(key);
    }



    /**
     * Keeps four maps that share the same token keys. The keys of pinMappers define which keys are
     * channels, so every put must write all four maps. A channel is internal exactly when its pin
     * name equals INTERNAL_CHANNEL; internal channels also have a null mapper.
     */
    private class ChannelKeyMap {

        private final Map<ITokenKey, IPinMapper> pinMappers = new HashMap<ITokenKey, IPinMapper>();
        private final Map<ITokenKey, String> channelNameMap = new HashMap<ITokenKey, String>();
        private final Map<ITokenKey, String> pinNameMap = new HashMap<ITokenKey, String>();
        private final Map<ITokenKey, Integer> cssNumberMap = new HashMap<ITokenKey, Integer>();


        /**
         * Registers an internal channel: no pin mapper, and INTERNAL_CHANNEL as the pin name.
         */
        private void put(ITokenKey key, String channelName, Integer number) {
            this.put(key, channelName, INTERNAL_CHANNEL, number, null);
        }

        private void put(ITokenKey key, String channelName, String pinName, Integer number, IPinMapper mapper) {
            this.pinMappers.put(key, mapper);
            this.channelNameMap.put(key, channelName);
            this.pinNameMap.put(key, pinName);
            this.cssNumberMap.put(key, number);
        }

        /**
         * Registers an AN pin channel. The CSS number is parsed from the channel name with "AN"
         * removed, so the name must be "AN" followed by digits. "AN7" gets 7.
         */
        private void put(ITokenKey key, String channelName, String pinName, IPinMapper mapper) {
            Integer number = Integer.parseInt(channelName.replace("AN",""));
            put(key, channelName, pinName, number, mapper);
        }

        /**
         * This is the live key set of the pinMappers map, not a copy.
         */
        private Collection<ITokenKey> getKeys() {
            return this.pinMappers.keySet();
        }

        private boolean isChannelKey(ITokenKey key) {
            return this.pinMappers.containsKey(key);
        }

        private boolean isInternalChannelKey(ITokenKey key) {
            return isChannelKey(key) && getPinName(key).equals(INTERNAL_CHANNEL);
        }

        private boolean isExternalChannelKey(ITokenKey key) {
            return isChannelKey(key) && !getPinName(key).equals(INTERNAL_CHANNEL);
        }

        /**
         * Returns true only for an external channel whose value is exactly "enabled". A missing
         * value counts as disabled.
         */
        private boolean isExternalChannelEnabled(ITokenKey key) {
            if (isExternalChannelKey(key)) {
                String value = (String) tokenStore.getValue(key);
                if ("enabled".equals(value)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * The result holds only the mappers of external channels, since internal channels have
         * null mappers.
         */
        private Set<IPinMapper> getMappers() {
            Set<IPinMapper> mappers = new HashSet<IPinMapper>();
            for (IPinMapper mapper : this.pinMappers.values()) {
                if (mapper == null) {
                    continue;
                }
                mappers.add(mapper);
            }
            return mappers;
        }

        private String getPinName(ITokenKey key) {
            return this.pinNameMap.get(key);
        }


        private String getChannelName(ITokenKey key) {
            return this.channelNameMap.get(key);
        }

        private Integer getCSSNumber(ITokenKey key){
            return this.cssNumberMap.get(key);
        }

        /**
         * The next three methods build the data published for the channel topics, each covering
         * only external channels: pin and channel name together, pin name alone, and channel name
         * alone.
         */
        private Map<ITokenKey, Pair<String, String>> getExternalChannelData() {
            Map<ITokenKey, Pair<String, String>>  externalChannelData = new HashMap<ITokenKey, Pair<String, String>>();
            for (ITokenKey key : this.getKeys()) {
                if (isExternalChannelKey(key)) {
                    externalChannelData.put(key, new Pair(this.getPinName(key), this.getChannelName(key)));
                }
            }
            return externalChannelData;
        }

        private Map<ITokenKey, String> getKeyPinMap() {
            Map<ITokenKey, String>  externalChannelData = new HashMap<ITokenKey, String>();
            for (ITokenKey key : this.getKeys()) {
                if (isExternalChannelKey(key)) {
                    externalChannelData.put(key, this.getPinName(key));
                }
            }
            return externalChannelData;
        }

        private Map<ITokenKey, String> getKeyANMap() {
            Map<ITokenKey, String>  externalChannelData = new HashMap<ITokenKey, String>();
            for (ITokenKey key : this.getKeys()) {
                if (isExternalChannelKey(key)) {
                    externalChannelData.put(key, this.getChannelName(key));
                }
            }
            return externalChannelData;
        }
    }

    /**
     * Provides the data for each topic this controller publishes. A new ADCCustomPinNames object
     * is created on each request. Unknown topics return null.
     */
    @Override
    public Object getPublishedData(String topic) {
        switch (topic) {
            case ("custom pin names"): return new ADCCustomPinNames();
            case (PUBLISHTOPIC_ANALOGCHANNELS) : return this.channelKeyMap.getExternalChannelData();
            case (PUBLISHTOPIC_KEY_PIN_MAP) : return this.channelKeyMap.getKeyPinMap();
            case (PUBLISHTOPIC_KEY_AN_MAP) : return this.channelKeyMap.getKeyANMap();
            default : return null;
        }
    }

    /**
     * Announces the four topics on the project's subscription service, so subscribers can request
     * the data through getPublishedData.
     */
    private void publishTopics() {
        ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
        subscription.publish(this, "custom pin names");
        subscription.publish(this, PUBLISHTOPIC_ANALOGCHANNELS);
        subscription.publish(this, PUBLISHTOPIC_KEY_PIN_MAP);
        subscription.publish(this, PUBLISHTOPIC_KEY_AN_MAP);
    }

    /**
     * Looks among the publishers of the topic for a module controller of the "INTERNAL OSCILLATOR"
     * module. The first match copies its clock into the local clock key. When no publisher
     * matches, nothing changes. Always returns true.
     */
    private boolean setLocalClock(String topic, String clkSrc){
        Collection<IPublisher> publishers = subscription.getPublishers(topic);

        for (IPublisher publisher : publishers) {
            if (!(publisher instanceof IModuleController)) {
                continue;
            }
            IModuleController controller = publisher.getController();
            String controllerName = controller.getModule().getName();
            if (controllerName.equals("INTERNAL OSCILLATOR") && topic.equals(IFOSC2) && clkSrc.contains("IFOSC2"))
                return updateLocalClock(publisher, topic);
            if (controllerName.equals("INTERNAL OSCILLATOR") && topic.equals(IPBCLK) && clkSrc.contains("IPBCLK"))
                return updateLocalClock(publisher, topic);
        }
        return true;
    }

    /**
     * Copies the clock value from the publisher into localClockSourceKey and then recomputes TAD.
     */
    private boolean updateLocalClock(IPublisher publisher, String topic) {
        // The topic data is the publisher's own token key for the clock. Its value is read from
        // this controller's token store.
        ITokenKey clockSourceKey = (ITokenKey) subscription.getData(publisher, topic, ITokenKey.class);
        if (clockSourceKey == null) {
            return true;
        }
        String clock = (String) tokenStore.getValue(clockSourceKey);
        tokenStore.setValue(localClockSourceKey, clock);
        handle_tad_value(localClockSourceKey);
        return true;
    }

    /**
     * Subscribes to the clock topic that matches the ADRC value: FOSC/2 uses IFOSC2 and PBCLK uses
     * IPBCLK. Any other value, such as an RC clock, subscribes to nothing and logs a warning.
     */
    private void setPublisherSource(){
        String value = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("ADRC"));
        if(value.matches("FOSC/2"))
            subscription.subscribe(this, IFOSC2 );
        else if(value.matches("PBCLK"))
            subscription.subscribe(this, IPBCLK );
        else
            BaseLoggingService.Log.Warning(this, "Unexpected clock source module: " + value);
    }

    /**
     * Reacts to entries added to the channel subscriber's function map, where each entry maps a
     * name to a selected pin. It moves the enabled channel to the new pin and disables the
     * previous one. Removals are ignored.
     */
    private class ADCChannelSelectionListener implements MapChangeListener<String, String> {
        public void onChanged(Change<? extends String, ? extends String> change){
            if(change.wasAdded()){
                ITokenKey newPinKey = null;
                String pinName = change.getValueAdded();

                // The old key is looked up from the pin this entry pointed to before, as recorded
                // in modulePinMap.
                newPinKey = getPinKey(pinName);
                ITokenKey oldPinKey = getPinKey(modulePinMap.get(change.getKey()));

                if(newPinKey != null){
                    // The new channel is enabled only when its key already has a value. The pin's
                    // custom name is then set to the map entry's key.
                    if(tokenStore.hasKey(newPinKey) && tokenStore.hasValue(newPinKey)) {
                        modulePinMap.put(change.getKey(),change.getValueAdded());
                        tokenStore.setValue(newPinKey, "enabled");
                        IPinService pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
                        ITokenKey customNameKey = pinManager.getPinManagerTokenManager().getCustomNameKey(pinName);
                        tokenStore.setValue(customNameKey,change.getKey());
                    }
                    // The identity check keeps a channel that was re-selected on the same pin from
                    // being disabled right after it was enabled.
                    if(oldPinKey != null && oldPinKey != newPinKey)
                        tokenStore.setValue(oldPinKey, "disabled");
                }
                else {
                    // When the new pin is not a known channel pin, the channel previously tied to
                    // this entry is disabled and the entry is forgotten.
                    newPinKey = getPinKey(modulePinMap.get(change.getKey()));
                    if(newPinKey != null) {
                        tokenStore.setValue(newPinKey, "disabled");
                        modulePinMap.remove(change.getKey());
                    }
                }

            }
        }

        /**
         * Linear search for the channel key whose pin name equals the given name. A null name
         * matches nothing. If several channels share a pin, the first one in hash order wins.
         */
        private ITokenKey getPinKey(String pinName){
            for (Map.Entry<ITokenKey, String> pinNameEntry : channelKeyMap.pinNameMap.entrySet()){
                if(pinNameEntry.getValue().equals(pinName))
                    return pinNameEntry.getKey();
            }
            return null;
        }
    }

}
