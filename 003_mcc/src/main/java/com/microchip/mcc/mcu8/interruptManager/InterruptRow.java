/*
 * Holds one table row for an interrupt as JavaFX properties plus an enable checkbox, kept in step
 * with the token store through three setting keys: enable, priority and order. The constructor
 * reads order and priority from the store, and takes the description and vector from the Interrupt
 * register of the enable key. It does not read the enable state. `addObserverComponents` registers
 * the row under its keys so store changes can be routed to `displayValue`, which picks the
 * matching onchange method. Clicking the checkbox writes "enabled" or "disabled" back to the
 * store.
 */
package com.microchip.mcc.mcu8.interruptManager;

import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.CheckBox;

public final class InterruptRow {

    private final CheckBox chkEnabled = new CheckBox();
    private final SimpleStringProperty modulename = new SimpleStringProperty();
    private final SimpleStringProperty name = new SimpleStringProperty();
    private final SimpleStringProperty description = new SimpleStringProperty();
    private final SimpleStringProperty vector = new SimpleStringProperty();
    private final SimpleBooleanProperty enabled = new SimpleBooleanProperty();
    private final SimpleStringProperty priority = new SimpleStringProperty();
    private final SimpleIntegerProperty order = new SimpleIntegerProperty();
    private final SettingKey keyEnable;
    private final SettingKey keyPriority;
    private final SettingKey keyOrder;
    private final ITokenStore store = ServiceFactory.getTokenStoreService().getTokenStore();

    /**
     * @param moduleName
     * @param interruptName
     * @param interruptKeyMap
     */
    public InterruptRow(String moduleName, String interruptName, Map<String, SettingKey> interruptKeyMap) {
        // The map must hold an "enable" key, because its register is dereferenced two lines down;
        // "priority" is null-checked later and may be absent.
        this.keyEnable = interruptKeyMap.get("enable");
        this.keyPriority = interruptKeyMap.get("priority");
        Interrupt intEnable = (Interrupt) this.keyEnable.getRegister();
        this.keyOrder = interruptKeyMap.get("order");
        try {
            // Order is set only when the store holds both the key and a value; otherwise it keeps
            // the property default of 0. Text such as "abc" makes parseInt throw, which is caught
            // and logged, leaving 0.
            if (this.store.hasKey(this.keyOrder) && this.store.hasValue(this.keyOrder)) {
                this.order.set(Integer.parseInt((String) this.store.getValue(this.keyOrder)));
            }
        } catch (Exception e) {
            BaseLoggingService.Log.Warning(this, "Exception while setting the order in InterruptRow creation for the Key : "
                    + moduleName + "_" + interruptName + " ,key: " + this.keyOrder.toString());
        }

        this.modulename.set(moduleName);
        this.name.set(interruptName);
        // A missing description becomes an empty string, so the bound cell shows blank instead of
        // null.
        this.description.set(intEnable.getDescription() == null ? "" : intEnable.getDescription());
        this.vector.set(intEnable.getVector());

        // The handler only writes to the store; the enabled property changes only through
        // onchange_enabled, once the store change is routed back to this row.
        this.chkEnabled.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                String value = "disabled";
                if (((CheckBox) t.getTarget()).isSelected()) {
                    value = "enabled";
                }
                InterruptRow.this.store.setValue(InterruptRow.this.keyEnable, value);
            }
        });

        try {
            // priority
            if (this.keyPriority != null && this.store.hasKey(this.keyPriority) && this.store.hasValue(this.keyPriority)) {
                String value = (String) this.store.getValue(this.keyPriority);

                if ("enabled".equals(value)) {
                    this.priority.set("1");
                } else if ("disabled".equals(value)) {
                    this.priority.set("0");
                } else {
                    this.priority.set(value);
                }
            }
        } catch (Exception e) {
            BaseLoggingService.Log.Warning(this, "Exception while setting the Priority in InterruptRow creation for the Key : "
                    + moduleName + "_" + interruptName);
        }
    }

    /**
     * @param newmapKeyToControl
     */
    void addObserverComponents(HashMap<ITokenKey, InterruptRow> newmapKeyToControl) {
        // The same row is stored under up to three keys. If the priority key is null, HashMap
        // accepts it as a null key, so the row is also found under null.
        newmapKeyToControl.put(this.keyEnable, this);
        newmapKeyToControl.put(this.keyPriority, this);
        newmapKeyToControl.put(this.keyOrder, this);
    }

    public ITokenKey getOrderKey() {
        return this.keyOrder;
    }

    public ITokenKey getPriorityKey() {
        return this.keyPriority;
    }

    /**
     * @param key
     */
    void displayValue(ITokenKey key) {
        // Keys that match none of the three keys are ignored.
        SettingKey skey = (SettingKey) key;
        if (skey.equals(this.keyEnable)) {
            onchange_enabled(key);
        } else if (skey.equals(this.keyPriority)) {
            onchange_priority(key);
        } else if (skey.equals(this.keyOrder)) {
            onchange_order(key);
        }
    }

    public StringProperty propertyModuleName() {
        return this.modulename;
    }

    public SimpleIntegerProperty propertyOrder() {
        return this.order;
    }

    public StringProperty propertyName() {
        return this.name;
    }

    public StringProperty propertyDescription() {
        return this.description;
    }

    public StringProperty propertyVector() {
        return this.vector;
    }

    SimpleBooleanProperty propertyEnabled() {
        return this.enabled;
    }

    public StringProperty propertyPriority() {
        return this.priority;
    }

    /**
     * @param key
     */
    public void onchange_enabled(ITokenKey key) {
        // Any value other than exactly "enabled", such as "Enabled", counts as off. Calling
        // setSelected does not fire the checkbox's action handler, so updating from the store does
        // not write the value back.
        if (this.store.hasKey(key) && this.store.hasValue(key)) {
            String value = (String) this.store.getValue(key);
            boolean bValue = value.equals("enabled");
            this.chkEnabled.setSelected(bValue);
            this.enabled.set(bValue);
        }
    }

    /**
     * @param key
     */
    public void onchange_priority(ITokenKey key) {
        // Uses the same "enabled"→"1" and "disabled"→"0" mapping as the constructor, so the
        // display matches whether the value was read at creation or after a change.
        if (this.store.hasKey(key) && this.store.hasValue(key)) {
            String value = (String) this.store.getValue(key);
            if ("enabled".equals(value)) {
                this.priority.set("1");
            } else if ("disabled".equals(value)) {
                this.priority.set("0");
            } else {
                this.priority.set(value);
            }
        }
    }

    /**
     * @param key
     */
    public void onchange_order(ITokenKey key) {
        // If parsing fails, the warning is logged and the previous order value stays.
        if (this.store.hasKey(key) && this.store.hasValue(key)) {
            String value = (String) this.store.getValue(key);
            try {
                this.order.set(Integer.parseInt(value));
            } catch (Exception e) {
                BaseLoggingService.Log.Warning(this, "Exception while setting the order for the Key value: "
                        + value + " ,key: " + key.toString());
            }
        }
    }

    /**
     * The checkbox is exposed so a table cell can show it; its handler is already wired to the
     * store.
     */
    public CheckBox componentEnabled() {
        return this.chkEnabled;
    }
}
