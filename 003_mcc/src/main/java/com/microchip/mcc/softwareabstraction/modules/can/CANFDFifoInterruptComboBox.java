/*
 * A table cell that shows a drop-down for the interrupt setting of one FIFO row. Each non-empty
 * update builds a new drop-down, fills it from the row's interrupt options and preselects the
 * row's current interrupt value. Choosing a value writes it to the row's interrupt property and,
 * when the row has an interrupt key, to the project's token store.
 */
package com.microchip.mcc.softwareabstraction.modules.can;

import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;

/**
 * ComboBox for selecting the FIFO interrupt
 *
 */
public class CANFDFifoInterruptComboBox extends TableCell<CANFDFifoRow, String> {

    /**
     * Replaced by a new instance on each non-empty update and installed as the cell graphic.
     */
    private ComboBox<String> comboBox;
    private ChangeListener<String> changeListener;

    @Override
    protected void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);

        // Cells are reused while scrolling, so an empty cell must drop any drop-down left from an
        // earlier row.
        if (empty) {
            setText(null);
            setGraphic(null);
        } else {
            // The row is taken from the table's items at this cell's index; the item string passed
            // in is not used.
            CANFDFifoRow fifoRow = this.getTableView().getItems().get(this.getIndex());

            // A null row leaves the cell exactly as it was.
            if (fifoRow == null) {
                return;
            }
            comboBox = new ComboBox();
            changeListener = null;

            setAlignment(Pos.CENTER);
            getTableView().getSelectionModel().clearSelection();
            ITokenKey fifoInterruptKey = fifoRow.getFifoInterruptKey();
            setText(null);
            setGraphic(comboBox);
            comboBox.setPrefWidth(Double.MAX_VALUE);
            changeListener = new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    fifoRow.getFifoInterrupt().set(newValue);
                    // Without a key, the row property still changes but nothing reaches the token
                    // store.
                    if (fifoInterruptKey != null) {
                        ServiceFactory.getProjectService().getProject().getTokenStore().setValue(fifoInterruptKey, newValue);
                    }
                }
            };
            comboBox.setItems(FXCollections.observableArrayList(fifoRow.getFifoInterruptOptions()));
            // The value is set before the listener is attached, so the initial preselection does
            // not write to the row or the token store.
            comboBox.setValue(fifoRow.getFifoInterrupt().get());
            comboBox.valueProperty().addListener(changeListener);
        }
    }
}
