package com.microchip.mcc.common.helpers;

import com.microchip.mcc.core.module.BaseModuleObserver;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.IModuleObserver;
import com.microchip.mcc.core.module.ModuleObservable;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.ABaseSubscriberData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Subscribes to topics, routes String and Map values to callbacks, and tracks dependent modules
 * per topic.
 */
public class SubscribeHelper {
    /*
    *Interface definition to return the subscriber value 
     */
    public interface ISubscriberCallback {
        /**
         * Notified the subscriber of that publisher, topic and value of the subscription
         *
         * @param publisher
         * @param topic
         * @param value
         */
        void onPublish(IPublisher publisher, String topic, String value);
    }

    public interface ISubscriberMapCallback {
        /**
         * Notified the subscriber of that publisher, topic and value of the subscription
         *
         * @param publisher
         * @param topic
         * @param dataMap
         */
        void onPublish(IPublisher publisher, String topic, Map<String, String> dataMap);
    }

    /**
     * Declares callback object for dependent module changes
     */
    public interface IDependentModuleChange {
        /**
         * Notify subscriber, dependent module loaded or unloaded its info
         *
         * @param isLoaded
         * @param dependencyInfo
         */
        void onDependentModuleChange(boolean isLoaded, DependentModuleInfo dependencyInfo);
    }

    /**
     * User defined object to store the dependent module information
     */
    public static class DependentModuleInfo {
        //Library name of the dependent module
        private final String libName;
        // Module name
        private final String moduleName;
        // Category name
        private final String categoryName;
        // Failed error msg
        private final String errorMsg;
        // Configuration key of the module
        private final String cKey;
        // Data map published by the retrieved module
        private Map<String, String> dataMap = new HashMap<>();
        // Module info of the retrieved module for configuration key
        private IModule module;

        /**
         * Construct the dependent module info object
         * @param libName
         * @param categoryName
         * @param moduleName
         * @param errorMsg
         * @param cKey
         */
        public DependentModuleInfo(String libName, String categoryName, String moduleName,
                                   String errorMsg, String cKey) {
            this.libName = libName;
            this.categoryName = categoryName;
            this.moduleName = moduleName;
            this.errorMsg = errorMsg;
            this.cKey = cKey;
        }

        public String getLibName() {
            return this.libName;
        }

        public String getModuleName() {
            return this.moduleName;
        }

        public String getCategoryName() {
            return this.categoryName;
        }

        public String getErrorMsg() {
            return this.errorMsg;
        }

        public String getcKey() {
            return this.cKey;
        }

        public void setModule(IModule module) {
            this.module = module;
        }

        public IModule getModule() {
            return module;
        }

        public void setDataMap(Map<String, String> dataMap) {
            this.dataMap = dataMap;
        }

        public Map<String, String> getDataMap() {
            return this.dataMap;
        }
    }

    private BaseSubscriber mSubscriber;
    private ISubscriberCallback mSubStrCallback;
    private ISubscriberMapCallback mSubMapCallback;
    private IDependentModuleChange mDependentModuleCallback;
    //Map of all dependent module with his topic address
    private Map<String, DependentModuleInfo> dependencyMap = new HashMap<>();
    //Module observer to check the dependent module load status
    private IModuleObserver moduleObserver;
    // Decide whether dependency modules are loaded automatically
    private Boolean isAutoLoadDepModules = false;

    /**
     * Constructor to initialize the subscriber and module observer
     *
     * @param argConroller
     */
    public SubscribeHelper(IModuleController argConroller) {
        // Initialize subscriber with his module controller
        mSubscriber = new BaseSubscriber(argConroller);
        //Initialize the module observer object
        moduleObserver = new DependentModuleObserver();

        //Register the module observer to get the dependent module status
        ServiceFactory.getModuleService().registerObserver(moduleObserver);
    }

    /**
     * Call back interface to communicate with the publisher
     *
     * @param mSubStrCallback
     */
    public void setMapSubscriber(ISubscriberMapCallback mSubStrCallback) {
        this.mSubMapCallback = mSubStrCallback;
    }

    public void setStringSubscriber(ISubscriberCallback mSubStrCallback) {
        this.mSubStrCallback = mSubStrCallback;
    }

