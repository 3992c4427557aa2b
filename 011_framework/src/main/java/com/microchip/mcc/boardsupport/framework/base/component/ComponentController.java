/*
 * Base controller that connects each component module to the broadcast and component-request
 * services and links its firmware modules. The responder is created in preload, and the requester
 * and broadcast consumer on first use; unload unbinds and clears each one that exists. For
 * instance modules, load and reloaded discover firmware beans and link the supported prototypes
 * under a name derived from the component name, and unload unlinks those copies. Pin-connection
 * and component-info queries only log an error and return empty results, because they belong to
 * the parent. Firmware changes are passed up to the parent, which is found by name.
 */
package com.microchip.mcc.boardsupport.framework.base.component;

import com.microchip.mcc.boardsupport.framework.base.protocols.AdvComponentConsumer;
import com.microchip.mcc.boardsupport.framework.base.protocols.AdvComponentProducer;
import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentController;
import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentModule;
import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentPin;
import com.microchip.mcc.boardsupport.framework.interfaces.protocols.IAdvancedComponentActions;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.protocolServices.base.data.beans.ConnectorBean;
import com.microchip.mcc.protocolServices.base.protocols.broadcastprotocol.BroadcastConsumer;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;
import com.microchip.mcc.protocolServices.data.beans.IFirmwareBean;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.protocols.broadcastprocotol.IBroadcastConsumer;
import com.microchip.mcc.protocolServices.utils.NameHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The ComponentController class is a part of Component Module framework. It
 * manages the broadcast, component request and component response channels of
 * a component and links its firmware modules. Pin related requests are meant
 * to be handled by the part's parent.
 */
public abstract class ComponentController extends BaseSoftwareController implements IComponentController {

    /**
     * Created on the first getBroadcastService call and shared by discovery, linking, unlinking
     * and parent lookup.
     */
    private IBroadcastConsumer pBroadcastConsumer;
    /**
     * Answers component requests for this module's bean; created and bound in preload.
     */
    private AdvComponentProducer pComponentResponder;
    /**
     * Created on demand by getComponentServices and cleared in unload.
     */
    private AdvComponentConsumer pComponentRequester;
    /**
     * Cached parent bean, filled by the first getParent call that finds one.
     */
    protected IComponentBean parent;

    public ComponentController() {
    }

    @Override
    public IComponentModule getModule() {
        final IModule m = super.getModule();
        assert m instanceof IComponentModule;
        return (IComponentModule) m;
    }

    @Override
    protected void bind() {
        super.bind();
    }

    @Override
    protected void preload() {
        super.preload();
        // The responder is bound during preload, before load runs.
        setInterfaceResponder();
    }

    /**
     * Binds a producer for this module's bean to this controller.
     */
    protected void setInterfaceResponder() {
        pComponentResponder = new AdvComponentProducer(getModule().getBean());
        pComponentResponder.bind(this);
    }

    @Override
    protected void load() {
        super.load();
        // Only instance modules link firmware; the prototype module skips this step.
        if (getModule().isInstance()) {
            createFirmwareModules();
        }
    }

    @Override
    protected void reload() {
        super.reload();
    }

    @Override
    protected void reloaded() {
        super.reloaded();
        // After a reload, instance modules link firmware again along the same path as load.
        if (getModule().isInstance()) {
            createFirmwareModules();
        }
    }

    @Override
    protected void unload() {
        // Firmware is removed only if the broadcast consumer already exists, and before it is
        // unbound, because removal goes through it.
        if (null != pBroadcastConsumer) {
            removeFirmwareModules();
            pBroadcastConsumer.unbind();
            pBroadcastConsumer = null;
        }
        if (null != pComponentResponder) {
            pComponentResponder.unbind();
            pComponentResponder = null;
        }
        if (null != pComponentRequester) {
            pComponentRequester.unbind();
            pComponentRequester = null;
        }
        // The inherited unload runs last, after every channel has been released.
        super.unload();
    }

    @Override
    protected void unbind() {
        super.unbind();
    }

