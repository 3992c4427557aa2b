/*
 * Builds the list of template-to-output file pairs for the demo and supplies extra entries to the
 * template model. The demo's own source and header are named after the controller's template name
 * in lower case. The mock LCD, potentiometer, switch and LED files are added only when the
 * controller reports that each one is required. Values collected through addItem and
 * addDevicePropertiesMetaData are merged into the model when the base class calls addModel.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.explorerDemo;

import com.microchip.mcc.boardsupportlibrary.utils.DevicePropertiesMetadata.DevicePropertiesMetaData;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExplorerDemoGenerator extends BaseGenerator {
	
	private Map<String,Object> mproperties = new HashMap<String,Object>();       
	private final ExplorerDemoController controller;
	
	protected static final String MOCK_LCD = "lcd";
	protected static final String MOCK_POT = "potentiometer";
	protected static final String MOCK_SWITCH = "button";
	protected static final String MOCK_BLINK_LED = "blink_led";
	protected static final String MOCK_BUTTON_LED = "button_led";
	
	public ExplorerDemoGenerator(ExplorerDemoController controller) {
		this.controller=controller;
	}
	
	@Override
	public Collection<IGeneratable> getItems() {
		List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();
		// A template name of "Demo1" yields the output files demo1.c and demo1.h.
		String customName=getController().getTemplateName().toLowerCase();
		
		listOfFilesToGenerate.add(new BaseGenerationFile(this,"explorerDemo.c.ftl" ,"",customName+".c"));
		listOfFilesToGenerate.add(new BaseGenerationFile(this,"explorerDemo.h.ftl" ,"",customName+".h"));
		
		if (controller.isLCDMockImplRequired()) {
			listOfFilesToGenerate.add(new BaseGenerationFile(this,""+MOCK_LCD+".c.ftl" ,"","lcd.c"));
			listOfFilesToGenerate.add(new BaseGenerationFile(this,""+MOCK_LCD+".h.ftl" ,"","lcd.h"));			
		}
		
		if (controller.isPotMockImplRequired()) {
			listOfFilesToGenerate.add(new BaseGenerationFile(this,""+MOCK_POT+".c.ftl" ,"","potentiometer.c"));
			listOfFilesToGenerate.add(new BaseGenerationFile(this,""+MOCK_POT+".h.ftl" ,"","potentiometer.h"));			
		}
		
		// The switch and both LED mocks have only a header template, while the LCD and
		// potentiometer mocks each get a .c and .h pair.
		if (controller.isSwitchMockImplRequired()) {
			listOfFilesToGenerate.add(new BaseGenerationFile(this,""+MOCK_SWITCH+".h.ftl" ,"","button.h"));			
		}
		
		if (controller.isAliveLEDMockImplRequired()) {
			listOfFilesToGenerate.add(new BaseGenerationFile(this,""+MOCK_BLINK_LED+".h.ftl" ,"","blink_led.h"));			
		}
		
		if (controller.isButtonLEDMockImplRequired()) {
			listOfFilesToGenerate.add(new BaseGenerationFile(this,""+MOCK_BUTTON_LED+".h.ftl" ,"","button_led.h"));			
		}
		
		return listOfFilesToGenerate;
	}
	
	private ExplorerDemoController getController(){
		return controller;
	}
	
	@Override
	protected void addModel(Map<String, Object>properties){
		super.addModel(properties);
		
		// These entries are put after the base model, so a key present in both ends up with the
		// generator's value.
		properties.putAll(mproperties);
	}
	

	public void addItem(String item, Object value)
	{
		mproperties.put(item, value);
	}	
	
	public void addDevicePropertiesMetaData()
	{
		// Replaces the whole map rather than adding to it, so any addItem entries made earlier are
		// dropped; it must run before addItem, as the generator model does.
		mproperties = DevicePropertiesMetaData.addMetaData();
	}
}
