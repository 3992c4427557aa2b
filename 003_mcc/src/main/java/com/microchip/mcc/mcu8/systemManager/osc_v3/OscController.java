/*
 * Configures the oscillator settings of an 8-bit device and keeps derived clock values in step
 * with them. createCustomKeys builds custom keys (CustomFOSC, CustomSCS, CustomSoftwarePll and
 * clock strings) that mirror device settings, and the on-set handlers copy values both ways
 * between each custom key and its setting. Most handlers finish in setAllClockStrings, which picks
 * the source clock from SCS, FOSC and FOSC2, applies the PLL multiplier and the PPST1/PPRE
 * dividers in getClockStringWithPll, and writes the formatted Hz results back to custom keys.
 * Results reach other modules through subscription topics and JavaFX string properties, and
 * validate turns validator and range checks into alerts.
 */
package com.microchip.mcc.mcu8.systemManager.osc_v3;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Property;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.Bijection;
import com.microchip.mcc.mcu8.common.GenericPublisher;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.systemManager.osc.validate.IValidate;
import com.microchip.mcc.mcu8.systemManager.osc.validate.NotifObj;
import com.microchip.mcc.mcu8.systemManager.osc.validate.ValidateExtFreq;
import com.microchip.mcc.mcu8.systemManager.osc.validate.ValidateSOSCSetting;
import com.microchip.mcc.mcu8.systemManager.osc.validate.ValidateTUNSetting;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.util.Pair;

@MCCHelpMap(helpFilePath = "system.hs", helpTopicMapId = "mcu8_system_controls")
public class OscController extends BasePeripheralController implements IPublisher {


    /**
     * Looked up once in createCustomKeys from the project's system manager controller; nothing
     * else in this class writes it.
     */
    protected ASystemManagerController systemManager;
    /**
     * Used by load and reload to register FOSC as an input pin constraint before the base class
     * loads its settings.
     */
    protected IPinService pinManager;
    /**
     * Pushes the JavaFX properties below to INTERNAL_OSC/... topics; it is handed this controller
     * as its owner.
     */
    private final GenericPublisher genPublisher = new GenericPublisher(this);
    /**
     * Custom key holding a decimal count as a string, changed by moduleLoaded and moduleUnloaded,
     * so every module event changes its value.
     */
    private ITokenKey dependentModuleKey;
    /**
     * The next three fields seed the LF/HF/MF internal oscillator custom keys;
     * updateDiffrentClockValues overwrites them with device-description values when those exist,
     * and it must run before the keys are created.
     */
    private String lfintoscValue = "31000";
    private String hfintoscValue = "16000000";
    private String mfintoscValue = "500000";
    private KeyHelper keyHelper;
    /**
     * Each property below is the value part of a GenericPublisher topic; setting the property and
     * calling publish again is how a new value reaches other modules.
     */
    private final StringProperty foscProperty = new SimpleStringProperty();
    private final StringProperty pllEnableProperty = new SimpleStringProperty();
    private final StringProperty lfIntOscProperty = new SimpleStringProperty("31000");
    private final StringProperty hfIntOscProperty = new SimpleStringProperty("16000000");
    private final StringProperty mfIntOscProperty = new SimpleStringProperty("500000");
    private final StringProperty mfIntOsc31Property = new SimpleStringProperty("31250");
    private final StringProperty toscenProperty = new SimpleStringProperty();

    /**
     * Keys for PLL and scaler registers. postScalerKey and preScalerKey are looked up at the end
     * of createCustomKeys and stay null on devices without PPST1 or PPRE, which
     * getClockStringWithPll then treats as a divider of 1.
     */
    private ITokenKey pllConfigBitKey;
    private ITokenKey pllSoftwareBitKey;
    private ITokenKey pllMultiKey;
    private ITokenKey sPllMultiKey;
    private ITokenKey pllSelKey;
    private ITokenKey postScalerKey;
    private ITokenKey preScalerKey;
    /**
     * True when a config-bit or software PLL key exists; set by updatePllAvailability and read by
     * isPLLEnabled and validate.
     */
    private boolean hasPll;
    private double maxExternalFrequency = 100000000;  //100Mhz is maximum external frequency default.
    /**
     * Set true at the end of load and reload, after the validators are registered.
     */
    private boolean loadDone = false;
    /**
     * Filled by addValidators. Both load and reload call it, and each call appends three new
     * validator instances.
     */
    private final ArrayList<IValidate> validatorsList = new ArrayList<>();

