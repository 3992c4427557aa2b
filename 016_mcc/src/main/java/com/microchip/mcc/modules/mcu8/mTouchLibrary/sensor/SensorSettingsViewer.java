/*
 * Drives the sensor settings form for one touch sensor at a time, using a single cached controller
 * built from the FXML resource. After FXML injection, initialize attaches text listeners that
 * check, clamp and write each typed value into mySensor. setSensor must be called to load a sensor
 * before any field is edited, because every listener and handler reads mySensor. The check-box
 * handlers copy each flag into the sensor and then enable or disable the matching field from the
 * sensor's stored flag. The delete action removes the shown sensor from its owning collection.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.popUp.IPopUpService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouchModel;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemViewer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.Property;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

/**
 * Controller class for the SensorSettings.fxml viewer
 */
public class SensorSettingsViewer extends TouchItemViewer implements Initializable {

    /**
     * Resolved against this class's package; createViewer hands it to a new FXMLLoader on every
     * call.
     */
    private static final URL fxmlResourceURL = SensorSettingsViewer.class.getResource(
            "SensorSettings.fxml");
    /**
     * Cached instance returned by getViewer; once set, later module arguments to getViewer are
     * ignored.
     */
    private static SensorSettingsViewer viewer;

    /**
     * Sensor currently shown; assigned only in setSensor and dereferenced by every listener and
     * handler, so edits made before a sensor is loaded would fail.
     */
    TouchSensor mySensor;

    /**
     * Lower bound shared by the precharge and acquisition time fields; smaller values are raised
     * to it.
     */
    private final Integer minValue = 1;
    /**
     * Oversampling bounds; the alert texts in the oversample listener repeat 2 and 64, so change
     * both together.
     */
    private final Integer minOversampleValue = 2;
    private final Integer maxOversampleValue = 64;
    /**
     * Inline CSS put on the low-power check box and its label when they are disabled;
     * setStyle(null) removes it again.
     */
    private final String greyCellFormat = "-fx-background-color: lightgrey;" +
            "-fx-padding:2 2 2 2;" +
            "-fx-text-overrun:clip;" +
            "-fx-wrap-text:true; " +
            "-fx-text-alignment:center;" +
            "-fx-alignment:center";

    // FXML Injections
    @FXML
    public Label sensorSettingsLabel;

    @FXML
    public Label sensorNameLabel;
    @FXML
    public TextField sensorNameTextField;
    @FXML
    public Label pinNameLabel;
    @FXML
    public TextField pinNamesTextField;
    @FXML
    public CheckBox sensorIndividualPreChargeTimeEnabledCheckBox;
    @FXML
    public TextField sensorPreChargeTimeTextField;
    @FXML
    public CheckBox sensorIndividualAcquisitionTimeEnabledCheckBox;
    @FXML
    public TextField sensorAcquisitionTimeTextField;
    @FXML
    public CheckBox sensorIndividualOversamplingEnabledCheckBox;
    @FXML
    public TextField sensorIndividualOversampleTextField;
    @FXML
    public CheckBox sensorIndividualAdditionalCapEnabledCheckBox;
    @FXML
    public ComboBox<String> sensorIndividualAdditionalCapComboBox;
    @FXML
    public CheckBox sensorIndividualLowPowerMeasurementEnabledCheckBox;
    @FXML
    public Label sensorIndividualLowPowerMeasurementEnabledLabel;

    @FXML
    public Button sensorDeleteButton;

