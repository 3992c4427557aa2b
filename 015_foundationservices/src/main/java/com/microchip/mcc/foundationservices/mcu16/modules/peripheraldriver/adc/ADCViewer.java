/*
 * Provides the JavaFX view for a 16-bit ADC peripheral: annotated controls are tied to register
 * settings and custom tokens, device-specific voltage-reference controls are placed in the grid,
 * and a table lists the ADC channels. initialiseView displays the shared tokens, adjusts the
 * layout and builds the channel table, and it must run before changeDisplay, which relies on the
 * table and the controller. Each token change then updates scan-enable check boxes, rebuilds the
 * rows for channel keys and copies pin custom names into the rows. ScanEnableTableCell writes
 * check-box changes back to the token store. The inSetEnable flag stops changes that came from the
 * store from being written back to it.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.adc;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.util.Bijection;
import com.microchip.mcc.core.util.HexValidator;

import java.net.URL;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.GridPane;
import javafx.util.Callback;

/**
 * The MPLAB Code Configurator (MCC) ADC Viewer.
 */
public class ADCViewer extends BasePeripheralViewer {
    @MCCSettingToken(registerAlias = "ADCON1", settingAlias = "ADON")
    @FXML
    public CheckBox enableADC;

    @MCCSettingToken(registerAlias = "ADCON1", settingAlias = "ASAM")
    @FXML
    public CheckBox enableAutoSampling;

    @MCCHelpMap(helpTopicMapId = "mcu16_adc_controls_tad")
    @MCCSettingToken(registerAlias = "ADCON3", settingAlias = "ADRC")
    @FXML
    public ComboBox<String> convClockSource;

    /**
     * Uses a custom token rather than a register setting; display_tad_onchange locks this field
     * whenever the clock source is an RC option.
     */
    @MCCHelpMap(helpTopicMapId = "mcu16_adc_controls_tad")
    @MCCCustomToken("adcsCustomKey")
    @FXML
    public TextField convClock;

    @MCCSettingToken(registerAlias = "ADCON3", settingAlias = "SAMC")
    @FXML
    public ComboBox<String> acquisitionTime;

    @FXML
    public RadioButton bit10;

    @FXML
    public RadioButton bit12;

    /**
     * The bit10 and bit12 radios belong to this group; initialiseView hides them when the device
     * has no MODE12 setting.
     */
    @MCCSettingToken(registerAlias = "ADCON1", settingAlias = "MODE12")
    @FXML
    public ToggleGroup sampRes;

    @MCCSettingToken(registerAlias = "ADCHS", settingAlias = "CH0NA")
    @FXML
    public ComboBox<String> diffSampling;

    @MCCSettingToken(registerAlias = "ADCON1", settingAlias = "SSRC")
    @FXML
    public ComboBox<String> conversionTrigger;

    @MCCSettingToken(registerAlias = "ADCON1", settingAlias = "FORM")
    @FXML
    public ComboBox<String> outputFormat;

    @MCCSettingToken(registerAlias = "ADI", settingAlias = "enable")
    @FXML
    public CheckBox enableADCInterrupt;

    @MCCHelpMap(helpTopicMapId = "mcu16_adc_controls_tad")
    @MCCCustomToken("tad")
    @FXML
    public TextField tad;

    @FXML
    public Label sampResLbl;

    @FXML
    public GridPane baseGridPane;

    @FXML
    public GridPane optionsGridPane;

    @FXML
    public TableColumn<ADCChannel, String> adcChannelColumn;

    @MCCHelpMap(helpTopicMapId = "mcu16_adc_controls_table")
    @FXML
    public TableView<ADCChannel> adcChannelTable;

    @FXML
    public TableColumn<ADCChannel, String> customNameColumn;

    @FXML
    public TableColumn<ADCChannel, Boolean> scanEnableColumn;

    private ADCController adcController;

    /**
     * Resolved relative to this class's package, so the FXML file must sit beside the class.
     */
    private static final URL fxmlResourceURL = ADCViewer.class.getResource("ADCView.fxml");

    /**
     * Taken once, when the viewer is constructed, from the current project; customNameChanged uses
     * it to recognise custom-name keys and map them to pin names.
     */
    APinManagerController pinManager = (APinManagerController) ServiceFactory.getProjectService().getProject()
            .getPinManagerController().get();

    /**
     * Replaced each time initializeTable runs, so the view's items switch to a new, empty row list
     * on reinitialisation.
     */
    private Table table;

    // Set while the enable state is updated from the token store, so the checkbox listener does not write it back
    public boolean inSetEnable = false;

    /**
     * Holds controls shared across ADC viewers, including the voltage-reference labels and
     * selectors that initialiseView places into optionsGridPane.
     */
    ADCCommonNode adcCommonViewer = new ADCCommonNode();