    /**
     * Dependency module call back set
     *
     * @param dependentModuleChange
     */
    public void setDependencyChangeCallback(IDependentModuleChange dependentModuleChange) {
        mDependentModuleCallback = dependentModuleChange;
    }

    /**
     * Set auto loader option to load dependency automatically
     *
     * @param isAutoLoadDepModules
     */
    public void setIsAutoLoadDepModules(Boolean isAutoLoadDepModules) {
        this.isAutoLoadDepModules = isAutoLoadDepModules;
    }

    /**
    *Unsubscribe to all subscribed topics
     */
    public void unsubscribeForTopics() {

        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
    }

    /**
     * Overloaded the subscribe API for retrieving max instance topics
     * @param topic
     * @param maxInstCount
     */
    public void subscribeForTopicsId(String topic, int maxInstCount) {

        List<String> topics = new ArrayList<>();
        // Each '#' is removed for instance 0 and replaced by the instance number after that, e.g.
        // "UART#" with 3 gives "UART", "UART1", "UART2". A count of 1 or less gives only the first
        // topic.
        topics.add(topic.replaceAll("#", ""));
        for (int inst = 1; inst < maxInstCount; inst++) {
            topics.add(topic.replaceAll("#", String.valueOf(inst)));
        }
        subscribeForTopics(topics);
    }

    /**
     * Subscribe topic for publisher data
     * User should give all the topics in string format
     * @param topics
     */
    public void subscribeForTopics(List<String> topics) {
        for (String eachTopic : topics) {
            // Each topic gets its own subscriber data. An empty value, or one that is neither
            // String nor Map, is ignored.
            ABaseSubscriberData<Object> subscriberData = new ABaseSubscriberData<Object>(eachTopic, Object.class) {
                @Override
                public void onChanged(IPublisher publisher, String topic, Optional<Object> oldValue,
                                      Optional<Object> newValue) {
                    if (newValue.isPresent()) {
                        Object newval = newValue.get();
                        if (String.class.isInstance(newval)) { 
                            if (mSubStrCallback != null) {
                                mSubStrCallback.onPublish(publisher, topic, String.class.cast(newval));
                            }
                        } else if (Map.class.isInstance(newval)) {
                            if (mSubMapCallback != null) {
                                getPublisherLibrary(publisher);
                                // Any Map implementation is passed on as it is.
                                mSubMapCallback.onPublish(publisher, topic, (Map<String, String>) newval);
                            }
                            // Dependency matching runs even when no map callback is set.
                            loadDependentModule(topic, publisher, (Map<String, String>) newval);
                        }

                    }
                }
            };
            if (mSubscriber != null) {
                mSubscriber.subscribe(subscriberData);
            }
        }
    }

    /**
     * Load the dependent module - To check module is matched with publisher or not
     *
     * @param topic
     * @param publisher
     * @param dataMap
     */
    private void loadDependentModule(String topic, IPublisher publisher, Map<String, String> dataMap) {
        //Only load when dependency map is filled
        if (!dependencyMap.isEmpty()) {
            //Iter through all the topics
            for (String eachTopic : dependencyMap.keySet()) {
                // The topic is compared to each key ignoring case, but the names are matched as
                // full regular expressions.
                String moduleName = publisher.getController().getModule().getName() ;
                String category =  publisher.getController().getModule().getCategory();
                String libName = ServiceFactory.getLibraryService().getLibraryFile(publisher.getController().getModule()).getName();


                //Get the loaded module for each dependent of topic
                if (topic.equalsIgnoreCase(eachTopic)) {
                    if (libName.matches(dependencyMap.get(eachTopic).libName) &&
                            category.matches(dependencyMap.get(eachTopic).categoryName) &&
                        moduleName.matches(dependencyMap.get(eachTopic).moduleName)) {
                        //Module is found
                        dependencyMap.get(eachTopic).setDataMap(dataMap);
                        dependencyMap.get(eachTopic).setModule(publisher.getController().getModule());

                        //Auto load the dependent module to project if available
                        if (isAutoLoadDepModules) {
                            // Checks whether a module is loaded by module name only.
                            if(!ServiceFactory.getModuleService().isModuleLoaded(moduleName)) {
                                ServiceFactory.getModuleService().loadModule(publisher.getController().getModule());
                            }
                        }
                        //Notify subscriber about changing the dependent module changes
                        if (mDependentModuleCallback != null) {
                            // Fires on every matching map, not only when the module first loads.
                            mDependentModuleCallback.onDependentModuleChange(true, dependencyMap.get(eachTopic));
                        }
                    }
                }
            }
        }
    }

