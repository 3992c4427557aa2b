/*
 * Checks the mTouch configuration in the controller's model against the loaded peripheral modules
 * and the project's device, and returns a list of notifications. validate() creates a fresh list,
 * adds the integration note, then runs each check in a fixed order, and each check appends
 * warnings, severe alerts or informational "uses" notes to that shared list and returns it. A few
 * checks also change state rather than only report: the button debounce count is written back to
 * the model, a non-selected EUSART module can be unloaded, and the clock check can open a popup
 * once per high-clock episode through a static flag. Dual-ADC devices get extra checks that count
 * sensor channels per ADC to judge where the driven shield pin should sit.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.controller;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.popUp.IPopUpService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouch;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouchModel;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemCollection;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.button.TouchButton;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.proximity.TouchProximity;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensor;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensorCollection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
* The MTouchValidator class verifies the valid configuration states of the mTouch module.
* 
*/
public class MTouchValidator {

    private static final String ALERT_INTEGRATION_HELP = "Place a call to MTOUCH_Service_Mainloop() in your application's main loop.";
    private static final String ALERT_CONFIGURE_ADC = "An ADC peripheral is required to use mTouch. Add the ADC module then configure an ADC.";
    private static final String ALERT_SENSOR_ASSIGNED_TO_ITEMS = "All mTouch proximities and buttons must have an assigned hardware sensor. "
            + "To create the hardware sensor, use the pin manager: "
            + "First select the pins listed under CS function and then link the " + "mTouch sensor pins to the corresponding buttons or proximities.";
    private static final String ALERT_BUTTON_PRESS_TIMEOUT_EMPTY_TEXT_FIELD = "Common Button Setting's Counts text field is empty, please insert a value.";
    private static final String ALERT_BUTTON_BASELINE_FILTERING_EMPTY_TEXT_FIELD = "Common Button Setting's Update text field is empty, please insert a value.";
    /**
     * Used as a suffix: validateButtonTextFieldValues prepends the button's name, so a button "B0"
     * with no threshold yields "B0's Threshold text field is empty, please insert a value."
     */
    private static final String ALERT_BUTTON_THRESHOLD_EMPTY_TEXT_FIELD = "'s Threshold text field is empty, please insert a value.";
    private static final String ALERT_BUTTON_DEVIATION_SCALING_EMPTY_TEXT_FIELD = "'s Deviation Scaling text field is empty, please insert a value.";
    private static final String ALERT_PROXIMITY_PRESS_TIMEOUT_EMPTY_TEXT_FIELD = "Common Proximity Setting's Counts text field is empty, please insert a value.";
    private static final String ALERT_PROXIMITY_BASELINE_FILTERING_EMPTY_TEXT_FIELD = "Common Proximity Setting's Update text field is empty, please insert a value.";
    /**
     * Used as a suffix after the proximity's name, in the same way as the button threshold
     * message.
     */
    private static final String ALERT_PROXIMITY_THRESHOLD_EMPTY_TEXT_FIELD = "'s Threshold text field is empty, please insert a value.";
    private static final String ALERT_PROXIMITY_DEVIATION_SCALING_EMPTY_TEXT_FIELD = "'s Deviation Scaling text field is empty, please insert a value.";
    private static final String ALERT_ADC_ANx_PINS_NEED_TO_BE_ADDED = "mTouch requires at least one hardware sensor.  To add hardware sensors first add at least one ADC ANx pin.";
    private static final String ALERT_SENSOR_PINS_NEED_TO_BE_ADDED = "mTouch requires at least one hardware sensor.  To add hardware sensors add mTouch Sensor pins.";
    private static final String ALERT_GUARD_PIN_NEEDS_TO_BE_ADDED = "mTouch allows use of active guard to increase your sensors\u2019 sensitivity.  Please select a \u201cTx/Guard\u201d pin to enable this feature in your application the mTouch Tx/Guard row in the Pin Mapper.";
    /**
     * validateAFA appends the selected timer's name and a period to this text.
     */
    private static final String ALERT_AFA_USED = "Automatic Frequency Adapation (AFA) is active.  mTouch will be using ";
    /**
     * Paired with the next constant: validateScanRatecontrol adds exactly one of the two,
     * depending on the scan rate flag.
     */
    private static final String ALERT_SCANTIMER_USED = "Scan Rate Control is active." + " mTouch module will use timer peripheral to schedule the scan.";
    private static final String ALERT_SCANTIMER_NOTUSED = "Scan Rate Control is deactive."
            + " mTouch module will be in Free Running mode.";
    private static final String ALERT_LOWPOWER_SENSOR_NOTSELECTED = "Low Power Measurement is enabled. " + "No Sensor is selected for Low Power Measurement.";
    private static final String ALERT_MSSP_NOT_AVAILBLE = "No MSSP available, mTouch communications are disabled.";
    private static final String ALERT_MSSP_NOT_SELECTED = "One or more MSSPs are available, mTouch communications may be "
            + "enabled when at least one MSSP module is loaded.";
    private static final String ALERT_MSSP_COMMUNICATIONS_DISABLED = "Enable communications to include mTouch communication code.";
    private static final String ALERT_MSSP_ADDRESS_NOT_50 = "mTouch default I2C slave address is 0x50.  Your application will work using ";
    /**
     * validateInterrupt prefixes the selected timer's name, so the message reads as "<timer>
     * interrupt is required ...".
     */
    private static final String ALERT_TIMER_INTERRUPT_REQUIRED = " interrupt is required for software CVD AFA. Please enable the interrupt in the interrupt module";
    /**
     * Counterpart of the previous message, also prefixed with the timer name, for the case where
     * the interrupt is on but not needed.
     */
    private static final String ALERT_TIMER_INTERRUPT_NOT_REQUIRED = " interrupt is not required for hardware CVD. Please disable the interrupt in the interrupt module";
    /**
     * Added at most once per validation, however many single-member button groups exist.
     */
    private static final String ALERT_BUTTON_AKS_GROUP_SINGLE_MEMBER = " Button AKS Group with a single member detected - Please review each button configuration";
    private static final String ALERT_PROXIMITY_AKS_GROUP_SINGLE_MEMBER = " Proximity AKS Group with a single member detected - Please review each proximity configuration";
	private static final String ALERT_10BITADC_OVER_48MHZ_CLK = " System CLK not compatible with touch processing - please use 8-48MHz";
	/**
	 * Static, so every validator instance shares it: set to true when the clock popup is shown,
	 * and cleared only when a later validation sees the clock at or below 48 MHz with ADC type
	 * "ADCC". While it stays true, the popup is suppressed but the SEVERE alert is still added on
	 * each pass.
	 */
	private static boolean Displayq10ClockWarningPopup = false;
    private static final String ALERT_HOST_INTERRUPT_PIN_REQUIRED = "Host Interface Interrupt Enabled - Please select an Output Pin";


