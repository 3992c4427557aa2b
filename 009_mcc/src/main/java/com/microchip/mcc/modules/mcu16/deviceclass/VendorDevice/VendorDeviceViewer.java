/*
 * Supplies the module's JavaFX view by loading VendorDeviceView.fxml through the base viewer with
 * the caller's class loader; the file sits beside this class and is resolved once at class load.
 */
package com.microchip.mcc.modules.mcu16.deviceclass.VendorDevice;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXMLLoader;

public class VendorDeviceViewer extends BaseViewer {

    private static final URL fxmlResourceURL = VendorDeviceViewer.class.getResource("VendorDeviceView.fxml");
    
    public static IModuleViewer createViewer(IModule module, ClassLoader classLoader ) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL),classLoader);    
    }
}
