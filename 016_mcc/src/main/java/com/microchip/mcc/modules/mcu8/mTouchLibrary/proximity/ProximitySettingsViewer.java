/*
 * Controller for the settings page of a single TouchProximity. setProx binds the name, threshold,
 * deviation scaling and hysteresis enable fields two-way to the proximity, then fills the sensor,
 * AKS group and hysteresis combo boxes. The @FXML handlers write later selections back or delete
 * the proximity. getViewer hands out one shared instance, so each setProx call points the same
 * controls at another proximity.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.proximity;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemViewer;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensor;

import java.net.URL;
import java.util.ArrayList;

import javafx.beans.property.Property;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

/**
 * {@link TouchProximity} Viewer class.<br>
 * A proximity can be configured in various ways, the settings can be shown and set here.
 */
public class ProximitySettingsViewer extends TouchItemViewer {
	private final static URL fxmlResourceURL =
			ProximitySettingsViewer.class.getResource("ProximitySettings.fxml");
	/**
	 * Shared instance; it keeps the module passed to the first getViewer call.
	 */
	private static ProximitySettingsViewer viewer;
	/**
	 * Proximity shown on the page; every handler dereferences it, so setProx must run first.
	 */
	TouchProximity model;

	@FXML
	public Label proximitySettingsLabel;
	@FXML
	public Button deleteProximityPushButton;

	@FXML
	public Label proximityNameLabel;
	@FXML
	public TextField proximityNameTextField;

	@FXML
	public Label sensorNameLabel;
	@FXML
	public ComboBox<TouchItem> sensorNameComboBox;

	@FXML
	public ComboBox<String> proximityAKSGroupComboBox;

	@FXML
	public Label thresholdLabel;
	@FXML
	public TextField thresholdTextField;

	@FXML
	public Label deviationScalingLabel;
	@FXML
	public TextField deviationScalingTextField;

	@FXML
	public TextField debounceCountTextField;

    @FXML
    public CheckBox IndividualHysteresisEnableField;

    @FXML
    public ComboBox<String> IndividualHysteresisField;


	public static ProximitySettingsViewer createViewer(IModule module, ClassLoader cl)
	{
		// Loads ProximitySettings.fxml with the given class loader and stores the module on the
		// new viewer.
		ProximitySettingsViewer v = (ProximitySettingsViewer)BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
		v.module = module;
		return v;
	}

	public static ProximitySettingsViewer getViewer(IModule module)
	{
		if (viewer == null) {
			viewer = createViewer(module, ProximitySettingsViewer.class.getClassLoader());
		}
		return viewer;
	}

	/**
	 * Set the proximity model, this shows it's data on the screen by bindings
	 *
	 * @param prox proximity object
	 */
	public void setProx(TouchProximity prox) {
		model = prox;
		getBinder().bind((Property) proximityNameTextField.textProperty(), (Property) model.getNameProperty(), model::setName);
		getBinder().bind((Property) thresholdTextField.textProperty(), (Property) model.threshold, model::setThreshold);
		getBinder().bind((Property) deviationScalingTextField.textProperty(), (Property) model.deviationScaling, model::setDeviationScaling);
        getBinder().bind((Property) IndividualHysteresisEnableField.selectedProperty(), (Property) model.individualHysteresisEnable, model::setIndividualHysteresisEnable);

        // The combo boxes are filled after model is set, because selecting their values can fire
        // handlers that write to it.
        hack_sensorComboBoxInit();
		proximityAKSGroupComboBoxInit();

        //Proximity and Hysteresis setting
        proximityHysteresisComboBoxInit();
	}

	/**
	 * A HACK (do not change unless you know what you're doing!).<br>
	 * The sensor combobox is manipulated: an initial "No sensor selected" item is added.
	 */
	private void hack_sensorComboBoxInit() {
		// With no sensors in the collection, the list stays empty and the combo box shows only its
		// prompt.
		ArrayList<TouchItem> list = new ArrayList<>();
		if (model.getCollection().getSensorList().isEmpty()) {
			sensorNameComboBox.setPromptText("No sensors available");
			sensorNameComboBox.setItems(FXCollections.observableArrayList(list));
		} else {
			sensorNameComboBox.setPromptText("Please select sensor.");
			// A new TouchSensor that is not in the collection, placed first so the user can choose
			// no sensor.
			TouchItem temporaryItem = new TouchSensor();
			temporaryItem.setName( "No sensor selected");
			list.add(temporaryItem);
			list.addAll(model.getCollection().getSensorList());
			TouchSensor selection = model.getSensor();
			// The flag is true only around the setItems call.
			model.setSensorSettingFixHackBoolean(true);
			sensorNameComboBox.setItems(FXCollections.observableArrayList(list));
			model.setSensorSettingFixHackBoolean(false);
			// Clearing first makes the later select take effect. The proximity's current sensor is
			// shown, or the placeholder when it has none, and the action handler writes that same
			// choice back.
			sensorNameComboBox.getSelectionModel().clearSelection();
			if (selection == null) {
				sensorNameComboBox.getSelectionModel().select(temporaryItem);
			} else {
				sensorNameComboBox.getSelectionModel().select(selection);
			}
		}
	}

