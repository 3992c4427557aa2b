/*
 * Manages the LCD plugin through its lifecycle, connects its setting helpers to the message bus,
 * and checks the symbol-to-pin layout the user builds. The helpers all get this controller in the
 * constructor. preload hands the shared observable and token manager to the model, load subscribes
 * and publishes topics, and unload reverses the subscriptions and clears the helper maps. Each
 * topic received is routed to a helper callback, and each custom-key change goes to an on-set
 * handler. validate merges warnings from four checks that read the model's symbol map, plus the
 * SEGn/COMn pin values gathered by calculateDerivedValues.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.project.VersionConversionData;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.softwareabstraction.modules.lcd.featureinterface.LCDInterface;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.IObservable;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.Observable;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.Subjects;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.model.LCDModelData;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.IPixel;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols.ISymbol;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonParser;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.SoftwareController;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.SubscriberHelper;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.SubscriberHelperParams;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.modulecontract.HwModuleJSONData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Controller for LCD plugin.
 *
 */
@MCCHelpMap(helpFilePath = "lcd.hs", helpTopicMapId = "mcu16_LCD_design_panel")
public class LCDController extends SoftwareController implements IPublisher {

    /**
     * Holds the symbol map, SEG and COM counts, valid seg/com pairs and duplicate-pin set that the
     * validation methods below read.
     */
    private final LCDModelData mLCDModelData;
    /**
     * One observable shared by the model data and the seg/com settings (see initLCDEngine);
     * notifications are keyed by the subject enum's name.
     */
    private final IObservable mObservable = new Observable();
    private final ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    /**
     * Maps a pin key name such as SEG4 or COM1 to its current token value; filled only by
     * updateSegComPinInfo, emptied on unload or clearSegComPinMap, and checked for "disabled" in
     * validateSegComPins.
     */
    private final Map<String, String> segComPins = new HashMap<>();
    /**
     * Keyed by message text, so many pixels on the same disabled pin produce one warning instead
     * of one per pixel.
     */
    private final Map<String, ANotification> segComNotification = new HashMap<>();
    /**
     * Topic name to callback; rebuilt from scratch on every subscribeTopics call, so load and
     * reload register the same set.
     */
    private final Map<String, Consumer<String>> topicCallbackMap = new HashMap<>();
    private final BaseSubscriber moduleSubscriber = new BaseSubscriber(this);
    /**
     * Custom names found clashing during one validation pass; cleared at the start of
     * validateCustomName, so it never carries over between passes.
     */
    private final Set<String> duplicates = new HashSet<>();
    private final LCDCustomKeyDefinitions lcdCustomKeyDefinitions;
    private final LCDGeneralSettings lcdGeneralSettings;
    private final LCDBiasControlSettings lcdBiasControlSettings;
    private final LCDSegComSettings lcdSegComSettings;
    private final LCDInterface lcdInterface;
    private final LCDGeneratorModel lcdGeneratorModel;
    /**
     * True only while update applies imported values; helpers read it through getIsImportConfig.
     */
    private boolean isImportConfig = false;

    /**
     * Every settings helper and the model get a reference to this controller, so they must not
     * depend on fields assigned later in this constructor.
     */
    public LCDController() {

        mLCDModelData = new LCDModelData(this);
        lcdCustomKeyDefinitions = new LCDCustomKeyDefinitions(this);
        lcdGeneralSettings = new LCDGeneralSettings(this);
        lcdBiasControlSettings = new LCDBiasControlSettings(this);
        lcdSegComSettings = new LCDSegComSettings(this);
        lcdGeneratorModel = new LCDGeneratorModel(this);
        lcdInterface = new LCDInterface();
    }

    /**
     * After the helper's keys are added, 512 symbol keys are added with an empty default value.
     */
    protected void createCustomKeys() {

        lcdCustomKeyDefinitions.createCustomKeys();

        /* Custom keys _SYM00 .. _SYM511 for the symbols */
        for (int index = 0; index < 512; index++) {
            // Only indices below 10 get a leading zero: 7 gives _SYM07, 42 gives _SYM42 and 511
            // gives _SYM511, so names have two or three digits.
            String sym = index < 10 ? "_SYM0" + index : "_SYM" + index;
            getTokenManager().addCustomKey(sym, "");
        }
    }

