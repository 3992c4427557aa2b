/*
 * Drives a wizard page for touch configuration: a tree of touch items whose selected entry's
 * viewer fills the right pane, plus tabs for AFA timer choice, low-power measurement, data debug
 * over a EUSART, and a host interface over I2C with an editable register-map table. setModule must
 * run first, because it captures the module and its model. notifyNext then fills the tree, copies
 * model state into the controls through the setup methods, and attaches listeners to model
 * properties. Control handlers write the user's choice into a model property, and that property's
 * listener updates the other controls and loads, configures, owns or unloads peripheral modules.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.gui;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.popUp.IPopUpService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouch;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouchModel;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.commsHostInterface.HostInterfaceSettings;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.commsHostInterface.HostInterfaceTableRow;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensorCollection;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

/**
 * FXML Controller class
 *
 */
public class MainSplitpaneViewer extends WizardPageRoot {

    /**
     * Besides holding the page's tabs, the tab at index 5 is relabelled and disabled by
     * setupHostInterface when the host-interface checkbox ends up disabled.
     */
    @FXML
    public TabPane mainTabPane;
    @FXML
    Tab     hostInterfaceTab;
    @FXML
    public TitledPane buttonAndProximityConfigurationTitledPane;
    @FXML
    public AnchorPane leftPane;
    @FXML
    public TitledPane afaTitledPane;
    @FXML
    public AnchorPane afaPane;
    /**
     * Mirrors model.afa_on_off. A click goes to the model through handleAFACheckBoxAction, and the
     * afa_on_off listener then sets the checkbox state and its enabled state.
     */
    @FXML
    public CheckBox afaCheckBox;
    /**
     * Lists the names in model.availableTimers. Its selection flows into model.selectedTimer
     * through handleAFAComboBoxAction unless ignoreComboBox is set.
     */
    @FXML
    public ComboBox<String> afaComboBox;
    @FXML
    public AnchorPane rightPane;
    /**
     * Its items come from model.getChildren(). The selected item decides which viewer
     * redrawRightPane puts into rightPane.
     */
    @FXML
    public ObservantTreeView<TouchItem> tree;
    @FXML
    public CheckBox ADTIInterruptEnableComboBox;
    @FXML
    public CheckBox lowPowerMeasurementEnableCheckBox;
    @FXML
    public ComboBox<String> lowPowerMeasurementPeriodComboBox;
    @FXML
    public TextField lowPowerDetectThresholdTextField;
    @FXML
    public TextField touchInactivityTimeoutTextField;
    @FXML
    public TextField lowPowerBaselineUpdatePeriodTextField;
    @FXML
    public Label lowPowerSensorSelectNotificationLabel;
    @FXML
    public Label lowPowerNotApplicableLabel;
    @FXML
    public CheckBox dataDebug_CheckBox;
    @FXML
    public HBox debugMethod_HBox;
    @FXML
    public Label debugMethod_Label;
    @FXML
    public Label debugToolDescriptionLabel;
    @FXML
    public Label downlaodLinkLabel;
    @FXML
    public Button DVButton;
    @FXML
    public Button surfaceButton;
    @FXML
    public RadioButton debug_DataVisualizer_RadioButton;
    @FXML
    public RadioButton debug_SurfaceUtility_RadioButton;
    @FXML
    public ComboBox<String> USARTComboBox;
    @FXML
    public ComboBox<String> I2CComboBox;
    @FXML
    public ComboBox<String> pollInterruptComboBox;
    @FXML
    public Label afaTimerLabel;
    @FXML
    public AnchorPane hostInterfacePane;
    @FXML
    public GridPane hostInterfaceGridview;
    @FXML
    public ComboBox<String> hostInterfaceTypeCombobox;
    @FXML
    public ComboBox<String> hostInterfaceMemoryMapCombobox;
    @FXML
    public Label hostInterfaceDeviceAddressLabel;
    @FXML
    public TextField hostInterfaceDeviceAddressTextField;
    @FXML
    public Label hostInterfaceAddressMaskLabel;
    @FXML
    public TextField hostInterfaceAddressMaskTextField;
    @FXML
    public TextField hostInterfaceInterruptPulseWidthTextField;
    /**
     * The initializer gives a usable table before injection; the loader replaces it when the FXML
     * defines this id. setupHostInterface inserts the columns at positions 0 to 3.
     */
    @FXML
    public TableView<HostInterfaceTableRow> hostInterfaceTable = new TableView<>();
    /**
     * These column fields are overwritten with new TableColumn objects in setupHostInterface, so
     * whatever the loader injected here is not the instance shown in the table afterwards.
     */
    @FXML
    public TableColumn<HostInterfaceTableRow,String> hostInterfaceTableAddressCol;
    @FXML
    public TableColumn<HostInterfaceTableRow,String> hostInterfaceTableParameterTypeCol;
    @FXML
    public TableColumn<HostInterfaceTableRow,String> hostInterfaceTableCountRefCol;
    @FXML
    public TableColumn<HostInterfaceTableRow, String> hostInterfaceTableReadWriteCol;
    @FXML
    public TableColumn<HostInterfaceTableRow, String> hostInterfaceTableStatusCol;
    @FXML
    public Button hostInterfacedeleteSelectedButton;
    @FXML
    public Button hostInterfaceResetButton;
    @FXML
    public Button hostInterfaceAddRowButton;
    @FXML
    public CheckBox hostInterfaceEnableCheckbox;
    @FXML
    public Label hostInterfaceNote;
    @FXML
    public Hyperlink productPageLink ;
    

    /**
     * Set by setModule and passed to item viewers, sensor collections and peripheral modules as
     * the owning module.
     */
    private MTouch module;
    /**
     * Taken from the module's controller in setModule. Every listener and setup method reads and
     * writes this shared model, so nothing here works before setModule has run.
     */
    MTouchModel  model;
    /**
     * Guard shared by the AFA code: it is true while items are being replaced programmatically, so
     * that the combo box action fired by setItems does not overwrite model.selectedTimer.
     * notifyNext sets it to false before anything else.
     */
    Boolean      ignoreComboBox;
    
    
    /**
     * Text placed in debugToolDescriptionLabel by displayDVInfo; SURFACE_UTILITY_DESCRIPTION below
     * plays the same role for displaySurfaceInfo.
     */
    private final String DV_DESCRIPTION                 = "The Data streamer allows touch sensor debug information to be relayed on the USART interface to Data Visualizer software tool. The debug setting should be enabled for initial sensor tuning and can be disabled later to avoid using USART and additionally save code memory. The debug setting should be enabled for initial sensor tuning and can be disabled later to avoid using USART and additionally save code memory.";
    private final String SURFACE_UTILITY_DESCRIPTION    = "The Microchip 2D Touch Surface Utility is a PC tool that allows you to visually debug data from a touch surface project.The debug setting should be enabled for initial sensor tuning and can be disabled later to avoid using USART and additionally save code memory.";
    /**
     * These three addresses are opened in the system browser by handleButtonAction,
     * handleSurfaceButtonAction and handleMCCmTouchPageHyperlinkAction respectively.
     */
    private final String DV_LINK                        = "https://downloads.example/packages/DataVisualizerInstaller-Standalone/";
    private final String SURFACE_LINK                   = "http://files.example/filehandler.aspx?ddocname=surface-utility";
    private final String MCC_MTOUCH_LINK                = "http://developer.example/touch:mcc-start-page";
    /**
     * Inline style applied to lowPowerSensorSelectNotificationLabel whenever it is shown for a
     * method other than event-driven.
     */
    private final String notificationFormat             = "-fx-background-color: lightblue;-fx-padding:2 2 2 2;-fx-text-overrun:clip;-fx-wrap-text:true; -fx-text-alignment:center;-fx-alignment:center";
    private final String greyCellFormat                 = "-fx-background-color: lightgrey;-fx-padding:2 2 2 2;-fx-text-overrun:clip;-fx-wrap-text:true; -fx-text-alignment:center;-fx-alignment:center";
    

    /**
     * Must be called before notifyNext, because it caches the model that every later method
     * dereferences, and it gives the tree a fixed id.
     */
    public void setModule(MTouch module) {
        this.module = module;
        this.model = module.getController().getModel();
        this.tree.setId("mTouchTree");
    }

