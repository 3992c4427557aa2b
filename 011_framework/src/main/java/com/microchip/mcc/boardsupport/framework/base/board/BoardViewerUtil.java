/*
 * Creates a viewer by reflectively calling a public createViewer(IModule, ClassLoader) method on
 * the given class with the module and the module's class loader, then binds the result to the
 * module. A null class gives an empty Optional, as do a reflective failure or a null result, both
 * of which are logged. A class that does not implement IModuleViewer throws RuntimeException
 * instead.
 */
package com.microchip.mcc.boardsupport.framework.base.board;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * This class is responsible to create an instance of board viewer by calling
 * its createViewer method
 */
public class BoardViewerUtil {

    public static Optional<IModuleViewer> getViewer(IModule module, Class<?> viewerClass) throws RuntimeException {
        if (null == viewerClass) {
            return Optional.empty();
        }
        IModuleViewer viewer = null;
        if (!IModuleViewer.class.isAssignableFrom(viewerClass)) {
            throw new RuntimeException("Invalid viewer class type. Class " + viewerClass.getName() + " is not of type IModuleViewer");
        }
        try {
            final Method createViewerMethod = viewerClass.getMethod("createViewer", IModule.class, ClassLoader.class);
            // Invoked with a null receiver, so createViewer must be a static method of
            // viewerClass.
            viewer = (IModuleViewer) createViewerMethod.invoke(null, module, module.getClass().getClassLoader());
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            // An InvocationTargetException wraps whatever createViewer threw, so the cause's
            // message is logged when there is one.
            if (ex.getCause() == null) {
                BaseLoggingService.Log.LogException(module.getClass(), "Error: Loading " + viewerClass.getName() + " Cause --> " + ex.getMessage(), ex);
            } else {
                BaseLoggingService.Log.LogException(module.getClass(), "Error: Loading " + viewerClass.getName() + " Cause --> " + ex.getCause().getMessage(), ex);
            }
        }
        // Reached both when reflection failed and when createViewer returned null.
        if (null == viewer) {
            BaseLoggingService.Log.Error(module.getClass(), "BoardViewer is null ");
            return Optional.empty();
        }
        viewer.bind(module); // the viewer must be bound to the module before use
        return Optional.of(viewer);
    }
}
