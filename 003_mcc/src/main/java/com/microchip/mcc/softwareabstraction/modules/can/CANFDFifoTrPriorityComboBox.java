/*
 * Renders each non-empty row of a CAN FD FIFO table as a drop-down of that row's transmit priority
 * options, preselected with its current priority. Picking a value writes it to the row and to the
 * project's token store under the row's priority key. Each update builds a fresh combo box and
 * listener, and the box is disabled while the row's priority reads "NA".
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
 * A TableCell implementation for transmit priority options. Cell contents are
 * editable by selecting a transmit priority from a drop down list. If the
 * transmit priority is "NA" then the combo-box will be disabled.
 */
public class CANFDFifoTrPriorityComboBox extends TableCell<CANFDFifoRow, String> {

    /**
     * Replaced on every non-empty update, so it only serves the row last shown in this cell.
     */
    private ComboBox<String> comboBox;
    private ChangeListener<String> changeListener;

    @Override
    public void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);

        if (empty) {
            setText(null);
            setGraphic(null);
        } else {
            // The row is looked up by cell index rather than taken from item; a null row leaves
            // the cell as the superclass left it.
            CANFDFifoRow fifoRow = getTableView().getItems().get(getIndex());
            if (fifoRow == null) {
                return;
            }
            comboBox = new ComboBox();
            changeListener = null;
            this.setAlignment(Pos.CENTER);
            // Every redraw of a non-empty cell clears the table's row selection.
            getTableView().getSelectionModel().clearSelection();
            final ITokenKey fifoTrPriorityKey = fifoRow.getFifoTransmitPriorityKey();

            setText(null);
            setGraphic(comboBox);
            comboBox.setPrefWidth(Double.MAX_VALUE);

            // With a null key, selections update neither the row nor the token store.
            changeListener = new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    if (fifoTrPriorityKey != null) {
                        fifoRow.setFifoTransmitPriority(newValue);
                        ServiceFactory.getProjectService().getProject().getTokenStore().setValue(fifoTrPriorityKey, newValue);
                    }
                }
            };

            comboBox.setItems(FXCollections.observableArrayList(fifoRow.getFifoTransmitPriorityOptions()));
            // Set before the listener is attached, so the initial preselection does not write back
            // to the row or token store.
            comboBox.setValue(fifoRow.getFifoTransmitPriority().get());

            // set up listener
            comboBox.valueProperty().addListener(changeListener);

            String trPriorityStr = fifoRow.getFifoTransmitPriority().get();
            if (trPriorityStr != null && trPriorityStr.equals("NA")) {
                comboBox.setDisable(true);
            } else {
                comboBox.setDisable(false);
            }
        }
    }
}
