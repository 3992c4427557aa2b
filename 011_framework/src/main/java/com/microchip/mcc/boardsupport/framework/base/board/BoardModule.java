/*
 * Supplies the shared behaviour of board modules: building a configured instance from a prototype,
 * tagging its component bean as a board, and showing the board's view in its own window instead of
 * the usual module viewer. createInstance builds a new object of the concrete subclass through its
 * public no-argument constructor, then gives it the description and that description's name.
 * createViewer makes one BoardViewerProxy per module and points it at BoardViewerContainer.
 * getBoardViewer then asks the proxy for that container and returns it only when it is an
 * IBoardViewer.
 */
package com.microchip.mcc.boardsupport.framework.base.board;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;
import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardController;
import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardModule;
import com.microchip.mcc.boardsupport.framework.interfaces.board.IBoardViewer;
import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentController;
import com.microchip.mcc.boardsupport.framework.interfaces.component.IComponentModule;
import com.microchip.mcc.boardsupport.framework.interfaces.descriptions.IComponentDescription;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.protocolServices.base.data.beans.ComponentBean;
import com.microchip.mcc.protocolServices.data.beans.IComponentBean;
import com.microchip.mcc.protocolServices.utils.NameHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

/**
 * Base module for boards, built on ComponentModule. Its viewer is shown through
 * a BoardViewerProxy using the BoardViewerContainer.
 */
public abstract class BoardModule extends ComponentModule implements IBoardModule {

    /**
     * Assigned only by createViewer and then kept, so createViewer must run before getBoardViewer,
     * which dereferences it.
     */
    BoardViewerProxy viewerProxy;

    /**
     * Each concrete subclass needs a public no-argument constructor like this one, because
     * crModule finds it with getConstructor(), which sees only public constructors.
     */
    public BoardModule() {
    }

    @Override
    public abstract String getGroup();

    @Override
    public abstract Class<?> getControllerClass();

    @Override
    public abstract boolean supports(DeviceDescription device);

    @Override
    public abstract boolean supports(IComponentDescription desc, DeviceDescription device);

    /**
     * Called on the prototype and returns a separate object of the same runtime class, leaving the
     * prototype unchanged; the description's name becomes the fixed name, so a description named X
     * gives an instance whose fixed name is X.
     */
    @Override
    public IBoardModule createInstance(final IComponentDescription description) {
        BoardModule fullObj = null;
        fullObj = crModule(this, fullObj);
        assert null != fullObj;
        final String fName = getNewFixedName(description);
        fullObj.setDescription(description);
        fullObj.setFixedName(fName);
        return fullObj;
    }

    /**
     * Creates a new object of original's runtime class; the incoming fullObj value is never read,
     * only replaced. Any reflective failure, such as no public no-argument constructor or a
     * constructor that throws, is logged against original's class and rethrown wrapped in a
     * RuntimeException, so a null result is never returned.
     */
    public static BoardModule crModule(BoardModule original, BoardModule fullObj) throws RuntimeException {
        try {
            final Constructor<? extends BoardModule> ctor = original.getClass().getConstructor();
            final BoardModule boardModuleObject = ctor.newInstance();
            fullObj = boardModuleObject;
        } catch (NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException | InstantiationException | IllegalAccessException ex) {
            BaseLoggingService.Log.LogException(original.getClass(), "Unable to instantiate the board module object", ex);
            throw new RuntimeException(ex);
        }
        return fullObj;
    }

    /**
     * The description's name is used unchanged; a null name is caught only when assertions are
     * enabled.
     */
    private String getNewFixedName(final IComponentDescription description) {
        final String name = description.getName();
        assert null != name : "Name cannot be null in the description file=" + description;
        return name;
    }

    /**
     * Narrows the inherited controller to IBoardController; if a subclass's controller class does
     * not implement it, the cast throws ClassCastException when assertions are off.
     */
    @Override
    public IBoardController getController() {
        final IComponentController c = super.getController();
        assert null != c;
        assert c instanceof IBoardController;
        return (IBoardController) c;
    }

    @Override
    public Class<?> getViewerContainer() {
        return BoardViewerContainer.class;
    }

    /**
     * Always true, so BoardViewerProxy's observers, which skip invisible modules, open and close
     * the window for every board module.
     */
    @Override
    public boolean isVisible() {
        return true;
    }

    /**
     * The proxy is created only on the first call, so repeated calls keep one proxy and register
     * its observers only once.
     */
    @Override
    public void createViewer() {
        super.createViewer();
        if (null == viewerProxy) {
            viewerProxy = new BoardViewerProxy(this);
            viewerProxy.setContainerClass(getViewerContainer());
        }
    }

    /**
     * No ordinary module viewer is exposed; the board's view is reached through getBoardViewer and
     * the proxy's window.
     */
    @Override
    public IModuleViewer getViewer() {
        return null;
    }

    /**
     * Returns null rather than failing when no container could be created or when the created
     * viewer is not an IBoardViewer.
     */
    @Override
    public IBoardViewer getBoardViewer() {
        final Optional<IModuleViewer> viewerContainer = viewerProxy.getViewerContainer();
        if (!viewerContainer.isPresent()) {
            return null;
        }
        final IModuleViewer imv = viewerContainer.get();
        if (imv == null) {
            return null;
        }
        if (!(imv instanceof IBoardViewer)) {
            return null;
        }
        return (IBoardViewer) imv;
    }

    @Override
    public String getModuleCategory() {
        return "Board Configurations";
    }

    @Override
    public String getCategory() {
        return getModuleCategory();
    }

    /**
     * Bean for the prototype module, tagged as a BOARD component under the subclass's group.
     */
    @Override
    protected IComponentBean createBean() {
        return new ComponentBean(this, getGroup(), getComponentName(), IComponentBean.EComponentType.BOARD);
    }

    /**
     * Bean for an instance, derived from the prototype's bean; NameHelper works out the component
     * name from moduleName.
     */
    @Override
    protected IComponentBean createBean(IComponentModule prototype, String moduleName) {
        final String cname = NameHelper.getComponentName(moduleName);
        return new ComponentBean(prototype.getBean(), moduleName, cname, IComponentBean.EComponentType.BOARD);
    }
}
