/*
 * Finds a module by its name and the name of its library file through the module and library
 * services, then hands it to the module service to load or unload. When no module matches, neither
 * call is made. createCustomKey builds a key by passing the inherited tokenKeys to the given key
 * definition.
 */
package com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.CustomKey;

import java.util.Optional;
import java.util.Set;

/**
 * Base software controller that creates custom keys and loads or unloads peripheral modules.
 */
public abstract class SoftwareController extends BaseSoftwareController
{

    public CustomKey createCustomKey( BaseCustomKeyDefinition key )
    {
        return key.createKey( tokenKeys );
    }

    public void loadPeripheralModule( String moduleName, String moduleLibrary )
    {
        getPeripheralModule( moduleName, moduleLibrary ).ifPresent( ServiceFactory.getModuleService()::loadModule );
    }

    public void unloadPeripheralModule( String moduleName, String moduleLibrary )
    {
        getPeripheralModule( moduleName, moduleLibrary ).ifPresent( ServiceFactory.getModuleService()::unloadModule );
    }

    private Optional<IModule> getPeripheralModule( String moduleName, String moduleLibrary )
    {
        Optional<IModule> mod = Optional.empty();
        // If moduleName is not a key of the module name map, the set is null and no module matches.
        final Set<IModule> moduleSet = ServiceFactory.getModuleService().getModuleNameMap().get( moduleName );
        if ( moduleSet == null )
        {
            return mod;
        }

        // A module is accepted only when its name equals moduleName and its library file's name
        // equals moduleLibrary. The first module in the set's iteration order that meets both is
        // returned and ends the loop.
        for ( IModule module : moduleSet )
        {
            if ( !( module.getName().equals( moduleName ) ) )
            {
                continue;
            }

            final String modLibraryName = ServiceFactory.getLibraryService().getLibraryFile( module ).getName();
            if ( modLibraryName.equals( moduleLibrary ) )
            {
                mod = Optional.of( module );
                break;
            }
        }

        return mod;
    }
}
