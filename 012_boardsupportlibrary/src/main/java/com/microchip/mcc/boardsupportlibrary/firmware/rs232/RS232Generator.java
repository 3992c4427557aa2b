/*
 * Produces the generated .c and .h files for a serial module from .ftl templates, then merges
 * extra properties into the generation model. The caller sets the template name and adds
 * properties through addItem before calling getItems. At generation time, addModel copies those
 * properties over the base model.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.rs232;

import com.microchip.mcc.boardsupportlibrary.utils.DevicePropertiesMetadata.DevicePropertiesMetaData;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RS232Generator extends BaseGenerator {

    RS232Controller controller;
    private Map<String, Object> mProperties;
    private String mTemplateName = "Serial";

    /**
     * This constructor leaves mProperties unset, so addDevicePropertiesMetaData must run before
     * any addItem call or before addModel uses the map.
     */
    public RS232Generator(RS232Controller controller) {
        this.controller = controller;
    }

    /**
     * An instance built this way has no controller, while getItems reads the controller for file
     * names, so getItems needs the other constructor.
     */
    public RS232Generator() {
        mProperties = new HashMap<>();
    }

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    public void setTemplateName(String templateVersion) {
        mTemplateName = templateVersion;
    }

    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        // Output names come from the controller's custom name in lower case; template "serial"
        // with custom name "UART1" renders serial.c.ftl into uart1.c.
        listGeneratables.add(new BaseGenerationFile(this, mTemplateName + ".c.ftl",
                "", controller.getCustomNameText().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile(this, mTemplateName + ".h.ftl",
                "", controller.getCustomNameText().toLowerCase() + ".h"));
        return listGeneratables;
    }

    @Override
    public void setModule(IModule module) {
        super.setModule(module);
    }

    private IModule getModule() {
        return module;
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // This runs after the base model is filled, so entries added through addItem replace any
        // base entries that have the same key.
        properties.putAll(mProperties);
    }

    public void addDevicePropertiesMetaData() {
        // Replaces the whole map, so anything added earlier through addItem is lost; this call has
        // to come first.
        mProperties = DevicePropertiesMetaData.addMetaData();
    }

}
