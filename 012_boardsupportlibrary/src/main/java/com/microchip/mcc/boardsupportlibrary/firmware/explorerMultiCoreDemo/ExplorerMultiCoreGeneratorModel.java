/*
 * Builds the generator for the multi-core Explorer demo, fills it with every value the templates
 * need and returns the file list it produces. getGeneratableItems creates an
 * ExplorerMultiCoreGenerator for the controller's module and loads device metadata. It then adds
 * names derived from the controller: template, timer, slave, potentiometer, LED and switch names
 * in upper and lower case, LED and switch call strings, the clock and the load flags. The private
 * helpers turn a controller header name into C call text or a short switch label.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.explorerMultiCoreDemo;

import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExplorerMultiCoreGeneratorModel {

    ExplorerMultiCoreDemoController controller;

    public ExplorerMultiCoreGeneratorModel(ExplorerMultiCoreDemoController controller) {
        this.controller = controller;
    }

    protected ExplorerMultiCoreDemoController getController() {
        return controller;
    }

    protected Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listOfItemsToGenerate = new ArrayList<>();
        ExplorerMultiCoreGenerator generator = new ExplorerMultiCoreGenerator(getController());
        generator.setModule(controller.getModule());

        // This must come before the addItem calls, because it replaces the generator's map and
        // would drop any values already added.
        generator.addDevicePropertiesMetaData(); //Populate the device metadata into the generator properties
        generator.addItem("moduleNameLowerCase", getController().getTemplateName().toLowerCase());
        generator.addItem("moduleNameUpperCase", getController().getTemplateName().toUpperCase());
        generator.addItem("isLCDOutputEnable", getController().lcdLoadEnable());
        generator.addItem("isPotLoadEnable", getController().potLoadEnable());
        generator.addItem("isTimerLoaded", getController().isTimerModuleLoaded());

        generator.addItem("blinkledoff", getLEDOffAPIName());
        generator.addItem("blinkledon", getLEDOnAPIName());

        //Retrieves the current fcy clock from model and provides to ftl file
        String fcyClock = getController().getFCYClock();
        //Appends the UL characters to specify it as unsigned long
        generator.addItem("fcyClock", fcyClock+"UL");
        generator.addItem("isSlaveCoreLoaded", isSlaveCoreLoaded());
        generator.addItem("timerModuleNameLowerCase", getController().getLoadedTimerModuleName().toLowerCase());
        generator.addItem("timerModuleNameUpperCase", getController().getLoadedTimerModuleName().toUpperCase());
        generator.addItem("ledAPI", getBlinkLEDToggleAPIName());
        // Header names are lower-cased for include file names, while the API helpers below
        // upper-case the same names to form calls.
        generator.addItem("masterOnlySwitchHeader", getController().getLEDOrSwitchHeaderName("MASTER_SWITCH").toLowerCase());
        generator.addItem("masterSlaveSwitchHeader", getController().getLEDOrSwitchHeaderName("MASTER_SLAVE_SWITCH").toLowerCase());
        generator.addItem("slaveModuleName", getController().getLoadedSlaveModuleName().toLowerCase());
        generator.addItem("masterSwitchAPI", getSwitchAPIName("MASTER_SWITCH"));
        generator.addItem("masterSlaveSwitchAPI", getSwitchAPIName("MASTER_SLAVE_SWITCH"));
        generator.addItem("masterSwitch", getSwitchNames("MASTER_SWITCH"));
        generator.addItem("masterSlaveSwitch", getSwitchNames("MASTER_SLAVE_SWITCH"));
        generator.addItem("ledHeader", getController().getLEDOrSwitchHeaderName("LED_MODULE").toLowerCase());
        generator.addItem("potModuleHeader", getController().getLoadedPotInstance().toLowerCase());
        generator.addItem("potmoduleLoadedName",getController().getLoadedPotInstance().toUpperCase());

        // Mock peripheral names come from the generator's constants, so the include names here
        // match the mock files the generator emits.
        generator.addItem("lcdModuleNameUpperCase", ExplorerMultiCoreGenerator.MOCK_LCD.toUpperCase());
        generator.addItem("lcdModuleNameLowerCase", ExplorerMultiCoreGenerator.MOCK_LCD);

        generator.addItem("potModuleNameUpperCase", ExplorerMultiCoreGenerator.MOCK_POT.toUpperCase());
        generator.addItem("potModuleNameLowerCase", ExplorerMultiCoreGenerator.MOCK_POT);

        generator.addItem("masterSwitchModuleNameUpperCase", ExplorerMultiCoreGenerator.MOCK_MASTER_SWITCH.toUpperCase());
        generator.addItem("masterSwitchModuleNameLowerCase", ExplorerMultiCoreGenerator.MOCK_MASTER_SWITCH);

        generator.addItem("blinkLedModuleNameUpperCase", ExplorerMultiCoreGenerator.MOCK_BLINK_LED.toUpperCase());
        generator.addItem("blinkLedModuleNameLowerCase", ExplorerMultiCoreGenerator.MOCK_BLINK_LED);

        generator.addItem("masterSlaveSwitchModuleNameUpperCase", ExplorerMultiCoreGenerator.MOCK_MASTER_SLAVE_SWITCH.toUpperCase());
        generator.addItem("masterSlaveSwitchModuleNameLowerCase", ExplorerMultiCoreGenerator.MOCK_MASTER_SLAVE_SWITCH.toLowerCase());
        // getItems runs only after every value is in place; it reads the core type and the mock
        // flags from the controller itself rather than from these values.
        listOfItemsToGenerate.addAll( generator.getItems() );
        return listOfItemsToGenerate;

    }

    /**
     * Keeps the text after the first underscore and upper-cases it, e.g. "sw_s1" gives "S1". With
     * no underscore, indexOf returns -1, so the whole name is kept, and an empty name stays empty.
     */
    private String getSwitchNames(String type) {
        String name = getController().getLEDOrSwitchHeaderName(type);
        if (!name.isEmpty()) {
            name = name.substring(name.indexOf("_") + 1); //getting the name after the underscore symbol
        }
        return name.toUpperCase();
    }
    private String isSlaveCoreLoaded() {
        return getController().isSlaveCoreLoaded();
    }

    /**
     * Upper-cases the LED header name and appends the toggle call, e.g. "led_d3" gives
     * "LED_D3_Toggle()"; the On and Off helpers below follow the same pattern.
     */
    private String getBlinkLEDToggleAPIName() {
        String ledAPIName = null;
        ledAPIName = getController().getLEDOrSwitchHeaderName("LED_MODULE").toUpperCase() + "_Toggle()";
        return ledAPIName;
    }

    /**
     * Same pattern for switches, e.g. "sw_s1" gives "SW_S1_IsPressed()".
     */
    private String getSwitchAPIName(String switchType) {
        String switchAPIName = null;
        switchAPIName = getController().getLEDOrSwitchHeaderName(switchType).toUpperCase() + "_IsPressed()";
        return switchAPIName;
    }

    private String getLEDOnAPIName(){
        String ledAPIName = null;
        ledAPIName = getController().getLEDOrSwitchHeaderName("LED_MODULE").toUpperCase() + "_On()";
        return ledAPIName;
    }

    private String getLEDOffAPIName(){
        String ledAPIName = null;
        ledAPIName = getController().getLEDOrSwitchHeaderName("LED_MODULE").toUpperCase() + "_Off()";
        return ledAPIName;
    }

}
