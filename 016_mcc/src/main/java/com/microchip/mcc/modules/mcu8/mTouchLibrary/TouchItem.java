package com.microchip.mcc.modules.mcu8.mTouchLibrary;

import com.microchip.mcc.core.annotation.MCCTrackedProperty;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.gui.ObservableHierarchyData;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

//
// Represents mTouch model items, such as proximities, buttons, sliders, surfaces, etc.
//

abstract public class TouchItem extends ObservableHierarchyData<TouchItem>  // <TouchItem> is the type of the children for the hierarchyData
{
    // <MCCTrackedProperty> whenever we want this field, or any of its children, save and restored with the mc3 file.

    @MCCTrackedProperty
    public final StringProperty name = new SimpleStringProperty();

    /**
     * Stays null unless a subclass or the owner sets it.
     */
    protected TouchItemCollection collection;
    
    /**
     * Returns the collection this item belongs with
     *
     * @return the collection this item belongs to.
     */
    public TouchItemCollection getCollection() { return collection; }
        

    /**
     * Tree views show the item by its name, which is null while no name has been set.
     */
    @Override
    public String toString()   {
        return getName();
    }
    
    public String getName() { return name.get(); }

    public StringProperty getNameProperty() {
        return name;
    }

    /**
     * A rejected name leaves the old name in place and returns false. For example, "btn_1" and
     * "_x" are accepted, while "1btn" and "my btn" are not. The argument must not be null.
     */
    public boolean setName(String name)
    {
        // names begin with a letter or underscore and can contain letters, numbers, and underscores.
        
        if (name.matches("^[a-zA-Z_][a-zA-Z0-9_]*$")) {
            this.name.set(name);
            // notifyChange fires on both paths, so listeners hear about a rejected edit too.
            notifyChange(this);
            return true;
        }
        
        notifyChange(this);
        return false;
    }

    // Return a view for editing this item
    abstract public IModuleViewer getViewer(IModule module);

    // Return the children, or an empty list if there are none.
    // Default implementation returns an empty list. Derived classes can override.
    @Override
    public ObservableList<TouchItem> getChildren() { return FXCollections.emptyObservableList(); }
}