    @Override
    protected void preload() {
        super.preload();
        // Runs before load, so the model and the seg/com settings already hold the token manager
        // and the observable when load starts the engine.
        initLCDEngine();
    }

    @Override
    protected void load() {

        // Callbacks are registered before the peripheral module loads, and defaults, publishing
        // and the engine start come after super.load, in that order.
        subscribeTopics();
        loadPeripheralModule(getPeripheralModuleName(), getPeripheralModuleLibrary());
        super.load();
        // Attaches the generator model's custom token manager; reloaded repeats this step.
        lcdGeneratorModel.setCustomTokenManager();
        initLCDGeneralSettings();
        publishTopics();
        startLCDEngine();
    }

    @Override
    protected void unload() {

        // Undoes load in reverse: it unsubscribes and unloads the peripheral module, then clears
        // cached maps, including pin values, before super.unload.
        unSubscribeTopics();
        unloadPeripheralModule(getPeripheralModuleName(), getPeripheralModuleLibrary());
        lcdGeneralSettings.clearMaps();
        mLCDModelData.clearMapsOnUnload();
        lcdGeneratorModel.clearMapsOnUnload();
        segComPins.clear();
        super.unload();
    }

    @Override
    protected void reload() {
        // Only restores subscriptions here; publishing and the engine restart wait for reloaded.
        subscribeTopics();
        super.reload();
    }

    @Override
    protected void reloaded() {

        publishTopics();
        super.reloaded();
        lcdGeneratorModel.setCustomTokenManager();
        startLCDEngine();
    }

    @Override
    protected boolean update(VersionConversionData versionConversionData) {

        // The flag is raised while imported key values are written and views refresh, then lowered
        // before delegating to the superclass.
        isImportConfig = true;
        tokenStore.setValues(versionConversionData.getConfigKeyValueMap());

        updateOnImport();

        isImportConfig = false;
        return super.update(versionConversionData);
    }

    @Override
    public LCDController getController() {
        return this;
    }

    protected boolean calculateDerivedValues(ITokenKey key) {

        // A null key is ignored. Only keys from the LCD module whose library matches this
        // peripheral's library update the pin map. The method returns true in every case.
        if (key != null) {

            if (isValidSegComPinKey(key)) {
                updateSegComPinInfo(key);
            }
        }
        return true;
    }

    private boolean isValidSegComPinKey(ITokenKey key) {

        // Both the module name and the library file must match; a key from a same-named module in
        // another library is rejected.
        if (key.getModuleName().equals(LCD.LCD_MOD_NAME) && isValidLibrary(key)) {
            return true;
        }

        return false;
    }

    private boolean isValidLibrary(ITokenKey key) {

        String modLibrary = getPeripheralModuleLibrary();
        // Resolves the library file that owns the key's controller module and compares its name
        // with this peripheral's library name.
        String libName = ServiceFactory.getLibraryService()
                .getLibraryFile(key.getController().getModule())
                .getName();

        if (modLibrary.equals(libName)) {
            return true;
        }

        return false;
    }

    @Override
    public Object getPublishedData(String topic) {

        // An unrecognised topic falls through the switch and returns an empty string rather than
        // null.
        String publishData = "";
        switch (topic) {

            case "TOPIC_LCD_BIAS_PINS":
                publishData = lcdBiasControlSettings.getBiasControlInJson();
                break;
            case "TOPIC_LCD_FRAME_FREQUENCY_REQUEST":
                publishData = lcdGeneralSettings.getFrameFreqStringtInJson();
                break;

            case "TOPIC_LCD_SEG_COM_SET":
                publishData = lcdSegComSettings.getSegComMappingInJson();
                break;

            case "TOPIC_LCD_CONFIGURATION":
                publishData = lcdGeneratorModel.getLCDConfigInJson();
                break;
        }
        return publishData;
    }

