/*
 * Holds the whole mTouch configuration and acts as the root of the item tree. The five collections
 * (sensors, buttons, proximity, sliders, surfaces) are each built with a back reference to this
 * model, and the constructor lists them in the categories list that getChildren hands to the tree
 * view. Properties marked as tracked are saved with the project, while the observable "available"
 * lists only hold choices. connectSensorReferences re-links buttons and proximity items to sensors
 * by name. The numeric low-power setters accept only empty text or digit strings from 0 to 65535.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.button.TouchButton;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.button.TouchButtonCollection;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.commsHostInterface.HostInterfaceSettings;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.proximity.TouchProximity;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.proximity.TouchProximityCollection;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensor;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensorCollection;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.slider.TouchSliderCollection;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.surface.TouchSurfaceCollection;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Extends TouchItem so the model can sit at the top of the same hierarchy as its collections.
 */
public class MTouchModel extends TouchItem
{
    // MCCTrackedProperty whenever we want this field, or any of its children, save and restored with the mc3 file.
    @MCCTrackedProperty
    public TouchButtonCollection buttons = new TouchButtonCollection(this);
    
    /**
     * Passing this lets every collection, and the items it creates, reach shared data through
     * getModel.
     */
    @MCCTrackedProperty
    public TouchProximityCollection proximity = new TouchProximityCollection(this);

    @MCCTrackedProperty
    public TouchSliderCollection sliders = new TouchSliderCollection(this);

    @MCCTrackedProperty
    public TouchSurfaceCollection surfaces = new TouchSurfaceCollection(this);

    @MCCTrackedProperty
    public TouchSensorCollection sensors = new TouchSensorCollection(this);
    
    @MCCTrackedProperty
    public StringProperty guardOutputName = new SimpleStringProperty();
    
    @MCCTrackedProperty
    public StringProperty selectedTimer = new SimpleStringProperty();
    
    @MCCTrackedProperty
    public BooleanProperty timerInterruptReqiured = new SimpleBooleanProperty();
    
    @MCCTrackedProperty
    public BooleanProperty afa_on_off = new SimpleBooleanProperty();

    /**
     * It has no tracked annotation, so unlike the fields around it this list of choices is not
     * saved with the project file.
     */
    public ObservableList<String> availableTimers = FXCollections.observableArrayList();

    @MCCTrackedProperty
    public BooleanProperty sensorAutoCalibrationEnable = new SimpleBooleanProperty();
    
    @MCCTrackedProperty
    public BooleanProperty BISTEnable = new SimpleBooleanProperty();

    @MCCTrackedProperty
    public StringProperty ppsADGRDAPinValue = new SimpleStringProperty();

    //pps dropdown list data
    public ObservableList<String> availablePpsADGRDAPins = FXCollections.observableArrayList();
    
    @MCCTrackedProperty
    public StringProperty adcType = new SimpleStringProperty();
    
    @MCCTrackedProperty
    public BooleanProperty lowPowerMeasurementEnable = new SimpleBooleanProperty();
    
    @MCCTrackedProperty
    public StringProperty lowPowerDetectThreshold = new SimpleStringProperty();
    
    @MCCTrackedProperty
    public StringProperty lowPowerMeasurementMethod = new SimpleStringProperty();
    
    @MCCTrackedProperty
    public StringProperty lowPowerMeasurementTimer = new SimpleStringProperty();
    
    @MCCTrackedProperty
    public StringProperty lowPowerMeasurementPeriod = new SimpleStringProperty();

    @MCCTrackedProperty
    public StringProperty touchInactivityTimeout = new SimpleStringProperty();

    @MCCTrackedProperty
    public StringProperty lowPowerBaselineUpdatePeriod = new SimpleStringProperty();

    @MCCTrackedProperty
    public BooleanProperty dataDebug_on_off = new SimpleBooleanProperty();

    /**
     * Holds "0" for the data visualizer or "1" for the surface utility, matching the DEBUG_
     * constants below.
     */
    @MCCTrackedProperty
    public final StringProperty debugMethod_selection = new SimpleStringProperty();