    /**
     * Unload the loaded dependent Module
     */
    public void unloadDependentModules() {
        // Unloads every loaded module whose name equals the stored module name, ignoring case.
        // Library and category are not checked, and the name is compared as plain text, not as a
        // pattern.
        if (!dependencyMap.isEmpty()) {
            for (String eachTopic : dependencyMap.keySet()) {
                Set<IModule> allLoadedModuls = ServiceFactory.getModuleService().getLoadedModules();
                for (final IModule iModule : allLoadedModuls){
                    if(iModule.getName().equalsIgnoreCase(dependencyMap.get(eachTopic).getModuleName())){
                        ServiceFactory.getModuleService().unloadModule(iModule);
                    }
                }

            }
        }
        // Clears the map held by reference, so a map passed to setAllDependentModules is emptied
        // for its caller too.
        dependencyMap.clear();
    }

    /**
     * Set all dependent module
     *
     * @param dependencyMap
     */
    public void setAllDependentModules(Map<String, DependentModuleInfo> dependencyMap) {
        // Keeps the caller's map itself, not a copy; later changes on either side are shared.
        this.dependencyMap = dependencyMap;
    }

    /**
     * Get the dependent module map
     *
     * @return
     */
    public Map<String, DependentModuleInfo> getDependencyMap() {
        // Returns the live map; the observer and subscriptions update its entries.
        return dependencyMap;
    }

    /**
     * Module observer to listen dependent module load/unload events
     */
    public class DependentModuleObserver extends BaseModuleObserver {

        /**
         * Notify subscriber about the dependent module changes
         *
         * @param isLoaded
         * @param module
         */
        private void callbackFunction(boolean isLoaded, IModule module) {
            //Only fire if dependent module is specified
            if (!dependencyMap.isEmpty()) {
                //Loop through all the stored topics
                for (String eachTopic : dependencyMap.keySet()) {
                    String moduleName = module.getName();
                    String category = module.getCategory();
                    String libName = ServiceFactory.getLibraryService().getLibraryFile(module).getName();

                    //Check library, category and module name match the dependency info of the topic
                    if (null != libName && null != category && null != moduleName) {
                        if (libName.matches(dependencyMap.get(eachTopic).libName) &&
                                category.matches(dependencyMap.get(eachTopic).categoryName) &&
                                moduleName.matches(dependencyMap.get(eachTopic).moduleName)) {
                            //Store or clear the dependent module
                            if (!isLoaded) {
                                // Unloading clears only the module; the last published data map
                                // stays.
                                dependencyMap.get(eachTopic).setModule(null);
                            } else {
                                dependencyMap.get(eachTopic).setModule(module);
                            }
                            //Notify about the dependent module change
                            if (mDependentModuleCallback != null) {
                                mDependentModuleCallback.onDependentModuleChange(isLoaded,
                                        dependencyMap.get(eachTopic));
                            }
                        }
                    }
                }
            }
        }

        /**
         * Notify module reload
         *
         * @param object
         * @param module
         */
        @Override
        public void notifyModuleReloaded(ModuleObservable object, IModule module) {
            // A reload counts as a load for subscribers.
            callbackFunction(true, module);
        }

        /**
         * Notify module unload
         *
         * @param object
         * @param module
         */
        @Override
        public void notifyModuleUnloaded(ModuleObservable object, IModule module) {
            callbackFunction(false, module);
        }

        /**
         * Notify module load
         *
         * @param object
         * @param module
         */
        @Override
        public void notifyModuleLoaded(ModuleObservable object, IModule module) {
            callbackFunction(true, module);
        }
    }
    private String getPublisherLibrary(IPublisher pub) {
        if (pub == null) {
            return "";
        }
        // Gives "module-libraryfile", or "" when the publisher is null.
        String fullPublisherName = pub.getController().getModule().getName() + "-" +
                ServiceFactory.getLibraryService().getLibraryFile(pub.getController().getModule()).getName();
        return fullPublisherName;
    }
}
