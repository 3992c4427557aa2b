/*
 * Configures a comparator peripheral and feeds its code generator. createCustomKeys must run
 * before load, because it fetches the pin service, creates the custom keys, keyHelper and validate
 * key, and registers the two reference links. The CPCH and CNCH handlers point the positive and
 * negative ModuleIntermodule links at FVR. The linked module then calls back through
 * clockSourceOnSetValue or clockSourceLost, which keep posRefKey, negRefKey and the validate key
 * current. validate reads the stored input selections and those reference keys to build notices.
 * getGeneratableItems collects register, output-bit and interrupt data, and the inner publisher
 * lets other modules set this comparator's options.
 */
package com.microchip.mcc.mcu8.modules.cmp;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.intermodule.clockIntermodule.ModuleIntermodule;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as both publisher and clock target, so the two reference links report their sources back
 * through clockSourceOnSetValue and clockSourceLost.
 */
@MCCHelpMap(helpFilePath = "cmp.hs", helpTopicMapId = "mcu8_cmp_controls")
public class CMPControllerPPS extends DefaultModuleController implements IPublisher, IClockTarget {

    /**
     * Fetched from the project in createCustomKeys; null until that has run.
     */
    protected ASystemManagerController systemManager;
    /**
     * Set in createCustomKeys and used by load and reload to register the output pin, so it must
     * be set before either of them runs.
     */
    protected IPinService pinManager;
    /**
     * A device description offers either this interrupt name or COMP_INTERRUPT2;
     * getCMPInterruptName and the interrupt setters in the inner class check this one first.
     */
    public static final String COMP_INTERRUPT = "CI";
    public static final String COMP_INTERRUPT2 = "CMPI";
    public static final String COMP_INTERRUPT_DISPLAY = "Comparator Interrupt";
    /**
     * Default function name given to whichever ISR function key exists; it is also passed to the
     * generator as the interrupt function name.
     */
    public static final String COMP_INTERRUPT_FUNCTION_NAME = "ISR";
    /**
     * Custom key that mirrors the COE setting as "enabled" or "disabled"; it exists only when the
     * device has a COE setting.
     */
    protected static final String COMP_OUT_CUSTPIN = "COMPPIN";
    /**
     * Custom key created with value "enabled"; getPublishedData returns it for both the ICMP and
     * the IHardware topic.
     */
    protected static final String CMP_INTERMODULE = "cmpIntermodule";
    /**
     * Created in createCustomKeys with default "0".
     */
    ITokenKey dependentModuleKey;
    private static final String VALIDATE_SIGNAL = "validateSignal";
    /**
     * Holds the value last reported by either reference link, or null after a link is lost; both
     * links write to this one key.
     */
    private ITokenKey validateKey;
    /**
     * Key reported by the positive reference link, or null before any report and after a loss;
     * checkFVRforNotification treats null as "uses FVR".
     */
    ITokenKey posRefKey;
    /**
     * Positive-input link; it is pointed at FVR whenever the CPCH value contains "FVR".
     */
    private final ModuleIntermodule posRefModule = new ModuleIntermodule(this);
    ITokenKey negRefKey;
    /**
     * Created only when the device has a COE setting; handleCoeSet writes to it.
     */
    protected ITokenKey compPinCustKey;
    private final ModuleIntermodule negRefModule = new ModuleIntermodule(this);
    /**
     * Built over tokenKeys in createCustomKeys; the generator's register and setting lists depend
     * on it.
     */
    private KeyHelper keyHelper;
    public CustomKey cvrefsettingvalue;
    /**
     * Publishes this comparator's topics on load and on key creation.
     */
    private final CMPPublisher cmpPublisher = new CMPPublisher(this);
    /**
     * Exposed through getCmpConfiguration so other modules can request setting values.
     */
    private final CMPConfigurationPublisher cmpConfiguration = new CMPConfigurationPublisher(this);

    /**
     * Registers the output pin before the base load, then refreshes configuration requests and
     * republishes topics once loading is done.
     */
    @Override
    protected void load() {
        // Only devices with a COE setting get the pin; for instance 1 the output name becomes
        // "C1OUT", tied to COE with the option "COUT_pin".
        if (tokenKeys.getSettingKeyForAlias("COE") != null) {
            pinManager.setPpsOutputEnabled(this, "C" + instance + "OUT", tokenKeys.getSettingKeyForAlias("COE"), "COUT_pin");
        }
        super.load();
        cmpConfiguration.refreshRequests();
        cmpPublisher.publishTopics();
    }

