/*
 * Holds the settings that every touch button shares, each as a tracked JavaFX property, along with
 * the observable list of buttons. The constructor fills the settings from TouchButton's default
 * constants and this class's own defaults. add() names each new button with the lowest free
 * "ButtonN" and links it back to this collection. Some setters check numeric strings against
 * 1..65535, some are skipped while the ignore flag is set, and the rest store what they are given.
 * getChildren exposes the same button list as TouchItems.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.button;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouchModel;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemCollection;

import java.util.Arrays;
import java.util.Iterator;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TouchButtonCollection extends TouchItemCollection {
	/**
	 * Inclusive bounds used by setTimeoutCounts and setBaselineUpdate, so an accepted value fits
	 * in 16 unsigned bits.
	 */
	private final Integer minUnsignedInteger = 1;
	private final Integer maxUnsignedInteger = 65535;
	/** When set, several parameter setters ignore new values. */
	Boolean ignoreSettingParameterFixHackBoolean = Boolean.FALSE;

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
	public final StringProperty debounceCount = new SimpleStringProperty();
	@MCCTrackedProperty
	public final BooleanProperty is_suspendable = new SimpleBooleanProperty();

	@MCCTrackedProperty
	public ObservableList<TouchButton> items = FXCollections.observableArrayList();

	@MCCTrackedProperty
	public StringProperty reburst_mode = new SimpleStringProperty();

	@MCCTrackedProperty
	public final StringProperty commonHysteresisValue = new SimpleStringProperty();

	/**
	 * getReburstModeOptions returns this static list itself, so a caller that changes it changes
	 * it for every collection.
	 */
	public static final ObservableList<String> REBURST_MODE_OPTIONS = FXCollections.observableArrayList(
			"Disabled", "Reburst Unresolved", "Reburst All");
	public static final StringProperty DEFUALT_REBURST_MODE = new SimpleStringProperty("Disabled");

	public static final StringProperty DEFAULT_BUTTON_DEBOUNCE_COUNT = new SimpleStringProperty("0");
	public static final IntegerProperty BUTTON_DEBOUNCE_COUNT_ENABLE_MIMIMUM = new SimpleIntegerProperty(2);
	/**
	 * Copies the current values of the static default properties. Because those are mutable
	 * properties, changing one before construction changes what later collections start with.
	 * DEFAULT_GROUP_HYSTERESIS is declared further down, but static fields are set when the class
	 * loads, so it already holds its value here.
	 */
	private void setDefaultValues() {
		interface_selection.set(TouchButton.DEFAULT_INTERFACE_SELECTION.get());
		timeout_enabled.set(TouchButton.DEFAULT_TIMEOUT_ENABLED.get());
		timeout_timeUnit.set(TouchButton.DEFAULT_TIMEOUT_TIMEUNIT.get());
		timeout_counts.set(TouchButton.DEFAULT_TIMEOUT_COUNTS.get());
		negativeCap_enabled.set(TouchButton.DEFAULT_NEGATIVECAP_ENABLED.get());
		negativeCap_consecutiveDecodes.set(TouchButton.DEFAULT_NEGATIVECAP_CONSECUTIVEDECODES.get());
		baseline_gain.set(TouchButton.DEFAULT_BASELINE_GAIN.get());
		baseline_update.set(TouchButton.DEFAULT_BASELINE_UPDATE.get());
		reading_gain.set(TouchButton.DEFAULT_READING_GAIN.get());
		debounceCount.set(DEFAULT_BUTTON_DEBOUNCE_COUNT.get());
		is_suspendable.set(false);
		reburst_mode.set(DEFUALT_REBURST_MODE.get());
		commonHysteresisValue.set(DEFAULT_GROUP_HYSTERESIS.get());
	}

	/**
	 * setTimeoutUnit, set_NCR_ConsecutiveDecodes, setBaselineGain, setReadingGain and
	 * setCommonHysteresisValue read this flag. Of these, only setTimeoutUnit reports a skipped
	 * write, by returning false.
	 */
	public void setIgnoreSettingParameterFixHackBoolean(Boolean state) {
		this.ignoreSettingParameterFixHackBoolean = state;
	}

	public Boolean getIgnoreSettingParameterFixHackBoolean(){
		return this.ignoreSettingParameterFixHackBoolean;
	}
	
	public static final String COLLECTION_NAME = "Buttons";

	public TouchButtonCollection(MTouchModel model) {
		super(model);
		// Defaults are applied after super(model), so every tracked property has a value once the
		// object is built.
		setDefaultValues();
	}
	@Override
	public TouchButton add() {
		// Scans upward from 0 and takes the first "ButtonN" not already in use; for example, with
		// Button0 and Button2 present, i=0 is taken, i=1 is free, and the result is "Button1".
		// Each pass compares against every item, so the cost grows with the square of the list
		// size.
		int i = 0;
		String buttonName = "";
		do {
			boolean status = true;
			// Build a test name:
			String name = "Button" + i;
			// Test the name for disqualifying situations:
			for (Iterator<TouchButton> iterator = items.iterator(); iterator.hasNext();) {
				TouchItem ti = iterator.next();
				if (ti.getName().equals(name)) {
					status = false;
					break;
				}
			}
			// Increment the counter for the next pass:
			i++;
			// On success, request this name.
			if (status)
				buttonName = name;
		} while (buttonName.equals(""));
		TouchButton button = new TouchButton();
		button.setName(buttonName);
		// The back-reference is set before the button joins items, so listeners on items already
		// see a button linked to this collection.
		button.setCollection(this);

		items.add(button);
		return button;
	}

	@Override
	public void remove(TouchItem button) {
		// Any TouchItem that is not a TouchButton is ignored without error, and items.remove
		// matches by equals.
		if (button instanceof TouchButton)
			items.remove(button);
	}

	public void setInterfaceMethod(String interfaceMethod) {
		interface_selection.set(interfaceMethod);
	}

	public String getInterfaceSelection() {
		return interface_selection.get();
	}

	public boolean setTimeoutEnabled(boolean enabled){
		timeout_enabled.set(enabled);
		return true;
	}

	public boolean getTimeoutEnabled() {
		return timeout_enabled.get();
	}

	public boolean setTimeoutUnit(String unit){
		// The flag is a Boolean that starts false. This comparison unboxes it, so it must not be
		// set to null before this or any other guarded setter is called.
		if (ignoreSettingParameterFixHackBoolean == true) {
			return false;	
		}
		timeout_timeUnit.set(unit);
		return true;
	}

	public String getTimeoutUnit() {
		return timeout_timeUnit.get();
	}

	public ObservableList<String> getTimeoutUnitOptions() {
		// Builds a new one-element list on every call, so callers cannot change a shared copy.
		return FXCollections.observableArrayList(Arrays.asList("mTouch Mainloop Task Calls"));			
	}
	/**
	 * A null argument throws NullPointerException at matches.
	 */
	public boolean setTimeoutCounts(String counts) {
		// "\\d*" also matches the empty string, which is stored as given to clear the field.
		// Digits must parse to 1..65535: "0" or "70000" return false and keep the old value. Signs
		// and spaces fail the pattern. A digit string past int range returns false and keeps the
		// old value.
		if (counts.matches("\\d*")) {
			if(!counts.isEmpty()) {
				Integer countsValue;
				try {
					countsValue = Integer.parseInt(counts);
				} catch (NumberFormatException e) {
					return false;
				}
				if ((countsValue >= minUnsignedInteger) && (countsValue <= maxUnsignedInteger)) {
					timeout_counts.set(counts);
					return true;
				}
			} else {
				timeout_counts.set(counts);
				return true;
			}
		}
		return false;
	}

	public String  getTimeoutCounts() {
		return timeout_counts.get();
	}
	public boolean setNegativeCapEnabled(boolean enabled) {
		negativeCap_enabled.set(enabled);
		return true;
	}

	public boolean getNegativeCapEnabled() {
		return negativeCap_enabled.get();
	}

	/**
	 * Builds a new list on every call; set_NCR_ConsecutiveDecodes does not check its argument
	 * against these four values.
	 */
	public ObservableList<String> getNegativeCapCountOptions() {
		return FXCollections.observableArrayList(
				"8",
				"16",
				"32",
				"64");
	}

	/**
	 * Returns nothing, so a caller cannot tell whether the ignore flag blocked the write.
	 */
	public void set_NCR_ConsecutiveDecodes(String counts){
		if (ignoreSettingParameterFixHackBoolean == false) {
			negativeCap_consecutiveDecodes.set(counts);
		}
	}

	public String  get_NCR_ConsecutiveDecodes() {
		return negativeCap_consecutiveDecodes.get();
	}

	public void setBaselineGain(String gain) {
		if (ignoreSettingParameterFixHackBoolean == false) {
			baseline_gain.set(gain);
		}
	}

	public String getBaselineGain() {
		return baseline_gain.get();
	}

	public ObservableList<String> getBaselineGainOptions() {
		return FXCollections.observableArrayList(
				"1",
				"2",
				"3",
				"4");
	}

	public String get_Debounce_Count(){
		return debounceCount.get();
	}

	/**
	 * Stores any string without checking it, and always returns true.
	 */
	public boolean set_Debounce_Count(String debounce_cnt) {
		debounceCount.set(debounce_cnt);
		return true;
	}

	/**
	 * Follows the same rule as setTimeoutCounts: "" clears the field, "1" and "65535" are stored,
	 * and "0", "65536" or "-5" return false and keep the old value.
	 */
	public boolean setBaselineUpdate(String update) {
		if (update.matches("\\d*")) {
			if(!update.isEmpty()) {
				Integer updateValue;
				try {
					updateValue = Integer.parseInt(update);
				} catch (NumberFormatException e) {
					return false;
				}
				if ((updateValue >= minUnsignedInteger) && (updateValue <= maxUnsignedInteger)) {
					baseline_update.set(update);
					return true;
				}
			} else {
				baseline_update.set(update);
				return true;
			}
		}
		return false;
	}

	public String getBaselineUpdate() {
		return baseline_update.get();
	}

	public void setReadingGain(String gain) {
		if (ignoreSettingParameterFixHackBoolean == false) {
			reading_gain.set(gain);
		}
	}

	/**
	 * Writes the same reading_gain property as setReadingGain but does not check the ignore flag,
	 * so it takes effect even while the flag is set.
	 */
	public void setReadingLevel(String gain) {
		reading_gain.set(gain);
	}

	public String getReadingGain() {
		return reading_gain.get();
	}

	public ObservableList<String> getReadingGainOptions() {
		return FXCollections.observableArrayList(
				"0",
				"1",
				"2",
				"3",
				"4");
	}

	public boolean get_Suspendable_State(){
		return is_suspendable.get();
	}
	
	public boolean set_Suspendable_State(boolean state) {
		is_suspendable.set(state);
		return true;
	}

	public String getReburstMode() {
		return reburst_mode.get();
	}
	/**
	 * Accepts any string; it is not checked against REBURST_MODE_OPTIONS.
	 */
	public boolean setReburstState(String mode) {	
		reburst_mode.set(mode);
		return true;
	}

	public ObservableList<String> getReburstModeOptions() {
		return REBURST_MODE_OPTIONS;
	}

	public String getCommonHysteresisValue() {
		return commonHysteresisValue.get();
	}

	public void setCommonHysteresisValue(String commonHysteresis) {
		if (ignoreSettingParameterFixHackBoolean == false) {
			commonHysteresisValue.set(commonHysteresis);
		}
	}

	/**
	 * With no buttons, returns option 1. Otherwise it walks the options in order and returns the
	 * first one that no button's group ends with, always passing over the default group. If every
	 * option is in use, it returns the default group.
	 */
	public String get_Unused_AKS_Group() {
		/** If list is empty return the second group option */
		if (items.isEmpty()) {
			// Needs at least two options, or get(1) throws IndexOutOfBoundsException.
			return TouchButton.BUTTON_AKSGROUP_OPTIONS.get(1);
		}
		/** List is not empty so check each group against all configured buttons */
		for (String aks_group : TouchButton.BUTTON_AKSGROUP_OPTIONS) {
			boolean isUnused = true;
			for (TouchButton button : items) {
				// The match uses endsWith, so an option counts as used when it is a suffix of any
				// button's group string, not only when the two are equal.
				if ( button.get_AKS_Group().endsWith(aks_group) || aks_group.equals(TouchButton.DEFAULT_BUTTON_AKS_GROUP.getValue()) ) {
					isUnused = false;
					break;
				}
			}
			/** Group is not in use return this group */
			if(isUnused == true){
				return aks_group;
			}
		}

		return TouchButton.DEFAULT_BUTTON_AKS_GROUP.getValue();


	}

	/**
	 * getGroupHysteresisOptions builds a fresh list with the same five values instead of returning
	 * this shared one.
	 */
	public static final ObservableList<String> GROUP_HYSTERESIS_OPTIONS =
			FXCollections.observableArrayList("HYST_50_PERCENT", "HYST_25_PERCENT",  "HYST_12_5_PERCENT", "HYST_6_25_PERCENT", "HYST_MAX");
	public static final StringProperty DEFAULT_GROUP_HYSTERESIS = new SimpleStringProperty("HYST_50_PERCENT");
	public ObservableList<String> getGroupHysteresisOptions() {
		return FXCollections.observableArrayList(
				"HYST_50_PERCENT",
				"HYST_25_PERCENT",
				"HYST_12_5_PERCENT",
				"HYST_6_25_PERCENT",
				"HYST_MAX"
				);
	}

	@Override
	public ObservableList<TouchItem> getChildren() {
		// Runs only when assertions are enabled, and holds whenever TouchButton extends TouchItem.
		assert TouchItem.class.isAssignableFrom(TouchButton.class);
		// Both casts hand back the items list object itself, not a copy, so changes made through
		// the returned list reach items.
		return (ObservableList<TouchItem>) (ObservableList<?>) items;
	}

	@Override
	public ButtonCollectionViewer getViewer(IModule module) {
		ButtonCollectionViewer viewer = ButtonCollectionViewer.getViewer(module);
		viewer.setCollection(this);
		return viewer;
	}

	@Override
	public String getName() {
		// Returns the fixed name "Buttons" whatever the collection holds.
		return COLLECTION_NAME;
	}


}