    @Override
    protected void createCustomKeys() {
        // The system manager and pin manager are fetched first because later steps of load rely on
        // pinManager.
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = ServiceFactory.getPinManagerService().get();

        // The order below matters: device properties and PLL availability are read before any
        // custom key is created, so the keys start with device-specific defaults rather than the
        // field initialisers.
        keyHelper = new KeyHelper(tokenKeys);
        updateMaxExternalFrequency();
        updatePllAvailability();
        updateDiffrentClockValues();
        creatFoscCustomKey();
        creatConfigBitPllCustomKey();
        creatSoftwarePllCustomKey();
        // The PLL multiplier custom key is created only when at least one of the three multiplier
        // or select keys was found.
        if (sPllMultiKey != null || pllMultiKey != null || pllSelKey != null) {
            creatPllMultiCustomKey();
        }
        keyHelper.createCustomKey("FOSCClockValue", null, null);
        keyHelper.createCustomKey("pllMultiplier", null, null);
        keyHelper.createCustomKey("CurrentSystemClockInHz", null, null);
        // ExternalClock starts at "1000000"; it is later parsed with Long.parseLong in
        // getFoscConfigBitClockString, so it has to hold a whole number of Hz.
        keyHelper.createCustomKey("ExternalClock", null, "1000000");
        keyHelper.createCustomKey("LFIntOscClockInHz", null, lfintoscValue);
        keyHelper.createCustomKey("HFIntOscClockInHz", null, hfintoscValue);
        keyHelper.createCustomKey("MFIntOscClockInHz", null, mfintoscValue);
        keyHelper.createCustomKey("CurrentPllString", null, null);
        keyHelper.createCustomKey("CurrentCpuDivString", null, "");

        // With an SCS setting, CustomSCS offers four choices and scsTimer1 is left to
        // handleScsOnSet; without one, scsTimer1 is fixed at "disabled" so the ITOSCEN topic still
        // has a value.
        if (tokenKeys.getSettingKeyForAlias("SCS") != null) {
            keyHelper.createCustomKey("CustomSCS", Arrays.asList("INTOSC", "Timer1_OSC", "Primary_OSC", "Default_OSC"), "Default_OSC");
            keyHelper.createCustomKey("scsTimer1", null, null);
        } else {
            keyHelper.createCustomKey("scsTimer1", null, "disabled");
        }

        // The post scaler register is optional.
        //if present, it is used int he clock calculation.
        postScalerKey = tokenKeys.getSettingKeyForAlias("PPST1");
        // Looked up after the custom keys are created; getClockStringWithPll reads both fields at
        // every clock recalculation.
        preScalerKey = tokenKeys.getSettingKeyForAlias("PPRE");

        // Registered without a value. The counter code in moduleLoaded and moduleUnloaded runs
        // only once some value has been stored in this key.
        dependentModuleKey = tokenKeys.addCustomKey("dependentModuleKey");
        // publish topics for control to create dependencies between controls
        publishTopics();
        // Tells the token manager to leave the SCS setting's default out of its default handling;
        // getSystemClockString then returns null until SCS has a value.
        tokenKeys.ignoreDefault(tokenKeys.getSettingKeyForAlias("SCS"));
    }

    /**
     * Reads the HFINTOSC, LFINTOSC and MFINTOSC properties from this module's description; a
     * missing property keeps the field's initial value, e.g. no LFINTOSC entry leaves "31000".
     */
    void updateDiffrentClockValues() {
        Property prop = ((PeripheralModule) module).getModuleDescription().getPropertyByName("HFINTOSC");
        if(prop!=null) {
            hfintoscValue = prop.getValue();
        }
        prop = ((PeripheralModule) module).getModuleDescription().getPropertyByName("LFINTOSC");
        if(prop!=null) {
            lfintoscValue = prop.getValue();
        }
        prop = ((PeripheralModule) module).getModuleDescription().getPropertyByName("MFINTOSC");
        if(prop!=null) {
            mfintoscValue = prop.getValue();
        }
    }

    /**
     * Exposes the shared KeyHelper so subclasses read and create keys through the same token key
     * set.
     */
    protected KeyHelper getOscKeyHelper() {
        return keyHelper;
    }

    @Override
    protected void load() {
        // The FOSC pin constraint is added before super.load, so it is already in place while the
        // base class loads the stored values.
        pinManager.addInputPinConstraint(this, tokenKeys.getSettingKeyForAlias("FOSC"));
        super.load();
        
        addValidators();
       
        loadDone = true;
        // The defaults are written only after loadDone is set. Writing CustomFOSC fires
        // handleCustomFoscConfigBitOnSet, which writes the FOSC setting in turn.
        setPllCustomKeyDefaultValues();
        setFoscDefaultValue();
       
        // Publishes the four internal oscillator properties so subscribers can bind to them from
        // the start.
        genPublisher.publish("INTERNAL_OSC/HFINTOSC", hfIntOscProperty);
        genPublisher.publish("INTERNAL_OSC/LFINTOSC", lfIntOscProperty);
        genPublisher.publish("INTERNAL_OSC/MFINTOSC", mfIntOscProperty);
        genPublisher.publish("INTERNAL_OSC/MFINT31OSC", mfIntOsc31Property);
    }
    @Override
    protected void reload() {
        pinManager.addInputPinConstraint(this, tokenKeys.getSettingKeyForAlias("FOSC"));
        super.reload();
        
        addValidators();
        loadDone = true;
    }
    /**
     * Each validator gets the same token key set, which lets it read settings on its own when
     * validate calls it.
     */
    private void addValidators(){
        validatorsList.add(new ValidateExtFreq()); 
        validatorsList.add(new ValidateSOSCSetting());
        validatorsList.add(new ValidateTUNSetting());
        validatorsList.forEach(val -> val.setTokenManager(tokenKeys));
    }

