/*
 * Table cell that edits a FIFO row's transmit priority with a combo box. On each non-empty update
 * it builds a new combo box, fills it from the row's options and shows the row's current value. It
 * then attaches a listener that copies every later choice to both the row and the project's token
 * store. The box is disabled when the current value is "NA".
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

class CANFDFifoTrPriorityComboBox  extends TableCell<CANFDFifoRow, String> {
    private ComboBox<String> comboBox;
    private ChangeListener<String> changeListener;


    @Override
    public void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);

        if (empty) {
            setText(null);
            setGraphic(null);
        } else {
            // The row is looked up by this cell's index in the table items. If the row is null,
            // the method returns without changing what the cell already shows.
            final CANFDFifoRow fifoRow = getTableView().getItems().get(getIndex());
            if (fifoRow == null)
                return;
            comboBox = new ComboBox<>();
            changeListener = null;
            setAlignment(Pos.CENTER);
            getTableView().getSelectionModel().clearSelection();
            final ITokenKey fifoTrPriorityKey = fifoRow.getFifoTransmitPriorityKey();
            setText(null);
            setGraphic(comboBox);
            comboBox.setPrefWidth(Double.MAX_VALUE);

            changeListener = new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    // When the row has no transmit priority key, a change is dropped: neither the
                    // row nor the token store is updated.
                    if (fifoTrPriorityKey != null) {
                        fifoRow.setFifoTransmitPriority(newValue);
                        ServiceFactory.getProjectService().getProject().getTokenStore().setValue(fifoTrPriorityKey,newValue);
                    }
                }
            };
            comboBox.setItems(FXCollections.observableArrayList(fifoRow.getFifoTransmitPriorityOptions()));
            // The value is set before the listener is added, so filling the box does not trigger a
            // write to the row or the token store.
            comboBox.setValue(fifoRow.getFifoTransmitPriority().get());
            comboBox.valueProperty().addListener(changeListener);

            String trPriorityStr  = fifoRow.getFifoTransmitPriority().get();
            // "NA" locks the box but still shows it as the selected value. Any other value,
            // including null, leaves the box enabled.
            if(trPriorityStr != null && trPriorityStr.equals("NA")) {
                comboBox.setDisable(true);
            } else {
                comboBox.setDisable(false);
            }
        }
    }
}
