/*
 * Drives the slider collection panel: a create form with two count fields and Add and Cancel
 * buttons, plus two radio buttons that choose the interface method. getViewer lazily builds one
 * shared instance from SliderCollection.fxml. setCollection must run before the handlers, because
 * it stores the slider model and fetches the controller's button collection, which the Add handler
 * uses. Add creates the requested sliders, gives each one a row of segment buttons and hands each
 * segment the next unassigned sensor from the controller's sensor collection. The create form is
 * shown by inserting its grid into the VBox and hidden by removing it, and the create button stays
 * disabled while the form is shown.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.slider;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemCollectionViewer;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.button.TouchButton;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.button.TouchButtonCollection;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.controller.MTouchController;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensor;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensorCollection;

import java.net.URL;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

public class SliderCollectionViewer extends TouchItemCollectionViewer{

    private static final URL fxmlResourceURL = SliderCollectionViewer.class.getResource("SliderCollection.fxml");
    /**
     * Single shared instance returned by getViewer; it is created on the first call with the
     * module passed then, and later module arguments are ignored.
     */
    private static SliderCollectionViewer viewer = null;
    private TouchSliderCollection model;
    private TouchButtonCollection buttonModel;

    @FXML public Button createNewSliderPushButton;

    @FXML public RadioButton slider_IM_Callback_RadioButton;
    @FXML public RadioButton slider_IM_Polling_RadioButton;

    @FXML public GridPane slider_create_GridPane;

    @FXML public Label slider_number_Label;
    @FXML public TextField slider_count_Textfield;
    @FXML public TextField slider_segmentCount_Textfield;
    @FXML public Button slider_add_Button;
    @FXML public Button slider_cancel_Button;
    @FXML public VBox slider_Vbox;

    public static SliderCollectionViewer createViewer(IModule module, ClassLoader cl) {
        // The module is stored after loading so that later handlers can reach the MTouchController
        // through it.
        SliderCollectionViewer v = BaseViewer.<SliderCollectionViewer>createViewer(new FXMLLoader(SliderCollectionViewer.fxmlResourceURL), cl);
        v.module = module;
        return v;
    }

    public static SliderCollectionViewer getViewer(IModule module) {
        if (viewer == null) {
            viewer = createViewer(module, SliderCollectionViewer.class.getClassLoader());
        }
        return viewer;
    }

    public void setCollection(TouchSliderCollection collection) {
        this.model = collection;
        // The flag is held true only while the stored interface selection is copied into the radio
        // buttons below.
        model.setIgnoreSettingParameterFixHackBoolean(true);
        this.buttonModel = ((MTouchController)module.getController()).getModel().buttons;
        // The create form is removed unless the create button is disabled, so a creation still in
        // progress keeps its form visible when the collection is set again.
        if (createNewSliderPushButton.isDisabled() == false) {
            slider_Vbox.getChildren().remove(slider_create_GridPane);
        }
        // A selection string containing "0" anywhere selects callback; any other string selects
        // polling.
        if(model.getInterfaceSelection().contains("0")){
            slider_IM_Callback_RadioButton.setSelected(true);
        }else{
            slider_IM_Polling_RadioButton.setSelected(true);
        }
        model.setIgnoreSettingParameterFixHackBoolean(false);
        // When the count field loses focus, text that is not all digits or lies outside 1 to 12 is
        // reset to "1". For example, "07" stays, "013" becomes "1" because 13 > 12, and "abc" or
        // an empty field becomes "1".
        slider_count_Textfield.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == false) {
                if(slider_count_Textfield.getText().matches("0*\\d{1,9}")){
                    if ((Integer.parseInt(slider_count_Textfield.getText()) < 1) || (Integer.parseInt(slider_count_Textfield.getText()) > 12)) {
                        slider_count_Textfield.setText("1");
                    }
                }else{
                    slider_count_Textfield.setText("1");
                }
            }
        });
        // Same check for the segment count with the range 1 to 35; for example, "35" stays and
        // "36" becomes "1".
        slider_segmentCount_Textfield.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == false) {
                if(slider_segmentCount_Textfield.getText().matches("0*\\d{1,9}")){
                    if ((Integer.parseInt(slider_segmentCount_Textfield.getText()) < 1) || (Integer.parseInt(slider_segmentCount_Textfield.getText()) > 35)) {
                        slider_segmentCount_Textfield.setText("1");
                    }
                }else{
                    slider_segmentCount_Textfield.setText("1");
                }
            }
        });
    }

    @FXML
    public void handleCreateNewSliderPushButtonAction(ActionEvent event) {
        if (slider_Vbox.getChildren().contains(slider_create_GridPane) == false) {
            // Index 1 places the form directly after the VBox's first child, and the contains
            // check keeps it from being added twice.
            slider_Vbox.getChildren().add(1, slider_create_GridPane);
        }
        createNewSliderPushButton.setDisable(true);
    }

    @FXML
    public void handleSliderAddAction(ActionEvent event) {
        // Both counts are parsed from text that the focus listeners in setCollection reset to "1"
        // when it is invalid as the field loses focus.
        Integer number_of_Slider = Integer.parseInt(slider_count_Textfield.getText());
        String slider_segmentCount = slider_segmentCount_Textfield.getText();
        Integer number_of_Segments = Integer.parseInt(slider_segmentCount);
        TouchSensorCollection sensorModel = ((MTouchController)module.getController()).getModel().sensors;

        ObservableList<TouchItem> sensor_items = sensorModel.getChildren();
        // k indexes the sensor list and is never reset, so the search for free sensors continues
        // where the previous segment stopped, across all sliders created in this call. Example:
        // with sensors [assigned, free, free], the first segment gets sensor 1 and k becomes 2;
        // once k reaches the end, the remaining segments get no sensor.
        Integer k = 0;
        for (Integer i=0; i < number_of_Slider; i++) {
            TouchSlider slider = this.model.add();
            String sliderName = slider.getName();
            // The AKS group returned here is copied to every segment button of this slider.
            String slider_aks_group = slider.setSlider_AKS_Group();
            for (Integer j=0; j < number_of_Segments; j++) {
                TouchButton button = this.buttonModel.add();
                if (j == 0) {
                    // On the first segment only, the slider's start segment name is set to the
                    // slider name itself.
                    slider.setSliderStartSegmentName(sliderName);
                }
                // Segment buttons are named and grouped by the slider name: for a slider named S
                // with 3 segments they become S_Seg0, S_Seg1 and S_Seg2. The settings viewer's
                // delete and AKS handlers find them through this slider group.
                button.setName(sliderName + "_Seg" + j);
                button.set_AKS_Group(slider_aks_group);
                button.set_Slider_Group(sliderName);
                // assign the next free sensor to this segment
                while (k < sensor_items.size()){
                    TouchSensor sensor = (TouchSensor)sensor_items.get(k);
                    // Sensors that are already assigned still advance k, so they are not examined
                    // again for later segments.
                    if (sensor.isSensorAssigned().equals(false)) {
                        button.setSensor(sensor);
                        sensor.setSensorAssignedState(true);
                        k++;
                        break;
                    }
                    k++;
                }
            }
            // The segment count is stored as the entered text, which the settings viewer later
            // parses to know how many buttons to delete.
            slider.setSliderSegmentCount(slider_segmentCount);
        }
        slider_Vbox.getChildren().remove(slider_create_GridPane);
        createNewSliderPushButton.setDisable(false);
    }

    @FXML
    public void handleSliderCancelAction(ActionEvent event) {
        slider_Vbox.getChildren().remove(slider_create_GridPane);
        createNewSliderPushButton.setDisable(false);
    }

    @FXML
    public void handleSlider_IM_Callback_RadioButtonAction(ActionEvent event) {
        // Only the model is updated here; the radio buttons are set from the model in
        // setCollection.
        this.model.setInterfaceMethod(TouchSlider.INTERFACE_CALLBACK.get());
    }

    @FXML
    public void handleSlider_IM_Polling_RadioButtonAction(ActionEvent event) {
        this.model.setInterfaceMethod(TouchSlider.INTERFACE_MAINLOOP.get());
    }
}
