/*
 * Shows the FIFO operation column as a drop-down and applies the side effects of switching a FIFO
 * between receive and transmit. On a change, the listener updates the row's operation. It then
 * writes the operation, custom name, transmit priority and interrupt tokens together through the
 * controller's token store. The other three values depend on whether the new choice is "RX".
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;

/**
 * This class returns a ComboBox for FIFO Operation
 *
 */
class CANFDFifoOperationComboBox extends TableCell<CANFDFifoRow, String> {

    /**
     * Rebuilt on every non-empty update; the previous box and its listener leave with the old
     * graphic.
     */
    private ComboBox<String> comboBox;
    private ChangeListener<String> changeListener;

    @Override
    public void updateItem(String item, boolean empty) {

        // Called first, as the cell contract needs, so the empty flag and item are current.
        super.updateItem(item, empty);

        if (empty) {
            setText(null);
            setGraphic(null);
        } else   {

            final CANFDFifoRow fifoRow = getTableView().getItems().get(getIndex());
            if (fifoRow == null) {
                return;
            }

            comboBox = new ComboBox<>();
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

                    // With no operation key nothing happens, not even the row update.
                    if (fifoDirectionKey != null) {
                        fifoRow.setFifoDirection(newValue);
                        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
                        map.put(fifoDirectionKey, newValue);
                        // An RX FIFO gets "NA" for custom name and transmit priority, plus the
                        // handler's default RX interrupt. Any other value is handled as transmit.
                        if (newValue.equals("RX")) {
                            map.put(fifoRow.getFifoCustomNameKey(), "NA");
                            map.put(fifoRow.getFifoTransmitPriorityKey(), "NA");
                            map.put(fifoRow.getFifoInterruptKey(), fifoRow.getController().getCanFifoHandler().getDefaultRxFifoInterrupt());
                        } else {
                            // For instance "1" and FIFO name "FIFO3", the custom name becomes
                            // "CAN1_TX_FIFO3".
                            String customNameInstance = fifoRow.getController().getPeripheralModuleInstance();
                            String customName = "CAN" + customNameInstance + "_TX_" + fifoRow.getFifoName().get();

                            map.put(fifoRow.getFifoCustomNameKey(), customName);
                            map.put(fifoRow.getFifoTransmitPriorityKey(), fifoRow.getController().getCanFifoHandler().getDefaultTrPriority());
                            map.put(fifoRow.getFifoInterruptKey(), fifoRow.getController().getCanFifoHandler().getDefaultTxFifoInterrupt());
                        }
                        // All four tokens go in one setValues call. The row's own custom name,
                        // priority and interrupt properties are not changed here.
                        fifoRow.getController().tokenStore.setValues(map);
                    }
                }
            };

            comboBox.setItems(FXCollections.observableArrayList(fifoRow.getFifoOperationOptions()));
            // Set before the listener is attached, so showing the current operation does not
            // rewrite the dependent tokens.
            comboBox.setValue(fifoRow.getFifoOperation().get());

            comboBox.valueProperty().addListener(changeListener);
        }
    }
}
