// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.tokenManager;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenStore.BaseTokenObserver;
import com.microchip.mcc.core.tokenStore.ITokenObservable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.Property;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

/**
 * Keeps the {@code @MCCTrackedProperty} fields of a model (and of the objects and list items they
 * hold) in custom keys of the controller, named by their path in the model. Items added to a
 * tracked list get their keys too, and a value set on a key goes into its property.
 */
public class PropertyTokenManager {

    private final AModuleController controller;
    private final Object model;
    private final Map<String, Property<Object>> properties = new LinkedHashMap<>();
    private final Map<String, StringConverter<Object>> converters = new LinkedHashMap<>();
    private final List<Runnable> unbinders = new ArrayList<>();
    private final List<ObservableList<?>> lists = new ArrayList<>();
    private final ListChangeListener<Object> listListener = c -> rebind();
    private final KeyObserver keyObserver = new KeyObserver();

    public PropertyTokenManager(AModuleController controller, Object model) {
        this.controller = controller;
        this.model = model;
    }

    /** Makes a key for every tracked property and copies each later change of it into its key. */
    public void bind() {
        properties.clear();
        collect("", model, 0);
        controller.tokenStore.registerObserver(keyObserver);
        CustomTokenManager keys = controller.getTokenManager();
        for (Map.Entry<String, Property<Object>> e : properties.entrySet()) {
            String name = e.getKey();
            CustomKey key = keys.addCustomKey(name);
            ChangeListener<Object> listener = (o, oldValue, newValue) -> controller.tokenStore.setValue(key, text(name, newValue));
            e.getValue().addListener(listener);
            unbinders.add(() -> e.getValue().removeListener(listener));
            if (!controller.tokenStore.hasValue(key) && e.getValue().getValue() != null) {
                controller.tokenStore.putQuietly(key, text(name, e.getValue().getValue()));
            }
        }
    }

    /** A tracked list changed: its items' keys follow (the properties hold the values). */
    private void rebind() {
        unbinders.forEach(Runnable::run);
        unbinders.clear();
        List<String> before = new ArrayList<>(properties.keySet());
        bind();
        for (String name : before) {
            if (!properties.containsKey(name)) {
                controller.getTokenManager().removeCustomKey(name);
            }
        }
        properties.forEach((name, property) -> controller.tokenStore.putQuietly(
                controller.getTokenManager().getCustomKeyForName(name), text(name, property.getValue())));
    }

    /** Puts each value set on a key of these properties into its property. */
    private class KeyObserver extends BaseTokenObserver<ITokenKey> {
        @Override
        public boolean onSetValues(ITokenObservable<ITokenKey> object, Set<ITokenKey> transaction) {
            for (ITokenKey key : transaction) {
                Property<Object> property = properties.get(key.getName());
                String text = controller.tokenStore.getValue(key);
                if (property != null && key.getController() == controller && text != null) {
                    Object value = value(key.getName(), property, text);
                    if (value != null && !value.equals(property.getValue())) {
                        property.setValue(value);
                    }
                }
            }
            return true;
        }
    }

    /** Copies the keys' values into the properties. */
    public void loadTokens() {
        CustomTokenManager keys = controller.getTokenManager();
        for (Map.Entry<String, Property<Object>> e : properties.entrySet()) {
            CustomKey key = keys.getCustomKeyForName(e.getKey());
            if (key != null && controller.tokenStore.hasValue(key)) {
                Object value = value(e.getKey(), e.getValue(), controller.tokenStore.getValue(key));
                if (value != null) {
                    e.getValue().setValue(value);
                }
            }
        }
    }

    /** Stops following the properties and takes their keys away. */
    public void unloadTokens() {
        unbinders.forEach(Runnable::run);
        unbinders.clear();
        lists.forEach(list -> list.removeListener(listListener));
        lists.clear();
        controller.tokenStore.deregisterObserver(keyObserver);
        for (String name : properties.keySet()) {
            controller.getTokenManager().removeCustomKey(name);
        }
    }

    @SuppressWarnings("unchecked")
    private void collect(String path, Object object, int depth) {
        if (object == null || depth > 8) {
            return;
        }
        if (object instanceof List) {
            List<?> list = (List<?>) object;
            if (list instanceof ObservableList && lists.stream().noneMatch(l -> l == list)) {
                lists.add((ObservableList<?>) list);
                ((ObservableList<Object>) list).addListener(listListener);
            }
            for (int i = 0; i < list.size(); i++) {
                collect(path + "[" + i + "]", list.get(i), depth + 1);
            }
            return;
        }
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                MCCTrackedProperty tracked = field.getAnnotation(MCCTrackedProperty.class);
                if (tracked == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(object);
                    String name = path.isEmpty() ? field.getName() : path + "." + field.getName();
                    if (value instanceof Property) {
                        properties.put(name, (Property<Object>) value);
                        if (tracked.stringConverter() != StringConverter.class) {
                            converters.put(name, tracked.stringConverter().getDeclaredConstructor().newInstance());
                        }
                    } else {
                        collect(name, value, depth + 1);
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    BaseLoggingService.Log.Warning(this, "cannot track " + field + ": " + e);
                }
            }
        }
    }

    private String text(String name, Object value) {
        if (value == null) {
            return null;
        }
        StringConverter<Object> converter = converters.get(name);
        if (converter != null) {
            return converter.toString(value);
        }
        return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object value(String name, Property<Object> property, String text) {
        StringConverter<Object> converter = converters.get(name);
        if (converter != null) {
            return converter.fromString(text);
        }
        Object current = property.getValue();
        if (current instanceof Enum) {
            return Enum.valueOf((Class) current.getClass(), text);
        }
        if (current instanceof Integer) {
            return Integer.valueOf(text);
        }
        if (current instanceof Double) {
            return Double.valueOf(text);
        }
        if (current instanceof Boolean) {
            return Boolean.valueOf(text);
        }
        if (current == null || current instanceof String) {
            return text;
        }
        return null;
    }
}
