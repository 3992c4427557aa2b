package com.microchip.mcc.modules.mcu8.mTouchLibrary.gui;

import com.microchip.mcc.core.util.observer.Observable;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

/**
 * A tree view over hierarchical data: setItems shows the items (under a hidden root) and their
 * children, follows additions and removals in each child list, and redraws an item's label when an
 * observable item announces a change (for example a rename).
 */
public class ObservantTreeView<T extends HierarchyData<T>> extends TreeView<T> {

    public ObservantTreeView() {
        setShowRoot(false);
    }

    public void setItems(ObservableList<T> items) {
        TreeItem<T> root = new TreeItem<>();
        addChildren(root, items);
        setRoot(root);
    }

    private void addChildren(TreeItem<T> parent, ObservableList<T> items) {
        for (T item : items) {
            parent.getChildren().add(createItem(item));
        }
        items.addListener((ListChangeListener<T>) c -> {
            while (c.next()) {
                if (c.wasPermutated()) {
                    parent.getChildren().clear();
                    c.getList().forEach(item -> parent.getChildren().add(createItem(item)));
                    continue;
                }
                if (c.wasRemoved()) {
                    parent.getChildren().remove(c.getFrom(), c.getFrom() + c.getRemovedSize());
                }
                if (c.wasAdded()) {
                    for (int i = 0; i < c.getAddedSize(); i++) {
                        parent.getChildren().add(c.getFrom() + i, createItem(c.getAddedSubList().get(i)));
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private TreeItem<T> createItem(T item) {
        TreeItem<T> treeItem = new TreeItem<>(item);
        treeItem.setExpanded(true);
        if (item instanceof Observable) {
            ((Observable<T>) item).registerObserver((object, data) -> refresh());
        }
        addChildren(treeItem, item.getChildren());
        return treeItem;
    }
}
