/*
 * Binds the X2Cscope settings panel, loaded from X2C_ScopeViewer.fxml, to three controls tied to
 * module tokens through their annotations. It opens the X2Cscope documentation page in the system
 * browser when the link in the panel is clicked.
 */
package com.microchip.mcc.modules.x2cscope.scope;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public class X2C_ScopeViewer extends BaseViewer {

    @MCCCustomToken("enableX2C_Scope")
    @FXML
    public CheckBox enableX2C_Scope;

    @MCCCustomToken("selectScopeCommMethod")
    @FXML
    public ComboBox<String> selectScopeCommMethod;

    @MCCCustomToken("selectScopeUpdateCallPos")
    @FXML
    public ComboBox<String> selectScopeUpdateCallPos;
    
    //  FXML resource
    private static final URL fxmlResourceURL = X2C_ScopeViewer.class.getResource("X2C_ScopeViewer.fxml");

     /**
     * Creates a viewer from the FXML resource.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // The module argument is not passed on; the viewer is built from the FXML resource and the
        // given class loader alone.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    @Override
    public void initialiseView() {
    }

    @FXML
    public void handleUrlClick() {
        try {

            // A malformed address or an I/O failure while launching the browser is logged with its
            // exception instead of being thrown into the UI.
            Desktop.getDesktop().browse(new URL("https://x2cscope.github.io/docs/firmware/mcc.html").toURI());

        } catch (URISyntaxException | IOException ex) {
            BaseLoggingService.Log.LogException(this.getClass(), ex.getMessage(), ex);
        }
    }

}
