/*
 * Adds Tx and Rx rows to the project's pin manager and works out the register names for a chosen
 * pin during code generation. addTxPin, addRxPin and their remove methods check pinRowTokens, so a
 * row is added only once and removed only if it was added. Each change is followed by a pin
 * manager refresh. addTxPins works differently: it makes one row per GPIO pin and does not record
 * them in pinRowTokens. getPinSettings starts every key with an empty string and then fills in
 * whatever the selected pin provides.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.swUART;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class SWUARTPinMapper {

    /**
     * The controller supplies the module name used for each Function. tokenKeys resolves the pin
     * tokens and reads back their current pin names.
     */
    private final SWUARTController controller;

    private final CustomTokenManager tokenKeys;

    /**
     * Holds the tokens of rows that are currently in the pin manager. It is the guard for the add
     * and remove methods.
     */
    private final Set<ITokenKey> pinRowTokens = new HashSet<>();

    @MCCTrackedProperty
    public ObservableList<SimpleStringProperty> pinList = FXCollections.<SimpleStringProperty>observableArrayList();

    protected SWUARTPinMapper(SWUARTController controller, CustomTokenManager tokenKeys) {

        this.controller = controller;
        this.tokenKeys = tokenKeys;

    }

    /**
     * Adds one row per GPIO pin, with tokens named "TxPin0", "TxPin1" and so on, numbered in the
     * map's iteration order. Each row offers only a blank choice or its own pin.
     */
    protected void addTxPins() {

        final Map<Pin, ITokenKey> gpioKeyMap = getPinManager().getGpioKeyMap();

        Map<String, ITokenKey> tokenMap = new HashMap<>();

        Function function = new Function(controller.getModule().getName(), "UART_TX", FunctionDirection.OUTPUT, FunctionType.DIGITAL);

        int index = 0;

        for (Pin pin : gpioKeyMap.keySet()) {

            Map<String, Pin> pinMap = new HashMap<>();

            // The blank entry maps to null, so the user can leave the function unassigned.
            pinMap.put("", null);
            pinMap.put(pin.getName(), pin);

            tokenMap.put(pin.getName(), tokenKeys.getCustomKeyForName("TxPin"+Integer.toString(index)));

            Map<Function, Map<String, Pin>> functionPinData = new HashMap<>();
            functionPinData.put(function, pinMap);

            getPinManager().addPinData(tokenMap.get(pin.getName()), functionPinData);
            index++;

        }

        getPinManager().refresh();

    }

    /**
     * Adds a single Tx row that offers a blank choice plus every GPIO pin.
     */
    protected void addTxPin() {

        final ITokenKey txPin = tokenKeys.getCustomKeyForName("TxPin");

        // Handle requests for the control when already assigned
        if (pinRowTokens.contains(txPin)) {
            // The row is already added to the pin manager, don't try to add it again.
            return;
        }

        Function function = new Function(controller.getModule().getName(), "UART_TX", FunctionDirection.OUTPUT, FunctionType.DIGITAL);

        final Map<String, Pin> pinMap = new HashMap<>();
        final Map<Pin, ITokenKey> gpioKeyMap = getPinManager().getGpioKeyMap();

        pinMap.put("", null);

        for (Pin pin : gpioKeyMap.keySet()) {
            pinMap.put(pin.getName(), pin);
        }

        // The token is recorded before the row goes to the pin manager, so a second call returns
        // at the guard.
        pinRowTokens.add(txPin);

        final Map<Function, Map<String, Pin>> functionPinData = new HashMap<>();
        functionPinData.put(function, pinMap);

        getPinManager().addPinData(txPin, functionPinData);

        getPinManager().refresh();

    }

    /**
     * Removes the row only if this mapper added it, and then clears the token so that addTxPin can
     * add it again.
     */
    protected void removeTxPin() {

        final ITokenKey txPin = tokenKeys.getCustomKeyForName("TxPin");

        // Handle requests for the control not previously assigned
        if (!pinRowTokens.contains(txPin)) {
            // We can't remove the pin row since it wasn't previously added
            return;
        }

        pinRowTokens.remove(txPin);
        getPinManager().removePinData(txPin);
        getPinManager().refresh();

    }    
    
    /**
     * Same as addTxPin, except that only pins for which hasCn returns true are offered.
     */
    protected void addRxPin() {

        final ITokenKey rxPin = tokenKeys.getCustomKeyForName("RxPin");

        // Handle requests for the control when already assigned
        if (pinRowTokens.contains(rxPin)) {
            // The row is already added to the pin manager, don't try to add it again.
            return;
        }

        Function function = new Function(controller.getModule().getName(), "UART_RX", FunctionDirection.INPUT, FunctionType.DIGITAL);

        final Map<String, Pin> pinMap = new HashMap<>();
        final Map<Pin, ITokenKey> gpioKeyMap = getPinManager().getGpioKeyMap();

        pinMap.put("", null);

        for (Pin pin : gpioKeyMap.keySet()) {
           
            if (getPinManager().getPinManagerTokenManager().hasCn(pin.getName()))
                pinMap.put(pin.getName(), pin);
            
        }

        pinRowTokens.add(rxPin);

        final Map<Function, Map<String, Pin>> functionPinData = new HashMap<>();
        functionPinData.put(function, pinMap);

        getPinManager().addPinData(rxPin, functionPinData);

        getPinManager().refresh();

    }

    /**
     * Undoes addRxPin. An Rx row that was never added is left alone.
     */
    protected void removeRxPin() {

        final ITokenKey rxPin = tokenKeys.getCustomKeyForName("RxPin");

        // Handle requests for the control not previously assigned
        if (!pinRowTokens.contains(rxPin)) {
            // We can't remove the pin row since it wasn't previously added
            return;
        }

        pinRowTokens.remove(rxPin);
        getPinManager().removePinData(rxPin);
        getPinManager().refresh();

    }

    /**
     * The pin manager is looked up from the project on every call instead of being stored in a
     * field.
     */
    private APinManagerController getPinManager() {
        return (APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
    }

    /**
     * Returns the set itself, so changes made by the caller also change the add and remove guards.
     */
    public Set<ITokenKey> getPinRowTokens() {
        return pinRowTokens;
    }

    /**
     * Returns null for a null key. Otherwise the keys are prefixed with the token name, for
     * example "TxPinLat" and "TxPinTris", and each value reads like "<register>bits.<name>".
     */
    public Map<String, Object> getPinSettings(ITokenKey pinKey) {

        if (pinKey == null) {
            return null;
        }

        Map<String, Object> settingsMap = new HashMap<>();
        Set<Pin> pins = getPinManager().getGpioKeyMap().keySet();
        String pinName = tokenKeys.getValueForCustomKeyByName(pinKey.getName());

        Pin selectedPin = null;
        // Pin names are compared without regard to case. There is no break, so if several pins
        // match, the last one wins.
        for (Pin pin : pins) {
            if (pin.getName().equalsIgnoreCase(pinName)) {
                selectedPin = pin;
            }
        }

        // Every key is given an empty default, so templates always find the full set even when no
        // pin is chosen.
        settingsMap.put(pinKey.getName() + "Lat", "");
        settingsMap.put(pinKey.getName() + "Port", "");
        settingsMap.put(pinKey.getName() + "Tris", "");
        settingsMap.put(pinKey.getName() + "Ansel", "");
        settingsMap.put(pinKey.getName() + "Wpu", "");

        settingsMap.put(pinKey.getName() + "IOCP", "");
        settingsMap.put(pinKey.getName() + "IOCN", "");
        settingsMap.put(pinKey.getName() + "IOCF", "");
        settingsMap.put("IOCIE", "");

        // Register names are filled in only if the token holds a non-empty name that matches a
        // GPIO pin.
        if ((pinName != null) && (selectedPin != null) && !pinName.equals("")) {


            APinManagerController pinManager = (APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();

            SettingKey latSetting = (SettingKey) pinManager.getPinManagerTokenManager().getLatKey(selectedPin);
            if (latSetting != null) {
                settingsMap.put(pinKey.getName() + "Lat", latSetting.getRegister() + "bits." + latSetting.getName());
            }

            // The port letter is the second character of the pin name, so "RA2" gives "PORTA" and
            // the value "PORTAbits.RA2".
            String port = "PORT" + pinName.substring(1, 2);
            settingsMap.put(pinKey.getName() + "Port", port + "bits." + pinName);

            SettingKey trisSetting = (SettingKey) pinManager.getPinManagerTokenManager().getTrisKey(selectedPin);
            if (trisSetting != null) {
                settingsMap.put(pinKey.getName() + "Tris", trisSetting.getRegister() + "bits." + trisSetting.getName());
            }

            SettingKey anselSetting = (SettingKey) pinManager.getPinManagerTokenManager().getAnselKey(selectedPin);
            if (anselSetting != null) {
                settingsMap.put(pinKey.getName() + "Ansel", anselSetting.getRegister() + "bits." + anselSetting.getName());
            }

            SettingKey wpuSetting = (SettingKey) pinManager.getPinManagerTokenManager().getWpuKey(selectedPin);
            if (wpuSetting != null) {
                settingsMap.put(pinKey.getName() + "Wpu", wpuSetting.getRegister() + "bits." + wpuSetting.getName());
            }

            SettingKey IOCPSetting = (SettingKey) pinManager.getPinManagerTokenManager().getIocSettingKeysForPin(pinName).get("positive");
            SettingKey IOCNSetting = (SettingKey) pinManager.getPinManagerTokenManager().getIocSettingKeysForPin(pinName).get("negative");
            SettingKey IOCFSetting = (SettingKey) pinManager.getPinManagerTokenManager().getIocSettingKeysForPin(pinName).get("flag");

            // The IOC names are set only if all three settings exist. If any one is missing, all
            // three stay empty.
            if (IOCPSetting != null && IOCNSetting != null && IOCFSetting != null) {

                settingsMap.put(pinKey.getName() + "IOCP", IOCPSetting.getName());
                settingsMap.put(pinKey.getName() + "IOCN", IOCNSetting.getName());
                settingsMap.put(pinKey.getName() + "IOCF", IOCFSetting.getName());

            }

            // IOCIE has no pin prefix, so every map this method returns carries the same key. Its
            // value comes from the enable register of the "IOCI" interrupt alias.
            Interrupt IOCIESetting = (Interrupt) ((SettingKey)pinManager.getTokenManager().getInterruptKeyForAlias("IOCI").get("enable")).getRegister();
            settingsMap.put("IOCIE", IOCIESetting.getEnable());

        }

        return settingsMap;

    }
    
}
