/*
 * Shows ADC channels in a JavaFX table with a read-only channel column and a custom-name column
 * that displays an editable text field taken from each row. The observable list built in the
 * constructor is the table's item list, so the add, insert and remove methods change the displayed
 * rows directly. getRowNumber and removeRowsNotInMap search and prune that same list.
 */
package com.microchip.mcc.mcu8.modules.adc_12b_diff;

import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.util.Callback;

/**
 * Displays ADC Channel Names
 *
 *
 */
public class ADCChannelTable extends TableView<ADCTableRow> {

    private TableColumn<ADCTableRow, String> channelCol = new TableColumn<>("Channel");
    private TableColumn<ADCTableRow, String> customNameCol = new TableColumn<>("Custom Name");
    /**
     * Backing list of the table; it is set as the items once in the constructor and never
     * replaced.
     */
    private ObservableList<ADCTableRow> tableRow;

    public ADCChannelTable() {

        getColumns().addAll(channelCol, customNameCol);
        setPrefHeight(300);
        tableRow = generateintialdata();
        this.setItems(tableRow);

        //set column width
        channelCol.prefWidthProperty().bind(this.widthProperty().multiply(.30));
        // The two columns take 30 and 69.5 percent of the table width and follow later resizes
        // through the bindings.
        customNameCol.prefWidthProperty().bind(this.widthProperty().multiply(.695));

        channelCol.setMinWidth(this.getPrefWidth() * 0.2);
        channelCol.setResizable(false);
        customNameCol.setMinWidth(this.getPrefWidth() * 0.3);
        customNameCol.setResizable(false);

        channelCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ADCTableRow, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<ADCTableRow, String> cellData) {
                // Cell values come from the row's observable properties, so a change to a row's
                // channel or custom name updates the cell without refreshing the table.
                return cellData.getValue().getChannelName();
            }
        });

        customNameCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ADCTableRow, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<ADCTableRow, String> cellData) {
                return cellData.getValue().getCustomName();
            }
        });

        customNameCol.setCellFactory(new Callback<TableColumn<ADCTableRow, String>, TableCell<ADCTableRow, String>>() {
            @Override
            public TableCell<ADCTableRow, String> call(TableColumn<ADCTableRow, String> param) {
                TableCell<ADCTableRow, String> cell = new TableCell<ADCTableRow, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);

                        // Cells are reused as the table scrolls, so an empty or null cell must
                        // drop its graphic, text and id, or it would keep showing another row's
                        // text field.
                        if (item == null || empty) {
                            setGraphic(null);
                            setText(null);
                            setId(null);
                        }

                        else {
                            // The graphic is the text field owned by the row at this cell's index,
                            // not one built from the item string, so edits go into that row's own
                            // field.
                            ADCTableRow objIntRow = getTableView().getItems().get(getIndex());
                            TextField tfCustomName = objIntRow.getCustomField();
                            setGraphic(tfCustomName);
                        }
                    }
                };

                return cell;
            }
        });

    }

    // initial, empty list of table rows
    private ObservableList<ADCTableRow> generateintialdata() {
        List<ADCTableRow> list = new ArrayList<>();
        // The observable list wraps the new ArrayList, so the table starts empty.
        ObservableList<ADCTableRow> data = FXCollections.observableList(list);

        return data;
    }

    /**
     * Adds a Channel Row
     *
     * @param pinname
     * @param pinnum
     * @param chname
     * @param customNameKey
     *
     */
    public void addChannelRow(String pinname, String pinnum, String chname, ITokenKey customNameKey) {
        tableRow.add(new ADCTableRow(pinname, pinnum, chname, customNameKey));
    }

    public void addChannelRow(ADCTableRow row) {
        tableRow.add(row);
    }

    /**
     * Adds a Channel Row at the given position
     *
     * @param row
     * @param pinname
     * @param pinnum
     * @param chname
     * @param customNameKey
     */
    public void addChannelRow(int row, String pinname, String pinnum, String chname, ITokenKey customNameKey) {
        // Inserts at the given index and shifts later rows down; an index below 0 or above the
        // current size throws IndexOutOfBoundsException.
        tableRow.add(row, new ADCTableRow(pinname, pinnum, chname, customNameKey));
    }

    /**
     * Get Row at the given index
     *
     * @param index
     * @return
     */
    public ADCTableRow getChannelRow(int index) {
        return tableRow.get(index);
    }

    /**
     * removes Row at the given index
     *
     * @param row
     */
    public void removeChannelRow(int row) {
        // The int argument selects List.remove by index, not remove by element.
        tableRow.remove(row);
    }

    /**
     * Returns the Row Number
     *
     * @param pinname
     * @return
     */
    public int getRowNumber(String pinname) {
        for (int i = 0; i < tableRow.size(); i++) {
            // Scans linearly for an exact match on the channel column's current value and returns
            // the first matching index, or -1 when none match, as for an empty table.
            if (tableRow.get(i).getChannelName().getValue().equals(pinname)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * To remove the rows if it is not in map
     *
     * @param newmapRows
     */
    public void removeRowsNotInMap(LinkedHashMap<String, ADCTableRow> newmapRows) {
        // Removal goes through the iterator so the list can shrink while it is walked; only the
        // map's values are checked, by equals, and its keys are ignored.
        Iterator<ADCTableRow> adcChannelIterator = tableRow.iterator();
        while (adcChannelIterator.hasNext()) {
            ADCTableRow interruptRow = adcChannelIterator.next();
            if (!newmapRows.values().contains(interruptRow)) {
                adcChannelIterator.remove();
            }
        }
    }
}
