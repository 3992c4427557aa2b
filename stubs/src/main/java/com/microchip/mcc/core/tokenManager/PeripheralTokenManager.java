// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.tokenManager;

import com.microchip.mcc.core.device.IModuleDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.util.Bijection;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The keys of a peripheral controller: one register key a register, one setting key a setting
 * (interrupts are registers whose settings are "enable" and "priority"), one option key an option,
 * one custom key for each interrupt's ISR function name, and the controller's own custom keys.
 * A register's value follows its settings, and setting a register sets its settings.
 */
public class PeripheralTokenManager extends CustomTokenManager {

    private final Map<String, RegisterKey> registerKeys = new LinkedHashMap<>();
    private final Map<String, Map<String, SettingKey>> settingKeys = new LinkedHashMap<>();
    private final Map<String, Map<String, Map<String, OptionKey>>> optionKeys = new LinkedHashMap<>();
    private final Map<String, Map<String, SettingKey>> interruptKeys = new LinkedHashMap<>();
    private final List<PeripheralTokenManager> keySets = new ArrayList<>();
    private final List<PeripheralTokenManager> sharers = new ArrayList<>();
    private boolean syncing;

    public PeripheralTokenManager(IModuleController controller, IModuleDescription description) {
        super(controller);
        keySets.add(this);
        if (description == null) {
            return;
        }
        for (Register register : description.getRegisters()) {
            RegisterKey registerKey = new RegisterKey(register, controller);
            registerKeys.put(register.getAlias(), registerKey);
            tokenStore.add(registerKey);
            addSettings(register);
        }
        for (Interrupt interrupt : description.getInterrupts()) {
            interruptKeys.put(interrupt.getAlias(), addSettings(interrupt));
            addCustomKey(getISRFunctionKeyName(interrupt.getAlias()));
        }
    }

    private Map<String, SettingKey> addSettings(Register register) {
        Map<String, SettingKey> settings = settingKeys.computeIfAbsent(register.getAlias(), k -> new LinkedHashMap<>());
        Map<String, Map<String, OptionKey>> options = optionKeys.computeIfAbsent(register.getAlias(), k -> new LinkedHashMap<>());
        for (Setting setting : register.getSettings()) {
            SettingKey settingKey = new SettingKey(register, setting, controller);
            settings.put(setting.getAlias(), settingKey);
            tokenStore.add(settingKey);
            Map<String, OptionKey> optionMap = new LinkedHashMap<>();
            for (Option option : setting.getOptions()) {
                optionMap.put(option.getAlias(), new OptionKey(settingKey, option, controller));
            }
            options.put(setting.getAlias(), optionMap);
        }
        return settings;
    }

    /** Name of the custom key holding the ISR function name of an interrupt. */
    public String getISRFunctionKeyName(String interruptAlias) {
        return interruptAlias + "_ISRFunction";
    }

    /**
     * Shares keys with another key set of the same manager (a manager and each of its modules):
     * lookups by alias find the other's keys after this one's, and its keys' set handlers run here
     * too. The keys stay the other's (it writes their defaults and owns their values).
     */
    public void addKeySet(PeripheralTokenManager other) {
        if (other != null && !keySets.contains(other)) {
            keySets.add(other);
            other.sharers.add(this);
        }
    }

    /** The key sets that look up this one's keys too. */
    public List<PeripheralTokenManager> getSharers() {
        return sharers;
    }

    /** The first setting with this alias, searching registers before interrupts, then the shared key sets. */
    public SettingKey getSettingKeyForAlias(String settingAlias) {
        SettingKey key = ownSettingKey(settingAlias);
        for (int i = 1; key == null && i < keySets.size(); i++) {
            key = keySets.get(i).ownSettingKey(settingAlias);
        }
        return key;
    }

