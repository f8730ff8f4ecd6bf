/*
 * Holds one feeding group's selection criteria as strings, plus per-food arrays of names, ids,
 * rations and ration maxima. Lombok's @Data generates the getters, setters, equals, hashCode and
 * toString. getColumnValue exposes one ration entry to JavaFX table cells.
 */
package com.fennemex.vampp.modelo;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import lombok.Data;

@Data
public class EstrategiaAlimentacionModelo {
    private Integer idGrupo;
    private Boolean excepcion;
    private Boolean resto;
    private Integer numero;
    private String nombreGrupo;
    private String criterioLeche;
    private String criterioDiasPreparto;
    private String criterioCondicionCorporal;
    private String criterioDiasLactancia;
    private String criterioDiasPrenez;
    private String criterioEdad;
    private String criterioAltura;
    private String criterioPeso;
    private String criterioNumeroParto;
    private String criterioRaza;
    private String numeroVacas;
    private String[] nombreAlimento;
    private Integer[] idAlimento;
    private String[] racion;
    private Double[] maximoRacion;

    // Ration value of the food at the given column, for table cells
    public StringProperty getColumnValue(int index) {
        // A new property is built from the array element on each call, so later writes to racion
        // are not seen by it. racion must be non-null and index within its bounds, or an exception
        // is thrown.
        return new SimpleStringProperty(racion[index]);
    }
    
}
