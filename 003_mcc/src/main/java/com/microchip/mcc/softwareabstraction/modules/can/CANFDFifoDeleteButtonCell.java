/*
 * Table cell that shows a delete button on each non-empty FIFO row. Clicking it hands that row to
 * the FIFO handler's onRemoveFifoRow.
 */
package com.microchip.mcc.softwareabstraction.modules.can;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class CANFDFifoDeleteButtonCell extends TableCell<CANFDFifoRow, Boolean> {
    final Button cellButton = new Button("");

    CANFDFifoDeleteButtonCell(CANFDController controller) {
        cellButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                // get the row of this cell
                CANFDFifoRow fifoRow = getTableView().getItems().get(
                        CANFDFifoDeleteButtonCell.this.getIndex());
                controller.getCanFifoHandler().onRemoveFifoRow(fifoRow);
            }
        });
    }

    // Display button in fifo table row
    @Override
    protected void updateItem(Boolean t, boolean empty) {
        super.updateItem(t, empty);
        if (!empty) {
            // The icon is loaded from "delete.png" next to this class on each non-empty update.
            Image deleteIcon = new Image(getClass().getResource("delete.png").toExternalForm());
            cellButton.setGraphic(new ImageView(deleteIcon));
            setGraphic(cellButton);
            setAlignment(Pos.CENTER);
        } else {
            setGraphic(null);
        }
    }
}
