/*
 * Shows and edits one slider's settings: name, type, start segment, contact threshold, position
 * hysteresis, resolution, deadband and AKS group. getViewer lazily builds a single shared instance
 * from SliderSettings.fxml, and setSlider points it at a slider by filling the combo boxes,
 * binding the text fields through the binder and watching the start segment name. The combo
 * handlers write the selection back to the slider, and the AKS group handler also copies it to the
 * slider's segment buttons, found by their slider group matching the slider name. Deleting frees
 * each segment button's sensor, removes those buttons from the controller's button collection and
 * then removes the slider from its own collection.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.slider;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemViewer;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.button.TouchButton;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.button.TouchButtonCollection;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.controller.MTouchController;

import java.net.URL;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

public class SliderSettingsViewer extends TouchItemViewer {

    private static final URL fxmlResourceURL = SliderSettingsViewer.class.getResource("SliderSettings.fxml");
    private static SliderSettingsViewer viewer = null;
    TouchSlider model;
    /**
     * Kept so that setSlider can detach it from the previous slider before attaching it to a new
     * one.
     */
    private ChangeListener<String> startSegmentListener = null;

    @FXML public Label sliderSettingsLabel;
    @FXML public Button deleteSliderPushButton;
    @FXML public Label sliderNameLabel;
    @FXML public TextField sliderNameTextField;
    @FXML public Label sliderTypeLabel;
    @FXML public ComboBox<String> sliderTypeComboBox;
    @FXML public Label sliderStartSegmentLabel;
    @FXML public TextField sliderStartSegmentTextField;
    @FXML public Label sliderContactThresholdLabel;
    @FXML public TextField sliderContactThresholdTextField;
    @FXML public Label sliderPositionHysteresisLabel;
    @FXML public TextField sliderPositionHysteresisTextField;
    @FXML public Label sliderResolutionLabel;
    @FXML public ComboBox<String> sliderResolutionComboBox;
    @FXML public Label sliderDeadbandLabel;
    @FXML public ComboBox<String> sliderDeadbandComboBox;
    @FXML public Label sliderAKSGroupLabel;
    @FXML public ComboBox<String> sliderAKSGroupComboBox;

    public static SliderSettingsViewer createViewer(IModule module, ClassLoader cl) {
        SliderSettingsViewer v = BaseViewer.<SliderSettingsViewer>createViewer(new FXMLLoader(SliderSettingsViewer.fxmlResourceURL), cl);
        v.module = module;
        return v;
    }

    public static SliderSettingsViewer getViewer( IModule module ) {
        if(viewer == null) {
            viewer = createViewer(module, SliderSettingsViewer.class.getClassLoader());
        }
        return viewer;
    }

    public void setSlider(TouchSlider slider) {
        // Detaching first stops later changes to the old slider's start segment name from
        // overwriting the field after the switch.
        if (this.model != null && startSegmentListener != null) {
            this.model.slider_startSegment_name.removeListener(startSegmentListener);
        }
        this.model = slider;
        // The start segment field is read-only: it is filled once here and then kept current by
        // the listener added below.
        viewer.disable_SetStartSegmentName();

        sliderStartSegmentTextField.textProperty().setValue(model.slider_startSegment_name.get());

        // In JavaFX, changing a combo box value fires its action event, so these calls can run the
        // handlers below; model must therefore be assigned before them.
        sliderTypeComboBoxInit();
        sliderAKSGroupComboBoxInit();
        sliderResolutionComboBoxInit();
        sliderDeadbandComboBoxInit();

        // Name, contact threshold and hysteresis are bound through the binder, with the model
        // setter passed for writes coming from the field.
        getBinder().bind(sliderNameTextField.textProperty(), model.getNameProperty(), model::setSliderName);

        startSegmentListener = new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
              sliderStartSegmentTextField.textProperty().setValue (newValue);
            }
        };
        model.slider_startSegment_name.addListener(startSegmentListener);

        getBinder().bind(sliderContactThresholdTextField.textProperty(), model.slider_contact_threshold, model::setSliderThreshold);
        getBinder().bind(sliderPositionHysteresisTextField.textProperty(), model.slider_position_hysteresis, model::setSliderPositionHysteresis);
    }

    private void sliderTypeComboBoxInit(){
        // The default is only the prompt text shown when no value is set; the slider's own value
        // is applied last.
        sliderTypeComboBox.setPromptText(TouchSlider.DEFAULT_SLIDER_TYPE.get());
        sliderTypeComboBox.setItems(TouchSlider.SLIDER_TYPE_OPTIONS);
        sliderTypeComboBox.setValue(model.slider_type.getValue());
    }

    private void sliderAKSGroupComboBoxInit(){
        sliderAKSGroupComboBox.setItems(TouchButton.BUTTON_AKSGROUP_OPTIONS);
        sliderAKSGroupComboBox.setValue(model.slider_aks_group.getValue());
    }

    private void sliderDeadbandComboBoxInit(){
        sliderDeadbandComboBox.setPromptText(TouchSlider.DEFAULT_SLIDER_DEADBAND.get());
        sliderDeadbandComboBox.setItems(TouchSlider.SLIDER_DEADBAND_OPTIONS);
        sliderDeadbandComboBox.setValue(model.slider_deadband.getValue());
    }

    private void sliderResolutionComboBoxInit(){
        sliderResolutionComboBox.setPromptText(TouchSlider.DEFAULT_SLIDER_RESOLUTION.get());
        sliderResolutionComboBox.setItems(TouchSlider.SLIDER_RESOLUTION_OPTIONS);
        sliderResolutionComboBox.setValue(model.slider_resolution.getValue());
    }

    @FXML
    public void handleDeleteSliderPushButtonAction(ActionEvent event) {
        TouchButtonCollection buttons = ((MTouchController)this.module.getController()).getModel().buttons;
        String sliderName = model.getName();
        String segmentCount = model.getSliderSegmentCount();
        // The segment count text decides how many passes run: for a count of "3", up to three
        // buttons whose slider group equals the slider name are removed, one per pass.
        Integer number_of_Segments = Integer.parseInt(segmentCount);

        // remove one segment button of this slider per pass
        for (Integer i=0; i < number_of_Segments; i++) {
            // The children are fetched again on each pass and the scan stops right after one
            // removal, so no pass keeps iterating after the collection has changed.
            ObservableList<TouchItem> items = buttons.getChildren();
            for (TouchItem ti: items) {
                if ( !(ti instanceof TouchButton) ) {
                    continue;
                }
                TouchButton button = (TouchButton) ti;
                // Buttons without a slider group belong to no slider and are skipped before
                // get_Slider_Group is called.
                if (button.slider_group == null) {
                    continue;
                }
                String sliderGroup = button.get_Slider_Group();
                if (sliderGroup.equals(sliderName)) {
                    // The sensor is released first so that the slider collection viewer's Add
                    // handler can assign it to a new segment.
                    if (button.getSensor() != null) {
                        button.getSensor().setSensorAssignedState(false);
                    }
                    buttons.remove(button);
                    break;
                }
            }
        }
        // The slider itself is removed only after its segment buttons.
        model.getCollection().remove(model);
    }

    @FXML
    public void handleSliderTypeComboBoxAction(ActionEvent event){
        // With nothing selected, the handler returns without touching the model.
        if(sliderTypeComboBox.getSelectionModel().isEmpty()){
            return;
        }
        try{
            // When the slider has no type property, the default type is written instead of the
            // selection; any exception is logged as a warning rather than thrown.
            if (model.slider_type == null){
                model.setSliderType(TouchSlider.DEFAULT_SLIDER_TYPE.get());
            }else{
                model.setSliderType(sliderTypeComboBox.getSelectionModel().getSelectedItem());
            }
        }catch(Exception e){
            BaseLoggingService.Log.Warning(this, e.toString() + " Slider Type combo item check encountered an error");
        }
    }

    @FXML
    public void handleSliderAKSGroupComboBoxAction(ActionEvent event){
        if(sliderAKSGroupComboBox.getSelectionModel().isEmpty()){
            return;
        }
        try{
            String aksgrp = sliderAKSGroupComboBox.getSelectionModel().getSelectedItem();
            this.model.setSlider_AKS_Group(aksgrp);
            TouchButtonCollection buttons = ((MTouchController)this.module.getController()).getModel().buttons;
            // loop to propagate the aks group to the buttons in the slider
            for (TouchItem ti : buttons.getChildren()) {
                if ( ti instanceof TouchButton ) {
                    TouchButton button = (TouchButton)ti;
                    if (button.slider_group != null) {
                        String sliderGroup = button.get_Slider_Group();
                        if (sliderGroup.equals(this.model.getName())) {
                            button.set_AKS_Group(aksgrp);
                        }
                    }
                }
            }
        }catch(Exception e){
            BaseLoggingService.Log.Warning(this, e.toString() + " AKS Group combo item check encountered an error");
        }
    }

    @FXML
    public void handleSliderDeadbandComboBoxAction(ActionEvent event){
        if(sliderDeadbandComboBox.getSelectionModel().isEmpty()){
            return;
        }
        try{
            String deadbnd;
            // As with the type, a slider with no deadband property gets the default written
            // instead of the selection.
            if(model.slider_deadband == null){
                deadbnd = TouchSlider.DEFAULT_SLIDER_DEADBAND.get();
            }else{
                deadbnd = sliderDeadbandComboBox.getSelectionModel().getSelectedItem();
            }
            model.setSliderDeadband(deadbnd);
        }catch(Exception e){
            BaseLoggingService.Log.Warning(this, e.toString() + " Deadband combo item check encountered an error");
        }
    }

    @FXML
    public void handleSliderResolutionComboBoxAction(ActionEvent event){
        if(sliderResolutionComboBox.getSelectionModel().isEmpty()){
            return;
        }
        try{
            String resolution;
            // A slider with no resolution property likewise gets the default resolution.
            if(model.slider_resolution == null){
                resolution = TouchSlider.DEFAULT_SLIDER_RESOLUTION.get();
            }else{
                resolution = sliderResolutionComboBox.getSelectionModel().getSelectedItem();
            }
            model.setSliderResolution(resolution);
        }catch(Exception e){
            BaseLoggingService.Log.Warning(this, e.toString() + " Resolution combo item check encountered an error");
        }
    }

    /**
     * Always returns true; the field stays disabled for every slider shown.
     */
    public boolean disable_SetStartSegmentName(){
        sliderStartSegmentTextField.setDisable(true);
        return true;
    }
}
