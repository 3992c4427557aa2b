// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pinManager;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.device.PinPpsSupport;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.BaseTokenObserver;
import com.microchip.mcc.core.tokenStore.ITokenObservable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The Pin Manager. Modules register their functions by name; the device data says where each can
 * go: a function of the Pin Manager's "remap" list goes through the PPS keys (see PpsPins), a pin
 * alias with remapto= naming a Pin Manager setting goes where that setting's value (value=) puts
 * it, any other pin alias of the module fixes it on its pin. Each port pin has a GPIO function
 * placed by its GPIO key, and pin data added by modules places functions by the value of the
 * module's key; a loaded module's remap functions that it does not register itself are in use while
 * it is loaded. After every transaction the device state is worked out again; when it changed,
 * the pins get their TRIS and ANSEL values (a pin freed of its functions its defaults), custom
 * names, and the observers hear of it.
 */
public class BasePinManagerController extends APinManagerController {

    protected DeviceDescription deviceDescription;
    /** Its answers to the requests of the board support modules (see PinManagerRequests). */
    private PinManagerRequests requests;
    protected final DeviceState deviceState = new DeviceState();
    protected PpsPins ppsPins;
    protected final BidirectionalFunctions bidirectionalFunctions = new BidirectionalFunctions();

    private BasePinManagerTokenManager pinTokenManager;
    private SetValue setValue;
    private final PinData pinData = new PinData();
    private final Map<ITokenKey, Map<Function, Map<String, Pin>>> addedPinData = new LinkedHashMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final List<IFunctionHider> hiders = new ArrayList<>();
    private final Map<String, ITokenKey> apfconEnableKeys = new HashMap<>();
    private final List<String[]> collapses = new ArrayList<>();
    /** Each bidirectional function's pin key (its value: the pin the function is on) and its enable key. */
    private final Map<Function, ITokenKey> bidirectionalPinKeys = new HashMap<>();
    private final Map<ITokenKey, ITokenKey> bidirectionalEnableKeys = new HashMap<>();
    private boolean live;
    private boolean applying;
    private final BaseTokenObserver<ITokenKey> storeObserver = new BaseTokenObserver<ITokenKey>() {
        @Override
        public void onChanged(ITokenObservable<ITokenKey> store, Set<ITokenKey> transaction) {
            update();
        }
    };

    /** The halves of each bidirectional function. */
    public static class BidirectionalFunctions {

        private final Map<Function, Function[]> halves = new HashMap<>();

        public Function getInputFunction(Function function) {
            Function[] pair = halves.get(function);
            return pair == null ? null : pair[0];
        }

        public Function getOutputFunction(Function function) {
            Function[] pair = halves.get(function);
            return pair == null ? null : pair[1];
        }
    }

    /** A function a module registered and what puts it in use. */
    private final class Registration {
        final Object source;
        final IModuleController owner;
        Function function;
        ITokenKey enableKey;
        String enabledValue;
        IPinMapper mapper;
        ITokenKey constraintKey;
        final List<Pin> fixedPins = new ArrayList<>();

        Registration(Object source, IModuleController owner, Function function) {
            this.source = source;
            this.owner = owner;
            this.function = function;
        }

        boolean isActive() {
            boolean on = true;
            if (mapper != null) {
                String pattern = mapper.getFunctionMap().get(tokenStore.getValue(mapper.getModuleKey()));
                on = pattern != null && function.getName().matches(pattern);
            } else if (enableKey != null) {
                on = enabledValue.equals(tokenStore.getValue(enableKey));
            }
            ITokenKey apfcon = apfconEnableKeys.get(function.getModuleName() + "/" + function.getName());
            return on && (apfcon == null || "enabled".equals(tokenStore.getValue(apfcon)));
        }
    }

    public BasePinManagerTokenManager createPinManagerTokenManager() {
        return new BasePinManagerTokenManager(this);
    }

    public SetValue createSetValue() {
        return new SetValue(this);
    }

    protected PpsPins newPpsPins() {
        return new PpsPins(this);
    }

