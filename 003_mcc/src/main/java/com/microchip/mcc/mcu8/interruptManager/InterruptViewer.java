/*
 * Builds the interrupt manager screen from its FXML layout. It has two views: a vector table of
 * interrupts with enable and priority checkboxes in each row, and an older view that splits
 * interrupts between a high and a low priority table. After bind, the controller's map from module
 * to interrupt to setting keys flows through the observer into displayInterrupts. That rebuilds
 * both views and reuses existing rows by a "module\interrupt" key. Token changes arrive through
 * displayValue and changeDisplay, which resort the tables or move rows between them by priority
 * value. initialiseView must run initTable before data arrives, because the legacy path uses
 * highTable and lowTable without null checks.
 */
package com.microchip.mcc.mcu8.interruptManager;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.ManagerModuleDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.CIdentifierValidator;
import com.microchip.mcc.core.util.HexValidator;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.core.util.observer.Observer;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.util.Callback;

/**
 * FXML Controller class for the InterruptManager. Controls one or two vertical
 * scrollable panes, also divides the lines between them.
 */
public class InterruptViewer extends BasePeripheralViewer {

    /**
     * Layout file resolved relative to this class's package; createViewer hands it to an
     * FXMLLoader.
     */
    public static final URL fxmlResourceURL
            = InterruptViewer.class.getResource("InterruptView.fxml");

    /**
     * The viewer is built by BaseViewer.createViewer from a fresh FXMLLoader on the layout,
     * loading classes through the supplied class loader.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(InterruptViewer.fxmlResourceURL), cl);
    }

    /**
     * Root grid of the screen; handleMultiVectorEnable swaps its row 2 and row 3 contents between
     * the vector-table view and the legacy grid.
     */
    @FXML
    public GridPane gpAll;
    // Table
    @FXML
    public TableView<InterruptRow_IVT> tblIntManager;
    /**
     * These string columns, like the two boolean ones below, are bound in initTable to the
     * matching StringProperty of each InterruptRow_IVT.
     */
    @FXML
    public TableColumn<InterruptRow_IVT, String> colModuleName;
    @FXML
    public TableColumn<InterruptRow_IVT, String> colInterrupt;
    @FXML
    public TableColumn<InterruptRow_IVT, String> colDescription;
    @FXML
    public TableColumn<InterruptRow_IVT, String> colVectorNumber;
    /**
     * Cells in this column show the CheckBox owned by the row instead of a rendered boolean; see
     * the cell factory in initTable.
     */
    @FXML
    public TableColumn<InterruptRow_IVT, Boolean> colIntEnable;
    /**
     * Same cell scheme as colIntEnable, but using the row's priority CheckBox.
     */
    @FXML
    public TableColumn<InterruptRow_IVT, Boolean> colPriority;
    
    // MVCEN control
    @FXML
    @MCCCustomToken("MULTI_VECTOR_ENABLE")
    public CheckBox chkMvcenEnable;

    // Legacy controls
    @FXML
    public GridPane gpLegacyIntManager;
    /**
     * Grid that receives highTable at column 0, row 1 in initTable.
     */
    @FXML
    public GridPane gpHighInterruptVector;
    @FXML
    public GridPane gpLowInterruptVector;
    /**
     * Handed to the high table model as its up button; onHighUpButtonAction moves the selected
     * high row with it.
     */
    @FXML
    public Button btUpHigh;
    @FXML
    public Button btDownLow;
    @FXML
    public Button btDownHigh;
    /**
     * Mirrors the UseHighLowPriority token; handleUseHighLowPriorityOnChange also sets its
     * selection directly so it matches the token value.
     */
    @FXML
    public CheckBox chkUseHighLowPriority;
    @FXML
    @MCCCustomToken("preemptiveHigh")
    public CheckBox chkBoxPreemptiveHigh;
    @FXML
    @MCCCustomToken("preemptiveLow")
    public CheckBox chkBoxPreemptiveLow;
    @FXML
    public Button btUpLow;
    /**
     * Moves the selected high-table row to low priority; it stays disabled until the high table
     * has rows while high/low priority is enabled.
     */
    @FXML
    public Button btRight;
    @FXML
    public Button btLeft;
    @FXML
    public TitledPane tpHighIntVector;
    @FXML
    public TitledPane tpLowIntVector;
    /**
     * Holds the left/right arrow buttons; it sits at column 1 of the legacy grid, between the high
     * table pane and the low pane at column 2.
     */
    @FXML
    public GridPane gpRighLeftArrows;

    // IVT controls
    @FXML
    public TitledPane tpIVT;
    @FXML
    @MCCCustomToken("IVT_NAME")
    public TextField txtIVTName;
    @FXML
    @MCCCustomToken("BASE_ADDRESS")
    public TextField txtIVTAddress;
    @FXML
    public Label enableInterruptLabel;

