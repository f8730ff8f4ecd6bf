/*
 * Shows Date values in table cells using one SimpleDateFormat per cell, built once from the
 * pattern.
 */
package com.fennemex.vampp.componentes;

import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.scene.control.TableCell;

/**
 * Table cell that shows a date with the given pattern.
 */
public class DateTableCell<S> extends TableCell<S, Date> {
    private final SimpleDateFormat formato;

    public DateTableCell(String patron) {
        this.formato = new SimpleDateFormat(patron);
    }

    @Override
    protected void updateItem(Date item, boolean empty) {
        super.updateItem(item, empty);
        // Empty rows and null dates clear the text, because cells are reused for other rows.
        setText(empty || item == null ? null : formato.format(item));
    }
}