    /** Makes the keys before anything else, so that subclasses find them in preload. */
    @Override
    protected void preload() {
        super.preload();
        ppsPins = newPpsPins();
        setValue = createSetValue();
        for (Map.Entry<Pin, ITokenKey> e : pinTokenManager.getGpioKeys().entrySet()) {
            Map<Function, Map<String, Pin>> gpio = new LinkedHashMap<>();
            gpio.put(new Function(getModule().getName(), "GPIO", FunctionDirection.INPUT), Collections.singletonMap("input", e.getKey()));
            gpio.put(new Function(getModule().getName(), "GPIO", FunctionDirection.OUTPUT), Collections.singletonMap("output", e.getKey()));
            addedPinData.put(e.getValue(), gpio);
        }
    }

    /** The pin keys are made with the token manager, before preload. */
    @Override
    protected CustomTokenManager createTokenManager() {
        deviceDescription = ((ManagerModule) getModule()).getDevice();
        pinTokenManager = createPinManagerTokenManager();
        pinTokenManager.createPinKeys();
        tokenKeys = pinTokenManager;
        return pinTokenManager;
    }

    @Override
    public BasePinManagerTokenManager getTokenManager() {
        return pinTokenManager;
    }

    @Override
    public BasePinManagerTokenManager getPinManagerTokenManager() {
        return pinTokenManager;
    }

    @Override
    protected void load() {
        super.load();
        tokenStore.registerObserver(storeObserver);
        live = true;
        rebuild();
        requests = new PinManagerRequests(this, getModule().getName());
        requests.start(deviceDescription);
    }

    @Override
    protected void unload() {
        live = false;
        tokenStore.deregisterObserver(storeObserver);
        if (requests != null) {
            requests.stop();
            requests = null;
        }
        super.unload();
    }

    /** A module came: its remap functions join the grid (see rebuild). */
    @Override
    protected void moduleLoaded(IModuleController controller) {
        rebuild();
    }

    /** A module went: its functions, pin data and hiders go with it. */
    @Override
    protected void moduleUnloaded(IModuleController controller) {
        registrations.removeIf(r -> r.owner == controller);
        addedPinData.keySet().removeIf(key -> key.getController() == controller);
        hiders.removeIf(h -> h.getModeKey() != null && h.getModeKey().getController() == controller);
        rebuild();
    }

    @Override
    protected boolean calculateDerivedValues(ITokenKey key) {
        if (live && !applying) {
            update();
            applying = true;
            try {
                setValue.setValue(key);
            } finally {
                applying = false;
            }
        }
        return true;
    }