    /**
     * Accepts a C-style identifier: a letter or underscore, then letters, digits or underscores.
     * "Button_1" and "_x" pass; "1Button", "my button" and "" fail.
     */
    private static final Pattern validVariablePattern = Pattern.compile("^[a-zA-Z_][a-zA-Z0-9_]*$");

    /**
     * Source of the model, token store, clock frequency, timer interrupt state and the ADCC/EUSART
     * module lists read by every check.
     */
    private final MTouchController controller;

    protected MTouchValidator(MTouchController controller) {
        this.controller = controller;
    }

    /**
     * Entry point, and the only non-private method here. The call order fixes the order of
     * notifications in the result; the integration note always comes first. Each check mutates the
     * same list, so their return values are not needed.
     */
    protected List<ANotification> validate() {

        ArrayList<ANotification> alerts = new ArrayList();

        alerts.add(new NotificationUses(controller, ALERT_INTEGRATION_HELP));
       // Runs first so a clock popup, if any, appears before the other checks. It adds nothing
       // while the mTouch module is not loaded.
       validateFosc(alerts);
       validateADCUsed(alerts);
       validateSensorAssignments(alerts);
       validateTouchItemLabels(alerts);
       validateDontAllowDuplicateNames(alerts);
       validateUnusedSensors(alerts);
       validateButtonTextFieldValues(alerts);
       validateProximityTextFieldValues(alerts);
       validateAFA(alerts);
       validateScanRatecontrol(alerts);
       validateLowPowerMeasurement(alerts);
       validateInterrupt(alerts);
       validateEUSART(alerts);
        // The checks from here on can also depend on the device name and on AKS group and host
        // interface settings.
        validateAKSGroupAssignments(alerts);
        validateDrivenShield(alerts);
        validateDualADCParts(alerts);
        validateHostInterfacePollInterrupt(alerts);
        return alerts;
    }

    /**
     * Adds usage notes for the loaded ADC/ADCC module and warns when the ADCC module
     * or its ADTI interrupt is not set up for mTouch.
     *
     * @return alerts
     */
    private List<ANotification> validateADCUsed(List<ANotification> alerts) {
        // Only the first loaded peripheral whose group is "ADC" or "ADCC" (case-insensitive) is
        // handled, because both branches break. Modules of other groups, and non-peripheral
        // modules, are skipped.
        for (IModule loadedModule : ServiceFactory.getModuleService().getLoadedModules()) {
            if (loadedModule instanceof PeripheralModule) {
                PeripheralModuleDescription module = ((PeripheralModule) loadedModule).getModuleDescription();
                if (module.getGroup().equalsIgnoreCase("ADC")) {
                    // Plain ADC: only a usage note, with no check of the ADC module's own
                    // settings.
                    alerts.add(new NotificationUses(controller, "DO NOT take ADC conversion in the interrupt as ADC module and mTouch module might have race condition when acessing the ADC hardware."));
                    break;
                } else if (module.getGroup().equalsIgnoreCase("ADCC")) {
                    alerts.add(new NotificationUses(controller, "ADCC has been used by mTouch.Use MTOUCH_Sensor_isSampling() to check if ADC is available. More details on: https://developer-docs.example/touch:mcc-api"));
                    // find ADTI interrupt and check whether it is enabled for ADCC                    
                    SettingKey settingKeyForAlias = ((DefaultModuleController) loadedModule.getController()).getTokenManager().getSettingKeyForAlias("ADTI", "enable");
                    // The warning needs every condition to hold: the key exists, the store holds a
                    // value for it, that value is "disabled" in any case, and AFA is switched on.
                    // If the key or value is missing, no warning is given.
                    if (controller.getTokenStore().hasKey(settingKeyForAlias)) {
                        if (settingKeyForAlias != null) {
                            if (controller.getTokenStore().hasValue(settingKeyForAlias)) {
                                // The token value is cast to String before the comparison, so the
                                // store is expected to hold text for this setting.
                                if (((String) controller.getTokenStore().getValue(settingKeyForAlias)).equalsIgnoreCase("disabled") && controller.getModel().afa_on_off.getValue()) {
                                    ANotification alert = new NotificationAlert(controller, "The ADCC ADTI interrupt needs to be enabled for mTouch.");
                                    alert.propertyType().setValue("WARNING");
                                    alerts.add(alert);
                                }
                            }
                        }
                    }
                    break;
                }
            }

        }
        // Runs independently of the loop above. When the controller knows of ADCC modules and the
        // chosen ADC type names ADCC or ADC3, it checks that the first such module is loaded.
        if (!controller.getADCCModules().isEmpty()) {
            if (controller.getModel().adcType.getValue() != null) {
                if (controller.getModel().adcType.getValue().contains("ADCC") || controller.getModel().adcType.getValue().contains("ADC3")) {
                    // The list was checked non-empty just above, so findFirst() has a value here.
                    IModule adccModule = controller.getADCCModules().stream().findFirst().get();
                    if (!adccModule.getController().isLoaded()) {
                        ANotification alert = new NotificationAlert(controller, "Please load ADCC/ADC3 module in order to get mTouch library working, and enable ADTI interrupt.");
                        alert.propertyType().setValue("WARNING");
                        alerts.add(alert);
                    }
                }
            }
        }
        return alerts;
    }

