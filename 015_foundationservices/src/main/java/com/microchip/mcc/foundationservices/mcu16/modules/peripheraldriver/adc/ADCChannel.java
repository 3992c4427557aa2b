/*
 * Holds one ADC input channel as JavaFX properties for the view: its display name, a custom name,
 * the channel number (kept in cssName) and an enable flag. Construction resolves the CSS<num>
 * setting key through the controller's token manager and seeds the enable flag from the project
 * token store. A channel with no such key is treated as fixed. The CustomKey and copy constructors
 * both delegate to the string constructor, then set customNameKey. getSourceName and
 * getRegisterSelectValue turn the stored names into identifier text.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.adc;

import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class ADCChannel {

    // The ADC channel name
    private final StringProperty channelName = new SimpleStringProperty();

    // The custom Name is associated with this Channel
    private final StringProperty customName = new SimpleStringProperty();

    // The CSS name is associated with this Channel, note that this is a setting
    private final StringProperty cssName = new SimpleStringProperty();

    // The flag that indicates that this channel should be included
    private final BooleanProperty enable = new SimpleBooleanProperty();

    /**
     * Null when the device has no CSS setting for this number. getEnableProperty relies on that to
     * mark a fixed channel.
     */
    private SettingKey cssKey;
    private String name;
    private String num;
    PeripheralTokenManager tokenKeys;
    private CustomKey customNameKey;

    public ADCChannel(IModuleController controller, String adcChannelName, CustomKey customNameKey, String num) {
        // Reads the current custom name from the token store; the cast expects the stored value to
        // be a String. customNameKey is set only after this() returns, because Java requires the
        // delegating call first.
        this(controller, adcChannelName,(String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(customNameKey),num);
        this.customNameKey = customNameKey;
    }

    public ADCChannel(IModuleController controller, String adcChannelName, String customName, String num) {
        ((PeripheralModule) controller.getModule()).getModuleDescription();
        tokenKeys = (PeripheralTokenManager) controller.getTokenManager();
        
        // E.g. num "5" looks up the alias "CSS5".
        cssKey = tokenKeys.getSettingKeyForAlias("CSS"+num);
        // Module name, used later as the prefix in getSourceName.
        name = controller.getModule().getName();
        this.num = num;

        channelName.set(adcChannelName);
        this.customName.set(customName);
        // cssName holds the channel number string, not a display name; getRegisterSelectValue
        // decodes it.
        this.cssName.set(num);
        this.enable.set(false);
        
        // Without a key or a stored value, the flag stays false. Only the exact string "enabled"
        // turns it on; any other stored value sets false.
        if (cssKey!= null && ServiceFactory.getProjectService().getProject().getTokenStore().hasValue(cssKey)) {
            String value = (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(cssKey);
            if (value.equals("enabled")) {
                this.enable.set(true);
            } else {
                this.enable.set(false);
            }
        }
    }

    public ADCChannel(IModuleController controller, ADCChannel channel) {
        // Passes the source's cssName as num. The copy therefore re-resolves its own CSS key and
        // re-reads the enable state from the token store, rather than taking the source's flag.
        this(controller, channel.getAdcChannelName(), channel.getCustomName(), channel.getCssName() );
        this.customNameKey = channel.getCustomNameKey();
    }

    public StringProperty getAdcChannelNameProperty() {
        return channelName;
    }

    public String getAdcChannelName() {
        return channelName.get();
    }

    public StringProperty getCustomNameProperty() {
        return customName;
    }

    public String getCustomName() {
        return customName.get();
    }

    public CustomKey getCustomNameKey() {
        return customNameKey;
    }

    public void setCustomName(String customName) {
        this.customName.set(customName);
    }

    public StringProperty getCssNameProperty() {
        return cssName;
    }

    public String getCssName() {
        return cssName.get();
    }

    public void setCssName(String customName) {
        this.cssName.set(customName);
    }

    public SettingKey getCssKey(){
        return cssKey;
    }
    
    public BooleanProperty getEnableProperty() {
        // If this is a fixed ADC channel then return null to prevent the view from displaying the checkbox
        if (cssKey == null) {
            return null;
        }
        return enable;
    }
    
    public Boolean getEnable() {
        return enable.get();
    }

    public void setEnable(Boolean enabled) {
        this.enable.set(enabled);
    }

    public String getSourceName() {
        // E.g. module "ADC1" with custom name "Temp/Sensor 1" gives "ADC1_TEMP_SENSOR_1". A null
        // custom name throws here.
        String s = customName.get().replaceAll("/", "_");
        s = s.replaceAll(" ", "_");
        return name + "_" + s.toUpperCase();
    }

    public String getRegisterSelectValue() {
        // Integer.decode accepts decimal, "0x" hex or leading-zero octal, e.g. "12" becomes "0xC".
        // A non-numeric cssName throws NumberFormatException.
        return "0x"+Integer.toHexString(Integer.decode(cssName.get())).toUpperCase();
    }
}
