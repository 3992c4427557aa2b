// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.device;

/**
 * An interrupt of a module. Its keys are those of a register whose alias is the interrupt's alias
 * and whose settings are "enable" (and "priority" where the device has priorities), and "order", its
 * place in the interrupt manager's list.
 */
public class Interrupt extends Register {

    private final String flag;
    private final String enable;
    private final String priority;
    private final String handlerName;
    private final String vector;
    private final String description;
    private final String clearFlag;

    public Interrupt(String name, String alias, String flag, String enable, String priority, String handlerName,
            String vector, String description, String clearFlag) {
        super(name, alias, "0x8");
        this.flag = flag;
        this.enable = enable;
        this.priority = priority;
        this.handlerName = handlerName;
        this.vector = vector;
        this.description = description;
        this.clearFlag = clearFlag;
        addSetting(onOff("enable", enable, "disabled"));
        if (priority != null) {
            Setting p = new Setting(priority, "priority", null, "enabled");
            p.addOption(new Option("enabled", "1", "High"));
            p.addOption(new Option("disabled", "0", "Low"));
            addSetting(p);
        }
        addSetting(new Setting("order", "order", null, "0"));
    }

    private static Setting onOff(String alias, String name, String defaultOption) {
        Setting s = new Setting(name == null ? alias : name, alias, null, defaultOption);
        s.addOption(new Option("enabled", "1", "Enabled"));
        s.addOption(new Option("disabled", "0", "Disabled"));
        return s;
    }

    public String getFlag() {
        return flag;
    }

    public String getEnable() {
        return enable;
    }

    public String getPriority() {
        return priority;
    }

    public String getHandler_name() {
        return handlerName;
    }

    public String getVector() {
        return vector;
    }

    public String getDescription() {
        return description;
    }

    public String getClearFlag() {
        return clearFlag;
    }
}
