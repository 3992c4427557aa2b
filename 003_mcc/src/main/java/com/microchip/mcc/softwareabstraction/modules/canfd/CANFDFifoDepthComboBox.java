/*
 * Shows the FIFO depth column of the FIFO table as a drop-down. Each non-empty cell update builds
 * a fresh ComboBox from the row's depth options and preselects the row's current depth. When the
 * user changes the selection, the new value goes into the row's depth property and into the
 * project token store under the row's depth key. Empty cells show nothing.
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
 * This class returns a ComboBox for FIFO Depth
 *
 */
class CANFDFifoDepthComboBox extends TableCell<CANFDFifoRow, String> {

    /**
     * Replaced on every non-empty update, so a reused cell never keeps the previous row's box or
     * listener.
     */
    private ComboBox<String> comboBox;
    private ChangeListener<String> changeListener;

    @Override
    public void updateItem(String item, boolean empty) {

        // Called first so the cell's item and empty state are current before the graphic is
        // rebuilt.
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

            final ITokenKey fifoDepthKey = fifoRow.getFifoDepthKey();

            setText(null);
            setGraphic(comboBox);

            comboBox.setPrefWidth(Double.MAX_VALUE);

            changeListener = new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    // A row without a depth key ignores the change entirely; neither the row nor
                    // the token store is touched.
                    if (fifoDepthKey != null) {
                        fifoRow.setFifoDepth(newValue);
                        ServiceFactory.getProjectService().getProject().getTokenStore().setValue(fifoDepthKey, newValue);
                    }
                }
            };

            comboBox.setItems(FXCollections.observableArrayList(fifoRow.getFifoDepthOptions()));

            // The value is set before the listener is attached, so showing the stored depth does
            // not write it back to the row or the token store.
            comboBox.setValue(fifoRow.getFifoDepth().get());

            comboBox.valueProperty().addListener(changeListener);
        }
    }

}
