// Stand-in for the configurator host program: its start, doing the host's part and no more.
package com.microchip.mcc.host;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.DeviceLoader;
import com.microchip.mcc.core.device.ManagerModuleDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.generation.MCCGenerationException;
import com.microchip.mcc.core.library.ILibrary;
import com.microchip.mcc.core.module.APeripheralModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.pinManager.BasePinManager;
import com.microchip.mcc.core.project.Project;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ModuleService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.systemManager.BaseOscillator;
import com.microchip.mcc.core.systemManager.BaseSystemModule;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.TokenStore;
import com.microchip.mcc.core.windowComponent.IWindowComponent;
import com.microchip.mcc.standin.lcd.LcdDriver;
import com.microchip.mcc.standin.peripherals.AdcDriver;
import com.microchip.mcc.standin.peripherals.CcpDriver;
import com.microchip.mcc.standin.peripherals.IcdModule;
import com.microchip.mcc.standin.peripherals.PeripheralRequests;
import com.microchip.mcc.standin.peripherals.UartDriver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javafx.util.Duration;

import javax.imageio.ImageIO;

/**
 * The start of the stand-in host. It makes a project on a device, lets the libraries (found
 * through META-INF/services) offer their modules, loads the project's managers and the asked
 * module, makes its screen, applies the settings through it (or the token store), prints alerts and
 * writes the generated files. The window of --view has the host's Generate action.
 *
 * <pre>
 * Host DEVICE                                  list the modules the libraries offer for the device
 * Host DEVICE MODULE [KEY=VALUE ...] [--out DIR] [--view] [--snapshot FILE.png]
 * Host DEVICE MODULE+MODULE2 ...                 adds the modules in turn; the last is the one set and shown
 * </pre>
 * A KEY is a custom key name, a setting alias, REGISTER.SETTING, or any of those after
 * "OTHERMODULE:" for a key of another loaded module.
 */
public final class Host {

    /** Managers that every project has (by name or group); they load with the project. */
    static final List<String> PROJECT_MANAGERS = Arrays.asList("Pin Manager", "System Module", "Interrupt Manager");

    /** Stand-ins for peripheral drivers that live outside this project (see the README). */
    static final List<Supplier<PeripheralModule<?>>> STAND_INS = Arrays.asList(LcdDriver::new, IcdModule::new, CcpDriver::new, AdcDriver::new, UartDriver::new);

    private final Project project;
    private final DeviceDescription device;

    private Host(DeviceDescription device) {
        this.device = device;
        this.project = new Project(device);
        ServiceFactory.setProject(project);
        ModuleService modules = project.getModuleService();
        for (IModule module : ServiceFactory.getLibraryService().offerModules(device)) {
            modules.addModule(module);
        }
        offerHostModules(modules);
        for (String name : PROJECT_MANAGERS) {
            for (IModule module : modules.getAllModules()) {
                if (module.getName().equals(name) || (module instanceof ManagerModule && name.equals(module.getGroup()))) {
                    modules.loadModule(module);
                }
            }
        }
        // The other modules make their keys (and publish their topics) unloaded, so that the
        // modules that select one of them find them.
        for (IModule module : modules.getUnloadedModules()) {
            try {
                if (module.getController() instanceof AModuleController) {
                    ((AModuleController) module.getController()).hostPrepare();
                }
            } catch (RuntimeException | LinkageError e) {
                BaseLoggingService.Log.Fine(module, "cannot prepare " + module.getName() + ": " + e);
            }
        }
        modules.opened();
        // The peripheral drivers answer the board support modules' requests, loaded or not.
        PeripheralRequests.startAll(modules.getAllModules());
        // Internal modules (group "internal", hidden) start themselves: they are bound as the
        // project opens, so that their project observers hear the device load.
        for (IModule module : modules.getAllModules()) {
            if ("internal".equals(module.getGroup()) && !module.isVisible()
                    && module.getController() instanceof AModuleController) {
                ((AModuleController) module.getController()).hostBind();
            }
        }
        project.deviceLoaded();
    }

