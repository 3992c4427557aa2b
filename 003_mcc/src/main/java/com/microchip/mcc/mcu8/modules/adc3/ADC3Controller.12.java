package com.microchip.mcc.mcu8.modules.adc3;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.adc3.channel.ADC3Channel;
import com.microchip.mcc.mcu8.modules.adc3.channel.ADC3ChannelKeyMap;
import com.microchip.mcc.mcu8.modules.adc3.channel.ADC3CustomPinNames;
import com.microchip.mcc.mcu8.modules.adc3.generate.Generator;
import com.microchip.mcc.mcu8.modules.adc3.helper.ADC3Calculations;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Controller for the ADC3 module. It registers ANx and reference pin mappers, builds channel and
 * interrupt data for the generator, keeps easy view thresholds in step with their register bytes,
 * and publishes key and pin maps.
 */
public class ADC3Controller extends DefaultModuleController implements IPublisher {


    private IPinService pinManager;
    private KeyHelper kh;


    private Generator gen;
    private ADC3Calculations calc;


    /**
     * Maps each ADCHS option name to its register select value. createAdc3InternalChannels fills
     * it.
     */
    private final Map<String,String> selectValueMap = new HashMap<>();
    private final ADC3ChannelKeyMap adc3ChannelKeyMap = new ADC3ChannelKeyMap();

    /***************************************************************************
     * This function will take easy view key value of "upper Threshold Context 4"
     * as input and write to two register view keys using this easy view key value
     ***************************************************************************/
    private void updateUpperThresholdToRegisterViewForContext4() {
        // The value read is the context 4 upper threshold, despite the local variable names.
        String lowerThreshold = kh.cKeyValueFromTs("upperThresholdCtx4");
        if ( lowerThreshold == null || lowerThreshold.isEmpty() ) return;

        // Throws NumberFormatException if the easy view value is not a plain decimal integer. An
        // empty or missing value returns earlier and leaves both register keys unchanged.
        int intLowerThreshold = Integer.parseInt(lowerThreshold);

        String lowerThresholdL = "0";
        String lowerThresholdH = "0";

        // Values outside the signed 16-bit range are written as 0 and 0 rather than truncated.
        // Inside the range, -2 gives low 254 and high 255, and 1000 gives low 232 and high 3.
        if (intLowerThreshold >= -32768 && intLowerThreshold <= 32767) {
            // Extracting lower 8 bits and upper 8 bits
            lowerThresholdL = Integer.toString(intLowerThreshold & 0xFF);
            lowerThresholdH = Integer.toString((intLowerThreshold >> 8) & 0xFF);
        }

        kh.sKeyValueToTs("CTX4_ADUTHL", "ADUTHL", lowerThresholdL);
        kh.sKeyValueToTs("CTX4_ADUTHH", "ADUTHH", lowerThresholdH);


    }

