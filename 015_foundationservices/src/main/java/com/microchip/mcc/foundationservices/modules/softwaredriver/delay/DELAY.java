/*
 * Registers the delay driver as a module. The constructor files it under its group, names the
 * controller class, and builds a viewer proxy whose factory loads the FXML viewer. The module
 * claims every device by returning true from supports, so the choice of delay code for the target
 * is made later, when the controller picks a generator. The nested factory is the only path to a
 * viewer here, and a failed load yields an empty Optional rather than an exception.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.delay;

import com.microchip.mcc.core.annotation.MCCTooltip;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.SimpleViewerProxy;
import com.microchip.mcc.core.moduleViewer.ViewerProxy;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.windowComponent.IWindowComponent;

import java.io.IOException;
import java.net.URL;
import java.util.Optional;

import javafx.fxml.FXMLLoader;

@MCCIconPath(resourcePath = "DELAY.png")
@MCCTooltip(text = "Delay driver, abstraction for built-in delay macros. Click to open documentation.")
public class DELAY extends AModule {

    /**
     * Sets group and controllerClass before createProxyViewer runs, so both fields are already
     * filled when this module is handed to the proxy.
     */
    public DELAY() {
        this.group = "Foundation Services";

        this.controllerClass = DELAYController.class;

        // Create the module's viewer proxy
        this.createProxyViewer();
    }

    public String getDefaultCategory() {
        return "Libraries/Foundation Services";
    }

    @Override
    public String getName() {
        return "DELAY";
    }

    @Override
    public boolean supports(DeviceDescription device) {
        return true;
    }

    public int getSupportLevel() {
        return 10;
    }

    //==========================================================================

    /**
     * Create the viewer proxy of this module, shown in the module view.
     */
    private void createProxyViewer() 
    {
        ViewerProxy moduleViewerProxy = SimpleViewerProxy.newInstance(this,
                                                                      new DELAYViewerFactory());

        moduleViewerProxy.setDefaultLocation(IWindowComponent.WindowLocation.MODULE_VIEW);
        moduleViewerProxy.setTitle("DELAY");
    }

    //==========================================================================
    /**
     * Implementation of the {@link ViewerProxy.IViewerFactory} service used by
     * the {@link ViewerProxy} to create instances of the module's viewer.
     */
    public static class DELAYViewerFactory
                                implements ViewerProxy.IViewerFactory 
    {
        public Optional<IModuleViewer> createViewer() 
        {
            IModuleViewer                   viewer              = null;
            URL                             fxmlResourceURL     = DELAYViewer.class.getResource("DELAYViewer.fxml");
            FXMLLoader                      loader              = new FXMLLoader(fxmlResourceURL);

            // Uses this factory's class loader, so classes named in DELAYViewer.fxml resolve
            // through the module's own classes.
            loader.setClassLoader(this.getClass().getClassLoader());

            try 
            {
                loader.load();

                // The viewer is the FXML controller instance, which load() must create first;
                // calling getController before load gives null.
                viewer = loader.getController();
            } 
            catch (IOException exception) 
            {
                BaseLoggingService.Log.LogException(DELAYViewer.class,
                                                    "Unable to load DELAYViewer",
                                                    exception);
            }

            // After an IOException, viewer is still null, so the caller gets an empty Optional.
            return Optional.ofNullable(viewer);
        }
    }
}
