/*
 * Models one child slot of a board. It registers four custom token keys under the child
 * description's name and collects the discovered prototype beans whose group matches the child. It
 * then links the chosen prototype to a concrete part module. Control runs through the token
 * callbacks: the enabled value picks a prototype, the prototype callback unlinks the old part,
 * links the new one and writes the part key, and the part callback re-reads the linked bean. The
 * key getters look keys up by name, and the keys are only created in bind, so bind has to run
 * before load or getTokenEventHandlers. Two static caches of discovered beans are shared by every
 * instance; reload, unload and the board controller clear them.
 */
package com.microchip.mcc.boardsupport.framework.base.board;

import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardChild;
import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardController;
import com.microchip.mcc.boardsupport.framework.interfaces.descriptions.IComponentDescription;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.protocolServices.base.data.beans.ComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IFirmwareBean;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.utils.ITokenEventHandler;
import com.microchip.mcc.protocolServices.utils.ModuleHelper;
import com.microchip.mcc.protocolServices.utils.NameHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Generic child of a board that links a hardware part to the board.
 */
public class BoardChild implements IBoardChild {
    // <editor-fold defaultstate="collapsed" desc="Construction data">

    private final IBoardController controller;
    private final IComponentDescription description;
    private final IComponentBean bean;
    private final String componentName;
    /**
     * Per-instance cache of the discovered prototypes that match this child's group. Null means
     * getSupportedHardware rebuilds it on its next call, and updateHwOptions sets it to null to
     * force that.
     */
    private Set<IComponentBean> setSupportedHardware = null;
    /**
     * Set only by selectHardware. While it is null, onset_Enabled picks the first supported
     * prototype instead of keeping the current token value.
     */
    private IComponentBean selectedPrototype = null;// may be null
    /**
     * Parsed from the part token value by updateLinkedBean. getSelectedHardware rebuilds it on
     * demand while it is null.
     */
    private IComponentBean linkedPart = null;// may be null
    /**
     * Built once on first request and then returned as the same map, so the keys it holds are
     * those resolved at that first call.
     */
    private Map<ITokenKey, ITokenEventHandler> handlers;
    private boolean unLoadBoard = false;
    /**
     * Static, so one discover(null) result serves the children of every board until some instance
     * or the controller sets these back to null.
     */
    private static Set<IProtocolBean> discoveredHwPrototypeComponents;
    private static Set<IFirmwareBean> discoveredFirmwareBeans;
    // </editor-fold>

    public BoardChild(IBoardController controller, IComponentDescription childDescription) {
        // These asserts are only checked when assertions are enabled; otherwise a null argument
        // fails at the first dereference below.
        assert null != controller;
        assert null != childDescription;
        this.controller = controller;
        this.description = childDescription;
        // The child's component name is derived from the board bean's component name plus the
        // child name. It becomes the name of the template bean below.
        this.componentName = NameHelper.getSubComponentName(controller.getModule().getBean().getComponentName(),
                childDescription.getName());
        // A SUBCOMPONENT bean in the child's group; selectHardware passes it to link as the
        // template for the concrete part.
        this.bean = new ComponentBean(controller.getModule(), childDescription.getGroup(), componentName,
                IComponentBean.EComponentType.SUBCOMPONENT);
    }

    // <editor-fold defaultstate="collapsed" desc="IBoardChild">
    protected IBoardController getController() {
        return this.controller;
    }

    @Override
    public IComponentDescription getDescription() {
        return this.description;
    }

    private IComponentBean getTemplate() {
        return this.bean;
    }

    @Override
    public String getComponentName() {
        return componentName;
    }

    @Override
    public void bind() {
        createCustomKeys();
    }

    @Override
    public void unbind() {
    }

    @Override
    public void load() {
        // Options are rebuilt before enable, so the emptiness check and any default selection see
        // the current hardware list; autoload runs last.
        updateHwOptions();
        enable();
        autoload();
    }

