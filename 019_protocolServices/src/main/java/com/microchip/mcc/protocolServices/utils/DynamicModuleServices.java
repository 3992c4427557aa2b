package com.microchip.mcc.protocolServices.utils;

import com.microchip.mcc.core.library.ILibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.protocolServices.modules.IDiscoverableModule;
import com.microchip.mcc.protocolServices.modules.IDynamicModule;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

/**
 * Static helpers to create, look up, name and remove dynamic module instances. Each instance is
 * built from a prototype registered in the module service.
 */
public class DynamicModuleServices {
    
    /**
     * {@code Optional<IModule> createModule( ILibrary library, String className, String moduleName)}
     * <p>
     * Utility function to spawn a new instance of a dynamic module.
     * If the requested module cannot be found within the module service, 
     * this method will return {@code Optional.empty()}. Otherwise,
     * it will return an {@linkplain Optional} containing the newly
     * allocated instance.
     * <p>
     * All new modules will be transferred to the service.
     * </p>
     * <p>
     * This is the recommended method to spawn a module for the 
     * end-user's purpose.
     * </p>
     * @param library Library managing the module
     * @param className Class of the module to create
     * @param newmodulename The new module name - must be unique.
     * @throws RuntimeException If an unexpected (error) condition occurs
     * @return An {@link Optional} wrapping an {@link IModule} that will
     * be empty if not found.
     */
    public static Optional<IModule> createModule(
            ILibrary library, String className, String newmodulename) {
        // Only a non-instance module whose class has exactly this canonical name and which belongs
        // to this very library object can be a prototype.
        IDynamicModule prototype = findPrototypeModule(library, className);
        if(null == prototype) {
            return Optional.empty();
        }
        // Unlike createModule(prototype, name), this does not look for an existing module with the
        // same name and always adds a new one.
        IDynamicModule newinstance = addNewModule(prototype, newmodulename);
        return Optional.of(newinstance);
    }
    
    /**
     * {@code IDynamicModule createModule( IDynamicModule prototype, String newmodulename)}
     * <p>
     * Utility function to either create or find a new instance of 
     * the prototype and the provided new module name. 
     * An existing module is looked up by the canonical class name of the
     * prototype and the new module name.
     * <p>
     * Typically, this will probably be the version to be called by
     * some administrative entity or function.
     * <p>
     * If an existing instance can be found, no new instance will
     * be created.
     * <p>
     * All new modules will be transferred to the service.
     * </p>
     * @param prototype The prototype/instance used to spawn a new instance.
     * @param newmodulename The new module name to search or create for.
     * @return The module that matches the passed unique criteria.
     * @throws RuntimeException If an unexpected (error) condition occurs
     */
    public static IDynamicModule createModule( 
            IDynamicModule prototype, String newmodulename) {
        
        // The lookup is keyed by the prototype's canonical class name plus the instance name. The
        // same name under another class does not match.
        IModule foundModule = ModuleHelper.getModuleWithName(
            prototype.getClass().getCanonicalName(), newmodulename);
        if( null != foundModule ) {            
            // An existing module with this name that is not dynamic is an error; it is never
            // replaced.
            if( !(foundModule instanceof IDynamicModule) ) {
                // Module is unexpected
                throw new RuntimeException("Found Module=" + foundModule + " is not "
                    + "a dynamically created module."
                );
            }
            IDynamicModule instance = (IDynamicModule)foundModule;
            // Exact class equality: an instance of a subclass of the prototype's class is
            // rejected.
            if(!instance.getClass().equals(prototype.getClass())) {
                throw new RuntimeException(
                    "Found Module=" + foundModule + " is not the same class as prototype."
                  + "\nFound   =" + foundModule.getClass().getCanonicalName()
                  + "\nExpected=" + prototype.getClass().getCanonicalName()
                );
            }
            return instance;
        }
        
        return addNewModule(prototype, newmodulename);
    }
    
