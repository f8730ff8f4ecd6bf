/*
 * Groups text fields, two dates and two Integer ids; the fields are public, yet Lombok's @Data
 * also generates accessors.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;
import lombok.Data;

@Data
public class DatosRegistroModelo {

    public String numRegistro;
    public String nombre;
    public String tatuaje;
    public String encaste;
    public String codCriador;
    public String codPrimerPropietario;
    public Date fechaInscripcion;
    /**
     * Wrapper Integer ids stay null until assigned.
     */
    public Integer idCriador;
    public Integer idPropietario;
    public String raza;
    public Date fechaNacimiento;
}
