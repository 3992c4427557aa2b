/*
 * Holds the settings of one touch surface as JavaFX string and boolean properties, all marked as
 * tracked, and offers string setters that range-check digit input before storing it. The
 * constructor fills each property from the static defaults and attaches the surface to the
 * surfaces collection of the module named "mTouch", found by scanning the module service. Renaming
 * a surface walks that module's button collection and renames the buttons grouped under the old
 * name into vertical and then horizontal segment names, recording the first of each kind as a
 * start segment. The AKS group can be taken from the button collection's unused group.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.surface;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemCollection;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.button.TouchButton;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.button.TouchButtonCollection;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.controller.MTouchController;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TouchSurface extends TouchItem {

	/**
	 * Plain flag, reset to false in the constructor and otherwise only read and written through
	 * its getter and setter.
	 */
	Boolean startSegmentSettingFixHackBoolean = false;

	/**
	 * Defaults are shared mutable StringProperty constants; the constructor copies their current
	 * values, so setting one of them changes the defaults of every surface created afterwards.
	 */
	public static final StringProperty DEFAULT_NAME_PREFIX                           = new SimpleStringProperty("Surface");
	public static final StringProperty DEFAULT_SURFACE_HOR_SEG_COUNT                 = new SimpleStringProperty("3");
	public static final StringProperty DEFAULT_SURFACE_VER_SEG_COUNT                 = new SimpleStringProperty("3");
	public static final StringProperty DEFAULT_SURFACE_THRESHOLD                     = new SimpleStringProperty("100");
	public static final StringProperty DEFAULT_SURFACE_HYSTERESIS                    = new SimpleStringProperty("3");
	public static final StringProperty DEFAULT_SURFACE_RESOLUTION                    = new SimpleStringProperty("8");
	public static final StringProperty DEFAULT_SURFACE_DEADBAND                      = new SimpleStringProperty("1");
	
	// Surface Interface setting constants
	public static final StringProperty INTERFACE_CALLBACK                            = new SimpleStringProperty("0");
	public static final StringProperty INTERFACE_MAINLOOP                            = new SimpleStringProperty("1");
	/**
	 * Copies the value of INTERFACE_CALLBACK once at class initialisation rather than binding to
	 * it.
	 */
	public static final StringProperty DEFAULT_SURFACE_INTERFACE_SELECTION           = new SimpleStringProperty(INTERFACE_CALLBACK.getValue());

	public static final StringProperty DEFAULT_SURFACE_AKS_GROUP                     = new SimpleStringProperty("No_AKS_Group");
	/**
	 * Values offered for selection; setSurfaceResolution itself checks against the 0..15 bounds
	 * below, not against this list.
	 */
	public static final ObservableList<String> SURFACE_RESOLUTION_OPTIONS            = FXCollections.observableArrayList("2", "3", "4", "5", "6", "7", "8", "9","10","11","12");
	public static final ObservableList<String> SURFACE_DEADBAND_OPTIONS              = FXCollections.observableArrayList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9","10","11","12","13","14","15");
	/**
	 * Displayed filter values; setSurfacePositionFilter stores the position of the chosen value in
	 * this list, not the value itself.
	 */
	public static final ObservableList<String> SURFACE_POSITION_FILTER_OPTIONS       = FXCollections.observableArrayList("0",  "25", "50", "75");
	/**
	 * Passed through setSurfacePositionFilter in the constructor, so the stored property starts as
	 * "3", the index of "75".
	 */
	public static final StringProperty DEFAULT_SURFACE_POSITION_FILTER               = new SimpleStringProperty("75");


	/**
	 * Inclusive bounds for unsigned 4-, 8- and 16-bit values used by the numeric setters.
	 */
	private final Integer min_Uint = 0;
	private final Integer max_Uint4 = 15;
	private final Integer max_Uint8 = 255;
	private final Integer max_Uint16 = 65535;


	public TouchSurface() {
		this.startSegmentSettingFixHackBoolean = false;

		// These properties are set directly, skipping the range checks in the setters.
		this.surface_contact_threshold.set(DEFAULT_SURFACE_THRESHOLD.get());
		this.surface_position_hysteresis.set(DEFAULT_SURFACE_HYSTERESIS.get());
		this.surface_resolution.set(DEFAULT_SURFACE_RESOLUTION.get());
		this.surface_deadband.set(DEFAULT_SURFACE_DEADBAND.get());
		this.surface_aks_group.set(DEFAULT_SURFACE_AKS_GROUP.get());

		this.surface_horizontal_segment_count.set(DEFAULT_SURFACE_HOR_SEG_COUNT.get());
		this.surface_vertical_segment_count.set(DEFAULT_SURFACE_VER_SEG_COUNT.get());

		// Goes through the setter so that the displayed value is turned into its index.
		this.setSurfacePositionFilter(DEFAULT_SURFACE_POSITION_FILTER.get());
		this.setSurfaceMedianFilterEnable(true);	

		// If no module is named "mTouch" the collection is left as TouchItem set it; if several
		// match, the last one wins.
		for (IModule mod : ServiceFactory.getModuleService().getModules()) {
			if (mod.getName().equals("mTouch")) {
				this.setCollection(((MTouchController)mod.getController()).getModel().surfaces);
			}
		}

	}


	/**
	 * The property fields are declared after the constructor, but field initialisers run before
	 * the constructor body, so they are already non-null when it sets them.
	 */
	@MCCTrackedProperty
    public final StringProperty surface_horizontal_segment_count = new SimpleStringProperty();

    @MCCTrackedProperty
    public final StringProperty surface_vertical_segment_count = new SimpleStringProperty();
    
    @MCCTrackedProperty
    public final StringProperty surface_horizontal_start_segment = new SimpleStringProperty();
    
    @MCCTrackedProperty
    public final StringProperty surface_vertical_start_segment = new SimpleStringProperty();
    
    @MCCTrackedProperty
    public final StringProperty surface_contact_threshold = new SimpleStringProperty();
    
    @MCCTrackedProperty
    public final StringProperty surface_position_hysteresis = new SimpleStringProperty();
    
    @MCCTrackedProperty
    public final StringProperty surface_resolution = new SimpleStringProperty();
    
    @MCCTrackedProperty
    public final StringProperty surface_deadband = new SimpleStringProperty();
    
    @MCCTrackedProperty
    public final StringProperty surface_aks_group = new SimpleStringProperty();
    
    @MCCTrackedProperty
    public final StringProperty surface_position_filter = new SimpleStringProperty();
    
    @MCCTrackedProperty
    public final BooleanProperty surface_median_filter_enable = new SimpleBooleanProperty();





	protected final void setCollection(TouchItemCollection collection) {
		this.collection = collection;
	}



	/**
	 * Fetches the viewer for the given module and points it at this surface before handing it
	 * back.
	 */
	@Override
	public SurfaceSettingsViewer getViewer(IModule module) {
		SurfaceSettingsViewer viewer = SurfaceSettingsViewer.getViewer(module);
		viewer.setSurface(this);
		return viewer;
	}



	/**
	 * Returns false and touches no buttons when setName rejects the new name; otherwise renames
	 * the matching buttons and returns true.
	 */
	public boolean setSurfaceName(String name){
		String previousName = this.getName();
		if(!this.setName(name)) {
			return false;
		}

		TouchButtonCollection buttons = null;
		for (IModule mod : ServiceFactory.getModuleService().getModules()) {
			if (mod.getName().equals("mTouch")) {
				buttons = ((MTouchController)mod.getController()).getModel().buttons;
			}
		}

		Integer index = 0;

		// Both counts must hold decimal integers here, since they bound the renaming loop below.
		Integer horizontal_segment_count   = Integer.parseInt( this.surface_horizontal_segment_count.getValue());
		Integer vertical_segment_count     = Integer.parseInt( this.surface_vertical_segment_count.getValue());

		// Naming follows the order of the children. With 3 vertical and 3 horizontal segments and
		// the new name "Pad", the first three matched buttons become Pad_Seg_VRTCL0..2 and the
		// next three Pad_Seg_HZNTL0..2; index 0 becomes the vertical start and index 3 the
		// horizontal start. Any further matches keep their names but still move to the new group.
		for (TouchItem ti : buttons.getChildren()){

			if(ti instanceof TouchButton){
				TouchButton button = (TouchButton) ti;

				// Buttons not assigned to any surface are skipped.
				if(button.surface_group == null){continue;}

				String surfaceGroup = button.get_Surface_Group();

				// Compares with the name captured before setName ran, since getName now returns
				// the new one.
				if(surfaceGroup.equals(previousName)){
					if (index < vertical_segment_count) {
						button.setName(name + "_Seg_VRTCL" + index);
						if(index == 0){this.setSurface_vertical_start_segment(button.getName());}
					} else if (index < horizontal_segment_count + vertical_segment_count) {
						button.setName(name + "_Seg_HZNTL" + (index - vertical_segment_count));
						if(index == vertical_segment_count){this.setSurface_horizontal_start_segment(button.getName());}
					}

					index = index + 1;

					// The group is updated after renaming, so the button now belongs to the
					// renamed surface.
					button.set_Surface_Group(name);
				}
			}
		}
		return true;
	}


	public void setStartButtonSettingFixHackBoolean(Boolean state) {
		startSegmentSettingFixHackBoolean = state;
	}

	public Boolean getStartButtonSettingFixHackBoolean() {
		return startSegmentSettingFixHackBoolean;
	}

	/**
	 * Asks the button collection for an unused AKS group, stores it and returns it; if no "mTouch"
	 * module is found, the current group is returned unchanged.
	 */
	public String setSurface_AKS_Group(){

		String aks_group = this.getSurface_AKS_Group();
		TouchButtonCollection buttons = null;
		
		for (IModule mod : ServiceFactory.getModuleService().getModules()) {
			if (mod.getName().equals("mTouch")) {
				buttons = ((MTouchController)mod.getController()).getModel().getButtonCollection();
			}
		}
		if(buttons != null){
			aks_group = buttons.get_Unused_AKS_Group();
			this.setSurface_AKS_Group(aks_group);
		}
		return aks_group;
	};



	public boolean setSurface_AKS_Group(String aksgrp){
		this.surface_aks_group.set(aksgrp);
		return true;
	};

	public String getSurface_AKS_Group(){
		return this.surface_aks_group.get();
	};

	/**
	 * Accepts only digits, 0..65535. An empty string is stored and returns true. A digit string
	 * beyond int range returns false.
	 */
	public boolean setSurfaceContactSizeThreshold(String threshold){
		if (threshold.matches("\\d*")) {
			if(threshold.isEmpty()) {
				this.surface_contact_threshold.set(threshold);
				return true;
			}
			Integer thresholdValue;
			try {
				// A digit string longer than int range, such as "99999999999", fails here and
				// returns false instead of throwing.
				thresholdValue = Integer.parseInt(threshold);
			} catch (NumberFormatException e) {
				return false;
			}
			// For example "70000" parses but exceeds 65535, so the property keeps its old value.
			if (thresholdValue >= min_Uint && thresholdValue <= max_Uint16) {
				this.surface_contact_threshold.set(threshold);
				return true;
			}
		}      
		return false;
	};

	public String getSurfaceContactSizeThreshold(){
		return this.surface_contact_threshold.get();
	};

	/**
	 * Same pattern as the threshold setter but bounded to 0..255: "255" is stored, "256" returns
	 * false, an empty string is stored.
	 */
	public boolean setSurfacePositionHysteresis(String hysteresis){
		if (hysteresis.matches("\\d*")) {
			if(hysteresis.isEmpty()) {
				this.surface_position_hysteresis.set(hysteresis);
				return true;
			}
			Integer hysteresisValue;
			try {
				hysteresisValue = Integer.parseInt(hysteresis);
			} catch (NumberFormatException e) {
				return false;
			}
			if (hysteresisValue >= min_Uint && hysteresisValue <= max_Uint8) {
				this.surface_position_hysteresis.set(hysteresis);
				return true;
			}
		}
		return false;
	};

	public String getSurfacePositionHysteresis(){
		return this.surface_position_hysteresis.get();
	};

	/**
	 * Bounded to 0..15; there is no catch around parseInt here, so a digit string too long for int
	 * throws NumberFormatException to the caller.
	 */
	public boolean setSurfaceResolution(String resolution){
		if (resolution.matches("\\d*")) {
			if(resolution.isEmpty()) {
				this.surface_resolution.set(resolution);
				return true;
			}
			Integer resolutionValue = Integer.parseInt(resolution);
			if (resolutionValue >= min_Uint && resolutionValue <= max_Uint4) {
				this.surface_resolution.set(resolution);
				return true;
			}
		}
		return false;
	};

	public String getSurfaceResolution(){
		return this.surface_resolution.get();
	};

	/**
	 * Same checks as the resolution setter, including the uncaught overflow: "15" is stored, "16"
	 * returns false.
	 */
	public boolean setSurfaceDeadband(String deadband){
		if (deadband.matches("\\d*")) {
			if(deadband.isEmpty()) {
				this.surface_deadband.set(deadband);
				return true;
			}
			Integer deadbandValue = Integer.parseInt(deadband);
			if (deadbandValue >= min_Uint && deadbandValue <= max_Uint4) {
				this.surface_deadband.set(deadband);
				return true;
			}
		}
		return false;
	};

	public String getSurfaceDeadband(){
		return this.surface_deadband.get();
	};

	// set the current state of the median filer selection box
	public boolean setSurfaceMedianFilterEnable(Boolean enabled){
		this.surface_median_filter_enable.set( enabled);
		return true;
	};

	// return the current state of the median filer selection box
	public Boolean isSurfaceMedianFilterEnabled(){
		// Compares the boxed value with Boolean.TRUE, so the result is true only when the property
		// holds true.
		return this.surface_median_filter_enable.getValue().equals(Boolean.TRUE);
	};

	// set the current state of the position filter text combo-box selection 
	public boolean setSurfacePositionFilter(String positionFilter){
		if (positionFilter.matches("\\d*")) {
			if(positionFilter.isEmpty()) {
				return false;
			}
			if(positionFilter.equals(SURFACE_POSITION_FILTER_OPTIONS.get(0))){
				surface_position_filter.set("0");
			}
			if(positionFilter.equals(SURFACE_POSITION_FILTER_OPTIONS.get(1))){
				surface_position_filter.set("1");
			}
			if(positionFilter.equals(SURFACE_POSITION_FILTER_OPTIONS.get(2))){
				surface_position_filter.set("2");
			}
			if(positionFilter.equals(SURFACE_POSITION_FILTER_OPTIONS.get(3))){
				surface_position_filter.set("3");
			}	
			// The result reflects membership in the options list, which matches whether one of the
			// branches above stored an index.
			return SURFACE_POSITION_FILTER_OPTIONS.contains(positionFilter);
		}
		return false;
	};

	// return the current state of the position filter text combo-box selection 
	public String getSurfacePositionFilter(){
		return this.surface_position_filter.get();
	};

	/**
	 * Segment counts are stored without checks; setSurfaceName parses them later as integers.
	 */
	public boolean setSurface_horizontal_segment_count(String count){
		this.surface_horizontal_segment_count.set(count);
		return true;
	};
	public String getSurface_horizontal_segment_count(){
		return this.surface_horizontal_segment_count.get();
	};
	public boolean setSurface_vertical_segment_count(String count){
		this.surface_vertical_segment_count.set(count);
		return true;
	};
	public String getSurface_vertical_segment_count(){
		return this.surface_vertical_segment_count.get();
	};


	/**
	 * Start segment names are written by setSurfaceName when it renames the first horizontal or
	 * vertical button.
	 */
	public boolean setSurface_horizontal_start_segment(String name){
		this.surface_horizontal_start_segment.set(name);
		return true;
	}
	public String getSurface_horizontal_start_segment(){
		return this.surface_horizontal_start_segment.get();
	}



	public boolean setSurface_vertical_start_segment(String name){
		this.surface_vertical_start_segment.set(name);
		return true;
	}
	public String getSurface_vertical_start_segment(){
		return this.surface_vertical_start_segment.get();
	}







}
