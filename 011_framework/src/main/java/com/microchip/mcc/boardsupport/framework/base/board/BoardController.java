/*
 * An abstract controller for a board module. It builds one BoardChild per entry in the module
 * description's children, runs their lifecycle steps around the ComponentController steps, and
 * routes token changes to the children's handlers. load creates the children, binds them once per
 * module name while merging their handler maps, runs the base load, then loads the children.
 * bReady is true only after load or reloaded finish and goes false on unload or unbind. While it
 * is false, pin refresh, change notification and pin-connection queries return early. Net and pin
 * queries go to an AdvancedActionController that is created on first use.
 */
package com.microchip.mcc.boardsupport.framework.base.board;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentController;
import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardChild;
import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardController;
import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardModule;
import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardViewer;
import com.microchip.mcc.boardsupport.framework.interfaces.descriptions.IComponentDescription;
import com.microchip.mcc.boardsupport.framework.interfaces.protocols.IAdvancedComponentActions;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectionBean;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;
import com.microchip.mcc.protocolServices.data.beans.IFirmwareBean;
import com.microchip.mcc.protocolServices.utils.ITokenEventHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Controller for a board component. Creates all child components and dispatches callbacks
 * from tokens that are owned by itself and its children.
 */
public abstract class BoardController extends ComponentController implements IBoardController {
    // <editor-fold defaultstate="collapsed" desc="Construction data">
    private Map<String, IBoardChild> mapChildControllers;
    /**
     * Records, per module name, whether the children were already bound, so load does not bind
     * them again. Only true is ever stored.
     */
    private Map<String, Boolean> mapChildrenBinding = new HashMap<>();
    /**
     * Maps each key to its handler, merged from all children by putAll. A key that two children
     * share keeps the later child's handler. Nothing here clears it.
     */
    private final Map<ITokenKey, ITokenEventHandler> mapKeyHandlers;
    // </editor-fold>
    private AdvancedActionController advActions;
    private boolean bReady = false;// guards against calls while loading/unloading
    // <editor-fold defaultstate="collapsed" desc="BaseController">

    public BoardController() {
        this.mapKeyHandlers = new HashMap<>();
    }

    @Override
    protected void bind() {
        super.bind();
    }

    @Override
    public void load() {
        // Clears the shared discovery caches so the new children discover hardware afresh.
        BoardChild.discoveredBeansCacheClear();
        addChildren();
        // the children of a board module are bound only once
        if (!getBoardChildrenBindingUpdates(this.getModule().getName())) {
            bindChildren();
            mapChildrenBinding.put(this.getModule().getName(), true);
        }
        // The base load runs after the children are bound and before they load.
        super.load();
        loadChildren();
        // A child board (PIM) loading above fills the caches before this board's firmware exists.
        BoardChild.discoveredBeansCacheClear();
        // Set only after the children have loaded, so their refreshPins calls during load were
        // ignored. The refresh that follows covers them.
        bReady = true;
        refreshPins(this.getModule().getBean());
    }

    @Override
    protected void reload() {
        // reload replaces the children with new BoardChild instances and always binds them, unlike
        // load.
        super.reload();
        BoardChild.discoveredBeansCacheClear();
        addChildren();
        bindChildren();
        reloadChildren();
    }

    @Override
    protected void reloaded() {
        // Children finish first, then the base, and only then does the board become ready and
        // refresh its pins.
        reloadedChildren();
        super.reloaded();
        bReady = true;
        refreshPins(this.getModule().getBean());
    }

    @Override
    protected void unload() {
        // Cleared first, so that refreshPins or notifyComponentChange triggered while the children
        // unload return early.
        bReady = false;
        unloadChildren();
        BoardChild.discoveredBeansCacheClear();
        super.unload();
    }

    @Override
    protected void unbind() {
        bReady = false;
        unbindChildren();
        super.unbind();
    }

    @Override
    public IBoardModule getModule() {
        assert (super.getModule() instanceof IBoardModule);
        return (IBoardModule) super.getModule();
    }

    @Override
    public Map<String, IBoardChild> getChildren() {
        // Null until load or reload has run addChildren.
        return mapChildControllers;
    }

    @Override
    public IBoardChild getChildWithName(String simpleName) {
        return getChildren().get(simpleName);
    }

    /**
     * Each call creates new instances. The map is keyed by the description map's key, while each
     * child names its token keys by its description's getName.
     */
    private void addChildren() {
        IComponentDescription des = getModule().getDescription();
        Map<String, IBoardChild> map = new HashMap<>();
        for (Map.Entry<String, IComponentDescription> entry : des.getChildren().entrySet()) {
            String name = entry.getKey();
            IComponentDescription childDescription = entry.getValue();
            BoardChild bc = new BoardChild(this, childDescription);
            map.put(name, bc);
        }
        this.mapChildControllers = map;
    }