    /**
     * Repeats the output-pin registration from load, because the reload path does not go through
     * load.
     */
    @Override
    protected void reload() {
        if (tokenKeys.getSettingKeyForAlias("COE") != null) {
            pinManager.setPpsOutputEnabled(this, "C" + instance + "OUT", tokenKeys.getSettingKeyForAlias("COE"), "COUT_pin");
        }
        super.reload();
    }

    /**
     * Returns "CI" when the description has that interrupt, otherwise "CMPI" if present, otherwise
     * an empty string.
     */
    private String getCMPInterruptName() {
        String retValue = "";
        Interrupt cmpInterrupt = ((PeripheralModuleDescription) module.getModuleDescription()).getInterrupt(COMP_INTERRUPT);
        Interrupt cmp2Interrupt = ((PeripheralModuleDescription) module.getModuleDescription()).getInterrupt(COMP_INTERRUPT2);
        if (cmpInterrupt != null) {
            retValue = COMP_INTERRUPT;
        } else if (cmp2Interrupt != null) {
            retValue = COMP_INTERRUPT2;
        }
        return retValue;
    }

    /**
     * Builds the C bit-field reference for the comparator output as "<register>bits.<setting>";
     * for register "REGA" and setting "OUT" it returns "REGAbits.OUT".
     */
    private String getCoutBitName() {

        String settingAlias = "MCOUT";
        boolean mcoutExists = false;
        List<Register> registers = ((PeripheralModuleDescription) module.getModuleDescription()).getRegisters();
        String regName = "";
        String settingName = "";
        // The first register carrying an MCOUT-aliased setting wins, and the loop stops there.
        for (Register reg : registers) {
            if (reg.hasSettingAlias(settingAlias)) {
                regName = reg.getName();
                settingName = reg.getSettingByAlias(settingAlias).getName();
                mcoutExists = true;
                break;
            }
        }
        // Falls back to the COUT setting key only when no register has MCOUT; if neither exists,
        // the result is just "bits.".
        if (!mcoutExists && tokenKeys.getSettingKeyForAlias("COUT") != null) {
            regName = tokenKeys.getSettingKeyForAlias("COUT").getRegister().getName();
            settingName = tokenKeys.getSettingKeyForAlias("COUT").getSetting().getName();
        }
        StringBuilder coutBitString = new StringBuilder();

        coutBitString.append(regName);
        coutBitString.append("bits.");
        coutBitString.append(settingName);
        return coutBitString.toString();
    }

