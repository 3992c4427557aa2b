package com.microchip.mcc.modules.mcu8.mTouchLibrary;

import java.util.function.Predicate;

import javafx.beans.property.Property;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

//
// Bind a view field with a model field. When the view changes, decide whether to pass the change to the model, or to
// bounce it back with a lambda predicate.
public class VetoableBinding<T>  {
    Property<T> model;
    Property<T> view;
    
    ChangeListener<T> modelListener;
    ChangeListener<T> viewListener;
    
    /**
     * Nothing here writes the model. vetoableSet must apply the value itself and return false to
     * refuse it.
     */
    public VetoableBinding(Property<T> view, Property<T> model, Predicate<T> vetoableSet) {
        this.view = view;
        this.model = model;
        
        // The view takes the model value before any listener exists, so this first copy is never
        // tested.
        view.setValue(model.getValue());
        
        viewListener = new VetoableChangeListener<T>(vetoableSet) {
            @Override
            public void changed(ObservableValue<? extends T> p, T oldValue, T newValue) {
                // The reset fires this listener again, so the predicate is also called with the
                // model's current value.
                if (!this.vetoableSet.test(newValue))
                    view.setValue(model.getValue()); // reset the value
            }
        };
        
        view.addListener(viewListener);
        
        // Model changes, including those made by the predicate, are copied to the view, and that
        // copy also reaches the view listener.
        modelListener = new ChangeListener<T>() {
            @Override
            public void changed(ObservableValue<? extends T> p, T oldValue, T newValue) { view.setValue(newValue);  }
        };
        
        model.addListener(modelListener);
    }
    
    // You must call unbind when you are done with the binding
    public void unbind() {
        // Both listeners must be removed, or the view keeps following the model.
        model.removeListener(modelListener);
        view.removeListener(viewListener);
    }
    
    /**
     * Only holds the predicate. The working handler is the anonymous subclass in the constructor.
     */
    private class VetoableChangeListener<T> implements ChangeListener<T> {
        
        Predicate<T> vetoableSet;
        
        private VetoableChangeListener(Predicate<T> vetoableSet)
        {
            this.vetoableSet = vetoableSet;
        }

        @Override
        public void changed(ObservableValue<? extends T> property, T oldValue, T newValue) {
        
        }
    }
}
