// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.moduleViewer;

import javafx.scene.Scene;
import javafx.scene.control.ScrollPane;

/** Holds a viewer in a scene, for a window of its own. */
public final class MccEditorController {

    private final ScrollPane container = new ScrollPane();
    private Scene scene;

    private MccEditorController() {
    }

    public static MccEditorController newInstance() {
        return new MccEditorController();
    }

    public void setViewer(IModuleViewer viewer) {
        container.setContent(viewer.getRootNode());
        container.setFitToWidth(true);
    }

    public Scene getScene() {
        if (scene == null) {
            scene = new Scene(container, 800, 600);
        }
        return scene;
    }
}
