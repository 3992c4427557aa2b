/*
 * Sets up a 10-bit DAC peripheral for code generation and keeps its output voltage and its
 * DACREFH/DACREFL register values consistent with each other. When a reference, format, Vdd or
 * requested-voltage key changes, calculateDacActualOutput turns the requested voltage into a DAC
 * code and writes the registers. When a register is edited directly, calculateVoltageFromDACR
 * turns the code back into a voltage, and the localWriteDacH/L flags stop the two directions from
 * setting each other off. FVR and OPA references arrive through intermodule links, whose callbacks
 * set or clear FVRKey and OPAKey for both calculations and validate. load and reload depend on the
 * keys and services that createCustomKeys sets up.
 */
package com.microchip.mcc.mcu8.modules.dac10bit;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.intermodule.clockIntermodule.ModuleIntermodule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.mcu8.common.GenericSubscriber;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Acts as an IPublisher that exposes the Dac_Intermodule key on topic IHardware, and as an
 * IClockTarget that receives FVR and OPA key updates through clockSourceOnSetValue and
 * clockSourceLost.
 */
@MCCHelpMap(helpFilePath = "dac.hs", helpTopicMapId = "mcu8_dac_controls")
public class DAC10BITController extends DefaultModuleController implements IPublisher, IClockTarget {
    /**
     * Controller Data
     */
    protected ASystemManagerController systemManager;
    /**
     * Fetched in createCustomKeys and used by addMappers, so createCustomKeys must run before load
     * or reload registers any pin mappers.
     */
    protected IPinService pinManager;
    /**
     * Set to true just before calculateDacActualOutput writes the DACREFH key. The matching on-set
     * handler clears it once and skips the reverse calculation, so a computed write is not
     * converted back into a "calculated from DACR" text.
     */
    public boolean localWriteDacH = false;
    /**
     * Same one-shot role as localWriteDacH, for the DACREFL register key.
     */
    public boolean localWriteDacL = false;
    /**
     * Requested as source "IFVRCDA"/"FVR" whenever the positive reference names fvr. The clock
     * callbacks tell the two links apart by equals.
     */
    protected final ModuleIntermodule FVRefModule = new ModuleIntermodule(this);
    /**
     * Requested as source "IHardware"/"OPA" whenever the positive reference names opa.
     */
    protected final ModuleIntermodule OPAModule = new ModuleIntermodule(this);
    /**
     * The Vdd, Vref+, Vref- and requested-voltage custom keys hold decimal strings that are parsed
     * with BigDecimal. A non-numeric string throws NumberFormatException in every calculation that
     * reads them.
     */
    protected ITokenKey refVddKey;
    protected ITokenKey refVrefPlusKey;
    protected ITokenKey refVrefMinusKey;
    protected ITokenKey refReqRefKey;
    /**
     * Receives the computed output voltage as text, either a plain number or a number followed by
     * "calculated from DACR".
     */
    protected ITokenKey refActRefKey;
    /**
     * Starts as the custom fvr_key. clockSourceOnSetValue replaces it with the FVR link's key, and
     * clockSourceLost sets it to null, after which the FVR reference is taken as 0 V.
     */
    protected ITokenKey FVRKey;
    /**
     * Assigned only in clockSourceOnSetValue, so it stays null until the OPA link supplies a key.
     */
    protected ITokenKey OPAKey;
    protected ITokenKey dacEnabledSettingKey;
    private ITokenKey posRefKey;
    protected KeyHelper keyHelper;
    
    /**
     * Reacts only to topic FVR/fvrbuffergaintoDAC by storing the published gain text under
     * fvr_key. Its on-set handler onFVRef then reruns the output calculation. Every other topic is
     * ignored.
     */
    private final GenericSubscriber.ISubscriberCallback subscriberCallback = new GenericSubscriber.ISubscriberCallback() {
        @Override
        public void onPublish(IPublisher publisher, String topic, String value) {
            switch (topic) {
            case "FVR/fvrbuffergaintoDAC":
                keyHelper.setStringValueForKey("CUST", "fvr_key", value);
                break;
            default:
                break;

            }
        }
    };
    /**
     * Wraps the callback above. The actual subscription is made in load and reload.
     */
    private final GenericSubscriber subscriber = new GenericSubscriber(this, subscriberCallback);

    /**
     * Publishes the DAC's own topics, once in createCustomKeys and again on every load.
     */
    private final DAC10BITPublisher dac10bitPublisher = new DAC10BITPublisher(this);
    /**
     * Carries outside configuration requests into this controller's keys. It is also returned by
     * getDac10bitConfiguration.
     */
    private final DAC10BITConfigurationPublisher dac10bitConfiguration = new DAC10BITConfigurationPublisher(this);

