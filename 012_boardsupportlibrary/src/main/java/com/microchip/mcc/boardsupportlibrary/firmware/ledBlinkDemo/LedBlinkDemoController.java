package com.microchip.mcc.boardsupportlibrary.firmware.ledBlinkDemo;

import com.microchip.mcc.boardsupportlibrary.common.BoardFirmwareController;
import com.microchip.mcc.boardsupportlibrary.utils.TemplatePreFixName;
import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriber;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareModule;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareViewer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

@MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "LED_Blink_Demo_Controls")
public class LedBlinkDemoController extends BoardFirmwareController implements ISubscriber, IPublisher {

    public final BaseCustomKeyDefinition kLEDSelect = new DemoLEDSelect();
    public final BaseCustomKeyDefinition KLEDName = new BlinkDemoLEDName();
    public final BaseCustomKeyDefinition kToggleDelay = new ToggleDelay();
    /**
     * This pattern also matches the empty string; used with replaceAll it deletes every character
     * outside [_a-zA-Z0-9].
     */
    public static final String NON_CUSTOM_IDENTIFIER = "[^_a-zA-Z0-9]*";
    /**
     * A run of whitespace, slashes or backslashes counts as one match, so "a  b" becomes "a_b".
     */
    public static final String BREAK_EXPRESSION = "\\s+|\\/+|\\\\+";
    private final TemplatePreFixName prefixName = new TemplatePreFixName();

    public static final String MODULE_INTERNAL_OSCILLATOR = "INTERNAL OSCILLATOR";
    private static final String CLOCK_DELAY = "IFOSC2";
    /**
     * This is the LED module the module tries to select when it loads.
     */
    private static final String NON_CONTEXTUAL_LED1 = "OnOff_LED1";

    /**
     * This cache only grows: getLoadedLEDModules adds entries and nothing in this class removes
     * them.
     */
    private  Map<String, IModule> ledModules = new HashMap<String, IModule>();
    private final LedBlinkDemoGeneratorModel generatorModel = new LedBlinkDemoGeneratorModel(this);
    ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
    private final BlinkExampleValidator validator = new BlinkExampleValidator(this);

    /**
     * Get all the LED modules that are already part of the project.Get the list of publishers
     * which publish specific tag(firmware/LED) .  and maps them for adding them to an internal data structure for using it flexibly.
     *
     * @return Map<String, IModule>
     */
    protected Map<String, IModule> getLoadedLEDModules() {
        Map<String, IModule> loadedLEDModules = new HashMap<>();
        Set<IPublisher> ledModPubs = subscription.getPublishers("firmware/LED");
        if (!ledModPubs.isEmpty()) {
            // The unchecked cast assumes publishers on firmware/LED publish a HashMap; publishers
            // that return null are skipped.
            ledModPubs.stream()
                    .map(pub -> ((HashMap<String, IModule>) pub.getPublishedData("firmware/LED")))
                    .filter(data -> data != null)
                    .forEach(data -> data.entrySet().stream()
                            .forEach(entry -> loadedLEDModules.put(entry.getKey(), ((IModule) entry.getValue()))));

        }

        // This is a side effect: every lookup also refreshes the ledModules cache.
        ledModules.putAll(loadedLEDModules);
        return loadedLEDModules;
    }

    /**
     * To Returns the actual Led module names in string format
     *
     * @return List<String>
     */
    protected List<String> getLoadedLEDModuleNames() {
        List<String> ledModuleNames = new ArrayList<String>();
        Map<String, IModule> loadedLEDModules = getLoadedLEDModules();
        loadedLEDModules.entrySet().stream()
                .forEach(entry -> ledModuleNames.add(entry.getKey()));
        return ledModuleNames;
    }

    /**
     * Loads the initial LED module and publishes topics and subscribe topics.
     */
    @Override
    public void load() {
        super.load();
        // Topics are published and subscribed before the LED selection is made.
        publishSubscribeTopics();

        // This has an effect only if the select key already holds a value; see loadLEDModule.
        this.loadLEDModule(NON_CONTEXTUAL_LED1);
        //To add the Template name of the module.
        prefixName.addTemplatePrefix();
        // Every load resets the toggle delay to "500".
        this.getTokenStore().setValue(kToggleDelay.getKey(), "500");
    }

    /**
     * Publishes the published topics abd subscribes the subscribed topics.
     */
    private void publishSubscribeTopics() {
        subscription.publish(this, "MAIN_LOOP_METHOD");
        subscription.publish(this, "MAIN_INCLUDE");
        subscription.subscribe(this, "firmware/LED");
        subscription.subscribe(this, "board/Explorer16");
    }

