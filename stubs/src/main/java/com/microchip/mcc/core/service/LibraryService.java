// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.service;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.ILibrary;
import com.microchip.mcc.core.library.ILibraryFile;
import com.microchip.mcc.core.module.IModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

/** The libraries found on the class path through META-INF/services, and which library offered which module. */
public class LibraryService {

    private final List<ILibrary> libraries = new ArrayList<>();
    private final Map<IModule, ILibrary> owners = new IdentityHashMap<>();

    public LibraryService() {
        for (ILibrary library : ServiceLoader.load(ILibrary.class)) {
            libraries.add(library);
        }
    }

    public Set<ILibrary> getLibraries() {
        return new LinkedHashSet<>(libraries);
    }

    /** Asks every library for its modules for the device and remembers who offered each. */
    public List<IModule> offerModules(DeviceDescription device) {
        List<IModule> modules = new ArrayList<>();
        for (ILibrary library : libraries) {
            Collection<? extends IModule> offered;
            try {
                offered = library.getModules(device);
            } catch (RuntimeException e) {
                BaseLoggingService.Log.LogException(library, "library failed to list its modules", e);
                continue;
            }
            for (IModule module : offered) {
                owners.put(module, library);
                modules.add(module);
            }
        }
        return modules;
    }

    public void setLibrary(IModule module, ILibrary library) {
        owners.put(module, library);
    }

    /** The library that offered the module; for a module made later, the library that offered one of its class. */
    public ILibrary getLibrary(IModule module) {
        ILibrary library = owners.get(module);
        if (library == null && module != null) {
            for (Map.Entry<IModule, ILibrary> e : owners.entrySet()) {
                if (e.getKey().getClass() == module.getClass()) {
                    return e.getValue();
                }
            }
        }
        return library;
    }

    public ILibraryFile getLibraryFile(IModule module) {
        ILibrary library = getLibrary(module);
        return new LibraryFile(library == null ? module.getClass() : library.getClass());
    }

    public Map<String, Set<ILibraryFile>> getAllLibraryVersions() {
        Map<String, Set<ILibraryFile>> map = new LinkedHashMap<>();
        for (ILibrary library : libraries) {
            LibraryFile file = new LibraryFile(library.getClass());
            map.computeIfAbsent(file.getName(), k -> new LinkedHashSet<>()).add(file);
        }
        return map;
    }

    /** A library's file: named after the library class; versions from the jar manifest where there is one. */
    private static final class LibraryFile implements ILibraryFile {

        private final Class<?> cls;

        LibraryFile(Class<?> cls) {
            this.cls = cls;
        }

        /**
         * The name of the library's file: the "name" in META-INF/library.properties of the jar or
         * classes folder that holds the library, else the library class's name.
         */
        @Override
        public String getName() {
            try {
                java.net.URL root = cls.getProtectionDomain().getCodeSource().getLocation();
                java.net.URL props = root.toString().endsWith(".jar")
                        ? new java.net.URL("jar:" + root + "!/META-INF/library.properties")
                        : new java.net.URL(root, "META-INF/library.properties");
                try (java.io.InputStream in = props.openStream()) {
                    java.util.Properties p = new java.util.Properties();
                    p.load(in);
                    return p.getProperty("name", cls.getSimpleName());
                }
            } catch (java.io.IOException | RuntimeException e) {
                return cls.getSimpleName();
            }
        }

        @Override
        public String getVersion() {
            String v = cls.getPackage() == null ? null : cls.getPackage().getImplementationVersion();
            return v == null ? "1.0" : v;
        }

        @Override
        public String getRevision() {
            return "0";
        }

        @Override
        public String getCoreVersion() {
            return "stand-in";
        }

        @Override
        public String getVendor() {
            return "";
        }

        @Override
        public boolean isLoaded() {
            return true;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof LibraryFile && ((LibraryFile) o).cls == cls;
        }

        @Override
        public int hashCode() {
            return cls.hashCode();
        }
    }
}
