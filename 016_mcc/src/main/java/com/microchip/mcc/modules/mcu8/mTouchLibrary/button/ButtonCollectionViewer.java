/*
 * Shows the settings shared by a whole TouchButtonCollection and a panel for adding several
 * buttons at once. setCollection must run before any handler, because every handler reads model.
 * It binds the text fields and check boxes to model properties, fills each combo box with its
 * options and the model's current value, and then derives which controls are disabled. Combo boxes
 * and radio buttons write back through their action handlers, while bound fields go through the
 * setter passed to the binder. The Add action creates buttons and gives each one the next sensor
 * whose assigned flag is false.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.button;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemCollectionViewer;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.controller.MTouchController;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensor;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensorCollection;

import java.net.URL;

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

public class ButtonCollectionViewer extends TouchItemCollectionViewer {
	
    /**
     * Resource URL.
     */
    private static final URL fxmlResourceURL =
    		ButtonCollectionViewer.class.getResource("ButtonCollection.fxml");

    /**
     * Singleton viewer instance.
     */
    private static ButtonCollectionViewer viewer;
	
	/**
     * View-Model binding.
     */
    private TouchButtonCollection model;
    
    /**
     * Fields for fxml components.
     */
    
    @FXML public Button createNewButtonPushButton;
    @FXML public RadioButton button_IM_Callback_RadioButton;
    @FXML public RadioButton button_IM_Polling_RadioButton;
    @FXML public CheckBox button_PT_Enabled_CheckBox;
    @FXML public ComboBox<String> button_PT_TimeUnit_ComboBox;
    @FXML public TextField button_PT_Counts_TextField;
    @FXML public CheckBox button_NCR_Enabled_CheckBox;
    @FXML public ComboBox<String> button_NCR_ConsecutiveDecodes_ComboBox;
    @FXML public ComboBox<String> button_BF_Gain_ComboBox;
    @FXML public TextField button_BF_Update_TextField;
    @FXML public TextField button_DebCnt_Textfield;
    @FXML public ComboBox<String> button_R_Gain_ComboBox;
    @FXML public GridPane button_create_GridPane;
    @FXML public Label button_number_Label;
    @FXML public TextField button_number_Textfield;
    @FXML public Button button_add_Button;
    @FXML public Button button_cancel_Button;
    @FXML public VBox button_Vbox;
    @FXML public CheckBox button_Suspend_Enabled_CheckBox;
    
    @FXML public Label button_reburst_Label;
    @FXML public Label button_group_hysteresis_enable_Label;
    @FXML public Label button_group_hysteresis_level_Label;
    @FXML public ComboBox<String> button_reburst_Combox;
    @FXML public ComboBox<String> button_group_hysteresis_ComboBox;
    
    /** 
     * Create a Viewer instance.
     */
    public static ButtonCollectionViewer createViewer(IModule module, ClassLoader classLoader) {
        // The FXML loader's result is cast to this class, so ButtonCollection.fxml must produce a
        // ButtonCollectionViewer. module is assigned only after loading returns, so it is not yet
        // set while the FXML is being processed.
        ButtonCollectionViewer v =
        		(ButtonCollectionViewer) BaseViewer.createViewer(
                new FXMLLoader(fxmlResourceURL), classLoader);
        v.module = module;
        return v;
    }

    /**
     * Get viewer singleton instance.
     */
    public static ButtonCollectionViewer getViewer(IModule module) {
        // The instance is created on the first call and kept; the module passed on later calls is
        // ignored.
        if (viewer == null) {
            viewer = createViewer(module, ButtonCollectionViewer.class.getClassLoader());
        }
        return viewer;
    }
    
    /**
     * Initialize the model
     *
     * @param collection
     */
    public void setCollection(TouchButtonCollection collection) {
    	model = collection;
    	
    	// The flag stays true while the combo boxes get their item lists and values, because
    	// setting those can fire action handlers that call model setters. It is cleared again once
    	// the values are in place.
    	model.setIgnoreSettingParameterFixHackBoolean(true);
    	
    	// An enabled create button means the create panel is not open, so the panel is taken out
    	// of the VBox. A disabled one means handleCreateNewButtonPushButtonAction opened it, so
    	// the panel stays.
    	if (!this.createNewButtonPushButton.isDisabled()) {
    		this.button_Vbox.getChildren().remove(button_create_GridPane);
    	}
    	
    	// Any interface selection containing "0" (for example "0") selects callback mode; anything
    	// else selects polling.
    	if (model.getInterfaceSelection().contains("0")) {
        	button_IM_Callback_RadioButton.setSelected(true);
        }
    	else {
        	button_IM_Polling_RadioButton.setSelected(true);
        }
    	
    	// Each bind keeps the control in step with the model property and sends user edits to the
    	// given setter.
    	getBinder().bind(button_PT_Enabled_CheckBox.selectedProperty(), model.timeout_enabled, 
    			   		 model::setTimeoutEnabled);
    	getBinder().bind(button_PT_Counts_TextField.textProperty(), model.timeout_counts, 
    			   		 model::setTimeoutCounts);
    	// Every option list is installed before any combo value is set below.
    	button_PT_TimeUnit_ComboBox.setItems(model.getTimeoutUnitOptions());
    	
    	getBinder().bind(button_NCR_Enabled_CheckBox.selectedProperty(), model.negativeCap_enabled, 
    			   		 model::setNegativeCapEnabled);
    	button_NCR_ConsecutiveDecodes_ComboBox.setItems(model.getNegativeCapCountOptions());
    	button_BF_Gain_ComboBox.setItems(model.getBaselineGainOptions());
    	getBinder().bind(button_BF_Update_TextField.textProperty(), model.baseline_update,
    			   		 model::setBaselineUpdate);
    	getBinder().bind(button_DebCnt_Textfield.textProperty(), model.debounceCount, 
    			   		 model::set_Debounce_Count);
    	getBinder().bind(button_Suspend_Enabled_CheckBox.selectedProperty(), model.is_suspendable, 
    			   		 model::set_Suspendable_State);
    	button_R_Gain_ComboBox.setItems(model.getReadingGainOptions());
    	

    	
    	button_reburst_Combox.setItems(model.getReburstModeOptions());
    	
    	button_PT_TimeUnit_ComboBox.setValue(model.getTimeoutUnit());
    	button_NCR_ConsecutiveDecodes_ComboBox.setValue(model.get_NCR_ConsecutiveDecodes());
    	button_BF_Gain_ComboBox.setValue(model.getBaselineGain());
    	button_R_Gain_ComboBox.setValue(model.getReadingGain());
    	button_reburst_Combox.setValue(model.getReburstMode());
    	
    	model.setIgnoreSettingParameterFixHackBoolean(false);
    	
    	// The disabled state is read from the model after the flag is cleared, using the same rule
    	// as the two check box handlers.
    	button_PT_TimeUnit_ComboBox.setDisable(!model.getTimeoutEnabled());
    	button_PT_Counts_TextField.setDisable(!model.getTimeoutEnabled());
    	button_NCR_ConsecutiveDecodes_ComboBox.setDisable(!model.getNegativeCapEnabled());
    	
    	// The group hysteresis combo is filled after the flag is cleared, so any action it fires
    	// reaches setCommonHysteresisValue normally.
    	button_group_hysteresis_ComboBox.setItems(model.getGroupHysteresisOptions());
    	button_group_hysteresis_ComboBox.setValue(model.getCommonHysteresisValue());
    	
    	// Validates the button count when the field loses focus. Only digits are accepted, with
    	// optional leading zeros and up to 9 further digits, so parseInt cannot overflow. Values
    	// outside 1 to 35 become "1": "007" stays (7), while "0", "40", "abc" and any 10-digit
    	// number all become "1".
    	button_number_Textfield.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue){
                if (button_number_Textfield.getText().matches("0*\\d{1,9}")) {
					if (Integer.parseInt(button_number_Textfield.getText()) < 1 || 
						Integer.parseInt(button_number_Textfield.getText()) > 35) {
						button_number_Textfield.setText("1");
					}
				}
				else {
					button_number_Textfield.setText("1");
				}
            }
        });
    }
    
    /**
     * Event Handler
     *
     * @param event
     */
    
    @FXML
    public void handleCreateNewButtonPushButtonAction(ActionEvent event) {
    	// The guard stops the panel being added twice, which would put the same node among the
    	// children twice. Index 1 makes it the VBox's second child.
    	if (!this.button_Vbox.getChildren().contains(button_create_GridPane)) {
    		this.button_Vbox.getChildren().add(1, button_create_GridPane);
    	}
    	this.createNewButtonPushButton.setDisable(true);
    }
    
    @FXML
	public void handleButtonAddAction(ActionEvent event) {
		// Throws NumberFormatException if the text is not a plain integer.
		Integer numberOfButton = Integer.parseInt(button_number_Textfield.getText());
		// j is declared outside the button loop, so each button's sensor search resumes after the
		// last sensor taken.
		Integer j = 0;

		TouchSensorCollection sensorModel = 
				((MTouchController)this.module.getController()).getModel().sensors;
		
		ObservableList<TouchItem> sensor_items = sensorModel.getChildren();
		 
		// Example: for 3 buttons and sensors [A assigned, B free, C free], the first button gets B
		// and the second gets C. The third gets no sensor, because j has reached the end of the
		// list.
		for (Integer i = 0; i < numberOfButton; i++) {
			TouchButton button = model.add();
			for (; j<sensor_items.size(); j++) {
				TouchSensor sensor = (TouchSensor) sensor_items.get(j);
				if (sensor.isSensorAssigned().equals(false)) {
					button.setSensor(sensor);
					sensor.setSensorAssignedState(true);
					
					// break skips the for-update, so j is advanced here to move past the sensor
					// just assigned.
					j++;
					break;
				}
			}
		}
		
		// Closes the panel and re-enables the create button, as Cancel does.
		this.button_Vbox.getChildren().remove(button_create_GridPane);
		this.createNewButtonPushButton.setDisable(false);
	}
    
    @FXML
	public void handleButtonCancelAction(ActionEvent event) {
    	this.button_Vbox.getChildren().remove(button_create_GridPane);
    	this.createNewButtonPushButton.setDisable(false);
	}
    
    @FXML
    public void handleButton_IM_Callback_RadioButtonAction(ActionEvent event) {
    	model.setInterfaceMethod(TouchButton.INTERFACE_CALLBACK.get());
	}
    
    @FXML
	public void handleButton_IM_Polling_RadioButtonAction(ActionEvent event) {
		model.setInterfaceMethod(TouchButton.INTERFACE_MAINLOOP.get());
	}
    
    @FXML
    public void handleButton_PT_Enabled_CheckBoxAction(ActionEvent event) {
    	// Only the enabled state changes here; the check box value reaches the model through the
    	// binding made in setCollection.
    	button_PT_TimeUnit_ComboBox.setDisable(!button_PT_Enabled_CheckBox.isSelected());
    	button_PT_Counts_TextField.setDisable(!button_PT_Enabled_CheckBox.isSelected());
    }
    
    @FXML
    public void handleButton_PT_TimeUnit_ComboBoxAction(ActionEvent event) {
    	model.setTimeoutUnit(button_PT_TimeUnit_ComboBox.getValue());
    }
    
    @FXML
    public void handleButton_NCR_Enabled_CheckBoxAction(ActionEvent event) {
    	button_NCR_ConsecutiveDecodes_ComboBox.setDisable(
    			!button_NCR_Enabled_CheckBox.isSelected());
    }
    
    @FXML
    public void handleButton_NCR_ConsecutiveDecodes_ComboBoxAction(ActionEvent event) {
    	model.set_NCR_ConsecutiveDecodes(
    			button_NCR_ConsecutiveDecodes_ComboBox.getValue());
    }
    
    @FXML
    public void handleButton_BF_Gain_ComboBoxAction(ActionEvent event) {
    	model.setBaselineGain(
    			button_BF_Gain_ComboBox.getValue());
    }
    
    @FXML
    public void handleButton_R_Gain_ComboBoxAction(ActionEvent event) {
    	model.setReadingGain(button_R_Gain_ComboBox.getValue());
    }

    @FXML
    public void handleButton_Suspend_Enabled_CheckBoxAction(ActionEvent event) {
    	// The check box is also bound in setCollection, so the same setter is reached both from
    	// the binding and from this handler.
    	model.set_Suspendable_State(
    			button_Suspend_Enabled_CheckBox.isSelected());
    }
    
    @FXML
    public void handleButton_Reburst_ComboBoxAction(ActionEvent event) {
    	model.setReburstState(
    			button_reburst_Combox.getValue());
    }
    
    @FXML
    public void handlebutton_group_hysteresis_ComboBoxAction(ActionEvent event) {
    	model.setCommonHysteresisValue(
    			button_group_hysteresis_ComboBox.getValue());
    }
}
