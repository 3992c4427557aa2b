package com.microchip.mcc.modules.mcu8.mTouchLibrary.gui;

import com.microchip.mcc.core.util.observer.Observable;

import javafx.collections.ObservableList;

/**
 * A generic class to access (observables of) hierarchical data.<br>
 *
 * Extend this class when you need to build and display a tree over your own data.
 */
public abstract class ObservableHierarchyData<T extends HierarchyData<T>>
	extends Observable<T>
	implements HierarchyData<T>
{
    /**
     * Children of the object attached to this node.
     *
     * @return An observable list with the children.
     */
	@Override
	public abstract ObservableList<T> getChildren();
}
