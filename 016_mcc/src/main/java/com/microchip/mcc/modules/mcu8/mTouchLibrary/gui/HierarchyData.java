package com.microchip.mcc.modules.mcu8.mTouchLibrary.gui;

import javafx.collections.ObservableList;

/**
 * A generic interface to access hierarchical data.
 */
@SuppressWarnings("ClassReferencesSubclass")
public interface HierarchyData<T extends HierarchyData<T>> {

	/**
	 * Each node returns its children typed as the same node type, so a tree can be walked to any
	 * depth without casts.
	 */
	public ObservableList<T> getChildren();
}
