/*
 * A table cell that shows a drive's number as text and swaps in a text field for editing when
 * clicked. Each keystroke checks the text again and flags the field when it is empty, is not an
 * int, or is a number the model does not accept. Losing focus or pressing Enter leaves edit mode,
 * and Escape first restores the previous number. Leaving edit mode asks the model to renumber the
 * drive.
 */
package com.microchip.mcc.fatfs.modules.fatfs;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

public class DriveNumberTextFieldTableCell<S> extends TableCell<S, String>
{
    private String text = "";  // source of this cell is not from the drive, since it needs to be updated first!
    private TextField entry = new TextField();
    private FatFsViewController.Drive drive;
    private FatFsModelController model;
    private ControlErrorIndicator entry_indicator;

    public DriveNumberTextFieldTableCell(FatFsModelController model)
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

        entry.textProperty().addListener((observable, oldValue, newValue) ->
        {
            entry_indicator.setAlarm(!isTextValid(newValue));
        });
    }

    @Override
    public void updateItem(String number, boolean empty)
    {
        super.updateItem(number, empty);
        if (!empty && (number != null)) {
            // The number shown is read from the row's Drive item, not from the cell's argument.
            drive = (FatFsViewController.Drive) getTableRow().getItem();
            if (drive != null) {
                text = drive.getNumber();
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
        if (text.equals("")) {
            return false;
        }

        try {
            // "abc" and "" are rejected before the model is asked, while "4" is passed on as 4.
            return model.isDriveNumberValid(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return false;
        }

        // if your valid checking is expensive, consider commit on timer
    }

    private void switchToTextMode()
    {
        if (!isEmpty()) {
            setGraphic(null);

            if (isTextValid(entry.getText())) {
                // An invalid entry is dropped by resetting the field to the last accepted number,
                // and the commit still runs.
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
        // Moves the drive from its stored number to the new one: editing drive "3" to "5" calls
        // renumberDriver(3, 5), and if that is refused the text returns to "3". Leaving the number
        // as it was calls renumberDriver(3, 3).
        if (!model.renumberDriver(Integer.parseInt(drive.getNumber()), Integer.parseInt(text))) {
            text = drive.getNumber();

            return false;
        }

        return true;
    }

}
