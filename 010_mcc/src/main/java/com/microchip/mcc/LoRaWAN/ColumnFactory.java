/*
 * Builds the JavaFX columns of the LoRaWAN channel table over LORAWANChannelRow items. A column's
 * title is looked up in the static title map by its ColumnType's string. The same string names the
 * row property that the cell value is read from, so the map keys, ColumnType.toString and the
 * row's getters must stay in step. Editable columns give every cell an EditingCell, which
 * validates input and writes values back to the row. The Active column uses checkboxes tied to
 * each row's active flag. A ColumnFactory must be constructed before get is called, because the
 * constructor fills the map.
 */
package com.microchip.mcc.LoRaWAN;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

public class ColumnFactory {

    /**
     * Static, yet filled again by every constructor call; a type whose string has no key here gets
     * a null column title.
     */
    private static Map<String, String> columnTitle;

    public ColumnFactory() {
        columnTitle = new HashMap();
        columnTitle.put("channel_no", "Channel No.");
        columnTitle.put("frequency", "Frequency [MHz]");
        columnTitle.put("data_rate_min", "Data Rate Min.");
        columnTitle.put("data_rate_max", "Data Rate Max.");
        columnTitle.put("duty_cycle", "Duty Cycle [%]");
    }

    /**
     * Each cell the column asks for gets its own EditingCell of the given type, so the validation
     * range and commit target follow the column.
     */
    private Callback<TableColumn, TableCell> editableChannel(ColumnType type) {
        Callback<TableColumn, TableCell> cellFactory
                = new Callback<TableColumn, TableCell>() {
                    @Override
                    public TableCell call(TableColumn p) {
                        return new EditingCell(type);
                    }
                };
        return cellFactory;
    }

    private Callback<TableColumn, TableCell> nonEditableChannel(ColumnType type) {
        Callback<TableColumn, TableCell> cellFactory
                = new Callback<TableColumn, TableCell>() {
                    @Override
                    public TableCell call(TableColumn p) {
                        EditingCell ec = new EditingCell(type);
                        ec.setDisable(true);
                        return ec;
                    }
                };
        return cellFactory;
    }

    public TableColumn get(ColumnType type) {
        return get(type, true);
    }

    /**
     * With editable false no cell factory is set, so the default JavaFX cell shows the value as
     * plain, non-editable text.
     */
    public TableColumn get(ColumnType type, boolean editable) {
        TableColumn col = new TableColumn(columnTitle.get(type.toString()));
        col.prefWidthProperty().set(100);
        col.setResizable(false);
        col.setCellValueFactory(new PropertyValueFactory(type.toString()));
        if (editable) {
            col.setCellFactory(editableChannel(type));
        }
        return col;
    }

    public TableColumn getBooleanColumn(TableView tv) {
        TableColumn ac = new TableColumn("Active");
        ac.prefWidthProperty().set(50);
        ac.setResizable(false);

        ac.setCellValueFactory(new PropertyValueFactory<LORAWANChannelRow, Boolean>("active"));

        // The checkbox callback runs per row index. It wraps the row's current active value in a
        // fresh property whose listener copies each toggle back into the row with setActive.
        ac.setCellFactory(col -> {

            CheckBoxTableCell<LORAWANChannelRow, Boolean> cell = new CheckBoxTableCell<>(index -> {
                LORAWANChannelRow item = (LORAWANChannelRow) tv.getItems().get(index);
                BooleanProperty active = new SimpleBooleanProperty(item.isActive());

                active.addListener((obs, wasActive, isNowActive) -> {
                    item.setActive(isNowActive);
                });
                return active;
            });
            return cell;
        });
        return ac;
    }
}
