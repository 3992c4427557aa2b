/*
 * Configures a CRC and memory-scanner peripheral. createCustomKeys builds custom UI keys
 * (polynomial and data widths, polynomial, seed, XOR, shift direction, reverse, result) next to
 * the hardware register settings. The @MCCOnSetFunction handlers keep the two in step: UI width N
 * pairs with CRCPLEN/CRCDLEN = N-1, and the polynomial value pairs with the CRCXORH/CRCXORL bytes.
 * Each handler also pushes its value into the shared CRCCompute, marks the CRC valid or invalid
 * and resets the preview result, while handleCalculateOnAction reloads every setting into
 * CRCCompute and writes the formatted CRC. Boolean guard fields stop UI-to-register-to-UI write
 * loops, and validate and getGeneratableItems turn the same keys into notifications and template
 * data.
 */
package com.microchip.mcc.mcu8.modules.crc;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Controller for one CRC module instance; its state is the set of cached token keys, the
 * loop-guard flags and the CRCCompute preview engine, all of which the on-set handlers read and
 * write through tokenStore.
 */
@MCCHelpMap(helpFilePath = "crc.hs", helpTopicMapId = "mcu8_crc_controls")
public class CRCController extends DefaultModuleController {
    private ASystemManagerController systemManager;
    private IPinService pinManager;
    /**
     * Interrupt names used both to find the ISR function-name custom keys and to fetch the
     * interrupt registers during code generation.
     */
    public static final String crc_interrupt = "CRCI";
    public static final String scan_interrupt = "SCANI";
    public static final String SEED_SHIFT_DIRECTION = "Seed Shift Direction";
    /**
     * Static and non-final: createSeedShiftDirectionKey fills it with the CRCSHIFTM setting's
     * default option, and the handlers treat a data shift value equal to it as MSb-first. Being
     * static, it holds whatever the most recently created controller read.
     */
    public static String DEFAULT_SHIFT_DIRECTION;
    public static final String SEED_METHOD = "Seed Method";
    public static final String SEED_METHOD_DIRECT = "Direct";
    public static final String SEED_METHOD_INDIRECT = "Indirect";
    public static final String PRE_DEFINED_POLYNOMIAL = "Pre-defined Polynomial";
    /**
     * The predefined-polynomial handlers test the stored value with
     * contains(USED_PRE_DEFINED_POLYNOMIAL) rather than equals.
     */
    public static final String USED_PRE_DEFINED_POLYNOMIAL = "enabled";
    public static final String NOT_USED_PRE_DEFINED_POLYNOMIAL = "disabled";
    public static final String PRE_DEFINED_POLYNOMIAL_VALUES = "Pre-defined Polynomial Values";
    /**
     * These option labels come from CRCPredefinedPolynomials and are turned back into a polynomial
     * entry through CRCPredefinedPolynomials.getPolynomial when the user picks one.
     */
    public static final String PRE_DEFINED_POLYNOMIAL_VALUE_CRC_8 = CRCPredefinedPolynomials.CRC_8.getName();
    public static final String PRE_DEFINED_POLYNOMIAL_VALUE_CRC_CCITT = CRCPredefinedPolynomials.CRC_16_CCITT.getName();
    public static final String PRE_DEFINED_POLYNOMIAL_VALUE_CRC_16 = CRCPredefinedPolynomials.CRC_16.getName();
    public static final String POLYNOMIAL_VALUE = "Polynomial Value";
    public static final String INITIAL_VALUE = "Initial Value";
    public static final String XOR_VALUE = "XOR Value";
    public static final String CALCULATE_CRC = "Calculate CRC";
    /**
     * Values stored in the CALCULATE_CRC key; handleCalculateCRC writes them only while the module
     * is LOADED or RELOADED.
     */
    public static final String CALCULATE_CRC_VALID = "valid";
    public static final String CALCULATE_CRC_INVALID = "invalid";
    public static final String REVERSE_CRC = "Reverse CRC";
    public static final String USE_REVERSE_CRC = "enabled";
    public static final String NOT_USE_REVERSE_CRC = "disabled";
    public static final String MODULE_ENABLE_INTERRUPT = "enableCrcInterrupt";
    public static final String SCANNER_ENABLE_INTERRUPT = "enableScannerInterrupt";
    /**
     * Default ISR names written into the interrupt manager's function-name keys by
     * createInterruptKey and passed unchanged to the generator.
     */
    public static final String MODULE_INTERRUPT_FUNCTION_NAME = "CrcISR";
    public static final String SCANNER_INTERRUPT_FUNCTION_NAME = "ScannerISR";
    /**
     * Generator-only flags kept as strings "true"/"false" and turned into booleans in
     * getGeneratableItems.
     */
    public static final String IS_SEED_NON_ZERO = "isSeedNonZero";
    public static final String IS_SEED_DIRECT = "isSeedDirect";
    /**
     * The UI width keys hold the real bit count (default "1"), while the CRCPLEN/CRCDLEN register
     * fields hold that count minus one.
     */
    public static final String POLYNOMIAL_WORD_WIDTH = "PolynomialWordWidthUI";
    public static final String DATA_WORD_WIDTH = "DataWordWidthUI";
    /**
     * The result key shows "Calculate" until handleCalculateOnAction writes a hex string;
     * invalidateResult puts "Calculate" back after every settings change so no stale CRC stays
     * visible.
     */
    public static final String CRC_RESULT = "CRCResultValue";
    public static final String CRC_RESULT_CALCULATE = "Calculate";
    public static final String CRC_CALCULATE_ACTION = "CalculateAction";
    /**
     * Cached token keys, first set in the create* methods and looked up again by name in reload().
     */
    private ITokenKey usePredefPolyKey;
    private ITokenKey predefPolynomialKey;
    private ITokenKey polynomialKey;
    private ITokenKey polyWordWidthUIKey;
    private ITokenKey polyWordWidthRegKey;
    private ITokenKey seedKey;
    private ITokenKey seedMethodKey;
    private ITokenKey seedShiftDirKey;
    private ITokenKey dataWordWidthUIKey;
    private ITokenKey dataWordWidthRegKey;
    private ITokenKey dataShiftSetting;
    private ITokenKey xorValueKey;
    private ITokenKey crcCalculateKey;
    private ITokenKey isCrcValidKey;
    private ITokenKey isSeedDirectKey;
    private ITokenKey isSeedNonZeroKey;
    /**
     * True only while a predefined polynomial is being copied into the polynomial, width, seed
     * method and seed keys. The handlers fired by those writes check it and skip validation and
     * result handling until all four keys are consistent.
     */
    private boolean predefPolySetup = false;
    /**
     * Starts true, so the first CRCPLEN on-set after construction is ignored and clears it; later
     * CRCPLEN changes are copied back into the UI width key.
     */
    private boolean polyWidthUIUpdate = true;
    private boolean polyWidthRegUpdate = false;
    /**
     * Same one-time skip for the first CRCDLEN on-set.
     */
    private boolean dataWidthUIUpdate = true;
    private boolean dataWidthRegUpdate = false;
    /**
     * Guard pairs for the polynomial bytes. setCRCXORRegisters sets a UIUpdate flag before writing
     * CRCXORH/CRCXORL, so the register handler skips that echo. A register handler sets a
     * RegUpdate flag before rewriting the polynomial, so setCRCXORRegisters skips writing the byte
     * back.
     */
    private boolean crcXorHUIUpdate = true;
    private boolean crcXorHRegUpdate = false;
    private boolean crcXorLUIUpdate = true;
    private boolean crcXorLRegUpdate = false;

