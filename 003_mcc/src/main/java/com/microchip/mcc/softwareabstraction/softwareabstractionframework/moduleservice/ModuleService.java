/*
 * Turns hardware-module announcements into software modules. On construction it reads
 * ModulesJsonRoot.json, a JSON list of resource paths, parses each listed file as SwModuleJSONData
 * and merges the entries into swModuleMap by group name, and only then subscribes to MODULE_INFO.
 * Each MODULE_INFO value is parsed into HwModuleJSONData; its group name picks the candidate
 * entries, and each entry whose features the hardware has yields instances of its classes, built
 * by reflection and added to the current project unless already present.
 */
package com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABaseSubscriberData;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.modulecontract.HwModuleJSONData;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.modulecontract.SwModuleJSONData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class ModuleService extends AModule {

    private final BaseSubscriber subscriber;
    /**
     * This is the loader that loaded ModuleService; it resolves the class names listed in the
     * software-module JSON files.
     */
    private final ClassLoader classLoader;
    private final ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    private static final Gson gsonBuilder = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Same string as LibraryModuleTopic.TOPIC_MODULE_INFO; publishers send one hardware module's
     * JSON text under it.
     */
    public static final String TOPIC_MODULE_INFO = "MODULE_INFO";
    /**
     * This classpath resource must hold a JSON array of the resource paths of the software-module
     * files.
     */
    public static final String MODULE_INFO_PATH = "com/microchip/mcc/softwareabstraction/softwareabstractionframework/modulejson/ModulesJsonRoot.json";

    //Software Module (actual soft implementation of HW Modules) versus the actual full HW Module path name (with instance, feature and library details)
    //Set: A selected HW module if has every feature as in the SW Module map of a specific softwareGroup then project specific software modules can be created.
    private final Map<String, Set<SwModuleJSONData.ModuleData>> swModuleMap = new HashMap<>();

    public ModuleService() {
        group = "";
        controllerClass = ModuleController.class;
        viewerClass = null;
        classLoader = this.getClass().getClassLoader();
        // Runs before subscribe so the map is complete before any MODULE_INFO value can be
        // handled.
        updateSwModulesMap();
        subscriber = new BaseSubscriber(getController());
        // mySubscriberData is set by an instance field initialiser, so Java has already assigned
        // it before this constructor body runs.
        subscribe();
    }

    ABaseSubscriberData<String> mySubscriberData = new ABaseSubscriberData<String>(TOPIC_MODULE_INFO, String.class) {

        @Override
        public void onChanged(IPublisher publisher, String topic, Optional<String> oldValue, Optional<String> newValue) {
            String hwModuleInfoJsonStr = newValue.orElse(null);
            // An absent or empty value only logs a warning, and no module is created.
            if (null == hwModuleInfoJsonStr || hwModuleInfoJsonStr.isEmpty()) {
                BaseLoggingService.Log.Warning(this, "No valid data for the topic " + TOPIC_MODULE_INFO);
                return;
            }

            //Upon receiving, create the actual software modules for designer
            createSwModuleInstance(getHwModuleData(hwModuleInfoJsonStr));
        }
    };

    @Override
    public final IModuleController getController() {
        return super.getController();
    }

    @Override
    public int getSupportLevel() {
        return 10;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public String getDefaultCategory() {
        return "";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        return true;
    }

    private void subscribe() {
        subscriber.subscribe(mySubscriberData);
    }

    private HwModuleJSONData getHwModuleData(String hwModuleInfoJsonStr) {
        // Gson maps JSON keys onto HwModuleJSONData fields by field name. Malformed JSON makes
        // fromJson throw, and onChanged does not catch it.
        return gsonBuilder.fromJson(Objects.requireNonNull(hwModuleInfoJsonStr), HwModuleJSONData.class);
    }

    /**
     * Scan for existing modules in the library and load the selected sw modules.
     */
    private void createSwModuleInstance(HwModuleJSONData hwModuleData) {
        //Collect the software modules for this particular hardware modules pubsub data
        // A hardware module may have multiple software modules corresponding to it
        Set<SwModuleJSONData.ModuleData> moduleDataCollection = swModuleMap.get(Objects.requireNonNull(hwModuleData).getModuleGroupName());
        // A group name that appears in no software-module file leaves nothing to create.
        if (swModuleMap.containsValue(moduleDataCollection)) {
            // An entry matches when the hardware features contain all of its required features.
            // For example, hardware {A, B, C} matches an entry needing {A, B} but not one needing
            // {A, D}. Every class of a matching entry is instantiated.
            for (SwModuleJSONData.ModuleData moduleData : moduleDataCollection) {
                //Instantiate the software module by passing the hardware module data if it possess all the features needed for the software module
                if (hwModuleData.getFeatures() == null
                        ? moduleData.getFeatures().isEmpty()
                        : hwModuleData.getFeatures().containsAll(moduleData.getFeatures())) {
                    //Instantiate the software module by passing the hardware module data
                    for (String className : moduleData.getClassNames()) {
                        // Each class name is tried separately; a failure for one is logged inside
                        // and does not stop the rest.
                        addModuleForClassNamed(className, hwModuleData);
                    }
                }
            }
        }
    }

    private void addModuleForClassNamed(String className, HwModuleJSONData hwModuleData) {
        try {
            Class<?> swModuleClass = classLoader.loadClass(className);
            // getConstructor finds only public constructors, so each listed class needs a public
            // one that takes exactly HwModuleJSONData.
            Constructor<?> swModConstructor = swModuleClass.getConstructor(HwModuleJSONData.class);
            Object created = swModConstructor.newInstance(hwModuleData);
            // A created object that is not an IModule is not added, and nothing is logged for it.
            if (created instanceof IModule) {
                IModule mod = (IModule) created;
                // Whether a module counts as already added depends on the contains check of the
                // project's module collection, which uses the module's equals.
                if (!isModuleAdded(mod)) {
                    ServiceFactory.getProjectService().getProject().getModuleService().addModule(mod);
                }
            }
        } catch (Exception ex) {
            // Catches failures such as a missing class, no matching constructor or a constructor
            // that throws, so only that one module is lost.
            BaseLoggingService.Log.LogException(this, "Could not create module instance for class " + className, ex);
        }
    }

    private boolean isModuleAdded(IModule module) {
        return ServiceFactory.getProjectService().getProject().getModuleService().getModules().contains(module);
    }

    /**
     * Create software modules mapping from json file modulegroupname and packages. Json file is a lists of software modules, thus creating map for easier retrieval
     */
    private void updateSwModulesMap() {
        Set<SwModuleJSONData> swJsonDataSet = getSwJsonDataSet();
        swJsonDataSet.forEach(swJsonData -> {
            String groupName = swJsonData.getGroupName();
            Set<SwModuleJSONData.ModuleData> jsonClazzInfo = swJsonData.getModuleData();
            // Files that share a group name are merged: the first file's set becomes the map
            // value, and later sets are added into it.
            if (swModuleMap.containsKey(groupName)) {
                swModuleMap.get(groupName).addAll(jsonClazzInfo);
            } else {
                swModuleMap.put(groupName, jsonClazzInfo);
            }
        });
    }

    private Set<String> getModulesJSONPathInfo() {
        String fileData = getFileData(MODULE_INFO_PATH);
        // Stays empty when the root file is missing or unreadable, so the service then starts with
        // no software modules.
        Set<String> moduleJsonPathInfo = Collections.emptySet();

        Type setType = new TypeToken<Set<String>>() {
        }.getType();
        if (!fileData.isEmpty()) {
            // Gson turns the JSON array of path strings into a set, so a path that is listed twice
            // is read only once.
            moduleJsonPathInfo = gsonBuilder.fromJson(fileData, setType);
        }
        return moduleJsonPathInfo;
    }

    private Set<SwModuleJSONData> getSwJsonDataSet() {
        // SwModuleJSONData does not override equals, so two files with identical content remain
        // separate elements.
        Set<SwModuleJSONData> swJsonDataSet = new HashSet<>();
        Set<String> modulesJsonPathInfo = getModulesJSONPathInfo();
        for (String jsonPath : modulesJsonPathInfo) {
            String fileData = getFileData(jsonPath);
            if (!fileData.isEmpty()) {
                SwModuleJSONData swJsonData = gsonBuilder.fromJson(fileData, SwModuleJSONData.class);
                swJsonDataSet.add(swJsonData);
            }
        }
        return swJsonDataSet;
    }

    private String getFileData(String filePath) {
        String fileData = "";
        // getResourceAsStream returns null for a missing resource, and the InputStreamReader
        // constructor then throws NullPointerException, which the catch below logs before the
        // empty string is returned. Text is decoded with the platform default charset.
        try (InputStream stream = this.getClass().getClassLoader().getResourceAsStream(filePath);
             BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            fileData = reader.lines().collect(Collectors.joining(System.lineSeparator()));
        } catch (Exception ex) {
            BaseLoggingService.Log.LogException(this, "Could not read input file " + filePath, ex);
        }
        return fileData;
    }

    public Map<String, Set<SwModuleJSONData.ModuleData>> getSwModuleMap() {
        // Callers get a read-only view that follows the live map, but the sets inside are not
        // wrapped and can still be changed.
        return Collections.unmodifiableMap(swModuleMap);
    }
}
