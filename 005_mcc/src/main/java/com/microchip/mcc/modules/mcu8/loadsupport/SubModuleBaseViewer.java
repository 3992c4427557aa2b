/*
 * Builds a labelled combo box that lets the user pick which publisher a ModuleSubscriber follows,
 * and appends it to the FXML-injected subModuleSelectionBox. The box's items, selection and
 * tooltip are bound to the subscriber's properties. When viewer loading is enabled, the row is
 * hidden and takes no layout space unless the subscriber reports multiple publishers. A
 * PublisherObserver registered with the subscriber passes each changed publisher module to
 * loadViewer, which has SubModuleDisplay embed that module's viewer under the selection box.
 * viewerLoadable(true) must be called before bindSelectionBox for the visibility binding to apply.
 */
package com.microchip.mcc.modules.mcu8.loadsupport;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.core.util.observer.Observer;
import com.microchip.mcc.modules.mcu8.pubsubsupport.ModuleSubscriber;

import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class SubModuleBaseViewer extends BaseViewer {

	/**
	 * A single display per viewer, so the node it remembers is replaced, not stacked, on each
	 * publisher change.
	 */
	private final SubModuleDisplay subModuleDisplay = new SubModuleDisplay(controller);
    public final PublisherObserver publisherObserver = new PublisherObserver();
    private final ComboBox<IPublisher> moduleSelection = new ComboBox<>();
    /**
     * Left empty, the display embeds the whole viewer content instead of looking up one node by
     * this id.
     */
    private String viewerId = "";
    
    /**
     * Gates both the visibility binding and every viewer load, and is read at call time.
     */
    private boolean viewerLoadable = false;
    
    public void viewerLoadable(boolean value){
    	viewerLoadable = value;
    }

    @FXML
    public VBox subModuleSelectionBox;
    
    /**
     * Stores the id that SubModuleDisplay uses to pick one node out of the loaded viewer, then
     * does the ordinary binding.
     */
    public void bindSelectionBox(String viewerID, String selectionText, ModuleSubscriber moduleSubscriber){
		this.viewerId = viewerID;
		bindSelectionBox(selectionText, moduleSubscriber);
    }

    public void bindSelectionBox(String selectionText, ModuleSubscriber moduleSubscriber){

    	//protocol selection
        HBox selectionBox = new HBox();
        selectionBox.setSpacing(5d);
        selectionBox.setAlignment(Pos.CENTER_LEFT);

        if(viewerLoadable){
			// Binding managed to visible makes the hidden row give up its layout space too.
			selectionBox.managedProperty().bind(selectionBox.visibleProperty());
			selectionBox.visibleProperty().bind(moduleSubscriber.getHasMultiPublishers());
		}

        Label selectionTextLabel = new Label(selectionText);

    	// Bidirectional, so picking an item writes the subscriber's selected publisher, and
    	// changes made on the subscriber show in the box.
    	moduleSelection.itemsProperty().bindBidirectional(moduleSubscriber.getTopicPublishers());
    	moduleSelection.valueProperty().bindBidirectional(moduleSubscriber.getSelectedTopicPublisher());
    	moduleSelection.setTooltip(new Tooltip());
    	moduleSelection.getTooltip().textProperty().bind(moduleSubscriber.getPublisherTooltip());

        selectionBox.getChildren().add(selectionTextLabel);
        selectionBox.getChildren().add(moduleSelection);

        subModuleSelectionBox.setSpacing(10d);
        subModuleSelectionBox.getChildren().add(selectionBox);
        moduleSubscriber.registerPublisherObserver(publisherObserver);
        
        // Covers a publisher that was already selected before this call, so its viewer shows
        // without waiting for a change.
        if(moduleSubscriber.getSelectedPublisher() != null) loadViewer(moduleSubscriber.getSelectedPublisherModule());
    }
    
    private void loadViewer(IModule module){
    	// Does nothing when loading is disabled or the controller is not loaded; a null module is
    	// also ignored.
    	if(viewerLoadable && controller.isLoaded()){
    		if(module != null) subModuleDisplay.loadViewer(viewerId, module, subModuleSelectionBox);
    	}
    }

    /**
     * Inner class so that onChanged can reach this viewer's loadViewer and its viewer id.
     */
    public class PublisherObserver extends Observer<IModule>{

		@Override
		public void onChanged(Observable<IModule> object, IModule data) {
			loadViewer(data);
		}
    }
}
