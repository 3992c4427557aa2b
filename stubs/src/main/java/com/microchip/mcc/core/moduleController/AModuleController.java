// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.moduleController;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.project.VersionConversionData;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.BaseSettingKeyDefinition;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.RegisterKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.BaseTokenObserver;
import com.microchip.mcc.core.tokenStore.ITokenObservable;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.core.tokenStore.TokenStore;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of every controller. The module service calls {@link #hostLoad()}: the token manager is
 * made, {@link #createCustomKeys()} adds the module's own keys, and {@link #load()} writes every
 * default into the store as one transaction, so the handlers run with the status LOADING.
 */
public abstract class AModuleController implements IModuleController {

    public enum Status {
        UNLOADED, LOADING, LOADED, RELOADING, RELOADED, UPDATING, UNLOADING
    }

    /** Observer of the token store that belongs to a controller. */
    public abstract static class TokenObserver extends BaseTokenObserver<ITokenKey> {

        protected final AModuleController controller;

        protected TokenObserver(AModuleController controller) {
            this.controller = controller;
        }

        /** Validates the controller now (transaction may be null). */
        public boolean onValidate(ITokenObservable<ITokenKey> object, Set<ITokenKey> transaction) {
            controller.runValidation(transaction);
            return true;
        }
    }

    /** The controller's own observer; onValidate runs its validation. */
    protected final TokenObserver tokenObserver = new TokenObserver(this) { };

    public ITokenStore tokenStore = TokenStore.getInstance();
    protected ISubscriptionService subscriptionService;
    protected IModule module;
    private CustomTokenManager tokenManager;
    private Status status = Status.UNLOADED;
    private boolean bound;
    private boolean prepared;
    private final List<Object> handlerTargets = new ArrayList<>();
    private List<ANotification> alerts = Collections.emptyList();

    /** Ties the controller to its module; called by the module when it makes the controller. */
    public void setModule(IModule module) {
        this.module = module;
        if (!handlerTargets.contains(this)) {
            handlerTargets.add(0, this);
        }
    }

    @Override
    public IModule getModule() {
        return module;
    }

    @Override
    public CustomTokenManager getTokenManager() {
        return tokenManager;
    }

    protected ITokenStore getTokenStore() {
        return tokenStore;
    }

    public Status getStatus() {
        return status;
    }

    protected void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public boolean isLoaded() {
        return status == Status.LOADED || status == Status.RELOADED || status == Status.UPDATING;
    }

    public boolean isLoading() {
        return status == Status.LOADING || status == Status.RELOADING;
    }

    /** Makes the token manager of this controller; a peripheral controller makes one from its description. */
    protected CustomTokenManager createTokenManager() {
        return new CustomTokenManager(this);
    }

    /** Hook for subclasses that keep their own typed copy of the token manager. */
    protected void tokenManagerCreated(CustomTokenManager manager) {
    }

    /**
     * Makes the keys of a module that is not loaded (its controller publishes what it publishes
     * from createCustomKeys): the host does this for each module of the project as it opens.
     */
    public void hostPrepare() {
        if (status == Status.UNLOADED && !prepared) {
            makeKeys();
            prepared = true;
        }
    }

    private void makeKeys() {
        tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        subscriptionService = ServiceFactory.getProjectService().getProject().getSubscriptionService();
        tokenManager = createTokenManager();
        tokenManagerCreated(tokenManager);
        preload();
        createCustomKeys();
    }

    /** Loads the controller into the project (called by the module service). */
    public void hostLoad() {
        hostLoad(null);
    }

    /** Loads the controller; beforeLoad (if any) runs once its keys exist, before it writes them. */
    public void hostLoad(Runnable beforeLoad) {
        if (status != Status.UNLOADED) {
            return;
        }
        status = Status.LOADING;
        if (!prepared) {
            makeKeys();
        }
        prepared = false;
        if (beforeLoad != null) {
            beforeLoad.run();
        }
        hostBind();
        load();
        tokenManager.setLive(true);
        status = Status.LOADED;
    }

    /** Binds the controller to the project once: as it loads (its keys made, before load()), or earlier for a module that starts itself. */
    public void hostBind() {
        if (!bound) {
            bound = true;
            bind();
        }
    }

    /** Takes the controller out of the project (called by the module service). */
    public void hostUnload() {
        if (status == Status.UNLOADED) {
            return;
        }
        status = Status.UNLOADING;
        bound = false;
        unbind();
        unload();
        status = Status.UNLOADED;
    }

    protected void preload() {
    }

    protected void createCustomKeys() {
    }

    /** Writes every key's default into the store as one transaction. */
    protected void load() {
        Map<ITokenKey, String> defaults = new java.util.LinkedHashMap<>();
        for (Map.Entry<ITokenKey, String> e : tokenManager.getDefaults().entrySet()) {
            if (e.getValue() != null && !tokenStore.hasValue(e.getKey())) {
                defaults.put(e.getKey(), e.getValue());
            }
        }
        tokenStore.setValues(defaults);
        for (ITokenKey key : tokenManager.getKeySet()) {
            if (key instanceof SettingKey) {
                tokenManager.onValueSet(key);
            }
        }
    }

    protected void reload() {
    }

    protected void reloaded() {
    }

    protected void unload() {
        if (tokenManager != null) {
            tokenManager.removeAll();
        }
    }

    protected void bind() {
    }

    protected void unbind() {
    }

    protected boolean update(VersionConversionData versionConversionData) {
        return true;
    }

    @Override
    public void refresh() {
    }

    /** True while the module is loaded. */
    public boolean isModuleLoaded() {
        return isLoaded();
    }

    /** Runs after the module was updated from an older version. */
    protected boolean updated() {
        return true;
    }

    /** The project's device changed. */
    protected void deviceChanged(com.microchip.mcc.core.device.DeviceDescription deviceDescription) {
    }

    /** Another module of the project was loaded. */
    protected void moduleLoaded(IModuleController controller) {
    }

    /** Another module of the project was unloaded. */
    protected void moduleUnloaded(IModuleController controller) {
    }

    /** Tells this controller that another one was loaded (called by the module service). */
    public void hostModuleLoaded(IModuleController controller) {
        moduleLoaded(controller);
    }

    /** Tells this controller that another one was unloaded (called by the module service). */
    public void hostModuleUnloaded(IModuleController controller) {
        moduleUnloaded(controller);
    }

    /** Runs after each transaction with the keys it changed; returns the module's alerts. */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        return new ArrayList<>();
    }

    /** Runs after a key's own handlers. */
    protected boolean calculateDerivedValues(ITokenKey key) {
        return true;
    }

    /** The alerts of the last validation. */
    public List<ANotification> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<ANotification> alerts) {
        this.alerts = alerts == null ? Collections.emptyList() : alerts;
    }

    /** Runs validate now and keeps its alerts. */
    public List<ANotification> runValidation(Set<ITokenKey> transaction) {
        setAlerts(validate(transaction));
        return alerts;
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        return new ArrayList<>();
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Integer> getInitializers() {
        return new HashMap<>();
    }

    @Override
    public Object getPublishedData(String topic) {
        return null;
    }

    /** Makes the key of a definition in this controller's token manager. */
    public CustomKey createCustomKey(BaseCustomKeyDefinition definition) {
        return definition.createKey(getTokenManager(), this);
    }

    /** Ties a definition to the setting key it names. */
    public SettingKey bindKey(BaseSettingKeyDefinition definition) {
        return definition.bind(this);
    }

    /** Another object whose {@code @MCCOnSetFunction} and {@code @MCCOnChangeFunction} methods hear of this controller's keys. */
    public void addHandlerTarget(Object target) {
        if (!handlerTargets.contains(target)) {
            handlerTargets.add(target);
        }
    }

    public void removeHandlerTarget(Object target) {
        handlerTargets.remove(target);
    }

    /** A key of this controller took a new value (called by the store). */
    public void keySet(ITokenKey key) {
        tokenManager.onValueSet(key);
        for (Object target : new ArrayList<>(handlerTargets)) {
            invokeHandlers(target, MCCOnSetFunction.class, key);
        }
        calculateDerivedValues(key);
    }

    /**
     * A transaction changed these keys (called by the store for every loaded controller and the
     * keys' owners): the change handlers run for the keys this controller hears, and its screens
     * hear of every key, as each shows keys of other modules too (pins, interrupts).
     */
    public void keysChanged(Set<ITokenKey> transaction) {
        for (ITokenKey key : transaction) {
            boolean heard = hears(key);
            for (Object target : new ArrayList<>(handlerTargets)) {
                if (heard) {
                    invokeHandlers(target, MCCOnChangeFunction.class, key);
                }
                if (target instanceof BaseViewer) {
                    try {
                        ((BaseViewer) target).keyChanged(key);
                    } catch (RuntimeException e) {
                        BaseLoggingService.Log.LogException(target, "cannot show " + key, e);
                    }
                }
            }
        }
    }

    /** True for a key of this controller or of a key set it shares (a manager's config bits). */
    public boolean hears(ITokenKey key) {
        if (key.getController() == this) {
            return true;
        }
        if (tokenManager instanceof PeripheralTokenManager) {
            for (PeripheralTokenManager set : ((PeripheralTokenManager) tokenManager).getPeripheralKeySets()) {
                if (set.getOwner() == key.getController()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The keys this controller hears: its own and those of the key sets it shares. */
    public Set<ITokenKey> heardKeys() {
        Set<ITokenKey> keys = new java.util.LinkedHashSet<>();
        if (tokenManager instanceof PeripheralTokenManager) {
            for (PeripheralTokenManager set : ((PeripheralTokenManager) tokenManager).getPeripheralKeySets()) {
                keys.addAll(set.getKeySet());
            }
        } else if (tokenManager != null) {
            keys.addAll(tokenManager.getKeySet());
        }
        return keys;
    }

    /** The screens bound to this controller. */
    public List<BaseViewer> getViewers() {
        List<BaseViewer> viewers = new ArrayList<>();
        for (Object target : handlerTargets) {
            if (target instanceof BaseViewer) {
                viewers.add((BaseViewer) target);
            }
        }
        return viewers;
    }

    /** Calls every method of the target whose annotation names the key. */
    public static void invokeHandlers(Object target, Class<? extends Annotation> type, ITokenKey key) {
        for (Method method : handlerMethods(target.getClass(), type)) {
            Annotation annotation = method.getAnnotation(type);
            String registerAlias;
            String settingAlias;
            String[] custom;
            if (annotation instanceof MCCOnSetFunction) {
                MCCOnSetFunction onSet = (MCCOnSetFunction) annotation;
                registerAlias = onSet.registerAlias();
                settingAlias = onSet.settingAlias();
                custom = onSet.custom();
            } else {
                MCCOnChangeFunction onChange = (MCCOnChangeFunction) annotation;
                registerAlias = onChange.registerAlias();
                settingAlias = onChange.settingAlias();
                custom = onChange.custom();
            }
            if (matches(key, registerAlias, settingAlias, custom)) {
                try {
                    method.setAccessible(true);
                    if (method.getParameterCount() == 0) {
                        method.invoke(target);
                    } else {
                        method.invoke(target, key);
                    }
                } catch (InvocationTargetException e) {
                    BaseLoggingService.Log.LogException(target, "handler " + method.getName() + " failed for " + key, e.getCause());
                } catch (IllegalAccessException e) {
                    BaseLoggingService.Log.LogException(target, "handler " + method.getName() + " not callable", e);
                }
            }
        }
    }

    static boolean matches(ITokenKey key, String registerAlias, String settingAlias, String[] custom) {
        if (key instanceof SettingKey) {
            SettingKey<?> s = (SettingKey<?>) key;
            return !settingAlias.isEmpty() && settingAlias.equals(s.getSetting().getAlias())
                    && (registerAlias.isEmpty() || registerAlias.equals(s.getRegister().getAlias())
                    || registerAlias.equals(s.getRegister().getName()));
        }
        if (key instanceof RegisterKey) {
            RegisterKey r = (RegisterKey) key;
            return settingAlias.isEmpty() && (registerAlias.equals(r.getRegister().getAlias())
                    || registerAlias.equals(r.getRegister().getName()));
        }
        return Arrays.asList(custom).contains(key.getName());
    }

    private static final Map<Class<?>, Map<Class<?>, List<Method>>> HANDLERS = new HashMap<>();

    private static synchronized List<Method> handlerMethods(Class<?> cls, Class<? extends Annotation> type) {
        return HANDLERS.computeIfAbsent(cls, c -> new HashMap<>()).computeIfAbsent(type, t -> {
            List<Method> methods = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    String signature = m.getName() + Arrays.toString(m.getParameterTypes());
                    if (m.isAnnotationPresent(type) && !seen.contains(signature)) {
                        methods.add(m);
                    }
                    seen.add(signature);
                }
            }
            return methods;
        });
    }
}
