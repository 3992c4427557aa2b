/*
 * Table cell that lets the user pick a FIFO row's depth from the row's depth options. A selection
 * updates the row's depth and writes the value to the depth token key in the current project's
 * token store.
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

public class CANFDFifoDepthComboBox extends TableCell<CANFDFifoRow, String> {

    private ComboBox<String> comboBox;
    private ChangeListener<String> changeListener;

    @Override
    public void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);
        if (empty) {
            setText(null);
            setGraphic(null);
        } else {
            // The row is taken from the table by index. A null row returns early without replacing
            // the graphic.
            final CANFDFifoRow fifoRow = this.getTableView().getItems().get(this.getIndex());
            if (fifoRow == null) {
                return;
            }
            comboBox = new ComboBox<>();
            changeListener = null;
            setAlignment(Pos.CENTER);
            this.getTableView().getSelectionModel().clearSelection();
            ITokenKey fifoDepthKey = fifoRow.getFifoDepthKey();
            setText(null);
            setGraphic(comboBox);
            comboBox.setPrefWidth(Double.MAX_VALUE);
            changeListener = new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    // A row without a depth key ignores selections. Otherwise the row property and
                    // the project token store are both updated.
                    if (fifoDepthKey != null) {
                        fifoRow.setFifoDepth(newValue);
                        ServiceFactory.getProjectService().getProject().getTokenStore().setValue(fifoDepthKey, newValue);
                    }
                }
            };
            comboBox.setItems(FXCollections.observableArrayList(fifoRow.getFifoDepthOptions()));
            // show the current fifo depth
            comboBox.setValue(fifoRow.getFifoDepth().get());
            comboBox.valueProperty().addListener(changeListener);
        }
    }
}
