// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Reads a device description from the class path: every file under {@code devices/<name>/}.
 * Each line is a keyword, a name and {@code key=value} words (values may be quoted):
 * <pre>
 * device NAME                          the device (once, in any file)
 * package NAME PIN=NUMBER ...          a package and its pin numbers
 * module NAME type= version= group= [manager=MANAGER]   a peripheral module (under a manager if named)
 * manager NAME type= version= group=   a manager module
 * property NAME VALUE                  a property of the current module or manager
 * register NAME [alias=] [width=]      a register of the current module or manager
 * setting NAME [alias=] [mask=] [default=] [desc=] [writable=false]   a setting of the current register
 * option NAME [value=] [desc=] [mode=] an option of the current setting
 * interrupt NAME [alias=] [flag=] [enable=] [priority=] [handler=] [vector=] [desc=] [clearflag=]
 * additional NAME [manager=MANAGER]   a named pin-function list of the current (or named) manager
 * pin NAME [port=] [tris=] [lat=] [ansel=] [wpu=] [od=] [cn=] [pps=] [ppsvalue=]   a pin (a pin named
 *                                      again, in any file, is the same pin: its aliases add up)
 * alias NAME [modules=A,B] [direction=] [value=] [remapto=] [pps=P1,P2]   a function of the current pin or list
 * </pre>
 * Lines starting with # are comments.
 */
public final class DeviceLoader {

    private static final String ROOT = "devices/";

    private DeviceLoader() {
    }

    /** The names of the devices the data describes. */
    public static List<String> deviceNames() throws IOException {
        return new ArrayList<>(list(ROOT, true));
    }

    /** Loads the device, or returns null if the data has no folder of that name. */
    public static DeviceDescription load(String deviceName) throws IOException {
        TreeSet<String> files = list(ROOT + deviceName + "/", false);
        if (files.isEmpty()) {
            return null;
        }
        Reader reader = new Reader(new DeviceDescription(deviceName));
        ClassLoader cl = DeviceLoader.class.getClassLoader();
        for (String file : files) {
            try (InputStream in = cl.getResourceAsStream(ROOT + deviceName + "/" + file)) {
                BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                int number = 0;
                while ((line = br.readLine()) != null) {
                    number++;
                    try {
                        reader.line(line);
                    } catch (RuntimeException e) {
                        throw new IOException(deviceName + "/" + file + ":" + number + ": " + e.getMessage(), e);
                    }
                }
            }
            reader.endFile();
        }
        reader.finish();
        return reader.device;
    }

