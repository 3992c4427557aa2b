/*
 * Shows the board crystal component read-only: a text field with its frequency and a table pairing
 * each component pin with the pic pin it connects to. The controls come from the FXML file next to
 * this class. initialiseView sets up the columns and the table height binding. refresh, called
 * from the controller's load, rebuilds the rows from the controller's component data.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.crystalOscillator;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareViewer;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;

import java.net.URL;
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
import javafx.scene.control.TextField;

public class CrystalOscillatorViewer extends FirmwareViewer {
	
	/**
	 * Cleared and refilled on each load, then copied into the table's items.
	 */
	ObservableList<TableContents> obsList=FXCollections.observableArrayList();  
	
	@FXML
	public TextField txtboxFrequency;

    @FXML
    public TableView<TableContents> tableViewDataEntry;
    
    @FXML
    public TableColumn<TableContents, String> tableColPinName;
    
    @FXML
    public TableColumn<TableContents, String> tableColPinConnections;
    
    /**
     * Resolved relative to this class's package.
     */
    public static final URL FXML_URL = CrystalOscillatorViewer.class.getResource("CrystalOscillatorView.fxml");

	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
	}

    @Override
    protected void initialiseView() {       
        // initialise the result area columns
        initializeColumns();
                        
        // calculate the table size based on the number of selection
        tableViewDataEntry.setFixedCellSize(25);
        // Height is rows times 25 plus 40, e.g. 2 rows give 90; it is bound to the item count, so
        // it follows row changes.
        tableViewDataEntry.prefHeightProperty().bind(Bindings.size(tableViewDataEntry.getItems()).multiply(tableViewDataEntry.getFixedCellSize()).add(40));
        // Binding min and max to the preferred height pins the table to exactly that size.
        tableViewDataEntry.minHeightProperty().bind(tableViewDataEntry.prefHeightProperty());
        tableViewDataEntry.maxHeightProperty().bind(tableViewDataEntry.prefHeightProperty());
    }
    
    public void refresh()
    {
    	loadData();   	
    }
    
    private CrystalOscillatorController getController() {
    	IModuleController crysController=controller;
    	// The assert runs only when assertions are enabled; otherwise a wrong controller fails at
    	// the cast with ClassCastException.
    	assert crysController instanceof CrystalOscillatorController;
		return ((CrystalOscillatorController)crysController);
    }
    
    private void initializeColumns() {
    
    	// Cells read straight from each row's string properties.
    	tableColPinName.setCellValueFactory(cellData -> cellData.getValue().pinName);
    	tableColPinConnections.setCellValueFactory(cellData -> cellData.getValue().pinConnections);
      
    }
    
    private void loadData() {
    	
    	int flag = 0;
    	obsList.clear();
    	tableViewDataEntry.getItems().clear();
    	Map<String, String> compPinNumberToName = getController().getComponentNumberToName();
    	
    	Map<IConnectorBean, Set<IConnectorBean>> componentPinConnection = getController().getComponentPinConnection();
    	
    	for ( Map.Entry<IConnectorBean, Set<IConnectorBean>> entry : componentPinConnection.entrySet()) {
			flag = 0;
			IConnectorBean mypin = entry.getKey();
			// Falls back to the raw pin number when the component has no name for it.
			String mypinname = compPinNumberToName.get(mypin.getPinNumber());
			if ( null == mypinname ){
				mypinname = mypin.getPinNumber();
			}
			
			Set<IConnectorBean> otherpins = entry.getValue();
			// Only the first pic connection is shown per component pin; further connections are
			// not listed.
			for (IConnectorBean bean : otherpins) {
				if (bean.getParent().getGroup().equals("pic")) {
					obsList.add(new TableContents(mypinname,bean.getPinNumber()));
					flag = 1;
					break;
				}
			}
			
			// Component pins with no pic connection still get a row, marked as not connected.
			if (flag != 1) {
				obsList.add(new TableContents(mypinname,"Not Connnected"));
				flag = 0;
			}
      	}
    	
    	tableViewDataEntry.getItems().addAll(obsList);
    	// Shows "" when the component has no value property.
    	txtboxFrequency.setText(getController().getComponentFrequency());
    	txtboxFrequency.setEditable(false);

    }
    
    /**
     * Row model for the pin table; the default constructor leaves both cells null.
     */
    public static class TableContents {
    	final SimpleStringProperty pinName=new SimpleStringProperty();
    	final SimpleStringProperty pinConnections=new SimpleStringProperty();
    	
    	public TableContents() {
    		this.pinConnections.set(null);
    		this.pinName.set(null);
    	}
    	
    	public TableContents(String pinName,String pinConnections) {
    		this.pinConnections.set(pinConnections);
    		this.pinName.set(pinName);
    	}
    	
    	public String getPinName() {
    		return pinName.get();
    	}
    	
    	public String getPinConnections() {
    		return pinConnections.get();
    	}
    	
    }
}
