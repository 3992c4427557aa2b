/*
 * Models one capacitive touch slider or wheel as a set of tracked string settings: type, start
 * segment, segment count, threshold, hysteresis, resolution, deadband and AKS group. A settings
 * viewer edits these values. Each numeric setter takes only digit strings, treats an empty string
 * as clearing the value, and range-checks the parsed number before storing it. On rejection it
 * returns false and leaves the old value in place. Renaming a slider also renames and regroups the
 * button segments that belonged to the old name, then rebuilds the start segment name from the new
 * name. The constructor and two methods reach the shared model's slider and button collections by
 * finding the module named "mTouch" through the module service.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.slider;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemCollection;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.button.TouchButton;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.button.TouchButtonCollection;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.controller.MTouchController;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TouchSlider extends TouchItem {
	 /**
	  * Reset to false in the constructor and otherwise only read and written through
	  * setStartButtonSettingFixHackBoolean and getStartButtonSettingFixHackBoolean.
	  */
	 Boolean startSegmentSettingFixHackBoolean = false;

    /*===========================================================================================*
     * DEFAULT VALUES
     *===========================================================================================*/
    public static final StringProperty DEFAULT_NAME_PREFIX = new SimpleStringProperty("Slider");

    public static final StringProperty DEFAULT_SLIDER_TYPE = new SimpleStringProperty("Slider");
    /**
     * Choices offered for slider_type; setSliderType itself stores any string without checking it
     * against this list.
     */
    public static final ObservableList<String> SLIDER_TYPE_OPTIONS = FXCollections.<String>observableArrayList("Slider", "Wheel");

    public static final StringProperty DEFAULT_SLIDER_THRESHOLD = new SimpleStringProperty("100");
    public static final StringProperty DEFAULT_SLIDER_HYSTERESIS = new SimpleStringProperty("15");
    
    public static final StringProperty DEFAULT_SLIDER_RESOLUTION = new SimpleStringProperty("8");
    public static final StringProperty DEFAULT_SLIDER_DEADBAND = new SimpleStringProperty("0");
    public static final StringProperty INTERFACE_CALLBACK = new SimpleStringProperty("0");
    public static final StringProperty INTERFACE_MAINLOOP = new SimpleStringProperty("1");
    /**
     * Copies the string value of INTERFACE_CALLBACK ("0") once at class initialisation, so later
     * changes to INTERFACE_CALLBACK do not reach this default; TouchSliderCollection uses it to
     * seed its interface selection.
     */
    public static final StringProperty DEFAULT_SLIDER_INTERFACE_SELECTION = new SimpleStringProperty(INTERFACE_CALLBACK.getValue());
    public static final StringProperty DEFAULT_SLIDER_AKS_GROUP_ENABLED = new SimpleStringProperty("false");
    public static final StringProperty DEFAULT_SLIDER_AKS_GROUP = new SimpleStringProperty("No_AKS_Group");
    public static final ObservableList<String> SLIDER_RESOLUTION_OPTIONS = FXCollections.<String>observableArrayList("2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12");
    public static final ObservableList<String> SLIDER_DEADBAND_OPTIONS = FXCollections.<String>observableArrayList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15");

    /**
     * Inclusive bounds for the setters: 0 is the lower bound for all of them. 15 caps resolution
     * and deadband, 255 caps segment count and hysteresis, and 65535 caps the threshold.
     */
    private final Integer min_Uint = 0;
    private final Integer max_Uint4 = 15;
    private final Integer max_Uint8 = 255;
    private final Integer max_Uint16 = 65535;

    /*===========================================================================================*
     * CLASS PROPERTIES
     *===========================================================================================*/
    @MCCTrackedProperty
    public final StringProperty slider_type = new SimpleStringProperty();

    @MCCTrackedProperty
    public final StringProperty slider_startSegment_name = new SimpleStringProperty();

    @MCCTrackedProperty
    public final StringProperty slider_segment_count = new SimpleStringProperty();

    @MCCTrackedProperty
    public final StringProperty slider_contact_threshold = new SimpleStringProperty();

    @MCCTrackedProperty
    public final StringProperty slider_position_hysteresis = new SimpleStringProperty();

    @MCCTrackedProperty
    public final StringProperty slider_resolution = new SimpleStringProperty();

    @MCCTrackedProperty
    public final StringProperty slider_deadband = new SimpleStringProperty();

    @MCCTrackedProperty
    public final StringProperty slider_aks_group = new SimpleStringProperty();


    /*===========================================================================================*
     * CONSTRUCTOR
     *===========================================================================================*/
    public TouchSlider() {
    	startSegmentSettingFixHackBoolean = false;
    	
        // Only these six settings get defaults; slider_startSegment_name and slider_segment_count
        // keep the null initial value of a SimpleStringProperty, which toString handles.
        slider_type.set(DEFAULT_SLIDER_TYPE.get());
        slider_contact_threshold.set(DEFAULT_SLIDER_THRESHOLD.get());
        slider_position_hysteresis.set(DEFAULT_SLIDER_HYSTERESIS.get());
        slider_resolution.set(DEFAULT_SLIDER_RESOLUTION.get());
        slider_deadband.set(DEFAULT_SLIDER_DEADBAND.get());
        slider_aks_group.set(DEFAULT_SLIDER_AKS_GROUP.get());

        // Binds the new slider to the model's slider collection; if several modules share the
        // name, the last match wins. TouchSliderCollection.add later replaces this binding with
        // setCollection(this).
        for (IModule module : ServiceFactory.getModuleService().getModules()) {
            if (module.getName().equals("mTouch")) {
                this.setCollection(((MTouchController) module.getController()).getModel().sliders);
            }
        }
    }

    protected final void setCollection(TouchItemCollection collection) {
        this.collection = collection;
    }

    @Override
    public String toString() {
        // With name "Slider1" and no start segment (null or empty) this yields "Slider1 : No
        // segment selected"; with start segment "Slider1_Seg0" it yields "Slider1 : Slider1_Seg0".
        if (this.slider_startSegment_name == null || this.slider_startSegment_name.getValue() == null || this.slider_startSegment_name.getValue().equals("")) {
            return this.getName() + " : No segment selected";
        } else {
            return this.getName() + " : " + this.slider_startSegment_name.getValue();
        }
    }

    @Override
    public SliderSettingsViewer getViewer(IModule module) {
        // The viewer obtained for the module is pointed at this slider before being returned, so
        // the settings it shows and edits are this slider's.
        SliderSettingsViewer viewer = SliderSettingsViewer.getViewer(module);
        viewer.setSlider(this);
        return viewer;
    }

    /**
     * Returns false with nothing changed when setName rejects the name; otherwise every button
     * grouped under the previous name is moved to the new one and true is returned.
     */
    public boolean setSliderName(String name) {
        String previousName = this.getName();

        //Check if the new name is valid
        if (!setName(name)) {
            return false;
        }

        //Collection of buttons
        TouchButtonCollection buttons = null;
        // The button collection comes from the same "mTouch" module lookup as in the constructor.
        for (IModule module : ServiceFactory.getModuleService().getModules()) {
            if (module.getName().equals("mTouch")) {
                buttons = ((MTouchController) module.getController()).getModel().buttons;
            }
        }

        //Loop through the collection and match all the buttons
        Integer i = 0;
        // Matching buttons are numbered in collection order. Example: old name "Slider1", new name
        // "Knob" and two buttons grouped under "Slider1" become "Knob_Seg0" and "Knob_Seg1", and
        // their slider group becomes "Knob".
        for (TouchItem ti : buttons.getChildren()) {
            if (ti instanceof TouchButton) {
                TouchButton button = (TouchButton) ti;
                if (button.slider_group != null) {
                    String sliderGroup = button.get_Slider_Group();
                    if (sliderGroup.equals(previousName)) {
                        button.setName(name + "_Seg" + i);
                        i++;
                        button.set_Slider_Group(name);
                    }
                }
            }
        }
        
        // Set the start segment name after the buttons have been renamed
        setSliderStartSegmentName(name);
        return true;
    }

    /**
     * @param name
     * @return true
     */
    public boolean setSliderStartSegmentName(String name) {
        // The start segment is always the slider name plus "_Seg0", which matches the first button
        // renamed by setSliderName. notifyChange then tells listeners that this slider changed.
        this.slider_startSegment_name.set(name + "_Seg0");
        this.notifyChange(this);
        return true;
    }

    /**
     * @return slider start segment name
     */
    public String getSliderStartSegmentName() {
        return this.slider_startSegment_name.getValue();
    }
    
    public void setStartButtonSettingFixHackBoolean(Boolean boo) {
    	startSegmentSettingFixHackBoolean = boo;
    }
    
    public Boolean getStartButtonSettingFixHackBoolean() {
    	return startSegmentSettingFixHackBoolean;
    }

    /**
     * @param count
     * @return true if the count is within bounds
     */
    public boolean setSliderSegmentCount(String count) {
        //Verify that count is only numbers
        if (count.matches("\\d*")) {
            //Count is empty -> clear value
            if (count.isEmpty()) {
                this.slider_segment_count.set(count);
                return true;
            }

            //If count is out of range
            Integer countValue = Integer.parseInt(count);
            // Accepts 0 through 255. For example, "12" is stored while "300" returns false and
            // keeps the previous count.
            if (!(countValue >= this.min_Uint && countValue <= this.max_Uint8)) {
                return false;
            }

            //set count
            this.slider_segment_count.set(count);
            return true;
        }

        //Return false if the count wasn't set
        return false;
    }

    /**
     * @return segment count
     */
    public String getSliderSegmentCount() {
        return this.slider_segment_count.get();
    }

    /**
     * @param threshold
     * @return true if threshold is in bounds
     */
    public boolean setSliderThreshold(String threshold) {
        //Verify that threshold is only numbers
        if (threshold.matches("\\d*")) {
            //If the value is empty clear
            if (threshold.isEmpty()) {
                this.slider_contact_threshold.set(threshold);
                return true;
            }

            //If threshold is out of range
            Integer thresholdValue;
            try {
                // The digit-only check allows strings longer than an int can hold, such as
                // "99999999999". The resulting NumberFormatException is reported as a rejection
                // here rather than being thrown.
                thresholdValue = Integer.parseInt(threshold);
            } catch (NumberFormatException e) {
                return false;
            }
            // Accepts 0 through 65535. For example, "70000" passes the digit check and parses but
            // returns false.
            if (!(thresholdValue >= this.min_Uint && thresholdValue <= this.max_Uint16)) {
                return false;
            }
            this.slider_contact_threshold.set(threshold);
            return true;
        }
        return false;
    }

    /**
     * @return threshold
     */
    public String getSliderThreshold() {
        return this.slider_contact_threshold.get();
    }

    /**
     * @param hysteresis
     * @return true if in range
     */
    public boolean setSliderPositionHysteresis(String hysteresis) {
        //Only numbers
        if (hysteresis.matches("\\d*")) {
            //If value is empty clear
            if (hysteresis.isEmpty()) {
                this.slider_position_hysteresis.set(hysteresis);
                return true;
            }

            //If hysteresis is out of range
            Integer hysteresisValue;
            try {
                // As with the threshold, an overlong digit string fails to parse and is treated as
                // a rejected value.
                hysteresisValue = Integer.parseInt(hysteresis);
            } catch (NumberFormatException e) {
                return false;
            }
            // Accepts 0 through 255; "256" returns false and leaves the stored hysteresis as it
            // was.
            if (!(hysteresisValue >= this.min_Uint && hysteresisValue <= this.max_Uint8)) {
                return false;
            }

            //set hysteresis
            this.slider_position_hysteresis.set(hysteresis);
            return true;
        }

        //failed to set hysteresis
        return false;
    }

    /**
     * @return hysteresis
     */
    public String getSliderPositionHysteresis() {
        return this.slider_position_hysteresis.get();
    }

    /**
     * @param resolution
     * @return true if in range
     */
    public boolean setSliderResolution(String resolution) {
        //Verify only numbers
        if (resolution.matches("\\d*")) {
            //If value is empty clear
            if (resolution.isEmpty()) {
                this.slider_resolution.set(resolution);
                return true;
            }

            //If resolution is out of range
            Integer resolutionValue = Integer.parseInt(resolution);

            // The bound is max_Uint4, so 0 through 15 are accepted. For example, "16" returns
            // false.
            if (!(resolutionValue >= this.min_Uint && resolutionValue <= this.max_Uint4)) {
                return false;
            }
            this.slider_resolution.set(resolution);
            return true;
        }

        return false;
    }

    /**
     * @return resolution
     */
    public String getSliderResolution() {
        return this.slider_resolution.get();
    }

    /**
     * @param deadband
     * @return true if in range
     */
    public boolean setSliderDeadband(String deadband) {
        //Verify this is a number
        if (deadband.matches("\\d*")) {
            //If value is empty clear
            if (deadband.isEmpty()) {
                this.slider_deadband.set(deadband);
                return true;
            }

            //If deadband is out of range
            Integer deadbandValue = Integer.parseInt(deadband);
            // Deadband uses the same 0 through 15 bound as resolution. That matches the sixteen
            // entries of SLIDER_DEADBAND_OPTIONS.
            if (!(deadbandValue >= this.min_Uint && deadbandValue <= this.max_Uint4)) {
                return false;
            }

            //set deadband
            this.slider_deadband.set(deadband);
            return true;
        }

        return false;
    }

    /**
     * @return deadband
     */
    public String getSliderDeadband() {
        return this.slider_deadband.get();
    }
    
    /**
     * Asks the model's button collection for an AKS group not yet in use, stores it on this slider
     * and returns it. When no "mTouch" module is found, the current group is returned unchanged.
     */
    public String setSlider_AKS_Group(){

    	String aks_group = this.getSlider_AKS_Group(); // current group
    	
        TouchButtonCollection buttons = null;
        for (IModule module : ServiceFactory.getModuleService().getModules()) {
            if (module.getName().equals("mTouch")) {
                buttons = ((MTouchController) module.getController()).getModel().getButtonCollection();
            }
        }

        if(buttons != null){

	    	aks_group = buttons.get_Unused_AKS_Group();
	        this.setSlider_AKS_Group(aks_group);
    	}

        return aks_group;
    }
    
    /**
     * Set aks group
     * @return true
     */
    public boolean setSlider_AKS_Group( String aksgrp ) {

		// Stores the given group as is, with no check against existing groups.
		this.slider_aks_group.set( aksgrp );
		
        return true;
    }
    
    /**
     * @return aks group
     */
    public String getSlider_AKS_Group() {
        return this.slider_aks_group.get();
    }
    
    /**
     * @param sldtyp
     * @return true
     */
    public boolean setSliderType(String sldtyp) {
		// Stores any string, including values outside SLIDER_TYPE_OPTIONS, and always reports
		// success.
		this.slider_type.set(sldtyp);
        return true;
    }

    /**
     * @return slider type
     */
    public String getSliderType() {
        return this.slider_type.get();
    }


}
