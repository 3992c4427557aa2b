package com.microchip.mcc.softwareabstraction.modules.can;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.FrequencyValidator;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.util.Callback;

/**
 * The Viewer class corresponding to the CAN module. A sub-class of BaseViewer, 
 * that allows us to control the FXML view.
 * <p>
 * The main elements of this are:
 * <ul>
 * <li>Injected FXML objects and their tokens, allowing CAN properties
 * to be displayed for the user to modify. These are linked together via MCCCustomToken name,
 * which should map to a corresponding key in the application token store.
 * </li>
 * <li>FXMLLoader logic: the viewer is created from the CANFDView.fxml resource.
 * </li>
 * <li>initialiseView: a routine to take the internal state of the CAN module and use it to configure some
 * of the UI virtual components. This is used when the viewer is loaded for the first time according to new
 * or stored values.
 * </li>
 * <li>Code to handle on-event changes, such as onAddFifoRow(), which respond to button clicks to create new fifo rows.
 * </li>
 * </ul>
 */
public class CANFDViewer extends BaseViewer {

    
    /*
     *  General Settings
     */
    
    @FXML
    public Label clockSourceLabel;

    /**
     * This token name is also matched literally in handleOnSettingsChange, so a rename must change
     * both places.
     */
    @MCCCustomToken("Can Clock source")
    @FXML
    public ComboBox<String> clockSource;

    @FXML
    public Label clockSourceFreqLabel;

    @MCCCustomToken("Can Clock source frequency")
    @FXML
    public TextField clockSourceFreq;

    /**
     * Matched literally in handleOnSettingsChange; a change to this value updates the nominal
     * bit-rate pane.
     */
    @MCCCustomToken("Can Clock frequency")
    @FXML
    public TextField clkFreq;

    /* 
     * Nominal Bit Rate
     */
    @MCCCustomToken("Nominal Bit Rate")
    @FXML
    public ComboBox<String> nbrBitRate;

    /**
     * Matched literally in handleOnSettingsChange.
     */
    @MCCCustomToken("Nominal Time Quanta")
    @FXML
    public ComboBox<String> nbrTq;
    
    @MCCCustomToken("Nominal Sample Point")
    @FXML
    public ComboBox<String> nbrSamplePoint;

    @MCCCustomToken("Nominal Time Segment1")
    @FXML
    public TextField nbrTextSeg1;

    @MCCCustomToken("Nominal Time Segment2")
    @FXML
    public TextField nbrTextSeg2;
    
    /*
     *  General Settings
     */
    @MCCCustomToken("Enable CRC")
    @FXML
    public CheckBox enableCRC;

    @MCCCustomToken("Error Interrupt")
    @FXML
    public CheckBox enableErrorInt;

    /*
     *  FIFO Select
     */ 
    @MCCCustomToken("Add Fifo Select Options")
    @FXML
    public ComboBox<String> addFifoComboBox;

    /*
     *  Fifo Total RAM Space
     */ 
    @MCCCustomToken("Fifo Total RAM Space")
    @FXML
    public TextField fifoRAMSpace;

    /*
     *  Fifo Tx RAM Space 
     */ 
    @MCCCustomToken("Fifo Tx RAM Space")
    @FXML
    public TextField fifoTxRAMSpace;

    /*
     *  Fifo Rx RAM Space 
     */ 
    @MCCCustomToken("Fifo Rx RAM Space")
    @FXML
    public TextField fifoRxRAMSpace;

    /*
     *  Grid Pane objects to display general settings, nominal bit rate and fifo settings.
     */  
    @MCCHelpMap(helpFilePath = "can.hs", helpTopicMapId="mcu16_CANFD_controls_generalsettings")
    @FXML
    public GridPane generalSettings;
    
    @MCCHelpMap(helpFilePath = "can.hs", helpTopicMapId="mcu16_CAN_controls_nominalbitrate")
    @FXML
    public GridPane nbrGridPane;
    
    /**
     * Resolved once, relative to this class's package.
     */
    private static final URL fxmlResourceURL = CANFDViewer.class.getResource("CANFDView.fxml");
    
    /**
     * Create a new Viewer object used to configure the
     * CAN settings.
     *
     * @param module - the CAN module that will link to this viewer class.
     * @param cl - the class loader used to create the viewer.
     * @return  - a new viewer class for a module instance Module.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    /*
     * Fifo Add Button
     */  
    @FXML
    public Button addFifoButton;
    
    /*
    *  Add Filter Button
    */
    @FXML
    public Button addFilterButton;
    
