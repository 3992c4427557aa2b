/*
 * Holds one button's settings as JavaFX properties and links the button to a TouchSensor. The
 * constructor copies the static defaults into the instance properties. It then finds the module
 * named mTouch and attaches the button to that controller's buttons collection, which
 * setSensor(String) later searches for sensors by name. Choosing a sensor binds sensor_name to
 * that sensor's name and reports the change through notifyChange, unless a flag blocks it.
 * setDeviationScaling and setThreshold validate digit strings and return whether they stored them,
 * while the other setters store what they are given.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.button;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemCollection;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.controller.MTouchController;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensor;

import java.util.Arrays;
import java.util.Collection;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TouchButton extends TouchItem  {

    /**
     * Because setSensor(String) goes through setSensor(TouchSensor), a true value blocks both. The
     * field is a Boolean object, so a null value would make the check in setSensor throw
     * NullPointerException when it unboxes.
     */
    Boolean sensorSettingFixHackBoolean = false;

    /**
     * Defaults are static properties whose values the constructor copies. A later change to one
     * affects only buttons built after it, not existing ones.
     */
    public static final StringProperty DEFAULT_NAME_PREFIX = new SimpleStringProperty("Button");

    public final static StringProperty DEFAULT_THRESHOLD = new SimpleStringProperty("100");
    public final static StringProperty DEFAULT_DEVIATION_SCALING = new SimpleStringProperty("1");

    /**
     * These are the codes stored in interface_selection: "0" for callback and "1" for main loop.
     * DEFAULT_INTERFACE_SELECTION copies the callback code's value when the class loads.
     */
    public static final StringProperty INTERFACE_CALLBACK = new SimpleStringProperty("0");
    public static final StringProperty INTERFACE_MAINLOOP = new SimpleStringProperty("1");
    
    public static final IntegerProperty TIMEOUT_COUNTS_MINIMUM = new SimpleIntegerProperty(1);
    /**
     * 2147483647 is Integer.MAX_VALUE, the largest count an int can hold; BASELINE_UPDATE_MAXIMUM
     * uses the same bound.
     */
    public static final IntegerProperty TIMEOUT_COUNTS_MAXIMUM = new SimpleIntegerProperty(2147483647);    
    public static final Collection<String> DEFAULT_TIMEOUT_UNIT_OPTIONS = Arrays.asList("mTouch Mainloop Task Calls");

    public static final IntegerProperty BASELINE_UPDATE_MINIMUM = new SimpleIntegerProperty(1);        
    public static final IntegerProperty BASELINE_UPDATE_MAXIMUM = new SimpleIntegerProperty(2147483647);
    public static final IntegerProperty THRESHOLD_MINIMUM = new SimpleIntegerProperty(1);           
    /**
     * 127 is the largest signed 8-bit value, matching maxInteger8.
     */
    public static final IntegerProperty THRESHOLD_MAXIMUM = new SimpleIntegerProperty(127);           
    public final static Collection<String> DEFAULT_BASELINE_GAIN_OPTIONS = Arrays.asList("1", "2", "3", "4");
    public final static StringProperty DEFAULT_INTERFACE_SELECTION = new SimpleStringProperty(INTERFACE_CALLBACK.getValue());
    public final static BooleanProperty DEFAULT_TIMEOUT_ENABLED = new SimpleBooleanProperty(true);
    public final static StringProperty DEFAULT_TIMEOUT_TIMEUNIT = new SimpleStringProperty("mTouch Mainloop Task Calls");

    public final static StringProperty DEFAULT_TIMEOUT_COUNTS = new SimpleStringProperty("1000");
    
    public final static BooleanProperty DEFAULT_NEGATIVECAP_ENABLED = new SimpleBooleanProperty(true);    
    public final static StringProperty DEFAULT_NEGATIVECAP_CONSECUTIVEDECODES = new SimpleStringProperty("64");
    
    public final static Collection<String> DEFAULT_NEGATIVECAP_OPTIONS = Arrays.asList("8", "16", "32", "64");
    
    public final static StringProperty DEFAULT_BASELINE_GAIN = new SimpleStringProperty("4");
    public final static StringProperty DEFAULT_BASELINE_UPDATE = new SimpleStringProperty("64");
    public final static StringProperty DEFAULT_BUTTON_AKS_GROUP_ENABLED = new SimpleStringProperty("false");
    public final static StringProperty DEFAULT_BUTTON_AKS_GROUP = new SimpleStringProperty("No_AKS_Group");
    /**
     * The first entry, No_AKS_Group, is also DEFAULT_BUTTON_AKS_GROUP. set_AKS_Group does not
     * check its argument against this list.
     */
    public static final ObservableList<String> BUTTON_AKSGROUP_OPTIONS = FXCollections.observableArrayList(
        "No_AKS_Group",
        "AKS_Group_1",
        "AKS_Group_2",
        "AKS_Group_3",
        "AKS_Group_4",
        "AKS_Group_5",
        "AKS_Group_6",
        "AKS_Group_7"
    );
    /**
     * The first entry, HYST_50_PERCENT, is the value DEFAULT_BUTTON_HYSTERESIS gives every new
     * button.
     */
    public static final ObservableList<String> BUTTON_HYSTERESIS_OPTIONS = FXCollections.observableArrayList("HYST_50_PERCENT",
        "HYST_25_PERCENT",
        "HYST_12_5_PERCENT",
        "HYST_6_25_PERCENT",
        "HYST_MAX"
    );
    public final static StringProperty DEFAULT_BUTTON_HYSTERESIS = new SimpleStringProperty("HYST_50_PERCENT");

    public final static StringProperty DEFAULT_READING_GAIN = new SimpleStringProperty("2");
    public final static StringProperty DEFAULT_BUTTON_SLIDER_GROUP = new SimpleStringProperty("No_Slider_Group");
    public final static StringProperty DEFAULT_BUTTON_SURFACE_GROUP = new SimpleStringProperty("No_Surface_Group");

    /**
     * Stays null until setSensor assigns one, and toString reports which of its three states it is
     * in.
     */
    private TouchSensor sensor;

    /**
     * These signed 8-bit bounds, -128 to 127, are the range setThreshold checks a parsed value
     * against.
     */
    private final Integer minInteger8 = -128;
    private final Integer maxInteger8 = 127;

    /**
     * While a sensor is selected, this is bound to the sensor's name property, so it follows
     * renames; with no sensor it holds null.
     */
    @MCCTrackedProperty public final StringProperty sensor_name = new SimpleStringProperty();
    @MCCTrackedProperty public final StringProperty interface_selection = new SimpleStringProperty();    
    @MCCTrackedProperty public final BooleanProperty timeout_enabled = new SimpleBooleanProperty();
    @MCCTrackedProperty public final StringProperty timeout_timeUnit = new SimpleStringProperty();
    @MCCTrackedProperty public final StringProperty timeout_counts = new SimpleStringProperty();    
    @MCCTrackedProperty public final BooleanProperty negativeCap_enabled = new SimpleBooleanProperty();
    @MCCTrackedProperty public final StringProperty negativeCap_consecutiveDecodes = new SimpleStringProperty();
    @MCCTrackedProperty public final StringProperty baseline_gain = new SimpleStringProperty();
    @MCCTrackedProperty public final StringProperty baseline_update = new SimpleStringProperty();
    @MCCTrackedProperty public final StringProperty reading_gain = new SimpleStringProperty();
    @MCCTrackedProperty public final StringProperty deviationScaling = new SimpleStringProperty();
    @MCCTrackedProperty public final StringProperty threshold = new SimpleStringProperty();
    @MCCTrackedProperty public final StringProperty aks_group = new SimpleStringProperty();
    @MCCTrackedProperty public final StringProperty slider_group = new SimpleStringProperty();
    @MCCTrackedProperty public StringProperty surface_group = new SimpleStringProperty();
    /**
     * The constructor does not set this, so it starts false, the SimpleBooleanProperty default.
     */
    @MCCTrackedProperty public final  BooleanProperty individualHysteresisEnable = new SimpleBooleanProperty();
    @MCCTrackedProperty public final StringProperty hysteresisValue = new SimpleStringProperty();

    public TouchButton() {

        // While this flag is set, setSensor(TouchSensor) ignores all calls.
        sensorSettingFixHackBoolean = false;

        deviationScaling.set(DEFAULT_DEVIATION_SCALING.get());
        threshold.set(DEFAULT_THRESHOLD.get());
        interface_selection.set(DEFAULT_INTERFACE_SELECTION.get());
        timeout_enabled.set(DEFAULT_TIMEOUT_ENABLED.get());
        timeout_timeUnit.set(DEFAULT_TIMEOUT_TIMEUNIT.get());
        timeout_counts.set(DEFAULT_TIMEOUT_COUNTS.get());
        negativeCap_enabled.set(DEFAULT_NEGATIVECAP_ENABLED.get());
        negativeCap_consecutiveDecodes.set(DEFAULT_NEGATIVECAP_CONSECUTIVEDECODES.get());
        baseline_gain.set(DEFAULT_BASELINE_GAIN.get());
        baseline_update.set(DEFAULT_BASELINE_UPDATE.get());
        reading_gain.set(DEFAULT_READING_GAIN.get());
        aks_group.set(DEFAULT_BUTTON_AKS_GROUP.get());
        slider_group.set(DEFAULT_BUTTON_SLIDER_GROUP.get());
        surface_group.set(DEFAULT_BUTTON_SURFACE_GROUP.get());
        
        hysteresisValue.set(DEFAULT_BUTTON_HYSTERESIS.get());


        // Every module is checked, so if several are named mTouch the last one's buttons
        // collection is kept. If none is, the collection stays as the superclass left it, and
        // setSensor(String) has nothing from here to search.
        for (IModule module : ServiceFactory.getModuleService().getModules()) {
            if (module.getName().equals("mTouch")) {
                setCollection(((MTouchController) module.getController()).getModel().buttons);
            }
        }
    }

    /**
     * Final, so subclasses cannot change how the constructor attaches a button to its collection.
     */
    protected final void setCollection(TouchItemCollection collection) {
        this.collection = collection;
    }

    @Override
    public String toString() {
        // Example: a button named Button1 with a sensor named Sensor0 gives "Button1 : Sensor0",
        // and with an unnamed sensor it gives "Button1 : Selected sensor has no name".
        if (sensor == null) {
            return getName() + " : No sensor selected";
        } else if (sensor.getName().isEmpty()) {
            return getName() + " : Selected sensor has no name";
        } else {
            return getName() + " : " + sensor.getName();
        }
    }


    @Override
    public ButtonSettingsViewer getViewer(IModule module) {
        // The viewer comes from ButtonSettingsViewer.getViewer for the given module and is pointed
        // at this button before it is returned, so edits made in it act on this instance.
        ButtonSettingsViewer settingsViewer = ButtonSettingsViewer.getViewer(module);
        settingsViewer.setButton(this);
        return settingsViewer;
    }

    /**
     * Set the sensor
     * @param newSensor
     */
    public void setSensor(TouchSensor newSensor) {

        if (sensorSettingFixHackBoolean == true) return;
        
        // Null is accepted and means deselecting. Either branch ends with notifyChange, so
        // listeners hear about both selection and clearing.
        sensor = newSensor;
        
        if (sensor != null) {
            // bind replaces any earlier binding, so switching from one sensor to another needs no
            // explicit unbind first.
            this.sensor_name.bind(sensor.name); 
        } else {
            // The unbind must come first, since JavaFX throws a RuntimeException when a bound
            // property is set directly.
            this.sensor_name.unbind();
            this.sensor_name.setValue(null);
        }
        notifyChange(this);
    }

    // Selects every sensor in the collection whose name matches.
    public void setSensor(String newSensorName) {
        // Each match triggers a full setSensor, so the last match wins. Example: if two sensors
        // are named S1, the second ends up selected and notifyChange runs twice. No match leaves
        // the sensor unchanged and sends no notification.
        for (TouchItem s:collection.getSensorList()) {
            if (s.getName().equals(newSensorName)) {
                setSensor((TouchSensor) s);
            }
        }
    }
    /**
     * Get the sensor
     * @return TouchSensor
     */
    public TouchSensor getSensor() {
        return sensor;
    }

    /**
     * Callers that set this to true must set it back to false before either setSensor overload can
     * change the sensor again.
     */
    public void setSensorSettingFixHackBoolean(Boolean newState) {
        this.sensorSettingFixHackBoolean = newState;
    }

    public Boolean getSensorSettingFixHackBoolean() {
        return this.sensorSettingFixHackBoolean;
    }

    public boolean setDeviationScaling(String deviationScalingIn) {
        boolean status = false;

        // The pattern allows only digits or nothing, so "-1", "1.5" and " 3" fail here and return
        // false with the stored value unchanged. A null argument throws NullPointerException from
        // matches.
        if (deviationScalingIn.matches("\\d*")) {
            if (deviationScalingIn.isEmpty()) {
                this.deviationScaling.set(deviationScalingIn);
                status = true;

            } else {
                // A digit string too long for an int is rejected and false is returned.
                Integer value;
                try {
                    value = Integer.parseInt(deviationScalingIn);
                } catch (NumberFormatException e) {
                    return false;
                }
                // Example: "007" parses to 7 and is stored as "007" with its leading zeros. "11"
                // parses to 11, fails the check, and returns false.
                if ((value >= 0) && (value <= 10)) {
                    this.deviationScaling.set(deviationScalingIn);
                    status = true;
                }
            }
        }

        return status;
    }

    public String getDeviationScaling() {
        return this.deviationScaling.get();
    }

    public boolean setThreshold(String thresholdIn) {
        boolean status = false;

        // The digit-only check means the negative half of minInteger8 can never be reached, so the
        // accepted range is in effect 0 to 127. As with deviation scaling, the empty string is
        // stored and an int-overflowing digit string is rejected.
        if (thresholdIn.matches("\\d*")) {
            if (thresholdIn.isEmpty()) {
                this.threshold.set(thresholdIn);
                status = true;

            } else {

                Integer value;
                try {
                    value = Integer.parseInt(thresholdIn);
                } catch (NumberFormatException e) {
                    return false;
                }

                // Example: "127" is stored and returns true. "128" fails the upper bound, so the
                // method returns false and the old threshold stays.
                if ((value >= minInteger8) && (value <= maxInteger8)) {
                    this.threshold.set(thresholdIn);
                    status = true;
                }
            }
        }

        return status;
    }

    public String getThreshold() {
        return this.threshold.get();
    }
    
    /**
     * The string is stored as given, with no check that it is one of the INTERFACE_CALLBACK or
     * INTERFACE_MAINLOOP codes.
     */
    public void set_IM_Selection(String interfaceMethodSelection){
        this.interface_selection.set(interfaceMethodSelection);
    }
    
    public String get_IM_Selection(){
        return this.interface_selection.get();
    }
    
    public void set_PT_Enabled(boolean pressTimeOutEnabled){
        this.timeout_enabled.set(pressTimeOutEnabled);
    }
    
    public boolean get_PT_Enabled(){
        return this.timeout_enabled.get();
    }
    
    public void set_PT_TimeUnit(String pressTimeout_TimeUnit){
        this.timeout_timeUnit.set(pressTimeout_TimeUnit);
    }
    
    public String get_PT_TimeUnit(){
        return this.timeout_timeUnit.get();
    }
    
    /**
     * The count is stored as a string with no parsing or range check here; get_AT_Counts reads
     * back this same property.
     */
    public void set_PT_Counts(String pressTimeout_Counts){
        this.timeout_counts.set(pressTimeout_Counts);
    }
    
    /**
     * Returns the timeout_counts value written by set_PT_Counts.
     */
    public String get_AT_Counts(){
        return this.timeout_counts.get();
    }
    
    public void set_NCR_Enabled(boolean negativeCapacitanceRecovery_Enabled){
        this.negativeCap_enabled.set(negativeCapacitanceRecovery_Enabled);
    } 
    
    public boolean get_NCR_Enabled(){
        return this.negativeCap_enabled.get();
    } 
    
    /**
     * Not checked against DEFAULT_NEGATIVECAP_OPTIONS ("8" to "64"); any string is stored.
     */
    public void set_NCR_ConsecutiveDecodes(String negativeCapacitanceRecovery_ConsecutiveDecodes){
        this.negativeCap_consecutiveDecodes.set(negativeCapacitanceRecovery_ConsecutiveDecodes);
    } 
    
    public String get_NCR_ConsecutiveDecodes(){
        return this.negativeCap_consecutiveDecodes.get();
    } 
    
    /**
     * Not checked against DEFAULT_BASELINE_GAIN_OPTIONS ("1" to "4"); any string is stored.
     */
    public void set_BF_Gain(String baselineFiltering_Gain){
        this.baseline_gain.set(baselineFiltering_Gain);
    } 
    
    public String get_BF_Gain(){
        return this.baseline_gain.get();
    }
    
    /**
     * Stored without checking BASELINE_UPDATE_MINIMUM or BASELINE_UPDATE_MAXIMUM.
     */
    public void set_BF_Update(String baselineFiltering_Update){
        this.baseline_update.set(baselineFiltering_Update);
    } 
    
    public String get_BF_Update(){
        return this.baseline_update.get();
    }
    
    public void set_R_Gain(String reading_Gain){
        this.reading_gain.set(reading_Gain);
    } 
    
    public String get_R_Gain(){
        return this.reading_gain.get();
    } 

    public String get_AKS_Group(){	
        return this.aks_group.get();	
    }	

    /**
     * Always returns true, because nothing is validated; callers get the same status shape as
     * setThreshold but can never see a rejection.
     */
    public boolean set_AKS_Group(String aksgroupExtern){	
        this.aks_group.set(aksgroupExtern);
        return true;	
    }	

    public String get_Slider_Group(){
        return this.slider_group.get();
    }	
    /**
     * Like set_AKS_Group, this stores the name unchecked and always reports success.
     */
    public boolean set_Slider_Group(String sliderGroup){
    
                this.slider_group.set(sliderGroup);
        return true;
    }
    
    public String get_Surface_Group(){
        return this.surface_group.get();
    }	
    /**
     * Stores the name unchecked and always reports success.
     */
    public boolean set_Surface_Group(String surfaceGroup){
    
                this.surface_group.set(surfaceGroup);
        return true;
    }

    
    public boolean getIndividualHysteresisEnable() {
        return (this.individualHysteresisEnable.get());
    }
    /**
     * Always returns true; the flag is stored as given.
     */
    public boolean setIndividualHysteresisEnable(boolean IndHystEnabledval) {
        this.individualHysteresisEnable.set(IndHystEnabledval);
        return true;
    }        
    public String getHysteresisValue() {
        return hysteresisValue.get();
    }

    /**
     * Any string is stored and true is returned, even one missing from BUTTON_HYSTERESIS_OPTIONS.
     */
    public boolean setHysteresisValue(String hyst) {
        this.hysteresisValue.set(hyst);
        return true;
    }
}