    /**
     * {@code boolean removeModule( IDynamicModule prototype, String modulename)}
     * @param prototype The prototype class
     * @param moduleName The instance name to remove
     * @return true is successful, false otherwise
     */
    public static boolean removeModule( 
            IDynamicModule prototype, String moduleName) {
        
        IModule foundModule = ModuleHelper.getModuleWithName(
            prototype.getClass().getCanonicalName(), moduleName);
        
        // Nothing registered under this class and name: report false without touching the service.
        if( null == foundModule ) {
            return false;
        }
        boolean loaded = ModuleHelper.isLoaded(foundModule);
        // A loaded module is unloaded before removal. The result is whatever the service's
        // removeModule reports.
        if( loaded ) {
            ServiceFactory.getModuleService().unloadModule(foundModule);
        }
        return ServiceFactory.getModuleService().removeModule(foundModule);
    }
    
    /**
     * {@code void createDefaultInstances()}
     * <p>
     * Creates an instance for every prototype dynamic module
     * that needs a default instance.
     * </p>
     */
    public static void createDefaultInstances() {
        Collection<IDynamicModule> modules = 
            ServiceFactory.getModuleService().getModules(
                IDynamicModule.class);
        // Only prototypes that ask for a default instance get one; existing instances are skipped.
        for(IDynamicModule mod : modules) {
            if(mod.isInstance()) continue;
            if( !mod.needsDefaultInstance()) continue;
            IDynamicModule prototype = mod;
            String uname = getNextInstanceName(prototype);
            // createModule returns a module already registered under uname. A repeat call that
            // computes the same name adds nothing.
            DynamicModuleServices.createModule(mod, uname);
        }
    }
    /**
     * {@code String getNextInstanceName(IDynamicModule prototype)}
     * <p>
     * Generates the instance name, which contains the prototype
     * name followed by a number/letter.
     * </p>
     * @param prototype The CANONICAL prototype instance  
     * for the given class.
     * @return The Full Instance Name
     */
    private static String getNextInstanceName(IDynamicModule prototype) {
        // Counts only user-created instances of the exact same class in the prototype's library.
        int cnt = getUserCreatedModuleCount(prototype);
        String name = prototype.getName();
        return getNextInstanceName(name, cnt);
    }
    
    /**
     * {@code String getNextInstanceName(String name, int cnt)}
     * <p>
     * Generates the instance name, which contains the prototype
     * name followed by a number/letter.
     * </p>
     * @param name The name of the prototype
     * @param cnt The number of instances found
     * @return The Full Instance Name
     */
    private static String getNextInstanceName(String name, int cnt) {
        
        // A name ending in a digit gets a letter suffix, so the digits do not run together.
        // "Timer1" with cnt 0 gives "Timer1A"; "UART" with cnt 0 gives "UART1". An empty name
        // throws StringIndexOutOfBoundsException.
        char lastChar = name.charAt(name.length()-1);
        String newPostFix;
        if( lastChar >= '0' && lastChar <= '9' ) {
            String word = getWord(cnt);
            newPostFix = String.format("%s", word);
        } else {
            // Numbers start at 1: cnt 0 gives "1", cnt 2 gives "3".
            newPostFix = String.format("%s", cnt+1);
        }
        return String.format("%s%s", name, newPostFix);
    }
    
    /**
     * {@code String getWord(int c)}
     * <p>
     * Simple methodology to generate sequential letters 
     * in the Latin alphabet. (A, ..., Z, AA, AB, ..).
     * </p>
     * @param c The letter desired.
     * @return The generated letter sequence
     */
    private static String getWord(int c) {
        
        // Letters with no zero digit: 0 gives A, 25 gives Z, 26 gives AA, 27 gives AB, 701 gives
        // ZZ, 702 gives AAA.
        final int Latin = 26;
        int r = c % Latin;
        int d = c / Latin;
        String prefix = "";
        if( d > 0 ) {
            // The d-1 is needed because the prefix has no zero digit. For c=26, d=1 and the prefix
            // is getWord(0)="A", which gives "AA".
            prefix = getWord(d-1);
        }
        char ch = (char)('A' + r);
        return ( prefix + ch );
    }

