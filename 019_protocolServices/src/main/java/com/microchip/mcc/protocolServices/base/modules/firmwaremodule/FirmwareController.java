/*
 * Provides the shared base for firmware module controllers: it creates a custom-name key and one
 * token key per pin function, then publishes each function's allowed pins to the pin service. It
 * also asks the Pin Manager module, found by broadcast discovery, to preselect pins. When the
 * module was auto-created for a component, the allowed pins are narrowed to microcontroller pins
 * wired to that component's matching functions. Subclasses supply the functions and raw pin
 * options. createCustomKeys must run before load, addPins or unload, because those read the key
 * map it fills. The lifecycle methods bind consumers lazily and unload unbinds them and clears
 * cached state.
 */
package com.microchip.mcc.protocolServices.base.modules.firmwaremodule;

import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pinManager.SelectionState;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.protocolServices.base.data.beans.FirmwareBean;
import com.microchip.mcc.protocolServices.base.data.moduledata.ModuleData;
import com.microchip.mcc.protocolServices.base.protocols.broadcastprotocol.BroadcastConsumer;
import com.microchip.mcc.protocolServices.base.protocols.interfaceprotocol.InterfaceConsumer;
import com.microchip.mcc.protocolServices.base.protocols.requestresponseprotocol.Response;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;
import com.microchip.mcc.protocolServices.data.beans.IFirmwareBean;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareController;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareModule;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareViewer;
import com.microchip.mcc.protocolServices.protocols.broadcastprocotol.IBroadcastConsumer;
import com.microchip.mcc.protocolServices.protocols.componentprotocol.IComponentConsumer;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IInterfaceConsumer;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IModuleDataReader;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.IResponse;
import com.microchip.mcc.protocolServices.protocols.requestresponseprotocol.events.IActionEvent;
import com.microchip.mcc.protocolServices.utils.DynamicModuleServices;
import com.microchip.mcc.protocolServices.utils.IMapReader;
import com.microchip.mcc.protocolServices.utils.ModuleHelper;
import com.microchip.mcc.protocolServices.utils.NameHelper;
import com.microchip.mcc.protocolServices.utils.PinDataUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Base controller for firmware modules. Handles the custom name key, the pin
 * function keys, the binding to the Pin Manager and the optional associated
 * component. Module specific controllers extend this class and implement the
 * abstract methods.
 */
public abstract class FirmwareController extends BaseSoftwareController implements IFirmwareController
{
    /**
     * Pin functions this module needs; a null or empty set makes the key, pin and state builders
     * all do nothing.
     */
    protected abstract Set<Function> getPinFunctions();

    /**
     * Raw pin choices for one function, before any filtering by an associated component.
     */
    protected abstract Set<Pin> getPinOptions(Function fun);

    /**
     * Created and bound lazily by getBroadcastService and unbound and cleared in unload.
     */
    private IBroadcastConsumer pBroadcastConsumer;

    /**
     * Created lazily by getComponentService only when a component is present; the other component
     * queries go through it.
     */
    private IComponentConsumer pComponentConsumer;

    /**
     * Empty until the Pin Manager bean is found; holds the bound interface consumer used to read
     * pin module data and request changes.
     */
    private Optional<IInterfaceConsumer> optPinModuleConsumer = Optional.empty();

    /**
     * Caches the component only once found; an empty value makes getComponent search again on its
     * next call.
     */
    private Optional<IComponentBean> componentBean = Optional.empty();

    /**
     * Maps each pin function to its token key; built by addPinFunctionKeys and read when pin data
     * is added or removed.
     */
    private Map<Function, ITokenKey> mapPinKeys;

    /**
     * Read by the interface consumer when a change is requested, so it must be set before
     * requestChange is called.
     */
    private ModuleData pinModuleChangeData;

    /**
     * Definition of the custom-name key, created in createCustomKeys.
     */
    private CustomNameKeyDefinition kCustomName;

    /**
     * Property name for the short display name.
     */
    private static final String SHORT_DISPLAY_NAME = "displayname";