    @MCCTrackedProperty
    public StringProperty selectedEUSART = new SimpleStringProperty();

    @MCCTrackedProperty
    public BooleanProperty hostInterface_on_off = new SimpleBooleanProperty();

    /**
     * Built with this model so the host interface settings can read the rest of the configuration.
     */
    @MCCTrackedProperty
    public HostInterfaceSettings hostInterfaceConfig = new HostInterfaceSettings(this);

    public ObservableList<String> availableI2CModules = FXCollections.observableArrayList();
    
    @MCCTrackedProperty
    public StringProperty selectedI2C = new SimpleStringProperty();

    @MCCTrackedProperty
    public StringProperty selectedPollInterruptOption = new SimpleStringProperty();

    @MCCTrackedProperty
    public StringProperty hostInterruptOutputPin = new SimpleStringProperty();
    
    public ObservableList<String> availableEUSARTModules = FXCollections.observableArrayList();  
    
    /**
     * The order of insertion in the constructor fixes the order of the tree's top-level nodes:
     * sensors, buttons, proximity, sliders, then surfaces.
     */
    private final ObservableList<TouchItem> categories = FXCollections.observableArrayList();
    
    /**
     * These static properties are shared by every model instance. Callers compare against them
     * through getValue, e.g. debugMethod_selection.get().equals(DEBUG_DATAVISUALIZER.getValue()).
     */
    public static final StringProperty DEBUG_DATAVISUALIZER = new SimpleStringProperty("0");
    public static final StringProperty DEBUG_SURFACEUTILITY = new SimpleStringProperty("1");
    
    /**
     * Copies the value once when the class loads, so the default debug method is "0".
     */
    public static final StringProperty DEFAULT_DEBUG_METHOD = new SimpleStringProperty(DEBUG_DATAVISUALIZER.getValue());
    
    public static final StringProperty LOWPOWER_EVENT_DRIVEN_METHOD = new SimpleStringProperty("EVENT_DRIVEN");
    public static final StringProperty LOWPOWER_SOFTWARE_DRIVEN_METHOD = new SimpleStringProperty("SOFTWARE_DRIVEN");
    
    /**
     * The default low-power method is the value "SOFTWARE_DRIVEN", copied when the class loads.
     */
    public static final StringProperty DEFAULT_LOWPOWER_MEASUREMENT_METHOD = new SimpleStringProperty(LOWPOWER_SOFTWARE_DRIVEN_METHOD.getValue());
    public static final StringProperty DEFAULT_LOWPOWER_MEASUREMENT_TIMER = new SimpleStringProperty("");
    /**
     * Defaults are strings because the low-power properties are strings. Threshold, timeout and
     * baseline period are checked against the 0 to 65535 bounds only when set through their
     * setters.
     */
    public static final StringProperty DEFAULT_LOWPOWER_MEASUREMENT_PERIOD = new SimpleStringProperty("64ms");
    public static final StringProperty DEFAULT_LOWPOWER_MEASUREMENT_THRESHOLD = new SimpleStringProperty("100");
    public static final StringProperty DEFAULT_LOWPOWER_INACTIVITY_TIMEOUT = new SimpleStringProperty("5000");//Accepted range is 0 - 65535
    public static final StringProperty DEFAULT_LOWPOWER_BASELINE_UPDATE_PERIOD = new SimpleStringProperty("5000");//Accepted range is 0 - 65535
    
    //Check that the new value is between 0 and this limit
    private final Integer minUInteger = 0;
    /**
     * This is an inclusive upper bound shared by the three numeric setters: "65535" is stored,
     * while "65536" is rejected.
     */
    private final Integer maxUInteger = 65535;
    
    /**
     * The two pin or name properties start as empty text instead of null. The other string
     * properties stay null until something sets them.
     */
    public MTouchModel() {
        
        guardOutputName.setValue("");
        hostInterruptOutputPin.setValue("");
        categories.add(sensors);
        categories.add(buttons);
        categories.add(proximity);
        categories.add(sliders);
        categories.add(surfaces);
        
    }
    
