/*
 * Holds the CAP1xxx configuration model. It declares custom tokens for device name, sensor count,
 * device ID, LED presence, family and I2C address, and keeps the base class's capability and
 * configuration maps in step with the chosen part. After loading, a change to deviceName makes
 * calculateDerivedValues run four helpers: they adjust RESET/WAKE capability and enable flags,
 * clear the pin assignments, and then set hasLED, deviceFamily and deviceID. load applies the
 * CAP1133 rules, while reloaded only recomputes capabilities from the stored name. Generation goes
 * through cap1xxxGenerator, and the header is chosen by whether the name contains "14".
 */
package com.microchip.turnkeyTouch.cap1xxx;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.turnkeyTouch.touchHostDriverBaseController;
import com.microchip.turnkeyTouch.touchHostDriverBaseViewer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class cap1xxxController extends touchHostDriverBaseController {

    private String infoDescriptionText = "The CAP1xxx turnkey capacitive touch controller family provides a wide variety of button, slider and proximity functionality, and making it easy for designers to add aesthetically pleasing, low-cost and robust touch interfaces.   ";
    private String infoPageLink = "http://www.vendor.example/design-centers/capacitive-touch-sensing";
    /**
     * Loaded as a classpath resource next to this class and handed to the base class in the
     * constructor; getResourceAsStream yields null if the image is absent.
     */
    private InputStream infoBoardImageStream = cap1xxxController.class.getResourceAsStream("Turnkey1D.png");

    /**
     * These defaults agree with the CAP1133 rules. Its last digit "3" is the sensor count the
     * generator derives, and processLEDinformation and processDeviceFamily also give true and
     * CAP11 for it.
     */
    private final String DEFAULT_DEVICE = "CAP1133";
    private final String DEFAULT_NUMBER_OF_SENSOR = "3";
    private final String DEFAULT_DEVICE_ID = "";
    private final String DEFAULT_LED = "true";
    private final String DEFAULT_DEVICE_FAMILY = "CAP11";

    /**
     * Maps each selectable part name to the hex string stored in the deviceID token. The generator
     * reads it too, so keys must match the option strings exactly.
     */
    protected final Map<String, String> deviceIDMap = new HashMap<>();

    protected ITokenKey numberOfSensor;
    protected ITokenKey deviceID;
    protected ITokenKey deviceName;
    protected ITokenKey hasLED;
    protected ITokenKey deviceFamily;

    public cap1xxxController() {
        super();

        // Each feature goes into both maps. RESET and WAKE capability entries are later
        // overwritten per device by processPinCapabilities, while INT starts disabled in both.
        this.touchControllerCapabilities.put("I2C", true);
        this.touchControllerConfiguration.put("I2C", true);

        this.touchControllerCapabilities.put("RESET", true);
        this.touchControllerConfiguration.put("RESET", true);

        this.touchControllerCapabilities.put("ALERT", true);
        this.touchControllerConfiguration.put("ALERT", true);

        this.touchControllerCapabilities.put("WAKE", true);
        this.touchControllerConfiguration.put("WAKE", true);

        this.touchControllerCapabilities.put("INT", false);
        this.touchControllerConfiguration.put("INT", false);

        this.setInfoDescriptionText(infoDescriptionText);
        this.setInfoPageLink(infoPageLink);
        this.setProductImageStream(infoBoardImageStream);

        // Fourteen parts are listed. Map.get returns null for any name not present, and that null
        // is what processDeviceFamily and the generator would store.
        deviceIDMap.put("CAP1133", "0x54");
        deviceIDMap.put("CAP1106", "0x55");
        deviceIDMap.put("CAP1126", "0x53");
        deviceIDMap.put("CAP1166", "0x51");
        deviceIDMap.put("CAP1128", "0x52");
        deviceIDMap.put("CAP1188", "0x50");

        deviceIDMap.put("CAP1114", "0x3A");
        deviceIDMap.put("CAP1214", "0x5A");

        deviceIDMap.put("CAP1203", "0x6D");
        deviceIDMap.put("CAP1293", "0x6F");
        deviceIDMap.put("CAP1206", "0x67");
        deviceIDMap.put("CAP1296", "0x69");
        deviceIDMap.put("CAP1208", "0x6B");
        deviceIDMap.put("CAP1298", "0x71");
    }

    @Override
    public String getTouchControllerName() {
        return "CAP1xxx";
    }

    @Override
    protected void createCustomKeys() {
        super.createCustomKeys();

        // custom keys
        this.numberOfSensor = tokenKeys.addCustomKey("numberOfSensor", DEFAULT_NUMBER_OF_SENSOR);
        this.deviceID = tokenKeys.addCustomKey("deviceID", DEFAULT_DEVICE_ID);
        this.deviceName = tokenKeys.addCustomKey("deviceName", DEFAULT_DEVICE);
        // CAP1133 is the default value, and the options that follow cover the other thirteen
        // deviceIDMap entries.
        tokenKeys.addCustomOptionKey("deviceName", "CAP1106");
        tokenKeys.addCustomOptionKey("deviceName", "CAP1126");
        tokenKeys.addCustomOptionKey("deviceName", "CAP1166");
        tokenKeys.addCustomOptionKey("deviceName", "CAP1128");
        tokenKeys.addCustomOptionKey("deviceName", "CAP1188");
        tokenKeys.addCustomOptionKey("deviceName", "CAP1114");
        tokenKeys.addCustomOptionKey("deviceName", "CAP1214");
        tokenKeys.addCustomOptionKey("deviceName", "CAP1203");
        tokenKeys.addCustomOptionKey("deviceName", "CAP1293");
        tokenKeys.addCustomOptionKey("deviceName", "CAP1206");
        tokenKeys.addCustomOptionKey("deviceName", "CAP1296");
        tokenKeys.addCustomOptionKey("deviceName", "CAP1208");
        tokenKeys.addCustomOptionKey("deviceName", "CAP1298");

        // No field keeps this key; the viewer's I2CAddress text field binds to it by name, with
        // 0x28 as default and four further options.
        tokenKeys.addCustomKey("I2CAddress", "0x28");
        tokenKeys.addCustomOptionKey("I2CAddress", "0x29");
        tokenKeys.addCustomOptionKey("I2CAddress", "0x30");
        tokenKeys.addCustomOptionKey("I2CAddress", "0x31");
        tokenKeys.addCustomOptionKey("I2CAddress", "0x32");

        this.hasLED = tokenKeys.addCustomKey("hasLED", DEFAULT_LED);
        this.deviceFamily = tokenKeys.addCustomKey("deviceFamily", DEFAULT_DEVICE_FAMILY);
    }

    @Override
    protected void load() {
        super.load();
        // Pin rules come from the fixed default CAP1133 rather than the stored token. That part
        // matches neither branch, so RESET and WAKE both end up disabled and all pin assignments
        // are cleared.
        processPinCapabilities(DEFAULT_DEVICE);
        processPinConfiguration(DEFAULT_DEVICE);
    }

    @Override
    protected void reloaded() {
        // Only capabilities are rebuilt from the saved deviceName. processPinConfiguration is not
        // called here, so this method does not reset enable flags or pins, and the map is updated
        // before super.reloaded and the viewer refresh run.
        CustomKey deviceNameKey = tokenKeys.getCustomKeyForName("deviceName");
        processPinCapabilities((String) tokenStore.getValue(deviceNameKey));
        super.reloaded();

        ((touchHostDriverBaseViewer) getModule().getViewer()).refreshCapabilitiesOptions();
    }

    @Override
    protected void reload() {
        super.reload();
    }

    @Override
    protected void unload() {
        super.unload();
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        // Generator items come first, then the base controller's items. The generator gets this
        // module and the base properties before getItems is called.
        List<IGeneratable> listOfItemsToGenerate = new ArrayList<>();

        // create the generator
        cap1xxxGenerator generator = new cap1xxxGenerator();
        generator.setModule(this.getModule());
        generator.addItems(super.getProperties());

        listOfItemsToGenerate.addAll(generator.getItems());

        listOfItemsToGenerate.addAll(super.getGeneratableItems());

        return listOfItemsToGenerate;
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();

        // Among the offered names only CAP1114 and CAP1214 contain "14", so they get the cap1x14
        // header and every other part gets cap1xxx_app.h.
        if (((String) tokenStore.getValue(this.deviceName)).contains("14")) {
            includeFiles.put("cap1x14Drivers/cap1x14_app.h", 500);
        } else {
            includeFiles.put("cap1xxxDrivers/cap1xxx_app.h", 500);
        }

        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        return new HashMap<>();
    }

    @Override
    protected void moduleLoaded(IModuleController controller) {
        super.moduleLoaded(controller);
    }

    @Override
    protected void moduleUnloaded(IModuleController controller) {
        super.moduleUnloaded(controller);
    }

    @Override
    protected boolean calculateDerivedValues(ITokenKey key) {
        // Derived values are recomputed only for deviceName, and only once the module is loaded;
        // before that a change just reaches the superclass. The order matters: capabilities are
        // set before processPinConfiguration refreshes the viewer, and processDeviceFamily also
        // writes deviceID.
        if (key.getName().equals("deviceName") && this.getModule().getController().isLoaded()) {
            String deviceName = (String) tokenStore.getValue(key);
            processPinCapabilities(deviceName);
            processPinConfiguration(deviceName);
            processLEDinformation(deviceName);
            processDeviceFamily(deviceName);
        }

        return super.calculateDerivedValues(key);
    }

    private void processPinCapabilities(String deviceName) {
        // Substring tests decide the case. CAP1126 and CAP1128 match CAP112, CAP1166 matches
        // CAP116 and CAP1188 matches CAP118, and these get both RESET and WAKE. CAP1114 and
        // CAP1214 get RESET only, and any other name, such as CAP1133 or CAP1203, gets neither.
        if (!deviceName.contains("CAP112") && !deviceName.contains("CAP116") && !deviceName.contains("CAP118")) {
            if (deviceName.equals("CAP1114") || deviceName.equals("CAP1214")) {
                touchControllerCapabilities.put("RESET", true);
                touchControllerCapabilities.put("WAKE", false);
            } else {
                touchControllerCapabilities.put("RESET", false);
                touchControllerCapabilities.put("WAKE", false);
            }
        } else {
            touchControllerCapabilities.put("RESET", true);
            touchControllerCapabilities.put("WAKE", true);
        }

    }

    private void processPinConfiguration(String deviceName) {
        // Same device split as processPinCapabilities, but it writes the enable tokens instead of
        // the capability map, so the two must change together when parts are added.
        if (!deviceName.contains("CAP112") && !deviceName.contains("CAP116") && !deviceName.contains("CAP118")) {
            if (deviceName.equals("CAP1114") || deviceName.equals("CAP1214")) {
                tokenStore.setValue(resetEnableKey, "enabled");
                tokenStore.setValue(wakeEnableKey, "disabled");
            } else {
                tokenStore.setValue(resetEnableKey, "disabled");
                tokenStore.setValue(wakeEnableKey, "disabled");
            }
        } else {
            tokenStore.setValue(resetEnableKey, "enabled");
            tokenStore.setValue(wakeEnableKey, "enabled");
        }

        // All four pin assignments are cleared on each call, so pins picked for a previous part
        // never carry over.
        tokenStore.setValue(resetPinKey, "");
        tokenStore.setValue(intPinKey, "");
        tokenStore.setValue(alertPinKey, "");
        tokenStore.setValue(wakePinKey, "");

        ((touchHostDriverBaseViewer) getModule().getViewer()).refreshCapabilitiesOptions();
    }

    private void processLEDinformation(String deviceName) {
        // Example: CAP1203 (CAP12 without 14) and CAP1106 (CAP110) get false, while CAP1214,
        // CAP1133 and CAP1188 get true.
        if ((deviceName.startsWith("CAP12") && !deviceName.contains("14")) || deviceName.startsWith("CAP110")) {
            tokenStore.setValue(hasLED, "false");
        } else {
            tokenStore.setValue(hasLED, "true");
        }
    }

    private void processDeviceFamily(String deviceName) {
        // CAP1214 contains "14" and so is grouped as CAP11; only the other CAP12 parts become
        // CAP12.
        if (deviceName.startsWith("CAP12") && !deviceName.contains("14")) {
            tokenStore.setValue(deviceFamily, "CAP12");
        } else {
            tokenStore.setValue(deviceFamily, "CAP11");
        }
        // Stores null for a name missing from deviceIDMap; the generator's addModel writes the
        // same lookup again.
        tokenStore.setValue(deviceID, deviceIDMap.get(deviceName));
    }

}
