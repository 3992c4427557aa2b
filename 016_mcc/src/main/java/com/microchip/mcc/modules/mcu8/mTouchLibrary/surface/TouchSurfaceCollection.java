/*
 * Holds the shared settings for all touch surfaces (interface method, two disable flags, gesture
 * mode and gesture tuning values) as tracked JavaFX properties, together with the observable list
 * of TouchSurface items. The constructor hands the model to the parent and then copies each static
 * default string into this instance's own properties. add() appends a surface under the first free
 * "SurfaceN" name and links it back to this collection. getChildren and getViewer expose the same
 * list and this instance to the generic item code, and the getters and setters read or write the
 * properties directly.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.surface;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouchModel;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemCollection;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TouchSurfaceCollection extends TouchItemCollection {
	
	/**
	 * A boxed Boolean with no initializer, so it starts as null and the getter returns null until
	 * the setter is first called; callers unboxing it must allow for that.
	 */
	Boolean ignoreSettingParameterFixHackBoolean;

	public static final String COLLECTION_NAME = "Surfaces";
	
	//Gesture mode values
    public static final StringProperty GESTURE_MODE_NONE = new SimpleStringProperty("None");
    public static final StringProperty GESTURE_MODE_1FINGER = new SimpleStringProperty("1Finger");
    public static final StringProperty GESTURE_MODE_2FINGER = new SimpleStringProperty("1&2Finger");
	/**
	 * Refers to the same object as GESTURE_MODE_NONE, so the default mode is "None".
	 */
	public static final StringProperty DEFAULT_GESTURE_MODE = GESTURE_MODE_NONE;
	/**
	 * Holds the same three strings as the mode constants, as plain values for a choice list.
	 */
	public static final ObservableList<String> GESTURE_MODE_OPTIONS = FXCollections.observableArrayList(
		"None", "1Finger", "1&2Finger");
	
	/**
	 * Defaults are kept as strings because the matching tracked properties are StringProperty.
	 */
	public static final StringProperty DEFAULT_GESTURE_TIMEBASE = new SimpleStringProperty("10");
    public static final StringProperty DEFAULT_GESTURE_TAP_HOLD_TIMEOUT = new SimpleStringProperty("100");
    public static final StringProperty DEFAULT_GESTURE_TAP_RELEASE_TIMEOUT = new SimpleStringProperty("20");
    public static final StringProperty DEFAULT_GESTURE_TAP_AREA = new SimpleStringProperty("20");
    public static final StringProperty DEFAULT_GESTURE_SEQ_TAP_DISTANCE_THRESHOLD = new SimpleStringProperty("50");
    public static final StringProperty DEFAULT_GESTURE_WHEEL_POSTSCALER = new SimpleStringProperty("1");
    public static final StringProperty DEFAULT_GESTURE_WHEEL_START_QUADRANT_COUNT = new SimpleStringProperty("2");
    public static final StringProperty DEFAULT_GESTURE_WHEEL_REVERSE_QUADRANT_COUNT = new SimpleStringProperty("2");
    public static final StringProperty DEFAULT_GESTURE_EDGE_BOUNDARY = new SimpleStringProperty("0");
    public static final StringProperty DEFAULT_GESTURE_SWIPE_TIMEOUT = new SimpleStringProperty("70");
    public static final StringProperty DEFAULT_GESTURE_HORIZONTAL_SWIPE_DISTANCE_THRESHOLD = new SimpleStringProperty(
	"30");
    public static final StringProperty DEFAULT_GESTURE_VERTICAL_SWIPE_DISTANCE_THRESHOLD = new SimpleStringProperty(
	"40");
    public static final StringProperty DEFAULT_GESTURE_PINCH_ZOOM_THRESHOLD = new SimpleStringProperty("150");
	
	/**
	 * Together with the next field these give the bounds 1 to 65535, the largest value an unsigned
	 * 16-bit number can hold.
	 */
	private final Integer minUnsignedInteger = 1;
	private final Integer maxUnsignedInteger = 65535;
	
	//Surface library interface method
	@MCCTrackedProperty
	public final StringProperty surface_interface_selection = new SimpleStringProperty();
	
	/**
	 * Typed as TouchSurface; getChildren reuses this same list as a list of TouchItem.
	 */
	@MCCTrackedProperty
	public ObservableList<TouchSurface> items = FXCollections.observableArrayList();
	
	/**
	 * Starts false, the SimpleBooleanProperty default, so isSurfaceAvailable returns true until
	 * this is set.
	 */
	@MCCTrackedProperty
	public BooleanProperty surfaceDisable = new SimpleBooleanProperty();
	
	/**
	 * Starts false as well, so isGestureEnabled returns true until it is set.
	 */
	@MCCTrackedProperty
	public BooleanProperty gestureDisable = new SimpleBooleanProperty();
	
	//Selected gesture mode
	@MCCTrackedProperty
	public final StringProperty gesture_mode_selection = new SimpleStringProperty();

	@MCCTrackedProperty
	public final StringProperty gestureTimebase = new SimpleStringProperty();

	@MCCTrackedProperty
	public StringProperty gesture_release_timeout = new SimpleStringProperty();
	
	@MCCTrackedProperty
	public StringProperty gesture_tap_hold_timeout = new SimpleStringProperty();

	@MCCTrackedProperty
	public StringProperty gesture_tap_area = new SimpleStringProperty();

	@MCCTrackedProperty
	public StringProperty gesture_seq_tap_distance_threshold = new SimpleStringProperty();

	@MCCTrackedProperty
	public StringProperty gesture_wheel_postscaler = new SimpleStringProperty();

	@MCCTrackedProperty
	public StringProperty gesture_wheel_start_quadrant_count = new SimpleStringProperty();

	@MCCTrackedProperty
	public StringProperty gesture_wheel_reverse_quadrant_count = new SimpleStringProperty();

	@MCCTrackedProperty
	public StringProperty gesture_edge_boundary = new SimpleStringProperty();

	@MCCTrackedProperty
	public StringProperty gesture_swipe_timeout = new SimpleStringProperty();

	@MCCTrackedProperty
	public StringProperty gesture_horizontal_swipe_distance_threshold = new SimpleStringProperty();

	@MCCTrackedProperty
	public StringProperty gesture_vertical_swipe_distance_threshold = new SimpleStringProperty();

	@MCCTrackedProperty
	public StringProperty gesture_pinch_zoom_threshold = new SimpleStringProperty();

	/**
	 * Field initializers run after super returns and before the rest of the body, so every
	 * property exists by the time setDefaultValues fills it.
	 */
	public TouchSurfaceCollection(MTouchModel mTouchModel) {
		super(mTouchModel);
		setDefaultValues();
	}
	
	/**
	 * Leaves the two disable flags and the item list untouched; only the interface choice and the
	 * string gesture settings get defaults.
	 */
	private void setDefaultValues() {
		this.surface_interface_selection.set(TouchSurface.DEFAULT_SURFACE_INTERFACE_SELECTION.getValue());
		this.gestureTimebase.set(DEFAULT_GESTURE_TIMEBASE.getValue());
		this.gesture_pinch_zoom_threshold.set(DEFAULT_GESTURE_PINCH_ZOOM_THRESHOLD.getValue());
		this.gesture_tap_hold_timeout.set(DEFAULT_GESTURE_TAP_HOLD_TIMEOUT.getValue());
		this.gesture_release_timeout.set(DEFAULT_GESTURE_TAP_RELEASE_TIMEOUT.getValue());
		this.gesture_tap_area.set(DEFAULT_GESTURE_TAP_AREA.getValue());
		this.gesture_seq_tap_distance_threshold.set(DEFAULT_GESTURE_SEQ_TAP_DISTANCE_THRESHOLD.getValue());
		this.gesture_edge_boundary.set(DEFAULT_GESTURE_EDGE_BOUNDARY.getValue());
		this.gesture_swipe_timeout.set(DEFAULT_GESTURE_SWIPE_TIMEOUT.getValue());
		this.gesture_horizontal_swipe_distance_threshold.set(DEFAULT_GESTURE_HORIZONTAL_SWIPE_DISTANCE_THRESHOLD.getValue());
		this.gesture_vertical_swipe_distance_threshold.set(DEFAULT_GESTURE_VERTICAL_SWIPE_DISTANCE_THRESHOLD.getValue());
		this.gesture_wheel_postscaler.set(DEFAULT_GESTURE_WHEEL_POSTSCALER.getValue());
		this.gesture_wheel_start_quadrant_count.set(DEFAULT_GESTURE_WHEEL_START_QUADRANT_COUNT.getValue());
		this.gesture_wheel_reverse_quadrant_count.set(DEFAULT_GESTURE_WHEEL_REVERSE_QUADRANT_COUNT.getValue());
		// The mode goes through its setter, which stores the value and returns true.
		this.setGestureModeSelection(DEFAULT_GESTURE_MODE.getValue());
	}
	
	public void setIgnoreSettingParameterFixHackBoolean(Boolean state)
	{
		ignoreSettingParameterFixHackBoolean = state;
	}
	
	public Boolean getIgnoreSettingParameterFixHackBoolean()
	{
		return ignoreSettingParameterFixHackBoolean;
	}
	
    @Override
    public TouchSurface add() {
	// The empty string marks "no name found yet" and ends the loop once replaced.
	String newName = "";
	int c = 1;
	// pick the first name "SurfaceN" not used by an existing item
	do {
	    boolean valid = true;
	    // c is incremented after building the name, so the first pass tests "Surface1". With
	    // Surface1 and Surface3 present, Surface1 is rejected and Surface2 is chosen.
	    String target = "Surface" + c++;
	    for (TouchItem ti : items) {
		// The match is exact and case-sensitive; an item whose getName returns null would throw
		// NullPointerException here.
		if (ti.getName().equals(target)) {
		    valid = false;
		    break;
		}
	    }
	    if (valid) {
		newName = target;
	    }
	}while(newName.equals(""));
	
	// The name and the back-link are set before the item enters the list, so list listeners see a
	// complete surface.
	TouchSurface newItem = new TouchSurface();
	newItem.setName(newName);
	newItem.setCollection(this);
	items.add(newItem);
	return newItem;
    }

	@Override
	public void remove(TouchItem t) {
		// Items that are not surfaces are ignored without error; removing a surface that is not in
		// the list leaves it unchanged.
		if(t instanceof TouchSurface) {
    		items.remove(t);
    	}		
	}
	
	public void setInterfaceMethod(String method) {
		this.surface_interface_selection.set(method);
	}
	
	public String getInterfaceSelection() {
		return this.surface_interface_selection.get();
	}
	
    @Override
    public ObservableList<TouchItem> getChildren() {
	// Only checked when assertions are enabled at JVM start.
	assert (TouchItem.class.isAssignableFrom(TouchSurface.class));
	// Returns the same list object through a cast via the wildcard type, not a copy, so changes
	// made through the children list land in items.
	return (ObservableList<TouchItem>) (ObservableList<?>) items;
    }

	@Override
	public SurfaceCollectionViewer getViewer(IModule context) {
		// The viewer comes from the static factory for the given context and is then pointed at
		// this collection before being returned.
		SurfaceCollectionViewer viewer = SurfaceCollectionViewer.getViewer(context);
		viewer.setCollection(this);
		return viewer;
	}

    @Override
	public String getName() {
		return COLLECTION_NAME;
	}
	
	public boolean isSurfaceAvailable(){
		// getValue on a SimpleBooleanProperty yields a non-null Boolean, so the equals call is
		// made on a real object.
		return surfaceDisable.getValue().equals(Boolean.FALSE);
	}
    
    public boolean isGestureEnabled() {
    	return gestureDisable.getValue().equals(Boolean.FALSE);
    }
	
	//Gesture
	public StringProperty getGestureModeSelection() {
		return gesture_mode_selection;
	}
	
	/**
	 * Stores any string without checking it against GESTURE_MODE_OPTIONS, and always returns true.
	 */
	public boolean setGestureModeSelection(String gesture) {
		gesture_mode_selection.setValue(gesture);
		return true;
	}

	public String getGestureReleaseTimeout() {
	    // Returns the raw string; callers that need a number must parse it themselves.
	    return gesture_release_timeout.getValue();
	}
	
	public boolean setGestureReleaseTimeout(String gestureReleaseTimeout) {
		// Like every setter here, it stores the string unchecked, with no range or number test,
		// and returns true.
		gesture_release_timeout.setValue(gestureReleaseTimeout);
		return true;
	}
	
	public String getGestureTapHoldTimeout() {
	    return gesture_tap_hold_timeout.getValue();
	}
	
	public boolean setGestureTapHoldTimeout(String gestureTapHoldTimeout) {
		// Writes the property that setDefaultValues filled from DEFAULT_GESTURE_TAP_HOLD_TIMEOUT.
		gesture_tap_hold_timeout.setValue(gestureTapHoldTimeout);
		return true;
	}

	public String getGestureTapArea() {
		return gesture_tap_area.getValue();
	}
	
	public boolean setGestureTapArea(String gestureTapArea) {
		gesture_tap_area.setValue(gestureTapArea);
		return true;
	}
	
	public String getGestureSeqTapDistanceThreshold() {
		return gesture_seq_tap_distance_threshold.getValue();
	}
	
	public boolean setGestureSeqTapDistanceThreshold(String gestureSeqTapDistanceThreshold) {
		gesture_seq_tap_distance_threshold.setValue(gestureSeqTapDistanceThreshold);
		return true;
	}
	
	public String getGestureWheelPostscaler() {
		return gesture_wheel_postscaler.getValue();
	}
	
	public boolean setGestureWheelPostscaler(String gestureWheelPostscaler) {
		// Writes the property that starts at "1" from DEFAULT_GESTURE_WHEEL_POSTSCALER.
		gesture_wheel_postscaler.setValue(gestureWheelPostscaler);
		return true;
	}
	
	public String getGestureWheelStartQuadrantCount() {
		return gesture_wheel_start_quadrant_count.getValue();
	}
	
	public boolean setGestureWheelStartQuadrantCount(String gestureWheelStartQuadrantCount) {
		gesture_wheel_start_quadrant_count.setValue(gestureWheelStartQuadrantCount);
		return true;
	}
	
	public String getGestureWheelReverseQuadrantCount() {
		return gesture_wheel_reverse_quadrant_count.getValue();
	}
	
	public boolean setGestureWheelReverseQuadrantCount(String gestureWheelReverseQuadrantCount) {
		gesture_wheel_reverse_quadrant_count.setValue(gestureWheelReverseQuadrantCount);
		return true;
	}
	
	public String getGestureEdgeBoundary() {
		return gesture_edge_boundary.getValue();
	}
	
	public boolean setGestureEdgeBoundary(String gestureEdgeBoundary) {
		// Writes the property that starts at "0" from DEFAULT_GESTURE_EDGE_BOUNDARY.
		gesture_edge_boundary.setValue(gestureEdgeBoundary);
		return true;
	}
	
	public String getGestureSwipeTimeout() {
		return gesture_swipe_timeout.getValue();
	}
	
	public boolean setGestureSwipeTimeout(String gestureSwipeTimeout) {
		gesture_swipe_timeout.setValue(gestureSwipeTimeout);
		return true;
	}
	
	public String getGestureHorizontalSwipeDistanceThreshold() {
		return gesture_horizontal_swipe_distance_threshold.getValue();
	}
	
	public boolean setGestureHorizontalSwipeDistanceThreshold(String gestureHorizontalSwipeDistanceThreshold) {
		// Horizontal and vertical swipe thresholds are held separately, starting at "30" and "40".
		gesture_horizontal_swipe_distance_threshold.setValue(gestureHorizontalSwipeDistanceThreshold);
		return true;
	}
	
	public String getGestureVerticalSwipeDistanceThreshold() {
		return gesture_vertical_swipe_distance_threshold.getValue();
	}
	
	public boolean setGestureVerticalSwipeDistanceThreshold(String gestureVerticalSwipeDistanceThreshold) {
		gesture_vertical_swipe_distance_threshold.setValue(gestureVerticalSwipeDistanceThreshold);
		return true;
	}

	public String getGesturePinchZoomThreshold() {
		return gesture_pinch_zoom_threshold.getValue();
	}
	
	public boolean setGesturePinchZoomThreshold(String gesturePinchZoomThreshold) {
		// Writes the property that starts at "150" from DEFAULT_GESTURE_PINCH_ZOOM_THRESHOLD; as
		// with the others, the value is not compared with minUnsignedInteger or
		// maxUnsignedInteger.
		gesture_pinch_zoom_threshold.setValue(gesturePinchZoomThreshold);
		return true;
	}
}