    /**
     * Rebuilds the signed easy view value from the context 1 register byte pair. Contexts 2 to 4
     * below work the same way.
     */
    private void updateUpperThresholdToEasyViewForContext1() {
        String setValueL = kh.sKeyValueFromTs("CTX1_ADUTHL", "ADUTHL");
        String setValueH = kh.sKeyValueFromTs("CTX1_ADUTHH", "ADUTHH");
        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);
        // The hex string is parsed as an unsigned number, then narrowed to short so that 0x8000 to
        // 0xFFFF come out negative. For example, "FFFE" gives 65534 and then -2. This is the
        // inverse of the byte split in updateUpperThresholdToRegisterViewForContext4.
        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("upperThresholdCtx1", String.valueOf(signedValue));
    }


    private void updateUpperThresholdToEasyViewForContext2() {
        String setValueL = kh.sKeyValueFromTs("CTX2_ADUTHL", "ADUTHL");
        String setValueH = kh.sKeyValueFromTs("CTX2_ADUTHH", "ADUTHH");
        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);
        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("upperThresholdCtx2", String.valueOf(signedValue));
    }


    private void updateUpperThresholdToEasyViewForContext3() {
        String setValueL = kh.sKeyValueFromTs("CTX3_ADUTHL", "ADUTHL");
        String setValueH = kh.sKeyValueFromTs("CTX3_ADUTHH", "ADUTHH");
        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);
        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("upperThresholdCtx3", String.valueOf(signedValue));
    }


    private void updateUpperThresholdToEasyViewForContext4() {
        String setValueL = kh.sKeyValueFromTs("CTX4_ADUTHL", "ADUTHL");
        String setValueH = kh.sKeyValueFromTs("CTX4_ADUTHH", "ADUTHH");
        String setValue = calc.convertTwoBytesToHexString(setValueL, setValueH);
        short signedValue = (short) Integer.parseInt(setValue, 16);
        kh.cKeyValueToTs("upperThresholdCtx4", String.valueOf(signedValue));
    }

    private void updateInterruptConfiguration(){
        KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController)ServiceFactory
                .getProjectService().getProject().getInterruptManagerController().get()).getTokenManager());

        //For Interrupt Handler Generation
        gen.addItem("isVectoredInterrupt",
                "enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST", "MULTI_VECTOR_ENABLE")));

        gen.addItem("isADIHighPriority", kh.isInterruptHighPriority("ADI"));

        gen.addItem("isADCH1HighPriority", kh.isInterruptHighPriority("ADCH1"));

        gen.addItem("isADCH2HighPriority", kh.isInterruptHighPriority("ADCH2"));

        gen.addItem("isADCH3HighPriority", kh.isInterruptHighPriority("ADCH3"));

        gen.addItem("isADCH4HighPriority", kh.isInterruptHighPriority("ADCH4"));

        gen.addItem("isACTIHighPriority", kh.isInterruptHighPriority("ACTI"));


        // The comparison is case-sensitive. Any value other than exactly "true" produces false for
        // the template.
        if(kh.cKeyValueFromTs("enableCtx1").equals("true"))
            gen.addItem("enableCtx1", true);
        else
            gen.addItem("enableCtx1", false);

        if(kh.cKeyValueFromTs("enableCtx2").equals("true"))
            gen.addItem("enableCtx2", true);
        else
            gen.addItem("enableCtx2", false);


        if(kh.cKeyValueFromTs("enableCtx3").equals("true"))
            gen.addItem("enableCtx3", true);
        else
            gen.addItem("enableCtx3", false);

        if(kh.cKeyValueFromTs("enableCtx4").equals("true"))
            gen.addItem("enableCtx4", true);
        else
            gen.addItem("enableCtx4", false);

        if(kh.cKeyValueFromTs("enableAdcInterrupt").equals("true"))
            gen.addItem("enableAdcInterrupt", true);
        else
            gen.addItem("enableAdcInterrupt", false);

        if(kh.cKeyValueFromTs("enableThreshouldInterruptCtx1").equals("true"))
            gen.addItem("enableThreshouldInterruptCtx1", true);
        else
            gen.addItem("enableThreshouldInterruptCtx1", false);

        if(kh.cKeyValueFromTs("enableThreshouldInterruptCtx2").equals("true"))
            gen.addItem("enableThreshouldInterruptCtx2", true);
        else
            gen.addItem("enableThreshouldInterruptCtx2", false);

        if(kh.cKeyValueFromTs("enableThreshouldInterruptCtx3").equals("true"))
            gen.addItem("enableThreshouldInterruptCtx3", true);
        else
            gen.addItem("enableThreshouldInterruptCtx3", false);

        if(kh.cKeyValueFromTs("enableThreshouldInterruptCtx4").equals("true"))
            gen.addItem("enableThreshouldInterruptCtx4", true);
        else
            gen.addItem("enableThreshouldInterruptCtx4", false);

        if(kh.cKeyValueFromTs("enableACTInterrupt").equals("true"))
            gen.addItem("enableACTInterrupt", true);
        else
            gen.addItem("enableACTInterrupt", false);


        // Underscores are stripped from the handler name. An interrupt the device lacks adds no
        // item at all.
        Interrupt adi = kh.getInterruptRegister("ADI");
        if(adi != null)
            gen.addItem("adiInterrupt", adi.getHandler_name().replaceAll("_", ""));

        Interrupt adCh1 = kh.getInterruptRegister("ADCH1");
        if(adCh1 != null)
            gen.addItem("adCh1Interrupt", adCh1.getHandler_name().replaceAll("_", ""));

        Interrupt adCh2 = kh.getInterruptRegister("ADCH2");
        if(adCh2 != null)
            gen.addItem("adCh2Interrupt", adCh2.getHandler_name().replaceAll("_", ""));

        Interrupt adCh3 = kh.getInterruptRegister("ADCH3");
        if(adCh3 != null)
            gen.addItem("adCh3Interrupt", adCh3.getHandler_name().replaceAll("_", ""));

        Interrupt adCh4 = kh.getInterruptRegister("ADCH4");
        if(adCh4 != null)
            gen.addItem("adCh4Interrupt", adCh4.getHandler_name().replaceAll("_", ""));

        Interrupt actI = kh.getInterruptRegister("ACTI");
        if(actI != null)
            gen.addItem("actInterrupt", actI.getHandler_name().replaceAll("_", ""));

        ITokenKey ivtNameKey = ((AInterruptManagerController)ServiceFactory
                .getProjectService().getProject().getInterruptManagerController().get()).getTokenManager()
                .getCustomKeyForName("BASE_ADDRESS");
        // The IVT base address is passed on only when the interrupt manager defines the key and
        // holds a value for it.
        if(null != ivtNameKey && tokenStore.hasValue(ivtNameKey))
            gen.addItem("IVTBaseAddress", tokenStore.getValue(ivtNameKey));
    }

    /**
     * Place all the channels of this adc3 module in adc3Channels list along with its register values
     */
    void upadteAdc3ChannelsListForTemplates() {

        // This must run before getChannels, because it fills selectValueMap, which getChannels
        // reads for each channel's select value.
        createAdc3InternalChannels();
        Set<ADC3Channel> collection = getChannels();
        List<IKeyData> regList = new LinkedList<IKeyData>();
        for (ADC3Channel adc3Channel : collection) {
            IKeyData keyData = new KeyData(adc3Channel.getCustomName(), adc3Channel.getRegisterSelectValue(), "");
            regList.add(keyData);
        }
        gen.addItem("channels", regList);
    }


    /**
     * @return enabled ADC3 channels in a set
     */
    protected Set<ADC3Channel> getChannels() {

        // The TreeSet orders channels by CSS number and treats two channels with equal CSS numbers
        // as one. Only the first one added is kept.
        Comparator<ADC3Channel> comparator = new Comparator<ADC3Channel>() {
            @Override
            public int compare(ADC3Channel o1, ADC3Channel o2) {
                return o1.getCSSNumber().compareTo(o2.getCSSNumber());
            }
        };


        Set<ADC3Channel> adcChannels = new TreeSet<>(comparator);

        for (ITokenKey key : adc3ChannelKeyMap.getKeys()) {
            if (!channelUsed(key)) {
                continue;
            }
            String channelName = getChannelName(key);
            // This is null when the channel name was not among the ADCHS options.
            String selectValue = selectValueMap.get(channelName);
            String customName = getCustomName(getPinName(key), channelName);
            // A pin that also feeds an OPA input gets an extra channel named after the OPA input.
            // It is added before the normal channel, so if both share a CSS number, the set keeps
            // the OPA one.
            if (!key.getName().toLowerCase().contains("opa")){
                boolean opaPin = getOPAPinMap(getPinName(key));
                if(opaPin){
                    String opaChannelValue = getOPAChannelValue(getPinName(key));
                    // An empty value means no select option names this OPA input, so no OPA
                    // channel is added.
                    if(!opaChannelValue.isEmpty()){
                        ADC3Channel adcChannelOpa = new ADC3Channel(
                                customName.concat("_").concat(getOpaChannelMap().get(getPinName(key))), opaChannelValue);
                        adcChannels.add(adcChannelOpa);
                    }
                }
            }
            ADC3Channel adcChannelNormal = new ADC3Channel(customName, selectValue);
            adcChannels.add(adcChannelNormal);
        }
        return adcChannels;
    }

    /**
     * find whether the input channel name is available and used
     *
     * @param channelSelect
     * @return
     */
    boolean IsANxPinSelected(String channelSelect) {
        for (ITokenKey key : adc3ChannelKeyMap.getKeys()) {
            if (!channelUsed(key)) {
                continue;
            }
            String channelName = getChannelName(key);
            // The match is case-sensitive and counts only channels that are in use.
            if (channelName.equals(channelSelect)) {
                return true;
            }
        }
        return false;
    }


    /**
     * find whether the given module is available in current project or not
     *
     * @param moduleName
     * @return
     */
    boolean isModuleLoaded(String moduleName) {

        // Only peripheral modules are checked, and their description names are compared without
        // regard to case.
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


    private void addAdc3Mappers() {
        addANxPinMapper();
        addVrefPositivePinMapper();
        addVrefNegativePinMapper();
    }

    /**
     * Add all ANx mappers key to pin manager
     */
    public void addANxPinMapper() {

        // Null mappers are skipped.
        adc3ChannelKeyMap.getMappers().stream().filter((ipm) -> (ipm != null)).forEachOrdered((ipm) -> {
            pinManager.addAnalogInputPinMapper(ipm);
        });
        // This pattern must stay identical to the ones in createAdc3InternalChannels, addPin and
        // getOpaChannelMap. It matches names such as AN12, ANA3 and ANB2_OPA1IN0.
        pinManager.collapseFunctions(this,"ANx","AN\\d+|AN[A-Z]\\d+|AN[A-Z][0-9]_OPA[0-9]IN[0-9]");
    }


    private void addVrefPositivePinMapper() {
        Setting adprefKey = tokenKeys.getSettingKeyForAlias("CTX1_ADREF", "ADPREF").getSetting();
        String adprefPinName = null;
        if (adprefKey != null) {
            // The setting is looked up through CTX1_ADREF, but the option list comes from the
            // plain ADPREF alias. The first option whose name contains "external" or "VREF"
            // becomes the pin name. If there is none, no mapper is added.
            for (Option option : getTokenManager().getSettingKeyForAlias("ADPREF").getSetting().getOptions()) {
                if (option.getName().contains("external") || option.getName().contains("VREF")) {
                    adprefPinName = option.getName();
                    break;
                }
            }
        }
        if (adprefKey != null && adprefPinName !=null) {
            pinManager.addAnalogInputPinMapper(new posRefmapper(adprefPinName));
        }
        return;
    }

    private void addVrefNegativePinMapper() {
        Setting adnrefKey = tokenKeys.getSettingKeyForAlias("CTX1_ADREF", "ADNREF").getSetting();
        String adnrefPinName = null;
        if (adnrefKey != null) {
            // This works the same as the positive reference: the first option containing
            // "external" or "VREF" is used, and no mapper is added when none is found.
            for (Option option : getTokenManager().getSettingKeyForAlias("ADNREF").getSetting().getOptions()) {
                if (option.getName().contains("external") || option.getName().contains("VREF")) {
                    adnrefPinName = option.getName();
                    break;
                }
            }
        }
        if (adnrefKey != null && adnrefPinName !=null) {
            pinManager.addAnalogInputPinMapper(new negRefmapper(adnrefPinName));
        }
        return;
    }

    @Override
    public IModuleController getController() {
        return this;
    }


    private class posRefmapper extends BasePinMapper {
        public posRefmapper(String pinName) {
            key = ADC3Controller.this.tokenKeys.getSettingKeyForAlias("ADPREF");
            map.put(pinName, "VREF[+]|VREF+$");
        }
    }


    class negRefmapper extends BasePinMapper {
        public negRefmapper(String pinName) {
            key = ADC3Controller.this.tokenKeys.getSettingKeyForAlias("ADNREF");
            map.put(pinName, "VREF-");
        }
    }

    private void createAdc3InternalChannels() {
        SettingKey key = tokenKeys.getSettingKeyForAlias("ADCHS");
        if (key == null) {
            key = tokenKeys.getSettingKeyForAlias("ADCHS");
        }

        // Without an ADCHS setting, no internal channels are keyed and selectValueMap stays empty.
        if (key == null) {
            return;
        }

        List<Option> options = key.getSetting().getOptions();

        for (Option option : options) {
            String optionName = option.getName();
            String selectValue = option.getValue();

            selectValueMap.put(optionName, selectValue);


            // ADCHS options that do not match the ANx pattern become internal channels. They get a
            // custom key with default "channel_" plus the option name. Pin-backed AN channels are
            // keyed in addPin instead.
            if (!optionName.matches("AN\\d+|AN[A-Z]\\d+|AN[A-Z][0-9]_OPA[0-9]IN[0-9]")) {
                ITokenKey nameKey = tokenKeys.addCustomKey(optionName, "channel_" + optionName);
                adc3ChannelKeyMap.put(nameKey, optionName);
            }
        }
    }

    private void createAdc3PinKeys() {

        DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService()
                .getProject().getDevice().get();

        for (Pin pin : deviceDescription.getPins()) {
            for (PinAlias pinAlias : pin.getPinAlias()) {
                addPin(pin, pinAlias);
            }
        }
    }


    private void addPin(Pin pin, PinAlias pinAlias) {

        String aliasName = pinAlias.getAlias();

        for (String pinAliaModuleName : pinAlias.getModules()) {
            if (moduleName.equals(pinAliaModuleName)) {
                if (aliasName.matches("AN\\d+|AN[A-Z]\\d+|AN[A-Z][0-9]_OPA[0-9]IN[0-9]")) {
                    // Each ANx alias of this module starts as "disabled". externalChannelUsed
                    // treats only "enabled" as used.
                    ITokenKey pinKey = tokenKeys.addCustomKey(aliasName, "disabled");
                    IPinMapper pinMapper = new EnablePinMapper(pinKey, aliasName);
                    adc3ChannelKeyMap.put(pinKey, aliasName, pin.getName(), pinMapper);
                }
            }
        }
    }

    private void publishTopics() {
        ISubscriptionService subscription = ServiceFactory.getProjectService()
                .getProject().getSubscriptionService();


        subscription.publish(this, "custom pin names");
        subscription.publish(this, "custom pin names");
        subscription.publish(this, "ADC Analog Key and Pin Data");
        subscription.publish(this, "ADC/Key-Pin Map");
        subscription.publish(this, "ADC/Key-AN Map");
    }


    @Override
    public Object getPublishedData(String topic) {
        switch (topic) {
            case "custom pin names":
                // Each request returns a new ADC3CustomPinNames instance.
                return new ADC3CustomPinNames();
            case "ADC Analog Key and Pin Data":
                return adc3ChannelKeyMap.getExternalChannelData();
            case "ADC/Key-Pin Map":
                return adc3ChannelKeyMap.getKeyPinMap();
            case "ADC/Key-AN Map":
                return adc3ChannelKeyMap.getKeyANMap();
            default:
                // An unknown topic returns null.
                return null;
        }
    }

    private boolean channelUsed(ITokenKey key) {
        // Internal channels always count as used. Only external ANx keys depend on their stored
        // enabled or disabled value.
        if (isInternalChannelKey(key)) return true;
        if (externalChannelUsed(key)) return true;
        return false;
    }


    // Maps the pin name of each OPA input channel (AN prefix replaced by R) to its OPA input name
    private Map<String, String> getOpaChannelMap() {

        Map<String, String> opaPinMap = new HashMap<>();

        SettingKey key = tokenKeys.getSettingKeyForAlias("ADCHS");
        if (key != null) {

            Setting setting = tokenKeys.getSettingKeyForAlias("CTX1_ADPCH", "ADCHS").getSetting();
            for (Option adpchOptions : setting.getOptions()) {
                if (adpchOptions.getAlias().matches("AN\\d+|AN[A-Z]\\d+|AN[A-Z][0-9]_OPA[0-9]IN[0-9]")) {
                    if (adpchOptions.getAlias().contains("_")) {
                        // Worked example: the alias "ANA2_OPA1IN0" maps the key "RA2" to the value
                        // "OPA1IN0". Every "AN" in the first part is replaced by "R".
                        String opaAliasArray[] = adpchOptions.getAlias().split("_");
                        if (opaAliasArray.length > 1) {
                            String opaPinName = opaAliasArray[0].replace("AN", "R");
                            opaPinMap.put(opaPinName, adpchOptions.getAlias().split("_")[1]);
                        }
                    }
                }
            }
        }
        return opaPinMap;
    }

    private String getOPAChannelValue(String pinName) {
        String selectValue = "";
        // The OPA map is rebuilt from the ADCHS options on every call.
        Map<String, String> pinMap = getOpaChannelMap();

        if (pinMap.containsKey(pinName)) {
            String opaPinName = pinMap.get(pinName);
            // This is a substring match over HashMap keys, so iteration order is unspecified. If
            // several option names contain the OPA input name, which select value is returned is
            // not fixed. The result is "" when the pin has no OPA mapping or no key matches.
            for (String selectValueKey : selectValueMap.keySet()) {
                if (selectValueKey.contains(opaPinName)) {
                    selectValue = selectValueMap.get(selectValueKey);
                    break;
                }
            }
        }
        return selectValue;
    }

    private boolean getOPAPinMap(String pinName) {
        return getOpaChannelMap().containsKey(pinName);
    }

    private boolean externalChannelUsed(ITokenKey key) {
        if (!isExternalChannelKey(key)) return false;

        String value = (String) tokenStore.getValue(key);
        switch (value) {
            case "enabled":
                return true;
            case "disabled":
                return false;
            default:
                // Any value other than "enabled" or "disabled" is logged and the channel is
                // treated as unused.
                BaseLoggingService.Log.Warning(this,
                        "Unexpected value for analoge key " + key.toString() + ": " + "\"" + value + "\".");
                return false;
        }
    }

    protected String getCustomName(String pinName, String channelName) {
        // A pin without a custom name key falls back to "channel_" plus the channel name, for
        // example "channel_AN3".
        ITokenKey customNameKey = pinManager.getPinManagerTokenManager().getCustomNameKey(pinName);
        if (customNameKey == null) {
            return "channel_" + channelName;
        } else {
            return (String) tokenStore.getValue(customNameKey);
        }
    }

    protected String getChannelName(ITokenKey key) {
        return adc3ChannelKeyMap.getChannelName(key);
    }

    protected String getPinName(ITokenKey key) {
        return adc3ChannelKeyMap.getPinName(key);
    }

    protected boolean isInternalChannelKey(ITokenKey key) {
        return adc3ChannelKeyMap.isInternalChannelKey(key);
    }

    protected boolean isExternalChannelKey(ITokenKey key) {
        return adc3ChannelKeyMap.isExternalChannelKey(key);
    }

    /**
     * Each feature is reset in both the easy view key and its register keys so the two views
     * agree. Sixteen-bit values such as the thresholds and setpoint get both their low and high
     * byte keys set to 0.
     */
    private void setDefaultComputationFeatureForContext1() {

        kh.cKeyValueToTs("errorCalculationModeCtx1", "First derivative of Single measurement");
        kh.sKeyValueToTs("CTX1_ADCON3", "ADCALC", "First derivative of Single measurement");

        kh.cKeyValueToTs("thresholdSetpointCtx1", "0");
        kh.sKeyValueToTs("CTX1_ADSTPTL", "ADSTPTL", "0");
        kh.sKeyValueToTs("CTX1_ADSTPTH", "ADSTPTH", "0");


        kh.cKeyValueToTs("thresholdInterruptModeCtx1", "disabled");
        kh.sKeyValueToTs("CTX1_ADCON3", "ADTMD", "disabled");

        kh.cKeyValueToTs("lowerThresholdCtx1", "0");
        kh.sKeyValueToTs("CTX1_ADLTHL", "ADLTHL", "0");
        kh.sKeyValueToTs("CTX1_ADLTHH", "ADLTHH", "0");

        kh.cKeyValueToTs("upperThresholdCtx1", "0");
        kh.sKeyValueToTs("CTX1_ADUTHL", "ADUTHL", "0");
        kh.sKeyValueToTs("CTX1_ADUTHH", "ADUTHH", "0");

        kh.cKeyValueToTs("repeatThresholdCtx1", "0");
        kh.sKeyValueToTs("CTX1_ADRPT", "ADRPT", "0");

        kh.cKeyValueToTs("accumulatorCtx1", "1");
        kh.cKeyValueToTs("cutOffFrequencyOfLpfCtx1", "1");
        kh.sKeyValueToTs("CTX1_ADCON2", "ADCRS", "1");
    }


}