    private List<ANotification> validateFosc(List<ANotification> alerts) {

		// Without this early return, the clock and device checks would run and could pop up an
		// error for a module that isn't in use.
		if (!controller.isLoaded()) {
			return alerts;
		}
		
		float fosc = controller.getClockFrequency();
        // The device name is upper-cased so the name checks below ignore case. The device is read
        // from the project's Optional with get().
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName().toUpperCase();
        // Upper-cased so that the exact comparison with "ADCC" below also matches lower or mixed
        // case values.
        String adcctype = controller.getModel().adcType.getValue().toUpperCase();

        // 8e6 Hz is 8 MHz. For example, a 4 MHz clock gives a warning, while exactly 8 MHz does
        // not.
        if (fosc < 8e6) {
            ANotification alert = new NotificationAlert(controller, "The mTouch module requires the system clock to be NO less than 8MHz. Go to System->System Module for configuring clocks");
            alert.propertyType().setValue("WARNING");
            alerts.add(alert);
        }

		// Applies only to device names that contain both markers. Other devices skip both the
		// popup and the SEVERE alert.
		if (deviceName.contains("18F") && deviceName.contains("Q10")) { //For Q10, mTouch cannot run at 10bit above 48MHz
            // For example, 64 MHz with ADC type ADCC shows the popup (first time only) and adds a
            // SEVERE alert. At 48 MHz exactly, the else branch clears the flag instead.
            if (fosc > 48000000 && "ADCC".equals(adcctype)) {
				// Gate for the static flag. Validation runs repeatedly, and without it the popup
				// would reappear on every pass while the clock stays too high.
				if (Displayq10ClockWarningPopup == false) {
					Displayq10ClockWarningPopup = true;

					IPopUpService informationPopUp = ServiceFactory.getPopUpService();
					String message = ALERT_10BITADC_OVER_48MHZ_CLK;                        
					// An empty button array is passed, so the alert is created with no extra
					// buttons from this code.
					informationPopUp.createAlert(IPopUpService.AlertType.ERROR, message, new IPopUpService.buttonType[0]);
					informationPopUp.setTitle("mTouch Module Clock Error");
					informationPopUp.showAndWait();                    
				}
                ANotification alert = new NotificationAlert(controller, ALERT_10BITADC_OVER_48MHZ_CLK);
                alert.propertyType().setValue("SEVERE");
                alerts.add(alert);
			} else if (fosc <= 48000000 && "ADCC".equals(adcctype)) {
				// Re-arms the popup so it shows again the next time the clock goes above 48 MHz.
				// With a non-ADCC type the flag is left as it was.
				Displayq10ClockWarningPopup = false;
			}
		}
		return alerts;
	}

    private List<ANotification> validateSensorAssignments(List<ANotification> alerts) {
        // One flag for both loops, so one warning covers any number of buttons or proximities
        // without a sensor.
        boolean assignSensorsWarning = false;

        for (TouchItem button : controller.getModel().buttons.getChildren()) {
            if (button instanceof TouchButton) {
                // Only the sensor reference is checked: any non-null sensor counts as assigned,
                // whatever its state.
                if (((TouchButton) button).getSensor() == null) {
                    assignSensorsWarning = true;
                }
            }
        }

        for (TouchItem proximity : controller.getModel().proximity.getChildren()) {
            if (proximity instanceof TouchProximity) {
                if (((TouchProximity) proximity).getSensor() == null) {
                    assignSensorsWarning = true;
                }
            }
        }
        if (assignSensorsWarning) {
            ANotification alert = new NotificationAlert(controller, ALERT_SENSOR_ASSIGNED_TO_ITEMS);
            alert.propertyType().setValue("WARNING");
            alerts.add(alert);
        }

        return alerts;
    }