    /**
     * Selects INTOSC by default, only when the FOSC setting exists and offers an INTOSC option;
     * otherwise nothing is written and the CustomFOSC default from creatFoscCustomKey remains.
     */
    void setFoscDefaultValue() {
        String foscName = getFoscSettingName();
        String selectedOption = null;
        if (foscName != null) {
            Collection<String> options = getTokenManager().getOptionDescriptions(foscName).keySet();
            if (foscName.equals("FOSC") && options.contains("INTOSC")) {
                selectedOption = "INTOSC";
            }
        }
        if (selectedOption != null) {
            // CustomFOSC stores option descriptions, not option keys, so the INTOSC key is
            // translated through the bijection before it is stored.
            tokenStore.setValue(getTokenManager().getCustomKeyForName("CustomFOSC"), getTokenManager().getOptionDescriptions(foscName).getValue(selectedOption));
        }
    }

    /**
     * Copies the current software PLL bit into CustomSoftwarePll as enabled or disabled, so the
     * custom control matches the register at load; e.g. "ON" in PLLEN becomes BaseViewer.ENABLED.
     */
    void setPllCustomKeyDefaultValues() {
        ITokenKey softwarePllName = getSoftwarePllBitKey();
        if (softwarePllName != null) {
            if (getPllBooleanValue((String) tokenStore.getValue(softwarePllName))) {
                tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomSoftwarePll"), BaseViewer.ENABLED);
            } else {
                tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomSoftwarePll"), BaseViewer.DISABLED);
            }
        }
        // pllMulti is reset to the fixed "5xPLL" value only if the key was created in
        // createCustomKeys.
        if ((sPllMultiKey != null || pllMultiKey != null || pllSelKey != null)) {
            if (tokenKeys.getCustomKeyForName("pllMulti") != null) {
                tokenStore.setValue(tokenKeys.getCustomKeyForName("pllMulti"), getPllMultiCustomKeyValue());
            }
        }
    }

    /**
     * Creates the CustomHardwarePll choice key with no default; the created key itself is not
     * returned.
     */
    ITokenKey creatConfigBitPllCustomKey() {
        keyHelper.createCustomKey("CustomHardwarePll", Arrays.asList(BaseViewer.ENABLED, BaseViewer.DISABLED), null);
        return null;
    }

    String getPllMultiCustomKeyValue() {
        return "5xPLL";
    }

    /**
     * The multiplier key is a free value with default "5xPLL", matching getPllMultiCustomKeyValue.
     */
    ITokenKey creatPllMultiCustomKey() {
        return keyHelper.createCustomKey("pllMulti", null, "5xPLL");
    }

    /**
     * Returns null without creating a key when the device has no OSCTUNE PLLEN setting owned by
     * this controller.
     */
    ITokenKey creatSoftwarePllCustomKey() {
        ITokenKey softwarePllName = getSoftwarePllBitKey();
        if (softwarePllName != null) {
            return keyHelper.createCustomKey("CustomSoftwarePll", Arrays.asList(BaseViewer.ENABLED, BaseViewer.DISABLED), null);
        }
        return null;
    }

    /**
     * The option list shown to the user is made of FOSC descriptions, and the default is the
     * description of the setting's own default option, so the custom key and the setting refer to
     * the same choice.
     */
    ITokenKey creatFoscCustomKey() {
        String foscName = getFoscSettingName();
        if (foscName != null) {
            Bijection<String, String> optionDescriptions = tokenKeys.getOptionDescriptions(foscName);
            List<String> descriptions = new ArrayList<>(optionDescriptions.values());
            String defaultVlaue = optionDescriptions.getValue(tokenKeys.getSettingKeyForAlias(foscName).getSetting().getDefaultOption());
            return keyHelper.createCustomKey("CustomFOSC", descriptions, defaultVlaue);
        }
        return null;
    }

    /**
     * A key counts as the software PLL bit only when it exists and its controller is this
     * instance, so a PLLEN owned by another controller is ignored.
     */
    private ITokenKey getSoftwarePllBitKey() {
        if (null != tokenKeys.getSettingKeyForAlias("OSCTUNE", "PLLEN")
                && tokenKeys.getSettingKeyForAlias("OSCTUNE", "PLLEN").getController().equals(this)) {
            return tokenKeys.getSettingKeyForAlias("OSCTUNE", "PLLEN");
        }
        return null;
    }

    /**
     * Accepts "ON"/"OFF" and the BaseViewer enabled/disabled strings, ignoring case. Any other
     * text is logged as an error and read as false.
     */
    protected boolean getPllBooleanValue(String value) {
        if (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase(BaseViewer.ENABLED)) {
            return true;
        } else if (value.equalsIgnoreCase("OFF") || value.equalsIgnoreCase(BaseViewer.DISABLED)) {
            return false;
        } else {
            BaseLoggingService.Log.Error(BaseLoggingService.Log, "getPLLValue: unexpected enabled string value:" + value);
        }
        return false;
    }

    /**
     * Check whether PLL is enabled or not.
     *
     * @return true if enable other wise false.
     */
    protected boolean isPLLEnabled() {
        // The result depends only on the software PLL bit; with no PLL at all it is false. Either
        // way the result is published on INTERNAL_OSC/PLL_ENABLED as a side effect of every call.
        boolean retVal = false;
        if (hasPll) {
            boolean softPllEnabled = false;
            if (getPllSoftwareBitKey() != null) {
                softPllEnabled = getPllBooleanValue((String) tokenStore.getValue(getPllSoftwareBitKey()));
            }

            retVal = softPllEnabled;
        }
        pllEnableProperty.setValue(retVal ? "enabled" : "disabled");
        genPublisher.publish("INTERNAL_OSC/PLL_ENABLED", pllEnableProperty);
        return retVal;
    }