    public static SensorSettingsViewer createViewer(IModule module, ClassLoader classLoader) {
        // The cast only succeeds if the controller BaseViewer returns for this FXML is a
        // SensorSettingsViewer; the module is set after loading, so it is not yet set when
        // initialize runs.
        SensorSettingsViewer sensorViewer = (SensorSettingsViewer) BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), classLoader);
        sensorViewer.module = module;
        return sensorViewer;
    }

    public static SensorSettingsViewer getViewer(IModule module) {
        // Lazy creation without synchronization, using this class's own class loader.
        if (viewer == null) {
            viewer = createViewer(module, SensorSettingsViewer.class.getClassLoader());
        }

        return viewer;
    }


    /**
     * Runs once after FXML injection; the check boxes still hold their FXML defaults here, and
     * setSensor resets both them and the fields later.
     */
    public void initialize(URL location, ResourceBundle resources) {

        // Initialize the enabled state of the text fields from the Check Boxes
        sensorPreChargeTimeTextField.setDisable(!sensorIndividualPreChargeTimeEnabledCheckBox.isSelected());
        sensorAcquisitionTimeTextField.setDisable(!sensorIndividualAcquisitionTimeEnabledCheckBox.isSelected());
        sensorIndividualOversampleTextField.setDisable(!sensorIndividualOversamplingEnabledCheckBox.isSelected());

        //Add a text change listener to the TextBoxes
        sensorNameTextField.textProperty().addListener((observable, oldValue, newValue) -> {
            // Accepts only identifier-style names (a letter or underscore, then letters, digits or
            // underscores). A rejected value, including empty text, puts oldValue back, which
            // re-enters this listener with the earlier valid name.
            if (newValue.matches("^[a-zA-Z_][a-zA-Z0-9_]*$")) {
                mySensor.setName(newValue);
            } else {
                sensorNameTextField.setText(oldValue);
            }
        });

        //Add a text change listener to the TextBoxes
        sensorPreChargeTimeTextField.textProperty().addListener((observable, oldValue, newValue) -> {
            // Text that is not all digits, such as "Auto-Calibrated", is ignored and left as is;
            // empty text returns so the field can be cleared while typing.
            if (newValue.matches("\\d*")) {
                if (newValue.isEmpty()){
                    return;
                }
                // Upper bound comes from the model's maximumTimingCount string; Integer.parseInt
                // throws if it is not numeric. The two 12-bit ADC types replace it with 384.
                Integer maxValue = Integer.parseInt(getModule().getController().getModel().sensors.maximumTimingCount.getValue());
                Integer newPreChargeTimeValue = TouchSensorCollection.parseDigits(newValue);
                if (mySensor.getCollection().getModel().adcType.getValue().equals("ADCC_12bit") || mySensor.getCollection().getModel().adcType.getValue().equals("ADC3_12bit") ) {
                    maxValue = 384;
                }
                // Skipping a value equal to the stored one stops the clamping setText below from
                // looping: typing "0" stores "1", setText("1") re-enters with "1", which now
                // equals the stored value, so nothing more happens. On a 12-bit ADC, "500" becomes
                // "384".
                if ( ! newValue.equals(mySensor.getPreChargeTimeValue())) {
                    if (newPreChargeTimeValue >= minValue && newPreChargeTimeValue <= maxValue) {
                        mySensor.setPreChargeTimeValue(newValue);
                    } else if (newPreChargeTimeValue < minValue) {
                        mySensor.setPreChargeTimeValue(minValue.toString());
                        sensorPreChargeTimeTextField.setText(minValue.toString());
                    } else {
                        mySensor.setPreChargeTimeValue(maxValue.toString());
                        sensorPreChargeTimeTextField.setText(maxValue.toString());
                    }
                }
            }
        });

        //Add a text change listener to the TextBoxes
        sensorAcquisitionTimeTextField.textProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.matches("\\d*")) {
                if (newValue.isEmpty()){
                    return;
                }
                // Same scheme as precharge time, except that the 12-bit ADC types cap the value at
                // 511.
                Integer maxValue = Integer.parseInt(getModule().getController().getModel().sensors.maximumTimingCount.getValue());
                Integer acquisitionTimeValue = TouchSensorCollection.parseDigits(newValue);
                if (mySensor.getCollection().getModel().adcType.getValue().equals("ADCC_12bit") || mySensor.getCollection().getModel().adcType.getValue().equals("ADC3_12bit") ) {
                    maxValue = 511;
                }
                if ( ! newValue.equals(mySensor.getAcquisitionTimeValue())) {
                    if (acquisitionTimeValue >= minValue && acquisitionTimeValue <= maxValue) {
                        mySensor.setAcquisitionTimeValue(newValue);
                    } else if (acquisitionTimeValue < minValue) {
                        mySensor.setAcquisitionTimeValue(minValue.toString());
                        sensorAcquisitionTimeTextField.setText(minValue.toString());
                    } else {
                        mySensor.setAcquisitionTimeValue(maxValue.toString());
                        sensorAcquisitionTimeTextField.setText(maxValue.toString());
                    }
                }
            }
        });

        //Add a text change listener to the TextBoxes
        sensorIndividualOversampleTextField.textProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.matches("\\d*")) {
                if (newValue.isEmpty()){
                    return;
                }
                Integer oversamplingValue = TouchSensorCollection.parseDigits(newValue);
                // A value of 1 is neither stored nor clamped, so typing "16" can pass through "1"
                // without being forced up to 2 first.
                if (oversamplingValue.equals(1)){
                    return;
                }
                if ( ! newValue.equals(mySensor.getOversamplingValue())) {
                    if (oversamplingValue >= minOversampleValue && oversamplingValue <= maxOversampleValue) {
                        // 3 is left alone, with no store and no alert, so "32" can be typed
                        // through it. Any other odd value in range raises an alert and is rounded
                        // up: 5 becomes 6 and 63 becomes 64, which stays within the maximum.
                        if (oversamplingValue.equals(3)){
                            //do nothing
                        } else if (oversamplingValue % 2 == 0) {
                            mySensor.setOversamplingValue(newValue);
                        } else {
                            IPopUpService informationPopUp = ServiceFactory.getPopUpService();
                            String message = "The oversampling setting must be an even number.";
                            informationPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message);
                            informationPopUp.setTitle("mTouch Module");
                            informationPopUp.showAndWait();

                            oversamplingValue ++;
                            mySensor.setOversamplingValue(oversamplingValue.toString());
                            // The field is refilled from the sensor's getter, so it shows whatever
                            // the sensor kept.
                            sensorIndividualOversampleTextField.setText(mySensor.getOversamplingValue());
                        }
                    } else if (oversamplingValue < minOversampleValue) {
                        mySensor.setOversamplingValue(minOversampleValue.toString());
                        sensorIndividualOversampleTextField.setText(minOversampleValue.toString());
                        IPopUpService informationPopUp = ServiceFactory.getPopUpService();
                        String message = "The minimum oversampling is 2.";
                        informationPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message);
                        informationPopUp.setTitle("mTouch Module");
                        informationPopUp.showAndWait();
                    } else {
                        mySensor.setOversamplingValue(maxOversampleValue.toString());
                        sensorIndividualOversampleTextField.setText(maxOversampleValue.toString());
                        IPopUpService informationPopUp = ServiceFactory.getPopUpService();
                        String message = "The maximum oversampling is 64.";
                        informationPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message);
                        informationPopUp.setTitle("mTouch Module");
                        informationPopUp.showAndWait();
                    }
                }
            }
        });

    }

    public void setSensor(TouchSensor sensor) {
        // Assigned first because the setText calls below fire the listeners from initialize, and
        // those listeners write into mySensor.
        mySensor = sensor;
        sensorNameTextField.setText(mySensor.getName());
        pinNamesTextField.setText(mySensor.getPinDescription());
        //Pin names are not editable.
        pinNamesTextField.setEditable(false);

        //set the visibility of the delete button for a lump sensor.
        //if sensor have a secondary pins/channel sensor is always a lumped sensor
        if ((mySensor.secondaryChannels != null) && (mySensor.secondaryChannels.getValue() != null) && !(mySensor.secondaryChannels.getValue().equals(""))) {
            // A non-empty secondaryChannels CSV marks a lumped sensor, and only lumped sensors
            // show the delete button.
            sensorDeleteButton.setVisible(true);
        } else {
            sensorDeleteButton.setVisible(false);
        }

        // With "normal_ADC", the additional-capacitor check box stays disabled; for other ADC
        // types, the binder gets its disable property, the model's auto-calibration flag and a
        // sensor setter.
        if (getModule().getADCType().equals("normal_ADC")) {
            sensorIndividualAdditionalCapEnabledCheckBox.setDisable(true);
        } else {
            //The checkBoxes will be disabled only when sensorAutoCalibrationEnable is true
            getBinder().bind(
                    (Property) sensorIndividualAdditionalCapEnabledCheckBox.disableProperty(), (Property) getModule().getController().getModel().sensorAutoCalibrationEnable, mySensor::setIndividualTimingEnable);
        }

        //The checkBoxes will be disabled only when sensorAutoCalibrationEnable is true
        getBinder().bind(
                (Property) sensorIndividualPreChargeTimeEnabledCheckBox.disableProperty(), (Property) getModule().getController().getModel().sensorAutoCalibrationEnable, mySensor::setIndividualTimingEnable);

        // Same binding as the precharge check box, applied to the acquisition time check box.
        getBinder().bind(
                (Property) sensorIndividualAcquisitionTimeEnabledCheckBox.disableProperty(), (Property) getModule().getController().getModel().sensorAutoCalibrationEnable, mySensor::setIndividualTimingEnable);

        //Bind the additional cap value to the ComboBox
        getBinder().bind(
                sensorIndividualAdditionalCapComboBox.valueProperty(), (Property) mySensor.additionalCapValue, mySensor::setAdditionalCapValue);

        // Each field's disabled state follows the sensor's enable flag. When auto-calibration is
        // on, the text "Auto-Calibrated" replaces the value; it does not match \d*, so the digit
        // listener leaves the sensor's value unchanged.
        sensorIndividualPreChargeTimeEnabledCheckBox.setSelected(mySensor.getPreChargeTimeEnable());
        sensorPreChargeTimeTextField.setDisable(!mySensor.getPreChargeTimeEnable());
        if (getModule().getController().getModel().sensorAutoCalibrationEnable.getValue()) {
            sensorPreChargeTimeTextField.setText("Auto-Calibrated");
        } else{
            sensorPreChargeTimeTextField.setText(mySensor.getPreChargeTimeValue());
        }

        sensorIndividualAcquisitionTimeEnabledCheckBox.setSelected(mySensor.getAcquisitionTimeEnable());
        sensorAcquisitionTimeTextField.setDisable(!mySensor.getAcquisitionTimeEnable());
        if (getModule().getController().getModel().sensorAutoCalibrationEnable.getValue()) {
            sensorAcquisitionTimeTextField.setText("Auto-Calibrated");
        } else {
            sensorAcquisitionTimeTextField.setText(mySensor.getAcquisitionTimeValue());
        }

        sensorIndividualAdditionalCapEnabledCheckBox.setSelected(mySensor.getAdditionalCapEnable());
        sensorIndividualAdditionalCapComboBox.setDisable(!mySensor.getAdditionalCapEnable());
        sensorIndividualAdditionalCapComboBox.setItems(getModule().getController().getAdditionalCapOption());
        // With auto-calibration on, only the prompt text is set and nothing is selected; otherwise
        // the sensor's stored capacitor value is selected from the option list.
        if (getModule().getController().getModel().sensorAutoCalibrationEnable.getValue()) {
            sensorIndividualAdditionalCapComboBox.setPromptText("Auto-Calibrated");
        } else {
            sensorIndividualAdditionalCapComboBox.setItems(getModule().getController().getAdditionalCapOption());
            sensorIndividualAdditionalCapComboBox.getSelectionModel().select(mySensor.getAdditionalCapValue());
        }

        sensorIndividualOversamplingEnabledCheckBox.setSelected(mySensor.getOversamplingEnable());
        sensorIndividualOversampleTextField.setText(mySensor.getOversamplingValue());
        sensorIndividualOversampleTextField.setDisable(!mySensor.getOversamplingEnable());

        // Three cases: low power off at module level, or on with the event-driven method, disables
        // the sensor's check box; on with any other method enables it. The method string is tested
        // with matches, so the constant is used as a regular expression.
        if (getModule().getController().getModel().lowPowerMeasurementEnable.getValue()) {
            //Disable the lowpower event driven for the individual sensor
            if (getModule().getController().getModel().getLowPowerMeasurementMethod().matches(MTouchModel.LOWPOWER_EVENT_DRIVEN_METHOD.get())) {
                //When event driven method is chosen, choosing the sensor for Low Power Measurement Enable should not be possible
                setIndividualSensorsLowPowerMeasurementSettings(false);
            } else {
                //Cycle Driven method is chosen and the Module Level Low power Measurement is chosen
                setIndividualSensorsLowPowerMeasurementSettings(true);
            }
        } else {
            //Low Power Measurement is disabled in the module, so the current sensor must be disabled
            setIndividualSensorsLowPowerMeasurementSettings(false);
        }
    }

    /**
     * Both branches show the sensor's stored low-power flag; only whether it can be edited and the
     * grey styling differ. A null argument would fail when unboxed.
     */
    public void setIndividualSensorsLowPowerMeasurementSettings(Boolean enable) {
        if (enable) {
            sensorIndividualLowPowerMeasurementEnabledCheckBox.setDisable(false);
            sensorIndividualLowPowerMeasurementEnabledCheckBox.setStyle(null);
            sensorIndividualLowPowerMeasurementEnabledLabel.setStyle(null);
            sensorIndividualLowPowerMeasurementEnabledCheckBox.setSelected(mySensor.getLowPowerMeasurementEnable());
        } else {
            sensorIndividualLowPowerMeasurementEnabledCheckBox.setDisable(true);
            sensorIndividualLowPowerMeasurementEnabledCheckBox.setStyle(greyCellFormat);
            sensorIndividualLowPowerMeasurementEnabledLabel.setStyle(greyCellFormat);
            sensorIndividualLowPowerMeasurementEnabledCheckBox.setSelected(mySensor.getLowPowerMeasurementEnable());
        }
    }

    @FXML
    public void handleSensorIndividualPreChargeTimeEnabledCheckBoxAction(ActionEvent event) {
        // The field's disabled state is read back from the sensor rather than from the check box,
        // so the field follows whatever the sensor stored.
        mySensor.setPreChargeTimeEnable(sensorIndividualPreChargeTimeEnabledCheckBox.isSelected());
        sensorPreChargeTimeTextField.setDisable(!mySensor.getPreChargeTimeEnable());
    }

    @FXML
    public void handleSensorIndividualAcquisitionTimeEnabledCheckBoxAction(ActionEvent event) {
        // Same pattern for acquisition time: store the flag first, then derive the field state
        // from the sensor.
        mySensor.setAcquisitionTimeEnable(sensorIndividualAcquisitionTimeEnabledCheckBox.isSelected());
        sensorAcquisitionTimeTextField.setDisable(!mySensor.getAcquisitionTimeEnable());
    }

    @FXML
    public void handleSensorIndividualOversamplingEnabledCheckBoxAction(ActionEvent event) {
        // Same pattern for oversampling.
        mySensor.setOversamplingEnable(sensorIndividualOversamplingEnabledCheckBox.isSelected());
        sensorIndividualOversampleTextField.setDisable(!mySensor.getOversamplingEnable());
    }

    @FXML
    public void handleSensorIndividualAdditionalCapCheckBoxAction(ActionEvent event) {
        // Same pattern for the additional-capacitor combo box.
        mySensor.setAdditionalCapEnable(sensorIndividualAdditionalCapEnabledCheckBox.isSelected());
        sensorIndividualAdditionalCapComboBox.setDisable(!mySensor.getAdditionalCapEnable());
    }

    @FXML
    public void handleSensorIndividualLowPowerMeasurementEnabledCheckBoxAction(ActionEvent event) {
        // Only stores the flag; no field depends on it here.
        mySensor.setLowPowerMeasurementEnable(sensorIndividualLowPowerMeasurementEnabledCheckBox.isSelected());
    }

    /**
     * This Method is tied to the delete button and is used to delete a
     * lumped sensor.
     */
    @FXML
    public void handleSensorDeleteButtonAction(ActionEvent event) {
        // Removes the sensor through its own collection; mySensor and the form fields are left
        // unchanged.
        mySensor.getCollection().remove(mySensor);
    }
}
