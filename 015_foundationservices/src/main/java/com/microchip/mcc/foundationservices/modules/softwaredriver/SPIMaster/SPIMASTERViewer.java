/*
 * JavaFX view for the SPI master configurations, loaded from the FXML file named after this class.
 * initialiseView binds each table column to a property of SPIConfiguration and picks its editor.
 * Name and speed use text fields, with speed checked as a float. Mode, data input sample and
 * peripheral use combo boxes, and calculated speed uses a number converter. bind points the table
 * at the controller's configuration list, and the add and remove buttons ask the controller to
 * change that list.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPIMaster;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.util.FloatValidator;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
import com.microchip.mcc.foundationservices.modules.softwaredriver.SPIHelper.SPIDataInputSample;
import com.microchip.mcc.foundationservices.modules.softwaredriver.SPIHelper.SPIModes;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;
import com.microchip.mcc.foundationservices.resources.CustomPublisher;
import com.microchip.mcc.foundationservices.resources.CustomString;
import com.microchip.mcc.foundationservices.resources.CustomTextFieldTableCell;
import com.microchip.mcc.foundationservices.resources.PublisherComboBoxTableCell;
import com.microchip.mcc.foundationservices.resources.SimpleComboBoxTableCell;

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
import javafx.util.converter.NumberStringConverter;

public class SPIMASTERViewer extends FoundationServicesBaseViewer
{
    @FXML
    public TableView<SPIConfiguration> spiConfigurationTable;

    @FXML
    public TableColumn<SPIConfiguration, CustomString> nameColumn;

    @FXML
    public TableColumn<SPIConfiguration, CustomString> modeColumn;

    @FXML
    public TableColumn<SPIConfiguration, CustomString> dataInputSampleColumn;

    @FXML
    public TableColumn<SPIConfiguration, CustomString> speedColumn;

    @FXML
    public TableColumn<SPIConfiguration, Number> calculatedSpeedColumn;

    @FXML
    public TableColumn<SPIConfiguration, CustomPublisher> peripheralColumn;

    @FXML
    public Button addButton;

    @FXML
    public Button removeButton;

    /**
     * The selected value is stored as the custom token usecaseComboSettings. SPIMASTERGenerator
     * compares that token to decide whether to emit the example files.
     */
    @FXML
    @MCCCustomToken(value = "usecaseComboSettings")
    public ComboBox usecaseComboSettings;

    @FXML
    public TitledPane examplePane;

    /**
     * Resolved once when the class loads, as the resource "SPIMASTERViewer.fxml" next to this
     * class.
     */
    private static final URL fxmlResourceURL = SPIMASTERViewer.class.getResource(SPIMASTERViewer.class.getSimpleName() + ".fxml");
    
    public static IModuleViewer createViewer(IModule module, ClassLoader cl)
    {
        // The loader is always built from the class-level URL, and the class loader is passed on
        // to the base helper.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    public void initialiseView()
    {
        // Fetched once per call; its publishers become the peripheral choices below.
        ModuleSubscriber moduleSubscriber = getController().getDataModel().getAvailableSubModules();

        nameColumn.setCellValueFactory(cellData -> cellData.getValue().nameProperty());
        nameColumn.setCellFactory(CustomTextFieldTableCell.forTableColumn());
        modeColumn.setCellValueFactory(cellData -> cellData.getValue().modeProperty());
        // Mode and data input sample cells offer only the fixed lists from the SPI helper classes.
        modeColumn.setCellFactory(SimpleComboBoxTableCell.forTableColumn(SPIModes.getModes()));
        dataInputSampleColumn.setCellValueFactory(cellData -> cellData.getValue().dataInputSampleProperty());
        dataInputSampleColumn.setCellFactory(SimpleComboBoxTableCell.forTableColumn(SPIDataInputSample.getInputSamples()));
        speedColumn.setCellValueFactory(cellData -> cellData.getValue().speedProperty());
        // Speed edits are checked by a float validator, while calculated speed below is shown
        // through a number-to-string converter.
        speedColumn.setCellFactory(CustomTextFieldTableCell.forTableColumn(new FloatValidator()));

        calculatedSpeedColumn.setCellValueFactory(cellData -> cellData.getValue().calculatedSpeedProperty());
        calculatedSpeedColumn.setCellFactory(TextFieldTableCell.forTableColumn(new NumberStringConverter()));
        peripheralColumn.setCellValueFactory(cellData -> cellData.getValue().getCustomModuleSelectionProperty());
        peripheralColumn.setCellFactory(PublisherComboBoxTableCell.forTableColumn(moduleSubscriber.getTopicPublishers()));
    }

    @Override
    public void bind(IModule module)
    {
        super.bind(module);
        // The table shows the controller's list itself, so rows the controller adds or removes
        // appear without copying.
        spiConfigurationTable.setItems(getController().getDataModel().getConfigurationList());
    }

    @FXML
    public void addRow(ActionEvent event)
    {
        getController().addCustomConfiguration();
    }

    @FXML
    public void removeRow(ActionEvent event)
    {
        // With no row selected, getSelectedItem returns null, and that null is passed to the
        // controller.
        getController().removeConfiguration(spiConfigurationTable.getSelectionModel().getSelectedItem());
    }

    public SPIMASTERController getController()
    {
        // Casts the base controller field, which throws ClassCastException if the view is bound to
        // any other controller type.
        return (SPIMASTERController) controller;
    }
}
