/*
 * Data holder whose public fields can be set directly or through Lombok's generated accessors;
 * equals and hashCode compare all eleven fields.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class ListaMuerteFetalModelo {

    /**
     * Boxed Integer fields start as null, not zero.
     */
    public Integer idAnimal;

    public String codigo;

    public String nombre;

    public Date fechaParto;

    public Integer lactancia;

    public Integer numeroServicios;

    public Integer numeroCelos;

    public Date fecha;

    public Integer diasGestacion;

    public Integer diasLactancia;

    public String tipoMuerteFetal;

}
