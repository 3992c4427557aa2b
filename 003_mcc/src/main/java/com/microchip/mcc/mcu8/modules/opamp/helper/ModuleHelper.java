/*
 * Answers whether a peripheral with a given name exists, either among the modules currently loaded
 * or among all modules the module service knows. Both methods scan the service's list, skip any
 * module that is not a PeripheralModule, and compare description names without regard to case.
 */
package com.microchip.mcc.mcu8.modules.opamp.helper;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;

public class ModuleHelper {
	
	   // Check Specified Module is loaded or not
	   public static boolean isModuleLoaded(String moduleName) {
		    // Stops at the first case-insensitive match, so duplicate names do not matter; an
		    // empty list yields false.
		    for(IModule usedModule : ServiceFactory.getModuleService().getLoadedModules())
		    {
		      if (usedModule instanceof PeripheralModule) {
		        String modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
		        if(modName.equalsIgnoreCase(moduleName)) {
		        	return true;

		        }
		      }
		    }
		    return false;		    
	   }
	   
	   
	   // Check Valid Module or not
	   public static boolean isValidModule(String moduleName) {
		    for(IModule usedModule : ServiceFactory.getModuleService().getAllModules())
		    {
		      if (usedModule instanceof PeripheralModule) {
		        String modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
		        if(modName.equalsIgnoreCase(moduleName)) {
		        	return true;
		        }
		      }
		    }
		    return false;		    
	   }


}
