package com.microchip.mcc.modules.mcu8.mTouchLibrary.gui;

import com.microchip.mcc.modules.mcu8.mTouchLibrary.VetoableBindingManager;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.AnchorPane;

public abstract class WizardPageRoot {

	@FXML
	public AnchorPane rootNode;
	@FXML
	public WizardPageRoot next; //Which pane needs to be shown next

	private VetoableBindingManager binder;

	@FXML
	public void onAction(ActionEvent e) {

		// The page's parent must be an AnchorPane; the current page is removed and the next one
		// fills the same parent.
		AnchorPane parent = (AnchorPane)rootNode.getParent();
		parent.getChildren().clear();
		// With no next page the parent is left empty.
		if(next != null)
		{
			parent.getChildren().add(next.rootNode);
			AnchorPane.setTopAnchor(next.rootNode, 0.0);
			AnchorPane.setBottomAnchor(next.rootNode, 0.0);
			AnchorPane.setLeftAnchor(next.rootNode, 0.0);
			AnchorPane.setRightAnchor(next.rootNode, 0.0);
			next.notifyNext();
		}
    }

    /**
     * Hook run right after a page is shown by onAction; does nothing unless a subclass overrides
     * it.
     */
    public void notifyNext(){}

	/**
	 * Get the {@link VetoableBindingManager} of this page, created on first use, allowing you to manage bindings and vetoers in a context-scope.
	 *
	 * @return the {@link VetoableBindingManager} of this page, allowing you to manage bindings and vetoers in a context-scope.
	 */
	protected VetoableBindingManager getBinder() {
		if (binder == null) {
			binder = new VetoableBindingManager();
		}
		return binder;
	}

}
