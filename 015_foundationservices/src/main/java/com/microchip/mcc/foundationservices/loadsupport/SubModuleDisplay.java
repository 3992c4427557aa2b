/*
 * Shows another module's viewer inside a given VBox, replacing the one shown before. loadViewer
 * records an optional node id and calls assignViewer, which builds the viewer through
 * createNewViewer, strips the standard root and title wrappers and adds what remains to the box.
 * createNewViewer finds by reflection the static createViewer factory on the class of the module's
 * viewer, then binds the new viewer to the module.
 */
package com.microchip.mcc.foundationservices.loadsupport;

import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javafx.scene.Node;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

public class SubModuleDisplay
{

    private final IModuleController controller;
    /**
     * The node last added to the box, tracked so the next load removes it and only one sub-viewer
     * is shown at a time.
     */
    private Node contentNode;
    /**
     * Set on each loadViewer call; when non-empty it picks one node out of the sub-viewer's
     * content by its id.
     */
    private String viewerId = "";

    public SubModuleDisplay(IModuleController controller)
    {
        this.controller = controller;
    }

    public void loadViewer(String viewerId, IModule module, VBox box)
    {
        this.viewerId = viewerId;
        assignViewer(box, module);
    }

    /**
     * *****************************************************
     * assignViewer
     * <p>
     *
     * Places the viewer of the module into the given container box
     ********************************************************
     */
    private void assignViewer(VBox box, IModule module)
    {
        if (box == null)
        {
            BaseLoggingService.Log.Error(this, "Viewer container not assigned. " + module.getName());
            return;
        }

        IModuleViewer viewer = createNewViewer(module);

        // Start display and handling of viewer
        if (null != viewer)
        {
            // remove the old viewer first
            if (contentNode != null && box.getChildren().contains(contentNode))
            {
                box.getChildren().remove(contentNode);
            }

            // add the new viewer, unwrapping the standard viewer elements
            contentNode = viewer.getRootNode();
            // Unwrapping: an AnchorPane holding a TitledPane becomes the TitledPane's content; an
            // AnchorPane holding anything else becomes that first child; any other root is added
            // as it is.
            if (contentNode instanceof AnchorPane)
            {
                contentNode = ((AnchorPane) contentNode).getChildren().get(0); // Fetch first child inside root

                if (contentNode instanceof TitledPane)
                {
                    contentNode = ((TitledPane) contentNode).getContent();  // Fetch content of the TitledPane
                    // With viewerId "settings" only the node found by lookup("#settings") is
                    // shown; if the id is empty or not found, the whole content is shown.
                    if (!viewerId.isEmpty() && contentNode.lookup("#" + viewerId) != null)
                    {
                        contentNode = contentNode.lookup("#" + viewerId);
                    }
                }
            }

            box.getChildren().add(contentNode);
        }
        else
        {
            // A null viewer leaves the previous content in place and only logs the failure.
            BaseLoggingService.Log.Error(this, "Errror loading viewer for protocol " + module.getName());
        }
    }

    /**
     * ****************************************
     * createNewViewer()
     * <p>
     *
     * Creates a new viewer from the IModuleViewer implementation
     * returned by the module.
     *
     * @param module
     * @return the IModuleViewer implementation associated with module
     ******************************************
     */
    private IModuleViewer createNewViewer(IModule module)
    {
        // Only the class is taken; the viewer shown comes from that class's createViewer factory,
        // not from the instance getViewer returns.
        Class<?> viewerClass = module.getViewer().getClass();
        IModuleViewer viewer = null;

        // Look for and instantiate the viewer that is defined by the module.
        if (null == viewerClass)
        {
            BaseLoggingService.Log.Fine(AModule.class, "Viewer class is null for " + controller.getModule().getGroup());
            return null;
        }

        // A class that is not an IModuleViewer raises an unchecked exception that is not caught
        // here, so it reaches the caller of loadViewer.
        if (!IModuleViewer.class.isAssignableFrom(viewerClass))
        {
            BaseLoggingService.Log.Error(AModule.class, "Viewer type mismatch for " + controller.getModule().getGroup());
            throw new RuntimeException("Invalid viewer class type. Class " + viewerClass.getName() + " is not of type IModuleViewer");
        }

        try
        {
            BaseLoggingService.Log.Fine(AModule.class, "Loading viewer for " + viewerClass.getName());

            Method createViewerMethod = viewerClass.getMethod("createViewer", IModule.class, ClassLoader.class);
            // Invoked with a null target, so createViewer must be a public static method taking
            // the module and a class loader; the module's own class loader is passed.
            viewer = (IModuleViewer) createViewerMethod.invoke(null, module, module.getClass().getClassLoader());

            if (viewer != null)
            {
                BaseLoggingService.Log.Fine(AModule.class, "   Calling bind ");
                viewer.bind(module);
            }
            else
            {
                BaseLoggingService.Log.Error(module, "Creating viewer returned null");
            }
        }
        catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex)
        {
            // An InvocationTargetException wraps what createViewer threw, so its cause holds the
            // useful message; without a cause the exception's own message is logged.
            if (ex.getCause() == null)
            {
                BaseLoggingService.Log.LogException(AModule.class, "Error: Loading " + viewerClass.getName() + " Cause --> " + ex.getMessage(), ex);
            }
            else
            {
                BaseLoggingService.Log.LogException(AModule.class, "Error: Loading " + viewerClass.getName() + " Cause --> " + ex.getCause().getMessage(), ex);
            }
        }

        if (null == viewer)
        {
            BaseLoggingService.Log.Fine(AModule.class, "   Failure ");
        }
        else
        {
            BaseLoggingService.Log.Fine(AModule.class, "   Success ");
        }

        return viewer;
    }
}
