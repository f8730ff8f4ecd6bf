/*
 * Renders tree items as their toString text with one reused check box. Each updateItem call first
 * drops the binding to the previous item's selected property. It then binds the box to the new
 * item's property when that item is a CheckBoxTreeItem, and clears the cell when it is empty.
 */
package com.fennemex.vampp.modelo;

import javafx.beans.property.BooleanProperty;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.TreeCell;

/**
 * Tree cell that shows its item with a check box tied to the selected state of the
 * CheckBoxTreeItem it renders.
 */
public class TreeCellModelo<T> extends TreeCell<T> {
    private final CheckBox checkBox = new CheckBox();
    private BooleanProperty seleccionado;

    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        // Cells are reused for other items, so the old binding must be dropped first, or toggling
        // the box would still change the previous item.
        if (seleccionado != null) {
            checkBox.selectedProperty().unbindBidirectional(seleccionado);
            seleccionado = null;
        }
        if (empty || item == null) {
            setText(null);
            setGraphic(null);
            return;
        }
        setText(item.toString());
        if (getTreeItem() instanceof CheckBoxTreeItem) {
            seleccionado = ((CheckBoxTreeItem<T>) getTreeItem()).selectedProperty();
            checkBox.selectedProperty().bindBidirectional(seleccionado);
        }
        setGraphic(checkBox);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