    /**
     * Unloads the selected LED module, updates the viewer and unpublishes and
     * unsubscribes the topics.
     */
    @Override
    public void unload() {
        if (kLEDSelect != null) {
            // The dependent LED module is unloaded before this module's own unload.
            unloadLEDModule(kLEDSelect.getValue());
        }
        super.unload();
        viewerUpdateHandler();
        unpublishTopics();
    }

    /**
     * Unpublishes the published topics and unsubscribes the subscribed
     * topics.
     */
    private void unpublishTopics() {
        subscription.unpublish(this, "MAIN_LOOP_METHOD");
        subscription.unpublish(this, "MAIN_INCLUDE");
        // This drops every subscription of this controller, both firmware/LED and
        // board/Explorer16.
        subscription.unsubscribe(this);
    }

    @Override
    public void reload() {
        super.reload();
        // Reload restores the prefix and the topics that unload removed.
        prefixName.addTemplatePrefix();
        publishSubscribeTopics();
    }

    @Override
    public void reloaded() {
        viewerUpdateHandler();
    }

    /**
     * Method to create the custom keys used in the module.
     */
    @Override
    public void createCustomKeys() {
        super.createCustomKeys();
        kLEDSelect.createKey(getTokenManager());
        kToggleDelay.createKey(getTokenManager());
        KLEDName.createKey(getTokenManager());
    }

    /**
     * Revalidates the module when a token changes.
     *
     * @param key
     * @return boolean
     */
    @Override
    protected boolean calculateDerivedValues(ITokenKey key) {
        // Only the changed key is passed, but validate ignores it and checks everything; the
        // method always returns true.
        Set<ITokenKey> keys = new HashSet<>();
        keys.add(key);
        validate(keys);
        return true;
    }

    /**
     * Returns the pin functions of the module; this module has none.
     *
     * @return Set<Function>
     */
    protected Set<Function> getPinFunctions() {
        return Collections.emptySet();
    }

    /**
     * Returns the pin options of a function; this module has none.
     *
     * @return Set<Pin>
     */
    @SuppressWarnings("unchecked")
    protected Set<Pin> getPinOptions(Function function) {
        return Collections.emptySet();
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        return generatorModel.getGeneratableItems();
    }

    /**
     * Returns the token store which is used for setting and getting token values.
     *
     * @return ITokenStore
     */
    protected ITokenStore getTokenStore() {
        return tokenStore;
    }

    /**
     * Returns the collection of alerts in a module.
     *
     * @return List<ANotification>
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        // The transaction is ignored, so both checks always run in full.
        return validator.validate();
    }

    /**
     * Loads the selected module.
     * @param moduleName 
     */
    protected void loadLEDModule(String moduleName) {
        //Only when the LED select key exists and has a value.
        if (tokenStore.hasKey(kLEDSelect.getKey()) && tokenStore.hasValue(kLEDSelect.getKey())) {
            // The previous selection is read before it is overwritten, so it can be unloaded
            // afterwards.
            String oldModule = kLEDSelect.getValue();
            this.getTokenStore().setValue(kLEDSelect.getKey(), moduleName);
            IModule ledModule = ledModules.get(moduleName);
            // The old module is unloaded after the new name is stored; when the name is unchanged,
            // the same module is unloaded and then loaded again if loadable.
            unloadLEDModule(oldModule);
            // A name not yet in ledModules is stored as the selection, but nothing is loaded.
            if (ledModule != null && ServiceFactory.getModuleService().isLoadable(ledModule)) {
                ServiceFactory.getModuleService().loadModule(ledModule);
            }
        }
    }

    /**
     * Unloads the selected module.
     *
     * @param mName
     */
    private void unloadLEDModule(String mName) {

        // With a null or empty name, or an empty cache, nothing is unloaded.
        if ((mName != null) && !mName.isEmpty() && !(ledModules.isEmpty())) {
            IModule mod = ledModules.get(mName);
            if (mod != null && ServiceFactory.getModuleService().isModuleLoaded(mod.getName())) {
                ServiceFactory.getModuleService().unloadModule(mod);
            }
        }
    }

    @Override
    public LedBlinkDemoController getController() {
        return this;
    }

    /**
     * When a new publisher is loaded as per their tag , updates the viewer UI.
     *
     * @param ip
     * @param topic
     */
    @Override
    public void publisherLoaded(IPublisher ip, String topic) {
        switch (topic) {
            case "firmware/LED":
                // Of the publisher events, only firmware/LED refreshes the viewer.
                this.viewerUpdateHandler();
                break;
            default:
                break;
        }
    }

    /**
     * When a publisher is unloaded as per their tag , updates the viewer UI.
     *
     * @param ip
     * @param topic
     */
    @Override
    public void publisherUnloaded(IPublisher ip, String topic) {
        switch (topic) {
            case "firmware/LED":
                this.viewerUpdateHandler();
                break;
            default:
                break;
        }
    }

