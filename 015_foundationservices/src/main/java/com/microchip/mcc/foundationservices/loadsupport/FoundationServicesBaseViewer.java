/*
 * Adds to a viewer a labelled drop-down of the publishers a ModuleSubscriber can pick from, kept
 * in step with the subscriber by two-way bindings. When the selection changes, the subscriber
 * notifies PublisherObserver, which has SubModuleDisplay show the selected module's viewer inside
 * subModuleSelectionBox. viewerLoadable must be set before bindSelectionBox, since that call reads
 * it to decide whether the row hides itself and whether any sub-viewer loads.
 */
package com.microchip.mcc.foundationservices.loadsupport;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.core.util.observer.Observer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class FoundationServicesBaseViewer extends BaseViewer
{

    private final SubModuleDisplay subModuleDisplay = new SubModuleDisplay(controller);
    public final PublisherObserver publisherObserver = new PublisherObserver();
    private final ComboBox<IPublisher> moduleSelection = new ComboBox<>();
    /**
     * Empty unless the three-argument bindSelectionBox supplied one; SubModuleDisplay then shows
     * the sub-viewer's content without narrowing it by id.
     */
    private String viewerId = "";
    private boolean viewerLoadable = false;

    /**
     * Injected from FXML; bindSelectionBox adds to it, so the FXML must be loaded first.
     */
    @FXML
    public VBox subModuleSelectionBox;

    public void viewerLoadable(boolean value)
    {
        viewerLoadable = value;
    }

    public void bindSelectionBox(String viewerID, String selectionText, ModuleSubscriber moduleSubscriber)
    {
        viewerId = viewerID;
        bindSelectionBox(selectionText, moduleSubscriber);
    }

    public void bindSelectionBox(String selectionText, ModuleSubscriber moduleSubscriber)
    {
        HBox selectionBox = new HBox();
        selectionBox.setSpacing(5);
        selectionBox.setAlignment(Pos.CENTER_LEFT);

        // Show the selection only when there is more than one publisher to choose from
        if (viewerLoadable)
        {
            // Tying managed to visible makes the hidden row take no layout space instead of
            // leaving a gap.
            selectionBox.managedProperty().bind(selectionBox.visibleProperty());
            selectionBox.visibleProperty().bind(moduleSubscriber.getHasMultiPublishers());
        }

        Label selectionTextLabel = new Label(selectionText);

        // Two-way bindings mean picking an entry changes the subscriber's selected publisher, and
        // a selection made in the subscriber shows up here.
        this.moduleSelection.itemsProperty().bindBidirectional(moduleSubscriber.getTopicPublishers());
        this.moduleSelection.valueProperty().bindBidirectional(moduleSubscriber.getSelectedTopicPublisher());
        this.moduleSelection.setTooltip(new Tooltip());
        this.moduleSelection.getTooltip().textProperty().bind(moduleSubscriber.getPublisherTooltip());
        selectionBox.getChildren().add(selectionTextLabel);
        selectionBox.getChildren().add(moduleSelection);

        subModuleSelectionBox.setSpacing(10);
        subModuleSelectionBox.getChildren().add(selectionBox);

        moduleSubscriber.registerPublisherObserver(publisherObserver);

        // Later changes arrive through the observer registered above; this covers a publisher
        // already chosen before binding.
        if (moduleSubscriber.getSelectedPublisher() != null)
        {
            loadViewer(moduleSubscriber.getSelectedPublisherModule());
        }
    }

    private void loadViewer(IModule module)
    {
        // Nothing is shown unless loading is enabled, the owning controller has loaded and a
        // module is selected.
        if (viewerLoadable && controller.isLoaded() && module != null)
        {
            subModuleDisplay.loadViewer(viewerId, module, subModuleSelectionBox);
        }
    }

    public class PublisherObserver extends Observer<IModule>
    {

        @Override
        public void onChanged(Observable<IModule> object, IModule data)
        {
            // Reload the sub-module viewer for the newly selected publisher
            loadViewer(data);
        }
    }
}
