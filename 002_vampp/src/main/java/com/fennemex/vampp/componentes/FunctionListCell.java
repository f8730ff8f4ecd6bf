package com.fennemex.vampp.componentes;

import java.util.function.Function;

import javafx.scene.control.ListCell;

/**
 * List cell that shows the text that func gives for its item; an empty cell shows nothing.
 */
public class FunctionListCell<T> extends ListCell<T> {
    private final Function<T, String> func;

    public FunctionListCell(Function<T, String> func) {
        this.func = func;
    }

    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        // A null item is treated like an empty cell, so func is never called with null.
        setText(empty || item == null ? null : func.apply(item));
    }
}