    private void bindChildren() {
        assert null != getChildren();
        for (Map.Entry<String, IBoardChild> entry : mapChildControllers.entrySet()) {
            IBoardChild child = entry.getValue();
            child.bind();
            // Handlers are collected after bind, because getTokenEventHandlers resolves keys that
            // bind creates.
            this.mapKeyHandlers.putAll(child.getTokenEventHandlers());
        }
    }

    /*
     * Whether the children of the named module have already been bound.
     */
    private boolean getBoardChildrenBindingUpdates(String moduleName) {
        // Reports false when no module has been recorded; otherwise it returns the stored flag for
        // this module name.
        if (mapChildrenBinding.isEmpty() || mapChildrenBinding == null) {
            return false;
        }
        return mapChildrenBinding.get(moduleName);
    }

    private void loadChildren() {
        assert null != getChildren();
        for (Map.Entry<String, IBoardChild> entry : mapChildControllers.entrySet()) {
            IBoardChild child = entry.getValue();
            child.load();
        }
    }

    private void reloadChildren() {
        assert null != getChildren();
        for (Map.Entry<String, IBoardChild> entry : mapChildControllers.entrySet()) {
            IBoardChild child = entry.getValue();
            child.reload();
        }
    }

    private void reloadedChildren() {
        assert null != getChildren();
        for (Map.Entry<String, IBoardChild> entry : mapChildControllers.entrySet()) {
            IBoardChild child = entry.getValue();
            child.reloaded();
        }
    }

    private void unloadChildren() {
        assert null != getChildren();
        for (Map.Entry<String, IBoardChild> entry : mapChildControllers.entrySet()) {
            IBoardChild child = entry.getValue();
            child.unload();
        }
    }

    private void unbindChildren() {
        assert null != getChildren();
        for (Map.Entry<String, IBoardChild> entry : mapChildControllers.entrySet()) {
            IBoardChild child = entry.getValue();
            child.unbind();
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="IAdvancedComponentActions">
    protected IAdvancedComponentActions getActionController() {
        // Created on first use and reused after that.
        if (null == advActions) {
            advActions = new AdvancedActionController(this);
        }
        return advActions;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="IBoardController#OPTIONALOVERRIDE#General">
    @Override
    public Map<String, Set<String>> analyzeNets(IComponentBean bean, Map<String, Set<String>> transaction) {
        return getActionController().analyzeNets(bean, transaction);
    }

    @Override
    public Set<IConnectionBean> getNetsForPin(IConnectorBean pin) {
        return getActionController().getNetsForPin(pin);
    }

    @Override
    public Set<IConnectorBean> getPinsForNet(IConnectionBean net) {
        return getActionController().getPinsForNet(net);
    }

    protected boolean calculateDerivedValues(ITokenKey key) {
        // Keys owned by other components, and keys with no handler, are accepted as they are
        // (true).
        if (!key.isOwnedBy(this)) {
            return true;
        }
        ITokenEventHandler hnd = mapKeyHandlers.get(key);
        if (null != hnd) {
            return hnd.handle(key);
        }
        return true;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="IBoardController#REQUIREDOVERRIDE#PinActions">
    /**
     * Refreshes the pins of the given bean and notifies the children of the change.
     *
     * @param bean the bean containing a collection of pin beans or a component bean
     *
     */
    @Override
    public void refreshPins(IComponentBean bean) {
        if (false == bReady) {
            // orphan call while loading/unloading
            return;
        }
        getActionController().refreshPins(bean);
        notifyComponentChange(bean);
    }

    @Override
    public void notifyComponentChange(IComponentBean bean) {
        if (false == bReady) {
            // orphan call while loading/unloading
            return;
        }
        // Every child is notified whatever bean changed, and each forwards only its own linked
        // part.
        for (Map.Entry<String, IBoardChild> entry : this.mapChildControllers.entrySet()) {
            IBoardChild child = entry.getValue();
            child.notifyComponentChange();
        }
    }

    @Override
    public void onFirmwareChange(IFirmwareBean fbean) {
        // The base handling runs first, then pins refresh, and that refresh does nothing while not
        // ready.
        super.onFirmwareChange(fbean);
        refreshPins(this.getModule().getBean());
    }

    @Override
    public Map<IConnectorBean, Set<IConnectorBean>> getPinConnections(IComponentBean componentBean) {
        // An empty map is returned instead of querying half-built state.
        if (!bReady) {
            // orphan call while loading/unloading
            return Collections.emptyMap();
        }
        return getActionController().getPinConnections(componentBean);
    }

    @Override
    public Map<Object, Object> getComponentInfo(IComponentBean componentBean) {
        return getActionController().getComponentInfo(componentBean);
    }

    @Override
    public void updateViewers() {
        IBoardViewer viewer = getModule().getBoardViewer();
        // A board may have no viewer, and then nothing is refreshed.
        if (null != viewer) {
            viewer.refresh();
        }
    }
    // </editor-fold>

}
