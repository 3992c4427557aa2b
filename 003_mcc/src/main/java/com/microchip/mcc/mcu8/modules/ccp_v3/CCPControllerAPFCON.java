/*
 * A CCP controller for devices that may move CCP pins through alternate pin-function registers. On
 * load and reload it scans the Pin Manager registers named APFCON, APFCON0, APFCON1 or APFCON2 for
 * a setting aliased CCP<instance>SEL, and sets ccpApf when one is found. handleCCPMode then routes
 * the pin in one of two ways: through the pin manager's APFCON input or output calls when ccpApf
 * is set, or through an enable pin mapper when it is not. For example, instance 1 looks for alias
 * CCP1SEL and uses the function name CCP1.
 */
package com.microchip.mcc.mcu8.modules.ccp_v3;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pinManager.AFunctionHider;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@MCCHelpMap(helpFilePath = "ccp.hs", helpTopicMapId = "mcu8_ccp_controls")
public class CCPControllerAPFCON extends CCPControllerPPS {

    public boolean ccpApf = false;
    private static final String CCP_PIN_NAME = "CCPPinName";
    private ITokenKey ccpPinKey;
    private IPinMapper ccpMapper;

    public CCPControllerAPFCON() {
    }

    @Override
    protected void createCustomKeys() {
        // The system manager and pin service are fetched before the base key creation runs;
        // handleCCPMode relies on pinManager later.
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        super.createCustomKeys();
        // The enable key and its mapper are named per instance, giving CCP<instance>, so several
        // CCP instances do not share a mapper.
        ccpPinKey = tokenKeys.addEnabledEnableKey(CCP_PIN_NAME);
        ccpMapper = new EnablePinMapper(ccpPinKey, "CCP" + instance);
    }

    @Override
    protected void load() {
        List<Register> registers = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("Pin Manager").getRegisters();
        for (Register register : registers) {
            // Register names are compared without regard to case, and a register counts only if it
            // also carries this instance's SEL setting.
            if ((register.getName().equalsIgnoreCase("APFCON0") || register.getName().equalsIgnoreCase("APFCON1") || register.getName().equalsIgnoreCase("APFCON2") || register.getName().equalsIgnoreCase("APFCON")) && register.getSettingByAlias("CCP" + instance + "SEL") != null) {
                ccpApf = true;
            }
        }
        // The scan runs before super.load, so ccpApf is already set when the base load executes.
        super.load();
    }

    @Override
    protected void reload() {
        List<Register> registers = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("Pin Manager").getRegisters();
        for (Register register : registers) {
            if ((register.getName().equalsIgnoreCase("APFCON0") || register.getName().equalsIgnoreCase("APFCON1") || register.getName().equalsIgnoreCase("APFCON2") || register.getName().equalsIgnoreCase("APFCON")) && register.getSettingByAlias("CCP" + instance + "SEL") != null) {
                ccpApf = true;
            }
        }
        super.reload();
    }

    @Override
    protected void unload() {
        super.unload();
    }

    class CCPFunctionHider extends AFunctionHider {

        CCPFunctionHider() {
            // Hides the CCP<instance> pin function while the stored mode is off/reset; no other
            // mode hides it.
            modeKey = urlModuleCcpMode;
            hideMap.put("off/reset", new HashSet<>(Arrays.asList("CCP" + instance)));
        }
    }

    @Override
    protected void handleCCPMode(String ccpMode) {
        // The mode must be non-null, because a switch on a null String throws
        // NullPointerException. Capture routes the pin as an input. Compare, PWM and off/reset
        // route it as an output. Any other string changes nothing.
        switch (ccpMode) {
            case "Capture":
                if (this.ccpApf) {
                    pinManager.setApfconInput(this, "CCP" + this.instance);
                } else {
                    pinManager.addDigitalInputPinMapper(ccpMapper);
                }
                break;
            case "Compare":
            case "PWM":
                if (this.ccpApf) {
                    pinManager.setApfconOutput(this, "CCP" + this.instance);
                } else {
                    pinManager.addOutputPinMapper(ccpMapper);
                }
                break;
            case "off/reset":
                if (this.ccpApf) {
                    pinManager.setApfconOutput(this, "CCP" + this.instance);
                } else {
                    pinManager.addOutputPinMapper(ccpMapper);
                }
                break;
            default:
                break;
        }
    }
}
