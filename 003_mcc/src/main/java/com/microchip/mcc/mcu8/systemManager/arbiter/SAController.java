/*
 * Backs a hidden arbiter submodule whose five priority settings (ISRPR, MAINPR, DMA1PR, DMA2PR,
 * SCANPR) have fixed defaults 0 to 4. preload fills the default map, and createCustomKeys creates
 * the refresh token that the on-set handlers write. Handlers write that token only once the module
 * status is LOADED. validate compares each current value with its default and adds one warning
 * alert if any differs. The controller generates no code.
 */
package com.microchip.mcc.mcu8.systemManager.arbiter;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SAController extends BasePeripheralController {

    /**
     * Custom token written by every priority on-set handler. It stays null until createCustomKeys
     * runs.
     */
    private ITokenKey refreshKey;

    /**
     * Default priority per setting alias. initModule fills it and validate reads it.
     */
    private final Map<String, Integer> defaultPriorityMap = new HashMap<>();

    /**
     * An empty list means this controller contributes nothing to code generation.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        return Collections.emptyList();
    }

    @Override
    protected void preload() {
        initModule();
    }

    @Override
    protected void createCustomKeys() {
        super.createCustomKeys();
        refreshKey = tokenKeys.addCustomKey("refreshKey");
    }

    private void initModule() {
        // The guard makes initModule idempotent, so another preload call does not rewrite the
        // defaults.
        if (!defaultPriorityMap.isEmpty()) {
            return;
        }
        defaultPriorityMap.put("ISRPR", 0);
        defaultPriorityMap.put("MAINPR", 1);
        defaultPriorityMap.put("DMA1PR", 2);
        defaultPriorityMap.put("DMA2PR", 3);
        defaultPriorityMap.put("SCANPR", 4);
    }

    @MCCOnSetFunction(registerAlias = "ISRPR", settingAlias = "ISRPR")
    public boolean handleISRPRPriorityChange(final ITokenKey key) {
        // In any status other than LOADED the handler writes nothing, but it still reports success
        // by returning true.
        if (this.getStatus().equals(AModuleController.Status.LOADED)) {

            // The new value is embedded in the token, so "3" gives "ISRPR_3". The cast assumes the
            // stored value is a String.
            this.tokenStore.setValue(refreshKey, "ISRPR_" + (String) this.tokenStore.getValue(key));
        }
        return true;
    }

    @MCCOnSetFunction(registerAlias = "MAINPR", settingAlias = "MAINPR")
    public boolean handleMAINPRPriorityChange(final ITokenKey key) {
        if (this.getStatus().equals(AModuleController.Status.LOADED)) {

            // The other handlers always write the constant "changed" rather than the new value.
            this.tokenStore.setValue(refreshKey, "changed");
        }
        return true;
    }

    @MCCOnSetFunction(registerAlias = "DMA1PR", settingAlias = "DMA1PR")
    public boolean handleDMA1PRPriorityChange(final ITokenKey key) {
        if (this.getStatus().equals(AModuleController.Status.LOADED)) {

            this.tokenStore.setValue(refreshKey, "changed");
        }
        return true;
    }

    @MCCOnSetFunction(registerAlias = "DMA2PR", settingAlias = "DMA2PR")
    public boolean handleDMA2PRPriorityChange(final ITokenKey key) {
        if (this.getStatus().equals(AModuleController.Status.LOADED)) {

            this.tokenStore.setValue(refreshKey, "changed");
        }
        return true;
    }

    @MCCOnSetFunction(registerAlias = "SCANPR", settingAlias = "SCANPR")
    public boolean handleSCANPRPriorityChange(final ITokenKey key) {
        if (this.getStatus().equals(AModuleController.Status.LOADED)) {

            this.tokenStore.setValue(refreshKey, "changed");
        }
        return true;
    }

    protected List<ANotification> validate(final Set<ITokenKey> transaction) {

        final List<ANotification> statusList = new ArrayList<>();

        boolean isGenNotif = false;
        if (this.getStatus().equals(AModuleController.Status.LOADED)) {

            // The chain stops at the first mismatch. For example, ISRPR stored as "2" gives 2 !=
            // 0, so a warning is raised. A missing or unparsable setting yields -1, which differs
            // from every default and also warns.
            if (defaultPriorityMap.get("ISRPR") != this.getKeyIntValue("ISRPR")) {
                isGenNotif = true;
            } else if (defaultPriorityMap.get("MAINPR") != this.getKeyIntValue("MAINPR")) {
                isGenNotif = true;
            } else if (defaultPriorityMap.get("DMA1PR") != this.getKeyIntValue("DMA1PR")) {
                isGenNotif = true;
            } else if (defaultPriorityMap.get("DMA2PR") != this.getKeyIntValue("DMA2PR")) {
                isGenNotif = true;
            } else if (defaultPriorityMap.get("SCANPR") != this.getKeyIntValue("SCANPR")) {
                isGenNotif = true;
            }
        }

        // At most one warning is added, however many priorities differ. Outside LOADED the list is
        // always empty.
        if (isGenNotif) {
            addAlert(statusList, "WARNING", "Changing the default priority can impact severely on the perfromance");
        }

        return statusList;
    }

    /**
     * Returns -1 when the alias has no setting key, the store lacks the key, or the value is not
     * an integer. The last case also logs a warning.
     */
    private int getKeyIntValue(final String keyString) {
        int returnVal = -1;
        final ITokenKey key = this.getTokenManager().getSettingKeyForAlias(keyString);
        if ((key != null) && this.tokenStore.hasKey(key)) {
            String value = (String) this.tokenStore.getValue(key);
            try {
                returnVal = Integer.parseInt(value);
            } catch (Exception ex) {
                BaseLoggingService.Log.Warning(this, "Key: " + key.getName() + " expected int value");
            }
        }
        return returnVal;
    }

    private void addAlert(final List<ANotification> alertList, final String type, final String alertMsg) {
        final ANotification alert = new NotificationAlert(this, alertMsg);
        // A null type leaves whatever type NotificationAlert sets by default.
        if (type != null) {
            alert.propertyType().setValue(type);
        }
        alertList.add(alert);
    }

}
