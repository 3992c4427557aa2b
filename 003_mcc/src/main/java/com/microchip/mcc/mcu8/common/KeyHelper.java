/*
 * Wraps a peripheral's token manager and the current project's token store so that module code can
 * read and write configuration values by alias instead of by key object. Most methods first turn a
 * register, setting, custom or interrupt alias into an ITokenKey through the token manager, then
 * read or write that key in the store, most writes only when the store already holds the key.
 * Stored values are option aliases, which other methods map to the option's numeric value,
 * description or name, or format as hex for KeyData lists. The module given to setModule is read
 * only by the option-map methods, which walk its register descriptions.
 */
package com.microchip.mcc.mcu8.common;

import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.ManagerModuleDescription;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.module.APeripheralModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.ITokenManager;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Helper class for the retrieval and manipulation of keys.
 */
public class KeyHelper {

    /**
     * The four type selectors are matched with equalsIgnoreCase, so callers may pass "set" or
     * "Set" as well as SET.
     */
    public static final String CUST = "CUST";
    public static final String SET = "SET";
    public static final String REG = "REG";
    public static final String INTR = "INTR";
    /**
     * Bound once, in the instance initializer, to the store of the project that is current when
     * the helper is built; every read and write goes to that store.
     */
    private final ITokenStore tokenStore;
    /**
     * Stays null when the constructor is given any token manager other than a
     * PeripheralTokenManager.
     */
    private PeripheralTokenManager tokenManger;
    /**
     * Used only through getRegisterList, so only the option-map methods depend on it; it stays
     * null until setModule is called.
     */
    private APeripheralModule module;

    {
        // Runs before the constructor body, so the store is in place whichever constructor path is
        // taken.
        tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
    }

    /**
     * Creates a helper for the given token manager; it is only kept if it is a
     * PeripheralTokenManager.
     *
     * @param tokenManager the token manager of the peripheral.
     */
    public KeyHelper(ITokenManager tokenManager) {
        if (tokenManager instanceof PeripheralTokenManager) {
            tokenManger = (PeripheralTokenManager) tokenManager;
        }
    }

    /**
     * Must be called before getSettingOptionMap; with no module the option maps come back empty.
     */
    public void setModule(APeripheralModule module) {

        this.module = module;
    }

    /**
     * Returns token manager of this KeyHelper object.
     *
     * @return PeripheralTokenManager the token manager.
     */
    public PeripheralTokenManager getTokenManager() {
        return tokenManger;
    }

    /**
     * Retrieves the interger value of the option of the selected key value.
     *
     * @param KeyType--REG(if Register),SET(if Setting),CUST(if Custom)
     * @param KeyAlias--- alias of the key.
     * @return integer value of the option of the selected key value.
     */
    public int getOptionValueForKey(String keyType, String KeyAlias) {
        List<Option> optionList;
        Option eachOption;
        ITokenKey key = null;
        // -1 is returned when the key is missing, is not a SettingKey, or no option alias matches
        // the stored value.
        int returnVal = -1;
        String optValue;
        // Starts empty so that a key with no stored value matches no option alias.
        String keyVal = "";

        // Register, setting and custom keys are all looked up, but only a SettingKey reaches the
        // option scan below.
        if (keyType.equalsIgnoreCase(REG)) {
            key = this.getTokenManager().getRegisterKeyForAlias(KeyAlias);
        } else if (keyType.equalsIgnoreCase(SET)) {
            key = this.getTokenManager().getSettingKeyForAlias(KeyAlias);
        } else if (keyType.equalsIgnoreCase(CUST)) {
            key = this.getTokenManager().getCustomKeyForName(KeyAlias);
        }

        // The store holds the selected option's alias, not its number; the loop below turns that
        // alias into the option's value.
        if (key != null && tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            keyVal = (String) tokenStore.getValue(key);
        }

        // isAssignableFrom also accepts subclasses of SettingKey.
        if (key != null && SettingKey.class.isAssignableFrom(key.getClass())) {
            optionList = ((SettingKey) key).getSetting().getOptions();
            for (Iterator<Option> iterator = optionList.iterator(); iterator.hasNext();) {
                eachOption = iterator.next();
                if (eachOption.getAlias().equalsIgnoreCase(keyVal)) {
                    optValue = eachOption.getValue();
                    // Integer.decode accepts decimal, 0x/# hex and leading-zero octal, so an
                    // option value of "0x03" gives 3 and "10" gives 10.
                    returnVal = Integer.decode(optValue);
                    break;
                }
            }
        }
        return returnVal;
    }