    public void autoload() {
        // Loads the firmware module named after this child's component, but only when the
        // description asks for autoload. It returns quietly if there is no such name, no such
        // module, or the module is already loaded.
        if (getDescription().isAutoload()) {
            String fmn = NameHelper.getFirmwareModuleName(getComponentName());
            if (null == fmn) {
                return;
            }
            IModule mchild = ModuleHelper.getModuleWithName(fmn);
            if (null == mchild) {
                return;
            }
            if (ModuleHelper.isLoaded(mchild)) {
                return;
            }
            ModuleHelper.loadModule(mchild);
        }
    }

    @Override
    public void reload() {
        // Clearing the static caches here affects every BoardChild, so the next
        // getSupportedHardware on any child rediscovers.
        BoardChild.discoveredHwPrototypeComponents = null;
        BoardChild.discoveredFirmwareBeans = null;
        updateHwOptions();
        // Re-syncs linkedPart with whatever value the part token now holds.
        updateLinkedBean();
    }

    /**
     * Called by BoardController before and after load, on reload and on unload.
     */
    protected static void discoveredBeansCacheClear() {
        BoardChild.discoveredHwPrototypeComponents = null;
        BoardChild.discoveredFirmwareBeans = null;
    }

    @Override
    public void reloaded() {
    }

