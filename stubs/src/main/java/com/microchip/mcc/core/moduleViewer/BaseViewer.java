// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.moduleViewer;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSelected;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.core.util.Bijection;
import com.microchip.mcc.core.util.DateTimeConverter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import jfxtras.scene.control.LocalDateTimeTextField;

/**
 * Base of a module's screen. bind ties each {@code @MCCSettingToken} and {@code @MCCCustomToken}
 * widget to its key: the widget shows the key's value (through its validator, if it has one) and
 * a change made in the widget sets the key. The viewer's {@code @MCCOnChangeFunction} methods
 * hear of the module's keys.
 */
public abstract class BaseViewer implements IModuleViewer {

    public static final String ENABLED = "enabled";
    public static final String DISABLED = "disabled";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern(DateTimeConverter.DATE_TIME_FORMAT);

    public Pane rootNode;
    protected IModule module;
    protected IModuleController controller;
    protected ITokenStore tokenStore;
    /** Set while the screen itself updates widgets, so their handlers can ignore the change. */
    protected boolean ignoreOnAction;
    /** The widget of each bound key. */
    protected final ControlKeyMap controlKeyMap = new ControlKeyMap();

    /** The bound widgets by key, looked up either way. */
    public static class ControlKeyMap extends LinkedHashMap<ITokenKey, Object> {
        /** The key a widget is bound to, or null. */
        public ITokenKey getKey(Object widget) {
            for (Map.Entry<ITokenKey, Object> e : entrySet()) {
                if (e.getValue() == widget) {
                    return e.getKey();
                }
            }
            return null;
        }
    }
    private final Map<Object, IValidator> validators = new HashMap<>();
    private final Map<Object, List<String>> selectedOptions = new HashMap<>();
    private boolean updating;

    /** Loads an FXML whose controller is the viewer, and returns that viewer. */
    @SuppressWarnings("unchecked")
    public static <T extends IModuleViewer> T createViewer(FXMLLoader loader, ClassLoader classLoader) {
        if (classLoader != null) {
            loader.setClassLoader(classLoader);
        }
        try {
            Object root = loader.load();
            T viewer = (T) loader.getController();
            if (viewer instanceof BaseViewer && ((BaseViewer) viewer).rootNode == null && root instanceof Pane) {
                ((BaseViewer) viewer).rootNode = (Pane) root;
            }
            return viewer;
        } catch (IOException e) {
            BaseLoggingService.Log.LogException(BaseViewer.class, "cannot load " + loader.getLocation(), e);
            return null;
        }
    }

