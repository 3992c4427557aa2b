/*
 * Builds the JavaFX view of the LIN master module. The FXML loader injects the controls, and
 * initialize links each schedule-table column to one property of a Signal row and sets up the help
 * link. bind then connects the table and the timer and EUSART selectors to state held by the
 * LINController. The table shows the model's data list directly, while the add and remove buttons
 * go through the controller. Each column's value factory returns the Signal's own property, so a
 * committed cell edit is written straight into that Signal.
 */
package com.microchip.mcc.modules.mcu8.lin.master;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.ViewerSource;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.modules.mcu8.lin.pubsubsupport.ModuleSubscriber;
import com.microchip.mcc.modules.mcu8.lin.resources.Types;
import com.microchip.mcc.modules.mcu8.lin.resources.TypesConverter;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.util.Callback;
import javafx.util.converter.NumberStringConverter;

/**
 * The view class.
 */
@ViewerSource(value = "LINView.fxml")
public class LINViewer extends BaseViewer implements Initializable {

    /**
     * Help messages
     */
    @FXML
    public Label helpLabel;
    /**
     * Its text is also the link target: the click handler in initialize parses whatever text is
     * shown here as a URI.
     */
    @FXML
    public Hyperlink helpLink;

    /* Table View */
    @FXML
    public TableView<Signal> scheduleTable;

    /* Table Columns */
    @FXML
    public TableColumn<Signal, String> signalColumn;
    @FXML
    public TableColumn<Signal, String> pidColumn;
    @FXML
    public TableColumn<Signal, Types> typeColumn;
    @FXML
    public TableColumn<Signal, Number> lengthColumn;
    @FXML
    public TableColumn<Signal, Number> timeoutColumn;
    @FXML
    public TableColumn<Signal, Number> periodColumn;

    @MCCCustomToken(value = "checksumSetting")
    @FXML
    public ComboBox<String> checksumSel;

    @FXML
    public Button addButton;
    @FXML
    public Button removeButton;

    @FXML
    public ComboBox<IPublisher> timerSel;

    @FXML
    public ComboBox<IPublisher> eusartSel;

    /**
     * Supplies the PID for the next added row. It starts at 3 and rises by one per click for the
     * life of this viewer, so the first new row gets "0x03" and the second "0x04".
     */
    private Integer pidCount = 3;

    /**
     * Resolved relative to this class's package, so the FXML file must sit beside the class on the
     * classpath; createViewer loads from it.
     */
    private static final URL fxmlResourceURL = LINViewer.class.getResource("LINView.fxml");
    protected LINModel model;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Static help strings
        helpLabel.setText("See AN2059 - LIN Basics and Implementation of the MCC LIN Stack Library \n"
                + "on 8-Bit PIC\u00ae Microcontrollers for detailed information on how to use this driver.");
        helpLink.setText("http://docs.example/AppNotes.aspx?appnote=en585355");

