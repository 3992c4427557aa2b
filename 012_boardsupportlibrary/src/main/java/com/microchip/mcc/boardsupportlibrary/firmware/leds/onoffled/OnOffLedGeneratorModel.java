/*
 * Turns the on/off LED settings into template values and returns the header file the generator
 * makes from them. It sets the module name in both cases, the logic levels for on and off, and the
 * drive pin. The drive pin is found by looking up the selected pin in the project's device
 * description.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.leds.onoffled;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OnOffLedGeneratorModel {

    protected static final String PIN_NAME_REGEX = "R\\w+";

    private final OnOffLedController controller;

    public OnOffLedGeneratorModel(OnOffLedController controller) {
        this.controller = controller;

    }

    protected OnOffLedController getController() {
        return this.controller;
    }

    protected Collection<IGeneratable> getGeneratableItems() {

        List<IGeneratable> listOfItemsToGenerate = new ArrayList<IGeneratable>();
        OnOffLedGenerator generator = new OnOffLedGenerator(getController());
        String customName = getController().getCustomNameText();
        generator.setModule(controller.getModule());
        // Metadata must come before the addItem calls, because adding it replaces the generator's
        // item map.
        generator.addDevicePropertiesMetaData();
        generator.addItem("moduleNameLowerCase", customName.toLowerCase());
        generator.addItem("moduleNameUpperCase", customName.toUpperCase());

        generator.addItem("on", onValue());
        generator.addItem("off", offValue());

        String selectedPin = getController().getSelectedPinName(OnOffLedController.FUNCTION_ON);
        String drivePin = getDrivePin(selectedPin);
        generator.addItem("drive_pin", drivePin);

        listOfItemsToGenerate.addAll(generator.getItems());
        return listOfItemsToGenerate;
    }

    protected String onValue() {
        // Active low swaps the levels, so on is "0" and off is "1"; active high gives on "1" and
        // off "0".
        return controller.isActiveLow() ? "0" : "1";
    }

    protected String offValue() {
        return controller.isActiveLow() ? "1" : "0";
    }

    protected String getDrivePin(String selectedPin) {

        String drivePin = null;

        // The result is null when no pin is selected or the pin is not found. Otherwise it is an
        // underscore followed by the pin's getLat() value.
        if (null != selectedPin && !selectedPin.isEmpty()) {
            Pin pinDescription = getPinDescription(selectedPin);
            if (pinDescription != null) {
                drivePin = String.format("_%s", pinDescription.getLat());
            }
        }

        return drivePin;
    }

    protected Pin getPinDescription(String pinName) {

        Pin pinData = null;

        // Only names made of "R" followed by one or more word characters, such as "RB5", are
        // searched; any other name returns null without reading the device. The first device pin
        // with a matching name is used.
        if (pinName.matches(PIN_NAME_REGEX)) {

            final DeviceDescription description = ServiceFactory.getProjectService().getProject().getDevice().get();

            final List<Pin> pins = description.getPins();

            for (final Pin pin : pins) {
                if (pin.getName().equals(pinName)) {
                    pinData = pin;
                    break;
                }
            }
        }
        return pinData;
    }

}