    @Override
    public IAdvancedComponentActions getComponentServices() {
        if (null == pComponentRequester) {
            pComponentRequester = new AdvComponentConsumer(getModule().getBean());
            pComponentRequester.bind(this);
        }
        return pComponentRequester;
    }

    @Override
    public ITokenStore getTokenStore() {
        // Returns the inherited tokenStore field directly.
        return tokenStore;
    }

    @Override
    public CustomTokenManager getTokenManager() {
        return super.getTokenManager();
    }

    @Override
    public IBroadcastConsumer getBroadcastService() {
        if (null == pBroadcastConsumer) {
            pBroadcastConsumer = new BroadcastConsumer();
            pBroadcastConsumer.bind(this);
        }
        return pBroadcastConsumer;
    }

    /**
     * Works in two passes: first it keeps the discovered firmware beans this module supports, then
     * it links each prototype among them under the firmware module name built from the component
     * name. For example, if discovery finds a supported prototype P, a supported non-prototype Q
     * and an unsupported R, only P is linked.
     */
    protected void createFirmwareModules() {
        final Set<IProtocolBean> discovered = getBroadcastService().discover(getModule().getBean());
        final Set<IFirmwareBean> firmware = new HashSet<>();
        for (final IProtocolBean bean : discovered) {
            if (!(bean instanceof IFirmwareBean)) {
                continue;
            }
            if (!getModule().supports(bean)) {
                continue;
            }
            firmware.add((IFirmwareBean) bean);
        }
        final IComponentBean pbean = getModule().getBean();
        final String mname = NameHelper.getFirmwareModuleName(pbean.getComponentName());
        for (final IFirmwareBean fbean : firmware) {
            if (!fbean.isPrototype()) {
                continue;
            }
            final IProtocolBean result = getBroadcastService().link(pbean, fbean, mname);
            // A null link result is caught only when assertions are enabled; otherwise it is
            // ignored.
            assert null != result : "Failed to link the bean=" + fbean;
        }
    }

    /**
     * Undoes createFirmwareModules: only non-prototype firmware beans whose module name equals
     * this component's firmware module name are unlinked, so prototypes and other components'
     * links stay in place.
     */
    protected void removeFirmwareModules() {
        final Set<IProtocolBean> discovered = getBroadcastService().discover(getModule().getBean());
        final Set<IFirmwareBean> firmware = new HashSet<>();
        final IComponentBean pbean = getModule().getBean();
        final String mname = NameHelper.getFirmwareModuleName(pbean.getComponentName());
        for (final IProtocolBean bean : discovered) {
            if (!(bean instanceof IFirmwareBean)) {
                continue;
            }
            final IFirmwareBean fbean = (IFirmwareBean) bean;
            if (fbean.isPrototype()) {
                continue;
            }
            if (!fbean.getModuleName().equals(mname)) {
                continue;
            }
            firmware.add((IFirmwareBean) bean);
        }
        for (final IFirmwareBean fbean : firmware) {
            final boolean result = getBroadcastService().unlink(fbean);
            assert true == result : "Failed to unlink the bean=" + fbean;
        }
    }

    /**
     * True only when NameHelper derives a parent name that is not null, not empty and not the
     * component's own name; a component whose derived parent name equals its own name has no
     * parent.
     */
    protected boolean hasParent() {
        final IComponentBean mybean = getModule().getBean();
        final String cname = mybean.getComponentName();
        final String pname = NameHelper.getComponentParentName(cname);
        final boolean bSameName = cname.equals(pname);
        final boolean bEmptyName = pname == null || pname.isEmpty();
        return !bEmptyName && !bSameName;
    }

    /**
     * Looks the parent up by name once and caches it. Returns null when there is no parent, and
     * throws RuntimeException when a parent name exists but no component with that name is found.
     */
    protected IComponentBean getParent() {
        if (null == parent && hasParent()) {
            final IComponentBean mybean = getModule().getBean();
            final String cname = mybean.getComponentName();
            final String pname = NameHelper.getComponentParentName(cname);
            final IComponentBean pbean = getBroadcastService().discoverComponent(pname);
            if (null == pbean) {
                throw new RuntimeException("Parent not found for the part=" + getModule());
            }
            parent = pbean;
        }
        return parent;
    }

