/*
 * Table cell that edits a CustomPublisher through a ComboBox listing a fixed snapshot of
 * publishers. The combo value is bound both ways to the item's data property, so picking an entry
 * updates the row's publisher, and its tooltip follows the item's library label. A new combo box
 * is built whenever the cell shows a different item object.
 */
package com.microchip.mcc.foundationservices.resources;

import com.microchip.mcc.core.pubSub.IPublisher;

import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.util.Callback;

public class PublisherComboBoxTableCell<S> extends TableCell<S, CustomPublisher> {

	// a ListProperty to store the items available to the choice box
    final ListProperty<IPublisher> items = new SimpleListProperty<IPublisher>(FXCollections.<IPublisher>observableArrayList());

    // choice box for table cell
	private ComboBox<IPublisher> comboBox;

	// the item the current combo box is bound to
	private CustomPublisher boundItem;

	public static <S> Callback<TableColumn<S, CustomPublisher>, TableCell<S, CustomPublisher>> forTableColumn(ListProperty<IPublisher> moduleSubscribers) {
		return column -> new PublisherComboBoxTableCell<S>(moduleSubscribers);
	}

	public PublisherComboBoxTableCell(ListProperty<IPublisher> moduleSubscriber)
	{
		// Copies the current elements once, so later changes to moduleSubscriber do not reach this
		// cell.
		items.addAll(moduleSubscriber);
	}
	
	@Override public void updateItem(CustomPublisher item, boolean empty) {
		super.updateItem(item, empty);
		setAlignment(Pos.BASELINE_CENTER);
		if (!empty && item != null) {
			// The comparison uses identity: the same item object reuses its combo box, while a
			// different object gets a new one.
			if (comboBox == null || boundItem != item) {
				createComboBox();
			}
			setText(null);
			setGraphic(comboBox);
		} else {
			// boundItem stays set, but the null comboBox alone forces a rebuild for the next item.
			comboBox = null;
			setText(null);
			setGraphic(null);
		}
	}
	
	private void createComboBox()
	{
		comboBox = new ComboBox<IPublisher>();
		boundItem = getItem();
		comboBox.itemsProperty().bind(items);
		comboBox.setValue(getItem().get());
		// bindBidirectional copies the item's publisher into the combo value and then keeps the
		// two in step.
		comboBox.valueProperty().bindBidirectional(getItem().dataProperty());
		comboBox.setTooltip(new Tooltip());
		// The tooltip text tracks the label that CustomPublisher refreshes when its data changes.
		comboBox.getTooltip().textProperty().bind(getItem().getLibrary());
	}
}
