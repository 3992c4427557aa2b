/*
 * Controller for the proximity collection page: it edits the shared settings of one
 * TouchProximityCollection and creates new proximity channels. setCollection wires every control
 * to the model, either by a two-way binding held by the inherited binder or by filling a combo box
 * and setting its current value. The @FXML handlers then push later combo, radio and check box
 * changes back through model setters. Creating channels shows an inline grid, reads a count, adds
 * that many proximities and gives each the next unassigned sensor from the controller's sensor
 * collection.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.proximity;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemCollectionViewer;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.controller.MTouchController;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensor;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensorCollection;

import java.net.URL;

import javafx.beans.property.Property;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

/**
 * FXML Controller class
 */
public class ProximityCollectionViewer extends TouchItemCollectionViewer{
    private final static URL fxmlResourceURL =
			ProximityCollectionViewer.class.getResource("ProximityCollection.fxml");
	/**
	 * Shared instance handed out by getViewer; it keeps the module passed on the first call.
	 */
	private static ProximityCollectionViewer viewer;
    /**
     * Collection shown on the page; set by setCollection, and every handler that writes a setting
     * dereferences it.
     */
    private TouchProximityCollection model;

    @FXML
    public Button createNewProximityPushButton;

    //Interface Method:
    @FXML
    public RadioButton proximity_IM_Callback_RadioButton;
    @FXML
    public RadioButton proximity_IM_Polling_RadioButton;

    //Acquisition Timeout:
    @FXML
    public CheckBox proximity_AT_Enabled_CheckBox;
    @FXML
    public ComboBox<String> proximity_AT_TimeUnit_ComboBox;
    @FXML
    public TextField proximity_AT_Counts_TextField;

    //Negative Capacitance Recovery:
    @FXML
    public CheckBox proximity_NCR_Enabled_CheckBox;
    @FXML
    public ComboBox<String> proximity_NCR_ConsecutiveDecodes_ComboBox;

    //Baseline Filter:
    @FXML
    public ComboBox<String> proximity_BF_Gain_ComboBox;
    @FXML
    public TextField proximity_BF_Update_TextField;

    //Reading Filter:
    @FXML
    public ComboBox<String> proximity_R_Gain_ComboBox;

    //Detection Integration Filter:
    @FXML
    public ComboBox<String> proximity_DIF_Gain_ComboBox;

    //Median Filter:
    @FXML
    public CheckBox proximity_MF_Enabled_CheckBox;
    @FXML
    public ComboBox<String> proximity_MF_Window_ComboBox;

    //Debounce Count:
    @FXML
    public TextField proximity_DebCnt_Textfield;

    //Suspendable Sensors:
    @FXML
    public CheckBox proximity_Suspend_Enabled_CheckBox;

    //GridPane
    @FXML
    public GridPane proximity_create_GridPane;
    @FXML
    public Label proximity_number_Label;
    @FXML
    public TextField proximity_number_Textfield;
    @FXML
    public Button proximity_add_Button;
    @FXML
    public Button proximity_cancel_Button;

    //Vbox
    @FXML
    public VBox proximity_Vbox;

    //Common Hysteresis ComboBox
    @FXML
    public ComboBox<String> proximity_group_hysteresis_ComboBox;

    //ReBurst Mode
    @FXML
    public ComboBox<String> proximity_reburst_Combobox;

