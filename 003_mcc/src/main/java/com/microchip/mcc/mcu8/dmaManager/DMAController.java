/*
 * Keeps a DMA channel configuration table as a JSON string in the custom token key dmaTable. The
 * table has one row per DMA instance from DMADataModelInitializer and 18 columns, and each column
 * is an object with an id and a data map of options, text, value and isDisable. Rows are built
 * with defaults on load, merged with stored rows on reload, rebuilt when another peripheral module
 * is loaded or unloaded, and patched cell by cell from maps received on DMA_CHANNEL/DMAMODULEINFO.
 * After most rebuilds the table passes through updateJSONDataOnKeyChange, which recomputes option
 * lists and isDisable flags and orders rows by instance. A set of dmaTable handled while no other
 * operation runs publishes every cell on DMA_CHANNEL/DMAMODULEINFO/MANAGER, and the selected
 * channels yield include file and initializer names. The string field currOperation serializes
 * these paths: while it is non-empty, the guarded methods return without acting.
 */
package com.microchip.mcc.mcu8.dmaManager;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.IModuleObserver;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.module.ManagerSubmodule;
import com.microchip.mcc.core.module.ModuleObservable;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;
import com.microchip.mcc.mcu8.common.helpers.SubscribeHelper;
import com.microchip.mcc.mcu8.dmaManager.helper.DMACalculations;
import com.microchip.mcc.mcu8.dmaManager.helper.DMADataModelInitializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Row maps are rebuilt often, but the column objects and data maps inside them are the parsed
 * objects themselves. disableTableControl and updateTableColumn edit those data maps in place, so
 * a change made through one row map is visible through every map that holds the same column.
 */
public final class DMAController extends ASystemManagerController {

    private ASystemManagerController systemManager;
    protected IPinService pinManager;
    /**
     * KeyHelper bound to this manager's own token manager. It is created in createCustomKeys and
     * is null before that, yet every read and write of dmaTable goes through it.
     */
    private KeyHelper kh;
    private DMACalculations calc;
    /**
     * Names of the loaded peripheral modules that can be picked as Src or Dst Module. Insertion
     * order is kept, and it sets the order of the module option lists and of the joined register
     * list.
     */
    private final Set<String> loadedModules = new LinkedHashSet<>();
    /**
     * Channel text mapped to that channel's most recently rebuilt row. It lives across calls, so
     * entries from earlier rebuilds stay until a row with the same text replaces them.
     */
    private final Map<String, LinkedHashMap> jsonModuleMap = new LinkedHashMap<>();
    /**
     * Module names left out of loadedModules and skipped by updateJsonDataOnModuleLoad;
     * List.contains compares them exactly and with case.
     */
    private final List<String> moduleIgnoreList = new ArrayList<>(Arrays.asList("INTERNAL OSCILLATOR", "WWDT", "PMD", "RESET"));
    /**
     * Callback for plain string messages; it takes no action, and all handled messages arrive
     * through the map subscriber installed in subscribeTopics.
     */
    private final SubscribeHelper.ISubscriberCallback subscriberCallback = new SubscribeHelper.ISubscriberCallback() {
        @Override
        public void onPublish(IPublisher publisher, String topic, String value) {

        }

    };
    private final SubscribeHelper subHelper = new SubscribeHelper(this, subscriberCallback);
    private final PublishHelper pubHelper = new PublishHelper(this);
    // Name of the operation in progress; guards the handlers against re-entrant calls
    private String currOperation = "";
    // The module observer is registered once and only acts while this manager is loaded
    private boolean observerRegistered;
    /**
     * Set true by subscribeTopics and false by unload; both module observer callbacks that do work
     * check it first.
     */
    private boolean observerActive;

    /**
     * subscribeTopics installs the handlers first, then setDefaultProfile overwrites dmaTable with
     * default rows for every DMA instance. loadedModules is not refreshed on this path, so the
     * module option lists reflect whatever it holds at this point, which is nothing unless an
     * earlier call filled it.
     */
    @Override
    protected void load() {
        super.load();

        subscribeTopics();
        loadPinFunctions(false);
        setDefaultProfile();
    }

    /**
     * Replaces any stored table with freshly built default rows for every instance.
     */
    private void setDefaultProfile() {
        createDefaultRowJsonData();

    }

    /**
     * Re-subscribes topics and leaves dmaTable untouched; merging stored rows with defaults
     * happens only in reloaded, through saveReload.
     */
    @Override
    protected void reload() {
        super.reload();

        subscribeTopics();
        loadPinFunctions(true);
    }

    @Override
    protected void reloaded() {
        super.reloaded();

        subscribeTopics();
        loadPinFunctions(true);
        saveReload();
    }

    /**
     * Merges the stored table with defaults so that every current DMA instance has a row: stored
     * rows are kept as they are and missing instances get a default row.
     */
    private void saveReload() {
        // loadedModules is refreshed first because the default rows built below take their module
        // and register options from it.
        getAllLoadedModule();
        final String value = kh.cKeyValueFromTs("dmaTable");
        Map<String, Map> existDMAChannels = new LinkedHashMap<>();
        Map<String, Map> createDMAChannels = new LinkedHashMap<>();

        final JSONObject json = generateMainJsonStructue();
        // An empty stored table is left empty, and nothing is written.
        if (!value.isEmpty()) {
            final JSONArray array = new JSONArray();
            int rowCount = 0;
            for (final String loadedModule : DMADataModelInitializer.getDMAAllInstance()) {
                // The whole stored table is normalized again on each pass of this loop. Only rows
                // whose DMA Channels text equals this instance, ignoring case, are kept, and a
                // later match replaces an earlier one.
                final JSONObject jsonObject = updateJSONDataOnKeyChange(value);

                final JSONArray existArray = (JSONArray) jsonObject.get("dataArray");
                final Iterator iterator = existArray.iterator();
                while (iterator.hasNext()) {
                    final Map<String, Map<String, Map<String, String>>> eachArray = (Map) iterator.next();

                    // The channel name sits in the text of the DMA Channels cell, while its value
                    // holds the selection flag.
                    final Map<String, String> dmaChannel = eachArray.get("DMA Channels").get("data");
                    final String isDmaChannel = dmaChannel.get("text");
                    if (isDmaChannel.equalsIgnoreCase(loadedModule)) {
                        existDMAChannels.put(loadedModule, eachArray);
                    }

                }
                // A default row is built for every instance, with the loop index as its rowCount,
                // whether or not a stored row exists; the ones not needed are dropped below.
                createDMAChannels.put(loadedModule, createDefaultRowJsonData(loadedModule, rowCount));
                rowCount++;
            }

            // Defaults for instances that already have a stored row are discarded, so stored
            // settings win.
            for (final String existDMAChannel : existDMAChannels.keySet()) {
                if (createDMAChannels.containsKey(existDMAChannel)) {
                    createDMAChannels.remove(existDMAChannel);
                }
            }

            // putAll adds the remaining defaults after the stored rows, since new keys go to the
            // end of a LinkedHashMap. Example: with instances A, B, C and stored rows for A and C,
            // this gives A, C, B; the final updateJSONDataOnKeyChange puts them back in instance
            // order A, B, C.
            existDMAChannels.putAll(createDMAChannels);
            for (final String allDMAChannel : existDMAChannels.keySet()) {
                array.add(existDMAChannels.get(allDMAChannel));
            }
            json.put("dataArray", array);
            kh.cKeyValueToTs("dmaTable", updateJSONDataOnKeyChange(json.toJSONString()).toJSONString());
        }
    }