    /** A warning for each pin that carries functions of several modules. */
    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> alerts = super.validate(transaction);
        for (Map.Entry<Pin, Set<Function>> e : deviceState.getSelectedFunctions().entrySet()) {
            if (modules(e.getValue()).size() > 1) {
                alerts.add(new NotificationAlert(this, "Pin " + e.getKey().getName() + " carries " + e.getValue()));
            }
        }
        return alerts;
    }

    public PinData getPinData() {
        return pinData;
    }

    public PpsPins getPpsPins() {
        return ppsPins;
    }

    @Override
    public DeviceState getDeviceState() {
        return deviceState;
    }

    @Override
    public Map<Pin, ITokenKey> getGpioKeyMap() {
        return new LinkedHashMap<>(pinTokenManager.getGpioKeys());
    }

    @Override
    public boolean isCustomNameKey(ITokenKey key) {
        return pinTokenManager.getCustomNamePinName(key) != null;
    }

    /**
     * Places a function on one of its pins by setting the key that does so; a function fixed on
     * the pin is put in use by its mapper's key (the value whose pattern names it).
     */
    public boolean selectPin(Function function, Pin pin) {
        ITokenKey key = pinData.getKey(function, pin);
        if (key != null) {
            return tokenStore.setValue(key, PinData.valueFor(pinData.entries().get(key).get(function), pin));
        }
        for (Registration r : registrations) {
            if (r.function.equals(function) && r.mapper != null && r.fixedPins.contains(pin)) {
                for (Map.Entry<String, String> e : r.mapper.getFunctionMap().entrySet()) {
                    if (function.getName().matches(e.getValue())) {
                        tokenStore.setValue(r.mapper.getModuleKey(), e.getKey());
                        return r.isActive();
                    }
                }
            }
        }
        return false;
    }

    /** The name the function is shown under: its collapsed row name, or its own. */
    public String getDisplayName(Function function) {
        for (Registration r : registrations) {
            if (r.function.equals(function) && r.mapper != null && r.mapper.getCollapsedName() != null) {
                return r.mapper.getCollapsedName();
            }
        }
        for (String[] c : collapses) {
            if (function.getModuleName().matches(c[0]) && function.getName().matches(c[1])) {
                return c[2] + ":" + c[3];
            }
        }
        return function.getName();
    }

    // ---- the pin service

    @Override
    public void refresh() {
        rebuild();
    }

    @Override
    public void addDigitalInputPinMapper(IPinMapper mapper) {
        addMapper(mapper, FunctionDirection.INPUT, FunctionType.DIGITAL);
    }

    @Override
    public void addAnalogInputPinMapper(IPinMapper mapper) {
        addMapper(mapper, FunctionDirection.INPUT, FunctionType.ANALOG);
    }

    @Override
    public void addDigitalOutputPinMapper(IPinMapper mapper) {
        addMapper(mapper, FunctionDirection.OUTPUT, FunctionType.DIGITAL);
    }

    @Override
    public void addOutputPinMapper(IPinMapper mapper) {
        addMapper(mapper, FunctionDirection.OUTPUT, FunctionType.DIGITAL);
    }

    @Override
    public void addAnalogOutputPinMapper(IPinMapper mapper) {
        addMapper(mapper, FunctionDirection.OUTPUT, FunctionType.ANALOG);
    }

    @Override
    public void addDigitalBidirectionalPinMapper(IPinMapper mapper) {
        addMapper(mapper, FunctionDirection.BIDIRECTIONAL, FunctionType.DIGITAL);
    }

    @Override
    public void removeInputPinMapper(IPinMapper mapper) {
        register(mapper, Collections.emptyList());
    }

    @Override
    public void setMapperDirection(IPinMapper mapper, String functionName, FunctionDirection direction) {
        for (Registration r : registrations) {
            if (r.source == mapper && r.function.getName().equals(functionName)) {
                r.function = new Function(r.function.getModuleName(), functionName, direction, r.function.getType());
            }
        }
        rebuild();
    }

    /** The mapper's functions: the pin and remap aliases of its key's module whose names match one of its patterns. */
    private void addMapper(IPinMapper mapper, FunctionDirection direction, FunctionType type) {
        if (mapper == null || mapper.getModuleKey() == null) {
            return;
        }
        String module = mapper.getModuleKey().getModuleName();
        List<Registration> list = new ArrayList<>();
        for (String name : aliasNames(module)) {
            for (String pattern : mapper.getFunctionMap().values()) {
                if (pattern != null && name.matches(pattern)) {
                    Registration r = new Registration(mapper, mapper.getModuleKey().getController(), new Function(module, name, direction, type));
                    r.mapper = mapper;
                    list.add(r);
                    break;
                }
            }
        }
        register(mapper, list);
    }

    @Override
    public void setPpsInputEnabled(IModuleController controller, String functionName, ITokenKey enableKey) {
        setPpsInputEnabled(controller, functionName, enableKey, "enabled");
    }

    @Override
    public void setPpsInputEnabled(IModuleController controller, String functionName, ITokenKey enableKey, String enabledValue) {
        enable(controller, functionName, FunctionDirection.INPUT, enableKey, enabledValue);
    }

    @Override
    public void setPpsOutputEnabled(IModuleController controller, String functionName, ITokenKey enableKey, String enabledValue) {
        enable(controller, functionName, FunctionDirection.OUTPUT, enableKey, enabledValue);
    }

    private ITokenKey enable(IModuleController controller, String functionName, FunctionDirection direction, ITokenKey enableKey, String enabledValue) {
        Registration r = new Registration(controller.getModule().getName() + "/" + functionName + "/" + direction, controller,
                new Function(controller.getModule().getName(), functionName, direction));
        r.enableKey = enableKey;
        r.enabledValue = enabledValue;
        register(r.source, Collections.singletonList(r));
        return enableKey;
    }

    @Override
    public ITokenKey addBidirectional(IModuleController controller, String inputName, String outputName, String bidirectionalName) {
        String module = controller.getModule().getName();
        Function function = new Function(module, bidirectionalName, FunctionDirection.BIDIRECTIONAL);
        bidirectionalFunctions.halves.put(function, new Function[]{
                new Function(module, inputName, FunctionDirection.INPUT), new Function(module, outputName, FunctionDirection.OUTPUT)});
        ITokenKey key = pinTokenManager.addCustomKey(module + " " + bidirectionalName + " bidirectional", "disabled");
        enable(controller, bidirectionalName, FunctionDirection.BIDIRECTIONAL, key, "enabled");
        ITokenKey pinKey = pinTokenManager.addCustomKey(module + " " + bidirectionalName + " pin");
        bidirectionalPinKeys.put(function, pinKey);
        bidirectionalEnableKeys.put(pinKey, key);
        update();
        return pinKey;
    }

    /** The key returned by addBidirectional holds the pin name; the function is switched through its enable key. */
    @Override
    public void activateBidirectional(ITokenKey key) {
        tokenStore.setValue(bidirectionalEnableKeys.getOrDefault(key, key), "enabled");
    }

    @Override
    public void deactivateBidirectional(ITokenKey key) {
        tokenStore.setValue(bidirectionalEnableKeys.getOrDefault(key, key), "disabled");
    }

    @Override
    public boolean isApfconFunction(String functionName) {
        for (com.microchip.mcc.core.device.Pin pin : deviceDescription.getPins()) {
            for (PinAlias alias : pin.getPinAlias()) {
                if (alias.getAlias().equals(functionName) && alias.getRemapTo() != null
                        && pinTokenManager.getSettingKeyForAlias(alias.getRemapTo()) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setApfconInput(IModuleController controller, String functionName) {
        apfcon(controller, functionName, FunctionDirection.INPUT);
    }

    @Override
    public void setApfconOutput(IModuleController controller, String functionName) {
        apfcon(controller, functionName, FunctionDirection.OUTPUT);
    }

    @Override
    public void setApfconBidirectional(IModuleController controller, String functionName) {
        apfcon(controller, functionName, FunctionDirection.BIDIRECTIONAL);
    }

    private void apfcon(IModuleController controller, String functionName, FunctionDirection direction) {
        String module = controller.getModule().getName();
        register("APFCON " + module + "/" + functionName, Collections.singletonList(
                new Registration("APFCON " + module + "/" + functionName, controller, new Function(module, functionName, direction))));
    }

    @Override
    public void setApfconEnabled(IModuleController controller, String functionName, ITokenKey enableKey) {
        apfconEnableKeys.put(controller.getModule().getName() + "/" + functionName, enableKey);
        update();
    }

    @Override
    public void collapseFunctions(IModuleController controller, String collapsedName, String functionPattern) {
        String module = controller.getModule().getName();
        collapses.add(new String[]{Pattern.quote(module), functionPattern, module, collapsedName});
    }

    @Override
    public void collapseFunctions(String collapsedModuleName, String modulePattern, String collapsedName, String functionPattern) {
        collapses.add(new String[]{modulePattern, functionPattern, collapsedModuleName, collapsedName});
    }

    @Override
    public void addFunctionHider(IFunctionHider hider) {
        if (!hiders.contains(hider)) {
            hiders.add(hider);
        }
        update();
    }

    @Override
    public void addInputPinConstraint(IModuleController controller, ITokenKey key) {
        constraint(controller, key, FunctionDirection.INPUT);
    }

    @Override
    public void addOutputPinConstraint(IModuleController controller, ITokenKey key) {
        constraint(controller, key, FunctionDirection.OUTPUT);
    }

    private void constraint(IModuleController controller, ITokenKey key, FunctionDirection direction) {
        if (key == null) {
            return;
        }
        String module = controller.getModule().getName();
        Set<String> names = new LinkedHashSet<>();
        for (com.microchip.mcc.core.device.Pin pin : deviceDescription.getPins()) {
            for (PinAlias alias : pin.getPinAlias()) {
                if (ofModule(alias, module) && keyAlias(key).equals(alias.getRemapTo())) {
                    names.add(alias.getAlias());
                }
            }
        }
        List<Registration> list = new ArrayList<>();
        for (String name : names) {
            Registration r = new Registration(key, controller, new Function(module, name, direction));
            r.constraintKey = key;
            list.add(r);
        }
        register(key, list);
    }

    @Override
    public void addPinData(ITokenKey key, Map<Function, Map<String, Pin>> functionPinData) {
        if (key != null) {
            addedPinData.put(key, new LinkedHashMap<>(functionPinData));
            // A pin that is no longer among the key's options is let go.
            Object value = tokenStore.getValue(key);
            if (value != null && !"".equals(value) && functionPinData.values().stream().noneMatch(pins -> pins.containsKey(value))) {
                tokenStore.setValue(key, "");
            }
            rebuild();
        }
    }

    @Override
    public void removePinData(ITokenKey key) {
        addedPinData.remove(key);
        rebuild();
    }

    // ---- working out where the functions go

    private void register(Object source, List<Registration> list) {
        registrations.removeIf(r -> r.source.equals(source));
        registrations.addAll(list);
        rebuild();
    }

    /** The pin data again: the added entries, then where the device data puts each registered function. */
    private void rebuild() {
        if (!live) {
            return;
        }
        pinData.clear();
        for (Map.Entry<ITokenKey, Map<Function, Map<String, Pin>>> e : addedPinData.entrySet()) {
            for (Map.Entry<Function, Map<String, Pin>> f : e.getValue().entrySet()) {
                pinData.put(e.getKey(), f.getKey(), f.getValue());
            }
        }
        for (Registration r : registrations) {
            r.fixedPins.clear();
            if (r.constraintKey != null) {
                placeByAliases(r, r.constraintKey, keyAlias(r.constraintKey));
            } else if (!placePps(r.function)) {
                placeByAliases(r, null, null);
            }
        }
        for (IModule module : ServiceFactory.getModuleService().getLoadedModules()) {
            for (Function function : unregisteredRemaps(module.getName())) {
                placePps(function);
            }
        }
        update();
    }

    /** Through the PPS keys, if the function is in the remap list; false if not. */
    private boolean placePps(Function function) {
        String module = function.getModuleName();
        Function in = new Function(module, function.getName(), FunctionDirection.INPUT);
        Function out = new Function(module, function.getName(), FunctionDirection.OUTPUT);
        if (function.getDirection() == FunctionDirection.BIDIRECTIONAL && bidirectionalFunctions.getInputFunction(function) != null) {
            in = bidirectionalFunctions.getInputFunction(function);
            out = bidirectionalFunctions.getOutputFunction(function);
        }
        boolean placed = false;
        PinAlias remap = ppsPins.getRemap(in.getName(), FunctionDirection.INPUT);
        ITokenKey inputKey = ppsPins.getInputKey(in, null);
        if (function.getDirection() != FunctionDirection.OUTPUT && remap != null && inputKey != null) {
            for (Pin pin : ppsCapable(remap)) {
                com.microchip.mcc.core.device.Pin devicePin = pinTokenManager.devicePin(pin.getName());
                if (devicePin != null && devicePin.getPpsValue() != null) {
                    values(inputKey, function).put(PinData.norm(devicePin.getPpsValue()), pin);
                    placed = true;
                }
            }
        }
        remap = ppsPins.getRemap(out.getName(), FunctionDirection.OUTPUT);
        if (function.getDirection() != FunctionDirection.INPUT && remap != null) {
            for (Pin pin : ppsCapable(remap)) {
                ITokenKey outputKey = ppsPins.getOutputKey(out, pin);
                if (outputKey != null) {
                    values(outputKey, function).put(PinData.norm(remap.getValue()), pin);
                    placed = true;
                }
            }
        }
        return placed;
    }

    /** The remap functions of a loaded module that it does not register itself: in use while it is loaded. */
    private List<Function> unregisteredRemaps(String module) {
        List<Function> functions = new ArrayList<>();
        for (PinAlias alias : getRemapList()) {
            Function function = new Function(module, alias.getAlias(), FunctionDirection.valueOf(alias.getDirection().toUpperCase()));
            if (ofModule(alias, module) && registrations.stream().noneMatch(r -> r.function.equals(function))) {
                functions.add(function);
            }
        }
        return functions;
    }

    /** The pins a remap entry lists, or every pin if it lists none. */
    private List<Pin> ppsCapable(PinAlias remap) {
        List<Pin> pins = new ArrayList<>();
        for (PinPpsSupport support : remap.getPpsSupport()) {
            pins.add(new Pin(support.getPps()));
        }
        if (pins.isEmpty()) {
            for (com.microchip.mcc.core.device.Pin pin : deviceDescription.getPins()) {
                pins.add(new Pin(pin.getName()));
            }
        }
        return pins;
    }

    /**
     * Through the module's pin aliases of the function's name: one whose remapto= names the key
     * (the constraint key, else a Pin Manager setting) goes where the key's value= puts it; one
     * with no such key, or with no value, is fixed on its pin.
     */
    private void placeByAliases(Registration r, ITokenKey key, String alias) {
        for (com.microchip.mcc.core.device.Pin devicePin : deviceDescription.getPins()) {
            for (PinAlias pinAlias : devicePin.getPinAlias()) {
                if (!pinAlias.getAlias().equals(r.function.getName()) || !ofModule(pinAlias, r.function.getModuleName())) {
                    continue;
                }
                Pin pin = new Pin(devicePin.getName());
                ITokenKey placeKey = key;
                if (key == null && pinAlias.getRemapTo() != null) {
                    placeKey = pinTokenManager.getSettingKeyForAlias(pinAlias.getRemapTo());
                } else if (key != null && !alias.equals(pinAlias.getRemapTo())) {
                    continue;
                }
                if (placeKey != null && !pinAlias.getValue().isEmpty()) {
                    values(placeKey, r.function).put(pinAlias.getValue(), pin);
                } else {
                    r.fixedPins.add(pin);
                }
            }
        }
    }

    private Map<String, Pin> values(ITokenKey key, Function function) {
        Map<Function, Map<String, Pin>> functions = pinData.entries().computeIfAbsent(key, k -> new LinkedHashMap<>());
        Map<String, Pin> values = functions.get(function);
        if (values == null || addedPinData.containsKey(key)) {
            values = new LinkedHashMap<>(values == null ? Collections.emptyMap() : values);
            functions.put(function, values);
        }
        return values;
    }

    /** Works out the device state; if it changed, sets the pins and tells the observers. */
    private void update() {
        if (!live) {
            return;
        }
        Map<Function, Boolean> active = new HashMap<>();
        for (Registration r : registrations) {
            active.merge(r.function, r.isActive(), Boolean::logicalOr);
        }
        Map<Function, Map<Pin, SelectionState>> states = new LinkedHashMap<>();
        Map<Pin, Set<Function>> selected = new LinkedHashMap<>();
        Map<ITokenKey, String> bidirectionalPins = new LinkedHashMap<>();
        for (Map.Entry<ITokenKey, Map<Function, Map<String, Pin>>> e : pinData.entries().entrySet()) {
            String value = tokenStore.getValue(e.getKey());
            for (Map.Entry<Function, Map<String, Pin>> f : e.getValue().entrySet()) {
                Pin at = bidirectionalPinKeys.containsKey(f.getKey()) ? PinData.pinFor(f.getValue(), value) : null;
                if (at != null) {
                    bidirectionalPins.putIfAbsent(bidirectionalPinKeys.get(f.getKey()), at.getName());
                }
                if (!active.getOrDefault(f.getKey(), true) || isHidden(f.getKey())) {
                    continue;
                }
                Map<Pin, SelectionState> pins = states.computeIfAbsent(f.getKey(), k -> new LinkedHashMap<>());
                for (Pin pin : f.getValue().values()) {
                    if (pin != null) {
                        pins.putIfAbsent(pin, SelectionState.AVAILABLE);
                    }
                }
                Pin on = PinData.pinFor(f.getValue(), value);
                if (on != null) {
                    pins.put(on, SelectionState.SELECTED);
                    selected.computeIfAbsent(on, k -> new LinkedHashSet<>()).add(f.getKey());
                }
            }
        }
        for (Registration r : registrations) {
            if (!r.fixedPins.isEmpty() && active.get(r.function) && !isHidden(r.function)) {
                for (Pin pin : r.fixedPins) {
                    states.computeIfAbsent(r.function, k -> new LinkedHashMap<>()).put(pin, SelectionState.LINKED);
                    selected.computeIfAbsent(pin, k -> new LinkedHashSet<>()).add(r.function);
                }
            }
        }
        for (Map.Entry<Pin, Set<Function>> e : selected.entrySet()) {
            if (modules(e.getValue()).size() > 1) {
                for (Function f : e.getValue()) {
                    states.get(f).replace(e.getKey(), SelectionState.SELECTED, SelectionState.SELECTED_LOCKED_OUT);
                }
            }
        }
        if (!bidirectionalPins.isEmpty()) {
            tokenStore.setValues(bidirectionalPins);
        }
        Set<Pin> freed = new LinkedHashSet<>(deviceState.getSelectedPins());
        freed.removeAll(selected.keySet());
        if (deviceState.set(states, selected)) {
            if (!applying) {
                applying = true;
                try {
                    setValue.apply(freed);
                    setCustomNames();
                } finally {
                    applying = false;
                }
            }
            notifyObservers();
        }
    }

    private boolean isHidden(Function function) {
        for (IFunctionHider hider : hiders) {
            if (hider.isHidden(function)) {
                return true;
            }
        }
        return false;
    }

    /** A pin with no custom name takes the one the module of a function on it publishes under "custom pin names". */
    private void setCustomNames() {
        Map<ITokenKey, String> names = new LinkedHashMap<>();
        for (IModule module : ServiceFactory.getModuleService().getLoadedModules()) {
            Object published = module.getController() == null ? null : module.getController().getPublishedData("custom pin names");
            if (!(published instanceof ICustomPinNames)) {
                continue;
            }
            for (Map.Entry<Pin, Set<Function>> e : deviceState.getSelectedFunctions().entrySet()) {
                ITokenKey key = pinTokenManager.getCustomNameKey(e.getKey().getName());
                for (Function f : e.getValue()) {
                    String name = f.getModuleName().equals(module.getName()) ? ((ICustomPinNames) published).getCustomName(f, e.getKey()) : null;
                    if (key != null && name != null && !tokenStore.hasValue(key)) {
                        names.putIfAbsent(key, name);
                    }
                }
            }
        }
        tokenStore.setValues(names);
    }

    /** Names of the pin and remap aliases of a module. */
    private Set<String> aliasNames(String module) {
        Set<String> names = new LinkedHashSet<>();
        for (com.microchip.mcc.core.device.Pin pin : deviceDescription.getPins()) {
            for (PinAlias alias : pin.getPinAlias()) {
                if (ofModule(alias, module)) {
                    names.add(alias.getAlias());
                }
            }
        }
        for (PinAlias alias : getRemapList()) {
            if (ofModule(alias, module)) {
                names.add(alias.getAlias());
            }
        }
        return names;
    }

    /** The functions of the Pin Manager's "remap" lists. */
    List<PinAlias> getRemapList() {
        List<PinAlias> remap = new ArrayList<>();
        for (AdditionalProperties list : ((ManagerModule) getModule()).getModuleDescription().getAdditionalProperties()) {
            if ("remap".equals(list.getName())) {
                remap.addAll(list.getPinAlias());
            }
        }
        return remap;
    }

    private static boolean ofModule(PinAlias alias, String module) {
        return Arrays.asList(alias.getModules()).contains(module);
    }

    private static String keyAlias(ITokenKey key) {
        return key instanceof SettingKey ? ((SettingKey<?>) key).getSetting().getAlias() : key.getName();
    }

    private static Set<String> modules(Set<Function> functions) {
        Set<String> modules = new LinkedHashSet<>();
        for (Function f : functions) {
            modules.add(f.getModuleName());
        }
        return modules;
    }
}
