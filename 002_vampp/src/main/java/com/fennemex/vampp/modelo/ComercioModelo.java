package com.fennemex.vampp.modelo;

import lombok.Data;

/**
 * A buyer or seller of animals; tipo holds the text of its trade type (Subasta, Matadero, ...).
 */
@Data
public class ComercioModelo {
    private Integer id;
    private String codigo;
    private String nombre;
    private String telefono;
    private String direccion;
    private String email;
    /**
     * This holds the text of the trade type, not an id, so it is compared as a string.
     */
    private String tipo;
    private Integer idLocalizacion;
    private Integer idFinca;
}
