/*
 * Holds one female animal's current reproductive status as a plain data row with no logic beyond
 * what Lombok generates.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

/**
 * Lombok adds accessors, toString and equals/hashCode over every field; FieldDefaults makes the
 * fields public.
 */
@Data
@FieldDefaults(level = AccessLevel.PUBLIC)
public class HembrasEstadoReproductivoActualModelo {
    Integer idAnimal;
	String codigo;
    String nombre;
    String raza;
    Date nacimiento;
    Integer edad;
    Integer numeroPartos;
    Long diasLactancia;
    Date fechaParto;
    Date fechaServicio;
    Integer idToro;
    String resultado;
    Boolean fechaEstimada;
    Integer servicios;
    Integer celos;
    Date fechaSecado;
    Date fechaAbierta;
    Integer diasServicio;
    Long diasPrenez;
    String tipoConfirmacion;
    Double kilosLeche;
    Integer vrel;
    String estado;
    Integer grupo;
}
