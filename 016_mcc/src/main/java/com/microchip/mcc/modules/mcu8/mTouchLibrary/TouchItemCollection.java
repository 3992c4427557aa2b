package com.microchip.mcc.modules.mcu8.mTouchLibrary;

import javafx.collections.ObservableList;

/**
 * A tree node grouping items of one kind. Its children are the items, and it keeps a reference to
 * the owning model.
 */
public abstract class TouchItemCollection extends TouchItem
{
    protected MTouchModel model;

    public TouchItemCollection(MTouchModel model) {
        this.model = model;
    }

    /**
     * Create and add a new TouchItem
     *
     * @return the newly created TouchItem
     */
    abstract public TouchItem add();
    
    // Remove an item from the collection
    abstract public void remove(TouchItem item);
    
    @Override // because names are not allowed for collections
    abstract public String getName();
    
    /**
     * Collections cannot be renamed, so every call is refused.
     */
    @Override // because names are not allowed for collections
    public boolean setName(String name) { return false; }
    
    @Override
    // getChildren is abstract to ensure that each collection has an observable List of items for the TreeView.
    abstract public ObservableList<TouchItem> getChildren();
    
    public MTouchModel getModel() { return model; } // for derived classes to get to model data.    
    
    /**
     * Shortcuts into the model so a collection can reach the sensor and button lists.
     */
    public ObservableList<TouchItem> getSensorList() { return getModel().getSensorList(); } // for derived classes to get to model data.    
    public ObservableList<TouchItem> getButtonList() { return getModel().getButtonList(); } // for derived classes to get to model data.    

    
}