    /**
     * Property name for the properties information.
     */
    private static final String PROPERTIES_INFO = "properties";

    /**
     * Used in regular expression to remove the non-alphanumeric characters.
     */
    private static final String NON_CUSTOM_IDENTIFIER = "[^_a-zA-Z0-9]*";

    /**
     * Used in regular expression to look for the empty spaces /\
     */
    private static final String BREAK_EXPRESSION = "\\s+|\\/+|\\\\+";

    /**
     * Static, so the first Pin Manager bean found is shared by every controller instance and is
     * not cleared by unload.
     */
    private static IProtocolBean pinManagerBean = null;

    /**
     * Pin service taken from the service factory in createCustomKeys; addPins and
     * removePinFunction depend on it being set.
     */
    protected IPinService pinManager;

    public Map<Object, Object> getModuleData()
    {
        return null;
    }

    /**
     * Narrows the inherited module to the firmware module type; the assertions document that every
     * controller of this kind is attached to one.
     */
    public IFirmwareModule getModule()
    {
        IModule m = super.getModule();
        assert null!=m;
        assert m instanceof IFirmwareModule;
        return (IFirmwareModule)m;
    }

    @Override
    public Optional<IComponentBean> getComponent()
    {

        // An absent result is not cached, so a component that appears later is still picked up.
        if (!componentBean.isPresent())
        {
            componentBean = Optional.ofNullable(findComponent());
        }
        return componentBean;
    }

    protected void createCustomKeys()
    {

        // Fetched here so that the pin service is ready before any pin data is added.
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();

        // The default option comes from the current custom name; before kCustomName exists
        // getCustomName returns null, so the first key gets a null default.
        kCustomName = new CustomNameKeyDefinition(getCustomNameText());
        kCustomName.createKey(getTokenManager());

        addPinFunctionKeys();
    }

    protected void preload()
    {
        super.preload();
    }

    protected void load()
    {
        super.load();

        // Respawning comes first so that the pin interface and pins below work on the module
        // instance that stays active.
        respawn();

        getPinModuleInterface();

        // Pins are published before setPins so that the selection request refers to functions
        // already known to the pin service.
        addPins();
        setPins();
    }

    @Override
    protected void reloaded()
    {
        super.reloaded();

        // A reload republishes pin options but, unlike load, sends no preselection request.
        getPinModuleInterface();

        addPins();
    }

    protected void unload()
    {

        if (optPinModuleConsumer.isPresent())
        {
            // Consumers are unbound before their references are dropped so that no binding
            // outlives the module.
            optPinModuleConsumer.get().unbind();
            optPinModuleConsumer = Optional.empty();
        }
        if (null != pComponentConsumer)
        {
            pComponentConsumer.unbind();
            pComponentConsumer = null;
        }

        if (null != pBroadcastConsumer)
        {
            pBroadcastConsumer.unbind();
            pBroadcastConsumer = null;
        }
        componentBean = Optional.empty();
        pinModuleChangeData = null;

        /* Remove all existing functions */
        removePinFunction();

        super.unload();
    }

    @Override
    public String getCustomName()
    {
        String customName = null;
        // Returns null both when the key is missing or invalid and when its value is empty, so
        // callers test for null only.
        if (null != kCustomName && kCustomName.hasValidValue())
        {
            String value = kCustomName.getValue();
            if (null != value && !value.isEmpty())
            {
                customName = value;
            }
        }
        return customName;
    }

    public String getCustomNameText()
    {
        // Example: "My Uart/1" becomes "My_Uart_1" because spaces and slashes become underscores
        // first, then any remaining character outside letters, digits and underscore is dropped.
        String customName = getCustomName();
        if (null != customName)
        {
            customName = customName.replaceAll(BREAK_EXPRESSION, "_");
            customName = customName.replaceAll(NON_CUSTOM_IDENTIFIER, "");
        }
        return customName;
    }

    public void refreshViewer()
    {
        IFirmwareViewer viewer = getModule().getViewer();
        if (null != viewer)
        {
            viewer.refresh();
        }
    }