    /** Names of the files (or, with folders, the sub-folders) of a class-path folder, from every jar and folder. */
    private static TreeSet<String> list(String folder, boolean folders) throws IOException {
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> urls = DeviceLoader.class.getClassLoader().getResources(folder);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("jar".equals(url.getProtocol())) {
                JarURLConnection connection = (JarURLConnection) url.openConnection();
                try (JarFile jar = connection.getJarFile()) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement().getName();
                        if (entry.startsWith(folder) && entry.length() > folder.length()) {
                            String rest = entry.substring(folder.length());
                            int slash = rest.indexOf('/');
                            if (folders && slash > 0) {
                                names.add(rest.substring(0, slash));
                            } else if (!folders && slash < 0) {
                                names.add(rest);
                            }
                        }
                    }
                }
            } else {
                try (Stream<Path> paths = Files.list(Paths.get(url.toURI()))) {
                    paths.filter(p -> folders == Files.isDirectory(p))
                            .forEach(p -> names.add(p.getFileName().toString()));
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
            }
        }
        return names;
    }

    /** Splits a line into words; double quotes keep spaces inside a word. */
    static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (any) {
                    words.add(word.toString());
                    word.setLength(0);
                    any = false;
                }
            } else {
                word.append(c);
                any = true;
            }
        }
        if (any) {
            words.add(word.toString());
        }
        return words;
    }

    private static final class Reader {
        final DeviceDescription device;
        private final Map<String, List<PeripheralModuleDescription>> managed = new LinkedHashMap<>();
        private final Map<String, List<AdditionalProperties>> lists = new LinkedHashMap<>();
        private final Map<String, Pin> pins = new LinkedHashMap<>();
        private AModuleDescription module;
        private Register register;
        private Setting setting;
        private Pin pin;
        private List<PinAlias> aliases;

        Reader(DeviceDescription device) {
            this.device = device;
        }

        void line(String line) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                return;
            }
            List<String> words = words(trimmed);
            String keyword = words.get(0);
            String name = words.size() > 1 ? words.get(1) : "";
            Map<String, String> attributes = new LinkedHashMap<>();
            for (String w : words.subList(Math.min(2, words.size()), words.size())) {
                int eq = w.indexOf('=');
                if (eq > 0) {
                    attributes.put(w.substring(0, eq).toLowerCase(), w.substring(eq + 1));
                }
            }
            switch (keyword) {
                case "device":
                    break;
                case "package":
                    Map<String, String> numbers = new LinkedHashMap<>();
                    for (Map.Entry<String, String> e : attributes.entrySet()) {
                        numbers.put(e.getKey().toUpperCase(), e.getValue());
                    }
                    device.addPackage(name, numbers);
                    break;
                case "module":
                    PeripheralModuleDescription pmd = new PeripheralModuleDescription(name, attributes.get("type"), attributes.get("version"), attributes.get("group"));
                    if (attributes.containsKey("manager")) {
                        managed.computeIfAbsent(attributes.get("manager"), k -> new ArrayList<>()).add(pmd);
                    } else {
                        device.getModuleDescriptions().add(pmd);
                    }
                    module = pmd;
                    break;
                case "manager":
                    ManagerModuleDescription mmd = new ManagerModuleDescription(name, attributes.get("type"), attributes.get("version"), attributes.get("group"));
                    device.getManagerDescriptions().add(mmd);
                    module = mmd;
                    break;
                case "property":
                    current().getProperties().add(new Property(name, words.size() > 2 ? words.get(2) : ""));
                    break;
                case "register":
                    register = new Register(name, attributes.get("alias"), attributes.getOrDefault("width", "0x8"));
                    current().getRegisters().add(register);
                    break;
                case "setting":
                    if (register == null) {
                        throw new IllegalStateException("setting outside a register");
                    }
                    setting = new Setting(name, attributes.get("alias"), attributes.get("mask"), attributes.get("default"));
                    setting.setWritable(!"false".equals(attributes.get("writable")));
                    setting.setDescription(attributes.get("desc"));
                    register.addSetting(setting);
                    break;
                case "option":
                    if (setting == null) {
                        throw new IllegalStateException("option outside a setting");
                    }
                    setting.addOption(new Option(name, attributes.getOrDefault("value", "0"), attributes.get("desc"), attributes.get("mode")));
                    break;
                case "interrupt":
                    Interrupt interrupt = new Interrupt(name, attributes.getOrDefault("alias", name), attributes.get("flag"), attributes.get("enable"),
                            attributes.get("priority"), attributes.get("handler"), attributes.get("vector"), attributes.get("desc"), attributes.get("clearflag"));
                    current().getInterrupts().add(interrupt);
                    register = interrupt;
                    break;
                case "additional":
                    AdditionalProperties list = new AdditionalProperties(name);
                    if (attributes.containsKey("manager")) {
                        lists.computeIfAbsent(attributes.get("manager"), k -> new ArrayList<>()).add(list);
                    } else if (module instanceof ManagerModuleDescription) {
                        ((ManagerModuleDescription) module).getAdditionalProperties().add(list);
                    } else {
                        throw new IllegalStateException("additional outside a manager");
                    }
                    aliases = list.getPinAlias();
                    break;
                case "pin":
                    pin = pins.get(name);
                    if (pin == null) {
                        pin = new Pin(name, new LinkedHashMap<>());
                        pins.put(name, pin);
                        device.getPins().add(pin);
                    }
                    pin.addAttributes(attributes);
                    aliases = pin.getPinAlias();
                    break;
                case "alias":
                    if (aliases == null) {
                        throw new IllegalStateException("alias outside a pin or list");
                    }
                    String modules = attributes.getOrDefault("modules", "");
                    PinAlias alias = new PinAlias(name, modules.isEmpty() ? new String[0] : modules.split(","),
                            attributes.get("direction"), attributes.get("value"), attributes.get("remapto"));
                    if (attributes.containsKey("pps")) {
                        for (String p : attributes.get("pps").split(",")) {
                            alias.getPpsSupport().add(new PinPpsSupport(p));
                        }
                    }
                    aliases.add(alias);
                    break;
                default:
                    throw new IllegalArgumentException("unknown keyword " + keyword);
            }
        }

        private AModuleDescription current() {
            if (module == null) {
                throw new IllegalStateException("no module or manager before this line");
            }
            return module;
        }

        void endFile() {
            module = null;
            register = null;
            setting = null;
            pin = null;
            aliases = null;
        }

        void finish() {
            for (Map.Entry<String, List<AdditionalProperties>> e : lists.entrySet()) {
                ManagerModuleDescription manager = device.getManager(e.getKey());
                if (manager == null) {
                    throw new IllegalStateException("list for unknown manager " + e.getKey());
                }
                for (AdditionalProperties list : e.getValue()) {
                    AdditionalProperties same = null;
                    for (AdditionalProperties existing : manager.getAdditionalProperties()) {
                        if (existing.getName().equals(list.getName())) {
                            same = existing;
                        }
                    }
                    if (same == null) {
                        manager.getAdditionalProperties().add(list);
                    } else {
                        same.getPinAlias().addAll(list.getPinAlias());
                    }
                }
            }
            for (Map.Entry<String, List<PeripheralModuleDescription>> e : managed.entrySet()) {
                ManagerModuleDescription manager = device.getManager(e.getKey());
                if (manager == null) {
                    throw new IllegalStateException("module under unknown manager " + e.getKey());
                }
                manager.getModules().addAll(e.getValue());
            }
        }
    }
}
