/*
 * Publishes four CCP topics through a BasePublisher built on the module controller. The mode and
 * interrupt topics carry token keys looked up from the controller's token manager. The
 * capture-mode-info and interface topics carry maps instead, wrapped in anonymous publisher data
 * objects. Each of those objects fills its map on the first getData call and returns the same map
 * on later calls, so the register and module-name lookups wait until a subscriber asks.
 */
package com.microchip.mcc.mcu8.modules.ccp_v3;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.util.HashMap;
import java.util.Map;

public class CCPPublisher {
    private final BasePublisher publisher;
    private final DefaultModuleController controller;

    public static final String /*@NonNls*/ CCP_MODE_TOPIC = "CCP/mode";
    public static final String /*@NonNls*/ CCP_CAPTURE_MODE_INFO_TOPIC = "CCP/captureModeInfo";
    public static final String /*@NonNls*/ CCP_INTERRUPT_STATE_TOPIC = "CCP/interruptState";
    public static final String /*@NonNls*/ CCP_INTERFACE_TOPIC = "CCP/interface";

    /**
     * Filled by populateCaptureModeFunctions. An empty map means it has not been filled yet, and
     * the same instance is returned to every caller.
     */
    private final Map<String, String> functionMap = new HashMap<>();
    private final Map<String, String> captureModeInfoMap = new HashMap<>();

    public CCPPublisher(DefaultModuleController controller) {
        publisher = new BasePublisher(controller);
        this.controller = controller;
    }

    public void publish() {
        // The mode topic publishes the key of the custom token "ccpMode", not its current value.
        // The interrupt topic publishes the key of the "enable" setting on register alias "CCPI".
        publisher.publish(new TokenValuePublisherData(CCP_MODE_TOPIC, getCustomKeyForName("ccpMode")));
        publisher.publish(new TokenValuePublisherData(CCP_INTERRUPT_STATE_TOPIC, getSettingKeyForAlias("CCPI", "enable")));

        ABasePublisherData<Map<String, String>> captureModeInfoData = new ABasePublisherData<Map<String, String>>(CCP_CAPTURE_MODE_INFO_TOPIC) {
            @Override
            public Map<String, String> getData(String id) {
                // The id argument is ignored, so every request gets the same shared map, filled
                // once.
                if (captureModeInfoMap.isEmpty()) {
                    populateCaptureModeInfo();
                }
                return captureModeInfoMap;
            }
        };
        publisher.publish(captureModeInfoData);

        ABasePublisherData<Map<String, String>> captureModeFunctionData = new ABasePublisherData<Map<String, String>>(CCP_INTERFACE_TOPIC) {
            @Override
            public Map<String, String> getData(String id) {
                if (functionMap.isEmpty()) {
                    populateCaptureModeFunctions();
                }
                return functionMap;
            }
        };
        publisher.publish(captureModeFunctionData);
    }

    private ITokenKey getCustomKeyForName(String name) {
        return controller.getTokenManager().getCustomKeyForName(name);
    }

    private SettingKey getSettingKeyForAlias(String registerAlias, String settingAlias) {
        return controller.getTokenManager().getSettingKeyForAlias(registerAlias, settingAlias);
    }


    private void populateCaptureModeFunctions() {
        String moduleName = controller.getModule().getName();
        // Example: a module named "CCP1" gives "ccp1.h" and "CCP1_SetCallBack". Only the header
        // name is lowercased.
        functionMap.put("CCPHeader", moduleName.toLowerCase() + ".h");
        functionMap.put("SetCaptureCallback", moduleName + "_SetCallBack");
    }

    private void populateCaptureModeInfo() {
        Register CCPCON = controller.getTokenManager().getRegisterKeyForAlias("CCPCON").getRegister();
        // Joins the register name, "bits." and the CCPM setting's name into a bitfield reference.
        // For example, register CCP1CON with setting MODE gives "CCP1CONbits.MODE".
        String captureModeSettingFull = CCPCON.getName() + "bits." + CCPCON.getSettingByAlias("CCPM").getName();
        // Integer.decode accepts decimal, 0x or # hex, and leading-zero octal, so an option value
        // "0x5" is stored as "5". A non-numeric value throws NumberFormatException.
        String fallingEdge = Integer.decode(CCPCON.getSettingByAlias("CCPM").getOptionByAlias("Falling edge").getValue()).toString();
        String risingEdge = Integer.decode(CCPCON.getSettingByAlias("CCPM").getOptionByAlias("Rising edge").getValue()).toString();

        captureModeInfoMap.put("captureModeSetting", captureModeSettingFull);
        captureModeInfoMap.put("fallingEdge", fallingEdge);
        captureModeInfoMap.put("risingEdge", risingEdge);
    }
}
