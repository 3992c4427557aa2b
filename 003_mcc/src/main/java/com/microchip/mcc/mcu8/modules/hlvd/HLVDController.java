/*
 * Collects everything the HLVD code templates need and hands it over through an HLVDGenerator.
 * createCustomKeys caches the system manager, the pin service and a KeyHelper over this module's
 * token manager. load and reload then register an analog input pin mapper, and getGeneratableItems
 * reads settings, register names and interrupt data through those helpers, so createCustomKeys
 * must run before the others. getGeneratableItems fills the generator with named items, including
 * trip-point constants built by getMinVoltageLevel, and returns the source and header files the
 * generator picks. getIncludeFiles and getInitializers report the header and the init function
 * name for this module.
 */
package com.microchip.mcc.mcu8.modules.hlvd;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.RegisterKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.KeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@MCCHelpMap(helpFilePath = "hlvd.hs", helpTopicMapId = "mcu8_hlvd_controls")
public class HLVDController extends DefaultModuleController {

    private ASystemManagerController systemManager;
    private IPinService pinManager;
    private KeyHelper keyHelper;
    /**
     * Name used to find this module's interrupt entry, its INTR setting and its ISR key.
     */
    public static final String HLVD_INTERRUPT_NAME = "HLVDI";
    public static final String URL_MODULE_INTERRUPT = "enableInterrupt";

    public Collection<IGeneratable> getGeneratableItems() {

        final List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
        // May be null on a device without an HLVDI entry, so every item taken from it below is
        // guarded.
        Interrupt interrupt = keyHelper.getInterruptRegister(HLVD_INTERRUPT_NAME);

        // A second helper reads custom keys owned by the interrupt manager rather than by this
        // module.
        KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager());

        HLVDGenerator hLVDGenerator = new HLVDGenerator();
        hLVDGenerator.setModule(getModule());

        // Metadata goes in first, so any later addItem with the same key replaces a value loaded
        // from the properties file.
        hLVDGenerator.addMetaData();
        hLVDGenerator.addItem("initializers", new String[]{StringConstants.INITIALIZE});

        String useIntr = keyHelper.getStringValueForKey("INTR", HLVD_INTERRUPT_NAME);
        // True only when the HLVDI INTR value is "enabled" in any case; a null value gives false.
        hLVDGenerator.addItem("useInterrupt", "enabled".equalsIgnoreCase(useIntr));