    /**
     * Buttons, proximities and sensors are each checked, and each invalid name gets its own
     * warning.
     */
    private List<ANotification> validateTouchItemLabels(List<ANotification> alerts) {
        validateTouchItemLabelsForCollection(alerts, controller.getModel().buttons);
        validateTouchItemLabelsForCollection(alerts, controller.getModel().proximity);
        validateTouchItemLabelsForCollection(alerts, controller.getModel().sensors);

        return alerts;
    }

    private List<ANotification> validateTouchItemLabelsForCollection(List<ANotification> alerts, TouchItemCollection collection) {
        for (TouchItem ti : collection.getChildren()) {
            String name = ti.getName();
            // Items with no name are skipped rather than reported, since the pattern match needs a
            // string.
            if (name != null) {
                if (!validVariablePattern.matcher(name).matches()) {
                    ANotification alert = new NotificationAlert(controller, "The name \"" + name + "\" is not a valid C variable name.");
                    alert.propertyType().setValue("WARNING");
                    alerts.add(alert);
                }
            }
        }

        return alerts;
    }

    private List<ANotification> validateDontAllowDuplicateNames(List<ANotification> alerts) {
        // Names are pooled across sensors, buttons and proximities, so a sensor and a button
        // sharing a name count as a duplicate. duplicates is a set, so a name used three times is
        // reported once.
        Set<String> duplicates = new HashSet<>();
        Set<String> names = new HashSet<>();
        processDuplicates(duplicates, names, controller.getModel().sensors);
        processDuplicates(duplicates, names, controller.getModel().buttons);
        processDuplicates(duplicates, names, controller.getModel().proximity);
        for (String duplicate : duplicates) {
            ANotification alert = new NotificationAlert(controller, "The name \"" + duplicate + "\" is used for more than one item.");
            alert.propertyType().setValue("WARNING");
            alerts.add(alert);
        }
        return alerts;
    }

    /**
     * Uses the fact that HashSet.add returns false when the value is already present. Items with
     * null names also take part, so two unnamed items are reported under the name "null".
     */
    private void processDuplicates(Set<String> duplicates, Set<String> names, TouchItemCollection node) {
        for (TouchItem item : node.getChildren()) {
            String name = item.getName();
            if (!names.add(name)) {
                duplicates.add(name);
            }
        }
    }

    private List<ANotification> validateUnusedSensors(List<ANotification> alerts) {
        // Starts from every TouchSensor child, then removes each sensor that some button or
        // proximity references.
        Set<TouchSensor> sensors = new HashSet<>();

        //for building the list of all sensors
        for (TouchItem sensor : controller.getModel().sensors.getChildren()) {
            if (sensor instanceof TouchSensor) {
                sensors.add((TouchSensor) sensor);
            }
        }

        //removing sensors assigned to a button or proximity
        for (TouchItem button : controller.getModel().buttons.getChildren()) {
            if (button instanceof TouchButton) {
                // Removing null, from a button with no sensor, leaves the set unchanged.
                sensors.remove(((TouchButton) button).getSensor());
            }
        }

        for (TouchItem proximity : controller.getModel().proximity.getChildren()) {
            if (proximity instanceof TouchProximity) {
                sensors.remove(((TouchProximity) proximity).getSensor());
            }
        }

        return alerts;
    }

    /**
     * Warns about empty button text fields and resets a debounce count that is invalid or between 1 and 2 to 0.
     *
     * @return alerts
     */
    private List<ANotification> validateButtonTextFieldValues(List<ANotification> alerts) {

        // Only emptiness is checked here; content that is not a number passes these two checks.
        if (controller.getModel().buttons.getTimeoutCounts().isEmpty()) {
            ANotification alert = new NotificationAlert(controller, ALERT_BUTTON_PRESS_TIMEOUT_EMPTY_TEXT_FIELD);
            alert.propertyType().setValue("WARNING");
            alerts.add(alert);
        }
        if (controller.getModel().buttons.getBaselineUpdate().isEmpty()) {
            ANotification alert = new NotificationAlert(controller, ALERT_BUTTON_BASELINE_FILTERING_EMPTY_TEXT_FIELD);
            alert.propertyType().setValue("WARNING");
            alerts.add(alert);
        }
        // Runs on every validation and writes back to the model: a debounce count of 1 or 2
        // becomes "0", while 0 and anything from 3 up are kept. Text that parseUnsignedInt rejects
        // (empty, null, "-1", letters, or above 4294967295) is also reset to "0" by the catch. A
        // value above Integer.MAX_VALUE, such as "3000000000", parses to a negative int, fails 0 <
        // debounceCount and is left unchanged.
        try {
            Integer debounceCount = Integer.parseUnsignedInt(controller.getModel().buttons.get_Debounce_Count());
            if (0 < debounceCount && debounceCount < 3) {
                controller.getModel().buttons.set_Debounce_Count("0");
            }
        } catch (Exception e) {
            controller.getModel().buttons.set_Debounce_Count("0");
        }
        // Each button is checked separately, so one button can add two warnings: one for threshold
        // and one for deviation scaling.
        for (TouchItem button : controller.getModel().buttons.getChildren()) {
            if (button instanceof TouchButton) {
                if (((TouchButton) button).getThreshold().isEmpty()) {
                    ANotification alert = new NotificationAlert(controller, button.getName() + ALERT_BUTTON_THRESHOLD_EMPTY_TEXT_FIELD);
                    alert.propertyType().setValue("WARNING");
                    alerts.add(alert);
                }
                if (((TouchButton) button).getDeviationScaling().isEmpty()) {
                    ANotification alert = new NotificationAlert(controller, button.getName() + ALERT_BUTTON_DEVIATION_SCALING_EMPTY_TEXT_FIELD);
                    alert.propertyType().setValue("WARNING");
                    alerts.add(alert);
                }
            }
        }

        return alerts;
    }

