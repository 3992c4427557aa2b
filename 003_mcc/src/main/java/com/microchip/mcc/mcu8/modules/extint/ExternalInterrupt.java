/*
 * Wraps one external interrupt channel as JavaFX properties for a table row, backed by setting
 * keys in the project token store. The constructor finds the edge, enable and priority keys and
 * the interrupt description from the instance number in the interrupt name, then seeds the
 * properties from stored values. It also records the device's rising and falling option aliases in
 * static fields of the non-PPS controller, which every instance and EdgeDetect share. Edge getters
 * re-read the store on each call, and setEdgeDetect writes back through those aliases. Enable and
 * priority are refreshed only when callers pass stored values in.
 */
package com.microchip.mcc.mcu8.modules.extint;

import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * The data of a single configuration line in an External Interrupt.
 */
public class ExternalInterrupt {

    /**
     * Holds the value.
     */
    private final StringProperty pinName = new SimpleStringProperty();
    /**
     * Holds the value.
     */
    private final StringProperty externalInterruptName = new SimpleStringProperty();
    /**
     * Holds the value.
     */
    private ObjectProperty<EdgeDetect> edgeDetect = new SimpleObjectProperty<>();
    /**
     * Holds the value.
     */
    private final StringProperty customName = new SimpleStringProperty();
    /**
     * Holds the value.
     */
    private final BooleanProperty enable = new SimpleBooleanProperty();
    /**
     * Holds the value.
     */
    private final StringProperty handlerName = new SimpleStringProperty();
    /**
     * Descriptive name of this interrupt.
     */
    private final StringProperty description = new SimpleStringProperty();
    /**
     * The interrupt flag that is cleared when the interrupt is serviced.
     */
    private final StringProperty clearFlag = new SimpleStringProperty();

    /**
     * Priority text shown for the row; empty when the device has no priority key.
     */
    private final StringProperty priorityValue = new SimpleStringProperty();

    /**
     * The token manager of the controller.
     */
    PeripheralTokenManager tokenKeys;
    /**
     * The edgeDetect settings key for the token store.
     */
    private final SettingKey edgeDetectKey;
    /**
     * The enable settings key for the token store.
     */
    private final SettingKey enableKey;
    /**
     * The priority settings key for the token store. May be null.
     */
    private final SettingKey priorityKey;
    /**
     * The interrupt description from the module description.
     */
    private final Interrupt interrupt;

    /**
     * Constructs the ExternalInterrupt object encapsulating all the data
     * associated with an external interrupt.
     *
     * @param controller the controller owning the interrupt
     * @param pinName the pin name of the channel
     * @param externalInterruptName the external interrupt name from the module
     * description
     * @param edgeDetect the edge detect of the channel
     * @param customName the customer defined name of the channel
     */
    public ExternalInterrupt(IModuleController controller, String pinName, String externalInterruptName, EdgeDetect edgeDetect, String customName) {
        PeripheralModuleDescription moduleDescription = (PeripheralModuleDescription) ((PeripheralModule) controller.getModule()).getModuleDescription();
        tokenKeys = (PeripheralTokenManager) controller.getTokenManager();
        // Stripping letters keeps only the instance number: "INT1" gives "1", so the edge aliases
        // tried are "INTEDG1" and then "INT1EDG".
        String intInstance = externalInterruptName.replaceAll("[A-Za-z]", "");
        if (tokenKeys.getSettingKeyForAlias("INTEDG" + intInstance) != null) {
            edgeDetectKey = tokenKeys.getSettingKeyForAlias("INTEDG" + intInstance);
        } else {
            // Devices name the edge setting in one of two forms; the "INTEDG" form is preferred
            // when it exists.
            edgeDetectKey = tokenKeys.getSettingKeyForAlias("INT" + intInstance + "EDG");
        }
        // Enable and priority settings belong to the interrupt named with an "I" suffix, such as
        // "INT1I"; the same name finds the interrupt description.
        enableKey = tokenKeys.getSettingKeyForAlias(externalInterruptName + "I", "enable");
        priorityKey = tokenKeys.getSettingKeyForAlias(externalInterruptName + "I", "priority");
        interrupt = moduleDescription.getInterrupt(externalInterruptName + "I");
        this.pinName.set(pinName);
        this.externalInterruptName.set(externalInterruptName);
        this.edgeDetect.set(EdgeDetect.fromString((String) tokenStore.getValue(edgeDetectKey)));
        this.customName.set(customName);
        // The enable property is true only for the exact stored text "enabled".
        this.enable.set(((String) tokenStore.getValue(enableKey)).equals("enabled"));
        // The handler name is the pin name plus "_ISR", so pin "INT0" gives "INT0_ISR".
        this.handlerName.set(pinName + "_ISR");
        this.description.set(interrupt.getDescription());
        this.clearFlag.set(interrupt.getClearFlag());
        // Devices without interrupt priorities have no priority key; the value then stays an empty
        // string.
        if (priorityKey != null) {
            this.priorityValue.set((String) tokenStore.getValue(priorityKey));
        } else {
            this.priorityValue.set("");
        }
        
        String optionAlias1 = "";
        String optionAlias2 = "";
        // Reads the first two options of whichever edge setting was found. Their order differs by
        // device, so the next step checks the alias text.
        if (tokenKeys.getSettingKeyForAlias("INTEDG" + intInstance) != null) {
            optionAlias1 = ((Option) tokenKeys.getSettingKeyForAlias("INTEDG" + intInstance).getSetting().getOptions().get(0)).getAlias();
            optionAlias2 = ((Option) tokenKeys.getSettingKeyForAlias("INTEDG" + intInstance).getSetting().getOptions().get(1)).getAlias();
        } else {
            optionAlias1 = ((Option) tokenKeys.getSettingKeyForAlias("INT" + intInstance + "EDG").getSetting().getOptions().get(0)).getAlias();
            optionAlias2 = ((Option) tokenKeys.getSettingKeyForAlias("INT" + intInstance + "EDG").getSetting().getOptions().get(1)).getAlias();
        }
        // The alias naming the rising edge becomes POS_ALIAS and the other becomes NEG_ALIAS. If
        // option 0 contains "falling", option 0 is NEG_ALIAS and option 1 is POS_ALIAS. If neither
        // word appears, both statics keep their earlier values. Because the fields are shared, the
        // most recently built row sets them for all rows.
        if(optionAlias1.contains("positive") || optionAlias1.contains("rising")) {
            EXTINTControllerNonPPS.POS_ALIAS = optionAlias1;
            EXTINTControllerNonPPS.NEG_ALIAS = optionAlias2;
        } else 
            if (optionAlias1.contains("negative") || optionAlias1.contains("falling")) {
                EXTINTControllerNonPPS.POS_ALIAS = optionAlias2;
                EXTINTControllerNonPPS.NEG_ALIAS = optionAlias1;

        }
        
    }