    @MCCOnSetFunction(custom = "customname")
    public boolean onset_CustomName(ITokenKey key)
    {
        // Refreshes the module before checking the loaded state; the short display name is changed
        // only when the module is loaded and the key has a value.
        ModuleHelper.refresh(getModule());

        boolean loaded = ModuleHelper.isLoaded(getModule());
        if (loaded && tokenStore.hasValue(key))
        {
            String custName = (String) tokenStore.getValue(key);
            getModule().setShortDisplayName(custName);
        }

        // Returns true whether or not the display name was updated.
        return true;
    }

    protected IComponentConsumer getComponentService()
    {
        if (null == pComponentConsumer)
        {
            Optional<IComponentBean> bean = getComponent();
            if (!bean.isPresent())
            {
                return null;
            }
            // The action handler is registered before binding, so a request arriving right after
            // the bind can already be answered.
            pComponentConsumer = new CachedComponentConsumer(bean.get());
            pComponentConsumer.addAction("getFirmwareInfo", this::onGetFirmwareInfo);
            pComponentConsumer.bind(this);


        }
        return pComponentConsumer;
    }

    protected ModuleData getPinModuleChangeData()
    {
        return pinModuleChangeData;
    }

    protected void setPinModuleChangeData(ModuleData mdata)
    {
        pinModuleChangeData = mdata;
    }

    protected Map<Function, ITokenKey> getMapPinKeys()
    {
        return mapPinKeys;
    }

    /**
     * Called when the component changes: cached component data is refreshed, then pins are
     * republished and reselected against the new connections.
     */
    @Override
    public void onComponentChange(IComponentBean bean)
    {

        /*
         * It is possible that the firmware module is closed and the component
         * left around. In this case just ignore the request.
         */
        boolean loaded = ModuleHelper.isLoaded(getModule());
        if (!loaded)
        {
            return;
        }
        ((CachedComponentConsumer) pComponentConsumer).refresh();

        addPins();
        setPins();

        /* Refresh the viewer */
        refreshViewer();
    }

    /**
     * Answers the component's getFirmwareInfo request, replying with the module data only when the
     * module is loaded and the request is a string describing a bean equal to this module's bean;
     * any other case gives a failed response.
     */
    protected IResponse<Object> onGetFirmwareInfo(IActionEvent oe)
    {

        /*
         * It is possible that the firmware module is closed and the component
         * left around. In this case just ignore the request. 
        */
        boolean loaded = ModuleHelper.isLoaded(getModule());
        if (!loaded)
        {
            return Response.FAILED();
        }

        Object datain = oe.getRequest().getData();
        if (null == datain)
        {
            return Response.FAILED();
        }

        /* Validate the input data. */
        if (!(datain instanceof String))
        {
            return Response.FAILED();
        }
        IFirmwareBean thisbean = getModule().getBean();
        // The incoming string is wrapped in a bean so that it can be compared with this module's
        // bean through equals.
        IFirmwareBean thatbBean = new FirmwareBean(datain);

        if (!thisbean.equals(thatbBean))
        {
            return Response.FAILED();
        }

        Map<Object, Object> mdata = getModuleData();
        return Response.SUCCESS(mdata);
    }

    public void notifyFirmwareChange()
    {

    }

    /**
     * Lazily creates the broadcast consumer used both for Pin Manager discovery and for component
     * discovery.
     */
    protected IBroadcastConsumer getBroadcastService()
    {
        if (null == pBroadcastConsumer)
        {
            pBroadcastConsumer = new BroadcastConsumer();
            pBroadcastConsumer.bind(this);
        }
        return pBroadcastConsumer;
    }