    @Override
    public IModuleViewer getViewer(IModule module)
    {
        // The model has no editor of its own, so it returns null here. Each collection and item
        // supplies its own viewer.
        return null;
    }
    
    @Override
    public ObservableList<TouchItem> getChildren()
    {
        // This returns the live list, so changes to categories show up in the tree without
        // rebinding.
        return categories; // Returns the top-level tree view items.
    }
    
    public TouchSensorCollection getSensorCollection() { return sensors; }
    public TouchButtonCollection getButtonCollection() { return buttons; }
    public TouchProximityCollection getProximityCollection() { return proximity; }
    public TouchSliderCollection getSliderCollection() { return sliders; }
    public TouchSurfaceCollection getSurfaceCollection() { return surfaces; }
    
    /**
     * These return each collection's own child list, not copies. getSensor searches the sensor
     * list, and TouchItemCollection reaches these lists through getModel.
     */
    public ObservableList<TouchItem> getSensorList()  { return sensors.getChildren(); }
    public ObservableList<TouchItem> getButtonList()  { return buttons.getChildren(); }
    public ObservableList<TouchItem> getSliderList()  { return sliders.getChildren(); }
    public ObservableList<TouchItem> getSurfaceList() { return surfaces.getChildren(); }
    
    public HostInterfaceSettings getHostInterfaceConfig() { return hostInterfaceConfig; }
    
    
    // Connect each element that references a sensor by name to the sensor.
    public void connectSensorReferences() {
        
        // Children that are not TouchProximity instances are skipped. An item whose name matches
        // no sensor keeps whatever sensor it already had.
        for (TouchItem ti: proximity.getChildren()) {
            if (ti instanceof TouchProximity) {
                // This local variable shadows the proximity field inside the loop body, so
                // proximity here means the current item.
                TouchProximity proximity = (TouchProximity)ti;
                if (proximity.sensor_name != null) {
                    TouchSensor sensor = getSensor(proximity.sensor_name.getValue());
                    if (sensor != null)
                        proximity.setSensor(sensor);
                }
            }
        }
        
        for (TouchItem ti: buttons.getChildren()) {
            if (ti instanceof TouchButton) {
                
                TouchButton button = (TouchButton)ti;
                
                // The same name lookup is applied to buttons. It should run after the sensors are
                // present in the sensor list, because only listed sensors can be found.
                if (button.sensor_name != null) {
                    TouchSensor sensor = getSensor(button.sensor_name.getValue());
                    
                    if (sensor != null)
                        button.setSensor(sensor);
                }
            }
        }
    }
        
    /**
     * A linear search that returns the first sensor whose name matches exactly, with case counted.
     * A null name, or no match, gives null.
     */
    private TouchSensor getSensor(String sensorName) {
        
        if (sensorName == null)
            return null;
        
        for (TouchItem ti: getSensorList()) {
            if (ti instanceof TouchSensor) {
                TouchSensor sensor = (TouchSensor)ti;
                if (sensor.getName().equals(sensorName))
                    return sensor;
            }
        }
        return null;
    }
    
    /**
     * The property's boolean value is boxed and compared with true. An unset property reads false.
     */
    public boolean isLowPowerMeasurementEnabled() { return lowPowerMeasurementEnable.getValue().equals(true); }
    
    public void setLowPowerMeasurementEnabled(Boolean enabled) { lowPowerMeasurementEnable.setValue(enabled); }
    
    public void setLowPowerMeasurementMethod(String method) { lowPowerMeasurementMethod.set(method); }
    
    public String getLowPowerMeasurementMethod() { return lowPowerMeasurementMethod.get(); }
    
    public void setLowPowerMeasurementTimer(String timer) { lowPowerMeasurementTimer.set(timer); }
    
    public String getLowPowerMeasurementTimer() { return lowPowerMeasurementTimer.get(); }
    