    private void publishTopics() {

        // Announces the four topics this controller serves; subscribers then fetch their JSON
        // through getPublishedData.
        subscription.publish(this, "TOPIC_LCD_FRAME_FREQUENCY_REQUEST");
        subscription.publish(this, "TOPIC_LCD_BIAS_PINS");
        subscription.publish(this, "TOPIC_LCD_SEG_COM_SET");
        subscription.publish(this, "TOPIC_LCD_CONFIGURATION");
    }

    private void subscribeTopics() {

        updateTopicCallbackMap();
        for (String topic : topicCallbackMap.keySet()) {

            // Each subscription is scoped to the peripheral module's name and library, with the
            // topic's callback wrapped by SubscriberHelper.
            SubscriberHelperParams subHelperParam = new SubscriberHelperParams(topic, getPeripheralModuleName(),
                    getPeripheralModuleLibrary());
            SubscriberHelper subHelper = new SubscriberHelper(subHelperParam, topicCallbackMap.get(topic));
            moduleSubscriber.subscribe(subHelper.getSubscriberData());
        }
    }

    private void unSubscribeTopics() {
        moduleSubscriber.unsubscribe();
    }

    public LCDInterface getLCDInterface() {
        return lcdInterface;
    }

    private void updateTopicCallbackMap() {

        // Seven topics: six carry hardware options from the peripheral module to the general and
        // bias settings, and the module-config request goes to the generator model.
        topicCallbackMap.clear();
        topicCallbackMap.put("TOPIC_LCD_HW_CLOCK_OPTIONS",
                lcdGeneralSettings::onClockSourcePublished);

        topicCallbackMap.put("TOPIC_LCD_HW_MULTIPLEX_MODE_OPTIONS",
                lcdGeneralSettings::onMultiplexModePublished);

        topicCallbackMap.put("TOPIC_LCD_HW_WAVEFORM_TYPE_SUPPORTED",
                lcdGeneralSettings::onWaveformTypesPublished);

        topicCallbackMap.put("TOPIC_LCD_HW_BIAS_CONTROL_OPTIONS",
                lcdBiasControlSettings::onBiasControlPublished);

        topicCallbackMap.put("TOPIC_LCD_HW_INTERNAL_LADDER_OPTIONS",
                lcdBiasControlSettings::onContrastLevelPublished);

        topicCallbackMap.put("TOPIC_LCD_HW_FRAME_FREQUENCY",
                lcdGeneralSettings::onFrameFrequencyChangePublished);

        topicCallbackMap.put("TOPIC_GET_MODULE_CONFIG", lcdGeneratorModel::publishLCDConfigSettings);
    }

    private void initLCDGeneralSettings() {

        // Passes each setting's custom key to its helper so defaults can be read and written.
        // Maximum pixels is recomputed last, after the multiplex and bias defaults are set.
        lcdGeneralSettings.setDefaultClockSource(getTokenManager().getCustomKeyForName("CLOCK_SOURCE"));
        lcdGeneralSettings.setDefaultFrameFrequency(getTokenManager().getCustomKeyForName("FRAME_FREQUENCY"));
        lcdGeneralSettings
                .setDefaultFrameFrequencyPresclaer(getTokenManager().getCustomKeyForName("FRAME_FREQUENCY_PRESCALER"));
        lcdGeneralSettings.setDefaultMultiplexMode(getTokenManager().getCustomKeyForName("MULTIPLEX_MODE"));
        lcdGeneralSettings.setDefaultMaximumPixles(getTokenManager().getCustomKeyForName("MAXIMUM_PIXELS"));
        lcdGeneralSettings.setDefaultBiasMode(getTokenManager().getCustomKeyForName("BIAS_MODE"));
        lcdBiasControlSettings.setDefaultBiasControl(getTokenManager().getCustomKeyForName("BIAS_CONTROL"));
        lcdBiasControlSettings.setDefaultContrastLevel(getTokenManager().getCustomKeyForName("CONTRAST_LEVEL"));
        lcdGeneralSettings.updateMaximumPixles();
    }

