/*
 * Table cell that shows a FIFO row's custom name as a text field tied to that row's custom name
 * token key. Each non-empty update builds a new field and attaches change and focus listeners,
 * both checked by a C identifier validator. Editing is disabled for rows whose operation is RX.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import com.microchip.mcc.core.moduleViewer.IValidator;
import com.microchip.mcc.core.moduleViewer.TextFieldChangeListener;
import com.microchip.mcc.core.moduleViewer.TextFieldFocusListener;
import com.microchip.mcc.core.util.CIdentifierValidator;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;

// provide for tokenStore updating via FIFO table
class CANFDCustomNameTextField extends TableCell<CANFDFifoRow, String> {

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
            // The row is looked up by the cell's index; a null row leaves the cell as it was.
            CANFDFifoRow fifoRow = getTableView().getItems().get(getIndex());
            if (fifoRow == null) {
                return;
            }
            
            // The custom name is read before the field is built, and it is used only in the RX
            // check below.
            String customName = fifoRow.getFifoCustomName().get();
            
            textField = new TextField();
             
            changeListener = null;
            focusListener = null;
            validator = new CIdentifierValidator();
                          
            setAlignment(Pos.CENTER);
            // Each cell update clears the table's selection.
            getTableView().getSelectionModel().clearSelection();
            
            if (textField == null) {
                textField = new TextField();
            }
            // Both listeners are bound to the row's custom name key, so edits are checked and then
            // tied back to that token key.
            changeListener = new TextFieldChangeListener(textField, fifoRow.getFifoCustomNameKey());
            focusListener = new TextFieldFocusListener(textField, fifoRow.getFifoCustomNameKey());  
            
            if (validator != null) {
                changeListener.setValidator(validator);
                focusListener.setValidator(validator);
            }
            
            textField.textProperty().addListener((ChangeListener) changeListener);
            textField.focusedProperty().addListener((ChangeListener) focusListener);

            setGraphic(textField);
            // The listeners are attached before this, so they see the initial text being set as a
            // change.
            textField.setText(item);
            
            // Disable custom name editing for RX FIFO
            CANFDController controller = fifoRow.getController();
            String operation = (String) controller.tokenStore.getValue(fifoRow.getFifoOperationKey());
            // Editing is disabled only when the row has a custom name and its operation is exactly
            // "RX"; a null operation leaves the field editable.
            if ((customName != null) && (operation != null) && operation.equals("RX")) {
                textField.setDisable(true);
            } else {
                textField.setDisable(false);
            }
        }
    }
}
