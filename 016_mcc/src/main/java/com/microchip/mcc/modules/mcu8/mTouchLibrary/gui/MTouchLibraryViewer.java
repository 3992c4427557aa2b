/*
 * Hosts the mTouch module's main screen. createViewer builds the outer view from
 * MTouchLibraryView.fxml. bind then loads MainSplitpane.fxml, gives its controller the module cast
 * to MTouch, and puts that controller's root in place of whatever this viewer's root pane held.
 * rootNode must therefore be an AnchorPane by the time bind runs.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.gui;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouch;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.controller.MTouchController;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXMLLoader;
import javafx.scene.layout.AnchorPane;

/**  Main viewer for the mTouch library module */
public class MTouchLibraryViewer extends BaseViewer {
    static final URL touchMain = MTouchLibraryViewer.class.getResource("MTouchLibraryView.fxml");
    static final URL mainSplitpane = MTouchLibraryViewer.class.getResource("MainSplitpane.fxml");
    public MainSplitpaneViewer mainViewer;
    @Override
    public void bind(IModule module)
    {
        super.bind(module);
        FXMLLoader loader = new FXMLLoader(mainSplitpane);
        // FXMLLoader loads the controller and node classes named in the FXML through this class
        // loader, so it is set to the module's own loader.
        loader.setClassLoader(MTouchController.class.getClassLoader());
        try {
            loader.load();
        } catch (IOException ex) {
            Logger.getLogger(MTouchLibraryViewer.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The controller exists only after load(), so it is read after the try block.
        mainViewer = loader.getController();
        mainViewer.setModule((MTouch)module);

        ((AnchorPane) rootNode).getChildren().clear();
        ((AnchorPane) rootNode).getChildren().add(mainViewer.rootNode);
        // Zero anchors on all four sides make the split pane fill the outer AnchorPane as it
        // resizes.
        AnchorPane.setTopAnchor(mainViewer.rootNode, 0.0);
        AnchorPane.setBottomAnchor(mainViewer.rootNode, 0.0);
        AnchorPane.setRightAnchor(mainViewer.rootNode, 0.0);
        AnchorPane.setLeftAnchor(mainViewer.rootNode, 0.0);
        // Called only once the split pane's root is in the scene graph.
        mainViewer.notifyNext();
    }

    public static IModuleViewer createViewer(IModule module, ClassLoader cl)
    {
        return BaseViewer.createViewer(new FXMLLoader(touchMain), cl);
    }
}