        // Opens the link's current text in the system browser. A malformed URI or a failed launch
        // is logged at SEVERE, and the click then has no other effect.
        helpLink.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                try {
                    Desktop.getDesktop().browse(new URI(helpLink.getText()));
                } catch (URISyntaxException | IOException ex) {
                    Logger.getLogger(LINViewer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        // The cell gets the Signal's property object itself, so the table's default edit-commit
        // handler writes an edited name back into that row.
        signalColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<Signal, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<Signal, String> cellData) {
                return cellData.getValue().signalProperty();
            }
        });
        signalColumn.setCellFactory(TextFieldTableCell.forTableColumn());

        pidColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<Signal, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<Signal, String> cellData) {
                return cellData.getValue().pidProperty();
            }
        });
        // PIDs are edited as free text, in the same string form addRow produces, such as "0x03".
        pidColumn.setCellFactory(TextFieldTableCell.<Signal>forTableColumn());

        typeColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<Signal, Types>, ObservableValue<Types>>() {
            @Override
            public ObservableValue<Types> call(TableColumn.CellDataFeatures<Signal, Types> cellData) {
                return cellData.getValue().typeProperty();
            }
        });
        // Type cells are edited through a drop-down of every Types constant, with TypesConverter
        // supplying each constant's display text.
        typeColumn.setCellFactory(ComboBoxTableCell.forTableColumn(new TypesConverter(), Types.values()));

        lengthColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<Signal, Number>, ObservableValue<Number>>() {
            @Override
            public ObservableValue<Number> call(TableColumn.CellDataFeatures<Signal, Number> cellData) {
                return cellData.getValue().lengthProperty();
            }
        });
        // NumberStringConverter turns typed text into a Number, which the IntegerProperty stores
        // as an int; timeout and period use the same pattern.
        lengthColumn.setCellFactory(TextFieldTableCell.<Signal, Number>forTableColumn(new NumberStringConverter()));

        timeoutColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<Signal, Number>, ObservableValue<Number>>() {
            @Override
            public ObservableValue<Number> call(TableColumn.CellDataFeatures<Signal, Number> cellData) {
                return cellData.getValue().timeoutProperty();
            }
        });
        timeoutColumn.setCellFactory(TextFieldTableCell.<Signal, Number>forTableColumn(new NumberStringConverter()));

        periodColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<Signal, Number>, ObservableValue<Number>>() {
            @Override
            public ObservableValue<Number> call(TableColumn.CellDataFeatures<Signal, Number> cellData) {
                return cellData.getValue().periodProperty();
            }
        });
        periodColumn.setCellFactory(TextFieldTableCell.<Signal, Number>forTableColumn(new NumberStringConverter()));
    }

    @Override
    public void bind(IModule module) {
        // The base binding runs first. The lines below then read the inherited controller field
        // and cast it to LINController, so this viewer depends on that controller type.
        super.bind(module);

        ModuleSubscriber timerModuleSubscriber = ((LINController) controller).getTimerModuleSubscriber();
        ModuleSubscriber eusartModuleSubscriber = ((LINController) controller).getEusartModuleSubscriber();
        model = ((LINController) controller).getModel();

        // The table holds the model's observable list itself, so any change to that list shows in
        // the table without a refresh.
        scheduleTable.setItems(model.getData());

        // Both bindings are two-way. Picking a timer updates the subscriber's selected publisher,
        // a selection made in the subscriber updates the combo box, and the list of choices is
        // shared the same way.
        timerSel.itemsProperty().bindBidirectional(timerModuleSubscriber.getTopicPublishers());
        timerSel.valueProperty().bindBidirectional(timerModuleSubscriber.getSelectedTopicPublisher());
        // The tooltip has to exist before its text can be bound; the text then follows the
        // subscriber one way.
        timerSel.setTooltip(new Tooltip());
        timerSel.getTooltip().textProperty().bind(timerModuleSubscriber.getPublisherTooltip());

        // Same wiring as the timer selector, against the EUSART subscriber.
        eusartSel.itemsProperty().bindBidirectional(eusartModuleSubscriber.getTopicPublishers());
        eusartSel.valueProperty().bindBidirectional(eusartModuleSubscriber.getSelectedTopicPublisher());
        eusartSel.setTooltip(new Tooltip());
        eusartSel.getTooltip().textProperty().bind(eusartModuleSubscriber.getPublisherTooltip());
    }

    /**
     * Adds a default row through the controller: name "SIGNAL", the next PID in hex, type
     * TRANSMIT, length 1, timeout 0 and period 10. The format pads to two digits but does not cap
     * them, so a count of 256 gives "0x100".
     */
    @FXML
    public void addRow(ActionEvent event) {
        ((LINController) controller).addSignal(new Signal("SIGNAL", String.format("0x%02X", pidCount++), Types.TRANSMIT, 1, 0, 10));
    }

    @FXML
    public void removeRow(ActionEvent event) {
        // The row selected in the table is handed to the controller for removal.
        Signal s = scheduleTable.getSelectionModel().getSelectedItem();
        ((LINController) controller).removeSignal(s);

    }

    /**
     * Standard entry point to create a view.
     *
     * @param module
     * @param cl
     * @return The created IModuleViewer
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // Creates a new FXMLLoader on the same FXML file for each viewer and lets BaseViewer do
        // the loading with the given class loader.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }
}