    /**
     * Entry point when the page is shown. Setup methods run before any listener is attached, so
     * the initial copy of model state into the controls does not trigger the listeners' side
     * effects such as loading modules or changing timer ownership.
     */
    @Override
    public void notifyNext() {
        ignoreComboBox = false;
        // Populate the tree
        tree.setItems(model.getChildren());
        // Selects every root child whose value is a TouchSensorCollection; if several match, the
        // last one selected stays selected.
        for (TreeItem<TouchItem> ti : tree.getRoot().getChildren()) {
            TouchItem ti1 = ti.getValue();
            if (ti1 instanceof TouchSensorCollection) {
                tree.getSelectionModel().select(ti);
            }
        }
        // Drawn by hand once here because the selection listener below is attached afterwards and
        // would not see the selection made above.
        redrawRightPane();
        
        //AFA Tab related functions
        setupAFA();
        setupLowPower();
        //Data debug Tab related function
        setupDataDebug();
        //Setup Host Interface Tab
        setupHostInterface();
        //Button and Proximity Tab related functions
        tree.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<TreeItem<TouchItem>>() {
            // Any change of selected tree item, including a move to no selection, rebuilds the
            // right pane from the newly selected item's viewer.
            public void changed(ObservableValue<? extends TreeItem<TouchItem>> observable, TreeItem<TouchItem> oldValue,
                    TreeItem<TouchItem> newValue) {
                redrawRightPane();
            }
        });
        
        // Adding or removing a sensor changes the sensors item's viewer, so the pane is redrawn,
        // but only while that item is the selected one.
        model.sensors.getChildren().addListener(new ListChangeListener<TouchItem>() {
            @Override
            public void onChanged(ListChangeListener.Change<? extends TouchItem> c) {
                // The match is made by comparing the selected item's name with the sensors
                // collection's name, not by identity.
                if (tree.getSelectionModel().getSelectedItem().getValue().getName()
                        .equals(model.sensors.getName())) {
                    redrawRightPane();
                }
            }
        });