    private void updatePllAvailability() {
        pllSoftwareBitKey = getSoftwarePllBitKey();
        // Logs only at info level, because devices without a software PLL are handled: hasPll can
        // still be set by the config-bit key.
        if (getPllSoftwareBitKey() == null) {
            BaseLoggingService.Log.Info(this, "Software PLL setting is not found");
        }
        hasPll = pllConfigBitKey != null || pllSoftwareBitKey != null;
    }

    /**
     * Reads freqMaxEC from the module description as a double; when the property is absent, the
     * field's initial value is kept and logged.
     */
    private void updateMaxExternalFrequency() {
        Property prop;
        prop = ((PeripheralModule) module).getModuleDescription().getPropertyByName("freqMaxEC");
        if (prop != null) {
            maxExternalFrequency = Double.parseDouble(prop.getValue());
        } else {
            BaseLoggingService.Log.Info(this, String.format("Maximum external frequency infomation is not avilble in XML and using default value %f", maxExternalFrequency));
        }
    }

    /**
     * Writes FOSCClockValue from the config-bit path, then the system clock from the SCS path. It
     * returns false if FOSCClockValue is rejected, skips the system clock when
     * getSystemClockString returns null, and otherwise returns the result of writing
     * CurrentSystemClockInHz.
     */
    public boolean setAllClockStrings() {
        Pair<Double, String> clockString = getFoscConfigBitClockString();
        String clockValue;
        if (clockString != null) {
            // Formats through "%.9f" and BigDecimal so the double prints in plain notation with at
            // most four decimals and a dot separator in every locale, e.g. 40000000.0 gives
            // "40000000" and 7372800.5 gives "7372800.5".
            clockValue = new DecimalFormat("#0.####", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(new BigDecimal(String.format(Locale.ROOT, "%.9f", clockString.getKey())));
            // Strips any remaining trailing ".0…" so whole frequencies have no decimal part.
            clockValue = clockValue.replaceAll("\\.0+$", "");
            if (!tokenStore.setValue(tokenKeys.getCustomKeyForName("FOSCClockValue"), clockValue)) {
                return false;
            }
        }
        clockString = getSystemClockString();
        if (clockString != null) {
            clockValue = new DecimalFormat("#0.####", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(new BigDecimal(String.format(Locale.ROOT, "%.9f", clockString.getKey())));
            clockValue = clockValue.replaceAll("\\.0+$", "");
            // The Pair's string is the PLL label: empty means no PLL, so pllMultiplier becomes
            // "off"; " (5x PLL)" makes it "on".
            tokenStore.setValue(tokenKeys.getCustomKeyForName("CurrentPllString"), clockString.getValue());
            if (clockString.getValue().equalsIgnoreCase("")) {
                tokenStore.setValue(tokenKeys.getCustomKeyForName("pllMultiplier"), "off");
            } else {
                if (keyHelper.getStringValueForKey("CUST", "pllMulti").equalsIgnoreCase(clockString.getValue())) {
                    tokenStore.setValue(tokenKeys.getCustomKeyForName("pllMulti"), getPllMultiCustomKeyValue());
                }
                tokenStore.setValue(tokenKeys.getCustomKeyForName("pllMultiplier"), "on");
            }
            // The published FOSC value is the same formatted string stored in
            // CurrentSystemClockInHz, so subscribers of IFOSC and INTERNAL_OSC/FOSC see one value.
            foscProperty.setValue(clockValue);
            genPublisher.publish("INTERNAL_OSC/FOSC", foscProperty);
            return tokenStore.setValue(tokenKeys.getCustomKeyForName("CurrentSystemClockInHz"), clockValue);
        }
        return true;
    }

    /**
     * Returns the alias only if the device has a FOSC setting; callers use null to mean there is
     * no FOSC config bit to follow.
     */
    protected String getFoscSettingName() {
        if (null != tokenKeys.getSettingKeyForAlias("FOSC")) {
            return "FOSC";
        }
        return null;
    }

    // get the internal oscillator module description
    // to get static device specific values from XML
    protected PeripheralModuleDescription getINTOSCModule() {
        // Device-level lookup by manager and module name, unlike updateDiffrentClockValues, which
        // reads this controller's own module description.
        return ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("System Module")
                .getModule("INTERNAL OSCILLATOR");
    }

    /**
     * Parses the named PLL limit from the internal oscillator module, falling back to a fixed
     * 4000000.0 when the property is absent.
     */
    private Double getPLLPropertyValue(String propertyName) {
        Property prop = getINTOSCModule().getPropertyByName(propertyName);
        Double retValue = 4000000.0d;
        if (prop != null) {
            retValue = Double.parseDouble(prop.getValue());
        }
        return retValue;
    }

    /**
     * Picks the clock from the FOSC and FOSC2 bits. It returns a default of 31000 with no PLL
     * label when FOSC is missing or any exception occurs, for instance a non-numeric
     * ExternalClock.
     */
    private Pair<Double, String> getFoscConfigBitClockString() {
        double clockValue = 31000;
        boolean pllCanBeUsed = false;
        String clock;

        try {
            String foscKeyName = getFoscSettingName();
            if (foscKeyName != null) {
                String fosc2 = keyHelper.getStringValueForKey("SET", "FOSC2");
                String fosc = keyHelper.getStringValueForKey("SET", foscKeyName);

                // When FOSC2 is ON, the external clock is used. For HSPLL or ECPLL it is checked
                // against the device's PLL input range; any other mode forces PLLEN off.
                if ((fosc != null) && (fosc2 != null)) {
                    if (fosc2.equalsIgnoreCase("ON")) {
                        clock = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName("ExternalClock"));
                        if (fosc.equals("HSPLL") || fosc.equals("ECPLL")) {
                            Double maxPll = getPLLPropertyValue("freqMaxPLLEC");
                            Double minPll = getPLLPropertyValue("freqMinPLLEC");
                            // Example: with limits of 4000000 and 10000000, an ExternalClock of
                            // 8000000 passes and allows the PLL, while 2000000 leaves pllCanBeUsed
                            // false, so no multiplier is applied.
                            if ((Long.parseLong(clock) >= minPll) && (Long.parseLong(clock) <= maxPll)) {
                                pllCanBeUsed = true;
                            }
                        } else {
                            // The PLL is turned off for non-PLL FOSC modes so the multiplier is
                            // not applied later.
                            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("PLLEN"), "disabled");
                        }
                    } else {
                        // FOSC2 is off.  We should always pick INTOSC under these circumstances.
                        tokenStore.setValue(tokenKeys.getSettingKeyForAlias("PPST0"), "disabled");
                        tokenStore.setValue(tokenKeys.getSettingKeyForAlias("PLLEN"), "disabled");
                        clock = "31000";
                    }
                }
                else {
                    // When either setting is missing, the external clock value is used as given.
                    clock = (String) tokenStore.getValue(tokenKeys.getCustomKeyForName("ExternalClock"));
                }

                int pllMultiplier = 1;
                // The 5x multiplier needs all three: an in-range input, the software PLL bit set
                // to "enabled", and a PLL FOSC mode. Because of the short-circuit, fosc is only
                // read when pllCanBeUsed is true. Example: 8000000 Hz with PLLEN enabled gives
                // 40000000 Hz before the dividers.
                if (pllCanBeUsed && ((String) tokenStore.getValue(pllSoftwareBitKey)).equalsIgnoreCase("enabled")
                        && (fosc.equalsIgnoreCase("HSPLL") || fosc.equalsIgnoreCase("ECPLL"))) {
                    pllMultiplier = 5;
                }
                return getClockStringWithPll(clock, pllMultiplier);
            } else {
                BaseLoggingService.Log.Error(this, "FOSC or FOSC0 Config bit is not avilable.");
            }
        } catch (Exception e) {
            BaseLoggingService.Log.Error(this, "Fosc Clock calculation failed. using default internal clock 31000");
            e.printStackTrace();
        }
        return new Pair(clockValue, "");
    }

