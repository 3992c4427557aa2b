/*
 * Edits one TouchButton: its name, sensor, AKS group, threshold, deviation scaling and individual
 * hysteresis. setButton stores the button, locks or unlocks the delete, name and AKS controls
 * according to the button's groups, binds the text fields, and then refills the three combo boxes.
 * The action handlers write the user's choices back to the model. Delete releases the button's
 * sensor and removes the button from its collection.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.button;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemViewer;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensor;

import java.net.URL;
import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

public class ButtonSettingsViewer extends TouchItemViewer {

    /**
     * Resource URL.
     */
    private static final URL fxmlResourceURL =
    		ButtonSettingsViewer.class.getResource("ButtonSettings.fxml");

    /**
     * Singleton viewer instance.
     */
    private static ButtonSettingsViewer viewer;
    
    /**
     * Button model.
     */
    TouchButton model;
    
    /**
     * Fields for fxml components.
     */
    
    @FXML public Label buttonSettingsLabel;
    @FXML public Button deleteButtonPushButton;
    @FXML public Label buttonNameLabel;
    @FXML public TextField buttonNameTextField;
    @FXML public Label sensorNameLabel;
    @FXML public ComboBox<TouchItem> sensorNameComboBox;
    @FXML public ComboBox<String> buttonAKSGroupComboBox;
    @FXML public Label thresholdLabel;
    @FXML public TextField thresholdTextField;
    @FXML public Label deviationScalingLabel;
    @FXML public TextField deviationScalingTextField;
    @FXML public TextField debounceCountTextField;
    @FXML public CheckBox IndividualHysteresisEnableField;
    @FXML public ComboBox<String> IndividualHysteresisField;
    
    /** 
     * Create a Viewer instance.
     */
    public static ButtonSettingsViewer createViewer(IModule module, ClassLoader classLoader) {
        ButtonSettingsViewer v =
        		(ButtonSettingsViewer) BaseViewer.createViewer(
                new FXMLLoader(fxmlResourceURL), classLoader);
        v.module = module;
        return v;
    }

    /**
     * Get viewer singleton instance.
     */
    public static ButtonSettingsViewer getViewer(IModule module) {
        if (viewer == null) {
            viewer = createViewer(module, ButtonSettingsViewer.class.getClassLoader());
        }
        return viewer;
    }
    
    /**
     * Initialize the model
     *
     * @param button
     */
    public void setButton(TouchButton button) {
    	// The enable and disable calls below go through the static viewer field, so they act on
    	// the instance created by getViewer.
    	model = button;
    	
    	// A button in a non-default slider group is locked. Otherwise it is locked only when its
    	// surface group starts with "Surface" (for example "Surface1"). A null surface group
    	// leaves it unlocked.
    	if (!model.slider_group.getValue().equals(TouchButton.DEFAULT_BUTTON_SLIDER_GROUP.getValue())) {
    		viewer.disable_deleteButton();
    		viewer.disable_AKSGroupSetting();
    		viewer.disable_SetName();
    	}
    	else if (model.surface_group.getValue() != null) {
    		if (model.surface_group.getValue().startsWith("Surface")) {
    			viewer.disable_deleteButton();
    			viewer.disable_AKSGroupSetting();
    			viewer.disable_SetName();
    		}
    		else {
    			viewer.enable_deleteButton();
        		viewer.enable_AKSGroupSetting();
        		viewer.enable_SetName();
    		}
    	}
    	else {
    		viewer.enable_deleteButton();
    		viewer.enable_AKSGroupSetting();
    		viewer.enable_SetName();
    	}
    	
    	getBinder().bind(buttonNameTextField.textProperty(), model.getNameProperty(), 
    					 model::setName);
    	getBinder().bind(thresholdTextField.textProperty(), model.threshold, 
   			   		 	 model::setThreshold);
    	getBinder().bind(deviationScalingTextField.textProperty(), model.deviationScaling, 
   			   		 		 model::setDeviationScaling);
    	getBinder().bind(IndividualHysteresisEnableField.selectedProperty(), model.individualHysteresisEnable, 
   			   		 		 model::setIndividualHysteresisEnable);
    	
    	// The combo boxes are filled after the model is stored, because each one reads from it.
    	sensorComboBoxInit();
    	buttonAKSGroupComboBoxInit();
    	buttonHysteresisComboBoxInit();
    }
    
    private void sensorComboBoxInit() {
		ArrayList<TouchItem> list = new ArrayList<>();
		
    	// With no sensors, the combo gets an empty list and only shows the prompt.
    	if (model.getCollection().getSensorList().isEmpty()) {
    		sensorNameComboBox.setPromptText(
     			   "No sensors available");
    		sensorNameComboBox.setItems(FXCollections.observableArrayList(list));
    	}
    	else {
    		sensorNameComboBox.setPromptText(
    			   "Please select sensor.");
    		
    		// A new TouchSensor named "No sensor selected" goes first in the list, so there is an
    		// item to select when the button has no sensor.
    		TouchItem temporaryItem = new TouchSensor();
    		temporaryItem.setName("No sensor selected");
    		list.add(temporaryItem);
    		list.addAll(model.getCollection().getSensorList());
    		
    		// The model's sensor is read before the item list is replaced and is selected again
    		// afterwards; null falls back to the placeholder.
    		final TouchSensor selection = model.getSensor();
    		
    		// The flag surrounds only the list replacement, which can fire the combo's action
    		// handler.
    		model.setSensorSettingFixHackBoolean(true);
    		sensorNameComboBox.setItems(FXCollections.observableArrayList(list));
    		model.setSensorSettingFixHackBoolean(false);
    		
    		sensorNameComboBox.getSelectionModel().clearSelection();
    		if (selection == null) {
    			sensorNameComboBox.getSelectionModel().select(temporaryItem);
    		}
    		else {
    			sensorNameComboBox.getSelectionModel().select(selection);
    		}
    	}
    }
    
    private void buttonAKSGroupComboBoxInit() {
    	buttonAKSGroupComboBox.setPromptText(
    			   "No_AKS_Group");
		// Uses the option list shared by TouchButton rather than one per button.
		buttonAKSGroupComboBox.setItems(TouchButton.BUTTON_AKSGROUP_OPTIONS);
		buttonAKSGroupComboBox.setValue(model.aks_group.getValue());
    	
    }
    
    private void buttonHysteresisComboBoxInit() {
		// The prompt is shown only while the combo has no value.
		IndividualHysteresisField.setPromptText("50%");
		IndividualHysteresisField.setItems(TouchButton.BUTTON_HYSTERESIS_OPTIONS);		
		IndividualHysteresisField.setValue(model.getHysteresisValue());		
    	// The hysteresis combo is editable only while individual hysteresis is enabled on the
    	// model.
    	IndividualHysteresisField.setDisable(!model.getIndividualHysteresisEnable());
    }
    
    /**
     * Event Handler
     *
     * @param event
     */
    
    @FXML
    public void handleDeleteButtonPushButtonAction(ActionEvent event) {
    	// Only buttons in the default slider group are deleted; for others the click does nothing.
    	// The sensor is marked unassigned first, so the Add action in the collection viewer can
    	// reuse it.
    	if (model.get_Slider_Group().equals(TouchButton.DEFAULT_BUTTON_SLIDER_GROUP.get())) {
    		if (model.getSensor() != null) {
        		model.getSensor().setSensorAssignedState(false);
        	}
    		model.getCollection().remove(model);
    	}
	}
    
    @FXML
    public void handleButtonAKSGroupComboBoxAction(ActionEvent event) {
        // Returns early when nothing is selected, for example while the list is being refilled.
        if (buttonAKSGroupComboBox.getSelectionModel().isEmpty()) { return; }
		try {
			// A missing aks_group property is written as "No_AKS_Group" instead of the selected
			// item. Any exception is logged as a warning and not rethrown.
			if (model.aks_group == null) {
				model.set_AKS_Group("No_AKS_Group");
			}
			else {
				model.set_AKS_Group(
						buttonAKSGroupComboBox.getSelectionModel().getSelectedItem());
			}
		} catch (Exception e) {
			BaseLoggingService.Log.Warning(this, e.toString() + " AKS Group combo item check encountered an error");
		}   
    }

    @FXML
	public void handleSensorNameComboBoxAction(ActionEvent event) {
    	if (sensorNameComboBox.getSelectionModel().isEmpty()) { return; }
    	
    	// The cast holds for every entry, the placeholder included, because the list holds only
    	// TouchSensor items.
    	TouchSensor item = (TouchSensor)sensorNameComboBox.getSelectionModel().getSelectedItem();
    	
        final String sensorName = item.getName();

		try {
			// A sensor with a null name clears the button's sensor; any other choice is stored.
			// Exceptions are logged as warnings.
			if (sensorName == null) {
				model.setSensor((TouchSensor) null);
			}
			else {
				model.setSensor(item);
			}
		} catch (Exception e) {
			BaseLoggingService.Log.Warning(this, e.toString() + " Sensor Name combo item check encountered an error");
		}   
	}
    
    /**
     * Each enable and disable helper changes one control's disabled state and always returns true.
     */
    public boolean disable_SetName() {
        this.buttonNameTextField.setDisable(true);
    	return true;
    }
    
    public boolean disable_deleteButton() {
        this.deleteButtonPushButton.setDisable(true);
    	return true;
    }
    
    public boolean disable_AKSGroupSetting() {
        this.buttonAKSGroupComboBox.setDisable(true);
    	return true;
    }
    
    public boolean enable_SetName() {
        this.buttonNameTextField.setDisable(false);
    	return true;
    }
    
    public boolean enable_deleteButton() {
        this.deleteButtonPushButton.setDisable(false);
    	return true;
    }
    
    public boolean enable_AKSGroupSetting() {
        this.buttonAKSGroupComboBox.setDisable(false);
    	return true;
    }
    
    @FXML
	public void handleButtonIndividualHysteresisEnableCheckBoxAction(ActionEvent event) {
    	// The model is written first and then read back, so the combo's enabled state follows the
    	// value the model kept. The check box is also bound in setButton, so this setter can be
    	// reached twice.
    	model.setIndividualHysteresisEnable(IndividualHysteresisEnableField.isSelected());
    	IndividualHysteresisField.setDisable(!model.getIndividualHysteresisEnable());
	}

    @FXML
	public void handleButtonIndividualHysteresisComboBoxAction(ActionEvent event) {
    	// The selected item can be null if the selection is empty.
    	model.setHysteresisValue(
    			IndividualHysteresisField.getSelectionModel().getSelectedItem());
	}
}
