package com.microchip.mcc.softwareabstraction.modules.canfd;

import java.util.Comparator;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * This class holds the rows of the FIFO table.
 *
 */
class CANFDFifoModel {

    /**
     * Rows are kept ordered by the name of their name key, and every add, delete and read sorts
     * them again.
     */
    protected final ObservableList<CANFDFifoRow> tableRows = FXCollections.observableArrayList();

    protected ObservableList<CANFDFifoRow> getFifoRows() {
        // Sorting on read also restores the order after a direct change to tableRows.
        FXCollections.sort(tableRows, new CustomComparator());
        return tableRows;
    }

    protected void addFIFORow(CANFDFifoRow fifoRow) {
        tableRows.add(fifoRow);
        FXCollections.sort(tableRows, new CustomComparator());
    }

    /**
     * This method removes the specified fifo row from the list of table rows.
     *
     * @param fifoRow the fifo row to remove
     */
    protected void deleteFIFORow(CANFDFifoRow fifoRow) {
        tableRows.remove(fifoRow);
        FXCollections.sort(tableRows, new CustomComparator());
    }

    /**
     * This method clears every row from the table.
     */
    protected void clearFIFORow() {
        // No sort is needed, because an empty list is already in order.
        tableRows.clear();
    }

    /**
     * Custom Comparator to sort the Fifo's by the name of their name key
     */
    public class CustomComparator implements Comparator<CANFDFifoRow> {

        @Override
        public int compare(CANFDFifoRow fifo1, CANFDFifoRow fifo2) {
            // This is plain String.compareTo, so names are ordered character by character and
            // "A10" comes before "A2". Both rows need a non-null name key.
            return fifo1.getFifoNameKey().getName().compareTo(fifo2.getFifoNameKey().getName());
        }
    }
}