    /**
     * Parts leave pin refreshing to their parent; this only logs an error.
     */
    @Override
    public void refreshPins(final IComponentBean bean) {
        BaseLoggingService.Log.Error(this.getClass(), "Incorrect invocation of refreshPins(). Call the part's parent. Parent=" + getModule());
    }

    /**
     * Answers only for this module's own bean, which the asserts check, and delegates to the
     * no-argument getPinFunctions.
     */
    @Override
    public Set<Function> getPinFunctions(IComponentBean bean) {
        assert null != bean;
        final IComponentBean mybean = getModule().getBean();
        assert mybean.equals(bean);
        return getPinFunctions();
    }

    @Override
    public Map<IConnectorBean, Set<IConnectorBean>> getPinConnections(IComponentBean componentBean) {
        BaseLoggingService.Log.Error(this.getClass(), "Incorrect invocation of getComponentPinConnections(). Call the part's parent. Parent=" + getModule());
        return Collections.emptyMap();
    }

    /**
     * Maps each of this component's pin functions to the connectors that can carry it and leaves
     * out functions with none. For example, functions A and B where only A has connectors give a
     * map containing just A.
     */
    @Override
    public Map<Function, Set<IConnectorBean>> getPinFunctionOptions(IComponentBean bean) {
        assert null != bean;
        final IComponentBean mybean = getModule().getBean();
        assert mybean.equals(bean);
        final Set<Function> funcs = getPinFunctions(bean);
        if (null == funcs || funcs.isEmpty()) {
            return Collections.emptyMap();
        }
        final Map<Function, Set<IConnectorBean>> ret = new HashMap<>();
        for (final Function fun : funcs) {
            final Set<IConnectorBean> pins = getPinFunctionOptions(fun);
            if (null == pins || pins.isEmpty()) {
                continue;
            }
            ret.put(fun, pins);
        }
        return ret;
    }

    @Override
    public Map<Object, Object> getComponentInfo(IComponentBean bean) {
        BaseLoggingService.Log.Error(this.getClass(), "Incorrect invocation of getComponentInfo() with bean=" + bean + ". Call the part's parent. Parent=" + getModule());
        return Collections.emptyMap();
    }

    /**
     * Keys connectors by pin number from the description; if a pin number repeats, only the last
     * ConnectorBean built for it is kept.
     */
    protected Map<String, IConnectorBean> getConnectors() {
        final Set<IComponentPin> connectors = getModule().getDescription().getPins();
        final Map<String, IConnectorBean> ret = new HashMap<>();
        for (final IComponentPin connector : connectors) {
            final ConnectorBean connectorBean = new ConnectorBean(getModule().getBean(), connector.getNumber());
            ret.put(connector.getNumber(), connectorBean);
        }
        return ret;
    }

    /**
     * Sends the change through the requester, creating the requester first if needed.
     */
    @Override
    public void notifyComponentChange(IComponentBean bean) {
        getComponentServices().notifyComponentChange(bean);
    }

    /**
     * Components do not start firmware-change notifications; this only logs a warning.
     */
    @Override
    public void notifyFirmwareChange(IComponentBean cbean, IFirmwareBean fbean) {
        BaseLoggingService.Log.Warning(this.getClass(), "Component " + cbean + " cannot initiate to notify a firmware change" + cbean);
    }

    @Override
    public void onComponentChange(IComponentBean cbean) {
        final IComponentBean bean = getModule().getBean();
    }

    /**
     * Passes a firmware change up to the parent component. When getParent returns null the change
     * is dropped, and when a parent name cannot be resolved getParent throws.
     */
    @Override
    public void onFirmwareChange(final IFirmwareBean fbean) {
        final IComponentBean parentbean = getParent();
        if (null != parentbean) {
            getComponentServices().notifyFirmwareChange(parentbean, fbean);
        }
    }

    /**
     * Firmware info is fetched through the component request channel, not computed here.
     */
    @Override
    public Map<Object, Object> getFirmwareInfo(IFirmwareBean fbean) {
        assert null != fbean;
        return getComponentServices().getFirmwareInfo(fbean);
    }
}
