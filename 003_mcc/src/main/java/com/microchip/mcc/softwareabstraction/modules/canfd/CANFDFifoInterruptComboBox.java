/*
 * Shows the FIFO interrupt column as a drop-down. Each non-empty cell update builds a new ComboBox
 * from the row's interrupt options, preselects the row's interrupt value, and attaches a listener
 * that copies later user choices into the row. If the row has an interrupt key, the listener also
 * writes the choice to the project token store.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;

/**
 * This class returns a ComboBox for FIFO Interrupt
 *
 */
public class CANFDFifoInterruptComboBox extends TableCell<CANFDFifoRow, String> {

    /**
     * Rebuilt on every non-empty update, so the old box and its listener are dropped when the
     * graphic is replaced.
     */
    private ComboBox<String> comboBox;
    private ChangeListener<String> changeListener;

    @Override
    protected void updateItem(String item, boolean empty) {
        // Must run first so the cell's item and empty state match the row being drawn.
        super.updateItem(item, empty);

        if (empty) {
            setText(null);
            setGraphic(null);

        }

        else {

            final CANFDFifoRow fifoRow = getTableView().getItems().get(getIndex());
            if (fifoRow == null) {
                return;
            }
            comboBox = new ComboBox<>();
            changeListener = null;
            setAlignment(Pos.CENTER);
            getTableView().getSelectionModel().clearSelection();

            final ITokenKey fifoInterruptKey = fifoRow.getFifoInterruptKey();

            setText(null);
            setGraphic(comboBox);

            comboBox.setPrefWidth(Double.MAX_VALUE);

            changeListener = new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    // Runs before the key check, so the row's property tracks the selection even
                    // for a row with no interrupt key.
                    fifoRow.getFifoInterrupt().set(newValue);
                    // A row with no interrupt key writes nothing to the token store.
                    if (fifoInterruptKey != null) {
                        ServiceFactory.getProjectService().getProject().getTokenStore().setValue(fifoInterruptKey, newValue);
                    }
                }
            };

            // Copies the row's option list into a new observable list, so the box keeps these
            // items even if the row's list is replaced later.
            comboBox.setItems(FXCollections.observableArrayList(fifoRow.getFifoInterruptOptions()));

            // Setting the value before adding the listener keeps the initial selection from being
            // written back.
            comboBox.setValue(fifoRow.getFifoInterrupt().get());

            comboBox.valueProperty().addListener(changeListener);

        }
    }

}