    /**
     * Fills a CMPGenerator with instance data, register lists, the output bit and interrupt
     * details, then returns whatever items the generator produces.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        final String INTERRUPT_FUNC_NAME = "interruptFunctionName";
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        CMPGenerator generator = new CMPGenerator();
        generator.setModule(module);
        generator.addMetaData();
        generator.addItem("instanceNumber", instance);
        // Lists the initializer under the module name unchanged, followed by "_Initialize".
        generator.addItem("initializers", new String[]{getModule().getName().concat("_Initialize")});
        generator.addItem("initRegisters", getCMPRegisterList());
        // The reference-select data is added only on devices with a CRSEL setting: the CRSEL bit
        // reference, whether the CPCH value contains "CIN", and the writable CM2CON1 bits.
        if (tokenKeys.getSettingKeyForAlias("CRSEL") != null) {
            StringBuilder crselBitName = new StringBuilder();
            crselBitName.append(tokenKeys.getSettingKeyForAlias("CRSEL").getRegister().getName());
            crselBitName.append("bits.");
            crselBitName.append(tokenKeys.getSettingKeyForAlias("CRSEL").getName());
            generator.addItem("CompReferenceSelbit", crselBitName.toString());
            generator.addItem("isPositiveReferenceCin", ((String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("CPCH"))).contains("CIN"));
            generator.addItem("initControlRegBits", getCM2CON1BitsList());
        }
        generator.addItem("OutputBit", getCoutBitName());
        // Every interrupt lookup below uses the same chosen name, so enable, priority, flag and
        // handler all come from one interrupt.
        String cmpInterruptName = getCMPInterruptName();
        generator.addItem(INTERRUPT_FUNC_NAME, COMP_INTERRUPT_FUNCTION_NAME);
        ITokenKey interruptEnable = tokenKeys.getSettingKeyForAlias(cmpInterruptName, "enable");
        ITokenKey interruptPriority = tokenKeys.getSettingKeyForAlias(cmpInterruptName, "priority");
        // useInterrupt is true only when the enable value equals "enabled", ignoring case.
        generator.addItem("useInterrupt", ((String) tokenStore.getValue(interruptEnable)).equalsIgnoreCase("enabled"));
        // Priority is optional; high priority applies when its value is "enabled" or "1", ignoring
        // case.
        if (interruptPriority != null) {
            generator.addItem("isInterruptHiPrio", ((String) tokenStore.getValue(interruptPriority)).equalsIgnoreCase("enabled")
                    || ((String) tokenStore.getValue(interruptPriority)).equalsIgnoreCase("1"));
        }
        Interrupt cmpInterrupt = ((PeripheralModuleDescription) module.getModuleDescription()).getInterrupt(cmpInterruptName);
        generator.addItem("InterruptEnableBit", cmpInterrupt.getEnable());
        generator.addItem("InterruptFlag", cmpInterrupt.getFlag());
        // Underscores are stripped from the handler name, so "C1_IRQ" becomes "C1IRQ"; the item is
        // omitted when there is no handler name.
        if (cmpInterrupt.getHandler_name() != null) {
            generator.addItem("InterruptIRQName", cmpInterrupt.getHandler_name().replaceAll("_", ""));
        }
        // Both vector-table values are read from the interrupt manager and the device.
        generator.addItem("isVectoredInterruptEnabled", isVectoredInterruptEnabled());
        generator.addItem("IVTBaseAddress", getIVTBaseAddress());
        listOfFilesToGenerate.addAll(generator.getItems());
        return listOfFilesToGenerate;
    }

    /**
     * Collects the aliases of every register except the one holding CRSEL, in description order;
     * CRSEL's register is handled through getCM2CON1BitsList instead.
     */
    private List<IKeyData> getCMPRegisterList() {
        List<Register> registers = ((PeripheralModuleDescription) module.getModuleDescription()).getRegisters();
        List<String> regList = new ArrayList<>();
        for (Register reg : registers) {
            if (!reg.hasSettingAlias("CRSEL")) {
                regList.add(reg.getAlias());
            }
        }
        String[] regNameList = regList.toArray(new String[regList.size()]);
        return keyHelper.getKeyDataRegisterList(regNameList);
    }

    /**
     * Returns key data for the writable settings of the CM2CON1 register only; it is called only
     * inside the CRSEL branch of getGeneratableItems.
     */
    private List<IKeyData> getCM2CON1BitsList() {
        List<Setting> settings = ((PeripheralModuleDescription) module.getModuleDescription()).getRegisterByAlias("CM2CON1").getSettings();
        List<String> settingList = new ArrayList<>();
        for (Setting setting : settings) {
            if (setting.isWritable()) {
                settingList.add(setting.getAlias());
            }
        }
        String[] settingNameList = settingList.toArray(new String[settingList.size()]);
        return keyHelper.getKeyDataSettingList(settingNameList);
    }