	//Initialize the Adjacent Key Suppression group ComboBox
	private void proximityAKSGroupComboBoxInit() {
		proximityAKSGroupComboBox.setPromptText("No_AKS_Group");
		proximityAKSGroupComboBox.setItems(TouchProximity.PROXIMITY_AKSGROUP_OPTIONS);
		// If the stored group is null, the box has no value and shows the prompt.
		proximityAKSGroupComboBox.setValue(model.aks_group.getValue());
	}

    private void proximityHysteresisComboBoxInit(){
        // The prompt appears only while the value is null.
        IndividualHysteresisField.setPromptText("50%");
        IndividualHysteresisField.setItems(TouchProximity.HYSTERESIS_OPTIONS);
        IndividualHysteresisField.setValue(model.getHysteresisValue());
        // The hysteresis box starts disabled unless individual hysteresis is enabled on the model.
        IndividualHysteresisField.setDisable(!model.getIndividualHysteresisEnable());
    }

	/**
	 * Delete Proximity button pushed, the proximity will be removed
	 * @param event action event
	 *
	 */
	@FXML
	public void handleDeleteProximityPushButtonAction(ActionEvent event) {
		// The sensor is marked unassigned before removal, so the collection page's add routine can
		// give it to a new proximity.
		if (model.getSensor() != null) {
			model.getSensor().setSensorAssignedState(false);
		}
		model.getCollection().remove(model);
	}

	/**
	 * Adjacent Key Suppression (AKS) Group assignment
	 * @param event action event
	 */
	@FXML
	public void handleProximityAKSGroupComboBoxAction(ActionEvent event){
		// Returns when nothing is selected, for example after the items are replaced.
		if (proximityAKSGroupComboBox.getSelectionModel().isEmpty()) return;
		try {
			// With no aks_group on the model, the default name is written instead of the
			// selection.
			if (model.aks_group == null) {
				model.set_AKS_Group("No_AKS_Group");
			} else {
				model.set_AKS_Group(proximityAKSGroupComboBox.getSelectionModel().getSelectedItem());
			}
		} catch (Exception e) {
			// Failures are logged as warnings and leave the model as it was.
			BaseLoggingService.Log.Warning(this, e.toString() + " AKS Group combo item check encountered an error");
		}
	}

	/**
	 * Sensor name selection combo box action handling
	 * @param event action event
	 *
	 */
	@FXML
	public void handleSensorNameComboBoxAction(ActionEvent event) {
		if (sensorNameComboBox.getSelectionModel().isEmpty())
			return;
		TouchSensor item = (TouchSensor) sensorNameComboBox.getSelectionModel().getSelectedItem();
		try {
			// The placeholder is recognised by its name, and choosing it clears the proximity's
			// sensor.
			if (item.getName().equals("No sensor selected"))
				model.setSensor(null);
			else model.setSensor(item);
		} catch (Exception e) {
			BaseLoggingService.Log.Warning(this, e.toString() + " Sensor Name combo item check encountered an error");
		}
	}

    @FXML
    public void handleProximityIndividualHysteresisEnableCheckBoxAction(ActionEvent event){
        model.setIndividualHysteresisEnable(IndividualHysteresisEnableField.isSelected());
        // The disable state is read back from the model, not from the check box.
        IndividualHysteresisField.setDisable(!model.getIndividualHysteresisEnable());
    }

    @FXML
    public void handleProximityIndividualHysteresisComboBoxAction(ActionEvent event){
        // Writes the selected item, which is null when the selection is empty.
        model.setHysteresisValue(IndividualHysteresisField.getSelectionModel().getSelectedItem());
    }

}