    /**
     * Returns null while SCS exists without a value; callers then skip updating the system clock.
     */
    Pair<Double, String> getSystemClockString() {
        String clock;
        ITokenKey scsKey = tokenKeys.getSettingKeyForAlias("SCS");
        if (scsKey == null) {
            return getFoscConfigBitClockString();
        }
        if (!tokenStore.hasValue(scsKey)) {
            return null;
        }
        String scs = (String) tokenStore.getValue(scsKey);
        // INTOSC uses a fixed 31000 and also turns off the postscaler enable and PLLEN, so later
        // FOSC-path calculations start without them.
        if (scs.equals("INTOSC")) {
            clock = "31000";
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("PPST0"), "disabled");
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("PLLEN"), "disabled");
        } else if (scs.contains("Timer1")) {
            // Any SCS value naming Timer1 uses a fixed 32768 with no PLL.
            clock = "32768";
        } else {
            // Any other SCS value, such as Primary_OSC or Primary_or_INTOSC, falls through to the
            // FOSC config-bit calculation.
            return getFoscConfigBitClockString();
        }
        return getClockStringWithPll(clock, 1);
    }

    /**
     * Converts a clock string to Hz, then applies the PLL multiplier and the PPST1/PPRE dividers,
     * but only when SCS is absent or selects a Primary source. Returns null while SCS has no value, and callers
     * then skip the update. For example, "8MHz" with a 5x PLL and a postscaler of 4 gives 8 * 5 *
     * 1000000 / 4 = 10000000.
     */
    private Pair<Double, String> getClockStringWithPll(String inputClock, int pllMultiplier) {
        ITokenKey scsKey = tokenKeys.getSettingKeyForAlias("SCS");
        if (scsKey != null && !tokenStore.hasValue(scsKey)) {
            return null;
        }
        String locInputClock = inputClock;
        // Drops everything from the first underscore onward, then splits the rest into a numeric
        // part and a unit part; e.g. "8MHz" gives "8" and "MHz". The [aA-zZ] class removes letters
        // along with the ASCII punctuation between 'Z' and 'a'.
        inputClock = inputClock.replaceAll("_.*", "");
        String number = inputClock.replaceAll("[aA-zZ]", "").replaceAll("\\s+", "");
        String multiplierString = inputClock.replaceAll("[0-9]", "").replaceAll("\\.", "").replaceAll("\\s+", "");
        // If nothing but digits and dots remains, the unit is searched for in the original text,
        // which catches a unit written after an underscore.
        if (multiplierString.isEmpty()) {
            if (locInputClock.toLowerCase().contains("mhz")) {
                multiplierString = "mhz";
            } else if (locInputClock.toLowerCase().contains("khz")) {
                multiplierString = "khz";
            }
        }

        double freq = Double.parseDouble(number);
        int multiplier;

        // Unknown or missing units count as Hz, so "32768" stays 32768.
        switch (multiplierString.toLowerCase(Locale.ENGLISH)) {
            case "mhz":
                multiplier = 1000000;
                break;
            case "khz":
                multiplier = 1000;
                break;
            default:
                multiplier = 1;
                break;
        }

        int postscaler = 1;
        int prescaler = 1;
        try {
            // Dividers stay at 1 when both the PLL and the postscaler enable are off. Otherwise
            // the postscaler applies only if PPST0 is "enabled" and a PPST1 key exists, and the
            // prescaler applies whenever a PPRE key exists.
            if (!isPLLEnabled() && ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PPST0"))).equalsIgnoreCase("disabled")) {
                postscaler = 1;
                prescaler = 1;
            } else {
                if (((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PPST0"))).equalsIgnoreCase("enabled") && postScalerKey != null) {
                    // Everything but digits and dots is removed. An option with no digits keeps a
                    // divider of 1, and a parse failure is logged by the catch below, leaving
                    // whatever dividers were already set.
                    String postScaler = ((String) tokenStore.getValue(postScalerKey)).replaceAll("[^\\d.]", "");
                    if (!postScaler.equals("")) {
                        postscaler = Integer.parseInt(postScaler);
                    } else {
                        postscaler = 1;
                    }
                }
                if (preScalerKey != null) {
                    // Only digits and dots are kept, so an option written as a ratio or with text
                    // gives its digits, e.g. "4" from a divide-by-4 label; an option without
                    // digits keeps 1.
                    String cpudiv = ((String) tokenStore.getValue(preScalerKey)).replaceAll("[^\\d.]", "");
                    if (!cpudiv.equals("")) {
                        prescaler = Integer.parseInt(cpudiv);
                    } else {
                        prescaler = 1;
                    }
                }
            }
        } catch (Exception e) {
            BaseLoggingService.Log.Error(this, "Postscaler or prescaler calculation failed: " + e.getMessage());
        }
        String pllMultiplierString = "";
        if (pllMultiplier == 5) {
            pllMultiplierString = " (5x PLL)";
        }
        // Any SCS value without "Primary" (INTOSC, Timer1) cancels the PLL label, multiplier and
        // both dividers, so those sources are reported unscaled.
        if (scsKey != null && !((String) tokenStore.getValue(scsKey)).contains("Primary")) {
            pllMultiplierString = "";
            postscaler = 1;
            prescaler = 1;
            pllMultiplier = 1;
        }
        // Example: "8" MHz with PLL 5, postscaler 4 and prescaler 1 gives 8 * 5 * 1000000 / (4 *
        // 1) = 10000000.
        freq = freq * pllMultiplier * multiplier;

        freq /= (double) postscaler * prescaler;
        return new Pair(freq, pllMultiplierString);
    }

    @MCCOnSetFunction(custom = "CustomFOSC")
    public boolean handleCustomFoscConfigBitOnSet(final ITokenKey key) {
        String foscName = getFoscSettingName();
        boolean status = true;
        if (foscName != null) {
            SettingKey foscKey = tokenKeys.getSettingKeyForAlias(foscName);
            status =tokenStore.setValue(foscKey, tokenKeys.getOptionDescriptions(foscName).getKey(tokenStore.getValue(key)));
        }
        return status;
    }

    /**
     * The reverse direction: stores the description of the new FOSC option in CustomFOSC, then
     * recalculates all clock strings. It is reached through calculateDerivedValues rather than an
     * annotation.
     */
    public boolean handleFoscConfigBitOnSet(final ITokenKey key) {  
        if (!tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomFOSC"), tokenKeys.getOptionDescriptions(key.getName()).getValue(tokenStore.getValue(key)))) {
            return false;
        }
        return setAllClockStrings();
    }

    @MCCOnSetFunction(custom = "ExternalClock")
    public boolean handleExternalClockOnSet(final ITokenKey key) {
        return setAllClockStrings();
    }


    @MCCOnSetFunction(settingAlias = "FOSC2")
    public boolean handleFosc2OnSet(final ITokenKey key) {        
        return setAllClockStrings();
    }

    @MCCOnSetFunction(custom = "CustomSCS")
    public boolean handleCustomScsOnSet(final ITokenKey key) {
        String scsCustomValue = keyHelper.getStringValueForKey("CUST", "CustomSCS");
        switch (scsCustomValue) {
            case "Timer1_OSC":
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("SCS"), "Timer1_OSC");
                break;
            case "INTOSC":
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("SCS"), "INTOSC");
                break;
            case "Primary_OSC":
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("SCS"), "Primary_OSC");
                break;
            case "Default_OSC":
                tokenStore.setValue(tokenKeys.getSettingKeyForAlias("SCS"), "Primary_or_INTOSC");
                break;
            default:
                break;
        }
        return true;
    }

    @MCCOnSetFunction(settingAlias = "SCS")
    public boolean handleScsOnSet(final ITokenKey key) {
        String scsCustomValue = keyHelper.getStringValueForKey("SET", "SCS");
        switch (scsCustomValue) {
            case "Timer1_OSC":
                tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomSCS"), "Timer1_OSC");
                break;
            case "INTOSC":
                tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomSCS"), "INTOSC");
                break;
            case "Primary_OSC":
                tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomSCS"), "Primary_OSC");
                break;
            case "Primary_or_INTOSC":
                tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomSCS"), "Default_OSC");
                break;
            default:
                break;
        }
        if (((String) tokenStore.getValue(key)).contains("Timer1")) {
            tokenStore.setValue(getTokenManager().getCustomKeyForName("scsTimer1"), BaseViewer.ENABLED);
            toscenProperty.setValue(BaseViewer.ENABLED);
            genPublisher.publish("INTERNAL_OSC/TOSCEN", toscenProperty);
        } else {
            tokenStore.setValue(getTokenManager().getCustomKeyForName("scsTimer1"), BaseViewer.DISABLED);
            toscenProperty.setValue(BaseViewer.DISABLED);
            genPublisher.publish("INTERNAL_OSC/TOSCEN", toscenProperty);
        }
        return setAllClockStrings();
    }

    /**
     * Stores the PLL bit as enabled/disabled in CustomSoftwarePll, whatever vocabulary the setting
     * uses, and then recalculates the clocks.
     */
    public boolean handleSoftwarePllOnSet(final ITokenKey key) {
        return handleSoftwarePll(key);
    }

    boolean handleSoftwarePll(final ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        tokenStore.setValue(tokenKeys.getCustomKeyForName("CustomSoftwarePll"), setEnabled(getPllBooleanValue(value)));
        return setAllClockStrings();
    }

    @MCCOnSetFunction(settingAlias = "PPST0")
    public boolean handlePostscalerEnable(final ITokenKey key) {
        return setAllClockStrings();
    }

    @MCCOnSetFunction(settingAlias = "PPST1")
    public boolean handlePostscalerMultipler(final ITokenKey key) {
        return setAllClockStrings();
    }

    @MCCOnSetFunction(settingAlias = "PPRE")
    public boolean handlePrescalerMultipler(final ITokenKey key) {
        return setAllClockStrings();
    }

    @MCCOnSetFunction(custom = "CustomSoftwarePll")
    public boolean handleCustomSofwarePllen(final ITokenKey key) {
        ITokenKey regKey = getSoftwarePllBitKey();
        if (keyHelper.getStringValueForKey("CUST", "CustomSoftwarePll").equalsIgnoreCase("enabled")) {
            tokenStore.setValue(regKey, "enabled");
        } else {
            tokenStore.setValue(regKey, "disabled");
        }
        return true;
    }

    public Collection<IGeneratable> getGeneratableItems() {
        return Collections.emptyList();
    }

    /**
     * These topic names must match the cases in getPublishedData, which returns the token key
     * behind each topic rather than its current value.
     */
    private void publishTopics() {
        ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
        subscription.publish(this, "IFOSC");
        subscription.publish(this, "ITOSCEN");
        subscription.publish(this, "IHFINTOSC");
        subscription.publish(this, "ILFINTOSC");
        subscription.publish(this, "IMFINTOSC");
    }

    @Override
    public Object getPublishedData(String topic) {
        switch (topic) {
            case "IFOSC":
                return tokenKeys.getCustomKeyForName("CurrentSystemClockInHz");
            case "ITOSCEN":
                return tokenKeys.getCustomKeyForName("scsTimer1");
            case "IHFINTOSC":
                return tokenKeys.getCustomKeyForName("HFIntOscClockInHz");
            case "ILFINTOSC":
                return tokenKeys.getCustomKeyForName("LFIntOscClockInHz");
            case "IMFINTOSC":
                return tokenKeys.getCustomKeyForName("MFIntOscClockInHz");
            default:
                return null;
        }
    }

    protected ITokenKey getPllConfigBitKey() {
        return pllConfigBitKey;
    }

    protected ITokenKey getPllSoftwareBitKey() {
        return pllSoftwareBitKey;
    }  
    public static String setEnabled(boolean enabledFlag) {
        return enabledFlag ? "enabled" : "disabled";
    }
    
 
    /**
     * Update the values of variables based on the key change.
     *
     * @param key - key that has a value change
     * @return false if there is any error otherwise true.
     */
    protected boolean calculateDerivedValues(final ITokenKey key) {
        String value = (String) tokenStore.getValue(key);

        if (key instanceof SettingKey) {
            switch (((SettingKey) key).getSetting().getAlias()) {
                case "FOSC":
                    if (!handleFoscConfigBitOnSet(key)) {
                        return false;
                    }
                    break;
                case "PLLEN":
                    if (!handleSoftwarePllOnSet(key)) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Writes the hardware PLL bit using the vocabulary the setting already holds: ON/OFF, the
     * BaseViewer strings, or upper-case ENABLED/DISABLED. Example: a current "OFF" with value
     * ENABLED stores "ON". With no key or an unknown format it writes nothing and returns true.
     */
    boolean setHardwarePllValue(String value) {
        String pllValue;
        if (pllConfigBitKey != null) {
            pllValue = (String) tokenStore.getValue(pllConfigBitKey);
            if (pllValue.equals("ON") || pllValue.equals("OFF")) {
                return tokenStore.setValue(pllConfigBitKey, value.equals(BaseViewer.ENABLED) ? "ON" : "OFF");
            } else if (pllValue.equals(BaseViewer.ENABLED) || pllValue.equals(BaseViewer.DISABLED)) {
                return tokenStore.setValue(pllConfigBitKey, value);
            } else if (pllValue.equals("ENABLED") || pllValue.equals("DISABLED")) {
                return tokenStore.setValue(pllConfigBitKey, value.equals(BaseViewer.ENABLED) ? "ENABLED" : "DISABLED");
            }
        }
        return true;
    }

    

    /**
     * Gathers messages from every registered validator, adds SCS, XINST and PLL-range notices,
     * then wraps each in a NotificationAlert carrying its INFO or WARNING type. The transaction
     * argument is not used, and each validator is called with null.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> alertList = new ArrayList<>();
        List<NotifObj> notifList = new ArrayList<>();
        if (!validatorsList.isEmpty()) {
            for (IValidate val : validatorsList) {
                notifList.addAll(val.validate(null));
            }
        }
        // The INTOSC notice is added only for devices that have a PLL.
        if (keyHelper.getStringValueForKey("SET", "SCS").equalsIgnoreCase("INTOSC") && (hasPll)) {
            notifList.add(new NotifObj("INFO", "By setting \"System Clock Select\" to \"INTOSC\", the PLL is not applicable."));
        }
        if (keyHelper.getStringValueForKey("SET", "XINST").equalsIgnoreCase("ON")) {
            notifList.add(new NotifObj("WARNING", "DISABLE the XINST setting from the register view. Enabling it will cause build errors when being used with XC8 compiler's 1.38 version."));
        }
        notifList.addAll(validatePLLRange());
        for (NotifObj notif : notifList) {
            ANotification alert = new NotificationAlert(this, notif.getAlertMessage());
            alert.propertyType().setValue(notif.getType());
            alertList.add(alert);
        }
        return alertList;
    }

    /**
     * Warns only when the device defines freqMinPLLHS, PLLEN is enabled, FOSC2 is ON, FOSC names a
     * PLL mode, SCS names a Primary source and the external clock is below that minimum. Example:
     * a minimum of 4000000 and an ExternalClock of 2000000 give the warning.
     */
    private List<NotifObj> validatePLLRange() {
        List<NotifObj> notifList = new ArrayList<>();
        String fosc2Value = keyHelper.getStringValueForKey("SET", "FOSC2");
        String foscValue = keyHelper.getStringValueForKey("SET", "FOSC");
        String scsValue = keyHelper.getStringValueForKey("SET", "SCS");
        String pllenValue = keyHelper.getStringValueForKey("SET", "PLLEN");
        String extClockValue = keyHelper.getStringValueForKey("CUST", "ExternalClock");
        double minPllvalue;

        if (((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get())
                .getManager("System Module").getModule("INTERNAL OSCILLATOR")
                .getPropertyByName("freqMinPLLHS") != null) {
            minPllvalue = Double.parseDouble(((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get())
                    .getManager("System Module").getModule("INTERNAL OSCILLATOR")
                    .getPropertyByName("freqMinPLLHS").getValue());
            if (pllenValue.equalsIgnoreCase("enabled")) {
                if (fosc2Value.equalsIgnoreCase("ON") && foscValue.contains("PLL")
                        && scsValue.contains("Primary")) {
                    if (Double.parseDouble(extClockValue) < minPllvalue) {
                        notifList.add(new NotifObj("WARNING", "The external frequency entered does not fall within the PLL locking range. "
                                + "Therefore, the actual frequency produced by hardware maybe unpredictable when the PLL is enabled."));
                    }
                }
            }
        }
        return notifList;
    }

    @Override
    protected void moduleUnloaded(IModuleController controller) {
        super.moduleUnloaded(controller);
        // Raises the stored count by one on each unload, the same step as moduleLoaded, so any
        // change in the set of loaded modules changes this key's value.
        if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey)) {
            long moduleCount = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
            tokenStore.setValue(dependentModuleKey, Long.toString(moduleCount + 1));
        }
    }

    @Override
    protected void moduleLoaded(IModuleController controller) {
        super.moduleLoaded(controller);
        if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey)) {
            long moduleCount = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
            tokenStore.setValue(dependentModuleKey, Long.toString(moduleCount + 1));
        }
    }

    /**
     * Compares the description names of loaded peripheral modules with moduleName, ignoring case;
     * other module types are skipped.
     */
    boolean isModuleLoaded(String moduleName) {
        for (IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
            if (usedModule instanceof PeripheralModule) {
                String modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
                if (modName.equalsIgnoreCase(moduleName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public IModuleController getController() {
        return this;
    }

}
