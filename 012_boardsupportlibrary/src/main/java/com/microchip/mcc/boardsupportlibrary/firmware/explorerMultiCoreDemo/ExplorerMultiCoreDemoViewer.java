/*
 * JavaFX viewer that lays out the demo's pin-selection form in an FXML-loaded grid and forwards
 * each combo box choice to the demo controller. On first load the controller's multicore property
 * decides the layout: no value shows a notice, "master" builds five label/combo rows filled with
 * loaded LED, LCD, potentiometer and switch module names, and "slave1" shows a fixed explanation.
 * Reinitialisation detaches the action handlers, rebuilds the lists and restores saved choices
 * from the token store. It then reattaches the handlers and clears any choice that is no longer
 * listed. Grid rows are fixed: LED 0, master switch 1, master-slave switch 2, LCD 3, potentiometer
 * 4, and both messages also use row 3.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.explorerMultiCoreDemo;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareViewer;

import java.net.URL;
import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;

public class ExplorerMultiCoreDemoViewer extends FirmwareViewer {

    @FXML
    public GridPane grdPane;

    /**
     * Preferred width, in pixels, applied to every combo box at the moment it is added to the
     * grid.
     */
    private final double prefWidthForComboBox = 200;

    /**
     * Shown in row 3 when the controller reports no multicore property, so it is the only content
     * on a single-core device.
     */
    private TextArea txtBoardinfoMessage = new TextArea("Please load any dual core device");
    private TextArea txtSlaveDeviceMessage = new TextArea("This is the demo for Slave set of device for dsPIC33CH …. "
            + "The slave code communicates with the master. The generated code does not require any configuration. "
            + "The Master project needs to be created with the master device. "
            + "The slave core project name(this project name) should be provided in Master project. "
            + "The slave project name should be the same as the project name that is entered in the Master project.");
    private Label lableLiveLED = new Label("Live LED");
    private Label lablePotentiometer = new Label("Potentiometer");
    private Label labelLcdName = new Label("LCD");
    private Label labelMasterOnlySwitch = new Label("Master Mode Switch");
    private Label labelMasterSlaveSwitch = new Label("Master-Slave Mode Switch");
    private ComboBox<String> cBoxAliveLED = new ComboBox<>();
    private ComboBox<String> cBoxLoadLCD = new ComboBox<>();
    private ComboBox<String> cBoxLoadPot = new ComboBox<>();
    private ComboBox<String> cBoxMasterOnlySwitch = new ComboBox<>();
    private ComboBox<String> cBoxMasterSlaveSwitch = new ComboBox<>();

    /**
     * Backing lists for the combo boxes; populateUIItems replaces each with a new list, and
     * resetComboBoxValues checks the current selections against whichever lists are current at
     * that point.
     */
    ObservableList<String> obsListLEDData = FXCollections.observableArrayList();
    ObservableList<String> obsListPotData = FXCollections.observableArrayList();
    ObservableList<String> obsListLCDData = FXCollections.observableArrayList();
    ObservableList<String> obsListSwitchData = FXCollections.observableArrayList();

    /**
     * Resolved relative to this class's package, so the FXML file must sit beside the class among
     * the resources.
     */
    public static final URL FXML_URL = ExplorerMultiCoreDemoViewer.class
            .getResource("ExplorerMultiCoreDemoView" + ".fxml");

    /**
     * This method is used to create View window dynamically for any Viewer that
     * extends BaseViewer
     * 
     * @param module The module the viewer is created for
     * @param cl     Class loader used to load the viewer
     */
    public static IModuleViewer createViewer(final IModule module, final ClassLoader cl) {
        // The module argument is not used; only the FXML location and the class loader shape the
        // viewer.
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }

    /**
     * initializes the View Window
     */
    @Override
    protected void initialiseView() {

        // On load, check the core and initialise the view content
        String deviceType = getController().getMultiCoreProperty();
        // Without a multicore property only the notice is shown, and the method returns before any
        // handlers are attached.
        if (deviceType == null) {
            addTextMessage();
            return;
        }

        // Any other property value adds nothing to the grid but still gets the handlers attached
        // below.
        switch (deviceType) {
        case "master":
            // The master path relies on populateUIItems to lay out the rows and load the module
            // names; saved selections are not restored here, only in reinitializeDemoView.
            populateUIItems();
            break;

        case "slave1":
            // The slave path shows only the explanation text; the combo boxes stay out of the grid
            // and keep no items.
            populateSlaveViewer();
            break;
        default:
            break;
        }
        // Handlers are attached only after the items are in place, so filling the lists does not
        // trigger them.
        setOnActionItems();
    }

    private void setOnActionItems() {
        cBoxAliveLED.setOnAction(e -> onLiveLEDSelection());
        cBoxLoadPot.setOnAction(e -> onPotSelectEnable());
        cBoxLoadLCD.setOnAction(e -> onLCDSelect());
        cBoxMasterOnlySwitch.setOnAction(e -> onMasterOnlySwitchSelect());
        cBoxMasterSlaveSwitch.setOnAction(e -> onMasterSlaveSwitchSelect());
    }

    private void removeUIHandlerItems() {
        cBoxAliveLED.setOnAction(null);
        cBoxLoadPot.setOnAction(null);
        cBoxLoadLCD.setOnAction(null);
        cBoxMasterOnlySwitch.setOnAction(null);
        cBoxMasterSlaveSwitch.setOnAction(null);
    }

    @Override
    protected void reinitializeDemoView() {
        // Handlers are detached first so that repopulating and restoring values below does not
        // push selections back to the controller.
        removeUIHandlerItems();
        // This method used to update the content of Demo viewer.
        populateUIItems();
        updateComboBoxValue();
        setOnActionItems();
        // Runs after the handlers are reattached; a value set to null here fires onAction, but
        // every handler ignores a null value, so nothing reaches the controller.
        resetComboBoxValues();
    }

    private void populateUIItems() {
        ExplorerMultiCoreDemoController demoController = getController();

        // Clear all ComboBox selections before repopulating
        clearComboSeleciton();

        // The property is read again here, so the layout follows its value at the time of this
        // call; a null value leaves the lists and items as they were.
        String deviceType = getController().getMultiCoreProperty();
        if (deviceType == null) {
            BaseLoggingService.Log.Warning(this, "Single Core is not allowed");
            return;
        }

        // Handle device-specific population
        switch (deviceType) {
        case "master":
            // clearViewer takes out both messages and all five rows before the master rows are
            // added back, so repeated calls do not duplicate children.
            clearViewer();
            enableDemoViewer();
            break;

        case "slave1":
            clearViewer();
            populateSlaveViewer();
            break;
        default:
            break;
        }

        // Initialize observable lists
        obsListLEDData = FXCollections.observableArrayList();
        obsListPotData = FXCollections.observableArrayList();
        obsListLCDData = FXCollections.observableArrayList();
        obsListSwitchData = FXCollections.observableArrayList();

        // Load all module name lists
        if (demoController != null) {
            // Each call asks for the loaded modules of one type path; when the controller is null
            // all four lists stay empty.
            obsListLEDData.addAll(demoController.getLoadedModuleNames("firmware/LED"));
            obsListLCDData.addAll(demoController.getLoadedModuleNames("firmware/CHARLCD"));
            obsListPotData.addAll(demoController.getLoadedModuleNames("firmware/POT"));
            obsListSwitchData.addAll(demoController.getLoadedModuleNames("firmware/SWITCH"));
        }

        // Assign sorted lists to UI components
        cBoxAliveLED.setItems(obsListLEDData.sorted());
        cBoxLoadPot.setItems(obsListPotData.sorted());
        cBoxLoadLCD.setItems(obsListLCDData.sorted());
        cBoxMasterOnlySwitch.setItems(obsListSwitchData.sorted());
        cBoxMasterSlaveSwitch.setItems(obsListSwitchData.sorted());
    }

    /**
     * Restores each saved selection. A value is applied only when its custom key exists and the
     * token store holds both the key and a value. The stored value is cast to String, and each key
     * name maps to one type tag for updateComboValue; for example, "aliveled" maps to LED_LIVE for
     * the Live LED combo box and "potSelect" to POT_ENABLE.
     */
    private void updateComboBoxValue() {
        // Live LED value
        CustomKey liveLedSelectKey = getController().getTokenManager()
                .getCustomKeyForName("aliveled");
        if (liveLedSelectKey != null && tokenStore.hasKey(liveLedSelectKey) && tokenStore.hasValue(liveLedSelectKey)) {
            String value = (String) tokenStore.getValue(liveLedSelectKey);
            updateComboValue(value,"LED_LIVE");
        }

        // Master Only Switch value
        CustomKey masterOnlySwitchSelectKey = getController().getTokenManager()
                .getCustomKeyForName("masterSwitchSelect");
        if (masterOnlySwitchSelectKey != null && tokenStore.hasKey(masterOnlySwitchSelectKey)
                && tokenStore.hasValue(masterOnlySwitchSelectKey)) {
            String value = (String) tokenStore.getValue(masterOnlySwitchSelectKey);
            updateComboValue(value,"ENABLE_SWITCH");
        }

        // Master Slave Switch value
        CustomKey masterSlaveSwitchSelectKey = getController().getTokenManager()
                .getCustomKeyForName("masterSlaveSelect");
        if (masterSlaveSwitchSelectKey != null && tokenStore.hasKey(masterSlaveSwitchSelectKey)
                && tokenStore.hasValue(masterSlaveSwitchSelectKey)) {
            String value = (String) tokenStore.getValue(masterSlaveSwitchSelectKey);
            updateComboValue(value,"MS_SWITCH_ENABLE");
        }

        // Pot value
        CustomKey potSwitchSelectKey = getController().getTokenManager()
                .getCustomKeyForName("potSelect");
        if (potSwitchSelectKey != null && tokenStore.hasKey(potSwitchSelectKey)
                && tokenStore.hasValue(potSwitchSelectKey)) {
            String value = (String) tokenStore.getValue(potSwitchSelectKey);
            updateComboValue(value,"POT_ENABLE");
        }

        // LCD value
        CustomKey lcdSwitchSelectKey = getController().getTokenManager()
                .getCustomKeyForName("lcdLoadEnable");
        if (lcdSwitchSelectKey != null && tokenStore.hasKey(lcdSwitchSelectKey)
                && tokenStore.hasValue(lcdSwitchSelectKey)) {
            String value = (String) tokenStore.getValue(lcdSwitchSelectKey);
            updateComboValue(value,"ENABLE_LCD");
        }
    }

    /**
     * A selection survives only if the same name is in the freshly loaded list; for example, if
     * the chosen LED module is no longer among the loaded LED names, the Live LED value is cleared
     * to null.
     */
    private void resetComboBoxValues() {
        // Check each combo box value against valid options in the observable list
        if (!obsListLEDData.contains(cBoxAliveLED.getValue())) {
            cBoxAliveLED.setValue(null);
        }
        if (!obsListSwitchData.contains(cBoxMasterOnlySwitch.getValue())) {
            cBoxMasterOnlySwitch.setValue(null);
        }
        if (!obsListSwitchData.contains(cBoxMasterSlaveSwitch.getValue())) {
            cBoxMasterSlaveSwitch.setValue(null);
        }
        if (!obsListLCDData.contains(cBoxLoadLCD.getValue())) {
            cBoxLoadLCD.setValue(null);
        }
        if (!obsListPotData.contains(cBoxLoadPot.getValue())) {
            cBoxLoadPot.setValue(null);
        }
    }

    /**
     * Returns the grid to a state with neither message and none of the five master rows, so a
     * layout can be added afterwards without duplicates.
     */
    private void clearViewer() {
        removeSlaveViewer();
        removeTextMessage();
        disableDemoViewer();
    }

    private void addTextMessage() {
        // The containment check keeps repeated calls from adding the notice a second time.
        if (!grdPane.getChildren().contains(txtBoardinfoMessage)) {
            txtBoardinfoMessage.setEditable(false);
            txtBoardinfoMessage.setWrapText(true);
            grdPane.add(txtBoardinfoMessage, 0, 3);
        }
    }

    private void removeTextMessage() {
        if (grdPane.getChildren().contains(txtBoardinfoMessage)) {
            // Every child whose row index is 3 is removed, which also takes out the LCD label and
            // combo box when they are present.
            grdPane.getChildren()
                    .removeIf(child -> (GridPane.getRowIndex(child) == 3));
        }
    }

    private void populateSlaveViewer() {
        // Same pattern as the notice: the text is made read-only and wrapped, and it is added to
        // row 3 only once.
        if (!grdPane.getChildren().contains(txtSlaveDeviceMessage)) {
            txtSlaveDeviceMessage.setEditable(false);
            txtSlaveDeviceMessage.setWrapText(true);
            grdPane.add(txtSlaveDeviceMessage, 0, 3);
        }
    }

    private void removeSlaveViewer() {
        if (grdPane.getChildren().contains(txtSlaveDeviceMessage)) {
            grdPane.getChildren().removeIf(child -> (GridPane.getRowIndex(child) == 3));
        }

    }

    private void enableDemoViewer() {
        enableBlinkLEDComboBox();
        enableLCDComboBox();
        enablePotComboBox();
        enableMasterOnlySwitchComboBox();
        enableMasterSlaveSwitchComboBox();
    }

    private void disableDemoViewer() {
        disableBlinkLEDComboBox();
        disableLCDComboBox();
        disablePotComboBox();
        disableMasterOnlySwitchComboBox();
        disableMasterSlaveSwitchComboBox();
    }

    /*
     * Clears all combo box selections in the view.
     */
    public void clearComboSeleciton() {
        cBoxAliveLED.getSelectionModel().clearSelection();
        cBoxLoadLCD.getSelectionModel().clearSelection();
        cBoxLoadPot.getSelectionModel().clearSelection();
        cBoxMasterOnlySwitch.getSelectionModel().clearSelection();
        cBoxMasterSlaveSwitch.getSelectionModel().clearSelection();
    }

    /**
     * This method used to get the instance of ExplorerMultiCoreDemoController
     * 
     * @return Instance of ExplorerMultiCoreDemoController
     */
    private ExplorerMultiCoreDemoController getController() {
        // The assert runs only when assertions are enabled; otherwise a controller of another type
        // fails at the cast with a ClassCastException.
        IModuleController demoController = controller;
        assert demoController instanceof ExplorerMultiCoreDemoController;
        return (ExplorerMultiCoreDemoController) demoController;
    }

    private void enableBlinkLEDComboBox() {

        // The pair is added only when both the combo box and its label are absent, so repeated
        // enables do nothing. The combo box goes in column 1 and the label in column 0 of row 0.
        if (!grdPane.getChildren().contains(cBoxAliveLED) && !grdPane.getChildren().contains(lableLiveLED)) {
            cBoxAliveLED.setPromptText("Select Live LED");
            cBoxAliveLED.setPrefWidth(prefWidthForComboBox);
            grdPane.add(cBoxAliveLED, 1, 0);
            grdPane.add(lableLiveLED, 0, 0);
        }
    }

    private void disableBlinkLEDComboBox() {
        if (grdPane.getChildren().contains(cBoxAliveLED) && grdPane.getChildren().contains(lableLiveLED)) {
            // Removal is by row index, so every node in row 0 is taken out, not only these two.
            grdPane.getChildren().removeIf(child -> (GridPane.getRowIndex(child) == 0));
            grdPane.getChildren().removeIf(child -> (GridPane.getRowIndex(child) == 0));
        }
    }

    private void enableLCDComboBox() {
        // Row 3 for the LCD pair: column 1 for the combo box, column 0 for its label, added only
        // when both are absent.
        if (!grdPane.getChildren().contains(cBoxLoadLCD) && !grdPane.getChildren().contains(labelLcdName)) {
            cBoxLoadLCD.setPromptText("Select LCD");
            cBoxLoadLCD.setPrefWidth(prefWidthForComboBox);
            grdPane.add(cBoxLoadLCD, 1, 3);
            grdPane.add(labelLcdName, 0, 3);
        }
    }

    private void disableLCDComboBox() {
        if (grdPane.getChildren().contains(cBoxLoadLCD) && grdPane.getChildren().contains(labelLcdName)) {
            grdPane.getChildren().removeIf(child -> (GridPane.getRowIndex(child) == 3));
            grdPane.getChildren().removeIf(child -> (GridPane.getRowIndex(child) == 3));
        }
    }

    private void enablePotComboBox() {
        // Row 4 for the potentiometer pair, following the same add-once rule.
        if (!grdPane.getChildren().contains(cBoxLoadPot) && !grdPane.getChildren().contains(lablePotentiometer)) {
            cBoxLoadPot.setPromptText("Select Pot");
            cBoxLoadPot.setPrefWidth(prefWidthForComboBox);
            grdPane.add(cBoxLoadPot, 1, 4);
            grdPane.add(lablePotentiometer, 0, 4);
        }
    }

    private void disablePotComboBox() {
        if (grdPane.getChildren().contains(cBoxLoadPot) && grdPane.getChildren().contains(lablePotentiometer)) {
            grdPane.getChildren().removeIf(child -> (GridPane.getRowIndex(child) == 4));
            grdPane.getChildren().removeIf(child -> (GridPane.getRowIndex(child) == 4));
        }
    }

    private void enableMasterOnlySwitchComboBox() {
        // Add only when neither the combo box nor the label is present in the grid
        if (!grdPane.getChildren().contains(cBoxMasterOnlySwitch)
                && !grdPane.getChildren().contains(labelMasterOnlySwitch)) {
            cBoxMasterOnlySwitch.setPromptText("Select Master Switch");
            cBoxMasterOnlySwitch.setPrefWidth(prefWidthForComboBox);

            // Add the combo box and label to the specific grid position
            grdPane.add(cBoxMasterOnlySwitch, 1, 1);
            grdPane.add(labelMasterOnlySwitch, 0, 1);
        }
    }

    private void disableMasterOnlySwitchComboBox() {
        if (grdPane.getChildren().contains(cBoxMasterOnlySwitch)
                && grdPane.getChildren().contains(labelMasterOnlySwitch)) {
            grdPane.getChildren().removeIf(child -> (GridPane.getRowIndex(child) == 1));
            grdPane.getChildren().removeIf(child -> (GridPane.getRowIndex(child) == 1));
        }
    }

    /**
     * Row 2 for the master-slave switch pair, following the same add-once rule.
     */
    private void enableMasterSlaveSwitchComboBox() {
        if (!grdPane.getChildren().contains(cBoxMasterSlaveSwitch)
                && !grdPane.getChildren().contains(labelMasterSlaveSwitch)) {
            cBoxMasterSlaveSwitch.setPromptText("Master Slave Switch");
            cBoxMasterSlaveSwitch.setPrefWidth(prefWidthForComboBox);
            grdPane.add(cBoxMasterSlaveSwitch, 1, 2);
            grdPane.add(labelMasterSlaveSwitch, 0, 2);
        }
    }

    private void disableMasterSlaveSwitchComboBox() {
        if (grdPane.getChildren().contains(cBoxMasterSlaveSwitch)
                && grdPane.getChildren().contains(labelMasterSlaveSwitch)) {
            grdPane.getChildren().removeIf(child -> (GridPane.getRowIndex(child) == 2));
            grdPane.getChildren()
                    .removeIf(child -> (GridPane.getRowIndex(child) == 2));
        }
    }

    /**
     * Convenience method to handle the Live LED selection.
     */
    public void onLiveLEDSelection() {
        // Nothing is forwarded while the combo box has no value, which also covers values cleared
        // by resetComboBoxValues.
        if (cBoxAliveLED.getValue() != null) {
            getController().liveLEDSelected(cBoxAliveLED.getValue());
        }
    }

    /**
     * Convenience method to handle the Potentiometer selection.
     */
    public void onPotSelectEnable() {
        if (cBoxLoadPot.getValue() != null) {
            getController().potSelected(cBoxLoadPot.getValue());
        }

    }

    /**
     * Convenience method to handle the LCD selection.
     */
    public void onLCDSelect() {
        if (cBoxLoadLCD.getValue() != null) {
            getController().lcdSelected(cBoxLoadLCD.getValue());
        }

    }

    /**
     * Convenience method to handle the MasterOnly Switch selection.
     */
    public void onMasterOnlySwitchSelect() {
        if (cBoxMasterOnlySwitch.getValue() != null) {
            getController().masterOnlySwitchSelected(cBoxMasterOnlySwitch.getValue());
        }

    }

    /**
     * Convenience method to handle the Master-Slave Switch selection.
     */
    public void onMasterSlaveSwitchSelect() {
        if (cBoxMasterSlaveSwitch.getValue() != null) {
            getController().masterSlaveSwitchSelected(cBoxMasterSlaveSwitch.getValue());
        }

    }

    /**
     * Wraps the single stored value in a list for safeSetValue; an unrecognised type tag matches
     * no case and leaves every combo box unchanged.
     */
    protected void updateComboValue(String sValue, String type) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(sValue);
        switch (type) {
        case "LED_LIVE":
            safeSetValue(cBoxAliveLED, arrayList);
            break;
        case "ENABLE_LCD":
            safeSetValue(cBoxLoadLCD, arrayList);
            break;
        case "POT_ENABLE":
            safeSetValue(cBoxLoadPot, arrayList);
            break;
        case "ENABLE_SWITCH":
            safeSetValue(cBoxMasterOnlySwitch, arrayList);
            break;
        case "MS_SWITCH_ENABLE":
            safeSetValue(cBoxMasterSlaveSwitch, arrayList);
            break;
        default:
            break;
        }
    }
}
