/*
 * Models one interrupt row for a vector-table view, where both enable and priority appear as
 * checkboxes backed by boolean properties and stored in the current project's token store. The
 * constructor wires both checkbox handlers to write to the store and takes the vector and
 * description from the enable key's Interrupt. It then loads any stored enable and priority values
 * through `updateValues`. `getObservableKeyRows` maps both keys to this row, so store changes can
 * be routed back to `updateValues`, which picks the matching onchange method.
 */
package com.microchip.mcc.mcu8.interruptManager;

import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.CheckBox;

public class InterruptRow_IVT {

    private final SimpleStringProperty modulename = new SimpleStringProperty();
    private final SimpleStringProperty name = new SimpleStringProperty();
    private final SimpleStringProperty description = new SimpleStringProperty();
    private final SimpleStringProperty vectorNumber = new SimpleStringProperty();
    private final SimpleBooleanProperty enabled = new SimpleBooleanProperty();
    private final SimpleBooleanProperty priority = new SimpleBooleanProperty();

    final public SettingKey keyEnable;
    final public SettingKey keyPriority;

    final public ITokenStore store;

    private final CheckBox chkEnabled = new CheckBox();
    private final CheckBox chkPriority = new CheckBox();

    public InterruptRow_IVT(String moduleName, String interruptName, Map<String, SettingKey> interruptKeyMap) {

        // The store comes from the current project, so the project must already be open when a row
        // is built.
        this.store = ServiceFactory.getProjectService().getProject().getTokenStore();
        this.keyEnable = interruptKeyMap.get("enable");
        this.keyPriority = interruptKeyMap.get("priority");

        this.chkEnabled.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                String value = "disabled";
                if (((CheckBox) t.getTarget()).isSelected()) {
                    value = "enabled";
                }
                InterruptRow_IVT.this.store.setValue(InterruptRow_IVT.this.keyEnable, value);
            }
        });

        // Priority is written as "1" or "0", while onchange_priority also treats "enabled" as set.
        this.chkPriority.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                String value = "0";
                if (((CheckBox) t.getTarget()).isSelected()) {
                    value = "1";
                }
                InterruptRow_IVT.this.store.setValue(InterruptRow_IVT.this.keyPriority, value);
            }
        });

        // The "enable" key is required here; its register supplies the vector and the description.
        Interrupt intEnable = (Interrupt) this.keyEnable.getRegister();
        this.modulename.set(moduleName);
        this.name.set(interruptName);
        // A missing vector is shown as "0" rather than left empty.
        if (intEnable.getVector() != null) {
            this.vectorNumber.set(intEnable.getVector());
        } else {
            this.vectorNumber.set("0");
        }
        if (intEnable.getDescription() != null) {
            this.description.set(intEnable.getDescription());
        } else {
            this.description.set((String) null);
        }
        if (this.keyEnable != null) {
            // Values load only when the store holds both the key and a value; otherwise both
            // booleans keep their default of false.
            if ((this.store.hasKey(this.keyEnable)) && (this.store.hasValue(this.keyEnable))) {
                updateValues(this.keyEnable);
            }
        }
        if (this.keyPriority != null) {
            if ((this.store.hasKey(this.keyPriority)) && (this.store.hasValue(this.keyPriority))) {
                updateValues(this.keyPriority);
            }
        }
    }

    public StringProperty propertyModuleName() {
        return this.modulename;
    }

    public StringProperty propertyName() {
        return this.name;
    }

    public StringProperty propertyDescription() {
        return this.description;
    }

    public StringProperty propertyVector() {
        return this.vectorNumber;
    }

    public SimpleBooleanProperty propertyEnabled() {
        return this.enabled;
    }

    public CheckBox componentEnabled() {
        return this.chkEnabled;
    }

    public CheckBox componentPriority() {
        return this.chkPriority;
    }

    public SimpleBooleanProperty propertyPriority() {
        return this.priority;
    }

    public void onchange_enabled(ITokenKey key) {
        // Only hasValue is checked here; anything other than exactly "enabled" clears both the
        // checkbox and the property.
        if (!this.store.hasValue(key)) {
            return;
        }
        String value = (String) this.store.getValue(key);
        boolean bValue = value.equals("enabled");
        this.chkEnabled.setSelected(bValue);
        this.enabled.set(bValue);
    }

    public void onchange_priority(ITokenKey key) {
        if (!this.store.hasValue(key)) {
            return;
        }
        String value = (String) this.store.getValue(key);
        // For example, "1" and "enabled" select the box, while "0", "disabled" or "2" clear it.
        boolean bValue = value.equals("enabled") || "1".equals(value);
        this.chkPriority.setSelected(bValue);
        this.priority.set(bValue);
    }

    protected Map<? extends ITokenKey, ? extends InterruptRow_IVT> getObservableKeyRows() {
        HashMap<ITokenKey, InterruptRow_IVT> map = new HashMap<>();
        // A null priority key becomes a HashMap null key that maps to this row.
        map.put(this.keyEnable, this);
        map.put(this.keyPriority, this);
        return map;
    }

    protected void updateValues(ITokenKey key) {
        // Keys that are not SettingKey instances, or that match neither key, leave the row
        // unchanged.
        if ((key instanceof SettingKey)) {
            SettingKey skey = (SettingKey) key;
            if (skey.equals(this.keyEnable)) {
                onchange_enabled(key);
            } else if (skey.equals(this.keyPriority)) {
                onchange_priority(key);
            }
        }
    }

}
