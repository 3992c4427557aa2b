/*
 * Builds the pin-manager output for 8-bit devices and checks pin-related settings. preload
 * collects the weak-pull-up keys, and createCustomKeys creates the KeyHelper that most other
 * methods read. getGeneratableItems is the main path. It reads the interrupt-on-change interrupt,
 * the port register lists, the pull-up enables, the PPS assignments and the per-pin IOC bits from
 * the token store, and hands them to a PinManagerGenerator. validate adds warnings when used pins
 * have pull-ups set but the matching enable bit is not set. calculateDerivedValues keeps the
 * open-drain setting of I2C pins enabled.
 */
package com.microchip.mcc.mcu8.pinManager;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.pinManager.BasePinManagerController;
import com.microchip.mcc.core.pinManager.BasePinManagerTokenManager;
import com.microchip.mcc.core.pinManager.DeviceState;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.PpsPins;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.NumberUtils;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Links the controller to its help topic and extends the shared pin manager with 8-bit register
 * handling, PPS output and IOC output.
 */
@MCCHelpMap(helpFilePath = "pin.hs",
            helpTopicMapId = "mcu8_pin_controls")
public class PinManagerController extends BasePinManagerController {

    /**
     * Filled in preload with every key named WPU plus a port letter A–H plus a bit 0–7.
     * getnWPUENUsesStateByPins and isWPUEnabledInPort map each key to its pin by replacing "WPU"
     * with "R", so WPUB3 maps to RB3.
     */
    public List<ITokenKey> wpuKeyList;
    /**
     * Assigned only in createCustomKeys. Generation, validation and the pin-name helpers all
     * dereference it, so createCustomKeys must have run before any of them.
     */
    private KeyHelper keyHelper;

    @Override
    protected void preload() {
        super.preload();
        wpuKeyList = new ArrayList<>();
        for (ITokenKey key : tokenKeys.getAllKeys()) {
            // String.matches needs the whole name to fit, so WPUB3 is kept while WPUB, WPUI0 and
            // WPUB10 are skipped.
            if (key.getName().matches("WPU[A-H][0-7]")) {
                wpuKeyList.add(key);
            }
        }
    }

    @Override
    public SetValue8bit createSetValue() {
        return new SetValue8bit(this);
    }

    public BasePinManagerTokenManager createPinManagerTokenManager() {
        return new PinManagerTokenManager(this);
    }