    /**
     * Legacy tables created in initTable; when high/low priority is off, every legacy row lives in
     * highTable and lowTable stays detached from the screen.
     */
    public InterruptTableModel highTable;
    public InterruptTableModel lowTable;
    private final int TABLE_COLUMN_INDEX = 0;
    private final int TABLE_ROW_INDEX = 1;
    /**
     * Registered in bind; every notification it receives rebuilds the rows through
     * displayInterrupts.
     */
    private final InterruptControllerObserver controllerObserver = new InterruptControllerObserver();

    /**
     * Vector-table rows keyed by "module\interrupt"; displayInterrupts_IVT replaces the whole map,
     * so interrupts missing from the latest data drop out.
     */
    HashMap<String, InterruptRow_IVT> mapRows_IVT = new HashMap<>();
    /**
     * Maps every token key of every vector-table row to its row; changeDisplay walks the values of
     * this map.
     */
    HashMap<ITokenKey, InterruptRow_IVT> mapKeyToRow = new HashMap<>();
    /**
     * Legacy rows keyed the same way as mapRows_IVT; reused across rebuilds so a row keeps the
     * table it was placed in.
     */
    HashMap<String, InterruptRow> mapRows = new HashMap<>();
    /**
     * Maps each key a legacy row observes to that row; displayValue ignores keys that are not in
     * this map.
     */
    HashMap<ITokenKey, InterruptRow> mapKeyToControl = new HashMap<>();

    @Override
    public void bind(IModule module) {
        // The cast requires the bound module's controller to be an InterruptController; without
        // this registration, changes to the interrupt list would never reach displayInterrupts.
        super.bind(module);
        ((InterruptController) controller).controllerObservable.registerObserver(controllerObserver);
    }