    private SettingKey ownSettingKey(String settingAlias) {
        for (Map.Entry<String, Map<String, SettingKey>> e : settingKeys.entrySet()) {
            if (!interruptKeys.containsKey(e.getKey()) && e.getValue().containsKey(settingAlias)) {
                return e.getValue().get(settingAlias);
            }
        }
        for (Map<String, SettingKey> settings : interruptKeys.values()) {
            if (settings.containsKey(settingAlias)) {
                return settings.get(settingAlias);
            }
        }
        return null;
    }

    public SettingKey getSettingKeyForAlias(String registerAlias, String settingAlias) {
        for (PeripheralTokenManager set : keySets) {
            Map<String, SettingKey> settings = set.settingKeys.get(registerAlias);
            if (settings != null && settings.get(settingAlias) != null) {
                return settings.get(settingAlias);
            }
        }
        return null;
    }

    /** As getSettingKeyForAlias, logging a missing key when asked to. */
    public SettingKey getSettingKeyForAlias(String registerAlias, String settingAlias, boolean logMissing) {
        SettingKey key = getSettingKeyForAlias(registerAlias, settingAlias);
        if (key == null && logMissing) {
            BaseLoggingService.Log.Warning(this, "no setting " + registerAlias + "." + settingAlias);
        }
        return key;
    }

    public RegisterKey getRegisterKeyForAlias(String registerAlias) {
        for (PeripheralTokenManager set : keySets) {
            if (set.registerKeys.get(registerAlias) != null) {
                return set.registerKeys.get(registerAlias);
            }
        }
        return null;
    }

    public OptionKey getOptionKeyForAlias(String registerAlias, String settingAlias, String optionAlias) {
        for (PeripheralTokenManager set : keySets) {
            Map<String, Map<String, OptionKey>> settings = set.optionKeys.get(registerAlias);
            if (settings != null && settings.get(settingAlias) != null) {
                return settings.get(settingAlias).get(optionAlias);
            }
        }
        return null;
    }

    /** The option keys of a setting key, or the options of a custom key. */
    public Collection<ITokenKey> getOptions(ITokenKey key) {
        if (key instanceof CustomKey) {
            return new ArrayList<>(((CustomKey) key).getOptions());
        }
        if (!(key instanceof SettingKey)) {
            return Collections.emptyList();
        }
        SettingKey settingKey = (SettingKey) key;
        for (PeripheralTokenManager set : keySets) {
            Map<String, Map<String, OptionKey>> settings = set.optionKeys.get(settingKey.getRegister().getAlias());
            if (settings != null && settings.get(settingKey.getSetting().getAlias()) != null
                    && set.settingKeys.get(settingKey.getRegister().getAlias()).get(settingKey.getSetting().getAlias()) == settingKey) {
                return new ArrayList<>(settings.get(settingKey.getSetting().getAlias()).values());
            }
        }
        return Collections.emptyList();
    }

    /** Option alias to description, for the first setting with this alias. */
    public Bijection<String, String> getOptionDescriptions(String settingAlias) {
        return optionDescriptions(getSettingKeyForAlias(settingAlias));
    }

    public Bijection<String, String> getOptionDescriptions(String registerAlias, String settingAlias) {
        return optionDescriptions(getSettingKeyForAlias(registerAlias, settingAlias));
    }

    private static Bijection<String, String> optionDescriptions(SettingKey key) {
        Bijection<String, String> descriptions = new Bijection<>();
        if (key != null) {
            for (Option option : key.getSetting().getOptions()) {
                descriptions.put(option.getAlias(), option.getDescription());
            }
        }
        return descriptions;
    }

    public Register getOwningRegister(SettingKey settingKey) {
        return settingKey == null ? null : settingKey.getRegister();
    }

    public Map<String, RegisterKey> getRegisterKeyMap() {
        return registerKeys;
    }

    public Map<String, Map<String, SettingKey>> getRegisterSettingKeyMap() {
        return settingKeys;
    }

    public Map<String, Map<String, Map<String, OptionKey>>> getRegisterSettingOptionKeyMap() {
        return optionKeys;
    }

