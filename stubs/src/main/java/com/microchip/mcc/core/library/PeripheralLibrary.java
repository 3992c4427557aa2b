// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.library;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.IModuleDescription;
import com.microchip.mcc.core.device.ManagerModuleDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.module.APeripheralModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.module.ManagerSubmodule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.BaseLoggingService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * A library of peripheral modules. The host offers, for each module description of the device
 * (peripherals, managers and the modules under managers), the module class of this library's own
 * jar or classes folder that supports it (by default: whose supported map names that description's
 * type and version; a manager class with no map matches by group); where several classes match one
 * instance, one whose group is the description's goes first, then the one with the highest support
 * level.
 */
public abstract class PeripheralLibrary extends ALibrary {

    private List<Class<?>> moduleClasses;

    @Override
    public Collection<IModule> getModules(DeviceDescription device) {
        List<IModule> modules = new ArrayList<>();
        for (PeripheralModuleDescription description : device.getModuleDescriptions()) {
            add(modules, best(device, description, PeripheralModule.class));
        }
        for (ManagerModuleDescription manager : device.getManagerDescriptions()) {
            add(modules, best(device, manager, ManagerModule.class));
            for (PeripheralModuleDescription description : manager.getModules()) {
                add(modules, best(device, description, ManagerSubmodule.class));
            }
        }
        return modules;
    }

    private static void add(List<IModule> modules, IModule module) {
        if (module != null) {
            modules.add(module);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private IModule best(DeviceDescription device, Object description, Class<?> kind) {
        IModule best = null;
        int bestLevel = Integer.MIN_VALUE;
        for (Class<?> cls : moduleClasses()) {
            if (!kind.isAssignableFrom(cls) || (kind == PeripheralModule.class && ManagerSubmodule.class.isAssignableFrom(cls))) {
                continue;
            }
            try {
                Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                IModule module = (IModule) constructor.newInstance();
                boolean fits;
                if (module instanceof PeripheralModule) {
                    PeripheralModuleDescription pmd = (PeripheralModuleDescription) description;
                    ((PeripheralModule) module).init(device, pmd);
                    fits = ((PeripheralModule) module).supports(device, pmd);
                } else {
                    ManagerModule manager = (ManagerModule) module;
                    ManagerModuleDescription mmd = (ManagerModuleDescription) description;
                    fits = manager.supportsDescription(mmd) && manager.supports(device);
                    if (fits) {
                        manager.init(device, mmd);
                    }
                }
                if (fits) {
                    int level = module.getSupportLevel();
                    boolean inGroup = sameGroup(module, description);
                    if (best == null || (inGroup && !sameGroup(best, description))
                            || (inGroup == sameGroup(best, description) && level > bestLevel)) {
                        best = module;
                        bestLevel = level;
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                BaseLoggingService.Log.Fine(this, "skipping " + cls.getName() + ": " + e);
            }
        }
        return best;
    }

    /** True if the module's group is the description's group (such a module goes before the others). */
    private static boolean sameGroup(IModule module, Object description) {
        return description instanceof IModuleDescription && module.getGroup() != null
                && module.getGroup().equalsIgnoreCase(((IModuleDescription) description).getGroup());
    }

    /** The concrete module classes (peripheral, manager, submodule) of this library's jar or folder. */
    private synchronized List<Class<?>> moduleClasses() {
        if (moduleClasses != null) {
            return moduleClasses;
        }
        moduleClasses = new ArrayList<>();
        ClassLoader loader = getClass().getClassLoader();
        for (String name : classNames()) {
            try {
                Class<?> cls = Class.forName(name, false, loader);
                if (!Modifier.isAbstract(cls.getModifiers()) && Modifier.isPublic(cls.getModifiers())
                        && (APeripheralModule.class.isAssignableFrom(cls) || ManagerModule.class.isAssignableFrom(cls))
                        && cls.getEnclosingClass() == null) {
                    moduleClasses.add(cls);
                }
            } catch (ClassNotFoundException | LinkageError e) {
                BaseLoggingService.Log.Fine(this, "cannot load " + name + ": " + e);
            }
        }
        return moduleClasses;
    }

    private List<String> classNames() {
        List<String> names = new ArrayList<>();
        try {
            URL location = getClass().getProtectionDomain().getCodeSource().getLocation();
            Path path = Paths.get(location.toURI());
            if (Files.isDirectory(path)) {
                try (Stream<Path> files = Files.walk(path)) {
                    files.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(className(path.relativize(p).toString())));
                }
            } else {
                try (JarFile jar = new JarFile(path.toFile())) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement().getName();
                        if (entry.endsWith(".class")) {
                            names.add(className(entry));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException | RuntimeException e) {
            BaseLoggingService.Log.Warning(this, "cannot list the classes of " + getClass().getName() + ": " + e);
        }
        names.removeIf(n -> n.contains("$"));
        return names;
    }

    private static String className(String file) {
        return file.replace('\\', '/').replaceAll("\\.class$", "").replace('/', '.');
    }

    /** Device names listed one a line in a resource of the library (blank lines and # comments skipped). */
    protected Collection<String> getDeviceNameList(Class<?> cls, String resource) {
        List<String> devices = new ArrayList<>();
        InputStream in = cls.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            BaseLoggingService.Log.Warning(this, "no device list " + resource);
            return devices;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    devices.add(line);
                }
            }
        } catch (IOException e) {
            BaseLoggingService.Log.Warning(this, "cannot read " + resource + ": " + e);
        }
        return devices;
    }

    public String getDeviceDatasheetURL(String device) {
        return "";
    }

    /** Makes a module of this library by class name; empty when there is no such module class. */
    public Optional<IModule> createModule(String fqn, String componentName) {
        try {
            Class<?> cls = Class.forName(fqn, true, getClass().getClassLoader());
            return Optional.of((IModule) cls.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
            return Optional.empty();
        }
    }
}
