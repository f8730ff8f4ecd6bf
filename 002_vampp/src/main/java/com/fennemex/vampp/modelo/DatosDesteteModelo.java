/*
 * Private fields reachable only through the getters and setters that Lombok's @Data generates.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;
import lombok.Data;

@Data
public class DatosDesteteModelo {

    private Integer numeroParto;
    private Date fechaDestete;
    private String codigoCria;
}