    protected Optional<IInterfaceConsumer> getPinModuleInterface()
    {

        if (!optPinModuleConsumer.isPresent())
        {
            // Discovery runs only while no bean is cached; a failed discovery leaves it null, so
            // the next call searches again.
            if (null == pinManagerBean)
            {
                pinManagerBean = getPinManagerBean();
            }

            if (null == pinManagerBean)
            {
                optPinModuleConsumer = Optional.empty();
            }
            else
            {
                // The anonymous override reads the field each time, so whatever setPins last
                // stored is what the Pin Manager receives.
                InterfaceConsumer interfaceConsumer = new InterfaceConsumer(pinManagerBean)
                {
                    public IModuleDataReader getChangeRequestData()
                    {
                        return pinModuleChangeData;
                    }
                };
                interfaceConsumer.bind(this);
                optPinModuleConsumer = Optional.of(interfaceConsumer);
            }

        }

        return optPinModuleConsumer;
    }

    protected void addPinFunctionKeys()
    {
        // A fresh map replaces any earlier one, and it stays empty when there are no pin
        // functions, so later lookups find no key.
        mapPinKeys = new HashMap<>();
        Set<Function> pinFunctions = getPinFunctions();
        if (null == pinFunctions || pinFunctions.isEmpty())
        {
            return;
        }
        for (Function pinFunction : pinFunctions)
        {
            String name = pinFunction.getName();
            PinTokenKeyDefinition kd = new PinTokenKeyDefinition(name);
            // Each function gets its own key named after the function, with an empty default
            // selection.
            CustomKey key = kd.createKey(tokenKeys);
            mapPinKeys.put(pinFunction, key);
        }
    }

    protected IProtocolBean getPinManagerBean()
    {
        // Matches beans whose group equals getPinManagerName, so a subclass can target a
        // differently named pin module.
        Set<IProtocolBean> discovered = getBroadcastService().discoverWithCriteria(bean -> {
            String group = bean.getGroup();
            String mname = getPinManagerName();
            assert null != mname;
            return mname.equals(group);
        });

        if (null == discovered || discovered.isEmpty())
        {
            BaseLoggingService.Log.Error(this.getClass(), "Pin Manager module not found");
            return null;
        }
        // Discovery order decides which bean wins when several match; only a warning is logged.
        if (discovered.size() > 1)
        {
            BaseLoggingService.Log.Warning(this.getClass(), "Multiple Pin Manager modules found, selecting the first");
        }

        return discovered.iterator().next();
    }

    protected String getPinManagerName()
    {
        return "Pin Manager";
    }

    protected boolean displayPins()
    {
        return true;
    }

    protected void addPins()
    {
        // Subclasses can return false from displayPins to keep their functions out of the pin
        // service entirely.
        if (!displayPins())
        {
            return;
        }

        Set<Function> pinFunctions = getPinFunctions();
        if (null == pinFunctions || pinFunctions.isEmpty())
        {
            return;
        }
        for (Function fun : pinFunctions)
        {
            addPinFunction(fun);
        }
        // One refresh after all functions are added, instead of one per function.
        pinManager.refresh();
    }

    protected void addPinFunction(Function fun)
    {
        // Functions without a key, for example those added after addPinFunctionKeys ran, are
        // skipped silently.
        ITokenKey key = mapPinKeys.get(fun);
        if (null==key)
        {
            return;
        }

        Set<Pin> pins = getFilteredPinOptions(fun);
        if (null != pins && !pins.isEmpty())
        {
            Map<String, Pin> pinMap = new HashMap<>();
            // The empty-name entry with a null pin gives the pin choice an unselected option next
            // to the real pins.
            pinMap.put("", null);
            for (Pin pin : pins)
            {
                String picpinname = pin.getName();
                assert null != picpinname;
                // Pins are keyed by name, so two pins with the same name leave only the last one
                // in the map.
                pinMap.put(picpinname, pin);
            }

            Map<Function, Map<String, Pin>> fpd = new HashMap<>();
            fpd.put(fun, pinMap);

            pinManager.addPinData(key, fpd);
        }
        else
        {
            Map<Function, Map<String, Pin>> fpd = new HashMap<>();
            // Even a function with no usable pin is registered, with an empty choice map, so that
            // its key is still known to the pin service.
            fpd.put(fun, Collections.emptyMap());
            pinManager.addPinData(key, fpd);

        }

    }

