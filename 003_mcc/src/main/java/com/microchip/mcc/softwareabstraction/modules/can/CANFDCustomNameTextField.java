/*
 * Table cell that shows a FIFO row's custom name in a text field. Change and focus listeners check
 * edits with a C identifier validator and tie them to the row's custom-name token key. The field
 * is disabled when the row's FIFO operation, read from the controller's token store, is "RX".
 */
package com.microchip.mcc.softwareabstraction.modules.can;

import com.microchip.mcc.core.moduleViewer.IValidator;
import com.microchip.mcc.core.moduleViewer.TextFieldChangeListener;
import com.microchip.mcc.core.moduleViewer.TextFieldFocusListener;
import com.microchip.mcc.core.util.CIdentifierValidator;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;

public class CANFDCustomNameTextField extends TableCell<CANFDFifoRow, String> {

    private TextField textField;
    private TextFieldChangeListener changeListener;
    private TextFieldFocusListener focusListener;
    private IValidator validator;

    @Override
    public void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);
        if (empty) {
            setText(null);
            setGraphic(null);
            changeListener = null;
            focusListener = null;
        } else {
            // The row is taken from the table by the cell's index. A null row returns early and
            // leaves the cell's graphic as it was.
            final CANFDFifoRow fifoRow = this.getTableView().getItems().get(this.getIndex());
            if (fifoRow == null) {
                return;
            }
            String customName = fifoRow.getFifoCustomName().get();
            textField = new TextField();
            changeListener = null;
            focusListener = null;
            validator = new CIdentifierValidator();
            setAlignment(Pos.CENTER);
            this.getTableView().getSelectionModel().clearSelection();
            if (textField == null) {
                textField = new TextField();
            }
            changeListener = new TextFieldChangeListener(textField, fifoRow.getFifoCustomNameKey());
            focusListener = new TextFieldFocusListener(textField, fifoRow.getFifoCustomNameKey());
            if (validator != null) {
                changeListener.setValidator(validator);
                focusListener.setValidator(validator);
            }
            // Both listeners are attached before setText(item), so the initial text also reaches
            // the change listener.
            textField.textProperty().addListener((ChangeListener) changeListener);
            // Focus changes
            textField.focusedProperty().addListener((ChangeListener) focusListener);
            setGraphic(textField);
            textField.setText(item);
            CANFDController controller = fifoRow.getController();
            String operation = (String) controller.tokenStore.getValue(fifoRow.getFifoOperationKey());
            // custom name of an RX FIFO is not editable
            if (customName != null && operation != null && operation.equals("RX")) {
                textField.setDisable(true);
            } else {
                textField.setDisable(false);
            }
        }
    }

}
