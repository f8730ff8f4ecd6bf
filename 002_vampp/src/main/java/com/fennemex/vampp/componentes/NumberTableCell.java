package com.fennemex.vampp.componentes;

import java.text.DecimalFormat;

import javafx.scene.control.TableCell;

/**
 * Table cell that shows a number with the given DecimalFormat pattern (as is when there is none).
 */
public class NumberTableCell<S> extends TableCell<S, Number> {
    private final DecimalFormat formato;

    public NumberTableCell(String patron) {
        // A null pattern leaves formato null, and an invalid pattern throws when the cell is
        // built.
        this.formato = patron != null ? new DecimalFormat(patron) : null;
    }

    @Override
    protected void updateItem(Number item, boolean empty) {
        super.updateItem(item, empty);
        setText(empty || item == null ? null : formato != null ? formato.format(item) : item.toString());
    }
}