    @Override
    public void unload() {
        BoardChild.discoveredHwPrototypeComponents = null;
        BoardChild.discoveredFirmwareBeans = null;
        // Stores "disabled", so isEnabled reports false from now on.
        disable();
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Callbacks">
    protected void createCustomKeys() {
        // enable state of the child
        getController().getTokenManager().addCustomKey(getEnabledTokenKeyName());

        // this key contains the custom child name. The value is initialized with the
        // child name (not custom name)
        getController().getTokenManager().addCustomKey(getCustomNameTokenKeyName(), getDescription().getName());

        // this key contains the selected prototype. Its options are the serialized
        // supported hardware (see updateHwOptions)
        getController().getTokenManager().addCustomKey(getPrototypeTokenKeyName());

        // this key contains the part linked for this child from the selected prototype.
        // This part gets loaded as a module
        getController().getTokenManager().addCustomKey(getPartTokenKeyName());
    }

    // Note: this string value must not contain the separator!
    private final static String KEY_ENABLED = "enabled";

    /**
     * Key names have the form name\suffix; for a child named X this yields X\enabled. The Java
     * literal "%s\\%s" puts a single backslash between the two parts.
     */
    protected String getEnabledTokenKeyName() {
        return String.format("%s\\%s", getDescription().getName(), KEY_ENABLED);
    }

    // Note: this string value must not contain the separator!
    private final static String KEY_CUSTOMNAME = "customname";

    protected String getCustomNameTokenKeyName() {
        return String.format("%s\\%s", getDescription().getName(), KEY_CUSTOMNAME);
    }

    // Note: this string value must not contain the separator!
    private final static String KEY_PROTOTYPE = "prototype";

    protected String getPrototypeTokenKeyName() {
        return String.format("%s\\%s", getDescription().getName(), KEY_PROTOTYPE);
    }

    // Note: this string value must not contain the separator!
    private final static String KEY_PART = "hardwarepart";

    protected String getPartTokenKeyName() {
        return String.format("%s\\%s", getDescription().getName(), KEY_PART);
    }

    /**
     * Each call looks the key up by name in the token manager, so these getters only resolve after
     * createCustomKeys has run.
     */
    @Override
    public final ITokenKey getEnabledTokenKey() {
        return getController().getTokenManager().getCustomKeyForName(getEnabledTokenKeyName());
    }

    @Override
    public final ITokenKey getCustomNameTokenKey() {
        return getController().getTokenManager().getCustomKeyForName(getCustomNameTokenKeyName());
    }

    @Override
    public final ITokenKey getPrototypeKey() {
        return getController().getTokenManager().getCustomKeyForName(getPrototypeTokenKeyName());
    }

    @Override
    public final ITokenKey getPartKey() {
        return getController().getTokenManager().getCustomKeyForName(getPartTokenKeyName());
    }

    @Override
    public Map<ITokenKey, ITokenEventHandler> getTokenEventHandlers() {
        // BoardController merges this map into its own during bindChildren and dispatches token
        // changes through it.
        if (null == handlers) {
            handlers = new HashMap<>();
            handlers.put(getEnabledTokenKey(), this::onset_Enabled);
            handlers.put(getCustomNameTokenKey(), this::onset_CustomName);
            // the part gets updated by the change of the Prototype selection
            handlers.put(getPrototypeKey(), this::onset_Prototype);
            handlers.put(getPartKey(), this::onset_Part);
        }
        return handlers;
    }

    protected boolean supports(IProtocolBean bean) {
        // A bean is supported purely by group equality with this child's description.
        return this.getDescription().getGroup().equals(bean.getGroup());
    }

    /**
     * Enables the child if any supported hardware is available.
     */
    protected void enable() {
        // The value stored is the constant "enabled" itself, which isEnabled compares against.
        // When no hardware is supported, the enabled key is left unchanged.
        if (!getSupportedHardware().isEmpty()) {
            getController().getTokenStore().setValue(getEnabledTokenKey(), KEY_ENABLED);
        }
    }

    protected void disable() {
        getController().getTokenStore().setValue(getEnabledTokenKey(), "disabled");
    }

    /**
     *
     * Id CustomKey with the enable state. When enabled, a prototype gets selected; when
     * disabled, the prototype selection is cleared.
     *
     * @param key callback key
     *
     * @return true;
     *
     */
    public boolean onset_Enabled(ITokenKey key) {
        // Ignored children never touch the prototype key.
        if (getDescription().isIgnore()) {
            return true;
        }
        String snewhw = null;
        // When enabled, a child with no linked prototype takes the first option and one that has a
        // prototype keeps the current prototype value. When disabled, snewhw stays null, which
        // clears the prototype selection.
        if (isEnabled()) {
            if (null == getSelectedPrototype()) {
                // default to first option
                snewhw = getTopPrototypeForSelection();
            } else {
                snewhw = getCurrentPrototypeSelection();
            }
        }
        getController().getTokenStore().setValue(getPrototypeKey(), snewhw);
        return true;
    }

    private String getTopPrototypeForSelection() {
        if (getSupportedHardware().isEmpty()) {
            return null;
        }
        // The first element of a HashSet follows hash order, not discovery order.
        IComponentBean protobean = getSupportedHardware().iterator().next();
        return protobean.serialize();
    }

    /**
     *
     * Id CustomKey containing the custom name for the child.
     *
     * @param key callback key
     *
     * @return true
     *
     */
    public boolean onset_CustomName(ITokenKey key) {
        if (getDescription().isIgnore()) {
            return true;
        }
        return true;
    }

    private void updateHwOptions() {
        if (getDescription().isIgnore()) {
            return;
        }
        // Forces getSupportedHardware to filter the shared discovery result again, rather than
        // reuse this child's old set.
        setSupportedHardware = null;// force rediscovery
        ITokenKey prototypeKey = getPrototypeKey();
        assert prototypeKey instanceof CustomKey;
        CustomKey ckey = (CustomKey) prototypeKey;
        // The options are replaced with one CustomKey per supported bean, named by that bean's
        // serialized form. A selected prototype value is one of these strings, which
        // onset_Prototype parses back with new ComponentBean(String).
        ckey.getOptions().clear();
        for (IComponentBean comp : getSupportedHardware()) {
            ckey.addOption(new CustomKey(comp.serialize(), getController()));
        }
    }

    public boolean isEnabled() {
        // Returns false when the key is unknown, has no value, or holds anything other than
        // "enabled", such as "disabled".
        String sEnabled = tokenStoreSafeGet(getEnabledTokenKey());
        if (null == sEnabled) {
            return false;
        }
        return KEY_ENABLED.equals(sEnabled);
    }

    /**
     * Id CustomKey containing the selected prototype. When changed, the part linked from
     * this prototype replaces the previously selected hardware.
     *
     * @param key callback key
     *
     * @return true
     *
     */
    public boolean onset_Prototype(ITokenKey key) {
        if (getDescription().isIgnore()) {
            return true;
        }
        // both prototype and part are set at prototype callback.
        String prototypename = getCurrentPrototypeSelection();
        ComponentBean newPrototype;
        if (null == prototypename) {
            newPrototype = null;
        } else {
            newPrototype = new ComponentBean(prototypename);
        }
        // The old selection is the linked part, not the prototype; selectHardware compares them
        // through equalsPrototype.
        IComponentBean oldSelection = getSelectedHardware();
        selectHardware(oldSelection, newPrototype);
        return true;
    }

    /**
     * Id CustomKey containing the linked component to the child. Getting updated as a side
     * effect from the prototype callback above.
     *
     * @param key callback key
     *
     * @return true
     *
     */
    public boolean onset_Part(ITokenKey key) {
        if (getDescription().isIgnore()) {
            return true;
        }
        updateLinkedBean();
        return true;
    }

    private void updateLinkedBean() {
        // A null result covers both an unknown key and an unset value. Otherwise the same value is
        // read again and parsed into a bean.
        String partname = tokenStoreSafeGet(getPartKey());
        if (null == partname) {
            linkedPart = null;
        } else {
            linkedPart = new ComponentBean(getController().getTokenStore().getValue(getPartKey()));
        }
    }

    /**
     * Returns null instead of reading a key the store lacks or a key with no value. A present
     * value is cast to String, since these keys hold serialized beans or fixed words.
     */
    private String tokenStoreSafeGet(ITokenKey key) {
        if (!getController().getTokenStore().hasKey(key)) {
            return null;
        }
        if (!getController().getTokenStore().hasValue(key)) {
            return null;
        }
        return (String) getController().getTokenStore().getValue(key);
    }

    private String getCurrentPrototypeSelection() {
        // Unlike tokenStoreSafeGet, this only checks hasValue.
        if (!getController().getTokenStore().hasValue(getPrototypeKey())) {
            return null;
        }
        return (String) getController().getTokenStore().getValue(getPrototypeKey());
    }

    /**
     * @return the selected prototype or null
     *
     */
    private IComponentBean getSelectedPrototype() {
        return selectedPrototype;
    }

    /**
     * gets the linked part
     *
     * @return null if none selected
     */
    @Override
    public IComponentBean getSelectedHardware() {
        // While the part token is empty this stays null, so the token is re-read on every call.
        if (null == linkedPart) {
            // update on demand
            updateLinkedBean();
        }
        return linkedPart;
    }

    @Override
    public Set<IComponentBean> getSupportedHardware() {
        if (null == setSupportedHardware) {
            getTemplate().getGroup();
            // discover(null) is called at most once until the caches are cleared. Only prototype
            // beans that are IComponentBeans in this child's group are kept.
            if (BoardChild.discoveredHwPrototypeComponents == null) {
                BoardChild.discoveredHwPrototypeComponents = getController().getBroadcastService().discover(null);
            }
            setSupportedHardware = new HashSet<>();
            for (IProtocolBean bean : BoardChild.discoveredHwPrototypeComponents) {
                if (!bean.isPrototype()) {
                    continue;
                }
                if (!(bean instanceof IComponentBean)) {
                    continue;
                }
                if (supports(bean)) {
                    IComponentBean icb = (IComponentBean) bean;
                    setSupportedHardware.add(icb);
                }
            }
        }
        return setSupportedHardware;
    }

    private void selectHardware(IComponentBean oldSelection, IComponentBean newPrototype) {
        // Reselecting the prototype of the part already linked does nothing, not even a token
        // write. When both arguments are null, execution continues, null is written to the part
        // key and no pin refresh follows.
        if (null != oldSelection && oldSelection.equalsPrototype(newPrototype)) {
            return;
        }
        boolean bChanged = false;

        String newPart = null;
        // unlink the previous part
        if (null != oldSelection) {
            // An old part with no module is only logged at fine level, and in that case bChanged
            // stays false.
            IModule m = oldSelection.getModule();
            if (null != m) {
                boolean result = getController().getBroadcastService().unlink(oldSelection);
                assert false != result : "Failed to unlink the bean=" + oldSelection;
                bChanged = true;
            } else {
                BaseLoggingService.Log.Fine(getClass(), "BSF: UNLOAD and REMOVE CONCRETE PART MODULE: FAILED");
            }

        }
        if (null != newPrototype) {
            // The concrete part's module name comes from the template's component name. link
            // returns the new part bean, whose module is then loaded.
            String partmodname = NameHelper.getComponentModuleName(getTemplate().getComponentName());
            IProtocolBean result = getController().getBroadcastService().link(getTemplate(), newPrototype, partmodname);
            assert null != result : "Failed to link the bean=" + newPrototype;
            assert result instanceof IComponentBean;

            selectedPrototype = newPrototype;
            // The serialized linked bean goes into the part key, and updateLinkedBean later parses
            // it back into linkedPart.
            newPart = ((IComponentBean) result).serialize();
            ModuleHelper.loadModule(result.getModule());
            bChanged = true;
        } else {
            selectedPrototype = null;
        }
        // The part key is written on every path past the early return, with null when no new
        // prototype was given.
        getController().getTokenStore().setValue(getPartKey(), newPart);
        if (bChanged) {
            // We attach new components to the boards ports, so bubble up the update to the board
            IComponentBean boardBean = getController().getModule().getBean();
            // The controller ignores this call while it is not ready, as during load before the
            // children have loaded.
            getController().refreshPins(boardBean);
        }
    }

    @Override
    public void notifyComponentChange() {
        if (getDescription().isIgnore()) {
            return;
        }
        // A child with no linked part has nothing to report.
        IComponentBean selectedHardware = getSelectedHardware();
        if (null == selectedHardware) {
            return;
        }
        getController().getComponentServices().notifyComponentChange(selectedHardware);
    }

    /**
     * @return the firmware info of the loaded firmware of the selected part, or null
     *
     */
    @Override
    public Map<Object, Object> getFirmwareInfo() {
        Map<Object, Object> result = null;
        IComponentBean cbean = getSelectedHardware();
        if (null == cbean) {
            return result;
        }
        IFirmwareBean fbean = getLoadedFirmwareBean();
        if (null == fbean) {
            return result;
        }
        result = getController().getComponentServices().getFirmwareInfo(fbean);
        return result;
    }

    public IFirmwareBean getLoadedFirmwareBean() {
        IComponentBean cbean = getSelectedHardware();
        if (null == cbean) {
            return null;
        }
        String cname = cbean.getComponentName();
        String fmodulename = NameHelper.getFirmwareModuleName(cname);
        // Built from another discover(null) call but kept separately, holding only the
        // IFirmwareBean results.
        if (BoardChild.discoveredFirmwareBeans == null) {
            BoardChild.discoveredFirmwareBeans = new HashSet<>();
            Set<IProtocolBean> firmwaresBeans = getController().getBroadcastService().discover(null);
            for (IProtocolBean pBean : firmwaresBeans) {
                if (pBean instanceof IFirmwareBean) {
                    BoardChild.discoveredFirmwareBeans.add((IFirmwareBean) pBean);
                }
            }
        }
        Set<IFirmwareBean> loaded = new HashSet<>();
        for (IFirmwareBean fbean : BoardChild.discoveredFirmwareBeans) {
            // Module names match case-insensitively and only loaded modules count. The method
            // returns null silently for zero matches, and logs an error and returns null for more
            // than one.
            if (fbean.getModuleName().equalsIgnoreCase(fmodulename)) {
                IModule m = fbean.getModule();
                if (!ModuleHelper.isLoaded(m)) {
                    continue;
                }
                loaded.add(fbean);
            }
        }
        if (loaded.isEmpty()) {
            return null;
        }
        if (loaded.size() != 1) {
            BaseLoggingService.Log.Error(getClass(),
                    "Unexpected number of firmware modules with the name=" + fmodulename + " were found to be loaded");
            return null;
        }
        return loaded.iterator().next();
    }
    // </editor-fold>

    @Override
    public String toString() {
        return String.format("%s", getComponentName());
    }
}
