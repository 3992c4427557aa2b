/*
 * Produces the C source and header for one RGB colour LED from the led_color templates, naming
 * both files after the controller's custom name in lower case. Callers fill a private property map
 * through addDevicePropertiesMetaData and addItem, and addModel then merges that map into the
 * template model after the base generator's own entries.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.leds.rgbcolorleds;

import com.microchip.mcc.boardsupportlibrary.utils.DevicePropertiesMetadata.DevicePropertiesMetaData;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RGBColorLEDGenerator extends BaseGenerator{
    
    private Map<String, Object> mproperties = new HashMap<>(); 
     
    RGBColorLEDController ledController; 
    public RGBColorLEDGenerator(RGBColorLEDController controller)
    {         
        ledController = controller;
    }
    
    private RGBColorLEDController getController()
    {
        return ledController;
    }

    
    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        String customName = getController().getCustomNameText().toLowerCase();
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "led_color.c.ftl", "", customName+".c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "led_color.h.ftl", "", customName+".h"));
        return listOfFilesToGenerate;
    }
    
    @Override
    protected void addModel(Map<String, Object> properties)
    {
        super.addModel(properties);
        // Runs after the base model is built, so a key set here replaces a base entry of the same
        // name.
        properties.putAll(mproperties);
    }
    
    public void addItem(String item, Object value)
    { 
        mproperties.put(item, value);
    }
    
    public void addDevicePropertiesMetaData(){
        // Replaces the whole map rather than adding to it, so items added before this call are
        // lost; call it before addItem.
        mproperties = DevicePropertiesMetaData.addMetaData();
    }

}
