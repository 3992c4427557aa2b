package com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemCollection;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.controller.MTouchController;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * This class represents a touch sensor.
 *
 */
public class TouchSensor extends TouchItem {

    /**
     * These defaults are shared mutable properties. The constructor copies their values, so a
     * later change affects only sensors created afterwards.
     */
    public static final BooleanProperty DEFAULT_PRE_CHARGE_TIME_ENABLE = new SimpleBooleanProperty(false);
    public static final StringProperty DEFAULT_PRE_CHARGE_TIME_NONE_ADCC = new SimpleStringProperty("16");
    public static final StringProperty DEFAULT_PRE_CHARGE_TIME_ADCC = new SimpleStringProperty("48");

    public static final BooleanProperty DEFAULT_ACQUISITION_TIME_ENABLE = new SimpleBooleanProperty(false);
    public static final StringProperty DEFAULT_ACQUISITION_TIME_NONE_ADCC = new SimpleStringProperty("8");
    public static final StringProperty DEFAULT_ACQUISITION_TIME_ADCC = new SimpleStringProperty("16");

    public static final BooleanProperty DEFAULT_OVERSAMPLING_ENABLE = new SimpleBooleanProperty(false);
    public static final StringProperty DEFAULT_OVERSAMPLING = new SimpleStringProperty("32");

    public static final BooleanProperty DEFAULT_ADDITIONAL_CAP_ENALBE = new SimpleBooleanProperty(false);
    public static final StringProperty DEFAULT_ADDITIONAL_CAP = new SimpleStringProperty("0 pF");
    public static final BooleanProperty DEFAULT_LOWPOWER_MEASUREMENT_ENABLE = new SimpleBooleanProperty(false);

    @MCCTrackedProperty
    public final StringProperty pinName = new SimpleStringProperty();
    @MCCTrackedProperty
    public final StringProperty analogName = new SimpleStringProperty();

    @MCCTrackedProperty
    public final BooleanProperty preChargeTimeEnable = new SimpleBooleanProperty();
    @MCCTrackedProperty
    public final StringProperty preChargeTime = new SimpleStringProperty();

    @MCCTrackedProperty
    public final BooleanProperty acquisitionTimeEnable = new SimpleBooleanProperty();
    @MCCTrackedProperty
    public final StringProperty acquisitionTime = new SimpleStringProperty();

    @MCCTrackedProperty
    public final BooleanProperty oversamplingEnable = new SimpleBooleanProperty();
    @MCCTrackedProperty
    public final StringProperty oversamplingValue = new SimpleStringProperty();

    @MCCTrackedProperty
    public final StringProperty additionalCapValue = new SimpleStringProperty();
    @MCCTrackedProperty
    public final BooleanProperty additionalCapEnable = new SimpleBooleanProperty();

    @MCCTrackedProperty
    public final BooleanProperty assignedToButton = new SimpleBooleanProperty();

    @MCCTrackedProperty
    public final BooleanProperty sensorIndividualLowPowerMeasurementEnable = new SimpleBooleanProperty();

    @MCCTrackedProperty
    public final StringProperty secondaryChannels = new SimpleStringProperty();

    /**
     * New sensors start with the non-ADCC precharge and acquisition defaults (16 and 8). Every
     * flag starts off, and the cap starts at "0 pF".
     */
    public TouchSensor() {
        this.preChargeTimeEnable.set(DEFAULT_PRE_CHARGE_TIME_ENABLE.get());
        this.preChargeTime.set(DEFAULT_PRE_CHARGE_TIME_NONE_ADCC.get());

        this.acquisitionTimeEnable.set(DEFAULT_ACQUISITION_TIME_ENABLE.get());
        this.acquisitionTime.set(DEFAULT_ACQUISITION_TIME_NONE_ADCC.get());

        this.oversamplingEnable.set(DEFAULT_OVERSAMPLING_ENABLE.get());
        this.oversamplingValue.set(DEFAULT_OVERSAMPLING.get());

        this.additionalCapEnable.set(DEFAULT_ADDITIONAL_CAP_ENALBE.get());
        this.additionalCapValue.set(DEFAULT_ADDITIONAL_CAP.get());

        this.sensorIndividualLowPowerMeasurementEnable.set(DEFAULT_LOWPOWER_MEASUREMENT_ENABLE.get());

        // This is empty rather than null, so the description starts in pin / analog form.
        this.secondaryChannels.set("");

        this.assignedToButton.set(false);

        // Links the sensor to the sensors collection of the module named "mTouch". If no such
        // module exists, the collection is left as it was. If several exist, the last one wins.
        // Its controller must be an MTouchController, or the cast throws.
        for (IModule ms : ServiceFactory.getModuleService().getModules()) {
            if (ms.getName().equals("mTouch")) {
                this.setCollection(((MTouchController) ms.getController()).getModel().sensors);
            }
        }

    }

