// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.ManagerModuleDescription;
import com.microchip.mcc.core.generation.TokenStoreModelAdaptor;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Model of the Pin Manager's templates: "pcgConfiguration" holds "moduleName", "device" and, from
 * addSettingsAndData, "settings" (setting values by alias) and "data" (interrupts).
 */
public class BasePinManagerTokenModelAdapter extends TokenStoreModelAdaptor {

    protected final BasePinManagerController pinManager;
    protected final ITokenStore tokenStore;
    protected final BasePinManagerTokenManager tokenKeys;
    protected final ManagerModuleDescription module;
    protected final DeviceDescription device;

    public BasePinManagerTokenModelAdapter(BasePinManagerController pinManager) {
        this.pinManager = pinManager;
        this.tokenStore = pinManager.tokenStore;
        this.tokenKeys = pinManager.getPinManagerTokenManager();
        this.module = ((ManagerModule) pinManager.getModule()).getModuleDescription();
        this.device = ((ManagerModule) pinManager.getModule()).getDevice();
    }

    @Override
    public void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        Map<String, Object> configuration = new LinkedHashMap<>();
        configuration.put("moduleName", module.getName());
        configuration.put("device", device.getName());
        addSettingsAndData(configuration);
        properties.put("pcgConfiguration", configuration);
    }

    public void addSettingsAndData(Map<String, Object> configuration) {
        configuration.put("settings", new mccModel());
        configuration.put("data", new modelData());
    }

    /** The Pin Manager's settings. */
    public class mccModel {

        public String getSetting(String alias) {
            SettingKey key = tokenKeys.getSettingKeyForAlias(alias);
            return key == null ? null : tokenStore.getValue(key);
        }
    }

    /** The Pin Manager's interrupts. */
    public class modelData {

        public InterruptData getInterrupt(String name) {
            return module.getInterrupt(name) == null ? null : new InterruptData(name);
        }
    }

    /** One interrupt of the Pin Manager. */
    public class InterruptData {

        private final String name;

        public InterruptData(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public boolean isEnabled() {
            Interrupt interrupt = module.getInterrupt(name);
            Map<String, SettingKey> keys = interrupt == null ? null : tokenKeys.getInterruptKeyForAlias(interrupt.getAlias());
            return keys != null && "enabled".equals(tokenStore.getValue(keys.get("enable")));
        }
    }
}
