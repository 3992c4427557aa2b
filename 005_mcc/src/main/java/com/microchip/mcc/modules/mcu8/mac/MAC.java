/*
 * Registers the MAC module under the MAC group with its controller and viewer classes, files it
 * under the Libraries/Ethernet category, accepts every device and reports support level 5.
 * createNewViewer builds a viewer by reflection: it calls the static createViewer(IModule,
 * ClassLoader) method of the class of the module's current viewer, then binds the result to the
 * module. Reflection failures are logged and give a null viewer, while a class that is not an
 * IModuleViewer throws.
 */
package com.microchip.mcc.modules.mcu8.mac;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * MAC module.
 */
public class MAC extends AModule {

    public MAC() {
        super();
        group = "MAC";
        controllerClass  = MACController.class;
        viewerClass = MACViewer.class;
    }

    @Override
    public String getDefaultCategory() {
        return "Libraries/Ethernet";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        return true;
    }
    
    @Override
    public int getSupportLevel() {
        return 5;    
    }

    @Override
    public IModuleViewer createNewViewer(IModule module) {
        // This local shadows the inherited viewerClass field, so the viewer type comes from the
        // module's live viewer object rather than from the MACViewer class set in the constructor.
        Class<?> viewerClass = module.getViewer().getClass();
        IModuleViewer viewer = null;
        if (null == viewerClass) {
            BaseLoggingService.Log.Fine(AModule.class, "Viewer class is null for " + this.group);
            return null;
        }
        // A wrong type is treated as a fatal setup error and thrown, unlike the reflection
        // failures below, which are only logged.
        if (!IModuleViewer.class.isAssignableFrom(viewerClass)) {
            BaseLoggingService.Log.Error(AModule.class, "Viewer type mismatch for " + this.group);
            throw new RuntimeException("Invalid viewer class type. Class " + viewerClass.getName() + " is not of type IModuleViewer");
        }
        try {
            BaseLoggingService.Log.Fine(AModule.class, "Loading viewer for " + viewerClass.getName());
            Method createViewerMethod;
            createViewerMethod = viewerClass.getMethod("createViewer", IModule.class, ClassLoader.class);
            // The null target means createViewer must be static; the module's own class loader is
            // passed so the viewer can load resources from the same loader.
            viewer = (IModuleViewer) createViewerMethod.invoke(null, module, module.getClass().getClassLoader());
            if (viewer != null) {
                BaseLoggingService.Log.Fine(AModule.class, "   Calling bind ");
                // The new viewer is bound only when one was created, so a null from createViewer
                // goes straight to the failure log and is returned as null.
                viewer.bind(module);
            } else {
                BaseLoggingService.Log.Error(module, "Creating viewer returned null");
            }
        } catch (NoSuchMethodException |  SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            // For InvocationTargetException the real error from createViewer is in getCause, so
            // its message is logged in preference to the wrapper's.
            if (ex.getCause() == null) {
                BaseLoggingService.Log.LogException(AModule.class, "Error: Loading " + viewerClass.getName() + " Cause --> " + ex.getMessage(), ex);
            } else {
                BaseLoggingService.Log.LogException(AModule.class, "Error: Loading " + viewerClass.getName() + " Cause --> " + ex.getCause().getMessage(), ex);
            }
        }
        if (null == viewer) {
            BaseLoggingService.Log.Fine(AModule.class, "   Failure ");
        } else {
            BaseLoggingService.Log.Fine(AModule.class, "   Success ");
        }
        return viewer;
    }
}