    /**
     * The key comes from the interrupt manager's token manager, but its value is read from this
     * controller's tokenStore; a missing key or value gives an empty string.
     */
    private String getIVTBaseAddress() {
        final String BASE_ADDRESS = "BASE_ADDRESS";
        ITokenKey ivtNameKey = null;
        ivtNameKey = ((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager().getCustomKeyForName(BASE_ADDRESS);
        return (ivtNameKey != null && tokenStore.hasValue(ivtNameKey)) ? (String) tokenStore.getValue(ivtNameKey) : "";
    }

    /**
     * True only when the device name contains one of the listed substrings and the interrupt
     * manager's MULTI_VECTOR_ENABLE value equals "enabled", ignoring case; false for all other
     * devices.
     */
    private boolean isVectoredInterruptEnabled() {
        final String MULTI_VECTOR_ENABLE = "MULTI_VECTOR_ENABLE";
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        if (deviceName.contains("K42") || deviceName.contains("K83") || deviceName.contains("Q43") || deviceName.contains("Q83") || deviceName.contains("Q84") || deviceName.contains("Q40") || deviceName.contains("Q41")) {
            return ((String) tokenStore.getValue(((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager().getCustomKeyForName(MULTI_VECTOR_ENABLE))).equalsIgnoreCase("enabled");
        } else {
            return false;
        }
    }

    /**
     * The header name is the lowercased module name, so "CMP1" gives "cmp1.h", with weight 200.
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    /**
     * The initializer is the uppercased module name plus "_Initialize", so "cmp1" gives
     * "CMP1_Initialize", with weight 200.
     */
    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }

    /**
     * A null type leaves the alert's type at its default; the alert is always appended.
     */
    private void addAlert(List<ANotification> alertList, String type, String alertMsg) {
        ANotification alert = new NotificationAlert(this, alertMsg);
        if (type != null) {
            alert.propertyType().setValue(type);
        }
        alertList.add(alert);
    }

    private void addWarningAlert(List<ANotification> alertList, String alertMsg) {
        addAlert(alertList, "WARNING", alertMsg);
    }

    /**
     * After the base reload, reconnects the reference links from the stored CPCH and CNCH values,
     * doing the same work as handlePosRefSet and handleNegRefSet; values without "FVR" leave the
     * links unchanged.
     */
    @Override
    protected void reloaded() {
        String inputSig;
        super.reloaded();
        ITokenKey posrefKey = tokenKeys.getSettingKeyForAlias("CPCH");
        ITokenKey negrefKey = tokenKeys.getSettingKeyForAlias("CNCH");
        // Each reference is skipped unless its setting key exists and holds a value, so a device
        // without CPCH or CNCH reloads without error.
        if (posrefKey != null && tokenStore.hasKey(posrefKey) && tokenStore.hasValue(posrefKey)) {
            inputSig = (String) tokenStore.getValue(posrefKey);
            if (inputSig.contains("FVR")) {
                posRefModule.setModuleSource("IFVRCDA", "FVR");
            }
        }
        if (negrefKey != null && tokenStore.hasKey(negrefKey) && tokenStore.hasValue(negrefKey)) {
            inputSig = (String) tokenStore.getValue(negrefKey);
            if (inputSig.contains("FVR")) {
                negRefModule.setModuleSource("IFVRCDA", "FVR");
            }
        }

    }

    /**
     * Runs when CPCH is set; only an "FVR" value changes the link, and any other value leaves it
     * as it was. The handler always returns true.
     */
    @MCCOnSetFunction(settingAlias = "CPCH")
    public boolean handlePosRefSet(ITokenKey key) {
        String inputSig = "";
        inputSig = (String) tokenStore.getValue(key);
        if (inputSig.contains("FVR")) {
            posRefModule.setModuleSource("IFVRCDA", "FVR");
        }
        return true;
    }

    /**
     * Sets cvrefsettingvalue only while the controller is LOADED and when CPCH, CRSEL and
     * cvrefsettingvalue all have keys and values. CRSEL "DAC" or "CVREF" (ignoring case) gives
     * "0x0"; any other value, such as "FVR", gives "0x1".
     */
    @MCCOnSetFunction(settingAlias = "CRSEL")
    public boolean handleCRSELSet(ITokenKey key) {
        String inputSig = "";
        if (getStatus().equals(AModuleController.Status.LOADED)) {
            if (key != null) {
                ITokenKey posInputKey = tokenKeys.getSettingKeyForAlias("CPCH");
                if (tokenStore.hasKey(posInputKey)) {
                    if (tokenStore.hasValue(posInputKey)) {
                        if (tokenStore.hasKey(key)) {
                            if (tokenStore.hasValue(key)) {
                                if (tokenStore.hasKey(tokenKeys.getCustomKeyForName("cvrefsettingvalue"))) {
                                    if (tokenStore.hasValue(tokenKeys.getCustomKeyForName("cvrefsettingvalue"))) {
                                        inputSig = (String) tokenStore.getValue(key);
                                        if (!inputSig.equalsIgnoreCase("DAC") && !inputSig.equalsIgnoreCase("CVREF")) {
                                            tokenStore.setValue(tokenKeys.getCustomKeyForName("cvrefsettingvalue"), "0x1");
                                        } else {
                                            tokenStore.setValue(tokenKeys.getCustomKeyForName("cvrefsettingvalue"), "0x0");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Negative-input twin of handlePosRefSet: an "FVR" value links negRefModule to FVR, any other
     * value changes nothing.
     */
    @MCCOnSetFunction(settingAlias = "CNCH")
    public boolean handleNegRefSet(ITokenKey key) {
        String inputSig = "";
        inputSig = (String) tokenStore.getValue(key);
        if (inputSig.contains("FVR")) {
            negRefModule.setModuleSource("IFVRCDA", "FVR");
        }
        return true;
    }

    /**
     * Works out which link lost its source, clears that link's key and empties the validate key;
     * validate then reports "uses FVR" for that side.
     */
    public boolean clockSourceLost(ClockIntermodule clockSource) {
        if (clockSource.equals(posRefModule)) {
            posRefKey = null;
            tokenStore.setValue(validateKey, null);
        }
        if (clockSource.equals(negRefModule)) {
            negRefKey = null;
            tokenStore.setValue(validateKey, null);
        }
        return true;
    }

    /**
     * Records the reporting link's key and copies its current value into the validate key; with
     * both links active, the last report wins.
     */
    public boolean clockSourceOnSetValue(ClockIntermodule clockSource, ITokenKey clockSourceKey) {
        if (clockSource.equals(posRefModule)) {
            posRefKey = clockSourceKey;
            tokenStore.setValue(validateKey, tokenStore.getValue(clockSourceKey));
        }
        if (clockSource.equals(negRefModule)) {
            negRefKey = clockSourceKey;
            tokenStore.setValue(validateKey, tokenStore.getValue(clockSourceKey));
        }
        return true;
    }

    /**
     * keyType picks the key lookup ("REG" for register, "SET" for setting, ignoring case); any
     * other type, a missing key or a key without a value returns null.
     */
    private String getValueForKey(String keyType, String KeyAlias) {
        ITokenKey key = null;
        String retVal = null;
        if (keyType.equalsIgnoreCase("REG")) {
            key = tokenKeys.getRegisterKeyForAlias(KeyAlias);
        } else if (keyType.equalsIgnoreCase("SET")) {
            key = tokenKeys.getSettingKeyForAlias(KeyAlias);
        }
        if (key != null && tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            retVal = (String) tokenStore.getValue(key);
        }
        return retVal;
    }

    /**
     * Builds notifications only when both CPCH and CNCH hold values; positive-input notices are
     * added before negative-input ones.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        final String CRSEL = "CRSEL";
        List<ANotification> alertList = new ArrayList<>();
        String posref = getValueForKey("SET", "CPCH");
        String negref = getValueForKey("SET", "CNCH");
        if (posref != null && negref != null) {
            {
                // Matches pin names such as "CIN+", "C1IN0+" or "C12IN1+": a "C", then nothing,
                // one digit or "12", then "IN", an optional digit and "+".
                if ((posref.matches("C([0-9]|12|)IN([0-9]|)[+]")) || (posref.equalsIgnoreCase("Vss"))) {
                    // comparator input pins and Vss need no notification
                } else {
                    if (posref.contains("FVR")) {
                        checkFVRforNotification(posRefKey, alertList);
                    } else if (posref.equalsIgnoreCase("CVREF")) {
                        if (tokenKeys.getSettingKeyForAlias(CRSEL) == null) {
                            updateNotifIfModuleExists(alertList, "CVREF");
                        } else {
                            String crselValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias(CRSEL));
                            if (crselValue.contains("FVR")) {
                                checkFVRforNotification(posRefKey, alertList);
                            } else if (crselValue.contains("CVREF")) {
                                if (!updateNotifIfModuleExists(alertList, "CVREF")) {
                                    updateNotifIfModuleExists(alertList, "DAC");
                                    updateNotifIfModuleExists(alertList, "DAC2");
                                }
                            } else if (crselValue.contains("DAC")) {
                                updateNotifIfModuleExists(alertList, "DAC");
                                updateNotifIfModuleExists(alertList, "DAC2");
                            }
                        }
                    } else if (posref.equalsIgnoreCase("DACOUT") || posref.equalsIgnoreCase("DAC") || posref.equalsIgnoreCase("DAC2")) {
                        updateNotifIfModuleExists(alertList, "DAC");
                        updateNotifIfModuleExists(alertList, "DAC2");
                    } else if (posref.contains("IN-") || posref.contains("VREF")) {
                        updateNotifIfModuleExists(alertList, posref.replaceAll("IN-", ""));
                        updateNotifIfModuleExists(alertList, posref.replaceAll(" VREF", ""));
                    } else {
                        // Any other value is treated as a module name as it stands.
                        updateNotifIfModuleExists(alertList, posref);
                    }
                }
                // Unlike the positive pattern, no "12" prefix is accepted here, and "Reserved" is
                // also skipped.
                if ((negref.matches("C([0-9]|)IN([0-9]|)[-]")) || (negref.equalsIgnoreCase("Vss")) || (negref.equalsIgnoreCase("Reserved"))) {
                    // comparator input pins, Vss and reserved need no notification
                } else {
                    if (negref.contains("FVR")) {
                        checkFVRforNotification(negRefKey, alertList);
                    } else {
                        // "C1IN-"-style values that miss the pattern are reduced by removing "IN-"
                        // before the module lookup.
                        updateNotifIfModuleExists(alertList, negref.replaceAll("IN-", ""));
                    }
                }
            }
        }
        return alertList;
    }

    /**
     * Returns true whenever the device has the module, whether or not it is loaded; the false
     * result lets the CVREF branch fall back to DAC and DAC2.
     */
    private boolean updateNotifIfModuleExists(List<ANotification> alertList, String modName) {
        if (((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getModule(modName) != null) {
            ANotification notif = getNotificationForPeripheral(modName);
            if (notif != null) {
                alertList.add(notif);
            }
            return true;
        }
        return false;
    }

    /**
     * An unloaded module gives a WARNING "Enable <name>"; a loaded one gives a "<this module> uses
     * <name>" notice.
     */
    private ANotification getNotificationForPeripheral(String modName) {
        ANotification ntf;
        if (!isModuleLoaded(modName)) {
            ntf = new NotificationAlert(this, "Enable " + modName);
            ntf.propertyType().setValue("WARNING");
        } else {
            ntf = new NotificationUses(this, moduleName + " uses " + modName);
        }
        return ntf;
    }

    /**
     * FVR not loaded gives a warning. When it is loaded, a null reference key or any value other
     * than "off" gives a "uses FVR" notice, "off" gives a warning, and a key with no value adds
     * nothing.
     */
    private void checkFVRforNotification(ITokenKey refKey, List<ANotification> alertList) {
        if (!isModuleLoaded("FVR")) {
            addWarningAlert(alertList, "Enable FVR");
        } else {
            if (refKey == null) {
                alertList.add(new NotificationUses(this, moduleName + " uses FVR"));
            } else if (tokenStore.hasValue(refKey)) {
                if (((String) tokenStore.getValue(refKey)).equalsIgnoreCase("off")) {
                    addWarningAlert(alertList, "The reference setting in FVR for " + moduleName + " is set to off.");
                } else {
                    alertList.add(new NotificationUses(this, moduleName + " uses FVR"));
                }
            }
        }
    }

    /**
     * Runs before load: it fetches services, registers both reference links, seeds custom keys and
     * defaults, builds keyHelper and publishes topics, so everything load and generation rely on
     * exists afterwards.
     */
    @Override
    protected void createCustomKeys() {

        systemManager = ((ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get());
        pinManager = ((IPinService) ServiceFactory.getPinManagerService().get());
        intermoduleComms.add(posRefModule);
        intermoduleComms.add(negRefModule);

        // A default ISR name is added only for an interrupt whose ISR function key exists; devices
        // have one of the two names.
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(COMP_INTERRUPT)) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(COMP_INTERRUPT), COMP_INTERRUPT_FUNCTION_NAME);
        }
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(COMP_INTERRUPT2)) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(COMP_INTERRUPT2), COMP_INTERRUPT_FUNCTION_NAME);
        }
        dependentModuleKey = tokenKeys.addCustomKey("dependentModuleKey", "0");

        // custom key for generator also
        tokenKeys.addCustomKey(CMP_INTERMODULE, "enabled");

        // Starts with no value; only the reference-link callbacks write to it.
        validateKey = tokenKeys.addCustomKey(VALIDATE_SIGNAL, null);

        // The COE mirror and its two options exist only on devices with COE, so compPinCustKey
        // stays null elsewhere.
        if (tokenKeys.getSettingKeyForAlias("COE") != null) {
            compPinCustKey = tokenKeys.addCustomKey(COMP_OUT_CUSTPIN);
            tokenKeys.addCustomOptionKey(COMP_OUT_CUSTPIN, "enabled");
            tokenKeys.addCustomOptionKey(COMP_OUT_CUSTPIN, "disabled");
        }
        tokenKeys.addCustomKey("cvrefsettingvalue", "0x0");

        // The comparator-enable setting defaults to "enabled" when present.
        if (tokenKeys.getSettingKeyForAlias("CON") != null) {
            tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("CON"), "enabled");
        }
        if (tokenKeys.getCustomKeyForName("cvrefsettingvalue") != null) {
            tokenKeys.overrideDefault(tokenKeys.getCustomKeyForName("cvrefsettingvalue"), "0x0");
        }
        // Must exist before generation, which uses it for register and setting key data.
        keyHelper = new KeyHelper(tokenKeys);
        publishTopics();
        cmpPublisher.publishTopics();
        cmpConfiguration.publishConfigurableTopics();
    }

    /**
     * COE "COUT_pin" (ignoring case) sets the mirror to "enabled"; any other COE value sets it to
     * "disabled".
     */
    @MCCOnSetFunction(settingAlias = "COE")
    public boolean handleCoeSet(ITokenKey key) {
        if (((String) tokenStore.getValue(key)).equalsIgnoreCase("COUT_pin")) {
            tokenStore.setValue(compPinCustKey, "enabled");
        } else {
            tokenStore.setValue(compPinCustKey, "disabled");
        }
        return true;
    }

    /**
     * Inverse of handleCoeSet: "enabled" selects "COUT_pin" in COE, any other value selects
     * "COUT_internal".
     */
    @MCCOnSetFunction(custom = COMP_OUT_CUSTPIN)
    public boolean handleCoeCustSet(ITokenKey key) {
        if (((String) tokenStore.getValue(key)).equalsIgnoreCase("enabled")) {
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("COE"), "COUT_pin");
        } else {
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("COE"), "COUT_internal");
        }
        return true;
    }

    /**
     * Returns the same custom key as getHardwareKey and the published topics.
     */
    public ITokenKey getCMPKey() {
        return tokenKeys.getCustomKeyForName(CMP_INTERMODULE);
    }

    public ITokenKey getHardwareKey() {
        return tokenKeys.getCustomKeyForName(CMP_INTERMODULE);
    }

    /**
     * Publishes ICMP and IHardware with this controller as publisher; getPublishedData answers
     * both.
     */
    private void publishTopics() {
        ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
        subscription.publish(this, "ICMP");
        subscription.publish(this, "IHardware");
    }

    public CMPConfiguration getCmpConfiguration() {
        return cmpConfiguration;
    }

    /**
     * Both topics return the same custom key; any other topic returns null.
     */
    @Override
    public Object getPublishedData(String topic) {
        switch (topic) {
            case "ICMP":
                return (ITokenKey) tokenKeys.getCustomKeyForName(CMP_INTERMODULE);
            case "IHardware":
                return (ITokenKey) tokenKeys.getCustomKeyForName(CMP_INTERMODULE);
        }
        return null;
    }

    /**
     * Counts only loaded PeripheralModule instances and compares their description names ignoring
     * case, so "fvr" matches a module named "FVR".
     */
    boolean isModuleLoaded(String moduleName) {
        for (IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
            if (usedModule instanceof PeripheralModule) {
                String modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
                if (modName.equalsIgnoreCase(moduleName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public IModuleController getController() {
        return this;
    }

    /**
     * Applies setting requests from other modules: while the controller is active, a value is
     * stored only if it names an existing option; otherwise it becomes the new default without an
     * option check.
     */
    private class CMPConfigurationPublisher extends CMPConfiguration {

        public CMPConfigurationPublisher(IModuleController controller) {
            super(controller);
        }

        /**
         * "Active" covers the LOADED, RELOADED, LOADING and RELOADING states; any other status
         * falls through to the default-override path.
         */
        public boolean isModuleLoaded() {
            AModuleController moduleController = (AModuleController) CMPControllerPPS.this.getController();
            return moduleController.getStatus() == AModuleController.Status.LOADED
                    || moduleController.getStatus() == AModuleController.Status.RELOADED
                    || moduleController.getStatus() == AModuleController.Status.LOADING
                    || moduleController.getStatus() == AModuleController.Status.RELOADING;
        }

        @Override
        public boolean setHystEnableValue(String value) {
            return requestSettingOptionKey("CHYS", value);
        }

        /**
         * Uses the CI enable key when present, otherwise CMPI; the value must match an option name
         * ignoring case, but it is stored as passed.
         */
        @Override
        public boolean setIntEnableValue(String value) {
            if (isModuleLoaded()) {
                if (CMPControllerPPS.this.tokenKeys.getSettingKeyForAlias(COMP_INTERRUPT, "enable") != null) {
                    for (ITokenKey key : CMPControllerPPS.this.tokenKeys.getOptions(CMPControllerPPS.this.tokenKeys.getSettingKeyForAlias(COMP_INTERRUPT, "enable"))) {
                        if (key.getName().equalsIgnoreCase(value)) {
                            return CMPControllerPPS.this.tokenStore.setValue(CMPControllerPPS.this.tokenKeys.getSettingKeyForAlias(COMP_INTERRUPT, "enable"), value);
                        }
                    }
                } else if (CMPControllerPPS.this.tokenKeys.getSettingKeyForAlias(COMP_INTERRUPT2, "enable") != null) {

                    for (ITokenKey key : CMPControllerPPS.this.tokenKeys.getOptions(CMPControllerPPS.this.tokenKeys.getSettingKeyForAlias(COMP_INTERRUPT2, "enable"))) {
                        if (key.getName().equalsIgnoreCase(value)) {
                            return CMPControllerPPS.this.tokenStore.setValue(CMPControllerPPS.this.tokenKeys.getSettingKeyForAlias(COMP_INTERRUPT2, "enable"), value);
                        }
                    }
                }
                // Reached when neither interrupt key exists or no option matches the value.
                return false;
            } else {
                // Before load, the value overrides the default of whichever enable key exists,
                // with no check against the options.
                if (CMPControllerPPS.this.tokenKeys.getSettingKeyForAlias(COMP_INTERRUPT, "enable") != null) {
                    return CMPControllerPPS.this.tokenKeys.overrideDefault(CMPControllerPPS.this.tokenKeys.getSettingKeyForAlias(COMP_INTERRUPT, "enable"), value);
                } else if (CMPControllerPPS.this.tokenKeys.getSettingKeyForAlias(COMP_INTERRUPT2, "enable") != null) {
                    return CMPControllerPPS.this.tokenKeys.overrideDefault(CMPControllerPPS.this.tokenKeys.getSettingKeyForAlias(COMP_INTERRUPT2, "enable"), value);
                }
                return false;
            }
        }

        @Override
        public boolean setFallEdgeValue(String value) {
            return requestSettingOptionKey("CINTN", value);

        }

        @Override
        public boolean setPosInputValue(String value) {
            return requestSettingOptionKey("CPCH", value);
        }

        @Override
        public boolean setNegInputValue(String value) {
            return requestSettingOptionKey("CNCH", value);
        }

        @Override
        public boolean setOutPolarityValue(String value) {
            return requestSettingOptionKey("CPOL", value);
        }

        /**
         * The value must match one of the setting's option names ignoring case, so "Enabled"
         * matches option "enabled" and is stored as "Enabled"; a missing setting or an unmatched
         * value returns false.
         */
        private boolean requestSettingOptionKey(String keyName, String value) {
            if (isModuleLoaded()) {
                if (CMPControllerPPS.this.tokenKeys.getSettingKeyForAlias(keyName) != null) {
                    for (ITokenKey key : CMPControllerPPS.this.tokenKeys.getOptions(CMPControllerPPS.this.tokenKeys.getSettingKeyForAlias(keyName))) {
                        if (key.getName().equalsIgnoreCase(value)) {
                            return CMPControllerPPS.this.tokenStore.setValue(CMPControllerPPS.this.tokenKeys.getSettingKeyForAlias(keyName), value);
                        }
                    }
                }

                return false;
            } else {
                // When the controller is not active, the value replaces the setting's default
                // without checking it against the options, and a missing setting returns false.
                if (CMPControllerPPS.this.tokenKeys.getSettingKeyForAlias(keyName) != null) {
                    return CMPControllerPPS.this.tokenKeys.overrideDefault(CMPControllerPPS.this.tokenKeys.getSettingKeyForAlias(keyName), value);
                }
                return false;
            }
        }
    }

}
