/*
 * Collects, into a flat string map, the name, display name, group, category and class of a module,
 * plus details of the library and library file that the library service ties to it. Each missing
 * part is logged as an error and its keys are left out, so callers must treat every key as
 * optional. A null module gives an empty map.
 */
package com.microchip.mcc.protocolServices.utils;

import com.microchip.mcc.core.library.ILibrary;
import com.microchip.mcc.core.library.ILibraryFile;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class ModuleOwnershipInfo {

    /**
     * Keys for library details. LIBRARY_CLASSNAME comes from the ILibrary object, and the other
     * library keys come from the ILibraryFile.
     */
    public static final String LIBRARY_NAME = "libraryname";
    public static final String LIBRARY_CLASSNAME = "libraryclassname";
    public static final String LIBRARY_VERSION = "libraryversion";
    public static final String LIBRARY_REVISION = "libraryrevision";
    public static final String LIBRARY_COREVERSION = "librarycoreversion";
    public static final String LIBRARY_VENDOR = "libraryvendor";

    /**
     * Keys for module details, all filled from the IModule itself. MODULE_CLASSNAME holds the
     * module's canonical class name.
     */
    public static final String MODULE_NAME = "modulename";
    public static final String MODULE_DISPLAYNAME = "moduledisplayname";
    public static final String MODULE_GROUP = "modulegroup";
    public static final String MODULE_CATEGORY = "modulecategory";
    public static final String MODULE_CLASSNAME = "moduleclassname";

    public static final Map<String, String> getOwnerInfo(IModule module) {
        Map<String, String> map = new HashMap<>();
        if (null == module) {
            // The message always ends in "null" here, since module is null on this branch.
            BaseLoggingService.Log.Error(ModuleOwnershipInfo.class, "Module could not be found for the module=" + module);
        } else {
            map.put(ModuleOwnershipInfo.MODULE_CATEGORY, module.getCategory());
            map.put(ModuleOwnershipInfo.MODULE_CLASSNAME, module.getClass().getCanonicalName());
            map.put(ModuleOwnershipInfo.MODULE_DISPLAYNAME, module.getDisplayName());
            map.put(ModuleOwnershipInfo.MODULE_GROUP, module.getGroup());
            map.put(ModuleOwnershipInfo.MODULE_NAME, module.getName());

            // The library and the library file are looked up separately, so either one can be
            // present without the other. For example, a found file but no library gives every key
            // except LIBRARY_CLASSNAME.
            ILibrary library = ServiceFactory.getLibraryService().getLibrary(module);
            if (null == library) {
                BaseLoggingService.Log.Error(ModuleOwnershipInfo.class, "Library could not be found for the module=" + module);
            } else {
                map.put(ModuleOwnershipInfo.LIBRARY_CLASSNAME, library.getClass().getCanonicalName());
            }
            ILibraryFile libraryFile = ServiceFactory.getLibraryService().getLibraryFile(module);
            if (null == libraryFile) {
                BaseLoggingService.Log.Error(ModuleOwnershipInfo.class, "LibraryFile could not be found for the module=" + module);
            } else {
                map.put(ModuleOwnershipInfo.LIBRARY_COREVERSION, libraryFile.getCoreVersion());
                map.put(ModuleOwnershipInfo.LIBRARY_NAME, libraryFile.getName());
                map.put(ModuleOwnershipInfo.LIBRARY_REVISION, libraryFile.getRevision());
                map.put(ModuleOwnershipInfo.LIBRARY_VERSION, libraryFile.getVersion());
                map.put(ModuleOwnershipInfo.LIBRARY_VENDOR, libraryFile.getVendor());
            }
        }
        return map;
    }

    @Deprecated
    public static final Map<String, String> getOwnerInfo(IModuleController controller) {
        Map<String, String> map = new HashMap<>();
        IModule module = controller.getModule();
        if (null == module) {
            BaseLoggingService.Log.Error(ModuleOwnershipInfo.class, "Module could not be found for the controller=" + controller);
        } else {
            map.put(ModuleOwnershipInfo.MODULE_CATEGORY, module.getCategory());
            map.put(ModuleOwnershipInfo.MODULE_CLASSNAME, module.getClass().getCanonicalName());
            map.put(ModuleOwnershipInfo.MODULE_DISPLAYNAME, module.getDisplayName());
            map.put(ModuleOwnershipInfo.MODULE_GROUP, module.getGroup());
            map.put(ModuleOwnershipInfo.MODULE_NAME, module.getName());

            ILibrary library = ServiceFactory.getLibraryService().getLibrary(module);
            if (null == library) {
                BaseLoggingService.Log.Error(ModuleOwnershipInfo.class, "Library could not be found for the module=" + controller.getModule());
            } else {
                map.put(ModuleOwnershipInfo.LIBRARY_CLASSNAME, library.getClass().getCanonicalName());
            }
            ILibraryFile libraryFile = ServiceFactory.getLibraryService().getLibraryFile(module);
            if (null == libraryFile) {
                BaseLoggingService.Log.Error(ModuleOwnershipInfo.class, "LibraryFile could not be found for the module=" + controller.getModule());
            } else {
                map.put(ModuleOwnershipInfo.LIBRARY_COREVERSION, libraryFile.getCoreVersion());
                map.put(ModuleOwnershipInfo.LIBRARY_NAME, libraryFile.getName());
                map.put(ModuleOwnershipInfo.LIBRARY_REVISION, libraryFile.getRevision());
                map.put(ModuleOwnershipInfo.LIBRARY_VERSION, libraryFile.getVersion());
                map.put(ModuleOwnershipInfo.LIBRARY_VENDOR, libraryFile.getVendor());
            }
        }
        return map;
    }

}
