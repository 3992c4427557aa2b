package com.microchip.mcc.mcu8.modules.dac;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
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
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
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
import java.util.Map;
import java.util.Set;

/**
 * DAC Module Controller
 *
 */
@MCCHelpMap(helpFilePath = "dac.hs", helpTopicMapId = "mcu8_dac_controls")
public abstract class DACController extends DefaultModuleController implements IPublisher, IClockTarget {

    protected ASystemManagerController systemManager;
    protected IPinService pinManager;

    private ITokenKey posRefKey;
    private ITokenKey validateKey;

    private final ModuleIntermodule posRefModule = new ModuleIntermodule(this);

    private final DACPublisher dacPublisher = new DACPublisher(this);

    private final DACConfigurationPublisher dacConfiguration = new DACConfigurationPublisher(this);

    protected ITokenKey refVddKey;
    protected ITokenKey refVrefPlusKey;
    protected ITokenKey refVrefMinusKey;
    protected ITokenKey refReqRefKey;
    protected ITokenKey refActRefKey;
    protected ITokenKey FVRKey;
    protected ITokenKey OPAKey;
    protected ITokenKey dacEnabledSettingKey;

    protected final ModuleIntermodule FVRefModule = new ModuleIntermodule(this);
    protected final ModuleIntermodule OPAModule = new ModuleIntermodule(this);

    protected KeyHelper keyHelper;

    private ITokenKey output1Enable;
    private ITokenKey output2Enable;

    private final GenericSubscriber.ISubscriberCallback subscriberCallback = new GenericSubscriber.ISubscriberCallback() {
        // This method is invoked when a publisher changes it's published value.
        @Override
        public void onPublish(IPublisher publisher, String topic, String value) {
            switch (topic) {
                case "FVR/fvrbuffergaintoDAC":
                    // The FVR buffer gain ("1x", "2x", "4x") is copied into fvr_key. Its on-set
                    // handler, onFVRef, then recomputes the DAC output.
                    keyHelper.setStringValueForKey("CUST", "fvr_key", value);
                    break;
            }
        }
    };
    private final GenericSubscriber subscriber = new GenericSubscriber(this, subscriberCallback);

    @Override
    protected void createCustomKeys() {
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        keyHelper = new KeyHelper(getTokenManager());
        intermoduleComms.add(posRefModule);
        intermoduleComms.add(FVRefModule);
        intermoduleComms.add(OPAModule);
        // This defaults to "off", so an FVR positive reference stays at 1.024 V until a gain is
        // published or received.
        FVRKey = tokenKeys.addCustomKey("fvr_key", "off");
        refVddKey = tokenKeys.addCustomKey("refVdd");
        refVrefPlusKey = tokenKeys.addCustomKey("refPosRef");
        refVrefMinusKey = tokenKeys.addCustomKey("refNegRef");
        refReqRefKey = tokenKeys.addCustomKey("refRequiredRef");
        refActRefKey = tokenKeys.addCustomKey("refActualRef");
        tokenKeys.addCustomKey("Dac_Intermodule", "enabled");
        validateKey = tokenKeys.addCustomKey("validateSignal", null);
        posRefKey = tokenKeys.addCustomKey("posRef");
        // DACEN starts enabled rather than at the register reset value.
        tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("DACCON0", "DACEN"), "enabled");
        // This publishes "IHardware"; getPublishedData answers that topic with the Dac_Intermodule
        // key.
        publishTopics();

        output1Enable = tokenKeys.addCustomKey("output1Enable");
        output2Enable = tokenKeys.addCustomKey("output2Enable");

