/*
 * Assembles the template data for the demo and returns the files to generate. getGeneratableItems
 * creates a fresh generator, binds it to the controller's module and loads device metadata. It
 * then adds the names of the demo, timer, RTCC, switch, LED and potentiometer modules, the C call
 * strings the templates emit, and the fixed mock module names, before asking the generator for its
 * file list. Each API-name helper asks the controller which module fills a role and falls back to
 * the mock module's name when none is set.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.explorerDemo;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.protocolServices.data.code.ICData;
import com.microchip.mcc.protocolServices.data.code.ICFunction;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IModuleCodeData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class ExplorerDemoGeneratorModel {
	
	private ExplorerDemoController controller;
	public ExplorerDemoGeneratorModel(ExplorerDemoController controller) {
		this.controller = controller;
	}
	
	protected ExplorerDemoController getController(){
		return this.controller;
	}
	
	protected Collection<IGeneratable> getGeneratableItems() {
		List<IGeneratable> listOfItemsToGenerate = new ArrayList<IGeneratable>();
		ExplorerDemoGenerator generator = new ExplorerDemoGenerator(getController());
		IModuleCodeData codeData = controller.getRTCCCodeData();
		generator.setModule(controller.getModule());
		// Must come before the addItem calls, because it replaces the generator's whole map.
		generator.addDevicePropertiesMetaData();
		
		generator.addItem("moduleNameLowerCase",getController().getTemplateName().toLowerCase());
		generator.addItem("moduleNameUpperCase",getController().getTemplateName().toUpperCase());
		generator.addItem("isTimerLoaded", getController().isTimerModuleLoaded());
		generator.addItem("isRTCCLoaded", getController().isRTCCModuleLoaded());
		generator.addItem("timerModuleNameLowerCase", getController().getLoadedTimerModuleName().toLowerCase());
		generator.addItem("timerModuleNameUpperCase", getController().getLoadedTimerModuleName().toUpperCase());
		generator.addItem("switchAPI", getSwitchAPIName());
		generator.addItem("ledAPI", getBlinkLEDToggleAPIName());
		generator.addItem("blinkOn",getBlinkLEDOnAPI());
		generator.addItem("blinkOff",getBlinkLEDOffAPI());
		generator.addItem("ledOn", getLEDOnAPI());
		generator.addItem("ledOff", getLEDOffAPI());
		generator.addItem("isTimerLoaded", getController().isTimerModuleLoaded());
		generator.addItem("isRTCCLoaded", getController().isRTCCModuleLoaded());
		// Unlike the API helpers below, these header names have no fallback, so the controller
		// must return a non-null name for each role or toLowerCase throws.
		generator.addItem("switchHeader",getController().getSwitchorLEDAPIName("SWITCH_MODULE").toLowerCase());
		generator.addItem("ledHeader",getController().getSwitchorLEDAPIName("LED_LIVE").toLowerCase());
		generator.addItem("potModuleHeader",getController().getLoadedPotInstance().toLowerCase());
		generator.addItem("potmoduleLoadedName", getController().getLoadedPotInstance().toUpperCase());
		generator.addItem("buttonledHeader",getController().getSwitchorLEDAPIName("BUTTON_LED").toLowerCase());
		
		// Without RTCC code data, the rtccTimeGet and rtccheader keys are left out of the model
		// and only an error is logged.
		if(codeData!=null){
			Set<ICFunction> functions=codeData.getFunctions();
			Set<ICData> dataMembers = codeData.getDataMembers();
			generator.addItem("rtccTimeGet", getRTCCTimeGetAPI(functions));
			generator.addItem("rtccheader", getRTCCLoadedInstance(dataMembers));			
		}
		else{
			BaseLoggingService.Log.Error(this, "RTCC Code data is not available");
		}
		
		
		// Mock names go in both as the generator's constants and upper-cased, for example "lcd"
		// and "LCD", matching the mock files it emits.
		generator.addItem("lcdModuleNameUpperCase",ExplorerDemoGenerator.MOCK_LCD.toUpperCase());
		generator.addItem("lcdModuleNameLowerCase",ExplorerDemoGenerator.MOCK_LCD);

		generator.addItem("potModuleNameUpperCase",ExplorerDemoGenerator.MOCK_POT.toUpperCase());
		generator.addItem("potModuleNameLowerCase",ExplorerDemoGenerator.MOCK_POT);
		
		generator.addItem("switchModuleNameUpperCase",ExplorerDemoGenerator.MOCK_SWITCH.toUpperCase());
		generator.addItem("switchModuleNameLowerCase",ExplorerDemoGenerator.MOCK_SWITCH);
		
		generator.addItem("blinkLedModuleNameUpperCase",ExplorerDemoGenerator.MOCK_BLINK_LED.toUpperCase());
		generator.addItem("blinkLedModuleNameLowerCase",ExplorerDemoGenerator.MOCK_BLINK_LED);
		
		generator.addItem("buttonLedModuleNameUpperCase",ExplorerDemoGenerator.MOCK_BUTTON_LED.toUpperCase());
		generator.addItem("buttonLedModuleNameLowerCase",ExplorerDemoGenerator.MOCK_BUTTON_LED);
		
		// The generator reads the controller's mock-required flags at this point, so the file list
		// reflects the current selections.
		listOfItemsToGenerate.addAll(generator.getItems());
		return listOfItemsToGenerate;
	}
	
	/**
	 * Builds the C call that the switch template emits: a chosen module "sw1" gives
	 * "SW1_IsPressed()", while a null or empty name falls back to the mock, giving
	 * "BUTTON_IsPressed()".
	 */
	private String getSwitchAPIName()
	{
		String switchModuleName = getController().getSwitchorLEDAPIName("SWITCH_MODULE");
		String switchAPIName;
		
		if(switchModuleName == null || switchModuleName.isEmpty()){
		  switchAPIName =  "button".toUpperCase()+"_IsPressed()";
		}
		else{
		switchAPIName = switchModuleName.toUpperCase()+"_IsPressed()";
		}
		return switchAPIName;		
	}
	
	/**
	 * Same pattern for the LED_LIVE role with a _Toggle() suffix; with no module selected it
	 * yields "BLINK_LED_Toggle()".
	 */
	private String getBlinkLEDToggleAPIName()
	{
		String blinkLEDModName = getController().getSwitchorLEDAPIName("LED_LIVE");
		String ledAPIName;
		if(blinkLEDModName==null || blinkLEDModName.isEmpty())
    {
			ledAPIName = "blink_led".toUpperCase()+"_Toggle()";
    }
		else{
			ledAPIName = blinkLEDModName.toUpperCase()+"_Toggle()";
		}
		return ledAPIName;
	}
	
	/**
	 * The On and Off variants repeat the LED_LIVE lookup, giving "BLINK_LED_On()" and
	 * "BLINK_LED_Off()" when nothing is chosen.
	 */
	private String getBlinkLEDOnAPI()
	{
		String blinkLEDModName = getController().getSwitchorLEDAPIName("LED_LIVE");
		String ledAPIName;
		if(blinkLEDModName==null || blinkLEDModName.isEmpty())
    {
			ledAPIName = "blink_led".toUpperCase()+"_On()";
    }
		else{
			ledAPIName = blinkLEDModName.toUpperCase()+"_On()";
		}
		return ledAPIName;
	}
	
	private String getBlinkLEDOffAPI()
	{
		String blinkLEDModName = getController().getSwitchorLEDAPIName("LED_LIVE");
		String ledAPIName;
		if(blinkLEDModName==null || blinkLEDModName.isEmpty())
    {
			ledAPIName = "blink_led".toUpperCase()+"_Off()";
    }
		else{
			ledAPIName = blinkLEDModName.toUpperCase()+"_Off()";
		}
		return ledAPIName;
	}
	
	
	/**
	 * Uses the BUTTON_LED role instead; no selection gives "BUTTON_LED_On()" here and
	 * "BUTTON_LED_Off()" below.
	 */
	private String getLEDOnAPI()
	{
		String buttonLEDModName = getController().getSwitchorLEDAPIName("BUTTON_LED");
		String ledONAPI;
		if(buttonLEDModName==null || buttonLEDModName.isEmpty())
    {
			ledONAPI = "button_led".toUpperCase()+"_On()";
    }
		else{
			ledONAPI = buttonLEDModName.toUpperCase()+"_On()";
		}
		return ledONAPI;
	}
	
	private String getLEDOffAPI()
	{
		String buttonLEDModName = getController().getSwitchorLEDAPIName("BUTTON_LED");
		String ledOffAPI;
		if(buttonLEDModName==null || buttonLEDModName.isEmpty())
    {
			ledOffAPI = "button_led".toUpperCase()+"_Off()";
    }
		else{
			ledOffAPI = buttonLEDModName.toUpperCase()+"_Off()";
		}
		return ledOffAPI;
	}

	/**
	 * Returns null for an empty set and an empty string when no function has the alias
	 * "rtccgettime". Otherwise it returns the name of the first match in the set's iteration
	 * order.
	 */
	private String getRTCCTimeGetAPI(Set<ICFunction> functions)
	{
		String rtccGetTimeFunction = "";
		if(functions.isEmpty()){
			return null;
		}
		ICFunction rtccTimeGetFunction = null;
		for(ICFunction func:functions){
			if(func.getAlias().equals("rtccgettime"))
			{
				rtccTimeGetFunction = func;
				break;
			}
		}
		if(rtccTimeGetFunction!=null){
		rtccGetTimeFunction = rtccTimeGetFunction.getName();
		}
		return rtccGetTimeFunction;
	}

/**
 * Returns the name of the first data member aliased "rtccinstance". A null or empty set logs an
 * error and yields an empty string, and no match also yields an empty string but logs nothing.
 */
private String getRTCCLoadedInstance(Set<ICData> data)
{
	String instanceName = "";
	
	if(data==null || data.isEmpty()){
		BaseLoggingService.Log.Error(this, "RTCC loaded instance not found");
		return "";
	}
	
	for(ICData dataMember : data){
		if(dataMember.getAlias().equals("rtccinstance"))
		{
			instanceName = dataMember.getName();
			break;
		}
	}
	return instanceName;
}
}