    /**
     * Must run before any handler fires, because the handlers all write through model.
     */
    public void setCollection(TouchProximityCollection collection)
    {
        model = collection;
        // The flag stays true while the bindings are made and the first combo values are set, and
        // is cleared before the enable states and the hysteresis and reburst values.
        model.setIgnoreSettingParameterFixHackBoolean(true);

        //Hide the creation pane unless a creation is in progress
        if(!createNewProximityPushButton.isDisabled())
            proximity_Vbox.getChildren().remove(proximity_create_GridPane);

        //Interface Method:
        if (model.getInterfaceSelection().toString().contains("0"))
        {
            // Any interface selection text containing "0" picks callback. For example, "0" selects
            // the callback radio and "1" selects polling.
            proximity_IM_Callback_RadioButton.setSelected(true);
        }
        else
        {
            proximity_IM_Polling_RadioButton.setSelected(true);
        }
        //Interface Method: No Bidirectional Binding Up Needed
        //Acquisition Timeout:
        getBinder().bind((Property) proximity_AT_Enabled_CheckBox.selectedProperty(), (Property) model.timeout_enabled,
			model::setTimeoutEnabled);


        // The option list is set here, but the current unit is set only after all bindings are in
        // place.
        proximity_AT_TimeUnit_ComboBox.setItems(model.getTimeoutUnitOptions());
        // The raw Property casts drop the generic types so text and model properties can be
        // paired; the model setter is handed to the binder along with them.
        getBinder().bind((Property) proximity_AT_Counts_TextField.textProperty(), (Property) model.timeout_counts,
			model::setTimeoutCounts);

        //Negative Capacitance Recovery:
        getBinder().bind((Property) proximity_NCR_Enabled_CheckBox.selectedProperty(), (Property) model.negativeCap_enabled,
			model::setNegativeCapEnabled);
        proximity_NCR_ConsecutiveDecodes_ComboBox.setItems(model.getNegativeCapCountOptions());

        // Baseline Filter:
        proximity_BF_Gain_ComboBox.setItems(model.getBaselineGainOptions());
		getBinder().bind((Property) proximity_BF_Update_TextField.textProperty(), (Property) model.baseline_update,
			model::setBaselineUpdate);

        //Reading Filter:
        proximity_R_Gain_ComboBox.setItems(model.getReadingGainOptions());

        //Detection Integration Filter:
        proximity_DIF_Gain_ComboBox.setItems(model.getIntegrationFilterOptions());

        //Median Filter:
        getBinder().bind((Property) proximity_MF_Enabled_CheckBox.selectedProperty(), (Property) model.medianFilter_enabled,
			model::setMedianFilterEnabled);
        proximity_MF_Window_ComboBox.setItems(model.getMedianFilterOptions());

        //Debounce Count:
		getBinder().bind((Property) proximity_DebCnt_Textfield.textProperty(), (Property) model.debounceCount,
			model::set_Debounce_Count);

        //Suspendable Sensors:
		getBinder().bind((Property) proximity_Suspend_Enabled_CheckBox.selectedProperty(), (Property) model.is_suspendable,
			model::set_Suspendable_State);

        //Initial combo box values:
        proximity_AT_TimeUnit_ComboBox.setValue(model.getTimeoutUnit());

        // ComboBox.setValue fires the box's action event when the value changes, so each of these
        // calls can run its handler and write the value back through the model setter while the
        // flag is still true.
        proximity_NCR_ConsecutiveDecodes_ComboBox.setValue(model.get_NCR_ConsecutiveDecodes());
        proximity_BF_Gain_ComboBox.setValue(model.getBaselineGain());
        proximity_R_Gain_ComboBox.setValue(model.getReadingGain());
        proximity_DIF_Gain_ComboBox.setValue(model.getIntegrationFilterGain());
        proximity_MF_Window_ComboBox.setValue(model.getMedianFilterWindow());

		// Cleared here, so the hysteresis and reburst setValue calls below run their handlers with
		// the flag false.
		model.setIgnoreSettingParameterFixHackBoolean(false);

        //Enable the controls according to the model
        proximity_AT_TimeUnit_ComboBox.setDisable(!model.getTimeoutEnabled());
        // Controls that depend on a feature start disabled when the model has the feature off; the
        // check box handlers keep this in step afterwards.
        proximity_AT_Counts_TextField.setDisable(!model.getTimeoutEnabled());
        proximity_NCR_ConsecutiveDecodes_ComboBox.setDisable(!model.getNegativeCapEnabled());
        proximity_MF_Window_ComboBox.setDisable(!model.getMedianFilterEnabled());

        //Common Hysteresis:
        proximity_group_hysteresis_ComboBox.setItems(model.getGroupHysteresisOptions());
        // Options are filled before the value, so the current hysteresis can be found among the
        // items.
        proximity_group_hysteresis_ComboBox.setValue(model.getCommonHysteresisValue());

        //ReBurst Mode:
        proximity_reburst_Combobox.setItems(model.getReburstModeOptions());
        proximity_reburst_Combobox.setValue(model.getReburstMode());
    }
    /**
     * Loads ProximityCollection.fxml with the given class loader and stores the module, which
     * handleProximityAddAction later uses to reach the controller and its sensors.
     */
    public static ProximityCollectionViewer createViewer(IModule module, ClassLoader cl)
	{
		ProximityCollectionViewer v = (ProximityCollectionViewer)BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
		v.module = module;
		return v;
	}

