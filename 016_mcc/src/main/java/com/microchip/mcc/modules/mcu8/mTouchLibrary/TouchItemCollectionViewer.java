/*
 * A viewer for a touch item collection that keeps the tree node of its group, which callers set
 * and read through the accessor pair.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary;

import javafx.scene.control.TreeItem;

public class TouchItemCollectionViewer extends TouchItemViewer {

    protected TreeItem<TouchItem> group;

    public TreeItem<TouchItem> getGroup() {
        return group;
    }

    public void setGroup(TreeItem<TouchItem> group) {
        this.group = group;
    }
    
}
