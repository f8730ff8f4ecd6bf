/*
 * Converts between list items and their display text for a JavaFX control. toString applies the
 * given function; fromString returns the first non-null item whose trimmed text matches the
 * trimmed input ignoring case. When none matches, it returns null if the list holds any
 * non-Seleccion item, otherwise a new Seleccion built from the input, which is also the result for
 * an empty list.
 */
package com.fennemex.vampp.componentes;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import javafx.collections.ObservableList;
import javafx.util.StringConverter;

public class ObservableListStringConverter<T> extends StringConverter<T> {
    private final ObservableList<T> observableList;
    private final Function<T, String> func;

    public ObservableListStringConverter(ObservableList<T> observableList, Function<T, String> func) {
        this.observableList = observableList;
        this.func = func;
    }

    @Override
    public String toString(T object) {
        // A null item gives null text without calling the function.
        return Optional.ofNullable(object).map(func).orElse(null);
    }

    @Override
    public T fromString(String string) {
        final String textoIngresado = string != null ? string.trim() : null;

        for (T item : observableList) {
            final String s = item != null ? func.apply(item) : null;
        }

        Optional<T> encontrado = observableList.stream()
                .filter(Objects::nonNull)
                .filter(elemento -> {
                    // Items whose function result is null never match, and a null input matches
                    // nothing.
                    final String descripcion = func.apply(elemento);

                    return descripcion != null
                            && textoIngresado != null
                            && descripcion.trim().equalsIgnoreCase(textoIngresado);
                })
                .findFirst();

        if (encontrado.isPresent()) {
            return encontrado.get();
        }

        // Text not in a list of other item types: no item matches
        if (observableList.stream().filter(Objects::nonNull).anyMatch(e -> !(e instanceof Seleccion))) {
            return null;
        }

        // Text not in the list: return a new selection with id "-2"
        return (T) new Seleccion("-2", textoIngresado);
    }
}