    /**
     * FIFO table. Linked to a table model.
     */
    private CANFDFifoModel canFifoTable;
    
    /*
     *  Fifo Settings 
     */
    @MCCHelpMap(helpFilePath = "can.hs", helpTopicMapId="mcu16_CAN_controls_fifosettings")
    @FXML
    public TableView<CANFDFifoRow> fifoTable;
    
    @FXML
    public TableColumn<CANFDFifoRow, String> fifoName;
    
    @FXML
    public TableColumn<CANFDFifoRow, String> fifoDepth;
    
    @FXML
    public TableColumn<CANFDFifoRow, String> fifoPayload;
    
    @FXML
    public TableColumn<CANFDFifoRow, String> fifoDirection;
    
    @FXML
    public TableColumn<CANFDFifoRow, String> fifoCustomName;

    @FXML
    public TableColumn<CANFDFifoRow, String> fifoTransmitPriority;
    
    @FXML
    public TableColumn<CANFDFifoRow, String> fifoInterrupt;
    
    @FXML
    public TableColumn<CANFDFifoRow, Boolean> fifoRemoveRow;
   
    /*
     *  Filter Option
     */ 
    @MCCCustomToken("Filter Option")
    @FXML
    public ComboBox<String> filterSel;
    
    /*
     *  Filter settings 
     */
    @MCCHelpMap(helpFilePath = "can.hs", helpTopicMapId="mcu16_CAN_controls_filterobject")
    @FXML
    public GridPane filterGridPane;

    /**
     * Prepares the view for first use.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void initialiseView() {
        
        //Set up fields for safe user input.

        setValidator(clkFreq, new FrequencyValidator());
        // The nominal bit-rate pane starts disabled when no CAN clock is available; it is updated
        // again on each "Can Clock frequency" change.
        updateBitRateSettingPaneVisibility();
        
        // Set icons for the add buttons
        Image addIcon = new Image(getClass().getResourceAsStream("add.png"));
        // One Image can back several ImageViews, but a node can have only one parent, so each
        // button needs its own ImageView.
        addFifoButton.setGraphic(new ImageView(addIcon));
        addFilterButton.setGraphic(new ImageView(addIcon));
      
        safeSetItems(filterSel, getController().getCanFilterHandler().updateFilterSelOptions());
        
        // The fifo table is set up before the filter panes, whose receive options come from the
        // fifo handler.
        initializeFifoAllocationTable();
        initializeFilterObjectSettings();
        
        updateBitRateCombobox();

        // Controlling visibility of the clock nodes depending on whether clock handling is enabled.
        initializeClockHandling();

        // The CRC check box appears only when the controller reports ISO CRC support.
        setShown(enableCRC, getController().isIsoCrcSupported());
    }
    
    /**
     * Extracts any information needed from the clock context,
     * and ensures that the clock options are displayed conditionally,
     * depending on whether clock handling is enabled or not.
     * 
     */
    private void initializeClockHandling() {
        final CANFDClockController clockController = getController().getCANClockController();
        // Handling clock context, i.e. source and source frequency
        if (clockController.isClockHandlingEnabled()) {
            // Can Clock source. If there are no options to display, hide the clock source field.
            if (clockController.getClockSourceOptions().isEmpty()) {
                setShown(clockSourceLabel, false);
                setShown(clockSource, false);
            } else {
                safeSetItems(clockSource, clockController.getClockSourceOptions());
            }
            setValidator(clockSourceFreq, new FrequencyValidator());
            // The source frequency visibility is checked once here; later "Can Clock source"
            // changes check it again.
            updateClockSourceFreqVisibility();
        // Clock handling is disabled: the clock source and source
        // frequency are not displayed in the view.
        } else {
            setShown(clockSourceLabel, false);
            setShown(clockSource, false);
            setShown(clockSourceFreqLabel, false);
            setShown(clockSourceFreq, false);
        }
    }
    
    /**
     * Updates the visibility of the Can clock source frequency field and label,
     * depending on whether the clock source frequency is handled by the software layer.
     */
    private void updateClockSourceFreqVisibility() {
        final boolean shouldShow = getController().getCANClockController().isClockSourceFreqHandledBySwLayer();
        setShown(clockSourceFreqLabel, shouldShow);
        setShown(clockSourceFreq, shouldShow);
    }