        final DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        boolean isVectoredInterrupt = false;
        // Only names containing one of these seven substrings can report vectored interrupts; for
        // any other device the flag stays false whatever the interrupt manager holds.
        if (device.getName().contains("K42") || device.getName().contains("K83") || device.getName().contains("Q43") || device.getName().contains("Q83") || device.getName().contains("Q84") || device.getName().contains("Q40") || device.getName().contains("Q41")) {
            isVectoredInterrupt = "enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST", KeyConstants.MULTI_VECTOR_ENABLE));
        }

        hLVDGenerator.addItem("isVectoredInterrupt", isVectoredInterrupt);

        hLVDGenerator.addItem("interruptFunction", KeyConstants.INTRPT_FUNCTION_NAME);
        if (interrupt != null) {
            hLVDGenerator.addItem("interruptHandler", interrupt.getName());
        }
        hLVDGenerator.addItem("filePrefix", "");
        hLVDGenerator.addItem("moduleGroup", StringConstants.MODULE_GROUP);
        hLVDGenerator.addItem("functionPrefix", "");
        // The interrupt manager's base-address key is passed on only when it is non-empty.
        String baseAddress = interruptKeyHelper.getStringValueForKey("CUST", KeyConstants.BASE_ADDRESS);
        if (!baseAddress.isEmpty()) {
            hLVDGenerator.addItem("IVTBaseAddress", baseAddress);
        }

        // HLVDCON0 is moved to the end of the register list
        Map<String, RegisterKey> allRegisters = getTokenManager().getRegisterKeyMap();
        List<String> regList = new ArrayList<>();
        for (String regName : allRegisters.keySet()) {
            if (!regName.equalsIgnoreCase("HLVDCON0")) {
                regList.add(regName);
            }
        }
        // keyHelper builds the list in array order, so the HLVDCON0 entry always comes last in
        // initUIRegisters.
        regList.add("HLVDCON0");
        String[] regArr = regList.toArray(new String[regList.size()]);
        hLVDGenerator.addItem("initUIRegisters", keyHelper.getKeyDataRegisterList(regArr));

        if (interrupt != null) {
            hLVDGenerator.addItem("interruptflagBitName", interrupt.getFlag());
            hLVDGenerator.addItem("interruptenableBitName", interrupt.getEnable());
            SettingKey settingKeyForAlias = getTokenManager().getSettingKeyForAlias(interrupt.getAlias(), "priority");
            if (settingKeyForAlias != null) {
                // High priority holds when the stored priority value is "enabled" ignoring case,
                // or exactly "1"; with no priority setting the item is left out.
                hLVDGenerator.addItem("isHighPriority", "enabled".equalsIgnoreCase((String) tokenStore.getValue(settingKeyForAlias)) || "1".equals(tokenStore.getValue(settingKeyForAlias)));
            }
        }
        hLVDGenerator.addItem("isFamily16F188XX", isFamily16F188XX());
        hLVDGenerator.addItem("functionPrefix", "");
        // Each register-name item is added only when the token manager has that alias, so the
        // template sees just the registers this device defines.
        ITokenKey regTokenKey = getTokenManager().getRegisterKeyForAlias("HLVDCON");
        if (regTokenKey != null) {
            hLVDGenerator.addItem("hlvdOutRegister", regTokenKey.getName());
            hLVDGenerator.addItem("tripPoints", getMinVoltageLevel("HLVDCON", "HLVDL"));
        }
        regTokenKey = getTokenManager().getRegisterKeyForAlias("HLVDCON0");
        if (regTokenKey != null) {
            hLVDGenerator.addItem("hlvdCON0Register", regTokenKey.getName());
        }
        regTokenKey = getTokenManager().getRegisterKeyForAlias("HLVDCON1");
        if (regTokenKey != null) {
            hLVDGenerator.addItem("hlvdCON1Register", regTokenKey.getName());
            // If both HLVDCON and HLVDCON1 exist, this put replaces the trip points built from
            // HLVDCON, since items are keyed by name.
            hLVDGenerator.addItem("tripPoints", getMinVoltageLevel("HLVDCON1", "HLVDL"));
        }
        ITokenKey setITokenKey = getTokenManager().getSettingKeyForAlias("IRVST");
        if (setITokenKey != null) {
            hLVDGenerator.addItem("IRVSTSetting", setITokenKey.getName());
        }
        ITokenKey iTokenKey = getTokenManager().getSettingKeyForAlias("BGVST");
        // BGVST also needs a non-empty name; the other setting aliases below only need to exist.
        if (iTokenKey != null && !iTokenKey.getName().isEmpty()) {
            hLVDGenerator.addItem("BGVSTSetting", iTokenKey.getName());
        }
        SettingKey settingKey = getTokenManager().getSettingKeyForAlias("HLVDEN");
        if (settingKey != null) {
            hLVDGenerator.addItem("HLVDENSetting", settingKey.getName());
        }
        if (getTokenManager().getSettingKeyForAlias("VDIR") != null) {
            hLVDGenerator.addItem("VDIRMAGSetting", getTokenManager().getSettingKeyForAlias("VDIR").getName());
        }
        if (getTokenManager().getSettingKeyForAlias("HLVDL") != null) {
            hLVDGenerator.addItem("HLVDLSetting", getTokenManager().getSettingKeyForAlias("HLVDL").getName());
        }
        settingKey = getTokenManager().getSettingKeyForAlias("HLVDINTL");
        if (settingKey != null) {
            hLVDGenerator.addItem("HLVDINTLSetting", settingKey.getName());
        }
        settingKey = getTokenManager().getSettingKeyForAlias("HLVDINTH");
        if (settingKey != null) {
            hLVDGenerator.addItem("HLVDINTHSetting", settingKey.getName());
        }
        settingKey = getTokenManager().getSettingKeyForAlias("HLVDOUT");
        if (settingKey != null) {
            hLVDGenerator.addItem("HLVDOUTSettting", settingKey.getName());
        }

        if (interrupt != null && interrupt.getHandler_name() != null) {
            // Underscores are stripped, so a handler name HLVD_ISR becomes HLVDISR.
            hLVDGenerator.addItem("interruptIQRName", interrupt.getHandler_name().replaceAll("_", ""));
        }

        listGeneratables.addAll(hLVDGenerator.getItems());

        return listGeneratables;
    }

    /**
     * Turns each option of the given setting into a KeyData holding a constant name, the option's
     * decimal value and a comment with its raw value, in option order. Values must be hex digits,
     * with or without 0x, or parseInt throws NumberFormatException. Callers pass a register alias
     * they have just found, because a missing setting would fail on getSetting. Options with a
     * null alias, or with whitespace but no number, add nothing.
     */
    private Set<KeyData> getMinVoltageLevel(String regName, String settingName) {
        List<Option> options = tokenKeys.getSettingKeyForAlias(regName, settingName).getSetting().getOptions();
        Set<KeyData> keyDataSet = new LinkedHashSet<>();
        String prefixName = moduleName + "_TRIP_POINT_"; // e.g. HLVD_TRIP_POINT_2p2V
        Pattern regexPattern = Pattern.compile("(\\d+(?:\\.\\d+)?)"); // Regex for getting float and int values from a string, e.g. 2.2V/2.2 -> 2.2, 2V/2 -> 2
        for (Option option : options) {
            String value = option.getValue();
            if (value.contains("0x")) {
                value = value.replace("0x", "");
            }
            int decimalValue = Integer.parseInt(value, 16);
            // An alias containing both external and None is appended unchanged; with value 0xF the
            // entry gets value "15" and comment "//0xF".
            if (option.getAlias() != null && option.getAlias().contains("external") && option.getAlias().contains("None")) {
                keyDataSet.add(new KeyData(prefixName.concat(option.getAlias()), String.valueOf(decimalValue), "//".concat(option.getValue())));
            } else if (option.getAlias() != null && option.getAlias().matches(".*([ \t]).*")) {
                Matcher matcher = regexPattern.matcher(option.getAlias());
                if (matcher.find()) {
                    keyDataSet.add(new KeyData(prefixName.concat(matcher.group().replace(".", "p")).concat("V"), String.valueOf(decimalValue), "//".concat(option.getValue())));
                }
            } else if (option.getAlias() != null) {
                // Aliases without whitespace are used whole, with dots turned into p and V
                // appended, so "4.5" becomes the prefix plus 4p5V.
                keyDataSet.add(new KeyData(prefixName.concat(option.getAlias().replace(".", "p")).concat("V"), String.valueOf(decimalValue), "//".concat(option.getValue())));
            }
        }
        return keyDataSet;
    }

    private boolean isFamily16F188XX() {
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        // True only for an exact, case-sensitive match with one of these four device names.
        List<String> deviceNameList = Arrays.asList("PIC16F18875", "PIC16LF18875", "PIC16F18855", "PIC16LF18855");
        if (deviceNameList.contains(device.getName())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void createCustomKeys() {
        // load and reload use pinManager and getGeneratableItems uses keyHelper, so these fields
        // must be set here first.
        this.systemManager = ((ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get());

        this.pinManager = ((IPinService) ServiceFactory.getPinManagerService().get());

        this.keyHelper = new KeyHelper(getTokenManager());
        // The ISR key gets "ISR" as its default option only when that custom key already exists.
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(HLVD_INTERRUPT_NAME)) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(HLVD_INTERRUPT_NAME), "ISR");
        }
        // HLVDEN defaults to enabled, which is the value the viewer's enable checkbox treats as
        // selected.
        tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("HLVDEN"), "enabled");
    }

    @Override
    protected void load() {
        super.load();
        // Each load and each reload registers a new InputMapper built from the current HLVDL
        // setting key.
        this.pinManager.addAnalogInputPinMapper(new InputMapper());
    }

    @Override
    protected void reload() {
        super.reload();
        this.pinManager.addAnalogInputPinMapper(new InputMapper());
    }

    @Override
    protected void unload() {
        super.unload();
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();

        // The header name is the lower-cased module name, so HLVD gives hlvd.h.
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);

        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();

        // The name joins the upper-cased module name and the initializer suffix, so HLVD gives
        // HLVD_Initialize.
        initializers.put(getModule().getName().toUpperCase() + "_" + StringConstants.INITIALIZE, 200);

        return initializers;
    }

    /**
     * Maps the HLVDL setting's option named external to the pin name pattern (H|)LVDIN for
     * analog-input pin mapping.
     */
    class InputMapper extends BasePinMapper {

        public InputMapper() {
            this.key = HLVDController.this.tokenKeys.getSettingKeyForAlias("HLVDL");
            this.map.put("external", "(H|)LVDIN");
        }
    }

}
