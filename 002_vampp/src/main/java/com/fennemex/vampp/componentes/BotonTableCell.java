/*
 * Shows a button in each filled row of a table column; clicking the cell's shared button passes
 * that row's item to the given consumer. forTableColumn supplies the cell factory, and updateItem
 * picks per row between the shared button and a new one for null, empty or "X" text. That new
 * button has no action, so those rows never call the consumer.
 */
package com.fennemex.vampp.componentes;

import java.util.function.Consumer;

import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

public class BotonTableCell<S> extends TableCell<S, String>{
    final Button btn = new Button();
    
    public BotonTableCell(Consumer<S> function) {        
        btn.setMaxWidth(Double.MAX_VALUE);
        btn.setOnAction(((evento) -> {            
            function.accept(getCurrentItem());            
        }));
    }
    
    public static <S> Callback<TableColumn<S,Button>, TableCell<S,String>> forTableColumn(Consumer<S> function){
            return columna->new BotonTableCell<>(function);
    }    

    public S getCurrentItem(){
        // Looks the item up by the cell's current index, so it only gives a row while the cell is
        // bound to one.
        return (S) getTableView().getItems().get(getIndex());
    }    
    
    @Override
    public void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);
        setText(null);

        if (empty) {
            setGraphic(null);
        } else {
            Button actionButton = btn;
            // Empty or "X" values get their own button: hidden when empty, disabled when "X"
            if (item == null || item.isEmpty() || item.equalsIgnoreCase("X")) {
                actionButton = new Button();
                actionButton.setMaxWidth(Double.MAX_VALUE);
                actionButton.setVisible(item!= null && !item.isEmpty());
                actionButton.setDisable(item!= null && item.equalsIgnoreCase("X"));
            }
            actionButton.setText(item);
            setGraphic(actionButton);
        }
    }    
}
