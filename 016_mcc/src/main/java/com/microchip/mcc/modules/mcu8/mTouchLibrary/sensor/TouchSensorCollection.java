/*
 * Holds the touch sensors configured for the mTouch module, together with settings shared by all
 * of them: acquisition and pre-charge timing, oversampling, additional capacitance, scan rate and
 * idle state. Most common setters first screen the text as digits, then clamp or round it into
 * range, then write the same value into every sensor in `items` so that sensors and common fields
 * stay in step. Sensors enter the list through `add(pinName, analogName)` and `addLump` and take a
 * copy of the current common values when they are created. The auto-calibration switch and the ADC
 * type read from the model decide whether per-sensor timing and capacitor overrides are cleared or
 * reset to ADCC defaults.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.popUp.IPopUpService;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouch;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouchModel;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemCollection;

import java.math.BigInteger;
import java.util.Iterator;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TouchSensorCollection extends TouchItemCollection {

	public static final String COLLECTION_NAME = "Touch channels - assigned pins for touch";
	public static final String DEFAULT_NO_GUARD_PIN = "No driven shield pin enabled.";
	/**
	 * Scan interval stored as text, the same form `setScanRateValue` writes, inside the 1..255
	 * range set by `minScanRate` and `maxScanRate`.
	 */
	public static final String DEFAULT_SCAN_INTERVAL = "20";
	/**
	 * Holds the same text as `FREE_RUNNING_SCAN_OPTION`, so a new collection starts in the mode
	 * that `setScanRateOption` treats as free running.
	 */
	public static final String DEFAULT_SCAN_OPTION = "Free Running Mode";
	public static final String FREE_RUNNING_SCAN_OPTION = "Free Running Mode";
	public static final String TIMER1_SCAN_OPTION = "TIMER_1 Scheduling";
	public static final String TIMER2_SCAN_OPTION = "TIMER_2 Scheduling";
	/**
	 * Timer identifiers kept in `selectedScanRateTimer`; they are separate from the scan option
	 * labels above, and the constructor starts with TMR1.
	 */
	public static final String TIMER1 = "TMR1";
	public static final String TIMER2 = "TMR2";
	public static final String FREE_RUNNING = "";
	public static final String DEFAULT_IDLESTATE ="GND";
	public static final String DEFAULT_TIMING_UNIT = "0.125";
	
	/**
	 * Lower bound shared by pre-charge and acquisition counts; the upper bound comes from
	 * `maximumTimingCount` or a fixed 12-bit ADCC/ADC3 limit.
	 */
	private final Integer minTimingValue = 1;
	/**
	 * Oversampling range 2..64; inside it, odd inputs are rounded up to the next even number by
	 * `setCommonOversamplingValue`.
	 */
	private final Integer minOversamplingValue = 2;
	private final Integer maxOversamplingValue = 64;
	private final Integer minScanRate = 1;
	private final Integer maxScanRate = 255;
	
	@MCCTrackedProperty
	public final ObservableList<TouchSensor> items = FXCollections.observableArrayList();

	@MCCTrackedProperty
	public final StringProperty dedicatedGuardPinName = new SimpleStringProperty();
	
	@MCCTrackedProperty
	public final StringProperty commonPreChargeTimeCount = new SimpleStringProperty();
	
	@MCCTrackedProperty
	public final StringProperty commomAcquisitionTimeCount = new SimpleStringProperty();
	
	@MCCTrackedProperty
	public final StringProperty commonOversamplingValue = new SimpleStringProperty();
	
	@MCCTrackedProperty
	public final StringProperty commonAdditionalCapValue = new SimpleStringProperty();
	
	@MCCTrackedProperty
	public final StringProperty scanIntervalValue = new SimpleStringProperty();
	
	@MCCTrackedProperty
	public StringProperty selectedScanRateOption = new SimpleStringProperty();
	
	@MCCTrackedProperty
	public StringProperty selectedScanRateTimer = new SimpleStringProperty();
	
	@MCCTrackedProperty
	public BooleanProperty scanRateDisable = new SimpleBooleanProperty();
	
	@MCCTrackedProperty
	public StringProperty idleSensorState = new SimpleStringProperty();
		
	@MCCTrackedProperty
	public StringProperty timingUnit = new SimpleStringProperty();
	
	@MCCTrackedProperty
	public StringProperty maximumTimingCount = new SimpleStringProperty();
	
	/**
	 * Seeds the common settings from the sensor defaults for non-ADCC converters;
	 * `maximumTimingCount` and `scanRateDisable` are not set here.
	 */
	public TouchSensorCollection(MTouchModel model) {
		super(model);
		
		this.dedicatedGuardPinName.setValue(DEFAULT_NO_GUARD_PIN);
		this.commonPreChargeTimeCount.setValue(TouchSensor.DEFAULT_PRE_CHARGE_TIME_NONE_ADCC.get());
		this.commomAcquisitionTimeCount.setValue(TouchSensor.DEFAULT_ACQUISITION_TIME_NONE_ADCC.get());
		this.commonOversamplingValue.setValue(TouchSensor.DEFAULT_OVERSAMPLING.get());
		this.commonAdditionalCapValue.setValue(TouchSensor.DEFAULT_ADDITIONAL_CAP.get());
		this.scanIntervalValue.setValue(DEFAULT_SCAN_INTERVAL);
		this.selectedScanRateOption.setValue(DEFAULT_SCAN_OPTION);
		this.selectedScanRateTimer.setValue(TIMER1);
		this.idleSensorState.setValue(DEFAULT_IDLESTATE);
		this.timingUnit.setValue(DEFAULT_TIMING_UNIT);
	
	}

	/**
	 * Enabling clears each sensor's own acquisition, pre-charge and additional-cap enables, so
	 * each sensor falls back to the common values. Disabling only changes values when the model's
	 * ADC type text contains "ADCC" or "ADC3": common and per-sensor timing are then reset to the
	 * ADCC defaults. Other converter types keep their values. Always returns true.
	 */
	public boolean setAutoCalibrationEnabled(boolean enabled) {
		this.getModel().sensorAutoCalibrationEnable.setValue(enabled);
		if (enabled) {
			this.items.forEach(sensor -> {
				// turn off the individual timing and capacitor settings of each sensor
				if (sensor.getAcquisitionTimeEnable()) {
					sensor.setAcquisitionTimeEnable(false);
				}
				if(sensor.getPreChargeTimeEnable()) {
					sensor.setPreChargeTimeEnable(false);
				}
				if (sensor.getAdditionalCapEnable()) {
					sensor.setAdditionalCapEnable(false);
				}
			});
		} else {
			// A substring test, so for example both "ADCC_12bit" and "ADC3_12bit" take this
			// branch.
			if(this.model.adcType.getValue().contains("ADCC") || this.model.adcType.getValue().contains("ADC3")) {
				this.commonPreChargeTimeCount.setValue(TouchSensor.DEFAULT_PRE_CHARGE_TIME_ADCC.get());
				this.commomAcquisitionTimeCount.setValue(TouchSensor.DEFAULT_ACQUISITION_TIME_ADCC.get());
			}
			this.items.forEach(sensor -> {
				if((this.model.adcType.getValue().contains("ADCC") || this.model.adcType.getValue().contains("ADC3"))) {
					sensor.setAcquisitionTimeValue(TouchSensor.DEFAULT_ACQUISITION_TIME_ADCC.get());
					sensor.setPreChargeTimeValue(TouchSensor.DEFAULT_PRE_CHARGE_TIME_ADCC.get());
				}
			});
		}
		
		return true;
	}

	/**
	 * The literal "disabled" is shown as the no-shield message instead of a pin name; any other
	 * text is stored as given.
	 */
	public boolean setDedicatedGuardPinName(String name) {
		if (name.equals("disabled")) {
			this.dedicatedGuardPinName.setValue(DEFAULT_NO_GUARD_PIN);
		}
		else {
			this.dedicatedGuardPinName.setValue(name);
		}
		return true;
	}
	
	public boolean setBISTEnable(boolean enable) {
		this.getModel().BISTEnable.setValue(enable);
		return true;
	}
	
	/* values out of range are clamped; returns false when clamped to the minimum */
	public boolean setCommonPreChargeTime(String preChargeTimeValue) {
		// Text with any non-digit character returns false and changes nothing; empty text returns
		// true and changes nothing.
		if (preChargeTimeValue.matches("\\d*")) {
			if (preChargeTimeValue.isEmpty()) {
				return true;
			}
			Integer newPreChargeTimeValue = parseDigits(preChargeTimeValue);
			// `maximumTimingCount` must already hold a decimal integer, because it is parsed on
			// every call.
			Integer maxTimingValue = Integer.parseInt(this.maximumTimingCount.getValue());
			
			// Exact match on the 12-bit names overrides the stored maximum with 384. For example,
			// "500" on "ADCC_12bit" stores "384" in the common field and in every sensor and
			// returns true.
			if (this.getModel().adcType.getValue().equals("ADCC_12bit") || this.getModel().adcType.getValue().equals("ADC3_12bit")) {
				maxTimingValue = 384;
			}
			
			if ((newPreChargeTimeValue >= minTimingValue) && (newPreChargeTimeValue <= maxTimingValue)){
				commonPreChargeTimeCount.setValue(preChargeTimeValue);
				Iterator<TouchSensor> i = items.iterator();
				while (i.hasNext()) {
					TouchItem s = i.next();
					if (s instanceof TouchSensor) {
						TouchSensor sensor = (TouchSensor)s;
						sensor.preChargeTime.set(preChargeTimeValue);
					}
				}
				return true;
			}
			else if (newPreChargeTimeValue >= minTimingValue) {
				commonPreChargeTimeCount.setValue(maxTimingValue.toString());
				Iterator<TouchSensor> i = items.iterator();
				while (i.hasNext()) {
					TouchItem s = i.next();
					if (s instanceof TouchSensor) {
						TouchSensor sensor = (TouchSensor)s;
						sensor.preChargeTime.set(maxTimingValue.toString());
					}
				}
				return true;
			}
			else {
				// Values of 0 land here: "0" becomes "1" everywhere, and the method falls through
				// to return false.
				commonPreChargeTimeCount.setValue(minTimingValue.toString());
				Iterator<TouchSensor> i = items.iterator();
				while (i.hasNext()) {
					TouchItem s = i.next();
					if (s instanceof TouchSensor) {
						TouchSensor sensor = (TouchSensor)s;
						sensor.preChargeTime.set(minTimingValue.toString());
					}
				}
			}
			return false;
		}
		else {
			return false;
		}
	}


	/* values out of range are clamped; returns false when clamped to the minimum */
	public boolean setCommonAcquisitionTime(String acquisitionTime) {
		// Same flow as the pre-charge setter, except that 12-bit ADCC/ADC3 converters use a limit
		// of 511, so "600" on "ADC3_12bit" stores "511" everywhere and returns true.
		if (acquisitionTime.matches("\\d*")) {
			if (acquisitionTime.isEmpty()) {
				return true;
			}
			Integer newAcquisitionTimeValue = parseDigits(acquisitionTime);
			Integer maxTimingValue = Integer.parseInt(this.maximumTimingCount.getValue());
			
			if (this.getModel().adcType.getValue().equals("ADCC_12bit") || this.getModel().adcType.getValue().equals("ADC3_12bit")) {
				maxTimingValue = 511;
			}
			
			if ((newAcquisitionTimeValue >= minTimingValue) && (newAcquisitionTimeValue <= maxTimingValue)) {
				commomAcquisitionTimeCount.setValue(acquisitionTime);
				Iterator<TouchSensor> i = items.iterator();
				while (i.hasNext()) {
					TouchItem s = i.next();
					if (s instanceof TouchSensor) {
						TouchSensor sensor = (TouchSensor)s;
						sensor.acquisitionTime.set(acquisitionTime);
					}
				}
				return true;
			}
			else if (newAcquisitionTimeValue >= minTimingValue) {
				commomAcquisitionTimeCount.setValue(maxTimingValue.toString());
				Iterator<TouchSensor> i = items.iterator();
				while (i.hasNext()) {
					TouchItem s = i.next();
					if (s instanceof TouchSensor) {
						TouchSensor sensor = (TouchSensor)s;
						sensor.acquisitionTime.set(maxTimingValue.toString());
					}
				}
				return true;
			}
			else {
				commomAcquisitionTimeCount.setValue(minTimingValue.toString());
				Iterator<TouchSensor> i = items.iterator();
				while (i.hasNext()) {
					TouchItem s = i.next();
					if (s instanceof TouchSensor) {
						TouchSensor sensor = (TouchSensor)s;
						sensor.acquisitionTime.set(minTimingValue.toString());
					}
				}
			}
			return false;
		}
		else {
			return false;
		}
	}

	/**
	 * Only sensors whose own `additionalCapEnable` is off take the new value; sensors with an
	 * individual capacitor setting keep theirs. No range check is made and the result is always
	 * true.
	 */
	public boolean setCommonAdditionalCapValue(String additionalCapValue) {
		this.items.forEach(sensor -> {
			if (!sensor.additionalCapEnable.getValue()){
				sensor.additionalCapValue.setValue(additionalCapValue);
			}
		});
		commonAdditionalCapValue.setValue(additionalCapValue);
		return true;
	}
	
	/**
	 * Returns false only for non-digit text, or for an odd value that rounds up to the current
	 * common value. Values out of range show an information pop-up, then clamp to 2 or 64 and
	 * return true.
	 */
	public boolean setCommonOversamplingValue(String oversamplingValue) {
		if (oversamplingValue.matches("\\d*")) {
			if (oversamplingValue.isEmpty()) {
				return true;
			}
			Integer oversamplingIntValue = parseDigits(oversamplingValue);
			/* a value of 1 leaves the current setting unchanged */
			if (oversamplingIntValue.equals(1)) {
				return true;
			}
			else if ((oversamplingIntValue >= minOversamplingValue) && (oversamplingIntValue <= maxOversamplingValue)) {
				/* a value of 3 leaves the current setting unchanged */
				if (oversamplingIntValue.equals(3)) {
					return true;
				}
				/* if the value is even, setup the new common oversampling value */
				if (oversamplingIntValue%2==0) {
					commonOversamplingValue.set(oversamplingValue);
					Iterator<TouchSensor> i = items.iterator();
					while (i.hasNext()) {
						TouchItem s = i.next();
						if (s instanceof TouchSensor) {
							TouchSensor sensor = (TouchSensor)s;
							sensor.oversamplingValue.set(oversamplingValue);
						}
					}
					return true;
				}
				/* if the value is odd, round it up and setup the new values */
				else {
					// An odd value is rounded up: "7" becomes "8". If "8" is already the common
					// value, it returns false with no update.
					oversamplingIntValue++;
					if (oversamplingIntValue.toString().equals(commonOversamplingValue.get())){
						return false;
					}
					commonOversamplingValue.set(oversamplingIntValue.toString());
					Iterator<TouchSensor> i = items.iterator();
					while (i.hasNext()) {
						TouchItem s = i.next();
						if (s instanceof TouchSensor) {
							TouchSensor sensor = (TouchSensor)s;
							sensor.oversamplingValue.set(oversamplingIntValue.toString());
						}
					}
					return true;
				}
			}
			else if (oversamplingIntValue < minOversamplingValue) {
				IPopUpService informationPopUp = ServiceFactory.getPopUpService();
				String message = "The oversampling setting must be an even number.";
				informationPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message, new IPopUpService.buttonType[] {});
				informationPopUp.setTitle("mTouch Module");
				informationPopUp.showAndWait();
				
				commonOversamplingValue.set(minOversamplingValue.toString());
				Iterator<TouchSensor> i = items.iterator();
				while (i.hasNext()) {
					TouchItem s = i.next();
					if (s instanceof TouchSensor) {
						TouchSensor sensor = (TouchSensor)s;
						sensor.oversamplingValue.set(minOversamplingValue.toString());
					}
				}	
				return true;
			}
			else {
				// Values above 64 land here, including huge inputs that `parseDigits` capped at
				// `Integer.MAX_VALUE`.
				IPopUpService informationPopUp = ServiceFactory.getPopUpService();
				String message = "The maximum oversampling is 64.";
				informationPopUp.createAlert(IPopUpService.AlertType.INFORMATION, message, new IPopUpService.buttonType[] {});
				informationPopUp.setTitle("mTouch Module");
				informationPopUp.showAndWait();
				
				commonOversamplingValue.set(maxOversamplingValue.toString());
				Iterator<TouchSensor> i = items.iterator();
				while (i.hasNext()) {
					TouchItem s = i.next();
					if (s instanceof TouchSensor) {
						TouchSensor sensor = (TouchSensor)s;
						sensor.oversamplingValue.set(maxOversamplingValue.toString());
					}
				}
				return true;
			}
		}
		else {
			return false;
		}
	}
	
	public String getCommonOversamplingValue() {
		return this.commonOversamplingValue.get();
	}

	/**
	 * Any non-empty name other than the free-running label enables the scan rate; empty text
	 * returns false and leaves the option and the flag as they were.
	 */
	public boolean setScanRateOption(String name) {

		if (!name.isEmpty()) {
			if (name.equals(FREE_RUNNING_SCAN_OPTION)) {
				this.setScanRateDisabled(true);
			}
			else {
				this.setScanRateDisabled(false);
			}
			this.selectedScanRateOption.setValue(name);
			return true;
		}
		return false;
	}
	
	public String getScanRateOption() {
		return this.selectedScanRateOption.getValue();
	}
	
	public boolean setScanRateTimer(String name) {
		this.selectedScanRateTimer.setValue(name);
		return true;
	}
	
	public String getScanRateTimer() {
		return this.selectedScanRateTimer.getValue();
	}
	
	public boolean setScanRateDisabled(Boolean disabled) {
		this.scanRateDisable.setValue(disabled);		
		return true;
	}
	
	/**
	 * Reports the inverse of `scanRateDisable`, which `setScanRateOption` sets from the chosen
	 * mode.
	 */
	public boolean isScanRateEnabled() {
		return this.scanRateDisable.getValue().equals(false);
	}
	
	/**
	 * Digit strings are silently clamped into 1..255 and always return true, for example "0" gives
	 * "1" and "300" gives "255". Sensors are not touched, unlike the timing setters.
	 */
	public boolean setScanRateValue(String scanRateValue) {
		if (scanRateValue.matches("\\d*")) {
			if (scanRateValue.isEmpty()) {
				return true;
			}
			Integer newscanRateValue = parseDigits(scanRateValue);
			if ((newscanRateValue >= minScanRate) && (newscanRateValue <= maxScanRate)) {
				scanIntervalValue.setValue(scanRateValue);
			}
			else if (newscanRateValue < minScanRate) {
				scanIntervalValue.setValue(minScanRate.toString());
			}
			else {
				scanIntervalValue.setValue(maxScanRate.toString());
			}
			return true;
		}
		else {
			return false;
		}
	}
	
	public boolean setIdleSensorState(String idlestate) {
		
		this.idleSensorState.setValue(idlestate);
		return true;
	}
	
	
	/**
	 * Exposes `items` to the base class as a list of `TouchItem` by a double cast through a
	 * wildcard list; reads are sound because each element is a `TouchSensor`, which the assert
	 * confirms is a `TouchItem`.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public ObservableList<TouchItem> getChildren() {
		assert TouchItem.class.isAssignableFrom(TouchSensor.class);
		return (ObservableList<TouchItem>)(ObservableList<?>)items;
	}

	@Override
	public SensorCollectionViewer getViewer(IModule module) {
		SensorCollectionViewer viewer = SensorCollectionViewer.getViewer(module);
		viewer.dedicatedGuardPinTextField.setText(this.dedicatedGuardPinName.getValue());
		viewer.setCollection(this);		
		return viewer;
	}
	
	@Override
	public String getName() {
		return COLLECTION_NAME;
	}
	
	@Override
	public TouchItem add() {
		BaseLoggingService.Log.Warning(this, "add() called on TouchSensorCollection. This should not happen. Adding must occur through the controller's pin mapper management.");
		return null;
	}
	
	@Override
	public void remove(TouchItem sensor) {
    	// Items that are not `TouchSensor` are ignored.
    	if (sensor instanceof TouchSensor) {
			items.remove(sensor);
    	}
	}
	
	/**
	 * At most one plain sensor is created per pin: an existing entry with the same pin is returned
	 * as is, without its settings being changed. A new sensor is named from the analog name, for
	 * example "AN1" gives "Sensor_AN1". It gets no secondary channels and takes copies of the four
	 * current common values, so later common changes reach it only through the setters' loops.
	 */
	public TouchSensor add(String pinName, String analogName) {
		// If there's already a sensor with the same pin, return it instead of creating a new one.
		for(TouchSensor sensor : this.items) {
			if(sensor.getPinName().equals(pinName)) {
				return sensor;
			}
		}
		
		TouchSensor newSensor = new TouchSensor();
		newSensor.setName("Sensor_" + analogName);
		newSensor.setPin(pinName, analogName);
		newSensor.setSecondaryChannels("");
		newSensor.setAcquisitionTimeValue(this.commomAcquisitionTimeCount.getValue());
		newSensor.setPreChargeTimeValue(this.commonPreChargeTimeCount.getValue());
		newSensor.setOversamplingValue(this.commonOversamplingValue.getValue());
		newSensor.setAdditionalCapValue(this.commonAdditionalCapValue.getValue());
		newSensor.setCollection(this);
		this.items.add(newSensor);
		return newSensor;
	}
	
	/**
	 * No duplicate check is made here: each call appends a new sensor named from the index, for
	 * example index "2" gives "Lump_Sensor2", with the given secondary channels and the current
	 * common values.
	 */
	public TouchSensor addLump(String index, String pinName, String analogName, String secondaryChannels) {
		TouchSensor newSensor = new TouchSensor();
		newSensor.setName("Lump_Sensor" + index);
		newSensor.setPin(pinName, analogName);
		newSensor.setSecondaryChannels(secondaryChannels);
		newSensor.setAcquisitionTimeValue(this.commomAcquisitionTimeCount.getValue());
		newSensor.setPreChargeTimeValue(this.commonPreChargeTimeCount.getValue());
		newSensor.setOversamplingValue(this.commonOversamplingValue.getValue());
		newSensor.setAdditionalCapValue(this.commonAdditionalCapValue.getValue());
		newSensor.setCollection(this);
		this.items.add(newSensor);
		return newSensor;
	}
	
	/**
	 * Removes only sensors on this pin with an empty secondary channel, so lump sensors sharing
	 * the pin stay. The iterator's own remove is used to delete during the loop.
	 */
	public void remove(String pinName) {
    	Iterator<TouchSensor> i = items.iterator();
    	while (i.hasNext()) {
    		TouchItem s = i.next();
    		if (s instanceof TouchSensor) {
    			TouchSensor sensor = (TouchSensor)s;
    			if (sensor.getPinName().equals(pinName) && sensor.getSecondaryChannel().equals("")) {
    				i.remove();
    			}
    		}
    	}
	}
	
	/**
	 * Needs both the pin and the secondary channel to match exactly, so it removes only the lump
	 * sensors recorded with those channels.
	 */
	public void removeLump(String pinName, String secondaryChannel) {
		Iterator<TouchSensor> i = items.iterator();
		while (i.hasNext()) {
			TouchItem s = i.next();
			if (s instanceof TouchSensor) {
				TouchSensor sensor = (TouchSensor)s;
				if (sensor.getPinName().equals(pinName) && sensor.getSecondaryChannel().equals(secondaryChannel)) {
					i.remove();
				}
			}
		}
	}
	
	/**
	 * Matches on the pin alone, so a lump sensor on the pin also counts.
	 */
	public boolean isTouchSensor(String pinName) {
    	Iterator<TouchSensor> i = items.iterator();
    	while (i.hasNext()) {
    		TouchItem s = i.next();
    		if (s instanceof TouchSensor) {
    			TouchSensor sensor = (TouchSensor)s;
	    		if (sensor.getPinName().equals(pinName)) {
	    			return true;
	    		}
    		}
    	}
    	return false;
	}
    
	/**
	 * When disabled, each sensor's low-power measurement flag is turned off before its viewer is
	 * updated. When enabled, the flags are left as they are, and only the viewers are told.
	 */
	public void setAllIndividualSensorsLowPowerMeasurementSettings (MTouch module, Boolean enabled)
	{
		Iterator<TouchSensor> i = items.iterator();
    	while (i.hasNext()) {
    		TouchItem s = i.next();
    		if (s instanceof TouchSensor) {
    			TouchSensor sensor = (TouchSensor)s;
    			SensorSettingsViewer viewer = sensor.getViewer(module);
    			if(enabled == false)
    				sensor.setLowPowerMeasurementEnable(false);
    			viewer.setIndividualSensorsLowPowerMeasurementSettings(enabled);
    	  	}
    	}
	}

	
	/**
	 * Parses a string of digits, capping values beyond the int range at Integer.MAX_VALUE.
	 */
	static Integer parseDigits(String digits) {
		// `BigInteger` accepts digit strings of any length without overflow. Callers pass only
		// non-empty digit text, because they return early on empty input, which `BigInteger` would
		// not accept.
		return new BigInteger(digits).min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
	}
}
