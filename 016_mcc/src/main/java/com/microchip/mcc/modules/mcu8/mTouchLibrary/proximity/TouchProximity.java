/*
 * Holds the settings of one proximity sensor item as JavaFX properties marked with
 * MCCTrackedProperty, next to static defaults, option lists and bounds shared by every instance.
 * The constructor copies each default into its property, then looks up the module named "mTouch"
 * and attaches the item to that controller's proximity collection. setSensor binds sensor_name to
 * the chosen sensor's name property and notifies the collection, unless a flag freezes it. Only
 * setDeviationScaling and setThreshold check their input; the other setters store any value and
 * report success. getViewer points a settings viewer at this item.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.proximity;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemCollection;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.controller.MTouchController;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensor;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TouchProximity extends TouchItem {

    // When set, setSensor ignores sensor changes
    Boolean sensorSettingFixHackBoolean = false;

    /**
     * These defaults are static properties shared by all instances; the constructor copies their
     * current values, so changing one affects only items built afterwards.
     */
    public static final StringProperty DEFAULT_NAME_PREFIX = new SimpleStringProperty("Proximity");
    public static final StringProperty DEFAULT_THRESHOLD = new SimpleStringProperty("100");
    public static final StringProperty DEFAULT_DEVIATION_SCALING = new SimpleStringProperty("0");

    /**
     * Interface selection codes kept as strings; DEFAULT_INTERFACE_SELECTION below copies the
     * value of INTERFACE_CALLBACK once, when the class is initialised.
     */
    public static final StringProperty INTERFACE_CALLBACK = new SimpleStringProperty("0");
    public static final StringProperty INTERFACE_MAINLOOP = new SimpleStringProperty("1");

    public static final IntegerProperty TIMEOUT_COUNTS_MINIMUM = new SimpleIntegerProperty(1);
    public static final IntegerProperty TIMEOUT_COUNTS_MAXIMUM = new SimpleIntegerProperty(Integer.MAX_VALUE);

    public static final IntegerProperty BASELINE_UPDATE_MINIMUM = new SimpleIntegerProperty(1);
    public static final IntegerProperty BASELINE_UPDATE_MAXIMUM = new SimpleIntegerProperty(Integer.MAX_VALUE);

    public static final IntegerProperty THRESHOLD_MINIMUM = new SimpleIntegerProperty(1);
    /**
     * setThreshold checks against minInteger8 and maxInteger8, not against these two properties.
     */
    public static final IntegerProperty THRESHOLD_MAXIMUM = new SimpleIntegerProperty(127);

    public static final StringProperty DEFAULT_INTERFACE_SELECTION = new SimpleStringProperty(INTERFACE_CALLBACK.getValue());
    public static final BooleanProperty DEFAULT_TIMEOUT_ENABLED = new SimpleBooleanProperty(true);
    public static final StringProperty DEFAULT_TIMEOUT_TIMEUNIT = new SimpleStringProperty("mTouch Mainloop Task Calls");
    public static final StringProperty DEFAULT_TIMEOUT_COUNTS = new SimpleStringProperty("1000");
    public static final BooleanProperty DEFAULT_NEGATIVECAP_ENABLED = new SimpleBooleanProperty(true);
    public static final StringProperty DEFAULT_NEGATIVECAP_CONSECUTIVEDECODES = new SimpleStringProperty("32");
    public static final StringProperty DEFAULT_BASELINE_GAIN = new SimpleStringProperty("4");
    public static final StringProperty DEFAULT_BASELINE_UPDATE = new SimpleStringProperty("128");
    public static final StringProperty DEFAULT_READING_GAIN = new SimpleStringProperty("1");
    public static final StringProperty DEFAULT_INTEGRATIONFILTER_GAIN = new SimpleStringProperty("2");
    public static final BooleanProperty DEFAULT_MEDIANFILTER_ENABLED = new SimpleBooleanProperty(false);
    public static final StringProperty DEFAULT_MEDIANFILTER_WINDOW = new SimpleStringProperty("9");

    public static final StringProperty DEFAULT_PROXIMITY_AKS_GROUP = new SimpleStringProperty("No_AKS_Group");
    /**
     * The default AKS group equals the first entry of this list.
     */
    public static final ObservableList<String> PROXIMITY_AKSGROUP_OPTIONS = FXCollections.observableArrayList("No_AKS_Group", "AKS_Group_1", "AKS_Group_2",
            "AKS_Group_3", "AKS_Group_4", "AKS_Group_5", "AKS_Group_6", "AKS_Group_7");

    public static final ObservableList<String> HYSTERESIS_OPTIONS = FXCollections.observableArrayList("HYST_50_PERCENT", "HYST_25_PERCENT", "HYST_12_5_PERCENT", "HYST_6_25_PERCENT", "HYST_MAX");

    private TouchSensor sensor;
    /**
     * Signed 8-bit limits used by setThreshold; because that method accepts digits only, the
     * reachable range is 0 to 127.
     */
    private final Integer minInteger8 = -128;
    private final Integer maxInteger8 = 127;

    @MCCTrackedProperty
    public final StringProperty sensor_name = new SimpleStringProperty();

    //
    //   Settings Here
    //

    @MCCTrackedProperty
    public final StringProperty interface_selection = new SimpleStringProperty();
    @MCCTrackedProperty
    public final BooleanProperty timeout_enabled = new SimpleBooleanProperty();
    @MCCTrackedProperty
    public final StringProperty timeout_timeUnit = new SimpleStringProperty();
    @MCCTrackedProperty
    public final StringProperty timeout_counts = new SimpleStringProperty();
    @MCCTrackedProperty
    public final BooleanProperty negativeCap_enabled = new SimpleBooleanProperty();
    @MCCTrackedProperty
    public final StringProperty negativeCap_consecutiveDecodes = new SimpleStringProperty();
    @MCCTrackedProperty
    public final StringProperty baseline_gain = new SimpleStringProperty();
    @MCCTrackedProperty
    public final StringProperty baseline_update = new SimpleStringProperty();
    @MCCTrackedProperty
    public final StringProperty reading_gain = new SimpleStringProperty();
    @MCCTrackedProperty
    public final StringProperty integrationFilter_gain = new SimpleStringProperty();
    @MCCTrackedProperty
    public final BooleanProperty medianFilter_enabled = new SimpleBooleanProperty();
    @MCCTrackedProperty
    public final StringProperty medianFilter_window = new SimpleStringProperty();

    @MCCTrackedProperty
    public final StringProperty deviationScaling = new SimpleStringProperty();
    @MCCTrackedProperty
    public final StringProperty threshold = new SimpleStringProperty();
    @MCCTrackedProperty
    public final StringProperty aks_group = new SimpleStringProperty();
    @MCCTrackedProperty
    public final BooleanProperty individualHysteresisEnable = new SimpleBooleanProperty();
    @MCCTrackedProperty
    public final StringProperty hysteresisValue = new SimpleStringProperty();

    /**
     * Every property except individualHysteresisEnable and sensor_name gets a default; those two
     * keep the JavaFX initial values false and null.
     */
    public TouchProximity() {

        // Set Initial Values
        interface_selection.set(DEFAULT_INTERFACE_SELECTION.get());
        timeout_enabled.set(DEFAULT_TIMEOUT_ENABLED.get());
        timeout_timeUnit.set(DEFAULT_TIMEOUT_TIMEUNIT.get());
        timeout_counts.set(DEFAULT_TIMEOUT_COUNTS.get());
        negativeCap_enabled.set(DEFAULT_NEGATIVECAP_ENABLED.get());
        negativeCap_consecutiveDecodes.set(DEFAULT_NEGATIVECAP_CONSECUTIVEDECODES.get());
        baseline_gain.set(DEFAULT_BASELINE_GAIN.get());
        baseline_update.set(DEFAULT_BASELINE_UPDATE.get());
        reading_gain.set(DEFAULT_READING_GAIN.get());
        integrationFilter_gain.set(DEFAULT_INTEGRATIONFILTER_GAIN.get());
        medianFilter_enabled.set(DEFAULT_MEDIANFILTER_ENABLED.get());
        medianFilter_window.set(DEFAULT_MEDIANFILTER_WINDOW.get());
        deviationScaling.set(DEFAULT_DEVIATION_SCALING.get());
        threshold.set(DEFAULT_THRESHOLD.get());
        aks_group.set(DEFAULT_PROXIMITY_AKS_GROUP.get());
        // The hysteresis default comes from the collection's group-wide default rather than from a
        // constant in this class.
        hysteresisValue.set(TouchProximityCollection.DEFAULT_GROUP_HYSTERESIS.get());

        // Scans all loaded modules for the name "mTouch" and casts its controller to
        // MTouchController; if no module matches, collection is left unset, and if several match,
        // the last one wins.
        for (IModule module : ServiceFactory.getModuleService().getModules()) {
            if (module.getName().equals("mTouch")) {
                MTouchController touchController = (MTouchController) module.getController();

                setCollection(touchController.getModel().proximity);
            }
        }
    }

    /**
     * Declared final, so the call from the constructor cannot reach a subclass override before
     * that subclass's fields are initialised.
     */
    protected final void setCollection(TouchItemCollection collection) {
        this.collection = collection;
    }

    @Override
    public String toString() {
        // Three cases, e.g. with a sensor named "Button1" the text is the item name, " : ", then
        // "Button1"; with no sensor or an empty sensor name a fixed explanation follows instead.
        if (sensor == null) {
            return getName() + " : No sensor selected";
        } else if (sensor.getName().isEmpty()) {
            return getName() + " : Selected sensor has no name";
        } else {
            return getName() + " : " + sensor.getName();
        }
    }

    @Override
    public ProximitySettingsViewer getViewer(IModule controller) {
        // Asks ProximitySettingsViewer for a viewer for the given controller and points it at this
        // item before returning it.
        ProximitySettingsViewer retViewer = ProximitySettingsViewer.getViewer(controller);

        retViewer.setProx(this);

        return retViewer;
    }

    public void setSensor(TouchSensor sensor) {
        // The flag is checked first, so while it is true neither the sensor nor the name binding
        // nor the collection notification changes.
        if (sensorSettingFixHackBoolean == false) {

            this.sensor = sensor;

            // Only bind the sensor name if there is a valid sensor
            if (this.sensor != null) {
                // Binding makes sensor_name follow later renames of the sensor; a JavaFX bind
                // replaces any earlier binding, so switching sensors needs no explicit unbind.
                sensor_name.bind((ObservableValue) this.sensor.name);
            } else {
                // Unbinding must come before setValue, because JavaFX throws a RuntimeException
                // when a bound property is set directly.
                sensor_name.unbind();
                sensor_name.setValue(null);
            }

            // Update the collection so the header gets updated if applicable
            notifyChange(this);

        }

    }

    public TouchSensor getSensor() {
        return sensor;
    }

    /**
     * Callers set this to true to stop setSensor from changing the selected sensor, and back to
     * false to allow it again.
     */
    public void setSensorSettingFixHackBoolean(Boolean SSFHB) {
        //
        // Set the boolean in the Prox Class
        //
        sensorSettingFixHackBoolean = SSFHB;
    }

    public Boolean getSensorSettingFixHackBoolean() {
        //
        // Get the boolean in the Prox Class
        //
        return sensorSettingFixHackBoolean;
    }

    //
    //   Both Deviation scaling & threshold have to be non-negative integers
    //

    public boolean setDeviationScaling(String Deviation_Scl_Value) {
        //
        //  The empty string is accepted and stored as is.
        //
        if (Deviation_Scl_Value.matches("\\d*")) {
            // The pattern "\\d*" also matches the empty string, so blank input is stored as is;
            // signs, spaces and decimals fail the pattern and return false.
            if (Deviation_Scl_Value.isEmpty()) {
                deviationScaling.set(Deviation_Scl_Value);
                return true;
            } else {
                Integer dev_sclint;
                try {
                    // A digit string can still be too long for an int, e.g. "99999999999" throws
                    // here and is rejected.
                    dev_sclint = Integer.parseInt(Deviation_Scl_Value);
                } catch (NumberFormatException e) {
                    return false;
                }
                // Accepts 0 to 16, e.g. "16" is stored and "17" returns false; the original text
                // is stored, so "007" stays "007".
                if (dev_sclint < 0 || dev_sclint > 16) {
                    return false;
                } else {
                    deviationScaling.set(Deviation_Scl_Value);
                    return true;
                }
            }
        } else {
            return false;
        }

    }

    public String getDeviationScaling() {
        return deviationScaling.get();
    }

    public boolean setThreshold(String thresh) {
        //
        //  The empty string is accepted and stored as is.
        //
        if (thresh.matches("\\d*")) {
            // Same empty-string rule as setDeviationScaling.
            if (thresh.isEmpty()) {
                threshold.set(thresh);
                return true;
            } else {
                Integer intthresh;
                try {
                    // Overflowing digit strings are rejected here, like in setDeviationScaling.
                    intthresh = Integer.parseInt(thresh);
                } catch (NumberFormatException e) {
                    return false;
                }

                // Negative text cannot reach this check, so the lower bound never fails; "127" is
                // stored, while "128" falls through to the false return below.
                if (intthresh >= minInteger8 && intthresh <= maxInteger8) {
                    threshold.set(thresh);
                    return true;
                }

            }
        }
        return false;
    }

    public String getThreshold() {
        return threshold.get();
    }

    /**
     * Stored without checking against INTERFACE_CALLBACK or INTERFACE_MAINLOOP.
     */
    public void set_IM_Selection(String Val) {
        interface_selection.set(Val);
    }

    public String get_IM_Selection() {
        return interface_selection.get();
    }

    public void set_AT_Enabled(boolean enabled) {
        timeout_enabled.set(enabled);
    }

    public boolean get_AT_Enabled() {
        return timeout_enabled.get();
    }

    public void set_AT_TimeUnit(String activityTimeout_TimeUnit) {
        timeout_timeUnit.set(activityTimeout_TimeUnit);
    }

    public String get_AT_TimeUnit() {
        return timeout_timeUnit.get();
    }

    /**
     * Stored unchecked; TIMEOUT_COUNTS_MINIMUM and TIMEOUT_COUNTS_MAXIMUM are not applied here.
     */
    public void set_AT_Counts(String activityTimeout_Counts) {
        timeout_counts.set(activityTimeout_Counts);
    }

    public String get_AT_Counts() {
        return timeout_counts.get();
    }

    public void set_NCR_Enabled(boolean negativeCapacitanceRecovery_Enabled) {
        negativeCap_enabled.set(negativeCapacitanceRecovery_Enabled);
    }

    public boolean get_NCR_Enabled() {
        return negativeCap_enabled.get();
    }

    public void set_NCR_ConsecutiveDecodes(String negativeCapacitanceRecovery_ConsecutiveDecodes) {
        negativeCap_consecutiveDecodes.set(negativeCapacitanceRecovery_ConsecutiveDecodes);
    }

    public String get_NCR_ConsecutiveDecodes() {
        return negativeCap_consecutiveDecodes.get();
    }

    public void set_BF_Gain(String baselineFiltering_Gain) {
        baseline_gain.set(baselineFiltering_Gain);
    }

    public String get_BF_Gain() {
        return baseline_gain.get();
    }

    /**
     * Stored unchecked; BASELINE_UPDATE_MINIMUM and BASELINE_UPDATE_MAXIMUM are not applied here.
     */
    public void set_BF_Update(String baselineFiltering_Update) {
        baseline_update.set(baselineFiltering_Update);
    }

    public String get_BF_Update() {
        return baseline_update.get();
    }

    public void set_R_Gain(String reading_Gain) {
        reading_gain.set(reading_Gain);
    }

    public String get_R_Gain() {
        return reading_gain.get();
    }

    public void set_DIF_Gain(String deviationIntegrationFilter_Gain) {
        integrationFilter_gain.set(deviationIntegrationFilter_Gain);
    }

    public String get_DIF_Gain() {
        return integrationFilter_gain.get();
    }

    public void set_MF_Enabled(boolean medianFilter_Enabled) {
        medianFilter_enabled.set(medianFilter_Enabled);
    }

    public boolean get_MF_Enabled() {
        return medianFilter_enabled.get();
    }

    public void set_MF_Window(String medianFilter_Window) {
        medianFilter_window.set(medianFilter_Window);
    }

    public String get_MF_Window() {
        return medianFilter_window.get();
    }

    public String get_AKS_Group() {
        return aks_group.get();
    }

    /**
     * Returns true for any value, including one not in PROXIMITY_AKSGROUP_OPTIONS.
     */
    public boolean set_AKS_Group(String aksgrp) {
        aks_group.set(aksgrp);
        return true;
    }

    public boolean getIndividualHysteresisEnable() {
        return individualHysteresisEnable.get();
    }

    /**
     * Always returns true, so callers cannot tell a change from a repeat of the current value.
     */
    public boolean setIndividualHysteresisEnable(boolean IndHystEnabledval) {
        individualHysteresisEnable.set(IndHystEnabledval);
        return true;
    }

    public String getHysteresisValue() {
        return hysteresisValue.get();
    }

    /**
     * Returns true for any string, including one not in HYSTERESIS_OPTIONS.
     */
    public boolean setHysteresisValue(String hyst) {
        hysteresisValue.set(hyst);
        return true;
    }

}