    /**
     * Built in createCustomKeys over this controller's token manager; getGeneratableItems uses it
     * to read values, bit names and interrupt registers.
     */
    protected KeyHelper keyHelper;
    /**
     * Preview calculator fed by the handlers. It is created in load()/reload() and nulled in
     * unload(), so every handler that dereferences it depends on being called while the module is
     * loaded.
     */
    private CRCCompute crc;

    public CRCController() {
        super();
    }

    @Override
    protected void createCustomKeys() {
        // Both services are read from the current project through ServiceFactory each time keys
        // are created.
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService()
                .getProject()
                .getSystemManagerController()
                .get();

        pinManager = ServiceFactory.getPinManagerService()
                .get();

        // The key helper must exist before generation, and it wraps the same token manager the
        // custom keys below are added to.
        keyHelper = new KeyHelper(this.getTokenManager());
        createWidthKeys();
        createSeedShiftDirectionKey();
        createSeedMethodKey();
        createUsePreDefinedPolynomialKey();
        createPreDefinedPolynomialKey();
        createPolynomialValueKey();
        createInitialValueKey();
        createXORValueKey();
        createCalculateCRCKey();
        createReverseCRCKey();
        createInterruptKey();
        createGeneratorKeys();
        // Runs last because its map uses crcCalculateKey, isSeedDirectKey and isSeedNonZeroKey,
        // which the earlier create* calls assign; run earlier, those map entries would be keyed by
        // null.
        overrideDefaultValues();
    }

    /**
     * Adds the two UI width keys with default "1" and caches the CRCCON1 fields they mirror, so
     * the width handlers can translate between bit count and register value.
     */
    private void createWidthKeys() {
        polyWordWidthUIKey = tokenKeys.addCustomKey(POLYNOMIAL_WORD_WIDTH);
        tokenKeys.addCustomDefaultOptionKey(POLYNOMIAL_WORD_WIDTH, "1");
        polyWordWidthRegKey = tokenKeys.getSettingKeyForAlias("CRCCON1", "CRCPLEN");

        dataWordWidthUIKey = tokenKeys.addCustomKey(DATA_WORD_WIDTH);
        tokenKeys.addCustomDefaultOptionKey(DATA_WORD_WIDTH, "1");
        dataWordWidthRegKey = tokenKeys.getSettingKeyForAlias("CRCCON1", "CRCDLEN");
    }

    /**
     * Builds the seed shift direction key as a copy of the CRCSHIFTM options, so the seed and data
     * directions can be compared by option name in handleSeedDirectionOnSet.
     */
    private void createSeedShiftDirectionKey() {
        dataShiftSetting = tokenKeys.getSettingKeyForAlias("CRCCON0", "CRCSHIFTM");
        List<Option> optionList = ((SettingKey) dataShiftSetting).getSetting().getOptions();

        seedShiftDirKey = tokenKeys.addCustomKey(SEED_SHIFT_DIRECTION);
        DEFAULT_SHIFT_DIRECTION = ((SettingKey) dataShiftSetting).getSetting().getDefaultOption();
        tokenKeys.addCustomDefaultOptionKey(SEED_SHIFT_DIRECTION, DEFAULT_SHIFT_DIRECTION);
        // The default option was already added as the custom default, so it is skipped here to
        // avoid listing it twice.
        for (Option option : optionList) {
            if (!DEFAULT_SHIFT_DIRECTION.equals(option.getName())) {
                tokenKeys.addCustomOptionKey(SEED_SHIFT_DIRECTION, option.getName());
            }
        }
    }

    /**
     * Seed method choice between Direct (the default) and Indirect; handleSeedMethodOnSet passes
     * equals(Direct) to CRCCompute.
     */
    private void createSeedMethodKey() {
        seedMethodKey = tokenKeys.addCustomKey(SEED_METHOD);
        tokenKeys.addCustomDefaultOptionKey(SEED_METHOD, SEED_METHOD_DIRECT);
        tokenKeys.addCustomOptionKey(SEED_METHOD, SEED_METHOD_INDIRECT);
    }

    /**
     * Switch for using a predefined polynomial, default disabled, so a new module starts with the
     * user-entered polynomial.
     */
    private void createUsePreDefinedPolynomialKey() {
        usePredefPolyKey = tokenKeys.addCustomKey(PRE_DEFINED_POLYNOMIAL);
        tokenKeys.addCustomDefaultOptionKey(PRE_DEFINED_POLYNOMIAL, NOT_USED_PRE_DEFINED_POLYNOMIAL);
        tokenKeys.addCustomOptionKey(PRE_DEFINED_POLYNOMIAL, USED_PRE_DEFINED_POLYNOMIAL);
    }

    /**
     * Predefined polynomial list with CRC-8 as the default and the CCITT and CRC-16 entries as
     * further options.
     */
    private void createPreDefinedPolynomialKey() {
        predefPolynomialKey = tokenKeys.addCustomKey(PRE_DEFINED_POLYNOMIAL_VALUES);
        tokenKeys.addCustomDefaultOptionKey(PRE_DEFINED_POLYNOMIAL_VALUES, PRE_DEFINED_POLYNOMIAL_VALUE_CRC_8);
        tokenKeys.addCustomOptionKey(PRE_DEFINED_POLYNOMIAL_VALUES, PRE_DEFINED_POLYNOMIAL_VALUE_CRC_CCITT);
        tokenKeys.addCustomOptionKey(PRE_DEFINED_POLYNOMIAL_VALUES, PRE_DEFINED_POLYNOMIAL_VALUE_CRC_16);
    }

    /**
     * Polynomial value defaults to "1"; overrideDefaultValues sets CRCXORL to 1 so the register
     * bytes match that default.
     */
    private void createPolynomialValueKey() {
        polynomialKey = tokenKeys.addCustomKey(POLYNOMIAL_VALUE);
        tokenKeys.addCustomDefaultOptionKey(POLYNOMIAL_VALUE, "1");
    }

    /**
     * Seed defaults to "0", which matches isSeedNonZero being "false" in overrideDefaultValues.
     */
    private void createInitialValueKey() {
        seedKey = tokenKeys.addCustomKey(INITIAL_VALUE);
        tokenKeys.addCustomDefaultOptionKey(INITIAL_VALUE, "0");
    }

    /**
     * XOR value defaults to "0"; it is only checked against the polynomial width and fed to
     * CRCCompute.
     */
    private void createXORValueKey() {
        xorValueKey = tokenKeys.addCustomKey(XOR_VALUE);
        tokenKeys.addCustomDefaultOptionKey(XOR_VALUE, "0");
    }

    /**
     * Creates the validity key (valid/invalid), the result key (default "Calculate") and the
     * calculate action key, which has no options and is set to "disabled" by the handlers.
     */
    private void createCalculateCRCKey() {
        isCrcValidKey = tokenKeys.addCustomKey(CALCULATE_CRC);
        tokenKeys.addCustomDefaultOptionKey(CALCULATE_CRC, CALCULATE_CRC_VALID);
        tokenKeys.addCustomOptionKey(CALCULATE_CRC, CALCULATE_CRC_INVALID);

        tokenKeys.addCustomKey(CRC_RESULT);
        tokenKeys.addCustomDefaultOptionKey(CRC_RESULT, CRC_RESULT_CALCULATE);

        crcCalculateKey = tokenKeys.addCustomKey(CRC_CALCULATE_ACTION);
    }

    private void createReverseCRCKey() {
        tokenKeys.addCustomKey(REVERSE_CRC);
        tokenKeys.addCustomDefaultOptionKey(REVERSE_CRC, NOT_USE_REVERSE_CRC);
        tokenKeys.addCustomOptionKey(REVERSE_CRC, USE_REVERSE_CRC);
    }

