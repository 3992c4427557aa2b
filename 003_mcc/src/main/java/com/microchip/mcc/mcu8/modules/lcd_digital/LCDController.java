/*
 * Drives the configuration of an LCD peripheral: it finds the COM, SEG and VLCD pins, keeps a
 * shared LCD model in step with the user's settings, checks the pixel map and feeds code
 * generation. createCustomKeys builds the services, the keyHelper and enable-pin mappers from the
 * device pin aliases and the LCDSE register settings. load and reload hand those mappers to the
 * pin manager. startLCDEngine and the LMUX handler then set the SEG and COM counts on
 * LCDModelData, recompute the frame frequency and the available pixel count, and notify observers
 * through the shared Observable. startLCDEngine relies on keyHelper and segPins, so
 * createCustomKeys must have run before it. validate and getGeneratableItems read the same model
 * and settings.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.RegisterKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.lcd_digital.generate.GenLCDDataRegisters;
import com.microchip.mcc.mcu8.modules.lcd_digital.generate.GenNumSymbolMacros;
import com.microchip.mcc.mcu8.modules.lcd_digital.generate.GenOldNumSymbolMacros;
import com.microchip.mcc.mcu8.modules.lcd_digital.generate.GenOldPixelMacros;
import com.microchip.mcc.mcu8.modules.lcd_digital.generate.GenPixelMacros;
import com.microchip.mcc.mcu8.modules.lcd_digital.generate.GenSegRegisters;
import com.microchip.mcc.mcu8.modules.lcd_digital.generate.LCDGenerator;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.IObservable;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.Observable;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.Subjects;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.model.LCDModelData;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.pixels.IPixel;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.view.components.symbols.ISymbol;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@MCCHelpMap(helpFilePath = "lcd.hs", helpTopicMapId = "mcu8_lcd_controls")
public class LCDController extends DefaultModuleController implements IClockTarget {

    /**
     * Both services are fetched in createCustomKeys; addMappers uses pinManager, so it must not
     * run before that method.
     */
    protected ASystemManagerController systemManager;
    protected IPinService pinManager;
    protected final List<String> optionsWaveformA = new ArrayList<>();
    protected final List<String> optionsWaveformB = new ArrayList<>();

    /**
     * Shared model holding the SEG and COM counts, the symbol map and the valid seg/com pairs; the
     * GUI reaches it through getLCDModeldata.
     */
    private final LCDModelData mLCDModelData = new LCDModelData();
    /**
     * Receives notifications keyed by Subjects names whenever counts or the store change, so that
     * listening views can refresh.
     */
    private final IObservable mObservable = new Observable();

    /**
     * VLCD bias pin mappers keyed by their custom token; addMappers registers them as analog
     * inputs.
     */
    private final Map<ITokenKey, IPinMapper> pinInMappers = new HashMap<>();
    /**
     * COM and SEG pin mappers keyed by token; addMappers registers them as analog outputs.
     */
    private final Map<ITokenKey, IPinMapper> pinOutMapper = new HashMap<>();
    /**
     * Maps each COM pin alias to its enable token; updateComPins parses the number after "COM" in
     * each alias.
     */
    private final Map<String, ITokenKey> comPins = new HashMap<>();
    /**
     * SEG enable setting keys; their count becomes the model's SEG count in startLCDEngine.
     */
    private final List<ITokenKey> segPins = new ArrayList<>();
    private final List<ITokenKey> biasPins = new ArrayList<>();
    private KeyHelper keyHelper;
    /**
     * Clock link with this controller as target; createCustomKeys adds it to intermoduleComms, and
     * getSystemClock changes its source for LFINTOSC.
     */
    private final ClockIntermodule clockSource = new ClockIntermodule(this);

    @Override
    protected void preload() {
        super.preload();
        initLCDEngine();
    }

    @Override
    protected void reload() {
        addMappers();
        super.reload();
    }

    @Override
    protected void reloaded() {
        super.reloaded();
        mLCDModelData.importBackwardTokens();
        startLCDEngine();
        keyHelper.setStringValueForKey("SET", "LCDEN", "enabled");
        // A stored empty back color is reset to the same default that createCustomKeys gives the
        // key.
        if ("".equals(keyHelper.getStringValueForKey("CUST", "CUST_BACK_COLOR"))) {
            keyHelper.setStringValueForKey("CUST", "CUST_BACK_COLOR", "#FFFFA5");
        }
    }

    @Override
    protected void load() {
        addMappers();
        super.load();
        startLCDEngine();
    }

    /**
     * Runs once from preload; the model needs the token manager and observable before it populates
     * its valid seg/com pairs.
     */
    private void initLCDEngine() {
        mLCDModelData.setTokenManager(getTokenManager());
        mLCDModelData.setObservervable(mObservable);
        mLCDModelData.populateValidSegComPair();
    }

    /**
     * The counts must be set before computeAvailPixels multiplies them. The three notifications
     * let the seg/com panel, the grid and the store listeners redraw.
     */
    private void startLCDEngine() {
        mLCDModelData.setSEGCount(segPins.size());
        // The numeric value of the selected LMUX option is used as the COM count directly, so
        // option value 4 means 4 COM lines.
        int option = keyHelper.getOptionValueForKey("SET", "LMUX");
        mLCDModelData.setCOMCount(option);
        computeAvailPixels();
        computeFrameFrequency();
        mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOMPANEL.name());
        mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOMGRID.name());
        mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
    }

    public LCDModelData getLCDModeldata() {
        return this.mLCDModelData;
    }

    public IObservable getObservable() {
        return this.mObservable;
    }

    @Override
    protected void createCustomKeys() {
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        keyHelper = new KeyHelper(getTokenManager());

        intermoduleComms.add(clockSource);
        addComPinMapper();
        addSegPinMapper();
        addBiasPinMapper();

        //custom keys
        getTokenManager().addCustomKey("PANEL_LOCK", "disabled");
        getTokenManager().addCustomKey("CUSTOM_FRAME_FREQ");
        getTokenManager().addCustomKey("CUST_SYSTEM_CLOCK_FREQ");
        getTokenManager().addCustomKey("CUST_AVAIL_PIXELS", "0");
        getTokenManager().addCustomKey("CUST_BACK_COLOR", "#FFFFA5");

        // Each default is overridden only when the device defines that setting alias, so devices
        // without it are skipped.
        if (getTokenManager().getSettingKeyForAlias("SLPEN") != null) {
            getTokenManager().overrideDefault(getTokenManager().getSettingKeyForAlias("SLPEN"), "disabled");
        }
        if (getTokenManager().getSettingKeyForAlias("LCWDIS") != null) {
            getTokenManager().overrideDefault(getTokenManager().getSettingKeyForAlias("LCWDIS"), "disabled");
        }
        if (getTokenManager().getSettingKeyForAlias("LCDEN") != null) {
            getTokenManager().overrideDefault(getTokenManager().getSettingKeyForAlias("LCDEN"), "enabled");
        }

        // Adds 384 empty symbol keys. Indices below 10 are zero-padded, so 7 gives "_SYM07", 42
        // gives "_SYM42" and 100 gives "_SYM100".
        for (int index = 0; index < 384; index++) {
            String sym = index < 10 ? "_SYM0" + index : "_SYM" + index;
            getTokenManager().addCustomKey(sym, "");
        }
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        LCDGenerator generatable = new LCDGenerator();
        generatable.setModule(getModule());
        generatable.addMetaData();
        StringBuilder sbInit = new StringBuilder();
        sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");
        generatable.addInitializers(new String[]{sbInit.toString()});
        generatable.addItem("lcdPostReg", keyHelper.getKeyDataRegisterList(new String[]{"LCDCON"}));
        generatable.addItem("segRegisters", new GenSegRegisters(getTokenManager()).generate());
        generatable.addItem("pixelMacros", new GenPixelMacros(getTokenManager(), mLCDModelData).generate());
        generatable.addItem("numSymbolMacros", new GenNumSymbolMacros(getTokenManager(), mLCDModelData).generate());
        generatable.addItem("oldPixelMap", new GenOldPixelMacros(mLCDModelData).generate());
        generatable.addItem("oldNumSymbolMacros", new GenOldNumSymbolMacros(mLCDModelData).generate());
        //check contrast
        ITokenKey contrastReg = getTokenManager().getRegisterKeyForAlias("LCDCST");
        if (contrastReg != null) {
            generatable.addItem("contrastReg", "LCDCST");
        } else {
            generatable.addItem("contrastReg", "LCDREF");
        }
        // interrupt enable check
        String waveType = keyHelper.getStringValueForKey("SET", "WFT");
        String mux = keyHelper.getStringValueForKey("SET", "LMUX");
        if (waveType.equalsIgnoreCase("Type-B waveform") && !mux.contains("Static")) {
            generatable.addItem("interruptAvailable", true);
        } else {
            generatable.addItem("interruptAvailable", false);
        }
        // useInterrupt is true only when the LCDI interrupt setting reads "enabled"; it is emitted
        // separately from interruptAvailable.
        String useIntr = keyHelper.getStringValueForKey("INTR", "LCDI");
        generatable.addItem("useInterrupt", "enabled".equalsIgnoreCase(useIntr));
        generatable.addItem("interruptFunction", getModule().getName().toUpperCase() + "_ISR");
        // The interrupt flag and enable bit names for LCDI come from the device interrupt
        // description.
        Interrupt reg = keyHelper.getInterruptRegister("LCDI");
        generatable.addItem("interruptFlagName", reg.getFlag());
        generatable.addItem("interruptEnableBit", reg.getEnable());
        // The LCDCST setting counts as present only when its string value is not empty.
        if ("".equals(keyHelper.getStringValueForKey("SET", "LCDCST"))) {
            generatable.addItem("ifLCDSTAvail", false);
        } else {
            generatable.addItem("ifLCDSTAvail", true);
        }
        generatable.addItem("initUIRegisters", keyHelper.getKeyDataRegisterList(new String[]{"LCDPS", "LCDREF", "LCDRL", "LCDVCON1", "LCDVCON2"}));

        generatable.addItem("initLCDDataRegisters", new GenLCDDataRegisters(getTokenManager()).generate());

        // Emits data registers for the six segment enable registers LCDSE0 to LCDSE5.
        generatable.addItem("initSEGRegisters", keyHelper.getKeyDataRegisterList(new String[]{"LCDSE0", "LCDSE1", "LCDSE2", "LCDSE3", "LCDSE4", "LCDSE5"}));
        listGeneratables.addAll(generatable.getItems());
        return listGeneratables;
    }

    /**
     * Used by validate. WFT must equal "Type-B waveform" ignoring case, and the LMUX text must not
     * contain "Static" (case-sensitive).
     */
    private boolean isInterruptAvail() {
        boolean returnStatus;
        String waveType = keyHelper.getStringValueForKey("SET", "WFT");
        String mux = keyHelper.getStringValueForKey("SET", "LMUX");
        if (waveType.equalsIgnoreCase("Type-B waveform") && !mux.contains("Static")) {
            returnStatus = true;
        } else {
            returnStatus = false;
        }
        return returnStatus;
    }

    /**
     * Appends, without clearing the list, the names of options whose mode matches the given mode
     * or is "default".
     */
    private void createOptionList(String settingAlias, String mode, List<String> map) {
        List<Option> options = getTokenManager().getSettingKeyForAlias(settingAlias).getSetting().getOptions();
        for (Option option : options) {
            if (option.getMode().equals(mode) || option.getMode().equals("default")) {
                map.add(option.getName());
            }
        }
    }

    /**
     * Looks up the stored option alias, finds the option with that alias ignoring case, and
     * decodes its value with Integer.decode, so "0x3" gives 3. Returns -1 when the key is not a
     * SettingKey or no alias matches; a value that Integer.decode can't parse throws
     * NumberFormatException.
     */
    private int getSettingSelectedOptionValue(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        int returnVal = -1;
        if (SettingKey.class.isAssignableFrom(key.getClass())) {
            List<Option> optionList = ((SettingKey) key).getSetting().getOptions();
            for (Option eachOption : optionList) {
                if (eachOption.getAlias().equalsIgnoreCase(value)) {
                    String optValue = eachOption.getValue();
                    returnVal = Integer.decode(optValue);
                    break;
                }
            }
        }
        return returnVal;
    }

    /**
     * Called on both load and reload. After adding every mapper, it asks the pin manager to
     * collapse functions matching each regex under the labels VLCDx, COMx and SEGx.
     */
    private void addMappers() {
        for (IPinMapper pinMapper : pinInMappers.values()) {
            pinManager.addAnalogInputPinMapper(pinMapper);
        }

        for (IPinMapper pinMapper : pinOutMapper.values()) {
            pinManager.addAnalogOutputPinMapper(pinMapper);
        }
        pinManager.collapseFunctions(this, "VLCDx", "VLCD.*");
        pinManager.collapseFunctions(this, "COMx", "COM.*");
        pinManager.collapseFunctions(this, "SEGx", "SEG.*");
    }

    /**
     * Works on a copy of the register key map. Each setting under a register named with "LCDSE" is
     * treated as a segment enable. Every "SE" is removed from its alias and the rest is parsed, so
     * "SE12" gives mapper "SEG12" and "SE05" gives "SEG5". An alias left non-numeric throws
     * NumberFormatException. segPins follows HashMap order, not segment number.
     */
    private void addSegPinMapper() {
        Map<String, RegisterKey> segRegisters = new HashMap<>(getTokenManager().getRegisterKeyMap());
        for (String regName : segRegisters.keySet()) {
            if (regName.contains("LCDSE")) {
                List<String> settings = new ArrayList<>(getTokenManager().getRegisterSettingKeyMap().get(regName).keySet());
                for (String settingAlias : settings) {
                    ITokenKey segKey = getTokenManager().getSettingKeyForAlias(settingAlias);
                    String pinNo = settingAlias.replace("SE", "");
                    int num = Integer.parseInt(pinNo);
                    segPins.add(segKey);
                    pinOutMapper.put(segKey, new EnablePinMapper(segKey, "SEG" + num));
                }
            }
        }
    }

    /**
     * Scans every alias of every device pin and keeps those listed for this module whose name
     * contains "COM". Each gets a custom token defaulting to "disabled" and an output mapper named
     * after the alias.
     */
    private void addComPinMapper() {
        DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        for (Pin pin : deviceDescription.getPins()) {
            for (PinAlias pinAlias : pin.getPinAlias()) {
                String aliasName = pinAlias.getAlias();
                for (String modName : pinAlias.getModules()) {
                    if (modName.equals(getModule().getName())) {
                        if (aliasName.contains("COM")) {
                            ITokenKey pinCustKey = getTokenManager().addCustomKey(aliasName, "disabled");
                            comPins.put(aliasName, pinCustKey);
                            pinOutMapper.put(pinCustKey, new EnablePinMapper(pinCustKey, aliasName));
                        }
                    }
                }
            }
        }
    }

    /**
     * Same scan for aliases containing "VLCD". Aliases containing "3" default to "enabled" and the
     * others to "disabled". These are registered as analog input mappers.
     */
    private void addBiasPinMapper() {
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        for (Pin pin : device.getPins()) {
            for (PinAlias pinAlias : pin.getPinAlias()) {
                String aliasName = pinAlias.getAlias();
                for (String eachModName : pinAlias.getModules()) {
                    if (moduleName.equals(eachModName)) {
                        if (aliasName.contains("VLCD")) {
                            ITokenKey key;
                            IPinMapper pinMapper;
                            if (aliasName.contains("3")) {
                                key = tokenKeys.addCustomKey(aliasName, "enabled");
                                pinMapper = new EnablePinMapper(key, aliasName);
                            } else {
                                key = tokenKeys.addCustomKey(aliasName, "disabled");
                                pinMapper = new EnablePinMapper(key, aliasName);
                            }
                            biasPins.add(key);
                            pinInMappers.put(key, pinMapper);
                        }
                    }
                }
            }
        }
    }

    /**
     * Enables pins numbered below the COM count and disables the rest, all applied in one
     * setValues call. With a count of 3, COM0 to COM2 are enabled and COM3 is disabled. Pins
     * already enabled below the count are left out of the map.
     */
    private void updateComPins() {
        Map<ITokenKey, String> map = new HashMap<>();
        int comCount = mLCDModelData.getCOMCount();
        for (Map.Entry<String, ITokenKey> eachCom : comPins.entrySet()) {
            ITokenKey pinKey = eachCom.getValue();
            String pinName = eachCom.getKey();
            //retrieve the COM pin number and compare it to the COM count to check if the pin needs to be enabled or not
            pinName = pinName.replace("COM", "");
            if (Integer.parseInt(pinName) < comCount) {
                if (tokenStore.getValue(pinKey).equals("disabled")) {
                    map.put(pinKey, "enabled");
                }
            } else {
                map.put(pinKey, "disabled");
            }
        }
        tokenStore.setValues(map);
    }

    /**
     * The divisor is 4 × (LP + 2) for mux 1 or 2 and mux × (LP + 2) for mux 3 to 8, because
     * prescaleVal already adds 1 and the formula adds 1 again. For example, with SOSC 32768, LP 0
     * and mux 4, 32768 / (4 × 2) = 4096.00. With LP 1 and mux 1, 32768 / 12 = 2730.67. Mux 0 or an
     * unexpected value stores "0". The method always returns true, so the handlers that return it
     * report the set as handled.
     */
    private boolean computeFrameFrequency() {
        int muxVal = keyHelper.getOptionValueForKey("SET", "LMUX");
        int prescaleVal = (1 + keyHelper.getOptionValueForKey("SET", "LP"));
        BigDecimal clockValue = getSystemClock();
        BigDecimal frameFreqValue;
        switch (muxVal) {
            case 0:
                frameFreqValue = new BigDecimal(BigInteger.ZERO);
                break;
            case 1:
            case 2:
                double val = 4 * (prescaleVal + 1);
                frameFreqValue = clockValue.divide(BigDecimal.valueOf(val), 2, RoundingMode.HALF_UP);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                val = 1 * muxVal * (prescaleVal + 1);
                frameFreqValue = clockValue.divide(BigDecimal.valueOf(val), 2, RoundingMode.HALF_UP);
                break;
            default:
                BaseLoggingService.Log.Warning(this, "Unexpected multiplex option: " + muxVal);
                frameFreqValue = new BigDecimal(0);
                break;
        }
        keyHelper.setStringValueForKey("CUST", "CUSTOM_FRAME_FREQ", frameFreqValue.toString());
        return true;
    }

    /**
     * SOSC yields 32768. LFINTOSC points the clock link at "ILFINTOSC" and uses
     * CUST_SYSTEM_CLOCK_FREQ, which clockSourceOnSetValue fills. Any other value logs a warning
     * and yields 0. A null CS value makes the String switch throw NullPointerException.
     */
    private BigDecimal getSystemClock() {
        String value = keyHelper.getStringValueForKey("SET", "CS");
        BigDecimal clockValue = new BigDecimal(0);

        switch (value) {
            case "SOSC":
                clockValue = new BigDecimal(BigInteger.valueOf(32 * 1024));
                break;
            case "LFINTOSC":
                clockSource.setClockSource("ILFINTOSC");
                String val = keyHelper.getStringValueForKey("CUST", "CUST_SYSTEM_CLOCK_FREQ");
                // An empty frequency leaves the clock at 0, so the frame frequency divides out to
                // 0.00.
                if (!"".equals(val)) {
                    clockValue = new BigDecimal(val);
                }
                break;
            default:
                BaseLoggingService.Log.Warning(this, "Unexpected clock source module: " + value);
                break;
        }

        return clockValue;
    }

    /**
     * The pixel count is SEG count × COM count, stored as text; for example, 24 segments and 4
     * COMs give "96".
     */
    private void computeAvailPixels() {
        int comCount = mLCDModelData.getCOMCount();
        int segCount = mLCDModelData.getSEGCount();
        keyHelper.setStringValueForKey("CUST", "CUST_AVAIL_PIXELS", String.valueOf(segCount * comCount));
    }

    @MCCOnSetFunction(registerAlias = "LCDVCON1", settingAlias = "EN5V")
    public boolean handleSetENV5V(ITokenKey key) {
        boolean isHandled = false;
        if (getStatus().equals(AModuleController.Status.LOADED)) {
            String value5V = keyHelper.getStringValueForKey("SET", "EN5V");
            String selectedOption = keyHelper.getStringValueForKey("SET", "BIAS");
            List<String> itemList;
            if ("disabled".equals(value5V)) {
                itemList = keyHelper.getOptionListForKey("SET", "BIAS", "EN5V-disabled");
            } else {
                itemList = keyHelper.getOptionListForKey("SET", "BIAS", "EN5V-enabled");
            }
            if (!itemList.contains(selectedOption)) {
                selectedOption = itemList.get(0);
                keyHelper.setStringValueForKey("SET", "BIAS", selectedOption);
            }
            isHandled = true;
        }
        return isHandled;
    }

    @MCCOnSetFunction(settingAlias = "LMUX")
    public boolean handleSetMUX(ITokenKey key) {
        boolean isHandled = false;
        if (getStatus().equals(AModuleController.Status.LOADED)) {
            int comCount = getSettingSelectedOptionValue(key);
            mLCDModelData.setCOMCount(comCount);
            computeFrameFrequency();
            computeAvailPixels();
            updateComPins();
            mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOMPANEL.name());
            mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOMGRID.name());
            mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
            isHandled = true;
        }
        return isHandled;
    }

    @MCCOnSetFunction(registerAlias = "LCDCON", settingAlias = "CS")
    public boolean handleLocalClockSelections(ITokenKey key) {
        return computeFrameFrequency();
    }

    @MCCOnSetFunction(registerAlias = "LCDPS", settingAlias = "LP")
    public boolean handlePrescalerSelections(ITokenKey key) {
        return computeFrameFrequency();
    }

    @MCCOnSetFunction(registerAlias = "LCDPS", settingAlias = "WFT")
    public boolean handleWaveformType(ITokenKey key) {
        return true;
    }

    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> statusList = new ArrayList<>();
        if ("enabled".equalsIgnoreCase(keyHelper.getStringValueForKey("INTR", "LCDI"))) {
            if (!isInterruptAvail()) {
                statusList.add(new NotificationAlert(this, "Interrupt is available when the waveform type is set to Type-B and bias mode is non static."));
            }
        }
        // The check is case-sensitive and passes any LMUX option text containing "off".
        if (keyHelper.getStringValueForKey("SET", "LMUX").contains("off")) {
            statusList.add(new NotificationAlert(this, "Please select a multiplex mode in order to configure the pixels."));
        }
        Map<String, ISymbol> symbolMap = mLCDModelData.getSymbolMap();
        //validate seven segment, wheel and battery symbols
        for (Map.Entry<String, ISymbol> eachEntry : symbolMap.entrySet()) {
            ISymbol symbol = eachEntry.getValue();
            if ("seven_segment".equalsIgnoreCase(symbol.getSymbolName()) || "wheel".equalsIgnoreCase(symbol.getSymbolName()) || "battery".equalsIgnoreCase(symbol.getSymbolName())) {
                validatePixelsForSymbol(symbol, statusList);
            }
        }

        //validate segcom combination
        Map<String, IPixel> allSegComMap = new HashMap<>();
        for (Map.Entry<String, ISymbol> eachEntry : symbolMap.entrySet()) {
            ISymbol symbol = eachEntry.getValue();
            List<IPixel> pixelList = symbol.getPixelList();
            for (IPixel eachPixel : pixelList) {
                // Only strings shaped like digits, underscore, digits are checked: "3_1" is
                // checked, while "" or "3-1" is skipped silently.
                if (eachPixel.getSegCom().isEmpty() || !eachPixel.getSegCom().matches("\\d+_\\d+")) {
                    continue;
                } else {
                    int seg = Integer.parseInt(mLCDModelData.parseStrFromBundle(eachPixel.getSegCom(), 0));
                    int com = Integer.parseInt(mLCDModelData.parseStrFromBundle(eachPixel.getSegCom(), 1));
                    // With either count at zero, break leaves only this symbol's pixel loop; the
                    // outer loop continues, and each later symbol breaks on its first well-formed
                    // pixel.
                    if ((mLCDModelData.getSEGCount() == 0) || (mLCDModelData.getCOMCount() == 0)) {
                        break;
                    }
                    StringBuilder sbSe = new StringBuilder();
                    // The segment enable setting is looked up by "SE" plus the model's genSegValue
                    // of the seg number.
                    sbSe.append("SE").append(mLCDModelData.genSegValue(String.valueOf(seg)));
                    String isEnabled = keyHelper.getStringValueForKey("SET", sbSe.toString());
                    if (!"enabled".equals(isEnabled)) {
                        ANotification alert = new NotificationAlert(this, "Invalid seg value specified for macro " + eachPixel.getMacro() + ". SEG is disabled under Registers tab");
                        alert.propertyType().setValue("WARNING");
                        statusList.add(alert);
                    }
                    // Valid segs run from 0 to SEG count − 1, so with 24 segments the message
                    // reports a maximum of 23.
                    if ((seg < 0) || (seg >= mLCDModelData.getSEGCount())) {
                        ANotification alert = new NotificationAlert(this, "Invalid seg value specified for macro " + eachPixel.getMacro() + ". Max valid seg value is: " + (mLCDModelData.getSEGCount() - 1));
                        alert.propertyType().setValue("WARNING");
                        statusList.add(alert);
                    }
                    if ((com < 0) || (com >= mLCDModelData.getCOMCount())) {
                        ANotification alert = new NotificationAlert(this, "Invalid com value specified for macro " + eachPixel.getMacro() + ". Max valid com value is: " + (mLCDModelData.getCOMCount() - 1));
                        alert.propertyType().setValue("WARNING");
                        statusList.add(alert);
                    }
                    if (!mLCDModelData.getValidSegCompairs().contains(eachPixel.getSegCom())) {
                        ANotification alert = new NotificationAlert(this, "Invalid seg/com combination " + eachPixel.getSegCom() + " specified for macro " + eachPixel.getMacro());
                        alert.propertyType().setValue("WARNING");
                        statusList.add(alert);
                    }

                    //check uniqueness of seg/com combination
                    if (allSegComMap.containsKey(eachPixel.getSegCom())) {
                        IPixel duplicatePixel = allSegComMap.get(eachPixel.getSegCom());
                        ANotification alert = new NotificationAlert(this, "Macro " + duplicatePixel.getMacro() + " has seg/com combination "
                                + eachPixel.getSegCom() + " same as macro " + eachPixel.getMacro());
                        alert.propertyType().setValue("WARNING");
                        statusList.add(alert);
                    } else {
                        allSegComMap.put(eachPixel.getSegCom(), eachPixel);
                    }
                }
            }
        }
        return statusList;
    }

    /**
     * Stops at the first empty, malformed or invalid seg/com, so at most one warning is emitted
     * per symbol. A symbol with no pixels passes.
     */
    private void validatePixelsForSymbol(ISymbol symbol, List<ANotification> statusList) {
        boolean isAllPixelConfigured = true;
        List<IPixel> pixelList = symbol.getPixelList();
        for (IPixel eachPixel : pixelList) {
            if (eachPixel.getSegCom().isEmpty() || !eachPixel.getSegCom().matches("\\d+_\\d+")
                    || !mLCDModelData.getValidSegCompairs().contains(eachPixel.getSegCom())) {
                isAllPixelConfigured = false;
                break;
            }
        }
        if (!isAllPixelConfigured) {
            ANotification alert = new NotificationAlert(this, "All the pixels of " + symbol.getSymbolName() + " symbol " + symbol.getMacro() + " are not configured.");
            alert.propertyType().setValue("WARNING");
            statusList.add(alert);
        }
    }

    @Override
    public boolean clockSourceLost(ClockIntermodule source) {
        // No need to do anything here
        return true;
    }

    @Override
    public boolean clockSourceOnSetValue(ClockIntermodule source, ITokenKey clockSourceKey) {
        if (source.equals(clockSource)) {
            String clockVal = (String) tokenStore.getValue(clockSourceKey);
            keyHelper.setStringValueForKey("CUST", "CUST_SYSTEM_CLOCK_FREQ", clockVal);
        }
        return true;
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }
}