    /**
     * Makes the screen of a module from its viewer class: through the class's static
     * createViewer(IModule, ClassLoader), else from the FXML its {@code @ViewerSource} names, else
     * with its no-argument constructor; then binds it to the module.
     */
    public static IModuleViewer createFor(Class<?> viewerClass, IModule module) {
        IModuleViewer viewer = null;
        if (!toolkitReady()) {
            return null;
        }
        try {
            Method factory = findFactory(viewerClass);
            if (factory != null) {
                factory.setAccessible(true);
                viewer = (IModuleViewer) factory.invoke(null, module, viewerClass.getClassLoader());
            } else if (viewerClass.isAnnotationPresent(ViewerSource.class)) {
                URL url = viewerClass.getResource(viewerClass.getAnnotation(ViewerSource.class).value());
                FXMLLoader loader = new FXMLLoader(url);
                loader.setControllerFactory(c -> {
                    try {
                        java.lang.reflect.Constructor<?> constructor = c.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        return constructor.newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                });
                loader.setController(null);
                if (url == null) {
                    throw new IOException("no FXML " + viewerClass.getAnnotation(ViewerSource.class).value() + " beside " + viewerClass.getName());
                }
                viewer = createViewer(loader, viewerClass.getClassLoader());
            } else {
                java.lang.reflect.Constructor<?> constructor = viewerClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                viewer = (IModuleViewer) constructor.newInstance();
            }
        } catch (ReflectiveOperationException | IOException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            BaseLoggingService.Log.LogException(BaseViewer.class, "Error: Loading " + viewerClass.getName() + " Cause --> " + cause, cause);
            return null;
        }
        if (viewer != null) {
            viewer.bind(module);
        }
        return viewer;
    }

    private static Boolean toolkit;

    /** The host runs JavaFX: a screen made before any window opens starts it (given a display). */
    private static boolean toolkitReady() {
        if (toolkit == null && System.getProperty("os.name").startsWith("Linux") && System.getenv("DISPLAY") == null) {
            // No display, no screens (even if a library has tried to start JavaFX).
            toolkit = false;
        }
        if (toolkit == null) {
            try {
                Platform.startup(() -> { });
                Platform.setImplicitExit(false);
                toolkit = true;
            } catch (IllegalStateException e) {
                toolkit = true;
            } catch (RuntimeException | Error e) {
                BaseLoggingService.Log.Fine(BaseViewer.class, "no screens without a display: " + e);
                toolkit = false;
            }
        }
        return toolkit;
    }

    private static Method findFactory(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("createViewer", IModule.class, ClassLoader.class);
                if (Modifier.isStatic(m.getModifiers()) && c == cls) {
                    return m;
                }
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        return null;
    }

    @Override
    public void bind(IModule module) {
        this.module = module;
        this.controller = module.getController();
        this.tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        if (controller instanceof AModuleController) {
            ((AModuleController) controller).addHandlerTarget(this);
        }
        processAnnotations();
        bindNamedNodes(getRootNode());
        initialiseView();
        for (ITokenKey key : new ArrayList<>(controlKeyMap.keySet())) {
            displayValue(key);
        }
        // The opened screen hears once of each key of its module (and of the key sets the module
        // shares) that has a value, as of a change, so its change handlers lay it out for the
        // present settings.
        if (controller instanceof AModuleController && controller.getTokenManager() != null) {
            for (ITokenKey key : ((AModuleController) controller).heardKeys()) {
                if (tokenStore.hasValue(key)) {
                    AModuleController.invokeHandlers(this, MCCOnChangeFunction.class, key);
                    try {
                        keyChanged(key);
                    } catch (RuntimeException e) {
                        BaseLoggingService.Log.LogException(this, "cannot show " + key, e);
                    }
                }
            }
        }
    }

    /** The module's screen stops following its keys. */
    public void unbind() {
        if (controller instanceof AModuleController) {
            ((AModuleController) controller).removeHandlerTarget(this);
        }
    }

    /** FXML calls this once the widgets are injected. */
    public void initialize() {
    }

    /** Binds the {@code @MCCSettingToken} and {@code @MCCCustomToken} fields to their keys. */
    protected void processAnnotations() {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = getClass(); c != null && c != BaseViewer.class; c = c.getSuperclass()) {
            fields.addAll(0, java.util.Arrays.asList(c.getDeclaredFields()));
        }
        for (Field field : fields) {
            ITokenKey key = null;
            MCCSettingToken setting = field.getAnnotation(MCCSettingToken.class);
            MCCCustomToken custom = field.getAnnotation(MCCCustomToken.class);
            if (setting != null && getTokenManager() instanceof PeripheralTokenManager) {
                PeripheralTokenManager keys = (PeripheralTokenManager) getTokenManager();
                key = setting.registerAlias().isEmpty() ? keys.getSettingKeyForAlias(setting.settingAlias())
                        : keys.getSettingKeyForAlias(setting.registerAlias(), setting.settingAlias());
            } else if (custom != null && getTokenManager() != null) {
                key = getTokenManager().getCustomKeyForName(custom.value());
            }
            if (key == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object widget = field.get(this);
                if (widget == null) {
                    continue;
                }
                MCCSelected selected = field.getAnnotation(MCCSelected.class);
                if (selected != null) {
                    selectedOptions.put(widget, java.util.Collections.singletonList(selected.value()));
                }
                bindControl(key, widget, null);
            } catch (IllegalAccessException e) {
                BaseLoggingService.Log.Warning(this, "cannot bind " + field.getName() + ": " + e);
            }
        }
    }