        dacPublisher.publishTopics();
        dacConfiguration.publishConfigurableTopics();

    }

    /**
     * This function is invoked whenever the value of "DACPSS" is changed.
     *
     * @param key - key of the register setting DACPSS
     * @return - returns true, if the calculateDacActualOutput function executes
     * successfully.
     */
    @MCCOnSetFunction(registerAlias = "DACCON0", settingAlias = "DACPSS")
    public boolean onDACPosRef(ITokenKey key) {
        // handleInputSignal is bound to the same DACPSS setting, so a change reaches both
        // handlers.
        return calculateDacActualOutput();
    }

    /**
     * This function is invoked whenever the value of "DACOE" is changed.
     *
     * @param key - key of the setting DACOE
     */
    @MCCOnSetFunction(settingAlias = "DACOE")
    public void onDACOE(ITokenKey key) {

        // This is the inverse of setOutputDACEnable. A DACOE value that matches none of the three
        // texts leaves both output keys as they are.
        String keyValue = keyHelper.getStringValueForKey("SET", "DACOE");
        switch (keyValue) {
            case "DACOUT1 and DACOUT2 are Disabled": {
                tokenStore.setValue(output1Enable, "disabled");
                tokenStore.setValue(output2Enable, "disabled");
                break;
            }
            case "DACOUT1 Enabled and DACOUT2 Disabled": {
                tokenStore.setValue(output1Enable, "enabled");
                tokenStore.setValue(output2Enable, "disabled");
                break;
            }
            case "DACOUT2 Enabled and DACOUT1 Disabled": {
                tokenStore.setValue(output2Enable, "enabled");
                tokenStore.setValue(output1Enable, "disabled");
                break;
            }
        }
    }

    /**
     * This function is invoked whenever the value of "DACNSS" is changed.
     *
     * @param key - key of the register setting DACNSS
     * @return - returns true, if the calculateDacActualOutput function executes
     * successfully.
     */
    @MCCOnSetFunction(registerAlias = "DACCON0", settingAlias = "DACNSS")
    public boolean onDACNegRef(ITokenKey key) {
        return calculateDacActualOutput();
    }

    /**
     * This function is invoked whenever the value of "DACR" is changed for
     * non-Q43 devices.
     *
     * @param key - key of the register setting DACR (non-Q43 devices)
     * @return - returns true, always
     */
    @MCCOnSetFunction(registerAlias = "DACCON1", settingAlias = "DACR")
    public boolean onDACRegChange(ITokenKey key) {
        // only recalculate once the module is fully loaded
        if (getStatus() == AModuleController.Status.LOADED) {
            // Only the LOADED status triggers this; changes made while loading or reloading are
            // not converted.
            calculateVoltageFromDACR();
        }
        return true;
    }

    /**
     * This function is invoked whenever the value of "DACR" is changed for
     * Q43.
     *
     * @param key - key of the register setting DACR (Q43)
     * @return - returns true, always
     */
    @MCCOnSetFunction(registerAlias = "DACDATL", settingAlias = "DACR")
    public boolean onDACRegChangeForQ43(ITokenKey key) {
        // only recalculate once the module is fully loaded
        if (getStatus() == AModuleController.Status.LOADED) {
            calculateVoltageFromDACR();
        }
        return true;
    }

    /**
     * Method that will be automatically executed whenever a change occurs on
     * any UI element containing "output1Enable" as 'custom' attribute
     *
     * @param key - Input token key
     */
    @MCCOnSetFunction(custom = "output1Enable")
    public void customOutput1Enable(ITokenKey key) {
        setOutputDACEnable();
    }

    /**
     * Method that will be automatically executed whenever a change occurs on
     * any UI element containing "output2Enable" as 'custom' attribute
     *
     * @param key - Input token key
     */
    @MCCOnSetFunction(custom = "output2Enable")
    public void customOutput2Enable(ITokenKey key) {
        setOutputDACEnable();
    }

    /**
     * Based on the values of the output1Enable and output2Enable keys, sets
     * the DACOE setting.
     *
     * output1 enabled, output2 disabled : DACOUT1 enabled; output1 disabled,
     * output2 enabled : DACOUT2 enabled; both disabled : both outputs
     * disabled.
     *
     */
    private void setOutputDACEnable() {
        String output1EnableValue = keyHelper.getStringValueForKey("CUST", "output1Enable");
        String output2EnableValue = keyHelper.getStringValueForKey("CUST", "output2Enable");
        if ("enabled".equals(output1EnableValue) && "disabled".equals(output2EnableValue)) {
            // DACOE is written only when it differs from the target. Writing it fires onDACOE,
            // which rewrites both output keys, which calls back here. The equality check ends that
            // round trip. When both outputs are "enabled", DACOE is left unchanged, and validate
            // reports the conflict.
            if (!keyHelper.getStringValueForKey("SET", "DACOE").equals("DACOUT1 Enabled and DACOUT2 Disabled")) {
                keyHelper.setStringValueForKey("SET", "DACOE", "DACOUT1 Enabled and DACOUT2 Disabled");
            }
        } else {
            if ("disabled".equals(output1EnableValue) && "enabled".equals(output2EnableValue)) {
                if (!keyHelper.getStringValueForKey("SET", "DACOE").equals("DACOUT2 Enabled and DACOUT1 Disabled")) {
                    keyHelper.setStringValueForKey("SET", "DACOE", "DACOUT2 Enabled and DACOUT1 Disabled");
                }
            } else {
                if ("disabled".equals(output1EnableValue) && "disabled".equals(output2EnableValue)) {
                    if (!keyHelper.getStringValueForKey("SET", "DACOE").equals("DACOUT1 and DACOUT2 are Disabled")) {
                        keyHelper.setStringValueForKey("SET", "DACOE", "DACOUT1 and DACOUT2 are Disabled");
                    }
                }
            }
        }
    }

    /**
     * This function is invoked whenever the value of "Vdd of Device" is
     * changed.
     *
     * @param key - key of the "Vdd of Device"
     * @return - returns the status of calculateDacActualOutput() execution
     */
    @MCCOnSetFunction(custom = "refVdd")
    public boolean onVdd(ITokenKey key) {
        return calculateDacActualOutput();
    }

    /**
     * This function is invoked whenever the value of "Voltage at the VREF+ Pin"
     * is changed.
     *
     * @param key - key of the "Voltage at the VREF+ Pin"
     * @return - returns the status of calculateDacActualOutput() execution
     */
    @MCCOnSetFunction(custom = "refPosRef")
    public boolean onVrefPlus(ITokenKey key) {
        return calculateDacActualOutput();
    }

    /**
     * This function is invoked whenever the value of "Voltage at the VREF- Pin"
     * is changed.
     *
     * @param key - key of the "Voltage at the VREF- Pin"
     * @return - returns the status of calculateDacActualOutput() execution
     */
    @MCCOnSetFunction(custom = "refNegRef")
    public boolean onVrefMinus(ITokenKey key) {
        return calculateDacActualOutput();
    }

    /**
     * This function is invoked whenever the value of "calculated voltage
     * necessary at DAC output" is changed.
     *
     * @param key - key of the "calculated voltage necessary at DAC output"
     * @return - returns the status of calculateDacActualOutput() execution
     */
    @MCCOnSetFunction(custom = "refRequiredRef")
    public boolean onReqRef(ITokenKey key) {
        return calculateDacActualOutput();
    }

    /**
     * This function is invoked whenever the value of the "fvr_key" custom key
     * is changed.
     *
     * @param key - key of the "fvr_key" custom key
     * @return - returns the status of calculateDacActualOutput() execution
     */
    @MCCOnSetFunction(custom = "fvr_key")
    public boolean onFVRef(ITokenKey key) {
        return calculateDacActualOutput();
    }

    boolean calculateDacRunning = false;

    /**
     * This function calculates the actual DAC output by using the input
     * parameter values such as Vdd, Vref+, Vref-, and require output.
     *
     * Based on the calculated DAC output, "DACR" field in the DACCONx register
     * is updated.
     *
     * @return true on early exit, otherwise the status of storing the values
     */
    public boolean calculateDacActualOutput() {
        //if any of the key items are null, we can exit since DAC controller is not loaded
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

        // Re-entry guard. Storing the results below fires the on-set handlers of the written keys,
        // and several of those handlers call this method again. While the flag is set, such nested
        // calls return true at once. Every return after the flag is raised must lower it again, as
        // the early exits below do.
        if (calculateDacRunning) {
            return true;
        }

        BigDecimal posRefNum; //Positive reference
        BigDecimal negRefNum; //Negative reference
        BigDecimal reqRef;//required reference
        String S_requiredRef;//string representing user provided desired Output Voltage

        calculateDacRunning = true;

        String valVdd = (String) tokenStore.getValue(refVddKey);
        String valVrefP = (String) tokenStore.getValue(refVrefPlusKey);
        String valVrefN = (String) tokenStore.getValue(refVrefMinusKey);

        ITokenKey posRefKey = tokenKeys.getSettingKeyForAlias("DACCON0", "DACPSS");
        if (!tokenStore.hasValue(posRefKey)) {
            calculateDacRunning = false;
            return true;
        }
        String posRefStr = (String) tokenStore.getValue(posRefKey);
        String negRefStr = "";
        // If the device has no DACNSS setting, the negative reference is VSS. If DACNSS exists but
        // holds no value, the string stays empty. Both cases lead to 0.0 below.
        ITokenKey negRefKey = tokenKeys.getSettingKeyForAlias("DACCON0", "DACNSS");
        if (negRefKey == null) {
            negRefStr = "VSS";
        } else {
            if (tokenStore.hasValue(negRefKey)) {
                negRefStr = (String) tokenStore.getValue(negRefKey);
            }
        }

        // 1.024 is also the result when DACPSS matches none of the branches, for the OPA branch,
        // and for FVR when fvr_key holds something other than "1x", "2x" or "4x" (its default is
        // "off").
        posRefNum = new BigDecimal("1.024");
        // The first match wins. "VDD" must match exactly, while the others are substring tests, so
        // an option containing both "VREF" and "FVR" is read as VREF.
        if (posRefStr.equals("VDD")) {
            posRefNum = new BigDecimal(valVdd);
        } else if (posRefStr.contains("VREF")) {
            posRefNum = new BigDecimal(valVrefP);
        } else if (posRefStr.contains("FVR")) {
            FVRefModule.setModuleSource("IFVRCDA", "FVR");
            if (FVRKey != null) {
                String FVRefVal = (String) tokenStore.getValue(FVRKey);
                if (FVRefVal.equals("1x")) {
                    posRefNum = new BigDecimal("1.024");
                }
                if (FVRefVal.equals("2x")) {
                    posRefNum = new BigDecimal("2.048");
                }
                if (FVRefVal.equals("4x")) {
                    posRefNum = new BigDecimal("4.096");
                }
                BaseLoggingService.Log.Warning(this, "FVRef set to " + posRefNum);
            }

        } else if (posRefStr.contains("OPA")) {
            OPAModule.setModuleSource("IHardware", "OPA");
            BaseLoggingService.Log.Warning(this, "OPA set to " + posRefNum);
        }

        // Only the exact option "VREF-" uses the pin voltage; every other negative source counts
        // as 0 V.
        if (negRefStr.equals("VREF-")) {
            negRefNum = new BigDecimal(valVrefN);
        } else {
            negRefNum = new BigDecimal("0.0");
        }

        if (refReqRefKey == null) {
            calculateDacRunning = false;
            return true;
        }
        if (!tokenStore.hasValue(refReqRefKey)) {
            calculateDacRunning = false;
            return true;
        }
        S_requiredRef = (String) tokenStore.getValue(refReqRefKey);
        reqRef = new BigDecimal(S_requiredRef);

        // A required value below the negative reference is raised to it, which yields code 0 and
        // the negative reference as the output.
        if (reqRef.compareTo(negRefNum) < 0) {
            reqRef = negRefNum;
        }

        BigDecimal VrefDac = posRefNum.subtract(negRefNum);//VrefDac object is positive reference minus negative reference
        // A 0.0 span would make the step zero, and the next division needs a non-zero divisor.
        if (VrefDac.compareTo(BigDecimal.ZERO) == 0) {
            calculateDacRunning = false;
            return true;
        }

        // One DAC step is the reference span divided into 255 steps, floored to 9 decimals.
        // Example with the load defaults and DACPSS at VDD: span 5.00 gives step 0.019607843. A
        // required 1.000 V then gives about 51.00000036 steps.
        BigDecimal dacStep = VrefDac.divide(new BigDecimal("255"), 9, BigDecimal.ROUND_FLOOR);
        BigDecimal factor = reqRef.subtract(negRefNum);

        BigDecimal aproxDACR = factor.divide(dacStep, 9, BigDecimal.ROUND_FLOOR);
        BigDecimal DACRCeiling = aproxDACR.setScale(0, RoundingMode.CEILING);
        BigDecimal DACRFloor = aproxDACR.setScale(0, BigDecimal.ROUND_FLOOR);//default is to round Down

        dacStep.multiply(aproxDACR);

        BigDecimal actualVoltCeiling = (DACRCeiling.multiply(dacStep)).add(negRefNum);
        BigDecimal actualVoltFloor = (DACRFloor.multiply(dacStep)).add(negRefNum);

        BigDecimal lowerDACError = reqRef.subtract(actualVoltFloor);
        BigDecimal upperDACError = actualVoltCeiling.subtract(reqRef);

        BigDecimal final_DACxR;
        BigDecimal finalActualValue;

        // The floor code wins only when it is strictly closer. A tie, including the case where
        // both codes are equal because the quotient is whole, takes the ceiling. Example: code 51
        // gives 0.999999993 V, an error of 0.000000007, and code 52 gives 1.019607836 V, an error
        // of 0.019607836, so code 51 is kept.
        if (lowerDACError.compareTo(upperDACError) < 0) {
            final_DACxR = DACRFloor;
            finalActualValue = actualVoltFloor;
        } else {
            final_DACxR = DACRCeiling;
            finalActualValue = actualVoltCeiling;
        }

        BaseLoggingService.Log.Warning(this, "Set DACR to:" + final_DACxR + " bit value: " + dacStep + " .");

        // A result above Vdd is capped at Vdd, and the register code is then forced to full scale
        // (255) whatever the span is.
        if (finalActualValue.compareTo(new BigDecimal(valVdd)) > 0) {
            finalActualValue = new BigDecimal(valVdd);
            final_DACxR = new BigDecimal("255");
        }

        Map<ITokenKey, String> map = new HashMap<>();

        // Some devices hold DACR in DACCON1; otherwise it is looked up under DACDATL.
        ITokenKey dacRefKey = tokenKeys.getSettingKeyForAlias("DACCON1", "DACR", false); // non Q43
        if (null == dacRefKey) {
            dacRefKey = tokenKeys.getSettingKeyForAlias("DACDATL", "DACR", false); //Q43
        }

        //round final voltage to 3 places.
        finalActualValue = finalActualValue.setScale(3, BigDecimal.ROUND_HALF_UP);

        map.put(refActRefKey, new DecimalFormat("#0.####").format(finalActualValue));
        map.put(dacRefKey, final_DACxR.toPlainString());

        // The actual voltage and the register code are written in one call, so handlers see both
        // new values together.
        boolean retStatus = tokenStore.setValues(map);

        calculateDacRunning = false;

        return retStatus;
    }

    /**
     * This function calculates the voltage from DACR.
     */
    public abstract boolean calculateVoltageFromDACR();

    /**
     * This function returns the custom key named "Dac_Intermodule".
     *
     * @return - returns the "Dac_Intermodule" custom key.
     */
    public ITokenKey getHardwareKey() {
        return tokenKeys.getCustomKeyForName("Dac_Intermodule");
    }

    private void publishTopics() {
        ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
        subscription.publish(this, "IHardware");
    }

    public DACConfiguration getDacConfiguration() {
        return dacConfiguration;
    }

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
     * This function validates DAC input values such as Vdd, VrefPlus,
     * VrefMinus, Desired output voltage value.
     *
     * @param transaction - Set of TS keys.
     * @return - Notification
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        String maxVal = "255";
        String minVal = "0";

        List<ANotification> alertList = new ArrayList<>();

        // Only devices with a DACCON1 register get the range check. A code is valid from 0 to 255
        // inclusive, and the same alert text covers negative values.
        if (getTokenManager().getRegisterKeyForAlias("DACCON1") != null) {
            if (tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("DACCON1", "DACR"))) {
                String value = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("DACCON1", "DACR"));
                BaseLoggingService.Log.Info(this, "DAC Output Voltage Select" + value);

                BigDecimal count = new BigDecimal(value);
                BigDecimal maxValue = new BigDecimal(maxVal);
                BigDecimal minValue = new BigDecimal(minVal);

                if ((count.compareTo(maxValue) > 0) || (count.compareTo(minValue) < 0)) {
                    alertList.add(new NotificationAlert(this, "Out of Range : greater than 0xFF"));
                }
            }
        }

        // When FVR is loaded, a "uses" note names the positive reference. Otherwise, an FVR-based
        // DACPSS gets a warning to configure FVR.
        if (posRefKey != null && isModuleLoaded("FVR")) {
            if ((tokenStore.hasKey(posRefKey) && tokenStore.hasValue(posRefKey)) || isModuleLoaded("FVR")) {
                ITokenKey dacPssKey = tokenKeys.getSettingKeyForAlias("DACPSS");
                if (dacPssKey != null && tokenStore.hasKey(dacPssKey) && tokenStore.hasValue(dacPssKey)) {
                    String inputSource = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("DACPSS"));
                    alertList.add(new NotificationUses(this, "This module uses " + inputSource + " as Positive Reference"));
                }
            }
        } else {
            ITokenKey dacPssKey = tokenKeys.getSettingKeyForAlias("DACPSS");
            if (dacPssKey != null && tokenStore.hasKey(dacPssKey) && tokenStore.hasValue(dacPssKey)) {
                String inputSource = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("DACPSS"));
                if (inputSource.contains("FVR")) {
                    ANotification signalAlert = new NotificationAlert(this, "Select and Configure " + inputSource + " as Positive Reference");
                    signalAlert.propertyType().setValue("WARNING");
                    alertList.add(signalAlert);
                }
            }
        }

        /*
           The Vdd value will be taken as 5V if the actual input from UI is null
         */
        String valVdd = "";
        // 5 V is kept when refVdd has no value or does not parse.
        BigDecimal vddVoltage = new BigDecimal("5");
        try {
            valVdd = (String) tokenStore.getValue(refVddKey);
            vddVoltage = new BigDecimal(valVdd);
        } catch (Exception e) {
            BaseLoggingService.Log.Fine(e, valVdd + "key null");
        }

        if (vddVoltage.compareTo(new BigDecimal("5.5")) > 0) {
            alertList.add(new NotificationUses(this, "Please note that your selected Vdd value is above normal operating limits. "));
        }

        /*
           The below values will be taken as 5V/0V/5V if the actual input from UI is null
         */
        String refPlus = "";
        String refMinus = "";
        String reqRef = "";
        BigDecimal vPlusRef = new BigDecimal("5");
        BigDecimal vMinusRef = new BigDecimal("0");
        BigDecimal vReqRef = new BigDecimal("5");

        // One try covers all three values. A failure keeps the defaults only for the values not
        // yet parsed. Example: if refPlus parses but refMinus fails, vMinusRef stays 0 and vReqRef
        // stays 5.
        try {
            refPlus = (String) tokenStore.getValue(refVrefPlusKey);
            refMinus = (String) tokenStore.getValue(refVrefMinusKey);
            reqRef = (String) tokenStore.getValue(refReqRefKey);
            vPlusRef = new BigDecimal(refPlus);
            vMinusRef = new BigDecimal(refMinus);
            vReqRef = new BigDecimal(reqRef);
        } catch (Exception e) {
            BaseLoggingService.Log.Fine(e, refPlus + "or" + refMinus + "or" + reqRef + "key/s null");
        }

        if (vPlusRef.compareTo(vddVoltage) > 0) {
            NotificationAlert na1 = new NotificationAlert(this, "Your positive reference cannot be higher than the selected Vdd.");
            na1.propertyType().setValue("WARNING");
            alertList.add(na1);
        }

        if (vMinusRef.compareTo(vddVoltage) > 0) {
            NotificationAlert na2 = new NotificationAlert(this, "Your negative reference cannot be higher than the selected Vdd.");
            na2.propertyType().setValue("WARNING");
            alertList.add(na2);
        }

        // Equal references also warn, since the span would be zero.
        if (vMinusRef.compareTo(vPlusRef) >= 0) {
            NotificationAlert na3 = new NotificationAlert(this, "The negative reference must be lower than the positive reference");
            na3.propertyType().setValue("WARNING");
            alertList.add(na3);
        }

        if (vReqRef.compareTo(vddVoltage) > 0) {
            NotificationAlert na4 = new NotificationAlert(this, "The required reference cannot be higher than the selected Vdd.");
            na4.propertyType().setValue("WARNING");
            alertList.add(na4);
        }

        if ("enabled".equals(keyHelper.cKeyValueFromTs("output1Enable")) && "enabled".equals(keyHelper.cKeyValueFromTs("output2Enable"))) {
            NotificationAlert outputEnableArt = new NotificationAlert(this, "Output1 and Output2 pins can't be selected together.");
            outputEnableArt.propertyType().setValue("WARNING");
            alertList.add(outputEnableArt);
        }

        return alertList;
    }

    /**
     * Checks whether a peripheral module with the given name is loaded.
     *
     * @param moduleName - Name of the module
     */
    boolean isModuleLoaded(String moduleName) {
        for (IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
            if (usedModule instanceof PeripheralModule) {
                // get module name
                String modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
                // The name match ignores case, and only peripheral modules are considered.
                if (modName.equalsIgnoreCase(moduleName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Registers the analog pin mappers for the DAC outputs and references.
     */
    private void addPinMappers() {
        SettingKey dacOutputEnabledKey = tokenKeys.getSettingKeyForAlias("DACCON0", "DACOE");
        ITokenKey dacOutputEnabled1Key = tokenKeys.getSettingKeyForAlias("DACCON0", "DACOE1");
        ITokenKey dacOutputEnabled2Key = tokenKeys.getSettingKeyForAlias("DACCON0", "DACOE2");
        ITokenKey dacPSSKey = tokenKeys.getSettingKeyForAlias("DACCON0", "DACPSS");
        ITokenKey dacNSSKey = tokenKeys.getSettingKeyForAlias("DACCON0", "DACNSS");
        ITokenKey outKey = tokenKeys.getSettingKeyForAlias("DACOE");

        // A DACOE setting with an "enabled" option is a single enable bit mapped to the one output
        // pin. Otherwise, the two custom output keys each enable their own pin.
        if (outKey != null) {
            // single enable bit, otherwise one enable per output pin
            if (dacOutputEnabledKey.getSetting() != null
                    && dacOutputEnabledKey.getSetting().getOptionByAlias("enabled") != null) {
                // The pattern takes an optional instance digit and an optional trailing 1, so
                // DACOUT, DAC1OUT, DACOUT1 and DAC1OUT1 all match.
                pinManager.addAnalogInputPinMapper(new EnablePinMapper(outKey, "DAC\\d?OUT1?"));
            } else if (output1Enable != null && output2Enable != null) {
                pinManager.addAnalogInputPinMapper(new EnablePinMapper(output1Enable, "DAC" + instance + "OUT1"));
                pinManager.addAnalogInputPinMapper(new EnablePinMapper(output2Enable, "DAC" + instance + "OUT2"));
            }
        }
        if (dacOutputEnabled1Key != null) {
            pinManager.addAnalogInputPinMapper(new EnablePinMapper(dacOutputEnabled1Key, "DAC\\d?OUT1?"));
        }
        if (dacOutputEnabled2Key != null) {
            pinManager.addAnalogInputPinMapper(new EnablePinMapper(dacOutputEnabled2Key, "DAC\\d?OUT2"));
        }
        if (dacPSSKey != null) {
            pinManager.addAnalogInputPinMapper(new posRefmapper());
        }
        if (dacNSSKey != null) {
            pinManager.addAnalogInputPinMapper(new negRefmapper());
        }
    }

    @Override
    public void load() {
        // The base load runs first, so the keys and token store exist before pin mappers are added
        // and defaults are written.
        super.load();
        // This runs on both load and reload, so mappers are registered on each.
        addPinMappers();

        CustomKey key = tokenKeys.getCustomKeyForName("Dac_Intermodule");
        tokenStore.setValue(key, "enabled");
        // Each of these writes fires a handler that calls calculateDacActualOutput. That method
        // returns early while any of the four keys lacks a value.
        tokenStore.setValue(refVddKey, "5.00");
        tokenStore.setValue(refVrefPlusKey, "4.00");
        tokenStore.setValue(refVrefMinusKey, "0.00");
        tokenStore.setValue(refReqRefKey, "1.000");
        subscriber.subscribeForTopicsId("FVR/fvrbuffergaintoDAC", 0);
        dacPublisher.publishTopics();

        /* Refresh the configuration requests */
        dacConfiguration.refreshRequests();
    }

    @Override
    public void reload() {
        super.reload();
        addPinMappers();
        // On reload, the validate signal is cleared, but the voltage keys keep their stored values
        // rather than the defaults written on load.
        tokenStore.setValue(validateKey, null);
        CustomKey key = tokenKeys.getCustomKeyForName("Dac_Intermodule");
        tokenStore.setValue(key, "enabled");
        subscriber.subscribeForTopicsId("FVR/fvrbuffergaintoDAC", 0);
        
    }

    @Override
    protected void unload() {
        CustomKey key = tokenKeys.getCustomKeyForName("Dac_Intermodule");
        // Dac_Intermodule is marked disabled before the base unload runs.
        tokenStore.setValue(key, "disabled");
        super.unload();
    }

    /**
     * This function updates the MCC_Generated_files with header file name.
     *
     * @return includeFiles- Map.
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {
        final String EXT_H = ".h";
        Map<String, Integer> includeFiles = new HashMap<>();
        // Example: module "DAC1" gives the include "dac1.h" at priority 200.
        includeFiles.put(getModule().getName().toLowerCase() + EXT_H, 200);
        return includeFiles;
    }

    /**
     * This function updates the MCC_Generated_files and mcc.c files with
     * function names.
     *
     * @return initializers- Map.
     */
    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        // This must match the name built in getGeneratableItems, for example "DAC1_Initialize".
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }

    /**
     * Defines mapping for the positive reference input.
     */
    class posRefmapper extends BasePinMapper {

        public posRefmapper() {
            key = tokenKeys.getSettingKeyForAlias("DACPSS");

            // mapped pin signals
            map.put("VREF+", "VREF\\+|DAC\\d?VREF\\+|VREF" + instance + "\\+|DAC" + instance + "REF\\+");
        }
    }

    /**
     * Defines mapping for the negative reference input.
     */
    class negRefmapper extends BasePinMapper {

        public negRefmapper() {
            key = tokenKeys.getSettingKeyForAlias("DACNSS");

            // A negative-reference pin is mapped only when DACNSS offers it as an option.
            Collection<String> options = tokenKeys.getOptionDescriptions("DACNSS").keySet();
            // mapped pin signals
            if (options.contains("VREF-")) {
                map.put("VREF-", "VREF\\d?-|DAC\\d?VREF-|DAC" + instance + "REF-");
            }
            if (options.contains("DAC" + instance + "REF0-")) {
                map.put("DAC" + instance + "REF0-", "DAC" + instance + "REF0\\-");
            }
            if (options.contains("DAC" + instance + "REF1-")) {
                map.put("DAC" + instance + "REF1-", "DAC" + instance + "REF1\\-");
            }
        }
    }

    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();

        DACGenerator generatable = new DACGenerator();
        generatable.setModule(getModule());
        generatable.addMetaData();

        //set the version information
        PeripheralModuleDescription dacDescription = ((PeripheralModule) getModule()).getModuleDescription();
        String version = dacDescription.getVersion();
        generatable.setTemplateVersion(version);

        //adding the dac init
        StringBuilder sbInit = new StringBuilder();
        sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");
        generatable.addInitializers(sbInit.toString());

        // adding instance number
        generatable.addItem("instanceNumber", instance);

        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();

        // These families write DACR through DACDATL, so that register's name is passed under the
        // DACCON1register item the template reads.
        if (deviceName.contains("Q43") || deviceName.contains("Q83") || deviceName.contains("Q84")
                || deviceName.contains("Q40") || deviceName.contains("Q41")) {
            ITokenKey regTokenKey = getTokenManager().getRegisterKeyForAlias("DACDATL");
            generatable.addItem("DACCON1register", regTokenKey.getName());
        } else {
            // adding the DACCON1 reg name
            ITokenKey regTokenKey = getTokenManager().getRegisterKeyForAlias("DACCON1");
            if (regTokenKey != null) {
                generatable.addItem("DACCON1register", regTokenKey.getName());
            } else {// no DACCON1 register: use DACCON0
                // With no DACCON1 register, DACCON0 stands in under the same item name.
                regTokenKey = getTokenManager().getRegisterKeyForAlias("DACCON0");
                generatable.addItem("DACCON1register", regTokenKey.getName());
            }
        }

        // if DAC has any MUX or config registers to be written/initialized
        generatable.addItem("initRegisters", keyHelper.getKeyDataRegisterList("DACCON0", "DACCON1", "DACDATL"));

        listGeneratables.addAll(generatable.getItems());

        return listGeneratables;
    }

    /**
     * This function is invoked whenever the value of "DACPSS" is changed.
     *
     * @param key - key of the register setting DACPSS
     * @return - returns true, always.
     */
    @MCCOnSetFunction(registerAlias = "DACCON0", settingAlias = "DACPSS")
    public boolean handleInputSignal(ITokenKey key) {
        // Retrieve the tokenStore value as a string.
        String inputSig = (String) tokenStore.getValue(key);

        // Adding intermodule communication for positive reference
        if (inputSig.contains("FVR")) {
            // Dropping the stored key lets the next clockSourceOnSetValue from the
            // positive-reference module adopt the key it reports.
            posRefKey = null;
            posRefModule.setModuleSource("IFVRCDA", "FVR");
        }
        return true;
    }

    public boolean clockSourceLost(ClockIntermodule Source) {
        // Only loss of the positive-reference source is handled; losing the FVR or OPA sources
        // leaves FVRKey and OPAKey as they are.
        if (Source.equals(posRefModule)) {
            posRefKey = null;
            tokenStore.setValue(validateKey, null);
        }
        return true;
    }

    public boolean clockSourceOnSetValue(ClockIntermodule clockSourceHandler, ITokenKey clockSourceKey) {
        if (clockSourceHandler.equals(posRefModule)) {
            // The first value adopts the source key itself. Later values are copied into whichever
            // key was adopted. validateSignal always mirrors the source value.
            if (posRefKey == null) {
                posRefKey = clockSourceKey;
                String clockSourceVal = (String) tokenStore.getValue(clockSourceKey);
                tokenStore.setValue(posRefKey, clockSourceVal);
            } else {
                String clockSourceVal = (String) tokenStore.getValue(clockSourceKey);
                tokenStore.setValue(posRefKey, clockSourceVal);
            }
            tokenStore.setValue(validateKey, tokenStore.getValue(clockSourceKey));
        }
        if (clockSourceHandler.equals(FVRefModule)) {
            FVRKey = clockSourceKey;
            String clockSourceVal = (String) tokenStore.getValue(clockSourceKey);
            tokenStore.setValue(FVRKey, clockSourceVal);
        }
        if (clockSourceHandler.equals(OPAModule)) {
            OPAKey = clockSourceKey;
            String clockSourceVal = (String) tokenStore.getValue(clockSourceKey);
            tokenStore.setValue(OPAKey, clockSourceVal);
        }
        return true;
    }

    @Override
    public IModuleController getController() {
        return this;
    }

    private class DACConfigurationPublisher extends DACConfiguration {

        public DACConfigurationPublisher(IModuleController controller) {
            super(controller);
        }

        /**
         * Returns status of the module, if it is LOADED, RELOADED, LOADING,
         * RE_LOADING.
         */
        public boolean isModuleLoaded() {
            AModuleController moduleController = (AModuleController) DACController.this.getController();
            // The loading and reloading states count as loaded here, so requests made during them
            // go to the token store instead of changing defaults.
            return moduleController.getStatus() == AModuleController.Status.LOADED || moduleController.getStatus() == AModuleController.Status.RELOADED
                    || moduleController.getStatus() == AModuleController.Status.LOADING || moduleController.getStatus() == AModuleController.Status.RELOADING;
        }

        /**
         * Requests the "refRequiredRef" custom key to be set to the given value.
         * @param value
         * @return
         */
        @Override
        public boolean setReqRefValue(String value) {
            return requestCustomKey("refRequiredRef", value);
        }

        /**
         * Requests the "refVdd" custom key to be set to the given value.
         * @param value
         * @return
         */
        @Override
        public boolean setVddValue(String value) {
            return requestCustomKey("refVdd", value);
        }

        /**
         * Requests the "DACPSS" setting to be set to the given value.
         * @param value
         * @return
         */
        @Override
        public boolean setPosRefValue(String value) {
            return requestSettingOptionKey("DACPSS", value);
        }

        /**
         * Sets the value to the token store key based on the module load status
         *
         * @param keyName
         * @param value
         * @return boolean flag, true if value has been modified else false.
         */
        private boolean requestSettingOptionKey(String keyName, String value) {
            if (isModuleLoaded()) {
                if (tokenKeys.getSettingKeyForAlias(keyName) != null) {
                    // check if this value is available in the list of available options
                    for (ITokenKey key : tokenKeys.getOptions(tokenKeys.getSettingKeyForAlias(keyName))) {
                        if (key.getName().equalsIgnoreCase(value)) {
                            return tokenStore.setValue(tokenKeys.getSettingKeyForAlias(keyName), value);
                        }
                    } //end for
                }
                return false;
            }

            // Module not loaded/initialized
            if (tokenKeys.getSettingKeyForAlias(keyName) != null) {
                // Before the module is loaded, the request changes the default instead of the
                // stored value.
                return tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias(keyName), value);
            }
            return false;

        }

        /**
         * Sets the value to the token store key based on the module load status
         *
         * @param keyName
         * @param value
         * @return boolean flag, true if value has been modified else false.
         */
        private boolean requestCustomKey(String keyName, String value) {
            if (isModuleLoaded()) {
                if (tokenKeys.getCustomKeyForName(keyName) != null) {
                    return tokenStore.setValue(tokenKeys.getCustomKeyForName(keyName), value);
                }
                return false;
            }

            // Module not loaded/initialized
            if (tokenKeys.getCustomKeyForName(keyName) != null) {
                // Before the module is loaded, the custom key's default is changed instead.
                return tokenKeys.overrideDefault(tokenKeys.getCustomKeyForName(keyName), value);
            }
            return false;
        }

    }
}