    /**
     * Sets the visibility of the node.
     * If the node is visible, it should also be managed.
     * If the node is hidden, it should not be managed.
     * @param node The JavaFx object that appears in the view interface.
     * @param shouldShow Whether the node is shown and managed.
     */
    private void setShown(Node node, boolean shouldShow) {
        // A hidden node is also unmanaged, so the GridPane leaves no empty gap where it was.
        node.setVisible(shouldShow);
        node.setManaged(shouldShow);
        
    }
    
  

    /**
     * Updates the Nominal Bit Rate options
     */
    private void updateBitRateCombobox() {
        List<String> bitRateOptions = Arrays.asList(CANFDNominalBaudKeyDefinitions.BitRate.OPTIONS);
        safeSetItems(nbrBitRate, getCustomBitRateSortedList(bitRateOptions));
    }
    
    /**
     * Initialize Fifo allocation table.
     */
    private void initializeFifoAllocationTable() {
        
        canFifoTable= getController().getCanFifoHandler().getCanFifoTable();
        
        fifoName.setCellValueFactory(new Callback<CellDataFeatures<CANFDFifoRow, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(CellDataFeatures<CANFDFifoRow, String> cellData) {
                return cellData.getValue().getFifoName();
            }
        });
        // Combined with setEditable(false), this column only displays the name.
        fifoName.setCellFactory(TextFieldTableCell.forTableColumn());
        fifoName.setEditable(false);
     
