/*
 * Holds the mTouch model's list of sliders together with one interface selection setting shared by
 * all of them. New sliders get the lowest free "SliderN" name, are bound back to this collection
 * and are appended to the observable list. Only TouchSlider instances can be removed. getChildren
 * hands generic collection code the same list viewed as TouchItems. getViewer returns a viewer
 * bound to this collection.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.slider;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouchModel;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemCollection;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TouchSliderCollection extends TouchItemCollection {
    /**
     * Has no initialiser, so it stays null until setIgnoreSettingParameterFixHackBoolean is
     * called. Callers of the getter may therefore receive null.
     */
    Boolean ignoreSettingParameterFixHackBoolean;

    /*===========================================================================================*
     * CLASS CONSTANTS
     *===========================================================================================*/
    public static final String COLLECTION_NAME = "Sliders";

    /*===========================================================================================*
     * DEFAULT VALUES
     *===========================================================================================*/
    private final Integer minUnsignedInteger = 1;
    private final Integer maxUnsignedInteger = 65535;

    /*===========================================================================================*
     * CLASS PROPERTIES
     *===========================================================================================*/
    @MCCTrackedProperty
    public final StringProperty slider_interface_selection = new SimpleStringProperty();

    @MCCTrackedProperty
    public ObservableList<TouchSlider> items = FXCollections.<TouchSlider>observableArrayList();

    /*===========================================================================================*
     * CONSTRUCTOR
     *===========================================================================================*/
    public TouchSliderCollection(MTouchModel model) {
        super(model);
        this.setDefaultValues();
    }

    private void setDefaultValues() {
        // Seeds the selection with TouchSlider.DEFAULT_SLIDER_INTERFACE_SELECTION, which is the
        // callback value "0".
        slider_interface_selection.set(TouchSlider.DEFAULT_SLIDER_INTERFACE_SELECTION.get());
    }
    
    public void setIgnoreSettingParameterFixHackBoolean(Boolean state) {
    	ignoreSettingParameterFixHackBoolean = state;
    }
    
    public Boolean getIgnoreSettingParameterFixHackBoolean() {
    	return ignoreSettingParameterFixHackBoolean;
    }

    /*===========================================================================================*
     * METHODS
     *===========================================================================================*/
    @Override
    public TouchSlider add() {
        String sliderName = "";

        //The loop ends once a free name has been found and stored in sliderName
        Integer i = 1;
        // Tries "Slider1", "Slider2" and so on until a name matches no existing item. With items
        // "Slider1" and "Slider3", it rejects "Slider1" and picks "Slider2". The search always
        // ends because the list is finite.
        do {
            boolean valid = true;
            String name = "Slider" + i++;

            //Loop through all items checking if name is already set, if it is, search with new name
            for (TouchItem ti : this.items) {
                if (ti.getName().equals(name)) {
                    valid = false;
                    break;
                }
            }

            if (valid) {
                sliderName = name;
            }

        } while (sliderName.equals(""));

        //Add slider to collection
        TouchSlider slider = new TouchSlider();
        slider.setName(sliderName);
        // Replaces the collection that the TouchSlider constructor found through the module
        // lookup, so the slider points at the list it is added to.
        slider.setCollection(this);
        this.items.add(slider);

        return slider;
    }

    @Override
    public void remove(TouchItem item) {
        // Items of any other type are ignored without any signal to the caller.
        if (item instanceof TouchSlider) {
            this.items.remove(item);
        }
    }

    public void setInterfaceMethod(String interface_selection) {
        slider_interface_selection.set(interface_selection);
    }

    public String getInterfaceSelection() {
        return slider_interface_selection.get();
    }

    /*===========================================================================================*
     * ACCESSOR AND MUTATORS
     *===========================================================================================*/
    @Override
    public ObservableList<TouchItem> getChildren() {
        //Check that TouchSlider really is a TouchItem when assertions are enabled
        assert (TouchItem.class.isAssignableFrom(TouchSlider.class));
        //Keep both code checkers and compilers happy
        return (ObservableList<TouchItem>) (ObservableList<?>) this.items;
    }

    @Override
    public SliderCollectionViewer getViewer(IModule module) {
        // The viewer obtained for the module is bound to this collection before being returned.
        SliderCollectionViewer viewer = SliderCollectionViewer.getViewer(module);
        viewer.setCollection(this);
        return viewer;
    }

    @Override
    public String getName() {
        // Always reports the fixed name "Sliders", whatever the collection holds.
        return TouchSliderCollection.COLLECTION_NAME;
    }

}