    /**
     * Same checks as for buttons, applied to the proximity settings, with no debounce handling.
     */
    private List<ANotification> validateProximityTextFieldValues(List<ANotification> alerts) {

        if (controller.getModel().proximity.getTimeoutCounts().isEmpty()) {
            ANotification alert = new NotificationAlert(controller, ALERT_PROXIMITY_PRESS_TIMEOUT_EMPTY_TEXT_FIELD);
            alert.propertyType().setValue("WARNING");
            alerts.add(alert);
        }

        if (controller.getModel().proximity.getBaselineUpdate().isEmpty()) {
            ANotification alert = new NotificationAlert(controller, ALERT_PROXIMITY_BASELINE_FILTERING_EMPTY_TEXT_FIELD);
            alert.propertyType().setValue("WARNING");
            alerts.add(alert);
        }

        // Non-TouchProximity children are skipped; each proximity can add up to two warnings.
        for (TouchItem proximity : controller.getModel().proximity.getChildren()) {
            if (proximity instanceof TouchProximity) {
                if (((TouchProximity) proximity).getThreshold().isEmpty()) {
                    ANotification alert = new NotificationAlert(controller, proximity.getName() + ALERT_PROXIMITY_THRESHOLD_EMPTY_TEXT_FIELD);
                    alert.propertyType().setValue("WARNING");
                    alerts.add(alert);
                }

                if (((TouchProximity) proximity).getDeviationScaling().isEmpty()) {
                    ANotification alert = new NotificationAlert(controller, proximity.getName() + ALERT_PROXIMITY_DEVIATION_SCALING_EMPTY_TEXT_FIELD);
                    alert.propertyType().setValue("WARNING");
                    alerts.add(alert);
                }
            }
        }

        return alerts;
    }

    private List<ANotification> validateAFA(List<ANotification> alerts) {
        // With no ADC type chosen, no AFA note is given at all.
        if (controller.getModel().adcType.getValue() == null) {
            return alerts;
        }
        // Matched by substring, so any type containing "ADCC" or "ADC3" skips the note. The note
        // is only for other ADC types while AFA is on.
        if (!controller.getModel().adcType.getValue().contains("ADCC") && !controller.getModel().adcType.getValue().contains("ADC3")) {
            if (controller.getModel().afa_on_off.getValue()) {
                // The note names the timer taken from selectedTimer, followed by a period.
                ANotification alert = new NotificationAlert(controller, ALERT_AFA_USED + controller.getModel().selectedTimer.getValue() + ".");
                alert.propertyType().setValue("INFO");
                alert.propertyCategory().setValue("USES");
                alerts.add(alert);
            }
        } else {
            return alerts;
        }
        return alerts;
    }

    private List<ANotification> validateScanRatecontrol(List<ANotification> alerts) {
        // A null setting adds neither note. FALSE means scan rate control is on, and TRUE means
        // free-running mode.
        if (controller.getModel().sensors.scanRateDisable.getValue() == null) {
            return alerts;
        }
        if (controller.getModel().sensors.scanRateDisable.getValue().equals(Boolean.FALSE)) {
            ANotification alert = new NotificationAlert(controller, ALERT_SCANTIMER_USED);
            alert.propertyType().setValue("INFO");
            alert.propertyCategory().setValue("USES");
            alerts.add(alert);
        } else {
            ANotification alert = new NotificationAlert(controller, ALERT_SCANTIMER_NOTUSED);
            alert.propertyType().setValue("INFO");
            alert.propertyCategory().setValue("USES");
            alerts.add(alert);
        }
        return alerts;
    }

    private List<ANotification> validateLowPowerMeasurement(List<ANotification> alerts) {
        // Starts true, so the warning is the default. Only a non-event-driven method with at least
        // one sensor whose own low-power flag is on clears it.
        Boolean error = true;

        if (controller.getModel().lowPowerMeasurementEnable.getValue() == null) {
            return alerts;
        }
        if (controller.getModel().lowPowerMeasurementEnable.getValue().equals(Boolean.TRUE)) {
            if (controller.getModel().lowPowerMeasurementMethod.getValue() == null) {
                return alerts;
            }
            // With the event-driven method, or with no sensors, the loop is skipped and error
            // stays true. So enabling low power with the event-driven method always adds this
            // warning.
            if (!controller.getModel().lowPowerMeasurementMethod.getValue().equals(MTouchModel.LOWPOWER_EVENT_DRIVEN_METHOD.get())
                    && !controller.getModel().getSensorList().isEmpty()){   
               for (TouchItem sensor : controller.getModel().getSensorList()) {
                    if (sensor instanceof TouchSensor) {
                      // The first sensor found with its individual flag on is enough; break stops
                      // the search.
                      if (((TouchSensor) sensor).sensorIndividualLowPowerMeasurementEnable.getValue()) {
                        error = false;
                        break;
                      }
                    }
                }
            } 
            if (error) {
                ANotification alert = new NotificationAlert(controller, ALERT_LOWPOWER_SENSOR_NOTSELECTED);
                alert.propertyType().setValue("WARNING");
                alerts.add(alert);
            }
        }
        
        return alerts;
    }

