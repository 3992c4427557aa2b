// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.ManagerModuleDescription;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The keys of the Pin Manager: the registers of its description, and for each pin of the device
 * the settings its pin line names (tris=, lat=, ansel=, wpu= give setting aliases), plus custom
 * keys: for each port pin (one with tris=) a GPIO key named like the pin ("disabled", "input",
 * "output") and a custom-name key ("custom name RA0"), and for each pin with cn= an IOC key
 * ("ioc RA0": "none", "any", "positive", "negative"). The per-pin IOC settings of cn=A0 are
 * IOCAP0, IOCAN0, IOCAF0 and IOCA0.
 */
public class BasePinManagerTokenManager extends PeripheralTokenManager {

    private static final String[] IOC_STATES = {"none", "any", "positive", "negative"};
    private static final String[] GPIO_STATES = {"disabled", "input", "output"};

    private final DeviceDescription device;
    private final Map<String, SettingKey> attributeKeys = new LinkedHashMap<>();
    private final Map<Pin, ITokenKey> trisKeys = new HashMap<>();
    private final Map<Pin, ITokenKey> latKeys = new HashMap<>();
    private final Map<Pin, ITokenKey> anselKeys = new LinkedHashMap<>();
    private final Map<Pin, ITokenKey> wpuKeys = new HashMap<>();
    private final Map<Pin, ITokenKey> iocKeys = new HashMap<>();
    private final Map<Pin, ITokenKey> gpioKeys = new LinkedHashMap<>();
    private final Map<Pin, ITokenKey> customNameKeys = new LinkedHashMap<>();
    private String registerWidth = "0x8";

    public BasePinManagerTokenManager(IModuleController controller) {
        super(controller, description(controller));
        device = ((ManagerModule) controller.getModule()).getDevice();
    }

    private static ManagerModuleDescription description(IModuleController controller) {
        return ((ManagerModule) controller.getModule()).getModuleDescription();
    }

    /** Makes the keys of each pin (called by the controller once the subclass is built). */
    void createPinKeys() {
        for (com.microchip.mcc.core.device.Pin devicePin : device.getPins()) {
            Pin pin = new Pin(devicePin.getName());
            put(trisKeys, pin, setting(devicePin.getTris()));
            put(latKeys, pin, setting(devicePin.getLat()));
            put(anselKeys, pin, getAnselKey(devicePin));
            ITokenKey wpu = setting(devicePin.getWpu());
            put(wpuKeys, pin, wpu == null && devicePin.getWpu() != null ? createWpuKey(devicePin.getWpu()) : wpu);
            if (devicePin.getTris() != null) {
                put(gpioKeys, pin, optionKey(pin.getName(), GPIO_STATES));
                put(customNameKeys, pin, addCustomKey("custom name " + pin.getName()));
            }
            if (devicePin.getCn() != null) {
                put(iocKeys, pin, optionKey("ioc " + pin.getName(), IOC_STATES));
            }
        }
    }

    private static void put(Map<Pin, ITokenKey> map, Pin pin, ITokenKey key) {
        if (key != null) {
            map.put(pin, key);
        }
    }

    private SettingKey setting(String alias) {
        return alias == null ? null : getSettingKeyForAlias(alias);
    }

    private CustomKey optionKey(String name, String[] options) {
        CustomKey key = addCustomKey(name, options[0]);
        for (String option : options) {
            addCustomOptionKey(name, option);
        }
        return key;
    }

    public void setRegisterWidth(String registerWidth) {
        this.registerWidth = registerWidth;
    }

    public String getRegisterWidth() {
        return registerWidth;
    }

    /** A setting key of the Pin Manager that the device data does not hold (found by its alias like the others). */
    protected SettingKey createAttributeKeys(Register register, Setting setting) {
        SettingKey key = new SettingKey(register, setting, controller);
        attributeKeys.put(setting.getAlias(), key);
        tokenStore.add(key);
        return key;
    }

    /** An attribute key of its own one-setting register, defaulting to the first option. */
    protected SettingKey createAttributeKey(String attribute, Option[] options) {
        Register register = new Register(attribute, attribute, registerWidth);
        Setting setting = new Setting(attribute, attribute, "0x00", options[0].getAlias());
        register.addSetting(setting);
        for (Option option : options) {
            setting.addOption(option);
        }
        return createAttributeKeys(register, setting);
    }

    /** The WPU key of a pin whose wpu= names no setting of the device; none by default. */
    protected ITokenKey createWpuKey(String attribute) {
        return null;
    }