    /**
     * A widget of the screen whose fx:id is the name of one of the module's custom keys (or a
     * setting alias), and that no annotated field binds, is bound to that key.
     */
    private void bindNamedNodes(Node node) {
        if (node.getId() != null && getTokenManager() != null && !controlKeyMap.containsValue(node)) {
            ITokenKey key = getTokenManager().getCustomKeyForName(node.getId());
            if (key == null && getTokenManager() instanceof PeripheralTokenManager) {
                key = ((PeripheralTokenManager) getTokenManager()).getSettingKeyForAlias(node.getId());
            }
            if (key != null && !controlKeyMap.containsKey(key)) {
                bindControl(key, node, null);
            }
        }
        if (node instanceof Parent) {
            for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
                bindNamedNodes(child);
            }
        }
    }

    /** The option names of a key: a setting's options or a custom key's options. */
    protected List<String> optionNames(ITokenKey key) {
        List<String> names = new ArrayList<>();
        if (key instanceof SettingKey) {
            for (Option option : ((SettingKey<?>) key).getSetting().getOptions()) {
                names.add(option.getName());
            }
        } else if (key instanceof CustomKey) {
            for (ITokenKey option : ((CustomKey) key).getOptions()) {
                names.add(option.getName());
            }
        }
        return names;
    }

    /** Binds a widget (check box, combo box, text field, label, spinner, toggle group) to a key. */
    public void addControlToMap(ITokenKey key, Object widget) {
        bindControl(key, widget, null);
        displayValue(key);
    }

    /** Binds a combo box to a key, offering the given options. */
    public void addControlToMap(ITokenKey key, ComboBox<String> comboBox, Collection<String> options) {
        bindControl(key, comboBox, options == null ? null : new ArrayList<>(options));
        displayValue(key);
    }

    @SuppressWarnings("unchecked")
    private void bindControl(ITokenKey key, Object widget, List<String> options) {
        controlKeyMap.put(key, widget);
        if (widget instanceof CheckBox) {
            CheckBox box = (CheckBox) widget;
            box.selectedProperty().addListener((o, was, is) -> {
                if (!updating) {
                    set(key, is ? checkedOption(key, box) : uncheckedOption(key, box));
                }
            });
        } else if (widget instanceof ComboBox) {
            ComboBox<String> combo = (ComboBox<String>) widget;
            List<String> items = options != null ? options : optionNames(key);
            if (!items.isEmpty()) {
                safeSetItems(combo, items);
            }
            // A screen that handles the box's action takes the choice there itself (it writes
            // the key, knowing the one before); else the choice goes to the key at once.
            combo.valueProperty().addListener((o, was, is) -> {
                if (!updating && is != null && combo.getOnAction() == null) {
                    IValidator validator = validators.get(combo);
                    set(key, validator == null ? is : validator.validate(is));
                }
            });
        } else if (widget instanceof TextField) {
            TextField field = (TextField) widget;
            field.addEventHandler(ActionEvent.ACTION, e -> commitText(key, field));
            field.focusedProperty().addListener((o, was, is) -> {
                if (!is) {
                    commitText(key, field);
                }
            });
        } else if (widget instanceof Spinner) {
            Spinner<Object> spinner = (Spinner<Object>) widget;
            spinner.valueProperty().addListener((o, was, is) -> {
                if (!updating && is != null) {
                    set(key, is.toString());
                }
            });
        } else if (widget instanceof ToggleGroup) {
            ToggleGroup group = (ToggleGroup) widget;
            group.selectedToggleProperty().addListener((o, was, is) -> {
                if (!updating && is != null) {
                    set(key, toggleValue(is));
                }
            });
        }
    }

    private static String toggleValue(Toggle toggle) {
        if (toggle.getUserData() != null) {
            return toggle.getUserData().toString();
        }
        return toggle instanceof Labeled ? ((Labeled) toggle).getText() : null;
    }

    private String checkedOption(ITokenKey key, Object widget) {
        List<String> selected = selectedOptions.get(widget);
        return selected != null ? selected.get(0) : ENABLED;
    }

    private String uncheckedOption(ITokenKey key, Object widget) {
        String checked = checkedOption(key, widget);
        for (String option : optionNames(key)) {
            if (!option.equals(checked)) {
                return option;
            }
        }
        return DISABLED;
    }

    private void commitText(ITokenKey key, TextField field) {
        if (updating) {
            return;
        }
        IValidator validator = validators.get(field);
        String value = validator == null ? field.getText() : validator.validate(field.getText());
        if (value == null && validator != null && !validator.permitsNull()) {
            displayValue(key);
            return;
        }
        set(key, value);
    }

    private void set(ITokenKey key, String value) {
        if (tokenStore != null && !Objects.equals(tokenStore.getValue(key), value)) {
            tokenStore.setValue(key, value);
        }
    }

    /** Shows the key's value in its widget. */
    public void displayValue(ITokenKey key) {
        setDisplay(key);
    }

    /** Shows the key's value in its widget (what displayValue does unless a viewer says otherwise). */
    @SuppressWarnings("unchecked")
    protected void setDisplay(ITokenKey key) {
        Object widget = controlKeyMap.get(key);
        if (widget == null || tokenStore == null) {
            return;
        }
        String value = tokenStore.getValue(key);
        IValidator validator = validators.get(widget);
        String shown = validator != null && value != null ? validator.display(value) : value;
        updating = true;
        boolean ignored = ignoreOnAction;
        ignoreOnAction = true;
        try {
            if (widget instanceof CheckBox) {
                ((CheckBox) widget).setSelected(value != null && value.equals(checkedOption(key, widget)));
            } else if (widget instanceof ComboBox) {
                ((ComboBox<String>) widget).setValue(shown);
            } else if (widget instanceof TextInputControl) {
                ((TextInputControl) widget).setText(shown == null ? "" : shown);
            } else if (widget instanceof Labeled) {
                ((Labeled) widget).setText(shown == null ? "" : shown);
            } else if (widget instanceof Spinner && value != null && ((Spinner<?>) widget).getValueFactory() != null) {
                Spinner<Object> spinner = (Spinner<Object>) widget;
                Object current = spinner.getValue();
                spinner.getValueFactory().setValue(current instanceof Integer ? Integer.valueOf(value.replaceAll("[^0-9-]", "")) : value);
            } else if (widget instanceof ToggleGroup) {
                for (Toggle toggle : ((ToggleGroup) widget).getToggles()) {
                    if (Objects.equals(toggleValue(toggle), value)) {
                        ((ToggleGroup) widget).selectToggle(toggle);
                    }
                }
            } else if (widget instanceof LocalDateTimeTextField && value != null) {
                ((LocalDateTimeTextField) widget).setLocalDateTime(LocalDateTime.parse(value, DATE_TIME));
            }
        } catch (RuntimeException e) {
            BaseLoggingService.Log.Fine(this, "cannot show " + key + " = " + value + ": " + e);
        } finally {
            ignoreOnAction = ignored;
            updating = false;
        }
    }

    /** Called when a key of the project changed, after its value is shown; nothing by default. */
    protected void changeDisplay(ITokenKey key) {
    }

    /** The host's call after a transaction changed a key of the project: shows it, then changeDisplay. */
    public void keyChanged(ITokenKey key) {
        displayValue(key);
        changeDisplay(key);
    }

    /**
     * Applies a value to the key as a user's edit of its widget does, so that the screen's own
     * handlers (actions, listeners, focus loss) run: a check box is clicked, a combo box item
     * chosen, a text typed and left with Enter, a spinner, toggle or date set. False when no
     * enabled widget of this screen shows the key or the widget already shows the value.
     */
    @SuppressWarnings("unchecked")
    public boolean edit(ITokenKey key, String value) {
        Object widget = controlKeyMap.get(key);
        if (widget == null || widget instanceof Node && ((Node) widget).isDisabled()) {
            return false;
        }
        IValidator validator = validators.get(widget);
        String shown = validator != null ? validator.display(value) : value;
        if (widget instanceof CheckBox) {
            CheckBox box = (CheckBox) widget;
            boolean check = value.equals(checkedOption(key, box));
            if (!check && !value.equals(uncheckedOption(key, box)) || box.isSelected() == check) {
                return false;
            }
            box.fire();
        } else if (widget instanceof ComboBox) {
            ComboBox<String> combo = (ComboBox<String>) widget;
            if (Objects.equals(combo.getValue(), shown)) {
                return false;
            }
            combo.getSelectionModel().select(shown);
            if (combo.getSkin() == null) {
                // A shown box's skin fires the action of a chosen item; one not shown yet has none.
                combo.fireEvent(new ActionEvent());
            }
        } else if (widget instanceof TextField) {
            TextField field = (TextField) widget;
            if (!field.isEditable()) {
                return false;
            }
            focus(field, true);
            field.setText(shown);
            field.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.UNDEFINED, false, false, false, false));
            field.fireEvent(new ActionEvent());
            focus(field, false);
        } else if (widget instanceof Spinner && ((Spinner<?>) widget).getValueFactory() != null) {
            // A spinner shows and takes the stored form, through its own converter.
            SpinnerValueFactory<Object> factory = ((Spinner<Object>) widget).getValueFactory();
            Object typed = factory.getConverter() != null ? factory.getConverter().fromString(value) : value;
            if (Objects.equals(factory.getValue(), typed)) {
                return false;
            }
            factory.setValue(typed);
        } else if (widget instanceof ToggleGroup) {
            for (Toggle toggle : ((ToggleGroup) widget).getToggles()) {
                if (Objects.equals(toggleValue(toggle), value) && !toggle.isSelected()) {
                    if (toggle instanceof ButtonBase) {
                        ((ButtonBase) toggle).fire();
                    } else {
                        ((ToggleGroup) widget).selectToggle(toggle);
                    }
                    return true;
                }
            }
            return false;
        } else if (widget instanceof LocalDateTimeTextField) {
            ((LocalDateTimeTextField) widget).setLocalDateTime(LocalDateTime.parse(value, DATE_TIME));
        } else {
            return false;
        }
        return true;
    }

    /** A text field takes or loses the focus as under the user's hand, so its focus listeners run. */
    private static void focus(Node node, boolean focused) {
        try {
            Method setFocused = Node.class.getDeclaredMethod("setFocused", boolean.class);
            setFocused.setAccessible(true);
            setFocused.invoke(node, focused);
        } catch (ReflectiveOperationException | RuntimeException e) {
            BaseLoggingService.Log.Fine(BaseViewer.class, "cannot move the focus: " + e);
        }
    }

    /** Fills the screen once its widgets are bound. */
    protected void initialiseView() {
    }

    protected void reinitialiseView() {
    }

    /** Gives a widget (text field, label, combo box, spinner) a validator for what it shows and takes. */
    public void setValidator(Object widget, IValidator validator) {
        validators.put(widget, validator);
        for (Map.Entry<ITokenKey, Object> e : controlKeyMap.entrySet()) {
            if (e.getValue() == widget) {
                displayValue(e.getKey());
            }
        }
    }

    /** Makes a combo box show its key's option descriptions (option -> description) while the key keeps the option. */
    public void addOptionDescriptions(ComboBox<String> comboBox, Bijection<String, String> descriptions) {
        setValidator(comboBox, new IValidator() {
            public String validate(String input) {
                return descriptions.containsValue(input) ? descriptions.getKey(input) : input;
            }

            public String display(String value) {
                return descriptions.containsKey(value) ? descriptions.getValue(value) : value;
            }

            public boolean permitsNull() {
                return false;
            }

            public int positionCaret() {
                return -1;
            }
        });
    }

    /** Replaces a combo box's items without its handlers taking it for a choice; keeps its value if still offered. */
    protected void safeSetItems(ComboBox<String> comboBox, List<String> items) {
        String value = comboBox.getValue();
        boolean ignored = ignoreOnAction;
        ignoreOnAction = true;
        updating = true;
        try {
            comboBox.getItems().setAll(items);
            if (value != null && items.contains(value)) {
                comboBox.setValue(value);
            }
        } finally {
            updating = false;
            ignoreOnAction = ignored;
        }
    }

    /**
     * Shows in a combo box, without its handlers taking it for a choice, the value of its key if
     * the given values hold it, else the first of them; its items stay as they are.
     */
    protected void safeSetValue(ComboBox<String> comboBox, List<String> values) {
        if (values == null || values.isEmpty()) {
            return;
        }
        String value = values.get(0);
        for (Map.Entry<ITokenKey, Object> e : controlKeyMap.entrySet()) {
            if (e.getValue() == comboBox && values.contains(tokenStore.getValue(e.getKey()))) {
                value = tokenStore.getValue(e.getKey());
            }
        }
        boolean ignored = ignoreOnAction;
        ignoreOnAction = true;
        updating = true;
        try {
            comboBox.setValue(value);
        } finally {
            updating = false;
            ignoreOnAction = ignored;
        }
    }

    public IModule getModule() {
        return module;
    }

    public CustomTokenManager getTokenManager() {
        return controller == null ? null : (CustomTokenManager) controller.getTokenManager();
    }

    protected String getValue(ITokenKey key) {
        return tokenStore.getValue(key);
    }

    protected boolean hasValue(ITokenKey key) {
        return tokenStore.hasValue(key);
    }

    @Override
    public Node getRootNode() {
        if (rootNode == null) {
            rootNode = new VBox();
        }
        return rootNode;
    }
}
