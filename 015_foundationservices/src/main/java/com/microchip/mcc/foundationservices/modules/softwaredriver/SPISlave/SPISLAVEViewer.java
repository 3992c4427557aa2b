/*
 * Drives the SPI slave configuration table, whose fxml fields are injected by the loader.
 * initialiseView sets how each column reads and edits a configuration row. bind points the table
 * at the controller's configuration list. The add and remove buttons only forward to the
 * controller, which owns that list, so rows change through the controller rather than through the
 * table.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPISlave;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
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
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/**
 * This class is the Controller for the SPISLAVEViewer JavaFX fxml file
 */
public class SPISLAVEViewer extends FoundationServicesBaseViewer 
{
	@FXML public TableView<SPISLAVEConfiguration> spiConfigurationTable;	
	@FXML public TableColumn<SPISLAVEConfiguration, CustomString> nameColumn;
	@FXML public TableColumn<SPISLAVEConfiguration, CustomString> modeColumn;
	@FXML public TableColumn<SPISLAVEConfiguration, CustomPublisher> peripheralColumn;

	@FXML public Button addButton;
	@FXML public Button removeButton;
	
	/**
	 * The file name is resolved relative to this class's package, and createViewer gives it to a
	 * new loader on each call.
	 */
	private static final URL fxmlResourceURL = 
			SPISLAVEViewer.class.getResource("SPISLAVEViewer.fxml");

	public static IModuleViewer createViewer(IModule module, ClassLoader cl) 
	{
		return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}

	public void initialiseView() 
	{

		// Get a reference to the subscriber from the controller
		ModuleSubscriber moduleSubscriber = getController().getDataModel().getAvailableSubModules();

		// Define the mapping between the FX Table columns and the data model items
		nameColumn.setCellValueFactory(cellData -> cellData.getValue().nameProperty());
		nameColumn.setCellFactory(CustomTextFieldTableCell.forTableColumn());

		modeColumn.setCellValueFactory(cellData -> cellData.getValue().modeProperty());
		// The mode choices are read from SPIModes.getModes() once, when the view is initialised.
		modeColumn.setCellFactory(SimpleComboBoxTableCell.forTableColumn(SPIModes.getModes()));

		peripheralColumn.setCellValueFactory(cellData -> cellData.getValue().getCustomModuleSelectionProperty());
		// The peripheral choices are the publishers known to the submodule subscriber taken from
		// the controller's data model at initialisation time.
		peripheralColumn.setCellFactory(PublisherComboBoxTableCell.forTableColumn(moduleSubscriber.getTopicPublishers()));


	}

	@Override
	public void bind(IModule module) 
	{
		// super.bind runs before getController is used on the next line.
		super.bind(module);
		// The rows are the controller's configuration list itself, so adding and removing in the
		// controller is what the table shows.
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
		// The selected item is null when no row is selected, and it is passed to the controller as
		// it is.
		getController().removeConfiguration(spiConfigurationTable.getSelectionModel().getSelectedItem());
	}

	public SPISLAVEController getController() 
	{
		// The cast throws ClassCastException if this viewer was given a controller of another
		// type.
		return (SPISLAVEController) this.controller;
	}
}