        fifoDepth.setCellValueFactory(new Callback<CellDataFeatures<CANFDFifoRow, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(CellDataFeatures<CANFDFifoRow, String> cellData) {
                return cellData.getValue().getFifoDepth();
            }
        });
        // The table reuses cells, so each call must return a new cell instance.
        fifoDepth.setCellFactory(new Callback<TableColumn<CANFDFifoRow, String>, TableCell<CANFDFifoRow, String>>() {
            @Override
            public CANFDFifoDepthComboBox call(TableColumn<CANFDFifoRow, String> column) {
                return new CANFDFifoDepthComboBox();
            }
        });
        fifoDepth.setEditable(true);

        fifoPayload.setCellValueFactory(new Callback<CellDataFeatures<CANFDFifoRow, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(CellDataFeatures<CANFDFifoRow, String> cellData) {
                return cellData.getValue().getFifoPayload();
            }
        });
        fifoPayload.setCellFactory(TextFieldTableCell.forTableColumn());
        fifoPayload.setEditable(false);
        fifoPayload.setStyle("-fx-alignment: CENTER;");     

        fifoDirection.setCellValueFactory(new Callback<CellDataFeatures<CANFDFifoRow, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(CellDataFeatures<CANFDFifoRow, String> cellData) {
                return cellData.getValue().getFifoOperation();
            }
        });
        fifoDirection.setCellFactory(new Callback<TableColumn<CANFDFifoRow, String>, TableCell<CANFDFifoRow, String>>() {
            @Override
            public CANFDFifoOperationComboBox call(TableColumn<CANFDFifoRow, String> column) {
                return new CANFDFifoOperationComboBox();
            }
        });
        fifoDirection.setEditable(true);

        fifoCustomName.setCellValueFactory(new Callback<CellDataFeatures<CANFDFifoRow, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(CellDataFeatures<CANFDFifoRow, String> cellData) {
                return cellData.getValue().getFifoCustomName();
            }
        });
        fifoCustomName.setCellFactory(new Callback<TableColumn<CANFDFifoRow, String>, TableCell<CANFDFifoRow, String>>() {
            @Override
            public CANFDCustomNameTextField call(TableColumn<CANFDFifoRow, String> column) {
                return new CANFDCustomNameTextField();
            }
        });
        fifoCustomName.setEditable(true);

        fifoTransmitPriority.setCellValueFactory(new Callback<CellDataFeatures<CANFDFifoRow, String>, ObservableValue<String>>() {
            @Override
               public ObservableValue<String> call(CellDataFeatures<CANFDFifoRow, String> cellData) {
                return cellData.getValue().getFifoTransmitPriority();
            }
        });
        fifoTransmitPriority.setCellFactory(new Callback<TableColumn<CANFDFifoRow, String>, TableCell<CANFDFifoRow, String>>() {
            @Override
            public CANFDFifoTrPriorityComboBox call(TableColumn<CANFDFifoRow, String> column) {
                return new CANFDFifoTrPriorityComboBox();
            }
        });
        fifoTransmitPriority.setEditable(true);
        
        if (getController().getCanFifoHandler().hasFifoInterrupts()) {
            fifoInterrupt.setCellValueFactory(new Callback<CellDataFeatures<CANFDFifoRow, String>, ObservableValue<String>>() {
                @Override
                public ObservableValue<String> call(CellDataFeatures<CANFDFifoRow, String> cellData) {
                    return cellData.getValue().getFifoInterrupt();
                }
            });
            fifoInterrupt.setCellFactory(new Callback<TableColumn<CANFDFifoRow, String>, TableCell<CANFDFifoRow, String>>() {
                @Override
                public CANFDFifoInterruptComboBox call(TableColumn<CANFDFifoRow, String> param) {
                    return new CANFDFifoInterruptComboBox();
                }
            });
            fifoInterrupt.setEditable(true);
        } else {
            // Without fifo interrupts the column gets no factories and is only hidden.
            fifoInterrupt.setVisible(false);
        }
        
        fifoRemoveRow.setCellValueFactory(new Callback<CellDataFeatures<CANFDFifoRow, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(CellDataFeatures<CANFDFifoRow, Boolean> cellData) {
                // The value is true for every non-null row; the delete cell decides how to show
                // it.
                return new SimpleBooleanProperty(cellData.getValue() != null);
            }
        });
        
        fifoRemoveRow.setCellFactory(new Callback<TableColumn<CANFDFifoRow, Boolean>, TableCell<CANFDFifoRow, Boolean>>() {
            @Override
            public TableCell<CANFDFifoRow, Boolean> call(TableColumn<CANFDFifoRow, Boolean> column) {
                // Each delete cell gets the controller so that it can remove its row through the
                // model.
                return new CANFDFifoDeleteButtonCell(CANFDViewer.this.getController());
            }
        });

        // The table shows the model's own row list, so rows added or removed there appear without
        // further calls. canFifoTable must be assigned before this line.
        fifoTable.setItems(canFifoTable.getFifoRows());
    }
   
    /**
     * Loading the panes for the available filters.
     */
    private void initializeFilterObjectSettings() {
    	
        //initializes all filter pane
        Map<String, CANFDFilterKeyDefinition> filterKeyRowMap = getController().getCanFilterHandler().getFilterKeyRowMap();
        Map<String, CANFDFilterObjPaneViewer> filterPaneMap = getController().getCanFilterHandler().getFilterPaneMap();
        if (!(filterPaneMap.isEmpty())) {
            int filterPaneCount = 0;
            
            List<String> sortedFilterList = new ArrayList<>();
            sortedFilterList.addAll(filterPaneMap.keySet());
            Collections.sort(sortedFilterList, new FilterCompare());
            for(String filter : sortedFilterList) {
            	CANFDFilterKeyDefinition filterKeys = filterKeyRowMap.get(filter);

            	CANFDFilterObjPaneViewer filterPane = filterPaneMap.get(filter);
            	// A pane with no key definition is never linked or shown. filterPaneCount counts
            	// only added panes, so the grid rows stay consecutive.
            	if (filterPane != null && filterKeys != null) {
            		linkKeysListenersToPaneViewer(filterPane, filterKeys);
            		filterGridPane.add(filterPane.filterTitledPane, 0, filterPaneCount);
            		filterPaneCount++;
            	}
            }
        }
    
        updateFilterSel();
    }

    /**
     * Reinitializes the viewer by removing all existing filter objects.
     */
    @Override
    protected void reinitialiseView() {
    	super.reinitialiseView();
    	// Removes every child, so the filter panes must be added again; changeDisplay does this
    	// during UPDATING.
    	filterGridPane.getChildren().removeAll(filterGridPane.getChildren());
    }

    /**
     * Responds to a token key change by updating the related view components.
     *
     */
    @Override
    protected void changeDisplay(ITokenKey key) {

        // reinitialiseView empties filterGridPane, and the first change during UPDATING rebuilds
        // the filter panes. The empty check keeps later changes in the same update from adding the
        // panes again.
        if (getController().getStatus().equals(AModuleController.Status.UPDATING)) { //initial reinitialisation
            if (filterGridPane.getChildren().isEmpty()) {
                initializeFilterObjectSettings();
            } 
        }
	
        // Keys owned by other controllers are ignored.
        if ((key != null) && key.isOwnedBy(this.controller)) {
            // matches() needs the whole name to match, so "Filter3 Invalid Message ID" never
            // matches this first pattern. The filter checks run before the "FIFO" check, so these
            // keys never reach the fifo handler.
            if (key.getName().matches("Filter\\d+ Message ID")) {
                updateFilterValidMsgArea(key);
            } else if (key.getName().matches("Filter\\d+ Invalid Message ID")) {
                updateFilterInValidMsgArea(key);
            } else if (key.getName().contains("FIFO")) { // FIFO Number, Depth, Operation and Payload .
                handleOnFifoAllocationChange(key);
            } else {
                handleOnSettingsChange(key);
            }
        }
    }
    
    /**
     * Updates the related viewer component states according to the associated token key.
     * @param key The key affected by the onSetting change.
     */
    protected void handleOnSettingsChange(ITokenKey key) {
	
        switch(key.getName()) {
            case "Can Clock frequency":
                // Updates visibility of the nominal bit-rate setting pane. Disables
                // all the fields within the nominal bit-rate setting pane, if clock
                // is not available.
                updateBitRateSettingPaneVisibility();
                break;
            case "Can Clock source":
                // Updates visibility of clock source frequency
                updateClockSourceFreqVisibility();
                break;
            case "Nominal Bit Rate":
                // Updates the valid range of nominal time quanta, according to the selected nominal Bit rate.
                handleNominalTqSamplePt();

                break;
            case "Nominal Time Quanta":
                // Updates the nominal sample point options, according to the selected nominal time quanta.
                onNominalTimeQuantaKeyChange();
                break;
            case "Fifo Count":
                // Updates the Fifo Select Options and refreshes the fifo table
                onFifoCount();
                break;
            case "Add Fifo Select Options":
                onFifoSelect(key);	
                break;
            case "Filter Option":
                onFilterSelect(key);
                break;
            default:
        }
    }
    
    /**
     * Fetches the controller associated with the CAN module.
     * @return The model controller of the parent module.
     */
    private CANFDController getController() {
        // Assumes the module's controller is a CANFDController; any other type throws
        // ClassCastException.
        return (CANFDController)getModule().getController();
    }
    
    /**
     * Updates the nominal time quanta options and disables the time quanta and
     * sample point combo boxes if there are no valid options.
     */
    private void handleNominalTqSamplePt() {
        //Update Nominal Time Quanta Options
        List<String> validNominalTqList = getController().getCanNominalBaud().getCanNominalBaudKeyDefinition().getValidTimeQuantaOptions();
        safeSetItems(nbrTq, validNominalTqList);    
        // With no valid time quanta, the sample point box is disabled as well, since its options
        // depend on the selected time quanta.
        nbrTq.setDisable(validNominalTqList.isEmpty());
        nbrSamplePoint.setDisable(validNominalTqList.isEmpty());
    }
    
    /**
     * Handles the nominal TQ key change, by updating both the nominal sample point options 
     * and the TQ options.
     */
    private void onNominalTimeQuantaKeyChange() {
        // Update the immediately depending values and fields
        handleNominalTqSamplePt();
        // Update nominal sample points
        safeSetItems(nbrSamplePoint, getController().getCanNominalBaud()
                .getCanNominalBaudKeyDefinition().getNominalSamplePtOptions());
    }
   
    /**
     * Updates the visibility of the nominal baudrate
     * settings pane, based on the can clock availability.
     */
    private void updateBitRateSettingPaneVisibility() {
        // The pane is disabled, not hidden, so its fields stay visible but cannot be edited.
        nbrGridPane.setDisable(!getController().getCANClockController().isCANClockAvailable());
    }
    
    /**
     * Add New Fifo Row.
     */
    @FXML
    public void onAddFifoRow(ActionEvent event) {
	getController().getCanFifoHandler().onAddFifoRow();
    }
    
    /**
     * Disables the Add Fifo combo box when there is no Fifo selection option.  
     */
    @SuppressWarnings("unused")
    private void onFifoSelect(ITokenKey key) {

        if (getController().tokenStore.hasValue(key)) {
            String fifoSelectOpt = (String) getController().tokenStore.getValue(key);
            // "NA" marks that no fifo can be added. If the key has no value, the box keeps its
            // current state.
            if(fifoSelectOpt.equals("NA")) {
                addFifoComboBox.setDisable(true);
            } else {
                addFifoComboBox.setDisable(false);
            }
        }
    }
    
    /**
     * Set filter options
     */
    @SuppressWarnings("unused")
    private void onFilterSelect(ITokenKey key) {
        if (getController().tokenStore.hasValue(key)) {
            String filterSelectOpt = (String) getController().tokenStore.getValue(key);
            if(filterSelectOpt.equals("NA")) {
		filterSel.setDisable(true);
            } else {
                filterSel.setDisable(false);
            }
    
            // The filter options list is rebuilt here only while the module is loading.
            if(getController().getStatus().equals(AModuleController.Status.LOADING)) {
                updateFilterSel();
            }	  
        }
    }
    
    /**
     * Updates the fifo row model based on the key provided. 
     * @param key
     */
    @SuppressWarnings("unlikely-arg-type")
    protected void handleOnFifoAllocationChange(ITokenKey key) {
        String keyName = key.getName();

        // The pattern allows one or two digits, FIFO0 to FIFO99. A three-digit fifo number matches
        // no branch and is dropped.
        if (keyName.matches("FIFO\\d\\d? Payload")) {
            CANFDFifoRow fifoRow = getFifoRow(keyName, " Payload");
            if (fifoRow != null) {
                fifoRow.setFifoPayload((String) tokenStore.getValue(key));
            }
        } else if (keyName.matches("FIFO\\d\\d? Depth")) {
            CANFDFifoRow fifoRow =  getFifoRow(keyName, " Depth");
            if ( fifoRow != null) {
                fifoRow.setFifoDepth((String) tokenStore.getValue(key));
            }
        } else if (keyName.matches("FIFO\\d\\d? Operation")){
            CANFDFifoRow fifoRow =  getFifoRow(keyName, " Operation");
            if ( fifoRow != null) {
                fifoRow.setFifoDirection((String) tokenStore.getValue(key));
                CANFDFifoHandler fifoHandler = getController().getCanFifoHandler();
                // The TXQ check comes first, so the TXQ row always gets the TXQ interrupt options,
                // whatever direction is stored. For other rows, a value other than "TX" or "RX"
                // leaves the interrupt options unchanged.
                if (fifoRow.getFifoName().get().equals("TXQ")) {
                    // Interrupt case, if Fifo name is TXQ.
                    fifoRow.setFifoInterruptOptions(fifoHandler.getTxqInterruptOptions());
                } else if (tokenStore.getValue(key).equals("TX")) {
                    fifoRow.setFifoInterruptOptions(fifoHandler.getTxFifoInterruptOptions());
                } else if (tokenStore.getValue(key).equals("RX")) {
                    fifoRow.setFifoInterruptOptions(fifoHandler.getRxFifoInterruptOptions());
		}
            }
            // This runs even when no row was found, because a direction change alters which fifos
            // the filters can receive into.
            updateRxFifoOptions();
        } else if (keyName.matches("FIFO\\d\\d? Custom Name")) {
            CANFDFifoRow fifoRow =  getFifoRow(keyName, " Custom Name");
            if ( fifoRow != null) {
                fifoRow.setFifoCustomName((String) tokenStore.getValue(key));
            }
        } else if (keyName.matches("FIFO\\d\\d? Transmit Priority")) {
            CANFDFifoRow fifoRow =  getFifoRow(keyName, " Transmit Priority");
            if ( fifoRow != null) {
                fifoRow.setFifoTransmitPriority((String) tokenStore.getValue(key));
            }
        } else if (keyName.matches("FIFO\\d\\d? Interrupt")) {
            CANFDFifoRow fifoRow =  getFifoRow(keyName, " Interrupt");
            if ( fifoRow != null) {
                fifoRow.setFifoInterrupt((String) tokenStore.getValue(key));
            }
        } else if (keyName.matches("FIFO\\d\\d? Enable")) {
            // Enabling or disabling a fifo changes the receive options offered to every filter
            // pane.
            updateRxFifoOptions();
        }
    }

    /**
     * Fetches the fifo row that matches the current key name, from the fifo row map.
     * @param keyName The token key name found within the token object.
     * @param keyType The keyname is concatenated with a keytype value for easier string manipulation.
     * @return Returns the matching CANFDFifoRow or null, based on the key information provided.
     */
    private CANFDFifoRow getFifoRow(String keyName, String keyType) {
        CANFDFifoRow fifoRow = null;
        // Strips the suffix to get the row name, e.g. "FIFO3 Depth" with " Depth" gives "FIFO3".
        // The key type must include its leading space, or the result keeps a trailing blank and
        // matches no row.
        String fifoName = keyName.replace(keyType, "");
        // The TXQ uses the key name 'FIFO0', but its fifo row is named 'TXQ'.
        // Therefore, the 'FIFO0' String is swapped to 'TXQ' when matching to a fifo row.
        if (fifoName.equals("FIFO0")) {
            fifoName = "TXQ";
        }
        
        Map<String, CANFDFifoRow> map = getController().getCanFifoHandler().getFifoRowMap();
        // Returns null when the row map is null, empty or has no row of that name; every caller
        // checks for null and then skips the update.
        if (map != null && !map.isEmpty()) {
            fifoRow = map.get(fifoName);
        }
        return fifoRow;
    }
    
    /**
     * Updates the Fifo select combo box once fifo count changes.  
     */
    @SuppressWarnings("unused")
    private void onFifoCount() {
        // updating Add Fifo Select Options
        safeSetItems(addFifoComboBox, getController().getCanFifoHandler().updateFifoSelOptions());

        // Updating Fifo Table
        fifoTable.refresh();
    }
    
    /**
     * Add new Filter   
     */
    @FXML
    public void onAddFilter(ActionEvent event) {

        CANFDFilterObjPaneViewer filterObjPane = getController().getCanFilterHandler().onAddFilterPane();
        if (filterObjPane != null) {
            CANFDFilterKeyDefinition filterKeys = getController().getCanFilterHandler().getFilterKeyRowMap().get(filterObjPane.getFilter());
            if (filterKeys != null) {
                // The new pane is not added to the grid here; refreshFilterGridPane adds it with
                // all the others in sorted order.
                linkKeysListenersToPaneViewer(filterObjPane, filterKeys);
                updateFilterSel();
                // force recalculation of grid positions.
                refreshFilterGridPane();
            }
        }
    }

    
    /**
     * Refreshes the filter grid pane by removing the overall filter objects from the grid pane and
     * re-adding them again.
     */
    private void refreshFilterGridPane() {
        // Remove all filter objects
        filterGridPane.getChildren().removeAll(filterGridPane.getChildren());

        // re-add filter objects again.
        Map<String, CANFDFilterObjPaneViewer> filterPaneMap = getController().getCanFilterHandler().getFilterPaneMap();
        if (!(filterPaneMap.isEmpty())) {
            int filterPaneCount = 0;

            List<String> sortedFilterList = new ArrayList<>();
            sortedFilterList.addAll(filterPaneMap.keySet());
            Collections.sort(sortedFilterList, new FilterCompare());
            for(String filter : sortedFilterList) {
                CANFDFilterObjPaneViewer filterPane = filterPaneMap.get(filter);

                // Rows are numbered from 0 in filter-number order with no gaps, e.g. filters 1, 3
                // and 7 go to rows 0, 1 and 2. This only repositions panes; the listeners stay as
                // linked earlier.
                if (filterPane != null) {
                    filterGridPane.add(filterPane.filterTitledPane, 0, filterPaneCount);
                    filterPaneCount++;
                }
            }
        }
    }
    
    /**
     * Links ModelController keys and their listeners to the viewer pane objects   
     */   
    private void linkKeysListenersToPaneViewer(CANFDFilterObjPaneViewer filterObjPane, CANFDFilterKeyDefinition filterKeys) {

        // The focus listener gets both the valid and invalid ID controls and their keys. The
        // change listener below works only on the valid ID text.
        CANFDTextAreaFocusListener textAreaFocusListner = new CANFDTextAreaFocusListener(filterObjPane.getInputMsgIdsControl(),
            filterObjPane.getInvalidMsgIdsControl(), filterKeys.getFilterMsgIDKey().getKey(), filterKeys.getFilterInvalidMsgIDKey().getKey());
        textAreaFocusListner.setValidator(new CANFDMsgIDValidator());
        filterObjPane.getInputMsgIdsControl().focusedProperty().addListener(textAreaFocusListner);

        CANFDTextAreaChangeListener textAreaChangeListner = new CANFDTextAreaChangeListener(filterObjPane.getInputMsgIdsControl(),
            filterKeys.getFilterMsgIDKey().getKey());
        textAreaChangeListner.setValidator(new CANFDMsgIDValidator());
        filterObjPane.getInputMsgIdsControl().textProperty().addListener(textAreaChangeListner);

        // Registering these controls binds them to their keys the same way as the injected
        // @MCCCustomToken fields.
        addControlToMap(filterKeys.getFilterPermissibleIDKey().getKey(), filterObjPane.getPermissibleMsgIdControl());
        addControlToMap(filterKeys.getFilterFifoPtrKey().getKey(), filterObjPane.getReceiveFIFOControl());     
        ArrayList<String> rxFifoOptions = getController().getCanFifoHandler().getRxFifoOptions();            
        // This is a snapshot of the current receive options; updateRxFifoOptions refreshes it when
        // fifos change.
        safeSetItems(filterObjPane.getReceiveFIFOControl(), rxFifoOptions);
            
        filterObjPane.getDeleteButton().setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    removeFilter(filterObjPane.getFilter());
                }
            });
    }
  
    /**
     * Removes the filter pane object of the selected filter.
     *
     */	
    protected void removeFilter(String selectedFilter) {
        // disconnecting pane and model
        CANFDFilterObjPaneViewer filterObjPane = getController().getCanFilterHandler().onRemoveFilterPane(selectedFilter);
        // Removing pane from ui

        if (filterObjPane != null) {
            // The remaining panes keep their current grid rows; nothing here renumbers them.
            filterGridPane.getChildren().remove(filterObjPane.getFilterTitledPane());
            filterObjPane = null;
        
            updateFilterSel();
        }        		
    }
    
    /**
     * Updates the filter selection menu has a response to a change in the filters available or removed.
     */
    private void updateFilterSel() {
        safeSetItems(filterSel, getController().getCanFilterHandler().updateFilterSelOptions());
    }
    
    /**
     * Called when a FIFO is enabled/disabled to Updates Rx FIFO for all filters. 
     */
    @SuppressWarnings("unchecked")
    private void updateRxFifoOptions() {
        Collection<CANFDFilterObjPaneViewer> paneViewerList = getController().getCanFilterHandler().getFilterPaneMap().values();
        ArrayList<String> rxFifoOptions = getController().getCanFifoHandler().getRxFifoOptions();
        if (!(paneViewerList == null || paneViewerList.isEmpty())) {
            for (CANFDFilterObjPaneViewer filterPane : paneViewerList) {
                safeSetItems(filterPane.getReceiveFIFOControl(), rxFifoOptions);
            }
        }
    
    }
    
    /**
     * Updates Filter Valid Msg.
     */
    protected void updateFilterValidMsgArea(ITokenKey key) {

        String keyName = key.getName();
        // For example, "Filter4 Message ID" becomes "Filter4", the key used in the pane map.
        keyName = keyName.replace(" Message ID", "");

        CANFDFilterObjPaneViewer filterPane = getController().getCanFilterHandler().getFilterPaneMap().get(keyName);
        if (filterPane != null) {
            // setText fires the text change listener attached in linkKeysListenersToPaneViewer
            // whenever the new text differs.
            filterPane.inputMsgIdsControl.setText((String)tokenStore.getValue(key));
        }
    }
    
    /**
     * Updates Filter Invalid Msg.
     */
    protected void updateFilterInValidMsgArea(ITokenKey key) {

        String keyName = key.getName();
        // For example, "Filter4 Invalid Message ID" becomes "Filter4".
        keyName = keyName.replace(" Invalid Message ID", "");

        CANFDFilterObjPaneViewer filterPane = getController().getCanFilterHandler().getFilterPaneMap().get(keyName);
        if (filterPane != null) {
            filterPane.invalidMsgIdsControl.setText((String)tokenStore.getValue(key));
        }
    }
    
    /**
     * Comparator for sorting filter names by their number in ascending order.
     */
    class FilterCompare implements Comparator<String> {

        @Override
        public int compare(String str1, String str2){
            // Only the digits of each name are compared, so "Filter2" sorts before "Filter10",
            // which a plain string sort would reverse. Every name must contain at least one digit,
            // or parseInt("") throws NumberFormatException.
            String s1 = str1.replaceAll("\\D", "");
            String s2 = str2.replaceAll("\\D", "");
    
            int i1 = Integer.parseInt(s1);
            int i2 = Integer.parseInt(s2);
    
            return Integer.compare(i1, i2);
        }
    }

    /**
     * Orders the nominal bit rate options, placing the kilo options before the mega options.
     * @param bitRateOptions
     * @return A list of the ordered bit rate options.
    */
    private List<String> getCustomBitRateSortedList(List<String> bitRateOptions) {
        // Sort the List based on Nominal Baud
        List<String> bitRateList = new LinkedList<>();
        // Kilo options come first and mega options after, each group in input order. For example,
        // ["1M", "125K", "500K"] gives ["125K", "500K", "1M"]. An option with neither letter is
        // left out, and one with both appears twice.
        bitRateOptions.stream().filter((br) -> (br.contains("K") || br.contains("k"))).forEachOrdered((br) -> {
            bitRateList.add(br);
        });

        bitRateOptions.stream().filter((br) -> (br.contains("M") || br.contains("m"))).forEachOrdered((br) -> {
            bitRateList.add(br);
        });
        return bitRateList;
    }

}