	/**
	 * Created lazily; after the first call the module argument is ignored.
	 */
	public static ProximityCollectionViewer getViewer(IModule module)
	{
		if (viewer == null) {
			viewer = createViewer(module, ProximityCollectionViewer.class.getClassLoader());
		}
		return viewer;
	}


    //Create New Proximity Channels:
    @FXML
    public void handleCreateNewProximityPushButtonAction(ActionEvent event)
    {
        // The check stops the grid from being added twice. It goes in at index 1, just below the
        // VBox's first child.
        if (!proximity_Vbox.getChildren().contains(this.proximity_create_GridPane))
            proximity_Vbox.getChildren().add(1, this.proximity_create_GridPane);
        // A disabled button marks a creation in progress, which setCollection checks before hiding
        // the grid.
        createNewProximityPushButton.setDisable(true);
    }

    @FXML
    public void handleProximityAddAction(ActionEvent event) {
        // Empty or non-numeric text throws NumberFormatException before anything is added, and the
        // grid stays open. A count of zero or less adds nothing but still closes the grid.
        Integer numberOfProx = Integer.parseInt(this.proximity_number_Textfield.getText());
        TouchProximity prox;
        // j is shared by all iterations, so each new proximity resumes the sensor scan where the
        // previous one stopped.
        Integer j = 0;

        //Creating an "entire" sensor collection list
        TouchSensorCollection sensorModel = ((MTouchController)this.module.getController()).getModel().sensors;
        // The whole sensor list is scanned, including sensors that other items already hold.
        ObservableList<TouchItem> sensor_items = sensorModel.getChildren();

        TouchSensor sensor;

        //Each Prox instance will pick the "next available" sensor
        for(Integer i = 0; i < numberOfProx; i++)
        {
            // The proximity is added even when no free sensor is left, and it then has no sensor.
            prox = model.add();
            // Example: sensors [A assigned, B free, C free] and a count of 2. The first proximity
            // passes A and takes B, leaving j at 2. The second takes C, leaving j at 3.
            for(; j < sensor_items.size(); j++)
            {
                sensor = (TouchSensor) sensor_items.get(j);
                if (sensor.isSensorAssigned().equals(false))
                {
                    prox.setSensor(sensor);
                    sensor.setSensorAssignedState(true);
                    // break skips the loop's own increment, so j is stepped here past the sensor
                    // just taken.
                    j++;
                    break;
                }
            }
        }

        // Closing the grid and enabling the button again ends the creation.
        this.proximity_Vbox.getChildren().remove(this.proximity_create_GridPane);
        createNewProximityPushButton.setDisable(false);
    }

    @FXML
    public void handleProximityCancelAction(ActionEvent event)
    {
        // Cancel only closes the grid, and nothing is added.
        this.proximity_Vbox.getChildren().remove(this.proximity_create_GridPane);
        this.createNewProximityPushButton.setDisable(false);
    }

    /*   Interface Method Section */

    @FXML
    public void handleProximity_IM_Callback_RadioButtonAction(ActionEvent event)
    {
       // The radio buttons are the only path that writes the interface method; setCollection only
       // reads it.
       model.setInterfaceMethod(TouchProximity.INTERFACE_CALLBACK.get());
    }

