// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.generation;

import com.microchip.mcc.core.device.AModuleDescription;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.IModuleDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.RegisterKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Model of a peripheral driver's templates, from its controller's registers and interrupts:
 * "pcgConfiguration" holds the tool entries (compiler, deviceFamily, tool, productVersion,
 * device, moduleName) and, from addSettingsAndData, "settings" and "data".
 */
public class LegacyPeripheralAdaptor extends TokenStoreModelAdaptor {

    protected final BasePeripheralController controller;
    protected final ITokenStore tokenStore;
    protected final PeripheralTokenManager tokens;
    protected final AModuleDescription peripheralDescription;
    protected final Optional<DeviceDescription> device;

    public LegacyPeripheralAdaptor(BasePeripheralController controller) {
        this.controller = controller;
        this.tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        this.tokens = controller.getTokenManager();
        IModuleDescription description = null;
        if (controller.getModule() instanceof com.microchip.mcc.core.module.APeripheralModule) {
            description = ((com.microchip.mcc.core.module.APeripheralModule) controller.getModule()).getModuleDescription();
        }
        this.peripheralDescription = (AModuleDescription) description;
        this.device = ServiceFactory.getProjectService().getProject().getDevice();
    }

    @Override
    public void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        Map<String, Object> configuration = new LinkedHashMap<>();
        configuration.put("compiler", "XC8");
        configuration.put("deviceFamily", "mcu8");
        configuration.put("tool", "stand-in host");
        configuration.put("productVersion", "");
        configuration.put("device", device.map(DeviceDescription::getName).orElse(""));
        configuration.put("moduleName", controller.getModule().getName());
        addSettingsAndData(configuration);
        properties.put("pcgConfiguration", configuration);
    }

    /** Puts "settings" and "data" into the configuration. */
    public void addSettingsAndData(Map<String, Object> configuration) {
        configuration.put("settings", new pcgModelClass(this));
        configuration.put("data", new modelData(this));
    }

    /** Extra text for a register's comment. */
    public String addAdditionalComment(Register register) {
        return "";
    }

    /** Chooses which registers are initialised in the generated code; all by default. */
    public List<registerData> filterRegistersForGeneration(List<registerData> registers) {
        return registers;
    }

    /** One register's name, value and comment ("SETTING value; " for each setting). */
    public class registerData {

        private final RegisterKey key;

        public registerData(RegisterKey key) {
            this.key = key;
        }

        public String getName() {
            return key.getRegister().getName();
        }

        public String getAlias() {
            return key.getRegister().getAlias();
        }

        public String getValue() {
            String value = tokenStore.getValue(key);
            return value == null ? "0x00" : value;
        }

        public String getComment() {
            StringBuilder comment = new StringBuilder();
            Map<String, SettingKey> settings = tokens.getRegisterSettingKeyMap().get(getAlias());
            if (settings != null) {
                for (SettingKey setting : settings.values()) {
                    comment.append(setting.getName()).append(' ').append(tokenStore.getValue(setting)).append("; ");
                }
            }
            return comment.append(addAdditionalComment(key.getRegister())).toString();
        }
    }

    /** One interrupt of the peripheral and its settings. */
    public class InterruptData {

        private final String name;

        public InterruptData(String name) {
            this.name = name;
        }

        private Interrupt interrupt() {
            return peripheralDescription == null ? null : peripheralDescription.getInterrupt(name);
        }

        public String getName() {
            return name;
        }

        public String getFlag() {
            return interrupt() == null ? null : interrupt().getFlag();
        }

        public String getEnable() {
            return interrupt() == null ? null : interrupt().getEnable();
        }

        public String getHandlerName() {
            return interrupt() == null ? null : interrupt().getHandler_name();
        }

        private String value(String setting) {
            Map<String, SettingKey> keys = interrupt() == null ? null : tokens.getInterruptKeyForAlias(interrupt().getAlias());
            return keys == null || keys.get(setting) == null ? null : tokenStore.getValue(keys.get(setting));
        }

        public boolean isEnabled() {
            return "enabled".equals(value("enable"));
        }

        public String getPriority() {
            return value("priority");
        }
    }

    /** The module's settings: each setting's value by alias, its global settings and interrupts. */
    public class pcgModelClass {

        public pcgModelClass() {
        }

        public pcgModelClass(LegacyPeripheralAdaptor adaptor) {
        }

        public String getSetting(String alias) {
            SettingKey key = tokens.getSettingKeyForAlias(alias);
            return key == null ? null : tokenStore.getValue(key);
        }

        public GlobalSettings getGlobalSettings() {
            return new GlobalSettings(LegacyPeripheralAdaptor.this);
        }

        public InterruptData getInterrupt(String name) {
            return peripheralDescription != null && peripheralDescription.getInterrupt(name) != null ? new InterruptData(name) : null;
        }
    }

    /** The module's registers (after filterRegistersForGeneration) and interrupts. */
    public class modelData {

        public modelData() {
        }

        public modelData(LegacyPeripheralAdaptor adaptor) {
        }

        public List<registerData> getRegisters() {
            List<registerData> registers = new ArrayList<>();
            for (RegisterKey key : tokens.getRegisterKeyMap().values()) {
                registers.add(new registerData(key));
            }
            return filterRegistersForGeneration(registers);
        }

        public InterruptData getInterrupt(String name) {
            return peripheralDescription != null && peripheralDescription.getInterrupt(name) != null ? new InterruptData(name) : null;
        }

        public List<InterruptData> getInterrupts() {
            List<InterruptData> list = new ArrayList<>();
            if (peripheralDescription != null) {
                for (Interrupt interrupt : peripheralDescription.getInterrupts()) {
                    list.add(new InterruptData(interrupt.getName()));
                }
            }
            return list;
        }
    }

    /** Module-wide entries: the module's name and instance, and the device. */
    public class GlobalSettings {

        public GlobalSettings() {
        }

        public GlobalSettings(LegacyPeripheralAdaptor adaptor) {
        }

        public String getModuleName() {
            return controller.getModule().getName();
        }

        public String getInstance() {
            return controller.getInstance();
        }

        public String getDeviceName() {
            return device.map(DeviceDescription::getName).orElse("");
        }
    }
}