        //AFA related listeners
        model.afa_on_off.addListener(new ChangeListener<Boolean>() {
            // Reacts to AFA being switched on or off, whether by the checkbox or by the
            // availableTimers listener forcing it off.
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // No ADC type yet means nothing can be decided, so the controls are left as they
                // are.
                if (model.adcType.getValue() == null) return;
                // For ADC types whose name contains ADCC or ADC3 no timer is used: the timer
                // picker and its label are hidden and selectedTimer is cleared, while the checkbox
                // stays enabled and follows the new value.
                if ( (model.adcType.getValue().contains("ADCC")) || (model.adcType.getValue().contains("ADC3"))) {
                    afaCheckBox.setSelected(newValue);
                    afaCheckBox.setDisable(false);
                    afaComboBox.setVisible(false);
                    afaTimerLabel.visibleProperty().set(false);
                    model.selectedTimer.setValue("");
                }
                else{
                    // Otherwise the timer picker is usable only while AFA is on. A null
                    // selectedTimer is replaced by the empty string so later equals calls are
                    // safe.
                    afaComboBox.setDisable(!model.afa_on_off.getValue());
                    if (model.selectedTimer.isNull().getValue()) model.selectedTimer.setValue("");
                    else if (!model.selectedTimer.getValue().equals("")){ //If we have already chosen a timer
                        // Looks up the already chosen timer by name among the TMR2 modules and
                        // claims it for this module when AFA is on, or releases it when AFA is
                        // off.
                        for (IModule tmr2Module : module.getController().getTMR2Modules()) {
                            if (tmr2Module.getName().equals(model.selectedTimer.getValue())) {
                                if (model.afa_on_off.getValue()){
                                    tmr2Module.setOwner(module);
                                    tmr2Module.setMustGenerateCode(true);
                                    // Only for the normal_ADC type is the claimed timer's
                                    // interrupt enable setting written as enabled in the token
                                    // store.
                                    if (model.adcType.getValue().equalsIgnoreCase("normal_ADC")){                              
                                        SettingKey tmrIntEnableKey = ((DefaultModuleController)tmr2Module).getTokenManager().getSettingKeyForAlias("TMRI", "enable");
                                        //Enable the timer interrupt
                                        module.getController().getTokenStore().setValue(tmrIntEnableKey, "enabled");
                                    }
                                } else  {
                                    tmr2Module.unsetOwner(module);
                                }
                            }
                        }
                    } 
                    // When AFA turns on, the combo list is rebuilt from availableTimers under the
                    // ignoreComboBox guard, so replacing items does not push a selection into the
                    // model.
                    if (model.afa_on_off.getValue()) {
                        ArrayList<String> comboBoxList = new ArrayList<String>();
                        comboBoxList.addAll(model.availableTimers);
                        ignoreComboBox = true;
                        afaComboBox.setItems(FXCollections.observableArrayList(comboBoxList));
                        ignoreComboBox = false;
                        //If nothing chosen, select the first element of the list.
                        if ((model.selectedTimer.getValue().equals("")) && (!model.availableTimers.isEmpty())) {
                            // With nothing chosen, the first available timer is picked; setting
                            // selectedTimer triggers its listener, which claims that timer. For
                            // example, with timers TMR2 and TMR4 and an empty choice, TMR2 is
                            // selected.
                            model.selectedTimer.setValue(model.availableTimers.get(0));
                        }
                        afaComboBox.getSelectionModel().select(model.selectedTimer.getValue());
                    } else {
                        // Turning AFA off empties the list and the choice under the guard.
                        // Clearing selectedTimer lets its listener release the previously owned
                        // timer.
                        ignoreComboBox = true;
                        afaComboBox.getItems().clear();
                        model.selectedTimer.setValue("");
                        afaComboBox.setPromptText("AFA disabled");
                        ignoreComboBox = false;
                    }
                    afaCheckBox.setSelected(model.afa_on_off.getValue());
                    // The checkbox can only be used while at least one timer is available.
                    afaCheckBox.setDisable(model.availableTimers.isEmpty());
                }
            }
        });

        // Keeps the AFA controls in step when the set of usable timers changes, for example when
        // another module takes or frees a timer.
        model.availableTimers.addListener(new ListChangeListener<String>() {

            @Override
            public void onChanged(ListChangeListener.Change<? extends String> c) {
                ArrayList<String> comboBoxList = new ArrayList<String>();

                if (model.adcType.getValue() == null) return ;
                if ( (model.adcType.getValue().contains("ADCC")) || (model.adcType.getValue().contains("ADC3"))) {
                    afaCheckBox.setSelected(model.afa_on_off.getValue());
                    afaCheckBox.setDisable(false);
                    afaComboBox.setVisible(false);
                    afaTimerLabel.visibleProperty().set(false);
                    model.selectedTimer.setValue("");
                } else {
                    // With no timers left, AFA is forced off and its checkbox disabled. Setting
                    // afa_on_off to false runs the afa_on_off listener, which clears the combo
                    // box.
                    if (model.availableTimers.isEmpty()) {
                        model.selectedTimer.setValue("");
                        afaCheckBox.setDisable(true);
                        model.afa_on_off.setValue(false);
                        //Set empty list
                        comboBoxList.addAll(model.availableTimers);
                        ignoreComboBox = true;
                        afaComboBox.setItems(FXCollections.observableArrayList(comboBoxList));
                        ignoreComboBox = false;
                        afaCheckBox.setDisable(true);
                    } else {
                        afaCheckBox.setDisable(false);
                        comboBoxList.addAll(model.availableTimers);
                        // The guard stays set across both the item replacement and the
                        // reselection, so neither writes back to selectedTimer.
                        ignoreComboBox = true;
                        afaComboBox.setItems(FXCollections.observableArrayList(comboBoxList));
                        // An empty or null choice shows the prompt instead of a selection;
                        // otherwise the previous choice is reselected by name, if still present.
                        if ((model.selectedTimer.getValue() == null) || (model.selectedTimer.getValue().equals(""))) {
                            afaComboBox.setPromptText("AFA disabled");
                        } else {
                            afaComboBox.getSelectionModel().select(model.selectedTimer.getValue());
                        }
                        ignoreComboBox = false;
                    }
                    // Resyncs the checkbox with the model, which may just have been set to false
                    // above.
                    afaCheckBox.setSelected(model.afa_on_off.getValue());
                }
            }
        });
        
        // Moves ownership from the old timer to the new one whenever the chosen timer name
        // changes, so at most one TMR2 module is claimed by this listener at a time.
        model.selectedTimer.addListener(new ChangeListener<String>() {
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (model.adcType.getValue() == null) return;
                if ((model.adcType.getValue().contains("ADCC")) || (model.adcType.getValue().contains("ADC3"))) {
                    afaCheckBox.setDisable(false);
                    afaComboBox.setVisible(false);
                    afaTimerLabel.visibleProperty().set(false);
                    // Clearing the value here re-enters this listener with an empty new value,
                    // which again lands in this branch.
                    model.selectedTimer.setValue("");
                    
                } else {
                    // The old timer, if one was named, is released first; the loop stops at the
                    // first module whose name matches.
                    if (oldValue != null && !oldValue.equals("")) {
                        for (IModule tmr2Module : module.getController().getTMR2Modules()) {
                            // Unassign old custom timer.
                            if (tmr2Module.getName().equals(oldValue)) {
                                tmr2Module.unsetOwner(module);
                                break;
                            }
                        } 
                    }
                    // A non-empty name claims the matching TMR2 module and flags it for code
                    // generation. An empty name only changes the prompt text.
                    if (!newValue.isEmpty()) {
                        for (IModule tmr2Module : module.getController().getTMR2Modules()) {
                            // Assign new custom timer.
                            if (tmr2Module.getName().equals(newValue)) {
                                tmr2Module.setOwner(module);
                                tmr2Module.setMustGenerateCode(true);
                                break;
                            }
                        } 
                    } else {
                        afaComboBox.setPromptText("No 8-bit timers available.");
                    }

                    // The checkbox is disabled exactly when availableTimers is empty.
                    afaCheckBox.setDisable(model.availableTimers.isEmpty() ? true : false);
                }
            }
        });


        //Data Debug related listeners
        model.surfaces.surfaceDisable.addListener(new ChangeListener<Boolean>() {
            // When surfaces become allowed, the Surface Utility option is re-enabled and the
            // description follows the stored debug method; when they are disabled, Data Visualizer
            // is forced as the selected option.
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (!model.surfaces.surfaceDisable.getValue()) {
                    debug_SurfaceUtility_RadioButton.setDisable(false);
                    if (model.getDataDebugMethod().matches(MTouchModel.DEBUG_DATAVISUALIZER.get())) {
                        displayDVInfo();
                    } else {
                        displaySurfaceInfo();
                    }
                } else {
                    debug_SurfaceUtility_RadioButton.setDisable(true);
                    debug_DataVisualizer_RadioButton.setSelected(true);
                }
            }
        });

        model.lowPowerMeasurementEnable.addListener(new ChangeListener<Boolean>() {
            // Runs when low-power measurement is switched; the not-applicable label is shown when
            // the project device's name contains PIC12, whatever the new value.
            public void changed(ObservableValue<? extends Boolean> observable,  Boolean oldValue,  Boolean newValue) {

                //Low power is not applicable to PIC12 devices
                if (ServiceFactory.getProjectService().getProject().getDevice().get().getName().contains("PIC12")) {
                    lowPowerNotApplicableLabel.setVisible(true);
                } else {
                    lowPowerNotApplicableLabel.setVisible(false);
                }

                if (model.isLowPowerMeasurementEnabled()) {
                    //Select a TIMER to use
                    if (!module.getController().isLowPowerTimer2Available()) {
                        // Without a TMR2 available for low power, scheduling falls back to TMR1
                        // with the software-driven method; otherwise TMR2 is used with the default
                        // method. Both paths re-enable scan-rate scheduling.
                        model.sensors.setScanRateDisabled(false);
                        model.sensors.setScanRateOption("TIMER_1 Scheduling");
                        model.sensors.setScanRateTimer("TMR1");
                        model.setLowPowerMeasurementTimer("TMR1");
                        model.setLowPowerMeasurementMethod(MTouchModel.LOWPOWER_SOFTWARE_DRIVEN_METHOD.get());                       
                    } else {
                        model.sensors.setScanRateDisabled(false);
                        model.sensors.setScanRateOption("TIMER_2 Scheduling");
                        model.sensors.setScanRateTimer("TMR2");
                        model.setLowPowerMeasurementTimer("TMR2");
                        model.setLowPowerMeasurementMethod(MTouchModel.DEFAULT_LOWPOWER_MEASUREMENT_METHOD.get());                           
                    }
                } else {
                    // On disable, scheduling returns to free running only if scan-rate selection
                    // is disabled and gestures are off, so a timer needed by gestures is not taken
                    // away.
                    if ( model.sensors.scanRateDisable.getValue().equals(Boolean.TRUE) && (!model.surfaces.isGestureEnabled())) {
                        model.sensors.setScanRateOption("Free Running Mode");
                        model.sensors.setScanRateTimer("");
                        model.setLowPowerMeasurementTimer("");
                    }
                }

                // Enables the low-power inputs and resets the period combo box to the default
                // period each time low-power is turned on, so a previously chosen period is not
                // kept here.
                if (model.isLowPowerMeasurementEnabled()) {
                    lowPowerMeasurementEnableCheckBox.setSelected(true);
                    lowPowerMeasurementPeriodComboBox.setDisable(false);
                    lowPowerDetectThresholdTextField.setDisable(false);
                    touchInactivityTimeoutTextField.setDisable(false);
                    lowPowerBaselineUpdatePeriodTextField.setDisable(false);
                    
                    lowPowerMeasurementPeriodComboBox.setValue(MTouchModel.DEFAULT_LOWPOWER_MEASUREMENT_PERIOD.get());
                    // The event-driven method clears the per-sensor low-power flags and hides the
                    // note; any other method sets them on all sensors and shows the note asking
                    // for sensor selection.
                    if (model.getLowPowerMeasurementMethod().matches(MTouchModel.LOWPOWER_EVENT_DRIVEN_METHOD.get())) {
                        model.sensors.setAllIndividualSensorsLowPowerMeasurementSettings(module, false);
                        lowPowerSensorSelectNotificationLabel.setVisible(false);
                    } else {
                        model.sensors.setAllIndividualSensorsLowPowerMeasurementSettings(module, true);
                        lowPowerSensorSelectNotificationLabel.setVisible(true);
                        lowPowerSensorSelectNotificationLabel.setStyle (notificationFormat);
                    }
                } else {
                    // Turning low-power off clears every sensor's low-power flag and disables and
                    // hides the related controls.
                    model.sensors.setAllIndividualSensorsLowPowerMeasurementSettings(module, false);
                    lowPowerMeasurementEnableCheckBox.setSelected(false);
                    lowPowerMeasurementPeriodComboBox.setDisable(true);
                    lowPowerDetectThresholdTextField.setDisable(true);
                    touchInactivityTimeoutTextField.setDisable(true);
                    lowPowerBaselineUpdatePeriodTextField.setDisable(true);
                    lowPowerSensorSelectNotificationLabel.setVisible(false);
                }
            }
        });

        // A method change, such as the one made by the lowPowerMeasurementEnable listener,
        // reapplies the per-sensor flags and the notification label with the same rule as there.
        model.lowPowerMeasurementMethod.addListener(new ChangeListener<String>() {
            public void changed(ObservableValue<? extends String> observable,  String oldValue,  String newValue) {
                if (model.getLowPowerMeasurementMethod().matches(MTouchModel.LOWPOWER_EVENT_DRIVEN_METHOD.get())) {
                    model.sensors.setAllIndividualSensorsLowPowerMeasurementSettings(module, false);
                    lowPowerSensorSelectNotificationLabel.setVisible(false);
                } else {
                    model.sensors.setAllIndividualSensorsLowPowerMeasurementSettings(module, true);
                    lowPowerSensorSelectNotificationLabel.setVisible(true);
                    lowPowerSensorSelectNotificationLabel.setStyle (notificationFormat);
                }
            }
        });


        // Syncs the data-debug controls with the model and, when debug is turned on, makes sure a
        // EUSART module is selected and loaded.
        model.dataDebug_on_off.addListener(new ChangeListener<Boolean>() {

            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

                // Used as a found flag: it becomes 1 when a loaded EUSART module is found and the
                // loop breaks, so it is never above 1.
                Integer loadedModuleCount = 0;
                Boolean debugEnabled = model.dataDebug_on_off.getValue();

                dataDebug_CheckBox.setSelected(debugEnabled);
                USARTComboBox.setDisable(!debugEnabled);
                debugMethod_HBox.setDisable(!debugEnabled);

                // Only enabling debug refreshes the debug-method controls; on disable they just
                // get disabled above.
                if (debugEnabled) {
                    if (!model.surfaces.surfaceDisable.getValue()) {
                        debug_SurfaceUtility_RadioButton.setDisable(false);
                        if (model.getDataDebugMethod().matches(MTouchModel.DEBUG_DATAVISUALIZER.get())) {
                            displayDVInfo();
                        } else {
                            displaySurfaceInfo();
                        }
                    } else {
                        debug_SurfaceUtility_RadioButton.setDisable(true);
                        debug_DataVisualizer_RadioButton.setSelected(true);
                    }
                }

                // The module search runs only when selectedEUSART already holds a value; with null
                // the selection is left alone.
                if (newValue == true) {
                    if (model.selectedEUSART.getValue() != null) {
                        // The first EUSART module that is already loaded becomes the selection, so
                        // an existing module is reused instead of loading another.
                        for (IModule EUSARTModule : module.getController().getEUSARTModules()) {
                            if (EUSARTModule.getController().isLoaded()) {
                                model.selectedEUSART.setValue(EUSARTModule.getName());
                                loadedModuleCount++;
                                break;
                            }
                        }
                        // If none is loaded, the first name in availableEUSARTModules is selected
                        // and its module loaded with the debug settings. The selectedEUSART
                        // listener also sees this change but skips loading once the module is
                        // loaded.
                        if (loadedModuleCount.equals(0) && !model.availableEUSARTModules.isEmpty()) {
                            for (IModule EUSARTModule : module.getController().getEUSARTModules()) {
                                if (EUSARTModule.getName().equals(model.availableEUSARTModules.get(0))) {
                                    model.selectedEUSART.setValue(model.availableEUSARTModules.get(0));
                                    loadEUSARTWithSettings(EUSARTModule);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });

        // Mirrors the chosen EUSART in the combo box and loads that module with the debug settings
        // if it is not loaded yet. The previously chosen module is not unloaded here.
        model.selectedEUSART.addListener(new ChangeListener<String>() {
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {

                USARTComboBox.getSelectionModel().select(newValue);
                for (IModule EUSARTModule : module.getController().getEUSARTModules()) {
                    if (EUSARTModule.getName().equals(newValue) && !EUSARTModule.getController().isLoaded()) {
                        loadEUSARTWithSettings(EUSARTModule);
                        break;
                    }        
                }
                            
            }
        });

        // An empty list disables the debug checkbox and leaves the combo items unchanged;
        // otherwise the items are rebuilt and the current choice reselected.
        model.availableEUSARTModules.addListener(new ListChangeListener<String>() {
            public void onChanged(ListChangeListener.Change<? extends String> c) {

                ArrayList<String> comboBoxList = new ArrayList<String>();
                if (model.availableEUSARTModules.isEmpty()) {
                    dataDebug_CheckBox.setDisable(true);
                } else {
                    dataDebug_CheckBox.setDisable(false);
                    comboBoxList.addAll(model.availableEUSARTModules);
                    USARTComboBox.setItems(FXCollections.observableArrayList(comboBoxList));
                    if (model.selectedEUSART.getValue() != null) {
                        USARTComboBox.getSelectionModel().select(model.selectedEUSART.getValue());
                    }
                }
            }
        });
        
        
          //Host Interface related listeners
        model.hostInterface_on_off.addListener(new ChangeListener<Boolean>() {

            // Same pattern as data debug, for the I2C-based host interface; the polling/interrupt
            // option list is reset on every change.
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

                Integer loadedModuleCount = 0;
                Boolean hostInterfaceEnabled = model.hostInterface_on_off.getValue();

                hostInterfaceEnableCheckbox.setSelected(hostInterfaceEnabled);
                I2CComboBox.setDisable(!hostInterfaceEnabled);
                // The options must be set before the combo box enable state changes so the box has
                // items when it becomes usable.
                initPollingInterruptList();
                pollInterruptComboBox.setDisable(!hostInterfaceEnabled);
                
                if (newValue == true) {
                    // Prefers an I2C module that is already loaded; failing that, selects and
                    // loads the first available one with slave settings.
                    if (model.selectedI2C.getValue() != null) {
                      for (IModule I2CModule : module.getController().getI2CModules()) {
                            if (I2CModule.getController().isLoaded()) {
                                model.selectedI2C.setValue(I2CModule.getName());
                                loadedModuleCount++;
                                break;
                            }
                        }
                        if (loadedModuleCount.equals(0) && !model.availableI2CModules.isEmpty()) {
                            for (IModule I2CModule : module.getController().getI2CModules()) {
                                if (I2CModule.getName().equals(model.availableI2CModules.get(0))) {
                                    model.selectedI2C.setValue(model.availableI2CModules.get(0));
                                    loadI2CSlaveModulewithSettings(I2CModule);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });

        // Loads the newly chosen I2C module if needed and unloads the module named by the previous
        // choice, so switching I2C peripherals releases the old one.
        model.selectedI2C.addListener(new ChangeListener<String>() {
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {

                I2CComboBox.getSelectionModel().select(newValue);
                for (IModule I2CModule : module.getController().getI2CModules()) {
                    if (I2CModule.getName().equals(newValue)) {
                        if(!I2CModule.getController().isLoaded())
                            loadI2CSlaveModulewithSettings(I2CModule);
                    } else if (I2CModule.getName().equals(oldValue)) {
                        ServiceFactory.getModuleService().unloadModule(I2CModule);
                    }        
                }
            }
        });

        // Like the EUSART list listener: an empty list disables the host-interface checkbox;
        // otherwise the combo items are rebuilt and the current choice reselected.
        model.availableI2CModules.addListener(new ListChangeListener<String>() {
            public void onChanged(ListChangeListener.Change<? extends String> c) {

                ArrayList<String> comboBoxList = new ArrayList<String>();
                if (model.availableI2CModules.isEmpty()) {
                    hostInterfaceEnableCheckbox.setDisable(true);
                } else {
                    hostInterfaceEnableCheckbox.setDisable(false);
                    comboBoxList.addAll(model.availableI2CModules);
                    I2CComboBox.setItems(FXCollections.observableArrayList(comboBoxList));
                    if (model.selectedI2C.getValue() != null) {
                        I2CComboBox.getSelectionModel().select(model.selectedI2C.getValue());
                    }
                }
            }
        });  
        
    }

    /**
     * Replaces the right pane's content with the root node of the selected item's viewer for this
     * module. With no selection the pane keeps what it showed.
     */
    private void redrawRightPane() {
        TreeItem<TouchItem> selected = tree.getSelectionModel().getSelectedItem();
        if (selected != null) {
            rightPane.getChildren().clear();
            rightPane.getChildren().add(selected.getValue().getViewer(module).getRootNode());
        }
    }

    /**
     * Copies AFA state into the controls once, before notifyNext adds the model listeners. The
     * checkbox is set first so it is right even when the method returns early for a null ADC type.
     */
    public void setupAFA() {
        ArrayList<String> comboBoxList = new ArrayList<String>();
        afaCheckBox.setSelected(model.afa_on_off.getValue());
       
        if (model.adcType.getValue() == null) return;
        // ADCC or ADC3 types hide the timer picker; unlike the listener, this does not clear
        // selectedTimer.
        if ( (model.adcType.getValue().contains("ADCC")) || (model.adcType.getValue().contains("ADC3"))) {
            afaCheckBox.setDisable(false);
            afaComboBox.setVisible(false);
            afaTimerLabel.visibleProperty().set(false);
        }
        else{
            if (model.afa_on_off.getValue()) {
                afaComboBox.setDisable(false);
            } else {
                afaComboBox.setDisable(true);
                afaComboBox.getItems().clear();
            }
            // With no timers the combo gets an empty list and both controls are disabled, so AFA
            // cannot be turned on.
            if (model.availableTimers.isEmpty()) {
                afaComboBox.setPromptText("No 8-bit timers available.");
                afaComboBox.setItems(FXCollections.observableArrayList(comboBoxList));
                afaComboBox.setDisable(true);
                afaCheckBox.setDisable(true);
            } else {
                afaComboBox.setPromptText("Please select 8-bit timer.");
                comboBoxList.addAll(model.availableTimers);
                // The guard covers item replacement and clearing the selection; it is lowered
                // before select so the selection below can reach handleAFAComboBoxAction and
                // update selectedTimer.
                ignoreComboBox = true;
                afaComboBox.setItems(FXCollections.observableArrayList(comboBoxList));
                afaComboBox.getSelectionModel().clearSelection();
                ignoreComboBox = false;
                afaCheckBox.setDisable(false);
                // A null choice falls back to the first timer; otherwise the stored name is
                // selected, which leaves nothing selected if the name is not in the list.
                if (model.selectedTimer.getValue() == null) {
                    afaComboBox.getSelectionModel().select(0);
                } else {
                    afaComboBox.getSelectionModel().select(model.selectedTimer.getValue());
                }
            }
        }
    }

    
    /**
     * Copies data-debug state into the controls. By default the method box is disabled and Data
     * Visualizer information shown; both are changed only when debug is already on.
     */
    public void setupDataDebug() {

        ArrayList<String> comboBoxList = new ArrayList<String>();
        
        comboBoxList.addAll(model.availableEUSARTModules);
        USARTComboBox.setItems(FXCollections.observableArrayList(comboBoxList));
        USARTComboBox.setDisable(!model.dataDebug_on_off.getValue());

        if (model.availableEUSARTModules.isEmpty()) {
            dataDebug_CheckBox.setDisable(true);
        }
       
        debugMethod_HBox.setDisable(true);
        displayDVInfo();

        
        // The null checks are done after model.dataDebug_on_off has already been read above.
        if ((model.dataDebug_on_off != null) && (model.dataDebug_on_off.getValue() != null)) {
            dataDebug_CheckBox.setSelected(model.dataDebug_on_off.getValue());
            
            if (model.dataDebug_on_off.getValue()) {
                USARTComboBox.getSelectionModel().select(model.selectedEUSART.getValue());
                debugMethod_HBox.setDisable(false);

                // This uses whether any surfaces exist rather than the surfaceDisable flag the
                // listener uses; with no surfaces the Surface Utility option is disabled.
                if (model.surfaces.items.isEmpty()) {
                    debug_SurfaceUtility_RadioButton.setDisable(true);
                    debug_DataVisualizer_RadioButton.setSelected(true);
                } else {
                    debug_SurfaceUtility_RadioButton.setDisable(false);
                    if (model.getDataDebugMethod().matches(MTouchModel.DEBUG_DATAVISUALIZER.get())) {
                        displayDVInfo();
                    } else {
                        displaySurfaceInfo();
                    }  
                }
            }
        }
    }
    
    
    /**
     * Copies low-power state into the controls. The period list comes from the controller, and the
     * stored period is restored only when low-power is enabled.
     */
    public void setupLowPower() {

        lowPowerMeasurementEnableCheckBox.setSelected(model.isLowPowerMeasurementEnabled());
        lowPowerMeasurementPeriodComboBox.setItems(module.getController().getAvailableLowPowerMeasurementPeriods());
        if (model.isLowPowerMeasurementEnabled())  {
            lowPowerMeasurementPeriodComboBox.setValue(model.getLowPowerMeasurementPeriod());
            if (model.getLowPowerMeasurementMethod().matches(MTouchModel.LOWPOWER_EVENT_DRIVEN_METHOD.get())) {
                model.sensors.setAllIndividualSensorsLowPowerMeasurementSettings(module, false);
                lowPowerSensorSelectNotificationLabel.setVisible(false);
            } else {
                model.sensors.setAllIndividualSensorsLowPowerMeasurementSettings(module, true);
                lowPowerSensorSelectNotificationLabel.setVisible(true);
                lowPowerSensorSelectNotificationLabel.setStyle (notificationFormat);
            }
        }

        // Binds each text field with its model property and setter through the page's binder, so
        // edits reach the model without a handler here.
        getBinder().bind(lowPowerDetectThresholdTextField.textProperty(), model.lowPowerDetectThreshold, model::setLowPowerDetectThreshold);
        getBinder().bind(touchInactivityTimeoutTextField.textProperty(), model.touchInactivityTimeout, model::setTouchInactivityTimeout);
        getBinder().bind(lowPowerBaselineUpdatePeriodTextField.textProperty(), model.lowPowerBaselineUpdatePeriod, model::setLowPowerBaselineUpdatePeriod);

    }
    

    
    /**
     * Copies host-interface state into the controls and, when an I2C module is available, builds
     * the register-map table with its columns and listeners.
     */
    public void setupHostInterface(){
        
        ArrayList<String> comboBoxList = new ArrayList<String>();
        
        comboBoxList.addAll(model.availableI2CModules);
        I2CComboBox.setItems(FXCollections.observableArrayList(comboBoxList));
        // Reads hostInterface_on_off before the null check further down.
        I2CComboBox.setDisable(!model.hostInterface_on_off.getValue());
        
        
        if (model.availableI2CModules.isEmpty()) {
            hostInterfaceEnableCheckbox.setDisable(true);            
        }
        
        if ((model.hostInterface_on_off != null) && (model.hostInterface_on_off.getValue() != null)) {
    	   hostInterfaceEnableCheckbox.setSelected(model.hostInterface_on_off.getValue());
            if (model.hostInterface_on_off.getValue()) {
                I2CComboBox.getSelectionModel().select(model.selectedI2C.getValue());
                // Stored address and mask are decimal strings shown as hex; for example "64"
                // becomes "0x40". A value that is not a decimal integer makes Integer.parseInt
                // throw NumberFormatException.
                hostInterfaceDeviceAddressTextField.setText("0x"+Integer.toHexString((Integer.parseInt(model.hostInterfaceConfig.getSelectedHostInterfaceDeviceAddress()))));
                hostInterfaceAddressMaskTextField.setText("0x"+Integer.toHexString(Integer.parseInt(model.hostInterfaceConfig.getSelectedHostInterfaceAddressMask())));
                hostInterfaceInterruptPulseWidthTextField.setText(model.hostInterfaceConfig.getSelectedHostInterfaceInteruptPulseWidth());
            }        	
        } 	
        // The checkbox is disabled when no I2C module is offered; then the whole host-interface
        // tab is relabelled and disabled instead of building the table.
        if (hostInterfaceEnableCheckbox.isDisable()) {

            hostInterfaceDeviceAddressTextField.setDisable(true);
            hostInterfaceAddressMaskTextField.setDisable(true);
            mainTabPane.getTabs().get(5).setText("Host Interface is not available");
            mainTabPane.getTabs().get(5).setDisable(true);
            
        } else {  
        	
            // Format data is loaded for the selected memory map only when there are no rows yet,
            // so rows already in the model are kept.
            if( model.hostInterfaceConfig.getDisplayRowList().isEmpty())
        	model.hostInterfaceConfig.loadFormatData(model.hostInterfaceConfig.selectedHostInterfaceMemoryMap.getValue());

       	
            // Pulse width is bound to the model; the address and mask fields below are disabled
            // and filled from the model only.
            getBinder().bind(hostInterfaceInterruptPulseWidthTextField.textProperty(), model.hostInterfaceConfig.selectedHostInterruptPulseWidth, model.hostInterfaceConfig::setSelectedHostInterruptPulseWidth);
  
            hostInterfaceDeviceAddressTextField.setDisable(true);
            hostInterfaceAddressMaskTextField.setDisable(true);
            //Set the Register Map table content.

            this.hostInterfaceTableAddressCol = new TableColumn<>("Address");
            // Rows expose an address property read by name through PropertyValueFactory; cells
            // edit it as plain text.
            this.hostInterfaceTableAddressCol.setCellValueFactory(new PropertyValueFactory<HostInterfaceTableRow,String>("address"));
            this.hostInterfaceTableAddressCol.setCellFactory(TextFieldTableCell.<HostInterfaceTableRow> forTableColumn());
            this.hostInterfaceTableAddressCol.setMinWidth(100);
            this.hostInterfaceTableAddressCol.setEditable(true);
            // Validates and applies an edited address on commit. Every rejected edit puts the old
            // value back and refreshes the table so the cell shows it again.
            this.hostInterfaceTableAddressCol.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<HostInterfaceTableRow, String>>()
            {
                @Override
                public void handle(TableColumn.CellEditEvent<HostInterfaceTableRow, String> t)
                {
                    // The row's parameter name identifies which entry updateParameterAddress
                    // moves.
                    String parainfo = t.getTableView().getItems().get(t.getTablePosition().getRow()).getName();
                    // Accepts exactly two hex digits, with or without a 0x or 0X prefix: "1A" and
                    // "0x1a" pass, "1A3" and "0xG1" fail.
                    if (!t.getNewValue().matches("0[xX][0-9a-fA-F]{2}|[0-9a-fA-F]{2}"))
                    {
                        t.getTableView().getItems().get(t.getTablePosition().getRow()).setAddress(t.getOldValue());
                        IPopUpService     informationPopUp = ServiceFactory.getPopUpService();
                        String message = "The address is invalid, please put a valid hex number.";
                        informationPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message);
                        informationPopUp.setTitle("mTouch Module");
                        informationPopUp.showAndWait();
                        hostInterfaceTable.refresh();
                    }
                    else
                    {
                        String  address;
                        // Bare digits get a 0x prefix so stored addresses share one form: "1a"
                        // becomes "0x1a", while "0X1A" is kept as typed.
                        if (t.getNewValue().matches("[0-9a-fA-F]{2}")) {
                            address = "0x" + t.getNewValue();
                        } else {
                            address = t.getNewValue();
                        }

                        // The configuration decides whether the new address is free; only when it
                        // accepts is the row's address changed.
                        if (model.hostInterfaceConfig.updateParameterAddress(address, t.getOldValue(),parainfo))
                        {
                            t.getTableView().getItems().get(t.getTablePosition().getRow()).setAddress(address);
                            hostInterfaceTable.refresh();
                        }
                        else
                        {
                            // Rejected because the address is taken or overlaps another parameter;
                            // the row reverts to its old address.
                            t.getTableView().getItems().get(t.getTablePosition().getRow()).setAddress(t.getOldValue());
                            IPopUpService     informationPopUp = ServiceFactory.getPopUpService();
                            String message = "This address has been assgined to other parameter or it can overlap " +
                                         "with other parameter, please use another one.";
                            informationPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message);
                            informationPopUp.setTitle("mTouch Module");
                            informationPopUp.showAndWait();
                            hostInterfaceTable.refresh();
                        }
                    }
                }
            }
            );

            //listener for buttons
            model.buttons.getChildren().addListener(new ListChangeListener<TouchItem>() {
                // When the buttons list shrinks to one or zero items, or grows to one, parameter
                // visibility is recomputed; the displayed rows are reloaded on every change. The
                // three listeners below do the same for proximity, sliders and surfaces.
                public void onChanged(ListChangeListener.Change<? extends TouchItem> change) {
                    if (change.getList().size() <= 1) {
                    	model.hostInterfaceConfig.updateParameterVisibility();
                    }
                	hostInterfaceTable.setItems(model.hostInterfaceConfig.getDisplayRowList());
                    hostInterfaceTable.refresh();
                }
            });

            //listener for proximity
            model.proximity.getChildren().addListener(new ListChangeListener<TouchItem>() {
                public void onChanged(ListChangeListener.Change<? extends TouchItem> change) {
                    if (change.getList().size() <= 1) {
                    	model.hostInterfaceConfig.updateParameterVisibility();
                    }
                	hostInterfaceTable.setItems(model.hostInterfaceConfig.getDisplayRowList());
                    hostInterfaceTable.refresh();
                }
            });
            
            //listener for sliders
            model.sliders.getChildren().addListener(new ListChangeListener<TouchItem>() {
                public void onChanged(ListChangeListener.Change<? extends TouchItem> change) {
                    if (change.getList().size() <= 1) {
                    	model.hostInterfaceConfig.updateParameterVisibility();
                    }
                	hostInterfaceTable.setItems(model.hostInterfaceConfig.getDisplayRowList());
                    hostInterfaceTable.refresh();
                }
            });
            
            //listener for surfaces
            model.surfaces.getChildren().addListener(new ListChangeListener<TouchItem>() {
                public void onChanged(ListChangeListener.Change<? extends TouchItem> change) {
                    if (change.getList().size() <= 1) {
                    	model.hostInterfaceConfig.updateParameterVisibility();
                    }
                	hostInterfaceTable.setItems(model.hostInterfaceConfig.getDisplayRowList());
                    hostInterfaceTable.refresh();
                }
            });
            
           
            
            //listener for gesture parameter
            model.surfaces.gesture_mode_selection.addListener(new ChangeListener<String>() {
            // Changing the gesture mode always recomputes which parameters are shown, then reloads
            // the rows.
            @Override
            public void changed(ObservableValue<? extends String> ov, String oldValue, String newValue) {
                    model.hostInterfaceConfig.updateParameterVisibility();
               		hostInterfaceTable.setItems(model.hostInterfaceConfig.getDisplayRowList());
                    hostInterfaceTable.refresh();
                }
            });
            
            //listener for gesture module disable or enable
            model.surfaces.gestureDisable.addListener(new ChangeListener<Boolean>() {
            // Enabling or disabling gestures also recomputes parameter visibility, since gesture
            // parameters depend on it.
            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean oldValue, Boolean newValue) {
                    model.hostInterfaceConfig.updateParameterVisibility();
               		hostInterfaceTable.setItems(model.hostInterfaceConfig.getDisplayRowList());
                    hostInterfaceTable.refresh();
                }
            });
            
            hostInterfaceTableParameterTypeCol = new TableColumn<>("Parameter");
            // The parameter column shows each row's name property; updateTableParameter replaces
            // its cells with combo boxes.
            hostInterfaceTableParameterTypeCol.setCellValueFactory(cellData -> cellData.getValue().getNameProperty());
            
            updateTableParameter();

            hostInterfaceTableParameterTypeCol.setMinWidth(200);
            hostInterfaceTableParameterTypeCol.setEditable(true);
            
           
            this.hostInterfaceTableReadWriteCol = new TableColumn<>("Read/Write");
            this.hostInterfaceTableReadWriteCol.setCellValueFactory(cellData -> cellData.getValue().getReadWriteforTable());
            this.hostInterfaceTableReadWriteCol.setMinWidth(100);
            this.hostInterfaceTableReadWriteCol.setEditable(false);

            hostInterfaceTableCountRefCol = new TableColumn<>("Block Byte Count");
            hostInterfaceTableCountRefCol.setCellValueFactory(cellData -> cellData.getValue().getCountforTable());
            hostInterfaceTableCountRefCol.setMinWidth(200);
            hostInterfaceTableReadWriteCol.setEditable(false);                    

            // Inserting at indices 0 to 3 puts these columns before any columns already in the
            // table.
            hostInterfaceTable.getColumns().add(0,hostInterfaceTableAddressCol);
            hostInterfaceTable.getColumns().add(1,hostInterfaceTableParameterTypeCol);
            hostInterfaceTable.getColumns().add(2, hostInterfaceTableReadWriteCol);
            hostInterfaceTable.getColumns().add(3, hostInterfaceTableCountRefCol);
            hostInterfaceTable.setItems(model.hostInterfaceConfig.getDisplayRowList());
            hostInterfaceTable.setEditable(true);
            
            
            // Shows or hides the table, buttons and addresses according to the checkbox state set
            // above.
            displayRegMapTable();
                                           
	    // Model mask values without 0x are decimal and are shown as hex, for example "127" becomes
	    // "0x7f"; values already carrying 0x are shown as they are.
	    model.hostInterfaceConfig.selectedHostInterfaceAddressMask.addListener(new ChangeListener<String>(){
                @Override
                public void changed(ObservableValue<? extends String> ov,
                   String oldValue, String newValue) {
                    if (!newValue.contains("0x")) 
                    {hostInterfaceAddressMaskTextField.setText("0x"+Integer.toHexString(Integer.parseInt(newValue)));}
                    else
                    {hostInterfaceAddressMaskTextField.setText(newValue);}
                }
            });
           
	    // Same conversion for the device address: "64" is displayed as "0x40".
	    model.hostInterfaceConfig.selectedHostInterfaceDeviceAddress.addListener(new ChangeListener<String>(){
                @Override
                public void changed(ObservableValue<? extends String> ov,
                   String oldValue, String newValue) {
                    if (!newValue.contains("0x")) 
                    hostInterfaceDeviceAddressTextField.setText("0x"+Integer.toHexString(Integer.parseInt(newValue))); 
                    else
                    hostInterfaceDeviceAddressTextField.setText(newValue);
                }
            });
            
        }

    }
    
    /**
     * Installs a cell factory that shows each parameter name as a combo box of the parameters not
     * yet in the map. It is called again after rows are added or removed so new cells get the
     * current unloaded list.
     */
    private void updateTableParameter()
    {
        
        hostInterfaceTableParameterTypeCol.setCellFactory(column -> {
            return new TableCell<HostInterfaceTableRow, String>() {
                @Override
                protected void updateItem(final String item, final boolean empty) {
                    super.updateItem(item, empty);

                    // Empty or null cells clear both text and graphic, so reused cells do not keep
                    // an old combo box.
                    if ((item == null) || empty) {
                        setText(null);
                        setGraphic(null);
                    } else {
                        // A new combo box is built each time the cell is updated, listing the
                        // configuration's unloaded parameters.
                        final ComboBox comboBox = new ComboBox(FXCollections.observableArrayList(model.hostInterfaceConfig.getUnloadedParameterList()));
                        HostInterfaceTableRow row = getTableRow().getItem();
                        if (row != null) {                                         
                            // The value is set before the listener is added, so showing the
                            // current name does not count as a swap.
                            comboBox.valueProperty().setValue(row.getName());
                            
                            //Touch Reset can not be changed.
                            if (row.getName().equals("Touch Reset"))
                               comboBox.setDisable(true);
                            
                            // Picking a parameter replaces the row's entry. The old entry is
                            // removed from the configuration and the new one added, and the combo
                            // list drops the new name and offers the old one again.
                            comboBox.valueProperty().addListener(new ChangeListener<String>() {
                                @Override
                                public void changed(ObservableValue ov, String oldValue, String newValue)  {
                                    // Swapping parameters removes the old entry and adds the new
                                    // one; the new name is dropped from this combo's list and the
                                    // old name offered again.
                                    model.hostInterfaceConfig.removeRowListEntry(oldValue);
                                    model.hostInterfaceConfig.addRowListEntry(newValue);
                                    comboBox.getItems().remove(newValue);
                                    comboBox.getItems().add(oldValue);
                                    hostInterfaceTable.setItems(model.hostInterfaceConfig.getDisplayRowList());
                                    hostInterfaceTable.refresh();
                                }
                            });
                            setGraphic(comboBox);
                        }
                    }
                }
            };
        });
    }

    /**
     * Loads the I2C-capable module if it is not loaded and writes slave-mode settings to its
     * tokens. Modules whose name contains MSSP also get protocol, interrupt and clock-stretch
     * settings.
     */
    private void loadI2CSlaveModulewithSettings(IModule I2CSlaveMoudle) {
        
        if(!I2CSlaveMoudle.getController().isLoaded())
            ServiceFactory.getModuleService().loadModule(I2CSlaveMoudle);        
        ITokenStore tokenStore = ServiceFactory.getTokenStoreService().getTokenStore();
        ITokenKey   i2cModeKey = null, i2cSlaveAddrKey = null, i2cMaskAddrKey = null, enableInterruptKey = null, ClockStretchEnableKey = null,
        serialProtocolTypeKey = null;

        if (I2CSlaveMoudle.getName().contains("MSSP")) {
            // Collects the needed keys by matching their names against the module's key set; keys
            // not present stay null.
            for (ITokenKey key : I2CSlaveMoudle.getController().getTokenManager().getKeySet()) {
                switch (key.getName()) {
                    case "i2cSlaveAddr": 
                        i2cSlaveAddrKey = (ITokenKey)key;
                        break;
                    case "i2cMaskAddr": 
                        i2cMaskAddrKey = (ITokenKey)key;
                        break;
                    case "i2cMode":
                        i2cModeKey = (ITokenKey)key;
                        break;
                    case "enableInterrupt":
                        enableInterruptKey = (ITokenKey)key;
                        break;
                    case "clockStretchEnable":
                        ClockStretchEnableKey = (ITokenKey)key;
                        break;
                    case "serialProtocolType":
                        serialProtocolTypeKey = (ITokenKey)key;
                        break;
                }
            }          
            // Values are written as strings: I2C protocol, Slave mode, slave address "40", mask
            // "127", and interrupt and clock stretching on.
            tokenStore.setValue(serialProtocolTypeKey,"I2C");
            tokenStore.setValue(i2cModeKey,"Slave");
            tokenStore.setValue(i2cSlaveAddrKey,"40");
            tokenStore.setValue(i2cMaskAddrKey, "127");
            tokenStore.setValue(enableInterruptKey, "true");
            tokenStore.setValue(ClockStretchEnableKey, "true");
        } else if (I2CSlaveMoudle.getName().contains("I2C")) {
            // A name containing MSSP is handled above first, so this branch covers names with I2C
            // but not MSSP; it sets only mode, slave address and mask.
            for (ITokenKey key : I2CSlaveMoudle.getController().getTokenManager().getKeySet()) {
                switch (key.getName()) {
                    case "i2cSlaveAddr": 
                        i2cSlaveAddrKey = (ITokenKey)key;
                        break;
                    case "i2cMaskAddr": 
                        i2cMaskAddrKey = (ITokenKey)key;
                        break;
                    case "i2cMode":
                        i2cModeKey = (ITokenKey)key;
                        break;
                }
            }          
            tokenStore.setValue(i2cModeKey,"Slave");
            tokenStore.setValue(i2cSlaveAddrKey,"40");
            tokenStore.setValue(i2cMaskAddrKey, "127");
        }
    }
    /**
     * Loads the EUSART module without checking whether it is loaded, then enables transmit and
     * sets the baud-rate value "115200" in the token store.
     */
    private void loadEUSARTWithSettings(IModule EUSARTModule) {
        ServiceFactory.getModuleService().loadModule(EUSARTModule);
        PeripheralTokenManager tokenManager = ((DefaultModuleController)EUSARTModule.getController()).getTokenManager();
        ITokenStore            tokenStore = ServiceFactory.getTokenStoreService().getTokenStore();
        String deviveName = ServiceFactory.getProjectService().getProject().getDevice().get().getName();

        tokenStore.setValue(tokenManager.getSettingKeyForAlias("TXEN"), "enabled");
        CustomKey EUSARTBaudRateKey = tokenManager.getCustomKeyForName("baudRateComboBox");
        tokenStore.setValue(EUSARTBaudRateKey, "115200");
        // Device names containing K42, K83, Q4 or Q8 get receive enabled plus transmit and receive
        // interrupts through the RXEN, UTXI and URXI aliases; other devices use CREN and TXI
        // instead.
        if (deviveName.contains("K42") || deviveName.contains("K83") || deviveName.contains("Q4") || deviveName.contains("Q8"))  {
            tokenStore.setValue(tokenManager.getSettingKeyForAlias("RXEN"), "enabled");
            tokenStore.setValue(tokenManager.getSettingKeyForAlias("UTXI", "enable"), "enabled");
            tokenStore.setValue(tokenManager.getSettingKeyForAlias("URXI", "enable"), "enabled");
        } else {      
            tokenStore.setValue(tokenManager.getSettingKeyForAlias("CREN"), "enabled");
            tokenStore.setValue(tokenManager.getSettingKeyForAlias("TXI", "enable"), "enabled");
        }
            
    }

    /**
     * Selects the Data Visualizer option and shows its description; displaySurfaceInfo does the
     * same for the Surface Utility.
     */
    private void displayDVInfo() {
        debug_DataVisualizer_RadioButton.setSelected(true);
        debugToolDescriptionLabel.setText(DV_DESCRIPTION);
        debugToolDescriptionLabel.setVisible(true);
    }
    
    /**
     * Resets the polling/interrupt options to the shared list from HostInterfaceSettings.
     */
    private void initPollingInterruptList() {
        pollInterruptComboBox.setItems(HostInterfaceSettings.HOSTINTERFACE_MODE_OPTIONS);
    }
    
    private void displaySurfaceInfo() {
        debug_SurfaceUtility_RadioButton.setSelected(true);
        debugToolDescriptionLabel.setText(SURFACE_UTILITY_DESCRIPTION);
        debugToolDescriptionLabel.setVisible(true);
    }

    /**
     * Only writes the model; the afa_on_off listener then updates the controls and timer
     * ownership.
     */
    @FXML
    public void handleAFACheckBoxAction(ActionEvent e) {
        model.afa_on_off.setValue(afaCheckBox.isSelected());
    }

    @FXML
    public void handleAFAComboBoxAction(ActionEvent e) {
        // Skipped while ignoreComboBox is true, so item replacement by the AFA code does not
        // change the chosen timer.
        if (!ignoreComboBox) model.selectedTimer.setValue(afaComboBox.getSelectionModel().getSelectedItem());
    }

    /**
     * The lowPowerMeasurementEnable listener does the timer, method and control updates after this
     * write.
     */
    @FXML
    public void handleLowPowerMeasurementEnableCheckBoxAction(ActionEvent e) {
        model.setLowPowerMeasurementEnabled(lowPowerMeasurementEnableCheckBox.isSelected()); 
    }

    /**
     * Stores the selected period; this may be null if nothing is selected.
     */
    @FXML
    public void handleLowPowerMeasurementPeriodComboBoxAction(ActionEvent e) {
        model.setLowPowerMeasurementPeriod(lowPowerMeasurementPeriodComboBox.getSelectionModel().getSelectedItem());
    }

    /**
     * The dataDebug_on_off listener enables the related controls and picks or loads a EUSART
     * module.
     */
    @FXML
    public void handleDataDebugCheckBoxAction(ActionEvent e) {
        model.dataDebug_on_off.setValue(dataDebug_CheckBox.isSelected()); 
    }

    /**
     * Both radio handlers store the debug method in the model and update the description label
     * immediately.
     */
    @FXML
    public void handleDataVisualizerRadioButtonAction(ActionEvent e) {
        model.setDataDebugMethod(MTouchModel.DEBUG_DATAVISUALIZER.get());
        displayDVInfo();
    }

    @FXML
    public void handleSurfaceUtilityRadioButtonAction(ActionEvent e) {
        model.setDataDebugMethod(MTouchModel.DEBUG_SURFACEUTILITY.get());
        displaySurfaceInfo();
    }

    @FXML
    public void handleUSARTComboBoxAction(ActionEvent e) {
        // The selectedEUSART listener loads the chosen module if needed.
        model.selectedEUSART.setValue(USARTComboBox.getSelectionModel().getSelectedItem());
    }

    /**
     * Opens the download page in the default browser when the desktop API is supported; otherwise
     * nothing happens. Browser or URI errors propagate to the caller.
     */
    @FXML
    public void handleButtonAction(ActionEvent e) throws IOException, URISyntaxException {

        if (Desktop.isDesktopSupported()) 
            Desktop.getDesktop().browse(new URI(DV_LINK));
    }

    @FXML 
    public void handleSurfaceButtonAction(ActionEvent e) throws IOException, URISyntaxException  {

        if (Desktop.isDesktopSupported())
            Desktop.getDesktop().browse(new URI(SURFACE_LINK));
    }       
    
    
    @FXML
    public void handleHostInterfaceEnableCheckboxAction(ActionEvent e) {
        // The model is updated first so its listener selects and loads an I2C module before the
        // table view is refreshed.
        model.hostInterface_on_off.setValue(hostInterfaceEnableCheckbox.isSelected()); 
        displayRegMapTable();
    }

    @FXML
    public void handleHostInterfaceTypeComboBoxAction(ActionEvent e) {
        // Both combo handlers pass the selection straight to the host-interface configuration.
        model.hostInterfaceConfig.setSelectedHostInterfaceType(hostInterfaceTypeCombobox.getSelectionModel().getSelectedItem());
    }
    
    @FXML
    public void handleHostInterfaceMemoryMapComboBoxAction(ActionEvent e) {
        model.hostInterfaceConfig.setSelectedHostInterfaceMemoryMap(hostInterfaceMemoryMapCombobox.getSelectionModel().getSelectedItem());
    }

    /**
     * Removes the selected register-map row, except for Touch Reset, which stays in the map.
     */
    @FXML
    public void handleHostInterfaceDeleteSelectedAction(ActionEvent e) {

        String parainfo;

        // Index -1 means no row is selected, so there is nothing to remove.
        if (hostInterfaceTable.getSelectionModel().getSelectedIndex()==-1)
        {
            return;
        }
        parainfo = hostInterfaceTable.getSelectionModel().getSelectedItem().getName();
        if (parainfo.equals("Touch Reset"))
        {
            IPopUpService     informationPopUp = ServiceFactory.getPopUpService();
            String message = "The Touch Reset cannot be removed from the memory map.";
            informationPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message);
            informationPopUp.setTitle("mTouch Module");
            informationPopUp.showAndWait();
            return;
        }
        // Removal is by table index, so the displayed rows must be in the same order as the
        // configuration's list.
        model.hostInterfaceConfig.removeRowListEntry(hostInterfaceTable.getSelectionModel().getSelectedIndex());

        hostInterfaceTable.setItems(model.hostInterfaceConfig.getDisplayRowList());
        // A row was freed, so adding is allowed again; the cells are rebuilt to offer the removed
        // parameter.
        hostInterfaceAddRowButton.setDisable(false);
        updateTableParameter();
    }

    @FXML
    public void handleI2ComboBoxAction(ActionEvent e) {
        model.selectedI2C.setValue(I2CComboBox.getSelectionModel().getSelectedItem());
    }
    
    @FXML
    public void handlePollInterruptComboBoxAction(ActionEvent e) {
        model.selectedPollInterruptOption.setValue(pollInterruptComboBox.getSelectionModel().getSelectedItem());
    }
    
    
    /**
     * Asks the configuration for one more row and reloads the table.
     */
    @FXML
    public void handleHostInterfaceAddNewRowAction(ActionEvent e) {

        boolean tableRowCountAdded=false;
 
        tableRowCountAdded = model.hostInterfaceConfig.addRowListEntry();

        hostInterfaceTable.setItems(model.hostInterfaceConfig.getDisplayRowList());
        // When addRowListEntry returns false, the add button is disabled until a row is deleted.
        hostInterfaceAddRowButton.setDisable(!tableRowCountAdded);
        updateTableParameter();
    }
    
    /**
     * With the checkbox selected, the table, grid and row buttons are shown and the addresses and
     * rows refreshed; otherwise the row buttons are hidden and the table disabled.
     */
    private void displayRegMapTable() {
    if (hostInterfaceEnableCheckbox.isSelected()) {
        
        hostInterfaceTable.setDisable(false);
        hostInterfaceGridview.setVisible(true);
        hostInterfaceAddRowButton.setVisible(true);
        hostInterfacedeleteSelectedButton.setVisible(true);

        // Uses the same decimal-to-hex display as setupHostInterface, so the stored values must be
        // decimal integer strings.
        hostInterfaceDeviceAddressTextField.setText("0x"+Integer.toHexString((Integer.parseInt(model.hostInterfaceConfig.getSelectedHostInterfaceDeviceAddress()))));
        hostInterfaceAddressMaskTextField.setText("0x"+ Integer.toHexString((Integer.parseInt(model.hostInterfaceConfig.getSelectedHostInterfaceAddressMask()))));
        hostInterfaceTable.setItems(model.hostInterfaceConfig.getDisplayRowList());
        hostInterfaceTable.refresh();

    }else {
        // The grid view is not hidden here, so its earlier visibility is kept.
        hostInterfaceAddRowButton.setVisible(false);
        hostInterfacedeleteSelectedButton.setVisible(false);
        hostInterfaceTable.setDisable(true);
    }    
    }
    
    /**
     * Opens the module's start page in the default browser when the desktop API is supported.
     */
    @FXML
    public void handleMCCmTouchPageHyperlinkAction(ActionEvent event) throws IOException , URISyntaxException{
    if (Desktop.isDesktopSupported())
            Desktop.getDesktop().browse(new URI(MCC_MTOUCH_LINK));        
    }
    
}
