// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.moduleViewer;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.windowComponent.IWindowComponent;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

/** The proxy of a module's screen; the module's getViewer uses it when the module has one. */
public final class SimpleViewerProxy implements ViewerProxy {

    private static final Map<IModule, SimpleViewerProxy> PROXIES = new WeakHashMap<>();

    private final IViewerFactory factory;
    private String title = "";
    private IWindowComponent.WindowLocation location = IWindowComponent.WindowLocation.MODULE_VIEW;

    private SimpleViewerProxy(IViewerFactory factory) {
        this.factory = factory;
    }

    public static ViewerProxy newInstance(IModule module, IViewerFactory factory) {
        SimpleViewerProxy proxy = new SimpleViewerProxy(factory);
        PROXIES.put(module, proxy);
        return proxy;
    }

    /** The proxy registered for a module, if any. */
    public static Optional<ViewerProxy> forModule(IModule module) {
        return Optional.ofNullable(PROXIES.get(module));
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setDefaultLocation(IWindowComponent.WindowLocation location) {
        this.location = location;
    }

    @Override
    public Optional<IModuleViewer> createViewer() {
        return factory.createViewer();
    }
}