    /**
     * Builds one default row for the given DMA instance: channel unselected, both modules
     * --NONE--, both regions GPR, placeholder names and an address numbered by rowCount, sizes 10
     * and message sizes 1. Mode and trigger values are read from the instance's own submodule.
     * Every column comes back with isDisable true, so the row stays locked until its channel is
     * selected.
     */
    private LinkedHashMap<String, Map<String, Map<String, String>>> createDefaultRowJsonData(final String module, final int rowCount) {
        LinkedHashMap<String, Map<String, Map<String, String>>> initMap = sortTableJSONData();

        // The DMA Channels cell shows the instance name as text and stores the selection flag
        // false as value; elsewhere a value of true marks a selected channel.
        initMap.put("DMA Channels", createJsonDataWithMap("DMA Channels", module, "false", "", rowCount));
        // getModuleList always starts with --NONE--, so index 0 picks it.
        initMap.put("Src Module", createJsonDataWithMap("Src Module", getModuleList().split(",")[0], getModuleList().split(",")[0], getModuleList(), rowCount));
        initMap.put("Src Region", createJsonDataWithMap("Src Region", "GPR", "GPR", getSRCRegionOptions("DMACON1", "SMR"), rowCount));
        // With --NONE-- the register list is the empty string, and splitting it on commas gives
        // one empty element, so Src SFR starts with empty text, value and options.
        // updateTableColumn later fills text and value from the first register of the chosen
        // module.
        initMap.put("Src SFR", createJsonDataWithMap("Src SFR", getModuleRegisterForSFR("--NONE--").split(",")[0], getModuleRegisterForSFR("--NONE--").split(",")[0], getModuleRegisterForSFR("--NONE--"), rowCount));
        initMap.put("Src VarName", createJsonDataWithMap("Src VarName", "SrcVarName" + rowCount, "SrcVarName" + rowCount, "", rowCount));
        initMap.put("Src VarSize", createJsonDataWithMap("Src VarSize", "10", "10", "", rowCount));
        initMap.put("Src Address", createJsonDataWithMap("Src Address", "Enter Address" + rowCount, "Enter Address" + rowCount, "", rowCount));
        initMap.put("Src Mode", createJsonDataWithMap("Src Mode", getDefaultRegisterSetting(module, "DMACON1", "SMODE"), getDefaultRegisterSetting(module, "DMACON1", "SMODE"), getRegisterSettingOptions("DMACON1", "SMODE"), rowCount));
        initMap.put("Src Message Size", createJsonDataWithMap("Src Message Size", "1", "1", "", rowCount));
        initMap.put("Dst Module", createJsonDataWithMap("Dst Module", getModuleList().split(",")[0], getModuleList().split(",")[0], getModuleList(), rowCount));
        // Destination region options are the fixed pair SFR,GPR, while the source region options
        // come from the DMACON1.SMR setting.
        initMap.put("Dst Region", createJsonDataWithMap("Dst Region", "GPR", "GPR", "SFR,GPR", rowCount));
        // Dst SFR options hold the registers of every loaded module joined together, not those of
        // one module; text and value take the first of them.
        initMap.put("Dst SFR", createJsonDataWithMap("Dst SFR", getLoadedModuleRegister().split(",")[0], getLoadedModuleRegister().split(",")[0], getLoadedModuleRegister(), rowCount));
        initMap.put("Dst VarName", createJsonDataWithMap("Dst VarName", "DstVarName" + rowCount, "DstVarName" + rowCount, "", rowCount));
        initMap.put("Dst VarSize", createJsonDataWithMap("Dst VarSize", "10", "10", "", rowCount));
        initMap.put("Dst Mode", createJsonDataWithMap("Dst Mode", getDefaultRegisterSetting(module, "DMACON1", "DMODE"), getDefaultRegisterSetting(module, "DMACON1", "DMODE"), getRegisterSettingOptions("DMACON1", "DMODE"), rowCount));
        initMap.put("Dst Message Size", createJsonDataWithMap("Dst Message Size", "1", "1", "", rowCount));
        initMap.put("Start Trigger", createJsonDataWithMap("Start Trigger", getDefaultRegisterSetting(module, "DMASIRQ", "SIRQ"), getDefaultRegisterSetting(module, "DMASIRQ", "SIRQ"), getRegisterSettingOptions("DMASIRQ", "SIRQ"), rowCount));
        initMap.put("Abort Trigger", createJsonDataWithMap("Abort Trigger", getDefaultRegisterSetting(module, "DMAAIRQ", "AIRQ"), getDefaultRegisterSetting(module, "DMAAIRQ", "AIRQ"), getRegisterSettingOptions("DMAAIRQ", "AIRQ"), rowCount));
        return disableInitialControls(initMap, "true");

    }

    /**
     * Derives one header name per selected channel of the DMA Manager table. Example: DMA CHANNEL1
     * loses CHANNEL to become DMA 1, then all whitespace to become DMA1, and maps to dma1.h with
     * the value 200. A HashMap is used, so entries come out in no set order.
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {
        final Map<String, Integer> includeFiles = new HashMap<>();
        getDMASelectedList().stream().map((dmaChannel) -> dmaChannel.replace("CHANNEL", "")).map((dmaChannel) -> dmaChannel.replaceAll("\\s+", "")).forEachOrdered((dmaChannel) -> {
            includeFiles.put(dmaChannel.toLowerCase() + ".h", 200);
        });
        return includeFiles;
    }

    /**
     * Uses the same name reduction as getIncludeFiles but keeps the case; DMA CHANNEL1 yields
     * DMA1_Initialize.
     */
    @Override
    public Map<String, Integer> getInitializers() {
        final Map<String, Integer> initializers = new HashMap<>();
        getDMASelectedList().stream().map((dmaChannel) -> dmaChannel.replace("CHANNEL", "")).map((dmaChannel) -> dmaChannel.replaceAll("\\s+", "")).forEachOrdered((dmaChannel) -> {
            initializers.put(dmaChannel.concat("_Initialize"), 200);
        });
        return initializers;
    }

    private void subscribeTopics() {

        // The two oscillator topics are subscribed, but the map subscriber below acts only on
        // DMA_CHANNEL/DMAMODULEINFO.
        final List<String> topicSet = new ArrayList<>();
        topicSet.add("INTERNAL_OSC/FOSC");
        topicSet.add("INTERNAL_OSC/HFINTOSC");
        topicSet.add("DMA_CHANNEL/DMAMODULEINFO");

        subHelper.setMapSubscriber((IPublisher publisher, String topic, Map<String, String> dataMap) -> {
            // Messages that arrive while another guarded operation runs are dropped, not queued.
            // If handleOnSetCustomDMATABLE runs during the writes below, its guard sees this busy
            // flag and does not publish, so a change received here is not sent back.
            if (currOperation.isEmpty()) {
                currOperation = "updateEasyView";

                if ("DMA_CHANNEL/DMAMODULEINFO".equalsIgnoreCase(topic)) {
                    if (null != dataMap) {
                        // Each value has the form "<column>#<value>"
                        dataMap.keySet().stream().filter((dmaSelect) -> !(null == dataMap.get(dmaSelect) || !dataMap.get(dmaSelect).contains("#"))).forEachOrdered((dmaSelect) -> {
                            // Example: key DMA CHANNEL0 with value Src Region#SFR splits into the
                            // column Src Region and the value SFR; if a value has more # parts,
                            // only the first two pieces are used.
                            final String[] dataValue = dataMap.get(dmaSelect).split("#");
                            // DMA_ENABLE entries are skipped here, and updateEasyView ignores them
                            // as well.
                            if (dataValue.length > 1 && !dataValue[0].equalsIgnoreCase("DMA_ENABLE")) {
                                // Each entry rereads and rewrites dmaTable, so later entries of
                                // the same map see the changes made by earlier ones.
                                final JSONObject updatedTable = updateEasyView(dmaSelect, dataValue[0], dataValue[1]);
                                // null comes back when the stored table is empty or fails to
                                // parse, and then nothing is written.
                                if (updatedTable != null) {
                                    kh.cKeyValueToTs("dmaTable", updatedTable.toJSONString());
                                }
                            }
                        });
                    }
                }
                currOperation = "";
            }
        });
        subHelper.subscribeForTopics(topicSet);
        // Set on every subscribe, so an observer registered before an unload resumes work after
        // the next load or reload.
        observerActive = true;
        // registerObserver is reached at most once per controller instance; without this flag
        // every reload would add one more observer.
        if (!observerRegistered) {
            observerRegistered = true;
        ServiceFactory.getModuleService().registerObserver(new IModuleObserver() {
            @Override
            public void moduleLoadRequest(ModuleObservable mo, IModule im) {

            }

            @Override
            public void moduleUnloadRequest(ModuleObservable mo, IModule im) {

            }

            @Override
            public void moduleReloadRequest(ModuleObservable mo, IModule im) {

            }

            @Override
            public void notifyModuleLoading(ModuleObservable mo, IModule im) {

            }

            // String.matches needs the whole name to match, so only a module named DMA CHANNEL
            // followed by exactly one digit is skipped. Any other module triggers a refresh of
            // loadedModules and a rebuild of the table, and updateJsonDataOnModuleLoad itself
            // skips the ignore list and this manager.
            @Override
            public void notifyModuleLoaded(ModuleObservable mo, IModule im) {
                if (observerActive && !im.getName().matches("^DMA CHANNEL[0-9]")) {
                    getAllLoadedModule();
                    updateJsonDataOnModuleLoad(im.getName());
                }

            }

            @Override
            public void notifyModuleUnloading(ModuleObservable mo, IModule im) {

            }

            // Unlike the load callback, this one has no DMA channel filter. After loadedModules is
            // refreshed, rows whose Src or Dst Module is no longer in it fall back to --NONE--.
            @Override
            public void notifyModuleUnloaded(ModuleObservable mo, IModule im) {
                if (!observerActive) {
                    return;
                }
                getAllLoadedModule();

                updateJsonDataOnModuleLoad(im.getName());
            }

            @Override
            public void notifyModuleReloading(ModuleObservable mo, IModule im) {

            }

            @Override
            public void notifyModuleReloaded(ModuleObservable mo, IModule im) {

            }

            @Override
            public void notifyModuleStateChange(ModuleObservable mo, IModule im) {

            }
        });
        }
    }

    /**
     * Topics are unsubscribed and the observer is made inactive, but the observer stays
     * registered; subscribeTopics reactivates it.
     */
    @Override
    protected void unload() {
        super.unload();
        subHelper.unsubscribeForTopics();
        observerActive = false;
    }

    private void loadPinFunctions(final boolean isReloaded) {

        if (currOperation.isEmpty()) {
            currOperation = "loadPinFunctions";
            currOperation = "";
        }

    }

    /**
     * Stores a table only after normalizing it. value must be non-empty JSON: for an empty string
     * updateJSONDataOnKeyChange returns null, and toJSONString then throws NullPointerException.
     */
    public void updateTokenStore(final String key, final String value) {
        kh.cKeyValueToTs(key, updateJSONDataOnKeyChange(value).toJSONString());
    }

