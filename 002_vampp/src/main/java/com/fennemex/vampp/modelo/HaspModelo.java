/*
 * Eight private wrapper-typed fields, so each may be null; Lombok @Data generates their getters,
 * setters, equals and hashCode.
 */
package com.fennemex.vampp.modelo;

import lombok.Data;

@Data
public class HaspModelo {
    private Boolean readOnly;
    private Boolean centralDB;
    private String codigoPais;
    private String numeroLicencia;
    private Integer fincas;
    private Integer unicoFinca;
    private String licencia;
    private String status;
}
