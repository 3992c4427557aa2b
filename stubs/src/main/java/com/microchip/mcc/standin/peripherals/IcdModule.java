// Stand-in for the 16-bit peripheral library's ICD module (outside this project): written from the programmer module's requests in this project.
package com.microchip.mcc.standin.peripherals;

import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.BasePeripheralController;

import java.util.Arrays;

/**
 * The in-circuit debugger's pin placement (a description of type icd_16, group "ICD"): the host
 * offers it for such a description. Its setting ICS chooses the pair of PGECn/PGEDn pins the
 * debugger uses; the programmer module asks for the pair its board wires ({@link IcdRequests}).
 */
public class IcdModule extends PeripheralModule<Object> {

    public IcdModule() {
        supportedMap.put("icd_16", Arrays.asList("v1"));
        controllerClass = Controller.class;
    }

    /** Its keys are those of its description. */
    public static class Controller extends BasePeripheralController {
    }
}
