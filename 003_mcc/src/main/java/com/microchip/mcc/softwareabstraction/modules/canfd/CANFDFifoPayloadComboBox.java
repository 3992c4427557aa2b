/*
 * Shows the FIFO data field size column as a drop-down. Each non-empty cell update builds a new
 * ComboBox from the row's payload options and preselects the row's payload. A later user choice
 * goes to the row's payload property and to the project token store under the row's payload key,
 * but only when that key is present. Empty cells show nothing.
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
 * This class returns a ComboBox for FIFO Data Field Size
 *
 */
class CANFDFifoPayloadComboBox extends TableCell<CANFDFifoRow, String> {

    /**
     * Replaced on each non-empty update, so a recycled cell never carries a previous row's box.
     */
    private ComboBox<String> comboBox;
    private ChangeListener<String> changeListener;

    @Override
    public void updateItem(String item, boolean empty) {

        // Runs first so the cell's item and empty state are current before rebuilding.
        super.updateItem(item, empty);

        if (empty) {
            setText(null);
            setGraphic(null);

        } else {

            final CANFDFifoRow fifoRow = getTableView().getItems().get(getIndex());
            if (fifoRow == null) {
                return;
            }
            comboBox = new ComboBox<>();

            changeListener = null;
            setAlignment(Pos.CENTER);
            getTableView().getSelectionModel().clearSelection();

            final ITokenKey fifoPayloadKey = fifoRow.getFifoPayloadKey();

            setText(null);
            setGraphic(comboBox);

            comboBox.setPrefWidth(Double.MAX_VALUE);

            changeListener = new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    // Without a payload key the change is ignored; neither row nor token store is
                    // updated.
                    if (fifoPayloadKey != null) {
                        fifoRow.setFifoPayload(newValue);
                        ServiceFactory.getProjectService().getProject().getTokenStore().setValue(fifoPayloadKey, newValue);
                    }
                }
            };

            comboBox.setItems(FXCollections.observableArrayList(fifoRow.getFifoPayloadOptions()));
            // The value is set before the listener is added, so the initial selection is not
            // written back to the token store.
            comboBox.setValue(fifoRow.getFifoPayload().get());
            comboBox.valueProperty().addListener(changeListener);
        }
    }

}
