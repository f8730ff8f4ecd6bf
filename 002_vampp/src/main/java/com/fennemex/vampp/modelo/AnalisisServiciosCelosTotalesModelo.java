/*
 * Holds a totals record with the same field names as AnalisisServiciosCelosModelo except
 * diasGestacion. Dates, flags, lactancia and idFuncionario are Strings here.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class AnalisisServiciosCelosTotalesModelo {
    public Integer id;
    public String codigo;
    public String nombre;
    public String fecha;
    public String lactancia;
    public String toro;
    public String idFuncionario;
    public String insemina;
    /**
     * Double rather than Integer, so a fractional value such as 2.5 can be stored.
     */
    public Double serviciosNumero;
    public Double edad;
    public Integer intervalo;
    public Integer posParto;
    public Integer parto1Servicio;
    public String fechaExamen;
    public String prenez;
    public String comentario;
    public String servicioFechaEstimada;
    public String esServicio;


}
