/*
 * Builds a table of EUSART error-handler names by prefixing each fixed suffix with the module
 * name, so a module named EUSART1 yields EUSART1_FramingErrorHandler.
 */
package com.microchip.mcc.mcu8.modules.eusart;

import com.microchip.mcc.core.moduleController.IModuleController;

import java.util.HashMap;
import java.util.Map;

public class EUSARTDataHandlers {
    private final Map<String, Object> handlerMap = new HashMap<>();
    
    public EUSARTDataHandlers(IModuleController controller) {
        String moduleName = controller.getModule().getName();
        handlerMap.put("framingErrorHandler", moduleName + "_FramingErrorHandler");
        handlerMap.put("overrunErrorHandler", moduleName + "_OverrunErrorHandler");
        handlerMap.put("errorHandler", moduleName + "_ErrorHandler");
        handlerMap.put("defaultFramingErrorHandler", moduleName + "_DefaultFramingErrorHandler");
        handlerMap.put("defaultOverrunErrorHandler", moduleName + "_DefaultOverrunErrorHandler");
        handlerMap.put("defaultErrorHandler", moduleName + "_DefaultErrorHandler");
    }

    /**
     * Returns the field itself, so a caller's changes show up in later reads.
     */
    public Map<String, Object> getHandlerMap() {
        return handlerMap;
    }
}
