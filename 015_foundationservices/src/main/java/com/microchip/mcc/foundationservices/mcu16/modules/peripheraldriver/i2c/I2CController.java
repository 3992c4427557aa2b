/*
 * Configures one I2C peripheral instance: it creates custom token keys for baud, clock source,
 * input mode, master/slave visibility and the SDA/SCL enables, overrides their defaults, and
 * registers pin mappers, a function hider and a pin observer. Token changes reach the annotated
 * handlers. The enable handler copies the enable state into the SDA and SCL keys. The baud rate,
 * baud register and clock source handlers all funnel into processBaudChange, which picks register
 * or easy-setup mode and writes the mode and baud results in one setValues call. validate
 * range-checks the baud register, slave address and mask, with limits chosen by the address mode.
 * createCustomKeys must run before addPinMappers, because the mappers and hider read the keys and
 * pin names it sets.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.i2c;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.APeripheralBackwardCompatibility;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.foundationservices.pubsubsupport.ConfigurableSettingsHandler;
import com.microchip.mcc.foundationservices.resources.PinManagerObserver;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class I2CController extends DefaultModuleController implements IClockTarget, IPublisher {

    /**
     * Ports legacy keys when a saved configuration is reopened; reloaded() and reload() call into
     * it.
     */
    private final I2CBackwardCompatibility backwardCompatibility = new I2CBackwardCompatibility();
    /**
     * Alias of the module enable setting; handle_I2CEN is bound to it and createCustomKeys
     * defaults it to "enabled".
     */
    public final static String I2C_ENABLE = "I2CEN";
    public final static String MasterModeCustomKey = "MasterMode";
    public final static String SSP_INTERRUPT = "SSPI";
    public final static String BCL_INTERRUPT = "BCLI";
    public final static String ClockFreqCustomKey = "ClockFrequency";
    /**
     * Limits are decimal strings because validate parses them with BigInteger; the baud register
     * range is 2 to 511 inclusive.
     */
    private static final String BAUD_RATE_VALUE_MAX = "511";
    private static final String BAUD_RATE_VALUE_MIN = "2";
    /**
     * Address and mask limits are 1023 for 10-bit addressing and 127 for 7-bit; the A10M setting
     * picks which pair validate applies.
     */
    private static final String SLAVE_ADDR_10BIT_MAX_LIMIT  = "1023";
    private static final String SLAVE_ADDR_10BIT_MASK_MAX_LIMIT = "1023";
    private static final String SLAVE_ADDR_7BIT_MAX_LIMIT  = "127";
    private static final String SLAVE_ADDR_7BIT_MASK_MAX_LIMIT = "127";
    protected static final String TMR2FOUND = "TMR2Found";
    /**
     * "num" is replaced by the instance, so instance "1" gives the pin key names SCL1 and SDA1,
     * the same form I2CCustomPinNames accepts.
     */
    private static final String I2C_CLOCK_PIN_NAME = "SCLnum";
    private static final String I2C_DATA_PIN_NAME = "SDAnum";

    /**
     * Set in createCustomKeys and read by I2CFunctionHider to build its Function entries.
     */
    private String i2cClockPinName;
    private String i2cSDAPinName;
    private ITokenKey addkey;
    private ITokenKey addmaskkey;

    @Override
    public I2CController getController() {
        return this;
    }

    /**
     * Holds a copy of the clock source value; it has no default, so processBaudChange does nothing
     * until updateLocalClockSource fills it.
     */
    protected final BaseCustomKeyDefinition localClockSource = new I2CLocalClockSource();
    /**
     * Chooses whether the baud register is the input (register) or the requested baud rate is the
     * input (easysetup); easysetup is the default.
     */
    protected final BaseCustomKeyDefinition inputMode = new I2CInputMode();
    private String clockSourceName;
    private CustomKey i2cClockPinKey;
    private CustomKey i2cSDAPinKey;

    /**
     * Custom key "InternalClock" with no option list and a null default; its value is only written
     * from the clock link.
     */
    public static class I2CLocalClockSource extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "InternalClock";

        public I2CLocalClockSource() {
            super(KEY_NAME);

            setDefaultOption(null);
        }
    }

    /**
     * Custom key "inputmode" with exactly two options; getProcessingMode returns one of them and
     * updateBaud switches on it.
     */
    public static class I2CInputMode extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "inputmode";
        public static final String REGISTER_MODE = "register";
        public static final String EASY_SETUP_MODE = "easysetup";

        public I2CInputMode() {
            super(KEY_NAME, new String[] { REGISTER_MODE, EASY_SETUP_MODE });

            setDefaultOption(EASY_SETUP_MODE);
        }
    }

    //clock source

    protected final ClockIntermodule clockSource = new ClockIntermodule(this);
    protected SettingKey i2cEnableKey;
    /**
     * Custom "SDA" and "SCL" keys that mirror the module enable; addPinMappers ties them to pins
     * through EnablePinMapper.
     */
    private CustomKey sdacKey;
    private CustomKey sclcKey;
    /**
     * The "MasterMode" key, which defaults to "Visible"; I2CFunctionHider uses it as its mode key
     * with "Hidden" and "Visible" entries.
     */
    protected ITokenKey modekey;
    public final I2CBaud baud= new I2CBaud(this);
    private final I2CPublisher i2cPublisher = new I2CPublisher(this);
    private final ConfigurableSettingsHandler i2cSettingsHandler = new I2cConfigurableSettingsPublisher(this);
    /**
     * Registered with the pin manager in createCustomKeys; requestPinsAdded asks it which pins are
     * free and which key enables a function.
     */
    private final PinManagerObserver pinManagerObserver = new PinManagerObserver();
    private final ClockIntermodule clockIntermodule = new ClockIntermodule(this);

    /**
     * Creates the baud keys before the defaults map below reads baud.getDefaults(). It then
     * overrides defaults for the enable, both interrupt enables, the baud values and the input
     * mode, publishes the topics and pin settings, and registers the pin observer.
     */
    protected void createCustomKeys() {
        baud.createCustomKeys();

        createCustomKey(localClockSource);
        createCustomKey(inputMode);
        // For instance "2" this gives "SCL2" and "SDA2"; both pin keys start as "disabled".
        i2cClockPinName = I2C_CLOCK_PIN_NAME.replace("num", instance);
        i2cSDAPinName = I2C_DATA_PIN_NAME.replace("num", instance);
        i2cClockPinKey = this.getTokenManager().addCustomKey(i2cClockPinName, "disabled");
        i2cSDAPinKey = this.getTokenManager().addCustomKey(i2cSDAPinName, "disabled");

        BaseLoggingService.Log.Fine(this, "bind called for the module: " + this.module.getName());
        // MasterMode starts "Visible" and also gets the options "Slave" and "Master".
        modekey = tokenKeys.addCustomKey(MasterModeCustomKey, "Visible");
        tokenKeys.addCustomOptionKey(MasterModeCustomKey, "Slave");
        tokenKeys.addCustomOptionKey(MasterModeCustomKey, "Master");
        i2cEnableKey = tokenKeys.getSettingKeyForAlias(I2C_ENABLE);

        sdacKey = tokenKeys.addCustomKey("SDA");
        
        sclcKey = tokenKeys.addCustomKey("SCL");
        // Both MICI and SICI interrupt enables default to enabled, which matches validate, which
        // warns when either is disabled.
        Map<ITokenKey, String> reInit = new HashMap<ITokenKey, String>();
        reInit.put(i2cEnableKey, "enabled");
        SettingKey enableKey = (SettingKey) this.getTokenManager().getInterruptKeyForAlias("MICI").get("enable");
        reInit.put(enableKey, "enabled");
        enableKey = (SettingKey) this.getTokenManager().getInterruptKeyForAlias("SICI").get("enable");
        reInit.put(enableKey, "enabled");
        reInit.putAll(baud.getDefaults());
        reInit.putAll(inputMode.getKeyValueMap(inputMode.getDefaultValue()));

        tokenKeys.overrideDefaults(reInit);


        i2cPublisher.publishTopics();
        // Publishes the configurable SDA/SCL pins under the topic "I2C/pins/config"; requests on
        // it arrive at requestPinsAdded.
        i2cSettingsHandler.publishConfigurablePins("I2C Peripheral", "I2C/pins/config", "");

        APinManagerController pinManagerController =  (APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
        pinManagerController.registerObserver(pinManagerObserver);
    }

    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> alertList = new ArrayList<ANotification>();

    	if(!tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("I2CBRG"))) {
    		return null;
    	}
    	
    	if(!tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("A10M"))) {
    		return null;
    	}
    	
    	if(!tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("AMSK"))) {
    		return null;
    	}

    	if(!tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("I2CADD"))) {
    		return null;
    	}

		alertList.addAll(i2cSettingsHandler.getNotifications());

        // Each entry pairs a key with inclusive decimal limits and is checked in the loop below.
        List<compareMinMax> rangeChecks = new ArrayList<compareMinMax>();

    	ITokenKey key = tokenKeys.getSettingKeyForAlias("I2CBRG");
        rangeChecks.add(new compareMinMax(key, BAUD_RATE_VALUE_MIN, BAUD_RATE_VALUE_MAX));

        ITokenKey slavemaskKey = tokenKeys.getSettingKeyForAlias("AMSK");
        SettingKey keySetting = tokenKeys.getSettingKeyForAlias("A10M");
        String value = (String)tokenStore.getValue(keySetting);
        BaseLoggingService.Log.Fine(this, key + " = " + value);
        // An A10M value containing "10 Bit" selects the 10-bit limits. For example, a mask of
        // 0x200 (512) passes with 10-bit addressing but fails the 7-bit maximum of 127.
        if (value.contains("10 Bit")) {
            rangeChecks.add(new compareMinMax(slavemaskKey, "0", SLAVE_ADDR_10BIT_MASK_MAX_LIMIT));
        } else {
            rangeChecks.add(new compareMinMax(slavemaskKey, "0", SLAVE_ADDR_7BIT_MASK_MAX_LIMIT));
        }

    	ITokenKey slaveAddrKey = tokenKeys.getSettingKeyForAlias("I2CADD");
    	keySetting = tokenKeys.getSettingKeyForAlias("A10M");
    	value = (String)tokenStore.getValue(keySetting);
    	BaseLoggingService.Log.Fine(this, key + " = " + value);

        // The slave address uses the same A10M test as the mask: 0 to 1023 for 10-bit, 0 to 127
        // for 7-bit.
        if (value.contains("10 Bit")) {
            rangeChecks.add(new compareMinMax(slaveAddrKey, "0", SLAVE_ADDR_10BIT_MAX_LIMIT));
        } else {
            rangeChecks.add(new compareMinMax(slaveAddrKey, "0", SLAVE_ADDR_7BIT_MAX_LIMIT));
        }

        //Check if User has enabled Slave Polling or not.

        ITokenKey slavekey	= (ITokenKey)tokenKeys.getInterruptKeyForAlias("SICI").get("enable");
        // Disabling either interrupt enable raises a notification, because polling mode is not
        // supported for slave or master.
        String slaveInterruptValue = (String) tokenStore.getValue(slavekey);
        if(slaveInterruptValue.equals("disabled")){
               alertList.add(new NotificationAlert(this,"I2C Slave Polling mode is not supported"));
        }

        ITokenKey masterkey	= (ITokenKey)tokenKeys.getInterruptKeyForAlias("MICI").get("enable");
        String masterInterruptValue = (String) tokenStore.getValue(masterkey);
        if(masterInterruptValue.equals("disabled")){
               alertList.add(new NotificationAlert(this,"I2C Master Polling mode is not supported"));
        }

        for (compareMinMax itr : rangeChecks) {
            // Starts at 1 and is overwritten by the parsed value, or by 1 or -1 in the special
            // cases below.
            long checkedValue = 1;


            // A key that could not be found is skipped, so no alert is raised for it.
            if (itr.valueKey == null) {
                continue;
            }

            String registerValue = (String) tokenStore.getValue(itr.valueKey);
            // A bare "0x" or an empty entry counts as 1. That is inside the address and mask
            // ranges (minimum 0) but below the baud register minimum of 2, so an empty I2CBRG is
            // reported.
            if (registerValue.equalsIgnoreCase("0x") || registerValue.isEmpty()) {
                checkedValue = 1;
            } else {
                // A 0x prefix means hex, anything else is read as decimal: "0x7F" and "127" both
                // give 127. Text that parses as neither is checked as -1, below every minimum,
                // and is reported as out of range.
                try {
                    checkedValue = registerValue.toLowerCase().startsWith("0x")
                            ? Long.parseLong(registerValue.substring(2), 16) : Long.parseLong(registerValue);
                } catch (NumberFormatException e) {
                    checkedValue = -1;
                }
            }

            // Turns the long into a decimal string so it can be compared as a BigInteger with the
            // string limits. For example, 0x1FF gives 511, equal to the maximum, and passes; 0x200
            // gives 512 and fails.
            String checkedValueString = String.format("%d", checkedValue);

            BigInteger count = new BigInteger(checkedValueString);
            BigInteger maxValue = new BigInteger(itr.maxValue);
            BigInteger minValue = new BigInteger(itr.minValue);

            // Both bounds are inclusive.
            if (count.compareTo(maxValue) <= 0 && count.compareTo(minValue) >= 0) {
                continue;
            } else if (itr.valueKey.getName().equalsIgnoreCase("I2CBRG")) {
                alertList.add(new NotificationAlert(this,"I2C Master Mode : Out of Range value for " + itr.valueKey.getName() + " Value"));
            } else {
                alertList.add(new NotificationAlert(this,"I2C Slave Mode : Out of Range value for " + itr.valueKey.getName() + " Value"));
            }
        }
        return alertList;
    }

    /**
     * One range check: the key whose stored string is parsed, plus inclusive minimum and maximum
     * as decimal strings for BigInteger.
     */
    private class compareMinMax {
        ITokenKey valueKey;
        String minValue;
        String maxValue;

        public compareMinMax(ITokenKey valueKey, String minValue, String maxValue) {
            this.valueKey = valueKey;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }
    }

    /**
     * Maps the SDA and SCL enable keys to digital input pins whose names match SDA or SCL followed
     * by a digit, and adds the master/slave function hider. It needs the keys and pin names that
     * createCustomKeys set.
     */
    private void addPinMappers() {
        IPinService pinManager = (IPinService) ServiceFactory.getPinManagerService().get();

        pinManager.addDigitalInputPinMapper(new EnablePinMapper(sdacKey, "SDA\\d"));
        pinManager.addDigitalInputPinMapper(new EnablePinMapper(sclcKey, "SCL\\d"));

        pinManager.addFunctionHider(new I2CFunctionHider());
    }

    @Override
    protected void load() {
        // Pin mappers are added before the base load runs.
        addPinMappers();
        
        super.load();
        // After the base load, binds the clock link to the IFOSC2 source, then refreshes the
        // pin-settings publishers.
        clockSource.setClockSource("IFOSC2");
        i2cSettingsHandler.refreshPublishers();

    }

    @Override
    protected void unload() {
        super.unload();
    }

    @Override
    protected void reloaded() {
        // The compatibility hook runs before the base reloaded step; the clock source and
        // publishers are then set up as in load.
        backwardCompatibility.reloaded();
        super.reloaded();
        clockSource.setClockSource("IFOSC2");
        i2cSettingsHandler.refreshPublishers();

    }

    @Override
    protected void reload() {
        // On reload the mappers are registered first, then the base reload runs, then legacy keys
        // are ported.
        addPinMappers();

        super.reload();

        backwardCompatibility.reload();

    }

    /**
     * Ports legacy values for custom keys only; the option, setting and bulk hooks do nothing.
     */
    private class I2CBackwardCompatibility extends APeripheralBackwardCompatibility {

        public I2CBackwardCompatibility() {
            super(I2CController.this);
        }

        @Override
        public void addMissingKeys() {
            // Names the legacy custom keys to be added when they are missing, so portCustom can
            // receive their values.
            addMissingCustom("LOCAL_CLOCK_FREQ_KEY");
            addMissingCustom(ClockFreqCustomKey);
            addMissingCustom("Interrupts");
        }

        @Override
        protected void portOption(OptionKey legacyKey, String value) {
            
        }

        @Override
        public void portCustom(CustomKey legacyKey, String value) {
            
            // A ClockFrequency of "100 kHz" loses " kHz", becomes 100 × 1000 = 100000.0 and is
            // stored as "100000.0" in the baud rate key; text that is not a number makes
            // parseFloat throw. Every ported custom key, matched or not, also resets the input
            // mode to its default.
            Map<ITokenKey, String> reInit = new HashMap<ITokenKey, String>();

            switch (legacyKey.getName()) {

                case ClockFreqCustomKey: {
                    String format = value;
                    format = format.replace(" kHz", "");
                    Float frequency = Float.parseFloat(format) * 1000;
                    reInit.put(baud.baudRate.getKey(), frequency.toString());
                    break;

                }
            }
            reInit.putAll(inputMode.getKeyValueMap(inputMode.getDefaultValue()));
            tokenStore.setValues(reInit);
        }

        @Override
        protected void portSetting(SettingKey legacyKey, String value) {
            
        }

        @Override
        protected void portAll(Set<ITokenKey> legacyKeys) {
            
        }
    }

    /**
     * Answers only the "custom pin names" topic, with a new I2CCustomPinNames each time; any other
     * topic gets null.
     */
    @Override
    public Object getPublishedData(String topic) {

        switch (topic) {

            case "custom pin names":
                return new I2CCustomPinNames();

            default:
                return null;
        }
    }

       @Override
    public boolean clockSourceOnSetValue(ClockIntermodule clockSource, ITokenKey clockSourceKey) {

        Boolean success = updateLocalClockSource(clockSourceKey);
        if (success == null) {
            return true;
        } else if (!success) {
            return false;
        }

        return processBaudChange(localClockSource.getKey());
    }

    @Override
    public boolean clockSourceLost(ClockIntermodule clockSource) {
    	 // Clearing the local clock makes processBaudChange return early until a new clock value
    	 // is copied in.
    	 BaseLoggingService.Log.Error(this, "System Clock unloaded");
        return tokenStore.setValue(localClockSource.getKey(), null);
    }

    /**
     * Returns null when the source has no value, or else the result of copying that value into
     * localClockSource.
     */
    private Boolean updateLocalClockSource(ITokenKey clockSource) {

        if (!tokenStore.hasValue(clockSource)) {
      
            return null;
        }
        String clock = (String) tokenStore.getValue(clockSource);

        return tokenStore.setValues(localClockSource.getKeyValueMap(clock));
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {

        // The generator also receives the pin function map that the publisher collected.
        I2CGenerator generator = new I2CGenerator(this);

        generator.properties.putAll(i2cPublisher.getFunctionMap());

        return generator.getItems();
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {

        Map<String, Integer> includeFiles = new HashMap<String, Integer>();


        // Only an enabled module adds its header. For instance "1" this maps "i2c1_driver.h" to
        // 100; a disabled module returns an empty map.
        if (((String) tokenStore.getValue(i2cEnableKey)).equals("enabled")) {
            includeFiles.put("i2c" + instance + "_driver.h", 100);

        }

        return includeFiles;
    }


    /**
     * This module adds no initializers, so an empty map is returned.
     */
    public Map<String, Integer> getInitializers() {

        return new HashMap<String, Integer>();
    }

    /**
     * The address mode changes the limits for both the address and the mask, so both checks run;
     * it returns true so the change stands.
     */
    @MCCOnSetFunction(registerAlias = "I2CCON", settingAlias = "A10M")
    public boolean handle_addressmode(ITokenKey key) {
        
        checkSlaveAddressLimit();
        checkSlaveAddressMaskLimit();

        return true;
    }

    @MCCOnSetFunction(registerAlias = "I2CADD", settingAlias = "I2CADD")
    public boolean handle_slaveaddress(ITokenKey key) {
        
        checkSlaveAddressLimit();
        
        return true;
    }

    @MCCOnSetFunction(registerAlias = "I2CMSK", settingAlias = "AMSK")
    public boolean handle_slaveaddressmask(ITokenKey key) {
        
        checkSlaveAddressMaskLimit();

        return true;
    }

    private void checkSlaveAddressLimit() {
    }

    private void checkSlaveAddressMaskLimit() {
    }

    /**
     * Copies the enable state into the SDA and SCL keys in one setValues call, so the pin mappers
     * follow the module enable. It returns true for every value.
     */
    @MCCOnSetFunction(settingAlias = "I2CEN")
    public boolean handle_I2CEN(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
        switch (value) {
            case "enabled":
                map.put(sdacKey, "enabled" );
                map.put(sclcKey, "enabled");
                tokenStore.setValues(map);
                return true;
            case "disabled":
                map.put(sdacKey, "disabled" );
                map.put(sclcKey, "disabled");
                tokenStore.setValues(map);
                return true;
            default:
                BaseLoggingService.Log.Error(this, "Should never come here");
                return true;
        }
    }
    //Begin Baud Handling

    @MCCOnSetFunction(custom = "BaudRate")
    public boolean onBaudRate(ITokenKey key) {
        return processBaudChange(key);
    }

    /**
     * Returns true without work while the clock, the input mode or the baud values are missing, or
     * while a run is already in progress. Otherwise it sets the busy flag, writes the chosen mode
     * and the computed baud values together, clears the flag and returns the setValues result.
     */
    private boolean processBaudChange(ITokenKey inputSource) {
        if(localClockSource.getValue() == null) {
            //Don't even try to go further if there is no clock value
            return true;
        } else if (inputMode.getValue() == null) {
            //Don't even try to go further if there is no mode value
            return true;
        } else if(!baud.hasValues()) {
            //Don't even try to go further if there are no baud values
            return true;
        }

        if (isProcessing()) {
            return true;
        }

        BaseLoggingService.Log.Fine(this.getClass(), "processBaudChange: Starting; inputSource=" + inputSource + " value=" + (String)tokenStore.getValue(inputSource));

        BaseLoggingService.Log.Fine(this.getClass(), "processBaudChange: Running; ");
        setProcessingFlag();

        Map<ITokenKey, String> baudTokenMap = new HashMap<ITokenKey, String>();
        // The chosen mode is written back, so the inputmode key records which side was the input.
        String processingMode = getProcessingMode(inputSource);
        baudTokenMap.putAll(inputMode.getKeyValueMap(processingMode));
        baudTokenMap.putAll(updateBaud(processingMode));

        boolean success = tokenStore.setValues(baudTokenMap);

        BaseLoggingService.Log.Fine(this.getClass(), "processBaudChange: Completed");
        resetProcessingFlag();

        return success;
    }

    /**
     * Compares key identity: the baud rate key selects easysetup, the local clock key keeps the
     * current mode, and any other key, such as I2CBRG, selects register mode. For example, typing
     * a new I2CBRG value switches the module to register mode.
     */
    private String getProcessingMode(ITokenKey inputSource) {
            String processingMode;
        if (inputSource == baud.baudRate.getKey()) {
            processingMode = I2CInputMode.EASY_SETUP_MODE;
            BaseLoggingService.Log.Fine(this.getClass(), "processBaudChange: Requested baud rate changed");
        } else if (inputSource == localClockSource.getKey()) {
            processingMode = (String)inputMode.getValue();
            BaseLoggingService.Log.Fine(this.getClass(), "processBaudChange: Clock driven change");
        } else {
            processingMode = I2CInputMode.REGISTER_MODE;
            BaseLoggingService.Log.Fine(this.getClass(), "processBaudChange: Baud register changed");
        }
        return processingMode;
    }

       /**
        * Passes the module description's type to the baud helper. An unknown mode logs a warning
        * and returns an empty map, so only the mode gets written.
        */
       private Map <ITokenKey, String> updateBaud(String processingMode) {
             Map <ITokenKey, String> valueMap = new HashMap<ITokenKey, String>();
             PeripheralModuleDescription i2cmodtype = ((PeripheralModule)getModule()).getModuleDescription();
             String type = i2cmodtype.getType();

            switch (processingMode) {
                case I2CInputMode.REGISTER_MODE:
                    valueMap.putAll(baud.calculateActualBaud(type));
                    break;
                case I2CInputMode.EASY_SETUP_MODE:
                    valueMap.putAll(baud.findBaudWithLowestError(type));
                    break;
                default:
                    BaseLoggingService.Log.Warning(this.getClass(), "processBaudChange: Unknown mode=\"" + processingMode  + "\"");
                    break;
            }
            return valueMap;
        }

        // busy flag guards against re-entering processBaudChange
        private boolean processBaudChangeRunning = false;

        private void resetProcessingFlag() {
        processBaudChangeRunning = false;
    }

        private void setProcessingFlag() {
        processBaudChangeRunning = true;
    }

        private boolean isProcessing() {
        return processBaudChangeRunning;
    }

    /**
     * Editing the baud register recomputes the actual baud from it in register mode.
     */
    @MCCOnSetFunction(settingAlias = "I2CBRG")
    public boolean onI2CBRG(ITokenKey key) {
        return processBaudChange(key);
    }

    //Begin Function Hider...

    protected class I2CFunctionHider extends AFunctionHider {

        /**
         * When MasterMode is "Hidden", the input and bidirectional SCL and SDA functions of this
         * instance are hidden; "Visible" hides none.
         */
        protected I2CFunctionHider() {

            modeKey = modekey;
            Function sclInputFunction = new Function(moduleName,i2cClockPinName,FunctionDirection.INPUT);
            Function sclBiDirectionFunction = new Function(moduleName, i2cClockPinName,FunctionDirection.BIDIRECTIONAL);
            Function sdaInputFunction = new Function(moduleName,i2cSDAPinName,FunctionDirection.INPUT);
            Function sdaBiDirectionFunction = new Function(moduleName, i2cSDAPinName,FunctionDirection.BIDIRECTIONAL);

            hideFunctionsMap.put("Hidden", new HashSet<Function>(Arrays.asList(sclInputFunction, sdaInputFunction, sclBiDirectionFunction, sdaBiDirectionFunction)));
            hideFunctionsMap.put("Visible", new HashSet<Function>(Arrays.asList(new Function[0])));
       }

    }

    private ITokenKey sdaBidirectionalKey;
    private ITokenKey sclBidirectionalKey;

    //I2C PublishConfigurablePins

    private class I2cConfigurableSettingsPublisher extends ConfigurableSettingsHandler {
        public I2cConfigurableSettingsPublisher(IModuleController controller) {
            super(controller);
        }

        @Override
        public void requestPinsAdded(IModuleController controller, Map<String, String> value) {

            if(value.containsKey("SDA") && pinManagerObserver.getAvailablePins(moduleName, "SDA").contains(value.get("SDA"))) {
                ITokenKey sdaKey = pinManagerObserver.getFunction(moduleName, "SDA", value.get("SDA"));
                tokenStore.setValue(sdaKey, "enabled");
            }

            if(value.containsKey("SCL") && pinManagerObserver.getAvailablePins(moduleName, "SCL").contains(value.get("SCL"))) {
                ITokenKey sclKey = pinManagerObserver.getFunction(moduleName, "SCL", value.get("SCL"));
                tokenStore.setValue(sclKey, "enabled");
            }
        }

      
    }
}