    /**
     * When a publisher is reloaded as per their tag , updates the viewer UI.
     *
     * @param ip
     * @param topic
     */
    @Override
    public void publisherReloaded(IPublisher ip, String topic) {
        switch (topic) {
            case "firmware/LED":
                this.viewerUpdateHandler();
                break;
            default:
                break;
        }
    }

    /**
     * When data is published on a subscribed topic, updates the viewer UI.
     *
     * @param pblshr
     * @param topic
     * @param data
     */
    @Override
    public void onPublished(IPublisher pblshr, String topic, Object data) {
        switch (topic) {
            case "firmware/LED":
            // board/Explorer16 refreshes the viewer only when it publishes data.
            case "board/Explorer16":
                this.viewerUpdateHandler();
                break;
            default:
                break;
        }

    }

    /**
     * Returns the FCY clock value published on the IFOSC2 topic, or the default.
     *
     * @return String
     */
    protected String getFCYClock() {
        //When Module load FCY is 4Mhz
        String fosc2 = "4000000";
        Set<IPublisher> pubs = subscription.getPublishers(CLOCK_DELAY);
        // If several publishers exist, whichever the set yields first is used.
        Optional<IPublisher> pub = pubs.stream().findFirst();
        if (pub.isPresent()) {
            // The published data is a token key, and its value is read from this controller's
            // token store.
            ITokenKey fosc2Key = (ITokenKey) subscription.getData(pub.get(), CLOCK_DELAY, ITokenKey.class);
                if ((null != fosc2Key) && tokenStore.hasKey(fosc2Key) && tokenStore.hasValue(fosc2Key)) {
                fosc2 = (String) tokenStore.getValue(fosc2Key);
            }
        }
        return fosc2;
    }
 
    /**
     * Adding a publisher does not refresh the viewer.
     */
    @Override
    public void publisherAdded(IPublisher pblshr, String topic) {

    }

    /**
     * When a new publisher is removed as per their tag , updates the viewer UI.
     *
     * @param pblshr
     * @param topic
     */
    @Override
    public void publisherRemoved(IPublisher pblshr, String topic) {
        switch (topic) {
            case "firmware/LED":
                this.viewerUpdateHandler();
                break;
            default:
                break;
        }
    }

    /**
     * To provide data for a given named topic, this will be cast by the caller to the
     * agreed return type, its up to the caller and the publisher of the topic to
     * manage what data type is published for a particular topic. Returns the main loop
     * task call and the main include for this module, or null for other topics.
     *
     * @param topic
     */
    @Override
    public Object getPublishedData(String topic) {
        Object data = null;
        switch (topic) {
            case "MAIN_LOOP_METHOD":
                HashMap<String, Integer> mainLoopMethod = new HashMap<>();
                // For example, template name "LED_Blink" gives "led_blink_Tasks();" mapped to 500.
                mainLoopMethod.put(getTemplateName().toLowerCase() + "_Tasks();",
                                    Integer.parseInt("500"));
                data = mainLoopMethod;
                break;
            case "MAIN_INCLUDE":
                HashMap<String, Integer> include = new HashMap<>();
                // For example, template name "LED_Blink" gives "mcc_generated_files/led_blink.h"
                // mapped to 500.
                include.put("mcc_generated_files/" + getTemplateName().toLowerCase().toLowerCase() + ".h",
                        Integer.parseInt("500"));
                data = include;
                break;

        }
        // Any other topic gets null.
        return data;
    }

    /**
     * Custom key definition for the selected LED.
     */
    public static class DemoLEDSelect extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "demoledselect";

