/*
 * Builds the list of C files generated for the selected CAP1xxx part and refreshes two model
 * tokens before templates are filled. getItems starts from the base generator's files, then adds
 * an app source/header pair, an optional example pair and one register header. Each choice comes
 * from the deviceName token of the cap1xxxController. addModel runs after the base model and
 * rewrites deviceID and numberOfSensor from that same token.
 */
package com.microchip.turnkeyTouch.cap1xxx;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.turnkeyTouch.touchHostDriverBaseController;
import com.microchip.turnkeyTouch.touchHostDriverBaseGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class cap1xxxGenerator extends touchHostDriverBaseGenerator {

    @Override
    public Collection<IGeneratable> getItems() {

        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        listOfFilesToGenerate.addAll(super.getItems());

        // Each branch below checks whether the device name contains "14", which among the offered
        // parts holds only for CAP1114 and CAP1214.
        ITokenKey nameKey = ((cap1xxxController) module.getController()).deviceName;
        if (((String)((touchHostDriverBaseController) module.getController()).tokenStore.getValue(nameKey)).contains("14")) {
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "cap1x14_app.c.ftl", "/cap1x14Drivers", "cap1x14_app.c"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "cap1x14_app.h.ftl", "/cap1x14Drivers", "cap1x14_app.h"));
        } else {
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "cap1xxx_app.c.ftl", "/cap1xxxDrivers", "cap1xxx_app.c"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "cap1xxx_app.h.ftl", "/cap1xxxDrivers", "cap1xxx_app.h"));
        }

        // Example files get an empty folder path, unlike the driver files placed under
        // /cap1x14Drivers or /cap1xxxDrivers.
        if (((touchHostDriverBaseController) module.getController()).getMustGenerateExample()) {
            if (((String)((touchHostDriverBaseController) module.getController()).tokenStore.getValue(nameKey)).contains("14")) {
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "cap1x14_example.h.ftl", "", "cap1x14_example.h"));
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "cap1x14_example.c.ftl", "", "cap1x14_example.c"));
            } else {
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "cap1xxx_example.h.ftl", "", "cap1xxx_example.h"));
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "cap1xxx_example.c.ftl", "", "cap1xxx_example.c"));
            }
        }

        String deviceName = (String)((touchHostDriverBaseController) module.getController()).tokenStore.getValue(nameKey);
        // Register header choice: CAP1188 gives cap11xx.h, CAP1203 gives cap12xx.h, CAP1114 gives
        // cap1114.h and CAP1214 gives cap1214.h. A name containing 14 but starting with neither
        // prefix adds no header.
        if (!deviceName.contains("14")) {
            if (deviceName.startsWith("CAP11")) {
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "cap11xx.h.ftl", "/cap1xxxDrivers", "cap11xx.h"));
            } else {
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "cap12xx.h.ftl", "/cap1xxxDrivers", "cap12xx.h"));
            }
        } else {
            if (deviceName.startsWith("CAP11")) {
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "cap1114.h.ftl", "/cap1x14Drivers", "cap1114.h"));
            } else if (deviceName.startsWith("CAP12")) {
                listOfFilesToGenerate.add(new BaseGenerationFile(this, "cap1214.h.ftl", "/cap1x14Drivers", "cap1214.h"));
            }
        }

        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        ITokenKey nameKey = getController().deviceName;
        // deviceID is set before numberOfSensor, and both read the device name from the token
        // store, not from properties.
        processDeviceID(nameKey);
        processNumberOfSensor(nameKey);
    }

    private ITokenStore getTokenStore() {
        return ((touchHostDriverBaseController) module.getController()).tokenStore;
    }

    private cap1xxxController getController() {
        return (cap1xxxController) module.getController();
    }

    private void processDeviceID(ITokenKey key) {
        String device = (String) getTokenStore().getValue(key);
        getTokenStore().setValue(getController().deviceID, getController().deviceIDMap.get(device));
    }

    private void processNumberOfSensor(ITokenKey key) {
        String device = (String) getTokenStore().getValue(key);
        // 1x14 parts are fixed at 14 sensors, so the last-character rule is skipped for them.
        if (device.contains("14")) {
            getTokenStore().setValue(getController().numberOfSensor, "14");
        } else {
            // substring(6) keeps everything from the seventh character, so CAP1188 gives "8" and
            // CAP1203 gives "3". A name under six characters would throw
            // StringIndexOutOfBoundsException.
            getTokenStore().setValue(getController().numberOfSensor, device.substring(6));
        }
    }

}