    private void initLCDEngine() {
        // Must run before the engine starts; notifyUpdates and the mapping refresh go through the
        // observable set here.
        mLCDModelData.setTokenManager(getTokenManager());
        mLCDModelData.setObservervable(mObservable);
        lcdSegComSettings.setObservervable(mObservable);
    }

    private void startLCDEngine() {

        // Pixel and COM counts are recomputed before the views are notified, so panels and grids
        // redraw with current limits, then the seg/com mapping is refreshed.
        lcdGeneralSettings.updateMaximumPixles();
        lcdGeneralSettings.updateLCDComs();
        notifyUpdates();
        mLCDModelData.updateSegComMapping();
    }

    private void notifyUpdates() {

        // Sends four subjects in a fixed order: panel, grid, store-updated, then panel-click.
        mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOMPANEL.name());
        mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOMGRID.name());
        mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
        mObservable.notifyUpdate(Subjects.SUBJECTS.PANEL_CLICK.name());
    }

    private void updateOnImport() {
        // Store-updated is sent before the mapping is rebuilt from the imported values, and the
        // mapping subject only after the rebuild.
        mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
        mLCDModelData.updateSegComMapping();
        mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOM_MAPPING.name());
    }

    public ITokenStore getTokenStore() {
        return tokenStore;
    }

    public LCDModelData getLCDModeldata() {
        return mLCDModelData;
    }

    public IObservable getObservable() {
        return mObservable;
    }

    public Set<String> getClockSourceOptions() {
        return lcdGeneralSettings.getClockSourceOptions();
    }

    public Set<String> getFrameFrequencies() {
        return lcdGeneralSettings.getFrameFrequencies();
    }

    public Map<String, List<String>> getMultiplexOptions() {
        return lcdGeneralSettings.getMultiplexModes();
    }

    public Set<String> getWaveformTypes() {
        return lcdGeneralSettings.getWaveformTypes();
    }

    public List<String> getBiasModes(String muxMode) {
        return lcdGeneralSettings.getBiasModes(muxMode);
    }

    public String getDefaultMultiplexMode() {
        return lcdGeneralSettings.getDefaultMultiplexMode();
    }

    public Set<String> getBiasControls() {
        return lcdBiasControlSettings.getBiasControls();
    }

    public Set<String> getContrastLevels() {
        return lcdBiasControlSettings.getContrastLevels();
    }

    public String getMultiplexModeKeyValue() {
        return lcdCustomKeyDefinitions.getMultiplexModeKeyValue();
    }

    protected String getFrameFreqKeyValue() {
        return lcdCustomKeyDefinitions.getFrameFreqKeyValue();
    }

    protected String getFrameFreqPrescaleValue() {
        return lcdCustomKeyDefinitions.getFrameFreqPreScaleValue();
    }

    protected String getClockSourceKeyValue() {
        return lcdCustomKeyDefinitions.getClockSourceKeyValue();
    }

    protected String getBiasModeKeyValue() {
        return lcdCustomKeyDefinitions.getBiasModeKeyValue();
    }

    protected String getBiasControlKeyValue() {
        return lcdCustomKeyDefinitions.getBiasControlKeyValue();
    }

    protected Map<String, ISymbol> getSymboleMap() {
        // Returns a read-only view, so callers in this package cannot add or remove symbols
        // through it.
        return Collections.unmodifiableMap(mLCDModelData.getSymbolMap());
    }

    protected String getPixelSegCom(String value, int pos) {
        // Splits a seg/com string such as "4_2"; the validations below use position 0 for the SEG
        // number and 1 for the COM number.
        return mLCDModelData.parseStrFromBundle(value, pos);
    }

    protected boolean getIsImportConfig() {
        return isImportConfig;
    }

    private String getPeripheralModuleName() {

        return getModuleMetaData().get().getModuleName();
    }

    private String getPeripheralModuleLibrary() {

        return getModuleMetaData().get().getModuleLibrary();
    }

    private Supplier<HwModuleJSONData> getModuleMetaData() {

        // Treats the module as a supplier of its hardware JSON data; the peripheral name and
        // library getters both call get on it each time.
        return (Supplier) module;
    }

    public void setInterruptMode(CustomKey key, String value) {
        lcdGeneralSettings.setInterruptMode(key, value);
    }

    public void setLCDSegmentCount(int segCount) {
        mLCDModelData.setSEGCount(segCount);
    }

    public void setLCDSegList(List<String> segList) {
        mLCDModelData.setSegList(segList);
    }

    public void setLCDComCount(int comCount) {
        mLCDModelData.setCOMCount(comCount);
    }

    public void setValidSegComPair(Set<String> validSegComPair) {
        mLCDModelData.setValidSegComPairs(validSegComPair);
    }

    public void setDuplicateSegComPins(Set<String> duplicateSegComPins) {
        mLCDModelData.setDuplicateSegComPin(duplicateSegComPins);
    }

    public void setMultiplexMode(String value) {
        lcdGeneralSettings.setMultiplexMode(value);
    }

    @MCCOnSetFunction(custom = "CLOCK_SOURCE")
    public void onSetClockSource(ITokenKey key) {

        // Skips keys with no value or a null value. A clock source change is handled by the same
        // frame-frequency routine the mux handler uses.
        if ((tokenStore.hasValue(key)) && (null != tokenStore.getValue(key))) {
            lcdGeneralSettings.handleOnFrameFrequencySet(key);
        }
    }

    @MCCOnSetFunction(custom = "FRAME_FREQUENCY")
    public void onFrameFrequency(ITokenKey key) {

        if ((tokenStore.hasValue(key)) && (null != tokenStore.getValue(key))) {
            lcdGeneralSettings.updateFrameFrequency(key);
        }
    }

    @MCCOnSetFunction(custom = "MULTIPLEX_MODE")
    public void onMuxChange(ITokenKey key) {

        // Also guarded against a missing or null value. Bias options are narrowed to the new mux
        // mode before frame frequency, pixel and COM counts are recomputed, and the views are
        // notified only after that.
        if ((tokenStore.hasValue(key)) && (null != tokenStore.getValue(key))) {

            lcdGeneralSettings.updateBiasOptionsOnMuxChange((String) tokenStore.getValue(key));
            lcdGeneralSettings.handleOnFrameFrequencySet(key);
            lcdGeneralSettings.updateMaximumPixles();
            lcdGeneralSettings.updateLCDComs();
            mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOMPANEL.name());
            mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOMGRID.name());
            mObservable.notifyUpdate(Subjects.SUBJECTS.REFRESH_PANEL.name());
        }
    }

    @MCCOnSetFunction(custom = "BIAS_CONTROL")
    public void onBiasControlChange(ITokenKey key) {
        // Only a present, non-null value reaches the bias-control handler.
        if ((tokenStore.hasValue(key)) && (null != tokenStore.getValue(key))) {
            lcdBiasControlSettings.handleOnBiasControlChange(key);
        }
    }

    public Map<String, Object> getModuleMetaDataMap() {

        // Builds a new map on each call with two entries, moduleName and moduleLibrary, taken from
        // the peripheral metadata.
        Map<String, Object> map = new HashMap<>();
        map.put("moduleName", getPeripheralModuleName());
        map.put("moduleLibrary", getPeripheralModuleLibrary());
        return map;
    }

    private String getTopicData(Map<String, Object> map) {

        Map<String, Object> topicMap = new HashMap<>();
        topicMap.putAll(getModuleMetaDataMap());

        if (!map.isEmpty()) {
            topicMap.putAll(map);
        }
        return JsonParser.toJson(topicMap);
    }

    protected Optional<Map<String, Object>> getJsonDataFromString(String jsonString) {

        Optional<Map<String, Object>> jsonData = Optional.empty();
        // An empty string returns Optional.empty without calling the parser.
        if (!jsonString.isEmpty()) {

            jsonData = JsonParser.mapDataFromJson(jsonString);
        }
        return jsonData;
    }

    protected ISubscriptionService getSubscritptionService() {
        return subscription;
    }

    private void addDuplicates(String symbolName, Map<String, ISymbol> symbolMap, boolean isMultiPixel) {

        // Splits at the last underscore: "LOGO_SYM05" gives custom name "LOGO" and suffix
        // "_SYM05", underscore kept. With no underscore both parts stay empty.
        int pos = symbolName.lastIndexOf("_");
        String custName = "";
        String symName = "";
        if (pos != -1) {
            custName = symbolName.substring(0, pos);
            symName = symbolName.substring(pos);
        }

        // Compares against every symbol, including the one being checked. A multi-pixel symbol is
        // compared by its symbol macro, otherwise each pixel's macro is compared.
        for (Map.Entry<String, ISymbol> entry : symbolMap.entrySet()) {

            ISymbol symbol = entry.getValue();

            if (isMultiPixel) {

                String macroName = symbol.getMacro();
                addDuplicateNames(macroName, symName, custName);
            } else {

                for (com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.IPixel pixel : symbol.getPixelList()) {
                    String macroName = pixel.getMacro();
                    addDuplicateNames(macroName, symName, custName);
                }
            }
        }
    }

    private void addDuplicateNames(String macroName, String symName, String custName) {

        // Macros without an underscore are skipped.
        int pos = macroName.lastIndexOf("_");
        if (pos != -1) {

            String name = macroName.substring(0, pos);
            String symbolName = macroName.substring(pos);

            // Same custom name with a different suffix is a clash: "LOGO_SYM05" against
            // "LOGO_SYM07" adds "LOGO", while comparing a macro with itself adds nothing because
            // the suffixes match.
            if ((!symName.equals(symbolName)) && (custName.equals(name))) {
                duplicates.add(custName);
            }
        }
    }

    private void updateSegComPinInfo(ITokenKey key) {

        String keyName = key.getName();
        // Only names of SEG or COM followed by digits are stored: SEG12 matches, SEGA or SEG alone
        // do not.
        if (keyName.matches("SEG\\d+") || keyName.matches("COM\\d+")) {

            String keyValue = (String) tokenStore.getValue(key);
            segComPins.put(keyName, keyValue);
        }
    }

    public void clearSegComPinMap() {
        segComPins.clear();
    }

    private Set<String> getDuplicates() {
        return duplicates;
    }

    private String getCustomName(String symbol) {

        // "BAT_SYM12" yields "BAT"; a name without an underscore yields an empty string.
        int pos = symbol.lastIndexOf("_");
        String preMacro = "";

        if (pos != -1) {
            preMacro = symbol.substring(0, pos);
        }

        return preMacro;
    }

    protected List<ANotification> validate(Set<ITokenKey> transaction) {

        // The transaction set is not used; each call re-checks the whole layout and joins clock,
        // mapping, custom-name and pin warnings in that order.
        List<ANotification> statusList = new ArrayList<>();

        statusList.addAll(lcdGeneralSettings.validateLCDClockSettings());
        statusList.addAll(validateSegComMapping());
        statusList.addAll(validateCustomName());
        statusList.addAll(validateSegComPins());
        return statusList;
    }

    private List<ANotification> validateSegComMapping() {

        List<ANotification> statusList = new ArrayList<>();
        // Two passes over the symbol map: first a completeness check for three symbol kinds, then
        // a per-pixel check of seg/com pairs.
        Map<String, ISymbol> symbolMap = mLCDModelData.getSymbolMap();

        /* Seven segment, wheel and battery symbols need all their pixels configured */
        for (Map.Entry<String, ISymbol> eachEntry : symbolMap.entrySet()) {

            ISymbol symbol = eachEntry.getValue();
            if ("seven_segment".equalsIgnoreCase(symbol.getSymbolName())
                    || "wheel".equalsIgnoreCase(symbol.getSymbolName())
                    || "battery".equalsIgnoreCase(symbol.getSymbolName())) {

                validatePixelsForSymbol(symbol, statusList);

            }
        }

        // Records the first pixel seen for each seg/com string so later pixels with the same pair
        // can be reported against it.
        Map<String, IPixel> allSegComMap = new HashMap<>();
        for (Map.Entry<String, ISymbol> eachEntry : symbolMap.entrySet()) {

            ISymbol symbol = eachEntry.getValue();
            List<IPixel> pixelList = symbol.getPixelList();
            for (IPixel eachPixel : pixelList) {

                // The pattern requires digits, an underscore, then digits, so both parts passed to
                // parseInt are numeric. Unset or malformed pixels are skipped.
                if ((!eachPixel.getSegCom().isEmpty()) && eachPixel.getSegCom().matches("\\d+_\\d+")) {

                    int segValue = Integer.parseInt(mLCDModelData.parseStrFromBundle(eachPixel.getSegCom(), 0));
                    int comValue = Integer.parseInt(mLCDModelData.parseStrFromBundle(eachPixel.getSegCom(), 1));

                    // With a zero SEG or COM count this break leaves only the current symbol's
                    // pixel loop; the next symbol is still checked.
                    if ((mLCDModelData.getSEGCount() == 0) || (mLCDModelData.getCOMCount() == 0)) {
                        break;
                    }

                    // If pixels A and B both hold "3_1", A is stored and B raises one warning
                    // naming both custom names. A third pixel with "3_1" is again reported against
                    // A.
                    if (allSegComMap.containsKey(eachPixel.getSegCom())) {

                        IPixel duplicatePixel = allSegComMap.get(eachPixel.getSegCom());
                        ANotification alert = new NotificationAlert(this, "Name : "
                                + getCustomName(duplicatePixel.getMacro()) + " has seg/com combination "
                                + eachPixel.getSegCom() + " same as " + getCustomName(eachPixel.getMacro()));
                        alert.propertyType().setValue("WARNING");
                        statusList.add(alert);
                    } else {
                        allSegComMap.put(eachPixel.getSegCom(), eachPixel);
                    }

                    // Pairs not in the model's valid set are reported even when they are not
                    // duplicates, so one pixel can raise several warnings.
                    if (!mLCDModelData.getValidSegCompairs().contains(eachPixel.getSegCom())) {

                        ANotification alert = new NotificationAlert(this,
                                "Invalid combination of seg_com : " + eachPixel.getSegCom() + " specified for symbol "
                                + getCustomName(eachPixel.getMacro()));
                        alert.propertyType().setValue("WARNING");
                        statusList.add(alert);
                    }

                    // The model's duplicate-pin set flags pairs whose seg and com share an output
                    // pin.
                    if (mLCDModelData.getDuplicateSegComPins().contains(eachPixel.getSegCom())) {

                        ANotification alert = new NotificationAlert(this,
                                "Same output pins are being used for Seg_Com " + eachPixel.getSegCom()
                                + " specified for symbol " + getCustomName(eachPixel.getMacro()));
                        alert.propertyType().setValue("WARNING");
                        statusList.add(alert);
                    }
                }
            }
        }
        return statusList;
    }

    private void validatePixelsForSymbol(ISymbol symbol, List<ANotification> statusList) {

        // Stops at the first pixel that is empty, malformed or not a valid pair, so each symbol
        // adds at most one warning however many pixels are unset.
        boolean isAllPixelConfigured = true;
        List<IPixel> pixelList = symbol.getPixelList();
        for (IPixel eachPixel : pixelList) {

            if (eachPixel.getSegCom().isEmpty() || !eachPixel.getSegCom().matches("\\d+_\\d+")
                    || (!mLCDModelData.getValidSegCompairs().contains(eachPixel.getSegCom()))) {
                isAllPixelConfigured = false;
                break;
            }
        }

        if (!isAllPixelConfigured) {
            String customName = getCustomName(symbol.getMacro());
            ANotification alert = new NotificationAlert(this,
                    "All the pixels of the " + customName + " icon  are not configured.");
            alert.propertyType().setValue("WARNING");
            statusList.add(alert);
        }
    }

    private List<ANotification> validateCustomName() {

        // Cleared first so names from an earlier pass are not reported again.
        duplicates.clear();

        List<ANotification> statusList = new ArrayList<>();
        Map<String, ISymbol> symbolMap = mLCDModelData.getSymbolMap();
        for (Map.Entry<String, ISymbol> eachEntry : symbolMap.entrySet()) {

            ISymbol symbol = eachEntry.getValue();
            boolean isMultipixel = false;
            List<IPixel> pixelList = symbol.getPixelList();
            // A symbol with more than one pixel is checked by its own macro. A single-pixel or
            // empty symbol is checked per pixel, so an empty pixel list adds nothing.
            if (pixelList.size() > 1) {

                isMultipixel = true;
                addDuplicates(symbol.getMacro(), symbolMap, isMultipixel);
            } else {

                for (IPixel eachPixel : pixelList) {
                    addDuplicates(eachPixel.getMacro(), symbolMap, isMultipixel);
                }
            }
        }

        // Each clashing name is reported once, because the duplicates set holds every name only
        // once.
        for (String duplicateName : getDuplicates()) {

            ANotification alert = new NotificationAlert(this, "Duplicate Custom Name: \"" + duplicateName
                    + "\"\nThe given name is already taken by the other icon");
            alert.propertyType().setValue("WARNING");
            statusList.add(alert);
        }

        return statusList;
    }

    private List<ANotification> validateSegComPins() {

        segComNotification.clear();

        // A set is used and then copied to a list, so the order of pin warnings in the result is
        // not defined.
        Set<ANotification> statusList = new HashSet<>();
        Map<String, ISymbol> symbolMap = mLCDModelData.getSymbolMap();
        for (Map.Entry<String, ISymbol> eachEntry : symbolMap.entrySet()) {

            ISymbol symbol = eachEntry.getValue();
            List<IPixel> pixelList = symbol.getPixelList();
            for (IPixel eachPixel : pixelList) {

                if ((!eachPixel.getSegCom().isEmpty()) && eachPixel.getSegCom().matches("\\d+_\\d+")) {

                    // For a pixel "4_2" this builds SEG4 and COM2, the same key names stored by
                    // updateSegComPinInfo.
                    String seg = "SEG" + mLCDModelData.parseStrFromBundle(eachPixel.getSegCom(), 0);
                    String com = "COM" + mLCDModelData.parseStrFromBundle(eachPixel.getSegCom(), 1);

                    // A pin absent from the map, or with any value other than "disabled", adds no
                    // warning.
                    if (segComPins.containsKey(seg) && segComPins.get(seg).equals("disabled")) {

                        String segMsg = "Pin " + seg + " is disabled for one of the icon/pixel configured in the LCD Panel.\n"
                                + "Please assign the corresponding pin by selecting the symbol.";
                        ANotification alert = new NotificationAlert(this, segMsg);
                        alert.propertyType().setValue("WARNING");
                        segComNotification.put(segMsg, alert);
                    }

                    if (segComPins.containsKey(com) && segComPins.get(com).equals("disabled")) {

                        String comMsg = "Pin " + com + " is disabled for one of the icon/pixel configured in the LCD Panel.\n"
                                + "Please assign the corresponding pin.";
                        ANotification alert = new NotificationAlert(this, comMsg);
                        alert.propertyType().setValue("WARNING");
                        segComNotification.put(comMsg, alert);
                    }
                }
            }
        }

        // Only one alert per distinct message survives, because each new alert with the same
        // message replaces the earlier one in the map.
        segComNotification.keySet().forEach(msg -> statusList.add(segComNotification.get(msg)));
        return statusList.stream().collect(Collectors.toList());
    }
}