    /**
     * Create custom tokenKeys
     */
    @Override
    public void createCustomKeys() {
        { // init data
            // Services and the key helper are fetched first because later steps, the mappers and
            // the subscriber callback all use them.
            systemManager
                    = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
            pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
            keyHelper = new KeyHelper(getTokenManager());

            // Both links go into the inherited intermoduleComms list, where the FVR and OPA
            // sources are handled.
            intermoduleComms.add(FVRefModule);
            intermoduleComms.add(OPAModule);
        }
        {//create custom tokenkeys
            // The names given here are the same ones the @MCCOnSetFunction custom attributes and
            // the configuration publisher use to find these keys.
            refVddKey = tokenKeys.addCustomKey("refVdd");
            refVrefPlusKey = tokenKeys.addCustomKey("refPosRef");
            refVrefMinusKey = tokenKeys.addCustomKey("refNegRef");
            refReqRefKey = tokenKeys.addCustomKey("refRequiredRef");
            refActRefKey = tokenKeys.addCustomKey("refActualRef");
            // fvr_key defaults to "off", which the calculations map to a 0 V positive reference
            // until the FVR topic publishes a gain.
            FVRKey = tokenKeys.addCustomKey("fvr_key", "off");
            tokenKeys.addCustomKey("opa_key");
            posRefKey = tokenKeys.addCustomKey("posRefKey");
        }
        {//create custom tokenkeys
            // The Dac_Intermodule key is the object published on IHardware. load and reload set it
            // to enabled, and unload sets it to disabled.
            tokenKeys.addCustomKey("Dac_Intermodule", "enabled");
        }
        {// enable the DAC by default
            // The DACEN default is overridden to enabled only when the token manager knows a DACEN
            // field in DACCON0. Devices without one keep their default.
            dacEnabledSettingKey = getTokenManager().getSettingKeyForAlias("DACCON0", "DACEN");
            if (null != dacEnabledSettingKey) {
                tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("DACEN"),
                        "enabled");
            }

        }
        // Publishes IHardware first, then lets both helper publishers publish their own topics.
        publishTopics();
        dac10bitPublisher.publishTopics();
        dac10bitConfiguration.publishConfigurableTopics();

    }

    /**
     * Returns the same key that getPublishedData hands out for IHardware.
     */
    public ITokenKey getHardwareKey() {
        return tokenKeys.getCustomKeyForName("Dac_Intermodule");
    }

    private void publishTopics() {
        ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
        subscription.publish(this, "IHardware");
    }
    
    public DAC10BITConfiguration getDac10bitConfiguration () {
    	return dac10bitConfiguration;
    }

    /**
     * Returns null for every topic other than IHardware.
     */
    @Override
    public Object getPublishedData(String topic) {
        switch (topic) {
        case "IHardware":
            return tokenKeys.getCustomKeyForName("Dac_Intermodule");
        default:
            return null;
        }
    }

    /**
     * TokenStore on event methods
     */
    @MCCOnSetFunction(registerAlias = "DACCON0", settingAlias = "DACPSS")
    public boolean onDACPosRef(ITokenKey key) {
        // Like each on-set handler below, this reruns the whole calculation whatever key changed,
        // and returns that calculation's result.
        return calculateDacActualOutput();
    }

    @MCCOnSetFunction(registerAlias = "DACCON0", settingAlias = "DACNSS")
    public boolean onDACNegRef(ITokenKey key) {
        return calculateDacActualOutput();
    }

    @MCCOnSetFunction(registerAlias = "DACCON0", settingAlias = "DACFM")
    public boolean onDACFormatRef(ITokenKey key) {
        return calculateDacActualOutput();
    }

    @MCCOnSetFunction(custom = "refVdd")
    public boolean onVdd(ITokenKey key) {
        return calculateDacActualOutput();
    }

    @MCCOnSetFunction(custom = "refPosRef")
    public boolean onVrefPlus(final ITokenKey key) {
        return calculateDacActualOutput();
    }

    @MCCOnSetFunction(custom = "refNegRef")
    public boolean onVrefMinus(final ITokenKey key) {
        return calculateDacActualOutput();
    }

    @MCCOnSetFunction(custom = "refRequiredRef")
    public boolean onReqRef(final ITokenKey key) {
        return calculateDacActualOutput();
    }

    /**
     * Fires when the FVR subscription callback writes a new gain into fvr_key.
     */
    @MCCOnSetFunction(custom = "fvr_key")
    public boolean onFVRef(final ITokenKey key) {
        return calculateDacActualOutput();
    }

    @Override
    protected void load() {
        super.load();

        //intermodule data setup
        tokenStore.setValue(tokenKeys.getCustomKeyForName("Dac_Intermodule"),
                "enabled");

        // Mappers and the subscription are set up on load and again on reload.
        addMappers();
        // Seeds default voltages. For example, with a Vref positive reference and VSS as the
        // negative, the 4.00 V span gives a step of 0.00390625 V. A request of 1.000 V then yields
        // code 256 exactly, which is DACREFH 1 and DACREFL 0 when right justified.
        tokenStore.setValue(refVddKey, "5.00");
        tokenStore.setValue(refVrefPlusKey, "4.00");
        tokenStore.setValue(refVrefMinusKey, "0.00");
        tokenStore.setValue(refReqRefKey, "1.000");
        // Subscribes to the FVR gain topic with id 0, so gain changes feed fvr_key.
        subscriber.subscribeForTopicsId("FVR/fvrbuffergaintoDAC", 0);

        // Initialises the configuration publisher's state after the topics are republished.
        dac10bitPublisher.publishTopics();

        // Initialize any state data in the Configuration publisher class.
        dac10bitConfiguration.refreshRequests();
    }

    @Override
    protected void reload() {
        super.reload();

        // Unlike load, reload does not reseed the four voltage keys, so values already in the
        // store are kept.
        tokenStore.setValue(tokenKeys.getCustomKeyForName("Dac_Intermodule"),
                "enabled");
        addMappers();
        subscriber.subscribeForTopicsId("FVR/fvrbuffergaintoDAC", 0);

    }

    @Override
    protected void unload() {
        // Marks the published hardware key as disabled before the base unload runs.
        tokenStore.setValue(tokenKeys.getCustomKeyForName("Dac_Intermodule"),
                "disabled");
        super.unload();

    }

    /**
     * Add the input mappers to the pin manager
     */
    class posRefmapper extends BasePinMapper {

        /**
         * Binds the DACPSS setting to pins. The option "VREF+" maps to a regex: with instance 1 it
         * matches DAC1REF+, DAC1REF0+, DAC1REF1+ or VREF+.
         */
        public posRefmapper() {
            key = tokenKeys.getSettingKeyForAlias("DACPSS");
            map.put("VREF+", "DAC" + instance + "REF[0-1]?\\+|VREF\\+");
        }
    }

    class negRefmapper extends BasePinMapper {

        /**
         * Binds DACNSS to pins, adding an entry only for each option that the setting actually
         * offers.
         */
        public negRefmapper() {
            key = tokenKeys.getSettingKeyForAlias("DACNSS");
            Collection<String> options = tokenKeys.getOptionDescriptions("DACNSS").keySet();
            if (options.contains("VREF-")) {
                map.put("VREF-", "DAC" + instance + "REF\\-");
            }
            if (options.contains("DAC" + instance + "REF0-")) {
                map.put("DAC" + instance + "REF0-", "DAC" + instance + "REF0\\-");
            }
            if (options.contains("DAC" + instance + "REF1-")) {
                map.put("DAC" + instance + "REF1-", "DAC" + instance + "REF1\\-");
            }
        }
    }

    /**
     * Each mapper is registered only when its setting exists on this device, so devices missing a
     * field get no mapper for it.
     */
    private void addMappers() {
        ITokenKey dacPSSKey = tokenKeys.getSettingKeyForAlias("DACPSS");
        ITokenKey dacNSSKey = tokenKeys.getSettingKeyForAlias("DACNSS");
        if (dacPSSKey != null) {
            pinManager.addAnalogInputPinMapper(new posRefmapper());
        }
        if (dacNSSKey != null) {
            pinManager.addAnalogInputPinMapper(new negRefmapper());
        }

        ITokenKey outKey;
        outKey = tokenKeys.getSettingKeyForAlias("DACOE");
        if (outKey != null) {
            // The generic DACOE pattern accepts an optional digit and an optional trailing 1, so
            // it matches DACOUT, DAC1OUT and DAC1OUT1.
            pinManager.addAnalogOutputPinMapper(new EnablePinMapper(outKey, "DAC\\d?OUT1?"));
        }
        outKey = tokenKeys.getSettingKeyForAlias("DACOE1");
        if (outKey != null) {
            // DACOE1 and DACOE2 map to instance-specific pin names, for example DAC1OUT1 and
            // DAC1OUT2 when the instance is 1.
            pinManager.addAnalogOutputPinMapper(new EnablePinMapper(outKey, "DAC" + instance + "OUT1"));
        }
        outKey = tokenKeys.getSettingKeyForAlias("DACOE2");
        if (outKey != null) {
            pinManager.addAnalogOutputPinMapper(new EnablePinMapper(outKey, "DAC" + instance + "OUT2"));
        }
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        final Map<String, Integer> includeFiles = new HashMap<>();
        // A module named DAC1 yields the include "dac1.h" with weight 200.
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {

        final Map<String, Integer> initializers = new HashMap<>();
        // A module named DAC1 yields the initializer DAC1_Initialize with weight 200.
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }

    /**
     * Routine calculates number of steps and corresponding voltage value of refh
     * and refl registers, based on positive and negative reference set and on
     * requested reference.
     * 
     */
    boolean calculateDacRunning = false;

    /**
     * Resolves the positive and negative references to volts, clamps the requested voltage between
     * them, and picks the code in 1024 steps that lies closest to it. It then splits that code
     * into DACREFH/DACREFL according to DACFM and stores the voltage text and both registers in
     * one setValues. A missing key or value returns true without writing.
     */
    public boolean calculateDacActualOutput() {
        if (refVddKey == null) {
            return true;
        }
        if (refVrefPlusKey == null) {
            return true;
        }
        if (refVrefMinusKey == null) {
            return true;
        }
        if (refReqRefKey == null) {
            return true;
        }
        if (!tokenStore.hasValue(refVddKey)) {
            return true;
        }
        if (!tokenStore.hasValue(refVrefPlusKey)) {
            return true;
        }
        if (!tokenStore.hasValue(refVrefMinusKey)) {
            return true;
        }
        if (!tokenStore.hasValue(refReqRefKey)) {
            return true;
        }
        // Re-entry guard: the setValues at the end fires on-set handlers, and any path leading
        // back here while a run is in progress returns at once. Every return below clears the
        // flag.
        if (calculateDacRunning) {
            return true;
        }

        calculateDacRunning = true;
        try {
        //Get input values 
        final String valVdd = (String) tokenStore.getValue(refVddKey);
        final String valVrefP = (String) tokenStore.getValue(refVrefPlusKey);
        final String valVrefN = (String) tokenStore.getValue(refVrefMinusKey);

        //Variable that holds the data to be put in datastore
        final Map<ITokenKey, String> map = new HashMap<>();

        // Set Positive Reference values
        final ITokenKey posRefKey = tokenKeys.getSettingKeyForAlias("DACCON0", "DACPSS");
        // Without a DACPSS value there is no positive reference, so nothing is computed.
        if (!tokenStore.hasValue(posRefKey)) {
            calculateDacRunning = false;
            return true;
        }
        String posRefStr = (String) tokenStore.getValue(posRefKey);

        // If DACNSS exists but has no value, negRefStr stays empty, and the negative reference
        // falls through to 0 V below.
        String negRefStr = "";
        final ITokenKey negRefKey = tokenKeys.getSettingKeyForAlias("DACCON0", "DACNSS");
        if (null == negRefKey) {
            negRefStr = "VSS";
        } else if (tokenStore.hasValue(negRefKey)) {
            negRefStr = (String) tokenStore.getValue(negRefKey);
        }

        // The tests run in order: an exact "VDD" match, then case-insensitive "vref", "fvr" and
        // "opa" substrings. Any option that matches none of them keeps the starting 1.024.
        BigDecimal posRefNum = new BigDecimal("1.024");
        if (posRefStr.equals("VDD")) {
            posRefNum = new BigDecimal(valVdd);
        } else if (posRefStr.toLowerCase(Locale.ENGLISH).contains("vref")) {
            posRefNum = new BigDecimal(valVrefP);
        } else if (posRefStr.toLowerCase(Locale.ENGLISH).contains("fvr")) {
            // Check if FVR module is connected in MCC. If not then set reference to 0 to
            // cause an error
            FVRefModule.setModuleSource("IFVRCDA", "FVR");
            // The FVR gain text maps 1x, 2x and 4x to 1.024, 2.048 and 4.096 V, and off to 0 V.
            // Any other text keeps 1.024, and a missing key gives 0 V.
            if ((FVRKey != null) && (tokenStore.hasKey(FVRKey)) && (tokenStore.hasValue(FVRKey))) {
                final String FVRefVal = (String) tokenStore.getValue(FVRKey);

                if (FVRefVal.equals("1x")) {
                    posRefNum = new BigDecimal("1.024");
                }
                if (FVRefVal.equals("2x")) {
                    posRefNum = new BigDecimal("2.048");
                }
                if (FVRefVal.equals("4x")) {
                    posRefNum = new BigDecimal("4.096");
                }
                if (FVRefVal.equals("off")) {
                    posRefNum = new BigDecimal("0");
                }
                BaseLoggingService.Log.Warning(this, "FVRef set to " + posRefNum);
            } else {
                posRefNum = new BigDecimal("0");
            }

        } else if (posRefStr.toLowerCase(Locale.ENGLISH).contains("opa")) {
            // Request the OPA module as source
            OPAModule.setModuleSource("IHardware", "OPA");
            // Only the OPA source is requested here. posRefNum keeps its starting 1.024.
            BaseLoggingService.Log.Warning(this, "OPA set to " + posRefNum);
        }

        BigDecimal negRefNum;
        // The user's Vref- voltage applies only to VREF- or to options ending in REF0-/REF1-, such
        // as DAC1REF0-. VSS and all other options count as 0 V.
        if (negRefStr.equals("VREF-") || negRefStr.endsWith("REF0-") || negRefStr.endsWith("REF1-")) {
            negRefNum = new BigDecimal(valVrefN);
        } else {
            negRefNum = new BigDecimal("0.0");
        }

        // the voltage difference provided by the Vref pins is too small
        if (posRefNum.compareTo(negRefNum) <= 0) {
            // A zero or negative span, such as FVR off against VSS (0 vs 0), stores the positive
            // reference as the output and writes no register values.
            map.put(refActRefKey, new DecimalFormat("#0.####").format(posRefNum));
            calculateDacRunning = false;
            return tokenStore.setValues(map);
        }

        if (refReqRefKey == null) {
            calculateDacRunning = false;
            return true;
        }
        // Check if user has entered a required value
        if (!tokenStore.hasValue(refReqRefKey)) {
            calculateDacRunning = false;
            return true;
        }

        // Out-of-range requests are clamped: a request below the negative reference becomes that
        // reference, and at or above the positive reference it becomes the positive reference.
        String S_requiredRef = (String) tokenStore.getValue(refReqRefKey);
        BigDecimal reqRef = new BigDecimal(S_requiredRef);

        if (reqRef.compareTo(negRefNum) < 0) {
            reqRef = negRefNum;
        }

        final BigDecimal _1024 = new BigDecimal("1024");
        BigDecimal actualVoltCeiling;
        BigDecimal actualVoltFloor;
        BigDecimal lowerDACError;
        BigDecimal upperDACError;
        // The span is positive here, because the posRefNum <= negRefNum case has already returned.
        final BigDecimal VrefDac = posRefNum.subtract(negRefNum);
        if (VrefDac.equals(new BigDecimal("0.0"))) {
            calculateDacRunning = false;
            return true;
        }

        // If the required ref is above the positive reference
        // set it to the positive reference
        if (reqRef.compareTo(posRefNum) >= 0) {
            reqRef = posRefNum;
        }

        // Calculate output voltage increment
        final BigDecimal dacStep = VrefDac.divide(_1024, 9, RoundingMode.FLOOR);
        final BigDecimal factor = reqRef.subtract(negRefNum);
        // For a 1.000 V request, 1.000/0.004882812 ≈ 204.80002, giving a floor code of 204 and a
        // ceiling code of 205.
        final BigDecimal aproxDACR = factor.divide(dacStep, 9, RoundingMode.FLOOR);
        BigDecimal DACRCeiling = aproxDACR.setScale(0, RoundingMode.CEILING);
        BigDecimal DACRFloor = aproxDACR.setScale(0, RoundingMode.FLOOR);

        final BigDecimal discard = dacStep.multiply(aproxDACR);
        actualVoltCeiling = (DACRCeiling.multiply(dacStep)).add(negRefNum);
        actualVoltFloor = (DACRFloor.multiply(dacStep)).add(negRefNum);

        BigDecimal final_DACxR;
        BigDecimal finalActualValue;
        // Decide if this value is the closest to the requested voltage
        lowerDACError = reqRef.subtract(actualVoltFloor);
        upperDACError = actualVoltCeiling.subtract(reqRef);

        if (lowerDACError.compareTo(upperDACError) < 0) {
            final_DACxR = DACRFloor;
            finalActualValue = actualVoltFloor;
        } else {
            final_DACxR = DACRCeiling;
            finalActualValue = actualVoltCeiling;
        }

        // Actual ref voltage is rounded to 3 decimal places
        finalActualValue = finalActualValue.setScale(3, RoundingMode.HALF_UP);

        // if calculated value is above positive reference pin the value to the highest
        final BigDecimal maxVolt
                = (dacStep.multiply(new BigDecimal("1023"))).add(negRefNum);
        // 1.00097646 rounds to 1.001. A 5.00 V request on the same span picks code 1024
        // (4.999999488, shown as 5.000), which is above the 1023-step maximum of 4.995116676, so
        // it is pinned there with code 1023 and stored as "4.9951".
        if (finalActualValue.compareTo(maxVolt) > 0) {
            finalActualValue = maxVolt;
            final_DACxR = new BigDecimal("1023");
        }
        // final save actual output value
        map.put(refActRefKey, new DecimalFormat("#0.####").format(finalActualValue));

        // check if left or right justified
        final ITokenKey justifiedKey = tokenKeys.getSettingKeyForAlias("DACCON0", "DACFM");
        // These early exits come before setValues, so the actual-output text already placed in the
        // map is not stored either.
        if (null == justifiedKey) {
            calculateDacRunning = false;
            return true;
        }
        if (!tokenStore.hasValue(justifiedKey)) {
            calculateDacRunning = false;
            return true;
        }
        final String justifiedStr = (String) tokenStore.getValue(justifiedKey);

        // Save output in REFH and REFL registers
        ITokenKey dacRefHighKey = tokenKeys.getSettingKeyForAlias("DACREFH", "DACR", false);
        // Prefers a DACR field inside each register and falls back to the whole register key when
        // that field is absent.
        if (dacRefHighKey == null) {
            dacRefHighKey = tokenKeys.getRegisterKeyForAlias("DACREFH");
        }
        ITokenKey dacRefLowKey = tokenKeys.getSettingKeyForAlias("DACREFL", "DACR", false);
        if (dacRefLowKey == null) {
            dacRefLowKey = tokenKeys.getRegisterKeyForAlias("DACREFL");
        }

        BigDecimal highVal;
        BigDecimal lowVal;

        if (justifiedStr.equals("left justified")) {
            // In left just. format register L is 2 bits wide
            highVal = final_DACxR.multiply(new BigDecimal("64"));
            lowVal = final_DACxR.multiply(new BigDecimal("64"));
            // Left justified: code 205 × 64 = 13120, so high = 13120/256 floored = 51 and low =
            // 13120 − 51×256 = 64, which leaves the two low code bits in the top of DACREFL.
            highVal = highVal.divide(new BigDecimal("256"), 0, RoundingMode.FLOOR);
            lowVal = lowVal.subtract(highVal.multiply(new BigDecimal("256")));
        } else {
            //In right just. format register L contains the 8 LSBs
            highVal = final_DACxR;
            lowVal = final_DACxR;
            // Right justified: code 205 gives high 0 and low 205, and code 256 gives high 1 and
            // low 0.
            highVal = highVal.divide(new BigDecimal("256"), 0, RoundingMode.FLOOR);
            lowVal = lowVal.subtract(highVal.multiply(new BigDecimal("256")));
        }

        // Both register keys must exist and already hold values. If not, nothing is written,
        // including the voltage text.
        if (dacRefHighKey == null) {
            calculateDacRunning = false;
            return true;
        }
        if (dacRefLowKey == null) {
            calculateDacRunning = false;
            return true;
        }
        if (!tokenStore.hasValue(dacRefHighKey)) {
            calculateDacRunning = false;
            return true;
        }
        if (!tokenStore.hasValue(dacRefLowKey)) {
            calculateDacRunning = false;
            return true;
        }

        // The flags are raised only here, right before both registers are written, so the two
        // handlers that these writes fire skip the reverse calculation.
        localWriteDacH = true;
        localWriteDacL = true;

        map.put(dacRefHighKey, highVal.toPlainString());
        map.put(dacRefLowKey, lowVal.toPlainString());
        calculateDacRunning = false;
        // The voltage text and both register values go in a single setValues, whose result becomes
        // this method's result.
        return tokenStore.setValues(map);
        } catch (NumberFormatException e) {
            calculateDacRunning = false;
            throw e;
        }
    }

    @MCCOnSetFunction(registerAlias = "DACREFL")
    public boolean onDACRLChange(ITokenKey key) {
        // Consumes the one-shot flag: the first DACREFL change after a computed write is ignored,
        // and any other change recomputes the voltage from the registers.
        if (true == localWriteDacL) {
            localWriteDacL = false;
            return true;
        }
        calculateVoltageFromDACR();
        return true;
    }

    @MCCOnSetFunction(registerAlias = "DACREFH")
    public boolean onDACRHChange(ITokenKey key) {
        // Same one-shot handling for DACREFH.
        if (true == localWriteDacH) {
            localWriteDacH = false;
            return true;
        }
        calculateVoltageFromDACR();
        return true;
    }

    /**
     * Routine returns voltage value of dac
     */
    public boolean calculateVoltageFromDACR() {
        // The reverse of calculateDacActualOutput: it resolves the references the same way, but
        // reads the code from the registers and writes only the voltage text. It has no re-entry
        // guard and does not clamp the code.
        if (refVddKey == null) {
            return true;
        }
        if (refVrefPlusKey == null) {
            return true;
        }
        if (refVrefMinusKey == null) {
            return true;
        }
        if (refReqRefKey == null) {
            return true;
        }
        //Get input values 
        if (!tokenStore.hasValue(refVddKey)) {
            return true;
        }
        if (!tokenStore.hasValue(refVrefPlusKey)) {
            return true;
        }
        if (!tokenStore.hasValue(refVrefMinusKey)) {
            return true;
        }
        if (!tokenStore.hasValue(refReqRefKey)) {
            return true;
        }
        final String valVdd = (String) tokenStore.getValue(refVddKey);
        final String valVrefP = (String) tokenStore.getValue(refVrefPlusKey);
        final String valVrefN = (String) tokenStore.getValue(refVrefMinusKey);

        // The positive and negative reference resolution below repeats calculateDacActualOutput's
        // rules, including the FVR gain mapping and the OPA default of 1.024.
        ITokenKey posRefKey = tokenKeys.getSettingKeyForAlias("DACCON0", "DACPSS");
        if (!tokenStore.hasValue(posRefKey)) {
            return true;
        }
        String posRefStr = (String) tokenStore.getValue(posRefKey);

        String negRefStr = "";
        final ITokenKey negRefKey = tokenKeys.getSettingKeyForAlias("DACCON0", "DACNSS");
        if (null == negRefKey) {
            negRefStr = "VSS";
        } else if (tokenStore.hasValue(negRefKey)) {
            negRefStr = (String) tokenStore.getValue(negRefKey);
        }

        BigDecimal posRefNum = new BigDecimal("1.024");
        if (posRefStr.equals("VDD")) {
            posRefNum = new BigDecimal(valVdd);
        } else if (posRefStr.toLowerCase(Locale.ENGLISH).contains("vref")) {
            posRefNum = new BigDecimal(valVrefP);
        } else if (posRefStr.toLowerCase(Locale.ENGLISH).contains("fvr")) {
            FVRefModule.setModuleSource("IFVRCDA", "FVR");
            if ((null != FVRKey) && (tokenStore.hasValue(FVRKey))) {
                final String FVRefVal = (String) tokenStore.getValue(FVRKey);

                if (FVRefVal.equals("1x")) {
                    posRefNum = new BigDecimal("1.024");
                }
                if (FVRefVal.equals("2x")) {
                    posRefNum = new BigDecimal("2.048");
                }
                if (FVRefVal.equals("4x")) {
                    posRefNum = new BigDecimal("4.096");
                }
                if (FVRefVal.equals("off")) {
                    posRefNum = new BigDecimal("0");
                }
                BaseLoggingService.Log.Warning(this, "FVRef set to " + posRefNum);

            } else {
                posRefNum = new BigDecimal("0");
            }
        } else if (posRefStr.toLowerCase(Locale.ENGLISH).contains("opa")) {
            OPAModule.setModuleSource("IHardware", "OPA");
            BaseLoggingService.Log.Warning(this, "OPA set to " + posRefNum);
        }

        BigDecimal negRefNum;
        if (negRefStr.equals("VREF-") || negRefStr.endsWith("REF0-") || negRefStr.endsWith("REF1-")) {
            negRefNum = new BigDecimal(valVrefN);
        } else {
            negRefNum = new BigDecimal("0.0");
        }

        if (refReqRefKey == null) {
            return true;
        }
        // Check if user has entered a required value
        if (!tokenStore.hasValue(refReqRefKey)) {
            return true;
        }

        String S_requiredRef = (String) tokenStore.getValue(refReqRefKey);
        BigDecimal reqRef = new BigDecimal(S_requiredRef);

        // The clamped reqRef is not used further in this method. The voltage comes only from the
        // register values.
        if (reqRef.compareTo(negRefNum) < 0) {
            reqRef = negRefNum;
        }

        // A zero span leaves the voltage text unchanged.
        BigDecimal VrefDac = posRefNum.subtract(negRefNum);
        if (VrefDac.equals(new BigDecimal("0.0"))) {
            return true;
        }
        BigDecimal dacStep = VrefDac.divide(new BigDecimal("1024"), 9, RoundingMode.FLOOR);

        // Reads whole register keys here, not the DACR fields that calculateDacActualOutput may
        // have written.
        ITokenKey dacRefHighKey = tokenKeys.getRegisterKeyForAlias("DACREFH");
        ITokenKey dacRefLowKey = tokenKeys.getRegisterKeyForAlias("DACREFL");
        if (dacRefHighKey == null) {
            return true;
        }
        if (dacRefLowKey == null) {
            return true;
        }
        String dacHStr = (String) tokenStore.getValue(dacRefHighKey);
        String dacLStr = (String) tokenStore.getValue(dacRefLowKey);
        BigDecimal dacHDec = new BigDecimal(dacHStr);
        BigDecimal dacLDec = new BigDecimal(dacLStr);

        // check if left or right justified
        final ITokenKey justifiedKey = tokenKeys.getSettingKeyForAlias("DACCON0", "DACFM");
        if (null == justifiedKey) {
            return true;
        }
        if (!tokenStore.hasValue(justifiedKey)) {
            return true;
        }
        final String justifiedStr = (String) tokenStore.getValue(justifiedKey);

        // Right justified, H=0 and L=205 gives 205. Left justified, H=51 and L=64 gives 51×256+64
        // = 13120, and 13120/64 = 205.
        BigDecimal dac = (dacHDec.multiply(new BigDecimal("256"))).add(dacLDec);
        if ("left justified".equals(justifiedStr)) {
            dac = dac.divide(new BigDecimal("64"), 0, RoundingMode.FLOOR);
        }

        // The voltage is step times code plus the negative reference, floored to 4
        // places.
        BigDecimal val = dacStep.multiply(dac).add(negRefNum);
        // 205 × 0.004882812 = 1.00097646 floors to 1.0009, which is stored as "1.0009  calculated
        // from DACR".
        val = val.setScale(4, RoundingMode.FLOOR);
        tokenStore.setValue(refActRefKey, new DecimalFormat("#0.####  calculated from DACR").format(val));
        return true;

    }

    /**
     * Builds one DAC10BITGenerator, fills it with metadata, the template version, the initializer,
     * register names and format paths, and returns its items as the list of generatables.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        final List<IGeneratable> listGeneratables = new ArrayList<>();

        DAC10BITGenerator generatable = new DAC10BITGenerator();
        generatable.setModule(getModule());
        // add metadata
        generatable.addMetaData();

        PeripheralModuleDescription dacDescription = ((PeripheralModule) getModule()).getModuleDescription();
        String version = dacDescription.getVersion();
        generatable.setTemplateVersion(version);

        // add initializers
        StringBuilder sbInit = new StringBuilder();
        sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");
        generatable.addInitializers(sbInit.toString());
        generatable.addItem("instanceNumber", instance);

        // reference low register
        ITokenKey refLowTokenKey = getTokenManager().getRegisterKeyForAlias("DACREFL");
        // The names of the DACREFL and DACREFH registers are passed to the template as they are.
        generatable.addItem("dacReferenceLowReg", refLowTokenKey.getName());

        // reference high register
        ITokenKey refHighTokenKey = getTokenManager().getRegisterKeyForAlias("DACREFH");
        generatable.addItem("dacReferenceHighReg", refHighTokenKey.getName());

        // dac buffer load register
        ITokenKey dacLDRegTokenKey = getTokenManager().getRegisterKeyForAlias("DACLD");
        // Tells the template whether a DACLD register exists. The bit path below is added only
        // when a DACLD setting exists.
        generatable.addItem("dacBufferLoadRegisterExists", (dacLDRegTokenKey != null));

        // double buffer load bit
        StringBuilder sb = new StringBuilder();
        ITokenKey dacLDSettingTokenKey = getTokenManager().getSettingKeyForAlias("DACLD");
        if (dacLDSettingTokenKey != null) {
            sb.append("DACLDbits.").append(dacLDSettingTokenKey.getName());
            generatable.addItem("dacDoubleBufferLoadbit", sb.toString());
        }

        // dac format
        sb = new StringBuilder();
        ITokenKey con0RegKey = getTokenManager().getRegisterKeyForAlias("DACCON0");
        ITokenKey key = getTokenManager().getSettingKeyForAlias("DACFM");
        // Produces a path such as "<DACCON0 name>bits.<DACFM name>" only when both the register
        // and the field exist.
        if (con0RegKey != null & key != null) {
            sb.append(con0RegKey.getName()).append("bits.").append(key.getName());
            generatable.addItem("dacReferenceFormat", sb.toString());
        }

        // Passes the key data for DACCON0, DACREFH and DACREFL as the list of registers to
        // initialise.
        generatable.addItem("initRegisters",
                keyHelper.getKeyDataRegisterList(new String[] { "DACCON0", "DACREFH", "DACREFL" }));

        listGeneratables.addAll(generatable.getItems());
        return listGeneratables;
    }

    /**
     * Collects notifications. The reference-source checks run first, then the method returns early
     * if any voltage key or value is missing, so the range checks only run once all four voltages
     * are set.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        final List<ANotification> statusList = new ArrayList<>();
        ANotification signalAlert;

        ITokenKey posrefKey = tokenKeys.getSettingKeyForAlias("DACCON0", "DACPSS");
        if (null == posrefKey) {
            return statusList;
        }
        if (!tokenStore.hasValue(posrefKey)) {
            return statusList;
        }
        final String posRef = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("DACPSS"));
        if (posRef.toLowerCase(Locale.ENGLISH).contains("fvr")) {
            // FVRKey starts as fvr_key, so the load warning needs clockSourceLost to have nulled
            // it while FVR is not loaded. When only one of those conditions holds, no FVR message
            // is added.
            if ((null == FVRKey) && (!isModuleLoaded("FVR"))) {
                signalAlert = new NotificationAlert(this, "Load and configure FVR as Positive Reference");
                signalAlert.propertyType().setValue("WARNING");
                statusList.add(signalAlert);
            } else if(isModuleLoaded("FVR") && (null != FVRKey)){
                final String bufferSetting = (String) tokenStore.getValue(FVRKey);
                if (bufferSetting.equalsIgnoreCase("off")) {
                    signalAlert
                            = new NotificationAlert(this, "FVR buffer is set to off. Please configure the FVR buffer setting.");
                    signalAlert.propertyType().setValue("WARNING");
                    statusList.add(signalAlert);
                } else {
                    statusList.add(new NotificationUses(this, "This module uses " + posRef + " as Positive Reference"));
                }
            }
        }

        if (posRef.toLowerCase(Locale.ENGLISH).contains("opa")) {
            // Same pattern for OPA. OPAKey is null until an OPA key arrives, so an unloaded OPA
            // warns right away.
            if ((null == OPAKey) && (!isModuleLoaded("OPA"))) {
                signalAlert = new NotificationAlert(this, "Load and configure OPA as Positive Reference");
                signalAlert.propertyType().setValue("WARNING");
                statusList.add(signalAlert);
            } else if(isModuleLoaded("OPA") && (null != OPAKey)){
                final String bufferSetting = (String) tokenStore.getValue(OPAKey);
                if (bufferSetting.equalsIgnoreCase("off")) {
                    signalAlert = new NotificationAlert(this, "OPA buffer is set to off. Please configure the OPA buffer setting.");
                    signalAlert.propertyType().setValue("WARNING");
                    statusList.add(signalAlert);
                } else {
                    statusList.add(new NotificationUses(this, "This module uses " + posRef + " as Positive Reference"));
                }
            }
        }

        final String negRef;

        // If keys are missing return
        if (refVddKey == null) {
            return statusList;
        }
        if (!tokenStore.hasValue(refVddKey)) {
            return statusList;
        }

        if (refVrefPlusKey == null) {
            return statusList;
        }
        if (!tokenStore.hasValue(refVrefPlusKey)) {
            return statusList;
        }

        if (refVrefMinusKey == null) {
            return statusList;
        }
        if (!tokenStore.hasValue(refVrefMinusKey)) {
            return statusList;
        }

        if (refReqRefKey == null) {
            return statusList;
        }
        if (!tokenStore.hasValue(refReqRefKey)) {
            return statusList;
        }

        // Vdd above 5.5 adds this note and also the warning further down. For example, 6.0 V gives
        // both, while 1.5 V gives only the below-limits warning.
        final String valVdd = (String) tokenStore.getValue(refVddKey);
        final BigDecimal vddVoltage = new BigDecimal(valVdd);
        if (vddVoltage.compareTo(new BigDecimal("5.5")) > 0) {
            statusList.add(new NotificationUses(this,
                    "Please note that your selected Vdd value is above normal operating limits. "));
        }
        final String refPlus = (String) tokenStore.getValue(refVrefPlusKey);
        final String refMinus = (String) tokenStore.getValue(refVrefMinusKey);
        final String reqRef = (String) tokenStore.getValue(refReqRefKey);
        final BigDecimal vPlusRef = new BigDecimal(refPlus);
        final BigDecimal vMinusRef = new BigDecimal(refMinus);
        final BigDecimal vReqRef = new BigDecimal(reqRef);
        // The Vref+ against Vdd check applies only when DACPSS names a vref option.
        if (posRef.toLowerCase(Locale.ENGLISH).contains("vref") && (vPlusRef.compareTo(vddVoltage) > 0)) {
            NotificationAlert na1
                    = new NotificationAlert(this, "Your positive reference cannot be higher than the selected Vdd.");
            na1.propertyType().setValue("WARNING");
            statusList.add(na1);
        }
        // The DACNSS text is read through keyHelper, and the Vref- checks apply only when it names
        // a vref option.
        negRef = keyHelper.getStringValueForKey("SET", "DACNSS");
        if (negRef.toLowerCase(Locale.ENGLISH).contains("vref")) {
            if (vMinusRef.compareTo(vddVoltage) > 0) {
                NotificationAlert na2
                        = new NotificationAlert(this, "Your negative reference cannot be higher than the selected Vdd.");
                na2.propertyType().setValue("WARNING");
                statusList.add(na2);
            }
            if (vMinusRef.compareTo(vPlusRef) >= 0) {
                NotificationAlert na3 = new NotificationAlert(this,
                        "The negative reference must be lower than the positive reference");
                na3.propertyType().setValue("WARNING");
                statusList.add(na3);
            }
        }
        // The requested-voltage checks against Vref- and Vdd apply whichever references are
        // selected.
        if (vReqRef.compareTo(vMinusRef) < 0) {
            NotificationAlert na3
                    = new NotificationAlert(this, "The requested voltage cannot be lower than the negative reference.");
            na3.propertyType().setValue("WARNING");
            statusList.add(na3);
        }
        if (vReqRef.compareTo(vddVoltage) > 0) {
            NotificationAlert na4 = new NotificationAlert(this, "The required reference cannot be higher than the selected Vdd.");
            na4.propertyType().setValue("WARNING");
            statusList.add(na4);
        }
        if ((vddVoltage.compareTo(new BigDecimal("5.5")) > 0)) {
            NotificationAlert na1
                    = new NotificationAlert(this, "Your Vdd voltage is above recommended limits.");
            na1.propertyType().setValue("WARNING");
            statusList.add(na1);
        }
        if ((vddVoltage.compareTo(new BigDecimal("1.8")) < 0)) {
            NotificationAlert na1
                    = new NotificationAlert(this, "Your Vdd voltage is below recommended limits.");
            na1.propertyType().setValue("WARNING");
            statusList.add(na1);
        }

        return statusList;
    }

    /**
     * Scans the loaded modules, skips any that are not peripherals, and compares description names
     * ignoring case, so "fvr" matches "FVR".
     */
    boolean isModuleLoaded(final String moduleName) {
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

    /**
     * Only clears the matching key. No recalculation runs here, and later calculations treat a
     * missing FVR key as 0 V.
     */
    public boolean clockSourceLost(ClockIntermodule ci) {
        if (ci.equals(FVRefModule)) {
            FVRKey = null;
            BaseLoggingService.Log.Warning(this, "lost fvr key");
        }

        if (ci.equals(OPAModule)) {
            OPAKey = null;
            BaseLoggingService.Log.Warning(this, "lost opa key");
        }
        return true;
    }

    /**
     * The FVR link's key becomes FVRKey, and its current value is written back to it. The OPA
     * key's value is copied into the custom opa_key.
     */
    public boolean clockSourceOnSetValue(ClockIntermodule ci, ITokenKey itk) {
        if (ci.equals(FVRefModule)) {
            FVRKey = itk;
            final String clockSourceVal = (String) tokenStore.getValue(itk);
            tokenStore.setValue(FVRKey, clockSourceVal);
        }

        if (ci.equals(OPAModule)) {
            OPAKey = itk;
            final String clockSourceVal = (String) tokenStore.getValue(itk);
            tokenStore.setValue(tokenKeys.getCustomKeyForName("opa_key"), clockSourceVal);
        }
        return true;
    }

    /**
     * Get the IModuleController interface for this specific instance.
     * 
     * @return the IModuleController interface for this specific instance.
     */
    @Override
    public IModuleController getController() {
        return this;
    }

    /**
     * Configuration publisher that applies requested settings to this controller's keys.
     */

    private class DAC10BITConfigurationPublisher extends DAC10BITConfiguration {

        /**
         * Takes the outer controller so that the base configuration class has a controller to act
         * on.
         */
        public DAC10BITConfigurationPublisher(IModuleController controller) {
            super(controller);
        }

        /**
         * Return TRUE if loaded, reloaded, loading or reloading.
         */
        public boolean isModuleLoaded() {

            // Reads the outer controller's status through a cast to AModuleController.
            final AModuleController moduleController = (AModuleController) DAC10BITController.this.getController();

            // The loading states count as loaded too, so requests made during load or reload go
            // straight to the token store instead of to defaults.
            return (moduleController.getStatus() == AModuleController.Status.LOADED
                    || moduleController.getStatus() == AModuleController.Status.RELOADED
                    || moduleController.getStatus() == AModuleController.Status.LOADING
                    || moduleController.getStatus() == AModuleController.Status.RELOADING);

        }

        /**
         * The requested voltage and Vdd go to custom keys, and the positive reference goes to the
         * DACPSS option.
         */
        @Override
        public boolean setReqRefValue(final String value) {
            return requestCustomKey("refRequiredRef", value);
        }

        @Override
        public boolean setVddValue(final String value) {
            return requestCustomKey("refVdd", value);
        }

        @Override
        public boolean setPosRefValue(final String value) {
            return requestSettingOptionKey("DACPSS", value);
        }

        /**
         * When loaded, the value is set only if it equals, ignoring case, the name of one of the
         * setting's option keys; an unmatched value or a missing setting returns false. When not
         * loaded, the value overrides the default with no option check.
         */
        private boolean requestSettingOptionKey(final String keyName,
                                                final String value) {

            if (isModuleLoaded()) {
                if (null != tokenKeys.getSettingKeyForAlias(keyName)) {
                    for (ITokenKey key : tokenKeys
                            .getOptions(tokenKeys.getSettingKeyForAlias(keyName))) {
                        if (key.getName().equalsIgnoreCase(value)) {
                            return tokenStore.setValue(tokenKeys.getSettingKeyForAlias(keyName),
                                    value);
                        }
                    }
                }
                return false;
            } else {
                if (null != tokenKeys.getSettingKeyForAlias(keyName)) {
                    return tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias(keyName),
                            value);
                }
                return false;
            }
        }

        /**
         * Like requestSettingOptionKey but with no option check. A loaded module writes the store,
         * an unloaded one overrides the default, and an unknown key name returns false.
         */
        private boolean requestCustomKey(final String keyName,
                                         final String value) {

            if (isModuleLoaded()) {
                if (null != tokenKeys.getCustomKeyForName(keyName)) {
                    return tokenStore.setValue(tokenKeys.getCustomKeyForName(keyName), value);
                }
                return false;
            } else {
                if (null != tokenKeys.getCustomKeyForName(keyName)) {
                    return tokenKeys.overrideDefault(tokenKeys.getCustomKeyForName(keyName), value);
                }
                return false;
            }
        }

    }

}
