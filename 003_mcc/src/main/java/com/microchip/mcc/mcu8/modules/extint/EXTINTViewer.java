/*
 * Shows the controller's external interrupts in an editable JavaFX table loaded from FXML. Each
 * row is an ExternalInterrupt held in two places that must stay in step: the observable list bound
 * to the table and the controller's map keyed by function name. Both are emptied when the view is
 * initialised. Rows are then added or removed as token-store keys change: changeDisplay pushes
 * stored edge, enable and priority values into matching rows, then externalChannelChanged adds a
 * row for a newly reported interrupt or drops one reported as removed. Edge edits in the table are
 * written back to the token store through the row.
 */
package com.microchip.mcc.mcu8.modules.extint;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.net.URL;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.util.Callback;
import javafx.util.StringConverter;

public class EXTINTViewer extends BasePeripheralViewer {

    @MCCHelpMap(helpTopicMapId = "mcu8_extint_controls_intpriority")
    @FXML
    public TableColumn<ExternalInterrupt, String> externalInterruptColumn;
    @FXML
    public TableView<ExternalInterrupt> externalInterruptTable;
    @FXML
    public TableColumn<ExternalInterrupt, EdgeDetect> edgeDetectColumn;

    /**
     * Displays edges using the device option aliases held in static fields of the non-PPS
     * controller, which the ExternalInterrupt constructor fills in. Parsing goes through
     * EdgeDetect.fromString, so any text containing "negative" or "falling" maps to NEGATIVE_EDGE.
     */
    public class EdgeDetectStringConverter extends StringConverter<EdgeDetect> {

        @Override
        public String toString(EdgeDetect object) {
            if (object.equals(EdgeDetect.NEGATIVE_EDGE)) {
                return EXTINTControllerNonPPS.NEG_ALIAS;
            } else if (object.equals(EdgeDetect.POSITIVE_EDGE)) {
                return EXTINTControllerNonPPS.POS_ALIAS;
            } else {
                return object.toString();
            }
        }

        @Override
        public EdgeDetect fromString(String string) {
            return EdgeDetect.fromString(string);
        }
    }
    /**
     * Resolved relative to this class's package, so the FXML must sit beside it on the classpath.
     */
    private static final URL fxmlResourceURL = EXTINTViewer.class.getResource("EXTINTView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    /**
     * Backing list for the table; every add or remove here is mirrored in the controller's
     * external interrupt map.
     */
    private final ObservableList<ExternalInterrupt> tableRows = FXCollections.observableArrayList();

    private void intializeTable() {
        // Clearing both collections together keeps the list and the map in step; rows reappear as
        // externalChannelChanged sees their keys.
        tableRows.clear();
        ((EXTINTControllerNonPPS) controller).getExternalInterruptMap().clear();
        externalInterruptColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<ExternalInterrupt, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(TableColumn.CellDataFeatures<ExternalInterrupt, String> cellData) {
                        return cellData.getValue().getExternalInterruptNameProperty();
                    }
                });
        externalInterruptColumn.setCellFactory(TextFieldTableCell.forTableColumn());

        edgeDetectColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<ExternalInterrupt, EdgeDetect>, ObservableValue<EdgeDetect>>() {
                    @Override
                    public ObservableValue<EdgeDetect> call(TableColumn.CellDataFeatures<ExternalInterrupt, EdgeDetect> cellData) {
                        return cellData.getValue().getEdgeDetectProperty();
                    }
                });

        edgeDetectColumn.setCellFactory((TableColumn<ExternalInterrupt, EdgeDetect> tc) -> {
            // create combo box
            ComboBox<EdgeDetect> combo = new ComboBox();
            combo.getItems().addAll(EdgeDetect.values());
            TableCell<ExternalInterrupt, EdgeDetect> cell = new TableCell<ExternalInterrupt, EdgeDetect>() {
                @Override
                protected void updateItem(EdgeDetect reason, boolean empty) {
                    super.updateItem(reason, empty);
                    // Empty cells, such as rows past the end of the list, show no combo box.
                    if (empty) {
                        setGraphic(null);
                    } else {
                        combo.setValue(reason);
                        setGraphic(combo);
                    }
                }
            };
            combo.setOnAction(e -> {
                // Setting the combo value in updateItem also fires this action. Comparing with the
                // cell's current item skips writing back a value that is only being displayed, and
                // reference comparison is enough because enum constants are singletons.
                if (combo.getValue() != cell.getItem()) {
                    // setEdgeDetect updates both the row property and the token store.
                    tc.getTableView().getItems().get(cell.getIndex()).setEdgeDetect(combo.getValue());
                }
            });
            return cell;
        });

        // Covers commits from the standard edit path by writing the new edge into the row at the
        // edited position.
        edgeDetectColumn.setOnEditCommit(
                new EventHandler<TableColumn.CellEditEvent<ExternalInterrupt, EdgeDetect>>() {
                    @Override
                    public void handle(TableColumn.CellEditEvent<ExternalInterrupt, EdgeDetect> event) {
                        event.getTableView().getItems().get(
                                event.getTablePosition().getRow()).setEdgeDetect(event.getNewValue());
                    }
                });
        externalInterruptTable.setItems(tableRows);
        // Interrupt names come from the device and stay read-only.
        externalInterruptColumn.setEditable(false);
    }

    protected void initialiseView() {

        intializeTable();
    }

    protected void reinitialiseView() {
        intializeTable();
    }

    protected void changeDisplay(ITokenKey key) {
        // Only keys owned by this controller can carry a row's edge, enable or priority value, and
        // a row is updated only when the store holds a value for that key.
        if (key.isOwnedBy(controller)) {
            for (ExternalInterrupt ext : ((EXTINTControllerNonPPS) controller).getExternalInterruptMap().values()) {
                if (key.equals(ext.getEdgeDetectKey()) && tokenStore.hasValue(key)) {
                    ext.setEdgeDetect(EdgeDetect.fromString((String) tokenStore.getValue(key)));
                }
                if (key.equals(ext.getEnableKey()) && tokenStore.hasValue(key)) {
                    ext.setEnable((String) tokenStore.getValue(key));
                }
                if (key.equals(ext.getPriorityKey()) && tokenStore.hasValue(key)) {
                    ext.setPriorityValue((String) tokenStore.getValue(key));
                }
            }
        }
        // Runs for every key, not just owned ones; keys that are not interrupt channels give a
        // null function name and change nothing.
        externalChannelChanged(key);
    }

    private void externalChannelChanged(ITokenKey key) {
        String functionName = ((EXTINTControllerNonPPS) controller).getFunctionName(key);
        if (functionName != null) {
            // A removed interrupt drops both its row and its map entry; if no row exists, nothing
            // happens.
            if (((EXTINTControllerNonPPS) controller).isInterruptRemoved(key)) {
                ExternalInterrupt externalInt = ((EXTINTControllerNonPPS) controller).getExternalInterruptMap().get(functionName);
                if (externalInt != null) {
                    tableRows.remove(externalInt);
                    ((EXTINTControllerNonPPS) controller).getExternalInterruptMap().remove(functionName);
                }
            } else {
                ExternalInterrupt externalInt = ((EXTINTControllerNonPPS) controller).getExternalInterruptMap().get(functionName);
                // The map lookup stops a second row being created for the same function name. A
                // new row uses the function name as both pin and interrupt name, and "EXT_" plus
                // that name as the custom name, so INT0 gives EXT_INT0.
                if (externalInt == null) {
                    externalInt = new ExternalInterrupt(module.getController(), functionName, functionName, EdgeDetect.NEGATIVE_EDGE, "EXT_" + functionName);
                    tableRows.add(externalInt);
                    ((EXTINTControllerNonPPS) controller).getExternalInterruptMap().put(functionName, externalInt);
                }
            }
        }
    }
}