    /**
     * Sets the collection of the sensor to the specified value.
     *
     * @param collection The container of the sensor.
     *
     */
    protected final void setCollection(final TouchItemCollection collection) {
        this.collection = collection;
    }

    @Override
    public String toString() {
        // A missing name and a missing pin name both give the same placeholder text.
        if (getName() == null) {
            return "No sensor selected";
        }

        if (getPinName() == null) {
            return "No sensor selected";
        }
        return this.getName() + " : " + getPinDescription();
    }

    /**
     * Gets the Pin (String) name of the sensor;
     *
     * @return a String value of pin name.
     */
    public String getPin() {
        // Requires an open project with a device. Returns the stored pin name only if the device
        // has a pin with exactly that name. Otherwise it returns null, including when no pin name
        // is set.
        final DeviceDescription d = ServiceFactory
                .getProjectService()
                .getProject().getDevice().get();

        for (final Pin p : d.getPins()) {
            if (p.getName().equals(this.getPinName())) {
                return p.getName();
            }
        }

        return null;
    }

    /**
     * Gets the pin name of the sensor.
     *
     * @return a String value indicate the sensor pin name.
     */
    public String getPinName() {
        return this.pinName.get();
    }

    /**
     * Gets the analog input name of the sensor.
     *
     * @return a String value indicate the analog input assigned to the sensor.
     */
    public String getAnalogName() {
        return this.analogName.get();
    }

    /**
     * Gets the full description of the sensor.
     *
     * @return a String value indicate the description of the sensor.
     */
    public String getPinDescription() {

        // A non-empty secondary channel string replaces the pin and analog names entirely.
        // Otherwise the result is "pin / analog", with "null" for any name not set.
        if ((secondaryChannels == null) || (secondaryChannels.getValue() == null) || (secondaryChannels.getValue().equals(""))) {
            return getPinName() + " / " + getAnalogName();
        } else {
            return getSecondaryChannel();
        }
    }

    /**
     * Set the pin and analog input name for sensor
     *
     * @param pinName a String indicate pin name of the sensor.
     * @param analogInputName a String indicate analog input name of the sensor.
     */
    public void setPin(final String pinName, final String analogInputName) {
        // Both names are stored as given, with no check against the device pins. getPin does that
        // lookup.
        this.pinName.set(pinName);
        this.analogName.set(analogInputName);
    }

    /**
     * This method creates and configures the viewer for this sensor.
     *
     * @param parentModule the module the viewer belongs to.
     * @return SensorSettingsViewer.
     */
    @Override
    public SensorSettingsViewer getViewer(final IModule parentModule) {
        final SensorSettingsViewer vTouchSensorSettingsViewer = SensorSettingsViewer.getViewer(parentModule);
        vTouchSensorSettingsViewer.setSensor(this);
        return vTouchSensorSettingsViewer;
    }

    /**
     * Sets the state of the precharge time field for the sensor to the given
     * value.
     *
     * @param preChargeTimeState A new boolean state for the pre charge time
     * field.
     */
    public void setPreChargeTimeEnable(Boolean preChargeTimeState) {
        // A null argument throws when it is unboxed for the property. The same holds for every
        // Boolean setter in this class.
        this.preChargeTimeEnable.set(preChargeTimeState);
    }

    /**
     * Gets the state of the precharge time field for the sensor.
     *
     * @return the current state of the precharge time field
     */
    public Boolean getPreChargeTimeEnable() {
        return this.preChargeTimeEnable.get();
    }

    /**
     * Sets the value of the precharge time field for the sensor to the given
     * value.
     *
     * @param preChargeTime A new value for the precharge time field.
     */
    public void setPreChargeTimeValue(String preChargeTime) {
        this.preChargeTime.set(preChargeTime);
    }

    /**
     * Gets the value of the precharge time field for the sensor.
     *
     * @return the current value of the precharge time field
     */
    public String getPreChargeTimeValue() {
        return this.preChargeTime.get();
    }

    /**
     * Sets the state of the Acquisition time field for the sensor to the given
     * value.
     *
     * @param acquisitionTimeState A new boolean state for the acquisition time field.
     */
    public void setAcquisitionTimeEnable(Boolean acquisitionTimeState) {
        this.acquisitionTimeEnable.set(acquisitionTimeState);
    }

    /**
     * Gets the state of the Acquisition time field for the sensor.
     *
     * @return the current state of the acquisiton time field
     */
    public Boolean getAcquisitionTimeEnable() {
        return this.acquisitionTimeEnable.get();
    }