    /** The ANSEL key of a device pin: the setting its ansel= names. */
    protected ITokenKey getAnselKey(com.microchip.mcc.core.device.Pin pin) {
        return setting(pin.getAnsel());
    }

    @Override
    public SettingKey getSettingKeyForAlias(String settingAlias) {
        SettingKey key = super.getSettingKeyForAlias(settingAlias);
        return key != null ? key : attributeKeys.get(settingAlias);
    }

    @Override
    public Set<ITokenKey> getKeySet() {
        Set<ITokenKey> keys = super.getKeySet();
        keys.addAll(attributeKeys.values());
        return keys;
    }

    public ITokenKey getTrisKey(Pin pin) {
        return trisKeys.get(pin);
    }

    public ITokenKey getLatKey(Pin pin) {
        return latKeys.get(pin);
    }

    public ITokenKey getAnselKey(Pin pin) {
        return anselKeys.get(pin);
    }

    public ITokenKey getWpuKey(Pin pin) {
        return wpuKeys.get(pin);
    }

    public ITokenKey getIocKey(Pin pin) {
        return iocKeys.get(pin);
    }

    protected boolean isAnselKey(ITokenKey key) {
        return anselKeys.containsValue(key);
    }

    protected Set<ITokenKey> getAnselKeys() {
        return new LinkedHashSet<>(anselKeys.values());
    }

    protected Pin getAnselPin(ITokenKey anselKey) {
        return pinOf(anselKeys, anselKey);
    }

    Map<Pin, ITokenKey> getGpioKeys() {
        return gpioKeys;
    }

    public ITokenKey getCustomNameKey(String pinName) {
        return customNameKeys.get(new Pin(pinName));
    }

    /** The pin whose custom-name key this is, or null. */
    public String getCustomNamePinName(ITokenKey key) {
        Pin pin = pinOf(customNameKeys, key);
        return pin == null ? null : pin.getName();
    }

    private static Pin pinOf(Map<Pin, ITokenKey> map, ITokenKey key) {
        for (Map.Entry<Pin, ITokenKey> e : map.entrySet()) {
            if (e.getValue().equals(key)) {
                return e.getKey();
            }
        }
        return null;
    }

    public String[] getIocStateOptions() {
        return IOC_STATES.clone();
    }

    public boolean hasCn(String pinName) {
        com.microchip.mcc.core.device.Pin pin = devicePin(pinName);
        return pin != null && pin.getCn() != null;
    }

    /** The IOC settings of a pin by kind: "positive", "negative", "flag", "any". */
    public HashMap<String, SettingKey> getIocSettingKeysForPin(String pinName) {
        HashMap<String, SettingKey> keys = new HashMap<>();
        com.microchip.mcc.core.device.Pin pin = devicePin(pinName);
        if (pin == null || pin.getCn() == null) {
            return keys;
        }
        String port = pin.getCn().replaceAll("\\d+$", "");
        String bit = pin.getCn().substring(port.length());
        String[][] kinds = {{"positive", "P"}, {"negative", "N"}, {"flag", "F"}, {"any", ""}};
        for (String[] kind : kinds) {
            SettingKey key = getSettingKeyForAlias("IOC" + port + kind[1] + bit);
            if (key != null) {
                keys.put(kind[0], key);
            }
        }
        return keys;
    }

    /** The enable setting of the Pin Manager's change interrupt (IOCI, RBI or RABI). */
    public ITokenKey getIocInterruptKeyForPin(String pinName) {
        for (String alias : new String[]{"IOCI", "RBI", "RABI"}) {
            Map<String, SettingKey> interrupt = getInterruptKeyForAlias(alias);
            if (interrupt != null && interrupt.get("enable") != null) {
                return interrupt.get("enable");
            }
        }
        return null;
    }

    /** True if the Pin Manager has pull-down registers (WPDx, CNPDx); its pull-ups then take "enabled"/"disabled". */
    public boolean hasWPD() {
        for (String alias : getRegisterKeyMap().keySet()) {
            if (alias.startsWith("WPD") || alias.startsWith("CNPD")) {
                return true;
            }
        }
        return false;
    }

    com.microchip.mcc.core.device.Pin devicePin(String pinName) {
        for (com.microchip.mcc.core.device.Pin pin : device.getPins()) {
            if (pin.getName().equals(pinName)) {
                return pin;
            }
        }
        return null;
    }
}
