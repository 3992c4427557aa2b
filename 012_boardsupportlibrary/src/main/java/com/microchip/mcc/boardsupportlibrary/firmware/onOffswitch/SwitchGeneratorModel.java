/*
 * Gathers the template values for a switch and returns the header that SwitchGenerator produces.
 * These values are the custom name in lower and upper case, the port pin taken from the "On"
 * selection, and the pressed level. The pin is matched against the project device's pin list by
 * name.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.onOffswitch;

import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Switch Generator Model
 *
 */
public class SwitchGeneratorModel {

    protected static final String PIN_NAME_REGEX = "R\\w+";

    private final SwitchController controller;

    public SwitchGeneratorModel(SwitchController controller) {
        this.controller = controller;
    }

    protected SwitchController getController() {
        return controller;
    }

    /**
     * 
     * @return collection of generatable items
     */
    protected Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listOfItemsToGenerate = new ArrayList<>();
        SwitchGenerator generator = new SwitchGenerator(getController());
        String customName = getController().getCustomNameText();
        generator.setModule(getController().getModule());
        // The metadata has to come before the addItem calls, because it replaces the generator's
        // property map.
        generator.addDevicePropertiesMetaData();      
        generator.addItem("moduleNameLowerCase", customName.toLowerCase());
        generator.addItem("moduleNameUpperCase", customName.toUpperCase());
        String selectedPin = getController().getSelectedPinName("On");
        String drivePin = getDrivePin(selectedPin);
        // pin_port is null when no pin is chosen or no device pin matches.
        generator.addItem("pin_port", drivePin);
        generator.addItem("pressed", getPressedState());
        listOfItemsToGenerate.addAll(generator.getItems());
        return listOfItemsToGenerate;
    }

    private String getPressedState() {
        // Values are the strings "true" and "false". An active-low switch reads "false" when
        // pressed.
        String switchState = "true";
        if(getController().isActiveLowSwitch()) {
            switchState = "false";
        }
        return switchState;
    }

    /**
     * Get the drive pin
     * @param selectedPin
     * @return drivePin
     */
    protected String getDrivePin(String selectedPin) {
        String drivePin = null;
        if (null != selectedPin && !selectedPin.isEmpty()) {
            Pin pinDescription = getPinDescription(selectedPin);
            if (pinDescription != null) {
                // For a selected pin "RB0" that exists on the device, the result is "_RB0".
                drivePin = String.format("_%s", pinDescription.getName());
            }
        }
        return drivePin;
    }

    /**
     * Looks up the device pin with the given name.
     * @param pinName - name of the pin
     * @return the matching pin, or null if none matches
     */
    protected Pin getPinDescription(String pinName) {
        Pin pinData = null;
        // matches needs the whole name to be "R" followed by one or more word characters. So "RB0"
        // is looked up, while "AN0" gives null without any search.
        if (pinName.matches(PIN_NAME_REGEX)) {
            List<Pin> pins = ServiceFactory.getProjectService().getProject().getDevice().get().getPins();
            for (Pin pin : pins) {
                // The first device pin with an equal name wins.
                if (pin.getName().equals(pinName)) {
                    pinData = pin;
                    break;
                }
            }
        }
        return pinData;
    }

}
