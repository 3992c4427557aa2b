// Stand-in for the 16-bit peripheral library's drivers (outside this project): their answers to the board support modules, written from those modules' requests in this project.
package com.microchip.mcc.standin.peripherals;

import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.generation.MCCGenerationException;
import com.microchip.mcc.core.module.APeripheralModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.pinManager.BasePinManagerController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.IFunctionHider;
import com.microchip.mcc.core.pinManager.SelectionState;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.RequestAnswers;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a module of the 16-bit peripheral library answers the board support firmware modules
 * through the protocol services. A "discover" request on "broadcast" with no requesting bean gets
 * its bean (its group, name and class); "{name}/data" gives its module data ("pins",
 * "configuration", "code" and entries of its own); a "changeRequest" on "{name}/action" hands the
 * requester's data (its "pins" and "configuration") to {@link #change}. A request is a map whose
 * "responses" map takes one answer per responder: "responseresult" and "responsedata". The host
 * starts the answers of each offered module one of the kinds stands for ({@link #startAll}).
 */
public abstract class PeripheralRequests {

    /** The kinds of answer: each gives the answers of a module it stands for, else null. */
    private static final List<java.util.function.Function<IModule, PeripheralRequests>> KINDS =
            Arrays.asList(AdcRequests::of, UartRequests::of, OscillatorRequests::of, IcdRequests::of, CcpRequests::of);

    protected final IModule module;
    private final BasePublisher publisher;
    private final BaseSubscriber subscriber;
    private IFunctionHider hider;
    private boolean pinsHidden;

    protected PeripheralRequests(IModule module) {
        this.module = module;
        this.publisher = new BasePublisher(module.getController());
        this.subscriber = new BaseSubscriber(module.getController());
    }

    /** Starts the answers of the modules (loaded or not: they are discovered before they load). */
    public static void startAll(Collection<IModule> modules) {
        for (IModule module : modules) {
            for (java.util.function.Function<IModule, PeripheralRequests> kind : KINDS) {
                try {
                    PeripheralRequests requests = kind.apply(module);
                    if (requests != null) {
                        requests.start();
                    }
                } catch (RuntimeException | LinkageError e) {
                    BaseLoggingService.Log.Fine(module, "cannot answer for " + module.getName() + ": " + e);
                }
            }
        }
    }

    /** The group the board support modules discover this kind by. */
    protected abstract String group();

    /** The module data: "pins", "configuration", "code" and entries of its own. */
    protected abstract Map<Object, Object> data();

    /** Takes a change the requester asks for; true if it could be made. */
    protected boolean change(Map<Object, Object> pins, Map<Object, Object> configuration) {
        return true;
    }

    void start() {
        String name = module.getName();
        publisher.publish(new ABasePublisherData<Map<Object, Object>>(name + "/data") {
            @Override
            public Map<Object, Object> getData(String topic) {
                return data();
            }
        });
        subscriber.subscribe(new Requests("broadcast"));
        subscriber.subscribe(new Requests(name + "/action"));
    }

    /** The JSON form of this module's bean, as the modules read beans. */
    private String bean() {
        return String.format("{\"protocoltype\":\"peripheral\",\"group\":\"%1$s\",\"modulename\":\"%2$s\","
                + "\"moduleclazz\":\"%3$s\",\"moduleprototype\":\"%2$s\"}",
                group(), module.getName(), module.getClass().getCanonicalName());
    }

    /** A map of the given entries (key, value, key, value ...). */
    protected static Map<Object, Object> map(Object... entries) {
        Map<Object, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < entries.length; i += 2) {
            map.put(entries[i], entries[i + 1]);
        }
        return map;
    }

    /** Module data of the given "pins", "configuration" and "code" sections. */
    protected static Map<Object, Object> moduleData(Map<Object, Object> pins, Map<Object, Object> configuration, Map<Object, Object> code) {
        return map("pins", pins, "configuration", configuration, "code", code);
    }

    /**
     * The states of this module's functions on their pins whose names match: as the Pin Manager
     * holds them while the module is loaded (and its pins shown), else every pin the device data
     * gives the function on (AVAILABLE).
     */
    protected Map<Function, Map<com.microchip.mcc.core.pinManager.Pin, SelectionState>> pinStates(String functionPattern) {
        Map<Function, Map<com.microchip.mcc.core.pinManager.Pin, SelectionState>> states = new LinkedHashMap<>();
        Optional<APinManagerController> pinManager = ServiceFactory.getProjectService().getProject().getPinManagerController();
        if (pinManager.isPresent() && ServiceFactory.getModuleService().getLoadedModules().contains(module)) {
            pinManager.get().getDeviceState().getFunctionStates().forEach((function, pins) -> {
                if (function.getModuleName().equals(module.getName()) && function.getName().matches(functionPattern)) {
                    states.put(function, new HashMap<>(pins));
                }
            });
        }
        if (states.isEmpty()) {
            for (Pin pin : ServiceFactory.getProjectService().getProject().getDevice().get().getPins()) {
                for (PinAlias alias : pin.getPinAlias()) {
                    if (Arrays.asList(alias.getModules()).contains(module.getName()) && alias.getAlias().matches(functionPattern)) {
                        boolean output = "output".equalsIgnoreCase(alias.getDirection());
                        Function function = new Function(module.getName(), alias.getAlias(),
                                output ? FunctionDirection.OUTPUT : FunctionDirection.INPUT,
                                alias.getAlias().matches("AN\\d+") ? FunctionType.ANALOG : FunctionType.DIGITAL);
                        states.computeIfAbsent(function, f -> new HashMap<>())
                                .put(new com.microchip.mcc.core.pinManager.Pin(pin.getName()), SelectionState.AVAILABLE);
                    }
                }
            }
        }
        return states;
    }

    /** Places each of this module's functions on the pin the states select; false if one could not be. */
    @SuppressWarnings("unchecked")
    protected boolean selectPins(Map<Object, Object> pinStates) {
        Optional<APinManagerController> pinManager = ServiceFactory.getProjectService().getProject().getPinManagerController();
        boolean placed = true;
        for (Map.Entry<Object, Object> f : pinStates.entrySet()) {
            if (!(f.getKey() instanceof Function) || !(f.getValue() instanceof Map)
                    || !((Function) f.getKey()).getModuleName().equals(module.getName())) {
                continue;
            }
            for (Map.Entry<Object, Object> p : ((Map<Object, Object>) f.getValue()).entrySet()) {
                if (p.getKey() instanceof com.microchip.mcc.core.pinManager.Pin && p.getValue() == SelectionState.SELECTED) {
                    placed &= pinManager.isPresent() && pinManager.get() instanceof BasePinManagerController
                            && ((BasePinManagerController) pinManager.get()).selectPin((Function) f.getKey(), (com.microchip.mcc.core.pinManager.Pin) p.getKey());
                }
            }
        }
        return placed;
    }

    /**
     * Hides this module's functions from the Pin Manager's pins (the requester shows its own
     * functions there instead), or shows them again.
     */
    private void hidePins(boolean hide) {
        Optional<APinManagerController> pinManager = ServiceFactory.getProjectService().getProject().getPinManagerController();
        if (hide == pinsHidden || !pinManager.isPresent()) {
            return;
        }
        // The pins take the functions just placed (and their names) before they are hidden.
        pinManager.get().refresh();
        pinsHidden = hide;
        if (hider == null) {
            hider = new IFunctionHider() {
                @Override
                public boolean isHidden(Function function) {
                    return pinsHidden && function.getModuleName().equals(module.getName());
                }

                @Override
                public ITokenKey getModeKey() {
                    return null;
                }
            };
        }
        pinManager.get().addFunctionHider(hider);
    }

    /** A function prototype: return type, name, parameters. */
    private static final Pattern PROTOTYPE = Pattern.compile("(?m)^\\s*([A-Za-z_][\\w \\t*]*?)[\\s*]+(\\w+)\\s*\\(([^()]*)\\)\\s*;");
    /** A parameter: type, name. */
    private static final Pattern PARAMETER = Pattern.compile("(.*?)[\\s*]*(\\w+)\\s*");

    /**
     * The code section: the C functions the module's generated header(s) declare, each with its
     * return type and parameters, under the alias its role gives (the name after "{module}_"
     * when the roles name none), and the data members given (name to alias).
     */
    protected Map<Object, Object> code(Map<String, String> roles, Map<String, String> dataMembers) {
        Set<Object> functions = new HashSet<>();
        String prefix = module.getName() + "_";
        for (IGeneratable item : module.getController().getGeneratableItems()) {
            if (!item.getTargetFilename().endsWith(".h")) {
                continue;
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            try {
                item.getGenerator().render(header);
            } catch (MCCGenerationException | RuntimeException e) {
                BaseLoggingService.Log.Fine(module, "cannot read the functions of " + item.getTargetFilename() + ": " + e);
                continue;
            }
            Matcher m = PROTOTYPE.matcher(header.toString(StandardCharsets.UTF_8));
            while (m.find()) {
                String name = m.group(2);
                String role = name.startsWith(prefix) ? name.substring(prefix.length()) : name;
                Set<Object> parameters = new HashSet<>();
                for (String parameter : m.group(3).split(",")) {
                    Matcher p = PARAMETER.matcher(parameter.trim());
                    if (!parameter.trim().equals("void") && p.matches()) {
                        parameters.add(map("name", p.group(2), "alias", p.group(2), "datatype", map("name", p.group(1).trim())));
                    }
                }
                functions.add(map("name", name, "alias", roles.getOrDefault(role, role),
                        "returntype", map("name", m.group(1).trim()), "parameters", parameters));
            }
        }
        Set<Object> members = new HashSet<>();
        dataMembers.forEach((name, alias) -> members.add(map("name", name, "alias", alias)));
        return map("functions", functions, "datamembers", members);
    }

    /** Answers the requests of one topic: discovery with this module's bean, a change through {@link #change}. */
    private final class Requests extends RequestAnswers {

        Requests(String topic) {
            super(topic);
        }

        @Override
        protected String bean() {
            return PeripheralRequests.this.bean();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected boolean change(Object data) {
            Map<Object, Object> change = data instanceof Map ? (Map<Object, Object>) data : Collections.emptyMap();
            boolean result = PeripheralRequests.this.change(section(change, "pins"), section(change, "configuration"));
            Object rows = section(change, "configuration").get("configuration");
            if (rows != null) {
                hidePins("hidepinmapper".equals(rows));
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        private Map<Object, Object> section(Map<Object, Object> data, String name) {
            Object section = data.get(name);
            return section instanceof Map ? (Map<Object, Object>) section : Collections.emptyMap();
        }
    }

    /** The value of the module's setting of that alias (null if it has none). */
    protected String setting(String alias) {
        ITokenKey key = key(alias);
        return key == null ? null : ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
    }

    /** Sets the module's setting of that alias. */
    protected void set(String alias, String value) {
        ITokenKey key = key(alias);
        if (key != null) {
            ServiceFactory.getProjectService().getProject().getTokenStore().setValue(key, value);
        }
    }

    private ITokenKey key(String alias) {
        Object keys = module.getController().getTokenManager();
        return keys instanceof PeripheralTokenManager ? ((PeripheralTokenManager) keys).getSettingKeyForAlias(alias) : null;
    }

    /** The module's description (null for a module without one). */
    protected static com.microchip.mcc.core.device.IModuleDescription description(IModule module) {
        return module instanceof APeripheralModule ? ((APeripheralModule) module).getModuleDescription() : null;
    }
}
