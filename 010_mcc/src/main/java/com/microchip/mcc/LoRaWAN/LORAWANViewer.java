/*
 * A JavaFX viewer for LoRaWAN settings that shows a wizard of pages and three channel tables, and
 * edits the channel lists of the controller's LoRaModel. The FXML loader injects the controls, and
 * then initialize builds the wizard, the table columns and the row-selection listeners. Later,
 * bind casts the controller, fetches the model, attaches its lists to the tables and installs the
 * numeric validators. The add/remove handlers and the wizard's region lookups use model and
 * loraCtrl, which are only set in bind, so bind must run before the user can act. The handlers
 * keep EU channel names numbered by position, cap each EU list at sixteen rows and never offer
 * removal of the first three rows.
 */
package com.microchip.mcc.LoRaWAN;

import com.microchip.mcc.LoRaWAN.UI.PageNode;
import com.microchip.mcc.LoRaWAN.UI.Wizard;
import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.HexValidator;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class LORAWANViewer extends BaseViewer implements Initializable {

    @MCCCustomToken("radioCombo")
    @FXML public ComboBox radioCombo;
    @MCCCustomToken("regionCombo")
    @FXML public ComboBox regionCombo;

    @MCCCustomToken("spiCombo")
    @FXML public ComboBox spiCombo;
    @MCCCustomToken("tmrCombo")
    @FXML public ComboBox tmrCombo;
    @MCCCustomToken("classCombo")
    @FXML public ComboBox classCombo;
    @MCCCustomToken("ack_timeout")
    @FXML public ComboBox ack_timeout;

    @FXML public GridPane basicSettingsPage;
    @FXML public GridPane settingsPage;

    @FXML public GridPane naUpstreamChPage;
    @FXML public GridPane eu433ChPage;
    @FXML public GridPane eu868ChPage;
    @FXML public GridPane container;

    @FXML public Button add_channel_eu_433_btn;
    @FXML public Button add_channel_eu_868_btn;

    @FXML public Button remove_channel_eu_433_btn;
    @FXML public Button remove_channel_eu_868_btn;

    @FXML public Button btnNext;
    @FXML public Button btnPrev;

    @FXML public CheckBox chkCheckAll;
    @FXML public TableView NA915UpstreamTable;
    @FXML public TableView eu433ChTable;
    @FXML public TableView eu868ChTable;

    @MCCCustomToken("receive_delay_1")
    @FXML public TextField receive_delay_1;
    @MCCCustomToken("receive_delay_2")
    @FXML public TextField receive_delay_2;
    @MCCCustomToken("join_accept_delay_1")
    @FXML public TextField join_accept_delay_1;
    @MCCCustomToken("join_accept_delay_2")
    @FXML public TextField join_accept_delay_2;
    @MCCCustomToken("max_frame_control_gap")
    @FXML public TextField max_frame_control_gap;
    @MCCCustomToken("adr_ack_limit")
    @FXML public TextField adr_ack_limit;
    @MCCCustomToken("adr_ack_delay")
    @FXML public TextField adr_ack_delay;

    /**
     * Resolved relative to this class's package, so the FXML file must sit beside the class in the
     * same resource path.
     */
    private static final URL fxmlResourceURL = LORAWANViewer.class.getResource("LORAWANViewer.fxml");
    /**
     * Null until bind calls populateTables, which takes it from the controller.
     */
    private LoRaModel model;
    private LORAWANController loraCtrl;

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // Builds a fresh FXMLLoader for the class's FXML each time and hands it to BaseViewer's
        // createViewer.
        return createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Only UI structure is built here; the model is not available until bind.
        initializeWizard();
        initializeTablesColumns();
        initializeTablesRowSelectEvents();
        chkCheckAll.setSelected(true);
    }

    @FXML
    public void removeEU433Channel(ActionEvent e) {
        // Null when no row is selected, and the handler then does nothing.
        LORAWANChannelRow c = (LORAWANChannelRow)eu433ChTable.getSelectionModel().getSelectedItem();
        if(c == null){
            return;
        }
        model.dataEU433.remove(c);
        // Row 0 exists here because removal is only enabled for rows at index 3 or above, which
        // leaves at least three rows. Writing a placeholder and then restoring the saved frequency
        // leaves the value unchanged but still passes it through two setter calls.
        String s = model.dataEU433.get(0).getFrequency();
        model.dataEU433.get(0).setFrequency("...");
        model.dataEU433.get(0).setFrequency(s);
        int i = 0;
        // Renames rows by position so names match indices, e.g. removing "Channel 3" from rows 0-4
        // turns the old "Channel 4" into "Channel 3".
        for(LORAWANChannelRow ch: model.dataEU433){
            // The interim text makes sure each name is set to a different value before the final
            // one, even when the name is already correct.
            ch.setChannel_no("Updating...");
            ch.setChannel_no("Channel " + i++);
        }
        // Removal always drops the list below the cap, so adding becomes possible again.
        if(model.dataEU433.size()<16)
            add_channel_eu_433_btn.setDisable(false);
    }

    @FXML
    public void addEU433Channel(ActionEvent e) {
        int size = model.dataEU433.size();
        // The new row is named after the current size and gets fixed defaults, e.g. with 15 rows
        // it becomes "Channel 15".
        model.dataEU433.add(new LORAWANChannelRow("Channel " + size,"433.175", true,"0", "5","0.33"));
        // size is the count before the add, so 15 or more means the list now holds 16 or more and
        // further adds are blocked.
        if(size>=15)
            add_channel_eu_433_btn.setDisable(true);
    }

    @FXML
    public void removeEU868Channel(ActionEvent e) {
        LORAWANChannelRow c = (LORAWANChannelRow)eu868ChTable.getSelectionModel().getSelectedItem();
        if(c == null){
            return;
        }
        model.dataEU868.remove(c);
        String s = model.dataEU868.get(0).getFrequency();
        model.dataEU868.get(0).setFrequency("...");
        model.dataEU868.get(0).setFrequency(s);
        int i = 0;
        for(LORAWANChannelRow ch: model.dataEU868){
            ch.setChannel_no("Channel " + i++);
        }
        if(model.dataEU868.size()<16)
            add_channel_eu_868_btn.setDisable(false);
    }

    @FXML
    public void addEU868Channel(ActionEvent e) {
        int size = model.dataEU868.size();
        // Same defaults as the 433 list apart from the 863.0 frequency.
        model.dataEU868.add(new LORAWANChannelRow("Channel " + size,"863.0", true,"0", "5","0.33"));
        // Blocks adding only when the list reaches exactly sixteen rows.
        if(size==15)
            add_channel_eu_868_btn.setDisable(true);
    }

    @FXML
    public void na915CheckAll(ActionEvent e) {
        boolean selected = chkCheckAll.isSelected();
        for(LORAWANChannelRow channel: model.dataNA915Up){
            // Every NA upstream row takes the checkbox state, so one click turns all rows on or
            // all rows off.
            channel.setActive(selected);
        }

        // Redraws the cells so the checkbox column shows the flags just changed on the rows.
        NA915UpstreamTable.refresh();
    }

    @Override
    public void bind(IModule module) {
        // super.bind must run first, because it supplies the controller that is cast here.
        super.bind(module);
        loraCtrl = (LORAWANController)controller;
        // populateTables sets model, so it must come before anything that reads model.
        populateTables();
        addTextFieldValidators();
    }

    @Override
    public void displayValue(ITokenKey key) {
        super.displayValue(key);
        //While the table is hovered, sync the select-all checkbox with the row checkboxes
        if(NA915UpstreamTable.isHover()){
            // Counts active rows to pick a state: none gives unchecked, all gives checked,
            // anything else gives indeterminate. For example, 3 of 8 active gives indeterminate.
            // An empty list hits the first branch and shows unchecked.
            int checkedCnt = 0;
            for (LORAWANChannelRow channel : model.dataNA915Up) {
                if(channel.isActive())
                    checkedCnt++;
            }
            if(checkedCnt == 0){
                chkCheckAll.setIndeterminate(false);
                chkCheckAll.setSelected(false);
            }else
                if (checkedCnt == model.dataNA915Up.size()){
                    chkCheckAll.setIndeterminate(false);
                    chkCheckAll.setSelected(true);
                }else{
                    // The selected flag is left as it was; only the dash state is shown.
                    chkCheckAll.setIndeterminate(true);
                }
        }
    }

    private void initializeWizard() {
        // The basic page branches to one of three channel pages by region, and all three lead to
        // the settings page.
        PageNode basicSettingsPageNode = new PageNode(basicSettingsPage) {
            @Override
            public PageNode getNextChild() {
                // A null region would throw a NullPointerException in the String switch. Indices
                // follow the setChild order below: 0 is EU 433, 1 is EU 868, 2 is NA, and any
                // other region goes to the NA page.
                String region = (String) tokenStore.getValue(loraCtrl.regionKey);
                switch (region) {
                    case "Europe 433":
                        return children.get(0);
                    case "Europe 868":
                        return children.get(1);
                    default:
                        return children.get(2);
                }
            }
        };

        PageNode naUpstreamChPageNode = new PageNode(naUpstreamChPage);
        PageNode eu433ChPageNode = new PageNode(eu433ChPage);
        PageNode eu868ChPageNode = new PageNode(eu868ChPage);

        PageNode settingsPageNode = new PageNode(settingsPage) {
            @Override
            public PageNode getParent() {
                // Back from the settings page returns to the channel page of the current region.
                // The indices assume parents are kept in the order of the setChild calls below:
                // NA, EU 433, EU 868.
                String region = (String) tokenStore.getValue(loraCtrl.regionKey);

                switch (region) {
                    case "Europe 433":
                        return parents.get(1);
                    case "Europe 868":
                        return parents.get(2);
                    default:
                        return parents.get(0);
                }
            }
        };

        // The argument order fixes the child indices used in getNextChild, so reordering it would
        // send regions to the wrong page.
        basicSettingsPageNode.setChild(eu433ChPageNode, eu868ChPageNode, naUpstreamChPageNode);
        naUpstreamChPageNode.setChild(settingsPageNode);
        eu433ChPageNode.setChild(settingsPageNode);
        eu868ChPageNode.setChild(settingsPageNode);

        basicSettingsPageNode.setNextBtnLabel("Advanced Settings");

        Wizard lora_wiz = new Wizard(btnNext, btnPrev, container);
        lora_wiz.removeFromContainer(basicSettingsPage, settingsPage, naUpstreamChPage, eu433ChPage, eu868ChPage);

        lora_wiz.moveTo(basicSettingsPageNode);
    }

    private void initializeTablesColumns() {
        ColumnFactory cf = new ColumnFactory();

        // NA rows carry an active-flag column tied to this table and have no duty cycle column.
        // The two EU tables share the data-rate and duty cycle columns but use different frequency
        // columns.
        NA915UpstreamTable.getColumns().addAll(
                cf.get(ColumnType.CHANNEL_NO, false),
                cf.getBooleanColumn(NA915UpstreamTable),
                cf.get(ColumnType.FREQUENCY_AMERICA, false),
                cf.get(ColumnType.DRMIN_AMERICA),
                cf.get(ColumnType.DRMAX_AMERICA)
        );

        eu433ChTable.getColumns().addAll(
                cf.get(ColumnType.CHANNEL_NO, false),
                cf.get(ColumnType.FREQUENCY_EUROPA_433),
                cf.get(ColumnType.DRMIN_EUROPA),
                cf.get(ColumnType.DRMAX_EUROPA),
                cf.get(ColumnType.DUTY_CYCLE)
        );

        eu868ChTable.getColumns().addAll(
                cf.get(ColumnType.CHANNEL_NO, false),
                cf.get(ColumnType.FREQUENCY_EUROPA_868),
                cf.get(ColumnType.DRMIN_EUROPA),
                cf.get(ColumnType.DRMAX_EUROPA),
                cf.get(ColumnType.DUTY_CYCLE)
        );
    }

    private void initializeTablesRowSelectEvents() {
        eu433ChTable.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<?> observableValue, Object oldValue, Object newValue) {
                LORAWANChannelRow c = (LORAWANChannelRow)eu433ChTable.getSelectionModel().getSelectedItem();
                if(c != null) {
                    // Removal is enabled only for rows at index 3 or more, so the first three
                    // channels of each EU list cannot be removed through this button.
                    if (model.dataEU433.indexOf(c) >= 3) {
                        remove_channel_eu_433_btn.setDisable(false);
                    } else {
                        remove_channel_eu_433_btn.setDisable(true);
                    }
                } else {
                    // A cleared selection, including one cleared by a removal, disables the button
                    // again.
                    remove_channel_eu_433_btn.setDisable(true);
                }
            }
        });

        eu868ChTable.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Object>() {
            @Override
            public void changed(ObservableValue<?> observableValue, Object oldValue, Object newValue) {
                LORAWANChannelRow c = (LORAWANChannelRow)eu868ChTable.getSelectionModel().getSelectedItem();
                if(c != null) {
                    if (model.dataEU868.indexOf(c) >= 3) {
                        remove_channel_eu_868_btn.setDisable(false);
                    } else {
                        remove_channel_eu_868_btn.setDisable(true);
                    }
            } else {
                remove_channel_eu_868_btn.setDisable(true);
            }
            }
        });
    }

    private void populateTables() {
        model = loraCtrl.getModel();
        // The tables share the model's lists, so row edits and the add/remove handlers change the
        // model directly.
        NA915UpstreamTable.setItems(model.dataNA915Up);
        eu433ChTable.setItems(model.dataEU433);
        eu868ChTable.setItems(model.dataEU868);
    }

    private void addTextFieldValidators() {
        // The 16 setting is used for the delay and frame-gap fields and the 8 setting for the two
        // ADR acknowledgement fields; both show their values in decimal units.
        HexValidator hex16 = new HexValidator(16);
        HexValidator hex8 = new HexValidator(8);
        hex16.setUnits(HexValidator.Units.DECIMAL);
        hex8.setUnits(HexValidator.Units.DECIMAL);

        setValidator(receive_delay_1, hex16);
        setValidator(receive_delay_2, hex16);
        setValidator(join_accept_delay_1, hex16);
        setValidator(join_accept_delay_2, hex16);
        setValidator(max_frame_control_gap, hex16);
        setValidator(adr_ack_limit, hex8);
        setValidator(adr_ack_delay, hex8);
    }
}