    /**
     * The host's own Pin Manager, System Module and INTERNAL OSCILLATOR, for a device whose
     * description of one of them no library module takes; and the stand-in drivers.
     */
    private void offerHostModules(ModuleService modules) {
        ManagerModuleDescription pins = device.getManager("Pin Manager");
        if (pins != null && !taken(modules, pins)) {
            BasePinManager pinManager = new BasePinManager();
            pinManager.init(device, pins);
            modules.addModule(pinManager);
        }
        ManagerModuleDescription system = device.getManager("System Module");
        if (system != null && !taken(modules, system)) {
            BaseSystemModule systemModule = new BaseSystemModule();
            systemModule.init(device, system);
            modules.addModule(systemModule);
        }
        PeripheralModuleDescription oscillator = system == null ? null : system.getModule(BaseOscillator.NAME);
        if (oscillator != null && !taken(modules, oscillator)) {
            BaseOscillator module = new BaseOscillator();
            module.init(device, oscillator);
            modules.addModule(module);
        }
        // Stand-ins for peripheral drivers of libraries outside this project, each for the
        // descriptions that no library module takes and that it drives.
        for (PeripheralModuleDescription description : device.getModuleDescriptions()) {
            for (Supplier<PeripheralModule<?>> standIn : STAND_INS) {
                PeripheralModule<?> module = standIn.get();
                if (module.supportsDescription(description) && !taken(modules, description)) {
                    module.init(device, description);
                    modules.addModule(module);
                }
            }
        }
    }

    private static boolean taken(ModuleService modules, Object description) {
        for (IModule module : modules.getAllModules()) {
            if (module instanceof APeripheralModule && ((APeripheralModule) module).getModuleDescription() == description) {
                return true;
            }
        }
        return false;
    }

    /** Opens a project on the device; fails plainly for a device the data does not describe. */
    public static Host open(String deviceName) throws IOException {
        DeviceDescription device = DeviceLoader.load(deviceName);
        if (device == null) {
            throw new IllegalArgumentException("unknown device " + deviceName + "; known devices: " + DeviceLoader.deviceNames());
        }
        return new Host(device);
    }

    public DeviceDescription getDevice() {
        return device;
    }

    public Project getProject() {
        return project;
    }

    /** The modules the libraries offer, in their order. */
    public List<IModule> offered() {
        return new ArrayList<>(project.getModuleService().getAllModules());
    }

    /** The offered module of that name (or display or class name, any case); null if none. */
    public IModule find(String name) {
        for (IModule module : offered()) {
            if (module.getName().equalsIgnoreCase(name) || module.getDisplayName().equalsIgnoreCase(name)) {
                return module;
            }
        }
        // A module's own name goes before another module's class name.
        for (IModule module : offered()) {
            if (module.getClass().getSimpleName().equalsIgnoreCase(name)) {
                return module;
            }
        }
        return null;
    }

    /** Adds (loads) a module into the project. */
    public IModule add(String name) {
        IModule module = find(name);
        if (module == null) {
            List<String> names = new ArrayList<>();
            offered().forEach(m -> names.add(m.getName()));
            throw new IllegalArgumentException("unknown module " + name + " for " + device.getName() + "; offered: " + names);
        }
        project.getModuleService().loadModule(module);
        return module;
    }

    /** The key of a module named as the start takes it. */
    public ITokenKey key(IModule module, String name) {
        CustomTokenManager keys = (CustomTokenManager) module.getController().getTokenManager();
        ITokenKey key = keys.getCustomKeyForName(name);
        if (key == null && keys instanceof PeripheralTokenManager) {
            PeripheralTokenManager peripheral = (PeripheralTokenManager) keys;
            int dot = name.indexOf('.');
            key = dot > 0 ? peripheral.getSettingKeyForAlias(name.substring(0, dot), name.substring(dot + 1))
                    : peripheral.getSettingKeyForAlias(name);
            if (key == null) {
                key = peripheral.getRegisterKeyForAlias(name);
            }
        }
        if (key == null) {
            for (ITokenKey k : keys.getKeySet()) {
                if (k.getName().equals(name)) {
                    key = k;
                }
            }
        }
        if (key == null) {
            List<String> names = new ArrayList<>();
            keys.getKeySet().forEach(k -> names.add(k.getName()));
            throw new IllegalArgumentException("unknown setting " + name + " of " + module.getName() + "; its keys: " + names);
        }
        return key;
    }

