/*
 * Bean of four string values, compared field by field through Lombok-generated equals and
 * hashCode.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode
public class DatoGeneralReporteModelo {

    private String dato1;
    private String dato2;
    private String dato3;
    private String dato4;
}