    public ITokenKey getEnableKey() {
        return enableKey;
    }
    
    public ITokenKey getPriorityKey() {
        return priorityKey;
    }

    public StringProperty getPinNameProperty() {
        return pinName;
    }

    public String getPinName() {
        return pinName.get();
    }

    public StringProperty getExternalInterruptNameProperty() {
        return externalInterruptName;
    }

    public String getExternalInterruptName() {
        return externalInterruptName.get();
    }

    /**
     * Re-reads the stored edge on each call, so the table cell sees changes made elsewhere. With
     * no stored value the property becomes POSITIVE_EDGE, since fromString finds neither keyword.
     */
    public ObjectProperty<EdgeDetect> getEdgeDetectProperty() {
        if (tokenStore.hasKey(edgeDetectKey) && tokenStore.hasValue(edgeDetectKey)) {
            String value = (String) tokenStore.getValue(edgeDetectKey);
            edgeDetect.set(EdgeDetect.fromString(value));
        } else {
            edgeDetect.set(EdgeDetect.fromString(""));
        }
        return edgeDetect;
    }

    public EdgeDetect getEdgeDetect() {
        return getEdgeDetectProperty().get();
    }

    public SettingKey getEdgeDetectKey() {
        return edgeDetectKey;
    }

    /**
     * toString turns the edge into the device option alias, so the store receives the alias text
     * rather than the enum name.
     */
    public void setEdgeDetect(EdgeDetect edgeDetect) {
        this.edgeDetect.set(edgeDetect);
        tokenStore.setValue(edgeDetectKey, edgeDetect.toString());
    }

    public StringProperty getCustomNameProperty() {
        return customName;
    }

    public String getCustomName() {
        return customName.get();
    }

    public void setCustomName(String customName) {
        this.customName.set(customName);
    }

    public BooleanProperty getEnableProperty() {
        return enable;
    }

    public Boolean getEnable() {
        // With no stored value, the last cached enable state is returned unchanged.
        if (tokenStore.hasValue(enableKey)) {
            String value = (String) tokenStore.getValue(enableKey);
            if ("enabled".equals(value)) {
                enable.set(true);
            } else {
                enable.set(false);
            }
        }
        BaseLoggingService.Log.Fine(this, customName.get() + " " + enable.toString());
        return enable.get();
    }

    /**
     * Only the property changes; the token store is not written.
     */
    public void setEnable(Boolean enable) {
        this.enable.set(enable);
    }

    /**
     * Any text other than exactly "enabled", including null, counts as disabled.
     */
    public void setEnable(String value) {
        if ("enabled".equals(value)) {
            setEnable(true);
        } else {
            setEnable(false);
        }
        BaseLoggingService.Log.Fine(this, customName.get() + " " + enable.toString());
    }

    /**
     * Display only; the priority setting in the store is not changed.
     */
    public void setPriorityValue(String value) {
        priorityValue.set(value);
    }

    public String getHandlerName() {
        return handlerName.get();
    }

    public String getClearFlag() {
        return clearFlag.get();
    }

    public String getPriorityValue() {
        return priorityValue.get();
    }

    /**
     * Flag and enable-bit names are read from the interrupt description on each call rather than
     * copied at construction.
     */
    public String getFlagName() {
        return interrupt.getFlag();
    }

    public String getEnableBitName() {
        return interrupt.getEnable();
    }

    public String getDescription() {
        return description.get();
    }

    /**
     * Instance initialisers run before the constructor body, so this store is ready when the
     * constructor reads from it even though it is declared last.
     */
    protected ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();

}
