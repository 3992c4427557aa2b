/*
 * Builds and tracks the touch library's rows in the project pin manager: one row per analog
 * channel for sensors, one driven-shield (guard) row and one host-interrupt row. Each row is a
 * token key plus a map from selection value to Pin, handed to the pin manager through addPinData,
 * and the token store holds the current selection. When a selection changes, the handle methods
 * compare the stored value with the last value kept in tokenStoreLatch to decide whether a sensor
 * was added or removed, then update the controller's model and refresh the latch. Row visibility
 * follows the state-count keys that the two function hiders read. The constructor only registers
 * keys and seeds the no-pin entries, so createGuardPins, createHostInterruptPins and
 * addANxPinMapper must run afterwards to fill the rows.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.controller;

import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.ManagerModuleDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.device.PinPpsSupport;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.IFunctionHider;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouch;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.util.Pair;

public class MTouchPinMapper {

    /**
     * Source of the token store, the module name used for every Function, and the model that
     * receives sensor, guard and interrupt selections.
     */
    private final MTouchController controller;
    /**
     * Registry of custom keys; keys made here are later removed by name in removePin and the
     * removeAll methods.
     */
    private final CustomTokenManager tokenKeys;
    /**
     * Captured once from the controller; store_setValue and store_getValue instead write and read
     * through the project's token store.
     */
    private final ITokenStore tokenStore;

    //Sensor Row
    private final Map<ITokenKey, Pair<String, String>> sensorPinNames = new HashMap<>();

    //Guard Row
    private final Map<ITokenKey, String> guardPinNames = new HashMap<>();
    /**
     * Holds only guardKey once createGuardPins has run; handleGuardPinAssignmentChange uses
     * containsKey on it to decide whether a changed key belongs to the guard row.
     */
    private final Map<ITokenKey, Map<String, Pin>> guardPinRow = new HashMap<>();

    //Host Interrupt Row
    private final Map<ITokenKey, Map<String, Pin>> hostInterruptPinRow = new HashMap<>();

    //GuardPin
    private final Map<String, Pin> pinMap = new HashMap<>();

    //HostInterruptPin
    private final Map<String, Pin> hIpinMap = new HashMap<>();

    //Guard Row Keys
    private ITokenKey guardKey;
    /**
     * Its value is a decimal count string; the guard hider hides the row while it reads "0".
     */
    private ITokenKey guardRowStateKey;
    /**
     * Built in the constructor after guardRowStateKey is set, because the hider's constructor
     * reads that field.
     */
    protected IFunctionHider guardRowFunctionHider;

    //Host Interrupt Row Keys
    private ITokenKey hostInterruptKey;
    /**
     * Counterpart of guardRowStateKey for the host-interrupt row, read by
     * HostInterruptFunctionHider.
     */
    private ITokenKey hostInterruptRowStateKey;
    /**
     * Built in the constructor after hostInterruptRowStateKey is set, for the same reason as the
     * guard hider.
     */
    protected IFunctionHider hostInterruptRowFunctionHider;

    /**
     * Filled by createMTouchPinKeys with one entry per device pin that has an analog alias.
     */
    private final ChannelKeyMap channelKeyMap = new ChannelKeyMap();

    /**
     * String.matches needs the whole alias to match, so "AN5" and "ANB3" qualify while "AN5X" or
     * "ANB" do not.
     */
    private static final String ANALOG_NAME_PATTERN = "AN\\d+|AN[A-Z]\\d+";
    /**
     * Pin name used for channels with no physical pin; the internal and external checks in
     * ChannelKeyMap compare against it.
     */
    protected final static String INTERNAL_CHANNEL = "Internal Channel";

    /**
     * Last value seen for each sensor, guard and interrupt key, so a store change can be
     * classified as new or removed.
     */
    private final Map<ITokenKey, String> tokenStoreLatch = new HashMap<>();

    /**
     * Maps the Driven Shield function to the shared pinMap. Because the map object itself is
     * stored, pins added later by addGuardPin show up in data already handed to the pin manager.
     */
    private final Map<Function, Map<String, Pin>> functionPinData = new HashMap<>();
    /**
     * Same arrangement as functionPinData, for the host-interrupt row and hIpinMap.
     */
    private final Map<Function, Map<String, Pin>> hIfunctionPinData = new HashMap<>();

    /**
     * Assigned only in the ADCC-family branch of createGuardPins; it stays null until then.
     */
    private List<PinAlias> ppsPinList;

    protected MTouchPinMapper(MTouchController controller, CustomTokenManager tokenKeys) {
        this.controller = controller;
        this.tokenKeys = tokenKeys;
        this.tokenStore = controller.getTokenStore();

        //Tx Row
        guardKey = tokenKeys.addCustomKey("TxRow", "disabled");
        // The state count starts at "0", so the guard row begins hidden.
        guardRowStateKey = tokenKeys.addCustomKey("TxRowState", Integer.toString(0));

        guardRowFunctionHider = new GuardRowFunctionHider();

        Function function = new Function(controller.getModule().getName(), "Driven Shield", FunctionDirection.OUTPUT, FunctionType.DIGITAL);
        // The "disabled" entry maps to no pin, giving the row a selection that drives no output.
        pinMap.put("disabled", null);
        // Registered with the pin manager later, in createGuardPins.
        functionPinData.put(function, pinMap);

        //Host Interrupt Pin
        hostInterruptKey = tokenKeys.addCustomKey("hostIntRow", "enabled");
        // Starts at "0", so the host-interrupt row begins hidden.
        hostInterruptRowStateKey = tokenKeys.addCustomKey("hostIntRowState", Integer.toString(0));

        hostInterruptRowFunctionHider = new HostInterruptFunctionHider();

        Function hIfunction = new Function(controller.getModule().getName(), "Host Interrupt", FunctionDirection.OUTPUT, FunctionType.DIGITAL);
        // Here "enabled" is the no-pin value; handlePollInterruptAssignmentChange turns it into
        // "NONE" for the model.
        hIpinMap.put("enabled", null);
        hIfunctionPinData.put(hIfunction, hIpinMap);
    }

    /**
     * Re-adds each guard key only when the registry no longer has a key of that name, as happens
     * after removeAllGuardPins removes guardKey's name.
     */
    public void reCreateGuardKeys() {
        if (!tokenKeys.hasCustomKeyForName("TxRow")) {
            guardKey = tokenKeys.addCustomKey("TxRow", "disabled");
        }
        if (!tokenKeys.hasCustomKeyForName("TxRowState")) {
            guardRowStateKey = tokenKeys.addCustomKey("TxRowState", Integer.toString(0));
        }
        if (pinMap == null) {
            pinMap.put("disabled", null);
        }
        if (functionPinData == null) {
            Function function = new Function(controller.getModule().getName(), "Driven Shield", FunctionDirection.OUTPUT);
            functionPinData.put(function, pinMap);

        }
    }

    /**
     * Fills the guard row's pin choices according to the module's ADC type. The pin data is
     * registered before pins are added, which works because addGuardPin mutates the same pinMap
     * the pin manager already holds.
     */
    protected void createGuardPins() {
        // The GPIO key map supplies the candidate pins for the GPIO-based branches.
        APinManagerController pinManager = (APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
        Map<Pin, ITokenKey> GPIOPinMap = pinManager.getGpioKeyMap();
        getPinManager().addPinData(guardKey, functionPinData);
        DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        // An ADC type not listed here adds no pins, but the row is still recorded in guardPinRow
        // below.
        switch (((MTouch) controller.getModule()).getADCType()) {
            case "ADCC_12bit":
            case "ADCC":
            case "ADC3_12bit":
                ManagerModuleDescription pinManagerDescription = deviceDescription.getManager("Pin Manager");
                ppsPinList = new ArrayList<>();
                assert pinManagerDescription != null : "getRemap: failed to find Pin Manager module.";
                for (AdditionalProperties property : pinManagerDescription.getAdditionalProperties()) {
                    // The first "remap" property wins; if there is none, ppsPinList stays an empty
                    // list and no PPS pins are added.
                    if (property.getName().equals("remap")) {
                        ppsPinList = property.getPinAlias();
                        break;
                    }
                }

                // A device whose name contains "184" also offers every GPIO pin except the MCLR
                // pin.
                if (deviceDescription.getName().contains("184")) {
                    for (Pin pin : GPIOPinMap.keySet()) {
                        if (!pin.getName().equals(getMCLRPin())) {
                            addGuardPin(pin.getName());
                        }
                    }
                }
                // Cleared before refilling, so repeated calls do not duplicate entries.
                controller.getModel().availablePpsADGRDAPins.clear();
                for (PinAlias pinAlias : ppsPinList) {
                    // Each pin listed under the ADGRDA or ADCGRDA alias becomes a guard choice and
                    // is recorded in the model; the alias's value is stored as well.
                    if (pinAlias.getAlias().equals("ADGRDA") || pinAlias.getAlias().equals("ADCGRDA")) {
                        controller.getModel().ppsADGRDAPinValue.setValue(pinAlias.getValue());
                        for (PinPpsSupport ppsPin : pinAlias.getPpsSupport()) {
                            addGuardPin(ppsPin.getPps());
                            controller.getModel().availablePpsADGRDAPins.add(ppsPin.getPps());
                        }
                    }

                }
                break;
            // Offers pins that carry an AD1GRDA or AD2GRDA alias, plus all non-MCLR GPIO pins for
            // the two named devices.
            case "dual_ADC":
                for (com.microchip.mcc.core.device.Pin pin : deviceDescription.getPins()) {
                    for (PinAlias pinAlias : pin.getPinAlias()) {
                        String aliasName = pinAlias.getAlias();
                        if (aliasName.equals("AD1GRDA") || aliasName.equals("AD2GRDA")) {
                            addGuardPin(pin.getName());
                        }
                    }
                }
                if (deviceDescription.getName().endsWith("PIC16LF1566") || deviceDescription.getName().endsWith("PIC16LF1567")) {
                    for (Pin pin : GPIOPinMap.keySet()) {
                        if (!pin.getName().equals(getMCLRPin())) {
                            addGuardPin(pin.getName());
                        }
                    }
                }
                controller.getModel().ppsADGRDAPinValue.setValue("N/A"); //no need for guard pin #
                break;
            // Every GPIO pin except MCLR can drive the shield.
            case "normal_ADC":
                for (Pin pin : GPIOPinMap.keySet()) {
                    if (!pin.getName().equals(getMCLRPin())) {
                        addGuardPin(pin.getName());
                    }
                }

                controller.getModel().ppsADGRDAPinValue.setValue("N/A");  //no need for guard pin #
                break;
        }

        // This entry makes guardKey recognizable to handleGuardPinAssignmentChange.
        guardPinRow.put(guardKey, pinMap);
    }

    /**
     * Returns null before createGuardPins runs, or when the ADC type never reached the PPS branch.
     */
    protected List<PinAlias> getPpsPinList() {
        return this.ppsPinList;
    }

    /**
     * Returns the name of the first device pin with an "MCLR" alias, or "" if none has one. It
     * rescans the device on every call, including once per GPIO pin in the loops above.
     */
    private String getMCLRPin() {
        for (com.microchip.mcc.core.device.Pin pin : ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getPins()) {
            for (PinAlias alias : pin.getPinAlias()) {
                if (alias.getAlias().equals("MCLR")) {
                    return pin.getName();
                }
            }
        }
        return "";
    }

    /**
     * Offers every GPIO pin except MCLR as the host-interrupt output. The pin data is registered
     * first and the shared hIpinMap filled afterwards.
     */
    protected void createHostInterruptPins() {
        APinManagerController pinManager = (APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
        Map<Pin, ITokenKey> GPIOPinMap = pinManager.getGpioKeyMap();
        getPinManager().addPinData(hostInterruptKey, hIfunctionPinData);
        for (Pin pin : GPIOPinMap.keySet()) {
            if (!pin.getName().equals(getMCLRPin())) {
                addHostInterruptPin(pin.getName());
            }
        }
        // This entry lets handlePollInterruptAssignmentChange recognize hostInterruptKey.
        hostInterruptPinRow.put(hostInterruptKey, hIpinMap);
    }

    /**
     * Re-adds each host-interrupt key only when the registry lacks a key of that name.
     */
    public void reCreateHostInterruptKeys() {
        if (!tokenKeys.hasCustomKeyForName("hostIntRow")) {
            hostInterruptKey = tokenKeys.addCustomKey("hostIntRow", "enabled");
        }
        if (!tokenKeys.hasCustomKeyForName("hostIntRowState")) {
            hostInterruptRowStateKey = tokenKeys.addCustomKey("hostIntRowState", Integer.toString(0));
        }
        if (hIpinMap == null) {
            hIpinMap.put("disabled", null);
        }
        if (hIfunctionPinData == null) {
            Function function = new Function(controller.getModule().getName(), "Host Interrupt", FunctionDirection.OUTPUT);
            hIfunctionPinData.put(function, hIpinMap);
        }
    }

    //Channel Key to Pin Function
    protected ITokenKey addPin(String pinName, String alias) {
        // The key is fetched by the alias name, so the alias must already be a registered key
        // name, as createMTouchPinKeys ensures.
        ITokenKey channelKey = tokenKeys.getCustomKeyForName(alias);
        Function function = new Function(controller.getModule().getName(), alias, FunctionDirection.OUTPUT, FunctionType.DIGITAL);

        // Each sensor row gets its own two-entry map: "disabled" for no pin and "enabled" for the
        // channel's physical pin.
        Map<String, Pin> pinMap = new HashMap<>();
        pinMap.put("disabled", null);
        pinMap.put("enabled", new Pin(pinName));

        Map<Function, Map<String, Pin>> functionPinData = new HashMap<>();
        functionPinData.put(function, pinMap);
        // Keeps the pin name and alias, which getPinName, getAnalogName and removePin look up
        // later.
        sensorPinNames.put(channelKey, new Pair<>(pinName, alias));
        // Both the store and the latch start at "disabled", so the first switch to "enabled" is
        // seen as a new assignment.
        store_setValue(channelKey, "disabled");
        tokenStoreLatch.put(channelKey, "disabled");
        getPinManager().addPinData(channelKey, functionPinData);
        getPinManager().collapseFunctions(controller, "Sensor", "CS.*");
        return channelKey;
    }

    /**
     * Writes through store_setValue, so a key missing from the token store is added first.
     */
    protected void setPinValue(ITokenKey key, String value) {
        store_setValue(key, value);
    }

    //Guard Pin Function
    protected ITokenKey addGuardPin(String pinName) {
        // Keyed by pin name, so a pin offered by more than one loop appears once. The method
        // always returns the single guardKey.
        pinMap.put(pinName, new Pin(pinName));
        return guardKey;
    }

    // Adds sensCount to the guard row state count (resets it on 0); at zero the
    // guard pin is disabled and the guard output name cleared.
    protected void showHideGuardRow(int sensCount) {
        // The stored count is parsed as an int. For example, with a count of 2, a sensCount of -1
        // gives 1; a sensCount of 0 resets to 0, which disables the guard and clears its name. A
        // negative value that lands exactly on 0 has the same effect.
        String s_guardPinCount = (String) tokenStore.getValue(guardRowStateKey);
        int i_guardPinCount = Integer.parseInt(s_guardPinCount);
        if (sensCount == 0) {
            i_guardPinCount = 0;
        } else {
            i_guardPinCount += sensCount;
        }
        if (i_guardPinCount == 0) {
            tokenStore.setValue(guardKey, "disabled");
            controller.getModel().guardOutputName.setValue("");
        }
        // Written last, so the hider reads the final count.
        tokenStore.setValue(guardRowStateKey, Integer.toString(i_guardPinCount));//guard pin shown row
    }

    /**
     * Called when a pin becomes a sensor. If that pin is the current guard output, the guard row
     * is reset to "disabled". The pin manager is refreshed whenever the pin is among the guard
     * choices, even if it is not selected.
     */
    protected void disableGuardPin(String pinName) {
        for (String mapPinName : pinMap.keySet()) {
            if (mapPinName.equals(pinName)) {
                if (controller.getModel().guardOutputName.getValue() != null
                        && controller.getModel().guardOutputName != null
                        && controller.getModel().guardOutputName.getValue().equals(pinName)) {
                    if (tokenStore.hasKey(guardKey)) {
                        tokenStore.setValue(guardKey, "disabled");
                    }
                }
                getPinManager().refresh();
                break;
            }
        }

    }

    //Host Interrupt Pin Function
    protected ITokenKey addHostInterruptPin(String pinName) {
        // Keyed by pin name, so duplicates collapse; the method always returns hostInterruptKey.
        hIpinMap.put(pinName, new Pin(pinName));
        return hostInterruptKey;
    }

    // Adds sensCount to the host interrupt row state count (resets it on 0); at zero
    // the host interrupt pin is disabled and the selection set to "NONE".
    protected void showHideHostInterruptRow(int sensCount) {
        // Same counting as showHideGuardRow. At zero the row is set to its no-pin value "enabled"
        // and the model's pin to "NONE".
        String s_hostInterruptPinCount = (String) tokenStore.getValue(hostInterruptRowStateKey);
        int i_hostInterruptPinCount = Integer.parseInt(s_hostInterruptPinCount);
        if (sensCount == 0) {
            i_hostInterruptPinCount = 0;
        } else {
            i_hostInterruptPinCount += sensCount;
        }
        if (i_hostInterruptPinCount == 0) {
            tokenStore.setValue(hostInterruptKey, "enabled");
            controller.getModel().getHostInterfaceConfig().setSelectedHostInterfaceInterruptPin("NONE");
        }
        tokenStore.setValue(hostInterruptRowStateKey, Integer.toString(i_hostInterruptPinCount));
    }

    /**
     * If the pin that became a sensor is the selected host-interrupt pin, the row returns to its
     * no-pin value "enabled". The refresh runs whenever the pin is one of the row's choices.
     */
    protected void disableHostInterruptPin(String pinName) {
        for (String mapPinName : hIpinMap.keySet()) {
            if (mapPinName.equals(pinName)) {
                if (controller.getModel().getHostInterfaceConfig().getSelectedHostInterfaceInterruptPin() != null
                        && controller.getModel().getHostInterfaceConfig().getSelectedHostInterfaceInterruptPin().equals(pinName)) {
                    if (tokenStore.hasKey(hostInterruptKey)) {
                        tokenStore.setValue(hostInterruptKey, "enabled");
                    }
                }
                getPinManager().refresh();
                break;
            }
        }
    }

    /**
     * Removes the first sensor row whose pin name matches, including its pin data, latch entry,
     * custom key and map entry. The break right after removing stops iteration over the changed
     * map. Removing the last sensor resets the guard count to 0.
     */
    protected void removePin(String pinName) {
        for (ITokenKey key : sensorPinNames.keySet()) {
            if (sensorPinNames.get(key).getKey().equals(pinName)) {
                getPinManager().removePinData(key);
                tokenStoreLatch.remove(key);
                tokenKeys.removeCustomKey(key.getName());
                sensorPinNames.remove(key);
                if (sensorPinNames.isEmpty()) {
                    showHideGuardRow(0);
                }
                break;
            }
        }
    }

    /**
     * Drops the guard row from the pin manager and its key name from the registry; pinMap itself
     * keeps its pins. reCreateGuardKeys then sees the name as missing.
     */
    protected void removeAllGuardPins() {
        for (ITokenKey key : guardPinRow.keySet()) {
            getPinManager().removePinData(key);
            tokenKeys.removeCustomKey(key.getName());
        }
        guardPinNames.clear();
        guardPinRow.clear();
    }

    /**
     * Unlike removePin, this leaves the guard row count unchanged.
     */
    protected void removeAllPins() {
        for (ITokenKey key : sensorPinNames.keySet()) {
            getPinManager().removePinData(key);
            tokenStoreLatch.remove(key);
            tokenKeys.removeCustomKey(key.getName());
        }
        sensorPinNames.clear();
    }

    /**
     * Reacts only to sensor-row keys. A change from "disabled" to "enabled" adds a sensor and
     * takes its pin off the guard output. A change from "enabled" to "disabled" first clears
     * button and proximity references to that sensor, then removes it. The latch is updated in
     * every case, so repeated events with an unchanged value do nothing.
     */
    protected void handleTouchPinAssignmentChange(ITokenKey key) {
        //Sensor Row
        if (sensorPinNames.containsKey(key)) {
            if (isNewTouchAssignment(key)) {
                controller.addSensor(getPinName(key), getAnalogName(key));
                disableGuardPin(getPinName(key));

            } else if (isRemovedTouchAssignment(key)) {
                //Check if we need to remove the removed Sensor was used by button or proximity otherwise treated nullpointer exception.
                for (int i = 0; i < controller.getModel().buttons.items.size(); i++) {
                    try {
                        if (controller.getModel().buttons.items.get(i).getSensor().getAnalogName().equals(key.getName())) {
                            controller.getModel().buttons.items.get(i).setSensor((TouchSensor) null);
                        }
                    } catch (NullPointerException e) {

                    }
                }
                for (int i = 0; i < controller.getModel().proximity.items.size(); i++) {
                    try {
                        if (controller.getModel().proximity.items.get(i).getSensor().getAnalogName().equals(key.getName())) {
                            controller.getModel().proximity.items.get(i).setSensor((TouchSensor) null);
                        }

                    } catch (NullPointerException e) {

                    }
                }
                // Runs after the references are cleared, so no button or proximity item still
                // points at the removed sensor.
                controller.removeSensor(getPinName(key));
            }
            updateLatch(key);
        }
    }

    protected void handleGuardPinAssignmentChange(ITokenKey key) {
        String pinName;
        //Guard Row
        if (guardPinRow.containsKey(key)) {
            // The raw value goes to the sensor collection before the placeholder values are mapped
            // to "". For example, "RA2" disables any sensor row on RA2 and sets guardOutputName to
            // "RA2", while "disabled" sets it to "".
            pinName = (String) tokenStore.getValue(key);
            controller.getModel().getSensorCollection().setDedicatedGuardPinName(pinName);
            if (pinName.equals("No driven shield pin enabled.")) {
                pinName = "";
            } else if (pinName.equals("disabled")) {
                pinName = "";
            }
            // Only the sensor row's store value is changed here; only the first matching row is
            // changed.
            for (ITokenKey sensorKey : sensorPinNames.keySet()) {
                if (sensorPinNames.get(sensorKey).getKey().equals(pinName)) {
                    tokenStore.setValue(sensorKey, "disabled");
                    break;
                }
            }
            controller.getModel().guardOutputName.setValue(pinName);
            updateLatch(key);
        } else {
            return;
        }
    }

    protected void handlePollInterruptAssignmentChange(ITokenKey key) {
        String pinName;
        //Host Interrupt Row
        if (hostInterruptPinRow.containsKey(key)) {
            // The stored value is the selected pin name, or "enabled" for no pin, which the model
            // receives as "NONE".
            pinName = (String) tokenStore.getValue(key);
            if ("enabled".equals(pinName)) {
                pinName = "NONE";
            }
            controller.getModel().getHostInterfaceConfig().setSelectedHostInterfaceInterruptPin(pinName);
            updateLatch(key);
        } else {
            return;
        }
    }

    /**
     * True only for a change from "disabled" to "enabled"; it expects a latch entry for the key,
     * which addPin creates.
     */
    protected boolean isNewTouchAssignment(ITokenKey key) {
        String value = store_getValue(key);
        if (value.equals("enabled") && tokenStoreLatch.get(key).equals("disabled")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for a change from "enabled" to "disabled"; a key with no latch entry gives false.
     */
    protected boolean isRemovedTouchAssignment(ITokenKey key) {
        String value = store_getValue(key);
        if (value.equals("disabled") && tokenStoreLatch.containsKey(key) && tokenStoreLatch.get(key).equals("enabled")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Records the current stored value as the baseline for the next change check.
     */
    protected void updateLatch(ITokenKey key) {
        tokenStoreLatch.put(key, store_getValue(key));
    }

    private String getPinName(ITokenKey key) {
        return sensorPinNames.get(key).getKey();
    }

    private String getAnalogName(ITokenKey key) {
        return sensorPinNames.get(key).getValue();
    }

    /**
     * Adds the key to the controller's token store if it is missing, then writes through the
     * project's token store.
     */
    private void store_setValue(ITokenKey key, String value) {
        if (!tokenStore.hasKey(key)) {
            tokenStore.add(key);
        }
        ServiceFactory.getProjectService().getProject().getTokenStore().setValue(key, value);
    }

    private String store_getValue(ITokenKey key) {
        return (String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
    }

    //The manager object where we add custom keys for its added pin functions.
    private APinManagerController getPinManager() {
        // Looked up on every call rather than cached.
        return (APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
    }

    /**
     * While guardRowStateKey reads "0", hides the function named "Tx Guard".
     */
    class GuardRowFunctionHider extends AFunctionHider {

        protected GuardRowFunctionHider() {
            modeKey = guardRowStateKey;
            hideMap.put(Integer.toString(0), new HashSet<>(Arrays.asList("Tx Guard")));
        }
    }

    /**
     * While hostInterruptRowStateKey reads "0", hides the function named "HostIntPin".
     */
    class HostInterruptFunctionHider extends AFunctionHider {

        protected HostInterruptFunctionHider() {
            modeKey = hostInterruptRowStateKey;
            hideMap.put(Integer.toString(0), new HashSet<>(Arrays.asList("HostIntPin")));
        }
    }

    /**
     * For each device pin, the first alias matching ANALOG_NAME_PATTERN gets a custom key
     * defaulting to "disabled", an EnablePinMapper, and a channelKeyMap entry with the physical
     * pin name. For example, a pin with aliases "RA0", "AN0" and "ANA0" is registered only as
     * "AN0".
     */
    private void createMTouchPinKeys() {
        DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        for (com.microchip.mcc.core.device.Pin pin : deviceDescription.getPins()) {
            for (PinAlias pinAlias : pin.getPinAlias()) {
                String aliasName = pinAlias.getAlias();
                if (aliasName.matches(ANALOG_NAME_PATTERN)) {
                    ITokenKey pinKey = tokenKeys.addCustomKey(aliasName, "disabled");
                    IPinMapper pinMapper = new EnablePinMapper(pinKey, aliasName);
                    channelKeyMap.put(pinKey, aliasName, pin.getName(), pinMapper);
                    break;
                }
            }
        }
    }

    /**
     * Creates the channel keys, then adds one sensor row per mapper, using the key's name as
     * alias. Entries without a mapper are skipped by getMappers.
     */
    public void addANxPinMapper() {
        createMTouchPinKeys();
        for (IPinMapper pinMapper : channelKeyMap.getMappers()) {
            addPin(channelKeyMap.getPinName(pinMapper.getModuleKey()), pinMapper.getModuleKey().getName());
        }
        getPinManager().collapseFunctions(controller, "CS", ANALOG_NAME_PATTERN);
    }

    /**
     * Like addANxPinMapper but does not create keys, so channelKeyMap must already be filled.
     */
    public void addHostInterfacePinMapper() {
        for (IPinMapper pinMapper : channelKeyMap.getMappers()) {
            addPin(channelKeyMap.getPinName(pinMapper.getModuleKey()), pinMapper.getModuleKey().getName());
        }
        getPinManager().collapseFunctions(controller, "CS", ANALOG_NAME_PATTERN);
    }

    /**
     * Resyncs the latch of each sensor key with its stored value, so the next change is compared
     * against current values rather than those addPin recorded.
     */
    public void reloadTokenStoreLatch() {
        for (ITokenKey key : sensorPinNames.keySet()) {
            String value = store_getValue(key);
            tokenStoreLatch.put(key, value);
        }
    }

    /**
     * Three maps sharing the same channel keys: mapper, channel name and pin name.
     */
    private class ChannelKeyMap {

        private final Map<ITokenKey, IPinMapper> pinMappers = new HashMap<>();
        private final Map<ITokenKey, String> channelNameMap = new HashMap<>();
        private final Map<ITokenKey, String> pinNameMap = new HashMap<>();

        /**
         * The short form marks a channel as internal, with a null mapper.
         */
        private void put(ITokenKey key, String channelName) {
            put(key, channelName, INTERNAL_CHANNEL, null);
        }

        private void put(ITokenKey key, String channelName, String pinName, IPinMapper mapper) {
            pinMappers.put(key, mapper);
            channelNameMap.put(key, channelName);
            pinNameMap.put(key, pinName);
        }

        private Collection<ITokenKey> getKeys() {
            return pinMappers.keySet();
        }

        private boolean isChannelKey(ITokenKey key) {
            return pinMappers.containsKey(key);
        }

        /**
         * Both this check and isExternalChannelKey require the key to be a channel key first.
         */
        private boolean isInternalChannelKey(ITokenKey key) {
            return isChannelKey(key) && getPinName(key).equals(INTERNAL_CHANNEL);
        }

        private boolean isExternalChannelKey(ITokenKey key) {
            return isChannelKey(key) && !getPinName(key).equals(INTERNAL_CHANNEL);
        }

        /**
         * Returns a new set without null mappers, so internal channels are left out.
         */
        private Set<IPinMapper> getMappers() {
            Set<IPinMapper> mappers = new HashSet<>();
            for (IPinMapper mapper : pinMappers.values()) {
                if (mapper == null) {
                    continue;
                }
                mappers.add(mapper);
            }
            return mappers;
        }

        private String getPinName(ITokenKey key) {
            return pinNameMap.get(key);
        }

        private String getChannelName(ITokenKey key) {
            return channelNameMap.get(key);
        }

        /**
         * Returns pin name and channel name pairs for external channels only.
         */
        private Map<ITokenKey, Pair<String, String>> getExternalChannelData() {
            Map<ITokenKey, Pair<String, String>> externalChannelData = new HashMap<>();
            for (ITokenKey key : getKeys()) {
                if (isExternalChannelKey(key)) {
                    externalChannelData.put(key, new Pair<>(getPinName(key), getChannelName(key)));
                }
            }
            return externalChannelData;
        }

        /**
         * Maps each external channel key to its physical pin name.
         */
        private Map<ITokenKey, String> getKeyPinMap() {
            Map<ITokenKey, String> externalChannelData = new HashMap<>();
            for (ITokenKey key : getKeys()) {
                if (isExternalChannelKey(key)) {
                    externalChannelData.put(key, getPinName(key));
                }
            }
            return externalChannelData;
        }

        /**
         * Maps each external channel key to its analog channel name.
         */
        private Map<ITokenKey, String> getKeyANMap() {
            Map<ITokenKey, String> externalChannelData = new HashMap<>();
            for (ITokenKey key : getKeys()) {
                if (isExternalChannelKey(key)) {
                    externalChannelData.put(key, getChannelName(key));
                }
            }
            return externalChannelData;
        }
    }
}