    private List<ANotification> validateInterrupt(List<ANotification> alerts) {
        // Nothing is checked while AFA is off, whatever the timer interrupt state is.
        if (controller.getModel().afa_on_off.getValue()) {
            if (controller.getModel().timerInterruptReqiured.getValue().equals(Boolean.TRUE)) {
                // The interrupt state is compared as text. Only exactly "false" here, or "true" in
                // the other branch, triggers a warning; any other string adds none.
                if (controller.getTimerInterrupt().equals("false")) {
                    ANotification alert = new NotificationAlert(controller, controller.getModel().selectedTimer.getValue() + ALERT_TIMER_INTERRUPT_REQUIRED);
                    alert.propertyType().setValue("WARNING");
                    alerts.add(alert);
                }
            } else {
                if (controller.getTimerInterrupt().equals("true")) {
                    ANotification alert = new NotificationAlert(controller, controller.getModel().selectedTimer.getValue() + ALERT_TIMER_INTERRUPT_NOT_REQUIRED);
                    alert.propertyType().setValue("WARNING");
                    alerts.add(alert);
                }
            }
        }
        
        return alerts;
    }

    private List<ANotification> validateEUSART(List<ANotification> alerts) {
        // Counts loaded EUSART modules, though only whether the count is zero is used below.
        Integer loadedModuleCount = 0;
        for (IModule EUSARTModule : controller.getEUSARTModules()) {
            if (EUSARTModule.getController().isLoaded()) {
                loadedModuleCount++;
            }
        }
        // Both this warning and the info note below can be added together when data debug is on
        // and no EUSART is loaded.
        if (loadedModuleCount == 0 && controller.getModel().dataDebug_on_off.getValue()) {
            ANotification alert = new NotificationAlert(controller, "Please load an EUSART module to use the Data Visualizer or Surface Utility.");
            alert.propertyType().setValue("WARNING");
            alerts.add(alert);
        }
        if (controller.getModel().dataDebug_on_off.getValue()) {
            ANotification alert = new NotificationAlert(controller, "The mTouch is using " + controller.getModel().selectedEUSART.getValue()
                    + " module for the Data Visualizer or Surface Utility.");
            alert.propertyType().setValue("INFO");
            alert.propertyCategory().setValue("USES");
            alerts.add(alert);
            // unload a loaded EUSART module that is not the selected one
            for (IModule eusartModule : controller.getEUSARTModules()) {
                // Matched with contains, so a selected value that merely includes "EUSART2"
                // unloads a loaded EUSART1, and the other way round. This changes the project's
                // loaded modules during validation.
                if (eusartModule.getName().equals("EUSART1") && eusartModule.getController().isLoaded()) {
                    if (controller.getModel().selectedEUSART.getValue().contains("EUSART2")) {
                        ServiceFactory.getModuleService().unloadModule(eusartModule);
                    }
                } else if (eusartModule.getName().equals("EUSART2") && eusartModule.getController().isLoaded()) {
                    if (controller.getModel().selectedEUSART.getValue().contains("EUSART1")) {
                        ServiceFactory.getModuleService().unloadModule(eusartModule);
                    }
                }
            }
        }
        return alerts;
    }

