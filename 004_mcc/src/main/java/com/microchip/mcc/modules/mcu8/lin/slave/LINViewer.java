/*
 * Builds the JavaFX editor for the LIN slave: a signal table, a checksum choice and timer and
 * EUSART selectors. FXML loading calls initialize, which fills the help text and wires each table
 * column to a Signal property. bind then runs with the module and connects the table and selectors
 * to the controller's model and subscribers, so it must follow loading. The add and remove buttons
 * hand their changes to the controller, and the table shows the model's own data list.
 */
package com.microchip.mcc.modules.mcu8.lin.slave;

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
 * FXML Controller class
 *
 */
@ViewerSource(value = "LINView.fxml")
public class LINViewer extends BaseViewer implements Initializable {

    @FXML
    public Label helpLabel;
    
    @FXML
    public Hyperlink helpLink;
    
    @FXML
    public TableView<Signal> scheduleTable;

    @FXML
    public TableColumn<Signal, String> signalColumn;

    @FXML
    public TableColumn<Signal, String> pidColumn;

    @FXML
    public TableColumn<Signal, Types> typeColumn;

    @FXML
    public TableColumn<Signal, Number> lengthColumn;

    @MCCCustomToken("checksumSetting")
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
     * Next PID number for a new row; it starts at 3 and only grows, so removing rows never frees a
     * number for reuse.
     */
    private Integer pidCount = 3;
    /**
     * Resolved once, relative to this class's package, and reused by every createViewer call.
     */
    private static final URL fxmlResourceURL = LINViewer.class.getResource("LINView.fxml");

    /**
     * Set by bind from the controller; null until then.
     */
    protected LINModel model;
    
    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        helpLabel.setText("See AN2059 - LIN Basics and Implementation of the MCC LIN Stack Library \n" +
                              "on 8-Bit PIC\u00ae Microcontrollers for detailed information on how to use this driver.");
        
        helpLink.setText("http://appnotes.example/AppNotes.aspx?appnote=en585355");
        
        // Clicking the link opens its displayed text as a URI in the system browser; a malformed
        // URI or a browse failure is logged, not rethrown.
        helpLink.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                try {
                    Desktop.getDesktop().browse(new URI(helpLink.getText()));
                } catch (URISyntaxException | IOException ex) {
                    Logger.getLogger(com.microchip.mcc.modules.mcu8.lin.master.LINViewer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        
        // Each cell value factory returns the Signal's own property, so the table shows live
        // values and, because the properties are writable, committed edits are stored straight
        // into the Signal.
        signalColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<Signal, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(TableColumn.CellDataFeatures<Signal, String> cellData) {
                        return cellData.getValue().signalProperty();
                    }
                }
        );
        signalColumn.setCellFactory(TextFieldTableCell.forTableColumn());

        pidColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<Signal, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(TableColumn.CellDataFeatures<Signal, String> cellData) {
                        return cellData.getValue().pidProperty();
                    }
                }
        );
        pidColumn.setCellFactory(TextFieldTableCell.forTableColumn());

        typeColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<Signal, Types>, ObservableValue<Types>>() {
                    @Override
                    public ObservableValue<Types> call(TableColumn.CellDataFeatures<Signal, Types> cellData) {
                        return cellData.getValue().typeProperty();
                    }
                }
        );
        // Type cells offer every Types constant in a drop-down, shown and parsed through
        // TypesConverter.
        typeColumn.setCellFactory(ComboBoxTableCell.forTableColumn(new TypesConverter(), Types.values()));

        lengthColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<Signal, Number>, ObservableValue<Number>>() {
                    @Override
                    public ObservableValue<Number> call(TableColumn.CellDataFeatures<Signal, Number> cellData) {
                        return cellData.getValue().lengthProperty();
                    }
                }
        );
        // Length is edited as text and converted with NumberStringConverter to fill the integer
        // property.
        lengthColumn.setCellFactory(TextFieldTableCell.forTableColumn(new NumberStringConverter()));
    }

    @Override
    public void bind(IModule module) {
        super.bind(module);
        // Both casts assume the module's controller is a LINController, which LINSlave registers
        // as its controller class.
        final ModuleSubscriber timerModuleSubscriber = ((LINController) controller).getTimerModuleSubscriber();
        final ModuleSubscriber eusartModuleSubscriber = ((LINController) controller).getEusartModuleSubscriber();

        model = ((LINController) controller).getModel();
        scheduleTable.setItems(model.getData());

        // Items and selection are bound both ways, so the combo box lists the subscriber's timer
        // publishers and a user's choice is written back to the subscriber.
        timerSel.itemsProperty().bindBidirectional(timerModuleSubscriber.getTopicPublishers());
        timerSel.valueProperty().bindBidirectional(timerModuleSubscriber.getSelectedTopicPublisher());
        // The tooltip is created before its text is bound, since getTooltip would otherwise return
        // null.
        timerSel.setTooltip(new Tooltip());
        timerSel.getTooltip().textProperty().bind(timerModuleSubscriber.getPublisherTooltip());

        // Same wiring as the timer selector, for EUSART publishers.
        eusartSel.itemsProperty().bindBidirectional(eusartModuleSubscriber.getTopicPublishers());
        eusartSel.valueProperty().bindBidirectional(eusartModuleSubscriber.getSelectedTopicPublisher());
        eusartSel.setTooltip(new Tooltip());
        eusartSel.getTooltip().textProperty().bind(eusartModuleSubscriber.getPublisherTooltip());
    }
    
    /**
     * New rows start as a receive signal named SIGNAL with length 0 and a PID of at least two hex
     * digits from pidCount: 3 gives 0x03, 26 gives 0x1A, and 256 widens to 0x100.
     */
    @FXML
    public void addRow(ActionEvent event) {
        ((LINController) controller).addSignal(new Signal("SIGNAL", String.format("0x%02X", pidCount++), Types.RECEIVE, 0));
    }

    @FXML
    public void removeRow(ActionEvent event) {
        // With nothing selected this is null, and that null is what gets passed to the controller.
        Signal s = scheduleTable.getSelectionModel().getSelectedItem();
        ((LINController) controller).removeSignal(s);
    }
    
    /**
     * Each viewer is built from the shared FXML resource URL using the given class loader.
     */
    public static IModuleViewer createViewer(IModule moduleIn, ClassLoader loader) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), loader);
    }
}