    /**
     * Sets the value of the acquisition time field for the sensor to the given
     * value.
     *
     * @param acquisitionTime A new value for the acquisition time field.
     */
    public void setAcquisitionTimeValue(String acquisitionTime) {
        this.acquisitionTime.set(acquisitionTime);
    }

    /**
     * Gets the value of the acquisition time field for the sensor.
     *
     * @return the current value of the aquisition time field
     */
    public String getAcquisitionTimeValue() {
        return this.acquisitionTime.get();
    }

    /**
     * Sets the state of the oversampling field for the sensor to the given
     * value.
     *
     * @param oversamplingState A new boolean state for the oversampling field.
     */
    public void setOversamplingEnable(Boolean oversamplingState) {
        this.oversamplingEnable.set(oversamplingState);
    }

    /**
     * Gets the state of the oversampling field for the sensor.
     *
     * @return the current state of the oversampling field
     */
    public Boolean getOversamplingEnable() {
        return this.oversamplingEnable.get();
    }

    /**
     * Sets the value of the oversampling field for the sensor to the given
     * value.
     *
     * @param oversamplingValue A new value for the oversampling time field.
     */
    public void setOversamplingValue(String oversamplingValue) {
        this.oversamplingValue.set(oversamplingValue);
    }

    /**
     * Gets the value of the oversampling field for the sensor.
     *
     * @return the current value of the oversampling field
     */
    public String getOversamplingValue() {
        return this.oversamplingValue.get();
    }

    /**
     *
     * @return String, value of current additional cap
     */
    public String getAdditionalCapValue() {
        return this.additionalCapValue.get();
    }

    /**
     * set the additionalCapEnable
     * @param additionalCapEnable
     */
    public void setAdditionalCapEnable(Boolean additionalCapEnable) {
        this.additionalCapEnable.set(additionalCapEnable);
    }

    /**
     * Sets the additional cap if the value has the form "&lt;digits&gt; pF".
     *
     * @param additionalCapValue
     * @return boolean, always true
     */
    public boolean setAdditionalCapValue(String additionalCapValue) {

        // Only the exact "<digits> pF" form is stored, such as "10 pF". Values like "10pF", "1.5
        // pF" or null leave the old value in place. The return value does not let callers tell a
        // rejected value from an accepted one.
        if ((additionalCapValue != null) && (additionalCapValue.matches("\\d+ pF"))) {
            this.additionalCapValue.set(additionalCapValue);
        }
        return true;
    }

    /**
     *
     * @return return true if additinoal cap is enabled.
     */
    public Boolean getAdditionalCapEnable() {
        return this.additionalCapEnable.get();
    }

    /**
     * @param autoCalibrationEnable the current auto-calibration state
     * @return the given auto-calibration state unchanged
     */
    public Boolean setIndividualTimingEnable(Boolean autoCalibrationEnable) {
        // Nothing on the sensor is stored or changed. The argument comes back as it was given.
        return autoCalibrationEnable;
    }

    /**
     * @param autoCalibrationEnable the current auto-calibration state
     * @return the inverse of the given auto-calibration state
     */
    public Boolean setIndividualTimingDisable(Boolean autoCalibrationEnable) {
        // Nothing on the sensor is stored or changed. A null argument throws when it is unboxed.
        if (autoCalibrationEnable) {
            return false;
        }
        return true;
    }

    /**
     * Sets the individual low power measurement state of the sensor.
     *
     * @param measEnable
     */
    public void setLowPowerMeasurementEnable(Boolean measEnable) {
        this.sensorIndividualLowPowerMeasurementEnable.set(measEnable);
    }

    /**
     * @return the individual low power measurement state of the sensor
     */
    public Boolean getLowPowerMeasurementEnable() {
        return this.sensorIndividualLowPowerMeasurementEnable.get();
    }

    /**
     * Set a boolean value to track if the touch sensor is assigned to a button.
     *
     * @param state : boolean value
     */
    public void setSensorAssignedState(Boolean state) {
        this.assignedToButton.set(state);
    }

    /**
     * A boolean flag.
     *
     * @return the value of assignedToButton
     */
    public Boolean isSensorAssigned() {
        return this.assignedToButton.get();
    }

    public void setSecondaryChannels(String channels) {
        // Setting null or "" makes the description fall back to pin / analog form.
        secondaryChannels.setValue(channels);
    }

    public String getSecondaryChannel() {
        // Never returns null, so callers can compare the result directly.
        if (secondaryChannels.getValue() == null) {
            return "";
        }
        return secondaryChannels.getValue();
    }
}