    private List<ANotification> validateHostInterfacePollInterrupt(List<ANotification> alerts) {
        
        // Host interface off means no check. When on, a warning is given only if polling mode is
        // "Interrupt" and the pin is "NONE".
        if(controller.getModel().hostInterface_on_off.getValue()){
            // Putting the constant first means a null option or pin value simply fails equals and
            // gives no warning, instead of throwing.
            if("Interrupt".equals(controller.getModel().selectedPollInterruptOption.getValue()) && "NONE".equals(controller.getModel().getHostInterfaceConfig().getSelectedHostInterfaceInterruptPin())) 
            {
                ANotification alert = new NotificationAlert(controller, ALERT_HOST_INTERRUPT_PIN_REQUIRED);
                alert.propertyType().setValue("WARNING");
                alerts.add(alert);
            }
        }
        return alerts;
    }
    /**
     * Checks that no button or proximity AKS group is configured with only a single member.
     * This will generate a warning.
     *
     *
     * @return alert
     */
    private List<ANotification> validateAKSGroupAssignments(List<ANotification> alerts) {
        // One flag per item type, so at most one warning each for buttons and for proximities.
        boolean buttonAKSGroupCountWarning = false;
        boolean proxAKSGroupCountWarning = false;
        boolean AKSGroupUsageWarning = false;

        int groupmember_counter = 0;
        
        //Single member group check for buttons
        for (int i = 1; i < TouchButton.BUTTON_AKSGROUP_OPTIONS.size(); ++i) {
            for (TouchItem button : controller.getModel().buttons.getChildren()) {
                if (button instanceof TouchButton) {
                    if (((TouchButton) button).get_AKS_Group() == TouchButton.BUTTON_AKSGROUP_OPTIONS.get(i)) {
                        groupmember_counter++;
                    }

                }   
            }

            if (groupmember_counter == 1) {
                buttonAKSGroupCountWarning = true;
            }
            // Reset after every option. The proximity loop below reuses this counter, so it must
            // also start at zero there.
            groupmember_counter = 0;               
        }
        //Single member group check for proximity
        for (int i = 1; i < TouchProximity.PROXIMITY_AKSGROUP_OPTIONS.size(); ++i) {
            for (TouchItem prox : controller.getModel().proximity.getChildren()) {
                if (prox instanceof TouchProximity) {

                    if (((TouchProximity) prox).get_AKS_Group() == TouchProximity.PROXIMITY_AKSGROUP_OPTIONS.get(i)) {
                        groupmember_counter++;
                    }
                }     
            }
            if (groupmember_counter == 1) {
                proxAKSGroupCountWarning = true;
            }
            groupmember_counter = 0;
        }        
        if (buttonAKSGroupCountWarning) {
            ANotification alert = new NotificationAlert(controller, ALERT_BUTTON_AKS_GROUP_SINGLE_MEMBER);
            alert.propertyType().setValue("WARNING");
            // The category is cleared, unlike the info notes elsewhere, which use "USES".
            alert.propertyCategory().setValue("");
            alerts.add(alert);
        }
        if (proxAKSGroupCountWarning) {
            ANotification alert = new NotificationAlert(controller, ALERT_PROXIMITY_AKS_GROUP_SINGLE_MEMBER);
            alert.propertyType().setValue("WARNING");
            alert.propertyCategory().setValue("");
            alerts.add(alert);
        }
        return alerts;

    }
    
    private List<ANotification> validateDrivenShield(List<ANotification> alerts) {
        // 156x series: the driven shield pin should be on the ADC with more sensor channels
        String name = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();

        // Device names are matched by suffix. Only the two dual-ADC devices named here get the
        // shield placement check.
        if ((name.endsWith("PIC16LF1566")) || (name.endsWith("PIC16LF1567"))) {
          validateDrivenShield156x(alerts);
        }
        
        // The ADC type is read from the MTouch module itself, not from the model. It is matched by
        // substring, and this check can run in addition to the one above.
        if (((MTouch) controller.getModule()).getADCType().contains("ADCC") || ((MTouch) controller.getModule()).getADCType().contains("ADC3")) {
          validateDrivenShieldADCC(alerts);
        }
        
        return alerts;
    }
    
    private List<ANotification> validateDrivenShieldADCC(List<ANotification> alerts) {
        
        // Exact text match. Any other idle state adds no note.
        if (controller.getModel().getSensorCollection().idleSensorState.getValue().equals("Driven Shield")) {
          ANotification alert = new NotificationAlert(controller,
                                                      "Only sensors pins of portA and portC can be driven as Driven Shield when not scanning.");
          alert.propertyType().setValue("INFO");
          alert.propertyCategory().setValue("USES");
          alerts.add(alert);
        }
        return alerts;
    }
    private List<ANotification> validateDrivenShield156x(List<ANotification> alerts) {
        TouchSensorCollection sensorCollection = controller.getModel().getSensorCollection();
        // No sensors means there is nothing to balance, so no warning is given.
        if (sensorCollection.getChildren().isEmpty()) {
            return alerts;
        }
        if (sensorCollection.dedicatedGuardPinName != null) {
            // No pin chosen (empty text or the placeholder message) means there is no shield to
            // place, so no warning.
            if (sensorCollection.dedicatedGuardPinName.getValue().equals("") 
                    || sensorCollection.dedicatedGuardPinName.getValue().equals("No driven shield pin enabled.")) {
                return alerts;
            } else {
                // no warning needed when the driven shield pin is connected to both ADCs
                if (avaliableOnBothADC(sensorCollection.dedicatedGuardPinName.getValue())) {
                    return alerts;
                }
                // Counts by analog channel name: ADC1-only channels (AN1x/AN3x), ADC2-only
                // channels (AN2x/AN4x), and AN0–AN2, which are shared by both ADCs.
                Integer channelADC1 = getNumbeofChannelOnADC1(sensorCollection);
                Integer channelADC2 = getNumbeofChannelOnADC2(sensorCollection);
                Integer channelCommon = getNumbeofChannelCommon(sensorCollection);

                /* Equally distribute the time opportunity for each ADC */
                while (!channelCommon.equals(0)) {
                    if (channelADC1 > channelADC2) {
                        channelADC2++;
                        channelCommon--;
                    }
                    else {
                        channelADC1++;
                        channelCommon--;
                    }
                }
                // Throw a warning if the driven shield is not on the ADC which has more sensor channels.
                // it is better to put driven shield on the ADC with more sensor channels.
                if (channelADC1 > channelADC2) {
                  if (drivenShieldonWhichADC().equals("ADC2")) {
                    ANotification alert = new NotificationAlert(controller,
                                                                "More sensors are assigned on ADC1, but driven shield is on ADC2,"
                            + " please reassign the driven shield pin to ADC1(AN0/1/2,AN1x,AN3x).");
                    alert.propertyType().setValue("WARNING");
                    alerts.add(alert);
                  }
                }   
                else if (channelADC2 > channelADC1) {
                  if (drivenShieldonWhichADC().equals("ADC1")) {
                    ANotification alert = new NotificationAlert(controller,
                        "More sensors are assigned on ADC2, but driven shield is on ADC1, " + "please reassign the driven shield pin to ADC2(AN0/1/2,AN2x,AN4x).");
                    alert.propertyType().setValue("WARNING");
                    alerts.add(alert);
                  }
                }
            }
        }
        return alerts;
    }
    
