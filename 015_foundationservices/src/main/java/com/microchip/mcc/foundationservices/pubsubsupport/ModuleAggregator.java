/*
 * Holds a named choice of one publisher and keeps that choice restorable as text. The publisher
 * sits inside the CustomPublisher held by moduleSelection. setModuleSelection ties selectedModule
 * bidirectionally to that wrapper's library value, so the tracked selectedModule string follows
 * the chosen publisher. reload later scans a list of publishers for the entry whose library equals
 * that string, ignoring case, and selects it again.
 */
package com.microchip.mcc.foundationservices.pubsubsupport;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.foundationservices.resources.CustomPublisher;
import com.microchip.mcc.foundationservices.resources.CustomString;
import com.microchip.mcc.foundationservices.resources.CustomStringConverter;
import com.microchip.mcc.foundationservices.resources.CustomStringProperty;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class ModuleAggregator {

    @MCCTrackedProperty(stringConverter = CustomStringConverter.class)
    public final ObjectProperty<CustomString> name = new CustomStringProperty();

    @MCCTrackedProperty()
    public final StringProperty selectedModule = new SimpleStringProperty("");

    /**
     * Starts with a wrapper around null, so getModuleSelection returns null until a publisher is
     * set.
     */
    private final ObjectProperty<CustomPublisher> moduleSelection = new SimpleObjectProperty<>(new CustomPublisher(null));

    public ModuleAggregator() {
    }

    public ModuleAggregator(String name) {
        // Sets the plain string inside the CustomString that the name property holds.
        this.name.get().set(name);
    }

    public ModuleAggregator(String name, IPublisher moduleSelection) {
        this.name.get().set(name);
        this.setModuleSelection(moduleSelection);

    }

    public CustomStringProperty nameProperty() {
        return (CustomStringProperty) name;
    }

    public String getName() {

        return name.getValue().get();
    }

    public void setName(String name) {
        this.name.getValue().set(name);
    }
    
      public final ObjectProperty<IPublisher> moduleSelectionProperty() {
        // Returns the data property of the current wrapper, not moduleSelection itself.
        return moduleSelection.get().dataProperty();
    }

    public IPublisher getModuleSelection() {
        return moduleSelection.get().get();
    }

    public final void setModuleSelection(IPublisher moduleSelection) {
        this.moduleSelection.get().set(moduleSelection);
        // Unbinding first keeps a single bidirectional binding when this method runs more than
        // once. When binding, JavaFX copies the library's current value into selectedModule.
        selectedModule.unbindBidirectional(this.moduleSelection.get().getLibrary());
        selectedModule.bindBidirectional(this.moduleSelection.get().getLibrary());

    }

    public ObjectProperty<CustomPublisher> getCustomModuleSelectionProperty() {
        return this.moduleSelection;
    }

    /**
     * Restores the module selection whose library matches the saved selection.
     */
    public void reload(List<IPublisher> publishers) {
        nameProperty().setCustomString();
        for (IPublisher pub: publishers) {
            // The first match wins and the loop stops. If nothing matches, including when the list
            // is empty, the current selection is left as it was.
            if(selectedModule.get().equalsIgnoreCase(CustomPublisher.getLibrary(pub))) {
                setModuleSelection(pub);
                break;
            }
        }
    }

}
