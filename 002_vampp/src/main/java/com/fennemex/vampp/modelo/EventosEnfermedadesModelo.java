/*
 * Disease event record with date, diagnosis and treatment; Lombok @Data adds accessors.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;

import lombok.Data;

@Data

public class EventosEnfermedadesModelo {

    public Date fecha;
    public String enfermedad;
    public String diagnostico;
    public String tratamiento;

}