    private Boolean avaliableOnBothADC(String pinName) {
        // These pin names count as reaching both ADCs, so the channel balance check is skipped for
        // them.
        if (pinName.equals("RA2") || pinName.equals("RA3") || pinName.equals("RA4") 
                || pinName.equals("RB4") || pinName.equals("RB5")) {
            return true;
        } else {
            return false;
        }
    }
    
    private Integer getNumbeofChannelCommon(TouchSensorCollection sensorCollection) {
        Integer numberOfChannel = 0;
        for (TouchItem sensor : sensorCollection.getChildren()) {
            // String.matches needs the whole name to match, so "AN0" counts but "AN01" does not.
            if (((TouchSensor) sensor).getAnalogName().matches("AN0") || ((TouchSensor) sensor).getAnalogName().matches("AN1")
                    || ((TouchSensor) sensor).getAnalogName().matches("AN2")) {
                numberOfChannel++;
            }
        }
        return numberOfChannel;
    }
    
    private Integer getNumbeofChannelOnADC1(TouchSensorCollection sensorCollection) {
        Integer numberOfChannel = 0;
        // Needs at least one digit after the prefix, so "AN12" and "AN31" match while plain "AN1"
        // does not. That keeps AN1 in the shared count only.
        final String ADC1_PATTERN= "AN1\\d+|AN3\\d+";
        for (TouchItem sensor : sensorCollection.getChildren()) {
            if (((TouchSensor) sensor).getAnalogName().matches(ADC1_PATTERN)) {
                numberOfChannel++;
            }
        }
        return numberOfChannel;
    }
    
    private Integer getNumbeofChannelOnADC2(TouchSensorCollection sensorCollection) {
        Integer numberOfChannel = 0;
        // Same form as the ADC1 pattern: "AN2" or "AN4" followed by one or more digits, such as
        // "AN20" or "AN45".
        final String ADC2_PATTERN= "AN2\\d+|AN4\\d+";
        for (TouchItem sensor : sensorCollection.getChildren()) {
            if (((TouchSensor) sensor).getAnalogName().matches(ADC2_PATTERN)) {
                numberOfChannel++;
            }
        }
        return numberOfChannel;
    }
    
    private String drivenShieldonWhichADC() {
        String whichADC = "Common";
        String ANChannel = "";
        final String ADC1_PATTERN= "AN1\\d+|AN3\\d+";
        final String ADC2_PATTERN= "AN2\\d+|AN4\\d+";
        
        // The controller maps the chosen shield pin to its analog channel name, which is then
        // classified with the same patterns as the sensors.
        ANChannel = controller.dedicateDrivenShieldANChannel();
        
        if (ANChannel.matches(ADC1_PATTERN)) {
            whichADC = "ADC1";
        } else if (ANChannel.matches(ADC2_PATTERN)) {
            whichADC = "ADC2";
        } else {
            // Shared channels such as "AN0", and names that match neither pattern, count as
            // "Common". validateDrivenShield156x never warns on that result.
            whichADC = "Common";
        }

        return whichADC;
    }

    private List<ANotification> validateDualADCParts(List<ANotification> alerts) {
        // dual-ADC parts get a hint on distributing the touch channels over both ADCs
        String name = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        // Matched by suffix: the first pair of devices gets text that includes AN3x/AN4x, and the
        // second pair gets text with only AN1x/AN2x. Any other device gets no note.
        if ((name.endsWith("PIC16LF1566")) || (name.endsWith("PIC16LF1567"))) {
           ANotification alert = new NotificationAlert(controller, "This controller has two ADCs, evenly distributing the "
                   + "touch channels on both ADCs will minimize the touch repsonse time."
                   + "AN0/1/2 are connected to both ADCs, AN1x/3x are connected to ADC1, "
                   + "AN2x/4x are connectedo to ADC2.");
           alert.propertyType().setValue("INFO");
           alert.propertyCategory().setValue("USES");
           alerts.add(alert);
        } else if ((name.endsWith("PIC16LF1554")) || (name.endsWith("PIC16LF1559"))) {
            ANotification alert = new NotificationAlert(controller, "This controller has two ADCs, evenly distributing the "
                    + "touch channels on both ADCs will minimize the touch repsonse time."
                    + "AN0/1/2 are connected to both ADCs, AN1x are connected to ADC1, "
                    + "AN2x are connectedo to ADC2.");
            alert.propertyType().setValue("INFO");
            alert.propertyCategory().setValue("USES");
            alerts.add(alert);            
        } 
        
        return alerts;
    }
}
