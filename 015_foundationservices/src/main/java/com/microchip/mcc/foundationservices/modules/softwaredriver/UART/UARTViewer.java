/*
 * Drives the UART configuration table screen loaded from UARTViewer.fxml. initialiseView binds
 * each column to a property of the UARTConfiguration rows and points the table at the controller's
 * configuration list, so cell edits write straight into the data model. The add and remove buttons
 * call back into UARTController, which changes that list. The viewer treats its controller as a
 * UARTController and casts it wherever it is used.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.UART;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.util.FloatValidator;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;
import com.microchip.mcc.foundationservices.resources.CustomPublisher;
import com.microchip.mcc.foundationservices.resources.CustomString;
import com.microchip.mcc.foundationservices.resources.CustomTextFieldTableCell;
import com.microchip.mcc.foundationservices.resources.PublisherComboBoxTableCell;

import java.net.URL;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.cell.TextFieldTableCell;

public class UARTViewer extends BaseViewer {

    @FXML
    public TableView<UARTConfiguration> uartConfigurationTable;

    @FXML
    public TableColumn<UARTConfiguration, CustomString> nameColumn;

    @FXML
    public TableColumn<UARTConfiguration, CustomPublisher> uartColumn;

    @FXML
    public TableColumn<UARTConfiguration, CustomString> speedColumn;

    @FXML
    public TableColumn<UARTConfiguration, String> calculatedSpeedColumn;

    @FXML
    public Button addButton;

    @FXML
    public Button removeButton;

    @MCCCustomToken("usecaseComboSettings")
    @FXML
    public ComboBox usecaseComboSettings;

    @FXML
    public TitledPane examplePane;

    /**
     * Resolved relative to this class's package, so the FXML file has to sit beside the class.
     */
    private static final URL fxmlResourceURL = UARTViewer.class.getResource("UARTViewer.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    public void initialiseView() {
        
        // Supplies the publishers offered in each row's UART combo box.
        ModuleSubscriber moduleSubscriber = ((UARTController) controller).getDataModel().getAvailableSubModules();

        nameColumn.setCellValueFactory(cellData -> cellData.getValue().nameProperty());
        nameColumn.setCellFactory(CustomTextFieldTableCell.forTableColumn());

        uartColumn.setCellValueFactory(cellData -> cellData.getValue().getCustomModuleSelectionProperty());
        // Each row chooses among the topic publishers the module subscriber currently holds.
        uartColumn.setCellFactory(PublisherComboBoxTableCell.forTableColumn(moduleSubscriber.getTopicPublishers()));

        speedColumn.setCellValueFactory(cellData -> cellData.getValue().customSpeedProperty());
        speedColumn.setCellFactory(CustomTextFieldTableCell.forTableColumn(new FloatValidator()));

        calculatedSpeedColumn.setCellValueFactory(cellData -> cellData.getValue().calculatedSpeedProperty());
        calculatedSpeedColumn.setCellFactory(TextFieldTableCell.<UARTConfiguration>forTableColumn());

        // setItems takes an observable list, so rows the controller adds or removes appear in the
        // table without a manual refresh.
        uartConfigurationTable.setItems(getController().getDataModel().getConfigurationList());
    }

    @FXML
    public void addRow(ActionEvent event) {
        getController().addCustomConfiguration();
    }

    @FXML
    public void removeRow(ActionEvent event) {
        // getSelectedItem returns null when no row is selected, and that null is passed to the
        // controller unchanged.
        getController().removeConfiguration(uartConfigurationTable.getSelectionModel().getSelectedItem());
    }

    UARTController getController() {
        return (UARTController) controller;
    }
}