    /**
     * Creates the helpers that the other methods rely on: kh and calc exist only after this runs,
     * so the table methods need it to have run first. Three custom keys are registered on this
     * controller's token manager, and dmaTable among them holds the table JSON.
     */
    @Override
    public void createCustomKeys() {
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        kh = new KeyHelper(getTokenManager());
        kh.setModule(getModule());
        calc = new DMACalculations();
        calc.setKeyHelper(kh);

        getTokenManager().addCustomKey("componentName");
        getTokenManager().addCustomKey("dmaTable");
        getTokenManager().addCustomKey("DMA Channels");

    }

    /**
     * Returns the same single INFO notice about message sizes on every call; the transaction
     * contents are not examined.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        final List<ANotification> alertList = new ArrayList<>();
        NotificationAlert alert = new NotificationAlert();
        alert.setPropertyType("INFO");
        alert.setPropertyModuleName(moduleName);
        alert.setPropertyDescription("Source message size and destination message size should have non zero values.");
        alertList.add(alert);
        return alertList;
    }

    @Override
    protected boolean calculateDerivedValues(ITokenKey key) {
        return super.calculateDerivedValues(key);
    }

    /**
     * Rebuilds loadedModules from the project's loaded modules, keeping peripheral modules only
     * and dropping any name that contains DMA or appears in moduleIgnoreList. Example: loaded
     * TMR0, DMA CHANNEL0 and PMD give {TMR0}. The currOperation guard means that a call made while
     * another operation runs leaves the previous set unchanged.
     */
    private void getAllLoadedModule() {

        if (currOperation.isEmpty()) {
            currOperation = "getAllLoadedModule";
            // The set is cleared first, so unloaded modules disappear and the order follows the
            // iteration of getLoadedModules.
            loadedModules.clear();

            final Set<IModule> allLoadedModule = ServiceFactory.getProjectService().getProject().getModuleService().getLoadedModules();
            for (IModule iModule : allLoadedModule) {

                // The DMA test is a case-sensitive substring check, so channel modules and the
                // manager itself never become source or destination choices.
                if (iModule instanceof PeripheralModule && !iModule.getName().contains("DMA") && !moduleIgnoreList.contains(iModule.getName())) {
                    loadedModules.add(iModule.getName());
                }
            }
            currOperation = "";
        }
    }

    private void publishInterrupts() {
        final Map<String, String> interruptMap = new HashMap<>();
        interruptMap.put("MODNAME", module.getName());
        interruptMap.put("DRIVER_ISR", "false");

        interruptMap.put("DMASCNTI", kh.sKeyValueFromTs("DMASCNTI", "enable"));
        interruptMap.put("DMADCNTI", kh.sKeyValueFromTs("DMADCNTI", "enable"));
        interruptMap.put("DMAORI", kh.sKeyValueFromTs("DMAORI", "enable"));
        interruptMap.put("DMAAI", kh.sKeyValueFromTs("DMAAI", "enable"));
    }

    /**
     * Applies one cell change received from the topic to the stored table and returns the whole
     * table, or null when dmaTable is empty or fails to parse. Only the row whose DMA Channels
     * text equals dmaChannel changes, and only in the cell named columnName; other rows are copied
     * through in column order. Changing a cell first clears isDisable on every column of that row,
     * and then the rules for that column lock controls again.
     */
    private JSONObject updateEasyView(final String dmaChannel, final String columnName, final String regValue) {
        JSONObject json = null;
        final String jsonData = kh.cKeyValueFromTs("dmaTable");
        final JSONParser parser = new JSONParser();
        try {
            if (!jsonData.isEmpty()) {
                json = (JSONObject) parser.parse(jsonData);

                final JSONArray jsArray = (JSONArray) json.get("dataArray");
                final Iterator iterator = jsArray.iterator();
                final JSONArray array = new JSONArray();
                while (iterator.hasNext()) {
                    Map<String, Map<String, Map<String, String>>> pair = (JSONObject) iterator.next();
                    // json-simple's JSONObject is a HashMap, so parsed rows lose their column
                    // order; each row is copied into a sortTableJSONData template to restore it.
                    LinkedHashMap<String, Map<String, Map<String, String>>> jsonArrayLinkedMap = sortTableJSONData();
                    for (final String eachKey : pair.keySet()) {
                        final Map<String, Map<String, String>> innerMap = pair.get(eachKey);
                        final Map<String, Map<String, String>> dmaChannelsMap = pair.get("DMA Channels");
                        if (dmaChannelsMap != null) {
                            final Map<String, String> dmaSelect = dmaChannelsMap.get("data");
                            final String dmaSelectValue = dmaSelect.get("text");
                            // The test runs once per column, so the switch fires only for the
                            // column named columnName, and only in the matching row.
                            if (dmaSelectValue.equalsIgnoreCase(dmaChannel) && !columnName.equalsIgnoreCase("DMA_ENABLE") && eachKey.equalsIgnoreCase(columnName)) {

                                // disableInitialControls returns a new map that is dropped here,
                                // but it edits the shared data maps in place, so the row's
                                // controls still become unlocked.
                                disableInitialControls(pair, "false");
                                switch (columnName) {
                                    case "DMA Channels": {
                                        final Map<String, Map<String, String>> sourceModeMap = pair.get(columnName);
                                        final Map<String, String> sourceModeData = sourceModeMap.get("data");
                                        // The channel is marked selected only when the received
                                        // text is enabled, ignoring case; any other text deselects
                                        // it.
                                        sourceModeData.put("value", regValue.equalsIgnoreCase("enabled") ? "true" : "false");
                                        innerMap.put(columnName, sourceModeData);
                                        if ("true".equalsIgnoreCase(sourceModeData.get("value"))) {
                                            // For a selected channel, Src Module and Src Region
                                            // are unlocked, then the source and destination region
                                            // rules lock the fields that the chosen regions do not
                                            // use.
                                            jsonArrayLinkedMap = disableControlsForDMAChannels(pair, "false");
                                            disableControlsForSRC_Region(pair);
                                            disableControlsForDST_Region(pair);
                                        } else {
                                            // For a deselected channel every column of the row
                                            // gets isDisable true. pair now points to a new map,
                                            // but its columns are the same objects, and the loop
                                            // keeps iterating the original key set.
                                            jsonArrayLinkedMap = disableControlsForDMAChannels(pair, "true");
                                            pair = disableInitialControls(pair, "true");
                                        }
                                        break;
                                    }
                                    case "Src Region": {
                                        final Map<String, Map<String, String>> sourceModeMap = pair.get(columnName);
                                        final Map<String, String> sourceModeData = sourceModeMap.get("data");
                                        sourceModeData.put("text", regValue);
                                        sourceModeData.put("value", regValue);
                                        // The new region takes effect at once: the source locks
                                        // are recomputed from the value just written.
                                        jsonArrayLinkedMap = disableControlsForSRC_Region(pair);
                                        break;
                                    }
                                    case "Dst Region": {
                                        final Map<String, Map<String, String>> sourceModeMap = pair.get(columnName);
                                        final Map<String, String> sourceModeData = sourceModeMap.get("data");
                                        sourceModeData.put("text", regValue);
                                        sourceModeData.put("value", regValue);
                                        jsonArrayLinkedMap = disableControlsForDST_Region(pair);
                                        break;
                                    }
                                    // Any other column takes regValue as both text and value, then
                                    // only the destination region rules run again.
                                    default: {
                                        final Map<String, Map<String, String>> sourceModeMap = pair.get(columnName);
                                        final Map<String, String> sourceModeData = sourceModeMap.get("data");
                                        sourceModeData.put("text", regValue);
                                        sourceModeData.put("value", regValue);
                                        innerMap.put(columnName, sourceModeData);
                                        jsonArrayLinkedMap = disableControlsForDST_Region(pair);
                                        break;
                                    }

                                }
                            }
                        }

                        // Reinserting a key that the template already holds keeps its place, so
                        // the result follows the template order whichever map replaced
                        // jsonArrayLinkedMap above.
                        jsonArrayLinkedMap.put(eachKey, innerMap);
                    }

                    array.add(jsonArrayLinkedMap);
                }
                json.put("dataArray", array);

            }
        } catch (ParseException ex) {
            // On a parse failure json stays null, so the caller receives null and stores nothing.
            Logger.getLogger(DMAController.class.getName()).log(Level.SEVERE, null, ex);
        }
        return json;
    }

