/*
 * Holds one registration record as a Lombok data class, pairing owner and breeder ids with their
 * display names.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data
public class RegistroModelo {

    public Integer id;
    public String numero;
    public String nombre;
    public String encaste;
    public String tatuaje;

    public Integer idPrimerPropietario;
    public String primerPropietario;

    public Integer idCriador;
    public String criador;

    public Date fechaInscripcion;

}