    /**
     * Fills one generator item by item, then returns what generator.getItems produces for the
     * current device. Each addItem name is the key that the templates read, so renaming one
     * changes the output. Items that depend on optional registers or settings are added only when
     * these exist, and a matching is…Available flag tells the template which case applies.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        // anyFlagList, negFlagList and posFlagList hold each IOC kind separately, and allFlagList
        // receives every entry added to those three.
        List<IOCDetails> anyFlagList = new ArrayList<IOCDetails>();
        List<IOCDetails> negFlagList = new ArrayList<IOCDetails>();
        List<IOCDetails> posFlagList = new ArrayList<IOCDetails>();
        List<IOCDetails> allFlagList = new ArrayList<IOCDetails>();
        PinManagerGenerator generator = new PinManagerGenerator();
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        generator.setModule(getModule());
        generator.addMetaData();
        // Tries the IOCI interrupt name first, then RBI, then RABI, and keeps the first one found.
        // If none exists, none of the interrupt items below are added.
        Interrupt interrupt = keyHelper.getInterruptRegister("IOCI");
        if (interrupt == null) {
            interrupt = keyHelper.getInterruptRegister("RBI");
            if (interrupt == null) {
                interrupt = keyHelper.getInterruptRegister("RABI");
            }
        }
        if (interrupt != null) {
            SettingKey settingKeyForAlias = getTokenManager().getSettingKeyForAlias(interrupt.getAlias(), "enable");
            if (settingKeyForAlias != null) {
                // isInterruptEnabled is true only when the enable setting holds "enabled",
                // ignoring case.
                boolean isIoc = "enabled".equalsIgnoreCase((String) tokenStore.getValue(settingKeyForAlias));
                generator.addItem("isInterruptEnabled", isIoc);
            }
            generator.addItem("isVectoredInterruptEnabled", isVectoredInterruptEnabled());
            settingKeyForAlias = getTokenManager().getSettingKeyForAlias(interrupt.getAlias(), "priority");
            if (settingKeyForAlias != null) {
                // The priority setting counts as high when it reads "enabled" (ignoring case) or
                // the exact string "1".
                generator.addItem("isHighPriority", "enabled".equalsIgnoreCase((String) tokenStore.getValue(settingKeyForAlias)) || "1".equals(tokenStore.getValue(settingKeyForAlias)));
            }
            generator.addItem("IRQName", getIrqName(interrupt));
            generator.addItem("IVTBaseAddress", getIVTBaseAddress());
            generator.addItem("InterruptName", interrupt.getName());
            generator.addItem("InterruptEnableBit", interrupt.getEnable());
            generator.addItem("GroupInterruptFlag", interrupt.getFlag());
        }
        generator.addItem("LATReg", keyHelper.getKeyDataRegisterList("LATE", "LATD", "LATA", "LATF", "LATB", "LATG", "LATC", "LATH"));
        generator.addItem("TRISReg", keyHelper.getKeyDataRegisterList("TRISE", "TRISF", "TRISA", "TRISG", "TRISB", "TRISH", "TRISC", "TRISD"));
        generator.addItem("ANSELReg", keyHelper.getKeyDataRegisterList("ANSEL", "ANSELH", "ANSELD", "ANSELC", "ANSELB", "ANSELE", "ANSELG", "ANSELF", "ANSELA", "ANCON0", "ANCON1", "ANCON2"));
        generator.addItem("RxyI2CReg", keyHelper.getKeyDataRegisterList("RB1I2C", "RB2I2C", "RC3I2C", "RC4I2C", "RD0I2C", "RD1I2C"));
        // Device names containing J13 or J53 get a WPUReg list built from no register names. Their
        // pull-ups are controlled through the RDPU, REPU and nWPUEN bits, which are checked in
        // validate instead.
        if (isDevicePIC18_L_F_xxJx3()) {
            generator.addItem("WPUReg", keyHelper.getKeyDataRegisterList());
        } else {
            generator.addItem("WPUReg", keyHelper.getKeyDataRegisterList("WPUD", "WPUF", "WPUE", "WPUB", "WPUG", "WPUA", "WPUC", "WPUH"));
        }
        ITokenKey wpuSettingkey = getTokenManager().getSettingKeyForAlias("nWPUEN");
        if (wpuSettingkey != null) {
            generator.addItem("isWeakPullupEnRegAvailable", true);
            generator.addItem("WeakPullupEnRegName", keyHelper.getRegisterSettingBitName("nWPUEN"));
            // The value written is the inverse of the setting: "enabled" gives 0 and any other
            // value gives 1. These values are integers, while the RDPU and REPU branches below
            // pass the strings "0" and "1".
            if ("enabled".equalsIgnoreCase((String) tokenStore.getValue(wpuSettingkey))) {
                generator.addItem("WeakPullUpEnRegValue", 0);
            } else {
                generator.addItem("WeakPullUpEnRegValue", 1);
            }
        } else {
            generator.addItem("isWeakPullupEnRegAvailable", false);
        }
        ITokenKey rbpuSettingkey = getTokenManager().getSettingKeyForAlias("RBPU");
        if (rbpuSettingkey != null) {
            generator.addItem("isPortPullupEnRegAvailable", true);
            generator.addItem("PortPullupEnRegName", keyHelper.getRegisterSettingBitName("nRBPU"));
            // Passes "0" when at least one pin in use has its WPU key set, and "1" otherwise (see
            // getnWPUENUsesStateByPins).
            generator.addItem("PortPullupEnRegValue", getnWPUENUsesStateByPins());
        } else {
            generator.addItem("isPortPullupEnRegAvailable", false);
        }
        ITokenKey rdpuSettingkey = getTokenManager().getSettingKeyForAlias("RDPU");
        if (rdpuSettingkey != null) {
            generator.addItem("isPortDWeakPullupEnRegAvailable", true);
            generator.addItem("PortDWeakPullupEnRegName", keyHelper.getRegisterSettingBitName("RDPU"));
            // As with nWPUEN, "enabled" yields "0". Here the value is read through keyHelper with
            // the exact, case-sensitive string "enabled".
            if ("enabled".equals(keyHelper.getStringValueForKey("SET", "RDPU"))) {
                generator.addItem("PortDWeakPullUpEnRegValue", "0");
            } else {
                generator.addItem("PortDWeakPullUpEnRegValue", "1");
            }
        } else {
            generator.addItem("isPortDWeakPullupEnRegAvailable", false);
        }
        ITokenKey repuSettingkey = getTokenManager().getSettingKeyForAlias("REPU");
        if (repuSettingkey != null) {
            generator.addItem("isPortEWeakPullupEnRegAvailable", true);
            generator.addItem("PortEWeakPullupEnRegName", keyHelper.getRegisterSettingBitName("REPU"));
            if ("enabled".equals(keyHelper.getStringValueForKey("SET", "REPU"))) {
                generator.addItem("PortEWeakPullUpEnRegValue", "0");
            } else {
                generator.addItem("PortEWeakPullUpEnRegValue", "1");
            }
        } else {
            generator.addItem("isPortEWeakPullupEnRegAvailable", false);
        }
        List<IKeyData> OdConList = keyHelper.getKeyDataRegisterList("ODCONE", "ODCONF", "ODCONA", "ODCONG", "ODCONB", "ODCONH", "ODCONC", "ODCOND",
                "ODCON1", "ODCON2", "ODCON3");
        generator.addItem("ODReg", OdConList);
        List<IKeyData> SLRCONList = keyHelper.getKeyDataRegisterList("SLRCONA", "SLRCONB", "SLRCONC", "SLRCOND", "SLRCONE", "SLRCONF", "SLRCONG", "SLRCONH");
        generator.addItem("SLRCONReg", SLRCONList);
        List<IKeyData> inlvlRegList = keyHelper.getKeyDataRegisterList("INLVLA", "INLVLB", "INLVLC", "INLVLD", "INLVLE", "INLVLF", "INLVLG", "INLVLH");
        generator.addItem("INLVLReg", inlvlRegList);
        generator.addItem("APFConReg", keyHelper.getKeyDataRegisterList("APFCON", "APFCON0", "APFCON1", "APFCON2", "APFCON3"));
        generator.addItem("isDevicePIC16_L_F1535x", isFamily16F1535x());
        generator.addItem("isDevicePIC16_L_F176x", isDevicePIC16_L_F176x());
        generator.addItem("isDevicePIC12_L_F1612", isDevicePIC12_L_F1612());
        generator.addItem("isDevicePIC16_L_F1915x_7x", isDevicePIC16_L_F1915x_7x());
        // Input and output PPS data go into one map keyed by register name. Outputs are written
        // second, so an output entry replaces an input entry for the same register. The map is a
        // HashMap, so the order of PPSReg entries is not defined.
        List<KeyData> ppsList = new ArrayList<>();
        Map<String, String> ppsData = new HashMap<String, String>();
        setPpsInputPinsData(ppsData);
        setPpsOutputPinsData(ppsData);
        ppsData.keySet().stream().map((pps) -> new KeyData(pps, ppsData.get(pps), "")).forEachOrdered((data) -> {
            ppsList.add(data);
        });
        generator.addItem("PPSReg", ppsList);

        //list for iocFlag and iocReg
        for (Pin eachPin : deviceDescription.getPins()) {
            if (isPinSelected(eachPin.getName())) {
                if (eachPin.getCn() != null) {
                    if (isIOCEnabled(eachPin)) {
                        IOCDetails iocDetails = getAnyIOCValue(eachPin);
                        if (iocDetails != null) {
                            anyFlagList.add(iocDetails);
                            allFlagList.add(iocDetails);
                        }
                        iocDetails = getNegetiveIOCValue(eachPin);
                        if (iocDetails != null) {
                            negFlagList.add(iocDetails);
                            allFlagList.add(iocDetails);
                        }
                        iocDetails = getPositiveIOCValue(eachPin);
                        if (iocDetails != null) {
                            posFlagList.add(iocDetails);
                            allFlagList.add(iocDetails);
                        }
                    }
                }
            }
        }
        // Only the any/flag list and the combined list are sorted. The negative and positive lists
        // keep the order in which the device lists its pins.
        Collections.sort(anyFlagList);
        generator.addItem("iocFlagReg", anyFlagList);
        generator.addItem("iocNegReg", negFlagList);
        generator.addItem("iocPosReg", posFlagList);
        generator.addItem("PORTbitsSettings", getPpsSelectedPins());
        Collections.sort(allFlagList);
        generator.addItem("iocReg", allFlagList);
        generator.addItem("isIOCPinFlagAvailable", isIOCPinFlagAvailable());
        listGeneratables.addAll(generator.getItems(device));
        return listGeneratables;
    }

    /**
     * True once any Pin Manager register name is IOC plus one capital letter plus F, such as
     * IOCBF. A plain IOCF does not match.
     */
    private boolean isIOCPinFlagAvailable() {
        boolean retValue = false;
        List<Register> regList = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("Pin Manager").getRegisters();
        for (Register reg : regList) {
            if (reg.getName().matches("IOC[A-Z]F")) {
                retValue = true;
                break;
            }
        }
        return retValue;
    }


