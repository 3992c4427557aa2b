/*
 * Gathers the values the demo templates need from the controller and loads them into a new
 * CHCuriosityDemoGenerator, then returns the files that generator selects. Values include module,
 * timer, LED, switch, potentiometer and RGB LED names in lower and upper case, plus C API names
 * built from them. Each call builds a fresh generator and attaches the controller's module before
 * adding data.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.chCuriosityDemo;

import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CHCuriosityDemoGeneratorModel {
	
	private CHCuriosityDemoController controller;
	
	public CHCuriosityDemoGeneratorModel(CHCuriosityDemoController demoController) {
		this.controller = demoController;
	}
	
	private CHCuriosityDemoController getController(){
		return controller;
	}

	protected Collection<IGeneratable> getGeneratableItems() {
		List<IGeneratable> listOfItemsToGenerate = new ArrayList<>();
		// A new generator on each call, so values never carry over between generations.
		CHCuriosityDemoGenerator generator = new CHCuriosityDemoGenerator(controller);
		generator.setModule(controller.getModule());
		// Must come before the addItem calls, because it replaces the generator's property map.
		generator.addDevicePropertiesMetaData();
		// Every controller getter used with toLowerCase or toUpperCase here must return non-null,
		// or this method throws NullPointerException.
		generator.addItem("moduleNameLowerCase", getController().getTemplateName().toLowerCase());
		generator.addItem("moduleNameUpperCase", getController().getTemplateName().toUpperCase());
		generator.addItem("isTimerLoaded", getController().isTimerModuleLoaded());
		generator.addItem("isSlaveCoreLoaded", isSlaveCoreLoaded());
		generator.addItem("switch1LedOn",getSwitch1LEDOnAPIName());
		generator.addItem("switch1LedOff",getSwitch1LEDOffAPIName());
		generator.addItem("switch2LedOn",getSwitch2LEDOnAPIName());
		generator.addItem("timerModuleNameLowerCase", getController().getLoadedTimerModuleName().toLowerCase());
		generator.addItem("timerModuleNameUpperCase", getController().getLoadedTimerModuleName().toUpperCase());
		generator.addItem("switch2LedOff",getSwitch2LEDOffAPIName());
		generator.addItem("switch1LedHeader",getController().getLEDOrSwitchHeaderName("SWITCH1_LED_ENABLE").toLowerCase());
		generator.addItem("switch2LedHeader",getController().getLEDOrSwitchHeaderName("SWITCH2_LED_ENABLE").toLowerCase());
		generator.addItem("switch1LedModuleNameUpperCase",getController().getLEDOrSwitchHeaderName("SWITCH1_LED_ENABLE").toUpperCase());
		generator.addItem("switch2LedModuleNameUpperCase",getController().getLEDOrSwitchHeaderName("SWITCH2_LED_ENABLE").toUpperCase());
		generator.addItem("switch1header",getController().getLEDOrSwitchHeaderName("SWITCH1_ENABLE").toLowerCase());
		generator.addItem("switch2header",getController().getLEDOrSwitchHeaderName("SWITCH2_ENABLE").toLowerCase());
		generator.addItem("switch3header",getController().getLEDOrSwitchHeaderName("SWITCH3_ENABLE").toLowerCase());
		generator.addItem("potModuleHeader",getController().getLoadedPotInstance().toLowerCase());
		generator.addItem("potmoduleLoadedName",getController().getLoadedPotInstance().toUpperCase());
		generator.addItem("switch1UpperCase", getController().getLEDOrSwitchHeaderName("SWITCH1_ENABLE").toUpperCase());
		generator.addItem("switch2UpperCase", getController().getLEDOrSwitchHeaderName("SWITCH2_ENABLE").toUpperCase());
		generator.addItem("switch3UpperCase", getController().getLEDOrSwitchHeaderName("SWITCH3_ENABLE").toUpperCase());
		generator.addItem("rgbColorSet", getRGBSetColorAPIName());
		generator.addItem("rgbledHeader", getController().getLEDOrSwitchHeaderName("RGB_LED_ENABLE").toLowerCase());
		generator.addItem("switch1API", getSwitchAPIName("SWITCH1_ENABLE"));
		generator.addItem("switch2API", getSwitchAPIName("SWITCH2_ENABLE"));
		generator.addItem("switch3API", getSwitchAPIName("SWITCH3_ENABLE"));
		// Fixed generator names, giving "POTENTIOMETER" and "potentiometer". These differ from
		// potModuleHeader, which uses the loaded potentiometer instance.
		generator.addItem("potModuleNameUpperCase",CHCuriosityDemoGenerator.MOCK_POT.toUpperCase());
		generator.addItem("potModuleNameLowerCase",CHCuriosityDemoGenerator.MOCK_POT);
		generator.addItem("rgbledModuleNameUpperCase",CHCuriosityDemoGenerator.MOCK_RGB_LED.toUpperCase());
		generator.addItem("rgbledModuleNameLowerCase",CHCuriosityDemoGenerator.MOCK_RGB_LED);
		
		// getItems only picks the file list; the values added above reach the templates through
		// the generator's addModel.
		listOfItemsToGenerate.addAll(generator.getItems());
		return listOfItemsToGenerate;
	}
	
	private String isSlaveCoreLoaded() {
		return getController().isSlaveCoreLoaded();
	}

	/**
	 * Builds a C call from the LED module name. For example, "led_d1" becomes "LED_D1_On()", and
	 * the Off variants append "_Off()" instead.
	 */
	private String getSwitch1LEDOnAPIName() {
		String ledAPIName =null;
		ledAPIName = getController().getLEDOrSwitchHeaderName("SWITCH1_LED_ENABLE").toUpperCase()+"_On()";
		return ledAPIName;
	}
	
	private String getSwitch1LEDOffAPIName() {
		String ledAPIName =null;
		ledAPIName = getController().getLEDOrSwitchHeaderName("SWITCH1_LED_ENABLE").toUpperCase()+"_Off()";
		return ledAPIName;
	}
	
	private String getSwitch2LEDOnAPIName() {
		String ledAPIName =null;
		ledAPIName = getController().getLEDOrSwitchHeaderName("SWITCH2_LED_ENABLE").toUpperCase()+"_On()";
		return ledAPIName;
	}
	
	private String getSwitch2LEDOffAPIName() {
		String ledAPIName =null;
		ledAPIName = getController().getLEDOrSwitchHeaderName("SWITCH2_LED_ENABLE").toUpperCase()+"_Off()";
		return ledAPIName;
	}
	
	/**
	 * Returns null only for a null key. Otherwise, if the controller returns "Switch_S1" for
	 * "SWITCH1_ENABLE", the result is "SWITCH_S1_IsPressed", without the parentheses the LED calls
	 * carry.
	 */
	private String getSwitchAPIName(String switchNumber) {
		String switchAPIName = null;
		if (switchNumber != null) {
			switchAPIName = 	getController().getLEDOrSwitchHeaderName(switchNumber).toUpperCase()+"_IsPressed";
		}
		return switchAPIName;
	}
	
	/**
	 * Same pattern for the RGB LED; for example, "rgb_led" gives "RGB_LED_ColorSet".
	 */
	private String getRGBSetColorAPIName() {
		String rgbAPIName =null;
		 rgbAPIName =getController().getLEDOrSwitchHeaderName("RGB_LED_ENABLE").toUpperCase()+"_ColorSet";
		return rgbAPIName;
	}
}