    /**
     * Sets up validators, tooltips and icons. It disables the arrow buttons until the tables have
     * rows, then removes panes by device name and by whether the UseHighLowPriority key exists.
     * Building the tables comes last, so the pruning happens before any rows are shown.
     */
    public void initialiseView() {
        // Base address must be hex and the table name a valid C identifier.
        setValidator(txtIVTAddress, new HexValidator());
        setValidator(txtIVTName, new CIdentifierValidator());
        Tooltip preemptiveTooltip = new Tooltip();
        // One Tooltip instance is shared by both preemptive checkboxes; its text contrasts an
        // if/else-if chain with separate if blocks per handler.
        preemptiveTooltip.setText(
                "If checked it will generate \n" 
                + "\n\tif(..)\n\t{\n"
                + "\n\t}\n\telse if(..)\n\t{\n"
                + "\n\t}\n\telse\n\t{\n"
                + "\n\t}\n"
                + "\nstatements for all interrupt handlers which might preempt the execution of the latter handlers otherwise generates "
                + "\n\n\tif\n\t{\n"
                + "\n\t}"
                + "\n\nstatements for each handler making sure multiple interrupt events can be handled in one pass.");
        chkBoxPreemptiveHigh.setTooltip(preemptiveTooltip);
        chkBoxPreemptiveLow.setTooltip(preemptiveTooltip);
        chkBoxPreemptiveHigh.setText("Single ISR per interrupt");
        chkBoxPreemptiveLow.setText("Single ISR per interrupt");
        
        Image upIcon = new Image(getClass().getResource("arrowup.png").toExternalForm());
        Image downIcon = new Image(getClass().getResource("arrowdown.png").toExternalForm());
        btUpHigh.setGraphic(new ImageView(upIcon));
        btDownHigh.setGraphic(new ImageView(downIcon));
        btUpHigh.setText("Up");
        btDownHigh.setText("Down");

        // Ties this checkbox to the UseHighLowPriority custom token.
        addControlToMap(getUseHighLowPriorityKey(), chkUseHighLowPriority);

        btUpLow.setGraphic(new ImageView(upIcon));
        btDownLow.setGraphic(new ImageView(downIcon));
        btUpLow.setText("Up");
        btDownLow.setText("Down");

        Image rightIcon = new Image(getClass().getResource("arrowright.png").toExternalForm());
        Image leftIcon = new Image(getClass().getResource("arrowleft.png").toExternalForm());
        btRight.setGraphic(new ImageView(rightIcon));
        btLeft.setGraphic(new ImageView(leftIcon));

        // displayInterrupts_Legacy and correctTableRows later enable btRight and btLeft once the
        // matching table has rows.
        btRight.setDisable(true);
        btLeft.setDisable(true);
        btUpLow.setDisable(true);
        btDownLow.setDisable(true);

        // Both IVT fields start at half opacity; the focus listeners below switch between 1.0 when
        // focused and 0.5 when not.
        txtIVTName.setStyle("-fx-opacity: 0.5"); //set/reset opacity
        txtIVTAddress.setStyle("-fx-opacity: 0.5"); //set/reset opacity

        txtIVTAddress.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldFocus, Boolean isInFocus) {
                if (isInFocus) {
                    txtIVTAddress.setStyle("-fx-opacity: 1.0"); //focused                
                } else {
                    txtIVTAddress.setStyle("-fx-opacity: 0.5"); //unfocused
                }
            }
        });

        txtIVTName.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldFocus, Boolean isInFocus) {
                if (isInFocus) {
                    txtIVTName.setStyle("-fx-opacity: 1.0"); //focused  
                } else {
                    txtIVTName.setStyle("-fx-opacity: 0.5"); //unfocused
                }
            }
        });

        // The device name drives the substring tests below, so it must be available when the view
        // initialises.
        String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();

        // Only device names containing one of K42, K83, Q43, Q83, Q84, Q40 or Q41 keep the vector
        // table, the IVT pane and the multi-vector checkbox; a name containing none of them loses
        // all three.
        if (!deviceName.contains("K42") && !deviceName.contains("K83")
                && !deviceName.contains("Q43") && !deviceName.contains("Q83")
                && !deviceName.contains("Q84") && !deviceName.contains("Q40")
                && !deviceName.contains("Q41")) {
            gpAll.getChildren().remove(tblIntManager);
            gpAll.getChildren().remove(tpIVT);
            gpAll.getChildren().remove(chkMvcenEnable);
        }

        // Names containing one of the five Q families get a reminder that mentions only global
        // interrupts; all other names, K42 and K83 included, get the peripheral-and-global text.
        if (!deviceName.contains("Q43") && !deviceName.contains("Q83")
                && !deviceName.contains("Q84") && !deviceName.contains("Q40")
                && !deviceName.contains("Q41")) {
            enableInterruptLabel.setText("Please remember to enable the Peripheral and Global Interrupts in your code!");
        } else {
            enableInterruptLabel.setText("Please remember to enable the Global Interrupts in your code!");
        }

        // If the project doesn't have the "Use Priority Interrupt Vectors" check box,
        // remove the extra panes associated wit the legacy interrupt vector table
        if (getUseHighLowPriorityKey() == null) {
            // Without a UseHighLowPriority key, the legacy view keeps only the high table pane;
            // moveAllInterruptsToHighVector returns early under the same condition.
            gpLegacyIntManager.getChildren().remove(chkUseHighLowPriority);
            gpLegacyIntManager.getChildren().remove(tpLowIntVector);
            gpLegacyIntManager.getChildren().remove(gpRighLeftArrows);
        }
        // Initialise interrupt tables
        initTable();
    }

    /**
     * Switches between the vector table view and the legacy high/low priority
     * view depending on the multi vector enable setting.
     *
     * @param key the multi vector enable key
     * @return always true
     */
    @MCCOnChangeFunction(custom = "MULTI_VECTOR_ENABLE")
    public boolean handleMultiVectorEnable(ITokenKey key){
        // The token value is compared to "ENABLED" ignoring case. All three nodes are removed
        // first in both branches, because adding a node that is already a child of the GridPane
        // throws IllegalArgumentException.
        if (((String) tokenStore.getValue(key)).equalsIgnoreCase("ENABLED")) {
            gpAll.getChildren().remove(tblIntManager);
            gpAll.getChildren().remove(gpLegacyIntManager);
            gpAll.getChildren().remove(tpIVT);

            // Enabled layout: the IVT settings pane goes in row 2 above the interrupt table in row
            // 3, and the legacy grid is left out.
            gpAll.add(tpIVT, 0, 2);
            gpAll.add(tblIntManager, 0, 3);
        } else {
            //MVECEN disabled
            gpAll.getChildren().remove(tblIntManager);
            gpAll.getChildren().remove(gpLegacyIntManager);
            gpAll.getChildren().remove(tpIVT);
            // Disabled layout: the legacy grid takes row 2, the slot tpIVT uses in the enabled
            // layout, and the table and IVT pane are left out.
            gpAll.add(gpLegacyIntManager, 0, 2);
        }

        // Both branches return true.
        return true;
    }
    
    /**
     * Binds the vector-table columns, creates the two legacy table models, fills all rows from the
     * controller's current interrupt map, and then refreshes every loaded module's controller.
     */
    private void initTable() {
        // Table columns

        colModuleName.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<InterruptRow_IVT, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<InterruptRow_IVT, String> p) {
                // The row's own property is returned rather than a copy of its value, so the cell
                // follows later changes without the items being reset.
                StringProperty property = p.getValue().propertyModuleName();
                return (ObservableValue<String>) property;
            }
        });
        colInterrupt.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<InterruptRow_IVT, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<InterruptRow_IVT, String> p) {
                StringProperty property = p.getValue().propertyName();
                return (ObservableValue<String>) property;
            }
        });

        colDescription.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<InterruptRow_IVT, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<InterruptRow_IVT, String> p) {
                StringProperty property = p.getValue().propertyDescription();
                return (ObservableValue<String>) property;
            }
        });

        colVectorNumber.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<InterruptRow_IVT, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<InterruptRow_IVT, String> p) {
                StringProperty property = p.getValue().propertyVector();
                return (ObservableValue<String>) property;
            }
        });

        colIntEnable.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<InterruptRow_IVT, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<InterruptRow_IVT, Boolean> p) {
                // The enabled property is cast to BooleanProperty to match the column's Boolean
                // type.
                BooleanProperty property = (BooleanProperty) p.getValue().propertyEnabled();
                return (ObservableValue<Boolean>) property;
            }
        });
        colIntEnable.setEditable(true);
        // The cell factory makes each cell display the CheckBox held by the row, so clicks act on
        // the row's control directly.
        colIntEnable.setCellFactory(new Callback<TableColumn<InterruptRow_IVT, Boolean>, TableCell<InterruptRow_IVT, Boolean>>() {

            @Override
            public TableCell<InterruptRow_IVT, Boolean> call(TableColumn<InterruptRow_IVT, Boolean> param) {
                TableCell<InterruptRow_IVT, Boolean> cell = new TableCell<InterruptRow_IVT, Boolean>() {
                    @Override

                    public void updateItem(Boolean item, boolean empty) {
                        super.updateItem(item, empty);
                        // JavaFX reuses cells as rows scroll or the item list changes; clearing
                        // the graphic here keeps a recycled empty cell from showing another row's
                        // checkbox.
                        if (item == null || empty) {  //If the cell is empty
                            setGraphic(null);
                            setText(null);
                            setId(null);
                        }
                        if (null != item && this.getTableRow() != null) { //If the cell is not empty
                            // The row is found from the table row's index in the current items;
                            // the item value only decides whether there is content to show.
                            InterruptRow_IVT objIntRow = this.getTableView().getItems().get(this.getTableRow().getIndex());
                            CheckBox chk = objIntRow.componentEnabled();
                            setGraphic(chk);

                        }
                    }
                };
                cell.setAlignment(Pos.CENTER);
                return cell;
            }
        });
        colPriority.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<InterruptRow_IVT, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<InterruptRow_IVT, Boolean> p) {
                BooleanProperty property = (BooleanProperty) p.getValue().propertyPriority();
                return (ObservableValue<Boolean>) property;
            }
        });
        colPriority.setEditable(true);

        // Same reuse handling as colIntEnable, but showing the row's priority CheckBox.
        colPriority.setCellFactory(new Callback<TableColumn<InterruptRow_IVT, Boolean>, TableCell<InterruptRow_IVT, Boolean>>() {
            @Override
            public TableCell<InterruptRow_IVT, Boolean> call(TableColumn<InterruptRow_IVT, Boolean> param) {
                TableCell<InterruptRow_IVT, Boolean> cell = new TableCell<InterruptRow_IVT, Boolean>() {
                    @Override
                    public void updateItem(Boolean item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item == null || empty) {  //If the cell is empty
                            setGraphic(null);
                            setText(null);
                            setId(null);
                        }
                        if (null != item && this.getTableRow() != null) { //If the cell is not empty
                            InterruptRow_IVT objIntRow = this.getTableView().getItems().get(this.getTableRow().getIndex());
                            CheckBox chk = objIntRow.componentPriority();
                            setGraphic(chk);
                        }
                    }
                };
                cell.setAlignment(Pos.CENTER);
                return cell;
            }
        });


        // Each model gets its own up/down buttons and the name of the token that stores its
        // selected index; the high table goes at column 0, row 1 of its pane grid.
        highTable = new InterruptTableModel(this.getTokenManager(), btUpHigh, btDownHigh, "SelectedInterruptIndexHigh");
        highTable.setId("highTable");
        highTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        gpHighInterruptVector.add(highTable, 0, 1);

        // The low table is built and placed even on devices without the UseHighLowPriority key;
        // its pane has already been removed from the screen there.
        lowTable = new InterruptTableModel(this.getTokenManager(), btUpLow, btDownLow, "SelectedInterruptIndexLow");
        lowTable.setId("lowTable");
        lowTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        gpLowInterruptVector.add(lowTable, 0, 1);

        // Initial fill uses the same path the controller observer uses for later updates.
        Map<String, Map<String, Map<String, SettingKey>>> interrupts = ((InterruptController) controller).getInterrupts();
        this.displayInterrupts(interrupts);

        // Refresh all loaded modules
        Set<IModule> loadedModules = ServiceFactory.getProjectService().getProject().getModuleService().getLoadedModules();
        // Each loaded module's controller is refreshed once the tables exist.
        for (IModule loadedModule : loadedModules) {
            IModuleController loadedController = loadedModule.getController();
            loadedController.refresh();
        }
    }

    /**
     * Every vector-table row gets updateValues for the key, whether or not the key belongs to that
     * row. A UseHighLowPriority key, matched by name ignoring case, then switches the legacy
     * layout.
     */
    protected void changeDisplay(ITokenKey key) {
        mapKeyToRow.forEach((t, u) -> u.updateValues(key)
        );
        String keyName = key.getName();
        if (keyName.equalsIgnoreCase("UseHighLowPriority")) {
            handleUseHighLowPriorityOnChange(key);
        }
    }

    @Override
    public void displayValue(ITokenKey key) {
        // The base class handles the key first; the steps below run only for keys with a value
        // that a legacy row observes.
        super.displayValue(key);

        if (!tokenStore.hasValue(key)) {
            return;
        }
        // Determine which control to update based on the ModuleControl object
        if (this.mapKeyToControl.containsKey(key)) {
            ITokenKey useHighLowPriorityKeyLocal = this.getUseHighLowPriorityKey();
            // An "order" change resorts the high table. The low table is resorted too when
            // UseHighLowPriority has a value equal to ENABLED.
            if (key.getName().equals("order")) {
                this.highTable.resortTable();
                // At this point, a low priority table may exist now
                if (useHighLowPriorityKeyLocal == null || !tokenStore.hasValue(useHighLowPriorityKeyLocal)) {
                    // user doesn't want high/low priority interrupt vectors enabled
                } else {
                    // Looks up the same custom key again by name instead of using
                    // useHighLowPriorityKeyLocal; both resolve to the UseHighLowPriority key.
                    String value = (String) tokenStore.getValue(this.getTokenManager().getCustomKeyForName("UseHighLowPriority")); //$NON-NLS-1$
                    if (value.equals(ENABLED)) {
                        // users wants high/low priority interrupt vectors enabled
                        // so must also resort low priority rows
                        this.lowTable.resortTable();
                    }
                }
            } else if (key.getName().equals("priority")) {
                // A "priority" change moves rows between the tables, but only while
                // UseHighLowPriority equals ENABLED; otherwise all rows stay in the high table.
                if (useHighLowPriorityKeyLocal == null || !tokenStore.hasValue(useHighLowPriorityKeyLocal)) {
                    // use doesn't want to use high/low priority interrupt vectors
                } else {
                    String value = (String) tokenStore.getValue(useHighLowPriorityKeyLocal); //$NON-NLS-1$
                    if (value.equals(ENABLED)) {
                        // correct the high/low interrupt table rows
                        this.correctTableRows();
                    }
                }
            }

            // Not null here, since containsKey was checked above; the row then shows the new value
            // in its own controls.
            InterruptRow row = this.mapKeyToControl.get(key);
            row.displayValue(key);
        }
    }
    

    /**
     * The vector table is rebuilt before the legacy tables; each rebuild keeps its own row maps.
     */
    private void displayInterrupts(Map<String, Map<String, Map<String, SettingKey>>> moduleInterruptKeyMap) {
        displayInterrupts_IVT(moduleInterruptKeyMap);
        displayInterrupts_Legacy(moduleInterruptKeyMap);
    }

    /**
     * Builds fresh maps and a fresh item list from the model, reusing row objects by key.
     * Replacing the old maps and items drops rows for interrupts that are no longer reported.
     */
    private void displayInterrupts_IVT(Map<String, Map<String, Map<String, SettingKey>>> moduleInterruptKeyMap) {
        HashMap<String, InterruptRow_IVT> newmapRows = new HashMap<String, InterruptRow_IVT>();
        HashMap<ITokenKey, InterruptRow_IVT> newmapKeyToRow = new HashMap<>();

        ObservableList<InterruptRow_IVT> oblstRows = FXCollections.observableArrayList();

        for (String moduleName : moduleInterruptKeyMap.keySet()) {
            // process each interrupt name
            Map<String, Map<String, SettingKey>> interruptKeys = moduleInterruptKeyMap.get(moduleName);
            for (String interruptName : interruptKeys.keySet()) {
                // The Java literal is a single backslash, so module "A" with interrupt "B" gives
                // the key "A\B".
                String rowkey = moduleName + "\\" + interruptName;  //$NON-NLS-1$

                // check if we have a row for this Module and Interrupt
                InterruptRow_IVT row;
                // Reusing rows keeps their properties and checkboxes stable across rebuilds, so
                // cells already showing them stay valid.
                if (mapRows_IVT.containsKey(rowkey)) {
                    // we have this row
                    row = mapRows_IVT.get(rowkey);
                } else {
                    // don't have this row yet, so create a new observable row
                    row = new InterruptRow_IVT(moduleName, interruptName, interruptKeys.get(interruptName));
                    // add row to Hashmap
                    mapRows_IVT.put(rowkey, row);
                }

                // refresh the HashMap and observables list
                newmapKeyToRow.putAll(row.getObservableKeyRows());

                // add on ObservableList for table display
                oblstRows.add(row);
                newmapRows.put(rowkey, row);
            }
        }

        // Swapped only after the loop, so the old map still supplies existing rows while the new
        // one is built.
        mapRows_IVT = newmapRows;
        mapKeyToRow = newmapKeyToRow;
        tblIntManager.setItems(oblstRows);
    }

    /**
     * Only interrupts without a row yet are placed in a table; existing rows keep their current
     * table.
     */
    private void displayInterrupts_Legacy(Map<String, Map<String, Map<String, SettingKey>>> moduleInterruptKeyMap) {
        // This method considers the model data, moduleInterruptKeyMap
        // Based on the model data:
        // 1) add UI components for each rows; add to this keyToControlMap
        //    add to mapRows
        // 2) remove UI components for rows; remove from keyToControlMap;
        //    remove from mapRows
        // 3) put new rows on top
        HashMap<String, InterruptRow> newmapRows = new HashMap<String, InterruptRow>();
        HashMap<ITokenKey, InterruptRow> newmapKeyToControl = new HashMap<>();
        ITokenKey highLowPriorityKey = this.getUseHighLowPriorityKey();

        // first pass: ensure we have rows for each interrupt in module data
        for (String moduleName : moduleInterruptKeyMap.keySet()) {
            // process each interrupt name
            Map<String, Map<String, SettingKey>> interruptKeys = moduleInterruptKeyMap.get(moduleName);
            for (String interruptName : interruptKeys.keySet()) {
                String rowkey = moduleName + "\\" + interruptName;  //$NON-NLS-1$

                // check if we have a row for this Module and Interrupt
                if (!mapRows.containsKey(rowkey)) {
                    // don't have this row yet, so create a new observable row
                    boolean addInLowIntTable = false;
                    // A new row goes to the low table only when UseHighLowPriority equals ENABLED
                    // and the row's priority key reads "0" or "disabled". For example a value of
                    // "1", a missing priority key or high/low priority being off all place it in
                    // the high table.
                    InterruptRow row = new InterruptRow(moduleName, interruptName, interruptKeys.get(interruptName));
                    // add row to Hashmap
                    mapRows.put(rowkey, row);
                    // add components; add Observers
                    row.addObserverComponents(newmapKeyToControl);
                    if (highLowPriorityKey != null) {
                        if (tokenStore.hasKey(highLowPriorityKey) && tokenStore.hasValue(highLowPriorityKey)) {
                            String value = (String) tokenStore.getValue(highLowPriorityKey);
                            if (value.equals(ENABLED)) {
                                // high/low priority has been enabled
                                // interrupt rows normally go
                                // into the high priority table except for
                                // those with low priorities.
                                // a key may not be present for this token for the given
                                // interrupt.
                                ITokenKey priorityKey = row.getPriorityKey();
                                if (priorityKey != null) {
                                    // check if the interrupt has a low priority
                                    if (tokenStore.hasValue(priorityKey)) {
                                        if ((tokenStore.getValue(priorityKey).equals("0"))
                                                || "disabled".equals(tokenStore.getValue(priorityKey))) {//$NON-NLS-1$
                                            // the interrupt has a low priority
                                            // so put into the low priority table
                                            addInLowIntTable = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (addInLowIntTable) {
                        lowTable.addInterruptRow(row);
                    } else {
                        highTable.addInterruptRow(row);
                    }
                    newmapRows.put(rowkey, row);
                } else {
                    // we have this row
                    mapRows.get(rowkey).addObserverComponents(newmapKeyToControl);
                    // An existing row re-registers its observed keys into the new map and stays in
                    // whichever table holds it.
                    newmapRows.put(rowkey, mapRows.get(rowkey));
                }
            }
        }

        // second pass: remove rows that are no longer in the model data
        highTable.removeInterruptRows(newmapRows);
        // The high table has just been pruned against newmapRows; the low table is pruned below,
        // and only while high/low priority is enabled.
        mapRows = newmapRows;
        mapKeyToControl = newmapKeyToControl;

        // Sorting after additions and removals keeps the high table in the order its model
        // defines.
        highTable.sortTableRows();

        // With high/low priority enabled, this repeats the tail of correctTableRows: prune and
        // sort the low table, then enable each arrow only when its source table has rows.
        if (highLowPriorityKey != null) {
            if (tokenStore.hasKey(highLowPriorityKey) && tokenStore.hasValue(highLowPriorityKey)) {
                String value = (String) tokenStore.getValue(highLowPriorityKey);
                if (value.equals(ENABLED)) {
                    // remove from the low priority table all
                    // interrupts which are not in the model data.
                    this.lowTable.removeInterruptRows(newmapRows);
                    lowTable.sortTableRows();
                    if (highTable.getTableRows() != null && highTable.getTableRows().size() > 0) {
                        btRight.setDisable(false);
                        // table may still be empty if there are no peripheral interrupts
                        if (highTable.getSelectionModel().getSelectedIndex() < 0) {
                            // Selecting row 0 when nothing is selected keeps the arrow handlers
                            // from reading a selected index of -1.
                            highTable.getSelectionModel().select(0);
                        }
                    } else {
                        btRight.setDisable(true);
                    }
                    if (lowTable.getTableRows() != null && lowTable.getTableRows().size() > 0) {
                        btLeft.setDisable(false);
                        // table may still be empty if there are no peripheral interrupts
                        if (lowTable.getSelectionModel().getSelectedIndex() < 0) {
                            lowTable.getSelectionModel().select(0);
                        }
                    } else {
                        btLeft.setDisable(true);
                    }
                }
            }
        }

        // Null keys are skipped; each other observed key is refreshed in the token store after the
        // new maps are in place.
        for (ITokenKey key : newmapKeyToControl.keySet()) {
            if (key != null) {
                this.tokenStore.refresh(key);
            }
        }
    }

    /**
     * Returns null when the project has no UseHighLowPriority custom key; callers test for null
     * before using it.
     */
    private ITokenKey getUseHighLowPriorityKey() {
        return this.getTokenManager().getCustomKeyForName("UseHighLowPriority"); //$NON-NLS-1$
    }

    /**
     * Any value other than DISABLED is treated as enabled. Disabling merges every row into the
     * high table and removes the low pane and arrows. Enabling re-adds them and sorts rows by
     * priority value.
     */
    public void handleUseHighLowPriorityOnChange(ITokenKey key) {
        String value = this.getValue(key);
        if (value.equals(DISABLED)) {
            // high/low priority vector table disable
            // move all interrupts into the high priority vector table.
            this.moveAllInterruptsToHighVector();
            this.gpLegacyIntManager.getChildren().remove(this.tpLowIntVector);
            this.gpLegacyIntManager.getChildren().remove(this.gpRighLeftArrows);
            this.chkUseHighLowPriority.setSelected(false);
            this.tpHighIntVector.setText("Interrupt Vector");
        } else {
            // high/low priority vector table enabled
            // update GUI accordingly

            this.chkUseHighLowPriority.setSelected(true);

            this.tpHighIntVector.setText("High Priority Interrupt Vector");

            // The contains test avoids adding the pane twice, which would fail as a duplicate
            // child; the low pane goes in column 2 and the arrows in column 1.
            if (!this.gpLegacyIntManager.getChildren().contains(this.tpLowIntVector)) {
                this.gpLegacyIntManager.add(this.tpLowIntVector, 2, 1);
                this.gpLegacyIntManager.add(this.gpRighLeftArrows, 1, 1);
            }
            this.correctTableRows();
        }
    }

    /**
     * In two passes, moves high-table rows whose priority reads "0" or "disabled" to the low
     * table, and low-table rows reading "1" or "enabled" to the high table. Rows with other values
     * or no priority key stay put.
     */
    private void correctTableRows() {
        // Invoked when high/low priority vectors enabled
        // move table rows as necessary
        List<InterruptRow> rowList = new ArrayList<InterruptRow>();
        if (highTable.getTableRows() != null && highTable.getTableRows().size() > 0) {
            for (InterruptRow row : highTable.getTableRows()) {
                if (row.getPriorityKey() != null) {
                    if ((tokenStore.getValue(row.getPriorityKey()).equals("0"))
                            || "disabled".equals(tokenStore.getValue(row.getPriorityKey()))) { //$NON-NLS-1$
                        // Rows are collected first and moved after the loop, so the list being
                        // iterated is not changed during iteration.
                        rowList.add(row);
                    }
                }
            }
            for (InterruptRow row : rowList) {
                lowTable.addInterruptRow(row);
                highTable.removeInterruptRow(row);
            }
        }
        // The same list is reused for the low-to-high pass.
        rowList.clear();
        if (lowTable.getTableRows() != null && lowTable.getTableRows().size() > 0) {
            for (InterruptRow row : lowTable.getTableRows()) {
                if (row.getPriorityKey() != null) {
                    if ((tokenStore.getValue(row.getPriorityKey()).equals("1"))
                            || "enabled".equals(tokenStore.getValue(row.getPriorityKey()))) { //$NON-NLS-1$
                        rowList.add(row);
                    }
                }
            }
            for (InterruptRow row : rowList) {
                lowTable.removeInterruptRow(row);
                highTable.addInterruptRow(row);
            }
        }
        // Both tables are resorted after the moves; then each arrow is enabled only when its
        // source table has rows, and the first row is selected if none is.
        highTable.sortTableRows();
        lowTable.sortTableRows();
        if (highTable.getTableRows() != null && highTable.getTableRows().size() > 0) {
            btRight.setDisable(false);
            // table may still be empty if there are no peripheral interrupts
            if (highTable.getSelectionModel().getSelectedIndex() < 0) {
                highTable.getSelectionModel().select(0);
            }
        } else {
            btRight.setDisable(true);
        }
        if (lowTable.getTableRows() != null && lowTable.getTableRows().size() > 0) {
            btLeft.setDisable(false);
            // table may still be empty if there are no peripheral interrupts
            if (lowTable.getSelectionModel().getSelectedIndex() < 0) {
                lowTable.getSelectionModel().select(0);
            }
        } else {
            btLeft.setDisable(true);
        }
    }

    /**
     * Does nothing without a UseHighLowPriority key. Otherwise it appends all low rows to the high
     * list, clears the low list and resorts the high table. Only the table lists change here; no
     * priority or order token is written.
     */
    private void moveAllInterruptsToHighVector() {
        if (this.getUseHighLowPriorityKey() == null) {
            return;
        }
        if (lowTable.getTableRows() != null && lowTable.getTableRows().size() > 0) {
            highTable.getTableRows().addAll(lowTable.getTableRows());
            lowTable.getTableRows().clear();
            highTable.sortTableRows();
        }
    }

    /**
     * Action handler to move an interrupt selection UP within the high priority
     * priority vector table.
     *
     * @param event link to button click event
     */
    @FXML
    public void onHighUpButtonAction(ActionEvent event) {
        this.highTable.moveUp(this.highTable.getSelectionModel().getSelectedIndex());
    }

    /**
     * Action handler to move an interrupt selection DOWN within the high
     * priority priority vector table.
     *
     * @param event link to button click event
     */
    @FXML
    public void onHighDownButtonAction(ActionEvent event) {
        this.highTable.moveDown(this.highTable.getSelectionModel().getSelectedIndex());
    }

    /**
     * Action handler to move an interrupt selection UP within the low priority
     * priority vector table.
     *
     * @param event link to button click event
     */
    @FXML
    public void onLowUpButtonAction(ActionEvent event) {
        this.lowTable.moveUp(this.lowTable.getSelectionModel().getSelectedIndex());
    }

    /**
     * Action handler to move an interrupt selection DOWN within the low
     * priority priority vector table.
     *
     * @param event link to button click event
     */
    @FXML
    public void onLowDownButtonAction(ActionEvent event) {
        this.lowTable.moveDown(this.lowTable.getSelectionModel().getSelectedIndex());
    }

    /**
     * Action handler to move an interrupt selection from high priority vector
     * table to the low priority vector table (therefore becoming low
     * priority).
     *
     * @param event link to button click event
     */
    @FXML
    public void onRightButtonAction(ActionEvent event) {
        // The priority is changed only when the device description offers a priority selection for
        // this interrupt; otherwise a warning is logged and the row stays in the high table.
        int highTableIndex = highTable.getSelectionModel().getSelectedIndex();
        String moduleName = this.highTable.get(highTableIndex).propertyModuleName().getValue();
        String intName = this.highTable.get(highTableIndex).propertyName().getValue();

        // Pin interrupts IOCI, RAI, RBI and RABI of "Pin Module", and any interrupt of a module
        // named "System module" ignoring case, are checked against the "Pin Manager" description;
        // for example "Pin Module" with "RBI" takes this branch.
        if ((moduleName.equals("Pin Module") && (intName.equals("IOCI") || intName.equals("RAI") || intName.equals("RBI") || intName.equals("RABI"))) || moduleName.equalsIgnoreCase("System module")) {
            ManagerModuleDescription desc = ServiceFactory.getProjectService().getProject().getDevice().get().getManager("Pin Manager");
            if (desc.getInterrupt(intName).getPriority() == null) {
                BaseLoggingService.Log.Warning(this, "Interrupt " + intName + " has no priority vector selection. It cannot be moved to the low priority vector.");
                return;
            }

        } else if (moduleName.contains("DMA CHANNEL")) {
            ManagerModuleDescription desc = ServiceFactory.getProjectService().getProject().getDevice().get().getManager("DMA Manager");
            List<PeripheralModuleDescription> submodule = desc.getModules();
            // DMA channels are checked against the DMA Manager submodule whose name matches
            // ignoring case; if none matches, no check is made and the change goes ahead.
            for (PeripheralModuleDescription peripheralModuleDescription : submodule) {
                if (peripheralModuleDescription.getName().equalsIgnoreCase(moduleName)) {
                    if (peripheralModuleDescription.getInterrupt(intName).getPriority() == null) {
                        BaseLoggingService.Log.Warning(this, "Interrupt " + intName + " has no priority vector selection. It cannot be moved to the low priority vector.");
                        return;
                    }

                }
            }
        } else {

            PeripheralModuleDescription desc = ServiceFactory.getProjectService().getProject().getDevice().get().getModule(moduleName);
            if (desc.getInterrupt(intName).getPriority() == null) {
                BaseLoggingService.Log.Warning(this, "Interrupt " + intName + " has no priority vector selection. It cannot be moved to the low priority vector.");
                return;
            }
        }

        // Writes priority "0" and a fresh order number from the controller. The row is not moved
        // here: displayValue's priority branch calls correctTableRows, which moves rows whose
        // priority reads "0".
        this.highTable.changePriorityAndOrderKeyValues(highTableIndex, "0", Integer.toString(((InterruptController) controller).getNextOrderNumber()));
    }

    /**
     * Action handler to move an interrupt selection from low priority vector
     * table to the high priority vector table (therefore becoming high priority).
     *
     * @param event link to button click event
     */
    @FXML
    public void onLeftButtonAction(ActionEvent event) {
        int lowTableIndex = lowTable.getSelectionModel().getSelectedIndex();
        // Writes priority "1" and a fresh order number; unlike the right arrow, no device check is
        // made in this direction.
        this.lowTable.changePriorityAndOrderKeyValues(lowTableIndex, "1", Integer.toString(((InterruptController) controller).getNextOrderNumber()));
    }

    /**
     * Observer which receives notification when the list of interrupt data
     * changes.
     */
    public class InterruptControllerObserver extends Observer<Map<String, Map<String, Map<String, SettingKey>>>> {

        /**
         * Each change notification rebuilds both views from the new module-to-interrupt-to-key
         * map.
         */
        @Override
        public void onChanged(
                Observable<Map<String, Map<String, Map<String, SettingKey>>>> object,
                Map<String, Map<String, Map<String, SettingKey>>> moduleInterruptKeyMap) {
            displayInterrupts(moduleInterruptKeyMap);

        }
    }
}
