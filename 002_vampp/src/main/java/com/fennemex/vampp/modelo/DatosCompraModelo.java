/*
 * Plain holder for two dates, a Double price, a comment and an Integer id, with Lombok-generated
 * accessors.
 */
package com.fennemex.vampp.modelo;

import java.util.Date;
import lombok.Data;

@Data
public class DatosCompraModelo {

    public Date fechaCompra;
    public Double precioHembraCompra;
    public String comentarioCompra;
    public Integer idCompra;
    public Date fechaNacimiento;
}
