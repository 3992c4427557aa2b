/*
 * Shows ADCTableRow items in a JavaFX table with two columns: channel name, and an editable custom
 * name. All rows live in one observable list created in the constructor and given to setItems, so
 * each add or remove method changes the view directly. The custom-name column does not draw the
 * cell value as text. It shows the row's own TextField as the cell graphic, so typing goes
 * straight to that row's listener and binding.
 */
package com.microchip.mcc.mcu8.modules.adc_sarcore_10bit_v1_pcg05;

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

public class ADCChannelTable extends TableView<ADCTableRow> {

    private TableColumn<ADCTableRow, String> channelCol = new TableColumn("Channel");
    private TableColumn<ADCTableRow, String> customNameCol = new TableColumn("Custom Name");

    /**
     * Backing list shared with the TableView; every row method below reads or changes it.
     */
    private ObservableList<ADCTableRow> tableRow;

    public ADCChannelTable() {

        this.getColumns().addAll(channelCol, customNameCol);
        this.setPrefWidth(300);
        this.setMinHeight(300);

        tableRow = generateintialdata();
        this.setItems(tableRow);


        // The columns track 0.4 and 0.595 of the table width, together 0.995, and the user cannot
        // resize them.
        channelCol.prefWidthProperty().bind(this.widthProperty().multiply(0.4));
        customNameCol.prefWidthProperty().bind(this.widthProperty().multiply(0.595));

        // Minimum width is 0.3 of the preferred width of 300, i.e. 90. It is computed once, so it
        // depends on setPrefWidth having run above.
        channelCol.setMinWidth(this.getPrefWidth() * 0.3);
        channelCol.setResizable(false);
        customNameCol.setMinWidth(this.getPrefWidth() * 0.3);
        customNameCol.setResizable(false);

        // Returns the row's own property object, so later changes to that property refresh the
        // cell without any extra call.
        channelCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ADCTableRow, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<ADCTableRow, String> p) {
                return p.getValue().getChannelName();
            }
        });

        customNameCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ADCTableRow, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<ADCTableRow, String> p) {
                return p.getValue().getCustomName();
            }
        });

        customNameCol.setCellFactory(new Callback<TableColumn<ADCTableRow, String>, TableCell<ADCTableRow, String>>() {
            @Override
            public TableCell<ADCTableRow, String> call(TableColumn<ADCTableRow, String> param) {
                TableCell<ADCTableRow, String> cell = new TableCell<ADCTableRow, String>() {

                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        // Cells are reused for other rows, so an empty cell or a null value must
                        // drop any graphic left from earlier use.
                        if (item == null || empty) {
                            setGraphic(null);
                            setText(null);
                            setId(null);
                        }
                        // The row is found by the cell's index in the table items, and its
                        // TextField becomes the graphic. A row whose custom name value is null
                        // therefore shows no field.
                        if (null != item) {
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

    private ObservableList<ADCTableRow> generateintialdata() {
        List<ADCTableRow> list = new ArrayList<>();
        return FXCollections.observableList(list);
    }

    public void addChannelRow(String pinname, String pinnum, String chname, ITokenKey customNameKey) {
        tableRow.add(new ADCTableRow(pinname, pinnum, chname, customNameKey));
    }

    public void addChannelRow(ADCTableRow row) {
        tableRow.add(row);
    }

    /**
     * Inserts at the given position; an index outside 0..size throws IndexOutOfBoundsException
     * from the list.
     */
    public void addChannelRow(int row, String pinname, String pinnum, String chname, ITokenKey customNameKey) {
        tableRow.add(row, new ADCTableRow(pinname, pinnum, chname, customNameKey));
    }

    public ADCTableRow getChannelRow(int index) {
        return tableRow.get(index);
    }

    public void removeChannelRow(int row) {
        tableRow.remove(row);
    }

    /**
     * Compares against each row's channel name, not its pin name, scanning from the top. The first
     * match wins when names repeat, and -1 means no row matched.
     */
    public int getRowNumber(String pinname) {
        for (int i = 0; i < tableRow.size(); i++) {
            if (tableRow.get(i).getChannelName().getValue().equals(pinname)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps only rows that appear among the map's values; the keys are ignored. Since ADCTableRow
     * does not override equals, a row must be the same instance to be kept.
     */
    public void removeRowsNotInMap(LinkedHashMap<String, ADCTableRow> newmapRows) {
        Iterator<ADCTableRow> adcChannelIterator = tableRow.iterator();
        while (adcChannelIterator.hasNext()) {
            ADCTableRow interruptRow = adcChannelIterator.next();
            if (!newmapRows.values().contains(interruptRow)) {
                // Removal goes through the iterator so the loop keeps a valid position in the list
                // it is walking.
                adcChannelIterator.remove();
            }
        }
    }

}
