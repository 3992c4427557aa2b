/*
 * Creates a module's viewer by reflection and puts part of its node tree into a given VBox,
 * replacing the node it put there last time. loadViewer records the viewer id and calls
 * assignViewer. assignViewer gets the viewer from createNewViewer, removes the previous
 * contentNode and unwraps the new root: an AnchorPane gives its first child, a TitledPane its
 * content, and a matching viewer id the node with that id. createNewViewer calls the static
 * createViewer(IModule, ClassLoader) of the viewer's class and binds the result to the module.
 * Reflection failures are logged and yield null, which assignViewer logs without touching the box.
 */
package com.microchip.mcc.modules.mcu8.loadsupport;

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

public class SubModuleDisplay {

    private final IModuleController controller;

    /**
     * The node last added to a box, kept so the next load can remove it before adding its
     * replacement.
     */
    private Node contentNode;
    
    private String viewerId = "";

    public SubModuleDisplay(IModuleController controller) {
        this.controller = controller;
    }
   
    public void loadViewer(String viewerId, IModule module, VBox box){
    	this.viewerId = viewerId;
    	assignViewer(box, module);
    }

    private void assignViewer(VBox box, IModule module) {

        if (box == null){
            BaseLoggingService.Log.Error(this, "Viewer container not assigned. "+module.getName());
            return;
        }

        IModuleViewer viewer = createNewViewer(module);

        if(null != viewer)
        {
            // Removal happens only once a new viewer exists, so a failed load leaves the old
            // sub-view in place.
            if( (contentNode != null) && box.getChildren().contains(contentNode)) box.getChildren().remove(contentNode);

            contentNode = viewer.getRootNode();

            if(contentNode instanceof AnchorPane)
            {
                // Takes the first child as the viewer's body; get(0) throws if the AnchorPane has
                // no children.
                contentNode = ((AnchorPane)contentNode).getChildren().get(0);

                if(contentNode instanceof TitledPane)
                {
                    contentNode = ((TitledPane)contentNode).getContent();
                    
                    // lookup searches this node and its descendants by CSS id, e.g. viewerId
                    // "rxPane" becomes "#rxPane"; if nothing matches, the whole TitledPane content
                    // is kept.
                    if(!viewerId.isEmpty() && (contentNode.lookup("#"+viewerId) != null)){
                    	
                    	contentNode = contentNode.lookup("#"+viewerId);
                    	
                    }
                    
                }
            }

			// Adds whichever node the unwrapping stopped at, e.g. the untouched root when it is
			// not an AnchorPane.
			box.getChildren().add(contentNode);
		}
        else{
			BaseLoggingService.Log.Error(this, "Errror loading viewer for protocol "+module.getName());
		}
    }

    private IModuleViewer createNewViewer(IModule module) {

        // The class comes from the object that getViewer returns, and that runtime class is the
        // one searched for createViewer.
        Class<?> viewerClass = ((Object) module.getViewer()).getClass();
        IModuleViewer viewer = null;

        if(null == viewerClass){
            BaseLoggingService.Log.Fine(AModule.class, "Viewer class is null for "+ controller.getModule().getGroup());
            return null;
        }

        // A wrong type throws instead of returning null, so it propagates out through assignViewer
        // and loadViewer.
        if(!IModuleViewer.class.isAssignableFrom(viewerClass))
        {
            BaseLoggingService.Log.Error(AModule.class, "Viewer type mismatch for "+ controller.getModule().getGroup());
            throw new RuntimeException("Invalid viewer class type." + " Class " + viewerClass.getName() + " is not of type IModuleViewer");    
        }

        try {
                BaseLoggingService.Log.Fine(AModule.class, "Loading viewer for "+viewerClass.getName());
                // invoke with a null receiver requires createViewer to be static; the module's own
                // class loader is passed as the second argument.
                Method createViewerMethod = viewerClass.getMethod("createViewer", new Class<?>[] {IModule.class, ClassLoader.class });
                viewer = (IModuleViewer)createViewerMethod.invoke(null, new Object[] {module, module.getClass().getClassLoader()});
                if(viewer != null){
                    BaseLoggingService.Log.Fine(AModule.class, "   Calling bind ");
                    viewer.bind(module);
                }else{
                    BaseLoggingService.Log.Error(module, "Creating viewer returned null");
                }

        }catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {

            // InvocationTargetException carries what createViewer threw as its cause, so that
            // cause's message is logged when present.
            if (ex.getCause() == null){
                BaseLoggingService.Log.LogException(AModule.class, "Error: Loading " + viewerClass.getName() + " Cause --> " + ex.getMessage(), ex);
            }
            else {
                BaseLoggingService.Log.LogException(AModule.class, "Error: Loading " + viewerClass.getName() + " Cause --> " + ex.getCause().getMessage(), ex);
            }
        } 

        if(null == viewer) BaseLoggingService.Log.Fine(AModule.class, "   Failure ");
        else BaseLoggingService.Log.Fine(AModule.class, "   Success ");

        return viewer;
    }
}