    /**
     * Sets how to create the viewer.
     *
     * @param module the module that instantiates this viewer
     * @param cl class loader to create this viewer
     *
     * @return an IModuleViewer
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // The FXML is loaded through the given class loader, so its controller classes resolve in
        // the module's loader.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    /**
     * Generates the viewer.
     */
    @Override
    protected void initialiseView() {
        DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService().getProject()
                .getDevice().get();

        PeripheralTokenManager tm = (PeripheralTokenManager) getModule().getController().getTokenManager();
        // Lets the common node fill its controls from every peripheral key set before those
        // controls are added to the grid below.
        for (PeripheralTokenManager peripheralKeys : tm.getPeripheralKeySets()) {
            adcCommonViewer.displayTokens(this, peripheralKeys);
        }

        // Invisible nodes still keep their layout space in JavaFX, so the resolution row stays
        // empty rather than collapsing.
        if (null == getTokenManager().getSettingKeyForAlias("MODE12")) {
            bit10.setVisible(false);
            bit12.setVisible(false);
            sampResLbl.setVisible(false);
        }
        // PIC32MM devices get one reference selector in row 4; other devices get positive
        // reference in row 4 and negative in row 5, with labels in column 0 and selectors in
        // column 1.
        if (deviceDescription.isPIC32MM()) {
            addNodeSafe(optionsGridPane, adcCommonViewer.vrefLabel, 0, 4);
            addNodeSafe(optionsGridPane, adcCommonViewer.voltRef, 1, 4);
        } else {
            addNodeSafe(optionsGridPane, adcCommonViewer.posVrefLabel, 0, 4);
            addNodeSafe(optionsGridPane, adcCommonViewer.posVoltRef, 1, 4);
            addNodeSafe(optionsGridPane, adcCommonViewer.negVrefLabel, 0, 5);
            addNodeSafe(optionsGridPane, adcCommonViewer.negVoltRef, 1, 5);
        }
        initializeTable();
        // The conversion clock field is validated with a HexValidator set to decimal units.
        HexValidator hexVal1 = new HexValidator();
        hexVal1.setUnits(HexValidator.Units.DECIMAL);
        setValidator(convClock, hexVal1);
    }

    /**
     * JavaFX rejects adding a node that is already a child of the same parent, so the contains
     * check lets initialiseView run more than once without failing.
     */
    private void addNodeSafe(GridPane grid, Node node, int colIndex, int rowIndex, int colSpan, int rowSpan) {
        if (!grid.getChildren().contains(node)) {
            grid.add(node, colIndex, rowIndex, colSpan, rowSpan);
        }
    }

    private void addNodeSafe(GridPane grid, Node node, int colIndex, int rowIndex) {

        addNodeSafe(grid, node, colIndex, rowIndex, 1, 1);
    }

    private void initializeTable() {
        // Requires the module's controller to be an ADCController; the Table helpers and channel
        // handlers call it through this field.
        adcController = (ADCController) controller;
        table = new Table();

        customNameColumn.setCellValueFactory(new Callback< CellDataFeatures<ADCChannel, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(CellDataFeatures<ADCChannel, String> cellData) {
                return cellData.getValue().getCustomNameProperty();
            }
        });
        customNameColumn.setCellFactory(TextFieldTableCell.<ADCChannel>forTableColumn());
        // With the column not editable, the text cells never enter edit mode, so names change only
        // through the pin-manager path in customNameChanged.
        customNameColumn.setEditable(false);