        public DemoLEDSelect() {
            super(KEY_NAME);
            // A null default means the no-LED warning shows until an LED is chosen.
            setNullableDefault(null);
        }
    }

    /**
     * Custom key definition for the LED name.
     */
    public static class BlinkDemoLEDName extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "blinkLEDName";

        public BlinkDemoLEDName() {
            super(KEY_NAME);
        }
    }

    /**
     * Custom key definition for the toggle delay.
     */
    public static class ToggleDelay extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "toggledelay";

        public ToggleDelay() {
            super(KEY_NAME);
        }
    }

    /**
     * Custom key definition for the timer selection.
     */
    public static class TimerSelect extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "timerselect";

        public TimerSelect() {
            super(KEY_NAME);
        }
    }

    /**
     * To gets the LED Module name.
     *
     * @return String
     */
    protected String getLEDModuleName() {
        return this.getLEDCustomNameText();
    }

    /**
     * To gets the LED Custom Name.
     *
     * @return String
     */
    private String getLEDCustomNameText() {

        String customName = "";
        // When the selected LED module is known, its display name is copied into the LED name key;
        // otherwise the stored name is used, or "" if none.
        FirmwareModule fwModule = getLoadedLEDFirmwareModule();
        if (fwModule == null) {
            customName = getCustomNameTextFromKey();
        } else {
            customName = fwModule.getDisplayName();
            tokenStore.setValue(KLEDName.getKey(), customName);
        }

        return customName;
    }

    /**
     * To fetch the Custom Name from the token store.
     *
     * @return String
     */
    private String getCustomNameTextFromKey() {

        String customName = "";
        if (tokenStore.hasKey(KLEDName.getKey()) && tokenStore.hasValue(KLEDName.getKey())) {
            customName = (String) tokenStore.getValue(KLEDName.getKey());
        }

        return customName;
    }

    /**
     * To gets the loaded LED Firmware Module.
     *
     * @return FirmwareModule
     */
    private FirmwareModule getLoadedLEDFirmwareModule() {

        FirmwareModule fwModule = null;
        ITokenKey key = null;
        key = kLEDSelect.getKey();
        if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
            String modName = (String) tokenStore.getValue(key);
            if (modName != null) {
                // This assumes every cached LED module is a FirmwareModule; any other IModule
                // throws at the cast.
                fwModule = (FirmwareModule) ledModules.get(modName);
            }
        }
        return fwModule;
    }

    /**
     * Returns the template name of the module: the prefixed name for auto created modules,
     * otherwise the module name, with breaks replaced by '_' and other special characters removed.
     */
    public String getTemplateName() {
        String customName;
        // Auto-created modules use the prefixed name; all others use the module name.
        if (this.getModule().isAutoCreated()) {
            customName = prefixName.getTemplatePrefixName(this.getModule().getName());
        } else {
            customName = this.getModule().getName();
        }
        // Breaks become '_' before other characters are stripped, so "My LED/1" gives "My_LED_1"
        // rather than "MyLED1".
        customName = customName.replaceAll(BREAK_EXPRESSION, "_");
        customName = customName.replaceAll(NON_CUSTOM_IDENTIFIER, "");
        return customName;

    }

    /**
     * To validate whether the module is selected or not.
     *
     */
    protected class BlinkExampleValidator {
        
        private static final String ALERT_NO_LED_SELECTED = "No LED is selected from the LED menu,please select LED";
        IModuleController controller;

        public BlinkExampleValidator(IModuleController controller) {
            this.controller = controller;
        }

        private List<ANotification> validate() {
            List<ANotification> alertList = new ArrayList<>();
            alertList.addAll(validateSelectedLED());
            alertList.addAll(validateUnloadLED());
            return alertList;
        }

        private List<ANotification> validateSelectedLED() {

            List<ANotification> alertList = new ArrayList<>();
            String selectedLED = null;
            if (tokenStore.hasKey(kLEDSelect.getKey()) && tokenStore.hasValue(kLEDSelect.getKey())) {
                selectedLED = kLEDSelect.getValue();
            }
            // A missing or empty selection produces one warning.
            if ((null == selectedLED) || (selectedLED.isEmpty())) {
                NotificationAlert notification = new NotificationAlert(controller, ALERT_NO_LED_SELECTED);
                notification.propertyType().set("WARNING");
                alertList.add(notification);
            }
            return alertList;
        }

        private List<ANotification> validateUnloadLED() {
            List<ANotification> alertList = new ArrayList<>();
            String unloadedLED = null;
            if (tokenStore.hasKey(kLEDSelect.getKey()) && tokenStore.hasValue(kLEDSelect.getKey())) {
                unloadedLED = kLEDSelect.getValue();
            }
            // This also refreshes the cache; a null selection finds no module, so no alert is
            // raised.
            IModule module = getLoadedLEDModules().get(unloadedLED);
            if (module != null) {
                // The warning appears only when the selected module is known but not loaded.
                if (!ServiceFactory.getModuleService().isModuleLoaded(module.getName())) {
                    NotificationAlert notification = new NotificationAlert(controller, "Dependent LED module is unloaded, Please load the dependent LED module.");
                    notification.propertyType().set("WARNING");
                    alertList.add(notification);
                }
            }
            return alertList;
        }
    }

    /**
     * Helper method that gets the viewer from the view
     */
    private LedBlinkDemoViewer getViewer() {

        IFirmwareViewer viewer = this.getModule().getViewer();
        // The assert runs only with -ea; otherwise a wrong viewer type throws at the cast.
        assert viewer instanceof LedBlinkDemoViewer;
        return (LedBlinkDemoViewer) viewer;
    }

    /**
     * This manages viewer updates by delegating to the FXML controller in the viewer.
     */
    private void viewerUpdateHandler() {
        getViewer().reinitializeView();
    }
}