    private void removePinFunction()
    {
        // Removes pin data for every key in the map, whether or not addPins published it.
        for (Map.Entry<Function, ITokenKey> entry : mapPinKeys.entrySet())
        {
            pinManager.removePinData(entry.getValue());
        }
    }

    /**
     * Returns raw options when no component is associated, otherwise the options that are also
     * wired to a component function of the same name. Example: options {RA0, RA1, RB2} and
     * connected pins {RA1, RC3} give {RA1}.
     */
    protected Set<Pin> getFilteredPinOptions(Function fwFun)
    {
        Set<Pin> pinSupported;

        /*
         * If no component defined, then provide all options. Otherwise
         * filter based on component. 
         */
        if (!getComponent().isPresent())
        {
            pinSupported = getPinOptions(fwFun);
        }
        else
        {
            Set<Function> cmFunctions = getComponentFunctionsForPinFunction(fwFun);
            // With a component present but no function of the same name, the result is empty
            // rather than the raw options, so nothing can be chosen.
            if (null == cmFunctions || cmFunctions.isEmpty())
            {
                BaseLoggingService.Log.Warning(this.getClass(), "Component function not found for the firmware pin function=" + fwFun);
                return Collections.emptySet();
            }
            Set<Pin> pinOptions = getPinOptions(fwFun);
            Set<Pin> pinConnected = new HashSet<>();
            for (Function cmFunction : cmFunctions)
            {
                pinConnected.addAll(getConnectedPicPins(cmFunction));
            }

            pinSupported = intersectPins(pinOptions, pinConnected);
        }

        return pinSupported;
    }

    /**
     * Follows component function to component connectors, then to connectors they are wired to,
     * keeping only those on the "pic" group and turning each pin number into a pin name through
     * the current package map.
     */
    protected Set<Pin> getConnectedPicPins(Function cmFun)
    {
        /* Get the pin numbers selected by the user that are connected to the pic */
        Map<Function, Set<IConnectorBean>> cpf = getComponentPinFunctionOptions();
        if (null == cpf || cpf.isEmpty())
        {
            return Collections.emptySet();
        }

        Set<IConnectorBean> cpins = cpf.get(cmFun);
        if (null == cpins || cpins.isEmpty())
        {
            return Collections.emptySet();
        }

        /* Get a map of the pins to pin names */
        final Map<String, String> mapNumberToPin = getPinNumberToNameMap();

        Map<IConnectorBean, Set<IConnectorBean>> cpc = getComponentPinConnections();
        if (null == cpc || cpc.isEmpty())
        {
            return Collections.emptySet();
        }

        Set<Pin> pinsConnected = new HashSet<>();
        for (IConnectorBean cpin : cpins)
        {
            Set<IConnectorBean> cnpins = cpc.get(cpin);

            if (null == cnpins || cnpins.isEmpty())
            {
                continue;
            }
            for (IConnectorBean opin : cnpins)
            {
                /*
                 * We only want Microcontroller pins
                 */
                if (!opin.getParent().getGroup().equals("pic"))
                {
                    continue;
                }
                String pinNumber = opin.getPinNumber();
                String pinName = mapNumberToPin.get(pinNumber);
                // Pin numbers absent from the current package map are skipped rather than
                // producing a Pin with no name.
                if (null == pinName)
                {
                    continue;
                }
                pinsConnected.add(new Pin(pinName));
            }
        }

        return pinsConnected;
    }

    protected Set<Pin> intersectPins(Set<Pin> pinOptions, Set<Pin> pinsConnected)
    {
        if (null == pinOptions || pinOptions.isEmpty())
        {
            return Collections.emptySet();
        }
        if (null == pinsConnected || pinsConnected.isEmpty())
        {
            return Collections.emptySet();
        }
        // The options are copied before retainAll, so neither argument set is changed.
        Set<Pin> pinsSupported = new HashSet<>(pinOptions);
        pinsSupported.retainAll(pinsConnected);
        return pinsSupported;
    }