    /**
     * Returns an ordered template with all 18 column names mapped to empty maps. It fixes the
     * column order of every rebuilt row, because later puts of these keys keep their first
     * position; columns that a row does not supply remain empty maps.
     */
    private LinkedHashMap<String, Map<String, Map<String, String>>> sortTableJSONData() {
        final LinkedHashMap<String, Map<String, Map<String, String>>> sortedJsonMap = new LinkedHashMap<>();
        sortedJsonMap.put("DMA Channels", new LinkedHashMap<>());
        sortedJsonMap.put("Src Module", new LinkedHashMap<>());
        sortedJsonMap.put("Src Region", new LinkedHashMap<>());
        sortedJsonMap.put("Src SFR", new LinkedHashMap<>());
        sortedJsonMap.put("Src VarName", new LinkedHashMap<>());
        sortedJsonMap.put("Src VarSize", new LinkedHashMap<>());
        sortedJsonMap.put("Src Address", new LinkedHashMap<>());
        sortedJsonMap.put("Src Mode", new LinkedHashMap<>());
        sortedJsonMap.put("Src Message Size", new LinkedHashMap<>());
        sortedJsonMap.put("Dst Module", new LinkedHashMap<>());
        sortedJsonMap.put("Dst Region", new LinkedHashMap<>());
        sortedJsonMap.put("Dst SFR", new LinkedHashMap<>());
        sortedJsonMap.put("Dst VarName", new LinkedHashMap<>());
        sortedJsonMap.put("Dst VarSize", new LinkedHashMap<>());
        sortedJsonMap.put("Dst Mode", new LinkedHashMap<>());
        sortedJsonMap.put("Dst Message Size", new LinkedHashMap<>());
        sortedJsonMap.put("Start Trigger", new LinkedHashMap<>());
        sortedJsonMap.put("Abort Trigger", new LinkedHashMap<>());
        return sortedJsonMap;
    }

    /**
     * Returns the DMA Channels text, as stored, of the row whose text equals moduleName ignoring
     * case. Example: dma channel0 finds a row with DMA CHANNEL0 and returns DMA CHANNEL0. If no
     * row matches or parsing fails, the result is the empty string and the error is swallowed.
     */
    private String getDefaultDmaSelectChannel(final String moduleName) {

        final JSONParser parser = new JSONParser();
        String selectedDma = "";
        try {
            final String jsonData = kh.cKeyValueFromTs("dmaTable");
            final JSONObject json = (JSONObject) parser.parse(jsonData);
            final JSONArray jsArray = (JSONArray) json.get("dataArray");
            final Iterator iterator = jsArray.iterator();
            while (iterator.hasNext()) {
                final JSONObject pair = (JSONObject) iterator.next();
                final JSONObject moduleJson = (JSONObject) pair.get("DMA Channels");
                final String rowModuleName = (String) ((JSONObject) moduleJson.get("data")).get("text");
                if (rowModuleName.equalsIgnoreCase(moduleName)) {
                    final JSONObject dmaSelectJson = (JSONObject) pair.get("DMA Channels");
                    selectedDma = (String) ((JSONObject) dmaSelectJson.get("data")).get("text");
                    break;
                }
            }
        } catch (ParseException e) {
        }

        return selectedDma;

    }

    /**
     * Resolves a register setting for a row default. A name that is non-empty and contains no NONE
     * is looked up among the loaded ManagerSubmodules, ignoring case, and read through a KeyHelper
     * on that module's token manager; an empty or NONE name reads from this controller instead. If
     * nothing is found or the value is empty, the default option of the setting with that alias in
     * this controller's token keys is used.
     */
    private String getDefaultRegisterSetting(final String moduelName, final String regName, final String settingName) {
        String setValue = "";
        if (!"".equalsIgnoreCase(moduelName) && !moduelName.contains("NONE")) {
            KeyHelper helper = null;
            for (IModule intermoduleComm : ServiceFactory.getProjectService().getProject().getModuleService().getLoadedModules()) {
                if (moduelName.equalsIgnoreCase(intermoduleComm.getName()) && !moduelName.contains("NONE")) {
                    // Only a ManagerSubmodule match is used; a module of another type with that
                    // name leaves helper null, and the fallback below applies.
                    if (intermoduleComm instanceof ManagerSubmodule) {
                        ManagerSubmodule loadedModule = (ManagerSubmodule) intermoduleComm;
                        helper = new KeyHelper(loadedModule.getController().getTokenManager());
                        helper.setModule(loadedModule);
                        break;
                    }
                }
            }

            if (helper != null) {
                setValue = helper.sKeyValueFromTs(regName, settingName);
            }
        } else {
            setValue = kh.sKeyValueFromTs(regName, settingName);
        }

        // An empty result, either from a missing module or from an empty stored value, falls back
        // to the device default of the setting.
        if ("".equals(setValue)) {

            final Setting setting = tokenKeys.getSettingKeyForAlias(regName, settingName).getSetting();
            if (setting != null) {
                setValue = setting.getDefaultOption();
            }
        }

        return setValue;
    }

    /**
     * Builds one column object. Its id is columnName plus _rowCount_ plus rowCount, for example
     * Src VarSize_rowCount_2, and its data holds options, text, value and isDisable false, in that
     * insertion order.
     */
    private JSONObject createJsonDataWithMap(final String columnName, final String text, final String value, final String options, final int rowCount) {

        final LinkedHashMap<String, Object> columnMap = new LinkedHashMap<>();
        final JSONObject jsonObject = new JSONObject();
        final LinkedHashMap<String, Object> innerDataMap = new LinkedHashMap<>();
        jsonObject.put("id", columnName.concat("_rowCount_").concat(rowCount + ""));
        innerDataMap.put("options", options);
        innerDataMap.put("text", text);
        innerDataMap.put("value", value);
        innerDataMap.put("isDisable", "false");
        final LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        jsonObject.put("data", innerDataMap);
        columnMap.put(columnName, dataMap);
        return jsonObject;
    }

    /**
     * Empty table envelope of type tableDynamicControls with key dmaTable and an empty dataArray;
     * every stored table has this outer shape.
     */
    private JSONObject generateMainJsonStructue() {

        final JSONObject jsonObject = new JSONObject();
        final JSONArray jsonArray = new JSONArray();

        final LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("type", "tableDynamicControls");
        hashMap.put("key", "dmaTable");

        jsonObject.putAll(hashMap);
        jsonObject.put("dataArray", jsonArray);

        return jsonObject;

    }

    /**
     * Normalizes a whole table string and returns the parsed object with a rebuilt dataArray, or
     * null for an empty or unparsable string. Each row gets its isDisable flags recomputed from
     * its channel selection and regions, and its option lists refreshed from loadedModules and the
     * device registers. The output holds only rows whose channel text matches a DMA instance, in
     * DMADataModelInitializer order.
     */
    private JSONObject updateJSONDataOnKeyChange(final String jsonData) {

        JSONObject json = null;
        final JSONParser parser = new JSONParser();
        try {
            if (!jsonData.isEmpty()) {
                json = (JSONObject) parser.parse(jsonData);
                final JSONArray jsArray = (JSONArray) json.get("dataArray");

                final JSONArray array = new JSONArray();
                // Every row is rebuilt again on each pass over the instances, and only the rows
                // for the current instance are then copied out of jsonModuleMap.
                for (final String loadedModule : DMADataModelInitializer.getDMAAllInstance()) {
                    Iterator iterator = jsArray.iterator();

                    while (iterator.hasNext()) {
                        Map<String, Map<String, Map<String, String>>> pair = (JSONObject) iterator.next();
                        // All controls start unlocked, and the column rules below lock them again
                        // where needed.
                        pair = disableInitialControls(pair, "false");
                        LinkedHashMap<String, Map<String, Map<String, String>>> jsonArrayLinkedMap = sortTableJSONData();
                        for (final String eachKey : pair.keySet()) {
                            Map<String, Map<String, String>> innerMap;
                            // Columns are visited in the parsed map's order, not in column order,
                            // so each case reads the other cells it needs directly from pair.
                            switch (eachKey) {
                                case "DMA Channels": {
                                    final Map<String, String> dmaChannel = pair.get(eachKey).get("data");
                                    final String isDmaChannel = dmaChannel.get("value");
                                    // A selected channel unlocks Src Module and Src Region. An
                                    // unselected one locks every column of the row, and the region
                                    // cases below leave it locked, because they act only for a
                                    // selected channel.
                                    if ("true".equalsIgnoreCase(isDmaChannel)) {
                                        jsonArrayLinkedMap = disableControlsForDMAChannels(pair, "false");
                                    } else {
                                        jsonArrayLinkedMap = disableControlsForDMAChannels(pair, "true");
                                        pair = disableInitialControls(pair, "true");
                                    }
                                    break;
                                }
                                case "Src Module": {
                                    final Map<String, String> dataMap = pair.get("Src Module").get("data");
                                    final String selectedValue = dataMap.get("value");
                                    // A module left at --NONE-- gets a fresh module list here; a
                                    // chosen module keeps its stored options in this pass.
                                    if (selectedValue.equalsIgnoreCase("--NONE--")) {
                                        innerMap = pair.get(eachKey);
                                        updateTableColumn(eachKey, innerMap, jsonData, pair);
                                        jsonArrayLinkedMap.put(eachKey, innerMap);
                                    }
                                    break;
                                }
                                case "Src Region": {
                                    final Map<String, String> dmaSelectedChannel = pair.get("DMA Channels").get("data");
                                    final String isDmaChannel = dmaSelectedChannel.get("value");

                                    final Map<String, String> moduleDataMap = pair.get("Src Module").get("data");
                                    final String moduleSelectedValue = moduleDataMap.get("value");
                                    final Map<String, String> srcRegionDataMap = pair.get("Src Region").get("data");
                                    final String srcRegionValue = srcRegionDataMap.get("value");
                                    innerMap = pair.get(eachKey);
                                    // This matches updateSrcRegionOptions, which disables SFR when
                                    // no module is chosen. Example: Src Module --NONE-- with Src
                                    // Region SFR becomes GPR before the options are rebuilt.
                                    if (moduleSelectedValue.equalsIgnoreCase("--NONE--") && "SFR".equalsIgnoreCase(srcRegionValue)) {
                                        innerMap.get("data").put("text", "GPR");
                                        innerMap.get("data").put("value", "GPR");
                                    }

                                    // Only a selected channel gets its region options re-marked
                                    // and its source field locks recomputed.
                                    if ("true".equalsIgnoreCase(isDmaChannel)) {
                                        innerMap.put(eachKey, updateTableColumn(eachKey, innerMap, jsonData, pair));
                                        jsonArrayLinkedMap = disableControlsForSRC_Region(pair);
                                    }
                                    break;
                                }
                                case "Dst Module": {
                                    final Map<String, String> dataMap = pair.get("Dst Module").get("data");
                                    final String selectedValue = dataMap.get("value");
                                    if (selectedValue.equalsIgnoreCase("--NONE--")) {
                                        innerMap = pair.get(eachKey);
                                        updateTableColumn(eachKey, innerMap, jsonData, pair);
                                        jsonArrayLinkedMap.put(eachKey, innerMap);
                                    }
                                    break;
                                }
                                case "Dst Region": {
                                    final Map<String, String> dmaChannel = pair.get("DMA Channels").get("data");
                                    final String isDmaChannel = dmaChannel.get("value");

                                    final Map<String, String> moduleDataMap = pair.get("Dst Module").get("data");
                                    final String moduleSelectedValue = moduleDataMap.get("value");
                                    final Map<String, String> srcRegionDataMap = pair.get("Dst Region").get("data");
                                    final String srcRegionValue = srcRegionDataMap.get("value");
                                    innerMap = pair.get(eachKey);
                                    // The destination side applies the same reset: with Dst Module
                                    // --NONE--, an SFR region becomes GPR.
                                    if (moduleSelectedValue.equalsIgnoreCase("--NONE--") && "SFR".equalsIgnoreCase(srcRegionValue)) {
                                        innerMap.get("data").put("text", "GPR");
                                        innerMap.get("data").put("value", "GPR");
                                    }

                                    if ("true".equalsIgnoreCase(isDmaChannel)) {
                                        innerMap.put(eachKey, updateTableColumn(eachKey, innerMap, jsonData, pair));
                                        jsonArrayLinkedMap = disableControlsForDST_Region(pair);
                                    }
                                    break;
                                }
                                // Every other column, Src SFR and Dst SFR included, gets its
                                // options refreshed whatever the selection state.
                                default: {
                                    innerMap = pair.get(eachKey);
                                    innerMap.put(eachKey, updateTableColumn(eachKey, innerMap, jsonData, pair));
                                    jsonArrayLinkedMap.put(eachKey, innerMap);
                                    break;
                                }
                            }

                        }
                        // jsonModuleMap is keyed by channel text, so a later row with the same
                        // text replaces an earlier one.
                        final Map<String, String> dataMap = pair.get("DMA Channels").get("data");
                        jsonModuleMap.put(dataMap.get("text"), jsonArrayLinkedMap);

                    }

                    // Only rows for this pass's instance are copied out, which orders the result
                    // by instance and drops rows whose channel text is not an instance name.
                    for (final String string : jsonModuleMap.keySet()) {
                        if (loadedModule.equalsIgnoreCase(string)) {
                            array.add(jsonModuleMap.get(string));
                        }
                    }
                }
                json.put("dataArray", array);
            }
        } catch (ParseException ex) {
            Logger.getLogger(DMAController.class.getName()).log(Level.SEVERE, null, ex);
        }

        return json;
    }