        adcChannelColumn.setCellValueFactory(new Callback< CellDataFeatures<ADCChannel, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(CellDataFeatures<ADCChannel, String> cellData) {
                return cellData.getValue().getAdcChannelNameProperty();
            }
        });
        adcChannelColumn.setCellFactory(TextFieldTableCell.<ADCChannel>forTableColumn());
        adcChannelColumn.setEditable(false);

        scanEnableColumn.setCellValueFactory(new Callback<CellDataFeatures<ADCChannel, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(CellDataFeatures<ADCChannel, Boolean> cellData) {
                return cellData.getValue().getEnableProperty();
            }
        });

        // Each cell gets its own check box, so a row's binding lives in the cell that shows it.
        scanEnableColumn.setCellFactory(new Callback<TableColumn<ADCChannel, Boolean>, TableCell<ADCChannel, Boolean>>() {
            @Override
            public ScanEnableTableCell call(TableColumn<ADCChannel, Boolean> column) {
                return new ScanEnableTableCell();
            }
        });

        // The table view observes this list directly, so Table's add and remove calls show up
        // without a refresh.
        adcChannelTable.setItems(table.getChannels());
    }

    /**
     * Reinitialises the channel table.
     */
    @Override
    protected void reinitialiseView() {
        // The rebuilt table starts with no rows; rows come back only as channel keys arrive
        // through changeDisplay.
        initializeTable();
    }

    /**
     * Dispatches change events based on the token key.
     *
     * @param key the token that was changed
     */
    @Override
    protected void changeDisplay(ITokenKey key) {
        // Only keys owned by this controller are matched against each row's CSS key; a stored
        // value of exactly "enabled" checks the box, and any other value clears it.
        if (key.isOwnedBy(controller)) {
            for (ADCChannel adch : table.getChannels()) {
                if (key.equals(adch.getCssKey()) && tokenStore.hasValue(key)) {
                    String value = (String) tokenStore.getValue(key);
                    // The flag is raised around setEnable because the bound check box fires its
                    // listener, which would otherwise write the same value back to the token
                    // store.
                    inSetEnable = true;
                    if (value.equals("enabled")) {
                        adch.setEnable(true);
                    } else {
                        adch.setEnable(false);
                    }
                    inSetEnable = false;
                }
            }
        }

        // populate Table if the changed key is channel key
        channelChanged(key);

        //Listen to PinManager to update the custom name into the table
        customNameChanged(key);
    }

    /**
     * Internal keys are tried first, so a key the controller treats as internal never reaches the
     * external handler.
     */
    private boolean channelChanged(ITokenKey key) {
        if (internalChannelChanged(key)) {
            return true;
        }

        if (externalChannelChanged(key)) {
            return true;
        }

        return false;
    }

    /**
     * An internal channel is added whatever its stored value, with an empty channel name and a
     * custom name built from the channel name, so a channel name of 5 shows as "CHANNEL 5".
     */
    private boolean internalChannelChanged(ITokenKey key) {

        if (!adcController.isInternalChannelKey(key)) {
            return false;
        }

        String channelName = adcController.getChannelName(key);

        //update existing channel
        if (table.containsChannelKey(key)) {
            // Removing the old row first makes a repeated event replace the row instead of adding
            // a duplicate.
            table.removeChannel(key);
        }

        adcController.getPinName(key);
        String cssNumber = adcController.getCSSNumber(key);
        ADCChannel channel = new ADCChannel(adcController, "", ("CHANNEL " + channelName), cssNumber);
        table.addChannel(key, channel);

        return true;
    }

    private boolean externalChannelChanged(ITokenKey key) {

        if (!adcController.isExternalChannelKey(key)) {
            return false;
        }

        // A key with no stored value counts as handled but leaves the table untouched.
        if (!tokenStore.hasValue(key)) {
            return true;
        }

        //update existing channel
        if (table.containsChannelKey(key)) {
            // The old row is dropped before the value is read, so for "disabled" the row is
            // already gone and the removeChannel call below returns false.
            table.removeChannel(key);
        }

        String value = (String) tokenStore.getValue(key);
        String pinName = adcController.getPinName(key);
        String channelName = adcController.getChannelName(key);
        String customName = adcController.getCustomName(pinName, channelName);
        String cssNumber = adcController.getCSSNumber(key);
        ADCChannel channel = new ADCChannel(adcController, channelName, customName, cssNumber);

        switch (value) {
            case "enabled":
                table.addChannel(key, channel);
                break;

            case "disabled":
                table.removeChannel(key);
                break;

            default:
                // Because the existing row was already removed, a channel with an unexpected value
                // drops out of the table while the value is logged.
                BaseLoggingService.Log.Warning(this, "Unexpected value for channel key " + key.toString() + ": \"" + value + "\"");
                break;
        }

        return true;
    }

    /**
     * Returns true for every key; changeDisplay ignores the result.
     */
    private boolean customNameChanged(ITokenKey key) {

        if (!pinManager.isCustomNameKey(key)) {
            return true;
        }

        // The custom-name key is mapped to its pin name, and the row is found through the pin-name
        // index; pins with no row in the table are skipped.
        String newCustomName = (String) tokenStore.getValue(key);
        String pinName = pinManager.getPinManagerTokenManager().getCustomNamePinName(key);

        ADCChannel row = table.getChannel(pinName);
        if (row != null) {
            row.setCustomName(newCustomName);
        }
        return true;
    }

    /**
     * Runs when the ADRC setting changes: any value containing "RC" forces the conversion clock
     * text to 1 and disables the field, and other values re-enable it while keeping its current
     * text.
     */
    @MCCOnChangeFunction(registerAlias = "ADCON3", settingAlias = "ADRC")
    public void display_tad_onchange(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        if (value.contains("RC")) {
            convClock.setText("1");
            convClock.setEditable(false);
            convClock.setDisable(true);
        } else {
            convClock.setEditable(true);
            convClock.setDisable(false);
        }
    }

    /**
     * JavaFX reuses cells across rows, so each update detaches the previous channel's binding and
     * listener before attaching the new channel.
     */
    public class ScanEnableTableCell extends TableCell<ADCChannel, Boolean> {
        private final CheckBox checkBox = new CheckBox();
        private BooleanProperty enableProperty = null;
        private ChangeListener<Boolean> changeListener = null;

        public ScanEnableTableCell() {
            setAlignment(Pos.CENTER);
        }

        @Override
        public void updateItem(Boolean item, boolean empty) {
            super.updateItem(item, empty);

            if (empty) {
                setText(null);
                setGraphic(null);
            } else {
                // Get channel from table view
                ADCChannel channel = getTableView().getItems().get(getIndex());
                if (channel == null) {
                    return;
                }

                getTableView().getSelectionModel().clearSelection();
                // Rows without a CSS key show no check box, because there is no scan-select token
                // to write to.
                if (channel.getCssKey() == null) {
                    setText(null);
                    setGraphic(null);
                } else {
                    setText(null);
                    setGraphic(checkBox);

                    // Without this unbind, toggling the reused check box would still change the
                    // previous row's enable property.
                    if (enableProperty != null) {
                        checkBox.selectedProperty().unbindBidirectional(enableProperty);
                    }

                    if (changeListener != null) {
                        checkBox.selectedProperty().removeListener(changeListener);
                    }
                    // Event handler
                    enableProperty = channel.getEnableProperty();
                    changeListener = new ChangeListener<Boolean>() {
                        @Override
                        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                            // Writes "enabled" or "disabled" to the project token store under the
                            // channel's CSS key, except while changeDisplay is pushing a stored
                            // value into the row.
                            if ((channel.getCssKey() != null) && !inSetEnable) {
                                if (newValue) {
                                    BaseLoggingService.Log.Fine(this, "Enabled " + channel.getCustomName());
                                    ServiceFactory.getProjectService().getProject().getTokenStore().setValue(channel.getCssKey(), "enabled");
                                } else {
                                    BaseLoggingService.Log.Fine(this, "Disabled " + channel.getCustomName());
                                    ServiceFactory.getProjectService().getProject().getTokenStore().setValue(channel.getCssKey(), "disabled");
                                }
                            }
                        }
                    };
                    // Set items
                    checkBox.selectedProperty().bindBidirectional(channel.getEnableProperty());
                    checkBox.selectedProperty().addListener(changeListener);
                }
            }
        }
    }

    /**
     * Keeps the visible row list and two lookup maps, one by channel key and one by pin name, in
     * step; every add and remove touches all three.
     */
    private class Table {
        private final ObservableList<ADCChannel> tableRows = FXCollections.observableArrayList();
        /**
         * Bijection maps in both directions, which lets a row be removed by value from each map.
         */
        private final Bijection<ITokenKey, ADCChannel> channelKeyRowMap = new Bijection<>();
        private final Bijection<String, ADCChannel> pinNameRowMap = new Bijection<>();

        protected void clear() {
            this.tableRows.clear();
            this.channelKeyRowMap.clear();
            this.pinNameRowMap.clear();
        }

        protected ObservableList<ADCChannel> getChannels() {
            return this.tableRows;
        }

        protected boolean containsChannelKey(ITokenKey key) {
            return this.channelKeyRowMap.containsKey(key);
        }

        protected ADCChannel getChannel(ITokenKey key) {
            return this.channelKeyRowMap.getValue(key);
        }

        protected ADCChannel getChannel(String pinName) {
            return (ADCChannel) this.pinNameRowMap.getValue(pinName);
        }

        /**
         * Does not check for an existing entry; the callers remove any old row for the key before
         * adding.
         */
        protected boolean addChannel(ITokenKey key, ADCChannel channel) {
            String pinName = adcController.getPinName(key);
            this.tableRows.add(channel);
            this.channelKeyRowMap.put(key, channel);
            this.pinNameRowMap.put(pinName, channel);

            return true;
        }

        /**
         * A channel not present in the key map returns false and leaves all three structures
         * unchanged.
         */
        protected boolean removeChannel(ADCChannel channel) {
            if (!this.channelKeyRowMap.containsValue(channel)) {
                return false;
            }

            this.tableRows.remove(channel);
            this.channelKeyRowMap.removeValue(channel);
            this.pinNameRowMap.removeValue(channel);

            return true;
        }

        /**
         * The channel is resolved from the key first, then removed from the row list and from both
         * maps by value.
         */
        protected boolean removeChannel(ITokenKey key) {
            if (!this.channelKeyRowMap.containsKey(key)) {
                return false;
            }

            ADCChannel channel = this.channelKeyRowMap.getValue(key);
            this.tableRows.remove(channel);
            this.channelKeyRowMap.removeValue(channel);
            this.pinNameRowMap.removeValue(channel);

            return true;
        }
    }
}
