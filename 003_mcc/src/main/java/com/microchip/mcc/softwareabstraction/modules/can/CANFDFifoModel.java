/*
 * Holds the table's FIFO rows in an observable list and re-sorts it by each row's name-key name
 * after adding or removing a row and on every read.
 */
package com.microchip.mcc.softwareabstraction.modules.can;

import java.util.Comparator;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CANFDFifoModel {

    protected final ObservableList<CANFDFifoRow> tableRows = FXCollections.observableArrayList();

    protected ObservableList<CANFDFifoRow> getFifoRows() {
        // Sorting on read also orders rows that subclasses put straight into tableRows.
        FXCollections.sort(tableRows, new CustomComparator());
        return tableRows;
    }

    protected void addFIFORow(CANFDFifoRow fifoRow) {
        tableRows.add(fifoRow);
        FXCollections.sort(tableRows, new CustomComparator());
    }

    protected void deleteFIFORow(CANFDFifoRow fifoRow) {
        tableRows.remove(fifoRow);
        FXCollections.sort(tableRows, new CustomComparator());
    }

    protected void clearFIFORow() {
        tableRows.clear();
    }

    public class CustomComparator implements Comparator<CANFDFifoRow> {

        @Override
        public int compare(CANFDFifoRow fifo1, CANFDFifoRow fifo2) {
            // Plain string order, so a name "FIFO10" sorts before "FIFO2" because '1' precedes
            // '2'.
            return fifo1.getFifoNameKey().getName().compareTo(fifo2.getFifoNameKey().getName());
        }
    }
}