    /**
     * Any string is stored and true is returned. Unlike the threshold, timeout and baseline
     * setters, no format or range check is made.
     */
    public boolean setLowPowerMeasurementPeriod(String approved_period) {
        lowPowerMeasurementPeriod.set(approved_period);
        return true;
    }
    
    public String getLowPowerMeasurementPeriod() { return lowPowerMeasurementPeriod.get(); }

    /**
     * The argument must be non-null. Empty text is stored as is and returns true. Otherwise only
     * ASCII digits pass the pattern, and the parsed value must lie between 0 and 65535. For
     * example, "100" is stored, "00100" is stored unchanged as text, while "-5", "12a" and "70000"
     * return false and leave the old value.
     */
    public boolean setLowPowerDetectThreshold(String approved_threshold) {
        if (approved_threshold.matches("\\d*")) {
            
            if (approved_threshold.isEmpty()) {
                lowPowerDetectThreshold.set(approved_threshold);
                return true;
            } else {
                
                Integer thresholdValue;
                try {
                    // Parsing can still fail on an all-digit string too long for an int, such as
                    // "99999999999". That case returns false instead of throwing.
                    thresholdValue = Integer.parseInt(approved_threshold);
                } catch (NumberFormatException e) {
                    return false;
                }
                if (thresholdValue >= minUInteger && thresholdValue <= maxUInteger) {
                    lowPowerDetectThreshold.set(approved_threshold);
                    return true;
                } 
            }
        }
        return false;
    }
    
    public String getLowPowerDetectThreshold() { return lowPowerDetectThreshold.get(); }
    
    /**
     * The rules are the same as setLowPowerDetectThreshold: empty or 0 to 65535 is stored and
     * gives true. For example, "5000" is stored and "65536" is refused with the old value kept.
     */
    public boolean setTouchInactivityTimeout(String approved_period) {
        if (approved_period.matches("\\d*")) {
            
            if (approved_period.isEmpty()) {
                touchInactivityTimeout.set(approved_period);
                return true;
            } else {
                
                Integer timeoutValue;
                try {
                    timeoutValue = Integer.parseInt(approved_period);
                } catch (NumberFormatException e) {
                    return false;
                }
                if (timeoutValue >= minUInteger && timeoutValue <= maxUInteger) {
                    touchInactivityTimeout.set(approved_period);
                    return true;
                } 
            }
        }
        return false;
    }
    
    public String getTouchInactivityTimeout() { return touchInactivityTimeout.get(); }
    
    /**
     * This applies the same digits-only, 0 to 65535 check as the inactivity timeout, with empty
     * text also accepted.
     */
    public boolean setLowPowerBaselineUpdatePeriod(String approved_period) {
        if (approved_period.matches("\\d*")) {
            
            if (approved_period.isEmpty()) {
                lowPowerBaselineUpdatePeriod.set(approved_period);
                return true;
            } else {
                
                Integer periodValue;
                try {
                    periodValue = Integer.parseInt(approved_period);
                } catch (NumberFormatException e) {
                    return false;
                }
                if (periodValue >= minUInteger && periodValue <= maxUInteger) {
                    lowPowerBaselineUpdatePeriod.set(approved_period);
                    return true;
                } 
            }
        }
        return false;
    }
    
    public String getLowPowerBaselineUpdatePeriod() { return lowPowerBaselineUpdatePeriod.get(); }
    
    /**
     * Stores the value without checking it against "0" or "1".
     */
    public void setDataDebugMethod(String method) { debugMethod_selection.set(method); }
    
    /**
     * Return the debug method that is set for it
      * @return "0" if debug method is DataVisualizer
      *         "1" if debug method is SurfaceUtility
     */
    public String getDataDebugMethod() { return debugMethod_selection.get(); }
    
    /**
     * This getter and its setter use a lowercase "h" and read and write the same property, which
     * starts as empty text.
     */
    public String gethostInterruptOutputPin() { return hostInterruptOutputPin.get(); }
    
    public void sethostInterruptOutputPin(String newPin) { hostInterruptOutputPin.set(newPin); }
}