    /**
     * Only the SET type is handled; any other keyType returns an empty list.
     */
    public List<String> getOptionListForKey(String keyType, String keyAlias, String mode) {
        List<Option> options;
        List<String> returnList = new ArrayList<String>();

        if (keyType.equalsIgnoreCase(SET)) {
            options = this.getTokenManager().getSettingKeyForAlias(keyAlias).getSetting().getOptions();
            for (Option option : options) {
                // Options whose mode is null are left out; otherwise an option is kept when its
                // mode equals the given mode or the literal "default", compared case-sensitively,
                // and its name, not its alias, is returned.
                if ((null != option.getMode()) && (option.getMode().equals(mode) || option.getMode().equals("default"))) {
                    returnList.add(option.getName());
                }
            }
        }
        return returnList;
    }

    /**
     * Retrieves the value associated with the specified key.
     *
     * @param KeyType--REG(if Register),SET(if Setting),CUST(if Custom)
     * @param KeyAlias--- alias of the key.
     * @return string value associated with the key.
     */
    public String getStringValueForKey(String keyType, String KeyAlias) {
        ITokenKey key = null;
        // "" is returned for an unknown type, a missing key, a key with no value, or any exception
        // raised during the lookup.
        String retVal = "";
        try {
            if (keyType.equalsIgnoreCase(REG)) {
                key = this.getTokenManager().getRegisterKeyForAlias(KeyAlias);
            } else if (keyType.equalsIgnoreCase(SET)) {
                key = this.getTokenManager().getSettingKeyForAlias(KeyAlias);
            } else if (keyType.equalsIgnoreCase(CUST)) {
                key = this.getTokenManager().getCustomKeyForName(KeyAlias);
            } else if (keyType.equalsIgnoreCase(INTR)) {
                // INTR reads the "enable" setting stored under the given alias.
                key = this.getTokenManager().getSettingKeyForAlias(KeyAlias, "enable");

            }
            if (null != key) {
                if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
                    retVal = (String) tokenStore.getValue(key);
                }
            }
            // Guards against a stored null so callers can always compare the result with a string.
            if (retVal == null) {
                retVal = "";
            }
        } catch (Exception ex) {
            // Failures are only logged as warnings; the caller still receives retVal as it stood
            // when the exception was raised.
            BaseLoggingService.Log.Warning(this.getClass(), ex.getMessage());
        }

