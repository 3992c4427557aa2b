/*
 * A table cell that shows a drive's label as text and swaps in a text field for editing when
 * clicked. Each keystroke checks the text again and flags the field as invalid when the model
 * rejects it. Losing focus or pressing Enter leaves edit mode and commits, while Escape first
 * restores the previous label. Commits go through the model, and a refused commit restores the
 * label the drive holds.
 */
package com.microchip.mcc.fatfs.modules.fatfs;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

public class DriveLabelTextFieldTableCell<S> extends TableCell<S, String>
{
    private String text = "";  // source of this cell is not from the drive, since it needs to be updated first!
    private TextField entry = new TextField();
    private FatFsViewController.Drive drive;
    private FatFsModelController model;
    private ControlErrorIndicator entry_indicator;

    public DriveLabelTextFieldTableCell(FatFsModelController model)
    {
        this.model = model;
        entry_indicator = new ControlErrorIndicator(entry);
        setText(text);

        setOnMouseClicked((MouseEvent event) -> {
            switchToEntryMode();
        });

        entry.focusedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean wasFocused, Boolean isFocused) -> {
            if (!isFocused && wasFocused) {
                switchToTextMode();
            }
        });

        entry.setOnKeyPressed((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ESCAPE) {
                revertEdit();
                switchToTextMode();
            } else if (event.getCode() == KeyCode.ENTER) {
                switchToTextMode();
            }
        });

        entry.textProperty().addListener((observable, oldValue, newValue) -> {
            entry_indicator.setAlarm(!isTextValid(newValue));
        });
    }

    @Override
    public void updateItem(String label, boolean empty)
    {
        super.updateItem(label, empty);
        // The label argument only decides whether this branch runs; the text shown comes from the
        // row's Drive item.
        if (!empty && (label != null)) {
            //this populates the value from the underlying field
            drive = (FatFsViewController.Drive) getTableRow().getItem();

            if (drive != null) {
                text = drive.getLabel();
                setText(text);
            }
        } else {
            setText(null);
            setGraphic(null);
        }
    }

    private boolean isTextValid(String text)
    {
        if (text == null) {
            return false;
        }

        // check if the label is valid for this drive number
        if (!model.isLabelTextValid(Integer.parseInt(drive.getNumber()), text)) {
            return false;
        }

        return !text.equals("");
        
        // if your valid checking is expensive, consider commit on timer
    }

    private void switchToTextMode()
    {
        if (!isEmpty()) {

            setGraphic(null);
            // An invalid entry is dropped by resetting the field to the last accepted text, and
            // the commit below still runs with that text.
            if (isTextValid(entry.getText())) {
                text = entry.getText();
            } else {
                revertEdit();
            }
            commitChange();
            setText(text);
        }
    }

    private void switchToEntryMode()
    {
        if (!isEmpty()) {

            setText(null);
            entry.setText(text);
            setGraphic(entry);
            entry.requestFocus();
        }
    }

    private void revertEdit()
    {
        entry.setText(text);
    }

    private boolean commitChange()
    {
        // Passes the drive's number, the new label and the driver it already has. If the model
        // refuses, the cell's text falls back to the label the drive holds.
        if (!model.ModifyDriver(Integer.parseInt(drive.getNumber()), text, drive.getDriver())) {
            text = drive.getLabel();
            return false;
        }

        return true;
    }

}