    /**
     * Example: loadedModules holding TMR0 then UART1 gives --NONE--,TMR0,UART1; with nothing
     * loaded the result is --NONE-- alone.
     */
    private String getModuleList() {
        final StringJoiner joiner = new StringJoiner(",");
        joiner.add("--NONE--");
        for (final String loadedModule : loadedModules) {
            joiner.add(loadedModule);
        }

        return joiner.toString();

    }

    /**
     * Builds and stores the default table, with the same row layout as
     * createDefaultRowJsonData(String, int). Each instance's default row goes into jsonModuleMap,
     * replacing any row under that key, and then all of jsonModuleMap is written out, including
     * keys left there by earlier calls. The result is stored without passing through
     * updateJSONDataOnKeyChange.
     */
    private void createDefaultRowJsonData() {

        final JSONObject json = generateMainJsonStructue();
        final JSONArray array = new JSONArray();
        int rowCount = 0;
        for (final String dmaChannels : DMADataModelInitializer.getDMAAllInstance()) {
            System.out.println("createDefaultRowJsonData" + dmaChannels);
            LinkedHashMap<String, Map<String, Map<String, String>>> initMap = sortTableJSONData();

            initMap.put("DMA Channels", createJsonDataWithMap("DMA Channels", dmaChannels, "false", "", rowCount));
            initMap.put("Src Module", createJsonDataWithMap("Src Module", getModuleList().split(",")[0], getModuleList().split(",")[0], getModuleList(), rowCount));
            initMap.put("Src Region", createJsonDataWithMap("Src Region", "GPR", "GPR", getSRCRegionOptions("DMACON1", "SMR"), rowCount));
            initMap.put("Src SFR", createJsonDataWithMap("Src SFR", getModuleRegisterForSFR("--NONE--").split(",")[0], getModuleRegisterForSFR("--NONE--").split(",")[0], getModuleRegisterForSFR("--NONE--"), rowCount));
            initMap.put("Src VarName", createJsonDataWithMap("Src VarName", "SrcVarName" + rowCount, "SrcVarName" + rowCount, "", rowCount));
            initMap.put("Src VarSize", createJsonDataWithMap("Src VarSize", "10", "10", "", rowCount));
            initMap.put("Src Address", createJsonDataWithMap("Src Address", "Enter Address" + rowCount, "Enter Address" + rowCount, "", rowCount));
            initMap.put("Src Mode", createJsonDataWithMap("Src Mode", getDefaultRegisterSetting(dmaChannels, "DMACON1", "SMODE"), getDefaultRegisterSetting(dmaChannels, "DMACON1", "SMODE"), getRegisterSettingOptions("DMACON1", "SMODE"), rowCount));
            initMap.put("Src Message Size", createJsonDataWithMap("Src Message Size", "1", "1", "", rowCount));
            initMap.put("Dst Module", createJsonDataWithMap("Dst Module", getModuleList().split(",")[0], getModuleList().split(",")[0], getModuleList(), rowCount));
            initMap.put("Dst Region", createJsonDataWithMap("Dst Region", "GPR", "GPR", "SFR,GPR", rowCount));
            initMap.put("Dst SFR", createJsonDataWithMap("Dst SFR", getLoadedModuleRegister().split(",")[0], getLoadedModuleRegister().split(",")[0], getLoadedModuleRegister(), rowCount));
            initMap.put("Dst VarName", createJsonDataWithMap("Dst VarName", "DstVarName" + rowCount, "DstVarName" + rowCount, "", rowCount));
            initMap.put("Dst VarSize", createJsonDataWithMap("Dst VarSize", "10", "10", "", rowCount));
            initMap.put("Dst Mode", createJsonDataWithMap("Dst Mode", getDefaultRegisterSetting(dmaChannels, "DMACON1", "DMODE"), getDefaultRegisterSetting(dmaChannels, "DMACON1", "DMODE"), getRegisterSettingOptions("DMACON1", "DMODE"), rowCount));
            initMap.put("Dst Message Size", createJsonDataWithMap("Dst Message Size", "1", "1", "", rowCount));
            initMap.put("Start Trigger", createJsonDataWithMap("Start Trigger", getDefaultRegisterSetting(dmaChannels, "DMASIRQ", "SIRQ"), getDefaultRegisterSetting(dmaChannels, "DMASIRQ", "SIRQ"), getRegisterSettingOptions("DMASIRQ", "SIRQ"), rowCount));
            initMap.put("Abort Trigger", createJsonDataWithMap("Abort Trigger", getDefaultRegisterSetting(dmaChannels, "DMAAIRQ", "AIRQ"), getDefaultRegisterSetting(dmaChannels, "DMAAIRQ", "AIRQ"), getRegisterSettingOptions("DMAAIRQ", "AIRQ"), rowCount));
            jsonModuleMap.put(dmaChannels, disableInitialControls(initMap, "true"));
            rowCount++;
        }

        for (final String dmaChannel : jsonModuleMap.keySet()) {

            array.add(jsonModuleMap.get(dmaChannel));
        }
        json.put("dataArray", array);

        kh.cKeyValueToTs("dmaTable", json.toJSONString());

    }