    /** Setting alias ("enable", "priority") to key, for one interrupt; null if the module has no such interrupt. */
    public Map<String, SettingKey> getInterruptKeyForAlias(String interruptAlias) {
        return interruptKeys.get(interruptAlias);
    }

    public Map<String, Map<String, SettingKey>> getInterruptKeyMap() {
        return interruptKeys;
    }

    public List<PeripheralTokenManager> getPeripheralKeySets() {
        return keySets;
    }

    @Override
    public Set<ITokenKey> getKeySet() {
        Set<ITokenKey> keys = new LinkedHashSet<>(registerKeys.values());
        for (Map<String, SettingKey> settings : settingKeys.values()) {
            keys.addAll(settings.values());
        }
        keys.addAll(super.getKeySet());
        return keys;
    }

    @Override
    public Map<ITokenKey, String> getDefaults() {
        Map<ITokenKey, String> defaults = new LinkedHashMap<>();
        for (ITokenKey key : getKeySet()) {
            if (!(key instanceof RegisterKey)) {
                defaults.put(key, getDefault(key));
            }
        }
        return defaults;
    }

    /** Keeps a register and its settings in step after one of them changed. */
    @Override
    public void onValueSet(ITokenKey key) {
        if (syncing || key.getController() != controller) {
            return;
        }
        syncing = true;
        try {
            if (key instanceof SettingKey) {
                Register register = ((SettingKey) key).getRegister();
                RegisterKey registerKey = registerKeys.get(register.getAlias());
                if (registerKey != null) {
                    tokenStore.putQuietly(registerKey, registerValue(register));
                }
            } else if (key instanceof RegisterKey) {
                Register register = ((RegisterKey) key).getRegister();
                String value = tokenStore.getValue(key);
                if (value != null) {
                    tokenStore.setValues(settingValues(register, parse(value)));
                }
            }
        } finally {
            syncing = false;
        }
    }

    /** The register's value from its settings, as a decimal string (the parts parse it so). */
    String registerValue(Register register) {
        BigInteger value = BigInteger.ZERO;
        Map<String, SettingKey> settings = settingKeys.get(register.getAlias());
        for (Setting setting : register.getSettings()) {
            BigInteger mask = setting.getMaskValue();
            if (mask.signum() == 0) {
                continue;
            }
            String stored = tokenStore.getValue(settings.get(setting.getAlias()));
            BigInteger field = fieldValue(setting, stored);
            if (field != null) {
                value = value.or(field.shiftLeft(mask.getLowestSetBit()).and(mask));
            }
        }
        return value.toString();
    }

    private static BigInteger fieldValue(Setting setting, String stored) {
        if (stored == null) {
            return null;
        }
        if (!setting.getOptions().isEmpty()) {
            Option option = setting.getOptionByAlias(stored);
            return option == null ? null : option.getBigIntValue();
        }
        try {
            return parse(stored);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Map<ITokenKey, String> settingValues(Register register, BigInteger value) {
        Map<ITokenKey, String> values = new LinkedHashMap<>();
        Map<String, SettingKey> settings = settingKeys.get(register.getAlias());
        for (Setting setting : register.getSettings()) {
            BigInteger mask = setting.getMaskValue();
            if (mask.signum() == 0) {
                continue;
            }
            BigInteger field = value.and(mask).shiftRight(mask.getLowestSetBit());
            if (setting.getOptions().isEmpty()) {
                values.put(settings.get(setting.getAlias()), field.toString());
            } else {
                for (Option option : setting.getOptions()) {
                    if (option.getBigIntValue().equals(field)) {
                        values.put(settings.get(setting.getAlias()), option.getAlias());
                        break;
                    }
                }
            }
        }
        return values;
    }

    static BigInteger parse(String value) {
        String v = value.trim().toLowerCase();
        if (v.startsWith("0x")) {
            return new BigInteger(v.substring(2), 16);
        }
        if (v.startsWith("0b")) {
            return new BigInteger(v.substring(2), 2);
        }
        return new BigInteger(v);
    }
}
