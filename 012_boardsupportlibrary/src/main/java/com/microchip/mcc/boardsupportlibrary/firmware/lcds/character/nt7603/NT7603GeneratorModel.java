package com.microchip.mcc.boardsupportlibrary.firmware.lcds.character.nt7603;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Contains most of the logic required for generation in the module.
 *
 */
public class NT7603GeneratorModel {

    /**
     * Matches the whole name only: an R followed by at least one word character, so "RB0" passes
     * while "R" alone or "XR1" does not.
     */
    protected static final String PIN_NAME_REGEX = "R\\w+"; // matches any alphanumeric pin names that start with R

    private final NT7603Controller controller;

    public NT7603GeneratorModel(NT7603Controller controller) {
        this.controller = controller;
    }

    protected NT7603Controller getController() {
        return controller;
    }

    /**
     * The main function, returns a collection of template items that are required to generate the build context.
     * Adds the device meta properties, the module names, the pins and the printf option.
     *
     */
    protected Collection<IGeneratable> getGeneratableItems() {
        // The generator's items are copied into a new list, so the caller gets a list that is
        // separate from the generator.
        List<IGeneratable> listOfItemsToGenerate = new ArrayList<>();
        NT7603Generator generator = new NT7603Generator(getController());
        String customName = getController().getCustomNameText();
        generator.setModule(controller.getModule());
        generator.addDevicePropertiesMetaData();
        // getCustomNameText must not return null here, because toLowerCase on null throws.
        generator.addItem("moduleNameLowerCase", customName.toLowerCase());
        generator.addItem("moduleNameUpperCase", customName.toUpperCase());

        addPins(generator);
        // printf_enable is present only when printf is enabled; when it is off the key is left out
        // entirely, not set to "0".
        if (controller.isPrintfEnabled()) {
             generator.addItem("printf_enable", "1");
        }
        listOfItemsToGenerate.addAll(generator.getItems());
        return listOfItemsToGenerate;
    }

    /**
     * Get the device pin with the given name.
     * @param pinName A String representing the pin name
     * @return A Pin object describing the pin that is passed into the method, or null if not found
     */
    protected Pin getPinDescription(String pinName) {
        // A name that fails the pattern returns null without looking up the device's pins.
        if (pinName.matches(PIN_NAME_REGEX)) { // use regex to ascertain if we are a valid pin name
            List<Pin> pins = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getPins();
            Pin pinData = null;
            // Linear search over the device pins that stops at the first exact, case-sensitive
            // match; no match leaves pinData null.
            for (Pin pin : pins) {
                if (pin.getName().equals(pinName)) {
                    pinData = pin;
                    break;
                }
            }
            return pinData;
        }
        return null;
    }

    /**
     * Pins relating to functions of this module are added to the template
     * Uses the pin manager to determine which pins are assigned.
     * Will look at the value of the pin in the token store to find the custom name.
     *
     * @param generator
     */
    @SuppressWarnings("null")
    protected void addPins(NT7603Generator generator) {

        // Get the functions of this module that have pins assigned to them
        Set<Function> pinFunctions = getController().getPinFunctions();
        APinManagerController pinManager = (APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
            String pinCustomName;
       // Every function yields a pin_ item, whether or not a pin is assigned to it.
       for (Function function : pinFunctions) {
            String pinName = controller.getSelectedPinName(function.getName()); // current value of the designator
            // An unassigned pin gives null or an empty name.
            if ((null != pinName) && !pinName.isEmpty()) {
                // The custom name comes from the pin manager's token for the assigned pin, so
                // renaming the pin in the picker changes the generated name.
                ITokenKey pinCustomNameToken = pinManager.getPinManagerTokenManager().getCustomNameKey(pinName);  // pin manager customname key.
                               // get the current value from the token (this is the value in the custom name field in the picker)
                pinCustomName = (String) controller.tokenStore.getValue(pinCustomNameToken);
            //Assign the boolean value to generator items
                String functionName = function.getName();
                // Known functions set their flag to "enabled"; any other function name sets no
                // flag and only gets the pin_ item below.
                switch (functionName) {
                    case "RW":
                        generator.addItem("rw_pin", "enabled");
                        break;
                    case "RS":
                        generator.addItem("rs_pin", "enabled");
                        break;
                    case "E":
                        generator.addItem("e_pin", "enabled");
                        break;
                    case "DB4":
                        generator.addItem("d4_pin", "enabled");
                        break;
                    case "DB5":
                        generator.addItem("d5_pin", "enabled");
                        break;
                    case "DB6":
                        generator.addItem("d6_pin", "enabled");
                        break;
                    case "DB7":
                        generator.addItem("d7_pin", "enabled");
                        break;    
                     default:
                    // Do nothing
                        break;
                }
            } else {
                
                // An unassigned function still gets a name built from the module name; for example
                // "LCD" and "RS" give "LCD_RS".
                pinCustomName = controller.getCustomNameText() + "_" + function.getName();
             // Assign the boolean value to false for generator items
                String functionName = function.getName();
                // These are the same flag keys as the assigned branch, so the template always sees
                // each known flag as either "enabled" or "disabled".
                switch (functionName) {
                    case "RW":
                        generator.addItem("rw_pin", "disabled");
                        break;
                    case "RS":
                        generator.addItem("rs_pin", "disabled");
                        break;
                    case "E":
                        generator.addItem("e_pin", "disabled");
                        break;
                    case "DB4":
                        generator.addItem("d4_pin", "disabled");
                        break;
                    case "DB5":
                        generator.addItem("d5_pin", "disabled");
                        break;
                    case "DB6":
                        generator.addItem("d6_pin", "disabled");
                        break;
                    case "DB7":
                        generator.addItem("d7_pin", "disabled");
                        break;    
                     default:
                    // Do nothing
                        break;
                }
            }
             // Breaks are deleted and the name is lower-cased; for example "DB4" gives "pin_db4".
             String pinItemName = "pin_" + function.getName().replaceAll(controller.BREAK_EXPRESSION, "").toLowerCase();
              // Whatever BREAK_EXPRESSION matches is removed from the custom name, not replaced.
              generator.addItem(pinItemName,
                            pinCustomName.replaceAll(controller.BREAK_EXPRESSION, ""));
       }
    }
}
