/*
 * Holds one row of the host-interface parameter table as five tracked string properties: address,
 * name, read/write, count and enabled. It is a leaf in the observable hierarchy with no children.
 * The enabled flag is the text "true" or "false", which the settings class compares as strings.
 * Several accessors return the same property objects so table columns can bind to them.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.commsHostInterface;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.gui.ObservableHierarchyData;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

public class HostInterfaceTableRow extends ObservableHierarchyData<HostInterfaceTableRow> {
    @MCCTrackedProperty
    public StringProperty address = new SimpleStringProperty();

    @MCCTrackedProperty
    public final StringProperty name = new SimpleStringProperty();

    @MCCTrackedProperty
    public StringProperty readWrite = new SimpleStringProperty();

    @MCCTrackedProperty
    public StringProperty count = new SimpleStringProperty();

    @MCCTrackedProperty
    public StringProperty enabled = new SimpleStringProperty();

    /**
     * Returns a fresh empty list, so a row is always a leaf.
     */
    @Override
    public ObservableList<HostInterfaceTableRow> getChildren() {
        return javafx.collections.FXCollections.emptyObservableList();
    }

    /**
     * An empty address cannot be parsed by the settings' address sort, so a row needs assignValues
     * or setAddress before it is sorted.
     */
    public HostInterfaceTableRow() {
        address.setValue("");
        name.setValue("");
        readWrite.setValue("");
        count.setValue("");
        enabled.setValue("false");
    }

    /**
     * Arguments are taken in column order: address, name, read/write, count, then enabled as
     * "true" or "false".
     */
    public void assignValues(String addres, String name, String RW, String Count,String enable) {
        address.setValue(addres);
        this.name.setValue(name);
        readWrite.setValue(RW);
        count.setValue(Count);
        enabled.setValue(enable);
    }

    /**
     * The count is text that may be a number or a label such as "ButtonCount" or "None"; the
     * settings code parses it only when it contains a digit.
     */
    public String getCountRef() {
        return count.getValue();
    }
    public void setCountRef(String val) {
        count.setValue(val);
    }

    public String getReadWrite() {
        return readWrite.getValue();
    }
    public void setReadWrite(String val) {readWrite.setValue(val);}

    public String getName() {
        return name.getValue();
    }

    public javafx.beans.property.StringProperty getNameProperty() {
        return name;
    }

    public void setName(String val) {
        name.setValue(val);
    }

    /**
     * Returns the same address property as getAddressforTable.
     */
    public javafx.beans.property.StringProperty getaddressPorperty() {
        return address;
    }

    public String getAddress() {
        return address.getValue();
    }

    public void setAddress(String val) {
        address.setValue(val);

    }
    public javafx.beans.property.StringProperty getAddressforTable() {
        return address;
    }
    public javafx.beans.property.StringProperty getNameforTable() {
        return name;
    }
    public javafx.beans.property.StringProperty getReadWriteforTable() {
        return readWrite;
    }
    public javafx.beans.property.StringProperty getCountforTable() {
        return count;
    }

    public String getEnabled() {
        return enabled.getValue();
    }
    public void setEnabled(String enabled) {
        this.enabled.setValue(enabled);
    }

}
