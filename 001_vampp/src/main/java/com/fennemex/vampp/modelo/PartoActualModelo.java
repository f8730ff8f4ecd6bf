/*
 * Mutable data holder for one animal's record, keyed by idAnimal and codigo. Lombok @Data
 * generates the getters, setters, equals, hashCode and toString from every field.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class PartoActualModelo {

    private Integer idAnimal;
    private String codigo;
    private Date fecha;
    private Integer numero;
    private String historia;
    private String comentario;
    /**
     * The generated equals compares Date fields such as destete by their millisecond values.
     */
    private Date destete;
    private Integer diasPosParto;
    private Double edadPrimerParto;
    private Integer iep;
    private Integer intPartoServ1;
    private Integer intPartoUltServ;
    private Date fechaSecado;


}
