package com.microchip.mcc.softwareabstraction.modules.canfd;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * Button Cell class to handle Row Delete button action.
 *
 */
class CANFDFifoDeleteButtonCell extends TableCell<CANFDFifoRow, Boolean> {

    final Button cellButton = new Button("");

    /**
     * Constructor to configure the delete button action.
     *
     * @param controller CAN FD controller handling the FIFO rows
     *
     */
    CANFDFifoDeleteButtonCell(CANFDController controller) {

        //Action when the button is pressed
        cellButton.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {
                // The row is looked up by the cell's index at click time, because table cells are
                // reused for different rows.
                CANFDFifoRow fifoRow = getTableView().getItems().get(getIndex());
                controller.getCanFifoHandler().onRemoveFifoRow(fifoRow);
            }
        });
    }

    /**
     * Display button if the row is not empty
     * @param t cell item
     * @param empty whether the cell is empty
     */
    @Override
    protected void updateItem(Boolean t, boolean empty) {
        super.updateItem(t, empty);
        if (!empty) {
            // The icon is loaded again from the class's resource location on every non-empty
            // update.
            Image deleteIcon = new Image(this.getClass().getResource("delete.png").toExternalForm());
            cellButton.setGraphic(new ImageView(deleteIcon));
            setGraphic(cellButton);
            setAlignment(Pos.CENTER);
        } else {
            setGraphic(null);
        }
    }
}