    /**
     * Sets "KEY=VALUE" (or "MODULE:KEY=VALUE") as the user does: on the module's screen (made if
     * need be) through the widget that shows the key, so that the screen's own handlers run; where
     * no screen or widget takes it, through the token store. A value that is not one of the key's
     * options is refused.
     */
    public void set(IModule module, String assignment) {
        int eq = assignment.indexOf('=');
        if (eq < 1) {
            throw new IllegalArgumentException("a setting is NAME=VALUE, not " + assignment);
        }
        String name = assignment.substring(0, eq);
        int colon = name.indexOf(':');
        IModule owner = module;
        if (colon > 0) {
            owner = loaded(name.substring(0, colon));
            name = name.substring(colon + 1);
        }
        ITokenKey key = key(owner, name);
        String value = assignment.substring(eq + 1);
        List<String> options = options(key);
        if (!options.isEmpty() && !options.contains(value)) {
            throw new IllegalArgumentException(value + " is not an option of " + name + " of " + owner.getName() + "; its options: " + options);
        }
        if (!throughScreen(owner, key, value)) {
            project.getTokenStore().setValue(key, value);
        }
    }

    /**
     * The options the host offers for a setting of the device description; none for a free value
     * (a custom key's options list only some of its values, often just its default).
     */
    private static List<String> options(ITokenKey key) {
        List<String> names = new ArrayList<>();
        if (key instanceof SettingKey) {
            ((SettingKey<?>) key).getSetting().getOptions().forEach(option -> names.add(option.getName()));
        }
        return names;
    }