    /**
     * {@code public static Set<IDiscoverableModule> getDiscoverableModulesInSameLibraryAs(IModule module)}
     * 
     * Utility function to get all discoverable modules available 
     * within the same library as referenced by the passed module 
     * object.
     * <p>
     * This method is provided for convenience.
     * </p>
     * <p>
     * A module is determined to be discoverable if it implements
     * the IDiscoverableModule interface and the isDiscoverable()
     * method returns true.
     * </p>
     * @param module The module in which to test discoverable modules.
     * 
     * @return Blank set if none found.
     */
    public static Set<IDiscoverableModule> getDiscoverableModulesInSameLibraryAs(IModule module) {
        
        // A new set is built on each call, so changing it does not affect the module service.
        Set<IDiscoverableModule> set = new HashSet<>();
        Collection<IModule> myMods = ServiceFactory.getModuleService().getModulesInSameLibraryAs(module);
        for( IModule that : myMods ) {
            if(!(that instanceof IDiscoverableModule)) {
                continue;
            }
            IDiscoverableModule idm = (IDiscoverableModule)that;
            if(!idm.isDiscoverable()) {
                continue;
            }
            set.add(idm);
        }
        return set;
    }
    
    /**
     * {@code public static Set<IDynamicModule> getDynamicModulesInSameLibraryAs(IModule module)}
     * 
     * Utility function to get all dynamic modules available 
     * within the same library as referenced by the passed module 
     * object.
     * <p>
     * This method is provided for convenience.
     * </p>
     * <p>
     * A module is determined to be dynamic if it implements
     * the IDynamicModule interface.
     * </p>
     * @param module The module in which to test dynamic modules.
     * 
     * @return Blank set if none found.
     */
    public static Set<IDynamicModule> getDynamicModulesInSameLibraryAs(IModule module) {
        
        Set<IDynamicModule> set = new HashSet<>();
        Collection<IModule> myMods = ServiceFactory.getModuleService().getModulesInSameLibraryAs(module);
        for( IModule that : myMods ) {
            if(!(that instanceof IDynamicModule)) {
                continue;
            }
            IDynamicModule idm = (IDynamicModule)that;
            set.add(idm);
        }
        return set;
    }    
    
    /**
     * {@code private static IDynamicModule addNewModule(IDynamicModule prototype, String instancename)}
     * <p>
     * Internal method to create a new module and deploy it to the module service
     * <p>
     * @param prototype The module prototype from which to spawn the new instance
     * @param instancename The newly generated instance name
     * @return The newly deployed instance of the module.
     */
    private static IDynamicModule addNewModule(IDynamicModule prototype, String instancename) {
        
        // crModule only constructs the module; registering it with ModuleHelper.addModule makes it
        // visible to later lookups.
        IDynamicModule newInstance = crModule(prototype, instancename);
        ModuleHelper.addModule(newInstance);        
        return newInstance;
    }
    
   /**
     * {@code public static IDynamicModule crModule(IDynamicModule prototype, String instancename)}
     * <p>
     * Method to create a new instance of the specified prototype instance 
     * of a dynamic module with a specified instance name.
     * </p>
     * <p>This module must already exist within the MCC Module Service,
     * and must be the exact class desired.
     * </p>
     * <p>
     * This method does not deploy the new instance into the module service.
     * </p>
     * @param prototype The reference of the prototype module with which to spawn
     * a new instance
     * @param newmodulename The newly generated instance name
     * @return The newly created instance of the module.
     * @throws RuntimeException if MCC is unable to spawn a new instance of the prototype class
     */
    public static IDynamicModule crModule(IDynamicModule prototype, String newmodulename) 
            throws RuntimeException {
        
        IDynamicModule newInstance = null;
        try {
            // The prototype's class needs a public no-argument constructor. Any exception the
            // constructor throws arrives wrapped in InvocationTargetException.
            Constructor<? extends IDynamicModule> ctor = prototype.getClass().getConstructor();
            newInstance = ctor.newInstance();
        } catch( 
              NoSuchMethodException 
            | SecurityException 
            | IllegalArgumentException 
            | InvocationTargetException 
            | InstantiationException 
            | IllegalAccessException ex ) {
            throw new RuntimeException(
                "Unable to create new instance for module=" + 
                prototype, ex);
        }
        
        // The constructor takes no arguments, so the link to the prototype and the name are set
        // afterwards.
        newInstance.setInstance(prototype, newmodulename);
        return newInstance;
    }    
    
