/*
 * Chooses the FreeMarker templates and output file names for the multi-core Explorer demo, and
 * carries the extra values those templates read. getItems asks the controller which core the
 * device is and returns a list of generation files. A slave core gets four fixed files; the master
 * gets eight fixed files plus optional mock-peripheral files. Values set through addItem or
 * addDevicePropertiesMetaData sit in a private map that addModel merges over the base model, so
 * they must be in place before addModel is called.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.explorerMultiCoreDemo;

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

public class ExplorerMultiCoreGenerator extends BaseGenerator {

    /**
     * Extra template values keyed by name; addModel copies them over the base model, so a key here
     * wins over the same key from the base class.
     */
    private Map<String, Object> mproperties = new HashMap<String,Object>();

    private final ExplorerMultiCoreDemoController controller;

    /**
     * Lower-case base names of the mock peripherals; the model upper-cases them for macro-style
     * names, e.g. "lcd" becomes "LCD", and they match the mock file names built below.
     */
    protected static final String MOCK_LCD      = "lcd";
    protected static final String MOCK_POT      = "potentiometer";

    protected static final String MOCK_MASTER_SWITCH       = "button_master";
    protected static final String MOCK_BLINK_LED       = "blink_led";

    protected static final String MOCK_MASTER_SLAVE_SWITCH = "button_master_slave";
    public ExplorerMultiCoreGenerator(
            ExplorerMultiCoreDemoController controller
    ) {
        this.controller = controller;
    }

    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        // The lower-cased template name becomes the main source and header name, e.g. a template
        // named "Demo" yields demo.c and demo.h.
        String customName = getController().getTemplateName().toLowerCase();
        String deviceCoreType = controller.getMultiCoreProperty();

        // A null core property means a single-core device, so a warning is logged and nothing is
        // generated.
        if(deviceCoreType == null)
        {
            BaseLoggingService.Log.Warning(this, " Single core devices are not supported");
            return Collections.emptyList();
        }

        // Any value other than "slave1" or "master" matches no case and yields an empty list.
        switch (deviceCoreType) {
            case "slave1":
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "explorerSlaveCoreDemo.c.ftl", "", customName + ".c"));
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "explorerSlaveCoreDemo.h.ftl", "", customName + ".h"));
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "msi.c.ftl", "", "msi.c"));
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "msi.h.ftl", "", "msi.h"));
                break;
            case "master":
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "explorerMulticoreDemo.c.ftl", "", customName + ".c"));
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "explorerMulticoreDemo.h.ftl", "", customName + ".h"));
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "timer_1ms.c.ftl", "", "timer_1ms.c"));
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "timer_1ms.h.ftl", "", "timer_1ms.h"));
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "app_master.c.ftl", "", "app_master.c"));
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "app_master.h.ftl", "", "app_master.h"));
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "app_slave.c.ftl", "", "app_slave.c"));
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "app_slave.h.ftl", "", "app_slave.h"));

                // Each mock file set is added only when the controller reports that mock as
                // required, so the master list holds between eight and fifteen files.
                if (controller.isLCDMockImplRequired()) {
                    listOfFilesToGenerate.add(new BaseGenerationFile(this, "lcd.c.ftl", "", "lcd.c"));
                    listOfFilesToGenerate.add(new BaseGenerationFile(this, "lcd.h.ftl", "", "lcd.h"));
                }
                if (controller.isPotMockImplRequired()) {
                    listOfFilesToGenerate.add(new BaseGenerationFile(this, "potentiometer.c.ftl", "", "potentiometer.c"));
                    listOfFilesToGenerate.add(new BaseGenerationFile(this, "potentiometer.h.ftl", "", "potentiometer.h"));
                }
                if (controller.isMasterSwitchMockImplRequired()) {
                    listOfFilesToGenerate.add(new BaseGenerationFile(this, "button_master.h.ftl", "", "button_master.h"));
                }
                if (controller.isAliveLEDMockImplRequired()) {
                    listOfFilesToGenerate.add(new BaseGenerationFile(this, "blink_led.h.ftl", "", "blink_led.h"));
                }
                if(controller.isMasterSlaveSwitchMockImplRequired()){
                    listOfFilesToGenerate.add(new BaseGenerationFile(this, "button_master_slave.h.ftl", "", "button_master_slave.h"));
                }
                break;
        }

        return listOfFilesToGenerate;
    }

    private ExplorerMultiCoreDemoController getController() {
        return controller;
    }

    @Override
    protected void addModel(Map<String,Object> properties){
        // The base model is filled first and the private map is copied in afterwards, so its
        // entries replace base entries that share a key.
        super.addModel(properties);
        properties.putAll(mproperties);
    }

    public void addItem(String item, Object value) {
        mproperties.put(item, value);
    }

    /**
     * Replaces the whole map with fresh device metadata, dropping anything added through addItem
     * before this call; the model therefore calls it first.
     */
    public void addDevicePropertiesMetaData()
    {
        mproperties = DevicePropertiesMetaData.addMetaData();
    }

}
