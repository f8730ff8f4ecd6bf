/*
 * Holds one analysis record as a mutable bean. Lombok's @Data generates accessors, equals,
 * hashCode and toString over every field.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;
import lombok.Data;

@Data
public class AnalisisServiciosCelosModelo {
    public Integer id;
    public String codigo;
    public String nombre;
    public Date fecha;
    public Integer lactancia;
    public String toro;
    public Integer idFuncionario;
    public String insemina;
    public Integer serviciosNumero;
    public Double edad;
    public Integer intervalo;
    public Integer posParto;
    public Integer parto1Servicio;
    public Integer diasGestacion;
    public Date fechaExamen;
    public String prenez;
    public String comentario;
    /**
     * Boxed types let these flags, like every other field, stay null when no value is set.
     */
    public Boolean servicioFechaEstimada;
    public Boolean esServicio;


}
