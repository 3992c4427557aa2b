package com.microchip.mcc.modules.mcu8.mTouchLibrary;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import javafx.beans.property.Property;

//
// A binding manager keeps track of bindings between a view and a model. There must be one and only one binding
// per view field.
public class VetoableBindingManager {
    
    /**
     * Keyed by the view property object, with one entry per view field.
     */
    Map<Property<?>, VetoableBinding<?>> bindings = new HashMap<>();
    
    //
    // Replace any existing binding to the view with this new binding.
    public <T> void bind(Property<T> view, Property<T> model, Predicate<T> vetoableSet) {
        // Rebinding a view unbinds its old binding first, so two bindings never update the same
        // view.
        if (bindings.containsKey(view)) {
            bindings.get(view).unbind();  // remove old binding
            bindings.remove(view);
        }
        // Bindings stay registered until the same view is bound again.
        bindings.put(view, new VetoableBinding<T>(view, model, vetoableSet));
    }
}