    /**
     * Rebuilds every row after a module load or unload. moduleName only decides whether to act:
     * names in moduleIgnoreList and this manager's own name cause nothing to be written.
     */
    private void updateJsonDataOnModuleLoad(final String moduleName) {
        JSONObject json = null;
        if (!moduleIgnoreList.contains(moduleName) && !getModule().getName().equalsIgnoreCase(moduleName)) {
            final String jsonData = kh.cKeyValueFromTs("dmaTable");
            final JSONParser parser = new JSONParser();

            try {
                // An empty stored table starts from an empty envelope, so no rows are rebuilt, and
                // only what jsonModuleMap already holds is written below.
                if (jsonData.isEmpty()) {
                    json = generateMainJsonStructue();
                } else {
                    json = (JSONObject) parser.parse(jsonData);
                }

                final JSONArray jsArray = (JSONArray) json.get("dataArray");
                final JSONArray array = new JSONArray();
                Iterator iterator = jsArray.iterator();

                while (iterator.hasNext()) {
                    final Map<String, Map<String, Map<String, String>>> pair = (JSONObject) iterator.next();
                    LinkedHashMap<String, Map<String, Map<String, String>>> jsonArrayLinkedMap = sortTableJSONData();
                    for (String eachKey : pair.keySet()) {
                        Map<String, Map<String, String>> innerMap;
                        // The source region gets fresh options and its field locks recomputed for
                        // every row, selected or not.
                        if (eachKey.equalsIgnoreCase("Src Region")) {
                            innerMap = pair.get(eachKey);
                            updateTableColumn(eachKey, innerMap, jsonData, pair);
                            jsonArrayLinkedMap = disableControlsForSRC_Region(pair);
                            jsonArrayLinkedMap.put(eachKey, innerMap);
                        } else if (eachKey.equalsIgnoreCase("Dst Region")) {
                            jsonArrayLinkedMap = disableControlsForDST_Region(pair);
                        } else {
                            if (eachKey.equalsIgnoreCase("Src Module") || eachKey.equalsIgnoreCase("Dst Module")) {
                                innerMap = pair.get(eachKey);
                                final String moduleNameValue = innerMap.get("data").get("value");
                                // A source or destination module that is no longer loaded, for example after its
                                // unload, falls back to "--NONE--" together with a fresh option
                                // list.
                                if (!loadedModules.contains(moduleNameValue)) {
                                    // Index 0 of getModuleList is always --NONE--.
                                    innerMap.get("data").put("value", getModuleList().split(",")[0]);
                                    innerMap.get("data").put("text", getModuleList().split(",")[0]);
                                    innerMap.get("data").put("options", getModuleList());
                                }
                                updateTableColumn(eachKey, innerMap, jsonData, pair);
                                jsonArrayLinkedMap.put(eachKey, innerMap);

                            } else {
                                innerMap = pair.get(eachKey);
                                updateTableColumn(eachKey, innerMap, jsonData, pair);
                                jsonArrayLinkedMap.put(eachKey, innerMap);
                            }

                        }

                    }
                    final Map<String, String> dataMap = pair.get("DMA Channels").get("data");
                    jsonModuleMap.put(dataMap.get("text"), jsonArrayLinkedMap);
                }

                // All of jsonModuleMap is written out, including entries added by earlier calls;
                // the normalization below then keeps only rows of the current instances.
                for (final String string : jsonModuleMap.keySet()) {
                    array.add(jsonModuleMap.get(string));
                }

                json.put("dataArray", array);

            } catch (ParseException ex) {
                Logger.getLogger(DMAController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (json != null) {
            // The rebuilt table is normalized before it is stored, which also orders the rows by
            // instance.
            kh.cKeyValueToTs("dmaTable", updateJSONDataOnKeyChange(json.toJSONString()).toJSONString());
        }

    }

    /**
     * Applies the source field locks for the row's Src Region value and returns a fresh copy of
     * the row in column order. SFR unlocks Src SFR and locks VarName, VarSize and Address. GPR
     * unlocks VarName and VarSize and locks Address and SFR. Program Flash or Data EEPROM unlock
     * Address only, and any other value changes nothing. The flags are written into the shared
     * data maps, so the row that was passed in sees them too.
     */
    private LinkedHashMap<String, Map<String, Map<String, String>>> disableControlsForSRC_Region(final Map<String, Map<String, Map<String, String>>> jsonMap) {

        LinkedHashMap<String, Map<String, Map<String, String>>> jsonArrayLinkedMap = sortTableJSONData();
        for (final String eachKey : jsonMap.keySet()) {
            Map<String, Map<String, String>> sourceData = jsonMap.get(eachKey);

            if (eachKey.equalsIgnoreCase("Src Region")) {
                sourceData = jsonMap.get(eachKey);
                final Map<String, String> dataValue = sourceData.get("data");
                final String value = dataValue.get("value");
                if (value.equalsIgnoreCase("SFR")) {
                    jsonArrayLinkedMap.put("Src SFR", disableTableControl(jsonMap.get("Src SFR"), "false"));
                    jsonArrayLinkedMap.put("Src VarName", disableTableControl(jsonMap.get("Src VarName"), "true"));
                    jsonArrayLinkedMap.put("Src VarSize", disableTableControl(jsonMap.get("Src VarSize"), "true"));
                    jsonArrayLinkedMap.put("Src Address", disableTableControl(jsonMap.get("Src Address"), "true"));

                } else if (value.equalsIgnoreCase("GPR")) {
                    jsonArrayLinkedMap.put("Src VarName", disableTableControl(jsonMap.get("Src VarName"), "false"));
                    jsonArrayLinkedMap.put("Src VarSize", disableTableControl(jsonMap.get("Src VarSize"), "false"));
                    jsonArrayLinkedMap.put("Src Address", disableTableControl(jsonMap.get("Src Address"), "true"));
                    jsonArrayLinkedMap.put("Src SFR", disableTableControl(jsonMap.get("Src SFR"), "true"));

                } else if (value.equalsIgnoreCase("Program Flash") || value.equalsIgnoreCase("Data EEPROM")) {
                    jsonArrayLinkedMap.put("Src VarName", disableTableControl(jsonMap.get("Src VarName"), "true"));
                    jsonArrayLinkedMap.put("Src VarSize", disableTableControl(jsonMap.get("Src VarSize"), "true"));
                    jsonArrayLinkedMap.put("Src Address", disableTableControl(jsonMap.get("Src Address"), "false"));
                    jsonArrayLinkedMap.put("Src SFR", disableTableControl(jsonMap.get("Src SFR"), "true"));
                }

            }

            jsonArrayLinkedMap.put(eachKey, sourceData);
        }
        return jsonArrayLinkedMap;
    }

    /**
     * Writes isDisable into the column's data map in place, true to lock and false to unlock, and
     * returns the same column object; a null column, or one without data, is returned unchanged.
     */
    private Map<String, Map<String, String>> disableTableControl(final Map<String, Map<String, String>> sourceData, final String isDisable) {
        if (null != sourceData) {
            if (null != sourceData.get("data")) {
                final Map<String, String> dataValue = sourceData.get("data");
                dataValue.put("isDisable", isDisable);
            }
        }
        return sourceData;
    }

    /**
     * Refreshes the options of one cell in place and returns its data map. Module columns get the
     * current getModuleList, region columns get options marked by updateSrcRegionOptions against
     * the chosen module, and DMA Channels gets updateDmaSelectOptions. SFR columns get the chosen
     * module's registers and, when their text is empty, take the first register as text and value.
     * jsonData is used only for DMA Channels.
     */
    private Map<String, String> updateTableColumn(final String columnName, final Map<String, Map<String, String>> innerMap, final String jsonData, final Map<String, Map<String, Map<String, String>>> pair) {
        String dataOptions = "";
        final Map<String, String> dmaOptionsValue = innerMap.get("data");
        switch (columnName) {
            case "DMA Channels": {
                dataOptions = updateDmaSelectOptions(innerMap, jsonData);
                break;
            }
            case "Src Module": {
                dataOptions = getModuleList();
                break;
            }
            case "Src Region": {
                final Map<String, String> moduleDataMap = pair.get("Src Module").get("data");
                final String moduleSelectedValue = moduleDataMap.get("value");
                dataOptions = updateSrcRegionOptions(innerMap, moduleSelectedValue);
                break;
            }
            case "Src SFR": {
                final Map<String, String> dataMap = pair.get("Src Module").get("data");
                final String regList = getModuleRegisterForSFR(dataMap.get("value"));
                // Example: Src Module with registers R1,R2 and empty text gives R1 as text and
                // value. With --NONE-- the list is empty, so the text stays empty, and the check
                // at the end leaves the old options in place.
                if ("".equalsIgnoreCase(dmaOptionsValue.get("text"))) {
                    dmaOptionsValue.put("text", regList.split(",")[0]);
                    dmaOptionsValue.put("value", regList.split(",")[0]);
                }
                dataOptions = regList;
                break;
            }
            case "Src VarName": {
                break;
            }
            case "Src VarSize": {
                break;
            }
            case "Src Mode": {
                break;
            }
            case "Src Message Size": {
                break;
            }
            case "Dst SFR": {
                final Map<String, String> dstModuleMap = pair.get("Dst Module").get("data");
                final String dstRegList = getModuleRegisterForSFR(dstModuleMap.get("value"));
                if ("".equalsIgnoreCase(dmaOptionsValue.get("text"))) {
                    dmaOptionsValue.put("text", dstRegList.split(",")[0]);
                    dmaOptionsValue.put("value", dstRegList.split(",")[0]);
                }
                dataOptions = dstRegList;
                break;
            }
            case "Dst VarName": {
                break;
            }
            case "Dst VarSize": {
                break;
            }
            case "Dst Mode": {
                break;
            }
            case "Dst Message Size": {
                break;
            }
            case "Dst Module": {
                dataOptions = getModuleList();
                break;
            }
            case "Dst Region": {
                final Map<String, String> moduleData = pair.get("Dst Module").get("data");
                final String moduleSelected = moduleData.get("value");
                dataOptions = updateSrcRegionOptions(innerMap, moduleSelected);
                break;
            }
            case "Start Trigger": {
                break;
            }
            case "Abort Trigger": {
                break;
            }
            case "Src Address": {
                break;
            }
        }
        // Columns with nothing to compute, and SFR columns whose module has no registers, keep
        // their stored options.
        if (!"".equalsIgnoreCase(dataOptions)) {
            dmaOptionsValue.put("options", dataOptions);
        }

        return dmaOptionsValue;

    }

    /**
     * Comma-joined register names of the named module, in the order the device description lists
     * them; empty for --NONE-- or for a name the device does not describe.
     */
    private String getModuleRegisterForSFR(final String moduleName) {
        final StringJoiner joiner = new StringJoiner(",");
        if (!moduleName.equalsIgnoreCase("--NONE--")) {
            final PeripheralModuleDescription moduleDescription = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getModule(moduleName);
            if (moduleDescription != null) {

                for (final Register reg : moduleDescription.getRegisters()) {
                    joiner.add(reg.getName());
                }
            }

        }
        return joiner.toString();

    }

    /**
     * Joins the registers of all loaded modules in loadedModules order, so the list may hold names
     * from several modules; it is empty when loadedModules is empty.
     */
    private String getLoadedModuleRegister() {
        final StringJoiner joiner = new StringJoiner(",");

        for (final String loadedModule : loadedModules) {
            PeripheralModuleDescription moduleDescription
                    = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getModule(loadedModule);
            for (final Register reg : moduleDescription.getRegisters()) {
                joiner.add(reg.getName());
            }
        }
        return joiner.toString();
    }

    /**
     * Rebuilds the channel option list: --NONE-- first, then every option containing DMA CHANNEL,
     * with #disabled if a loaded module already uses that channel as Src Module and #enabled
     * otherwise. Example: DMA CHANNEL0#enabled,DMA CHANNEL1#enabled with DMA CHANNEL1 taken
     * becomes --NONE--,DMA CHANNEL0#enabled,DMA CHANNEL1#disabled.
     */
    private String updateDmaSelectOptions(final Map<String, Map<String, String>> innerMap, final String jsonData) {
        final Map<String, String> dmaOptionsValue = innerMap.get("data");
        String dmaOptios = dmaOptionsValue.get("options");
        // Old marks are stripped first so that each rebuild starts from bare names and marks never
        // pile up.
        dmaOptios = dmaOptios.replaceAll("#".concat("enabled"), "");
        dmaOptios = dmaOptios.replaceAll("#".concat("disabled"), "");
        final Set<String> getSelectedDmaChannels = getSelectedDmaChannels(jsonData);

        final StringJoiner joiner = new StringJoiner(",");
        joiner.add("--NONE--");
        final String[] allOptions = dmaOptios.split(",");
        for (final String dmaEnable : allOptions) {
            // The stored --NONE-- does not contain DMA CHANNEL, so it is dropped here and appears
            // only once, at the front.
            if (dmaEnable.contains("DMA CHANNEL")) {
                if (getSelectedDmaChannels.contains(dmaEnable)) {
                    joiner.add(dmaEnable.concat("#").concat("disabled"));
                } else {
                    joiner.add(dmaEnable.concat("#").concat("enabled"));
                }
            }
        }
        return joiner.toString();
    }

    /**
     * For each loaded module, collects the channel whose row names that module as Src Module,
     * using getUpdatedDmaSelectChannel. Modules with no such row add the empty string, which
     * matches no channel name; jsonData is parsed once per loaded module.
     */
    private Set<String> getSelectedDmaChannels(final String jsonData) {
        final Set<String> dmaSelectedValue = new HashSet<>();
        for (final String loadedModule : loadedModules) {

            final String loadModuleDmaSelectValue = getUpdatedDmaSelectChannel(loadedModule, jsonData);
            dmaSelectedValue.add(loadModuleDmaSelectValue);
        }
        return dmaSelectedValue;
    }

    @MCCOnSetFunction(custom = "componentName")
    public void handleOnSetCustomCOMPONENTNAME(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetCOMPONENTNAME";

            currOperation = "";
        }
    }

    /**
     * Republishes the whole table after dmaTable is set, but only when no other guarded operation
     * is running.
     */
    @MCCOnSetFunction(custom = "dmaTable")
    public void handleOnSetCustomDMATABLE(ITokenKey key) {
        if (currOperation.isEmpty()) {
            currOperation = "handleOnSetDMATABLE";

            publishEasyViewSetting();

            currOperation = "";
        }
    }

    /**
     * Maps each column name to its data value for the row whose DMA Channels text equals
     * dmaSelectedChannel, ignoring case, in the parsed row's key order. The result is an empty map
     * when no row matches or parsing fails; if several rows match, later ones overwrite earlier
     * values.
     */
    private Map<String, String> getEachColumnValue(final String dmaSelectedChannel) {
        final JSONParser parser = new JSONParser();
        final Map<String, String> map = new LinkedHashMap<>();
        try {
            final String jsonData = kh.cKeyValueFromTs("dmaTable");
            final JSONObject json = (JSONObject) parser.parse(jsonData);
            final JSONArray jsArray = (JSONArray) json.get("dataArray");
            final Iterator iterator = jsArray.iterator();
            while (iterator.hasNext()) {
                final Map<String, Map<String, Object>> pair = (JSONObject) iterator.next();
                final JSONObject moduleJson = (JSONObject) pair.get("DMA Channels");
                if (moduleJson != null) {
                    final String dmaChannelName = (String) ((JSONObject) moduleJson.get("data")).get("text");
                    if (dmaChannelName != null && dmaChannelName.equalsIgnoreCase(dmaSelectedChannel)) {

                        pair.keySet().forEach((String eachKey) -> {
                            final Map<String, Object> innerMap = pair.get(eachKey);
                            final String rowModuleNameData = (String) ((JSONObject) innerMap.get("data")).get("value");
                            map.put(eachKey, rowModuleNameData);
                        });
                    }
                }

            }
        } catch (ParseException e) {
        }

        return map;
    }

    /**
     * Flattens the table into one map keyed channel#column with the cell value, for example DMA
     * CHANNEL0#Src VarSize to 10, and publishes it on DMA_CHANNEL/DMAMODULEINFO/MANAGER. The
     * incoming topic uses the reverse layout: keyed by channel, with values column#value.
     */
    private void publishEasyViewSetting() {
        final Map<String, String> map = new HashMap<>();

        for (final String dmaSelectedChannel : DMADataModelInitializer.getDMAAllInstance()) {

            final Map<String, String> updatedCtrl = getEachColumnValue(dmaSelectedChannel);
            for (final String eachColumn : updatedCtrl.keySet()) {
                // The prefix is the channel text found in the table, or empty when no row carries
                // this instance; getDefaultDmaSelectChannel reparses the table for every column.
                map.put(getDefaultDmaSelectChannel(dmaSelectedChannel) + "#" + eachColumn, updatedCtrl.get(eachColumn));

            }
        }
        pubHelper.publishMap("DMA_CHANNEL/DMAMODULEINFO/MANAGER", map);
    }

    /**
     * Runs under the currOperation guard, so it does nothing while a table update or publish is in
     * progress.
     */
    @MCCOnSetFunction(registerAlias = "DMASCNTI", settingAlias = "enable")
    public void handleOnSetDMASCNTI(ITokenKey key) {
        if (currOperation.isEmpty()) {

            currOperation = "handleOnSetDMASCNTI";
            kh.sKeyValueFromTs("DMASCNTI", "enable");
            publishInterrupts();
            currOperation = "";

        }
    }

    /**
     * Same guard as the DMASCNTI handler.
     */
    @MCCOnSetFunction(registerAlias = "DMADCNTI", settingAlias = "enable")
    public void handleOnSetDMADCNTI(ITokenKey key) {
        if (currOperation.isEmpty()) {

            currOperation = "handleOnSetDMADCNTI";
            kh.sKeyValueFromTs("DMADCNTI", "enable");
            publishInterrupts();
            currOperation = "";

        }
    }

    @MCCOnSetFunction(registerAlias = "DMAORI", settingAlias = "enable")
    public void handleOnSetDMAORI(ITokenKey key) {
        if (currOperation.isEmpty()) {

            currOperation = "handleOnSetDMAORI";
            kh.sKeyValueFromTs("DMAORI", "enable");
            publishInterrupts();
            currOperation = "";

        }
    }

    @MCCOnSetFunction(registerAlias = "DMAAI", settingAlias = "enable")
    public void handleOnSetDMAAI(ITokenKey key) {
        if (currOperation.isEmpty()) {

            currOperation = "handleOnSetDMAAI";
            kh.sKeyValueFromTs("DMAAI", "enable");
            publishInterrupts();

            currOperation = "";

        }
    }

    /**
     * Option aliases of the setting, in the order the setting lists them and joined by commas;
     * empty when this controller has no such setting. These become the Src Region choices.
     */
    private String getSRCRegionOptions(final String regAlias, final String settinName) {
        final StringJoiner joiner = new StringJoiner(",");

        final SettingKey setting = getTokenManager().getSettingKeyForAlias(regAlias, settinName);
        if (setting != null && setting.getSetting() != null) {
            setting.getSetting().getOptions().forEach((Option option) -> {
                joiner.add(option.getAlias());
            });
        }
        return joiner.toString();
    }

    /**
     * Same as getSRCRegionOptions, except that the TreeSet sorts the aliases and drops duplicates.
     * Example: aliases b, a, b give a,b.
     */
    private String getRegisterSettingOptions(final String regAlias, final String settinName) {
        final StringJoiner joiner = new StringJoiner(",");

        final SettingKey setting = getTokenManager().getSettingKeyForAlias(regAlias, settinName);
        if (setting != null && setting.getSetting() != null) {
            final List<Option> options = setting.getSetting().getOptions();
            final Set<String> sortedOptionsList = new TreeSet<>();
            options.forEach((Option optionName) -> {
                sortedOptionsList.add(optionName.getAlias());
            });
            sortedOptionsList.forEach((String name) -> {
                joiner.add(name);
            });

        }
        return joiner.toString();
    }

    /**
     * Writes isSelected as the isDisable flag of Src Module and Src Region, so callers pass false
     * to unlock them for a selected channel and true to lock them. It returns a fresh copy of the
     * row in column order; the two writes repeat for each column but have the same effect each
     * time.
     */
    private LinkedHashMap<String, Map<String, Map<String, String>>> disableControlsForDMAChannels(final Map<String, Map<String, Map<String, String>>> jsonMap, final String isSelected) {

        LinkedHashMap<String, Map<String, Map<String, String>>> jsonArrayLinkedMap = sortTableJSONData();
        for (final String eachKey : jsonMap.keySet()) {
            Map<String, Map<String, String>> sourceData = jsonMap.get(eachKey);

            jsonArrayLinkedMap.put("Src Module", disableTableControl(jsonMap.get("Src Module"), isSelected));
            jsonArrayLinkedMap.put("Src Region", disableTableControl(jsonMap.get("Src Region"), isSelected));
            jsonArrayLinkedMap.put(eachKey, sourceData);
        }
        return jsonArrayLinkedMap;
    }

    /**
     * Destination counterpart of disableControlsForSRC_Region, with no address field: SFR unlocks
     * Dst SFR and locks Dst VarName and Dst VarSize, GPR does the reverse, and other values change
     * nothing.
     */
    private LinkedHashMap<String, Map<String, Map<String, String>>> disableControlsForDST_Region(final Map<String, Map<String, Map<String, String>>> jsonMap) {

        LinkedHashMap<String, Map<String, Map<String, String>>> jsonArrayLinkedMap = sortTableJSONData();
        for (final String eachKey : jsonMap.keySet()) {
            Map<String, Map<String, String>> sourceData = jsonMap.get(eachKey);

            if (eachKey.equalsIgnoreCase("Dst Region")) {
                sourceData = jsonMap.get(eachKey);
                final Map<String, String> dataValue = sourceData.get("data");
                final String value = dataValue.get("value");
                if (value.equalsIgnoreCase("SFR")) {
                    jsonArrayLinkedMap.put("Dst SFR", disableTableControl(jsonMap.get("Dst SFR"), "false"));
                    jsonArrayLinkedMap.put("Dst VarName", disableTableControl(jsonMap.get("Dst VarName"), "true"));
                    jsonArrayLinkedMap.put("Dst VarSize", disableTableControl(jsonMap.get("Dst VarSize"), "true"));
                } else if (value.equalsIgnoreCase("GPR")) {
                    jsonArrayLinkedMap.put("Dst SFR", disableTableControl(jsonMap.get("Dst SFR"), "true"));
                    jsonArrayLinkedMap.put("Dst VarName", disableTableControl(jsonMap.get("Dst VarName"), "false"));
                    jsonArrayLinkedMap.put("Dst VarSize", disableTableControl(jsonMap.get("Dst VarSize"), "false"));

                }

            }

            jsonArrayLinkedMap.put(eachKey, sourceData);
        }
        return jsonArrayLinkedMap;
    }

    /**
     * Sets isDisable on every non-null column of the row and returns a fresh copy in template
     * order. A null row returns the bare template of empty columns, and template columns that the
     * row lacks stay empty maps.
     */
    private LinkedHashMap<String, Map<String, Map<String, String>>> disableInitialControls(final Map<String, Map<String, Map<String, String>>> jsonMap, final String isDisable) {

        LinkedHashMap<String, Map<String, Map<String, String>>> jsonArrayLinkedMap = sortTableJSONData();
        if (jsonMap != null) {
            for (final String eachKey : jsonMap.keySet()) {
                if (null != jsonMap.get(eachKey)) {

                    Map<String, Map<String, String>> sourceData = jsonMap.get(eachKey);
                    if (null != sourceData) {
                        sourceData = jsonMap.get(eachKey);
                        jsonArrayLinkedMap.put(eachKey, disableTableControl(sourceData, isDisable));
                    }
                }
            }
        }
        return jsonArrayLinkedMap;
    }

    /**
     * Returns the DMA Channels text of the first row whose Src Module value equals moduleName,
     * ignoring case. Returns "" when no row matches or jsonData does not parse.
     */
    private String getUpdatedDmaSelectChannel(final String moduleName, final String jsonData) {
        final JSONParser parser = new JSONParser();
        String selectedDma = "";
        try {
            final JSONObject json = (JSONObject) parser.parse(jsonData);
            final JSONArray jsArray = (JSONArray) json.get("dataArray");
            final Iterator iterator = jsArray.iterator();
            while (iterator.hasNext()) {
                final JSONObject pair = (JSONObject) iterator.next();
                final JSONObject moduleJson = (JSONObject) pair.get("Src Module");
                final String rowModuleName = (String) ((JSONObject) moduleJson.get("data")).get("value");
                if (rowModuleName.equalsIgnoreCase(moduleName)) {
                    final JSONObject dmaSelectJson = (JSONObject) pair.get("DMA Channels");
                    selectedDma = (String) ((JSONObject) dmaSelectJson.get("data")).get("text");
                    break;
                }
            }
        } catch (ParseException e) {
        }

        return selectedDma;

    }

    /**
     * Reads dmaTable from the loaded module named DMA Manager, not through kh, and returns the
     * text of every row whose DMA Channels value is true, in row order. The result is an empty
     * list when no such module is loaded or its table is empty.
     */
    private List<String> getDMASelectedList() {

        final List<String> dmaSelectList = new ArrayList<>();
        JSONObject json = null;
        KeyHelper helper = null;
        for (IModule intermoduleComm : ServiceFactory.getProjectService().getProject().getModuleService().getLoadedModules()) {

            // matches needs the whole name to fit the pattern, and the loop stops at the first
            // hit, which is cast to ManagerModule.
            if (intermoduleComm.getName().matches("DMA Manager")) {
                ManagerModule loadedModule = (ManagerModule) intermoduleComm;
                helper = new KeyHelper(loadedModule.getController().getTokenManager());
                helper.setModule(loadedModule);
                break;
            }
        }

        if (helper != null) {
            final String jsonData = helper.cKeyValueFromTs("dmaTable");

            final JSONParser parser = new JSONParser();

            try {
                if (!jsonData.isEmpty()) {
                    json = (JSONObject) parser.parse(jsonData);
                    final JSONArray jsArray = (JSONArray) json.get("dataArray");
                    Iterator iterator = jsArray.iterator();

                    while (iterator.hasNext()) {
                        final Map<String, Map<String, Map<String, String>>> pair = (JSONObject) iterator.next();
                        for (final String eachKey : pair.keySet()) {
                            final Map<String, Map<String, String>> innerMap = pair.get(eachKey);
                            if (eachKey.equalsIgnoreCase("DMA Channels")) {
                                final Map<String, String> channelsData = innerMap.get("data");

                                final String isDMASelected = channelsData.get("value");
                                if ("true".equalsIgnoreCase(isDMASelected)) {
                                    final String dmaSelected = channelsData.get("text");
                                    dmaSelectList.add(dmaSelected);

                                }
                            }

                        }

                    }
                }
            } catch (ParseException ex) {
                Logger.getLogger(DMAController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return dmaSelectList;
    }

    /**
     * Strips old #enabled and #disabled marks and marks each region option again: SFR gets
     * #disabled when the module is --NONE--, and every other option gets #enabled. Example:
     * SFR#enabled,GPR#enabled with --NONE-- becomes SFR#disabled,GPR#enabled. It serves both Src
     * Region and Dst Region.
     */
    private String updateSrcRegionOptions(final Map<String, Map<String, String>> innerMap, final String moduleSelectedValue) {
        final Map<String, String> dmaOptionsValue = innerMap.get("data");
        String dmaOptios = dmaOptionsValue.get("options");
        dmaOptios = dmaOptios.replaceAll("#".concat("enabled"), "");
        dmaOptios = dmaOptios.replaceAll("#".concat("disabled"), "");
        final StringJoiner joiner = new StringJoiner(",");
        final String[] allOptions = dmaOptios.split(",");
        for (final String srcOption : allOptions) {
            if (moduleSelectedValue.equalsIgnoreCase("--NONE--") && srcOption.equalsIgnoreCase("SFR")) {
                joiner.add(srcOption.concat("#").concat("disabled"));
            } else {
                joiner.add(srcOption.concat("#").concat("enabled"));
            }
        }
        return joiner.toString();
    }

}