    /** Edits the key's widget on a screen of the module, made first if need be; false if none takes it. */
    private static boolean throughScreen(IModule module, ITokenKey key, String value) {
        screen(module);
        if (module.getController() instanceof AModuleController) {
            for (BaseViewer viewer : ((AModuleController) module.getController()).getViewers()) {
                if (viewer.edit(key, value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The module's screen, made and bound on first use; null without one (or without a display). */
    private static IModuleViewer screen(IModule module) {
        try {
            return module.getViewer();
        } catch (RuntimeException | LinkageError e) {
            BaseLoggingService.Log.Fine(module, "no screen for " + module.getName() + ": " + e);
            return null;
        }
    }

    private IModule loaded(String name) {
        for (IModule module : project.getModuleService().getLoadedModules()) {
            if (module.getName().equalsIgnoreCase(name)) {
                return module;
            }
        }
        throw new IllegalArgumentException("no loaded module " + name);
    }

    /** The value of a module's key. */
    public String value(IModule module, String name) {
        return project.getTokenStore().getValue(key(module, name));
    }

    /** Each loaded module's alerts and each key's status message, one a line. */
    public List<String> alerts() {
        List<String> lines = new ArrayList<>();
        for (IModule module : project.getModuleService().getLoadedModules()) {
            if (module.getController() instanceof AModuleController) {
                for (Object alert : ((AModuleController) module.getController()).getAlerts()) {
                    lines.add(module.getName() + ": " + alert);
                }
            }
        }
        for (Map.Entry<ITokenKey, String> e : ((TokenStore) project.getTokenStore()).getStatuses().entrySet()) {
            lines.add(e.getKey().getModuleName() + ": " + e.getKey().getName() + ": " + e.getValue());
        }
        return lines;
    }

    /**
     * Writes the files of every loaded module under dir/mcc_generated_files; returns each file's
     * path (relative to dir) and text. A file that fails is reported on standard error.
     */
    public Map<String, String> generate(Path dir) throws IOException {
        Path root = dir.resolve("mcc_generated_files");
        ServiceFactory.setOutputDirectory(root.toString());
        Map<String, String> written = new LinkedHashMap<>();
        for (IModule module : project.getModuleService().getLoadedModules()) {
            if (module.getController() == null) {
                continue;
            }
            for (IGeneratable item : module.getController().getGeneratableItems()) {
                Path file = Paths.get(item.getTargetPath()).resolve(item.getTargetFilename());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try {
                    item.getGenerator().render(bytes);
                } catch (MCCGenerationException | RuntimeException e) {
                    System.err.println("GENERATION FAILED " + module.getName() + " " + file + ": " + e.getMessage());
                    continue;
                }
                Files.createDirectories(file.toAbsolutePath().getParent());
                Files.write(file, bytes.toByteArray());
                written.put(dir.toAbsolutePath().relativize(file.toAbsolutePath()).toString(),
                        item.isBinaryFile() ? "" : bytes.toString(StandardCharsets.UTF_8));
            }
        }
        return written;
    }

    /** Prints the alerts, writes the files under dir and prints each file it wrote. */
    public void report(Path dir, PrintStream console) throws IOException {
        for (String alert : alerts()) {
            console.println("ALERT " + alert);
        }
        for (String file : generate(dir).keySet()) {
            console.println("wrote " + dir.resolve(file));
        }
    }

    /**
     * The window around a module's screen: the screen, with the host's Generate action above it,
     * which writes the files under dir again from the present settings and prints what it wrote.
     * Null if the module has no screen.
     */
    public Parent window(IModule module, Path dir, PrintStream console) {
        IModuleViewer viewer = screen(module);
        Parent pane = viewer != null ? new ScrollPane(viewer.getRootNode()) : windowOf(this, module);
        if (pane == null) {
            return null;
        }
        Button generate = new Button("Generate");
        generate.setId("generate");
        generate.setOnAction(e -> {
            try {
                report(dir, console);
            } catch (IOException x) {
                x.printStackTrace();
            }
        });
        return new BorderPane(pane, new ToolBar(generate), null, null, null);
    }

    /** Lists or runs as the class comment says; exit code 2 for a bad argument, 1 for a failure. */
    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>(Arrays.asList(args));
        boolean view = rest.remove("--view");
        String out = option(rest, "--out", "generated");
        String snapshot = option(rest, "--snapshot", null);
        if (rest.isEmpty()) {
            System.err.println("usage: Host DEVICE [MODULE [KEY=VALUE ...] [--out DIR] [--view] [--snapshot FILE.png]]");
            System.exit(2);
        }
        AtomicInteger status = new AtomicInteger();
        boolean screens = view || snapshot != null;
        CountDownLatch done = new CountDownLatch(1);
        boolean display = System.getenv("DISPLAY") != null || !System.getProperty("os.name").startsWith("Linux");
        try {
            if (!display) {
                throw new IllegalStateException("no display");
            }
            // As in the host, the project runs on the UI thread whenever there is a display, so
            // modules that build panes while they load work without --view too.
            Platform.startup(() -> {
                status.set(1);
                try {
                    status.set(run(rest, out, screens, snapshot, done));
                } finally {
                    if (status.get() != 0 || !screens) {
                        done.countDown();
                    }
                }
            });
        } catch (RuntimeException noDisplay) {
            if (screens) {
                throw noDisplay;
            }
            System.err.println("no display: no screens are made, so the settings go to the token store and the screens' own handlers do not run");
            status.set(run(rest, out, false, null, null));
            done.countDown();
        }
        done.await();
        if (display) {
            Platform.exit();
        }
        System.exit(status.get());
    }

    /**
     * The screen of a module that opens it in a window of its own (through the window service)
     * when it becomes the current module; null if it opens none.
     */
    private static Parent windowOf(Host host, IModule module) {
        List<Scene> opened = new ArrayList<>();
        ServiceFactory.setWindowService(() -> new ServiceFactory.WindowComponentBuilder() {
            private Scene scene;

            public ServiceFactory.WindowComponentBuilder setTitle(String title) {
                return this;
            }

            public ServiceFactory.WindowComponentBuilder setDefaultLocation(IWindowComponent.WindowLocation location) {
                return this;
            }

            public ServiceFactory.WindowComponentBuilder setView(Scene view) {
                scene = view;
                return this;
            }

            public IWindowComponent build() {
                Scene view = scene;
                return new IWindowComponent() {
                    public void open() {
                        opened.add(view);
                    }

                    public void activate() {
                    }

                    public void close() {
                    }
                };
            }
        });
        host.getProject().getModuleService().setCurrentModule(module);
        ServiceFactory.setWindowService(null);
        if (opened.isEmpty()) {
            return null;
        }
        Parent root = opened.get(0).getRoot();
        opened.get(0).setRoot(new javafx.scene.Group());
        return root;
    }

    private static String option(List<String> args, String name, String fallback) {
        int i = args.indexOf(name);
        if (i < 0 || i + 1 >= args.size()) {
            return fallback;
        }
        String value = args.get(i + 1);
        args.remove(i + 1);
        args.remove(i);
        return value;
    }

    private static int run(List<String> args, String out, boolean view, String snapshot, CountDownLatch closed) {
        PrintStream console = System.out;
        try {
            Host host = open(args.get(0));
            if (args.size() == 1) {
                for (IModule module : host.offered()) {
                    ILibrary library = ServiceFactory.getLibraryService().getLibrary(module);
                    console.println((library == null ? "-" : library.getClass().getSimpleName()) + "\t" + module.getName()
                            + "\t" + module.getGroup() + "\t" + module.getClass().getName());
                }
                return 0;
            }
            IModule module = null;
            for (String name : args.get(1).split("\\+")) {
                module = host.add(name);
                console.println("added " + module.getName() + " (" + module.getClass().getName() + ") on " + host.getDevice().getName());
                // As in the host, an added module's screen is made (when there is a display)
                // before any setting is applied.
                screen(module);
            }
            for (String assignment : args.subList(2, args.size())) {
                host.set(module, assignment);
                String name = assignment.substring(0, assignment.indexOf('='));
                IModule owner = name.contains(":") ? host.loaded(name.substring(0, name.indexOf(':'))) : module;
                name = name.contains(":") ? name.substring(name.indexOf(':') + 1) : name;
                console.println("set " + owner.getName() + "." + name + " = " + host.value(owner, name));
            }
            host.report(Paths.get(out), console);
            if (view) {
                Parent window = host.window(module, Paths.get(out), console);
                if (window == null) {
                    System.err.println("no screen for " + module.getName());
                    return 1;
                }
                Node pane = ((BorderPane) window).getCenter();
                Stage stage = new Stage();
                stage.setTitle(module.getName() + " - " + host.getDevice().getName());
                stage.setScene(new Scene(window, 900, 700));
                stage.setOnHidden(e -> closed.countDown());
                stage.show();
                IModuleViewer viewer = screen(module);
                console.println("opened screen " + (viewer != null ? viewer.getClass().getName() : "window of " + module.getName()));
                if (snapshot != null) {
                    // The picture is taken once the screen has settled (a web page loads on its own).
                    PauseTransition settle = new PauseTransition(Duration.seconds(1.5));
                    settle.setOnFinished(e -> {
                        try {
                            ImageIO.write(SwingFXUtils.fromFXImage(pane.snapshot(null, null), null), "png", Paths.get(snapshot).toFile());
                            console.println("snapshot " + snapshot);
                        } catch (IOException x) {
                            x.printStackTrace();
                        }
                        stage.close();
                    });
                    settle.play();
                }
            }
            return 0;
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            return 2;
        } catch (IOException | RuntimeException | Error e) {
            e.printStackTrace();
            return 1;
        }
    }
}
