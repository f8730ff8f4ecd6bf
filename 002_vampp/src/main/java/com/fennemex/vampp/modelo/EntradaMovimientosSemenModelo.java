/*
 * Row of the semen movements entry report; the fields are public, so callers can read or set them
 * directly as well as through the accessors Lombok @Data generates.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

/**
 * Salida del informe: ENTRADA MOVIMIENTOS SEMEN
 *
 */
@Data
public class EntradaMovimientosSemenModelo {
    public Integer idAnimal;
    public String toro;
    public String nombre;
    public Date fecha;
	public String movimiento;
    public Double pajillas;
    public Double precio;
    public Integer idSemen;
}
