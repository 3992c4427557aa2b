/*
 * Drives the JavaFX panel, loaded from SurfaceCollection.fxml, that configures a touch surface and
 * its gestures. getViewer keeps one shared instance, and createViewer sets its module.
 * setCollection must run before any handler, because it sets the model and the sensor and button
 * collections that the handlers use. setCollection also binds the gesture text fields to the model
 * and installs two listeners that pass enable changes on to the button and sensor collections.
 * gestureModeProcess switches the sensor viewer's scan-rate controls between user control (no
 * gesture) and locked gesture timing.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.surface;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouch;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemCollectionViewer;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.controller.MTouchController;

import java.net.URL;
import java.util.Objects;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class SurfaceCollectionViewer extends TouchItemCollectionViewer {

	/**
	 * Resolved relative to this class's package, so the FXML file must sit beside the class on the
	 * class path.
	 */
	private static final URL fxmlResourceURL = SurfaceCollectionViewer.class.getResource("SurfaceCollection.fxml");
	/**
	 * Cached by getViewer; only the first module passed to getViewer is ever stored in this
	 * instance.
	 */
	private static SurfaceCollectionViewer viewer = null;
    private TouchSurfaceCollection model;
    private com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensorCollection sensorCollection;
    private com.microchip.mcc.modules.mcu8.mTouchLibrary.button.TouchButtonCollection buttonCollection;
    private ChangeListener<Boolean> surfaceDisableListener;
    private ChangeListener<Boolean> gestureDisableListener;
    /**
     * Static and shared, so the most recent createViewer call with an MTouch module decides its
     * value.
     */
    private static MTouch mTouchModule;
    /**
     * Applied to the pinch-zoom label, field and threshold label when the one-finger gesture mode
     * is chosen.
     */
    private final String greyCellFormat = "-fx-background-color: lightgrey;-fx-padding:2 2 2 2;-fx-text-overrun:clip;-fx-wrap-text:true; -fx-text-alignment:center;-fx-alignment:center";
    private final String whiteCellFormat = "-fx-background-color: white;-fx-padding:2 2 2 2;-fx-text-overrun:clip;-fx-wrap-text:true; -fx-text-alignment:center;-fx-alignment:center";
    
    @FXML public Button createNewSurfacePushButton;
    @FXML public RadioButton surface_IM_Callback_RadioButton;
    @FXML public RadioButton surface_IM_Polling_RadioButton;
    
    @FXML public Label gestureTapLabel;
    @FXML public Label gestureTapHoldTimeoutLabel;
    @FXML public TextField gestureTapHoldTimeoutTextField;
    @FXML public Label gestureTapReleaseTimeoutLabel;
    @FXML public TextField gestureTapReleaseTimeoutTextField;
    @FXML public Label gestureTapAreaLabel;
    @FXML public TextField gestureTapAreaTextField;
    @FXML public Label gestureSequentialTapDistanceThresholdLabel;
    @FXML public TextField gestureSequentialTapDistanceThresholdTextField;
    
    @FXML public Label gestureSwipeLabel;
    @FXML public Label gestureEdgeBoundaryLabel;
    @FXML public TextField gestureEdgeBoundaryTextField;
    @FXML public Label gestureSwipeTimeoutLabel;
    @FXML public TextField gestureSwipeTimeoutTextField;
    @FXML public Label gestureHorizontalSwipeDistanceThresholdLabel;
    @FXML public TextField gestureHorizontalSwipeDistanceThresholdTextField;
    @FXML public Label gestureVerticalSwipeDistanceThresholdLabel;
    @FXML public TextField gestureVerticalSwipeDistanceThresholdTextField;
    
    @FXML public Label gestureWheelLabel;
    @FXML public Label gestureWheelPostScalerLabel;
    @FXML public TextField gestureWheelPostScalerTextField;
    @FXML public Label gestureWheelStartQuadrantLabel;
    @FXML public TextField gestureWheelStartQuadrantTextField;
    @FXML public Label gestureWheelReverseQuadrantLabel;
    @FXML public TextField gestureWheelReverseQuadrantTextField;
    
    @FXML public Label gesturePinchZoomLabel;
    @FXML public TextField gesturePinchZoomTextField;
    @FXML public Label gesturePinchZoomThresholdLabel;
    
    @FXML public GridPane gestureGridPane;
    @FXML public ComboBox<String> gestureModeComboBox;
    
	public static SurfaceCollectionViewer createViewer(IModule module, ClassLoader classLoader) {
	    // The cast holds only if the FXML declares this class as its controller.
	    SurfaceCollectionViewer v = (SurfaceCollectionViewer)BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), classLoader);
	    v.module = module;
	    // A module that is not an MTouch leaves the previously stored mTouchModule in place.
	    if (module instanceof com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouch)
	    	mTouchModule = (com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouch)module;
	    return v;
	}
	
	/**
	 * Get shared viewer for all instances
	 * @param module The module that is calling
	 */
	public static SurfaceCollectionViewer getViewer(IModule module) {
		// Only the first call builds the viewer; later calls ignore their module argument and
		// return the same instance.
		if (viewer == null) {
			viewer = createViewer(module, SurfaceCollectionViewer.class.getClassLoader());
		}
		return viewer;
	}
	
	
	/**
	 * Associate a new model with this controller and bind the model to the UI.
	 * @param collection The new collection of surfaces (model)
	 */
	public void setCollection(TouchSurfaceCollection collection) {
		// Both listeners are installed together, so a non-null surfaceDisableListener means both
		// must be removed from the old model.
		if (model != null && surfaceDisableListener != null) {
			model.surfaceDisable.removeListener(surfaceDisableListener);
			model.gestureDisable.removeListener(gestureDisableListener);
		}
		model = collection;
		// The flag is set to true only while the interface radio button is selected and is reset
		// to false straight after.
		model.setIgnoreSettingParameterFixHackBoolean(true);
		// Both collections are taken from the controller's model on every call, so the module's
		// controller must be an MTouchController.
		sensorCollection = ((MTouchController)this.module.getController()).getModel().sensors;
		buttonCollection = ((MTouchController)this.module.getController()).getModel().buttons;
		
        // Any interface selection string that contains "0", for example "0", selects callback;
        // every other value selects polling.
        if(model.getInterfaceSelection().contains("0")){
        	surface_IM_Callback_RadioButton.setSelected(true);
        }
        else{
        	surface_IM_Polling_RadioButton.setSelected(true);
    	}
		model.setIgnoreSettingParameterFixHackBoolean(false);
		
		// Runs before the availability check, so the combo box shows the model's mode even when it
		// stays disabled.
		gestureComboBoxInit();
        
        // With a surface present, the create button is disabled so that a second surface cannot be
        // added; with none, the gesture grid is hidden and the mode cannot be changed.
        if (model.isSurfaceAvailable()){
        	String gesturemode = model.gesture_mode_selection.getValue();
        	gestureModeProcess(gesturemode);
        	gestureModeComboBox.setDisable(false);
        	createNewSurfacePushButton.setDisable(true);
        }
        else {
        	gestureModeComboBox.setDisable(true);
        	createNewSurfacePushButton.setDisable(false);
        	gestureGridPane.setVisible(false);
        }
        
        // Each text field is paired with a model property, and the matching model setter is passed
        // as the write path for edits.
        getBinder().bind(gestureEdgeBoundaryTextField.textProperty(), model.gesture_edge_boundary, (p) -> model.setGestureEdgeBoundary(p));
        getBinder().bind(gesturePinchZoomTextField.textProperty(), model.gesture_pinch_zoom_threshold, (p) -> model.setGesturePinchZoomThreshold(p));
        
        getBinder().bind(gestureTapHoldTimeoutTextField.textProperty(), model.gesture_tap_hold_timeout, (p) -> model.setGestureTapHoldTimeout(p));
        getBinder().bind(gestureTapReleaseTimeoutTextField.textProperty(), model.gesture_release_timeout, (p) -> model.setGestureReleaseTimeout(p));
        getBinder().bind(gestureTapAreaTextField.textProperty(), model.gesture_tap_area, (p) -> model.setGestureTapArea(p));
        getBinder().bind(gestureSequentialTapDistanceThresholdTextField.textProperty(), model.gesture_seq_tap_distance_threshold, (p) -> model.setGestureSeqTapDistanceThreshold(p));
        
        getBinder().bind(gestureSwipeTimeoutTextField.textProperty(), model.gesture_swipe_timeout, (p) -> model.setGestureSwipeTimeout(p));
        getBinder().bind(gestureHorizontalSwipeDistanceThresholdTextField.textProperty(), model.gesture_horizontal_swipe_distance_threshold, (p) -> model.setGestureHorizontalSwipeDistanceThreshold(p));
        getBinder().bind(gestureVerticalSwipeDistanceThresholdTextField.textProperty(), model.gesture_vertical_swipe_distance_threshold, (p) -> model.setGestureVerticalSwipeDistanceThreshold(p));
        
        getBinder().bind(gestureWheelPostScalerTextField.textProperty(), model.gesture_wheel_postscaler, (p) -> model.setGestureWheelPostscaler(p));
        getBinder().bind(gestureWheelStartQuadrantTextField.textProperty(), model.gesture_wheel_start_quadrant_count, (p) -> model.setGestureWheelStartQuadrantCount(p));
        getBinder().bind(gestureWheelReverseQuadrantTextField.textProperty(), model.gesture_wheel_reverse_quadrant_count, (p) -> model.setGestureWheelReverseQuadrantCount(p));
        
        // The pair of listeners set on the previous model is removed at the top. Objects.equals
        // keeps a null new value from counting as false.
        model.surfaceDisable.addListener(surfaceDisableListener = new ChangeListener<Boolean>(){
    		@Override
    	    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
            	if (Objects.equals(newValue,false)){	// surface is enabled
            		buttonCollection.setReadingLevel("0");
            	}
    	    }
    	});
        
        // When gestures become enabled, the sensor scan rate is turned back on.
        model.gestureDisable.addListener(gestureDisableListener = new ChangeListener<Boolean>(){
    		@Override
    	    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
            	if (Objects.equals(newValue,false)){	// gesture is enabled
            		sensorCollection.setScanRateDisabled(false);	// enable scanrate
            	}
    	    }
    	});
    }
	
	/**
	 * Prompt text and value both come from the model's current mode, so the box opens showing the
	 * stored choice.
	 */
	public void gestureComboBoxInit() {
		gestureModeComboBox.setPromptText(model.gesture_mode_selection.getValue());
        gestureModeComboBox.setItems(TouchSurfaceCollection.GESTURE_MODE_OPTIONS);
        gestureModeComboBox.setValue(model.gesture_mode_selection.getValue());
	}
	
	@FXML
	public void handleCreateNewSurfacePushButtonAction(ActionEvent event) {
		// Defaults a new surface to two-finger mode; the UI is switched over before model.add()
		// creates the surface.
		gestureModeComboBox.setDisable(false);
    	gestureModeComboBox.getSelectionModel().select(TouchSurfaceCollection.GESTURE_MODE_2FINGER.getValue());
    	gestureModeProcess(TouchSurfaceCollection.GESTURE_MODE_2FINGER.getValue());
    	createNewSurfacePushButton.setDisable(true);
		model.add();
	}
	
	@FXML 
	public void handleSurface_IM_Callback_RadioButtonAction(ActionEvent event) {
		// Stores the callback interface constant; the polling handler below stores the main-loop
		// constant instead.
		model.setInterfaceMethod(TouchSurface.INTERFACE_CALLBACK.get());
	}
	
	@FXML 
	public void handleSurface_IM_Polling_RadioButtonAction(ActionEvent event) {
		model.setInterfaceMethod(TouchSurface.INTERFACE_MAINLOOP.get());
	}
	
    
	@FXML
	public void handleGestureModeComboBoxAction(ActionEvent event) {
		// Writes the choice to the model first, so gestureModeProcess and the listeners see the
		// new mode.
		String gesturemode = gestureModeComboBox.getSelectionModel().getSelectedItem();
		model.gesture_mode_selection.setValue(gesturemode);
		gestureModeProcess(gesturemode);
	}
	
	
	public void gestureModeProcess(String gesturemode) {
	  	// Uses String.matches, so the NONE value is treated as a regular expression, unlike the
	  	// plain equals check for one-finger mode.
	  	if (gesturemode.matches(TouchSurfaceCollection.GESTURE_MODE_NONE.getValue())){
	  		// Going to true never fires the gesture listener's action, which reacts only to false.
	  		model.gestureDisable.setValue(true);

      		// Restores the user's own scan interval; the text field is re-enabled only when scan
      		// rate is enabled, while the timer combo box is always re-enabled.
      		sensorCollection.getViewer(module).scanratecontrolTextField.setText(sensorCollection.scanIntervalValue.getValue());
	  		if (sensorCollection.isScanRateEnabled()) {
	      		sensorCollection.getViewer(module).scanratecontrolTextField.setDisable(false);
	  		}
      		sensorCollection.getViewer(module).scanratecontrolComboBox.setDisable(false);
      	   	gestureGridPane.setVisible(false);
	  	}
	  	else {
	  		// If the value changes from true to false, the gesture listener also calls
	  		// setScanRateDisabled(false).
	  		model.gestureDisable.setValue(false);
      		sensorCollection.scanRateDisable.setValue(false);
      		sensorCollection.getViewer(module).scanratecontrolTextField.setDisable(true);
      		// Only a free-running or empty timer is replaced; for example, with Timer2
      		// unavailable, "Free Running Mode" becomes "TIMER_1 Scheduling". Any other chosen
      		// timer is kept.
      		if ((sensorCollection.getScanRateTimer().equals("Free Running Mode")) || (sensorCollection.getScanRateTimer().equals(""))) {
          		if(((MTouchController)this.module.getController()).isLowPowerTimer2Available()){
          			sensorCollection.getViewer(module).scanratecontrolComboBox.setValue("TIMER_2 Scheduling");
          		}
          		else {
          			sensorCollection.getViewer(module).scanratecontrolComboBox.setValue("TIMER_1 Scheduling");
          		}
      		}
      		// The scan-rate field shows the gesture timebase, and the timer combo box is locked
      		// while gestures run.
      		sensorCollection.getViewer(module).scanratecontrolTextField.setText(model.gestureTimebase.getValue());
      		sensorCollection.getViewer(module).scanratecontrolComboBox.setDisable(true);
      	   	gestureGridPane.setVisible(true);
      	   	
      	    // One-finger mode greys out and disables the pinch-zoom controls; every other gesture
      	    // mode re-enables them and clears their style to null so the default look returns.
      	    if (gesturemode.equals(TouchSurfaceCollection.GESTURE_MODE_1FINGER.getValue())){
      	    	gesturePinchZoomLabel.setDisable(true);
      	    	gesturePinchZoomLabel.setStyle(greyCellFormat);
      	    	gesturePinchZoomTextField.setDisable(true);
      	    	gesturePinchZoomTextField.setStyle(greyCellFormat);
     	    	gesturePinchZoomThresholdLabel.setDisable(true);
     	    	gesturePinchZoomThresholdLabel.setStyle(greyCellFormat);
      	    }
      	    else {
      	    	gesturePinchZoomLabel.setDisable(false);
      	    	gesturePinchZoomLabel.setStyle(null);
      	    	gesturePinchZoomTextField.setDisable(false);
      	    	gesturePinchZoomTextField.setStyle(null);
    	    	gesturePinchZoomThresholdLabel.setDisable(false);
    	    	gesturePinchZoomThresholdLabel.setStyle(null);
      	    }
	  	}
	}

}