    /**
     * Example: with fixed name "UART", an instance named "UART1" counts as having no component,
     * while "Board_UART" counts as having one.
     */
    protected boolean hasComponent()
    {
        /*
         * A module tied to a component has an instance name that does not
         * start with the module's fixed name.
         */
        String name = getModule().getName();
        String mname = getModule().getModuleFixedName();

        return !name.startsWith(mname);
    }

    /**
     * Recreates the module instance only when the dynamic module services report it is needed.
     */
    protected void respawn()
    {
        IFirmwareModule ifm = getModule();
        if (DynamicModuleServices.needsRespawn(ifm))
        {
            DynamicModuleServices.respawnInstance(ifm);
        }
    }

    /**
     * Searches for the component associated with this module. Only modules
     * that were auto created and carry a component name are looked up.
     * 
     * @return the discovered component, or null if none
     * @throws RuntimeException
     */
    protected IComponentBean findComponent() throws RuntimeException
    {
        IComponentBean bean = null;
        /*
         * Only look for the component in the case the module has been
         * dynamically generated.
         */
        if (getModule().isAutoCreated())
        {
            if (hasComponent())
            {
                String name = getModule().getName();
                // The component name is taken from the module instance name, and broadcast
                // discovery then resolves it to a bean.
                String mycname = NameHelper.getComponentName(name);
                bean = getBroadcastService().discoverComponent(mycname);
            }
            else
            {
                BaseLoggingService.Log.Error(this.getClass(), "Component information could not be found with module=" + getModule());
            }
        }
        return bean;
    }


    /**
     * Matching is by function name only; every component function whose name equals the firmware
     * function's name is kept.
     */
    protected Set<Function> getComponentFunctionsForPinFunction(Function fwFun)
    {
        Set<Function> componentPinFunctions = getComponentPinFunctions();
        Set<Function> mappedCpmponentFunctions = new HashSet<>();
        // getComponentPinFunctions returns null with no component, but this method is reached only
        // from the component branch of getFilteredPinOptions.
        for (Function cmFun : componentPinFunctions)
        {
            if (!cmFun.getName().equals(fwFun.getName()))
            {
                continue;
            }


            mappedCpmponentFunctions.add(cmFun);

        }

        return mappedCpmponentFunctions;
    }

    /**
     * These three component queries return null or an empty map when no component exists, so
     * callers guard for both.
     */
    protected Set<Function> getComponentPinFunctions()
    {
        Optional<IComponentBean> bean = getComponent();
        if (!bean.isPresent())
        {
            return null;
        }

        return getComponentService().getPinFunctions(bean.get());
    }

    protected Map<IConnectorBean, Set<IConnectorBean>> getComponentPinConnections()
    {

        Optional<IComponentBean> bean = getComponent();
        if (!bean.isPresent())
        {
            return Collections.emptyMap();
        }

        return getComponentService().getPinConnections(bean.get());
    }

    protected Map<Function, Set<IConnectorBean>> getComponentPinFunctionOptions()
    {
        Optional<IComponentBean> bean = getComponent();
        if (!bean.isPresent())
        {
            return null;
        }

        return getComponentService().getPinFunctionOptions(bean.get());
    }

    /**
     * Returns an empty map instead of null when no component is associated.
     */
    @Override
    public Map<Object, Object> getComponentInfo()
    {
        Optional<IComponentBean> bean = getComponent();
        if (bean.isPresent())
        {
            return getComponentService().getComponentInfo(bean.get());
        }
        return Collections.emptyMap();
    }

    /**
     * Maps INPUT to OUTPUT and OUTPUT to INPUT; every other direction, BIDIRECTIONAL included,
     * maps to BIDIRECTIONAL.
     */
    protected FunctionDirection getComplimentaryFunctionDirection(FunctionDirection direction)
    {
        FunctionDirection desiredDirection;
        switch (direction)
        {
        case INPUT:
            desiredDirection = FunctionDirection.OUTPUT;
            break;
        case OUTPUT:
            desiredDirection = FunctionDirection.INPUT;
            break;
        default:
            desiredDirection = FunctionDirection.BIDIRECTIONAL;
            break;
        }
        return desiredDirection;
    }

