/*
 * Holds the group-wide settings shared by the proximity sensors of an mTouch configuration as
 * observable JavaFX properties, together with the list of proximity items in the group. The
 * constructor fills every property with a starting value, most of them read from TouchProximity
 * constants. Setters write into the properties. Several text setters do nothing while
 * ignoreSettingParameterFixHackBoolean is true, and the two numeric setters accept only empty text
 * or a whole number from 1 to 65535. add() and remove() maintain the item list, which
 * getChildren() exposes as TouchItem and getViewer() hands to a viewer bound to this collection.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.proximity;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouchModel;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemCollection;

import java.util.Arrays;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TouchProximityCollection extends TouchItemCollection {
    /**
     * Boxed flag that starts FALSE. While it is true, setTimeoutUnit, set_NCR_ConsecutiveDecodes,
     * setBaselineGain, setReadingGain, setIntegrationFilterGain, setMedianFilterWindow and
     * setCommonHysteresisValue leave their property as it is. Those setters unbox it, so passing
     * null to the setter makes them throw NullPointerException.
     */
    Boolean ignoreSettingParameterFixHackBoolean = Boolean.FALSE;

    public static final String COLLECTION_NAME = "Proximities";

    /**
     * Inclusive bounds checked by setTimeoutCounts and setBaselineUpdate; 65535 is the largest
     * 16-bit unsigned value.
     */
    private final Integer minUnsignedInteger = 1;
    private final Integer maxUnsignedInteger = 65535;

    /**
     * These defaults are static properties shared by every instance. setDefaultValues reads them
     * with get(), so a new collection takes whatever value they hold when it is built.
     */
    public static final StringProperty DEFAULT_PROX_DEBOUNCE_COUNT = new SimpleStringProperty("0");
    public static final IntegerProperty PROX_DEBOUNCE_COUNT_ENABLE_MIMIMUM = new SimpleIntegerProperty(2);
    public static final StringProperty DEFAULT_GROUP_HYSTERESIS = new SimpleStringProperty("HYST_50_PERCENT");

    /**
     * getReburstModeOptions returns this list itself, so every caller receives the same instance
     * rather than a copy.
     */
    public static final ObservableList<String> REBURST_MODE_OPTIONS = FXCollections.observableArrayList("Disabled",
            "Reburst Unresolved", "Reburst All");
    public static final StringProperty DEFUALT_REBURST_MODE = new SimpleStringProperty("Disabled");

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
    public final StringProperty debounceCount = new SimpleStringProperty();
    @MCCTrackedProperty
    public final BooleanProperty is_suspendable = new SimpleBooleanProperty();

    /**
     * Every element is created and named by add(); getChildren() returns this same list typed as
     * TouchItem.
     */
    @MCCTrackedProperty
    public ObservableList<TouchProximity> items = FXCollections.observableArrayList();

    @MCCTrackedProperty
    public final StringProperty commonHysteresisValue = new SimpleStringProperty();

    @MCCTrackedProperty
    public final StringProperty reburst_mode = new SimpleStringProperty();

    /**
     * Field initializers have run by the time setDefaultValues is called, so every property
     * already exists when it is set.
     */
    public TouchProximityCollection (MTouchModel model) {

        super(model);
        this.setDefaultValues();

    }

    /**
     * Each value is copied once with get() and is not bound, so later changes to the default
     * properties do not reach an existing collection. is_suspendable always starts false.
     */
    private void setDefaultValues() {
        this.interface_selection.set(TouchProximity.DEFAULT_INTERFACE_SELECTION.get());
        this.timeout_enabled.set(TouchProximity.DEFAULT_TIMEOUT_ENABLED.get());
        this.timeout_timeUnit.set(TouchProximity.DEFAULT_TIMEOUT_TIMEUNIT.get());
        this.timeout_counts.set(TouchProximity.DEFAULT_TIMEOUT_COUNTS.get());
        this.negativeCap_enabled.set(TouchProximity.DEFAULT_NEGATIVECAP_ENABLED.get());
        this.negativeCap_consecutiveDecodes.set(TouchProximity.DEFAULT_NEGATIVECAP_CONSECUTIVEDECODES.get());
        this.baseline_gain.set(TouchProximity.DEFAULT_BASELINE_GAIN.get());
        this.baseline_update.set(TouchProximity.DEFAULT_BASELINE_UPDATE.get());
        this.reading_gain.set(TouchProximity.DEFAULT_READING_GAIN.get());
        this.integrationFilter_gain.set(TouchProximity.DEFAULT_INTEGRATIONFILTER_GAIN.get());
        this.medianFilter_enabled.set(TouchProximity.DEFAULT_MEDIANFILTER_ENABLED.get());
        this.medianFilter_window.set(TouchProximity.DEFAULT_MEDIANFILTER_WINDOW.get());
        this.debounceCount.set(DEFAULT_PROX_DEBOUNCE_COUNT.get());
        this.is_suspendable.set(false);
        this.commonHysteresisValue.set(DEFAULT_GROUP_HYSTERESIS.get());
        this.reburst_mode.set(DEFUALT_REBURST_MODE.get());
    }

    public void setIgnoreSettingParameterFixHackBoolean(Boolean state) {
        this.ignoreSettingParameterFixHackBoolean = state;
    }

    public Boolean getIgnoreSettingParameterFixHackBoolean() {
        return this.ignoreSettingParameterFixHackBoolean;
    }

    @Override
    public TouchProximity add() {
        String proxName = "";
        int i = 0;
        do {
            boolean safe = true;
            String candidate = "Proximity" + i;
            for(TouchItem ti : items) {
                if (ti.getName().equals(candidate)) {
                    safe = false;
                    break;
                }
            }
            i++;
            if (safe == true)
                proxName = candidate;
        } while(proxName.equals(""));

        // The back reference is set before the item is added, so listeners on items receive an
        // item already linked to this collection.
        TouchProximity prox = new TouchProximity();
        prox.setName(proxName);
        prox.setCollection(this);
        items.add(prox);
        return prox;
    }

    @Override
    public void remove(TouchItem item){
        // Any other kind of TouchItem is ignored without notice. remove matches by equals, and an
        // item not in the list leaves it unchanged.
        if(item instanceof TouchProximity) {
            items.remove(item);
        }
    }

    public void setInterfaceMethod (String interfaceMethod){
        this.interface_selection.set(interfaceMethod);
    }

    public String getInterfaceMethod (){
        return this.interface_selection.get();
    }

    public StringProperty getInterfaceSelection() {
        return this.interface_selection;
    }

    /**
     * Always returns true, since no value is rejected.
     */
    public boolean setTimeoutEnabled (boolean enabled){
        this.timeout_enabled.set(enabled);
        return true;
    }

    public boolean getTimeoutEnabled (){
        return this.timeout_enabled.get();
    }

    public boolean setTimeoutUnit(String unit) {
        // Unboxes the flag, which starts false. While the flag is true, the unit is left as it is
        // and false is returned.
        if( ignoreSettingParameterFixHackBoolean ) {
            return false;
        }
        this.timeout_timeUnit.set(unit);
        return true;
    }
    public String getTimeoutUnit() {
        return this.timeout_timeUnit.get();
    }
    /**
     * Builds a new one-entry list on every call.
     */
    public ObservableList<String> getTimeoutUnitOptions() {
        return FXCollections.observableArrayList(
                Arrays.asList(
                        "mTouch Mainloop Task Calls"
                ));
    }
    /**
     * Empty text passes the digit pattern and is stored with true. Otherwise the text must be
     * digits only and parse to a value from 1 to 65535. "00012" is stored as typed with true,
     * while "0", "70000" and "-5" give false. Digit strings too long for an int throw
     * NumberFormatException, which also gives false.
     */
    public boolean setTimeoutCounts(String counts) {
        if (counts.matches("\\d*")) {
            if(counts.isEmpty()){
                this.timeout_counts.set(counts);
                return true;
            }
            Integer countsValue;
            try {
                countsValue = Integer.parseInt(counts);
            } catch (NumberFormatException e) {
                return false;
            }

            if ((countsValue >= minUnsignedInteger) && (countsValue <= maxUnsignedInteger)) {
                this.timeout_counts.set(counts);
                return true;
            }
        }
        return false;
    }
    public String getTimeoutCounts() {
        return this.timeout_counts.get();
    }
    public boolean setNegativeCapEnabled(boolean enabled) {
        this.negativeCap_enabled.set(enabled);
        return true;
    }
    public boolean getNegativeCapEnabled() {
        return this.negativeCap_enabled.get();
    }
    /**
     * A new list is built on each call, so changes a caller makes to it are not kept.
     */
    public ObservableList<String> getNegativeCapCountOptions() {
        return FXCollections.observableArrayList(
                Arrays.asList(
                        "8", "16", "32", "64"
                ));
    }
    /**
     * Returns nothing, so a caller cannot tell whether the flag blocked the write.
     */
    public void set_NCR_ConsecutiveDecodes(String negativeCapacitanceRecovery_ConsecutiveDecodes) {
        if( !ignoreSettingParameterFixHackBoolean ) {
            this.negativeCap_consecutiveDecodes.set(negativeCapacitanceRecovery_ConsecutiveDecodes);
        }
    }
    public String get_NCR_ConsecutiveDecodes(){
        return this.negativeCap_consecutiveDecodes.get();
    }
    public void setBaselineGain(String gain) {
        if( !ignoreSettingParameterFixHackBoolean ) {
            this.baseline_gain.set(gain);
        }
    }
    public String getBaselineGain() {
        return this.baseline_gain.get();
    }
    public ObservableList<String> getBaselineGainOptions() {
        return FXCollections.observableArrayList(
                Arrays.asList(
                        "1", "2", "3", "4"
                ));
    }
    /**
     * Uses the same checks as setTimeoutCounts: empty text, or digits parsing to 1 through 65535.
     * For example "0" and "65536" return false and leave the property unchanged.
     */
    public boolean setBaselineUpdate(String update) {
        if (update.matches("\\d*")) {
            if(update.isEmpty()){
                this.baseline_update.set(update);
                return true;
            }
            Integer updateValue;
            try {
                updateValue = Integer.parseInt(update);
            } catch (NumberFormatException e) {
                return false;
            }
            if ((updateValue >= minUnsignedInteger) && (updateValue <= maxUnsignedInteger)) {
                this.baseline_update.set(update);
                return true;
            }
        }
        return false;
    }
    public String getBaselineUpdate() {
        return this.baseline_update.get();
    }
    public void setReadingGain(String gain) {
        if( !ignoreSettingParameterFixHackBoolean ) {
            this.reading_gain.set(gain);
        }
    }
    public String getReadingGain() {
        return this.reading_gain.get();
    }
    public ObservableList<String> getReadingGainOptions() {
        return FXCollections.observableArrayList(
                Arrays.asList(
                        "0", "1", "2", "3", "4"
                ));
    }
    public void setIntegrationFilterGain(String deviationIntegrationFilter_Gain) {
        if( !ignoreSettingParameterFixHackBoolean ) {
            this.integrationFilter_gain.set(deviationIntegrationFilter_Gain);
        }
    }
    public String getIntegrationFilterGain() {
        return this.integrationFilter_gain.get();
    }
    public ObservableList<String> getIntegrationFilterOptions() {
        return FXCollections.observableArrayList(
                Arrays.asList(
                        "1", "2", "3", "4"
                ));
    }
    public boolean setMedianFilterEnabled(boolean medianFilter_Enabled) {
        this.medianFilter_enabled.set(medianFilter_Enabled);
        return true;
    }
    public boolean getMedianFilterEnabled() {
        return this.medianFilter_enabled.get();
    }
    public void setMedianFilterWindow(String medianFilter_Window) {
        if( !ignoreSettingParameterFixHackBoolean ) {
            this.medianFilter_window.set(medianFilter_Window);
        }
    }
    public String getMedianFilterWindow() {
        return this.medianFilter_window.get();
    }
    public ObservableList<String> getMedianFilterOptions() {
        return FXCollections.observableArrayList(
                Arrays.asList(
                        "5", "9", "11", "15"
                ));
    }
    public String get_Debounce_Count() {
        return this.debounceCount.get();
    }
    /**
     * Stores any text, including null, without checking it and whatever the flag holds, and always
     * returns true.
     */
    public boolean set_Debounce_Count( String debounce_cnt) {
        this.debounceCount.set( debounce_cnt );
        return true;
    }
    public boolean get_Suspendable_State() {
        return this.is_suspendable.get();
    }
    public boolean set_Suspendable_State(boolean state) {
        this.is_suspendable.set( state );
        return true;
    }
    public String getReburstMode() {
        return this.reburst_mode.get();
    }
    /**
     * The mode is not checked against REBURST_MODE_OPTIONS; any string is stored and true is
     * returned.
     */
    public boolean setReburstState(String mode) {
        this.reburst_mode.set(mode);
        return true;
    }
    public ObservableList<String> getReburstModeOptions() {
        return REBURST_MODE_OPTIONS;
    }

    /**
     * The double cast makes no copy, so changes through the returned list change items directly.
     * Elements are not checked at runtime.
     */
    @Override
    public ObservableList<TouchItem> getChildren() {
        // Runs only when assertions are enabled, and it checks a class relation that the compiler
        // already fixes.
        assert TouchItem.class.isAssignableFrom(TouchProximity.class);

        // Suppress warning here because we have asserted TouchProximity is a subclass of TouchItem
        @SuppressWarnings("unchecked")
        ObservableList<TouchItem> dynamicCasted = (ObservableList<TouchItem>)(ObservableList<?>) items;
        return dynamicCasted;
    }

    @Override
    public ProximityCollectionViewer getViewer(IModule module) {
        // The viewer is obtained for the module and then bound to this collection with
        // setCollection before it is returned.
        ProximityCollectionViewer viewer = ProximityCollectionViewer.getViewer(module);
        viewer.setCollection(this);
        return viewer;
    }

    public String getCommonHysteresisValue(){
        return commonHysteresisValue.get();
    }

    /**
     * Returns true even when the flag blocked the write. setTimeoutUnit returns false in that
     * case.
     */
    public boolean setCommonHysteresisValue(String commonHysteresis){
        if( !ignoreSettingParameterFixHackBoolean ) {
            commonHysteresisValue.set(commonHysteresis);
        }
        return true;
    }

    /**
     * Five choices in a new list on each call; the default HYST_50_PERCENT comes first.
     */
    public ObservableList<String> getGroupHysteresisOptions() {
        return FXCollections.observableArrayList(
                Arrays.asList(
                        "HYST_50_PERCENT", "HYST_25_PERCENT","HYST_12_5_PERCENT","HYST_6_25_PERCENT", "HYST_MAX"
                ));
    }

    @Override
    public String getName() { return COLLECTION_NAME; }
}