    /**
     * The ISR function-name keys belong to the interrupt manager; a default name is set only when
     * such a key exists for the interrupt, so a device lacking CRCI or SCANI is left alone.
     */
    private void createInterruptKey() {
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(crc_interrupt)) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(crc_interrupt),
                    MODULE_INTERRUPT_FUNCTION_NAME);
        }
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(scan_interrupt)) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(scan_interrupt),
                    SCANNER_INTERRUPT_FUNCTION_NAME);
        }
    }

    /**
     * Flags with no options; their starting values come from overrideDefaultValues and are then
     * kept current by the seed handlers.
     */
    private void createGeneratorKeys() {
        isSeedDirectKey = tokenKeys.addCustomKey(IS_SEED_DIRECT);
        isSeedNonZeroKey = tokenKeys.addCustomKey(IS_SEED_NON_ZERO);
    }

    /**
     * Derives a module name from a trigger source option. The text before the first underscore is
     * used when the underscore is not the first character ("TMR2_overflow" gives "TMR2"). The
     * exact name "CLKR" in any case becomes "CLKREF", and anything else is returned unchanged.
     */
    private String getModuleName(String inputString) {
        int index = inputString.indexOf("_");

        if (index > 0) {
            return inputString.substring(0, index);
        } else if (inputString.equalsIgnoreCase("CLKR")) {
            return "CLKREF";
        } else {
            return inputString;
        }
    }

    /**
     * Scans the loaded modules and compares only PeripheralModule description names, ignoring
     * case; with nothing loaded, or no match, it returns false.
     */
    boolean isModuleLoaded(String moduleName) {
        Collection<IModule> loadedModules = ServiceFactory.getModuleService()
                .getLoadedModules();

        for (IModule usedModule : loadedModules) {
            if (usedModule instanceof PeripheralModule) {
                String modName = ((PeripheralModule) usedModule).getModuleDescription()
                        .getName();
                if (modName.equalsIgnoreCase(moduleName)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void load() {
        // The calculator is created before super.load() so that it already exists if handlers run
        // during loading.
        crc = new CRCCompute();
        super.load();
    }

    /**
     * Replaces the framework defaults in one overrideDefaults call: CRC and scanner enabled,
     * zero-augmented accumulation, and register values consistent with the custom key defaults.
     */
    private void overrideDefaultValues() {
        Map<ITokenKey, String> reInit = new HashMap<>();

        reInit.put(crcCalculateKey, "disabled");
        reInit.put(isSeedDirectKey, "true");
        reInit.put(isSeedNonZeroKey, "false");
        reInit.put(tokenKeys.getSettingKeyForAlias("CRCCON0", "CRCEN"), "enabled");
        reInit.put(tokenKeys.getSettingKeyForAlias("CRCCON0", "CRCACCM"), "data augmented with 0's");
        // A field value of 0 means a width of 1 bit, matching the UI width default "1".
        reInit.put(tokenKeys.getSettingKeyForAlias("CRCCON1", "CRCPLEN"), "0");
        reInit.put(tokenKeys.getSettingKeyForAlias("CRCCON1", "CRCDLEN"), "0");
        reInit.put(tokenKeys.getSettingKeyForAlias("SCANCON0", "SCANEN"), "enabled");
        // Low polynomial byte 1 together with the CRCXORH default matches the polynomial value
        // default "1".
        reInit.put(tokenKeys.getRegisterKeyForAlias("CRCXORL"), "1");

        tokenKeys.overrideDefaults(reInit);
    }

    @Override
    protected void unload() {
        // The calculator is dropped only after the base class has finished unloading.
        super.unload();
        crc = null;
    }

    @Override
    protected void reload() {
        // A new calculator is created before super.reload(), as in load(), so that it exists if
        // handlers run while the saved values are restored.
        crc = new CRCCompute();
        super.reload();
        // After a reload the cached key fields are looked up again by name so that they refer to
        // the keys currently held by the token manager.
        usePredefPolyKey = tokenKeys.getCustomKeyForName(PRE_DEFINED_POLYNOMIAL);
        predefPolynomialKey = tokenKeys.getCustomKeyForName(PRE_DEFINED_POLYNOMIAL_VALUES);
        polynomialKey = tokenKeys.getCustomKeyForName(POLYNOMIAL_VALUE);
        polyWordWidthUIKey = tokenKeys.getCustomKeyForName(POLYNOMIAL_WORD_WIDTH);
        polyWordWidthRegKey = tokenKeys.getSettingKeyForAlias("CRCCON1", "CRCPLEN");
        seedKey = tokenKeys.getCustomKeyForName(INITIAL_VALUE);
        seedMethodKey = tokenKeys.getCustomKeyForName(SEED_METHOD);
        seedShiftDirKey = tokenKeys.getCustomKeyForName(SEED_SHIFT_DIRECTION);
        dataWordWidthUIKey = tokenKeys.getCustomKeyForName(DATA_WORD_WIDTH);
        dataShiftSetting = tokenKeys.getSettingKeyForAlias("CRCCON0", "CRCSHIFTM");
        crcCalculateKey = tokenKeys.getCustomKeyForName(CRC_CALCULATE_ACTION);
        xorValueKey = tokenKeys.getCustomKeyForName(XOR_VALUE);

        isCrcValidKey = tokenKeys.getCustomKeyForName(CALCULATE_CRC);
        isSeedDirectKey = tokenKeys.getCustomKeyForName(IS_SEED_DIRECT);
        isSeedNonZeroKey = tokenKeys.getCustomKeyForName(IS_SEED_NON_ZERO);
    }

    @Override
    protected void reloaded() {
        super.reloaded();
        // Once restoring is done, the calculate action key is put back to "disabled" whatever
        // value was restored.
        tokenStore.setValue(crcCalculateKey, "disabled");
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();

        // Example: a module named "CRC" gives "crc.h" at priority 200.
        includeFiles.put(getModule().getName()
                .toLowerCase() + ".h", 200);

        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();

        // Example: a module named "CRC" gives "CRC_Initialize" at priority 200.
        initializers.put(getModule().getName()
                .toUpperCase() + "_Initialize", 200);

        return initializers;
    }

    @MCCOnSetFunction(registerAlias = "CRCCON0", settingAlias = "CRCACCM")
    public void handleAugmentationModeOnSet(ITokenKey modeKey) {
        // The accumulation mode is not passed to CRCCompute here; the current validity is only
        // written again, which also resets the action key.
        handleCalculateCRC((String) tokenStore.getValue(isCrcValidKey));
    }

    @MCCOnSetFunction(registerAlias = "CRCCON0", settingAlias = "CRCSHIFTM")
    public void handleDataDirectionOnSet(ITokenKey dataDirKey) {
        // MSb-first is chosen when the data shift option equals the CRCSHIFTM default captured at
        // key creation.
        crc.setDataDirectionMSbFirst(((String) tokenStore.getValue(dataDirKey)).equals(DEFAULT_SHIFT_DIRECTION));

        handleCalculateCRC((String) tokenStore.getValue(isCrcValidKey));
        invalidateResult();
    }

    @MCCOnSetFunction(custom = PRE_DEFINED_POLYNOMIAL)
    public void handleUsePredefinedPolynomialOnSet(ITokenKey key) {
        String calValue = (String) tokenStore.getValue(isCrcValidKey);
        boolean use = ((String) tokenStore.getValue(key)).contains(USED_PRE_DEFINED_POLYNOMIAL);
        if (use) {
            predefPolySetup = true;
            // Set from the Pre defined polynomial value option
            String customValue = (String) tokenStore.getValue(predefPolynomialKey);
            CRCPredefinedPolynomials poly = CRCPredefinedPolynomials.getPolynomial(customValue);

            // The predefined seed string is converted to an int so that the seed key holds a plain
            // decimal string like the other numeric keys.
            int seedValue = CRCUtils.convertNumberString(poly.getSeed());

            tokenStore.setValue(polynomialKey, String.valueOf(poly.getValue()));
            tokenStore.setValue(polyWordWidthUIKey, poly.getWidth());
            tokenStore.setValue(seedMethodKey, SEED_METHOD_DIRECT);
            tokenStore.setValue(seedKey, String.valueOf(seedValue));
            predefPolySetup = false;

            // A predefined polynomial always counts as consistent, so the width checks in
            // checkPolynomialDependWidth are not run on this path.
            calValue = CALCULATE_CRC_VALID;
        }

        handleCalculateCRC(calValue);
        invalidateResult();
    }

    @MCCOnSetFunction(custom = PRE_DEFINED_POLYNOMIAL_VALUES)
    public void handlePredefinedPolynomialOnSet(ITokenKey key) {
        // Ignored when the change comes from handleUsePredefinedPolynomialOnSet, so the same entry
        // is not applied twice.
        if (predefPolySetup) {
            return;
        }
        boolean use = ((String) tokenStore.getValue(usePredefPolyKey)).contains(USED_PRE_DEFINED_POLYNOMIAL);
        if (use) {
            predefPolySetup = true;
            // Set from the Pre defined polynomial value option
            String customValue = (String) tokenStore.getValue(key);
            CRCPredefinedPolynomials poly = CRCPredefinedPolynomials.getPolynomial(customValue);

            int seedValue = CRCUtils.convertNumberString(poly.getSeed());

            tokenStore.setValue(polynomialKey, String.valueOf(poly.getValue()));
            tokenStore.setValue(polyWordWidthUIKey, poly.getWidth());
            tokenStore.setValue(seedMethodKey, SEED_METHOD_DIRECT);
            tokenStore.setValue(seedKey, String.valueOf(seedValue));
            predefPolySetup = false;
        }

        handleCalculateCRC((String) tokenStore.getValue(isCrcValidKey));
        invalidateResult();
    }

    @MCCOnSetFunction(custom = POLYNOMIAL_VALUE)
    public void handlePolynomialValueOnSet(ITokenKey polyValueKey) {
        String calValue = CALCULATE_CRC_INVALID;
        String polyValue = (String) tokenStore.getValue(polyValueKey);
        int poly = CRCUtils.convertNumberString(polyValue);

        crc.setPolynomial(poly);
        // Example: 0x1021 (4129) writes CRCXORH = 16 (0x10) and CRCXORL = 33 (0x21), unless a
        // register guard suppresses one of them.
        setCRCXORRegisters(CRCUtils.convertNumberString(polyValue));
        if (predefPolySetup) {
            return;
        }
        // Will check other setting that are dependent on
        // polynomial width
        if (checkPolynomialDependWidth()) {
            calValue = CALCULATE_CRC_VALID;
        }

        handleCalculateCRC(calValue);
        invalidateResult();
    }

    @MCCOnSetFunction(custom = POLYNOMIAL_WORD_WIDTH)
    public void handlePolynomialWidthOnSet(ITokenKey polyWidthKey) {
        String calValue = CALCULATE_CRC_INVALID;
        String polyWidthValue = (String) tokenStore.getValue(polyWidthKey);
        int localPolyWidth = CRCUtils.convertNumberString(polyWidthValue);
        crc.setPolynomialWidth(localPolyWidth);

        // The register stores width minus one: a UI width of 16 writes "15"; the CRCPLEN handler
        // receives that echo.
        tokenStore.setValue(tokenKeys.getSettingKeyForAlias("CRCCON1", "CRCPLEN"),
                String.valueOf(localPolyWidth - 1));

        if (predefPolySetup) {
            return;
        }

        // Will check other setting that are dependent on
        // polynomial width
        if (checkPolynomialDependWidth()) {
            calValue = CALCULATE_CRC_VALID;
        }

        handleCalculateCRC(calValue);
        invalidateResult();

    }

    @MCCOnSetFunction(registerAlias = "CRCCON1", settingAlias = "CRCPLEN")
    public void handlePolynomialWidthRegOnSet(ITokenKey polyWidthRegKey) {

        // Only the first CRCPLEN on-set is skipped, because polyWidthUIUpdate is never set back to
        // true after it is cleared.
        if (polyWidthUIUpdate) { // make sure we don't re-process in recalculate
            polyWidthUIUpdate = false;
            return;
        }

        // Register value plus one gives the UI width: a field value of 7 writes "8" to the width
        // key, whose handler writes CRCPLEN = 7 again.
        int localPolyWidth = CRCUtils.convertNumberString((String) tokenStore.getValue(polyWidthRegKey)) + 1;
        polyWidthRegUpdate = true;
        tokenStore.setValue(polyWordWidthUIKey, localPolyWidth + "");
        invalidateResult();
    }

    @MCCOnSetFunction(custom = INITIAL_VALUE)
    public void handleSeedOnSet(ITokenKey seedKey) {
        String calValue = CALCULATE_CRC_INVALID;
        int seedValue = CRCUtils.convertNumberString((String) tokenStore.getValue(seedKey));

        crc.setSeed(seedValue);
        // Example: seed "0" stores "false", seed "0xFFFF" stores "true"; the generator reads this
        // flag as isSeedNonZero.
        if (seedValue != 0) {
            tokenStore.setValue(isSeedNonZeroKey, "true");
        } else {
            tokenStore.setValue(isSeedNonZeroKey, "false");
        }

        // The seed is written to CRCDATH/CRCDATL only when the width check passes, so an oversized
        // seed never reaches the registers.
        if (checkPolynomialDependWidth()) {
            storeSeed();
            calValue = CALCULATE_CRC_VALID;
        }

        handleCalculateCRC(calValue);
        invalidateResult();
    }

    @MCCOnSetFunction(custom = SEED_METHOD)
    public void handleSeedMethodOnSet(ITokenKey seedMethKey) {
        String seedValue = (String) tokenStore.getValue(seedKey);
        String seedMethod = ((String) tokenStore.getValue(seedMethKey));

        crc.setPolynomial(CRCUtils.convertNumberString((String) tokenStore.getValue(polynomialKey)));
        crc.setPolynomialWidth(CRCUtils.convertNumberString((String) tokenStore.getValue(polyWordWidthUIKey)));
        crc.setDataBitWidth(CRCUtils.convertNumberString((String) tokenStore.getValue(dataWordWidthUIKey)));
        crc.setSeedMethod(seedMethod.equals(SEED_METHOD_DIRECT));
        if (seedMethod.equals(SEED_METHOD_DIRECT)) {
            tokenStore.setValue(isSeedDirectKey, "true");
        } else {
            tokenStore.setValue(isSeedDirectKey, "false");
        }

        // The value read from the seed key above is replaced by the calculator's current seed;
        // that replacement is what the validity check below tests.
        seedValue = Integer.toString(crc.getSeed());

        // During predefined setup the seed key is written next, and its own handler stores the
        // seed, so this handler stops here.
        if (predefPolySetup) {
            return;
        }
        if (initialValueValid(seedValue)) {
            storeSeed();
        }

        handleCalculateCRC((String) tokenStore.getValue(isCrcValidKey));
        invalidateResult();
    }

    @MCCOnSetFunction(custom = SEED_SHIFT_DIRECTION)
    public void handleSeedDirectionOnSet(ITokenKey seedDirKey) {
        String dataDir = (String) tokenStore.getValue(dataShiftSetting);
        String seedDir = (String) tokenStore.getValue(seedDirKey);
        if (!seedDir.equals(dataDir)) {
            int localPolyWidth = CRCUtils.convertNumberString((String) tokenStore.getValue(polyWordWidthUIKey));
            int seed = crc.seed;
            crc.seed = (int) crc.reverseData(seed, localPolyWidth);
        }

        handleCalculateCRC((String) tokenStore.getValue(isCrcValidKey));
        invalidateResult();
    }

    @MCCOnSetFunction(custom = DATA_WORD_WIDTH)
    public void handleDataWordWidthOnSet(ITokenKey dataWidthKey) {
        int dataWidth = CRCUtils.convertNumberString((String) tokenStore.getValue(dataWidthKey));

        crc.setDataBitWidth(dataWidth);

        tokenStore.setValue(tokenKeys.getSettingKeyForAlias("CRCCON1", "CRCDLEN"), String.valueOf(dataWidth - 1));

        handleCalculateCRC((String) tokenStore.getValue(isCrcValidKey));
        invalidateResult();
    }

    @MCCOnSetFunction(registerAlias = "CRCCON1", settingAlias = "CRCDLEN")
    public void handleDataWordWidthRegOnSet(ITokenKey dataWidthRegKey) {

        // As with CRCPLEN, only the first CRCDLEN on-set after construction is skipped.
        if (dataWidthUIUpdate) { // make sure we don't re-process in recalculate
            dataWidthUIUpdate = false;
            return;
        }

        // Example: CRCDLEN field 15 writes "16" to the data width key, whose handler then writes
        // CRCDLEN = 15 again.
        int dataWidth = CRCUtils.convertNumberString((String) tokenStore.getValue(dataWidthRegKey)) + 1;

        dataWidthRegUpdate = true;
        tokenStore.setValue(dataWordWidthUIKey, dataWidth + "");
        invalidateResult();
    }

    @MCCOnSetFunction(registerAlias = "CRCXORH")
    public void handleCrcXorHRegOnSet(ITokenKey crcXorHKey) {
        // Register changes made before the module is loaded or reloaded must not overwrite the
        // polynomial key.
        if (!getStatus().equals(Status.LOADED) && !getStatus().equals(Status.RELOADED)) {
            return;
        }

        // Skips the echo of setCRCXORRegisters writing CRCXORH, which set this flag just before
        // the write.
        if (crcXorHUIUpdate) { // make sure we don't re-process in recalculate
            crcXorHUIUpdate = false;
            return;
        }

        int poly = CRCUtils.convertNumberString((String) tokenStore.getValue(polynomialKey));
        int crcXorH = CRCUtils.convertNumberString((String) tokenStore.getValue(crcXorHKey));
        // Keeps the low polynomial byte and replaces bits 8 to 15: polynomial 0x1021 with CRCXORH
        // = 0x80 becomes 0x8021 (32801). Polynomial bits above bit 15 are dropped.
        poly = (poly & 0xFF) | (crcXorH << 8);

        // Tells setCRCXORRegisters, reached through the polynomial handler, not to write CRCXORH
        // back.
        crcXorHRegUpdate = true;
        tokenStore.setValue(polynomialKey, poly + "");
        invalidateResult();
    }

    @MCCOnSetFunction(registerAlias = "CRCXORL")
    public void handleCrcXorLRegOnSet(ITokenKey crcXorLKey) {
        if (!getStatus().equals(Status.LOADED) && !getStatus().equals(Status.RELOADED)) {
            return;
        }

        if (crcXorLUIUpdate) { // make sure we don't re-process in recalculate
            crcXorLUIUpdate = false;
            return;
        }

        int poly = CRCUtils.convertNumberString((String) tokenStore.getValue(polynomialKey));
        int crcXorL = CRCUtils.convertNumberString((String) tokenStore.getValue(crcXorLKey));
        // Keeps bits 8 to 15 and replaces the low byte: 0x1021 with CRCXORL = 0x07 becomes 0x1007
        // (4103).
        poly = (poly & 0xFF00) | crcXorL;

        crcXorLRegUpdate = true;
        tokenStore.setValue(polynomialKey, poly + "");
        invalidateResult();
    }

    @MCCOnSetFunction(custom = XOR_VALUE)
    public void handleXORValueOnSet(ITokenKey xorKey) {
        String calValue = CALCULATE_CRC_INVALID;

        crc.setXOR(CRCUtils.convertNumberString((String) tokenStore.getValue(xorKey)));

        if (checkPolynomialDependWidth()) {
            calValue = CALCULATE_CRC_VALID;
        }

        handleCalculateCRC(calValue);
        invalidateResult();
    }

    @MCCOnSetFunction(custom = REVERSE_CRC)
    public void handleReverseCRCOnSet(ITokenKey key) {
        crc.setReverse(((String) tokenStore.getValue(key)).equals(USE_REVERSE_CRC));

        handleCalculateCRC((String) tokenStore.getValue(isCrcValidKey));
        invalidateResult();
    }

    /**
     * Runs the preview calculation. Every setting is reloaded from the token store into
     * CRCCompute, not taken from earlier handler calls, so the result matches the current keys
     * even after a reload.
     */
    public void handleCalculateOnAction() {
        String polyValue = (String) tokenStore.getValue(polynomialKey);
        int poly = CRCUtils.convertNumberString(polyValue);

        crc.setPolynomial(poly);
        int width = CRCUtils.convertNumberString((String) tokenStore.getValue(polyWordWidthUIKey));
        crc.setPolynomialWidth(width);
        String crcResult;
        // The output width follows the polynomial width: up to 8 bits gives two hex digits (0x5A),
        // up to 16 gives four (0x005A), and anything wider gives eight.
        if (width <= 8) {
            crcResult = "0x%02X";
        } else if (width <= 16) {
            crcResult = "0x%04X";
        } else {
            crcResult = "0x%08X";
        }
        int seedValue = CRCUtils.convertNumberString((String) tokenStore.getValue(seedKey));
        crc.setSeed(seedValue);
        // The width variable is reused: from here it holds the data word width, which sets both
        // the calculator's data width and the test data sequence.
        width = CRCUtils.convertNumberString((String) tokenStore.getValue(dataWordWidthUIKey));
        crc.setDataBitWidth(width);
        crc.setDataDirectionMSbFirst(((String) tokenStore.getValue(dataShiftSetting)).equals(DEFAULT_SHIFT_DIRECTION));
        crc.setSeedMethod(((String) tokenStore.getValue(seedMethodKey)).equals(SEED_METHOD_DIRECT));

        crc.setXOR(CRCUtils.convertNumberString(
                (String) tokenStore.getValue(tokenKeys.getCustomKeyForName(XOR_VALUE))));

        crc.setReverse(((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(REVERSE_CRC)))
                .equals(USE_REVERSE_CRC));

        // Computes over the predefined data sequence for the data width, with the current seed
        // method, directions, XOR and reversal.
        int crcValue = crc.compute(CRCDataSequence.get(width));

        // Writes the result with the format chosen from the polynomial width; any later settings
        // change puts "Calculate" back through invalidateResult.
        tokenStore.setValue(tokenKeys.getCustomKeyForName(CRC_RESULT), String.format(crcResult, crcValue));
    }

    private boolean initialValueValid(String initValue) {
        // Only checks that the string parses as a number through CRCUtils; the range is not
        // checked.
        return CRCUtils.validNumberString(initValue);
    }

    /**
     * Formats the seed through CRCCompute and splits it into a high and a low byte. Example:
     * 0xABCD writes 171 (0xAB) to CRCDATH and 205 (0xCD) to CRCDATL; bits above 15 are not
     * written.
     */
    private void storeSeed() {
        int seed = CRCUtils.convertNumberString((String) tokenStore.getValue(seedKey));

        seed = crc.format(seed);

        // Devices that expose a CRCDAT setting under CRCDATH are written through the setting keys;
        // on others, the whole register keys are written instead.
        if (tokenKeys.getSettingKeyForAlias("CRCDATH", "CRCDAT", false) != null) {
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("CRCDATH", "CRCDAT"),
                    Integer.toString(((seed >> 8) & 0xFF)));
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("CRCDATL", "CRCDAT"),
                    Integer.toString(seed & 0xFF));
        } else {
            tokenStore.setValue(tokenKeys.getRegisterKeyForAlias("CRCDATH"),
                    Integer.toString(((seed >> 8) & 0xFF)));
            tokenStore.setValue(tokenKeys.getRegisterKeyForAlias("CRCDATL"),
                    Integer.toString(seed & 0xFF));
        }
        BaseLoggingService.Log.Info(this,
                String.format("Set CRCDATH: 0x%02X CRCDATL: 0x%02X", ((seed >> 8) & 0xFF), seed & 0xFF));
    }

    private void handleCalculateCRC(String value) {
        // Outside LOADED/RELOADED nothing is written, so handlers run during loading leave the
        // restored validity and action state alone.
        if (getStatus().equals(Status.LOADED) || getStatus().equals(Status.RELOADED)) {
            tokenStore.setValue(isCrcValidKey, value);
            tokenStore.setValue(crcCalculateKey, "disabled");
        }
    }

    /**
     * Writes the polynomial bytes into CRCXORH/CRCXORL unless the change came from that register's
     * own handler. In that case the RegUpdate flag is cleared and the register is left alone, so
     * each register edit is echoed only once.
     */
    private void setCRCXORRegisters(int poly) {
        if (crcXorHRegUpdate) { // make sure we don't re-process in recalculate
            crcXorHRegUpdate = false;
        } else {
            // The UI flag is raised before the write so that the CRCXORH handler skips the echo;
            // CRCXORH is written in any status.
            crcXorHUIUpdate = true;
            tokenStore.setValue(tokenKeys.getRegisterKeyForAlias("CRCXORH"),
                    Integer.toString(((poly >> 8) & 0xFF)));
        }

        if (crcXorLRegUpdate) { // make sure we don't re-process in recalculate
            crcXorLRegUpdate = false;
        } else if (getStatus().equals(Status.LOADED) || getStatus().equals(Status.RELOADED)) {
            crcXorLUIUpdate = true;
            tokenStore.setValue(tokenKeys.getRegisterKeyForAlias("CRCXORL"),
                    Integer.toString(poly & 0xFF));
        }
        BaseLoggingService.Log.Info(this,
                String.format("Set CRCXORH: 0x%02X CRCXORL: 0x%02X", ((poly >> 8) & 0xFF), poly & 0xFF));
    }

    /**
     * Returns true only if each of polynomial, seed and XOR fits the polynomial width according to
     * CRCUtils.checkWidth and the polynomial is non-zero; each failure is logged as a warning.
     * Values that do not parse as numbers are skipped, not treated as failures.
     */
    private boolean checkPolynomialDependWidth() {
        boolean result = true;
        String polynomialValue = (String) tokenStore.getValue(polynomialKey);
        int localPolyWidth = CRCUtils.convertNumberString((String) tokenStore.getValue(polyWordWidthUIKey));

        if (CRCUtils.validNumberString(polynomialValue)) {
            int poly = CRCUtils.convertNumberString(polynomialValue);
            // Zero or a negative parsed value fails with the non-zero warning instead of the width
            // check.
            if (poly > 0) {
                if (!CRCUtils.checkWidth(localPolyWidth, polynomialValue)) {
                    BaseLoggingService.Log.Warning(CRCController.class, String.format(
                            "The polynomial width, %s, is less than the polynomial value width, %d",
                            localPolyWidth, CRCUtils.getNumberofBits(poly)));
                    result = false;
                }
            } else {
                BaseLoggingService.Log.Warning(CRCController.class, "The polynomial value needs to be non-zero");
                result = false;
            }
        }

        // The seed and XOR checks run even after the polynomial has failed, so every problem is
        // logged, not just the first.
        String initialValue = (String) tokenStore.getValue(seedKey);
        if (CRCUtils.validNumberString(initialValue)) {
            if (!CRCUtils.checkWidth(localPolyWidth, initialValue)) {
                int initial = CRCUtils.convertNumberString(initialValue);
                BaseLoggingService.Log.Warning(CRCController.class, String.format(
                        "The polynomial width, %s, is less than the initial value width, %d",
                        localPolyWidth,
                        CRCUtils.getNumberofBits(initial)));
                result = false;
            }
        }

        String xorValue = (String) tokenStore.getValue(xorValueKey);
        if (CRCUtils.validNumberString(xorValue)) {
            if (!CRCUtils.checkWidth(localPolyWidth, xorValue)) {
                int xor = CRCUtils.convertNumberString(xorValue);
                BaseLoggingService.Log.Warning(CRCController.class, String.format(
                        "The polynomial width, %s, is less than the xor value width, %d",
                        localPolyWidth, CRCUtils.getNumberofBits(xor)));
                result = false;
            }
        }

        return result;
    }

    /**
     * Puts the "Calculate" placeholder back so that no result computed with older settings stays
     * on display.
     */
    private void invalidateResult() {
        tokenStore.setValue(getTokenManager().getCustomKeyForName(CRC_RESULT), CRC_RESULT_CALCULATE);
    }

    /**
     * Collects notifications for one transaction: a trigger-source module notice, then start-bit
     * and width alerts that repeat the checks of checkPolynomialDependWidth as user-facing
     * messages.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> alertList = new ArrayList<>();
        ITokenKey triggerSourceKey = tokenKeys.getSettingKeyForAlias("SCANTRIG", "SCANTSEL");

        ITokenKey crcGoKey = tokenKeys.getSettingKeyForAlias("CRCCON0", "CRCGO");
        ITokenKey scanGoKey = tokenKeys.getSettingKeyForAlias("SCANCON0", "SCANGO");

        // The trigger notice is raised only when the scanner is enabled and the trigger's module
        // name contains TMR, SMT, CLKR or CLC; "CLKR" is mapped to "CLKREF", which still contains
        // "CLKR".
        if (tokenStore.hasValue(triggerSourceKey)) {
            String triggerSourceName = getModuleName((String) tokenStore.getValue(triggerSourceKey));
            ITokenKey scanEnKey = tokenKeys.getSettingKeyForAlias("SCANCON0", "SCANEN");

            if (((String) tokenStore.getValue(scanEnKey)).contains("enabled")
                    && (triggerSourceName.contains("TMR") || triggerSourceName.contains("SMT")
                    || triggerSourceName.contains("CLKR") || triggerSourceName.contains("CLC"))) {

                // An unloaded trigger module produces an alert asking for it to be initialized; a
                // loaded one produces a "uses" notice.
                if (!isModuleLoaded(triggerSourceName)) {
                    alertList.add(new NotificationAlert(this, "User needs to initialize " + triggerSourceName));
                } else {
                    alertList.add(new NotificationUses(this,
                            "The " + moduleName + " module uses " + triggerSourceName));
                }
            }
        }

        // If any of these keys has no value, only the trigger notices are returned, because the
        // checks below read all five.
        if (!tokenStore.hasValue(crcGoKey) || !tokenStore.hasValue(scanGoKey)
                || !tokenStore.hasValue(xorValueKey)
                || !tokenStore.hasValue(polyWordWidthUIKey) || !tokenStore.hasValue(polynomialKey)) {
            return alertList;
        }

        int localPolyWidth = CRCUtils.convertNumberString((String) tokenStore.getValue(polyWordWidthUIKey));

        // Any CRCGO value that does not contain the setting's default option raises an alert,
        // because the start bits are meant to be set only by the generated start functions.
        String defaultOpt = ((SettingKey) crcGoKey).getSetting().getDefaultOption();
        if (!((String) tokenStore.getValue(crcGoKey)).contains(defaultOpt)) {
            alertList.add(new NotificationAlert(this,
                    "CRCGO bit should only be set from the generated code, using the CRC_Start function!\n"
                    + "Refer to Data Sheet for proper configuration."));
        }

        defaultOpt = ((SettingKey) scanGoKey).getSetting().getDefaultOption();
        if (!((String) tokenStore.getValue(scanGoKey)).contains(defaultOpt)) {
            alertList.add(new NotificationAlert(this,
                    "SCANGO bit should only be set from the generated code, using the CRC_SCAN_StartScanner"
                    + " function!\n" + "Refer to Data Sheet for proper configuration."));
        }

        String polynomialValue = (String) tokenStore.getValue(polynomialKey);
        // Same order as checkPolynomialDependWidth: a non-numeric polynomial is skipped, zero gets
        // the non-zero alert, and otherwise the width is checked.
        if (CRCUtils.validNumberString(polynomialValue)) {
            int poly = CRCUtils.convertNumberString(polynomialValue);
            if (poly > 0) {
                if (!CRCUtils.checkWidth(localPolyWidth, polynomialValue)) {
                    alertList.add(new NotificationAlert(this, String.format(
                            "The polynomial width, %s, is less than the Polynomial value width, %d",
                            localPolyWidth,
                            CRCUtils.getNumberofBits(poly))));
                }
            } else {
                alertList.add(new NotificationAlert(this, "The polynomial value needs to be non-zero"));
            }
        }

        String initialValue = (String) tokenStore.getValue(seedKey);
        // Seed and XOR alerts are independent of the polynomial result, so one call can return
        // several width alerts.
        if (CRCUtils.validNumberString(initialValue)) {
            if (!CRCUtils.checkWidth(localPolyWidth, initialValue)) {
                int initial = CRCUtils.convertNumberString(initialValue);
                alertList.add(new NotificationAlert(this, String.format(
                        "The polynomial width, %s, is less than the Seed value width, %d",
                        localPolyWidth,
                        CRCUtils.getNumberofBits(initial))));
            }
        }

        String xorValue = (String) tokenStore.getValue(xorValueKey);
        if (CRCUtils.validNumberString(xorValue)) {
            if (!CRCUtils.checkWidth(localPolyWidth, xorValue)) {
                int xor = CRCUtils.convertNumberString(xorValue);
                alertList.add(new NotificationAlert(this, String.format(
                        "The polynomial width, %s, is less than the XOR value width, %d",
                        localPolyWidth,
                        CRCUtils.getNumberofBits(xor))));
            }
        }
        return alertList;
    }

    /**
     * Builds one CRCGenerator and fills it with module metadata, register names, register bit
     * names, current setting values and interrupt data for the templates, then returns its items.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        CRCGenerator generatable = new CRCGenerator();
        // A second key helper over the interrupt manager's token manager reads the project-wide
        // vectored-interrupt and base-address settings.
        KeyHelper interruptKeyHelper = new KeyHelper(
                ((AInterruptManagerController) ServiceFactory.getProjectService()
                        .getProject()
                        .getInterruptManagerController()
                        .get()).getTokenManager());

        // module and instance
        generatable.setModule(getModule());
        // The template version comes from this peripheral's module description, and the
        // initializer name matches the one given by getInitializers.
        generatable.addMetaData();
        PeripheralModuleDescription tmrDescription = ((PeripheralModule) getModule()).getModuleDescription();
        String version = tmrDescription.getVersion();
        generatable.setTemplateVersion(version);
        StringBuilder sbInit = new StringBuilder();
        sbInit.append(getModule().getName()
                .toUpperCase())
                .append("_Initialize");
        generatable.addInitializers(sbInit.toString());
        generatable.addItem("instanceNumber", instance);

        // registers
        ITokenKey crcCon0RegTokenKey = getTokenManager().getRegisterKeyForAlias("CRCCON0");
        // Templates receive the register names as reported by the device keys, so the generated
        // code follows the device's own naming.
        generatable.addItem("CRCControlRegister0", crcCon0RegTokenKey.getName());

        ITokenKey crcCon1RegTokenKey = getTokenManager().getRegisterKeyForAlias("CRCCON1");
        generatable.addItem("CRCControlRegister1", crcCon1RegTokenKey.getName());
        ITokenKey crcXORLRegTokenKey = getTokenManager().getRegisterKeyForAlias("CRCXORL");
        generatable.addItem("PolynomialLowByte", crcXORLRegTokenKey.getName());
        ITokenKey crcXORHRegTokenKey = getTokenManager().getRegisterKeyForAlias("CRCXORH");
        generatable.addItem("PolynomialHighByte", crcXORHRegTokenKey.getName());
        ITokenKey crcAcchRegTokenKey = getTokenManager().getRegisterKeyForAlias("CRCACCH");
        generatable.addItem("ResultHighByte", crcAcchRegTokenKey.getName());
        ITokenKey crcAcclRegTokenKey = getTokenManager().getRegisterKeyForAlias("CRCACCL");
        generatable.addItem("ResultLowByte", crcAcclRegTokenKey.getName());
        ITokenKey crcDathTokenKey = getTokenManager().getRegisterKeyForAlias("CRCDATH");
        generatable.addItem("DataHighByte", crcDathTokenKey.getName());
        ITokenKey crcDatLRegTokenKey = getTokenManager().getRegisterKeyForAlias("CRCDATL");
        generatable.addItem("DataLowByte", crcDatLRegTokenKey.getName());
        ITokenKey scanHAdrHRegTokenKey = getTokenManager().getRegisterKeyForAlias("SCANHADRH");
        generatable.addItem("SCANHighAddrHighByte", scanHAdrHRegTokenKey.getName());
        ITokenKey scanHAdrLRegTokenKey = getTokenManager().getRegisterKeyForAlias("SCANHADRL");
        generatable.addItem("SCANHighAddrLowByte", scanHAdrLRegTokenKey.getName());
        ITokenKey scanLAdrHRegTokenKey = getTokenManager().getRegisterKeyForAlias("SCANLADRH");
        generatable.addItem("SCANLowAddrHighByte", scanLAdrHRegTokenKey.getName());
        ITokenKey scanLAdrLRegTokenKey = getTokenManager().getRegisterKeyForAlias("SCANLADRL");
        generatable.addItem("SCANLowAddrLowByte", scanLAdrLRegTokenKey.getName());

        // bits in registers
        generatable.addItem("ShiftModebit", keyHelper.getRegisterSettingBitName("CRCSHIFTM"));
        // Bit and field names are looked up by setting alias so that start functions and length
        // writes address the right bits.
        generatable.addItem("CRCStartBit", keyHelper.getRegisterSettingBitName("CRCGO"));
        generatable.addItem("SCANStartBit", keyHelper.getRegisterSettingBitName("SCANGO"));
        generatable.addItem("DataLengthregister", keyHelper.getRegisterSettingBitName("CRCDLEN"));
        generatable.addItem("PolynomialLengthRegister", keyHelper.getRegisterSettingBitName("CRCPLEN"));

        // calculation variables
        String seedNonZero = keyHelper.getStringValueForKey("CUST", IS_SEED_NON_ZERO);
        // The string flags kept by the seed handlers become booleans; any value other than "true"
        // in any case gives false.
        generatable.addItem(IS_SEED_NON_ZERO, "true".equalsIgnoreCase(seedNonZero));
        String seedDirect = keyHelper.getStringValueForKey("CUST", IS_SEED_DIRECT);
        generatable.addItem(IS_SEED_DIRECT, "true".equalsIgnoreCase(seedDirect));
        generatable.addItem("SeedShiftDirectionSetting",
                keyHelper.getStringValueForKey("CUST", SEED_SHIFT_DIRECTION));
        generatable.addItem("DataShiftDirectionSetting", keyHelper.getStringValueForKey("SET", "CRCSHIFTM"));

        String dataWidthGreaterThan8 = keyHelper.getStringValueForKey("CUST", DATA_WORD_WIDTH);
        // Example: a data width of "16" gives true and "8" gives false; Integer.valueOf throws
        // NumberFormatException if the stored width is not a decimal integer.
        generatable.addItem("isDataWidthGT8", Integer.valueOf(dataWidthGreaterThan8) > 8);
        generatable.addItem("PolynomialValueSetting", keyHelper.getStringValueForKey("CUST", POLYNOMIAL_VALUE));
        generatable.addItem("PolynomialLengthSetting", keyHelper.getStringValueForKey("SET", "CRCPLEN"));
        generatable.addItem("DataLengthSetting", keyHelper.getStringValueForKey("SET", "CRCDLEN"));
        generatable.addItem("SeedValueSetting", keyHelper.getStringValueForKey("CUST", "Initial Value"));

        String crcAccm = keyHelper.getStringValueForKey("SET", "CRCACCM");
        // The boolean template flags compare the setting text case-insensitively with the exact
        // option labels.
        generatable.addItem("isDataAugmented", "data augmented with 0's".equalsIgnoreCase(crcAccm));
        String scanInvalid = keyHelper.getStringValueForKey("SET", "SCANINVALID");
        generatable.addItem("isSCANAddressInvalid", "invalid address".equalsIgnoreCase(scanInvalid));

        // interrupts
        String useIntr = keyHelper.getStringValueForKey("INTR", crc_interrupt);
        // An interrupt counts as used only when its INTR value is "enabled", ignoring case; the
        // ISR names are always the fixed defaults.
        generatable.addItem("usingCRCInterrupt", "enabled".equalsIgnoreCase(useIntr));
        generatable.addItem("interruptFunctionNameCRC", MODULE_INTERRUPT_FUNCTION_NAME);
        Interrupt reg = keyHelper.getInterruptRegister(crc_interrupt);
        // Flag and enable bit names come from the device's interrupt description for CRCI and for
        // SCANI.
        generatable.addItem("CRCInterruptFlag", reg.getFlag());
        generatable.addItem("CRCInterruptEnableBit", reg.getEnable());

        String useScanIntr = keyHelper.getStringValueForKey("INTR", scan_interrupt);
        generatable.addItem("usingSCANInterrupt", "enabled".equalsIgnoreCase(useScanIntr));
        generatable.addItem("interruptFunctionNameSCAN", SCANNER_INTERRUPT_FUNCTION_NAME);
        Interrupt scanReg = keyHelper.getInterruptRegister(scan_interrupt);
        generatable.addItem("SCANInterruptFlag", scanReg.getFlag());
        generatable.addItem("SCANInterruptEnableBit", scanReg.getEnable());

        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService()
                .getProject()
                .getDevice()
                .get();
        // Stays false on devices outside the matched name list, so their templates get no priority
        // or IRQ data.
        boolean isVectoredInterrupt = false;
        // Devices whose name contains K42, K83, Q43, Q40 or Q41 read the multi-vector setting and
        // per-interrupt priority.
        if (device.getName()
                .contains("K42")
                || device.getName()
                        .contains("K83")
                || device.getName()
                        .contains("Q43")
                || device.getName()
                        .contains("Q40")
                || device.getName()
                        .contains("Q41")) {
            isVectoredInterrupt = "enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST",
                    "MULTI_VECTOR_ENABLE"));
            Interrupt crcInterrupt = keyHelper.getInterruptRegister(crc_interrupt);
            SettingKey settingCrcKeyForAlias = getTokenManager().getSettingKeyForAlias(crcInterrupt.getAlias(),
                    "priority");
            String gateValue = (String) tokenStore.getValue(settingCrcKeyForAlias);
            // High priority holds when the priority setting is "enabled" in any case or exactly
            // "1".
            generatable.addItem("isCRCInterruptHighPriority",
                    "enabled".equalsIgnoreCase(gateValue) || "1".equals(gateValue));
            // The IRQ name is the handler name with all underscores removed ("A_B_C" becomes
            // "ABC") and is added only when the device gives a handler name.
            if (crcInterrupt.getHandler_name() != null) {
                generatable.addItem("InterruptIRQNameCRC", crcInterrupt.getHandler_name()
                        .replaceAll("_", ""));
            }
            Interrupt scanInterrupt = keyHelper.getInterruptRegister(scan_interrupt);
            SettingKey settingScanKeyForAlias = getTokenManager().getSettingKeyForAlias(scanInterrupt.getAlias(),
                    "priority");
            String value = (String) tokenStore.getValue(settingScanKeyForAlias);
            generatable.addItem("isSCANInterruptHighPriority",
                    "enabled".equalsIgnoreCase(value) || "1".equals(value));
            if (scanInterrupt.getHandler_name() != null) {
                generatable.addItem("InterruptIRQNameSCAN", scanInterrupt.getHandler_name()
                        .replaceAll("_", ""));
            }// Set base address for vectored interrupt
            String baseAddress = interruptKeyHelper.getStringValueForKey("CUST", "BASE_ADDRESS");
            // The vector table base address is added only when the interrupt manager holds a
            // non-empty value.
            if (!baseAddress.isEmpty()) {
                generatable.addItem("IVTBaseAddress", baseAddress);
            }
        }
        // CRC and scanner always get the same vectored-interrupt flag.
        generatable.addItem("usingCRCVectoredInterrupt", isVectoredInterrupt);
        generatable.addItem("usingSCANVectoredInterrupt", isVectoredInterrupt);

        // variant differences
        if (device.getName()
                .contains("K40")
                || device.getName()
                        .contains("K42")
                || device.getName()
                        .contains("Q10")
                || device.getName()
                        .contains("K83")
                || device.getName()
                        .contains("Q43")
                || device.getName()
                        .contains("Q40")
                || device.getName()
                        .contains("Q41")) {
            // Devices whose name contains K40, K42, Q10, K83, Q43, Q40 or Q41 get 32-bit scan
            // addresses, with upper address bytes and the U registers in the init list.
            generatable.addItem("isAddress32Bit", true);
            ITokenKey scanHAdrURegTokenKey = getTokenManager().getRegisterKeyForAlias("SCANHADRU");
            generatable.addItem("SCANHighAddrUpperByte", scanHAdrURegTokenKey.getName());
            ITokenKey scanLAdrURegTokenKey = getTokenManager().getRegisterKeyForAlias("SCANLADRU");
            generatable.addItem("SCANLowAddrUpperByte", scanLAdrURegTokenKey.getName());

            generatable.addItem("initRegisters", keyHelper.getKeyDataRegisterList(
                    "CRCCON0", "CRCCON1", "CRCXORL", "CRCXORH",
                    "CRCDATL", "CRCDATH", "CRCACCL", "CRCACCH", "CRCSHIFTL", "CRCSHIFTH",
                    "SCANCON0", "SCANLADRU", "SCANLADRH", "SCANLADRL", "SCANHADRU", "SCANHADRH",
                    "SCANHADRL", "SCANTRIG"));
        } else {
            // Other devices use 16-bit scan addresses, so SCANLADRU and SCANHADRU are absent from
            // the init list.
            generatable.addItem("isAddress32Bit", false);
            generatable.addItem("initRegisters", keyHelper.getKeyDataRegisterList(
                    "CRCCON0", "CRCCON1", "CRCXORL", "CRCXORH",
                    "CRCDATL", "CRCDATH", "CRCACCL", "CRCACCH", "CRCSHIFTL", "CRCSHIFTH",
                    "SCANCON0", "SCANLADRH", "SCANLADRL", "SCANHADRH", "SCANHADRL", "SCANTRIG"));
        }

        // Only the generator's item list is returned; the generator object itself is not kept.
        listGeneratables.addAll(generatable.getItems());
        return listGeneratables;
    }
}
