/*
 * Backs the sensor-collection settings panel: getViewer keeps one shared instance built from
 * SensorCollection.fxml, and setCollection fills the scan-order list, enables or disables controls
 * by the module's ADC type, and ties each control to a property of the TouchSensorCollection
 * through getBinder(). Listeners on the timing unit and the two time counts recompute the
 * displayed precharge and acquisition times. The scan-rate listener loads and configures the
 * chosen timer module through the token store and unloads the one chosen before. setTimerPeriod
 * rewrites a loaded timer's period when the scan interval changes. The static mTouchModule set in
 * createViewer must be present before setCollection runs.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouch;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemCollectionViewer;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.controller.MTouchController;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.surface.TouchSurfaceCollection;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Set;

import javafx.beans.property.Property;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

//Viewer creates UI and do mapping between TouchSensorCollection and UI.

public class SensorCollectionViewer extends TouchItemCollectionViewer {

	/**
	 * Resolved relative to this class's package, so the FXML file must sit beside the class on the
	 * classpath.
	 */
	private static final URL fxmlResourceURL = SensorCollectionViewer.class.getResource("SensorCollection.fxml");

	/**
	 * Shared instance handed out by getViewer; setCollection also routes scan-interval write-backs
	 * to this instance's setTimerPeriod.
	 */
	private static SensorCollectionViewer viewer;
	/**
	 * Collection currently shown; replaced on each setCollection call, which first detaches the
	 * four listeners below from the old one.
	 */
	private TouchSensorCollection sensorCollection;
	/**
	 * Surface collection taken from the controller's model in setCollection; only its gesture flag
	 * is read here, to decide whether timers may be disabled or unloaded.
	 */
	private TouchSurfaceCollection surfaceModel;
	/**
	 * The four listener fields keep references to the listeners added in setCollection so that a
	 * later call can remove them from the previous collection instead of leaving them attached.
	 */
	private ChangeListener<String> timingUnitListener;
	private ChangeListener<String> acquisitionTimeListener;
	private ChangeListener<String> preChargeTimeListener;
	private ChangeListener<String> scanRateOptionListener;

	/**
	 * Static, so the last module passed to createViewer is the one every instance consults for ADC
	 * type, timer module sets and scan-rate options.
	 */
	private static MTouch mTouchModule;

	@FXML
	public Label pinMapperHintLabel;

	@FXML
	public Label sensorSamplingConfigurationLabel;

	@FXML
	public Label dedicatedGuardPinLabel;

	@FXML
	public TextField dedicatedGuardPinTextField;

	@FXML
	public CheckBox autoCalibrationEnableCheckBox;

	@FXML
	public TextField commonPreChargeTimeTextField;

	@FXML
	public TextField commonAcquisitionTimeTextField;

	@FXML
	public ComboBox<String> commonAdditionalCapComboBox;

	@FXML
	public TextField commonOversamplingTextField;

	// List View for Sensor scanning order.
	@FXML
	public Label scanOrderLabel;

	@FXML
	public ListView<TouchItem> scanOrderListView;

	@FXML
	public Button moveSelectedSensorUpButton;

	@FXML
	public Button moveSelectedSensorDownButton;
	
	
	@FXML
	public ComboBox<String> scanratecontrolComboBox;
	
	@FXML
	public TextField scanratecontrolTextField;

	@FXML
	public ComboBox<String> idleSensorPinStateComboBox;

	@FXML
	public Label timingUnitLabel;

	@FXML
	public Label calcualtedPrechargeTimeLabel;

	@FXML
	public Label calcualtedAcquisitionTimeLabel;

	@FXML
	public Button waveformTimingGraphButton;

	@FXML
	public Stage sensorWaveformPopupwindow;

	@FXML
	public Button createLumpSensorButton;

	@FXML
	public Stage createLumpSensorPopupwindow;
	@FXML
	public VBox sensorCollectionVbox;
	
	@FXML
	public GridPane sensorGridPane;
	
	@FXML
	public CheckBox BISTcheckBox;

	/**
	 * Builds the viewer through BaseViewer with the given class loader and records the module; the
	 * MTouch cast is stored statically only when the module is an MTouch, otherwise mTouchModule
	 * keeps its earlier value.
	 */
	public static SensorCollectionViewer createViewer(IModule module, ClassLoader cl) {
		SensorCollectionViewer v = (SensorCollectionViewer)BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
		v.module = module;
		
		if(module instanceof MTouch){
			mTouchModule = (MTouch)module;
		}
		

		return v;
	}

	/**
	 * Lazily creates the viewer on first call; later calls return the same instance and ignore
	 * their module argument.
	 */
	public static SensorCollectionViewer getViewer(IModule module) {
		if (viewer == null) {
			viewer = createViewer(module, SensorCollectionViewer.class.getClassLoader());
		}
		return viewer;
	}

	public void setCollection(TouchSensorCollection collection) {
		// timingUnitListener is only non-null after a previous setCollection, so this check also
		// means all four listeners exist and can be removed together.
		if (sensorCollection != null && timingUnitListener != null) {
			sensorCollection.timingUnit.removeListener(timingUnitListener);
			sensorCollection.commomAcquisitionTimeCount.removeListener(acquisitionTimeListener);
			sensorCollection.commonPreChargeTimeCount.removeListener(preChargeTimeListener);
			sensorCollection.selectedScanRateOption.removeListener(scanRateOptionListener);
		}
		this.sensorCollection = collection;
		
		// The list view is refilled from sensorCollection.items in the same order, which the
		// move-up/down handlers rely on when they swap the same indices in both lists.
		scanOrderListView.getItems().clear();
		scanOrderListView.getItems().addAll(sensorCollection.items);
		
		surfaceModel = ((MTouchController)module.getController()).getModel().surfaces;
	
		// Seeds the checkbox from the model before any binding is made.
		autoCalibrationEnableCheckBox.setSelected(sensorCollection.getModel().sensorAutoCalibrationEnable.getValue());
		
		
		// The lump-sensor button is only kept for dual_ADC; once removed from the grid nothing in
		// this class adds it back, and removing an absent node again is a no-op.
		if(!mTouchModule.getADCType().equals("dual_ADC")){
			sensorGridPane.getChildren().remove(createLumpSensorButton);
		}
		
		// normal_ADC greys out auto-calibration, additional capacitance, idle pin state and BIST,
		// and leaves the two time fields editable; the bindings for those greyed controls are
		// skipped in this branch.
		if (mTouchModule.getADCType().equals("normal_ADC")) {

			autoCalibrationEnableCheckBox.setDisable(true);
			autoCalibrationEnableCheckBox.setSelected(false);
			autoCalibrationEnableCheckBox.setText("Not Supported");

			commonAcquisitionTimeTextField.setDisable(false);
			commonPreChargeTimeTextField.setDisable(false);
			
			commonAdditionalCapComboBox.setDisable(true);
			commonAdditionalCapComboBox.setPromptText("Not Supported");
			
			idleSensorPinStateComboBox.setDisable(true);
			idleSensorPinStateComboBox.setPromptText("GND");
			
			BISTcheckBox.setDisable(true);
			BISTcheckBox.setText("Not Supported");
			
		} else {
			
			// Both non-normal branches overwrite the collection's acquisition and precharge counts
			// with type-specific defaults every time setCollection runs, so earlier user values in
			// those counts are replaced.
			if(mTouchModule.getADCType().equals("dual_ADC")){
				sensorCollection.commomAcquisitionTimeCount.setValue(TouchSensor.DEFAULT_ACQUISITION_TIME_NONE_ADCC.getValue());
				sensorCollection.commonPreChargeTimeCount.setValue(TouchSensor.DEFAULT_PRE_CHARGE_TIME_NONE_ADCC.getValue());
				
				commonAcquisitionTimeTextField.setText(TouchSensor.DEFAULT_ACQUISITION_TIME_NONE_ADCC.getValue());
				commonPreChargeTimeTextField.setText(TouchSensor.DEFAULT_PRE_CHARGE_TIME_NONE_ADCC.getValue());
				
				BISTcheckBox.setDisable(true);
				BISTcheckBox.setText("Not Supported");
			}
			
			else{
				sensorCollection.commomAcquisitionTimeCount.setValue(TouchSensor.DEFAULT_ACQUISITION_TIME_ADCC.getValue());
				sensorCollection.commonPreChargeTimeCount.setValue(TouchSensor.DEFAULT_PRE_CHARGE_TIME_ADCC.getValue());
				
				commonAcquisitionTimeTextField.setText(TouchSensor.DEFAULT_ACQUISITION_TIME_ADCC.getValue());
				commonPreChargeTimeTextField.setText(TouchSensor.DEFAULT_PRE_CHARGE_TIME_ADCC.getValue());
				// Only ADC types other than normal_ADC and dual_ADC get an enabled BIST checkbox.
				BISTcheckBox.setDisable(false);
				BISTcheckBox.setText("Enable");
			}
			
			autoCalibrationEnableCheckBox.setDisable(false);
			autoCalibrationEnableCheckBox.setText("Enable");
			
			commonAdditionalCapComboBox.setItems(mTouchModule.getController().getAdditionalCapOption());

			if (mTouchModule.getController().isDrivenShieldPlusAvailable()) {
				
				// Guarded so repeated setCollection calls don't append GND and Driven Shield a
				// second time.
				if(idleSensorPinStateComboBox.getItems().isEmpty()){
					idleSensorPinStateComboBox.getItems().add("GND");
					idleSensorPinStateComboBox.getItems().add("Driven Shield");
				}
				
				idleSensorPinStateComboBox.setDisable(false);
			} else {
				idleSensorPinStateComboBox.setDisable(true);
				idleSensorPinStateComboBox.setPromptText("GND");
			}
			
			// Each bind call pairs a control property, the collection property it mirrors, and the
			// collection setter given for write-back.
			getBinder().bind(idleSensorPinStateComboBox.valueProperty(), sensorCollection.idleSensorState, sensorCollection::setIdleSensorState);
			getBinder().bind(commonAdditionalCapComboBox.valueProperty(), sensorCollection.commonAdditionalCapValue, sensorCollection::setCommonAdditionalCapValue);
			// Ties the additional-capacitance combo's disabled state to the auto-calibration flag,
			// so with auto-calibration on the combo is greyed out.
			getBinder().bind(commonAdditionalCapComboBox.disableProperty(), sensorCollection.getModel().sensorAutoCalibrationEnable, sensorCollection::setAutoCalibrationEnabled);
			
		}
		

		getBinder().bind(dedicatedGuardPinTextField.textProperty(), sensorCollection.dedicatedGuardPinName, sensorCollection::setDedicatedGuardPinName);
		getBinder().bind(commonPreChargeTimeTextField.textProperty(), sensorCollection.commonPreChargeTimeCount, sensorCollection::setCommonPreChargeTime);
		getBinder().bind(commonAcquisitionTimeTextField.textProperty(), sensorCollection.commomAcquisitionTimeCount, sensorCollection::setCommonAcquisitionTime);
		getBinder().bind(commonOversamplingTextField.textProperty(), sensorCollection.commonOversamplingValue, sensorCollection::setCommonOversamplingValue);
		
		getBinder().bind(autoCalibrationEnableCheckBox.selectedProperty(), sensorCollection.getModel().sensorAutoCalibrationEnable, sensorCollection::setAutoCalibrationEnabled);

		// The same auto-calibration flag drives the disabled state of both manual time fields, so
		// they are editable only while auto-calibration is off.
		getBinder().bind(commonPreChargeTimeTextField.disableProperty(), sensorCollection.getModel().sensorAutoCalibrationEnable, sensorCollection::setAutoCalibrationEnabled);
		getBinder().bind(commonAcquisitionTimeTextField.disableProperty(), sensorCollection.getModel().sensorAutoCalibrationEnable, sensorCollection::setAutoCalibrationEnabled);
		
		getBinder().bind(BISTcheckBox.selectedProperty(), sensorCollection.getModel().BISTEnable, sensorCollection::setBISTEnable);
		
		// Scan Rate/Scan Rate Option.
		
		scanratecontrolComboBox.setItems(mTouchModule.getController().getAvailableScanRateOptions());
		getBinder().bind(scanratecontrolComboBox.valueProperty(), sensorCollection.selectedScanRateOption,
				sensorCollection::setScanRateOption);
		getBinder().bind(scanratecontrolTextField.textProperty(), sensorCollection.scanIntervalValue,
				sensorCollection::setScanRateValue);
		// The scan interval is bound to itself so that setTimerPeriod is given the interval string
		// as its write-back; the method reference uses the static viewer, not this.
		getBinder().bind(sensorCollection.scanIntervalValue, sensorCollection.scanIntervalValue,
				viewer::setTimerPeriod);
		
		getBinder().bind(scanratecontrolTextField.disableProperty(), sensorCollection.scanRateDisable,
				sensorCollection::setScanRateDisabled);
		// matches() treats its argument as a regex, but the option text has no special characters,
		// so this behaves as an exact comparison.
		if(sensorCollection.selectedScanRateOption.getValue().matches("Free Running Mode"))
		{
			// Free running mode clears the scan-rate timer name and disables the interval field;
			// any other option enables the field.
			sensorCollection.scanRateDisable.setValue(true);	
			sensorCollection.setScanRateTimer("");
			scanratecontrolTextField.setDisable(true);
		}			
		else
		{
			sensorCollection.scanRateDisable.setValue(false);
			if (!surfaceModel.isGestureEnabled()) {
				scanratecontrolTextField.setDisable(false);
			}
			scanratecontrolTextField.setDisable(false);
		}
		

		// Run once before the listeners are added so the labels reflect the collection's current
		// values, not only later changes.
		displayCalcuatedTiming();
		
		// calculate the precharge/acquisition time.
		sensorCollection.timingUnit.addListener(timingUnitListener = new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				displayCalcuatedTiming();

			}
		});
		
		sensorCollection.commomAcquisitionTimeCount.addListener(acquisitionTimeListener = new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				displayCalcuatedTiming();
			}
		});
		
		sensorCollection.commonPreChargeTimeCount.addListener(preChargeTimeListener = new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				displayCalcuatedTiming();
			}
		});
		
		// Reacts to a change of scan-rate option: works out which timer module to load (newValue)
		// and which to unload (oldValue), configures the new one, then unloads the old one.
		sensorCollection.selectedScanRateOption.addListener(scanRateOptionListener = new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
		
				Set<IModule> TmrModuleSet = null;
				String TimerName = null;
				String TimerClockSourceName = null;
				String TimerSyncName = null;
				String TimerSyncOption = null;
				String timerLoadSelected = null;
				String timerUnloadSelected = null;
				
				// Free running mode loads nothing, clears the timer name and only schedules the
				// old timer for unloading.
				if(newValue.equals("Free Running Mode"))
				{	
					timerLoadSelected = null;
					timerUnloadSelected= oldValue;
					
					sensorCollection.setScanRateTimer("");	
				}
				else
				{
					timerLoadSelected = newValue;
					timerUnloadSelected= oldValue;									
				}

				
				// Start TMR Module
				if(timerLoadSelected!=null)
				{
					// Each timer option fixes the module set to search plus the module-specific
					// alias names for clock source and synchronization and the value that means
					// "not synchronized"; an unrecognised option leaves TmrModuleSet null so
					// nothing is loaded.
					if(timerLoadSelected.equals("TIMER_1 Scheduling"))
					{
						sensorCollection.setScanRateTimer("TMR1");
						TmrModuleSet = mTouchModule.getController().getTMR1Modules();
						TimerName = "TMR1";
						TimerClockSourceName="TMRCS";
						TimerSyncName="nTSYNC";
						TimerSyncOption="do_not_synchronize";
					}
					else if(timerLoadSelected.equals("TIMER_2 Scheduling"))
					{
						sensorCollection.setScanRateTimer("TMR2");
						TmrModuleSet = mTouchModule.getController().getTMR2Modules();
						TimerName = "TMR2";
						TimerClockSourceName="TCS";
						TimerSyncName="TCKSYNC";
						TimerSyncOption="Not Synchronized";
					}
					else
					{
						TmrModuleSet = null;
					}
					
				}
				if(TmrModuleSet != null)
				{
					// Copies into final locals because the lambda below can only capture
					// effectively final variables.
					final String TmrName = TimerName;
					final String TmrClockSource = TimerClockSourceName;
					final String TmrSync = TimerSyncName;
					final String TmrSyncOption = TimerSyncOption;
					final String timerLoad = timerLoadSelected;
					TmrModuleSet.stream().filter(TmrModule -> TmrModule.getName().equals(TmrName)).forEachOrdered(TmrModule -> {
						
						// Configuration happens only when the scan rate is not disabled and the
						// module is not yet loaded, so an already loaded timer keeps whatever
						// settings it has.
						if(sensorCollection.scanRateDisable.getValue() == false)
						{							
							if((timerLoad!=null)&&(TmrModule.getController().isLoaded()==false))
							{
								// The module is loaded first so its controller's token manager can
								// resolve the aliases written below.
								ServiceFactory.getModuleService().loadModule(TmrModule);
								@SuppressWarnings("unchecked")
								SettingKey<String> settingKeyForAlias = ((DefaultModuleController) TmrModule
										.getController()).getTokenManager().getSettingKeyForAlias(TmrClockSource);
								ServiceFactory.getTokenStoreService().getTokenStore().setValue(settingKeyForAlias,
										"LFINTOSC");
								
								// Timer period in seconds from the scan interval in milliseconds
								Float ScanIntervalinSecondsF = Float.parseFloat(sensorCollection.scanIntervalValue.getValue()) * 0.001f;
								
								String ScanIntervalinSeconds = Float.toString(ScanIntervalinSecondsF);
								@SuppressWarnings("unchecked")
								ITokenKey<String> TimerPeriodKey = ((DefaultModuleController) TmrModule.getController()).getTokenManager().getCustomKeyForName("timerPeriod");
								ServiceFactory.getTokenStoreService().getTokenStore().setValue(TimerPeriodKey,
										ScanIntervalinSeconds);

								// TMR2: 1:32 prescaler and 1:1 postscaler
								if(TmrName.equals("TMR2"))
								{
									// TMR2 gets a 1:32 prescaler and 1:1 postscaler here;
									// setTimerPeriod later raises the postscaler if the period
									// exceeds the timer's maximum.
									SettingKey<String> settingKeyForAlias1 = ((DefaultModuleController) TmrModule
											.getController()).getTokenManager().getSettingKeyForAlias("TCKPS");
									ServiceFactory.getTokenStoreService().getTokenStore().setValue(settingKeyForAlias1,
											"1:32");
									
									SettingKey<String> settingKeyForAlias2 = ((DefaultModuleController) TmrModule
												.getController()).getTokenManager().getSettingKeyForAlias("TOUTPS");
									ServiceFactory.getTokenStoreService().getTokenStore().setValue(settingKeyForAlias2,
											"1:1");							
								}
								// Set Timer Callback Rate to disabled					
								@SuppressWarnings("unchecked")
								ITokenKey<String> TimerCallbackRateKey = ((DefaultModuleController) TmrModule.getController()).getTokenManager().getCustomKeyForName("tickerFactor");
								// tickerFactor is written as "0", which the comment above treats
								// as disabling the timer callback rate.
								ServiceFactory.getTokenStoreService().getTokenStore().setValue(TimerCallbackRateKey,
										"0");
								
								// Enables the timer interrupt through the TMRI alias with the
								// "enable" qualifier.
								@SuppressWarnings("unchecked")
								SettingKey<String> settingKeyForAlias1 = ((DefaultModuleController) TmrModule
										.getController()).getTokenManager().getSettingKeyForAlias("TMRI","enable");
								ServiceFactory.getTokenStoreService().getTokenStore().setValue(settingKeyForAlias1,
										"enabled");
								
								// Not Sync with Clock Source	
								@SuppressWarnings("unchecked")
								SettingKey<String> settingKeyForAlias2 = ((DefaultModuleController) TmrModule
										.getController()).getTokenManager().getSettingKeyForAlias(TmrSync);
								ServiceFactory.getTokenStoreService().getTokenStore().setValue(settingKeyForAlias2,
										TmrSyncOption);
							}
						}	
									
					});					
				}
				
				//Stop the previously selected timer module.				
				if(timerUnloadSelected.equals("TIMER_1 Scheduling"))
				{
					TmrModuleSet = mTouchModule.getController().getTMR1Modules();
					TimerName = "TMR1";
				}
				else if(timerUnloadSelected.equals("TIMER_2 Scheduling"))
				{
					TmrModuleSet = mTouchModule.getController().getTMR2Modules();
					TimerName = "TMR2";
				}
				else
				{
					TmrModuleSet = null;
				}
				
				if(TmrModuleSet != null)
				{
					// When switching from one timer to another, the old timer is unloaded
					// unconditionally.
					if(timerLoadSelected!=null)
					{
						final String TmrName = TimerName;
						TmrModuleSet.stream().filter(TmrModule -> TmrModule.getName().equals(TmrName)).forEachOrdered(TmrModule -> {				
							ServiceFactory.getModuleService().unloadModule(TmrModule);
						});
					}
					else if((sensorCollection.scanRateDisable.getValue().equals(true))&&(surfaceModel.isGestureEnabled()==false))
					{
						if(!(mTouchModule.getController().getModel().lowPowerMeasurementEnable.getValue()))
						{
							final String TmrName = TimerName;
							TmrModuleSet.stream().filter(TmrModule -> TmrModule.getName().equals(TmrName)).forEachOrdered(TmrModule -> {				
								ServiceFactory.getModuleService().unloadModule(TmrModule);
							});
						}
					}
				}
			
			}
		});
		
		


	}
	/**
	 * Called through the binding with the new scan interval in milliseconds; picks the timer from
	 * the selected option, or for free running mode TMR2 if the controller reports a low-power
	 * Timer2 and TMR1 otherwise.
	 */
	public boolean setTimerPeriod(String scanRateValue)
	{		
		Set<IModule> TmrModuleSet;
		String TimerName = null;

		if(this.sensorCollection.selectedScanRateOption.getValue().equals("TIMER_1 Scheduling"))
		{
				TmrModuleSet = mTouchModule.getController().getTMR1Modules();
				TimerName = "TMR1";
		}
		else if(this.sensorCollection.selectedScanRateOption.getValue().equals("TIMER_2 Scheduling"))
		{
				TmrModuleSet = mTouchModule.getController().getTMR2Modules();
				TimerName = "TMR2";
		}
		else
		{
			if(((MTouchController)this.module.getController()).isLowPowerTimer2Available())
			{
				TmrModuleSet = mTouchModule.getController().getTMR2Modules();
				TimerName = "TMR2";
			}
			else
			{
				TmrModuleSet = mTouchModule.getController().getTMR1Modules();
				TimerName = "TMR1";
			}
		}			
					
			// Returns false only when the chosen module set is empty; it returns true even if no
			// module matches the name or the matching one is not loaded and nothing is written.
			if(!TmrModuleSet.isEmpty()){

				final String TmrName = TimerName;

				TmrModuleSet.stream().filter(TmrModule -> TmrModule.getName().equals(TmrName)).forEachOrdered(TmrModule -> {					
					// Only a loaded timer is updated; unloaded ones are configured when the
					// scan-rate listener loads them.
					if(TmrModule.getController().isLoaded())
					{
						Float ScanIntervalinSecondsF = Float.parseFloat(scanRateValue) * 0.001f;
						String ScanIntervalinSeconds = Float.toString(ScanIntervalinSecondsF);
						@SuppressWarnings("unchecked")
						ITokenKey<String> Timer1PeriodKey = ((DefaultModuleController) TmrModule.getController()).getTokenManager().getCustomKeyForName("timerPeriod");
						ServiceFactory.getTokenStoreService().getTokenStore().setValue(Timer1PeriodKey,
								ScanIntervalinSeconds);
						
						
						// For TMR2 the postscaler is reset to 1:1 before timerPeriodMax is read,
						// so the maximum is read with 1:1 in place.
						if(TmrName.equals("TMR2"))
						{
							SettingKey<String> settingKeyForAlias = ((DefaultModuleController) TmrModule
									.getController()).getTokenManager().getSettingKeyForAlias("TOUTPS");
							ServiceFactory.getTokenStoreService().getTokenStore().setValue(settingKeyForAlias,
									"1:1");			
							
							// Set to minimum Timer Post Scaler setting
							@SuppressWarnings("unchecked")
							ITokenKey<String> Timer1PeriodMaxKey = ((DefaultModuleController) TmrModule
									.getController()).getTokenManager().getCustomKeyForName("timerPeriodMax");
							
							String ScanMaxIntervalinSeconds = (String)ServiceFactory.getTokenStoreService().getTokenStore().getValue(Timer1PeriodMaxKey);
							
							Float ScanMaxIntervalinSecondsF = Float.parseFloat(ScanMaxIntervalinSeconds);
							if(ScanIntervalinSecondsF > ScanMaxIntervalinSecondsF)
							{
							
								// Picks the next whole ratio above the quotient: interval 0.5 s
								// with maximum 0.2 s gives 0.5 / 0.2 = 2.5, truncated to 2, plus
								// 1, written as "1:3".
								int postscalerI = (((int)(ScanIntervalinSecondsF/ScanMaxIntervalinSecondsF))+1);
								String postscaler = "1:" +  Integer.toString(postscalerI);
								
								ServiceFactory.getTokenStoreService().getTokenStore().setValue(settingKeyForAlias,
										postscaler);	
							}
							
							
						}		
						
					}					
				});	 					
				
				
				return true;
			}
			else
			{
				return false;
			}
	}
	
	
	
		
		
	/**
	 * Parses the unit and both counts up front, so a non-numeric value in any of them throws even
	 * when auto-calibration means the counts aren't used.
	 */
	private void displayCalcuatedTiming() throws NumberFormatException {
				
				Float timeUnit = Float.parseFloat(sensorCollection.timingUnit.getValue());
				
				Float prechargeTimeCount = Float.parseFloat(sensorCollection.commonPreChargeTimeCount.getValue());
				
				Float acquistionTimeCount = Float.parseFloat(sensorCollection.commomAcquisitionTimeCount.getValue());
				
				timingUnitLabel.setText(sensorCollection.timingUnit.getValue());		
				
				
				if(sensorCollection.getModel().sensorAutoCalibrationEnable.getValue()){
					
					// With auto-calibration on, a maximum count of "1023" uses a fixed factor of
					// 48: unit 0.5 gives precharge "24.0" and acquisition "0.5 ~ 24.0"; any other
					// maximum count is parsed and used as the factor instead.
					if(sensorCollection.maximumTimingCount.get().equals("1023")){
						
						calcualtedPrechargeTimeLabel.setText(Float.valueOf(timeUnit*48).toString());
						
						calcualtedAcquisitionTimeLabel.setText(timeUnit.toString()+" ~ "+Float.valueOf(timeUnit*48).toString());
					}
					
					else{
						calcualtedPrechargeTimeLabel.setText(Float.valueOf(timeUnit*Float.parseFloat(sensorCollection.maximumTimingCount.get())).toString());
						
						calcualtedAcquisitionTimeLabel.setText(timeUnit.toString()+" ~ "+Float.valueOf(timeUnit*Float.parseFloat(sensorCollection.maximumTimingCount.get())).toString());
					}				
					
				}
				else{
					// Without auto-calibration each time is unit × count; unit 0.25 and precharge
					// count 8 show "2.0".
					calcualtedPrechargeTimeLabel.setText(Float.valueOf(timeUnit*prechargeTimeCount).toString());
					calcualtedAcquisitionTimeLabel.setText(Float.valueOf(timeUnit*acquistionTimeCount).toString());
				}
			
	}
		

	// Scanning order related controller.
	@FXML
	public void handleMoveSelectedSensorUpButtonAction(ActionEvent event) {

		// A negative index means nothing is selected, so the handler returns; at index 0 there is
		// nothing above to swap with.
		int currentItemIndex = scanOrderListView.getSelectionModel().getSelectedIndex();
		
		if (currentItemIndex < 0) return;

		if (currentItemIndex != 0) {

			// Swapping the same indices in the list view and in sensorCollection.items keeps the
			// displayed order and the stored scan order identical; for example selection 2 swaps
			// with 1 and selection moves to 1.
			Collections.swap(scanOrderListView.getItems(), currentItemIndex, currentItemIndex - 1);
			Collections.swap(sensorCollection.items, currentItemIndex, currentItemIndex - 1);
			scanOrderListView.getSelectionModel().select(currentItemIndex - 1);
		}
	}

	@FXML
	public void handleMoveSelectedSensorDownButtonAction(ActionEvent event) {

		int currentItemIndex = scanOrderListView.getSelectionModel().getSelectedIndex();
		
		if (currentItemIndex < 0) return;

		// The last item can't move down; otherwise item i swaps with i + 1 in both lists and the
		// selection follows it.
		if (currentItemIndex != (scanOrderListView.getItems().size() - 1)) {

			Collections.swap(scanOrderListView.getItems(), currentItemIndex, currentItemIndex + 1);
			Collections.swap(sensorCollection.items, currentItemIndex, currentItemIndex + 1);
			scanOrderListView.getSelectionModel().select(currentItemIndex + 1);
		}

	}

	@FXML
	public void handleWaveformTimingGraphButtonAction(ActionEvent event) throws IOException {

		// The waveform graph window is built from its own FXML and filled from the current
		// collection; the local viewer shadows the static field, which is left unchanged.
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("SensorWaveformGraph.fxml"));
		fxmlLoader.setClassLoader(getClass().getClassLoader());
		Parent root1 = fxmlLoader.load();
		SensorWaveformGraphViewer viewer = (SensorWaveformGraphViewer) fxmlLoader.getController();
		viewer.setSensorWaveformGraphConetent(sensorCollection);

		Stage stage = new Stage();
		// show() returns immediately, while the application-modal stage blocks input to other
		// windows until closed.
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.initStyle(StageStyle.UTILITY);
		stage.setTitle("Sensor Waveform Graph");
		stage.setScene(new Scene(root1));
		stage.show();

	}

	/**
	 * Nothing here listens to the auto-calibration flag itself, so the checkbox action recomputes
	 * the displayed times directly.
	 */
	@FXML
	public void handleSensorAutoCalibrationCheckBoxAction(ActionEvent event) {
		displayCalcuatedTiming();
	}
	
	
	@FXML
	public void handleCreateLumpSensorButtonAction(ActionEvent event) throws IOException{
		
		// Opens the lump-sensor dialog with the current collection's sensors listed; the button
		// exists only for dual_ADC because setCollection removes it otherwise.
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("SensorCreateLump.fxml"));
		fxmlLoader.setClassLoader(getClass().getClassLoader());
		Parent root1 = fxmlLoader.load();
		SensorCreateLumpViewer viewer = (SensorCreateLumpViewer) fxmlLoader.getController();
		viewer.populateSensorList(sensorCollection);

		
		Stage stage = new Stage();
		stage.initModality(Modality.APPLICATION_MODAL);
	    stage.initStyle(StageStyle.UTILITY);
		stage.setTitle("Combine Sensors/Create Lump Sensor");
		stage.setScene(new Scene(root1));
		
		// Fixed 800 × 600 size is set before show so the window opens at that size.
		stage.setWidth(800);
		stage.setHeight(600);
		
		stage.show();
	}


}
