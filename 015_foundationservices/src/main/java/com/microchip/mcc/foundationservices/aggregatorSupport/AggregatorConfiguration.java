/*
 * Holds one aggregated configuration: a tracked name, a tracked library string for the selected
 * module, and a CustomPublisher wrapper that holds the selected publisher. setModuleSelection
 * stores the publisher in the wrapper and binds selectedModule two-way to the wrapper's library
 * property, so the tracked text follows the selection. After loading, reload uses that stored text
 * to pick the matching publisher again.
 */
package com.microchip.mcc.foundationservices.aggregatorSupport;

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

public class AggregatorConfiguration
{
    @MCCTrackedProperty(stringConverter = CustomStringConverter.class)
    public final ObjectProperty<CustomString> name = new CustomStringProperty();
    @MCCTrackedProperty()
    public final StringProperty selectedModule = new SimpleStringProperty("");
    
    /**
     * The wrapper is built around a null publisher and this property is never reassigned; only the
     * wrapper's contents change, through setModuleSelection.
     */
    private final ObjectProperty<CustomPublisher> moduleSelection = new SimpleObjectProperty<>(new CustomPublisher(null));
    
    public AggregatorConfiguration()
    {   
    }
    
    public AggregatorConfiguration(String name)
    {
        // The name is written into the CustomString held by the property, so the property keeps
        // the same CustomString object.
        this.name.get().set(name);
    }

    public AggregatorConfiguration(String name, IPublisher moduleSelection)
    {
        this.name.get().set(name);
        setModuleSelection(moduleSelection);
    }
    
    public CustomStringProperty nameProperty()
    {
        return (CustomStringProperty) name;
    }
    
    public String getName()
    {
        return name.getValue().get();
    }
    
    public void setName(String name)
    {
        this.name.getValue().set(name);
    }
    
    public final ObjectProperty<IPublisher> moduleSelectionProperty()
    {
        // Returns the data property inside the current wrapper, not the wrapper property itself,
        // so listeners attach to the inner publisher value.
        return moduleSelection.get().dataProperty();
    }
    
    public IPublisher getModuleSelection()
    {
        return moduleSelection.get().get();
    }
    
    public final void setModuleSelection(IPublisher moduleSelection)
    {
        this.moduleSelection.get().set(moduleSelection);
        // Unbinding first keeps at most one binding to the same library property when the
        // selection is set repeatedly. JavaFX bindBidirectional then copies the library value into
        // selectedModule, so the stored text takes the new publisher's library.
        selectedModule.unbindBidirectional(this.moduleSelection.get().getLibrary());
        selectedModule.bindBidirectional(this.moduleSelection.get().getLibrary());
    }
    
    public ObjectProperty<CustomPublisher> getCustomModuleSelectionProperty()
    {
        return moduleSelection;
    }
    
    public void reload(List<IPublisher> publishers)
    {
        nameProperty().setCustomString();
        for (IPublisher pub : publishers) 
        {
            // Matching ignores case, so a stored "abc" selects a publisher whose library is "ABC".
            // The first match wins, and if nothing matches, the current selection is kept.
            if (selectedModule.get().equalsIgnoreCase(CustomPublisher.getLibrary(pub))) {
                setModuleSelection(pub);
                break;
            }
        }
    }
   
}