        return retVal;

    }

    /**
     * Takes setting aliases mapped to new values and writes them to the store in a single batch
     * call.
     */
    public void setMapKeyValue(Map<String, String> keyValMap) {
        Map<ITokenKey, String> keyValueMap = new HashMap<ITokenKey, String>();
        ITokenKey key = null;
        for (String keyAlias : keyValMap.keySet()) {
            key = this.getTokenManager().getSettingKeyForAlias(keyAlias);
            // Aliases with no setting key, or whose key is not in the store, are silently dropped
            // from the batch.
            if (key != null && tokenStore.hasKey(key)) {
                keyValueMap.put(key, keyValMap.get(keyAlias));
            }
        }
        // The store is not called at all when nothing matched.
        if (!keyValueMap.isEmpty()) {
            tokenStore.setValues(keyValueMap);
        }
    }

    /**
     * Sets the specified value for the key
     *
     * @param KeyType--REG(if Register),SET(if Setting),CUST(if Custom)
     * @param keyAlias--- alias of the key.
     * @param val---new value for the key.
     */
    public void setStringValueForKey(String keyType, String keyAlias, String val) {
        // INTR is not handled here, so that type leaves key null and writes nothing.
        ITokenKey key = null;
        try {
            if (keyType.equalsIgnoreCase(REG)) {
                key = this.getTokenManager().getRegisterKeyForAlias(keyAlias);
            } else if (keyType.equalsIgnoreCase(SET)) {
                key = this.getTokenManager().getSettingKeyForAlias(keyAlias);
            } else if (keyType.equalsIgnoreCase(CUST)) {
                key = this.getTokenManager().getCustomKeyForName(keyAlias);
                // A missing custom key is created on demand, so a CUST write can introduce a new
                // name.
                if (null == key) {
                    key = this.getTokenManager().addCustomKey(keyAlias);
                }
            }

            // The value is only written when the store already holds the key.
            if (key != null && tokenStore.hasKey(key)) {
                tokenStore.setValue(key, val);

            }
        } catch (Exception ex) {
            BaseLoggingService.Log.Warning(this.getClass(), ex.getMessage());
        }
    }

    /**
     * Retrieves the Interrupt Register of the specified key.
     *
     * @param KeyName - the name of the key.
     * @return Interrupt the interrupt register for the specefied key name.
     */
    public Interrupt getInterruptRegister(String KeyName) {

        Interrupt retInterrupt = null;

        // The interrupt map groups an interrupt's setting keys by role; only its "enable" entry is
        // used here.
        Map<String, SettingKey> interruptMap = this.getTokenManager()
                .getInterruptKeyForAlias(KeyName);

        if (interruptMap != null && interruptMap.containsKey("enable")) {
            SettingKey settingKey = interruptMap.get("enable");
            // The register behind the enable setting is cast to Interrupt.
            retInterrupt = (Interrupt) settingKey.getRegister();

        }
        return retInterrupt;
    }

    /**
     * Loads the specified Module.
     */
    public void addDependentModule(String moduleName) {
        // A null name is a no-op, and a name that matches no module loads nothing.
        if (moduleName == null) {
            return;
        }
        Set<IModule> allModules = ServiceFactory.getModuleService()
                .getAllModules();
        for (IModule eachModule : allModules) {
            // Names are compared case-insensitively and only the first match is loaded.
            if (eachModule.getName().equalsIgnoreCase(moduleName)) {
                ServiceFactory.getModuleService().loadModule(eachModule);
                break;
            }
        }
    }

    /**
     * Builds one KeyData per register alias found in the store, with the register value as hex and
     * a comment listing its writable settings; unknown aliases are skipped, so the list can be
     * shorter than the input.
     */
    public List<IKeyData> getKeyDataRegisterList(String... regAliasArray) {
        List<IKeyData> regList = new LinkedList<IKeyData>();

        String regAlias = "";
        SettingKey settingKey;
        String settingAlias;
        String settingValue;
        String keyStr;
        String valStr;
        StringBuilder sb = new StringBuilder();
        Map<String, SettingKey> settingKeyMap;

        for (String s : regAliasArray) {
            regAlias = s;

            ITokenKey key = this.getTokenManager().
                    getRegisterKeyForAlias(s);

            if (key != null && tokenStore.hasKey(key)) {
                IKeyData kd = new KeyData();
                kd.setName(key.getName());
                keyStr = (String) tokenStore.getValue(key);
                // Values that already contain "0x" are passed through unchanged; others are parsed
                // as decimal.
                if (keyStr.contains("0x")) {
                    kd.setValue(keyStr);
                } else {
                    sb = new StringBuilder();
                    sb.append("0x");
                    // The hex text is padded to at least two digits and uppercased: "5" gives
                    // "0x05", "255" gives "0xFF" and "300" gives "0x12C".
                    valStr = Integer.toHexString(Integer.parseInt(keyStr));
                    if (valStr.length() < 2) {
                        sb.append('0');
                    }
                    sb.append(valStr.toUpperCase());
                    kd.setValue(sb.toString());
                }
                // Add comment for register listing each writable setting as "NAME value; "
                StringBuilder comment = new StringBuilder();
                // The register's setting keys are found by the same alias used for the register
                // lookup.
                settingKeyMap = this.getTokenManager().getRegisterSettingKeyMap().get(regAlias);
                if (settingKeyMap != null) {
                    for (Iterator<String> iterator = settingKeyMap.keySet().iterator(); iterator.hasNext();) {
                        settingAlias = iterator.next();
                        settingKey = settingKeyMap.get(settingAlias);
                        // Read-only settings are left out of the comment, so a register with none
                        // writable gets an empty comment.
                        if (settingKey.isWritable()) {
                            String settingName = settingKey.getSetting().getName();
                            comment.append(settingName).append(" ");
                            settingValue = (String) tokenStore.getValue(settingKey);
                            comment.append(settingValue).append("; ");
                        }
                    }
                }
                // Each writable setting adds "NAME value; ", so two settings give e.g. "ON
                // enabled; MODE fast; ", ending in a trailing separator.
                kd.setComment(comment.toString());
                regList.add(kd);
            }
        }
        return regList;
    }

    /**
     * Builds one KeyData per setting alias found in the store, named "REGISTERbits.SETTING" with
     * the selected option's numeric value in hex.
     */
    public List<IKeyData> getKeyDataSettingList(String... settingAliasArray) {
        List<IKeyData> regList = new LinkedList<IKeyData>();
        String settingAlias;

        for (String s : settingAliasArray) {
            settingAlias = s;

            ITokenKey key = this.getTokenManager().
                    getSettingKeyForAlias(settingAlias);

            if (key != null && tokenStore.hasKey(key)) {
                IKeyData kd = new KeyData();
                SettingKey settingKey
                        = tokenManger.getSettingKeyForAlias(settingAlias);

                StringBuilder settingName = new StringBuilder();
                settingName.append(settingKey.getRegister().getName());
                settingName.append("bits.");
                settingName.append(settingKey.getSetting().getName());
                kd.setName(settingName.toString());

                String value = (String) tokenStore.getValue(key);

                // The stored option alias is turned into its option's big-integer value, printed
                // in lowercase hex with no padding, so a value of 10 gives "0xa".
                kd.setValue("0x" + settingKey.getSetting().getOptionByAlias(value).getBigIntValue().toString(16));

                // Add comment for the setting as "NAME value"
                StringBuilder comment = new StringBuilder();
                // The comment uses the key's name, while the KeyData name above uses the setting's
                // name.
                comment.append(settingKey.getName()).append(" ").append(value);

                kd.setComment(comment.toString());
                regList.add(kd);
            }
        }

        return regList;
    }

    /**
     * With a null name an empty CustomKey is returned and nothing is registered with the token
     * manager.
     */
    public ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {
        ITokenKey key = new CustomKey();
        if (keyName != null) {
            key = this.getTokenManager().addCustomKey(keyName);
            // The default and each listed option are registered under the same custom key name; a
            // null list adds no options.
            if (defaultValue != null) {
                this.getTokenManager().
                        addCustomDefaultOptionKey(keyName, defaultValue);
            }
            if (options != null) {
                for (String option : options) {
                    this.getTokenManager().addCustomOptionKey(keyName, option);
                }
            }
        }
        return key;
    }

    public boolean isInterruptEnabled(String interruptAlias) {
        boolean isEnabled = false;
        SettingKey settingKey;

        // The enable and priority keys are found by the alias of the Interrupt register, not by
        // the alias passed in.
        Interrupt interrupt = getInterruptRegister(interruptAlias);
        if (interrupt != null) {
            settingKey = this.getTokenManager()
                    .getSettingKeyForAlias(interrupt.getAlias(), "enable");
            if (settingKey != null) {
                // Only a stored "enabled", in any case, counts as enabled.
                isEnabled = "enabled".equalsIgnoreCase((String) tokenStore.getValue(settingKey));
            } else {
                // A missing enable key is logged and reported as disabled.
                BaseLoggingService.Log.Warning(this, "Interrupt enable not available for " + interruptAlias);
            }
        }
        return isEnabled;
    }

    public boolean isInterruptHighPriority(String interruptAlias) {
        boolean isHighPriority = false;
        SettingKey settingKey;

        Interrupt interrupt = getInterruptRegister(interruptAlias);
        // An alias with no interrupt register is reported as low priority, without logging.
        if (interrupt == null) {
            return isHighPriority;
        }

        settingKey = this.getTokenManager()
                .getSettingKeyForAlias(interrupt.getAlias(), "priority");
        if (settingKey != null) {
            // High priority is stored either as "enabled", in any case, or as "1", so both forms
            // are accepted.
            isHighPriority
                    = "enabled".equalsIgnoreCase((String) tokenStore.getValue(settingKey))
                    || "1".equals((String) tokenStore.getValue(settingKey));
        } else {
            BaseLoggingService.Log.Warning(this, "Interrupt priority not available for " + interruptAlias);
        }
        return isHighPriority;
    }

    /**
     * Find the register setting description for the given setting key.
     */
    public String getRegisterSettingBitName(String setName) {
        // Returns "" when the alias has no setting key or the key has no register.
        SettingKey sk;
        StringBuilder sb = new StringBuilder();
        sk = this.getTokenManager().getSettingKeyForAlias(setName);
        if (sk != null && sk.getRegister() != null) {
            sb.append(sk.getRegister().getName());
            sb.append("bits.");
            // Unlike getKeyDataSettingList, this part uses the key's name rather than the
            // setting's name.
            sb.append(sk.getName());
        }
        return sb.toString();
    }

    /**
     * Determines whether watch dog timer is enabled in the system manager
     * settings or not
     *
     * @return boolean - returns the status of watch dog timer
     */
    public boolean isWDTEnabled() {
        // Stays "" when none of the candidate settings has a value, which makes the result true.
        String userWathcDog = "";
        // Different devices name the watchdog setting differently; the candidates are tried in
        // this order and the first non-empty value wins.
        List<String> userWatcherDogList = Arrays.asList(new String[]{"WDT", "WDTE", "WDTEN"});

        // A second helper is built over the system manager's token manager, because the watchdog
        // setting belongs to it and not to this peripheral.
        KeyHelper systemHelper = new KeyHelper(((ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get()).getTokenManager());
        for (String regName : userWatcherDogList) {
            // getStringValueForKey never returns null, so comparing against "" is enough to detect
            // a missing value.
            if (!"".equals(systemHelper.getStringValueForKey(SET, regName))) {
                userWathcDog = systemHelper.getStringValueForKey(SET, regName);
                break;
            }
        }
        // Only the exact, case-sensitive value "OFF" disables; any other value, or no value at
        // all, counts as enabled.
        if ("OFF".equals(userWathcDog)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shared by the s, r and c read wrappers below; returns "" for a null or unknown key, a
     * missing value, or any exception.
     */
    private String getKeyValueFromTs(ITokenKey key) {
        String retVal = "";
        try {
            if (key != null && tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
                retVal = (String) tokenStore.getValue(key);
            }
            if (retVal == null) {
                retVal = "";
            }
        } catch (Exception ex) {
            BaseLoggingService.Log.Warning(this.getClass(), ex.getMessage());
        }
        return retVal;
    }

    /**
     * Shared by the s, r and c write wrappers; writes only to keys the store already holds and
     * logs any exception.
     */
    private void setKeyValueToTs(ITokenKey key, String val) {
        try {
            if (key != null && tokenStore.hasKey(key)) {
                tokenStore.setValue(key, val);
            }
        } catch (Exception ex) {
            BaseLoggingService.Log.Warning(this.getClass(), ex.getMessage());
        }
    }

    /**
     * Writes only the entries whose key is non-null and present in the store.
     */
    public void setKeysToTs(Map<ITokenKey, String> map) {
        Map<ITokenKey, String> setValuesMap = new HashMap<ITokenKey, String>();

        for (ITokenKey key : map.keySet()) {
            if (key != null && tokenStore.hasKey(key)) {
                setValuesMap.put(key, map.get(key));
            }
        }
        // setValues is called even when the filtered map is empty.
        tokenStore.setValues(setValuesMap);
    }

    /**
     * The setting key is found by register alias and setting alias together, so the same setting
     * name can be told apart across registers.
     */
    public String sKeyValueFromTs(String regAlias, String setAlias) {
        return getKeyValueFromTs(this.getTokenManager().getSettingKeyForAlias(regAlias, setAlias));
    }

    public void sKeyValueToTs(String regAlias, String setAlias, String val) {
        setKeyValueToTs(this.getTokenManager().getSettingKeyForAlias(regAlias, setAlias), val);
    }

    public String rKeyValueFromTs(String regAlias) {
        return getKeyValueFromTs(this.getTokenManager().getRegisterKeyForAlias(regAlias));
    }

    public void rKeyValueToTs(String regAlias, String val) {
        setKeyValueToTs(this.getTokenManager().getRegisterKeyForAlias(regAlias), val);
    }

    /**
     * Unlike setStringValueForKey, the custom write wrapper below never creates a missing key.
     */
    public String cKeyValueFromTs(String alias) {
        return getKeyValueFromTs(this.getTokenManager().getCustomKeyForName(alias));
    }

    public void cKeyValueToTs(String alias, String val) {
        setKeyValueToTs(this.getTokenManager().getCustomKeyForName(alias), val);
    }

    public Map<String, String> getSettingOptionMap(String regAlias, String setAlias) {
        // A LinkedHashMap keeps options in the order the setting lists them.
        Map<String, String> optionMap = new LinkedHashMap<String, String>();
        if (null != module) {
            List<Register> registerList = getRegisterList();
            List<Option> optionList = new ArrayList<Option>();
            for (Register eachRegister : registerList) {
                // break leaves only the inner setting loop, so if several registers share the
                // alias, the options of the last matching setting are used.
                if (eachRegister.getAlias().equals(regAlias)) {
                    for (Setting eachSetting : eachRegister.getSettings()) {
                        if (eachSetting.getAlias().equals(setAlias)) {
                            optionList = eachSetting.getOptions();

                            break;
                        }
                    }
                }
            }

            for (Option eachOption : optionList) {
                // Key and value are both the description when there is one, else the name, so two
                // options with the same text collapse into one entry.
                if (eachOption.getDescription() != null) {
                    optionMap.put(eachOption.getDescription(), eachOption.getDescription());
                } else {
                    optionMap.put(eachOption.getName(), eachOption.getName());
                }
            }
        }
        return optionMap;

    }

    /**
     * Retrieves the Option Map of corresponding setting based on mode
     *
     * @param mode - if null or empty, all the options are considered;
     * otherwise options without a mode, options whose mode matches and the
     * currently selected option are considered
     */
    public Map<String, String> getSettingOptionMap(String regAlias, String setAlias, String mode) {
        // A HashMap is used here, so entry order is not preserved; with no module the register
        // list is empty and so is the map.
        Map<String, String> optionMap = new HashMap<String, String>();
        List<Register> registerList = getRegisterList();
        List<Option> optionList = new ArrayList<Option>();
        for (Register eachRegister : registerList) {
            if (eachRegister.getAlias().equals(regAlias)) {
                for (Setting eachSetting : eachRegister.getSettings()) {
                    if (eachSetting.getAlias().equals(setAlias)) {
                        for (Option eachOption : eachSetting.getOptions()) {
                            // A null or empty mode on either side keeps the option; otherwise the
                            // modes must match case-insensitively.
                            if (eachOption.getMode() == null || eachOption.getMode().isEmpty() || mode == null || mode.isEmpty()) {
                                optionList.add(eachOption);
                            } else if (eachOption.getMode().equalsIgnoreCase(mode)) {
                                optionList.add(eachOption);
                            } else {
                                // An option from another mode is still kept when it is the one
                                // currently stored, so the current choice stays listed; e.g. with
                                // mode "fast", a "slow" option stays only if it is the stored
                                // selection.
                                String selectedSettingOption = sKeyValueFromTs(regAlias, setAlias);
                                if (eachOption.getAlias().equalsIgnoreCase(selectedSettingOption)) {
                                    optionList.add(eachOption);
                                }
                            }
                        }
                    }
                }
            }
        }

        for (Option eachOption : optionList) {
            if (eachOption.getDescription() != null) {
                optionMap.put(eachOption.getDescription(), eachOption.getDescription());
            } else {
                optionMap.put(eachOption.getName(), eachOption.getName());
            }
        }
        return optionMap;
    }

    private List<Register> getRegisterList() {
        List<Register> registerList = new ArrayList<Register>();
        // A peripheral module's registers come straight from its own description.
        if (module instanceof PeripheralModule) {
            registerList = ((PeripheralModuleDescription) module.getModuleDescription()).getRegisters();
        } else if (module instanceof ManagerModule) {
            // A manager module contributes its own registers followed by those of every peripheral
            // description it lists.
            ManagerModuleDescription manager = (ManagerModuleDescription) module.getModuleDescription();
            registerList.addAll(manager.getRegisters());
            List<PeripheralModuleDescription> peripheralModules = manager.getModules();
            for (PeripheralModuleDescription pm : peripheralModules) {
                registerList.addAll(pm.getRegisters());
            }

        }
        // Empty when the module is null or of neither type.
        return registerList;
    }

    /**
     * Retrieves the integer value of the setting by reading its option and its
     * value attribute. Returns the integer value of the setting if the setting
     * option value can be decoded as an integer. Otherwise it returns -1.
     */
    public int getOptionValForSettingKey(String regAlias, String settingAlias) {
        List<Option> optionList;
        Option eachOption;
        ITokenKey key = null;
        int returnVal = -1;
        String optValue;
        String keyVal = "";
        // Only the register-plus-setting form of lookup is used here.
        key = this.getTokenManager().getSettingKeyForAlias(regAlias, settingAlias);

        if (key != null && tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            keyVal = (String) tokenStore.getValue(key);
        }

        if (key != null && SettingKey.class.isAssignableFrom(key.getClass())) {
            optionList = ((SettingKey) key).getSetting().getOptions();
            for (Iterator<Option> iterator = optionList.iterator(); iterator.hasNext();) {
                eachOption = iterator.next();
                // The stored option alias is matched case-insensitively against each option's
                // alias.
                if (eachOption.getAlias().equalsIgnoreCase(keyVal)) {
                    optValue = eachOption.getValue();
                    try {
                        returnVal = Integer.decode(optValue);
                        break;
                    } catch (NumberFormatException e) {
                        // A non-numeric option value ends the search and leaves -1.
                        break;
                    }
                }
            }
        }
        return returnVal;
    }

    /**
     * Selects the setting Option value based on the reference value which was
     * sent as method argument. Compares each option value of the setting with
     * the reference value. If both are equal the option is written to the
     * tokenstore and true is returned, otherwise false is returned.
     */
    public boolean selectOpnValForSettingBasedOnRefVal(String regAlias, String settingAlias, int refValue) {
        int toCompValue;
        // refValue is compared with each option's decoded value, e.g. 3 matches an option valued
        // "0x03" or "3".
        ITokenKey key = this.getTokenManager().getSettingKeyForAlias(regAlias, settingAlias);
        if (key != null && SettingKey.class.isAssignableFrom(key.getClass())) {
            List<Option> optionList = ((SettingKey) key).getSetting().getOptions();
            for (Option eachOption : optionList) {
                try {
                    toCompValue = Integer.decode(eachOption.getValue());
                } catch (NumberFormatException e) {
                    // Options whose value does not decode as an integer are skipped rather than
                    // ending the search.
                    continue;
                }
                if (toCompValue == refValue) {
                    // The option's alias, not its number, is what gets stored, and only the first
                    // matching option is chosen.
                    sKeyValueToTs(regAlias, settingAlias, eachOption.getAlias());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the integer value of the setting based on the option description.
     */
    public int getSettingValueBasedOnDescription(String descp, Setting settingObj) {
        int settingOptionValue = -1;
        for (Option eachOption : settingObj.getOptions()) {
            // Matching is case-insensitive; options with no description never match.
            if (descp.equalsIgnoreCase(eachOption.getDescription())) {
                try {
                    settingOptionValue = Integer.decode(eachOption.getValue());
                } catch (NumberFormatException e) {
                    // non-numeric option value keeps -1
                }
                // Only the first option with a matching description is tried, even if its value is
                // not numeric.
                break;
            }
        }
        return settingOptionValue;
    }

    public String getSettingOptionDescBasedOnOptionAlias(String regAlias, String setAlias, String optAlias) {
        // "" is returned when the key is missing or no option alias matches; otherwise the
        // matching option's description is returned as it is.
        String optionDesc = "";
        List<Option> optionList;
        ITokenKey key = this.getTokenManager().getSettingKeyForAlias(regAlias, setAlias);
        if (key != null && SettingKey.class.isAssignableFrom(key.getClass())) {
            optionList = ((SettingKey) key).getSetting().getOptions();
            for (Option eachOption : optionList) {
                if (eachOption.getAlias().equalsIgnoreCase(optAlias)) {
                    optionDesc = eachOption.getDescription();
                    break;
                }
            }
        }
        return optionDesc;
    }
}
