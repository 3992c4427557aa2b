/*
 * Table cell that edits one string field of a channel row in a text field and checks each
 * keystroke against a range chosen by its ColumnType. Bad input is flagged with a CSS class and a
 * pulsing fade. startEdit swaps in a fresh text field, and key releases call validate and then
 * raise or clear the alarm. cancelEdit ends every edit here and stores the text on the row through
 * commit only when hasError is false. commit also records the cell on the row, so
 * LORAWANChannelRow.clearAlarms can reset it later.
 */
package com.microchip.mcc.LoRaWAN;

import javafx.animation.FadeTransition;
import javafx.event.EventHandler;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.util.Duration;

class EditingCell extends TableCell<LORAWANChannelRow, String> {

        /**
         * Replaced by createTextField on each edit; null until the first edit starts.
         */
        public TextField textField;
        private final ColumnType type;
        private FadeTransition animation;
        /**
         * Set by raiseAlarm and cleared by clearAlarm; decides in cancelEdit whether the typed
         * text is kept.
         */
        public boolean hasError;

        public EditingCell(ColumnType type) {
            this.type = type;
            animate();
        }

        @Override
        public void startEdit() {
            // Channels numbered above 63 never enter editing, and the frequencies of channels
            // below 3 are fixed. The number comes from the row's channel label, not from the table
            // position.
            if (rowIndex() > 63) {
                return;
            }
            else if(rowIndex() < 3 && type.toString().equals("frequency")) {
                return;
            }
            else if (!isEmpty()) {
                super.startEdit();
                createTextField();
                setText(null);
                setGraphic(textField);
                textField.selectAll();
            }
        }

        /**
         * Parses the second space-separated word of the row's channel_no, e.g. "Channel 5" gives
         * 5.
         */
        public int rowIndex() {
            return Integer.parseInt(getTableRow().getItem().getNo());
        }

        public LORAWANChannelRow getChannelRow() {
            return getTableRow().getItem();
        }

        @Override
        public void cancelEdit() {
            super.cancelEdit();
            // Valid text first becomes the cell's item, so the display below shows it; after an
            // error the previous item is kept and shown.
            if (!hasError) {
                updateItem(textField.getText(), false);
                commit(textField.getText());
        }
            clearAlarm();
            setText(getItem());
            setGraphic(null);
    }

        @Override
        public void updateItem(String item, boolean empty) {
            super.updateItem(item, empty);

            if (empty) {
                setText(null);
                setGraphic(null);
            } else {
                if (isEditing()) {
                    if (textField != null) {
                        textField.setText(getString());
                    }
                    setText(null);
                    setGraphic(textField);
                } else {
                    setText(getString());
                    setGraphic(null);
                }
            }
        }

        private void createTextField() {
            textField = new TextField(getString());
            textField.setMinWidth(this.getWidth() - this.getGraphicTextGap() * 2);

            textField.setOnKeyReleased(new EventHandler<KeyEvent>() {

                @Override
                public void handle(KeyEvent event) {

                    // Validation runs on every key release, so the alarm follows the text as of
                    // the last keystroke.
                    if (validate(textField.getText())) {
                        clearAlarm();
                    } else {
                        raiseAlarm();
                    }
                }
            });
        }

        /**
         * Stores s on the matching row property and registers this cell there; FREQUENCY_AMERICA
         * and CHANNEL_NO cells change nothing on the row.
         */
        public void commit(String s) {
           LORAWANChannelRow c = getChannelRow();
            switch (type) {
                case FREQUENCY_EUROPA_433:
                case FREQUENCY_EUROPA_868:
                    c.frequencyCell = this;
                    c.setFrequency(s);
                    break;
                case DRMIN_EUROPA:
                case DRMIN_AMERICA:
                    c.drminCell = this;
                    c.setData_rate_min(s);
                    break;
                case DRMAX_EUROPA:
                case DRMAX_AMERICA:
                    c.drmaxCell = this;
                    c.setData_rate_max(s);
                    break;
                case DUTY_CYCLE:
                    c.dutyCell = this;
                    c.setDuty_cycle(s);
            }
        }

        /**
         * Bounds are inclusive: for FREQUENCY_EUROPA_868, "870" passes and "870.1" fails. Types
         * without a case accept any text.
         */
        public boolean validate(String s) {
            switch (type) {
                case FREQUENCY_EUROPA_433:
                    return in(s, (float) 433.175, (float) 434.665);
                case FREQUENCY_EUROPA_868:
                    return in(s, 863f, 870f);
                case DRMIN_EUROPA:
                case DRMAX_EUROPA:
                    return in(s, 0f, 7f);
                case DRMIN_AMERICA:
                case DRMAX_AMERICA:
                    return in(s, 0f, 3f);
                case DUTY_CYCLE:
                    return in(s, 0f, 100f);
            }
            return true;
        }

        /**
         * Text that Float.parseFloat rejects, such as an empty string, counts as out of range.
         */
        private boolean in(String nr, float min, float max) {
            try {
                float value = Float.parseFloat(nr);
                if (value > max || value < min) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
            return true;
        }

        private boolean correctlyOrdered(String min, String max) {
            try {
                if (Integer.parseInt(max) < Integer.parseInt(min)) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
            return true;
        }

        /**
         * Fades the cell from full opacity to 0.1 in 500 ms and back, repeating until clearAlarm
         * stops it.
         */
        private void animate() {
            animation = new FadeTransition(Duration.millis(500), this);

            animation.setFromValue(1);
            animation.setToValue(.1);
            animation.setCycleCount(FadeTransition.INDEFINITE);
            animation.setAutoReverse(true);
        }

        public void raiseAlarm() {
            hasError = true;
            getStyleClass().remove("input-valid");
            getStyleClass().add("input-invalid");
            animation.playFromStart();
        }

        public void clearAlarm() {
            hasError = false;
            animation.stop();
            // Clearing drops input-invalid along with every other class, so the base table-cell
            // classes are added back together with input-valid.
            getStyleClass().clear();
            getStyleClass().addAll("cell", "indexed-cell", "table-cell", "table-column", "input-valid");
            setOpacity(100);
        }

        public String getString() {
            return getItem() == null ? "" : getItem().toString();
        }
    }
