/*
 * Drives the JavaFX screen for a CAN FD module: it ties FXML controls to token keys, builds the
 * FIFO allocation table and one titled pane per filter object, and keeps them in step with
 * token-key changes. initialiseView sets everything up once, and changeDisplay then sends each
 * changed key by name to a FIFO-row update, a filter message text update, or a setting-specific
 * refresh of combo options and pane enable states. The FIFO rows, filter panes, option lists and
 * clock and baud rules all come from CANFDController's handlers, which this viewer reads and calls
 * into. reinitialiseView empties the filter grid, and the next changeDisplay during UPDATING
 * status rebuilds it.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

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
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.util.Callback;

public class CANFDViewer extends BaseViewer {

    @FXML
    public Label clockSourceLabel;
    /**
     * Hidden in initializeClockHandling when clock handling is off or the clock controller offers
     * no source options.
     */
    @MCCCustomToken("Can Clock source")
    @FXML
    public ComboBox<String> clockSource;

    @FXML
    public Label clockSourceFreqLabel;
    /**
     * Shown only while the clock controller says the software layer handles the source frequency;
     * rechecked on each "Can Clock source" change.
     */
    @MCCCustomToken("Can Clock source frequency")
    @FXML
    public TextField clockSourceFreq;

    /**
     * Checked by a FrequencyValidator; a "Can Clock frequency" change decides again whether
     * bitRateSettingGridPane is enabled.
     */
    @MCCCustomToken("Can Clock frequency")
    @FXML
    public TextField clkFreq;

    /**
     * Items are the nominal bit rate options reordered kbps first, then Mbps; a change refills
     * nbrTq.
     */
    @MCCCustomToken("Nominal Bit Rate")
    @FXML
    public ComboBox<String> nbrBitRate;

    /**
     * Refilled whenever the nominal bit rate or time quanta key changes, and disabled together
     * with nbrSamplePoint when the valid list is empty.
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

    /**
     * Its key decides whether dataBitRateGridPane is enabled.
     */
    @MCCCustomToken("Data Bit Rate Switch")
    @FXML
    public CheckBox enableDataBitRate;

    @MCCCustomToken("Data Bit Rate")
    @FXML
    public ComboBox<String> dbrBitRate;

    @MCCCustomToken("Data Time Quanta")
    @FXML
    public ComboBox<String> dbrTq;

    @MCCCustomToken("Data Sample Point")
    @FXML
    public ComboBox<String> dbrSamplePoint;

    @MCCCustomToken("Data Time Segment1")
    @FXML
    public TextField dbrTextSeg1;

    @MCCCustomToken("Data Time Segment2")
    @FXML
    public TextField dbrTextSeg2;

    @MCCCustomToken("Enable CRC")
    @FXML
    public CheckBox enableCRC;

    @MCCCustomToken("Error Interrupt")
    @FXML
    public CheckBox enableErrorInt;

    /**
     * Items are refilled on each "Fifo Count" change, and it is disabled while its own token value
     * is "NA".
     */
    @MCCCustomToken("Add Fifo Select Options")
    @FXML
    public ComboBox<String> addFifoComboBox;

    @MCCCustomToken("Fifo Total RAM Space")
    @FXML
    public TextField fifoRAMSpace;

    @MCCCustomToken("Fifo Tx RAM Space")
    @FXML
    public TextField fifoTxRAMSpace;

    @MCCCustomToken("Fifo Rx RAM Space")
    @FXML
    public TextField fifoRxRAMSpace;

    /**
     * Disabled while the clock controller reports no CAN clock available.
     */
    @MCCHelpMap(helpFilePath = "can.hs", helpTopicMapId = "mcu16_CANFD_controls_nominalbitrate")
    @FXML
    public GridPane bitRateSettingGridPane;

    @MCCHelpMap(helpFilePath = "can.hs", helpTopicMapId = "mcu16_CANFD_controls_databitrate")
    @FXML
    public GridPane dataBitRateGridPane;

    /**
     * Resolved relative to this class's package, so CANFDView.fxml must sit beside the class.
     */
    private static final URL fxmlResourceURL = CANFDViewer.class.getResource("CANFDView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // Each call builds a fresh FXMLLoader over the shared URL and passes it with the class
        // loader to the inherited factory.
        return createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    @FXML
    public Button addFifoButton;

    @FXML
    public Button addFilterButton;

    /**
     * Taken from the FIFO handler in initializeFifoAllocationTable; its row list is the item list
     * of fifoTable.
     */
    private CANFDFifoModel canFifoTable;

    @MCCHelpMap(helpFilePath = "can.hs", helpTopicMapId = "mcu16_CANFD_controls_fifosettings")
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

    /**
     * Boolean column whose cells are delete buttons rather than values.
     */
    @FXML
    public TableColumn<CANFDFifoRow, Boolean> fifoRemoveRow;

    /**
     * Items come from the filter handler and are refilled whenever a filter pane is added or
     * removed.
     */
    @MCCCustomToken("Filter Option")
    @FXML
    public ComboBox<String> filterSel;

    @MCCHelpMap(helpFilePath = "can.hs", helpTopicMapId = "mcu16_CANFD_controls_generalsettings")
    @FXML
    public GridPane generalSettings;

    /**
     * Holds one filter titled pane per row in column 0, in numeric filter order; emptied by
     * reinitialiseView and refreshFilterGridPane before it is rebuilt.
     */
    @MCCHelpMap(helpFilePath = "can.hs", helpTopicMapId = "mcu16_CANFD_controls_filterobject")
    @FXML
    public GridPane filterGridPane;

    /**
     * Sets up the screen once: validator and bit rate pane state first, then icons, filter
     * options, the FIFO table, the filter panes (which refill filterSel again), the sorted bit
     * rate lists and finally the clock controls. The FIFO table needs canFifoTable from the
     * handler before its items are set.
     */
    @Override
    protected void initialiseView() {
        setValidator(clkFreq, new FrequencyValidator());
        updateBitRateSettingPaneVisibility();

        // Loaded relative to this class. The one Image is shared, but each button gets its own
        // ImageView because a JavaFX node can have only one parent.
        Image addIcon = new Image(getClass().getResourceAsStream("add.png"));
        addFifoButton.setGraphic(new ImageView(addIcon));
        addFilterButton.setGraphic(new ImageView(addIcon));

        safeSetItems(filterSel, getController().getCanFilterHandler().updateFilterSelOptions());

        initializeFifoAllocationTable();
        
        initializeFilterObjectSettings();
        
        updateBitRateCombobox();

        initializeClockHandling();
    }

    /**
     * Handles three cases. With clock handling off, all four clock controls are hidden. With
     * handling on but no source options, only the source selector is hidden. Otherwise the source
     * list is filled, and in both enabled cases the frequency field gets a validator and its
     * visibility is set.
     */
    private void initializeClockHandling() {
        CANFDClockController clockController = getController().getCANClockController();
        if (clockController.isClockHandlingEnabled()) {
            if (clockController.getClockSourceOptions().isEmpty()) {
                setShown(clockSourceLabel, false);
                setShown(clockSource, false);
            } else {
                safeSetItems(clockSource, clockController.getClockSourceOptions());
            }
            setValidator(clockSourceFreq, new FrequencyValidator());
            updateClockSourceFreqVisibility();
        } else {
            setShown(clockSourceLabel, false);
            setShown(clockSource, false);
            setShown(clockSourceFreqLabel, false);
            setShown(clockSourceFreq, false);
        }
    }

    /**
     * Called at start-up and on every "Can Clock source" change, so the field follows the
     * currently selected source.
     */
    private void updateClockSourceFreqVisibility() {
        boolean shouldShow = getController().getCANClockController().isClockSourceFreqHandledBySwLayer();
        setShown(clockSourceFreqLabel, shouldShow);
        setShown(clockSourceFreq, shouldShow);
    }

    /**
     * Clears managed as well as visible, so a hidden node gives up its grid space; setVisible
     * alone would leave an empty gap in the layout.
     */
    private void setShown(Node node, boolean shouldShow) {
        node.setVisible(shouldShow);
        node.setManaged(shouldShow);
    }

    /**
     * Both nominal and data bit rate lists pass through getCustomBitRateSortedList before they
     * reach their combo boxes.
     */
    private void updateBitRateCombobox() {
        List<String> bitRateOptions = Arrays.asList(CANFDNominalBaudKeyDefinitions.BitRate.OPTIONS);
        safeSetItems(nbrBitRate, getCustomBitRateSortedList(bitRateOptions));

        List<String> dataBitRateOptions = Arrays.asList(CANFDDataBaudKeyDefinitions.BitRate.OPTIONS);
        safeSetItems(dbrBitRate, getCustomBitRateSortedList(dataBitRateOptions));
    }
    
    /**
     * Each column's value factory returns the row's own observable property, so a row setter
     * called in handleOnFifoAllocationChange redraws that cell. Cell factories supply the custom
     * combo-box or text-field cells used for editing.
     */
    private void initializeFifoAllocationTable() {
        canFifoTable = getController().getCanFifoHandler().getCanFifoTable();

        fifoName.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CANFDFifoRow, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<CANFDFifoRow, String> cellData) {
                return cellData.getValue().getFifoName();
            }
        });
        // Name cells are plain text and not editable.
        fifoName.setCellFactory(TextFieldTableCell.forTableColumn());
        fifoName.setEditable(false);

        fifoDepth.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CANFDFifoRow, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<CANFDFifoRow, String> cellData) {
                return cellData.getValue().getFifoDepth();
            }
        });
        // The table calls this factory for each cell it creates, so every cell gets its own
        // combo-box instance.
        fifoDepth.setCellFactory(new Callback<TableColumn<CANFDFifoRow, String>, TableCell<CANFDFifoRow, String>>() {
            @Override
            public CANFDFifoDepthComboBox call(TableColumn<CANFDFifoRow, String> column) {
                return new CANFDFifoDepthComboBox();
            }
        });
        fifoDepth.setEditable(true);

        fifoPayload.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CANFDFifoRow, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<CANFDFifoRow, String> cellData) {
                return cellData.getValue().getFifoPayload();
            }
        });
        fifoPayload.setCellFactory(new Callback<TableColumn<CANFDFifoRow, String>, TableCell<CANFDFifoRow, String>>() {
            @Override
            public CANFDFifoPayloadComboBox call(TableColumn<CANFDFifoRow, String> column) {
                return new CANFDFifoPayloadComboBox();
            }
        });
        fifoPayload.setEditable(true);

        fifoDirection.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CANFDFifoRow, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<CANFDFifoRow, String> cellData) {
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

        fifoCustomName.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CANFDFifoRow, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<CANFDFifoRow, String> cellData) {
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

        fifoTransmitPriority.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CANFDFifoRow, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<CANFDFifoRow, String> cellData) {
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

        // Hide fifo Interrupt possibilities for devices that don't have fifo interrupts
        if (getController().getCanFifoHandler().hasFifoInterrupts()) {
            // Factories are set only when the handler reports FIFO interrupts; otherwise the
            // column is simply hidden.
            fifoInterrupt.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CANFDFifoRow, String>, ObservableValue<String>>() {
                @Override
                public ObservableValue<String> call(TableColumn.CellDataFeatures<CANFDFifoRow, String> cellData) {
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
            fifoInterrupt.setVisible(false);
        }

        fifoRemoveRow.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CANFDFifoRow, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<CANFDFifoRow, Boolean> cellData) {
                // True for any non-null row; a new unbound property is made on each call, since
                // the cell needs only a row to show its button.
                return new SimpleBooleanProperty(cellData.getValue() != null);
            }
        });

        // add cell of button delete to table column
        fifoRemoveRow.setCellFactory(new Callback<TableColumn<CANFDFifoRow, Boolean>, TableCell<CANFDFifoRow, Boolean>>() {
            @Override
            public TableCell<CANFDFifoRow, Boolean> call(TableColumn<CANFDFifoRow, Boolean> column) {
                // Each delete cell receives the same controller that the rest of this viewer reads
                // FIFO state from.
                return new CANFDFifoDeleteButtonCell(getController());
            }
        });

        // Set canfd Table data
        fifoTable.setItems(canFifoTable.getFifoRows());
    }
    
    /**
     * Filter panes are linked to their keys before they are placed in the grid. Only filters found
     * in both the key map and the pane map are shown, and the row counter grows only for placed
     * panes, so rows have no gaps.
     */
    private void initializeFilterObjectSettings(){
        Map<String, CANFDFilterKeyDefinition> filterKeyRowMap = getController().getCanFilterHandler().getFilterKeyRowMap();
        Map<String, CANFDFilterObjPaneViewer> filterPaneMap = getController().getCanFilterHandler().getFilterPaneMap();

        if (!filterPaneMap.isEmpty()) {
            int filterPaneCount = 0;
            List<String> sortedFilterList = new ArrayList<>();
            sortedFilterList.addAll(filterPaneMap.keySet());
            //sort filterPaneMap to display filter objects in ascending order
            Collections.sort(sortedFilterList, new FilterCompare());

            for (String filter : sortedFilterList) {
                CANFDFilterKeyDefinition filterKeys = filterKeyRowMap.get(filter);
                CANFDFilterObjPaneViewer filterPane = filterPaneMap.get(filter);
                if (filterPane != null && filterKeys != null) {
                    linkKeysListenersToPaneViewer(filterPane, filterKeys);

                    filterGridPane.add(filterPane.filterTitledPane, 0, filterPaneCount);
                    filterPaneCount++;
                }
            }
        }
        // Runs even when there are no filter panes, so filterSel always reflects the handler's
        // current count.
        updateFilterSel();
    }
    
    
    /**
     * After the base class reinitialises, every filter pane is taken out of the grid. That empty
     * grid is the signal changeDisplay uses to rebuild the filters.
     */
    @Override
    protected void reinitialiseView() {
        super.reinitialiseView();
        filterGridPane.getChildren().removeAll(filterGridPane.getChildren());
    }

    /**
     * The rebuild check runs before the key is examined, so it happens even for a null or foreign
     * key. Names are then tested in order: filter valid ID, filter invalid ID, any name containing
     * "FIFO", then everything else.
     */
    @Override
    protected void changeDisplay(ITokenKey key) {
        // check to initialise messageId text area to get the token store values
        if (getController().getStatus().equals(AModuleController.Status.UPDATING) && filterGridPane.getChildren().isEmpty()) {
            // Rebuilding also reapplies the data bit rate pane state from the token store.
            initializeFilterObjectSettings();
            onBitRateSwitchKeyChange();
        }
        // Keys owned by other modules are ignored.
        if (key == null || !key.isOwnedBy(controller)) {
            return;
        }

        // String.matches needs a whole-name match, so "Filter3 Invalid Message ID" fails this
        // pattern and reaches the next branch.
        if (key.getName().matches("Filter\\d+ Message ID")) {
            updateFilterValidMsgArea(key);
        } else if (key.getName().matches("Filter\\d+ Invalid Message ID")) {
            updateFilterInValidMsgArea(key);
        } else if (key.getName().contains("FIFO")) {
            handleOnFifoAllocationChange(key);
        } else {
            handleOnSettingsChange(key);
        }
    }

    /*
     * Update the pane with changes that are not related to FIFO/Filter Messages
     */
    protected void handleOnSettingsChange(ITokenKey key) {

        // Names not listed here cause no change.
        switch (key.getName()) {
            case "Can Clock frequency":
                updateBitRateSettingPaneVisibility();
                break;
            case "Can Clock source":
                updateClockSourceFreqVisibility();
                break;
            case "Nominal Bit Rate":
                handleNominalTqSamplePt();
                break;
            case "Nominal Time Quanta":
                onNominalTimeQuantaKeyChange();
                break;
            case "Data Bit Rate Switch":
                onBitRateSwitchKeyChange();
                break;
            case "Data Bit Rate":
                handleDataTqSamplePt();
                break;
            case "Data Time Quanta":
                onDataTimeQuantaKeyChange();
                break;
            case "Fifo Count":
                onFifoCount();
                break;
            case "Add Fifo Select Options":
                onFifoSelect(key);
                break;
            case "Filter Option":
                onFilterSelect(key);
                break;
        }
    }

    private CANFDController getController() {
        // The module's controller is cast to CANFDController; any other controller type would
        // throw ClassCastException.
        return (CANFDController) getModule().getController();
    }

    private void handleNominalTqSamplePt() {
        // The list is rebuilt from the nominal baud definition. An empty list disables both the
        // time quanta and sample point combos, since no sample point can be picked without a time
        // quanta.
        List<String> validNominalTqList = getController().getCanNominalBaud().getCanNominalBaudKeyDefinition().getValidTimeQuantaOptions();
        safeSetItems(nbrTq, validNominalTqList);
        nbrTq.setDisable(validNominalTqList.isEmpty());
        nbrSamplePoint.setDisable(validNominalTqList.isEmpty());
    }

    private void onNominalTimeQuantaKeyChange() {
        // The time quanta list is refreshed first, then sample point options are read for the new
        // time quanta.
        handleNominalTqSamplePt();
        safeSetItems(nbrSamplePoint, getController().getCanNominalBaud().getCanNominalBaudKeyDefinition().getNominalSamplePtOptions());
    }

    private void handleDataTqSamplePt() {
        // Mirrors the nominal case for the data phase: an empty list disables dbrTq and
        // dbrSamplePoint.
        List<String> validDataTqList = getController().getCanDataBaud().getCanDataBaudKeyDefinition().getValidTimeQuantaOptions();
        safeSetItems(dbrTq, validDataTqList);
        dbrTq.setDisable(validDataTqList.isEmpty());
        dbrSamplePoint.setDisable(validDataTqList.isEmpty());
    }

    private void onDataTimeQuantaKeyChange() {
        // Data time quanta are refreshed before the data sample point options are read.
        handleDataTqSamplePt();
        safeSetItems(dbrSamplePoint, getController().getCanDataBaud().getCanDataBaudKeyDefinition().getDataSamplePtOptions());
    }

    /*
     * Enables or disables the pane that contains the can Data Bit rate settings
     */
    private void onBitRateSwitchKeyChange() {
        // Also called during the UPDATING rebuild in changeDisplay, not only on the switch key.
        dataBitRateGridPane.setDisable(!getController().getCanDataBaud().getCanDataBaudKeyDefinition().isBitRateSwitchEnabled());
    }

    /*
     * Disables or enables the BitRate Setting pane
     * according to the availability of the CAN clock
     */
    private void updateBitRateSettingPaneVisibility() {
        bitRateSettingGridPane.setDisable(!getController().getCANClockController().isCANClockAvailable());
    }

    /*
     * Add New FIFO 
     */
    @FXML
    public void onAddFifoRow(ActionEvent event) {
        // The viewer changes no control here; the table shows any new row through the handler's
        // row list and later token changes.
        getController().getCanFifoHandler().onAddFifoRow();
    }

    private void onFifoSelect(ITokenKey key) {
        // Acts only when the key has a value; the value "NA" disables the combo and any other
        // value enables it.
        if (getController().tokenStore.hasValue(key)) {
            String fifoSelectOpt = (String) getController().tokenStore.getValue(key);
            if (fifoSelectOpt.equals("NA")) {
                addFifoComboBox.setDisable(true);
            } else {
                addFifoComboBox.setDisable(false);
            }
        }
    }

    private void onFilterSelect(ITokenKey key) {
        // Same "NA" rule as onFifoSelect. While the controller is LOADING, the filter option list
        // is also refilled.
        if (getController().tokenStore.hasValue(key)) {
            String filterSelectOpt = (String) getController().tokenStore.getValue(key);
            if (filterSelectOpt.equals("NA")) {
                filterSel.setDisable(true);
            } else {
                filterSel.setDisable(false);
            }
            if (getController().getStatus().equals(AModuleController.Status.LOADING)) {
                updateFilterSel();
            }
        }
    }

    /*
     * Updates the canfd table with Fifo details on change of
     * Fifo Payload, Fifo Depth, Fifo operation, Fifo custom names,
     * Fifo transmit priority and Fifo interrupt in Table
     */
    protected void handleOnFifoAllocationChange(ITokenKey key) {
        // "FIFO\d\d?" accepts one or two digits: "FIFO12 Depth" matches, while "FIFO123 Depth"
        // matches no branch and is ignored. Each branch strips its suffix to find the row and
        // copies the token value into it.
        String keyName = key.getName();

        if (keyName.matches("FIFO\\d\\d? Payload")) {
            CANFDFifoRow fifoRow = getFifoRow(keyName, " Payload");
            if (fifoRow != null) {
                fifoRow.setFifoPayload((String) tokenStore.getValue(key));
            }
        } else if (keyName.matches("FIFO\\d\\d? Depth")) {
            CANFDFifoRow fifoRow = getFifoRow(keyName, " Depth");
            if (fifoRow != null) {
                fifoRow.setFifoDepth((String) tokenStore.getValue(key));
            }
        } else if (keyName.matches("FIFO\\d\\d? Operation")) {
            CANFDFifoRow fifoRow = getFifoRow(keyName, " Operation");
            if (fifoRow != null) {
                fifoRow.setFifoDirection((String) tokenStore.getValue(key));
                CANFDFifoHandler fifoHandler = getController().getCanFifoHandler();
                // The TXQ row gets TXQ interrupt options whatever its direction. Other rows get TX
                // or RX options from the new value, and any other value leaves their options
                // unchanged.
                if (fifoRow.getFifoName().get().equals("TXQ")) {
                    fifoRow.setFifoInterruptOptions(fifoHandler.getTxqInterruptOptions());
                } else if (((String) tokenStore.getValue(key)).equals("TX")) {
                    fifoRow.setFifoInterruptOptions(fifoHandler.getTxFifoInterruptOptions());
                } else if (((String) tokenStore.getValue(key)).equals("RX")) {
                    fifoRow.setFifoInterruptOptions(fifoHandler.getRxFifoInterruptOptions());
                }
            }
            // Runs even when no row was found, because a direction change can add or drop an RX
            // FIFO from every filter's receive list.
            updateRxFifoOptions();
        } else if (keyName.matches("FIFO\\d\\d? Custom Name")) {
            CANFDFifoRow fifoRow = getFifoRow(keyName, " Custom Name");
            if (fifoRow != null) {
                fifoRow.setFifoCustomName((String) tokenStore.getValue(key));
            }
        } else if (keyName.matches("FIFO\\d\\d? Transmit Priority")) {
            CANFDFifoRow fifoRow = getFifoRow(keyName, " Transmit Priority");
            if (fifoRow != null) {
                fifoRow.setFifoTransmitPriority((String) tokenStore.getValue(key));
            }
        } else if (keyName.matches("FIFO\\d\\d? Interrupt")) {
            CANFDFifoRow fifoRow = getFifoRow(keyName, " Interrupt");
            if (fifoRow != null) {
                fifoRow.setFifoInterrupt((String) tokenStore.getValue(key));
            }
        } else if (keyName.matches("FIFO\\d\\d? Enable")) {
            // Enabling or disabling a FIFO changes only the RX FIFO choices offered to filters.
            updateRxFifoOptions();
        }
    }

    /*
     * Given the FIFO key name and its key type suffix, returns its row of canfd table
     */
    private CANFDFifoRow getFifoRow(String keyName, String keyType) {
        // Example: "FIFO0 Depth" minus " Depth" gives "FIFO0", which maps to the "TXQ" row, while
        // "FIFO3 Payload" gives "FIFO3". Returns null for a null or empty map or a name with no
        // row.
        CANFDFifoRow fifoRow = null;
        String fifoName = keyName.replace(keyType, "");
        if (fifoName.equals("FIFO0")) {
            fifoName = "TXQ";
        }
        Map<String, CANFDFifoRow> map = getController().getCanFifoHandler().getFifoRowMap();
        if (map != null && !map.isEmpty()) {
            fifoRow = map.get(fifoName);
        }
        return fifoRow;
    }

    private void onFifoCount() {
        // refresh() redraws existing cells so they pick up the new FIFO count, which item bindings
        // alone may not show.
        safeSetItems(addFifoComboBox, getController().getCanFifoHandler().updateFifoSelOptions());
        fifoTable.refresh();
    }

    /*
     * Add New Filter Object-- Adds New canfd filter object
     */    
    @FXML
    public void onAddFilter(ActionEvent event) {
        // A null pane means the handler added nothing. Keys are linked before the grid is rebuilt
        // so the new pane is fully wired when shown.
        CANFDFilterObjPaneViewer filterObjPane = getController().getCanFilterHandler().onAddFilterPane();
        if (filterObjPane != null) {
            CANFDFilterKeyDefinition filterKeys = getController().getCanFilterHandler().getFilterKeyRowMap().get(filterObjPane.getFilter());
            if (filterKeys != null) {
                linkKeysListenersToPaneViewer(filterObjPane, filterKeys);
                updateFilterSel();
                refreshFilterGridPane();
            }
        }
    }

    /*
     * Re-adds the canfd Filter Object Panes to GridPane in sorted order
     */
    private void refreshFilterGridPane() {
        // Unlike initializeFilterObjectSettings, this links no listeners and checks no key map;
        // panes keep the listeners attached earlier, and only grid placement is redone in numeric
        // order.
        filterGridPane.getChildren().removeAll(filterGridPane.getChildren());
        Map<String, CANFDFilterObjPaneViewer> filterPaneMap = getController().getCanFilterHandler().getFilterPaneMap();

        if (!filterPaneMap.isEmpty()) {
            int filterPaneCount = 0;
            List<String> sortedFilterList = new ArrayList<>();
            sortedFilterList.addAll(filterPaneMap.keySet());
            //sort filterPaneMap to display filter objects in ascending order
            Collections.sort(sortedFilterList, new FilterCompare());

            for (String filter : sortedFilterList) {
                CANFDFilterObjPaneViewer filterPane = filterPaneMap.get(filter);
                if (filterPane != null) {
                    filterGridPane.add(filterPane.filterTitledPane, 0, filterPaneCount);
                    filterPaneCount++;
                }
            }
        }
    }

    /*
     * Creates TextArea focus and change listeners for Filter Valid/Invalid Message IDs,
     * maps the filter controls to their keys and wires the delete button
     */
    private void linkKeysListenersToPaneViewer(CANFDFilterObjPaneViewer filterObjPane, CANFDFilterKeyDefinition filterKeys) {

        // The focus listener receives both text areas and both keys, while the change listener
        // watches only the valid-ID area. Each call attaches new listeners and nothing here
        // removes earlier ones.
        CANFDTextAreaFocusListener textAreaFocusListner = new CANFDTextAreaFocusListener(filterObjPane.getInputMsgIdsControl(), filterObjPane.getInvalidMsgIdsControl(),
                filterKeys.getFilterMsgIDKey().getKey(), filterKeys.getFilterInvalidMsgIDKey().getKey());
        textAreaFocusListner.setValidator(new CANFDMsgIDValidator());
        filterObjPane.getInputMsgIdsControl().focusedProperty().addListener(textAreaFocusListner);

        CANFDTextAreaChangeListener textAreaChangeListner = new CANFDTextAreaChangeListener(filterObjPane.getInputMsgIdsControl(), filterKeys.getFilterMsgIDKey().getKey());
        textAreaChangeListner.setValidator(new CANFDMsgIDValidator());
        filterObjPane.getInputMsgIdsControl().textProperty().addListener(textAreaChangeListner);

        // Registers the permissible-ID and receive-FIFO controls with their keys through the
        // inherited addControlToMap.
        addControlToMap(filterKeys.getFilterPermissibleIDKey().getKey(), filterObjPane.getPermissibleMsgIdControl());
        addControlToMap(filterKeys.getFilterFifoPtrKey().getKey(), filterObjPane.getReceiveFIFOControl());

        ArrayList<String> rxFifoOptions = getController().getCanFifoHandler().getRxFifoOptions();
        // Starts with the current RX FIFO names; updateRxFifoOptions keeps them current
        // afterwards.
        safeSetItems(filterObjPane.getReceiveFIFOControl(), rxFifoOptions);

        filterObjPane.getDeleteButton().setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // The handler captures the pane, so it removes the filter by the name that pane
                // reports.
                removeFilter(filterObjPane.getFilter());
            }
        });
    }

    /*
     * Removes the Selected Filter. 
     * Updates the filter Option names in Filter settings
     */
    protected void removeFilter(String selectedFilter) {
        // The handler returns the removed pane, or null when nothing was removed; only a removed
        // pane is taken out of the grid and refreshes the filter options.
        CANFDFilterObjPaneViewer filterObjPane = getController().getCanFilterHandler().onRemoveFilterPane(selectedFilter);
        if (filterObjPane != null) {
            filterGridPane.getChildren().remove(filterObjPane.getFilterTitledPane());
            filterObjPane = null;
            updateFilterSel();
        }
    }

    /*
     * Updates the Filter Selection List (Filter Option)  when there is change
     * in number of filters
     */
    private void updateFilterSel() {
        safeSetItems(filterSel, getController().getCanFilterHandler().updateFilterSelOptions());
    }

    /* 
     *  Updates the Fifo Name for Receive Buffer option 
     * when there is change in Fifo Configuration to Rx
     */
    private void updateRxFifoOptions() {
        // The options list is fetched once and set on the receive-FIFO combo of every filter pane.
        Collection<CANFDFilterObjPaneViewer> paneViewerList = getController().getCanFilterHandler().getFilterPaneMap().values();
        ArrayList<String> rxFifoOptions = getController().getCanFifoHandler().getRxFifoOptions();
        if (paneViewerList != null && !paneViewerList.isEmpty()) {
            for (CANFDFilterObjPaneViewer filterPane : paneViewerList) {
                safeSetItems(filterPane.getReceiveFIFOControl(), rxFifoOptions);
            }
        }
    }

    /*
     * Update Valid Messages Area in Filter Object(gridpane)
     */
    protected void updateFilterValidMsgArea(ITokenKey key) {
        String keyName = key.getName();
        // Example: "Filter4 Message ID" becomes "Filter4", the pane map key; an unknown filter is
        // ignored.
        keyName = keyName.replace(" Message ID", "");
        CANFDFilterObjPaneViewer filterPane = getController().getCanFilterHandler().getFilterPaneMap().get(keyName);
        if (filterPane != null) {
            filterPane.inputMsgIdsControl.setText((String) tokenStore.getValue(key));
        }
    }

    /*
     * Update Invalid Messages Area in Filter Object(gridpane)
     */
    protected void updateFilterInValidMsgArea(ITokenKey key) {
        String keyName = key.getName();
        // Example: "Filter4 Invalid Message ID" becomes "Filter4".
        keyName = keyName.replace(" Invalid Message ID", "");
        CANFDFilterObjPaneViewer filterPane = getController().getCanFilterHandler().getFilterPaneMap().get(keyName);
        if (filterPane != null) {
            filterPane.invalidMsgIdsControl.setText((String) tokenStore.getValue(key));
        }
    }

    /**
     * Compares filter names by the number formed from all their digits, e.g. "Filter10" gives 10.
     * A name with no digits makes parseInt throw NumberFormatException.
     */
    class FilterCompare implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {
            int i1 = Integer.parseInt(str1.replaceAll("\\D", ""));
            int i2 = Integer.parseInt(str2.replaceAll("\\D", ""));
            return Integer.compare(i1, i2);
        }
    }

    /**
     * Orders the Bit Rate List with kbps Bit rates first, then Mbps Bit rates
     */
    private List<String> getCustomBitRateSortedList(List<String> bitRateOptions) {
        // Two passes keep the input order within each group: ["1M","125k","500k","2M"] becomes
        // ["125k","500k","1M","2M"]. An option with neither K/k nor M/m is left out, and one with
        // both letters is added twice.
        List<String> bitRateList = new LinkedList<>();

        bitRateOptions.stream().filter((br) -> (br.contains("K") || br.contains("k"))).forEachOrdered((br) -> {
            bitRateList.add(br);
        });

        bitRateOptions.stream().filter((br) -> (br.contains("M") || br.contains("m"))).forEachOrdered((br) -> {
            bitRateList.add(br);
        });

        return bitRateList;
    }
}
