/*
 * Chooses which .ftl templates to render for the demo from the controller's multicore role, and
 * supplies their data through a property map. A model object first fills the map, with
 * addDevicePropertiesMetaData before any addItem calls. getItems then selects the file list, and
 * addModel merges the map into the base generator's model.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.chCuriosityDemo;

import com.microchip.mcc.boardsupportlibrary.common.CommonConstantNames;
import com.microchip.mcc.boardsupportlibrary.utils.DevicePropertiesMetadata.DevicePropertiesMetaData;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.service.BaseLoggingService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CHCuriosityDemoGenerator extends BaseGenerator {
	
	/**
	 * Extra template values merged over the base model in addModel. addDevicePropertiesMetaData
	 * replaces this whole map rather than adding to it.
	 */
	private Map<String, Object> mproperties= new HashMap<String, Object>();
	
	private final CHCuriosityDemoController controller;
	
	/**
	 * Fixed mock driver names. CHCuriosityDemoGeneratorModel passes MOCK_POT and MOCK_RGB_LED to
	 * templates in both letter cases.
	 */
	protected static final String MOCK_POT = "potentiometer";

	protected static final String MOCK_SWITCH1_LED = "switch1_led";

	protected static final String MOCK_SWITCH2_LED = "swicth2_led";

	protected static final String MOCK_SWITCH1 = "switch1";

	protected static final String MOCK_SWITCH2 = "switch2";

	protected static final String MOCK_SWITCH3 = "switch3";

	protected static final String MOCK_RGB_LED = "rgb_led";

	protected static final String MOCK_SERIAL = "serial";
	
	public CHCuriosityDemoGenerator(CHCuriosityDemoController controller) {
		this.controller = controller;
	}
	
	
	public Collection<IGeneratable> getItems() {
		List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
		// Names the main source and header. For example, a template name "Demo" gives demo.c and
		// demo.h.
		String customName = getController().getTemplateName().toLowerCase();
		String deviceCoreType = controller.getMultiCoreProperty();
		// Without a multicore role, nothing is generated and a warning is logged.
		if (deviceCoreType == null) {
			BaseLoggingService.Log.Warning(this, " Single core devices are not supported");
			return Collections.emptyList();
		}
		// Only "master" and "slave1" produce files; any other role, such as "slave2", returns the
		// empty list.
		switch (deviceCoreType) {
		case CommonConstantNames.MASTER_CORE_DEVICE:
		{

			listOfFilesToGenerate.add(new BaseGenerationFile(this, "chCuriosityDemoMaster.c.ftl", "", customName + ".c"));
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "chCuriosityDemoMaster.h.ftl", "", customName + ".h"));
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "timer_1ms.c.ftl", "", "timer_1ms.c"));
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "timer_1ms.h.ftl", "", "timer_1ms.h"));
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "debounce.c.ftl", "", "debounce.c"));
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "debounce.h.ftl", "", "debounce.h"));
			// Each optional mock driver is added only when the controller reports it is needed;
			// RGB and potentiometer add a source and a header. Output names can differ from
			// template names, for example button1.h.ftl renders to switch1.h.
			if (controller.isLED1MockImplRequired()) {
				listOfFilesToGenerate.add(new BaseGenerationFile(this, "switch1_led.h.ftl", "", "switch1_led.h"));
			}
			if (controller.isLED2MockImplRequired()) {
				listOfFilesToGenerate.add(new BaseGenerationFile(this, "switch2_led.h.ftl", "", "swicth2_led.h"));
			}
			if (controller.isRGBMockImplRequired()) {
				listOfFilesToGenerate.add(new BaseGenerationFile(this, "rgbled.c.ftl", "", "rgb_led.c"));
				listOfFilesToGenerate.add(new BaseGenerationFile(this, "rgbled.h.ftl", "", "rgb_led.h"));
			}
			if (controller.isPotMockImplRequired()) {
				listOfFilesToGenerate.add(new BaseGenerationFile(this, "potentiometer.c.ftl", "", "potentiometer.c"));
				listOfFilesToGenerate.add(new BaseGenerationFile(this, "potentiometer.h.ftl", "", "potentiometer.h"));
			}
			if (controller.isSwitch1MockImplRequired()) {
				listOfFilesToGenerate.add(new BaseGenerationFile(this, "button1.h.ftl", "", "switch1.h"));
			}
			if (controller.isSwitch2MockImplRequired()) {
				listOfFilesToGenerate.add(new BaseGenerationFile(this, "button2.h.ftl", "", "switch2.h"));
			}
			if (controller.isSwitch3MockImplRequired()) {
				listOfFilesToGenerate.add(new BaseGenerationFile(this, "button3.h.ftl", "", "switch3.h"));
			}
			break;
		}

		case CommonConstantNames.SLAVE_CORE1_DEVICE:
		{

			// The slave core gets its own main pair plus the msi driver and none of the timer,
			// debounce or mock files.
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "chCuriosityDemoSlave.c.ftl", "", customName + ".c"));
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "chCuriosityDemoSlave.h.ftl", "", customName + ".h"));
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "msi.c.ftl", "", "msi.c"));
			listOfFilesToGenerate.add(new BaseGenerationFile(this, "msi.h.ftl", "", "msi.h"));
			break;
		}
        default:
		}
		return listOfFilesToGenerate;
	}

	private CHCuriosityDemoController getController() {
		return controller;
	}
	
	@Override
	protected void addModel(Map<String, Object> properties) {
		super.addModel(properties);
		// putAll runs after super, so entries here override base-model keys with the same name.
		properties.putAll(mproperties);
	}

	
	public void addItem(String item, Object value){
		mproperties.put(item, value);
    }
	
	public void addDevicePropertiesMetaData(){
		// Replaces the map, so any addItem made before this call is discarded.
		mproperties = DevicePropertiesMetaData.addMetaData();
	}
}
