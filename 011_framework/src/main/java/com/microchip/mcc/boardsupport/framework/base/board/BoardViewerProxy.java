/*
 * Opens and closes a window that hosts a board viewer, following module and project events. The
 * constructor registers a module observer and a project observer with the current project, so a
 * project must exist when a proxy is built. The window opens when the module becomes current and
 * closes when the module is unloaded. It reopens after a device reload, but only for ManagerModule
 * instances. The inner WindowController builds the window on first use, embedding the container
 * viewer that getViewerContainer creates through BoardViewerUtil and then caches.
 */
package com.microchip.mcc.boardsupport.framework.base.board;

import com.microchip.mcc.core.module.BaseModuleObserver;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.IModuleObserver;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.module.ModuleObservable;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.MccEditorController;
import com.microchip.mcc.core.project.BaseProjectObserver;
import com.microchip.mcc.core.project.IProjectObserver;
import com.microchip.mcc.core.project.ProjectObservable;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.windowComponent.IWindowComponent;

import java.util.Optional;

import javafx.scene.Scene;

/**
 * Instantiates a board viewer and manages the interaction with the core for
 * opening and closing its window
 */
public class BoardViewerProxy {

    private final IModuleObserver moduleObserver;
    private final IProjectObserver projectObserver = new ProjectObserver();

    private final WindowController windowController = new WindowController();
    /**
     * Title and location stay null until the window is first built; setDefaultAttributes then
     * fills in the module's display name and the MODULE_VIEW location.
     */
    private String title;
    private IWindowComponent.WindowLocation defaultLocation;
    private final IModule module;

    /**
     * Stays empty until a creation attempt succeeds, so a failed attempt is tried again on the
     * next call.
     */
    Optional<IModuleViewer> viewer = Optional.empty();
    private Class<?> containerClass;

    public BoardViewerProxy(IModule module) {
        this.module = module;
        moduleObserver = new ModuleObserver();
        // Both observers are registered with the project that is current at construction time.
        ServiceFactory.getProjectService().getProject().getModuleService().registerObserver(moduleObserver);
        ServiceFactory.getProjectService().getProject().registerObserver(projectObserver);
    }

    public IModule getModule() {
        return module;
    }

    public class ModuleObserver extends BaseModuleObserver {

        /**
         * Acts only when the event is about this proxy's module, compared by identity, and that
         * module is visible.
         */
        @Override
        public void notifyCurrentModule(final ModuleObservable object, final IModule loadedModule) {
            if (loadedModule != getModule()) {
                return;
            }
            if (!getModule().isVisible()) {
                return;
            }
            // open window once the module becomes current
            openWindow();
        }

        /**
         * Same identity and visibility checks as notifyCurrentModule, but closes the window
         * instead of opening it.
         */
        @Override
        public void notifyModuleUnloaded(final ModuleObservable object, final IModule loadedModule) {
            if (loadedModule != getModule()) {
                return;
            }
            if (!getModule().isVisible()) {
                return;
            }
            // close window once module is unloaded
            closeWindow();
        }

    }

    public class ProjectObserver extends BaseProjectObserver {

        /**
         * The event does not say which module changed, so the only filters are this module's type
         * and visibility.
         */
        @Override
        public void notifyDeviceReloaded(final ProjectObservable object) {
            if (!(getModule() instanceof ManagerModule)) {
                return;
            }
            if (!getModule().isVisible()) {
                return;
            }
            // reopen window once the device is reloaded
            openWindow();
        }

    }

    public void openWindow() {
        windowController.openWindow();
    }

    public void closeWindow() {
        windowController.closeWindow();
    }

    /**
     * Fills only values that are still unset, so anything assigned earlier is kept.
     */
    private void setDefaultAttributes() {
        if (title == null) {
            title = module.getDisplayName();
        }
        if (defaultLocation == null) {
            defaultLocation = IWindowComponent.WindowLocation.MODULE_VIEW;
        }
    }

    public void setContainerClass(Class<?> containerClass) {
        this.containerClass = containerClass;
    }

    /**
     * Empty when no container class was set or creation failed; for a class that is not an
     * IModuleViewer, BoardViewerUtil's RuntimeException reaches the caller.
     */
    protected Optional<IModuleViewer> getViewerContainer() {
        if (!viewer.isPresent()) {
            viewer = BoardViewerUtil.getViewer(module, containerClass);
        }
        return viewer;
    }

    private class WindowController {

        /**
         * Built once, then reused for every later open and close.
         */
        private IWindowComponent windowComponent;

        /**
         * Wraps the container viewer in a new editor controller and returns its JavaFX scene; with
         * no viewer available, the scene comes from a controller that has no viewer set.
         */
        private Scene getScene() {
            final MccEditorController viewContainer = MccEditorController.newInstance();
            final Optional<IModuleViewer> containerViewer = getViewerContainer();
            if (containerViewer.isPresent()) {
                viewContainer.setViewer(containerViewer.get());
            }
            return viewContainer.getScene();
        }

        /**
         * Title, location and scene are captured only when the component is first built; later
         * calls return the cached component.
         */
        private IWindowComponent getWindowComponent() {
            if (windowComponent == null) {
                setDefaultAttributes();
                windowComponent = ServiceFactory.getWindowService().newFxWindowComponentBuilder()
                        .setTitle(title).setDefaultLocation(defaultLocation).setView(getScene()).build();
            }
            return windowComponent;
        }

        /**
         * With no window service, open and close return without doing anything instead of failing.
         */
        private boolean noWindowService() {
            return ServiceFactory.getWindowService() == null;
        }

        /**
         * Calls open and then activate on the same cached component, so reopening after a close
         * reuses the window built earlier.
         */
        public void openWindow() {
            if (noWindowService()) {
                return;
            }
            getWindowComponent().open();
            getWindowComponent().activate();
        }

        /**
         * Closing before any open still builds the window component, because getWindowComponent
         * creates it on demand.
         */
        public void closeWindow() {
            if (noWindowService()) {
                return;
            }
            getWindowComponent().close();
        }
    }

}
