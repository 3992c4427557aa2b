/*
 * Builds a map from six template keys to error-handler function names that start with the module's
 * name. For example, a module named "UART1" gives errorHandler mapped to "UART1_ErrorHandler". The
 * map is filled once in the constructor, and getHandlerMap returns that same map, so a caller's
 * changes are seen by every later reader.
 */
package com.microchip.mcc.mcu8.modules.uart;

import com.microchip.mcc.core.moduleController.IModuleController;

import java.util.HashMap;
import java.util.Map;

public class UARTDataHandlers
{
  private final Map<String, Object> handlerMap = new HashMap<>();

  public UARTDataHandlers(IModuleController controller)
  {
    String moduleName = controller.getModule().getName();

    handlerMap.put("framingErrorHandler",moduleName + "_FramingErrorHandler");
    handlerMap.put("overrunErrorHandler",moduleName + "_OverrunErrorHandler");
    handlerMap.put("errorHandler",moduleName + "_ErrorHandler");
    handlerMap.put("defaultFramingErrorHandler",moduleName + "_DefaultFramingErrorHandler");
    handlerMap.put("defaultOverrunErrorHandler",moduleName + "_DefaultOverrunErrorHandler");
    handlerMap.put("defaultErrorHandler",moduleName + "_DefaultErrorHandler");
  }

  public Map<String, Object> getHandlerMap() {
    return handlerMap;
  }
}