    @FXML
    public void handleProximity_IM_Polling_RadioButtonAction(ActionEvent event)
    {
       model.setInterfaceMethod(TouchProximity.INTERFACE_MAINLOOP.get());
    }

    /*   Acquisition Timeout   */

    @FXML
    public void handleProximity_AT_Enabled_CheckBoxAction(ActionEvent event)
    {
        // Only the enable state is handled here. The checked value reaches model.timeout_enabled
        // through the binding made in setCollection.
        proximity_AT_TimeUnit_ComboBox.setDisable(!proximity_AT_Enabled_CheckBox.isSelected());
        proximity_AT_Counts_TextField.setDisable(!proximity_AT_Enabled_CheckBox.isSelected());
    }

    @FXML
    public void handleProximity_AT_TimeUnit_ComboBoxAction(ActionEvent event)
    {
       // Runs on any change of the combo value, including the setValue in setCollection.
       model.setTimeoutUnit(proximity_AT_TimeUnit_ComboBox.getValue());
    }

    /*   Negative Capacitance Recovery Section   */

    @FXML
    public void handleProximity_NCR_Enabled_CheckBoxAction(ActionEvent event)
    {
        // Mirrors the model rule applied in setCollection: the decode count is editable only while
        // recovery is enabled.
        proximity_NCR_ConsecutiveDecodes_ComboBox.setDisable(!proximity_NCR_Enabled_CheckBox.isSelected());
    }
    @FXML
    public void handleProximity_NCR_ConsecutiveDecodes_ComboBoxAction(ActionEvent event)
    {
       // Passes the selected string as it is; the first value came from
       // get_NCR_ConsecutiveDecodes.
       model.set_NCR_ConsecutiveDecodes
        (proximity_NCR_ConsecutiveDecodes_ComboBox.getValue());
    }

    /*   Baseline Filter Section  */
    @FXML
    public void handleProximity_BF_Gain_ComboBoxAction(ActionEvent event)
    {
       // Each gain box writes its own model setter with the selected string.
       model.setBaselineGain(proximity_BF_Gain_ComboBox.getValue());
    }
    @FXML
    public void handleProximity_R_Gain_ComboBoxAction(ActionEvent event)
    {
       model.setReadingGain(proximity_R_Gain_ComboBox.getValue());
    }
    @FXML
    public void handleProximity_DIF_Gain_ComboBoxAction(ActionEvent event)
    {
       model.setIntegrationFilterGain
       (proximity_DIF_Gain_ComboBox.getValue());
    }

    /*   Median Filter Window    */
    @FXML
    public void handleProximity_MF_Enabled_CheckBoxAction(ActionEvent event)
    {
        // The window box is usable only while the median filter is checked.
        proximity_MF_Window_ComboBox.setDisable(!proximity_MF_Enabled_CheckBox.isSelected());
    }
    @FXML
    public void handleProximity_MF_Window_ComboBoxAction(ActionEvent event)
    {
       model.setMedianFilterWindow(proximity_MF_Window_ComboBox.getValue());
    }

    /*   Suspendable Sensors:   */
    @FXML
    public void handleProximity_Suspend_Enabled_CheckBoxAction(ActionEvent event)
    {
       // Writes the state directly as well, in addition to the binding to model.is_suspendable.
       model.set_Suspendable_State(proximity_Suspend_Enabled_CheckBox.isSelected());
    }

    /*   Common Hysteresis  */
    @FXML
    public void handleProximityCommonHysteresis_ComboBoxAction(ActionEvent event)
    {
       // The first value was read with getCommonHysteresisValue in setCollection.
       model.setCommonHysteresisValue
       (proximity_group_hysteresis_ComboBox.getValue());
    }

    /*   ReBurst Mode   */
    @FXML
    public void handleProximity_Reburst_ComboBoxAction(ActionEvent event)
    {
       // Stored through setReburstState; setCollection read the current value with getReburstMode.
       model.setReburstState(proximity_reburst_Combobox.getValue());
    }
}
