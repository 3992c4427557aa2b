package com.microchip.turnkeyTouch;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Definition for the Module class It specifies what controller and viewer will
 * be use, along with other options like a group name, support level for devices
 * associated with this module, and the default category in the menu.
 */
@MCCIconPath(resourcePath = "turnkeyTouchDriver.png")
public class touchHostDriverBase extends AModule {

    /**
     * Initialize the Module
     */
    public touchHostDriverBase() {
        group = "Turnkey Touch Driver";
        // The framework creates the controller and the viewer from these class references.
        controllerClass = touchHostDriverBaseController.class;
        viewerClass = touchHostDriverBaseViewer.class;
    }

    /**
     * Get the default location of the module in the menu bar
     *
     * @return a string that defines the location in the top nested menu
     */
    public String getDefaultCategory() {
        return "Libraries/Turkey Touch Driver";
    }

    /**
     * Get the name of the Module
     *
     * @return the name of the module
     */
    @Override
    public String getName() {
        return "Turkey Touch Driver";
    }

    /**
     * Does this module support the given device?
     *
     * @param device Description of the device
     * @return true if supported
     */
    public boolean supports(final DeviceDescription device) {
        //Supports all other devices, except an AT one
        if (!device.getName().contains("AT")) {
            return true;
        }
        return false;
    }

    /**
     * The support level of the Module
     *
     * @return the support level
     */
    public int getSupportLevel() {
        return 10;
    }

    /**
     * Get the viewer component associated to this Module
     *
     * @return the viewer for this module
     */
    @Override
    public touchHostDriverBaseViewer getViewer() {
        return (touchHostDriverBaseViewer) super.getViewer();
    }

    /**
     * Overrides the AModule default createNewViewer function to allow setting
     * of the viewer
     *
     * @param m the module associated to this viewer
     * @return the new viewer
     */
    public IModuleViewer createNewViewer(IModule m) {
        // A null module gives no viewer rather than an exception.
        if (m == null)
            return null;

        // Get the viewer class associated to this module
        // and test if a valid class has been set
        Class<?> viewerClassRef = (m == this) ? viewerClass : m.getViewer().getClass();
        IModuleViewer viewerInstance = null;
        if (null == viewerClassRef) {
            BaseLoggingService.Log.Fine(AModule.class, "Viewer class is null for " + group);
            return null;
        } else if (!IModuleViewer.class.isAssignableFrom(viewerClassRef)) {
            BaseLoggingService.Log.Error(AModule.class, "Viewer type mismatch for " + group);
            // A class that is not an IModuleViewer is the only case that throws; every other
            // failure is logged and returns null.
            throw new RuntimeException("Invalid viewer class type. Class " + viewerClassRef.getName() + " is not of type IModuleViewer");
        } else {
            // The viewer class must declare a static createViewer(IModule, ClassLoader) method. It
            // is invoked with no receiver and with the module's own class loader.
            try {
                BaseLoggingService.Log.Fine(AModule.class, "Loading viewer for " + viewerClassRef.getName());
                // if the class is valid, then call static method createViewer
                // of that class with the module's classloader and the given module
                Method createViewerMethod
                        = viewerClassRef.getMethod("createViewer", IModule.class,
                                ClassLoader.class);

                // Invoke the framework default method
                viewerInstance = (IModuleViewer) createViewerMethod.invoke(null,
                        m, m.getClass().getClassLoader());

                // If the viewer is valid, then bind it to the module instance
                if (viewerInstance != null) {
                    BaseLoggingService.Log.Fine(AModule.class, "   Calling bind ");
                    // Only a non-null viewer is bound to the module.
                    viewerInstance.bind(m);
                } else {
                    BaseLoggingService.Log.Error(m, "Creating viewer returned null");
                }
            } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                // if we can't load the viewer, then report the exception to the log and return
                if (ex.getCause() == null) {
                    // With no cause, the exception's own message is logged.
                    BaseLoggingService.Log.LogException(AModule.class, "Error: Loading " + viewerClassRef.getName() + " Cause --> " + ex.getMessage(), ex);
                } else {
                    // For an InvocationTargetException, the useful message is on the cause, which
                    // was thrown inside createViewer.
                    BaseLoggingService.Log.LogException(AModule.class, "Error: Loading " + viewerClassRef.getName() + " Cause --> " + ex.getCause().getMessage(), ex);
                }

            }
        }

        // Log what the result was
        if (null == viewerInstance) {
            BaseLoggingService.Log.Fine(AModule.class, "   Failure ");
        } else {
            BaseLoggingService.Log.Fine(AModule.class, "   Success ");
        }

        // Return the viewer
        return viewerInstance;
    }
}