    /**
     * Compares names ignoring case, so "ra0" and "RA0" count as the same selected pin.
     */
    private boolean isPinSelected(String name) {
        boolean retValue = false;
        for (com.microchip.mcc.core.pinManager.Pin pin : deviceState.getSelectedPins()) {
            if (pin.getName().equalsIgnoreCase(name)) {
                retValue = true;
                break;
            }
        }
        return retValue;
    }


    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> alertList = super.validate(transaction);
        ANotification aNotification;
        SettingKey wpuSettingkey = getTokenManager().getSettingKeyForAlias("nWPUEN");
        if (isDevicePIC18_L_F_xxJx3()) {
            addNotificationForWPUinJx3("D", "RDPU", alertList);
            addNotificationForWPUinJx3("E", "REPU", alertList);
            addNotificationForWPUinJx3("B", "nWPUEN", alertList);
        } else if (wpuSettingkey != null && !"enabled".equalsIgnoreCase((String) tokenStore.getValue(wpuSettingkey))
                && "0".equalsIgnoreCase(getnWPUENUsesStateByPins())) {
            String wpuSettingName = wpuSettingkey.getSetting().getName();
            aNotification = new NotificationAlert(this, "Please enable "+wpuSettingName+" bit from register view. ");
            aNotification.propertyType().setValue("WARNING");
            alertList.add(aNotification);
        }
        return alertList;
    }

    /**
     * Warns when the port has a used pin with WPU set but the given setting does not read exactly
     * "enabled". If the alias resolves to no key, the setting and register names in the message
     * stay empty strings.
     */
    private void addNotificationForWPUinJx3(String port, String setting, List<ANotification> alertList) {
        SettingKey wpuKey = tokenKeys.getSettingKeyForAlias(setting);
        String settingName = "";
        String registerName = "";
        if (wpuKey != null) {
            settingName = wpuKey.getSetting().getName();
            registerName = wpuKey.getRegister().getName();
        }
        ANotification aNotification;
        if (isWPUEnabledInPort(port) && !"enabled".equals(keyHelper.getStringValueForKey("SET", setting))) {
            aNotification = new NotificationAlert(this, "Please enable " + settingName + " bit in " + registerName+" register from register view. ");
            aNotification.propertyType().setValue("WARNING");
            alertList.add(aNotification);
        }
    }

    /**
     * replaceAll removes every underscore, so a handler name "IOC_ISR" becomes "IOCISR". It
     * returns an empty string when there is no interrupt or no handler name.
     */
    private String getIrqName(Interrupt interrupt) {
        if (interrupt != null && interrupt.getHandler_name() != null) {
            return interrupt.getHandler_name().replaceAll("_", "");
        }
        return "";
    }

    /**
     * Reads BASE_ADDRESS from the interrupt manager's custom keys. It returns an empty string when
     * the key is missing or holds no value.
     */
    private String getIVTBaseAddress() {
        ITokenKey ivtNameKey = ((AInterruptManagerController) ServiceFactory.getProjectService().getProject()
                      .getInterruptManagerController().get()).getTokenManager().getCustomKeyForName("BASE_ADDRESS");
        return ivtNameKey != null && tokenStore.hasValue(ivtNameKey)
                        ? (String) tokenStore.getValue(ivtNameKey) : "";
    }

    /**
     * Only pins with at least one selected function are considered. Pins whose getSelectedPinData
     * is null, meaning non-port pins, are skipped. The LinkedHashSet keeps the order of the
     * selected-functions map and drops entries that are equal.
     */
    private Set<PinManagerPinKeyData> getPpsSelectedPins() {
        Set<PinManagerPinKeyData> pinList = new LinkedHashSet<>();
        Map<com.microchip.mcc.core.pinManager.Pin, Set<Function>> selectedFunctions = accessDeviceState().getSelectedFunctions();
        selectedFunctions.keySet().stream().filter((pin) -> (selectedFunctions.get(pin).size() > 0)).forEachOrdered((pin) -> {
            if (getSelectedPinData(pin.getName()) != null) {
                pinList.add(getSelectedPinData(pin.getName()));
            }
        });
        return pinList;
    }



    /**
     * This check and the two below match the device name exactly, case-sensitively, against fixed
     * lists.
     */
    private boolean isFamily16F1535x() {
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        List<String> deviceNameList = Arrays.asList("PIC16F15355", "PIC16LF15355", "PIC16F15354", "PIC16LF15354");
        return deviceNameList.contains(device.getName());
    }

    private boolean isDevicePIC16_L_F176x() {
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        List<String> deviceNameList = Arrays.asList("PIC16LF19176", "PIC16F19176", "PIC16LF1769", "PIC16LF1768", "PIC16LF1765", "PIC16LF1764", "PIC16F1769", "PIC16F1768", "PIC16F1765", "PIC16F1764");
        return deviceNameList.contains(device.getName());
    }

    private boolean isDevicePIC12_L_F1612() {
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        List<String> deviceNameList = Arrays.asList("PIC12LF1612", "PIC12F1612");
        return deviceNameList.contains(device.getName());
    }

    /*
        Purpose: This method checks whether the device is a PIC18(L)F xxJ13 or xxJ53 part.
     */
    private boolean isDevicePIC18_L_F_xxJx3() {
        // This is a substring test, so any device name containing J13 or J53 anywhere matches.
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        return (deviceName.contains("J13") || deviceName.contains("J53"));
    }

    private boolean isDevicePIC16_L_F1915x_7x() {
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        List<String> deviceNameList = Arrays.asList("PIC16F19155", "PIC16F19156", "PIC16F19175", "PIC16F19176", "PIC16F19185",
                "PIC16F19186","PIC16LF19155", "PIC16LF19156", "PIC16LF19175", "PIC16LF19176", "PIC16LF19185","PIC16LF19186");
        return deviceNameList.contains(device.getName());
    }

    /**
     * This is the only place keyHelper is created. The helper wraps the current token manager.
     */
    public void createCustomKeys() {
        keyHelper = new KeyHelper(getTokenManager());
    }

    public DeviceState accessDeviceState() {
        return deviceState;
    }

    private enum PIN_BEHAVIOUR {
        PIN_IO,
        PIN_PERIPHERAL,
        PIN_UNSELECTED,
        PIN_DIGITAL,
        PIN_SELECTED,
    }

    /**
     * Scans every device pin for a case-insensitive name match and fills the record only for port
     * pins of the form R, a letter A–J, and a bit 0–7. Names such as VDD or MCLR therefore return
     * null. If several device pins matched, the last match would win.
     */
    private PinManagerPinKeyData getSelectedPinData(String pinName) {
        PinManagerPinKeyData pinKeyData = null;
        for (Pin eachPin : deviceDescription.getPins()) {
            if (pinName.equalsIgnoreCase(eachPin.getName())) {
                if (eachPin.getName().matches("R[A-J][0-7]")) {
                    pinKeyData = new PinManagerPinKeyData();
                    pinKeyData.setIsSystemPin(isPowerPin(eachPin));
                    pinKeyData.setIsSelected(isSelectedPin());
                    pinKeyData.setIsIOC(isIOCEnabled(eachPin));
                    pinKeyData.setPinName(eachPin.getName());
                    pinKeyData.setCustomName(getCustomName(eachPin));
                    pinKeyData.setTrisName(getTrisName(eachPin));
                    pinKeyData.setLatName(getLatName(eachPin));
                    pinKeyData.setPortName(getPortName(eachPin));
                    pinKeyData.setWpuName(getWPUName(eachPin));
                    pinKeyData.setOdName(getODName(eachPin));
                    pinKeyData.setAnselName(getANSELName(eachPin));
                    pinKeyData.setIocFlagName(getIocFlagName(eachPin));
                }
            }
        }
        return pinKeyData;
    }

    /**
     * Prefers the pin's "flag" IOC key over its "any" key. It returns an empty string when the map
     * is null or holds neither key.
     */
    private String getIocFlagName(Pin eachPin) {
        HashMap<String, SettingKey> keyIOCMap = getTokenManager().getIocSettingKeysForPin(eachPin.getName());
        if (keyIOCMap != null && keyIOCMap.containsKey("flag")) {
            return keyIOCMap.get("flag").getName();
        } else if (keyIOCMap != null && keyIOCMap.containsKey("any")) {
            return keyIOCMap.get("any").getName();
        } else {
            return "";
        }
    }

    /**
     * Only the value "none" (ignoring case) turns IOC off. Any other value, including null, counts
     * as enabled.
     */
    private boolean isIOCEnabled(Pin pin) {
        String keyValue = keyHelper.getStringValueForKey("CUST", "ioc ".concat(pin.getName()));
        return !"none".equalsIgnoreCase(keyValue);
    }

    /**
     * Uses the pin's "flag" key, or the "any" key when there is no flag key. The bit is "1" only
     * when that key's stored value equals "enabled". It returns null when neither key exists or
     * the key has no stored value, and the caller then adds nothing.
     */
    private IOCDetails getAnyIOCValue(Pin pin) {
        IOCDetails iOCDetatils = null;
        HashMap<String, SettingKey> keyIOCMap = getTokenManager().getIocSettingKeysForPin(pin.getName());
        String bitValue = "0";
        SettingKey iocSettingKey = keyIOCMap.get("flag");
        if (iocSettingKey == null) {
            iocSettingKey = keyIOCMap.get("any");
        }
        if (iocSettingKey != null && tokenStore.hasValue(iocSettingKey)) {
            iOCDetatils = new IOCDetails();
            bitValue = "enabled".equals(tokenStore.getValue(iocSettingKey)) ? "1" : "0";
            // For a register named IOCBF the comment reads "interrupt on change for group IOCBF -
            // flag" and the group name becomes "IOCBFbits".
            iOCDetatils.setComment("interrupt on change for group " + iocSettingKey.getRegister().getName() + " - " + "flag");
            iOCDetatils.setIocGrpName(iocSettingKey.getRegister().getName() + "bits");
            iOCDetatils.setName(iocSettingKey.getName());
            iOCDetatils.setValue(bitValue);
            return iOCDetatils;
        } else {
            return iOCDetatils;
        }
    }

    /**
     * Builds an entry only when the pin has a "negative" key with a stored value. The bit comes
     * from the pin's IOC key: "1" when it holds "negative" or "any", so an any-edge pin also sets
     * its negative bit. The first selected pin of the same name whose IOC key has a value decides;
     * if there is none, the bit stays "0".
     */
    private IOCDetails getNegetiveIOCValue(Pin pin) {
        IOCDetails iOCDetatils = null;
        HashMap<String, SettingKey> keyIOCMap = getTokenManager().getIocSettingKeysForPin(pin.getName());
        String bitValue = "0";
        SettingKey iocSettingKey = keyIOCMap.get("negative");
        if (iocSettingKey != null && tokenStore.hasValue(iocSettingKey)) {
            iOCDetatils = new IOCDetails();
            for (com.microchip.mcc.core.pinManager.Pin selectedPin : deviceState.getSelectedPins()) {
                if (selectedPin.getName().equalsIgnoreCase(pin.getName())) {
                    ITokenKey iocKey = getTokenManager().getIocKey(selectedPin);
                    if (iocKey != null && tokenStore.hasKey(iocKey) && tokenStore.hasValue(iocKey)) {
                        bitValue = ("negative".equals(tokenStore.getValue(iocKey))|| "any".equals(tokenStore.getValue(iocKey))) ? "1" : "0";
                        break;
                    }
                }
            }
            iOCDetatils.setComment("interrupt on change for group " + iocSettingKey.getRegister().getName() + " - "+"negative");
            iOCDetatils.setIocGrpName(iocSettingKey.getRegister().getName() + "bits");
            iOCDetatils.setName(iocSettingKey.getName());
            iOCDetatils.setValue(bitValue);
            return iOCDetatils;
        } else {
            return iOCDetatils;
        }
    }

    /**
     * Mirrors getNegetiveIOCValue for the "positive" key. Here "positive" or "any" in the pin's
     * IOC key gives bit "1".
     */
    private IOCDetails getPositiveIOCValue(Pin pin) {
        IOCDetails iOCDetatils = null;
        HashMap<String, SettingKey> keyIOCMap = getTokenManager().getIocSettingKeysForPin(pin.getName());
        String bitValue = "0";
        SettingKey iocSettingKey = keyIOCMap.get("positive");
        if (iocSettingKey != null && tokenStore.hasValue(iocSettingKey)) {
            iOCDetatils = new IOCDetails();
            for (com.microchip.mcc.core.pinManager.Pin selectedPin : deviceState.getSelectedPins()) {
                if (selectedPin.getName().equalsIgnoreCase(pin.getName())) {
                    ITokenKey iocKey = getTokenManager().getIocKey(selectedPin);
                    if (iocKey != null && tokenStore.hasKey(iocKey) && tokenStore.hasValue(iocKey)) {
                        bitValue = ("positive".equals(tokenStore.getValue(iocKey))|| "any".equals(tokenStore.getValue(iocKey))) ? "1" : "0";
                        break;
                    }
                }
            }
            iOCDetatils.setComment("interrupt on change for group " + iocSettingKey.getRegister().getName() + " - "+ "positive");
            iOCDetatils.setIocGrpName(iocSettingKey.getRegister().getName() + "bits");
            iOCDetatils.setName(iocSettingKey.getName());
            iOCDetatils.setValue(bitValue);
            return iOCDetatils;
        } else {
            return iOCDetatils;
        }
    }

    /**
     * This helper and the similar ones for WPU, LAT, TRIS and OD below turn the pin's register
     * alias into a register-bit name through keyHelper.
     */
    private String getANSELName(Pin pin) {
        return keyHelper.getRegisterSettingBitName(pin.getAnsel());
    }

    private String getWPUName(Pin pin) {
        return keyHelper.getRegisterSettingBitName(pin.getWpu());
    }

    private String getLatName(Pin pin) {
        return keyHelper.getRegisterSettingBitName(pin.getLat());
    }

    /**
     * For a pin RB3 whose getPort value is "B", the result is "PORTBbits.RB3". Non-port pin names
     * give an empty string.
     */
    private String getPortName(Pin pin) {
        if (pin.getName().matches("R[A-J][0-7]")) {
            return "PORT".concat(pin.getPort().concat("bits.".concat(pin.getName())));
        }
        return "";
    }

    private boolean isSelectedPin() {
        return true;
    } // required,assuming for all pins as we are taking only pins of interest.

    private String getTrisName(Pin pin) {
        return keyHelper.getRegisterSettingBitName(pin.getTris());
    }

    /**
     * Returns the user's name for the pin from its CUST key, or an empty string when the pin has
     * no custom-name key.
     */
    private String getCustomName(Pin pin) {
        ITokenKey key = getTokenManager().getCustomNameKey(pin.getName());
        String customName = "";
        if (key != null) {
            customName = keyHelper.getStringValueForKey("CUST", key.getName());
        }
        return customName;
    }

    private String getODName(Pin pin) {
        return keyHelper.getRegisterSettingBitName(pin.getOd());
    }

    /**
     * A pin is a power pin when any of its aliases lists the module "POWER". An empty alias list
     * gives false.
     */
    private boolean isPowerPin(Pin pin) {
        boolean isPowerPin = false;
        List<String> pinModuleList;
        List<PinAlias> pinAliasList = pin.getPinAlias();
        if (!pinAliasList.isEmpty()) {
            for (PinAlias alias : pinAliasList) {
                pinModuleList = Arrays.asList(alias.getModules());
                if (pinModuleList.contains("POWER")) {
                    isPowerPin = true;
                    break;
                }
            }
        }
        return isPowerPin;
    }

    /**
     * For each selected function on each pin, looks up the PPS input key. It stores the key's
     * value as a two-digit hex string followed by ";   //pin->module:function", so an entry might
     * read as the value plus "//RC7->module:RX". The key is cast to SettingKey to get its register
     * name.
     */
    private void setPpsInputPinsData(Map<String, String> ppsData) {
        Map<com.microchip.mcc.core.pinManager.Pin, Set<Function>> selectedFunctions = accessDeviceState().getSelectedFunctions();
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        for (com.microchip.mcc.core.pinManager.Pin pin : selectedFunctions.keySet()) {
            for (Function function : selectedFunctions.get(pin)) {
                ITokenKey ppsKey = getPpsInputKey(function, pin);
                if (ppsKey == null) {
                    continue;
                } else {
                    String value = (String) tokenStore.getValue(ppsKey);
                    String hexValue = NumberUtils.convertToHexString(value, 2);
                    String comment = ";   //" + pin.getName() + "->" + function.getModuleName() + ":" + function.getName();
                    SettingKey ppsSettingkey = (SettingKey) ppsKey;
                    String ppsRegisterName = ppsSettingkey.getRegister().getName();
                    getPpsRegisterName(device, ppsRegisterName, ppsSettingkey, ppsData, hexValue, comment);
                }
            }
        }
    }

    /**
     * Output counterpart of setPpsInputPinsData. getGeneratableItems calls it second, so for a
     * shared register name the output value replaces the input value.
     */
    private void setPpsOutputPinsData(Map<String, String> ppsData) {
        Map<com.microchip.mcc.core.pinManager.Pin, Set<Function>> selectedFunctions = accessDeviceState().getSelectedFunctions();
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        for (com.microchip.mcc.core.pinManager.Pin pin : selectedFunctions.keySet()) {
            for (Function function : selectedFunctions.get(pin)) {
                ITokenKey ppsKey = getPpsOutputKey(function, pin);
                if (ppsKey == null) {
                    continue;
                } else {
                    String value = (String) tokenStore.getValue(ppsKey);
                    String hexValue = NumberUtils.convertToHexString(value, 2);
                    String comment = ";   //" + pin.getName() + "->" + function.getModuleName() + ":" + function.getName();
                    SettingKey ppsSettingkey = (SettingKey) ppsKey;
                    String ppsRegisterName = ppsSettingkey.getRegister().getName();
                    getPpsRegisterName(device, ppsRegisterName, ppsSettingkey, ppsData, hexValue, comment);
                }
            }
        }
    }

    /**
     * Writes the entry only when a register with exactly this name exists in the Pin Manager's
     * register XML list, so keys whose register is not listed there are dropped.
     */
    private void getPpsRegisterName(DeviceDescription device, String ppsRegisterName, SettingKey ppsSettingkey, Map<String, String> ppsData, String hexValue, String comment) {

        for (Register ppsRegister : device.getManager("Pin Manager").getRegistersXML()) {
            if (ppsRegister.getName().equals(ppsRegisterName)) {
                ppsData.put(ppsRegisterName, hexValue + comment);
            }
        }
    }

    /**
     * A bidirectional function is replaced by its input half. When it has none, the result is null
     * and the caller skips the function.
     */
    private ITokenKey getPpsInputKey(Function function, com.microchip.mcc.core.pinManager.Pin pin) {
        if (function.getDirection() == FunctionDirection.BIDIRECTIONAL) {
            function = bidirectionalFunctions.getInputFunction(function);
        }
        if (function == null) {
            return null;
        }
        return ppsPins.getInputKey(function, pin);
    }

    /**
     * Same as getPpsInputKey, but a bidirectional function is resolved to its output half.
     */
    private ITokenKey getPpsOutputKey(Function function, com.microchip.mcc.core.pinManager.Pin pin) {
        if (function.getDirection() == FunctionDirection.BIDIRECTIONAL) {
            function = bidirectionalFunctions.getOutputFunction(function);
        }
        if (function == null) {
            return null;
        }
        return ppsPins.getOutputKey(function, pin);
    }

    /**
     * Returns "0" as soon as a WPU key holds exactly "set" and its pin has selected functions; for
     * example, WPUC2 set while RC2 is in use. Otherwise it returns "1". Keys that are not "set"
     * are skipped before the pin scan.
     */
    private String getnWPUENUsesStateByPins() {
        String retValue = "1";
        Map<com.microchip.mcc.core.pinManager.Pin, Set<Function>> selectedFunctions = accessDeviceState().getSelectedFunctions();
        for (ITokenKey key : wpuKeyList) {
            if (!"set".equals(tokenStore.getValue(key))) {
                continue;
            }
            for (com.microchip.mcc.core.pinManager.Pin pin : selectedFunctions.keySet()) {
                if (pin.getName().equalsIgnoreCase(key.getName().replaceAll("WPU", "R")) && !selectedFunctions.get(pin).isEmpty()) {
                    retValue = "0";
                }
            }
            if ("0".equals(retValue)) {
                break;
            }
        }
        return retValue;
    }

    /**
     * Same test as getnWPUENUsesStateByPins, limited to keys containing "WPU" plus the port
     * letter. For port "D", WPUD5 set while RD5 has functions returns true.
     */
    private boolean isWPUEnabledInPort(String port) {
        Map<com.microchip.mcc.core.pinManager.Pin, Set<Function>> selectedFunctions = accessDeviceState().getSelectedFunctions();
        for (ITokenKey key : wpuKeyList) {
            if (!"set".equals(tokenStore.getValue(key)) || !key.getName().contains("WPU" + port)) {
                continue;
            }
            for (com.microchip.mcc.core.pinManager.Pin pin : selectedFunctions.keySet()) {
                if (pin.getName().equalsIgnoreCase(key.getName().replaceAll("WPU", "R")) && !selectedFunctions.get(pin).isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only device names containing one of the listed family substrings can report vectored
     * interrupts. For those, the result is the interrupt manager's MULTI_VECTOR_ENABLE value
     * compared with "enabled", ignoring case.
     */
    private boolean isVectoredInterruptEnabled() {

        DeviceDescription device = (DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get();
        
        if (device.getName().contains("K42") || device.getName().contains("K83") ||
            device.getName().contains("Q43") || device.getName().contains("Q83") || 
            device.getName().contains("Q84") || device.getName().contains("Q40") ||
            device.getName().contains("Q41")){
            return ((String)tokenStore.getValue(((AInterruptManagerController) ServiceFactory.getProjectService().getProject()
                      .getInterruptManagerController().get()).getTokenManager().getCustomKeyForName("MULTI_VECTOR_ENABLE")))
                      .equalsIgnoreCase("enabled");
        } else {
            return false;
        }
    }
    
    /**
     * Supplies the 8-bit PPS pin handler that this controller's ppsPins lookups go through.
     */
    protected PpsPins newPpsPins() {
        return new PpsPinsMcu8(this);
    }

    @Override
    protected boolean calculateDerivedValues(ITokenKey key) {
        if(deviceDescription.getGroup("I2C") != null) {
            setODKeysForI2Cpins(key);
        }
        return super.calculateDerivedValues(key);
    }

    /**
     * Collects pins that carry a function from a module named I2C plus one digit. For each such
     * pin that has an OD alias resolving to a setting key, it stores "enabled" in that key. The
     * one exception is when the changing key's name equals the OD alias and the stored value is
     * "disabled": then rejectValue undoes the change, so the user cannot switch open-drain off on
     * an I2C pin.
     */
    private void setODKeysForI2Cpins(ITokenKey key) {
        List<String> i2cPinsList = new ArrayList<>();
        Map<com.microchip.mcc.core.pinManager.Pin, Set<Function>> pinToFunctionsMap = deviceState.getSelectedFunctions();

        for (com.microchip.mcc.core.pinManager.Pin pin : pinToFunctionsMap.keySet()) {
            for (Function function : pinToFunctionsMap.get(pin)) {
                // The pattern needs exactly one digit, so I2C1 and I2C2 match while I2C and I2C10
                // do not.
                if (function.getModuleName().matches("I2C\\d")) {
                    i2cPinsList.add(pin.getName());
                }
            }
        }
        for (String i2cPin : i2cPinsList) {
            for (Pin p : deviceDescription.getPins()){
                if(p.getName().equals(i2cPin) && p.getOd() != null && tokenKeys.getSettingKeyForAlias(p.getOd()) != null ){
                       if ((key.getName().equals(p.getOd())) && ("disabled".equals(tokenStore.getValue(tokenKeys.getSettingKeyForAlias(p.getOd()))))){
                            tokenStore.rejectValue();
                       } else {
                            tokenStore.setValue(tokenKeys.getSettingKeyForAlias(p.getOd()),"enabled");
                       }
                }
            }
        }
    }
}