    /**
     * {@code private static IDynamicModule findPrototypeModule(ILibrary library, String canonicalname)}
     * </p>
     * Method to find and return the pre-existing instance/prototype for the 
     * module to be spawned.
     * </p>
     * <p>This module must already exist within the MCC Module Service,
     * and must be the exact class desired. If a module with multiple implementations 
     * of the same canonical name are found in different libraries, only the 
     * instance that is in the Library which owns this module shall be considered.
     * (Modules may still interact, but cannot construct one another.)
     * </p>
     * @param thislibrary The library affiliated with the module.
     * @param className The canonical name of the module to spawn the new instance.
     * @return The prototype of the expected class, or null if no modules qualify.
     */
    private static IDynamicModule findPrototypeModule(ILibrary thislibrary, String className) {
        
        Set<IModule> allmodules = ServiceFactory.getModuleService().getModules();
        Set<IDynamicModule> mymodules = new HashSet<>();
        for( IModule module : allmodules ) {
            ILibrary thatlibrary = ServiceFactory.getLibraryService().getLibrary(module);
            // Libraries are compared by reference, not by equals.
            if( thislibrary != thatlibrary ) continue;
            if( !module.getClass().getCanonicalName().equals(className) ) continue;
            if(!(module instanceof IDynamicModule)) continue;
            IDynamicModule idm = (IDynamicModule)module;
            if(idm.isInstance()) continue;
            mymodules.add(idm);
        }
        if( mymodules.isEmpty() ) {
            return null;
        }
        // With several candidates, an error is logged and an arbitrary one is returned, since
        // HashSet iteration order is unspecified.
        if( mymodules.size() > 1 ) {
            BaseLoggingService.Log.Error(thislibrary.getClass(), "Multiple modules #" + mymodules.size() 
                + " found for class with name=" + className);
        }
        return mymodules.iterator().next();
    }
    
    // <editor-fold defaultstate="collapsed" desc="Re-Spawning Instances">
    /**
     * {@code IDynamicModule respawnInstance(IDynamicModule module)}
     * <p>
     * Creates a new instance from the prototype of the given module,
     * named after the prototype followed by a number/letter.
     * </p>
     * @param module The prototype or an instance of it
     * @return A new instance
     */    
    public static IDynamicModule respawnInstance(IDynamicModule module) {
        // Spawn an instance of the instance
        IDynamicModule prototype = module;
        // Both a prototype and an instance are accepted. An instance is resolved to its prototype,
        // so naming counts from the prototype.
        if(!module.isPrototype()) {
            prototype = module.getPrototype();
        }
        String uname = getNextInstanceName(prototype);
        return createModule(prototype, uname);
    }
    
    /**
     * {@code private static int getUserCreatedModuleCount(IDynamicModule startmodule)}
     * <p>
     * Determines how many user-created module instances of the provided
     * module class are defined within the same library as the module.
     * </p>
     * @param m The CANONICAL module to count.
     * @return The total number of user-created instances 
     */
    private static int getUserCreatedModuleCount(IDynamicModule m) {
        
        Set<IDynamicModule> dynamicModulesInSameLibraryAs = getDynamicModulesInSameLibraryAs(m);
                
        final Class<? extends IDynamicModule> mClass = m.getClass();
        int count = 0;
        for( IDynamicModule d : dynamicModulesInSameLibraryAs) {
            // Exact class comparison: instances of subclasses are not counted.
            if( d.getClass() != mClass ) {
                continue;
            }
            if
            (
                !d.isUserCreated()
            ) {
                continue;
            }
            count++;
        }
        return count;    
    }        
    
    /**
     * {@code bool needsRespawn(IDynamicModule instance)}
     * <p>
     * Determines if, for a user-created instance, any other 
     * user-created dynamic instance is currently unloaded.
     * </p>
     * @param instance The instance to test.
     * @return true if a respawn is needed, false otherwise
     */
    public static boolean needsRespawn(IDynamicModule instance) {
        if(!instance.isUserCreated()) return false;
        Set<IModule> unloadedModules = ServiceFactory.getModuleService().getUnloadedModules();
        for(IModule m : unloadedModules) {
            // Compared by identity, so an equal but distinct module is still tested.
            if( m == instance ) continue; // Don't test for itself
            if(!(m instanceof IDynamicModule))continue;
            IDynamicModule idm = (IDynamicModule)m;
            if(!idm.isUserCreated())continue;
            // Prototypes never count; only another unloaded, user-created instance makes this
            // true.
            if(!idm.isInstance()) continue;
            
            return true;
        }
        return false;
    }
    // </editor-fold>
}