    protected Map<String, String> getPinNumberToNameMap()
    {

        // Data comes from the Pin Manager module; without it no pin number can be named, so
        // callers end up with no connected pins.
        IModuleDataReader pmdata = null;

        Optional<IInterfaceConsumer> pinModInterface = getPinModuleInterface();
        if (pinModInterface.isPresent())
        {
            pmdata = pinModInterface.get().getModuleData();
        }

        if (null == pmdata)
        {
            return Collections.emptyMap();
        }
        Optional<String> opt = pmdata.getConfigurationData().getAsString("currentpackage");
        if (!opt.isPresent())
        {
            BaseLoggingService.Log.Error(this.getClass(), "Current pin package information could not be found. Pin Module Data=" + pmdata);
            return Collections.emptyMap();
        }

        // The package name read from the pin module selects which number-to-name table of the
        // project's device is used.
        return ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getPackagePinNumberMap(opt.get());
    }

    protected void setPins()
    {

        // Only functions with exactly one usable pin are preselected; nothing is sent when the Pin
        // Manager interface is missing.
        Optional<IInterfaceConsumer> pinModInterface = getPinModuleInterface();
        if (pinModInterface.isPresent())
        {
            Map<Function, Map<Pin, SelectionState>> pinStates = getDesiredPinStates(SelectionState.SELECTED);
            IMapReader psdata = PinDataUtils.packPinStates(pinStates);

            ModuleData mdata = new ModuleData();
            mdata.getPinData().put("pinstates", psdata);
            // The field is set before requestChange because the interface consumer reads it when
            // building the change request.
            pinModuleChangeData = mdata;
            pinModInterface.get().requestChange();
        }

    }

    /**
     * Functions with zero candidates or more than one are left out, so the user must pick those
     * pins. Example: a function filtered to {RA1} maps to {RA1=state}, while one filtered to {RA1,
     * RB2} is skipped.
     */
    protected Map<Function, Map<Pin, SelectionState>> getDesiredPinStates(SelectionState state)
    {
        Set<Function> pinFunctions = getPinFunctions();
        if (null == pinFunctions || pinFunctions.isEmpty())
        {
            return Collections.emptyMap();
        }

        Map<Function, Map<Pin, SelectionState>> map = new HashMap<>();

        for (Function fwFun : pinFunctions)
        {
            Set<Pin> filteredPinOptions = getFilteredPinOptions(fwFun);
            if (filteredPinOptions.isEmpty())
            {
                continue;
            }
            if (filteredPinOptions.size() > 1)
            {
                continue;
            }
            Pin pin = filteredPinOptions.iterator().next();
            HashMap<Pin, SelectionState> pins = new HashMap<>();
            pins.put(pin, state);
            map.put(fwFun, pins);
        }
        return map;
    }

    /**
     * Builds text such as "F <-> C1, C2, " with a trailing separator after the last component
     * function.
     */
    private static String printFunctionMapping(Function fwFun, Set<Function> cmFunctions)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(fwFun).append(" <-> ");
        for (Function cwFun : cmFunctions)
        {
            sb.append(cwFun).append(", ");
        }
        return sb.toString();
    }

    /**
     * Key definition for a pin function, named after the function and
     * defaulting to an empty selection.
     */
    public static class PinTokenKeyDefinition extends BaseCustomKeyDefinition
    {

        /**
         * The key is named after the pin function and defaults to an empty string, matching the
         * empty entry offered by addPinFunction.
         */
        public PinTokenKeyDefinition(String pinName)
        {
            super(pinName);
            super.setDefaultOption("");
        }
    }

    /**
     * Key definition for the module's custom name, stored under the fixed key name that
     * onset_CustomName listens to.
     */
    public static class CustomNameKeyDefinition extends BaseCustomKeyDefinition
    {

        /**
         * Key name for the module custom name.
         */
        public static final String KEY_NAME = "customname";

        /**
         * The option passed in becomes the key's default value.
         */
        public CustomNameKeyDefinition(String option)
        {
            super(KEY_NAME);
            setDefaultOption(option);
        }
    }
}
