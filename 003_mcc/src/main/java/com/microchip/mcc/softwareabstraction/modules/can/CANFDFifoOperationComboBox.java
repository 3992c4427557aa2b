/*
 * A table cell that shows a drop-down for a FIFO row's operation and, on a change, rewrites the
 * settings that depend on it. For a non-empty cell it looks up the row by index, fills the
 * drop-down from the row's operation options and preselects the current operation. Choosing "RX"
 * sets the custom name and transmit priority tokens to "NA" and the interrupt to the handler's RX
 * default. Any other choice builds a transmit custom name and applies the handler's TX defaults.
 */
package com.microchip.mcc.softwareabstraction.modules.can;

import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;

public class CANFDFifoOperationComboBox extends TableCell<CANFDFifoRow, String> {

    private ComboBox<String> comboBox;
    private ChangeListener<String> changeListener;

    @Override
    public void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);

        if (empty) {
            setText(null);
            setGraphic(null);
        } else {

            // The row comes from the table's items at this cell's index, not from the item
            // argument.
            CANFDFifoRow fifoRow = getTableView().getItems().get(getIndex());

            if (fifoRow == null) {
                return;
            }

            // A new drop-down and listener are built on each non-empty update.
            comboBox = new ComboBox();
            changeListener = null;

            setAlignment(Pos.CENTER);
            getTableView().getSelectionModel().clearSelection();
            final ITokenKey fifoDirectionKey = fifoRow.getFifoOperationKey();
            setText(null);
            setGraphic(comboBox);
            comboBox.setPrefWidth(Double.MAX_VALUE);

            changeListener = new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    // Without an operation key nothing happens, not even the update of the row's
                    // own property.
                    if (fifoDirectionKey != null) {
                        fifoRow.setFifoDirection(newValue);

                        // All changed tokens go into one map so they are written in a single
                        // setValues call.
                        Map<ITokenKey, String> map = new HashMap<>();
                        map.put(fifoDirectionKey, newValue);

                        // Only the exact string "RX" takes this branch; any other value is treated
                        // as transmit.
                        if (newValue.equals("RX")) {
                            map.put(fifoRow.getFifoCustomNameKey(), "NA");
                            map.put((fifoRow.getFifoTransmitPriorityKey()), "NA");
                            map.put(fifoRow.getFifoInterruptKey(), fifoRow.getController().getCanFifoHandler().getDefaultRxFifoInterrupt());
                        } else {
                            // For module instance "1" and FIFO name "FIFO2" this produces
                            // "CAN1_TX_FIFO2".
                            String customNameInstance = fifoRow.getController().getPeripheralModuleInstance();
                            String customName = "CAN" + customNameInstance
                                    + "_TX_" + fifoRow.getFifoName().get();
                            map.put(fifoRow.getFifoCustomNameKey(), customName);
                            map.put(fifoRow.getFifoTransmitPriorityKey(), fifoRow.getController().getCanFifoHandler().getDefaultTrPriority());
                            map.put(fifoRow.getFifoInterruptKey(), fifoRow.getController().getCanFifoHandler().getDefaultTxFifoInterrupt());
                        }

                        // Only the row's operation property was changed; its custom name, priority
                        // and interrupt properties are not updated here, only their tokens.
                        fifoRow.getController().tokenStore.setValues(map);
                    }
                }
            };
            comboBox.setItems(FXCollections.observableArrayList(fifoRow.getFifoOperationOptions()));
            // The value is set before the listener is attached, so showing the current operation
            // does not rewrite any tokens.
            comboBox.setValue(fifoRow.getFifoOperation().get());
            comboBox.valueProperty().addListener(changeListener);
        }
    }
}
