/*
 * Shows, in a three-column table, each connector pin of the board component with its name, its
 * number and the microcontroller pin it connects to. The view is built from ProgrammerView.fxml.
 * initialiseView wires the columns and sizes the table to its row count. refresh, which the
 * controller calls after loading, rebuilds the rows from the component's pins metadata and the
 * controller's connection map. TableContents holds one row as string properties that the columns
 * read directly.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.programmer;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareViewer;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;
import com.microchip.mcc.protocolServices.utils.CastUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

public class ProgrammerViewer extends FirmwareViewer {

    /**
     * Staging list for one load; its contents are copied into the table's own items list, which
     * the height binding tracks.
     */
    ObservableList<TableContents> obsList = FXCollections.observableArrayList();

    private static final String COMPONENT_PIN_NAME = "pins";

    @FXML
    public TableView<TableContents> tableViewDataEntry;

    @FXML
    public TableColumn<TableContents, String> tableColPinNumber;

    @FXML
    public TableColumn<TableContents, String> tableColPinName;

    @FXML
    public TableColumn<TableContents, String> tableColPinConnections;

    /**
     * Resolved relative to this class's package; createViewer builds the view from it using the
     * supplied class loader.
     */
    public static final URL FXML_URL = ProgrammerViewer.class.getResource("ProgrammerView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }

    @Override
    protected void initialiseView() {
        initializeColumns();

        tableViewDataEntry.setFixedCellSize(25);
        // Height follows the row count as rows × 25 + 40, so 4 rows give 140. Min and max are
        // bound to the same value, so the table keeps exactly that height.
        tableViewDataEntry.prefHeightProperty().bind(Bindings.size(tableViewDataEntry.getItems()).multiply(tableViewDataEntry.getFixedCellSize()).add(40));
        tableViewDataEntry.minHeightProperty().bind(tableViewDataEntry.prefHeightProperty());
        tableViewDataEntry.maxHeightProperty().bind(tableViewDataEntry.prefHeightProperty());
    }

    public void refresh() {
        loadData();
    }

    private ProgrammerController getController() {
        IModuleController pgrmController = controller;
        // The assert only runs with assertions enabled; otherwise a wrong controller type fails at
        // the cast.
        assert pgrmController instanceof ProgrammerController;
        return (ProgrammerController) pgrmController;
    }

    private void initializeColumns() {
        tableColPinNumber.setCellValueFactory(cellData -> cellData.getValue().pinNumber);
        tableColPinName.setCellValueFactory(cellData -> cellData.getValue().pinName);
        tableColPinConnections.setCellValueFactory(cellData -> cellData.getValue().pinConnections);
    }

    /**
     * Returns the pins metadata as a set of string maps, or null when component info or its pins
     * entry is missing. Elements that cannot be converted are left out.
     */
    private Set<Map<String, String>> getComponentPinNames() {

        Set<Map<String, String>> pinInfo = new HashSet<>();
        Map<String, String> displayPinInfo = new HashMap<>();

        Map<Object, Object> componentInfo = getController().getComponentInfo();
        if (null == componentInfo) {
            return null;
        }
        Object componentPinNames = componentInfo.get(COMPONENT_PIN_NAME);
        if (componentPinNames == null) {
            return null;
        }
        Set<Object> componentPinName = CastUtils.castSet(componentPinNames, false);
        for (Object pinDetails : componentPinName) {
            displayPinInfo = com.microchip.mcc.core.util.CastUtils.convertMap(pinDetails, String.class, String.class);
            if (displayPinInfo != null) {
                pinInfo.add(displayPinInfo);
            }
        }
        return pinInfo;
    }

    /**
     * Rebuilds the rows. For each connector pin of this component, the pin info with the same
     * number supplies name and number. The third column is the pin number of the first connected
     * part in the pic group, or NC if there is none. A connector pin with no matching info gives
     * no row.
     */
    private void loadData() {

        int flag = 0;
        obsList.clear();
        // Items are cleared and refilled in place rather than replaced, so the height binding
        // stays on this list, and a missing pins entry leaves the table empty.
        tableViewDataEntry.getItems().clear();
        Set<Map<String, String>> displayPinName = getComponentPinNames();
        if (displayPinName == null) {
            return;
        }
        Map<IConnectorBean, Set<IConnectorBean>> componentPinConnection = getController().getComponentPinConnection();
        for (Map.Entry<IConnectorBean, Set<IConnectorBean>> entry : componentPinConnection.entrySet()) {
            flag = 0;
            IConnectorBean key = entry.getKey();
            Set<IConnectorBean> value = entry.getValue();
            for (Map<String, String> pinInfo : displayPinName) {
                if (pinInfo.get("number").equals(key.getPinNumber())) {
                    for (IConnectorBean bean : value) {
                        if (bean.getParent().getGroup().equals("pic")) {
                            obsList.add(new TableContents(pinInfo.get("name"), pinInfo.get("number"), bean.getPinNumber()));
                            flag = 1;
                            break;
                        }
                    }
                    // No pic connection: add an NC row and stop searching the pin infos for this
                    // connector pin.
                    if (flag != 1) {
                        obsList.add(new TableContents(pinInfo.get("name"), pinInfo.get("number"), "NC"));
                        flag = 1;
                        break;
                    }
                }
            }
        }
        tableViewDataEntry.getItems().addAll(obsList);
    }

    /**
     * One table row. The columns' cell value factories return these properties directly, so
     * setting one updates its cell.
     */
    public static class TableContents {

        final SimpleStringProperty pinName = new SimpleStringProperty();
        final SimpleStringProperty pinNumber = new SimpleStringProperty();
        final SimpleStringProperty pinConnections = new SimpleStringProperty();

        public TableContents() {
            pinConnections.set(null);
            pinName.set(null);
            pinNumber.set(null);
        }

        public TableContents(String pinName, String pinNumber, String pinConnections) {
            this.pinConnections.set(pinConnections);
            this.pinName.set(pinName);
            this.pinNumber.set(pinNumber);
        }

        public String getPinName() {
            return pinName.get();
        }

        public String getPinNumber() {
            return pinNumber.get();
        }

        public String getPinConnections() {
            return pinConnections.get();
        }
    }
}
