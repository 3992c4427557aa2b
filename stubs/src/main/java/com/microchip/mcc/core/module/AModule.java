// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.module;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.SimpleViewerProxy;
import com.microchip.mcc.core.moduleViewer.ViewerProxy;
import com.microchip.mcc.core.service.BaseLoggingService;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base of every module. A subclass names its group and its controller and viewer classes; the
 * controller is made on first use, the viewer when the screen is asked for.
 */
public abstract class AModule implements IModule {

    protected String group;
    protected String category;
    protected Class<?> controllerClass;
    protected Class<?> viewerClass;
    protected boolean isVisible = true;

    private IModuleController controller;
    private IModuleViewer viewer;
    private boolean mustGenerateCode;
    private String shortDisplayName;
    private final Set<IModule> owners = new LinkedHashSet<>();

    @Override
    public String getName() {
        return group != null ? group : getClass().getSimpleName();
    }

    @Override
    public String getDisplayName() {
        return shortDisplayName != null ? shortDisplayName : getName();
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public String getDefaultCategory() {
        return "Peripherals";
    }

    @Override
    public String getCategory() {
        return category != null ? category : getDefaultCategory();
    }

    @Override
    public boolean supports(DeviceDescription device) {
        return true;
    }

    @Override
    public int getSupportLevel() {
        return 0;
    }

    protected Class<?> getControllerClass() {
        return controllerClass;
    }

    protected Class<?> getViewerClass() {
        return viewerClass;
    }

    /** The controller, made (and tied to this module) on first use. */
    @Override
    public IModuleController getController() {
        if (controller == null) {
            Class<?> cls = getControllerClass();
            if (cls == null) {
                return null;
            }
            try {
                java.lang.reflect.Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                controller = (IModuleController) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create controller " + cls.getName() + " of " + getName(), e);
            }
            if (controller instanceof AModuleController) {
                ((AModuleController) controller).setModule(this);
            }
        }
        return controller;
    }

    /** The screen of this module, made and bound on first use. */
    @Override
    public IModuleViewer getViewer() {
        if (viewer == null) {
            Class<?> cls = getViewerClass();
            if (cls != null) {
                viewer = BaseViewer.createFor(cls, this);
            } else {
                viewer = SimpleViewerProxy.forModule(this).flatMap(ViewerProxy::createViewer).orElse(null);
                if (viewer == null) {
                    BaseLoggingService.Log.Fine(AModule.class, "Viewer class is null for " + getName());
                    return null;
                }
                viewer.bind(this);
            }
        }
        return viewer;
    }

    /** The modules this one is made of, by name; none by default. */
    public java.util.Map<String, IModule> getSubModules() {
        return new java.util.LinkedHashMap<>();
    }

    /** A new screen of this module's viewer class, bound to the given module. */
    public IModuleViewer createNewViewer(IModule module) {
        return BaseViewer.createFor(getViewerClass(), module);
    }

    @Override
    public boolean isVisible() {
        return isVisible;
    }

    @Override
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    @Override
    public void setMustGenerateCode(boolean mustGenerateCode) {
        this.mustGenerateCode = mustGenerateCode;
    }

    @Override
    public boolean mustGenerateCode() {
        return mustGenerateCode;
    }

    @Override
    public void setOwner(IModule owner) {
        owners.add(owner);
    }

    @Override
    public void unsetOwner(IModule owner) {
        owners.remove(owner);
    }

    /** Makes the module belong to a parent module (its owner). */
    public void setParent(IModule parent) {
        setOwner(parent);
    }

    /** The module this one belongs to: the first module that owns it, or null. */
    public IModule getParent() {
        return owners.isEmpty() ? null : owners.iterator().next();
    }

    /** True for a module that the host (or another module) loaded rather than the user. */
    @Override
    public boolean isAutoCreated() {
        return !owners.isEmpty();
    }

    @Override
    public void setShortDisplayName(String name) {
        shortDisplayName = name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
